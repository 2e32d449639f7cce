package com.syronex.ui.stkchart;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.widget.LinearLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.INDEX_DATA_INFO;
import com.syronex.kernel.serviceapi.OPT_STOCK_INFO;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockIndexInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.SBIDASK_STATE;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_COUNT;
import com.syronex.kernel.serviceapi.STOCK_DEAL_UNIT;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.kernel.serviceapi.STOCK_NAME_ID;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_ALL;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_ATOM_PLUS;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;

public class StockChartView4 extends LinearLayout {
	// 主股跳動檔位
	private byte mainStockStep;

	private byte markerByteSecond;

	// 股票小數位數
	private int mainDotNum;

	// 副股小數位數
	private int altRowOffset;

	private int baseScale;

	private int altPriceDecimals;

	private int mainDownStopDecimal;

	private int minAltRowOffset;

	private long mainYesterdayClose; // 昨收價

	private long mainYesterdayVolume; // 昨成交量

	private long avg10DayPrice; // 十日均價

	private long near52WeekHigh; // 52周最高價

	private long near52WeekLow; // 52周最低價

	private long avg1MonthVolume; // 一月均量

	// 廣播事件
	private StockBroadcastFilter[] filters = new StockBroadcastFilter[1];

	private StockBroadcastFilter[] bidAskFilters = new StockBroadcastFilter[1]; // 副股廣播

	private int cachedKey = Integer.MIN_VALUE;

	private long eventMask = 111L;

	private long defaultFilterMask = 8589971199L;

	private long highMaskBits = 10737456895L;

	private Handler uiHandler = null;

	private int[] barColors = { 0xffbd1c24, 0xff700000, 0xffbd1c24 };

	private STOCK_NAME_INFO stockInfo = null; // 主股名稱資訊

	private STOCK_NAME_INFO lastNameInfo = null; // 副股名稱資訊

	private STOCK_DEAL_UNIT dealUnit = null; // 主股成交單量資訊

	private STOCK_DATA stockData = null; // 主股資訊

	private STOCK_DATA lastStockData = null; // 副股資訊

	private INDEX_DATA_INFO indexData = null; // 指數分鐘資料

	private OPT_STOCK_INFO optStockInfo = null; // 主股選擇權資訊

	private STOCK_DATA_COUNT stockDataCount = null; // 當盤主股成交資料筆數

	private STOCK_TICK_ALL tickAll = null;

	private STOCK_FIVE_BIDASK fiveBidAsk = null; // 當盤主股五檔資訊

	private SBIDASK_STATE bidAskState = null;

	private int backgroundColor = 0xff000000;

	private int mainStockService = Integer.MIN_VALUE; // 主股服務編號
	private int mainStockSeq = Integer.MIN_VALUE; // 主股編號

	private int secondaryServiceId = Integer.MIN_VALUE;

	private int secondaryStockId = Integer.MIN_VALUE;

	private int pendingMinA = Integer.MIN_VALUE;
	private int pendingMinB = Integer.MIN_VALUE;

	private int lastServiceId = Integer.MIN_VALUE;

	private int lastStockId = Integer.MIN_VALUE;

	private int callPutFlag = 0;

	private int endIndex = 0;

	private boolean dualMode = false;

	private int dataType = 0;

	private int detailMode = 0;

	private int lastDisplayMode = 0;

	private boolean futureSpread = false;

	private float labelTextSize = 16.0F;

	private float valueTextSize = 16.0F;

	private float textScale = 16.0F;

	private int indexAxisStart = 0;

	private int amStartTime = 0;
	private Rect bodyRect;

