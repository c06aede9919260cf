package com.generic.jpos.printer;

import android.content.Context;

public class ZPLWebPrinter extends ZPLPrinter {

    Context mContext;
    private static final String defaultCharset = "ISO-8859-1";

    /**
     * Instantiates a new print object
     */
    public ZPLWebPrinter(Context c) {
        this (c, defaultCharset);
    }

    /**
     * Instantiates a new print object
     * @param charSet Character set to use to print.
     */
    public ZPLWebPrinter(Context c, String charSet) {
        // The charset is set on the superclass; the constructor without a charset uses ISO-8859-1.
        super.setCharSet(charSet);
        mContext = c;
    }
}
