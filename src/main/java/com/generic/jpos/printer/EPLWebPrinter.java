package com.generic.jpos.printer;

import android.content.Context;

/**
 * Web printing of EPL
 * 
 */
public class EPLWebPrinter extends EPLPrinter {
	private static final String defaultCharset = "ISO-8859-1";
	Context mContext;

	/**
	 * Printer object with default charset=ISO-8859-1
	 * @param c Set up Android context
	 */
	public EPLWebPrinter(Context c) {
		this(c, defaultCharset);
	}

	/**
	 * Printer object with your charset settings.
	 * Default charset=ISO-8859-1
	 * @param c Set up Android context
	 * @param charset Language charset
	 */
	public EPLWebPrinter(Context c, String charset) {
		// EPLPrinter's no-argument constructor runs first, and the given charset is applied
		// afterwards through setCharSet.
		super.setCharSet(charset);
		mContext = c;
	}
}
