/*
 * Drives a magnetic stripe reader by framing each command as an STX … ETX packet, queuing it on
 * the inherited requestQueue, sleeping, then reading a two-byte reply in which 0xFF followed by
 * ACK means success. One shared instance comes from getInstance and is dropped by releaseInstance.
 * Each command method first stops the BaseMSR reader task through killMSRTask. selectTrack
 * restarts the task if it had been running, readMSR starts it only when the status reply shows the
 * DUKPT bit, and readCancel leaves it stopped. Card data the task delivers arrives in
 * sendRecvMSRData, which posts it to the handler in a Bundle.
 */
package com.generic.request.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

/**
 * This class provides API for controlling a DUKPT magnetic stripe reader.
 * Only one instance is kept, obtained through getInstance().
 *
 */
public class DUKPTMSR extends BaseMSR {

	/**
	 * Shared instance, created on first getInstance and set back to null by releaseInstance, so
	 * the next call builds a new reader.
	 */
	public static DUKPTMSR dukptMSR = null;
	public final static byte STX = 0x02;
	public final static byte ETX = 0x03;
	public final static byte ACK = 0x06;
	public final static byte NAK = 0x15;

	/**
	 * Stored as byte -1, so when assigned to an int result it widens to -1; every failing method
	 * below returns -1.
	 */
	public final static byte SYNTAX_ERROR = (byte) 0xFF; // 0xFF
	public final static int LK_STATUS_VALUE = 0xF8;
	public final static int LK_STS_NORMAL = 0x0; // 0x00
	/**
	 * Bit tested in the last status byte by readMSR; 0x04 or 0x05 passes, 0x00 or 0x03 fails.
	 */
	public final static int LK_STS_DUKPT_MSR = 0x4; // 0x04
	private static final String TAG = "DUKPT_MSR";

	/**
	 * Null until startMSRTask runs; replaced each time the task is restarted.
	 */
	private BaseMSR.MSRReaderTask task;

	public static DUKPTMSR getInstance() {

		if (dukptMSR == null) {
			dukptMSR = new DUKPTMSR();
		}

		return dukptMSR;
	}


	private DUKPTMSR() {
	}

	/**
	 * Only queues the packet, so callers sleep before reading the reply.
	 */
	protected void sendByteData(byte[] buffer ) {
		requestQueue.addRequest(buffer);
	}

	/**
	 * Disables reading on the device, cancels the task if it is still marked running, and clears
	 * the shared reference.
	 */
	public void releaseInstance() throws InterruptedException, IOException
	{
		readCancel();
		
		if ( task != null && task.getStatus().equals(AsyncTask.Status.RUNNING) )
		{
			task.cancel(true);
		}
		dukptMSR = null;
	}
	
    /**
     * Returns 0 only when both the track select and the enable command are answered with 0xFF then
     * ACK, otherwise -1. For example selectTrack(2) and selectTrack(50) both send 02 53 13 01 32
     * 03.
     */
    public int selectTrack(int msrTrack) throws IOException,
            InterruptedException {
        int ret = SYNTAX_ERROR;
        byte[] TrackSel = new byte[6];
        byte[] ReadBuff = new byte[2];
        // Records whether a task was running, so that every exit path below can restart it.
        boolean restart = killMSRTask();

        TrackSel[0] = STX;
        TrackSel[1] = 0x53;// S
        TrackSel[2] = 0x13;
        TrackSel[3] = 0x01;

        // Accepts the track as a number 0-9 or as its ASCII digit ('0' is 48). Any other value
        // restarts a stopped reader and returns -1 without sending.
        switch (msrTrack) {
        case 0:
        case 48:
            TrackSel[4] = 0x30;// 0
            break;
        case 1:
        case 49:
            TrackSel[4] = 0x31;// 1
            break;
        case 2:
        case 50:
            TrackSel[4] = 0x32;// 2
            break;
        case 3:
        case 51:
            TrackSel[4] = 0x33;// 3
            break;
        case 4:
        case 52:
            TrackSel[4] = 0x34;// 4
            break;
        case 5:
        case 53:
            TrackSel[4] = 0x35;// 5
            break;
        case 6:
        case 54:
            TrackSel[4] = 0x36;// 6
            break;
        case 7:
        case 55:
            TrackSel[4] = 0x37;// 7
            break;
        case 8:
        case 56:
            TrackSel[4] = 0x38;// 8
            break;
        case 9:
        case 57:
            TrackSel[4] = 0x39;// 9
            break;
        default:
            if (restart) {
                startMSRTask();
            }
            return ret;
        }
        TrackSel[5] = ETX;

        sendByteData(TrackSel);

        Thread.sleep(2000);

        readByteData(ReadBuff);

        // Masking turns the signed byte -1 into 255 so it can be compared with 0xFF.
        int rawByte = ReadBuff[0] & 0xFF;

        if (rawByte == 0xFF && ReadBuff[1] == ACK) {
            // Track Select Success.

            // Enable Reading..
            byte[] MSREnableCommand = { STX, 0x53, 0x1a, 0x01, 0x31, ETX };
            // Same frame as the disable command in readCancel, except for the last payload byte:
            // 0x31 here, 0x30 there.
            sendByteData(MSREnableCommand);

            Thread.sleep(2000);
            readByteData(ReadBuff);

            rawByte = ReadBuff[0] & 0xFF;
            if (rawByte == 0xFF && ReadBuff[1] == ACK) {
                // Enable Succeeded.
                ret = 0;
            } else {

                ret = SYNTAX_ERROR;
            }
        } else {
            ret = SYNTAX_ERROR;
            // Track Select Fail.
        }

        if (restart) {
            startMSRTask();
        }

        return ret;
    }

	
	public int readCancel()throws IOException, InterruptedException
	{
		int ret = SYNTAX_ERROR;
		
		 
		byte[] MSRDisableCommand = { STX, 0x53, 0x1a, 0x01, 0x30, ETX};
		killMSRTask();

		byte[] ReadBuff = new byte[2];

		sendByteData(MSRDisableCommand);
		
		Thread.sleep(2000);
		
		readByteData(ReadBuff);
		 
		int rawByte = ReadBuff[0] & 0xFF; 
		
		if( rawByte == 0xFF && ReadBuff[1] == ACK )
		{
			ret = 0;
		}
		else
		{
			ret = SYNTAX_ERROR;
		}
		
		
		return ret;
	}

