package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.DateConvert;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import java.util.Calendar;

public class FundamentalServiceEncDecClient extends ServiceEncDecClient {

	private static boolean LoadBuffer = false;
	private static long cursor = 0;
	private static long BitTotal = 0;

	/**
	 * Reads a 2-bit mode, then a mode-dependent field. Modes 0-2 carry a signed day offset of 5, 8
	 * or 11 bits from LatestDate, which must be a yyyymmdd date. Mode 3 carries a 16-bit absolute
	 * date.
	 */
	int DecodeDate(int LatestDate) {
		int retDate = 0;
		int delta = 0;
		long TimeMode = GetValue(2);

		if (TimeMode == 0) {
			delta = (int) GetValue(5, true);
		} else if (TimeMode == 1) {
			delta = (int) GetValue(8, true);
		} else if (TimeMode == 2) {
			delta = (int) GetValue(11, true);
		} else if (TimeMode == 3) {
			delta = (int) GetValue(16);
		}

		switch ((int) TimeMode) {
		case 0:
		case 1:
		case 2:
			retDate = (DateConvert.LDateToDays(LatestDate) + delta);
			retDate = DateConvert.DaysToLDate(retDate);
			break;
		case 3:
			// packed date: years since 2000 above bit 9, month in bits 5-8, day in the low 5 bits
			retDate = (delta >> 9) + 2000;
			// For example, delta 12399 = 24<<9 | 3<<5 | 15 decodes to 20240315.
			retDate = (retDate * 10000)

					+ ((delta >> 5) & 0xF) * 100

					+ (delta & 0x1F);
			break;
		}
		return retDate;
	}

	/**
	 * An internal id of 0 ends the list and returns false before any value bits are read. A 2-bit
	 * selector picks the width of the next field. The width table depends on mode and bflag. Other
	 * mode/bflag pairs read no value bits, so DeltaValue stays 0.
	 */
	private boolean DecodeProfitChipsValue(long value, PROFIT_CHIPS_ITEM items, byte mode, byte bflag) {
		items.wInternalId = readStockDelta(true);
		long DeltaValue = 0;
		if (items.wInternalId == 0) {
			return false;
		}
		if (mode == 1 || mode == 2 || mode == 3) {
			if (bflag == 0 || bflag == 1) {
				long Elem = GetValue(2);
				if (Elem == 0) {
					DeltaValue = GetValue(2);
				} else if (Elem == 1) {
					DeltaValue = GetValue(3);
				} else if (Elem == 2) {
					DeltaValue = GetValue(5);
				} else {
					DeltaValue = GetValue(9);
				}
			} else if (bflag == 2 || bflag == 3 || bflag == 4 || bflag == 5) {
				long Elem = GetValue(2);
				if (Elem == 0) {
					DeltaValue = GetValue(6);
				} else if (Elem == 1) {
					DeltaValue = GetValue(10);
				} else if (Elem == 2) {
					DeltaValue = GetValue(16);
				} else {
					DeltaValue = GetValue(24);
				}
			}
		} else if (mode == 4) {
			if (bflag == 0 || bflag == 1) {
				long Elem = GetValue(2);
				if (Elem == 0) {
					DeltaValue = GetValue(2);
				} else if (Elem == 1) {
					DeltaValue = GetValue(3);
				} else if (Elem == 2) {
					DeltaValue = GetValue(5);
				} else {
					DeltaValue = GetValue(9);
				}
			} else if (bflag == 2 || bflag == 3) {
				long Elem = GetValue(2);
				if (Elem == 0) {
					DeltaValue = GetValue(4);
				} else if (Elem == 1) {
					DeltaValue = GetValue(8);
				} else if (Elem == 2) {
					DeltaValue = GetValue(12);
				} else {
					DeltaValue = GetValue(20);
				}
			} else if (bflag == 4 || bflag == 5) {
				long Elem = GetValue(2);
				if (Elem == 0) {
					DeltaValue = GetValue(6);
				} else if (Elem == 1) {
					DeltaValue = GetValue(10);
				} else if (Elem == 2) {
					DeltaValue = GetValue(16);
				} else {
					DeltaValue = GetValue(24);
				}
			}
		}
		// A nonzero value makes the field a decrease from it, for example 500 and delta 20 give
		// 480. A value of 0 makes the field the value itself.
		if (value != 0) {
			items.dwValue = (int) (value - DeltaValue);
		} else {
			items.dwValue = (int) DeltaValue;
		}
		return true;
	}

