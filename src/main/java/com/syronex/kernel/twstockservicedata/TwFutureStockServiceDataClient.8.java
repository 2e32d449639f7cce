package com.syronex.kernel.twstockservicedata;

import android.util.SparseArray;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_STATIC_CODE;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_TICK_TIME;
import java.text.DecimalFormat;
import java.util.Arrays;

public class TwFutureStockServiceDataClient extends BaseDataClient
{
	public class STOCKDATA_ACCESS_STATUS
	{
		int								Group;
		int								AccessCount;
		/**
		 * New group statuses start at level 3, the value UpdateDateTime resets to.
		 */
		int								AccessLevel			= 3;
		int								AccessCount2		= 0;
	}

	/**
	 * Holds simulated entries for one group, indexed like m_Group.
	 */
	public class FUTURE_SPARSE_DATA
	{
		SparseArray<SIMULATE_DATA>	SimulateData;

		public FUTURE_SPARSE_DATA()
		{
			SimulateData = new SparseArray<SIMULATE_DATA>();
		}
		public void clear()
		{
			SimulateData.clear();
		}

	}

	public STOCKDATA_ACCESS_STATUS		m_Status		= null;
	public STOCKDATA_ACCESS_STATUS[]	m_Group			= null;
	public FUTURE_GROUP_DATE[]			m_GroupDate = null;

	public TRS_STRUCT_REQ_DATA	m_ReqData   = null;

	private boolean										m_bTickTypeFlag;
	private boolean										m_bTickTimeFlag;
	private boolean										m_bNeedBackup;
	private boolean										m_bOff;
	private int											m_CurStockSeq;
	private long										m_TradeDate;																								// 當日資料日期
	private long										m_StaticCodeDate;																							// 靜態代碼資料日期
	private int											m_NowRequestMode;
	private FUTURE_SPARSE_DATA[]						m_SparseData;
	private TwnRTStockMinTick						    m_MinTick;
	private TwnRTStockTick						        m_Tick;
	private TwnRTProcessAPRequestStockData		        m_ProcessAPRequestStockData;
	private TwnRTStockData							    m_DataTable;
	private TwnRTStockRTPriceList						m_RTPriceList;
	private TRS_STRUCT_STOCK_MARKET						m_MarketTemp;								// 市場代碼資料
	private TRS_STRUCT_STOCK_NAME						m_StockNameTmp;							// 存放商品名細資料
	private TRS_STRUCT_STOCK_DATA						m_StockDataTmp;							// 存放商品報價資料
	private StockBroadcastFilter						m_PushServerData;
	private boolean										m_bFilterAllStock;
	private ClearHelper									pClearHelper;
	private TwnRTStockAllTick						    m_AllTick;
	private TwnRTStockMarketInfo						m_MarketInfo;
	private TwnRTStockContractInfo						m_ContractInfo;
	private TwnRTStockStepTable							m_StepTable;
	private TwnRTStockNameData							m_StockNameData;
	private TwnRTMarketCategory							m_MarketCategory;
	private STOCK_TOP_BOTTOM_RATE						m_TopBottomRate;
	private FUTURE_CONTRACT_PAUSE						m_ContractPause;
	private FUTURE_PAUSE_PRICE_STEADY					m_PausePriceSteady;
	private FUTURE_PAUSE_PRICE_STEADY					m_PausePriceSteadyMarket1;
	private TwnRTStockNumber							m_pInternalID;
	private boolean									 	m_bMarketOK;
	private boolean										m_bError;
	private boolean[]									m_bAccessStatuReset;
	private long[]										m_OpenDate;
	private long[]										m_GroupTradeDate;
	private boolean										m_bPause;

