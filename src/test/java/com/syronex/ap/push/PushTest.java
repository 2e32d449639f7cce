package com.syronex.ap.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.syronex.app.main.MainActivity;
import com.syronex.kernel.stockservice.StockHandler;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.newswealth.NewsWealthView;
import com.syronex.ui.stockpage.PageContainer;
import com.syronex.ui.stksystem.SystemRun;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.push.PushServer;

/**
 * Push messages from the start: Firebase hands the app's messaging service a token or a data
 * message (as Google Play services does), and the app registers, notifies and opens what it tells of.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SystemRun run;
    private PushServer push;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
        push = new PushServer(PushServer.DEFAULT_PORT);
    }

    @After
    public void stop() throws Exception {
        try {
            run.stop();
        } finally {
            push.close();
        }
    }

    /** Firebase delivers a data message to the app's messaging service. */
    static void deliver(Map<String, String> data) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "push");
        for (Map.Entry<String, String> e : data.entrySet())
            intent.putExtra(e.getKey(), e.getValue());
        Robolectric.buildService(EtenFirebaseMessagingService.class, intent).create().startCommand(0, 1).destroy();
    }

    private Notification notification(Predicate<Notification> which) {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
            if (which.test(n))
                return n;
        return null;
    }

    private Notification notification(String title) {
        run.waitUntil("a notification \"" + title + "\"", () -> notification(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE))) != null);
        return notification(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE)));
    }

    /**
     * The user taps the notification while the app is in the background: the push dialog shows the
     * message, and 開啟 ends the app's screen and starts it anew on what the message tells of.
     */
    private void open(Notification n, String content, String expected) {
        ActivityController<GCMDialogActivity> dialog = Robolectric.buildActivity(GCMDialogActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        // an instant notice's dialog (content null) shows nothing and goes on by itself
        if (content != null) {
            assertEquals(content, ((TextView) dialog.get().findViewById(app.getResources().getIdentifier("textView", "id", app.getPackageName()))).getText().toString());
            dialog.get().findViewById(app.getResources().getIdentifier("open", "id", app.getPackageName())).performClick();
        }
        run.waitUntil("the app's screen ends", () -> run.activity().isFinishing());
        run.controller().destroy();
        shadowOf(app).clearNextStartedActivities();
        run.waitUntil("the push dialog ends", () -> dialog.get().isFinishing());
        dialog.pause().stop().destroy();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        run.launch(started, expected);
    }

    private int pageId() {
        return run.views(PageContainer.class).get(0).getPageID();
    }

    /**
     * The token Firebase hands the app is kept; 推播設定's switches, confirmed, reach the push
     * server with it, and the server's confirmations through Firebase end the round with success.
     */
    @Test
    public void theTokenAndThePushSettingsReachTheServer() {
        run.server.accounts().register(1234567894L, "0912345678");
        run.launch("資費方案").back().waitFor("會員註冊/登錄");
        Robolectric.buildService(EtenFirebaseMessagingService.class, new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1")).create().startCommand(0, 1).destroy();
        assertEquals("token-1", GcmManager.getInstance().getRegisterId());

        run.tap("推播設定").waitFor("警示股到價");
        Switch stock = (Switch) ((ViewGroup) run.find("警示股到價").getParent()).getChildAt(1);
        Switch pushOn = (Switch) ((ViewGroup) run.find("推播服務").getParent()).getChildAt(1);
        pushOn.setChecked(true);
        stock.setChecked(!stock.isChecked());
        boolean stockOn = stock.isChecked();
        run.tap("確定").waitUntil("the settings at the push server", () -> push.settings("1234567894").size() == 3);
        Map<String, Map<String, String>> sent = push.settings("1234567894");
        assertEquals("token-1", sent.get("A").get("regid"));
        assertEquals(stockOn ? "1" : "0", sent.get("A").get("action"));
        assertEquals(app.getPackageName(), sent.get("B").get("packagename"));
        for (Map<String, String> m : push.takeMessages("token-1"))
            deliver(m);
        run.waitUntil("the success toast", () -> SystemRun.toast().contains("推播設定成功"));

        // a later change the server never confirms is rolled back to the settings confirmed last
        run.tap("推播設定").waitFor("警示股到價");
        ((Switch) ((ViewGroup) run.find("警示股到價").getParent()).getChildAt(1)).setChecked(!stockOn);
        run.tap("確定").waitUntil("the change at the push server", () -> (stockOn ? "0" : "1").equals(push.settings("1234567894").get("A").get("action")));
        run.waitUntil("the confirmed settings sent again", () -> (stockOn ? "1" : "0").equals(push.settings("1234567894").get("A").get("action")));
    }

    /** A post to a push server that answers 204 after a moment, as over a real network, is reported as sent. */
    @Test
    public void aPostAnsweredAfterAMomentSucceeds() throws Exception {
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/1", x -> {
            x.getRequestBody().readAllBytes();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            x.sendResponseHeaders(204, -1);
            x.close();
        });
        slow.start();
        try {
            assertTrue(new HttpTask.HttpPostTask("127.0.0.1", slow.getAddress().getPort(), Map.of("regid", "token-1")).execute());
        } finally {
            slow.stop(0);
        }
    }

    /** A stock alert while the app is in the background → notification → dialog → the stock's chart, through the watch list that holds it. */
    @Test
    public void aStockAlertOpensTheStocksChart() {
        run.server.switchServicesOn(true);
        run.launch("離線").closeGuide().waitFor("自選報價");
        run.controller().pause().stop();
        deliver(Map.of("serviceid", "0", "data1", "{\"cmd\":\"PushAlert\",\"title\":\"台積電 到價\",\"content\":\"台積電 成交價已達 600\",\"stockservice\":1,\"stockiid\":343}"));
        open(notification("台積電 到價"), "台積電 成交價已達 600", "即時走勢");
        assertEquals(6, pageId());
        DisplayState shown = new DisplayState();
        SelectionStore.copySnapshotTo(shown);
        assertEquals(343, shown.stockSeq);
    }

    /**
     * In the background, a news push (flag 1) and an AI recommendation (flag 4) each post a
     * notification; the advisors' flag 5 is not this build's and posts none. The news opens the
     * financial news' alert category, the AI recommendation the AI page.
     */
    @Test
    public void newsAndAiPushesNotifyAndOpenTheirPages() {
        run.server.switchServicesOn(true);
        run.launch("離線").closeGuide().waitFor("自選報價");
        run.controller().pause().stop();
        // the news service's item 4 of today (stubs/data/news.txt), which the push list (push.txt) doesn't hold, with the fields the app's news store reads
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        deliver(Map.of("serviceid", "1", "data1", "{\"cmd\":\"PushNews\",\"title\":\"台股收盤 成交量能放大\",\"srcsn\":4,\"srcid\":1,\"maincategoryid\":1,"
                + "\"subcategoryid\":1,\"maincategorysn\":4,\"subcategorysn\":4,\"level\":1,\"date\":" + today + ",\"time\":815,\"hascontent\":1}"));
        deliver(Map.of("serviceid", "4", "data1", "{\"cmd\":\"AIPromote\",\"time\":\"09:05\",\"content\":\"AI推薦 聯發科 短線偏多\"}"));
        int posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size();
        deliver(Map.of("serviceid", "5", "data1", "{\"cmd\":\"PushSwitch\",\"title\":\"即時多\"}"));
        assertEquals(posted, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());

        Notification ai = notification("AI推薦");
        open(notification("警示新聞"), "台股收盤 成交量能放大", "警示新聞");
        // the pushed news opens; back on 警示新聞, the list holds the day's news pushed before, as the push-notify service serves them (push.txt)
        run.waitFor("加權指數收盤上漲，成交量較前一交易日放大，類股漲多跌少。").back().waitFor("三大法人買超 外資回補電子股");
        assertEquals(48, pageId());
        run.controller().pause().stop();
        open(ai, "AI推薦 聯發科 短線偏多", "AI首富");
        assertEquals(97, pageId());
    }

    /**
     * An instant notice (msgno 105) in the background → its notification → the message's page (84) with its text.
     * The push carries the message as the notify database stores it (NotifyDatabase.addFromJsonArray: ver, times,
     * category, context type); one with only the fields NewsParser reads is not stored, and its page stays empty.
     */
    @Test
    public void anInstantNoticeOpensItsText() {
        run.server.switchServicesOn(true);
        run.launch("離線").closeGuide().waitFor("自選報價");
        run.controller().pause().stop();
        deliver(Map.of("serviceid", "1", "data1", "{\"ver\":1,\"cmd\":\"PushNotification\",\"msgno\":105,\"starttime\":202001010900,\"endtime\":209912312359,"
                + "\"category\":\"提醒\",\"title\":\"盤中快訊\",\"contexttype\":0,\"context\":\"加權指數盤中大漲200點。\"}"));
        open(notification("盤中快訊"), null, "加權指數盤中大漲200點。");
        assertEquals(84, pageId());
    }

    /**
     * A bulletin push (PushNotice) for the day's bulletin 11, not the newest, tapped while the app is not
     * running: the app starts, logs in and opens the bulletin on 系統公告 (page 30).
     */
    @Test
    public void aBulletinPushOpensTheBulletinOnAFreshStart() {
        startFromTheBulletinPush();
        run.tap("確定").waitFor("國際金融頁面新增多項商品報價，歡迎使用。");
        assertEquals(30, pageId());
    }

    /**
     * The news service's notice that its data has come (service 32, message 8) reaches 系統公告 after it built its
     * list, as one still on its way when the page read that no sync is pending: the page keeps its one list, and the
     * pushed bulletin shows its text (a second list left the first attached, whose handler took the text).
     */
    @Test
    public void aNewsNoticeAfterTheBulletinsListIsBuiltLeavesThePushedBulletinItsText() {
        startFromTheBulletinPush();
        run.waitUntil("the bulletins' list", () -> !run.views(NewsWealthView.class).isEmpty());
        synchronized (StockService.GetStockHandlerLock()) {
            for (StockHandler h : StockService.GetHandlerVector())
                if (h.hander != null)
                    Message.obtain(h.hander, 1001, (32 << 16) | 8, 0).sendToTarget();
        }
        run.tap("確定").waitFor("國際金融頁面新增多項商品報價，歡迎使用。");
        assertEquals(1, run.views(NewsWealthView.class).size());
    }

    /** The bulletin push tapped while the app is not running: the app starts on 系統公告 behind its permissions notice. */
    private void startFromTheBulletinPush() {
        run.server.switchServicesOn(true);
        deliver(Map.of("serviceid", "1", "data1", "{\"cmd\":\"PushNotice\",\"srcsn\":11,\"subcategorysn\":2,\"title\":\"新增國際金融報價\"}"));
        Notification n = notification(m -> "系統公告".equals(m.extras.getString(Notification.EXTRA_TITLE)));
        ActivityController<GCMDialogActivity> dialog = Robolectric.buildActivity(GCMDialogActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        dialog.get().findViewById(app.getResources().getIdentifier("open", "id", app.getPackageName())).performClick();
        dialog.pause().stop().destroy();
        run.launch(shadowOf(app).getNextStartedActivity(), "").closeGuide().waitFor("確定");
    }

    /** 專屬訊息 lists the messages the push-notify service holds; one opens its text, and a swipe shows the next. */
    @Test
    public void exclusiveMessagesListOpenAndSwipe() {
        run.server.switchServicesOn(true);
        run.launch("離線").closeGuide().waitFor("自選報價");
        run.tap("專屬訊息").waitFor("年終優惠方案開跑");
        assertNotNull(run.find("歡迎使用專屬訊息服務"));
        run.tap("系統維護通知").waitFor("本週六凌晨2點至4點系統維護，期間暫停報價與推播服務。");
        assertEquals(84, pageId());
        TextView index = run.find("/4");
        String before = index.getText().toString();
        View banner = (View) index.getParent();
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 10, 0));
        run.step();
        run.waitUntil("the next message", () -> !run.find("/4").getText().toString().equals(before));
    }

    /**
     * The broker reports an order of the account bound on the server: the app's banner shows it (委託);
     * an order report (flag 2) while the app is in the background → a 成交 notification → the order page.
     */
    @Test
    public void anOrderReportShowsInTheBannerAndFromTheBackgroundOpensTheOrderPage() {
        run.server.switchServicesOn(true);
        run.launch("離線").closeGuide().waitFor("自選報價");
        run.server.reportOrders();
        run.waitFor("委託成功 買進 台積電(2330) 1張 1085元");
        assertNotNull(run.find("委\n託"));
        run.controller().pause().stop();
        deliver(Map.of("serviceid", "2", "data1", "{\"content\":\"買進 台積電 1張 600元 成交\",\"reporttype\":3}"));
        open(notification("成交"), "買進 台積電 1張 600元 成交", "股金寶");
        run.waitUntil("the order page", () -> !run.views(PageContainer.class).isEmpty() && pageId() == 73);
    }
}
