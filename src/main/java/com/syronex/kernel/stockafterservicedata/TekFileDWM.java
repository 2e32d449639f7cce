/*
 * Stores compressed day, week or month price bars for many instruments in one random-access file,
 * and serves reads, appends, day summaries and gap-fill requests from it. After the header comes a
 * pointer table with one int slot per serial (two per serial in service 2 files). Each slot names
 * the index block holding that serial's entry, or -1. Fixed-size blocks follow: index blocks of
 * entries, and data blocks chained through iLastId and iNextId. Each entry holds its chain's head
 * and tail, which WriteData extends, ReadData and ReadDataAll walk, and ReadBoundsDate turns into
 * a date range. Init must run first; Flush saves the pointer table and header.
 */
package com.syronex.kernel.stockafterservicedata;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.stockafterservice.KLINE_DECODE;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_MULTIDAY;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_REQUEST_SERIAL;
import com.syronex.kernel.stockstep.CStkStep;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

public class TekFileDWM {
	/**
	 * Slots of the two-byte byBlockId array filled by CheckBlockInfo and ReadBlockLastData. Slot 0
	 * holds a record encoding, 1 to 4, or 0 when there is none. Slot 1 holds the number of bytes
	 * that encoding takes in a block.
	 */
	protected static final int BLOCK_INFO_TYPE	=	0;
	protected static final int BLOCK_INFO_NEED	=	1;
	/**
	 * Slot count of that array; it matches the length 2 used when WriteData allocates byBlockId.
	 */
	protected static final int BLOCK_INFO_SIZE	=	2;

	/**
	 * Results of GetSaveType that steer WriteData. OLDER prepends a new chain and NEWER appends at
	 * the tail block. INCLUDE means the range is already stored and nothing is written. NO_DATA
	 * starts a first chain. OTHERS makes WriteData log the value and return false.
	 */
	protected static final int	SAVE_TYPE_OLDER	= 0;
	protected static final int	SAVE_TYPE_NEWER	= 1;
	protected static final int	SAVE_TYPE_INCLUDE	= 2;
	protected static final int	SAVE_TYPE_NO_DATA	= 3;
	protected static final int	SAVE_TYPE_OTHERS	= 4;

	/**
	 * Owner that provides tekKline for history bounds and Request for sending supply requests.
	 */
	protected StockAfterServiceDataClient parent = null;
	/**
	 * Open handle on m_filePath. Methods seek before reading or writing. Some leave the pointer
	 * where a caller relies on it, such as CreateNewDayIndexBlockAndSeek and
	 * SearchDayEmptyIndexId, which leaves it at the file end.
	 */
	protected RandomAccessFile m_file = null;
	/**
	 * In-memory header. nBlockSize sets every block offset. iMaxBlockNo, iMaxIndexNo and
	 * nIndexCount are changed in memory and reach disk only through Flush or CreateFile.
	 */
	protected EXT_HEADER m_extHeader = null;
	/**
	 * Slot i holds the index block ID for one serial (and option), or -1 when it has none. The
	 * table's length also fixes where blocks begin: header size plus length * 4 bytes.
	 */
	protected int[] m_pointers = null;

	protected String m_filePath;
	protected byte m_service;
	protected byte m_period;
	/**
	 * Largest serial accepted. It must equal the header's nMaxSerialNo, or ExtendFileCheckAndLoad
	 * rebuilds the file.
	 */
	protected int m_maxSerialNo;
	/**
	 * Set to 1, 2 or 3 for period 0, 1 or 2, and selects the row of TekDataDefine.gszFilePattern
	 * written into the header and checked on load. Any other period leaves it at 0.
	 */
	protected byte m_fileType;

	/**
	 * Byte image of m_pointers, 4 bytes per slot, built for checksumming and writing. It is
	 * allocated once at the table's length and then reused.
	 */
	protected byte[] mBufIndexDayEx=null;

	/**
	 * 補足資料的最大可供應日數,不大於0表示不限制
	 */
	protected static short m_supplyLimitDays;

	/**
	 * Scratch values for encoding one bar: day numbers of the block's first record, the previous
	 * record and this bar, plus the bar's real prices. It also holds the step counts
	 * CheckBlockInfo tests: iLow0 is the low above the previous close, iOpen, iHigh and iClose are
	 * offsets above the low, and iLow is the low itself.
	 */
	protected class TempSavingData {
		public int iBlockHeaderDays;
		public int iBlockLastDays;
		public int iClose;
		public int iHigh;
		public int iLow;
		public int iLow0;
		public int iNowDays;
		public int iOpen;
		public int iRealClose;
		public int iRealHigh;
		public int iRealLastClose;
		public int iRealLow;
		public int iRealOpen;
		public long iVolume;
	}

	/**
	 * 
	 * @param parent
	 * @param strFullPathFileName
	 * @param byService
	 * @param byPeriod
	 * @param nMaxSerialNo
	 */
	public TekFileDWM(StockAfterServiceDataClient parent, String strFullPathFileName, byte byService, byte byPeriod,
			int nMaxSerialNo) {
		// Only records the settings; the file is not opened or read until Init.
		this.parent = parent;
		m_filePath = strFullPathFileName;
		m_service = byService;
		m_period = byPeriod;
		m_maxSerialNo = nMaxSerialNo;
		// Period 0, 1, 2 map to file type 1, 2, 3; any other period keeps the default 0.
		if (m_period == 0)
			m_fileType = 1;
		else if (m_period == 1)
			m_fileType = 2;
		else if (m_period == 2)
			m_fileType = 3;
	}

	/**
	 * 檔案建立與檢查
	 * 
	 * @return true, 檔案己存在 false,檔案為新建
	 */
	public boolean Init() {
		// A valid existing file is loaded and kept. ExtendFileCheckAndLoad builds a missing file
		// before checking it, so that path can also return true. When the check fails, CreateFile
		// deletes the file and rebuilds it with an all -1 pointer table.
		if (ExtendFileCheckAndLoad()) {
			return true;
		}
		CreateFile();
		return false;
	}

	/**
	 * 讀取日資料
	 * 
	 * @param pTekData ,資料內容(讀入)與索引值(寫出)
	 * @return
	 */
	public boolean ReadData(TEK_STK_DATA_READ pTekData, STOCK_NAME_INFO stockName, int nSysDate) {
		// Staging array for the bars decoded from one block, which are then copied into
		// pTekData.TekDataPtr. Up to 32 bars are staged per block.
		TEK_STK_DATA[] iData = new TEK_STK_DATA[32];
		short nSrcPos, j;
		int nReadBlockSize;
		int nDateStart;
		int lOldDays;
		long lBlockBeginPos;
		EXT_BLOCK_HEADER pBlockHeader;
		BLOCK_DAY_SHORT pDayLow;
		BLOCK_DAY_MIDDLE pDayMiddle;
		BLOCK_DAY_LONG pDayLong;
		BLOCK_DAY_EXTRA pDayExtra;
		EXT_INDEX_CONTENT pIndexContent;
		boolean bReadEnd = false;
		boolean bRetVal = true;
		boolean bLoop;
		byte StkType;

		TekWriteLog.WriteLog(false, String.format(Locale.TAIWAN, "ReadData(%d,%d)Period=%d", pTekData.byService,
				pTekData.TekDataSeq, m_period));
		// Serials start at 1; the slot index is derived from serial - 1 below.
		if (pTekData.TekDataSeq <= 0) {
			return false;
		}

		// The table is null before Init and after ClearFile.
		if (m_pointers == null) {
			return false;
		}

		int nPointID;
		// Request service 28 keeps two slots per serial: option 1 at 2*(seq-1), any other option
		// at 2*(seq-1)+1. For example, serial 3 with option 2 uses slot 5.
		if (pTekData.byService == 28) {
			if (pTekData.OptionType == 1) {
				nPointID = 2 * (pTekData.TekDataSeq - 1);
			} else {
				nPointID = 2 * (pTekData.TekDataSeq - 1) + 1;
			}
		} else {
			nPointID = pTekData.TekDataSeq - 1;
		}
		// -1 means no index entry exists, so nothing is stored for this serial.
		if (m_pointers[nPointID] == -1) {
			return false;
		}

		// Index Content
		if (m_period == 0)
			pIndexContent = new EXT_INDEX_CONTENT_DAY();
		else
			pIndexContent = new EXT_INDEX_CONTENT();

		byte StockStep;
		// Service 2 instruments use StockType as the price-step code and others use StockStep. The
		// code is passed to every CStkStep conversion in the decoder.
		if (stockName.ServiceID == 2) {
			StockStep = stockName.StockName.StockType;
		} else {
			StockStep = stockName.StockName.StockStep;
		}
		// Current Block Start
		lBlockBeginPos = m_extHeader.GetSize() + m_pointers.length * 4;

		// GetIndexContent fills pIndexContent and returns the entry's file offset, or 0 on
		// failure. It can also create an entry when the slot it computes is -1.
		if (pTekData.byService == 28) {
			if (0L == GetIndexContent(stockName, pTekData.OptionType, pIndexContent)) {
				return false;
			}
		} else {
			if (0L == GetIndexContent(stockName, pIndexContent)) {
				return false;
			}
		}

		// 若都是-1代表 file替換或是該股沒任何K值
		if ((pIndexContent.iBlockStart == -1) && (pIndexContent.iBlockEnd == -1)) {
			return false;
		}

		// With a supply limit, a count request for more bars than the limit becomes an open
		// date-from request. It starts limit days before today and has TekDateEnd -1, so no more
		// than the allowed span is read.
		if (m_supplyLimitDays > 0) {
			if (pTekData.TekDataNum > m_supplyLimitDays) {
				pTekData.TekDateStart = DateConvert.DaysToDate(nSysDate - m_supplyLimitDays);
				pTekData.TekDateEnd = -1;
			}
		}

		// DateBounds receives the wanted start and end as day numbers. A start of 0 means no lower
		// bound and an end of -1 means no upper bound.
		int[] DateBounds = new int[2];
		// 讀取檔案所需的資料區間,起始值與結束值
		CheckReadStartAndEndDays(pTekData, DateBounds, nSysDate);

		// Compare as DayFormat
		int[] BlockBounds = new int[2];
		// When the stored range cannot be read, the method returns true with no bars copied and
		// TekDataPos unchanged.
		if (!ReadBoundsDate(stockName, pTekData.OptionType, BlockBounds)) {
			return true;
		}
		// Header dates are yyyymmdd. They become day numbers so SearchReadFirstBlock can compare
		// them with DateBounds.
		BlockBounds[0] = DateConvert.DateToDays(BlockBounds[0]);
		BlockBounds[1] = DateConvert.DateToDays(BlockBounds[1]);

		// 找尋要讀取的首個Block
		int nPriorBlockId = SearchReadFirstBlock(pTekData.TekDataSeq, DateBounds, BlockBounds, pIndexContent);

		// Set Pos
		byte[] ReadBuffer = new byte[m_extHeader.nBlockSize];
		try {
			// Block offset = ID * nBlockSize + end of the pointer table. A read failure is only
			// logged. If nothing was read the buffer stays zero, the first type byte is 0, and no
			// bar is decoded from it.
			m_file.seek(nPriorBlockId * m_extHeader.nBlockSize + lBlockBeginPos);

			// Read Block
			m_file.read(ReadBuffer);
		} catch (IOException e1) {
			TekWriteLog.WriteLog("ReadData file read error:" + e1.toString());
		}

		// 設定K線資料相關變數
		for (int i = 0; i < 32; i++) {
			// Each slot gets its own object because decoded bars are cloned out of these slots
			// later.
			iData[i] = new TEK_STK_DATA();
		}

		// Block Header
		pBlockHeader = new EXT_BLOCK_HEADER();
		pBlockHeader.SetBytes(ReadBuffer, 0);

		// 判斷第一筆資料位置
		nReadBlockSize = EXT_BLOCK_HEADER.GetSize();
		// TekDataPos counts the bars already in TekDataPtr; new bars are stored after them.
		nSrcPos = pTekData.TekDataPos;

		pDayLow = new BLOCK_DAY_SHORT();
		pDayMiddle = new BLOCK_DAY_MIDDLE();
		pDayLong = new BLOCK_DAY_LONG();
		pDayExtra = new BLOCK_DAY_EXTRA();
		byte serviceId = stockName.ServiceID;
		int LastPeriodID = 0;

		// Each pass decodes one block, copies the wanted bars, then follows the chain. Count and
		// ranged reads stop once TekDataNum bars are filled. Open date-from reads (start set, end
		// -1) stop through bReadEnd or at the chain end.
		while (true) {
			if ((nSrcPos >= pTekData.TekDataNum) && ((pTekData.TekDateStart == 0) || (pTekData.TekDateEnd != -1))) {
				break;
			}
			int lLastClose = 0;
			int iLastDate = 0;
			j = 0;
			lOldDays = 0;
			bLoop = true;
			// Records are packed directly after the header. A type byte of 0, or less room left
			// than the smallest record, ends the block.
			while (bLoop && ((nReadBlockSize + BLOCK_DAY_SHORT.GetSize()) <= m_extHeader.nBlockSize)) {
				StkType = ReadBuffer[nReadBlockSize];
				if (StkType == 0) {
					break;
				}
				// Type 1 stores the day as a gap after the previous record and the low as a step
				// offset from the previous close. The block's first record takes the header's
				// oldest date instead. For example, previous day number D with byStkDayDif 2 gives
				// day D+3.
				if (StkType == 1) {
					pDayLow.SetBytes(ReadBuffer, nReadBlockSize);

					if (nReadBlockSize == EXT_BLOCK_HEADER.GetSize()) {
						nDateStart = (pBlockHeader.byOldYear + 1989) * 10000 + pBlockHeader.byOldMonth * 100
								+ pBlockHeader.byOldDay;
					} else {
						nDateStart = DateConvert.DaysToDate(lOldDays + pDayLow.byStkDayDif + 1);
					}

					// The year is kept as an offset from 1989: 20240315 gives year byte 35, month
					// 3, day 15.
					iData[j].StkYear = (byte) (nDateStart / 10000 - 1989);
					iData[j].StkMonth = (byte) ((nDateStart % 10000) / 100);
					iData[j].StkDay = (byte) (nDateStart % 100);
					iData[j].StkHour = 0;
					iData[j].StkMin = 0;

					// Open, high and close are step offsets above the low decoded just before.
					iData[j].StkLow = CStkStep.StkDifStepToPrice(lLastClose, pDayLow.byStkLow, StockStep, serviceId);
					iData[j].StkOpen = CStkStep.StkDifStepToPrice(iData[j].StkLow, pDayLow.byStkOpen, StockStep, serviceId);
					iData[j].StkHigh = CStkStep.StkDifStepToPrice(iData[j].StkLow, pDayLow.byStkHigh, StockStep, serviceId);
					iData[j].StkClose = CStkStep.StkDifStepToPrice(iData[j].StkLow, pDayLow.byStkClose, StockStep, serviceId);
					iData[j].StkVol = pDayLow.nStkVol;
					nReadBlockSize += BLOCK_DAY_SHORT.GetSize();
				} else if (StkType == 2) {
					// 中檔壓縮
					pDayMiddle.SetBytes(ReadBuffer, nReadBlockSize);
					// Type 2 dates are a day offset from the block header's oldest date, and its
					// low is an absolute step count. It therefore does not depend on the previous
					// record's close.
					nDateStart = DateConvert.DateToDays((pBlockHeader.byOldYear + 1989) * 10000
							+ pBlockHeader.byOldMonth * 100 + pBlockHeader.byOldDay);
					nDateStart = DateConvert.DaysToDate(pDayMiddle.byStkDayDif + nDateStart);
					iData[j].StkYear = (byte) (nDateStart / 10000 - 1989);
					iData[j].StkMonth = (byte) ((nDateStart % 10000) / 100);
					iData[j].StkDay = (byte) (nDateStart % 100);
					iData[j].StkHour = 0;
					iData[j].StkMin = 0;

					iData[j].StkLow = CStkStep.StkStepToPrice(pDayMiddle.nStkLow, StockStep, serviceId);
					iData[j].StkOpen = CStkStep.StkDifStepRefpToPrice(pDayMiddle.nStkLow, pDayMiddle.byStkOpen, StockStep, serviceId);
					iData[j].StkHigh = CStkStep.StkDifStepRefpToPrice(pDayMiddle.nStkLow, pDayMiddle.byStkHigh, StockStep, serviceId);
					iData[j].StkClose = CStkStep.StkDifStepRefpToPrice(pDayMiddle.nStkLow, pDayMiddle.byStkClose, StockStep, serviceId);
					iData[j].StkVol = pDayMiddle.iStkVol;
					nReadBlockSize += BLOCK_DAY_MIDDLE.GetSize();
				} else if (StkType == 3) {
					// Types 3 and 4 carry a full date. Type 3 keeps an absolute low with wider
					// offsets for the other prices, and type 4 stores all four prices as absolute
					// step counts.
					pDayLong.SetBytes(ReadBuffer, nReadBlockSize);

					iData[j].StkYear = pDayLong.byStkYear;
					iData[j].StkMonth = pDayLong.byStkMonth;
					iData[j].StkDay = pDayLong.byStkDay;
					iData[j].StkHour = 0;
					iData[j].StkMin = 0;

					iData[j].StkLow = CStkStep.StkStepToPrice(pDayLong.StkLow, StockStep, serviceId);
					iData[j].StkOpen = CStkStep.StkDifStepRefpToPrice(pDayLong.StkLow, pDayLong.StkOpen, StockStep, serviceId);
					iData[j].StkClose = CStkStep.StkDifStepRefpToPrice(pDayLong.StkLow, pDayLong.StkClose, StockStep, serviceId);
					iData[j].StkHigh = CStkStep.StkDifStepRefpToPrice(pDayLong.StkLow, pDayLong.StkHigh, StockStep, serviceId);
					iData[j].StkVol = pDayLong.iStkVol;
					nReadBlockSize += BLOCK_DAY_LONG.GetSize();
				} else if (StkType == 4) {
					pDayExtra.SetBytes(ReadBuffer, nReadBlockSize);

					iData[j].StkYear = pDayExtra.byStkYear;
					iData[j].StkMonth = pDayExtra.byStkMonth;
					iData[j].StkDay = pDayExtra.byStkDay;
					iData[j].StkHour = 0;
					iData[j].StkMin = 0;

					iData[j].StkLow = CStkStep.StkStepToPrice(pDayExtra.iStkLow, StockStep, serviceId);
					iData[j].StkOpen = CStkStep.StkStepToPrice(pDayExtra.iStkOpen, StockStep, serviceId);
					iData[j].StkClose = CStkStep.StkStepToPrice(pDayExtra.iStkClose, StockStep, serviceId);
					iData[j].StkHigh = CStkStep.StkStepToPrice(pDayExtra.iStkHigh, StockStep, serviceId);
					iData[j].StkVol = pDayExtra.iStkVol;
					nReadBlockSize += BLOCK_DAY_EXTRA.GetSize();
				} else {
					// Setting the position to the block size ends decoding of this block after the
					// current pass finishes.
					TekWriteLog.WriteLog("ReadData: Last Date=" + iLastDate + ", BlockType=" + (int) StkType
							+ ", ReadSize=" + nReadBlockSize + "Error!");
					nReadBlockSize = m_extHeader.nBlockSize;
				}
				// For service 16, instruments with StockAttrib 2 have their volume divided by 100,
				// except serials 5 and 26.
				if (pTekData.byService == 16) {
					if ((stockName.StockName.StockAttrib == 2) && (pTekData.TekDataSeq != 5) && (pTekData.TekDataSeq != 26)) {
						iData[j].StkVol /= 100L;
					}
				}

				// 週/月資料同一期間只保留最後一筆
				if (pTekData.TekPeriod == 1) {
					// The week key is day number / 7. When a bar shares its key with the previous
					// one, it overwrites slot j-1 and j steps back, so only the latest bar of each
					// week stays.
					int TempPeroidID = DateConvert.DateToDays(TekKline.mGET_DATE(iData[j])) / 7;
					if ((LastPeriodID == TempPeroidID) && (j > 0)) {
						try {
							iData[j - 1] = (TEK_STK_DATA) iData[j].clone();
						} catch (CloneNotSupportedException cnse) {
							TekWriteLog.WriteLog("ReadData: clone exception! " + cnse.toString());
						}
						j--;
					}
					LastPeriodID = TempPeroidID;
				} else if (pTekData.TekPeriod == 2) {
					// The month key is yyyymm: 20240315 / 100 = 202403.
					int TempPeroidID = TekKline.mGET_DATE(iData[j]) / 100;
					if ((LastPeriodID == TempPeroidID) && (j > 0)) {
						try {
							iData[j - 1] = (TEK_STK_DATA) iData[j].clone();
						} catch (CloneNotSupportedException cnse) {
							TekWriteLog.WriteLog("ReadData: clone exception! " + cnse.toString());
						}
						j--;
					}
					LastPeriodID = TempPeroidID;
				}
				// The decoded close, date and day number are the reference for the next type 1
				// record in this block.
				lLastClose = iData[j].StkClose;
				iLastDate = TekKline.mGET_DATE(iData[j]);
				lOldDays = DateConvert.DateToDays(iLastDate);

				j++;
				// A bar past the wanted end is dropped: the next slot's date is cleared, j steps
				// back so the bar is not counted, and decoding of this block stops. This is
				// skipped when its day number equals nSysDate. A bar exactly on the wanted end is
				// kept and also stops decoding.
				if ((lOldDays > DateBounds[1]) && (DateBounds[1] > 0)) {
					if (lOldDays != nSysDate) {
						iData[j].StkYear = 0;
						iData[j].StkMonth = 0;
						iData[j].StkDay = 0;
						j--;
						bLoop = false;
					}
				} else if (lOldDays == DateBounds[1]) {
					bLoop = false;
				}
			}

			// Date-from mode copies in ascending order, keeping bars dated on or after
			// TekDateStart. bReadEnd records that TekDataPtr is full so the outer loop stops.
			if ((pTekData.TekDateStart != 0) && (pTekData.TekDateEnd == -1)) {
				for (int i = 0; i < j; i++) {
					if (pTekData.TekDateStart <= TekKline.mGET_DATE(iData[i])) {
						if (nSrcPos >= pTekData.TekDataNum) {
							bReadEnd = true;
							break;
						}

						try {
							pTekData.TekDataPtr[nSrcPos] = (TEK_STK_DATA) iData[i].clone();
						} catch (CloneNotSupportedException cnse) {
							TekWriteLog.WriteLog("ReadData: clone exception! " + cnse.toString());
						}
						nSrcPos++;
					}
				}
				TekKline.CompTekDate Comp = new TekKline.CompTekDate(false, false);
				Arrays.sort(pTekData.TekDataPtr, Comp);
			} else {
				// Other modes copy the staged bars newest first, stopping at TekDataNum or at the
				// first bar dated before TekDateStart.
				j--;
				while ((j >= 0) && (nSrcPos < pTekData.TekDataNum)
						&& ((pTekData.TekDateStart == 0) || (pTekData.TekDateStart <= TekKline.mGET_DATE(iData[j])))) {
					try {
						pTekData.TekDataPtr[nSrcPos] = (TEK_STK_DATA) iData[j].clone();
					} catch (CloneNotSupportedException cnse) {
						TekWriteLog.WriteLog("ReadData: clone exception! " + cnse.toString());
					}
					nSrcPos++;
					j--;
				}
			}

			// 依讀取方向往下一個或前一個Block讀取
			boolean bForward = (pTekData.TekDateStart != 0) && (pTekData.TekDateEnd == -1);
			// bForward is true in date-from mode, which follows iNextId toward newer blocks; the
			// other modes follow iLastId toward older ones. The walk stops when the count is
			// filled, bReadEnd is set, or the link is -1.
			if ((nSrcPos < pTekData.TekDataNum) && !bReadEnd
					&& (bForward ? pBlockHeader.iNextId != -1 : pBlockHeader.iLastId != -1)) {
				nPriorBlockId = bForward ? pBlockHeader.iNextId : pBlockHeader.iLastId;
				try {
					m_file.seek(lBlockBeginPos + nPriorBlockId * m_extHeader.nBlockSize);
					m_file.read(ReadBuffer);
				} catch (IOException e) {
					TekWriteLog.WriteLog("ReadData file read error:" + e.toString());
				}
				pBlockHeader.SetBytes(ReadBuffer, 0);

				// The next block must belong to the same serial and its header bytes must sum to 0
				// (see GetChecksum). Either failure ends the walk with false, but bars already
				// copied stay in TekDataPtr.
				if (pBlockHeader.nSerialNo != pTekData.TekDataSeq) {
					TekWriteLog.WriteLog("ReadData error:BlkSeq(" + pBlockHeader.nSerialNo
							+ ")!="
							+ pTekData.TekDataSeq);
					bRetVal = false;
				}
				if (GetChecksum(ReadBuffer, EXT_BLOCK_HEADER.GetSize(), (byte) 0) != 0) {
					TekWriteLog.WriteLog("ReadData block checksum error!");
					bRetVal = false;
				}
				if (!bRetVal) {
					break;
				}

				// 判斷第一筆資料位置
				nReadBlockSize = EXT_BLOCK_HEADER.GetSize();
				continue;
			}
			break;
		}

		// 排序資料由小而大
		TekKline.CompTekDate Comp = new TekKline.CompTekDate(false, false);
		Arrays.sort(pTekData.TekDataPtr, Comp);

		// TekDataPos reports the total number of bars now held in TekDataPtr.
		pTekData.TekDataPos = nSrcPos;

		Arrays.fill(iData, null);
		return bRetVal;

	}

