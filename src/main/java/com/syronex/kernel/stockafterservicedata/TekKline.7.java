package com.syronex.kernel.stockafterservicedata;

import android.util.Log;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY;
import com.syronex.kernel.serviceapi.TEK_STK_SERVER_CONNECT;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.stockafterservice.ENCODE_DECODE_DEFINE;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_REQUEST_DATE;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_LASTDAY;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_MULTIDAY;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_REQUEST_SERIAL;

/**
 * Builds K-line request packets that fill the days missing before and after what is already
 * stored, and reconciles week and month bars against cached day bars.
 */
public class TekKline {
	private static String logTag = "TekKline";  
	private boolean debug = false;
	private StockAfterServiceDataClient client = null;
	private HIS_HEADER hisHeader = null;
	/**
	 * lineInfo and cachedRead are static, so every instance shares them. The two methods that fill
	 * cachedRead each check its period before reusing it.
	 */
	private static TEK_LINE_INFO lineInfo;
	private static TEK_STK_DATA_READ cachedRead;
	private SupplyState state = null;
	private int lastTradeDate = 0;
	private short maxSerialNo;
	private String dataDir;

	private void requestKLineByDate(TEK_STK_DATA_READ TekRead, STOCK_NAME_INFO NameInfo, int forwardDate, int backwardDate, TEK_STK_YESTERDAY_READ YesterdayRead) {
		boolean noYdata = (backwardDate == 0);
		int kLineType = ENCODE_DECODE_DEFINE.GetEncodeType(TekRead.TekPeriod, TekRead.TekMinute);

		// crop date
		TekDB.getInstance().open();
		int[] date= TekDB.getInstance().ReadBoundsDate(NameInfo.ServiceID, NameInfo.StockSeq, TekRead.OptionType, TekRead.TekPeriod);
		TekDB.getInstance().close();
		
		if (date == null) {	
			KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
			data.nID = (short)TekRead.TekDataSeq;
			if (NameInfo.ServiceID == 2) {
				data.options = (byte)(TekRead.OptionType-1);
			}

			data.byKLineType = (byte)kLineType;
			data.bDateRequest = noYdata;

			int to_data = forwardDate;
			if (kLineType == 0) {
				to_data = forwardDate -1;
			}
			int req_count;
			boolean fdata = false;
			if (TekRead.TekDateStart == 0) {
				data.byRequestType = 0;
				req_count = 255;
			}
			else {
				data.byRequestType = 1;
				// The count includes both ends. Start day 991 with to_data 1000 gives 10 records.
				req_count = to_data - DateConvert.DateToDays(TekRead.TekDateStart) + 1;
			} // if (TekRead.TekDateStart == 0)

			while (req_count > 0) {
				int year_mon_day = DateConvert.DaysToDate(to_data);
			
				KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
				pSerial.nStartYear	= (short)(year_mon_day/10000);
				pSerial.byStartMonth= (byte)(year_mon_day%10000/100);
				pSerial.byStartDay	= (byte)(year_mon_day%100);
				pSerial.byForwardType = 0;
				// Each serial carries at most 255 records and starts 255 days earlier than the
				// previous one. Every serial except the last has bNext set. For example, 600
				// records become serials of 255, 255 and 90 starting at to_data, to_data-255 and
				// to_data-510.
				if (req_count > 255) {
					pSerial.nRecords = 255;
					pSerial.bNext = true;
				}
				else {
					pSerial.nRecords = (short)req_count;
					pSerial.bNext = false;
				} // if (req_count > 255)
				data.vRequestSearial.add(pSerial);
				req_count -= 255;
				to_data -= 255;
				fdata = true;
			} // while (req_count > 0)

			if (fdata) {
				client.Request(1, data);
			}
		}
		else {
			// date[1] is used as the newest stored date and date[0] as the oldest. forwardDate and
			// the converted dates are day counts, while date[0] is compared with backwardDate
			// unconverted.
			int date1 = DateConvert.DateToDays(date[1]);
			boolean fdata = false;
			int lastDate = forwardDate - 1;
			if (date1 < lastDate) {		
				int date2 = DateConvert.DateToDays(YesterdayRead.iDate);

				// The gap after the newest stored date is only requested when the yesterday data
				// is older than forwardDate, or is from forwardDate itself but reports a newer
				// last date than what is stored. pYData[0] is only read in the second case, so it
				// must exist whenever the dates are equal.
				if ((date2 < forwardDate) || ((date2 == forwardDate) && (date[1] < YesterdayRead.pYData[0].StkLastDate))) {
					KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
					data.nID = (short)TekRead.TekDataSeq;
					data.options = (byte)(TekRead.OptionType-1);
					data.byKLineType = (byte)kLineType;
					data.bDateRequest = noYdata;
					int to_data;
					if (kLineType == 0) {
						to_data = lastDate;
					}
					else {
						to_data = forwardDate;
					} // if (kLineType == 0)

					int req_count;
					data.byRequestType = 1;													
					// This counts the days after date[1] up to lastDate. A newest stored day of
					// 990 with lastDate 1000 asks for 10 records. Types other than 0 start one day
					// later, at forwardDate, with the same count.
					req_count = lastDate - DateConvert.DateToDays(date[1]);
					while (req_count > 0) {
						int year_mon_day = DateConvert.DaysToDate(to_data);
						
						KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
						pSerial.nStartYear	= (short)(year_mon_day/10000);
						pSerial.byStartMonth= (byte)(year_mon_day%10000/100);
						pSerial.byStartDay	= (byte)(year_mon_day%100);
						pSerial.byForwardType = 0;
						
						if (req_count > 255) {
							pSerial.nRecords = 255;
							pSerial.bNext = true;
						}
						else {
							pSerial.nRecords = (short)req_count;
							pSerial.bNext = false;
						} // if (req_count > 255)
						data.vRequestSearial.add(pSerial);
						req_count -= 255;
						to_data -= 255;
						fdata = true;
					} // while (req_count > 0)
					if (fdata) {
						client.Request(1, data);
					}
				} // if ((date2 < forwardDate) || ((date2 == forwardDate) && (date[1] < YesterdayRead.pYData[0].StkLastDate)))
			} // if (date1 < lastDate)
			// With no backward bound, only one record is asked for, ending the day before the
			// oldest stored date. This happens only if no gap request was built, and the method
			// returns without any further backward fill.
			if (backwardDate == 0) {
				if (!fdata) {
					KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
					data.nID = (short)TekRead.TekDataSeq;
					data.options = (byte)(TekRead.OptionType-1);
					data.byKLineType = (byte)kLineType;
					data.bDateRequest = noYdata;
					int to_data = DateConvert.DateToDays(date[0])-1;

					data.byRequestType = 0;
					int year_mon_day = DateConvert.DaysToDate(to_data);

					KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
					pSerial.nStartYear	= (short)(year_mon_day/10000);
					pSerial.byStartMonth= (byte)(year_mon_day%10000/100);
					pSerial.byStartDay	= (byte)(year_mon_day%100);
					pSerial.byForwardType = 0;
					pSerial.nRecords = 1;
					pSerial.bNext = false;
					data.vRequestSearial.add(pSerial);

					client.Request(1, data);
				} // if (!fdata)
				return;
			}
			// Stored data already reaches back to backwardDate, so nothing older is requested. One
			// call can therefore send both a gap request and a backward request.
			if (date[0] <= backwardDate) {
				return;
			} // if (date[0] <= backwardDate)
			KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
			data.nID = (short)TekRead.TekDataSeq;
			data.options = (byte)(TekRead.OptionType-1);
			data.byKLineType = (byte)kLineType;
			data.byRequestType = 1;													
			int req_count = DateConvert.DateDiff(backwardDate, date[0]);
			int to_data = DateConvert.DateToDays(date[0]) - 1;
			while (req_count > 0) {
				int year_mon_day = DateConvert.DaysToDate(to_data);

				KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
				pSerial.nStartYear	= (short)(year_mon_day/10000);
				pSerial.byStartMonth= (byte)(year_mon_day%10000/100);
				pSerial.byStartDay	= (byte)(year_mon_day%100);
				pSerial.byForwardType = 0;

				if (req_count > 255) {
					pSerial.nRecords = 255;
					pSerial.bNext = true;
				}
				else {
					pSerial.nRecords = (short)req_count;
					pSerial.bNext = false;
				} // if (req_count > 255)
				data.vRequestSearial.add(pSerial);

				req_count -= 255;
				to_data -= 255;
				fdata = true;
			} // while (req_count > 0)

			if (fdata) {
				client.Request(1, data);
			} // if (fdata)
		}
	}

