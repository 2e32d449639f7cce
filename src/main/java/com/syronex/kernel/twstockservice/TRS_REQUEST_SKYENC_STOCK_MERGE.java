/*
 * Request made of flags that choose the product kinds: securities, futures, options and warrants.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_STOCK_MERGE extends RequestData
{
	 public boolean     StockFlag;				// 證券
	 public boolean     FutureFlag;				// 期貨
	 public boolean     OptionFlag;				// 選擇權
	 public boolean	    WarrantFlag;			// 證券認購售權證
}
