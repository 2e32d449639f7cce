package com.syronex.kernel.stksmartservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.ST_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_VOLUME_FIRST;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_RGYINDICATOR;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_REGISTER_RGY_AP;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_REPLENISH_CONDITION_VALUE;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_UPDATE_RGYINDICATOR;
import com.syronex.kernel.serviceapi.ST_VOLUME_FIRST;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_COMPARE_VERSION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_TEK_PARA;

/**
 * Keeps one pending request per kind plus cached replies, and passes requests to Request with a
 * type number per kind: 6 condition query, 7 ranking query, 9 ranking clear, 10 replenish, 19
 * volume, 21 juridical person.
 */
public class StkSmartDataClient extends BaseDataClient {
	ST_STKSMART_AH_ENC_COMPARE_VERSION compareVersion=null;
	ST_STKSMART_AH_ENC_SYNC_TEK_PARA tekPara=null;
	ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA dataComputePara=null;

	ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION queryByCondition=null; 		//条件选股请求
	ST_STKSMART_AH_QUERY_RGYINDICATOR rgyIndicatorQuery=null;			//排行指标请求
	ST_STKSMART_AH_UPDATE_RGYINDICATOR rgyIndicatorUpdate=null;			//排行指标更新
	ST_STKSMARTDATACLIENT_JURIDICAL_PERSON juridicalPerson=null;
	ST_JURIDICAL_PERSON[] juridicalPersons=null;
	ST_JURIDICAL_PERSON[] juridicalPersonBuffer=null;

	ST_STKSMART_AH_REPLENISH_CONDITION_VALUE[] replenishConditionValues=null; //补充条件数据
	
    ST_STKSMARTDATACLIENT_VOLUME_FIRST clientVolumeFirst=null;
    ST_STKSMARTDATACLIENT_VOLUME_FIRST clientVolumeFirst2=null;
    ST_STKSMARTDATACLIENT_VOLUME_FIRST clientVolumeFirst3=null;

    ST_VOLUME_FIRST volumeFirst=null;							        //存数据用
    ST_VOLUME_FIRST volumeFirst2=null;   
    ST_VOLUME_FIRST volumeFirst3=null;
    
	boolean compareDone=false;
	boolean computeSynced =false;
	boolean computeDone=false;
	boolean computeReady=false;
	
	/**
	 * -1 means no ranking query has been sent yet.
	 */
	int rgyReplyId=-1;
	

