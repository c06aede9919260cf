package com.generic.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.generic.jpos.printer.CPCLPrinter;
import com.generic.jpos.printer.EPLPrinter;
import com.generic.jpos.printer.ZPLPrinter;
import com.generic.jpos.printer.ZPLRFIDPrinter;

import java.util.Arrays;

import org.junit.Test;

public class StatusReplyTest extends SharedPathTest {
	private static final byte[] CPCL_STATUS = bytes(0x1b, 'f');
	private static final byte[] EPL_STATUS = bytes(0x1b, 'A', '4');

	@Test
	public void cpclStatusChecks() throws Exception {
		CPCLPrinter cpcl = new CPCLPrinter();
		// Reply 0x04 gives printerCheck 0 but status 4.
		printer.answer(CPCL_STATUS, bytes(0x04));
		assertEquals(0, cpcl.printerCheck());
		assertEquals(4, cpcl.status());
		// Reply 0xFD 0xFE gives 128 from both calls.
		printer.answer(CPCL_STATUS, bytes(0xFD, 0xFE));
		assertEquals(128, cpcl.printerCheck());
		assertEquals(128, cpcl.status());
		// With no answer set up, the 500 ms timed check returns 256.
		assertEquals(256, cpcl.printerCheck(500));

		// printerResults decodes the reply 0x06 as 4.
		printer.answer(CPCL_STATUS, bytes(0x06));
		assertEquals(4, cpcl.printerResults());
		// printForm(true) polls twice here: 0x01 then 0x0A ends with 8, while a single 0x02 or
		// 0x00 gives 2 or 0.
		printer.answer(CPCL_STATUS, bytes(0x01));
		printer.answer(CPCL_STATUS, bytes(0x0A));
		cpcl.setForm(0, 200, 200, 100, 1);
		assertEquals(8, cpcl.printForm(true));
		printer.answer(CPCL_STATUS, bytes(0x02));
		assertEquals(2, cpcl.printForm(true));
		printer.answer(CPCL_STATUS, bytes(0x00));
		assertEquals(0, cpcl.printForm(true));
	}

	@Test
	public void cpclPrinterInfo() throws Exception {
		CPCLPrinter cpcl = new CPCLPrinter();
		// A two-byte emulation reply, 0x00 0x02, decodes to 2.
		printer.answer(bytes(0x1c, 'E', 'C'), bytes(0x00, 0x02));
		assertEquals(2, cpcl.getEmulation());
		printer.answer(bytes(0x1b, 'v'), bytes("LK-B30 V1.0"));
		assertEquals(1, cpcl.getModel());
		printer.answer(bytes(0x1b, 'X'), bytes("OK"));
		byte[] reply = new byte[8];
		// Length 2 sends only ESC X, as the sent bytes show; the call returns the 2 reply bytes
		// copied into reply and leaves the other 6 at 0.
		assertEquals(2, cpcl.getPrinterInfo(bytes(0x1b, 'X', 'Y'), 2, reply));
		assertArrayEquals(bytes("OK", 0, 0, 0, 0, 0, 0), reply);
		assertEquals(0, cpcl.setPrinterInfo(bytes(0x1b, 'Z'), 0));
		// With length 0 the whole command is sent, here ESC Z.
		assertPrinted(bytes(0x1c, 'E', 'C', 0x1b, 'v', 0x1b, 'X', 0x1b, 'Z'));
		printer.push(bytes("raw"));
		// receiveByte returns the number of bytes pushed, 3.
		assertEquals(3, cpcl.receiveByte(reply));
	}

	@Test
	public void eplStatusChecks() throws Exception {
		EPLPrinter epl = new EPLPrinter();
		printer.answer(EPL_STATUS, bytes(0x03, 0x20, 0, 0));
		// Reply bytes 0x03 0x20 0 0 decode to 4 | 2 | 8 = 14.
		assertEquals(4 | 2 | 8, epl.printerCheck());

		// After endPage(2), printerCheck polls: two replies with 0x01 in the third byte and then
		// one all zero give 0.
		epl.endPage(2);
		printer.answer(EPL_STATUS, bytes(0, 0, 0x01, 0));
		printer.answer(EPL_STATUS, bytes(0, 0, 0x01, 0));
		printer.answer(EPL_STATUS, bytes(0, 0, 0, 0));
		assertEquals(0, epl.printerCheck());
		printer.answer(EPL_STATUS, bytes(0, 0, 0x01, 0));
		printer.answer(EPL_STATUS, bytes(0x10, 0, 0x02, 0));
		// 0x01 in the third byte followed by a reply with 0x10 and 0x02 ends with 1.
		assertEquals(1, epl.printerCheck());

		printer.answer(EPL_STATUS, bytes(0x01, 0x02, 0, 0));
		// The first two reply bytes form a little-endian value: 0x01 + 0x02 × 256 = 513.
		assertEquals(513, epl.getStatus());
		printer.answer(EPL_STATUS, bytes(0x01, 0x02));
		// A two-byte reply, shorter than the four-byte status, gives -10.
		assertEquals(-10, epl.getStatus());
		printer.answer(EPL_STATUS, bytes(0, 0, 0x08, 0));
		// 0x08 in the third byte makes CheckBufferFull return -2.
		assertEquals(-2, epl.CheckBufferFull());
		printer.answer(EPL_STATUS, bytes(0, 0, 0, 0));
		assertEquals(0, epl.CheckBufferFull());
		printer.answer(bytes(0x1b, 'v'), bytes("LK-P30"));
		// "LK-P30" maps to model 2 for EPL.
		assertEquals(2, epl.getModel());

		printer.clear();
		// asbEnable sends ESC G A S B; endPage(3, true) then waits for the reply to P3\r\n and
		// returns it, 4.
		epl.asbEnable();
		printer.answer(bytes("P3\r\n"), bytes(0x04));
		assertEquals(4, epl.endPage(3, true));
		assertArrayEquals(bytes(0x1b, 'G', 'A', 'S', 'B', "P3\r\n"), printer.received());
	}

	@Test
	public void zplRepliesAndTagCheck() throws Exception {
		ZPLPrinter zpl = new ZPLPrinter();
		printer.answer(bytes("~HS"), bytes("STATUS"));
		byte[] reply = new byte[16];
		// The reply is copied into the 16-byte buffer and its length, 6, is returned.
		assertEquals(6, zpl.getPrinterInfo(bytes("~HS"), 0, reply));
		assertArrayEquals(bytes("STATUS"), Arrays.copyOf(reply, 6));
		printer.answer(bytes(0x1c, 'E', 'C'), bytes(0x05));
		assertEquals(5, zpl.getEmulation());
		printer.answer(bytes(0x1b, 'v'), bytes("XX"));
		// An unknown model string gives 0.
		assertEquals(0, zpl.getModel());
		zpl.asbEnable();
		// After asbEnable, readData returns bytes the printer pushes on its own: 2 here.
		printer.push(bytes(0x11, 0x22));
		assertEquals(2, zpl.readData(reply));

		ZPLRFIDPrinter rfid = new ZPLRFIDPrinter();
		printer.answer(bytes(0x1c, 'V'), bytes("W1"));
		// checkTAGWrite sends 0x1c V; the "W1" reply is read back with readData.
		rfid.checkTAGWrite();
		assertEquals(2, rfid.readData(reply));
		assertArrayEquals(bytes("W1"), Arrays.copyOf(reply, 2));
		// Every query in the test, in order, as the shared path sent it.
		assertPrinted(bytes("~HS", 0x1c, 'E', 'C', 0x1b, 'v', 0x1b, 'G', 'A', 'S', 'B', 0x1c, 'V'));
	}
}
