package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_CONTRACT_PAUSE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_DATA_ERROR;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_FUTURE_GROUP_DATE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_PAUSE_PRICE_STEADY;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_SERVER_STATUS;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MAIN_CONTRACT_CATEGORY;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MARKET_NAME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_NAME_FUTURE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_REF_PRICE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_STATUS;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_VIRTUAL_MAP;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_VIX_TIME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_TICK_SERIAL_TIME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_VIX_INDEX_TICK;

import java.util.Arrays;

public class TwnRTFutureStockEncDecClient extends ServiceEncDecClient {
	private static boolean blockActive;
	private	static	boolean	blockOpen;

	private	static	byte[]	compressedData;
	private static	byte[]	decodeBuffer;

	private	static	long	lastBidAskTime;
	private	static	long	lastPriceTime;
	private	static	long	compressedLength;
	private	static	long	lastRecordCount;
	private	static	long	bytesFilled;
	private	static	long	lastMinuteTime;
	private	static	long	errorCode;
	private static	long	firstMessageType;
	private static	long	errorDetail;
	private	static	long	messageType;

	private DecodePacketValue	GetPacket;

	private TRS_WRITE_SKYDEC_STOCK_STATUS	statusData;
	private TRS_WRITE_SKYDEC_STOCK_MARKET_NAME		marketNameData;
	private TRS_WRITE_SKYDEC_STOCK_VIRTUAL_MAP		virtualMap;
	private TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE	topBottomRate;
	private TRS_WRITE_SKYDEC_STOCK_MAIN_CONTRACT_CATEGORY mainContractCategory;
	private TRS_WRITE_SKYDEC_STOCK_VIX_TIME vixTimeData;
	private TRS_WRITE_SKYDEC_STOCK_NAME_FUTURE	nameFutureData;
	private TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE nameChangeData;
	private TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA necessaryData;
	private TRS_WRITE_SKYDEC_STOCK_REF_PRICE refPrice;
	private TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC priceOhlcData;
	private TRS_WRITE_SKYDEC_VIX_INDEX_TICK vixIndexTick;
	private TRS_WRITE_SKYDEC_TICK_SERIAL_TIME tickSerialTime;	
	
	private TRS_WRITE_SKYDEC_SERVER_STATUS	serverStatus;
	private TRS_WRITE_SKYDEC_FUTURE_GROUP_DATE	futureGroupDate;

	private TRS_WRITE_SKYDEC_CONTRACT_PAUSE				contractPause;
	private TRS_WRITE_SKYDEC_PAUSE_PRICE_STEADY				pausePriceSteady;
	

	private boolean readFutureGroups() {
		long remainingGroups = GetValue(4);
		for (int i = 0; i < remainingGroups; i++) {
			long groupId = GetValue(4);
			this.futureGroupDate.GroupID = (int) groupId;
			long openYear = GetValue(6);
			int openYearInt = this.futureGroupDate.OpenDateYear = (int) openYear + 2010;
			long openMonth = GetValue(4);
			int openMonthInt = this.futureGroupDate.OpenDateMonth = (int) openMonth;
			long openDay = GetValue(5);
			int openDayInt = this.futureGroupDate.OpenDateDay = (int) openDay;
			long tradeDateFlag = GetValue(1);
			if (tradeDateFlag == 0x1) {
				long tradeYear = GetValue(6);
				this.futureGroupDate.TradeDateYear = (int) tradeYear + 2010;
				long tradeMonth = GetValue(4);
				this.futureGroupDate.TradeDateMonth = (int) tradeMonth;
				long tradeDay = GetValue(5);
				this.futureGroupDate.TradeDateDay = (int) tradeDay;
			}else {
				this.futureGroupDate.TradeDateYear = openYearInt;
				this.futureGroupDate.TradeDateMonth = openMonthInt;
				this.futureGroupDate.TradeDateDay = openDayInt;
			}

			if (GetRemainBits() < 0) {
				return false;
			}

			WriteData(7001, 0L, this.futureGroupDate);
		}
		return true;
	}
	private boolean readVixIndexTicks() {
		this.vixIndexTick.TickEndFlag = false;
		long count = GetValue(10);
		for(int j = 0;j < count;j ++) {
			long tickStart = GetValue(17);
			this.vixIndexTick.Time = this.vixIndexTick.StartSerial = (int)tickStart;
			long indexValueFlag = GetValue(1);
			long tickIndex = indexValueFlag == 0x1 ? GetValue(32): GetValue(16);
			this.vixIndexTick.Index = (int)tickIndex;
			WriteData(6004, 0L, this.vixIndexTick);
		}
		if (GetRemainBits() < 0) {
			return false;
		}
		this.vixIndexTick.TickEndFlag = true;
		WriteData(6004, 0L, this.vixIndexTick);
		return true;
		
	}

