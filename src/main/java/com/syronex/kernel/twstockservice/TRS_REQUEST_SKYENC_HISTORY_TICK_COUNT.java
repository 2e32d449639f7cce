/*
 * Request giving a start serial and a record count. Records is a signed byte, so its range is -128
 * to 127.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_HISTORY_TICK_COUNT extends RequestData
{
	public int			StartSerial;			// 索取開始序號
	public byte		    Records;		 		// 索取筆數
}
