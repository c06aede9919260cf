package com.generic.jpos.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.generic.jpos.command.ZPLConst;
import com.generic.jpos.image.ImageLoader;
import com.generic.jpos.image.MobileImageConverter;
import com.generic.jpos.request.BlockingReadStatus;
import com.generic.jpos.request.RequestQueue;
import com.generic.jpos.request.TimeOutChecker;
import com.generic.port.android.DeviceConnection;
import com.generic.port.android.USBPortConnection;
import com.generic.port.android.WiFiPortConnection;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds ZPL commands and passes them, in call order, to requestQueue.addRequest as byte arrays.
 * Text and barcode data are encoded with charset, while most fixed commands use the platform
 * default encoding. Instance state such as startXA, absX/absY, bitmap_resized and renderer carries
 * over from one call to the next.
 */
public class ZPLPrinter {
	private static final String defaultCharset = "ISO-8859-1";

	private String charset;
	
	/**
	 * Upper bound, in pixels, for either side of a rendered PDF page bitmap. At ARGB_8888's 4
	 * bytes per pixel, an 8200 x 5466 page takes about 179 MB.
	 */
	private static final int BITMAP_MAX = 8200;
	
	private ParcelFileDescriptor pdf;
	private PdfRenderer renderer	= null;
	
	private Bitmap bitmap_resized;
	
	RequestQueue requestQueue;
	private DeviceConnection connection;
	/**
	 * Passed to BlockingReadStatus, to the USB device timeout and to TimeOutChecker; every read
	 * path uses it except Wi-Fi.
	 */
	private int blockingTimeout = 5000;
	/**
	 * Without a connection the read goes through BlockingReadStatus with blockingTimeout. Wi-Fi
	 * reads are made with no timeout set here, and USB sets blockingTimeout as the device timeout
	 * first. Any other connection type returns -1 without reading.
	 */
	private int readByteData(byte[] buffer) throws IOException, InterruptedException {
		if (connection == null) {
			BlockingReadStatus blockingReadStatus = new BlockingReadStatus(blockingTimeout);
			return blockingReadStatus.readData(buffer);
		} else if (connection instanceof WiFiPortConnection) {
			return connection.readData(buffer);
		} else if (connection instanceof USBPortConnection) {
			connection.setDevTimeout(blockingTimeout);
			return connection.readData(buffer);
		}
		return -1;
	}
	/**
	 * True between a queued ^XA and the ^XZ from endPage. startPage, setInternationalFont,
	 * setSpeed and setDarkness set it, and only endPage clears it. Commands that carry their own
	 * ^XA and ^XZ, such as deleteGraphic, neither read nor change it.
	 */
	protected boolean startXA=false;

	public ZPLPrinter() {
		this(defaultCharset);
	}

	/**
	 * Without a DeviceConnection the shared RequestQueue instance is used, and reads go through
	 * BlockingReadStatus.
	 */
	public ZPLPrinter(String charSet) {
		this.charset = charSet;
		requestQueue = RequestQueue.getInstance();
	}
	public ZPLPrinter(DeviceConnection connection) {
		this(defaultCharset, connection);
	}

	/**
	 * Uses the connection's own queue. connection must not be null, since getQueue is called on
	 * it.
	 */
	public ZPLPrinter(String charset, DeviceConnection connection) {
		this.charset = charset;
		this.requestQueue = connection.getQueue();
		this.connection = connection;
	}
	
	public void setCharSet(String charset){
		this.charset = charset;
	}

	public int setCharacterSet(int iCharSet)	{
		// This only changes the Java encoding used for text, barcode data and graphic commands;
		// nothing is sent. The printer's own code page is set separately with ^CI in
		// setInternationalFont. Unknown codes return -1 and keep the current charset.
		switch(iCharSet)	{

	    	case 437: //United States1: 437 - Latin US
	            setCharSet("Cp437");
	            break;
	            
	        case 737:
	            setCharSet("Cp737");
	            break;

	        case 850: //PC850 - Multilingual Latin 1	
	            setCharSet("Cp850");
	            break;

	        case 852: //PC852 - Latin 2	
	        	setCharSet("Cp852");
	            break;
	            
	        case 857: //PC857 - Latin 5
	        	setCharSet("Cp857");
	            break;

	        case 858:
	        	setCharSet("Cp858");
	            break;

	        case 860: //Portugal, PC860 - Portuguese
	        	setCharSet("Cp860");
	            break;

	        case 863: //PC863 - Canadian/ French
	        	setCharSet("Cp863");
	            break;

	        case 864: //PC864 - Arabic
	        	setCharSet("Cp864");
	            break;

	        case 865: //PC865 - Norway
	        	setCharSet("Cp865");
	            break;

	        case 866:
	        	setCharSet("Cp866");
	        	break;

	        case 1250: //Windows 1250 - Latin 2
	            setCharSet("Cp1250");
	            break;

	        case 1251: //Windows 1251 - Cyrillic 
	        	setCharSet("Cp1251");
	            break;

	        case 1252: // Windows 1252 - Latin 1
	        	setCharSet("Cp1252");
	            break;

	        case 1253:
	        	setCharSet("Cp1253");
	            break;

	        case 1254:
	        	setCharSet("Cp1254");
	            break;
	           
	        case 1256:
	        	setCharSet("Cp1256");
	            break;

	        case 1257:
	        	setCharSet("Cp1257");
	            break;

	        case 1258: // Vietnam
	        	setCharSet("Cp1258");
	            break;

	        // ISO 8859 parts are keyed by 8859 followed by the part number, so 88592 maps to
	        // ISO-8859-2.
	        case 88591:
	        	setCharSet("ISO-8859-1");
	            break;

	        case 88592:
	        	setCharSet("ISO-8859-2");
	            break;

	        case 88597:   // Latin /Greek 
	        	setCharSet("ISO-8859-7");
	            break;

	        case 88599: // Turkish: Latin 5 
	        	setCharSet("ISO-8859-9");
	            break;

	        case 932:
	        	setCharSet("Shift_JIS");
	            break; 
           
	        case 936:
	        	setCharSet("GB2312");
	        	break; 

	        case 949:
	        	setCharSet("EUC-KR");
	            break;

	        case 950:
	        	setCharSet("Big5");
	            break;
	        
	        default:
	        	return -1;
		}		
		return 0;
	}
	
	/**
	 * This command enables the printer to change to a different international font. The command affects all data fields.Text commands already in memory and scalable text commands already in memory are not affected.
	 * @param interFont
	 */
	public void setInternationalFont(int interFont){

		String strCMD = "^CI" + interFont;
		// Opens a label format with ^XA when none is open and marks it open. The format is still
		// open when this method returns, and only endPage sends the closing ^XZ.
		if(startXA==false) {
			requestQueue.addRequest("^XA".getBytes());
			startXA =true;
		}		
		requestQueue.addRequest(strCMD.getBytes());
		if(startXA==false) requestQueue.addRequest("^XZ".getBytes());	
	}
	
	/**
	 * Status information query from the printer
	 * 
	 * @param ucToPrinter data to send for printer status response
	 * @param wLength length of ucToPrinter to send (0: the whole ucToPrinter)
	 * @param ucFromResponse response data from printer buffer
	 * @return 0 Unsuccessful data reception , -1 on error, n response data length
	 */
	public int getPrinterInfo(byte[] ucToPrinter,	int wLength,	byte[] ucFromResponse)	{

		byte[] ucToPrinterBuffer;
		int readsize=0;
		byte[] ucResponse = new byte[ 256 ];
		
		// A wLength of 0 sends the whole array; otherwise the first wLength bytes are sent, and
		// wLength must not exceed ucToPrinter.length. A larger value makes arraycopy throw
		// IndexOutOfBoundsException, and a negative one throws NegativeArraySizeException, both
		// outside the try.
		if(wLength==0)	{
			ucToPrinterBuffer = new byte[ucToPrinter.length];
			System.arraycopy( ucToPrinter, 0, ucToPrinterBuffer, 0 , ucToPrinter.length );
		}	else	{
			ucToPrinterBuffer = new byte[wLength];
			System.arraycopy( ucToPrinter, 0, ucToPrinterBuffer, 0 , wLength );
		}
		
		Thread tThread = null;
		requestQueue.addRequest(ucToPrinterBuffer, false);
		try {
			// The reply is read 200 ms after the request is queued.
			Thread.sleep(200);
			// The TimeOutChecker thread runs only when there is no DeviceConnection, alongside the
			// blocking read, and is interrupted once the read returns.
			if (connection == null) {
				tThread = new Thread(new TimeOutChecker(ucToPrinterBuffer, this.blockingTimeout));
				tThread.start();
			}
			// At most 256 bytes are read. ucFromResponse must hold at least readsize bytes, or the
			// copy below throws ArrayIndexOutOfBoundsException outside the try.
			readsize = readByteData(ucResponse);
			if (tThread != null && tThread.isAlive()) {
				tThread.interrupt();
			}
			// Return codes: a negative or zero read gives 0, an exception (including an
			// interrupted sleep) gives -1, and otherwise the byte count is returned.
			if (readsize < 0) {
				return 0;
			}
		} catch (Exception e) {
			return -1;
		}
		
		if(readsize>=1){
			int usiLen=0;
			for(usiLen=0; usiLen<readsize; usiLen++){
				ucFromResponse[usiLen]= ucResponse[usiLen];
			}
			return readsize;
		}	else	{
			return 0;
		}
	}
	
