package com.syronex.kernel.stockalarmservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.syronex.config.AppInfo;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_LIST;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_STOCK_LIST;
import com.syronex.kernel.serviceapi.IndustryLinkInfo;
import com.syronex.kernel.serviceapi.SA_READ_CHOICES2;
import com.syronex.kernel.serviceapi.SA_READ_RANK_LIST;
import com.syronex.kernel.serviceapi.SA_REPLY_ALARM_DATA_STR;
import com.syronex.kernel.serviceapi.SA_REQUEST_RANKSTART_AP;
import com.syronex.kernel.serviceapi.SA_REQUEST_STKCHOICES;
import com.syronex.kernel.serviceapi.StkAlarmApi;
import com.syronex.kernel.serviceapi.StkAlarmItem;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stockservice.SERVICE_LOGIN;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.ServerConfigLoader;
import com.syronex.ui.stkchart.MarketClockTest;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.server.MarketData;
import standin.server.StandInServer;

/**
 * The alarm service (sid 15) and the industry categories (sid 27) the quote screens rest on, from
 * a logged-in kernel against the stand-in server: the ranking and the real-time picks as the
 * screens request them, an alarm saved as the alarm editor saves it firing into the ticker's
 * message, and the industry tree with a category's stocks.
 */
@RunWith(RobolectricTestRunner.class)
public class StockAlarmServiceTest {
	private static final TimeZone ZONE = TimeZone.getDefault();
	private final List<Message> got = new ArrayList<>();
	private StandInServer server;
	private ServiceController<StockService> service;
	private int handlerId;

