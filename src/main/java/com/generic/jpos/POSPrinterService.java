/*
 * Turns receipt-printing calls into ESC/POS byte sequences and hands each one to the shared
 * RequestQueue. Text given to printNormal is scanned for ESC| sequences: parseJposCMD splits it at
 * each ESC|, convertCommand tries the 3-, 4-, 5- and 6-character matchers in that order, and all
 * output is gathered in toPrinterTempBuffer at destPos before being queued as a single request.
 * Barcode and bitmap calls instead queue several separate requests in a fixed order, with setup
 * commands such as height, width and alignment before the data command. Code 128 data is first
 * rewritten so that digit runs after {C are packed two digits per byte.
 */
package com.generic.jpos;

import com.generic.jpos.command.ESCPOS;
import com.generic.jpos.image.ImageLoader;
import com.generic.jpos.image.MobileImageConverter;
import com.generic.jpos.request.RequestQueue;

import java.io.IOException;
import java.nio.charset.Charset;

import jpos.JposException;

/**
 * Holds one ESCPOS command builder, one image loader and one converter, all created in the
 * constructor and reused by every call.
 */
public class POSPrinterService {
    /**
     * Shared queue instance; every command this class generates ends up here through addRequest.
     */
    private RequestQueue rQueue;
    private ESCPOS escpos;

    private MobileImageConverter imageConverter;
    private ImageLoader imageLoader;

    /**
     * ESC control character; joined with '|' it forms the ESC| prefix that marks every inline
     * command in printNormal text.
     */
    private final char esc = 0x1b;

    /**
     * Scratch output for one printNormal call: parseJposCMD reallocates it, and convertCommand and
     * the lengthXCMD helpers append to it.
     */
    protected byte toPrinterTempBuffer[];   //임시 버퍼
    /**
     * Next free index in toPrinterTempBuffer; every append copies bytes at destPos and then
     * advances it by the same length, so the two must always move together.
     */
    protected int destPos = 0;

    /**
     * Receipt metrics set by selectPrinterModel and only read back through the getters.
     */
    private int recLineWidth;
    private int recLineChars;
    private int mapMode;

    /**
     * Charset for printNormal text, set by ESCPOSPrinter.setCharSet; null keeps the platform's.
     */
    protected String charSet;

    /**
     * The builder, converter and loader are new per service, while the request queue is the shared
     * instance from RequestQueue.getInstance().
     */
    public POSPrinterService() {
        escpos = new ESCPOS();
        rQueue = RequestQueue.getInstance();
        imageConverter = new MobileImageConverter();
        imageLoader = new ImageLoader();
    }

    /*
     * * Print Feature
     */
    /**
     * PrintNormal
     * <p>
     *
     * @param station Printer station
     * @param data    Print ABLE Data
     * @throws jpos.JposException on printer service error
     */
    public void printNormal(int station, String data) throws JposException {
        // All of the text, with its inline ESC| commands, is converted and queued as one request
        // by parseJposCMD.
        parseJposCMD(data);
    }

    /**
     * BarCode Printing
     *
     * @param station         Printer station
     * @param data            Print ABLE Data
     * @param symbology       Barcode standard
     * @param height          Barcode Height
     * @param width           Barcode Width
     * @param alignment       Print position
     * @param textPosition    Barcode Data Print position
     * @throws jpos.JposException on printer service error
     */
    public void printBarCode(int station, String data, int symbology,
                             int height, int width, int alignment, int textPosition)
            throws JposException {

        //만일 인자값이 코드 맞춤일 경우 그 값을 Symbol로 변환한다.
        int symbol = getBarCodeSymbol(symbology);
        byte dataBuffer[];

        // code128 코드가 존재할 경우 세부 파싱 작업 진행
        if (symbol == 73) {
            // getBarCodeSymbol returns 73 only for symbology 110; only this Code 128 path packs {C
            // digit runs, so the byte count can be smaller than the string length.
            dataBuffer = parseCode128(data);
        } else {
            // Other symbologies send the characters as platform-default bytes.
            dataBuffer = data.getBytes();
        }
        // The length passed to setBarCodeWidth and GS k is the byte count after packing, not the
        // string length; for example {C1234 gives 4 bytes: {, C, 12, 34.
        int dataLength = dataBuffer.length;

        // Setup is queued before the GS k data request, each as its own request: height, module
        // width, alignment, then text position.
        setBarCodeHeight(height);
        setBarCodeWidth(width, dataLength);
        alignment(alignment);
        setBarCodeDataPosition(textPosition);
        rQueue.addRequest(escpos.GS_k(symbol, dataLength, dataBuffer));

    }