	private void UpdateDateTime(TRS_WRITE_SKYDEC_STOCK_DATE_TIME pDateTime)
	{
		TRS_REQUEST_SKYENC_STOCK_STATIC_CODE StaticCode = new TRS_REQUEST_SKYENC_STOCK_STATIC_CODE();
		int                                  i;
		long                                 nTradeDate;
		long                                 nStaticCodeDate;
		boolean                              bNewTradeDate;

		m_bError = false;

		Request(9999, null);

		Arrays.fill(m_bAccessStatuReset, false);

		nTradeDate = pDateTime.DateYear * 10000 + pDateTime.DateMonth * 100 + pDateTime.DateDay;
		if (m_TradeDate != nTradeDate)
		{
			m_TradeDate = nTradeDate;
			m_GroupTradeDate[0] = nTradeDate; // 交易日
			m_OpenDate[0] = nTradeDate; // 預設開盤日
			m_CurStockSeq = 0;
			bNewTradeDate = true;
		}
		else
			bNewTradeDate = false;

		nStaticCodeDate = pDateTime.StaticCodeYear % 100 * 1000000L + pDateTime.StaticCodeMonth * 10000L + pDateTime.StaticCodeDay * 100L + pDateTime.StaticCode;
		if (m_StaticCodeDate != nStaticCodeDate)
		{
			m_StaticCodeDate = nStaticCodeDate;
			m_CurStockSeq = 0;
		}

		// Assumes m_Group holds at least 16 entries. Groups 1-15 are dropped and group 0 is reused
		// or created.
		for (i = 1; i < 16; i++)
		{
			if (m_Group[i] != null)
				m_Group[i] = null;
		}

		if (m_Group[0] == null)
		{
			m_Group[0] = new STOCKDATA_ACCESS_STATUS();
		}

		m_Status = m_Group[0];

		if (m_Status.AccessLevel != 3)
			i = 1;
		else
			i = 0;

		m_Status.AccessCount = pDateTime.Status;

		m_Status.AccessLevel = 3;

		m_Status.AccessCount2 = 0;

		if (m_Status.AccessCount != 0)
		{
			if (m_SparseData[0] != null && m_SparseData[0].SimulateData.size() > 0)
			{
				m_SparseData[0].SimulateData.clear();
				if (i != 0)
				{
					notifyStockIds();
				}
			}
			i = 1;
		}
		else
		{
			if (m_SparseData[0] != null && m_SparseData[0].SimulateData.size() > 0)
				m_SparseData[0].SimulateData.clear();
			i = 0;
		}

		if (m_Status.AccessCount == 3 || m_Status.AccessCount == 2)
			m_RTPriceList.SetStkStatus(true);

		// 開收市時清暫存資料
		clearTradeData(bNewTradeDate, 0);

		if (m_Status.AccessCount == 0 || m_Status.AccessCount == 1)
		{
			m_RTPriceList.SetStkStatus(false);
		}
		else
			m_RTPriceList.SetStkStatus(true);

		if (i != 0)
		{
			Notify((short) 1071, 0, null);
		}

		Notify((short) 1001, 0, null);
		Notify((short) 1002, 0, null);

		long lTmp = m_MarketInfo.GetMarketCode();
		// When preload files are incomplete or CheckVixTime fails, lTmp becomes 0. That skips the
		// shortcut below, and because 0 % 100 is 0, the request is built from the packet's own
		// static-code date.
		m_bPause = isPreLoadIncomplete();
		if (m_bPause || m_RTPriceList.CheckVixTime() == false)
			lTmp = 0;

		m_MarketTemp.StaticCode = lTmp;
		m_bMarketOK = false;

		m_ContractPause.clear();
		m_PausePriceSteady.clear();
		m_PausePriceSteadyMarket1.clear();

		// 靜態代碼與市場代碼相同時不需重新請求商品資料
		if (nStaticCodeDate == lTmp && lTmp != 0)
		{
			// Reached only when the packet's static code equals a nonzero market code. Stock data
			// is kept, and only missing limit rates and tick-time options are re-requested.
			m_bNeedBackup = false;
			m_bMarketOK = true;
			m_bOff = true;
			if ((m_TopBottomRate.TopRate == 0) || (m_TopBottomRate.BottomRate == 0))
			{
				m_TopBottomRate.clear();
				Request(9, null); // 漲跌停價格
			}

			if (m_bTickTypeFlag || m_bTickTimeFlag)
			{
				TRS_REQUEST_SKYENC_STOCK_TICK_TIME payload = new TRS_REQUEST_SKYENC_STOCK_TICK_TIME();
				payload.TypeFlag = m_bTickTypeFlag;
				payload.TimeFlag = m_bTickTimeFlag;
				Request(600, payload);
			}

			Notify((short) 1085, 0, null);
			Notify((short) 1023, 0, null);
			m_StockNameData.FutureMappingAMPM(false);
			return;
		}

		// 末兩位 ==0 時使用封包內的靜態代碼日期, 否則由市場代碼拆出
		if ((lTmp % 100) == 0)
		{
			// A market code ending in 00 carries no usable code, so the packet's date fields are
			// sent with code 0.
			StaticCode.StaticCode = 0;
			StaticCode.DateDay = (byte) pDateTime.StaticCodeDay;
			StaticCode.DateMonth = (byte) pDateTime.StaticCodeMonth;
			StaticCode.DateYear = (short) pDateTime.StaticCodeYear;
		}
		else
		{
			StaticCode.StaticCode = (byte) (lTmp % 100);
			lTmp = lTmp / 100;
			StaticCode.DateDay = (byte) (lTmp % 100);
			lTmp = lTmp / 100;
			StaticCode.DateMonth = (byte) (lTmp % 100);
			lTmp = lTmp / 100;
			StaticCode.DateYear = (short) (2000 + lTmp);
		}

		// The buffer must be cleared and synced before RequestDataInfo repopulates it.
		m_StockNameData.ClearStockBuff(); // 使用APRequest時,需先清Buffer
		m_StockNameData.syncStockName();
		m_ProcessAPRequestStockData.RequestDataInfo(StaticCode);
	}

