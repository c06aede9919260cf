package com.generic.jpos.request;

/**
 * One queued request: the bytes to send to the printer.
 */
public class Request {
	private byte[] requestData;

	public Request(byte[] requestData) {
		this.requestData = requestData;
	}

	public byte[] getRequestData() {
		return requestData;
	}
}
