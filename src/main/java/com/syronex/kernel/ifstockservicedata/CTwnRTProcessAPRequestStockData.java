/*
 * Builds request structures and passes each one to the client's Request with a code: 0 for the
 * date/time structure, 1 for a quotation, 2 for history ticks and 3 for reference prices. Stock
 * attributes, record counts and stored stock data are read back through the same client to decide
 * what to ask for. One quotation object is kept between calls, so requestUnBroadcast writes into
 * whatever requestBroadcast left there.
 */
package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.ifstockservice.FIN_QUOTATION_INFO;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_DATE_TIME;
import com.syronex.kernel.ifstockservice.SKYENC_FINANCE_QUOTATION;
import com.syronex.kernel.ifstockservice.SKYENC_FIN_HISTORY_TICK;
import com.syronex.kernel.ifstockservice.SKYENC_REFERENCE_PRICE;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_COUNT;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;

import java.io.Serializable;

public class CTwnRTProcessAPRequestStockData implements Serializable{
	private static final long serialVersionUID = 1L;

	public CTwnRTProcessAPRequestStockData(IFStockServiceDataClient client){
		this.client = client;
		quotation = new  SKYENC_FINANCE_QUOTATION();
	}
	
	/**
	 * Sends one or two history-tick requests. With sMode 0x1000000, a stock whose StockAttrib is
	 * not 2 first gets a request with PriceRate 1 and no ranges, while a StockAttrib 2 stock
	 * returns before anything is sent. The second request lists the minute-tick holes the client
	 * reports, or asks for a single range from serial 0.
	 */
	public void requestOldTick(byte ServiceID, short StockSeq,int sMode,int  nTotal){
		SKYENC_FIN_HISTORY_TICK HistoryTick = new SKYENC_FIN_HISTORY_TICK();
		_StockHole oStockHole = new _StockHole();
		STOCK_NAME_INFO oStockNameInfo = new STOCK_NAME_INFO();
		oStockNameInfo.StockSeq = StockSeq;
		client.GetStockNameFunction(oStockNameInfo);
		//得到Defaul Option=1的歷史資料	
		HistoryTick.InternalID = StockSeq;
		HistoryTick.PriceRate = 0;
		if(sMode == 0x1000000){
			 //指數不須要請求歷史備價
	       if(oStockNameInfo.StockName.StockAttrib == 2){
		    	return ;
	       }
	       HistoryTick.TickCount = 0;
	       HistoryTick.MinuteTick = 0;
	       HistoryTick.IndexFlag = 0;
		   HistoryTick.PriceRate = 1;
		   client.Request(2 ,HistoryTick);
		} 
       		
		HistoryTick.MinuteTick = 1;
		HistoryTick.PriceRate = 0;
		if(oStockNameInfo.StockName.StockAttrib == 2){
			HistoryTick.IndexFlag = 1;
			HistoryTick.LastIndex = 1;  
			HistoryTick.IndexVolume = 1;
		}
		
		// The client fills oStockHole with nHole ranges of missing serials, and each range becomes
		// one StartSerial/Records entry.
		client.SearchMinTickHole(StockSeq, oStockHole);
     	if(oStockHole.nHole > 0)
     	{
      		HistoryTick.TickCount = 0;
      		HistoryTick.MinuteTick = 1;//虛轉實
      		int tempdata = 0;
      		for(int ii = 0;ii < oStockHole.nHole;ii++)
      		{
      			HistoryTick.historyTickCount[HistoryTick.TickCount].StartSerial = oStockHole.sRange[ii].Start;
      			// An End of -1 marks an open range. It is sent with Records 0 and ends the list,
      			// so any later holes are not sent.
      			if(oStockHole.sRange[ii].End == -1)
      			{
      				HistoryTick.historyTickCount[HistoryTick.TickCount].Records = 0;
	        		HistoryTick.TickCount++;
      				break;
      			}else
      			{

      				int nRecords = oStockHole.sRange[ii].End - oStockHole.sRange[ii].Start + 1;
      				HistoryTick.historyTickCount[HistoryTick.TickCount].Records = (byte)nRecords;
	        		HistoryTick.TickCount++; 
	        		// tempdata totals the missing records, with StockAttrib 2 stocks weighted by a
	        		// tenth: holes of 50 and 30 records give 80 for a stock, but 5 + 3 = 8 for an
	        		// index.
	        		if(oStockNameInfo.StockName.StockAttrib == 2)
	        			tempdata += nRecords / 10;
	        		else
        				tempdata +=	nRecords ;
	        		// A hole of more than 255 records cannot fit in the one-byte Records field, so
	        		// tempdata is forced to 720 and the single-range request replaces the list.
	        		if(nRecords > 255)
	        			tempdata = 720;

      			}
      		}
      		// Too many missing records: request the whole history instead
      		if(tempdata >= 720)
      		{
      			HistoryTick.TickCount = 1;
      			HistoryTick.historyTickCount[0].StartSerial = 0;
      			HistoryTick.historyTickCount[0].Records = 0;
      			HistoryTick.MinuteTick = 1;//虛轉實
      		}

		}else
		{
	        HistoryTick.TickCount = 1;
	        HistoryTick.historyTickCount[0].StartSerial = 0;
	        HistoryTick.historyTickCount[0].Records = 0;
			HistoryTick.MinuteTick = 1;//虛轉實
      	}
      	client.Request(2 ,HistoryTick);
      	if(oStockHole.sRange != null)
      		oStockHole.sRange = null;
    }
	
