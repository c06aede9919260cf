package com.generic.jpos.command;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.generic.jpos.image.ImageLoader;
import com.generic.jpos.image.MobileImageConverter;
import com.generic.jpos.request.RequestQueue;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Builds CPCL command text in a StringBuffer, one command per CRLF-terminated line. Text commands
 * pile up until an image call or a data charset change queues the buffer on requestQueue. iRotate
 * 1 (reverse print) turns the page 180 degrees by mirroring every coordinate against the label
 * size.
 */
public class CPCL {
    private StringBuffer stringBuffer;                       // Pending command text

    private static final String CRLF = "\r\n";      // Line feed
    private static final String SPACE = " ";        // Space
    private static final String EXCL = "!";
    private static final int BITMAP_MAX = 8200;
    /**
     * True only after setMedia(2). While set, printForm leaves out FORM.
     */
    private boolean contPaper;                       // Continuous paper mode
    /**
     * 0 for normal print, 1 for reverse print. Only these two values are mapped anywhere in the
     * class.
     */
    private int iRotate = 0;
    /**
     * Used as the mirror width in reverse mode and as the clip width in the positioned
     * printAndroidFont overloads. Set by the width-taking setForm overloads and by setPageWidth.
     */
    private int iLabelWidth = 384;
    /**
     * Starts at 0, so mirrored y-coordinates only make sense after a setForm call has set the
     * label height.
     */
    private int iLabelHeight = 0;
    /**
     * Written only by the rotate-taking setForm, and only when rotate is 1. The mirrored
     * x-coordinates subtract it.
     */
    private int iLeftMargin = 0;
    private Bitmap bitmap_resized;
    private ParcelFileDescriptor pdf;
    private PdfRenderer renderer = null;
    /**
     * Holds the arguments of the last setForm call: offset, resolX, resolY, height, width, rotate.
     * A -1 in slot 4 or 5 records which overload was used, so printPDFFile can replay the same
     * overload for later pages.
     */
    private int[] arr_Form = new int[6];
    /**
     * Kept so printPDFFile can repeat setMedia after each replayed setForm.
     */
    private int mediaType;
    /**
     * 0 loads images as black and white with a threshold. Any other value loads grayscale and is
     * passed on to the converter.
     */
    private int iDither = 0;
    /**
     * Must be assigned before any call that queues bytes: images, setDataCharSet and
     * setCharacterSet.
     */
    protected RequestQueue requestQueue;
    /**
     * Java encoding used to turn the buffered command text into bytes. It must name a supported
     * encoding before the first flush, because String.getBytes(String) throws on an unknown name.
     */
    protected String charSet;

    /**
     * CPCL( )
     * <p>
     * Constructor
     * </p>
     **/
    public CPCL() {
        // Starts with an empty buffer, so the first command needs no separate reset.
        clearBuffer();
    }

    /**
     * void clearBuffer( )
     * <p>
     * Clear Command Buffer
     * </p>
     *
     * @return none
     **/
    public void clearBuffer() {
        // Replaces the buffer with a new object instead of emptying it, so a reference taken
        // earlier from getBuffer keeps the old text.
        stringBuffer = new StringBuffer();
    }

    /**
     * StringBuffer getBuffer( )
     * <p>
     * Print data for saved Commands
     * </p>
     *
     * @return StringBuffer
     **/
    public StringBuffer getBuffer() {
        // Returns the live buffer, not a copy. Appends made after this call show up in the
        // returned object until clearBuffer swaps it out.
        return stringBuffer;
    }

    /**
     * Ends the current command line. Every command must finish through one of the addTokenLast
     * overloads, or its text runs into the next command.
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
     * Adds one argument followed by a single space. A line started this way stays open until
     * addTokenLast closes it.
     */
    private void addTokenSpace(String token) {
        stringBuffer.append(token);
        stringBuffer.append(SPACE);
    }

    private void addTokenSpace(int token) {
        stringBuffer.append(token);
        stringBuffer.append(SPACE);
    }

    /**
     * Appends raw text with no separator and no line end.
     */
    private void addTokenString(String token) {
        stringBuffer.append(token);
    }

    /**
     * Maps a 0-3 rotation to the TEXT command variant. In reverse mode it adds 180 degrees: 0
     * becomes T180, 1 becomes T270, 2 becomes T and 3 becomes T90. An unknown rotation prints
     * unrotated.
     */
    private String rotateTEXT(int rotation) {
        String retVal = null;

        switch (iRotate) {
            case 0:
                switch (rotation) {
                    case 0:
                        retVal = "T";
                        break;
                    case 1:
                        retVal = "T90";
                        break;
                    case 2:
                        retVal = "T180";
                        break;
                    case 3:
                        retVal = "T270";
                        break;
                    default:
                        retVal = "T";
                        break;
                }
                break;
            case 1:
                switch (rotation) {
                    case 0:
                        retVal = "T180";
                        break;
                    case 1:
                        retVal = "T270";
                        break;
                    case 2:
                        retVal = "T";
                        break;
                    case 3:
                        retVal = "T90";
                        break;
                    default:
                        retVal = "T";
                        break;
                }
                break;
        }

        return retVal;
    }

    /**
     * Same mapping as rotateTEXT but for the BARCODE command family. In reverse mode rotation 0
     * becomes B180 and 2 becomes B.
     */
    private String rotateBarcode(int rotation) {
        String retVal = null;

        switch (iRotate) {
            case 0:
                switch (rotation) {
                    case 0:
                        retVal = "B";
                        break;
                    case 1:
                        retVal = "B90";
                        break;
                    case 2:
                        retVal = "B180";
                        break;
                    case 3:
                        retVal = "B270";
                        break;
                    default:
                        retVal = "B";
                        break;
                }
                break;
            case 1:
                switch (rotation) {
                    case 0:
                        retVal = "B180";
                        break;
                    case 1:
                        retVal = "B270";
                        break;
                    case 2:
                        retVal = "B";
                        break;
                    case 3:
                        retVal = "B90";
                        break;
                    default:
                        retVal = "B";
                        break;
                }
                break;
        }

        return retVal;
    }

    /**
     * Turns each byte into two uppercase hex digits, as EG expects. The output is always twice the
     * input length; for example, bytes 0x0A and 0xFF give "0AFF".
     */
    private String convertSTR(byte[] arr) {
        StringBuffer sb = new StringBuffer();
        int len = arr.length;
        int upper, downer;
        for (int i = 0; i < len; i++) {
            upper = arr[i];
            // Java bytes are signed, so -1 becomes 255 here before the split into two 4-bit
            // digits.
            if (upper < 0) upper += 256;
            // For 255 this gives a low digit of 15 and then a high digit of 15, which print as
            // "FF".
            downer = upper % 16;
            upper /= 16;
            if (upper > 0) {
                sb.append(AtoF(upper));
            } else {
                sb.append("0");
            }
            sb.append(AtoF(downer));
        }
        return sb.toString();
    }

    /**
     * Maps 10-15 to A-F. Any other value prints as its decimal text, so callers pass only 0-15.
     */
    private String AtoF(int num) {
        String val;
        switch (num) {
            case 10:
                val = "A";
                break;
            case 11:
                val = "B";
                break;
            case 12:
                val = "C";
                break;
            case 13:
                val = "D";
                break;
            case 14:
                val = "E";
                break;
            case 15:
                val = "F";
                break;
            default:
                val = String.valueOf(num);
                break;
        }
        return val;
    }

    /**
     * void setForm( int horizonOffset, int resolX, int resolY, int labelHeight, int quantity )
     * <p>
     * Start format
     * </p>
     *
     * @param horizonOffset Horizontal offset : 0 ~ 32767
     * @param resolX        Horizontal scale : 200, 256, 300, 312
     * @param resolY        Vertical scale : 200, 203, 300
     * @param labelHeight   Label height setting : 0 ~ 32767
     * @param quantity      Print count : 0 ~ 9999
     * @return none
     **/
    public void setForm(int horizonOffset, int resolX, int resolY, int labelHeight, int quantity) {
        // Remembers the form so printPDFFile can start identical forms for later pages.
        arr_Form[0] = horizonOffset;
        arr_Form[1] = resolX;
        arr_Form[2] = resolY;
        arr_Form[3] = labelHeight;
        // Both -1 markers tell printPDFFile that this five-argument overload was used.
        arr_Form[4] = -1;
        arr_Form[5] = -1;

        // Writes the "!" header line: offset, resolX, resolY, height and then quantity, which
        // closes the line.
        addTokenSpace(EXCL);
        addTokenSpace(horizonOffset);
        addTokenSpace(resolX);
        addTokenSpace(resolY);
        addTokenSpace(labelHeight);
        addTokenLast(quantity);

        // The label width is left unchanged here, so it keeps its default of 384 or an earlier
        // setting.
        iLabelHeight = labelHeight;
    }