    /**
     * Filepath based BitMap printing
     *
     * @param station         Printer station
     * @param filePath        Image file path
     * @param alignment       print position
     * @return 0 on success, -1 if the image could not be loaded
     * @throws jpos.JposException              on printer service error
     * @throws java.io.IOException INPUT/OUPUT Error
     */
    public int printBitmap(int station, String filePath, int width,
                           int alignment) throws JposException, IOException {
        byte[] bitImage;                                // converted bitImage buffer
        // A null array from the loader is the only failure checked; it makes the method return -1
        // with nothing queued.
        int[][] arr = imageLoader.imageLoad(filePath);  // Image filename load

        int xL, xH, yL, yH;

        if (arr != null) {
            // The file variant uses the loader's no-argument threshold, while the array variant
            // computes one from the pixels it is given.
            bitImage = imageConverter.convertBitImage(arr,
                    imageLoader.getThresHoldValue());
            // The four size bytes are read from the same converter right after convertBitImage and
            // sent with the image data in GS v.
            xL = imageConverter.getxL();
            xH = imageConverter.getxH();
            yL = imageConverter.getyL();
            yH = imageConverter.getyH();
            // Alignment goes to the queue as a separate request ahead of the image request.
            alignment(alignment);
            rQueue.addRequest(escpos.GS_v(0, xL, xH, yL, yH, bitImage));
        }
        else {
            return -1;// File Read error
        }
        return 0;
    }

    /**
     * Pixel array based BitMap printing
     *
     * @param station         Printer station
     * @param alignment       print position
     * @return 0 on success, -1 if the image is null
     * @throws jpos.JposException              on printer service error
     * @throws java.io.IOException INPUT/OUPUT Error
     */
    public int printBitmap(int station, int[][] bImage, int width,
                           int alignment) throws JposException, IOException {
        byte[] bitImage;                                // converted bitImage buffer
        int xL, xH, yL, yH;

        if (bImage != null) {
            // The threshold here comes from the passed pixel array itself.
            bitImage = imageConverter.convertBitImage(bImage,
                    imageLoader.getThresHoldValue(bImage));
            xL = imageConverter.getxL();
            xH = imageConverter.getxH();
            yL = imageConverter.getyL();
            yH = imageConverter.getyH();
            alignment(alignment);
            rQueue.addRequest(escpos.GS_v(0, xL, xH, yL, yH, bitImage));
        }
        else {
            // Reached only for a null array; no request is queued.
            return -1;// File Read error
        }
        return 0;
    }

    /**
     * Filepath based volatile (downloaded) BitMap definition
     *
     * @param bitmapNumber    Volatile Image number
     * @param station         Printer station
     * @param fileName        Volatile printing Image name
     * @param width           Image Width
     * @param alignment       print position service
     * @return 0 on success, -1 if the image could not be loaded
     * @throws java.io.IOException INPUT/OUPUT Error
     */
    public int setBitmap(int bitmapNumber, int station, String fileName,
                         int width, int alignment) throws IOException {
        // Loads the file as printBitmap does; a null result returns -1 with nothing queued.
        int[][] img = imageLoader.imageLoad(fileName);
        // Image Read
        byte[] buf;
        if (img != null) {
            // Image Print
            buf = imageConverter.convertGSAsteriskImage(img,
                    imageLoader.getThresHoldValue());

            // The image goes out in the GS * layout with the converter's aX and aY values read
            // after conversion; unlike printBitmap, no alignment request is queued.
            rQueue.addRequest(escpos.GS_ASTERISK(imageConverter.getaX(),
                    imageConverter.getaY(), buf));

        } else {
            return -1;
        }
        return 0; // normal return
    }