	private void queryByCondition(Object source)
	{
		ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION pQueryByCondition= (ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION) source;
		KernelLog.w("StkSmartDataClient","queryByCondition ReqID = "+pQueryByCondition.byReqID+" nConditionNo = "+pQueryByCondition.nConditionNo);
		//先关闭原来的
		if(queryByCondition!=null && queryByCondition.bIsReply)
		{
			// A stored request that already holds a reply goes back only to the caller with the
			// same byReqID. Any other caller drops it and builds a new query below.
			if(pQueryByCondition.byReqID==queryByCondition.byReqID) //返回
			{
				pQueryByCondition.nCountOfIDList=queryByCondition.nCountOfIDList;
				for(int i=0;i<queryByCondition.nCountOfIDList;i++)
				{
					pQueryByCondition.IDList[i].nServiceID=queryByCondition.IDList[i].nServiceID;
					pQueryByCondition.IDList[i].nInternalID=queryByCondition.IDList[i].nInternalID;
				}
				pQueryByCondition.bIsReply=true;
				// The stored request is cleared, so each reply is handed out once. A later call
				// with the same byReqID sends a fresh request.
				queryByCondition=null;
				KernelLog.w("StkSmartDataClient","ReadData nCountOfIDList"+pQueryByCondition.nCountOfIDList+" bIsReply = "+pQueryByCondition.bIsReply);
				return;
			}
			queryByCondition=null;
		}

		// With no favourite-stock flag and no categories there is nothing to select, so nothing is
		// stored or sent.
		if(pQueryByCondition.bFaveStockFlag==false && pQueryByCondition.nCategoryCount==0)
		{
			KernelLog.w("StkSmartDataClient","CategoryCount = 0");
			return;
		}
		if(pQueryByCondition.nConditionNo<0)
		{
			KernelLog.w("StkSmartDataClient","return ConditionNo = "+pQueryByCondition.nConditionNo);
			return;
		}
			
		if(queryByCondition!=null)
		{
			queryByCondition=null;
		}
		queryByCondition=new ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION();
		// This is cleared before the copy, so the stored request also starts with bIsReply false
		// until a reply sets it.
		pQueryByCondition.bIsReply=false;
		queryByCondition.byServiceID=pQueryByCondition.byServiceID;
		queryByCondition.byReqID=pQueryByCondition.byReqID;
		queryByCondition.nConditionNo=pQueryByCondition.nConditionNo;
		queryByCondition.bFaveStockFlag=pQueryByCondition.bFaveStockFlag;
		queryByCondition.nCategoryCount=pQueryByCondition.nCategoryCount;
		if (null != queryByCondition.CateGoryList && null != pQueryByCondition.CateGoryList)
		{
			for (int i = 0; i < pQueryByCondition.nCategoryCount; i++)
			{
				queryByCondition.CateGoryList[i].dwMarketID = pQueryByCondition.CateGoryList[i].dwMarketID;
				queryByCondition.CateGoryList[i].dwCategoryID = pQueryByCondition.CateGoryList[i].dwCategoryID;
			}
		}
		queryByCondition.bIsReply=pQueryByCondition.bIsReply;
		queryByCondition.nCountOfIDList=pQueryByCondition.nCountOfIDList;
		if (null != queryByCondition.IDList && null != pQueryByCondition.IDList)
		{
			for (int i = 0; i < pQueryByCondition.nCountOfIDList; i++)
			{
				queryByCondition.IDList[i].nServiceID = pQueryByCondition.IDList[i].nServiceID;
				queryByCondition.IDList[i].nInternalID = pQueryByCondition.IDList[i].nInternalID;
			}
		}

		// The query is sent only when all three sync flags are set. Otherwise the request stays
		// stored, syncAllData runs instead, and nothing is sent on this call.
		if(compareDone && computeSynced && computeDone) 
    	{
			//执行查询操作
			KernelLog.w("StkSmartDataClient","bIsReply = "+pQueryByCondition.bIsReply);
			Request(6,queryByCondition);
    	}
		else
		{
			KernelLog.w("StkSmartDataClient","queryByCondition call syncAllData");
		    syncAllData();
		    KernelLog.w("StkSmartDataClient","bIsReply = "+pQueryByCondition.bIsReply);
		}
	}
	
