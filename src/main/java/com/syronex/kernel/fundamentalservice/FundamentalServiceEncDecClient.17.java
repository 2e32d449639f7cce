package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.DateConvert;

// Decodes fundamental-service replies from a bit-packed buffer: season income, excluded
// dividend rights, broker maps, broker in/out volumes, base analysis and stock charts.
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {

	private static boolean flag;

	private boolean ReadSeasonIncome(int wInternalId, int wDate)
	{

		int wYear;
		int nDateBoundary, dwYearSeason;
		long nVal1, nVal, nRead, nHasData;
		double dVal;
		byte byValue;

		FS_REPLY_BASEDATA_SEASON_INCOME seasonIncome = new FS_REPLY_BASEDATA_SEASON_INCOME();
		FS_TRADEDAY dwMaxDate = new FS_TRADEDAY();

		// dwMaxDate is read right after WriteData(240, ...), so that call must come first. Every
		// year offset below counts back from dwInt / 10000, which keeps only the leading year
		// digits.
		this.WriteData(240, 0, dwMaxDate);
		wYear      = dwMaxDate.dwInt / 10000;

		seasonIncome.wInternalId = wInternalId;
		
		nHasData = this.GetValue(1);
		// A 1-bit presence flag. On 0 the reply is still written with only wInternalId set, no
		// further bits are read, and the method returns false.
		if(nHasData == 0)
		{
			WriteData(24, nHasData,  seasonIncome);
			return false;
		}
		
		seasonIncome.wDate = wDate;

		seasonIncome.dwDataCode = (int) this.GetValue(20);
		
		// The year is a 4-bit offset back from the max trade year. The season is 2 bits plus 1,
		// giving 1..4.
		nRead=this.GetValue(4);
		seasonIncome.SeasonIncome[0].wYear = wYear - (int) nRead;
		nRead = this.GetValue(2);
		seasonIncome.SeasonIncome[0].bySeason = (byte) (nRead + 1);
		nRead = this.GetValue(1);
		byValue = (byte) nRead;
		nRead = this.GetValue(2);
		// A 2-bit selector gives the width: 0 means no value (Integer.MIN_VALUE), and 1, 2 and 3
		// pick wider fields. Every GetValue advances the stream, so widths must match the encoder
		// exactly. The first record uses 6/12/32 bits while later deltas use 8/12/32.
		if(nRead == 0)
		{
			nVal = Integer.MIN_VALUE;
		}
		else if(nRead == 1)
		{
			nVal = this.GetValue(6, true);
		}
		else if(nRead == 2)
		{
			nVal = this.GetValue(12, true);
		}
		else
		{
			nVal = this.GetValue(32, true);
		}
		// A byValue of 1 means the raw value is in hundredths, so 1234 becomes 12.34.
		if (byValue == 0)
		{
			seasonIncome.SeasonIncome[0].dwQTRGrowRate = (double)nVal;
		}
		else
		{
			seasonIncome.SeasonIncome[0].dwQTRGrowRate = (double)nVal / 100;
		}
		nRead=this.GetValue(2);
		if(nRead == 0)
		{
			seasonIncome.SeasonIncome[0].lQTREPS = Integer.MIN_VALUE;
		}
		else if(nRead == 1)
		{
			nVal = this.GetValue(6, true);
			seasonIncome.SeasonIncome[0].lQTREPS = (long)nVal;
		}
		else if(nRead == 2)
		{
			nVal = this.GetValue(12, true);
			seasonIncome.SeasonIncome[0].lQTREPS = (long)nVal;
		}
		else
		{
			nVal = this.GetValue(24, true);
			seasonIncome.SeasonIncome[0].lQTREPS = (long)nVal;
		}
		nRead=this.GetValue(2);
		if(nRead == 0)
		{
			seasonIncome.SeasonIncome[0].dwStockPrice = Integer.MIN_VALUE;
		}
		else if(nRead == 1)
		{
			// The first record's price is read unsigned. Later records read signed deltas.
			nVal=this.GetValue(11);
			seasonIncome.SeasonIncome[0].dwStockPrice = (int)nVal;
		}
		else if(nRead == 2)
		{
			nVal=this.GetValue(15);
			seasonIncome.SeasonIncome[0].dwStockPrice = (int)nVal;
		}
		else
		{
			nVal=this.GetValue(20);
			seasonIncome.SeasonIncome[0].dwStockPrice = (int)nVal;
		}
		
		nRead=this.GetValue(2);
		if(nRead==0)
		{
			seasonIncome.SeasonIncome[0].lTR307=Integer.MIN_VALUE;
		}
		else if(nRead==1)
		{
			nVal=this.GetValue(11,true);
			seasonIncome.SeasonIncome[0].lTR307=(long)nVal;
		}
		else if(nRead==2)
		{
			nVal=this.GetValue(15,true);
			seasonIncome.SeasonIncome[0].lTR307=(long)nVal;
		}
		else
		{
			nVal=this.GetValue(20,true);
			seasonIncome.SeasonIncome[0].lTR307=(long)nVal;
		}						
		
		nRead = this.GetValue(6);
		// The 6-bit count plus 1 gives 1..64 records. It is clamped to the array length so the
		// loop index stays in bounds.
		seasonIncome.wRecordCount = (int) (nRead + 1);
		if(seasonIncome.wRecordCount > seasonIncome.SeasonIncome.length)
		{
			seasonIncome.wRecordCount = seasonIncome.SeasonIncome.length;
		}

		// Only the first record is stored as absolute values. Each later record holds signed
		// deltas from the record before it, so records must be decoded in order.
		if(seasonIncome.wRecordCount != 1)
		{
			// Year and season are packed as wYear * 100 + bySeason, so season 3 of year Y becomes
			// Y*100+3. Dividing by 100 and taking the remainder split it back apart.
			nDateBoundary = seasonIncome.SeasonIncome[0].wYear * 100 + seasonIncome.SeasonIncome[0].bySeason;
			
			for(int i = 1; i < seasonIncome.wRecordCount; ++i)
			{
				
				// Each record's year-season comes from the previous boundary plus a 1-bit step.
				// The result becomes the boundary for the next record.
				dwYearSeason = DateConvert.SeasonDifToYearSeason(nDateBoundary, (int) this.GetValue(1));
				nDateBoundary = dwYearSeason;

				seasonIncome.SeasonIncome[i].wYear = dwYearSeason / 100;
				seasonIncome.SeasonIncome[i].bySeason = (byte) (dwYearSeason % 100);
				
				
				nRead = this.GetValue(1);
				byValue = (byte) nRead;	
				nRead = this.GetValue(2);
	
				if(nRead == 0)
				{
					seasonIncome.SeasonIncome[i].dwQTRGrowRate = -2147483648;
				}
				else
				{
					if(nRead == 1)
					{						
						nVal1 = this.GetValue(8, true);
					}
					else if(nRead == 2)
					{
						nVal1 = this.GetValue(12, true);
					}
					else
					{
						nVal1 = this.GetValue(32, true);
					}
					if(byValue == 0)
					{
						dVal = (double) nVal1;
					}
					else
					{
						dVal = (double) nVal1 / 100;
					}
					// The previous value can be the missing marker. In that case the delta is
					// taken as the absolute value rather than being added to the marker.
					if(seasonIncome.SeasonIncome[i - 1].dwQTRGrowRate == -2147483648)
					{
						seasonIncome.SeasonIncome[i].dwQTRGrowRate = dVal;
					}
					else
					{
						seasonIncome.SeasonIncome[i].dwQTRGrowRate = dVal + seasonIncome.SeasonIncome[i - 1].dwQTRGrowRate;
					}
				}
				
				nRead = this.GetValue(2);
				
				if(nRead == 0)
				{
					seasonIncome.SeasonIncome[i].lQTREPS = Integer.MIN_VALUE;
				}
				else
				{
					if(nRead == 1)
					{
						nVal=this.GetValue(8, true);
					}
					else if(nRead == 2)
					{

						nVal=this.GetValue(12, true);
					}
					else
					{

						nVal=this.GetValue(24, true);
					}
					
					if(seasonIncome.SeasonIncome[i - 1].lQTREPS == Integer.MIN_VALUE)
					{
						seasonIncome.SeasonIncome[i].lQTREPS = (long)nVal;
					}
					else
					{
						
						seasonIncome.SeasonIncome[i].lQTREPS=(long)nVal + seasonIncome.SeasonIncome[i-1].lQTREPS;
					}
				}
				
				nRead=this.GetValue(2);
				if(nRead==0)
				{
					seasonIncome.SeasonIncome[i].dwStockPrice=Integer.MIN_VALUE;
				}
				else
				{
					if(nRead==1)
					{
						nVal=this.GetValue(11,true);
					}
					else if(nRead==2)
					{
						nVal=this.GetValue(15,true);
					}
					else
					{
						nVal=this.GetValue(20,true);
					}
					
					if(seasonIncome.SeasonIncome[i - 1].dwStockPrice==Integer.MIN_VALUE)
					{
						seasonIncome.SeasonIncome[i].dwStockPrice=(int)nVal;
					}
					else
					{
						
						seasonIncome.SeasonIncome[i].dwStockPrice=(int)nVal+seasonIncome.SeasonIncome[i-1].dwStockPrice;
					}
				}
				
				nRead=this.GetValue(2);
				if(nRead==0)
				{
					seasonIncome.SeasonIncome[i].lTR307=Integer.MIN_VALUE;
				}
				else
				{
					if(nRead==1)
					{
						nVal=this.GetValue(11,true);
					}
					else if(nRead==2)
					{
						nVal=this.GetValue(15,true);
					}
					else
					{
						nVal=this.GetValue(20,true);
					}
					
					if(seasonIncome.SeasonIncome[i - 1].lTR307==Integer.MIN_VALUE)
					{
						seasonIncome.SeasonIncome[i].lTR307=(long)nVal;
					}
					else
					{
						
						seasonIncome.SeasonIncome[i].lTR307=(long)nVal+seasonIncome.SeasonIncome[i-1].lTR307;
					}
				}
			}
		}
		WriteData(24, nHasData, seasonIncome);
		return true;
	}

	private boolean ReadExcludeDividendRight(int wInternalId, int wDate) 
	{
		long nTR=0;
		long year=0;
		long month=0;
		long  day=0;
		int nDate=0;
		long nRead;
		long nHasData;
		FS_REPLY_BASEDATA_EXCLUDE_DEVIDEND_RIGHT derInfo = new FS_REPLY_BASEDATA_EXCLUDE_DEVIDEND_RIGHT();
		FS_TRADEDAY dwMaxDate = new FS_TRADEDAY();

		this.WriteData(240, 0, dwMaxDate);
		year      = (long) (dwMaxDate.dwInt / 10000);
	
		derInfo.wInternalId = wInternalId;
	
		// Same presence flag as in ReadSeasonIncome. On 0 only wInternalId is set and nothing else
		// is consumed.
		nHasData=this.GetValue(1);
		if(nHasData==0)
		{
			this.WriteData(25, nHasData, derInfo);	
			return false;
		}
	
		derInfo.wDate=wDate;

		derInfo.dwDataCode=(int) this.GetValue(20);
		derInfo.dwUsedField=(int) this.GetValue(18);

		// dwUsedField is an 18-bit mask with one bit per field. Fields are read in ascending bit
		// order, and an absent field is set to Integer.MIN_VALUE without consuming bits.
		if((derInfo.dwUsedField & 0x1)>0)
		{
			// The 16 bits hold the year after 2000 in the top 7 bits, the month in the next 4 and
			// the day in the low 5. For example, 2663 = (5<<9)|(3<<5)|7 gives year offset 5, month
			// 3, day 7.
			nRead=this.GetValue(16);
			year=(nRead >> 9) +2000;
			month=(nRead>> 5) & 0xf;
			day=(nRead& 0x1f);
			nDate=(int) (year * 10000 + month * 100 + day);
			derInfo.dwMTDate=nDate;
		}
		else
		{
			// Without bit 0, the base date falls back to the first day of the max trade year, and
			// dwMTDate stays marked missing.
			nDate=(int) (year * 10000 +1 * 100 + 1);
			derInfo.dwMTDate=Integer.MIN_VALUE;
		} 

		// Every decodeDate call takes nDate as its base, so the bit 0 date has to be settled
		// before any of these.
		if((derInfo.dwUsedField & 0x2)>0)
		   derInfo.dwExDate=decodeDate(nDate);
		else
		   derInfo.dwExDate=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x4)>0)
			derInfo.dwExDivDate=decodeDate(nDate);
		else
			derInfo.dwExDivDate=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x8)>0)
  		   derInfo.dwExDate1=decodeDate(nDate);
		else
		   derInfo.dwExDate1=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x10)>0)
  		   derInfo.dwLastREQ=decodeDate(nDate);
		else
		   derInfo.dwLastREQ=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x20)>0)
  		   derInfo.dwNoRegD=decodeDate(nDate);
		else
		   derInfo.dwNoRegD=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x40)>0)
  		   derInfo.dwELongD=decodeDate(nDate);
		else
		   derInfo.dwELongD=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x80)>0)
  		   derInfo.dwShortD=decodeDate(nDate);
		else
		   derInfo.dwShortD=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x100)>0)
  		   derInfo.dwLongD=decodeDate(nDate);
		else
		   derInfo.dwLongD=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x200)>0)
  		   derInfo.dwEDList=decodeDate(nDate);
		else
		   derInfo.dwEDList=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x400)>0)
  		   derInfo.dwShortD12=decodeDate(nDate);
		else
		   derInfo.dwShortD12=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x800)>0)
		{
	
		   // One bit selects a short or long unsigned width. A 32-bit value of 2^31 or more wraps
		   // negative when cast to int.
		   nRead=this.GetValue(1);
		   if(nRead==0)
				nTR=this.GetValue(14);
		   else
				nTR=this.GetValue(32);
		   derInfo.dwPcTern=(int) nTR;
		}
		else
		   derInfo.dwPcTern=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x1000)>0)
		{
  		    nRead=this.GetValue(1);
		    if(nRead==0)
				nTR=this.GetValue(14);
		   else
				nTR=this.GetValue(19);
		   derInfo.dwPcTCPL=(int) nTR;
		}
		else
		   derInfo.dwPcTCPL=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x2000)>0)
		{
  		    nRead=this.GetValue(1);
		    if(nRead==0)
		        nTR=this.GetValue(14);
	       else
				nTR=this.GetValue(26);
		   derInfo.dwDiv=(int) nTR;
		}
		else
		   derInfo.dwDiv=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x4000)>0)
		{
			nRead=this.GetValue(1);
			if(nRead==0)
			   nTR=this.GetValue(6);
			else
				nTR=this.GetValue(18);
			derInfo.dwCash=(int) nTR;
		}
		else
			derInfo.dwCash=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x8000)>0)
		{
  		    nRead=this.GetValue(1);
		    if(nRead==0)
		       nTR=this.GetValue(13);
		    else
				nTR=this.GetValue(24);
		    derInfo.dwBuyPrice=(int) nTR;
		}
		else
		   derInfo.dwBuyPrice=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x10000)>0)
		{
  		   nRead=this.GetValue(1);
	 	   if(nRead==0)
	 		  nTR=this.GetValue(9);
	 	   else
				nTR=this.GetValue(14);
	 	   derInfo.dwPCTCash=(int) nTR;
		}
		else
	 	   derInfo.dwPCTCash=Integer.MIN_VALUE;

		if((derInfo.dwUsedField & 0x20000)>0)
		{
		   nRead=this.GetValue(1);
	 	   if(nRead==0)
	 		   nTR=this.GetValue(16);
	 	    else
				nTR=this.GetValue(32);
	   	   derInfo.dwSTKAMT=(int) nTR;
		}
		else
	   	     derInfo.dwSTKAMT=Integer.MIN_VALUE;

		WriteData(25, nHasData, derInfo);
		return true;
	}

	private boolean ReadBrokerMap(int wInternalId, int wDate)
	{
		int nTR=0;
		long nLen;
		
		StringBuffer str = new StringBuffer("");
		
		FS_REPLY_BASEDATA_BROKER_MAP broker = new FS_REPLY_BASEDATA_BROKER_MAP();
	
		broker.wInternalId = wInternalId;
		broker.wDate=wDate;
	
		broker.dwBrokerCode=(int) this.GetValue(24);
		// nTR is the 12-bit base broker id that the first delta is added to.
		nTR=(int) this.GetValue(12);
		// The 7-bit count allows 0..127 brokers. New_Broker sizes the array before the loop writes
		// into it.
		broker.wBrokerCount=(int) this.GetValue(7);
		broker.New_Broker(broker.wBrokerCount);

		for(int i=0;i<broker.wBrokerCount;i++)
		{
            nLen=this.GetValue(2);
			// The first id is base + delta. Each later id is previous + delta + 1, so ids strictly
			// increase: base 100 with deltas 0, 2 gives 100, 103.
			if(i==0)
			   broker.Broker[0].wBrokerId=(int) nLen+nTR;  
			else
				broker.Broker[i].wBrokerId=(int) nLen+1+broker.Broker[i-1].wBrokerId ; 

			nLen=this.GetValue(2);
			// str is reused across brokers. Without clearing it, each name would carry the
			// previous one.
			str.delete(0, str.length());
			// The 2-bit length plus 2 gives 2..5 units per name.
			readUtf16String(str,nLen+2);
		    broker.Broker[i].sBrokerName.append(str);
		}
		WriteData(26, 0, broker);
		return true;	
	}

	private boolean ReadBrokerInout(int wInternalId, int wDate)
	{
		long nVal=0;
		long nBroker=0;
		int year=0;
		int nte =0;
		int max=0;
		long nGetType=0;
	
		FS_REPLY_BASEDATA_BROKER_INOUT brokerinout=new FS_REPLY_BASEDATA_BROKER_INOUT();
		FS_TRADEDAY dwMaxDate = new FS_TRADEDAY();

		this.WriteData(240, 0, dwMaxDate);
		year      = (dwMaxDate.dwInt / 10000);

		brokerinout.wInternalId = wInternalId;
	
		brokerinout.wDataYear = year-(int)this.GetValue(4);
		brokerinout.byDataMonth = (byte)this.GetValue(4);	
		brokerinout.byDataDay = (byte)this.GetValue(5);		
		nte=(int)this.GetValue(12);
		nVal=this.GetValue(4);	
		brokerinout.byBuyCount=(byte)nVal;
		// Counts are 4 bits, so at most 15. The bound of 16 never cuts a loop short.
		max = 16;
		
		for(byte i=0;i<brokerinout.byBuyCount&&i<max;i++)
		{
			nGetType=this.GetValue(2);	
			if(nGetType == 0)
			{
				nBroker=this.GetValue(3,true);
			}
			else if(nGetType == 1)
				nBroker=this.GetValue(6,true);
			else if(nGetType == 2)
				nBroker=this.GetValue(10,true);
			else
				nBroker=this.GetValue(12,true);
			// Same id scheme as the broker map, but with signed deltas of 3/6/10/12 bits.
			if(i==0)
				brokerinout.Buy[0].wBrokerId=(int)nBroker+nte;
			else
				brokerinout.Buy[i].wBrokerId=brokerinout.Buy[i-1].wBrokerId+(int)nBroker+1;		
			
			// The volume is unsigned, with a width of 6, 9, 12 or 24 bits chosen by the 2-bit
			// selector.
			nGetType=this.GetValue(2);	
	
			if(nGetType==0)
				nBroker=this.GetValue(6);
			else if(nGetType==1)
				nBroker=this.GetValue(9);
			else if(nGetType==2)
				nBroker=this.GetValue(12);	
			else
				nBroker=this.GetValue(24);	 	
			brokerinout.Buy[i].dwDifVol=(int)nBroker;
		}	

		nVal=this.GetValue(4);
        brokerinout.bySellCount=(byte)nVal;

		for(byte i=0;i<brokerinout.bySellCount&&i<max;i++)
		{
			nGetType=this.GetValue(2);
			if(nGetType == 0)
				nBroker=this.GetValue(3,true);
			else if(nGetType == 1)
				nBroker=this.GetValue(6,true);
			else if(nGetType == 2)
				nBroker=this.GetValue(10,true);
			else
				nBroker=this.GetValue(12,true);
			
			if(i==0)
				brokerinout.Sell[0].wBrokerId=(int)nBroker+nte;
			else
				brokerinout.Sell[i].wBrokerId=brokerinout.Sell[i-1].wBrokerId+(int)nBroker+1;		
			
			nGetType=this.GetValue(2);	
 	
			if(nGetType==0)
				nBroker=this.GetValue(6);
			else if(nGetType==1)
				nBroker=this.GetValue(9);
			else if(nGetType==2)
				nBroker=this.GetValue(12);	
			else
				nBroker=this.GetValue(24);	 	
	 	
			brokerinout.Sell[i].dwDifVol=(int)nBroker;
		}	 	
 	
		WriteData(27, 0, brokerinout);
		 
        return true;
 	}

	private boolean ReadBaseAnalysis(int wInternalId, int wDate)
    {
		long nVal=0;
		int nte=0;
		int nteMax=0;
		int year=0;
		FS_TRADEDAY dwMaxDate = new FS_TRADEDAY();

		FS_REPLY_BASEDATA_BASE_ANALYSIS bsanly=new FS_REPLY_BASEDATA_BASE_ANALYSIS();

		this.WriteData(240, 0, dwMaxDate);
	    nteMax=dwMaxDate.dwInt;
		year=nteMax/10000;

		bsanly.wInternalId = wInternalId;

		// nte is the day number of the max trade date. Expiry dates are stored as signed day
		// offsets added to it.
		nte=DateConvert.LDateToDays(nteMax);
	    	
		nVal=this.GetValue(4);	
		bsanly.wDataYear=year-(int)nVal;
		nVal=this.GetValue(4);	
		bsanly.byDataMonth=(byte)nVal;
		nVal=this.GetValue(5);	
		bsanly.byDataDay=(byte)nVal;
		
		// The date parts are combined as yyyymmdd; month 4 and day 9 add 409 to year*10000.
		bsanly.wDate=(int)(bsanly.wDataYear*10000+bsanly.byDataMonth*100+bsanly.byDataDay);
	    	
		nVal=this.GetValue(15);
		// Stock[0] first holds the 15-bit base id. For j == 0 the delta is added to it in place.
		// Later ids are previous + delta, with no +1 as in the broker lists.
		bsanly.Stock[0].wStockId=(short)nVal;
		nVal=this.GetValue(5);	
		bsanly.byStockCount=(byte) nVal;
		// The 5-bit count gives 0..31, clamped to the array length.
		if(bsanly.byStockCount > bsanly.Stock.length)
		{
			bsanly.byStockCount=(byte) bsanly.Stock.length;
		}

		for(byte j=0;j<bsanly.byStockCount;j++)
		{
			nVal=this.GetValue(2);
			if(nVal==0)
			{
				nVal=this.GetValue(4);

			}
			else if(nVal==1)
			{
				nVal=this.GetValue(6);
			}
			else if(nVal==2)
			{
				nVal=this.GetValue(10);
			}
			else
			{
				nVal=this.GetValue(15);

			}

			if(j==0)
			{
			   bsanly.Stock[j].wStockId+=(int) nVal;

			}
			else
			{
				bsanly.Stock[j].wStockId=(short) (bsanly.Stock[j-1].wStockId+ nVal);

			}
			nVal=this.GetValue(1);

			bsanly.Stock[j].byCategory=(byte)nVal;

			if(this.GetValue(1)==0)
			{

				nVal=this.GetValue(8);
			}
			else
			{

				nVal=this.GetValue(16);
						
			}

			bsanly.Stock[j].wRate=(short)nVal;
			nVal=this.GetValue(2);
			if(nVal==0)
			{
				nVal=this.GetValue(12);

			}
			else if(nVal==1)
			{
				nVal=this.GetValue(14);

			}
			else if(nVal==2)
			{
				nVal=this.GetValue(17);

			}
			else
			{
				nVal=this.GetValue(32);

			}
			bsanly.Stock[j].dwFulfill=(int)nVal;
					
			if(this.GetValue(1)==0)
			{
				nVal=this.GetValue(8,true);	
							

			}
			else
			{
				nVal=this.GetValue(12,true);		
					
			}

			bsanly.Stock[j].dwExpDate=DateConvert.DaysToLDate((int)nVal+nte);	
				
			nVal=this.GetValue(2);
			if(nVal==0)
			{
				nVal=this.GetValue(5);					
			}
			else if(nVal==1)
			{
				nVal=this.GetValue(8);									
			}
			else if(nVal==2)
			{
				nVal=this.GetValue(12);					
			}
			else
			{
				nVal=this.GetValue(20);					
			}
			bsanly.Stock[j].dwClosePrice=(int)nVal;

			nVal=this.GetValue(2);	

			// Here selector 0 means zero, not the Integer.MIN_VALUE marker the other readers use.
			// The same holds for wDelta, wAvolt and lAivolt.
			if(nVal==0)	
			{
				  bsanly.Stock[j].lCall=0;
			}
			else 
			{
				if(nVal==1)
				{

					nVal=this.GetValue(7,true);					
						
				}
				else if(nVal==2)
				{

					nVal=this.GetValue(12,true);	
				}
				else
				{
					nVal=this.GetValue(20,true);	
				}
				bsanly.Stock[j].lCall=(long)nVal;
				
			}
			if(this.GetValue(1)!=0)
			{	
				nVal=this.GetValue(8,true);
								
				bsanly.Stock[j].wDelta=(short)nVal;
			}
			else 
			   bsanly.Stock[j].wDelta=(short)0;

			

			nVal=this.GetValue(2);

			if(nVal==0)
			{
				   bsanly.Stock[j].wAvolt=(short)0;
			}
			else
			{
				if(nVal==1)
				{

					nVal=this.GetValue(7,true);	
				}
				else if(nVal==2)
				{

					nVal=this.GetValue(10,true);	
				}
				else
				{

					nVal=this.GetValue(16,true);	
				}

				bsanly.Stock[j].wAvolt=(short)nVal;
			}

			nVal=this.GetValue(2);
			if(nVal==0)
			{
				 bsanly.Stock[j].lAivolt=(long)0;
			}
			else 
			{
				if(nVal==1)
				{
					nVal=this.GetValue(9,true);					
						
				}
				else if(nVal==2)
				{
					nVal=this.GetValue(18,true);	
				}
				else
				{

					nVal=this.GetValue(32,true);	
				}
				bsanly.Stock[j].lAivolt=(long)nVal;
				
			}

		}
		// With no stocks nothing is written, yet the method still returns true.
		if(bsanly.byStockCount>0)
		{
			WriteData(28, 0, bsanly); 
		}
			return true;
    }
		 		
	private boolean ReadStockChart(int wInternalId, int wDate)
	{
		long nVal=0;
		int nte=0;
		int nteMax=0;
		int year=0;
					
		FS_TRADEDAY dwMaxDate = new FS_TRADEDAY();

		 FS_REPLY_BASEDATA_STOCK_CHART schart=new FS_REPLY_BASEDATA_STOCK_CHART();

	
		 this.WriteData(240, 0, dwMaxDate);	   
	     nteMax=dwMaxDate.dwInt;
		 year=nteMax/10000;


		schart.wInternalId = wInternalId;

	    	
		nte=DateConvert.LDateToDays(nteMax);
		nVal=this.GetValue(4);	
		schart.wDataYear=year-(int)nVal;
		nVal=this.GetValue(4);	
		schart.byDataMonth=(byte)nVal;
		nVal=this.GetValue(5);	
		schart.byDataDay=(byte)nVal;
		if(this.GetValue(1)==0)
		{
			nVal=this.GetValue(8,true);
		}    
		else
			nVal=this.GetValue(12,true);
	    
		// The expiry date is a signed day offset from the max trade date, of 8 or 12 bits.
		schart.dwExpDate=DateConvert.DaysToLDate((int)nVal+nte); 
	    	
		nVal=this.GetValue(2);
		if(nVal==0)
		{
			nVal=this.GetValue(12);
		}
		else if(nVal==1)
		{
			nVal=this.GetValue(14);
			 
		}
		else if(nVal==2)
			nVal=this.GetValue(17);
	    else
	    	 nVal=this.GetValue(32);
	      
	    	schart.dwFulfill=(int)nVal;
	    	schart.wLimitMark=(short)this.GetValue(1);
	    	// dwSetPrice is never read from the stream and always 0.
	    	schart.dwSetPrice=0;
	       
			
			nVal=this.GetValue(2);	
			if(nVal==0)
			{
				nVal=this.GetValue(8);
		        
			}
			else if(nVal==1)
			{
				nVal=this.GetValue(12);
		        
			}
			else if(nVal==2)
			{
				nVal=this.GetValue(16);			
		        
			}
	
	        else 
	    	     nVal=this.GetValue(26);
	    	schart.dwLimitPrice=(int)nVal;

			  nVal=this.GetValue(15);
	       schart.StockId[0]=(int)nVal;
	       int i=0;
	       // A 1 bit before each extra id means another follows. The loop stops on a 0 bit or when
	       // StockId is full.
	       if(this.GetValue(1)==1 && schart.StockId.length > 1)
	       {
   	   
	    	   do
	    	   {
	    		   i++;
	    		   nVal=this.GetValue(2);
			   
	    		   if(nVal==0)
	    		   {
	    			   nVal=this.GetValue(4);
	    		   }
	    		   else if(nVal==1)
	    		   {
	    			   nVal=this.GetValue(6);
			            
	    		   }
	    		   else if(nVal==2)
	    			   nVal=this.GetValue(10);
	    		   else
	    		       nVal=this.GetValue(15);		         
		   
	    		   // Each extra id is an unsigned delta added to the previous id.
	    		   schart.StockId[i]=(int)(nVal+schart.StockId[i-1]);
		           
	    	   }while(i + 1 < schart.StockId.length && this.GetValue(1)==1); 

	       }
	       // The count includes the base id, so it is 1 when no extra ids follow.
	       schart.byStockCount=(byte)(i+1);
	       this.WriteData(29, 0, schart);
			return true;
	}
}
