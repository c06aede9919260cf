/*
 * Frames commands for a track-data reader as ESC [ B packets (frame length, STX, data length,
 * data, ETX, XOR check), queues them on a RequestQueue, and reads back STX-framed replies,
 * recording error codes, status flags and track bytes in instance fields. readICR starts
 * MSRReaderThread, which posts progress, errors and a Bundle of the raw data to the Handler from
 * setHandler, then sends a buzzer command for success or failure. With a DeviceConnection the
 * thread only gathers bytes until reads go quiet for 100 ms; without one it runs a
 * reply-and-command exchange wrapped in bypass on and off commands. The receive helpers share
 * readsize, isICR, isERR, errCode, bBCCerror and szFinalBuffer with the thread, while the volatile
 * exitForce and bCancelIt let cancelICR on another thread stop it. setHandler should come before
 * readICR, since the thread posts to the handler.
 */
package com.generic.request.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.generic.jpos.command.ESCPOS;
import com.generic.jpos.command.IcrMsrConst;
import com.generic.jpos.request.BlockingReadICR;
import com.generic.jpos.request.RequestQueue;
import com.generic.jpos.request.TimeOutStripe;
import com.generic.port.android.DeviceConnection;
import com.generic.port.android.USBPortConnection;
import com.generic.port.android.WiFiPortConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class StandardPG {

	String TAG = "standardPG";
	private static final boolean D = false;
	public static final String track1 = "track1";
	public static final String track2 = "track2";
	public static final String track3 = "track3";
	/**
	 * Keys of the Bundle sent with data events: the raw bytes, their count, and an ErrorMessage
	 * entry that is "None" on success.
	 */
	public static final String rawData = "RawData";
	public static final String rawDataSize = "RawDataSize";
	public static final String errorMsg = "ErrorMessage";

    /**
     * Shared instance for getInstance; objects made with the public constructor are never stored
     * here, and releaseInstance clears it.
     */
    private static StandardPG standardPG = null;
    /**
     * Every framed or raw command goes onto this queue rather than straight to the device; it is
     * the global RequestQueue or the connection's own queue.
     */
    private RequestQueue requestQueue;
    /**
     * Null on the getInstance path; since it is fixed at construction, it selects for the object's
     * whole life both how readByteData reads and which branch of MSRReaderThread.run runs.
     */
    private DeviceConnection connection;

    private ESCPOS escpos;
    private Handler handler;
    private Thread icrThread;
    /**
     * Milliseconds; USB reads use it as the device timeout, and connection-less reads wait it plus
     * 3000, so 8000 ms by default.
     */
    private int totalStripeTimeout = 5000;
    /**
     * Bytes collected by the last readWaitNonBlock; also passed as arg1 of data events.
     */
    private int iTotalReadSize = 0;

    private boolean bBypassEnabled = false;
    private byte[] enableICRCmd = {0x1b, '[', 'I', 0x01};
    private byte[] disableICRCmd = {0x1b, '[', 'I', 0x00};
    
    
    /**
     * Only queues the switch command and records the mode; it does not wait for the device and
     * returns 0 in both branches.
     */
    private int setBypass( boolean bBypassMode )
    {
        if ( bBypassMode )
        {
            requestQueue.addRequest( enableICRCmd );
            bBypassEnabled = true;
        }
        else
        {
            requestQueue.addRequest( disableICRCmd );
            bBypassEnabled = false;
        }
        return 0;
    }

    /**
     * readByteData and zepePG_Receive read the field on each call, so a change applies from the
     * next read on.
     */
    public void setTimeOut(int milliTime){
        totalStripeTimeout = milliTime;
    }

    public long getTimeOut(){
        return totalStripeTimeout;
    }

	/**
	 * Lazily creates one object bound to RequestQueue.getInstance() and no connection, so its
	 * reads go through BlockingReadICR.
	 */
	public static StandardPG getInstance() {
		if (standardPG == null) {
			standardPG = new StandardPG();
		}
		return standardPG;
	}

	private StandardPG(){
		escpos = new ESCPOS();
        requestQueue = RequestQueue.getInstance();
	}
	/**
	 * Reads and writes go through this connection and its own queue; this object is separate from
	 * the one getInstance returns.
	 */
	public StandardPG(DeviceConnection connection){
		escpos = new ESCPOS();
        requestQueue = connection.getQueue();
        this.connection = connection;
	}
    /**
     * Stops any running reader thread, then drops the shared reference so the next getInstance
     * builds a new object; a reference a caller already holds stays usable.
     */
    public void releaseInstance() throws InterruptedException {
            cancelICR();
        standardPG = null;
    }

    /**
     * Returns 0 at once; results arrive later as Handler messages from MSRReaderThread.
     */
    public int readICR() throws InterruptedException, IOException {
        startICRTask();

        return 0;
    }
    
    /**
     * Setting bCancelIt first makes a failed receive report LK_ICR_CANCEL rather than a timeout;
     * the call blocks about 500 ms when a thread was alive and 200 ms otherwise.
     */
    public void cancelICR() throws InterruptedException {
        bCancelIt = true;
        killICRTask();
        Thread.sleep(200);
    }
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public Handler getHandler() {
		return handler;
	}

    
    /**
     * Wraps the bytes in an ESC [ B frame and queues it; returns 0, as zepePG_Send does.
     */
    public int userWrite(byte[] userCommand){
    	return zepePG_Send(userCommand.length, userCommand);
    }

    /**
     * With bBypass the bytes are queued as given, with no frame; both branches return 0.
     */
    public int userWrite(byte[] userCommand, boolean bBypass ){
        int rtn = 0;
        if ( bBypass )
            requestQueue.addRequest(userCommand);
        else 
        	rtn = zepePG_Send(userCommand.length, userCommand);

    	return rtn;
    }
    /**
     * Waits for one reply through zepePG_Receive and copies it out; userData must hold at least
     * the returned count, and on failure the result is -1 and nothing is copied.
     */
    public int userRead(byte[] userData){
    	int usiLen = 0;
    	int size = 0;
    	// 2062 bytes matches the buffers inside zepePG_Receive, the most it can return.
    	byte[] ucResponse = new byte[2062];

    	size = zepePG_Receive(ucResponse);
    	
    	for(usiLen = 0; usiLen < size; usiLen++){
    		userData[usiLen] = ucResponse[usiLen];
    	}

    	return size;
    }


    /**
     * The throws clause is why startICRTask has to catch InterruptedException, though this only
     * sets the flag.
     */
    public void setExitForce(boolean exit) throws InterruptedException{
        exitForce = exit;
    }

    /**
     * Asks the thread to stop through exitForce, gives it 300 ms to see the flag, then interrupts
     * it in case it is blocked in a read or sleep; returns whether a live thread was found.
     */
    private boolean killICRTask() throws InterruptedException {
        if((icrThread!= null) && icrThread.isAlive()){
            setExitForce(true);
            Thread.sleep(300);
            icrThread.interrupt();
            return true;
        }
        return false;
    }
    
    /**
     * exitForce is cleared before the new thread starts, so a flag left by an earlier cancel does
     * not end it at once; icrThread then refers only to the newest thread.
     */
    private void startICRTask()
    {
    	try {
			setExitForce(false);
			icrThread = new Thread(new MSRReaderThread());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		icrThread.start();
    }
    
    /**
     * Queues the ESC/POS DLE EOT 1 status request directly, outside the ESC [ B framing.
     */
    private void sendPrinterStatus() {

        requestQueue.addRequest( escpos.DLE_EOT( 1 ) , false);
    }
	/**
	 * Decodes with the platform charset, keeps what precedes the first ETX and splits that at each
	 * 0x00; piece 0 is whatever precedes the first 0x00, so up to three later pieces become
	 * tracks. Example: 00 'A' 00 'B' 03 gives ["", "A", "B"], so tracks A and B. String.split
	 * drops trailing empty pieces, so zero bytes just before the ETX add no tracks.
	 */
	private static String[] parsingICRData( byte[] rawData ){

		// A new one-byte array holds 0, so this is the 0x00 separator.
		byte[] NULL = new byte[1];
		byte[] ETX = { 0x03 };

		String temp = new String(rawData);
		String[] trackData = new String[3];

		String[] rData = temp.split( new String( ETX ) );

		temp  = rData[0];


		String[] tData = temp.split(new String(NULL));

		switch ( tData.length ){
			case 2:
				trackData[0] = tData[1];
				break;
			case 3:
				trackData[0] = tData[1];
				trackData[1] = tData[2];
				break;
			case 4:
				trackData[0] = tData[1];
				trackData[1] = tData[2];
				trackData[2] = tData[3];
			default:
			break;
		}

		return trackData;
	}

	/**
	 * Uses the same split only to count pieces; the bundle carries the whole raw array, not the
	 * tracks. With isICR only three pieces (two tracks) pass; otherwise two to four pieces pass.
	 * Any other count yields null, which run reports as invalid data.
	 */
	private Bundle parsingICRData( byte[] rawData, int readSize ){

		byte[] NULL = new byte[1];
		byte[] ETX = { 0x03 };
		Bundle bundle = new Bundle();

		String temp = new String(rawData);
		String[] trackData = new String[3];

		String[] rData = temp.split( new String( ETX ) );

		temp  = rData[0];

		String[] tData = temp.split(new String(NULL));

		switch ( tData.length ){
			default:
				if(tData.length == 4 || tData.length == 3 || tData.length == 2){
					if(isICR){

						if(tData.length == 3){
							// The raw data key is the literal "RawData", because the parameter
							// hides the constant of that value.
							bundle.putByteArray("RawData", rawData);
							bundle.putInt(rawDataSize, readSize);
							bundle.putString(errorMsg, "None");
						}else{
							bundle = null;
						}
					}else{
						if(tData.length == 4){
							bundle.putByteArray("RawData", rawData);
							bundle.putInt(rawDataSize, readSize);
							bundle.putString(errorMsg, "None");

						}else if(tData.length == 3){
							bundle.putByteArray("RawData", rawData);
							bundle.putInt(rawDataSize, readSize);
							bundle.putString(errorMsg, "None");
						}else if(tData.length == 2){
							bundle.putByteArray("RawData", rawData);
							bundle.putInt(rawDataSize, readSize);
							bundle.putString(errorMsg, "None");
						}else{
							bundle = null;
						}
					}
				}else {
					bundle = null;
				}
		}

		return bundle;
	}

	/**
	 * Byte count of the reply assembled by the last zepePG_Receive or zepePG_SendReceive.
	 */
	private int readsize = 0;
	/**
	 * Starts true; the queue path of run clears it, and CheckStatus sets it when bit 0x02 of byte
	 * 4 is set, choosing ICR or MSR handling and events.
	 */
	private boolean isICR = true;
	/**
	 * Set when a reply has type 0x4E; errCode is then bytes 7 and 8 big-endian, so 0x01 0x02 gives
	 * 258.
	 */
	private boolean isERR = false;
	private int errCode = 0;
	/**
	 * Reply buffer for SendCmd, SendRecvCmd and RecvCmd, reallocated by each.
	 */
	private byte[] szRep;
	/**
	 * Written by the caller's thread and polled by the reader thread's loops, hence volatile.
	 */
	private volatile boolean exitForce;
	/**
	 * Track bytes handed to parsingICRData at the end of run; set by a 0x49 or 0x4D reply, or by
	 * the connection read.
	 */
	private byte[] szFinalBuffer;
	/**
	 * Lets a failed receive be reported as a cancel rather than a timeout.
	 */
	private volatile boolean bCancelIt;

	/**
	 * Returns one hex digit of the byte read as unsigned: (byte)0xAF is -81, +256 gives 175, upper
	 * 175/16 = 10 gives 'A', lower 175%16 = 15 gives 'F'.
	 */
	private char uplow(byte c, boolean upper) {
        int d=c;
        if(d < 0 )
          d += 256;
        if( upper )
           d /= 16;
        else
           d %= 16;
        char rval;
        if ( d > 9 )
        {
          switch( d )
          {
            case 10: rval = 'A'; break;
            case 11: rval = 'B'; break;
            case 12: rval = 'C'; break;
            case 13: rval = 'D'; break;
            case 14: rval = 'E'; break;
            case 15: rval = 'F'; break;
            default: rval ='\0';
          }
        }else{
          rval = (char)('0' + d);
        }
        return rval;
    }

	/**
	 * Formats the first len bytes as "XX " groups with a line break before each group of 8 and a
	 * second one before each group of 16, so the text starts with two breaks.
	 */
	private String getHexString(byte[] buffer,int len) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; ++i) {
          if( i % 8 == 0 )
            sb.append("\r\n");

          if ( i%16 == 0 )
          	sb.append("\r\n");

          sb.append(uplow(buffer[i], true))
            .append(uplow(buffer[i], false)).append(" ");
        }
        return sb.toString();

    }
    /**
     * Of the bits in byte 4 only 0x02 has an effect, setting isICR; this never clears it and
     * returns 0 in every case.
     */
    private int CheckStatus( byte[] pszCmd ) throws UnsupportedEncodingException
    {
        if ((pszCmd[4] & 0x01) > 0) {
        }
        if ((pszCmd[4] & 0x02) > 0) {
            isICR = true;
        }
        if ((pszCmd[4] & 0x04) > 0) {
        }
        if ((pszCmd[4] & 0x08) > 0) {
        }
        if ((pszCmd[4] & 0x10) > 0) {
        }
        if ((pszCmd[4] & 0x20) > 0) {
        }
        if ((pszCmd[4] & 0x40) > 0) {
        }
        if ((pszCmd[4] & 0x80) > 0) {
        }
        return 0;
    }

    /**
     * -1 when the reply does not start with STX 0x02; otherwise 0, even for type 0x4E, whose error
     * is reported only through isERR and errCode.
     */
    private int CheckResponse( byte[] pszCmd ) throws UnsupportedEncodingException
    {
        if (pszCmd[0] != 0x02)
            return -1;
        switch( pszCmd[3] ) {
        	case 0x4E:
        		isERR = true;
        		errCode = ((pszCmd[7] & 0xFF) << 8) + (pszCmd[8] & 0xFF);
    			break;
    		case 0x31:
    			break;
    		case 0x32:
    			break;
    		case 0x33:
    			break;
    		case 0x34:
    			break;
    		case 0x35:
    			break;
        }
        return 0;
    }

    /**
     * Queues the framed command and returns 0 without reading; callers follow it with RecvCmd.
     */
    private int SendCmd( byte[] pszCmd, int ucLgcmd ) throws UnsupportedEncodingException
    {
        szRep = new byte[2062];
        return zepePG_Send(ucLgcmd, pszCmd);
    }
    
    /**
     * Returns -1 for no reply or one not starting with STX, -2 for the two-byte reply 0xFD 0xFE,
     * and otherwise 0 after CheckResponse and CheckStatus have updated isERR, errCode and isICR.
     */
    private int SendRecvCmd( byte[] pszCmd, int ucLgcmd ) throws UnsupportedEncodingException
    {
        int siRet;

        szRep = new byte[2062];
        siRet = zepePG_SendReceive(ucLgcmd, pszCmd, szRep);

        if ( siRet <= 0 )
            return -1;

        // run reports -2 as LK_PRINTER_POWER_OFF.
        if(siRet == 2){
        	int ack = szRep[0] & 0x0ff;
        	int nak = szRep[1] & 0x0ff;
        	if(ack == 253 && nak == 254)
        		return -2;
        }
        if (CheckResponse(szRep) != 0)
            return -1;

        return CheckStatus(szRep);
    }

    /**
     * Same checks as SendRecvCmd but sends nothing, for replies the device sends on its own or
     * after SendCmd.
     */
    private int RecvCmd() throws UnsupportedEncodingException
    {
        int siRet;

        szRep = new byte[2062];
        siRet = zepePG_Receive(szRep);

        if ( siRet <= 0 )
            return -1;

        if(siRet == 2){
        	int ack = szRep[0] & 0x0ff;
        	int nak = szRep[1] & 0x0ff;
        	if(ack == 253 && nak == 254)
        		return -2;
        }

        if (CheckResponse(szRep) != 0)
            return -1;

        return CheckStatus(szRep);
    }

    /**
     * Set by checkBCC and read by run, which then reports invalid data.
     */
    private boolean bBCCerror = false;
    /**
     * XORs the bytes from index 1 up to but not including the last element of the array as passed,
     * compares the result with that last element, and returns -1 with bBCCerror set on mismatch, 0
     * otherwise.
     */
    private int checkBCC( byte[] rBuffer ){
    	int usiLoop;
    	byte ucBCC = 0;

    	bBCCerror = false;

    	for (usiLoop = 1; usiLoop< rBuffer.length-1; usiLoop++)
    		ucBCC = (byte)(ucBCC ^ rBuffer[usiLoop]);
    	
    	if ( ucBCC != rBuffer[rBuffer.length-1] )
    	{
    		bBCCerror = true;
    		return -1;
    	}

    	return 0;
    }

    /**
     * Frames and queues the command like zepePG_Send, then reads the reply into ucReaderResponse
     * and returns its byte count, or -1 on a read error or exception; ucReaderResponse must hold
     * that count.
     */
    private int zepePG_SendReceive(int uiCommandLen, byte[] ucCommand, byte[] ucReaderResponse)
    {
    	int usiLen = 0;
    	int cmdLen = 0;
        int dataLen = 0;
        int usiLoop = 0;
       	byte ucBCC = 0;

    	int rv = 0;

    	// 0 means send the whole array; otherwise only the first uiCommandLen bytes go, and that
    	// must not exceed the array's length.
    	if ( uiCommandLen == 0 )
    		dataLen = ucCommand.length;
    	else
    		dataLen = uiCommandLen;

    	// 10 framing bytes: ESC [ B, two frame-length bytes, STX, two data-length bytes, ETX and
    	// BCC.
    	cmdLen = dataLen + 10;

    	byte[] ucToPrinterBuffer = new byte[cmdLen];
        byte[] ucFromPrinterBuffer = new byte[2062];
      	byte[] ucResponse = new byte[2062];

       	ucToPrinterBuffer[0] = 0x1B;
       	ucToPrinterBuffer[1] = '[';
       	ucToPrinterBuffer[2] = 'B';
       	// The frame length counts STX, the two data-length bytes, the data, ETX and BCC: dataLen +
       	// 5, high byte first, so 2 data bytes give 0x00 0x07.
       	ucToPrinterBuffer[3] = (byte)((dataLen + 5) / 256);
       	ucToPrinterBuffer[4] = (byte)((dataLen + 5) % 256);
       	ucToPrinterBuffer[5] = 0x02;
       	ucToPrinterBuffer[6] = (byte)(dataLen / 256);
       	ucToPrinterBuffer[7] = (byte)(dataLen % 256);

        for (usiLen=0; usiLen<dataLen; usiLen++)
          ucToPrinterBuffer[usiLen+8] = ucCommand[usiLen];

	    ucToPrinterBuffer[cmdLen-2] = 0x03;

        // The BCC covers indices 6 through the ETX, so STX is left out.
        for (usiLoop=0;usiLoop<dataLen+3;usiLoop++)
        	ucBCC = (byte)(ucBCC ^ ucToPrinterBuffer[usiLoop+6]);

	    ucToPrinterBuffer[cmdLen-1] = ucBCC;

	    requestQueue.addRequest(ucToPrinterBuffer);

    	Thread tThread = null;

    	int totalsize = 0;
        int retry = 0;
        int rsize = 0;

        try
        {
        	readsize = 0;
        	retry = 0;
        	// Up to five reads are joined in ucResponse until a whole frame is present; after five
        	// incomplete reads the bytes gathered so far are still returned.
        	while( retry < 5 )
            {
                // Without a connection a TimeOutStripe thread runs beside the blocking read and is
                // interrupted as soon as the read returns.
                if ( connection == null ) {
                	tThread = new Thread( new TimeOutStripe( null, totalStripeTimeout + 3000 ) );
                	tThread.start();
                }

                rv = readByteData( ucFromPrinterBuffer );

                if ( tThread != null ){
                    if ( tThread.isAlive() )
                        tThread.interrupt();
                }

                if ( rv < 0 )
                    return -1;

                // A total past 2062 bytes makes arraycopy throw, which the catch turns into -1.
                System.arraycopy( ucFromPrinterBuffer, 0 ,ucResponse, totalsize, rv );
                totalsize += rv;
                readsize = totalsize;

                // Four bytes or fewer end the loop at once, so a short reply such as 0xFD 0xFE is
                // returned as it is.
                if (totalsize <= 4)
                    break;

                // Bytes 1 and 2 give the length between them and the ETX, so an STX frame is whole
                // at rsize + 5 bytes: rsize 10 needs 15 bytes, with ETX at index 13.
                rsize = (ucResponse[1]&0xFF)*256 + (ucResponse[2]&0xFF);

                if(ucResponse[0] == 0x02){
                    // complete frame: length matches and ETX precedes the BCC
                    if (readsize == rsize + 5 && ucResponse[readsize-2] == 0x03){
                        checkBCC(ucResponse);
                        switch ( ucResponse[3] ){
                            case 0x4E:
                                isERR = true;
                                errCode = ((ucResponse[7] & 0xFF) << 8) + (ucResponse[8] & 0xFF);
                                break;
                        }
                        break;
                    }
                }else if(readsize == rsize + 2 ){
                    break;
                }
                retry++;
            }
        }
        catch ( Exception e )
        {
            return -1;
        }
        for ( usiLen = 0; usiLen < readsize; usiLen++ )
            ucReaderResponse[usiLen] = ucResponse[usiLen];

    	return readsize;
    }

    /**
     * Builds the same frame as zepePG_SendReceive and queues it; it never waits for a reply and
     * returns 0.
     */
    private int zepePG_Send(int uiCommandLen, byte[] ucCommand)
    {
    	int usiLen = 0;
    	int cmdLen = 0;
        int dataLen = 0;
        int usiLoop=0;
       	byte ucBCC = 0;

    	if ( uiCommandLen == 0 )
    		dataLen = ucCommand.length;
    	else
    		dataLen = uiCommandLen;
    	
    	cmdLen = dataLen + 10;
    	
    	byte[] ucToPrinterBuffer = new byte[cmdLen];

       	// ESC [ B, frame length, STX, data length, data, ETX, BCC
       	ucToPrinterBuffer[0] = 0x1B;
       	ucToPrinterBuffer[1] = '[';
       	ucToPrinterBuffer[2] = 'B';
       	ucToPrinterBuffer[3] = (byte)((dataLen + 5) / 256);
       	ucToPrinterBuffer[4] = (byte)((dataLen + 5) % 256);
       	ucToPrinterBuffer[5] = 0x02;
       	ucToPrinterBuffer[6] = (byte)(dataLen / 256);
       	ucToPrinterBuffer[7] = (byte)(dataLen % 256);

       	for (usiLen=0; usiLen<dataLen; usiLen++)
       		ucToPrinterBuffer[usiLen+8] = ucCommand[usiLen];

       	ucToPrinterBuffer[cmdLen-2] = 0x03;

       	// Example for data '4','3': 0x00 ^ 0x02 ^ 0x34 ^ 0x33 ^ 0x03 = 0x06.
       	for (usiLoop=0;usiLoop<dataLen+3;usiLoop++)
       		ucBCC = (byte)(ucBCC ^ ucToPrinterBuffer[usiLoop+6]);

       	ucToPrinterBuffer[cmdLen-1] = ucBCC;

       	requestQueue.addRequest(ucToPrinterBuffer);

    	return 0;
    }
    
    /**
     * Reads one reply like zepePG_SendReceive without sending; a whole STX frame of type 0x49 or
     * 0x4D is also rebuilt into szFinalBuffer, and type 0x4E sets isERR and errCode. Returns the
     * byte count or -1.
     */
    private int zepePG_Receive(byte[] ucReaderResponse)
    {
    	int usiLen = 0;
    	byte[] ucFromPrinterBuffer = new byte[2062];
    	byte[] ucResponse = new byte[2062];

    	Thread tThread = null;
    	
    	int totalsize = 0;
        int retry = 0;
        int rsize = 0;
         
        try
        { 
        	readsize = 0;
        	retry = 0;
            int rv = 0;
        	while( retry < 5 )
            {
                if ( connection == null ) {
                	tThread = new Thread( new TimeOutStripe( null, totalStripeTimeout + 3000 ) );
                	tThread.start();
                }

                rv = readByteData( ucFromPrinterBuffer );

                if ( tThread != null ){
                    if ( tThread.isAlive() )
                        tThread.interrupt();
                }

                if ( rv < 0 )
                    return -1;

                System.arraycopy( ucFromPrinterBuffer, 0 ,ucResponse, totalsize, rv );
                totalsize += rv;
                readsize = totalsize;

                if (totalsize <= 4)
                    break;

                rsize = (ucResponse[1]&0xFF)*256 + (ucResponse[2]&0xFF);

                if(ucResponse[0] == 0x02){
                    if (readsize == rsize + 5 && ucResponse[readsize-2] == 0x03){
                        byte[] ucTrackData = null;
                        switch ( ucResponse[3] ){
                            // Payload runs from index 7 to just before the ETX and is rebuilt as
                            // 00 00, payload, 00 00, ETX, totalsize - 4 bytes; a 15-byte frame
                            // gives 6 payload bytes and an 11-byte result.
                            case 0x49:
                                checkBCC(ucResponse);
                                ucTrackData = new byte[totalsize-4];
                                ucTrackData[0] = 0x00; 
                                ucTrackData[1] = 0x00;
                                for(usiLen = 0; usiLen < totalsize-9; usiLen++)
                                    ucTrackData[usiLen + 2] = ucResponse[usiLen+7];
                                ucTrackData[usiLen + 2] = 0x00; 
                                usiLen++;
                                ucTrackData[usiLen + 2] = 0x00;
                                usiLen++;
                                // ucResponse[totalsize-2] is the frame's ETX, so the rebuilt bytes
                                // end at the ETX the parsers split on.
                                ucTrackData[usiLen+2] = ucResponse[totalsize-2];
                                parsingICRData(ucTrackData);
                                szFinalBuffer = new byte[ucTrackData.length];
                                for(usiLen=0;usiLen<ucTrackData.length;usiLen++)
                                    szFinalBuffer[usiLen] = ucTrackData[usiLen];
                                break;
                            // Everything from index 13 through the ETX is kept behind one leading
                            // 0x00, totalsize - 13 bytes; a 20-byte frame copies indices 13 to 18
                            // into 7 bytes.
                            case 0x4D:
                                checkBCC(ucResponse);
                                ucTrackData = new byte[totalsize-13];
                                ucTrackData[0] = 0x00;
                                for(usiLen=0;usiLen<totalsize-14;usiLen++)
                                    ucTrackData[usiLen+1] = ucResponse[usiLen+13];
                                parsingICRData(ucTrackData);
                                szFinalBuffer = new byte[ucTrackData.length];
                                for(usiLen=0;usiLen<ucTrackData.length;usiLen++)
                                    szFinalBuffer[usiLen] = ucTrackData[usiLen];
                                break;
                            case 0x4E:
                                isERR = true;
                                errCode = ((ucResponse[7] & 0xFF) << 8) + (ucResponse[8] & 0xFF);
                                break;
                            case 0x31:
                                break;
                            case 0x32:
                                break;
                            case 0x33:
                                break;
                            case 0x34:
                                break;
                            case 0x35:
                                break;
                        }
                        break;
                    }
                }else if(readsize == rsize + 2 ){
                    break;
                }
                retry++;
            }
        }
        catch ( Exception e )
        {
            return -1;
        }
        for (usiLen = 0; usiLen < readsize; usiLen++)
            ucReaderResponse[usiLen] = ucResponse[usiLen];

    	return readsize;
    }
    /**
     * Size of the buffer readWaitNonBlock fills, so the most a connection read delivers to one
     * data event.
     */
    private final int bufSize = 512;

    /**
     * Without a connection a new BlockingReadICR waits up to totalStripeTimeout + 3000 ms; WiFi
     * reads go straight through, USB first gets totalStripeTimeout as its device timeout, and any
     * other connection type returns -1, which callers treat as failure.
     */
    private int readByteData(byte[] buffer) throws IOException, InterruptedException {

        if (connection == null) {
            BlockingReadICR blockingReadICR = new BlockingReadICR(
                    totalStripeTimeout + 3000);
            return blockingReadICR.readData(buffer);
        } else {
            if (connection instanceof WiFiPortConnection) {
                return connection.readData(buffer);
            } else if (connection instanceof USBPortConnection) {
                connection.setDevTimeout(totalStripeTimeout);
                return connection.readData(buffer);
            } else {
                return -1;
            }
        }
    }
    
    /**
     * Payload is '5' '2', on time 50 and off time 30 each low byte first, then 0x01 for success or
     * 0x02 for failure and a 0x00, giving '5','2',0x32,0x00,0x1E,0x00,0x01,0x00 for success. It
     * goes out inside bypass on and off, and its result is not returned.
     */
    private void SetBuzzer( boolean isSuccess ) throws UnsupportedEncodingException
    {
    	short ontime, offtime;
    	byte[] sendBuzzer = new byte[8];
    	byte[] byteon, byteoff;
    	ontime = 50;
    	offtime = 30;
    	
    	sendBuzzer[0] = '5';
    	sendBuzzer[1] = '2';
        byteon = new byte[] {(byte)(ontime >> 8 & 0xff), (byte)(ontime & 0xff)};
        byteoff = new byte[] {(byte)(offtime >> 8 & 0xff), (byte)(offtime & 0xff)};
        sendBuzzer[2] = byteon[1];
        sendBuzzer[3] = byteon[0];
        sendBuzzer[4] = byteoff[1];
        sendBuzzer[5] = byteoff[0];
        if (isSuccess)
        	sendBuzzer[6] = 0x01;
        else
        	sendBuzzer[6] = 0x02;
        sendBuzzer[7] = 0x0;
        
        setBypass(true);
        int rINT = SendRecvCmd( sendBuzzer, sendBuzzer.length );
        if ( rINT != 0 )
            setBypass( false );
        setBypass(false);
    }

	class MSRReaderThread implements Runnable {

		/**
		 * True only when a read finished normally; the data step at the end of run runs only when
		 * it is set.
		 */
		private boolean exitRead;

		/**
		 * Handler message codes, from IcrMsrConst, are: 2 read started, 3 ICR status seen, 4 status
		 * done, 5 not ICR, 6 or 7 data, 8 cancelled, 9 device error (arg1 is the code), 11 BCC or
		 * parse failure, 12 receive failed, 13 reply 0xFD 0xFE.
		 */
		public void run() {
            int readSize = 0;
			
				exitRead = false;

				try{
			        byte[] buffer = new byte[bufSize];
			            // With a connection the thread only gathers raw bytes; framing, status
			            // checks and the bypass exchange belong to the queue path.
			            if(connection != null){
                            isERR = false;
                            bBCCerror = false;
                            readWaitNonBlock(buffer);
                            // Trims szFinalBuffer to the bytes actually read.
                            szFinalBuffer = java.util.Arrays.copyOf(buffer, iTotalReadSize);
                        } else{

                            isERR = false;
                            // An MSR read is assumed unless a reply's byte 4 has bit 0x02 set.
                            isICR = false;
                            bCancelIt = false;

                            handler.sendEmptyMessage(IcrMsrConst.LK_WAITING_DATA);			       	
                            byte[] sendStatusReq;

                            isERR = false;
                            bBCCerror = false;

                            // Bypass goes on before the wait for the first reply and is turned off
                            // on every exit from the exchange.
                            setBypass(true);
                            // Waits for the first reply from the device, which both reports errors
                            // and, through CheckStatus, decides ICR or MSR.
                            int rINT = RecvCmd();

                            // -1 is a cancel when cancelICR set bCancelIt and a timeout otherwise;
                            // -2 is the 0xFD 0xFE reply.
                            if(rINT != 0 ){
                                if ( rINT == -1 ) {
                                    if ( bCancelIt ) {
                                        handler.sendEmptyMessage(IcrMsrConst.LK_ICR_CANCEL);
                                    } else {
                                        handler.sendEmptyMessage(IcrMsrConst.LK_DATA_READ_TIMEOUT);
                                    }
                                }
                                if ( rINT == -2 )
                                    handler.sendEmptyMessage(IcrMsrConst.LK_PRINTER_POWER_OFF);
                                setBypass(false);
                                return;
                            }
                            setBypass(false);

                            if (isERR ){
                                Message msg = handler.obtainMessage();
                                msg.what = IcrMsrConst.LK_NEGATIVE_RESPONSE;
                                msg.arg1 = errCode;
                                handler.sendMessage(msg);

                                SetBuzzer(false);
                                errCode = 0;
                                return;
                            }

                            // '4','3' is sent and its reply read, then after a BCC check '4','1'
                            // is exchanged; any failure posts a message, sounds the failure buzzer
                            // and returns.
                            if(isICR){
                                handler.sendEmptyMessage(IcrMsrConst.LK_ICR_INSERTED);
                                // A cancel between steps skips the remaining commands, but
                                // exitRead is still set below, so the data step runs.
                                if(!exitForce){
                                    isERR = false;
                                    bBCCerror = false;
                                    sendStatusReq = new byte[] {'4','3'};
                                    setBypass(true);
                                    rINT = SendCmd( sendStatusReq, sendStatusReq.length);
                                    rINT = RecvCmd();

                                    if(rINT != 0){
                                        // Same mapping as after the first receive: -2 is power
                                        // off, otherwise cancel or timeout.
                                        handler.sendEmptyMessage(rINT == -2 ? IcrMsrConst.LK_PRINTER_POWER_OFF
                                                : bCancelIt ? IcrMsrConst.LK_ICR_CANCEL : IcrMsrConst.LK_DATA_READ_TIMEOUT);
                                        SetBuzzer( false );
                                        setBypass(false);
                                        return;
                                    }
                                    setBypass(false);

                                    if (isERR ){
                                        Message msg = handler.obtainMessage();
                                        msg.what = IcrMsrConst.LK_NEGATIVE_RESPONSE;
                                        msg.arg1 = errCode;
                                        handler.sendMessage(msg);

                                        SetBuzzer(false);
                                        errCode = 0;
                                        return;
                                    }

                                    handler.sendEmptyMessage(IcrMsrConst.LK_ICR_READ_END);

                                    if(!exitForce){
                                        if ( bBCCerror )
                                        {
                                            handler.sendEmptyMessage(IcrMsrConst.LK_INVALID_DATA_EVENT);

                                            SetBuzzer(false);
                                            bBCCerror = false;
                                            return;
                                        }

                                        if (isICR)
                                        {
                                            byte[] sendIFTReq = new byte[] {'4','1'};
                                            isERR = false;
                                            setBypass(true);
                                            rINT = SendRecvCmd( sendIFTReq, sendIFTReq.length );

                                            if(rINT != 0){
                                                handler.sendEmptyMessage(rINT == -2 ? IcrMsrConst.LK_PRINTER_POWER_OFF
                                                        : bCancelIt ? IcrMsrConst.LK_ICR_CANCEL : IcrMsrConst.LK_DATA_READ_TIMEOUT);
                                                SetBuzzer( false );
                                                setBypass(false);
                                                return;
                                            }
                                            setBypass(false);

                                            if (isERR ){
                                                Message msg = handler.obtainMessage();
                                                msg.what = IcrMsrConst.LK_NEGATIVE_RESPONSE;
                                                msg.arg1 = errCode;
                                                handler.sendMessage(msg);

                                                SetBuzzer(false);
                                                errCode = 0;
                                                return;
                                            }
                                        }
                                    }
                                }
                            }else{
                                // No further commands on the MSR path; the data come from the
                                // reply already read.
                                handler.sendEmptyMessage(IcrMsrConst.LK_MSR_READ_END);
                            }

                            setBypass(false);
                            exitRead = true;
                        }
					
					if (isERR ){
						Message msg = handler.obtainMessage();
						msg.what = IcrMsrConst.LK_NEGATIVE_RESPONSE;
						msg.arg1 = errCode;
						handler.sendMessage(msg);

						SetBuzzer(false);
						errCode = 0;
						return;
					}
					
					if ( bBCCerror )
					{
						handler.sendEmptyMessage(IcrMsrConst.LK_INVALID_DATA_EVENT);

						SetBuzzer(false);
						bBCCerror = false;
						return;						
					}

                    // On the queue path readWaitNonBlock never runs, because connection is fixed
                    // at construction, so this stays 0 there.
                    readSize = iTotalReadSize;


                    // exitRead is false only when readWaitNonBlock stopped on exitForce; then
                    // nothing is posted.
                    if (exitRead) {
						if(handler != null){ 
							// On the connection path isICR is never cleared, so it stays true and
							// only data that split into three pieces pass.
							Bundle bundle = parsingICRData(szFinalBuffer, szFinalBuffer.length);
									
							if(bundle != null){

								Message msg = handler.obtainMessage();
								if(isICR)
									msg.what = IcrMsrConst.LK_ICR_DATA_EVENT;
								else
									msg.what = IcrMsrConst.LK_MSR_DATA_EVENT;
								msg.setData(bundle);
								// The bundle is both the message data and its obj.
								msg.obj = bundle;
                                msg.arg1 = readSize;
								handler.sendMessage(msg);
								
		 
								SetBuzzer(true); 								
							}else{
								handler.sendEmptyMessage(IcrMsrConst.LK_INVALID_DATA_EVENT);
								
								SetBuzzer(false);
								isERR = true;
							}

						}
					}
				} catch (Exception e) {
					// Any exception in the reads or commands is logged and, when a handler is set,
					// reported as a timeout.
					Log.e(TAG, "doInBackground() "+e.getMessage());
					if(handler != null)
						handler.sendEmptyMessage(IcrMsrConst.LK_DATA_READ_TIMEOUT);
				}
		}

        /**
         * This ends 100 ms after the last read that brought data, or when exitForce is set. If no
         * data ever comes, it keeps looping until exitForce. Each read goes after the bytes
         * already read, and a chunk that would overflow buffer is dropped whole.
         */
        protected void readWaitNonBlock( byte[] buffer ) throws IOException, InterruptedException {
            // temp matches buffer's size, so no single read is larger than buffer.
            byte[] temp = new byte[buffer.length];
            int rin = 0;
            boolean firstRead = true;
            long startTime = 0;
            long endTime = 0;
            iTotalReadSize = 0;
            do {
                rin = connection.read( temp );
                if ( rin > 0 ){
                    if ( firstRead ) {
                        firstRead = false;
                    }
                    // startTime marks the latest read with data, so the 100 ms gap counts from the
                    // last chunk: data at 0 ms and 40 ms, then empty reads, returns at the first
                    // empty read after 140 ms.
                    startTime = System.currentTimeMillis();
                    if ( iTotalReadSize + rin <= buffer.length ) {
                        System.arraycopy( temp, 0, buffer, iTotalReadSize, rin );
                        iTotalReadSize += rin;
                    }
                }
                if ( firstRead == false && rin <= 0) {
                    endTime = System.currentTimeMillis();
                    if ( (endTime - startTime) > 100) {
                        exitRead = true;
                        return;
                    }
                }
            } while ( exitForce == false  );
            // Reached only through exitForce; exitRead stays false, so run posts no data event.
            Log.d(TAG,"readWaitNonBlock=" + iTotalReadSize);

        }



        /**
         * Polls every 25 ms and sets exitRead once more than 100 ms have passed since
         * construction; an interrupt during the sleep ends it through the catch.
         */
        class TimeChecker implements Runnable{
            final String TAG = "TimeChecker";
            long startTime = 0;

            public TimeChecker(){
                startTime = System.currentTimeMillis();
            }

            public void run() {
                boolean loop = true;
                try {
                    while ( loop ) {
                        long curTime = System.currentTimeMillis();
                        if ( (curTime - startTime) > 100 ) {
                            exitRead = true;
                            loop = false;
                        }
                        Thread.sleep( 25 );
                    }

                } catch ( Exception e ) {
                    Log.e(TAG, "run() :" + e.getMessage());
                }
            }
        }
	}
}
