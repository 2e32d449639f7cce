/*
 * Builds quote-subscription, deal-price, tick-history and server-setting requests and passes each
 * one to one of two market clients, picked on every call by marketType: 1 selects the stock
 * client, any other value the future client. requestBroadcast fills the shared quotation object
 * entry by entry and drops entries already sent once, which it tracks in m_CalledFlag. It also
 * records the IDs it sent and the market status it saw in levelBuffer. requestUnBroadcast reuses
 * the same quotation object and, when the status is 2 or more, withdraws only IDs found in
 * levelBuffer. SetReqData must be called before requestBroadcast, because the broadcast loop reads
 * reqData for every accepted entry.
 */
package com.syronex.kernel.twstockservicedata;

import com.syronex.kernel.serviceapi.INDEX_SUMMARY;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_COUNT;
import com.syronex.kernel.serviceapi.STOCK_DEAL_PRICE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_HISTORY_TICK2;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_HISTORY_TICK_COUNT2;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_INTDEX_SET_FLAG;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_REQ_DATA;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_SERVER_STATUS;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_CYCLE_LIST;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_QUOTATION;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_STATIC_CODE;

import java.util.Arrays;

/**
 * Each method branches on marketType to reach a client, and only the client given to the
 * constructor is set. So marketType must be 1 exactly when the stock-client constructor is used.
 */
public class TwnRTProcessAPRequestStockData {
	/**
	 * Written by requestBroadcast and read by requestUnBroadcast, so the withdraw filter always
	 * reflects the most recent broadcast call.
	 */
	private LevelPriceBuffer     levelBuffer;  
	
	/**
	 * Shared by both broadcast methods. Its quotationInfo slots are allocated on first use and
	 * then reused, so any slot field a call does not set keeps the value from an earlier call.
	 */
	private TRS_REQUEST_SKYENC_STOCK_QUOTATION quotation;
	
	/*request功能傳遞資訊*/   
    private TwStockServiceDataClient        stockClient;
    /**
     * Set only by the second constructor; it stays null when the stock constructor is used.
     */
    private TwFutureStockServiceDataClient futureClient;
    /**
     * Stays null until SetReqData runs. requestBroadcast scans its InternalID and Filter arrays
     * for every entry that passes the range and name checks.
     */
    private TRS_STRUCT_REQ_DATA			    reqData;
    // 1 = stock market client, otherwise future market client
    private int  				                marketType = 1;
    
    /*離位報價檔判別旗標*/
   	private boolean[]                  m_CalledFlag;
    
    /**
     * Used with the stock client, so in_queryDataType should be 1; futureClient stays null.
     */
    public TwnRTProcessAPRequestStockData (TwStockServiceDataClient in_TwnRTClient,
    		                               int   in_queryDataType ) {
    	stockClient = in_TwnRTClient;
    	marketType = in_queryDataType;
    	reqData = null;
    	levelBuffer = new LevelPriceBuffer();
    	quotation = new TRS_REQUEST_SKYENC_STOCK_QUOTATION();
    	
    	// The size 65536 means any nCurID is a valid index: a sequence below 32768, plus the 32768
    	// offset when allFlag is set, is at most 65535. A true entry means that ID has already
    	// been sent once.
    	m_CalledFlag = new boolean[65536];
        Arrays.fill(m_CalledFlag, false);
    	
    }
    
	/**
	 * Used with the future client, so in_queryDataType should be something other than 1;
	 * stockClient stays null.
	 */
	public TwnRTProcessAPRequestStockData (TwFutureStockServiceDataClient in_TwnRTClient,
            int   in_queryDataType ) {
		futureClient  = in_TwnRTClient;
		marketType = in_queryDataType;
		reqData = null;
		levelBuffer = new LevelPriceBuffer();
		quotation = new TRS_REQUEST_SKYENC_STOCK_QUOTATION();
    	
		m_CalledFlag = new boolean[65536];
        Arrays.fill(m_CalledFlag, false);
	}
    
    
    /**
     * After this call, every entry that passes the range and name checks in the next
     * requestBroadcast is sent, because bCalled only becomes true for IDs whose flag is already
     * set.
     */
    public void Clear()
    {
    	//清除呼叫過指數之旗標
        Arrays.fill(m_CalledFlag, false);
    }
    
    //******************************************************************
    //* Description: 設定離位RequestID給開報價頻道用     
    //* InputParam:  req - 離位REQUEST_ID
    //******************************************************************     
    
