package com.generic.jpos.printer;

import com.generic.jpos.command.CPCL;
import com.generic.jpos.command.CPCLConst;
import com.generic.jpos.request.BlockingReadStatus;
import com.generic.jpos.request.RequestQueue;
import com.generic.jpos.request.TimeOutChecker;
import com.generic.port.android.DeviceConnection;
import com.generic.port.android.USBPortConnection;
import com.generic.port.android.WiFiPortConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Printer class for issuing commands in CPCL(Comtec Printer Control Language)
 * <p>
 * Generally, you can directly invoke most of the inherited methods from {@link CPCL CPCL.class}
 * unless printer support those commands.
 * <pre>
 * Sample code:
 * 	CPCLPrinter cpcl = new CPCLPrinter();
 * 	cpcl.setPrinterConnection(LKPrinterFactory.connect(ctx, "IP", 9100, cpcl.getQueue()));	// for wifi
 * 	cpcl.setForm(0, 200, 200, 406, 1);
 * 	cpcl.prompt(false, true);
 * 	cpcl.print(416, 100, 0, 2, 'N', "Prompt option = disable");
 * 	cpcl.print(416, 143, 0, 2, 'N', "Feedback option = enable");
 * 	cpcl.setMag(1, 2);
 * 	cpcl.printBarcode(30, 138, 'N', 40, 152, 'N', null, true, "5802RKP", SettingInfo.FONT_DEFAULT,
 * 					 BarcodeType.CODE39, 2, 2, 30, "5802RKP");
 * 	cpcl.printForm();
 * </pre>
 * <ul>
 * <li>You need to define a connection with printer before invoking print command.</li>
 * <li>{@link com.generic.port.android.DeviceConnection DeviceConnection.class} can insulate some physical property of printer.</li>
 * <li>Use {@link com.generic.jpos.LKPrinterFactory LKPrinterFactory.class}
 * for the establishment of connection.</li>
 * </ul>
 * <p>
 * It is designed for used in more than two thread situation. 
 * 
 */
public class CPCLPrinter extends CPCL {
	/** Response buffer for caution of printer busy */
	private int statusVal;
	/**
	 * Milliseconds. printerCheck, printerResults and printForm(boolean) all overwrite this shared
	 * field, so readByteData and getPrinterInfo use whatever value the last of those calls left.
	 */
	private int blockingTimeout = 5000;
	/**
	 * ISO-8859-1 encodes every char 0 to 255 as exactly one byte, so printForm's getBytes never
	 * turns one char into several bytes.
	 */
	private static final String defaultCharset = "ISO-8859-1";
	/** Reference of connection with printer */
	private DeviceConnection connection;
	private GS1Command gs1cmd;
	private StringBuffer gs1Buffer;

	/**
	 * Printer object with default charset=ISO-8859-1
	 */
	public CPCLPrinter() {
		this(defaultCharset);
	}
	
	/**
	 * Printer object with your charset settings.
	 * Default charset=ISO-8859-1
	 * @param charset Language charset
	 */
	public CPCLPrinter(String charset) {
		// connection stays null here. readByteData then reads through BlockingReadStatus, and each
		// status query starts a TimeOutChecker thread around its read.
		charSet = charset;
		requestQueue = RequestQueue.getInstance();
		gs1cmd = GS1Command.getInstance();
	}

	/**
	 * Printer object with assigned connection
	 * 
	 * @param connect Assigned connection
	 * @see #CPCLPrinter(String, DeviceConnection)
	 */
	public CPCLPrinter(DeviceConnection connect) {
		this(defaultCharset, connect);
	}

	/**
	 * Printer object with assigned connection and language charset
	 * 
	 * @param charset Language charset
	 * @param connect Assigned connection
	 */
	public CPCLPrinter(String charset, DeviceConnection connect) {
		charSet = charset;
		// connect must not be null. Requests go to the connection's own queue instead of the
		// RequestQueue singleton.
		requestQueue = connect.getQueue();
		connection = connect;
		gs1cmd = GS1Command.getInstance();
	}