	/**
	 * Rebinds the chart to a main stock and moves the broadcast subscriptions with it. A service
	 * or stock of 0 or Integer.MIN_VALUE is ignored, apart from registering the message handler.
	 */
	public void setStock(int serviceId, int stockId) {
		// Integer.MIN_VALUE means no handler has been registered yet, so it is added only once per
		// view.
		if (cachedKey == Integer.MIN_VALUE) {
			cachedKey = StockService.AddHandler(messageHandler);
		}
		if ((serviceId == Integer.MIN_VALUE) || (serviceId == 0)) {
			return;
		}

		if ((stockId == Integer.MIN_VALUE) || (stockId == 0)) {
			return;
		}

		// Same stock with the same call/put option as the current subscription only refetches data
		// and leaves the filters untouched.
		if ((mainStockService == serviceId) && (mainStockSeq == stockId) && (stockId != Integer.MIN_VALUE)) {
			if (callPutFlag == endIndex) {
				loadStockData();
				return;
			}
		}

		// Must run before the filter updates: it moves the old secondary stock into
		// pendingMinA/pendingMinB, which the unsubscribe branch below uses.
		rememberPrevStock(serviceId, stockId);

		if (stockInfo != null) {
			stockInfo = null;
		}
		stockInfo = new STOCK_NAME_INFO();
		stockInfo.ServiceID = (byte) serviceId;
		stockInfo.StockSeq = stockId;
		RTStockNameInfo.GetStockNameInfo(stockInfo);
		// A deleted stock returns here, before the main stock fields are updated.
		if (stockInfo.StockName.StockDel == 1) {
			return;
		}

		if (serviceId == 6) {
			if (stockInfo.StockName.FutureSpread) {
				futureSpread = true;

			} else {
				futureSpread = false;
			}
		} else {
			futureSpread = false;
		}

		// First stock for this view, so there is nothing to unsubscribe. Attribute 2 uses
		// eventMask, attributes 7 and 16 use highMaskBits, and all others use defaultFilterMask.
		if ((mainStockSeq == Integer.MIN_VALUE) && (stockId != Integer.MIN_VALUE)) {
			filters[0].nServiceID = serviceId;
			if (stockInfo.StockName.StockAttrib == 2) {
				filters[0].lFilterValue = eventMask;
			} else if ((stockInfo.StockName.StockAttrib == 7) || (stockInfo.StockName.StockAttrib == 16)) {
				filters[0].lFilterValue = highMaskBits;
			} else {
				filters[0].lFilterValue = defaultFilterMask;
			}

			filters[0].sStkCount = 1;

			filters[0].nStkIDList[0] = stockId;

			// For service 2, option 1 adds 0x20000000 and option 2 adds 0x40000000 to the filter.
			// Any other option adds neither bit.
			if (serviceId == 2) {
				if (callPutFlag == 1) {
					filters[0].lFilterValue |= 0x20000000L;
				} else if (callPutFlag == 2) {
					filters[0].lFilterValue |= 0x40000000L;
				}
			}

			StockService.BroadcastFilter(1, filters);

			if ((dualMode) && (secondaryStockId != Integer.MIN_VALUE)) {
				bidAskFilters[0].nServiceID = secondaryServiceId;
				bidAskFilters[0].lFilterValue = highMaskBits;
				bidAskFilters[0].sStkCount = 1;
				bidAskFilters[0].nStkIDList[0] = secondaryStockId;
				StockService.BroadcastFilter(1, bidAskFilters);
			}
		} else if ((mainStockSeq != stockId) || (callPutFlag != endIndex)) {
			filters[0].nServiceID = mainStockService;
			filters[0].lFilterValue = 0L;
			filters[0].sStkCount = 1;
			filters[0].nStkIDList[0] = mainStockSeq;

			if (mainStockService == 2) {
				if (endIndex == 1) {
					filters[0].lFilterValue |= 0x20000000L;
				} else if (endIndex == 2) {
					filters[0].lFilterValue |= 0x40000000L;
				}
			}

			StockService.BroadcastFilter(1, filters);

			if ((dualMode) && (pendingMinB != Integer.MIN_VALUE)) {
				bidAskFilters[0].nServiceID = pendingMinA;
				bidAskFilters[0].lFilterValue = 0L;
				bidAskFilters[0].sStkCount = 1;
				bidAskFilters[0].nStkIDList[0] = pendingMinB;
				StockService.BroadcastFilter(1, bidAskFilters);
			}

			if (stockId != Integer.MIN_VALUE) {
				filters[0].nServiceID = serviceId;
				if (stockInfo.StockName.StockAttrib == 2)
					filters[0].lFilterValue = eventMask;
				else if ((stockInfo.StockName.StockAttrib == 7) || (stockInfo.StockName.StockAttrib == 16)) {
					filters[0].lFilterValue = highMaskBits;
				} else {
					filters[0].lFilterValue = defaultFilterMask;
				}
				filters[0].sStkCount = 1;
				filters[0].nStkIDList[0] = stockId;
				if (serviceId == 2) {
					if (callPutFlag == 1) {
						filters[0].lFilterValue |= 0x20000000L;
					} else if (callPutFlag == 2) {
						filters[0].lFilterValue |= 0x40000000L;
					}
				}
				StockService.BroadcastFilter(1, filters);

				if ((dualMode) && (secondaryStockId != Integer.MIN_VALUE)) {
					bidAskFilters[0].nServiceID = secondaryServiceId;
					bidAskFilters[0].lFilterValue = highMaskBits;
					bidAskFilters[0].sStkCount = 1;
					bidAskFilters[0].nStkIDList[0] = secondaryStockId;
					StockService.BroadcastFilter(1, bidAskFilters);
				}
			}

		}

		// endIndex records the option this subscription was made with, for the comparison on the
		// next call.
		mainStockService = serviceId;
		mainStockSeq = stockId;
		endIndex = callPutFlag;

		lastServiceId = Integer.MIN_VALUE;
		lastStockId = Integer.MIN_VALUE;
		// Integer.MIN_VALUE marks prices not loaded yet, and 0 marks volumes not loaded yet, until
		// loadYesterdayData fills them.
		mainYesterdayClose = Integer.MIN_VALUE;
		mainYesterdayVolume = 0L;
		avg10DayPrice = 0L;
		near52WeekHigh = Integer.MIN_VALUE;
		near52WeekLow = Integer.MIN_VALUE;
		avg1MonthVolume = 0L;
		stockData = null;

		loadYesterdayData(true);
		reloadNameList();

		loadStockData();
	}

