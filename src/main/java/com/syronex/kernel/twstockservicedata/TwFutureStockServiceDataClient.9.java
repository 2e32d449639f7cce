package com.syronex.kernel.twstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;

/**
 * Applies incoming stock and futures update messages to the real-time price list through one
 * reused set of scratch records. It is not safe to call from more than one thread at once. In
 * every handler RelativeID must be 0..127, because it indexes the rows of bidAskArrays. InternalID
 * must be 1..32767, or the update is dropped.
 */
public class TwFutureStockServiceDataClient extends BaseDataClient {

    private TwnRTStockNameData stockNameData;
    private TwnRTStockRTPriceList rtPriceList;
    private TwnRTStockStepTable stepTable;
    private TwnRTStockTick stockTick;		// request _PriceVolume reference
    private TwnRTStockData stockData;
    private TwnRTStockAllTick allTick;
    private TwnRTStockMinTick minTick;
	private TwnRTProcessAPRequestStockData apRequestData;

    public TRS_STRUCT_REQ_DATA m_ReqData = null;

    private TRS_STRUCT_STOCK_DATA dataRecord;
    private TRS_STRUCT_STOCK_DATA prevStockData;
    private TRS_STRUCT_STOCK_DATA refreshStockData;

    private ClearHelper bidAskArrays;

    private TRS_STRUCT_STOCK_MIN_TICK minTickData;
    private TRS_STRUCT_STOCK_TICK tickStruct;
    private STOCK_TICK_MIN minTickBuffer;
    private PUSH_TICK_DATA[]  pushTickBuffers;
    private TwnRTStockNumber numberBuffer;
    private TwnRTStockNumber stockNumberB;
    
	private void updateFuture(TRS_WRITE_SKYDEC_STOCK_UPDATE_FUTURE lpStockFuture) {
		if(lpStockFuture.RelativeID< 0 || lpStockFuture.RelativeID >= 128) return;
		dataRecord.clear();

		dataRecord.wInternalID = lpStockFuture.InternalID;

		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;

		dataRecord.lUpdateFg = -1;
		// The stored record is read first because the settlement is rebuilt from its deal and
		// reference offsets. If the read fails, nothing is saved.
		if( ! rtPriceList.GetRTPrice( dataRecord, 1 ) )
		    return;
		dataRecord.lUpdateFg = 16384L;
		if( dataRecord.lDealPrice != 0 ){
			// Example: reference 10000, deal offset 50, settlement offset 20 gives 10070. With no
			// deal offset it is reference plus settlement offset.
			dataRecord.Settlement = 
				lpStockFuture.SettlementPrice + 
					dataRecord.lDealPrice + dataRecord.lRefPrice;
		}else{
			dataRecord.Settlement = 
				lpStockFuture.SettlementPrice + dataRecord.lRefPrice;
		}
		// A settlement of zero is stored as the no-data marker.
		if( dataRecord.Settlement == 0L ){
			dataRecord.Settlement = -2147483648L;
		}
		dataRecord.TermHigh = lpStockFuture.TermHigh;
		dataRecord.TermLow = lpStockFuture.TermLow;
		dataRecord.OpenInterest = lpStockFuture.OpenInterest;

		dataRecord.lUpdateQueryFg = 256L;
		rtPriceList.SaveRTPrice( dataRecord,  0, 1, (byte)1 );

	}