	private void UpdateStatus(TRS_WRITE_SKYDEC_STOCK_STATUS pStatus)
	{
		int i;
		int iInternalID;
		long  nOpenDate;
		long  nTradeDate;
		boolean bChanged;

		if (!isGroupInRange(pStatus.Group)) // 無此群組
			return;

		if (m_Group[pStatus.Group] == null)
		{
			m_Group[pStatus.Group] = new STOCKDATA_ACCESS_STATUS();
		}

		m_Status = m_Group[pStatus.Group];

		if (m_Status == null) // 無此群組
			return;

		// With a group date, the change test uses the open date. Without one, both dates come from
		// the packet and the trade date decides.
		if (m_GroupDate[pStatus.Group] != null)
		{
			nOpenDate = m_GroupDate[pStatus.Group].OpenDateYear * 10000 + m_GroupDate[pStatus.Group].OpenDateMonth * 100 + m_GroupDate[pStatus.Group].OpenDateDay;
			nTradeDate = m_GroupDate[pStatus.Group].TradeDateYear * 10000 + m_GroupDate[pStatus.Group].TradeDateMonth * 100 + m_GroupDate[pStatus.Group].TradeDateDay;

			if (m_OpenDate[pStatus.Group] == nOpenDate)
				bChanged = false;
			else
				bChanged = true;
		}
		else
		{
			nTradeDate = pStatus.DateYear * 10000 + pStatus.DateMonth * 100 + pStatus.DateDay;
			nOpenDate = pStatus.DateYear * 10000 + pStatus.DateMonth * 100 + pStatus.DateDay;
			if (m_GroupTradeDate[pStatus.Group] == nTradeDate)
				bChanged = false;
			else
				bChanged = true;
		}

		// The first status after a date-time packet always drops simulated data when AccessCount
		// is nonzero and sends 1071. Later statuses clear it only on a transition into status 2.
		if (m_bAccessStatuReset[pStatus.Group] == false)
		{
			if (m_Status.AccessLevel != 3)
				i = 1;
			else
				i = 0;
			if (m_Status.AccessCount != 0)
			{
				if (m_SparseData[pStatus.Group].SimulateData.size() > 0)
				{
					m_SparseData[pStatus.Group].SimulateData.clear();

					if (i != 0)
					{
						notifyStockIds();
					}
				}
				Notify((short) 1071, 0, null);
			}
			else
			{
				if (m_SparseData[pStatus.Group].SimulateData.size() > 0)
				{
					m_SparseData[pStatus.Group].SimulateData.clear();
				}
			}
			m_bAccessStatuReset[pStatus.Group] = true;
		}
		else
		{
			if (m_Status.AccessCount != 2 && pStatus.Status == 2)
			{
				if (m_SparseData[pStatus.Group] != null && m_SparseData[pStatus.Group].SimulateData.size() > 0)
					m_SparseData[pStatus.Group].SimulateData.clear();
			}
		}

		m_Status.AccessCount = pStatus.Status;

		if (pStatus.Group == 0)
			m_TradeDate = nTradeDate;

		m_OpenDate[pStatus.Group] = nOpenDate;
		m_GroupTradeDate[pStatus.Group] = nTradeDate;

		if (m_Status.AccessCount == 0)
		{
			if (bChanged)
			{
				closeAndSave();
			}

			clearTradeData(true, pStatus.Group);

			m_RTPriceList.SetStkStatus(false);

			// Rebuilds the push filter by compacting positive IDs from the 128 request slots to
			// the front of nStkIDList and OR-ing their filters. InternalNum is then corrected to
			// the count found.
			if (m_NowRequestMode == 0)
			{
				m_PushServerData.nServiceID = 6;
				for (i = 0, iInternalID = 0; iInternalID < 128; iInternalID++)
				{
					if (m_ReqData.InternalID[iInternalID] > 0)
					{
						m_PushServerData.nStkIDList[i] = m_ReqData.InternalID[iInternalID];
						m_PushServerData.lFilterValue |= m_ReqData.Filter[iInternalID];
						i++;
					}
				}

				m_PushServerData.sStkCount = (short) i;

				if (m_ReqData.InternalNum != i)
					m_ReqData.InternalNum = i;
				applyBroadcastFilter(m_PushServerData, true, true);
			}
		}
		else if (m_Status.AccessCount == 1)
		{
			if (bChanged)
				closeAndSave();

			clearTradeData(bChanged, pStatus.Group);

			Notify((short) 1021, 0, null);
			m_RTPriceList.SetStkStatus(false);
		}
		else if (m_Status.AccessCount == 2)
		{
			m_RTPriceList.SetStkStatus(true);
			// Unlike statuses 0 and 1, status 2 saves regardless of bChanged.
			closeAndSave();
			clearTradeData(bChanged, pStatus.Group);
			Notify((short) 1022, 0, null);
		}

		Notify((short) 1001, 0, null);
		Notify((short) 1002, 0, null);
	}

