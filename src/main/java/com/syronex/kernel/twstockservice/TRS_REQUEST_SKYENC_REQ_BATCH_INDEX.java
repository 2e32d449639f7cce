package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

/**
 * TSE and OTC settings are independent; each market has its own cycle, reference and request flag.
 */
public class TRS_REQUEST_SKYENC_REQ_BATCH_INDEX extends RequestData
{

	 public short 	TSETime;				// TSE 週期
	 public short 	OTCTime;				// OTC 週期
	 public boolean TSERefFlag;				// TSE 是否需要索取參考資料
	 public boolean OTCRefFlag;				// OTC 是否需要索取參考資料
	 public boolean TSEFlag;				// TSE 請求 / 不請求
	 public boolean OTCFlag;				// OTC 請求 / 不請求
}