	private void queryRgyIndicator(Object source)
	{
		ST_STKSMART_AH_QUERY_RGYINDICATOR pRgyIndicatorQuery= (ST_STKSMART_AH_QUERY_RGYINDICATOR) source;
		if((pRgyIndicatorQuery.bFaveStockFlag==false) && (pRgyIndicatorQuery.nCategoryCount==0))
		{
			return;
		}
		// rgyReplyId also cycles through 0..15. The first call uses 0, and after 15 the next value
		// is 0 again.
		if(rgyReplyId==-1)
		{
			rgyReplyId=0;
		}
		else
		{
		   rgyReplyId=rgyReplyId+1;
		}
	    if(rgyReplyId>15)
	    {
	    	rgyReplyId=0;
	    }
	    pRgyIndicatorQuery.nReqID = (byte)rgyReplyId;
		if(rgyIndicatorQuery!=null)
		{
			rgyIndicatorQuery=null;
		}
		// A new ranking query drops any update cached for the previous one, so
		// fillUpdateRgyIndicator reports zero entries until a new update is stored.
		if(rgyIndicatorUpdate!=null)
		{
			rgyIndicatorUpdate=null;
		}
		rgyIndicatorQuery=new ST_STKSMART_AH_QUERY_RGYINDICATOR();
		rgyIndicatorQuery.byServiceID=pRgyIndicatorQuery.byServiceID;	//服务编号
		rgyIndicatorQuery.nCondition=pRgyIndicatorQuery.nCondition;		//条件选股编号
		rgyIndicatorQuery.nSortFiled=pRgyIndicatorQuery.nSortFiled;		//排序字段
		rgyIndicatorQuery.nUpdateTime=pRgyIndicatorQuery.nUpdateTime;	//更新频率
		rgyIndicatorQuery.bFaveStockFlag=pRgyIndicatorQuery.bFaveStockFlag;	//是否自选股
		rgyIndicatorQuery.nCategoryCount=pRgyIndicatorQuery.nCategoryCount;	//板块数量
		rgyIndicatorQuery.nReqID=pRgyIndicatorQuery.nReqID;
		if (null != rgyIndicatorQuery.CateGoryList && null != pRgyIndicatorQuery.CateGoryList)
		{
			for (int i = 0; i < pRgyIndicatorQuery.nCategoryCount; i++)
			{
				rgyIndicatorQuery.CateGoryList[i].dwMarketID = pRgyIndicatorQuery.CateGoryList[i].dwMarketID;
				rgyIndicatorQuery.CateGoryList[i].dwCategoryID = pRgyIndicatorQuery.CateGoryList[i].dwCategoryID;
			}
		}
		Request(7,rgyIndicatorQuery);
	}
	private void sendVolumeFirst(ST_STKSMARTDATACLIENT_VOLUME_FIRST srcVolumeFirst)
	{
		 if(srcVolumeFirst==null)
			 return;
		 
		 // The function index is remapped on send: 0 sends 2, 1 sends 0, 2 sends 1, and any other
		 // index sends nothing. Each index keeps its own request object and ID counter.
		 if(srcVolumeFirst.byFunIndex==0)
		{
			 if(clientVolumeFirst==null)
					clientVolumeFirst=new ST_STKSMARTDATACLIENT_VOLUME_FIRST();
			 // byReqID cycles through 0..15; for example 15 becomes 16 and wraps to 0.
			 clientVolumeFirst.byReqID = (byte)(clientVolumeFirst.byReqID+1);
			 if(clientVolumeFirst.byReqID>=16)
			 {
				 clientVolumeFirst.byReqID=0;
			 }
			 clientVolumeFirst.byFunIndex=2;
			 clientVolumeFirst.byRatioPoint=srcVolumeFirst.byRatioPoint;
			 Request(19,clientVolumeFirst);
		}else if(srcVolumeFirst.byFunIndex==1)
		{
			if(clientVolumeFirst2==null)
				clientVolumeFirst2=new ST_STKSMARTDATACLIENT_VOLUME_FIRST();
			 clientVolumeFirst2.byReqID = (byte)(clientVolumeFirst2.byReqID+1);
			 if(clientVolumeFirst2.byReqID>=16)
			 {
				 clientVolumeFirst2.byReqID=0;
			 }
			clientVolumeFirst2.byFunIndex=0;
			clientVolumeFirst2.byRatioPoint=srcVolumeFirst.byRatioPoint;
			Request(19,clientVolumeFirst2);
			
		}else if(srcVolumeFirst.byFunIndex==2)
		{
			if(clientVolumeFirst3==null)
				clientVolumeFirst3=new ST_STKSMARTDATACLIENT_VOLUME_FIRST();
			 clientVolumeFirst3.byReqID = (byte)(clientVolumeFirst3.byReqID+1);
			 if(clientVolumeFirst3.byReqID>=16)
			 {
				 clientVolumeFirst3.byReqID=0;
			 }
			clientVolumeFirst3.byFunIndex=1;
			clientVolumeFirst3.byRatioPoint=srcVolumeFirst.byRatioPoint;
			Request(19,clientVolumeFirst3);
		}
	}
	private void replenishConditionValue(Object source)
	{
		ST_STKSMART_AH_REPLENISH_CONDITION_VALUE pConditionValue = (ST_STKSMART_AH_REPLENISH_CONDITION_VALUE)source;
		ST_STKSMART_AH_REPLENISH_CONDITION_VALUE pReplenishValue = findReplenishCondition(pConditionValue);
		// With byIsReplenish 0 nothing is sent. Cached values come back only when internal ID,
		// K-line type, function index and record count all match the cached request; otherwise the
		// caller gets an empty result.
		if (pConditionValue.byIsReplenish == 0) //如果判断是否需要补充,如果不需要,则直接返回
		{
			if(		(pReplenishValue != null)
					&&	(pReplenishValue.nInternalID == pConditionValue.nInternalID)
					&&	(pReplenishValue.byKLineType == pConditionValue.byKLineType)
					&&	(pReplenishValue.byFunctionIndex == pConditionValue.byFunctionIndex)
					&&	(pReplenishValue.nRecords == pConditionValue.nRecords))
			{
				//将缓存的数据填写回去
				pConditionValue.nDataCount = pReplenishValue.nDataCount;
				// This loop runs over the cached list's length, so the caller's DataList must be
				// at least that long.
				for (int i = 0; i < pReplenishValue.DataList.length; i++)
				{
					pConditionValue.DataList[i] = pReplenishValue.DataList[i];
				}
			}
			else 
			{
				pConditionValue.nDataCount = 0;
				for(int i = 0; i < pConditionValue.DataList.length; i++)
				{
					// Integer.MIN_VALUE marks an entry that has no value.
					pConditionValue.DataList[i] = Integer.MIN_VALUE;
				}
			}
			return;
		}
		if (pConditionValue.byIsReplenish != 0)
		{
			pReplenishValue.ClearData();
		}
		//从0位置开始计算
		pConditionValue.nDataCount = 0;
		for(int i = 0; i < pConditionValue.DataList.length; i++)
		{
			pConditionValue.DataList[i] = Integer.MIN_VALUE;
		}

		//将请求缓存起来
		pReplenishValue.byServiceID = pConditionValue.byServiceID;
		pReplenishValue.byIsReplenish = pConditionValue.byIsReplenish;
		pReplenishValue.nInternalID = pConditionValue.nInternalID;
		pReplenishValue.byKLineType = pConditionValue.byKLineType;
		pReplenishValue.byFunctionIndex = pConditionValue.byFunctionIndex;
		pReplenishValue.nRecords = pConditionValue.nRecords;
		pReplenishValue.nDataCount = pConditionValue.nDataCount;
		for (int i = 0; i < pConditionValue.DataList.length; i++)
		{
			pReplenishValue.DataList[i] = pConditionValue.DataList[i];
		}

		// The cache now holds this request's key with a zero count, and later calls with
		// byIsReplenish 0 are compared against it.
		Request(10,pConditionValue);
		KernelLog.w("StkSmartDataClient","replenishConditionValue Request StkID = "+pReplenishValue.nInternalID+" KLineType = "+pReplenishValue.byKLineType+" FunctionIndex = "+pReplenishValue.byFunctionIndex+" DataCount = "+pReplenishValue.nDataCount);
	}

