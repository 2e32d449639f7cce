package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.FundamentalServiceDataClient;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;

import java.io.UnsupportedEncodingException;

public class FundamentalServiceEncDecClient extends ServiceEncDecClient{
	private static boolean initialized;
	private static long 	bitLength;
	private boolean readForeignRanking( )
	{
		FS_STK_RANKING_JRDPERSON data = new FS_STK_RANKING_JRDPERSON();
		data.input.dwDataCode = (int)GetValue( 20 );
		data.jrdPerson[0].wInternalId = readStockDelta( true );
		
		data.input.wDate = FundamentalServiceDataClient.DataCodeToDate( data.input.dwDataCode );
		
		int mode = (int) GetValue( 2);
		
		if( mode == 0 ){
			data.jrdPerson[0].dwFrgnIndVol = (int) GetValue( 12 );
		}else if( mode == 1){
			data.jrdPerson[0].dwFrgnIndVol = (int) GetValue( 20 );
		}else if( mode == 2){
			data.jrdPerson[0].dwFrgnIndVol = (int) GetValue( 26 );
		}else{
			data.jrdPerson[0].dwFrgnIndVol = (int) GetValue( 32 );
		}
		
		mode = (int) GetValue( 2);
		if( mode == 0 ){
			data.jrdPerson[0].wFrgnRatio = (int) GetValue( 7 );
		}else if( mode == 1){
			data.jrdPerson[0].wFrgnRatio = (int) GetValue( 11 );
		}else if( mode == 2){
			data.jrdPerson[0].wFrgnRatio = (int) GetValue( 15 );
		}else{
			data.jrdPerson[0].wFrgnRatio = (int) GetValue( 32 );
		}
		
		boolean graded = true;
		mode = (int) GetValue( 2);
		if( mode == 0 ){
			data.jrdPerson[0].wFrgnIndVolDiff = (int) GetValue( 12 , graded);
		}else if( mode == 1){
			data.jrdPerson[0].wFrgnIndVolDiff = (int) GetValue( 17 , graded);
		}else if( mode == 2){
			data.jrdPerson[0].wFrgnIndVolDiff = (int) GetValue( 24 , graded);
		}else{
			data.jrdPerson[0].wFrgnIndVolDiff = (int) GetValue( 32, graded );
		}
		
		data.input.bySortField = (byte) GetValue(3);
		data.input.bySort      = (byte) GetValue(1);
		data.input.byMarketId  = (byte) GetValue(3);
		
		if( data.input.byMarketId != 7 )
			data.input.wCategory  = (int) GetValue(9);
		
		data.input.wStartTop = (int) GetValue( 15 );
		long avail = GetValue( 5 );
		
		int i = 1;
		while( i <= avail && i < 300 ){
			
			data.jrdPerson[i].wInternalId = readStockDelta( true );
			
			mode = (int) GetValue( 2 );
			long work = -1;
			if( mode == 0 ){
				work = GetValue( 12 );
			}else if(mode == 1){
				work = GetValue( 20 );
			}else if(mode == 2){
				work = GetValue( 26 );
			}else {
				work= GetValue( 32 );
			}
			
			if( data.input.bySortField  == 1){
				if( data.input.bySort == 0)
					data.jrdPerson[i].dwFrgnIndVol =  data.jrdPerson[i-1].dwFrgnIndVol - (int)work;
				else
					data.jrdPerson[i].dwFrgnIndVol =  data.jrdPerson[i-1].dwFrgnIndVol + (int)work;
			}
			else
				data.jrdPerson[i].dwFrgnIndVol = (int)work;
			
			mode = (int) GetValue( 2 );
			if( mode == 0 ){
				work= GetValue( 7 );
			}else if(mode == 1){
				work= GetValue( 11 );
			}else if(mode == 2){
				work= GetValue( 15 );
			}else {
				work= GetValue( 32 );
			}
			
			if( data.input.bySortField  == 2){
				if( data.input.bySort == 0)
					data.jrdPerson[i].wFrgnRatio =  data.jrdPerson[i-1].wFrgnRatio - (int)work;
				else
					data.jrdPerson[i].wFrgnRatio =  data.jrdPerson[i-1].wFrgnRatio + (int)work;
			}
			else
				data.jrdPerson[i].wFrgnRatio = (int)work;
			
			mode = (int) GetValue( 2 );
			graded = true;
			if( mode == 0 ){
				work = GetValue( 12 , graded);
			}else if(mode == 1){
				work= GetValue( 17 , graded);
			}else if(mode == 2){
				work= GetValue( 24 , graded);
			}else {
				work= GetValue( 32 , graded);
			}
			
			if( data.input.bySortField  == 3){
				if( data.input.bySort == 0)
					data.jrdPerson[i].wFrgnIndVolDiff =  data.jrdPerson[i-1].wFrgnIndVolDiff - (int)work;
				else
					data.jrdPerson[i].wFrgnIndVolDiff =  data.jrdPerson[i-1].wFrgnIndVolDiff + (int)work;
			}
			else
				data.jrdPerson[i].wFrgnIndVolDiff = (int)work;
			
			i++;
		}
		
		data.input.nRetV = (short)(avail + 1);
		
		WriteData( 59 , 0 , data);
		return true;
	}
	