	private void UpdateVirtualMap(TRS_WRITE_SKYDEC_STOCK_VIRTUAL_MAP pVirtualMap)
	{
		m_StockNameData.setFutureMapID(pVirtualMap.RealSeq, pVirtualMap.VirtualSeq);
	}

	private void UpdateTopBottomRate(TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE pRate)
	{
		m_TopBottomRate.TopRate = pRate.TopRate;
		m_TopBottomRate.BottomRate = pRate.BottomRate;
		saveTopBottomRate();
	}

	private void UpdateMarketName(TRS_WRITE_SKYDEC_STOCK_MARKET_NAME pMarket)
	{
		m_MarketCategory.SetMarketData(pMarket.MarketID, pMarket.MarketName);
	}

	private void UpdateWorkTime(TRS_WRITE_SKYDEC_STOCK_WORK_TIME pWorkTime)
	{
		int  i;
		byte nNum = 1;

		// Bit i of MarketMask selects market i for i = 0..7. WorkCount decides how many of the
		// four sessions, indices 0-3, are stored.
		for (i = 0; i < 8; i++)
		{
			if ((pWorkTime.MarketMask & nNum) != 0)
			{
				m_MarketInfo.SaveTradeTime((byte) i, (byte) i, (byte) 0, (short) pWorkTime.OpenTradeTime1, (short) pWorkTime.CloseTradeTime1);
				if (pWorkTime.WorkCount >= 2)
				{
					m_MarketInfo.SaveTradeTime((byte) i, (byte) i, (byte) 1, (short) pWorkTime.OpenTradeTime2, (short) pWorkTime.CloseTradeTime2);
				}
				if (pWorkTime.WorkCount >= 3)
				{
					m_MarketInfo.SaveTradeTime((byte) i, (byte) i, (byte) 2, (short) pWorkTime.OpenTradeTime3, (short) pWorkTime.CloseTradeTime3);
				}
				if (pWorkTime.WorkCount >= 4)
				{
					m_MarketInfo.SaveTradeTime((byte) i, (byte) i, (byte) 3, (short) pWorkTime.OpenTradeTime4, (short) pWorkTime.CloseTradeTime4);
				}
			}
			nNum *= 2;
		}
	}