	private void fillUpdateRgyIndicator(Object source)
	{
		ST_STKSMART_AH_UPDATE_RGYINDICATOR pRgyIndicatorUpdate = (ST_STKSMART_AH_UPDATE_RGYINDICATOR)source;
		if(rgyIndicatorUpdate!=null)
		{
			pRgyIndicatorUpdate.byServiceID=rgyIndicatorUpdate.byServiceID;
			pRgyIndicatorUpdate.nReqID=rgyIndicatorUpdate.nReqID;
			pRgyIndicatorUpdate.bSortFlag=rgyIndicatorUpdate.bSortFlag;
			pRgyIndicatorUpdate.nCountOfIDList=rgyIndicatorUpdate.nCountOfIDList;
			if (null != pRgyIndicatorUpdate.IDList && null != rgyIndicatorUpdate.IDList)
			{
				for (int i = 0; i < pRgyIndicatorUpdate.nCountOfIDList; i++)
				{
					pRgyIndicatorUpdate.IDList[i].nServiceID = rgyIndicatorUpdate.IDList[i].nServiceID;
					pRgyIndicatorUpdate.IDList[i].nInternalID = rgyIndicatorUpdate.IDList[i].nInternalID;
					pRgyIndicatorUpdate.IDList[i].nSequenceID = rgyIndicatorUpdate.IDList[i].nSequenceID;
					pRgyIndicatorUpdate.IDList[i].bIsNew = rgyIndicatorUpdate.IDList[i].bIsNew;
					pRgyIndicatorUpdate.IDList[i].u8Signal = rgyIndicatorUpdate.IDList[i].u8Signal;
					pRgyIndicatorUpdate.IDList[i].u32Point = rgyIndicatorUpdate.IDList[i].u32Point;
				}
			}
		}
		else
		{
			// With no cached update the caller gets an empty list.
			pRgyIndicatorUpdate.nCountOfIDList=0;
		}
	}

	/**
	 * Once the query is dropped, resendRgyIndicator has nothing to resend until queryRgyIndicator
	 * builds a new one.
	 */
	private void clearRgyIndicator()
	{
		if(rgyIndicatorQuery!=null)
		{
			rgyIndicatorQuery=null;  //对象设为空，需要重新生成
		}
		Request(9,null);
	}