	/**
	 * Like DecodeProfitChipsValue, but always stores the unsigned field as is. Mode 5 uses the
	 * narrow widths for bflag 0-3 rather than 0-1.
	 */
	private boolean DecodeProfitChips(PROFIT_CHIPS_ITEM items, byte mode, byte bflag) {
		items.wInternalId = readStockDelta(true);
		if (items.wInternalId == 0) {
			return false;
		}
		long DeltaValue = 0;
		if (mode == 1 || mode == 2 || mode == 3 || mode == 4) {
			switch (bflag)

			{
			case 0:
			case 1: {
				long Elem = GetValue(2);
				if (Elem == 0) {
					DeltaValue = GetValue(2);
				} else if (Elem == 1) {
					DeltaValue = GetValue(4);
				} else if (Elem == 2) {
					DeltaValue = GetValue(6);
				} else {
					DeltaValue = GetValue(12);
				}
	
				break;
			}
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7: {
	
				long Elem = GetValue(2);
	
				if (Elem == 0) {
	
					DeltaValue = GetValue(6);
	
				} else if (Elem == 1) {
	
					DeltaValue = GetValue(10);
	
				} else if (Elem == 2) {
	
					DeltaValue = GetValue(16);
	
				} else {
	
					DeltaValue = GetValue(24);
	
				}
	
				break;
			}
			}
	
		} else if (mode == 5) {
			switch (bflag)

			{
			case 0:
	
			case 1:
			case 2:
			case 3: {
	
				long Elem = GetValue(2);
	
				if (Elem == 0) {
	
					DeltaValue = GetValue(2);
	
				} else if (Elem == 1) {
					DeltaValue = GetValue(4);
				} else if (Elem == 2) {
	
					DeltaValue = GetValue(6);
	
				} else {
	
					DeltaValue = GetValue(12);
	
				}
	
	
	
				break;
			}
			case 4:
			case 5:
			case 6:
			case 7: {
	
				long Elem = GetValue(2);
	
				if (Elem == 0) {
	
					DeltaValue = GetValue(6);
	
				} else if (Elem == 1) {
	
					DeltaValue = GetValue(10);
	
				} else if (Elem == 2) {
	
					DeltaValue = GetValue(16);
	
				} else {
	
					DeltaValue = GetValue(24);
	
				}
	
	
	
				break;
			}
			}
	
		}

		items.dwValue = (int) DeltaValue;
		return true;
	}

	private boolean DecodeIndustryItem(INDUSTRY_ITEM items, byte bflag) {
		items.wInternalId = readStockDelta(true);
		if (items.wInternalId == 0) {
			return false;
		}
		long DeltaValue = 0;
		switch (bflag) {
		case 0:
		case 1:
		case 2: {
			long Elem = GetValue(2);
			if (Elem == 0) {
				DeltaValue = GetValue(2);
			} else if (Elem == 1) {
				DeltaValue = GetValue(3);
			} else if (Elem == 2) {
				DeltaValue = GetValue(5);
			} else {
				DeltaValue = GetValue(9);
			}
			break;
		}
		case 3:
		case 4:
		case 5:
		case 6:
		case 7: {
			long Elem = GetValue(2);
			if (Elem == 0) {
				DeltaValue = GetValue(2);
			} else if (Elem == 1) {
				DeltaValue = GetValue(4);
			} else if (Elem == 2) {
				DeltaValue = GetValue(6);
			} else {
				DeltaValue = GetValue(12);
			}
			break;
		}
		default:
			break;
		}
		// At most 12 bits are read, so the count fits a short.
		items.wCnts = (short)DeltaValue;
		return true;
	}

