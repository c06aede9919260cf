/*
 * Encodes a bitmap, given as an Android Bitmap or as an image file path, into a one-bit raster
 * print command held in an internal byte buffer. The public entry points scale the image by a size
 * code. They then hand it to ImageLoader for a pixel array and to MobileImageConverter for packed
 * bits. Each encoding writes an eight-byte header plus those bits from the start of MyImageBuffer,
 * and records the total in imgLength. Callers run a print method first, then read the bytes with
 * getImage or the length with getImageSize; the next encoding overwrites the previous one.
 */
package com.generic.jpos.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.generic.jpos.image.ImageLoader;
import com.generic.jpos.image.MobileImageConverter;

import java.io.IOException;

public class ESCPOSImage{
	private final String TAG = "ESC/POS_IMAGE";
	private static final String defaultCharset = "ISO-8859-1";	
	
	/**
	 * Shared output of every encoding; the header plus the converted bits must fit in it, or
	 * System.arraycopy throws IndexOutOfBoundsException.
	 */
	private byte[] MyImageBuffer;
	/**
	 * Byte count of the last encoding, read by getImage and getImageSize; 0 until one runs.
	 */
	private int imgLength = 0;
	/**
	 * Static, so each sized constructor replaces it. Later no-arg instances get the last size
	 * used; getImageBufferSize reports each instance's own buffer.
	 */
	private static int iBufferSize = 65536;
	
	/**
	 * Uses the static size, which is 65536 until a sized constructor changes it.
	 */
	public ESCPOSImage (){
		this (iBufferSize);
	}
	
	public ESCPOSImage (int iSize){
		iBufferSize = iSize;
		MyImageBuffer = new byte[iSize];
	}
	
	/**
	 * Copies the last encoding into the caller's array, which must hold at least imgLength bytes,
	 * and returns that count.
	 */
	public int getImage(byte[] imageBuffer) {
	    System.arraycopy(MyImageBuffer, 0, imageBuffer, 0, imgLength);
		return imgLength;
    }
	
	public int getImageSize() {
		return imgLength;
    }
    
	public int getImageBufferSize() {
        return MyImageBuffer.length;
    }
    
	public int printBitmap(String BitmapName) throws IOException {
		return printBitmap(BitmapName, 0, 0);
	}

	public int printBitmap(String BitmapName, int size) throws IOException {
		return printBitmap(BitmapName, size, 0);
	}
	
    /**
     * Loads the file in grayscale and encodes it at its own size with mode byte 0; brightness
     * shifts the threshold and reverseprint 1 selects the reversed conversion.
     */
    public int printImageFile(String ImageName, int brightness,
			int reverseprint) throws IOException {
		return printBitmapBrightness(ImageName, 0, brightness, reverseprint);
	}

	public int printBitmap(Bitmap bitmap) throws IOException {
		return printBitmap(bitmap, 0);
	}

	public int printBitmap(Bitmap bitmap, int brightness,
			int reverseprint) throws IOException {
		return printBitmapBrightness(bitmap, 0, brightness, reverseprint);
	}

