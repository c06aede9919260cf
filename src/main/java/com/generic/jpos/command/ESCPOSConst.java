/*
 * Names the codes for an ESC/POS receipt printer and its attached devices: results, status bits,
 * text, bitmap and barcode settings, magnetic stripe tracks, QR code options, units, IC card
 * reader errors and protocol values, cash drawer pins, print direction, character set results,
 * code pages, model series and paper widths. Each member is an implicitly public static final
 * interface field, so its value is fixed at compile time and copied into the classes that use it.
 * Several groups are laid out to be combined: the status, font attribute, character size and
 * bitmap mode values occupy separate bits that can be OR-ed into one int.
 */
package com.generic.jpos.command;

public interface ESCPOSConst {
	/**
	 * These match CPCLConst and EPLConst for 0, 1, 2 and -1, and add LK_UNKNOWN as -2.
	 */
	public static final int LK_SUCCESS = 0;
	public static final int LK_CREATE_ERROR = 1;
	public static final int LK_NOT_OPENED = 2;	
	public static final int LK_FAIL = -1;
	public static final int LK_UNKNOWN = -2;
	
	// status
	public static final int LK_STS_TIMEOUT = 0x100; 
	public static final int LK_STS_PRINTEROFF = 0x80; 
	public static final int LK_STS_MSR_READ = 0x40;
	public static final int LK_STS_PAPER_EMPTY = 0x20;
	public static final int LK_STS_COVER_OPEN = 	0x10;
	public static final int LK_STS_BATTERY_LOW = 	0x08;
	public static final int LK_STS_NORMAL =  0;
	
	// alignment
	public static final int LK_ALIGNMENT_LEFT = 0;
	public static final int LK_ALIGNMENT_CENTER = 1;
	public static final int LK_ALIGNMENT_RIGHT = 2;

	// bitmap print mode
	public static final int LK_BITMAP_NORMAL = 0x00;
	public static final int LK_BITMAP_WIDTH_DOUBLE = 0x01;
	public static final int LK_BITMAP_HEIGHT_DOUBLE = 0x02;
	public static final int LK_BITMAP_WIDTH_HEIGHT_DOUBLE = 0x03;

	public static final int LK_BITMAP_NO_DITHER = 0x00;
	public static final int LK_BITMAP_ERROR_DIFFUSION = 0x01;
	public static final int LK_BITMAP_ORDERED_DITHER = 0x02;

	// character attributes
	public static final int LK_FNT_DEFAULT = 0x0000;
	public static final int LK_FNT_FONTB = 0x0001;
	public static final int LK_FNT_BOLD = 	 0x0008;
	public static final int LK_FNT_REVERSE = 0x0010;
	public static final int LK_FNT_UNDERLINE = 0x0080;
	public static final int LK_FNT_UNDERLINE2 = 0x0100;
	
	// character size
	public static final int LK_TXT_1WIDTH = 0;
	public static final int LK_TXT_2WIDTH = 16;
	public static final int LK_TXT_3WIDTH = 32;
	public static final int LK_TXT_4WIDTH = 48;
	public static final int LK_TXT_5WIDTH = 64;
	public static final int LK_TXT_6WIDTH = 80;
	public static final int LK_TXT_7WIDTH = 96;
	public static final int LK_TXT_8WIDTH = 112;
	public static final int LK_TXT_1HEIGHT = 0;
	public static final int LK_TXT_2HEIGHT = 1;
	public static final int LK_TXT_3HEIGHT = 2;
	public static final int LK_TXT_4HEIGHT = 3;
	public static final int LK_TXT_5HEIGHT = 4;
	public static final int LK_TXT_6HEIGHT = 5;
	public static final int LK_TXT_7HEIGHT = 6;
	public static final int LK_TXT_8HEIGHT = 7;
	
