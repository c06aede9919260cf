package com.generic.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.generic.jpos.POSPrinterService;
import com.generic.jpos.request.RequestQueue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EscPosTest extends SharedPathTest {
	private static final int ESC = 0x1b, GS = 0x1d;

	@Test
	public void requestHandlerSendsDummyByteThenQueueInOrder() throws Exception {
		// The byte captured in setup, before clear(), is the handler's first write: a single 0.
		assertArrayEquals(new byte[]{0}, firstBytes);
		RequestQueue.getInstance().addRequest(bytes("one"));
		// A request added with true still goes out after "one".
		RequestQueue.getInstance().addRequest(bytes("two"), true);
		assertPrinted(bytes("onetwo"));

		// With the port disconnected, sending "three" fails and RequestHandler is expected to log
		// once under its tag; the loop waits up to 100 × 20 ms = 2 s.
		port.disconnect();
		RequestQueue.getInstance().addRequest(bytes("three"));
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("RequestHandler").isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertEquals(1, ShadowLog.getLogsForTag("RequestHandler").size());
	}

	@Test
	public void printNormalTurnsJposEscapesIntoEscPos() throws Exception {
		POSPrinterService pos = new POSPrinterService();
		String esc = "\u001b";
		// Each escape sequence turns into an ESC/POS command: |bC into ESC E 1, |cA into ESC a 1,
		// |2uC into ESC - 2, |3lF into ESC d 3; each styled segment but the last is followed by
		// the reset ESC ! 0 GS B 0.
		pos.printNormal(2, "Lead" + esc + "|bCBold" + esc + "|cACenter" + esc + "|2uCLine" + esc + "|3lF");
		assertPrinted(bytes("Lead", ESC, 'E', 1, "Bold", ESC, '!', 0, GS, 'B', 0,
				ESC, 'a', 1, "Center", ESC, '!', 0, GS, 'B', 0,
				ESC, '-', 2, "Line", ESC, '!', 0, GS, 'B', 0,
				ESC, 'd', 3));
	}

	@Test
	public void printBarCodePacksCode128AndClampsSettings() throws Exception {
		POSPrinterService pos = new POSPrinterService();
		// Height 300 is clamped to 255 and width 9 to 6; -2 becomes ESC a 1, -12 becomes GS H 1,
		// and type 110 becomes GS k 73. After {C, the digits "1234" are packed two per byte as 12
		// and 34, so the length is 6 + 2 = 8.
		pos.printBarCode(2, "{BAB{C1234", 110, 300, 9, -2, -12);
		// Height 0 rises to 1 and width 1 to 2; -3 gives ESC a 2, 99 gives GS H 0, and type 101
		// sends GS k 65 with the plain text.
		pos.printBarCode(2, "0123", 101, 0, 1, -3, 99);
		assertPrinted(bytes(GS, 'h', 255, GS, 'w', 6, ESC, 'a', 1, GS, 'H', 1,
				GS, 'k', 73, 8, "{BAB{C", 12, 34,
				GS, 'h', 1, GS, 'w', 2, ESC, 'a', 2, GS, 'H', 0,
				GS, 'k', 65, 4, "0123"));
	}

	@Test
	public void msrCommandsAndModelDefaults() {
		POSPrinterService pos = new POSPrinterService();
		// The four MSR helpers write init, mode '2', a status query and 0x10 4 7, in call order.
		pos.sendMSRInit();
		pos.sendMSRMode('2');
		pos.sendMSRStatusCheck();
		pos.sendMSRtoNormalMode();
		assertPrinted(bytes(0x1c, 'I', 0x1c, 'M', '2', 0x10, 4, 5, 0x10, 4, 7));

		// Model 30 gives 48 characters a line and 20 gives 32; an unknown model, 99, leaves 32.
		pos.selectPrinterModel(30);
		assertEquals(48, pos.getRecLineChars());
		pos.selectPrinterModel(20);
		assertEquals(32, pos.getRecLineChars());
		pos.selectPrinterModel(99);
		assertEquals(32, pos.getRecLineChars());
		assertEquals(1, pos.getMapMode());
		assertEquals(2, pos.getRecLineWidth());
	}
}
