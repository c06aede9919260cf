package com.generic.jpos.printer;

import android.content.Context;

public class ESCPOSWebPrinter extends ESCPOSPrinter {

    Context mContext;
    private static final String defaultCharset = "ISO-8859-1";

    /**
     * Instantiates a new print object
     */
    public ESCPOSWebPrinter(Context c) {
        this(c, defaultCharset);
    }

    /**
     * Instantiates a new print object
     *
     * @param charset Character set to use to print.
     */
    public ESCPOSWebPrinter(Context c, String charset) {
        // The charset is set on the superclass; the constructor without a charset uses ISO-8859-1.
        super.setCharSet(charset);
        mContext = c;
    }

}
