package com.generic.port.android;

import com.generic.request.android.WiFiMultiConnector;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wi-Fi connection to one printer: its own queue, port and writer thread come from
 * WiFiMultiConnector, connected with connect("host[:port]").
 */
public class WiFiPortConnection extends WiFiMultiConnector implements DeviceConnection {
	private int devTimeout = 3000;

	/**
	 * Returns what has arrived, 0 when nothing has.
	 */
	public int read(byte[] data) throws IOException, InterruptedException {
		InputStream is = getInputStream();
		int available = is.available();
		if (available <= 0) {
			return 0;
		}
		return is.read(data, 0, Math.min(available, data.length));
	}

	/**
	 * Waits up to the device timeout for a reply, -1 when none comes.
	 */
	public int readData(byte[] retBuffer) throws IOException, InterruptedException {
		long startTime = System.currentTimeMillis();
		while (System.currentTimeMillis() - startTime < devTimeout) {
			int rin = read(retBuffer);
			if (rin > 0) {
				return rin;
			}
			Thread.sleep(10);
		}
		return -1;
	}

	public void close() throws InterruptedException, IOException {
		disconnect();
	}

	public void setDevTimeout(int timeout) {
		devTimeout = timeout;
	}
}
