package com.syronex.kernel.fundamentalservice;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.DateConvert;

/**
 * 基本資料解碼
 */
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {

	/**
	 * Decodes one legal-person reply from the bit stream and writes it as type 21. Returns false
	 * when the record count is zero.
	 */
	private boolean decodeLegalPerson(int wInternalId, int wDate) {
		FS_REPLY_BASEDATA_LEGAL_PERSON sReply = new FS_REPLY_BASEDATA_LEGAL_PERSON();
		int i = 0, dwDateValue = 0;
		sReply.wInternalId = wInternalId;

		// 截取
		sReply.wDataType = (short)GetValue(2);
			long lValue = GetValue(8);
			// 筆數，寫出時一併帶出
			long lCount = lValue;
			dwDateValue = (int) lValue;
			// 無資料
			if(lCount == 0)
			{
				// An empty reply is still written, with a count of zero.
				WriteData(21, lCount, sReply);
				return false;
			}

			sReply.wRecordCount = dwDateValue;
			sReply.wDate = wDate;
			sReply.byUsedFields = (byte)GetValue(6);  // every data使用
			dwDateValue = (int)GetValue(7);
			// The year is a 7-bit offset from 1980, so 44 gives 2024.
			sReply.LegalPerson[0].wYear = 1980 + dwDateValue;
			lValue = GetValue(4);
			sReply.LegalPerson[0].byMonth = (byte)lValue; 
			lValue = GetValue(5);
			sReply.LegalPerson[0].byDay   = (byte)lValue;

			// A zero month or day falls back to the requested date, taken as yyyymmdd. For
			// example, 20240315 gives 2024, 3 and 15.
			if(sReply.LegalPerson[0].wYear == 0 ||
			   sReply.LegalPerson[0].byMonth == 0 ||
			   sReply.LegalPerson[0].byDay == 0)
			{
				sReply.LegalPerson[0].wYear  = wDate / 10000;
				sReply.LegalPerson[0].byMonth = (byte)(wDate % 10000 / 100);
				sReply.LegalPerson[0].byDay   = (byte)(wDate % 100);
			}

			// Turns the base date into a day count that the record loop then offsets.
			dwDateValue = DateConvert.LDateToDays(sReply.LegalPerson[0].wYear*10000 + sReply.LegalPerson[0].byMonth*100 + sReply.LegalPerson[0].byDay);
			for(i = 0; i<sReply.wRecordCount; ++i)
			{
				// One bit picks the width of the day difference: 0 reads 4 bits, anything else
				// reads 8 bits.
				if(GetValue(1) == 0) 
				{
					lValue = GetValue(4); //DayDif1
					// The first record adds its difference to the base day count. Each later
					// record adds the difference plus one, so a difference of 0 means the day
					// after the previous record.
					dwDateValue = (int)(i==0 ? dwDateValue+lValue : dwDateValue+lValue+1);
				}
				else
				{
					lValue = GetValue(8); //DayDif2
					dwDateValue = (int)(i==0 ? dwDateValue+lValue : dwDateValue+lValue+1);
				}
				// 換日期
				lValue = DateConvert.DaysToLDate(dwDateValue);   
				sReply.LegalPerson[i].wYear  = (int)(lValue / 10000);
				sReply.LegalPerson[i].byMonth = (byte)(lValue % 10000 / 100);
				sReply.LegalPerson[i].byDay   = (byte)(lValue % 100); 

				//外資投賣超
				if((sReply.byUsedFields & (1 << 0)) > 0)
				{
					lValue = GetValue(2);         //Type
					if( lValue != 0 )
					{
						// Foreign volume is coded as a change from the previous record whenever
						// that record has a value. Otherwise, including for the first record, it
						// is coded whole. The same flag goes to GetValue, so the read and the
						// stored sum must stay in step.
						boolean fAccumulate = i>0 && sReply.LegalPerson[i-1].lForeignVol != Integer.MIN_VALUE;
						lValue = (lValue==1) ? GetValue(8, fAccumulate) :
							   (lValue==2) ? GetValue(20, fAccumulate) : GetValue(32, fAccumulate);
						sReply.LegalPerson[i].lForeignVol = !fAccumulate ? lValue : sReply.LegalPerson[i-1].lForeignVol+lValue; 
					}
					else
					{
						sReply.LegalPerson[i].lForeignVol = Integer.MIN_VALUE;
					}
				}

				//外資持股
				if((sReply.byUsedFields & (1 << 1)) > 0)
				{
					lValue = GetValue(2);         //Type
					if( lValue != 0 )
					{
						// Same change-from-previous rule as foreign volume, applied to the foreign
						// rate.
						boolean fAccumulate = i>0 && sReply.LegalPerson[i-1].lForeignRate != Integer.MIN_VALUE;
						lValue = (lValue==1) ? GetValue(4, fAccumulate) :
							   (lValue==2) ? GetValue(10, fAccumulate) : GetValue(15, fAccumulate);
						sReply.LegalPerson[i].lForeignRate = !fAccumulate ? lValue : sReply.LegalPerson[i-1].lForeignRate+lValue; 
					}
					else
					{
						sReply.LegalPerson[i].lForeignRate = Integer.MIN_VALUE;
					}
				}

				//外資買賣超
				if((sReply.byUsedFields & (1 << 2)) > 0)
				{
					lValue = GetValue(2);         //Type
					if( lValue != 0 )
					{
						// The buy/sell fields are never chained to the previous record. Each one
						// is read with the flag set and stored as it is.
						lValue = (lValue==1) ? GetValue(6, true) :
							   (lValue==2) ? GetValue(16, true) : GetValue(32, true);
						sReply.LegalPerson[i].lForeignBuySell = lValue;
					}
					else
					{
						sReply.LegalPerson[i].lForeignBuySell = Integer.MIN_VALUE;
					}
				}

				//自營商買賣超
				if((sReply.byUsedFields & (1 << 3)) > 0)
				{
					lValue = GetValue(2);         //Type
					if( lValue != 0 )
					{
						lValue = (lValue==1) ? GetValue(6, true) :
							   (lValue==2) ? GetValue(16, true) : GetValue(32, true);
						sReply.LegalPerson[i].lSelfBuySell = lValue;
					}
					else
					{
						sReply.LegalPerson[i].lSelfBuySell = Integer.MIN_VALUE;
					}
				}

				//投信買賣超
				if((sReply.byUsedFields & (1 << 4)) > 0)
				{
					lValue = GetValue(2);         //Type
					if( lValue != 0 )
					{
						lValue = (lValue==1) ? GetValue(6, true) :
							   (lValue==2) ? GetValue(16, true) : GetValue(32, true);
						sReply.LegalPerson[i].lTrustBuySell = lValue;
					}
					else
					{
						sReply.LegalPerson[i].lTrustBuySell = Integer.MIN_VALUE;
					}
				}

				//三大法人
				if((sReply.byUsedFields & (1 << 5)) > 0)
				{
					lValue = GetValue(2);         //Type
					if( lValue != 0 )
					{
						lValue = (lValue==1) ? GetValue(6, true) :
							   (lValue==2) ? GetValue(16, true) : GetValue(32, true);
						sReply.LegalPerson[i].lThreeCorpBuySell = lValue;
					}
					else
					{
						sReply.LegalPerson[i].lThreeCorpBuySell = Integer.MIN_VALUE;
					}
				}
			}

			if(i < sReply.wRecordCount)
			{
				sReply.wRecordCount = (int)i;
			}
			WriteData(21, lCount, sReply);
		
		return true;
	}

	/**
	 * Decodes monthly income into a reply written as type 22. Returns false when the leading flag
	 * bit is 0.
	 */
	private boolean decodeMonthlyIncome2(int wInternalId, int wDate) {
		FS_REPLY_BASEDATA_MONTHLY_INCOME sReply = new FS_REPLY_BASEDATA_MONTHLY_INCOME();
		int i = 0;
		FS_TRADEDAY sTdInfo = new FS_TRADEDAY();
		WriteData(240, 0L, sTdInfo);
		long lValue;
		
		// The current year is taken from sTdInfo.dwInt after this call, read as yyyymmdd. For
		// example, 20240315 gives 2024.
		int nYearTop = sTdInfo.dwInt / 10000;

		sReply.wInternalId = wInternalId;
		lValue = GetValue(1);
		long lFlag = lValue;

		// 截取
		if(lFlag == 0)
		{
			// With a 0 flag, only wInternalId is set before the reply is written.
			WriteData(22, lFlag, sReply);
			return false;
		}

		sReply.wDate = wDate;
		sReply.dwDataCode = (int)GetValue(20);

		lValue = GetValue(4);
		// The year is a 4-bit count back from the current year, so at most 15 years back can be
		// coded.
		sReply.MonthlyIncome[0].wYear = nYearTop - (int)lValue;
		lValue = GetValue(4);
		sReply.MonthlyIncome[0].byMonth = (byte)lValue;
		
		//解碼月營收
		lValue = GetValue(2);         //Type
		// The first record holds whole values. Type 0 stores Integer.MIN_VALUE, 1 and 2 pick
		// narrower widths, and other values pick the widest.
		if(lValue == 0)
			sReply.MonthlyIncome[0].lIncome = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(10,true);
			sReply.MonthlyIncome[0].lIncome = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(13,true);
			sReply.MonthlyIncome[0].lIncome = lValue;

		}
		else
		{
			lValue = GetValue(24,true);
			sReply.MonthlyIncome[0].lIncome = lValue;
		}

		//解碼月營收成長率
		lValue = GetValue(2);         //Type
		if(lValue == 0)
			sReply.MonthlyIncome[0].lIncomeGrowRate = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(11,true);
			sReply.MonthlyIncome[0].lIncomeGrowRate = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(14,true);
			sReply.MonthlyIncome[0].lIncomeGrowRate = lValue;
		}
		else
		{
			lValue = GetValue(32,true);
			sReply.MonthlyIncome[0].lIncomeGrowRate = lValue;
		}

		//解碼去年同期月營收成長率
		lValue = GetValue(2);    
		if(lValue == 0)
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(11,true);
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(14,true);
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = lValue;
		}
		else
		{
			lValue = GetValue(32,true);
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = lValue;
		}

		//解碼累計稅前淨利
		lValue = GetValue(2);    
		if(lValue == 0)
			sReply.MonthlyIncome[0].lQEBT = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(7,true);
			sReply.MonthlyIncome[0].lQEBT = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(13,true);
			sReply.MonthlyIncome[0].lQEBT = lValue;
		}
		else
		{
			lValue = GetValue(24,true);
			sReply.MonthlyIncome[0].lQEBT = lValue;
		}

		//RecordCount
		long lRC = GetValue(6);
		// The 6-bit count leaves out the first record, so 0 means one record and 63 means 64.
		sReply.wRecordCount = (int)lRC+1;

		if(lRC != 0)
		{
			// Packs year and month as yyyymm, so 2024 and 3 give 202403.
			int nYear = sReply.MonthlyIncome[0].wYear * 100 + sReply.MonthlyIncome[0].byMonth;
			// 換日期
			for(i=1; i<sReply.wRecordCount; ++i)
			{
				// One bit steps from nYear to the next year-month. The result stays in yyyymm
				// form.
				nYear = DateConvert.MonthDifToYearMonth(nYear, (int)GetValue(1));
				sReply.MonthlyIncome[i].wYear  = (int)(nYear / 100);
				sReply.MonthlyIncome[i].byMonth = (byte)(nYear % 100);
				
				//解碼月營收
				lValue = GetValue(2);         //Type
				if(lValue == 0)
					sReply.MonthlyIncome[i].lIncome = Integer.MIN_VALUE;
				else 
				{
					lValue = (lValue==1) ? GetValue(5,true) :
							 (lValue==2) ? GetValue(7,true) : GetValue(24,true);
					// Later records are changes from the previous month. When the previous month
					// has no value, the change is taken as the whole value. Widths here are
					// narrower than for the first record.
					sReply.MonthlyIncome[i].lIncome = (sReply.MonthlyIncome[i-1].lIncome==Integer.MIN_VALUE) ?lValue : lValue+sReply.MonthlyIncome[i-1].lIncome;
				}

				//解碼月營收成長率
				lValue = GetValue(2);         //Type
				if(lValue == 0)
					sReply.MonthlyIncome[i].lIncomeGrowRate = Integer.MIN_VALUE;
				else
				{
					if(lValue == 1) 
					{
						lValue = GetValue(11, true);
					}
					else if(lValue == 2)
					{
						lValue = GetValue(14, true);
					}
					else
					{
						lValue = GetValue(32, true);
					}
					sReply.MonthlyIncome[i].lIncomeGrowRate = lValue + sReply.MonthlyIncome[i-1].lIncomeGrowRate; 
				}

				//解碼去年同期月營收成長率
				lValue = GetValue(2);         //Type
				if(lValue == 0)
					sReply.MonthlyIncome[i].lLastIncomeGrowRate = Integer.MIN_VALUE;
				else 
				{
					lValue = (lValue==1) ? GetValue(11,true) :
							 (lValue==2) ? GetValue(14,true) : GetValue(32,true);
					sReply.MonthlyIncome[i].lLastIncomeGrowRate = (sReply.MonthlyIncome[i-1].lLastIncomeGrowRate==Integer.MIN_VALUE) ? lValue : lValue+sReply.MonthlyIncome[i-1].lLastIncomeGrowRate;
				}

				//解碼累計稅前淨利
				lValue = GetValue(2);         //Type
				if(lValue == 0)
					sReply.MonthlyIncome[i].lQEBT = Integer.MIN_VALUE;
				else 
				{
					lValue = (lValue==1) ? GetValue(3,true) :
							 (lValue==2) ? GetValue(7,true) : GetValue(24,true);
					sReply.MonthlyIncome[i].lQEBT = (sReply.MonthlyIncome[i-1].lQEBT==Integer.MIN_VALUE) ? lValue : lValue+sReply.MonthlyIncome[i-1].lQEBT;
				}
			}
		}

		WriteData(22, lFlag, sReply);
		
		return true;
	}

	/**
	 * Decodes cumulative monthly income into a reply written as type 23. It uses the same layout
	 * as decodeMonthlyIncome2, with year income, pre-tax profit, growth rate and completion rate
	 * as the fields.
	 */
	private boolean decodeCountMonthlyIncome(int wInternalId, int wDate) {
		FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME sReply = new FS_REPLY_BASEDATA_COUNT_MONTHLY_INCOME();
		int i = 0;
		FS_TRADEDAY sTdInfo = new FS_TRADEDAY();
		WriteData(240, 0L, sTdInfo);
		long lValue;
		
		int nYearTop = sTdInfo.dwInt / 10000;

		sReply.wInternalId = wInternalId;
		lValue = GetValue(1);
		long lFlag = lValue;

		// 截取
		if(lFlag == 0)
		{
			WriteData(23, lFlag, sReply);
			return false;
		}

		sReply.wDate = wDate;
		sReply.dwDataCode = (int)GetValue(20);

		lValue = GetValue(4);
		sReply.MonthlyIncome[0].wYear = nYearTop - (int)lValue;
		lValue = GetValue(4);
		sReply.MonthlyIncome[0].byMonth = (byte)lValue;
		
		//解碼累計營業收入
		lValue = GetValue(2);         //Type
		if(lValue == 0)
			sReply.MonthlyIncome[0].lYearIncome = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(10,true);
			sReply.MonthlyIncome[0].lYearIncome = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(13,true);
			sReply.MonthlyIncome[0].lYearIncome = lValue;

		}
		else
		{
			lValue = GetValue(24,true);
			sReply.MonthlyIncome[0].lYearIncome = lValue;
		}

		//解碼累計稅前淨利
		lValue = GetValue(2);         //Type
		if(lValue == 0)
			sReply.MonthlyIncome[0].lEBT = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(7,true);
			sReply.MonthlyIncome[0].lEBT = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(13,true);
			sReply.MonthlyIncome[0].lEBT = lValue;
		}
		else
		{
			lValue = GetValue(24,true);
			sReply.MonthlyIncome[0].lEBT = lValue;
		}

		//解碼累計營業收入成長率
		lValue = GetValue(2);    
		if(lValue == 0)
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(11,true);
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(14,true);
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = lValue;
		}
		else
		{
			lValue = GetValue(32,true);
			sReply.MonthlyIncome[0].lLastIncomeGrowRate = lValue;
		}

		//解碼年度達成率
		lValue = GetValue(2);  
		if(lValue == 0)
			sReply.MonthlyIncome[0].lYearCompleteRate = Integer.MIN_VALUE;
		else if(lValue == 1) 
		{
			lValue = GetValue(11,true);
			sReply.MonthlyIncome[0].lYearCompleteRate = lValue; 
		}
		else if(lValue == 2)
		{
			lValue = GetValue(14,true);
			sReply.MonthlyIncome[0].lYearCompleteRate = lValue;
		}
		else
		{
			lValue = GetValue(32,true);
			sReply.MonthlyIncome[0].lYearCompleteRate = lValue;
		}

		//RecordCount
		long lRC = GetValue(6);
		sReply.wRecordCount = (int)lRC+1;
		
		if(lRC != 0)
		{
			int nYear = sReply.MonthlyIncome[0].wYear * 100 + sReply.MonthlyIncome[0].byMonth;
			// 換日期
			for(i=1; i<sReply.wRecordCount; ++i)
			{
				nYear = DateConvert.MonthDifToYearMonth(nYear, (int)GetValue(1));
				sReply.MonthlyIncome[i].wYear  = (int)(nYear / 100);
				sReply.MonthlyIncome[i].byMonth = (byte)(nYear % 100);

				//解碼累計營收
				lValue = GetValue(2);         //Type
				if(lValue == 0)
					sReply.MonthlyIncome[i].lYearIncome = Integer.MIN_VALUE;
				else 
				{
					lValue = (lValue==1) ? GetValue(10,true) :
							 (lValue==2) ? GetValue(13,true) : GetValue(24,true);
					// Same change-from-previous rule as in decodeMonthlyIncome2, but the widths
					// here match those of the first record.
					sReply.MonthlyIncome[i].lYearIncome = (sReply.MonthlyIncome[i-1].lYearIncome==Integer.MIN_VALUE) ? lValue : 
						 lValue + sReply.MonthlyIncome[i-1].lYearIncome;
				}

				//解碼累計稅前淨利
				lValue = GetValue(2);         //Type
				if(lValue == 0)
					sReply.MonthlyIncome[i].lEBT = Integer.MIN_VALUE;
				else 
				{
					lValue = (lValue==1) ? GetValue(7,true) :
							 (lValue==2) ? GetValue(13,true) : GetValue(24,true);
					sReply.MonthlyIncome[i].lEBT = (sReply.MonthlyIncome[i-1].lEBT==Integer.MIN_VALUE) ? lValue : lValue+sReply.MonthlyIncome[i-1].lEBT;
				}

				//解碼累計營收成長率
				lValue = GetValue(2);         //Type
				if(lValue == 0)
					sReply.MonthlyIncome[i].lLastIncomeGrowRate = Integer.MIN_VALUE;
				else 
				{
					lValue = (lValue==1) ? GetValue(11,true) :
							 (lValue==2) ? GetValue(14,true) : GetValue(32,true);
					sReply.MonthlyIncome[i].lLastIncomeGrowRate = (sReply.MonthlyIncome[i-1].lLastIncomeGrowRate==Integer.MIN_VALUE) ? lValue : lValue+sReply.MonthlyIncome[i-1].lLastIncomeGrowRate;
				}

				//解碼年度達成率
				lValue = GetValue(2);
				if(lValue == 0)
					sReply.MonthlyIncome[i].lYearCompleteRate = Integer.MIN_VALUE;
				else 
				{
					lValue = (lValue==1) ? GetValue(11,true) :
							 (lValue==2) ? GetValue(14,true) : GetValue(32,true);
					sReply.MonthlyIncome[i].lYearCompleteRate = (sReply.MonthlyIncome[i-1].lYearCompleteRate==Integer.MIN_VALUE) ? lValue : lValue+sReply.MonthlyIncome[i-1].lYearCompleteRate;
				}
			}
		}

		WriteData(23, lFlag, sReply);
		
		return true;
	}
}
