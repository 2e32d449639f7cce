/*
 * Request carrying one short sub-request value for a server status query.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_SERVER_STATUS extends RequestData 
{
	 public short	SubRequest;				// 次級請求值
	 
}
