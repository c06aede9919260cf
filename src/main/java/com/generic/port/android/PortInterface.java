/*
 * Contract for a port opened by name, checked and closed, that hands out its input and output
 * streams for raw byte traffic.
 */
package com.generic.port.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Port Interface
 */
public interface PortInterface {
	public void connect(String name) throws IOException;

	public void disconnect() throws IOException, InterruptedException;

	public boolean isConnected();

	public OutputStream getOutputStream() throws IOException;
	public InputStream getInputStream() throws IOException;
	
}