	private boolean readTrendReply( )
	{
		int catNum = (int) GetValue( 4 );
		
		boolean r = true;
		switch( catNum)
		{
		case 0:	if( GetValue( 1 ) == 0 )
		WriteData( 48,0,null);														break;
		case 1:	r = readTrendStock( );																		break;
		case 2:	readTrendDiff( );																		break;
		case 3:	readTrendSynth( );																		break;
		default:	r = false;																				break;
		}
		
		return r;
		
	}
	private boolean readTrendStock( )
	{
		boolean r;
		
		FS_REPLY_TREND_STOCK data = new FS_REPLY_TREND_STOCK( );
		
		data.dwDataCode	= (int) GetValue( 24 );
		data.wInternalId	= readStockDelta( true );

		/* 월 */
		int catNum = (int) GetValue( 2);
		if( catNum == 0 )
			data.wMonthRank = (short) GetValue( 3 ); 
		else if( catNum == 1 )
			data.wMonthRank = (short) GetValue( 7 ); 
		else if( catNum == 2 )
		data.wMonthRank = (short)GetValue( 10 ); 
		else
			data.wMonthRank = (short)GetValue( 16 ); 
		
		catNum = (int) GetValue( 2 );
		long work = -1;
		if( catNum == 0 )
			work = GetValue( 2, true);
		else  if( catNum == 1 )
			work = GetValue( 4, true); 
		else if( catNum == 2 )
			work = GetValue( 6, true); 
		else 
			work = GetValue( 10, true);
		data.wMonthCnt = (short)work;	
		
		/* gross */
		catNum = (int) GetValue( 2 );		
		if( catNum == 0 )
			work = GetValue( 3 ); 
		else if( catNum == 1 )
			work = GetValue( 7 ); 
		else if( catNum == 2 )
		work = GetValue( 10 ); 
		else
			work = GetValue( 16 ); 
		data.wGrossRank = (short)work;
		
		catNum = (int) GetValue( 2 );		
		if( catNum == 0 ){
			
			
			work = GetValue( 2, true);
		}else if( catNum == 1 )
			work =  GetValue( 4, true); 
		else if( catNum == 2 )
			work = GetValue( 6, true); 
		else 
			work =  GetValue( 10, true);
		data.wGrossCnt = (short)work;
		
		/* 순매수 */
		catNum = (int) GetValue( 2 );
		if( catNum == 0 )
			work = GetValue( 3 ); 
		else if( catNum == 1 )
			work = GetValue( 7 ); 
		else if( catNum == 2 )
		work = GetValue( 10 ); 
		else
			work = GetValue( 16 ); 
		data.wNetRank = (short)work;
		
		catNum = (int) GetValue( 2 );		

		if( catNum == 0 )
			work = GetValue( 2, true);
		else  if( catNum == 1 )
			work = GetValue( 4, true); 
		else if( catNum == 2 )
			work = GetValue( 6, true); 
		else 
			work = GetValue( 10, true);
		data.wNetCnt = (short)work;

		/* 외국인 */
		catNum = (int) GetValue( 2 );
		if( catNum == 0 )
			work = GetValue( 3 ); 
		else if( catNum == 1 )
			work = GetValue( 7 ); 
		else if( catNum == 2 )
		work = GetValue( 10 ); 
		else
			work = GetValue( 16 ); 
		data.wForeignRank = (short)work;
		catNum = (int) GetValue( 2 );
		
		if( catNum == 0 )
			work = GetValue( 3, true);
		else  if( catNum == 1 )
			work = GetValue( 5, true); 
		else if( catNum == 2 )
			work = GetValue( 7, true); 
		else 
			work = GetValue( 13, true);
 	 	data.wForeignCnt = (short)work;		
		
		/* 금융투자 */
		catNum = (int) GetValue( 2 );
		if( catNum == 0 )
			work = GetValue( 3 ); 
		else if( catNum == 1 )
			work = GetValue( 7 ); 
		else if( catNum == 2 )
		work = GetValue( 10 ); 
		else
			work = GetValue( 16 ); 
		data.wTrustRank = (short)work;
		catNum = (int) GetValue( 2 );
		
		if( catNum == 0 )
			work = GetValue( 3, true);
		else  if( catNum == 1 )
			work = GetValue( 5, true); 
		else if( catNum == 2 )
			work = GetValue( 7, true); 
		else 
			work = GetValue( 13, true);		data.wTrustCnt = (short)work;	
		

		/* 증권 */
		catNum = (int) GetValue( 2 );
		if( catNum == 0 )
			work = GetValue( 3 ); 
		else if( catNum == 1 )
			work = GetValue( 7 ); 
		else if( catNum == 2 )
		work = GetValue( 10 ); 
		else
			work = GetValue( 16 ); 
		data.wSelfRank = (short)work;
		catNum = (int) GetValue( 2 );
		
		if( catNum == 0 )
			work = GetValue( 3, true);
		else  if( catNum == 1 )
			work = GetValue( 5, true); 
		else if( catNum == 2 )
			work = GetValue( 7, true); 
		else 
			work = GetValue( 13, true);		data.wSelfCnt = (short)work;	
		
		/* 연기금 */
		catNum = (int) GetValue( 2 );
		if( catNum == 0 )
			work = GetValue( 3 ); 
		else if( catNum == 1 )
			work = GetValue( 7 ); 
		else if( catNum == 2 )
		work = GetValue( 10 ); 
		else
			work = GetValue( 16 ); 
		data.wLongRank = (short)work;
		catNum = (int) GetValue( 2 );
		
		if( catNum == 0 )
			work = GetValue( 3, true);
		else  if( catNum == 1 )
			work = GetValue( 5, true); 
		else if( catNum == 2 )
			work = GetValue( 7, true); 
		else 
			work = GetValue( 13, true);		data.wLongCnt = (short)work;	
		
		/* 단기 */
		catNum = (int) GetValue( 2 );
		if( catNum == 0 )
			work = GetValue( 3 ); 
		else if( catNum == 1 )
			work = GetValue( 7 ); 
		else if( catNum == 2 )
		work = GetValue( 10 ); 
		else
			work = GetValue( 16 ); 
		data.wShortRank = (short)work;
		catNum = (int) GetValue( 2 );
		
		if( catNum == 0 )
			work = GetValue( 3,true);
		else  if( catNum == 1 )
			work = GetValue( 5, true); 
		else if( catNum == 2 )
			work = GetValue( 7, true); 
		else 
			work = GetValue( 13, true);		data.wShortCnt = (short)work;	
		
		WriteData( 65 , 0 , data);
		
		r = true;

		return r;
	}
	
	
	private boolean readTrendDiff( )
	{
		boolean r;
		short[] grade_type 	= { 3, 7, 10, 16 }; 
		short[] grade_data 	= { 6, 10, 16, 24 }; 
		short[] grade_moup	= { 0, 14, 18, 28 }; 
		short[] grade_court	= { 0, 10, 13, 24 }; 
		short[] grade_bunhap= { 0, 6, 12, 24}; 
		long work = -1;
		
		FS_REPLY_TREND_DIFF data = new FS_REPLY_TREND_DIFF( );
		
		data.dwDataCode	= (int) GetValue( 24 );
		data.wInternalId	= readStockDelta( true );

		/* 월 */
		work = decodeByIndex( grade_type , false);
		data.wMonthRank = (short) work;
		work = decodeByIndex( grade_data , true);
		data.iMonthRate = (int)work;		
		work = decodeByIndex( grade_court , true);
		data.iMonthIncome = (int)work;		
		
		/* gross */
		work = decodeByIndex( grade_type , false);
		data.wGrossRank = (short) work;
		work = decodeByIndex( grade_data , true);
		data.iGrossRate = (int)work;		
		work = decodeByIndex( grade_moup , true);
		data.iGross= (int)work;		
		
		/* 순매수 */
		work = decodeByIndex( grade_type , false);
		data.wNetRank = (short) work;
		work = decodeByIndex( grade_data , true);
		data.iNetRate = (int)work;		
		work = decodeByIndex( grade_moup , true);
		data.iNet = (int)work;		
		
		/* 잉여 */
		work = decodeByIndex( grade_type , false);
		data.wSurplusRank = (short) work;
		work = decodeByIndex( grade_data , true);
		data.iSurplusRate = (int)work;	
		work = decodeByIndex( grade_bunhap , true);
		data.iSurplus= (int)work;		
		
		/* 외국인 */
		boolean bdata = GetValue( 1) == 1 ? true : false;
		if( bdata){
			work = decodeByIndex( grade_type , false);
			data.wForeignRank = (short) work;
			work = decodeByIndex( grade_data , true);
			data.iForeignCnt = (int)work;	
		}else{
			data.wForeignRank = 0;	
			data.iForeignCnt = Integer.MIN_VALUE;	
		}
		
		/* 금융투자 */
		bdata = GetValue( 1) == 1 ? true : false;
		if( bdata){
			work = decodeByIndex( grade_type , false);
			data.wTrustRank = (short) work;
			work = decodeByIndex( grade_data , true);
			data.iTrustCnt = (int)work;	
		}else{
			data.wTrustRank = 0;	
			data.iTrustCnt = Integer.MIN_VALUE;	
		}
		
		
		/* 증권 */
		bdata = GetValue( 1) == 1 ? true : false;
		if( bdata){
			work = decodeByIndex( grade_type , false);
			data.wSelfRank = (short) work;
			work = decodeByIndex( grade_data , true);
			data.iSelfCnt = (int)work;	
		}else{
			data.wSelfRank = 0;	
			data.iSelfCnt = Integer.MIN_VALUE;	
		}
		
		
		
		bdata = GetValue( 1) == 1 ? true : false;
		if( bdata){
			work = decodeByIndex( grade_type , false);
			data.wMainRank = (short) work;
			work = decodeByIndex( grade_data , true);
			data.iMainCnt = (int)work;	
		}else{
			data.wMainRank = 0;	
			data.iMainCnt = Integer.MIN_VALUE;	
		}
		
		
		
		
		WriteData( 66 , 0 , data);
		
		r = true;

		return r;
	}
	

