/*
 * Carries a stock-selection query request. It extends RequestData so the request can be duplicated
 * through Copy. The constructor fills all 7 category slots and all 16384 ID-list slots with fresh
 * objects. Copy then writes field by field into the target's existing slot objects, so the target
 * must also have been built by this constructor. The category and ID arrays are copied over their
 * full length rather than up to nCategoryCount or nCountOfIDList.
 */
package com.syronex.kernel.stksmartservicedata;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_CATEGORY_INFO;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_RESULT;

public class ST_STKSMART_RT_SKYEYE_QUERY extends RequestData {
	public byte byServiceID ; //服务ID
	public byte byReqID ; //请求ID
	public byte nFunIndex ; //0-历史涨幅榜到;1-全选;2-涨跌幅选股;3-穿透选股;4-选股器选股
	public boolean bSelectAll;  //true-全选，false-非全选
	public boolean bFaveStockFlag;   //true-自选股查询
	public byte  nCategoryCount;   //板块个数
	public ST_STKSMART_AH_CATEGORY_INFO[] CateGoryList = new ST_STKSMART_AH_CATEGORY_INFO[7]; //请求板块表
	public boolean bIsReply; //是否回复标志, 1-单个包回复; 0-多个包回复
	public int nCountOfIDList; //股票请求数量
	public ST_STKSMART_AH_QUERY_RESULT[] IDList;

	public ST_STKSMART_RT_SKYEYE_QUERY() {
		for (int i = 0; i < 7; i++)
			CateGoryList[i] = new ST_STKSMART_AH_CATEGORY_INFO();

		IDList = new ST_STKSMART_AH_QUERY_RESULT[16384];
		for (int i = 0; i < 16384; i++)
			IDList[i] = new ST_STKSMART_AH_QUERY_RESULT();
	}

	/**
	 * The cast throws ClassCastException if the target is another RequestData subclass. The copied
	 * fields are the service and request IDs, the favourite flag, the counts, the reply flag, and
	 * the market/category IDs and service/internal IDs of every slot.
	 */
	@Override
	protected void Copy(RequestData kEncode) {
		ST_STKSMART_RT_SKYEYE_QUERY kDecode = (ST_STKSMART_RT_SKYEYE_QUERY)kEncode;
		kDecode.byServiceID = this.byServiceID;
		kDecode.byReqID  = this.byReqID;
		kDecode.bFaveStockFlag = this.bFaveStockFlag;
		kDecode.nCategoryCount = this.nCategoryCount;
		if (CateGoryList != null) {
			for (int i = 0; i < 7; i++) {
				kDecode.CateGoryList[i].dwMarketID = this.CateGoryList[i].dwMarketID;
				kDecode.CateGoryList[i].dwCategoryID  = this.CateGoryList[i].dwCategoryID ;
			}
		}
		kDecode.bIsReply = this.bIsReply;
		kDecode.nCountOfIDList = this.nCountOfIDList;
		if (IDList != null) {
			for (int i = 0; i < 16384; i++) {
				kDecode.IDList[i].nServiceID = this.IDList[i].nServiceID;
				kDecode.IDList[i].nInternalID = this.IDList[i].nInternalID ;
			}
		}
	}

}