    public void SetReqData(TRS_STRUCT_REQ_DATA req)
    {
        // Only the reference is stored, so later changes to req's arrays are seen by
        // requestBroadcast.
        reqData = req;
    }
    
    
    /**
     * When all is true, every accepted entry goes out with ClientRecords 0 and the dedupe marks
     * are neither read nor set. This method also overwrites stocks.requestID with the Filter value
     * it finds in reqData.
     */
    public void requestBroadcast(TRS_STRUCT_REQ_BROADCAST stocks, boolean all)
    {
    	TRS_STRUCT_STOCK_LEVEL_PRICE m_levelPrice  = new TRS_STRUCT_STOCK_LEVEL_PRICE();
       
        STOCK_DATA_COUNT      m_sdc  = new STOCK_DATA_COUNT();
        STOCK_NAME_INFO       m_sni  = new STOCK_NAME_INFO();
        
        
        INDEX_SUMMARY         m_indexSummary   = new INDEX_SUMMARY();
        STOCK_DATA            m_sd   =  new STOCK_DATA();
    	
        int     i,ii,jj,nStockID, nCurID;
        int     nOrderBook;
        byte    idx;
        boolean bCalled;  // true: already requested once, entry is not sent again
        
        ///////////For STOCK_LEVEL_Price request
        levelBuffer.reset();
        
        // Recorded for requestUnBroadcast's filter and read again inside the level-price loop
        // below.
        if(this.marketType == 1)
            levelBuffer.status = stockClient.m_Today.status;
        else
            levelBuffer.status = futureClient.m_Status.accessCount;
        ///////////For STOCK_LEVEL_Price request

    	//Init Quotation Request
    	quotation.Count       = 0;
    	// false marks a subscribe request; requestUnBroadcast sends the same object with true.
    	quotation.UnReqFlag   = false;
    	quotation.OddFlag     = stocks.allFlag;
    	quotation.ClearFlag   = stocks.enabled;
    	quotation.RequestID   = 1;
        // The level-price loop below only ever sets this to true, so it is always sent as true.
        quotation.RefPriceFlag = true;
        
    	for (i=0; i<stocks.broadcastCount; i++)
        {
            // Caps the loop at 128 entries, which matches the 128 levelBuffer.ids slots and the
            // 128 reqData slots scanned below.
            if (i >= 128) break;
            nStockID = stocks.seqNumbers[i];
            // nStockID keeps the raw sequence for the reqData lookup and the count read. nCurID
            // carries the 32768 offset when allFlag is set: sequence 5 becomes 32773.
            nCurID = stocks.seqNumbers[i];
            if (stocks.allFlag)
				//BA,BM等同於Odd要加32768
            	nCurID += 32768; 
           
            m_sni.StockSeq = stocks.seqNumbers[i];
            
            // Only sequences from 1 to 32767 are handled. Entries outside that range are skipped
            // before anything is written to quotation, but they still count in i.
            if (m_sni.StockSeq <= 0 || m_sni.StockSeq >= 32768) continue;
            
            if(this.marketType == 1)   
                m_sni.ServiceID = 1;
            else
                m_sni.ServiceID = 6;
            
            if(this.marketType == 1)
            	stockClient.GetStockNameX(m_sni);
    		else
    			futureClient.GetStockNameX(m_sni);
            
            // Entries whose name lookup returns no name are skipped, so they never reach
            // quotation.
            if (m_sni.StockName.StockName == null || m_sni.StockName.StockName.length == 0) continue;
            
            //SkyEnc GCI REQUEST_ID
            for (ii=0; ii<128; ii++)
            {
                // The first slot whose InternalID equals the raw ID supplies requestID. If no slot
                // matches, requestID keeps its previous value, which may be the one taken for an
                // earlier entry in this loop.
                if (reqData.InternalID[ii] == nStockID)
                {
                    stocks.requestID = (int) reqData.Filter[ii];
                    break;
                }
            }	
 
            if(this.marketType == 1)
                nOrderBook = 0;
            else
            {
                // For the future market, the contract group's accessCount acts as the order-book
                // status, and group 0 is used when the group's slot is null. Below it is compared
                // with 2 and 3, the same values as the stock day status.
                jj = futureClient.GetContractGroup(m_sni.StockSeq);
            	if(futureClient.m_Group[jj] != null)
                    nOrderBook =  futureClient.m_Group[jj].accessCount;
            	else
                    nOrderBook =  futureClient.m_Group[0].accessCount;
            }
            m_sdc.StkSeq    = nStockID;
            // Because sequences are at least 1, an offset ID is at least 32769, so OddFlag is true
            // exactly when allFlag is set.
            if ( nCurID > 32768)
                m_sdc.OddFlag = true;
            else
                m_sdc.OddFlag = false;
            m_sdc.Mode      = 0;
                
            if(this.marketType == 1)
                stockClient.processReadStockCount(m_sdc);
            else
                futureClient.processReadStockCount(m_sdc);
            
            {
                // Slots are allocated only once, so a reused slot still carries fields from its
                // earlier use unless they are set below.
                if (quotation.quotationInfo[quotation.Count] == null)
                	quotation.quotationInfo[quotation.Count] = new TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO();
       
                // Starts at 0 so that any path below which never sets it sends 0.
                quotation.quotationInfo[quotation.Count].ClientRecords  = 0;
              
                if (this.marketType == 1)
                    m_sd.ServiceID = 1;
                else
                    m_sd.ServiceID = 6;
        
                m_sd.StkSeq   = nCurID;
                if (nCurID > 32768)
                    m_sd.OddFlag = true;
                else
                    m_sd.OddFlag = false;
                
                m_sd.InfoFlag = 65535L;
                // The read fills m_sd.lUpdateQueryFg, and the bit checks below use it to decide
                // whether an entry needs a fresh request.
                if(this.marketType == 1)
                    stockClient.processReadStockData(m_sd);
                else
                    futureClient.processReadStockData(m_sd);
           
                //Add Quotation Request
                idx = quotation.Count;
                // QuotFlag is rebuilt from 0 because the slot may be reused. SBidAskPrice follows
                // bit 0x200 of the requestID found in reqData.
                quotation.quotationInfo[idx].QuotFlag = 0;
                if ((stocks.requestID & 0x200) != 0)
                    quotation.quotationInfo[idx].SBidAskPrice = true;  
                else
                    quotation.quotationInfo[idx].SBidAskPrice = false;
            	
                // Bit 1 comes from the caller's per-entry flag. requestUnBroadcast clears only
                // this bit.
                if (stocks.flags[i])
                    quotation.quotationInfo[idx].QuotFlag |= 1;
                
                quotation.quotationInfo[idx].InternalID = nCurID;
                quotation.quotationInfo[idx].RelativeID = stocks.relativeIDs[i];
                 
 
                // Attribute 2 takes the index path and sets bit 4. All other attributes take the
                // stock path further down.
                if (m_sni.StockName.StockAttrib == 2)
                {
                    quotation.quotationInfo[idx].QuotFlag |= 4;
                    
                    if (this.marketType == 1)
                        m_indexSummary.ServiceID = 1;
                    else
                        m_indexSummary.ServiceID = 6; 
                    
                    // MarketID is set only for sequences 5 and 26. For any other index, the reused
                    // m_indexSummary keeps the MarketID from the last entry that set it.
                    if (m_sni.StockSeq == 5)
                    {  
                        m_indexSummary.MarketID = 1;
                    }     
                    else if (m_sni.StockSeq == 26)
                    {
                        m_indexSummary.MarketID = 2;
                    }     

                    // Only the stock client fills the summary. On the future side, the Summary
                    // flags tested below hold whatever the INDEX_SUMMARY object already contained.
                    if(this.marketType == 1)
                        stockClient.processReadIndexSummary(m_indexSummary);                        
                    quotation.quotationInfo[idx].ServerRecords  = 0;
                    // Only the first matching bit is acted on. For example, stockIDs 0x6000000 has
                    // both 0x2000000 and 0x4000000, yet only the first is tested and gives
                    // DataType 0 with bit 8 if bINDEX_UPDOWN_RATE is false. When none of the four
                    // bits is set, ClientRecords becomes the count read into m_sdc.
                    if ((stocks.stockIDs[i] & 0x2000000L) != 0L)
                    {
                        if (!m_indexSummary.Summary.bINDEX_UPDOWN_RATE)
                        {
                            quotation.quotationInfo[idx].DataType = 0;
                            quotation.quotationInfo[idx].QuotFlag |= 8;
                        }  
                    }
                    else if ((stocks.stockIDs[i] & 0x4000000L) != 0L)
                    {
                        if (!m_indexSummary.Summary.bINDEX_VOLUME_RATE)
                        {
                            quotation.quotationInfo[idx].DataType = 1;
                            quotation.quotationInfo[idx].QuotFlag |= 8;
                        }
                    }
                    else if ((stocks.stockIDs[i] & 0x8000000L) != 0L)
                    {
                        if (!m_indexSummary.Summary.bINDEX_LAST_VOLUME_RATE)
                        {
                            quotation.quotationInfo[idx].DataType = 2;
                            quotation.quotationInfo[idx].QuotFlag |= 8;
                        }
                    }
                    else if ((stocks.stockIDs[i] & 0x10000000L) != 0L)
                    {
                        if (!m_indexSummary.Summary.bINDEX_VOLUME_PERCENT)
                        {
                            quotation.quotationInfo[idx].DataType = 3;
                            quotation.quotationInfo[idx].QuotFlag |= 8;
                        }
                    }
                    else
                    {
                        quotation.quotationInfo[idx].ClientRecords  = m_sdc.StkCount;
                    }

                    // The stock index decision is checked in this order. If all is set, or if
                    // there are no update flags and the status is not 2, a fresh request goes out
                    // with ClientRecords 0. If bit 8 is set or the status is not 2, the entry is
                    // sent and ClientRecords is kept. At status 2, the first sighting marks the ID
                    // and is sent fresh, and later sightings are dropped.
                    if(this.marketType == 1)
                    {    
                        if (all)
                        {
                            quotation.quotationInfo[idx].ClientRecords  = 0;
                            bCalled = false;
                        }
                        else if (m_sd.lUpdateQueryFg == 0L && stockClient.m_Today.status != 2)  
                        {
                            quotation.quotationInfo[idx].ClientRecords  = 0;
                            bCalled = false;
                        }
                        else if ((quotation.quotationInfo[idx].QuotFlag & 8) != 0 || stockClient.m_Today.status != 2)
                        {
                            bCalled = false;
                        }
                        else if (m_CalledFlag[nCurID] == false)
                        {
                            m_CalledFlag[nCurID] = true;
                            quotation.quotationInfo[idx].ClientRecords  = 0;
                            bCalled = false;
                        }
                        else{
                        	bCalled = true;
                        }
                    }
                    else//future 	                                                 
                    {
                        // The future side checks in the same order using nOrderBook. The dedupe
                        // check runs only when bit 8 is clear and nOrderBook is 2; every other
                        // case is sent and the mark is left untouched.
                        if (all)
                        {
                            quotation.quotationInfo[idx].ClientRecords  = 0;
                            bCalled = false;
                        }
                        else if (m_sd.lUpdateQueryFg == 0L && nOrderBook != 2)
                        {
                            quotation.quotationInfo[idx].ClientRecords  = 0;
                            bCalled = false;
                        }
                        else if ( ((quotation.quotationInfo[idx].QuotFlag & 8) == 0) && nOrderBook == 2)
                        {
                            if (m_CalledFlag[nCurID])
                            {
                                bCalled = true;
                            }
                            else
                            {
                                m_CalledFlag[nCurID] = true;
                                quotation.quotationInfo[idx].ClientRecords  = 0;
                                bCalled = false;
                            }
                        }
                        else{
                        	bCalled = false;
                        }
                    }
            
                    if(bCalled == false){
                    	// 0x7c0 is 0x40|0x80|0x100|0x200|0x400, so all five bits are set together
                    	// for every index entry that is sent.
                    	quotation.quotationInfo[idx].QuotFlag |= 0x7c0;
                    }
                }
                else  //stkAttrib == STOCK || TICK
                {
                    // Attribute 7 sets bit 2 on top of the bits chosen below.
                    if (m_sni.StockName.StockAttrib == 7)
                        quotation.quotationInfo[idx].QuotFlag |= 2;
                    // With all set, the caller's stockIDs bits are copied to QuotFlag bits by a
                    // fixed map: 0x80 to 0x10, 2 to 0x20, 4 to 0x40, 8 to 0x80, 1 to 0x100, 0x10
                    // to 0x200, 0x20 to 0x400 and 0x40 to 0x800. Bit 0x200 sets SBidAskPrice.
                    if (all)
                    {
                        //** Parsing Flag
                        if ((stocks.stockIDs[i] & 0x80) != 0)
                            quotation.quotationInfo[idx].QuotFlag |= 0x10;
                        if ((stocks.stockIDs[i] & 2) != 0)
                            quotation.quotationInfo[idx].QuotFlag |= 0x20;
                        if ((stocks.stockIDs[i] & 4) != 0)
                            quotation.quotationInfo[idx].QuotFlag |= 0x40;
                        if ((stocks.stockIDs[i] & 8) != 0)
                            quotation.quotationInfo[idx].QuotFlag |= 0x80;
                        if ((stocks.stockIDs[i] & 1) != 0)
                            quotation.quotationInfo[idx].QuotFlag |= 0x100;
                        if ((stocks.stockIDs[i] & 0x10) != 0)
                            quotation.quotationInfo[idx].QuotFlag |= 0x200;
                        if ((stocks.stockIDs[i] & 0x20) != 0)
                            quotation.quotationInfo[idx].QuotFlag |= 0x400;
                        if ((stocks.stockIDs[i] & 0x40) != 0)
                            quotation.quotationInfo[idx].QuotFlag |= 0x800;
                        if ((stocks.stockIDs[i] & 0x200) != 0)
                            quotation.quotationInfo[idx].SBidAskPrice = true;
                            
                        // ClientRecords is still 0 from the start of the slot setup, so this path
                        // always asks from the beginning.
                        quotation.quotationInfo[idx].TotalPrice =true;
                        quotation.quotationInfo[idx].ServerRecords  = 0;
                        bCalled = false;
                    }
                    else
                    {   
                        // wid collects the requestID bits that the stored update flags must
                        // already carry. Bits 1, 4, 8, 0x80, 0x400, 0x800 and 0x8000 are copied as
                        // they are.
                        long wid;
                        if ((stocks.requestID & 1L) != 0L)
                            wid = 1L;
                        else
                            wid = 0L;
                        if ((stocks.requestID & 0x400L) != 0L)
                            wid |= 0x400L;
                        if ((stocks.requestID & 4L) != 0L)
                            wid |= 4L;                           
                        if ((stocks.requestID & 8L) != 0L)
                            wid |= 8L;                                
                        if ((stocks.requestID & 0x80L) != 0L)
                            wid |= 0x80L;                                
                        if ((stocks.requestID & 0x8000L) != 0L)
                            wid |= 0x8000L;                            
                        if ((stocks.requestID & 0x800L) != 0L)
                            wid |= 0x800L;                                
                        // Bit 0x200 is tested at bit 0x200000000 of the update flags instead. For
                        // example, requestID 0x205 gives wid = 1|4|0x200000000.
                        if ((stocks.requestID & 0x200) != 0)
                            wid |= 0x200000000L;
                        
                        // If any wid bit is missing from lUpdateQueryFg, the entry is sent fresh
                        // with ClientRecords 0 and the dedupe marks are not consulted.
                        if ((m_sd.lUpdateQueryFg & wid) != wid)
                        {
                            quotation.quotationInfo[idx].ClientRecords  = 0;
                        
                            if( (stocks.requestID & 0x200) !=0 )
                            {
                                TRS_STRUCT_STOCK_DATA pTmpStkData;
                                if(this.marketType == 1)
                                    pTmpStkData = stockClient.GetStkSavePtr(nCurID);
                                else
                                    pTmpStkData = futureClient.GetStkSavePtr(nCurID);
                                    
                                // Sets bit 0x200000000, the bit that wid requires for requestID
                                // bit 0x200, on the client's saved record for this ID. This is
                                // skipped when the client has no record.
                                if (pTmpStkData != null)
                                {
                                    pTmpStkData.lUpdateQueryFg =(pTmpStkData.lUpdateQueryFg | 0x200000000L); 
                                }
                            }
                            bCalled = false;
                        }
                        else{
                            // All required update bits are present, so the request carries the
                            // client's stored count.
                            quotation.quotationInfo[idx].ClientRecords  = m_sdc.StkCount;   
                            // Market 5 is deduplicated only at status (or order-book) 2. At any
                            // other status it is always sent and its mark is not set.
                            if(m_sni.StockName.StockMarket == 5)
                            {
                                if(this.marketType == 1)
                                {    
                                    if (stockClient.m_Today.status == 2)
                                    {
                                        if (m_CalledFlag[nCurID])
                                            bCalled = true;
                                        else
                                        {
                                            m_CalledFlag[nCurID] = true;
                                            bCalled = false;
                                        }
                                    }
                                    else{ bCalled = false;}
                                }
                                else//future 	                                                 
                                {
                                    if (nOrderBook == 2)
                                    {
                                        if (m_CalledFlag[nCurID])
                                            bCalled = true;
                                        else
                                        {
                                            m_CalledFlag[nCurID] = true;
                                            bCalled = false;
                                        }
                                    }
                                    else{ bCalled = false;}
                                }
                            }
                            else if(m_sni.StockName.StockAttrib != 7)
                            {
                                // Other non-attribute-7 entries are deduplicated at status (or
                                // order-book) 2 or 3. At any other status they are always sent.
                                if(this.marketType == 1)
                                {    
                                    if (stockClient.m_Today.status == 2 || stockClient.m_Today.status == 3)
                                    {
                                        if (m_CalledFlag[nCurID])
                                            bCalled = true;
                                        else
                                        {
                                            m_CalledFlag[nCurID] = true;
                                            bCalled = false;
                                        }
                                    }
                                    else{ bCalled = false;}
                                }
                                else//future 	                                                 
                                {
                                    if (nOrderBook == 2 || nOrderBook == 3)
                                    {
                                        if (m_CalledFlag[nCurID])
                                            bCalled = true;
                                        else
                                        {
                                            m_CalledFlag[nCurID] = true;
                                            bCalled = false;
                                        }
                                    }
                                    else{ bCalled = false;}
                                }
                            }
                            else
                            {
                                // Attribute 7 entries are deduplicated only at status (or
                                // order-book) 2.
                                if(this.marketType == 1)
                                {    
                                    if (stockClient.m_Today.status == 2)
                                    {
                                        if (m_CalledFlag[nCurID])
                                            bCalled = true;
                                        else
                                        {
                                            m_CalledFlag[nCurID] = true;
                                            bCalled = false;
                                        }
                                    }
                                    else{ bCalled = false;}
                                }
                                else//future 	                                                 
                                {
                                    if (nOrderBook == 2)
                                    {
                                        if (m_CalledFlag[nCurID])
                                            bCalled = true;
                                        else
                                        {
                                            m_CalledFlag[nCurID] = true;
                                            bCalled = false;
                                        }
                                    }
                                    else{ bCalled = false;}
                                }
                            }
                        }
                        
                        if (bCalled == false)
                        {
                            // Only entries being sent get the stockIDs bit map. Unlike the all
                            // path, bits 0x40 and 0x80 are handled separately below.
                            if ((stocks.stockIDs[i] & 2) != 0)
                                quotation.quotationInfo[idx].QuotFlag |= 0x20;
                            if ((stocks.stockIDs[i] & 4) != 0)
                                quotation.quotationInfo[idx].QuotFlag |= 0x40;
                            if ((stocks.stockIDs[i] & 8) != 0)
                                quotation.quotationInfo[idx].QuotFlag |= 0x80;
                            if ((stocks.stockIDs[i] & 1) != 0)
                                quotation.quotationInfo[idx].QuotFlag |= 0x100;
                            if ((stocks.stockIDs[i] & 0x10) != 0)
                                quotation.quotationInfo[idx].QuotFlag |= 0x200;
                            if ((stocks.stockIDs[i] & 0x20) != 0)
                                quotation.quotationInfo[idx].QuotFlag |= 0x400;
                            if ((stocks.stockIDs[i] & 0x200) != 0)
                                quotation.quotationInfo[idx].SBidAskPrice = true;
        						
                            quotation.quotationInfo[idx].TotalPrice =true;
        					
                            // Bit 0x800 is set unless both stockIDs and the stored update flags
                            // carry 0x40, and bit 0x10 likewise for 0x80. With stockIDs 0, for
                            // example, both bits are set.
                            if ((stocks.stockIDs[i] & 0x40 & m_sd.lUpdateQueryFg) == 0L)
                            {
                                quotation.quotationInfo[idx].QuotFlag |= 0x800;
                            }
                            if ((stocks.stockIDs[i] & 0x80 & m_sd.lUpdateQueryFg) == 0L)
                            {
                                quotation.quotationInfo[idx].QuotFlag |= 0x10;
                            }
                        }
                    }
                }
            }
            
            // A dropped entry leaves Count unchanged, so the next kept entry overwrites its slot.
            if (bCalled == false)
            {
                quotation.Count++;
            }		 
        } //end of for(nStockID...)
        
        // ClearFlag is turned off when the kept count differs from i, the number of entries
        // examined (broadcastCount, capped at 128). For example, 10 entries with 3 dropped gives
        // 7, which differs from 10. On the stock side this applies only at status 2 or 3. Masking
        // with 0xFF reads the byte Count as unsigned.
        if(this.marketType == 1)
        {
            if ((stockClient.m_Today.status == 2 || stockClient.m_Today.status == 3)
                 && (quotation.Count & 0xFF) != i)
                quotation.ClearFlag = false;
        }
        else//future
        {  
            if ((quotation.Count & 0xFF) != i)
                quotation.ClearFlag = false;
        }
            
        // With nothing kept, no request is sent and levelBuffer stays reset with count 0. A later
        // requestUnBroadcast at status 2 or more then skips every entry.
        if (quotation.Count == 0)
            return ;
        //Request STOCK_LEVEL_PRICE
        levelBuffer.count = quotation.Count & 0xFF;
        // IDs are recorded while still carrying the 32768 offset, because it is removed only at
        // the end of each iteration. This matches the nCurID comparison in requestUnBroadcast.
        for(i=0; i<levelBuffer.count; i++)
        {
            m_levelPrice.level = stocks.broadcastType;
            m_levelPrice.price = quotation.quotationInfo[i].InternalID;
            levelBuffer.ids[i] = m_levelPrice.price;
            
            // The status is re-read on each iteration, so levelBuffer keeps the value current at
            // the last entry.
            if(this.marketType == 1)
                levelBuffer.status = stockClient.m_Today.status;
            else
                levelBuffer.status = futureClient.m_Status.accessCount;
            
            if(this.marketType == 1)
                stockClient.processReadLevelPrice(m_levelPrice);
            else
                futureClient.processReadLevelPrice(m_levelPrice);
        	 
            // Also sets bit 0x10 on this entry.
            if( m_levelPrice.volume == 0x80000000  )  // no reference price
            {
                quotation.quotationInfo[i].QuotFlag |= 0x10;
                quotation.RefPriceFlag = true;
            }
            
            // The offset is removed only in the outgoing request. For example, 32773 is sent as 5.
            if(quotation.quotationInfo[i].InternalID>32768) {
    			quotation.quotationInfo[i].InternalID-=32768;
    		}
        }

        // The stock side sends request code 100 and the future side sends 500.
        if(this.marketType == 1)
            stockClient.Request(100,quotation);
        else
            futureClient.Request(500, quotation);
    }
    
