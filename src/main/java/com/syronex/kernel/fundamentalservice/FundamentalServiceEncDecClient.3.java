package com.syronex.kernel.fundamentalservice;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.DateConvert;

/**
 * Decoder for fundamental-data replies. Each GetValue call consumes a fixed number of bits in
 * stream order, so the order and widths of the calls are the wire format and must match the
 * encoder exactly.
 */
public class FundamentalServiceEncDecClient extends ServiceEncDecClient{
	
	private static byte[] pRecvBuffer = null;
	private static long dwBitSet = 0;
	private static long dwOffset = 0;
	private static long dwBufSize = 0;
	private static long dwBitSize = 0;
	
	private static boolean bInit = false;
	
	private boolean readBrokerBranches(int CompanyInternalID, int iCompanyCount, int CompanyDateGap, int CompanyDataCode, FS_REPLY_BROKER_BRANCH sBrokerBranch_Ina)
	{
		int lBrokerCount = (int)iCompanyCount;

		for (int i =0;  i < lBrokerCount;  i++)
		{		
			// The same reply object is reused for every broker, so InitData must run first to drop
			// the previous broker's ID, name and branches.
			sBrokerBranch_Ina.InitData() ;
			sBrokerBranch_Ina.dwStaticCode=CompanyDataCode;
			
			int iLen;
			long lData;
			byte b[] = new byte[2] ;
			String MyString;
			
			StringBuffer sInitString= new StringBuffer("");
			
			// 券商代號 -----------------------begin
			// each character is 6 bits: 0-9, A-Z, a-z
			long lBrokerLen = GetValue(4);
			iLen = (int)lBrokerLen;
			// The loop reads a 4-bit length (0..15 characters) of 6-bit codes. Only the first
			// character of each converted pair is kept. Code 5 gives 0x35 '5', and code 10 gives
			// 10+55 = 65 'A'. Codes 62 and 63 append nothing but their bits are still consumed.
			for (int l= 0; l < iLen; l++ )
			{
				lData = GetValue(6);
				if(lData <=9)
				{
					b[0] = (byte)((lData +0x30 )&0xFF);
					b[1] = (byte)0;
					MyString= ByteArrayToString(b);
					sInitString.append(MyString.charAt(0));
					sBrokerBranch_Ina.sBrokerID.append(MyString.charAt(0));
				}
				else if((lData >= 10) && (lData <= 35))
				{
	                b[0] = (byte)((lData +55 )&0xFF);
	                b[1] = (byte)(0);
					MyString= ByteArrayToString(b);
					sBrokerBranch_Ina.sBrokerID.append(MyString.charAt(0));
				}
				else if((lData >= 36) && (lData <= 61))
				{
					b[0] = (byte)((lData +87 )&0xFF);
					b[1] = (byte)(0);
					MyString= ByteArrayToString(b);
					sBrokerBranch_Ina.sBrokerID.append(MyString.charAt(0));
				}
			 
			}
			// 券商代號 -----------------------end

			// 券商名稱-------------------------begin
			lData = GetValue(2); // 0~3 
			// The 2-bit selector 0..3 maps to readUtf16String arguments 2..5, and that call
			// consumes the name bits itself.
			if(lData == 0)
			{
				readUtf16String(sBrokerBranch_Ina.sBrokerName, 2);
			}
			else if(lData == 1)
			{					
				readUtf16String( sBrokerBranch_Ina.sBrokerName, 3);
			}
			else if(lData == 2)
			{					
				readUtf16String(sBrokerBranch_Ina.sBrokerName, 4);
			}
			else
			{					
				readUtf16String(sBrokerBranch_Ina.sBrokerName, 5);
			}
			// 券商名稱（loop 內）-------------------------end

			// 分點資訊-------------------------begin
			if (!readBranchList(CompanyInternalID, true, sBrokerBranch_Ina))
				return false;
			// Stock branches must be read before future branches because both lists come from the
			// same sequential bit stream; swapping the calls would misread every field that
			// follows.
			if (!readBranchList(CompanyInternalID, false, sBrokerBranch_Ina))
				return false;
			// 分點資訊-------------------------end
			
			if(CompanyDateGap ==1)
				WriteData( 1, 0, sBrokerBranch_Ina);
			else
			   WriteData(2, 0, sBrokerBranch_Ina);

			// Only the first broker written in a batch carries the data code; every later broker
			// is written with 0, so moving this reset above the WriteData call would strip the
			// code from the first record too.
			if( CompanyDataCode > 0) 
				CompanyDataCode = 0;  //次後券商不用給date			

		}
		
		return true;
	}
	
