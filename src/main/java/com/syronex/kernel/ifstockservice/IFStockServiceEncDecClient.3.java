package com.syronex.kernel.ifstockservice;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;

public class IFStockServiceEncDecClient extends ServiceEncDecClient {

	// request records, indexed by reply ID
	private STOCK_REQUEST_ID_DATA[] req_struct;

	private STOCK_REQ_TICK Req_Tick;
	private int lInternalID;
	private int lLast_InternalID;
	private short TickTime_last;
	private boolean MainTick;
	private int TickSerial;
	private int iCount;
	private int lReplyID;
	private int lReplyID2;
	private boolean RequestActioning;
	private int lMessageType;
	private int lDataSubType;
	private int iRelativeID;
	private int lDealPrice;
	private int DataSubType;
	private boolean RequestReplyIDResetFlag;
	private boolean StopDecoding;
	private byte DataFlag;
	private boolean USBFlag;

	private void decMainStockQuotationInfo() {
		SKY_FIN_DATA_STATUS SKY_FIN_DATA_STATUS = new SKY_FIN_DATA_STATUS();
		long lValue = 0;

		lValue = GetValue(8);
		if (lValue <= 0) {
			return;
		}

		if (lValue > 30) {
			return;
		}

		// Reply IDs must lie in 1 to 30 and within req_struct.
		if (lValue >= req_struct.length) {
			return;
		}

		// A reply for a slot other than the requested one is still accepted while that slot has a
		// non-zero RequestID and Count. Every return above leaves lReplyID2 unchanged, so a
		// rejected reply neither advances the sequence nor carries TimeIDs.
		if (lReplyID != lValue) {
			if (req_struct[(int) lValue].RequestID == 0 || 
					req_struct[(int) lValue].Count == 0) { 
				
				IFRTStockUtility.WriteLog("codec", "decMainStockQuotationInfo(),"
						+ "lReplyID not same ,return! =>Request ReplyID:" + lReplyID
						+ ", recive ReplyID:" + lValue);
				
				return;
			}
		}

		// carry the last reply's time IDs over to the following requests
		if (lValue != lReplyID2) {
			// Carries TimeIDs from the previous reply's slot to every slot after it, up to this
			// reply. Entries are matched by index i and by equal InternalID, and empty (0) IDs are
			// never carried. This runs before lReplyID2 is moved, so the source is still the
			// previous slot.
			if (lValue > lReplyID2) {
				for (int k = lReplyID2+1; k <= lValue; k++) {
					for (int i = 0; i < 128; i++) {
						if (req_struct[lReplyID2].StockQuotation[i].InternalID != 0
								&& req_struct[lReplyID2].StockQuotation[i].InternalID == 
										req_struct[k].StockQuotation[i].InternalID) {
							if (req_struct[lReplyID2].StockQuotation[i].TimeID != req_struct[k].StockQuotation[i].TimeID) { 
								req_struct[k].StockQuotation[i].TimeID = req_struct[lReplyID2].StockQuotation[i].TimeID;
							}
						}
					}
				}
			} else {

				// Reply IDs wrap within 1 to 30, so a lower ID means the sequence passed 30. For
				// example, lReplyID2 28 and reply 2 update slots 29, 30, 1 and 2.
				for (int k = lReplyID2+1; k <= 30; k++) {

					for (int i = 0; i < 128; i++) {
						if (req_struct[lReplyID2].StockQuotation[i].InternalID != 0
								&& req_struct[lReplyID2].StockQuotation[i].InternalID == 
										req_struct[k].StockQuotation[i].InternalID) {
							if (req_struct[lReplyID2].StockQuotation[i].TimeID != req_struct[k].StockQuotation[i].TimeID) {
								req_struct[k].StockQuotation[i].TimeID = req_struct[lReplyID2].StockQuotation[i].TimeID;
							}
						}
					}

				}

				
				for (int k=1; k<=lValue; k++) {
					for (int i = 0; i < 128; i++) {
						if (req_struct[lReplyID2].StockQuotation[i].InternalID != 0
								&& req_struct[lReplyID2].StockQuotation[i].InternalID == 
										req_struct[k].StockQuotation[i].InternalID) {
							if (req_struct[lReplyID2].StockQuotation[i].TimeID != req_struct[k].StockQuotation[i].TimeID) { 
								req_struct[k].StockQuotation[i].TimeID = req_struct[lReplyID2].StockQuotation[i].TimeID;
							}
						}
					}
				}

			}
		} else {
			// A repeated reply ID skips the carry but is still decoded.
			IFRTStockUtility.WriteLog("codec", "ReplyID(" + lValue + ") reply twice!");
		}
		// This must be set before decSubStockNecessaryPrices, which reads and writes
		// req_struct[lReplyID2].
		lReplyID2 = (int) lValue;

		// 6012 is written only when this reply matches the request in progress.
		if (RequestActioning && lReplyID2 == lReplyID) {
			WriteData(6012, 0, null);
		}

		SKY_FIN_DATA_STATUS.ReplyFlag = 1;
		SKY_FIN_DATA_STATUS.ReplyID = (byte) lReplyID2;
		SKY_FIN_DATA_STATUS.ReqReplyID = 0;
		WriteData(9001, 0, SKY_FIN_DATA_STATUS);

		// Each sub message is a 4-bit sub type from 1 to 5 and its body, followed by a
		// continuation bit; any value other than 1 ends the list. A sub type of 0 or above 5 stops
		// decoding at once.
		if (GetValue(1) != 0) {

			int count = 0;
			while (true) {

				long lSubType = GetValue(4);
				if (lSubType == 0 || lSubType > 5) {
					IFRTStockUtility.WriteLog("codec", "decMainStockQuotationInfo(), subType=" + lSubType +", return!");
					return;
				}

				lMessageType = (int) lSubType;

				decSubStockNecessaryPrices();

				lValue = GetValue(1);

				count++;
				if (count >= Integer.MAX_VALUE) {
					throwDecodeError("decMainStockQuotationInfo", lValue,
							new Throwable().getStackTrace()[0].getLineNumber());
					return;
				}

				if (lValue != 1) {
					break;
				}
			}

		} else {
			
			IFRTStockUtility.WriteLog("codec", "decMainStockQuotationInfo(),DataFlag : 0");
		}

	}