    /**
     * Collects the sequences from m_Deal that the client knows and has saved data for, then asks
     * for their deal prices.
     */
    public void requestDealPrice(STOCK_DEAL_PRICE m_Deal)
    {
    	TRS_REQUEST_SKYENC_REQ_DATA m_req   = new TRS_REQUEST_SKYENC_REQ_DATA(); 
    	STOCK_NAME_INFO      m_sni   = new STOCK_NAME_INFO();
    	int   i;   	
    	m_req.Count         = 0;
        m_req.PushEnd       = false;
        
        for (i=0; i<m_Deal.Count; i++)
        {
            m_sni.StockSeq = m_Deal.StkSeq[i];
            if(this.marketType == 1)    	
                stockClient.GetStockNameX(m_sni);
            else
                futureClient.GetStockNameX(m_sni);
                
            // An entry passes with attribute 5 and type 1, or with a non-empty name. In either
            // case the client must also hold a saved record for the sequence.
            if ( ( ( (m_sni.StockName.StockAttrib == 5) && 
            		 (m_sni.StockName.StockType == 1) ) || 
            	   (m_sni.StockName.StockName != null && m_sni.StockName.StockName.length != 0) ) &&
            	   (this.marketType == 1 ?
            			   stockClient.GetStkSavePtr(m_Deal.StkSeq[i]) != null :
            				   futureClient.GetStkSavePtr(m_Deal.StkSeq[i]) != null) 
            	)	
            {
            	m_req.InternalID[m_req.Count] = m_Deal.StkSeq[i];
            	m_req.Count++;
            }
        }
        
        // Code 400 is used on both sides. The request is sent even when no sequence passed and
        // Count is 0.
        if(this.marketType == 1)
            stockClient.Request(400,m_req);
        else
            futureClient.Request(400,m_req);
    }
    
