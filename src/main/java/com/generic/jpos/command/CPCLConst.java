/*
 * Gives names to the integer and string codes for CPCL label printing: results, printer status
 * bits, measurement units, alignment, rotation, concatenation, media types, text scaling, barcode
 * symbologies and ratios, fill patterns, contrast, fonts, country sets, model series, RSS
 * symbologies and bitmap dithering. Nothing here has state or behavior. Every member is a field of
 * an interface, so Java makes each one public, static and final. The int and String values are
 * compile-time constants, which the compiler copies into the classes that read them. A changed
 * value therefore takes effect only in classes that are recompiled afterwards.
 */
package com.generic.jpos.command;

public interface CPCLConst {

	/**
	 * Zero is success, positive values name a setup problem and -1 a general failure. LK_SUCCESS
	 * through LK_FAIL recur with the same values in EPLConst and ESCPOSConst. A class that
	 * implements two of these interfaces must qualify these names, because Java rejects an
	 * unqualified field inherited from two interfaces as ambiguous.
	 */
	public static final int LK_SUCCESS  = 0;
	public static final int LK_CREATE_ERROR = 1;
	public static final int LK_NOT_OPENED = 2;
	public static final int LK_FAIL = -1;
	
	// status
    public static final int LK_STS_CPCL_BATTERY_LOW  = 8;
    public static final int LK_STS_CPCL_COVER_OPEN  = 4;
    public static final int LK_STS_CPCL_PAPER_EMPTY  = 2;
    public static final int LK_STS_CPCL_BUSY  = 1;
	public static final int LK_STS_CPCL_NORMAL = 0;
	public static final int LK_STS_CPCL_PRINTEROFF = 0x80;
	public static final int LK_STS_CPCL_TIMEOUT = 0x100;
	
	// unit
	public static final int LK_CPCL_INCH = 0;
	public static final int LK_CPCL_CENTI = 1;
	public static final int LK_CPCL_MILLI = 2;
	public static final int LK_CPCL_DOTS = 3;
	
	// alignment
	public static final int LK_CPCL_LEFT = 0;
	public static final int LK_CPCL_CENTER = 1;
	public static final int LK_CPCL_RIGHT = 2;
	// rotate
	public static final int LK_CPCL_NO_ROTATION = 0; 
	public static final int LK_CPCL_0_ROTATION = 0;
	public static final int LK_CPCL_90_ROTATION = 1; 
	public static final int LK_CPCL_180_ROTATION = 2; 
	public static final int LK_CPCL_270_ROTATION = 3; 
	// concat
	public static final int LK_CPCL_CONCAT = 0;
	public static final int LK_CPCL_VCONCAT = 1;
	// media
	public static final int LK_CPCL_LABEL = 0;
	public static final int LK_CPCL_BLACKMARK = 1;
	public static final int LK_CPCL_CONTINUOUS = 2;
	// text
	public static final int LK_CPCL_TXT_1WIDTH = 1;
	public static final int LK_CPCL_TXT_2WIDTH = 2;
	public static final int LK_CPCL_TXT_3WIDTH = 3;
	public static final int LK_CPCL_TXT_4WIDTH = 4;
	public static final int LK_CPCL_TXT_5WIDTH = 5;
	public static final int LK_CPCL_TXT_6WIDTH = 6;
	public static final int LK_CPCL_TXT_7WIDTH = 7;
	public static final int LK_CPCL_TXT_8WIDTH = 8;
	public static final int LK_CPCL_TXT_9WIDTH = 9;
	public static final int LK_CPCL_TXT_10WIDTH = 10;
	public static final int LK_CPCL_TXT_11WIDTH = 11;
	public static final int LK_CPCL_TXT_12WIDTH = 12;
	public static final int LK_CPCL_TXT_13WIDTH = 13;
	public static final int LK_CPCL_TXT_14WIDTH = 14;
	public static final int LK_CPCL_TXT_15WIDTH = 15;
	public static final int LK_CPCL_TXT_16WIDTH = 16;
	public static final int LK_CPCL_TXT_1HEIGHT = 1;
	public static final int LK_CPCL_TXT_2HEIGHT = 2;
	public static final int LK_CPCL_TXT_3HEIGHT = 3;
	public static final int LK_CPCL_TXT_4HEIGHT = 4;
	public static final int LK_CPCL_TXT_5HEIGHT = 5;
	public static final int LK_CPCL_TXT_6HEIGHT = 6;
	public static final int LK_CPCL_TXT_7HEIGHT = 7;
	public static final int LK_CPCL_TXT_8HEIGHT = 8;
	public static final int LK_CPCL_TXT_9HEIGHT = 9;
	public static final int LK_CPCL_TXT_10HEIGHT = 10;
	public static final int LK_CPCL_TXT_11HEIGHT = 11;
	public static final int LK_CPCL_TXT_12HEIGHT = 12;
	public static final int LK_CPCL_TXT_13HEIGHT = 13;
	public static final int LK_CPCL_TXT_14HEIGHT = 14;
	public static final int LK_CPCL_TXT_15HEIGHT = 15;
	public static final int LK_CPCL_TXT_16HEIGHT = 16;
	
