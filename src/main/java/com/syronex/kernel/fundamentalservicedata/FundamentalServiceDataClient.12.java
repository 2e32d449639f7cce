package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BASEDATA;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BROKER;
import com.syronex.kernel.serviceapi.FS_GET_DATA_DATE;
import com.syronex.kernel.serviceapi.FS_READ_BROKER;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_BRANCH;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_NAME;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_STATUS;
import com.syronex.kernel.serviceapi.FS_READ_SINGLE_BRANCH_DATA;

/**
 * Reads fundamental base data from the local store through baseFileProcess. Each read opens the
 * store and closes it afterwards. When bSupply is set, the fill methods also send a Request for
 * data the store lacks or that is flagged for update.
 */
public class FundamentalServiceDataClient extends BaseDataClient  {
	static int			 requestCounter;

	private FS_StkBaseFileProcess baseFileProcess;
	private int pendingCount2 = 0;
	
	private FS_READ_BROKER_STATUS brokerStatus = null;
	private FS_READ_BROKER_STATUS brokerStatusCache = null;
	

	/**
	 * 讀取分點資料
	 */
	private void ReadBroker(FS_READ_BROKER arguments)
	{	
		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBrokerData(arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		// close also runs after a logged SQLException. The exception is not rethrown, so the
		// caller gets whatever the read filled before it failed.
		baseFileProcess.close();
	}
	int counter = 0;
	private void ReadBrokerBranch(FS_READ_BROKER_BRANCH arguments)
	{	
		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBranchAll(arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
	}

	private void ReadSingleBranchData(FS_READ_SINGLE_BRANCH_DATA arguments)
	{
		try 
		{
				baseFileProcess.open();
				baseFileProcess.ReadBranchData(arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();		
	}
	
	/**
	 * 讀取分點名稱
	 */
	private void ReadBrokerName(FS_READ_BROKER_NAME arguments)
	{
		try 
		{
			baseFileProcess.open();
			if(arguments.sBranchID.length()>=0)
				baseFileProcess.ReadBrokerName(arguments);
			else
				baseFileProcess.ReadBrokerName2(arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
	}

	/**
	 * Flag 0 : copy the stored broker status, 1: Send request
	 * @param arguments
	 */
	private void fillBrokerStatus(FS_READ_BROKER_STATUS arguments)
	{
		// Flag 0 needs brokerStatus to be set and arguments.BrokerList to hold at least dwCount
		// entries, or arraycopy throws. Flag 1 sends sub-option 6 with the caller's data code. Any
		// other flag does nothing.
		if (arguments.dwFlag == 0)
		{
			arguments.dwDataCode = brokerStatus.dwDataCode;
			arguments.dwCount = brokerStatus.dwCount;
			System.arraycopy(brokerStatus.BrokerList, 0, arguments.BrokerList, 0, arguments.dwCount);
		}
		else if (arguments.dwFlag == 1)
		{
			FS_REQUEST_BROKER request =  new FS_REQUEST_BROKER();	
			request.bySubOption = 6;
			request.dwCode = arguments.dwDataCode;
			// Broker requests go through Request with 0; the base-data requests in this class use
			// 1.
			Request(0, request);
		}
	}

	/**
	 * Flag 0 : copy the stored broker status, 1: Send request
	 * @param arguments
	 */
	private void fillBrokerStatusCache(FS_READ_BROKER_STATUS arguments)
	{
		// Same as fillBrokerStatus, but it copies from brokerStatusCache and requests sub-option
		// 7.
		if (arguments.dwFlag == 0)
		{
			arguments.dwDataCode = brokerStatusCache.dwDataCode;
			arguments.dwCount = brokerStatusCache.dwCount;
			System.arraycopy(brokerStatusCache.BrokerList, 0, arguments.BrokerList, 0, arguments.dwCount);
		}
		else if (arguments.dwFlag == 1)
		{
			FS_REQUEST_BROKER request =  new FS_REQUEST_BROKER();	
			request.bySubOption = 7;
			request.dwCode = arguments.dwDataCode;
			Request(0, request);
		}
		
	}
	
	/**
	 * 讀取基礎資料的更新日期。
	 */
	private void ReadDataDate(FS_GET_DATA_DATE arguments)
	{
		try 
		{
			baseFileProcess.open();
			arguments.dwDate = baseFileProcess.ReadDataDate(arguments.byDataType, arguments.wInternalId);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
	}
	private void fillStockCapital(FS_READ_BASEDATA_CAPITAL arguments,int offset)
	{
		// Cleared first, so if the read fails before filling it, the request below carries data
		// code 0.
		arguments.dwDataCode = 0;
		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBasedataCapital(arguments.dwInternalId, arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		if (arguments.bSupply)
		{
			// Update codes match the logged ids: 17 is 0x11, 18 is 0x12 (also used for dividends),
			// 19 is 0x13, 20 is 0x14 and 21 is 0x15.
			if (isUpdateRequired(17, 0, 0, arguments.dwInternalId, (byte)0, (byte)0))
			{
				FS_REQUEST_BASEDATA request =  new FS_REQUEST_BASEDATA();
				request.dwInternalId = arguments.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 1;
				request.sub0x1.dwDataCode = arguments.dwDataCode;			
				Request(1, request);
				KernelLog.w("StkBaseKernel", "Capital = 0x11 DataCode = "+request.sub0x1.dwDataCode);
			}
		}
	}

	private void fillOfferingEps(FS_READ_BASEDATA_OFFERING_EPS arguments)
	{
		int nTradeDate;
		nTradeDate = currentTradeDate();

		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBasedataEps(arguments.dwInternalId, arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		
		if (arguments.bSupply)
		{
			// The trade date is yyyymmdd, so dividing by 10000 keeps the year.
			short wCurYear = (short)(nTradeDate / 10000);
			FS_REQUEST_BASEDATA request =  new FS_REQUEST_BASEDATA();

			// 如果沒有任何紀錄就要求到此年度
			// 如果最後一筆年度小於此年度，需有更新時才要求後續年度

			if (arguments.wRecords == 0)
			{
				request.dwInternalId = arguments.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 2;
				short wStartYear = arguments.wStartYear;

				// Clamped so the start year never passes the end year.
				if(wStartYear>wCurYear)
					wStartYear = wCurYear;
				request.sub0x2.wStartYear = wStartYear;
				request.sub0x2.wEndYear = wCurYear;
				Request(1, request);
				KernelLog.w("StkBaseKernel", "OfferingEps1 = 0x12 StartYear = "+request.sub0x2.wStartYear+" EndYear = "+request.sub0x2.wEndYear);
			}
			else if (arguments.OfferingEps[arguments.wRecords - 1].wYear < wCurYear)
			{
				if (isUpdateRequired(18, 0, 0, arguments.dwInternalId, (byte)0, (byte)0))
				{
					request.dwInternalId = arguments.dwInternalId;
					request.bySubOptionCount = 1;
					request.arrByteSubTypes[0] = 2;
					// Continues from the year after the record at index wRecords - 1, which is
					// taken as the newest stored year.
					short wStartYear = (short)(arguments.OfferingEps[arguments.wRecords - 1].wYear + 1);

					if(wStartYear>wCurYear)
						wStartYear = wCurYear;
					request.sub0x2.wStartYear = wStartYear;
					request.sub0x2.wEndYear = wCurYear;
					Request(1, request);
					KernelLog.w("StkBaseKernel", "OfferingEps2 = 0x12 StartYear = "+request.sub0x2.wStartYear+" EndYear = "+request.sub0x2.wEndYear);
				}
			}
		}

	}

	private void fillStockDividends(FS_READ_BASEDATA_OFFERING_EPS arguments)
	{
		int nTradeDate;
		nTradeDate = currentTradeDate();

		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBasedataEps(arguments.dwInternalId, arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		
		if (arguments.bSupply)
		{
			short wCurYear = (short)(nTradeDate / 10000);
			FS_REQUEST_BASEDATA request =  new FS_REQUEST_BASEDATA();

			// 如果沒有任何紀錄就從起始年度要求 (最早 2000 年)
			// 如果最後一筆年度小於此年度，需有更新時才要求後續年度

			if (arguments.wRecords == 0)
			{
				request.dwInternalId = arguments.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 13;
				request.sub0xD.wStartYear = arguments.wStartYear;            //各年度股利
				if (request.sub0xD.wStartYear < 2000) {
					request.sub0xD.wStartYear = 2000;                        //各年度股利
				}
				Request(1, request);
				KernelLog.w("StkBaseKernel", "StockDividends1 = 0x1D StartYear = "+request.sub0xD.wStartYear);
			}
			else if (arguments.OfferingEps[arguments.wRecords - 1].wYear < wCurYear)
			{
				if (isUpdateRequired(18, 0, 0, arguments.dwInternalId, (byte)0, (byte)0))
				{
					request.dwInternalId = arguments.dwInternalId;
					request.bySubOptionCount = 1;
					request.arrByteSubTypes[0] = 13;
					short wStartYear = (short)(arguments.OfferingEps[arguments.wRecords - 1].wYear + 1);

					if(wStartYear>wCurYear)
						wStartYear = wCurYear;
					request.sub0x2.wStartYear = wStartYear;
					request.sub0x2.wEndYear = wCurYear;			
					Request(1, request);
					KernelLog.w("StkBaseKernel", "StockDividends2 = 0x1D StartYear = "+request.sub0xD.wStartYear);
				}
			}

		}

	}

	private void fillFinancialAnalysis(FS_READ_BASEDATA_FINANCIAL_ANALYSIS arguments)
	{
		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBasedataFinancial(arguments.dwInternalId, arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		if (arguments.bSupply)
		{
			if (isUpdateRequired(19, 0, 0, arguments.dwInternalId, (byte)0, (byte)0))
			{
				FS_REQUEST_BASEDATA request= new FS_REQUEST_BASEDATA();

				request.dwInternalId = arguments.dwInternalId;
				request.bySubOptionCount = 1;
				request.arrByteSubTypes[0] = 3;
				request.sub0x3.dwDataCode = arguments.dwDataCode;
				Request(1, request);
				KernelLog.w("StkBaseKernel", "FinancialAnalysis = 0x13 DataCode = "+request.sub0x3.dwDataCode);
			}
		}

	}
	/**
	 * 信用交易,如果沒有資料則從當日往前填滿最後一筆資料。若今日沒有資料則要求" 負兩年 " ( -720 筆 )
	 * @param arguments
	 */
	private void fillMarginShort(FS_READ_BASEDATA_MARGIN_SHORT arguments)
	{
		FS_REQUEST_BASEDATA request=new FS_REQUEST_BASEDATA();
		FS_READ_BASEDATA_MARGIN_SHORT tempArguments = new FS_READ_BASEDATA_MARGIN_SHORT();
		short nRecords;
		short nCount;
		int nLastDate;

		// The requested count is normalised before the read. 0 becomes 20, any magnitude above 720
		// becomes 720, and anything else becomes its absolute value, so from here it is always
		// between 1 and 720.
		if (arguments.nRecords == 0)
			arguments.nRecords = 20;
		else if(Math.abs(arguments.nRecords)>720)
			arguments.nRecords = 720;
		else
			arguments.nRecords=(short)Math.abs(arguments.nRecords);

		// nRecords keeps the requested count. From the read onward, arguments.nRecords is used as
		// the number of records actually found, and that is what indexes MarginShort.
		nRecords = arguments.nRecords;

		// Dates are packed as yyyymmdd: year * 10000 + month * 100 + day. They are unpacked with /
		// 10000, % 10000 / 100 and % 100.
		nLastDate = arguments.wStartYear * 10000 + arguments.byStartMonth * 100 + arguments.byStartDay;

		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBasedataMarginShort(arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		if (!arguments.bSupply)
			return;

		int nTemp = nLastDate;
		// 需求日期換算成天數
		long nNeedLastDate = DateConvert.LDateToDays(nLastDate);

		request.dwInternalId = arguments.dwInternalId;
		request.bySubOptionCount = 1;
		request.arrByteSubTypes[0] = 4;
		request.sub0x4.wStartYear = arguments.wStartYear;
		request.sub0x4.byStartMonth = arguments.byStartMonth;
		request.sub0x4.byStartDay = arguments.byStartDay;
		request.sub0x4.byRequestType = arguments.byRequestType;
		request.sub0x4.nDataType = arguments.nDataType;
		// Zero means the read found nothing. A one-record probe (nRecords = -1) at the same date
		// checks for any stored data, and only if that also finds none is the 720-record request
		// sent.
		if (arguments.nRecords == 0)
		{
			tempArguments.dwInternalId = arguments.dwInternalId;
			tempArguments.nDataType = arguments.nDataType;
			short wTempYear = tempArguments.wStartYear = (short)(nTemp / 10000);
			byte byTempMonth = tempArguments.byStartMonth = (byte)(nTemp % 10000 / 100);
			byte byTempDay = tempArguments.byStartDay = (byte)(nTemp % 100);
			tempArguments.nRecords = -1;
			try 
			{
				baseFileProcess.open();
				baseFileProcess.ReadBasedataMarginShort(tempArguments);
			} catch (SQLException e) {
				KernelLog.d("SQLException", String.valueOf(e));
			}
			baseFileProcess.close();
			if (tempArguments.nRecords == 0)
			{
				request.sub0x4.wStartYear = wTempYear;
				request.sub0x4.byStartMonth = byTempMonth;
				request.sub0x4.byStartDay = byTempDay;
				request.sub0x4.nRecords = -720;
				Request(1, request);
			}

		}else
		if (arguments.nRecords > 0)
		{
			long nLastRecordDate = DateConvert.LDateToDays(arguments.MarginShort[arguments.nRecords - 1].wYear * 10000 +
					arguments.MarginShort[arguments.nRecords - 1].byMonth * 100 +
					arguments.MarginShort[arguments.nRecords - 1].byDay);
			int updateCode=0;
			

			// nDataType 0, 1 and 2 select update codes 20, 64 and 65; any other type leaves the
			// code at 0.
			if(arguments.nDataType == 0)
				updateCode=20;
			else if(arguments.nDataType == 1)
				updateCode=64;
			else if(arguments.nDataType == 2)
				updateCode=65;
			
							
			// Only one side moves by a day. Example: the last stored day and the needed day are
			// both D. With an update pending, the last day becomes D-1, so the request below
			// starts at D for 1 record. Without one, the needed day becomes D-1 and nothing is
			// requested.
			if (isUpdateRequired(updateCode, 0, 0, arguments.dwInternalId, (byte)0, (byte)0))
			{//需要更新：最後一筆資料往前推一天
				nLastRecordDate -= 1;
			}
			else
			{//不需更新：需求日期往前推一天
				nNeedLastDate -= 1;
			}
			
			if (nLastRecordDate < nNeedLastDate)
			{
				// The forward request starts the day after the (possibly shifted) last record. The
				// count is the day gap, capped at 720; a last day of 100 and a needed day of 105
				// give 5.
				nTemp = (int)DateConvert.DaysToLDate((int)nLastRecordDate + 1);
				request.sub0x4.wStartYear = (short)(nTemp / 10000);
				request.sub0x4.byStartMonth = (byte)(nTemp % 10000 / 100);
				request.sub0x4.byStartDay = (byte)(nTemp % 100);
				nCount = (short)Math.abs(nLastRecordDate - nNeedLastDate);
				if(Math.abs(nCount)>720)
					nCount = 720;
				request.sub0x4.nRecords = nCount;
				if (request.sub0x4.nRecords != 0)
				{
					Request(1, request);
				}
			}

			// Fewer records than requested means older history is missing. The request starts the
			// day before the earliest stored record with a negative count; 12 found out of 20
			// gives -8.
			if (arguments.nRecords < nRecords)
			{
				nTemp = (int)DateConvert.DaysToLDate((int)DateConvert.LDateToDays(arguments.MarginShort[0].wYear * 10000 +
					arguments.MarginShort[0].byMonth * 100 +
					arguments.MarginShort[0].byDay) - 1);
				request.sub0x4.wStartYear = (short)(nTemp / 10000);
				request.sub0x4.byStartMonth = (byte)(nTemp % 10000 / 100);
				request.sub0x4.byStartDay = (byte)(nTemp % 100);
				nCount = (short)(arguments.nRecords - nRecords);
				if(Math.abs(nCount)>720)
					nCount = 720;
				request.sub0x4.nRecords = nCount;
				if (request.sub0x4.nRecords != 0)
				{
					Request(1, request);
				}
			}
		}
		// Logs the last request fields even when no request was sent.
		KernelLog.e("StkBaseKernel", "MarginShort1 = 0x14 StartYear = "+request.sub0x4.wStartYear+" StartMonth "+
				request.sub0x4.byStartMonth+" StartDay = "+request.sub0x4.byStartDay+" nRecords = "+request.sub0x4.nRecords);
	}

	/**
	 * 法人買賣超,如果沒有資料則從當日往前填滿最後一筆資料。若今日沒有資料則要求" 負兩年 " ( -720 筆 )
	 * @param arguments
	 */
	private void fillLegalPerson(FS_READ_BASEDATA_LEGAL_PERSON arguments)
	{
		FS_REQUEST_BASEDATA request = new FS_REQUEST_BASEDATA();
		FS_READ_BASEDATA_LEGAL_PERSON tempArguments = new FS_READ_BASEDATA_LEGAL_PERSON();
		short nRecords;
		short nCount;
		int nLastDate;

		if (arguments.nRecords == 0)
			arguments.nRecords = 20;
		else if(Math.abs(arguments.nRecords)>720)
			arguments.nRecords = 720;
		else
			arguments.nRecords=(short)Math.abs(arguments.nRecords);
		nRecords = arguments.nRecords;

		nLastDate = arguments.nStartYear * 10000 + arguments.byStartMonth * 100 + arguments.byStartDay;

		try 
		{
			baseFileProcess.open();
			baseFileProcess.ReadBasedataLegalPerson(arguments);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();
		if (!arguments.bSupply)
			return;

		long nTemp = nLastDate;
		// 需求日期換算成天數
		long NeedLastDate = DateConvert.LDateToDays(nLastDate);

		request.dwInternalId = arguments.dwInternalId;
		request.bySubOptionCount = 1;
		request.arrByteSubTypes[0] = 5;
		//要求的項目覆蓋
		request.sub0x5.bIsForeignVol = true;
		request.sub0x5.bIsForeignRate = true;
		request.sub0x5.bIsForeignBuySell = true;
		request.sub0x5.bIsSelfBuySell = true;
		request.sub0x5.bIsTrustBuySell = true;
		request.sub0x5.bIsThreeCorpBuySell = true;

		request.sub0x5.byRequestType = arguments.byRequestType;
		request.sub0x5.nDataType = arguments.nDataType;
		if (arguments.nRecords == 0)
		{
			tempArguments.dwInternalId = arguments.dwInternalId;
			short nTempYear = tempArguments.nStartYear = (short)(nTemp / 10000);
			byte byTempMonth = tempArguments.byStartMonth = (byte)(nTemp % 10000 / 100);
			byte byTempDay = tempArguments.byStartDay = (byte)(nTemp % 100);
			tempArguments.nRecords = -1;
			tempArguments.nDataType = arguments.nDataType;
			try 
			{
				baseFileProcess.open();
				baseFileProcess.ReadBasedataLegalPerson(tempArguments);
			} catch (SQLException e) {
				KernelLog.d("SQLException", String.valueOf(e));
			}
			baseFileProcess.close();

			if (tempArguments.nRecords == 0)
			{
				request.sub0x5.wStartYear = nTempYear;
				request.sub0x5.byStartMonth = byTempMonth;
				request.sub0x5.byStartDay = byTempDay;
				request.sub0x5.nRecords = -720;
				Request(1, request);
				KernelLog.w("StkBaseKernel", "LegalPerson1 = 0x15 StartYear = "+request.sub0x5.wStartYear+" StartMonth "+
					request.sub0x5.byStartMonth+" StartDay = "+request.sub0x5.byStartDay+" nRecords = "+request.sub0x5.nRecords);
			}
		}else if (arguments.nRecords > 0)
		{
			long nLastRecordDate = DateConvert.LDateToDays(arguments.LegalPerson[arguments.nRecords - 1].wYear * 10000 +
				arguments.LegalPerson[arguments.nRecords - 1].byMonth * 100 +
				arguments.LegalPerson[arguments.nRecords - 1].byDay);
			int updateCode=0;
			
			// nDataType 0, 1 and 2 select update codes 21, 66 and 67; any other type leaves the
			// code at 0.
			if(arguments.nDataType == 0)
				updateCode=21;
			else if(arguments.nDataType == 1)
				updateCode=66;
			else if(arguments.nDataType == 2)
				updateCode=67;
			
			if (isUpdateRequired(updateCode, 0, 0, arguments.dwInternalId, (byte)0, (byte)0))
			{//需要更新：最後一筆資料往前推一天
				nLastRecordDate -= 1;
			}
			else
			{//不需更新：需求日期往前推一天
				NeedLastDate -= 1;
			}

			
			if (nLastRecordDate < NeedLastDate)
			{
				nTemp = (int)DateConvert.DaysToLDate((int)nLastRecordDate + 1);
				request.sub0x5.wStartYear = (short)(nTemp / 10000);
				request.sub0x5.byStartMonth = (byte)(nTemp % 10000 / 100);
				request.sub0x5.byStartDay = (byte)(nTemp % 100);

				// The gap is taken as needed minus last, which is always positive inside this
				// branch.
				nCount = (short)(NeedLastDate - nLastRecordDate);
				if(Math.abs(nCount)>720)
					nCount = 720;
				request.sub0x5.nRecords = nCount;
				
				if (request.sub0x5.nRecords != 0)
				{
					Request(1, request);
				}
				KernelLog.w("StkBaseKernel", "LegalPerson2 = 0x15 StartYear = "+request.sub0x5.wStartYear+" StartMonth "+
						request.sub0x5.byStartMonth+" StartDay = "+request.sub0x5.byStartDay+" nRecords = "+request.sub0x5.nRecords);
			}

			if (arguments.nRecords < nRecords)
			{
				nTemp = (int)DateConvert.DaysToLDate((int)DateConvert.LDateToDays(arguments.LegalPerson[0].wYear * 10000 +
					arguments.LegalPerson[0].byMonth * 100 +
					arguments.LegalPerson[0].byDay) - 1);
				request.sub0x5.wStartYear = (short)(nTemp / 10000);
				request.sub0x5.byStartMonth = (byte)(nTemp % 10000 / 100);
				request.sub0x5.byStartDay = (byte)(nTemp % 100);
				nCount = (short)(arguments.nRecords - nRecords);
				request.sub0x5.nRecords = nCount;
				// Logged before the 720 cap below is applied.
				KernelLog.e("Kernel Log", "LegalPerson3 = 0x15 StartYear = "+request.sub0x5.wStartYear+" StartMonth "+
						request.sub0x5.byStartMonth+" StartDay = "+request.sub0x5.byStartDay+" nRecords = "+request.sub0x5.nRecords);
				if(Math.abs(request.sub0x5.nRecords)>720)
					request.sub0x5.nRecords = 720;
				if (request.sub0x5.nRecords != 0)
				{
					Request(1, request);
				}
			}
		}
	}
	
}