	private boolean readTickSerialTimes() {
		long internalId = GetValue(15);
		this.tickSerialTime.InternalID = (int)internalId;
		
		long referenceTime = GetValue(11);
		this.tickSerialTime.Time = (int)referenceTime;
		long timeFormat = GetValue(2);
		long startSerial;
		switch ((int)timeFormat) {
  		case 0 :
  			startSerial = GetValue(6);
  			this.tickSerialTime.StartSerial = (int)startSerial;
  			break;
  		case 1 :
  			startSerial = GetValue(10);
  			this.tickSerialTime.StartSerial = (int)startSerial;
  			break;
  		case 2 :
  			startSerial = GetValue(16);
  			this.tickSerialTime.StartSerial = (int)startSerial;
  			break;
  		case 3 :
  			startSerial = GetValue(20);
  			this.tickSerialTime.StartSerial = (int)startSerial;
  			break;
  		default :
  			startSerial = referenceTime;
  			this.tickSerialTime.StartSerial = (int)startSerial;
  			break;
		}
		if (GetRemainBits() < 0) {
			return false;
		}
		WriteData(6008, 0L, this.tickSerialTime);
		return true;
	}
	
	private boolean readPacket() {
		messageType = GetValue(4);
		if (firstMessageType == -1L) {
			firstMessageType = messageType;
		}
		boolean success = true;
		switch ((int) messageType) {
			case 1 :
				this.serverStatus.QuotationEnd = false;
				this.serverStatus.RelativeID = 0;
				this.serverStatus.InternalID = 0;
				this.serverStatus.DataEnd = false;
				this.serverStatus.BreakEnd = true;
				WriteData(9000, 0L, this.serverStatus);
				break;
			case 2 :
				success = readHistoryBlock();
				if ((compressedLength > 0L) && (bytesFilled > 0L) && (compressedLength == bytesFilled) && blockOpen) {
					inflateAndDecode();
				}
				break;
			case 3 :
				this.serverStatus.QuotationEnd = false;
				this.serverStatus.RelativeID = 0;
				this.serverStatus.InternalID = 0;
				this.serverStatus.DataEnd = true;
				this.serverStatus.BreakEnd = false;
				this.serverStatus.MarketCount = GetValue(2);
				this.serverStatus.FutureCount = GetValue(10);
				this.serverStatus.CategoryCount = GetValue(10);
				this.serverStatus.TotalStockCount = GetValue(15);
				WriteData(9000, 0L, this.serverStatus);
				break;
			case 4 :
				// the result is ignored; this message always counts as handled
				readContractPauses();
				success = true;
				break;
			case 5 :
				readPauseSteady();
				success = true;
				break;
			case 11 :
				success = readSecondaryBlock();
				if ((lastRecordCount > 0L) && (bytesFilled > 0L) && (lastRecordCount == bytesFilled) && blockOpen) {
					decodeStoredBuffer();
				}
				break;
			case 12 :
				success = readDualBlock();
				if ((compressedLength > 0L) && (bytesFilled > 0L) && (compressedLength == bytesFilled) && blockOpen) {
					inflateDecodeEnd();
				}
				break;
			default :
				success = false;
				break;
		}

		if (!success && ((errorCode == 0L) || (errorCode == 1L))) {
			TRS_WRITE_SKYDEC_DATA_ERROR	DataError = new TRS_WRITE_SKYDEC_DATA_ERROR();
			DataError.NameError = true;
			WriteData(9002, 0L, DataError);
		}
		return success;
	}