	/**
	 * 讀取日資料之昨日盤資料
	 * 
	 * @param stockName 代碼之資訊
	 * @param pTekDayIndex 回傳盤後資料
	 * @return true，找到該筆資料,否則為false
	 */
	public boolean ReadYData(STOCK_NAME_INFO stockName, EXT_INDEX_CONTENT_DAY pTekDayIndex) {

		// Option 1 selects the first of the two slots that service 2 instruments use.
		return ReadYData(stockName, (byte) 1, pTekDayIndex);
	}

	/**
	 * Looks up the serial's index entry and, when found, fills pTekDayIndex with the day summary
	 * stored there by WriteYData.
	 */
	public boolean ReadYData(STOCK_NAME_INFO stockName, byte Option, EXT_INDEX_CONTENT_DAY pTekDayIndex) {
		KernelLog.i("TEKKLINE", "ReadYData, seq=" + stockName.StockSeq);
		// Serials are accepted from 1 to m_maxSerialNo inclusive here.
		if ((stockName.StockSeq <= 0) || (stockName.StockSeq > m_maxSerialNo)) {
			return false;
		}
		int iIndexID;
		if (m_pointers == null) {
			return false;
		}

		// The slot choice keys on the instrument's ServiceID 2, the same rule GetIndexContent
		// uses.
		if (stockName.ServiceID == 2) {
			if (Option == 1) {
				iIndexID = 2 * (stockName.StockSeq - 1);
			} else {
				iIndexID = 2 * (stockName.StockSeq - 1) + 1;
			}
		} else {
			iIndexID = stockName.StockSeq - 1;
		}
		KernelLog.i("TEKKLINE", "ReadYData, pointerID=" + iIndexID + ", m_pointers[pointerID]=" + m_pointers[iIndexID]);
		if (m_pointers[iIndexID] == -1) {
			return false;
		}
		KernelLog.i("TEKKLINE", "ReadYData End");
		// A nonzero offset means the entry was found and pTekDayIndex now holds its reference,
		// OHLC, volume and dates.
		return (GetIndexContent(stockName, Option, pTekDayIndex) != 0L);
	}

	/**
	 * 寫日資料
	 * 
	 * @param pTekData 存放日資料與Serial與Mode
	 * @param stockName 代碼之資訊
	 * @return true 已寫入新資料
	 */
	public boolean WriteData(KLINE_DECODE pTekData, STOCK_NAME_INFO stockName) {
		// Appends or prepends bars for one serial. It finds the index entry, picks a save type,
		// encodes each new bar into block buffers, writes each full block to disk, then writes the
		// last block and the updated head or tail pointer.
		EXT_INDEX_CONTENT pIndexContent;
		EXT_BLOCK_HEADER pBlockHeader;
		byte[] pBlockBuffer;
		TempSavingData SData;
		long lIndexContentPos, lBlockEndPos;
		int iStartDate, iLastId;
		int lLastClose;
		short iStart;
		int nNewSequence;
		boolean RetVal = false, bNewBlock;
		int BoundaryResult;
		boolean bBlockFirstSave = true;
		// Serials must lie in 1..m_maxSerialNo-1, and at most 255 bars are accepted per call.
		if (pTekData == null)
			return false;

		if ((pTekData.lInternalID >= m_maxSerialNo) || (pTekData.lInternalID <= 0))
			return false;

		if (pTekData.lKLineCount > 255) {
			return false;
		}

		// Index content
		if (m_period == 0)
			pIndexContent = new EXT_INDEX_CONTENT_DAY();
		else
			pIndexContent = new EXT_INDEX_CONTENT();
		// options is 0-based in the decoded packet while index entries use 1-based option types,
		// hence +1. An entry is created when this serial had none.
		lIndexContentPos = GetIndexContent(stockName, (byte) (pTekData.options + 1), pIndexContent);

		if (lIndexContentPos == 0)
			return false;

		// 起訖Block皆為-1表示尚無資料
		bNewBlock = ((pIndexContent.iBlockStart == -1) && (pIndexContent.iBlockEnd == -1));

		pBlockBuffer = new byte[m_extHeader.nBlockSize];
		// The first and last bars of arrayKLine give the incoming date range that GetSaveType
		// compares with the stored range.
		BoundaryResult = GetSaveType(stockName, (byte) (pTekData.options + 1), pTekData.arrayKLine.get(0).lDate,
				pTekData.arrayKLine.get((int) (pTekData.lKLineCount - 1)).lDate);
		KernelLog.i("TEKKLINE", "saveType=" + BoundaryResult);
		switch (BoundaryResult) {
		// OLDER builds a fresh chain that is later linked in front of the current head block.
		case SAVE_TYPE_OLDER:
			bNewBlock = true;
			lBlockEndPos = 0;
			pBlockHeader = null;
			break;
		// NEWER reloads the tail block so bars are added after its last record. lBlockEndPos is
		// the tail's offset, so that block is rewritten in place.
		case SAVE_TYPE_NEWER:
			// Read Block
			if (pIndexContent.iBlockEnd != -1) {
				lBlockEndPos = ReadBlock(pIndexContent.iBlockEnd, pBlockBuffer, m_extHeader.nBlockSize);
				if (-1 == lBlockEndPos) {
					return false;
				}
			} else {
				lBlockEndPos = 0;
			}

			if (!bNewBlock) {
				pBlockHeader = new EXT_BLOCK_HEADER();
				pBlockHeader.SetBytes(pBlockBuffer, 0);
			} else {
				pBlockHeader = null;
			}
			break;
		case SAVE_TYPE_NO_DATA: // 有檔案但無交易日
			bNewBlock = true;
			lBlockEndPos = 0;
			pBlockHeader = null;
			break;
		// The incoming range lies inside the stored range, so nothing is written.
		case SAVE_TYPE_INCLUDE:
			return false;
		default:
			TekWriteLog.WriteLog(String.format("WriteData(%d,%d) error! saveType=%d", pTekData.byService, pTekData.lInternalID, BoundaryResult));
			return false;
		}

		// A new block's oldest and newest header dates both start at the first incoming bar;
		// WriteBlock later replaces the newest date. The block goes at the current end of the
		// file.
		if (bNewBlock) {
			pBlockHeader = new EXT_BLOCK_HEADER();

			// Block Header
			pBlockHeader.byBlockType = 1;
			pBlockHeader.iLastId = -1;
			// When prepending, the new block's forward link points at the old head.
			if (BoundaryResult == SAVE_TYPE_OLDER) {
				pBlockHeader.iNextId = pIndexContent.iBlockStart;
			} else {
				pBlockHeader.iNextId = -1;
			}
			pBlockHeader.byPeriod = (byte) pTekData.lKLineType;
			pBlockHeader.nSerialNo = (short) pTekData.lInternalID;

			KernelLog.i("TEKKLINE", "SerialNo=" + pBlockHeader.nSerialNo + ", tekdata.lInternalID=" + pTekData.lInternalID);
			pBlockHeader.optionType = (byte) (pTekData.options + 1);

			pBlockHeader.byChecksum = 0;
			// 起始時
			pBlockHeader.byOldYear = (byte) (pTekData.arrayKLine.get(0).lDate / 10000 - 1989);
			pBlockHeader.byOldMonth = (byte) ((pTekData.arrayKLine.get(0).lDate % 10000) / 100);
			pBlockHeader.byOldDay = (byte) (pTekData.arrayKLine.get(0).lDate % 100);
			// 結束時
			pBlockHeader.byLastYear = (byte) (pTekData.arrayKLine.get(0).lDate / 10000 - 1989);
			pBlockHeader.byLastMonth = (byte) ((pTekData.arrayKLine.get(0).lDate % 10000) / 100);
			pBlockHeader.byLastDay = (byte) (pTekData.arrayKLine.get(0).lDate % 100);

			// Get Current File Last Position
			System.arraycopy(pBlockHeader.GetBytes(), 0, pBlockBuffer, 0, EXT_BLOCK_HEADER.GetSize());
			try {
				lBlockEndPos = m_file.length();
			} catch (IOException e) {
				TekWriteLog.WriteLog("WriteData file length error:" + e.toString());
			}
		}

		// iStartDate is the block's oldest date as yyyymmdd; type 2 records store day offsets from
		// it.
		iStartDate = (pBlockHeader.byOldYear + 1989) * 10000 + (pBlockHeader.byOldMonth * 100) + pBlockHeader.byOldDay;
		byte[] byBlockId = new byte[2];
		TEK_STK_DATA iRefData = new TEK_STK_DATA();
		int iLastDate;
		// Finds where records end. iStart is where the next record goes, iRefData holds the last
		// record in step units, and byBlockId[0] holds its type. In an empty block iStart equals
		// the header size.
		iStart = (short) ReadBlockLastData(pBlockBuffer, m_extHeader.nBlockSize, 0, iRefData, byBlockId);
		if (iStart > EXT_BLOCK_HEADER.GetSize()) {
			iLastDate = TekKline.mGET_DATE(iRefData);
		} else {
			iLastDate = 0;
		}
		lLastClose = iRefData.StkClose;
		SData = new TempSavingData();
		// Keeps the old head ID as the forward link for every further block of a prepended chain.
		iLastId = pBlockHeader.iNextId;

		// 依結果來作處理主迴圈
		int[] dateBounds = new int[2]; // 開始至結束之合理指標
		boolean resultBounds;
		int blockIndex = -1;
		// Bars inside the stored range are skipped below, so only the part before or after it is
		// written.
		resultBounds = ReadBoundsDate(stockName, (byte) (pTekData.options + 1), dateBounds);
		for (int j = 0; j < pTekData.lKLineCount; j++) { // 依所給的筆數
			int lNowDate = pTekData.arrayKLine.get(j).lDate;

			// Bars not newer than the last stored or last written bar are dropped, so bars must
			// arrive in ascending date order to be kept.
			if (lNowDate <= iLastDate) {
				continue;
			}

			// 依合理指標來寫檔
			if (resultBounds) {
				if ((dateBounds[0] <= lNowDate) && (lNowDate <= dateBounds[1])) {
					continue;
				}
			}

			// A bar whose open, high, low and close are all zero carries no prices and is skipped.
			if ((pTekData.arrayKLine.get(j).lOpen == 0) && (pTekData.arrayKLine.get(j).lHigh == 0)
					&& (pTekData.arrayKLine.get(j).lLow == 0) && (pTekData.arrayKLine.get(j).lClose == 0)) {
				continue;
			}

			int iPrevDate;
			// 檢查資料相連性
			if ((iStart > EXT_BLOCK_HEADER.GetSize()) && (iLastDate != 0)) {
				int iSaveID;
				// Same keys as in ReadData: day number / 7 for weeks and yyyymm for months. Day
				// files use key 0, and bSamePeriod is always false for them.
				if (m_period == 1)
					iSaveID = DateConvert.DateToDays(iLastDate) / 7;
				else if (m_period == 2)
					iSaveID = iLastDate / 100;
				else
					iSaveID = 0;

				boolean bSamePeriod;
				if (m_period == 1) {
					bSamePeriod = iSaveID == DateConvert.DateToDays(pTekData.arrayKLine.get(j).lDate) / 7;
				} else {
					bSamePeriod = (m_period == 2) && (iSaveID == pTekData.arrayKLine.get(j).lDate / 100);
				}

				if (bSamePeriod) { // 同一週/月則覆寫最後一筆
					// The bar replaces the last stored record: iRefData takes its values, and
					// iStart moves back by that record's size so the new record is written over
					// it.
					iRefData.StkYear = (byte) (pTekData.arrayKLine.get(j).lDate / 10000 - 1989);
					iRefData.StkMonth = (byte) ((pTekData.arrayKLine.get(j).lDate % 10000) / 100);
					iRefData.StkDay = (byte) (pTekData.arrayKLine.get(j).lDate % 100);
					iRefData.StkHour = 0;
					iRefData.StkMin = 0;

					iRefData.StkOpen = (int) pTekData.arrayKLine.get(j).lOpen;
					iRefData.StkHigh = (int) pTekData.arrayKLine.get(j).lHigh;
					iRefData.StkLow = (int) pTekData.arrayKLine.get(j).lLow;
					iRefData.StkClose = (int) pTekData.arrayKLine.get(j).lClose;
					iRefData.StkVol = (int) pTekData.arrayKLine.get(j).lVolume;

					if (iStart > EXT_BLOCK_HEADER.GetSize()) {
						if (byBlockId[BLOCK_INFO_TYPE] == 1) {
							iStart -= BLOCK_DAY_SHORT.GetSize();
						} else if (byBlockId[BLOCK_INFO_TYPE] == 2) {
							iStart -= BLOCK_DAY_MIDDLE.GetSize();
						} else if (byBlockId[BLOCK_INFO_TYPE] == 3) {
							iStart -= BLOCK_DAY_LONG.GetSize();
						} else if (byBlockId[BLOCK_INFO_TYPE] == 4) {
							iStart -= BLOCK_DAY_EXTRA.GetSize();
						}
					}
					TEK_STK_DATA iPrevData = new TEK_STK_DATA();
					// Decodes up to the rolled-back position to find the record before it. If none
					// is left, the block now starts with this bar, so the header's oldest date and
					// iStartDate move to it. Otherwise that record supplies the previous date and
					// close.
					if (EXT_BLOCK_HEADER.GetSize() == ReadBlockLastData(pBlockBuffer, m_extHeader.nBlockSize, iStart, iPrevData, byBlockId)) {
						pBlockHeader.byOldYear = (byte) (pTekData.arrayKLine.get(j).lDate / 10000 - 1989);
						pBlockHeader.byOldMonth = (byte) ((pTekData.arrayKLine.get(j).lDate % 10000) / 100);
						pBlockHeader.byOldDay = (byte) (pTekData.arrayKLine.get(j).lDate % 100);
						System.arraycopy(pBlockHeader.GetBytes(), 0, pBlockBuffer, 0, EXT_BLOCK_HEADER.GetSize());
						iPrevDate = pTekData.arrayKLine.get(j).lDate;
						iStartDate = iPrevDate;
					} else {
						iPrevDate = TekKline.mGET_DATE(iPrevData);
						lLastClose = iPrevData.StkClose;
					}
				} else {
					// A new period: the stored last record becomes the reference for the previous
					// date and close, and iRefData is loaded with the new bar.
					iPrevDate = (iRefData.StkYear + 1989) * 10000 + iRefData.StkMonth * 100 + iRefData.StkDay;
					lLastClose = iRefData.StkClose;

					iRefData.StkYear = (byte) (pTekData.arrayKLine.get(j).lDate / 10000 - 1989);
					iRefData.StkMonth = (byte) ((pTekData.arrayKLine.get(j).lDate % 10000) / 100);
					iRefData.StkDay = (byte) (pTekData.arrayKLine.get(j).lDate % 100);
					iRefData.StkHour = 0;
					iRefData.StkMin = 0;

					iRefData.StkOpen = (int) pTekData.arrayKLine.get(j).lOpen;
					iRefData.StkHigh = (int) pTekData.arrayKLine.get(j).lHigh;
					iRefData.StkLow = (int) pTekData.arrayKLine.get(j).lLow;
					iRefData.StkClose = (int) pTekData.arrayKLine.get(j).lClose;
					iRefData.StkVol = (int) pTekData.arrayKLine.get(j).lVolume;
				}
			} else {
				// With no record in this block, the bar serves as its own previous date, so its
				// day gap is zero.
				if (iStart == EXT_BLOCK_HEADER.GetSize()) {
					iPrevDate = pTekData.arrayKLine.get(j).lDate;
				} else {
					iPrevDate = iRefData.StkYear + 1989;
					iPrevDate = iPrevDate * 10000 + iRefData.StkMonth * 100 + iRefData.StkDay;
				}
				lLastClose = iRefData.StkClose;

				iRefData.StkYear = (byte) (pTekData.arrayKLine.get(j).lDate / 10000 - 1989);
				iRefData.StkMonth = (byte) ((pTekData.arrayKLine.get(j).lDate % 10000) / 100);
				iRefData.StkDay = (byte) (pTekData.arrayKLine.get(j).lDate % 100);
				iRefData.StkHour = 0;
				iRefData.StkMin = 0;

				iRefData.StkOpen = (int) pTekData.arrayKLine.get(j).lOpen;
				iRefData.StkHigh = (int) pTekData.arrayKLine.get(j).lHigh;
				iRefData.StkLow = (int) pTekData.arrayKLine.get(j).lLow;
				iRefData.StkClose = (int) pTekData.arrayKLine.get(j).lClose;
				iRefData.StkVol = (int) pTekData.arrayKLine.get(j).lVolume;
			}

			// 開始壓縮日資料
			SData.iBlockHeaderDays = DateConvert.DateToDays(iStartDate);
			SData.iBlockLastDays = DateConvert.DateToDays(iPrevDate);
			SData.iNowDays = DateConvert.DateToDays(TekKline.mGET_DATE(iRefData));
			ConvertTmpData(SData, iRefData, lLastClose, stockName);
			CheckBlockInfo(SData, byBlockId);
			// If the chosen record does not fit after iStart, the current block is closed and a
			// new one is started.
			if ((iStart + byBlockId[BLOCK_INFO_NEED]) > m_extHeader.nBlockSize) {
				// 目前Block已滿,寫出後另開新Block
				if ((iStart + 1) <= m_extHeader.nBlockSize) {
					// A 0 type byte after the last record marks the end when there is room for it;
					// otherwise the block size itself ends decoding.
					pBlockBuffer[iStart] = 0;
				}
				// WriteBlock stamps the newest date, writes the buffer at lBlockEndPos and returns
				// its ID. The flag is false only when prepending, and it decides which neighbour
				// links WriteBlock patches.
				nNewSequence = WriteBlock(pBlockHeader, iPrevDate, lBlockEndPos, pBlockBuffer, m_extHeader.nBlockSize, (BoundaryResult != SAVE_TYPE_OLDER), bBlockFirstSave);
				// The first block written becomes the chain head when the serial had none, or when
				// prepending.
				if (bBlockFirstSave && ((pIndexContent.iBlockStart == -1) || (BoundaryResult == SAVE_TYPE_OLDER))) {
					pIndexContent.iBlockStart = nNewSequence; // 新block存放日資料
					bBlockFirstSave = false;
				}
				if (blockIndex == -1)
					blockIndex = nNewSequence;

				// Each closed block raises the header's highest block ID by one; this reaches disk
				// only at Flush.
				m_extHeader.iMaxBlockNo++;
				// After WriteBlock the buffer can hold a neighbour block loaded by WriteLastBlock.
				// The header fields below are all reset for the new block, and records are written
				// from the header size onward.
				pBlockHeader.SetBytes(pBlockBuffer, 0);
				// BLOCK Header
				pBlockHeader.byBlockType = 1;

				// The new block links back to the block just written. When appending it ends the
				// chain; when prepending it points forward to the old head.
				if (BoundaryResult != SAVE_TYPE_OLDER) {
					pBlockHeader.iLastId = nNewSequence;
					pBlockHeader.iNextId = -1;
				} else {
					pBlockHeader.iLastId = nNewSequence;
					pBlockHeader.iNextId = iLastId;
				}
				KernelLog.i("TEKKLINE", String.format("TekFileDWM: WriteDATA: next=%d, last=%d)",
						pBlockHeader.iNextId, pBlockHeader.iLastId));
				pBlockHeader.byPeriod = 0;
				pBlockHeader.nSerialNo = (short) pTekData.lInternalID;
				pBlockHeader.optionType = (byte) (pTekData.options + 1);

				// The pending bar becomes the first record of the new block and sets its oldest
				// date.
				pBlockHeader.byOldYear = iRefData.StkYear;
				pBlockHeader.byOldMonth = iRefData.StkMonth;
				pBlockHeader.byOldDay = iRefData.StkDay;
				iStartDate = TekKline.mGET_DATE(iRefData);
				SData.iBlockHeaderDays = DateConvert.DateToDays(iStartDate);
				SData.iBlockLastDays = DateConvert.DateToDays(iStartDate);
				// The next block is placed at the end of the file.
				try {
					lBlockEndPos = m_file.length();
					m_file.seek(lBlockEndPos);
				} catch (IOException e) {
					TekWriteLog.WriteLog("WriteData file seek error:" + e.toString());
				}

				iStart = (short) EXT_BLOCK_HEADER.GetSize();
				// A type 1 record needs an earlier record in the same block, so it cannot open a
				// block. The encoding is chosen again with block-start and previous day equal,
				// which excludes type 1.
				if (byBlockId[BLOCK_INFO_TYPE] == 1) {
					CheckBlockInfo(SData, byBlockId);
				}
				// Resets the running close for the new block.
				lLastClose = 0;
			}

			// 存入資料於BLOCK
			iStart = (short) SaveDataIntoBlock(byBlockId[BLOCK_INFO_TYPE], iStart, pBlockBuffer, SData, iRefData);
			iLastDate = TekKline.mGET_DATE(iRefData);
			RetVal = true;
		}

		// After the loop, the last block is written even when no bar was added. RetVal only tells
		// whether any bar was stored.
		if ((iStart + 1) <= m_extHeader.nBlockSize) {
			pBlockBuffer[iStart] = 0;
		}
		nNewSequence = WriteBlock(pBlockHeader, iLastDate, lBlockEndPos, pBlockBuffer, m_extHeader.nBlockSize, (BoundaryResult != SAVE_TYPE_OLDER), bBlockFirstSave);
		if (bBlockFirstSave && ((pIndexContent.iBlockStart == -1) || (BoundaryResult == SAVE_TYPE_OLDER))) {
			pIndexContent.iBlockStart = nNewSequence; // 新block存放日資料
		}

		// Write to Index File
		if (BoundaryResult == SAVE_TYPE_OLDER && pIndexContent.iBlockStart == -1) {
			pIndexContent.iBlockStart = blockIndex;
		} else if (BoundaryResult != SAVE_TYPE_OLDER) {
			pIndexContent.iBlockEnd = GetCurrentBlockId(lBlockEndPos);
		}

		try {
			// The entry is rewritten at the offset GetIndexContent returned. The header and
			// pointer table are not flushed here.
			m_file.seek(lIndexContentPos);
			m_file.write(pIndexContent.GetBytes());
		} catch (IOException e) {
			TekWriteLog.WriteLog("WriteData file write error:" + e.toString());
		}
		return RetVal;
	}

