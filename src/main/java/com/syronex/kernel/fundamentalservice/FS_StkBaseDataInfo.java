/*
 * Groups five public int fields with no behavior.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_StkBaseDataInfo {

	public int wDataType;
	public int wDataCode;
	public int wDate;//日期
	public int wInternalID;//Internal ID
	public int wCondition;
}
