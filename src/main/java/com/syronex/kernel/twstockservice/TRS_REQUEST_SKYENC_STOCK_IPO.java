/*
 * Request with one flag saying whether IPO products are included.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_STOCK_IPO extends RequestData
{
	 public boolean	IPOFlag;					// 是否含IPO商品
}
