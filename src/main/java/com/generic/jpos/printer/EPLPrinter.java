/*
 * Builds EPL label commands as text in a StringBuffer and hands them to a RequestQueue, encoded
 * with the chosen charset. Most drawing methods append one command line and flush the buffer at
 * once, so commands are queued in call order. Images and Android-rendered text pass through
 * ImageLoader and MobileImageConverter and become a GW graphic, with the raw bits sent after the
 * header in chunks. Status methods queue a fixed query, then read the reply through readByteData,
 * which picks a reader based on the connection. The usual order is setupPrinter, then drawing
 * calls, then endPage; printerCheck reads the copy count that setupPrinter and endPage store in
 * nEndPage.
 */
package com.generic.jpos.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.generic.jpos.command.EPLConst;
import com.generic.jpos.image.ImageLoader;
import com.generic.jpos.image.MobileImageConverter;
import com.generic.jpos.request.BlockingReadStatus;
import com.generic.jpos.request.RequestQueue;
import com.generic.jpos.request.TimeOutChecker;
import com.generic.port.android.DeviceConnection;
import com.generic.port.android.USBPortConnection;
import com.generic.port.android.WiFiPortConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class EPLPrinter {

    /**
     * Used by the constructors that take no charset; every command string is encoded with charSet
     * through String.getBytes.
     */
    private static final String defaultCharset = "ISO-8859-1";
    
    // stringbuffer for printer command
    private StringBuffer stringBuffer;	

    // Request queue
    private RequestQueue requestQueue;
   
    // charset
    private String charSet;
   
    /**
     * Scratch holder for the value under test in setupPrinter; each check overwrites it, so it
     * carries nothing between calls.
     */
    private int lval;
    /**
     * Lower bound for the offset check in setupPrinter, set on every call from the media type;
     * SearchNextAi has its own local of the same name.
     */
    private int iMin;                   // minimum value
    private final String TAG = "EPLChecker";
    /**
     * Last status nibble seen by printerResults; when a read returns no bytes, it keeps its
     * previous value.
     */
    private int statusVal;
    private DeviceConnection connection;
    /**
     * Passed to BlockingReadStatus when there is no connection, and to setDevTimeout for a USB
     * connection; WiFi reads do not use it.
     */
    private int blockingTimeout = 2000;
    
    /**
     * Supplies the AI table (AI strings, their lengths and their data lengths) that printGS1 and
     * SearchNextAi walk.
     */
    private GS1Command gs1cmd;
    
    private final static String CRLF = "\r\n";
    
    private final static String COMMA = ",";

    /**
     * Replaces the buffer with a new empty one rather than emptying it in place.
     */
    private void clearBuffer() {
        stringBuffer = new StringBuffer();
    }
  
    private StringBuffer getBuffer() {
        return stringBuffer;
    }
   
    /**
     * Ends a command line: each EPL command here is one line terminated by CR LF.
     */
    private void addTokenLast(String token) {
        stringBuffer.append(token);
        stringBuffer.append(CRLF);
    }
    
    private void addTokenLast(int token) {
        stringBuffer.append(token);
        stringBuffer.append(CRLF);
    }
    
    /**
     * Appends one field and the comma that separates it from the next; the final field of a line
     * goes through addTokenLast so the line ends in CR LF.
     */
    private void addTokenComma(String token) {
        stringBuffer.append(token);
        stringBuffer.append(COMMA);
    }
    
    private void addTokenComma(int token) {
        stringBuffer.append(token);
        stringBuffer.append(COMMA);
    }
    
    private void addTokenString(String token) {
       stringBuffer.append(token);
    }
    
    /**
     * Copy count from the last endPage call, reset to 1 by setupPrinter. printerCheck polls until
     * printing finishes only when this is above 1.
     */
    private int nEndPage=1;

    public EPLPrinter() {
        this(defaultCharset);
    }

    /**
     * Without a connection, the shared RequestQueue from getInstance carries the commands, and
     * readByteData falls back to BlockingReadStatus.
     */
    public EPLPrinter(String charset) {
        clearBuffer();
        this.charSet = charset;    	
    	this.requestQueue = RequestQueue.getInstance();
    	this.gs1cmd = GS1Command.getInstance();
    }

    public EPLPrinter(DeviceConnection connection) {
        this(defaultCharset, connection);
    }
    
    /**
     * With a connection, the queue comes from the connection itself and readByteData reads through
     * it. A null connection throws NullPointerException at getQueue.
     */
    public EPLPrinter(String charset, DeviceConnection connection) {
        clearBuffer();
        this.charSet = charset;    	
    	this.requestQueue = connection.getQueue();
        this.connection = connection;
        this.gs1cmd = GS1Command.getInstance();
    }

    /**
     * Takes effect at the next flush; requests already queued keep the encoding they were built
     * with.
     */
    public void setCharSet(String charSet){
        this.charSet = charSet;
    }
    
    /**
     * Reads data into the given buffer, depending on the connection type.
     * @param buffer
     *      buffer receiving the data
     * @return
     *      number of bytes read, or -1 for an unsupported connection
     * @throws IOException
     * @throws InterruptedException 
     */
    private int readByteData(byte[] buffer) throws IOException, InterruptedException {
        // There are three read paths. With no connection, a fresh BlockingReadStatus is built on
        // each call with blockingTimeout. A WiFi connection reads directly. A USB connection gets
        // its device timeout set first.
        if(connection == null) {
            // no connection: blocking read with timeout
            BlockingReadStatus blockingReadStatus = new BlockingReadStatus(blockingTimeout);

            return blockingReadStatus.readData(buffer);              
        } else {
            if(connection instanceof WiFiPortConnection) {
                return connection.readData(buffer);  
            } else if(connection instanceof USBPortConnection) {
                connection.setDevTimeout(blockingTimeout);
                return connection.readData(buffer);    
            }

            // Any other DeviceConnection subtype reads nothing and reports -1, which the status
            // methods treat as no reply.
            return -1;
        }
    }

    /**
     * Queues raw bytes with the request flag true; sendByte uses the same queue with the flag
     * false, so the two keep one shared order.
     */
    public void write(byte[] data)
    {
            requestQueue.addRequest(data,true);
       
    	
    }

    public void sendByte(byte[] DataBuffer) {
        requestQueue.addRequest(DataBuffer, false);
    }
    
    /**
     * Passes straight to readByteData, so the same connection and timeout rules apply.
     */
    public int receiveByte(byte[] DataBuffer) throws IOException, InterruptedException {
        return readByteData(DataBuffer);
    }
    
    /**
     * Validates every argument before appending anything and returns at the first failure: -2
     * width, -3 height, -4 media type, -5 gap, -6 offset, -7 density, -8 speed, -9 rotation. A
     * non-numeric string makes Integer.parseInt throw NumberFormatException, which is not caught.
     * On success the setup lines are added after whatever is already buffered, and all of it is
     * queued together.
     */
    public int setupPrinter(String LabelWidth, String LabelHeight, int MediaType, String GapHeight, String Offset, int Density, int Speed, int Rotate180) {
        int g_LabelWidth=0;
        int g_LabelHeight=0;
        int g_MediaType=0;
        int g_GapHeight=0;
        int g_Offset=0;
        int g_Density=0;
        int g_Speed=0;
        
        // Resets the copy count so that printerCheck does not poll for a multi-copy job left from
        // an earlier label.
        nEndPage = 1;
        // check LabelWidth
        lval = Integer.parseInt(LabelWidth);
        // Width, height, gap and offset are multiplied by 8; for example, a width of 50 becomes
        // q400 and the maximum 104 becomes q832.
        if(lval >= 20 && lval <= 104) {
            g_LabelWidth = lval*8;
        } else {
            return -2;  
        }
        
        // check LabelHeight
        lval = Integer.parseInt(LabelHeight);
        if(lval >= 10 && lval <= 3500) {
            g_LabelHeight = lval*8;
        } else {
            return -3;  
        }
        
        // check MediaType
        lval = MediaType;
        if(lval >= 0 && lval <= 2) {
            g_MediaType = MediaType;
        } else {
            return -4;  
        }
        
        // check GapHeight
        lval = Integer.parseInt(GapHeight);
        if(lval >= 1 && lval <= 12) {
            g_GapHeight = lval*8;
        } else {
            return -5;  
        }
        
        // check Offset
        lval = Integer.parseInt(Offset);
        // Media type 1 allows offsets down to -508; the other types allow only 0 to 508. The Q
        // line later writes the sign explicitly.
        if(g_MediaType == 1)
            iMin = -508;    // Black Mark
        else
            iMin = 0;       // Gap

        if(lval >= iMin && lval <= 508) {
            g_Offset = lval*8;  
        } else {
            return -6;  
        }
        
        // check Density
        lval = Density;
        if(lval >= 0 && lval <= 15) {
            // Density 0..15 is sent one higher, so 7 is written as D8.
            g_Density = lval+1;
        } else {
            return -7;  
        }
        
        // check Speed
        lval = Speed;
        if(lval >= 2 && lval <= 6) {
            // Speed 2..6 is sent one lower, so 4 is written as S3.
            g_Speed = lval-1;
        } else {
            return -8;  
        }
        
        // check Rotate180
        if(Rotate180 < 0 || Rotate180 > 1) {
            return -9;  
        }
        
                
        // printer initialization
        addTokenLast("I8,E");
        // label area
        if(g_LabelWidth > 832)
            addTokenLast("q"+"832");
        else
            addTokenLast("q"+g_LabelWidth);
        
        // print speed
        addTokenLast("S"+g_Speed);
        
        addTokenLast("WM");
        
        // density
        addTokenLast("D"+g_Density);
        // print orientation
        if(Rotate180==0)
        addTokenLast("ZT");
        else
        addTokenLast("ZB");   
        
        // label length & media (space)
        if(g_MediaType == 0) {
            // For gap media, the scaled height and gap are written, then a non-zero offset as +n.
            // For height 50, gap 3 and offset 2 the line is Q400,24+16.
            if(g_Offset == 0)
                addTokenLast("Q"+g_LabelHeight+","+g_GapHeight);
            else if(g_Offset < 0)
                addTokenLast("Q"+g_LabelHeight+","+g_GapHeight+"-"+Math.abs(g_Offset));
            else
                addTokenLast("Q"+g_LabelHeight+","+g_GapHeight+"+"+g_Offset);
        } else if(g_MediaType == 1) {
            // Media type 1 prefixes the gap with B. For height 50, gap 3 and offset -2 the line is
            // Q400,B24-16, with the minus written literally and the value taken from Math.abs.
            if(g_Offset == 0)
                addTokenLast("Q"+g_LabelHeight+","+"B"+g_GapHeight);
            else if(g_Offset < 0)
                addTokenLast("Q"+g_LabelHeight+","+"B"+g_GapHeight+"-"+Math.abs(g_Offset));
            else
                addTokenLast("Q"+g_LabelHeight+","+"B"+g_GapHeight+"+"+g_Offset);
        } else {
            // Media type 2 ignores height, gap and offset and sends Q1,0.
            addTokenLast("Q"+"1"+","+"0");
        }
        
        // clear image buffer
        addTokenLast("N");

        try {
            // An encoding exception is swallowed: clearBuffer is skipped, so the setup text stays
            // buffered and goes out ahead of the next flushed command, and the method still
            // returns 0.
            requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
            clearBuffer();
        } catch(Exception e){}

        return 0;
    }
    
    /**
     * Appends the print line with the copy count and queues everything buffered, including pending
     * tokens such as those from paperCut. It also stores nCopy for printerCheck.
     */
    public int endPage(int nCopy) {
        nEndPage = nCopy;

        addTokenLast("P"+nCopy);
        
        try {
            requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
            clearBuffer();
        } catch(Exception e){}
       
        return 0;
    }
    
    /**
     * Behaves like endPage(int). Then, only when bResult is true, it blocks in printerResults and
     * returns that code. Any exception, including an encoding failure, gives 0.
     */
    public int endPage(int nCopy, boolean bResult) {
        nEndPage = nCopy;

        addTokenLast("P"+nCopy);
        
        try {
            requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
            clearBuffer();
            
            if(!bResult)
                return 0;
            // printer status check
            return printerResults();
        } catch(Exception e){}
        
          return 0;
    }

    /**
     * Builds one text line; printDeviceFont(10,20,90,3,1,1,0,"Hi") gives A10,20,1,3,1,1,N,"Hi".
     * The text goes between the quotes as given, without escaping.
     */
    public int printDeviceFont(int x, int y, int rotation, int fontNumber, int horExpand, int verExpand, int reverse, String deviceFont) {
        int nRotate = 0;
        
        // Only 0, 90, 180 and 270 map to rotation codes 0 to 3; any other angle quietly becomes 0.
        // printBarCode and printDataMatrix use the same mapping.
        switch(rotation) {
        case 0:
            nRotate = 0;
            break;
        case 90:
            nRotate = 1;
            break;
        case 180:
            nRotate = 2;
            break;
        case 270:
            nRotate = 3;
            break;
        default:
            nRotate = 0;
            break;
        }
        
        addTokenString("A");
        addTokenComma(x);
        addTokenComma(y);
        addTokenComma(nRotate);
        addTokenComma(fontNumber);
        addTokenComma(horExpand);
        addTokenComma(verExpand);
        
        // Any non-zero reverse selects R; only 0 gives N.
        if(reverse == 0)
            addTokenComma("N");
        else
            addTokenComma("R");
        addTokenString("\"");
        addTokenString(deviceFont);
        addTokenLast("\"");

        try {
            requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
            clearBuffer();
        } catch(Exception e){}

        return 0;
    }
    
    /**
     * Builds a B line; printBarCode(10,20,0,"1",2,6,100,1,"123") gives B10,20,0,1,2,6,100,B,"123".
     * The symbology is written as text without checking.
     */
    public int printBarCode(int x, int y, int rotation, String symbology, int NarrowWidth, int WideWidth, int BarHeight, int Readable, String barData) {
        int nRotate = 0;
        
        switch(rotation) {
        case 0:
            nRotate = 0;
            break;
        case 90:
            nRotate = 1;
            break;
        case 180:
            nRotate = 2;
            break;
        case 270:
            nRotate = 3;
            break;
        default:
            nRotate = 0;
            break;
        }
        
        addTokenString("B");
        addTokenComma(x);
        addTokenComma(y);
        addTokenComma(nRotate);
        addTokenComma(symbology);
        addTokenComma(NarrowWidth);
        addTokenComma(WideWidth);
        addTokenComma(BarHeight);
        // Readable 0 gives N; any other value gives B.
        if(Readable == 0)
            addTokenComma("N");
        else
            addTokenComma("B");
        addTokenString("\"");
        addTokenString(barData);
        addTokenLast("\"");
 
        try {
            requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
            clearBuffer();
        } catch(Exception e){}

        return 0;
    }
    
    // QR Code
    public int printQRCode(int x, int y, int model, int cellSize, int correctLevel, String barData) {
        String eccLevel = null;
        
        // Model 0 or 1 is sent as 1 or 2; any other value returns -2 before anything is written.
        if(model < 0 || model > 1) {
            return -2;  
        } else {
            model++;
        }
        
        // Levels 0 to 3 map to L, M, Q and H; any other value returns -3 before anything is
        // written.
        if(correctLevel < 0 || correctLevel > 3) {
            return -3;  
        } else {
          switch(correctLevel) {
          case 0:
              eccLevel = "L";
              break;
          case 1:
              eccLevel = "M";
              break;
          case 2:
              eccLevel = "Q";
              break;
          case 3:
              eccLevel = "H";
              break;
          default:
              break;
          }
        }
        
        // Unlike the text, line and box methods, this first discards anything already buffered,
        // such as paperCut tokens. For example, printQRCode(0,0,1,4,2,"ABC") gives
        // b0,0,Q,2,4,Q,"ABC", and cellSize is not range-checked.
        clearBuffer();
        // bar code print QR Code
        addTokenString("b");
        addTokenComma(x);
        addTokenComma(y);
        addTokenComma("Q");
        addTokenComma(model);
        addTokenComma(cellSize);
        addTokenComma(eccLevel);
        addTokenString("\"");
        addTokenString(barData);
        addTokenLast("\"");
        
        try {
            requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
            clearBuffer();
        } catch(Exception e){}

        return 0;
    }
    
    /**
     * Builds b x,y,D,rotation,cellSize,"data" using the rotation mapping from printDeviceFont;
     * cellSize is written as given.
     */
    public int printDataMatrix(int x, int y, int rotation, int cellSize, String barData) {
        int nRotate = 0;
        
        switch(rotation) {
        case 0:
            nRotate = 0;
            break;
        case 90:
            nRotate = 1;
            break;
        case 180:
            nRotate = 2;
            break;
        case 270:
            nRotate = 3;
            break;
        default:
            nRotate = 0;
            break;
        }
        
        // Discards pending buffer text first, as printQRCode does.
        clearBuffer();
        // bar code print Data Matrix
        addTokenString("b");
        addTokenComma(x);
        addTokenComma(y);
        addTokenComma("D");
        addTokenComma(nRotate);
        addTokenComma(cellSize);
        addTokenString("\"");
        addTokenString(barData);
        addTokenLast("\"");
        
        try {
            requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
            clearBuffer();
        } catch(Exception e){}

        return 0;
    }
    
    /**
     * Writes a b…P line with fixed option fields between the size and dot parameters;
     * printPDF417(10,20,400,300,2,6,"X") gives b10,20,P,400,300,s0,c0,f0,x2,y6,l4,t0,o0,"X".
     * Pending buffer text is discarded first.
     */
    public int printPDF417(int x, int y, int xtotal, int ytotal, int xdots, int ydots, String barData) {
        clearBuffer(); // clear buffer
        // bar code print PDF417
        addTokenString("b");
        addTokenComma(x);
        addTokenComma(y);
        addTokenComma("P");
        addTokenComma(xtotal);
        addTokenComma(ytotal);
        
        // The x and y letters are written with addTokenString so each number follows its letter
        // directly, and addTokenComma then adds the separator.
        addTokenString("s0,c0,f0,x");
        addTokenComma(xdots);
        addTokenString("y");
        addTokenComma(ydots);
        addTokenComma("l4,t0,o0");
        
        addTokenString("\"");
        addTokenString(barData);
        addTokenLast("\"");
    
        try {
            requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
            clearBuffer();
        } catch(Exception e){}

        return 0;
    }
    
   // Returns the position of the nearest AI (at index 4 or later), or the remaining length if none is found
   private int SearchNextAi(String temp)
   {
        // rPos is reused for each AI. iMin starts at 200, so an AI found only at index 200 or
        // later counts as not found.
        int rPos=0;
        int iMin=200;
        
        for(int k =0; k < gs1cmd.getAiTotalLength(); k++)
        {
            // indexOf gives only the first occurrence of each AI, so an AI first found at index 2
            // is not looked for again further on, even if it also appears at 8.
            rPos = temp.indexOf(gs1cmd.getAiString(k));

            // Hits before index 4 are ignored, so the data after the current AI is cut no shorter
            // than four characters unless the data ends sooner. The smallest qualifying index over
            // all AIs wins; for example, hits at 9 and 6 give 6.
            if ( rPos != 0 && rPos != -1 && rPos>=4 && rPos < iMin)
            {
                iMin = rPos;
            }   
        }
        // With no AI at 4..199, the whole rest becomes this element's data.
        if (iMin ==200) 
            iMin = temp.length();
        return iMin;
   }

   /**
    * Holds the bracketed form while it is built; each call that parses creates a new one, so
    * nothing carries over from a previous call.
    */
   private StringBuffer gs1Buffer;
   /**
    * Writes a b…R line with a fixed 0 after the symbology. Data starting with [ is sent unchanged;
    * otherwise it is split into elements, each written as [AI] followed by its data. If parsing
    * does not end in time, the buffer is restored to its state before the call and -1 is returned;
    * otherwise the line is queued and 0 returned.
    */
   public int printGS1(int x, int y, int barcodeSymbology, int magnification, int sepHeight, int barHeight,int segment, String barData) {
        int imaxCount =0;
        // Buffer length before the b fields, so a failed parse can cut them off with setLength and
        // keep earlier pending text.
        int bufferStart = getBuffer().length();

        addTokenString("b");
        addTokenComma(x); 
        addTokenComma(y); 
        addTokenComma("R"); 
        addTokenComma(barcodeSymbology);
        addTokenComma("0");
        addTokenComma(magnification);
        addTokenComma(sepHeight);
        addTokenComma(barHeight);
        addTokenComma(segment);
        addTokenString("\"");
        
        if(!barData.startsWith("[")) {
            gs1Buffer = new StringBuffer();

            String tempBarData = barData;
            String tempData;

            int remainLen = tempBarData.length();

            while(remainLen > 0) {
                // AIs are tried in table order and the first prefix match wins, so when one AI
                // string is a prefix of another, the earlier table entry decides. Each pass of the
                // while loop consumes at most one element.
                for(int i=0; i < gs1cmd.getAiTotalLength(); i++) {
                    if(tempBarData.startsWith(gs1cmd.getAiString(i))) {

                        // A data length of 100 makes the element's data run up to the next AI
                        // found by SearchNextAi rather than a fixed count.
                        if(gs1cmd.getAiDataLength(i) == 100) {
                            // Data starting with 91 is split only when exactly 19 characters
                            // remain: the AI, then the 17 characters after it. At any other length
                            // nothing is consumed and the pass repeats.
                            if(tempBarData.startsWith("91")) {
                                if(tempBarData.length() == 19) {
                                    tempData = tempBarData.substring(0, gs1cmd.getAiStringLength(i));
                                    gs1Buffer.append("[" + tempData + "]");
                                     tempBarData = tempBarData.substring(tempData.length());

                                    tempData = tempBarData.substring(0, 17);
                                    gs1Buffer.append(tempData);
                                     tempBarData = tempBarData.substring(tempData.length());
                                    remainLen = tempBarData.length();
                                } 

                            } else {
                                tempData = tempBarData.substring(0, gs1cmd.getAiStringLength(i));
                                gs1Buffer.append("[" + tempData + "]");
                                 tempBarData = tempBarData.substring(tempData.length());

                                // search next ai
                                int nexti = SearchNextAi(tempBarData); 
                                // Takes everything up to the next AI. With a 2-character AI
                                // followed by ABCDEF and the next AI found at index 6 of the rest,
                                // the element becomes [AI]ABCDEF.
                                tempData = tempBarData.substring(0, nexti);
                                gs1Buffer.append(tempData);
                                 tempBarData = tempBarData.substring(tempData.length());
                                remainLen = tempBarData.length();
                            }
                        } else {
                            tempData = tempBarData.substring(0, gs1cmd.getAiStringLength(i));

                            // For a fixed length, the data is split only when the AI plus its data
                            // fit in what remains. For a 2-character AI with data length 14 and 20
                            // characters left, [AI] and 14 characters are taken and 4 remain for
                            // the next pass.
                            if(gs1cmd.getAiStringLength(i) + gs1cmd.getAiDataLength(i) <= tempBarData.length()) {
                                gs1Buffer.append("[" + tempData + "]");
                                 tempBarData = tempBarData.substring(tempData.length());

                                tempData = tempBarData.substring(0, gs1cmd.getAiDataLength(i));
                                gs1Buffer.append(tempData);
                                 tempBarData = tempBarData.substring(tempData.length());
                                remainLen = tempBarData.length();
                            } else {
                                // Too short for its fixed length: the rest is appended
                                // unbracketed, AI included, and remainLen drops to 0, which ends
                                // the loop.
                                gs1Buffer.append(tempBarData);
                                remainLen = remainLen - tempBarData.length();
                            }               
                         } 
                        break;
                    }
                }

                imaxCount++;
                // This caps the loop at 21 passes. If no table AI matches the front of the
                // remaining data, nothing is consumed and this is the only exit. Returning -1
                // first takes the "b..." fields back out of the buffer.
                if(imaxCount > 20) {
                    getBuffer().setLength(bufferStart);
                    return -1;
                }
            }

            // Reached only once remainLen is 0; the parsed text replaces barData between the
            // quotes.
            addTokenString(gs1Buffer.toString());

        } else {
            addTokenString(barData);
        }

        addTokenLast("\"");

        try {
            requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
            clearBuffer();
        } catch(Exception e){}

        return 0;
    }

   /**
    * Same parsing and rollback as the other printGS1; the only difference is the level field
    * written after segment.
    */
   public int printGS1(int x, int y, int barcodeSymbology, int magnification, int sepHeight, int barHeight,int segment, int level, String barData) {
       int imaxCount =0;
       int bufferStart = getBuffer().length();

       addTokenString("b");
       addTokenComma(x); 
       addTokenComma(y); 
       addTokenComma("R"); 
       addTokenComma(barcodeSymbology);
       addTokenComma("0");
       addTokenComma(magnification);
       addTokenComma(sepHeight);
       addTokenComma(barHeight);
       addTokenComma(segment);
       addTokenComma(level);
       addTokenString("\"");

       if(!barData.startsWith("[")) {
           gs1Buffer = new StringBuffer();

           String tempBarData = barData;
           String tempData;

           int remainLen = tempBarData.length();

           while(remainLen > 0) {
               for(int i=0; i < gs1cmd.getAiTotalLength(); i++) {
                   if(tempBarData.startsWith(gs1cmd.getAiString(i))) {

                       if(gs1cmd.getAiDataLength(i) == 100) {
                           if(tempBarData.startsWith("91")) {
                               if(tempBarData.length() == 19) {
                                   tempData = tempBarData.substring(0, gs1cmd.getAiStringLength(i));
                                   gs1Buffer.append("[" + tempData + "]");
                                    tempBarData = tempBarData.substring(tempData.length());

                                   tempData = tempBarData.substring(0, 17);
                                   gs1Buffer.append(tempData);
                                    tempBarData = tempBarData.substring(tempData.length());
                                   remainLen = tempBarData.length();
                               } 

                           } else {
                               tempData = tempBarData.substring(0, gs1cmd.getAiStringLength(i));
                               gs1Buffer.append("[" + tempData + "]");
                                tempBarData = tempBarData.substring(tempData.length());

                               // search next ai
                               int nexti = SearchNextAi(tempBarData); 
                               tempData = tempBarData.substring(0, nexti);
                               gs1Buffer.append(tempData);
                                tempBarData = tempBarData.substring(tempData.length());
                               remainLen = tempBarData.length();
                           }
                       } else {
                           tempData = tempBarData.substring(0, gs1cmd.getAiStringLength(i));

                           if(gs1cmd.getAiStringLength(i) + gs1cmd.getAiDataLength(i) <= tempBarData.length()) {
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

               imaxCount++;
               // The cap is checked after each pass, before remainLen is tested again, so data
               // that needs a 21st element fails even when that pass would consume the last of it.
               if(imaxCount > 20) {
                   getBuffer().setLength(bufferStart);
                   return -1;
               }
           }

           addTokenString(gs1Buffer.toString());

       } else {
           addTokenString(barData);
       }

       addTokenLast("\"");

       try {
           requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
           clearBuffer();
       } catch(Exception e){}

       return 0;
   }

   /**
    * Writes an LO line and queues it together with any pending text; printLine(10,20,200,3) gives
    * LO10,20,200,3.
    */
   public int printLine(int x, int y, int horSize, int verSize) {
        addTokenString("LO");
        addTokenComma(x);
        addTokenComma(y);
        addTokenComma(horSize);
        addTokenLast(verSize);
        
        try {
            requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
            clearBuffer();
        } catch(Exception e){}

        return 0;
    }
    
    /**
     * Same pattern with LS and five numbers: the thickness comes third, between the start and end
     * points, and the last number ends the line.
     */
    public int printDiagonalLine(int sx, int sy, int thick, int ex, int ey) {
        addTokenString("LS");
        addTokenComma(sx);
        addTokenComma(sy);
        addTokenComma(thick);
        addTokenComma(ex);
        addTokenLast(ey);
        
        try {
            requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
            clearBuffer();
        } catch(Exception e){}

        return 0;
    }
    
    /**
     * Same pattern with X. Like the other shape methods it does not clear the buffer first, so
     * pending tokens go in the same request.
     */
    public int printBox(int sx, int sy, int thick, int ex, int ey) {
        addTokenString("X");
        addTokenComma(sx);
        addTokenComma(sy);
        addTokenComma(thick);
        addTokenComma(ex);
        addTokenLast(ey);
        
        try {
            requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
            clearBuffer();
        } catch(Exception e){}

        return 0;
    }

    /**
     * Queues only the GW header. It ends with a comma and no CR LF because the raw bitmap bytes,
     * sent in separate requests, complete the same command.
     */
    private void printGraphicC(int bytesWidth,int dotHeight,int printX,int printY) {
        addTokenString("GW");
        addTokenComma(printX);
        addTokenComma(printY);
        addTokenComma(bytesWidth);
        addTokenComma(dotHeight);
        
       try {
           requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
           clearBuffer();
       } catch(Exception e){}              
    }
    
    /**
     * Sends the header, then the bitmap bytes in requests of at most 4096 bytes, then a CR LF
     * request that closes the command. bytesWidth times dotHeight is expected to match the bitmap
     * length.
     */
    protected void printGraphicC(int bytesWidth,int dotHeight,int printX,int printY,byte[] bitmap) throws UnsupportedEncodingException {
        printGraphicC(bytesWidth, dotHeight, printX, printY);
       
        int maxSize = 0;   
        int sentSize, remainSize;
        if(bitmap.length > 4096) {
            maxSize = 4096;
        } else {
            maxSize = bitmap.length;
        }
        
        sentSize = remainSize = bitmap.length;
        // For example, 10000 bytes go out as 4096, 4096 and 1808; the last chunk takes whatever
        // remains.
        if (sentSize > maxSize) {
            // send the bitmap in chunks of at most maxSize bytes
            sentSize = 0;
            while (remainSize > 0) {
                byte[] sendBuffer;
                if (remainSize > maxSize) {
                    sendBuffer = new byte[maxSize];
                    System.arraycopy(bitmap, sentSize, sendBuffer, 0,
                            maxSize);
                    requestQueue.addRequest(sendBuffer);
                    sentSize += maxSize;
                    remainSize = bitmap.length - sentSize;
                } else {
                    sendBuffer = new byte[remainSize];
                    System.arraycopy(bitmap, sentSize, sendBuffer, 0,
                            remainSize);
                    requestQueue.addRequest(sendBuffer);
                    sentSize += remainSize;
                    remainSize = bitmap.length - sentSize;
                }
             
            }
        } else // bitmap length not above 4K bytes
        {
            // At 4096 bytes or fewer, the whole array goes in one request.
            requestQueue.addRequest(bitmap);
        }
        
            // Encoded with the platform default charset rather than charSet; CR and LF are plain
            // ASCII either way.
            requestQueue.addRequest(CRLF.getBytes());
            // Drops any header text left behind when the header's encoding failed.
            clearBuffer();
    }
    
    /**
     * Loads the file into an int grid, using img.length as the width and img[0].length as the
     * height. It converts the grid to 1-bit EPL data at the loader's threshold and prints it at
     * printX, printY. Returns -1 when the loader yields null.
     */
    public int printBitmap(String filePath, int printX, int printY) throws IOException {
        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();

        // bitmap data
        int[][] img = imageLoader.imageLoad(filePath);

        if(img != null) {
            byte[] bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());

            printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);

            return 0;
        }
        
        return -1;
    }

    /**
     * Same path for an in-memory Bitmap, but without the null check and with no return code.
     */
    public void printBitmap(Bitmap bmp, int printX, int printY) throws IOException {

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();

        // bitmap data
        int[][] img = imageLoader.getByteArray(bmp);
        byte[] bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
    }
    
    private int divideBitmapCompress(int m, int xL, int xH, int yL, int yH, byte[] buf) {
        return 0;
    }
    
    // Polls the printer status until it is idle or reports an error
    private int printerResults() {
        // Each pass sleeps one second, reads, and keeps the low four bits of the last byte
        // received. With no reply the previous value is reused, and on the first pass that value
        // is 0, which returns 0. Bit 0x01 set means poll again, with no pass limit. Otherwise 0x04
        // returns 4, then 0x02 returns 2, else 8: 0x06 gives 4, 0x0A gives 2 and 0x08 gives 8.
        // Exceptions give -1.
        int rv = 0;
        byte[] status = new byte[64];
        
        try {           
            statusVal = 0;
            while(true) {
                Thread.sleep(1000);

                rv = readByteData(status);
                if(rv > 0) {
                    statusVal = status[rv-1];
                }
                
                statusVal &= 0x0F;
                
                if((statusVal&0x01) > 0 || (statusVal&0x0F) <= 0) {
                
                } else {
                    if((statusVal&0x04) > 0) {
                        return 4;
                    } else if((statusVal&0x02) > 0) {
                        return 2; 
                    } else {
                        return 8; 
                    }
                }
                
                if((statusVal & 0x0F) == 0) {
                   return 0;
                }
            }
        } catch (Exception e) {
            
        }
        
        return -1;  
    }
    
    /**
     * Encodes with charSet and lets UnsupportedEncodingException reach the caller, unlike the
     * command builders, which swallow it.
     */
    public void write(String text) throws UnsupportedEncodingException
    {
        requestQueue.addRequest(text.getBytes(charSet),true);
    }
    
    /**
     * Renders the text in black on a white RGB_565 bitmap exactly textWidth wide, wrapping with
     * StaticLayout so the height follows the line count. align 0, 1 and 2 give normal, centred and
     * opposite alignment; any other value leaves the layout null and getHeight throws
     * NullPointerException.
     */
    private Bitmap SewooDrawText(String text, int textWidth, int textSize, int align) {       
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG );
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        
        StaticLayout mTextLayout = null;
        switch(align) {
        case 0:
            mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            break;
        case 1:
            mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
            break;
        case 2:
            mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
            break;                
        }
        
        Bitmap b = Bitmap.createBitmap(textWidth, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        // The bitmap is painted white before the layout draws, so only the glyphs come out dark
        // when the converter applies its threshold.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);

        c.save();
        c.translate(0, 0);
        //Do the drawing.
        mTextLayout.draw(c);
        c.restore();
        
        return b;
    }
    
    /**
     * Same as the plain version with an optional typeface; null keeps the TextPaint default.
     */
    private Bitmap SewooDrawText(Typeface typeface, String text, int textWidth, int textSize, int align) {       
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG );
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        
        if(typeface != null)
            textPaint.setTypeface(typeface);
        
        textPaint.setTextSize(textSize);
        
        StaticLayout mTextLayout = null;
        switch(align) {
        case 0:
            mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            break;
        case 1:
            mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
            break;
        case 2:
            mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
            break;                
        }
        
        Bitmap b = Bitmap.createBitmap(textWidth, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);

        c.save();
        c.translate(0, 0);
        //Do the drawing.
        mTextLayout.draw(c);
        c.restore();
        
        return b;
    }   
    
    /**
     * Adds fake bold, a -0.25 horizontal skew for italic, and underline. The skew is set to 0
     * explicitly when italic is off.
     */
    private Bitmap SewooDrawText(Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String text, int textWidth, int textSize, int align) {       
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG );
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        
        if(typeface != null)
            textPaint.setTypeface(typeface);
        
        textPaint.setFakeBoldText(isBold);
        if(isItalic)
            textPaint.setTextSkewX(-0.25F);
        else
            textPaint.setTextSkewX(0.0F);

        textPaint.setUnderlineText(isUnderline);
        textPaint.setTextSize(textSize);
        
        StaticLayout mTextLayout = null;
        switch(align) {
        case 0:
            mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            break;
        case 1:
            mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
            break;
        case 2:
            mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
            break;                
        }
        
        Bitmap b = Bitmap.createBitmap(textWidth, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);

        c.save();
        c.translate(0, 0);
        //Do the drawing.
        mTextLayout.draw(c);
        c.restore();
        
        return b;
    } 
    
    /**
     * Renders the text at width widthDots and prints it as a graphic at x 0 and the given y.
     * Unlike the overloads that take printX, it does not check the width against widthDots.
     */
    public void printAndroidFont(String textString, int widthDots, int textSize, int printY, int align) throws IOException {
        Bitmap croppedBmp = SewooDrawText(textString, widthDots, textSize, align);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);
   
        byte[] bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
    }
    
    public  void printAndroidFont(Typeface typeface, String textString, int widthDots, int textSize, int printY, int align) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, textString, widthDots, textSize, align);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);
   
        byte[] bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
    }
    
    /**
     * Bold only; italic and underline are forced off.
     */
    public  void printAndroidFont(Typeface typeface, boolean isBold, String textString, int widthDots, int textSize, int printY, int align) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, isBold, false, false, textString, widthDots, textSize, align);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);
   
        byte[] bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
    }
    
    /**
     * Bold and italic; underline is forced off.
     */
    public  void printAndroidFont(Typeface typeface, boolean isBold, boolean isItalic, String textString, int widthDots, int textSize, int printY, int align) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, isBold, isItalic, false, textString, widthDots, textSize, align);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);
   
        byte[] bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
    }
    
    public  void printAndroidFont(Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String textString, int widthDots, int textSize, int printY, int align) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, isBold, isItalic, isUnderline, textString, widthDots, textSize, align);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);
   
        byte[] bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
    }
    
    /**
     * The bitmap width comes from measureText at textSize, rounded up to a multiple of 8 dots. The
     * layout uses that same width, so the text normally stays on one line and the height is one
     * line high.
     */
    private Bitmap SewooDrawText(String text, int textWidth, int textSize) {       
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG );
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        
        float width = textPaint.measureText(text);
        
        // round the measured width up to a multiple of 8 dots
        int widthBytes = (int)(width / 8);
        float remain = width % 8;
        // Any remainder rounds up, a fraction of a dot too. For example, 101.5 and 96.5 both
        // give 104.
        if(remain > 0) widthBytes++;
        
        int totalWidthBytes = widthBytes * 8;
        
        StaticLayout mTextLayout = new StaticLayout(text, textPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        
        Bitmap b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);

        c.save();
        c.translate(0, 0);
        //Do the drawing.
        mTextLayout.draw(c);
        c.restore();
        
        return b;
    }
    
    /**
     * The typeface is set before measureText, so the measured width belongs to the same glyphs
     * that are drawn.
     */
    private Bitmap SewooDrawText(Typeface typeface, String text, int textWidth, int textSize) {       
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG );
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        
        if(typeface != null)
            textPaint.setTypeface(typeface);
        
        textPaint.setTextSize(textSize);
        
        StaticLayout mTextLayout = null;

        float width = textPaint.measureText(text);
        
        // round the measured width up to a multiple of 8 dots
        int widthBytes = (int)(width / 8);
        float remain = width % 8;
        if(remain > 0) widthBytes++;
        
        int totalWidthBytes = widthBytes * 8;
        
        mTextLayout = new StaticLayout(text, textPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        
        Bitmap b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);

        c.save();
        c.translate(0, 0);
        //Do the drawing.
        mTextLayout.draw(c);
        c.restore();
        
        return b;
    }   
    
    /**
     * The style flags are set on the paint before measureText, so the measurement uses the same
     * paint that draws.
     */
    private Bitmap SewooDrawText(Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String text, int textWidth, int textSize) {       
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG );
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        
        if(typeface != null)
            textPaint.setTypeface(typeface);
        
        textPaint.setFakeBoldText(isBold);
        if(isItalic)
            textPaint.setTextSkewX(-0.25F);
        else
            textPaint.setTextSkewX(0.0F);

        textPaint.setUnderlineText(isUnderline);
        textPaint.setTextSize(textSize);
        
        float width = textPaint.measureText(text);
        
        // round the measured width up to a multiple of 8 dots
        int widthBytes = (int)(width / 8);
        float remain = width % 8;
        if(remain > 0) widthBytes++;
        
        int totalWidthBytes = widthBytes * 8;
        
        StaticLayout mTextLayout = new StaticLayout(text, textPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        
        Bitmap b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);

        c.save();
        c.translate(0, 0);
        //Do the drawing.
        mTextLayout.draw(c);
        c.restore();
        
        return b;
    } 
   
    /**
     * Renders the text at its measured width and prints it at printX, printY. It returns -1,
     * sending nothing, when the converter's byte width times 8 exceeds widthDots. A measured 101.5
     * makes a 104-dot bitmap, so with a byte width of 13 a widthDots of 100 is refused.
     */
    public int printAndroidFont(int printX, int printY, String textString, int widthDots, int textSize) throws IOException {
        Bitmap croppedBmp = SewooDrawText(textString, widthDots, textSize);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);
        
        if(mConverter.getByteWidth(img.length) * 8 > widthDots) {
            // Image width error
            return -1;
        }
        
        byte[] bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        
        return 0;
    }
    
    /**
     * Typeface variant of the same width check and print.
     */
    public int printAndroidFont(int printX, int printY, Typeface typeface, String textString, int widthDots, int textSize) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, textString, widthDots, textSize);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);

        if(mConverter.getByteWidth(img.length) * 8 > widthDots) {
            // Image width error
            return -1;
        }
        
        byte[] bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        
        return 0;
    }
    
    /**
     * Bold only; italic and underline are off.
     */
    public int printAndroidFont(int printX, int printY, Typeface typeface, boolean isBold, String textString, int widthDots, int textSize) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, isBold, false, false, textString, widthDots, textSize);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);

        if(mConverter.getByteWidth(img.length) * 8 > widthDots) {
            // Image width error
            return -1;
        }
        
        byte[] bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        
        return 0;
    }
    
    /**
     * Bold and italic; underline is off.
     */
    public int printAndroidFont(int printX, int printY, Typeface typeface, boolean isBold, boolean isItalic, String textString, int widthDots, int textSize) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, isBold, isItalic, false, textString, widthDots, textSize);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);

        if(mConverter.getByteWidth(img.length) * 8 > widthDots) {
            // Image width error
            return -1;
        }
        
        byte[] bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        
        return 0;
    }
    
    public int printAndroidFont(int printX, int printY, Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String textString, int widthDots, int textSize) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, isBold, isItalic, isUnderline, textString, widthDots, textSize);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);

        if(mConverter.getByteWidth(img.length) * 8 > widthDots) {
            // Image width error
            return -1;
        }
        
        byte[] bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        
        return 0;
    }
   
    /**
     * Queues a fixed query, waits 100 ms, then reads the reply and searches it as text for two
     * model substrings, mapped to EPLConst.LK_BXX_MODEL and LK_PXX_MODEL in that order. Any other
     * reply gives 0; no reply or an exception gives -1.
     */
    public int getModel() {
        byte[] ESCv = { 0x1b, 0x76};

        byte[] szRep = new byte[256];

        requestQueue.addRequest(ESCv);

        try {
            Thread.sleep(100);
            int iLen = readByteData(szRep);
            if(iLen <= 0)
                return -1;
            // Only the iLen bytes read are decoded, using the platform default charset, so unused
            // bytes at the end of szRep do not matter.
            String strModel = new String(szRep, 0, iLen);
            if (strModel.indexOf("LK-B30") != -1) {
                return EPLConst.LK_BXX_MODEL;
            } else if(strModel.indexOf("LK-P") != -1) {
            	return EPLConst.LK_PXX_MODEL;
            }
            else {
                return 0;
            }
        } catch (Exception e) {
            return -1;
        }
    }
    
    /**
     * Queues a status query and reads after a 100 ms pause. It returns the first four bytes as one
     * little-endian int, -10 when 1 to 3 bytes arrive, and -1 when none arrive or an exception
     * occurs.
     */
    public int getStatus() {
        int result = 0;
        int iLen = 0;
        byte[] ESC_A4 = {0x1B, 0x41, 0x34};
        byte[] szRep = new byte[256];
        
        requestQueue.addRequest(ESC_A4);
        
        try {
            Thread.sleep(100);

            iLen = readByteData(szRep);
            if(iLen >= 4) {
                // Each byte is shifted and then masked, which removes the sign extension of Java
                // bytes; bytes 0x01, 0x02, 0x00, 0x00 give 0x0201, that is 513.
                result = ((szRep[3] << 24) & 0xFF000000) + ((szRep[2] << 16) & 0x00FF0000) + ((szRep[1] << 8) & 0x0000FF00) + (szRep[0] & 0x000000FF);
                return result;
            } else {
                if(iLen > 0)
                    return -10;// Error data
                else
                    return -1;// Error time out
            }           
        } catch (Exception e) {
            return -1;
        }
    }
    
    /**
     * Sends the same query as getStatus but reads at once, without a pause, into a 4-byte buffer.
     * Returns -2 when bit 0x08 of the third byte is set, 0 otherwise, and -1 on no reply or an
     * exception.
     */
    public int CheckBufferFull() {
        int rv = 0;
        byte[] status = new byte[4];
        byte[] checkCMD = { 0x1b, 0x41, 0x34 };

        rv = -3;
        
        requestQueue.addRequest(checkCMD);

        try {
            rv = readByteData(status);

            if (rv <= 0)
                return -1;
            else {
                if ((status[2] & (byte) 0x08) == (byte) 0x08) {
                        return -2; // Buffer Full
                } else {
                        return 0; // Can print continuous
                }
            }
        } catch (Exception e) {
            return -1;
        }       
    }
   

    /**
     * Queries status, with a TimeOutChecker thread running during the read only when there is no
     * connection; that thread is interrupted if it is still alive after the read. Returns -1 on no
     * reply, otherwise a bit set built from the first two status bytes.
     */
    public int printerCheck() {
        int rv = 0;
        int re_value=0;
        byte[] status = new byte[4];
        byte[] checkCMD = { 0x1b, 0x41, 0x34 };
        Thread tThread = null;
        int timeout = 5000;

        rv = -3;
        
        requestQueue.addRequest(checkCMD);

        try {
            if(connection == null) {
                tThread = new Thread(new TimeOutChecker(checkCMD, timeout));
                tThread.start();
            }
            rv = readByteData(status);
            
            if(tThread != null) {
                if(tThread.isAlive()) {
                    tThread.interrupt(); 
                    tThread = null;
                }
            }
            
            if (rv <= 0)
                return -1;
            else {
                // After a multi-copy endPage, it keeps querying every 100 ms while bit 0x01 or
                // 0x02 of the third byte is set. It returns as soon as an error bit gives a
                // non-zero value, and returns 0 once both bits clear.
                if (nEndPage > 1) { // multiple copies: poll until printing ends or an error occurs
                    while (true) {
                        requestQueue.addRequest(checkCMD);
                        rv = readByteData(status);

                        if (rv <= 0)
                                return -1;
                        else {
                            if ((status[2] & (byte) 0x02) == (byte) 0x02
                                    || (status[2] & (byte) 0x01) == (byte) 0x01) {
                                if ((status[0] & (byte) 0xFF) == (byte) 0x00) {
                                        re_value |= 0;
                                }
                                // The bit mapping is shared by both branches. First-byte bits
                                // 0x01, 0x02, 0x04, 0x08 and 0x10 add 4, 2, 16, 32 and 1; any of
                                // bits 0x01, 0x02 or 0x20 in the second byte adds 8. A first byte
                                // of 0x03 and a second byte of 0x00 give 6.
                                if ((status[0] & (byte) 0x01) == (byte) 0x01) {
                                        re_value |= 4;
                                }
                                if ((status[0] & (byte) 0x02) == (byte) 0x02) {
                                        re_value |= 2;
                                }
                                if ((status[0] & (byte) 0x04) == (byte) 0x04) {
                                        re_value |= 16;
                                }
                                if ((status[0] & (byte) 0x08) == (byte) 0x08) {
                                        re_value |= 32;
                                }
                                if ((status[0] & (byte) 0x10) == (byte) 0x10) {
                                        re_value |= 1;
                                }
                                // The single | evaluates all three comparisons; the result is the
                                // same as with ||.
                                if ((status[1] & (byte) 0x01) == (byte) 0x01
                                        | (status[1] & (byte) 0x02) == (byte) 0x02
                                        | (status[1] & (byte) 0x20) == (byte) 0x20) {
                                        re_value |= 8;
                                }
                                if (re_value != 0) {
                                        return re_value;
                                } else {
                                        Thread.sleep(100);
                                }
                            } else
                                return 0;
                            }
                    }
                } else {
                    // Single copy: one reply is decoded with the same mapping and returned, with 0
                    // meaning no mapped bit was set.
                    if ((status[0] & (byte) 0xFF) == (byte) 0x00) {
                        re_value |= 0;
                    }
                    if ((status[0] & (byte) 0x01) == (byte) 0x01) {
                        re_value |= 4;
                    }
                    if ((status[0] & (byte) 0x02) == (byte) 0x02) {
                        re_value |= 2;
                    }
                    if ((status[0] & (byte) 0x04) == (byte) 0x04) {
                        re_value |= 16;
                    }
                    if ((status[0] & (byte) 0x08) == (byte) 0x08) {
                        re_value |= 32;
                    }
                    if ((status[0] & (byte) 0x10) == (byte) 0x10) {
                        re_value |= 1;
                    }
                    if ((status[1] & (byte) 0x01) == (byte) 0x01
                            | (status[1] & (byte) 0x02) == (byte) 0x02
                            | (status[1] & (byte) 0x20) == (byte) 0x20) {
                        re_value |= 8;
                    }
                    return re_value;
                }
            }
        } catch (Exception e) {
            return -1;
        }
    }
    
    /**
     * Only appends OC or OD to the buffer. Nothing is queued until a later call flushes it, and
     * printQRCode, printDataMatrix and printPDF417 discard it instead.
     */
    public void paperCut(boolean check) {
        if(check)
            addTokenLast("OC");
        else
            addTokenLast("OD");
    }
    
    /**
     * Queues a fixed command directly, bypassing the text buffer, so pending buffered text is not
     * sent with it and goes out after it when flushed.
     */
    public void asbEnable() {
        byte[] asbCMD = {0x1B, 0x47, 0x41, 0x53, 0x42};
        requestQueue.addRequest(asbCMD);
    }
}
