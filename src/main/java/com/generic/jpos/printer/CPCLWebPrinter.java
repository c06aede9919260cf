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
		// The implicit super() first sets up the RequestQueue singleton with ISO-8859-1, and only
		// then is the given charset applied.
		super.setCharSet(charset);
		mContext = c;
	}
}
