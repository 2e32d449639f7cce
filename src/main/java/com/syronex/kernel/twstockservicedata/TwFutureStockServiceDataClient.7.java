package com.syronex.kernel.twstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.CATEGORY_NEAREST_FUTURE;
import com.syronex.kernel.serviceapi.INDEX_MAP_INFO;
import com.syronex.kernel.serviceapi.INDEX_NEAREST_FUTURE;
import com.syronex.kernel.serviceapi.REQUEST_DATA;
import com.syronex.kernel.serviceapi.STOCK_DEAL_PRICE;
import com.syronex.kernel.serviceapi.STOCK_PRICE_VOLUME;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TICK_SERIAL_TIME;
import com.syronex.kernel.serviceapi.VIX_INDEX_TICK;
import com.syronex.kernel.serviceapi.VIX_TIME;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_TICK_SERIAL_TIME;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_VIX_INDEX_TICK;
import java.util.Arrays;

/**
 * Handles this client's write callbacks by type code and fills request structs. Sequence numbers
 * with a positive getRealFutureMapID value are looked up under that mapped ID.
 */
public class TwFutureStockServiceDataClient extends BaseDataClient
{	
	/**
	 * Written into every nearest-future result and into the broadcast filter.
	 */
	private static final int FUTURE_SERVICE_ID = 6;

	/**
	 * Upper bound on the entries convertDealPrice handles; its saved-sequence array has this size.
	 */
	private static final int MAX_CONTRACT_COUNT = 63;

	public TRS_STRUCT_REQ_DATA m_ReqData = null;

	private TwnRTStockMarketInfo marketInfo;

	private TwnRTStockContractInfo contractInfo;

	private TwnRTStockNameData stockNameData;

	private TwnRTStockTick stockTick;

	private TwnRTStockStepTable stepTable;

	private TwnRTStockRTPriceList rtPriceList;

	private TwnRTProcessAPRequestStockData apRequestData;

	private TwnRTMarketCategory marketCategory;

	private TwnRTStockData stockData;

	private int requestMode;

	private int[] minuteFlags;

	private int currentInternalID;

	private long tradeDate;

	private TwnRTStockNumber numberBuffer;

	private TwnRTStockNumber stockNumberB;

	private TwnRTStockNumber stockNumberC;

	private StockBroadcastFilter broadcastFilter;

