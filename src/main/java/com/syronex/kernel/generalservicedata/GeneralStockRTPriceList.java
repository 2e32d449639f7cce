/*
 * Keeps per-instrument real-time quote snapshots in slots supplied by the client, and holds five
 * sets of auxiliary market data in memory, each backed by a binary file under the data directory.
 * SaveRTPrice copies only the field groups whose bits are set in an update's flag word. GetRTPrice
 * copies a whole snapshot back and derives a price band when no limit is set. The constructor can
 * delete the files first, then allocates fixed tables and runs the five loads; Close writes every
 * table back through the matching save. Each file is a versioned header with an additive checksum
 * followed by fixed-size records, all encoded through one shared GeneralStockMath instance.
 */
package com.syronex.kernel.generalservicedata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class GeneralStockRTPriceList {

	/**
	 * File handles for the five data files. Each load or save method opens its handle in
	 * read-write mode and sets it back to null after closing it, so outside those calls the
	 * handles are normally null.
	 */
	private RandomAccessFile afterIndexFile;
	private RandomAccessFile aheadIndexFile;
	private RandomAccessFile criticalPriceFile;
	private RandomAccessFile operatePromptFile;
	private RandomAccessFile sxMorganFile;

	/**
	 * Fixed tables. After-index slots are keyed by Index (0..255). Ahead-index slots are keyed by
	 * position (0..1499), with 0..4 reserved. Critical-price slots are keyed by InternalID
	 * (1..32767). A null slot means there is no data for that key.
	 */
	private GEN_STRUCT_AFTER_INDEX_DATA[] afterIndexData;
	private GEN_STRUCT_AHEAD_INDEX_DATA[] aheadIndexData;
	private GEN_STRUCT_CRITICAL_PRICE_DATA[] criticalPriceData;
	/**
	 * Single-record tables allocated in the constructor and possibly replaced by a loaded record.
	 * The setters write into them in place and rely on them being non-null.
	 */
	private GEN_STRUCT_OPERATE_PROMPT_DATA operatePromptData;
	private GEN_STRUCT_SX_MORGAN_TEK_DATA sxMorganData;

	private GeneralServiceDataClient client;
	/**
	 * Trade dates stored by ClearTradeDate. Only tsTradeDate and tfTradeDate reach disk: the save
	 * methods narrow them to int and write them into the header's two date fields.
	 */
	private long dsTradeDate;
	private long tsTradeDate;
	private long tfTradeDate;
	/**
	 * Date range recorded by SetSXMorganDate and reset to 0 by ClearSXMorgan. It is kept apart
	 * from sxMorganData and is never written to a file.
	 */
	private int sxStartDate;
	private int sxEndDate;
	/**
	 * One codec instance shared by every header and record conversion. The header readFrom and
	 * writeTo methods call init on their own buffer before use, so one conversion must finish
	 * before the next begins.
	 */
	private GeneralStockMath math;
	private String dataDir;

	public GeneralStockRTPriceList(GeneralServiceDataClient client, int lSaveTime, String rootDir, boolean bClearData) {
		afterIndexFile = null;
		aheadIndexFile = null;
		criticalPriceFile = null;
		operatePromptFile = null;
		sxMorganFile = null;

		afterIndexData = null;
		aheadIndexData = null;
		criticalPriceData = null;
		operatePromptData = null;
		sxMorganData = null;

		this.client = client;
		dsTradeDate = 0;
		tsTradeDate = 0;
		tfTradeDate = 0;

		sxStartDate = 0;
		sxEndDate = 0;

		// Created with a null buffer; every header method passes the real byte array to init
		// before reading or writing.
		math = new GeneralStockMath(null);

		dataDir = rootDir;
		// Deleting the files first means every load below finds an empty file, so all tables start
		// empty.
		if (bClearData)
			DelFile();

		// These sizes must stay in step with the hard-coded bounds 256, 1500 and 32768 used by the
		// load, save, clear and set methods.
		afterIndexData = new GEN_STRUCT_AFTER_INDEX_DATA[256];
		aheadIndexData = new GEN_STRUCT_AHEAD_INDEX_DATA[1500];
		criticalPriceData = new GEN_STRUCT_CRITICAL_PRICE_DATA[32768];

		operatePromptData = new GEN_STRUCT_OPERATE_PROMPT_DATA();
		sxMorganData = new GEN_STRUCT_SX_MORGAN_TEK_DATA();

		// The loads must run after the arrays exist, because each one stores records directly into
		// them. Only loadAfterIndex can keep what it reads. Each of the other four ends by calling
		// its Clear method, which discards the data it just read and deletes that file.
		loadAfterIndex();
		loadAheadIndex();
		loadCriticalPrice();
		loadOperatePrompt();
		loadSXMorgan();
	}

	/**
	 * Merges an update into the stored snapshot for (ServiceID, InternalID), one field group per
	 * bit of lUpdateFg; groups whose bit is clear keep their old values. Returns false only when
	 * the client gives back no save slot. Example: lUpdateFg 0x19 sets bits 0x1, 0x8 and 0x10, so
	 * the reference-price group, open/high/low/deal and the volumes are copied. Depth, counts and
	 * dates are left alone.
	 */
	public boolean SaveRTPrice(GEN_STRUCT_STOCK_DATA pData) {
		GEN_STRUCT_STOCK_DATA pSData = null;
		long lUFlag = 0;

		int nServiceID = pData.ServiceID;
		int nInternalID = pData.InternalID;
		pSData = client.GetStkSavePtr(nServiceID, nInternalID);
		if (pSData == null)
			return false;

		lUFlag = pData.lUpdateFg;
		// Bit 0x1 also governs the contract dates and the limit state. Bit 0x2 is tested only
		// inside this block, so a limit change sent without 0x1 has no effect.
		if ((lUFlag & 0x1L) != 0) {
			pSData.lRefPrice = pData.lRefPrice;
			pSData.ContractValue = pData.ContractValue;
			// Only service 5 carries the IF date. For every other service the date is zeroed, so
			// no earlier value can linger.
			if (pData.ServiceID == 5) {
				pSData.IFDateYear = pData.IFDateYear;
				pSData.IFDateMonth = pData.IFDateMonth;
				pSData.IFDateDay = pData.IFDateDay;
			} else {
				pSData.IFDateYear = 0;
				pSData.IFDateMonth = 0;
				pSData.IFDateDay = 0;
			}

			if ((lUFlag & 0x2L) != 0) {
				pSData.Limit = true;
				pSData.lRisePrice = pData.lRisePrice;
				pSData.lFallPrice = pData.lFallPrice;
			} else {
				pSData.Limit = false;
				pSData.lRisePrice = Integer.MIN_VALUE;
				pSData.lFallPrice = Integer.MIN_VALUE;
			}
		}

		if ((lUFlag & 0x4L) != 0) {
			pSData.TotalRecord = pData.TotalRecord;
			pSData.nTime = pData.nTime;
			pSData.nSecond = pData.nSecond;
		}

		if ((lUFlag & 0x8L) != 0) {
			pSData.lOpenPrice = pData.lOpenPrice;
			pSData.lHighPrice = pData.lHighPrice;
			pSData.lLowPrice = pData.lLowPrice;
			pSData.lDealPrice = pData.lDealPrice;
			pSData.lSignal2K = pData.lSignal2K;
		}

		if ((lUFlag & 0x10L) != 0) {
			pSData.lDealVol = pData.lDealVol;
			pSData.lTotVol = pData.lTotVol;
		}

		if ((lUFlag & 0x20L) != 0) {
			pSData.lInVol = pData.lInVol;
			pSData.lOutVol = pData.lOutVol;
			pSData.InOutStatus = pData.InOutStatus;
			pSData.lTotPrice = pData.lTotPrice;
		}

		if ((lUFlag & 0x40L) != 0) {
			pSData.nBATickCount = pData.nBATickCount;
		}

		if ((lUFlag & 0x80L) != 0) {
			pSData.nBATickTime = pData.nBATickTime;
			pSData.nBATickTimeS = pData.nBATickTimeS;
			pSData.lBidOrder = pData.lBidOrder;
			pSData.lBidVolume = pData.lBidVolume;
			pSData.lAskOrder = pData.lAskOrder;
			pSData.lAskVolume = pData.lAskVolume;
		}

		if ((lUFlag & 0x100L) != 0) {
			pSData.lBidPrice = pData.lBidPrice;
			pSData.lAskPrice = pData.lAskPrice;
			pSData.lBidVol = pData.lBidVol;
			pSData.lAskVol = pData.lAskVol;

			// Exactly five depth levels are copied, so both stBidAsk arrays must hold at least
			// five entries.
			for (int i = 0; i < 5; i++) {
				pSData.stBidAsk[i].lBid = pData.stBidAsk[i].lBid;
				pSData.stBidAsk[i].lAsk = pData.stBidAsk[i].lAsk;
				pSData.stBidAsk[i].lBidVol = pData.stBidAsk[i].lBidVol;
				pSData.stBidAsk[i].lAskVol = pData.stBidAsk[i].lAskVol;
			}

			pSData.DBidPrice = pData.DBidPrice;
			pSData.DAskPrice = pData.DAskPrice;
			pSData.DBidVol = pData.DBidVol;
			pSData.DAskVol = pData.DAskVol;
		}

		if ((lUFlag & 0x200L) != 0) {
			pSData.lTickBidPrice = pData.lTickBidPrice;
			pSData.lTickAskPrice = pData.lTickAskPrice;
			pSData.BuyCount = pData.BuyCount;
			pSData.SellCount = pData.SellCount;
		}

		if ((lUFlag & 0x400L) != 0) {
			pSData.BidCount = pData.BidCount;
			pSData.AskCount = pData.AskCount;
			pSData.BidShare = pData.BidShare;
			pSData.AskShare = pData.AskShare;
			pSData.DealCount = pData.DealCount;
			pSData.DealShare = pData.DealShare;
			pSData.RiseCount = pData.RiseCount;
			pSData.FallCount = pData.FallCount;
			pSData.RStopCount = pData.RStopCount;
			pSData.FStopCount = pData.FStopCount;
		}

		if ((lUFlag & 0x800L) != 0) {
			pSData.BeginDateYear = pData.BeginDateYear;
			pSData.BeginDateMonth = pData.BeginDateMonth;
			pSData.BeginDateDay = pData.BeginDateDay;

			pSData.EndDateYear = pData.EndDateYear;
			pSData.EndDateMonth = pData.EndDateMonth;
			pSData.EndDateDay = pData.EndDateDay;

			pSData.SettlementDateYear = pData.SettlementDateYear;
			pSData.SettlementDateMonth = pData.SettlementDateMonth;
			pSData.SettlementDateDay = pData.SettlementDateDay;
		}

		if ((lUFlag & 0x1000L) != 0) {
			pSData.TermHigh = pData.TermHigh;
			pSData.TermLow = pData.TermLow;
			pSData.OpenInterest = pData.OpenInterest;
		}

		if ((lUFlag & 0x2000L) != 0) {
			pSData.stSimulateData.DealPrice = pData.stSimulateData.DealPrice;
			pSData.stSimulateData.DealVol = pData.stSimulateData.DealVol;
			pSData.stSimulateData.BidMP = pData.stSimulateData.BidMP;
			pSData.stSimulateData.AskMP = pData.stSimulateData.AskMP;
			pSData.stSimulateData.BidPrice = pData.stSimulateData.BidPrice;
			pSData.stSimulateData.AskPrice = pData.stSimulateData.AskPrice;
			pSData.stSimulateData.BidVol = pData.stSimulateData.BidVol;
			pSData.stSimulateData.AskVol = pData.stSimulateData.AskVol;

			// The five simulated depth levels use the same fixed count as stBidAsk.
			for (int i = 0; i < 5; i++) {
				pSData.stSimulateData.FBidPrice[i] = pData.stSimulateData.FBidPrice[i];
				pSData.stSimulateData.FAskPrice[i] = pData.stSimulateData.FAskPrice[i];
				pSData.stSimulateData.FBidVol[i] = pData.stSimulateData.FBidVol[i];
				pSData.stSimulateData.FAskVol[i] = pData.stSimulateData.FAskVol[i];
			}
		}

		return true;
	}

	/**
	 * Fills pData from the stored snapshot named by its ServiceID and InternalID, and returns
	 * false when no slot exists. There is no flag here: every field group is copied. The one
	 * exception is the limit prices, which are derived when Limit is false.
	 */
	public boolean GetRTPrice(GEN_STRUCT_STOCK_DATA pData) {
		GEN_STRUCT_STOCK_DATA pSData = null;

		int nServiceID = pData.ServiceID;
		int nInternalID = pData.InternalID;
		pSData = client.GetStkSavePtr(nServiceID, nInternalID);
		if (pSData == null)
			return false;

		// 没有参考价时只保留代码
		if (pSData.lRefPrice == 0 || pSData.lRefPrice == Integer.MIN_VALUE) {
			// clear() resets the caller's record, so both IDs are written back afterwards. The
			// caller gets an empty quote that still names the instrument, and the method still
			// returns true.
			pData.clear();
			pData.ServiceID = nServiceID;
			pData.InternalID = nInternalID;
			return true;
		}

		pData.lRefPrice = pSData.lRefPrice;
		pData.IFDateYear = pSData.IFDateYear;
		pData.IFDateMonth = pSData.IFDateMonth;
		pData.IFDateDay = pSData.IFDateDay;
		pData.Limit = pSData.Limit;
		// With no price limit, a symmetric band is built just outside the largest known absolute
		// price: rise = |price| + 1 and fall = -rise. Example: high 1050 and low 980 give rise
		// 1051 and fall -1051. If high or low is missing, the deal price is used instead. With no
		// prices at all the band is 1 and -1. Each candidate is checked against Integer.MIN_VALUE
		// first, so Math.abs never receives that value.
		if (pSData.Limit == false) {
			if (pSData.lHighPrice != Integer.MIN_VALUE && pSData.lLowPrice != Integer.MIN_VALUE) {
				if (Math.abs(pSData.lHighPrice) > Math.abs(pSData.lLowPrice)) {
					pData.lRisePrice = Math.abs(pSData.lHighPrice) + 1;
					pData.lFallPrice = 0 - pData.lRisePrice;
				} else {
					pData.lRisePrice = Math.abs(pSData.lLowPrice) + 1;
					pData.lFallPrice = 0 - pData.lRisePrice;
				}
			} else {
				if (pSData.lDealPrice != Integer.MIN_VALUE) {
					pData.lRisePrice = Math.abs(pSData.lDealPrice) + 1;
					pData.lFallPrice = 0 - pData.lRisePrice;
				} else {
					pData.lRisePrice = 1;
					pData.lFallPrice = 0 - pData.lRisePrice;
				}
			}
		} else {
			pData.lRisePrice = pSData.lRisePrice;
			pData.lFallPrice = pSData.lFallPrice;
		}

		// From here every group is copied unconditionally, following the same grouping SaveRTPrice
		// uses for its flag bits.
		pData.TotalRecord = pSData.TotalRecord;
		pData.nTime = pSData.nTime;
		pData.nSecond = pSData.nSecond;

		pData.lOpenPrice = pSData.lOpenPrice;
		pData.lHighPrice = pSData.lHighPrice;
		pData.lLowPrice = pSData.lLowPrice;
		pData.lDealPrice = pSData.lDealPrice;
		pData.lSignal2K = pSData.lSignal2K;

		pData.lDealVol = pSData.lDealVol;
		pData.lTotVol = pSData.lTotVol;

		pData.lInVol = pSData.lInVol;
		pData.lOutVol = pSData.lOutVol;
		pData.InOutStatus = pSData.InOutStatus;
		pData.lTotPrice = pSData.lTotPrice;

		pData.nBATickCount = pSData.nBATickCount;
		pData.nBATickTime = pSData.nBATickTime;
		pData.nBATickTimeS = pSData.nBATickTimeS;
		pData.lBidOrder = pSData.lBidOrder;
		pData.lBidVolume = pSData.lBidVolume;
		pData.lAskOrder = pSData.lAskOrder;
		pData.lAskVolume = pSData.lAskVolume;

		pData.lBidPrice = pSData.lBidPrice;
		pData.lAskPrice = pSData.lAskPrice;
		pData.lBidVol = pSData.lBidVol;
		pData.lAskVol = pSData.lAskVol;

		for (int i = 0; i < 5; i++) {
			pData.stBidAsk[i].lBid = pSData.stBidAsk[i].lBid;
			pData.stBidAsk[i].lAsk = pSData.stBidAsk[i].lAsk;
			pData.stBidAsk[i].lBidVol = pSData.stBidAsk[i].lBidVol;
			pData.stBidAsk[i].lAskVol = pSData.stBidAsk[i].lAskVol;
		}

		pData.DBidPrice = pSData.DBidPrice;
		pData.DAskPrice = pSData.DAskPrice;
		pData.DBidVol = pSData.DBidVol;
		pData.DAskVol = pSData.DAskVol;

		pData.lTickBidPrice = pSData.lTickBidPrice;
		pData.lTickAskPrice = pSData.lTickAskPrice;
		pData.BuyCount = pSData.BuyCount;
		pData.SellCount = pSData.SellCount;

		pData.BidCount = pSData.BidCount;
		pData.AskCount = pSData.AskCount;
		pData.BidShare = pSData.BidShare;
		pData.AskShare = pSData.AskShare;
		pData.DealCount = pSData.DealCount;
		pData.DealShare = pSData.DealShare;
		pData.RiseCount = pSData.RiseCount;
		pData.FallCount = pSData.FallCount;
		pData.RStopCount = pSData.RStopCount;
		pData.FStopCount = pSData.FStopCount;

		pData.BeginDateYear = pSData.BeginDateYear;
		pData.BeginDateMonth = pSData.BeginDateMonth;
		pData.BeginDateDay = pSData.BeginDateDay;
		pData.EndDateYear = pSData.EndDateYear;
		pData.EndDateMonth = pSData.EndDateMonth;
		pData.EndDateDay = pSData.EndDateDay;
		pData.SettlementDateYear = pSData.SettlementDateYear;
		pData.SettlementDateMonth = pSData.SettlementDateMonth;
		pData.SettlementDateDay = pSData.SettlementDateDay;

		pData.ContractValue = pSData.ContractValue;

		pData.TermHigh = pSData.TermHigh;
		pData.TermLow = pSData.TermLow;
		pData.OpenInterest = pSData.OpenInterest;

		pData.stSimulateData.DealPrice = pSData.stSimulateData.DealPrice;
		pData.stSimulateData.DealVol = pSData.stSimulateData.DealVol;
		pData.stSimulateData.BidMP = pSData.stSimulateData.BidMP;
		pData.stSimulateData.AskMP = pSData.stSimulateData.AskMP;
		pData.stSimulateData.BidPrice = pSData.stSimulateData.BidPrice;
		pData.stSimulateData.AskPrice = pSData.stSimulateData.AskPrice;
		pData.stSimulateData.BidVol = pSData.stSimulateData.BidVol;
		pData.stSimulateData.AskVol = pSData.stSimulateData.AskVol;

		for (int i = 0; i < 5; i++) {
			pData.stSimulateData.FBidPrice[i] = pSData.stSimulateData.FBidPrice[i];
			pData.stSimulateData.FAskPrice[i] = pSData.stSimulateData.FAskPrice[i];
			pData.stSimulateData.FBidVol[i] = pSData.stSimulateData.FBidVol[i];
			pData.stSimulateData.FAskVol[i] = pSData.stSimulateData.FAskVol[i];
		}

		return true;
	}

	/**
	 * Removes all five data files by path only; it neither closes open handles nor touches the
	 * in-memory tables. File.delete signals failure by returning false, and that result is
	 * ignored, so a missing file is not an error.
	 */
	public void DelFile() {
		String indexFileName;
		indexFileName = afterIndexPath();
		File afterIndexFile = new File(indexFileName);
		afterIndexFile.delete();
		indexFileName = aheadIndexPath();
		File aheadIndexFile = new File(indexFileName);
		aheadIndexFile.delete();
		indexFileName = criticalPricePath();
		File criticalPriceFile = new File(indexFileName);
		criticalPriceFile.delete();
		indexFileName = operatePromptPath();
		File operatePromptFile = new File(indexFileName);
		operatePromptFile.delete();
		indexFileName = sxMorganPath();
		File sxMorganFile = new File(indexFileName);
		sxMorganFile.delete();
	}

	/**
	 * Empties every table and deletes its file. The trade dates are left as they are.
	 */
	public void Clear() {
		ClearAfterIndex();
		ClearAheadIndex();
		ClearCriticalPrice();
		ClearOperatePrompt();
		ClearSXMorgan();
	}

	/**
	 * Clears each stored after-index record before nulling its slot, closes the handle if one is
	 * set, then deletes the file by path.
	 */
	public void ClearAfterIndex() {
		if (afterIndexData != null) {
			for (int i = 0; i < 256; i++) {
				if (afterIndexData[i] == null)
					continue;

				afterIndexData[i].clear();
				afterIndexData[i] = null;
			}
		}

		if (afterIndexFile != null) {
			try {
				afterIndexFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String fileName = afterIndexPath();
		File indexFile = new File(fileName);
		indexFile.delete();
	}

	/**
	 * Follows the same steps as ClearAfterIndex over all 1500 positions, including the five
	 * reserved slots. Because slot 0 is null afterwards, GetAheadIndexTime returns 0.
	 */
	public void ClearAheadIndex() {
		if (aheadIndexData != null) {
			for (int i = 0; i < 1500; i++) {
				if (aheadIndexData[i] == null)
					continue;

				aheadIndexData[i].clear();
				aheadIndexData[i] = null;
			}
		}

		if (aheadIndexFile != null) {
			try {
				aheadIndexFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String fileName = aheadIndexPath();
		File indexFile = new File(fileName);
		indexFile.delete();
	}

	/**
	 * Walks all 32768 InternalID slots. Slot 0 is never filled by the setters but is checked like
	 * the rest.
	 */
	public void ClearCriticalPrice() {
		if (criticalPriceData != null) {
			for (int i = 0; i < 32768; i++) {
				if (criticalPriceData[i] == null)
					continue;

				criticalPriceData[i].clear();
				criticalPriceData[i] = null;
			}
		}

		if (criticalPriceFile != null) {
			try {
				criticalPriceFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String fileName = criticalPricePath();
		File indexFile = new File(fileName);
		indexFile.delete();
	}

	/**
	 * The prompt record itself is kept and only cleared, so SetOperatePromptData can still write
	 * into it afterwards.
	 */
	public void ClearOperatePrompt() {
		if (operatePromptData != null) {
			operatePromptData.clear();
		}

		if (operatePromptFile != null) {
			try {
				operatePromptFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String fileName = operatePromptPath();
		File indexFile = new File(fileName);
		indexFile.delete();
	}

	/**
	 * Besides clearing the record, this resets the SX date range. The only other place that sets
	 * the range is SetSXMorganDate.
	 */
	public void ClearSXMorgan() {
		sxStartDate = 0;
		sxEndDate = 0;

		if (sxMorganData != null) {
			sxMorganData.clear();
		}

		if (sxMorganFile != null) {
			try {
				sxMorganFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String fileName = sxMorganPath();
		File indexFile = new File(fileName);
		indexFile.delete();
	}

	/**
	 * Writes each table to its file, then closes that handle. Each save method already closes its
	 * handle and sets it to null, so the close that follows normally finds null. The save results
	 * are not checked, and the method always returns true.
	 */
	public boolean Close() {
		saveAfterIndex();
		if (afterIndexFile != null) {
			try {
				afterIndexFile.close();
				afterIndexFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		saveAheadIndex();
		if (aheadIndexFile != null) {
			try {
				aheadIndexFile.close();
				aheadIndexFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		saveCriticalPrice();
		if (criticalPriceFile != null) {
			try {
				criticalPriceFile.close();
				criticalPriceFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		saveOperatePrompt();
		if (operatePromptFile != null) {
			try {
				operatePromptFile.close();
				operatePromptFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		saveSXMorgan();
		if (sxMorganFile != null) {
			try {
				sxMorganFile.close();
				sxMorganFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	// 大盘指数
	private boolean loadAfterIndex() {
		// Reads the after-index file into afterIndexData and keeps it only if the whole file is
		// consistent. Opening in "rw" mode creates the file when it is absent. An empty file then
		// gives a short header read (read returns -1) and counts as invalid. Every invalid case
		// ends in ClearAfterIndex, which empties the table and deletes the file.
		boolean needClear = false;

		int sizeRead = 0;
		int count = 0;
		AfterIndexHeader header = null;
		long checksum = 0;
		byte[] data = null;
		GEN_STRUCT_AFTER_INDEX_DATA pData = null;

		try {
			String fileName = afterIndexPath();
			afterIndexFile = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (afterIndexFile != null) {
			data = new byte[AfterIndexHeader.getHeaderSize()];
			try {
				afterIndexFile.seek(0);
				sizeRead = afterIndexFile.read(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (sizeRead != AfterIndexHeader.getHeaderSize())
				needClear = true;
			else {
				header = new AfterIndexHeader();
				header.readFrom(data, 0, math);

				// The sum is computed in int arithmetic and only then widened to long, so it wraps
				// exactly like the int written by saveAfterIndex. Example: version 1, dates 100
				// and 200 and count 3 give 304. A stored checksum other than this sum, or any
				// version other than 1, discards the file.
				checksum = header.version + header.dsTradeDate + header.tsTradeDate + header.count;
				if (header.version != 1 || header.checksum != checksum) {
					needClear = true;
				} else {
					data = new byte[GEN_STRUCT_AFTER_INDEX_DATA.getSize()];

					count = 0;
					// Records are read one after another, straight after the header. An
					// out-of-range Index is skipped and not counted. A duplicate Index replaces
					// the earlier record but is still counted.
					for (int i = 0; i < header.count; i++) {
						try {
							afterIndexFile.read(data);
						} catch (IOException e) {
							e.printStackTrace();
						}
						pData = new GEN_STRUCT_AFTER_INDEX_DATA();
						pData.setBytes(data, 0, math);

						if (pData.Index < 0 || pData.Index >= 256)
							continue;

						if (afterIndexData[pData.Index] != null) {
							afterIndexData[pData.Index].clear();
							afterIndexData[pData.Index] = null;
						}

						afterIndexData[pData.Index] = pData;
						count++;
					}

					// A single skipped record is enough to discard the whole table, because count
					// then falls short of header.count.
					if (count != header.count)
						needClear = true;
				}
			}

			// The handle is closed and nulled before any clearing, so ClearAfterIndex finds no
			// open handle left to close.
			if (afterIndexFile != null) {
				try {
					afterIndexFile.close();
					afterIndexFile = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			needClear = true;
		}

		if (needClear) {
			ClearAfterIndex();
		}

		return true;
	}

	/**
	 * Parses the ahead-index file with the same header checks as loadAfterIndex, accepting records
	 * whose Time is 1..1499 and whose Pos is 0..1499. The number of accepted records is never
	 * compared with header.count. The parsed table is then cleared in every case.
	 */
	private boolean loadAheadIndex() {
		int sizeRead = 0;
		int count = 0;
		AheadIndexHeader header = null;
		long checksum = 0;
		byte[] data = null;
		GEN_STRUCT_AHEAD_INDEX_DATA pData = null;

		try {
			String fileName = aheadIndexPath();
			aheadIndexFile = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (aheadIndexFile != null) {
			data = new byte[AheadIndexHeader.getHeaderSize()];

			try {
				aheadIndexFile.seek(0);
				sizeRead = aheadIndexFile.read(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (sizeRead == AheadIndexHeader.getHeaderSize()) {
				header = new AheadIndexHeader();
				header.readFrom(data, 0, math);

				checksum = header.version + header.dsTradeDate + header.tsTradeDate + header.count;
				if (header.version == 1 && header.checksum == checksum) {
					data = new byte[GEN_STRUCT_AHEAD_INDEX_DATA.getSize()];

					count = 0;
					for (int i = 0; i < header.count; i++) {
						try {
							aheadIndexFile.read(data);
						} catch (IOException e) {
							e.printStackTrace();
						}
						pData = new GEN_STRUCT_AHEAD_INDEX_DATA();
						pData.setBytes(data, 0, math);

						// Pos selects the slot and Time is only stored, but both must be in range
						// for a record to be accepted.
						if (pData.Time <= 0 || pData.Time >= 1500)
							continue;
						if (pData.Pos < 0 || pData.Pos >= 1500)
							continue;

						if (aheadIndexData[pData.Pos] != null) {
							aheadIndexData[pData.Pos].clear();
							aheadIndexData[pData.Pos] = null;
						}

						aheadIndexData[pData.Pos] = pData;
						count++;
					}
				}
			}

			if (aheadIndexFile != null) {
				try {
					aheadIndexFile.close();
					aheadIndexFile = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// 载入后一律清除数据和文件
		ClearAheadIndex();

		return true;
	}

	/**
	 * Same pattern as loadAheadIndex, keyed by InternalID and accepting 1..32767; slot 0 is never
	 * filled.
	 */
	private boolean loadCriticalPrice() {
		int sizeRead = 0;
		int count = 0;
		CriticalPriceHeader header = null;
		long checksum = 0;
		byte[] data = null;
		GEN_STRUCT_CRITICAL_PRICE_DATA pData = null;

		try {
			String fileName = criticalPricePath();
			criticalPriceFile = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (criticalPriceFile != null) {
			data = new byte[CriticalPriceHeader.getHeaderSize()];

			try {
				criticalPriceFile.seek(0);
				sizeRead = criticalPriceFile.read(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (sizeRead == CriticalPriceHeader.getHeaderSize()) {
				header = new CriticalPriceHeader();
				header.readFrom(data, 0, math);

				checksum = header.version + header.dsTradeDate + header.tsTradeDate + header.count;
				if (header.version == 1 && header.checksum == checksum) {
					data = new byte[GEN_STRUCT_CRITICAL_PRICE_DATA.getSize()];

					count = 0;
					for (int i = 0; i < header.count; i++) {
						try {
							criticalPriceFile.read(data);
						} catch (IOException e) {
							e.printStackTrace();
						}
						pData = new GEN_STRUCT_CRITICAL_PRICE_DATA();
						pData.setBytes(data, 0, math);

						if (pData.InternalID <= 0 || pData.InternalID >= 32768)
							continue;

						if (criticalPriceData[pData.InternalID] != null) {
							criticalPriceData[pData.InternalID].clear();
							criticalPriceData[pData.InternalID] = null;
						}

						criticalPriceData[pData.InternalID] = pData;
						count++;
					}
				}
			}

			if (criticalPriceFile != null) {
				try {
					criticalPriceFile.close();
					criticalPriceFile = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// 载入后一律清除数据和文件
		ClearCriticalPrice();

		return true;
	}

	/**
	 * The operate-prompt header has no count. A single record follows it and is accepted when the
	 * version and checksum match and its Count is positive. The loaded record replaces
	 * operatePromptData before ClearOperatePrompt clears it.
	 */
	private boolean loadOperatePrompt() {
		int sizeRead = 0;
		OperatePromptHeader header = null;
		long checksum = 0;
		byte[] data = null;
		GEN_STRUCT_OPERATE_PROMPT_DATA pData = null;

		try {
			String fileName = operatePromptPath();
			operatePromptFile = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (operatePromptFile != null) {
			data = new byte[OperatePromptHeader.getHeaderSize()];

			try {
				operatePromptFile.seek(0);
				sizeRead = operatePromptFile.read(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (sizeRead == OperatePromptHeader.getHeaderSize()) {
				header = new OperatePromptHeader();
				header.readFrom(data, 0, math);

				// The count is left out of this sum because the header has none; saveOperatePrompt
				// computes the checksum the same way.
				checksum = header.version + header.dsTradeDate + header.tsTradeDate;
				if (header.version == 1 && header.checksum == checksum) {
					data = new byte[GEN_STRUCT_OPERATE_PROMPT_DATA.getSize()];

					try {
						operatePromptFile.read(data);
					} catch (IOException e) {
						e.printStackTrace();
					}
					pData = new GEN_STRUCT_OPERATE_PROMPT_DATA();
					pData.setBytes(data, 0, math);

					if (pData.Count > 0) {
						if (operatePromptData != null) {
							operatePromptData.clear();
							operatePromptData = null;
						}

						operatePromptData = pData;
					}
				}
			}

			if (operatePromptFile != null) {
				try {
					operatePromptFile.close();
					operatePromptFile = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// 载入后一律清除数据和文件
		ClearOperatePrompt();

		return true;
	}

	/**
	 * Mirrors loadOperatePrompt for the SX record. The final ClearSXMorgan also sets sxStartDate
	 * and sxEndDate to 0.
	 */
	private boolean loadSXMorgan() {
		int sizeRead = 0;
		SXMorganHeader header = null;
		long checksum = 0;
		byte[] data = null;
		GEN_STRUCT_SX_MORGAN_TEK_DATA pData = null;

		try {
			String fileName = sxMorganPath();
			sxMorganFile = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (sxMorganFile != null) {
			data = new byte[SXMorganHeader.getHeaderSize()];

			try {
				sxMorganFile.seek(0);
				sizeRead = sxMorganFile.read(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (sizeRead == SXMorganHeader.getHeaderSize()) {
				header = new SXMorganHeader();
				header.readFrom(data, 0, math);

				checksum = header.version + header.dsTradeDate + header.tsTradeDate;
				if (header.version == 1 && header.checksum == checksum) {
					data = new byte[GEN_STRUCT_SX_MORGAN_TEK_DATA.getSize()];

					try {
						sxMorganFile.read(data);
					} catch (IOException e) {
						e.printStackTrace();
					}
					pData = new GEN_STRUCT_SX_MORGAN_TEK_DATA();
					pData.setBytes(data, 0, math);

					if (pData.Count > 0) {
						if (sxMorganData != null) {
							sxMorganData.clear();
							sxMorganData = null;
						}

						sxMorganData = pData;
					}
				}
			}

			if (sxMorganFile != null) {
				try {
					sxMorganFile.close();
					sxMorganFile = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// 载入后一律清除数据和文件
		ClearSXMorgan();

		return true;
	}

	/**
	 * Rewrites the after-index file from scratch. The header goes at offset 0, followed by one
	 * record for each non-null slot whose Index is not -1, in ascending slot order. Both passes
	 * use the same skip test, so header.count equals the number of records written. IO errors are
	 * printed and make the result false, but writing continues.
	 */
	private boolean saveAfterIndex() {
		boolean bSuccess = true;
		long writeSize = 0;
		int count = 0;
		AfterIndexHeader header = null;
		byte[] data = null;

		try {
			String fileName = afterIndexPath();
			afterIndexFile = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (afterIndexFile == null)
			return false;

		if (afterIndexData != null) {
			count = 0;
			for (int i = 0; i < 256; i++) {
				if (afterIndexData[i] == null || afterIndexData[i].Index == -1)
					continue;

				count++;
			}
		}

		header = new AfterIndexHeader();
		header.version = 1;
		// The header's dsTradeDate field receives tsTradeDate and its tsTradeDate field receives
		// tfTradeDate, each narrowed to int. The loader checks these values only through the
		// checksum.
		header.dsTradeDate = (int) tsTradeDate;
		header.tsTradeDate = (int) tfTradeDate;
		header.count = count;
		header.checksum = header.version + header.dsTradeDate + header.tsTradeDate + header.count;

		data = new byte[AfterIndexHeader.getHeaderSize()];
		try {
			header.writeTo(data, math);
			afterIndexFile.seek(0);
			afterIndexFile.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			bSuccess = false;
		}
		// writeSize grows by the header size and each record size even when a write failed, and
		// setLength then cuts the file to that length. Example: three records give the header size
		// plus three record sizes, and any bytes left from a longer earlier file are removed.
		writeSize += AfterIndexHeader.getHeaderSize();

		if (afterIndexData != null) {
			data = new byte[GEN_STRUCT_AFTER_INDEX_DATA.getSize()];
			for (int i = 0; i < 256; i++) {
				if (afterIndexData[i] == null || afterIndexData[i].Index == -1)
					continue;

				afterIndexData[i].getBytes(data, math);
				try {
					afterIndexFile.write(data);
				} catch (IOException e) {
					e.printStackTrace();
					bSuccess = false;
				}
				writeSize += GEN_STRUCT_AFTER_INDEX_DATA.getSize();
			}
		}

		try {
			afterIndexFile.setLength(writeSize);
			afterIndexFile.close();
		} catch (IOException e) {
			e.printStackTrace();
			bSuccess = false;
		}
		afterIndexFile = null;

		return bSuccess;
	}

	/**
	 * Uses the same layout as saveAfterIndex. A slot is skipped when it is null or its Time is -1.
	 * Each record keeps its Pos, so a load would return it to the same slot, reserved positions
	 * 0..4 included.
	 */
	private boolean saveAheadIndex() {
		boolean bSuccess = true;
		long writeSize = 0;
		int count = 0;
		AheadIndexHeader header = null;
		byte[] data = null;

		try {
			String fileName = aheadIndexPath();
			aheadIndexFile = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (aheadIndexFile == null)
			return false;

		if (aheadIndexData != null) {
			count = 0;
			for (int i = 0; i < 1500; i++) {
				if (aheadIndexData[i] == null || aheadIndexData[i].Time == -1)
					continue;

				count++;
			}
		}

		header = new AheadIndexHeader();
		header.version = 1;
		header.dsTradeDate = (int) tsTradeDate;
		header.tsTradeDate = (int) tfTradeDate;
		header.count = count;
		header.checksum = header.version + header.dsTradeDate + header.tsTradeDate + header.count;

		data = new byte[AheadIndexHeader.getHeaderSize()];
		try {
			header.writeTo(data, math);
			aheadIndexFile.seek(0);
			aheadIndexFile.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			bSuccess = false;
		}
		writeSize += AheadIndexHeader.getHeaderSize();

		if (aheadIndexData != null) {
			data = new byte[GEN_STRUCT_AHEAD_INDEX_DATA.getSize()];
			for (int i = 0; i < 1500; i++) {
				if (aheadIndexData[i] == null || aheadIndexData[i].Time == -1)
					continue;

				aheadIndexData[i].getBytes(data, math);
				try {
					aheadIndexFile.write(data);
				} catch (IOException e) {
					e.printStackTrace();
					bSuccess = false;
				}
				writeSize += GEN_STRUCT_AHEAD_INDEX_DATA.getSize();
			}
		}

		try {
			aheadIndexFile.setLength(writeSize);
			aheadIndexFile.close();
		} catch (IOException e) {
			e.printStackTrace();
			bSuccess = false;
		}
		aheadIndexFile = null;

		return bSuccess;
	}

	/**
	 * Skips slots that are null or whose InternalID is 0, and writes every other slot in
	 * InternalID order.
	 */
	private boolean saveCriticalPrice() {
		boolean bSuccess = true;
		long writeSize = 0;
		int count = 0;
		CriticalPriceHeader header = null;
		byte[] data = null;

		try {
			String fileName = criticalPricePath();
			criticalPriceFile = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (criticalPriceFile == null)
			return false;

		if (criticalPriceData != null) {
			count = 0;
			for (int i = 0; i < 32768; i++) {
				if (criticalPriceData[i] == null || criticalPriceData[i].InternalID == 0)
					continue;

				count++;
			}
		}

		header = new CriticalPriceHeader();
		header.version = 1;
		header.dsTradeDate = (int) tsTradeDate;
		header.tsTradeDate = (int) tfTradeDate;
		header.count = count;
		header.checksum = header.version + header.dsTradeDate + header.tsTradeDate + header.count;

		data = new byte[CriticalPriceHeader.getHeaderSize()];
		try {
			header.writeTo(data, math);
			criticalPriceFile.seek(0);
			criticalPriceFile.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			bSuccess = false;
		}
		writeSize += CriticalPriceHeader.getHeaderSize();

		if (criticalPriceData != null) {
			data = new byte[GEN_STRUCT_CRITICAL_PRICE_DATA.getSize()];
			for (int i = 0; i < 32768; i++) {
				if (criticalPriceData[i] == null || criticalPriceData[i].InternalID == 0)
					continue;

				criticalPriceData[i].getBytes(data, math);
				try {
					criticalPriceFile.write(data);
				} catch (IOException e) {
					e.printStackTrace();
					bSuccess = false;
				}
				writeSize += GEN_STRUCT_CRITICAL_PRICE_DATA.getSize();
			}
		}

		try {
			criticalPriceFile.setLength(writeSize);
			criticalPriceFile.close();
		} catch (IOException e) {
			e.printStackTrace();
			bSuccess = false;
		}
		criticalPriceFile = null;

		return bSuccess;
	}

	/**
	 * Writes the count-less header, then the single prompt record only when its Count is positive.
	 * Otherwise the file is truncated to the header alone.
	 */
	private boolean saveOperatePrompt() {
		boolean bSuccess = true;
		long writeSize = 0;
		OperatePromptHeader header = null;
		byte[] data = null;

		try {
			String fileName = operatePromptPath();
			operatePromptFile = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (operatePromptFile == null)
			return false;

		header = new OperatePromptHeader();
		header.version = 1;
		header.dsTradeDate = (int) tsTradeDate;
		header.tsTradeDate = (int) tfTradeDate;
		header.checksum = header.version + header.dsTradeDate + header.tsTradeDate;

		data = new byte[OperatePromptHeader.getHeaderSize()];
		try {
			header.writeTo(data, math);
			operatePromptFile.seek(0);
			operatePromptFile.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			bSuccess = false;
		}
		writeSize += OperatePromptHeader.getHeaderSize();

		if (operatePromptData != null) {
			data = new byte[GEN_STRUCT_OPERATE_PROMPT_DATA.getSize()];
			if (operatePromptData.Count > 0) {
				operatePromptData.getBytes(data, math);
				try {
					operatePromptFile.write(data);
				} catch (IOException e) {
					e.printStackTrace();
					bSuccess = false;
				}
				writeSize += GEN_STRUCT_OPERATE_PROMPT_DATA.getSize();
			}
		}

		try {
			operatePromptFile.setLength(writeSize);
			operatePromptFile.close();
		} catch (IOException e) {
			e.printStackTrace();
			bSuccess = false;
		}
		operatePromptFile = null;

		return bSuccess;
	}

	/**
	 * Same as saveOperatePrompt but for the SX record. sxStartDate and sxEndDate are not stored.
	 */
	private boolean saveSXMorgan() {
		boolean bSuccess = true;
		long writeSize = 0;
		SXMorganHeader header = null;
		byte[] data = null;

		try {
			String fileName = sxMorganPath();
			sxMorganFile = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (sxMorganFile == null)
			return false;

		header = new SXMorganHeader();
		header.version = 1;
		header.dsTradeDate = (int) tsTradeDate;
		header.tsTradeDate = (int) tfTradeDate;
		header.checksum = header.version + header.dsTradeDate + header.tsTradeDate;

		data = new byte[SXMorganHeader.getHeaderSize()];
		try {
			header.writeTo(data, math);
			sxMorganFile.seek(0);
			sxMorganFile.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			bSuccess = false;
		}
		writeSize += SXMorganHeader.getHeaderSize();

		if (sxMorganData != null) {
			data = new byte[GEN_STRUCT_SX_MORGAN_TEK_DATA.getSize()];
			if (sxMorganData.Count > 0) {
				sxMorganData.getBytes(data, math);
				try {
					sxMorganFile.write(data);
				} catch (IOException e) {
					e.printStackTrace();
					bSuccess = false;
				}
				writeSize += GEN_STRUCT_SX_MORGAN_TEK_DATA.getSize();
			}
		}

		try {
			sxMorganFile.setLength(writeSize);
			sxMorganFile.close();
		} catch (IOException e) {
			e.printStackTrace();
			bSuccess = false;
		}
		sxMorganFile = null;

		return bSuccess;
	}

	// 大盘指数
	public void SetAfterIndexData(GEN_WRITE_SKYDEC_AFTER_INDEX_DATA pData) {
		// An Index outside 0..255 is dropped without any effect. An existing slot is cleared and
		// reused rather than replaced.
		if (pData.Index < 0 || pData.Index >= 256)
			return;

		// Packs the date as year*10000 + month*100 + day, giving month and day two decimal digits
		// each.
		int date = pData.DateYear * 10000 + pData.DateMonth * 100 + pData.DateDay;
		if (afterIndexData[pData.Index] == null) {
			afterIndexData[pData.Index] = new GEN_STRUCT_AFTER_INDEX_DATA();
		} else {
			afterIndexData[pData.Index].clear();
		}

		afterIndexData[pData.Index].Index = pData.Index;
		afterIndexData[pData.Index].CurrentFlow = pData.CurrentFlow;
		afterIndexData[pData.Index].Flow = pData.Flow;
		afterIndexData[pData.Index].Decimal = pData.Decimal;
		afterIndexData[pData.Index].Open = pData.Open;
		afterIndexData[pData.Index].High = pData.High;
		afterIndexData[pData.Index].Low = pData.Low;
		afterIndexData[pData.Index].Price = pData.Price;
		afterIndexData[pData.Index].UpDownPrice = pData.UpDownPrice;
		afterIndexData[pData.Index].UpDownRange = pData.UpDownRange;
		afterIndexData[pData.Index].Date = date;
	}

	/**
	 * Chooses the slot. A non-push entry whose Pos is 0..4 goes to that reserved slot; every other
	 * entry goes to Time + 5, past the reserved area. Example: Time 930 with PushData true lands
	 * in slot 935, while Time 1497 gives 1502 and is dropped by the pos check. Time must be
	 * 1..1499 even for reserved slots.
	 */
	public void SetAheadIndexData(GEN_WRITE_SKYDEC_AHEAD_INDEX_DATA pData) {
		int pos = 0;

		if (pData.Time <= 0 || pData.Time >= 1500)
			return;

		if (pData.PushData == false) {
			if (pData.Pos < 0 || pData.Pos >= 5) {
				pos = pData.Time + 5;
			} else {
				pos = pData.Pos;
			}
		} else {
			pos = pData.Time + 5;
		}

		if (pos >= 1500)
			return;
		// Count is checked against the sender's array, and the copy below is also capped by the
		// slot's own capacity, so neither array is overrun.
		if (pData.Count < 0 || pData.Count > pData.Index.length)
			return;

		if (aheadIndexData[pos] == null) {
			aheadIndexData[pos] = new GEN_STRUCT_AHEAD_INDEX_DATA();
		} else {
			aheadIndexData[pos].clear();
		}

		int aheadCount = Math.min(pData.Count, aheadIndexData[pos].Index.length);
		aheadIndexData[pos].Pos = pos;
		aheadIndexData[pos].Time = pData.Time;
		aheadIndexData[pos].Count = aheadCount;
		for (int i = 0; i < aheadCount; i++) {
			aheadIndexData[pos].Index[i] = pData.Index[i];
			aheadIndexData[pos].IndexType[i] = pData.IndexType[i];
			aheadIndexData[pos].UpdateDate[i] = pData.UpdateDate[i];
			aheadIndexData[pos].UpdateTime[i] = pData.UpdateTime[i];
		}
	}

	// 股票数据
	public void SetCriticalPriceData(GEN_WRITE_SKYDEC_CRITICAL_PRICE_DATA pData) {
		// Replaces the whole critical-price entry for an InternalID of 1..32767, capping Count at
		// the slot's capacity. A bad ID or count is dropped without any effect.
		if (pData.InternalID <= 0 || pData.InternalID >= 32768)
			return;
		if (pData.Count < 0 || pData.Count > pData.Index.length)
			return;

		int stockSeq = pData.InternalID;
		if (criticalPriceData[stockSeq] == null) {
			criticalPriceData[stockSeq] = new GEN_STRUCT_CRITICAL_PRICE_DATA();
		} else {
			criticalPriceData[stockSeq].clear();
		}

		int criticalCount = Math.min(pData.Count, criticalPriceData[stockSeq].Index.length);
		criticalPriceData[stockSeq].InternalID = pData.InternalID;
		criticalPriceData[stockSeq].Count = criticalCount;
		for (int i = 0; i < criticalCount; i++) {
			criticalPriceData[stockSeq].Index[i] = pData.Index[i];
			criticalPriceData[stockSeq].Decimal[i] = pData.Decimal[i];
			criticalPriceData[stockSeq].Price[i] = pData.Price[i];
			criticalPriceData[stockSeq].Driect[i] = pData.Driect[i];
		}
	}

	/**
	 * Updates existing entries only. Each incoming Index is matched by value against the stored
	 * Index list, and the first match takes the new decimal, price and direction. Unmatched
	 * incoming items are ignored and Count never changes, so an update cannot add entries. Nothing
	 * happens when the slot is empty.
	 */
	public void SetCriticalPriceData(GEN_WRITE_SKYDEC_UPDATE_CRITICAL_PRICE_DATA pData) {
		if (pData.InternalID <= 0 || pData.InternalID >= 32768)
			return;
		if (pData.Count < 0 || pData.Count > pData.Index.length)
			return;

		int stockSeq = pData.InternalID;
		if (criticalPriceData[stockSeq] == null)
			return;

		if (criticalPriceData[stockSeq].InternalID == pData.InternalID) {
			for (int i = 0; i < pData.Count; i++) {
				for (int j = 0; j < criticalPriceData[stockSeq].Count; j++) {
					if (criticalPriceData[stockSeq].Index[j] == pData.Index[i]) {
						criticalPriceData[stockSeq].Decimal[j] = pData.Decimal[i];
						criticalPriceData[stockSeq].Price[j] = pData.Price[i];
						criticalPriceData[stockSeq].Driect[j] = pData.Driect[i];
						break;
					}
				}
			}
		}
	}

	/**
	 * Overwrites the current prompt list and archives superseded entries into a history of at most
	 * five items. Count must be at least 1 and fit both arrays; otherwise nothing changes.
	 */
	public void SetOperatePromptData(GEN_WRITE_SKYDEC_OPERATE_PROMPT_DATA pData) {
		if (pData.Count <= 0)
			return;
		if (pData.Count > pData.Index.length || pData.Count > operatePromptData.Index.length)
			return;

		operatePromptData.Count = pData.Count;
		for (int i = 0; i < pData.Count; i++) {
			boolean bNeedAppend = false;

			// Parsed as A || (B && C). An entry is archived when it switches from on to off, or
			// when it already had a positive Time and its time or second changes. Example: a
			// stored Time of 930 with an incoming 945 archives the stored entry, while a stored
			// Time of 0 is never archived by the time test.
			if ((operatePromptData.OnOffFlag[i] == true && pData.OnOffFlag[i] == false)
					|| operatePromptData.Time[i] > 0
							&& (operatePromptData.Time[i] != pData.Time[i] || operatePromptData.Second[i] != pData.Second[i]))
				bNeedAppend = true;
			if (bNeedAppend == true) {
				// The old values are archived before the overwrite below, so the history records
				// what the entry was, not what it becomes.
				if (operatePromptData.CountH < 5) {
					// 新添加一个历史数据
					operatePromptData.IndexH[operatePromptData.CountH] = operatePromptData.Index[i];
					operatePromptData.TimeH[operatePromptData.CountH] = operatePromptData.Time[i];
					operatePromptData.SecondH[operatePromptData.CountH] = operatePromptData.Second[i];
					operatePromptData.CountH++;
				} else {
					// Example: a full history A,B,C,D,E receiving F becomes B,C,D,E,F, and CountH
					// is pinned at 5.
					if (operatePromptData.CountH >= 5) {
						// 历史数据前移 最新一笔放在最后
						operatePromptData.CountH = 5;
						for (int j = 0; j < 5 - 1; j++) {
							operatePromptData.IndexH[j] = operatePromptData.IndexH[j + 1];
							operatePromptData.TimeH[j] = operatePromptData.TimeH[j + 1];
							operatePromptData.SecondH[j] = operatePromptData.SecondH[j + 1];
						}

						operatePromptData.IndexH[4] = operatePromptData.Index[i];
						operatePromptData.TimeH[4] = operatePromptData.Time[i];
						operatePromptData.SecondH[4] = operatePromptData.Second[i];
					}
				}
			}

			operatePromptData.Index[i] = pData.Index[i];
			operatePromptData.OnOffFlag[i] = pData.OnOffFlag[i];
			operatePromptData.Time[i] = pData.Time[i];
			operatePromptData.Second[i] = pData.Second[i];
		}
	}

	/**
	 * Replaces the history wholesale, through clearHis and then a copy of Count entries. Count
	 * must be positive and fit both arrays.
	 */
	public void SetOperatePromptHistoryData(GEN_WRITE_SKYDEC_OPERATE_PROMPT_HISTORY_DATA pData) {
		if (pData.Count <= 0)
			return;
		if (pData.Count > pData.Index.length || pData.Count > operatePromptData.IndexH.length)
			return;

		operatePromptData.clearHis();
		operatePromptData.CountH = pData.Count;
		for (int i = 0; i < pData.Count; i++) {
			operatePromptData.IndexH[i] = pData.Index[i];
			operatePromptData.TimeH[i] = pData.Time[i];
			operatePromptData.SecondH[i] = pData.Second[i];
		}
	}

	/**
	 * Replaces the SX record. An out-of-range count leaves the previous data untouched, because
	 * the checks run before clear().
	 */
	public void SetSXMorganTekData(GEN_WRITE_SKYDEC_SX_MORGAN_TEK_DATA pData) {
		if (pData.Count <= 0)
			return;
		if (pData.Count > pData.TekDate.length || pData.Count > sxMorganData.TekDate.length)
			return;

		sxMorganData.clear();

		sxMorganData.StepID = pData.StepID;
		sxMorganData.Count = pData.Count;

		for (int i = 0; i < pData.Count; i++) {
			sxMorganData.TekDate[i] = pData.TekDate[i];
			sxMorganData.TekPrice[i] = pData.TekPrice[i];
		}
	}

	public void SetSXMorganDate(int lStartDate, int lEndDate) {
		sxStartDate = lStartDate;
		sxEndDate = lEndDate;
	}

	/**
	 * Compacts the filled after-index slots into pData.Data in ascending Index order, skipping
	 * null slots and negative Index values. Count is set to 0 first, so a null table yields an
	 * empty result. pData.Data must have room for every filled slot.
	 */
	public void GetAfterIndexData(GEN_AFTER_INDEX_DATA pData) {
		int count = 0;

		pData.Count = count;
		if (afterIndexData == null)
			return;

		for (int i = 0; i < 256; i++) {
			if (afterIndexData[i] == null)
				continue;
			if (afterIndexData[i].Index < 0)
				continue;

			pData.Data[count].Index = afterIndexData[i].Index;
			pData.Data[count].CurrentFlow = afterIndexData[i].CurrentFlow;
			pData.Data[count].Flow = afterIndexData[i].Flow;
			pData.Data[count].Decimal = afterIndexData[i].Decimal;
			pData.Data[count].Open = afterIndexData[i].Open;
			pData.Data[count].High = afterIndexData[i].High;
			pData.Data[count].Low = afterIndexData[i].Low;
			pData.Data[count].Price = afterIndexData[i].Price;
			pData.Data[count].UpDownPrice = afterIndexData[i].UpDownPrice;
			pData.Data[count].UpDownRange = afterIndexData[i].UpDownRange;
			pData.Data[count].Date = afterIndexData[i].Date;
			count++;
		}
		pData.Count = count;
	}

	/**
	 * Returns 0 unless all five reserved slots 0..4 hold an entry whose Time is not -1. Only then
	 * does it scan slots 5..1499 for the largest non-negative Time. Example: with the reserved
	 * slots filled and timed slots holding 930 and 1015, the result is 1015. If slot 3 is empty,
	 * the result is 0 however much timed data exists.
	 */
	public int GetAheadIndexTime() {
		int time = 0;
		boolean bFirst = true;

		if (aheadIndexData == null) {
			time = 0;
			return time;
		}

		for (int i = 0; i < 5; i++) {
			if (aheadIndexData[i] == null) {
				bFirst = false;
				break;
			}
			if (aheadIndexData[i].Time == -1) {
				bFirst = false;
				break;
			}
		}
		if (bFirst == false)
			return time;

		for (int i = 5; i < 1500; i++) {
			if (aheadIndexData[i] == null)
				continue;
			if (aheadIndexData[i].Time < 0)
				continue;
			if (aheadIndexData[i].Time > time)
				time = aheadIndexData[i].Time;
		}

		return time;
	}

	/**
	 * Returns only the timed slots 5..1499, in slot order; for entries placed by SetAheadIndexData
	 * at Time + 5, that is ascending Time. Reserved slots are not included, and entries with a
	 * negative Time are skipped.
	 */
	public void GetAheadIndexData(GEN_AHEAD_INDEX_DATA pData) {
		int count1 = 0;

		pData.Count = count1;
		if (aheadIndexData == null)
			return;

		for (int i = 5; i < 1500; i++) {
			if (aheadIndexData[i] == null)
				continue;

			if (aheadIndexData[i].Time < 0)
				continue;

			pData.Data[count1].Time = aheadIndexData[i].Time;
			pData.Data[count1].Count = aheadIndexData[i].Count;
			for (int j = 0; j < aheadIndexData[i].Count; j++) {
				pData.Data[count1].Index[j] = aheadIndexData[i].Index[j];
				pData.Data[count1].IndexType[j] = aheadIndexData[i].IndexType[j];
				pData.Data[count1].UpdateDate[j] = aheadIndexData[i].UpdateDate[j];
				pData.Data[count1].UpdateTime[j] = aheadIndexData[i].UpdateTime[j];
			}
			count1++;
		}
		pData.Count = count1;
	}

	/**
	 * Copies the whole entry for StockSeq. Count stays 0 when the sequence is out of range, the
	 * slot is empty, or the slot's InternalID differs from StockSeq.
	 */
	public void GetCriticalPriceData(GEN_CRITICAL_PRICE_DATA pData) {
		int count = 0;

		pData.Count = count;
		if (criticalPriceData == null)
			return;

		int stockSeq = pData.StockSeq;
		if (stockSeq < 0 || stockSeq >= criticalPriceData.length)
			return;
		if (criticalPriceData[stockSeq] == null)
			return;

		if (criticalPriceData[stockSeq].InternalID == pData.StockSeq) {
			pData.Count = criticalPriceData[stockSeq].Count;
			for (int i = 0; i < criticalPriceData[stockSeq].Count; i++) {
				pData.Data[i].Index = criticalPriceData[stockSeq].Index[i];
				pData.Data[i].Price = criticalPriceData[stockSeq].Price[i];
				pData.Data[i].Decimal = criticalPriceData[stockSeq].Decimal[i];
				pData.Data[i].Driect = criticalPriceData[stockSeq].Driect[i];
			}
		}
	}

	/**
	 * Fills in Price, Decimal and Driect for the positions the caller asks for. Each Data[i].Index
	 * is used as a position in the stored arrays, not matched against stored Index values as the
	 * update setter does. Positions that are out of range, or whose stored Index is -1, are
	 * skipped and keep their previous contents. pData.Count is read but never changed.
	 */
	public void GetCriticalPriceData(GEN_STOCK_STRATEGY pData) {
		if (criticalPriceData == null)
			return;

		int stockSeq = pData.StockSeq;
		if (stockSeq < 0 || stockSeq >= criticalPriceData.length)
			return;
		if (criticalPriceData[stockSeq] == null)
			return;

		if (criticalPriceData[stockSeq].InternalID == pData.StockSeq) {
			for (int i = 0; i < pData.Count; i++) {
				int index = pData.Data[i].Index;
				if (index < 0 || index >= criticalPriceData[stockSeq].Index.length)
					continue;
				if (criticalPriceData[stockSeq].Index[index] == -1)
					continue;

				pData.Data[i].Price = criticalPriceData[stockSeq].Price[index];
				pData.Data[i].Decimal = criticalPriceData[stockSeq].Decimal[index];
				pData.Data[i].Driect = criticalPriceData[stockSeq].Driect[index];
			}
		}
	}

	/**
	 * Works like the strategy overload, but takes its positions from CriticalID and also returns
	 * the stored Index. Count is set to CriticalCount even when some positions are skipped, and
	 * those Data entries keep whatever they held. If the slot check fails, Count is left as it
	 * was.
	 */
	public void GetCriticalPriceData(GEN_SELECT_CRITICAL_PRICE_DATA pData) {
		if (criticalPriceData == null)
			return;

		int stockSeq = pData.StockSeq;
		if (stockSeq < 0 || stockSeq >= criticalPriceData.length)
			return;
		if (criticalPriceData[stockSeq] == null)
			return;

		if (criticalPriceData[stockSeq].InternalID == pData.StockSeq) {
			pData.Count = pData.CriticalCount;
			for (int i = 0; i < pData.CriticalCount; i++) {
				int critical = pData.CriticalID[i];
				if (critical < 0 || critical >= criticalPriceData[stockSeq].Index.length)
					continue;
				if (criticalPriceData[stockSeq].Index[critical] == -1)
					continue;

				pData.Data[i].Index = criticalPriceData[stockSeq].Index[critical];
				pData.Data[i].Price = criticalPriceData[stockSeq].Price[critical];
				pData.Data[i].Decimal = criticalPriceData[stockSeq].Decimal[critical];
				pData.Data[i].Driect = criticalPriceData[stockSeq].Driect[critical];
			}
		}
	}

	/**
	 * Copies both the current list and the history. With a null record, pData is left unchanged,
	 * counts included.
	 */
	public void GetOperatePromptData(GEN_OPERATE_PROMPT_DATA pData) {
		if (operatePromptData == null)
			return;

		pData.Count = operatePromptData.Count;
		for (int i = 0; i < operatePromptData.Count; i++) {
			pData.Data[i].Index = operatePromptData.Index[i];
			pData.Data[i].OnOffFlag = operatePromptData.OnOffFlag[i];
			pData.Data[i].Time = operatePromptData.Time[i];
			pData.Data[i].Second = operatePromptData.Second[i];
		}

		pData.HisCount = operatePromptData.CountH;
		for (int i = 0; i < operatePromptData.CountH; i++) {
			pData.HisData[i].Index = operatePromptData.IndexH[i];
			pData.HisData[i].Time = operatePromptData.TimeH[i];
			pData.HisData[i].Second = operatePromptData.SecondH[i];
		}
	}

	/**
	 * Returns the SX points whose TekDate lies within pData's StartDate..EndDate, both ends
	 * inclusive, in stored order. Example: stored dates 5, 10 and 15 with a range of 6..15 return
	 * 10 and 15, with Count 2.
	 */
	public void GetSXMorganTekData(GEN_SX_MORGAN_TEK_DATA pData) {
		int count = 0;

		pData.Count = count;
		if (sxMorganData == null)
			return;

		for (int i = 0; i < sxMorganData.Count; i++) {
			if (sxMorganData.TekDate[i] < pData.StartDate || sxMorganData.TekDate[i] > pData.EndDate)
				continue;

			pData.TekDate[count] = sxMorganData.TekDate[i];
			pData.TekPrice[count] = sxMorganData.TekPrice[i];
			count++;
		}
		pData.Count = count;
	}

	public int GetSXMorganStartDate() {
		return sxStartDate;
	}

	public int GetSXMorganEndDate() {
		return sxEndDate;
	}

	public int GetSXMorganCount() {
		return sxMorganData.Count;
	}

	public int GetSXMorganStepID() {
		if (sxMorganData == null)
			return 0;

		return sxMorganData.StepID;
	}

	/**
	 * Clears the record in place rather than nulling it, so later SetOperatePromptData calls still
	 * have somewhere to write. The file is not touched.
	 */
	public void ClearOperatePromptData() {
		if (operatePromptData == null)
			return;

		operatePromptData.clear();
	}

	/**
	 * Only stores the three dates. Nothing is cleared or written until a later save.
	 */
	public void ClearTradeDate(long lDSTradeDate, long lTSTradeDate, long lTFTradeDate) {
		dsTradeDate = lDSTradeDate;
		tsTradeDate = lTSTradeDate;
		tfTradeDate = lTFTradeDate;
	}

	public long GetDSTradeDate() {
		return dsTradeDate;
	}

	public long GetTSTradeDate() {
		return tsTradeDate;
	}

	public long GetTFTradeDate() {
		return tfTradeDate;
	}

	/**
	 * afterindexdata.sdt 文件头
	 */
	private static class AfterIndexHeader {
		/**
		 * Serialized in field order: a version byte, then the two dates, the count and the
		 * checksum as ints, with widths given by GeneralStockMath.
		 */
		public byte version;
		public int dsTradeDate;
		public int tsTradeDate;
		public int count;
		public int checksum;

		public AfterIndexHeader() {
		}

		/**
		 * Returns false without touching the fields when fewer than getHeaderSize bytes follow
		 * off. The load methods always pass a buffer of exactly that size, after checking the byte
		 * count.
		 */
		public boolean readFrom(byte[] data, int off, GeneralStockMath math) {
			if (data.length < getHeaderSize() + off)
				return false;

			math.init(data, off);

			version = math.getByte();
			dsTradeDate = math.getInt();
			tsTradeDate = math.getInt();
			count = math.getInt();
			checksum = math.getInt();

			return true;
		}

		/**
		 * Always encodes from offset 0, so data must hold at least getHeaderSize bytes.
		 */
		public void writeTo(byte[] data, GeneralStockMath math) {
			math.init(data, 0);

			math.setByte(version);
			math.setInt(dsTradeDate);
			math.setInt(tsTradeDate);
			math.setInt(count);
			math.setInt(checksum);
		}

		/**
		 * The size is built from GeneralStockMath's field sizes rather than a fixed byte count,
		 * and must list the same fields that readFrom and writeTo handle.
		 */
		public static int getHeaderSize() {
			return GeneralStockMath.getByteSize() + GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize()
					+ GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize();
		}
	}

	/**
	 * aheadindexdata.sdt 文件头
	 */
	private static class AheadIndexHeader {
		/**
		 * Same layout, checks and size rule as AfterIndexHeader.
		 */
		public byte version;
		public int dsTradeDate;
		public int tsTradeDate;
		public int count;
		public int checksum;

		public AheadIndexHeader() {
		}

		public boolean readFrom(byte[] data, int off, GeneralStockMath math) {
			if (data.length < getHeaderSize() + off)
				return false;

			math.init(data, off);

			version = math.getByte();
			dsTradeDate = math.getInt();
			tsTradeDate = math.getInt();
			count = math.getInt();
			checksum = math.getInt();

			return true;
		}

		public void writeTo(byte[] data, GeneralStockMath math) {
			math.init(data, 0);

			math.setByte(version);
			math.setInt(dsTradeDate);
			math.setInt(tsTradeDate);
			math.setInt(count);
			math.setInt(checksum);
		}

		public static int getHeaderSize() {
			return GeneralStockMath.getByteSize() + GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize()
					+ GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize();
		}
	}

	/**
	 * criticalpricedata.sdt 文件头
	 */
	private static class CriticalPriceHeader {
		/**
		 * Same layout, checks and size rule as AfterIndexHeader.
		 */
		public byte version;
		public int dsTradeDate;
		public int tsTradeDate;
		public int count;
		public int checksum;

		public CriticalPriceHeader() {
		}

		public boolean readFrom(byte[] data, int off, GeneralStockMath math) {
			if (data.length < getHeaderSize() + off)
				return false;

			math.init(data, off);

			version = math.getByte();
			dsTradeDate = math.getInt();
			tsTradeDate = math.getInt();
			count = math.getInt();
			checksum = math.getInt();

			return true;
		}

		public void writeTo(byte[] data, GeneralStockMath math) {
			math.init(data, 0);

			math.setByte(version);
			math.setInt(dsTradeDate);
			math.setInt(tsTradeDate);
			math.setInt(count);
			math.setInt(checksum);
		}

		public static int getHeaderSize() {
			return GeneralStockMath.getByteSize() + GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize()
					+ GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize();
		}
	}

	/**
	 * operatepromptdata.sdt 文件头
	 */
	private static class OperatePromptHeader {
		/**
		 * Like the other headers but with no count field; the checksum covers only the version and
		 * the two dates.
		 */
		public byte version;
		public int dsTradeDate;
		public int tsTradeDate;
		public int checksum;

		public OperatePromptHeader() {
		}

		public boolean readFrom(byte[] data, int off, GeneralStockMath math) {
			if (data.length < getHeaderSize() + off)
				return false;

			math.init(data, off);

			version = math.getByte();
			dsTradeDate = math.getInt();
			tsTradeDate = math.getInt();
			checksum = math.getInt();

			return true;
		}

		public void writeTo(byte[] data, GeneralStockMath math) {
			math.init(data, 0);

			math.setByte(version);
			math.setInt(dsTradeDate);
			math.setInt(tsTradeDate);
			math.setInt(checksum);
		}

		public static int getHeaderSize() {
			return GeneralStockMath.getByteSize() + GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize()
					+ GeneralStockMath.getIntSize();
		}
	}

	/**
	 * sxmorgantekdata.sdt 文件头
	 */
	private static class SXMorganHeader {
		/**
		 * Same layout as OperatePromptHeader, with no count field.
		 */
		public byte version;
		public int dsTradeDate;
		public int tsTradeDate;
		public int checksum;

		public SXMorganHeader() {
		}

		public boolean readFrom(byte[] data, int off, GeneralStockMath math) {
			if (data.length < getHeaderSize() + off)
				return false;

			math.init(data, off);

			version = math.getByte();
			dsTradeDate = math.getInt();
			tsTradeDate = math.getInt();
			checksum = math.getInt();

			return true;
		}

		public void writeTo(byte[] data, GeneralStockMath math) {
			math.init(data, 0);

			math.setByte(version);
			math.setInt(dsTradeDate);
			math.setInt(tsTradeDate);
			math.setInt(checksum);
		}

		public static int getHeaderSize() {
			return GeneralStockMath.getByteSize() + GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize()
					+ GeneralStockMath.getIntSize();
		}
	}

	/**
	 * Each path joins dataDir and a fixed file name with "/". DelFile, the Clear methods, the
	 * loads and the saves all resolve the same five names through these helpers.
	 */
	private String afterIndexPath() {
		return dataDir + "/" + "afterindexdata.sdt";
	}

	private String aheadIndexPath() {
		return dataDir + "/" + "aheadindexdata.sdt";
	}

	private String criticalPricePath() {
		return dataDir + "/" + "criticalpricedata.sdt";
	}

	private String operatePromptPath() {
		return dataDir + "/" + "operatepromptdata.sdt";
	}

	private String sxMorganPath() {
		return dataDir + "/" + "sxmorgantekdata.sdt";
	}
}