    //* Description: 下STOCKID定位標準       
    public void RequestDataInfo(TRS_REQUEST_SKYENC_STOCK_STATIC_CODE req)
    {
        // Sends the caller's static-code request unchanged with code 0.
        if( this.marketType == 1)    	
            stockClient.Request(0, req);
        else
            futureClient.Request(0, req);
    }
    
    
    public void requestPriceVolume(int stkSeq)
    {
    	// Offset IDs are rejected. 32768 itself is not greater than 32768, so it passes.
    	if (stkSeq > 32768)
            return;
            	
        TRS_REQUEST_SKYENC_HISTORY_TICK2     tick = new TRS_REQUEST_SKYENC_HISTORY_TICK2();
        tick.InternalID = stkSeq;
        tick.OddFlag    = false;
        //& Price 
        tick.PriceRate = false;
        tick.IndexFlag = false;
        // PriceRate ends as true; the false assignment above is overwritten.
        tick.PriceRate = true;
        
        // Tick requests use code 300 on the stock side and 200 on the future side.
        if(this.marketType == 1)
            stockClient.Request(300, tick);     
        else
            futureClient.Request(200, tick);

    }
    
    /**
     * Builds one history-tick request covering the gaps that the client's hole search reports for
     * internalID. fg selects extra fields.
     */
    public void requestOldTick(byte attrib, int internalID, long fg)
    {
        int stockSeq;
        // The offset is stripped for the name lookup and InternalID, and internalID itself still
        // decides OddFlag.
        if (internalID>32768)
            stockSeq = internalID-32768;  
        else
            stockSeq = internalID;
        
        TRS_REQUEST_SKYENC_HISTORY_TICK2 tick = new TRS_REQUEST_SKYENC_HISTORY_TICK2(); 
        tick.TickCount = 1;
        
        STOCK_NAME_INFO m_sni = new STOCK_NAME_INFO();
        m_sni.StockSeq  =stockSeq;
        if(this.marketType == 1)
            stockClient.GetStockNameX(m_sni);
        else
            futureClient.GetStockNameX(m_sni);
        
        tick.InternalID =stockSeq;
        if ( internalID > 32768)
            tick.OddFlag = true;
        else
            tick.OddFlag = false;
        tick.PriceRate = false;
        
        // With bit 0x1000000, an index returns at once without sending anything. Any other
        // instrument sends a price-rate request right away with this same tick object, which is
        // then changed and may be sent again below.
        if ((fg & 0x1000000L)!=0)  
        {
            //只有index屬性才都不做
            if (m_sni.StockName.StockAttrib == 2)
                return;
                
            tick.IndexFlag = false;
            tick.PriceRate = true;
            if(this.marketType == 1)   
                stockClient.Request(300, tick);
            
            else    
                futureClient.Request(200, tick);
             
        } 
        // Bits 0x200000, 0x400000 and 0x800000 of fg switch on the three extra tick fields.
        if ((fg & 0x200000L)!=0)
            tick.BidAskCount = true;
        if ((fg & 0x400000L)!=0)
            tick.BidAskShare = true;
        if ((fg & 0x800000L)!=0)
            tick.RiseFallCount = true;
       
        TRS_STRUCT_STOCK_HOLE hole =new TRS_STRUCT_STOCK_HOLE();
        
        // Only the stock client searches index holes, using internalID with its offset. On the
        // future side, an index leaves hole exactly as constructed.
        if (m_sni.StockName.StockAttrib == 2)
        {
            tick.IndexFlag   = true;
            tick.LastIndex   = true;
            tick.IndexVolume = true;
            if(this.marketType == 1)
                stockClient.SearchIndexHole(internalID, hole);
        }
        else
        {
            tick.IndexFlag= false;
            if(this.marketType == 1)
                stockClient.SearchStockHole(internalID, hole,  fg);
            else
                futureClient.SearchStockHole(internalID, hole, fg);
            
        }
        
        // Non-index requests have the index fields and PriceRate turned off, including a PriceRate
        // set for the request already sent above.
        if ( (m_sni.StockName.StockAttrib != 2))
        {
            //因為上面的條件當不是上面的狀況時,強制關閉上面所打開的功能
            tick.IndexFlag        =false;
            tick.LastIndex        =false;
            tick.IndexVolume      =false;
            tick.PriceRate        =false;
        }
        // There is one history entry per hole, each using MinuteTick 2 and TimeFlag true.
        if (hole.HoleNum > 0)
        {
            tick.TickCount = hole.HoleNum;
            int i;
            for (i=0; i<tick.TickCount; i++)

            {
                tick.historyTickCount[i].MinuteTick= 2;
                tick.historyTickCount[i].TimeFlag  = true;
                tick.historyTickCount[i].StartSerial = hole.StartTime[i];
                if (hole.EndTime[i]!=0)               
                {
                    // Records covers the inclusive span: start 10 and end 14 give 5. A span over
                    // 255 (start 0 and end 300 gives 301) or an EndTime of 0 sends 0 instead.
                    if ((hole.EndTime[i] -hole.StartTime[i] + 1 ) > 0xFF)
                        tick.historyTickCount[i].Records = 0;
                    else
                        tick.historyTickCount[i].Records = hole.EndTime[i] -hole.StartTime[i] + 1; 
                }
                else
                    tick.historyTickCount[i].Records = 0; 
            }
        }
        else if (hole.HoleNum == 0)
        {
            // With no holes, a single freshly built entry is sent with start 0 and Records 0.
            tick.historyTickCount[0]=new TRS_REQUEST_SKYENC_HISTORY_TICK_COUNT2();
            tick.historyTickCount[0].StartSerial = 0;
            tick.historyTickCount[0].Records     = 0;
            tick.historyTickCount[0].MinuteTick  = 2;
            tick.historyTickCount[0].TimeFlag    = true;
        }
        else if (hole.HoleNum < 0)
        {             
            // A negative hole count sends no tick request. The stock side reports it through
            // Notify with code 1106 and the original internalID; the future side just returns.
            if(this.marketType == 1)
                stockClient.Notify((short) 1106, internalID, null);
            return;
        }
        	           
        // Indices use code 700 on the stock side and other instruments use 300. The future side
        // always uses 200.
        if(this.marketType == 1)
        {
            if ( m_sni.StockName.StockAttrib != 2)     
                stockClient.Request(300, tick); 
            else 
                stockClient.Request(700, tick);
        }
        else
            futureClient.Request(200, tick);
         
    }
    
