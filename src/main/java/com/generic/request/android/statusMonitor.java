/*
 * Watches printer status. startWatching queues an ESC/POS GS a command that enables status
 * reporting and starts a thread that polls for incoming bytes, decodes them and posts STATUSConst
 * codes to the handler. The volatile isExit flag, shared with that thread, keeps its loop running
 * while true. stopWatching queues the disable command, clears the flag, and after 800 ms posts the
 * stop message only if the thread has set the flag back to true on leaving its loop. setHandler
 * must be called before startWatching, because handler is used without a null check.
 */
package com.generic.request.android;

import android.os.Handler;

import com.generic.jpos.command.ESCPOS;
import com.generic.jpos.command.STATUSConst;
import com.generic.jpos.request.RequestQueue;
import com.generic.port.PortMediator;
import com.generic.port.android.DeviceConnection;

import java.io.IOException;
import java.io.InputStream;

public class statusMonitor {

	static String TAG = "statusMonitor";
	private static statusMonitor statusmonitor = null;
	private Handler handler;
	private static final boolean debug = false;
	private Thread stsThread;
	private RequestQueue requestQueue;
	private ESCPOS escpos;
	/**
	 * Static and set only by the private constructor, for the shared instance. Instances built
	 * from a DeviceConnection read their connection instead.
	 */
	private static InputStream inputStream; 
	/**
	 * Reflects the last command queued, not a reply from the printer; isWatching returns it.
	 */
	private boolean bAsbEnabled = false;
	private DeviceConnection connection;
	volatile boolean isExit = false;
	/**
	 * Mask 0x0f enables reporting and 0x00 disables it; the result is 0 in both cases.
	 */
	private int setStatusAsb(boolean bAsbMode) {
		int status = -1;

		if (bAsbMode == true) {
			requestQueue.addRequest(escpos.GS_a(0x0f), false);
			bAsbEnabled = true;
			status = 0;
		} else {
			requestQueue.addRequest(escpos.GS_a(0x00), false);
			bAsbEnabled = false;
			status = 0;
		}

		return status;
	}
	
	public static statusMonitor getInstance() {
		 if (statusmonitor == null) {
			 statusmonitor = new statusMonitor();
		  }
		  return statusmonitor;
	}
	
	private statusMonitor() {
		escpos = new ESCPOS();
		requestQueue = RequestQueue.getInstance();
		inputStream = PortMediator.getInstance().getIs();
	}

	/**
	 * Leaves the static shared instance untouched, and reads go through this connection.
	 */
	public statusMonitor(DeviceConnection connection) { 
		escpos = new ESCPOS();
		requestQueue = connection.getQueue();
		this.connection = connection;
	}

	/**
	 * Clears only the static reference; a running reader thread continues until stopWatching.
	 */
	public void releaseInstance() throws InterruptedException {
		statusmonitor = null;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
    public Handler getHandler() {
    	return handler;
    }
    public boolean isWatching() throws InterruptedException, IOException {
    
    	return bAsbEnabled;
       
    }
    
    public int startWatching() throws InterruptedException, IOException {
        
        startStatusTask();
        
        return 0;
    }

	/**
	 * An older live thread is interrupted after 300 ms, which ends it through its sleep. isExit is
	 * set before the new thread starts so that its loop runs.
	 */
	private void startStatusTask() 	    	
    {
		 try {
			if (stsThread != null && stsThread.isAlive()) {
				 Thread.sleep(300);
				 stsThread.interrupt();
				 stsThread = null;
			}
			
			isExit = true;
			setStatusAsb(true);
			 
			handler.sendEmptyMessage(STATUSConst.LK_STS_MONITOR_START);
			stsThread = new Thread(new StatusReaderThread());
		
			stsThread.start();
		
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }   

    /**
     * If watching was not active, only the disable command is queued and no message is posted.
     */
    public void stopWatching( ) throws InterruptedException {
    	setStatusAsb(false);
    	
    	if (isExit == true) {
    		 isExit = false;
    		 // Gives the thread time to finish its 500 ms poll, leave the loop and set isExit back
    		 // to true.
    		 Thread.sleep(800);
    		 if (isExit == true) {
    		   handler.sendEmptyMessage(STATUSConst.LK_STS_MONITOR_STOP);
    		 }
    	} 
    }

	class StatusReaderThread implements Runnable {
		public void run() {

			   int inputSize = 0;
			   byte pstatus[] = new byte[2062]; 

			try {
				Thread.sleep(100);

				while(isExit)
				{
					
					// Reads only when bytes are available, otherwise sleeps 500 ms before polling
					// again. A connection's read gives zero or less when nothing has come.
					inputSize = connection != null ? connection.read(pstatus) : inputStream.available();
					if (inputSize > 0) {
						int rv;
                       
						if ((rv = connection != null ? inputSize : inputStream.read(pstatus, 0, pstatus.length)) > 0) {
							if ( rv >= 2 ) {
								// An FD FE pair at either the start or the end of the bytes read
								// means power-off.
								if (((pstatus[0] & 0xFF) == 0xFD && (pstatus[1] & 0xFF) == 0xFE) ||
								   ((pstatus[rv - 2] & 0xFF) == 0xFD && (pstatus[rv - 1] & 0xFF) == 0xFE))
								{
								 handler.sendEmptyMessage(STATUSConst.LK_STS_POWER_OFF);
								}                  
							}
							
							// When the count is a multiple of 7, only the printing-OK pattern is
							// checked. For rv = 7, that means pstatus[5] == 0x46 and pstatus[0] ==
							// 0x37.
							if (rv >= 7 ) {
								if (rv % 7 == 0 ) {
									if (pstatus[rv - 2] == 0x46 && pstatus[rv - 7] == 0x37) {
										handler.sendEmptyMessage(STATUSConst.LK_STATUS_PRINTING_OK);
									}
								} else {
									if (pstatus[rv - 2] == 0x46 && pstatus[rv - 7] == 0x37) {
										handler.sendEmptyMessage(STATUSConst.LK_STATUS_PRINTING_OK);
									}
									
							           // Any of bits 0x1C in the second-to-last byte means paper
							           // empty, and bit 0x20 four bytes from the end means cover
							           // open. For example, with rv = 4 and pstatus[2] = 0x0C,
							           // paper empty is reported.
							           if ((pstatus[rv - 2] & 0x1C) > 0) {
								           handler.sendEmptyMessage(STATUSConst.LK_STS_PAPER_EMPTY);
									   } else if ((pstatus[rv - 4] & 0x20) > 0) {
										   handler.sendEmptyMessage(STATUSConst.LK_STS_COVER_OPEN);
									   } else {
										   handler.sendEmptyMessage(STATUSConst.LK_STS_NO_ERROR);
									   }
							      }
							}
							else if (rv >= 4 ) {
						           if ((pstatus[rv - 2] & 0x1C) > 0) {
							           handler.sendEmptyMessage(STATUSConst.LK_STS_PAPER_EMPTY);
								   } else if ((pstatus[rv - 4] & 0x20) > 0) {
									   handler.sendEmptyMessage(STATUSConst.LK_STS_COVER_OPEN);
								   } else {
									   handler.sendEmptyMessage(STATUSConst.LK_STS_NO_ERROR);
								   }
								}
						}
                    }
					else
					 Thread.sleep(500);
					}
				// Signals stopWatching that the loop has ended.
				isExit = true;
				
			} catch (IOException e) {
				// The port failed: tells the handler that watching has stopped.
				handler.sendEmptyMessage(STATUSConst.LK_STS_MONITOR_STOP);
			} catch (InterruptedException e) {
			}
		}
	}

}