	private void resendRgyIndicator()
	{
		// A resend happens only while onRegisterRgyAp has set computeReady and a query is stored.
		if(computeReady)
		{
			if(rgyIndicatorQuery!=null)
			{
				Request(7,rgyIndicatorQuery);
			}
		}
	}
	void onRegisterRgyAp(Object source)
	{
		ST_STKSMART_AH_REGISTER_RGY_AP pRegisterRgyAp = (ST_STKSMART_AH_REGISTER_RGY_AP)source;
		// computeReady follows bIsInAP. Leaving drops the stored ranking query and sends the same
		// request 9 as clearRgyIndicator.
		computeReady=pRegisterRgyAp.bIsInAP;
		if(pRegisterRgyAp.bIsInAP==false)
		{
			if(rgyIndicatorQuery!=null)
			{	
				rgyIndicatorQuery=null;
			}

			Request(9,null);
		}
	}
	/**
	 * Picks one of three cache slots: first the one with the same byFunctionIndex, then one whose
	 * byFunctionIndex is 0, then slot 0, which gets overwritten. It never returns null, but
	 * replenishConditionValues must hold three non-null entries.
	 */
	private ST_STKSMART_AH_REPLENISH_CONDITION_VALUE findReplenishCondition(ST_STKSMART_AH_REPLENISH_CONDITION_VALUE pDesReplenishValue)
	{
		ST_STKSMART_AH_REPLENISH_CONDITION_VALUE pReplenishValue = null;
		for (int i = 0; i < 3; i++)
		{
			if(replenishConditionValues[i].byFunctionIndex == pDesReplenishValue.byFunctionIndex)
			{
				pReplenishValue = replenishConditionValues[i];
				break;
			}
		}
		if(pReplenishValue == null)
		{
			//如果没有找到，则找一个没有使用的传回去
			for( int i = 0; i < 3; i++)
			{
				// A byFunctionIndex of 0 marks a slot as unused.
				if (replenishConditionValues[i].byFunctionIndex == 0 )
				{
					pReplenishValue = replenishConditionValues[i];
					break;
				}
			}
		}
		if(pReplenishValue == null)
		{
			pReplenishValue = replenishConditionValues[0];
		}
		return pReplenishValue;
	}
	/**
	 * Stored results are read back by the requested function index: 0 from volumeFirst3, 1 from
	 * volumeFirst, 2 from volumeFirst2. Any other index leaves the request unchanged. The stored
	 * object for the chosen index must be non-null.
	 */
	private void fillVolumeFirst(ST_VOLUME_FIRST reqVolumeFirst){
		if(reqVolumeFirst.byFunIndex==0){
		   reqVolumeFirst.byFunIndex=volumeFirst3.byFunIndex;
		   reqVolumeFirst.byUpdateFlag=volumeFirst3.byUpdateFlag;
		   // The count is copied first, so the loop below uses the stored count and the request's
		   // IDList must hold that many entries.
		   reqVolumeFirst.byCountOfIDList=volumeFirst3.byCountOfIDList;
		   reqVolumeFirst.byDataCode=volumeFirst3.byDataCode;
		   reqVolumeFirst.byDay=volumeFirst3.byDay;
		   reqVolumeFirst.byMonth=volumeFirst3.byMonth;
		   reqVolumeFirst.byReplyID=volumeFirst3.byReplyID;
		   reqVolumeFirst.byYear=volumeFirst3.byYear;  
		   for(int i=0;i<reqVolumeFirst.byCountOfIDList;i++){
			   reqVolumeFirst.IDList[i].byFormatOfLength=volumeFirst3.IDList[i].byFormatOfLength;
			   reqVolumeFirst.IDList[i].byServiceID=volumeFirst3.IDList[i].byServiceID;
			   reqVolumeFirst.IDList[i].lRiseRatio=volumeFirst3.IDList[i].lRiseRatio;
			   reqVolumeFirst.IDList[i].lInterIDLeap=volumeFirst3.IDList[i].lInterIDLeap;
			   reqVolumeFirst.IDList[i].lMonthsOrWeeks=volumeFirst3.IDList[i].lMonthsOrWeeks;
			   reqVolumeFirst.IDList[i].byFormatOfIDLeap=volumeFirst3.IDList[i].byFormatOfIDLeap;
			   reqVolumeFirst.IDList[i].byFormatOfRiseRatio=volumeFirst3.IDList[i].byFormatOfRiseRatio;
		   }
		}
		else if(reqVolumeFirst.byFunIndex==1){
			 reqVolumeFirst.byFunIndex=volumeFirst.byFunIndex;
			 reqVolumeFirst.byUpdateFlag=volumeFirst.byUpdateFlag;
			 reqVolumeFirst.byCountOfIDList=volumeFirst.byCountOfIDList;
			 reqVolumeFirst.byDataCode=volumeFirst.byDataCode;
			 reqVolumeFirst.byDay=volumeFirst.byDay;
			 reqVolumeFirst.byMonth=volumeFirst.byMonth;
			 reqVolumeFirst.byReplyID=volumeFirst.byReplyID;
			 reqVolumeFirst.byYear=volumeFirst.byYear;
			 for(int i=0;i<reqVolumeFirst.byCountOfIDList;i++){
				   reqVolumeFirst.IDList[i].byFormatOfLength=volumeFirst.IDList[i].byFormatOfLength;
				   reqVolumeFirst.IDList[i].byServiceID=volumeFirst.IDList[i].byServiceID;
				   reqVolumeFirst.IDList[i].lRiseRatio=volumeFirst.IDList[i].lRiseRatio;
				   reqVolumeFirst.IDList[i].lInterIDLeap=volumeFirst.IDList[i].lInterIDLeap;
				   reqVolumeFirst.IDList[i].lMonthsOrWeeks=volumeFirst.IDList[i].lMonthsOrWeeks;
				   reqVolumeFirst.IDList[i].byFormatOfIDLeap=volumeFirst.IDList[i].byFormatOfIDLeap;
				   reqVolumeFirst.IDList[i].byFormatOfRiseRatio=volumeFirst.IDList[i].byFormatOfRiseRatio;
			 }
		}else if(reqVolumeFirst.byFunIndex==2){
			 reqVolumeFirst.byFunIndex=volumeFirst2.byFunIndex;
			 reqVolumeFirst.byUpdateFlag=volumeFirst2.byUpdateFlag;
			 reqVolumeFirst.byCountOfIDList=volumeFirst2.byCountOfIDList;
			 reqVolumeFirst.byDataCode=volumeFirst2.byDataCode;
			 reqVolumeFirst.byDay=volumeFirst2.byDay;
			 reqVolumeFirst.byMonth=volumeFirst2.byMonth;
			 reqVolumeFirst.byReplyID=volumeFirst2.byReplyID;
			 reqVolumeFirst.byYear=volumeFirst2.byYear;
			 for(int i=0;i<reqVolumeFirst.byCountOfIDList;i++){
				   reqVolumeFirst.IDList[i].byFormatOfLength=volumeFirst2.IDList[i].byFormatOfLength;
				   reqVolumeFirst.IDList[i].byServiceID=volumeFirst2.IDList[i].byServiceID;
				   reqVolumeFirst.IDList[i].lRiseRatio=volumeFirst2.IDList[i].lRiseRatio;
				   reqVolumeFirst.IDList[i].lInterIDLeap=volumeFirst2.IDList[i].lInterIDLeap;
				   reqVolumeFirst.IDList[i].lMonthsOrWeeks=volumeFirst2.IDList[i].lMonthsOrWeeks;
				   reqVolumeFirst.IDList[i].byFormatOfIDLeap=volumeFirst2.IDList[i].byFormatOfIDLeap;
				   reqVolumeFirst.IDList[i].byFormatOfRiseRatio=volumeFirst2.IDList[i].byFormatOfRiseRatio;
			 }
		}	
	}
	
	private void requestJuridicalPerson(Object source)
	{
		ST_STKSMARTDATACLIENT_JURIDICAL_PERSON pJurdicalPerson = (ST_STKSMARTDATACLIENT_JURIDICAL_PERSON)source;
		// juridicalPerson must already be set; its nReqID cycles through 0..15 like the other
		// request IDs.
		juridicalPerson.nReqID = (byte)(juridicalPerson.nReqID+1);
		if (juridicalPerson.nReqID >= 16)
		{
			juridicalPerson.nReqID = 0;
		}
		juridicalPerson.nFunIndex=pJurdicalPerson.nFunIndex;
		juridicalPerson.u8DayIndex=pJurdicalPerson.u8DayIndex ;	//天数索引
		juridicalPerson.u8RatioPoint=pJurdicalPerson.u8RatioPoint; //倍率系数
		// Date fields and data code are reset to 0 on every request; only the function index, day
		// index and ratio point come from the caller.
		juridicalPerson.nYear=0;
		juridicalPerson.nMonth=0;
		juridicalPerson.nDay=0;
		juridicalPerson.u8DataCode=0;
		Request(21,juridicalPerson);
	}
}