	private boolean readBranchList(int CompanyInternalID, boolean bStock, FS_REPLY_BROKER_BRANCH sBrokerBranch_Ina)
	{
		int iBranch, iLen;
		long lData, lFlag;
		int pre_branch_id;
		byte b[] = new byte[2] ;
		String MyString;
		StringBuffer sInitString= new StringBuffer("");
		pre_branch_id = 0;
		// The branch count is 8 bits (0..255) and is stored before the bounds check below, so on a
		// false return the count can exceed the entries actually filled.
		long l = GetValue(8);
		iBranch = (int)l;

		if( bStock ){
			sBrokerBranch_Ina.wStockCnt=iBranch;			
		}else
		{
			sBrokerBranch_Ina.wFutureCnt=iBranch;
		}
		for (int bn =0;  bn < iBranch;  bn++)
		{
			if (bn >= (bStock ? sBrokerBranch_Ina.stockBranch.length : sBrokerBranch_Ina.futureBranch.length))
				return false;
			lFlag = GetValue(2); 
			if(lFlag ==0)		//diff 5
			{
				lData = GetValue(5);
			}
			else if(lFlag ==1) //diff 7
			{
				lData = GetValue(7);
			}
			else if(lFlag ==2) //diff 10
			{
				lData = GetValue(10);
			}
			else				// 13
			{
				lData = GetValue(13);
			}
													
			// Flag 3 carries an absolute internal ID. Flags 0..2 carry a delta from the company ID
			// for the first branch, and from the previous branch otherwise. With company 1000,
			// deltas 3 then 2 give 1003 and then 1005.
			if(lFlag ==3)		//Internal ID 
			{ 
				  if( bStock )
						  sBrokerBranch_Ina.stockBranch[bn].wInternalID = (int)lData;
				  else
							sBrokerBranch_Ina.futureBranch[bn].wInternalID = (int)lData;
			}
			else if(bn == 0) 
			{
				if( bStock)
					sBrokerBranch_Ina.stockBranch[bn].wInternalID = CompanyInternalID +(int)lData;
				else 
					sBrokerBranch_Ina.futureBranch[bn].wInternalID = CompanyInternalID +(int)lData;
		   }
		   else // 分點差
		   {
				if( bStock)
					sBrokerBranch_Ina.stockBranch[bn].wInternalID = pre_branch_id +(int)lData;
				else 
					sBrokerBranch_Ina.futureBranch[bn].wInternalID = pre_branch_id +(int)lData;
		   }
		   
		   if( bStock) 		  
				 pre_branch_id = sBrokerBranch_Ina.stockBranch[bn].wInternalID;
		   else
				 pre_branch_id = sBrokerBranch_Ina.futureBranch[bn].wInternalID;
				 
			// 4 bit len
			long lBranchLen = GetValue(4) ;
			iLen = (int)lBranchLen;
			for (int l1= 0; l1 < iLen; l1++ )
			{
				lData = GetValue(6);
				if(lData <=9)
				{
					b[0] = (byte)((lData +0x30 )&0xFF);
					b[1] = (byte)0;
					MyString= ByteArrayToString(b);
					sInitString.append(MyString.charAt(0));
					 if( bStock)
						sBrokerBranch_Ina.stockBranch[bn].sBranchID.append(MyString.charAt(0));
					 else 		  
				     	sBrokerBranch_Ina.futureBranch[bn].sBranchID.append(MyString.charAt(0));
				}
				else if((lData >= 10) && (lData <= 35))
				{
	                b[0] = (byte)((lData +55 )&0xFF);
	                b[1] = (byte)(0);
					MyString= ByteArrayToString(b);
					if( bStock)
							sBrokerBranch_Ina.stockBranch[bn].sBranchID.append(MyString.charAt(0));
					else
					   sBrokerBranch_Ina.futureBranch[bn].sBranchID.append(MyString.charAt(0));
				}
				else if((lData >= 36) && (lData <= 61))
				{
					b[0] = (byte)((lData +87 )&0xFF);
					b[1] = (byte)(0);
					MyString= ByteArrayToString(b);
					if( bStock)
						sBrokerBranch_Ina.stockBranch[bn].sBranchID.append(MyString.charAt(0));
					else
					   sBrokerBranch_Ina.futureBranch[bn].sBranchID.append(MyString.charAt(0));				    	
				}
			}

			// A 1-bit selector picks argument 2 or 3. A failed read clears the name instead of
			// leaving partial text.
			lFlag = GetValue(1); 
			if(lFlag ==0)
			{									
				if ( bStock)
				{
				  if (readUtf16String(sBrokerBranch_Ina.stockBranch[bn].sBranchName, 2) == false)
				      sBrokerBranch_Ina.stockBranch[bn].sBranchName.setLength(0);
				}				
				else
				{
				  if (readUtf16String(sBrokerBranch_Ina.futureBranch[bn].sBranchName, 2) == false)
				     sBrokerBranch_Ina.futureBranch[bn].sBranchName.setLength(0);
				}
			}
			else
			{
				if (bStock)
				{
				  if (readUtf16String(sBrokerBranch_Ina.stockBranch[bn].sBranchName, 3) == false)
				      sBrokerBranch_Ina.stockBranch[bn].sBranchName.setLength(0);
				}
				else{
				 if (readUtf16String(sBrokerBranch_Ina.futureBranch[bn].sBranchName, 3) == false)
				      sBrokerBranch_Ina.futureBranch[bn].sBranchName.setLength(0);
				}
			}	
			
			
		}
		return true;
	}
	
