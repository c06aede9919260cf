package com.generic.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.generic.jpos.request.BlockingReadBleICR;
import com.generic.jpos.request.BlockingReadICR;
import com.generic.jpos.request.BlockingReadStatus;
import com.generic.jpos.request.BlockingReadStatusEPL;
import com.generic.jpos.request.TimeOutChecker;

import java.util.Arrays;

import org.junit.Test;

public class BlockingReadTest extends SharedPathTest {

	@Test
	public void blockingReadersReturnTheReplyOrMinusOne() throws Exception {
		byte[] buffer = new byte[16];
		printer.push(bytes("STATUS"));
		// "STATUS" is 6 bytes, so readData returns 6 and the buffer's first 6 bytes are the reply.
		assertEquals(6, new BlockingReadStatus(1000).readData(buffer));
		assertArrayEquals(bytes("STATUS"), Arrays.copyOf(buffer, 6));
		printer.push(bytes("ICR"));
		assertEquals(3, new BlockingReadICR(1000).readData(buffer));
		printer.push(bytes("BLE"));
		assertEquals(3, new BlockingReadBleICR(1000).readData(buffer));
		assertArrayEquals(bytes("BLE"), Arrays.copyOf(buffer, 3));
		printer.push(bytes("EPL"));
		assertEquals(3, new BlockingReadStatusEPL(1000).readData(buffer));
		assertArrayEquals(bytes("EPL"), Arrays.copyOf(buffer, 3));

		// Nothing is pushed now, so each reader waits its 300 ms and returns -1.
		assertEquals(-1, new BlockingReadStatus(300).readData(buffer));
		assertEquals(-1, new BlockingReadICR(300).readData(buffer));
		assertEquals(-1, new BlockingReadBleICR(300).readData(buffer));
		BlockingReadStatusEPL epl = new BlockingReadStatusEPL(300);
		assertEquals(-1, epl.readData(buffer));
		// The reader left blocked by the timeout takes this reply during the next call.
		new Thread(() -> {
			try {
				// The push comes 100 ms after the thread starts, while epl.readData below is
				// already waiting.
				Thread.sleep(100);
				printer.push(bytes("LATE"));
			} catch (Exception e) {
			}
		}).start();
		assertEquals(4, epl.readData(buffer));
		assertArrayEquals(bytes("LATE"), Arrays.copyOf(buffer, 4));
	}

	@Test
	public void timeOutCheckerSendsTheRequestAgain() throws Exception {
		// TimeOutChecker gets the bytes and a 300 ms interval; the test only checks that the bytes
		// reach the printer, then interrupt stops the thread.
		Thread checker = new Thread(new TimeOutChecker(bytes("again"), 300));
		checker.start();
		assertPrinted(bytes("again"));
		checker.interrupt();
	}
}