	/**
	 * An after-hours Attrib of 0 or 1 maps to 10 or 11. Otherwise 0 and 1 stay as they are, and
	 * any other value becomes 2.
	 */
	private void UpdateCategory(TRS_WRITE_SKYDEC_STOCK_CATEGORY pCategory)
	{
		int nAttrib;
		if (pCategory.PMFlag == true) // 盤後
		{
			if (pCategory.Attrib == 0)
			{
				nAttrib = 10;
			}
			else if (pCategory.Attrib == 1)
			{
				nAttrib = 11;
			}
			else
				nAttrib = 2;
		}
		else
		{
			if (pCategory.Attrib == 0)
			{
				nAttrib = 0;
			}
			else if (pCategory.Attrib == 1)
			{
				nAttrib = 1;
			}
			else
				nAttrib = 2;
		}
		m_MarketCategory.SetStockClass(pCategory.MarketID, pCategory.CategoryID, pCategory.CategoryName, nAttrib, pCategory.MainCategoryID);
	}

	private void UpdateContractName(TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME pName)
	{
		int seq, nGroup;
		int nAttrib;
		if (pName.PMFlag == true) // 盤後
		{
			if (pName.Attrib == 0)
			{
				nAttrib = 10;
			}
			else if (pName.Attrib == 1)
			{
				nAttrib = 11;
			}
			else
				nAttrib = 2;
		}
		else
		{
			if (pName.Attrib == 0)
			{
				nAttrib = 0;
			}
			else if (pName.Attrib == 1)
			{
				nAttrib = 1;
			}
			else
				nAttrib = 2;
		}
		// Overwrites the packet's Attrib before saving, so stored contracts hold the mapped value.
		// UpdateFutureName tests for 0 or 10 accordingly.
		pName.Attrib = nAttrib;

		m_StockNameData.SaveContractName(pName);

		if (pName.TradeTimeFlag)
		{
			seq = pName.ContractIndex;
			nGroup = pName.ContractGroup;

			if (pName.WorkCount >= 1)
			{
				m_ContractInfo.SaveTradeTime((short) seq, (short) nGroup, (short) seq, (byte) 0, (short) pName.OpenTradeTime1, (short) pName.CloseTradeTime1);
			}
			if (pName.WorkCount >= 2)
			{
				m_ContractInfo.SaveTradeTime((short) seq, (short) nGroup, (short) seq, (byte) 1, (short) pName.OpenTradeTime2, (short) pName.CloseTradeTime2);
			}
			if (pName.WorkCount >= 3)
			{
				m_ContractInfo.SaveTradeTime((short) seq, (short) nGroup, (short) seq, (byte) 2, (short) pName.OpenTradeTime3, (short) pName.CloseTradeTime3);
			}
			if (pName.WorkCount >= 4)
			{
				m_ContractInfo.SaveTradeTime((short) seq, (short) nGroup, (short) seq, (byte) 3, (short) pName.OpenTradeTime4, (short) pName.CloseTradeTime4);
			}
		}

		if (pName.PMFlag && pName.TradeTimePMFlag)
		{
			// After-hours session times are stored under 2000 + ContractIndex, which keeps them
			// apart from the day-session entries for indexes below 2000.
			seq = 2000 + pName.ContractIndex;
			nGroup = pName.ContractGroupPM;

			m_ContractInfo.SaveTradeTime((short) seq, (short) nGroup, (short) seq, (byte) 0, (short) pName.OpenTradeTimePM, (short) pName.CloseTradeTimePM);
		}
	}

