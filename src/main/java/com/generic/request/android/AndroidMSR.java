/*
 * Drives a magnetic stripe reader through printer commands and delivers swiped card data to an
 * Android Handler. Commands are queued on a RequestQueue. readMSR sends the init and mode
 * commands, polls the status byte, then starts a reader thread that gathers bytes either from a
 * DeviceConnection (ending after a quiet gap) or from the PortMediator input stream (ending by a
 * TimeChecker). When a read ends normally, the bytes are split into tracks and posted as a Bundle,
 * and the reader is returned to normal mode. The volatile exitForce flag, shared by callers and
 * the reader thread, aborts a read without posting anything.
 */
package com.generic.request.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.generic.jpos.command.ESCPOS;
import com.generic.jpos.command.ESCPOSConst;
import com.generic.jpos.request.BlockingReadStatus;
import com.generic.jpos.request.RequestQueue;
import com.generic.port.PortMediator;
import com.generic.port.android.DeviceConnection;
import com.generic.port.android.USBPortConnection;
import com.generic.port.android.WiFiPortConnection;

import java.io.IOException;
import java.io.InputStream;

/**
 * 안드로이드에 연결된 MSR 리딩을 위한 클래스
 */
public class AndroidMSR {
	//For Log
	String TAG = "AndroidMSR";
	//For Handler data
	public static final String track1 = "track1";
	public static final String track2 = "track2";
	public static final String track3 = "track3";
	public static final String rawData = "RawData";
	public static final String rawDataSize = "RawDataSize";
	public static final String errorMsg = "ErrorMessage";
	
	/**
	 * Built lazily by getInstance with no connection; objects made through the public constructor
	 * are never stored here.
	 */
	private static AndroidMSR androidMSR = null;
	
	/**
	 * Frame bytes used by parsingMSRData: FS separates tracks, ETX ends the last track, and
	 * DATAEND ends one record.
	 */
	private static final byte[] FS = new byte[]{(byte)0x1c};
	private static final byte[] ETX = new byte[]{(byte)0x03};
	private static final byte[] DATAEND = new byte[]{(byte)0x0D, (byte)0x0A, (byte)0x00};
	
	private RequestQueue requestQueue;
	private ESCPOS escpos;
	private Thread msrThread;
	private Handler handler;
	/**
	 * Written by the reader loops and read by run after the loop returns, so it holds the byte
	 * count of the current read only.
	 */
	private int iTotalReadSize = 0;
	/**
	 * Volatile because it is set from the caller's thread and polled inside the reader thread's
	 * loops.
	 */
	private volatile boolean exitForce;	
	private DeviceConnection connection;

	//acquire Instance
	public static AndroidMSR getInstance() {
		// The check and the assignment are not synchronized, so callers should reach this from one
		// thread.
		if(androidMSR == null) {
			androidMSR = new AndroidMSR();			
		}
		return androidMSR;
	}
	
	/**
	 * Reads go through this connection and commands through its own queue, not the shared
	 * RequestQueue singleton.
	 */
	public AndroidMSR(DeviceConnection connection){
		this.escpos = new ESCPOS();
		this.requestQueue = connection.getQueue();		
		this.connection = connection;
	}
	
	public void releaseInstance() throws InterruptedException {
		// The reader is stopped and the device is put back in normal mode before the static
		// reference is dropped, so the next getInstance builds a fresh object.
		cancelMSR();
		androidMSR = null;
	}

	public void startReader() throws InterruptedException {
	}
	
	public void stopReader() throws InterruptedException {
	}
	
	/**
	 * AndroidMSR 생성자
	 */
	private AndroidMSR(){
		this.escpos = new ESCPOS();
		this.requestQueue = RequestQueue.getInstance();
	}
	
	/**
	 * Read single status data
	 * @return
	 */
	private int readByteData(byte[] buffer) throws IOException, InterruptedException
	{
		// Stays -1 when the connection is neither a WiFi nor a USB connection, which makes
		// isMSRStatus report false.
		int iRet = -1;
		if (connection == null) {
			BlockingReadStatus blockingReadStatus = new BlockingReadStatus();		
			iRet = blockingReadStatus.readData(buffer);
		} else {
			if (connection instanceof WiFiPortConnection) {
				iRet = connection.readData(buffer);
			} else if (connection instanceof USBPortConnection) {
				iRet = connection.readData(buffer);				
			}
		}
		return iRet;
	}
	