	/**
	 * Unlike the other decoders, this one treats internal id 1 as the end marker. Count bits come
	 * before value bits, and that order must match the stream.
	 */
	boolean DecodeIndustryDelta(boolean dir, INDUSTRY_ITEM items, INDUSTRY_ITEM items_pre, byte bflag) {
		items.wInternalId = readStockDelta(true);

		if (items.wInternalId == 1) {
			return false;
		}
		long DeltaValue = 0;
		long DeltaValue2 = 0;
		// When dir is true, no count bits are read and the count is copied, so items_pre must not
		// be null.
		if(!dir){
			switch (bflag)

			{
	
			case 0:
	
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7: {
	
				long Elem = GetValue(2);
	
				if (Elem == 0) {
	
					DeltaValue = GetValue(2);
	
				} else if (Elem == 1) {
	
					DeltaValue = GetValue(3);
	
				} else if (Elem == 2) {
	
					DeltaValue = GetValue(5);
	
				} else {
	
					DeltaValue = GetValue(9);
	
				}
	
	
	
				break;
			}
	
	
	
			case 8:
	
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15: {
	
				long Elem = GetValue(2);
	
				if (Elem == 0) {
	
					DeltaValue = GetValue(2);
	
				} else if (Elem == 1) {
	
					DeltaValue = GetValue(4);
	
				} else if (Elem == 2) {
	
	
	
					DeltaValue = GetValue(6);
	
				} else {
	
					DeltaValue = GetValue(12);
	
				}
	
	
	
				break;
			}
	
			}
			if(items_pre==null){
				items.wCnts = (short) DeltaValue;
			}else
				items.wCnts = (short) (items_pre.wCnts-DeltaValue);
		}else{
			items.wCnts = items_pre.wCnts;
		}

		switch (bflag)

		{

		case 0:

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7: {

			long Elem = GetValue(2);

			if (Elem == 0) {

				DeltaValue2 = GetValue(10, true);

			} else if (Elem == 1) {

				DeltaValue2 = GetValue(14, true);

			} else if (Elem == 2) {



				DeltaValue2 = GetValue(20, true);

			} else {

				DeltaValue2 = GetValue(28, true);

			}



			break;
		}



		case 8:

		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15: {

			long Elem = GetValue(2);

			if (Elem == 0) {

				DeltaValue2 = GetValue(16, true);

			} else if (Elem == 1) {

				DeltaValue2 = GetValue(20, true);

			} else if (Elem == 2) {



				DeltaValue2 = GetValue(24, true);

			} else {

				DeltaValue2 = GetValue(32, true);

			}



			break;
		}

		}
		// A value is a signed increase on the previous item's value.
		if(items_pre==null){
			items.dwValue = DeltaValue2;
		}else{
			items.dwValue = items_pre.dwValue+DeltaValue2;
		}


		return true;
	}

	/**
	 * Returns a/b in units of 1e-5, rounded half up on the magnitude. Larger ratios keep fewer
	 * digits. For example, 1/3 gives 33000 and 0.001234 gives 120.
	 */
	long DivideFloat(long a, long b) {
		if (a == 0 || b == 0) {
			return 0;
		}
		float c = a / (float) b;
		double d;
		long n = 1;

		// the sign is taken from the numerator only
		if (a < 0) {
			c = -1 * c;
			n = -1;
		}


		d = c;
		if (d < 0.0001) {
			return n * ((long) (1000000 * c) + 5) / 10;
		} else if (d < 0.01) {
			return n * ((long) (100000 * c) + 5) / 10 * 10;
		} else {
			return n * ((long) (1000 * c) + 5) / 10 * 1000;
		}
	}

	/**
	 * A 2-bit selector picks one of four widths, so BitLen needs at least four entries. dummy is
	 * passed to GetValue unchanged.
	 */
	long CheckCond(short[] BitLen, boolean dummy) {

		long bflag = GetValue(2);
		long outInt64 = 0;

		if (bflag == 0) {

			outInt64 = GetValue(BitLen[0], dummy);
		} else if (bflag == 1) {

			outInt64 = GetValue(BitLen[1], dummy);
		} else if (bflag == 2) {

			outInt64 = GetValue(BitLen[2], dummy);
		} else {

			outInt64 = GetValue(BitLen[3], dummy);
		}

		return outInt64;
	}

	private int GetTradeDate() {
		int TradeDay = 0;
		STOCK_DATA_TRADEDATE tags = new STOCK_DATA_TRADEDATE();
		tags.ServiceID = 1;
		RTStockDataInfo.GetStockDate(tags);
		TradeDay = tags.wTradeDay;
		// When the service reports no trade day, the local date is used as yyyymmdd.
		// Calendar.MONTH is zero-based, hence the +1.
		if (TradeDay == 0) {
			Calendar cal = Calendar.getInstance();
			return (cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + (cal.get(Calendar.DAY_OF_MONTH)) );
		}
		return TradeDay;
	}

	@Override
	public byte GetProtoVersion() {
		return 35;
	}

}