	private void UpdateFutureName(TRS_WRITE_SKYDEC_STOCK_NAME_FUTURE pName)
	{
		TRS_STRUCT_STOCK_CONTRACT_NAME pContract = new TRS_STRUCT_STOCK_CONTRACT_NAME();
		char[]                         szTemp;
		int                            j;

		// Internal IDs must lie in 0..0x7FFF.
		if ((pName.InternalID >= 0x8000) || (pName.InternalID < 0))
		{
			m_bError = true;
			return; // 商品序號有誤
		}

		m_StockNameTmp.clear();

		m_StockNameTmp.wInternalID = pName.InternalID;
		m_StockNameTmp.Year = (byte) pName.FutureYear;
		m_StockNameTmp.bDel = false;
		// Markets 0 and 1 are stored as 0. IndexType below still distinguishes MarketID 1.
		if (pName.MarketID == 0 || pName.MarketID == 1)
		{
			m_StockNameTmp.byMarketID = 0;
		}
		else
		{
			m_StockNameTmp.byMarketID = (byte)pName.MarketID;
		}

		m_StockNameTmp.byStepID = (byte) pName.StepID;
		m_StockNameTmp.StockAttrib = (byte) pName.Attrib;
		m_StockNameTmp.CategoryID = (short)pName.CategoryID;
		m_StockNameTmp.FutureSpread = (pName.FutureSpread == true) ? (byte) 1 : (byte) 0;

		m_StockNameData.GetContractName(pName.ContractIndex, pContract);

		if (pContract.ExternalID == (short) (-1)) // 不存在
		{
			m_bError = true;
			return;
		}

		DecimalFormat m_TwoDigtialFormat = new DecimalFormat("00");
		// Year 0 with month 0 marks the nearest-month contract. It gets the 近 suffix and an ID of
		// contract plus eight zeros.
		if (pName.FutureYear == 0 && pName.FutureMonth == 0)
		{
			m_StockNameTmp.FutureNearest = 1;

			if (pContract.Attrib == 0 || pContract.Attrib == 10)
			{
				if (pName.MarketID == 1)
				{
					m_StockNameTmp.IndexType = 59;
				}
				else
				{
					m_StockNameTmp.IndexType = 61;
				}
			}
			else
			{
				if (pName.MarketID == 1)
				{
					m_StockNameTmp.IndexType = 60;
				}
				else
				{
					m_StockNameTmp.IndexType = 62;
				}
			}
			// Appends at the first zero char, so szChinaName must be zero-terminated with room
			// left.
			m_StockNameTmp.szChinaName[strlen(m_StockNameTmp.szChinaName)] = (char) 0x8fd1; // 近

		}
		else
		{
			m_StockNameTmp.FutureNearest = 0;

			szTemp = m_TwoDigtialFormat.format(pName.FutureMonth).toCharArray();
			System.arraycopy(szTemp, 0, m_StockNameTmp.szChinaName, strlen(m_StockNameTmp.szChinaName), 2);

			if (pContract.Attrib == 0 || pContract.Attrib == 10)
			{
				if (pName.MarketID == 1)
				{
					m_StockNameTmp.IndexType = 59;
				}
				else
				{
					m_StockNameTmp.IndexType = 61;
				}

				if (pName.ExtID > 0)
				{
					// For Attrib 0 or 10, an extension is written as 'W' plus a digit. Other
					// contracts use a letter, so ExtID 1 gives 'A'.
					m_StockNameTmp.szChinaName[strlen(m_StockNameTmp.szChinaName)] = (char) ('W');
					m_StockNameTmp.szChinaName[strlen(m_StockNameTmp.szChinaName)] = (char) (0x30 + pName.ExtID);
				}
			}
			else
			{
				if (pName.MarketID == 1)
				{
					m_StockNameTmp.IndexType = 60;
				}
				else
				{
					m_StockNameTmp.IndexType = 62;
				}

				if (pName.ExtID > 0)
				{
					m_StockNameTmp.szChinaName[strlen(m_StockNameTmp.szChinaName)] = (char) (0x40 + pName.ExtID);
				}
			}

			if (pName.FutureSpread) // 跨期
			{
				m_StockNameTmp.szChinaName[strlen(m_StockNameTmp.szChinaName)] = '/';
				// 後月合約
				szTemp = m_TwoDigtialFormat.format(pName.FarExpdateMonth).toCharArray();
				System.arraycopy(szTemp, 0, m_StockNameTmp.szChinaName, strlen(m_StockNameTmp.szChinaName), 2);

				if (pContract.Attrib == 0 || pContract.Attrib == 10)
				{
					if (pName.SpreadExtID > 0)
					{
						m_StockNameTmp.szChinaName[strlen(m_StockNameTmp.szChinaName)] = (char) ('W');

						m_StockNameTmp.szChinaName[strlen(m_StockNameTmp.szChinaName)] = (char) (48 + pName.SpreadExtID);
					}
				}
				else
				{
					if (pName.SpreadExtID > 0)
						m_StockNameTmp.szChinaName[strlen(m_StockNameTmp.szChinaName)] = (char) (0x40 + pName.SpreadExtID);
				}

				m_StockNameTmp.FutureSpread = 1;

			}
			else
				m_StockNameTmp.FutureSpread = 0;

		}

		// 組合商品代碼: 契約序號3碼 + 近月合約資訊 + 遠月合約資訊
		String szID;
		// The ID has 12 chars: a three-digit contract, ExtID % 10, year % 10, a two-digit month,
		// then four spread digits or "0000". For example, contract 5, ExtID 0, year 46 and month 3
		// give "005060030000".
		String szContract = new DecimalFormat("000").format(pContract.ContractIndex);
		if (pName.FutureYear == 0 && pName.FutureMonth == 0)
		{
			szID = szContract + "00000000";
		}
		else
		{
			szID = szContract + (pName.ExtID % 10);
			szID = szID + (pName.FutureYear % 10);
			szID = szID + m_TwoDigtialFormat.format(pName.FutureMonth % 100);

			if (pName.FutureSpread == true)
			{
				szID = szID + (pName.SpreadExtID % 10);
				szID = szID + (pName.FarExpdateYear % 10);
				szID = szID + m_TwoDigtialFormat.format(pName.FarExpdateMonth % 100);
			}
			else
			{
				szID = szID + "0000";
			}
		}

		j = strlen(szID.toCharArray());
		// A contract index above 999 makes the ID longer than 12, and then it is not copied.
		if (j <= 12)
			System.arraycopy(szID.toCharArray(), 0, m_StockNameTmp.szID, 0, j);

		m_StockNameTmp.ContractIndex = (short)pName.ContractIndex;

		// 存入商品名細
		m_StockNameData.SaveStockName(m_StockNameTmp);

		// 存入暫存檔分類
		m_StockNameData.InsStockCategoryTmp(m_StockNameTmp.byMarketID, m_StockNameTmp.CategoryID, m_StockNameTmp.wInternalID);
	}