	private void encSubCreateReferencePrice(SKYENC_REFERENCE_PRICE psReferencePrice) {
		// The header is two 4-bit fields, 4 then 3, followed by an 8-bit entry count.
		SetValue(4, 4);
		SetValue(3, 4);

		SetValue(psReferencePrice.seq.length, 8);
		int i = 0;
		for (i = 0; i < psReferencePrice.seq.length; i++) {

			// 2-bit width selector followed by the value
			int iValue = psReferencePrice.seq[i];
			// Values 1 to 63 take 6 bits, 64 to 511 take 9, 512 to 4093 take 12, and anything
			// else, including 0, takes 15. For example, 100 is written as selector 1 plus 9 bits,
			// 11 bits in all. These widths mirror the first field read for finance data ID 3 in
			// decMainStockPriceInfo.
			if (iValue >= 1 && iValue < 64) {
				SetValue(0, 2);
				SetValue(iValue, 6);
			} else if (iValue >= 64 && iValue < 512) {
				SetValue(1, 2);
				SetValue(iValue, 9);
			} else if (iValue >= 512 && iValue < 4094) {
				SetValue(2, 2);
				SetValue(iValue, 12);
			} else {
				SetValue(3, 2);
				SetValue(iValue, 15);
			}

		}
	}

	private void decMainStockUpdateQuoteInfo() {
		int count = 0;
		long lValue;
		while (true) {

			long lSubType = GetValue(4);
			// Sub types 0 to 10 are accepted; decodeByMessageType dispatches on lMessageType.
			if (lSubType > 10) {
				IFRTStockUtility.WriteLog("codec", "(Reply 0x4X - change deal info subType has Error , return!!) subType=" + lSubType);
				return;
			}

			lMessageType = (int) lSubType;

			decodeByMessageType();

			lValue = GetValue(1);

			count++;
			if (count >= Integer.MAX_VALUE) {
				throwDecodeError("decMainStockUpdateQuoteInfo", lValue,
						new Throwable().getStackTrace()[0].getLineNumber());
				break;
			}

			if (lValue != 1) {
				break;
			}
		}

	}

