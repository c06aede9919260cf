package com.generic.jpos.command;

/**
 * ESC/POS command bytes. Each method returns one complete command.
 */
public class ESCPOS {
    private static final byte ESC = 0x1b;
    private static final byte GS = 0x1d;
    private static final byte DLE = 0x10;
    private static final byte FS = 0x1c;

    private byte[] command(byte first, char second, int n) {
        return new byte[]{first, (byte) second, (byte) n};
    }

    private byte[] command(byte[] header, byte[] data) {
        byte[] result = new byte[header.length + data.length];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(data, 0, result, header.length, data.length);
        return result;
    }

    // ESC ! n : print mode
    public byte[] ESC_EXCLAMATION(int n) {
        return command(ESC, '!', n);
    }

    // ESC E n : emphasized
    public byte[] ESC_E(int n) {
        return command(ESC, 'E', n);
    }

    // ESC - n : underline
    public byte[] ESC_HYPHEN(int n) {
        return command(ESC, '-', n);
    }

    // ESC J n : feed n dots
    public byte[] ESC_J(int n) {
        return command(ESC, 'J', n);
    }

    // ESC M n : character font
    public byte[] ESC_M(int n) {
        return command(ESC, 'M', n);
    }

    // ESC a n : justification
    public byte[] ESC_a(int n) {
        return command(ESC, 'a', n);
    }

    // ESC d n : feed n lines
    public byte[] ESC_d(int n) {
        return command(ESC, 'd', n);
    }

    // GS B n : reverse print
    public byte[] GS_B(int n) {
        return command(GS, 'B', n);
    }

    // GS ! n : character size
    public byte[] GS_EXCLAMATION(int n) {
        return command(GS, '!', n);
    }

    // GS H n : barcode text position
    public byte[] GS_H(int n) {
        return command(GS, 'H', n);
    }

    // GS / n : print downloaded bit image
    public byte[] GS_SLASH(int n) {
        return command(GS, '/', n);
    }

    // GS a n : automatic status back
    public byte[] GS_a(int n) {
        return command(GS, 'a', n);
    }

    // GS h n : barcode height
    public byte[] GS_h(int n) {
        return command(GS, 'h', n);
    }

    // GS w n : barcode width
    public byte[] GS_w(int n) {
        return command(GS, 'w', n);
    }

    // DLE EOT n : real-time status
    public byte[] DLE_EOT(int n) {
        return command(DLE, (char) 0x04, n);
    }

    // FS M n : MSR read mode, n is the track character (ESCPOSConst.LK_MSR_TRACK_*)
    public byte[] FS_M(int n) {
        return command(FS, 'M', n);
    }

    // FS I : readies the card reader before FS M
    public byte[] msrdataRequest() {
        return new byte[]{FS, 'I'};
    }

    // GS k m n data : barcode
    public byte[] GS_k(int m, int n, byte[] data) {
        return command(new byte[]{GS, 'k', (byte) m, (byte) n}, data);
    }

    // GS v 0 m xL xH yL yH data : raster bit image
    public byte[] GS_v(int m, int xL, int xH, int yL, int yH, byte[] data) {
        return command(new byte[]{GS, 'v', '0', (byte) m, (byte) xL, (byte) xH, (byte) yL, (byte) yH}, data);
    }

    // GS * x y data : define downloaded bit image
    public byte[] GS_ASTERISK(int x, int y, byte[] data) {
        return command(new byte[]{GS, '*', (byte) x, (byte) y}, data);
    }
}
