package com.generic.jpos.image;

/**
 * Converts gray-level images (img[x][y], 0 black to 255 white) to 1-bit printer rasters: rows
 * from the top, most significant bit the leftmost dot. The last raster's byte width and height
 * are kept for getxL, getxH, getyL and getyH.
 */
public class MobileImageConverter {
    private static final int[][] BAYER = {
            {0, 8, 2, 10}, {12, 4, 14, 6}, {3, 11, 1, 9}, {15, 7, 13, 5}};

    private int xL, xH, yL, yH;
    private int aX, aY;

    public int getByteWidth(int width) {
        return (width + 7) / 8;
    }

    /**
     * Bit 1 where the gray level is below the threshold, padding bits 0.
     */
    public byte[] convertBitImage(int[][] img, int threshold) {
        return raster(toDots(img, threshold, 0), 0, img.length, false);
    }

    /**
     * As convertBitImage, with printed and blank dots swapped.
     */
    public byte[] convertBitImageReverse(int[][] img, int threshold) {
        boolean[][] dots = toDots(img, threshold, 0);
        for (boolean[] column : dots) {
            for (int y = 0; y < column.length; y++) {
                column[y] = !column[y];
            }
        }
        return raster(dots, 0, img.length, false);
    }

    /**
     * EPL GW polarity: bit 0 prints a dot, bit 1 is blank, padding bits 1.
     */
    public byte[] convertBitImageEPL(int[][] img, int threshold) {
        byte[] data = raster(toDots(img, threshold, 0), 0, img.length, false);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ~data[i];
        }
        return data;
    }

    /**
     * dither 0 threshold, 1 error diffusion, 2 ordered dither. rotation 180 turns the whole
     * byte-padded raster half a turn.
     */
    public byte[] convertDitherBitImage(int[][] img, int threshold, int rotation, int dither) {
        return raster(toDots(img, threshold, dither), 0, img.length, rotation == 180);
    }

    /**
     * A raster cutWidth dots wide: columns 0 to cutWidth - 1, or with rotate 1 the rightmost
     * cutWidth columns of fullWidth.
     */
    public byte[] convertBitImageWidth(int[][] img, int threshold, int fullWidth, int cutWidth, int rotate) {
        int first = (rotate == 1) ? fullWidth - cutWidth : 0;
        return raster(toDots(img, threshold, 0), first, cutWidth, false);
    }

    /**
     * Data of GS * x y: x * 8 columns from the left, y bytes a column from the top, most
     * significant bit the top dot.
     */
    public byte[] convertGSAsteriskImage(int[][] img, int threshold) {
        boolean[][] dots = toDots(img, threshold, 0);
        int width = img.length;
        int height = img[0].length;
        aX = getByteWidth(width);
        aY = getByteWidth(height);
        byte[] data = new byte[aX * 8 * aY];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (dots[x][y]) {
                    data[x * aY + y / 8] |= (byte) (0x80 >> (y % 8));
                }
            }
        }
        return data;
    }

    private boolean[][] toDots(int[][] img, int threshold, int dither) {
        int width = img.length;
        int height = img[0].length;
        boolean[][] dots = new boolean[width][height];
        int[][] level = new int[width][];
        for (int x = 0; x < width; x++) {
            level[x] = img[x].clone();
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (dither == 2) {
                    dots[x][y] = level[x][y] < threshold - 128 + BAYER[y % 4][x % 4] * 16 + 8;
                } else {
                    dots[x][y] = level[x][y] < threshold;
                }
                if (dither == 1) {
                    // Floyd-Steinberg: the error goes right and to the row below.
                    int error = level[x][y] - (dots[x][y] ? 0 : 255);
                    if (x + 1 < width) level[x + 1][y] += error * 7 / 16;
                    if (y + 1 < height) {
                        if (x > 0) level[x - 1][y + 1] += error * 3 / 16;
                        level[x][y + 1] += error * 5 / 16;
                        if (x + 1 < width) level[x + 1][y + 1] += error / 16;
                    }
                }
            }
        }
        return dots;
    }

    private byte[] raster(boolean[][] dots, int first, int width, boolean rotate180) {
        int height = dots.length > 0 ? dots[0].length : 0;
        int byteWidth = getByteWidth(width);
        int dotWidth = byteWidth * 8;
        byte[] data = new byte[byteWidth * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (dots[first + x][y]) {
                    int col = rotate180 ? dotWidth - 1 - x : x;
                    int row = rotate180 ? height - 1 - y : y;
                    data[row * byteWidth + col / 8] |= (byte) (0x80 >> (col % 8));
                }
            }
        }
        xL = byteWidth & 0xff;
        xH = (byteWidth >> 8) & 0xff;
        yL = height & 0xff;
        yH = (height >> 8) & 0xff;
        return data;
    }

    public int getxL() {
        return xL;
    }

    public int getxH() {
        return xH;
    }

    public int getyL() {
        return yL;
    }

    public int getyH() {
        return yH;
    }

    public int getaX() {
        return aX;
    }

    public int getaY() {
        return aY;
    }
}