    /**
     * Recognises only ESC|N, which appends ESC ! 0, GS B 0, ESC a 0 and ESC M 0 in that order;
     * returns the 3 characters used, or -1 so convertCommand can try longer forms. Callers pass at
     * least 3 characters.
     */
    private int lengthThreeCMD(String input) {
        String command = input.substring(0, 3);
        if (command.equals(esc + "|" + "N")) {
            System.arraycopy(escpos.ESC_EXCLAMATION(0), 0, toPrinterTempBuffer,
                    destPos, escpos.ESC_EXCLAMATION(0).length);
            destPos += escpos.ESC_EXCLAMATION(0).length;

            System.arraycopy(escpos.GS_B(0), 0, toPrinterTempBuffer, destPos,
                    escpos.GS_B(0).length);
            destPos += escpos.GS_B(0).length;

            System.arraycopy(escpos.ESC_a(0), 0, toPrinterTempBuffer, destPos,
                    escpos.ESC_a(0).length);
            destPos += escpos.ESC_a(0).length;

            System.arraycopy(escpos.ESC_M(0), 0, toPrinterTempBuffer, destPos,
                    escpos.ESC_M(0).length);
            destPos += escpos.ESC_M(0).length;

            return 3;
        } else {
            return -1;
        }
    }

    /**
     * Matches two characters after ESC|: 1C to 4C pick GS ! values 0x00, 0x10, 0x01 and 0x11, rA,
     * cA and lA pick ESC a 2, 1 and 0, and uC and bC send ESC - 1 and ESC E 1. Returns 4 on a
     * match, else -1.
     */
    private int lengthFourCMD(String input) {

        String command = input.substring(0, 4);

        // 40자 일경우
        if (command.equals(esc + "|1C")) {
            System.arraycopy(escpos.GS_EXCLAMATION(0x00), 0, toPrinterTempBuffer, destPos,
                    escpos.GS_EXCLAMATION(0).length);
            destPos += escpos.GS_EXCLAMATION(0).length;
        } else if (command.equals(esc + "|2C")) {
            // 30자
            System.arraycopy(escpos.GS_EXCLAMATION(0x10), 0, toPrinterTempBuffer, destPos,
                    escpos.GS_EXCLAMATION(0x10).length);
            destPos += escpos.GS_EXCLAMATION(0x10).length;
        } else if (command.equals(esc + "|3C")) {
            // 40자 w/h
            System.arraycopy(escpos.GS_EXCLAMATION(0x01), 0, toPrinterTempBuffer, destPos,
                    escpos.GS_EXCLAMATION(0x01).length);
            destPos += escpos.GS_EXCLAMATION(0x01).length;
        } else if (command.equals(esc + "|4C")) {
            // 30자 w/h
            System.arraycopy(escpos.GS_EXCLAMATION(0x11), 0, toPrinterTempBuffer, destPos,
                    escpos.GS_EXCLAMATION(0x11).length);
            destPos += escpos.GS_EXCLAMATION(0x11).length;
        } else if (command.equals(esc + "|rA")) {
            System.arraycopy(escpos.ESC_a(0x02), 0, toPrinterTempBuffer, destPos,
                    escpos.ESC_a(0x02).length);
            destPos += escpos.ESC_a(0x02).length;
        } else if (command.equals(esc + "|cA")) {
            System.arraycopy(escpos.ESC_a(0x01), 0, toPrinterTempBuffer, destPos,
                    escpos.ESC_a(0x01).length);
            destPos += escpos.ESC_a(0x01).length;
        } else if (command.equals(esc + "|lA")) {
            System.arraycopy(escpos.ESC_a(0x00), 0, toPrinterTempBuffer, destPos,
                    escpos.ESC_a(0x00).length);
            destPos += escpos.ESC_a(0x00).length;
        } else if (command.equals(esc + "|uC")) {
            System.arraycopy(escpos.ESC_HYPHEN(0x01), 0, toPrinterTempBuffer, destPos,
                    escpos.ESC_HYPHEN(0x01).length);
            destPos += escpos.ESC_HYPHEN(0x01).length;
        } else if (command.equals(esc + "|bC")) {
            System.arraycopy(escpos.ESC_E(0x01), 0, toPrinterTempBuffer, destPos,
                    escpos.ESC_E(0x01).length);
            destPos += escpos.ESC_E(0x01).length;
        } else if (command.charAt(3) == 'B') {
            // Any four-character command whose last character is B, whatever comes before it,
            // appends GS / 0; it is tested after the exact matches, so those take priority.
            System.arraycopy(escpos.GS_SLASH(0x00), 0, toPrinterTempBuffer, destPos,
                    escpos.GS_SLASH(0x00).length);
            destPos += escpos.GS_SLASH(0x00).length;
        } else {
            return -1;
        }
        return 4;
    }

