/*
 * Connects a WiFiPort by IP and starts a writer thread that moves requests from this connector's
 * own RequestQueue to the port. Each request is written and flushed, followed by a 10 ms pause.
 * disconnect waits briefly for the queue to drain, closes the port, then interrupts the writer.
 */
package com.generic.request.android;

import com.generic.jpos.request.RequestQueue;
import com.generic.port.android.WiFiPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Multiple connector
 * 
 */
public class WiFiMultiConnector implements MultiConnector {
	private Thread hThread;

	public RequestQueue getQueue() {
		return queue;
	}

	public InputStream getInputStream() throws IOException {
		return wifiport.getInputStream();
	}

	private RequestQueue queue = new RequestQueue();
	public WiFiPort wifiport = new WiFiPort(false);

	public void connect(String ip) throws IOException {
		wifiport.connect(ip);
		// Each connect starts a new writer thread and replaces hThread.
		RequestMultiHandler rh = new RequestMultiHandler();
		hThread = new Thread(rh);
		hThread.start();
	}

	public void disconnect() throws IOException, InterruptedException {

		int i = 0;
		while (!queue.isEmpty() && i < 20) { // wait maximum 1 seconds for a
												// queue to be empty
			i++;
			Thread.sleep(50);
		}

		// Requests still queued at this point are not waited for any longer.
		wifiport.disconnect();
		if (hThread != null) {

			if (hThread != null && hThread.isAlive()) {
				hThread.interrupt();
			}
		}
	}

	class RequestMultiHandler implements Runnable {
		public void run() {

			OutputStream wos = null;
			try {

				wos = wifiport.getOutputStream();
				while (!Thread.currentThread().isInterrupted()) {
					byte[] data = queue.dequeue().getRequestData();
					wos.write(data);
					wos.flush();
					Thread.sleep(10);
				}

			} catch (Exception e) {
				// Any failure ends the writer and discards pending requests, including an
				// interrupt during the pause or a write to a port that disconnect has closed.
				queue.clearQueue();
			}
		}
	}

	

}
