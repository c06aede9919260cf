/*
 * Covers three separate helpers: WiFiMultiConnector instances keeping one send queue each,
 * NFCPrinter's address parsing, and the hex dump DebugLog writes to the Android log, read back
 * through Robolectric's ShadowLog.
 */
package com.generic.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.generic.jpos.printer.NFCPrinter;
import com.generic.request.android.DebugLog;
import com.generic.request.android.WiFiMultiConnector;
import com.generic.standin.StandInPrinter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {

	@Test
	public void multiConnectorsSendOnlyTheirOwnQueues() throws Exception {
		try (StandInPrinter first = new StandInPrinter(); StandInPrinter second = new StandInPrinter()) {
			WiFiMultiConnector one = new WiFiMultiConnector();
			WiFiMultiConnector two = new WiFiMultiConnector();
			one.connect(first.getAddress());
			two.connect(second.getAddress());
			one.getQueue().addRequest("first".getBytes());
			two.getQueue().addRequest("second".getBytes());
			one.getQueue().addRequest("!".getBytes());
			assertArrayEquals("first!".getBytes(), first.awaitReceived(6, 5000));
			assertArrayEquals("second".getBytes(), second.awaitReceived(6, 5000));

			one.disconnect();
			two.disconnect();
			one.getQueue().addRequest("late".getBytes());
			Thread.sleep(100);
			assertArrayEquals("first!".getBytes(), first.received());
		}
	}

	@Test
	public void nfcPrinterParsesAddresses() {
		NFCPrinter nfc = new NFCPrinter();
		// Twelve hex digits are accepted as a Bluetooth address with or without colons, in either
		// case; getBT uppercases them and puts a colon after every pair.
		assertTrue(nfc.isBT("001122AABBCC"));
		assertTrue(nfc.isBT("00:11:22:aa:bb:cc"));
		assertEquals("00:11:22:AA:BB:CC", nfc.getBT("001122aabbcc"));
		assertEquals("00:11:22:AA:BB:CC", nfc.getBT("00:11:22:aa:bb:cc"));
		assertTrue(nfc.isWiFi("192.168.0.5"));
		assertFalse(nfc.isWiFi("001122AABBCC"));
		// Host and port are split at the colon; with no port given, 9100 is returned.
		assertEquals("printer.local", nfc.getIP("printer.local:6101"));
		assertEquals(6101, nfc.getPortnum("printer.local:6101"));
		assertEquals("printer.local", nfc.getIP("printer.local"));
		assertEquals(9100, nfc.getPortnum("printer.local"));
	}

	@Test
	public void debugLogPrintsHexSixteenBytesALine() {
		// Values 0xF0 + i run from 0xF0 to 0x101, so the cast wraps the last two to 0x00 and 0x01.
		byte[] data = new byte[18];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (0xF0 + i);
		}
		// With 18 bytes, the first 16 fill a line of "XX " entries ended by \r\n, and the
		// remaining two start the next line.
		new DebugLog().printHex(data, 18);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Debug Data");
		assertEquals("F0 F1 F2 F3 F4 F5 F6 F7 F8 F9 FA FB FC FD FE FF \r\n00 01 ",
				logs.get(logs.size() - 1).msg);
	}
}
