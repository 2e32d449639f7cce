/*
 * Relays stock-alarm, ranking, stock-choice, smart-screening and international-alert traffic
 * between local callers and a remote service. OnReadData takes a packed message id whose top byte
 * selects conversion and whose low 24 bits select the option. It turns the payload into a typed
 * object through unmarshalReply, runs the option's handler, and writes the object back through
 * marshalReply. OnWriteData takes replies by id, stores them in the cached reply fields and
 * signals callers through Notify. A later OnReadData option then copies the cached data into the
 * caller's object. Request ids cycle through 1..255 and replies are matched against them, and
 * OnCreate must run first because it allocates every cache the handlers use.
 */
package com.syronex.kernel.stockalarmservicedata;

import android.app.NotificationManager;
import android.content.Context;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.IA_ALERL_SET;
import com.syronex.kernel.serviceapi.IA_ALERT_PUSH_DATA;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.SA_ALARM_TIME;
import com.syronex.kernel.serviceapi.SA_READ_ALARM_INF;
import com.syronex.kernel.serviceapi.SA_READ_ALARM_SET;
import com.syronex.kernel.serviceapi.SA_READ_CHOICES2;
import com.syronex.kernel.serviceapi.SA_READ_RANK_LIST;
import com.syronex.kernel.serviceapi.SA_READ_RANK_WARRANT_LIST;
import com.syronex.kernel.serviceapi.SA_READ_SMART_INF;
import com.syronex.kernel.serviceapi.SA_REPLY_ALARM_DATA_STR;
import com.syronex.kernel.serviceapi.SA_REPLY_HISTORY_LIST;
import com.syronex.kernel.serviceapi.SA_REPLY_REQ_DATA;
import com.syronex.kernel.serviceapi.SA_REPLY_SMART_DATA;
import com.syronex.kernel.serviceapi.SA_REQUEST_HISTORYLIST;
import com.syronex.kernel.serviceapi.SA_REQUEST_RANKPAGE_AP;
import com.syronex.kernel.serviceapi.SA_REQUEST_RANKSTART_AP;
import com.syronex.kernel.serviceapi.SA_REQUEST_RANKSTART_WARRANT_AP;
import com.syronex.kernel.serviceapi.SA_REQUEST_SMART_CHANGE;
import com.syronex.kernel.serviceapi.SA_REQUEST_SMART_STOP;
import com.syronex.kernel.serviceapi.SA_REQUEST_STKCHOICES;
import com.syronex.kernel.serviceapi.SA_REQUEST_STK_LIST;
import com.syronex.kernel.serviceapi.SA_TYPE_OBJ;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockalarmservice.IA_REQUEST_ALERT_ON_OFF;
import com.syronex.kernel.stockalarmservice.IA_REQUEST_DATA_LIST;
import com.syronex.kernel.stockalarmservice.IA_REQUEST_LOGIN;
import com.syronex.kernel.stockalarmservice.IA_STOCK_DATA;
import com.syronex.kernel.stockalarmservice.SA_REPLY_ALARM_TIME;
import com.syronex.kernel.stockalarmservice.SA_REPLY_CHOICESLIST2;
import com.syronex.kernel.stockalarmservice.SA_REPLY_RANK_LIST;
import com.syronex.kernel.stockalarmservice.SA_REPLY_REQ_ID;
import com.syronex.kernel.stockalarmservice.SA_REQUEST_ALARM_TIME;
import com.syronex.kernel.stockalarmservice.SA_REQUEST_DATA_LIST;
import com.syronex.kernel.stockalarmservice.SA_REQUEST_INT;
import com.syronex.kernel.stockalarmservice.SA_REQUEST_RANKPAGE;
import com.syronex.kernel.stockalarmservice.SA_REQUEST_RANKSTART;
import com.syronex.kernel.stockalarmservice.SA_REQUEST_SMART;
import com.syronex.kernel.stockalarmservice.SA_REQUEST_START_INF;
import com.syronex.kernel.stockalarmservice.SA_STOCK_DATA;
import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockstep.CStkStep;

import java.io.File;
import java.util.ArrayList;

/**
 * Request, Notify and GetContext are not defined here and come from BaseDataClient; every outgoing
 * message and every caller signal passes through them.
 */
public class StockAlarmServiceDataClient extends BaseDataClient {
	private String							tag							= "StockAlarmDataClient";

	private NotificationManager				notificationManager;
	private Context							context;
	private SelfStkListProcess				selfStkList;
	private int								sessionId					= 1;
	/**
	 * Holds the Status of the last full-login reply; onFavorUpdateReply sends a new general login
	 * while it is non-zero.
	 */
	private int								loginStatus					= 0;
	private boolean							pendingFlag					= false;
	/**
	 * Set by unmarshalReply together with messageType and remoteData, so that marshalReply can
	 * write the result back for the same option and into the same IStockRemoteData object;
	 * OnReadData's local of the same name shadows this field.
	 */
	private int								messageOption				= 0;
	private int								messageType					= 0;
	/**
	 * Starts at 1, can be replaced through option 8, and is copied into each rank start request.
	 */
	private int								clientType					= 1;
	private Object							remoteData					= null;
	/**
	 * Kept so that option 0 re-sends the AI push state after it has been switched on through
	 * option 102.
	 */
	private boolean aiPushOn = false;
	// ---------------------------------------------------------------------------
	private boolean							startReplied				= false;
	/**
	 * When true, domestic sync packets carry wClearFlag 1, the delete list is not built, and an
	 * empty sync is still sent instead of notifying 81.
	 */
	private boolean							stkListError				= false;
	/**
	 * Plays the same role as stkListError for the international list: it sets ClearFlag 1, skips
	 * the delete list and forces a send even when no entries remain.
	 */
	private boolean							intlDeletePending			= false;
	/**
	 * Each pending flag is set when its request goes out and cleared by the matching stop option
	 * (12, 18, or warrant condition 0); resendPendingRequests sends again every request whose flag
	 * is still set.
	 */
	private boolean							choicesPending;
	private boolean							rankPending;
	private boolean							warrantPending;
	/**
	 * Cycles through 1..255 and is shared by rank start and rank page requests; a rank reply is
	 * announced only when its wReplyID equals the current value.
	 */
	private int								rankRequestId;
	// ---------------------------------------------------------------------------
	private short							stkRequestId;
	private short							smartRequestId;
	/**
	 * Only 0 or 1 is accepted through option 22; it picks which smart configuration is sent and
	 * whether a stored smart reply is announced as 66 or 65.
	 */
	private byte							smartType;
	// ---------------------------------------------------------------------------
	private SA_READ_ALARM_SET				alarmSet;
	/**
	 * Handled like alarmSet but through IntlAlertDataInf and option 502; its AlertFlag drives
	 * every international AlertOnOff field and whether alert pushes are forwarded.
	 */
	private IA_ALERL_SET					alertSet;
	// ---------------------------------------------------------------------------
	private SA_READ_ALARM_INF[]				alarmInfCache;
	/**
	 * Sorted copy of the last accepted choices request, kept so that resendPendingRequests can
	 * send it again.
	 */
	private SA_REQUEST_STKCHOICES			stkChoicesRequest;
	private SA_READ_CHOICES2				choicesCache;
	// ---------------------------------------------------------------------------
	private SA_REQUEST_RANKSTART			rankStartRequest;
	/**
	 * The last rank page received with bySub 4; it is cleared on each new rank start and read by
	 * sendRankPage and fillRankList.
	 */
	private SA_REPLY_RANK_LIST				rankReply;
	// ---------------------------------------------------------------------------
	private SA_REQUEST_RANKSTART_WARRANT_AP	warrantRankRequest;
	/**
	 * The last warrant rank result whose condition and category matched warrantRankRequest,
	 * returned to callers through option 63.
	 */
	private SA_READ_RANK_WARRANT_LIST		warrantRankList;

	// ---------------------------------------------------------------------------
	private SA_REPLY_SMART_DATA				smartReply;
	// ---------------------------------------------------------------------------
	private SA_REPLY_HISTORY_LIST			historyReply;
	// ---------------------------------------------------------------------------
	private SA_REPLY_REQ_DATA				reqDataReply;
	// ---------------------------------------------------------------------------
	private IntlAlertDataInf				intlAlertData;
	// ---------------------------------------------------------------------------
	private int								pageSize;

	/**
	 * Resets request counters and flags, builds the storage objects and loads the saved alarm and
	 * alert settings; every handler depends on these objects, so no message may arrive before this
	 * runs.
	 */
	@Override
	protected void OnCreate(int messageID) {
		this.startReplied = false;
		this.stkListError = false;
		this.intlDeletePending = false;
		this.aiPushOn = false;
		this.rankRequestId = 0;
		this.stkRequestId = 0;
		this.smartRequestId = 0;
		this.smartType = 0;
		context = GetContext();
		// Each slot is pre-filled so that storePushData and removeAlarmInf can read its fields
		// without null checks.
		alarmInfCache = new SA_READ_ALARM_INF[300];
		for (int i = 0; i < 300; i++) {
			alarmInfCache[i] = new SA_READ_ALARM_INF();
		}
		// File.mkdir creates only the final directory and returns false, which is ignored here,
		// when the directory already exists or its parent is missing.
		String fileName = "data/data/" + context.getPackageName() + "/files/" + "Service" + 15;
		File file = new File(fileName);
		file.mkdir();
		// Must be constructed before AlarmSet is called on it below, since both alarm settings and
		// the stored lists go through this object.
		selfStkList = new SelfStkListProcess(context, fileName);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		alarmSet = new SA_READ_ALARM_SET();
		alarmSet.bReadFlag = true;
		selfStkList.AlarmSet(alarmSet);
		stkChoicesRequest = new SA_REQUEST_STKCHOICES();
		choicesCache = new SA_READ_CHOICES2();
		rankStartRequest = new SA_REQUEST_RANKSTART();
		rankReply = new SA_REPLY_RANK_LIST();
		warrantRankRequest = new SA_REQUEST_RANKSTART_WARRANT_AP();
		warrantRankList = new SA_READ_RANK_WARRANT_LIST();
		smartReply = new SA_REPLY_SMART_DATA();
		historyReply = new SA_REPLY_HISTORY_LIST();
		reqDataReply = new SA_REPLY_REQ_DATA();
		intlAlertData = new IntlAlertDataInf(context);
		alertSet = new IA_ALERL_SET();
		alertSet.ReadFlag = true;
		intlAlertData.AlertSet(alertSet);
	}