	/**
	 * Read data directly from physical device regardless of queue
	 * <p>
	 * Bytes will be discard if buffer is insufficient to store the data
	 * 
	 * @param data The buffer to hold data read from physical device
	 * @return int Number of bytes reading, or -1 if there was no data to read,
	 * or 0 if no bytes were read and closed.
	 * @throws IOException See more reference to ({@link InputStream}
	 * @throws InterruptedException An exception thrown for interruption when
	 * there are multiple threads awaiting
	 */
	private int readByteData(byte[] data) throws IOException, InterruptedException
	{
		// Only these three read paths exist. Any other connection type returns -1 without reading,
		// which callers treat as no response.
		if(connection == null) {
			BlockingReadStatus queue = new BlockingReadStatus(blockingTimeout);
			return queue.readData(data);
		} else if(connection instanceof WiFiPortConnection) {
			return connection.readData(data);
		} else if(connection instanceof USBPortConnection) {
			// The timeout is pushed to the device before every USB read because blockingTimeout
			// can change between calls. The WiFi read gets no timeout from here.
			connection.setDevTimeout(blockingTimeout);
			return connection.readData(data);
		}
		
		return -1;
	}
	
	/**
	 * Access to physical device and data communication status(i.e.
	 * printable, error message) will be set. And then
	 * {@link #printerCheck()} for status query,
	 * {@link #status()} for the return value of latest query},
	 * {@link #setForm() setForm} or {@link #clearBuffer() clearBuffer}
	 * for starting anew.
	 * 
	 * @deprecated android no support waitFlag
	 * @throws UnsupportedEncodingException If the named charset is not supported
	 * @see #printForm()
	 */
	@Deprecated
	public void sendPrinter() throws UnsupportedEncodingException {
	}

	/**
	 * Feed raw binary data to device queue without any explanation,
	 * waiting for sending to physical device
	 * 
	 * @param data Binary data to send
	 */
	public void write(byte[] data) {
		// Differs from sendByte only in the flag passed to addRequest, which is true here.
		requestQueue.addRequest(data, true);
	}
	
	/**
	 * Feed raw binary data to device queue without any explanation,
	 * waiting for sending to physical device
	 * 
	 * @param dataBuffer Raw data
	 */
	public void sendByte(byte[] dataBuffer) {
		requestQueue.addRequest(dataBuffer, false);
	}
	
	/**
	 * Direct access the physical device to retrieve the response.
	 * For no synchronization, we strongly recommend you to call this method
	 * after you've <p>finished sending data using {@link #sendByte(byte[])
	 * sendByte} { readByteData()} at appropriate time.
	 * 
	 * @param dataBuffer Stored response from physical device
	 * @return Byte length of response from physical device, 
	 * or -1 if read the end of stream.
	 * @throws IOException if not link a physical device,
	 *  the receiving timeout, or other exceptions.
	 * @throws InterruptedException An exception thrown for interruption when
	 * there are multiple threads awaiting
	 */
	public int receiveByte(byte[] dataBuffer) throws IOException, InterruptedException {
		return readByteData(dataBuffer);
	}

	/**
	 * Print previous command by feeding to device queue, then clear print buffer
	 * <p>
	 * You may want to invoke {@link #setForm()} to redefine the form 
	 * before printing next job.
	 * 
	 * @throws UnsupportedEncodingException see java exceptions
	 * @see #sendPrinter()
	 */
	@Override
	public void printForm() throws UnsupportedEncodingException {
		// Order matters. super.printForm() runs before the buffer is encoded and queued, and the
		// buffer is cleared only after queueing, so the next form starts empty.
		super.printForm();
		// writes current buffered printer commands to the output stream
		requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
		clearBuffer();
	}