	public boolean isMSRStatus() throws InterruptedException, IOException {
		byte[] msrStatus = new byte[16];
		int rin;
		// The reader thread is stopped while the status is polled; restart records whether it was
		// running, so only a thread that was already running is started again.
		boolean restart = killMSRTask();
		Thread.sleep(200);
		
		sendMSRStatusCheck();
		
		Thread.sleep(200);
		rin = readByteData(msrStatus);
		
		if (restart) {
			startMSRTask();
		}
		
		//if 6th bit, Receive MSR data is true
		if (rin > 0) {
			// Only the last byte read is tested against the MSR-read bit; for example, 3 bytes
			// read means msrStatus[2] is checked.
			if((msrStatus[rin-1] & ESCPOSConst.LK_STS_MSR_READ ) > 0) {
				return true;			
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	private boolean killMSRTask() throws InterruptedException {
		boolean restart = false;
		if(msrThread != null && msrThread.isAlive()){			
			restart = true;
			// The flag is raised before the interrupt because the reader loops check exitForce,
			// not the interrupt state.
			setExitForce(true);
			if(connection == null) {
				// With no connection the reader is blocked in InputStream.read, so a printer
				// status request makes the device answer and that read return, letting the loop
				// see exitForce.
				sendPrinterStatus();
			}
			Thread.sleep(300);
			msrThread.interrupt();
		}
		return restart;
	}
	
	private void startMSRTask() {
		msrThread = new Thread(new MSRReaderThread());
		// Cleared after any earlier kill so the new thread does not exit on its first check.
		setExitForce(false);
		msrThread.start();
	}
	
	public int readMSR(int track) throws InterruptedException, IOException {
		int iRe = 0;		
		
		sendMSRInit();
		Thread.sleep(200);
		sendMSRMode(track);
		Thread.sleep(200);
		
		// The status is checked at most twice; the reader starts only after a positive reply, and
		// the method returns LK_STS_MSR_READ then, otherwise 0.
		if(isMSRStatus()){
			killMSRTask();
			startMSRTask();
			iRe = ESCPOSConst.LK_STS_MSR_READ;
		} else{			
			//Check again
			if(isMSRStatus()){
				killMSRTask();
				startMSRTask();
				iRe = ESCPOSConst.LK_STS_MSR_READ;
			}
		}				
	
		return iRe;
	}
	
	public void cancelMSR() throws InterruptedException{						
		killMSRTask();
		Thread.sleep(200);			
		sendMSRtoNormalMode();	
		Thread.sleep(200);
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public Handler getHandler(){
		return this.handler;
	}
	
	/**
	 * 수신데이터를 트랙별로 파싱하여 Bundle로 정리
	 * @param rawData
	 * @param iSize
	 * @return
	 */
	private Bundle parsingMSRData(byte[] rawData, int iSize) {

		//FS로 Split
		String temp;
		String[] rdata;
		String[] trackData;
		String trackResult1 = "";
		String trackResult2 = "";
		String trackResult3 = "";
		Bundle bundle = new Bundle();
		
		temp = new String(rawData);
		
		// DATAEND has no regex metacharacters, so split cuts on the literal CR LF NUL. Trailing
		// zeros of the 512-byte buffer form a last piece, which is why the record wanted is the
		// second-to-last one.
		rdata = temp.split(new String(DATAEND));
		
		//마지막에서 두번째
		int lastDataIndex = rdata.length - 2;
		if(lastDataIndex >= 0){
			temp = rdata[lastDataIndex];
			trackData = temp.split(new String(FS));
			// A record is expected as prefix FS track1 FS track2 FS track3 ETX; for example
			// "P\x1cA\x1cB\x1cC\x03" gives tracks A, B and C. Any other shape leaves the track
			// keys unset while the raw data is still added.
			if(trackData.length == 4){						
				int etxI = trackData[3].indexOf(new String(ETX));
				if(etxI >= 0) {
					temp = trackData[3].substring(0, etxI);
					trackResult1 = trackData[1];
					trackResult2 = trackData[2];
					trackResult3 = temp;				
					
					bundle.putString(track1, trackResult1);
					bundle.putString(track2, trackResult2);
					bundle.putString(track3, trackResult3);
				}
			}		
		}
		
		bundle.putByteArray(AndroidMSR.rawData, rawData);
		bundle.putInt(rawDataSize, iSize);
		bundle.putString(errorMsg, "None");
		
		return bundle;
	}	
	

	//MSR Init
	private void sendMSRInit() {
		requestQueue.addRequest(escpos.msrdataRequest(), false);
	}
	//MSR Mode command
	private void sendMSRMode(int track) {
		requestQueue.addRequest(escpos.FS_M(track), false);
	}
	//MSR Status command
	private void sendMSRStatusCheck() {		
		requestQueue.addRequest(escpos.DLE_EOT(5), false);
	}
	//MSR normal mode command
	private void sendMSRtoNormalMode() {
		requestQueue.addRequest(escpos.DLE_EOT(7), false);
	}
	//Printer Status command
	private void sendPrinterStatus(){
		requestQueue.addRequest(escpos.DLE_EOT(1), false);
	}
	
	public void setExitForce(boolean exitForce) {
		this.exitForce = exitForce;
	}		

	
	/**
	 * MSR 데이터 읽기 스레드
	 * 
	 */
	class MSRReaderThread implements Runnable
	{
		private volatile boolean exitRead;	//데이터 읽기 완료 여부
		private Thread tThread;
		
		private final int bufSize = 512;
		
		/**
		 * Constructor
		 */
		public MSRReaderThread() {
			super();
		}
		
		@Override
		public void run()
		{
			byte[] buffer;
			int readSize = 0;
			// Reset each run; only a read that finishes on its own sets it to true, so a forced
			// stop posts nothing.
			this.exitRead = false;
			try
			{
				buffer = new byte[bufSize];
				if (connection != null) {
					readWaitNonBlock(buffer);
				} else {
					readWaitBlock(buffer);
				}
				readSize = iTotalReadSize;
				//데이터를 읽은 경우
				if (exitRead)
				{
					//인터럽트가 아닌경우만 처리
					//핸들러를 이용하여 받은 데이터를 처리함
					if(handler != null){
						// The same Bundle is attached as data and as obj, and arg1 repeats the
						// byte count.
						Bundle bundle = parsingMSRData(buffer, readSize);
						Message msg = handler.obtainMessage();
						msg.setData(bundle);
						msg.obj = bundle;
						msg.arg1 = readSize;
						handler.sendMessage(msg);							
					}
					else{
						Log.d(TAG, "Handler is null");
					}
					sendMSRtoNormalMode();
				}				
			}
			catch (Exception e)
			{
				Log.e(TAG, "doInBackground() " + e.getMessage());
			}
		}
		
		/**
		 * 데이터를 모두 다 읽을때까지 Blocking상태로 읽는다.
		 * 
		 * @param buffer
		 * @throws IOException
		 */
		protected void readWaitBlock(byte[] buffer) throws IOException
		{
			byte[] temp;
			int rin = 0;
			int readSize = 0;
			boolean firstRead = true;
			
			iTotalReadSize = 0;
			InputStream is = PortMediator.getInstance().getIs();
			while (true)
			{
				temp = new byte[256];
				rin = is.read(temp);
				
				if (exitRead || exitForce)
					return;
				if (rin > 0){
					if (firstRead)
					{
						firstRead = false;
						// The timer starts once per read, on the first chunk received, and
						// measures time from its own creation rather than from the latest chunk.
						if (tThread == null || tThread.isAlive()==false)
						{
							tThread = new Thread(new TimeChecker());
							tThread.start();
						}
					}
					// A chunk that would overflow the buffer is dropped whole, but reading goes on
					// until the timer or exitForce ends the loop.
					if (readSize + rin <= buffer.length)
					{
						System.arraycopy(temp, 0, buffer, readSize, rin);
						readSize = readSize + rin;
						iTotalReadSize = readSize;
					}
				}
			}
			
		}
		
		/**
		 * 데이터를 읽을수 있을 때까지 Non Blocking방식으로 사용한다.
		 * @param buffer
		 * @throws IOException
		 * @throws InterruptedException
		 */
		protected void readWaitNonBlock(byte[] buffer) throws IOException, InterruptedException
		{
			byte[] temp = new byte[buffer.length];
			int rin = 0;
			boolean firstRead = true;
			
			long startTime = 0;
			long endTime = 0;
			
			iTotalReadSize = 0;
			while (true)
			{
				rin = connection.read(temp); //DeviceConnection읽기
				if (rin > 0)
				{
					if (firstRead){
						firstRead = false;
					}
					
					startTime = System.currentTimeMillis();
					// Each chunk goes after the bytes already read; one that would overflow the
					// buffer is dropped whole.
					if (iTotalReadSize + rin <= buffer.length)
					{
						System.arraycopy(temp, 0, buffer, iTotalReadSize, rin);
						iTotalReadSize += rin;
					}
				}
				// Ends the read once data has arrived and a read returns nothing more than 100 ms
				// after the last chunk; a read before any data never ends this way.
				if (!firstRead && rin <= 0) {
					endTime = System.currentTimeMillis();
					if (endTime - startTime > 100 ){
						exitRead = true;
						return;
					}
				}					
				
				// A forced stop leaves exitRead false, so run skips parsing and posting.
				if (exitForce) {
					break;
				}
				
			}
			Log.d(TAG, "readWaitNonBlock=" + iTotalReadSize);
		}
		
		
		/**
		 * 스레드 형태로 동작
		 * 최종 읽은 시간을 확인하여 100ms가 넘어가면 읽을 수 있는 상태값 변경
		 */
	    class TimeChecker implements Runnable{
	    	final String TAG = "TimeChecker";
	    	long curTime;
	    	/**
	    	 * Set when the checker is constructed, at the first chunk of the read.
	    	 */
	    	long startTime = System.currentTimeMillis();	    	
			
			public TimeChecker() {
			}
			
	    	public void run(){
	    		boolean loop = true;
	    		try{
	    			while(loop) {
	    				curTime = System.currentTimeMillis();
	    				// After 100 ms the read is marked complete and a status request is sent so
	    				// the blocked read returns and sees exitRead.
	    				if((curTime - startTime) > 100) {
	    					exitRead = true;
	    					sendMSRStatusCheck();
	    					loop = false;
	    				}
	    				// Polling every 25 ms means the 100 ms limit fires within about one extra
	    				// sleep.
	    				Thread.sleep(25);
	    				// Delay value depends on elapsed time of reading one byte data.
	    			}
	    		}
	    		catch(Exception e){
	    			Log.e(TAG, "run() :" + e.getMessage());
	    		}
	    	}
	    	
	    }
	    		
	}		
		
}