	/**
	 * Request to set information to the printer
	 * 
	 * @param ucToPrinter request data to set to printer
	 * @param wLength request data length ( 0, set as ucToPrinter length )
	 * @return 0 processed successfully 
	 */
	public int setPrinterInfo(byte[] ucToPrinter,	int wLength)	{

		byte[] ucToPrinterBuffer;
		// Same length rule as getPrinterInfo. The method always returns 0, since queuing reports
		// no result here.
		if(wLength==0)	{
			ucToPrinterBuffer = new byte[ucToPrinter.length];
			System.arraycopy( ucToPrinter, 0, ucToPrinterBuffer, 0 , ucToPrinter.length );
		}	else	{
			ucToPrinterBuffer = new byte[wLength];
			System.arraycopy( ucToPrinter, 0, ucToPrinterBuffer, 0 , wLength );
		}
		
		requestQueue.addRequest(ucToPrinterBuffer, false);
		
		return 0;
	}

	/**
	 * The ^XA command is used at the beginning of a label format. 
	 And it ends with ^XZ command
	 */
	public void startPage() {
	    // While a format is already open this queues nothing, so this method never doubles ^XA.
	    if(!startXA) {
	        String startPg = "^XA";
	        requestQueue.addRequest(startPg.getBytes());
	        startXA = true;
	    }
	}

	/**
	 * The ^XZ indicates the end of a label format	
	 * @param quantity	
	 */
	public void endPage(int quantity) {
	    endPage(quantity, 0, 0, "N");
	}

	/**
	 * The ^XZ indicates the end of the label format, preceded by ^PQ with the given values.
	 * @param q
	 * @param p
	 * @param r
	 * @param o
	 */
	public void endPage(int q, int p, int r, String o) {
	    // ^PQ and ^XZ are queued only while a format is open; with startXA false nothing is sent
	    // and the quantity is dropped. Example: endPage(1) queues "^PQ1,0,0,N" and then "^XZ".
	    if(startXA) {		
	        String pq = "^PQ" + q + "," + p + "," + r + "," + o;
	        String xz = "^XZ";
	        requestQueue.addRequest(pq.getBytes());
	        requestQueue.addRequest(xz.getBytes());
	        startXA =false;
	    }
	}

	/**
	 * This command allows the adjustment of the printer's slew speed.
	 * @param speed ( 2(default) ~ 6 ) by inch.
	 */
	public void setSpeed(String speed) {
	    String pr = "^PR" + speed;
	    // Same framing as setInternationalFont: ^XA is queued if needed and the format is left
	    // open for endPage.
	    if(startXA==false) {
	        requestQueue.addRequest("^XA".getBytes());
	    	startXA = true;
	    }
	    	
	    requestQueue.addRequest(pr.getBytes());
	    if(startXA==false) requestQueue.addRequest("^XZ".getBytes());
	}

	/**
	 * The ~SD command is used to set the printer darkness. 
	 * @param darkness  ( < 30 )
	 */
	public void setDarkness(String darkness) {
	    String sd = "~SD" + darkness;
	    // Same framing; the ~SD tilde command is queued inside the open ^XA format.
	    if(startXA==false) {
	    	requestQueue.addRequest("^XA".getBytes());
	    	startXA =true;
	    }
	    	
	    requestQueue.addRequest(sd.getBytes());
	    if(startXA==false) requestQueue.addRequest("^XZ".getBytes());
	}

	/**
	 * This command sets up for software tear-off for Fixed Length Media. 
	 * @param orientation N(portrait) or R(landscape)
	 * @param mTrack
	 * @param width	Label Width: (orientation is "N" ) by dots 
	 * @param height	Label Length ( gap, black mark position in dots ) : (orientation is " N" )  by dots 
	 */
	public void setupPrinter(char orientation, char mTrack, int width, int height) {
	    String po = "^PO" + orientation;
	    String mn = "^MN" + mTrack;
	    String pw = "^PW" + width;
	    String ll = "^LL" + height;

	    // Queued as a single request, with no ^XA check. Example: ('N', 'T', 576, 400) gives
	    // "^PON^MNT^PW576^LL400".
	    requestQueue.addRequest((po + mn + pw + ll).getBytes());
	}

	/**
	 * This command provides the ability to control the text position
	 * @param font device font
	 * @param orientationAngle
	 * @param height
	 * @param width
	 * @param x	The character origin refers to the origin of the first character position at the commencement of the field
	 * @param y	The character origin refers to the origin of the first character position at the commencement of the field
	 * @param data	text to print
	 * @param format The format specifier can use decimal, hexadecimal or character equivalents to indicate placement and count of saved field data
	 * @param increment	This is the variable placed in the field
	 * @throws UnsupportedEncodingException 
	 */
	public void printTextFormat(char font, char orientationAngle, int height, int width, int x, int y, String data, String format, String increment) throws UnsupportedEncodingException {

		String A, FDFS, FO, BITMAP_FONT = "", LABEL_FONT= "";
		
		FO = "^FO" + x + "," + y;

		boolean bCheck =false; // data needs hexadecimal escapes
		
		// set china , korea, ... font

		switch (font) {

		// printer smart file font
		case 'W':		/* Korean font  */
			font = '@';
			BITMAP_FONT= "," + "HAN_BITMAP";
			break;

		case 'X':		/* SJIS(J) */
			font = '@';
			BITMAP_FONT= "," + "SJIS_BITMAP";
			break;

		case 'Y':		/* GB2312 - China font  */
			font = '@';
			BITMAP_FONT= "," + "GB2312_BITMAP";
			break;

		case 'Z':		/* Chinese Big5 (Taiwan) font  */
			font = '@';
			BITMAP_FONT= "," + "BIG5_BITMAP";
			break;

		case 'a':  // scale centered
			font = 'k';
			LABEL_FONT = "9";
			break;

		case 'b':  
			font = '#';
			LABEL_FONT = "9";
			break;

		case 'c':  
			font = '#';
			LABEL_FONT = "8";
			break;

		}

		// ZPL에서 decoding/endcoding사용
		if(data.indexOf("~") != -1 || data.indexOf("^")!=-1)	{
		    String temp = String.format("%s", data);

		    // The underscore is escaped first so that the underscores inside the _7e and _5e
		    // escapes added next are not escaped again. Example: "a^b_c" becomes "a_5eb_5fc". Data
		    // with an underscore but no tilde or caret is sent unchanged and without ^FH.
		    if (data.indexOf("_") != -1)
		        temp = data.replace("_", "_5f");
		    bCheck =true;
		    temp = temp.replace("~", "_7e");
		    data = temp.replace("^", "_5e");
		}

		// Example: font '0', 'N', 30, 30 gives "^A0N,30,30", font 'W' gives
		// "^A@N,30,30,HAN_BITMAP", and font 'a' gives "^Ak9N,30,30". LABEL_FONT sits between the
		// font letter and the orientation, and BITMAP_FONT goes after the width.
		A = "^A" + font + LABEL_FONT + orientationAngle + "," + height + ","+ width + BITMAP_FONT;
		
		FDFS = "^FD" + data;

		// ^SF is appended only when both format and increment are non-null; otherwise the field is
		// just ^FD, the data and ^FS.
		if(!(format == null || increment == null)) FDFS += "^SF" + format + "," + increment;
		
		FDFS += "^FS";

		// ^FH is queued ahead of ^FO, ^A and ^FD, so it precedes the field whose escapes it
		// enables. It is sent only when an escape was actually made.
		if(bCheck)	setHexadecimalMode();

		requestQueue.addRequest(FO.getBytes(charset));
		requestQueue.addRequest(A.getBytes(charset));
		requestQueue.addRequest(FDFS.getBytes(charset));
	}

