/*
 * Request made of four boolean flags. Each flag chooses whether reference prices are fetched for
 * one product group: securities, index, futures or the special TSE group.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_CURRENT_REF_PRICE extends RequestData
{
	 public boolean	StockFlag;						// 索取參考價商品集合－證券
	 public boolean	IndexFlag ;						// 索取參考價商品集合－指數
	 public boolean FutureFlag;						// 索取參考價商品集合－期貨
	 public boolean SpcStkFlag;						// 索取參考價商品集合－非賣(TSE)
}