	private void rememberPrevStock(int serviceId, int stockId) {
		boolean bool = false;

		// In dual mode, services 1 with stock 5 or 26 look up a name in service 6 and take its
		// first match as the secondary stock. The replaced secondary is kept as pending so
		// setStock can unsubscribe it.
		if (dualMode == true) {
			STOCK_NAME_ID info = new STOCK_NAME_ID();
			if ((serviceId == 1) && (stockId == 5)) {
				info.ServiceID = 6;
				info.Name = "台指近".toCharArray();
				RTStockNameInfo.GetStockNameID(info);
				if (info.Count > 0) {
					bool = true;
					pendingMinA = secondaryServiceId;
					pendingMinB = secondaryStockId;
					secondaryServiceId = info.ServiceID;
					secondaryStockId = info.SelectSeq[0];
				}
			} else if ((serviceId == 1) && (stockId == 26)) {
				info.ServiceID = 6;
				info.Name = "\u6ac3\u6aaf\u8fd1".toCharArray();
				RTStockNameInfo.GetStockNameID(info);
				if (info.Count > 0) {
					bool = true;
					pendingMinA = secondaryServiceId;
					pendingMinB = secondaryStockId;
					secondaryServiceId = info.ServiceID;
					secondaryStockId = info.SelectSeq[0];
				}
			}
		}

		// With no new secondary, any existing one becomes pending and the secondary is cleared.
		// pending is left as it was if there was none.
		if (!bool) {
			if ((secondaryServiceId != Integer.MIN_VALUE) || (secondaryStockId != Integer.MIN_VALUE)) {
				pendingMinA = secondaryServiceId;
				pendingMinB = secondaryStockId;
			}
			secondaryServiceId = Integer.MIN_VALUE;
			secondaryStockId = Integer.MIN_VALUE;
		}
	}

	public void refresh() {
		loadStockData();
	}

	public void setBkColor(int bkColor) {
		// Only a real change resets the background, which avoids a needless redraw.
		if (backgroundColor != bkColor) {
			backgroundColor = bkColor;
			setBackgroundColor(backgroundColor);
		}
	}

	public void setHandler(Handler handler) {
		uiHandler = handler;
	}

	public void setScales(float labelSize, float valueSize, float scale, float extra) {
		labelTextSize = labelSize;
		valueTextSize = valueSize;
		textScale = scale;
	}

	public void setOption(int option) {
		// Takes effect on the next setStock. A new option with the same stock resubscribes,
		// because it differs from endIndex.
		callPutFlag = option;
	}

