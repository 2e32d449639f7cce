/*
 * Keeps a per-market cache of international stock names and quotes and manages the quote
 * subscriptions for it. Read requests (OnReadData) are answered from the two local stores or
 * turned into server requests through Request. Server replies (OnWriteData) update those stores,
 * the trading-halt tables and a small JSON version file. Shared flags order the startup handshake:
 * opening a session asks for the static code, the reply that ends the batch (1099) saves the names
 * and marks the client ready, and after that the subscriptions are sent again. The subscription
 * table counts references, so a quote stays subscribed until every caller that asked for it has
 * released it.
 */
package com.syronex.kernel.intlstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.intlstockservice.INTL_REQUEST_HISTORY_TICK;
import com.syronex.kernel.intlstockservice.INTL_REQUEST_STOCK_CANCEL;
import com.syronex.kernel.intlstockservice.INTL_REQUEST_STOCK_DEAL_PRICE;
import com.syronex.kernel.intlstockservice.INTL_REQUEST_STOCK_NAME_ENG;
import com.syronex.kernel.intlstockservice.INTL_REQUEST_STOCK_QUOTATION;
import com.syronex.kernel.intlstockservice.INTL_REQUEST_STOCK_STATIC_CODE;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * @brief 國際行情Data Service
 */
public class IntlStockServiceDataClient extends BaseDataClient {

	public static final int HK_VERSION = 0x03;
	public static final int CN_VERSION = 0x01;
	public static final int US_VERSION = 0x02;

	public static final int TRADING_HALTS_HOUR = 0x01;// 小時暫停交易
	public static final int TRADING_HALTS_DAY = 0x02;// 每日暫停交易

	private IntlStockNameData stockNameData = null;
	private IntlStockData stockData = null;
	/**
	 * Table of 256 slots. StockSeq 0 marks a free slot, Count holds the number of callers per
	 * stock, and MinTick and FiveBidAsk count how many of those callers want each feature.
	 */
	private INTL_STRUCT_REQ_DATA subscriptions = new INTL_STRUCT_REQ_DATA();
	private int serviceId;
	private String serviceDir;
	/**
	 * Indexed directly by InternalID, so every InternalID that reaches the halt handlers must lie
	 * in 0..0x7FFF. Each entry is 0 or one of the TRADING_HALTS_* constants.
	 */
	private int[] dealStates = null;
	/**
	 * Holds the halt count for the same InternalID. It is only meaningful when dealStates holds a
	 * non-zero value for that ID.
	 */
	private int[] dealStateNums = null;
	private int marketVersion = 0;

	/**
	 * Set by finishReply and cleared by requestStaticCode. While it is false, halt updates are
	 * stored but no 3005 notification goes out.
	 */
	private boolean ready = false;
	private boolean staticCodeRequested = false;
	/**
	 * Set by resetAll so that the next 9999 event asks for the static code again.
	 */
	private boolean clearPending = false;
	private boolean dbOpened = false;
	/**
	 * Counts 9099 opens that have not yet been matched by a 9098 close. dbOpened is cleared only
	 * when this count falls back to 0.
	 */
	private int openCount = 0;
	/**
	 * Lets finishReply resend the subscriptions even when no session is open.
	 */
	private boolean needsResubscribe = false;
	/**
	 * Set by any reply that changes name data. finishReply then copies the temporary data, saves
	 * it and rewrites the version file.
	 */
	private boolean nameDataDirty = false;
	/**
	 * Set by resetAll while a session is open. The next finishReply then sends 3004 instead of
	 * resubscribing.
	 */
	private boolean reloadPending = false;

	public IntlStockServiceDataClient() {

		dealStates = new int[0x8000];
		dealStateNums = new int[0x8000];
		Arrays.fill(dealStates, 0);
		Arrays.fill(dealStateNums, 0);
	}

	@Override
	public void OnCreate(int serviceid) {

		serviceId = serviceid;

		// Only services 9, 10, 3, 11, 4 and 12 are handled. For any other ID the stores are never
		// built, and OnReadData and OnWriteData also return at once.
		if (serviceId != 9 && serviceId != 10 && serviceId != 3
				&& serviceId != 11 && serviceId != 4 && serviceId != 12) {
			return;
		}

		if (serviceId == 9) {
			serviceDir = "data/data/"
					+ IntlAndroidAPI.getPackageName(this)
					+ "/files/Service09";

		} else if (serviceId == 10) {
			serviceDir = "data/data/"
					+ IntlAndroidAPI.getPackageName(this)
					+ "/files/Service10";

		} else if (serviceId == 3) {
			serviceDir = "data/data/"
					+ IntlAndroidAPI.getPackageName(this)
					+ "/files/Service03";

		} else if (serviceId == 11) {
			serviceDir = "data/data/"
					+ IntlAndroidAPI.getPackageName(this)
					+ "/files/Service11";

		} else if (serviceId == 4) {
			serviceDir = "data/data/"
					+ IntlAndroidAPI.getPackageName(this)
					+ "/files/Service04";

		} else if (serviceId == 12) {
			serviceDir = "data/data/"
					+ IntlAndroidAPI.getPackageName(this)
					+ "/files/Service12";

		} else {
			serviceDir = "data/data/"
					+ IntlAndroidAPI.getPackageName(this)
					+ "/files/Service09";
		}
		// mkdir creates only the last directory level, and its boolean result is not checked.
		new File(serviceDir).mkdir();

		// If the file is missing, empty or unreadable, marketVersion keeps its old value, which
		// starts at 0. The mismatch check below then yields true for every market.
		loadVersionFile();

		// 已存版本與本市場不符時為 true
		boolean b = true;
		// Services 9 and 10 expect US_VERSION, 3 and 11 expect HK_VERSION, and 4 and 12 expect
		// CN_VERSION. For example, service 3 with a stored version of 0x02 gives b = true.
		if (serviceId == 9 || serviceId == 10) {
			b = marketVersion != US_VERSION;
		} else if (serviceId == 3 || serviceId == 11) {
			b = marketVersion != HK_VERSION;
		} else if (serviceId == 12 || serviceId == 4) {

			b = marketVersion != CN_VERSION;
		}

		stockNameData = new IntlStockNameData(GetContext(), this.serviceId,
				serviceDir, b);
		if (stockNameData == null) {
			return;
		}

		stockData = new IntlStockData(GetContext(), this.serviceId, serviceDir,
				b);
		if (stockData == null) {
			return;
		}

		// The quote store gets the live subscription table itself, so changes made here are
		// visible to it.
		stockData.SetReqData(subscriptions);

		// The stored date code has the form YYYYMMDD. c / 10000 gives the year, (c % 10000) / 100
		// the month, and c % 100 the day.
		int c = stockNameData.GetDateCode();
		int y = c / 10000;
		int m = (c % 10000) / 100;
		int d = c % 100;
		stockData.SetDateCode(y, m, d);

	}

