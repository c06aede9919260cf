/*
 * Shared int codes for an IC card and magnetic stripe reader: small states and events from 0 to
 * 14, and separate four-hex-digit result and error codes. Fields in an interface are implicitly
 * static, so classes can implement it or read the codes through the interface name.
 */
package com.generic.jpos.command;

public interface IcrMsrConst {
	public final int LK_ICR_IDLE_STATUS		= 0;
	public final int LK_INITIALIZATION		= 1;
	public final int LK_WAITING_DATA		= 2;
	public final int LK_ICR_INSERTED		= 3;
	public final int LK_ICR_READ_END		= 4;
	public final int LK_MSR_READ_END		= 5;
	public final int LK_ICR_DATA_EVENT		= 6;
	public final int LK_MSR_DATA_EVENT		= 7;
	public final int LK_ICR_CANCEL			= 8;
	public final int LK_NEGATIVE_RESPONSE	= 9;
	public final int LK_POSITIVE_RESPONSE	= 10;
	public final int LK_INVALID_DATA_EVENT	= 11;
	public final int LK_DATA_READ_TIMEOUT	= 12;
	public final int LK_PRINTER_POWER_OFF	= 13;
	public final int LK_ICR_NOT_INSERTED	= 14;
	/**
	 * Result codes start at 0x3030, well above the state codes, so the two sets never overlap;
	 * they fall into groups by high byte 0x30, 0x33 and 0x34.
	 */
	public final int LK_NO_ERROR					= 0x3030;
	public final int LK_COMMAND_ERROR				= 0x3031;
	public final int LK_COMMAND_DATA_ERROR			= 0x3032;
	public final int LK_SYSTEM_MEMORY_ERROR			= 0x3033;
	public final int LK_BLANK_ERROR					= 0x3331;
	public final int LK_PREAMBLE_ERROR				= 0x3332;
	public final int LK_PARITY_ERROR				= 0x3333;
	public final int LK_POSTAMBLE_ERROR				= 0x3334;
	public final int LK_LRC_ERROR					= 0x3335;
	public final int LK_MS_READ_ERROR				= 0x3336;
	/* IC CARD DATA ERROR */
	public final int LK_ICC_DEVICE_ERROR			= 0x3430;
	public final int LK_ICC_PROCESSING_ERROR		= 0x3431;
	public final int LK_NO_ACTIVATION_ERROR			= 0x3432;
	public final int LK_NOT_PRESENT_ERROR			= 0x3434;
	public final int LK_TRACK2_READ_TIMEOUT_ERROR	= 0x3435;
	public final int LK_TRACK2_ENCRYPT_ERROR		= 0x3436;	
}
