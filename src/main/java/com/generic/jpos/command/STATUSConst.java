/*
 * Printer status-monitor codes from 0x00 to 0x06; as interface fields they are implicitly static
 * constants.
 */
package com.generic.jpos.command;

public interface STATUSConst {
	public final int LK_STS_MONITOR_START	= 0x00;
	public final int LK_STS_MONITOR_STOP	= 0x01;
	public final int LK_STS_NO_ERROR		= 0x02;
	public final int LK_STS_COVER_OPEN		= 0x03;
	public final int LK_STS_PAPER_EMPTY		= 0x04;
	public final int LK_STS_POWER_OFF		= 0x05;
	public final int LK_STATUS_PRINTING_OK	= 0x06;
}
