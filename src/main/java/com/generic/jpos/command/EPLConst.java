/*
 * Names the codes for EPL label printing: results and parameter validation errors, media types,
 * barcode selectors, fonts, status bits, alignment, rotation in degrees, single command bytes,
 * model series and RSS types. All members are implicit public static final interface fields with
 * no behavior, so their values are compiled into the classes that read them.
 */
package com.generic.jpos.command;

public interface EPLConst {
    /**
     * Success is 0, setup problems are positive, and LK_FAIL and every validation error from -2 to
     * -10 are negative. Any result below zero is therefore a failure, and each value below -1
     * names one parameter, such as -7 for density.
     */
    public static final int LK_SUCCESS = 		 0;
    public static final int LK_CREATE_ERROR = 	 1;
    public static final int LK_NOT_OPENED = 	 2;	
    public static final int LK_FAIL = 			 -1;
    public static final int LK_INVALID_WIDTH = 	 -2;
    public static final int LK_INVALID_HEIGHT =  -3;
    public static final int LK_INVALID_MEDIA_TYPE =  -4;
    public static final int LK_INVALID_GAPHEIGHT =  -5;
    public static final int LK_INVALID_OFFSET =  -6;
    public static final int LK_INVALID_DENSITY =  -7;
    public static final int LK_INVALID_SPEED =  -8;
    public static final int LK_INVALID_ROTATE =  -9;
    public static final int LK_INVALID_RESPONSE =  -10;
	
	// media type
    public static final int LK_EPL_LABEL = 	     0;
    public static final int LK_EPL_BLACKMARK =   1;
    public static final int LK_EPL_CONTINUOUS =  2;
	
	// bcs type for eplxx II
    public static final String LK_EPL_BCS_39F = 		 "3";
    public static final String LK_EPL_BCS_39C = 		 "3C";
    public static final String LK_EPL_BCS_93 = 			 "9";
    public static final String LK_EPL_BCS_UCC = 		 "0";
    public static final String LK_EPL_BCS_128AUTO = 	 "1";
    public static final String LK_EPL_BCS_128A = 		 "1A";
    public static final String LK_EPL_BCS_128B = 		 "1B";
    public static final String LK_EPL_BCS_128C = 		 "1C";
    public static final String LK_EPL_BCS_CODABAR = 	 "K";
    public static final String LK_EPL_BCS_EAN8 = 		 "E80";
    public static final String LK_EPL_BCS_EAN82 =		 "E82";
    public static final String LK_EPL_BCS_EAN85 = 		 "E85";
    public static final String LK_EPL_BCS_EAN13 = 		 "E30";
    public static final String LK_EPL_BCS_EAN132 = 		 "E32";
    public static final String LK_EPL_BCS_EAN135 = 		 "E35";
    public static final String LK_EPL_BCS_GER_POST = 	 "2G";
    public static final String LK_EPL_BCS_I2OF5 = 		 "2";
    public static final String LK_EPL_BCS_I2OF5_C = 	 "2C";
    public static final String LK_EPL_BCS_I2OF5_H = 	 "2D";
    public static final String LK_EPL_BCS_POSTNET = 	 "P";
    public static final String LK_EPL_BCS_JPN_POST = 	 "J";
    public static final String LK_EPL_BCS_UCCEAN_128 = "1E";
    public static final String LK_EPL_BCS_UPCA = 		 "UA0";
    public static final String LK_EPL_BCS_UPCA2 = 		 "UA2";
    public static final String LK_EPL_BCS_UPCA5 = 		 "UA5";
    public static final String LK_EPL_BCS_UPCE = 		 "UE0";
    public static final String LK_EPL_BCS_UPCE2 = 		 "UE2";
    public static final String LK_EPL_BCS_UPCE5 = 		 "UE5";
    public static final String LK_EPL_BCS_UPC_I2OF5 =    "2U";    
    public static final String LK_EPL_BCS_MSI1C = 	     "L";
    public static final String LK_EPL_BCS_MSI3C = 	     "M";
	
    // font 
    public static final int LK_EPL_FONT_0 = 0;
    public static final int LK_EPL_FONT_1 = 1;
    public static final int LK_EPL_FONT_2 = 2;
    public static final int LK_EPL_FONT_4 = 4;
    public static final int LK_EPL_FONT_5 = 5;
    
    // status
    public static final int LK_EPL_STS_NORMAL = 		 0;
    public static final int LK_EPL_STS_PRINTING = 		 1;
    public static final int LK_EPL_STS_PAPER_EMPTY = 	 2;
    public static final int LK_EPL_STS_COVER_OPEN =  	 4;
    public static final int LK_EPL_STS_UNKNOWN = 		 8;
    public static final int LK_EPL_STS_RIBBON_EMPTY = 	 0x10;
    public static final int LK_EPL_STS_PAPER_JAM = 		 0x20;
    public static final int LK_EPL_STS_PAPER_MISMATCH =  1;
    public static final int LK_EPL_STS_MECHANICAL_ERROR = 8;
    
    /**
     * LK_EPL_STS_BUFFER_FULL is -2, which has every bit set except the lowest. A & test against it
     * would match almost any status, so it can only be recognized with ==.
     */
    public static final int LK_EPL_STS_BUFFER_FULL =   -2;
    
    // alignment 
    public static final int LK_EPL_LEFT = 		 0;
    public static final int LK_EPL_CENTER = 	 1;
    public static final int LK_EPL_RIGHT =  	 2;
    
    // rotate
    public static final int LK_EPL_NO_ROTATION = 0;
    public static final int LK_EPL_0_ROTATION = 0;
    public static final int LK_EPL_90_ROTATION = 90;
    public static final int LK_EPL_180_ROTATION = 180;
    public static final int LK_EPL_270_ROTATION = 270;
    
    /**
     * These are single command bytes typed as byte. QUAT is 0x22, the ASCII double quote, and LF
     * and CR are the line feed and carriage return characters.
     */
    public static final byte QUAT = 0x22;
	public static final byte LF = '\n';
	public static final byte CR = '\r';
	public static final byte SPACE = ' ';
	
	// Printer Model Series
	public static final int LK_TXX_MODEL = 0;
	public static final int LK_BXX_MODEL = 1;
	public static final int LK_PXX_MODEL = 2;

    // RSS Type
    public static final int LK_EPL_RSS14 = 1;
    public static final int LK_EPL_RSS14_TRUNCATED = 2;
    public static final int LK_EPL_RSS14_STACKED = 3;
    public static final int LK_EPL_RSS14_STACKED_OMNI = 4;
    public static final int LK_EPL_RSS_LIMITED = 5;
    public static final int LK_EPL_RSS_EXP_STACK = 6;
    public static final int LK_EPL_RSS_INVALID = -1;
}
