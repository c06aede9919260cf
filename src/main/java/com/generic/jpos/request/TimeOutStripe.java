package com.generic.jpos.request;

/**
 * Does no I/O. The thread stays alive until timeOut passes (10000 ms by default) or it is
 * interrupted.
 */
public class TimeOutStripe implements Runnable {

    // data members
    private byte[] buffer;
    private long startTime;
    private long timeOut;
    private boolean loop = true;
    private final String TAG = "StatusTimeChecker";
    private static final long DEFAULT_TIMEOUT = 10000;
    public TimeOutStripe(byte[] buffer) {
        this(buffer, DEFAULT_TIMEOUT);
    }

    public TimeOutStripe(byte[] buffer, long timeOut) {
        this.buffer = buffer;
        startTime = System.currentTimeMillis();
        this.timeOut = timeOut;
    }

    @Override
    public void run() {
        try {
            while(loop) {
                // This tests and clears the current thread's flag. An interrupt during the sleep
                // instead ends the loop through the exception.
                if(Thread.interrupted()) {
                    loop = false;
                }
                long currentTime = System.currentTimeMillis();
                if(currentTime-startTime > timeOut) {
                    loop = false;
                }
                Thread.sleep(125);
            }
        } catch(InterruptedException ie) {
        }
    }
}
