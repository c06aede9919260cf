/*
 * Checks the exact command stream one simple label produces in each of CPCL, EPL and ZPL, and a
 * tag write from ZPLRFIDPrinter, all sent through the shared path.
 */
package com.generic.test;

import com.generic.jpos.printer.CPCLPrinter;
import com.generic.jpos.printer.EPLPrinter;
import com.generic.jpos.printer.ZPLPrinter;
import com.generic.jpos.printer.ZPLRFIDPrinter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class LabelTest extends SharedPathTest {

	@Test
	public void cpclLabel() throws Exception {
		CPCLPrinter cpcl = new CPCLPrinter();
		cpcl.setForm(0, 200, 200, 406, 1);
		cpcl.printCPCLText(0, 7, 0, 10, 20, "Hello", 0);
		// The last argument 1 adds BARCODE-TEXT OFF after the barcode line.
		cpcl.printCPCLBarcode(0, "128", 1, 1, 50, 10, 60, "12345", 1);
		cpcl.printBox(5, 5, 370, 400, 2);
		cpcl.printForm();
		// The seven-argument form with a final 1 writes PAGE-WIDTH and turns coordinates: the
		// ellipse at 10, 20 goes to 384 − 10 − 1 = 373 and 100 − 20 − 1 = 79.
		cpcl.setForm(0, 200, 200, 100, 384, 1, 1);
		cpcl.printEllipse(10, 20, 30, 15, 2);
		cpcl.printForm();
		assertPrinted(bytes("! 0 200 200 406 1\r\nT 7 0 10 20 Hello\r\n"
				+ "B 128 1 1 50 10 60 12345\r\nBARCODE-TEXT OFF\r\n"
				+ "BOX 5 5 370 400 2\r\nFORM\r\nPRINT\r\n"
				+ "! 0 200 200 100 1\r\nPAGE-WIDTH 384\r\nELLIPSE 373 79 30 15 2\r\nFORM\r\nPRINT\r\n"));
	}

	@Test
	public void eplLabel() {
		EPLPrinter epl = new EPLPrinter();
		// The label size strings are scaled by 8: "50" becomes q400 and "30" becomes Q240, with
		// "3" becoming a gap of 24.
		epl.setupPrinter("50", "30", 0, "3", "0", 8, 3, 0);
		// A rotation of 90 is sent as 1 in the A command.
		epl.printDeviceFont(10, 20, 90, 3, 1, 1, 0, "Hi");
		epl.printBarCode(10, 60, 0, "1", 2, 4, 50, 1, "123");
		epl.printBox(5, 5, 2, 300, 200);
		// endPage(1) ends the label with P1.
		epl.endPage(1);
		assertPrinted(bytes("I8,E\r\nq400\r\nS2\r\nWM\r\nD9\r\nZT\r\nQ240,24\r\nN\r\n"
				+ "A10,20,1,3,1,1,N,\"Hi\"\r\nB10,60,0,1,2,4,50,B,\"123\"\r\n"
				+ "X5,5,2,300,200\r\nP1\r\n"));
	}

	@Test
	public void zplLabelAndRfidTag() throws Exception {
		ZPLPrinter zpl = new ZPLPrinter();
		// Setup commands ^PO, ^MN, ^PW and ^LL go out before the label's ^XA.
		zpl.setupPrinter('N', 'Y', 400, 300);
		zpl.startPage();
		zpl.printText('0', 'N', 30, 20, 10, 20, "Hello");
		// The list items are joined with commas after the command name, giving ^BCN,50,Y.
		zpl.printBarcode("^BC", new ArrayList<String>(Arrays.asList("N", "50", "Y")), 10, 60, "123");
		zpl.printQRCode(10, 120, 2, 5, 'M', "QR");
		zpl.printPDF417(10, 200, 'N', 3, 5, 10, 'N', "P");
		zpl.printDataMatrix(10, 240, 'N', 200, 12, 12, "D");
		zpl.printRectangle(5, 5, 380, 280, 2, 'B', 0);
		zpl.endPage(1);
		assertPrinted(bytes("^PON^MNY^PW400^LL300^XA^FO10,20^A0N,30,20^FDHello^FS"
				+ "^FO10,60^BCN,50,Y^FD123^FS^FO10,120^BQN,2,5,M^FDQR^FS"
				+ "^FO10,200^B7N,,3,5,10,N^FDP^FS^FO10,240^BXN,,200,12,12^FDD^FS"
				+ "^FO5,5^GB380,280,2,B,0^PQ1,0,0,N^XZ"));

		printer.clear();
		ZPLRFIDPrinter rfid = new ZPLRFIDPrinter();
		// Tag setup is its own ^XA…^XZ format, ahead of the tag page.
		rfid.setupTagMode();
		rfid.startTagPage();
		rfid.writeTag("ABCDEFGHIJ", false);
		rfid.writeHexTag("0A0B", true);
		rfid.endTagPage(1);
		// A false flag writes ASCII (^RFW,A) with extra bytes ahead of the data, while a true flag
		// with hex data writes ^RFL,H; endTagPage(1) ends with ^PQ1,0,1,Y.
		assertPrinted(bytes("^XA^RS,,,3,N^RR10^SZ2^JMA^XZ^XA^RFW,A^FD", 0xE1, 0x10, 2, 0x10,
				"ABCDEFGHIJ^FS^RFL,H^FD0A0B^FS^PQ1,0,1,Y^XZ"));
	}
}