	public void requestReferencePrice(int[] seq) {
		SKYENC_REFERENCE_PRICE Reference_Price = new SKYENC_REFERENCE_PRICE();
        Reference_Price.seq = seq;
        client.Request(3, Reference_Price);
    }
	/**
	 * For each of up to 128 stocks, ClientRecords starts at the count the client holds and is
	 * zeroed when an Option bit needs data that was not stored. For example, Option 0x81 with
	 * stored flags 0x01 lacks a reference price, giving ClientRecords 0, PricesOHL 1 and RefFlag
	 * 1. nInternalID, bAdd, byRelativeID and bZSFJC need an entry for each index used.
	 */
	public void requestBroadcast(WP_REQ_BROADCAST_STRUCT newBroadcast,boolean[] bZSFJC,boolean bCloseType){
		//指數的業務編號為1是和股票式指同一個封包
    	if(quotation != null) 
    	 quotation = new SKYENC_FINANCE_QUOTATION();	
	    STOCK_NAME_INFO 	tmpStockNameInfo 	= new STOCK_NAME_INFO();
	    STOCK_DATA_COUNT	tmpStockDataCount	= new STOCK_DATA_COUNT();
	    STOCK_DATA			tmpStockData		= new STOCK_DATA();
	    
	    quotation.Count = 0;
		if(newBroadcast.ClearFlag)
		  quotation.ClearFlag = 1;
		else
		  quotation.ClearFlag = 0;
		 	quotation.RequestID = 1;	 
			quotation.RefPriceFlag = 1;//一呼要求昨收，當沖歸零
			if(bCloseType)
			 quotation.CloseType = 1;
			else
			 quotation.CloseType = 0;
		    if(newBroadcast.iMode == 2)//收盤
		      quotation.RequestID = -1;
		  	for(int i = 0;i < newBroadcast.sCount&&i < 128;i++)
		  	{
		  		if(quotation.quotationInfo[i] == null)
		  			quotation.quotationInfo[i] = new FIN_QUOTATION_INFO();
		  		// The three temporary structures are reused for every stock: each is given the
		  		// current internal ID and passed to the client before its fields are read.
		  		tmpStockNameInfo.StockSeq = newBroadcast.nInternalID[i];
	      		client.GetStockNameFunction(tmpStockNameInfo);
		  		tmpStockDataCount.StkSeq  = newBroadcast.nInternalID[i];
		  		tmpStockDataCount.Mode 	 = 1;		    	
		    	client.processReadStockCount(tmpStockDataCount);
		    	tmpStockData.ServiceID = 5;
				tmpStockData.StkSeq    = newBroadcast.nInternalID[i];
				tmpStockData.InfoFlag  = 0xffff; 
				client.processReadStockData(tmpStockData);
		    	  quotation.quotationInfo[i].ClientRecords = tmpStockDataCount.StkCount;
		  		
		    	if(newBroadcast.bAdd[i]){
				  quotation.quotationInfo[i].BroadcastFlag = 1;
				}else{
				  quotation.quotationInfo[i].BroadcastFlag = 0;
				}
		  		quotation.quotationInfo[i].InternalID = newBroadcast.nInternalID[i];
				quotation.quotationInfo[i].RelativeID = newBroadcast.byRelativeID[i];
				
				quotation.quotationInfo [i].BroadcastRequest = 1;
				quotation.quotationInfo [i].FiveBidAask = 0;		
				//請求報盤呼叫
				if((newBroadcast.Option & 1)!=0){//開高低收
		        		if( (tmpStockData.lUpdateQueryFg & 1) == 0 ){ //檢查先前所存的資訊是否有OHLC
	        			 //若無先前所存的值，ClientRecords 設為 0
		        		quotation.quotationInfo[i].ClientRecords = 0;
				 	   }
			  	}
			  	if((newBroadcast.Option & 0x80)!=0){//昨收
	        			// A reference price counts as missing when stored flag bit 0x80 is clear
	        			// or when the stored Refp equals 0x80000000. Either case zeroes
	        			// ClientRecords.
	        			if(( tmpStockData.lUpdateQueryFg & 0x80) == 0 ) //檢查先前所存的資訊是否有昨收
	        			{
	        				 //若無先前所存的值，ClientRecords 設為 0
		        		    quotation.quotationInfo[i].ClientRecords  =0;	
		        	    		
	        			}else if( tmpStockData.Refp == 0x80000000 ){
	        				 //若有先前所存的值，但內容為0x80000000
	        				 quotation.quotationInfo[i].ClientRecords = 0;
	        			}
	        	}
				if((newBroadcast.Option & 0x10)!=0){//買賣五檔價量
			       quotation.quotationInfo[i].ClientRecords =0;
				}
				// Bit 0x20 zeroes ClientRecords only for stocks whose StockAttrib is not 2, but it
				// still sets IOVolAndIndex for every stock below.
				if(tmpStockNameInfo.StockName.StockAttrib != 2){
					if((newBroadcast.Option & 0x20)!=0){//內外盤
					    quotation.quotationInfo [i].ClientRecords = 0;
				    }
				}
	        	if((newBroadcast.Option & 4)!=0){//最佳買賣價
					    quotation.quotationInfo [i].BidAskPrice = 1;
				}
	        	if((newBroadcast.Option & 8)!=0){//最佳買賣量
					    quotation.quotationInfo [i].BidAskShare = 1;
				}
				if((newBroadcast.Option & 1)!=0){//開高低收
					    quotation.quotationInfo [i].PricesOHL = 1;
				}
				if((newBroadcast.Option & 0x10)!=0){//買賣五檔價量
					    quotation.quotationInfo [i].Volume = 1;
				}
				if((newBroadcast.Option & 0x20)!=0){//內外盤或指數
					    quotation.quotationInfo [i].IOVolAndIndex = 1;
				}
	        	if((newBroadcast.Option & 0x80)!=0){//昨收
	        		// RefFlag is 0 only when bZSFJC[i] is false and a stored reference price other
	        		// than 0x80000000 exists. Every other case gives 1.
	        		if(bZSFJC[i])
	        		{//用斷盤計算昨收
	        		  quotation.quotationInfo [i].RefFlag = 1;//用昨收
				    }else{
	        			if( ( tmpStockData.lUpdateQueryFg & 0x80) != 0 ) //檢查先前所存的資訊是否有昨收
	        			{
	        				if(tmpStockData.Refp == 0x80000000){
	        		    		 quotation.quotationInfo [i].RefFlag = 1;//用昨收
	        				}else{
	        				  	  quotation.quotationInfo [i].RefFlag = 0;//用收盤
	        				}
	        		    		
	        			}else{
	        		    	quotation.quotationInfo [i].RefFlag = 1;//用昨收
	        			}
	        		}
			    }
			  	quotation.Count++;//發送數加
		    }
		  	client.Request(1 , quotation);
	}
	 
