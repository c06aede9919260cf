package com.generic.jpos.request;

import android.util.Log;

import com.generic.port.PortMediator;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one status response, up to 259 bytes, through a single blocking read on a helper thread.
 * Waiting is capped by timeOut in milliseconds (4000 by default).
 */
public class BlockingReadStatusEPL {

   // access mediator resources
   private RequestQueue queue;
   private InputStream inputStream;
   // process timeout
   private int timeOut;
   private int totalrin;
   // Set with totalrin, so a reader left blocked by an earlier timeout hands its bytes to the
   // next call.
   private byte[] readData;

   /*
    * Constructor
    */
   public BlockingReadStatusEPL() {
      this(4000);
   }

   /*
    * Constructor
    *
    * @param timeout - millisecond wait time
    */
   public BlockingReadStatusEPL(int timeOut) {
      this.timeOut = timeOut;
      // access mediator resources
      queue = RequestQueue.getInstance();
      // get port input stream
      inputStream = PortMediator.getInstance().getIs();
   }

   /*
    * Function to read data from port using blocking i/o
    *
    * @param array - byte elements
    *
    * @return int - no of elements read
    */
   public int readData(byte[] array) throws InterruptedException {
      // Reset on every call because the reader thread adds to this same field. A count left from
      // an earlier call would end the wait at once.
      totalrin = 0;
      ReadStatusThread statusThread = new ReadStatusThread();
      Thread readerThread = new Thread(statusThread);
      readerThread.start();
      long startTime = System.currentTimeMillis();
      long endTime = 0;
      Thread.sleep(400);
      while(readerThread.isAlive()) {
         endTime = System.currentTimeMillis();
         // Stops waiting as soon as any bytes are counted, not only when the reader ends.
         if(endTime-startTime > timeOut || totalrin > 0) {
            break;
         } else {
            Thread.sleep(100);
         }
      }
      // The reader is never interrupted here. A read still blocked after the timeout stays pending
      // on its own thread.
      int rsize = statusThread.getSize();
      if(rsize == 0) {
         // Returns -1 straight away, with no extra pause.
         return -1;
      }
      byte[] data = statusThread.getBuffer();
      // The copy is capped at array.length, and the return value is the number of bytes copied.
      if(data.length > array.length) {
         System.arraycopy(data, 0, array, 0, array.length);
         return array.length;
      }
      System.arraycopy(data, 0, array, 0, data.length);
      return data.length;
   }

   /*
    * Read status thread
    */
   class ReadStatusThread implements Runnable {
      // data members
      private static final String TAG = "WiFiPortConnection RThread";

      /*
       * Implementation of run method
       */
      @Override
      public void run() {
         byte[] temp = new byte[259];
         try {
            Thread.sleep(100);
            int rin = 0;
            // No available() check, so this blocks until data arrives or the stream fails or
            // closes. Errors are only logged.
            if((rin = inputStream.read(temp, 0, temp.length)) > 0) {
               setBuffer(temp, 0, rin);
               totalrin = totalrin+rin;
            }
         } catch (IOException ioe) {
            Log.e(TAG, "run() : "+ioe.getMessage());
         } catch (InterruptedException ie) {
            Log.e(TAG, "run() : "+ie.getMessage());
         }
      }

      /*
       * Thread safe method to retrieve data from thread
       *
       * @return byte[] - temporary buffer
       */
      public synchronized byte[] getBuffer() {
         return readData;
      }

      /*
       * Thread safe method to retrieve the size
       *
       * @return int - size of the byte array
       */
      public synchronized int getSize() {
         return totalrin;
      }

      /*
       * Thread safe method to set the buffer elements
       *
       * @param buffer - source
       * @param offset - starting position
       * @param length - continuing position
       */
      public synchronized void setBuffer(byte[] buffer, int offset, int length) {
         readData = new byte[length-offset];
         System.arraycopy(buffer, offset, readData, 0, length);
      }
   }
}