	/**
	 * This command prints text at the given position.
	 * @param orientationAngle
	 * @param height
	 * @param width
	 * @param x	The character origin refers to the origin of the first character position at the commencement of the field
	 * @param y	The character origin refers to the origin of the first character position at the commencement of the field
	 * @param data	text to print
	 * @throws UnsupportedEncodingException 
	 */
	public void printText(char font, char orientationAngle, int  height, int width, int x, int y, String data) throws UnsupportedEncodingException {
		printTextFormat(font, orientationAngle, height, width, x, y, data, null, null);
	}

	/**
	 * This command changes the barcode field defaults (^BY)
	 * @param barcodeProp	{"modWidth", "ratio", "barHeight"}
	 */
	public void setBarcodeField(ArrayList<String> barcodeProp)	{
	    StringBuffer	sb = new StringBuffer("^BY");
	    char delimiter =',';

	    // A null or empty list queues nothing. Example: ["2", "3.0", "100"] gives "^BY2,3.0,100".
	    if (barcodeProp == null)
	        return;

	    Iterator<String> iter = barcodeProp.iterator();
	    if (!iter.hasNext())
	        return;
	    
	    sb.append(iter.next());
	    while(iter.hasNext()) {
            sb.append(delimiter);
            sb.append(iter.next());
        }
	    requestQueue.addRequest(sb.toString().getBytes());
	}

	/**
     * This command will enable to print the various type of barcodes.
     * 
     * @param barcodeType
     *            The ZEBRA barcode command are as follows: 
     *            ^B0:Code 11 Barcode 
     *            ^B1:Interleaved 2 of 5 Barcodes 
     *            ^B2:Code 39 Barcode 
     *            ^B3:Code 49 Barcode 
     *            ^B7:PDF417 Barcode
     *            ^BC:Code 128 Barcode (Subset A,B, and C mode) 
     *            ^BA:Code 93 Barcode
     *            ^BD:UPS MAXI Code Barcode 
     *            ^BE:EAN-8 Barcode
     *            ^BF:Micro PDF417 Bar Code 
     *            ^BI:Industrial 2 of 5 Barcodes 
     *            ^BJ:Standard 2 of 5 Barcodes 
     *            ^BK:ANSI Codabar Barcode 
     *            ^BL:LOGMARS Barcode 
     *            ^BM:MSI Barcode 
     *            ^BQ:QR Code Barcode 
     *            ^BS:UPC/EAN Extensions Barcode 
     *            ^BU:UPC-A Barcode 
     *            ^BX:DataMatrix Bar Code 
     *            ^B:UCC/EAN-128 Barcode (Subset C Mode) 
     *            ^BZ:POSTNET Barcode
     * 
     * @param barcodeProp
     *            barcode specifiers
     * @param x
     *            : print page position X
     * @param y
     *            : print page position Y
     * @param data
     *            : stored data
     * @throws UnsupportedEncodingException
     */
	public void printBarcode(String barcodeType, ArrayList<String> barcodeProp, int x, int y, String data) throws UnsupportedEncodingException {
	    StringBuffer	sb = new StringBuffer();
	    char delimiter =',';

	    sb.append("^FO" + x + "," + y);
	    
	    sb.append(barcodeType);
	    if (barcodeProp != null) {
	        Iterator<String> iter = barcodeProp.iterator();
	        // A non-null but empty list returns with nothing queued, whereas null sends the
	        // symbology with no parameters. Example: printQRCode(10, 20, 2, 5, 'M', "ABC") queues
	        // "^FO10,20^BQN,2,5,M^FDABC^FS" as one request. The data is encoded with charset and
	        // is not escaped.
	        if (!iter.hasNext())
	            return;
	        
	        sb.append(iter.next());

	        while(iter.hasNext()) {
	            sb.append(delimiter);
	            sb.append(iter.next());
	        }
	    }
	    sb.append("^FD");
	    sb.append(data);
	    sb.append("^FS");
	    requestQueue.addRequest(sb.toString().getBytes(charset));
	}

	/**This command prints an image file at the given position as a ^GF graphic field.

	 * @param filename Image Name
	 * @param printX Image print page position X  (unit : pixel)
	 * @param printY Image print page position Y (unit : pixel)
	 * @throws IOException
	 */
	public void printImage(String filename, int printX, int printY)
			throws IOException {

		String fo = "^FO" + printX + "," + printY;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter converter = new MobileImageConverter();

		int[][] tpix = imageLoader.imageLoad(filename);
		int byteCount = (tpix.length * tpix[0].length) / 8;
		int byteWidth = converter.getByteWidth(tpix.length);
		byte[] img = converter.convertBitImage(tpix, imageLoader.getThresHoldValue());
		byteCount = img.length;

		// This is the binary form of ^GF: the byte count appears twice (total and graphic field
		// count, equal for uncompressed data), then bytes per row. The trailing comma lets the raw
		// bytes queued next follow directly. Example: if img holds 520 bytes at 13 per row, the
		// header is "^GFB,520,520,13,".
		String gf = "^GFB,"

				+ byteCount +

				"," + byteCount +

				"," + byteWidth + ",";

		// These three requests must stay consecutive and in this order: position, ^GF header, then
		// the binary data the header announces.
		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(gf.getBytes(charset));
		requestQueue.addRequest(img);
	}
	
	/**This command prints a bitmap at the given position as a ^GF graphic field.*/
	public void printImage(Bitmap bitmap, int printX, int printY) throws IOException{			

		String fo = "^FO" + printX + "," + printY;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();

		int[][] img = imageLoader.getByteArray(bitmap);

		int byteCount = (img.length * img[0].length) / 8;

		int byteWidth = mConverter.getByteWidth(img.length);

		byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());

		byteCount = bimg.length;

		String gf = "^GFB,"

				+ byteCount +

				"," + byteCount +