	private void decMainStockHistoryTick() {

		int lFormatOfInternalID = 0;
		byte ufTemp = 0;
		long lValue = 0;
		long lTickType = 0;
		long lDataFlag = 0;
		lValue = GetValue(15);
		lInternalID = (int) lValue;

		// A new InternalID resets TickTime_last, so one ID's last tick time never carries over to
		// another.
		if (lLast_InternalID != lInternalID) {
			lLast_InternalID = lInternalID;
			TickTime_last = 0;
		}

		int count = 0;
		while (true) {

			MainTick = true;
			lTickType = GetValue(3);

			// every tick type except 4 carries a tick serial
			if (lTickType != 4) {
				lFormatOfInternalID = (int) GetValue(2);

				switch (lFormatOfInternalID) {
				case 0:
					lValue = GetValue(6);
					break;
				case 1:
					lValue = GetValue(10);
					break;
				case 2:
					lValue = GetValue(16);
					break;
				case 3:
					lValue = GetValue(20);
					break;
				default:
					throwDecodeError("decMainStockHistoryTick", lFormatOfInternalID,
							new Throwable().getStackTrace()[0].getLineNumber());
					break;
				}
				// For tick type 4 no serial is read, so TickSerial keeps the previous tick's
				// value.
				TickSerial = (int) lValue;
			}

			switch ((int) lTickType) {
			case 0:
				decodeStockMinuteTick();
				break;
			case 1:
				decodeOnlyDealTick();
				break;
			case 2:
				decodeRealTimeTick();
				break;
			case 3:
				decodeNoBidAskTick();
				break;
			case 4:
				decodePriceVolumeTable();
				break;
			case 5:
				decodeMinuteTradeTick();
				break;
			case 6:
				decodeStockMinuteTicks();
				break;
			default:
				throwDecodeError("decMainStockHistoryTick", lTickType,
						new Throwable().getStackTrace()[0].getLineNumber());
				// An unknown tick type ends the loop without reading a continuation bit.
				ufTemp = 1;
				break;
			}

			if (ufTemp == 0) {
				lDataFlag = GetValue(1);
			} else {
				lDataFlag = 0;
			}

			count++;
			if (count >= Integer.MAX_VALUE) {
				throwDecodeError("decMainStockHistoryTick", count, new Throwable().getStackTrace()[0].getLineNumber());
				break;
			}

			if (lDataFlag != 1) {
				break;
			}
		}

	}

