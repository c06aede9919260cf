package com.generic.test;

import static com.generic.test.SharedPathTest.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Message;

import com.generic.jpos.printer.CPCLPrinter;
import com.generic.jpos.printer.EPLPrinter;
import com.generic.jpos.printer.ZPLPrinter;
import com.generic.jpos.request.RequestQueue;
import com.generic.port.android.USBPortConnection;
import com.generic.port.android.WiFiPort;
import com.generic.port.android.WiFiPortConnection;
import com.generic.request.android.AndroidMSR;
import com.generic.request.android.RequestHandler;
import com.generic.request.android.StandardPG;
import com.generic.request.android.statusMonitor;
import com.generic.standin.StandInPrinter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
	private StandInPrinter printer;
	private WiFiPortConnection connection;

	@Before
	public void connect() throws Exception {
		// The first test asserts the shared queue stays empty, so requests left by an earlier test
		// class must not be counted.
		RequestQueue.getInstance().clearQueue();
		printer = new StandInPrinter();
		connection = new WiFiPortConnection();
		connection.connect(printer.getAddress());
	}

	@After
	public void close() throws Exception {
		connection.close();
		printer.close();
	}

	@Test
	public void labelPrintersPrintAndReadThroughTheirConnection() throws Exception {
		// Given the connection, the CPCL form commands are written straight to it; the reply 0xFD
		// 0xFE to ESC f is expected to decode to 128.
		CPCLPrinter cpcl = new CPCLPrinter(connection);
		cpcl.setForm(0, 200, 200, 100, 1);
		cpcl.printForm();
		printer.answer(bytes(0x1b, 'f'), bytes(0xFD, 0xFE));
		assertEquals(128, cpcl.printerCheck());

		// The model reply "LK-P41" is expected to map to 2 for EPLPrinter.
		printer.answer(bytes(0x1b, 'v'), bytes("LK-P41"));
		assertEquals(2, new EPLPrinter(connection).getModel());

		// startPage and endPage(1) produce the ZPL text "^XA^PQ1,0,0,N^XZ" seen in the final
		// check, and a one-byte emulation reply of 3 decodes to 3.
		ZPLPrinter zpl = new ZPLPrinter(connection);
		zpl.startPage();
		zpl.endPage(1);
		printer.answer(bytes(0x1c, 'E', 'C'), bytes(3));
		assertEquals(3, zpl.getEmulation());

		// All three printer classes wrote to the one connection in call order, with nothing
		// between their commands.
		assertArrayEquals(bytes("! 0 200 200 100 1\r\nFORM\r\nPRINT\r\n", 0x1b, 'f', 0x1b, 'v',
				"^XA^PQ1,0,0,N^XZ", 0x1c, 'E', 'C'), printer.received());
		// Nothing went through the shared queue, so the connection path is separate from it.
		assertTrue(RequestQueue.getInstance().isEmpty());
	}

	@Test
	public void androidMsrReadsASwipeThroughTheConnection() throws Exception {
		// readMSR('3') sends init, mode '3' and a status query; the scripted 0x40 reply is its
		// return value.
		AndroidMSR msr = new AndroidMSR(connection);
		RecordingHandler handler = new RecordingHandler();
		msr.setHandler(handler);
		printer.answer(bytes(0x10, 4, 5), bytes(0x40));
		assertEquals(0x40, msr.readMSR('3'));
		// The swipe arrives in two pushes 30 ms apart, split inside track 2, so "4111=25" only
		// comes out whole if the reader joins the fragments before splitting on 0x1c and stopping
		// at 0x03.
		printer.push(bytes(0x1c, "B4111", 0x1c, "41"));
		Thread.sleep(30);
		printer.push(bytes("11=25", 0x1c, "", 0x03, "\r\n", 0));

		// The third field, between the last 0x1c and 0x03, is empty, so track 3 is "".
		Message msg = handler.next(5000);
		assertEquals("B4111", msg.getData().getString(AndroidMSR.track1));
		assertEquals("4111=25", msg.getData().getString(AndroidMSR.track2));
		assertEquals("", msg.getData().getString(AndroidMSR.track3));
		// The 11 bytes are init, mode, status query and, after the swipe, 0x10 4 7, which
		// EscPosTest shows sendMSRtoNormalMode writes.
		assertArrayEquals(bytes(0x1c, 'I', 0x1c, 'M', '3', 0x10, 4, 5, 0x10, 4, 7),
				printer.awaitReceived(11, 5000));
	}

	@Test
	public void statusMonitorWatchesItsConnection() throws Exception {
		// startWatching reports what 0 and sends 0x1d 'a' 0x0f; stopWatching reports what 1 and
		// sends 0x1d 'a' 0.
		statusMonitor monitor = new statusMonitor(connection);
		RecordingHandler handler = new RecordingHandler();
		monitor.setHandler(handler);
		monitor.startWatching();
		assertEquals(0, handler.next(2000).what);
		// Each push is expected to bring one message, with what 3, 4 and 5 in turn, so the loop
		// waits on the handler before the next push.
		Object[][] pushes = {{0x20, 0, 0, 0}, {0, 0, 0x0C, 0}, {0xFD, 0xFE}};
		for (int i = 0; i < pushes.length; i++) {
			printer.push(bytes(pushes[i]));
			assertEquals(i + 3, handler.next(3000).what);
		}
		monitor.stopWatching();
		assertEquals(1, handler.next(2000).what);
		// Six bytes in all: the start and stop commands and nothing polled in between.
		assertArrayEquals(bytes(0x1d, 'a', 0x0f, 0x1d, 'a', 0), printer.awaitReceived(6, 2000));
	}

	@Test
	public void sharedPathKeepsItsStreamsBesideAConnection() throws Exception {
		StandInPrinter sharedPrinter = new StandInPrinter();
		WiFiPort port = new WiFiPort();
		port.connect(sharedPrinter.getAddress());
		Thread handlerThread = new Thread(new RequestHandler());
		handlerThread.start();
		// A WiFiPortConnection opened and then closed beside the port must not disturb the port's
		// streams; printerCheck is run both while it is open and after it closes.
		WiFiPortConnection second = new WiFiPortConnection();
		second.connect(printer.getAddress());
		CPCLPrinter cpcl = new CPCLPrinter();
		sharedPrinter.answer(bytes(0x1b, 'f'), bytes(0x04));
		// The reply 0x04 is expected to decode to 0, with a 1000 ms timeout in case the shared
		// path does not answer.
		assertEquals(0, cpcl.printerCheck(1000));
		second.close();
		sharedPrinter.answer(bytes(0x1b, 'f'), bytes(0x04));
		assertEquals(0, cpcl.printerCheck(1000));
		// The handler thread is stopped before the port it writes to is disconnected.
		handlerThread.interrupt();
		port.disconnect();
		sharedPrinter.close();
	}

	@Test
	public void standardPgReadsCardDataThroughTheConnection() throws Exception {
		StandardPG pg = new StandardPG(connection);
		RecordingHandler handler = new RecordingHandler();
		pg.setHandler(handler);
		// Buzzer command bytes that readICR sends; the 0x06 reply lets readICR return 0.
		byte[] buzzer = bytes('5', '2', 0x32, 0, 0x1E, 0, 2, 0);
		printer.answer(buzzer, bytes(0x06));
		assertEquals(0, pg.readICR());
		// A malformed read ending in 0x03 gives what 11, after which the reader sends 0x03 0x22
		// and two ESC [ I 0 commands that the next line waits for at the end of the received
		// bytes.
		printer.push(bytes("bad", 0x03));
		assertEquals(11, handler.next(5000).what);
		printer.awaitEnding(bytes(buzzer, 0x03, 0x22, 0x1b, '[', 'I', 0, 0x1b, '[', 'I', 0), 5000);
		Thread.sleep(200);

		assertEquals(0, pg.readICR());
		// Card data split over two pushes; arg1 is its full length, 1 + 4 + 1 + 5 + 1 = 12 bytes.
		printer.push(bytes(0, "6011"));
		Thread.sleep(30);
		printer.push(bytes(0, "22=33", 0x03));

		Message msg = handler.next(5000);
		assertEquals(6, msg.what);
		assertArrayEquals(bytes(0, "6011", 0, "22=33", 0x03), msg.getData().getByteArray(StandardPG.rawData));
		assertEquals(12, msg.arg1);

		// Closing the connection while a read is pending is expected to give what 12.
		assertEquals(0, pg.readICR());
		connection.close();
		assertEquals(12, handler.next(5000).what);
	}

	@Test
	public void usbConnectionSendsItsQueueToTheBulkOutEndpoint() throws Exception {
		// Interface class 7 with two endpoints: 0x81 has bit 7 set (IN), 0x01 is OUT; both are
		// type 2 (bulk), 64-byte packets.
		UsbInterface usbInterface = new UsbInterface(0, 0, "printer", 7, 1, 2);
		usbInterface.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
		UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 0);
		configuration.setInterfaces(new UsbInterface[]{usbInterface});
		// The shadow UsbDevice gets its name and configurations by reflection.
		UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
		ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
		ReflectionHelpers.setField(device, "mConfigurations", new UsbConfiguration[]{configuration});
		UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		// The true argument grants permission, so USBPortConnection can open the device.
		shadowOf(usbManager).addOrUpdateUsbDevice(device, true);

		USBPortConnection usb = new USBPortConnection(usbManager, device);
		CPCLPrinter cpcl = new CPCLPrinter(usb);
		cpcl.setForm(0, 200, 200, 100, 1);
		cpcl.printCPCLText(0, 7, 0, 10, 20, "USB", 0);
		cpcl.printForm();

		byte[] expected = bytes("! 0 200 200 100 1\r\nT 7 0 10 20 USB\r\nFORM\r\nPRINT\r\n");
		// The shadow of the connection's private UsbDeviceConnection exposes what was written to
		// the OUT endpoint.
		UsbDeviceConnection usbConnection = ReflectionHelpers.getField(usb, "usbConnection");
		InputStream out = shadowOf(usbConnection).getOutgoingDataStream();
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		long deadline = System.currentTimeMillis() + 5000;
		// Bytes may still be on their way when the form is done, so this polls every 10 ms until
		// the expected count arrives or 5 s pass; a stall then shows as a short array in the
		// compare.
		while (sent.size() < expected.length && System.currentTimeMillis() < deadline) {
			if (out.available() > 0) {
				sent.write(out.read());
			} else {
				Thread.sleep(10);
			}
		}
		assertArrayEquals(expected, sent.toByteArray());
		usb.close();
	}
}
