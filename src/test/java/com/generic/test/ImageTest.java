/*
 * Turns the same small images into each printer language's raster commands and checks the bytes
 * sent through the shared path. pattern() draws a 10 × 3 bitmap, gray() builds gray test images,
 * and save() writes either one to a temporary PNG so both the Bitmap and the file-path overloads
 * can be driven. Other checks cover scaling, brightness and inversion, dithering, reversed pages,
 * stored graphics, and text drawn with an Android font and sent as a raster.
 */
package com.generic.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.generic.jpos.POSPrinterService;
import com.generic.jpos.printer.CPCLPrinter;
import com.generic.jpos.printer.EPLPrinter;
import com.generic.jpos.printer.ESCPOSImage;
import com.generic.jpos.printer.ZPLPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Bitmap pixels, PNG encoding and font drawing real, so the rasters
 * depend on actual pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest extends SharedPathTest {
	/** The 10 x 3 pattern below as a raster: columns 0 and 1 black, and dot (9, 2). */
	private static final byte[] DATA = bytes(0xC0, 0, 0xC0, 0, 0xC0, 0x40);
	/**
	 * Every CG or GW graphics line ends with CRLF, so it marks where a command is complete.
	 */
	private static final byte[] CRLF = bytes("\r\n");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Bitmap pattern() {
		Bitmap bitmap = Bitmap.createBitmap(10, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		for (int y = 0; y < 3; y++) {
			bitmap.setPixel(0, y, Color.BLACK);
			bitmap.setPixel(1, y, Color.BLACK);
		}
		bitmap.setPixel(9, 2, Color.BLACK);
		return bitmap;
	}

	private static Bitmap gray(int width, int height, int... levels) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < width * height; i++) {
			// Pixels past the given levels reuse the last one, so gray(8, 2, 192) is all one gray.
			int level = levels[Math.min(i, levels.length - 1)];
			bitmap.setPixel(i % width, i / width, Color.rgb(level, level, level));
		}
		return bitmap;
	}

	private String save(Bitmap bitmap) throws Exception {
		File file = folder.newFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG keeps pixels exactly, so a file decodes to the same dots as the bitmap.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void escposBitmapsFromFileArrayAndDownload() throws Exception {
		POSPrinterService pos = new POSPrinterService();
		String path = save(pattern());
		// Each 10-dot row takes 2 bytes; dot 9 is the second bit of byte 1, hence 0x40 in the last
		// row. Alignment -2 gives ESC a 1.
		assertEquals(0, pos.printBitmap(2, path, 0, -2));
		// The array is indexed [x][y]; 255 is white and 0 is black.
		int[][] img = new int[10][3];
		for (int[] column : img) {
			Arrays.fill(column, 255);
		}
		img[0] = new int[]{0, 0, 0};
		img[1] = new int[]{0, 0, 0};
		img[9][2] = 0;
		assertEquals(0, pos.printBitmap(2, img, 0, -3));
		// The stored image is sent as GS * 2 1, that is 16 columns by 8 dots, one byte per column:
		// columns 0 and 1 are 0xE0 (rows 0 to 2), and column 9 is 0x20 (row 2 only).
		assertEquals(0, pos.setBitmap(1, 2, path, 0, 0));
		// An empty file cannot be decoded, so -1 is returned and nothing is sent.
		assertEquals(-1, pos.printBitmap(2, folder.newFile().getPath(), 0, -1));
		assertPrinted(bytes(0x1b, 'a', 1, 0x1d, 'v', '0', 0, 2, 0, 3, 0, DATA,
				0x1b, 'a', 2, 0x1d, 'v', '0', 0, 2, 0, 3, 0, DATA,
				0x1d, '*', 2, 1, 0xE0, 0xE0, 0, 0, 0, 0, 0, 0, 0, 0x20, 0, 0, 0, 0, 0, 0));
	}

	@Test
	public void escposImageBuildsRasterCommands() throws Exception {
		ESCPOSImage image = new ESCPOSImage();
		// 14 bytes = the 8-byte GS v 0 header + 2 bytes × 3 rows.
		assertEquals(14, image.printBitmap(save(pattern())));
		byte[] command = new byte[image.getImageSize()];
		image.getImage(command);
		assertArrayEquals(bytes(0x1d, 'v', '0', 0, 2, 0, 3, 0, DATA), command);

		// Mode 3 doubles both ways: 20 dots need 3 bytes and 3 rows become 6; the dot at x 9 now
		// covers x 18 and 19, bits 0x20 and 0x10 of byte 2, giving 0x30.
		image.printBitmap(pattern(), 3);
		command = new byte[image.getImageSize()];
		image.getImage(command);
		assertArrayEquals(bytes(0x1d, 'v', '0', 0, 3, 0, 6, 0,
				0xF0, 0, 0, 0xF0, 0, 0, 0xF0, 0, 0, 0xF0, 0, 0, 0xF0, 0, 0x30, 0xF0, 0, 0x30), command);
		// Size by mode: 0 keeps 2 × 3, 1 widens to 3 × 3, 2 heightens to 2 × 6, and 20 gives the
		// same size as 3; from a file, 10 keeps the size and 3 doubles both ways.
		assertEquals(8 + 2 * 3, image.printBitmap(pattern(), 0));
		assertEquals(8 + 3 * 3, image.printBitmap(pattern(), 1));
		assertEquals(8 + 2 * 6, image.printBitmap(pattern(), 2));
		assertEquals(8 + 3 * 6, image.printBitmap(pattern(), 20));
		assertEquals(8 + 2 * 3, image.printBitmap(save(pattern()), 10));
		assertEquals(8 + 3 * 6, image.printBitmap(save(pattern()), 3));
		assertEquals(8 + 2 * 3, image.printBitmap(pattern(), 10));

		// Black, gray 160 and white: the brightness moves the threshold across the gray dot.
		String grayPath = save(gray(8, 1, 0, 160, 255));
		// An 8 × 1 image is one data byte after the 8-byte header, at index 8.
		byte[] last = new byte[9];
		image.printImageFile(grayPath, 0, 0);
		image.getImage(last);
		assertEquals((byte) 0xC0, last[8]);
		image.printImageFile(grayPath, 40, 0);
		image.getImage(last);
		assertEquals((byte) 0x80, last[8]);
		image.printImageFile(grayPath, 0, 1);
		image.getImage(last);
		// The third argument 1 inverts the dots: 0x3F is the complement of 0xC0.
		assertEquals((byte) 0x3F, last[8]);
	}

	@Test
	public void cpclBitmapsPlainDitheredAndReversed() throws Exception {
		CPCLPrinter cpcl = new CPCLPrinter();
		String path = save(pattern());
		cpcl.setForm(0, 200, 200, 100, 1);
		// CG carries the byte width, height, x and y, then the raw rows.
		assertEquals(0, cpcl.printBitmap(path, 10, 20));
		cpcl.printBitmap(pattern(), 10, 20);
		Bitmap light = gray(8, 2, 192);
		// On a uniform 192 gray, dithering mode 1 gives rows 0x00 and 0x55 and mode 2 gives 0x00
		// and 0xAA.
		cpcl.setDithering(1);
		cpcl.printBitmap(light, 0, 0);
		cpcl.setDithering(2);
		cpcl.printBitmap(light, 0, 0);
		cpcl.setDithering(0);
		// With the last argument 1 and page width 384, the image is turned 180°: x = 384 − 10 − 16
		// − 1 = 357, y = 100 − 20 − 3 − 1 = 76, and rows run last to first with bits mirrored, so
		// 0xC0 0x40 becomes 0x02 0x03.
		cpcl.setForm(0, 200, 200, 100, 384, 1, 1);
		cpcl.printBitmap(path, 10, 20);
		assertPrinted(bytes("! 0 200 200 100 1\r\nCG 2 3 10 20 ", DATA, "\r\n",
				"CG 2 3 10 20 ", DATA, "\r\n",
				"CG 1 2 0 0 ", 0x00, 0x55, "\r\n",
				"CG 1 2 0 0 ", 0x00, 0xAA, "\r\n",
				"! 0 200 200 100 1\r\nPAGE-WIDTH 384\r\nCG 2 3 357 76 ", 0x02, 0x03, 0, 0x03, 0, 0x03, "\r\n"));
	}

	@Test
	public void eplAndZplBitmapsAndStoredGraphics() throws Exception {
		String path = save(pattern());
		EPLPrinter epl = new EPLPrinter();
		assertEquals(0, epl.printBitmap(path, 5, 6));
		ZPLPrinter zpl = new ZPLPrinter();
		zpl.printImage(path, 1, 2);
		zpl.printBitmap(pattern(), 1, 2);
		zpl.downloadGraphic(path, "LOGO");
		zpl.printGraphic("LOGO", 1, 2, 1, 1);
		zpl.deleteGraphic("LOGO");
		// EPL's GW uses the complement bits (0x3F, 0xBF), ZPL's ^GFB sends the raw bytes, and ~DG
		// sends the same rows as hex text.
		assertPrinted(bytes("GW5,6,2,3,", 0x3F, 0xFF, 0x3F, 0xFF, 0x3F, 0xBF, "\r\n",
				"^FO1,2^GFB,6,6,2,", DATA, "^FO1,2^GFB,6,6,2,", DATA,
				"~DGE:LOGO.GRF,6,2,C000C000C040^FO1,2^XGE:LOGO.GRF,1,1^XA^IDE:LOGO.GRF^FS^XZ"));
	}

	@Test
	public void androidFontTextArrivesAsGraphics() throws Exception {
		CPCLPrinter cpcl = new CPCLPrinter();
		cpcl.printAndroidFont("Hi", 200, 24, 10, 0);
		// A 200-dot width gives a CG byte width of 25; for EPL and ZPL as well, blank is 0x00
		// except EPL's 0xFF, matching its complement bits.
		String cg = new String(printer.awaitEnding(CRLF, 5000), StandardCharsets.ISO_8859_1);
		assertTrue(cg, cg.matches("(?s)CG 25 \\d+ 0 10 .*"));
		assertHasDots(printer.received(), 0x00);

		printer.clear();
		cpcl.setForm(0, 200, 200, 100, 100, 1);
		// With page width 100, text at x 50 has 50 dots left, which is 6 whole bytes.
		cpcl.printAndroidFont(50, 0, "WWWWWWWW", 0, 30);
		String cut = new String(printer.awaitEnding(CRLF, 5000), StandardCharsets.ISO_8859_1);
		assertTrue(cut, cut.matches("(?s)! 0 200 200 100 1\r\nPAGE-WIDTH 100\r\nCG 6 \\d+ 50 0 .*"));

		printer.clear();
		new EPLPrinter().printAndroidFont("Hi", 200, 24, 10, 0);
		String gw = new String(printer.awaitEnding(CRLF, 5000), StandardCharsets.ISO_8859_1);
		assertTrue(gw, gw.matches("(?s)GW0,10,25,\\d+,.*"));
		assertHasDots(printer.received(), 0xFF);

		printer.clear();
		ZPLPrinter zpl = new ZPLPrinter();
		zpl.setAndroidXY(3, 4);
		zpl.printAndroidFont("Hi", 200, 24, 0);
		// The first 20 bytes are enough to hold the ^GFB header; its third comma field is the data
		// byte count, and data starts four characters after ",25,".
		String gf = new String(printer.awaitReceived(20, 5000), StandardCharsets.ISO_8859_1);
		assertTrue(gf, gf.matches("(?s)\\^FO3,4\\^GFB,\\d+,\\d+,25,.*"));
		int count = Integer.parseInt(gf.split(",")[2]);
		assertHasDots(printer.awaitReceived(gf.indexOf(",25,") + 4 + count, 5000), 0x00);
	}

	@Test
	public void cpclAndroidFontCutInReversePrintKeepsTheRightEnd() throws Exception {
		CPCLPrinter cpcl = new CPCLPrinter();
		// The first form is wide enough for the whole text; the second, 40 dots wide with x 16,
		// leaves 24 dots, that is 3 bytes a row.
		cpcl.setForm(0, 200, 200, 100, 400, 1, 1);
		cpcl.printAndroidFont(0, 0, "WW", 0, 30);
		byte[] full = printer.awaitEnding(CRLF, 5000);
		printer.clear();
		cpcl.setForm(0, 200, 200, 100, 40, 1, 1);
		cpcl.printAndroidFont(16, 0, "WW", 0, 30);
		byte[] cut = printer.awaitEnding(CRLF, 5000);

		String[] fullHeader = header(full);
		String[] cutHeader = header(cut);
		int width = Integer.parseInt(fullHeader[1]);
		int height = Integer.parseInt(fullHeader[2]);
		assertEquals("3", cutHeader[1]);
		assertEquals(fullHeader[2], cutHeader[2]);
		// The raster is the last width × height bytes before the closing CRLF.
		int fullStart = full.length - 2 - width * height;
		int cutStart = cut.length - 2 - 3 * height;
		for (int row = 0; row < height; row++) {
			// On a reversed page, the cut keeps the last 3 bytes of each full row.
			assertArrayEquals(Arrays.copyOfRange(full, fullStart + row * width + width - 3, fullStart + (row + 1) * width),
					Arrays.copyOfRange(cut, cutStart + row * 3, cutStart + (row + 1) * 3));
		}
		assertHasDots(cut, 0x00);
	}

	/** The fields of the CG line: CG, byte width, height, x, y. */
	private static String[] header(byte[] received) {
		String text = new String(received, StandardCharsets.ISO_8859_1);
		// A split limit of 6 keeps the raster, which can hold spaces, in one last field.
		return text.substring(text.indexOf("CG ")).split(" ", 6);
	}

	/** Some byte of the raster differs from the blank value: the text was drawn. */
	private void assertHasDots(byte[] received, int blank) {
		// The first 20 bytes, which hold the command header, and the closing CRLF are left out.
		byte[] raster = Arrays.copyOfRange(received, 20, received.length - 2);
		boolean dots = false;
		for (byte b : raster) {
			dots |= (b & 0xFF) != blank;
		}
		assertTrue(dots);
	}
}