    /**
     * void setForm( int horizonOffset, int resolX, int resolY, int labelHeight, int labelWidth, int quantity )
     * <p>
     * Start format, declare label width
     * </p>
     *
     * @param horizonOffset Horizontal offset : 0 ~ 32767
     * @param resolX        Horizontal scale : 200, 256, 300, 312
     * @param resolY        Vertical scale : 200, 203, 300
     * @param labelHeight   Label height setting : 0 ~ 32767
     * @param labelWidth    Label width setting : 0 ~ 32767
     * @param quantity      Print count : 0 ~ 9999
     * @return none
     **/
    public void setForm(int horizonOffset, int resolX, int resolY, int labelHeight, int labelWidth, int quantity) {
        // Slot 4 holds a real width and slot 5 holds -1, which selects this overload on replay.
        arr_Form[0] = horizonOffset;
        arr_Form[1] = resolX;
        arr_Form[2] = resolY;
        arr_Form[3] = labelHeight;
        arr_Form[4] = labelWidth;
        arr_Form[5] = -1;

        addTokenSpace(EXCL);
        addTokenSpace(horizonOffset);
        addTokenSpace(resolX);
        addTokenSpace(resolY);
        addTokenSpace(labelHeight);
        addTokenLast(quantity);

        // PAGE-WIDTH goes on its own line right after the header.
        addTokenSpace("PAGE-WIDTH");
        addTokenLast(labelWidth);

        iLabelWidth = labelWidth;
        iLabelHeight = labelHeight;
    }

    /**
     * void setForm( int horizonOffset, int resolX, int resolY, int labelHeight, int labelWidth, int rotate, int quantity )
     * <p>
     * Start format, declare label width
     * </p>
     *
     * @param horizonOffset Horizontal offset : 0 ~ 32767
     * @param resolX        Horizontal scale : 200, 256, 300, 312
     * @param resolY        Vertical scale : 200, 203, 300
     * @param labelHeight   Label height setting : 0 ~ 32767
     * @param labelWidth    Label width setting : 0 ~ 32767
     * @param rotate        Rotate print mode : 0 ~ 1 (0 - normal print, 1 - reverse print)
     * @param quantity      Print count : 0 ~ 9999
     * @return none
     **/
    public void setForm(int horizonOffset, int resolX, int resolY, int labelHeight, int labelWidth, int rotate, int quantity) {
        // All six slots hold real values, so replay uses this overload.
        arr_Form[0] = horizonOffset;
        arr_Form[1] = resolX;
        arr_Form[2] = resolY;
        arr_Form[3] = labelHeight;
        arr_Form[4] = labelWidth;
        arr_Form[5] = rotate;

        // Set before any token is written, because the header below depends on it.
        iRotate = rotate;

        addTokenSpace(EXCL);
        // In reverse mode the printer gets an offset of 0. The offset is instead kept in
        // iLeftMargin and folded into every mirrored x. For example, width 384, offset 16 and x 10
        // send 384 - (10 + 16 + 1) = 357.
        if( iRotate == 0 )
            addTokenSpace(horizonOffset);
        else
            addTokenSpace(0);

        addTokenSpace(resolX);
        addTokenSpace(resolY);
        addTokenSpace(labelHeight);
        addTokenLast(quantity);

        addTokenSpace("PAGE-WIDTH");
        addTokenLast(labelWidth);

        iLabelWidth = labelWidth;
        iLabelHeight = labelHeight;
        // iLeftMargin is only written in reverse mode.
        if( iRotate == 1 ) {
            iLeftMargin = horizonOffset;
        }
    }

    /**
     * void printForm( )
     * <p>
     * Print format, end of print
     * </p>
     *
     * @throws UnsupportedEncodingException
     * @return none
     **/
    public void printForm() throws UnsupportedEncodingException {
        // FORM is left out on journal media, so only labels get it before PRINT.
        if (contPaper == false)
            addTokenLast("FORM");
        addTokenLast("PRINT");
    }

    /**
     * void setMeasure( int measure )
     * <p>
     * Select Unit of Measure
     * </p>
     *
     * @param measure Unit of measure (0 - inches, 1 - centimeters, 2 - millimeters, 3 - printer dots)
     * @return none
     **/
    public void setMeasure(int measure) {
        // Unknown values fall back to printer dots, the same as 3.
        String val;

        switch (measure) {
            case 0:
                val = "IN-INCHES";
                break;
            case 1:
                val = "IN-CENTIMETERS";
                break;
            case 2:
                val = "IN-MILLIMETERS";
                break;
            case 3:
                val = "IN-DOTS";
                break;
            default:
                val = "IN-DOTS";
                break;
        }

        addTokenLast(val);
    }

    /**
     * void setJustification( int justify )
     * <p>
     * Set left/center/right Justify mode
     * </p>
     *
     * @param justify Justification type (0 - Left justification, 1 - Center justification, 2 - Right justification)
     * @return none
     **/
    public void setJustification(int justify) {
        // In reverse mode LEFT and RIGHT swap, because the page is turned 180 degrees. A justify
        // value outside 0-2 writes nothing.
        switch (iRotate) {
            case 0:
                switch (justify) {
                    case 0:
                        addTokenLast("LEFT");
                        break;
                    case 1:
                        addTokenLast("CENTER");
                        break;
                    case 2:
                        addTokenLast("RIGHT");
                        break;
                }
                break;
            case 1:
                switch (justify) {
                    case 0:
                        addTokenLast("RIGHT");
                        break;
                    case 1:
                        addTokenLast("CENTER");
                        break;
                    case 2:
                        addTokenLast("LEFT");
                        break;
                }
                break;
        }
    }

    /**
     * void printCPCLText( int rotation, int fontType, int fontSize, int printX, int printY, String data, int count )
     * <p>
     * Print TEXT data
     * </p>
     *
     * @param rotation Rotation (0 - 0, 1 - 90, 2 - 180, 3 - 270 degrees)
     * @param fontType Internal Font ID : 0 ~ 7
     * @param fontSize Font size multiplier : 0 ~ 5
     * @param printX   Print location top left X-coordinate : 0 ~ 32767
     * @param printY   Print location top left Y-coordinate : 0 ~ 32767
     * @param data     Print data
     * @param count    Print count : 0 ~ 9999
     * @return none
     **/
    public void printCPCLText(int rotation, int fontType, int fontSize, int printX, int printY, String data, int count) {
        // The rotation keyword comes first, so it already includes the 180-degree offset for
        // reverse mode.
        addTokenSpace(rotateTEXT(rotation));

        addTokenSpace(fontType);
        addTokenSpace(fontSize);
        // Reverse mode mirrors the start point against the label size. For example, width 384,
        // margin 0, height 200 and point (10, 20) send (373, 179). Only iRotate 0 and 1 write
        // coordinates.
        switch (iRotate) {
            case 0:
                addTokenSpace(printX);
                addTokenSpace(printY);
                break;
            case 1:
                addTokenSpace((iLabelWidth - (printX + iLeftMargin + 1)));
                addTokenSpace(((iLabelHeight - (printY + 1))));
                break;
        }

        addTokenLast(data);
        // COUNT is added for any count of 1 or more. The barcode command below needs more than 1.
        if (count >= 1) {
            addTokenSpace("COUNT");
            addTokenLast(count);
        }
    }

    /**
     * void setConcat( int concatMode, int printX, int printY )
     * <p>
     * Concatenate (form) multiple text items(LF and CR not allowed)
     * </p>
     *
     * @param concatMode Print align mode (0 - concat(continue), 1 - vconcat(line feed))
     * @param printX      Start X-coordinate : 0 ~ 32767
     * @param printY      Start Y-coordinate : 0 ~ 32767
     * @return none
     **/
    public void setConcat(int concatMode, int printX, int printY) {
        // CONCAT is written only in normal mode. In reverse mode this call, concatText and
        // resetConcat all add nothing.
        String temp;
        switch (iRotate) {
            case 0:
                switch (concatMode) {
                    case 0:
                        temp = "CONCAT";
                        break;
                    case 1:
                        temp = "VCONCAT";
                        break;
                    default:
                        temp = "CONCAT";
                        break;
                }
                addTokenSpace(temp);
                addTokenSpace(printX);
                addTokenLast(printY);
                break;
        }
    }

    /**
     * void concatText( int fontType, int fontSize, int offset, String data )
     * <p>
     * Print TEXT data
     * </p>
     *
     * @param fontType Internal Font ID : 0 ~ 7
     * @param fontSize Font size multiplier : 0 ~ 5
     * @param offset   Offset Y-coordinate : 0 ~ 32767
     * @param data     Print data
     * @return none
     **/
    public void concatText(int fontType, int fontSize, int offset, String data) {
        // Writes one line inside a CONCAT block. It adds nothing in reverse mode.
        switch (iRotate) {
            case 0:
                addTokenSpace(fontType);
                addTokenSpace(fontSize);
                addTokenSpace(offset);
                addTokenLast(data);
                break;
        }
    }

    /**
     * void resetConcat( )
     * <p>
     * CONCAT field termination command
     * </p>
     *
     * @return none
     **/
    public void resetConcat() {
        // Closes a CONCAT block in normal mode only.
        switch (iRotate) {
            case 0:
                addTokenLast("ENDCONCAT");
                break;
        }
    }

    /**
     * void setMultiLine( int lineHeight )
     * <p>
     * Multi-Line field definition
     * </p>
     *
     * @param lineHeight Line Height : 0 ~ 32767
     * @return none
     **/
    public void setMultiLine(int lineHeight) {
        // ML blocks exist only in normal mode. The same holds for multiLineText, multiLineData and
        // resetMultiLine.
        switch (iRotate) {
            case 0:
                addTokenSpace("ML");
                addTokenLast(lineHeight);
                break;
        }
    }

