package com.generic.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.generic.request.android.AndroidMSR;
import com.generic.request.android.DUKPTMSR;
import com.generic.request.android.StandardPG;
import com.generic.request.android.statusMonitor;

import org.junit.Test;

public class CardReaderTest extends SharedPathTest {
	/**
	 * DLE EOT 5, the real-time status request that ESCPOS.DLE_EOT(5) builds.
	 */
	private static final byte[] MSR_STATUS = bytes(0x10, 4, 5);
	private static final byte[] ACK = bytes(0xFF, 0x06);

	@Test
	public void statusMonitorPostsAutomaticStatus() throws Exception {
		statusMonitor monitor = statusMonitor.getInstance();
		RecordingHandler handler = new RecordingHandler();
		monitor.setHandler(handler);
		// startWatching returns 0 and posts what 0; stopWatching below posts what 1.
		assertEquals(0, monitor.startWatching());
		assertEquals(0, handler.next(2000).what);
		assertTrue(monitor.isWatching());
		// Each status pushed in turn is expected to post the next what code, i + 2, so the five
		// pushes give 2 to 6.
		int[][] pushes = {{0, 0, 0, 0}, {0x20, 0, 0, 0}, {0, 0, 0x04, 0}, {0xFD, 0xFE}, {0x37, 0, 0, 0, 0, 0x46, 0}};
		for (int i = 0; i < pushes.length; i++) {
			byte[] status = new byte[pushes[i].length];
			for (int j = 0; j < status.length; j++) {
				status[j] = (byte) pushes[i][j];
			}
			printer.push(status);
			assertEquals(i + 2, handler.next(3000).what);
		}
		monitor.stopWatching();
		assertEquals(1, handler.next(2000).what);
		assertFalse(monitor.isWatching());
		// GS a 15 turns automatic status back on at startWatching; GS a 0 turns it off at
		// stopWatching.
		assertPrinted(bytes(0x1d, 'a', 0x0f, 0x1d, 'a', 0));

		monitor.startWatching();
		assertEquals(0, handler.next(2000).what);
		// Closing the port while watching is expected to post what 1, the same code as
		// stopWatching.
		port.disconnect();
		assertEquals(1, handler.next(2000).what);
		monitor.releaseInstance();
	}

	@Test
	public void androidMsrReadsASwipe() throws Exception {
		AndroidMSR msr = AndroidMSR.getInstance();
		RecordingHandler handler = new RecordingHandler();
		msr.setHandler(handler);
		printer.answer(MSR_STATUS, bytes(0x40));
		printer.answer(MSR_STATUS, bytes(0x00));
		// readMSR returns 0x40, the reply to the first status request; the second status request
		// is answered 0x00.
		assertEquals(0x40, msr.readMSR('6'));
		// Swipe data: each track follows an FS byte (0x1c), and the data ends with 0x03, CR LF and
		// 0.
		printer.push(bytes(0x1c, "T1", 0x1c, "T2", 0x1c, "T3", 0x03, "\r\n", 0));

		Message msg = handler.next(5000);
		assertEquals("T1", msg.getData().getString(AndroidMSR.track1));
		assertEquals("T2", msg.getData().getString(AndroidMSR.track2));
		assertEquals("T3", msg.getData().getString(AndroidMSR.track3));
		// After the swipe the reader sends DLE EOT 7; awaitEnding waits until the received bytes
		// end with it.
		printer.awaitEnding(bytes(0x10, 4, 7), 5000);
		printer.answer(MSR_STATUS, bytes(0x00));
		assertFalse(msr.isMSRStatus());
		printer.answer(MSR_STATUS, bytes(0x41));
		assertTrue(msr.isMSRStatus());
		msr.cancelMSR();
		// FS I, FS M '6', two status requests and DLE EOT 7 come from readMSR; the two later
		// status requests come from isMSRStatus, and the last DLE EOT 7 comes from cancelMSR.
		assertPrinted(bytes(0x1c, 'I', 0x1c, 'M', '6', MSR_STATUS, MSR_STATUS, 0x10, 4, 7,
				MSR_STATUS, MSR_STATUS, 0x10, 4, 7));
		msr.releaseInstance();
	}

	@Test
	public void dukptMsrSelectsTrackAndReadsRawData() throws Exception {
		DUKPTMSR msr = DUKPTMSR.getInstance();
		RecordingHandler handler = new RecordingHandler();
		msr.setHandler(handler);
		// Select-track frame: STX, 'S', a code byte, 1, the track character, ETX; the reply FF 06
		// makes selectTrack(2) return 0.
		printer.answer(bytes(0x02, 'S', 0x13, 1, '2', 0x03), ACK);
		printer.answer(bytes(0x02, 'S', 0x1a, 1, '1', 0x03), ACK);
		assertEquals(0, msr.selectTrack(2));
		// A reply of FF 15 instead of FF 06 makes selectTrack('1') return -1.
		printer.answer(bytes(0x02, 'S', 0x13, 1, '1', 0x03), bytes(0xFF, 0x15));
		assertEquals(-1, msr.selectTrack('1'));

		printer.answer(MSR_STATUS, bytes(0x04));
		printer.answer(MSR_STATUS, bytes(0x00));
		assertEquals(0, msr.readMSR());
		printer.push(bytes(0xFF, "CARD"));
		Message msg = handler.next(5000);
		assertArrayEquals(bytes("CARD"), msg.getData().getByteArray("RawData"));
		assertEquals(4, msg.arg1);

		printer.answer(MSR_STATUS, bytes(0x00));
		// readCancel is answered with a status of 0x00 and an FF 06 to its 0x1a '0' frame, and
		// returns 0.
		printer.answer(bytes(0x02, 'S', 0x1a, 1, '0', 0x03), ACK);
		assertEquals(0, msr.readCancel());
		msr.releaseInstance();
	}