	private boolean readTrendSynth( )
	{
		boolean r;
		short[] grade_type 	= { 3, 7, 10, 16 }; 
		short[] grade_data 	= { 6, 10, 16, 24 }; 
		long work = -1;
		int count = 0;
		
		FS_REPLY_TREND_SYNTH data = new FS_REPLY_TREND_SYNTH( );
		
		data.dwDataCode	= (int) GetValue( 24 );
		data.wInternalId	= readStockDelta( true );

		count = (int) GetValue( 2 );
		for( int i =0 ; i<3 ; i++ ){
			if( i < count ){
				work = GetValue( 4 );
				data.arrType[i] = (short)work;
				work = decodeByIndex(grade_type,false );
				data.arrRank[i] = (short)work;
				work = decodeByIndex(grade_data,true );
				data.arrData[i] = work;
			}else{
				data.arrType[i] = -1;
				data.arrRank[i] = 0;
				data.arrData[i] = Integer.MIN_VALUE;
			}
		}
		
		count = (int) GetValue( 2 );
		for( int i =0 ; i<3 ; i++ ){
			if( i < count ){
				work = GetValue( 4 );
				data.arrType[i+3] = (short)work;
				work = decodeByIndex(grade_type,false );
				data.arrRank[i+3] = (short)work;
				work = decodeByIndex(grade_data,true );
				data.arrData[i+3] = work;
			}else{
				data.arrType[3+i] = -1;
				data.arrRank[3+i] = 0;
				data.arrData[3+i] = Integer.MIN_VALUE;
			}
		}
		
		
			
		
		WriteData( 67 , 0 , data);
		
		r = true;
		
		
		
		return r;
	}
	
	
	