    /**
     * Handles three characters after ESC|: fixed codes (!bC, 1uC, 2uC, !uC or 0uC, rvC) and
     * digit-led codes whose character at index 2 is read with Integer.parseInt. Reached only when
     * the three- and four-character matchers returned -1. Returns 5 on a match, else -1.
     */
    private int lengthFiveCMD(String input) {

        String command = input.substring(0, 5);

        if (command.equals(esc + "|!bC")) {
            System.arraycopy(escpos.ESC_E(0x00), 0, toPrinterTempBuffer, destPos,
                    escpos.ESC_E(0x00).length);
            destPos += escpos.ESC_E(0x00).length;
        } else if (command.equals(esc + "|1uC")) {
            System.arraycopy(escpos.ESC_HYPHEN(0x01), 0, toPrinterTempBuffer, destPos,
                    escpos.ESC_HYPHEN(0x01).length);
            destPos += escpos.ESC_HYPHEN(0x01).length;
        } else if (command.equals(esc + "|2uC")) {
            System.arraycopy(escpos.ESC_HYPHEN(0x02), 0, toPrinterTempBuffer, destPos,
                    escpos.ESC_HYPHEN(0x02).length);
            destPos += escpos.ESC_HYPHEN(0x02).length;
        } else if (command.equals(esc + "|!uC") || command.equals(esc + "|0uC")) {
            System.arraycopy(escpos.ESC_HYPHEN(0x00), 0, toPrinterTempBuffer, destPos,
                    escpos.ESC_HYPHEN(0x00).length);
            destPos += escpos.ESC_HYPHEN(0x00).length;
        } else if (command.charAt(4) == 'B') {
            // Any five-character command ending in B appends GS / 0; this test comes before rvC
            // and the digit checks, none of which end in B.
            System.arraycopy(escpos.GS_SLASH(0x00), 0, toPrinterTempBuffer, destPos,
                    escpos.GS_SLASH(0x00).length);
            destPos += escpos.GS_SLASH(0x00).length;
        } else if (command.equals(esc + "|rvC")) {
            System.arraycopy(escpos.GS_B(0x01), 0, toPrinterTempBuffer, destPos,
                    escpos.GS_B(0x01).length);
            destPos += escpos.GS_B(0x01).length;
        } else if (command.substring(3, 5).equals("hC")) {
            // A digit n from 1 to 8 becomes (n-1)*0x10 for GS !, so ESC|3hC sends 0x20; any other
            // digit falls back to 0x00.
            int temp = Integer.parseInt(command.substring(2,
                    3));
            switch (temp) {
                case 1:
                    temp = 0x00;
                    break;
                case 2:
                    temp = 0x10;
                    break;
                case 3:
                    temp = 0x20;
                    break;
                case 4:
                    temp = 0x30;
                    break;
                case 5:
                    temp = 0x40;
                    break;
                case 6:
                    temp = 0x50;
                    break;
                case 7:
                    temp = 0x60;
                    break;
                case 8:
                    temp = 0x70;
                    break;
                default:
                    temp = 0x00;
                    break;
            }
            System.arraycopy(escpos.GS_EXCLAMATION(temp), 0, toPrinterTempBuffer,
                    destPos, escpos.GS_EXCLAMATION(temp).length);
            destPos += escpos.GS_EXCLAMATION(temp).length;
        } else if (command.substring(3, 5).equals("vC")) {
            int temp = Integer.parseInt(command.substring(2,
                    3));
            // Out-of-range digits count as 1, then the value becomes 0-based, so ESC|4vC sends GS
            // ! 3 and ESC|9vC sends GS ! 0.
            if (temp < 1 || temp > 8) {
                temp = 1;
            }
            temp = temp - 1;
            System.arraycopy(escpos.GS_EXCLAMATION(temp), 0, toPrinterTempBuffer,
                    destPos, escpos.GS_EXCLAMATION(temp).length);
            destPos += escpos.GS_EXCLAMATION(temp).length;
        } else if (command.substring(3, 5).equals("fT")) {
            int temp = Integer.parseInt(command.substring(2,
                    3));
            // Only the digit 2 selects ESC M 1; every other digit selects ESC M 0.
            if (temp == 2) {
                temp = 1;
            } else {
                temp = 0;
            }
            System.arraycopy(escpos.ESC_M(temp), 0, toPrinterTempBuffer,
                    destPos, escpos.ESC_M(temp).length);
            destPos += escpos.ESC_M(temp).length;
        } else if (command.substring(3, 5).equals("fP")) {
            // The digit is not used here: fP always sends ESC d 1.
            System.arraycopy(escpos.ESC_d(1), 0, toPrinterTempBuffer,
                    destPos, escpos.ESC_d(1).length);
            destPos += escpos.ESC_d(1).length;
        } else if (command.substring(3, 5).equals("lF")) {
            // A single-digit count goes to ESC d, so ESC|3lF sends ESC d 3; two-digit counts are
            // handled by lengthSixCMD.
            int temp = Integer.parseInt(command.substring(2,
                    3));
            System.arraycopy(escpos.ESC_d(temp), 0, toPrinterTempBuffer,
                    destPos, escpos.ESC_d(temp).length);
            destPos += escpos.ESC_d(temp).length;
        } else if (command.substring(3, 5).equals("uF")) {
            // A single-digit value goes straight to ESC J.
            int temp = Integer.parseInt(command.substring(2,
                    3));
            System.arraycopy(escpos.ESC_J(temp), 0, toPrinterTempBuffer,
                    destPos, escpos.ESC_J(temp).length);
            destPos += escpos.ESC_J(temp).length;
        } else {
            return -1;
        }

        return 5;
    }

