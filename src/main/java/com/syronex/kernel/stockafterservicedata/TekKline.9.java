package com.syronex.kernel.stockafterservicedata;
import android.util.Log;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import com.syronex.kernel.stockstep.CStkStep;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class TekKline
{
	private static String logTag = "TekKline";
	private String dataDir;
	private boolean debug = false;

	private StockAfterServiceDataClient client = null;
    private RandomAccessFile dataFile = null;
	private HIS_HEADER header = null;
    private short pIndexPos[] = null;
	private TEK_STK_DATA_READ_ALL _AllRead = null;
    private byte serviceType;
    private static TEK_STK_DATA_READ _Read;

	/**
	 * Appends stored day, week or month bars for read.TekDataSeq to read.TekDataPtr and returns
	 * the new count, which is also stored in TekDataPos. Every failed check returns TekDataPos
	 * unchanged.
	 */
	private short readHisDay(TEK_STK_DATA_READ read, STOCK_NAME_INFO nameInfo, int days)
			throws IOException
	{
		int nDiskRead;
		long nOffSet;
		int nMerge;
		byte nServiceId;
		byte nStockType;
		boolean boDateOk, boDateOk1, boNeedMerge;

		byte[] pData = new byte[256];

		HIS_INDEX HisIndex = new HIS_INDEX();
		HIS_BLOCK_HEADER BlockHeader = new HIS_BLOCK_HEADER();

		BLOCK_DAY_SHORT pDayShort = new BLOCK_DAY_SHORT();
		BLOCK_DAY_MIDDLE pDayMiddle = new BLOCK_DAY_MIDDLE();
		BLOCK_DAY_LONG pDayLong = new BLOCK_DAY_LONG();
		BLOCK_DAY_EXTRA pDayEXT = new BLOCK_DAY_EXTRA();
		TEK_STK_DATA sStkData = new TEK_STK_DATA();

		int[] pDateM = new int[2];
		int nLastDay;
		int nNum;
		int nDataIndexPos;
        STOCK_TIME_DATA stockTimeData;

		if (debug)
		{
			Log.e(logTag, "TekDataReadHisDay");
		}
		if (dataFile == null)
			return read.TekDataPos;
		if (read.TekDataSeq > header.nMaxSerialNo)
			return read.TekDataPos;
		nServiceId = nameInfo.ServiceID;
		// ServiceID 2 uses StockType as the price step type; other services use StockStep.
		nStockType = (byte) (nameInfo.ServiceID == 2 ? nameInfo.
				StockName.StockType : nameInfo.StockName.StockStep);
		boolean boMacs = nameInfo.StockName.StockAttrib == 2;
		if (pIndexPos == null)
			return read.TekDataPos;
		// TekDataSeq is 1-based, and a position of -1 marks a stock with no index entry.
		if (pIndexPos[read.TekDataSeq - 1] == -1)
			return read.TekDataPos;
		// Stored years are offsets from 1989, so year 35, month 3, day 15 gives 20240315.
		int nHisStart = (header.byYear + 1989) * 10000 + header.byMonth * 100
				+ header.byDay;
		int nHisEnd;
		if (read.TekPeriod == 0)
			nHisEnd = (header.byDYear + 1989) * 10000 + header.byDMonth * 100
					+ header.byDDay;
		else if (read.TekPeriod == 1)
			nHisEnd = (header.byWYear + 1989) * 10000 + header.byWMonth * 100
					+ header.byWDay;
		else
			nHisEnd = (header.byMYear + 1989) * 10000 + header.byMMonth * 100
					+ header.byMDay;
		// 0 as the start and -1 as the end mean open bounds; a bound outside the file's dates
		// stops the read.
		if ((read.TekDateStart != 0 && read.TekDateStart > nHisStart)
				|| (read.TekDateEnd != -1 && read.TekDateEnd < nHisEnd))
			return read.TekDataPos;
		// the data already held lies inside the history range of the file
		boDateOk = read.TekDataPos > 0
				&& mGET_DATE(read.TekDataPtr[read.TekDataPos - 1]) <= nHisEnd
				&& mGET_DATE(read.TekDataPtr[0]) >= nHisStart;

		// Only a request with a start date and an open end reads backwards, from the last block
		// through iLastId. Every other request reads forwards, from the first block through
		// iNextId.
		if ((read.TekDateStart != 0 && read.TekDateEnd == -1))
			boDateOk1 = false;
		else
			boDateOk1 = true;
		// File layout: header, then nMaxSerialNo two-byte index positions, then nIndexCount
		// HIS_INDEX entries, then fixed-size blocks. For example, a 64-byte header with
		// nMaxSerialNo 3000 puts the index entries at byte 6064.
		nOffSet = header.GetSize() + header.nMaxSerialNo * 2;
		byte[] pHisIndex = new byte[HIS_INDEX.GetSize()];
        long nSeekIndex = pIndexPos[read.TekDataSeq - 1] * HIS_INDEX.GetSize() + nOffSet;
        dataFile.seek(nSeekIndex);
		dataFile.read(pHisIndex);
		HisIndex.SetBytes(pHisIndex);
		if (HisIndex.nSerialNo != read.TekDataSeq)
			return read.TekDataPos;

		String sIndexId = String.valueOf(HisIndex.sStockId).trim();
		String sStockId = String.valueOf(nameInfo.StockName.StockID).trim();
		// Except for StockAttrib 2, service 16 reads only an index entry whose id matches the
		// stock's id.
		if (!boMacs &&
				read.byService == 16 &&
				sIndexId.compareTo(sStockId) != 0)
			return read.TekDataPos;

		nOffSet += header.nIndexCount * HIS_INDEX.GetSize();
		// For each stock, the day, week and month blocks are numbered contiguously from
		// iBlockStart. The last block of a section is its start plus its count minus 1.
		if (read.TekPeriod == 0)
		{
			if (boDateOk1)
				nDiskRead = HisIndex.iBlockStart;
			else
				nDiskRead = (HisIndex.iBlockStart + HisIndex.nDayBlockNum - 1);
		}
		else if (read.TekPeriod == 1)
		{
			if (boDateOk1)
				nDiskRead = (HisIndex.iBlockStart + HisIndex.nDayBlockNum);
			else
				nDiskRead = (HisIndex.iBlockStart + HisIndex.nDayBlockNum
						+ HisIndex.nWeekBlockNum - 1);
		}
		else
		{
			if (boDateOk1)
				nDiskRead = (HisIndex.iBlockStart + HisIndex.nDayBlockNum + HisIndex.nWeekBlockNum);
			else
				nDiskRead = (HisIndex.iBlockStart + HisIndex.nDayBlockNum
						+ HisIndex.nWeekBlockNum + HisIndex.nMonthBlockNum - 1);
		}
		// The read gives up if any one of the three period sections is empty, even when the
		// requested period has blocks.
		if ((nDiskRead == -1)
				|| (HisIndex.nDayBlockNum == 0)
				|| (HisIndex.nWeekBlockNum == 0)
				|| (HisIndex.nMonthBlockNum == 0))
			return read.TekDataPos;

		// This rewrites the caller's request. A count above the limit becomes an open-ended read
		// of the last m_supplyLimitDays days, for example days 45000 and limit 100 give a start at
		// day 44900.
		if (TekFileDWM.m_supplyLimitDays > 0 && read.TekDataNum > TekFileDWM.m_supplyLimitDays)
		{
			read.TekDateStart = DateConvert.DaysToDate(
					days - TekFileDWM.m_supplyLimitDays);
			read.TekDateEnd = -1;
		}

		int nNow = client.GetTradeDate(nameInfo.ServiceID, 5);
        stockTimeData = new STOCK_TIME_DATA();
        stockTimeData.ServiceID = nameInfo.ServiceID;
		stockTimeData.StkSeq = read.TekDataSeq;
        client.GetMarketTime(stockTimeData);
		CheckReadStartAndEndDays(read, nNow, pDateM, stockTimeData);
		nLastDay = read.TekDataPos == 0 ? 0 : DateConvert
				.DateToDays(mGET_DATE(read.TekDataPtr[read.TekDataPos - 1]));
		nMerge = 0;

		// Merging happens only for week or month reads that already hold data. The key is the day
		// count divided by 7 (45000 gives 6428), or year offset times 100 plus month (35 and 3
		// give 3503).
		if (nLastDay == 0 || (read.TekPeriod != 1 && read.TekPeriod != 2))
			boNeedMerge = false;
		else
		{
			boNeedMerge = true;
			nMerge = (read.TekPeriod == 1) ? (DateConvert
					.DateToDays(mGET_DATE(read.TekDataPtr[read.TekDataPos - 1])) / 7)
					: (read.TekDataPtr[read.TekDataPos - 1].StkYear * 100 + read.TekDataPtr[read.TekDataPos - 1].StkMonth);
		}

		// walk the block chain to the first block covering the requested dates
		if (read.TekDateStart != 0 || read.TekDateEnd != -1)
		{
			do
			{
				try {
	                dataFile.seek(header.nBlockSize * nDiskRead + nOffSet);
	                dataFile.read(pData);
				} catch (IOException e) {
	                e.printStackTrace();
				}
				BlockHeader.SetBytes(pData);
				if (BlockHeader.nSerialNo != read.TekDataSeq)
					return read.TekDataPos;

				// A block whose header makes sumBytes return non-zero ends the read with the count
				// unchanged.
				if (sumBytes(BlockHeader.GetBytes(), BlockHeader.GetSize(),
						(byte) 0) != 0)
					return read.TekDataPos;
				int nLastDate = (BlockHeader.byLastYear + 1989) * 10000
						+ BlockHeader.byLastMonth * 100 + BlockHeader.byLastDay;
				int nOldDate = (BlockHeader.byOldYear + 1989) * 10000
						+ BlockHeader.byOldMonth * 100 + BlockHeader.byOldDay;
				if (boDateOk1)
				{
					if (read.TekDateEnd >= nOldDate || read.TekDateEnd == -1)
						break;
					nDiskRead = BlockHeader.iNextId;
				}
				else
				{
					if (read.TekDateStart <= nLastDate)
						break;
					nDiskRead = BlockHeader.iLastId;
				}
			}
			while (nDiskRead != -1);
		}
		if (nDiskRead == -1)
			return read.TekDataPos;
		CompTekDate date = new CompTekDate(false, false);
		nNum = read.TekDataPos;
		nDataIndexPos = -1;
		boolean b = false;
		readBlocks:
		while (nNum < read.TekDataNum || boDateOk)
		{
			if (boDateOk)
			{
				Arrays.sort(read.TekDataPtr, date);
				if (sStkData.StkYear != 0)
				{
					// A decoded record dated the same as the newest held entry means nothing newer
					// is on disk.
					if (mGET_DATE(sStkData) == mGET_DATE(read.TekDataPtr[read.TekDataNum - 1]))
					{
						nNum = read.TekDataNum;
						break;
					}
					if (boDateOk1)
                    {
                        nDataIndexPos = findDateIndex(mGET_DATE(sStkData), read);
                    }
				}
				if (nNum >= read.TekDataNum || b)
				{
					nNum = (short) (read.TekDataNum - 1);
					b = false;
				}
			}
			try {
                dataFile.seek(nDiskRead * header.nBlockSize + nOffSet);
                dataFile.read(pData);
			} catch (IOException e) {
                e.printStackTrace();
			}
			BlockHeader.SetBytes(pData);
			if (BlockHeader.nSerialNo != read.TekDataSeq)
				return read.TekDataPos;

			if (sumBytes(BlockHeader.GetBytes(), BlockHeader.GetSize(), (byte) 0) != 0)
				return read.TekDataPos;
			short i = (short) BlockHeader.GetSize();
			int nWritePos = nNum;
			int nPrevDay = 0;
			int nClose = 0;
			boolean boCopy = false;
			int nCopyPos = nWritePos;
			while (true)
			{
				parseRecord:
				{
					// A record must have room for at least a short record before the block size is
					// reached. Type 0 or an unknown type also ends the block.
					if ((i + BLOCK_DAY_SHORT.GetSize()) > header.nBlockSize)
					{
						nNum = nWritePos;
						break parseRecord;
					}
					byte nType = pData[i];
					if (nType == 0)
					{
						nNum = nWritePos;
						break parseRecord;
					}
					if (nType == 4)
					{
						pDayEXT.SetBytesHis(pData, i);
						sStkData.StkYear = pDayEXT.byStkYear;
						sStkData.StkMonth = pDayEXT.byStkMonth;
						sStkData.StkDay = pDayEXT.byStkDay;
						sStkData.StkHour = 0;
						sStkData.StkMin = 0;
						sStkData.StkLow = CStkStep.StkStepToPrice(pDayEXT.iStkLow, nStockType,
								nServiceId);
						sStkData.StkOpen = CStkStep.StkStepToPrice(pDayEXT.iStkOpen, nStockType,
								nServiceId);
						sStkData.StkClose = CStkStep.StkStepToPrice(pDayEXT.iStkClose, nStockType,
								nServiceId);
						sStkData.StkHigh = CStkStep.StkStepToPrice(pDayEXT.iStkHigh, nStockType,
								nServiceId);
						sStkData.StkVol = pDayEXT.iStkVol;
						i += (BLOCK_DAY_EXTRA.GetSize());
					}
					else if (nType == 1)
					{
						pDayShort.SetBytesHis(pData, i);
						// Type 1 records are relative to the record decoded just before them in
						// this block: the day is nPrevDay minus byStkDayDif minus 1, and the low
						// is a step difference from the previous close. For example, 45010 with a
						// difference of 2 gives day 45007. Both values start at 0 for each block.
						int nStkYMD = DateConvert.DaysToDate(nPrevDay
								- pDayShort.byStkDayDif - 1);
						// This splits yyyymmdd back into fields, for example 20240315 gives 35, 3
						// and 15.
						sStkData.StkYear = (byte) (nStkYMD / 10000 - 1989);
						sStkData.StkMonth = (byte) ((nStkYMD % 10000) / 100);
						sStkData.StkDay = (byte) (nStkYMD % 100);
						sStkData.StkHour = 0;
						sStkData.StkMin = 0;
						sStkData.StkLow = CStkStep.StkDifStepToPrice(nClose,
								pDayShort.byStkLow, nStockType, nServiceId);
						sStkData.StkHigh = CStkStep.StkDifStepToPrice(sStkData.StkLow,
								pDayShort.byStkHigh, nStockType, nServiceId);
						sStkData.StkOpen = CStkStep.StkDifStepToPrice(sStkData.StkLow,
								pDayShort.byStkOpen, nStockType, nServiceId);
						sStkData.StkClose = CStkStep.StkDifStepToPrice(sStkData.StkLow,
								pDayShort.byStkClose, nStockType, nServiceId);
						sStkData.StkVol = pDayShort.nStkVol;
						i += (BLOCK_DAY_SHORT.GetSize());
					}
					else if (nType == 2)
					{
						pDayMiddle.SetBytesHis(pData, i);
						// Type 2 records count back byStkDayDif days from the block header's last
						// date; open, high and close are offsets from the record's own low.
						int nStkYMD = (BlockHeader.byLastYear + 1989) * 10000
								+ BlockHeader.byLastMonth * 100
								+ BlockHeader.byLastDay;
						nStkYMD = DateConvert.DateToDays(nStkYMD);
						nStkYMD = DateConvert.DaysToDate(nStkYMD
								- pDayMiddle.byStkDayDif);
						sStkData.StkYear = (byte) (nStkYMD / 10000 - 1989);
						sStkData.StkMonth = (byte) ((nStkYMD % 10000) / 100);
						sStkData.StkDay = (byte) (nStkYMD % 100);
						sStkData.StkHour = 0;
						sStkData.StkMin = 0;
						sStkData.StkLow = CStkStep.StkStepToPrice(pDayMiddle.nStkLow,
								nStockType, nServiceId);
						sStkData.StkOpen = CStkStep.StkDifStepRefpToPrice(pDayMiddle.nStkLow,
								pDayMiddle.byStkOpen, nStockType, nServiceId);
						sStkData.StkHigh = CStkStep.StkDifStepRefpToPrice(pDayMiddle.nStkLow,
								pDayMiddle.byStkHigh, nStockType, nServiceId);
						sStkData.StkClose = CStkStep.StkDifStepRefpToPrice(pDayMiddle.nStkLow,
								pDayMiddle.byStkClose, nStockType, nServiceId);
						sStkData.StkVol = pDayMiddle.iStkVol;
						i += (BLOCK_DAY_MIDDLE.GetSize());
					}
					else if (nType == 3)
					{
						pDayLong.SetBytesHis(pData, i);
						sStkData.StkYear = pDayLong.byStkYear;
						sStkData.StkMonth = pDayLong.byStkMonth;
						sStkData.StkDay = pDayLong.byStkDay;
						sStkData.StkHour = 0;
						sStkData.StkMin = 0;
						sStkData.StkLow = CStkStep.StkStepToPrice(pDayLong.StkLow, nStockType,
								nServiceId);
						sStkData.StkOpen = CStkStep.StkDifStepRefpToPrice(pDayLong.StkLow,
								pDayLong.StkOpen, nStockType, nServiceId);
						sStkData.StkClose = CStkStep.StkDifStepRefpToPrice(pDayLong.StkLow,
								pDayLong.StkClose, nStockType, nServiceId);
						sStkData.StkHigh = CStkStep.StkDifStepRefpToPrice(pDayLong.StkLow,
								pDayLong.StkHigh, nStockType, nServiceId);
						sStkData.StkVol = pDayLong.iStkVol;
						i += (BLOCK_DAY_LONG.GetSize());
					}
					else
					{
						Log.e(logTag, "TekDataReadHisDay: blockType error!" + nType);
						nNum = nWritePos;
						break parseRecord;
					}
					// fold the first record into the last week / month already held
					if (boNeedMerge)
					{
						if (read.TekPeriod == 1)
						{
							if (nMerge == (DateConvert
									.DateToDays(mGET_DATE(sStkData)) / 7))
							{
								int dtData = mGET_DATE(sStkData);
								int dtSssStkData = mGET_DATE(read.TekDataPtr[nWritePos - 1]);
								read.TekDataPtr[nWritePos - 1].StkOpen = sStkData.StkOpen;
								read.TekDataPtr[nWritePos - 1].StkHigh = Math
										.max(read.TekDataPtr[nWritePos - 1].StkHigh,
												sStkData.StkHigh);
								read.TekDataPtr[nWritePos - 1].StkLow = Math
										.min(read.TekDataPtr[nWritePos - 1].StkLow,
												sStkData.StkLow);
								if (dtData >= dtSssStkData)
									read.TekDataPtr[nWritePos - 1].StkVol = sStkData.StkVol;
							}
						}
						else
						{
							if (nMerge == sStkData.StkYear * 100
									+ sStkData.StkMonth)
							{
								int dtData = mGET_DATE(sStkData);
								int dtSssStkData = mGET_DATE(read.TekDataPtr[nWritePos - 1]);
								read.TekDataPtr[nWritePos - 1].StkOpen = sStkData.StkOpen;
								read.TekDataPtr[nWritePos - 1].StkHigh = Math
										.max(read.TekDataPtr[nWritePos - 1].StkHigh,
												sStkData.StkHigh);
								read.TekDataPtr[nWritePos - 1].StkLow = Math
										.min(read.TekDataPtr[nWritePos - 1].StkLow,
												sStkData.StkLow);
								if (dtData >= dtSssStkData)
									read.TekDataPtr[nWritePos - 1].StkVol = sStkData.StkVol;
							}
						}
						boNeedMerge = false;
					}
					nClose = sStkData.StkClose;
					int nStkYMD = mGET_DATE(sStkData);
					nPrevDay = DateConvert.DateToDays(nStkYMD);
					// skip records outside the requested days or already held
					boolean boSkip;
					// pDateM holds day counts, where 0 means no start and -1 means no end. A
					// record is skipped only when data was already held and its date is already
					// present.
					if (pDateM[0] == 0)
					{
						boSkip = nPrevDay <= pDateM[1] && nLastDay != 0
								&& findDateIndex(nStkYMD, read) >= 0;
					}
					else if (pDateM[1] == -1)
					{
						if (pDateM[0] <= nPrevDay)
						{
							boSkip = nLastDay != 0 && findDateIndex(nStkYMD, read) >= 0;
						}
						else
						{
							// On a forward read, the first record before the start day clears
							// iNextId so that no further block is read.
							if (boDateOk1)
							{
								BlockHeader.iNextId = -1;
								nNum = nWritePos;
								break parseRecord;
							}
							boSkip = true;
						}
					}
					else
					{
						boSkip = pDateM[0] <= nPrevDay && nPrevDay <= pDateM[1]
								&& nLastDay != 0 && findDateIndex(nStkYMD, read) >= 0;
					}
					if (!boSkip)
					{
						// Once the buffer is full on a backward read, the rest of this block
						// cycles through slots nNum to nWritePos-1 and then reading stops.
						if (boCopy)
						{
							if (nCopyPos >= nWritePos)
								nCopyPos = nNum;
							read.TekDataPtr[nCopyPos].StkYear = sStkData.StkYear;
							read.TekDataPtr[nCopyPos].StkMonth = sStkData.StkMonth;
							read.TekDataPtr[nCopyPos].StkDay = sStkData.StkDay;
							read.TekDataPtr[nCopyPos].StkHour = sStkData.StkHour;
							read.TekDataPtr[nCopyPos].StkMin = sStkData.StkMin;
							read.TekDataPtr[nCopyPos].StkLow = sStkData.StkLow;
							read.TekDataPtr[nCopyPos].StkOpen = sStkData.StkOpen;
							read.TekDataPtr[nCopyPos].StkClose = sStkData.StkClose;
							read.TekDataPtr[nCopyPos].StkHigh = sStkData.StkHigh;
							read.TekDataPtr[nCopyPos].StkVol = sStkData.StkVol;
							nCopyPos++;
						}
						else if (!(read.TekDateStart != 0 && read.TekDateEnd != -1
								&& (read.TekDateStart > nStkYMD || nStkYMD > read.TekDateEnd)))
						{
							// When the buffer is full, the last slot is overwritten instead of
							// writing past TekDataNum.
							if (nWritePos >= read.TekDataNum)
							{
								nWritePos = (short) (nWritePos - 1);
							}
							read.TekDataPtr[nWritePos].StkYear = sStkData.StkYear;
							read.TekDataPtr[nWritePos].StkMonth = sStkData.StkMonth;
							read.TekDataPtr[nWritePos].StkDay = sStkData.StkDay;
							read.TekDataPtr[nWritePos].StkHour = sStkData.StkHour;
							read.TekDataPtr[nWritePos].StkMin = sStkData.StkMin;
							read.TekDataPtr[nWritePos].StkLow = sStkData.StkLow;
							read.TekDataPtr[nWritePos].StkOpen = sStkData.StkOpen;
							read.TekDataPtr[nWritePos].StkClose = sStkData.StkClose;
							read.TekDataPtr[nWritePos].StkHigh = sStkData.StkHigh;
							read.TekDataPtr[nWritePos].StkVol = sStkData.StkVol;
							nWritePos = (short) (nWritePos + 1);
						}
					}
					if (nWritePos < read.TekDataNum && !b)
						continue;
					if (!boDateOk1 && !b)
					{
						boCopy = true;
						continue;
					}
					if (!boDateOk)
					{
						nNum = nWritePos;
					}
					else
					{
						if (boSkip)
							continue;
						nWritePos = (short) (nWritePos - 2);
						if (!boDateOk1 || nDataIndexPos < nWritePos)
						{
							b = true;
							continue;
						}
						nNum = nWritePos;
						b = true;
					}
				}
				if (boCopy)
					break;
				if (boDateOk1)
					nDiskRead = BlockHeader.iNextId;
				else
					nDiskRead = BlockHeader.iLastId;
				if (nDiskRead == -1)
					break;
				continue readBlocks;
			}
			break;
		}
		// Sorting by date keeps entries ordered after merges, overwrites and wrap-around copies.
		Arrays.sort(read.TekDataPtr, date);
		read.TekDataPos = (short) nNum;
		return (short) nNum;
	}

	/**
	 * Fills _Date[1] with the file start date and _Date[0] with the last date of the period; _Date
	 * needs at least two slots. Returns true only when the index entry and the stock record match
	 * _Seq.
	 */
	protected boolean ReadHisBoundsDate(short _Seq, short _Period,int[] _Date)
    {
        boolean ret = false;
        HIS_INDEX Index = new HIS_INDEX();
        STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
        byte[] pIndex = new byte[EXT_INDEX_CONTENT.GetSize()];
        if(debug){
            Log.e(logTag,"GetKLineLastDate");
        }
        if(null == _Date){
            return ret;
        }
        if(null == dataFile){
            return ret;
        }
        // _Seq must be below nMaxSerialNo here, and pIndexPos must already be loaded.
        if(_Seq >= header.nMaxSerialNo)
        {
            return ret;
        }
        if(pIndexPos[_Seq-1] == -1)
        {
            return ret;
        }
        long nOffSet = header.GetSize() + (header.nMaxSerialNo*2);
        nOffSet += pIndexPos[_Seq-1]*HIS_INDEX.GetSize();
        try {
            dataFile.seek(nOffSet);
            dataFile.read(pIndex);
        } catch (IOException e) {
            Log.e(logTag,"GetKLineLastDate error:"+e.toString());
            return ret;
        }

        Index.SetBytes(pIndex);
        if(Index.nSerialNo != _Seq){
            Log.e(logTag,"GetKLineLastDate : Index Seq(" + (int) Index.nSerialNo + ")!=" + (int) _Seq);
            return ret;
        }else {
            nameInfo.ServiceID = TechService2Service(serviceType);
            nameInfo.StockSeq = _Seq;
            client.GetStkNameInfo(nameInfo);
            // A missing name or a deleted stock gives false.
            if ((nameInfo.StockName.StockName == null) || (nameInfo.StockName.StockDel == 1)) {
                Log.e(logTag, "GetKLineLastDate : cannot find Stock=" + (int) _Seq);
                return ret;
            }
            String sIndexId = String.valueOf(Index.sStockId).trim();
            String sStockId = String.valueOf(nameInfo.StockName.StockID).trim();
            if ((nameInfo.StockName.StockAttrib != 2) && (serviceType == 16)) {
                if (sIndexId.compareTo(sStockId) != 0) {
                    Log.e(logTag, "GetKLineLastDate : cannot find Stock id=" + (int) _Seq);
                    return ret;
                }
            }

            _Date[1] = (header.byYear + 1989) * 10000
                    + header.byMonth * 100 + header.byDay;
            if (_Period == 0)
                _Date[0] = (header.byDYear + 1989) * 10000
                        + header.byDMonth * 100 + header.byDDay;
            else if (_Period == 1)
                _Date[0] = (header.byWYear + 1989) * 10000
                        + header.byWMonth * 100 + header.byWDay;
            else
                _Date[0] = (header.byMYear + 1989) * 10000
                        + header.byMMonth * 100 + header.byMDay;

            ret = true;
        }
        return ret;
    }

}
