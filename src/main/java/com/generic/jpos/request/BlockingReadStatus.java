package com.generic.jpos.request;

import com.generic.port.PortMediator;

import java.io.IOException;
import java.io.InputStream;

/*
 * This class is use to read data in blocking mode
 */
public class BlockingReadStatus {

   private RequestQueue queue;
   private InputStream inputStream;
   private int timeOut;

   // data members
   private static final String TAG = "ReadStatusThread RThread";
   /**
    * The reader thread's deadline counts from construction, not from each readData call. A reused
    * instance may give the reader only one poll.
    */
   private long startTime = System.currentTimeMillis();

   public BlockingReadStatus() {
      this(4000);
   }

   public BlockingReadStatus(int timeOut) {
      this.timeOut = timeOut;
      queue = RequestQueue.getInstance();
      inputStream = PortMediator.getInstance().getIs();
   }

   /*
    * Read the data and return its results per the parameters
    * 
    * @param array - data buffer
    *
    * @return int - byte size
    */
   public int readData(byte[] array) throws InterruptedException {
      // Reads one status response, up to 259 bytes, on a helper thread, with a timeOut in
      // milliseconds (4000 by default).
      ReadStatusThread statusThread = new ReadStatusThread();
      Thread readerThread = new Thread(statusThread);
      readerThread.start();
      long startTime = System.currentTimeMillis();
      long endTime = 0;
      // A fixed 400 ms pause comes before polling, so every call takes at least that long even
      // when data is already waiting. It counts toward timeOut.
      Thread.sleep(400);
      while(readerThread.isAlive()) {
         endTime = System.currentTimeMillis();
         if(endTime-startTime > timeOut) {
            break;
         } else {
            Thread.sleep(100);
         }
      }
      // kill thread if needed
      if(readerThread != null && readerThread.isAlive()) {
         // Interrupting ends the reader's sleep, and it exits quietly.
         readerThread.interrupt();
      }
      int rsize = statusThread.getSize();
      // Nothing read means -1, returned after a further 100 ms pause.
      if(rsize == 0) {
         Thread.sleep(100);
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

   class ReadStatusThread implements Runnable {
      private byte[] readData;
      int totalrin = 0;

      @Override
      public void run() {
         int inputSize = 0;
         boolean loop = true;
         byte[] temp = new byte[259];
         try {
            Thread.sleep(100);
            while(loop) {
               // Reads only when available() is above zero, so read() is not entered on an idle
               // port. One successful read ends the loop.
               inputSize = inputStream.available();
               if(inputSize>0) {
                  int rin = 0;
                  if((rin = inputStream.read(temp, 0, temp.length)) > 0) {
                     setBuffer(temp, 0, rin);
                     totalrin = totalrin+rin;
                  }
                  loop = false;
                  break;
               }
               long currentTime = System.currentTimeMillis();
               if(currentTime-startTime > timeOut) {
                  loop = false;
               }
               Thread.sleep(125);
            }
            return;
         } catch (IOException ioe) {
         } catch (InterruptedException ie) {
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
         // With offset 0, readData holds exactly length bytes.
         readData = new byte[length-offset];
         System.arraycopy(buffer, offset, readData, 0, length);
      }
   }

}
