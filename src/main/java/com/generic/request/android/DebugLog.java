/*
 * Logs a byte buffer as uppercase hex pairs separated by spaces, sixteen bytes per line. printHex
 * calls uplow twice for each byte, once for the high nibble and once for the low.
 */
package com.generic.request.android;

import android.util.Log;

public class DebugLog
{
	public void printHex(byte[] buffer, int len) {
		String  hexText = "";

		for(int i =0; i< len; i++) {
			if (( i % 16) == 0 && i > 0)
				hexText += "\r\n";
			hexText += "" + uplow(buffer[i], true) + uplow(buffer[i], false) + " ";
		}
		
		Log.d(DebugData, hexText);
	}

	/**
	 * For example byte -1 becomes 255, giving 'F' and 'F'; byte 0x3A gives '3' and 'A'.
	 */
	private char uplow(byte c, boolean upper) {
		int d = c;
		char rval = 0;
		
		// if c is a negative number,if converted to an int, 
		// won't cast to full range.
		if (d < 0) d += 256;
		if (upper == true)
			d /= 16;
		else
			d %= 16;
	
		if (d > 9) {
			switch (d) {
			case 10:
				rval = 'A';
				break;
			case 11:
				rval = 'B';
				break;
			case 12:
				rval = 'C';
				break;
			case 13:
				rval = 'D';
				break;	  
			case 14:
				rval = 'E';
				break;	  
			case 15:
				rval = 'F';
				break;	  
			}
		} else {
			rval = (char)(d + '0');
		}
	
		return rval;
	}

	private final String DebugData = "Debug Data";
}
