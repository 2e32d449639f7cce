package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.ifstockservice.IFRTStockUtility;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_PRICE_OHLC;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_UPDATE_BIDASK;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_UPDATE_CLEAR;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_UPDATE_PRICE;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_VOLUME;
import com.syronex.kernel.ifstockservice.STOCK_REF_PRICE;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.STOCK_DEAL_PRICE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_PRICE_VOLUME;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.twstockservicedata.TRS_STRUCT_STOCK_DATA;
import com.syronex.kernel.twstockservicedata.TwnRTStockNumber;

import java.io.File;

public class IFStockServiceDataClient extends BaseDataClient {
	private int serviceId;
	private int bidPriceOffset;
	private int askPriceOffset;
	private boolean clearedFlag;
	private short bidAskState;
	private short tickIndex;
	private boolean bSyncOk;
	private boolean bRefreshPending;
	private String dataDir;
	private CTickSerialbyTime tickSerialByTime;
	public boolean m_bLoadResRawFile;
	private StockBroadcastFilter broadcastFilter;
	private final String serviceName;
	private CTwnRTProcessAPRequestStockData requestProcessor;
	private CStockMarketInfo marketInfo;
	private CStockStepTable stepTable;
	private CStockName stockName;
	private CMarketCategory marketCategory;
	private CSpecialMarketCategory specialMarketCategory;
	private CStockTick stockTick;
	private CStockRTPriceList rtPriceList;
	private CSpecialStockName specialStockName;
	private short[] stockIds;
	private long[] filterMasks;
	private BidAskHistory bidAskHistory;
	private boolean closeType;
	private TwnRTStockNumber stockNumber;
	private TwnRTStockNumber altStockNumber;
	private TwnRTStockNumber auxStockNumber;