	private boolean readTrendProfit( )
	{
		boolean r = true;
		
		byte num = (byte) GetValue( 4 );
		if( num == 0 ){ 
	    	if( GetValue( 1 ) == 0 ) // 00은 결과 없는 것이고 01은 에러임.
	    		WriteData( 48, 0 , null);
		}else{
			FS_REPLY_TREND_PROFIT data = new FS_REPLY_TREND_PROFIT( );
			data.dwDataCode	= (int) GetValue( 24 );
			long code = GetValue( 2 );
			data.bySequenceType = (byte) code;
			
			if( data.bySequenceType != 0){
				code = GetValue( 3 );
				data.byDataItem = (byte) code;
			}
		
			if( data.bySequenceType != 0){
				for( int i = 0 ; i < 20 ; i++ ){
					if( i == 0 )
						decodeProfitChipsValue(0,data.items[i],num,data.byDataItem);
					else
						decodeProfitChipsValue(data.items[i-1].dwValue,data.items[i],num,data.byDataItem);
					
					if( data.items[i].wInternalId == 0)
						break;
				}
			}else{
				int count = 0;
				for( int i = 0 ; i < 6 ; i++ ){
				    for( int j = 0 ; j < 3 ; j++ ){
				    	if( j > 0 && data.items[j-1].wInternalId  == 0)
				    		continue;
				    	else{
							if( j == 0)
								decodeProfitChipsValue(0,data.items[count],num,(byte)i);
							else
								decodeProfitChipsValue(data.items[count-1].dwValue,data.items[count],num,(byte)i);
							count++;
				    	}
				    }
				}
			}
			
			// checked against the last code read: the data item, or 0 when no sequence type was sent
			switch( (int) code ){
				case 4:
				case 3:
				case 2:
				case 1:
					break;
				default:
					r = false;
					break;
			}
		}
		return r;
	}
	
	
	private boolean readTrendChips( )
	{
	
		boolean r = true;
		
		byte num = (byte) GetValue( 4 );
		if( num == 0 ){ 
	    	if( GetValue( 1 ) == 0 ) // 00은 결과 없는 것이고 01은 에러임.
	    		WriteData( 48,0, null);
		}else{
			FS_REPLY_TREND_CHIPS data = new FS_REPLY_TREND_CHIPS( );
			data.dwDataCode	= (int) GetValue( 24 );
			long code = GetValue( 2 );
			data.bySequenceType = (byte) code;
			
			if( data.bySequenceType != 0){
				code = GetValue( 3 );
				data.byDataItem = (byte) code;
			}
		
			if( data.bySequenceType != 0){
				for( int i = 0 ; i < 20 ; i++ ){
					if( i == 0 )
						decodeProfitChipsValue(0,data.items[i],num,data.byDataItem);
					else
						decodeProfitChipsValue(data.items[i-1].dwValue,data.items[i],num,data.byDataItem);
					
					if( data.items[i].wInternalId == 0)
						break;
				}
			}else{
				int count = 0;
				for( int i = 0 ; i < 8 ; i++ ){
				    for( int j = 0 ; j < 3 ; j++ ){
				    	if( j > 0 && data.items[j-1].wInternalId  == 0)
				    		continue;
				    	else{
							decodeProfitChips(data.items[count],num,(byte)i);
							count++;
				    	}
				    }
				}
			}
			
			// the reply code follows the last code read: the data item, or 0 when no sequence type was sent
			switch( (int) code ){
				case 5:
					WriteData( 101,0,data);
					break;
				case 4:
					WriteData( 100,0,data);
					break;
				case 3:
					WriteData( 99,0,data);
					break;
				case 2:
					WriteData( 98,0,data);
					break;
				case 1:
					WriteData( 97,0,data);
					break;
				default:
					r = false;
					break;
			}
		}
		return r;
	}
	private boolean readTrendIndustry( )
	{
		boolean r = true;
		FS_REPLY_TREND_INDUSTRY data;
		boolean	opAC = false;
		
		int num = (int) GetValue( 4 );
		if( num == 0 ){ 
		    num = (int) GetValue( 1 ); // 00은 결과 없는 것이고 01은 에러임.
	    	if( num == 0 )
	    		WriteData( 48, 0 , null);
		    	
		}else{
			switch( num ){
				case 1:
					data = new FS_REPLY_TREND_INDUSTRY( );
					data.dwDataCode = (short)GetValue( 24 );
					data.dwMarketId = (short)GetValue( 1 );
					data.dwCategoryId = (short)GetValue( 7 );
					
					int count = 0;
					
					for( int i = 0 ; i < 8 ; i++ ){
					    for( int j = 0 ; j < 5 ; j++ ){
					    	if( j > 0 && data.items[j-1].wInternalId  == 0)
					    		continue;
					    	else{
								decodeIndustryItem(data.items[count++],(byte)i);
					    	}
					    }
					}
					break;
				case 2:
					data = new FS_REPLY_TREND_INDUSTRY( );
					data.dwDataCode	= (int) GetValue( 24 );
					data.dwCategoryId = (short)GetValue( 5 );
					data.byCount = 0;
					
					opAC = false;
					for( int i = 0 ; i < 20 ; i++ ){
						if( i >= 10)
							opAC = true;
						
						if( i == 0)
							decodeIndustryDelta( opAC ,data.items[i],null,(byte)data.dwCategoryId);
						else
							decodeIndustryDelta( opAC ,data.items[i],data.items[i-1],(byte)data.dwCategoryId);
						
						if( i > 0 && data.items[i].wInternalId == 1){
							data.items[i].wInternalId = 0;
							break;
						}else
							data.byCount++;
					}
					
					WriteData( 114,0,data);
					break;
			}
		}
	
		return r;
	}
	private boolean readWisdomRequest( )
	{
		boolean r = false;
		
		int version = (int) GetValue( 4 );
		
		switch( version )
		{
		case 0:	r = readWisdomEmpty( );												break;
		case 1:
		case 2:	r = readWisdomChoice( (byte) version );										break;
		}
		
		return r;
	}
	private boolean readWisdomEmpty( )
	{
		if( GetValue( 1 ) == 0 ) 
			WriteData( 128,0,null);
		return true;
	}