	/** 壓縮封包部分: 部分封包 */
	private boolean readHistoryBlock() {
		/* == 取得並檢查封包資料: 首部 == */
		if (GetValue(1) == 0x1) {
		  long totalLengthBidAsk = GetValue(18);
		  if (totalLengthBidAsk == 0x0) return false;
		  long blockSize = GetValue(7);
		  if (blockSize == 0x0) {
		    reportDecodeError((short) 3, (int) errorCode, (int) errorDetail, 0, 0, 0);
		    return false;
		  }
		  long totalLengthPrice = (totalLengthBidAsk * 100) / blockSize;
    if ((lastBidAskTime < totalLengthBidAsk) || (compressedLength == 0x0) || (compressedData == null)) {
      // 目前緩衝區不足/找不到 -- 重配置
      if (compressedData != null) compressedData = null;
      compressedData = new byte[(int)totalLengthBidAsk + 1];
      if (compressedData == null) return false;
      Arrays.fill(compressedData, (byte)0x0);
      this.lastBidAskTime = totalLengthBidAsk;
      this.compressedLength = totalLengthBidAsk;
    } else {
      // 繼承原始緩衝記憶體
      Arrays.fill(compressedData, (byte)0x0);
      this.compressedLength = totalLengthBidAsk;
    }
    if ((this.lastPriceTime < totalLengthPrice) || (this.lastRecordCount == 0x0) || (decodeBuffer == null)) {
      // 目前緩衝區不足/找不到 -- 重配置
      if (decodeBuffer != null) decodeBuffer = null;
      decodeBuffer = new byte[(int)totalLengthPrice + 1];
      if (decodeBuffer == null) return false;
      Arrays.fill(decodeBuffer, (byte)0x0);
      this.lastPriceTime = totalLengthPrice;
      this.lastRecordCount = totalLengthPrice;
    } else {
      // 繼承原始緩衝記憶體
      Arrays.fill(decodeBuffer, (byte)0x0);
      this.lastRecordCount = totalLengthPrice;
    }
    this.blockOpen = true;
    this.bytesFilled = 0;
    this.lastMinuteTime = 0x0;
  }
	if (!this.blockOpen) return false; /* 區段編號/長度遺漏 */
  /* == 取得並檢查封包資料: 內容 == */
	long remainingBlockLength = GetValue(12);       /* 取得剩餘長度 */
	// 開始回填資料 (只在不溢出時)
	if (bytesFilled + remainingBlockLength <= this.compressedLength) {
		for (int k=0;k<remainingBlockLength;k++) {
			long blockByte = GetValue(8);
			this.compressedData[(int)this.lastMinuteTime] =(byte)(blockByte);
			this.lastMinuteTime ++;
		}
	}
	// 開始檢查資料
	this.bytesFilled += remainingBlockLength;
	if (this.bytesFilled > this.compressedLength) {
		this.blockOpen = false;
		this.bytesFilled = 0;
	}
  	return true;
	}


	/** 壓縮封包部分: 部分封包 */
	private boolean readSecondaryBlock() {
		/* == 取得並檢查封包資料: 首部 == */
		if (GetValue(1) == 0x1) {
			long totalLengthPrice = GetValue(20);
			if (totalLengthPrice == 0x0) return false;
		    
			if ((this.lastPriceTime < totalLengthPrice) || (this.lastRecordCount == 0x0) || (decodeBuffer == null)) {
		      // 目前緩衝區不足/找不到 -- 重配置
		      if (decodeBuffer != null) decodeBuffer = null;
		      decodeBuffer = new byte[(int)totalLengthPrice+1];
		      if (decodeBuffer == null) return false;
		      Arrays.fill(decodeBuffer, (byte)0x0);
		      this.lastPriceTime = totalLengthPrice;
		      this.lastRecordCount = totalLengthPrice;
		    } else {
		      // 繼承原始緩衝記憶體
		      Arrays.fill(decodeBuffer, (byte)0x0);
		      this.lastRecordCount = totalLengthPrice;
		    }
		    this.blockOpen = true;
		    this.bytesFilled = 0;
		    this.lastMinuteTime = 0x0;
		  }
		if (!this.blockOpen) return false; /* 區段編號/長度遺漏 */
      /* == 取得並檢查封包資料: 內容 == */
		long remainingBlockLength = GetValue(12);       /* 取得剩餘長度 */
		// 開始回填資料 (只在不溢出時)
		if (bytesFilled + remainingBlockLength <= this.lastRecordCount) {
			for (int k=0;k<remainingBlockLength;k++) {
				long blockByte = GetValue(8);
				this.decodeBuffer[(int)this.lastMinuteTime] = (byte)blockByte;
				this.lastMinuteTime ++;
			}
		}
		// 開始檢查資料
		this.bytesFilled += remainingBlockLength;
		if (this.bytesFilled > this.lastRecordCount) {
			this.blockOpen = false;
			this.bytesFilled = 0;
		}
		return true;
	}