	/**
	 * Writes into the current quotation without creating entries, so an entry must already
	 * exist at each position written. Only IDs from 1 to 1999 are included, and Count counts only those.
	 */
	public void requestUnBroadcast(WP_REQ_BROADCAST_STRUCT UnBroadcast){
		// Only Count, ClearFlag and RequestID are reset here. RefPriceFlag, CloseType and the
		// entries past Count keep what the last requestBroadcast left.
		quotation.Count = 0;
		if(UnBroadcast.ClearFlag)
		  quotation.ClearFlag = 1;
		else
		  quotation.ClearFlag = 0;
		  quotation.RequestID = 1;
		  for(int i = 0;i < UnBroadcast.sCount&&i < 128;i++){
		  	// IDs outside 1 to 1999 are skipped and later entries move up: IDs 0, 5, 2500 and 7
		  	// fill entries 0 and 1 with 5 and 7 and give a Count of 2.
		  	short INTID  = UnBroadcast.nInternalID[i];
		  	if(INTID > 0 && INTID < 2000)
		  	{
		      quotation.quotationInfo [quotation.Count].BroadcastRequest = 0;
				//取消報盤進行
	          quotation.quotationInfo [quotation.Count].BroadcastFlag = 0;
		      quotation.quotationInfo [quotation.Count].InternalID = INTID;
			  // RelativeID is read from the client by the input position i, not by the packed
			  // position Count.
			  quotation.quotationInfo [quotation.Count].RelativeID = (byte)client.m_nReqAddDelStkSeqRel[i];
		      quotation.Count++;	
		    }
		  }
		  
		  client.Request(1 , quotation);
    }

