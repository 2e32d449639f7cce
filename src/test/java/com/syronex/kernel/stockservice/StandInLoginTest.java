package com.syronex.kernel.stockservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.syronex.kernel.accountservicedata.AS_WRITE_LOGIN_RESULT;
import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.ui.common.ServerConfigLoader;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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
 * Job: log in. The kernel, started as KernelStarter starts it and given the login LoginPage.doLogin
 * builds, logs in to the stand-in market-data server with the data file's account.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInLoginTest {
	private static final long ACCOUNT = 1234567894L;
	private final List<Message> got = new ArrayList<>();
	private StandInServer server;
	private ServiceController<StockService> service;
	private int handlerId;

	@Before
	public void start() throws Exception {
		server = new StandInServer(0, MarketData.load(Path.of(System.getProperty("basedir", "."), "stubs", "data", "market.txt")));
		Application app = RuntimeEnvironment.getApplication();
		// the device is on WiFi (the kernel logs the network's type name before it connects)
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		// the setting's own-server choice, at the port this test's server listens on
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
	}

	@After
	public void stop() throws Exception {
		StockService.Logout();
		StockService.RemoveHandler(handlerId);
		if (service != null)
			service.destroy();
		server.close();
	}

	/** The login LoginPage.doLogin hands the kernel, with the endpoints of the app's setting. */
	private void login(String password) {
		Application app = RuntimeEnvironment.getApplication();
		ServerConfigLoader.ServerEndpoints endpoints = ServerConfigLoader.loadEndpoints(app, app, false);
		SERVICE_LOGIN login = new SERVICE_LOGIN();
		login.lUserID = ACCOUNT;
		login.strPassword = password;
		login.byLoginType = (byte) AppInfo.getMaxRetryCount();
		login.strSpecifyRemoteIP = endpoints.remoteIp;
		login.nSpecifyRemotePort = endpoints.remotePort;
		login.strSpecifyLocalIP = endpoints.localIp;
		login.nSpecifyLocalPort = endpoints.localPort;
		login.nBasicServiceID = 0;
		login.nVersionState = AppInfo.getMajorVersion();
		login.nVersionMajor = AppInfo.getPollIntervalMs() / 100;
		login.nVersionMinMinor = AppInfo.getPollIntervalMs() % 100;
		login.nVersionSub = AppInfo.getMinorVersion();
		login.nBasicServIDList[0] = 2;
		login.nBasicServIDList[1] = 1;
		login.byConnectIPPriority = SERVICE_LOGIN.CONNECT_PRIORITY_SPECIFYIP_XML;
		StockService.Login(login);
	}

	/** Waits for a kernel message of a service (what 1001), or for what itself when sid is -1; fails after 30 s. */
	private Message await(int sid, int id) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : got)
				if (sid < 0 ? m.what == id : m.what == 1001 && StockMessage.GetServiceID(m.arg1) == sid && StockMessage.GetMessageID(m.arg1) == id)
					return m;
			Thread.sleep(20);
		}
		throw new AssertionError("no message " + sid + "/" + id + " from the kernel within 30 s");
	}

	@Test
	public void unpaidAccountLogsInWithEveryServiceOff() throws Exception {
		login("abc123");
		assertEquals(0, ((AS_WRITE_LOGIN_RESULT) await(0, 17).obj).nResultCode);
		await(0, 21);
		// LoginPage's payment check: none of the basic services 0, 2 and 1 is on, so it ends in 1004
		for (int index = 0; index <= 2; index++)
			assertEquals(0, BmsData.GetServiceState(index));
		assertFalse(StockService.IsConnected(1));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		login("wrong1");
		// LoginPage shows 1001 + code: UserAccount_NoExist
		assertEquals(2, ((AS_WRITE_LOGIN_RESULT) await(0, 17).obj).nResultCode);
	}

	@Test
	public void paidAccountSyncsNamesAndGetsAQuote() throws Exception {
		server.switchServicesOn(true);
		login("abc123");
		await(1, 1060);
		await(6, 1085);
		assertEquals(1, BmsData.GetServiceState(0));

		STOCK_NAME_INFO name = new STOCK_NAME_INFO();
		name.ServiceID = 1;
		name.StockSeq = 117;
		StockService.ReadData(1, 1101, name);
		assertEquals("聯發科", String.valueOf(name.StockName.StockName).trim());
		assertEquals("2454", String.valueOf(name.StockName.StockID).trim());

		// subscribed as a stock list row subscribes it (StockListView3.subscribe)
		StockBroadcastFilter filter = new StockBroadcastFilter();
		filter.nServiceID = 1;
		filter.nStkIDList = new int[] { 117 };
		filter.sStkCount = 1;
		filter.lFilterValue = 35575L;
		StockService.BroadcastFilter(1, new StockBroadcastFilter[] { filter });
		await(1, 1013);

		// the data file's 2454: reference 1320, open 1315, high 1350, low 1315, bid 1340 x 386, ask 1345 x 159
		STOCK_DATA data = new STOCK_DATA();
		data.ServiceID = 1;
		data.StkSeq = 117;
		data.InfoFlag = 0x1 | 0x2 | 0x4 | 0x8 | 0x10 | 0x20 | 0x40;
		RTStockDataInfo.GetStockData(data);
		assertEquals(132000, data.Refp);
		assertEquals(131500, data.Open);
		assertEquals(135000, data.High);
		assertEquals(131500, data.Low);
		assertEquals(134000, data.Bid);
		assertEquals(134500, data.Ask);
		assertEquals(386, data.BidShare);
		assertEquals(145000, data.UpStop);
		assertEquals(119000, data.DownStop);
	}
}