	/**
	 * Queries the reader status and starts the reader task only if bit 0x04 is set in the last
	 * byte read; returns 0 in that case, otherwise -1 with the task left stopped.
	 */
	public int readMSR() throws InterruptedException, IOException {
		// check enable
		int ret = SYNTAX_ERROR;
		killMSRTask();
		byte[] status = new byte[2];

		sendMSRStatusCheck();
		Thread.sleep(2000);
		int rin = readByteData(status);
		if ((status[(rin - 1)] & LK_STS_DUKPT_MSR) != LK_STS_DUKPT_MSR) {
			ret = SYNTAX_ERROR;
		} else {
			startMSRTask();
			ret = 0;
		}
   
		return ret;

	}

	/**
	 * A first byte of 0xFF marks card data, which is copied without that byte. For example, size 5
	 * gives RawData of 4 bytes and arg1 = 4. With size 0 the Bundle stays empty and arg1 is -1.
	 */
	@Override
	protected void sendRecvMSRData(byte[] buffer, int size) {

		Log.d(TAG, "sendRecv in DUKPT");

		byte[] msrData = null;

		Bundle bundle = new Bundle();

		if (size > 0) {

			Log.d(TAG, " buf0 = " + (buffer[0]) + " size " + size);

			int rawByte = buffer[0] & 0xFF;

			if (rawByte == 0xFF) { /* 0xFF prefix marks track data */
				msrData = new byte[size - 1];
				System.arraycopy(buffer, 1, msrData, 0, (size - 1));

				bundle.putByteArray("RawData", msrData);
				bundle.putInt("RawDataSize", msrData.length);

				bundle.putString("ErrorMsg", "None");

			} else {

				Log.e(TAG, "MSR Read failed");

				bundle.putByteArray("RawData", null);
				bundle.putInt("RawDataSize", 0);

				bundle.putString("ErrorMsg", "Read Failed");
			}
		}

		if (handler != null) {
			Message msg = handler.obtainMessage();

			msg.setData(bundle);

			msg.obj = bundle;

			msg.arg1 = (size - 1);

			handler.sendMessage(msg);

		} else {

			Log.d(TAG, "Handler is null");
		}
	}

	/**
	 * Sets the task's exit flag, queues a status check, waits 500 ms and cancels the task. Returns
	 * whether a running task was stopped.
	 */
	private boolean killMSRTask() throws InterruptedException {
		boolean isAlive = false;

		if (task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
			task.setExitForce(true);
			sendMSRStatusCheck();
			Thread.sleep(500);

			isAlive = true;
			task.cancel(true);
		}
		return isAlive;
	}

	/**
	 * Builds a new task each time, because an AsyncTask can be executed only once.
	 */
	private void startMSRTask() {
		task = new BaseMSR.MSRReaderTask(1024);
		task.setExitForce(false);
		task.execute();
	}
}
