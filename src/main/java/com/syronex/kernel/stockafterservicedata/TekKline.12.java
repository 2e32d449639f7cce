package com.syronex.kernel.stockafterservicedata;

import android.os.SystemClock;
import android.util.Log;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY_LIMIT;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import java.util.Arrays;
import java.util.Formatter;

/**
 * Builds and supplies K-line records. The single SupplyState remembers the last supply request so
 * repeated calls can be throttled and the read offset kept.
 */
public class TekKline {
	private static String logTag = "TekKline";
	private boolean debug = false;
	private StockAfterServiceDataClient client = null;
	private SupplyState state = null;
	private static String cachedPath = null;
	
	/**
	 * Last supply request. count holds the stock sequence, not a record count. offset survives
	 * period or minute changes and is reset only when service, sequence or merge mode change.
	 */
	private class SupplyState {
		byte service;
		byte period;
		byte minute;
		int offset;
		long timestamp;
		boolean mergePeriod;
		short count;
 	}
	
	/**
	 * Writes today's real-time record(s) into pData.TekDataPtr from index 0 and leaves TekDataPos
	 * at the number written. Returns false when no usable open/high/low/close exists. In merge
	 * mode with AMPMFlag it also reads the paired session, giving one merged record when both
	 * share a trade date, else up to two.
	 */
	private boolean fillRealTimeDayData(TEK_STK_DATA_READ pData, STOCK_NAME_INFO stockNameInfo) {
		int tdate	= 0;
		int pmtdate = 0;
		STOCK_DATA realTimeData;
		realTimeData = new STOCK_DATA();
		STOCK_DATA pmrealTimeData;
		pmrealTimeData = null;
		
		if (debug) Log.e(logTag, "GetRealTimeDayDataAndCount");
		
		tdate = client.GetTradeDate(TechService2Service(pData.byService), pData.TekDataSeq);
		realTimeData.ServiceID	= TechService2Service(pData.byService);
		realTimeData.StkSeq		= pData.TekDataSeq;
        // All flag bits start set. For service 2 the two option bits are then replaced by the one
        // matching OptionType 1 or 2; any other OptionType leaves both clear.
        realTimeData.InfoFlag = -1L;
        realTimeData.lUpdateQueryFg = -1L;
		if (realTimeData.ServiceID == 2) {
			realTimeData.InfoFlag &= ~0x60000000L;
			if (pData.OptionType == 1) { 
				realTimeData.InfoFlag |= 0x20000000L; 
			} else if (pData.OptionType == 2) {
				realTimeData.InfoFlag |= 0x40000000L; 
			}
		}
		if (pData.IsMergePeriod) {
			if (stockNameInfo.StockName.AMPMFlag) {
				pmrealTimeData = new STOCK_DATA();
				pmrealTimeData.ServiceID = TechService2Service(pData.byService);
				pmrealTimeData.StkSeq	 = pData.TekDataSeq;
				pmrealTimeData.InfoFlag = -1L;
				pmrealTimeData.lUpdateQueryFg = -1L;
				if (pmrealTimeData.ServiceID == 2) {
					pmrealTimeData.InfoFlag &= ~0x60000000L;
					if (pData.OptionType == 1) { 
						pmrealTimeData.InfoFlag |= 0x20000000L; 
					} else if (pData.OptionType == 2) {
						pmrealTimeData.InfoFlag |= 0x40000000L; 
					}
				}
				// Without FuturePMFlag only the paired record reads Seq; the main record stays on
				// TekDataSeq.
				if (!stockNameInfo.StockName.FuturePMFlag) {
					pmrealTimeData.StkSeq = stockNameInfo.StockName.Seq;
					pmtdate = client.GetTradeDate(TechService2Service(pData.byService), stockNameInfo.StockName.Seq);
				} else {
					// the main record reads the paired session, so the two trade dates swap
					realTimeData.StkSeq = stockNameInfo.StockName.Seq;
					int othertdate = client.GetTradeDate(TechService2Service(pData.byService), stockNameInfo.StockName.Seq);
					pmtdate = tdate;
					tdate = othertdate;
				}
				
				client.GetStockData(pmrealTimeData);
				// -2147483648 marks a field without data
				if ((pmrealTimeData.Open == -2147483648L) || (pmrealTimeData.High == -2147483648L) 
					|| (pmrealTimeData.Low == -2147483648L) || (pmrealTimeData.Close == -2147483648L))  {
					pmrealTimeData = null;
					pmtdate = 0;
				}
			}
		}
		
		client.GetStockData(realTimeData);
		
		// Fails only when the main record lacks a price and there is no paired record with at
		// least one price.
		if (	(((realTimeData.Open		== -2147483648L)
				||(realTimeData.High		== -2147483648L)
				||(realTimeData.Low			== -2147483648L)
				||(realTimeData.Close		== -2147483648L))
			&&	!((pmrealTimeData != null)
				&&((pmrealTimeData.Open		!= -2147483648L)
				 ||(pmrealTimeData.High		!= -2147483648L) 
				 ||(pmrealTimeData.Low		!= -2147483648L) 
				 ||(pmrealTimeData.Close	!= -2147483648L))))
			) {
			return false;
		}  else if (((!stockNameInfo.StockName.FutureSpread)  
					&&  ((realTimeData.Open	  == 0)
					||	 (realTimeData.High	  == 0)
					||	 (realTimeData.Low	  == 0)
					||	 (realTimeData.Close  == 0)
					||	 ((pmrealTimeData != null)
					 	&&( (pmrealTimeData.Open  == 0)
					 	  ||(pmrealTimeData.High  == 0)
					 	  ||(pmrealTimeData.Low	  == 0)
					 	  ||(pmrealTimeData.Close == 0)))))
					 ||	 (pData.TekDataSeq == 0)) {
			StringBuilder sb = new StringBuilder();
			Formatter f = new Formatter(sb);
			f.format("GetRealTimeDayDataAndCount error: RealTimeData(%d, %d)=>%d,%d,%d,%d",
					(byte )pData.byService, 
					(short)pData.TekDataSeq, 
					realTimeData.Open, realTimeData.High, realTimeData.Low, realTimeData.Close);
			f.close();
			Log.e(logTag, sb.toString());
			return false;
		}
		
		// tdate is yyyymmdd. The year is stored as tdate / 10000 - 1989 in a byte, so only years
		// 1989 to 2116 fit without wrapping.
		pData.TekDataPos = 0;
		pData.TekDataPtr[pData.TekDataPos].StkYear	= 
			(byte)((tdate / 10000) - 1989);
		pData.TekDataPtr[pData.TekDataPos].StkMonth	= 
			(byte)((tdate % 10000) / 100);
		pData.TekDataPtr[pData.TekDataPos].StkDay	= 
			(byte) (tdate % 100);
		pData.TekDataPtr[pData.TekDataPos].StkHour	= 0;
		pData.TekDataPtr[pData.TekDataPos].StkMin	= 0;
		
		// Same trade date, or no paired date: combine both sessions into one record.
		if ((tdate == pmtdate) || (pmtdate == 0)) {
			// both sessions share one trade date: merge them into a single record
			if (pData.IsMergePeriod) {
				if (stockNameInfo.StockName.AMPMFlag) {
					// Hour 12 marks a merged AM/PM record; other records keep hour 0.
					pData.TekDataPtr[pData.TekDataPos].StkHour = 12;
				}
			}
			
			// Open prefers the paired record and Close prefers the main one. High takes the larger
			// and Low the smaller of whichever values are present.
			if ((pmrealTimeData != null) 
				&&(pmrealTimeData.Open != -2147483648L)) {
				pData.TekDataPtr[pData.TekDataPos].StkOpen	= (int)pmrealTimeData.Open;
			} else if (realTimeData.Open != -2147483648L) {
				pData.TekDataPtr[pData.TekDataPos].StkOpen	= (int)realTimeData.Open;
			} else {
				return false;
			}
			
			if ((pmrealTimeData != null)
				&&(pmrealTimeData.High  != -2147483648L)
				&&(realTimeData.High	!= -2147483648L)) {
				pData.TekDataPtr[pData.TekDataPos].StkHigh	= 
					(int)Math.max(realTimeData.High, pmrealTimeData.High);
			} else if ((pmrealTimeData != null)
					&&(pmrealTimeData.High  != -2147483648L)) {
				pData.TekDataPtr[pData.TekDataPos].StkHigh  = (int)pmrealTimeData.High;
			} else if ((realTimeData.High != -2147483648L)
					 &&((pmrealTimeData == null) 
					  ||(pmrealTimeData.High  == -2147483648L))) {
				pData.TekDataPtr[pData.TekDataPos].StkHigh = (int)realTimeData.High;
			} else {
				return false;
			}
			
			if ((pmrealTimeData != null)
				&&(pmrealTimeData.Low   != -2147483648L)
				&&(realTimeData.Low		!= -2147483648L)) {
				pData.TekDataPtr[pData.TekDataPos].StkLow	= 
					(int)Math.min(realTimeData.Low, pmrealTimeData.Low);
			} else if ((pmrealTimeData != null)
					&& (pmrealTimeData.Low  != -2147483648L)) {
				pData.TekDataPtr[pData.TekDataPos].StkLow	= (int)pmrealTimeData.Low;
			} else if ((realTimeData.Low != -2147483648L)
					 &&((pmrealTimeData == null)
					  ||(pmrealTimeData.Low   == -2147483648L))) {
				pData.TekDataPtr[pData.TekDataPos].StkLow	= (int)realTimeData.Low;
			} else {
				return false;
			}
			
			if (realTimeData.Close != -2147483648L) {
				pData.TekDataPtr[pData.TekDataPos].StkClose	= (int)realTimeData.Close;
			} else if (pmrealTimeData.Close != -2147483648L) {
				pData.TekDataPtr[pData.TekDataPos].StkClose	= (int)pmrealTimeData.Close;
			} else {
				return false;
			}
			
			// A missing total volume counts as zero.
			if (realTimeData.VolTot == -2147483648L) {
				realTimeData.VolTot = 0;
			}
			
			// Volume unit by market: service 1 with StockAttrib 2 divides by 100 (e.g. 123456
			// becomes 1234), StockMarket 5 divides by 1000, and StockAttrib 17 multiplies by 1000
			// only when the main volume is positive.
			if ((stockNameInfo.ServiceID == 1) 
				&&(stockNameInfo.StockName.StockAttrib == 2)) {
				pData.TekDataPtr[pData.TekDataPos].StkVol = realTimeData.VolTot/100;
			} else if ((stockNameInfo.ServiceID == 1)
				     &&(stockNameInfo.StockName.StockMarket == 5)) {
				pData.TekDataPtr[pData.TekDataPos].StkVol = realTimeData.VolTot/1000;
			} else if ((realTimeData.VolTot > 0) && 
					(stockNameInfo.StockName.StockAttrib == 17)) {
				pData.TekDataPtr[pData.TekDataPos].StkVol = realTimeData.VolTot * 1000;
			} else {
				pData.TekDataPtr[pData.TekDataPos].StkVol = realTimeData.VolTot;
			}
			
			if (pmrealTimeData != null) {
				if ((stockNameInfo.ServiceID == 1) 
					&&(stockNameInfo.StockName.StockAttrib == 2)) {
					pData.TekDataPtr[pData.TekDataPos].StkVol += pmrealTimeData.VolTot/100;
				} else if ((stockNameInfo.ServiceID == 1)
					     &&(stockNameInfo.StockName.StockMarket == 5)) {
					pData.TekDataPtr[pData.TekDataPos].StkVol += pmrealTimeData.VolTot/1000;
				} else if ((realTimeData.VolTot > 0) && 
						(stockNameInfo.StockName.StockAttrib == 17)) {
					pData.TekDataPtr[pData.TekDataPos].StkVol += pmrealTimeData.VolTot * 1000;
				} else {
					pData.TekDataPtr[pData.TekDataPos].StkVol += pmrealTimeData.VolTot;
				}
			}
			pData.TekDataPos++;
			return true;
		}
		
		// Trade dates differ. If the main record is incomplete, only the paired record is written,
		// dated pmtdate.
		if (	((realTimeData.Open		== -2147483648L)
			  ||(realTimeData.High		== -2147483648L)
			  ||(realTimeData.Low		== -2147483648L)
			  ||(realTimeData.Close		== -2147483648L))  ) {
			if (pmrealTimeData == null) {
				// Position is reset so callers see no records alongside the false result.
				pData.TekDataPos = 0;
				return false;
			}
			
			pData.TekDataPtr[pData.TekDataPos].StkYear	= 
				(byte)((pmtdate / 10000) - 1989);
			pData.TekDataPtr[pData.TekDataPos].StkMonth	= 
				(byte)((pmtdate % 10000) / 100);
			pData.TekDataPtr[pData.TekDataPos].StkDay	= 
				(byte) (pmtdate % 100);
			pData.TekDataPtr[pData.TekDataPos].StkHour	= 0;
			pData.TekDataPtr[pData.TekDataPos].StkMin	= 0;
			
			pData.TekDataPtr[pData.TekDataPos].StkOpen	= (int)pmrealTimeData.Open;
			pData.TekDataPtr[pData.TekDataPos].StkHigh	= (int)pmrealTimeData.High;
			pData.TekDataPtr[pData.TekDataPos].StkLow	= (int)pmrealTimeData.Low;
			pData.TekDataPtr[pData.TekDataPos].StkClose	= (int)pmrealTimeData.Close;
			
			// A missing main volume zeroes both volumes, so the paired record is written with
			// volume 0 too.
			if (realTimeData.VolTot == -2147483648L) {
				realTimeData.VolTot = 0;
				pmrealTimeData.VolTot = 0;
			}
			
			if ((stockNameInfo.ServiceID == 1) 
			  &&(stockNameInfo.StockName.StockAttrib == 2)) {
				pData.TekDataPtr[pData.TekDataPos].StkVol = pmrealTimeData.VolTot/100;
			} else if ((stockNameInfo.ServiceID == 1)
				     &&(stockNameInfo.StockName.StockMarket == 5)) {
				pData.TekDataPtr[pData.TekDataPos].StkVol = pmrealTimeData.VolTot/1000;
			} else if ((realTimeData.VolTot > 0) && 
					(stockNameInfo.StockName.StockAttrib == 17)) {
				pData.TekDataPtr[pData.TekDataPos].StkVol = pmrealTimeData.VolTot * 1000;
			} else {
				pData.TekDataPtr[pData.TekDataPos].StkVol = pmrealTimeData.VolTot;
			}
			pData.TekDataPos++;
		} else {
			// The main record goes at index 0 and the paired one at index 1, the latter only when
			// all four of its prices are present.
			if (pData.IsMergePeriod) {
				if (stockNameInfo.StockName.AMPMFlag) {
					pData.TekDataPtr[pData.TekDataPos].StkHour = 12;
				}
			}
				
			pData.TekDataPtr[pData.TekDataPos].StkOpen	= (int)realTimeData.Open;
			pData.TekDataPtr[pData.TekDataPos].StkHigh	= (int)realTimeData.High;
			pData.TekDataPtr[pData.TekDataPos].StkLow	= (int)realTimeData.Low;
			pData.TekDataPtr[pData.TekDataPos].StkClose	= (int)realTimeData.Close;

			if ((pmrealTimeData != null)
				&&(pmrealTimeData.Open	!= -2147483648L)
				&&(pmrealTimeData.High	!= -2147483648L)
				&&(pmrealTimeData.Low	!= -2147483648L)
				&&(pmrealTimeData.Close != -2147483648L)
				) {
				pData.TekDataPtr[pData.TekDataPos+1].StkYear	= 
					(byte)((pmtdate / 10000) - 1989);
				pData.TekDataPtr[pData.TekDataPos+1].StkMonth	= 
					(byte)((pmtdate % 10000) / 100);
				pData.TekDataPtr[pData.TekDataPos+1].StkDay	= 
					(byte) (pmtdate % 100);
				pData.TekDataPtr[pData.TekDataPos+1].StkHour	= 0;
				pData.TekDataPtr[pData.TekDataPos+1].StkMin	= 0;
				
				pData.TekDataPtr[pData.TekDataPos+1].StkOpen	= (int)pmrealTimeData.Open;
				pData.TekDataPtr[pData.TekDataPos+1].StkHigh	= (int)pmrealTimeData.High;
				pData.TekDataPtr[pData.TekDataPos+1].StkLow	= (int)pmrealTimeData.Low;
				pData.TekDataPtr[pData.TekDataPos+1].StkClose	= (int)pmrealTimeData.Close;
				pData.TekDataPos+=2;
			} else {
				pData.TekDataPos++;
			}

			if (realTimeData.VolTot == -2147483648L) {
				realTimeData.VolTot = 0;
				pmrealTimeData.VolTot = 0;
			}
			
			// Volumes go to fixed indices 0 and 1. This must happen before the sort so each volume
			// moves with its record.
			if ((stockNameInfo.ServiceID == 1) 
			  &&(stockNameInfo.StockName.StockAttrib == 2)) {
				pData.TekDataPtr[0].StkVol = realTimeData.VolTot/100;
				pData.TekDataPtr[1].StkVol = pmrealTimeData.VolTot/100;
			} else if ((stockNameInfo.ServiceID == 1)
				     &&(stockNameInfo.StockName.StockMarket == 5)) {
				pData.TekDataPtr[0].StkVol = realTimeData.VolTot/1000;
				pData.TekDataPtr[1].StkVol = pmrealTimeData.VolTot/1000;
			} else if ((realTimeData.VolTot > 0) && 
					(stockNameInfo.StockName.StockAttrib == 17)) {
				pData.TekDataPtr[0].StkVol = realTimeData.VolTot * 1000;
				pData.TekDataPtr[1].StkVol = pmrealTimeData.VolTot * 1000;
			} else {
				pData.TekDataPtr[0].StkVol = realTimeData.VolTot;
				pData.TekDataPtr[1].StkVol = pmrealTimeData.VolTot;
			}

			// With two records, order them as CompTekDate defines, whichever session was read as
			// main.
			if (pData.TekDataPos == 2) {
				CompTekDate comp = new CompTekDate(true, true);
				Arrays.sort(pData.TekDataPtr, comp);
			}
		}
		
		return true;
	}

