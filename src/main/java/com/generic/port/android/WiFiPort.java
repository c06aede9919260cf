package com.generic.port.android;

import com.generic.jpos.printer.NFCPrinter;
import com.generic.port.PortMediator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * TCP port to a printer. The name is "host" or "host:port", port 9100 when none is given.
 */
public class WiFiPort implements PortInterface {
	private Socket socket;
	private final boolean shared;

	public WiFiPort() {
		this(true);
	}

	/**
	 * @param shared true when connect hands the streams to PortMediator for the shared path; a
	 *               connector's own port keeps them to itself
	 */
	public WiFiPort(boolean shared) {
		this.shared = shared;
	}

	public void connect(String name) throws IOException {
		NFCPrinter address = new NFCPrinter();
		socket = new Socket(address.getIP(name), address.getPortnum(name));
		if (shared) {
			PortMediator.getInstance().setStreams(socket.getInputStream(), socket.getOutputStream());
		}
	}

	public void disconnect() throws IOException, InterruptedException {
		if (socket != null) {
			if (PortMediator.getInstance().getIs() == socket.getInputStream()) {
				PortMediator.getInstance().setStreams(null, null);
			}
			socket.close();
			socket = null;
		}
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}
}