	// barcode type
	public static final int LK_BCS_UPCA = 101;
	public static final int LK_BCS_UPCE = 102;
	public static final int LK_BCS_EAN8 =  103;
	public static final int LK_BCS_EAN13 = 104;
	public static final int LK_BCS_JAN8 = 105;
	public static final int LK_BCS_JAN13 = 106;
	public static final int LK_BCS_ITF = 107;
	public static final int LK_BCS_Codabar = 108;
	public static final int LK_BCS_Code39 = 109;
	public static final int LK_BCS_Code93 = 110;
	public static final int LK_BCS_Code128 = 111;

	// hri position
	public static final int LK_HRI_TEXT_NONE = 0x00;
	public static final int LK_HRI_TEXT_ABOVE = 0x01;
	public static final int LK_HRI_TEXT_BELOW = 0x02;
	
	/**
	 * Track codes are character values, so LK_MSR_TRACK_1 is the int 49, not 1. The digit sums one
	 * bit per track, 1 for track 1, 2 for track 2 and 4 for track 3. Tracks 1 and 2 together are
	 * therefore '3', and tracks 2 and 3 are '6'.
	 */
	public static final int LK_MSR_TRACK_1 = '1';
	public static final int LK_MSR_TRACK_2 = '2';
	public static final int LK_MSR_TRACK_12 = '3';
	public static final int LK_MSR_TRACK_3 = '4';
	public static final int LK_MSR_TRACK_23 = '6';
	
	public static final int LK_CHECKSUM_ERROR = 1;
	public static final int LK_TIMEOUT_ERROR = 2;
	
	/**
	 * Error correction levels run from 0 to 3 in the order L, M, Q, H.
	 */
	public static final int LK_QRCODE_EC_LEVEL_L = 0;
	public static final int LK_QRCODE_EC_LEVEL_M = 1;
	public static final int LK_QRCODE_EC_LEVEL_Q = 2;
	public static final int LK_QRCODE_EC_LEVEL_H = 3;

	/**
	 * Each version code equals its QR version number from 1 to 40, and 0 is kept for automatic
	 * choice.
	 */
	public static final int LK_QRCODE_VERSION_AUTO = 0;
	public static final int LK_QRCODE_VERSION_1 = 1;
	public static final int LK_QRCODE_VERSION_2 = 2;
	public static final int LK_QRCODE_VERSION_3 = 3;
	public static final int LK_QRCODE_VERSION_4 = 4;
	public static final int LK_QRCODE_VERSION_5 = 5;
	public static final int LK_QRCODE_VERSION_6 = 6;
	public static final int LK_QRCODE_VERSION_7 = 7;
	public static final int LK_QRCODE_VERSION_8 = 8;
	public static final int LK_QRCODE_VERSION_9 = 9;
	public static final int LK_QRCODE_VERSION_10 = 10;
	public static final int LK_QRCODE_VERSION_11 = 11;
	public static final int LK_QRCODE_VERSION_12 = 12;
	public static final int LK_QRCODE_VERSION_13 = 13;
	public static final int LK_QRCODE_VERSION_14 = 14;
	public static final int LK_QRCODE_VERSION_15 = 15;
	public static final int LK_QRCODE_VERSION_16 = 16;
	public static final int LK_QRCODE_VERSION_17 = 17;
	public static final int LK_QRCODE_VERSION_18 = 18;
	public static final int LK_QRCODE_VERSION_19 = 19;
	public static final int LK_QRCODE_VERSION_20 = 20;
	public static final int LK_QRCODE_VERSION_21 = 21;
	public static final int LK_QRCODE_VERSION_22 = 22;
	public static final int LK_QRCODE_VERSION_23 = 23;
	public static final int LK_QRCODE_VERSION_24 = 24;
	public static final int LK_QRCODE_VERSION_25 = 25;
	public static final int LK_QRCODE_VERSION_26 = 26;
	public static final int LK_QRCODE_VERSION_27 = 27;
	public static final int LK_QRCODE_VERSION_28 = 28;
	public static final int LK_QRCODE_VERSION_29 = 29;
	public static final int LK_QRCODE_VERSION_30 = 30;
	public static final int LK_QRCODE_VERSION_31 = 31;
	public static final int LK_QRCODE_VERSION_32 = 32;
	public static final int LK_QRCODE_VERSION_33 = 33;
	public static final int LK_QRCODE_VERSION_34 = 34;
	public static final int LK_QRCODE_VERSION_35 = 35;
	public static final int LK_QRCODE_VERSION_36 = 36;
	public static final int LK_QRCODE_VERSION_37 = 37;
	public static final int LK_QRCODE_VERSION_38 = 38;
	public static final int LK_QRCODE_VERSION_39 = 39;
	public static final int LK_QRCODE_VERSION_40 = 40;
	