	/**
	 * Converts the requested date range to day numbers in days[0] (start) and days[1] (end). Start
	 * 0 means from the beginning. End -1 means open-ended through today and skips the clamping
	 * below. A date of 0 makes today -1, which disables the clamp to today.
	 */
	public static void CheckReadStartAndEndDays(TEK_STK_DATA_READ pReadStruct, int date, int[] days, STOCK_TIME_DATA time_data) {
		int today = DateConvert.DateToDays(date);
        int adjust_day = 0;
        if (date == 0) {
            today = -1;
        }
        // 1440 minutes is one day. For service 19, a session whose start plus length passes
        // midnight belongs to the next day, so today is shifted by one.
        if (pReadStruct.byService == 19) {
            // 时间超过1440转变成下一天
        	if (time_data.StkAMStartTime + time_data.StkAMDealTime > 1440) {
        		adjust_day = 1;
        	}
        }
        
        // Minute data (period 3) may include today; the other periods end at yesterday when the
        // range is open-ended.
        if (pReadStruct.TekPeriod == 3) {
            //分时特殊处理
        	if (pReadStruct.TekDateStart == 0) {
        		if (pReadStruct.TekDateEnd == -1) {
                    //返回当前日的数据
        			if (adjust_day > 0) {
        				days[1] = today + 1;
        			} else {
        				days[1] = today;
        			}
                } else {
                    //返回确定日数据
                	days[1] = DateConvert.DateToDays(pReadStruct.TekDateEnd);
                }
        		days[0] = 0;
        	} else if (pReadStruct.TekDateEnd == -1) { //today
                days[0] = DateConvert.DateToDays(pReadStruct.TekDateStart);
                days[1] = -1;
            } else {
                days[0] = DateConvert.DateToDays(pReadStruct.TekDateStart);
                days[1] = DateConvert.DateToDays(pReadStruct.TekDateEnd);
            }
        } else {
            //非分时不返回当前日
        	if ((pReadStruct.TekDateStart == 0) && (pReadStruct.TekDateEnd == -1)) {
            	days[0] = 0;
            	days[1] = today - 1; //前一日的
            } else if (pReadStruct.TekDateStart == 0) {
            	days[0] = 0;
            	days[1] = DateConvert.DateToDays(pReadStruct.TekDateEnd);
            } else if (pReadStruct.TekDateEnd == -1) { //today
            	days[0] = DateConvert.DateToDays(pReadStruct.TekDateStart);
            	days[1] = -1;
            } else {
            	days[0] = DateConvert.DateToDays(pReadStruct.TekDateStart);
            	days[1] = DateConvert.DateToDays(pReadStruct.TekDateEnd);
            }
        }
        
        // Clamp the end to today (or the shifted day), then pull the start back so it never
        // exceeds the end.
        if (days[1] != -1) {
            // days[1]没有是-1的话才做判断处理，否则为今日数据，直接向下处理
            if ((today > 0) && (days[1] > today)) {
            	//结束日期不超过今日
            	if (adjust_day > 0) {
                	days[1] = today + 1;
                } else {
                    //普通今日数据
                	days[1] = today;
                }
            }
            
            if (days[0] > days[1]) {
            	days[0] = days[1];
            }
        }
	}