				"," + byteWidth + ",";

		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(gf.getBytes(charset));
		requestQueue.addRequest(bimg);
	}	
	public void printPDFFile(String strPath, int x, int y, int iReduceWidth) throws IOException
	{
		Bitmap bm		= null;
		int nPaperCount = 0;

		File pdf_file = new File(strPath);
		// A path that does not exist is skipped silently: nothing is queued and no exception is
		// thrown.
		if (pdf_file.exists()) {
			pdf = ParcelFileDescriptor.open(pdf_file,
					ParcelFileDescriptor.MODE_READ_ONLY);

			renderer = new PdfRenderer(pdf);

			nPaperCount = renderer.getPageCount();
			for (int i = 0; i < nPaperCount; i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				// Renders at six times the page size before scaling down to iReduceWidth. Example:
				// a 612 x 792 page renders at 3672 x 4752.
				int reso_width = page.getWidth() * 6;
				int reso_height = page.getHeight() * 6;

				//if the rendered size is over BITMAP_MAX, it is scaled down.
				if (reso_height > BITMAP_MAX) {
					reso_width = (int)(((double)BITMAP_MAX / (double)reso_height) * (double)reso_width);
					reso_height = BITMAP_MAX;
				}

				if (reso_width > BITMAP_MAX) {
					reso_height = (int)(((double)BITMAP_MAX / (double)reso_width) * (double)reso_height);
					reso_width = BITMAP_MAX;
				}

				// Both bitmaps from the previous page are recycled before new ones are allocated.
				// printImage has already queued bytes rather than the bitmap, so the previous
				// page's output is unaffected.
				if (bm != null)
					bm.recycle();

				if (bitmap_resized != null)
					bitmap_resized.recycle();

				bm = Bitmap.createBitmap(reso_width, reso_height, Bitmap.Config.ARGB_8888);

				bm.eraseColor(Color.WHITE);

				page.render(bm, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

				// When iReduceWidth is 0 it is overwritten on the first page, so every later page
				// is scaled to the first page's width rather than its own. The width used is the
				// page width in points as PdfRenderer reports it.
				if(iReduceWidth==0) iReduceWidth = page.getWidth();

				ResizeImage(bm, iReduceWidth);

				// Multi-page framing: page 0 goes into the format the caller has open and is
				// closed with endPage(1). Middle pages each get their own ^XA and ^XZ. The last
				// page is opened but left open until the caller's endPage. A single page goes into
				// whatever format is open, with no ^XA or ^XZ added.
				if (nPaperCount > 1) {
					if (i == 0) {
						printImage(bitmap_resized, x, y);
						endPage(1);
					} else if (i == (nPaperCount - 1)) {
						startPage();
						printImage(bitmap_resized, x, y);
					} else {
						startPage();
						printImage(bitmap_resized, x, y);
						endPage(1);
					}
				} else {
					printImage(bitmap_resized, x, y);
				}

				page.close();
			}

			renderer.close();

			// After the loop bitmap_resized is recycled but still non-null. It is only read again
			// after ResizeImage has replaced it.
			if (bm != null) bm.recycle();
			if (bitmap_resized != null) bitmap_resized.recycle();

		}
	}

	public void printPDFFile(File file, int x, int y, int iReduceWidth) throws IOException
	{
		Bitmap bm		= null;
		int nPaperCount = 0;

		File pdf_file = file;
		if (pdf_file.exists()) {
			pdf = ParcelFileDescriptor.open(pdf_file,
					ParcelFileDescriptor.MODE_READ_ONLY);

			renderer = new PdfRenderer(pdf);

			nPaperCount = renderer.getPageCount();
			for (int i = 0; i < nPaperCount; i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				int reso_width = page.getWidth() * 6;
				int reso_height = page.getHeight() * 6;

				//if the rendered size is over BITMAP_MAX, it is scaled down.
				if (reso_height > BITMAP_MAX) {
					reso_width = (int)(((double)BITMAP_MAX / (double)reso_height) * (double)reso_width);
					reso_height = BITMAP_MAX;
				}

				if (reso_width > BITMAP_MAX) {
					reso_height = (int)(((double)BITMAP_MAX / (double)reso_width) * (double)reso_height);
					reso_width = BITMAP_MAX;
				}

				if (bm != null)
					bm.recycle();

				if (bitmap_resized != null)
					bitmap_resized.recycle();

				bm = Bitmap.createBitmap(reso_width, reso_height, Bitmap.Config.ARGB_8888);

				bm.eraseColor(Color.WHITE);

				page.render(bm, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

				// As in the path overload, a 0 here is replaced by the first page's width and kept
				// for all later pages.
				if(iReduceWidth==0) iReduceWidth = page.getWidth();

				ResizeImage(bm, iReduceWidth);

				// Same framing as the path overload: page 0 is closed, middle pages are opened and
				// closed, and the last page is left open.
				if (nPaperCount > 1) {
					if (i == 0) {
						printImage(bitmap_resized, x, y);
						endPage(1);
					} else if (i == (nPaperCount - 1)) {
						startPage();
						printImage(bitmap_resized, x, y);
					} else {
						startPage();
						printImage(bitmap_resized, x, y);
						endPage(1);
					}
				} else {
					printImage(bitmap_resized, x, y);
				}

				page.close();
			}

			renderer.close();

			if (bm != null) bm.recycle();
			if (bitmap_resized != null) bitmap_resized.recycle();

		}
	}

	public void ResizeImage(Bitmap bitmap, int width){
		int bitmap_width	= bitmap.getWidth();
		int bitmap_height 	= bitmap.getHeight();

		// The height keeps the aspect ratio and is truncated. Example: 1200 x 1600 scaled to width
		// 600 gives 600 x 800. A width of 0, or a height that truncates to 0 for a very wide
		// bitmap, makes createScaledBitmap throw IllegalArgumentException.
		bitmap_resized = Bitmap.createScaledBitmap(bitmap, width, (int)((double)width/bitmap_width * bitmap_height), true);
	}	
	
	//This is about Font : print alphabet with Android API
	private Bitmap SewooDrawText(String text, int width, int size, int justify) {
		// Renders the text black on a white RGB_565 bitmap that is exactly width pixels wide.
		// Longer text wraps, and the height grows with the number of lines.
		TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color.BLACK);

		mTextPaint.setTextSize(size);

		StaticLayout mTextLayout = null;

		// justify 0 is left, 1 is centred and 2 is opposite, which is right for left-to-right
		// text. Any other value leaves mTextLayout null, and getHeight then throws
		// NullPointerException.
		switch (justify) {
		case 0:
			mTextLayout = new StaticLayout(text, mTextPaint, width,
					Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
			break;
		case 1:
			mTextLayout = new StaticLayout(text, mTextPaint, width,
					Layout.Alignment.ALIGN_CENTER, 1, 0, false);

			break;
		case 2:
			mTextLayout = new StaticLayout(text, mTextPaint, width,
					Layout.Alignment.ALIGN_OPPOSITE, 1, 0, false);
			break;
		}
		Bitmap b;
		b = Bitmap.createBitmap(width, mTextLayout.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);

		// white background
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		c.drawPaint(paint);

		c.save();

		c.translate(0, 0);
		mTextLayout.draw(c);
		c.restore();

		return b;
	}

	//This is about Font : Input Typeface
	private Bitmap SewooDrawText(Typeface tf, String text, int width, int size,
			int justify) {
		TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color.BLACK);
		
		if(tf != null) {
			mTextPaint.setTypeface(tf);
		}

		mTextPaint.setTextSize(size);

		StaticLayout mTextLayout = null;

		switch (justify) {
		case 0:
			mTextLayout = new StaticLayout(text, mTextPaint, width,
					Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
			break;
		case 1:
			mTextLayout = new StaticLayout(text, mTextPaint, width,
					Layout.Alignment.ALIGN_CENTER, 1, 0, false);

			break;
		case 2:
			mTextLayout = new StaticLayout(text, mTextPaint, width,
					Layout.Alignment.ALIGN_OPPOSITE, 1, 0, false);
			break;
		}
		Bitmap b;
		b = Bitmap.createBitmap(width, mTextLayout.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		c.drawPaint(paint);

		c.save();

		c.translate(0, 0);
		mTextLayout.draw(c);
		c.restore();

		return b;
	}
   
	//This is about Font : Input Bold, Italic, Underline
	private Bitmap SewooDrawText(Typeface tf, boolean isBold, boolean isItalic, 
			boolean isUnderline, String text, int width, int size,
			int justify) {
		TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color.BLACK);

		if(tf != null) {
			mTextPaint.setTypeface(tf);
		}
		if(isBold == true) {
			mTextPaint.setFakeBoldText(true);
		} else {
			mTextPaint.setFakeBoldText(false);
		}
		if(isItalic == true) {
			// A -0.25 horizontal skew and setFakeBoldText give italic and bold without needing a
			// styled typeface.
			mTextPaint.setTextSkewX(-0.25f);
		} else {
			mTextPaint.setTextSkewX(0f);
		}
		if(isUnderline == true) {
			mTextPaint.setUnderlineText(true);
		} else {
			mTextPaint.setUnderlineText(false);
		}
		
		mTextPaint.setTextSize(size);

		StaticLayout mTextLayout = null;

		switch (justify) {
		case 0:
			mTextLayout = new StaticLayout(text, mTextPaint, width,
					Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
			break;
		case 1:
			mTextLayout = new StaticLayout(text, mTextPaint, width,
					Layout.Alignment.ALIGN_CENTER, 1, 0, false);

			break;
		case 2:
			mTextLayout = new StaticLayout(text, mTextPaint, width,
					Layout.Alignment.ALIGN_OPPOSITE, 1, 0, false);
			break;
		}
		Bitmap b;
		b = Bitmap.createBitmap(width, mTextLayout.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		c.drawPaint(paint);

		c.save();

		c.translate(0, 0);
		mTextLayout.draw(c);
		c.restore();

		return b;
	}
	
	private int absX, absY;

	/** Set X,Y first before printing a string with printAndroidFont */	
	public void setAndroidXY(int printX, int printY){
		// Kept and reused by every printAndroidFont overload without x and y until it is set
		// again.
		absX = printX;
		absY = printY;
	}
	
	//This is about Font : print alphabet with Android API
	public void printAndroidFont(String textString, int width, int size, int justify ) throws IOException{
		
		// The position comes from setAndroidXY, which is 0,0 until it is set, not from parameters.
		// The text is sent as a ^GF image, not in a printer font.
		Bitmap croppedBmp = SewooDrawText(textString, width, size, justify);

		String fo = "^FO" + absX + "," +  absY;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();

		int[][] img = imageLoader.getByteArray(croppedBmp);

		int byteCount = (img.length * img[0].length) / 8;

		int byteWidth = mConverter.getByteWidth(img.length);

		byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());

		byteCount = bimg.length;

		String gf = "^GFB,"

				+ byteCount +

				"," + byteCount +

				"," + byteWidth + ",";

		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(gf.getBytes(charset));
		requestQueue.addRequest(bimg);
	}
	
	//This is about Font : Input Typeface
	public void printAndroidFont(Typeface tf, String textString, int width, int size, int justify) throws IOException{

		Bitmap croppedBmp = SewooDrawText(tf, textString, width, size, justify);

		String fo = "^FO" + absX + "," +  absY;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();

		int[][] img = imageLoader.getByteArray(croppedBmp);

		int byteCount = (img.length * img[0].length) / 8;

		int byteWidth = mConverter.getByteWidth(img.length);

		byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());

		byteCount = bimg.length;

		String gf = "^GFB," + byteCount + "," + byteCount + "," + byteWidth + ",";

		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(gf.getBytes(charset));
		requestQueue.addRequest(bimg);
	}

	//This is about Font : Input Bold
	public void printAndroidFont(Typeface tf, boolean isBold, String textString, int width, int size,
			int justify) throws IOException{

		Bitmap croppedBmp = SewooDrawText(tf, isBold, false, false, textString, width, size, justify);

		String fo = "^FO" + absX + "," +  absY;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();

		int[][] img = imageLoader.getByteArray(croppedBmp);

		int byteCount = (img.length * img[0].length) / 8;

		int byteWidth = mConverter.getByteWidth(img.length);

		byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());

		byteCount = bimg.length;

		String gf = "^GFB," + byteCount + "," + byteCount + "," + byteWidth + ",";

		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(gf.getBytes(charset));
		requestQueue.addRequest(bimg);
	}

	//This is about Font : Input Bold, Italic
	public void printAndroidFont(Typeface tf, boolean isBold, boolean isItalic, String textString, int width,
			int size, int justify) throws IOException{

		Bitmap croppedBmp = SewooDrawText(tf, isBold, isItalic, false, textString, width, size, justify);

		String fo = "^FO" + absX + "," +  absY;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();

		int[][] img = imageLoader.getByteArray(croppedBmp);

		int byteCount = (img.length * img[0].length) / 8;

		int byteWidth = mConverter.getByteWidth(img.length);

		byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());

		byteCount = bimg.length;

		String gf = "^GFB," + byteCount + "," + byteCount + "," + byteWidth + ",";

		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(gf.getBytes(charset));
		requestQueue.addRequest(bimg);
	}

	//This is about Font : Input Bold, Italic, Underline
	public void printAndroidFont(Typeface tf, boolean isBold, boolean isItalic, boolean isUnderline, 
			String textString, int width, int size, int justify) throws IOException{

		Bitmap croppedBmp = SewooDrawText(tf, isBold, isItalic, isUnderline, textString, width, size, justify);

		String fo = "^FO" + absX + "," +  absY;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();

		int[][] img = imageLoader.getByteArray(croppedBmp);

		int byteCount = (img.length * img[0].length) / 8;

		int byteWidth = mConverter.getByteWidth(img.length);

		byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());

		byteCount = bimg.length;

		String gf = "^GFB,"

				+ byteCount +

				"," + byteCount +

				"," + byteWidth + ",";

		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(gf.getBytes(charset));
		requestQueue.addRequest(bimg);
	}
	
	//This auto resizes the bitmap width to the text width
	private Bitmap SewooDrawText(String text, int width, int size) {
		// The width parameter is not used here; the bitmap is exactly as wide as the rounded text
		// width, and the calling printAndroidFont compares the result against width.
		TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(size);
		
		float fStringWidth = mTextPaint.measureText (text);
		// The width is rounded up to whole bytes of 8 dots: a measured 101.5 gives 12 with
		// remainder 5.5, which becomes 13, or 104 dots. A fraction under one dot rounds up too:
		// 96.4 gives 104. Empty text measures 0, and createBitmap
		// then throws IllegalArgumentException.
		int iBitmapWidth = (int) (fStringWidth / 8f);
		float iRemainder = fStringWidth % 8f;

		if (iRemainder > 0) iBitmapWidth++;	//round the bitmap width up to a multiple of 8 dots
		
		int totalWidthBytes =  iBitmapWidth * 8;
		
		StaticLayout mTextLayout = null;

		mTextLayout = new StaticLayout(text, mTextPaint, totalWidthBytes,
				Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		Bitmap b;
		b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		c.drawPaint(paint);

		c.save();

		c.translate(0, 0);
		mTextLayout.draw(c);
		c.restore();

		return b;
	}
	  
	//Input Typeface //This auto resizes the bitmap width to the text width
	private Bitmap SewooDrawText(Typeface tf, String text, int width, int size
			) {
		TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color.BLACK);

		if(tf != null)
		{
			mTextPaint.setTypeface(tf);
		}
		mTextPaint.setTextSize(size);

		StaticLayout mTextLayout = null;

		float fStringWidth = mTextPaint.measureText (text);
		int iBitmapWidth = (int) (fStringWidth / 8f);
		float iRemainder = fStringWidth % 8f;

		if (iRemainder > 0) iBitmapWidth++;	//round the bitmap width up to a multiple of 8 dots

		int totalWidthBytes =  iBitmapWidth * 8;

		mTextLayout = new StaticLayout(text, mTextPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		Bitmap b;
		b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		c.drawPaint(paint);

		c.save();

		c.translate(0, 0);
		mTextLayout.draw(c);
		c.restore();

		return b;
	}

	//Input Bold, Italic, Underline //This auto resizes the bitmap width to the text width
	private Bitmap SewooDrawText(Typeface tf, boolean isBold, boolean isItalic, 
			boolean isUnderline, String text, int width, int size) {
		
		TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color.BLACK);

		if(tf != null)
		{
			mTextPaint.setTypeface(tf);
		}
		if(isBold == true)
		{
			mTextPaint.setFakeBoldText(true);
		}
		else
		{
			mTextPaint.setFakeBoldText(false);
		}
		if(isItalic == true)
		{
			mTextPaint.setTextSkewX(-0.25f);
		}
		else
		{
			mTextPaint.setTextSkewX(0f);
		}

		if(isUnderline == true)
		{
			mTextPaint.setUnderlineText(true);
		}
		else
		{
			mTextPaint.setUnderlineText(false);
		}
		mTextPaint.setTextSize(size);

		float fStringWidth = mTextPaint.measureText (text);
		int iBitmapWidth = (int) (fStringWidth / 8f);
		float iRemainder = fStringWidth % 8f;

		if (iRemainder > 0) iBitmapWidth++;	//round the bitmap width up to a multiple of 8 dots

		int totalWidthBytes =  iBitmapWidth * 8;

		StaticLayout mTextLayout = null;

		mTextLayout = new StaticLayout(text, mTextPaint, totalWidthBytes,
				Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

		Bitmap b;
		b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		c.drawPaint(paint);

		c.save();

		c.translate(0, 0);
		mTextLayout.draw(c);
		c.restore();

		return b;
	}

	//This auto resizes the bitmap width to the text width
	public int  printAndroidFont(int printX, int printY, String textString, int width, int size ) throws IOException{

		Bitmap croppedBmp = SewooDrawText(textString, width, size );

		String fo = "^FO" + printX + "," +  printY;
		
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int[][] img = imageLoader.getByteArray(croppedBmp);

		//If the text width is greater than the print area width returns -1 
		int totalWidthBytes =  mConverter.getByteWidth(img.length) * 8 ;
		// Returns -1 before anything is queued, so text that is too wide leaves the label
		// unchanged.
		if(totalWidthBytes > width) 
			return -1;
				
		int byteCount = (img.length * img[0].length) / 8;
		int byteWidth = mConverter.getByteWidth(img.length);
		byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
		byteCount = bimg.length;

		String gf = "^GFB,"
				+ byteCount + "," + byteCount+ "," + byteWidth + ",";

		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(gf.getBytes(charset));
		requestQueue.addRequest(bimg);
		
		return 0;
	}

	//Input Typeface //This auto resizes the bitmap width to the text width
	public int printAndroidFont(int printX, int printY, Typeface tf, String textString, int width, int size) throws IOException{

		Bitmap croppedBmp = SewooDrawText(tf, textString, width, size);

		String fo = "^FO" + printX + "," +  printY;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int[][] img = imageLoader.getByteArray(croppedBmp);
	
		//If the text width is greater than the print area width returns -1 
		int totalWidthBytes =  mConverter.getByteWidth(img.length) * 8 ;
		// Same check as above: nothing is queued when the rounded text width exceeds width.
		if(totalWidthBytes > width) 
			return -1;

		int byteCount = (img.length * img[0].length) / 8;
		int byteWidth = mConverter.getByteWidth(img.length);
		byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
		byteCount = bimg.length;
		
		String gf = "^GFB,"
				+ byteCount + "," + byteCount+ "," + byteWidth + ",";

		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(gf.getBytes(charset));
		requestQueue.addRequest(bimg);
		
		return 0;
	}

	//Input Bold //This auto resizes the bitmap width to the text width
	public int printAndroidFont(int printX, int printY, Typeface tf, boolean isBold, String textString, int width, int size) throws IOException{

		Bitmap croppedBmp = SewooDrawText(tf, isBold, false, false, textString, width, size);

		String fo = "^FO" + printX + "," + printY;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int[][] img = imageLoader.getByteArray(croppedBmp);
		
		//If the text width is greater than the print area width returns -1 
		int totalWidthBytes =  mConverter.getByteWidth(img.length) * 8 ;
		if(totalWidthBytes > width) 
			return -1;
		
		int byteCount = (img.length * img[0].length) / 8;
		int byteWidth = mConverter.getByteWidth(img.length);
		byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
		byteCount = bimg.length;

		String gf = "^GFB,"
				+ byteCount + "," + byteCount + "," + byteWidth + ",";

		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(gf.getBytes(charset));
		requestQueue.addRequest(bimg);
		
		return 0;
	}

	//Input Bold, Italic //This auto resizes the bitmap width to the text width
	public int printAndroidFont(int printX, int printY, Typeface tf, boolean isBold, boolean isItalic, 
			String textString, int width, int size) throws IOException{

		Bitmap croppedBmp = SewooDrawText(tf, isBold, isItalic, false, textString, width, size);

		String fo = "^FO" + printX + "," + printY;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int[][] img = imageLoader.getByteArray(croppedBmp);
		
		//If the text width is greater than the print area width returns -1 
		int totalWidthBytes =  mConverter.getByteWidth(img.length) * 8 ;
		if(totalWidthBytes > width) 
			return -1;
		
		int byteCount = (img.length * img[0].length) / 8;
		int byteWidth = mConverter.getByteWidth(img.length);
		byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
		byteCount = bimg.length;

		String gf = "^GFB,"
				+ byteCount + "," + byteCount + "," + byteWidth + ",";
		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(gf.getBytes(charset));
		requestQueue.addRequest(bimg);
		
		return 0;
	}

	//Input Bold, Italic, Underline //This auto resizes the bitmap width to the text width
	public int printAndroidFont(int printX, int printY, Typeface tf, boolean isBold, boolean isItalic, boolean isUnderline, 
			String textString, int width, int size) throws IOException{

		Bitmap croppedBmp = SewooDrawText(tf, isBold, isItalic, isUnderline, textString, width, size);

		String fo = "^FO" + printX + "," + printY;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int[][] img = imageLoader.getByteArray(croppedBmp);

		//If the text width is greater than the print area width returns -1 
		int totalWidthBytes =  mConverter.getByteWidth(img.length) * 8 ;
		if(totalWidthBytes > width) 
			return -1;
		
		int byteCount = (img.length * img[0].length) / 8;
		int byteWidth = mConverter.getByteWidth(img.length);
		byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());

		byteCount = bimg.length;

		String gf = "^GFB,"

				+ byteCount +

				"," + byteCount +

				"," + byteWidth + ",";

		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(gf.getBytes(charset));
		requestQueue.addRequest(bimg);
		
		return 0;
	}
	
	/**This command can be used to draw a diagonal line of a uniform thickness.
	 * @param printX print page position X (unit : pixel)
	 * @param printY print page position Y (unit : pixel)
	 * @param width Width of box(unit : pixel)
	 * @param height Height of box(unit : pixel)
	 * @param thickness Thickness of border(unit : pixel)
	 * @param lineColor black(B) or White(W)
	 * @param orientation Direction (R, L)
	 */
	public void printDiagonalLine(int printX, int printY, int width, int height, int thickness, char lineColor, char orientation ) {

		// Each shape is queued as ^FO followed by the shape command, in two requests.
		String draw = "^GD" + width + "," + height +"," + thickness + "," +lineColor + "," +  orientation;

		requestQueue.addRequest( ("^FO"+ printX +"," + printY).getBytes());
		requestQueue.addRequest(draw.getBytes());
	}
	
	/**This command is used to draw rounded circle   .
	 * @param printX print page position X (unit : pixel)
	 * @param printY print page position Y (unit : pixel)
	 * @param circleDiameter  Circle diameter (  3 ~ 4095 )
	 * @param thickness border of thickness (  1 ~  4095 )
	 * @param lineColor black(B) or White(W)
	 */
	public void printCircle(int printX, int printY, int circleDiameter,int thickness , char lineColor ) {
		String draw = "^GC" + circleDiameter + "," + thickness +"," + lineColor;

		requestQueue.addRequest((("^FO"+ printX +"," + printY).getBytes()));
		requestQueue.addRequest(draw.getBytes());
	}
	/**This command is used to draw a rounded ellipse
	 * @param printX  print page position X (unit : pixel)
	 * @param printY  print page position Y (unit : pixel)
	 * @param width  Width of box(unit : pixel)
	 * @param height Height of box(unit : pixel)
	 * @param thickness Thickness of border(unit : pixel)
	 * @param lineColor  black(B) or White(W)
	 */
	public void printEllipse(int printX, int printY, int width, int height, int thickness, char lineColor ) {

		String draw = "^GE" + width + "," + height +"," + thickness + "," + lineColor;

		requestQueue.addRequest((("^FO"+ printX +"," + printY).getBytes()));
		requestQueue.addRequest(draw.getBytes());
	}
	
	/**This command is used to draw boxes with square corners and user-specified wall thickness and size.
	 * @param printX print page position X (unit : pixel)
	 * @param printY print page position Y (unit : pixel)
	 * @param width  Width of box(unit : pixel)
	 * @param height Height of box (unit : pixel) .
	 * @param thickness Thickness of border (unit : pixel)
	 * @param lineColor black(B) or White(W)
	 * @param rounding   ( 0 = square corner: 8 = max rounding corner)
	 */
	public void printRectangle(int printX, int printY, int width, int height, int thickness, char lineColor , int rounding ) {

		// Example: printRectangle(10, 20, 200, 100, 3, 'B', 0) queues "^FO10,20" and then
		// "^GB200,100,3,B,0".
		String draw = "^GB" + width + "," + height +"," + thickness + "," + lineColor + "," +  rounding  ;

		requestQueue.addRequest((("^FO"+ printX +"," + printY).getBytes()));
		requestQueue.addRequest(draw.getBytes());
	}
	
	