	/**
	 * Frame: STX, two-byte big-endian body length, body, ETX, and a last byte that is the XOR of
	 * every byte from the high length byte through ETX. For example, body 31 00 gives 02 00 02 31
	 * 00 03 30, since 00 ^ 02 ^ 31 ^ 00 ^ 03 = 30.
	 */
	private static byte[] frame(Object... body) {
		byte[] data = bytes(body);
		byte[] frame = bytes(0x02, data.length >> 8, data.length & 0xff, data, 0x03, 0);
		for (int i = 1; i < frame.length - 1; i++) {
			frame[frame.length - 1] ^= frame[i];
		}
		return frame;
	}

	/** Answers the buzzer command that ends a read; returns the bytes that end the read. */
	private byte[] answerBuzzer(int result) {
		byte[] buzzer = frame('5', '2', 0x32, 0, 0x1E, 0, result, 0);
		printer.answer(buzzer, frame(0x31, 0));
		// ESC [ B, 0 and the buzzer frame's length wrap the buzzer frame; ESC [ I 0 follows it as
		// the last command of the read.
		return bytes(0x1b, '[', 'B', 0, buzzer.length, buzzer, 0x1b, '[', 'I', 0);
	}

	private void assertMessages(RecordingHandler handler, int... whats) throws Exception {
		for (int what : whats) {
			assertEquals(what, handler.next(3000).what);
		}
	}

	@Test
	public void standardPgReadsAnInsertedCard() throws Exception {
		StandardPG pg = StandardPG.getInstance();
		RecordingHandler handler = new RecordingHandler();
		pg.setHandler(handler);
		byte[] track = frame(0x49, 0, 0, 0, "9410=2512");
		printer.answer(bytes(0x1b, '[', 'I', 1), frame(0x31, 0x02));
		printer.answer(bytes('4', '3', 0x03), track);
		printer.answer(bytes('4', '1', 0x03), frame(0x31, 0x00));
		byte[] end = answerBuzzer(1);
		assertEquals(0, pg.readICR());
		// A good read posts 2, 3 and 4, then 6 with the card bytes in RawData.
		assertMessages(handler, 2, 3, 4);
		Message msg = handler.next(3000);
		assertEquals(6, msg.what);
		assertArrayEquals(bytes(0, 0, "9410=2512", 0, 0, 0x03), msg.getData().getByteArray("RawData"));
		printer.awaitEnding(end, 5000);

		// Flipping bits of the check byte spoils the track frame, and the read is then expected to
		// post 11 after 2, 3 and 4.
		track[track.length - 1] ^= 0x55;
		printer.answer(bytes(0x1b, '[', 'I', 1), frame(0x31, 0x02));
		printer.answer(bytes('4', '3', 0x03), track);
		end = answerBuzzer(2);
		pg.readICR();
		assertMessages(handler, 2, 3, 4, 11);
		printer.awaitEnding(end, 5000);

		printer.answer(bytes(0x1b, '[', 'I', 1), frame(0x31, 0x02));
		// An FD FE reply to the track request gives 13 after 2 and 3.
		printer.answer(bytes('4', '3', 0x03), bytes(0xFD, 0xFE));
		end = answerBuzzer(2);
		pg.readICR();
		assertMessages(handler, 2, 3, 13);
		printer.awaitEnding(end, 5000);

		printer.answer(bytes(0x1b, '[', 'I', 1), frame(0x4E, 0, 0, 0, 0x12, 0x34));
		end = answerBuzzer(2);
		pg.readICR();
		assertEquals(2, handler.next(3000).what);
		msg = handler.next(3000);
		assertEquals(9, msg.what);
		// The last two body bytes, 12 34, arrive big-endian as arg1 0x1234.
		assertEquals(0x1234, msg.arg1);
		printer.awaitEnding(end, 5000);

		// No answer is scripted now, so the read stays at what 2 until cancelICR posts 8, and
		// nothing more comes within 300 ms.
		pg.readICR();
		assertEquals(2, handler.next(3000).what);
		pg.cancelICR();
		assertEquals(8, handler.next(3000).what);
		assertNull(handler.next(300));
		pg.releaseInstance();
	}

	@Test
	public void standardPgUserCommands() throws Exception {
		StandardPG pg = StandardPG.getInstance();
		assertEquals(0, pg.userWrite(bytes("AB")));
		// The 7-byte frame is 02 00 02 41 42 03 02; its check byte is 00 ^ 02 ^ 41 ^ 42 ^ 03 = 02.
		assertPrinted(bytes(0x1b, '[', 'B', 0, 7, 0x02, 0, 2, "AB", 0x03, 0x02));
		printer.push(frame(0x31, 0x07));
		byte[] reply = new byte[16];
		// userRead returns the whole pushed frame, 7 bytes, check byte included.
		assertEquals(7, pg.userRead(reply));
		assertArrayEquals(frame(0x31, 0x07), java.util.Arrays.copyOf(reply, 7));
	}
}