	/**
	 * The delete IDs use the same flag and delta scheme as branch IDs, with iternalid as the base
	 * for the first entry.
	 */
	private boolean readDeleteList(int iternalid, int iCompanyCount,FS_REPLY_DELETE_LIST sDeleteList)
	{
		int iDelete;
		int iPreID = 0;
		iDelete = iCompanyCount;
		sDeleteList.wDeleteCnt = iDelete;
		for (int bn =0;  bn < iDelete;  bn++)
		{
			// The length check only applies when an array exists; with a null array any count is
			// consumed.
			if (sDeleteList.wDeleteID != null && bn >= sDeleteList.wDeleteID.length)
				return false;
			long lFlag = GetValue(2);
			long lData;
			if(lFlag ==0)
			{
				lData = GetValue(5);
			}
			else if(lFlag ==1)
			{
				lData = GetValue(7);
			}
			else if(lFlag ==2)
			{
				lData = GetValue(10);
			}
			else
			{
				lData = GetValue(13);
			}

			// flag 3 carries an absolute id, the others a difference
			if(lFlag ==3)  
			{
				
			  // When wDeleteID is null the IDs are still read, so the bit stream stays aligned for
			  // the next section, but nothing is stored and iPreID stays 0.
			  if ( sDeleteList.wDeleteID!=null)	
				sDeleteList.wDeleteID[bn] = (int)lData;	}		
			else  if(bn ==0)
			{
				if ( sDeleteList.wDeleteID!=null)
				sDeleteList.wDeleteID[bn] = iternalid + (int)lData;

			}
			else 
			{
				if ( sDeleteList.wDeleteID!=null)
				sDeleteList.wDeleteID[bn] = iPreID + (int)lData;
			}
			
			if ( sDeleteList.wDeleteID!=null)
			   iPreID = sDeleteList.wDeleteID[bn];

		}
		
		return true;
	}

	/*	
	* End broker
	*/

	/*
	* Begin records
	*/