	/**
	 * Printer status query just like retrieving data from a printer,
	 * applying timeout handling
	 * 
	 * @param timeout Timeout of the action
	 * @return Printer status, 128 means power on when preamble is FD FE
	 * or -1 if there is a error occurring
	 */
	public int printerCheck(int timeout) {
		Thread tThread = null;
		// Longer replies are cut to 8 bytes, as the readByteData contract describes.
		byte[] status = new byte[8]; // response from printer is about 4 to 6 bytes
		// ESC 'f' status request. The loops below send the same bytes.
		byte[] checkCMD = {27, 'f'};
		blockingTimeout = timeout;
		int rv;
		
		// ask printer status
		requestQueue.addRequest(checkCMD);
		try {
			// Listen to device for response
			Thread.sleep(100); // wait for device issued response
			
			// Without a connection, the blocking read is wrapped by a TimeOutChecker thread, which
			// is interrupted if it is still alive after the read returns.
			if(connection == null) {
				tThread = new Thread(new TimeOutChecker(checkCMD, timeout));
				tThread.start();
			}

			rv = readByteData(status);
			if(tThread != null && tThread.isAlive()){
				tThread.interrupt();
				tThread = null;
			}

			if (rv > 0) {
				//set for power on
				if (rv >= 2) {
					// Masking with 255 makes the signed bytes compare as unsigned; 0xFD is -3 as a
					// Java byte. The FD FE pair counts whether it appears at the start or at the
					// end of the reply.
					if (((status[0] & 255) == 253 && (status[1] & 255) == 254) || ((status[rv - 2] & 255) == 253 && (status[rv - 1] & 255) == 254)) {
						statusVal = 128;
						return statusVal;
					}
				}
				// using the LSB byte for error state
				statusVal = status[rv-1];
				statusVal = (statusVal & 0x0F);
			}
			// A reply of data or of zero bytes both end in return 0. The status bits are available
			// only through status().
			if(rv < 0) {
				return 256;
			}
		} catch (Exception e) {
			return -1;
		}
		if (rv < 0) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Printer status query just like retrieving data from a printer,
	 * applying timeout handling.
	 * Default timeout of the action=5000ms
	 * 
	 * @return Printer status, 128 means power on when preamble is FD FE
	 * or -1 if there is a error occurring
	 */
	public int printerCheck() {
		// Resets the shared timeout to 5000 ms before querying.
		blockingTimeout = 5000;
		return printerCheck(blockingTimeout);
	}
	
	/**
	 * Check the printed result just like retrieving data from a printer,
	 * applying timeout handling.
	 * Default timeout of the action=5000ms
	 *  
	 * @return Printer status, 128 means power on when preamble is FD FE
	 * or -1 if there is a error occurring
	 */
	public int printerResults() {
		blockingTimeout = 5000;
		return printerResults(blockingTimeout);
	}
	
	/**
	 * Print label form with or without checking target printer status. If the printer is powered off, it would be
	 * blocked for a short time until it throws out the timeout exception. 
	 * 
	 * @param bCheckResult True if you want to check the printing status,
	 * false will feed the commands to device queue without checking
	 * @return  0 for print success. The status of printer otherwise.
	 * @throws UnsupportedEncodingException see java exceptions
	 */
	public int printForm(boolean bCheckResult) throws UnsupportedEncodingException {
		// Same order as printForm(): terminate the form, queue it, then clear the buffer.
		super.printForm();
		requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
		clearBuffer();
		
		// Here 0 only means the form was queued, not that it printed.
		if(!bCheckResult)
			return 0;
		
		Thread tThread = null;
		byte[] status = new byte[8]; // response from printer is about 4 to 6 bytes
		byte[] checkCMD = {27, 'f'};
		// The polling window is fixed at 5000 ms, whatever timeout an earlier call set.
		blockingTimeout = 5000;

		long startTime = System.currentTimeMillis();
		int rv;
		/*  check the printing results until reaching the timeout setting  */
		while((System.currentTimeMillis()-startTime) < blockingTimeout){
			// ask printer status
			requestQueue.addRequest(checkCMD);
			try {
				// Listen to device for response
				status[0] = (byte)0x0F;
				Thread.sleep(100); // wait for device issued response
				
				if(connection == null) {
					tThread = new Thread(new TimeOutChecker(checkCMD, blockingTimeout));
					tThread.start();
				}

				rv = readByteData(status);
				if(tThread != null && tThread.isAlive()){
					tThread.interrupt();
					tThread = null;
				}
				if(rv > 0){
					statusVal = status[rv-1];
					statusVal = (statusVal & 0x0F);
					// Bits of the low nibble are checked in a fixed order. Bit 0 means keep
					// polling. Otherwise 0x08 wins and returns 8, 0x06 returns 4, 0x02 returns 2,
					// and 0x04 alone returns 16. For example, a nibble of 0x0A returns 8.
					if((statusVal & 0x01) > 0){
						// Restarting startTime reopens the full 5000 ms window each time bit 0 is
						// seen, so while that bit stays set the loop has no overall limit.
						startTime = System.currentTimeMillis();
						Thread.sleep(500);
					} else if((statusVal & 0x0E) > 0){
						//Cover Open
						if((statusVal & 0x08) > 0){
							return 8;
						} 
						//Paper Empty && cutter Error
						if((statusVal & 0x04) > 0 && (statusVal & 0x02) > 0){
							return 4;
						}
						//Cutter Error
						if((statusVal & 0x02) > 0){
							return 2;
						} 
						return 16;
					}
					if((statusVal & 0x0F) == 0){
						return 0;
					}
				} else {
					// A read of zero or fewer bytes returns 256 at once, without polling again.
					return 256;
				}
			} catch (Exception e) {
				return -1;
			}
		}
		// When the window runs out, the method reports 0, the same value as success.
		return 0;
	}
	
	/**
	 * Print label form with check the printing status. If the printer is powered off, it would be
	 * blocked for a short time until it throws out the timeout exception. 
	 * 
	 * @param timeout The time out setting, default=5000
	 * @return 0 for print success. The status of printer otherwise.
	 */
	public int printerResults(int timeout) {
		Thread tThread = null;
		byte[] status = new byte[8]; // response from printer is about 4 to 6 bytes
		byte[] checkCMD = {27, 'f'};
		// startTime is taken before the 1500 ms wait, and the loop bound adds 1500 back. For
		// example, a timeout of 5000 polls until 6500 ms after the start, of which 1500 ms were
		// spent waiting.
		blockingTimeout = timeout;
		long startTime = System.currentTimeMillis();
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e1) {
			// An interrupt during the initial wait ends the check, as one during polling does.
			e1.printStackTrace();
			return -1;
		}
		
		/*  check the printing results until reaching the timeout setting  */
		while((System.currentTimeMillis()-startTime) < (blockingTimeout+1500)){
			// ask printer status
			requestQueue.addRequest(checkCMD);
			try {
				// Listen to device for response
				status[0] = (byte)0x0F;
				Thread.sleep(100); // wait for device issued response
				
				if(connection == null) {
					tThread = new Thread(new TimeOutChecker(checkCMD, timeout));
					tThread.start();
				}

				int rv = readByteData(status);
				if(tThread != null && tThread.isAlive()){
					tThread.interrupt();
					tThread = null;
				}

				if (rv > 0) {
					//set for power on
					if (rv >= 2) {
						// A power-on reply returns 128 before any status bits are examined.
						if (((status[0] & 255) == 253 && (status[1] & 255) == 254) || ((status[rv - 2] & 255) == 253 && (status[rv - 1] & 255) == 254)) {
							return 128;
						}
					}
					statusVal = status[rv-1];
					statusVal = (statusVal & 0x0F);
					// Unlike printForm(boolean), this wait does not reset startTime, so the loop
					// stays bounded by timeout+1500 ms.
					if((statusVal & 0x01) > 0){
						Thread.sleep(1000);
					} else if((statusVal & 0x0E) > 0){
						//Cover Open
						if((statusVal & 0x08) > 0){
							return 8;
						} 
						//Paper Empty && cutter Error
						if((statusVal & 0x04) > 0 && (statusVal & 0x02) > 0){
							return 4;
						}
						//Cutter Error
						if((statusVal & 0x02) > 0){
							return 2;
						} 
						return 16;
					}
					if((statusVal & 0x0F) == 0){
						return 0;
					}
				} else {
					return 256;
				}
			} catch (Exception e) {
				return -1;
			}

		}
		return 0;
	}