    /**
     * Requests number ticks from serial start for one instrument, using a single history entry
     * rather than the hole search.
     */
    public void requestPartialTick(byte attrib, int internalID, int start, int number)
    {
        int stockSeq;
        if (internalID>32768) 
            stockSeq = internalID-32768;
        else
            stockSeq = internalID;
            
        TRS_REQUEST_SKYENC_HISTORY_TICK2 tick = new TRS_REQUEST_SKYENC_HISTORY_TICK2();
        tick.TickCount = 1;
        STOCK_NAME_INFO             m_sni= new STOCK_NAME_INFO();
        m_sni.StockSeq  =stockSeq;
        
        if(this.marketType == 1)
            stockClient.GetStockNameX(m_sni);
        else
            futureClient.GetStockNameX(m_sni);
         
        tick.InternalID = stockSeq;
        if ( internalID > 32768)
            tick.OddFlag = true;
        else
            tick.OddFlag = false;
            
        tick.PriceRate = false;
        if (m_sni.StockName.StockAttrib == 2)
            tick.IndexFlag = true;
        else
            tick.IndexFlag = false;
        
        tick.historyTickCount[0] = new TRS_REQUEST_SKYENC_HISTORY_TICK_COUNT2();
        
        tick.historyTickCount[0].StartSerial  = start;//int
        // The cast keeps only the low 8 bits of number: 300 (0x12C) is sent as 44 (0x2C).
        tick.historyTickCount[0].Records      = (byte)number;
        // MinuteTick 0 and TimeFlag false, unlike the 2 and true used by requestOldTick.
        tick.historyTickCount[0].MinuteTick   = 0;
        tick.historyTickCount[0].TimeFlag     = false;
        
        // Codes match requestOldTick: 700 for stock-side indices, 300 for other stock-side
        // instruments, and 200 for the future side.
        if(this.marketType == 1)
        {    
            if ( m_sni.StockName.StockAttrib != 2)     
                stockClient.Request(300, tick); 
            else 
                stockClient.Request(700, tick); 
                     
        }
        else//future  
        	futureClient.Request(200, tick); 
    }
    
    
    /*解除已報價標記*/
    