	private void UpdateNameChange(TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE pNameChange)
	{
		short nCategoryID;

		if ((pNameChange.InternalID >= 0x8000) || (pNameChange.InternalID < 0))
		{
			m_bError = true;
			return;
		}

		m_StockNameTmp.clear();
		m_StockNameTmp.wInternalID = pNameChange.InternalID;

		// 讀取商品名細,主要是需要取得子分類
		m_StockNameData.GetStockNameData(m_StockNameTmp);

		nCategoryID = m_StockNameTmp.CategoryID;

		// 刪除暫存檔分類
		m_StockNameData.DelStockCategoryTmp(m_StockNameTmp.byMarketID, nCategoryID, pNameChange.InternalID);

		// Status 0 additionally marks the stock as cleared.
		if (pNameChange.Status == 0)
		{
			m_StockNameData.SetClearStock(pNameChange.InternalID);
		}
	}

	private void UpdateMarket(TRS_WRITE_SKYDEC_STOCK_MARKET pMarket)
	{
		m_MarketTemp.StaticCode = pMarket.StaticCode;
		m_MarketTemp.UpdateTotalCount = pMarket.UpdateTotalCount;

		m_StockNameData.m_bDeleteAllStock = false;

		if (pMarket.UpdateTotalCount == true)
		{
			m_MarketTemp.TotalStockCount = pMarket.TotalStockCount;
		}
		else
			m_MarketTemp.TotalStockCount = 0;

		// A full reset wipes names, group 0 trade data and temporary categories.
		if (pMarket.DeleteAllStock == true)
		{
			m_StockNameData.m_bDeleteAllStock = true;
			m_StockNameData.ClearAll();
			m_StockNameData.InitialStockName();
			clearTradeData(true, 0);
			m_MarketCategory.ClearAllTmp();
		}

	}

