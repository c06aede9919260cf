package com.generic.jpos.request;

import com.generic.port.PortMediator;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one response from the port on a helper thread and waits at most timeOut milliseconds for
 * it (4000 by default). Only the first chunk that arrives is returned, up to 2062 bytes.
 */
public class BlockingReadBleICR {

   private RequestQueue queue;
   private InputStream inputStream;
   private int timeOut;

   // data members
   private static final String TAG = "ReadICRThread RThread";
   /**
    * The reader thread's own deadline counts from when this object was built, not from each
    * readData call. On a reused instance the reader may therefore poll only once.
    */
   private long startTime = System.currentTimeMillis();

   public BlockingReadBleICR() {
      this(4000);
   }

   public BlockingReadBleICR(int timeOut) {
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
      ReadStatusThread statusThread = new ReadStatusThread();
      Thread readerThread = new Thread(statusThread);
      readerThread.start();
      long startTime = System.currentTimeMillis();
      long endTime = 0;
      // Polls every 100 ms until the reader ends or timeOut passes.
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
         // The interrupt wakes the reader from its sleep, and it ends without recording data.
         readerThread.interrupt();
      }
      int rsize = statusThread.getSize();
      // Zero bytes means nothing arrived in time. The caller gets -1 after a further 100 ms pause.
      if(rsize == 0) {
         Thread.sleep(100);
         return -1;
      }
      byte[] data = statusThread.getBuffer();
      // Copies exactly rsize bytes, so array must hold that many, up to 2062.
      System.arraycopy(data, 0, array, 0, rsize);
      return rsize;
   }

   class ReadStatusThread implements Runnable {
      private byte[] readData;
      int totalrin = 0;
      /**
       * Same size as temp, so one full read always fits at offset 0.
       */
      byte[] finalBuffer = new byte[2062];
      // implementation of the Runnable.run() method.
      @Override
      public void run() {
         int inputSize = 0;
         boolean loop = true;
         byte[] temp = new byte[2062];
         try {
            Thread.sleep(100);
            while(loop) {
               // read() is called only once bytes are available, so the reader never blocks on an
               // idle port. After one read the loop ends.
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
         return finalBuffer;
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
         // Callers pass offset 0, so readData gets exactly length bytes.
         readData = new byte[length-offset];
         System.arraycopy(buffer, offset, readData, 0, length);
         // Appends at totalrin, which run() advances only after this call returns.
         System.arraycopy(readData, 0, finalBuffer, totalrin, readData.length);
      }
   }

}
