package com.generic.jpos.request;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * First in, first out queue of requests for the printer. getInstance gives the shared queue that
 * RequestHandler sends; a connection owns a queue of its own.
 */
public class RequestQueue {
	private static RequestQueue requestQueue = null;
	private LinkedBlockingQueue<Request> queue = new LinkedBlockingQueue<Request>();

	public static synchronized RequestQueue getInstance() {
		if (requestQueue == null) {
			requestQueue = new RequestQueue();
		}
		return requestQueue;
	}

	public void addRequest(byte[] data) {
		queue.add(new Request(data));
	}

	/**
	 * The flag is kept for callers that pass it; the bytes are queued the same way.
	 */
	public void addRequest(byte[] data, boolean flag) {
		addRequest(data);
	}

	/**
	 * Blocks until a request is queued. Throws InterruptedException when the thread is
	 * interrupted.
	 */
	public Request dequeue() throws InterruptedException {
		return queue.take();
	}

	public void clearQueue() {
		queue.clear();
	}

	public boolean isEmpty() {
		return queue.isEmpty();
	}
}