	private void decMainStockPriceInfo() {
		SKYDEC_FINANCE_TICKSERIAL_BY_TIME TickSerialByTime = new SKYDEC_FINANCE_TICKSERIAL_BY_TIME();

		long lFinanceDataID = GetValue(4);
		// Finance data ID 8 carries a 15-bit InternalID and an 11-bit time. The serial follows in
		// 6, 10, 16 or 20 bits, chosen by a 2-bit selector that cannot leave 0 to 3. IDs other
		// than 8, 3 and 4 read nothing further.
		if (lFinanceDataID == 8) {
			GetValue(2); // last close format, not used
			TickSerialByTime.InternalID = (int) GetValue(15);
			TickSerialByTime.Time = (int) GetValue(11);
			long lValue = GetValue(2);

			switch ((int) lValue) {
			case 0:
				TickSerialByTime.Serial = (int) GetValue(6);
				break;
			case 1:
				TickSerialByTime.Serial = (int) GetValue(10);
				break;
			case 2:
				TickSerialByTime.Serial = (int) GetValue(16);
				break;
			case 3:
				TickSerialByTime.Serial = (int) GetValue(20);
				break;
			}

			WriteData(6010, 0, TickSerialByTime);
		} else if (lFinanceDataID == 3) {
			int lCount = (int) GetValue(8);
			STOCK_REF_PRICE RefPrice = new STOCK_REF_PRICE(lCount);
			int lValue = 0;
			for (int k = 0; k < lCount; k++) {
				int lFormat = (int) GetValue(2);

				switch (lFormat) {
				case 0:
					lValue = (int) GetValue(6);
					break;
				case 1:
					lValue = (int) GetValue(9);
					break;
				case 2:
					lValue = (int) GetValue(12);
					break;
				case 3:
					lValue = (int) GetValue(15);
					break;
				default:
					throwDecodeError("decPricesInfo4", lFormat,
							new Throwable().getStackTrace()[0].getLineNumber());
					break;
				}

				// Only this second field, in 10, 12, 16 or 26 bits, is stored as InternalID; the
				// first field is overwritten.
				lFormat = (int) GetValue(2);

				switch (lFormat) {
				case 0:
					lValue = (int) GetValue(10);
					break;
				case 1:
					lValue = (int) GetValue(12);
					break;
				case 2:
					lValue = (int) GetValue(16);
					break;
				case 3:
					lValue = (int) GetValue(26);
					break;
				default:
					throwDecodeError("decPricesInfo4", lFormat,
							new Throwable().getStackTrace()[0].getLineNumber());
					break;
				}

				RefPrice.InternalID[k] = lValue;
				RefPrice.referencePrice[k] = 0;
				// The date is packed as a 6-bit year, a 4-bit month and a 5-bit day.
				RefPrice.year[k] = (int) GetValue(6);
				RefPrice.month[k] = (int) GetValue(4);
				RefPrice.day[k] = (int) GetValue(5);
				// One 3001 event is written per record, always with the same RefPrice object,
				// filled up to index k.
				WriteData(3001, 0, RefPrice);
			}
			return;
		} else if (lFinanceDataID == 4) {
			decLastCloseList();
		}
	}