	/** 壓縮封包部分: 部分封包 */
	private boolean readDualBlock() {
			/* == 取得並檢查封包資料: 首部 == */
			if (GetValue(1) == 0x1) {
			long totalLengthBidAsk = GetValue(20);
			if (totalLengthBidAsk == 0x0) return false;
			long blockSize = GetValue(7);
			if (blockSize == 0x0) {
				reportDecodeError((short) 3, (int) errorCode, (int) errorDetail, 0, 0, 0);
				return false;
			}
			long totalLengthPrice  = (totalLengthBidAsk * 100) / blockSize;
		    if ((this.lastBidAskTime < totalLengthBidAsk) || (this.compressedLength == 0x0) || (compressedData == null)) {
		      // 目前緩衝區不足/找不到 -- 重配置
		      if (compressedData != null) compressedData = null;
		      compressedData = new byte[(int)totalLengthBidAsk + 1];
		      if (compressedData == null) return false;
		      Arrays.fill(compressedData, (byte)0x0);
		      this.lastBidAskTime = totalLengthBidAsk;
		      this.compressedLength = totalLengthBidAsk;
		    } else {
		      // 繼承原始緩衝記憶體
		      Arrays.fill(compressedData, (byte)0x0);
		      this.compressedLength = totalLengthBidAsk;
		    }
		    if ((this.lastPriceTime < totalLengthPrice) || (this.lastRecordCount == 0x0) || (decodeBuffer == null)) {
		      // 目前緩衝區不足/找不到 -- 重配置
		      if (decodeBuffer != null) decodeBuffer = null;
		      decodeBuffer = new byte[(int)totalLengthPrice + 1];
		      if (decodeBuffer == null) return false;
		      Arrays.fill(decodeBuffer, (byte)0x0);
		      this.lastPriceTime = totalLengthPrice;
		      this.lastRecordCount = totalLengthPrice;
		    } else {
		      // 繼承原始緩衝記憶體
		      Arrays.fill(decodeBuffer, (byte)0x0);
		      this.lastRecordCount = totalLengthPrice;
		    }
		    this.blockOpen = true;
		    this.bytesFilled = 0;
		    this.lastMinuteTime = 0x0;
		  }
		  if (!this.blockOpen) return false; /* 區段編號/長度遺漏 */
		  /* == 取得並檢查封包資料: 內容 == */
			long remainingBlockLength = GetValue(12);       /* 取得剩餘長度 */
		// 開始回填資料 (只在不溢出時)
		if (bytesFilled + remainingBlockLength <= this.compressedLength) {
			for (int k=0;k<remainingBlockLength;k++) {
				long blockByte = GetValue(8);
				this.compressedData[(int)this.lastMinuteTime] =(byte)(blockByte);
				this.lastMinuteTime ++;
			}
		}
		// 開始檢查資料
		this.bytesFilled += remainingBlockLength;
		if (this.bytesFilled > this.compressedLength) {
			this.blockOpen = false;
			this.bytesFilled = 0;
		}
		return true;
		}

	private boolean readContractPauses() {
		this.contractPause.Clear = false;
		long pauseCount = GetValue(8) + 1;
		int contractPos = 0;

		for (int k = 0; k < pauseCount; k++) {
			long marketId = GetValue(3);
			long pauseTime = GetValue(10);
			if (pauseTime == 0x3FF) {
				this.contractPause.Clear = true;
			}else if (contractPos < this.contractPause.MarketID.length
					&& contractPos < this.contractPause.ContractPause.length) {
				this.contractPause.MarketID[contractPos] = (int) marketId;
				this.contractPause.ContractPause[contractPos] = (int) pauseTime;
				contractPos++;
			}
		}

		this.contractPause.Count = contractPos;
		if (GetRemainBits() < 0) {
			return false;
		}

		WriteData(9003, 0L, this.contractPause);
		return true;
	}
	
	private boolean readPauseSteady() {
		long marketId = GetValue(3);
		this.pausePriceSteady.MarketID = (int) marketId;
		long steadyFlag = GetValue(1);
		
		if (steadyFlag == 0x1) {
			this.pausePriceSteady.StopAll = true;
		}else {
			this.pausePriceSteady.StopAll = false;
		}
		
		long futureCount = GetValue(8);
		this.pausePriceSteady.ContractCount = (int) Math.min(futureCount, this.pausePriceSteady.ContractID.length);
		Arrays.fill(this.pausePriceSteady.ContractID, 0);
		for(int l = 0; l < futureCount; l++) {
			long contractId = GetValue(10);
			if (l < this.pausePriceSteady.ContractID.length) {
				this.pausePriceSteady.ContractID[l] = (int) contractId;
			}
		}
		long internalCount = GetValue(10);
		this.pausePriceSteady.StockCount = (int) Math.min(internalCount, this.pausePriceSteady.InternalID.length);
		Arrays.fill(this.pausePriceSteady.InternalID, 0);
		for(int m = 0; m < internalCount; m++) {
			long contractInternalId = GetValue(16);
			if (m < this.pausePriceSteady.InternalID.length) {
				this.pausePriceSteady.InternalID[m] = (int) contractInternalId;
			}
		}

		WriteData(9004, 0L, this.pausePriceSteady);
		return true;
	}

	private boolean readFlaggedPacket() {
		messageType = GetValue(4);
		if (firstMessageType == -1L) {
			firstMessageType = messageType;
		}

		boolean success = true;
		switch ((int) messageType) {
			case 13 :
				success = readFlaggedBlock();
				break;
			default :
				success = false;
				break;
		}

		if (!success && ((errorCode == 0L) || (errorCode == 1L))) {
			TRS_WRITE_SKYDEC_DATA_ERROR DataError = new TRS_WRITE_SKYDEC_DATA_ERROR();
			DataError.NameError = true;
			WriteData(9002, 0L, DataError);
		}

		return success;
	}
}
