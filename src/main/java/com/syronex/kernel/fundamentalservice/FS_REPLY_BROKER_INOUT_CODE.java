/*
 * Plain reply of a short flag and an int code, both starting at zero.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BROKER_INOUT_CODE
{
	public short	wFlag = 0;
	public int		wDataCode = 0;
}
