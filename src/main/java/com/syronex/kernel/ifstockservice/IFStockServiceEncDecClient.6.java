package com.syronex.kernel.ifstockservice;
import com.syronex.kernel.common.ServiceEncDecClient;

/**
 * Decodes the stock tick stream into SKYDEC_FINANCE_REAL_TIME_TICK records. One record goes out
 * through WriteData(6000, 0, …) per tick, and one more with TickEndFlag = 1 ends each run.
 */
public class IFStockServiceEncDecClient extends ServiceEncDecClient
{    
	private STOCK_REQUEST_ID_DATA[] stockRequests;
	private int InternalID;
	private int StartSerial;
	/**
	 * Reads a run of main ticks, each followed by nTickCnt delta-coded sub-ticks, while the
	 * continuation value after each main tick equals 1. The single record object is reused, so any
	 * field a sub-tick does not update keeps the previous tick's value.
	 */
	private void decodeRealTimeTick() 
	{
		int nValueLen;
		long nVal;
		SKYDEC_FINANCE_REAL_TIME_TICK stRealTimeTick = new SKYDEC_FINANCE_REAL_TIME_TICK();
		int uTickCnt = 0;
		
		stRealTimeTick.TickEndFlag = 0;
		// Serials run on from the StartSerial field and go up by one for every record written,
		// main or sub-tick, so a run gets consecutive numbers.
		stRealTimeTick.StartSerial = StartSerial;
		
		boolean isFirstTIck = true;
		
		long nTotVol = 0, nTickCnt = 0;
		long nBidAskInfoLen=0;
		long nAskInfoLen=0;

		do {
			stRealTimeTick.InternalID = InternalID;

			// Time
			nValueLen = 11; 
			stRealTimeTick.Time = (short)GetValue(nValueLen);
			
			// Price: low 2 bits select the price length, high 2 bits the bid/ask delta length
			nValueLen = 4; 
			long nPriceFlag = GetValue(nValueLen);
			switch ((int)(nPriceFlag&3))
			{
				case 0x00:
					nValueLen = 6;
					nVal = GetValue(nValueLen, true);
					break;
				case 0x01:
					nValueLen = 10;
					nVal = GetValue(nValueLen, true);
					break;
				case 0x02:
					nValueLen = 16;
					nVal = GetValue(nValueLen, true);
					break;
				default:
					nValueLen = 26; 
					nVal = GetValue(nValueLen, true);
					break;
			}
			stRealTimeTick.Price = (int) nVal;
			
			// The delta width is chosen by nPriceFlag >> 2, so both deltas are read before any
			// price is derived from them.
			switch ((int)(nPriceFlag>>2))
			{
				case 0x00:
					nValueLen = 2;
					nBidAskInfoLen = GetValue(nValueLen);
					nAskInfoLen = GetValue(nValueLen);
					break;
				case 0x01:
					nValueLen = 4;
					nBidAskInfoLen = GetValue(nValueLen);
					nAskInfoLen = GetValue(nValueLen);
					break;
				case 0x02:
					nValueLen = 10;
					nBidAskInfoLen = GetValue(nValueLen, true);
					nAskInfoLen = GetValue(nValueLen, true);
					break;
				default:
					nValueLen = 24;
					nBidAskInfoLen = GetValue(nValueLen, true);
					nAskInfoLen = GetValue(nValueLen, true);
					break;					
			}
			
			// Bid Price
			if (nBidAskInfoLen > 0){
				stRealTimeTick.BidPrice = (int)((long)(nVal - nBidAskInfoLen + 1));
			}
			else if (nBidAskInfoLen < 0){
				stRealTimeTick.BidPrice = (int)(nVal - nBidAskInfoLen);
			}
			else{
				stRealTimeTick.BidPrice = Integer.MIN_VALUE;
			}
			
			// Ask Price
			if (nAskInfoLen > 0){
				stRealTimeTick.AskPrice = (int)(nAskInfoLen + nVal - 1);
			}
			else if (nAskInfoLen < 0){
				stRealTimeTick.AskPrice = (int)(nAskInfoLen + nVal);
			}
			else {
				stRealTimeTick.AskPrice = Integer.MIN_VALUE;
			}
			
			// Vol
			nValueLen = 2;
			nVal = GetValue(nValueLen);
			switch ((int)nVal)
			{
				case 0x00:
					nValueLen = 6;
					nVal = GetValue(nValueLen);
					break;
				case 0x01:
					nValueLen = 10;
					nVal = GetValue(nValueLen);
					break;
				case 0x02:
					nValueLen = 16;
					nVal = GetValue(nValueLen);
					break;
				case 0x03:
					nValueLen = 24;
					nVal = GetValue(nValueLen);
					break;
				default:
					this.throwDecodeError("decSubStockRealTimeTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
					break;
			}
			stRealTimeTick.Volume = (int) nVal;

			// Only the first main tick carries an explicit total volume, in one of the widths 12,
			// 16, 20 or 32.
			if (isFirstTIck){
				nTotVol = 0;
				nValueLen = 2;
				nVal = GetValue(nValueLen);

				switch ((int)nVal)
				{
					case 0x00:
						nValueLen = 12;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x01:
						nValueLen = 16;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x02:
						nValueLen = 20;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x03:
						nValueLen = 32;
						nTotVol = GetValue(nValueLen);
						break;
					default:
						this.throwDecodeError("decSubStockRealTimeTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
						break;
				}
				isFirstTIck = false;
			}
			else{
				// nVal still holds this tick's volume from the switch above, so the running total
				// grows by it.
				nTotVol += nVal;
			}
			
			stRealTimeTick.TotVolume = (int) nTotVol;
			
			nTickCnt = 0;
			nValueLen = 2;
			nVal = GetValue(nValueLen);

			switch ((int)nVal)
			{
				case 0x00:
					nValueLen = 6;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x01:
					nValueLen = 10;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x02:
					nValueLen = 12;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x03:
					nValueLen = 16;
					nTickCnt = GetValue(nValueLen);
					break;
				default:
					this.throwDecodeError("decSubStockRealTimeTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
					break;
			}

			// The main tick is emitted before its sub-ticks are read, so the record carries this
			// tick's values.
			WriteData(6000,0, stRealTimeTick);
		    // The log shows Time as Time/60 : Time%60, so 570 prints as 9:30.
		    IFRTStockUtility.WriteLog("codec","(Reply 0x5-0 Stock Full deal) "
			 			  +"ID="+stRealTimeTick.InternalID
			 			  +" Tickno="+stRealTimeTick.StartSerial
			 			  +" Time="+stRealTimeTick.Time/60+":"+stRealTimeTick.Time%60
			 			  +" Price="+stRealTimeTick.Price
			 			  +" Bid="+stRealTimeTick.BidPrice
			 			  +" Ask="+stRealTimeTick.AskPrice
			 			  +" Vol="+stRealTimeTick.Volume
			 			  +" TotVol="+stRealTimeTick.TotVolume
			 			  );  
			
			stRealTimeTick.StartSerial++;
			

			// A single width selector covers every time delta in this group of sub-ticks, so it is
			// read once before the loop.
			if (nTickCnt != 0){

				nValueLen = 2;
				long nSubFlag = GetValue(nValueLen);
				for (int ntmpTickCnt = 0; ntmpTickCnt < nTickCnt; ntmpTickCnt++)
				{
					switch ((int)nSubFlag)
					{
						case 0x00:
							nValueLen = 1;
							nVal = GetValue(nValueLen);
							break;
						case 0x01:
							nValueLen = 2;
							nVal = GetValue(nValueLen);
							break;
						case 0x02:
							nValueLen = 4;
							nVal = GetValue(nValueLen);
							break;
						case 0x03:
							nValueLen = 6;
							nVal = GetValue(nValueLen);
							break;
						default:
							this.throwDecodeError("decSubStockRealTimeTick", nSubFlag, new Throwable().getStackTrace()[0].getLineNumber());
							break;
					}

					stRealTimeTick.Time += nVal;

					nValueLen = 3;
					// The 3-wide flag selects which fields change. Price changes for 2, 3, 6 and
					// 7. A bid delta follows for 1, 3, 5 and 7. An ask delta follows for 1, 2, 4,
					// 6 and 7. Flag 0 changes nothing but time and volume.
					long nChangeFlag = GetValue(nValueLen);

					// Price is updated first so the bid and ask below are relative to the new
					// price.
					if (nChangeFlag==2||nChangeFlag==3||nChangeFlag==6||nChangeFlag==7) //price 를변동한다. 
					{
						nValueLen = 2;
						nVal = GetValue(nValueLen, true);
						// The delta is offset by one: 2 raises the price by 3, and -1 leaves it
						// unchanged.
						stRealTimeTick.Price += nVal + 1;
					}
					
					if (nChangeFlag==1||nChangeFlag==3||nChangeFlag==5||nChangeFlag==7)//BUY PRICE 결정
					{
						nValueLen = 2;
						nBidAskInfoLen = GetValue(nValueLen, true);
											
						if (nBidAskInfoLen > 0){
							stRealTimeTick.BidPrice = (int)((long)(stRealTimeTick.Price - nBidAskInfoLen + 1));
						}
						else if (nBidAskInfoLen < 0){
							stRealTimeTick.BidPrice = (int)(stRealTimeTick.Price - nBidAskInfoLen);
						}
						else{
							stRealTimeTick.BidPrice = Integer.MIN_VALUE;
						}
					}
					else if(nChangeFlag == 6){
						stRealTimeTick.BidPrice = stRealTimeTick.Price;
					}

					if (nChangeFlag==1||nChangeFlag==2||nChangeFlag==4||nChangeFlag==6||nChangeFlag==7) //SELL PRICE 결정
					{
						nValueLen = 2;
						nBidAskInfoLen = GetValue(nValueLen, true);
											
						if (nBidAskInfoLen > 0){
							stRealTimeTick.AskPrice = (int)(nBidAskInfoLen + stRealTimeTick.Price - 1);
						}
						else if (nBidAskInfoLen < 0){
							stRealTimeTick.AskPrice = (int)(nBidAskInfoLen + stRealTimeTick.Price);
						}
						else {
							stRealTimeTick.AskPrice = Integer.MIN_VALUE;
						}
					}

					nValueLen = 2;
					nVal = GetValue(nValueLen);
					switch ((int)nVal)
					{
						case 0x00:
							nValueLen = 6;
							nVal = GetValue(nValueLen);
							break;
						case 0x01:
							nValueLen = 10;
							nVal = GetValue(nValueLen);
							break;
						case 0x02:
							nValueLen = 16;
							nVal = GetValue(nValueLen);
							break;
						case 0x03:
							nValueLen = 24;
							nVal = GetValue(nValueLen);
							break;
						default:
							this.throwDecodeError("decSubStockRealTimeTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
							break;
					}
					stRealTimeTick.Volume = (int) nVal;				
					
					// This adds to the record's total only; the local nTotVol does not see
					// sub-tick volumes.
					stRealTimeTick.TotVolume += stRealTimeTick.Volume;
					WriteData(6000,0, stRealTimeTick);
					
				    IFRTStockUtility.WriteLog("codec","(Reply 0x5-0 Stock Full deal) "
				 			  +"ID="+stRealTimeTick.InternalID
				 			  +" Tickno="+stRealTimeTick.StartSerial
				 			  +" Time="+stRealTimeTick.Time/60+":"+stRealTimeTick.Time%60
				 			  +" Price="+stRealTimeTick.Price
				 			  +" Bid="+stRealTimeTick.BidPrice
				 			  +" Ask="+stRealTimeTick.AskPrice
				 			  +" Vol="+stRealTimeTick.Volume
				 			  +" TotVol="+stRealTimeTick.TotVolume
				 			  );    
					
					stRealTimeTick.StartSerial++;
				}
			}
			uTickCnt++;

			// This is the continuation value; 1 means another main tick follows.
			nValueLen = 1;
			nVal = GetValue(nValueLen);

			// This caps the number of main ticks so uTickCnt cannot overflow. The continuation
			// value already read is passed to the error.
			if (uTickCnt >= Integer.MAX_VALUE)
			{
				this.throwDecodeError("decSubStockRealTimeTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
				break;
			}

		} while (nVal == 1);

		// The terminating record repeats the last tick's fields with TickEndFlag = 1.
		stRealTimeTick.TickEndFlag = 1;
		WriteData(6000,0, stRealTimeTick);
	}

	/**
	 * This has the same layout as decodeRealTimeTick but carries no bid/ask data, so both are
	 * always Integer.MIN_VALUE. Price changes use a 1-wide presence value plus a 1-wide width
	 * selector.
	 */
	private void decodeNoBidAskTick()
	{
		SKYDEC_FINANCE_REAL_TIME_TICK  stRealTimeTick = new SKYDEC_FINANCE_REAL_TIME_TICK ();
		int uTickCnt = 0;
		stRealTimeTick.TickEndFlag = 0; 
		stRealTimeTick.StartSerial = StartSerial;
		
		boolean isFirstTIck = true;
		long nTotVol=0, nTickCnt = 0;
		int nValueLen;
		long nVal;
		do {
			
			stRealTimeTick.InternalID = InternalID;		// 종목 ID 
			
			nValueLen = 11;
			nVal = GetValue(nValueLen);	// time
			
			stRealTimeTick.Time = (short)nVal;
			
			nValueLen = 2;
			nVal = GetValue(nValueLen);	// 가격
			switch ((int)nVal)
			{
				case 0x00: nValueLen = 6; nVal = GetValue(nValueLen, true); break;
				case 0x01: nValueLen = 10; nVal = GetValue(nValueLen, true); break;
				case 0x02: nValueLen = 16; nVal = GetValue(nValueLen, true); break;
				default: nValueLen = 26; nVal = GetValue(nValueLen, true); break;

			}
			stRealTimeTick.Price = (int)nVal;
			
			stRealTimeTick.BidPrice = Integer.MIN_VALUE;		// Bid Price 없음
			stRealTimeTick.AskPrice = Integer.MIN_VALUE;	// Ask Price 없음			
			
			nValueLen = 2;
			nVal = GetValue(nValueLen);	// 체결 수량 
			switch ((int)nVal)
			{
				case 0x00: nValueLen = 6; nVal = GetValue(nValueLen); break;
				case 0x01: nValueLen = 10; nVal = GetValue(nValueLen); break;
				case 0x02: nValueLen = 16; nVal = GetValue(nValueLen); break;
				// Selector 3 falls into default here, so this switch never raises a decode error.
				default: nValueLen = 24; nVal = GetValue(nValueLen); break;
			}
			stRealTimeTick.Volume = (int)nVal;

			if (isFirstTIck){
				nTotVol = 0;
				nValueLen = 2;
				nVal = GetValue(nValueLen);

				switch ((int)nVal)
				{
					case 0x00:
						nValueLen = 12;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x01:
						nValueLen = 16;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x02:
						nValueLen = 20;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x03:
						nValueLen = 32;
						nTotVol = GetValue(nValueLen);
						break;
					default:
						this.throwDecodeError("decSubStockNoBidAskTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
						break;
				}
				isFirstTIck = false;
			}
			else{
				nTotVol += nVal;
			}
			
			stRealTimeTick.TotVolume = (int) nTotVol;
			
			// Sub Tick Cnt
			nTickCnt = 0;
			nValueLen = 2;
			nVal = GetValue(nValueLen);

			switch ((int)nVal)
			{
				case 0x00:
					nValueLen = 6;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x01:
					nValueLen = 10;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x02:
					nValueLen = 12;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x03:
					nValueLen = 16;
					nTickCnt = GetValue(nValueLen);
					break;
				default:
					this.throwDecodeError("decSubStockNoBidAskTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
					break;
			}
			
				WriteData(6000,0, stRealTimeTick);

			IFRTStockUtility.WriteLog("codec", "(Reply 0x5-1 decSubStockNoBidAskTick) "
		 			  +"ID="+stRealTimeTick.InternalID
		 			  +" Tickno="+stRealTimeTick.StartSerial
		 			  +" Time="+stRealTimeTick.Time/60+":"+stRealTimeTick.Time%60
		 			  +" Price="+stRealTimeTick.Price
		 			  +" Bid="+stRealTimeTick.BidPrice
		 			  +" Ask="+stRealTimeTick.AskPrice
		 			  +" Vol="+stRealTimeTick.Volume
		 			  +" TotVol="+stRealTimeTick.TotVolume
		 			  );    

			stRealTimeTick.StartSerial++;
						
			if (nTickCnt != 0)
			{
				nValueLen = 2;
				long nSubFlag = GetValue(nValueLen);
				for (int ntmpTickCnt = 0 ; ntmpTickCnt < nTickCnt ; ntmpTickCnt++)
				{
					switch ((int)nSubFlag)
					{
						case 0x00: nValueLen = 1; nVal = GetValue(nValueLen); break;
						case 0x01: nValueLen = 2; nVal = GetValue(nValueLen); break;
						case 0x02: nValueLen = 4; nVal = GetValue(nValueLen); break;
						case 0x03: nValueLen = 6; nVal = GetValue(nValueLen); break;
						default:
							this.throwDecodeError("decSubStockNoBidAskTick", nSubFlag, new Throwable().getStackTrace()[0].getLineNumber());
							break;					
					}

					stRealTimeTick.Time += nVal;	// 현재시간 
					
					nValueLen = 1;
					// The sense is inverted: 0 means a price delta follows. The next 1-wide value
					// picks width 6 (on 0) or width 20.
					if (GetValue(nValueLen) == 0)	// 가격변동 있나? 
					{
						nValueLen = 1;
						if (GetValue(nValueLen) == 0)
						{
							nValueLen = 6;
							nVal = GetValue(nValueLen, true);
						}
						else
						{
							nValueLen = 20;
							nVal = GetValue(nValueLen, true);
						}

						// This uses the same off-by-one delta as the main format: 4 raises the
						// price by 5.
						stRealTimeTick.Price += nVal + 1;
					}

					stRealTimeTick.BidPrice = Integer.MIN_VALUE;		// Bid Price 없음
					stRealTimeTick.AskPrice = Integer.MIN_VALUE;	// Ask Price 없음					
					
					nValueLen = 2;
					nVal = GetValue(nValueLen);
					switch ((int)nVal)
					{
						case 0x00: nValueLen = 6; nVal = GetValue(nValueLen); break;
						case 0x01: nValueLen = 10; nVal = GetValue(nValueLen); break;
						case 0x02: nValueLen = 16; nVal = GetValue(nValueLen); break;
						case 0x03: nValueLen = 24; nVal = GetValue(nValueLen); break;
						default:
							this.throwDecodeError("decSubStockNoBidAskTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
							break;	
					}
					stRealTimeTick.Volume = (int)nVal;
										
					stRealTimeTick.TotVolume += stRealTimeTick.Volume;
						WriteData(6000,0, stRealTimeTick);
					
					IFRTStockUtility.WriteLog("codec","(Reply 0x5-1 TradeTickNoBidAsk) "
				 			  +"ID="+stRealTimeTick.InternalID
				 			  +" Tickno="+stRealTimeTick.StartSerial
				 			  +" Time="+stRealTimeTick.Time/60+":"+stRealTimeTick.Time%60
				 			  +" Price="+stRealTimeTick.Price
				 			  +" Bid="+stRealTimeTick.BidPrice
				 			  +" Ask="+stRealTimeTick.AskPrice
				 			  +" Vol="+stRealTimeTick.Volume
				 			  +" TotVol="+stRealTimeTick.TotVolume
				 			  );    

					stRealTimeTick.StartSerial++;					
				}
			}  		   
			uTickCnt++;
			nValueLen = 1;
			nVal = GetValue(nValueLen);
			if (uTickCnt >= Integer.MAX_VALUE)
			{
				this.throwDecodeError("decSubStockNoBidAskTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
				break;
			}

		} while (nVal == 1);

		stRealTimeTick.TickEndFlag = 1;
			
		WriteData(6000,0, stRealTimeTick);
	}

	/**
	 * This is the no-bid/ask layout with no volume field at all. The total is read once on the
	 * first tick and never changes, and Volume is never set. There is no tick counter, so the loop
	 * ends only when the continuation value is not 1.
	 */
	private void decodeOnlyDealTick()
	{
		SKYDEC_FINANCE_REAL_TIME_TICK  stRealTimeTick = new SKYDEC_FINANCE_REAL_TIME_TICK ();
		
		stRealTimeTick.TickEndFlag = 0;
		stRealTimeTick.StartSerial = StartSerial;
		
		boolean isFirstTIck = true;		
		long nTotVol=0, nTickCnt = 0;
		int nValueLen;
		long nVal;
		do {			 
			stRealTimeTick.InternalID = InternalID;

			nValueLen = 11;
			nVal = GetValue(nValueLen);	// time 
			stRealTimeTick.Time = (short)nVal;
			
			nValueLen = 2;
			nVal = GetValue(nValueLen);	// 가격
			switch ((int)nVal)
			{
				case 0x00: nValueLen = 6; nVal = GetValue(nValueLen, true); break;
				case 0x01: nValueLen = 10; nVal = GetValue(nValueLen, true); break;
				case 0x02: nValueLen = 16; nVal = GetValue(nValueLen, true); break;
				default: nValueLen = 26; nVal = GetValue(nValueLen, true); break;
			}
			stRealTimeTick.Price = (int) nVal;
			
			stRealTimeTick.BidPrice = Integer.MIN_VALUE;		// Bid Price 없음
			stRealTimeTick.AskPrice = Integer.MIN_VALUE;	// Ask Price 없음			
				
			// There is no per-tick volume in this format, so later ticks keep the first tick's
			// total.
			if (isFirstTIck){
				nTotVol = 0;
				nValueLen = 2;
				nVal = GetValue(nValueLen);

				switch ((int)nVal)
				{
					case 0x00:
						nValueLen = 12;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x01:
						nValueLen = 16;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x02:
						nValueLen = 20;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x03:
						nValueLen = 32;
						nTotVol = GetValue(nValueLen);
						break;
					default:
						this.throwDecodeError("decSubStockOnlyDealTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
						break;
				}
				isFirstTIck = false;
			}
			
			stRealTimeTick.TotVolume = (int) nTotVol;
			
			// Sub Tick Cnt
			nTickCnt = 0;
			nValueLen = 2;
			nVal = GetValue(nValueLen);

			switch ((int)nVal)
			{
				case 0x00:
					nValueLen = 6;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x01:
					nValueLen = 10;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x02:
					nValueLen = 12;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x03:
					nValueLen = 16;
					nTickCnt = GetValue(nValueLen);
					break;
				default:
					this.throwDecodeError("decSubStockOnlyDealTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
					break;
			}
			
			WriteData(6000,0, stRealTimeTick);
			IFRTStockUtility.WriteLog("codec","(Reply 0x5-2 Stock Full deal) "
		 			  +"ID="+stRealTimeTick.InternalID
		 			  +" Tickno="+stRealTimeTick.StartSerial
		 			  +" Time="+stRealTimeTick.Time/60+":"+stRealTimeTick.Time%60
		 			  +" Price="+stRealTimeTick.Price
		 			  +" Bid="+stRealTimeTick.BidPrice
		 			  +" Ask="+stRealTimeTick.AskPrice
		 			  +" Vol="+stRealTimeTick.Volume
		 			  +" TotVol="+stRealTimeTick.TotVolume
		 			  );    

			stRealTimeTick.StartSerial++;
						
			if (nTickCnt != 0)
			{
				nValueLen = 2;
				long nSubFlag = GetValue(nValueLen);
				for (int ntmpTickCnt = 0 ; ntmpTickCnt < nTickCnt ; ntmpTickCnt++)
				{
					switch ((int)nSubFlag)
					{
						case 0x00: nValueLen = 1; nVal = GetValue(nValueLen); break;
						case 0x01: nValueLen = 2; nVal = GetValue(nValueLen); break;
						case 0x02: nValueLen = 4; nVal = GetValue(nValueLen); break;
						case 0x03: nValueLen = 6; nVal = GetValue(nValueLen); break;
						default:
							
							this.throwDecodeError("decSubStockOnlyDealTick", nSubFlag, new Throwable().getStackTrace()[0].getLineNumber());
							break;
					}

					stRealTimeTick.Time += nVal;	// 현재시간 
					
					nValueLen = 1;
					if (GetValue(nValueLen) == 0)	// 가격변동 있나? 
					{
						nValueLen = 1;
						if (GetValue(nValueLen) == 0)
						{
							nValueLen = 6;
							nVal = GetValue(nValueLen, true);
						}
						else
						{
							nValueLen = 20;
							nVal = GetValue(nValueLen, true);
						}

						stRealTimeTick.Price += nVal + 1;
					}

					stRealTimeTick.BidPrice = Integer.MIN_VALUE;		// Bid Price 없음
					stRealTimeTick.AskPrice = Integer.MIN_VALUE;	// Ask Price 없음					
					
					// A sub-tick here emits only time and price changes, since no volume is read.
					WriteData(6000,0, stRealTimeTick);
					
					IFRTStockUtility.WriteLog("codec","(Reply 0x5-2 Stock Full deal) "
				 			  +"ID="+stRealTimeTick.InternalID
				 			  +" Tickno="+stRealTimeTick.StartSerial
				 			  +" Time="+stRealTimeTick.Time/60+":"+stRealTimeTick.Time%60
				 			  +" Price="+stRealTimeTick.Price
				 			  +" Bid="+stRealTimeTick.BidPrice
				 			  +" Ask="+stRealTimeTick.AskPrice
				 			  +" Vol="+stRealTimeTick.Volume
				 			  +" TotVol="+stRealTimeTick.TotVolume
				 			  );    

					stRealTimeTick.StartSerial++;					
				}
			}  		   
			
			nValueLen = 1;
			nVal = GetValue(nValueLen);
			
		} while (nVal == 1);

		stRealTimeTick.TickEndFlag = 1;
		WriteData(6000,0, stRealTimeTick);
	}
}