	private void requestKLineAllByDate(TEK_STK_DATA_READ_ALL TekRead, STOCK_NAME_INFO NameInfo, int forwardDate, int backwardDate, TEK_STK_YESTERDAY_READ YesterdayRead) {
		boolean noYdata = (backwardDate == 0);
		int kLineType = ENCODE_DECODE_DEFINE.GetEncodeType(TekRead.TekPeriod, TekRead.TekMinute);
	
		// crop date
		TekDB.getInstance().open();
		int[] date= TekDB.getInstance().ReadBoundsDate(NameInfo.ServiceID, NameInfo.StockSeq, TekRead.OptionType, TekRead.TekPeriod);
		TekDB.getInstance().close();

		if (date == null) {	
			KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
			data.nID = (short)TekRead.TekDataSeq;
			if (NameInfo.ServiceID == 2) {
				data.options = (byte)(TekRead.OptionType-1);
			}

			data.byKLineType = (byte)kLineType;
			data.bDateRequest = noYdata;

			int to_data = forwardDate;
			if (kLineType == 0) {
				to_data = forwardDate -1;
			}
					
			// Unlike requestKLineByDate, TekDateStart is ignored here. The loop always runs
			// exactly once for 255 records.
			int req_count = 255;
			data.byRequestType = 0;
			boolean fdata = false;
			while (req_count > 0) {
				int year_mon_day = DateConvert.DaysToDate(to_data);
				
				KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
				pSerial.nStartYear	= (short)(year_mon_day/10000);
				pSerial.byStartMonth= (byte)(year_mon_day%10000/100);
				pSerial.byStartDay	= (byte)(year_mon_day%100);
				pSerial.byForwardType = 0;
				if (req_count > 255) {
					pSerial.nRecords = 255;
					pSerial.bNext = true;
				}
				else {
					pSerial.nRecords = (short)req_count;
					pSerial.bNext = false;
				} // if (req_count > 255)
				data.vRequestSearial.add(pSerial);
						
				req_count -= 255;
				to_data -= 255;
				fdata = true;
			} // while (req_count > 0)
			if (fdata) {
				client.Request(1, data);
			} // if (fdata)
		}
		else {
			int date1 = DateConvert.DateToDays(date[1]);
			boolean fdata = false;
			int lastDate = forwardDate - 1;
			if (date1 < lastDate) {		
				int date2 = DateConvert.DateToDays(YesterdayRead.iDate);

				if ((date2 < forwardDate) || ((date2 == forwardDate) && (date[1] < YesterdayRead.pYData[0].StkLastDate))) {
					KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
					data.nID = (short)TekRead.TekDataSeq;
					data.options = (byte)(TekRead.OptionType-1);
					data.byKLineType = (byte)kLineType;
					data.bDateRequest = noYdata;
					int to_data = forwardDate;
					if (kLineType == 0) {
						to_data = lastDate;
					}
					int req_count;
					data.byRequestType = 1;												
					req_count = lastDate - DateConvert.DateToDays(date[1]);
					while (req_count > 0) {
						int year_mon_day = DateConvert.DaysToDate(to_data);

						KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
						pSerial.nStartYear = (short)(year_mon_day/10000);
						pSerial.byStartMonth = (byte)(year_mon_day%10000/100);
						pSerial.byStartDay	= (byte)(year_mon_day%100);
						pSerial.byForwardType = 0;
						if (req_count > 255) {
							pSerial.nRecords = 255;
							pSerial.bNext = true;
						}
						else {
							pSerial.nRecords = (short)req_count;
							pSerial.bNext = false;
						} //if (req_count > 255)
						data.vRequestSearial.add(pSerial);

						req_count -= 255;
						to_data -= 255;
						fdata = true;
					} // while (req_count > 0)

					if (fdata) {
						client.Request(1, data);
					}
				} // if ((date2 < forwardDate) || ((date2 == forwardDate) && (date[1] < YesterdayRead.pYData[0].StkLastDate)))
			} // if (date1 < lastDate)
			if (backwardDate == 0) {
				if (!fdata) {
					KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
					data.nID = (short)TekRead.TekDataSeq;
					data.options = (byte)(TekRead.OptionType-1);
					data.byKLineType = (byte)kLineType;
					data.bDateRequest = noYdata;
					int to_data = DateConvert.DateToDays(date[0])-1;

					data.byRequestType = 0;

					int year_mon_day = DateConvert.DaysToDate(to_data);

					KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
					pSerial.nStartYear	= (short)(year_mon_day/10000);
					pSerial.byStartMonth= (byte)(year_mon_day%10000/100);
					pSerial.byStartDay	= (byte)(year_mon_day%100);
					pSerial.byForwardType = 0;
					pSerial.nRecords = 1;
					pSerial.bNext = false;
					data.vRequestSearial.add(pSerial);

					client.Request(1, data);
				} // if (!fdata)
				return;
			} // if (backwardDate == 0)
			if (date[0] <= backwardDate) {
				return;
			} // if (date[0] <= backwardDate)
			KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
			data.nID = (short)TekRead.TekDataSeq;
			data.options = (byte)(TekRead.OptionType-1);
			data.byKLineType = (byte)kLineType;
			data.byRequestType = 1;												
			int req_count = DateConvert.DateDiff(backwardDate, date[0]);
			int to_data = DateConvert.DateToDays(date[0]) - 1;
			while (req_count > 0) {
				int year_mon_day = DateConvert.DaysToDate(to_data);
				KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
				pSerial.nStartYear	= (short)(year_mon_day/10000);
				pSerial.byStartMonth= (byte)(year_mon_day%10000/100);
				pSerial.byStartDay	= (byte)(year_mon_day%100);
				pSerial.byForwardType = 0;

				if (req_count > 255) {
					pSerial.nRecords = 255;
					pSerial.bNext = true;
				}
				else {
					pSerial.nRecords = (short)req_count;
					pSerial.bNext = false;
				} // if (req_count > 255)
				data.vRequestSearial.add(pSerial);						
				req_count -= 255;
				to_data -= 255;
				fdata = true;
			} // while (req_count > 0)
			if (fdata) {
				client.Request(1, data);
			} // if (fdata)
		}
	}