    /**
     * Last matcher tried by convertCommand: fP, lF and uF with a two-digit number at indexes 2-3,
     * and the exact ESC|!rvC, which sends GS B 0. Returns 6 or -1.
     */
    private int lengthSixCMD(String input) {
        String command = input.substring(0, 6);

        if (command.substring(4, 6).equals("fP")) {
            System.arraycopy(escpos.ESC_d(1), 0, toPrinterTempBuffer,
                    destPos, escpos.ESC_d(1).length);
            destPos += escpos.ESC_d(1).length;
        } else if (command.substring(4, 6).equals("lF")) {
            // Two-digit count, so ESC|12lF sends ESC d 12.
            int temp = Integer.parseInt(command.substring(2,
                    4));
            System.arraycopy(escpos.ESC_d(temp), 0, toPrinterTempBuffer,
                    destPos, escpos.ESC_d(temp).length);
            destPos += escpos.ESC_d(temp).length;
        } else if (command.substring(4, 6).equals("uF")) {
            int temp = Integer.parseInt(command.substring(2,
                    4));
            System.arraycopy(escpos.ESC_J(temp), 0, toPrinterTempBuffer,
                    destPos, escpos.ESC_J(temp).length);
            destPos += escpos.ESC_J(temp).length;
        } else if (command.equals(esc + "|!rvC")) {
            System.arraycopy(escpos.GS_B(0x00), 0, toPrinterTempBuffer, destPos,
                    escpos.GS_B(0x00).length);
            destPos += escpos.GS_B(0x00).length;
        } else {
            return -1;
        }
        return 6;
    }

