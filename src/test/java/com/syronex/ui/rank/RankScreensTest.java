package com.syronex.ui.rank;

import static org.junit.Assert.assertFalse;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.app.main.MainActivity;
import com.syronex.config.AppInfo;
import com.syronex.kernel.stockservice.SERVICE_LOGIN;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.ServerConfigLoader;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.MarketData;
import standin.server.StandInServer;

/**
 * The chip rankings, from the start: the kernel logs in to the stand-in server (paid services
 * switched on) as KernelStarter and LoginPage have it do, MainActivity opens the news page the way a
 * news push asks it to, and its item bar (the home buttons) leads to the rankings.
 */
@RunWith(RobolectricTestRunner.class)
public class RankScreensTest {
	private final List<Message> got = new ArrayList<>();
	private StandInServer server;
	private ServiceController<StockService> service;
	private ActivityController<MainActivity> activity;
	private int handlerId;

	@Before
	public void start() throws Exception {
		// the rankings reopen on the list, market and order last shown: start from the app's first state
		new java.io.File("data/data/com.syronex.ap.atom/files/StkBase/StkRank.dat").delete();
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
			shadowOf(Looper.getMainLooper()).idle();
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

	/** The news page, opened as a news push (code 32) asks MainActivity to; its item bar holds the home buttons. */
	private void openNews() throws InterruptedException {
		MainActivity.openExtra(32, 0, "", 0, RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
	}

	private void tapItem(String label) {
		ItemButton button = collect(activity.get().getWindow().getDecorView(), new StringBuilder(), label);
		assertTrue("no item bar button " + label, button != null);
		button.performClick();
	}

	/** Opens the chip rankings from the item bar (home button 籌碼分析, page 25). */
	private void openRankings() throws InterruptedException {
		openNews();
		awaitScreen("籌碼分析");
		tapItem("籌碼分析");
		awaitScreen("資料日期");
	}

	/** The shown view with this text, or null. */
	private static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Taps the shown text (or the first of its parents that takes taps). */
	private void tap(String text) {
		View v = find(activity.get().getWindow().getDecorView(), text);
		assertTrue("nothing shows " + text, v != null);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
	}

	/** Picks a list in the rankings' list dialog, opened from the page title (the shown list's name). */
	private void pickList(String shown, int index) throws InterruptedException {
		tap(shown);
		ListView lists = null;
		for (int i = 0; i < 50 && lists == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
				lists = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		}
		assertTrue("no list dialog", lists != null);
		lists.performItemClick(null, index, index);
	}

	private static ListView findList(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	/** Where a text first shows on the screen, for the order of the rows. */
	private static int at(String shown, String text) {
		int i = shown.indexOf("[" + text + "]");
		assertTrue(text + " is not shown", i >= 0);
		return i;
	}

	/**
	 * F4: the chip rankings open on the margin list (the data file's TSE stocks ranked by margin
	 * change), and the page title's list dialog leads to the institutional, profit, revenue,
	 * main-force and ex-dividend lists.
	 */
	@Test
	public void chipRankingsShowEachList() throws Exception {
		openRankings();
		String margin = awaitScreen("資券排行", "融資增減", "長榮", "4210", "12.10", "鴻海", "3105");
		assertTrue(at(margin, "長榮") < at(margin, "鴻海"));
		pickList("資券排行", 1);
		awaitScreen("法人排行", "外　資\n買賣超", "台積電", "12850", "13940");
		pickList("法人排行", 2);
		String profit = awaitScreen("獲利排行", "營　業\n毛利率", "台積電", "58.80", "聯發科", "49.30");
		assertTrue(at(profit, "58.80") < at(profit, "49.30"));
		pickList("獲利排行", 3);
		awaitScreen("營收排行", "月營收\n(百萬)", "2330", "263708", "-24.95");
		pickList("營收排行", 4);
		awaitScreen("主力進出", "主力買進", "鴻海", "22310", "5030");
		pickList("主力進出", 5);
		awaitScreen("除權除息", "除權日\n", "富邦金", "1.00", "台泥", "0.50");
	}

	/** The order button ranks the other way round: the largest margin cut comes first. */
	@Test
	public void orderButtonReversesTheRanking() throws Exception {
		openRankings();
		awaitScreen("長榮", "聯電");
		tap("排序↓");
		String shown = awaitScreen("排序↑");
		shown = awaitScreen("聯電", "-2310", "中鋼", "-850");
		assertTrue(at(shown, "聯電") < at(shown, "中鋼"));
	}

	/** The market button switches the lists to the OTC market's stocks. */
	@Test
	public void marketButtonListsTheOtcStocks() throws Exception {
		openRankings();
		awaitScreen("上  市", "長榮");
		tap("上  市");
		String shown = awaitScreen("上  櫃", "穩懋", "980", "世界", "-310");
		assertFalse(shown.contains("[長榮]"));
	}

	/** A list with no stock in the chosen market says so when the server has sent all its pages. */
	@Test
	public void anEmptyListSaysSo() throws Exception {
		openRankings();
		pickList("資券排行", 2);
		awaitScreen("獲利排行", "台積電");
		tap("上  市");
		long deadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < deadline && !toastSays("本分類無此資訊"))
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue("no toast tells the list is empty", toastSays("本分類無此資訊"));
		assertFalse(awaitScreen("上  櫃").contains("[台積電]"));
	}

	private static boolean toastSays(String text) {
		Toast toast = ShadowToast.getLatestToast();
		return toast != null && says(toast.getView(), text);
	}

	/** Whether a view (shown or not, as a toast's is) holds the text. */
	private static boolean says(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (says(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}
}
