package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.FS_PRODUCT_CONTENT;
import com.syronex.kernel.serviceapi.FS_READ_BASEDATA_BROKER_INOUT;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_STATUS;
import com.syronex.kernel.serviceapi.FS_STK_BASE_CHECK;
import com.syronex.kernel.serviceapi.FS_STOCK_FUNDAMENT_DATA;
import com.syronex.kernel.serviceapi.FS_STOCK_OPTION_DATA;
import com.syronex.kernel.serviceapi.FS_STOCK_WARRANT_READ;

/**
 * Fills the FS_* request objects from base data reads. Integer.MIN_VALUE marks a field with no
 * value, and RetV 1 signals that a requested read returned no data.
 */
public class FundamentalServiceDataClient extends BaseDataClient {

	static int	        requestCounter;
	/**
	 * Opened and closed around each single ReadDataDate or ReadBasedataBaseAnalysis call.
	 */
	private FS_StkBaseFileProcess	baseFileProcess;
	private int			pendingCount2				= 0;
	/**
	 * Limits how many times readBrokerDataDate triggers checkBrokerTableSupply.
	 */
	int								counter	= 0;
	private FS_READ_BROKER_STATUS m_BrokerStatus = null;

	private void fillFundamentalData(FS_STOCK_FUNDAMENT_DATA data) {

		int dwGetTradDate;
		// The trade date is YYYYMMDD. Year is value / 10000 and month is value % 10000 / 100, used
		// as both start and end of the single-month queries below.
		dwGetTradDate = currentTradeDate();

		int Service = data.InfoFlag;
		data.RetV = 0;
		// Stays Integer.MIN_VALUE unless bit 0x01 is set and the read succeeds; it is passed to
		// saveStockCapital either way.
		data.FndFundamentDate = Integer.MIN_VALUE;

		if ((Service & 0x01) > 0) {

			try {
				baseFileProcess.open();
				data.FndFundamentDate = baseFileProcess.ReadDataDate(
					17,
					data.StkID);
			} catch (SQLException e) {
				KernelLog.d("SQLException", String.valueOf(e));
			}
			// close() also runs after a caught SQLException, so each read pairs one open with one
			// close.
			baseFileProcess.close();

		}

		// Bit 0x20 is tested only inside this block, so the financial ratios are read only when
		// 0x02 or 0x04 is also set in Service.
		if ((Service & 0x06) > 0) {

			if ((Service & 0x02) > 0) {
				FS_READ_BASEDATA_CAPITAL capVal = new FS_READ_BASEDATA_CAPITAL();
				capVal.byServiceId = data.Service;
				capVal.dwInternalId = data.StkID;
				capVal.bSupply = data.bSupply;

				saveStockCapital(capVal, data.FndFundamentDate);

				// A zero data code means no capital data. RetV 1 reports this and every capital
				// field is marked empty.
				if (capVal.dwDataCode == 0) {

					data.RetV = 1;
					data.FndCapital = Integer.MIN_VALUE;
					data.FndCapitalShare = Integer.MIN_VALUE;
					data.FndFundHoldRate = Integer.MIN_VALUE;
					data.FndFundHoldRateChg = Integer.MIN_VALUE;
					data.FndTwfHoldRate = Integer.MIN_VALUE;
					data.FndTwfHoldRateChg = Integer.MIN_VALUE;
					data.FndBossHoldRate = Integer.MIN_VALUE;
					data.FndBossHoldRateChg = Integer.MIN_VALUE;

				} else {
					// The int literal 0x80000000 equals Integer.MIN_VALUE (-2147483648), so each
					// "!= 0x80000000" test in this class sends an incoming Integer.MIN_VALUE to
					// the branch that writes the same empty marker.
					if (capVal.dwCapital != 0x80000000) {

						// For 0x0FFFFFFF, FndCapital is marked empty but FndCapitalShare still
						// gets the raw value. Otherwise FndCapital is ten times the share figure,
						// e.g. 1234 gives 12340.
						if (capVal.dwCapital == 0x0FFFFFFF)
							data.FndCapital = Integer.MIN_VALUE;
						else
							data.FndCapital = capVal.dwCapital * 10;

						data.FndCapitalShare = capVal.dwCapital;
					}

					else {
						data.FndCapital = Integer.MIN_VALUE;
						data.FndCapitalShare = Integer.MIN_VALUE;
					}

					data.FndFundHoldRate = capVal.wFundRate; // 基金持股比
					// A value of 16383 in any of the six holding rates is mapped to
					// Integer.MIN_VALUE.
					if (data.FndFundHoldRate == 16383)
						data.FndFundHoldRate = Integer.MIN_VALUE;

					data.FndFundHoldRateChg = capVal.wFundChange; // 基金持股比異動
					if (data.FndFundHoldRateChg == 16383)
						data.FndFundHoldRateChg = Integer.MIN_VALUE;

					data.FndTwfHoldRate = capVal.wForeignRate; // 外資持股比
					if (data.FndTwfHoldRate == 16383)
						data.FndTwfHoldRate = Integer.MIN_VALUE;

					data.FndTwfHoldRateChg = capVal.wForeignChange; // 外資持股比異動
					if (data.FndTwfHoldRateChg == 16383)
						data.FndTwfHoldRateChg = Integer.MIN_VALUE;

					data.FndBossHoldRate = capVal.wDirectorRate; // 董監持股比
					if (data.FndBossHoldRate == 16383)
						data.FndBossHoldRate = Integer.MIN_VALUE;

					data.FndBossHoldRateChg = capVal.wDirectorChange; // 董監持股比異動
					if (data.FndBossHoldRateChg == 16383)
						data.FndBossHoldRateChg = Integer.MIN_VALUE;

				}
			}

			if ((Service & 0x24) > 0) {
				FS_READ_BASEDATA_FINANCIAL_ANALYSIS AnalVal = new FS_READ_BASEDATA_FINANCIAL_ANALYSIS();
				AnalVal.byServiceId = data.Service;
				AnalVal.dwInternalId = data.StkID;
				AnalVal.bSupply = data.bSupply;

				readFinancialAnalysis(AnalVal);

				if (AnalVal.dwDataCode != 0) {

					if ((Service & 0x04) > 0) {
						for (int i = 0; i < 5; i++) {

							// Each name is cleared first; the rate is copied only for entries with
							// a non-empty name. The loop assumes at least five entries in
							// FndHolderFive, wHoldRate and StockHolder.
							data.FndHolderFive[i].setLength(0);
							if (AnalVal.StockHolder[i].sHolderName.length() > 0) {
								data.wHoldRate[i] = AnalVal.StockHolder[i].wHoldRate;
								data.FndHolderFive[i].append(AnalVal.StockHolder[i].sHolderName);
							}
						}
					}

					else {
						for (int i = 0; i < 5; i++) {
							data.wHoldRate[i] = 0;
							data.FndHolderFive[i].setLength(0);
						}
					}

					if ((Service & 0x20) > 0) {

						if (AnalVal.dwIndebtedRate != 0x80000000)

							data.FndFinLiabAssetRate = AnalVal.dwIndebtedRate; // 負債比
						else
							data.FndFinLiabAssetRate = Integer.MIN_VALUE;

						if (AnalVal.lTradeRate != 0x80000000)
							data.FndFinOpProfitRate = (int)AnalVal.lTradeRate; // 營業利益率
						else
							data.FndFinOpProfitRate = Integer.MIN_VALUE;

						if (AnalVal.lAfterTaxRate != 0x80000000)
							data.FndFinOpNetProfitRate = (int)AnalVal.lAfterTaxRate; // 營業純益率
						else
							data.FndFinOpNetProfitRate = Integer.MIN_VALUE;

						if (AnalVal.lAvgCollectPayDay != 0x80000000)
							data.FndFinCollectAvgDay = (int)AnalVal.lAvgCollectPayDay; // 平均收帳天數
						else
							data.FndFinCollectAvgDay = Integer.MIN_VALUE;

						if (AnalVal.lAvgSellDay != 0x80000000)
							data.FndFinSaleCargoAvgDay = (int)AnalVal.lAvgSellDay; // 平均售貨天數
						else
							data.FndFinSaleCargoAvgDay = Integer.MIN_VALUE;
					}

					else {
						data.FndFinLiabAssetRate = Integer.MIN_VALUE;
						data.FndFinOpProfitRate = Integer.MIN_VALUE;
						data.FndFinOpNetProfitRate = Integer.MIN_VALUE;
						data.FndFinCollectAvgDay = Integer.MIN_VALUE;
						data.FndFinSaleCargoAvgDay = Integer.MIN_VALUE;
					}

				}

				else {

					data.RetV = 1;
					data.FndFinLiabAssetRate = Integer.MIN_VALUE;
					data.FndFinOpProfitRate = Integer.MIN_VALUE;
					data.FndFinOpNetProfitRate = Integer.MIN_VALUE;
					data.FndFinCollectAvgDay = Integer.MIN_VALUE;
					data.FndFinSaleCargoAvgDay = Integer.MIN_VALUE;
				}
			}
		}

		if ((Service & 0x18) > 0) {
			if ((Service & 0x08) > 0) {

				FS_READ_BASEDATA_MONTHLY_INCOME MonVal = new FS_READ_BASEDATA_MONTHLY_INCOME();
				FS_READ_BASEDATA_COUNT_MONTHLY_INCOME MonAccVal = new FS_READ_BASEDATA_COUNT_MONTHLY_INCOME();
				MonVal.byServiceId = data.Service;
				MonVal.dwInternalId = data.StkID;
				short startYear = (short)(dwGetTradDate / 10000);
				byte startMonth = (byte)(dwGetTradDate % 10000 / 100);
				MonVal.wStartYear = startYear;
				MonVal.byStartMonth = startMonth;
				MonVal.wEndYear = startYear;
				MonVal.byEndMonth = startMonth;
				MonVal.bSupply = data.bSupply;

				loadMonthlyIncome(MonVal);

				MonAccVal.byServiceId = data.Service;
				MonAccVal.dwInternalId = data.StkID;
				MonAccVal.wStartYear = startYear;
				MonAccVal.byStartMonth = startMonth;
				MonAccVal.wEndYear = startYear;
				MonAccVal.byEndMonth = startMonth;
				MonAccVal.bSupply = data.bSupply;

				loadM568CountMonthlyIncome(MonAccVal);

				// Both the monthly and the accumulated reads must return a record; otherwise all
				// nine monthly fields are marked empty.
				if (MonAccVal.nRecords > 0 && MonVal.nRecords > 0) {

					// The monthly date is built as YYYYMM00, with the day digits left at zero.
					data.FndOpInMthDate = MonVal.MonthlyIncome[0].wYear * 10000
						+ MonVal.MonthlyIncome[0].byMonth
						* 100;

					if (MonVal.MonthlyIncome[0].lIncome != 0x80000000)
						data.FndOpInMth = (int)MonVal.MonthlyIncome[0].lIncome; // 當月營收
					else
						data.FndOpInMth = Integer.MIN_VALUE;

					if (MonVal.MonthlyIncome[0].lQEBT != 0x80000000)
						data.FndOpInSurplusMth = (int)MonVal.MonthlyIncome[0].lQEBT; // 當月稅前純益
					else
						data.FndOpInSurplusMth = Integer.MIN_VALUE;

					if (MonVal.MonthlyIncome[0].lIncomeGrowRate != 0x80000000)
						data.FndOpInMthGrowthPrevMth = (int)MonVal.MonthlyIncome[0].lIncomeGrowRate; // 當月營收成長
					else
						data.FndOpInMthGrowthPrevMth = Integer.MIN_VALUE;

					if (MonVal.MonthlyIncome[0].lLastIncomeGrowRate != 0x80000000)
						data.FndOpInMthGrowthPrevYear = (int)MonVal.MonthlyIncome[0].lLastIncomeGrowRate; // 當月營收年成長
					else
						data.FndOpInMthGrowthPrevYear = Integer.MIN_VALUE;

					if (MonAccVal.CountMonthlyIncome[0].lYearIncome != 0x80000000)
						data.FndOpInMthAllYear = (int)MonAccVal.CountMonthlyIncome[0].lYearIncome; // 累計營收
					else
						data.FndOpInMthAllYear = Integer.MIN_VALUE;

					if (MonAccVal.CountMonthlyIncome[0].lEBT != 0x80000000)
						data.FndOpInSurplusMthAllYear = (int)MonAccVal.CountMonthlyIncome[0].lEBT; // 累計稅前純益
					else
						data.FndOpInSurplusMthAllYear = Integer.MIN_VALUE;

					if (MonAccVal.CountMonthlyIncome[0].lLastIncomeGrowRate != 0x80000000)
						data.FndOpInAllGrowthPrevYear = (int)MonAccVal.CountMonthlyIncome[0].lLastIncomeGrowRate; // 累計營收成長
					else
						data.FndOpInAllGrowthPrevYear = Integer.MIN_VALUE;

					if (MonAccVal.CountMonthlyIncome[0].lLastEBTGrowRate != 0x80000000)
						data.FndOpInSurplusPrevYear = (int)MonAccVal.CountMonthlyIncome[0].lLastEBTGrowRate;
					else
						data.FndOpInSurplusPrevYear = Integer.MIN_VALUE;

				}

				else {

					data.FndOpInMthDate = Integer.MIN_VALUE;
					data.FndOpInMth = Integer.MIN_VALUE;
					data.FndOpInSurplusMth = Integer.MIN_VALUE;
					data.FndOpInMthGrowthPrevMth = Integer.MIN_VALUE;
					data.FndOpInMthGrowthPrevYear = Integer.MIN_VALUE;
					data.FndOpInMthAllYear = Integer.MIN_VALUE;
					data.FndOpInSurplusMthAllYear = Integer.MIN_VALUE;
					data.FndOpInAllGrowthPrevYear = Integer.MIN_VALUE;
					data.FndOpInSurplusPrevYear = Integer.MIN_VALUE;

				}
			}

			if ((Service & 0x10) > 0) {

				FS_READ_BASEDATA_SEASON_INCOME SeaVal = new FS_READ_BASEDATA_SEASON_INCOME();
				SeaVal.byServiceId = data.Service;
				SeaVal.dwInternalId = data.StkID;
				SeaVal.wEndYear = SeaVal.wStartYear = (short)(dwGetTradDate / 10000);
				SeaVal.byEndSeason = SeaVal.byEndSeason = (byte)(dwGetTradDate % 10000 / 100);
				SeaVal.bSupply = data.bSupply;

				fillM568SeasonIncome(SeaVal);

				if (SeaVal.nRecords > 0) {

					// The season date is year * 10000 plus the season number in the last digits, a
					// different layout from the monthly YYYYMM00 date.
					data.FndOpInSsnDate = SeaVal.SeasonIncome[0].wYear * 10000
						+ SeaVal.SeasonIncome[0].bySeason;

					if (SeaVal.SeasonIncome[0].lYearEPS != 0x80000000)
						data.FndOpSurplusSsnAllYearPerShare = (int)SeaVal.SeasonIncome[0].lYearEPS;
					else
						data.FndOpSurplusSsnAllYearPerShare = Integer.MIN_VALUE;

					if (SeaVal.SeasonIncome[0].lPriceTR307 != 0x80000000)
						data.FndOpRatePriceWorth = (int)SeaVal.SeasonIncome[0].lPriceTR307; // 股價淨值比
					else
						data.FndOpRatePriceWorth = Integer.MIN_VALUE;

					if (SeaVal.SeasonIncome[0].lQTREPS != 0x80000000)
						data.FndOpSurplusSsnPerShare = (int)SeaVal.SeasonIncome[0].lQTREPS;
					else
						data.FndOpSurplusSsnPerShare = Integer.MIN_VALUE;

					if (SeaVal.SeasonIncome[0].lTR307 != 0x80000000)
						data.FndOpNetWorthPerShare = (int)SeaVal.SeasonIncome[0].lTR307;
					else
						data.FndOpNetWorthPerShare = Integer.MIN_VALUE;
				}

				else {

					data.FndOpInSsnDate = Integer.MIN_VALUE;
					data.FndOpSurplusSsnPerShare = Integer.MIN_VALUE;
					data.FndOpSurplusSsnAllYearPerShare = Integer.MIN_VALUE;
					data.FndOpNetWorthPerShare = Integer.MIN_VALUE;
					data.FndOpRatePriceWorth = Integer.MIN_VALUE;
					data.FndOpInSsnGrowthPrevSsn = Integer.MIN_VALUE;
					data.FndOpSurplusPreformPerShare = Integer.MIN_VALUE;
				}
			}
		}

	}