public void printPDF417(int printX, int printY, char orientation,  int segments, int numOfcol, int numOfrow, char truncate, String str ) throws UnsupportedEncodingException {
		
		ArrayList<String> barcodeProp = new ArrayList<String>();

		barcodeProp.add(String.valueOf(orientation));			//B or R or  L .. default : N
		// The empty entry gives two commas in a row, leaving the ^B7 row height to the printer
		// default. Example: (0, 0, 'N', 5, 10, 20, 'N', "x") gives "^B7N,,5,10,20,N".
		barcodeProp.add( "" );											//left empty
		barcodeProp.add( Integer.toString(segments) );					//Security level
		barcodeProp.add( Integer.toString(numOfcol));					//# of data cols
		barcodeProp.add( Integer.toString(numOfrow));					//# of rows
		barcodeProp.add( String.valueOf(truncate));			//truncation   Y or N
				
		printBarcode("^B7" , barcodeProp, printX, printY,  str);	
	}
	
	/**This command prints a QR code.
	 * @param printX  print page position X (unit : pixel)
	 * @param printY  print page position Y (unit : pixel)
	 * @param model  Specify the type of QR Code( 1= Original QR code 2 = Enhanced QR code
	 * @param magfactor  module size
	 * @param ECL  error correction level: L : 7% restoration  M : 15% restoration Q : 25% restoration H : 30% restoration
	 * @param str  (stored data)
	 * @throws UnsupportedEncodingException
	 */
	public void printQRCode(int printX, int printY, int model, int magfactor, char ECL, String str) throws UnsupportedEncodingException {
	    
		ArrayList<String> barcodeProp = new ArrayList<String>();
		
		barcodeProp.add("N");			//	Orientation
		barcodeProp.add( Integer.toString(model));		//	Specify the type of QR Code( 1= Original QR code 2 = Enhanced QR code
		barcodeProp.add( Integer.toString(magfactor));		// Specifies the horizontal and vertical size
		barcodeProp.add( String.valueOf(ECL) );// Specify the level of error correction
				
		printBarcode("^BQ" , barcodeProp, printX, printY, str);
	}
	
