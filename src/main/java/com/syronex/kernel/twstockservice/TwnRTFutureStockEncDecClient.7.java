package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_DATA_ERROR;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_CATEGORY;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_DATE_TIME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MARKET;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MESSAGE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_UPDATE_DERIVED_BID_ASK_PV;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_UPDATE_FUTURE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_WORK_TIME;

public class TwnRTFutureStockEncDecClient extends ServiceEncDecClient
{
	/**
	 * Decoder state is static, so it is shared by every instance of this class.
	 */
	private static long							baseSerial;
	private static long							endIndex;
	private static boolean						flushingMode;
	private static long							currentIndex;
	private static long							errorCode;
	private static long							firstMessageType;
	private static long							errorSubCode;
	private static long							messageType;
	private static long							internalId;
	private static long							stockIndex;
	private static boolean						hasSecondField;
	
	private DecodePacketValue					m_DecodePV;
	/**
	 * Indexed by stockIndex, which must be below 32. Each entry maps relative IDs to internal IDs.
	 */
	private TRS_REQUEST_SKYENC_STOCK_ID_DATA[]	stockIdData = new TRS_REQUEST_SKYENC_STOCK_ID_DATA[32];
	
	private TRS_WRITE_SKYDEC_STOCK_MARKET		m_DecodeStockMarketData;
	private TRS_WRITE_SKYDEC_STOCK_DATE_TIME	m_DecodeStockDateTimeData;
	private TRS_WRITE_SKYDEC_STOCK_WORK_TIME	m_DecodeStockWorkTimeData;
	private TRS_WRITE_SKYDEC_STOCK_CATEGORY		m_DecodeCategoryData;
	private TRS_WRITE_SKYDEC_STOCK_UPDATE_FUTURE
												m_DecodeFutureUpdateData;
	private TRS_WRITE_SKYDEC_STOCK_UPDATE_DERIVED_BID_ASK_PV
												m_DecodeDerivedBidAskPVData;
	private TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK
												m_DecodeRealTimeTickData;
	private TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE
												m_DecodePriceVolumeTableData;
	private TRS_WRITE_SKYDEC_STOCK_MESSAGE[] 	m_DecodeMessages = null;
	
	private boolean readDerivedBidAsk()
	{
		long tmpIID, valueNum;
		int sizeType;
		tmpIID = internalId;
		do
		{
			tmpIID += (valueNum = GetValue(4));
			if (tmpIID >= 128L) {
				logStructAndCheck((short) 3, (int) errorCode, (int) errorSubCode, 0, (int) stockIndex, 0);
				return false;
			}
			// The relative ID is a running sum of 4-bit steps from internalId, and it indexes
			// m_DecodeMessages, so any value of 128 or more is rejected before use.
			m_DecodeDerivedBidAskPVData.RelativeID = (int)(tmpIID);
			m_DecodeDerivedBidAskPVData.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) m_DecodeDerivedBidAskPVData.RelativeID].InternalID;
			
			// One size code selects the bit widths of all four values
			sizeType = (int)GetValue(2);
			switch(sizeType)
			{
			case 0:
				valueNum = GetValue(8); break;
			case 1:
				valueNum = GetValue(16); break;
			case 2:
				valueNum = GetValue(24); break;
			case 3:
				valueNum = GetValue(32);break;	
			}
			m_DecodeDerivedBidAskPVData.DBidShare = (int) valueNum;
			
			// Prices are sent only for a nonzero share count; otherwise Integer.MIN_VALUE marks
			// the side as empty and no price bits are consumed.
			if(m_DecodeDerivedBidAskPVData.DBidShare>0)	{
				switch(sizeType) {
				case 0:
					valueNum = GetValue(8, true); break;
				case 1:
					valueNum = GetValue(16, true); break;
				case 2:
					valueNum = GetValue(24, true); break;
				case 3:
					valueNum = GetValue(32, true);break;
				}
				m_DecodeDerivedBidAskPVData.DBidPrice = (int) valueNum;
			} else {
				m_DecodeDerivedBidAskPVData.DBidPrice = Integer.MIN_VALUE;
			}
			
			
			switch(sizeType) {
			case 0:
				valueNum = GetValue(8);break;
			case 1:
				valueNum = GetValue(16); break;
			case 2:
				valueNum = GetValue(24); break;
			case 3:
				valueNum = GetValue(32);break;	
			}
			m_DecodeDerivedBidAskPVData.DAskShare = (int) valueNum;
			
