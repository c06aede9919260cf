package com.generic.request.android;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.generic.jpos.command.ESCPOS;
import com.generic.jpos.request.BlockingReadStatus;
import com.generic.jpos.request.RequestQueue;
import com.generic.port.PortMediator;

import java.io.IOException;
import java.io.InputStream;

/**
 * 안드로이드에 연결된 MSR 리딩을 위한 클래스
 */
public abstract class BaseMSR {
	
	protected RequestQueue requestQueue;
	protected ESCPOS escpos;

	protected Handler handler;
	
	/**
	 * BaseMSR 생성자
	 */
	public BaseMSR(){
		escpos = new ESCPOS();
		requestQueue = RequestQueue.getInstance();
	}
	
	/**
	 * Read single status data
	 * @return
	 */
	protected int readByteData(byte[] buffer) throws IOException, InterruptedException
	{
		BlockingReadStatus blockingReadStatus = new BlockingReadStatus();		
		return blockingReadStatus.readData(buffer);
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public Handler getHandler(){
		return this.handler;
	}
	
	/**
	 * Called from the background task with the buffer and the number of bytes kept.
	 */
	protected abstract void sendRecvMSRData(final byte[] data, final int size);	

	
	//MSR Init
	protected void sendMSRInit() {
		requestQueue.addRequest(escpos.msrdataRequest(), false);
	}
	//MSR Mode command
	protected void sendMSRMode(int track) {
		requestQueue.addRequest(escpos.FS_M(track), false);
	}
	//MSR Status command
	protected void sendMSRStatusCheck() {		
		requestQueue.addRequest(escpos.DLE_EOT(5), false);
	}
	//MSR normal mode command
	protected void sendMSRtoNormalMode() {
		requestQueue.addRequest(escpos.DLE_EOT(7), false);
	}
	//Printer Status command
	protected void sendPrinterStatus(){
		requestQueue.addRequest(escpos.DLE_EOT(1), false);
	}
	
	/**
	 * MSR 데이터 읽기 작업
	 * 
	 */
	class MSRReaderTask extends AsyncTask<Void, Void, Void>
	{
		private volatile boolean exitRead;	//데이터 읽기 완료 여부
		private volatile boolean exitForce;	//사용자로부터 읽기 중단 명령을 받거나 외부로부터 중단 명령을 받음
		private Thread tThread;
		
		private int bufSize;
		private final String TAG = "MSRReadBack";
		
		/**
		 * Constructor
		 */
		public MSRReaderTask() {
			// The default buffer size is 384 bytes.
			this(384);
		}
		
		public MSRReaderTask(int bufSize){
			this.bufSize = bufSize;
		}
		
		public void setExitForce(boolean exitForce){
			this.exitForce = exitForce;
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			
			int readSize = 0;
			
			try
			{
				
				// Each round gets a new buffer, and a round is delivered only when the checker
				// ended it; the loop runs until exitForce.
				do
				{					
					this.exitRead = false;
					byte[] buffer = new byte[bufSize];
					
					readSize = readWaitBlock(buffer);
					
					//데이터를 읽은 경우
					if (exitRead)
					{
						//인터럽트가 아닌경우만 처리
						sendRecvMSRData(buffer, readSize);
						Log.d(TAG, "exitRead");
					}
					
				} while (!exitForce);
			}
			catch (IOException ioe)
			{
				Log.e(TAG, "doInBackground() " + ioe.getMessage());
			}
			return null;
		}
		
		/**
		 * 데이터를 모두 다 읽을때까지 Blocking상태로 읽는다.
		 * 
		 * @param buffer
		 * @return
		 * @throws IOException
		 */
		protected int readWaitBlock(byte[] buffer) throws IOException
		{
			byte[] temp;
			int rin = 0;
			int readSize = 0;
			boolean firstRead = true;
			
			InputStream is = PortMediator.getInstance().getIs();
			while (true)
			{
				temp = new byte[256];
				rin = is.read(temp);
				
				// The chunk that woke the read, such as the status reply, is discarded.
				if (exitRead || exitForce)
					break;
				if (rin > 0)
				{
					if (firstRead)
					{
						firstRead = false;
						if (tThread == null || tThread.isAlive()==false)
						{
							tThread = new Thread(new TimeChecker());
							tThread.start();
						}
					}
					
					//버퍼에 들어가지 않는 데이터는 버림
					if (readSize + rin <= buffer.length) 
					{
						System.arraycopy(temp, 0, buffer, readSize, rin);
						readSize = readSize + rin;
					}

				}
				
				Log.d(TAG, "readWaitBlock() reads "+rin);
			}
			
			Log.d(TAG, "readWaitBlock() All reads "+readSize);
			
			return readSize;
		}
		
	    /**
	      * 스레드 형태로 동작
	      * 최종 읽은 시간을 확인하여 2초가 넘어가면 읽을 수 있는 상태값 변경
	      */
	    class TimeChecker implements Runnable{
	    	final String TAG = "TimeChecker";
	    	long curTime;
	    	long startTime = System.currentTimeMillis();	    	
			
			public TimeChecker() {
			}
			
	    	public void run(){
	    		boolean loop = true;
	    		try{
	    			while(loop){	    				
	    				curTime = System.currentTimeMillis();
	    				// Counts from when the checker was created at the first chunk, not from
	    				// the last read; the round ends 2000 to about 2025 ms later.
	    				if((curTime - startTime) > 2000) {
	    					exitRead = true;
	    					sendMSRStatusCheck();
	    					loop = false;
	    				}
	    				
	    				Thread.sleep(25);
	    			}
	    		}
	    		catch(Exception e){
	    			Log.e(TAG, "run() :" + e.getMessage());
	    		}
	    	}
	    	
	    }
	    		
	}		
		
}
