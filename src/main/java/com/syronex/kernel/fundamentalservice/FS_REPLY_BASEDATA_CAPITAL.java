/*
 * Plain reply record holding an int capital value plus three change fields and three rate fields,
 * all stored as signed shorts.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BASEDATA_CAPITAL
{
	public int			wInternalId;
	public int			wDate;
	public int			dwCapital;
	public short		wForeignChange;
	public short		wFundChange;
	public short		wDirectorChange;
	public short		wForeignRate;
	public short		wFundRate;
	public short		wDirectorRate;
	public int			dwDataCode;
}