	public void TekDataSupplyMin(byte byService, short nID, int iDate, int forwardDate) {
		if (debug) {
			Log.e(logTag, "TekDataSupplyMin");
		}
		int TradeDate = DateConvert.DateToDays(client.GetTradeDate(TechService2Service(byService), nID));
		int backwardDate = DateConvert.DateToDays(iDate);
		forwardDate = DateConvert.DateToDays(forwardDate);
		if (forwardDate >= TradeDate) {
			forwardDate = TradeDate - 1;
		} // if (forwardDate >= TradeDate)
			
		// Only the last 20 days before the trade date are requested. For example, trade day 1000
		// with forward day 1005 gives forward day 999, and a backward day of 970 is raised to 980.
		// The single serial then starts at day 1000 with 20 records, so the 255-record split is
		// never needed.
		int idate = TradeDate - 20;
		if (idate > forwardDate) {
			return;
		} // if (idate > forwardDate)			
		else if (idate > backwardDate) {
			backwardDate = idate;
		} // if (idate > backwardDate)
		
		// TradeDate is reused here as the day after the clamped forward day. The serial starts
		// there, and its record count is measured from that day back to backwardDate.
		TradeDate = forwardDate+1;		
		forwardDate = DateConvert.DaysToDate(TradeDate);
		KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
		data.nID = nID;
		data.byKLineType = 1;
		data.byRequestType = 1;
				
		KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
		pSerial.nStartYear	= (short)(forwardDate/10000);	
		pSerial.byStartMonth= (byte)(forwardDate%10000/100);
		pSerial.byStartDay	= (byte)(forwardDate%100);
		pSerial.nRecords = (short)(TradeDate-backwardDate);	
		pSerial.byForwardType = 0;
		pSerial.bNext = false;				
				
		data.vRequestSearial.add(pSerial);
		client.Request(1, data);
	}