	public void setMarket(boolean market) {
		dualMode = market;
	}

	public void setDataType(int type) {
		dataType = type;
	}

	public void setPage(int page) {
		if (detailMode != page) {
			detailMode = page;
			invalidate();
		}
	}

	/**
	 * force refetches all data. Otherwise only a repaint with the data already loaded.
	 */
	public void setPageWithRefresh(int page, boolean force) {
		if (detailMode != page) {
			detailMode = page;
			if (force)
				refresh();
			else
				invalidate();
		}
	}

	public int getPage() {
		return detailMode;
	}

	public Rect getNameRect() {
		return this.bodyRect;
	}

	/**
	 * Refetches every snapshot for the current main stock, and for the secondary in dual mode,
	 * then repaints. The main stock must already be set by setStock.
	 */
	public void loadStockData() {
		if (stockInfo != null) {
			stockInfo = null;
		}

		if (lastNameInfo != null) {
			lastNameInfo = null;
		}

		if (dealUnit != null) {
			dealUnit = null;
		}

		if (optStockInfo != null) {
			optStockInfo = null;
		}

		if (stockData != null) {
			stockData = null;
		}

		if (lastStockData != null) {
			lastStockData = null;
		}

		if (indexData != null) {
			indexData = null;
		}

		if (fiveBidAsk != null) {
			fiveBidAsk = null;
		}

		if (bidAskState != null) {
			bidAskState = null;
		}

		stockInfo = new STOCK_NAME_INFO();
		// The casts to byte keep only the low 8 bits of the ids.
		stockInfo.ServiceID = (byte) mainStockService;
		stockInfo.StockSeq = mainStockSeq;
		RTStockNameInfo.GetStockNameInfo(stockInfo);

		if ((dualMode) && (secondaryStockId != Integer.MIN_VALUE)) {
			lastNameInfo = new STOCK_NAME_INFO();
			lastNameInfo.ServiceID = (byte) secondaryServiceId;
			lastNameInfo.StockSeq = secondaryStockId;
			RTStockNameInfo.GetStockNameInfo(lastNameInfo);
		}
		dealUnit = new STOCK_DEAL_UNIT();
		if (mainStockService == 1) {
			dealUnit.ServiceID = (byte) mainStockService;
			dealUnit.StockSeq = mainStockSeq;
			RTStockNameInfo.GetStockDealUnit(dealUnit);
		}

		if (mainStockService == 2) {
			optStockInfo = new OPT_STOCK_INFO();
			optStockInfo.ServiceID = (byte) mainStockService;
			optStockInfo.StockSeq = mainStockSeq;
			RTStockNameInfo.GetOptionStockInfo(optStockInfo);
		}

		STOCK_TIME_DATA tekTimeData = new STOCK_TIME_DATA();
		tekTimeData.ServiceID = ((byte) mainStockService);
		tekTimeData.StkSeq = mainStockSeq;

		RTStockDataInfo.GetStockDealTime(tekTimeData);
		amStartTime = tekTimeData.StkAMStartTime;

		stockData = new STOCK_DATA();
		stockData.ServiceID = ((byte) mainStockService);
		stockData.StkSeq = mainStockSeq;
		// -1 sets every flag bit. For options both call/put bits are cleared first, so at most one
		// of them is set.
		stockData.InfoFlag = -1L;
		if (mainStockService == 2) {
			// 清除買權及賣權旗標後依選項設定
			stockData.InfoFlag &= ~0x60000000L;
			if (callPutFlag == 1) {
				stockData.InfoFlag |= 0x20000000L;
			} else if (callPutFlag == 2) {
				stockData.InfoFlag |= 0x40000000L;
			}
		}
		RTStockDataInfo.GetStockData(stockData);

		if ((dualMode) && (secondaryStockId != Integer.MIN_VALUE)) {
			lastStockData = new STOCK_DATA();
			lastStockData.ServiceID = (byte) secondaryServiceId;
			lastStockData.StkSeq = secondaryStockId;
			lastStockData.InfoFlag = -1L;
			RTStockDataInfo.GetStockData(lastStockData);
		}

		if ((dualMode) && (((mainStockService == 1) && (mainStockSeq == 5)) || ((mainStockService == 1) && (mainStockSeq == 26)))) {
			indexData = new INDEX_DATA_INFO();
			indexData.ServiceID = (byte) mainStockService;
			indexData.StkSeq = mainStockSeq;
			RTStockIndexInfo.GetIndexDataMin(indexData);
		}

		// For service 2 the step value is used directly as the decimal count, without CStkStep.
		if (mainStockService == 2) {
			mainStockStep = stockInfo.StockName.StockStep;
			mainDotNum = stockInfo.StockName.StockStep;
			baseScale = mainDotNum;
			mainDownStopDecimal = mainDotNum;
		} else {
			mainStockStep = stockInfo.StockName.StockStep;
			mainDotNum = CStkStep.StkGetDotNum(mainStockService, mainStockStep);
			baseScale = mainDotNum;
			// DownStop is truncated to int before the decimal count is derived from it.
			mainDownStopDecimal = CStkStep.StkValidDecimalFromDownStopPrice((int) stockData.DownStop, mainStockStep, mainStockService);
		}

		fiveBidAsk = new STOCK_FIVE_BIDASK();
		fiveBidAsk.ServiceID = ((byte) mainStockService);
		fiveBidAsk.StkSeq = mainStockSeq;
		if (mainStockService == 2) {
			if (callPutFlag == 1)
				fiveBidAsk.Option = 1;
			else if (callPutFlag == 2) {
				fiveBidAsk.Option = 2;
			}
		}

		RTStockDataInfo.GetStockBest5Info(fiveBidAsk);

		if (mainStockService != 2) {
			bidAskState = new SBIDASK_STATE();
			bidAskState.ServiceID = ((byte) mainStockService);
			RTStockDataInfo.GetStockSBidAskState(bidAskState);
		}

		if ((dualMode) && (secondaryStockId != Integer.MIN_VALUE)) {
			markerByteSecond = lastNameInfo.StockName.StockStep;
			altRowOffset = CStkStep.StkGetDotNum(secondaryServiceId, markerByteSecond);
			altPriceDecimals = altRowOffset;

			minAltRowOffset = CStkStep.StkValidDecimalFromDownStopPrice((int) lastStockData.DownStop, markerByteSecond, secondaryServiceId);
		} else {
			// Without a secondary stock, its decimals are zeroed so drawing does not use values
			// from an earlier stock.
			markerByteSecond = 0;
			altRowOffset = altPriceDecimals = minAltRowOffset = 0;
		}

		loadYesterdayData(false);

		// Tick rows are fetched only for page 7, the only page that lists them.
		if (detailMode == 7) {
			loadTickData();
		}
		invalidate();
	}

