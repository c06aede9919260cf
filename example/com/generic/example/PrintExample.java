package com.generic.example;

import com.generic.jpos.POSPrinterService;
import com.generic.jpos.printer.CPCLPrinter;
import com.generic.port.android.WiFiPort;
import com.generic.request.android.RequestHandler;
import com.generic.standin.StandInPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of the caller's part: connect the shared port, run a RequestHandler, print a CPCL
 * label and a line of ESC/POS text, and ask for the printer status. The printer is the stand-in
 * from stubs/ on loopback; Robolectric is the Android host. Run with: mvn -B test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class PrintExample {

	@Test
	public void printLabelAndReceiptLine() throws Exception {
		try (StandInPrinter printer = new StandInPrinter()) {
			WiFiPort port = new WiFiPort();
			port.connect(printer.getAddress());
			Thread handler = new Thread(new RequestHandler());
			handler.start();

			CPCLPrinter cpcl = new CPCLPrinter();
			cpcl.setForm(0, 200, 200, 240, 1);
			cpcl.printCPCLText(0, 4, 0, 20, 20, "Example label", 0);
			cpcl.printCPCLBarcode(0, "128", 1, 1, 50, 20, 80, "12345678", 1);
			cpcl.printForm();

			POSPrinterService pos = new POSPrinterService();
			pos.printNormal(2, "\u001b|bCExample receipt line\n");

			// The stand-in answers the CPCL status request ESC f with 00: ready.
			printer.answer(new byte[]{0x1b, 'f'}, new byte[]{0x00});
			int result = cpcl.printerCheck();

			byte[] received = printer.received();
			System.out.println("The stand-in printer received " + received.length + " bytes:");
			for (int i = 0; i < received.length; i += 16) {
				StringBuilder line = new StringBuilder();
				for (int j = i; j < Math.min(i + 16, received.length); j++) {
					line.append(String.format("%02X ", received[j]));
				}
				System.out.println(line.toString().trim());
			}
			System.out.println("printerCheck() = " + result + ", status() = " + cpcl.status());

			handler.interrupt();
			port.disconnect();
		}
	}
}
