/*
 * Contract for a peripheral link that reads bytes into caller buffers, accepts a read timeout,
 * closes, and exposes the RequestQueue that carries commands to the device.
 */
package com.generic.port.android;

import com.generic.jpos.request.RequestQueue;

import java.io.IOException;

/**
 * Peripheral Device Connection Interface Class
 */
public interface DeviceConnection {

	public int read(byte[] data) throws IOException, InterruptedException;

	public int readData(byte[] retBuffer) throws IOException, InterruptedException;

	public void close() throws InterruptedException, IOException;

	public void setDevTimeout(int timeout);

	public RequestQueue getQueue();
}