	private void fillProductContent(FS_PRODUCT_CONTENT data) {

		FS_READ_BASEDATA_FINANCIAL_ANALYSIS AnalVal = new FS_READ_BASEDATA_FINANCIAL_ANALYSIS();
		data.RetV = 0;

		AnalVal.byServiceId = data.Service;
		AnalVal.dwInternalId = data.StkID;
		AnalVal.bSupply = data.bSupply;

		readFinancialAnalysis(AnalVal);

		if (AnalVal.dwDataCode != 0) {

			// Only the first wProductNum entries are rewritten here, while the no-data branch
			// clears a fixed five.
			for (int i = 0; i < AnalVal.wProductNum; i++) {
				data.ProductContent[i].setLength(0);
				data.ProductContent[i].append(AnalVal.sProductName[i]);
				data.wProductRate[i] = AnalVal.wProductRate[i];
			}

		}

		else {
			for (int i = 0; i < 5; i++) {
				data.ProductContent[i].setLength(0);
				data.wProductRate[i] = 0;
			}
			data.RetV = 1;
		}

	}

	private void readBrokerDataDate(FS_READ_BASEDATA_BROKER_INOUT brkRead) {
		int expectMarketTime;

		// With bGetDayOnly the date for type 27 is split into year, month and day. If the read
		// fails the value stays 0 and all three parts become 0.
		if (brkRead.bGetDayOnly == true) {
			expectMarketTime = 0;
			try {
				baseFileProcess.open();
				expectMarketTime = baseFileProcess.ReadDataDate(
					27,
					brkRead.dwInternalId);
			} catch (SQLException e) {
				KernelLog.d("SQLException", String.valueOf(e));
			}
			baseFileProcess.close();

			brkRead.wDataYear = (short)(expectMarketTime / 10000);
			brkRead.byDataMonth = (byte)(expectMarketTime % 10000 / 100);
			brkRead.byDataDay = (byte)(expectMarketTime % 100);
		} else {
			int nRet = fillBrokerInout(brkRead);
			// A result of 2 triggers checkBrokerTableSupply, at most three times while counter
			// stays below 3; this method does not reset it.
			if ((nRet == 2)
				&& (counter < 3)) {
				checkBrokerTableSupply();
				counter++;
			}

		}
	}