    /**
     * Appends the bytes for one segment that begins at an ESC|. Matchers run from shortest to
     * longest and the first non-negative result wins, so a shorter form that matches the start of
     * the segment takes priority; that result is the number of command characters used.
     */
    private void convertCommand(String input)
            throws JposException {
        // 명령어의 가장 짧은게 3개 길이 - 그렇기 때문에 input의 길이가 3개 미만일 경우는 일반적인
        // 처리
        int length = input.length();

        if (length >= 3) {
            // 경우에 따라 파싱시작
            int retval = lengthThreeCMD(input);

            if (retval < 0) {
                if (length >= 4) {
                    retval = lengthFourCMD(input);
                }
            }

            if (retval < 0) {
                if (length >= 5) {
                    retval = lengthFiveCMD(input);
                }
            }

            if (retval < 0) {
                if (length >= 6) {
                    retval = lengthSixCMD(input);
                }
            }

            // No matcher recognised the segment, so all of it, including the ESC and | characters,
            // is written as text.
            if (retval < 0) {
                System.arraycopy(textBytes(input), 0, toPrinterTempBuffer, destPos,
                        textBytes(input).length);
                destPos += textBytes(input).length;
            } else {
                // Text after the command is written and then followed by ESC ! 0 and GS B 0; for
                // example ESC|bCBold appends ESC E 1, the bytes of Bold, ESC ! 0 and GS B 0. A
                // command with no text after it gets no reset bytes.
                if (length > retval) {
                    System.arraycopy(textBytes(input.substring(retval, length)), 0,
                            toPrinterTempBuffer, destPos,
                            textBytes(input.substring(retval, length)).length);
                    destPos += textBytes(input.substring(retval, length)).length;

                    System.arraycopy(escpos.ESC_EXCLAMATION(0), 0, toPrinterTempBuffer, destPos,
                            escpos.ESC_EXCLAMATION(0).length);
                    destPos += escpos.ESC_EXCLAMATION(0).length;

                    System.arraycopy(escpos.GS_B(0), 0, toPrinterTempBuffer, destPos,
                            escpos.GS_B(0).length);
                    destPos += escpos.GS_B(0).length;
                }
            }

        } else {
            // Below three characters no command can match, so the segment goes out as text.
            System.arraycopy(textBytes(input), 0, toPrinterTempBuffer, destPos, textBytes(input).length);
            destPos += textBytes(input).length;
        }
    }

    /**
     * Text bytes in the charset that setCharSet gave, or the platform's default when none was given.
     */
    private byte[] textBytes(String text) {
        // Every text path, including segments no matcher recognised, goes through here, so charSet
        // affects all printed text but not the command bytes.
        return charSet == null ? text.getBytes() : text.getBytes(Charset.forName(charSet));
    }

    /**
     * Drives printNormal: resets the scratch buffer, copies any text before the first ESC|, hands
     * each slice from one ESC| up to the next to convertCommand, and finally queues exactly the
     * bytes written.
     */
    private void parseJposCMD(String input) throws JposException {

        String div = esc + "|";
        int length = input.length();

        int end = 0, start = 0;

        // The new buffer allows six bytes per input character, and destPos goes back to 0, so
        // nothing from an earlier call is kept.
        toPrinterTempBuffer = new byte[input.length() * 6];
        destPos = 0;

        start = input.indexOf(div, end);

        if (start >= 0) {
            // Text in front of the first ESC| goes out first, as it is.
            System.arraycopy(textBytes(input.substring(0, start)), 0, toPrinterTempBuffer, destPos,
                    textBytes(input.substring(0, start)).length);
            destPos += textBytes(input.substring(0, start)).length;

            // For Hi+ESC+|bCBold+ESC+|Nx, Hi is copied first, then the segments ESC|bCBold and
            // ESC|Nx are converted in turn.
            while (true) {
                // Searching from start + 1 skips the ESC| at the start of the current segment; -1
                // means the rest of the string is the last segment.
                end = input.indexOf(div, start + 1);

                if (end < 0) {
                    convertCommand(input.substring(start, length));
                    break;
                }

                convertCommand(input.substring(start, end));
                start = end;
            }
        } else {
            // Without any ESC| the whole string is plain text.
            System.arraycopy(textBytes(input), 0, toPrinterTempBuffer, destPos,
                    textBytes(input).length);
            destPos += textBytes(input).length;
        }

        // Trimming to destPos means only the bytes actually written are queued.
        byte[] toPrinterBuffer = new byte[destPos];
        System.arraycopy(toPrinterTempBuffer, 0, toPrinterBuffer, 0, destPos);

        rQueue.addRequest(toPrinterBuffer);
    }

