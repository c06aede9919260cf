/*
 * Runs a two-stage deadline. After the first timeout it restarts the clock and queues the same
 * buffer again through the request queue. After a second timeout it closes the port's input and
 * output streams and stops. It checks every 25 ms, and an interrupt or I/O error ends it silently.
 */
package com.generic.jpos.request;

import com.generic.port.PortMediator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TimeOutChecker implements Runnable {

    // data members
    private byte[] buffer;
    private long startTime;
    private long timeOut;
    private final String TAG = "StatusTimeChecker";
    private static final long DEFAULT_TIMEOUT = 5000;

    public TimeOutChecker(byte[] buffer) {
        this(buffer, DEFAULT_TIMEOUT);
    }

    public TimeOutChecker(byte[] buffer, long timeOut) {
        this.buffer = buffer;
        // The clock starts at construction, so any delay before the thread runs counts toward the
        // first deadline.
        startTime = System.currentTimeMillis();
        this.timeOut = timeOut;
    }

    @Override
    public void run() {
        boolean loop = true;
        boolean retry = false;
        try {
            OutputStream os = PortMediator.getInstance().getOs();
            InputStream is = PortMediator.getInstance().getIs();
            while(loop) {
                long currentTime = System.currentTimeMillis();
                if(currentTime-startTime > timeOut) {
                    if(!retry) {
                        // Restarting the clock gives the retry a full timeOut. With the 5000 ms
                        // default, the streams close about 10000 ms after construction.
                        startTime = System.currentTimeMillis();
                        if(buffer != null && os != null) {
                            RequestQueue.getInstance().addRequest(buffer);
                        }
                        retry = true;
                    } else {
                        if(is != null) {
                            is.close();
                        }
                        if(os != null) {
                            os.close();
                        }
                        loop = false;
                    }
                }
                Thread.sleep(25);
            }
        } catch(InterruptedException ie) {
        } catch(IOException ioe) {
        }
    }
}
