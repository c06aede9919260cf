package com.generic.request.android;

import android.os.Environment;
import android.util.Log;

import com.generic.jpos.request.RequestQueue;
import com.generic.port.PortMediator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class provides request handling mechanism. when a request is queued,
 * this class acts as invoker. Thread it is run will poll the queue for a new requests.
 *
 */
public class RequestHandler implements Runnable {
	private static final String TAG = "RequestHandler";
	/**
	 * Uses the shared queue and clears it here, so requests queued before construction are
	 * dropped.
	 */
	private RequestQueue rq = null;	
	/**
	 * 0 disables logging. Any positive value writes every sent request to saved_log_files/log.txt,
	 * replacing an existing file.
	 */
	private int debugLog = 0;
	
	private OutputStream os;

	public RequestHandler()
	{
		rq = RequestQueue.getInstance();
		rq.clearQueue();
	}
	
	private void smallWrite( byte b[] ) throws IOException, InterruptedException
	{
		os.write(b);
		os.flush();
	}
	
	public void run() {
		byte dummyByte[] = new byte[ 1 ];
		FileOutputStream fos = null;
		long lastTime = System.currentTimeMillis();
		
		try {
			os =  PortMediator.getInstance().getOs();
			// Send a dummy byte first.
			smallWrite( dummyByte );
			// Pause after the first dummy byte before any request is written.
			Thread.sleep( 600 );
			
			if ( debugLog > 0 )
			{
				String root = Environment.getExternalStorageDirectory().toString();
		    	File myDir = new File(root + "/saved_log_files");    
		    	myDir.mkdirs();
		    	File file = new File (myDir, "log.txt");
		    	if (file.isFile())
		    		file.delete();
				try {
		            if (file.createNewFile())
		            	fos = new FileOutputStream(file);
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
			}
			
			while (!Thread.currentThread().isInterrupted()) {
				byte[] data = rq.dequeue().getRequestData();
				
				long checkTime =  System.currentTimeMillis();
				// Send a keep-alive byte when idle for more than 59 seconds.
				if ( ( checkTime - lastTime ) > 59 * 1000 )
				{
					smallWrite( dummyByte );
					lastTime = System.currentTimeMillis();
					// Pause after the keep-alive byte.
					Thread.sleep( 600 );
				}
				smallWrite( data );
				lastTime = System.currentTimeMillis();
				
				if ( debugLog > 0 )
				{
					fos.write( data, 0, data.length );
				}
			}
		} catch (InterruptedException e) {
			// Interruption discards pending requests. Any other exception is logged and ends the
			// thread, leaving the queue as it is.
			rq.clearQueue();
		} catch ( Exception e ) {
			Log.e(TAG, "run() : " + e.getMessage());
		} finally {
			if ( debugLog > 0 ) {
				if ( fos != null ) {
					try {
						fos.flush();
						fos.close();
						fos = null;
					} catch ( Exception e ) {}
				}
			}
		}
	}
}
