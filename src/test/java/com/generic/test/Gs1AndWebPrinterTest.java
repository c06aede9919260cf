/*
 * Checks two things through the shared path: how CPCLPrinter and EPLPrinter split GS1 data into
 * bracketed AI fields, and that the Web printer classes built on a Context encode text in their
 * default charset or the one passed in. Calls that are rejected return -1 and add nothing to the
 * expected output.
 */
package com.generic.test;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.generic.jpos.printer.CPCLPrinter;
import com.generic.jpos.printer.CPCLWebPrinter;
import com.generic.jpos.printer.EPLPrinter;
import com.generic.jpos.printer.EPLWebPrinter;
import com.generic.jpos.printer.ESCPOSWebPrinter;
import com.generic.jpos.printer.ZPLWebPrinter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class Gs1AndWebPrinterTest extends SharedPathTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void cpclPrintGs1SplitsDataIntoAiFields() throws Exception {
		CPCLPrinter cpcl = new CPCLPrinter();
		// Plain digits are split by AI: "01" takes fourteen digits, 12345678901231, and "10" takes
		// the rest, ABC123.
		assertEquals(0, cpcl.printGS1(0, "GS1-128", 2, 50, 10, 20, "011234567890123110ABC123"));
		// Data already in brackets passes through as given.
		assertEquals(0, cpcl.printGS1(0, "GS1-128", 2, 50, 10, 90, "[17]261231"));
		// An unknown AI, ZZ, is rejected.
		assertEquals(-1, cpcl.printGS1(0, "GS1-128", 2, 50, 10, 160, "ZZ123"));
		// Unbracketed "91ABC" is rejected here, while EPL accepts "[91]ABC" below.
		assertEquals(-1, cpcl.printGS1(0, "GS1-128", 2, 50, 10, 160, "91ABC"));
		// The characters + and ( in the variable field are accepted.
		assertEquals(0, cpcl.printGS1(0, "GS1-128", 2, 50, 10, 160, "0109501101530003" + "10AB+(1"));
		cpcl.printForm();
		assertPrinted(bytes("B GS1-128 2 50 10 20 [01]12345678901231[10]ABC123\r\n"
				+ "B GS1-128 2 50 10 90 [17]261231\r\n"
				+ "B GS1-128 2 50 10 160 [01]09501101530003[10]AB+(1\r\nFORM\r\nPRINT\r\n"));
	}

	@Test
	public void eplPrintGs1SplitsDataIntoAiFields() {
		EPLPrinter epl = new EPLPrinter();
		// "3103001250" becomes [3103]001250: a four-digit AI followed by six digits.
		epl.printGS1(10, 20, 1, 2, 1, 50, 22, "0112345678901231" + "3103001250" + "21A1");
		// The extra argument 3 appears as one more comma field in the b command.
		epl.printGS1(10, 90, 1, 2, 1, 50, 22, 3, "[91]ABC");
		assertEquals(-1, epl.printGS1(10, 300, 1, 2, 1, 50, 22, "ZZ123"));
		assertEquals(-1, epl.printGS1(10, 300, 1, 2, 1, 50, 22, 3, "91ABC"));
		epl.printGS1(10, 160, 1, 2, 1, 50, 22, "0109501101530003" + "10AB+(1");
		// With that extra argument, the characters * and ? are passed through.
		epl.printGS1(10, 230, 1, 2, 1, 50, 22, 3, "0109501101530003" + "10AB*?1");
		assertPrinted(bytes("b10,20,R,1,0,2,1,50,22,\"[01]12345678901231[3103]001250[21]A1\"\r\n"
				+ "b10,90,R,1,0,2,1,50,22,3,\"[91]ABC\"\r\n"
				+ "b10,160,R,1,0,2,1,50,22,\"[01]09501101530003[10]AB+(1\"\r\n"
				+ "b10,230,R,1,0,2,1,50,22,3,\"[01]09501101530003[10]AB*?1\"\r\n"));
	}

	@Test
	public void escposWebPrinterPrintsThroughPosPrinterService() throws Exception {
		// The default charset writes é as the single byte 0xE9.
		new ESCPOSWebPrinter(context).printNormal(2, "caf\u00e9\n");
		// In EUC-KR, the Hangul syllable in the text becomes 0xC7 0xD1, and ESC|bC still becomes
		// ESC E 1 followed by the reset.
		ESCPOSWebPrinter web = new ESCPOSWebPrinter(context, "EUC-KR");
		web.printNormal(2, "\ud55c\u001b|bC\ud55c\n");
		// Type 102 gives GS k 66, -1 gives ESC a 0, and -11 gives GS H 0.
		web.printBarCode(2, "123", 102, 80, 3, -1, -11);
		assertPrinted(bytes("caf", 0xE9, "\n", 0xC7, 0xD1, 0x1b, 'E', 1, 0xC7, 0xD1, "\n",
				0x1b, '!', 0, 0x1d, 'B', 0, 0x1d, 'h', 80, 0x1d, 'w', 3, 0x1b, 'a', 0, 0x1d, 'H', 0,
				0x1d, 'k', 66, 3, "123"));
	}

	@Test
	public void webLabelPrintersEncodeWithTheGivenCharset() throws Exception {
		// Each of the three label classes writes é as 0xE9 by default and as 0xC3 0xA9 when built
		// with UTF-8.
		CPCLWebPrinter cpcl = new CPCLWebPrinter(context);
		cpcl.printCPCLText(0, 7, 0, 0, 0, "\u00e9", 0);
		cpcl.printForm();
		CPCLWebPrinter cpclUtf8 = new CPCLWebPrinter(context, "UTF-8");
		cpclUtf8.printCPCLText(0, 7, 0, 0, 0, "\u00e9", 0);
		cpclUtf8.printForm();
		new EPLWebPrinter(context).printDeviceFont(0, 0, 0, 1, 1, 1, 0, "\u00e9");
		new EPLWebPrinter(context, "UTF-8").printDeviceFont(0, 0, 0, 1, 1, 1, 0, "\u00e9");
		new ZPLWebPrinter(context).directCommand("\u00e9");
		new ZPLWebPrinter(context, "UTF-8").directCommand("\u00e9");
		assertPrinted(bytes("T 7 0 0 0 ", 0xe9, "\r\nFORM\r\nPRINT\r\n",
				"T 7 0 0 0 ", 0xc3, 0xa9, "\r\nFORM\r\nPRINT\r\n",
				"A0,0,0,1,1,1,N,\"", 0xe9, "\"\r\n", "A0,0,0,1,1,1,N,\"", 0xc3, 0xa9, "\"\r\n",
				0xe9, 0xc3, 0xa9));
	}
}