	public void TekDataSupplyLastDate(TEK_STK_DATA_SUPPLY TekSupply) {
		if (debug) {
			Log.e(logTag, "TekDataSupplyLastDate");
		}
		int TradeDate = client.GetTradeDate(TechService2Service(TekSupply.byService), TekSupply.TekDataSeq);
		Log.e(logTag,"TekDataSupplyLastDate : TradeDate=" + TradeDate);
		// No request is sent when the trade date is zero or any of the checked digit groups is
		// zero.
		if ((TradeDate == 0) || ((TradeDate / 10000) % 100 == 0) || (TradeDate % 100 == 0)) {
			Log.e(logTag,"TekDataSupplyLastDate error: TradeDate=" + TradeDate);
			return;
		} // if ((TradeDate == 0) || ((TradeDate / 10000) % 100 == 0) || (TradeDate % 100 == 0))
		KLINE_ENCODE_LASTDAY data = new KLINE_ENCODE_LASTDAY();
		data.nYear = (short)(TradeDate/10000);
		data.byMonth = (byte)(TradeDate%10000/100);
		data.byDay = (byte)(TradeDate%100);
		data.byCount = 1;
		data.pID[0] = TekSupply.TekDataSeq;
		client.Request(2, data);
	}

	public boolean TekDataSupplyRequestDate(KLINE_DECODE_REQUEST_DATE pData) {
		if (pData.lInternalID <= 0) {
			return false;
		} // if (pData.lInternalID <= 0)
		// Services 16 and 19 reject IDs at or above maxSerialNo.
		if (((pData.byService == 16) || (pData.byService == 19)) && (pData.lInternalID >= maxSerialNo)) {
			return false;
		} // if (((pData.byService == 16) || (pData.byService == 19)) && (pData.lInternalID >= maxSerialNo))
		int typetmp = pData.byKLineType;
		// For these services the type is mapped first. A result of -1 falls back to the period in
		// state, where periods 0 to 2 are rejected.
		if ((pData.byService == 30) || (pData.byService == 17) || (pData.byService == 18)) {
			typetmp = ENCODE_DECODE_DEFINE.type2KlineOldType(pData.byKLineType);
		} // if ((pData.byService == 30) || (pData.byService == 17) || (pData.byService == 18))
		if (typetmp == -1) {
			if (state.period == 0) {
				return false;
			} // if (state.period == 0)
			if (state.period == 1) {
				return false;
			} // if (state.period == 1) 
			if (state.period == 2) {
				return false;
			} // if (state.period == 2)
		}
		else {
			if (typetmp == 0) {
				return false;
			} // if ((typetmp == 0))
			if (typetmp == 3) {
				return false;
			} // if (typetmp == 3)
			if (typetmp == 4) {
				return false;
			} // if (typetmp == 4)
		}
		if ((pData.dwDateBegin == 0) || (pData.dwDateEnd == -1)) {
			return false;
		} // if ((pData.dwDateBegin == 0) || (pData.dwDateEnd == -1))
		// The trade date is always taken for sequence 5, whatever ID the packet carries.
		int tradeDate = client.GetTradeDate(TechService2Service(pData.byService), 5);
		// This service list must match the one in readStockData, or marks and reads would go to
		// different stores. checkContinueSupply runs even when marking fails, and the marking
		// result is what gets returned.
		if ((pData.byService == 29) || (pData.byService == 28) || (pData.byService == 30) || (pData.byService == 17) || (pData.byService == 18)){
			TekDBFuture.getInstance().open();
			boolean ret = TekDBFuture.getInstance().markStockDate(pData, tradeDate);
			TekDBFuture.getInstance().checkContinueSupply(pData);
			TekDBFuture.getInstance().close();
			return ret;
		} // if ((pData.byService == 29) || (pData.byService == 28) || (pData.byService == 30) || (pData.byService == 17) || (pData.byService == 18))
		STOCK_TIME_DATA MarketNo = new STOCK_TIME_DATA();
		MarketNo.ServiceID = TechService2Service(pData.byService);
		MarketNo.StkSeq = (int)pData.lInternalID;
		client.GetMarketTime(MarketNo);
		TekFileMin.getInstance().open();
		boolean ret = TekFileMin.getInstance().markStockDate(pData, tradeDate);
		TekFileMin.getInstance().checkContinueSupply(pData, tradeDate, MarketNo, client);
		TekFileMin.getInstance().close();
		return ret;
	}