	@Before
	public void start() throws Exception {
		MarketClockTest.at(600); // in the session, where the stand-in's pushes trade on a weekday
		server = new StandInServer(0, MarketData.load(Path.of(System.getProperty("basedir", "."), "stubs", "data", "market.txt")));
		server.switchServicesOn(true);
		Application app = RuntimeEnvironment.getApplication();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("serverID", 2)
				.putInt("editRemotePort", server.getPort()).putInt("editLocalPort", server.getPort()).commit();
		handlerId = StockService.AddHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		});
		Intent intent = new Intent(app, StockService.class);
		ArrayList<Notification> notifications = new ArrayList<>();
		notifications.add(new Notification());
		intent.putParcelableArrayListExtra("notification", notifications);
		app.startForegroundService(intent);
		service = Robolectric.buildService(StockService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		await(-1, 1);
		ServerConfigLoader.ServerEndpoints endpoints = ServerConfigLoader.loadEndpoints(app, app, false);
		SERVICE_LOGIN login = new SERVICE_LOGIN();
		login.lUserID = 1234567894L;
		login.strPassword = "abc123";
		login.byLoginType = (byte) AppInfo.getMaxRetryCount();
		login.strSpecifyRemoteIP = endpoints.remoteIp;
		login.nSpecifyRemotePort = endpoints.remotePort;
		login.strSpecifyLocalIP = endpoints.localIp;
		login.nSpecifyLocalPort = endpoints.localPort;
		login.nVersionState = AppInfo.getMajorVersion();
		login.nVersionMajor = AppInfo.getPollIntervalMs() / 100;
		login.nVersionMinMinor = AppInfo.getPollIntervalMs() % 100;
		login.nVersionSub = AppInfo.getMinorVersion();
		login.nBasicServIDList[0] = 2;
		login.nBasicServIDList[1] = 1;
		login.byConnectIPPriority = SERVICE_LOGIN.CONNECT_PRIORITY_SPECIFYIP_XML;
		StockService.Login(login);
		await(1, 1060);
	}

	@After
	public void stop() throws Exception {
		TimeZone.setDefault(ZONE);
		StockService.Logout();
		StockService.RemoveHandler(handlerId);
		if (service != null)
			service.destroy();
		server.close();
	}

	/** Waits for a kernel message of a service (what 1001), or for what itself when sid is -1; fails after 30 s. */
	private Message await(int sid, int id) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			for (Message m : got)
				if (sid < 0 ? m.what == id : m.what == 1001 && StockMessage.GetServiceID(m.arg1) == sid && StockMessage.GetMessageID(m.arg1) == id)
					return m;
			Thread.sleep(20);
		}
		throw new AssertionError("no message " + sid + "/" + id + " from the kernel within 30 s");
	}

	@Test
	public void rankingAndPicksFollowTheMarketsDay() throws Exception {
		// the hot ranking's 漲幅 (condition 4) over both markets, as StockListView.startRank asks
		SA_REQUEST_RANKSTART_AP rank = new SA_REQUEST_RANKSTART_AP();
		rank.uCondition = 4;
		rank.uPageStocks = 300;
		rank.uCount = 2;
		rank.Market[0] = 0;
		rank.Market[1] = 1;
		rank.Category[0] = rank.Category[1] = 1024;
		StkAlarmApi.RankStart(rank);
		await(15, 61);
		SA_READ_RANK_LIST list = new SA_READ_RANK_LIST();
		StkAlarmApi.ReadRankList(list);
		assertEquals(32, list.uRankCount);
		// 2454 +1.52%, 2353 +1.00%, 2330 +0.92%
		assertEquals(117, list.StockID[0]);
		assertEquals(366, list.StockID[1]);
		assertEquals(343, list.StockID[2]);

		// the real-time pick 高走低 (opened above the reference, now below it) in 上市, as
		// StockListView.requestStkChoices asks
		SA_REQUEST_STKCHOICES pick = new SA_REQUEST_STKCHOICES();
		pick.byCondition = 10;
		pick.uCount = 1;
		pick.Market[0] = 0;
		pick.Data[0] = 1024;
		StkAlarmApi.SetRealTimeSelect(pick);
		await(15, 58);
		SA_READ_CHOICES2 picked = new SA_READ_CHOICES2();
		StkAlarmApi.ReadRealTimeSelect(picked);
		assertEquals(4, picked.uCount);
		assertEquals(3, picked.InternalID[0]); // 1216
		assertEquals(121, picked.InternalID[3]); // 3008
	}

	@Test
	public void aSavedProfitPriceFiresWhenTheDealReachesIt() throws Exception {
		// 2330 trades at its best ask 1100 and best bid 1095 in turn: a profit price of 1100; on a weekend nothing
		// trades and the deal stands at the last session's close, 1095: a profit price of 1095, reached as it stands
		StkAlarmItem item = new StkAlarmItem();
		item.serviceID = 1;
		item.stockSeq = 343;
		item.benifit = MarketClockTest.weekend() ? 109500 : 110000;
		ArrayList<StkAlarmItem> items = new ArrayList<>();
		items.add(item);
		USER_ALARM_LIST_DBLOADER.saveItemList(1, 0, items);
		// on screen, as a stock list row subscribes it (StockListView3.subscribe)
		StockBroadcastFilter filter = new StockBroadcastFilter();
		filter.nServiceID = 1;
		filter.nStkIDList = new int[] { 343 };
		filter.sStkCount = 1;
		filter.lFilterValue = 35575L;
		StockService.BroadcastFilter(1, new StockBroadcastFilter[] { filter });
		SA_REPLY_ALARM_DATA_STR fired = (SA_REPLY_ALARM_DATA_STR) await(15, 47).obj;
		assertEquals(343, fired.StkAlarmList.get(0).StkSeqID);
		assertEquals("台積電 2330 達獲利價", fired.StkAlarmList.get(0).AlertString);
	}

	@Test
	public void industryTreeAndACategorysStocks() throws Exception {
		IndustryLinkInfo.IndustryCategoryServerConnected2();
		await(27, 1093);
		INDUSTRY_CATEGORY_LIST roots = new INDUSTRY_CATEGORY_LIST();
		roots.CategoryType = 0;
		IndustryLinkInfo.GetIndustryCategoryList(roots);
		assertEquals(3, roots.Count);
		assertEquals("電子", roots.SubCategoryName[0]);

		INDUSTRY_CATEGORY_STOCK_LIST stocks = new INDUSTRY_CATEGORY_STOCK_LIST();
		stocks.CategoryID = "T03";
		IndustryLinkInfo.GetIndustryCategoryStockList(stocks);
		await(27, 1094);
		IndustryLinkInfo.GetIndustryCategoryStockList(stocks);
		assertEquals(2, stocks.Count);
		// 1303 南亞 and 1301 台塑, their codes turned into their seqs, in seq order
		assertEquals(1, stocks.StockSeq[0]);
		assertEquals(134, stocks.StockSeq[1]);
	}
}
