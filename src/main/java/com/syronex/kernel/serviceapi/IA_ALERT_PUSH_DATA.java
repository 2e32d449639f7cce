/*
 * Plain holder with public fields; AlertString starts empty rather than null.
 */
package com.syronex.kernel.serviceapi;

public class IA_ALERT_PUSH_DATA
{
	public byte ServerID;
	public int StkSeqID;
	public String AlertString="";//简单的说明文字
	public byte AlertTriggerCount;//触发次数
}