    /**
     * void multiLineText( int rotation, int fontType, int fontSize, int printX, int printY )
     * <p>
     * Multi-line field text command
     * </p>
     *
     * @param rotation Rotation (0 - 0, 1 - 90, 2 - 180, 3 - 270 degrees)
     * @param fontType Internal Font ID : 0 ~ 7
     * @param fontSize Font size multiplier : 0 ~ 5
     * @param printX   Start X-coordinate
     * @param printY   Start Y-coordinate
     * @return none
     **/
    public void multiLineText(int rotation, int fontType, int fontSize, int printX, int printY) {
        // Writes the text line that follows ML. The data lines and ENDML must come after it.
        switch (iRotate) {
            case 0:
                addTokenSpace(rotateTEXT(rotation));

                addTokenSpace(fontType);
                addTokenSpace(fontSize);
                addTokenSpace(printX);
                addTokenLast(printY);
                break;
        }
    }

    /**
     * void multiLineData( String data )
     * <p>
     * Multi-field data
     * </p>
     *
     * @param data Print data
     * @return none
     **/
    public void multiLineData(String data) {
        // Writes one text line of the ML block.
        switch (iRotate) {
            case 0:
                addTokenLast(data);
                break;
        }
    }

    /**
     * void resetMultiLine( )
     * <p>
     * ML field termination command
     * </p>
     *
     * @return none
     **/
    public void resetMultiLine() {
        // Closes the ML block in normal mode only.
        switch (iRotate) {
            case 0:
                addTokenLast("ENDML");
                break;
        }
    }

    /**
     * void setMagnify( int width, int height )
     * <p>
     * Define character size multiplier (application to all fonts)
     * </p>
     *
     * @param width  Width : 0 ~ 10
     * @param height Height : 0 ~ 10
     * @return none
     **/
    public void setMagnify(int width, int height) {
        // The magnification stays in force for the rest of the form until resetMagnify writes 0 0.
        addTokenSpace("SETMAG");
        addTokenSpace(width);
        addTokenLast(height);
    }

    /**
     * void resetMagnify( )
     * <p>
     * Reset character size multiplier (SETMAG 0 0)
     * </p>
     *
     * @return none
     **/
    public void resetMagnify() {
        addTokenSpace("SETMAG");
        addTokenSpace(0);
        addTokenLast(0);
    }

    /**
     * void setFormMode( )
     * <p>
     * Does nothing.
     * </p>
     *
     * @return none
     **/
    public void setFormMode() {

    }

    /**
     * void setJournalMode( )
     * <p>
     * Does nothing.
     * </p>
     *
     * @return none
     **/
    public void setJournalMode() {

    }

    /**
     * void printCPCLBarcode( int rotation, String barcodeType, int NB, int ratio, int barHeight, int printX, int printY, String data, int count )
     * <p>
     * Print 1D Barcode
     * </p>
     *
     * @param rotation   Rotation (0 - 0, 1 - 90, 2 - 180, 3 - 270 degrees)
     * @param barcodeType Bar code type (128, 39, 93, EAN13, UPCA)
     * @param NB         Narrow bar width setting : 0 ~ 10
     * @param ratio      Specify wide to narrow bar ratio(x:1) between 1 and 3 : 0 ~ 3
     * @param barHeight  Height of barcode in dots. (1~ bar Height in dots)
     * @param printX     Start X-coordinate : 0 ~ 32767
     * @param printY     Start Y-coordinate : 0 ~ 32767
     * @param data       Print data
     * @param count      Print count : 0 ~ 9999
     * @return none
     **/
    public void printCPCLBarcode(int rotation, String barcodeType, int NB, int ratio, int barHeight, int printX, int printY, String data, int count) {
        // Rotation, type, narrow width, ratio and height come first, in the order the BARCODE line
        // expects.
        addTokenSpace(rotateBarcode(rotation));

        addTokenSpace(barcodeType);
        addTokenSpace(NB);
        addTokenSpace(ratio);
        addTokenSpace(barHeight);
        // Mirrors the start point the same way printCPCLText does. In reverse mode only the start
        // point moves, not the bar size.
        switch (iRotate) {
            case 0:
                addTokenSpace(printX);
                addTokenSpace(printY);
                break;
            case 1:
                addTokenSpace((iLabelWidth - (printX + iLeftMargin + 1)));
                addTokenSpace(((iLabelHeight - (printY + 1))));
                break;
        }
        addTokenLast(data);
        // Unlike text, COUNT is written only when count is greater than 1.
        if (count > 1) {
            addTokenSpace("COUNT");
            addTokenLast(count);
        }
        // Always switches human-readable text off after the barcode. A setCPCLBarcode call
        // therefore applies only to the next barcode.
        addTokenLast("BARCODE-TEXT OFF");
    }

    /**
     * void printBox( int xs, int ys, int xe, int ye, int thickness )
     * <p>
     * Draw 2-dimensional BOX
     * </p>
     *
     * @param xs            Top left x-Coordinate : 0 ~ 32767
     * @param ys            Top left y-Coordinate  : 0 ~ 32767
     * @param xe            Bottom Right x-Coordinate : 0 ~ 32767
     * @param ye            Bottom Right y-Coordinate  : 0 ~ 32767
     * @param thickness     Thickness (Stroke size) : 1 ~
     * @return none
     **/
    public void printBox(int xs, int ys, int xe, int ye, int thickness) {
        // In reverse mode both corners are mirrored, so the given top-left becomes the lower-right
        // of the sent box. For example, width 384, height 200 and corners (10, 20)-(110, 60) send
        // (373, 179)-(273, 139).
        addTokenSpace("BOX");
        switch (iRotate) {
            case 0:
                addTokenSpace(xs);
                addTokenSpace(ys);
                addTokenSpace(xe);
                addTokenSpace(ye);
                break;
            case 1:
                addTokenSpace((iLabelWidth - (xs + iLeftMargin + 1)));
                addTokenSpace(((iLabelHeight - (ys + 1))));
                addTokenSpace((iLabelWidth - (xe + iLeftMargin + 1)));
                addTokenSpace(((iLabelHeight - (ye + 1))));
                break;
        }
        addTokenLast(thickness);
    }

    /**
     * void printLine( int xs, int ys, int xe, int ye, int thickness )
     * <p>
     * Draw LINE
     * </p>
     *
     * @param xs            Top left x-Coordinate : 0 ~ 32767
     * @param ys            Top left y-Coordinate  : 0 ~ 32767
     * @param xe            Bottom Right x-Coordinate : 0 ~ 32767
     * @param ye            Bottom Right y-Coordinate  : 0 ~ 32767
     * @param thickness     Thickness (Stroke size) : 1 ~
     * @return none
     **/
    public void printLine(int xs, int ys, int xe, int ye, int thickness) {
        // Mirrors both endpoints in reverse mode, the same as printBox.
        addTokenSpace("LINE");
        switch (iRotate) {
            case 0:
                addTokenSpace(xs);
                addTokenSpace(ys);
                addTokenSpace(xe);
                addTokenSpace(ye);
                break;
            case 1:
                addTokenSpace((iLabelWidth - (xs + iLeftMargin + 1)));
                addTokenSpace(((iLabelHeight - (ys + 1))));
                addTokenSpace((iLabelWidth - (xe + iLeftMargin + 1)));
                addTokenSpace(((iLabelHeight - (ye + 1))));
                break;
        }
        addTokenLast(thickness);
    }

    /**
     * void printEllipse( int xs, int ys, int radiusW, int radiusH, int thickness )
     * <p>
     * Draw Ellipse
     * </p>
     *
     * @param xs            Top left x-Coordinate : 0 ~ 32767
     * @param ys            Top left y-Coordinate  : 0 ~ 32767
     * @param radiusW     Property a (x-axis) : 1 ~
     * @param radiusH     Property b (y-axis) : 1 ~
     * @param thickness     Thickness (Stroke size) : 1 ~
     * @return none
     **/
    public void printEllipse(int xs, int ys, int radiusW, int radiusH, int thickness) {
        addTokenSpace("ELLIPSE");
        switch (iRotate) {
            case 0:
                addTokenSpace(xs);
                addTokenSpace(ys);
                addTokenSpace(radiusW);
                addTokenSpace(radiusH);
                break;
            case 1:
                addTokenSpace((iLabelWidth - (xs + iLeftMargin + 1)));
                addTokenSpace(((iLabelHeight - (ys + 1))));
                addTokenSpace(radiusW);
                addTokenSpace(radiusH);
                break;
        }
        addTokenLast(thickness);
    }