	/**
	 * A size of 4 or more is a target width, with the height kept in
	 * proportion. Size 1 doubles the width, 2 doubles the height, 3 doubles both, and 0 keeps the
	 * original size.
	 */
	public int printBitmap(Bitmap bitmap, int size) throws IOException {
		int orgwidth = bitmap.getWidth();
		int orgheight = bitmap.getHeight();
		int width = size;
		int height = 0;

		if (width >= 4) {

			if (orgwidth > width) {
				// Height keeps the aspect ratio in integer math: a 600x300 bitmap at size 384
				// gives 300*384/600 = 192.
				height = orgheight * width / orgwidth;
			} else {
				height = orgheight * width / orgwidth;
			}

			Bitmap outbitmap = Bitmap.createScaledBitmap(bitmap, width,
					height, false);
			imgLength = printBitmapBrightness(outbitmap, 0, 0, 0);
			return imgLength;
		} else {
			if (orgwidth == width && width == 0) {
				ImageLoader imageLoader = new ImageLoader();
                MobileImageConverter mConverter = new MobileImageConverter();
				int[][] img = imageLoader.getByteArray(bitmap);

                if (img != null) {
                    byte[] bimg = mConverter.convertBitImage(img,imageLoader.getThresHoldValue());
					// Header: three fixed command bytes, the size code as mode byte, then width
					// and height as low/high byte pairs from the converter, with the bits
					// following at offset 8.
					MyImageBuffer[0] = 29;
					MyImageBuffer[1] = 118;
					MyImageBuffer[2] = 48;
					MyImageBuffer[3] = (byte) size;
                    MyImageBuffer[4] = (byte) mConverter.getxL();
                    MyImageBuffer[5] = (byte) mConverter.getxH();
                    MyImageBuffer[6] = (byte) mConverter.getyL();
                    MyImageBuffer[7] = (byte) mConverter.getyH();

                    System.arraycopy(bimg, 0, MyImageBuffer, 8, bimg.length);

                    // The length counts the eight header bytes, so 1000 converted bytes give 1008.
                    imgLength = bimg.length + 8;
                    return imgLength;
				} else
                    return 0;

			}

			// Sizes 0 to 3 rescale by whole factors without filtering, then encode with brightness
			// 0 and normal polarity.
			switch (width) {
			case 0:
				Bitmap outbitmap = Bitmap.createScaledBitmap(bitmap, orgwidth,
						orgheight, false);
				imgLength = printBitmapBrightness(outbitmap, 0, 0, 0);
				break;
			case 1:
				outbitmap = Bitmap.createScaledBitmap(bitmap, orgwidth * 2,
						orgheight, false);
				imgLength = printBitmapBrightness(outbitmap, 0, 0, 0);
				break;
			case 2:
				outbitmap = Bitmap.createScaledBitmap(bitmap, orgwidth,
						orgheight * 2, false);
				imgLength = printBitmapBrightness(outbitmap, 0, 0, 0);
				break;
			case 3:
				outbitmap = Bitmap.createScaledBitmap(bitmap, orgwidth * 2,
						orgheight * 2, false);
				imgLength = printBitmapBrightness(outbitmap, 0, 0, 0);
				break;
			}
		}

		return imgLength;
	}

	private int printBitmap(String BitmapName, int size, int mode)
			throws IOException {

		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(BitmapName, options);

		int orgwidth = options.outWidth;
		int orgheight = options.outHeight;

		int width = size;
		int height = 0;

		if (width >= 4) {

			if (orgwidth > width) {
				height = orgheight * width / orgwidth;
			} else {
				height = orgheight * width / orgwidth;
			}

			// Subsampling keeps the full decode small; createScaledBitmap then sets the exact
			// target size.
			options.inSampleSize = calculateInSampleSize(options, width,
					height);

			// Must be cleared, or the second decode again returns no bitmap.
			options.inJustDecodeBounds = false;
			Bitmap orgbitmap = BitmapFactory.decodeFile(BitmapName, options);

			Bitmap bitmap = Bitmap.createScaledBitmap(orgbitmap, width,
					height, false);
			imgLength = printBitmapBrightness(bitmap, 0, 0, 0);
			return imgLength;
		} else {
			// Size 0 skips Android decoding and lets ImageLoader read the file directly; a null
			// pixel array yields 0.
			if (width == 0) {
				ImageLoader imageLoader = new ImageLoader();
				int[][] img = imageLoader.imageLoad(BitmapName);
                if (img != null) {
					MobileImageConverter mConverter = new MobileImageConverter();
					byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
					MyImageBuffer[0] = 29;
					MyImageBuffer[1] = 118;
					MyImageBuffer[2] = 48;
					MyImageBuffer[3] = (byte) size;
                    MyImageBuffer[4] = (byte) mConverter.getxL();
                    MyImageBuffer[5] = (byte) mConverter.getxH();
                    MyImageBuffer[6] = (byte) mConverter.getyL();
                    MyImageBuffer[7] = (byte) mConverter.getyH();

                    System.arraycopy(bimg, 0, MyImageBuffer, 8, bimg.length);

                    imgLength = bimg.length + 8;
                    return imgLength;
                } else
					return 0;
			}
			// Sizes 1 to 3 scale the original, so the sample size is 1 and the file decodes at full
			// resolution.
			height = orgheight;

			options.inSampleSize = calculateInSampleSize(options, orgwidth,
					 height);

			options.inJustDecodeBounds = false;
			Bitmap orgbitmap = BitmapFactory.decodeFile(BitmapName, options);

			Bitmap bitmap = null;

			switch (width) {

			case 1:
				bitmap = Bitmap.createScaledBitmap(orgbitmap, orgwidth * 2,
						height, false);
				imgLength = printBitmapBrightness(bitmap, 0, 0, 0);
				break;
			case 2:
				bitmap = Bitmap.createScaledBitmap(orgbitmap, orgwidth,
						height * 2, false);
				imgLength = printBitmapBrightness(bitmap, 0, 0, 0);
				break;
			case 3:
				bitmap = Bitmap.createScaledBitmap(orgbitmap, orgwidth * 2,
						height * 2, false);
				imgLength = printBitmapBrightness(bitmap, 0, 0, 0);
				break;
			}
		}

		return imgLength;
	}