			if (m_DecodeDerivedBidAskPVData.DAskShare > 0) {
				switch(sizeType) {
				case 0:
					valueNum = GetValue(8, true); break;
				case 1:
					valueNum = GetValue(16, true); break;
				case 2:
					valueNum = GetValue(24, true); break;
				case 3:
					valueNum = GetValue(32, true);break;
				}
				m_DecodeDerivedBidAskPVData.DAskPrice = (int) valueNum;
			} else {
				m_DecodeDerivedBidAskPVData.DAskPrice = Integer.MIN_VALUE;
			}
			
			if(GetRemainBits()<0) {
				return false;
			} else {
				if(m_DecodeDerivedBidAskPVData.InternalID != 0 || m_DecodeDerivedBidAskPVData.InternalID <= 32768) {
					m_DecodeMessages[(int) m_DecodeDerivedBidAskPVData.RelativeID].InternalID =
					m_DecodeDerivedBidAskPVData.InternalID;
					// A slot with 0 takes type 4; a slot already holding another type becomes -1,
					// and -1 stays.
					if(m_DecodeMessages[(int) m_DecodeDerivedBidAskPVData.RelativeID].MessageType == 0)
						m_DecodeMessages[(int) m_DecodeDerivedBidAskPVData.RelativeID].MessageType = 4;
					else if(m_DecodeMessages[(int) m_DecodeDerivedBidAskPVData.RelativeID].MessageType != -1 &&
					m_DecodeMessages[(int) m_DecodeDerivedBidAskPVData.RelativeID].MessageType != 4)
						m_DecodeMessages[(int) m_DecodeDerivedBidAskPVData.RelativeID].MessageType = -1;
					WriteData(5005, 0L, m_DecodeDerivedBidAskPVData);
				}
			}
		} while(GetValue(1) == 1) ;
		return true;
	}
	
	private boolean readFutureUpdate()
	{
		long tmpIID, valueNum;
		tmpIID = internalId;
		do {
			tmpIID += (valueNum = GetValue(4));
			// Same rule as for derived bid/ask: the accumulated relative ID must stay below 128.
			if (tmpIID >= 128L) {
				logStructAndCheck((short) 3, (int) errorCode, (int) errorSubCode, 0, (int) stockIndex, 0);
				return false;
			}
			m_DecodeFutureUpdateData.RelativeID = (int) tmpIID;
			m_DecodeFutureUpdateData.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) m_DecodeFutureUpdateData.RelativeID].InternalID;
			
			// When this bit is set, TermHigh equals TermLow. Otherwise TermHigh is TermLow plus a
			// width-coded unsigned delta.
			boolean period = (GetValue(1)==1)?true:false;
			switch((int)GetValue(2)) {
				case 0:
					valueNum = GetValue(6, true);break;
				case 1:
					valueNum = GetValue(10, true);break;
				case 2:
					valueNum = GetValue(16, true);break;
				case 3:
					valueNum = GetValue(24, true);break;
			}
			m_DecodeFutureUpdateData.TermLow = (int) valueNum;
			
			if(period) {
				m_DecodeFutureUpdateData.TermHigh = m_DecodeFutureUpdateData.TermLow;
			} else {
				switch((int)GetValue(2)) {
					case 0:
						valueNum = GetValue(2);break;
					case 1:
						valueNum = GetValue(4);break;
					case 2:
						valueNum = GetValue(8);break;
					case 3:
						valueNum = GetValue(20);break;
				}
				m_DecodeFutureUpdateData.TermHigh = (int)(m_DecodeFutureUpdateData.TermLow + valueNum);
			}
			
			switch((int)GetValue(2)) {
				case 0:
					valueNum = GetValue(12);break;
				case 1:
					valueNum = GetValue(16);break;
				case 2:
					valueNum = GetValue(20);break;
				case 3:
					valueNum = GetValue(24);break;
			}
			m_DecodeFutureUpdateData.OpenInterest = (int) valueNum;
			
			switch((int)GetValue(2)) {
				case 0:
					valueNum = GetValue(1);break;
				case 1:
					valueNum = GetValue(2, true);break;
				case 2:
					valueNum = GetValue(4, true);break;
				case 3:
					valueNum = GetValue(20, true);break;
			}
			m_DecodeFutureUpdateData.SettlementPrice = (int) valueNum;
			if(GetRemainBits()<0)
				return false;
			else {
				if(m_DecodeFutureUpdateData.InternalID != 0 || m_DecodeFutureUpdateData.InternalID <= 32768) {
					m_DecodeMessages[(int) m_DecodeFutureUpdateData.RelativeID].InternalID =
						m_DecodeFutureUpdateData.InternalID;
					// MessageType merging: 0 takes this record's type (2 here), a different
					// earlier type becomes -1 to mark a mix, and -1 stays. Example: 4 then 2 gives
					// -1.
					if(m_DecodeMessages[(int) m_DecodeFutureUpdateData.RelativeID].MessageType == 0)
						m_DecodeMessages[(int) m_DecodeFutureUpdateData.RelativeID].MessageType = 2;
					else if(m_DecodeMessages[(int) m_DecodeFutureUpdateData.RelativeID].MessageType != -1 &&
					m_DecodeMessages[(int) m_DecodeFutureUpdateData.RelativeID].MessageType != 2)
						m_DecodeMessages[(int) m_DecodeFutureUpdateData.RelativeID].MessageType = -1;
					WriteData(5003, 0L, m_DecodeFutureUpdateData);
				}
			}
		} while(GetValue(1) == 1);
		return true;
	}
	
	/**
	 * Method: readPacketBody
	 * The Main Decoding Function
	 * 
	 * Decoding modes: 
	 * -- Real Time Tick Mode (Order = 0)
	 * -- Price-Volume Table Mode (Order = 2)
	 * -- Minute Tick Mode (Order = 3)
	 * Any other mode is treated as an error.
	 * 
	 * @return a boolean flag. It will return false if it encounters an error.
	 */
	private boolean readPacketBody() {
		long valueNum, remainNum, mode;
		boolean result;
		// The 15-bit internal ID is shared by every section in this packet.
		valueNum = GetValue(15);
		internalId = valueNum;
		do {
			mode = GetValue(2);
			messageType = mode;
			
			if (firstMessageType == -1)
				firstMessageType = messageType;
			
			remainNum = 0;
			// Mode 2 carries no base serial, and modes 0 and 2 carry no count.
			if (mode != 2) {
				switch((int)GetValue(2)) {
				case 0:
					valueNum = GetValue(6);break;
				case 1:
					valueNum = GetValue(10);break;
				case 2:
					valueNum = GetValue(16);break;
				case 3:
					valueNum = GetValue(20);break;
				}
				baseSerial = valueNum;
			} else
				baseSerial = 0;
			
			if((mode == 0) || (mode == 2)) {
				endIndex = 0;				
			} else {
				valueNum = GetValue(8);
				// Example: base serial 100 and count 5 give endIndex 104, while a count of 0
				// leaves endIndex at 0.
				if(valueNum != 0)
					endIndex = baseSerial+valueNum-1;
				else
					endIndex = valueNum;
			}
			
			switch ((int) mode) {
			case 0:
				result = readRealTimeTicks();
				break;
			case 2:
				result = readPriceVolumeTable();
				break;
			case 3:
				result = decodeMinuteTicks();
				break;
			default:
				result = false;
				break;
			}
			if (result) {
				remainNum = GetValue(1);
			} else {
				// On failure remainNum stays 0, so the loop ends, and the result of the last
				// section is returned.
				if ((errorCode == 0) || (errorCode == 1)) {
					TRS_WRITE_SKYDEC_DATA_ERROR e = new TRS_WRITE_SKYDEC_DATA_ERROR();
					e.NameError = true;
					// Write Error Message Here
					WriteData(9002, 0L, e);
				}
			}
		} while (remainNum == 1);
		return result;
	}
	
	/**
	 * Decoding Real Time Data Tick.
	 * 
	 * @return false if the packet runs out of bits.
	 */
	private boolean readRealTimeTicks()
	{
		long valueNum, periodPV, askNum, bidNum, tickCount, totalNum, remainNum;
		valueNum = periodPV = askNum = bidNum = 0;
		byte remainFlag = 1;
		m_DecodeRealTimeTickData.TickEndFlag = false;
		m_DecodeRealTimeTickData.TotalVolume = 0;
		m_DecodeRealTimeTickData.StartSerial = (int) baseSerial;
		do {
			m_DecodeRealTimeTickData.InternalID = (int) internalId;
			m_DecodeRealTimeTickData.Time = (short) (GetValue(11));
			
			if (hasSecondField)
				m_DecodeRealTimeTickData.Second = (short) (GetValue(6));
			
			// The low 2 bits choose the price width and the high 2 bits choose the bid/ask offset
			// width. Example: 9 (binary 1001) gives a 10-bit price and 10-bit offsets.
			periodPV = GetValue(4);
			
			switch((int)(periodPV)&3) {
				case 0:
					valueNum = GetValue(6, true); break;
				case 1:
					valueNum = GetValue(10, true); break;
				case 2:
					valueNum = GetValue(16, true); break;
				case 3:
					valueNum = GetValue(26, true);break;
			} 

			m_DecodeRealTimeTickData.Price = (int) valueNum;
			
			switch((int)(periodPV>>2)&3) {
				case 0:
					bidNum = GetValue(2);
					askNum = GetValue(2);
					break;
				case 1:
					bidNum = GetValue(4);
					askNum = GetValue(4);
					break;
				case 2:
					bidNum = GetValue(10, true);
					askNum = GetValue(10, true);
					break;
				case 3:
					bidNum = GetValue(16, true);
					askNum = GetValue(16, true);
					break;	
			}
			// Bid is stored as an offset from the trade price. Example: price 500 and offset 3
			// give 498, offset -2 gives 502, and offset 0 means no bid.
			if (bidNum > 0) {
				bidNum = valueNum - bidNum + 1;
				m_DecodeRealTimeTickData.BidPrice = (int) bidNum;
			} else if (bidNum < 0) {
				bidNum = valueNum - bidNum;
				m_DecodeRealTimeTickData.BidPrice = (int) bidNum;
			} else {
				bidNum = Integer.MIN_VALUE;
				m_DecodeRealTimeTickData.BidPrice = (int) bidNum;
			}
				
			// Ask mirrors the bid. Example: price 500 and offset 3 give 502, offset -2 gives 498,
			// and 0 gives Integer.MIN_VALUE.
			if (askNum > 0) {
				askNum = askNum + valueNum - 1;
				m_DecodeRealTimeTickData.AskPrice = (int) askNum;
			} else if (askNum < 0) {
				askNum = askNum + valueNum;
				m_DecodeRealTimeTickData.AskPrice = (int) askNum;
			} else {
				askNum = Integer.MIN_VALUE;
				m_DecodeRealTimeTickData.AskPrice = (int) askNum;
			}
				
			switch((int)GetValue(2)) {
			case 0:
				valueNum = GetValue(6);break;
			case 1:
				valueNum = GetValue(10);break;
			case 2:
				valueNum = GetValue(16);break;
			case 3:
				valueNum = GetValue(32);break;
			}
			m_DecodeRealTimeTickData.Volume = (int) valueNum;		

			// Only the first tick carries an explicit total volume. Later ticks add their own
			// volume to the running total.
			if (remainFlag == 1) {
				switch((int)GetValue(2)) {
				case 0:
					valueNum = GetValue(12);break;
				case 1:
					valueNum = GetValue(16);break;
				case 2:
					valueNum = GetValue(20);break;
				case 3:
					valueNum = GetValue(32);break;
				}
				m_DecodeRealTimeTickData.TotalVolume = valueNum;
				remainFlag = 0;
			} else
				m_DecodeRealTimeTickData.TotalVolume += m_DecodeRealTimeTickData.Volume;
			tickCount = GetValue(12);
			WriteData(6000, 0L, m_DecodeRealTimeTickData);
			// Each written tick uses the next serial, so the n-th record of a section gets
			// baseSerial + n.
			++m_DecodeRealTimeTickData.StartSerial;
			if (tickCount != 0)
			{
				// One width code is read here and used for the time step of every sub-tick in this
				// run.
				totalNum = GetValue(2);
				for (int i = 0; i < tickCount; i++) {
					int type = (int)totalNum;
					switch(type) {
					case 0:
						valueNum = GetValue(1);break;
					case 1:
						valueNum = GetValue(2);break;
					case 2:
						valueNum = GetValue(4);break;
					case 3:
						valueNum = GetValue(6);break;												
					}
					
					m_DecodeRealTimeTickData.Time += valueNum;
					if(hasSecondField)
						m_DecodeRealTimeTickData.Second = (short)(GetValue(6));
						

					// The 3-bit code picks which fields follow: codes 4 and 5 move the price to
					// the bid or ask first, codes 2, 3, 6 and 7 add a price step, and codes 0 and
					// 3 keep the previous ask.
					remainNum = GetValue(3);
					switch ((int)remainNum) {
					case 0:
						break;
					case 1:
						break;
					case 2:
						break;
					case 3:
						break;
					case 4:
						m_DecodeRealTimeTickData.Price = m_DecodeRealTimeTickData.BidPrice;
						break;
					case 5:
						m_DecodeRealTimeTickData.Price = m_DecodeRealTimeTickData.AskPrice;
						break;
					case 6:
						break;
					case 7:
						break;
					default:

						break;
					}
					if (remainNum == 2 || remainNum == 3 || remainNum == 6
							|| remainNum == 7) {
						periodPV = GetValue(2, true);
						// The step is read with the true flag, and 1 is added. Example: a value of
						// -2 moves the price down by 1.
						m_DecodeRealTimeTickData.Price += periodPV + 1;
					}
					// Bid and ask offsets below are taken from the price after this sub-tick's
					// change.
					valueNum = m_DecodeRealTimeTickData.Price;
					if (remainNum == 1 || remainNum == 3 || remainNum == 4
							|| remainNum == 5 || remainNum == 7) {
						periodPV = GetValue(2);
						if (periodPV > 0) {
							periodPV = valueNum - periodPV + 1;
							m_DecodeRealTimeTickData.BidPrice = (int) periodPV;
						} else if (periodPV < 0) {
							periodPV = valueNum - periodPV;
							m_DecodeRealTimeTickData.BidPrice = (int) periodPV;
						} else {
							periodPV = Integer.MIN_VALUE;
							m_DecodeRealTimeTickData.BidPrice = (int) periodPV;
						}
					} else if (remainNum == 6)
						m_DecodeRealTimeTickData.BidPrice = m_DecodeRealTimeTickData.Price;
					if (remainNum == 1 || remainNum == 2 || remainNum == 4
							|| remainNum == 5 || remainNum == 6 || remainNum == 7) {
						periodPV = GetValue(2);
						if (periodPV > 0) {
							periodPV = periodPV + valueNum - 1;
							m_DecodeRealTimeTickData.AskPrice = (int) periodPV;
						} else if (periodPV < 0) {
							periodPV = periodPV + valueNum;
							m_DecodeRealTimeTickData.AskPrice = (int) periodPV;
						} else {
							periodPV = Integer.MIN_VALUE;
							m_DecodeRealTimeTickData.AskPrice = (int) periodPV;
						}
					}
					switch((int)GetValue(2)) {
					case 0:
						periodPV = GetValue(6);break;
					case 1:
						periodPV = GetValue(10);break;
					case 2:
						periodPV = GetValue(16);break;
					case 3:
						periodPV = GetValue(32);break;					
					}
					m_DecodeRealTimeTickData.Volume = (int) periodPV;
					m_DecodeRealTimeTickData.TotalVolume += m_DecodeRealTimeTickData.Volume;
					WriteData(6000, 0L, m_DecodeRealTimeTickData);
					++m_DecodeRealTimeTickData.StartSerial;
				} // End of for loop
			} //End of if tickCount !=0
			// This check runs after the records are written, so ticks from a run that went past
			// the end of the packet have already been passed to WriteData.
			if (GetRemainBits() < 0) {
				return false;
			}
		} while (GetValue(1) == 1);
		// The closing record repeats the last tick's fields, with TickEndFlag set.
		m_DecodeRealTimeTickData.TickEndFlag = true;
		WriteData(6000, 0L, m_DecodeRealTimeTickData);
		return true;
	}
	
	/**
	 * Decoding Price Volume Table
	 * 
	 * @return false if the table is empty or the packet runs out of bits.
	 */
	private boolean readPriceVolumeTable()
	{
		long valueNum, length, shares, midNum, periodPV;
		int priceBase, lengthType;
		valueNum = length = shares = midNum = periodPV = 0;
		priceBase = 0;
		long[] diffBase = null;
		m_DecodePriceVolumeTableData.InternalID = (int) internalId;
		m_DecodePriceVolumeTableData.EndFlag = false;
		// The size code of the length also selects the width of each volume index
		lengthType = (int)GetValue(2);
		switch(lengthType) {
		case 0:
			length = GetValue(4);break;
		case 1:
			length = GetValue(6);break;
		case 2:
			length = GetValue(10);break;
		case 3:
			length = GetValue(16);break;		
		}
		// A table with no entries is logged and rejected before the array is sized.
		if (length < 1) {
			logStructAndCheck((short) 3, (int) errorCode, (int) errorSubCode, 0, 0, 0);
			return false;
		}
		diffBase = new long[(int) length];
		switch((int)GetValue(2)) {
		case 0:
			shares = GetValue(8);break;
		case 1:
			shares = GetValue(10);break;
		case 2:
			shares = GetValue(16);break;
		case 3:
			shares = GetValue(32);break;
		}
		// The volume list is delta coded: codes 0 to 2 add to the previous entry and code 3
		// replaces it. Example: 8, then +2, then +5 gives 8, 10, 15.
		diffBase[0] = shares;
		if (length > 1) {
			for (int i = 1; i < length; i++) {
				switch((int)GetValue(2)) {
				case 0:
					periodPV = GetValue(4);
					shares += periodPV;
					break;
				case 1:
					periodPV = GetValue(6);
					shares += periodPV;
					break;
				case 2:
					periodPV = GetValue(10);
					shares += periodPV;
					break;
				case 3:
					periodPV = GetValue(32);
					shares = periodPV;
					break;					
				}
				diffBase[i] = shares;
			}
		}
		switch((int)GetValue(2)) {
		case 0:
			periodPV = GetValue(6, true);break;
		case 1:
			periodPV = GetValue(10, true);break;
		case 2:
			periodPV = GetValue(16, true);break;
		case 3:
			periodPV = GetValue(26, true);
		}
		priceBase = (int) periodPV;
		switch (lengthType) {
		case 0:
			valueNum = GetValue(4);break;
		case 1:
			valueNum = GetValue(6);break;
		case 2:
			valueNum = GetValue(10);break;
		case 3:
			valueNum = GetValue(16);
		}
		// Each row names a volume by its index into the list. An index past the end writes no row
		// for that price.
		if (valueNum < length) {
			m_DecodePriceVolumeTableData.Price = (int) periodPV;
			m_DecodePriceVolumeTableData.Volume = (int) diffBase[(int) valueNum];
			WriteData(6003, 0L, m_DecodePriceVolumeTableData);
		}
		if (length > 1) {
			for (int i = 1; i < length; i++) {
				switch((int)GetValue(2)) {
				case 0:
					midNum = GetValue(2);
					// Prices rise by the step plus one, so they increase strictly unless code 3
					// resets them. Example: 500 with steps 0 and 2 gives 501 and 504.
					priceBase += midNum+1;
					break;
				case 1:
					midNum = GetValue(4);
					priceBase += midNum+1;
					break;
				case 2:
					midNum = GetValue(8);
					priceBase += midNum+1;
					break;
				case 3:
					periodPV = GetValue(26, true);
					priceBase = (int) periodPV;
					break;				
				}

				switch (lengthType) {
				case 0:
					valueNum = GetValue(4);	
					break;
				case 1:
					valueNum = GetValue(6);
					break;
				case 2:
					valueNum = GetValue(10);
					break;
				case 3:
					valueNum = GetValue(16);
					break;
				}
				if (valueNum < length) {
					m_DecodePriceVolumeTableData.Price = priceBase;
					m_DecodePriceVolumeTableData.Volume = (int) diffBase[(int) valueNum];
					WriteData(6003, 0L, m_DecodePriceVolumeTableData);
				}
			}
		}
		if (GetRemainBits() < 0) {
			return false;
		} else {
			m_DecodePriceVolumeTableData.EndFlag = true;
			WriteData(6003, 0L, m_DecodePriceVolumeTableData);
			return true;
		}
	}	
}
