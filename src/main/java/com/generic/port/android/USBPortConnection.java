package com.generic.port.android;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.generic.jpos.request.RequestQueue;

import java.io.IOException;

/**
 * USB host connection to one printer: the first interface's bulk OUT endpoint takes the queue,
 * its bulk IN endpoint gives the replies.
 */
public class USBPortConnection implements DeviceConnection {
	private static final int READ_WAIT = 100;
	private RequestQueue queue = new RequestQueue();
	private UsbDeviceConnection usbConnection;
	private UsbInterface usbInterface;
	private UsbEndpoint endpointOut;
	private UsbEndpoint endpointIn;
	private Thread hThread;
	private int devTimeout = 3000;

	public USBPortConnection(UsbManager usbManager, UsbDevice usbDevice) {
		usbConnection = usbManager.openDevice(usbDevice);
		usbInterface = usbDevice.getInterface(0);
		usbConnection.claimInterface(usbInterface, true);
		for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
			UsbEndpoint endpoint = usbInterface.getEndpoint(i);
			if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
				if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
					endpointOut = endpoint;
				} else {
					endpointIn = endpoint;
				}
			}
		}
		hThread = new Thread(new RequestUSBHandler());
		hThread.start();
	}

	public RequestQueue getQueue() {
		return queue;
	}

	/**
	 * Returns what has arrived within a short wait, 0 when nothing has.
	 */
	public int read(byte[] data) throws IOException, InterruptedException {
		int rin = usbConnection.bulkTransfer(endpointIn, data, data.length, READ_WAIT);
		return rin > 0 ? rin : 0;
	}

	/**
	 * Waits up to the device timeout for a reply, -1 when none comes.
	 */
	public int readData(byte[] retBuffer) throws IOException, InterruptedException {
		int rin = usbConnection.bulkTransfer(endpointIn, retBuffer, retBuffer.length, devTimeout);
		return rin > 0 ? rin : -1;
	}

	public void setDevTimeout(int timeout) {
		devTimeout = timeout;
	}

	/**
	 * Waits at most 1 s for the writer to drain the queue, then stops it and releases the device.
	 */
	public void close() throws InterruptedException, IOException {
		int i = 0;
		while (!queue.isEmpty() && i < 20) {
			i++;
			Thread.sleep(50);
		}
		if (hThread != null && hThread.isAlive()) {
			hThread.interrupt();
		}
		usbConnection.releaseInterface(usbInterface);
		usbConnection.close();
	}

	/**
	 * Writes queued requests to the bulk OUT endpoint until interrupted.
	 */
	class RequestUSBHandler implements Runnable {
		public void run() {
			try {
				while (!Thread.currentThread().isInterrupted()) {
					byte[] data = queue.dequeue().getRequestData();
					usbConnection.bulkTransfer(endpointOut, data, data.length, devTimeout);
				}
			} catch (InterruptedException e) {
				queue.clearQueue();
			}
		}
	}
}