 /**
     * void inverseLine( int xs, int ys, int xe, int ye, int thickness )
     * <p>
     * Draw inverse line
     * </p>
     *
     * @param xs            Top left x-Coordinate : 0 ~ 32767
     * @param ys            Top left y-Coordinate  : 0 ~ 32767
     * @param xe            Bottom Right x-Coordinate : 0 ~ 32767
     * @param ye            Bottom Right y-Coordinate  : 0 ~ 32767
     * @param thickness     Thickness (Stroke size) : 1 ~
     * @return none
     **/
    public void inverseLine(int xs, int ys, int xe, int ye, int thickness) {
        // Mirrors both corners in reverse mode, the same as printBox.
        addTokenSpace("INVERSE-LINE");
        switch (iRotate) {
            case 0:
                addTokenSpace(xs);
                addTokenSpace(ys);
                addTokenSpace(xe);
                addTokenSpace(ye);
                break;
            case 1:
                addTokenSpace((iLabelWidth - (xs + iLeftMargin + 1)));
                addTokenSpace(((iLabelHeight - (ys + 1))));
                addTokenSpace((iLabelWidth - (xe + iLeftMargin + 1)));
                addTokenSpace(((iLabelHeight - (ye + 1))));
                break;
        }
        addTokenLast(thickness);
    }

    /**
     * void setPattern( int patternNum )
     * <p>
     * Select pattern to use for next BOX (or INVERSE-LINE) command
     * </p>
     *
     * @param patternNum Pattern no.
     * @return none
     **/
    public void setPattern(int patternNum) {
        // Applies to the next BOX or INVERSE-LINE command.
        addTokenSpace("PATTERN");
        addTokenLast(patternNum);
    }

    /**
     * void printGraphic( int bytesWidth, int dotHeight, int printX, int printY, byte[] bitmap )
     * <p>
     * Print graphic pattern data as hexadecimal text (EG)
     * </p>
     *
     * @param bytesWidth the Bitmap's byte size for width value : 1 ~ 127
     * @param dotHeight the Bitmap's byte size for height value : 1 ~ 65535
     * @param printX      Top left x-Coordinate : 0 ~ 32767
     * @param printY      Top left y-Coordinate : 0 ~ 32767
     * @param bitmap     Bitmap data
     * @return none
     **/
    public void printGraphic(int bytesWidth, int dotHeight, int printX, int printY, byte[] bitmap) {
        // Sends the bitmap as hex text on the same line. The data takes twice the bytes of the raw
        // bitmap.
        addTokenSpace("EG");
        addTokenSpace(bytesWidth);
        addTokenSpace(dotHeight);
        switch (iRotate) {
            case 0:
                addTokenSpace(printX);
                addTokenSpace(printY);
                break;
            case 1:
                // The image is shifted by its own size so the mirrored image covers the same area.
                // With width 384, margin 0, 4 bytes (32 dots) and x 10, the sent x is 384 - (10 +
                // 32 + 1) = 341. With height 200, 50 rows and y 20, the sent y is 200 - (20 + 50 +
                // 1) = 129.
                addTokenSpace((iLabelWidth - (printX + (bytesWidth * 8) + iLeftMargin + 1)));
                addTokenSpace(((iLabelHeight - (printY + dotHeight + 1))));
                break;
        }
        // The hex data closes the EG line.
        addTokenLast(convertSTR(bitmap));
    }


    /**
     * Writes only the CG header and leaves the line open. The raw bitmap bytes must follow
     * directly, which the five-argument overload takes care of.
     */
    protected void printGraphicC(int bytesWidth, int dotHeight, int printX, int printY) {
        addTokenSpace("CG");
        addTokenSpace(bytesWidth);
        addTokenSpace(dotHeight);
        switch (iRotate) {
            case 0:
                addTokenSpace(printX);
                addTokenSpace(printY);
                break;
            case 1:
                // Same size-adjusted mirroring as printGraphic.
                addTokenSpace((iLabelWidth - (printX + (bytesWidth * 8) + iLeftMargin + 1)));
                addTokenSpace(((iLabelHeight - (printY + dotHeight + 1))));
                break;
        }
    }

    protected void printGraphicZ(MobileImageConverter mConverter, int bytesWidth, int dotHeight, int printX, int printY, byte[] bitmap) {

    }


    /**
     * void setContrast( int darkness )
     * <p>
     * Contrast setting, Condense or spread Dots
     * </p>
     *
     * @param darkness Contrast(Darkness) level
     * @return none
     **/
    public void setContrast(int darkness) {
        addTokenSpace("CONTRAST");
        addTokenLast(darkness);
    }

    /**
     * void setPageWidth( int pageWidth )
     * <p>
     * Set length of width
     * </p>
     *
     * @param pageWidth Page Width
     * @return none
     **/
    public void setPageWidth(int pageWidth) {
        // Also updates the mirror and clip width. arr_Form keeps the width from setForm, so PDF
        // page replays do not see this value.
        addTokenSpace("PAGE-WIDTH");
        addTokenLast(pageWidth);

        iLabelWidth = pageWidth;
    }

    /**
     * void printCPCLImage( String imageName, int printX, int printY )
     * <p>
     * Print PCX image from print engine flash memory(printer builtin flash memory)
     * </p>
     *
     * @param imageName Image File Name
     * @param printX      Top left x-Coordinate : 0 ~ 32767
     * @param printY      Top left y-Coordinate : 0 ~ 32767
     * @return none
     **/
    public void printCPCLImage(String imageName, int printX, int printY) {
        // PCX is written only in normal mode. In reverse mode this call adds nothing.
        switch (iRotate) {
            case 0:
                addTokenSpace("PCX");
                addTokenSpace(printX);
                addTokenSpace(printY);
                // The image name follows "!<" with no space between them.
                addTokenLast(EXCL + "<" + imageName);
                break;
        }
    }

    /**
     * void setSpeed( int speed )
     * <p>
     * Change Print Speed
     * </p>
     *
     * @param speed Print Speed
     * @return none
     **/
    public void setSpeed(int speed) {
        addTokenSpace("SPEED");
        addTokenLast(speed);
    }

    /**
     * void setTone( int tone )
     * <p>
     * Change Print Tone
     * </p>
     *
     * @param tone Print Tone
     * @return none
     **/
    public void setTone(int tone) {
        addTokenSpace("TONE");
        addTokenLast(tone);
    }

    /**
     * void setCPCLBarcode(int fontNum, int fontSize, int offset)
     * <p>
     * Set printed human readable barcode
     * </p>
     *
     * @param fontNum Font Type : 0 ~ 7
     * @param fontSize Font Size : 0 ~ 6
     * @param offset Offset : -21 ~ 21
     *
     * @return none
     **/
    public void setCPCLBarcode(int fontNum, int fontSize, int offset) {
        // Takes effect for one barcode only, because printCPCLBarcode writes BARCODE-TEXT OFF
        // after each barcode.
        addTokenSpace("BARCODE-TEXT");
        addTokenSpace(fontNum);
        addTokenSpace(fontSize);
        addTokenLast(offset);
    }

    /**
     * void resetCPCLBarcode()
     * <p>
     * Don't print human readable text with bar code
     * </p>
     *
     * @return none
     **/
    public void resetCPCLBarcode() {
        addTokenLast("BARCODE-TEXT OFF");
    }

    /**
     * void printCPCL2DBarCode(int rotation, String barcodeType, int printX, int printY, int unitWidth, int unitHeight, int column, int securityLevel,String data)
     * <p>
     * One function set for printing 2D barcode(CPCL)
     * </p>
     *
     * @param rotation Rotation (0 - 0, 1 - 90, 2 - 180, 3 - 270 degrees)
     * @param barcodeType type : QRCODE, PDF-417, DATAMATRIX, MAXICODE
     * @param printX Start X-coordinate (dot)
     * @param printY Start Y-coordinate (dot)
     * @param unitWidth
     *             : QRCODE module size (MS) 1~24 (Default 4)
     *             : PDF-417 X-dimension (XD) 1~32 (Default 2)
     *             : DATAMATRIX cell size (CS) 1~24 (Default 4)
     * @param unitHeight
     *             : QRCODE version (VER) 1~40 (Default 0)
     *             : PDF-417 Y-dimension (YD) 1~32 (Default 6)
     * @param column
     *             : QRCODE error correction level (ECL) 0~3 (Default 1)
     *             : PDF-417 number of data columns (C) 1~30 (Default 3)
     *             : DATAMATRIX ECC 0, 50, 80, 100, 140, 200 (Default 0)
     * @param securityLevel
     *             : QRCODE mask (MSK) 0~7 (Default 8)
     *             : PDF-417 security level (S) 0~8 (Default 1)
     * @param data Print data(String)
     *
     * @return none
     **/
    public void printCPCL2DBarCode(int rotation, String barcodeType, int printX, int printY, int unitWidth, int unitHeight, int column, int securityLevel, String data) {
        // Header, data line and end marker must be written in this order, and nothing else may
        // come between them.
        setCPCL2DBarcode(rotation, barcodeType, printX, printY, unitWidth, unitHeight, column, securityLevel);
        CPCL2DBarcodeData(data);
        resetCPCL2DBarcode(barcodeType);
    }


    /**
     * void setMedia( int mode )
     * <p>
     * Specify mode of media (0 - gap label, 1 - bar label, 2 - journal)
     * </p>
     *
     * @param mode Media Type
     * @return none
     **/
    public void setMedia(int mode) {
        // The mode is stored even when it is not 0-2, so printPDFFile repeats the same value.
        mediaType = mode;
        // Journal paper is continuous, so printForm then leaves out FORM.
        if( mode == 2 ) {
            addTokenLast("JOURNAL");
            contPaper = true;
        }
        else {
            // Any value other than 2 gives LABEL. Only 0 and 1 add a sensing command.
            addTokenLast("LABEL");
            if( mode == 0 )
                addTokenLast("GAP-SENSE");
            else if( mode == 1 )
                addTokenLast("BAR-SENSE");
            contPaper = false;
        }
    }