	private boolean backupPending;

	
	/**
	 * Fills prices and volumes for StkSeq in 1..32767. It returns without setting Count when there
	 * is no saved data, no reference price, or the price-volume slot holds another sequence.
	 */
	private void fillPriceVolume(STOCK_PRICE_VOLUME priceData)
	{
		TRS_STRUCT_STOCK_DATA tmpData;

		int stkSeq;
		int stkid;
		short step;
		long refPrice;
		int point, count, pvIndex, pvStkSeq, TotalPointCount, Start, End;

		if ((priceData.StkSeq < 32768) && (priceData.StkSeq > 0))
		{			
			stkSeq = priceData.StkSeq;
			stkid = stockNameData.getRealFutureMapID(stkSeq);
			if (stkid > 0)
				stkSeq = stkid;

			tmpData = this.stockData.GetStkSavePtr(stkSeq);			
			if (tmpData == null)
				return;
			
			refPrice = tmpData.lRefPrice;
			if (refPrice == 0x80000000)
				return;
			
			this.stockNameData.GetStepID(stkSeq, numberBuffer);
			step = numberBuffer.getShort();

			pvIndex = this.stockTick.FindPriceVolumeIndex(stkSeq);
			pvStkSeq = this.stockTick.GetPriceVolumeSeq(pvIndex);
			if (pvStkSeq == stkSeq)
			{
				TotalPointCount = this.stockTick
						.GetPriceVolumeTotalCount(pvIndex);
				// Set before the loop, because the loop bound reads it.
				priceData.TotCount = (short) TotalPointCount;

				Start = priceData.nStart;
				End = priceData.nEnd;
				point = 0;
				count = 0;

				// The window is clipped to the table. For example, nStart=3, nEnd=10 and
				// TotCount=6 read entries 3..5 into lPrice[0..2] and give Count=3.
				for (int i = Start; (i <= End) && (i < priceData.TotCount); i++)
				{
					this.stockTick.GetPriceVolume(pvIndex, i, this.stockNumberB,
							this.stockNumberC);

					priceData.lPrice[point] = this.stockNumberB.getInt();
					priceData.lVolume[point] = this.stockNumberC.getInt();

					// Stored prices are offsets from the reference price and are scaled through
					// the contract's step table.
					this.stepTable.GetRealPrice(step, refPrice
							+ priceData.lPrice[point], this.numberBuffer);

					priceData.lPrice[point] = this.numberBuffer.getInt();
					
					count++;
					point++;
				}

				priceData.Count = (short) count;
				return;
			}
			else
			{
				return;
			}
		}
	}

	
	/**
	 * Trade time fields are zeroed first, so a failed lookup leaves zeros. Contract trade times
	 * are tried first; market times are the fallback.
	 */
	private void fillTimeData(STOCK_TIME_DATA timeData)
	{
		boolean pmFlag = false;
		boolean isFound = false;
		int stkSeq = 0;
		int tmpStkSeq = 0;

		short AMStartTime =0;
		short AMDealEndTime=0;
		short PMStartTime=0;
		short PMDealEndTime=0;
		short contractID=0;

		int marketID = 0;
		short contractSeq = 0;

		if ((timeData.StkSeq < 32768) && (timeData.StkSeq > 0))
		{
			stkSeq = timeData.StkSeq;
			tmpStkSeq = this.stockNameData.getRealFutureMapID(stkSeq);
			if (tmpStkSeq > 0)
				stkSeq = tmpStkSeq;

			marketID = 0;
			timeData.StkAMStartTime = 0;
			timeData.StkAMDealTime = 0;
			timeData.StkPMStartTime = 0;
			timeData.StkPMDealTime = 0;
			timeData.StkTimeDiff = 0;
			isFound = false;
			if (this.stockNameData.GetContractID(stkSeq, numberBuffer))
			{
				contractSeq = numberBuffer.getShort();
				// need to look up if this is a night futures contract
				pmFlag = this.stockNameData.GetPMFlag(stkSeq);
				// Night-session times are kept under the contract sequence plus 2000.
				if (pmFlag)
					contractSeq += 2000;

				contractID = contractSeq;

				if (this.contractInfo.GetTradeTime(contractID, contractID, (byte) 0,
						this.stockNumberB, this.stockNumberC))
				{
					AMStartTime = this.stockNumberB.getShort();
					AMDealEndTime = this.stockNumberC.getShort();
					
					timeData.StkAMStartTime = AMStartTime;
					
					// a session that crosses midnight wraps around the 1440 minutes of a day
					if (AMStartTime < AMDealEndTime)
						timeData.StkAMDealTime = (short) (AMDealEndTime
								- AMStartTime + 1);
					else if (AMStartTime > AMDealEndTime)
						timeData.StkAMDealTime = (short) (1440
								+ AMDealEndTime - AMStartTime + 1);
					else
						timeData.StkAMDealTime = 1440;
					
					if (this.contractInfo.GetTradeTime(contractID, contractID, (byte) 1,
							this.stockNumberB, this.stockNumberC))
					{
						PMStartTime = this.stockNumberB.getShort();
						PMDealEndTime = this.stockNumberC.getShort();
						
						timeData.StkPMStartTime = PMStartTime;

						if (PMStartTime < PMDealEndTime)
							timeData.StkPMDealTime = (short) (PMDealEndTime
									- PMStartTime + 1);
						else if (PMStartTime > PMDealEndTime)
							timeData.StkPMDealTime = (short) (1440
									+ PMDealEndTime - PMStartTime + 1);
						else
							timeData.StkPMDealTime = 1440;
							
					}
					isFound = true;
				}
			}
			
			// Market-level times are used only when the contract has no trade time entry.
			if (!isFound)
			{
			    if (this.stockNameData.GetMarketID(stkSeq, this.numberBuffer))
			    {
			        marketID = this.numberBuffer.getByte();
			  
			        this.marketInfo.GetTradeTime((byte) marketID, (byte) marketID, (byte) 0, 
			        		this.stockNumberB, this.stockNumberC);
			        AMStartTime = this.stockNumberB.getShort();
			        AMDealEndTime = this.stockNumberC.getShort();
			        
			        timeData.StkAMStartTime = AMStartTime;
			        timeData.StkAMDealTime = (short) (AMDealEndTime - AMStartTime + 1);
			        
			        this.marketInfo.GetTradeTime((byte) marketID, (byte) marketID,
			        		(byte) 1, this.stockNumberB, this.stockNumberC);
			        PMStartTime = this.stockNumberB.getShort();
			        PMDealEndTime = this.stockNumberC.getShort();
			        
			        // PMEndTime==0,PMStartTime==0表示沒有盤後
			        if ((PMDealEndTime != 0) || (PMStartTime != 0))
			        {
			        	timeData.StkPMStartTime = PMStartTime;
			        	timeData.StkPMDealTime = (short) (PMDealEndTime - PMStartTime + 1);
			        }
			    }
			}
		}
	}

    
	/**
	 * StkSeq entries are swapped for their mapped IDs for the lookup and restored at the end, so
	 * the caller gets its own numbers back. Only the first min(Count, MAX_CONTRACT_COUNT) entries
	 * are handled.
	 */
	private void convertDealPrice(STOCK_DEAL_PRICE dealPrice)
	{
		int[] OrgStkSeq = new int[MAX_CONTRACT_COUNT];
		int tmpStkSeq = 0;
		int i = 0;
		long refPrice;
		byte step;

		for (i = 0; (i < dealPrice.Count) && (i < MAX_CONTRACT_COUNT); i++)
		{
			OrgStkSeq[i] = dealPrice.StkSeq[i];
			
			tmpStkSeq = this.stockNameData.getRealFutureMapID(dealPrice.StkSeq[i]);
			if (tmpStkSeq > 0)
				dealPrice.StkSeq[i] = tmpStkSeq;
		}

		rtPriceList.ReadStockDealPrice(dealPrice);
		
		for (i = 0; (i < dealPrice.Count) && (i < MAX_CONTRACT_COUNT); i++)
		{
			// A reference price of 0x80000000 is passed on to DealPrice unchanged, and that entry
			// gets no step conversion.
			if (dealPrice.RefPrice[i] == 0x80000000)
			{
				dealPrice.DealPrice[i] = 0x80000000;
			}
			else
			{				
			    this.stockNameData.GetStepID(dealPrice.StkSeq[i], this.numberBuffer);
			    step = this.numberBuffer.getByte();

				// Without a deal price, DealPrice takes the converted reference price itself.
				if (dealPrice.DealPrice[i] == 0x80000000)
				{
					this.stepTable.GetRealPrice(step, dealPrice.RefPrice[i], this.numberBuffer);
				}
				else
				{
					this.stepTable.GetRealPrice(step, dealPrice.RefPrice[i]
							+ dealPrice.DealPrice[i], this.numberBuffer);
				}

				refPrice = this.numberBuffer.getLong();
				dealPrice.DealPrice[i] = refPrice;

				// The reference price is converted only after the deal price, because the deal
				// price sum above needs RefPrice still in its stored form.
				this.stepTable.GetRealPrice(step, dealPrice.RefPrice[i],
						this.numberBuffer);
				
				refPrice = this.numberBuffer.getLong();
				dealPrice.RefPrice[i] = refPrice;
			}
		}

		if (dealPrice.ReqFlag)
		{
			// The request is made while StkSeq still holds the mapped IDs. The original numbers
			// are restored only afterwards.
			this.apRequestData.requestDealPrice(dealPrice);
		}

		// restore the caller's sequence numbers
		for (i = 0; (i < dealPrice.Count) && (i < MAX_CONTRACT_COUNT); i++)
		{
			dealPrice.StkSeq[i] = OrgStkSeq[i];
		}
	}

	
	private void resolveIndexNearestFuture(INDEX_NEAREST_FUTURE dataInfo)
	{
		// An empty FutureID selects the index lookup; otherwise the option's future ID is used.
		if (dataInfo.FutureID[0] == 0)
		{
			dataInfo.StkSeq = this.stockNameData.GetIndexNearestFuture(
					dataInfo.ServiceID, dataInfo.IndexSeq, this.tradeDate,
					dataInfo.PMFlag);
		} else {
			dataInfo.StkSeq = this.stockNameData.GetOptionNearestFuture(
					dataInfo.FutureID, this.tradeDate, dataInfo.PMFlag);
		}

		// ServiceID is overwritten only after the lookup, because the index branch reads the
		// incoming value.
		dataInfo.ServiceID = FUTURE_SERVICE_ID;
	}

	
	private void resolveCategoryNearestFuture(CATEGORY_NEAREST_FUTURE dataInfo)
	{
		dataInfo.ServiceID = FUTURE_SERVICE_ID;
		dataInfo.StkSeq = this.stockNameData.GetCategoryIDNearestFuture(dataInfo,
				this.tradeDate);
	}

	
	/**
	 * StkSeq outside 1..32767 leaves IndexSeq unchanged. An unknown stock gives 5.
	 */
	private void mapIndexInfo(INDEX_MAP_INFO dataInfo)
	{
		char[] CategoryID = new char[16];
		int marketID = 0;
		int stockIndex = 0;

		if ((dataInfo.StkSeq < 32768) && (dataInfo.StkSeq > 0))
		{
			if (this.stockNameData.GetStock(dataInfo.StkSeq))
			{
				Arrays.fill(CategoryID, (char) 0);

				this.stockNameData.GetIndexSeqInfoByStkSeq(dataInfo,
						this.stockNumberB, this.stockNumberC);

				marketID = this.stockNumberB.getInt();
				stockIndex = this.stockNumberC.getInt();

				this.marketCategory.GetStockClass(stockIndex, marketID, CategoryID);
				
				// With no category, or a search that finds nothing, stockIndex 1 gives 26 and
				// every other value gives 5.
				if (CategoryID[0] == 0)
				{
					if (stockIndex == 0)
						dataInfo.IndexSeq = 5;
					else if (stockIndex == 1)
						dataInfo.IndexSeq = 26;
					else
						dataInfo.IndexSeq = 5;
				}
				else
				{
				    dataInfo.IndexSeq = this.stockNameData.SearchAllIndex(
				    		stockIndex, CategoryID);
				    if (dataInfo.IndexSeq == 0)
				    {
						if (stockIndex == 0)
							dataInfo.IndexSeq = 5;
						else if (stockIndex == 1)
							dataInfo.IndexSeq = 26;
						else
							dataInfo.IndexSeq = 5;
				    }
				}
			}
			else
			{
				dataInfo.IndexSeq = 5;
			}
		}
	}

	
	/**
	 * Compacts the positive IDs of the 128 request slots into dataInfo and brings InternalNum in
	 * line with the count.
	 */
	private void fillRequestData(REQUEST_DATA dataInfo)
	{
		int count = 0;
		int i = 0;

		count = 0;
		for (i = 0; i < 128; i++)
		{
			if (m_ReqData.InternalID[i] > 0)
			{
				dataInfo.InternalID[count] = m_ReqData.InternalID[i];
				count++;
			}
		}

		dataInfo.Count = count;
		if (m_ReqData.InternalNum != count)
			m_ReqData.InternalNum = count;
	}

	
	private void fillVixTime(VIX_TIME dataInfo)
	{
		this.rtPriceList.GetVixTime(dataInfo);
	}

	
	/**
	 * Mode 1 requests ticks from the current index time and mode 2 cancels the request. Mode 3
	 * clears the cached ticks, notifies, and requests again. Any mode then copies the cached ticks
	 * into tickData.
	 */
	private void loadVixIndexTick(VIX_INDEX_TICK tickData)
	{
		if (tickData.Mode == 1)
		{
			int nTime = this.rtPriceList.GetVixIndexTime();

			// 設為有index資料，所以去要ＴＩＣＫ
			TRS_REQUEST_SKYENC_VIX_INDEX_TICK dataLink = new TRS_REQUEST_SKYENC_VIX_INDEX_TICK();
			dataLink.ReqFlag = true;
			dataLink.Time = nTime;
			Request(404, dataLink);
		}
		else if (tickData.Mode == 2)
		{
			// 設為無index資料，所以不要TICK
			TRS_REQUEST_SKYENC_VIX_INDEX_TICK dataLink = new TRS_REQUEST_SKYENC_VIX_INDEX_TICK();
			dataLink.ReqFlag = false;
			dataLink.Time = 0;
			Request(404, dataLink);
		}
		else if (tickData.Mode == 3)
		{
			this.rtPriceList.ClearVixIndexTick();

			this.Notify((short) 1075, 0, null);

			int nTime = this.rtPriceList.GetVixIndexTime();

			TRS_REQUEST_SKYENC_VIX_INDEX_TICK dataLink = new TRS_REQUEST_SKYENC_VIX_INDEX_TICK();
			dataLink.ReqFlag = true;
			dataLink.Time = nTime;
			Request(404, dataLink);
		}

		this.rtPriceList.GetVixIndexTick(tickData);
	}

	
	/**
	 * minuteFlags caches serials by Time for one contract, with -1 meaning not yet known.
	 * Out-of-range StockSeq or Time returns without touching dataInfo.
	 */
	private void fillTickSerialTime(TICK_SERIAL_TIME dataInfo)
	{
		if ((dataInfo.StockSeq >= 32768) || (dataInfo.StockSeq <= 0))
		{
			return;
		}

		if ((dataInfo.Time < 0) || (dataInfo.Time >= this.minuteFlags.length))
		{
			return;
		}

		int stkSeq = dataInfo.StockSeq;
		int tmpStkSeq = this.stockNameData.getRealFutureMapID(stkSeq);
		if (tmpStkSeq > 0)
			stkSeq = tmpStkSeq;

		// the cached serials belong to one contract; a new contract resets them
		boolean RequestFlag = false;
		// currentInternalID 0 means no contract is cached, so the first call always clears the
		// cache and requests.
		if ((this.currentInternalID != 0)
				&& (this.currentInternalID == stkSeq))
		{
			RequestFlag = false;
		}
		else
		{
			this.currentInternalID = stkSeq;
			Arrays.fill(this.minuteFlags, -1);
			RequestFlag = true;
		}

		if (!RequestFlag)
		{
			// A negative cached value is still copied into Serial before the request is sent.
			dataInfo.Serial = this.minuteFlags[dataInfo.Time];

			if (this.minuteFlags[dataInfo.Time] < 0)
			{
				RequestFlag = true;
			}
		}

		if (RequestFlag)
		{
			TRS_REQUEST_SKYENC_TICK_SERIAL_TIME dataLink = new TRS_REQUEST_SKYENC_TICK_SERIAL_TIME();
			dataLink.InternalID = stkSeq;
			dataLink.Time = dataInfo.Time;
			Request(408, dataLink);
		}
	}

	
	/**
	 * Each type code casts obj to its own struct, so a mismatched object throws
	 * ClassCastException. Unknown codes are ignored.
	 */
	@Override
	public void OnWriteData(int type, long val, Object obj)
	{		
		switch (type)
		{
		// 更新商品中英文名稱
			case 2000:
				updateFutureName((TRS_WRITE_SKYDEC_STOCK_NAME_FUTURE) obj);
				break;
			
			case 2001:
			    updateNameChange((TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE) obj);
			    break;
				
			case 6000:
				handleRealTimeTick((TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK) obj);
				break;

			case 6001:
			    handleMinuteTick( (TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK) obj );
				break;
			
				
			// 指數所收的即時tick
			case 6004:
			    handleVixIndexTick( (TRS_WRITE_SKYDEC_VIX_INDEX_TICK) obj );
			    break;

			case 6008:
			    handleTickSerialTime( (TRS_WRITE_SKYDEC_TICK_SERIAL_TIME) obj );
			    break;
	
			case 5000:
			    updateDealTick( (TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK) obj );
				break;
			
			case 5001:

				applyBidAskUpdate( (TRS_WRITE_SKYDEC_STOCK_UPDATE_BIDASK) obj );
				break;

			case 5002:
			    updatePrice( (TRS_WRITE_SKYDEC_STOCK_UPDATE_PRICE) obj );
				break;
				
			case 6003:
			    updatePriceVolume( (TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE) obj );
				break;

			case 5003:
			    updateFuture( (TRS_WRITE_SKYDEC_STOCK_UPDATE_FUTURE) obj );
				break;

			case 5004:
			    updateTopBottom( (TRS_WRITE_SKYDEC_STOCK_UPDATE_TOP_BOTTOM) obj );
				break;

			case 5005:
			    updateDerivedBidAskPv( (TRS_WRITE_SKYDEC_STOCK_UPDATE_DERIVED_BID_ASK_PV) obj );
				break;
	
			case 4000:
			    updateNecessaryData( (TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA) obj );
				break;
				
			case 1010:
			    this.marketCategory.SetMainContract( (TRS_WRITE_SKYDEC_STOCK_MAIN_CONTRACT_CATEGORY) obj );
			    break;
			    						
			case 4001:
			    updateRefPrice( (TRS_WRITE_SKYDEC_STOCK_REF_PRICE) obj ) ;
				break;
			case 4002:
			    updatePriceOhlc( (TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC) obj );
				break;
			case 4003:
			    updateVolume( (TRS_WRITE_SKYDEC_STOCK_VOLUME) obj );
				break;
			case 7000:
			    handleDealPrice( (TRS_WRITE_SKYDEC_STOCK_DEAL_PRICE) obj );
				break;
			
			case 4004:
			    setBidAsk( (TRS_WRITE_SKYDEC_STOCK_BIDASK) obj );
				break;
			case 4005:
			    setFuture( (TRS_WRITE_SKYDEC_STOCK_FUTURE) obj );
				break;
									
			case 1008:
			    updateVirtualMap( (TRS_WRITE_SKYDEC_STOCK_VIRTUAL_MAP) obj );
				break;
			case 1006:
			    saveStepTable( (TRS_WRITE_SKYDEC_STOCK_STEP) obj );
				break;
				
			// 更新分類
			case 1004:
			    updateCategory( (TRS_WRITE_SKYDEC_STOCK_CATEGORY) obj );
				break;

			case 7001:
			    handleFutureGroupDate( (TRS_WRITE_SKYDEC_FUTURE_GROUP_DATE) obj );
			    break;
			
			case 10002:			    	
		    	handleFutureDataInfo( (TRS_WRITE_SKYDEC_FUTURE_DATA_INFO) obj );		    	
				break;
		
			case 11001:
			{
				int stocks = 0;
				
				// The filter is rebuilt from the request slots. lFilterValue is only ORed here, so
				// bits from earlier calls stay set.
				this.broadcastFilter.nServiceID = FUTURE_SERVICE_ID;
				for (int i = 0; i < 128; i++)
				{
					if (m_ReqData.InternalID[i] > 0)
					{
						this.broadcastFilter.nStkIDList[stocks] = m_ReqData.InternalID[i];
						this.broadcastFilter.lFilterValue |= m_ReqData.Filter[i];
						stocks++;
					}
				}
			
				this.broadcastFilter.sStkCount = (short) stocks;
				if (m_ReqData.InternalNum != stocks)
					m_ReqData.InternalNum = stocks;

				// 請求ＢＲＯＡＤＣＡＳＴ
				applyBroadcastFilter(this.broadcastFilter, true, true);
			}
				break;
				
			
			case 11002:
			{
			    handleStockMessage( (TRS_WRITE_SKYDEC_STOCK_MESSAGE) obj );
			}
			break;
		
			
			case 9000:
			    handleServerStatus( (TRS_WRITE_SKYDEC_SERVER_STATUS) obj );
				break;

			
			case 9002:
			    handleDataError( (TRS_WRITE_SKYDEC_DATA_ERROR) obj );
				break;
			
			case 9003:
			    handleContractPause( (TRS_WRITE_SKYDEC_CONTRACT_PAUSE) obj );
				break;
			
			case 9004:
			    handlePausePriceSteady( (TRS_WRITE_SKYDEC_PAUSE_PRICE_STEADY) obj );
				break;
				
			case 10001:
			    handleFutureStatus( (TRS_WRITE_SKYDEC_FUTURE_STATUS) obj );
				break;
			case 1011:
			    handleVixTime( (TRS_WRITE_SKYDEC_STOCK_VIX_TIME) obj );
				break;
			
			case 1009:
			    updateTopBottomRate( (TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE) obj );
				break;
			
			case 1000:
			{
			    updateDateTime( (TRS_WRITE_SKYDEC_STOCK_DATE_TIME) obj );
			
				// 重新請求所有商品資料
				if (this.requestMode == 0) {
					this.broadcastFilter.nServiceID = FUTURE_SERVICE_ID;
					int stocks = 0;
					
					for (int i = 0; i < 128; i++)
					{
						if (m_ReqData.InternalID[i] > 0)
						{
							this.broadcastFilter.nStkIDList[stocks] = m_ReqData.InternalID[i];
							this.broadcastFilter.lFilterValue |= m_ReqData.Filter[i];
							stocks++;
						}
					}
				
					this.broadcastFilter.sStkCount = (short) stocks;
					if (m_ReqData.InternalNum != stocks)
						m_ReqData.InternalNum = stocks;
				
					// 請求ＢＲＯＡＤＣＡＳＴ
					applyBroadcastFilter(this.broadcastFilter, true, true);
				}
			}
				break;
		
			case 1001:
			    updateMarket( (TRS_WRITE_SKYDEC_STOCK_MARKET) obj );
				break;

			case 1002:
			    updateMarketName( (TRS_WRITE_SKYDEC_STOCK_MARKET_NAME) obj );
				break;

			case 1003:
			    updateWorkTime( (TRS_WRITE_SKYDEC_STOCK_WORK_TIME) obj );
				break;
						
			case 1005:
			    updateContractName( (TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME) obj );
				break;
						
			case 1007:
			    updateStatus( (TRS_WRITE_SKYDEC_STOCK_STATUS) obj );
				break;
				
			case 11004:
			    stampDataLog( (TRS_STRUCT_DATA_LOG) obj );
				break;
			case 11005:
			    savePacketData( (TRS_STRUCT_PACKET_DATA) obj );
				break;
				
			default:
				break;
		} // end of switch
	}
	
	
}