    /**
     * Requests the full index tick history as one range from serial 0 with Records 0, MinuteTick 0
     * and IndexFlag 1.
     */
    public void requestIndexTick(byte ServiceID, int StockSeq){
    	SKYENC_FIN_HISTORY_TICK HistoryTick = new SKYENC_FIN_HISTORY_TICK();
    	STOCK_NAME_INFO oStockNameInfo = new STOCK_NAME_INFO();
		HistoryTick.TickCount = 1;
		oStockNameInfo.StockSeq = StockSeq;
		client.GetStockNameFunction(oStockNameInfo);
		HistoryTick.InternalID = StockSeq;
		HistoryTick.PriceRate = 0;
		HistoryTick.MinuteTick = 0;
		HistoryTick.IndexFlag = 1;
        
		HistoryTick.historyTickCount[0].StartSerial = 0;
        HistoryTick.historyTickCount[0].Records = 0;
		client.Request(2 ,HistoryTick);
	}

	/**
	 * Requests Size ticks starting at Serial as one range. Size is narrowed to a byte, so only its
	 * low eight bits are sent; for example, 300 becomes 44.
	 */
	public void requestPartialTick(byte ServiceID, int StockSeq, int Serial, int Size) {
		SKYENC_FIN_HISTORY_TICK HistoryTick = new SKYENC_FIN_HISTORY_TICK();
		STOCK_NAME_INFO oStockNameInfo = new STOCK_NAME_INFO();
		HistoryTick.TickCount = 1;
		oStockNameInfo.StockSeq = StockSeq;
		client.GetStockNameFunction(oStockNameInfo);
				
		HistoryTick.InternalID = StockSeq;
		HistoryTick.PriceRate = 0;
		HistoryTick.MinuteTick = 0;
		HistoryTick.IndexFlag = 0;

		HistoryTick.historyTickCount[0].StartSerial = Serial;
		HistoryTick.historyTickCount[0].Records = (byte)Size;

		client.Request(2 ,HistoryTick);
	} 
	
	public void RequestDataInfo(SKYDEC_FINANCE_DATE_TIME DateTime){
		client.Request(0 ,DateTime);
	}
    /**
     * Shared by requestBroadcast and requestUnBroadcast. requestBroadcast replaces it with a new
     * object on each call.
     */
    private SKYENC_FINANCE_QUOTATION quotation;
	private IFStockServiceDataClient client;

}