	/**
	 * Picks the larger rounded ratio of original to requested size, or 1 when neither dimension
	 * exceeds the request; 2000x1000 toward 384x192 gives round(5.21) = 5 for both, so 5.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		int heightRatio = 0;
		int widthRatio = 0;

		if (height > reqHeight || width > reqWidth) {
			heightRatio = Math.round((float) height / (float) reqHeight);
			widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}
		return inSampleSize;
	}

	private int printBitmapBrightness(String BitmapName, int size,
			int bright, int reverse) throws IOException {
		ImageLoader imageLoader = new ImageLoader();
		int[][] img = imageLoader.imageLoadGrayscale(BitmapName);
        if (img != null) {
			MobileImageConverter mConverter = new MobileImageConverter();
			byte[] bimg ;
			// The threshold passed on is thresh + 60 - bright; with thresh 128 and bright 20 it is
			// 168.
			int thresh = imageLoader.getThresHoldValue();
			// Only reverse == 1 picks the reversed conversion; any other value converts normally.
			if (reverse == 1)
                bimg = mConverter.convertBitImageReverse(img, thresh + 60 - bright);
			else
                bimg = mConverter.convertBitImage(img, thresh + 60 - bright);
			MyImageBuffer[0] = 29;
			MyImageBuffer[1] = 118;
			MyImageBuffer[2] = 48;
			MyImageBuffer[3] = (byte) size;
            MyImageBuffer[4] = (byte) mConverter.getxL();
            MyImageBuffer[5] = (byte) mConverter.getxH();
            MyImageBuffer[6] = (byte) mConverter.getyL();
            MyImageBuffer[7] = (byte) mConverter.getyH();

            System.arraycopy(bimg, 0, MyImageBuffer, 8, bimg.length);

            imgLength = bimg.length + 8;
            return imgLength;
        } else
			return 0;
	}

	/**
	 * Same encoding as the file overload, but ImageLoader reads pixels from an in-memory Bitmap; a
	 * null pixel array returns 0 and leaves the buffer and imgLength as they were.
	 */
	private int printBitmapBrightness(Bitmap bitmap, int size, int bright,
			int reverse) throws IOException {
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int[][] img = imageLoader.getByteArray(bitmap);
        if (img != null) {
			byte[] bimg ;
			int thresh = imageLoader.getThresHoldValue();
			if (reverse == 1)
                bimg = mConverter.convertBitImageReverse(img, thresh + 60 - bright);
			else
                bimg = mConverter.convertBitImage(img, thresh + 60 - bright);
			MyImageBuffer[0] = 29;
			MyImageBuffer[1] = 118;
			MyImageBuffer[2] = 48;
			MyImageBuffer[3] = (byte) size;
            MyImageBuffer[4] = (byte) mConverter.getxL();
            MyImageBuffer[5] = (byte) mConverter.getxH();
            MyImageBuffer[6] = (byte) mConverter.getyL();
            MyImageBuffer[7] = (byte) mConverter.getyH();

            System.arraycopy(bimg, 0, MyImageBuffer, 8, bimg.length);

            imgLength = bimg.length + 8;
			return imgLength;
		} else
			return 0;
	}
}