	private boolean readRecords()
	{
		boolean bResult = true;

		short wInternalID = readStockDelta(true);
		int iDate = readTradeDay();
		// The 3-bit count is stored minus one, so 1..8 typed sections follow. Each section has a
		// 4-bit type.
		long lCountOfType  = GetValue(3);
		// The loop counter is long so that the incremented count is compared without a cast.
		lCountOfType++;
		for (long i = 0; i < lCountOfType; i++)
		{
			long lType = GetValue(4);
			switch((int)lType)
			{
			case 0:
					FS_TRADEDAY tradeday = new  FS_TRADEDAY();
					tradeday.dwInt = wInternalID;
					WriteData(16, 0, tradeday);
				break;
			case 1: 
				 bResult = this.decodeMonthlyIncome(wInternalID,iDate);
						break;
				case 2: 
						bResult = this.decodeSeasonIncome(wInternalID, iDate);
						break;
				case 3: 
						bResult = readMonthlyIncome(wInternalID,iDate);
						break;
				case 4: 
						bResult = readCountMonthlyIncome(wInternalID,iDate);
						break;
				case 5:
						bResult = this.decodeCompanyAssets(wInternalID,iDate);
						break;
				case 6: 
						bResult = this.decodeBalanceSheet(wInternalID,iDate);
						break;
				case 7: 
						bResult = this.decodeIncomeStatement(wInternalID, iDate);
						break;
				case 8: 
						bResult = this.decodeCashFlow(wInternalID, iDate);
						break;
				case 9: 
						bResult = this.decodeFinanceRate(wInternalID, iDate);
						break;
				// An unknown type ends parsing, because its length is unknown and nothing after it
				// can be located in the stream.
				default:
						bResult = false;
						break;
			}

			// Parsing stops at the first section that fails, and that failure is returned.
			if (!bResult)
				break;
		}
		return bResult;
	}