	public void TekDataSupplyTwnWeightData(TEK_STK_SERVER_CONNECT pData) {
		if (debug) {
			Log.e(logTag, "TekDataSupplyTwnWeightData");
		} // if (debug)
		if (pData.byService != 16) { 
			return;
		} // if (pData.byService != 16)
		STOCK_NAME_INFO NameInfo = new STOCK_NAME_INFO();
		NameInfo.ServiceID = TechService2Service(pData.byService);
		NameInfo.StockSeq = 5;
		client.GetStkNameInfo(NameInfo);
		int iDate = client.GetTradeDate(NameInfo.ServiceID, 5);
		if (lineInfo == null) {
			lineInfo = new TEK_LINE_INFO();
		} // if (lineInfo == null)
		// The upsert may update SaveDate, so it is compared again afterwards. Last-day data for
		// sequence 5 is only requested if the date still differs and is positive.
		if (lineInfo.SaveDate != iDate) {
			TekDB.getInstance().open();
			TekDB.getInstance().upsertLineInfo(lineInfo, NameInfo, false);			
			TekDB.getInstance().close();
			if ((iDate > 0) && (lineInfo.SaveDate != iDate)) {
				KLINE_ENCODE_LASTDAY pData1 = new KLINE_ENCODE_LASTDAY();
				pData1.byCount = 0;
				pData1.nYear = (short)(iDate/10000);
				pData1.byMonth = (byte)(iDate%10000/100);
				pData1.byDay = (byte)(iDate%100);
				pData1.byCount = 1;
				pData1.pID[0] = 5;
				client.Request(2, pData1);
			} // if ((iDate > 0) && (lineInfo.SaveDate != iDate))
		} // if (lineInfo.SaveDate != iDate)
		// The null test on cachedRead must stay ahead of the mGET_DATE call, because the
		// short-circuit is what keeps a missing cache from being dereferenced. The cache is
		// rebuilt when it is new, the trade date has moved past lastTradeDate, the line info's
		// LastDate differs from the first cached record, or the cache holds a non-zero period.
		if ((lastTradeDate == 0) || (lastTradeDate < iDate) || (cachedRead == null) || (lineInfo.LastDate != mGET_DATE(cachedRead.TekDataPtr[0])) || (cachedRead.TekPeriod != 0)) {
			if (cachedRead == null) {
				cachedRead = new TEK_STK_DATA_READ();
			} // if (cachedRead == null)
			cachedRead.initialize();
			cachedRead.byService = pData.byService;
			cachedRead.TekDataNum = 720;
			cachedRead.TekDataSeq = 5;
			cachedRead.TekDateStart = 0;
			cachedRead.TekDateEnd = -1;
			cachedRead.TekPeriod = 0;
			cachedRead.TekSupplyData = true;
			readDay(cachedRead, NameInfo, DateConvert.DateToDays(iDate));
			TekDataSupply(cachedRead, false);					
		} // if ((lastTradeDate == 0) || (lastTradeDate < iDate) || ...)
	}