    /**
     * barcode Width Adjust
     * @param width      BarCode Width, limited to 2..6
     * @param dataLength BarCode Data Length
     * @return 0 if ok.
     */
    public int setBarCodeWidth(int width, int dataLength) {
        // GS w
        // need check width is larger than paper width
        if (width < 2) {
            // Width is clamped to 2..6 before GS w, so 1 becomes 2 and 9 becomes 6; the method
            // returns 0 whatever the input.
            width = 2; // minimum width
        } else if (width > 6) {
            width = 6; // maximum width
        }
        rQueue.addRequest(escpos.GS_w(width));

        // need to check width, calculate print length, modulus check for width
        return 0;
    }

    /**
     * @param height
     * @return numeric value
     * @throws jpos.JposException
     */
    public int setBarCodeHeight(int height) throws JposException {
        // Height is clamped to 1..255 for GS h and the clamped value is returned, so 300 gives 255
        // and 0 gives 1.
        int result = height;
        if (result > 0xff) {
            result = 0xff;
        } // maximum height
        else if (result < 1) {
            result = 1;
        } // minimum height

        rQueue.addRequest(escpos.GS_h(result));
        return result;
    }

    /**
     * @param position barcode text position (-11 none, -12 above, -13 below)
     * @return numeric value
     */
    public int setBarCodeDataPosition(int position) {
        // Values other than -11, -12 and -13 keep the default 0, the same result as -11.
        int result = 0;

        if (position == -11) {
            result = 0;
        } else if (position == -12) {
            result = 1;
        } else if (position == -13) {
            result = 2;
        }
        rQueue.addRequest(escpos.GS_H(result));
        return result; // barcode data position set to printer
    }

    /**
     * Converts a barcode symbology to the printer's barcode system value
     *
     * @param symbol barcode symbology
     * @return numeric value
     */
    public byte getBarCodeSymbol(int symbol) {
        // Nine symbology codes map to values 65 to 73, with 103 and 104 crossing to 68 and 67 and
        // 108 going to 69; 105 and any other unlisted code give 0, which printBarCode passes on
        // unchanged.
        byte result = 0;
        switch (symbol) {
            case 101:
                result = 65;
                break;
            case 102:
                result = 66;
                break;
            case 103:
                result = 68;
                break;
            case 104:
                result = 67;
                break;
            case 108:
                result = 69;
                break;
            case 106:
                result = 70;
                break;
            case 107:
                result = 71;
                break;
            case 109:
                result = 72;
                break;
            case 110:
                // code128
                result = 73;
                break;
        }
        return result;
    }

    /**
     * Alignment
     *
     * @param align JustifyLeft/Right/Center for service
     * @return numeric value
     * @throws JposException
     */
    public int alignment(int align) throws JposException {
        // -1, -2 and -3 become ESC a 0, 1 and 2, and any other value is sent as 0. The request is
        // queued at once, which is why the print methods call this just before their data command.
        int result = 0;
        switch (align) {
            case -1:
                result = 0;
                break;
            case -2:
                result = 1;
                break;
            case -3:
                result = 2;
                break;
        }
        rQueue.addRequest(escpos.ESC_a(result));
        return result;
    }

    public final String fontTypefaceList = "font A,font B";

    /**
     * mapMode and recLineWidth are set on every call; recLineChars changes only for models 20 (32
     * chars) and 30 (48 chars), and any other number leaves its earlier value, which is 0 if it
     * was never set.
     */
    public void selectPrinterModel(int productNumber) {
        // default values
        mapMode = 1;
        recLineWidth = 2;

        switch (productNumber) {
            case 20: {
                recLineChars = 32;
                break;
            }
            case 30: {
                recLineChars = 48;
                break;
            }
        }
    }

    public int getMapMode() {
        return mapMode;
    }

    public boolean getCapRecBarCode() {
        return true;
    }

    public int getRecLineWidth() {
        return recLineWidth;
    }

    public int getRecLineChars() {
        return recLineChars;
    }

    // used for barcode code128 parsing
    private boolean isCodeC;

