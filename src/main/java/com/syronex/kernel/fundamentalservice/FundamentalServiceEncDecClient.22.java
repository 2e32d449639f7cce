package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.DateConvert;
import com.syronex.kernel.fundamentalservicedata.FundamentalServiceDataClient;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_DIVINTRST;

public class FundamentalServiceEncDecClient extends ServiceEncDecClient {
	private static boolean bInit = false;
	
	/**
	 * Reads one dividend/interest ranking reply from the bit stream into an
	 * FS_STK_RANKING_DIVINTRST. The stream has no markers, so every read width and the order of
	 * reads must match the encoder exactly. One wrong width shifts every later field.
	 */
	private boolean DecodeDivIntrstRanking() {
		FS_STK_RANKING_DIVINTRST divIntrstData = new FS_STK_RANKING_DIVINTRST();
		FS_TRADEDAY fsTradeDay = new FS_TRADEDAY();
		
		long lExDateBase=0, lMTDateBase=0, lExDivDateBase=0;
        long lLastReqBase=0, lNoReqDBase=0, lExDate1Base=0;
        long lDateBase=0, pct_base=0;
        long	lCodeBase = 0, encode;
        
        // The dwInt / 10000 step keeps the leading part of an eight-digit YYYYMMDD value. That
        // year is the base that all year offsets below count back from.
        WriteData( 240, 0, fsTradeDay );
        lCodeBase = fsTradeDay.dwInt/10000;
        
	    // The 20-bit data code also yields the reply's date through DataCodeToDate.
	    divIntrstData.input.dwDataCode = (int)GetValue( 20 );
	    divIntrstData.divintrst[0].wInternalId = this.readStockDelta(true);
	    divIntrstData.input.wDate = FundamentalServiceDataClient.DataCodeToDate( divIntrstData.input.dwDataCode );
	    
	    // The MT date is sent as a signed 4-bit year offset below the base year, then a 4-bit
	    // month and a 5-bit day. An offset of 1 with month 6 and day 15 gives (base-1)*10000 +
	    // 615.
	    encode = GetValue( 4, true );
	    // The subtraction is done in long before scaling by 10000, then narrowed to int for the
	    // YYYYMMDD field.
	    divIntrstData.divintrst[0].dwMTDate = (int) ((long)(lCodeBase - encode) * 10000);
	    encode = GetValue( 4);
	    divIntrstData.divintrst[0].dwMTDate += encode*100;
	    long lMonth = encode;
	    encode = GetValue( 5);
	    divIntrstData.divintrst[0].dwMTDate += encode;
	    // Without month and day the MT date is unset and the start of the year is the date base.
	    if (((int)lMonth == 0) && ((int)encode == 0))
	    {
	    	divIntrstData.divintrst[0].dwMTDate = 0;
		    // The value lCodeBase*10000 + 101 is January 1 of the base year, used as the anchor
		    // when record 0 has no MT date.
		    lDateBase = DateConvert.LDateToDays( (int)lCodeBase*10000 + 101 );
		    // A zero MT base lets record 1 send its MT date in absolute form.
		    lMTDateBase = 0;
	    }
	    else
	    {
		    lDateBase = DateConvert.LDateToDays( divIntrstData.divintrst[0].dwMTDate );
		    lMTDateBase = lDateBase;
	    }
		    
	    // Ex-Date.
	    	    
	    encode = GetValue( 2 );
	    if (encode == 0) 	
	        divIntrstData.divintrst[0].dwExDate  = 0;
	    
	    else 
	    {
	    	if(encode == 1) encode = GetValue( 5, true );
	        else if(encode == 2) encode = GetValue( 9, true );
	        else encode = GetValue( 13, true );
	        divIntrstData.divintrst[0].dwExDate  = DateConvert.DaysToLDate( (int)lDateBase + (int)encode);
	        lExDateBase = DateConvert.LDateToDays( divIntrstData.divintrst[0].dwExDate );
	    }
	    
	    // Ex-Div. Date
	    
	    encode = GetValue( 2 );
	    if (encode == 0) 	
	        divIntrstData.divintrst[0].dwExDivDate  = 0;
	    
	    else
	    {
	        if(encode == 1) encode = GetValue( 5, true );
	        else if(encode == 2) encode = GetValue( 9, true );
	        else encode = GetValue( 13, true );
	        divIntrstData.divintrst[0].dwExDivDate  = DateConvert.DaysToLDate( (int)lDateBase + (int)encode);
	        lExDivDateBase = DateConvert.LDateToDays( divIntrstData.divintrst[0].dwExDivDate );
	    }
	    
	    // Last. Req
	    
	    encode = GetValue( 2 );
	    if (encode == 0)
	        divIntrstData.divintrst[0].dwLastReq  = 0;
	    
	    else
	    {
	        if(encode == 1)
		        encode = GetValue( 5, true );
	        else if(encode == 2)
		        encode = GetValue( 9, true );
	        else 
		        encode = GetValue( 13, true );
	        divIntrstData.divintrst[0].dwLastReq  = DateConvert.DaysToLDate( (int)lDateBase + (int)encode);
	        lLastReqBase = DateConvert.LDateToDays( divIntrstData.divintrst[0].dwLastReq );
	    }
	    
	    // NoReq D
	    
	    encode = GetValue( 2 );
	    if (encode == 0)
	        divIntrstData.divintrst[0].dwNoReqD  = 0;
	    
	    else 
	    {
	        if(encode == 1)
		        encode = GetValue( 5, true );
	        else if(encode == 2)
		        encode = GetValue( 9, true );
	        else
		        encode = GetValue( 13, true );
	        divIntrstData.divintrst[0].dwNoReqD  = DateConvert.DaysToLDate( (int)lDateBase + (int)encode);
	        lNoReqDBase = DateConvert.LDateToDays( divIntrstData.divintrst[0].dwNoReqD );
	    }
	    
	    //Ex Date1

	    encode = GetValue( 2 );
	    if (encode == 0) 	
	        divIntrstData.divintrst[0].dwExDate1  = 0;
	    else 
	    {
	        if (encode == 1)
	        {
		        encode = GetValue( 5, true );
		        divIntrstData.divintrst[0].dwExDate1  = DateConvert.DaysToLDate( (int)lDateBase + (int)encode);
	        }
	        else if (encode == 2)
	        {
		        encode = GetValue( 9, true );
		        divIntrstData.divintrst[0].dwExDate1  = DateConvert.DaysToLDate( (int)lDateBase + (int)encode);
	        }
	        else
	        {
		        encode = GetValue( 13, true );
		        divIntrstData.divintrst[0].dwExDate1  = DateConvert.DaysToLDate( (int)lDateBase + (int)encode);
	        }
	        lExDate1Base = DateConvert.LDateToDays( divIntrstData.divintrst[0].dwExDate1 );
	    }
	    
	    //PCT ERN

	    encode = GetValue( 1 );
	    if (encode == 0)
	        pct_base = GetValue( 7);
	    else 
	        pct_base = GetValue( 15 );
	    divIntrstData.divintrst[0].dwPCTERN = (int)pct_base;

	    //PCTCPL

	    encode = GetValue( 1 );
	    if (encode == 0)
	        pct_base = GetValue( 7);
	    else 
	        pct_base = GetValue( 15 );
	    divIntrstData.divintrst[0].dwPCTCPL = (int)pct_base;
	    
	    //Div 
	    
	    encode = GetValue( 1 );
		if (encode == 0)
	        pct_base = GetValue( 7);
		else 
	        pct_base = GetValue( 15 );
		divIntrstData.divintrst[0].dwDiv = (int)pct_base;
	
	    //Buy Price
	
		encode = GetValue( 1 );
		if (encode == 0)
	        pct_base = GetValue( 13);
		else 
	        pct_base = GetValue( 24 );
		divIntrstData.divintrst[0].dwBuyPrice = (int)pct_base;
	
	    // Buy Rate
	
		encode = GetValue( 1 );
		if (encode == 0)
	        pct_base = GetValue( 9);
		else 
	        pct_base = GetValue( 14 );
		divIntrstData.divintrst[0].dwBuyRate = (int)pct_base;
	
	    // STKAMT
	
		encode = GetValue( 1 );
		if (encode == 0)
	        pct_base = GetValue( 16);
		else 
	        pct_base = GetValue( 32 );
		divIntrstData.divintrst[0].dwSTKAMT = (int)pct_base; 
		
		// Sort field, direction, market and start position come after record 0, so record 0 is
		// always decoded as plain values. They only change how records 1 and later are read. Sort
		// field codes used below: 0 ex date, 1 PCT ERN, 2 PCT CPL, 3 MT date, 4 ex-div date, 5
		// div, 6 last req, 7 no req, 8 ex date1, 9 buy rate, 10 buy price, 11 STKAMT.
		encode = GetValue( 4 );
	    divIntrstData.input.bySortField = (byte)encode;
	    
	    encode = GetValue( 1 );
		divIntrstData.input.bySort = (byte)encode;
	    
		encode = GetValue( 3 );
		divIntrstData.input.byMarketId = (byte)encode;
		
		// The 9-bit category is present only when the market id is not 7. Reading it for market 7
		// would misalign every following record.
		if (divIntrstData.input.byMarketId != 7) 
		{
		    encode = GetValue( 9);
		    divIntrstData.input.wCategory = (int)encode;
		}
		
		encode = GetValue( 15 );
		divIntrstData.input.wStartTop = (int)encode;
	    
		// The count excludes record 0, so entries 1..lCount follow. The loop also stops at index
		// 299 whatever the count says.
		long lCount = GetValue( 5 );
		
		int j=0;
		// Record 0 is the header entry decoded above; later records start at index 1 so index j-1
		// is always filled.
		for(j=1; j <= lCount && j < 300; j++)
		{
		    divIntrstData.divintrst[j].wInternalId = this.readStockDelta(true);
		    // Ex-Date //
		    
		    encode = GetValue( 2 );

		    if (encode == 0)
			    divIntrstData.divintrst[j].dwExDate  = 0;
		    else 
		    {
		    	long vl = 0;
		    	// A running base of 0 means no earlier record carried this date, so there is
		    	// nothing to take a delta from; tag 3 then carries an absolute date as year
		    	// offset, month and day (4+4+5 bits), the same 13 bits a tag 3 delta uses.
		    	if(lExDateBase == 0 && encode == 3)//Absolute Data
		    	{
		    		vl = GetValue( 4, true );
		            divIntrstData.divintrst[j].dwExDate  = (int) ((lCodeBase - vl)*10000);
		    		vl = GetValue( 4 );
		            divIntrstData.divintrst[j].dwExDate += vl*100;
		    		vl = GetValue( 5 );
		            divIntrstData.divintrst[j].dwExDate += vl;
		    	}
			    else if(divIntrstData.input.bySortField == 0) //ex_date sort
			    {
		    		if(encode == 1) encode = GetValue( 5 );
				    else if(encode == 2) encode = GetValue( 9 );
				    else encode = GetValue( 13 );
		    		
		    		if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwExDate = DateConvert.DaysToLDate( (int)(lExDateBase - encode) );
		    		else divIntrstData.divintrst[j].dwExDate = DateConvert.DaysToLDate( (int)(lExDateBase + encode) );
			    }
			    else
			    {
		    		if(encode == 1) encode = GetValue( 5, true );
				    else if(encode == 2) encode = GetValue( 9, true );
				    else encode = GetValue( 13, true );
				    
				    divIntrstData.divintrst[j].dwExDate  = DateConvert.DaysToLDate( (int)(lExDateBase + encode));
			    }
		        
		        // Every present value becomes the base for the next record's delta, so fields must
		        // be decoded strictly in record order. An absent value (tag 0) leaves the base
		        // unchanged.
		        lExDateBase = DateConvert.LDateToDays( divIntrstData.divintrst[j].dwExDate );
		    } 
		    
		    // MT-Date//
		    
		    encode = GetValue( 2 );
		    if (encode == 0)
			    divIntrstData.divintrst[j].dwMTDate = 0;
		    else 
		    {
		    	long vl = 0;
		    	if(lMTDateBase == 0 && encode == 3)//Absolute Data
		    	{
		    		vl = GetValue( 4, true );
		            divIntrstData.divintrst[j].dwMTDate = (int)((lCodeBase - vl)*10000);
		    		vl = GetValue( 4 );
		            divIntrstData.divintrst[j].dwMTDate += vl*100;
		    		vl = GetValue( 5 );
		            divIntrstData.divintrst[j].dwMTDate += vl;
		    	} 
			    else if(divIntrstData.input.bySortField == 3) //mt_date sort
			    {
		    		if(encode == 1) encode = GetValue( 5);
				    else if(encode == 2) encode = GetValue( 9 );
				    else encode = GetValue( 13 );
		    		
		    		if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwMTDate = DateConvert.DaysToLDate( (int)(lMTDateBase - encode) );
		    		else divIntrstData.divintrst[j].dwMTDate  = DateConvert.DaysToLDate( (int)(lMTDateBase + encode) );
			    }
			    else
			    {
				    if(encode == 1) encode = GetValue( 5, true );
				    else if(encode == 2) encode = GetValue( 9, true );
				    else encode = GetValue( 13, true );
				    
				    divIntrstData.divintrst[j].dwMTDate  = DateConvert.DaysToLDate( (int)(lMTDateBase + encode));
			    }
		        
			    lMTDateBase = DateConvert.LDateToDays( divIntrstData.divintrst[j].dwMTDate );
		    }
		
		    // Ex-Div. Date//
		    
		    encode = GetValue( 2 );
		    if (encode == 0)
			    divIntrstData.divintrst[j].dwExDivDate  = 0;
		    else
		    {
		    	long vl = 0;
		    	if(lExDivDateBase == 0 && encode == 3)//Absolute Data
		    	{
		    		vl = GetValue( 4, true );
		            divIntrstData.divintrst[j].dwExDivDate  = (int)((lCodeBase - vl)*10000);
		    		vl = GetValue( 4 );
		            divIntrstData.divintrst[j].dwExDivDate  += vl*100;
		    		vl = GetValue( 5 );
		            divIntrstData.divintrst[j].dwExDivDate  += vl;
		    	} 
			    else if(divIntrstData.input.bySortField == 4) //exdiv_date sort
			    {
		    		if(encode == 1) encode = GetValue( 5 );
				    else if(encode == 2) encode = GetValue( 9);
				    else encode = GetValue( 13);
		    		
		    		if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwExDivDate = DateConvert.DaysToLDate( (int)(lExDivDateBase - encode) );
		    		else divIntrstData.divintrst[j].dwExDivDate = DateConvert.DaysToLDate( (int)(lExDivDateBase + encode) );
			    }
			    else
			    {
				    if(encode == 1) encode = GetValue( 5, true );
				    else if(encode == 2) encode = GetValue( 9, true );
				    else encode = GetValue( 13, true );
				    
				    divIntrstData.divintrst[j].dwExDivDate = DateConvert.DaysToLDate( (int)(lExDivDateBase + encode));
			    }
			    lExDivDateBase = DateConvert.LDateToDays( divIntrstData.divintrst[j].dwExDivDate );
		    }
	        
		    // Last Req//
		    
		    encode = GetValue( 2 );
		    if (encode == 0)
			    divIntrstData.divintrst[j].dwLastReq = 0;
		    else 
		    {
		    	long vl = 0;
		    	if(lLastReqBase == 0 && encode == 3)//Absolute Data
		    	{
		    		vl = GetValue( 4, true );
		            divIntrstData.divintrst[j].dwLastReq = (int)((lCodeBase - vl)*10000);
		    		vl = GetValue( 4 );
		            divIntrstData.divintrst[j].dwLastReq += vl*100;
		    		vl = GetValue( 5 );
		            divIntrstData.divintrst[j].dwLastReq += vl;
		    	}
			    else if(divIntrstData.input.bySortField == 6) //last_req sort
			    {
		    		if(encode == 1) encode = GetValue( 5 );
				    else if(encode == 2) encode = GetValue( 9 );
				    else encode = GetValue( 13);
		    		
		    		if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwLastReq = DateConvert.DaysToLDate( (int)(lLastReqBase - encode) );
		    		else divIntrstData.divintrst[j].dwLastReq = DateConvert.DaysToLDate( (int)(lLastReqBase + encode) );
			    }
			    else
			    {
				    if(encode == 1) encode = GetValue( 5, true );
				    else if(encode == 2) encode = GetValue( 9, true );
				    else encode = GetValue( 13, true );
				    
				    divIntrstData.divintrst[j].dwLastReq = DateConvert.DaysToLDate( (int)(lLastReqBase + encode));
			    }
			    
			    lLastReqBase = DateConvert.LDateToDays( divIntrstData.divintrst[j].dwLastReq );
		    }
	        
		    // No Req D//
		    
		    encode = GetValue( 2 );
		    if (encode == 0)
			    divIntrstData.divintrst[j].dwNoReqD  = 0;
		    else 
		    {
		    	long vl = 0;
		    	if(lNoReqDBase == 0 && encode == 3)//Absolute Data
		    	{
		    		vl = GetValue( 4, true );
		            divIntrstData.divintrst[j].dwNoReqD = (int)((lCodeBase - vl)*10000);
		    		vl = GetValue( 4 );
		            divIntrstData.divintrst[j].dwNoReqD += vl*100;
		    		vl = GetValue( 5 );
		            divIntrstData.divintrst[j].dwNoReqD += vl;
		    	} 
			    else if(divIntrstData.input.bySortField == 7) //no_req sort
			    {
		    		if(encode == 1) encode = GetValue( 5 );
				    else if(encode == 2) encode = GetValue( 9);
				    else encode = GetValue( 13);
		    		
		    		if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwNoReqD = DateConvert.DaysToLDate( (int)(lNoReqDBase - encode) );
		    		else divIntrstData.divintrst[j].dwNoReqD = DateConvert.DaysToLDate( (int)(lNoReqDBase + encode) );
			    }
			    else
			    {
				    if(encode == 1) encode = GetValue( 5, true );
				    else if(encode == 2) encode = GetValue( 9, true );
				    else encode = GetValue( 13, true );
				    
				    divIntrstData.divintrst[j].dwNoReqD = DateConvert.DaysToLDate( (int)(lNoReqDBase + encode));
			    }
			    
			    lNoReqDBase = DateConvert.LDateToDays( divIntrstData.divintrst[j].dwNoReqD );
		    }
	        
		    // Ex Date1//
		    
		    encode = GetValue( 2 );
		    if (encode == 0)
			    divIntrstData.divintrst[j].dwExDate1 = 0;
		    else
		    {
		    	long vl = 0;
		    	if(lExDate1Base == 0 && encode == 3)//Absolute Data
		    	{
		    		vl = GetValue( 4, true );
		            divIntrstData.divintrst[j].dwExDate1 = (int)((lCodeBase - vl)*10000);
		    		vl = GetValue( 4 );
		            divIntrstData.divintrst[j].dwExDate1 += vl*100;
		    		vl = GetValue( 5 );
		            divIntrstData.divintrst[j].dwExDate1 += vl;
		    	} 
			    else if(divIntrstData.input.bySortField == 8) //ex_date1 sort
			    {
		    		if(encode == 1) encode = GetValue( 5 );
				    else if(encode == 2) encode = GetValue( 9 );
				    else encode = GetValue( 13 );
		    		
		    		if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwExDate1  = DateConvert.DaysToLDate( (int)(lExDate1Base - encode) );
		    		else divIntrstData.divintrst[j].dwExDate1 = DateConvert.DaysToLDate( (int)(lExDate1Base + encode) );
			    }
			    else
			    {
				    if(encode == 1) encode = GetValue( 5, true );
				    else if(encode == 2) encode = GetValue( 9, true );
				    else encode = GetValue( 13, true );
				    
				    divIntrstData.divintrst[j].dwExDate1 = DateConvert.DaysToLDate( (int)(lExDate1Base + encode));
			    }

			    lExDate1Base = DateConvert.LDateToDays( divIntrstData.divintrst[j].dwExDate1 );
		    }
	    
		    // PCT ERN//
		    
		    encode = GetValue( 1);
		    if(encode == 0) encode = GetValue( 7 );
		    else encode = GetValue( 15 );

		    // When sorted on this field the value is an unsigned step from the previous record's
		    // value, subtracted when bySort is 0. Otherwise it is the value itself. Record 0
		    // supplies the first previous value.
		    if(divIntrstData.input.bySortField == 1) //Pct Ern sort
		    {
			    if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwPCTERN  = divIntrstData.divintrst[j-1].dwPCTERN - (int)encode;
			    else divIntrstData.divintrst[j].dwPCTERN  = divIntrstData.divintrst[j-1].dwPCTERN + (int)encode;
		    }
		    else 
		    	divIntrstData.divintrst[j].dwPCTERN = (int)encode;
	        
		    // PCT CPL//
		    
		    encode = GetValue( 1 );
		    if(encode == 0) encode = GetValue( 7 );
		    else encode = GetValue( 15 );
		    
		    if(divIntrstData.input.bySortField == 2) //Pct Cpl sort
		    {
			    if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwPCTCPL = divIntrstData.divintrst[j-1].dwPCTCPL - (int)encode;
			    else divIntrstData.divintrst[j].dwPCTCPL  = divIntrstData.divintrst[j-1].dwPCTCPL + (int)encode;
		    }
		    else 
		    	divIntrstData.divintrst[j].dwPCTCPL = (int)encode;
		    
		    // Div//
		    
		    encode = GetValue( 1 );
		    if(encode == 0) encode = GetValue( 7 );
		    else encode = GetValue( 15 );
		    
		    if(divIntrstData.input.bySortField == 5) //Div sort
		    {
		        if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwDiv    = divIntrstData.divintrst[j-1].dwDiv - (int)encode;
		        else divIntrstData.divintrst[j].dwDiv  = divIntrstData.divintrst[j-1].dwDiv + (int)encode;
		    }
		    else 
		    	divIntrstData.divintrst[j].dwDiv = (int)encode;
		    
		    // Buy Price//
		    
		    encode = GetValue( 1);
		    if(encode == 0) encode = GetValue( 13 );
		    else encode = GetValue( 24);
		    
		    if(divIntrstData.input.bySortField == 10) //Buy Price sort
		    {
			    if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwBuyPrice  = divIntrstData.divintrst[j-1].dwBuyPrice - (int)encode;
		        else divIntrstData.divintrst[j].dwBuyPrice  = divIntrstData.divintrst[j-1].dwBuyPrice + (int)encode;
		    }
		    else 
		    	divIntrstData.divintrst[j].dwBuyPrice = (int)encode;
		    
		    // Buy Rate//
		    
		    encode = GetValue( 1 );
		    if(encode == 0) encode = GetValue( 9 );
		    else encode = GetValue( 14 );
		    
		    if(divIntrstData.input.bySortField == 9) //Buy Rate sort
		    {
		        if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwBuyRate  = divIntrstData.divintrst[j-1].dwBuyRate - (int)encode;
		        else divIntrstData.divintrst[j].dwBuyRate  = divIntrstData.divintrst[j-1].dwBuyRate + (int)encode;
		    }
		    else 
		    	divIntrstData.divintrst[j].dwBuyRate = (int)encode;
		        
		    // STKAMT//
		    
		    encode = GetValue( 1);
		    if(encode == 0) encode = GetValue( 16);
		    else encode = GetValue( 32 );
		    
		    if(divIntrstData.input.bySortField == 11) //STKAMT sort
		    {
		        if(divIntrstData.input.bySort == 0) divIntrstData.divintrst[j].dwSTKAMT  = divIntrstData.divintrst[j-1].dwSTKAMT - (int)encode;
		        else divIntrstData.divintrst[j].dwSTKAMT  = divIntrstData.divintrst[j-1].dwSTKAMT + (int)encode;
		    }
		    else 
		    	divIntrstData.divintrst[j].dwSTKAMT = (int)encode;
		}
		
		// After the loop j is one past the last filled index, which equals the number of entries
		// including record 0. A count of 3 gives 4; a count of 0 gives 1.
		divIntrstData.input.nRetV = (short)j;
		// The decoded ranking is handed on through WriteData. This method returns true on every
		// path that reaches here.
		this.WriteData(56, 0, divIntrstData);
		return true;
	}
	
}
