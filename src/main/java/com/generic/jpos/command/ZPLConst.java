/*
 * Single-character option codes and command-prefix strings for building ZPL label commands,
 * covering rotation, media sensing, fonts, barcode commands, QR error correction, DataMatrix
 * quality, flood settings and printer model families. Many char codes repeat across groups, so a
 * char value alone does not say which option it is; only the field used gives it meaning. All
 * fields are compile-time constants, shared by implementing or naming the interface.
 */
package com.generic.jpos.command;

public interface ZPLConst 
{
	/* Rotation */
	public final static char ROTATION_0 						= 'N';
	/**
	 * 'B' for 270 degrees is also FONT_B and LINE_COLOR_B, and 'R' for 90 degrees is also FONT_R
	 * and DIAGONAL_R.
	 */
	public final static char ROTATION_90						= 'R';
	public final static char ROTATION_180						= 'I';
	public final static char ROTATION_270						= 'B';
	
	/* Sensing type */
	public final static char SENSE_CONTINUOUS 					= 'N';
	/**
	 * Continuous sensing shares 'N' with ROTATION_0, and 'Y' and 'W' also stand for FONT_CHI and
	 * FONT_KOR.
	 */
	public final static char SENSE_GAP							= 'Y';
	public final static char SENSE_WEB 							= 'W';
	public final static char SENSE_BLACKMARK	 				= 'M';
	
	/* Font type */
	public final static char FONT_A								= 'A';
	public final static char FONT_B								= 'B';
	public final static char FONT_C								= 'C';
	public final static char FONT_D								= 'D';
	public final static char FONT_E								= 'E';
	public final static char FONT_F								= 'F';
	public final static char FONT_G								= 'G';
	public final static char FONT_H								= 'H';
	public final static char FONT_0								= '0';
	public final static char FONT_1								= '1';
	public final static char FONT_2								= '2';
	public final static char FONT_3								= '3';
	public final static char FONT_4								= '4';
	public final static char FONT_5								= '5';
	public final static char FONT_6								= '6';
	public final static char FONT_7								= '7';
	public final static char FONT_8								= '8';
	public final static char FONT_9								= '9';
	public final static char FONT_P								= 'P';
	public final static char FONT_Q								= 'Q';
	public final static char FONT_R								= 'R';
	public final static char FONT_S								= 'S';
	public final static char FONT_T								= 'T';
	public final static char FONT_U								= 'U';
	public final static char FONT_V								= 'V';	
	/**
	 * These four take 'W' to 'Z' after FONT_V, so the uppercase font letters run A to H and P to
	 * Z, beside digits 0 to 9.
	 */
	public final static char FONT_KOR							= 'W';	
	public final static char FONT_JAP							= 'X';	
	public final static char FONT_CHI							= 'Y';		
	public final static char FONT_BIG5							= 'Z';	
	/**
	 * Lowercase letters are separate fonts from the uppercase ones: 'a' is not FONT_A, since char
	 * comparison is case-sensitive.
	 */
	public final static char FONT_LABEL_KOR						= 'a';	
	public final static char FONT_LABEL_CHI_16					= 'b';	
	public final static char FONT_LABEL_CHI_24					= 'c';	
	
	/* Barcode type */
	public final static String BARCODE_Code11					= "^B1";		//*1
	/**
	 * Each barcode type is a three-character command prefix, '^B' plus one selector char, not a
	 * single char like the options above.
	 */
	public final static String BARCODE_Interleaved_2OF5			= "^B2";		//*1
	public final static String BARCODE_Code39					= "^B3";		//*1
	public final static String BARCODE_Code49					= "^B4";		//*1
	public final static String BARCODE_PlanetCode				= "^B5";
	public final static String BARCODE_PDF417					= "^B7";		//*2
	public final static String BARCODE_EAN8						= "^B8";		//*1
	public final static String BARCODE_UPCE						= "^B9";		//*1
	public final static String BARCODE_Code93					= "^BA";
	public final static String BARCODE_CODABLOCK				= "^BB";		//*2		
	public final static String BARCODE_Code128					= "^BC";		//*1
	public final static String BARCODE_UPSMAXICODE				= "^BD";		//*2			
	public final static String BARCODE_EAN13					= "^BE";		//*1
	public final static String BARCODE_MicroPDF417				= "^BF";			
	public final static String BARCODE_Industrial_2OF5			= "^BI";		//*1
	public final static String BARCODE_Standard_2OF5			= "^BJ";		//*1
	public final static String BARCODE_Codabar					= "^BK";		//*1
	public final static String BARCODE_LOGMARS					= "^BL";		//*1
	public final static String BARCODE_MSI						= "^BM";	
	public final static String BARCODE_Aztec					= "^BO";			
	public final static String BARCODE_Plessey					= "^BP";
	public final static String BARCODE_QRCode					= "^BQ";		//*2		
	public final static String BARCODE_RSS						= "^BR";		
	public final static String BARCODE_UPCEANEXT				= "^BS";		//*2
	public final static String BARCODE_TLC39					= "^BT";
	public final static String BARCODE_UPCA						= "^BU";		//*1
	public final static String BARCODE_DataMatrix				= "^BX";		//*2		
	public final static String BARCODE_POSTNET					= "^BZ";				
	//(*1) : Print option as 'N' or 'Y'
	//(*2) : Print magnification
	
	/* QRCODE ERROR COLLECTION L(0-7%) / M(0-15%) / Q(0-25%) / H(0-30%) */
	public final static char QRCODE_ECL_H 						= 'H';	
	/**
	 * The 'Q' level equals FONT_Q and the 'L' level equals DIAGONAL_L, so the level must go in its
	 * own field.
	 */
	public final static char QRCODE_ECL_Q 						= 'Q';	
	public final static char QRCODE_ECL_M 						= 'M';		
	public final static char QRCODE_ECL_L 						= 'L';	
	
	/* DataMatrix QUALITY ROW_HEIGHTMULTIPLY/10 */
	public final static int DM_QUALITY_0						= 0;
	/**
	 * Quality values are ints, unlike the char options, and run in ascending order: 0, 50, 80,
	 * 100, 140, 200.
	 */
	public final static int DM_QUALITY_50 						= 50;	
	public final static int DM_QUALITY_80 						= 80;		
	public final static int DM_QUALITY_100						= 100;
	public final static int DM_QUALITY_140 						= 140;	
	public final static int DM_QUALITY_200 						= 200;	
	
	/* flood settings */
	public final static char LINE_COLOR_W 						= 'W';
	/**
	 * 'W' and 'B' here share values with SENSE_WEB and ROTATION_270; only the command field they
	 * go into tells them apart.
	 */
	public final static char LINE_COLOR_B 						= 'B';	
	public final static char DIAGONAL_R 						= 'R';	//right
	public final static char DIAGONAL_L 						= 'L';	//left
	
	/* MODE */
	public final static int LK_TXX_MODEL 						= 0;	
	/**
	 * CPCLPrinter.getModel returns 0 for a reply naming neither family, the same value as
	 * LK_TXX_MODEL here.
	 */
	public final static int LK_BXX_MODEL 						= 1;
	public final static int LK_PXX_MODEL 						= 2;
}
