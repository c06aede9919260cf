package com.generic.jpos.printer;

import com.generic.jpos.POSPrinterService;

/**
 * ESC/POS printer: prints through POSPrinterService on the shared RequestQueue.
 */
public class ESCPOSPrinter extends POSPrinterService {
	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}
}
