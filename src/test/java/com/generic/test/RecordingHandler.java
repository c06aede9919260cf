package com.generic.test;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A Handler on a thread of its own that keeps a copy of every message posted to it. */
public class RecordingHandler extends Handler {
	private final LinkedBlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();

	public RecordingHandler() {
		super(started());
	}

	private static android.os.Looper started() {
		HandlerThread thread = new HandlerThread("recording handler");
		thread.start();
		return thread.getLooper();
	}

	@Override
	public void handleMessage(Message msg) {
		messages.add(Message.obtain(msg));
	}

	/** The next message, or null when none comes within timeoutMs. */
	public Message next(long timeoutMs) throws InterruptedException {
		return messages.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}
}