	/**
	 * Get result of latest printer lookup
	 * 
	 * @return Printer status, -1 if not found, otherwise refer to
	 * {@link #printerCheck(int) printerCheck}
	 */
	public int status() {
		// This is 0 before any query, 128 after a power-on reply, and otherwise the last low
		// nibble (0 to 15).
		return statusVal;
	}

	/**
	 * Get device infomation
	 * 
	 * @return the emulation mode, -1 if not found, otherwise refer to
	 * 	{@link CPCL }
	 */
	public int getEmulation() {
		byte[] status = new byte[8];
		// FS 'E' 'C' request. The last byte of the reply is returned as the emulation code.
		byte[] checkCMD = {28, 'E', 'C'};
		requestQueue.addRequest(checkCMD);
		try {
			// Listen to device for response
			int rin;
			Thread.sleep(100); // wait for device issued response

			rin = readByteData(status);
			// A read of 0 or -1 makes this index fall out of range. That exception is caught and
			// returns -1, so no reply also gives -1.
			return status[rin - 1];
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Ask printer, wait for peer's response
	 * 
	 * @param ucToPrinter
	 *            Printer command
	 * @param wLength
	 *            Command length
	 * @param ucFromResponse
	 *            Printer answer
	 * @return Length of printer's answering, 0 means no response,
	 * -1 indicates error occurring
	 */
	public int getPrinterInfo(byte[] ucToPrinter, int wLength, byte[] ucFromResponse) {
		byte[] ucResponse = new byte[256];
		byte[] ucToPrinterBuffer;
		int usiLen = 0;
		int readsize = 0;
		// A wLength of 0 sends all of ucToPrinter. Otherwise only the first wLength bytes are
		// sent, which must not exceed ucToPrinter.length or arraycopy throws. The copy means later
		// changes to the caller's array do not reach the queue.
		if (wLength == 0) {
			ucToPrinterBuffer = new byte[ucToPrinter.length];
			System.arraycopy(ucToPrinter, 0, ucToPrinterBuffer, 0, ucToPrinter.length);
		} else {
			ucToPrinterBuffer = new byte[wLength];
			System.arraycopy(ucToPrinter, 0, ucToPrinterBuffer, 0, wLength);
		}
		Thread tThread = null;
		requestQueue.addRequest(ucToPrinterBuffer, false);
		try {
			// Listen to device for response
			Thread.sleep(200);
			
			if(connection == null) {
				tThread = new Thread(new TimeOutChecker(ucToPrinterBuffer, blockingTimeout));
				tThread.start();
			}
			
			readsize = readByteData(ucResponse);
			if(tThread != null && tThread.isAlive()){
				tThread.interrupt();
			}
			
			// A negative read is reported as 0 (no response), while an exception is reported as
			// -1.
			if(readsize < 0) {
				return 0;
			}
		} catch(Exception e) {
			return -1;
		}
		
		if(readsize >= 1) {
			// This copy runs outside the try. ucFromResponse must hold readsize bytes (up to 256)
			// or an ArrayIndexOutOfBoundsException reaches the caller.
			for (usiLen = 0; usiLen < readsize; usiLen++) {
				ucFromResponse[usiLen] = ucResponse[usiLen];
			}
		}
		return usiLen;
	}

	/**
	 * Setup printer
	 * 
	 * @param ucToPrinter Printer command
	 * @param wLength Command length
	 * @return 0 for successful setting
	 */
	public int setPrinterInfo(byte[] ucToPrinter, int wLength) {
		byte[] ucToPrinterBuffer;

		// Same wLength rule as getPrinterInfo. The result is always 0 because the bytes are only
		// queued.
		if (wLength == 0) {
			ucToPrinterBuffer = new byte[ucToPrinter.length];
			System.arraycopy(ucToPrinter, 0, ucToPrinterBuffer, 0, ucToPrinter.length);
		} else {
			ucToPrinterBuffer = new byte[wLength];
			System.arraycopy(ucToPrinter, 0, ucToPrinterBuffer, 0, wLength);
		}
		requestQueue.addRequest(ucToPrinterBuffer, false);

		return 0;
	}

	/**
	 * This function is requesting device version to printer, synchronized,
	 * waiting 100ms before reading the response
	 * 
	 * @return 1 for LK-B30 models, 2 for LK-P models, 0 for other models,
	 * 	-1 if not found
	 */
	public int getModel() {
		byte[] ESCv = {27, 'v'};
		byte[] szRep = new byte[256];

		requestQueue.addRequest(ESCv);
		try {
			// Listen to device for response
			int i;
			Thread.sleep(100); // wait for device issued response
			i = readByteData(szRep);
			if (i > 0) {
				// Decoded with the platform default charset. "LK-B30" is tested first, so a reply
				// containing both strings returns 1.
				String strModel = new String(szRep, 0, i);
				if (strModel.indexOf("LK-B30") != -1) {
					return CPCLConst.LK_BXX_MODEL;
				}
				if (strModel.indexOf("LK-P") != -1) {
					return CPCLConst.LK_PXX_MODEL;
				}
				return 0;
			} else {
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Returns the earliest index at 4 or later where any AI string from the table occurs. Matches
	 * at 0 to 3 are ignored, and 200 acts as the no-match sentinel. For example, a first match at
	 * index 6 returns 6, and no match returns temp.length().
	 */
	private int SearchNextAi(String temp){
		int rPos = 0;
		int iMin = 200;
		for(int k = 0; k < gs1cmd.getAiTotalLength(); k++){
			rPos = temp.indexOf(gs1cmd.getAiString(k));
			if(rPos != 0 && rPos != -1 && rPos >= 4){
				if(rPos < iMin){
					iMin = rPos;
				}
			}
		}
		if(iMin == 200){
			iMin = temp.length();
		}
		return iMin;

	}
	/**
	 * Data that starts with '[' is passed through unchanged. Otherwise the raw digits are split
	 * into "[AI]data" pieces using the GS1Command table, and one "B sym w h x y data" line is
	 * appended.
	 */
	public int printGS1(int rotation, String barcodeSymbology, int unitWidth, int unitHeight, int printX, int printY, String barData){
		String tempData = null;
		int remainLen = 0;
		int imaxCount = 0;
		String rsCommand;
		if(!barData.startsWith("[")){
			gs1Buffer = new StringBuffer();
			int nexti = 0;
			String tempBarData = barData;
			 remainLen = tempBarData.length();

			while(remainLen > 0){
				for(int i = 0;i < gs1cmd.getAiTotalLength();i++){
					if(tempBarData.startsWith(gs1cmd.getAiString(i))){
						// A table data length of 100 takes the variable-length path, where the
						// data runs up to the next AI found by SearchNextAi.
						if(gs1cmd.getAiDataLength(i) == 100){
							if(tempBarData.startsWith("91")){
								// AI "91" is split only when exactly 19 characters remain, and the
								// 17 characters after the AI are taken as its data.
								if(tempBarData.length() == 19){
									tempData = tempBarData.substring(0, gs1cmd.getAiStringLength(i));
									gs1Buffer.append("[" + tempData + "]");
									tempBarData = tempBarData.substring(tempData.length());
									nexti = 17;
									tempData = tempBarData.substring(0, nexti);
									gs1Buffer.append(tempData);
									tempBarData = tempBarData.substring(tempData.length());
									remainLen = tempBarData.length();
								}
							} else {
								tempData = tempBarData.substring(0, gs1cmd.getAiStringLength(i));
								gs1Buffer.append("[" + tempData + "]");
								tempBarData = tempBarData.substring(tempData.length());
								nexti = SearchNextAi(tempBarData);
								tempData = tempBarData.substring(0, nexti);
								gs1Buffer.append(tempData);
								tempBarData = tempBarData.substring(tempData.length());
								remainLen = tempBarData.length();
							}
						}
						else
						{
							tempData = tempBarData.substring(0, gs1cmd.getAiStringLength(i));
							// A fixed-length AI is split only if its full data is present; for
							// example, a 2-char AI with 6 data chars needs 8 remaining. Otherwise
							// the rest is appended without brackets and remainLen becomes 0, which
							// ends the loop.
							if(tempData.length() + gs1cmd.getAiDataLength(i) <= tempBarData.length()){
								gs1Buffer.append("[" + tempData + "]");
								tempBarData = tempBarData.substring(tempData.length());
								tempData = tempBarData.substring(0, gs1cmd.getAiDataLength(i));
								gs1Buffer.append(tempData);
								tempBarData = tempBarData.substring(tempData.length());
								remainLen = tempBarData.length();
							} else {
								gs1Buffer.append(tempBarData);
								remainLen = remainLen - tempBarData.length();
							}
						}
						break;
					}
				}
				// If no AI prefix matches, nothing changes and the while loop repeats. This cap
				// stops after 21 passes and returns -1 without adding anything to the form.
				imaxCount++;
				if(imaxCount > 20){
					return -1;
				}
			}
			// Fields are joined with single spaces in the order symbology, width, height, x, y,
			// data.
			rsCommand = "B " + barcodeSymbology + " " + unitWidth + " " + unitHeight + " " + printX + " " + printY + " " + gs1Buffer;
			super.userString(rsCommand, true);
		} else {
			rsCommand = "B " + barcodeSymbology + " " + unitWidth + " " + unitHeight + " " + printX + " " + printY + " " + barData;
			super.userString(rsCommand, true);
		}
		return 0;
	}
}