	/**
	 * 寫日資料之盤後資料
	 * 
	 * @param pTekData 要儲存的資料
	 * @param pStockName 代碼
	 * @return true 已增刪改資料
	 */
	public boolean WriteYData(KLINE_DECODE pTekData, STOCK_NAME_INFO[] pStockName) {
		// Writes each instrument's day summary into its index entry, creating the entry when it is
		// missing, then flushes the pointer table if any record passed the filters.
		byte Step;
		// Opens the file when the handle is missing.
		if (m_file == null)
			ExtendFileCheckAndLoad();

		EXT_INDEX_HEADER pIndexHeader;
		EXT_INDEX_CONTENT_DAY pDayIndex;

		short DataCount = 0;
		byte m_ServiceID;

		// Records and names are matched by position: arrayKLine.get(i) belongs to pStockName[i].
		for (int i = 0; i < pTekData.lKLineCount; i++) {
			if (pStockName[i] == null)
				continue;
			m_ServiceID = pStockName[i].ServiceID;

			// The range check uses the bar's lSeq, but the index lookup below uses
			// pStockName[i].StockSeq.
			if ((pTekData.arrayKLine.get(i).lSeq <= 0) || (pTekData.arrayKLine.get(i).lSeq >= m_maxSerialNo)) {
				TekWriteLog.WriteLog("WriteYData: StockSeq=" + pStockName[i].StockSeq + " error!");
				continue;
			}
			// Instruments with no name array, an empty first name byte, or StockDel 1 are skipped.
			if (pStockName[i].StockName.StockName != null) {
				if ((pStockName[i].StockName.StockName[0] == 0) || (pStockName[i].StockName.StockDel == 1)) {
					continue;
				}
			} else {
				continue;
			}
			// Same step-code choice as in ReadData: StockType for service 2, StockStep otherwise.
			if (pStockName[i].ServiceID == 2) {
				Step = pStockName[i].StockName.StockType;
			} else {
				Step = pStockName[i].StockName.StockStep;
			}
			pIndexHeader = new EXT_INDEX_HEADER();
			pDayIndex = new EXT_INDEX_CONTENT_DAY();

			try {
				// If the header or table is missing, the NullPointerException is caught and the
				// call ends with false.
				m_file.seek(m_extHeader.GetSize() + m_pointers.length * 4);
			} catch (IOException e) {
				TekWriteLog.WriteLog("WriteData file seek error:" + e.toString());
				return false;
			} catch (NullPointerException e2) {
				TekWriteLog.WriteLog("WriteData file null Exception:" + e2.toString());
				TekWriteLog.WriteLog("Header null=" + (m_extHeader == null) + ",Pointer null=" + (m_pointers == null));
				return false;
			}

			int iID;
			// Request service 28 uses two slots per serial, picked by the bar's 1-based option.
			if (pTekData.byService == 28) {
				if ((pTekData.arrayKLine.get(i).options + 1) == 1) {
					iID = 2 * (pStockName[i].StockSeq - 1);
				} else {
					iID = 2 * (pStockName[i].StockSeq - 1) + 1;
				}
			} else {
				iID = pStockName[i].StockSeq - 1;
			}

			// Leaving this labelled block skips the write for this record, but DataCount is still
			// incremented afterwards.
			saveIndex: {
				long lNew;
				// No entry yet: a slot is reserved in the newest index block, or in a new block
				// when that one is full.
				if (m_pointers[iID] == -1) {
					int iEmptyID = SearchDayEmptyIndexId();
					if (iEmptyID == -1) {
						TekWriteLog.WriteLog("WriteYData: SearchDayEmptyIndexId failed! StockSeq=" + pStockName[i].StockSeq);
						break saveIndex;
					}
					m_pointers[iID] = iEmptyID;
					lNew = SearchDayEmptyPos(iEmptyID, pStockName[i].StockSeq);
					if (lNew == -1) {
						TekWriteLog.WriteLog("WriteYData: SearchDayEmptyPos failed! StockSeq=" + pStockName[i].StockSeq);
						break saveIndex;
					}
					try {
						// An offset equal to the file length means the index block is not on disk
						// yet. It is appended, the header counters are updated, and the entry goes
						// right after its header.
						if (m_file.length() == lNew) {
							// 增加一新索引區至檔尾
							long lBlockPos = CreateNewDayIndexBlockAndSeek(pIndexHeader);
							int iID2 = GetCurrentBlockId(lBlockPos);
							m_extHeader.iMaxBlockNo = iID2;
							m_extHeader.iMaxIndexNo = iID2;
							m_extHeader.nIndexCount++; // Add Index Block
							lNew = lBlockPos + EXT_INDEX_HEADER.GetSize();
						}
						m_file.seek(lNew);
					} catch (IOException e) {
						TekWriteLog.WriteLog("WriteData file length/seek error:" + e.toString());
					}
					// A new entry starts with no data chain: head and tail are -1.
					pDayIndex.nSerialNo = (short) pStockName[i].StockSeq;
					pDayIndex.optionType = (byte) (pTekData.arrayKLine.get(i).options + 1);
					pDayIndex.iBlockStart = -1;
					pDayIndex.iBlockEnd = -1;
				} else {
					// For an existing entry, its current contents are loaded so the chain pointers
					// survive the rewrite. A missing entry clears the slot.
					lNew = SearchDayIndexContent((short) pStockName[i].StockSeq, (byte) (pTekData.arrayKLine.get(i).options + 1), pDayIndex);
					if (lNew == -1) {
						TekWriteLog.WriteLog("WriteYData: SearchDayIndexContent error!");
						m_pointers[iID] = -1;
						break saveIndex;
					}
				}
				// Only services 5 and 1 store an identifier: the name for 5 and the ID for 1,
				// truncated to sStockId's length.
				if (pStockName[i].ServiceID == 5) {
					if (pStockName[i].StockName.StockName.length > pDayIndex.sStockId.length) {
						System.arraycopy(pStockName[i].StockName.StockName, 0, pDayIndex.sStockId, 0, pDayIndex.sStockId.length);
					} else {
						System.arraycopy(pStockName[i].StockName.StockName, 0, pDayIndex.sStockId, 0, pStockName[i].StockName.StockName.length);
					}
				} else if (pStockName[i].ServiceID == 1) {
					if (pStockName[i].StockName.StockID.length > pDayIndex.sStockId.length) {
						System.arraycopy(pStockName[i].StockName.StockID, 0, pDayIndex.sStockId, 0, pDayIndex.sStockId.length);
					} else {
						System.arraycopy(pStockName[i].StockName.StockID, 0, pDayIndex.sStockId, 0, pStockName[i].StockName.StockID.length);
					}
				}

				// 寫入檔案
				pDayIndex.iStkRef = CStkStep.StkStepToPrice((int) pTekData.arrayKLine.get(i).lRef, Step, m_ServiceID);
				pDayIndex.iStkOpen = CStkStep.StkStepToPrice((int) pTekData.arrayKLine.get(i).lOpen, Step, m_ServiceID);
				pDayIndex.iStkHigh = CStkStep.StkStepToPrice((int) pTekData.arrayKLine.get(i).lHigh, Step, m_ServiceID);
				pDayIndex.iStkLow = CStkStep.StkStepToPrice((int) pTekData.arrayKLine.get(i).lLow, Step, m_ServiceID);
				pDayIndex.iStkClose = CStkStep.StkStepToPrice((int) pTekData.arrayKLine.get(i).lClose, Step, m_ServiceID);
				pDayIndex.iStkVol = (int) pTekData.arrayKLine.get(i).lVolume;

				// lMin supplies the last-save date and lDate the last trade date. Both are
				// yyyymmdd values split into year offset, month and day.
				int ltemp = pTekData.arrayKLine.get(i).lMin;
				pDayIndex.byLastSaveYear = (byte) (ltemp / 10000 - 1989);
				pDayIndex.byLastSaveMonth = (byte) ((ltemp % 10000) / 100);
				pDayIndex.byLastSaveDay = (byte) (ltemp % 100);
				if ((pTekData.lKLineCount == 0) || (pTekData.arrayKLine.get(i).lDate == 0)) {
					pDayIndex.byLastRealYear = 0;
					pDayIndex.byLastRealMonth = 0;
					pDayIndex.byLastRealDay = 0;
				} else {
					pDayIndex.byLastRealYear = (byte) (pTekData.arrayKLine.get(i).lDate / 10000 - 1989);
					pDayIndex.byLastRealMonth = (byte) ((pTekData.arrayKLine.get(i).lDate % 10000) / 100);
					pDayIndex.byLastRealDay = (byte) (pTekData.arrayKLine.get(i).lDate % 100);
				}
				try {
					m_file.seek(lNew);
					m_file.write(pDayIndex.GetBytes());
				} catch (IOException e) {
					TekWriteLog.WriteLog("WriteData file write error:" + e.toString());
				}
			}
			DataCount++;
		}

		// The pointer table and header are written back only when at least one record was counted.
		if (DataCount > 0) {
			Flush();
		}
		return (DataCount > 0);
	}

	/**
	 * 刪除該股
	 * 
	 * @param cType 指定交易所或類別
	 * @param nSerialNo 指定特定股
	 * @return 回傳成功或失敗
	 */
	public boolean ClearStock(byte cType, short nSerialNo) {
		// Defaults to option 1.
		return ClearStock(cType, nSerialNo, (byte) 1);
	}

