/*
 * Contract for a connection that owns its own request queue and input stream, connected by an IP
 * string.
 */
package com.generic.request.android;

import com.generic.jpos.request.RequestQueue;

import java.io.IOException;
import java.io.InputStream;

/**
 * Multiple connector 
 *
 */
public interface MultiConnector {
         RequestQueue getQueue();
	     InputStream getInputStream() throws IOException;
	     void connect( String ip) throws IOException;
	     void disconnect() throws IOException, InterruptedException;
}