	/**
	 * Adds the first size bytes to checksum with byte wraparound (modulo 256). A null array
	 * returns checksum unchanged. size must not exceed the array length.
	 */
	private byte sumBytes(byte[] bytes, int size, byte checksum) {
		if (bytes == null) {
			return checksum;
		}
		
		for (int i = 0; i < size; i++) {
			checksum += bytes[i];
		}
		return checksum;
	}

	/**
	 * Little-endian: bytes {0x34, 0x12} give 0x1234. On a length mismatch it returns false and
	 * leaves shorts untouched.
	 */
	private boolean bytesToShorts(byte[] bytes, short[] shorts) {
		int bytesSize = bytes.length;
		int shortSize = shorts.length;
		if (bytesSize != shortSize * 2) {
			return false;
		}
		int j = 0;
		for (int i = 0; i < shorts.length; i++) {
			shorts[i] = (short) (((bytes[j + 1] & 0xff) << 8) + (bytes[j] & 0xff));
			j += 2;
		}

		return true;
	}
	
	/**
	 * Returns the index of the entry whose date matches after integer division by the period
	 * divisor, or -1. Divisor 100 maps both 1234 and 1299 to 12. Entries must be sorted newest
	 * first, or the search can miss.
	 */
	private int findDateIndex(int date, TEK_STK_DATA_READ read) {
		int end = read.TekDataPos - 1;
		int start = 0;
		int index = -1;
		int divisor = 1;
		
		if (read.TekPeriod == 0) {
			divisor = 1;
		} else if (read.TekPeriod == 1) { 
			divisor = 7; 
		} else {
			divisor = 100;
		}
		
		date = date/divisor; 
		// binary search over entries ordered from newest to oldest
		while (start <= end) {
			int mid = (start+end)/2;
			int newDate = mGET_DATE(read.TekDataPtr[mid])/divisor;
			if (newDate == date) {
				index = mid;
				break;
			} else if (newDate > date) {
				start = mid+1;
			} else if (newDate < date) {
				end = mid-1;
			} 
		}
		return index;
	}