	private void decLastCloseList() {
		SKYDEC_FINANCE_PRICE_OHLC SKYDEC_FINANCE_PRICE_OHLC;
		SKYDEC_FINANCE_REF_PRICE SKYDEC_FINANCE_REF_PRICE; 
		SKYDEC_FINANCE_STATUS SKYDEC_FINANCE_STATUS;
		SKYDEC_FINANCE_VOLUME SKYDEC_FINANCE_VOLUME;
		int kCount = 0;
		int lInternalID = 0;
		int lFormatOfInternalID = 0;
		long lValue = 0;
		int count = 0;

		// The 8-bit record count runs from 0 to 255; a count of 0 writes nothing.
		count = (int) GetValue(8);
		for (kCount = 0; kCount < count; kCount++) {
	
			lFormatOfInternalID = (int) GetValue(2);
			
			switch (lFormatOfInternalID) {

			case 0:
				lValue = GetValue(6);
				break;
			case 1:
				lValue = GetValue(9);
				break;
			case 2:
				lValue = GetValue(12);
				break;
			case 3:
				lValue = GetValue(15);
				break;
			default:
				throwDecodeError("decSubLastCloseList  InternalID", lFormatOfInternalID,
						new Throwable().getStackTrace()[0].getLineNumber());
				// A bad InternalID selector carries on with InternalID 0 if throwDecodeError
				// returns. A bad price selector instead returns, dropping the remaining records
				// after the events already written for this one.
				lValue = 0;
				break;
			}
			lInternalID = (int) lValue;
			
			SKYDEC_FINANCE_REF_PRICE = new SKYDEC_FINANCE_REF_PRICE();
			// This list is not read against a request slot, so every event written here has
			// RelativeID2 -1.
			SKYDEC_FINANCE_REF_PRICE.RelativeID2 = -1;
			SKYDEC_FINANCE_REF_PRICE.InternalID = lInternalID;

			lFormatOfInternalID = (int) GetValue(2);
			
			switch (lFormatOfInternalID) {

			case 0:
				lValue = GetValue(10);
				break;
			case 1:
				lValue = GetValue(12);
				break;
			case 2:
				lValue = GetValue(16);
				break;
			case 3:
				lValue = GetValue(26);
				break;
			default:
				throwDecodeError("decSubLastCloseList  RefPrice", lFormatOfInternalID,
						new Throwable().getStackTrace()[0].getLineNumber());
				return;
			}

			SKYDEC_FINANCE_REF_PRICE.RefPrice = (int) lValue;
			
			lValue = GetValue(6);
			// The 6-bit year is stored with 7 added, so a raw 10 becomes 17. The largest raw
			// value, 63, gives 70, which fits in a byte.
			SKYDEC_FINANCE_REF_PRICE.TradeYear = (byte) (lValue + 7);
			
			lValue = GetValue(4);
			SKYDEC_FINANCE_REF_PRICE.TradeMonth = (byte) lValue;
			
			lValue = GetValue(5);
			SKYDEC_FINANCE_REF_PRICE.TradeDay = (byte) lValue;
			
			SKYDEC_FINANCE_REF_PRICE.Limit = 0;
			SKYDEC_FINANCE_REF_PRICE.LimitOperation = 1;
			SKYDEC_FINANCE_REF_PRICE.UpStopPrice = 0;
			SKYDEC_FINANCE_REF_PRICE.DownStopPrice = 0;
			
			KernelLog.Final_e("ifStock","Enc y:"+SKYDEC_FINANCE_REF_PRICE.TradeYear+" m :"+SKYDEC_FINANCE_REF_PRICE.TradeMonth+" d: "
					+SKYDEC_FINANCE_REF_PRICE.TradeDay);
			WriteData(4001, 0, SKYDEC_FINANCE_REF_PRICE);
			if (SKYDEC_FINANCE_REF_PRICE.Limit == 0) {
				IFRTStockUtility.WriteLog("codec", "(Reply 0x6-4 RefPrice) RelativeID=" + SKYDEC_FINANCE_REF_PRICE.RelativeID2
						+ ",Ref=" + SKYDEC_FINANCE_REF_PRICE.RefPrice + ",Limit=" + SKYDEC_FINANCE_REF_PRICE.Limit + " TradeYear="
						+ SKYDEC_FINANCE_REF_PRICE.TradeYear + ", TradeMonth=" + SKYDEC_FINANCE_REF_PRICE.TradeMonth + ", TradeDay="
						+ SKYDEC_FINANCE_REF_PRICE.TradeDay);
			}
		
			SKYDEC_FINANCE_PRICE_OHLC = new SKYDEC_FINANCE_PRICE_OHLC();
			SKYDEC_FINANCE_PRICE_OHLC.RelativeID2 = -1;
			SKYDEC_FINANCE_PRICE_OHLC.InternalID = lInternalID;
			
			SKYDEC_FINANCE_PRICE_OHLC.CloseFlag = 1;
			SKYDEC_FINANCE_PRICE_OHLC.InOutTradeFlag = 2; 
		
			lFormatOfInternalID = (int) GetValue(2);
			
			switch (lFormatOfInternalID) {
			case 0:
				lValue = GetValue(10);
				break;
			case 1:
				lValue = GetValue(12);
				break;
			case 2:
				lValue = GetValue(16);
				break;
			case 3:
				lValue = GetValue(26);
				break;
			default:
				throwDecodeError("decSubLastCloseList  OpenPrice", lFormatOfInternalID,
						new Throwable().getStackTrace()[0].getLineNumber());
				return;
			}
			
			SKYDEC_FINANCE_PRICE_OHLC.Open= (int) lValue;
			
			lFormatOfInternalID = (int) GetValue(2);

			switch (lFormatOfInternalID) {
			case 0:
				lValue = GetValue(10);
				break;
			case 1:
				lValue = GetValue(12);
				break;
			case 2:
				lValue = GetValue(16);
				break;
			case 3:
				lValue = GetValue(26);
				break;
			default:
				throwDecodeError("decSubLastCloseList  HighPrice", lFormatOfInternalID,
						new Throwable().getStackTrace()[0].getLineNumber());
				return;
			}
			SKYDEC_FINANCE_PRICE_OHLC.High= (int) lValue;
			
			lFormatOfInternalID = (int) GetValue(2);

			switch (lFormatOfInternalID) {
			case 0:
				lValue = GetValue(10);
				break;
			case 1:
				lValue = GetValue(12);
				break;
			case 2:
				lValue = GetValue(16);
				break;
			case 3:
				lValue = GetValue(26);
				break;
			default:
				throwDecodeError("decSubLastCloseList  LowPrice", lFormatOfInternalID,
						new Throwable().getStackTrace()[0].getLineNumber());
				return;
			}
			SKYDEC_FINANCE_PRICE_OHLC.Low = (int) lValue;

			lFormatOfInternalID = (int) GetValue(2);
			
			switch (lFormatOfInternalID) {
			case 0:
				lValue = GetValue(10);
				break;
			case 1:
				lValue = GetValue(12);
				break;
			case 2:
				lValue = GetValue(16);
				break;
			case 3:
				lValue = GetValue(26);
				break;
			default:
				throwDecodeError("decSubLastCloseList  ClosePrice", lFormatOfInternalID,
						new Throwable().getStackTrace()[0].getLineNumber());
				return;
			}
			SKYDEC_FINANCE_PRICE_OHLC.Close = (int) lValue;
			WriteData(4002, 0, SKYDEC_FINANCE_PRICE_OHLC);
			IFRTStockUtility.WriteLog("codec", "(Reply 0x3 high low price) RelativeID=" + SKYDEC_FINANCE_PRICE_OHLC.RelativeID2
					+ " \u958b=" + SKYDEC_FINANCE_PRICE_OHLC.Open + " \u9ad8=" + SKYDEC_FINANCE_PRICE_OHLC.High + " \u4f4e="
					+ SKYDEC_FINANCE_PRICE_OHLC.Low + " \u6536=" + SKYDEC_FINANCE_PRICE_OHLC.Close + " InOutTradeFlag=" + SKYDEC_FINANCE_PRICE_OHLC.InOutTradeFlag);
			
			SKYDEC_FINANCE_VOLUME = new SKYDEC_FINANCE_VOLUME();
			SKYDEC_FINANCE_VOLUME.RelativeID2 = -1;
			SKYDEC_FINANCE_VOLUME.InternalID = lInternalID;
			
			// Only TotalVolume is sent in this list; the other volumes stay -1.
			SKYDEC_FINANCE_VOLUME.RecordVolume = -1;
			SKYDEC_FINANCE_VOLUME.InnerVolume = -1;
			SKYDEC_FINANCE_VOLUME.OuterVolume = -1;
			
			lFormatOfInternalID = (int) GetValue(2);
			
			switch (lFormatOfInternalID) {
			case 0:
				lValue = GetValue(12);
				break;
			case 1:
				lValue = GetValue(16);
				break;
			case 2:
				lValue = GetValue(20);
				break;
			case 3:
				lValue = GetValue(32);
				break;
			default:
				throwDecodeError("decSubLastCloseList  TotalVolume", lFormatOfInternalID,
						new Throwable().getStackTrace()[0].getLineNumber());
				return;
			}
			// The 32-bit form is cast to int, so values of 2^31 or more come out negative.
			SKYDEC_FINANCE_VOLUME.TotalVolume = (int) lValue;
			
			WriteData(4003, 0, SKYDEC_FINANCE_VOLUME);
			IFRTStockUtility.WriteLog("codec", "(Reply 0x3 decVolumeInfo number:) RelativeID=" + SKYDEC_FINANCE_VOLUME.RelativeID2
					+ " RecordVolume=" + SKYDEC_FINANCE_VOLUME.RecordVolume + " InnerVol=" + SKYDEC_FINANCE_VOLUME.InnerVolume
					+ " OuterVol=" + SKYDEC_FINANCE_VOLUME.OuterVolume + " TotalVol=" + SKYDEC_FINANCE_VOLUME.TotalVolume);
			
			SKYDEC_FINANCE_STATUS = new SKYDEC_FINANCE_STATUS();

			SKYDEC_FINANCE_STATUS.InternalID = lInternalID;
			SKYDEC_FINANCE_STATUS.QuotationEnd = 1;
			SKYDEC_FINANCE_STATUS.DataFinish = 0;
			
			// Each record ends with its own status event, with QuotationEnd set for that
			// InternalID.
			WriteData(9000, 0, SKYDEC_FINANCE_STATUS);
		}
	}


