/*
 * Request record for minute-tick history holding a minute size, a record count, a start serial and
 * a time flag; ResetData zeroes all four on construction.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.RequestData;

/**************************************************************************
 * OP_HISTORY_TICK_COUNT2
 **************************************************************************/

public class OP_HISTORY_TICK_COUNT2 extends RequestData
{
	public short		MinuteTick;					// 1~1440
	public int		Records;					// Number of records required
	public int		StartSerial;				// MS_REPLY_OPTION_TIME_SERIAL_INFO Response value
	public int		TimeFlag;	

	public OP_HISTORY_TICK_COUNT2()
	{
		ResetData();
	}

	public void ResetData()
	{
		MinuteTick = 0;
		Records = 0;
		StartSerial = 0;
		TimeFlag = 0;
	}
	
	@Override
	protected void Copy(RequestData o)
	{
		OP_HISTORY_TICK_COUNT2 RequestData_VB;

		RequestData_VB = (OP_HISTORY_TICK_COUNT2) o;

		RequestData_VB.MinuteTick = this.MinuteTick;
		RequestData_VB.TimeFlag = this.TimeFlag;
		RequestData_VB.StartSerial = this.StartSerial;
		RequestData_VB.Records = this.Records;
	}
	
}
