/*
 * Parses printer connection strings: Bluetooth addresses with or without colons, and TCP targets
 * of host or host:port form, with the port defaulting to 9100.
 */
package com.generic.jpos.printer;

public class NFCPrinter{
	public NFCPrinter() {
    }
    public String getBT(String btaddr) {
        StringBuffer stringBuffer = new StringBuffer();
        // Text with any colon is taken as already formatted and is only uppercased.
        if(btaddr.indexOf(":") != -1){
        	return btaddr.toUpperCase();
        }
        // Otherwise the first twelve characters become six colon-separated pairs; shorter input
        // throws StringIndexOutOfBoundsException, and characters after the twelfth are dropped.
        stringBuffer.append(btaddr.charAt(0))
        	        .append(btaddr.charAt(1))
        	        .append(':')
        	        .append(btaddr.charAt(2))
        	        .append(btaddr.charAt(3))
        	        .append(':')
        	        .append(btaddr.charAt(4))
        	        .append(btaddr.charAt(5))
        	        .append(':')
        	        .append(btaddr.charAt(6))
        	        .append(btaddr.charAt(7))
        	        .append(':')
        	        .append(btaddr.charAt(8))
        	        .append(btaddr.charAt(9))
        	        .append(':')
        	        .append(btaddr.charAt(10))
        	        .append(btaddr.charAt(11));
        
        return stringBuffer.toString().toUpperCase();
    }
    public boolean isBT(String btaddr) {
    	// Both branches give the same result: true exactly when the text has no period.
    	if (btaddr.indexOf(":") != -1) {
	        	if (btaddr.indexOf(".") != -1)
	        		return false;
	         	else return true;
    	    } else {
	            if (btaddr.indexOf(".") != -1)
	           		return false;
	        	else return true;
    	    }
    } 
    public String getIP(String tcpinfo){
        if (tcpinfo.indexOf(":") != -1) {
	        String[] tData = tcpinfo.split(":");
   			return tData[0];
        } else {
    		return tcpinfo;
    	}
    }    
    public boolean isWiFi(String tcpinfo) {
    	// True exactly when the text contains a period, whether or not a colon is present.
    	if(tcpinfo.indexOf(":") != -1){
    		if (tcpinfo.indexOf(".") != -1)
    			return true;
    		else return false;
    	} else {
    		if (tcpinfo.indexOf(".") != -1)
    			return true;
    		else return false;
    	}
    }
    public int getPortnum(String tcpinfo) {
        if (tcpinfo.indexOf(":") != -1) {
	        String[] tData = tcpinfo.split(":");
   			// Parses the second colon-separated field; a non-numeric port throws
   			// NumberFormatException.
   			return Integer.parseInt(tData[1]);		
        } else {
    		return 9100;
    	}
    }
}