	/**
	 * Unit codes start with 0 for dots and put inch at 2, the reverse end of the CPCL unit order.
	 */
	public static final int LK_UNIT_DOT				= 0;
	public static final int LK_UNIT_MM 				= 1;
	public static final int LK_UNIT_INCH 			= 2;
	
	public static final int LK_IC_INSERTED		   = 0;
	public static final int LK_IC_UNINSERTED		 = 1;
	
	/**********<ICCARD>***********/
	public static final int   ERR_BASE = 0x1000;         //4096
	public static final int   NO_ERR = 0x0000;
	public static final int   ERR_COMNUM = (ERR_BASE);
	public static final int   ERR_INITPORT = (ERR_BASE+0x001);
	public static final int   ERR_LRC = (ERR_BASE+0X002);
	public static final int   ERR_READER_MUTE = (ERR_BASE+0X003);
	public static final int   ERR_SEQUENCE_NUMBER = (ERR_BASE+0X004);
	public static final int   ERR_RESYNCH = (ERR_BASE+0X005);
	public static final int   ERR_WRITEPORT = (ERR_BASE+0X006);
	public static final int   ERR_READPORT = (ERR_BASE+0X007);
	public static final int   ERR_SERIOUS_ERROR = (ERR_BASE+0X008);
	public static final int   ERR_NACK = (ERR_BASE+0X009);
	public static final int   ERR_PARITY = (ERR_BASE+0X00A);//4106

	public static final int    MAXTRY = 3;
	public static final int   EOT = 0x03;
	public static final int   DEFAULT_PCB_VALUE = 0x00;
	public static final int   DEFAULT_NAD_VALUE = 0x42;
	public static final int   RESYNCH = 0xC0;
	public static final int   DEFAULT_TIMEOUT = 2000;
	public static final int   NOT_FOUND = 0;
	public static final int   FOUND = 1;

	public static final int   GBP_SIZE = 259;
	public static final int   DUMMY_TIMEOUT = 2000;
	
	public static final int   STS_CD_OPEN = 0; //cash drawer open
	public static final int   STS_CD_CLOSE = 1;//cash drawer close
	public static final int   CD_PIN_TWO = 0; //use cash drawer port 2pin
	public static final int   CD_PIN_FIVE = 1;//use cash drawer port 5pin

	//device status
	public static final int   STS_NORMAL = 0;
	public static final int   STS_COVEROPEN = 0x10;                    // top cover open
	public static final int   STS_PAPERNEAREMPTY = 0x04;               // roll paper near end sensor detect paper
	public static final int   STS_PAPEREMPTY = 0x20;                   // roll paper end sensor detect no paper
	
	public static final int   DIRECTION_LEFT_RIGHT = 0;                // left to right
	public static final int   DIRECTION_BOTTOM_TOP = 1;                // bottom to top
	public static final int   DIRECTION_RIGHT_LEFT = 2;                // right to left
	public static final int   DIRECTION_TOP_BOTTOM = 3;                // top to bottom
	
	/**
	 * VISCII and Farsi results share one scheme, from 0 for success to 3 for not supported.
	 */
	public static final int   LK_VISCII_SUCCESS = 0;  // success
	public static final int   LK_VISCII_NOT_SETUP = 1;
	public static final int   LK_VISCII_INVALID = 2;
	public static final int   LK_VISCII_NOT_SUPPORTED = 3;
	
	public static final int   LK_FARSI_SUCCESS	= 0;
	public static final int   LK_FARSI_NOT_SETUP	= 1;
	public static final int   LK_FARSI_INVALID = 2;
	public static final int   LK_FARSI_NOT_SUPPORTED = 3;
	
