package com.generic.jpos.printer;

import android.content.Context;

/**
 * Web printing of CPCL
 * 
 */
public class CPCLWebPrinter extends CPCLPrinter {
	private static final String defaultCharset = "ISO-8859-1";
	Context mContext;

	/**
	 * Printer object with default charset=ISO-8859-1
	 * @param c Set up Android context
	 */
	public CPCLWebPrinter(Context c) {
		this(c, defaultCharset);
	}

	/**
	 * Printer object with your charset settings.
	 * Default charset=ISO-8859-1
	 * @param c Set up Android context
	 * @param charset Language charset
	 */
	public CPCLWebPrinter(Context c, String charset) {
		// The given charset is the encoding of the printed text.
		super(charset);
		mContext = c;
	}
}