	private boolean readMonthlyIncome(int wInternalID, int iDate)
	{

		FS_REPLY_BASEDATA_MONTHLY_COINCOME MonthIncomeRate = new   FS_REPLY_BASEDATA_MONTHLY_COINCOME();
		FS_TRADEDAY tradeday = new   FS_TRADEDAY();

		WriteData(240, 0, tradeday);

		// The year base comes from tradeday.dwInt after the WriteData(240) call. Dividing by 10000
		// keeps the digits above the last four.
		int lThisYear = (int)tradeday.dwInt/10000;
			MonthIncomeRate.wInternalId = wInternalID;


		// A 0 bit means no record follows. The method returns false before anything is written,
		// which also stops readRecords.
		long lZero = GetValue(1);
		if(lZero == 0)
			return false;

		MonthIncomeRate.wDate = iDate;

		MonthIncomeRate.dwDataCode =(int)GetValue(20);

		// The year is stored as a 4-bit offset back from the base year (0..15), and the month as 4
		// bits.
		long lData = GetValue(4);
		MonthIncomeRate.MonthlyIncome[0].wYear = lThisYear - (int)lData;	

		long lData1 = GetValue(4);
		MonthIncomeRate.MonthlyIncome[0].byMonth = (byte)lData1;

		// In the first record, selector 0 means the value is zero; selectors 1..3 read absolute
		// signed values of 10, 13 or 32 bits.
		long lSelect = GetValue(2);
		if(lSelect == 0)
		{
			MonthIncomeRate.MonthlyIncome[0].lIncome = 0;
		}
		else if(lSelect == 1)
		{
			long lData2 = GetValue(10, true);
		    MonthIncomeRate.MonthlyIncome[0].lIncome = lData2 ;
		}
		else if(lSelect == 2)
		{
			long lData3 = GetValue(13, true);
			MonthIncomeRate.MonthlyIncome[0].lIncome = lData3;
		}
		else
		{
			long lData4 = GetValue(32, true);
			MonthIncomeRate.MonthlyIncome[0].lIncome = lData4;							
		}

		// Growth rates use signed widths of 11, 14 or 32 bits.
		long lSelect1 = GetValue(2);
		if(lSelect1 == 0)
		{
			MonthIncomeRate.MonthlyIncome[0].lIncomeGrowRate = 0;
		}
		else if(lSelect1 == 1)
		{
			long lData5 = GetValue(11, true);
			MonthIncomeRate.MonthlyIncome[0].lIncomeGrowRate = lData5;
		}
		else if(lSelect1 == 2)
		{
			long lData6 = GetValue(14, true);
			MonthIncomeRate.MonthlyIncome[0].lIncomeGrowRate = lData6;
		}
		else
		{
			long lData7 = GetValue(32, true);
			MonthIncomeRate.MonthlyIncome[0].lIncomeGrowRate = lData7;							
		}


		long lSelect2 = GetValue(2);
		if(lSelect2 == 0)
		{
			MonthIncomeRate.MonthlyIncome[0].lLastIncomeGrowRate = 0;
		}
		else if(lSelect2 == 1)
		{
			long lData8 = GetValue(11, true);
			MonthIncomeRate.MonthlyIncome[0].lLastIncomeGrowRate = lData8;
		}
		else if(lSelect2 == 2)
		{
			long lData9 = GetValue(14, true);
			MonthIncomeRate.MonthlyIncome[0].lLastIncomeGrowRate = lData9;
		}
		else
		{								 
			long lData10 = GetValue(32, true);							 
			MonthIncomeRate.MonthlyIncome[0].lLastIncomeGrowRate = lData10;							
		}
		// The 6-bit count is stored minus one, giving 1..64 records. It is rejected before any
		// later record is read if it exceeds the array.
		long lData11 = GetValue(6);
		MonthIncomeRate.wRecordCount = (int)lData11 + 1;
		if (MonthIncomeRate.wRecordCount > MonthIncomeRate.MonthlyIncome.length)
			return false;
		if(lData11 != 0)
		{

			// The year and month are packed as year*100+month, for example year 100, month 12
			// gives 10012. Each later record applies a 1-bit step through MonthDifToYearMonth and
			// splits the result back with /100 and %100.
			int iMonth = MonthIncomeRate.MonthlyIncome[0].wYear * 100 + MonthIncomeRate.MonthlyIncome[0].byMonth;
			for (int i = 1; i < MonthIncomeRate.wRecordCount; i++)
			{								
				iMonth = DateConvert.MonthDifToYearMonth(iMonth, (int)GetValue(1));
				MonthIncomeRate.MonthlyIncome[(int)i].wYear = iMonth/100;
				MonthIncomeRate.MonthlyIncome[(int)i].byMonth = (byte)(iMonth%100);

				long lLastData;
				// Later records are deltas from the previous record, using 5, 7 or 32 signed bits.
				// Selector 0 sets zero rather than repeating the previous value, and the next
				// delta then adds to that zero.
				long lSelect3 = GetValue(2);
				if(lSelect3 == 0)
				{
					MonthIncomeRate.MonthlyIncome[(int)i].lIncome = 0;
				}
				else if(lSelect3 == 1)
				{
					long lData12 = GetValue(5, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lIncome;
					MonthIncomeRate.MonthlyIncome[(int)i].lIncome = lData12 + lLastData;
				}
				else if(lSelect3 == 2)
				{
					long lData13 = GetValue(7, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lIncome;
					MonthIncomeRate.MonthlyIncome[(int)i].lIncome = lData13 + lLastData; 
				}
				else
				{
					long lData14 = GetValue(32, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lIncome;
					MonthIncomeRate.MonthlyIncome[(int)i].lIncome = lData14 + lLastData; 	
				}

				long lSelect4 = GetValue(2);
				if(lSelect4 == 0)
				{
					MonthIncomeRate.MonthlyIncome[(int)i].lIncomeGrowRate = 0;
				}
				else if(lSelect4 == 1)
				{
					long lData15 = GetValue(11, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lIncomeGrowRate;
					MonthIncomeRate.MonthlyIncome[(int)i].lIncomeGrowRate  = lData15 + lLastData; 
				}
				else if(lSelect4 == 2)
				{
					long lData16 = GetValue(14, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lIncomeGrowRate;
					MonthIncomeRate.MonthlyIncome[(int)i].lIncomeGrowRate   = lData16 + lLastData; 
				}
				else
				{
					long lData17 = GetValue(32, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lIncomeGrowRate;
					MonthIncomeRate.MonthlyIncome[(int)i].lIncomeGrowRate  = lData17 + lLastData; 
				}

				long lSelect5 = GetValue(2);
				if(lSelect5 == 0)
				{
					MonthIncomeRate.MonthlyIncome[(int)i].lLastIncomeGrowRate = 0;
				}
				else if(lSelect5 == 1)
				{
					long lData18 = GetValue(11, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lLastIncomeGrowRate;
					MonthIncomeRate.MonthlyIncome[(int)i].lLastIncomeGrowRate = lData18 + lLastData; 
				}
				else if(lSelect5 == 2)
				{
					long lData19 = GetValue(14, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lLastIncomeGrowRate;
					MonthIncomeRate.MonthlyIncome[(int)i].lLastIncomeGrowRate = lData19 + lLastData; 
				}
				else
				{
					long lData20 = GetValue(32, true);
					lLastData = MonthIncomeRate.MonthlyIncome[(int)i - 1].lLastIncomeGrowRate;									
					MonthIncomeRate.MonthlyIncome[(int)i].lLastIncomeGrowRate = lData20 + lLastData; 									
				}
	
			}
		}

		// The record is written only after every month is decoded, so an early false return writes
		// nothing.
		WriteData( 147, 0, MonthIncomeRate);
		return true;
	}

		private boolean readCountMonthlyIncome(int wInternalID, int iDate)
		{
			FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME MonthIncomeSponsor = new FS_REPLY_BASEDATA_COUNT_MONTHLY_COINCOME();
			FS_TRADEDAY tradeday = new FS_TRADEDAY();
			WriteData(240, 0, tradeday);

			int lThisYear = (int)tradeday.dwInt/10000;
			MonthIncomeSponsor.wInternalId = wInternalID;

			long lZero = GetValue(1);
			if (lZero == 0)
				return false;

			MonthIncomeSponsor.wDate = iDate;
			MonthIncomeSponsor.dwDataCode = (int)GetValue(20);
			long lData = GetValue(4);
			MonthIncomeSponsor.MonthlyIncome[0].wYear = (int)lThisYear - (int)lData;

			long lData1 = GetValue(4);
			MonthIncomeSponsor.MonthlyIncome[0].byMonth = (byte)lData1;

			// This layout matches readMonthlyIncome except for its fields: year income, last
			// growth rate, then stock price, in that order. The field order must match the
			// encoder's order.
			long lSelect = GetValue(2);
			if (lSelect == 0)
			{
				MonthIncomeSponsor.MonthlyIncome[0].lYearIncome = 0;
			}
			else if(lSelect == 1)
			{
				long lData2 = GetValue(10, true);
				MonthIncomeSponsor.MonthlyIncome[0].lYearIncome = lData2;
			}
			else if(lSelect == 2)
			{
				long lData3 = GetValue(13, true);
				MonthIncomeSponsor.MonthlyIncome[0].lYearIncome = lData3;
			}
			else
			{
				long lData4 = GetValue(32, true);
				MonthIncomeSponsor.MonthlyIncome[0].lYearIncome = lData4;
			}

			long lSelect2 = GetValue(2);
			if(lSelect2 == 0)
			{
				MonthIncomeSponsor.MonthlyIncome[0].lLastIncomeGrowRate = 0;
			}
			else if(lSelect2 == 1)
			{
				long lData8 = GetValue(11, true);
				MonthIncomeSponsor.MonthlyIncome[0].lLastIncomeGrowRate = lData8;
			}
			else if(lSelect2 == 2)
			{
				long lData9 = GetValue(14, true);
				MonthIncomeSponsor.MonthlyIncome[0].lLastIncomeGrowRate = lData9;
			}
			else
			{
				long lData10 = GetValue(32, true);
				MonthIncomeSponsor.MonthlyIncome[0].lLastIncomeGrowRate = lData10;
			}

			long lSelect3 = GetValue(2);
			if(lSelect3 == 0)
			{
				MonthIncomeSponsor.MonthlyIncome[0].lStockPrice = 0;
			}
			else if(lSelect3 == 1)
			{
				long lData11 = GetValue(11, true);
				MonthIncomeSponsor.MonthlyIncome[0].lStockPrice = lData11;
			}
			else if(lSelect3 == 2)
			{
				long lData12 = GetValue(14, true);
				MonthIncomeSponsor.MonthlyIncome[0].lStockPrice = lData12;
			}
			else
			{
				long lData13 = GetValue(32, true);
				MonthIncomeSponsor.MonthlyIncome[0].lStockPrice = lData13;
			}

			// The count works the same way: 6 bits plus one, capped by the array length.
			long lData14 = GetValue(6);
			MonthIncomeSponsor.wRecordCount = (int)lData14 + 1;
			if (MonthIncomeSponsor.wRecordCount > MonthIncomeSponsor.MonthlyIncome.length)
				return false;

			if(lData14 != 0)
			{
				int iMonth = MonthIncomeSponsor.MonthlyIncome[0].wYear * 100 + MonthIncomeSponsor.MonthlyIncome[0].byMonth;
				for (int i = 1; i < MonthIncomeSponsor.wRecordCount; i++)
				{
					iMonth = DateConvert.MonthDifToYearMonth(iMonth, (int)GetValue(1));
					MonthIncomeSponsor.MonthlyIncome[(int)i].wYear = (int)iMonth/100;
					MonthIncomeSponsor.MonthlyIncome[(int)i].byMonth = (byte)(iMonth%100);

					long lLastData;
					// Later year income uses the narrow 5/7-bit deltas, while the rate and price
					// fields use 11/14-bit deltas.
					long lSelect4 = GetValue(2);
					if(lSelect4 == 0)
						MonthIncomeSponsor.MonthlyIncome[(int)i].lYearIncome = 0;
					else if(lSelect4 == 1)
					{
						long lData15 = GetValue(5, true);
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lYearIncome;
						MonthIncomeSponsor.MonthlyIncome[(int)i].lYearIncome = lData15 + lLastData;
					}
					else if(lSelect4 == 2)
					{
						long lData16 = GetValue(7, true);
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lYearIncome ;
						MonthIncomeSponsor.MonthlyIncome[(int)i].lYearIncome = lData16 + lLastData;
					}
					else
					{
						long lData17 = GetValue(32, true);
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lYearIncome;
						MonthIncomeSponsor.MonthlyIncome[(int)i].lYearIncome = lData17 + lLastData;
					}
					long lSelect6 = GetValue(2);
					if(lSelect6 == 0)
						MonthIncomeSponsor.MonthlyIncome[(int)i].lLastIncomeGrowRate = 0;
					else if(lSelect6 == 1)
					{
						long lData19 = GetValue(11, true);								 
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lLastIncomeGrowRate;
						MonthIncomeSponsor.MonthlyIncome[(int)i].lLastIncomeGrowRate = lData19 + lLastData;
					}
					else if(lSelect6 == 2)
					{
						long lData20 = GetValue(14, true);								 
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lLastIncomeGrowRate;
						MonthIncomeSponsor.MonthlyIncome[(int)i].lLastIncomeGrowRate = lData20 + lLastData;
					}
					else
					{
						long lData21 = GetValue(32, true);
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lLastIncomeGrowRate;
						MonthIncomeSponsor.MonthlyIncome[(int)i].lLastIncomeGrowRate = lData21 + lLastData;
					}

					long lSelect7 = GetValue(2);
					if(lSelect7 == 0)
						MonthIncomeSponsor.MonthlyIncome[(int)i].lStockPrice = 0;
					else if(lSelect7 == 1)
					{
						long lData22 = GetValue(11, true);
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lStockPrice; 
						MonthIncomeSponsor.MonthlyIncome[(int)i].lStockPrice = lData22 + lLastData;
					}
					else if(lSelect7 == 2)
					{
						long lData23 = GetValue(14, true);
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lStockPrice; 
						MonthIncomeSponsor.MonthlyIncome[(int)i].lStockPrice = lData23 + lLastData;
					}
					else
					{
						long lData24 = GetValue(32, true);
						lLastData = MonthIncomeSponsor.MonthlyIncome[(int)i - 1].lStockPrice; 
						MonthIncomeSponsor.MonthlyIncome[(int)i].lStockPrice = lData24 + lLastData;
					}
				}
			}

			WriteData( 148, 0, MonthIncomeSponsor);
			return true;
	}


}