	// barcode type
	public static final String LK_CPCL_BCS_39 = "39";
	public static final String LK_CPCL_BCS_39C = "39C";
	public static final String LK_CPCL_BCS_39F = "F39";
	public static final String LK_CPCL_BCS_39FC = "F39C";
	public static final String LK_CPCL_BCS_93 = "93";
	public static final String LK_CPCL_BCS_128 = "128";
	public static final String LK_CPCL_BCS_EAN128 = "UCCEAN128";
	public static final String LK_CPCL_BCS_CODABAR = "CODABAR";
	public static final String LK_CPCL_BCS_CODABARC = "CODABAR16";
	public static final String LK_CPCL_BCS_EAN8 = "EAN8";
	public static final String LK_CPCL_BCS_EAN82 = "EAN82";
	public static final String LK_CPCL_BCS_EAN85 = "EAN85";
	public static final String LK_CPCL_BCS_EAN13 = "EAN13";
	public static final String LK_CPCL_BCS_EAN132 = "EAN132";
	public static final String LK_CPCL_BCS_EAN135 = "EAN135";
	public static final String LK_CPCL_BCS_I2OF5 = "I2OF5";
	public static final String LK_CPCL_BCS_POSTNET = "POSTNET";
	public static final String LK_CPCL_BCS_UPCA = "UPCA";
	public static final String LK_CPCL_BCS_UPCA2 = "UPCA2";
	public static final String LK_CPCL_BCS_UPCA5 = "UPCA5";
	public static final String LK_CPCL_BCS_UPCE = "UPCE";
	public static final String LK_CPCL_BCS_UPCE2 = "UPCE2";
	public static final String LK_CPCL_BCS_UPCE5 = "UPCE5";
	public static final String LK_CPCL_BCS_MSI = "MSI";
	public static final String LK_CPCL_BCS_MSI1C = "MSI10";
	public static final String LK_CPCL_BCS_MSI2C = "MSI1010";
	public static final String LK_CPCL_BCS_MSI11C = "MSI1110";
	// barcode ratio
	public static final int LK_CPCL_BCS_0RATIO  = 0;
	public static final int LK_CPCL_BCS_1RATIO  = 1;
	public static final int LK_CPCL_BCS_2RATIO  = 2;
	public static final int LK_CPCL_BCS_3RATIO  = 3;
	public static final int LK_CPCL_BCS_4RATIO  = 4;
	public static final int LK_CPCL_BCS_20RATIO = 5;
	public static final int LK_CPCL_BCS_21RATIO = 6;
	public static final int LK_CPCL_BCS_22RATIO = 7;
	public static final int LK_CPCL_BCS_23RATIO = 8;
	public static final int LK_CPCL_BCS_24RATIO = 9;
	public static final int LK_CPCL_BCS_25RATIO = 10;
	public static final int LK_CPCL_BCS_26RATIO = 11;
	public static final int LK_CPCL_BCS_27RATIO = 12;
	public static final int LK_CPCL_BCS_28RATIO = 13;
	public static final int LK_CPCL_BCS_29RATIO = 14;
	public static final int LK_CPCL_BCS_30RATIO = 15;
	