	private void updateBidAsk(SKYDEC_FINANCE_UPDATE_BIDASK pData){
		TRS_STRUCT_STOCK_DATA pRTPrice = new TRS_STRUCT_STOCK_DATA();
		TRS_STRUCT_STOCK_DATA pOldRTPrice = new TRS_STRUCT_STOCK_DATA();
		int lInOut;
		int wInternalID;
		wInternalID = pData.InternalID;
		if (wInternalID >= 2000 || wInternalID <= 0) {
			return;
		}
		pOldRTPrice.wInternalID = wInternalID;
		pOldRTPrice.lUpdateFg = 3058L;
		if (rtPriceList.GetRTPrice(pOldRTPrice) == false){
			return;
		}
		pRTPrice.wInternalID = wInternalID;
		pRTPrice.lUpdateFg = 0;
		if (pData.FiveBidAskFlag == 0) {
			if (pData.RelativeID2 < 0
					|| pData.RelativeID2 >= bidAskHistory.priceBuf.length
					|| pData.RelativeID2 >= bidAskHistory.rangeEnds.length) {
				IFRTStockUtility.ErrorLog ("err:processStockUpdateBidAsk, iid=" + wInternalID + ",rid=" + pData.RelativeID2);
				return;
			}
			pRTPrice.lUpdateFg = 2514L;
			if (rtPriceList.GetRTPrice(pRTPrice) == false){
				return;
			}
			if (pData.BidPrice[0] == Integer.MIN_VALUE && pData.BidShare[0] == 0) {
				// no bid update
			} else if (pData.BidPrice[0] == Integer.MIN_VALUE
					&& pData.BidShare[0] != 0) {
				pRTPrice.lBidVol = pData.BidShare[0];
			} else {
				pRTPrice.lBidPrice = bidPriceOffset + pData.BidPrice[0];
				pRTPrice.lBidVol = pData.BidShare[0];
				if (pData.BidPrice[0] != Integer.MIN_VALUE) {
					bidAskHistory.priceBuf[pData.RelativeID2][0] = pRTPrice.lBidPrice;
				}
			}
			if (pData.AskPrice[0] == Integer.MIN_VALUE && pData.AskShare[0] == 0) {
				// no ask update
			} else if (pData.AskPrice[0] == Integer.MIN_VALUE
					&& pData.AskShare[0] != 0) {
				pRTPrice.lAskVol = pData.AskShare[0];
			} else {
				pRTPrice.lAskPrice = pData.AskPrice[0]+askPriceOffset;
				pRTPrice.lAskVol = pData.AskShare[0];
				if (pData.AskPrice[0] != Integer.MIN_VALUE) {
					bidAskHistory.rangeEnds[pData.RelativeID2][0] = pRTPrice.lAskPrice;
				}
			}
			IFRTStockUtility.WriteLog ("debug", "processStockUpdateBidAsk:iid="+pRTPrice.wInternalID+",Ask="+pRTPrice.lAskPrice+",Bid="+pRTPrice.lBidPrice);			
			pRTPrice.InOutStatus = 2;
			pRTPrice.lInVol = 0;
			pRTPrice.lOutVol = 0;
			lInOut = classifyPriceLevel(pRTPrice.lDealPrice, bidAskHistory.priceBuf[pData.RelativeID2][0],
					bidAskHistory.rangeEnds[pData.RelativeID2][0],
					bidAskHistory.priceBuf[pData.RelativeID2][1],
					bidAskHistory.rangeEnds[pData.RelativeID2][1]);
			if (lInOut == 1) {
				pRTPrice.lInVol = pOldRTPrice.lInVol+pOldRTPrice.lDealVol;
			}
			if (lInOut == 0) {
				pRTPrice.lOutVol = pOldRTPrice.lOutVol+pOldRTPrice.lDealVol;
			}
			bidAskHistory.priceBuf[pData.RelativeID2][1] = bidAskHistory.priceBuf[pData.RelativeID2][0];
			bidAskHistory.rangeEnds[pData.RelativeID2][1] = bidAskHistory.rangeEnds[pData.RelativeID2][0];			
			pRTPrice.InOutStatus = lInOut;
			pRTPrice.lUpdateFg = 2930L;
		}		
		rtPriceList.SaveRTPrice(pRTPrice, 0, 1, true);		
		if (clearedFlag == true){
			TWNSTK_TICK tTick = new TWNSTK_TICK();
			tTick.UsedFg = true;
			tTick.Time = bidAskState;			
			tTick.Price = pRTPrice.lDealPrice;
			tTick.Bid = (short)pRTPrice.lBidPrice;
			tTick.Ask = (short)pRTPrice.lAskPrice;			
			CTWNStkTick.AddTickItem(pRTPrice.wInternalID, tickIndex-1, tTick);
			if (stockName.Is24HRCUR(pData.InternalID) == true){
				FINSTK_MIN_TICK pMinTick = new FINSTK_MIN_TICK();
				CTWNStkMinTick.SwitchMinTick(pData.InternalID);
				CTWNStkMinTick.GetDealTick(tTick.Time, pMinTick);
				if (pMinTick.Time == tTick.Time && pMinTick.High < tTick.Ask) 
				{
					pMinTick.High = tTick.Ask;
				}
				CTWNStkMinTick.AddTickItem(pData.InternalID, pMinTick.Time, pMinTick, (byte)0);
				if (pRTPrice.lHighPrice < pRTPrice.lAskPrice)
				{
					pRTPrice.lHighPrice = pRTPrice.lAskPrice;
					pRTPrice.lUpdateFg = 64L;
					rtPriceList.SaveRTPrice(pRTPrice, 0, 1, true);
				}
			}
			Notify ((short)1014, pRTPrice.wInternalID, null);
			clearedFlag = false;
			bidAskState = 0;
		}
		Notify ((short)1015, pRTPrice.wInternalID, null);
	}
	private void updateRefPrice(SKYDEC_FINANCE_UPDATE_PRICE pRTData){
		SKYDEC_FINANCE_UPDATE_CLEAR pData = new SKYDEC_FINANCE_UPDATE_CLEAR();
		if (pRTData == null)
			return;	
		if (pRTData.InternalID >= 2000 || pRTData.InternalID <= 0){
			IFRTStockUtility.ErrorLog ("err:processUpdateRefPrice, iid=" + pRTData.InternalID);
			return;
		}		
		if (pRTData.RefPrice < 0){
			IFRTStockUtility.ErrorLog ("err:processUpdateRefPrice RefPrice<0, iid=" + pRTData.InternalID);
			return;
		}			
		IFRTStockUtility.WriteLog ("debug", "processUpdateRefPrice : iid="+pRTData.InternalID+",Ref="+pRTData.RefPrice+"("+(int) pRTData.NewTradeMonth+","+(int) pRTData.NewTradeDay+")");
		pData.InternalID = pRTData.InternalID;
		pData.NewTradeYear = pRTData.NewTradeYear;
		pData.NewTradeMonth = pRTData.NewTradeMonth;
		pData.NewTradeDay = pRTData.NewTradeDay;
		pData.RefPrice = pRTData.RefPrice;
		processStockClear2(pData, true);
	}
	private void updateVolume(SKYDEC_FINANCE_VOLUME pRTData){
		TRS_STRUCT_STOCK_DATA pStkRT = new TRS_STRUCT_STOCK_DATA();
		pStkRT.wInternalID = pRTData.InternalID;		
		if (pStkRT.wInternalID >= 2000 || pStkRT.wInternalID <= 0){
			return;
		}
		pStkRT.wInternalID = pRTData.InternalID;
		pStkRT.lUpdateFg = 2944L;
		if (rtPriceList.GetRTPrice(pStkRT) == false){
			return;
		}
		if (pRTData.RecordVolume >= 0)
			pStkRT.lDealVol = pRTData.RecordVolume;
		else
			pStkRT.lDealVol = -1;
		if (pRTData.TotalVolume >= 0) {
			pStkRT.lTotVol = pRTData.TotalVolume;
			if (pStkRT.TotalRecord > 0) {
				CTWNStkTick.SetTickVol(pRTData.InternalID,
						pStkRT.TotalRecord - 1,
						pRTData.TotalVolume);
			}
		}
		if (pRTData.InnerVolume >= 0)
			pStkRT.lInVol = pRTData.InnerVolume;
		if (pRTData.OuterVolume >= 0)
			pStkRT.lOutVol = pRTData.OuterVolume;
		pStkRT.lUpdateFg = 896L;
		pStkRT.lUpdateQueryFg = 48L;
		rtPriceList.SaveRTPrice(pStkRT, 0, 1, true);
		IFRTStockUtility.WriteLog ("debug", "processStockVolume : iid="+pStkRT.wInternalID+",Single="+pStkRT.lDealVol+",Total="+pStkRT.lTotVol);
	}
	private	void updatePriceOhlc(SKYDEC_FINANCE_PRICE_OHLC pRTData) {
		TRS_STRUCT_STOCK_DATA pStkRT = new TRS_STRUCT_STOCK_DATA();
		pStkRT.wInternalID = pRTData.InternalID;
		if (pStkRT.wInternalID >= 2000 || pStkRT.wInternalID <= 0) {
			return;
		}
		pStkRT.wInternalID = pRTData.InternalID;
		pStkRT.lUpdateFg = 66L;
		if (rtPriceList.GetRTPrice(pStkRT) == false)
			return;
		if ((pRTData.High != 2147483648L && pRTData.Low != 2147483648L)
				&& (pRTData.Low > pRTData.High)) {
			return;
		}
		if (pRTData.CloseFlag == 1) {
			pStkRT.lOpenPrice = pRTData.Open - (int) pStkRT.lRefPrice;
			pStkRT.lHighPrice = pRTData.High - (int) pStkRT.lRefPrice;
			pStkRT.lLowPrice = pRTData.Low - (int) pStkRT.lRefPrice;
			pStkRT.lDealPrice = pRTData.Close - (int) pStkRT.lRefPrice;
		} else {
			pStkRT.lOpenPrice = pRTData.Open;
			pStkRT.lHighPrice = pRTData.High;
			pStkRT.lLowPrice = pRTData.Low;
			pStkRT.lDealPrice = pRTData.Close;			
		}
		IFRTStockUtility.WriteLog("debug","processPriceOHLC : iid=" + pStkRT.wInternalID + ",lDealPrice="+ pStkRT.lDealPrice);
		if (pRTData.High != 2147483648L && pRTData.Low != 2147483648L) {
			int GE;
			byte StepID;
			if ((pStkRT.lHighPrice < 0 ? -pStkRT.lHighPrice: pStkRT.lHighPrice) >= (pStkRT.lLowPrice < 0 ? -pStkRT.lLowPrice: pStkRT.lLowPrice))
				GE = 1;
			else
				GE = 0;
			if (GE != 0)
				pStkRT.lRisePrice = pStkRT.lHighPrice + 1;
			else if (pStkRT.lLowPrice > 0)
				pStkRT.lRisePrice = pStkRT.lLowPrice + 1;
			else
				pStkRT.lRisePrice = pStkRT.lLowPrice * -1 + 1;
			if (GE != 0) {
				if (pStkRT.lHighPrice > 0)
					pStkRT.lFallPrice = pStkRT.lHighPrice * -1 - 1;
				else
					pStkRT.lFallPrice = pStkRT.lHighPrice - 1;
			} else
				pStkRT.lFallPrice = pStkRT.lLowPrice - 1;			
			stockName.GetStepID(pStkRT.wInternalID, stockNumber);
			StepID = stockNumber.getByte();
			stepTable.GetDotNum(StepID, stockNumber);
			stepTable.GetRealPrice(StepID, pStkRT.lRefPrice + pStkRT.lRisePrice, stockNumber);
			stepTable.GetRealPrice(StepID, pStkRT.lRefPrice + pStkRT.lFallPrice, stockNumber);
		}
		if (pRTData.InOutTradeFlag == 0) {
			pStkRT.InOutStatus = 1;
		} else if (pRTData.InOutTradeFlag == 1) {
			pStkRT.InOutStatus = 0;
		} else if (pRTData.InOutTradeFlag == 2) {
			pStkRT.InOutStatus = 2;
		}
		pStkRT.lUpdateFg = 108L;
		if (pRTData.High != 2147483648L || pRTData.Low != 2147483648L) {
			pStkRT.lUpdateQueryFg = 1L;			
		}
		rtPriceList.SaveRTPrice(pStkRT, 0, 1, false);
	}	
	private void fillPriceVolume(STOCK_PRICE_VOLUME pData){
		TRS_STRUCT_STOCK_DATA pRTPrice;
		int ii, tStkSeq;
		short StepID;
		tStkSeq =   pData.StkSeq;		
		pRTPrice = CTWNStkData.GetStkSavePtr(tStkSeq);
		if (pRTPrice == null)
			return;
		if (pRTPrice.lRefPrice <= 0 || pRTPrice.lRefPrice == -2147483648L)
			return;
		int k = 0;  
		if (closeType == true) {
			pData.Count = 0;
			STOCK_NAME_INFO pStockNameBuffer = new STOCK_NAME_INFO();
			pStockNameBuffer.StockSeq = pData.StkSeq;
			if (!stockName.GetStockName(pStockNameBuffer))
				return;
			if (pStockNameBuffer.StockName.StockAttrib == 1)
				return;
		}
		stockName.GetStepID(pData.StkSeq, stockNumber);
		StepID = stockNumber.getShort();
		stepTable.GetDotNum(StepID, stockNumber);
		ii = stockTick.FindPriceVolumeIndex((short) pData.StkSeq);
		if (stockTick.GetPriceVolumeSeq(ii) != pData.StkSeq)
			return;
		pData.TotCount = (short) stockTick.GetPriceVolumeTotalCount(ii);
		for (int i = pData.nStart; i <= pData.nEnd
				&& i < pData.TotCount; i++) {
			stockTick.GetPriceVolume(ii, i,
					altStockNumber, auxStockNumber);
			if (altStockNumber.getLong() < 9999999999L) {
				pData.lPrice[i] = altStockNumber.getLong();
				pData.lVolume[i] = auxStockNumber.getLong();
				stepTable.GetRealPrice(StepID, pRTPrice.lRefPrice+pData.lPrice[i], stockNumber);
				pData.lPrice[i] = stockNumber.getLong();
				k = k + 1;
			}
		}
		pData.Count = (short) k;
	}
	private boolean fillTradeTime(STOCK_TIME_DATA pData){
		boolean bAM, bPM;
		short marketId;
		int AMStartTime, AMEndTime;
		int PMStartTime, PMEndTime;
		int iTimeDiff = 0;
		if (pData == null)
			return false;
		pData.StkAMStartTime = 0;
		pData.StkAMDealTime = 0;
		pData.StkPMStartTime = 0;
		pData.StkPMDealTime = 0;
		pData.StkTimeDiff = 0;
		if (!stockName.GetMarketID(pData.StkSeq, stockNumber))
			return true;
		marketId = stockNumber.getShort();
		bAM = marketInfo.GetTradeTime(marketId,
				pData.StkSeq, (byte) 0, (byte) 0,
				stockNumber,
				altStockNumber,
				auxStockNumber);
		if (bAM == true) {
			AMStartTime = stockNumber.getInt();
			AMEndTime = altStockNumber.getInt();
			iTimeDiff = auxStockNumber.getInt();
			pData.StkAMStartTime = (short) AMStartTime;
			if (AMEndTime > AMStartTime)
				pData.StkAMDealTime = (short) (AMEndTime
						- AMStartTime + 1);
			else if (AMStartTime != 0 && AMEndTime != 0) {
				// session wraps past midnight
				pData.StkAMDealTime = (short) (1440 - AMStartTime);
				pData.StkAMDealTime = (short) (pData.StkAMDealTime + AMEndTime + 1);
			}
		}
		bPM = marketInfo.GetTradeTime(marketId,
				pData.StkSeq, (byte) 0, (byte) 1,
				stockNumber,
				altStockNumber,
				auxStockNumber);
		if (bPM == true) {
			PMStartTime = stockNumber.getInt();
			PMEndTime = altStockNumber.getInt();
			iTimeDiff = auxStockNumber.getInt();
			pData.StkPMStartTime = (short) PMStartTime;
			if (PMEndTime > PMStartTime) {
				pData.StkPMDealTime = (short) (PMEndTime
						- PMStartTime + 1);
			} else if (PMStartTime != 0 && PMEndTime != 0) {
				pData.StkPMDealTime = (short) (1440 - PMStartTime);
				pData.StkPMDealTime = (short) (pData.StkPMDealTime + PMEndTime + 1);
			}
		}
		if (bAM == true || bPM == true) {
			pData.StkTimeDiff = (short) iTimeDiff;
		}
		return true;
	}
	private void reloadStockList(RELOAD_STOCK_LIST pData){
		if (pData.ServiceID != this.serviceId)
			return;
		if (pData.Count == 0)
			return;
		for ( int i = 0; i < pData.Count; i++) {
			int tStkSeq = pData.IDList[i];
			tickSerialByTime.clearSeq((short) tStkSeq);
			CTWNStkMinTick.ClearByOne(tStkSeq);
			CTWNStkTick.ClearByOne(tStkSeq);
			Notify ((short)1014, tStkSeq, null);	
			TRS_STRUCT_STOCK_DATA pRef = CTWNStkData.GetStkSavePtr(tStkSeq);
			pRef.clear();
			Notify ((short)1013, tStkSeq, null);
		}
		requestStockBroadcast(broadcastFilter,1);	
	}	