	public void TekDataCompareWeekMonth(TEK_STK_DATA_READ TekRead) {
		STOCK_NAME_INFO NameInfo = new STOCK_NAME_INFO();		
		if (debug) {
			Log.e(logTag, "TekDataCompareWeekMonth");
		} // if (debug)
		NameInfo.ServiceID = TechService2Service(TekRead.byService);
		NameInfo.StockSeq = 5;
		client.GetStkNameInfo(NameInfo);
		int iDate = client.GetTradeDate(NameInfo.ServiceID, TekRead.TekDataSeq);
		if ((cachedRead == null) || (lastTradeDate == 0) || (lastTradeDate < iDate) || (cachedRead.TekPeriod != TekRead.TekPeriod)) {
			if (cachedRead == null) {
				cachedRead = new TEK_STK_DATA_READ();
			} // if (cachedRead == null)
			cachedRead.byService =  1;
			cachedRead.TekDataNum = 720;
			cachedRead.TekDataSeq = 5;
			cachedRead.TekDateStart = 0;
			cachedRead.TekDateEnd = -1;
			cachedRead.TekPeriod = TekRead.TekPeriod;
			int iRead;
			if (TekRead.byService == 16) {
				iRead = readDay(cachedRead, NameInfo, DateConvert.DateToDays(iDate));
				if (iRead <= 0) {
					return;
				} // if (iRead <= 0)
			} // if (TekRead.byService == 16)
			else if (TekRead.byService == 28) {
				cachedRead.TekSupplyData = true;
				TekDataRead(cachedRead);
			} // if (TekRead.byService == 28)

			lastTradeDate = iDate;
		} // if ((cachedRead == null) || (lastTradeDate == 0) || (lastTradeDate < iDate) || (cachedRead.TekPeriod != TekRead.TekPeriod))

		int ypos = 0, spos = 0;
		// This merge walk advances the side whose bucket is larger, so it assumes both arrays run
		// from newest to oldest. When the cached bucket is older than the requested one, only spos
		// advances and that requested entry is left unchanged.
		while ((ypos < cachedRead.TekDataPos) && (spos < TekRead.TekDataPos)) {		
			int date1 = mGET_DATE(cachedRead.TekDataPtr[ypos]);
			int date2 = mGET_DATE(TekRead.TekDataPtr[spos]);
			int idate, jdate;
			if (TekRead.TekPeriod == 1) {
				// Week buckets come from integer division of the day count by 7. Day counts 700 to
				// 706 all fall in bucket 100, so where a week starts depends on DateConvert's day
				// numbering.
				idate = DateConvert.DateToDays(date1) / 7;
				jdate = DateConvert.DateToDays(date2) / 7;
			} // if (TekRead.TekPeriod == 1)
			else {
				// Month buckets are YYYYMMDD / 100, which keeps the year and month.
				idate = date1/100;	// YYYYMM
				jdate = date2/100;	// YYYYMM
			} // if (TekRead.TekPeriod == 1)
			if (idate > jdate) {
				ypos++;
				continue;
			} // if (idate > jdate) 
			else if (idate == jdate) {
				// Within one bucket, the requested entry takes the cached day's date when its own
				// date is not later. The year is stored as an offset from 1989, so 2000 is stored
				// as 11.
				if (date2 <= date1) {
					TekRead.TekDataPtr[spos].StkYear = (byte)((date1/10000)-1989);
					TekRead.TekDataPtr[spos].StkMonth = (byte)((date1%10000)/100);
					TekRead.TekDataPtr[spos].StkDay = (byte)(date1%100);
				} // if (date2 <= date1)
				ypos++;
			} // if (idate == jdate)
			spos++;
		} // while ((ypos < cachedRead.TekDataPos) && (spos < TekRead.TekDataPos))
	}


