package com.generic.image.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;

/**
 * Loads an image as gray levels, img[x][y] from 0 (black) to 255 (white). A transparent pixel
 * counts as white.
 */
public class AndroidImageLoader implements ImageLoaderIF {
    private int thresHoldValue = 128;

    /**
     * Returns null when the file cannot be decoded.
     */
    public int[][] imageLoad(String fileName) throws IOException {
        return getByteArray(BitmapFactory.decodeFile(fileName));
    }

    public int[][] imageLoadGrayscale(String fileName) throws IOException {
        return imageLoad(fileName);
    }

    public int[][] getByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[][] img = new int[width][height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int alpha = Color.alpha(pixel);
                int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                img[x][y] = (gray * alpha + 255 * (255 - alpha)) / 255;
            }
        }
        thresHoldValue = getThresHoldValue(img);
        return img;
    }

    public int[][] getByteArrayGrayscale(Bitmap bitmap) {
        return getByteArray(bitmap);
    }

    /**
     * Threshold of the image loaded last.
     */
    public int getThresHoldValue() {
        return thresHoldValue;
    }

    /**
     * The middle of the darkest and the lightest level, 128 for an image of one level only.
     */
    public int getThresHoldValue(int[][] bImage) {
        int darkest = 255;
        int lightest = 0;
        for (int[] column : bImage) {
            for (int level : column) {
                darkest = Math.min(darkest, level);
                lightest = Math.max(lightest, level);
            }
        }
        if (darkest >= lightest) {
            return 128;
        }
        return (darkest + lightest + 1) / 2;
    }
}