/**This command is used to print the data matrix by ECC 200 Specification .
 * @param printX   print page position X (unit : pixel)
 * @param printY   print page position Y (unit : pixel)
 * @param orientation Specifies the data matrix print orientation
 * @param quality  Specifies the require level of error correction
 * @param columns specifies the number of columns in the symbol
 * @param rows  specifies the number of rows in the symbol
 * @param str   stored data
 * @throws UnsupportedEncodingException
 */
	public void printDataMatrix(int printX, int printY, char orientation, int quality , int columns, int rows, String str) throws UnsupportedEncodingException {

			
			ArrayList<String> barcodeProp = new ArrayList<String>();

			// The order is orientation, an empty module height left to the printer, quality,
			// columns and rows. Example: orientation 'N', quality 200, 10 columns and 10 rows give
			// "^BXN,,200,10,10".
			barcodeProp.add(String.valueOf(orientation));		//orientation
			barcodeProp.add( "" );										//module height
			barcodeProp.add( Integer.toString(quality) );				//level
			barcodeProp.add( Integer.toString(columns));				//columns		
			barcodeProp.add( Integer.toString(rows));					//rows
					
			printBarcode("^BX" , barcodeProp, printX, printY, str);		
	}
	
	/**This command is used to print the data matrix by ECC 200 Specification .
	 * @param printX   print page position X (unit : pixel)
	 * @param printY   print page position Y (unit : pixel)
	 * @param orientation Specifies the data matrix print orientation
	 * @param quality  Specifies the require level of error correction
	 * @param cellSize specifies the number of columns in the symbol
	 * @param str   stored data
	 * @throws UnsupportedEncodingException
	 */ 
	public void printDataMatrix(int printX, int printY, char orientation, int quality,  int cellSize,  String str) throws UnsupportedEncodingException {
		ArrayList<String> barcodeProp = new ArrayList<String>(); 
		barcodeProp.add(String.valueOf(orientation));		//orientation
		barcodeProp.add( Integer.toString(cellSize));				//columns		
		barcodeProp.add( Integer.toString(quality) );				//level
		printBarcode("^BX" , barcodeProp, printX, printY, str);		
	}

	public int		getEmulation() {
		byte[] status = new byte[8];

		byte[] checkCMD = { 0x1C, 0x45, 0x43 };
		requestQueue.addRequest(checkCMD);
		try {
			// The read starts 100 ms after the request is queued and fills at most 8 bytes.
			Thread.sleep(100);
			int rin = readByteData(status);
			// Returns the last byte read, signed, so values from 0x80 up come back negative. A
			// read of 0 bytes indexes status[-1]; that exception, like one from a negative count,
			// is caught and -1 is returned.
			return status[rin-1];
		}	catch (Exception e) {
			return -1;
		}
	}
	public int		getModel()	{
		byte[] ESCv = { 0x1B, 0x76 };
		byte[] szRep = new byte[256];

		requestQueue.addRequest( ESCv );	//Check the model name
		try	{
			Thread.sleep(100);
			int iLen = readByteData(szRep);
			if( iLen <= 0 )
				return -1;
			// The reply is decoded with the platform default charset.
			String strModel = new String(szRep, 0, iLen);
			// Returns 1 or 2 for the two model substrings tested here, 0 for any other non-empty
			// reply, and -1 for no reply or an exception.
			if( strModel.indexOf("LK-B30") != -1 ) {
				return ZPLConst.LK_BXX_MODEL;	// B30
			}
			else if (strModel.indexOf("LK-P") != -1) {
				return ZPLConst.LK_PXX_MODEL;	// P
			}
			return 0;	// other models
		}
		catch (Exception e) {
			return -1;
		}
	}
	
	public void		directCommand(String str) throws UnsupportedEncodingException {
		// Sent exactly as given, encoded with charset, with no framing and no change to startXA.
		requestQueue.addRequest(str.getBytes(charset));
	}

	public int readData(byte[] buffer) throws IOException, InterruptedException {
		return readByteData(buffer);
	}

	/**This command prints an image file at the given position as a ^GF graphic field.
	*/
	public void printBitmap(String filename, int printX, int printY)
			throws IOException {

		// Produces the same output as printImage with a file name.
		String fo = "^FO" + printX + "," + printY;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter converter = new MobileImageConverter();

		int[][] tpix = imageLoader.imageLoad(filename);

		int byteCount = (tpix.length * tpix[0].length) / 8;

		int byteWidth = converter.getByteWidth(tpix.length);

		byte[] img = converter.convertBitImage(tpix, imageLoader.getThresHoldValue());

		byteCount = img.length;

		String gf = "^GFB,"

				+ byteCount +

				"," + byteCount +

				"," + byteWidth + ",";

		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(gf.getBytes(charset));
		requestQueue.addRequest(img);
	}

	//for android
	public void printBitmap(Bitmap bitmap, int printX, int printY)
			throws IOException {

		String fo = "^FO" + printX + "," + printY;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();

		int[][] img = imageLoader.getByteArray(bitmap);

		int byteCount = (img.length * img[0].length) / 8;

		int byteWidth = mConverter.getByteWidth(img.length);

		byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());

		byteCount = bimg.length;

		String gf = "^GFB,"

				+ byteCount +

				"," + byteCount +

				"," + byteWidth + ",";

		requestQueue.addRequest(fo.getBytes(charset));
		requestQueue.addRequest(gf.getBytes(charset));
		requestQueue.addRequest(bimg);

	}

	//Hex digit of the upper or lower nibble of a byte
	private char uplow(byte c, boolean upper)	{

		char rval = 0;
		int d = c;

		// A byte is signed in Java, so adding 256 maps -128..-1 to 128..255 before the nibble
		// split. Example: (byte)0xA7 is -89, which becomes 167, giving upper 10 ('A') and lower 7
		// ('7').
		if (d < 0)
			d += 256;
		if (upper)
			d = d / 16;
		else
			d = d % 16;

		if (d > 9) {
			switch (d) {

			case 10:
				rval = 'A';
				break;
			case 11:
				rval = 'B';
				break;
			case 12:
				rval = 'C';
				break;
			case 13:
				rval = 'D';
				break;
			case 14:
				rval = 'E';
				break;
			case 15:
				rval = 'F';
				break;
			}
		} else
			rval = (char) (d + 0x30);

		return rval;
	}
		
	/**
	 * Produces two uppercase hex characters for each of the first len bytes; {0x0F, (byte)0xA7}
	 * gives "0FA7". len must not exceed source.length.
	 */
	private String getHexString(byte[] source, int len) {

		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < len; i++) {
			buffer.append(uplow(source[i], true));
			buffer.append(uplow(source[i], false));
		}

		return buffer.toString();
	}
	
	private String hexData;
	
	/**
	 * Builds the same ~DG command as downloadGraphic, header and hex in one string, and returns it
	 * without queuing anything. hexData keeps the last hex payload.
	 */
	public String downloadGraphicCMD(String filename, String name) throws IOException {
		
		int byteCount;
		int byteWidth;
		String szName = "";
		
		if (name.length()>8) szName = name.substring(0, 8);
		else szName = name;
		
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter converter = new MobileImageConverter();

		int[][] tpix = imageLoader.imageLoad(filename);

		byteCount = (tpix.length * tpix[0].length) / 8;

		byteWidth = converter.getByteWidth(tpix.length);

		byte[] img = converter.convertBitImage(tpix, imageLoader.getThresHoldValue());

		byteCount = img.length;
		
		hexData = getHexString(img, img.length);
		
		String dge = "~DGE:"

				+ szName +

				".GRF,"

				+ byteCount +

				"," 

				+ byteWidth + ",";

		dge += (hexData);
		
		return dge;
	}
	
	/**
	 * Returns the string printGraphic would queue, without queuing it. widthAdjust and
	 * heightAdjust are the ^XG magnification factors.
	 */
	public String printGraphicCMD(String name, int printX, int printY, int widthAdjust,
			int heightAdjust) throws IOException {
		
		String szName = "";
		if (name.length()>8) szName = name.substring(0, 8);
		else szName = name;
		
		String xge = "^FO"
				+ printX + "," + printY
				+ "^XGE:"
				+ szName + ".GRF,"
				+ widthAdjust + "," + heightAdjust;
		
		return xge;
	}
	
	/**
	 * Returns the same string deleteGraphic queues, without queuing it.
	 */
	public String deleteGraphicCMD(String name) throws IOException {
		
		String szName = "";
		if (name.length()>8) szName = name.substring(0, 8);
		else szName = name;
		
		String ide = "^XA"
				+ "^IDE:"
				+ szName + ".GRF"
				+ "^FS^XZ";
		
		return ide;
	}
	
	/**This command downloads an image file to the printer memory as NAME.GRF (name cut to 8 characters).
	*/
	public void downloadGraphic(String filename, String name) throws IOException {
		
		int byteCount;
		int byteWidth;
		String szName = "";
		
		// Names longer than 8 characters are cut to 8, so "LOGO_BIG1" and "LOGO_BIG2" both map to
		// LOGO_BIG.GRF. A null name throws NullPointerException.
		if (name.length()>8) szName = name.substring(0, 8);
		else szName = name;
		
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter converter = new MobileImageConverter();

		int[][] tpix = imageLoader.imageLoad(filename);

		byteCount = (tpix.length * tpix[0].length) / 8;

		byteWidth = converter.getByteWidth(tpix.length);

		byte[] img = converter.convertBitImage(tpix, imageLoader.getThresHoldValue());

		byteCount = img.length;

		// ~DG takes ASCII hex, so byteCount is the image size in bytes while the hex text queued
		// after it is twice as long. Example: name "LOGO" and 520 bytes at 13 per row give
		// "~DGE:LOGO.GRF,520,13," followed by 1040 hex characters.
		String dge = "~DGE:"

				+ szName +

				".GRF,"

				+ byteCount +

				"," 
				
				+ byteWidth + ",";

		requestQueue.addRequest(dge.getBytes(charset));
		
		hexData = getHexString(img, img.length);
		
		requestQueue.addRequest(hexData.getBytes(charset));
		
	}	
		
	/**This command downloads a bitmap to the printer memory as NAME.GRF (name cut to 8 characters).
	 * @param bitmap image to download
	 * @param name download image name
	 */
	public void downloadGraphic(Bitmap bitmap, String name) throws IOException{
		
			int byteCount;
			int byteWidth;
			String szName = "";
			
			if (name.length()>8) szName = name.substring(0, 8);
			else szName = name;

			ImageLoader imageLoader = new ImageLoader();
			MobileImageConverter mConverter = new MobileImageConverter();

			int[][] img = imageLoader.getByteArray(bitmap);

			byteCount = (img.length * img[0].length) / 8;

			byteWidth = mConverter.getByteWidth(img.length);

			byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());

			byteCount = bimg.length;

			String dge = "~DGE:"

					+ szName +

					".GRF,"

					+ byteCount +

					"," 
					
					+ byteWidth + ",";

			requestQueue.addRequest(dge.getBytes(charset));
			
			hexData = getHexString(bimg, bimg.length);
			
			requestQueue.addRequest(hexData.getBytes(charset));
				
	}

	/**
	 * This command is to print a downloaded graphic image, only can be used together with downloadGraphic method
	 * @param name 	print image name downloaded from downloadGraphic method
	 * @param printX 	image print position X
	 * @param printY 	image print position Y
	 * @param widthAdjust 	print width adjustment
	 * @param heightAdjust 	print height adjustment
	 * @throws IOException
	 */
	public void printGraphic(String name, int printX, int printY, int widthAdjust,
			int heightAdjust) throws IOException {
		
		String szName = "";
		if (name.length()>8) szName = name.substring(0, 8);
		else szName = name;
		
		String xge;

		// Example: ("LOGO", 10, 20, 1, 1) gives "^FO10,20^XGE:LOGO.GRF,1,1". The name resolves to
		// the stored graphic only after the same 8-character cut used by downloadGraphic.
		xge = "^FO"

				+ printX + "," + printY

				+ "^XGE:"

				+ szName + ".GRF,"

				+ widthAdjust + "," + heightAdjust;

		requestQueue.addRequest(xge.getBytes(charset));

	}

	/**This command is to delete the downloaded graphic image stored in the printer memory
	 * @param name 	delete image name
	 * @throws IOException
	 */
	public void deleteGraphic(String name) throws IOException {
		
		String szName = "";
		if (name.length()>8) szName = name.substring(0, 8);
		else szName = name;
		
		// This command carries its own ^XA and ^XZ and does not touch startXA.
		String xge = "^XA"

				+ "^IDE:"

				+ szName + ".GRF"
				
				+  "^FS^XZ";

		requestQueue.addRequest(xge.getBytes(charset));

	}

	/** to enable the automatic status feedback (ASB) mode
	*/
	public void asbEnable() {

		byte[] asbCMD = { 0x1B, 0x47, 0x41, 0x53, 0x42 };

		// Queued as is, regardless of startXA.
		requestQueue.addRequest(asbCMD);
	}

	/**This command is to print variable field data defined by lines and spacing between lines to form a text block.
	 * @param font Device font
	 * @param orientationAngle Print orientation (N, R, I, B)
	 * @param height Font height
	 * @param width Font width
	 * @param x Print page position X (unit : pixel)
	 * @param y Print page position Y(unit : pixel)
	 * @param widthDots block width (unit : pixel)
	 * @param line	max number of lines in the block
	 * @param lineSpace line spacing
	 * @param data stored data 
	 * @throws UnsupportedEncodingException
	 */	
	public void printMultiLine(char font, char orientationAngle, int height, int width, int x, int y, int widthDots, int line, int lineSpace, String data) throws UnsupportedEncodingException {

		// ^FB is queued before the field and ahead of any ^FH that printTextFormat adds. Example:
		// (400, 3, 0) gives "^FB400,3,0,", with justification left to the printer default.
		String FB = "^FB" + widthDots		// block width
						+ ","  + line 		// max number of lines in the block
						+ "," + lineSpace	// line spacing
						+",";					// justification left empty
			
		requestQueue.addRequest(FB.getBytes(charset));
			
		printTextFormat(font, orientationAngle, height, width, x, y, data, null, null);	
	}
	
	/**
	 * Sends ^FH so that the following field data may contain hexadecimal escapes (_7e, _5e, _5f); used by printTextFormat.
	 * @throws UnsupportedEncodingException
	 */	
	private void setHexadecimalMode() throws UnsupportedEncodingException	{

		String FH = "^FH";
			
		requestQueue.addRequest(FH.getBytes(charset));	
	}
	
	public void printPDFFile(ParcelFileDescriptor fd_PDF, int x, int y, int iReduceWidth) throws IOException
	{
		Bitmap bm		= null;
		int nPaperCount = 0;

		// A null descriptor is ignored and nothing is queued. Scaling and page framing match the
		// path overload, and the pdf field is not set.
		if (fd_PDF != null) {
			renderer = new PdfRenderer(fd_PDF);

			nPaperCount = renderer.getPageCount();
			for (int i = 0; i < nPaperCount; i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				int reso_width = page.getWidth() * 6;
				int reso_height = page.getHeight() * 6;

				//if the rendered size is over BITMAP_MAX, it is scaled down.
				if (reso_height > BITMAP_MAX) {
					reso_width = (int)(((double)BITMAP_MAX / (double)reso_height) * (double)reso_width);
					reso_height = BITMAP_MAX;
				}

				if (reso_width > BITMAP_MAX) {
					reso_height = (int)(((double)BITMAP_MAX / (double)reso_width) * (double)reso_height);
					reso_width = BITMAP_MAX;
				}

				if (bm != null)
					bm.recycle();

				if (bitmap_resized != null)
					bitmap_resized.recycle();

				bm = Bitmap.createBitmap(reso_width, reso_height, Bitmap.Config.ARGB_8888);

				bm.eraseColor(Color.WHITE);

				page.render(bm, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

				if(iReduceWidth==0) iReduceWidth = page.getWidth();

				ResizeImage(bm, iReduceWidth);

				// Same page framing as the path overload; the last of several pages is left open
				// for the caller's endPage.
				if (nPaperCount > 1) {
					if (i == 0) {
						printImage(bitmap_resized, x, y);
						endPage(1);
					} else if (i == (nPaperCount - 1)) {
						startPage();
						printImage(bitmap_resized, x, y);
					} else {
						startPage();
						printImage(bitmap_resized, x, y);
						endPage(1);
					}
				} else {
					printImage(bitmap_resized, x, y);
				}

				page.close();
			}

			renderer.close();

			if (bm != null) bm.recycle();
			if (bitmap_resized != null) bitmap_resized.recycle();

		}
	}
}