	/**
	 * Supplies stored history for one stock. Periods 0 to 2 go through TekDBFuture or
	 * requestKLineAllByDate, and period 3 goes through minute supply. Any other period returns
	 * false.
	 */
	public boolean TekDataSupplyAll(byte service, short tekDataSeq, boolean isMergePeriod, 
			short tekPeriod, short minute, boolean hisSupplyCall, byte optionType, TEK_STK_YESTERDAY_READ pYData) {
		if (debug) Log.e(logTag, "TekDataSupplyAll");
		long now = 0;
		long exptime = 0; 
		int tradeDate = 0;
		boolean supplied = false;
		byte serviceId = 0;
		
		serviceId = TechService2Service(service);
		tradeDate = DateConvert.DateToDays(client.GetTradeDate(serviceId, tekDataSeq));
		
		// Any parameter change resets the timestamp so the next call is not throttled.
		if (state.service != service 
		  ||state.count   != tekDataSeq
		  ||state.period  != tekPeriod
		  ||state.minute  != minute 
		  ||state.mergePeriod  != isMergePeriod) {
			if (state.service != service 
			  || state.count  != tekDataSeq
			  || state.mergePeriod  != isMergePeriod) {
				state.service = service;
				state.count = tekDataSeq;
				state.mergePeriod = isMergePeriod;
				state.offset = 0;
			}
			state.period  = (byte)tekPeriod;
			state.timestamp = 0;
			state.minute  = (byte)minute;
		}
		
		/* all reduce sync data loading times to smoothen the UI */
        now = SystemClock.uptimeMillis();
        // Non-history calls for the same stock and merge mode within 3000 ms of the last one are
        // refused.
        exptime = state.timestamp + 3000;
        if ((hisSupplyCall == false)
          &&(state.count   == tekDataSeq)
          &&(state.mergePeriod  == isMergePeriod)
          &&(exptime > now)
        	) {
        	KernelLog.e("DevUser", tekDataSeq+", Supply All Too fast");
           return false;
        }
        
        state.timestamp = now;
        if ((tekPeriod == 0)
          ||(tekPeriod == 1)
          ||(tekPeriod == 2)) {
        	STOCK_NAME_INFO  realStockNameInfo = new STOCK_NAME_INFO();
        	realStockNameInfo.ServiceID = serviceId;
        	realStockNameInfo.StockSeq  = tekDataSeq;
        	client.GetStkNameInfo(realStockNameInfo);
    		// The throttle window restarts after the name lookup, so time spent in that lookup
    		// does not count toward the 3000 ms.
    		state.timestamp = SystemClock.uptimeMillis();
    		// These services are supplied from TekDBFuture. Every open is paired with a close on
    		// the same path.
    		if ((serviceId == 6)
        	  ||(serviceId == 2)
        	  ||(serviceId == 9)
        	  ||(serviceId == 10)
        	  ||(serviceId == 11)
        	  ||(serviceId == 3)
        	  ||(serviceId == 12)
        	  ||(serviceId == 4)) {
        		TekDBFuture.getInstance().open();
    			TekDBFuture.getInstance().SupplyAll(service, tekDataSeq, tekPeriod, 
        				minute, realStockNameInfo, tradeDate, state.offset, optionType, pYData);
    			
    			/* load night data for merge mode */
    			if (isMergePeriod && (realStockNameInfo.StockName.AMPMFlag)) {
    				int dst = client.GetTradeDate(serviceId, realStockNameInfo.StockName.Seq);
        			// A trade date of zero or less means the paired session has no data to supply.
        			if (dst > 0) {
        				int  ndate  = DateConvert.DateToDays(dst);
        				TEK_STK_YESTERDAY_READ pYData1 = new TEK_STK_YESTERDAY_READ();
        				pYData1.byService = service;
        				pYData1.iCount = 1;
        				pYData1.pYData[0].TekDataSeq = (short)realStockNameInfo.StockName.Seq;
        				pYData1.pYData[0].OptionType = optionType;
        				// The second read, with bSupply set, runs only when the first read
        				// succeeds.
        				if (TekDataReadYDay(pYData1, false)) {
        					pYData1.bSupply = true;
        					TekDataReadYDay(pYData1, false);
        				}
        				// The paired session always starts from offset 0, not the main session's
        				// offset.
        				TekDBFuture.getInstance().SupplyAll(service, (short)realStockNameInfo.StockName.Seq, 
        						tekPeriod, minute, realStockNameInfo, ndate, 0, optionType, pYData1);
    				}
    			}
    			TekDBFuture.getInstance().close();
        	} else {
    			TEK_STK_DATA_READ_ALL pData1;
    			pData1 = new TEK_STK_DATA_READ_ALL();
    			pData1.byService = (byte)service;
    			pData1.TekDataSeq = tekDataSeq;
    			pData1.OptionType = optionType;
    			pData1.IsMergePeriod = isMergePeriod;
    			pData1.TekPeriod  = tekPeriod;
    			pData1.TekMinute  = minute;
    			requestKLineAllByDate(pData1, realStockNameInfo, tradeDate, state.offset, pYData);
        	}
    		supplied = true;
        } else if (tekPeriod == 3) {
			TEK_STK_DATA_READ pread = new TEK_STK_DATA_READ();
			pread.byService   = (byte)service;
			pread.TekDataSeq  = tekDataSeq;
			pread.OptionType  = (byte)optionType;
			pread.IsMergePeriod = isMergePeriod;
			pread.TekPeriod   = tekPeriod;
			pread.TekDateEnd  = -1;

			pread.TekMinute   = minute;
						
			if ((serviceId != 6)
			  &&(serviceId != 2)
			  &&(serviceId != 9)
			  &&(serviceId != 10)
			  &&(serviceId != 11)
			  &&(serviceId != 3)
			  &&(serviceId != 12)
			  &&(serviceId != 4)) {
				STOCK_TIME_DATA pMarketTime = new STOCK_TIME_DATA();
				pMarketTime.ServiceID = TechService2Service(pread.byService);
				pMarketTime.StkSeq = pread.TekDataSeq;
				client.GetMarketTime(pMarketTime);
				TekFileMin.getInstance().open();
				supplied = TekFileMin.getInstance().supplyMin(pread, tradeDate, pYData, pMarketTime, client);
				TekFileMin.getInstance().close();
			} else {
				STOCK_NAME_INFO  pNameInfo2  = new STOCK_NAME_INFO();
				pNameInfo2.ServiceID = serviceId;
				pNameInfo2.StockSeq  = tekDataSeq;
				client.GetStkNameInfo(pNameInfo2);
				TekDBFuture.getInstance().open();
				supplied = TekDBFuture.getInstance().supplyMin(pread, pNameInfo2, tradeDate, pYData, false);
				
				if ((pread.IsMergePeriod)
				  &&(pNameInfo2.StockName.AMPMFlag)) {
					// Copy of pread aimed at the paired session's sequence. When it runs, its
					// result replaces supplied.
					TEK_STK_DATA_READ pread1 = new TEK_STK_DATA_READ();
					pread1.byService = pread.byService;
					pread1.IsMergePeriod = pread.IsMergePeriod;
					pread1.OptionType = pread.OptionType;
					pread1.TekDataNum = pread.TekDataNum;
					pread1.TekDataPos = pread.TekDataPos;
					pread1.TekDataSeq = (short)pNameInfo2.StockName.Seq;
					pread1.TekDateEnd = pread.TekDateEnd;
					pread1.TekDateStart = pread.TekDateStart;
					pread1.TekMinEnd = pread.TekMinEnd;
					pread1.TekMinStart = pread.TekMinStart;
					pread1.TekMinute = pread.TekMinute;
					pread1.TekPeriod = pread.TekPeriod;
					pread1.TekPeriodEndOnly = pread.TekPeriodEndOnly;
					pread1.TekSupplyData = pread.TekSupplyData;
					pread1.TekWeightingData = pread.TekWeightingData;
					
					int tdate = client.GetTradeDate(serviceId, pread1.TekDataSeq);
					if (tdate > 0) {
						int ndate = DateConvert.DateToDays(tdate);
						TEK_STK_YESTERDAY_READ pYData1 = new TEK_STK_YESTERDAY_READ();
	    				pYData1.byService = service;
	    				pYData1.iCount = 1;
	    				pYData1.pYData[0].TekDataSeq = pread1.TekDataSeq;
	    				pYData1.pYData[0].OptionType = pread1.OptionType;
    					if (TekDataReadYDay(pYData1, false)) {
    						pYData1.bSupply = true;
    						TekDataReadYDay(pYData1, false);
	    				}
						supplied = TekDBFuture.getInstance().supplyMin(pread1, pNameInfo2, ndate, pYData1, true);
					}
				}
				
				TekDBFuture.getInstance().close();
			}
    	} else {
    		supplied = false;
    	}

    	return supplied;
	}

