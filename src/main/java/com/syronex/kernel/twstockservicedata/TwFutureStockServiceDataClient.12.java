package com.syronex.kernel.twstockservicedata;

import android.util.SparseArray;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class TwFutureStockServiceDataClient extends BaseDataClient
{
	// 股票資料
	private TwnRTStockNameData stockNameData;
	private TwnRTStockStepTable stepTable;
	private TwnRTStockTick stockTick;
	private TwnRTStockData stockData;
	private TwnRTStockAllTick allTick;
	private TwnRTStockMinTick minTick;
	private TwnRTProcessAPRequestStockData apRequestData;

	// 系統資訊
	private TwnRTStockMarketInfo marketInfo;
	private TwnRTStockContractInfo contractInfo;
	private TwnRTMarketCategory marketCategory;
	private TwnRTStockRTPriceList rtPriceList;

	private String dataPath;
	/**
	 * Cleared by loadRawVersion. While true, loadTradeGroupDates keeps its current values.
	 */
	public boolean m_bLoadResRawFile = true;


	// 市場設定資訊
	private boolean showInterest;
	private boolean matchBidAsk;

	/**
	 * Per-slot state indexed by the same group as pushTickBuffers, 128 entries. -2147483648 marks
	 * a price with no data.
	 */
	private class ClearHelper {
		byte [] flag							= new byte[128];
		long [] vol								= new long[128];
		long [] dealOpen						= new long[128];
		long [] dealHigh						= new long[128];
		long [] dealLow							= new long[128];
		long [][] BidPrice						= new long[128][2];
		long [][] AskPrice						= new long[128][2];
		byte [] mariginFlagA					= new byte[128];
		byte [] mariginFlagB					= new byte[128];

		public ClearHelper()
		{
		}

		public void resetAll()
		{
			Arrays.fill(flag, (byte)0);
			Arrays.fill(vol, 0);
			Arrays.fill(dealOpen, -2147483648L);
			Arrays.fill(dealHigh, -2147483648L);
			Arrays.fill(dealLow, -2147483648L);
			Arrays.fill(mariginFlagA, (byte)0);
			Arrays.fill(mariginFlagB, (byte)0);
			for (int i=0; i < 128; ++i)
			{
				BidPrice[i][0]	= -2147483648L;
				BidPrice[i][1]	= -2147483648L;
				AskPrice[i][0]	= -2147483648L;
				AskPrice[i][1]	= -2147483648L;
			}
		}

		/**
		 * Resets one index to the same values resetAll uses for every entry.
		 */
		public void resetEntry(int index)
		{
			flag[index]				= 0;
			vol[index]				= 0;
			dealOpen[index]			= -2147483648L;
			dealHigh[index]			= -2147483648L;
			dealLow[index]			= -2147483648L;
			mariginFlagA[index]		= 0;
			mariginFlagB[index]		= 0;
			BidPrice[index][0]		= -2147483648L;
			BidPrice[index][1]		= -2147483648L;
			AskPrice[index][0]		= -2147483648L;
			AskPrice[index][1]		= -2147483648L;
		}
	}

	private ClearHelper bidAskArrays;


	/**
	 * Holds up to TICK_COUNT pending ticks for one stock. clear also resets Seq; clearData keeps
	 * it.
	 */
	public class PUSH_TICK_DATA
	{
		public static final int DATA_COUNT	 	= 128;
		public static final int TICK_COUNT		= 16;

		public int Seq;
		public int Count;
		public int[] AllSerial			= new int[TICK_COUNT];
		public int[] AllTime			= new int[TICK_COUNT];
		public int[] MinSerial	 		= new int[TICK_COUNT];
		public int[] MinTimeO			= new int[TICK_COUNT];
		public int[] MinTimeN			= new int[TICK_COUNT];
		public int[] Record				= new int[TICK_COUNT];
		public int[] BidPrice			= new int[TICK_COUNT];
		public int[] AskPrice			= new int[TICK_COUNT];
		public int[] Price				= new int[TICK_COUNT];
		public long[] Volume			= new long[TICK_COUNT];
		public long[] TotVolume			= new long[TICK_COUNT];

		public void clear()
		{
			Seq								= 0;
			Count							= 0;
			Arrays.fill(AllSerial, 0);
			Arrays.fill(AllTime, 0);
			Arrays.fill(MinSerial, 0);
			Arrays.fill(MinTimeO, 0);
			Arrays.fill(MinTimeN, 0);
			Arrays.fill(Record, 0);
			Arrays.fill(BidPrice, 0);
			Arrays.fill(AskPrice, 0);
			Arrays.fill(Price, 0);
			Arrays.fill(Volume, 0);
			Arrays.fill(TotVolume, 0);
		}

		public void clearData()
		{
			Count							= 0;
			Arrays.fill(AllSerial, 0);
			Arrays.fill(AllTime, 0);
			Arrays.fill(MinSerial, 0);
			Arrays.fill(MinTimeO, 0);
			Arrays.fill(MinTimeN, 0);
			Arrays.fill(Record, 0);
			Arrays.fill(BidPrice, 0);
			Arrays.fill(AskPrice, 0);
			Arrays.fill(Price, 0);
			Arrays.fill(Volume, 0);
			Arrays.fill(TotVolume, 0);
		}
	}
	private TRS_STRUCT_STOCK_MIN_TICK   minTickStruct;
	private TRS_STRUCT_STOCK_TICK   tickStruct;

	private STOCK_TICK_MIN minTickBuffer;

	private PUSH_TICK_DATA[] pushTickBuffers;

	private TwnRTStockNumber numberBuffer;
	private TwnRTStockNumber stockNumberB;
	private TwnRTStockNumber stockNumberC;

	private STOCK_TOP_BOTTOM_RATE topBottomRate;

	private long[] groupOpenDate;
	private long[] groupTradeDate;

	public class STOCKDATA_ACCESS_STATUS
	{
		int group;
		int accessCount;
		int accessLevel = 3;
		int accessCount2 = 0;
	}

	public class STOCK_TOP_BOTTOM_RATE
	{
		public int TopRate;
		public int BottomRate;

		public void clear()
		{
			TopRate = 0;
			BottomRate = 0;
		}
	}

	public class SIMULATE_DATA
	{
		public int InternalID;
		public int Time;
		public int DealPrice;
		public long DealVol;
		public boolean BidMP = false;
		public boolean AskMP = false;
		public int BidPrice;
		public int AskPrice;
		public long BidVol;
		public long AskVol;
		public int[] FBidPrice = new int[5];
		public int[] FAskPrice = new int[5];
		public long[] FBidVol = new long[5];
		public long[] FAskVol = new long[5];

		public void clear()
		{
			InternalID = 0;
			Time = 0;
			// Integer.MIN_VALUE marks a price with no data; volumes reset to 0.
			DealPrice = Integer.MIN_VALUE;
			DealVol = 0;
			BidMP = false;
			AskMP = false;
			BidPrice = Integer.MIN_VALUE;
			AskPrice = Integer.MIN_VALUE;
			BidVol = 0;
			AskVol = 0;
			for (int i=0; i<5; ++i)
			{
				FBidPrice[i] = Integer.MIN_VALUE;
				FAskPrice[i] = Integer.MIN_VALUE;
				FBidVol[i] = 0;
				FAskVol[i] = 0;
			}
		}
	}

	public class FUTURE_SPARSE_DATA
	{
		SparseArray<SIMULATE_DATA> simulateData = new SparseArray<SIMULATE_DATA>();

		public FUTURE_SPARSE_DATA()
		{
		}

		public void clear()
		{
			simulateData.clear();
		}
	}

	public class FUTURE_PAUSE_PRICE_STEADY
	{
		public static final int CONTRACT_COUNT = 1024;
		public static final int STOCK_COUNT = 32768;

		public boolean StopAll;
		public boolean[] ContractID = new boolean[CONTRACT_COUNT];
		public boolean[] InternalID = new boolean[STOCK_COUNT];

		public FUTURE_PAUSE_PRICE_STEADY()
		{
			StopAll = false;
		}

		public void clear()
		{
			StopAll = false;
			Arrays.fill(ContractID, false);
			Arrays.fill(InternalID, false);
		}
	}

	public class FUTURE_GROUP_DATE
	{
		public int GroupID;
		public int OpenDateYear;
		public int OpenDateMonth;
		public int OpenDateDay;
		public int TradeDateYear;
		public int TradeDateMonth;
		public int TradeDateDay;

		public FUTURE_GROUP_DATE()
		{
			// GroupID -1 means the record is unset.
			GroupID = -1;
			OpenDateYear = 0;
			OpenDateMonth = 0;
			OpenDateDay = 0;
			TradeDateYear = 0;
			TradeDateMonth = 0;
			TradeDateDay = 0;
		}

		public void clear()
		{
			GroupID = -1;
			OpenDateYear = 0;
			OpenDateMonth = 0;
			OpenDateDay = 0;
			TradeDateYear = 0;
			TradeDateMonth = 0;
			TradeDateDay = 0;
		}
	}

	public class FUTURE_CONTRACT_PAUSE
	{
		public static final int CONTRACT_COUNT = 1024;
		public static final int PAUSE_STATUS_AM = 0;//暫停早盤
		public static final int PAUSE_STATUS_PM = 1;//暫停晚盤

		public boolean[] ContractPause = new boolean[CONTRACT_COUNT];
		public int[] PauseStatus = new int[CONTRACT_COUNT];
		public long[] OpenDate = new long[CONTRACT_COUNT];

		public void clear()
		{
			Arrays.fill(ContractPause, false);
			Arrays.fill(PauseStatus, 0);
			Arrays.fill(OpenDate, 0);
		}
	}

	public class MAKE_TICKX
	{
		public int Count;
		public int[] StkSeq = new int[PUSH_TICK_DATA.DATA_COUNT];
	}

	/**
	 * Fixed at 16, matching the 16 group records read and written in tradegroupdate.
	 */
	public int GetContractGroupCount()
	{
		return 16;
	}

	public int GetContractGroup(int InternalID)
	{
		int nGroup = 0;

		if (stockNameData.GetContractID(InternalID, numberBuffer))
		{
			int nID = numberBuffer.getShort();
			if (stockNameData.GetPMFlag(InternalID))
				nID = (short)(nID + 2000);
			nGroup = contractInfo.GetContractGroup((short)nID, (short)nID, (byte)0);
		}

		return nGroup;
	}

	@Override
	public void Notify(short msg, int param, java.lang.Object data)
	{
		// A positive param that maps to a virtual ID is sent under that ID first. The original
		// param is always sent afterwards.
		if (param > 0)
		{
			int newParam = stockNameData.getVirtualFutureMapID(param);
			if (newParam > 0)
				super.Notify(msg, newParam, data);
		}
		super.Notify(msg, param, data);
	}

	/**
	 * Binds slot group (0..127) to stock sequence seq (1..32767). Rebinding to a different seq
	 * clears the slot without flushing it, so unflushed ticks are dropped.
	 */
	private void assignPushSeq(int group, int seq)
	{
		if (group < 0 || group >= 128)
			return;

		if (seq <= 0 || seq >= 32768)	// 1~32767
			return;

		if(pushTickBuffers[group] == null)
		{
            pushTickBuffers[group] = new PUSH_TICK_DATA();
			pushTickBuffers[group].Seq = seq;
		}
		else if(pushTickBuffers[group].Seq != seq)
		{
			pushTickBuffers[group].clear();
			pushTickBuffers[group].Seq = seq;
		}
	}

	/**
	 * Linear scan that returns the first slot bound to stockIndex, or -1. Slots released with Seq
	 * 0 also match a stockIndex of 0.
	 */
	private int findPushSlot(int stockIndex)
	{
		int index = -1;
		for (int i=0; i<128; ++i)
		{
			if (pushTickBuffers[i] != null && pushTickBuffers[i].Seq == stockIndex)
			{
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Flushes only when the slot is still bound to seq. Setting Seq to 0 unbinds it, so the next
	 * assignPushSeq clears and rebinds it.
	 */
	private void releaseSlotBySeq(int group, int seq, boolean bClearSeq)
	{
		if (group < 0 || group >= 128)
			return;

		if (pushTickBuffers[group] != null && pushTickBuffers[group].Seq == seq)
		{
			flushPushSlot(group);
			if (bClearSeq)
				pushTickBuffers[group].Seq = 0;
		}
	}

	private void flushSlotBySeq(int group, int seq)
	{
		if (group < 0 || group >= 128)
			return;

		if (pushTickBuffers[group] != null && pushTickBuffers[group].Seq == seq)
		{
			flushPushSlot(group);
		}
	}

	/**
	 * Replays this slot's buffered ticks into allTick and minTick, then empties the buffer but
	 * keeps Seq so the slot stays bound to the same stock. It returns early for an out-of-range
	 * group, an unallocated slot or Count 0.
	 */
	private void flushPushSlot(int group)
	{
		if (group < 0 || group >= 128)
			return;

		if (pushTickBuffers[group] == null)
			return;

		if (pushTickBuffers[group].Count == 0)
			return;

		allTick.GetTickInfo(pushTickBuffers[group].Seq);
		minTick.GetTickInfo(pushTickBuffers[group].Seq);

		for (int i = 0; i < pushTickBuffers[group].Count; i++)
		{
			int nMinSerial;
			tickStruct.clear();
			tickStruct.UsedFg = true;
			tickStruct.Time = (short)pushTickBuffers[group].AllTime[i];
			tickStruct.Bid = pushTickBuffers[group].BidPrice[i];
			tickStruct.Ask = pushTickBuffers[group].AskPrice[i];
			tickStruct.Price = pushTickBuffers[group].Price[i];
			tickStruct.Volume = pushTickBuffers[group].Volume[i];
			tickStruct.TotVol = pushTickBuffers[group].TotVolume[i];

			allTick.AddTickItem(pushTickBuffers[group].Seq, pushTickBuffers[group].AllSerial[i], tickStruct);

			nMinSerial = pushTickBuffers[group].MinSerial[i];

			// Equal old and new minute times mean this tick extends the current minute bar instead
			// of opening a new one.
			if (pushTickBuffers[group].MinTimeO[i] == pushTickBuffers[group].MinTimeN[i])
			{
				// Record 1 starts the bar at this tick's price. Otherwise the open, high and low
				// come from the bar already stored in minTick.
				if (pushTickBuffers[group].Record[i] == 1)
				{
					long openi;
					openi = pushTickBuffers[group].Price[i];
					bidAskArrays.dealOpen[group] = openi;
					bidAskArrays.dealHigh[group] = bidAskArrays.dealOpen[group];
					bidAskArrays.dealLow[group] = bidAskArrays.dealOpen[group];
				}
				else
				{
					minTickBuffer.clear();
					minTick.GetDealTick(nMinSerial, minTickBuffer);
					if (minTickBuffer.lVol[nMinSerial] > 0)
					{
						bidAskArrays.dealOpen[group] = minTickBuffer.lOpen[nMinSerial];
						bidAskArrays.dealHigh[group] = minTickBuffer.lHigh[nMinSerial];
						bidAskArrays.dealLow[group] = minTickBuffer.lLow[nMinSerial];
					}
					else
					{
						// A stored bar with no volume has no known open, so the open stays at the
						// -2147483648 no-data marker and high and low start from this tick.
						bidAskArrays.dealOpen[group] = -2147483648L;
						bidAskArrays.dealHigh[group] = pushTickBuffers[group].Price[i];
						bidAskArrays.dealLow[group] = pushTickBuffers[group].Price[i];
					}

					if (bidAskArrays.dealHigh[group] < pushTickBuffers[group].Price[i])
						bidAskArrays.dealHigh[group] = pushTickBuffers[group].Price[i];
					else
						bidAskArrays.dealHigh[group] = pushTickBuffers[group].Price[i];

					if (bidAskArrays.dealLow[group] > pushTickBuffers[group].Price[i])
						bidAskArrays.dealLow[group] = pushTickBuffers[group].Price[i];
					else
						bidAskArrays.dealLow[group] = pushTickBuffers[group].Price[i];
				}
			}
			else
			{
				// The minute changed, so the new bar's open, high and low all start at this tick's
				// price.
				bidAskArrays.dealOpen[group] = pushTickBuffers[group].Price[i];
				bidAskArrays.dealHigh[group] = pushTickBuffers[group].Price[i];
				bidAskArrays.dealLow[group] = pushTickBuffers[group].Price[i];
			}

			// 分K
			minTickStruct.Open = (int)bidAskArrays.dealOpen[group];
			// The -2147483648L marker fits in an int, so these casts turn it into
			// Integer.MIN_VALUE unchanged.
			minTickStruct.High = (int)bidAskArrays.dealHigh[group];
			minTickStruct.Low = (int)bidAskArrays.dealLow[group];
			minTickStruct.Close = pushTickBuffers[group].Price[i];
			minTickStruct.Volume = pushTickBuffers[group].Volume[i];
			minTickStruct.Time = (short)pushTickBuffers[group].MinTimeN[i];
			minTick.AddTickItem(pushTickBuffers[group].Seq, pushTickBuffers[group].MinSerial[i], minTickStruct, (byte)1);
		}
		// clearData leaves Seq alone, so later ticks for the same stock keep using this slot.
		pushTickBuffers[group].clearData();
	}

	/**
	 * Both arrays are read as NUL-terminated. An empty b always matches, even inside an empty a.
	 */
	public static boolean strstr(char[] a, char[] b)
	{
		int length = strlen(a);
		int subLength = strlen(b);

		if (length < subLength)
			return false;

		for (int end = length - subLength, start = 0; start <= end; ++start)
		{
			int matchCount = 0;
			for (; matchCount < subLength; ++matchCount)
			{
				if (a[start+matchCount] != b[matchCount])
					break;
			}
			if (matchCount == subLength)
				return true;
		}

		return false;
	}

	/**
	 * Counts up to the first '\0', or the whole array when none is present.
	 */
	public static int strlen(char[] str)
	{
		int length = 0;
		for (; length < str.length; ++length)
		{
			if (str[length] == '\0')
				break;
		}

		return length;
	}

	/**
	 * Length is compared before content, so a shorter string is always less: "b" against "aa"
	 * gives -1. The result is only -1, 0 or 1.
	 */
	public static int strcmp(char[] a, char[] b)
	{
		int aLength = strlen(a);
		int bLength = strlen(b);
		int result = 0;
		if (aLength == bLength)
		{
			for (int i=0; i<bLength && i<aLength; ++i)
			{
				if (a[i]>b[i])
				{
					result = 1;
				}
				else if (a[i]<b[i])
				{
					result = -1;
				}
				if (result != 0)
					break;
			}
		}
		else if (aLength > bLength)
		{
			result = 1;
		}
		else if (aLength < bLength)
		{
			result = -1;
		}
		return result;
	}

	/**
	 * Returns equality, not an ordering. It is false if either array is shorter than length and
	 * true when length is 0.
	 */
	public static boolean memcmp(char[] a, char[] b, int length)
	{
		if (a.length < length||b.length < length)
			return false;
		int i = 0;
		for (; i<length; ++i)
		{
			if (a[i] != b[i])
				break;
		}

		if (i == length)
			return true;

		return false;
	}

	/**
	 * 將Resource資料複製到檔案
	 */
	public boolean copyResToFile(String resName, String resType, String filePath)
	{
		// Overwrites filePath in 1024-byte chunks. It returns false when the resource is absent or
		// any read or write fails.
		try {
			File outputFile = new File(filePath);
			InputStream resStream = TwnRTAndroidAPI.GetResourceStream(this, resName, resType);
			if (resStream == null)
				return false;
			FileOutputStream outStream = new FileOutputStream(outputFile);

			byte[] data = new byte[1024];
			int len = -1;
			while (true)
			{
				len = resStream.read(data);
				if (len <= 0)
					break;
				outStream.write(data, 0, len);
			}

			resStream.close();
			outStream.close();

		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * 確認Raw檔案是否為新檔案
	 */
	private void loadRawVersion()
	{
		// version check如果版本相同則不重現載入Res
		String filePath = dataPath + "/" + "rawversioncode.dat";

		// The file holds one byte. Only the value 13 turns off resource reloading; a missing,
		// empty or unreadable file keeps m_bLoadResRawFile true.
		File file = new File(filePath);
		if (file.exists())
		{
			int versionCode = -1;
			try
			{
				FileInputStream inputStream = new FileInputStream(filePath);
				versionCode = inputStream.read();
				inputStream.close();
			} catch (IOException e)
			{
			}

			if (versionCode != -1)
			{
				if (versionCode == 13)
					m_bLoadResRawFile = false;
			}
		}

		// Writes 13 so the next start skips reloading resources.
		if (m_bLoadResRawFile)
		{
			try
			{
				FileOutputStream outputStream = new FileOutputStream(filePath);
				outputStream.write(13);
				outputStream.close();
			} catch (IOException e)
			{
			}
		}
	}

	/**
	 * 讀取市場設定資訊
	 */
	private void loadSettings()
	{
		String filePath = dataPath + "/" + "settingdata";
		boolean bResave = false;
		File file = new File(filePath);
		// settingdata holds two bytes, the interest flag and then the bid/ask match flag. Only the
		// value 1 means true.
		if (file.exists())
		{
			int interestShowFlag = -1;
			int bidAskMatchFlag = -1;
			try
			{
				FileInputStream inputStream = new FileInputStream(filePath);
				interestShowFlag = inputStream.read();
				bidAskMatchFlag = inputStream.read();
				inputStream.close();
			} catch (IOException e)
			{
			}

			// A missing byte causes the file to be rewritten with the values decided below.
			if (interestShowFlag == -1 || bidAskMatchFlag == -1)
				bResave = true;

			if (interestShowFlag == 1)
				showInterest = true;
			else
				showInterest = false;

			if (bidAskMatchFlag == 1)
				matchBidAsk = true;
			else
				matchBidAsk = false;
		}
		else
		{
			bResave = true;
			showInterest = false;
			matchBidAsk = false;
		}

		if (bResave)
			saveSettings();
	}

	/**
	 * 儲存市場設定資訊
	 */
	private void saveSettings()
	{
		String filePath = dataPath + "/" + "settingdata";

		int interestShowFlag = 0;
		int bidAskMatchFlag = 0;
		if (showInterest)
			interestShowFlag = 1;
		else
			interestShowFlag = 0;

		if (matchBidAsk)
			bidAskMatchFlag = 1;
		else
			bidAskMatchFlag = 0;

		try
		{
			FileOutputStream outputStream = new FileOutputStream(filePath);
			outputStream.write(interestShowFlag);
			outputStream.write(bidAskMatchFlag);
			outputStream.close();
		} catch (IOException e)
		{
		}
	}

	/**
	 * 讀取漲跌幅
	 */
	private void loadTopBottomRate()
	{
		String filePath = dataPath + "/" + "topbottomrate";

		File file = new File(filePath);
		if (file.exists())
		{
			int TopRate = -1;
			int BottomRate = -1;

			try
			{
				FileInputStream inputStream = new FileInputStream(filePath);
				TopRate = inputStream.read();
				BottomRate = inputStream.read();
				inputStream.close();
			} catch (IOException e)
			{
			}

			if (TopRate == -1 || BottomRate == -1)
			{
				topBottomRate.clear();
			}
		}
		else	// 沒有檔案的情況
		{
			topBottomRate.clear();
		}
	}

	/**
	 * 儲存漲跌幅
	 */
	private void saveTopBottomRate()
	{
		String filePath = dataPath + "/" + "topbottomrate";

		int TopRate = topBottomRate.TopRate;
		int BottomRate = topBottomRate.BottomRate;

		try
		{
			FileOutputStream outputStream = new FileOutputStream(filePath);
			// write(int) keeps only the low 8 bits, so rates outside 0..255 do not survive a save.
			outputStream.write(TopRate);
			outputStream.write(BottomRate);
			outputStream.close();
		} catch (IOException e)
		{
		}
	}

	/**
	 * 讀取交易群組的開盤日與交易日
	 */
	private void loadTradeGroupDates()
	{
		if (m_bLoadResRawFile)
			return;

		String filePath = dataPath + "/" + "tradegroupdate";

		File file = new File(filePath);
		if (file.exists())
		{
			// 16 groups of 6 bytes: open year, month, day, then trade year, month, day. A short
			// read leaves the remaining bytes 0.
			byte[] data = new byte[96];
			try
			{
				FileInputStream inputStream = new FileInputStream(filePath);
				inputStream.read(data);
				inputStream.close();
			} catch (IOException e)
			{
			}

			Arrays.fill(groupOpenDate, 0);
			Arrays.fill(groupTradeDate, 0);
			int pos = 0;
			for (int i=0; i<16; ++i)
			{
				int openDateYear = data[pos++];
				byte openDateMonth = data[pos++];
				byte openDateDay = data[pos++];
				int tradeDateYear = data[pos++];
				byte tradeDateMonth = data[pos++];
				byte tradeDataDay = data[pos++];


				// The two-digit year gets 2000 added only when month and day are both nonzero, so
				// an empty record stays 0.
				if (openDateMonth != 0 && openDateDay != 0)
					openDateYear += 2000;

				if (tradeDateMonth != 0 && tradeDataDay != 0)
					tradeDateYear += 2000;


				// Packs a date as yyyymmdd: year byte Y, month M and day D become (2000+Y)*10000 +
				// M*100 + D.
				groupOpenDate[i] = openDateYear*10000+openDateMonth*100+openDateDay;
				groupTradeDate[i] = tradeDateYear*10000+tradeDateMonth*100+tradeDataDay;
			}
		}
	}

	/**
	 * 儲存交易群組的開盤日與交易日
	 */
	private void saveTradeGroupDates()
	{
		String filePath = dataPath + "/" + "tradegroupdate";

		byte[] data = new byte[96];

		int pos = 0;
		for (int i=0; i<16; ++i)
		{
			int openDate = (int)groupOpenDate[i];
			int tradeDate = (int)groupTradeDate[i];
			int openDateYear = openDate/10000;
			int openDateMonth = openDate%10000/100;
			int openDateDay = openDate%100;
			int tradeDateYear = tradeDate/10000;
			int tradeDateMonth = tradeDate%10000/100;
			int tradeDateDay = tradeDate%100;

			// Inverse of loadTradeGroupDates. Only the last two digits of the year are stored.
			data[pos++] = (byte)(openDateYear%100);
			data[pos++] = (byte)(openDateMonth);
			data[pos++] = (byte)(openDateDay);
			data[pos++] = (byte)(tradeDateYear%100);
			data[pos++] = (byte)(tradeDateMonth);
			data[pos++] = (byte)(tradeDateDay);
		}

		try
		{
			FileOutputStream outputStream = new FileOutputStream(filePath);
			outputStream.write(data);
			outputStream.close();
		} catch (IOException e)
		{
		}
	}

	// -2147483648 表示無資料
	private int classifyPriceState(long nowPrice,
			long refPrice1, long refPrice2, long refPrice3, long refPrice4)
	{
		// Returns 0, 1 or 2. The missing-data checks come first, and refPrice3 is tested before
		// refPrice4, so a price equal to both gives 1.
		int state = 1;

		if ((refPrice1 == -2147483648L) && (refPrice2 == -2147483648L))
			state = 2;
		else if (refPrice2 == -2147483648L)
			state = 0;
		else if (refPrice1 == -2147483648L)
			state = 1;
		else if (refPrice3 == nowPrice)
			state = 1;
		else if (refPrice4 == nowPrice)
			state = 0;
		else if (nowPrice == refPrice1)
			state = 1;
		else if (nowPrice != refPrice2)
			state = 2;
		else
			state = 0;

		return state;
	}
}