    public  void requestUnBroadcast(TRS_STRUCT_REQ_BROADCAST stocks)
    { 
        // Sends a withdraw request for the entries in stocks, reusing the broadcast range checks
        // and the name check.
        int      i,ii,jj,nStockID, nCurID;
        STOCK_NAME_INFO m_sni  =new STOCK_NAME_INFO();
        // This local is the same object as the field, so building this request overwrites the
        // slots from the last broadcast.
        TRS_REQUEST_SKYENC_STOCK_QUOTATION quotation = this.quotation;

        quotation.Count       = 0;
        // true marks the request as a withdrawal rather than a subscription.
        quotation.UnReqFlag   = true;
        quotation.OddFlag     = stocks.allFlag;
        quotation.ClearFlag   = stocks.enabled;
        quotation.RequestID   = 1;
        
        for (i=0; i<stocks.broadcastCount; i++)
        {
        	if (i >= 128) break;
            nStockID = stocks.seqNumbers[i];
            nCurID = stocks.seqNumbers[i];
            if (stocks.allFlag)
				//BA,BM等同於Odd要加32768
            	nCurID += 32768; 
            
            m_sni.StockSeq = stocks.seqNumbers[i];  
            if (m_sni.StockSeq <= 0 || m_sni.StockSeq >= 32768) 
            	continue;
                                 
            if(this.marketType == 1)
            {
                // From status 2 on, an ID is withdrawn only if the last requestBroadcast sent it.
                // The stock side uses the status saved in levelBuffer then, not the current one.
                if (levelBuffer.status >= 2)
                {
                    for (ii=0; ii<levelBuffer.count; ii++)
                    {
                        if(nCurID == (levelBuffer.ids[ii])) 
                            break;
                                
                    }
                    if (ii == levelBuffer.count)   
                        continue;
                }
                stockClient.GetStockNameX(m_sni);
                    
            }
            else  //future
            {
            	jj = futureClient.GetContractGroup(m_sni.StockSeq);
                // The future side instead tests the contract group's accessCount at the time of
                // this call, with group 0 used when the group slot is null.
                if((futureClient.m_Group[jj] != null ? futureClient.m_Group[jj].accessCount : futureClient.m_Group[0].accessCount) >= 2)
                {  
                	for (ii=0; ii<levelBuffer.count; ii++)
                    {
                		if(nCurID == (levelBuffer.ids[ii])) 
                			break;                       
                    }
                	if(ii == levelBuffer.count)
                        continue;
                }
                futureClient.GetStockNameX(m_sni);  
             }

            if (m_sni.StockName.StockName == null || m_sni.StockName.StockName.length == 0) continue;

            // Reused slots keep every QuotFlag bit from their last use except bit 1, which is
            // cleared below.
            if (quotation.quotationInfo[quotation.Count] == null)
            	quotation.quotationInfo[quotation.Count] = new TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO();

            //Add Quotation Request
            quotation.quotationInfo[quotation.Count].QuotFlag &= (~1);
            
            // The raw sequence is sent here, so no offset is applied even when allFlag is set.
            quotation.quotationInfo[quotation.Count].InternalID = nStockID;
            quotation.quotationInfo[quotation.Count].RelativeID = stocks.relativeIDs[i];
            quotation.Count++;
        }

        // Nothing is sent when no entry survived the checks. The codes are 100 for the stock side
        // and 500 for the future side.
        if(this.marketType == 1)
        {
            if (quotation.Count != 0)                       
                stockClient.Request(100, this.quotation);
        }
        else
        {//future
            if (quotation.Count != 0)                       
            		futureClient.Request(500, quotation);

        }

    }
    
    
    //******************************************************************
    //* Description: Network壓縮開關功能       
    //******************************************************************   
    public void requestDataZipDisable()
    {
    	// Only the stock side sends this, as code 900 with sub-request 901. On the future side the
    	// call does nothing.
    	TRS_REQUEST_SKYENC_SERVER_STATUS reqData = new TRS_REQUEST_SKYENC_SERVER_STATUS();
    	if(this.marketType == 1)
        {
            reqData.SubRequest = 901;
            stockClient.Request(900, reqData);
        }
    }
    
    
    //******************************************************************
    //* Description: 中斷不報idx       
    //******************************************************************
    public void  requestIndexSetFlag()
    {
    	// Sent as code 410 on the stock side only, with both flags on.
    	TRS_REQUEST_SKYENC_INTDEX_SET_FLAG reqData = new TRS_REQUEST_SKYENC_INTDEX_SET_FLAG();
        reqData.BidAskFlag = true;  
        reqData.DealFlag  = true;
        
        if(this.marketType == 1)
            stockClient.Request(410, reqData);
    } 
    	
    	//******************************************************************
        //* Description: 提供投顧端之歷史資料增修用之入口    
        //******************************************************************	
    	
        public void requestStockCycleData(TRS_REQUEST_SKYENC_STOCK_CYCLE_LIST list)
        { 
        	// Passes the caller's list as code 412 on the stock side only. On the future side the
        	// call does nothing.
        	if(this.marketType == 1)
                stockClient.Request(412, list);
        }	

	
	/**
	 * Holds up to 128 IDs, one for each entry requestBroadcast can keep, plus the status read
	 * then. count gives how many ids are valid.
	 */
	class LevelPriceBuffer{
		public int status;
		public int count;
		public int[] ids = new int[128];
		public LevelPriceBuffer(){
			
		}
		/**
		 * Called at the start of each requestBroadcast, so IDs from an older broadcast never
		 * survive into the filter.
		 */
		public void reset(){
			status = 0;
			count = 0;
			Arrays.fill(ids,0);
		}
	}
	
}