    /**
     * Packs a token that starts with {C: the two marker bytes are kept and each following pair of
     * digits becomes one byte holding its decimal value, giving 2 + ceil((length-2)/2) bytes.
     * {C123456 gives {, C, 12, 34, 56, and {C12345 gives {, C, 12, 34, 5.
     */
    private byte[] convertCodeC(String data) {
        byte[] result = null;
        int index = 0;

        int length = data.length();

        boolean lastOne = false;

        result = new byte[((length - 2) / 2) + ((length - 2) % 2) + 2];

        // An odd total length means an odd digit count after the two-character marker, so the
        // final byte holds a single digit.
        if (length % 2 > 0) {
            lastOne = true;
        }

        length = result.length;

        result[index++] = '{';
        result[index++] = 'C';

        // i walks the source two characters at a time, while index walks the output, starting just
        // after the marker.
        for (int i = 2; index < length; index++) {
            if (index == length - 1 && lastOne) {
                result[index] = Byte.parseByte(data.substring(i, i + 1));
            } else {
                result[index] = Byte.parseByte(data.substring(i, i + 2));
            }

            i += 2;
        }

        return result;
    }

    // code128일 경우 inner 파싱
    private byte[] InnerParsingToken(String input) {
        int end = 0;
        byte[] result = null;

        if (input.substring(0, 2).equals("{C")) {
            end = input.indexOf("{", 2);

            if (isCodeC) {
                if (end > 0) {
                    byte[] temp1 = convertCodeC(input.substring(0,
                            end));
                    byte[] temp2 = input
                            .substring(end,
                                    input.length())
                            .getBytes();
                    result = new byte[temp1.length + temp2.length];

                    System.arraycopy(temp1, 0, result, 0, temp1.length);
                    System.arraycopy(temp2, 0, result, temp1.length,
                            temp2.length);
                } else {
                    result = convertCodeC(input);
                }
            } else {
                result = input.getBytes();
            }
        } else {
            result = input.getBytes();
        }

        // This token's last character sets the flag for the next one: a trailing { clears it, so
        // the following {C token is copied as plain bytes instead of packed, and any other
        // character sets it again.
        if (input.charAt(input.length() - 1) == '{') {
            isCodeC = false;
        } else {
            isCodeC = true;
        }

        return result;
    }

    // code128 인라인 처리
    private byte[] parseCode128(String input) {
        isCodeC = true;
        int start = 0, end = 0, index = 0;
        String div = "{C";

        // For AB{C1234 the tokens are AB and {C1234, and the output is A, B, {, C, 12, 34.
        byte[] data = new byte[input.length()];

        int length = input.length();

        // Searching from start + 1 keeps the {C at the current start from being found again; any
        // text before the first {C becomes the first token.
        while ((end = input.indexOf(div, start + 1)) >= 0) {
            byte[] temp;

            if (end > 0) {
                String tempString = input.substring(start, end);

                temp = InnerParsingToken(tempString);

                System.arraycopy(temp, 0, data, index, temp.length);

                index += temp.length;
            }

            start = end;
        }

        // The piece after the last {C, or the whole input when there is none, is converted last.
        String tempString = input.substring(start, length);

        byte[] temp = InnerParsingToken(tempString);

        System.arraycopy(temp, 0, data, index, temp.length);

        index += temp.length;

        byte[] result = new byte[index];
        System.arraycopy(data, 0, result, 0, result.length);

        return result;
    }

    /**
     * The MSR requests use the two-argument addRequest with false, while the printing commands use
     * the one-argument form.
     */
    public void sendMSRInit() {
        rQueue.addRequest(escpos.msrdataRequest(), false);
    }

    public void sendMSRMode(int mode) {
        rQueue.addRequest(escpos.FS_M(mode), false);
    }

    public void sendMSRStatusCheck() {
        // The status check sends DLE EOT 5; sendMSRtoNormalMode below sends DLE EOT 7.
        rQueue.addRequest(escpos.DLE_EOT(0x05), false);
    }

    public void sendMSRtoNormalMode() {
        rQueue.addRequest(escpos.DLE_EOT(0x07), false);
    }
}