	private boolean readWisdomChoice( int version )
	{
		FS_REPLY_WISDOM_CHOICE data = new FS_REPLY_WISDOM_CHOICE( );
		
		if( version == 1){ 
			data.wMarketId	= (int) GetValue(2);
		}else{
			data.wMarketId = 0;
		}
		data.byReplyID = (byte) GetValue( 8 );
		data.wStockCount = (int) GetValue( 8 ) + 1;
		
		// the first stock number is absolute, the following ones are deltas to the previous
		for( int i = 0 ; i < data.wStockCount ; i++ ){
			if( i == 0 )
				data.wStkSeqs[i] = readStockDelta( true );
			else{
				short diff = readStockDelta( false );
				data.wStkSeqs[i] = data.wStkSeqs[i-1] + diff;
			}
		}
		
		WriteData( 129,0,data);
		
		return true;
	}
	

	private short readStockDelta( boolean ju )
	{
		long data=-1;
		int catNum = (int) GetValue(2);
		if( catNum == 0 ){
			data = GetValue( 6 );
			if( ju )
				data += 1;
		}else if( catNum == 1 ){
			data = GetValue(10);
			if( ju )
				data += 65;
		}else if( catNum == 2 )
			data = GetValue(13);
		else
			data = GetValue(15);
		
		
		return (short) data;	
	}



