/*
 * Request record that adds a start serial and a record count to RequestData, with no methods of
 * its own.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.RequestData;

/**************************************************************************
 * OP_HISTORY_TICK_COUNT
 **************************************************************************/

public class OP_HISTORY_TICK_COUNT extends RequestData
{
	public int	StartSerial;	//MS_REPLY_OPTION_TIME_SERIAL_INFO 回應值
	public int	Records;
}