	/**
	 * Runs one client-side option; any exception from a handler is logged, and the object is still
	 * marshalled back afterwards.
	 */
	@Override
	protected void OnReadData(int messageID, Object data) {
		Object remote = null;
		// The arithmetic shift keeps the sign, so an id with its top bit set gives a negative
		// isConvert; any non-zero value still selects conversion. Example: 0x01000010 gives
		// isConvert 1 and option 16.
		int isConvert = messageID >> 24;
		int messageOption = (messageID & 0x00FFFFFF);
		try {
			KernelLog.d(tag, "OnReadData isConvert = "
					+ isConvert + " Option = " + messageOption);
			// Returns the payload itself when isConvert is 0, a typed object for the options
			// handled in unmarshalReply, and null otherwise; each case that reads remote checks it
			// for null first.
			remote = unmarshalReply(isConvert, messageOption, data);
			switch (messageOption) {
			// Sends the start checksum, the international general login, the alarm-time request
			// with the stored date, every pending request, the smart request and, if enabled, the
			// AI push state, in that order.
			case 0: {
				sendStkAlarmStart();
				sendGeneralLogin();
				// The stored alarm-time list is read only to take its year, month and day into
				// request 6.
				SA_REPLY_ALARM_TIME data2 = new SA_REPLY_ALARM_TIME();
				selfStkList.GetStkAlarmTimeList(data2);
				SA_REQUEST_ALARM_TIME data3 = new SA_REQUEST_ALARM_TIME();
				data3.uYear = data2.uYear;
				data3.uMonth = data2.uMonth;
				data3.uDay = data2.uDay;
				Request(6, data3);
				resendPendingRequests();
				sendSmartRequest();
				if(aiPushOn)
				{
					sendAiPushOnOff(aiPushOn);
				}
				break;
			}
			// Options 1 and 2 both start a domestic stock-list sync; onStartReply and
			// onStkWarnReply also trigger it on failure.
			case 1: {
				sendStkListSync();
				break;
			}
			case 2: {
				KernelLog.d(tag, "messageID = REQUEST_CONDITION_INSERT_DEL");
				sendStkListSync();
				break;
			}
			// The id wraps back to 1 after 255, so a sent id is never 0; example: 255 becomes 256,
			// which is reset to 1.
			case 3: {
				if (remote != null) {
					stkRequestId++;
					if (stkRequestId >= 256) {
						stkRequestId = 1;
					}
					SA_REQUEST_HISTORYLIST request = (SA_REQUEST_HISTORYLIST) remote;
					request.wReqID = stkRequestId;
					Request(3, request);
				}
				break;
			}
			// When wTypeFlag is 1 the date must have a year of at least 2009 and a positive month
			// and day; a bad date is answered locally with an empty failed result and notify 44,
			// so the caller reads that result through option 44.
			case 4: {
				if (remote != null) {
					SA_REQUEST_STK_LIST stkList = (SA_REQUEST_STK_LIST) remote;
					boolean bFlag = true;
					if (stkList.wTypeFlag == 1) {
						if (stkList.uValueYH < 2009)
							bFlag = false;
						if (stkList.uValueMM <= 0)
							bFlag = false;
						if (stkList.uValueDS <= 0)
							bFlag = false;
					}
					if (bFlag) {
						stkRequestId++;
						if (stkRequestId >= 256) {
							stkRequestId = 1;
						}
						stkList.wReqID = stkRequestId;
						Request(4, stkList);
					} else {
						reqDataReply.wReqID = 0;
						reqDataReply.bResultFlag = false;
						reqDataReply.wCount = 0;
						Notify((short) 44, 0, null);
					}
				}
				break;
			}
			case 5: {
				sendStkAlarmStart();
				break;
			}
			// The caller's object goes to AlarmSet first and alarmSet second, so the cached
			// settings reflect the caller's change before the push request reads bAlarmFlag; a
			// push request is sent only when the caller's object was not a read.
			case 7: {
				if (remote != null) {
					SA_READ_ALARM_SET readAlarmSet = (SA_READ_ALARM_SET) remote;
					selfStkList.AlarmSet(readAlarmSet);
					selfStkList.AlarmSet(alarmSet);
					if (!readAlarmSet.bReadFlag) {
						sendAlarmPushRequest();
					}
				}
				break;
			}
			case 8: {
				if (remote != null)
					clientType = ((SA_TYPE_OBJ) remote).Int;
				break;
			}
			// sortAndStoreChoices rejects counts outside 0..512 and empty requests with
			// byStockFlag 0; only accepted requests are marked pending and sent.
			case 11: {
				if (remote != null) {
					SA_REQUEST_STKCHOICES stkChoice = (SA_REQUEST_STKCHOICES) remote;
					KernelLog.d(tag, "messageID = REQUEST_SETCHOICES");
					if (sortAndStoreChoices(stkChoice)) {
						choicesPending = true;
						Request(11, stkChoice);
					}
				}
				break;
			}
			// Clears the pending flag before the stop request so that a later resend does not
			// restart the choices.
			case 12: {
				choicesPending = false;
				Request(12, null);
				break;
			}
			// An accepted request is sorted in place by market and then category, and is sent
			// through sendRankStart with a new rank id.
			case 16: {
				if (remote != null) {
					SA_REQUEST_RANKSTART_AP ap_rank_start = (SA_REQUEST_RANKSTART_AP) remote;
					if (sortRankRequest(ap_rank_start)) {
						rankPending = true;
						sendRankStart(ap_rank_start);
					}
				}
				break;
			}
			case 17: {
				if (remote != null) {
					sendRankPage((SA_REQUEST_RANKPAGE_AP) remote);
				}
				break;
			}
			// Stops the rank request and clears its pending flag so it is not sent again.
			case 18: {
				Request(18, null);
				rankPending = false;
				break;
			}
			// Only conditions 0..3 are accepted, and uPageStocks is reduced by one and clamped to
			// 0..3. Examples: 1 becomes 0, 3 becomes 2, 5 becomes 3. The decrement also changes
			// the caller's object, which is marshalled back.
			case 19:
				if (remote != null) {
					SA_REQUEST_RANKSTART_WARRANT_AP aStartWarrantAP = (SA_REQUEST_RANKSTART_WARRANT_AP) remote;
					if ((warrantRankRequest != null) && (aStartWarrantAP.uCondition >= 0)
							&& (aStartWarrantAP.uCondition <= 3)) {
						warrantRankRequest.uCondition = aStartWarrantAP.uCondition;
						aStartWarrantAP.uPageStocks -= 1;
						if (aStartWarrantAP.uPageStocks <= 0) {
							warrantRankRequest.uPageStocks = 0;
						} else if (aStartWarrantAP.uPageStocks >= 3) {
							warrantRankRequest.uPageStocks = 3;
						} else {
							warrantRankRequest.uPageStocks = aStartWarrantAP.uPageStocks;
						}
						warrantRankRequest.uUpdateTime = aStartWarrantAP.uUpdateTime;
						warrantRankRequest.uWarrantCategory = aStartWarrantAP.uWarrantCategory;

						Request(19, warrantRankRequest);
						// Condition 0 is still sent but is not treated as pending, so it is not
						// sent again later.
						if (aStartWarrantAP.uCondition != 0) {
							warrantPending = true;
						} else {
							warrantPending = false;
						}
					}
				}
				break;
			// Accepted smart settings are stored before the smart request is rebuilt from storage.
			case 21: {
				if (remote != null) {
					SA_READ_SMART_INF smart_inf = (SA_READ_SMART_INF) remote;
					if (sortSmartInf(smart_inf)) {
						selfStkList.SetSmartData(smart_inf);
						sendSmartRequest();
					}
				}
				break;
			}
			// Any type other than 0 or 1 is ignored and leaves both smartType and the server
			// untouched.
			case 22: {
				if (remote != null) {
					byte type = ((SA_REQUEST_SMART_CHANGE) remote).byType;
					if (type == 0 || type == 1) {
						smartType = type;
						sendSmartRequest();
					}
				}
				// Options 23 to 27 each change or reload the stored smart settings and then send
				// again; option 26 goes through sendSmartScreen instead.
				break;
			}
			case 23: {
				selfStkList.SetSmartDataDefault();
				sendSmartRequest();
				break;
			}
			case 24: {
				if (remote != null) {
					SA_REQUEST_SMART_STOP smart_stop = (SA_REQUEST_SMART_STOP) remote;
					selfStkList.SetSmartStartType(smartType, smart_stop.bFlag);
					sendSmartRequest();
				}
				break;
			}
			case 25: {
				selfStkList.ReadSmartFile();
				sendSmartRequest();
				break;
			}
			// sendSmartScreen sends the smart request only when bFlag is set and the current type
			// is started; otherwise it sends request 24.
			case 26: {
				SA_REQUEST_SMART_STOP smart_stop = (SA_REQUEST_SMART_STOP) remote;
				sendSmartScreen(smart_stop.bFlag);
				break;
			}
			case 27: {
				if (remote != null) {
					SA_READ_SMART_INF smart_inf = (SA_READ_SMART_INF) remote;
					selfStkList.SetSmartData(smart_inf);
					sendSmartRequest();
				}
				break;
			}
			// Copies the cached history reply into the caller's object, using the cache's uCount
			// as the length; the cache is left in place, so it can be read again.
			case 43: {
				if (remote != null) {
					SA_REPLY_HISTORY_LIST historyList = (SA_REPLY_HISTORY_LIST) remote;
					historyList.wReqID = historyReply.wReqID;
					historyList.bResultFlag = historyReply.bResultFlag;
					historyList.byTypeFlag = historyReply.byTypeFlag;
					historyList.uCount = historyReply.uCount;
					for (int idx = 0; idx < historyReply.uCount; ++idx) {
						historyList.StockCount[idx] = historyReply.StockCount[idx];
						historyList.ValueYH[idx] = historyReply.ValueYH[idx];
						historyList.ValueMM[idx] = historyReply.ValueMM[idx];
						historyList.ValueDS[idx] = historyReply.ValueDS[idx];
					}
				}
				break;
			}
			// Copies the cached stock-list data, with bounds already converted to prices, into the
			// caller's object; wCount from the cache sets how many entries are copied.
			case 44: {
				if (remote != null) {
					SA_REPLY_REQ_DATA reqData = (SA_REPLY_REQ_DATA) remote;
					reqData.wReqID = reqDataReply.wReqID;
					reqData.bResultFlag = reqDataReply.bResultFlag;
					reqData.wCount = reqDataReply.wCount;
					for (int idx = 0; idx < reqDataReply.wCount; ++idx) {
						reqData.Data[idx].ServerID = reqDataReply.Data[idx].ServerID;
						reqData.Data[idx].StkSeqID = reqDataReply.Data[idx].StkSeqID;
						reqData.Data[idx].MarketType = reqDataReply.Data[idx].MarketType;
						reqData.Data[idx].SortIndex = reqDataReply.Data[idx].SortIndex;
						reqData.Data[idx].Type = reqDataReply.Data[idx].Type;
						reqData.Data[idx].CategoryFlag = reqDataReply.Data[idx].CategoryFlag;
						reqData.Data[idx].GainBound = reqDataReply.Data[idx].GainBound;
						reqData.Data[idx].LoseBound = reqDataReply.Data[idx].LoseBound;
						reqData.Data[idx].PriceBound = reqDataReply.Data[idx].PriceBound;
						reqData.Data[idx].AmountBound = reqDataReply.Data[idx].AmountBound;
						reqData.Data[idx].DayRise = reqDataReply.Data[idx].DayRise;
						reqData.Data[idx].DayFall = reqDataReply.Data[idx].DayFall;
						reqData.Data[idx].InOut = reqDataReply.Data[idx].InOut;
						reqData.Data[idx].BigDealVol = reqDataReply.Data[idx].BigDealVol;
						reqData.Data[idx].DealRise = reqDataReply.Data[idx].DealRise;
						reqData.Data[idx].DealFall = reqDataReply.Data[idx].DealFall;
					}
				}
				break;
			}
			// The page and sort time lists are copied only when both counts are non-zero; the
			// three counts after them are copied in every case.
			case 45: {
				SA_REPLY_ALARM_TIME data2 = new SA_REPLY_ALARM_TIME();
				SA_ALARM_TIME alarm_time = (SA_ALARM_TIME) remote;
				selfStkList.GetStkAlarmTimeList(data2);
				if (data2.uPageTimeCount != 0 && data2.uSortTimeCount != 0) {
					alarm_time.uPageTimeCount = data2.uPageTimeCount;
					alarm_time.uPageTimeDef = data2.uPageTimeDef;
					for (int i = 0; i < data2.uPageTimeCount; i++) {
						alarm_time.PageTimeList[i] = data2.PageTimeList[i];
					}
					alarm_time.uSortTimeCount = data2.uSortTimeCount;
					alarm_time.uSortTimeDef = data2.uSortTimeDef;
					for (int i = 0; i < data2.uSortTimeCount; i++) {
						alarm_time.SortTimeList[i] = data2.SortTimeList[i];
					}
				}
				alarm_time.uCategaoryCount = data2.uCategaoryCount;
				alarm_time.uSmartCondtionNum = data2.uSmartCondtionNum;
				alarm_time.uSmartAlertCondtionNum = data2.uSmartAlertCondtionNum;
				break;
			}
			// Looks up and returns the cached push data for the caller's server and internal id,
			// then frees that cache slot.
			case 46: {
				if (remote != null) {
					SA_READ_ALARM_INF alarm_inf = (SA_READ_ALARM_INF) remote;
					removeAlarmInf(alarm_inf);
					KernelLog.d(
							tag,
							"READ_PUSH_SELFSTOCK Read StkId = "
									+ alarm_inf.uInternalID);
				}
				break;
			}
			case 58: {
				if (remote != null) {
					SA_READ_CHOICES2 choiceList = (SA_READ_CHOICES2) remote;
					fillChoices(choiceList);
				}
				break;
			}
			case 61: {
				if (remote != null) {
					fillRankList((SA_READ_RANK_LIST) remote);
				}
				break;
			}
			// Every returned ServiceID is set to 1; only the StockID values come from the cached
			// warrant list.
			case 63: {
				if ((remote != null) && (warrantRankList != null)) {
					SA_READ_RANK_WARRANT_LIST readList = (SA_READ_RANK_WARRANT_LIST) remote;
					readList.uCondition = warrantRankList.uCondition;
					readList.uWarrantCategory = warrantRankList.uWarrantCategory;
					readList.uCount = warrantRankList.uCount;
					for (int idx = 0; idx < warrantRankList.uCount; ++idx) {
						readList.ServiceID[idx] = 1;
						readList.StockID[idx] = warrantRankList.StockID[idx];
					}
				}
				break;
			}
			case 65: {
				break;
			}
			// takeSmartData zeroes the cache after copying, so a second read returns an empty
			// result.
			case 66: {
				if (remote != null) {
					takeSmartData((SA_REPLY_SMART_DATA) remote);
				}
				break;
			}
			case 67: {
				if (remote != null) {
					SA_READ_SMART_INF smartFile = (SA_READ_SMART_INF) remote;
					selfStkList.GetSmartData(smartFile);
				}
				break;
			}
			case 68: {
				if (remote != null) {
					SA_TYPE_OBJ smartPath = (SA_TYPE_OBJ) remote;
					smartPath.Str = selfStkList.GetSmartFilePath();
				}
				break;
			}
			case 80: {
				if (remote != null) {
					SA_TYPE_OBJ typeObj = (SA_TYPE_OBJ) remote;
					typeObj.Short = (short) selfStkList.GetReqID();
				}
				break;
			}
			// Options 102 and 103 record the AI push state before sending it, so option 0 can send
			// it again.
			case 102:{
				aiPushOn = true;
				sendAiPushOnOff(aiPushOn);
				break;
			}
			case 103:{
				aiPushOn = false;
				sendAiPushOnOff(aiPushOn);
				break;
			}
			case 500:{
				sendGeneralLogin();
				break;
			}
			case 501:{
				sendIntlStockList();
				break;
			}
			// Follows the pattern of option 7 for the international settings: the caller's object
			// is applied, then alertSet, and an on/off request is sent unless the caller only
			// read.
			case 502:{
				if (remote != null) {
					IA_ALERL_SET bAlertSet = (IA_ALERL_SET) remote;
					intlAlertData.AlertSet(bAlertSet);
					intlAlertData.AlertSet(alertSet);
					if(!bAlertSet.ReadFlag)
					{
						sendAlertOnOff();
					}
				}
				break;
			}
			default: {
				break;
			}
			}
		} catch (Exception e) {
			KernelLog.d(tag, "OnReadData Error Msg " + e.getMessage());
			e.printStackTrace();
		}
		// Runs even when a handler has thrown, so the object filled by the case is passed to
		// marshallData on the same IStockRemoteData that came in.
		marshalReply(remote);
	}