	 boolean readAsciiString( StringBuffer s , int length)
	{
		byte[] buf = new byte[length];
		int zeroCount = 0;
		for( int i = 0; i < length; i++ )
		{
			long ch = GetValue( 8);
			buf[i] = (byte)ch;
			if( ch == 0 )
				zeroCount++;
		}
		try {
			s.append(new String(buf,"US-ASCII"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// false when every byte read was zero
		return zeroCount != length;
	}
	 boolean readUtf16String( StringBuffer s , long numOfUtf16)
	{
		
		byte[] buf = new byte[1024];
		int stored = (int) Math.min( numOfUtf16*2, buf.length );
		int zeroCount = 0;
		for( int i = 0; i < numOfUtf16*2; i++ )
		{
			long ch = GetValue( 8);
			if( i < buf.length )
				buf[i] = (byte)ch;
			if( ch == 0 )
				zeroCount++;
		}	
		
		
		s.append( convertByteArrayToString(buf,stored) );
		// false when every byte read was zero
		return zeroCount != numOfUtf16*2;
	}
	public String convertByteArrayToString(byte[] byteArray ,int length ){
		
		String result = "";
		for( int i = 0; i < length ; i+=2 ){
			byte[] strData = new byte[2];

			strData[1] = byteArray[i+1];
			strData[0] = byteArray[i];

			String temp;
			try {
				temp = new String(strData,"UTF-16");
				result += temp;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
		return result;
	}
	public String ByteArrayToString(byte[] byteArray ){
		String result = "";
		byte[] item = new byte[2];
		item[0] = byteArray[0];
		item[1] = byteArray[1];
		
		try {
			result = new String(item, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	private int  readTradeDay( )
	{
		FS_TRADEDAY data = new FS_TRADEDAY( );
		
		WriteData( 240 , 0 , data);
		int year = data.dwInt / 10000;
		year = year - (int) GetValue( 4 );
		int result = (int) (year*10000 + (int)GetValue( 4 )*100 + (int)GetValue( 5 ));
		
		return result;
	}
	private int readDateValue( )
	{
		int result = (2000 + (int) GetValue(7)) * 10000;
		result += ((int)GetValue(4) * 100 ) + ((int)GetValue(5) );
		return result;
	}
}
