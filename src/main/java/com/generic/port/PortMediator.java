package com.generic.port;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the streams of the port that is open, for the shared request and reply path.
 */
public class PortMediator {
	private static PortMediator portMediator = null;
	private InputStream is;
	private OutputStream os;

	public static synchronized PortMediator getInstance() {
		if (portMediator == null) {
			portMediator = new PortMediator();
		}
		return portMediator;
	}

	public void setStreams(InputStream is, OutputStream os) {
		this.is = is;
		this.os = os;
	}

	public InputStream getIs() {
		return is;
	}

	public OutputStream getOs() {
		return os;
	}
}