	private void updatePrice(TRS_WRITE_SKYDEC_STOCK_UPDATE_PRICE lpStockUpdatePrice) {
		if(lpStockUpdatePrice.RelativeID< 0 || lpStockUpdatePrice.RelativeID >= 128) return;
		dataRecord.clear();
		dataRecord.wInternalID = lpStockUpdatePrice.InternalID;
	
		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;
	
		dataRecord.lUpdateFg = 3L;
		dataRecord.lRefPrice = lpStockUpdatePrice.RefPrice;
		// A negative reference price drops the update.
		if( lpStockUpdatePrice.RefPrice < 0 ){
			return;
		}
		if( lpStockUpdatePrice.Limit ){
			dataRecord.lUpdateFg |= 4L|8L;
	
			/* 根據昨收計算 risefall */
			if( lpStockUpdatePrice.LimitOperation ){
				dataRecord.lRisePrice = (int)calcLimitOffset( dataRecord.wInternalID, dataRecord.lRefPrice );
				dataRecord.lFallPrice = (int)getBottomRateGap( dataRecord.wInternalID, dataRecord.lRefPrice );
			}else{
				dataRecord.lRisePrice = lpStockUpdatePrice.UpStopPrice;
				dataRecord.lFallPrice = 0 - lpStockUpdatePrice.DownStopPrice;
	
				stockNameData.GetStepID( dataRecord.wInternalID, numberBuffer);
				byte stepCode = numberBuffer.getByte();
				stepTable.GetDotNum( stepCode, numberBuffer );
				byte dotNum = numberBuffer.getByte();
				stepTable.GetRealPrice( stepCode, dataRecord.lRefPrice + dataRecord.lRisePrice, numberBuffer );
				long risePriceReal = numberBuffer.getLong();
				stepTable.GetRealPrice( stepCode, dataRecord.lRefPrice + dataRecord.lFallPrice, numberBuffer );
				long fallPriceReal = numberBuffer.getLong();
				// 漲跌停價不可用時標記為無資料
				if((risePriceReal == 999500L)&&(dotNum == 2)&&(fallPriceReal == 1L)){
					dataRecord.lRisePrice = Integer.MIN_VALUE;
					dataRecord.lFallPrice = Integer.MIN_VALUE;
				}else if((risePriceReal == 0L)&&
						 (fallPriceReal  == 0L)){
					dataRecord.lRisePrice = Integer.MIN_VALUE;
					dataRecord.lFallPrice = Integer.MIN_VALUE;
				}
			}
		}
		dataRecord.Limit = lpStockUpdatePrice.Limit;

		dataRecord.lUpdateQueryFg = 128L;
		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)1 );

	}


	private void updateTopBottom(TRS_WRITE_SKYDEC_STOCK_UPDATE_TOP_BOTTOM lpStockUpdateTopBottom) {
		if(lpStockUpdateTopBottom.RelativeID< 0 || lpStockUpdateTopBottom.RelativeID >= 128) return; 
		dataRecord.clear();
		dataRecord.wInternalID = lpStockUpdateTopBottom.InternalID;
	
		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;

		TRS_STRUCT_STOCK_DATA lpSaveptr = stockData.GetStkSavePtr( dataRecord.wInternalID );
		if( lpSaveptr == null ){
			return;
		}

		// Limit prices are taken only when the stored record has limits on. Otherwise the save
		// carries a cleared update flag. Listeners get event 1013 after the save.
		if( lpSaveptr.Limit ){
			dataRecord.lUpdateFg = 12L;
			dataRecord.lRisePrice = lpStockUpdateTopBottom.UpStopPrice;
			dataRecord.lFallPrice = 0 - lpStockUpdateTopBottom.DownStopPrice;
		}

		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)0 );
		Notify((short)1013, lpStockUpdateTopBottom.InternalID, null);

	}


	private void updateDerivedBidAskPv(TRS_WRITE_SKYDEC_STOCK_UPDATE_DERIVED_BID_ASK_PV lpStockUpdateDerived) {
		if(lpStockUpdateDerived.RelativeID< 0 || lpStockUpdateDerived.RelativeID>= 128) return;		
		dataRecord.clear();
		dataRecord.wInternalID = lpStockUpdateDerived.InternalID;
	
		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;
	
	
		TRS_STRUCT_STOCK_DATA lpSaveptr = stockData.GetStkSavePtr( dataRecord.wInternalID );
		if( lpSaveptr == null ){
			return;
		}
	
		dataRecord.lUpdateFg = 131072L;
		dataRecord.DBidPrice = lpStockUpdateDerived.DBidPrice;
		dataRecord.DAskPrice = lpStockUpdateDerived.DAskPrice;
		dataRecord.DBidVol = lpStockUpdateDerived.DBidShare;
		dataRecord.DAskVol = lpStockUpdateDerived.DAskShare;
	
		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)0 );

	}
	// 即時逐筆交易送回
	private void updateDealTick(TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK lpStockDealTick) {
		// Time must be 0..1499, because it indexes the minute-tick arrays further on.
		if((lpStockDealTick.RelativeID< 0 || lpStockDealTick.RelativeID>= 128)||
		   (lpStockDealTick.InternalID >= 32768)||
		   (lpStockDealTick.InternalID <= 0)||
	       (lpStockDealTick.Time < 0)||
	       (lpStockDealTick.Time >= 1500))
		    return;
	
			
	    int iSaveTickSeq1 = findPushSlot( lpStockDealTick.InternalID );
	    int iFirstIndex = findInternalIndex( lpStockDealTick.InternalID );
	    // 0: push slot matches the first index, 1: otherwise
	    int iSaveTickSeq;
	    if(( iSaveTickSeq1 == iFirstIndex )&&
	       ( iSaveTickSeq1 > -1 )&&
	       ( iFirstIndex > -1 ))
	    	iSaveTickSeq = 0;
	    else
	    	iSaveTickSeq = 1;
	 
	 	
		dataRecord.clear();
	
		dataRecord.wInternalID = lpStockDealTick.InternalID;
		prevStockData.clear();
		prevStockData.wInternalID = dataRecord.wInternalID;
	
		prevStockData.lUpdateFg = 2942L;
		if( ! rtPriceList.GetRTPrice( prevStockData, 1 ) )
		    return;
		// There is no reference price to add offsets to, so the tick cannot be priced and is
		// dropped.
		if(prevStockData.lRefPrice == -2147483648L){
		    return;
		}
	    STOCK_NAME_INFO sNameInfo = new STOCK_NAME_INFO();
	    sNameInfo.StockSeq = dataRecord.wInternalID;
	    stockNameData.GetStockName( sNameInfo );
	
		dataRecord.nTime = lpStockDealTick.Time;
		dataRecord.nSecond = lpStockDealTick.Second; 
		dataRecord.lDealVol = lpStockDealTick.Volume;
		dataRecord.lTotVol = lpStockDealTick.Volume + prevStockData.lTotVol;

		// 前一筆成交價無資料時, 以本筆成交價爲主
		long dealPrice;
		// Prices are kept as offsets that chain from the previous deal. MIN_VALUE (-2147483648)
		// means no data, so when the previous deal is missing the tick's offset is taken as the
		// whole price. Example: previous 120, tick +5 gives 125.
		if( prevStockData.lDealPrice == -2147483648L ){
			dealPrice = lpStockDealTick.Price;
		}else{
			dealPrice = prevStockData.lDealPrice + lpStockDealTick.Price;
		}
		// With limits on, a deal above the rise offset or below the fall offset is thrown away
		// before anything is saved. A no-data price is never checked against the limits.
		if( (prevStockData.Limit)&&
			(dealPrice != -2147483648L)&&
			( (dealPrice> prevStockData.lRisePrice )||
			  (dealPrice< prevStockData.lFallPrice))){
			// 成交價超出漲跌停範圍，捨棄此成交
			return;
		}
		dataRecord.lDealPrice = (int)dealPrice;
		if((dataRecord.lDealVol > 0L)&&(sNameInfo.StockName.StockAttrib != 2)){
			stockNameData.GetDealUnit( dataRecord.wInternalID, numberBuffer );
			int dealUnit = numberBuffer.getInt();
			stockNameData.GetStepID( dataRecord.wInternalID, numberBuffer );
			int stepCode = numberBuffer.getInt();
			stepTable.GetDotNum( stepCode, numberBuffer );
			int dotNum = numberBuffer.getInt();
	
			// The real price is built from the reference price plus the deal offset. Turnover is
			// real price times volume, and also times the deal unit except on market 5.
			stepTable.GetRealPrice( stepCode, prevStockData.lRefPrice + dataRecord.lDealPrice, numberBuffer );
			long tickPriceReal = numberBuffer.getLong();
			long averageDealPrice;
			if( sNameInfo.StockName.StockMarket == 5 ){
				averageDealPrice = tickPriceReal * dataRecord.lDealVol;
			}else{
				averageDealPrice = tickPriceReal * ( dataRecord.lDealVol * dealUnit );
			}
			if( dotNum> 0 ){
				// 修正下列除法的捨去問題
				int divisor = (int)Math.pow( 10.0, dotNum );
				// This rounds half up before removing the decimal digits. Example: dotNum 2 gives
				// divisor 100, so 12345 becomes (12345+50)/100 = 123.
				averageDealPrice = (averageDealPrice + ((divisor*5)/10)) / divisor;
			}
			dataRecord.lTotPrice = averageDealPrice + prevStockData.lTotPrice;
		}
		int dealType = classifyPriceState(
				dealPrice, 
				bidAskArrays.bidPrices[lpStockDealTick.RelativeID][0],
				bidAskArrays.askPrices[lpStockDealTick.RelativeID][0],
				bidAskArrays.bidPrices[lpStockDealTick.RelativeID][1],
				bidAskArrays.askPrices[lpStockDealTick.RelativeID][1]);
	
		// dealType 1 adds to the inner volume and 0 adds to the outer volume. Any other value adds
		// to neither.
		if( dealType == 1 ){
			prevStockData.lInVol += (long)lpStockDealTick.Volume;
		}
		
		if( dealType == 0 ){
			prevStockData.lOutVol += (long)lpStockDealTick.Volume;
		}
		dataRecord.InOutStatus = dealType;
		// Attribute 2 counts a record only when the minute changes. All other attributes count
		// every tick.
		if( sNameInfo.StockName.StockAttrib != 2 ){
			prevStockData.TotalRecord++;
		}else{
			if( prevStockData.nTime != lpStockDealTick.Time ){
				prevStockData.TotalRecord++;
			}
		}
		dataRecord.TotalRecord = prevStockData.TotalRecord;
		dataRecord.lInVol = prevStockData.lInVol;
		dataRecord.lOutVol = prevStockData.lOutVol;
		dataRecord.lUpdateFg = 4000L;
		dataRecord.lUpdateQueryFg = 49L;
		dataRecord.lOddVol = 0;

		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)1 );
	
		if( sNameInfo.StockName.StockAttrib != 2 ){
			// 更新 StockTick  
			long requestField = 0;
			// The filter comes from the first of the 128 request entries with this id. If none
			// matches it stays 0, and the price-volume tick is skipped.
			for (int i = 0; i < 128; i++) {
				if( m_ReqData.InternalID[i] == dataRecord.wInternalID)
				{
					requestField = m_ReqData.Filter[i];
					break;
				}
			}
				
	
			if( ( requestField & 0x1000000L ) != 0L )
			{
				// When the tick cannot be saved, the price-volume data is requested again for this
				// id.
				if( !stockTick.SaveTickPriceVolume( dataRecord.wInternalID, dealPrice, lpStockDealTick.Volume ) ){
					apRequestData.requestPriceVolume( dataRecord.wInternalID );
				}
			}
			tickStruct.clear();
			tickStruct.UsedFg = true;
			tickStruct.Time = (short)lpStockDealTick.Time;
			tickStruct.Second = (short)lpStockDealTick.Second;
			tickStruct.Price = (int)dealPrice;
			tickStruct.Volume = lpStockDealTick.Volume;
			tickStruct.TotVol = dataRecord.lTotVol;

			// Column 0 holds the bid/ask before the deal and column 1 the after-deal copy. A side
			// flagged as deleted is written to the tick as no data.
			if( bidAskArrays.bidDeleted[lpStockDealTick.RelativeID] == 1 ){
				tickStruct.Bid = Integer.MIN_VALUE;
				if( bidAskArrays.askDeleted[lpStockDealTick.RelativeID] == 1 ){
					tickStruct.Ask = Integer.MIN_VALUE;
				}else{
					tickStruct.Ask = (int)bidAskArrays.askPrices[lpStockDealTick.RelativeID][0];
				}
				bidAskArrays.bidPrices[lpStockDealTick.RelativeID][1] = bidAskArrays.bidPrices[lpStockDealTick.RelativeID][0];	/* 成交後買盤 */
				bidAskArrays.askPrices[lpStockDealTick.RelativeID][1] = bidAskArrays.askPrices[lpStockDealTick.RelativeID][0];	/* 成交後賣盤 */
			}else{
				if( bidAskArrays.askDeleted[lpStockDealTick.RelativeID] == 1 ){
					tickStruct.Bid = (int)bidAskArrays.bidPrices[lpStockDealTick.RelativeID][0];
					tickStruct.Ask = Integer.MIN_VALUE;
					bidAskArrays.bidPrices[lpStockDealTick.RelativeID][1] = bidAskArrays.bidPrices[lpStockDealTick.RelativeID][0];	/* 成交後買盤 */
					bidAskArrays.askPrices[lpStockDealTick.RelativeID][1] = bidAskArrays.askPrices[lpStockDealTick.RelativeID][0];	/* 成交後賣盤 */
				}else {
					// Both cached sides are empty, so they are reloaded from the stored record
					// before being used as the pre-deal quote.
					if((bidAskArrays.bidPrices[lpStockDealTick.RelativeID][0] == -2147483648L)&&
							(bidAskArrays.askPrices[lpStockDealTick.RelativeID][0] == -2147483648L)){
						refreshStockData.clear();
						refreshStockData.lUpdateFg = 8208L;
						refreshStockData.wInternalID = dataRecord.wInternalID;
						if( ! rtPriceList.GetRTPrice( refreshStockData, 1 ) )
							return;
						bidAskArrays.bidPrices[lpStockDealTick.RelativeID][0] = refreshStockData.stBidAsk[0].lBid;
						bidAskArrays.askPrices[lpStockDealTick.RelativeID][0] = refreshStockData.stBidAsk[0].lAsk;
					}

					tickStruct.Bid = (int)bidAskArrays.bidPrices[lpStockDealTick.RelativeID][0];	/* 成交前買盤 */
					tickStruct.Ask = (int)bidAskArrays.askPrices[lpStockDealTick.RelativeID][0];	/* 成交前賣盤 */
					bidAskArrays.bidPrices[lpStockDealTick.RelativeID][1] = bidAskArrays.bidPrices[lpStockDealTick.RelativeID][0];	/* 成交後買盤 */
					bidAskArrays.askPrices[lpStockDealTick.RelativeID][1] = bidAskArrays.askPrices[lpStockDealTick.RelativeID][0];	/* 成交後賣盤 */
				}
			}
		
			refreshStockData.clear();
			refreshStockData.lUpdateFg = 8208L;
			refreshStockData.wInternalID = dataRecord.wInternalID;
			if( ! rtPriceList.GetRTPrice( refreshStockData, 1 ) )	
				return;

	
			// For attribute 7 the cached quote and delete flags are taken from the record as it
			// stands after this deal.
			if( sNameInfo.StockName.StockAttrib == 7 ){
			 	if(refreshStockData.BidDelFlag[0]){
					bidAskArrays.bidDeleted[lpStockDealTick.RelativeID] = 1;
				}else{
					bidAskArrays.bidDeleted[lpStockDealTick.RelativeID] = 0;
				}
				bidAskArrays.bidPrices[lpStockDealTick.RelativeID][0] =  refreshStockData.lBidPrice;
				if(refreshStockData.AskDelFlag[0]){
					bidAskArrays.askDeleted[lpStockDealTick.RelativeID] = 1;
				}else{
					bidAskArrays.askDeleted[lpStockDealTick.RelativeID] = 0;
				}
				bidAskArrays.askPrices[lpStockDealTick.RelativeID][0] =  refreshStockData.lAskPrice;
			}
			
			int timeIdx;
			if(iSaveTickSeq != 0) {
				timeIdx = lpStockDealTick.Time;
				// The first record of the minute, or the first deal of a new minute, starts open,
				// high and low at this price. Otherwise they come from the stored minute bar. A
				// bar with no volume yet has its open marked as no data.
				if( prevStockData.nTime == dataRecord.nTime )
				{
					if( prevStockData.TotalRecord == 1 )
					{
		
						bidAskArrays.minOpen[lpStockDealTick.RelativeID] 
						       = bidAskArrays.minHigh[lpStockDealTick.RelativeID]
						       = bidAskArrays.minLow[lpStockDealTick.RelativeID]
						       = dealPrice;
					}
					else
					{
						minTickBuffer.clear();
						minTick.GetDealTick( timeIdx, minTickBuffer );
		
						if( minTickBuffer.lVol[ timeIdx ] > 0L )
						{
							bidAskArrays.minOpen[lpStockDealTick.RelativeID] = minTickBuffer.lOpen[ timeIdx ];
							bidAskArrays.minHigh[lpStockDealTick.RelativeID] = minTickBuffer.lHigh[ timeIdx ];
							bidAskArrays.minLow[lpStockDealTick.RelativeID] = minTickBuffer.lLow[ timeIdx ];
						}
						else
						{
							bidAskArrays.minOpen[lpStockDealTick.RelativeID] = -2147483648L;
							bidAskArrays.minHigh[lpStockDealTick.RelativeID] 
								= bidAskArrays.minLow[lpStockDealTick.RelativeID] 
								      = dealPrice;
						}
		
						if( bidAskArrays.minHigh[lpStockDealTick.RelativeID] < dealPrice )
							bidAskArrays.minHigh[lpStockDealTick.RelativeID] = dealPrice;
		
						if( bidAskArrays.minLow[lpStockDealTick.RelativeID] > dealPrice )
							bidAskArrays.minLow[lpStockDealTick.RelativeID] = dealPrice;
					}
				}
				else
				{
					bidAskArrays.minOpen[lpStockDealTick.RelativeID] 
					       = bidAskArrays.minHigh[lpStockDealTick.RelativeID]
					       = bidAskArrays.minLow[lpStockDealTick.RelativeID]
					       = dealPrice;
				}
	
				minTickData.Open = (int)bidAskArrays.minOpen[lpStockDealTick.RelativeID];
				minTickData.High = (int)bidAskArrays.minHigh[lpStockDealTick.RelativeID];
				minTickData.Low = (int)bidAskArrays.minLow[lpStockDealTick.RelativeID];
				minTickData.Close = (int)dealPrice;
		
				minTickData.Volume = lpStockDealTick.Volume;
				minTickData.Time = (short)lpStockDealTick.Time;
			}
	
			if(	iSaveTickSeq == 0 )
			{
				int iNo = pushTickBuffers[iSaveTickSeq1].Count;
				// AllSerial is zero-based, one less than the record count just raised.
				pushTickBuffers[iSaveTickSeq1].AllSerial[iNo]   = prevStockData.TotalRecord-1;
				pushTickBuffers[iSaveTickSeq1].AllTime[iNo]     = lpStockDealTick.Time;
				pushTickBuffers[iSaveTickSeq1].MinSerial[iNo]   = lpStockDealTick.Time;
				pushTickBuffers[iSaveTickSeq1].MinTimeO[iNo]    = prevStockData.nTime;
				pushTickBuffers[iSaveTickSeq1].MinTimeN[iNo]    = dataRecord.nTime;
				pushTickBuffers[iSaveTickSeq1].Record[iNo]      = prevStockData.TotalRecord;
				pushTickBuffers[iSaveTickSeq1].BidPrice[iNo]    = tickStruct.Bid;
				pushTickBuffers[iSaveTickSeq1].AskPrice[iNo]    = tickStruct.Ask;
				pushTickBuffers[iSaveTickSeq1].Price[iNo]       = (int)dealPrice;
				pushTickBuffers[iSaveTickSeq1].Volume[iNo]      = lpStockDealTick.Volume;
				pushTickBuffers[iSaveTickSeq1].TotVolume[iNo]   = dataRecord.lTotVol;
	
				pushTickBuffers[iSaveTickSeq1].Count++;
				// The buffer holds at most 16 entries. It is flushed on reaching 16, so it never
				// takes a 17th write.
				if( pushTickBuffers[iSaveTickSeq1].Count >= 16 )
				{
					flushSlotBySeq( iSaveTickSeq1, lpStockDealTick.InternalID );
				}
			}
	
		}
	}


	private void updateNecessaryData( TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA lpStockNecessaryData ){
		if(lpStockNecessaryData.RelativeID< 0 || lpStockNecessaryData.RelativeID>= 128) return;
		
		// The record is not cleared here, so only the fields set below are filled in fresh.
		dataRecord.wInternalID = lpStockNecessaryData.InternalID;
	
		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;
	
		dataRecord.TotalRecord = lpStockNecessaryData.TotalRecord;
		dataRecord.nTime = lpStockNecessaryData.Time;
		dataRecord.nSecond = lpStockNecessaryData.Second; 
		dataRecord.lUpdateFg = 2048L;
		dataRecord.lUpdateQueryFg = 0L;
		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)1 );
	}


	private void updateRefPrice(TRS_WRITE_SKYDEC_STOCK_REF_PRICE lpStockRefPrice) {
		if(lpStockRefPrice.RelativeID< 0 || lpStockRefPrice.RelativeID>= 128) return;
		dataRecord.clear();

		dataRecord.wInternalID = lpStockRefPrice.InternalID;
	
		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;
	
		dataRecord.lUpdateFg = 2L;
	
		stockNameData.GetStepID( dataRecord.wInternalID, numberBuffer );
		numberBuffer.getByte();
	
		dataRecord.lRefPrice = lpStockRefPrice.RefPrice;
		if( lpStockRefPrice.Limit ){
			dataRecord.lUpdateFg |= 4L|8L;
	
			/* 根據昨收計算 risefall */
			if( lpStockRefPrice.LimitOperation ){
				dataRecord.lRisePrice = (int)calcLimitOffset( dataRecord.wInternalID, dataRecord.lRefPrice );
				dataRecord.lFallPrice = (int)getBottomRateGap( dataRecord.wInternalID, dataRecord.lRefPrice );
			}else{
				dataRecord.lRisePrice = lpStockRefPrice.UpStopPrice;
				dataRecord.lFallPrice = 0 - lpStockRefPrice.DownStopPrice;
	
				stockNameData.GetStepID( dataRecord.wInternalID, numberBuffer);
				byte stepCode = numberBuffer.getByte();
				stepTable.GetDotNum( stepCode, numberBuffer );
				byte dotNum = numberBuffer.getByte();
				stepTable.GetRealPrice( stepCode, dataRecord.lRefPrice + dataRecord.lRisePrice, numberBuffer );
				long risePriceReal = numberBuffer.getLong();
				stepTable.GetRealPrice( stepCode, dataRecord.lRefPrice + dataRecord.lFallPrice, numberBuffer );
				long fallPriceReal = numberBuffer.getLong();
				// 漲跌停價不可用時標記為無資料並取消漲跌停限制
				if((risePriceReal == 999500L)&&(dotNum == 2)&&(fallPriceReal == 1L)){
					dataRecord.lRisePrice = Integer.MIN_VALUE;
					dataRecord.lFallPrice = Integer.MIN_VALUE;
					lpStockRefPrice.Limit = false;
				}else if((risePriceReal == 0L)&&
						 (fallPriceReal  == 0L)){
					dataRecord.lRisePrice = Integer.MIN_VALUE;
					dataRecord.lFallPrice = Integer.MIN_VALUE;
					lpStockRefPrice.Limit = false;
				}
			}
		}
		dataRecord.Limit = lpStockRefPrice.Limit;
		dataRecord.lUpdateQueryFg = 128L;

		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)0 );
	}

	private void updatePriceOhlc(TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC lpStockPriceOhlc) {
		if(lpStockPriceOhlc.RelativeID< 0 || lpStockPriceOhlc.RelativeID>= 128) return;
		
		dataRecord.clear();
		dataRecord.wInternalID = lpStockPriceOhlc.InternalID;
	
		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;
	
		int relativeID = lpStockPriceOhlc.RelativeID;
	
		// The minute OHLC cache is reset before the stored-record lookup, so it is cleared even
		// when the update is dropped.
		bidAskArrays.minOpen[relativeID] = -2147483648L;
		bidAskArrays.minHigh[relativeID] = -2147483648L;
		bidAskArrays.minLow[relativeID] = -2147483648L;
	
	
		TRS_STRUCT_STOCK_DATA lpSaveptr =
			stockData.GetStkSavePtr( dataRecord.wInternalID );
	
		if( lpSaveptr == null ){
			return;
		}
		if( lpSaveptr.Limit ){
			// Open, high or low outside the limits becomes no data. A close outside the limits
			// drops the whole update.
			if( ( lpStockPriceOhlc.Open != -2147483648L  )&&
				( ( lpStockPriceOhlc.Open > lpSaveptr.lRisePrice ) ||
				  ( lpStockPriceOhlc.Open < lpSaveptr.lFallPrice ) ) ){
				lpStockPriceOhlc.Open = Integer.MIN_VALUE;
			}
			if( ( lpStockPriceOhlc.High != -2147483648L  )&&
				( ( lpStockPriceOhlc.High > lpSaveptr.lRisePrice ) ||
				  ( lpStockPriceOhlc.High < lpSaveptr.lFallPrice ) ) ){
				lpStockPriceOhlc.High =  Integer.MIN_VALUE;
			}
			if( ( lpStockPriceOhlc.Low != -2147483648L  )&&
				( ( lpStockPriceOhlc.Low > lpSaveptr.lRisePrice ) ||
				  ( lpStockPriceOhlc.Low < lpSaveptr.lFallPrice ) ) ){
				lpStockPriceOhlc.Low =  Integer.MIN_VALUE;
			}
			if( ( lpStockPriceOhlc.Close != -2147483648L  )&&
				( ( lpStockPriceOhlc.Close > lpSaveptr.lRisePrice ) ||
				  ( lpStockPriceOhlc.Close < lpSaveptr.lFallPrice ) ) ){
					return;
			}
		}
		// A high below the low is inconsistent, so both are marked no data.
		if( ( lpStockPriceOhlc.High != -2147483648L  ) &&
			( lpStockPriceOhlc.Low != -2147483648L ) &&
			( lpStockPriceOhlc.High < lpStockPriceOhlc.Low ) ) {
			lpStockPriceOhlc.High = Integer.MIN_VALUE;
			lpStockPriceOhlc.Low = Integer.MIN_VALUE;
		}
	
		dataRecord.lOpenPrice = lpStockPriceOhlc.Open;
		dataRecord.lHighPrice = lpStockPriceOhlc.High;
		dataRecord.lLowPrice = lpStockPriceOhlc.Low;
		dataRecord.lDealPrice = lpStockPriceOhlc.Close;
		// Flag 0 and flag 1 swap into status 1 and 0, while 2 stays 2. Any other flag keeps the
		// cleared status.
		if(lpStockPriceOhlc.InOutTradeFlag == 0){
			dataRecord.InOutStatus = 1;
		}else if(lpStockPriceOhlc.InOutTradeFlag == 1){
			dataRecord.InOutStatus = 0;
		}else if(lpStockPriceOhlc.InOutTradeFlag == 2){
			dataRecord.InOutStatus = 2;
		}
		dataRecord.lUpdateFg = 96L;
		dataRecord.lOddVol = 0;
		dataRecord.lUpdateQueryFg = 2L;
	
		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)0 );
	
	}

	
	
	private void updateVolume(TRS_WRITE_SKYDEC_STOCK_VOLUME lpStockVoulme) {
		if(lpStockVoulme.RelativeID< 0 || lpStockVoulme.RelativeID >= 128) return;
		
		dataRecord.clear();

		dataRecord.wInternalID = lpStockVoulme.InternalID;
	
		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;
	

		// Totals are replaced outright from the message rather than added to the stored values.
		dataRecord.lDealVol =  lpStockVoulme.RecordVolume;
		dataRecord.lTotVol =  lpStockVoulme.TotalVolume;
		dataRecord.lInVol = lpStockVoulme.InnerVolume;
		dataRecord.lOutVol = lpStockVoulme.OuterVolume;
		dataRecord.lOddVol = 0;
		dataRecord.lTotPrice = lpStockVoulme.TotalPrice;
		dataRecord.lUpdateFg = 896L;
		dataRecord.lUpdateQueryFg = 48L;
		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)0 );
		
	}
	
}