	/**
	 * isFirstTime sets bSupply. stockInfo must already be loaded, because its attribute is read
	 * below.
	 */
	public void loadYesterdayData(boolean isFirstTime) {
		TEK_STK_YESTERDAY_READ yDay = new TEK_STK_YESTERDAY_READ();
		yDay.byService = ((byte) mainStockService);
		if (isFirstTime)
			yDay.bSupply = true;
		else {
			yDay.bSupply = false;
		}
		// The stock id is cast to short here.
		yDay.pYData[0].TekDataSeq = ((short) mainStockSeq);
		if (mainStockService == 2) {
			if (callPutFlag == 1)
				yDay.pYData[0].OptionType = 1;
			else if (callPutFlag == 2) {
				yDay.pYData[0].OptionType = 2;
			}
		}
		yDay.iCount = 1;
		TekDataAPI.TekDataYesterdayOHLCVRead(yDay);
		mainYesterdayClose = yDay.pYData[0].StkClose;
		mainYesterdayVolume = yDay.pYData[0].StkVol;
		// The 10-day, 52-week and monthly figures come only for services 1 and 6 with attribute
		// other than 2. Otherwise they keep their previous values, which setStock resets.
		if ((mainStockService == 1) || (mainStockService == 6)) {
			if (stockInfo.StockName.StockAttrib != 2) {
				TEK_STK_DATA_ATOM_PLUS sDataPlus = new TEK_STK_DATA_ATOM_PLUS();
				sDataPlus.byService = ((byte) mainStockService);
				sDataPlus.stockSeq = mainStockSeq;
				if (mainStockService == 2) {
					if (callPutFlag == 1)
						sDataPlus.optionType = 1;
					else if (callPutFlag == 2) {
						sDataPlus.optionType = 2;
					}
				}
				TekDataAPI.TekDataGetAtomPlus(sDataPlus);
				avg10DayPrice = sDataPlus.avg10DayPrice;
				near52WeekHigh = sDataPlus.near52WeekHigh;
				near52WeekLow = sDataPlus.near52WeekLow;
				avg1MonthVolume = sDataPlus.avg1MonthVol;
			}
		}
	}