	private short readStockData(TEK_STK_DATA_READ TekRead, STOCK_NAME_INFO pInfo) {
		int iDatefrom = client.GetTradeDate(pInfo.ServiceID, (short)pInfo.StockSeq);
		// A trade date that is zero or negative reads nothing and returns 0.
		if (iDatefrom <= 0) {
			return 0;
		}
		short bTekRead = 0;
		STOCK_TIME_DATA MarketNo = new STOCK_TIME_DATA();
		MarketNo.ServiceID = TechService2Service(TekRead.byService);
		MarketNo.StkSeq = TekRead.TekDataSeq;
		client.GetMarketTime(MarketNo);
		if ((TekRead.byService == 29) || (TekRead.byService == 28) || (TekRead.byService == 30) || (TekRead.byService == 17) || (TekRead.byService == 18)) {
			TekDBFuture.getInstance().open();
			TekDBFuture.getInstance().ReadData(TekRead, pInfo);
			TekDBFuture.getInstance().close();
			// For the future-type services the count is the buffer position after the read. For
			// the rest it is the value returned by readMin, narrowed to short.
			bTekRead = TekRead.TekDataPos;
		} // if ((TekRead.byService == 29) || (TekRead.byService == 28) || (TekRead.byService == 30) || (TekRead.byService == 17) || (TekRead.byService == 18))
		else {
			TekFileMin.getInstance().open();
			bTekRead = (short)TekFileMin.getInstance().readMin(TekRead, iDatefrom, MarketNo, pInfo);
			TekFileMin.getInstance().close();
		} // if ((TekRead.byService == 29) || (TekRead.byService == 28) || (TekRead.byService == 30) || (TekRead.byService == 17) || (TekRead.byService == 18))
		return bTekRead;
	}
}