	@Override
	protected void OnDestroy() {
		// Names are saved and the database is closed before the subscriptions are cancelled.
		if (stockNameData != null) {
			stockNameData.SaveStockNameData();
		}
		if (stockData != null) {
			stockData.CloseDB();
		}
		cancelSubscriptions();
	}

	@Override
	public void OnReadData(int i, Object obj) {

		if (serviceId != 9 && serviceId != 10 && serviceId != 3
				&& serviceId != 11 && serviceId != 4 && serviceId != 12) {
			return;
		}

		switch (i) {
		// Wipes every cache and subscription; see resetAll.
		case 9090: {
			resetAll();
			break;
		}

		case 9099: {
			// The first open opens the database and starts the static-code handshake. Later opens
			// only raise the count and notify 3000 at once.
			if (dbOpened == false) {
				if (stockData != null) {
					stockData.OpenDB();
				}
				dbOpened = true;
				openCount++;
				reloadPending = false;
				requestStaticCode();
			} else {
				openCount++;
				Notify((short) 3000, 0, null);
			}
			break;
		}

		case 9999: {
			// b stays true only when no session is open. In that case the code checks whether any
			// stock is still subscribed, and if so requests the static code again and marks the
			// subscriptions to be resent after the reply.
			boolean b = true;

			// With a session open, the static code is always requested again, and the subscription
			// scan below is skipped.
			if (dbOpened == true) {
				requestStaticCode();
				b = false;
			} else {
				// When a reset happened with no session open, the first 9999 after it re-requests
				// the static code once, then clears clearPending.
				if (staticCodeRequested == true) {
					if (clearPending == true) {
						requestStaticCode();
						clearPending = false;
					}
				}
			}

			if (b) {
				for (int j = 0; j < 256; j++) {
					if (subscriptions.StockSeq[j] > 0) {
						b = false;
						break;
					}
				}

				if (b == false) {
					needsResubscribe = true;
					requestStaticCode();
				}
			}
			break;
		}

		case 9098: {
			// A close without a matching open is ignored. Reaching a count of 0 clears dbOpened
			// and reloadPending.
			if (dbOpened == true) {
				if (openCount > 0) {
					openCount--;
					if (openCount == 0) {
						dbOpened = false;
						reloadPending = false;
					}
				} else {
					dbOpened = false;
					openCount = 0;
				}
			}
			break;
		}

		case 2001: {

			handleDateStatus(((INTL_DATE_STATUS) obj));
			break;
		}
		case 2002: {
			handleMarketList(((INTL_MARKET_LIST) obj));
			break;
		}
		case 2003: {
			handleMarketName(((INTL_MARKET_NAME) obj));
			break;
		}
		case 2004: {
			handleCategoryMainList(((INTL_CATEGORY_MAIN_LIST) obj));
			break;
		}
		case 2005: {
			handleCategoryList(((INTL_CATEGORY_LIST) obj));
			break;
		}
		case 2006: {
			handleComponentList(((INTL_COMPONETN_LIST) obj));
			break;
		}
		case 2007: {
			handleSelectStock(((INTL_SELECT_STOCK) obj));
			break;
		}
		case 2008: {
			handleStockName(((INTL_STOCK_NAME) obj));
			break;
		}
		case 2009: {
			handleStockNameEng(((INTL_STOCK_NAME_ENG) obj));
			break;
		}
		case 2010: {
			handleStockSeqId(((INTL_STOCK_SEQ_ID) obj));
			break;
		}
		case 2011: {
			handleStockSeqIdList(((INTL_STOCK_SEQ_ID_LIST) obj));
			break;
		}
		case 2012: {
			handleSearchName(((INTL_SEARCH_NAME) obj));
			break;
		}
		case 2013: {
			handleStockCategory(((INTL_STOCK_CATEGORY) obj));
			break;
		}
		case 2014: {
			handleStockCurrency(((INTL_STOCK_CURRENCY) obj));
			break;
		}
		case 2015: {
			handlePriceStep(((INTL_PRICE_STEP) obj));
			break;
		}
		case 2016: {
			handleStockState(((INTL_STOCK_STATE) obj));
			break;
		}
		case 2102: {
			handleStockData(((INTL_STOCK_DATA) obj));
			break;
		}
		case 2106: {
			handleStockDealPrice(((INTL_STOCK_DEAL_PRICE) obj));
			break;
		}
		case 2103: {
			handleMinuteTick(((INTL_MINUTE_TICK) obj));
			break;
		}
		case 2104: {
			handleRealTimeTick(((INTL_REAL_TIME_TICK) obj));
			break;
		}
		case 2105: {
			handleRealTickCount(((INTL_REAL_TICK_COUNT) obj));
			break;
		}
		case 2101: {
			handleStockBroadcast(((INTL_STOCK_BROADCAST) obj));
			break;
		}
		case 2107: {
			handleReloadStockList(((INTL_RELOAD_STOCK_LIST) obj));
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 要求靜態代碼
	 */
	private void requestStaticCode() {
		// Clears ready and both halt tables, because the halt states are expected to come again in
		// the reply. No 3005 notification is sent until finishReply sets ready again.
		ready = false;
		Arrays.fill(dealStates, 0);
		Arrays.fill(dealStateNums, 0);
		INTL_REQUEST_STOCK_STATIC_CODE reqStaticCode = new INTL_REQUEST_STOCK_STATIC_CODE();
		if (stockNameData != null) {
			// Sends the stored static code, or 0 when there is no name store.
			// handleReplyMarketInfo compares the server's code against this stored value.
			reqStaticCode.StaticCode = stockNameData.GetStaticCode();
		} else {
			reqStaticCode.StaticCode = 0;
		}
		Request(1, reqStaticCode);
		staticCodeRequested = true;
	}

	/**
	 * 取消所有訂閱
	 */
	private void cancelSubscriptions() {

		boolean sub = false;
		// The cancel-all request (202 with ClearAllFlag) is sent only when at least one slot is in
		// use.
		for (int i = 0; i < 256; i++) {
			if (subscriptions.StockSeq[i] > 0) {
				sub = true;
				break;
			}
		}
		if (sub) {
			subscriptions.clear();
			INTL_REQUEST_STOCK_CANCEL reqCancel = new INTL_REQUEST_STOCK_CANCEL();
			reqCancel.ClearAllFlag = true;
			Request(202, reqCancel);
		}
	}

	private void handleDateStatus(INTL_DATE_STATUS data) {
		if (stockNameData != null) {
			stockNameData.GetDateStatus(data);
		}
	}

	private void handleMarketList(INTL_MARKET_LIST data) {
		if (stockNameData != null) {
			stockNameData.GetMarketList(data);
		}
	}

	private void handleMarketName(INTL_MARKET_NAME data) {
		if (stockNameData != null) {
			stockNameData.GetMarketName(data);
		}
	}

	private void handleCategoryMainList(INTL_CATEGORY_MAIN_LIST data) {
		if (stockNameData != null) {
			stockNameData.GetCategoryMainList(data);
		}
	}

	private void handleCategoryList(INTL_CATEGORY_LIST data) {
		if (stockNameData != null) {
			stockNameData.GetCategoryList(data);
		}
	}

	private void handleComponentList(INTL_COMPONETN_LIST data) {
		// Component lists are served only for services 9 and 10. Other services get Count = 0.
		if (serviceId == 9 || serviceId == 10) {
			if (stockNameData != null) {
				stockNameData.GetComponetnList(data);
			}
		} else {
			data.Count = 0;
		}
	}

	private void handleSelectStock(INTL_SELECT_STOCK data) {
		if (stockNameData != null) {
			stockNameData.GetSelectStock(data);
		}
	}

	private void handleStockName(INTL_STOCK_NAME data) {
		if (stockNameData != null) {
			stockNameData.GetStockName(data);
		}
	}

	private void handleStockNameEng(INTL_STOCK_NAME_ENG data) {

		// English names exist only for services 9 and 10. When CheckStockNameEng returns true, the
		// name is fetched with request 501, and the reply arrives as 6001.
		if (serviceId != 9 && serviceId != 10) {
			return;
		}

		if (stockNameData != null) {
			if (stockNameData.CheckStockNameEng(data.InternalID)) {
				INTL_REQUEST_STOCK_NAME_ENG reqNameEng = new INTL_REQUEST_STOCK_NAME_ENG();
				reqNameEng.InternalID = data.InternalID;
				Request(501, reqNameEng);
			}
		}
	}

	private void handleStockSeqId(INTL_STOCK_SEQ_ID data) {
		if (stockNameData != null) {
			stockNameData.GetStockSeqID(data);
		}
	}

	private void handleStockSeqIdList(INTL_STOCK_SEQ_ID_LIST data) {
		if (stockNameData != null) {
			stockNameData.GetStockSeqIDList(data);
		}
	}

	private void handleSearchName(INTL_SEARCH_NAME data) {
		if (stockNameData != null) {
			stockNameData.GetSearchName(data);
		}
	}

	private void handleStockCategory(INTL_STOCK_CATEGORY data) {
		if (stockNameData != null) {
			stockNameData.GetStockCategory(data);
		}
	}

	private void handleStockCurrency(INTL_STOCK_CURRENCY data) {
		// Currency and price-step data are served only for services 3 and 11. Other services get
		// the defaults: ForeignFlag false and Count 0.
		if (serviceId == 3 || serviceId == 11) {
			if (stockNameData != null) {
				stockNameData.GetStockCurrency(data);
			}
		} else {
			data.ForeignFlag = false;
		}
	}

	private void handlePriceStep(INTL_PRICE_STEP data) {
		if (serviceId == 3 || serviceId == 11) {
			if (stockNameData != null) {
				stockNameData.GetPriceStep(data);
			}
		} else {
			data.Count = 0;
		}
	}

	private void handleStockState(INTL_STOCK_STATE data) {

		// Halt states are reported only for services 4 and 12. Every other service reads 0/0,
		// while handleStockData reports halts for all services.
		data.DealState = 0;
		data.DealStateNum = 0;
		if (serviceId == 4 || serviceId == 12) {

			if (dealStates[data.InternalID] > 0) {
				if (dealStates[data.InternalID] == TRADING_HALTS_HOUR) {
					data.DealState = TRADING_HALTS_HOUR;
					data.DealStateNum = dealStateNums[data.InternalID];
				} else if (dealStates[data.InternalID] == TRADING_HALTS_DAY) {
					data.DealState = TRADING_HALTS_DAY;
					data.DealStateNum = dealStateNums[data.InternalID];
				}
			}
		}
	}

	/**
	 * 訂閱或取消訂閱股票報價
	 */
	private void handleStockBroadcast(INTL_STOCK_BROADCAST data) {

		int i, j;
		int id = 0;
		boolean b = false;
		INTL_REQUEST_STOCK_CANCEL reqCancel;
		INTL_REQUEST_STOCK_QUOTATION reqQuotation;

		// Request = true subscribes and Request = false releases. FiveBidAsk is a single flag that
		// applies to every stock in the batch, whereas MinTick is given per stock.
		if (data.Request == true) {
			reqQuotation = new INTL_REQUEST_STOCK_QUOTATION();

			for (i = 0; i < data.Count; i++) {

				b = false;

				// For a stock already in the table, the counts go up. Its ID goes into the
				// outgoing quotation only when MinTick or FiveBidAsk goes from 0 to 1, and b stops
				// the ID from being added twice.
				for (j = 0; j < 256; j++) {
					if (data.StockSeq[i] == subscriptions.StockSeq[j]) {
						subscriptions.Count[j]++;
						if (data.MinTick[i] == true) {
							if (subscriptions.MinTick[j] == 0) {
								subscriptions.MinTick[j] = 1;
								reqQuotation.InternalID[id++] = data.StockSeq[i];
								b = true;
							} else {
								subscriptions.MinTick[j]++;
							}
						}

						if (data.FiveBidAsk == true) {
							if (subscriptions.FiveBidAsk[j] == 0) {
								subscriptions.FiveBidAsk[j] = 1;
								reqQuotation.FiveBidAskFlag = true;
								if (b == false) {
									reqQuotation.InternalID[id++] = data.StockSeq[i];
								}
								b = true;
							} else {
								subscriptions.FiveBidAsk[j]++;
							}
						}
						// A matched slot always ends the search, so an existing stock never takes
						// a second slot.
						b = true;
						break;
					}
				}

				if (b == false) {
					// A new stock takes the first free slot and is always sent. If all 256 slots
					// are used, it is silently left out.
					for (j = 0; j < 256; j++) {
						if (subscriptions.StockSeq[j] == 0) {
							subscriptions.StockSeq[j] = data.StockSeq[i];
							subscriptions.Count[j] = 1;
							if (data.MinTick[i] == true) {
								subscriptions.MinTick[j] = 1;
							}

							if (data.FiveBidAsk == true) {
								subscriptions.FiveBidAsk[j] = 1;
								reqQuotation.FiveBidAskFlag = true;
							}
							reqQuotation.InternalID[id++] = data.StockSeq[i];
							break;
						}
					}
				}
			}

			// ClearFlag false adds these stocks to what the server already streams. For example,
			// subscribing seq 5 twice with MinTick sends it once, and leaves Count = 2 and MinTick
			// = 2.
			if (id > 0) {
				reqQuotation.ClearFlag = false;
				reqQuotation.Count = id;
				Request(201, reqQuotation);
			}

			// For stocks that were actually sent and asked for minute ticks, minute history is
			// fetched (302). It starts from the stock's last update time, with Records 0.
			for (i = 0; i < data.Count; i++) {
				for (j = 0; j < reqQuotation.Count; j++) {
					if (data.StockSeq[i] == reqQuotation.InternalID[j]) {

						if (data.MinTick[i] == true) {
							if (stockData != null) {
								INTL_REQUEST_HISTORY_TICK reqTick = new INTL_REQUEST_HISTORY_TICK();
								reqTick.MinuteTick = true;
								reqTick.InternalID = reqQuotation.InternalID[j];
								reqTick.StartSerial = stockData
										.GetStockMinuteUpdateTime(reqTick.InternalID);
								reqTick.Records = 0;
								Request(302, reqTick);
							}
						}
						break;
					}
				}
			}

		} else {
			reqCancel = new INTL_REQUEST_STOCK_CANCEL();
			id = 0;

			for (i = 0; i < data.Count; i++) {
				for (j = 0; j < 256; j++) {
					if (data.StockSeq[i] == subscriptions.StockSeq[j]) {
						// Release undoes one subscribe. Continuing the example, the first release
						// of seq 5 leaves Count at 1. The second frees the slot and adds the seq
						// to a single 202 cancel.
						if (subscriptions.Count[j] > 0) {
							subscriptions.Count[j]--;

							if (data.MinTick[i] == true
									&& subscriptions.MinTick[j] > 0) {
								subscriptions.MinTick[j]--;
							}

							if (data.FiveBidAsk == true
									&& subscriptions.FiveBidAsk[j] > 0) {
								subscriptions.FiveBidAsk[j]--;
							}
						}

						if (subscriptions.Count[j] == 0) {
							subscriptions.StockSeq[j] = 0;
							subscriptions.FiveBidAsk[j] = 0;
							subscriptions.MinTick[j] = 0;
							reqCancel.InternalID[id++] = data.StockSeq[i];
						}

						break;
					}
				}
			}

			if (id > 0) {
				reqCancel.ClearAllFlag = false;
				reqCancel.Count = id;
				Request(202, reqCancel);
			}
		}
	}

	private void handleStockData(INTL_STOCK_DATA data) {

		if (stockData != null) {
			stockData.GetStockData(data);

			// DealState is reset first so that a stock with no recorded halt reads 0/0 instead of
			// an earlier value.
			int idx = data.InternalID;

			data.DealState = 0;
			data.DealStateNum = 0;
			if (dealStates[idx] > 0) {
				if (dealStates[idx] == TRADING_HALTS_HOUR) {
					data.DealState = TRADING_HALTS_HOUR;
					data.DealStateNum = dealStateNums[idx];

				} else if (dealStates[idx] == TRADING_HALTS_DAY) {
					data.DealState = TRADING_HALTS_DAY;
					data.DealStateNum = dealStateNums[idx];
				}
			}
		}
	}

	private void handleStockDealPrice(INTL_STOCK_DEAL_PRICE data) {
		if (stockData != null) {

			// With ReqFlag set, fresh deal prices are requested (203) for the listed IDs. The
			// caller is still filled from the cached data right away.
			if (data.ReqFlag == true) {
				INTL_REQUEST_STOCK_DEAL_PRICE reqDealPrice = new INTL_REQUEST_STOCK_DEAL_PRICE();

				reqDealPrice.Count = data.Count;
				for (int i = 0; i < data.Count; i++) {
					reqDealPrice.InternalID[i] = data.InternalID[i];
				}
				Request(203, reqDealPrice);
			}
			stockData.GetStockDealPrice(data);
		}
	}

	private void handleMinuteTick(INTL_MINUTE_TICK data) {
		if (stockData != null) {
			stockData.GetMinuteTick(data);
		}
	}

	private void handleRealTimeTick(INTL_REAL_TIME_TICK data) {

		boolean b = false;
		if (data.ReqFlag == true) {
			if (stockData != null) {
				// CheckRealTimeTick decides whether the range must be fetched. With no quote
				// store, it is always fetched.
				b = stockData.CheckRealTimeTick(data);
			} else {
				b = true;
			}

			if (b == true) {
				INTL_REQUEST_HISTORY_TICK reqRealTimeTick = new INTL_REQUEST_HISTORY_TICK();
				reqRealTimeTick.MinuteTick = false;
				reqRealTimeTick.InternalID = data.InternalID;
				reqRealTimeTick.StartSerial = data.StartSerial;
				// The serial range is inclusive, so StartSerial 10 and EndSerial 14 request 5
				// records.
				reqRealTimeTick.Records = (data.EndSerial - data.StartSerial + 1);

				Request(301, reqRealTimeTick);
			}
		}

		if (stockData != null) {
			stockData.GetRealTimeTick(data);
		}
	}

	private void handleRealTickCount(INTL_REAL_TICK_COUNT data) {
		if (stockData != null) {
			stockData.GetRealTickCount(data);
		}
	}

	private void handleReloadStockList(INTL_RELOAD_STOCK_LIST data) {

		if (stockData != null) {
			for (int i = 0; i < data.Count; i++) {
				// Non-positive entries are skipped. Each cleared stock notifies 3001 with its seq,
				// and after the loop all remaining subscriptions are sent again.
				if (data.SeqList[i] > 0) {
					stockData.ClearSeq(data.SeqList[i]);
					Notify((short) 3001,
							data.SeqList[i], null);
				}
			}
		}
		resubscribeAll();
	}

	/**
	 * 清除所有資料並重新要求
	 */
	private void resetAll() {
		// Subscriptions are cleared locally only, and no cancel request is sent. The name file is
		// deleted and both stores are emptied.
		Arrays.fill(dealStates, 0);
		Arrays.fill(dealStateNums, 0);
		subscriptions.clear();

		if (stockNameData != null) {
			stockNameData.DeleteFile();
			stockNameData.ClearAll();
		}

		if (stockData != null) {
			stockData.ClearAll();
		}

		// When a session is open, the handshake starts again now and reloadPending makes
		// finishReply send 3004. Otherwise clearPending defers it to the next 9999.
		if (dbOpened == true) {
			reloadPending = true;
			requestStaticCode();
		}

		clearPending = true;
	}

	/**
	 * 訂閱股票
	 */
	private void resubscribeAll() {

		INTL_REQUEST_STOCK_QUOTATION reqQuotation = new INTL_REQUEST_STOCK_QUOTATION();
		int idx = 0;

		// Builds one quotation for every used slot. FiveBidAskFlag becomes true if any slot still
		// has a five-level bid/ask user.
		for (int i = 0; i < 256; i++) {
			if (subscriptions.StockSeq[i] > 0) {
				if (subscriptions.FiveBidAsk[i] > 0) {
					reqQuotation.FiveBidAskFlag = true;
				}
				reqQuotation.InternalID[idx++] = subscriptions.StockSeq[i];
			}
		}

		if (idx > 0) {
			// ClearFlag true replaces the server-side set, unlike the incremental subscribe, which
			// sends false.
			reqQuotation.ClearFlag = true;
			reqQuotation.Count = idx;
			Request(201, reqQuotation);

			// Minute history is fetched again only for slots whose MinTick count is above 0.
			for (int i = 0; i < 256; i++) {
				if (subscriptions.StockSeq[i] > 0) {
					if (subscriptions.MinTick[i] > 0) {
						if (stockData != null) {

							INTL_REQUEST_HISTORY_TICK reqHistoryTick = new INTL_REQUEST_HISTORY_TICK();
							reqHistoryTick.MinuteTick = true;
							reqHistoryTick.InternalID = subscriptions.StockSeq[i];
							reqHistoryTick.StartSerial = stockData
									.GetStockMinuteUpdateTime(reqHistoryTick.InternalID);
							reqHistoryTick.Records = 0;
							Request(302,
									reqHistoryTick);
						}
					}
				}
			}
		}
	}

	@Override
	public void OnWriteData(int i, long l, Object obj) {

		if (serviceId != 9 && serviceId != 10 && serviceId != 3
				&& serviceId != 11 && serviceId != 4 && serviceId != 12) {
			return;
		}

		switch (i) {
		case 1099: {
			finishReply();
			break;
		}

		case 2001: {
			handleReplyStockNameInfo(((INTL_REPLY_STOCK_NAME_INFO) obj));
			break;
		}
		case 2002: {
			handleReplyStockName(((INTL_REPLY_STOCK_NAME) obj));
			break;
		}
		case 2003: {
			handleReplyStockNameDel(((INTL_REPLY_STOCK_NAME_DEL) obj));
			break;
		}
		case 2004: {
			handleReplyCategoryList(((INTL_REPLY_STOCK_CATEGORY_LIST) obj));
			break;
		}
		case 6001: {
			handleReplyStockNameEng(((INTL_REPLY_STOCK_NAME_ENG) obj));
			break;
		}
		case 1001: {
			handleReplyMarketInfo(((INTL_REPLY_STOCK_MARKET_INFO) obj));
			break;
		}
		case 1002: {
			handleReplyMarketName(((INTL_REPLY_STOCK_MARKET_NAME) obj));
			break;
		}
		case 1003: {
			handleReplyCategory(((INTL_REPLY_STOCK_CATEGORY) obj));
			break;
		}
		case 1004: {
			handleReplyStatus(((INTL_REPLY_STOCK_STATUS) obj));
			break;
		}
		case 1005: {
			handleReplyPriceStep(((INTL_REPLY_STOCK_PRICE_STEP) obj));
			break;
		}
		case 1006: {
			handleReplyStateList(((INTL_REPLY_STOCK_STATE_LIST) obj));
			break;
		}
		case 1007: {
			handleReplyCategoryMapList(((INTL_REPLY_STOCK_CATEGORY_MAP_LIST) obj));
			break;
		}
		case 3001: {
			handleReplyDataInfo(((INTL_REPLY_STOCK_DATA_INFO) obj));
			break;
		}
		case 3002: {
			handleReplyDealPrice(((INTL_REPLY_STOCK_DEAL_PRICE) obj));
			break;
		}

		case 4001: {
			handleReplyRealTimeTick(((INTL_REPLY_STOCK_REAL_TIME_TICK) obj));
			break;
		}

		case 4002: {
			handleReplyMinuteTick(((INTL_REPLY_STOCK_MINUTE_TICK) obj));
			break;
		}

		case 9903: {
			// The long argument carries the removed stock's seq. It is cut to int and passed on as
			// a 3001 notification.
			handleStockRemoved((int) l);
			break;
		}

		case 5001: {
			handleUpdateStockData(((INTL_REPLY_UPDATE_STOCK_DATA) obj));
			break;
		}

		case 5002: {
			handleUpdateStockRef(((INTL_REPLY_UPDATE_STOCK_REF) obj));
			break;
		}

		case 5003: {
			handleUpdateStockOhl(((INTL_REPLY_UPDATE_STOCK_OHL) obj));
			break;
		}

		case 5004: {
			handleUpdateStockStatus(((INTL_REPLY_UPDATE_STOCK_STATUS) obj));
			break;
		}

		case 5005: {
			handleUpdateStockBidAsk(((INTL_REPLY_UPDATE_STOCK_BID_ASK) obj));
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Name-info replies are accepted but not processed.
	 */
	private void handleReplyStockNameInfo(INTL_REPLY_STOCK_NAME_INFO data) {

	}

	/**
	 * 交易所資訊，靜態代碼變更時清除資料
	 */
	private void handleReplyMarketInfo(INTL_REPLY_STOCK_MARKET_INFO data) {
		if (stockNameData != null) {

			// The server's static code is compared with the stored one before it is stored. A
			// change empties the quote store and marks the names for saving.
			if (stockNameData.GetStaticCode() != data.StaticCode) {
				if (stockData != null) {
					stockData.ClearAll();
				}
				nameDataDirty = true;
			}

			// UpdateStatus starts a full name refresh. It sets the update status, clears the
			// temporary name data, deletes the saved file and marks the names dirty.
			if (data.UpdateStatus == true) {
				stockNameData.SetUpdateStatus(true);
				stockNameData.ClearTmpData();
				stockNameData.DeleteFile();
				nameDataDirty = true;
			}

			stockNameData.SetStaticCode(data.StaticCode);
		}
	}

	/**
	 * 交易所
	 */
	private void handleReplyMarketName(INTL_REPLY_STOCK_MARKET_NAME data) {
		if (stockNameData != null) {
			stockNameData.SetMarketName(data);
			nameDataDirty = true;
		}
	}

	/**
	 * 分類
	 */
	private void handleReplyCategory(INTL_REPLY_STOCK_CATEGORY data) {
		if (stockNameData != null) {
			stockNameData.SetCategory(data);
			nameDataDirty = true;
		}
	}

	/**
	 * 狀態
	 */
	private void handleReplyStatus(INTL_REPLY_STOCK_STATUS data) {
		if (stockNameData != null) {

			// Packs the server date as YYYYMMDD to match GetDateCode. It is compared before the
			// new status is stored, and a different trading day empties the quote store.
			int dateCache = (data.DateYear * 10000 + data.DateMonth * 100 + data.DateDay);
			if (stockNameData.GetDateCode() != dateCache) {
				if (stockData != null) {
					stockData.ClearAll();
				}
				nameDataDirty = true;
			}

			stockNameData.SetStatus(data);
			if (stockData != null) {
				stockData.SetDateCode(data.DateYear, data.DateMonth,
						data.DateDay);
			}
		}
	}

	/**
	 * 間距
	 */
	private void handleReplyPriceStep(INTL_REPLY_STOCK_PRICE_STEP data) {
		if (stockNameData != null) {
			stockNameData.SetPriceStep(data);
			nameDataDirty = true;
		}
	}

	/**
	 * 暫停時間
	 */
	private void handleReplyStateList(INTL_REPLY_STOCK_STATE_LIST data) {

		int idx = data.InternalID;

		// Any DealState other than the two halt constants clears the entry for that stock.
		if (data.DealState == TRADING_HALTS_HOUR) {
			dealStates[idx] = TRADING_HALTS_HOUR;
			dealStateNums[idx] = data.DealStateNum;
		} else if (data.DealState == TRADING_HALTS_DAY) {
			dealStates[idx] = TRADING_HALTS_DAY;
			dealStateNums[idx] = data.DealStateNum;
		} else {
			dealStates[idx] = 0;
			dealStateNums[idx] = 0;
		}

		// Changes are announced only after the handshake has finished, so halt lists that arrive
		// during a static-code reply stay silent.
		if (ready == true) {
			Notify((short) 3005, idx, null);
		}

	}

	/**
	 * 類股對應表
	 */
	private void handleReplyCategoryMapList(
			INTL_REPLY_STOCK_CATEGORY_MAP_LIST data) {

		if (stockNameData != null) {
			stockNameData.SetCategoryMapList(data);
		}
	}

	/**
	 * 回覆結束：儲存名稱資料、通知並重新訂閱
	 */
	private void finishReply() {

		// Changed names are moved from temporary to live data and saved, and then the version file
		// is rewritten. A later OnCreate then sees a matching market version.
		if (nameDataDirty == true) {
			if (stockNameData != null) {
				stockNameData.CopyTmpData();
				stockNameData.SaveFile();
			}
			saveVersionFile();
			nameDataDirty = false;
		}
		Notify((short) 3000, 0, null);

		Notify((short) 3002, 0, null);
		// From here on, halt updates are notified.
		ready = true;

		// After a normal handshake, subscriptions are sent again when a session is open or a
		// resubscribe was requested. After a reset, 3004 is sent instead and the flag is cleared.
		if (reloadPending == false) {
			if (dbOpened == true) {
				resubscribeAll();
			} else {
				if (needsResubscribe == true) {
					resubscribeAll();
				}
			}
			needsResubscribe = false;
		} else {
			reloadPending = false;
			Notify((short) 3004, 0, null);
		}
	}

	/**
	 * 股票名稱
	 */
	private void handleReplyStockName(INTL_REPLY_STOCK_NAME data) {
		if (stockNameData != null) {
			stockNameData.SetStockName(data);
			nameDataDirty = true;
		}
	}

	/**
	 * 刪除股票名稱
	 */
	private void handleReplyStockNameDel(INTL_REPLY_STOCK_NAME_DEL data) {
		if (stockNameData != null) {
			// Deletions go through the same SetStockName call, with the delete reply type.
			stockNameData.SetStockName(data);
			nameDataDirty = true;
		}
	}

	/**
	 * 類股清單
	 */
	private void handleReplyCategoryList(INTL_REPLY_STOCK_CATEGORY_LIST data) {
		if (stockNameData != null) {
			stockNameData.SetCategoryList(data);
			nameDataDirty = true;
		}
	}

	/**
	 * 股票資料
	 */
	private void handleReplyDataInfo(INTL_REPLY_STOCK_DATA_INFO data) {
		if (stockData != null) {
			stockData.SetStockDataInfo(data);
		}
	}

	/**
	 * 成交價
	 */
	private void handleReplyDealPrice(INTL_REPLY_STOCK_DEAL_PRICE data) {
		if (stockData != null) {
			// EndFlag marks the end of a deal-price batch and carries no data to store.
			if (data.EndFlag == true) {
				Notify((short) 3006, 0, null);
			} else {
				stockData.SetStockDealPrice(data);
			}
		}
	}

	/**
	 * 及時資料
	 */
	private void handleReplyRealTimeTick(INTL_REPLY_STOCK_REAL_TIME_TICK data) {
		if (stockData != null) {
			// TickEndFlag ends the tick stream for a stock, and 3001 names that stock.
			if (data.TickEndFlag == true) {
				Notify((short) 3001, data.InternalID,
						null);
			} else {
				stockData.SetStockRealTimeTick(data);
			}
		}
	}

	/**
	 * 分鐘資料
	 */
	private void handleReplyMinuteTick(INTL_REPLY_STOCK_MINUTE_TICK data) {
		if (stockData != null) {
			if (data.TickEndFlag == true) {
				Notify((short) 3001, data.InternalID,
						null);
			} else {
				stockData.SetStockMinuteTick(data);
			}
		}
	}

	private void handleStockRemoved(int seq) {
		Notify((short) 3001, seq, null);
	}

	/**
	 * 更新股票資料
	 */
	private void handleUpdateStockData(INTL_REPLY_UPDATE_STOCK_DATA data) {
		if (stockData != null) {
			stockData.SetUpdateStockDataInfo(data);
		}
	}

	/**
	 * 更新參考資料
	 */
	private void handleUpdateStockRef(INTL_REPLY_UPDATE_STOCK_REF data) {
		if (stockData != null) {
			stockData.SetUpdateStockRef(data);
		}
	}

	/**
	 * 更新開、高、低
	 */
	private void handleUpdateStockOhl(INTL_REPLY_UPDATE_STOCK_OHL data) {
		if (stockData != null) {
			stockData.SetUpdateStockOHL(data);
		}
	}

	/**
	 * 更新狀態
	 */
	private void handleUpdateStockStatus(INTL_REPLY_UPDATE_STOCK_STATUS data) {
		if (stockNameData != null) {

			// Only Status 1 checks for a change of trading day. Unlike the full status reply, this
			// path does not mark the names dirty, and it always sends 3002.
			if (data.Status == 1) {
				int dateCache = (data.DateYear * 10000 + data.DateMonth * 100 + data.DateDay);
				if (stockNameData.GetDateCode() != dateCache) {
					if (stockData != null) {
						stockData.ClearAll();
					}
				}
			}

			stockNameData.SetUpdateStatus(data);
			if (stockData != null) {
				stockData.SetDateCode(data.DateYear, data.DateMonth,
						data.DateDay);
			}
			Notify((short) 3002, 0, null);
		}
	}

	/**
	 * 更新五檔
	 */
	private void handleUpdateStockBidAsk(INTL_REPLY_UPDATE_STOCK_BID_ASK data) {
		if (stockData != null) {
			stockData.SetUpdateStockBidAsk(data);
		}
	}

	/**
	 * 英文股票名稱
	 */
	private void handleReplyStockNameEng(INTL_REPLY_STOCK_NAME_ENG data) {
		if (stockNameData != null) {
			stockNameData.SetStockNameEng(data);
			Notify((short) 3003, data.InternalID,
					null);
		}
	}

	@Override
	public void Notify(short s, int i, Object obj) {
		super.Notify(s, i, obj);
	}

	/**
	 * Copies a resource to the given path in 1 KB chunks and returns true on success. It returns
	 * false when the resource cannot be found or any IOException occurs, and the output file is
	 * replaced if it exists.
	 */
	public boolean copyResToFile(String res, String baseName,
			String newFullPathFileName) {
		try {

			File outFile = new File(newFullPathFileName);
			InputStream is = IntlAndroidAPI.GetResourceStream(this, res,
					baseName);
			if (is == null) {
				return false;
			}

			try {
				OutputStream out = new FileOutputStream(outFile);
				// Nested finally blocks close the output stream and then the input stream, even if
				// a read or write throws.
				try {
					byte buffer[] = new byte[1024];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
				}
			} finally {
				is.close();
			}

			return true;

		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 將市場版本寫入 intlcode.dat，失敗時回傳 true
	 */
	private boolean saveVersionFile() {

		// The version is taken from the service ID: US for 9 and 10, HK for 3 and 11, CN for 12
		// and 4. Any other ID also falls back to US.
		if (serviceId == 9 || serviceId == 10) {
			marketVersion = US_VERSION;
		} else if (serviceId == 3 || serviceId == 11) {
			marketVersion = HK_VERSION;
		} else if (serviceId == 12 || serviceId == 4) {
			marketVersion = CN_VERSION;
		} else {
			marketVersion = US_VERSION;
		}

		byte[] sendData = null;

		boolean err = true;
		try {
			// The file holds a JSON object with one key, Version. For example, HK is written as
			// {"Version":3}.
			JSONObject json = new JSONObject();
			json.put("Version", marketVersion);
			String strJson = json.toString();
			sendData = strJson.getBytes();
			err = false;
		} catch (Exception e) {

			e.printStackTrace();
		}

		if (err == true) {
			return err;
		}

		String fileName = serviceDir + "/" + "intlcode.dat";
		File getFileObject = new File(fileName);

		boolean createFileOK = false;

		if (getFileObject.exists() == true) {
			createFileOK = true;
		} else {
			try {
				getFileObject.createNewFile();
				createFileOK = true;
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		RandomAccessFile m_saveFile = null;
		try {
			m_saveFile = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e1) {

			e1.printStackTrace();
			createFileOK = false;
		}

		// true means failure. It remains true if the file cannot be created or opened, becomes err
		// after a write, and is false only when the write and close both succeed.
		boolean result = true;
		if (createFileOK == true && sendData != null) {
			try {
				int offset = (0) * 1;
				// Writes at offset 0 and then trims the length to the payload size, so no bytes
				// remain from a longer earlier content.
				m_saveFile.seek(offset);
				m_saveFile.write(sendData);
			} catch (IOException e) {
				e.printStackTrace();
				err = true;
			}

			try {
				long size = 0;
				m_saveFile.setLength(size + sendData.length);
				m_saveFile.close();
				result = err;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 從 intlcode.dat 讀取市場版本，失敗時回傳 true
	 */
	private boolean loadVersionFile() {

		String fileName = serviceDir + "/" + "intlcode.dat";

		byte[] recvData = null;
		RandomAccessFile m_readFile = null;
		try {
			// Mode "rw" creates an empty file when none exists. Such a file has length 0, so err
			// stays true and marketVersion is left unchanged.
			m_readFile = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e1) {

			e1.printStackTrace();
		}

		boolean err = true;
		if (m_readFile != null) {
			try {
				// The whole file is read into one buffer whose size is the file length. err is
				// cleared only when there is content.
				if (m_readFile.length() > 0) {
					recvData = new byte[(int) m_readFile.length()];
					m_readFile.seek(0);
					m_readFile.read(recvData);
					err = false;
				}

			} catch (IOException e) {
				e.printStackTrace();
				err = true;
			}

			try {
				m_readFile.close();
			} catch (IOException e) {
				e.printStackTrace();
				err = true;
			}
		}

		// Returns true on failure. On success, marketVersion is set from the file's Version key,
		// and a parse error also returns true.
		if (err == true) {
			return err;
		}

		err = true;
		try {
			String strJson = new String(recvData);
			JSONObject json = new JSONObject(strJson);
			marketVersion = json.getInt("Version");
			err = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return err;
	}

}