	/**
	 * Frees one serial: each block in its chain gets serial 0 in its header, the index entry is
	 * reset, and the slot is set to -1.
	 */
	public boolean ClearStock(byte cType, short nSerialNo, byte byOption) {
		int iIndexID;
		int iID, lNextBlock;
		long lSeekPos;
		EXT_BLOCK_HEADER pBlockHeader = new EXT_BLOCK_HEADER();
		long lBlockPosition;
		long lIndexPosition;
		EXT_INDEX_CONTENT pDayIndex;
		byte[] pBuffer = new byte[EXT_BLOCK_HEADER.GetSize()];

		// Serials are accepted from 1 to m_maxSerialNo-1.
		if ((nSerialNo <= 0) || (nSerialNo >= m_maxSerialNo)) {
			return false;
		}

		if (m_pointers == null) {
			return false;
		}

		// cType 28 selects the two-slot layout.
		if (cType == 28) {
			if (byOption == 1) {
				iIndexID = 2 * (nSerialNo - 1);
			} else {
				iIndexID = 2 * (nSerialNo - 1) + 1;
			}
		} else {
			iIndexID = nSerialNo - 1;
		}

		if (m_pointers[iIndexID] == -1) {
			return false;
		}

		// Index Content
		if (m_period == 0)
			pDayIndex = new EXT_INDEX_CONTENT_DAY();
		else
			pDayIndex = new EXT_INDEX_CONTENT();

		// Current Block Start
		lBlockPosition = m_extHeader.GetSize() + m_pointers.length * 4;

		// Find Index
		lIndexPosition = SearchDayIndexContent(nSerialNo, byOption, pDayIndex);
		// A missing entry is treated as already cleared: the slot is reset and true is returned.
		if (lIndexPosition == -1) {
			// 不異常但要紀錄
			TekWriteLog.WriteLog("ClearStock error: Cannot find IndexContent");
			m_pointers[iIndexID] = -1;
			return true;
		}
		// An entry belonging to another serial leaves the file untouched; the slot is cleared and
		// false is returned.
		if (pDayIndex.nSerialNo != nSerialNo) {
			TekWriteLog.WriteLog("ClearStock error: IndexContent Seq(" + pDayIndex.nSerialNo + ")!="
					+ nSerialNo);
			m_pointers[iIndexID] = -1;
			return false;
		}

		// Delete Block
		iID = pDayIndex.iBlockStart;
		// Walks the chain from head to tail through iNextId. Only the header bytes are rewritten,
		// with serial 0, so the blocks no longer match this serial.
		while (iID != -1) {
			lSeekPos = iID * m_extHeader.nBlockSize + lBlockPosition;
			try {
				// Set Pos
				m_file.seek(lSeekPos);

				// Read Block
				m_file.read(pBuffer);
			} catch (IOException e) {
				TekWriteLog.WriteLog("ClearStock error:" + e.toString());
				return false;
			}

			// Save Next Block Id
			pBlockHeader.SetBytes(pBuffer, 0);
			// The forward link is saved before the header is changed.
			lNextBlock = pBlockHeader.iNextId;

			// Erase Current Block
			pBlockHeader.nSerialNo = 0;
			try {
				m_file.seek(lSeekPos);
				m_file.write(pBlockHeader.GetBytes());
			} catch (IOException e) {
				TekWriteLog.WriteLog("ClearStock error:" + e.toString());
				return false;
			}
			iID = lNextBlock;
		}

		// Update Day Index Content
		if (m_period == 0) {
			EXT_INDEX_CONTENT_DAY pDayIndex2 = (EXT_INDEX_CONTENT_DAY) pDayIndex;
			pDayIndex2.iBlockStart = -1;
			pDayIndex2.iBlockEnd = -1;
			pDayIndex2.iStkOpen = 0;
			pDayIndex2.iStkHigh = 0;
			pDayIndex2.iStkLow = 0;
			pDayIndex2.iStkClose = 0;
			pDayIndex2.iStkVol = 0;

			pDayIndex2.byLastSaveYear = 0;
			pDayIndex2.byLastSaveMonth = 0;
			pDayIndex2.byLastSaveDay = 0;

			pDayIndex2.byLastRealYear = 0;
			pDayIndex2.byLastRealMonth = 0;
			pDayIndex2.byLastRealDay = 0;

			for (int i = 0; i < pDayIndex.sStockId.length; i++) {
				pDayIndex.sStockId[i] = 0;
			}
			try {
				m_file.seek(lIndexPosition);
				m_file.write(pDayIndex2.GetBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			pDayIndex.iBlockStart = -1;
			pDayIndex.iBlockEnd = -1;
			try {
				m_file.seek(lIndexPosition);
				m_file.write(pDayIndex.GetBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The slot is freed in memory; Flush writes it to disk.
		m_pointers[iIndexID] = -1;

		return true;
	}

	/**
	 * 清除檔案內資料
	 * 
	 * @return 回傳成功或失敗
	 */
	public boolean ClearFile() {
		// Closes and deletes the file and drops the header and pointer table; Init must run before
		// further use.
		KernelLog.i("TEKKLINE", "ClearFile");
		if (m_file != null) {
			try {
				m_file.close();
			} catch (IOException e) {
				TekWriteLog.WriteLog("ClearFile error:" + e.toString());
			}
		}
		// Delete the File!
		File delF = new File(m_filePath);
		delF.delete();
		m_extHeader = null;
		m_pointers = null;
		return true;
	}

	/**
	 * Writes the header and pointer table at offset 0. The checksum byte makes header plus table
	 * bytes sum to 0 modulo 256; for example, a sum of 55 stores byChecksum -55. On a write
	 * failure the file is deleted and rebuilt empty, losing its data.
	 */
	public void Flush() {
		byte nCheckNumber;
		boolean bReCreate = false;
		KernelLog.i("TEKKLINE", "Flush");
		// Allocated on first use. ExtendFileCheckAndLoad reads into its own buffer, so the first
		// Flush after loading creates this one.
		if (mBufIndexDayEx == null) {
			mBufIndexDayEx = new byte[m_pointers.length*4];
		}

		Convert2ByteAry(m_pointers, mBufIndexDayEx);
		m_extHeader.byChecksum = 0;
		nCheckNumber = GetChecksum(m_extHeader.GetBytes(), m_extHeader.GetSize(), (byte) 0);
		nCheckNumber = GetChecksum(mBufIndexDayEx, mBufIndexDayEx.length, nCheckNumber);

		EXT_HEADER GetHeaderp = m_extHeader;
		GetHeaderp.byChecksum = (byte) (0 - nCheckNumber);
		byte[] headerbuffer = GetHeaderp.GetBytes();
		try {
			m_file.seek(0);
			m_file.write(headerbuffer);
			m_file.write(mBufIndexDayEx);
		} catch (IOException e) {
			TekWriteLog.WriteLog("Flush error:" + e.toString());
			bReCreate = true;
		}
		if (bReCreate) {
			ClearFile();
			Init();
		}

	}

	/**
	 * 供應缺口之資料,若該檔案資料已包含該筆資料id將不會supply該資料
	 * 
	 * @param pTekData 決定資料流水號
	 * @param stockName 代碼之資訊
	 * @param nSysDate 指定今日
	 * @param iLastSupplyDate 記錄上次已補足資料的日期
	 * @param pYData 昨日盤資料
	 * @return true 已送出要求
	 */
	public boolean Supply(TEK_STK_DATA_READ pTekData, STOCK_NAME_INFO stockName, int nSysDate, int iLastSupplyDate,
			TEK_STK_YESTERDAY_READ pYData) {
		int iOldDays;
		KLINE_ENCODE_MULTIDAY pMultiDay;
		KLINE_ENCODE_REQUEST_SERIAL Serial;
		boolean bIncludeToday;
		boolean DaySupply;
		int iDateStart;
		int iDateEnd;
		int[] DateBounds = new int[2];
		int[] hisDateBounds = new int[2];

		// Maps period and minute to the request's K-line type code (see GetEncodeType).
		byte byKLineType = GetEncodeType((byte) pTekData.TekPeriod, pTekData.TekMinute);
		// bDateRequest is set only when nothing has been supplied before (last supply date 0).
		if (iLastSupplyDate == 0) {
			bIncludeToday = true;
		} else {
			bIncludeToday = false;
		}

		// Compare as DayFormat
		int iStart = DateConvert.DateToDays(iLastSupplyDate);
		// ReadBoundsDate can create an index entry for a serial that had none, so this query may
		// write to the file.
		boolean hasBounds = ReadBoundsDate(stockName, pTekData.OptionType, DateBounds);
		// Bounds from the history store kept by parent.tekKline, used together with the
		// file's own bounds.
		boolean hasHisBounds = parent.tekKline.ReadHisBoundsDate(pTekData.TekDataSeq, pTekData.TekPeriod, hisDateBounds);

		// No stored bars: request back from today, or yesterday for type 0. Without history
		// bounds, an open request asks for 255 bars by count and a date-from request for the days
		// since TekDateStart. With history bounds, it asks for the days after the newest history
		// date.
		if (!hasBounds) {
			pMultiDay = new KLINE_ENCODE_MULTIDAY();
			pMultiDay.nID = pTekData.TekDataSeq;
			if (m_service == 2) {
				pMultiDay.options = pTekData.OptionType - 1;
			}

			pMultiDay.byKLineType = byKLineType;
			pMultiDay.bDateRequest = bIncludeToday;
			if (byKLineType == 0) {
				nSysDate--;
			}

			if (!hasHisBounds) {
				if (pTekData.TekDateStart == 0) {
					pMultiDay.byRequestType = 0;
					iDateEnd = 255;
				} else {
					pMultiDay.byRequestType = 1;
					iDateEnd = nSysDate - DateConvert.DateToDays(pTekData.TekDateStart) + 1;
				}
			} else {
				pMultiDay.byRequestType = 1;
				iDateEnd = nSysDate - (DateConvert.DateToDays(hisDateBounds[1]) + 1);
			}
			// A supply limit caps the span and forces a date request.
			if (m_supplyLimitDays > 0) {
				if (iDateEnd > m_supplyLimitDays) {
					iDateEnd = m_supplyLimitDays;
				}
				pMultiDay.byRequestType = 1;
			}
			// 資料量很大時分次作要求
			DaySupply = false;
			// Splits the span into serials of at most 255, each starting 255 days before the
			// previous one; bNext marks that another serial follows. For example, 600 days give
			// serials of 255, 255 and 90.
			while (iDateEnd > 0) {
				iDateStart = DateConvert.DaysToDate(nSysDate);
				Serial = new KLINE_ENCODE_REQUEST_SERIAL();
				Serial.nStartYear = (short) (iDateStart / 10000);
				Serial.byStartMonth = (byte) ((iDateStart % 10000) / 100);
				Serial.byStartDay = (byte) (iDateStart % 100);
				Serial.byForwardType = 0;

				if (iDateEnd > 255) {
					Serial.nRecords = 255;
					Serial.bNext = true;
				} else {
					Serial.nRecords = (short) iDateEnd;
					Serial.bNext = false;
				}

				pMultiDay.vRequestSearial.add(Serial);
				iDateEnd -= 255;
				nSysDate -= 255;
				DaySupply = true;
			}
			if (DaySupply) {
				parent.Request(1, pMultiDay);
			}
			return DaySupply;
		}

		int iLimitDays;
		// The limit as the oldest allowed day number and as a yyyymmdd date; both are 0 when there
		// is no limit.
		if (m_supplyLimitDays > 0) {
			iLimitDays = nSysDate - m_supplyLimitDays;
		} else {
			iLimitDays = 0;
		}
		int iLimitDate;
		if (m_supplyLimitDays > 0) {
			iLimitDate = DateConvert.DaysToDate(iLimitDays);
		} else {
			iLimitDate = 0;
		}

		// A request is made only when stored data, and history data if any, both begin after the
		// last supply date. iFirstDate is the earlier of the two starts.
		if ((DateBounds[0] > iLastSupplyDate) && (!hasHisBounds || (hisDateBounds[0] > iLastSupplyDate))) {
			int iFirstDate;
			if (hasHisBounds) {
				if (DateBounds[0] < hisDateBounds[0])
					iFirstDate = DateBounds[0];
				else
					iFirstDate = hisDateBounds[0];
			} else
				iFirstDate = DateBounds[0];

			// With a limit, one date request covers the days from just before iFirstDate back to
			// the limit day. For example, first day 1000 and limit day 900 give 100 days starting
			// at day 999.
			if (iLimitDate > 0) {
				pMultiDay = new KLINE_ENCODE_MULTIDAY();
				pMultiDay.nID = pTekData.TekDataSeq;
				if (m_service == 2) {
					pMultiDay.options = pTekData.OptionType - 1;
				}
				pMultiDay.byKLineType = byKLineType;
				pMultiDay.bDateRequest = bIncludeToday;

				iOldDays = DateConvert.DateToDays(iFirstDate) - 1;
				pMultiDay.byRequestType = 1;
				iDateEnd = iOldDays - iLimitDays + 1;
				DaySupply = false;
				while (iDateEnd > 0) {
					iDateStart = DateConvert.DaysToDate(iOldDays);
					Serial = new KLINE_ENCODE_REQUEST_SERIAL();
					Serial.nStartYear = (short) (iDateStart / 10000);
					Serial.byStartMonth = (byte) ((iDateStart % 10000) / 100);
					Serial.byStartDay = (byte) (iDateStart % 100);
					Serial.byForwardType = 0;

					if (iDateEnd > 255) {
						Serial.nRecords = 255;
						Serial.bNext = true;
					} else {
						Serial.nRecords = (short) iDateEnd;
						Serial.bNext = false;
					}

					pMultiDay.vRequestSearial.add(Serial);
					iDateEnd -= 255;
					iOldDays -= 255;
					DaySupply = true;
				}
				if (DaySupply) {
					parent.Request(1, pMultiDay);
				}
				return DaySupply;
			}

			if (pTekData.TekDateStart == 0 && pTekData.TekDateEnd == -1) // 以筆數要求
			{
				// Uses the first read bar, or the second when the first is dated today. If it
				// equals the yesterday record's last date and that record is for today, nothing is
				// requested.
				if (pTekData.TekDataPos > 0) {
					TEK_STK_DATA JustData = pTekData.TekDataPtr[0];

					if ((DateConvert.DateToDays(TekKline.mGET_DATE(JustData)) == nSysDate) && (pTekData.TekDataPos > 1)) {
						JustData = pTekData.TekDataPtr[1];
					}

					// 最後一筆資料已等於昨盤資料之最後收盤則不需補
					if ((pYData.pYData[0].StkLastDate == TekKline.mGET_DATE(JustData))
							&& (pYData.iDate == DateConvert.DaysToDate(nSysDate))) {
						return false;
					}
					// A gap of more than one day between that bar and today requests the missing
					// days. When the bar is on or before the limit date, the limit span is
					// requested instead.
					if ((nSysDate - DateConvert.DateToDays(TekKline.mGET_DATE(JustData))) > 1) {
						pMultiDay = new KLINE_ENCODE_MULTIDAY();
						pMultiDay.nID = pTekData.TekDataSeq;
						if (m_service == 2) {
							pMultiDay.options = pTekData.OptionType - 1;
						}
						pMultiDay.byKLineType = byKLineType;
						pMultiDay.bDateRequest = bIncludeToday;

						if (byKLineType == 0) {
							iOldDays = nSysDate - 1;
						} else {
							iOldDays = nSysDate;
						}
						pMultiDay.byRequestType = 1;
						if ((iLimitDate > 0) && (TekKline.mGET_DATE(JustData) <= iLimitDate))
							iDateEnd = m_supplyLimitDays;
						else
							iDateEnd = nSysDate - 1 - DateConvert.DateToDays(TekKline.mGET_DATE(JustData));
						DaySupply = false;
						while (iDateEnd > 0) {
							iDateStart = DateConvert.DaysToDate(iOldDays);

							Serial = new KLINE_ENCODE_REQUEST_SERIAL();
							Serial.nStartYear = (short) (iDateStart / 10000);
							Serial.byStartMonth = (byte) ((iDateStart % 10000) / 100);
							Serial.byStartDay = (byte) (iDateStart % 100);
							Serial.byForwardType = 0;
							if (iDateEnd > 255) {
								Serial.nRecords = 255;
								Serial.bNext = true;
							} else {
								Serial.nRecords = (short) iDateEnd;
								Serial.bNext = false;
							}
							pMultiDay.vRequestSearial.add(Serial);
							iDateEnd -= 255;
							iOldDays -= 255;
							DaySupply = true;
						}
						if (DaySupply) {
							parent.Request(1, pMultiDay);
						}
					} else {
						DaySupply = false;
					}
				} else {
					DaySupply = false;
				}
				// 看已擷取資料量是否已大於所需量
				if (pTekData.TekDataPos < pTekData.TekDataNum) {
					pMultiDay = new KLINE_ENCODE_MULTIDAY();
					pMultiDay.nID = pTekData.TekDataSeq;
					if (m_service == 2) {
						pMultiDay.options = pTekData.OptionType - 1;
					}
					pMultiDay.byKLineType = byKLineType;
					pMultiDay.bDateRequest = bIncludeToday;

					iOldDays = DateConvert.DateToDays(iFirstDate) - 1;
					pMultiDay.byRequestType = 0;
					if ((pTekData.TekDataNum - pTekData.TekDataPos) > 255) {
						iDateEnd = 255;
					} else {
						iDateEnd = pTekData.TekDataNum - pTekData.TekDataPos;
					}

					while (iDateEnd > 0) {
						iDateStart = DateConvert.DaysToDate(iOldDays);
						Serial = new KLINE_ENCODE_REQUEST_SERIAL();
						Serial.nStartYear = (short) (iDateStart / 10000);
						Serial.byStartMonth = (byte) ((iDateStart % 10000) / 100);
						Serial.byStartDay = (byte) (iDateStart % 100);
						Serial.byForwardType = 0;

						if (iDateEnd > 255) {
							Serial.nRecords = 255;
							Serial.bNext = true;
						} else {
							Serial.nRecords = (short) iDateEnd;
							Serial.bNext = false;
						}

						pMultiDay.vRequestSearial.add(Serial);
						iDateEnd -= 255;
						iOldDays -= 255;
						DaySupply = true;
					}
					if (DaySupply) {
						parent.Request(1, pMultiDay);
					}
					return DaySupply;
				}
			} else if (pTekData.TekDateStart != 0 && pTekData.TekDateEnd != -1) {
				// Ranged mode: the days from TekDateStart up to the day before iFirstDate are
				// requested.
				if (pTekData.TekDateStart < iFirstDate) {
					// Date Position Request
					pMultiDay = new KLINE_ENCODE_MULTIDAY();
					pMultiDay.nID = pTekData.TekDataSeq;
					if (m_service == 2) {
						pMultiDay.options = pTekData.OptionType - 1;
					}
					pMultiDay.byKLineType = byKLineType;
					pMultiDay.byRequestType = 1;
					pMultiDay.bDateRequest = bIncludeToday;

					iOldDays = DateConvert.DateToDays(iFirstDate) - 1;
					// For example, TekDateStart at day 950 and iFirstDate at day 1000 give
					// iOldDays 999 and 999 - 950 + 1 = 50 days.
					iDateEnd = iOldDays - DateConvert.DateToDays(pTekData.TekDateStart) + 1;
					// 不足之部份要求資料回來
					DaySupply = false;
					while (iDateEnd > 0) {
						iDateStart = DateConvert.DaysToDate(iOldDays);

						Serial = new KLINE_ENCODE_REQUEST_SERIAL();
						Serial.nStartYear = (short) (iDateStart / 10000);
						Serial.byStartMonth = (byte) ((iDateStart % 10000) / 100);
						Serial.byStartDay = (byte) (iDateStart % 100);
						Serial.byForwardType = 0;

						if (iDateEnd > 255) {
							Serial.nRecords = 255;
							Serial.bNext = true;
						} else {
							Serial.nRecords = (short) iDateEnd;
							Serial.bNext = false;
						}

						pMultiDay.vRequestSearial.add(Serial);
						iDateEnd -= 255;
						iOldDays -= 255;
						DaySupply = true;
					}
					if (DaySupply) {
						parent.Request(1, pMultiDay);
					}
				} else {
					DaySupply = false;
				}
				// If stored data ends before yesterday, and the yesterday record is older than
				// today or is today's but newer than the stored end, the days up to yesterday are
				// also requested.
				int iLastDays = DateConvert.DateToDays(DateBounds[1]);
				int iYesterday = nSysDate - 1;
				if ((iLastDays < iYesterday) && ((DateConvert.DateToDays(pYData.iDate) < nSysDate)
						|| ((DateConvert.DateToDays(pYData.iDate) == nSysDate) && (DateBounds[1] < pYData.pYData[0].StkLastDate)))) {
					// 與今日差一天以上往前追
					pMultiDay = new KLINE_ENCODE_MULTIDAY();
					pMultiDay.nID = pTekData.TekDataSeq;
					if (m_service == 2) {
						pMultiDay.options = pTekData.OptionType - 1;
					}
					pMultiDay.byKLineType = byKLineType;
					pMultiDay.byRequestType = 1;
					pMultiDay.bDateRequest = bIncludeToday;

					iDateEnd = iYesterday - DateConvert.DateToDays(DateBounds[1]) + 1;
					while (iDateEnd > 0) {
						iDateStart = DateConvert.DaysToDate(iYesterday);
						Serial = new KLINE_ENCODE_REQUEST_SERIAL();
						Serial.nStartYear = (short) (iDateStart / 10000);
						Serial.byStartMonth = (byte) ((iDateStart % 10000) / 100);
						Serial.byStartDay = (byte) (iDateStart % 100);
						Serial.byForwardType = 0;

						if (iDateEnd > 255) {
							Serial.nRecords = 255;
							Serial.bNext = true;
						} else {
							Serial.nRecords = (short) iDateEnd;
							Serial.bNext = false;
						}

						pMultiDay.vRequestSearial.add(Serial);
						iDateEnd -= 255;
						iYesterday -= 255;
						DaySupply = true;
					}
					if (DaySupply) {
						parent.Request(1, pMultiDay);
					}
					return DaySupply;
				}
			} else {
				// With no start, a count is requested when the end is not after iFirstDate or the
				// array is not full: the missing count plus one, from the day before iFirstDate.
				if (pTekData.TekDateStart == 0 && (pTekData.TekDateEnd <= iFirstDate || pTekData.TekDataPos != pTekData.TekDataNum)) {
					// Date Position Request
					pMultiDay = new KLINE_ENCODE_MULTIDAY();
					pMultiDay.nID = pTekData.TekDataSeq;
					if (m_service == 2) {
						pMultiDay.options = pTekData.OptionType - 1;
					}
					pMultiDay.byKLineType = byKLineType;
					pMultiDay.byRequestType = 1;
					pMultiDay.bDateRequest = bIncludeToday;

					iOldDays = DateConvert.DateToDays(iFirstDate) - 1;
					iDateEnd = pTekData.TekDataNum - pTekData.TekDataPos + 1;
					// 不足之部份要求資料回來
					DaySupply = false;
					while (iDateEnd > 0) {
						iDateStart = DateConvert.DaysToDate(iOldDays);

						Serial = new KLINE_ENCODE_REQUEST_SERIAL();
						Serial.nStartYear = (short) (iDateStart / 10000);
						Serial.byStartMonth = (byte) ((iDateStart % 10000) / 100);
						Serial.byStartDay = (byte) (iDateStart % 100);
						Serial.byForwardType = 0;

						if (iDateEnd > 255) {
							Serial.nRecords = 255;
							Serial.bNext = true;
						} else {
							Serial.nRecords = (short) iDateEnd;
							Serial.bNext = false;
						}

						// 超過上次補足日期時改為依筆數要求
						if (iLastSupplyDate != 0 && (iOldDays - Serial.nRecords) < iStart) {
							pMultiDay.byRequestType = 0;
							Serial.nRecords = (short) (iOldDays - iStart + 1);
							Serial.bNext = false;
							iDateEnd = 0;
						}

						pMultiDay.vRequestSearial.add(Serial);
						iDateEnd -= 255;
						iOldDays -= 255;
						DaySupply = true;
					}
					if (DaySupply) {
						parent.Request(1, pMultiDay);
					}
				} else {
					DaySupply = false;
				}

				int iLastDays = DateConvert.DateToDays(DateBounds[1]);
				int iYesterday = nSysDate - 1;
				if ((iLastDays < iYesterday) && ((DateConvert.DateToDays(pYData.iDate) < nSysDate)
						|| ((DateConvert.DateToDays(pYData.iDate) == nSysDate) && (DateBounds[1] < pYData.pYData[0].StkLastDate)))) {
					// 與今日差一天以上往前追
					pMultiDay = new KLINE_ENCODE_MULTIDAY();
					pMultiDay.nID = pTekData.TekDataSeq;
					if (m_service == 2) {
						pMultiDay.options = pTekData.OptionType - 1;
					}
					pMultiDay.byKLineType = byKLineType;
					pMultiDay.byRequestType = 1;
					pMultiDay.bDateRequest = bIncludeToday;

					// Day K-lines are requested up to yesterday.
					if (byKLineType == 0) {
						nSysDate = iYesterday;
					}

					iDateEnd = nSysDate - DateConvert.DateToDays(DateBounds[1]) + 1;

					while (iDateEnd > 0) {
						iDateStart = DateConvert.DaysToDate(nSysDate);

						Serial = new KLINE_ENCODE_REQUEST_SERIAL();
						Serial.nStartYear = (short) (iDateStart / 10000);
						Serial.byStartMonth = (byte) ((iDateStart % 10000) / 100);
						Serial.byStartDay = (byte) (iDateStart % 100);
						Serial.byForwardType = 0;

						if (iDateEnd > 255) {
							Serial.nRecords = 255;
							Serial.bNext = true;
						} else {
							Serial.nRecords = (short) iDateEnd;
							Serial.bNext = false;
						}

						pMultiDay.vRequestSearial.add(Serial);
						iDateEnd -= 255;
						nSysDate -= 255;
						DaySupply = true;
					}
					if (DaySupply) {
						parent.Request(1, pMultiDay);
					}
					return DaySupply;
				}
			}
			return DaySupply;
		}
		// Stored or history data already reaches back to the last supply date, so nothing is
		// requested.
		return false;
	}

	/**
	 * 建立檔頭用資訊
	 */
	protected boolean CreateFile() {
		// Deletes any existing file and writes a fresh header plus an all -1 pointer table. No
		// blocks exist yet, so iMaxBlockNo starts at -1.
		boolean bRetVal = true;
		if (null != m_file) {
			try {
				m_file.close();
			} catch (IOException e) {
				TekWriteLog.WriteLog("file close error:" + e.toString());
				return false;
			}
		}
		// Create File
		File check = new File(m_filePath);
		if (check.exists()) {
			check.delete();
		}
		try {
			check.createNewFile();
		} catch (IOException e1) {
			TekWriteLog.WriteLog("CreateFile error:" + e1.toString());
			bRetVal = false;
		}

		if (bRetVal == false)
			return false;
		m_extHeader = null;
		m_extHeader = new EXT_HEADER();
		m_extHeader.byService = m_service;
		m_extHeader.byPeriod = m_period;
		m_extHeader.iMaxBlockNo = -1;
		m_extHeader.byVersion = 4;
		// The pattern row is picked by file type and the column by service; ExtendFileCheckAndLoad
		// compares it on load.
		m_extHeader.sPattern = TekDataDefine.gszFilePattern[m_fileType][m_service].toCharArray();
		// Block Size
		int nSize = m_period == 0 ? 268 : 256;
		// Day files use 268-byte blocks and other periods 256-byte blocks; every block offset
		// depends on this value.
		m_extHeader.nBlockSize = (short) nSize;
		m_extHeader.nIndexCount = 0;
		m_extHeader.byChecksum = 0;
		m_extHeader.iMaxIndexNo = 0;
		m_extHeader.byReserved1 = 0;

		m_extHeader.nMaxSerialNo = (short) m_maxSerialNo;
		// An existing table is reused so its length stays fixed. A new one gets two slots per
		// serial for service 2. Every slot is then reset to -1.
		if (m_pointers == null) {
			m_pointers = new int[(m_service == 2) ? m_extHeader.nMaxSerialNo * 2
					: m_extHeader.nMaxSerialNo];
		}
		// Initialize Pointer
		int nMaxPointer = m_pointers.length;
		for (int i = 0; i < nMaxPointer; i++) {
			m_pointers[i] = -1;
		}
		if (mBufIndexDayEx == null) {
			mBufIndexDayEx = new byte[m_pointers.length * 4];
		}

		Convert2ByteAry(m_pointers, mBufIndexDayEx);

		// The checksum covers the header (checksum byte 0) then the table, and is stored negated
		// so the whole region sums to 0.
		byte iCheckNumber = GetChecksum(m_extHeader.GetBytes(), m_extHeader.GetSize(), (byte) 0);
		iCheckNumber = GetChecksum(mBufIndexDayEx, mBufIndexDayEx.length, iCheckNumber);
		m_extHeader.byChecksum = (byte) (0 - iCheckNumber);
		// Save Pointer & File Header
		try {
			m_file = new RandomAccessFile(m_filePath, "rw");
			m_file.seek(0);
			m_file.write(m_extHeader.GetBytes());
			m_file.write(mBufIndexDayEx);
		} catch (IOException e) {
			TekWriteLog.WriteLog("CreateExtendFile error:" + e.toString());
			bRetVal = false;
		}
		return bRetVal;
	}

	/**
	 * 檔案內容資訊判定與檔頭指標檔讀取與建立
	 * 
	 * @return true 該檔案存在且內容檢查正常
	 */
	protected boolean ExtendFileCheckAndLoad() {
		// Always reopens the file from disk, dropping any earlier handle.
		byte[] header;
		byte[] bufIndex;

		if (m_extHeader == null) {
			m_extHeader = new EXT_HEADER();
		}
		if (m_file != null) {
			try {
				m_file.close();
			} catch (IOException e1) {
				TekWriteLog.WriteLog("ExtendFileCheckAndLoad error:" + e1.toString());
			}
			m_file = null;
		}

		File checkFile = new File(m_filePath);
		// A missing file is built first and then validated like any other.
		if (!checkFile.exists()) {
			if (!CreateFile()) {
				return false;
			}
		}

		// Check File
		try {
			m_file = new RandomAccessFile(m_filePath, "rw");
		} catch (FileNotFoundException e2) {
			TekWriteLog.WriteLog("FileCheckAndLoad error:" + e2.toString());
			return false;
		}

		header = new byte[m_extHeader.GetSize()];
		try {
			m_file.seek(0);
			m_file.read(header);
		} catch (IOException e) {
			TekWriteLog.WriteLog("FileCheckAndLoad error:" + e.toString());
			return false;
		}
		m_extHeader.SetBytes(header);

		// A file made for a different serial count is rebuilt, because the pointer table's size
		// depends on that count.
		if ((m_extHeader.nMaxSerialNo != m_maxSerialNo) || (m_extHeader.nMaxSerialNo <= 0)) {
			try {
				m_file.close();
			} catch (IOException e) {
				TekWriteLog.WriteLog("FileCheckAndLoad error:" + e.toString());
			}
			m_file = null;
			if (!CreateFile()) {
				return false;
			}
			try {
				m_file = new RandomAccessFile(m_filePath, "rw");
				m_file.seek(0);
				m_file.read(header);
			} catch (IOException e) {
				TekWriteLog.WriteLog("FileCheckAndLoad error:" + e.toString());
				return false;
			}
			m_extHeader.SetBytes(header);
		}

		// Create Pointer
		if (m_pointers == null) {
			// The table is sized from the header only when it is not already allocated.
			m_pointers = new int[m_service == 2 ? m_extHeader.nMaxSerialNo * 2
					: m_extHeader.nMaxSerialNo];
			for (int i = 0; i < m_pointers.length; i++) {
				m_pointers[i] = -1;
			}
		}

		bufIndex = new byte[m_pointers.length * 4];
		// Read Index
		try {
			m_file.seek(m_extHeader.GetSize());
			m_file.read(bufIndex);
		} catch (IOException e) {
			TekWriteLog.WriteLog("FileCheckAndLoad error:" + e.toString());
		}

		// A length mismatch is only logged; the table keeps its earlier values, or -1.
		if (false == ConvertByte2Ary(bufIndex, m_pointers)) {
			TekWriteLog.WriteLog("FileCheckAndLoad bufIndex.len(" + bufIndex.length + ")!=" + m_pointers.length);
		}

		boolean bRetVal = true;
		String cCompare = TekDataDefine.gszFilePattern[m_fileType][m_service];
		String temp = String.valueOf(m_extHeader.sPattern);
		// Confirm style
		if ((m_extHeader.byService != m_service) || (m_extHeader.byPeriod != m_period) || (cCompare.compareTo(temp) != 0)) {
			bRetVal = false;
		}
		if (bRetVal) {
			byte nHeaderChecksum = GetChecksum(m_extHeader.GetBytes(), m_extHeader.GetSize(), (byte) 0);
			if (GetChecksum(bufIndex, bufIndex.length, nHeaderChecksum) != 0) {
				TekWriteLog.WriteLog("FileCheckAndLoad checksum error!");
				bRetVal = false;
			}
		}

		if (m_extHeader.byVersion != 4) {
			bRetVal = false;
		}
		return bRetVal;
	}

	/**
	 * 讀取索引的位置
	 * @param info
	 * @param ContentDat
	 * @return
	 */
	protected long GetIndexContent(STOCK_NAME_INFO info, EXT_INDEX_CONTENT ContentDat) {
		// Defaults to option 1.
		return GetIndexContent(info, (byte) 1, ContentDat);
	}

	/**
	 * 讀取索引的位置
	 * 若為沒有資料直接return 0， 若有資料則回傳索引之資料指標，ContentDat 為讀到或新建的索引內容。
	 * @param info
	 * @param Option
	 * @param ContentDat
	 * @return
	 */
	protected long GetIndexContent(STOCK_NAME_INFO info, byte Option, EXT_INDEX_CONTENT ContentDat) {
		long lNewPos;
		int iIndexID;
		long lSize = 0;

		// Instrument ServiceID 2 uses the two-slot layout.
		if (info.ServiceID == 2) {
			if (Option == 1) {
				iIndexID = 2 * (info.StockSeq - 1);
			} else {
				iIndexID = 2 * (info.StockSeq - 1) + 1;
			}
		} else {
			iIndexID = info.StockSeq - 1;
		}
		// No table, or a slot beyond its length, gives 0.
		if ((m_pointers == null) || (m_pointers.length <= iIndexID)) {
			return 0;
		}

		int startBlock = m_pointers[iIndexID];
		KernelLog.i("TEKKLINE","GetIndexContent: pointerID= "+ iIndexID +", start block = " + startBlock);
		if (startBlock == -1) {
			// 尋找空白的索引區
			int iEmptyID = SearchDayEmptyIndexId();
			// When no index block has room, the whole file is deleted and rebuilt empty, losing
			// every stored bar, and 0 is returned.
			if (iEmptyID == -1) {
				KernelLog.i("TEKKLINE","GetIndexContent");
				ClearFile();
				Init();
				TekWriteLog.WriteLog("GetIndexContent: Delete File!");
				return 0;
			}
			// The slot is set in memory here; Flush writes it out.
			m_pointers[iIndexID] = iEmptyID;

			// 在該索引區內再找空格
			lNewPos = SearchDayEmptyPos(iEmptyID,info.StockSeq);
			if (lNewPos == -1) {
				KernelLog.i("TEKKLINE","GetIndexContent=-1");
				return 0;
			}
			// Check Capacity
			try {
				lSize = m_file.length();
			} catch (IOException e) {
				TekWriteLog.WriteLog("GetIndexContent file.length error:" + e.toString());
			}

			// The header counters then name the appended block as both the highest block and the
			// newest index block, and the entry goes right after its header.
			if (lSize == lNewPos) {
				// 增加一新索引區至檔尾
				EXT_INDEX_HEADER pIndexHeader = new EXT_INDEX_HEADER();
				long lBlockPos = CreateNewDayIndexBlockAndSeek(pIndexHeader);

				int iNewBlock = GetCurrentBlockId(lBlockPos);
				m_extHeader.iMaxBlockNo = iNewBlock;
				m_extHeader.iMaxIndexNo = iNewBlock;
				m_extHeader.nIndexCount++;
				// Index Block Header
				lNewPos = lBlockPos + EXT_INDEX_HEADER.GetSize();
			}
			ContentDat.nSerialNo = (short) info.StockSeq;
			ContentDat.optionType = Option;

			ContentDat.iBlockStart = -1;
			ContentDat.iBlockEnd = -1;

			if (m_service == 5) {
				if (info.StockName.StockName.length > ContentDat.sStockId.length) {
					System.arraycopy(info.StockName.StockName, 0, ContentDat.sStockId, 0, ContentDat.sStockId.length);
				} else {
					System.arraycopy(info.StockName.StockName, 0, ContentDat.sStockId, 0, info.StockName.StockName.length);
				}
			} else if (m_service == 1) {
				if (info.StockName.StockID.length > ContentDat.sStockId.length) {
					System.arraycopy(info.StockName.StockID, 0, ContentDat.sStockId, 0, ContentDat.sStockId.length);
				} else {
					System.arraycopy(info.StockName.StockID, 0, ContentDat.sStockId, 0, info.StockName.StockID.length);
				}
			}
			// 寫入檔案
			if (m_service == 2) {
				// 雙索引一併寫入檔案
				try {
					// Both option entries are written back to back, option 1 first, so the pair
					// occupies consecutive entries. ContentDat ends with optionType 2.
					ContentDat.optionType = 1;

					m_file.seek(lNewPos);
					m_file.write(ContentDat.GetBytes());

					ContentDat.optionType = 2;
					m_file.write(ContentDat.GetBytes());

					// Leaves the file pointer at the returned entry offset.
					m_file.seek(lNewPos);
				} catch (IOException e) {
					TekWriteLog.WriteLog("GetIndexContent file write error:" + e.toString());
				}
			} else {
				try {
					m_file.seek(lNewPos);
					m_file.write(ContentDat.GetBytes());
					m_file.seek(lNewPos);
				} catch (IOException e) {
					TekWriteLog.WriteLog("GetIndexContent file write error:" + e.toString());
				}
			}
		} else {
			// Existing slot: searches that index block for this serial and option.
			lNewPos = SearchDayIndexContent((short) info.StockSeq, Option, ContentDat);

			if (lNewPos == -1) {
				KernelLog.i("TEKKLINE","GetIndexContent: Cannot find IndexContentPos:Seq="
						+ info.StockSeq + ",Period=" + m_period);
				TekWriteLog.WriteLog("GetIndexContent: Cannot find IndexContentPos:Seq="
						+ info.StockSeq + ",Period=" + m_period);
				m_pointers[iIndexID] = -1;
				return 0;
			}
		}
		return lNewPos;
	}

	/**
	 * 搜尋可用的空白索引區塊
	 * @return 索引區塊ID,失敗回傳-1
	 */
	protected int SearchDayEmptyIndexId() {
		// Only the newest index block (iMaxIndexNo) is inspected. When no blocks exist yet, block
		// 0 is returned.
		EXT_INDEX_HEADER pIndexHeader = new EXT_INDEX_HEADER();
		byte[] header = new byte[EXT_INDEX_HEADER.GetSize()];
		EXT_INDEX_CONTENT pDayIndex;
		int nCheckSize;
		long lBlockBeginPos, lBlockEndPos, lBlockCurrentPos;

		KernelLog.i("TEKKLINE","SearchDayEmptyIndexId. period="+m_period);
		if (m_period == 0) {
			nCheckSize = EXT_INDEX_CONTENT_DAY.GetSize();
			pDayIndex = new EXT_INDEX_CONTENT_DAY();
		} else {
			nCheckSize = EXT_INDEX_CONTENT.GetSize();
			pDayIndex = new EXT_INDEX_CONTENT();
		}
		byte[] IndexBuffer = new byte[nCheckSize];

		lBlockBeginPos = m_extHeader.GetSize() + m_pointers.length * 4;
		KernelLog.i("TEKKLINE","SearchDayEmptyIndexId. lBlockBeginPos="+lBlockBeginPos);

		try {
			m_file.seek(lBlockBeginPos);
			lBlockEndPos = m_file.length();
		} catch (IOException e) {
			TekWriteLog.WriteLog("SearchDayEmptyIndexId error:" + e.toString());
			return -1;
		}
		KernelLog.i("TEKKLINE","SearchDayEmptyIndexId. lBlockEndPos="+lBlockEndPos);
		if (lBlockBeginPos == lBlockEndPos) {
			return 0;
		} else {
			int iBlockId = m_extHeader.iMaxIndexNo;
			KernelLog.i("TEKKLINE","SearchDayEmptyIndexId. iBlockId="+iBlockId);
			lBlockCurrentPos = iBlockId * m_extHeader.nBlockSize + lBlockBeginPos;
			KernelLog.i("TEKKLINE","SearchDayEmptyIndexId. lBlockCurrentPos="+lBlockCurrentPos);

			try {
				m_file.seek(lBlockCurrentPos);
				m_file.read(header);
			} catch (IOException e) {
				TekWriteLog.WriteLog("SearchDayEmptyIndexId error:" + e.toString());
				return (-1);
			}

			pIndexHeader.SetBytes(header);
			if ((pIndexHeader.byBlockType == 0)){
				KernelLog.i("TEKKLINE","SearchDayEmptyIndexId. BLOCK_TYPE_INDEX=true");
				int iReadSize = EXT_INDEX_HEADER.GetSize();
				// Scans entries for one with serial 0. When the block has no room, the next free
				// block ID at the file end is returned instead, and the file pointer is left at
				// the end.
				do {
					iReadSize = iReadSize + nCheckSize;
					if (iReadSize > m_extHeader.nBlockSize) {
						// 該索引區已滿,使用檔尾的新區塊
						int iNewID = m_extHeader.iMaxBlockNo + 1;
						try {
							lBlockEndPos = m_file.length();

							// If the file holds more than iMaxBlockNo + 1 blocks, the ID becomes
							// the count of whole blocks after the table; for example, ten blocks
							// give ID 10. A length that is not a multiple of the block size is an
							// error.
							if (lBlockEndPos > (iNewID * m_extHeader.nBlockSize + lBlockBeginPos)) {
								if ((0) != ((lBlockEndPos - lBlockBeginPos)
										% m_extHeader.nBlockSize)) {
									TekWriteLog.WriteLog("SearchDayEmptyIndexId error! File size not match Block:"
											+ lBlockEndPos);
									KernelLog.i("TEKKLINE","SearchDayEmptyIndexId. File size not match Block:"
											+ lBlockEndPos);

									return -1;
								}
								iNewID = (int) ((lBlockEndPos - lBlockBeginPos) / m_extHeader.nBlockSize);
							}
							m_file.seek(lBlockEndPos);
						} catch (IOException e) {
							TekWriteLog.WriteLog("SearchDayEmptyIndexId error:" + e.toString());
							return (-1);
						}
						return iNewID;
					}

					try {
						m_file.read(IndexBuffer);
					} catch (IOException e) {
						TekWriteLog.WriteLog("SearchDayEmptyIndexId error:" + e.toString());
						return (-1);
					}

					if (m_period == 0) {
						((EXT_INDEX_CONTENT_DAY) pDayIndex).SetBytes(IndexBuffer, 0);
					} else {
						pDayIndex.SetBytes(IndexBuffer, 0);
					}
					KernelLog.i("TEKKLINE","SearchDayEmptyIndexId. indexContent.nSerialNo ="+pDayIndex.nSerialNo);

				} while (pDayIndex.nSerialNo != 0);
				// Room found: the same index block is reused.
				return iBlockId;
			} else {
				TekWriteLog.WriteLog("SearchDayEmptyIndexId: Header Error!");
				return (-1);
			}
		}

	}

	/**
	 * 檢查流水號ID是否有盤後資料或空的位置
	 * @param id 索引位置
	 * @param iSeq 流水號
	 * @return
	 */
	protected int SearchDayEmptyPos(int id, int iSeq) {
		// Returns the file offset for the serial's entry in index block id: the entry already
		// holding iSeq, or the first empty one. A block starting at the file end returns its start
		// offset for the caller to append. A full block gives 0 and a bad header -1.
		EXT_INDEX_HEADER pIndexHeader = new EXT_INDEX_HEADER();
		byte[] indexHeader = new byte[EXT_INDEX_HEADER.GetSize()];
		EXT_INDEX_CONTENT pIndexContent;
		int nCheckSize, lCurrentPos;
		int lNewPos;
		long lStartPos;

		if (m_period == 0) {
			nCheckSize = EXT_INDEX_CONTENT_DAY.GetSize();
			pIndexContent = new EXT_INDEX_CONTENT_DAY();
		} else {
			nCheckSize = EXT_INDEX_CONTENT.GetSize();
			pIndexContent = new EXT_INDEX_CONTENT();
		}
		byte[] ContentBuffer = new byte[nCheckSize];

		lNewPos = m_extHeader.GetSize() + m_pointers.length * 4 + id * m_extHeader.nBlockSize;

		try {
			m_file.seek(lNewPos);
			lStartPos = m_file.length();
		} catch (IOException e) {
			TekWriteLog.WriteLog("SearchDayEmptyPos error:" + e.toString());
			return -1;
		}
		// Offsets are handled as int in this method.
		if ((int) lStartPos == lNewPos) {
			return lNewPos;
		}

		// Check Index Header
		try {
			m_file.read(indexHeader);
		} catch (IOException e) {
			TekWriteLog.WriteLog("SearchDayEmptyPos error:" + e.toString());
			return (-1);
		}
		pIndexHeader.SetBytes(indexHeader);
		if (pIndexHeader.byBlockType == 0) {
			lCurrentPos = EXT_INDEX_HEADER.GetSize();
			lNewPos += lCurrentPos;
			while (lCurrentPos < m_extHeader.nBlockSize) {

				try {
					m_file.read(ContentBuffer);
				} catch (IOException e) {
					TekWriteLog.WriteLog("SearchDayEmptyPos error:" + e.toString());
					return (-1);
				}

				if (m_period == 0) {
					((EXT_INDEX_CONTENT_DAY) pIndexContent).SetBytes(ContentBuffer, 0);
				} else {
					pIndexContent.SetBytes(ContentBuffer, 0);
				}

				if (pIndexContent.nSerialNo == iSeq) {
					return lNewPos;
				} else if (pIndexContent.nSerialNo == 0) {
					return lNewPos;
				} else {
					lCurrentPos += nCheckSize;
					lNewPos += nCheckSize;
				}
			}
			TekWriteLog.WriteLog("SearchDayEmptyPos: No Empty Content.");
			return 0;
		}

		TekWriteLog.WriteLog("SearchDayEmptyPos: Header Error.");
		return -1;
	}

	/**
	 * 於檔尾建立新的索引區塊
	 * @param pIndexHead 索引頭
	 * @return 回傳新的寫入位置
	 */
	protected long CreateNewDayIndexBlockAndSeek(EXT_INDEX_HEADER pIndexHead) {
		// Appends one zero-filled block that starts with an index header. Its iNextId links to the
		// previous newest index block and its checksum makes the header sum to 0. Returns the
		// block's offset with the file pointer back at it, or 0 on failure.
		byte[] IndexBuffer = new byte[m_extHeader.nBlockSize];
		long lIndexPosition;
		int nIndexSize;
		try {
			lIndexPosition = m_file.length();

			m_file.seek(lIndexPosition);
		} catch (IOException e) {
			TekWriteLog.WriteLog("CreateNewDayIndexBlockAndSeek error:" + e.toString());
			return 0;
		}

		// New Block Header
		pIndexHead.byBlockType = 0;
		pIndexHead.iNextId = m_extHeader.iMaxIndexNo;
		pIndexHead.nReserved = 0;
		pIndexHead.byChecksum = 0;
		pIndexHead.byChecksum = (byte) (0 - GetChecksum(pIndexHead.GetBytes(), EXT_INDEX_HEADER.GetSize(), (byte) 0));
		nIndexSize = EXT_INDEX_HEADER.GetSize();

		System.arraycopy(pIndexHead.GetBytes(), 0, IndexBuffer, 0, nIndexSize);
		try {
			m_file.write(IndexBuffer);
			m_file.seek(lIndexPosition);
		} catch (IOException e) {
			TekWriteLog.WriteLog("CreateNewDayIndexBlockAndSeek error:" + e.toString());
			lIndexPosition = 0l;
		}
		return lIndexPosition;
	}

	/**
	 * 判定資料區塊ID
	 * @param position
	 * @return
	 */
	protected int GetCurrentBlockId(long position) {
		// Inverse of the block offset formula. For example, with the table ending at T and
		// 256-byte blocks, offset T+768 gives ID 3.
		return (int) ((position - (m_extHeader.GetSize() + m_pointers.length * 4)) / m_extHeader.nBlockSize);
	}

	/**
	 * 搜尋資料的索引內容
	 * @param nIndexID
	 * @param pDayIndex
	 * @return 若有回傳他的位置資料 否則回傳-1
	 */
	protected long SearchDayIndexContent(short nIndexID, EXT_INDEX_CONTENT pDayIndex) {
		// Defaults to option 1.
		return SearchDayIndexContent(nIndexID, (byte) 1, pDayIndex);
	}

	protected long SearchDayIndexContent(short nIndexID, byte Option, EXT_INDEX_CONTENT pDayIndex) {
		int nCheckSize;
		long lStartPos, lBlockEndPos, lIndexContentPos;
		int pointerID;

		// Here the two-slot layout keys on the file's own service 2.
		if (m_service == 2) {
			if (Option == 1) {
				pointerID = 2 * (nIndexID - 1);
			} else {
				pointerID = 2 * (nIndexID - 1) + 1;
			}
		} else {
			pointerID = nIndexID - 1;

		}
		KernelLog.i("TEKKLINE","pointerID="+pointerID);
		// Offset of the index block named by the slot.
		lStartPos = m_extHeader.GetSize() + m_pointers.length * 4 + m_pointers[pointerID] * m_extHeader.nBlockSize;
		KernelLog.i("TEKKLINE","m_pointers[pointerID]="+m_pointers[pointerID]);

		try {
			lBlockEndPos = m_file.length();
		} catch (IOException e) {
			TekWriteLog.WriteLog("SearchDayIndexContent error:" + e.toString());
			return (-1);
		}

		// An index block at the file end does not exist on disk yet.
		if (lStartPos == lBlockEndPos) {
			KernelLog.i("TEKKLINE","lStartPos == lBlockEndPos");
			return (-1);
		}

		byte[] pTekHeader = new byte[EXT_INDEX_HEADER.GetSize()];
		try {
			// Check Index Header
			m_file.seek(lStartPos);
			m_file.read(pTekHeader);
		} catch (IOException e1) {
			TekWriteLog.WriteLog("SearchDayIndexContent error:" + e1.toString());
			return -1;
		}

		EXT_INDEX_HEADER pTekIndexHeader = new EXT_INDEX_HEADER();
		pTekIndexHeader.SetBytes(pTekHeader);
		// The index header bytes must sum to 0.
		if (0 != GetChecksum(pTekHeader, pTekHeader.length, (byte) 0)) {
			TekWriteLog.WriteLog("SearchDayIndexContent checksum error!");
			return -1;
		}
		int nIndexCountSize = EXT_INDEX_HEADER.GetSize();
		if (m_period == 0) {
			nCheckSize = EXT_INDEX_CONTENT_DAY.GetSize();
		} else {
			nCheckSize = EXT_INDEX_CONTENT.GetSize();
		}
		byte[] ContentBuffer = new byte[nCheckSize];

		// Steps through the entries. A matching serial, plus a matching option for service 2,
		// stops the scan. Serial 0 ends it as not found, and reaching the block size ends it
		// without a match.
		while (true) {
			lIndexContentPos = 0;
			long lReadPos;
			try {
				// Read Index Content
				lReadPos = nIndexCountSize + lStartPos;
				m_file.seek(lReadPos);
				m_file.read(ContentBuffer);
			} catch (IOException e1) {
				TekWriteLog.WriteLog("SearchDayIndexContent error:" + e1.toString());
				lIndexContentPos = -1;
				break;
			}
			KernelLog.i("TEKKLINE","seek pos =="+ lReadPos);

			if (m_period == 0) {
				((EXT_INDEX_CONTENT_DAY) pDayIndex).SetBytes(ContentBuffer, 0);
			} else {
				pDayIndex.SetBytes(ContentBuffer, 0);
			}
			KernelLog.i("TEKKLINE","TekDataSeq="+nIndexID+", indexContent.seq =="+ pDayIndex.nSerialNo);

			if (pDayIndex.nSerialNo == nIndexID) {
				if (m_service != 2) {
					break;
				}
				KernelLog.i("TEKKLINE","OptionType="+Option+", indexContent.optionType =="+ pDayIndex.optionType);
				if (pDayIndex.optionType == Option) {
					break;
				}
			} else if (pDayIndex.nSerialNo == 0) {
				lIndexContentPos = -1;
				break;
			}

			nIndexCountSize += nCheckSize;
			if (nIndexCountSize >= m_extHeader.nBlockSize) {
				break;
			}
		}

		if (lIndexContentPos == -1) {
			KernelLog.i("TEKKLINE","lIndexContentPos == -1");
			return -1;
		}

		// File offset of the entry the loop stopped on.
		lIndexContentPos = nIndexCountSize + lStartPos;

		try {
			m_file.seek(lStartPos);
		} catch (IOException e2) {
			TekWriteLog.WriteLog("SearchDayIndexContent error:" + e2.toString());
			return -1;
		}
		// Checks the match again, because the loop can also stop at the block end.
		if (pDayIndex.nSerialNo == nIndexID) {
			if (m_service != 2) {
				return lIndexContentPos;
			} else if (pDayIndex.optionType == Option) {
				return lIndexContentPos;
			}
		}
		return -1;
	}

	/**
	 * 取得寫入資料的方式
	 * @param pStockName
	 * @param lNewStart
	 * @param lNewEnd
	 * @return 回傳舊資料,新資料,己有資料與新資料都有
	 */
	protected int GetSaveType(STOCK_NAME_INFO pStockName, int lNewStart, int lNewEnd) {
		// Defaults to option 1.
		return GetSaveType(pStockName, (byte) 1, lNewStart, lNewEnd);
	}

	/**
	 * 取得寫入資料的方式
	 * @param pStockName
	 * @param Option
	 * @param lNewStart
	 * @param lNewEnd
	 * @return 回傳舊資料,新資料,己有資料與新資料都有
	 */
	protected int GetSaveType(STOCK_NAME_INFO pStockName, byte Option, int lNewStart, int lNewEnd) {
		int DateBounds[] = new int[2];

		// No stored range, so a new chain is needed.
		if (!ReadBoundsDate(pStockName, Option, DateBounds)) {
			return SAVE_TYPE_NO_DATA;
		}

		TekWriteLog.WriteLog(false,String.format("GatSaveType,CurDate(%d,%d), NewDate(%d,%d)", DateBounds[0], DateBounds[1],
				lNewStart, lNewEnd));

		// Examples with stored range 20240101..20240331: 20240110..20240320 is INCLUDE.
		// 20240401..20240405 and 20240315..20240410 are NEWER. 20231201..20231231 and
		// 20231201..20240115 are OLDER.
		if ((lNewStart >= DateBounds[0]) && (lNewEnd <= DateBounds[1])) {
			return SAVE_TYPE_INCLUDE;
		}
		if ((lNewStart >= DateBounds[0]) || (lNewStart >= DateBounds[1]) || (lNewEnd >= DateBounds[0])) {
			if (((lNewStart > DateBounds[0]) && (lNewStart > DateBounds[1]))
					|| ((DateBounds[0] <= lNewStart) && (lNewStart <= DateBounds[1]))) {
				return SAVE_TYPE_NEWER;
			}
			if (lNewStart > DateBounds[0]) {
				if (lNewEnd >= DateBounds[1]) {
					return SAVE_TYPE_NEWER;
				}
				return SAVE_TYPE_OTHERS;
			}
		}
		return SAVE_TYPE_OLDER;
	}

	/**
	 * 讀取該檔邊界之日期
	 * @param nSerialNo
	 * @param DateBounds
	 * @return
	 */
	protected boolean ReadBoundsDate(STOCK_NAME_INFO nSerialNo, int[] DateBounds) {
		return ReadBoundsDate(nSerialNo, (byte) 1, DateBounds);
	}

	/**
	 * 讀取該檔邊界之日期
	 * @param info
	 * @param Option
	 * @param DateBounds
	 * @return true 為可讀入 否則false
	 */
	protected boolean ReadBoundsDate(STOCK_NAME_INFO info, byte Option, int[] DateBounds) {
		// Returns the stored range as yyyymmdd: the head block's oldest date and the tail block's
		// newest date. GetIndexContent may create an entry for a serial that had none. With no
		// chain, ReadBlock gets -1 and the result is false.
		if (m_extHeader == null)
			return false;
		byte[] BlockBuffer = new byte[m_extHeader.nBlockSize];
		EXT_INDEX_CONTENT pIndexContent;
		EXT_BLOCK_HEADER iBlockHeader;
		long lBlockPos;
		boolean bRetVal = false;

		DateBounds[0] = 0;
		DateBounds[1] = 0;

		// Index content
		if (m_period == 0)
			pIndexContent = new EXT_INDEX_CONTENT_DAY();
		else
			pIndexContent = new EXT_INDEX_CONTENT();

		if (0 != GetIndexContent(info, Option, pIndexContent)) {
			// 起始block區
			lBlockPos = ReadBlock(pIndexContent.iBlockStart, BlockBuffer, m_extHeader.nBlockSize);
			if (-1 == lBlockPos) {
				return false;
			}

			iBlockHeader = new EXT_BLOCK_HEADER();
			iBlockHeader.SetBytes(BlockBuffer, 0);

			DateBounds[0] = (iBlockHeader.byOldYear + 1989) * 10000 + (iBlockHeader.byOldMonth * 100) + iBlockHeader.byOldDay;

			// end block 區
			lBlockPos = ReadBlock(pIndexContent.iBlockEnd, BlockBuffer, m_extHeader.nBlockSize);
			if (-1 == lBlockPos) {
				return false;
			}

			iBlockHeader.SetBytes(BlockBuffer, 0);

			DateBounds[1] = (iBlockHeader.byLastYear + 1989) * 10000 + (iBlockHeader.byLastMonth * 100) + iBlockHeader.byLastDay;
			bRetVal = true;
		}
		return bRetVal;
	}

	/**
	 * 讀取區塊的資料
	 * @param nID
	 * @param pBuffer
	 * @param nBufferSize
	 * @return 讀出的值指標
	 */
	protected long ReadBlock(int nID, byte[] pBuffer, int nBufferSize) {
		// Reads nBufferSize bytes of block nID and returns its file offset, or -1 for ID -1 or a
		// read error.
		long lRetVal = -1;
		if (nID == -1) {
			return -1;
		}
		KernelLog.i("TEKKLINE","ReadBlock: id="+nID+", bufferSize="+nBufferSize);
		long lSeekPos = m_extHeader.GetSize() + m_pointers.length * 4 + nID * m_extHeader.nBlockSize;
		try {

			m_file.seek(lSeekPos);

			// Read Block
			m_file.read(pBuffer, 0, nBufferSize);
			lRetVal = lSeekPos;
		} catch (IOException e) {
			TekWriteLog.WriteLog("ReadBlock file read error:" + e.toString());
		}
		return lRetVal;
	}

	/**
	 * 寫入資料區塊
	 * @param pData
	 * @param iStartDate
	 * @param lBlockCurPos
	 * @param BlockBuffer
	 * @param nBufferSize
	 * @param bIncludeToday
	 * @param bFirstBlock
	 * @return 回傳區塊ID
	 */
	protected int WriteBlock(EXT_BLOCK_HEADER pData, int iStartDate, long lBlockCurPos, byte[] BlockBuffer, int nBufferSize,
			boolean bIncludeToday, boolean bFirstBlock) {
		// iStartDate becomes the block's newest header date. The header checksum is set so its
		// bytes sum to 0, then the whole buffer is written at lBlockCurPos.
		byte byCheckNumber;
		int iNewID;

		pData.byLastYear = (byte) (iStartDate / 10000 - 1989);
		pData.byLastMonth = (byte) ((iStartDate % 10000) / 100);
		pData.byLastDay = (byte) (iStartDate % 100);
		pData.byChecksum = 0;
		byCheckNumber = GetChecksum(pData.GetBytes(), EXT_BLOCK_HEADER.GetSize(), (byte) 0);
		pData.byChecksum = (byte) (0 - byCheckNumber);

		KernelLog.i("TEKKLINE","WriteBlock:("+pData.nSerialNo+") LastID="+(pData.iLastId)+", NextID="+(pData.iNextId));

		try {
			m_file.seek(lBlockCurPos);
			System.arraycopy(pData.GetBytes(), 0, BlockBuffer, 0, EXT_BLOCK_HEADER.GetSize());
			m_file.write(BlockBuffer, 0, (nBufferSize));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		iNewID = GetCurrentBlockId(lBlockCurPos);
		KernelLog.i("TEKKLINE","WriteBlock: BlockID="+iNewID);
		// Neighbour links are patched. When prepending, the first block only sets the next block's
		// back link, and later blocks also set the previous block's forward link. When appending,
		// only the previous block's forward link is set. WriteLastBlock reuses BlockBuffer, so
		// afterwards it holds the last neighbour touched.
		if (!bIncludeToday) {
			if (bFirstBlock) { // 第一個寫的
				if (pData.iNextId != -1) {
					WriteLastBlock(false, pData.iNextId, iNewID, BlockBuffer, m_extHeader.nBlockSize);
				}
			} else {
				if (pData.iLastId != -1) {
					WriteLastBlock(true, pData.iLastId, iNewID, BlockBuffer, m_extHeader.nBlockSize);
				}
				if (pData.iNextId != -1) {
					WriteLastBlock(false, pData.iNextId, iNewID, BlockBuffer, m_extHeader.nBlockSize);
				}
			}
		} else {
			if (pData.iLastId != -1) {
				int iLastID = pData.iLastId;
				WriteLastBlock(true, iLastID, iNewID, BlockBuffer, m_extHeader.nBlockSize);
			}
		}

		return iNewID;
	}

	/**
	 * 更新相鄰資料區塊的鏈結
	 * @param bLast
	 * @param iBlockID
	 * @param iData
	 * @param BlockBuffer
	 * @param nBufferSize
	 * @return true-否則為false
	 */
	protected boolean WriteLastBlock(boolean bLast, int iBlockID, int iData, byte[] BlockBuffer, int nBufferSize) {
		// bLast true sets the neighbour's iNextId to iData, false sets its iLastId. The
		// neighbour's checksum is recomputed and the whole block rewritten. Returns false only
		// when the block cannot be read.
		long lPos;
		EXT_BLOCK_HEADER pBlockHeader;
		byte byCheckNumber;

		lPos = ReadBlock(iBlockID, BlockBuffer, m_extHeader.nBlockSize);
		if (-1 == lPos) {
			return false;
		}

		pBlockHeader = new EXT_BLOCK_HEADER();
		pBlockHeader.SetBytes(BlockBuffer, 0);
		if (bLast)
			pBlockHeader.iNextId = iData;
		else{
			pBlockHeader.iLastId = iData;
		}

		pBlockHeader.byChecksum = 0;
		byCheckNumber = GetChecksum(pBlockHeader.GetBytes(), EXT_BLOCK_HEADER.GetSize(), (byte) 0);
		pBlockHeader.byChecksum = (byte) (0 - byCheckNumber);

		try {
			m_file.seek(lPos);
			System.arraycopy(pBlockHeader.GetBytes(), 0, BlockBuffer, 0, EXT_BLOCK_HEADER.GetSize());
			m_file.write(BlockBuffer, 0, nBufferSize);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return true;
	}

	/**
	 * 讀取該傳入資料區塊最後一個資料及其類型內容
	 * @param pContent 檔案內容
	 * @param nContentSize 內容大小
	 * @param nThreshold 大於0時只解碼到此位置之前
	 * @param LastData  回傳最後資料
	 * @param Type 回傳資料類型
	 * @return 已解碼的長度
	 */
	protected int ReadBlockLastData(byte[] pContent, int nContentSize, int nThreshold, TEK_STK_DATA LastData, byte[] Type) {
		// Decodes every record to find the last one. Prices stay in step units because offsets are
		// added rather than converted, which is the form WriteData passes to ConvertTmpData.
		EXT_BLOCK_HEADER pBlockHeader = new EXT_BLOCK_HEADER();
		BLOCK_DAY_SHORT pDayShort = new BLOCK_DAY_SHORT();

		pBlockHeader.SetBytes(pContent, 0);
		// 起始日期不完整時視為空區塊
		if ((pBlockHeader.byOldYear == 0) || (pBlockHeader.byOldMonth == 0) || (pBlockHeader.byOldDay == 0)) {
			return EXT_BLOCK_HEADER.GetSize();
		}

		int iHeaderDate = (pBlockHeader.byOldYear + 1989) * 10000 + (pBlockHeader.byOldMonth * 100) + pBlockHeader.byOldDay;
		int iReadSize = EXT_BLOCK_HEADER.GetSize();
		BLOCK_DAY_MIDDLE pDayMiddle = null;
		BLOCK_DAY_EXTRA pDayExtra = null;
		BLOCK_DAY_LONG pDayLong = null;
		int iOldDays = 0;
		int iStkClose = 0;
		int nRecordSize;
		// Stops at a 0 type byte, at the buffer end, or at offset nThreshold when that is above 0.
		// Each pass advances by the size of the record just read.
		for (; (BLOCK_DAY_SHORT.GetSize() + iReadSize <= nContentSize) && ((nThreshold <= 0) || (iReadSize < nThreshold)); iReadSize += nRecordSize) {
			pDayShort.SetBytes(pContent, iReadSize);
			if (pDayShort.byStkType == 0) {
				break;
			}
			if (pDayShort.byStkType == 1) {
				nRecordSize = BLOCK_DAY_SHORT.GetSize();
				// A type 1 day is the previous record's day plus the gap plus 1; a type 2 day is
				// the header date plus its offset.
				iOldDays = DateConvert.DaysToDate(DateConvert.DateToDays(iOldDays) + pDayShort.byStkDayDif + 1);
				LastData.StkYear = (byte) (iOldDays / 10000 - 1989);
				LastData.StkMonth = (byte) ((iOldDays % 10000) / 100);
				LastData.StkDay = (byte) (iOldDays % 100);
				LastData.StkVol = pDayShort.nStkVol;
				LastData.StkLow = pDayShort.byStkLow + iStkClose;
				LastData.StkOpen = LastData.StkLow + pDayShort.byStkOpen;
				LastData.StkClose = LastData.StkLow + pDayShort.byStkClose;
				LastData.StkHigh = LastData.StkLow + pDayShort.byStkHigh;
			} else if (pDayShort.byStkType == 2) {
				if (pDayMiddle == null) {
					pDayMiddle = new BLOCK_DAY_MIDDLE();
				}
				pDayMiddle.SetBytes(pContent, iReadSize);
				nRecordSize = BLOCK_DAY_MIDDLE.GetSize();
				iOldDays = DateConvert.DaysToDate(DateConvert.DateToDays(iHeaderDate) + pDayMiddle.byStkDayDif);
				LastData.StkYear = (byte) (iOldDays / 10000 - 1989);
				LastData.StkMonth = (byte) ((iOldDays % 10000) / 100);
				LastData.StkDay = (byte) (iOldDays % 100);
				LastData.StkVol = pDayMiddle.iStkVol;
				LastData.StkLow = pDayMiddle.nStkLow;
				LastData.StkOpen = pDayMiddle.nStkLow + pDayMiddle.byStkOpen;
				LastData.StkClose = pDayMiddle.nStkLow + pDayMiddle.byStkClose;
				LastData.StkHigh = pDayMiddle.nStkLow + pDayMiddle.byStkHigh;
			} else if (pDayShort.byStkType == 3) {
				if (pDayLong == null) {
					pDayLong = new BLOCK_DAY_LONG();
				}
				pDayLong.SetBytes(pContent, iReadSize);
				nRecordSize = BLOCK_DAY_LONG.GetSize();
				iOldDays = (pDayLong.byStkYear + 1989) * 10000 + pDayLong.byStkMonth * 100 + pDayLong.byStkDay;
				LastData.StkYear = pDayLong.byStkYear;
				LastData.StkMonth = pDayLong.byStkMonth;
				LastData.StkDay = pDayLong.byStkDay;
				LastData.StkVol = pDayLong.iStkVol;
				LastData.StkOpen = pDayLong.StkLow + pDayLong.StkOpen;
				LastData.StkHigh = pDayLong.StkLow + pDayLong.StkHigh;
				LastData.StkLow = pDayLong.StkLow;
				LastData.StkClose = pDayLong.StkLow + pDayLong.StkClose;
			} else {
				if (pDayExtra == null) {
					pDayExtra = new BLOCK_DAY_EXTRA();
				}
				pDayExtra.SetBytes(pContent, iReadSize);
				nRecordSize = BLOCK_DAY_EXTRA.GetSize();
				iOldDays = (pDayExtra.byStkYear + 1989) * 10000 + pDayExtra.byStkMonth * 100 + pDayExtra.byStkDay;
				LastData.StkYear = pDayExtra.byStkYear;
				LastData.StkMonth = pDayExtra.byStkMonth;
				LastData.StkDay = pDayExtra.byStkDay;
				LastData.StkVol = pDayExtra.iStkVol;
				LastData.StkOpen = pDayExtra.iStkOpen;
				LastData.StkHigh = pDayExtra.iStkHigh;
				LastData.StkLow = pDayExtra.iStkLow;
				LastData.StkClose = pDayExtra.iStkClose;
			}
			iStkClose = LastData.StkClose;
			Type[0] = pDayShort.byStkType;
		}
		// No records decoded, so the reported type is 0.
		if (iReadSize == EXT_BLOCK_HEADER.GetSize()) {
			Type[0] = 0;
		}
		return iReadSize;
	}

	/**
	 * 檢查區塊狀態,決定壓縮類型與所需大小
	 * @param CheckDate
	 * @param BlockInfo
	 */
	protected void CheckBlockInfo(TempSavingData CheckDate, byte[] BlockInfo) {
		// Tries encodings from smallest to largest. Type 1 needs an earlier record in the block, a
		// day gap of at most 127, a low not below the previous close, offsets up to 127 and volume
		// up to 32767. Type 2 needs the day within 127 of the block start and a 16-bit low. Type 3
		// needs 16-bit offsets; everything else is type 4.
		BlockInfo[BLOCK_INFO_TYPE] = 0;

		if (((CheckDate.iBlockHeaderDays != CheckDate.iBlockLastDays) && ((CheckDate.iNowDays - CheckDate.iBlockLastDays) <= 127)
				&& (CheckDate.iRealLow >= CheckDate.iRealLastClose) && (CheckDate.iLow0 <= 127) && (CheckDate.iHigh <= 127)
				&& (CheckDate.iOpen <= 127) && (CheckDate.iClose <= 127) && (CheckDate.iVolume <= 32767L))) {
			BlockInfo[BLOCK_INFO_TYPE] = 1;
			BlockInfo[BLOCK_INFO_NEED] = (byte) BLOCK_DAY_SHORT.GetSize();
		} else if ((CheckDate.iNowDays - CheckDate.iBlockHeaderDays) <= 127 && CheckDate.iLow <= 32767
				&& CheckDate.iOpen <= 127 && CheckDate.iHigh <= 127 && CheckDate.iClose <= 127
				&& (CheckDate.iVolume <= 2147483647L)) {
			BlockInfo[BLOCK_INFO_TYPE] = 2;
			BlockInfo[BLOCK_INFO_NEED] = (byte) BLOCK_DAY_MIDDLE.GetSize();
		} else if (CheckDate.iLow <= Integer.MAX_VALUE && CheckDate.iOpen <= 32767 && CheckDate.iHigh <= 32767
				&& CheckDate.iClose <= 32767) {
			BlockInfo[BLOCK_INFO_TYPE] = 3;
			BlockInfo[BLOCK_INFO_NEED] = (byte) BLOCK_DAY_LONG.GetSize();
		} else {
			BlockInfo[BLOCK_INFO_TYPE] = 4;
			BlockInfo[BLOCK_INFO_NEED] = (byte) BLOCK_DAY_EXTRA.GetSize();
		}
	}

	/**
	 * 轉換暫存資料
	 * @param pMData
	 * @param pTekData
	 * @param lLastClose
	 * @param pStockName
	 */
	protected void ConvertTmpData(TempSavingData pMData, TEK_STK_DATA pTekData, int lLastClose, STOCK_NAME_INFO pStockName) {
		byte StockMode;
		byte Step;

		// Converts the bar's step values to real prices and back into the step offsets the
		// encodings store. It uses StockStep as the step code and ServiceID as the mode.
		Step = pStockName.StockName.StockStep;
		StockMode = pStockName.ServiceID;
		pMData.iRealLastClose = CStkStep.StkStepToPrice(lLastClose, Step, StockMode);
		pMData.iRealOpen = CStkStep.StkStepToPrice(pTekData.StkOpen, Step, StockMode);
		pMData.iRealClose = CStkStep.StkStepToPrice(pTekData.StkClose, Step, StockMode);
		pMData.iRealHigh = CStkStep.StkStepToPrice(pTekData.StkHigh, Step, StockMode);
		pMData.iRealLow = CStkStep.StkStepToPrice(pTekData.StkLow, Step, StockMode);
		pMData.iVolume = pTekData.StkVol;

		pMData.iLow0 = CStkStep.StkDifPriceToStep(pMData.iRealLastClose, pMData.iRealLow, Step, StockMode);
		pMData.iLow = CStkStep.StkPriceToStep(pMData.iRealLow, Step, StockMode);
		pMData.iOpen = CStkStep.StkDifPriceToStep(pMData.iRealLow, pMData.iRealOpen, Step, StockMode);
		pMData.iClose = CStkStep.StkDifPriceToStep(pMData.iRealLow, pMData.iRealClose, Step, StockMode);
		pMData.iHigh = CStkStep.StkDifPriceToStep(pMData.iRealLow, pMData.iRealHigh, Step, StockMode);
	}

	/**
	 * 存入資料至區塊
	 * @param byMode
	 * @param BufStart
	 * @param BlockBuffer
	 * @param pMData
	 * @param pData
	 * @return 寫入後的位置
	 */
	protected int SaveDataIntoBlock(byte byMode, int BufStart, byte[] BlockBuffer, TempSavingData pMData, TEK_STK_DATA pData) {
		BLOCK_DAY_SHORT pDayShort;
		BLOCK_DAY_MIDDLE pDayMiddle;
		BLOCK_DAY_LONG pDayLong;
		BLOCK_DAY_EXTRA pDayExtra;
		int nSize;

		if (byMode == 1) {
			// 差值小時以小量方式記錄
			pDayShort = new BLOCK_DAY_SHORT();
			// SetBytes first loads the bytes at this offset; every field is then overwritten.
			pDayShort.SetBytes(BlockBuffer, BufStart);
			pDayShort.byStkType = 1;
			// The day gap is stored minus one, so consecutive days give 0. A repeated day, or the
			// block's first record, also gives 0.
			if (pMData.iBlockLastDays == pMData.iNowDays) {
				pDayShort.byStkDayDif = 0;
			} else {
				if (BufStart == (short) EXT_BLOCK_HEADER.GetSize()) {
					pDayShort.byStkDayDif = 0;
				} else {
					pDayShort.byStkDayDif = (byte) (pMData.iNowDays - pMData.iBlockLastDays - 1);
				}

			}
			pDayShort.byStkLow = (byte) pMData.iLow0;
			pDayShort.byStkOpen = (byte) pMData.iOpen;
			pDayShort.byStkHigh = (byte) pMData.iHigh;
			pDayShort.byStkClose = (byte) pMData.iClose;
			pDayShort.nStkVol = (short) (int) (pMData.iVolume);

			System.arraycopy(pDayShort.GetBytes(), 0, BlockBuffer, BufStart, BLOCK_DAY_SHORT.GetSize());
			nSize = BLOCK_DAY_SHORT.GetSize();
		} else if (byMode == 2) {
			pDayMiddle = new BLOCK_DAY_MIDDLE();
			pDayMiddle.SetBytes(BlockBuffer, BufStart);
			pDayMiddle.byStkType = 2;
			// The type 2 day is the offset from the block's first day and must fit in a byte.
			pDayMiddle.byStkDayDif = (byte) (pMData.iNowDays - pMData.iBlockHeaderDays);
			pDayMiddle.nStkLow = (short) pMData.iLow;
			pDayMiddle.byStkOpen = (byte) pMData.iOpen;
			pDayMiddle.byStkClose = (byte) pMData.iClose;
			pDayMiddle.byStkHigh = (byte) pMData.iHigh;
			pDayMiddle.iStkVol = (int) (pMData.iVolume);

			System.arraycopy(pDayMiddle.GetBytes(), 0, BlockBuffer, BufStart, BLOCK_DAY_MIDDLE.GetSize());
			nSize = BLOCK_DAY_MIDDLE.GetSize();
		} else if (byMode == 3) {
			pDayLong = new BLOCK_DAY_LONG();
			pDayLong.SetBytes(BlockBuffer, BufStart);
			pDayLong.byStkType = 3;
			pDayLong.byStkYear = pData.StkYear;
			pDayLong.byStkMonth = pData.StkMonth;
			pDayLong.byStkDay = pData.StkDay;
			pDayLong.StkLow = pMData.iLow;
			pDayLong.StkOpen = (short) pMData.iOpen;
			pDayLong.StkClose = (short) pMData.iClose;
			pDayLong.StkHigh = (short) pMData.iHigh;
			pDayLong.iStkVol = (int) (pData.StkVol);
			System.arraycopy(pDayLong.GetBytes(), 0, BlockBuffer, BufStart, BLOCK_DAY_LONG.GetSize());
			nSize = BLOCK_DAY_LONG.GetSize();
		} else {
			pDayExtra = new BLOCK_DAY_EXTRA();
			pDayExtra.SetBytes(BlockBuffer, BufStart);
			pDayExtra.byStkType = 4;
			pDayExtra.byStkYear = pData.StkYear;
			pDayExtra.byStkMonth = pData.StkMonth;
			pDayExtra.byStkDay = pData.StkDay;
			pDayExtra.iStkLow = pData.StkLow;
			pDayExtra.iStkOpen = pData.StkOpen;
			pDayExtra.iStkClose = pData.StkClose;
			pDayExtra.iStkHigh = pData.StkHigh;
			pDayExtra.iStkVol = (int) pData.StkVol;
			System.arraycopy(pDayExtra.GetBytes(), 0, BlockBuffer, BufStart, BLOCK_DAY_EXTRA.GetSize());
			nSize = BLOCK_DAY_EXTRA.GetSize();
		}
		// Returns the offset where the next record starts.
		return BufStart + nSize;
	}

	/**
	 * 計算讀取的起訖日數,結束為-1表示不限
	 * @param pTekData
	 * @param DateBounds 回傳起訖日數
	 * @param nSysDate 今日日數
	 */
	protected void CheckReadStartAndEndDays(TEK_STK_DATA_READ pTekData, int[] DateBounds, int nSysDate) {
		// Examples with today at day 1000: no start and no end give 0..999; an end only gives
		// 0..end; a start only gives start..-1, which is open. A bounded end is capped at today,
		// and a later start is pulled down to that end.
		if (pTekData.TekDateStart == 0 && pTekData.TekDateEnd == -1) {
			DateBounds[1] = nSysDate - 1;
			DateBounds[0] = 0;
		} else if (pTekData.TekDateStart == 0) {
			DateBounds[1] = DateConvert.DateToDays(pTekData.TekDateEnd);
			DateBounds[0] = 0;
		} else if (pTekData.TekDateEnd == -1) {
			DateBounds[0] = DateConvert.DateToDays(pTekData.TekDateStart);
			DateBounds[1] = -1;
		} else {
			DateBounds[0] = DateConvert.DateToDays(pTekData.TekDateStart);
			DateBounds[1] = DateConvert.DateToDays(pTekData.TekDateEnd);
		}
		if (DateBounds[1] != -1) {
			if (DateBounds[1] > nSysDate) {
				DateBounds[1] = nSysDate;
			}
			if (DateBounds[0] > DateBounds[1]) {
				DateBounds[0] = DateBounds[1];
			}
		}
	}

	/**
	 * 供應缺口之資料
	 * @param nSequence 流水號
	 * @param cPeriod 期間別
	 * @param byMinute 分鐘別
	 * @param stockName 股票名稱複合資料結構
	 * @param nSysDate 今日日數
	 * @param iLastSupplyDate 前次取得結收日期
	 * @param cStockType 選項類別
	 * @param pYData 最後盤後結盤日期與今日日期
	 */
	public void SupplyAll(short nSequence, short cPeriod, short byMinute, STOCK_NAME_INFO stockName, int nSysDate, int iLastSupplyDate, byte cStockType,
			TEK_STK_YESTERDAY_READ pYData) {
		int[] nDateBounds = new int[2]; // 開始至結束之合理指標
		int[] hisDateBounds = new int[2];
		KLINE_ENCODE_MULTIDAY pMultiDay;
		KLINE_ENCODE_REQUEST_SERIAL pRequest;
		int iDateStart;
		int iTotal;
		int iOldDays;
		boolean bSupply;

		// Same request building as Supply, but driven by the last supply date and stored bounds
		// instead of a read result.
		byte byKLineType = GetEncodeType((byte) cPeriod, byMinute);
		boolean bIncludeToday;
		if (iLastSupplyDate == 0) {
			bIncludeToday = true;
		} else {
			bIncludeToday = false;
		}
		boolean hasBounds;
		hasBounds = ReadBoundsDate(stockName, cStockType, nDateBounds);
		boolean hasHisBounds = parent.tekKline.ReadHisBoundsDate(nSequence, cPeriod, hisDateBounds);

		// Neither file nor history data: request back from today, or yesterday for type 0. With an
		// earlier supply date it asks for the days after that date; otherwise 255 bars by count.
		if (!hasBounds && !hasHisBounds) {
			pMultiDay = new KLINE_ENCODE_MULTIDAY();
			pMultiDay.nID = nSequence;
			if (m_service == 2) {
				pMultiDay.options = cStockType - 1;
			}
			pMultiDay.byKLineType = byKLineType;
			pMultiDay.bDateRequest = bIncludeToday;

			if (byKLineType == 0) {
				nSysDate--;
			}
			if (!bIncludeToday) {
				pMultiDay.byRequestType = 1;
				iTotal = nSysDate - (DateConvert.DateToDays(iLastSupplyDate) + 1);
			} else {
				pMultiDay.byRequestType = 0;
				iTotal = 255;
			}
			if (m_supplyLimitDays > 0) {
				if (iTotal > m_supplyLimitDays) {
					iTotal = m_supplyLimitDays;
				}
				pMultiDay.byRequestType = 1;
			}
			bSupply = false;
			while (iTotal > 0) {
				iDateStart = DateConvert.DaysToDate(nSysDate);

				pRequest = new KLINE_ENCODE_REQUEST_SERIAL();
				pRequest.nStartYear = (short) (iDateStart / 10000);
				pRequest.byStartMonth = (byte) ((iDateStart % 10000) / 100);
				pRequest.byStartDay = (byte) (iDateStart % 100);
				pRequest.byForwardType = 0;
				if (iTotal > 255) {
					pRequest.nRecords = 255;
					pRequest.bNext = true;
				} else {
					pRequest.nRecords = (short) iTotal;
					pRequest.bNext = false;
				}

				pMultiDay.vRequestSearial.add(pRequest); // 放到要求記錄
				iTotal -= 255;
				nSysDate -= 255;
				bSupply = true;
			}
			if (bSupply) {
				parent.Request(1, pMultiDay);
			}
			return;
		}

		// History data only: request the days after the newest history date.
		if (!hasBounds && hasHisBounds) {
			pMultiDay = new KLINE_ENCODE_MULTIDAY();
			pMultiDay.nID = nSequence;
			if (m_service == 2) {
				pMultiDay.options = cStockType - 1;
			}
			pMultiDay.byKLineType = byKLineType;
			pMultiDay.bDateRequest = bIncludeToday;
			pMultiDay.byRequestType = 1;
			if (byKLineType == 0) {
				nSysDate--;
			}
			iTotal = nSysDate - (DateConvert.DateToDays(hisDateBounds[1]) + 1);
			if (m_supplyLimitDays > 0 && iTotal > m_supplyLimitDays) {
				iTotal = m_supplyLimitDays;
			}
			bSupply = false;
			while (iTotal > 0) {
				iDateStart = DateConvert.DaysToDate(nSysDate);

				pRequest = new KLINE_ENCODE_REQUEST_SERIAL();
				pRequest.nStartYear = (short) (iDateStart / 10000);
				pRequest.byStartMonth = (byte) ((iDateStart % 10000) / 100);
				pRequest.byStartDay = (byte) (iDateStart % 100);
				pRequest.byForwardType = 0;
				if (iTotal > 255) {
					pRequest.nRecords = 255;
					pRequest.bNext = true;
				} else {
					pRequest.nRecords = (short) iTotal;
					pRequest.bNext = false;
				}

				pMultiDay.vRequestSearial.add(pRequest);
				iTotal -= 255;
				nSysDate -= 255;
				bSupply = true;
			}
			if (bSupply) {
				parent.Request(1, pMultiDay);
			}
		} else if (hasBounds) {
			// Stored data: first catch up from its end to yesterday when the yesterday record
			// shows newer data.
			int iLastDays = DateConvert.DateToDays(nDateBounds[1]);
			int iYesterday = nSysDate - 1;
			if ((iLastDays < iYesterday) && ((DateConvert.DateToDays(pYData.iDate) < nSysDate)
					|| ((DateConvert.DateToDays(pYData.iDate) == nSysDate) && (nDateBounds[1] < pYData.pYData[0].StkLastDate)))) {
				// 與今日差一天以上往前追
				pMultiDay = new KLINE_ENCODE_MULTIDAY();
				pMultiDay.nID = nSequence;
				if (m_service == 2) {
					pMultiDay.options = cStockType - 1;
				}
				pMultiDay.byKLineType = byKLineType;
				pMultiDay.bDateRequest = bIncludeToday;
				if (byKLineType == 0) {
					iOldDays = iYesterday;
				} else {
					iOldDays = nSysDate;
				}
				pMultiDay.byRequestType = 1;
				// For example, yesterday at day 999 and a stored end at day 990 give 9 days. They
				// start at day 999 for type 0 and at today otherwise.
				iTotal = iYesterday - DateConvert.DateToDays(nDateBounds[1]);
				bSupply = false;
				while (iTotal > 0) {
					iDateStart = DateConvert.DaysToDate(iOldDays);

					pRequest = new KLINE_ENCODE_REQUEST_SERIAL();
					pRequest.nStartYear = (short) (iDateStart / 10000);
					pRequest.byStartMonth = (byte) ((iDateStart % 10000) / 100);
					pRequest.byStartDay = (byte) (iDateStart % 100);
					pRequest.byForwardType = 0;
					if (iTotal > 255) {
						pRequest.nRecords = 255;
						pRequest.bNext = true;
					} else {
						pRequest.nRecords = (short) iTotal;
						pRequest.bNext = false;
					}

					pMultiDay.vRequestSearial.add(pRequest);
					iTotal -= 255;
					iOldDays -= 255;
					bSupply = true;
				}
				if (bSupply) {
					parent.Request(1, pMultiDay);
				}
			} else {
				bSupply = false;
			}

			// A first supply also asks for the single bar before the stored start, then returns.
			if (iLastSupplyDate == 0) {
				// 要求檔案第一筆之前一筆資料
				pMultiDay = new KLINE_ENCODE_MULTIDAY();
				pMultiDay.nID = nSequence;
				if (m_service == 2) {
					pMultiDay.options = cStockType - 1;
				}
				pMultiDay.byKLineType = byKLineType;
				pMultiDay.bDateRequest = bIncludeToday;
				iOldDays = DateConvert.DateToDays(nDateBounds[0]) - 1;
				pMultiDay.byRequestType = 0;
				iDateStart = DateConvert.DaysToDate(iOldDays);
				pRequest = new KLINE_ENCODE_REQUEST_SERIAL();
				pRequest.nStartYear = (short) (iDateStart / 10000);
				pRequest.byStartMonth = (byte) ((iDateStart % 10000) / 100);
				pRequest.byStartDay = (byte) (iDateStart % 100);
				pRequest.byForwardType = 0;
				pRequest.nRecords = 1;
				pRequest.bNext = false;
				pMultiDay.vRequestSearial.add(pRequest);
				parent.Request(1, pMultiDay);
				return;
			}

			// With a limit, the days between the earlier of the stored and history starts and the
			// limit day are requested, and the call ends.
			if (m_supplyLimitDays > 0) {
				int iFirstDate;
				if (hasHisBounds) {
					iFirstDate = nDateBounds[0] < hisDateBounds[0] ? nDateBounds[0] : hisDateBounds[0];
				} else {
					iFirstDate = nDateBounds[0];
				}
				pMultiDay = new KLINE_ENCODE_MULTIDAY();
				pMultiDay.nID = nSequence;
				if (m_service == 2) {
					pMultiDay.options = cStockType - 1;
				}
				pMultiDay.byKLineType = byKLineType;
				pMultiDay.bDateRequest = bIncludeToday;
				iOldDays = DateConvert.DateToDays(iFirstDate) - 1;
				pMultiDay.byRequestType = 1;
				iTotal = iOldDays - (nSysDate - m_supplyLimitDays);
				while (iTotal > 0) {
					iDateStart = DateConvert.DaysToDate(iOldDays);

					pRequest = new KLINE_ENCODE_REQUEST_SERIAL();
					pRequest.nStartYear = (short) (iDateStart / 10000);
					pRequest.byStartMonth = (byte) ((iDateStart % 10000) / 100);
					pRequest.byStartDay = (byte) (iDateStart % 100);
					pRequest.byForwardType = 0;
					if (iTotal > 255) {
						pRequest.nRecords = 255;
						pRequest.bNext = true;
					} else {
						pRequest.nRecords = (short) iTotal;
						pRequest.bNext = false;
					}

					pMultiDay.vRequestSearial.add(pRequest);
					iTotal -= 255;
					iOldDays -= 255;
					bSupply = true;
				}
				if (bSupply) {
					parent.Request(1, pMultiDay);
				}
				return;
			}
		} else {
			bSupply = false;
		}

		// Otherwise, when both starts are after the last supply date, the days between that date
		// and the earlier start are requested, counted by DateConvert.DateDiff.
		if ((iLastSupplyDate != 0) && (nDateBounds[0] > iLastSupplyDate) && (!hasHisBounds || (hisDateBounds[0] > iLastSupplyDate))) {
			int iFirstDate;
			if (hasHisBounds) {
				if (nDateBounds[0] < hisDateBounds[0]) {
					iFirstDate = nDateBounds[0];
				} else {
					iFirstDate = hisDateBounds[0];
				}
			} else {
				iFirstDate = nDateBounds[0];
			}
			pMultiDay = new KLINE_ENCODE_MULTIDAY();
			pMultiDay.nID = nSequence;
			if (m_service == 2) {
				pMultiDay.options = cStockType - 1;
			}
			pMultiDay.byKLineType = byKLineType;
			pMultiDay.byRequestType = 1;

			iTotal = DateConvert.DateDiff(iLastSupplyDate, iFirstDate);
			iOldDays = DateConvert.DateToDays(iFirstDate) - 1;
			while (iTotal > 0) {
				iDateStart = DateConvert.DaysToDate(iOldDays);
				pRequest = new KLINE_ENCODE_REQUEST_SERIAL();

				pRequest.nStartYear = (short) (iDateStart / 10000);
				pRequest.byStartMonth = (byte) ((iDateStart % 10000) / 100);
				pRequest.byStartDay = (byte) (iDateStart % 100);
				pRequest.byForwardType = 0;

				if (iTotal > 255) {
					pRequest.nRecords = 255;
					bSupply = true;
					pRequest.bNext = true;
				} else {
					bSupply = true;
					pRequest.nRecords = (short) iTotal;
					pRequest.bNext = false;
				}
				pMultiDay.vRequestSearial.add(pRequest);
				iTotal -= 255;
				iOldDays -= 255;
			}
			if (bSupply) {
				parent.Request(1, pMultiDay);
			}
		}
	}

	/**
	 * 設定補足資料的最大可供應的日數
	 * 
	 * @param SupplyLimitDays
	 */
	public void setSupplyLimit(short SupplyLimitDays) {
		// m_supplyLimitDays is static, so this changes the limit for every instance, not only this
		// one.
		m_supplyLimitDays = SupplyLimitDays;
	}

	/**
	 * 由最後一個Block往前讀取全部日資料
	 * @param pTekData
	 * @param stockName
	 * @param nSysDate 今日日數
	 * @return
	 */
	public boolean ReadDataAll(TEK_STK_DATA_READ_ALL pTekData, STOCK_NAME_INFO stockName, int nSysDate) {
		// Collects bars from the tail block backward into a list, newest first within each block,
		// until the head block or the supply limit date is reached.
		int[] DateBounds = new int[2];
		EXT_BLOCK_HEADER pTekHeader = new EXT_BLOCK_HEADER();
		BLOCK_DAY_SHORT pDayLow = new BLOCK_DAY_SHORT();
		BLOCK_DAY_MIDDLE pDayMiddle = new BLOCK_DAY_MIDDLE();
		BLOCK_DAY_LONG pDayLong = new BLOCK_DAY_LONG();
		BLOCK_DAY_EXTRA pDayExtra = new BLOCK_DAY_EXTRA();
		byte[] BufBlock = new byte[m_extHeader.nBlockSize];
		TEK_STK_DATA[] iData = new TEK_STK_DATA[32];
		EXT_INDEX_CONTENT ptekIndexCont;
		int lOldDays;
		int nTypePos;
		short nSrcPos, j;
		long lBlockBeginPos;

		// When a limit is set, a bar dated on or before this date ends the read.
		int iLimitDate;
		if (m_supplyLimitDays > 0) {
			iLimitDate = DateConvert.DaysToDate(nSysDate - m_supplyLimitDays);
		} else {
			iLimitDate = 0;
		}

		TekWriteLog.WriteLog(false, String.format("ReadData(%d,%d)Period=%d", pTekData.byService, pTekData.TekDataSeq, m_period));

		// Index Content
		if (m_period == 0)
			ptekIndexCont = new EXT_INDEX_CONTENT_DAY();
		else
			ptekIndexCont = new EXT_INDEX_CONTENT();

		byte StockStep;
		if (stockName.ServiceID == 2) {
			StockStep = stockName.StockName.StockType;
		} else {
			StockStep = stockName.StockName.StockStep;
		}

		int pointerID;
		if (pTekData.byService == 28) {
			if (pTekData.OptionType == 1) {
				pointerID = 2 * (pTekData.TekDataSeq - 1);
			} else {
				pointerID = 2 * (pTekData.TekDataSeq - 1) + 1;
			}
		} else {
			pointerID = pTekData.TekDataSeq - 1;
		}

		if (m_pointers == null) {
			return false;
		}
		if (m_pointers[pointerID] == -1) { // 沒有此股
			return false;
		}

		// Current Block Start
		lBlockBeginPos = m_extHeader.GetSize() + m_pointers.length * 4;

		if (pTekData.byService == 28) {
			if (0L == GetIndexContent(stockName, pTekData.OptionType, ptekIndexCont)) {
				return false;
			}
		} else {
			if (0L == GetIndexContent(stockName, ptekIndexCont)) {
				return false;
			}
		}

		// 若都是-1代表 file替換或是該股沒任何K值
		if ((ptekIndexCont.iBlockStart == -1) && (ptekIndexCont.iBlockEnd == -1)) {
			return false;
		}

		// Bounds of 0 and -1 make SearchReadFirstBlock return the tail block directly; DateBounds
		// itself is unused there.
		int nPriorBlockId = SearchReadFirstBlock(pTekData.TekDataSeq, DateBounds, new int[] { 0, -1 }, ptekIndexCont);
		// Set Pos
		try {
			m_file.seek(nPriorBlockId * m_extHeader.nBlockSize + lBlockBeginPos);

			// Read Block
			m_file.read(BufBlock);
		} catch (IOException e) {
			TekWriteLog.WriteLog("ReadData file read error:" + e.toString());
		}
		// 設定K線資料相關變數
		for (int i = 0; i < 32; i++) {
			iData[i] = new TEK_STK_DATA();
		}

		byte serviceId = stockName.ServiceID;
		// Block Header
		pTekHeader.SetBytes(BufBlock, 0);
		nTypePos = EXT_BLOCK_HEADER.GetSize();
		nSrcPos = pTekData.TekDataPos;
		int LastPeriodID = 0;

		// Same decoding as ReadData, but with no check against a wanted end date.
		while (true) {
			int lLastClose = 0;
			j = 0;
			int lLastDate = 0;
			lOldDays = 0;
			while (nTypePos + BLOCK_DAY_SHORT.GetSize() <= m_extHeader.nBlockSize) {
				byte StkType = BufBlock[nTypePos];
				if (StkType == 0) {
					break;
				}
				if (StkType == 1) {
					pDayLow.SetBytes(BufBlock, nTypePos);

					int nDate;
					if (nTypePos == EXT_BLOCK_HEADER.GetSize()) {
						nDate = (pTekHeader.byOldYear + 1989) * 10000 + pTekHeader.byOldMonth * 100 + pTekHeader.byOldDay;
					} else {
						nDate = DateConvert.DaysToDate(lOldDays + pDayLow.byStkDayDif + 1);
					}

					iData[j].StkYear = (byte) (nDate / 10000 - 1989);
					iData[j].StkMonth = (byte) ((nDate % 10000) / 100);
					iData[j].StkDay = (byte) (nDate % 100);
					iData[j].StkHour = 0;
					iData[j].StkMin = 0;

					iData[j].StkLow = CStkStep.StkDifStepToPrice(lLastClose, pDayLow.byStkLow, StockStep, serviceId);
					iData[j].StkOpen = CStkStep.StkDifStepToPrice(iData[j].StkLow, pDayLow.byStkOpen, StockStep, serviceId);
					iData[j].StkHigh = CStkStep.StkDifStepToPrice(iData[j].StkLow, pDayLow.byStkHigh, StockStep, serviceId);
					iData[j].StkClose = CStkStep.StkDifStepToPrice(iData[j].StkLow, pDayLow.byStkClose, StockStep, serviceId);
					iData[j].StkVol = pDayLow.nStkVol;
					nTypePos += BLOCK_DAY_SHORT.GetSize();
				} else if (StkType == 2) {
					pDayMiddle.SetBytes(BufBlock, nTypePos);

					int nDays = DateConvert.DateToDays((pTekHeader.byOldYear + 1989) * 10000 + pTekHeader.byOldMonth * 100
							+ pTekHeader.byOldDay);
					int nDate = DateConvert.DaysToDate(pDayMiddle.byStkDayDif + nDays);

					iData[j].StkYear = (byte) (nDate / 10000 - 1989);
					iData[j].StkMonth = (byte) ((nDate % 10000) / 100);
					iData[j].StkDay = (byte) (nDate % 100);
					iData[j].StkHour = 0;
					iData[j].StkMin = 0;

					iData[j].StkLow = CStkStep.StkStepToPrice(pDayMiddle.nStkLow, StockStep, serviceId);
					iData[j].StkOpen = CStkStep.StkDifStepRefpToPrice(pDayMiddle.nStkLow, pDayMiddle.byStkOpen, StockStep, serviceId);
					iData[j].StkHigh = CStkStep.StkDifStepRefpToPrice(pDayMiddle.nStkLow, pDayMiddle.byStkHigh, StockStep, serviceId);
					iData[j].StkClose = CStkStep.StkDifStepRefpToPrice(pDayMiddle.nStkLow, pDayMiddle.byStkClose, StockStep, serviceId);
					iData[j].StkVol = pDayMiddle.iStkVol;
					nTypePos += BLOCK_DAY_MIDDLE.GetSize();
				} else if (StkType == 3) {
					pDayLong.SetBytes(BufBlock, nTypePos);

					iData[j].StkYear = pDayLong.byStkYear;
					iData[j].StkMonth = pDayLong.byStkMonth;
					iData[j].StkDay = pDayLong.byStkDay;
					iData[j].StkHour = 0;
					iData[j].StkMin = 0;

					iData[j].StkLow = CStkStep.StkStepToPrice(pDayLong.StkLow, StockStep, serviceId);
					iData[j].StkOpen = CStkStep.StkDifStepRefpToPrice(pDayLong.StkLow, pDayLong.StkOpen, StockStep, serviceId);
					iData[j].StkClose = CStkStep.StkDifStepRefpToPrice(pDayLong.StkLow, pDayLong.StkClose, StockStep, serviceId);
					iData[j].StkHigh = CStkStep.StkDifStepRefpToPrice(pDayLong.StkLow, pDayLong.StkHigh, StockStep, serviceId);
					iData[j].StkVol = pDayLong.iStkVol;
					nTypePos += BLOCK_DAY_LONG.GetSize();
				} else if (StkType == 4) {
					pDayExtra.SetBytes(BufBlock, nTypePos);

					iData[j].StkYear = pDayExtra.byStkYear;
					iData[j].StkMonth = pDayExtra.byStkMonth;
					iData[j].StkDay = pDayExtra.byStkDay;
					iData[j].StkHour = 0;
					iData[j].StkMin = 0;

					iData[j].StkLow = CStkStep.StkStepToPrice(pDayExtra.iStkLow, StockStep, serviceId);
					iData[j].StkOpen = CStkStep.StkStepToPrice(pDayExtra.iStkOpen, StockStep, serviceId);
					iData[j].StkClose = CStkStep.StkStepToPrice(pDayExtra.iStkClose, StockStep, serviceId);
					iData[j].StkHigh = CStkStep.StkStepToPrice(pDayExtra.iStkHigh, StockStep, serviceId);
					iData[j].StkVol = pDayExtra.iStkVol;
					nTypePos += BLOCK_DAY_EXTRA.GetSize();
				} else {
					TekWriteLog.WriteLog("ReadData: Last Date=" + lLastDate + ", BlockType=" + (int) StkType
							+ ", ReadSize=" + nTypePos + "Error!");
					nTypePos = m_extHeader.nBlockSize;
				}
				if (pTekData.byService == 16) {
					if ((stockName.StockName.StockAttrib == 2) && (pTekData.TekDataSeq != 5) && (pTekData.TekDataSeq != 26)) {
						iData[j].StkVol /= 100L;
					}
				}
				// 週/月資料同一期間只保留最後一筆
				if (pTekData.TekPeriod == 1) {
					int TempPeriodID = DateConvert.DateToDays(TekKline.mGET_DATE(iData[j])) / 7;
					if ((LastPeriodID == TempPeriodID) && (j > 0)) {
						try {
							iData[j - 1] = (TEK_STK_DATA) iData[j].clone();
						} catch (CloneNotSupportedException cnse) {
							TekWriteLog.WriteLog("ReadData: clone exception! " + cnse.toString());
						}
						j--;
					}
					LastPeriodID = TempPeriodID;
				} else if (pTekData.TekPeriod == 2) {
					int TempPeriodID = TekKline.mGET_DATE(iData[j]) / 100;
					if ((LastPeriodID == TempPeriodID) && (j > 0)) {
						try {
							iData[j - 1] = (TEK_STK_DATA) iData[j].clone();
						} catch (CloneNotSupportedException cnse) {
							TekWriteLog.WriteLog("ReadData: clone exception! " + cnse.toString());
						}
						j--;
					}
					LastPeriodID = TempPeriodID;
				}
				lLastClose = iData[j].StkClose;
				lLastDate = TekKline.mGET_DATE(iData[j]);
				lOldDays = DateConvert.DateToDays(lLastDate);
				j++;
			}

			// A block's bars are added newest first. Reaching the limit date clears iLastId so the
			// walk ends after this block.
			j--;
			for (; j >= 0; j--) {
				try {
					pTekData.TekDataPtr.add((TEK_STK_DATA) iData[j].clone());
				} catch (CloneNotSupportedException cnse) {
					TekWriteLog.WriteLog("ReadDataAll: clone exception! " + cnse.toString());
				}
				nSrcPos++;
				// 已達供應限制日數則不再往前讀
				if (m_supplyLimitDays > 0 && TekKline.mGET_DATE(iData[j]) <= iLimitDate) {
					pTekHeader.iLastId = -1;
					break;
				}
			}

			// Head reached or limit hit: TekDataPos reports the total number of bars added.
			if (pTekHeader.iLastId == -1) {
				pTekData.TekDataPos = nSrcPos;
				return true;
			}

			try {
				m_file.seek(pTekHeader.iLastId * m_extHeader.nBlockSize + lBlockBeginPos);
				m_file.read(BufBlock);
			} catch (IOException e) {
				TekWriteLog.WriteLog("ReadData file read error:" + e.toString());
			}
			pTekHeader.SetBytes(BufBlock, 0);
			// The older block must belong to the same serial and have a valid header checksum.
			if (pTekHeader.nSerialNo != pTekData.TekDataSeq) {
				TekWriteLog.WriteLog("ReadData error:BlkSeq(" + pTekHeader.nSerialNo + ")!=" + pTekData.TekDataSeq);
				return false;
			}
			if (GetChecksum(BufBlock, EXT_BLOCK_HEADER.GetSize(), (byte) 0) != 0) {
				TekWriteLog.WriteLog("ReadData block checksum error!");
				return false;
			}
			nTypePos = EXT_BLOCK_HEADER.GetSize();
		}
	}

	/**
	 * 決定要求之K線類型
	 * @param cPeriod
	 * @param byMinute
	 * @return
	 */
	protected byte GetEncodeType(byte cPeriod, short byMinute) {
		// Period 0 gives 0, 1 gives 3, 2 gives 4, and 3 gives 2 for one-minute bars and 1
		// otherwise. Any other period falls back to 0.
		byte byKLineType;
		switch (cPeriod) {
		case 0:
			byKLineType = 0;
			break;
		case 1:
			byKLineType = 3;
			break;
		case 2:
			byKLineType = 4;
			break;
		case 3:
			if (byMinute == 1) {
				byKLineType = 2;
			} else {
				byKLineType = 1;
			}
			break;
		default:
			byKLineType = 0;
		}
		return byKLineType;
	}

	/**
	 * 找尋要讀取的首個Block
	 * @param nID 流水號
	 * @param DateBounds 欲讀取的起訖日數
	 * @param lBlockBoundaries 檔案資料的起訖日數
	 * @param pIndexContent 索引內容
	 * @return Block ID
	 */
	protected int SearchReadFirstBlock(short nID, int[] DateBounds, int[] lBlockBoundaries, EXT_INDEX_CONTENT pIndexContent) {
		// Picks the block where reading starts by walking the chain and comparing each header's
		// date span with the wanted bounds.
		EXT_BLOCK_HEADER pBlockHeader;
		long lBlockBeginPos;
		int lStartPos, lNextID;
		byte[] BufBlock = new byte[m_extHeader.nBlockSize];
		boolean bReverse;

		// Current Block Start
		lBlockBeginPos = m_extHeader.GetSize() + m_pointers.length * 4;

		KernelLog.i("TEKKLINE", String.format("SearchReadFirstBlock:(%d,%d)", pIndexContent.iBlockStart, pIndexContent.iBlockEnd));

		// A fully open request, or an end after the stored end, starts at the tail.
		if ((DateBounds[0] == 0) && (DateBounds[1] == -1)) {
			return pIndexContent.iBlockEnd;
		}
		if (DateBounds[1] > lBlockBoundaries[1]) {
			return pIndexContent.iBlockEnd;
		}
		// Both ends bounded: the walk goes backward from the tail.
		if ((DateBounds[0] != 0) && (DateBounds[1] != -1)) {
			pBlockHeader = new EXT_BLOCK_HEADER();
			lStartPos = pIndexContent.iBlockEnd;
			bReverse = false;
		} else {
			pBlockHeader = new EXT_BLOCK_HEADER();
			// The left side minus the right side is 2 * (stored end - wanted end). The walk
			// therefore starts at the head and goes forward when the wanted end is before the
			// stored end, including an open end of -1; otherwise it starts at the tail and goes
			// backward.
			if ((lBlockBoundaries[1] - DateBounds[1]) > (DateBounds[1] - lBlockBoundaries[1])) {
				lStartPos = pIndexContent.iBlockStart;
				bReverse = true;
			} else {
				lStartPos = pIndexContent.iBlockEnd;
				bReverse = false;
			}
		}

		while (true) {
			try {
				m_file.seek(m_extHeader.nBlockSize * lStartPos + lBlockBeginPos);
				m_file.read(BufBlock);
			} catch (IOException e1) {
				TekWriteLog.WriteLog("file seek error:" + e1.toString());
				return lStartPos;
			}

			pBlockHeader.SetBytes(BufBlock, 0);

			if (pBlockHeader.nSerialNo != nID) {
				TekWriteLog.WriteLog("SearchReadFirstBlock error: BlkSeq(" + pBlockHeader.nSerialNo
						+ ")!=" + nID);
				return lStartPos;
			}

			int lOldDays = DateConvert.DateToDays((pBlockHeader.byOldYear + 1989) * 10000 + pBlockHeader.byOldMonth * 100
					+ pBlockHeader.byOldDay);
			int lLastDays = DateConvert.DateToDays((pBlockHeader.byLastYear + 1989) * 10000 + pBlockHeader.byLastMonth * 100
					+ pBlockHeader.byLastDay);

			// A block is chosen when it contains the wanted end, or when walking backward it
			// contains the wanted start, or when walking forward its oldest or newest day reaches
			// the wanted start.
			if (((DateBounds[1] != -1) && (lOldDays <= DateBounds[1]) && (DateBounds[1] <= lLastDays))
					|| ((DateBounds[0] != 0) && ((!bReverse && (lOldDays <= DateBounds[0]) && (DateBounds[0] <= lLastDays))
							|| (bReverse && ((lOldDays >= DateBounds[0]) || (lLastDays >= DateBounds[0])))))) {
				return lStartPos;
			}

			// At the end of the chain, the last block visited is returned.
			if ((!bReverse && (pBlockHeader.iLastId == -1)) || (bReverse && (pBlockHeader.iNextId == -1))) {
				return lStartPos;
			}

			if (bReverse) {
				lNextID = pBlockHeader.iNextId;
			} else {
				lNextID = pBlockHeader.iLastId;
			}
			KernelLog.i("TEKKLINE", String.format("SearchReadFirstBlock : (%d) Next=%d, Last=%d", nID,
					pBlockHeader.iNextId, pBlockHeader.iLastId));
			// A block linking to itself would repeat forever, so the walk breaks out here.
			if (lStartPos == lNextID) {
				break;
			}
			lStartPos = lNextID;
		}

		// Block鏈結指向自己時修正Header
		KernelLog.i("TEKKLINE", "Fix Block Header!!!!!!!!!!!!!!!!!!!!!! id=" + lStartPos);
		// Self-links are set to -1 and the header bytes are rewritten in place.
		if (pBlockHeader.iNextId == lStartPos) {
			pBlockHeader.iNextId = -1;
		}
		if (pBlockHeader.iLastId == lStartPos) {
			pBlockHeader.iLastId = -1;
		}

		try {
			m_file.seek(lBlockBeginPos + m_extHeader.nBlockSize * lStartPos);
			m_file.write(pBlockHeader.GetBytes());
		} catch (IOException e) {
			TekWriteLog.WriteLog("file seek error:" + e.toString());
			return lStartPos;
		}

		return lStartPos;
	}


	/**
	 * Adds the bytes as signed values to bias and keeps the low 8 bits. Storing minus the sum as a
	 * checksum makes a later check over the region return 0. A null buffer returns bias.
	 */
	protected byte GetChecksum(byte[] buf, int len, byte bias) {
		if (buf == null)
			return bias;
		int iRet = bias;

		for (int i = 0; i < len; i++) {
			iRet += buf[i];
		}
		return (byte) iRet;
	}

	/**
	 * Serialises each int into 4 bytes with ByteComp, in table order.
	 */
	protected byte[] Convert2ByteAry(int[] src){
		byte[] bAry = new byte[src.length*4];
		int curPos=0;
		for (int i=0;i<src.length;i++){
			curPos = ByteComp.intToByteArray(src[i],bAry,curPos);
		}
		return bAry;
	}
	/**
	 * Fills bAry in place; returns false when its length is not 4 bytes per int.
	 */
	protected boolean Convert2ByteAry(int[] src,byte[] bAry){
		if (src.length*4!=bAry.length){
			return false;
		}
		int curPos=0;
		for (int i=0;i<src.length;i++){
			curPos = ByteComp.intToByteArray(src[i],bAry,curPos);
		}
		return true;
	}


	/**
	 * Reads 4 bytes per int back into src; returns false on a length mismatch and leaves src
	 * unchanged.
	 */
	protected boolean ConvertByte2Ary(byte[] bAry, int[] src) {
		if (bAry.length != src.length * 4) {
			return false;
		}
		int curPos = 0;
		for (int i = 0; i < src.length; i++) {
			src[i] = ByteComp.readInt(bAry, curPos);
			curPos += 4;
		}
		return true;
	}

}