	// pattern
	public static final int LK_CPCL_DEFAULT_PATTERN = 100;
	public static final int LK_CPCL_HORIZON_PATTERN = 101; 
	public static final int LK_CPCL_VERTICAL_PATTERN = 102; 
	public static final int LK_CPCL_RDIAGON_PATTERN = 103; 
	public static final int LK_CPCL_LDIAGON_PATTERN = 104; 
	public static final int LK_CPCL_SQUARE_PATTERN = 105; 
	public static final int LK_CPCL_CROSS_PATTERN = 106; 
	
	// barcode contrast
	public static final int LK_CPCL_CONT_DEFAULT = 0;
	public static final int LK_CPCL_CONT_MEDIUM = 1;
	public static final int LK_CPCL_CONT_DARK = 2;
	public static final int LK_CPCL_CONT_VERY_DARK = 3;
	
	// barcode 2d type
	public static final String LK_CPCL_BCS_PDF417 = "PDF-417";
	public static final String LK_CPCL_BCS_MAXICODE = "MAXICODE";
	public static final String LK_CPCL_BCS_QRCODE = "QRCODE";
	public static final String LK_CPCL_BCS_DATAMATRIX = "DATAMATRIX";
	
	// font
	public static final int LK_CPCL_FONT_0 = 0;
	public static final int LK_CPCL_FONT_1 = 1;
	public static final int LK_CPCL_FONT_2 = 2;
	public static final int LK_CPCL_FONT_4 = 4;
	public static final int LK_CPCL_FONT_5 = 5;
	public static final int LK_CPCL_FONT_6 = 6;
	public static final int LK_CPCL_FONT_7 = 7;
	
	// country
	public static final String LK_CPCL_COUNTRY_USA = "USA";
	public static final String LK_CPCL_COUNTRY_GERMANY = "GERMANY";
	public static final String LK_CPCL_COUNTRY_FRANCE = "FRANCE";
	public static final String LK_CPCL_COUNTRY_SWEDEN = "SWEDEN";
	public static final String LK_CPCL_COUNTRY_SPAIN = "SPAIN";
	public static final String LK_CPCL_COUNTRY_NORWAY = "NORWAY";
	public static final String LK_CPCL_COUNTRY_ITALY = "ITALY";
	public static final String LK_CPCL_COUNTRY_UK = "UK";
	public static final String LK_CPCL_COUNTRY_CP850 = "CP850";
	public static final String LK_CPCL_COUNTRY_LATIN9 = "LATIN9";

	// Printer Model Series
	public static final int LK_TXX_MODEL = 0;
	public static final int LK_BXX_MODEL = 1;
	public static final int LK_PXX_MODEL = 2;

	// RSS Type
	public static final String LK_CPCL_RSS14 = "RSS14";
	public static final String LK_CPCL_RSS14_STACK = "RSS14STACK";
	public static final String LK_CPCL_RSS14_STACK_OMNI = "RSS14STACK-OMNI";
	public static final String LK_CPCL_RSS_LTD = "RSS-LTD";
	public static final String LK_CPCL_RSS_EXP = "RSS-EXP";
	public static final String LK_CPCL_RSS_EXP_STACK = "RSS-EXPSTACK";
	public static final int LK_CPCL_RSS_INVALID = -1;

	public static final int TOP_DOWN = 0;
	public static final int BOTTON_UP = 1;


	/**
	 * These dither modes have the same names and values, 0 to 2, as in ESCPOSConst, so either
	 * constant yields the same int.
	 */
	public static final int LK_BITMAP_NO_DITHER = 0x00;
	public static final int LK_BITMAP_ERROR_DIFFUSION = 0x01;
	public static final int LK_BITMAP_ORDERED_DITHER = 0x02;
}
