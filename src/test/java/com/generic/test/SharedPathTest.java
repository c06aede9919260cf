package com.generic.test;

import static org.junit.Assert.assertArrayEquals;

import com.generic.port.android.WiFiPort;
import com.generic.request.android.RequestHandler;
import com.generic.standin.StandInPrinter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Joins the library the way a caller does: a WiFiPort on the stand-in printer and a
 * RequestHandler thread sending the shared queue.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SharedPathTest {
	protected StandInPrinter printer;
	protected WiFiPort port;
	protected byte[] firstBytes;
	private Thread handlerThread;

	@Before
	public void connect() throws Exception {
		printer = new StandInPrinter();
		port = new WiFiPort();
		port.connect(printer.getAddress());
		handlerThread = new Thread(new RequestHandler());
		handlerThread.start();
		firstBytes = printer.awaitReceived(1, 5000);
		printer.clear();
	}

	@After
	public void disconnect() throws Exception {
		handlerThread.interrupt();
		port.disconnect();
		printer.close();
	}

	/** Asserts that exactly these bytes reach the printer. */
	protected void assertPrinted(byte[] expected) {
		assertArrayEquals(expected, printer.awaitReceived(expected.length, 5000));
	}

	/** Joins strings (ISO-8859-1), byte arrays, characters and single byte values. */
	public static byte[] bytes(Object... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object part : parts) {
			if (part instanceof String) {
				out.writeBytes(((String) part).getBytes(StandardCharsets.ISO_8859_1));
			} else if (part instanceof byte[]) {
				out.writeBytes((byte[]) part);
			} else if (part instanceof Character) {
				out.write((Character) part);
			} else {
				out.write((Integer) part);
			}
		}
		return out.toByteArray();
	}
}