	public boolean TekDataSupplyAll(TEK_STK_DATA_READ_ALL pReadStruct, TEK_STK_YESTERDAY_READ pYData) {
		// Only service 28 passes its own option type; all others use 1.
		if (pReadStruct.byService == 28) {
			return TekDataSupplyAll(pReadStruct.byService, pReadStruct.TekDataSeq, pReadStruct.IsMergePeriod, 
					pReadStruct.TekPeriod, pReadStruct.TekMinute, false, pReadStruct.OptionType, pYData);
		} else {
			return TekDataSupplyAll(pReadStruct.byService, pReadStruct.TekDataSeq, pReadStruct.IsMergePeriod, 
				  pReadStruct.TekPeriod, pReadStruct.TekMinute, false, (byte)1, pYData);
		}
	}

	public void TekDataSetSupplyLimit(TEK_STK_DATA_SUPPLY_LIMIT pSupplyMaxDays) {
		// Limits apply only to non-minute periods, and both stores get the same limit.
		if (pSupplyMaxDays.TekPeriod == 3) {
			return;
		}
		
		TekDB.getInstance().setSupplyLimit(pSupplyMaxDays.limitDays);
		TekDBFuture.getInstance().setSupplyLimit(pSupplyMaxDays.limitDays);
	}
	
	/**
	 * For the listed services TekDBFuture tracks the date. Otherwise the stored offset is returned
	 * only for the stock last supplied, and 0 for any other stock.
	 */
	public int getLastRequestMinDate(byte service, short seq, byte optionType, int tekDate) {
		if ((service == 29)
		  ||(service == 28)
		  ||(service == 30)
		  ||(service == 17)
		  ||(service == 18)
		  ) {
			return TekDBFuture.getInstance().getLastRequestMinDate(service, seq, optionType);
		} else if (state.service == service 
			&& state.count == seq) {
			return state.offset;
		} else {
			return 0;
		}
	}

	/**
	 * The trade date of service 1, sequence 5 decides whether minute files have passed into a new
	 * day. A date of zero or less skips the check.
	 */
	public void TekDataCheckMinOverDay()
	{
		int tdate = 0;
		byte serviceID = 1;
		int seq = 5;
		if (debug) Log.e(logTag, "TekDataCheckMinOverDay");
    	tdate = client.GetTradeDate(serviceID, seq);
    	if (tdate <= 0) {
    		return;
    	}
    	TekFileMin.getInstance().open();
    	TekFileMin.getInstance().checkOverDay(tdate);
    	TekFileMin.getInstance().close();
	}
	
}