    /**
     * void setCountry( String country )
     * <p>
     * Specify country. Depending on specified country, characters set is changed.
     * </p>
     *
     * @param country(USA, FRENCH, GERMAN, UK, DENMARK-I, SWEDISH, ITALIAN, SPANISH, JAPAN, NORWAY, KOREA, IRISH, LEGAL, PRC, DENMARK-II, SLOVENIA, CROATIA, BELARUS, ESTONIA)
     * @return none
     **/
    public void setCountry(String country) {
        addTokenSpace("COUNTRY");
        addTokenLast(country);
    }

    /**
     * void resetCountry( )
     * <p>
     * Initialize country as default country
     * </p>
     *
     * @return none
     **/
    public void resetCountry() {
        // USA is the printer's default country.
        setCountry("USA");
    }

    /**
     * void setCharSet( String charset )
     * <p>
     * Specify char set
     * </p>
     *
     * @param charset Character set name
     *
     * @return none
     **/
    public void setCharSet(String charset) {
        // Changes the printer's character set only. The Java encoding used for the buffered text
        // is set by setDataCharSet.
        addTokenSpace("CHAR-SET7");
        addTokenLast(charset);
    }

    /**
     * Switches the Java encoding used for command text. Text already buffered is queued first,
     * still in the old encoding, so switching in the middle of a form does not re-encode earlier
     * lines.
     */
    public void setDataCharSet( String charset ) {
        try {
            // If the current charSet is not supported, the exception skips the next two lines. The
            // buffer then stays filled and charSet stays the same. The new name is not checked
            // here; an unknown one fails at the next flush.
            requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
            clearBuffer();
            charSet = charset;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a code page number to a Java encoding name. ISO 8859 parts are written as 8859 followed
     * by the part number, so 88592 gives ISO-8859-2.
     */
    public int setCharacterSet( int iCharSet ) {
        int iRet = 0;
        switch (iCharSet) {
            case 437:
                setDataCharSet("Cp437");
                break;
            case 737:
                setDataCharSet("Cp737");
                break;
            case 850:
                setDataCharSet("Cp850");
                break;
            case 852:
                setDataCharSet("Cp852");
                break;
            case 857:
                setDataCharSet("Cp857");
                break;
            case 858:
                setDataCharSet("Cp858");
                break;
            case 860:
                setDataCharSet("Cp860");
                break;
            case 863:
                setDataCharSet("Cp863");
                break;
            case 864:
                setDataCharSet("Cp864");
                break;
            case 865:
                setDataCharSet("Cp865");
                break;
            case 866:
                setDataCharSet("Cp866");
                break;
            case 932:
                setDataCharSet("Shift_JIS");
                break;
            case 936:
                setDataCharSet("GB2312");
                break;
            case 949:
                setDataCharSet("EUC-KR");
                break;
            case 950:
                setDataCharSet("Big5");
                break;
            case 1250:
                setDataCharSet("Cp1250");
                break;
            case 1251:
                setDataCharSet("Cp1251");
                break;
            case 1252:
                setDataCharSet("Cp1252");
                break;
            case 1253:
                setDataCharSet("Cp1253");
                break;
            case 1254:
                setDataCharSet("Cp1254");
                break;
            case 1256:
                setDataCharSet("Cp1256");
                break;
            case 1257:
                setDataCharSet("Cp1257");
                break;
            case 1258:
                setDataCharSet("Cp1258");
                break;
            case 88591:
                setDataCharSet("ISO-8859-1");
                break;
            case 88592:
                setDataCharSet("ISO-8859-2");
                break;
            case 88597:
                setDataCharSet("ISO-8859-7");
                break;
            case 88599:
                setDataCharSet("ISO-8859-9");
                break;
            default:
                // An unknown number changes nothing and queues nothing.
                iRet =  -1;
                break;
        }
        // 0 only means the number was known. It does not mean the flush in setDataCharSet worked.
        return iRet;
    }

    /**
     * Writes the opening line of a 2D barcode. Values outside each type's range are replaced with
     * that type's default rather than rejected.
     */
    private void setCPCL2DBarcode(int rotation, String barcodeType, int printX, int printY, int unitWidth, int unitHeight, int column, int securityLevel) {
        addTokenSpace(rotateBarcode(rotation));
        addTokenSpace(barcodeType);

        // Only x is mirrored here. Each type branch below writes its own mirrored y, because
        // MAXICODE ends the line on y.
        switch (iRotate) {
            case 0:
                addTokenSpace(printX);
                break;
            case 1:
                addTokenSpace((iLabelWidth - (printX + iLeftMargin + 1)));
                break;
        }

        // Only PDF-417, MAXICODE, QRCODE and DATAMATRIX get a y-coordinate and an end command. Any
        // other type leaves the line open after x.
        if (barcodeType.equals("PDF-417")) {
            switch (iRotate) {
                case 0:
                    addTokenSpace(printY);
                    break;
                case 1:
                    addTokenSpace(((iLabelHeight - (printY + 1))));
                    break;
            }
            // Out-of-range PDF-417 values become XD 2, YD 6, C 3 and S 1.
            if (unitWidth < 1 || unitWidth > 32)
                unitWidth = 2;
            if (unitHeight < 1 || unitHeight > 32)
                unitHeight = 6;
            if (column < 1 || column > 30)
                column = 3;
            if (securityLevel < 0 || securityLevel > 8)
                securityLevel = 1;


            addTokenSpace("XD");
            addTokenSpace(unitWidth);

            addTokenSpace("YD");
            addTokenSpace(unitHeight);

            addTokenSpace("C");
            addTokenSpace(column);

            addTokenSpace("S");
            addTokenLast(securityLevel);

        } else if (barcodeType.equals("MAXICODE")) {
            // MAXICODE takes no size options, so y closes the line.
            switch (iRotate) {
                case 0:
                    addTokenLast(printY);
                    break;
                case 1:
                    addTokenLast(((iLabelHeight - (printY + 1))));
                    break;
            }
        } else if (barcodeType.equals("QRCODE")) {
            switch (iRotate) {
                case 0:
                    addTokenSpace(printY);
                    break;
                case 1:
                    addTokenSpace(((iLabelHeight - (printY + 1))));
                    break;
            }
            // Out-of-range QR values become MS 4, VER 0 and ECL 1.
            if (unitWidth < 1 || unitWidth > 24)
                unitWidth = 4;
            if (unitHeight < 1 || unitHeight > 40)
                unitHeight = 0;
            if (column < 0 || column > 3)
                column = 1;
            // Mask values outside 0-7 become 8.
            if (securityLevel < 0 || securityLevel > 7)
                securityLevel = 8;


            // unitHeight is sent as VER and column as ECL, so the parameter names do not match the
            // QR options they fill.
            addTokenSpace("VER");
            addTokenSpace(unitHeight);

            addTokenSpace("ECL");
            addTokenSpace(column);

            addTokenSpace("MS");
            addTokenSpace(unitWidth);

            addTokenSpace("MSK");
            addTokenLast(securityLevel);
        } else if (barcodeType.equals("DATAMATRIX")) {
            // DATAMATRIX takes only ECC and CS. unitHeight and securityLevel are not sent.
            switch (iRotate) {
                case 0:
                    addTokenSpace(printY);
                    break;
                case 1:
                    addTokenSpace(((iLabelHeight - (printY + 1))));
                    break;
            }
            if (unitWidth < 1 || unitWidth > 24)
                unitWidth = 4;
            // ECC must be exactly one of the listed levels. Any other value becomes 0.
            if (column != 0 && column != 50 && column != 80 && column != 100 && column != 140 && column != 200)
                column = 0;

            addTokenSpace("ECC");
            addTokenSpace(column);

            addTokenSpace("CS");
            addTokenLast(unitWidth);
        }
    }

    /**
     * The barcode data goes on its own line between the header and the end marker.
     */
    private void CPCL2DBarcodeData( String data ) {
        addTokenLast(data);
    }

    /**
     * The end marker must match the type given to setCPCL2DBarcode. An unknown type writes no end
     * line.
     */
    private void resetCPCL2DBarcode( String barcodeType ) {

        if (barcodeType.equals("PDF-417")) {
            addTokenLast("ENDPDF");
        } else if (barcodeType.equals("MAXICODE")) {
            addTokenLast("ENDMAXICODE");
        } else if (barcodeType.equals("DATAMATRIX")){
            addTokenLast("ENDDATAMATRIX");
        } else if (barcodeType.equals("QRCODE")){
            addTokenLast("ENDQRCODE");
        }
    }

    /**
     * void userString( String userstr, boolean withCRLF )
     * <p>
     * 이 함수는 CPCL에 대해 지원되지 않는 커맨드가 호출되는 경우 직접 커맨드 전송을 지원합니다.
     * </p>
     *
     * @param userstr 전송할 버퍼로써 입력되는 CPCL 커맨드
     * @param withCRLF 출력할 데이터 이후에 CRLF(\r\n)을 추가하는 조건
     * @return none
     **/
    public void userString( String userstr, boolean withCRLF ) {
        // With withCRLF false the line stays open, so the next command's text is appended to it.
        if (withCRLF == true) {
            addTokenLast(userstr);
        }
        else
            addTokenString(userstr);
    }

    /**
     * Appends the text with no line end. It is the same as userString(userstr, false).
     */
    public void userString( String userstr ) {
        addTokenString(userstr);
    }

    /**
     * int printBitmap( String filePath, int printX, int printY )
     * <p>
     * 이 함수는 CPCL에 대해 CG(Compress Graphic)기능을 이용해 이미지를 출력합니다.
     * </p>
     *
     * @param filePath 출력할 비트맵 파일 경로
     * @param printX 출력할 x좌표
     * @param printY 출력할 y좌표
     * @throws IOException
     * @return int 0 = 성공, -1 = 에러
     **/
    public int printBitmap(String filePath, int printX, int printY) throws IOException {
        // Loads the file, converts it to a 1-bit image and queues it at once with CG. Commands
        // buffered before it are queued first.
        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        byte[] bimg;
        int[][] img = null;

        // A nonzero dither value loads grayscale so the converter can dither. Zero loads for a
        // plain threshold.
        if (iDither == 0)
            img = imageLoader.imageLoad(filePath);
        else
            img = imageLoader.imageLoadGrayscale(filePath);

        // A failed load returns -1 with nothing written or queued.
        if (img != null) {
            bimg = null;
            // Reverse mode rotates the image 180 degrees during conversion. printGraphicC then
            // mirrors its position.
            switch (iRotate) {
                case 0:
                    bimg = mConverter.convertDitherBitImage(img, imageLoader.getThresHoldValue(), 0, iDither);
                    break;
                case 1:
                    bimg = mConverter.convertDitherBitImage(img, imageLoader.getThresHoldValue(), 180, iDither);
                    break;
            }

            // img is indexed [x][y], so img.length is the width in dots and img[0].length the
            // height.
            printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        }
        else
            return -1;

        return 0;
    }

    /**
     * Same as the file overload but for an in-memory Bitmap. There is no null check, and nothing
     * is returned.
     */
    public void printBitmap(Bitmap bmp, int printX, int printY) throws IOException {
        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        byte[] bimg;
        int[][] img = null;

        if (iDither == 0)
            img = imageLoader.getByteArray(bmp);
        else
            img = imageLoader.getByteArrayGrayscale(bmp);

        bimg = null;
        switch (iRotate) {
            case 0:
                bimg = mConverter.convertDitherBitImage(img, imageLoader.getThresHoldValue(), 0, iDither);
                break;
            case 1:
                bimg = mConverter.convertDitherBitImage(img, imageLoader.getThresHoldValue(), 180, iDither);
                break;
        }

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
    }

    private int divideBitmapCompress(int m, int xL, int xH, int yL, int yH, byte[] buf) {
        return 0;
    }

    /**
     * Draws text onto a white bitmap exactly textWidth dots wide. Lines wrap at that width, and
     * the height follows the laid-out lines.
     */
    private Bitmap SewooDrawText(String text, int textWidth, int textSize, int alignment) {
        StaticLayout mTextLayout = null;
        TextPaint textPaint = null;

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);

        // alignment must be 0, 1 or 2. Any other value leaves the layout null, and building the
        // bitmap then throws.
        switch (alignment) {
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

        // RGB_565 has no alpha channel. A new bitmap starts all black, so the white fill below is
        // needed before drawing.
        Bitmap b = Bitmap.createBitmap(textWidth, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        // Fills the whole canvas white. Without it the unused background would convert to black
        // dots.
        Paint paint = new Paint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);

        c.save();
        c.translate(0, 0);

        // The layout draws from the top-left corner because the translate is by (0, 0).
        mTextLayout.draw(c);
        c.restore();

        // Reverse mode returns a copy rotated 180 degrees to match the reversed page. Any other
        // iRotate value returns null.
        switch (iRotate) {
            case 0:
                return b;
            case 1:
                Matrix matrix = new Matrix();
                matrix.postRotate(180);

                Bitmap rotatedBmp = Bitmap.createBitmap(b, 0, 0, textWidth, mTextLayout.getHeight(), matrix, true);
                return rotatedBmp;
        }

        return null;
    }

    /**
     * Same as the overload above, with an optional Typeface. A null typeface keeps the paint's
     * default.
     */
    private Bitmap SewooDrawText(Typeface typeface, String text, int textWidth, int textSize, int alignment) {
        StaticLayout mTextLayout = null;
        TextPaint textPaint = null;

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        if (typeface != null)
            textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);

        switch (alignment) {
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

        Paint paint = new Paint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);

        c.save();
        c.translate(0, 0);

        mTextLayout.draw(c);
        c.restore();

        switch (iRotate) {
            case 0:
                return b;
            case 1:
                Matrix matrix = new Matrix();
                matrix.postRotate(180);

                Bitmap rotatedBmp = Bitmap.createBitmap(b, 0, 0, textWidth, mTextLayout.getHeight(), matrix, true);
                return rotatedBmp;
        }

        return null;
    }

    /**
     * Same as the overloads above, and also applies fake bold, a slant for italic and underline.
     */
    private Bitmap SewooDrawText(Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String text, int textWidth, int textSize, int alignment) {
        StaticLayout mTextLayout = null;
        TextPaint textPaint = null;

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        if (typeface != null)
            textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(isBold);

        // A negative skew slants the glyphs to the right. Zero clears it.
        if (isItalic)
            textPaint.setTextSkewX(-0.25F);
        else
            textPaint.setTextSkewX(0);

        textPaint.setUnderlineText(isUnderline);

        textPaint.setTextSize(textSize);

        switch (alignment) {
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

        Paint paint = new Paint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);

        c.save();
        c.translate(0, 0);

        mTextLayout.draw(c);
        c.restore();

        switch (iRotate) {
            case 0:
                return b;
            case 1:
                Matrix matrix = new Matrix();
                matrix.postRotate(180);

                Bitmap rotatedBmp = Bitmap.createBitmap(b, 0, 0, textWidth, mTextLayout.getHeight(), matrix, true);
                return rotatedBmp;
        }

        return null;
    }

    /**
     * void printAndroidFont(String textString, int widthDots, int textSize, int printY, int alignment )
     * <p>
     * Android System Font
     * </p>
     *
     * @param textString printed text
     * @param widthDots printable width
     * @param textSize Font Size
     * @param printY y-Coordinate
     * @param alignment 0 - normal, 1 - center, 2 - opposite
     * @throws IOException
     *
     * @return none
     **/
    public void printAndroidFont(String textString, int widthDots, int textSize, int printY, int alignment) throws IOException {
        // Prints the text across widthDots at x 0. Only the y-coordinate can be chosen.
        Bitmap croppedBmp = SewooDrawText(textString, widthDots, textSize, alignment);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        byte[] bimg;
        // The text bitmap is converted with a plain threshold. The dither setting does not apply
        // here.
        int[][] img = imageLoader.getByteArray(croppedBmp);

        bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());

        // The bitmap already has the reverse-mode rotation from the text renderer, so no rotation
        // is passed to the converter.
        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
    }

