package com.syronex.ui.alan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syronex.app.main.MainActivity;
import com.syronex.config.AppInfo;
import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockservice.SERVICE_LOGIN;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.ServerConfigLoader;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.etenwidget.itembar.ItemButton;

import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.server.MarketData;
import standin.server.StandInServer;

/**
 * The AI, international-finance and option screens, from the start: the kernel logs in to the
 * stand-in server (paid services switched on) as KernelStarter and LoginPage have it do, then
 * MainActivity opens the AI page the way a push asks it to (code 42), and the page's item bar
 * leads on to the others.
 */
@RunWith(RobolectricTestRunner.class)
public class IntlScreensTest {
	private final List<Message> got = new ArrayList<>();
	private StandInServer server;
	private ServiceController<StockService> service;
	private ActivityController<MainActivity> activity;
	private int handlerId;

	@Before
	public void start() throws Exception {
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
		await(2, 1060);
		await(5, 1060);
	}

	@After
	public void stop() throws Exception {
		if (activity != null)
			activity.pause().stop().destroy();
		StockService.Logout();
		StockService.RemoveHandler(handlerId);
		if (service != null)
			service.destroy();
		server.close();
	}

	/** Waits for a kernel message of a service (what 1001), or for what itself when sid is -1; fails after 30 s. */
	private void await(int sid, int id) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			for (Message m : got)
				if (sid < 0 ? m.what == id : m.what == 1001 && StockMessage.GetServiceID(m.arg1) == sid && StockMessage.GetMessageID(m.arg1) == id)
					return;
			Thread.sleep(20);
		}
		throw new AssertionError("no message " + sid + "/" + id + " from the kernel within 30 s");
	}

	/** Lets the screen work (main looper, animations, drawing) until it shows every text, or fails after 30 s. */
	private String awaitScreen(String... texts) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		String shown = "";
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			View root = activity.get().getWindow().getDecorView();
			root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
			StringBuilder sb = new StringBuilder();
			collect(root, sb, null);
			if (dialog() != null)
				collect(dialog(), sb, null);
			shown = sb.toString();
			boolean all = true;
			for (String t : texts)
				all &= shown.contains(t);
			if (all)
				return shown;
			Thread.sleep(100);
		}
		throw new AssertionError("the screen does not show all of " + String.join(", ", texts) + "; it shows " + shown);
	}

	/** The texts shown, and the item bar button with a label. */
	private static ItemButton collect(View v, StringBuilder texts, String label) {
		ItemButton found = null;
		if (!v.isShown())
			return null;
		if (v instanceof TextView)
			texts.append('[').append(((TextView) v).getText()).append(']');
		// a price cell draws its value itself
		if (v instanceof PriceTextView && !ReflectionHelpers.getField(v, "valueText").toString().isEmpty())
			texts.append('[').append((String) ReflectionHelpers.getField(v, "valueText")).append('.').append((String) ReflectionHelpers.getField(v, "secondaryText")).append(']');
		if (v instanceof ItemButton && label != null && ((ItemButton) v).getItem().getUnit().equals(label))
			found = (ItemButton) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ItemButton b = collect(((ViewGroup) v).getChildAt(i), texts, label);
				if (b != null)
					found = b;
			}
		return found;
	}

	/** The AI page, opened as a push of the AI service (code 42) asks MainActivity to. */
	private void openAiPage() throws InterruptedException {
		MainActivity.openExtra(42, 0, RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
	}

	private void tapItem(String label) {
		ItemButton button = collect(activity.get().getWindow().getDecorView(), new StringBuilder(), label);
		assertTrue("no item bar button " + label, button != null);
		button.performClick();
	}

	/** The window of the dialog showing, or null. */
	private static View dialog() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
	}

	/** Taps the shown text: a list's row through its list, else the nearest clickable view. */
	private void tapText(String text) {
		View v = dialog() != null ? find(dialog(), text) : null;
		if (v == null)
			v = find(activity.get().getWindow().getDecorView(), text);
		assertTrue("nothing shows " + text, v != null);
		while (!v.isClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View)
			v = (View) v.getParent();
		if (v.getParent() instanceof AdapterView && !v.isClickable()) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else
			v.performClick();
	}

	private static TextView find(View v, String text) {
		if (!v.isShown())
			return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** H6: the AI richest-man page shows its recommendations and the AI service's hourly analysis of today. */
	@Test
	public void aiPageShowsTheHourlyAnalysis() throws Exception {
		openAiPage();
		LocalDate today = LocalDate.now();
		awaitScreen("AI推薦", String.format("整點分析 %04d-%02d-%02d", today.getYear(), today.getMonthValue(), today.getDayOfMonth()));
	}

	/** H1: international finance lists the world indices of the data file with their prices. */
	@Test
	public void internationalFinanceListsWorldIndices() throws Exception {
		openAiPage();
		awaitScreen("國際金融");
		tapItem("國際金融");
		awaitScreen("國際股市", "道瓊工業", "44960.20", "+49.55", "日經225", "38388.50");
	}

	/** G1: the option chain shows the contract's nearest month and the index it follows, over its call and put columns. */
	@Test
	public void optionChainShowsTheNearestMonth() throws Exception {
		openAiPage();
		awaitScreen("選擇權");
		tapItem("選擇權");
		awaitScreen("Ｔ字報價", "買權 CALL", "賣權 PUT", "履約價", "2026/12", "加權指數");
	}


	/**
	 * G4, G5: the home menu's warrant zone opens on the issuers' warrants, with its type and price
	 * filters; its title chooses the zone's mode, and the filter mode shows the filter setup.
	 */
	@Test
	public void warrantZoneOpensOnTheIssuersAndItsTitleLeadsToTheFilterSetup() throws Exception {
		openAiPage();
		awaitScreen("權證專區");
		tapItem("權證專區");
		awaitScreen("發行券商", "全部", "不計成交價在 0.1 元以下", "股名", "類型", "成交");
		tapText("發行券商");
		awaitScreen("[權證][發行券商][權證標的][熱門權證][權證篩選][取消]");
		tapText("權證篩選");
		awaitScreen("篩選設定", "篩選條件1", "儲存", "重置", "[發行券商][全部 〉]", "[權證標的][上市全部 〉]", "[行使比例][不限 〉]", "[價內外][不限 〉]");
	}

	/**
	 * H2, H4, H5: a US stock's push opens the US market on the Dow constituents of the data file; a
	 * stock of the list opens its chart page, whose item bar leads to the stock's AI analysis.
	 */
	@Test
	public void usMarketListsTheDowAndLeadsToAStocksChartAndAiAnalysis() throws Exception {
		MainActivity.openExtra(10, 1, RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		awaitScreen("道瓊指數成份股", "股名", "[AAPL]", "[231.55]", "[GS]", "[585.90]", "[JPM]", "[243.65]", "[KO]", "[62.98]", "[MSFT]", "[449.56]");
		tapText("AAPL");
		awaitScreen("商品資訊", "蘋果", "即時走勢", "成交明細", "技術分析");
		tapItem("智能伏羲");
		// the AI service's current price of the stock, its score and rank (the update time is shown in the app's zone)
		String shown = awaitScreen("個股分析", "個股走勢", "評論分析", "參考指標", "231.55", "0.73%", "評分  87.50", "排名  3", "更新時間 2");
		assertTrue(!shown.contains("--:--"));
		tapText("評論");
		awaitScreen("買進", "新機銷售優於預期，服務營收續創新高");
	}

	/** H3: a China stock's push, for a stock of the user's China watchlist, opens the China market, which goes on to the stock's chart page. */
	@Test
	public void chinaPushOfAWatchedStockOpensItsChart() throws Exception {
		ArrayList<SelectItemPro> watched = new ArrayList<>();
		watched.add(new SelectItemPro(4, 3, 0, "601398", "工商銀行"));
		USER_SELECT_LIST_DBLOADER.writeUserCNPro(watched, 0);
		MainActivity.openExtra(4, 3, RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		// China stocks' item bar: chart, ticks, technical analysis, back (no AI analysis)
		String shown = awaitScreen("商品資訊", "[即時走勢][成交明細][技術分析][返 回]");
		assertTrue(!shown.contains("智能伏羲"));
	}
}