	private void fillWarrantData(FS_STOCK_WARRANT_READ data) {

		int infoFlag;
		infoFlag = data.InfoFlag;

		data.RetV = 0;

		// 讀取日期資訊
		try {
			baseFileProcess.open();
			data.ReceiveDate = baseFileProcess.ReadDataDate(
				28,
				data.StockSeq);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		// infoFlag is matched by exact value, not as a bit set, so any other value fills nothing
		// beyond ReceiveDate.
		if (infoFlag == 0x01) {
			try {
				baseFileProcess.open();
				// Overwrites the type 28 date read above with the type 29 date.
				data.ReceiveDate = baseFileProcess.ReadDataDate(
					29,
					data.StockSeq);
			} catch (SQLException e) {
				KernelLog.d("SQLException", String.valueOf(e));
			}
			baseFileProcess.close();

			FS_READ_BASEDATA_STOCK_CHART ChartVal = new FS_READ_BASEDATA_STOCK_CHART();
			ChartVal.byServiceId = data.Service;
			ChartVal.dwInternalId = data.StockSeq;
			ChartVal.bSupply = data.bSupply;

			fillStockChart(ChartVal);

			if (ChartVal.byStockCount > 0) {
				data.DataNum = 1;
				data.StockWarrantData[0].StkID = ChartVal.dwInternalId;
				data.StockWarrantData[0].WarArriveDate = ChartVal.dwExpDate;
				data.StockWarrantData[0].WarExecutePrice = ChartVal.dwFulfill;
				// The three WarStockProportion slots carry the limit mark, limit price and set
				// price.
				data.StockWarrantData[0].WarStockProportion[0] = ChartVal.wLimitMark;
				data.StockWarrantData[0].WarStockProportion[1] = ChartVal.dwLimitPrice;
				data.StockWarrantData[0].WarStockProportion[2] = ChartVal.dwSetPrice;

				short i;
				// Copying stops at 512 and the terminator then goes at index i, so WarStockID
				// needs at least 513 slots when the count reaches 512.
				for (i = 0; i < ChartVal.byStockCount
					&& i < 512; i++)
					data.StockWarrantData[0].WarStockID[i] = ChartVal.StockId[i];

				// end-of-list marker
				data.StockWarrantData[0].WarStockID[i] = 255;

			}

			else
				data.DataNum = 0;

		}

		else if (infoFlag == 0x02) {

			FS_READ_BASEDATA_ANALYSIS LinkVal = new FS_READ_BASEDATA_ANALYSIS();
			LinkVal.byServiceId = data.Service;
			LinkVal.dwInternalId = data.StockSeq;
			LinkVal.bSupply = data.bSupply;
			LinkVal.wStartTop = data.wStartTop;

			fillBaseAnalysis(LinkVal);

			if (LinkVal.wStockCount > 0) {

				// A replacement array starts with only null entries, so every slot up to
				// wStockCount is allocated below; entries of the old array are not carried over.
				if (LinkVal.wStockCount > data.StockWarrantData.length)
					data.StockWarrantData = new FS_STOCK_WARRANT_READ.STOCK_WARRANT_DATA[LinkVal.wStockCount];

				int i;
				for (i = 0; i < LinkVal.wStockCount; i++) {

					if (data.StockWarrantData[i] == null)
						data.StockWarrantData[i] = new FS_STOCK_WARRANT_READ().new STOCK_WARRANT_DATA();

					data.StockWarrantData[i].StkID = data.StockSeq;
					data.StockWarrantData[i].WarStockID[0] = LinkVal.Stock[i].wStockId;
					data.StockWarrantData[i].WarStockID[1] = LinkVal.Stock[i].byCategory;
					// wRate is scaled by 10 and wDelta by 100 when copied.
					data.StockWarrantData[i].WarStockProportion[0] = LinkVal.Stock[i].wRate * 10;
					data.StockWarrantData[i].WarArriveDate = LinkVal.Stock[i].dwExpDate;
					data.StockWarrantData[i].WarClosePrice = LinkVal.Stock[i].dwClosePrice;
					data.StockWarrantData[i].WarDelta = LinkVal.Stock[i].wDelta * 100;
					data.StockWarrantData[i].WarExecutePrice = LinkVal.Stock[i].dwFulfill;
					data.StockWarrantData[i].WarFairPrice = (int)LinkVal.Stock[i].lCall;
					data.StockWarrantData[i].WarHistVolatility = LinkVal.Stock[i].wAvolt;
					data.StockWarrantData[i].WarImpliedVolatility = (int)LinkVal.Stock[i].lAivolt;
				}

				data.DataNum = LinkVal.wStockCount;
			}

			else
				data.DataNum = 0;
		}

	}

	/**
	 * Returns false with nStatus 1 when the analysis lists no stocks. Otherwise sends notification
	 * 1062 for wStkSeq and returns true with nStatus 0.
	 */
	private boolean checkStockBase(FS_STK_BASE_CHECK data) {
		FS_READ_BASEDATA_ANALYSIS LinkVal = new FS_READ_BASEDATA_ANALYSIS();
		LinkVal.byServiceId = 21;
		LinkVal.dwInternalId = data.wStkSeq;
		LinkVal.wStartTop = 0;

		try {
			baseFileProcess.open();
			baseFileProcess.ReadBasedataBaseAnalysis(
				data.wStkSeq,
				LinkVal);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		// bSupply is set after the direct file read and before fillBaseAnalysis.
		LinkVal.bSupply = data.bSupply;
		fillBaseAnalysis(LinkVal);

		if (LinkVal.wStockCount == 0) {
			data.nStatus = 1;
			return false;
		} else {
			Notify(
				(short) 1062,
				data.wStkSeq,
				null);
		}

		data.nStatus = 0;
		return true;
	}

	private void fillOptionData(FS_STOCK_OPTION_DATA data) {
		data.RetV = 0;

		try {
			baseFileProcess.open();
			data.OptDate = baseFileProcess.ReadDataDate(
				29,
				data.StkID);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		baseFileProcess.close();

		FS_READ_BASEDATA_STOCK_CHART ChartVal = new FS_READ_BASEDATA_STOCK_CHART();
		ChartVal.byServiceId = data.Service;
		ChartVal.dwInternalId = data.StkID;
		ChartVal.bSupply = data.bSupply;

		fillStockChart(ChartVal);

		if (ChartVal.byStockCount > 0) {
			data.OptArriveDate = ChartVal.dwExpDate;
			data.OptExecutePrice = ChartVal.dwFulfill;

			short i;
			// Copying stops at 8 and the 255 terminator goes at index i, so OptStockID needs at
			// least nine slots.
			for (i = 0; i < ChartVal.byStockCount
				&& i < 8; i++) {
				data.OptStockID[i] = ChartVal.StockId[i];
				// No proportion is filled for options; each copied slot is marked empty.
				data.OptStockProportion[i] = Integer.MIN_VALUE;
			}

			// end-of-list marker
			data.OptStockID[i] = 255;
		}

		else {
			// With no chart data the list is terminated at index 0 and the first proportion is
			// marked empty.
			data.OptArriveDate = Integer.MIN_VALUE;
			data.OptExecutePrice = Integer.MIN_VALUE;
			data.OptStockID[0] = 255;
			data.OptStockProportion[0] = Integer.MIN_VALUE;
		}

	}

}