    public void printAndroidFont(Typeface typeface, String textString, int widthDots, int textSize, int printY, int alignment) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, textString, widthDots, textSize, alignment);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        byte[] bimg;
        int[][] img = imageLoader.getByteArray(croppedBmp);

        bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
    }

    public void printAndroidFont(Typeface typeface, boolean isBold, String textString, int widthDots, int textSize, int printY, int alignment) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, isBold, false, false, textString, widthDots, textSize, alignment);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        byte[] bimg;
        int[][] img = imageLoader.getByteArray(croppedBmp);

        bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
    }

    public void printAndroidFont(Typeface typeface, boolean isBold, boolean isItalic, String textString, int widthDots, int textSize, int printY, int alignment) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, isBold, isItalic, false, textString, widthDots, textSize, alignment);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        byte[] bimg;
        int[][] img = imageLoader.getByteArray(croppedBmp);


        bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
    }

    public void printAndroidFont(Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String textString, int widthDots, int textSize, int printY, int alignment) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, isBold, isItalic, isUnderline, textString, widthDots, textSize, alignment);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        byte[] bimg;
        int[][] img = imageLoader.getByteArray(croppedBmp);


        bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());

        printGraphicC(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
    }

    /**
     * Writes the CG header and then queues three parts in order: the buffered text, the raw bitmap
     * and a closing CRLF. Binary data cannot go through the text buffer, so the order of these
     * calls is the wire order.
     */
    protected void printGraphicC(int bytesWidth, int dotHeight, int printX, int printY, byte[] bitmap) throws UnsupportedEncodingException {

        printGraphicC(bytesWidth, dotHeight, printX, printY);

        // Encodes everything buffered so far, including commands before the CG header, so earlier
        // commands reach the queue ahead of the image.
        requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
        requestQueue.addRequest(bitmap);
        requestQueue.addRequest(CRLF.getBytes());
        // Clearing after queueing stops the same header from being sent again with the next flush.
        clearBuffer();
    }

    /**
     * Sizes the bitmap to the measured text width instead of a fixed width. textWidth is not used.
     */
    private Bitmap SewooDrawText(String text, int textWidth, int textSize) {
        StaticLayout mTextLayout = null;
        TextPaint textPaint = null;

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);

        float width = 0.0f;
        width = textPaint.measureText(text);

        // Round the measured text width up to a whole number of bytes
        int widthBytes = (int) (width / 8);
        float remain = width % 8;
        if (remain > 0)
            widthBytes++;

        // Here the byte count becomes dots. For example, a measured width of 100.3 gives 12 bytes
        // with remainder 4.3, so 13 bytes and a bitmap 104 dots wide.
        int totalWidthBytes = widthBytes * 8;
        // The layout width equals the bitmap width, so a single line of text does not wrap.
        mTextLayout = new StaticLayout(text, textPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        Bitmap b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        Paint paint = new Paint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);

        c.save();
        c.translate(0, 0);

        mTextLayout.draw(c);
        c.restore();

        switch (iRotate) {
            case 0:
                return b;
            case 1:
                Matrix matrix = new Matrix();
                matrix.postRotate(180);

                Bitmap rotatedBmp = Bitmap.createBitmap(b, 0, 0, totalWidthBytes, mTextLayout.getHeight(), matrix, true);
                return rotatedBmp;
        }

        return null;
    }

    /**
     * Same as the measured-width overload above, with an optional Typeface.
     */
    private Bitmap SewooDrawText(Typeface typeface, String text, int textWidth, int textSize) {
        StaticLayout mTextLayout = null;
        TextPaint textPaint = null;

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        if (typeface != null)
            textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);


        float width = textPaint.measureText(text);

        int widthBytes = (int) (width / 8);
        float remain = width % 8;
        if (remain > 0)
            widthBytes++;

        int totalWidthBytes = widthBytes * 8;
        mTextLayout = new StaticLayout(text, textPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        Bitmap b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        Paint paint = new Paint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);

        c.save();
        c.translate(0, 0);

        mTextLayout.draw(c);
        c.restore();

        switch (iRotate) {
            case 0:
                return b;
            case 1:
                Matrix matrix = new Matrix();
                matrix.postRotate(180);

                Bitmap rotatedBmp = Bitmap.createBitmap(b, 0, 0, totalWidthBytes, mTextLayout.getHeight(), matrix, true);
                return rotatedBmp;
        }

        return null;
    }

    /**
     * Same as the measured-width overloads above, with bold, italic and underline.
     */
    private Bitmap SewooDrawText(Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String text, int textWidth, int textSize) {
        StaticLayout mTextLayout = null;
        TextPaint textPaint = null;

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        if (typeface != null)
            textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(isBold);

        if (isItalic)
            textPaint.setTextSkewX(-0.25F);
        else
            textPaint.setTextSkewX(0);

        textPaint.setUnderlineText(isUnderline);


        textPaint.setTextSize(textSize);

        float width = textPaint.measureText(text);

        int widthBytes = (int) (width / 8);
        float remain = width % 8;
        if (remain > 0)
            widthBytes++;

        int totalWidthBytes = widthBytes * 8;
        mTextLayout = new StaticLayout(text, textPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        Bitmap b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        Paint paint = new Paint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);

        c.save();
        c.translate(0, 0);

        mTextLayout.draw(c);
        c.restore();

        switch (iRotate) {
            case 0:
                return b;
            case 1:
                Matrix matrix = new Matrix();
                matrix.postRotate(180);

                Bitmap rotatedBmp = Bitmap.createBitmap(b, 0, 0, totalWidthBytes, mTextLayout.getHeight(), matrix, true);
                return rotatedBmp;
        }

        return null;
    }

    /**
     * Prints the text at (printX, printY), sized to the text and cut to fit the label width. It
     * always returns 0.
     */
    public int printAndroidFont(int printX, int printY, String textString, int widthDots, int textSize) throws IOException {
        Bitmap croppedBmp = SewooDrawText(textString, widthDots, textSize);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        byte[] bimg;
        int[][] img = imageLoader.getByteArray(croppedBmp);

        // Cut the image to the label width if it does not fit
        if (img.length > (iLabelWidth - printX)) {
            // Cuts to whole bytes of the space left. For example, width 384, x 100 and a 320-dot
            // image leave 284 dots. That gives 35 bytes, so 280 dots are printed.
            int cutsize = iLabelWidth - printX;
            int cutBytesSize = cutsize / 8;

            // The converter gets the full width and the cut width plus iRotate, and handles both
            // the cut and any rotation.
            bimg = mConverter.convertBitImageWidth(img, imageLoader.getThresHoldValue(), img.length, (cutBytesSize * 8), iRotate);
            printGraphicC(cutBytesSize, img[0].length, printX, printY, bimg);
        } else {
            // When the image fits, it is converted in full at its own byte width.
            bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
            printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        }

        return 0;
    }

    /**
     * Same cut-to-label logic as the overload above, with an optional Typeface.
     */
    public int printAndroidFont(int printX, int printY, Typeface typeface, String textString, int widthDots, int textSize) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, textString, widthDots, textSize);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        byte[] bimg;
        int[][] img = imageLoader.getByteArray(croppedBmp);

        // The image is cut when it is wider than the space from printX to the label's right edge.
        if (img.length > (iLabelWidth - printX)) {
            int cutsize = iLabelWidth - printX;
            int cutBytesSize = cutsize / 8;

            bimg = mConverter.convertBitImageWidth(img, imageLoader.getThresHoldValue(), img.length, (cutBytesSize * 8), iRotate);
            printGraphicC(cutBytesSize, img[0].length, printX, printY, bimg);
        } else {
            bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
            printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        }

        return 0;
    }

    /**
     * Same as the positioned overloads above, with fake bold.
     */
    public int printAndroidFont(int printX, int printY, Typeface typeface, boolean isBold, String textString, int widthDots, int textSize) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, isBold, false, false, textString, widthDots, textSize);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        byte[] bimg;
        int[][] img = imageLoader.getByteArray(croppedBmp);

        if (img.length > (iLabelWidth - printX)) {
            int cutsize = iLabelWidth - printX;
            int cutBytesSize = cutsize / 8;

            bimg = mConverter.convertBitImageWidth(img, imageLoader.getThresHoldValue(), img.length, (cutBytesSize * 8), iRotate);
            printGraphicC(cutBytesSize, img[0].length, printX, printY, bimg);
        } else {
            bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
            printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        }

        return 0;
    }

    /**
     * Same as the positioned overloads above, with bold and italic.
     */
    public int printAndroidFont(int printX, int printY, Typeface typeface, boolean isBold, boolean isItalic, String textString, int widthDots, int textSize) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, isBold, isItalic, false, textString, widthDots, textSize);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        byte[] bimg;
        int[][] img = imageLoader.getByteArray(croppedBmp);

        if (img.length > (iLabelWidth - printX)) {
            int cutsize = iLabelWidth - printX;
            int cutBytesSize = cutsize / 8;

            bimg = mConverter.convertBitImageWidth(img, imageLoader.getThresHoldValue(), img.length, (cutBytesSize * 8), iRotate);
            printGraphicC(cutBytesSize, img[0].length, printX, printY, bimg);
        } else {
            bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
            printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        }

        return 0;
    }

    /**
     * Same as the positioned overloads above, with bold, italic and underline.
     */
    public int printAndroidFont(int printX, int printY, Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String textString, int widthDots, int textSize) throws IOException {
        Bitmap croppedBmp = SewooDrawText(typeface, isBold, isItalic, isUnderline, textString, widthDots, textSize);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        byte[] bimg;
        int[][] img = imageLoader.getByteArray(croppedBmp);

        if (img.length > (iLabelWidth - printX)) {
            int cutsize = iLabelWidth - printX;
            int cutBytesSize = cutsize / 8;

            bimg = mConverter.convertBitImageWidth(img, imageLoader.getThresHoldValue(), img.length, (cutBytesSize * 8), iRotate);
            printGraphicC(cutBytesSize, img[0].length, printX, printY, bimg);
        } else {
            bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
            printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        }

        return 0;
    }

    /**
     * void setDithering( int dither )
     * <p>
     * Image Dithering and thresHold mode setting
     * </p>
     *
     * @param dither 0 - BlackWhite(with threshold value), otherwise grayscale dithering
     *
     * @return none
     **/
    public void setDithering( int dither ) {
        // Read by printBitmap only. The text-rendering calls always use a threshold.
        iDither = dither;
    }

    /**
     * printPDFFile( String filename, int x, int y, int width )
     * <p>
     * Print PDF file
     * </p>
     *
     * @param filename PDF file path
     * @param x X coordinate
     * @param y Y coordinate
     * @param width Absolute width for resize image
     *
     * @throws IOException
     *
     * @return none
     **/
    public void printPDFFile(String filename, int x, int y, int width) throws IOException {
        // Prints every page of a PDF as an image. A missing file prints nothing and throws
        // nothing. The caller opens the first form before the call and closes the last one after
        // it, because the last page gets no printForm here.
        File f = new File(filename);
        Bitmap bitmap = null;
        int nPaperCount = 0;

        // Nothing is written when the file does not exist.
        if( f.exists() ) {
            pdf = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(pdf);
            nPaperCount = renderer.getPageCount();
            for( int i=0; i<nPaperCount; i++ ) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Renders at six times the page size for detail before scaling down to the print
                // width. A 612 x 792 page renders at 3672 x 4752.
                int pageWidth = page.getWidth() * 6;
                int pageHeight = page.getHeight() * 6;

                // Caps the larger side at BITMAP_MAX and keeps the aspect ratio. For example, a
                // 300 x 1500 page renders at 1800 x 9000 and becomes 1640 x 8200.
                if( pageHeight > BITMAP_MAX ) {
                    pageWidth = (int) ((double) BITMAP_MAX / pageHeight * pageWidth);
                    pageHeight = BITMAP_MAX;
                }
                if( pageWidth > BITMAP_MAX ) {
                    pageHeight = (int) ((double) BITMAP_MAX / pageWidth * pageHeight);
                    pageWidth = BITMAP_MAX;
                }
                // The previous page's bitmaps are recycled only here. By now printBitmap has
                // converted them and queued the bytes.
                if( bitmap != null )
                    bitmap.recycle();
                if( bitmap_resized != null )
                    bitmap_resized.recycle();

                bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
                // The white fill means areas the page leaves unpainted print as paper, not as
                // transparent pixels.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

                // A zero width becomes the first page's own width, and that value stays for every
                // later page.
                if( width == 0 ) {
                    width = page.getWidth();
                }
                // Stores the scaled page in bitmap_resized, which the print calls below read.
                ResizeImage(bitmap, width);
                // With several pages, each page after the first opens a new form with quantity 1
                // and media settings. All pages except the last end with printForm.
                if( nPaperCount > 1 ) {
                    // The first page uses the form the caller already opened.
                    if( i == 0 ) {
                        printBitmap(bitmap_resized, x, y);
                        printForm();
                    }
                    else if( i == (nPaperCount - 1)) {
                        // Replays the setForm overload that was used last, chosen by the -1
                        // markers in arr_Form.
                        if( arr_Form[4] == -1 && arr_Form[5] == -1 )
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], 1);
                        else if( arr_Form[4] != -1 && arr_Form[5] == -1 )
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], arr_Form[4], 1);
                        else
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], arr_Form[4], arr_Form[5], 1);

                        // setMedia must follow setForm again, because each form needs its own
                        // media line.
                        setMedia(mediaType);
                        printBitmap(bitmap_resized, x, y);
                    }
                    else {
                        if( arr_Form[4] == -1 && arr_Form[5] == -1 )
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], 1);
                        else if( arr_Form[4] != -1 && arr_Form[5] == -1 )
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], arr_Form[4], 1);
                        else
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], arr_Form[4], arr_Form[5], 1);


                        setMedia(mediaType);
                        printBitmap(bitmap_resized, x, y);
                        printForm();
                    }
                }
                else
                    printBitmap(bitmap_resized, x, y);

                page.close();
            }
            // Recycles the last page's bitmaps once every page has been queued.
            renderer.close();
            if (bitmap != null) {
                bitmap.recycle();
            }
            if( bitmap_resized != null ) {
                bitmap_resized.recycle();
            }
        }
    }

    /**
     * printPDFFile( File file, int x, int y, int width, int compress )
     * <p>
     * Print PDF file
     * </p>
     *
     * @param file PDF file
     * @param x X coordinate
     * @param y Y coordinate
     * @param width Absolute width for resize image
     * @param compress Not used
     *
     * @throws IOException
     *
     * @return none
     **/
    public void printPDFFile(File file, int x, int y, int width, int compress) throws IOException {
        // Same as the path overload, for a File. compress is not used.
        Bitmap bitmap = null;
        int nPaperCount = 0;

        if( file.exists() ) {
            pdf = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(pdf);
            nPaperCount = renderer.getPageCount();
            for( int i=0; i<nPaperCount; i++ ) {
                PdfRenderer.Page page = renderer.openPage(i);
                int pageWidth = page.getWidth() * 6;
                int pageHeight = page.getHeight() * 6;

                if( pageHeight > BITMAP_MAX ) {
                    pageWidth = (int) ((double) BITMAP_MAX / pageHeight * pageWidth);
                    pageHeight = BITMAP_MAX;
                }
                if( pageWidth > BITMAP_MAX ) {
                    pageHeight = (int) ((double) BITMAP_MAX / pageWidth * pageHeight);
                    pageWidth = BITMAP_MAX;
                }
                if( bitmap != null )
                    bitmap.recycle();
                if( bitmap_resized != null )
                    bitmap_resized.recycle();

                bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

                if( width == 0 ) {
                    width = page.getWidth();
                }
                ResizeImage(bitmap, width);
                if( nPaperCount > 1 ) {
                    if( i == 0 ) {
                        printBitmap(bitmap_resized, x, y);
                        printForm();
                    }
                    else if( i == (nPaperCount - 1)) {
                        if( arr_Form[4] == -1 && arr_Form[5] == -1 )
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], 1);
                        else if( arr_Form[4] != -1 && arr_Form[5] == -1 )
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], arr_Form[4], 1);
                        else
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], arr_Form[4], arr_Form[5], 1);


                        setMedia(mediaType);
                        printBitmap(bitmap_resized, x, y);
                    }
                    else {
                        if( arr_Form[4] == -1 && arr_Form[5] == -1 )
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], 1);
                        else if( arr_Form[4] != -1 && arr_Form[5] == -1 )
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], arr_Form[4], 1);
                        else
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], arr_Form[4], arr_Form[5], 1);

                        setMedia(mediaType);
                        printBitmap(bitmap_resized, x, y);
                        printForm();
                    }
                }
                else
                    printBitmap(bitmap_resized, x, y);

                page.close();
            }
            renderer.close();
            if (bitmap != null) {
                bitmap.recycle();
            }
            if( bitmap_resized != null ) {
                bitmap_resized.recycle();
            }
        }
    }

    /**
     * Scales to paper_size wide and keeps the aspect ratio. The result goes into bitmap_resized,
     * which replaces the previous one. A 3672 x 4752 bitmap scaled to 576 wide gives 576 x 745.
     */
    public void ResizeImage(Bitmap bitmap, int paper_size) {
        int bitmap_width = bitmap.getWidth();
        int bitmap_height = bitmap.getHeight();

        // The height is truncated toward zero. paper_size and the source width must be positive.
        bitmap_resized = Bitmap.createScaledBitmap(bitmap, paper_size, (int) ((double) paper_size / bitmap_width * bitmap_height), true);
    }

    /**
     * printPDFFile( ParcelFileDescriptor fd_PDF, int x, int y, int width, int compress )
     * <p>
     * Print PDF file
     * </p>
     *
     * @param fd_PDF PDF descriptor
     * @param x X coordinate
     * @param y Y coordinate
     * @param width Absolute width for resize image
     * @param compress Not used
     *
     * @throws IOException
     *
     * @return none
     **/
    public void printPDFFile(ParcelFileDescriptor fd_PDF, int x, int y, int width, int compress) throws IOException {
        // Same page loop as the path overload, for a descriptor the caller already opened.
        Bitmap bitmap = null;
        int nPaperCount = 0;

        // A null descriptor prints nothing.
        if( fd_PDF != null ) {
            renderer = new PdfRenderer(fd_PDF);
            nPaperCount = renderer.getPageCount();
            for( int i=0; i<nPaperCount; i++ ) {
                PdfRenderer.Page page = renderer.openPage(i);
                int pageWidth = page.getWidth() * 6;
                int pageHeight = page.getHeight() * 6;

                if( pageHeight > BITMAP_MAX ) {
                    pageWidth = (int) ((double) BITMAP_MAX / pageHeight * pageWidth);
                    pageHeight = BITMAP_MAX;
                }
                if( pageWidth > BITMAP_MAX ) {
                    pageHeight = (int) ((double) BITMAP_MAX / pageWidth * pageHeight);
                    pageWidth = BITMAP_MAX;
                }
                if( bitmap != null )
                    bitmap.recycle();
                if( bitmap_resized != null )
                    bitmap_resized.recycle();

                bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

                if( width == 0 ) {
                    width = page.getWidth();
                }
                ResizeImage(bitmap, width);
                if( nPaperCount > 1 ) {
                    if( i == 0 ) {
                        printBitmap(bitmap_resized, x, y);
                        printForm();
                    }
                    else if( i == (nPaperCount - 1)) {
                        if( arr_Form[4] == -1 && arr_Form[5] == -1 )
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], 1);
                        else if( arr_Form[4] != -1 && arr_Form[5] == -1 )
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], arr_Form[4], 1);
                        else
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], arr_Form[4], arr_Form[5], 1);

                        setMedia(mediaType);
                        printBitmap(bitmap_resized, x, y);
                    }
                    else {
                        if( arr_Form[4] == -1 && arr_Form[5] == -1 )
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], 1);
                        else if( arr_Form[4] != -1 && arr_Form[5] == -1 )
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], arr_Form[4], 1);
                        else
                            setForm(arr_Form[0], arr_Form[1], arr_Form[2], arr_Form[3], arr_Form[4], arr_Form[5], 1);


                        setMedia(mediaType);
                        printBitmap(bitmap_resized, x, y);
                        printForm();
                    }
                }
                else
                    printBitmap(bitmap_resized, x, y);

                page.close();
            }
            renderer.close();
            if (bitmap != null) {
                bitmap.recycle();
            }
            if( bitmap_resized != null ) {
                bitmap_resized.recycle();
            }
        }
    }
}