	// ---------------------------------------------------------------------------
	@Override
	protected void OnWriteData(int messageID, long arg2, Object data) {
		// Handles server replies by id. arg2 is read only for the warrant rank reply, and
		// exceptions are printed and not rethrown.
		try {
			KernelLog.d(tag, "OnWriteData msgid = " + messageID);
			switch (messageID) {
			case 40: {
				onStartReply((SA_REPLY_REQ_ID) data);
				break;
			}
			case 41: {
				onStkListReply((SA_REPLY_REQ_ID) data);
				break;
			}
			// The history reply is announced only when its ReqID matches stkRequestId; the caller
			// then fetches it through option 43.
			case 42: {
				onStkWarnReply((SA_REPLY_REQ_ID) data);
				break;
			}
			case 43: {
				if (storeHistoryReply((SA_REPLY_HISTORY_LIST) data)) {
					Notify((short) 43, 0, null);
				}
				break;
			}
			// storeReqDataReply returns true only on the end page of the current request, so a
			// multi-page reply is announced once.
			case 44: {
				SA_REPLY_REQ_DATA reqData = (SA_REPLY_REQ_DATA) data;
				if (storeReqDataReply(reqData)) {
					Notify((short) 44, 0,null);
				}
				break;
			}
			case 45: {
				if (storeAlarmTime((SA_REPLY_ALARM_TIME) data)) {
					Notify((short) 45, 0, null);
				}
				break;
			}
			// Each entry with a positive StkSeqID is announced on its own, with ServerID in the
			// high 16 bits of the argument; example: ServerID 1 and StkSeqID 2330 give 65536 +
			// 2330 = 67866.
			case 46: {
				SA_REPLY_REQ_DATA reqData = (SA_REPLY_REQ_DATA) data;
				if (storePushData(reqData)) {
					for (int i = 0; i < reqData.wCount; i++) {
						if (reqData.Data[i].StkSeqID > 0) {
							int arg = (reqData.Data[i].ServerID << 16) + reqData.Data[i].StkSeqID;
							KernelLog.d(tag, "Reply Push arg2 = " + arg);
							KernelLog.d(tag, "Reply Push ServiceID = "	+ reqData.Data[i].ServerID
									+ " StkSeqID = " + reqData.Data[i].StkSeqID);
							Notify((short) 46, arg, null);
						}
					}
				}
				break;
			}
			case 47: {
				onTwAlertPush((SA_REPLY_ALARM_DATA_STR) data);
				break;
			}
			// The argument is 1 when the reply held any entries and 0 when it was empty.
			case 58: {
				SA_REPLY_CHOICESLIST2 list = (SA_REPLY_CHOICESLIST2) data;
				Notify((short) 58,
						storeChoicesReply(list), null);
				break;
			}
			// The reply is stored only when bySub is 4, but the id check runs against rankReply in
			// every case.
			case 61: {
				fillRankListReply((SA_REPLY_RANK_LIST) data);
				if (rankReply.wReplyID == rankRequestId) {
					KernelLog.d(tag, "REPLY_READ_RANK_LIST");
					Notify((short) 61, 1, null);
				}
				break;
			}
			case 62: {
				break;
			}
			// A reply with a non-zero condition is copied only when both condition and category
			// equal those last requested; the copy stops at the smallest of the reply count and
			// the two array lengths. Notify carries 1 if entries were copied and 0 otherwise. A
			// condition-0 reply is announced as -1 only when arg2 is -1.
			case 63: {
				if (warrantRankRequest != null) {
					SA_READ_RANK_WARRANT_LIST readList = (SA_READ_RANK_WARRANT_LIST) data;
					if (readList.uCondition != 0) {
						if ((warrantRankRequest.uCondition == readList.uCondition)
								&& (warrantRankRequest.uWarrantCategory == readList.uWarrantCategory)) {
							warrantRankList.uCount = 0;
							warrantRankList.uCondition = readList.uCondition;
							warrantRankList.uWarrantCategory = readList.uWarrantCategory;
							for (int idx = 0; idx < readList.uCount
									&& idx < warrantRankList.StockID.length
									&& idx < readList.StockID.length; ++idx) {
								warrantRankList.StockID[idx] = readList.StockID[idx];
								++warrantRankList.uCount;
							}
							KernelLog.d(tag, "REPLY_READ_RANK_WARRANT_LIST");
							if (warrantRankList.uCount > 0) {
								Notify((short) 63, 1, null);
							} else {
								Notify((short) 63, 0, null);
							}
						}
					} else if (arg2 == -1) {
						Notify((short) 63, -1, null);
					}
				}
				break;
			}
			// Type 1 announces 66 and type 0 announces 65; any other smartType drops the reply.
			case 66: {
				if (smartType == 1 || smartType == 0) {
					if (storeSmartReply((SA_REPLY_SMART_DATA) data)) {
						if (smartType == 1) {
							Notify((short) 66, 0, null);
						} else {
							Notify((short) 65, 0, null);
						}
					}
				}
				break;
			}
			// Replies 71 to 77 belong to the international alert flow; 71 may trigger a full login
			// and 75 drives the favourite-list retry.
			case 71:{
				IA_REPLY_ALERT_STATUS replyStatus = (IA_REPLY_ALERT_STATUS) data;
				onGeneralLoginReply(replyStatus);
				break;
			}
			case 72:{
				IA_REPLY_ALERT_STATUS replyStatus = (IA_REPLY_ALERT_STATUS) data;
				onFullLoginReply(replyStatus);
				break;
			}
			case 74:{
				IA_REPLY_ALERT_STATUS reply = ( IA_REPLY_ALERT_STATUS) data;
				onAlertOnOffReply(reply);
				break;
			}
			case 75:{
				IA_REPLY_ALERT_STATUS replyStatus = (IA_REPLY_ALERT_STATUS) data;
				onFavorUpdateReply(replyStatus);
				break;
			}
			case 76:{
				onStkOnOffReply( (IA_REPLY_ALERT_STATUS) data);
				break;
			}
			case 77:{
				IA_ALERT_PUSH_DATA alertPush = (IA_ALERT_PUSH_DATA) data;
				onAlertPush(alertPush);
				break;
			}
			case 90: {
				SA_REPLY_REQ_ID reqId = (SA_REPLY_REQ_ID) data;
				forwardStkSeqNotify(reqId);
				break;
			}
			case 91: {
				SA_REPLY_REQ_ID reqId = (SA_REPLY_REQ_ID) data;
				forwardKeyNotify(reqId);
				break;
			}
			default: {
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------
	private void sendStkAlarmStart() {
		// Builds the start request, carrying the stored ReqID and a checksum of the current alarm
		// list. The checksum starts at 0 for an empty list and at 0xEFEFEFEF otherwise. It then
		// XORs every alarm field of up to 300 entries, with HugeVol adding 1. Because XOR does not
		// depend on order, reordering the entries does not change it. If GetData fails, wCount and
		// the checksum keep their defaults.
		SA_REQUEST_DATA_LIST stkList = new SA_REQUEST_DATA_LIST();
		SA_REQUEST_START_INF aReqStartInf = new SA_REQUEST_START_INF();
		aReqStartInf.wReqID = (short) selfStkList.GetReqID();
		if (selfStkList.GetData(stkList)) {
			aReqStartInf.wCount = 0;
			if (stkList.wCount == 0) {
				aReqStartInf.uCheckSum = 0;
			} else {
				aReqStartInf.uCheckSum = 0xEFEFEFEF;
			}
			// Converts GainBound and LoseBound to steps before hashing, so the checksum covers the
			// same values as the sync packets.
			fillStkStepPrices(stkList);
			for (int idx = 0; idx < stkList.wCount; ++idx) {
				if (idx < 300) {
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).StkSeqID;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).GainBound;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).LoseBound;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).AmountBound;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).DayRise;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).DayFall;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).InOut;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).BigDealVol;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).DealRise;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).DealFall;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).BidVol;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).AskVol;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).PriceRise;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).PriceFall;
					if (stkList.StkAlarmList.get(idx).HugeVol)
						aReqStartInf.uCheckSum ^= 1;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).AlertDeadline;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).AlertLimitCount;
					aReqStartInf.uCheckSum ^= stkList.StkAlarmList.get(idx).CategoryFlag;
					++aReqStartInf.wCount;
				}
			}
		}
		// byAlertOnOff is set even when GetData failed, so the start request always carries the
		// alarm switch.
		if (alarmSet.bAlarmFlag) {
			aReqStartInf.byAlertOnOff = 1;
		} else {
			aReqStartInf.byAlertOnOff = 0;
		}
		Request(0, aReqStartInf);
	}
	/**
	 * Sends the local domestic alarm-list changes as one sync of up to 150 entries per packet.
	 * Every packet shares one ReqID and is marked by start and end flags. The new ReqID is stored
	 * only after the last packet, and onStkListReply compares replies against it. When there is
	 * nothing to send and no error, notify 81 with 0 reports that no sync took place.
	 */
	private void sendStkListSync() {
		SA_REQUEST_DATA_LIST deleteStkList = new SA_REQUEST_DATA_LIST();					// 刪除的股票
		SA_REQUEST_DATA_LIST addStkList = new SA_REQUEST_DATA_LIST();						// 新增的股票
		int idleReqId = selfStkList.GetReqID();
		int resultFlag;
		boolean errorFlag = false;
		boolean success = false;
		deleteStkList.wCount = 0;
		addStkList.wCount = 0;
		ArrayList<SA_STOCK_DATA> stkAlarmList = new ArrayList<SA_STOCK_DATA>();
		if (stkListError) {
			deleteStkList.wClearFlag = 1;
			addStkList.wClearFlag = 1;
		} else {
			deleteStkList.wClearFlag = 0;
			addStkList.wClearFlag = 0;
		}
		SA_TYPE_OBJ stkListErrorRef = new SA_TYPE_OBJ();
		stkListErrorRef.Boolean = stkListError;
		// SA_TYPE_OBJ works as an in/out holder, because ReadDataList may change the error flag
		// and Java has no reference parameters.
		selfStkList.ReadDataList(stkListErrorRef);				// 檢查StockList上次更新是否有錯誤?
		this.stkListError = stkListErrorRef.Boolean;
		if (!this.stkListError) {
			// A result of 2 clears the error and 1 sets it; any other result leaves the flag as
			// ReadDataList left it.
			resultFlag = selfStkList.GetDelList(deleteStkList, this.stkListError);
			if(resultFlag == 2)
			{
				this.stkListError = false;
			}
			else if(resultFlag == 1)
			{
				this.stkListError = true;
			}
		}
		boolean bFlag = selfStkList.GetAddList(addStkList, stkListError);	// 取得新增StockList
		if (bFlag) {
			fillStkStepPrices(addStkList);
		}
		// Added entries are marked Type 1, while deleted entries keep the Type that GetDelList
		// gave them; all of them share the list that is packed below.
		if (addStkList.wCount > 0) {
			for (int idx = 0; idx < addStkList.wCount; ++idx) {
				addStkList.StkAlarmList.get(idx).Type = 1;
				stkAlarmList.add(addStkList.StkAlarmList.get(idx));
				// ServerID must be 1, 5 or 6; the first entry that fails stops the loop and,
				// through errorFlag, abandons the whole sync without sending anything.
				if (((addStkList.StkAlarmList.get(idx).ServerID == 1)
						|| (addStkList.StkAlarmList.get(idx).ServerID == 5)
						|| (addStkList.StkAlarmList.get(idx).ServerID == 6))
						&& (addStkList.StkAlarmList.get(idx).StkSeqID >= 0 || addStkList.StkAlarmList.get(idx).StkSeqID <= 32768))
				{
				}
				else
				{
					KernelLog.d(tag, "Error Add Stk ServerID = "
							+ addStkList.StkAlarmList.get(idx).ServerID
							+ " StkSeqID = "
							+ addStkList.StkAlarmList.get(idx).StkSeqID);
					errorFlag = true;
				}
				if(errorFlag)
					break;
			}
			KernelLog.d(tag, "Add Stock List Count = " + addStkList.wCount);
		}
		if (deleteStkList.wCount > 0) {
			for (int idx = 0; idx < deleteStkList.wCount; ++idx) {
				stkAlarmList.add(deleteStkList.StkAlarmList.get(idx));
				if (((deleteStkList.StkAlarmList.get(idx).ServerID == 1)
						|| (deleteStkList.StkAlarmList.get(idx).ServerID == 5)
						|| (deleteStkList.StkAlarmList.get(idx).ServerID == 6))
						&& (deleteStkList.StkAlarmList.get(idx).StkSeqID >= 0 || deleteStkList.StkAlarmList.get(idx).StkSeqID <= 32768))
				{
				}
				else
				{
					KernelLog.d(tag, "Error Delete Stk ServerID = "
							+ deleteStkList.StkAlarmList.get(idx).ServerID
							+ " StkSeqID = "
							+ deleteStkList.StkAlarmList.get(idx).StkSeqID);
					errorFlag = true;
				}
				if(errorFlag)
					break;
			}
			KernelLog.d(tag, "dell Stock List Count = " + deleteStkList.wCount);
		}
		if(errorFlag)
		{
			KernelLog.d(tag, "errorFlag = " + errorFlag);
			return;
		}
		// In the error state, an empty list is still sent as a single packet with count 0, clear
		// flag 1, and both start and end flags set.
		if ((stkAlarmList.size() > 0) ||
				((stkAlarmList.size() == 0) && stkListError)){
			int pos = 0;
			int listTotle = stkAlarmList.size();
			idleReqId++;
			if (idleReqId >= 256) {
				idleReqId = 1;
			}
			int startFlag = 1;
			while (true) {
				SA_REQUEST_DATA_LIST listData = new SA_REQUEST_DATA_LIST();
				if (stkListError) {
					listData.wClearFlag = 1;
				} else {
					listData.wClearFlag = 0;
				}
				listData.wReqID = (short) idleReqId;
				listData.byStartFlag = (byte) startFlag;
				// Example with 320 entries: packets of 150 (start 1, end 0), 150 (start 0, end 0)
				// and 20 (end 1).
				if (listTotle > 150) {
					listData.wCount = (short) 150;
					listData.byEndFlag = 0;
				} else {
					listData.wCount = (short) listTotle;
					listData.byEndFlag = 1;
				}
				listTotle -= listData.wCount;
				KernelLog.e(tag, " PackgeStock Count = "
						+ listData.wCount + " ClearFlag = "	+ listData.wClearFlag);
				listData.StkAlarmList.clear();
				for (int idx = 0; idx < listData.wCount; ++idx) {
					if (pos < stkAlarmList.size()) {
						SA_STOCK_DATA tempData = stkAlarmList.get(pos);
						listData.InsertData(tempData);
						pos++;
					}
				}
				Request(1, listData);
				if (listTotle == 0) {
					success = true;
					break;
				}
				startFlag = 0;
			}
		}
		else
		{	
			Notify((short) 81, 0, null);
		}
		// The stored ReqID changes only after every packet has been handed to Request, so replies
		// to the previous id are no longer accepted.
		if (success) {
			selfStkList.SetReqID(idleReqId);
		}
	}

	/**
	 * Sends only the alarm on/off switch taken from alarmSet, without the stock list or checksum.
	 */
	private void sendAlarmPushRequest() {
		SA_REQUEST_START_INF request = new SA_REQUEST_START_INF();
		if (alarmSet.bAlarmFlag) {
			request.byAlertOnOff = 1;
		} else {
			request.byAlertOnOff = 0;
		}
		KernelLog.d(tag, "processRequestAlarmPush bAlarmFlag = "
				+ alarmSet.bAlarmFlag);
		Request(7, request);
	}

	/**
	 * Starts a new rank query with a new id: the page size is capped at 300, the start page and
	 * sequence are reset, and all 512 market and category slots are copied. rankReply is cleared
	 * so that sendRankPage finds no cached rows until the server replies.
	 */
	private void sendRankStart(SA_REQUEST_RANKSTART_AP ap_rank_start) {
		rankRequestId++;
		if (rankRequestId >= 256) {
			rankRequestId = 1;
		}
		KernelLog.d(tag, "processRequestRankSelect Count = "
				+ ap_rank_start.uCount + " RequestID " + rankRequestId);
		rankStartRequest.uCondition = ap_rank_start.uCondition;
		rankStartRequest.uProductType = ap_rank_start.uProductType;
		if (ap_rank_start.uPageStocks <= 300) {
			rankStartRequest.uPageStocks = ap_rank_start.uPageStocks;
		} else {
			rankStartRequest.uPageStocks = 300;
		}
		rankStartRequest.uClientType = clientType;
		rankStartRequest.uStartPage = 0;
		rankStartRequest.uStartSeq = 0;
		rankStartRequest.uUpdateTime = ap_rank_start.uUpdateTime;
		rankStartRequest.wStockFlag = ap_rank_start.wStockFlag;
		rankStartRequest.uCount = ap_rank_start.uCount;
		rankStartRequest.wRequestID = (short) rankRequestId;
		for (int i = 0; i < 512; i++) {
			rankStartRequest.Market[i] = ap_rank_start.Market[i];
			rankStartRequest.Category[i] = ap_rank_start.Category[i];
		}
		pageSize = rankStartRequest.uPageStocks;
		rankReply.Clear();
		Request(16,
				rankStartRequest);
	}

	/**
	 * Serves a rank window from cache when possible and otherwise requests the page that holds it.
	 * Example: page size 300, cached uStartPage 2, uStartSeq 0, uCount 300 gives a window of
	 * 600..899, so 650 is answered at once with notify 1. With uRankCount 1000, 950 asks for page
	 * 950 / 300 = 3.
	 */
	private void sendRankPage(SA_REQUEST_RANKPAGE_AP ap_rank_page) {
		int startSeq = (rankReply.uStartPage * rankStartRequest.uPageStocks)
				+ rankReply.uStartSeq;
		int endSeq = (rankReply.uStartPage * rankStartRequest.uPageStocks)
				+ rankReply.uCount;
		// With nothing cached and a negative start, the caller is told at once that no data
		// exists.
		if ((rankReply.uCount <= 0) && (rankReply.uRankCount <= 0)
				&& (ap_rank_page.uStartSeq < 0)) {
			Notify((short) 61, 0, null);
		} else {
			if ((ap_rank_page.uStartSeq < endSeq)
					&& (ap_rank_page.uStartSeq >= startSeq)) {
				Notify((short) 61, 1, null);
			} else if ((rankReply.uRankCount > 0)
					&& (ap_rank_page.uStartSeq < rankReply.uRankCount)) {
				rankRequestId++;
				if (rankRequestId >= 256) {
					rankRequestId = 1;
				}
				SA_REQUEST_RANKPAGE request = new SA_REQUEST_RANKPAGE();
				// The page number comes from the query's pageSize. For example, with 300 per page,
				// sequence 700 gives page 2. rankStartRequest is updated to match, so a resend after reconnect asks
				// for the same page.
				request.wStartPage = (short) (ap_rank_page.uStartSeq / pageSize);
				request.wStartSeq = 0;
				request.wRequestID = (short) rankRequestId;
				Request(17, request);
				rankStartRequest.uStartPage = request.wStartPage;
				rankStartRequest.uStartSeq = request.wStartSeq;
				rankStartRequest.wRequestID = (short) rankRequestId;
			} else {
				// to client
				Notify((short) 61, 0, null);
			}
		}
	}
	/**
	 * Sends again the stored choices, rank and warrant requests whose pending flag is still set;
	 * option 0 calls this.
	 */
	private void resendPendingRequests() {
		if (choicesPending && (stkChoicesRequest != null)) {
			Request(11,stkChoicesRequest);
		}
		if (rankPending && (rankStartRequest != null)) {
			Request(16, rankStartRequest);
		}
		if (warrantPending && (warrantRankRequest != null)) {
			Request(19, warrantRankRequest);
		}
	}
	/**
	 * Finds the cache slot whose server and internal id both match, copies its bounds into the
	 * caller's object and zeroes the slot so storePushData can reuse it. A non-positive id or no
	 * match leaves the caller's object as it arrived.
	 */
	private void removeAlarmInf(SA_READ_ALARM_INF alarmInf) {
		if (alarmInf.uInternalID > 0) {
			for (int idx = 0; idx < alarmInfCache.length; ++idx) {
				if (alarmInfCache[idx].uServidOut == alarmInf.uServidOut
						&& alarmInfCache[idx].uInternalID == alarmInf.uInternalID) {
					alarmInf.uServidOut = alarmInfCache[idx].uServidOut;
					alarmInf.uInternalID = alarmInfCache[idx].uInternalID;
					alarmInf.amountBound = alarmInfCache[idx].amountBound;
					alarmInf.gainBound = alarmInfCache[idx].gainBound;
					alarmInf.loseBound = alarmInfCache[idx].loseBound;
					alarmInf.dayRise = alarmInfCache[idx].dayRise;
					alarmInf.dayFall = alarmInfCache[idx].dayFall;
					alarmInf.inOut = alarmInfCache[idx].inOut;
					alarmInf.BigDealVol = alarmInfCache[idx].BigDealVol;
					alarmInf.DealRise = alarmInfCache[idx].DealRise;
					alarmInf.DealFall = alarmInfCache[idx].DealFall;
					alarmInf.wPriceUnit = alarmInfCache[idx].wPriceUnit;
					alarmInfCache[idx].uServidOut = 0;
					alarmInfCache[idx].uInternalID = 0;
					alarmInfCache[idx].amountBound = 0;
					alarmInfCache[idx].gainBound = 0;
					alarmInfCache[idx].loseBound = 0;
					alarmInfCache[idx].wPriceUnit = 0;
					alarmInfCache[idx].dayRise = 0;
					alarmInfCache[idx].dayFall = 0;
					alarmInfCache[idx].inOut = 0;
					alarmInfCache[idx].BigDealVol = 0;
					alarmInfCache[idx].DealRise = 0;
					alarmInfCache[idx].DealFall = 0;
					break;
				}
			}
		}
	}

	/**
	 * Returns the last stored choices result; with no result yet, the counts are whatever
	 * choicesCache held when it was created or last cleared.
	 */
	private void fillChoices(SA_READ_CHOICES2 choices) {
		if ((choices != null) && (choicesCache != null)) {
			choices.uCondition = choicesCache.uCondition;
			choices.uCount = choicesCache.uCount;
			for (int i = 0; i < choicesCache.uCount; i++) {
				choices.ServiceID[i] = choicesCache.ServiceID[i];
				choices.InternalID[i] = choicesCache.InternalID[i];
			}
		}
	}

	/**
	 * The caller's uStartSeq is used directly as an index into rankReply's arrays. Copying stops
	 * after rankReply.uCount rows or at uRankCount. Example: start 10, uCount 50, uRankCount 55
	 * copies indexes 10..54, which is 45 rows. If no row is copied, uCount keeps its incoming
	 * value.
	 */
	private void fillRankList(SA_READ_RANK_LIST rankList) {
		if ((rankList != null) && (rankReply != null)) {
			int count = 0;
			rankList.uRankCount = rankReply.uRankCount;
			int idx = rankList.uStartSeq;
			while (count < rankReply.uCount) {
				if (idx >= rankReply.uRankCount) {
					break;
				}
				rankList.StockID[count] = rankReply.StockID[idx];
				rankList.ServiceID[count] = rankReply.ServiceID[idx];
				idx++;
				count++;
				rankList.uCount = count;
			}
		}
	}

	/**
	 * Copies at most 256 entries and 22 conditions each into the caller's object and zeroes every
	 * copied slot and header, so the cached reply can be read once.
	 */
	private void takeSmartData(SA_REPLY_SMART_DATA listData) {
		listData.uCount = smartReply.uCount;
		listData.byType = smartReply.byType;
		listData.wReqID = smartReply.wReqID;
		for (int idx = 0; (idx < smartReply.uCount) && (idx < 256); ++idx) {
			listData.ServiceID[idx] = smartReply.ServiceID[idx];
			listData.InternalID[idx] = smartReply.InternalID[idx];
			listData.Price[idx] = smartReply.Price[idx];
			smartReply.ServiceID[idx] = 0;
			smartReply.InternalID[idx] = 0;
			smartReply.Price[idx] = 0;
			for (int idx_smart = 0; idx_smart < 22; ++idx_smart) {
				listData.SmartData[idx].ConditionMap[idx_smart] = smartReply.SmartData[idx].ConditionMap[idx_smart];
				listData.SmartData[idx].ConditionValue[idx_smart] = smartReply.SmartData[idx].ConditionValue[idx_smart];
				smartReply.SmartData[idx].ConditionMap[idx_smart] = false;
				smartReply.SmartData[idx].ConditionValue[idx_smart] = 0;
			}
		}
		smartReply.uCount = 0;
		smartReply.byType = 0;
		smartReply.wReqID = 0;
	}

	/**
	 * Asks storage whether the current type is started; if so it sends the stored settings with a
	 * new smart id, and otherwise it sends request 24. A type other than 0 or 1 leaves start false
	 * and therefore sends 24.
	 */
	private void sendSmartRequest() {
		boolean start = false;
		if (smartType == 1) {
			start = selfStkList.GetSmartStartType(smartType);
		} else if (smartType == 0) {
			start = selfStkList.GetSmartStartType(smartType);
		}
		KernelLog.e(tag, "processRequestSmart Type " + smartType + " Send "	+ start + " ReqID " + smartRequestId);
		if (start) {
			SA_REQUEST_SMART request = new SA_REQUEST_SMART();
			smartRequestId++;
			if (smartRequestId >= 256) {
				smartRequestId = 1;
			}
			selfStkList.GetSmartData(smartType, request);
			request.wReqID = smartRequestId;
			request.byType = smartType;
			Request(21, request);
		} else {
			Request(24, null);
		}
	}

	/**
	 * Uses the same id counter and request as sendSmartRequest, so a reply to either is matched by
	 * storeSmartReply.
	 */
	private void sendSmartScreen(boolean stop) {
		boolean start = false;
		if (smartType == 1) {
			start = selfStkList.GetSmartStartType(smartType);
		} else if (smartType == 0) {
			start = selfStkList.GetSmartStartType(smartType);
		}
		// sends only when the flag is set and the smart type is started
		if (stop) {
			stop = start;
		}
		KernelLog.e(tag, "processSmartScreen Type " + smartType + " Send "+ stop + " ReqID " + smartRequestId);
		if (stop) {
			SA_REQUEST_SMART request = new SA_REQUEST_SMART();
			smartRequestId++;
			if (smartRequestId >= 256) {
				smartRequestId = 1;
			}
			selfStkList.GetSmartData(smartType, request);
			request.wReqID = smartRequestId;
			request.byType = smartType;
			Request(21, request);
		} else {
			Request(24, null);
		}
	}

	/**
	 * On failure, marks the list as in error and re-enters OnReadData with option 1 to send a full
	 * resync with the clear flag; startReplied is reset after that call returns. On success, only
	 * a reply carrying the stored ReqID counts.
	 */
	private void onStartReply(SA_REPLY_REQ_ID ref) {
		if (!ref.bResultFlag) {
			KernelLog.d(tag, "Reply Start = Error");
			this.stkListError = true;
			// Message id 1 has a zero top byte, so no conversion takes place and the null payload
			// is never read.
			OnReadData(
					1 , null);
			this.startReplied = false;
		} else {
			if (ref.wReqID == selfStkList.GetReqID()) {
				KernelLog.d(tag, "Reply Start = Ok");
				this.startReplied = true;
			}
		}
	}

	/**
	 * Replies with another ReqID are ignored. A matching success saves the list locally, clears
	 * the error and notifies 81 with 1, and a matching failure notifies 81 with 2. After a
	 * success, the start request is sent again if it has not yet been acknowledged.
	 */
	private void onStkListReply(SA_REPLY_REQ_ID ref) {
		int result = 0;
		KernelLog.d(tag, "Reply StkList ReqID = " + ref.wReqID);
		if (ref.wReqID == selfStkList.GetReqID()) {
			if (ref.bResultFlag) {
				selfStkList.WriteSelfStkList();
				this.stkListError = false;
				result = 1;
				KernelLog.d(tag, "Reply Stk List = Ok");
				if (!startReplied) {
					OnReadData( 5, null);
				}
			} else {
				result = 2;
			}
			Notify((short) 81, result, null);
			KernelLog.d(tag, "processReplyStkList REPLY_READ_STKALARMSYNC");
		}
	}

	/**
	 * A failure always triggers a full resync, whatever its ReqID; a success saves the list only
	 * when the ReqID matches.
	 */
	private void onStkWarnReply(SA_REPLY_REQ_ID ref) {
		if (ref.bResultFlag) {
			KernelLog.d(tag, "Reply StkWarn ReqID = " + ref.wReqID);
			if (ref.wReqID == selfStkList.GetReqID()) {
				selfStkList.WriteSelfStkList();
				Notify((short) 81, 1, null);
			}
		} else {
			KernelLog.d(tag, "Reply StkWarn Error!!");
			this.stkListError = true;
			OnReadData(1,null);
		}
	}

	/**
	 * Returns true whenever the ReqID matches, even on failure, so the caller is notified and
	 * reads the failed state through option 43. A failure resets the cached id, type and count.
	 */
	private boolean storeHistoryReply(SA_REPLY_HISTORY_LIST list) {
		boolean result = false;
		if (list.wReqID == this.stkRequestId) {
			result = true;
			if (list.bResultFlag) {
				this.historyReply.wReqID = list.wReqID;
				this.historyReply.bResultFlag = list.bResultFlag;
				this.historyReply.byTypeFlag = list.byTypeFlag;
				this.historyReply.uCount = list.uCount;
				for (int idx = 0; idx < list.uCount; ++idx) {
					this.historyReply.StockCount[idx] = list.StockCount[idx];
					this.historyReply.ValueYH[idx] = list.ValueYH[idx];
					this.historyReply.ValueMM[idx] = list.ValueMM[idx];
					this.historyReply.ValueDS[idx] = list.ValueDS[idx];
				}
			} else {
				this.historyReply.wReqID = 0;
				this.historyReply.bResultFlag = list.bResultFlag;
				this.historyReply.byTypeFlag = 0;
				this.historyReply.uCount = 0;
			}
		}
		return result;
	}

	/**
	 * Collects pages into reqDataReply; a page with uStartFlag 1 first resets the count. A page is
	 * kept only if the running total stays within 300; example: 150 + 120 = 270 is kept, and a
	 * further 50 would reach 320 and reset the cache to a failed state. Entries whose stock cannot
	 * be resolved are dropped.
	 */
	private boolean storeReqDataReply(SA_REPLY_REQ_DATA reqData) {
		boolean errorFlag = false;
		KernelLog.e(tag, "Page Count = " + reqData.wCount + " ResultFlag = " + reqData.bResultFlag);
		if (reqData.bResultFlag) {
			this.reqDataReply.wReqID = reqData.wReqID;
			this.reqDataReply.bResultFlag = reqData.bResultFlag;
			this.reqDataReply.uStartFlag = reqData.uStartFlag;
			this.reqDataReply.uEndFlag = reqData.uEndFlag;
			if (this.reqDataReply.uStartFlag == 1) {
				this.reqDataReply.wCount = 0;
			}
			int count = this.reqDataReply.wCount;
			int idx = count;
			if ((this.reqDataReply.wCount + reqData.wCount) <= 300) {
				SA_PRICE_INFO price_info = new SA_PRICE_INFO();
				for (int byPos = 0; byPos < reqData.wCount; ++byPos) {
					// fillPriceInfo appends to StkId and StkName only while they are empty, so
					// both are cleared for each entry.
					price_info.StkId.setLength(0);
					price_info.StkName.setLength(0);
					if (fillPriceInfo(reqData.Data[byPos].GainBound,
							reqData.Data[byPos].StkSeqID, price_info,
							reqData.Data[byPos].ServerID)) {
						this.reqDataReply.Data[idx].GainBound = price_info.uPrice;
						if (fillPriceInfo(reqData.Data[byPos].LoseBound,
								reqData.Data[byPos].StkSeqID, price_info,
								reqData.Data[byPos].ServerID)) {
							this.reqDataReply.Data[idx].LoseBound = price_info.uPrice;
							this.reqDataReply.Data[idx].ServerID = reqData.Data[byPos].ServerID;
							this.reqDataReply.Data[idx].StkSeqID = reqData.Data[byPos].StkSeqID;
							this.reqDataReply.Data[idx].MarketType = reqData.Data[byPos].MarketType;
							this.reqDataReply.Data[idx].SortIndex = reqData.Data[byPos].SortIndex;
							this.reqDataReply.Data[idx].Type = reqData.Data[byPos].Type;
							this.reqDataReply.Data[idx].CategoryFlag = reqData.Data[byPos].CategoryFlag;
							this.reqDataReply.Data[idx].PriceBound = reqData.Data[byPos].PriceBound;
							this.reqDataReply.Data[idx].AmountBound = reqData.Data[byPos].AmountBound;
							this.reqDataReply.Data[idx].DayRise = reqData.Data[byPos].DayRise;
							this.reqDataReply.Data[idx].DayFall = reqData.Data[byPos].DayFall;
							this.reqDataReply.Data[idx].InOut = reqData.Data[byPos].InOut;
							this.reqDataReply.Data[idx].BigDealVol = reqData.Data[byPos].BigDealVol;
							this.reqDataReply.Data[idx].DealRise = reqData.Data[byPos].DealRise;
							this.reqDataReply.Data[idx].DealFall = reqData.Data[byPos].DealFall;
							++idx;
						}
					}
				}
				this.reqDataReply.wCount = (short) idx;
				KernelLog .e(tag, "Totle Count = " + this.reqDataReply.wCount);
			} else {
				this.reqDataReply.wReqID = 0;
				this.reqDataReply.bResultFlag = false;
				this.reqDataReply.wCount = 0;
			}
		} else {
			this.reqDataReply.wReqID = 0;
			this.reqDataReply.bResultFlag = false;
			this.reqDataReply.wCount = 0;
			errorFlag = false;
		}
		// A failed page does not update uEndFlag, so this check reads the value left by the last
		// stored page; true means the reply is complete and belongs to the current request.
		if ((this.reqDataReply.uEndFlag == 1)
				&& (reqData.wReqID == stkRequestId)) {
			errorFlag = true;
		} else {
			errorFlag = false;
		}
		return errorFlag;
	}
	/**
	 * Stores each pushed entry with a positive StkSeqID in the first slot, from the last used
	 * position onward, that is either free or already holds the same internal id. Only uInternalID
	 * is compared when a slot is chosen. An entry is stored only if both bounds resolve. The
	 * return value is true when an entry was stored after the last entry with a non-positive id.
	 */
	private boolean storePushData(SA_REPLY_REQ_DATA reqData) {
		int idx = 0;
		int byPos = 0;
		int length = 0;
		boolean bFlag = false;
		SA_PRICE_INFO price_info = new SA_PRICE_INFO();
		KernelLog.d(tag, "Reply Push Count = " + reqData.wCount);
		for (idx = 0; idx < reqData.wCount; ++idx) {
			KernelLog.d(tag, "ID = " + reqData.Data[idx].StkSeqID);
			if (reqData.Data[idx].StkSeqID > 0) {
				for (byPos = length; byPos < 300; byPos++) {
					if ((alarmInfCache[byPos].uInternalID == 0)
							|| (alarmInfCache[byPos].uInternalID == reqData.Data[idx].StkSeqID)) {
						alarmInfCache[byPos].wPriceUnit = 0;
						if (fillPriceInfo(reqData.Data[idx].GainBound,reqData.Data[idx].StkSeqID, price_info,reqData.Data[idx].ServerID)) {
							alarmInfCache[byPos].wPriceUnit = price_info.byPriceUnit;
							alarmInfCache[byPos].gainBound = price_info.uPrice;
							if (fillPriceInfo(reqData.Data[idx].LoseBound,reqData.Data[idx].StkSeqID,price_info,reqData.Data[idx].ServerID)) {
								alarmInfCache[byPos].wPriceUnit = price_info.byPriceUnit;
								alarmInfCache[byPos].loseBound = price_info.uPrice;
								alarmInfCache[byPos].uServidOut = reqData.Data[idx].ServerID;
								alarmInfCache[byPos].uInternalID = reqData.Data[idx].StkSeqID;
								alarmInfCache[byPos].amountBound = reqData.Data[idx].AmountBound;
								alarmInfCache[byPos].dayRise = reqData.Data[idx].DayRise;
								alarmInfCache[byPos].dayFall = reqData.Data[idx].DayFall;
								alarmInfCache[byPos].inOut = reqData.Data[idx].InOut;
								alarmInfCache[byPos].BigDealVol = reqData.Data[idx].BigDealVol;
								alarmInfCache[byPos].DealRise = reqData.Data[idx].DealRise;
								alarmInfCache[byPos].DealFall = reqData.Data[idx].DealFall;
								bFlag = true;
								length = byPos;
								break;
							}
						}
					}
				}
			} else {
				bFlag = false;
			}
		}
		return bFlag;
	}

	/**
	 * Always returns true, so the alarm-time reply is always announced; it is saved only when
	 * bUpdateFlag is set.
	 */
	private boolean storeAlarmTime(SA_REPLY_ALARM_TIME time) {
		boolean bFlag = true;
		if (time.bUpdateFlag) {
			selfStkList.SetStkTimeList(time);
		}
		return bFlag;
	}

	/**
	 * Returns 1 after caching a non-empty result, and 0 after clearing the cache for an empty one;
	 * OnWriteData passes this value to Notify.
	 */
	private int storeChoicesReply(SA_REPLY_CHOICESLIST2 choices) {
		int Flag = 0;
		KernelLog .d(tag, "REPLY_READ_SETCHOICES " + choices.uCount + " Condition " + choices.uCondition);
		choicesCache.uCount = choices.uCount;
		choicesCache.uCondition = choices.uCondition;
		if (choices.uCount > 0) {
			choicesCache.uCondition = choices.uCondition;
			choicesCache.uCount = choices.uCount;
			for (int idx = 0; idx < choicesCache.uCount; ++idx) {
				choicesCache.ServiceID[idx] = choices.ServiceID[idx];
				choicesCache.InternalID[idx] = choices.InternalID[idx];
			}
			Flag = 1;
		} else {
			choicesCache.Clear();
		}
		KernelLog.d(tag, "processReplyChoices");
		return Flag;
	}

	/**
	 * Only replies with bySub 4 are stored; each one replaces the cached page, including the id
	 * that OnWriteData checks.
	 */
	private void fillRankListReply(SA_REPLY_RANK_LIST rankList) {
		KernelLog.d(tag, "processReplyRank Sub = " + rankList.bySub);
		if (rankList.bySub == 4) {
			rankReply.uStartPage = rankList.uStartPage;
			rankReply.uStartSeq = rankList.uStartSeq;
			rankReply.uRankCount = rankList.uRankCount;
			rankReply.uCount = rankList.uCount;
			rankReply.uCondition = rankList.uCondition;
			rankReply.wReplyID = rankList.wReplyID;
			for (int idx = 0; idx < rankList.uCount; ++idx) {
				rankReply.ServiceID[idx] = rankList.ServiceID[idx];
				rankReply.StockID[idx] = rankList.StockID[idx];
			}
		}
	}

	/**
	 * Returns false for any reply whose ReqID is not the latest smart id, so replies to superseded
	 * requests are dropped.
	 */
	private boolean storeSmartReply(SA_REPLY_SMART_DATA smartData) {
		boolean Flag = true;
		if (smartRequestId == smartData.wReqID) {
			if (smartReply == null) {
				smartReply = new SA_REPLY_SMART_DATA();
			}
			smartReply.InsertData(smartData);
		} else {
			Flag = false;
		}
		return Flag;
	}

	/**
	 * Converts each positive GainBound and LoseBound from a price to a step using the stock's
	 * StockStep, so outgoing lists carry steps. When the stock cannot be resolved, both bounds are
	 * set to 0.
	 */
	private void fillStkStepPrices(SA_REQUEST_DATA_LIST stkAlarmList) {
		STOCK_NAME_INFO stkNameInfo;
		byte dotNum;
		boolean bFlag;
		for (int idx = 0; idx < stkAlarmList.StkAlarmList.size(); ++idx) {
			byte bySerid = stkAlarmList.StkAlarmList.get(idx).ServerID;
			stkNameInfo = new STOCK_NAME_INFO();
			stkNameInfo.ServiceID = stkAlarmList.StkAlarmList.get(idx).ServerID;
			stkNameInfo.StockSeq = stkAlarmList.StkAlarmList.get(idx).StkSeqID;
			bFlag = RTStockNameInfo.GetStockNameInfo(stkNameInfo);
			dotNum = stkNameInfo.StockName.StockStep;
			if (bFlag) {
				if (stkAlarmList.StkAlarmList.get(idx).GainBound > 0) {
					stkAlarmList.StkAlarmList.get(idx).GainBound = CStkStep.StkPriceToStep(
							stkAlarmList.StkAlarmList.get(idx).GainBound, dotNum, bySerid);
				}
				if (stkAlarmList.StkAlarmList.get(idx).LoseBound > 0) {
					stkAlarmList.StkAlarmList.get(idx).LoseBound = CStkStep.StkPriceToStep(
							stkAlarmList.StkAlarmList.get(idx).LoseBound, dotNum, bySerid);
				}
			} else {
				stkAlarmList.StkAlarmList.get(idx).GainBound = 0;
				stkAlarmList.StkAlarmList.get(idx).LoseBound = 0;
			}
		}
	}

	/**
	 * The reverse of fillStkStepPrices: it turns a step into a price and a dot count for the given
	 * stock. A step of 0 or less gives price 0. Returns false when the stock is unknown, and then
	 * the info object keeps price 0 and unit 0.
	 */
	private boolean fillPriceInfo(int Step, int StkSeqID, SA_PRICE_INFO info,
			int ServiceID) {
		boolean Flag = false;
		info.uPrice = 0;
		info.byPriceUnit = 0;
		STOCK_NAME_INFO temp_stock_info;
		StringBuffer nameBuffer = new StringBuffer("");
		temp_stock_info = new STOCK_NAME_INFO();
		temp_stock_info.ServiceID = (byte) ServiceID;
		temp_stock_info.StockSeq = StkSeqID;
		Flag = RTStockNameInfo.GetStockNameInfo(temp_stock_info);
		byte bytestock_step = temp_stock_info.StockName.StockStep;
		StringBuffer stockName = nameBuffer
				.append(temp_stock_info.StockName.StockName);
		if (Flag) {
			if (Step > 0) {
				info.uPrice = CStkStep.StkStepToPrice(Step, bytestock_step, ServiceID);
				info.byPriceUnit = CStkStep.StkGetDotNum(ServiceID, bytestock_step);
			}
			if (info.StkId.length() == 0) {
				info.StkId.append(bytestock_step);
			}
			if (info.StkName.length() == 0) {
				info.StkName.append(stockName);
			}
			Flag = true;
		} else {
			Flag = false;
			KernelLog.e(tag, "StockSeq = " + StkSeqID + " bFlag = false");
		}
		return Flag;
	}

	/**
	 * Checks the request, then sorts entries in place by Market and then Data, and keeps a copy of
	 * all 512 slots for resends. The loop makes uCount passes of adjacent swaps, and a zero count
	 * with byStockFlag set still passes. Example: Market [2,1], Data [5,9] becomes Market [1,2],
	 * Data [9,5].
	 */
	private boolean sortAndStoreChoices(SA_REQUEST_STKCHOICES stkChoices) {
		int idx = 0;
		int byPos = 0;
		boolean changeFlag = false;
		if (stkChoices == null) {
			return false;
		}
		if ((stkChoices.uCount > 512) || (stkChoices.uCount < 0)) {
			return false;
		}
		if ((stkChoices.uCount == 0) && (stkChoices.byStockFlag == 0)) {
			return false;
		}
		do {
			for (idx = 0; idx < (stkChoices.uCount - byPos); ++idx) {
				if ((idx + 1) < stkChoices.uCount) {
					if (stkChoices.Market[idx] > stkChoices.Market[idx + 1]) {
						int temp_market = stkChoices.Market[idx];
						int temp_id = stkChoices.Data[idx];
						stkChoices.Market[idx] = stkChoices.Market[idx + 1];
						stkChoices.Data[idx] = stkChoices.Data[idx + 1];
						stkChoices.Market[idx + 1] = temp_market;
						stkChoices.Data[idx + 1] = temp_id;
					}
					// When Markets are equal only Data is swapped, which orders entries within a
					// market.
					if (stkChoices.Market[idx] == stkChoices.Market[idx + 1]) {
						if (stkChoices.Data[idx] > stkChoices.Data[idx + 1]) {
							int temp_id = stkChoices.Data[idx];
							stkChoices.Data[idx] = stkChoices.Data[idx + 1];
							stkChoices.Data[idx + 1] = temp_id;
						}
					}
				}
			}
			byPos++;
			if (byPos >= stkChoices.uCount) {
				changeFlag = false;
			}else {
				changeFlag = true;
			}
		} while (changeFlag);
		stkChoicesRequest.byCondition = stkChoices.byCondition;
		stkChoicesRequest.uCount = stkChoices.uCount;
		stkChoicesRequest.byStockFlag = stkChoices.byStockFlag;
		for (idx = 0; idx < 512; ++idx) {
			stkChoicesRequest.Market[idx] = stkChoices.Market[idx];
			stkChoicesRequest.Data[idx] = stkChoices.Data[idx];
		}
		return true;
	}

	/**
	 * Uses the same validation and pass structure as sortAndStoreChoices, sorting Market and then
	 * Category in place; the caller sends the sorted object itself.
	 */
	private boolean sortRankRequest(SA_REQUEST_RANKSTART_AP rankRequest) {
		int idx = 0;
		int byPos = 0;
		boolean changeFlag = false;
		KernelLog.d(tag, "RankDataSort");
		if (rankRequest == null) {
			return false;
		}
		if ((rankRequest.uCount > 512) || (rankRequest.uCount < 0)) {
			return false;
		}
		if ((rankRequest.uCount == 0) && (rankRequest.wStockFlag == 0)) {
			return false;
		}
		do {
			for (idx = 0; idx < (rankRequest.uCount - byPos); ++idx) {
				if ((idx + 1) < rankRequest.uCount) {
					if (rankRequest.Market[idx] > rankRequest.Market[idx + 1]) {
						int temp_market = rankRequest.Market[idx];
						int temp_category = rankRequest.Category[idx];
						rankRequest.Market[idx] = rankRequest.Market[idx + 1];
						rankRequest.Category[idx] = rankRequest.Category[idx + 1];
						rankRequest.Market[idx + 1] = temp_market;
						rankRequest.Category[idx + 1] = temp_category;
					}
					if (rankRequest.Market[idx] == rankRequest.Market[idx + 1]) {
						if (rankRequest.Category[idx] > rankRequest.Category[idx + 1]) {
							int temp_category = rankRequest.Category[idx];
							rankRequest.Category[idx] = rankRequest.Category[idx + 1];
							rankRequest.Category[idx + 1] = temp_category;
						}
					}
				}
			}
			byPos++;
			if (byPos >= rankRequest.uCount) {
				changeFlag = false;
			} else {
				changeFlag = true;
			}
		} while (changeFlag);
		return true;
	}

	/**
	 * Validates and sorts the smart settings the same way, by Market and then Category, before
	 * they are stored.
	 */
	private boolean sortSmartInf(SA_READ_SMART_INF smartInf) {
		int idx = 0;
		int byPos = 0;
		boolean changeFlag = false;
		KernelLog.d(tag, "SmartDataSort");
		if (smartInf == null) {
			return false;
		}
		if ((smartInf.uCount > 512) || (smartInf.uCount < 0)) {
			return false;
		}
		if ((smartInf.uCount == 0) && (smartInf.byStockFlag == 0)) {
			return false;
		}
		do {
			for (idx = 0; idx < (smartInf.uCount - byPos); ++idx) {
				if ((idx + 1) < smartInf.uCount) {
					if (smartInf.Market[idx] > smartInf.Market[idx + 1]) {
						int temp_market = smartInf.Market[idx];
						int temp_category = smartInf.Category[idx];
						smartInf.Market[idx] = smartInf.Market[idx + 1];
						smartInf.Category[idx] = smartInf.Category[idx + 1];
						smartInf.Market[idx + 1] = temp_market;
						smartInf.Category[idx + 1] = temp_category;
					}
					if (smartInf.Market[idx] == smartInf.Market[idx + 1]) {
						if (smartInf.Category[idx] > smartInf.Category[idx + 1]) {
							int temp_category = smartInf.Category[idx];
							smartInf.Category[idx] = smartInf.Category[idx + 1];
							smartInf.Category[idx + 1] = temp_category;
						}
					}
				}
			}
			byPos++;
			if (byPos >= smartInf.uCount) {
				changeFlag = false;
			} else {
				changeFlag = true;
			}
		} while (changeFlag);
		return true;
	}
	/**
	 * Sends the international general login with the stored SyncID, the alert switch and two
	 * checksums, both seeded with 0xEFEFEFEF. FavorCheckSum XORs each entry's ServiceID and
	 * StkSeqID. AlertCheckSum XORs both 32-bit halves of every long alert field. The reply,
	 * handled by onGeneralLoginReply, decides whether a full login follows.
	 */
	private void sendGeneralLogin()
	{		
		KernelLog.d(tag, "processGeneralLogin");
		IA_REQUEST_DATA_LIST favorStkList = new IA_REQUEST_DATA_LIST();
		IA_REQUEST_LOGIN generalLogin = new IA_REQUEST_LOGIN();
		generalLogin.SyncID = intlAlertData.GetSyncID();
		if (alertSet.AlertFlag)
		{
			generalLogin.AlertOnOff = 1;
		}
		else
		{
			generalLogin.AlertOnOff = 0;
		}
		generalLogin.FavorCheckSum = 0xEFEFEFEF;					// 自選股 CheckSum
		generalLogin.AlertCheckSum = 0xEFEFEFEF;					// 篩選提示 CheckSum
		if (intlAlertData.GetData(favorStkList))
		{
			for (int idx = 0; idx < favorStkList.Count; ++idx)
			{
				generalLogin.FavorCheckSum ^= favorStkList.StkAlarmList.get(idx).ServiceID;
				generalLogin.FavorCheckSum ^= favorStkList.StkAlarmList.get(idx).StkSeqID;
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).GainBound,true);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).GainBound,false);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).LoseBound,true);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).LoseBound,false);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).AmountBound,true);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).AmountBound,false);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).BigDealVol,true);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).BigDealVol,false);

				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).DayRise,true);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).DayRise,false);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).DayFall,true);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).DayFall,false);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).BidVol,true);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).BidVol,false);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).AskVol,true);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).AskVol,false);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).PriceRise,true);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).PriceRise,false);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).PriceFall,true);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).PriceFall,false);
				if (favorStkList.StkAlarmList.get(idx).HugeVol)
					generalLogin.AlertCheckSum ^= 1;
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).AlertDeadline,true);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).AlertDeadline,false);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).AlertLimitCount,true);
				generalLogin.AlertCheckSum ^= extractChecksumPart(favorStkList.StkAlarmList.get(idx).AlertLimitCount,false);

			}
			KernelLog.d(tag, "Intl Alert SyncID = " + generalLogin.SyncID
					+ " FavorCheckSum =  " + generalLogin.FavorCheckSum
					+ " AlertCheckSum =  " + generalLogin.AlertCheckSum);
		}
		Request(31, generalLogin);
	}
	
	/**
	 * Sends the full international list in packets of up to 511 entries. Only entries with
	 * ServiceID 3, 4, 9, 10 or 11 and a non-negative Decimal are included. Example: 600 valid
	 * entries go as 511 and 89. An empty list still sends one empty end packet so the server
	 * replies. The incremented SyncID is stored in every case.
	 */
	private void sendFullLogin()
	{
		short loginSyncID = intlAlertData.GetSyncID();
		ArrayList<IA_STOCK_DATA> stkAlarmList = new ArrayList<>();		//  輸入的股票
		IA_REQUEST_DATA_LIST intlList = new IA_REQUEST_DATA_LIST();
		int int_total , int_pos;
		if(intlAlertData.GetData(intlList))
		{
			fillIntlDecimal(intlList);
		}
		if (intlList.Count > 0) {
			for (int idx = 0; idx < intlList.Count; ++idx) {
				KernelLog.d(tag, "processFullLogin Add Stock ID = "
						+ intlList.StkAlarmList.get(idx).StkSeqID);
				if (((intlList.StkAlarmList.get(idx).ServiceID == 9)
						|| (intlList.StkAlarmList.get(idx).ServiceID == 10)
						|| (intlList.StkAlarmList.get(idx).ServiceID == 4)
						|| (intlList.StkAlarmList.get(idx).ServiceID == 3)
						|| (intlList.StkAlarmList.get(idx).ServiceID == 11))
						&&(intlList.StkAlarmList.get(idx).Decimal >= 0)) {
					stkAlarmList.add(intlList.StkAlarmList.get(idx));
				}
				else {
					KernelLog.d(tag,
							"Error Add Stock ServiceID = "
									+ intlList.StkAlarmList.get(idx).ServiceID
									+ " StkSeqID = "
									+ intlList.StkAlarmList.get(idx).StkSeqID);
				}
			}
			KernelLog.d(tag, "Read Stock List Count = " + intlList.Count
					+ " Add Stock List Count" + stkAlarmList.size());
		}
		// Wraps the SyncID after 255 to 1, the same cycle the other request ids use.
		short syncId = (short) (loginSyncID + 1);
		if (syncId >= 256) {
			syncId = 1;
		}
		if (stkAlarmList.size() > 0) {
			int_pos = 0;
			int_total = stkAlarmList.size();
			while (true) {
				IA_REQUEST_DATA_LIST listData = new IA_REQUEST_DATA_LIST();
				if(alertSet.AlertFlag)
				{
					listData.AlertOnOff = 1;
				}
				else
				{
					listData.AlertOnOff = 0;
				}
				listData.SyncID = syncId;
				if (int_total > 511) {
					listData.Count = 511;
					listData.PacketEnd = 0;
				} else {
					listData.Count = (short) int_total;
					listData.PacketEnd = 1;
				}
				int_total -= listData.Count;
				KernelLog.d(tag, "Intel PackgeStock Count = " + listData.Count
						+ " ClearFlag = " + listData.ClearFlag);
				listData.StkAlarmList.clear();
				for (int idx = 0; idx < listData.Count; ++idx) {
					if (int_pos < stkAlarmList.size()) {
						listData.StkAlarmList.add(stkAlarmList.get(int_pos));
						int_pos++;
					}
				}
				Request(32, listData);
				if (int_total == 0)
					break;
			}
		}
		else if (stkAlarmList.size() == 0) {						// 自選股為空,確保server回復
			IA_REQUEST_DATA_LIST listData = new IA_REQUEST_DATA_LIST();
			if(alertSet.AlertFlag)
			{
				listData.AlertOnOff = 1;
			}
			else
			{
				listData.AlertOnOff = 0;
			}
			listData.SyncID = syncId;
			listData.Count = 0;
			listData.StkAlarmList.clear();
			listData.PacketEnd = 1;
			Request(32, listData);
		}
		KernelLog.e(tag, "processFullLogin SyncID = " + syncId);
		intlAlertData.SetSyncID(syncId);		//sync更新
	}
	
	/**
	 * Sends international list changes the way sendStkListSync does for domestic ones. Adds are
	 * marked Type 1 and deletes Type 0, and each packet holds up to 511 entries. Invalid entries
	 * are skipped one by one and do not abort the sync. The new SyncID is stored only after at
	 * least one packet is sent.
	 */
	private void sendIntlStockList() {
		IA_REQUEST_DATA_LIST intlDeleteList = new IA_REQUEST_DATA_LIST();	// 刪除的股票
		IA_REQUEST_DATA_LIST intlAddList = new IA_REQUEST_DATA_LIST();		// 新增的股票
		int intl_syncID = intlAlertData.GetSyncID();						// 取得現在的SyncID
		int int_result;
		ArrayList<IA_STOCK_DATA> stkAlarmList = new ArrayList<IA_STOCK_DATA>();
		intlAddList.Count = 0;
		intlDeleteList.Count = 0;
		if (intlDeletePending) {
			intlAddList.ClearFlag = 1;
			intlDeleteList.ClearFlag = 1;
		} else {
			intlAddList.ClearFlag = 0;
			intlDeleteList.ClearFlag = 0;
		}
		SA_TYPE_OBJ stkListErrorRef = new SA_TYPE_OBJ();
		stkListErrorRef.Boolean = intlDeletePending;
		intlAlertData.ReadDataList(stkListErrorRef);	// 檢查StockList上次更新是否有錯誤?
		this.intlDeletePending = stkListErrorRef.Boolean;
		if (!intlDeletePending) {
			int_result = intlAlertData.GetDelList(intlDeleteList,intlDeletePending);
			if (int_result == 2) {
				this.intlDeletePending = false;
			} else if (int_result == 1) {
				this.intlDeletePending = true;
			}
			KernelLog.e(tag, "Intl int_result = " + int_result);
		}
		if (intlAlertData.GetAddList(intlAddList, intlDeletePending)) {
			fillIntlDecimal(intlAddList);
		}
		stkAlarmList.clear();
		if (intlAddList.StkAlarmList.size() > 0) {
			for (int idx = 0; idx < intlAddList.StkAlarmList.size(); ++idx) {
				if (((intlAddList.StkAlarmList.get(idx).ServiceID == 9)
						|| (intlAddList.StkAlarmList.get(idx).ServiceID == 10)
						|| (intlAddList.StkAlarmList.get(idx).ServiceID == 4)
						|| (intlAddList.StkAlarmList.get(idx).ServiceID == 3)
						|| (intlAddList.StkAlarmList.get(idx).ServiceID == 11))
						&&(intlAddList.StkAlarmList.get(idx).Decimal >= 0)) {
					intlAddList.StkAlarmList.get(idx).Type = 1;
					stkAlarmList.add(intlAddList.StkAlarmList.get(idx));
				}else{
					KernelLog.d(tag,
							"Intl Error Add Stock ServiceID = "
									+ intlAddList.StkAlarmList.get(idx).ServiceID
									+ " StkSeqID = "
									+ intlAddList.StkAlarmList.get(idx).StkSeqID);
				}
			}
			KernelLog.d(tag, "Intl Add Stock List Count = "
					+ intlAddList.Count + " StkAlarmList Count = "
					+ stkAlarmList.size());
		}
		if (intlDeleteList.StkAlarmList.size() > 0) {
			for (int idx = 0; idx < intlDeleteList.StkAlarmList.size(); ++idx) {
				if (((intlDeleteList.StkAlarmList.get(idx).ServiceID == 9)
						|| (intlDeleteList.StkAlarmList.get(idx).ServiceID == 10)
						|| (intlDeleteList.StkAlarmList.get(idx).ServiceID == 4)
						|| (intlDeleteList.StkAlarmList.get(idx).ServiceID == 3)
						|| (intlDeleteList.StkAlarmList.get(idx).ServiceID == 11))
						&&(intlDeleteList.StkAlarmList.get(idx).Decimal >= 0)){
					KernelLog.d(tag,
							"Intl processRequestStockList Del Stock ID = " + intlDeleteList.StkAlarmList.get(idx).StkSeqID);
					intlDeleteList.StkAlarmList.get(idx).Type = 0;
					stkAlarmList.add(intlDeleteList.StkAlarmList.get(idx));
				}else{
					KernelLog.d(tag,
							"Intl Error Delete Stock ServiceID = "
									+ intlDeleteList.StkAlarmList.get(idx).ServiceID
									+ " StkSeqID = "
									+ intlDeleteList.StkAlarmList.get(idx).StkSeqID);
				}
			}
			KernelLog.d(tag, "Intl dell Stock List Count = "+ intlDeleteList.Count + " StkAlarmList Count = "
					+ stkAlarmList.size());
		}
		int totle;
		int pos = 0;
		boolean success = false;
		if( (stkAlarmList.size() > 0) ||((stkAlarmList.size() == 0) && intlDeletePending)){
			totle = stkAlarmList.size();
			intl_syncID = (short) (intl_syncID + 1);	//加1
			if(intl_syncID >=256)
			{				// sync不能超過等於256
				intl_syncID = 1;
			}
			short syncId = (short) intl_syncID;
			while(true)
			{
				IA_REQUEST_DATA_LIST listData = new IA_REQUEST_DATA_LIST();
				if (intlDeletePending) {
					listData.ClearFlag = 1;
				} else {
					listData.ClearFlag = 0;
				}
				listData.SyncID = syncId;
				if (totle > 511) {
					listData.Count = 511;
					listData.PacketEnd = 0;
				} else {
					listData.Count = (short) totle;
					listData.PacketEnd = 1;
				}
				totle -= listData.Count;
				KernelLog.e(tag, "Intl PackgeStock Count = "+ listData.Count + " ClearFlag = " + listData.ClearFlag
						+ " SyncID = " + intl_syncID);
				listData.StkAlarmList.clear();
				for (int idx = 0; idx < listData.Count; ++idx) {
					if (pos < stkAlarmList.size()) {
						IA_STOCK_DATA tempData = stkAlarmList.get(pos);
						listData.StkAlarmList.add(tempData);
						pos++;
					}
				}
				Request(34, listData);
				if (totle == 0) {
					success = true;
					break;
				}
			}
		}
		if (success) {
			intlAlertData.SetSyncID((short) intl_syncID);
		}
	}

	/**
	 * Sets each entry's Decimal from the stock's DotNum, or 0 when the stock is marked deleted;
	 * the send filters require a non-negative Decimal.
	 */
	private void fillIntlDecimal(IA_REQUEST_DATA_LIST intlList)
	{
		if(intlList != null)
		{
			for (int idx = 0; idx < intlList.StkAlarmList.size(); idx++)
			{
				INTL_STOCK_NAME intl_name = new INTL_STOCK_NAME();
				intl_name.ServiceID = intlList.StkAlarmList.get(idx).ServiceID;
				intl_name.InternalID = intlList.StkAlarmList.get(idx).StkSeqID;
				IntlStockAPI.GetIntlStockName(intl_name);
				if(intl_name.StockDel == false)
				{
					intlList.StkAlarmList.get(idx).Decimal = (byte) intl_name.DotNum;
				}
				else
				{
					intlList.StkAlarmList.get(idx).Decimal = 0;
				}
			}
		}
	}
	/**
	 * Sends only the international alert switch taken from alertSet.
	 */
	private void sendAlertOnOff()
	{
		IA_REQUEST_ALERT_ON_OFF AlertOnOff = new IA_REQUEST_ALERT_ON_OFF() ;
		if(alertSet.AlertFlag)
		{
			AlertOnOff.AlertOnOff = 1;
		}
		else
		{
			AlertOnOff.AlertOnOff = 0;
		}
		KernelLog.d(tag, "processAlertOnOff AlertOnOff Status = " + AlertOnOff.AlertOnOff);
		Request(33, AlertOnOff);
	}
	/**
	 * Sends 1 or 0 as request 101; option 0 calls it again while aiPushOn is set.
	 */
	private void sendAiPushOnOff(boolean isOn)
	{
		SA_REQUEST_INT bPushStatus = new SA_REQUEST_INT() ;
		if(isOn == true )
		{
			bPushStatus.uInt = 0x1;
		}
		else
		{
			bPushStatus.uInt = 0x0;
		}
		KernelLog.d(tag, "processAiPushOnOff Status = " + bPushStatus.uInt);
		Request(101, bPushStatus);
	}
	/**
	 * A full login follows whenever the checksum result or the server status is non-zero; only
	 * when both are 0 is no further request sent.
	 */
	private void onGeneralLoginReply(IA_REPLY_ALERT_STATUS replyStatus)
	{	
		KernelLog.d(tag, "processReplyGeneralLogin Login SyncID = " + replyStatus.SyncID 
		                     + ", CheckSumResult = " + replyStatus.CheckSumResult
		                     +", Server Status = " + replyStatus.Status);
		if(replyStatus.CheckSumResult == 0x00)
		{
			if(replyStatus.Status != 0x00)
			{
				sendFullLogin();
			}	
		}
		else
		{
			sendFullLogin();
		}
	}
	/**
	 * Stores the status so that a later successful favourite update can send the general login
	 * again while it is non-zero.
	 */
	private void onFullLoginReply(IA_REPLY_ALERT_STATUS replyStatus)
	{
		if(replyStatus.Status != 0x00)
		{
			KernelLog .d(tag, "processReplyFullLogin Login Error SyncID = " + replyStatus.SyncID 
					 +",  Status = " + replyStatus.Status); 
		}
		else
		{
			KernelLog .d(tag, "processReplyFullLogin Login OK SyncID = " + replyStatus.SyncID); 
		}
		loginStatus = replyStatus.Status;
	}
	/**
	 * Only replies for the current SyncID count. Status 1 saves the list, clears the pending state
	 * and logs in again if the last full login failed. Status 2 sets the pending state and resends
	 * the list with the clear flag. Other statuses or SyncIDs only log, or do nothing.
	 */
	private void onFavorUpdateReply(IA_REPLY_ALERT_STATUS replyStatus)
	{
		if(replyStatus.SyncID == intlAlertData.GetSyncID() && replyStatus.Status == 0x00)
		{
			KernelLog.w(tag, "回覆更新自選股: 已收到" );
		}
		else if(replyStatus.SyncID == intlAlertData.GetSyncID() && replyStatus.Status == 0x01)
		{
			intlDeletePending = false;
			intlAlertData.WriteFavorStkList();
			KernelLog.w(tag, "回覆更新自選股: 更新成功" );
			if(loginStatus != 0x00)
			{
				KernelLog.w(tag, "processGeneralLogin()" );
				sendGeneralLogin();
			}
		}
		else if(replyStatus.SyncID == intlAlertData.GetSyncID() && replyStatus.Status == 0x02)
		{
			KernelLog.w(tag, "回覆更新自選股: 更新失敗" );
			intlDeletePending = true;
			sendIntlStockList();							// 更新失敗,重送自選股
		}
	}								
	/**
	 * The two on/off replies are only logged and change no state.
	 */
	private void onAlertOnOffReply(IA_REPLY_ALERT_STATUS replyStatus)
	{
		KernelLog .d(tag, "processReplyOnOff SyncID = " + replyStatus.SyncID 
				 +", AlertOnOff Status = " + replyStatus.Status); 
	}											          
	private void onStkOnOffReply(IA_REPLY_ALERT_STATUS replyStatus)
	{											          
		KernelLog .d(tag, "processReplyStkOnOff SyncID = " + replyStatus.SyncID 
				 +", AlertOnOff Status = " + replyStatus.Status);
	}																
	/**
	 * A push is forwarded as notify 5001, with StkSeqID as the argument and a fresh copy as the
	 * data, only while the international alert switch is on.
	 */
	private void onAlertPush( IA_ALERT_PUSH_DATA alertPush)
	{
		KernelLog.d(tag,  "processAlertPush ServerID = " + alertPush.ServerID 
	                    +", StkSeqID = " + alertPush.StkSeqID);
		if(alertSet.AlertFlag)
		{	
			IA_ALERT_PUSH_DATA send_alert = new  IA_ALERT_PUSH_DATA();
			send_alert.ServerID = alertPush.ServerID;
			send_alert.StkSeqID = alertPush.StkSeqID;
			send_alert.AlertTriggerCount = alertPush.AlertTriggerCount;
			send_alert.AlertString = alertPush.AlertString;
			Notify((short) 5001, send_alert.StkSeqID, send_alert);
		}
		else
		{
			KernelLog.d(tag, "no push" );
		}									       
	}
	/**
	 * Copies each alert into a new reply object and notifies 47 once with the count.
	 */
	private void onTwAlertPush(SA_REPLY_ALARM_DATA_STR aAlarmDataStr){
		KernelLog.d(tag, "processTwStkAlertPush count = "
				+ aAlarmDataStr.StkAlarmList.size());
		SA_REPLY_ALARM_DATA_STR m_temp_replyData = new SA_REPLY_ALARM_DATA_STR();
		m_temp_replyData.ReqID = aAlarmDataStr.ReqID;
		for (int idx = 0; idx < aAlarmDataStr.StkAlarmList.size(); ++idx) {
			m_temp_replyData.InsertData(
					aAlarmDataStr.StkAlarmList.get(idx).ServiceID,
					aAlarmDataStr.StkAlarmList.get(idx).StkSeqID,
					aAlarmDataStr.StkAlarmList.get(idx).AlertString);
			KernelLog.d(tag, "台股警示push AlertString = "
					+ aAlarmDataStr.StkAlarmList.get(idx).AlertString);
		}
		Notify((short) 47,
				(short) m_temp_replyData.StkAlarmList.size() , m_temp_replyData);
	}

	/**
	 * Both forwarders pass a reply field straight through as the Notify argument, with no state
	 * change.
	 */
	private void forwardStkSeqNotify(SA_REPLY_REQ_ID reqId) {
		Notify((short) 90, reqId.wReqID, null);
	}

	private void forwardKeyNotify(SA_REPLY_REQ_ID reqId) {
		Notify((short) 91,  reqId.key, null);
	}

	/**
	 * Records the conversion flag, option and raw payload for marshalReply. With isConvert 0 the
	 * payload is passed through unchanged. Otherwise a typed object is built through
	 * CreateIStockData for the listed options, and null is returned for other options, for a null
	 * payload, or after an exception.
	 */
	private Object unmarshalReply(int isConvert, int optionID, Object data) {
		Object remote = null;
		try {
			messageType = isConvert;
			messageOption = optionID;
			remoteData = data;
			if (isConvert == 0) {
				remote = data;
			} else {
				switch (optionID) {
				case 3: {
					if (data != null) {
						remote = (SA_REQUEST_HISTORYLIST) ((IStockRemoteData) remoteData).CreateIStockData(new SA_REQUEST_HISTORYLIST());
					}
					break;
				}
				case 4: {
					if (data != null) {
						remote = (SA_REQUEST_STK_LIST) ((IStockRemoteData) remoteData).CreateIStockData(new SA_REQUEST_STK_LIST());
					}
					break;
				}
				case 7: {
					if (data != null) {
						remote = (SA_READ_ALARM_SET) ((IStockRemoteData) remoteData).CreateIStockData(new SA_READ_ALARM_SET());
					}
					break;
				}
				case 8:
				case 80: {
					if (data != null) {
						remote = (SA_TYPE_OBJ) ((IStockRemoteData) remoteData).CreateIStockData(new SA_TYPE_OBJ());
					}
					break;
				}
				case 11: {
					if (data != null) {
						remote = (SA_REQUEST_STKCHOICES) ((IStockRemoteData) remoteData).CreateIStockData(new SA_REQUEST_STKCHOICES());
					}
					break;
				}
				case 16: {
					if (data != null) {
						remote = (SA_REQUEST_RANKSTART_AP) ((IStockRemoteData) remoteData).CreateIStockData(new SA_REQUEST_RANKSTART_AP());
					}
					break;
				}
				case 17: {
					if (data != null) {
						remote = (SA_REQUEST_RANKPAGE_AP) ((IStockRemoteData) remoteData).CreateIStockData(new SA_REQUEST_RANKPAGE_AP());
					}
					break;
				}
				case 21:
				case 27: {
					if (data != null) {
						remote = (SA_READ_SMART_INF) ((IStockRemoteData) remoteData).CreateIStockData(new SA_READ_SMART_INF());
					}
					break;
				}
				case 22: {
					if (data != null) {
						remote = (SA_REQUEST_SMART_CHANGE) ((IStockRemoteData) remoteData).CreateIStockData(new SA_REQUEST_SMART_CHANGE());
					}
					break;
				}
				case 24:
				case 26: {
					if (data != null) {
						remote = (SA_REQUEST_SMART_STOP) ((IStockRemoteData) remoteData).CreateIStockData(new SA_REQUEST_SMART_STOP());
					}
					break;
				}
				case 43: {
					if (data != null) {
						remote = (SA_REPLY_HISTORY_LIST) ((IStockRemoteData) remoteData).CreateIStockData(new SA_REPLY_HISTORY_LIST());
					}
					break;
				}
				case 44: {
					if (data != null) {
						remote = (SA_REPLY_REQ_DATA) ((IStockRemoteData) remoteData).CreateIStockData(new SA_REPLY_REQ_DATA());
					}
					break;
				}
				case 45: {
					if (data != null) {
						remote = (SA_ALARM_TIME) ((IStockRemoteData) remoteData).CreateIStockData(new SA_ALARM_TIME());
					}
					break;
				}
				case 46: {
					if (data != null) {
						remote = (SA_READ_ALARM_INF) ((IStockRemoteData) remoteData).CreateIStockData(new SA_READ_ALARM_INF());
					}
					break;
				}
				case 58: {
					if (data != null) {
						remote = (SA_READ_CHOICES2) ((IStockRemoteData) remoteData).CreateIStockData(new SA_READ_CHOICES2());
					}
					break;
				}
				case 61: {
					if (data != null) {
						remote = (SA_READ_RANK_LIST) ((IStockRemoteData) remoteData).CreateIStockData(new SA_READ_RANK_LIST());
					}
					break;
				}
				case 66: {
					if (data != null) {
						remote = (SA_REPLY_SMART_DATA) ((IStockRemoteData) remoteData).CreateIStockData(new SA_REPLY_SMART_DATA());
					}
					break;
				}
				case 67: {
					if (data != null) {
						remote = (SA_READ_SMART_INF) ((IStockRemoteData) remoteData).CreateIStockData(new SA_READ_SMART_INF());
					}
					break;
				}
				case 68: {
					if (data != null) {
						remote = (SA_TYPE_OBJ) ((IStockRemoteData) remoteData).CreateIStockData(new SA_TYPE_OBJ());
					}
					break;
				}
				case 502:{
					if (data != null)
						remote =  ((IStockRemoteData) remoteData).CreateIStockData(new IA_ALERL_SET());
					break;
				}
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return remote;
	}

	/**
	 * Must list the same options and types as unmarshalReply, since it casts the handled object to
	 * the type built there and writes it into the stored remote object. With messageType 0 it
	 * returns the object unchanged.
	 */
	private Object marshalReply(Object data) {
		Object remote = null;
		try {
			if (messageType == 0) {
				remote = data;
			} else {
				switch (messageOption) {
				case 3: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_REQUEST_HISTORYLIST) data);
						remote = out;
					}
					break;
				}
				case 4: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_REQUEST_STK_LIST) data);
						remote = out;
					}
					break;
				}
				case 7: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_READ_ALARM_SET) data);
						remote = out;
					}
					break;
				}
				case 8:
				case 80: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_TYPE_OBJ) data);
						remote = out;
					}
					break;
				}
				case 11: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_REQUEST_STKCHOICES) data);
						remote = out;
					}
					break;
				}
				case 16: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_REQUEST_RANKSTART_AP) data);
						remote = out;
					}
					break;
				}
				case 17: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_REQUEST_RANKPAGE_AP) data);
						remote = out;
					}
					break;
				}
				case 21:
				case 27: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_READ_SMART_INF) data);
						remote = out;
					}
					break;
				}
				case 22: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_REQUEST_SMART_CHANGE) data);
						remote = out;
					}
					break;
				}
				case 24:
				case 26: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_REQUEST_SMART_STOP) data);
						remote = out;
					}
					break;
				}
				case 43: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_REPLY_HISTORY_LIST) data);
						remote = out;
					}
					break;
				}
				case 44: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_REPLY_REQ_DATA) data);
						remote = out;
					}
					break;
				}
				case 45: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_ALARM_TIME) data);
						remote = out;
					}
					break;
				}
				case 46: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_READ_ALARM_INF) data);
						remote = out;
					}
					break;
				}
				case 58: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_READ_CHOICES2) data);
						remote = out;
					}
					break;
				}
				case 61: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_READ_RANK_LIST) data);
						remote = out;
					}
					break;
				}
				case 66: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_REPLY_SMART_DATA) data);
						remote = out;
					}
					break;
				}
				case 67: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_READ_SMART_INF) data);
						remote = out;
					}
					break;
				}
				case 68: {
					if (data != null) {
						IStockRemoteData out = (IStockRemoteData) remoteData;
										out.marshallData((SA_TYPE_OBJ) data);
						remote = out;
					}
					break;
				}
				case 502:{
					if(data != null)
					{
						IStockRemoteData out = (IStockRemoteData) remoteData;
									out.marshallData((IA_ALERL_SET) data);
						remote = out;
					}
					break;
				}	
				default:
					break;
				}
			}
		} catch (Exception e) {
			KernelLog.d(tag, "OnReadData Error Msg " + e.getMessage());
			e.printStackTrace();
		}
		return remote;
	}
	/**
	 * Returns the low 32 bits when bDown is true and the high 32 bits otherwise; example:
	 * 0x0000000500000007 gives 7 and 5.
	 */
	private int extractChecksumPart(long AlertString, boolean bDown){
		int iRet = 0;
		long bytes = AlertString;
		if (!bDown) {	
			bytes = bytes >> 32;
		}
		iRet = (int)(bytes & 0xFFFFFFFFL);
		return iRet;
	}

}