	/**
	 * LK_CODEPAGE_FINAL equals LK_CODEPAGE_ISO_8859_1, the highest code page number here. The
	 * numbers are not contiguous: nothing is defined from 6 to 15 or from 20 to 39. A value
	 * between 0 and LK_CODEPAGE_FINAL is therefore not, on that basis alone, a named code page.
	 */
	public static final int   LK_CODEPAGE_SUCCESS = 0;
	public static final int   LK_CODEPAGE_INVALID = 1;
	public static final int   LK_CODEPAGE_FINAL   = 58;
	
	public static final int   LK_CODEPAGE_CP437 = 0;
	public static final int   LK_CODEPAGE_KATAKANA = 1;
	public static final int   LK_CODEPAGE_CP850 = 2;
	public static final int   LK_CODEPAGE_CP860	 = 3;
	public static final int   LK_CODEPAGE_CP863  = 4;
	public static final int   LK_CODEPAGE_CP865 = 5;
	public static final int   LK_CODEPAGE_CP1252 = 16;
	public static final int   LK_CODEPAGE_CP866 = 17;
	public static final int   LK_CODEPAGE_CP852	 = 18;
	public static final int   LK_CODEPAGE_CP858 = 19;
	public static final int   LK_CODEPAGE_CP1253 = 40;  //windows-1253
	public static final int   LK_CODEPAGE_CP737 = 41;  //Greek(ASCII)
	public static final int   LK_CODEPAGE_CP857 = 42;  // turkish
	public static final int   LK_CODEPAGE_ISO_8859_9 = 43; // turkish
	public static final int   LK_CODEPAGE_CP864 = 44; 
	public static final int   LK_CODEPAGE_CP862MD = 45; 
	public static final int   LK_CODEPAGE_ISO_8859_2	= 46; 
	public static final int   LK_CODEPAGE_MOZOVIA	 = 47; 
	public static final int   LK_CODEPAGE_CP1250	 = 48; 
	public static final int   LK_CODEPAGE_CP1254	 = 49; 
	public static final int   LK_CODEPAGE_CP1251  = 50; 
	public static final int   LK_CODEPAGE_TIS14		= 51;  // TIS-620/ISO-885-14:	Thai (ASCII)
	public static final int   LK_CODEPAGE_TIS17		= 52;  // TIS-620/ISO-885-17:  Thai (ASCII)
	public static final int   LK_CODEPAGE_TIS11		= 53;	 // TIS-620/ISO-885-11:  Thai (ASCII)
	public static final int   LK_CODEPAGE_CP1257	= 54;
	public static final int   LK_CODEPAGE_CP1258	= 55;
	public static final int   LK_CODEPAGE_ISO_8859_7= 56;
	public static final int   LK_CODEPAGE_CP1256 = 57;
	public static final int   LK_CODEPAGE_ISO_8859_1 = 58;
	

	public static final int EMV_SIZE = 2062;
	
	/**
	 * STX and ETX are typed byte, so they go into a byte array without a cast.
	 */
	public static final byte STX = 0x02;	                             // STX code 
	public static final byte ETX = 0x03;	                             // ETX code 
	
	// Printer Model Series
	public static final int LK_TXX_MODEL = 0;
	public static final int LK_BXX_MODEL = 1;
	public static final int LK_PXX_MODEL = 2;

	/**
	 * Both font errors are negative, which keeps them apart from zero and every positive number.
	 */
	public static final int LK_FONT_OUT_OF_LENGTH = -1;
	public static final int LK_FONT_DRAW_ERROR = -2;

	/**
	 * These widths are not a fixed multiple of the inches in their names. LK_PAPER_3INCH is 576
	 * but LK_PAPER_POS_3INCH is 512, so a width has to be chosen by constant rather than computed
	 * from inches.
	 */
	public static final int LK_PAPER_2INCH		=	384;
	public static final int LK_PAPER_3INCH		=	576;
	public static final int LK_PAPER_4INCH		=	832;
	public static final int LK_PAPER_POS_3INCH=	512;
}