	private void decFinanceServerStatus() {
		SKYDEC_FINANCE_STATUS Finance_sStatus;
		Finance_sStatus = new SKYDEC_FINANCE_STATUS();
		// Status 0 reports data finished and 1 a connection. Status 2 is read and ignored, and
		// other values raise a decode error.
		long lTempSTATUS = GetValue(4);
		switch ((int) lTempSTATUS) {
		case 0:
			Finance_sStatus.QuotationEnd = 0;
			Finance_sStatus.InternalID = 0;
			Finance_sStatus.DataFinish = 1;
			WriteData(9000, 0, Finance_sStatus);
			break;

		case 1:
			Finance_sStatus.IsConnect = 1;
			WriteData(9000, 0, Finance_sStatus);
			break;

		case 2:
			break;

		default:
			throwDecodeError("decMainServerStatus", lTempSTATUS, new Throwable().getStackTrace()[0].getLineNumber());
			break;
		}

	}

   private void decSubStockNecessaryPrices() {
    SKYDEC_FINANCE_NECESSARY_DATA NecessaryData = new SKYDEC_FINANCE_NECESSARY_DATA(); 
    SKYDEC_FINANCE_STATUS Stock_sStatus = new SKYDEC_FINANCE_STATUS(); 

    long lValue = 0; 
    long lRefPriceFlag = 0;
    long lTemp = 0; 
    int lNumber = 0; 
    byte ucRequestType = 0; 
    int DataCount = 0; 
    long lFormatOfTotalRecords = 0; 

    Stock_sStatus.QuotationEnd = 1;
    Stock_sStatus.InternalID = 0;
    Stock_sStatus.DataFinish = 0;

    lRefPriceFlag = GetValue(1);

    // record count is sent minus one; sub type 3 uses a narrower relative ID
    lTemp = 1;
    
    if (lDataSubType == 3) {
     lValue = GetValue(4); 
    }
    else {
     lValue = GetValue(8); 
    }
    lTemp += lValue;
    while (DataCount < lTemp) {
     
     if (lDataSubType == 3) {
      lValue = GetValue(4); 
     }
     else {
      lValue = GetValue(8); 
     }
     
     iRelativeID = (int) lValue;

     // Each slot holds 128 StockQuotation entries. Only the 8-bit form can exceed 127. In that
     // case the packet is dumped and the exception lists the slot's non-zero InternalIDs.
     if (iRelativeID < 0 || iRelativeID >= 128) {
      writeReplyPacket();
      String sTemp = "l="+ GetPacketLen() +";ReplyID="+ lReplyID2 +";so="+ lMessageType +";No=" + DataCount + "/" + lTemp + ";RelativeID=" + iRelativeID + "?";
      for (int i=0; i<128; i++) {
    	   if (req_struct[lReplyID2].StockQuotation[i].InternalID != 0) { 
    		   sTemp += "[" + i + "]" + req_struct[lReplyID2].StockQuotation[i].InternalID;
    	   }
      }
      throw new RuntimeException(sTemp);
      
     }

     
     lNumber = req_struct[lReplyID2].StockQuotation[iRelativeID].InternalID;
     // A relative ID with no request behind it clears RequestReplyIDResetFlag and abandons the
     // rest of this packet.
     if (lNumber == 0) { 
      RequestReplyIDResetFlag = false;
      return;
     }

     byte ucSubType = req_struct[lReplyID2].StockQuotation[iRelativeID].SubType;
     // Message types 4 and 5 must match the SubType the slot was requested with. Their ReqFlag
     // then sets the layout: bit 0 set reads OHLC instead of high/low, and the flag is passed on
     // to decodeVolume. Other types always use 0.
     if (lMessageType != 4 && 
    	 lMessageType != 5) {
      ucRequestType = 0;
     }
     else {
      if (lMessageType != ucSubType) {
       RequestReplyIDResetFlag = false;
       return;
      }
      ucRequestType = req_struct[lReplyID2].StockQuotation[iRelativeID].ReqFlag; 
     }

     // The per-record ref price bit is present only when the packet-wide flag is set, so this
     // GetValue must stay behind the && or every later field shifts.
     if (lRefPriceFlag != 0 && GetValue(1) != 0) {
      decodeRefPrice();
     }

     // TimeID is cleared first and set again only after the time is read.
     // decMainStockQuotationInfo copies this value into later slots.
     req_struct[lReplyID2].StockQuotation[iRelativeID].TimeID = 0; 
     NecessaryData.InternalID = lNumber;
     
     NecessaryData.RelativeID2 = (byte) (iRelativeID);
     
     lFormatOfTotalRecords = GetValue(2);

     switch ((int) lFormatOfTotalRecords) {
     case 0:
      lValue = GetValue(9);
      break;
     case 1:
      lValue = GetValue(11);
      break;
     case 2:
      lValue = GetValue(16);
      break;
     case 3:
      lValue = GetValue(20);
      break;
     default:
      throwDecodeError("decSubStockNecessaryPrices", lFormatOfTotalRecords,
        new Throwable().getStackTrace()[0].getLineNumber());
      break;
     }

     NecessaryData.TotalRecord = (int) lValue;
     lValue = GetValue(11);
     NecessaryData.Time = (short) lValue; 
     req_struct[lReplyID2].StockQuotation[iRelativeID].TimeID = NecessaryData.Time;
     WriteData(4000, 0, NecessaryData); 

     IFRTStockUtility.WriteLog("codec", "(Reply 0x3 MSF_REPLY_NECESSARY_DATA) RelativeID=" + NecessaryData.RelativeID2 
       + " lRefPriceFlag=" + lRefPriceFlag
       + " FormatOfTotalRecords=" + lFormatOfTotalRecords
       + " TotalRecords=" + NecessaryData.TotalRecord
       + " Time=" + req_struct[lReplyID2].StockQuotation[iRelativeID].TimeID);
     if ((ucRequestType & 1) != 0)
      decodeOhlcPrice(); 
     else
      decodeHighLowPrice();
     
     if (GetValue(1) != 0) {
     
      decodeVolume(ucRequestType);
     }
     if (GetValue(1) != 0) {
      decodeBidAsk();
     }
     Stock_sStatus.InternalID = req_struct[lReplyID2].StockQuotation[iRelativeID].InternalID;
     WriteData(9000, 0, Stock_sStatus); 
     DataCount++;
    }
  }

}
