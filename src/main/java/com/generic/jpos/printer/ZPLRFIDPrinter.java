/*
 * Adds RFID tag commands to the ZPL printer by queueing ZPL text and raw bytes on the inherited
 * requestQueue. setupTagMode checks the inherited startXA flag and wraps its settings in ^XA and
 * ^XZ when that flag is false. The tag write methods add no such wrapping of their own.
 */
package com.generic.jpos.printer;

import java.io.UnsupportedEncodingException;

public class ZPLRFIDPrinter extends ZPLPrinter {

	private static final String defaultCharset = "ISO-8859-1";

	public ZPLRFIDPrinter() {
		this(defaultCharset);
	}

	public ZPLRFIDPrinter(String charSet) {
		super.setCharSet(charSet);
	}

	public void setupTagMode() {

		StringBuffer settingBuffer = new StringBuffer();

		settingBuffer.append("^RS,,,3,N");

		settingBuffer.append("^RR10");

		settingBuffer.append("^SZ2^JMA");

		if (!startXA)
			requestQueue.addRequest("^XA".getBytes());

		requestQueue.addRequest(settingBuffer.toString().getBytes());

		if (!startXA)
			requestQueue.addRequest("^XZ".getBytes());
	}

	public void writeTagFormat(String data, String format, String increment,
			boolean lock) {
		int len = data.length();

		// The block count is the data length divided by 8, rounded up: 10 characters give 2.
		int blen = len / 8;
		if (len % 8 > 0)
			blen = blen + 1;
		byte[] otp = { (byte) 0xE1, 0x10, (byte) blen, 0x10 };
		StringBuffer TagBuffer = new StringBuffer();
		if (lock)
			TagBuffer.append("^RFL,A^FD");
		else
			TagBuffer.append("^RFW,A^FD");

		// Order matters: the command text, then the four raw bytes, then the data field.
		requestQueue.addRequest(TagBuffer.toString().getBytes());
		requestQueue.addRequest(otp);

		TagBuffer = new StringBuffer();

		TagBuffer.append(data);

		// The ^SF suffix is added only when both format and increment are non-null.
		if (format != null && increment != null) {
			TagBuffer.append("^SF");
			TagBuffer.append(format);
			TagBuffer.append(",");
			TagBuffer.append(increment);
		}
		TagBuffer.append("^FS");

		requestQueue.addRequest(TagBuffer.toString().getBytes());
	}

	public void writeTag(String data, boolean lock) {
		writeTagFormat(data, null, null, lock);
	}

	public void writeHexTag(String data, boolean lock) {
		StringBuffer hexTagBuffer = new StringBuffer();

		if (lock)
			hexTagBuffer.append("^RFL,H^FD");
		else
			hexTagBuffer.append("^RFW,H^FD");

		hexTagBuffer.append(data);
		hexTagBuffer.append("^FS");

		requestQueue.addRequest(hexTagBuffer.toString().getBytes());
	}

	public void startTagPage() {
		startPage();
	}

	public void endTagPage(int quantity) throws UnsupportedEncodingException {
		endPage(quantity, 0, 1, "Y");
	}

	public void checkTAGWrite() {
		// Queues two raw bytes rather than ZPL text.
		byte[] buf = { 0x1C, 'V' };
		requestQueue.addRequest(buf);
	}

}