	/**
	 * Does nothing unless adjust_date is set. Group 0 uses the two-argument ClearTradeDate
	 * overload.
	 */
	private void clearTradeData(boolean adjust_date, int group)
	{
		int iInternalID;
		if (adjust_date)
		{
			m_AllTick.Clear(group);
			m_MinTick.Clear(group);
			m_DataTable.Clear(group);
			m_Tick.ClearPriceVolumeTradeDate(m_TradeDate, true, group);

			if (group == 0)
				m_RTPriceList.ClearTradeDate(m_TradeDate, true);
			else
				m_RTPriceList.ClearTradeDate(m_TradeDate);

			if (m_NowRequestMode == 0)
			{
				// Only request slots whose contract belongs to the cleared group are reset.
				for (iInternalID = 0; iInternalID < 128; iInternalID++)
				{
					if (m_ReqData.InternalID[iInternalID] > 0 && group == GetContractGroup(m_ReqData.InternalID[iInternalID]))
						pClearHelper.resetEntry(iInternalID);
				}
			}
			Notify((short) 1020, 0, null);
		}
	}

	private boolean isPreLoadIncomplete()
	{
		return !m_StockNameData.PreLoadFileOK() || !m_MarketInfo.PreLoadFileOK() || !m_MarketCategory.PreLoadFileOK() || !m_StepTable.PreLoadFileOK();
	}

	private boolean isGroupInRange(int group)
	{
		// Checks the index against every per-group array, so one test covers all of them.
		return group >= 0 && group < m_Group.length && group < m_GroupDate.length && group < m_OpenDate.length
				&& group < m_GroupTradeDate.length && group < m_bAccessStatuReset.length && group < m_SparseData.length;
	}

	private void UpdatePriceVolume(TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE pPriceVolume)
	{
		int group;
		if ((pPriceVolume.InternalID >= 0x8000) || (pPriceVolume.InternalID < 0))
			return;

		if (pPriceVolume.EndFlag)
		{
			// An unknown group falls back to group 0, which is created if absent. The sequence is
			// saved with that group's AccessCount.
			group = GetContractGroup(pPriceVolume.InternalID);
			if (group >= 0 && group < m_Group.length && m_Group[group] != null)
				m_Status = m_Group[group];
			else
			{
				if (m_Group[0] == null)
					m_Group[0] = new STOCKDATA_ACCESS_STATUS();
				m_Status = m_Group[0];
			}
			m_Tick.SavePriceVolumeSeq(pPriceVolume.InternalID, (short) m_Status.AccessCount);
			Notify((short) 1014, pPriceVolume.InternalID, null);
		}
		else
			m_Tick.SavePriceVolumeTmp(pPriceVolume.InternalID, pPriceVolume.Price, pPriceVolume.Volume);
	}

	private void UpdateFuture(TRS_WRITE_SKYDEC_STOCK_FUTURE pFuture)
	{
		// RelativeID must be 0..127. Here internal ID 0 is rejected as well.
		if ((pFuture.RelativeID < 0) || (pFuture.RelativeID >= 128))
			return;

		m_StockDataTmp.clear();
		m_StockDataTmp.wInternalID = pFuture.InternalID;

		if ((m_StockDataTmp.wInternalID >= 0x8000) || (m_StockDataTmp.wInternalID <= 0))
			return;

		m_StockDataTmp.lUpdateFg = -1L; // 更新旗標
		if (m_RTPriceList.GetRTPrice(m_StockDataTmp, 1) == false)
			return;

		m_StockDataTmp.lUpdateFg = 0x00004000;

		// -2147483648 marks "no value". Without a deal price, only the reference price is added.
		// For example, settlement 3, deal 100 and ref 200 give 303.
		if (m_StockDataTmp.lDealPrice != -2147483648L)
			m_StockDataTmp.Settlement = pFuture.SettlementPrice + m_StockDataTmp.lDealPrice + m_StockDataTmp.lRefPrice;
		else
			m_StockDataTmp.Settlement = pFuture.SettlementPrice + m_StockDataTmp.lRefPrice;

		// A computed 0 is stored as the "no value" marker.
		if (m_StockDataTmp.Settlement == 0)
			m_StockDataTmp.Settlement = -2147483648L;

		m_StockDataTmp.TermHigh = pFuture.TermHigh;
		m_StockDataTmp.TermLow = pFuture.TermLow;
		m_StockDataTmp.OpenInterest = pFuture.OpenInterest;

		m_StockDataTmp.lUpdateQueryFg = 0x00000100;

		m_RTPriceList.SaveRTPrice(m_StockDataTmp, 0, 1, (byte) 0);
	}

}