	private boolean clearAllStockData () {	
		CTWNStkData.Clear();
		CTWNStkMinTick.Clear();
		CTWNStkTick.Clear();
		stockTick.ClearPriceVolumeData();
		for (int i=0; i< 128; i++) {
			if (stockIds[i]!=0) {
				IFRTStockUtility.WriteLog("data", "Clear Stock Data End, iid:"+(int) stockIds[i]);
				Notify ((short)1013, stockIds[i], null);	
				Notify ((short)1014, stockIds[i], null);
			}
		}	
		tickSerialByTime.clearAll();
		Notify ((short)1023, 0, null);
		bSyncOk = true;	
		return true;
	}		
	private void handleDealPrice(STOCK_DEAL_PRICE obj) {
			byte serviceId = obj.ServiceID;
			boolean bReq = obj.ReqFlag;
			if (bReq == true) {
				requestProcessor.requestReferencePrice(obj.StkSeq);
			}
	}
	private void updateReferencePrices(STOCK_REF_PRICE obj) {
		int ii;
		SKYDEC_FINANCE_UPDATE_CLEAR pData;
		for (ii = 0; ii < obj.count; ii++) {
			pData = new SKYDEC_FINANCE_UPDATE_CLEAR();
			pData.InternalID = obj.InternalID[ii];
			pData.RefPrice = obj.referencePrice[ii];
			pData.NewTradeYear = (short) (obj.year[ii] + 7);
			pData.NewTradeMonth = (byte) obj.month[ii];
			pData.NewTradeDay = (byte) obj.day[ii];	
			processStockClear2(pData, false);
		}
		Notify ((short)1040, 0, null);		
	}		
	private boolean clearStockName(){
		String path;
		IFRTStockUtility.WriteLog ("debug", "ProcessClearStockName()");
		stockName.ClearData();
		stockName.ClearAll();
		stockName.InitialStockName();
		bSyncOk = true;	
		path = dataDir + "tradedateinfo";
		File tmp = new File(path); 
		tmp.delete();
		marketInfo.DelMarketTime();
		marketInfo.DelChangeMarketTime();			
		stockName.DeleteAllStockCategory();
		marketCategory.ClearData();
		specialStockName.ClearData();
		marketInfo.DelTempMarketList();			
		// Delete All RawFile	
		stockName.DelFile();
		specialStockName.DelFile();
		marketCategory.DelFile();
		specialMarketCategory.DelFile();
		marketInfo.DelFile();
		stepTable.DelFile();
		m_bLoadResRawFile = true;	
		stockName.checkload();
		specialStockName.checkload();
		marketCategory.checkload();
		specialMarketCategory.checkload();
		marketInfo.checkload();
		stepTable.checkload();
		bRefreshPending = false;
		if (isPreLoadIncomplete()) {
			IFRTStockUtility.WriteLog ("debug", "fail(res)");	
		} else {
			IFRTStockUtility.WriteLog ("debug", "success(res)");	
		}	
		return true;
	}
	private void saveMarketData() {
		marketInfo.SaveMarketTradeDayToFile();
		marketInfo.SaveStkMarketTradeDayToFile();
		marketInfo.SaveFutMarketTradeDayToFile();
		CTWNStkData.Close();
		CTWNStkMinTick.Close();
		CTWNStkTick.Close();
		saveSerialByTime();
	}
}
