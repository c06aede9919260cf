package com.generic.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a printer, for tests and the example only: a loopback TCP server on a free port.
 * It records every byte it receives, answers a request only with the reply that the caller
 * registered for it (each registration answers once), and pushes bytes when told to. It knows
 * nothing of any printer language.
 */
public class StandInPrinter implements AutoCloseable {
	private final ServerSocket server;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private final List<byte[][]> answers = new ArrayList<byte[][]>();
	private int scanPos = 0;
	private volatile OutputStream out;

	public StandInPrinter() throws IOException {
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread acceptThread = new Thread(this::acceptLoop, "stand-in printer");
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** "127.0.0.1:port", the address form that the library's ports take. */
	public String getAddress() {
		return "127.0.0.1:" + getPort();
	}

	/** The next time request arrives, reply is sent back once. */
	public synchronized void answer(byte[] request, byte[] reply) {
		answers.add(new byte[][]{request, reply});
	}

	/** Sends bytes to the connected client unasked, as a card swipe or automatic status. */
	public void push(byte[] data) throws IOException {
		long deadline = System.currentTimeMillis() + 5000;
		while (out == null && System.currentTimeMillis() < deadline) {
			sleep(10);
		}
		synchronized (this) {
			out.write(data);
			out.flush();
		}
	}

	public synchronized byte[] received() {
		return received.toByteArray();
	}

	/** Waits at most timeoutMs until count bytes have arrived, and returns all received. */
	public byte[] awaitReceived(int count, long timeoutMs) {
		long deadline = System.currentTimeMillis() + timeoutMs;
		while (received().length < count && System.currentTimeMillis() < deadline) {
			sleep(10);
		}
		return received();
	}

	/** Waits at most timeoutMs until the received bytes end with tail, and returns all received. */
	public byte[] awaitEnding(byte[] tail, long timeoutMs) {
		long deadline = System.currentTimeMillis() + timeoutMs;
		byte[] data = received();
		while (!endsWith(data, tail) && System.currentTimeMillis() < deadline) {
			sleep(10);
			data = received();
		}
		return data;
	}

	public synchronized void clear() {
		received.reset();
		scanPos = 0;
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private void acceptLoop() {
		try {
			while (!server.isClosed()) {
				Socket socket = server.accept();
				Thread reader = new Thread(() -> readLoop(socket), "stand-in printer reader");
				reader.setDaemon(true);
				reader.start();
			}
		} catch (IOException e) {
			// server closed
		}
	}

	private void readLoop(Socket socket) {
		byte[] buffer = new byte[4096];
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			out = s.getOutputStream();
			int n;
			while ((n = in.read(buffer)) > 0) {
				synchronized (this) {
					received.write(buffer, 0, n);
					reply(s.getOutputStream());
				}
			}
		} catch (IOException e) {
			// client gone
		}
	}

	private void reply(OutputStream os) throws IOException {
		byte[] data = received.toByteArray();
		while (true) {
			int best = -1;
			int bestAt = Integer.MAX_VALUE;
			for (int i = 0; i < answers.size(); i++) {
				int at = indexOf(data, answers.get(i)[0], scanPos);
				if (at >= 0 && at < bestAt) {
					best = i;
					bestAt = at;
				}
			}
			if (best < 0) {
				return;
			}
			byte[][] rule = answers.remove(best);
			scanPos = bestAt + rule[0].length;
			os.write(rule[1]);
			os.flush();
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = from; i <= data.length - pattern.length; i++) {
			if (Arrays.equals(Arrays.copyOfRange(data, i, i + pattern.length), pattern)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean endsWith(byte[] data, byte[] tail) {
		return data.length >= tail.length
				&& Arrays.equals(Arrays.copyOfRange(data, data.length - tail.length, data.length), tail);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