	// 主股屬性為5且類型為1時重新載入名稱清單
	public void reloadNameList() {
		boolean needReload = false;
		if (mainStockService == 1) {
			// This local lookup leaves the field stockInfo untouched.
			STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
			stockInfo.ServiceID = ((byte) mainStockService);
			stockInfo.StockSeq = mainStockSeq;
			RTStockNameInfo.GetStockNameInfo(stockInfo);
			if ((stockInfo.StockName.StockAttrib == 5) && (stockInfo.StockName.StockType == 1)) {
				needReload = true;
			} else
				needReload = false;
		} else {
			needReload = false;
		}
		if (needReload) {
			RELOAD_STOCK_NAME_LIST nameList = new RELOAD_STOCK_NAME_LIST();
			nameList.ServiceID = ((byte) 1);
			nameList.StockSeq[0] = mainStockSeq;
			nameList.Count = 1;
			RTStockNameInfo.ReloadStockNameList(nameList);
		}
	}

	/**
	 * Requests a window of the last 15 ticks.
	 */
	private void loadTickData() {
		int j = 0;

		if (stockDataCount != null) {
			stockDataCount = null;
		}

		if (tickAll != null) {
			tickAll = null;
		}

		stockDataCount = new STOCK_DATA_COUNT();
		stockDataCount.ServiceID = ((byte) mainStockService);
		stockDataCount.StkSeq = mainStockSeq;
		if (mainStockService == 2) {
			if (callPutFlag == 1)
				stockDataCount.CPMode = 67;
			else if (callPutFlag == 2) {
				stockDataCount.CPMode = 80;
			}
		} else
			stockDataCount.Mode = 1;
		RTStockDataInfo.GetStockCount(stockDataCount);

		// Example: StkCount 40 gives j = 39, startIndex = 25, nStartIndex = 24 and nEndIndex = 39.
		// StkCount 0 or 10 gives startIndex 0 and nEndIndex 14.
		if (stockDataCount.StkCount > 0)
			j = stockDataCount.StkCount - 1;
		else {
			j = stockDataCount.StkCount;
		}

		int startIndex = 0;
		if (j >= 15)
			startIndex = j - 15 + 1;
		else {
			startIndex = 0;
		}

		tickAll = new STOCK_TICK_ALL();
		tickAll.byServiceID = ((byte) mainStockService);
		tickAll.wInternalID = mainStockSeq;
		// A non-zero window start also asks for the one tick before it.
		if (startIndex == 0)
			tickAll.nStartIndex = startIndex;
		else {
			tickAll.nStartIndex = (startIndex - 1);
		}

		tickAll.nEndIndex = (startIndex + 15 - 1);
		if (mainStockService == 2) {
			if (callPutFlag == 1)
				tickAll.Mode = 67;
			else if (callPutFlag == 2) {
				tickAll.Mode = 80;
			}
		}

		tickAll.OperType = true;
		RTStockDataInfo.GetStockTickInfo(tickAll);
		lastDisplayMode = 0;
		// Example: nCount 15 gives indexAxisStart 10, so the last 5 ticks are the starting view.
		if (tickAll.nCount > 5) {
			indexAxisStart = (tickAll.nCount - 5);
		} else
			indexAxisStart = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Pages 7, 8 and 9 have their own layouts only in dual mode with data type 0. Every other
		// combination draws the standard quote page.
		if ((dualMode) && (dataType == 0) && (detailMode == 7))
			drawTickList(canvas);
		else if ((dualMode) && (dataType == 0) && (detailMode == 8)) {
			drawOrderBook(canvas);
		} else if ((dualMode) && (dataType == 0) && (detailMode == 9)) {
			drawQuotes2(canvas);
		} else {
			drawQuotes(canvas);
		}
		super.onDraw(canvas);
	}
}
