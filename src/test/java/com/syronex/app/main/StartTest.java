package com.syronex.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.config.AppServices;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.accountservice.AS_REQUEST_LOGIN;
import com.syronex.kernel.accountservice.AccountServiceEncDecClient;
import com.syronex.kernel.common.EncodePacketValue;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;
import com.syronex.ui.stklist.StockListItemView;
import com.syronex.ui.stockpage.PageContainer;
import com.syronex.ui.stksystem.SystemRun;

import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.ftp.StandInFtp;
import standin.server.Connection;
import standin.server.MarketData;
import standin.server.StandInServer;

/** The start: MainActivity from a cold start through the login to the page the account leads to. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private int pageId() {
        return run.views(PageContainer.class).get(0).getPageID();
    }

    /** The paid services on: the guide pages show first, and closing them leads to the home menu. */
    private void home() {
        run.server.switchServicesOn(true);
        run.launch("離線").closeGuide().waitFor("自選報價");
    }

    /** The kernel runs in the foreground with the app's notification, the login form shows, and the disclaimer asks for the permissions. */
    @Test
    public void coldStartShowsTheLoginAndTheDisclaimerAsksForThePermissions() {
        run.launch("離線");
        assertNotNull(run.find("取消"));
        assertEquals(AppInfo.getDisplayName(), notification(1).extras.getString(Notification.EXTRA_TITLE));
        run.tap("確定");
        assertEquals(AppServices.getRequiredPermissions(), Arrays.asList(shadowOf(run.activity()).getLastRequestedPermission().requestedPermissions));
    }

    /**
     * A login on a device the account logged in on before, with a wrong password stored: the stored login
     * is refused and told, the form shows its fields, the corrected password logs in, and with the
     * paid services off the app goes to payment (page 34).
     */
    @Test
    public void wrongPasswordIsToldAndTheRightOneLeadsToPayment() {
        new BmsData(app).WriteAccountPW(1234567894L, "wrong", AppInfo.getMaxRetryCount(), app);
        run.server.accounts().register(1234567894L, "0912345678");
        run.launch("離線").waitUntil("the account message", () -> SystemRun.toast().contains("帳號或密碼錯誤"));
        // the login starts anew with a new form, its fields shown
        run.waitUntil("the password field", () -> run.views(EditText.class).size() == 2);
        run.views(EditText.class).get(1).setText("abc123");
        run.tap("登入").waitFor("資費方案");
        assertEquals(34, pageId());
    }

    /**
     * The account login with the paid services on: the guide pages, then the home page with the home
     * menu; a home button opens its page. What the home screen shows is kept in target/start-screen.txt.
     */
    @Test
    public void paidLoginLeadsThroughTheGuidesToTheHomeMenuWhoseButtonsOpenTheirPages() throws Exception {
        home();
        assertEquals(1, pageId());
        String screen = run.screen().replace(" | ", "\n");
        System.out.println(screen);
        Files.writeString(Path.of(System.getProperty("basedir", ".."), "target", "start-screen.txt"), screen);
        RecordInfo button = MenuConfig.getHomeButtons()[1];
        int page = MenuConfig.getPageType(button.getCode());
        run.tap(button.getUnit()).waitUntil("page " + page, () -> pageId() == page);
    }

    /** On a first start: the home page's watch list, the built-in 自選一 (SelConfig's ids), names its stocks and quotes them. */
    @Test
    public void aFirstStartsWatchListNamesTheBuiltInStocksWithTheirQuotes() {
        home();
        run.waitUntil("宏碁's close 45.65", () -> run.views(PriceTextView.class).stream().anyMatch(cell ->
                "45".equals(ReflectionHelpers.getField(cell, "valueText")) && "65".equals(ReflectionHelpers.getField(cell, "secondaryText"))));
        for (String name : new String[] { "加權指", "台泥", "台塑", "中鋼", "台積電", "宏碁", "國泰金", "中華電" })
            assertNotNull(name, run.find(name));
        // and no row's name is the no-name text (a price cell shows the same text until its quote comes)
        for (StockListItemView row : run.views(StockListItemView.class))
            assertNotEquals(SelConfig.STOCK_NAME_NULL, ((TextView) ReflectionHelpers.getField(row, "nameView")).getText().toString());
    }

    /**
     * A newer version on the version server is offered at the start; with the same version,
     * the system menu's 版本更新 tells that the app is the latest.
     */
    @Test
    public void aNewerVersionIsOfferedAtTheStartAndTheSameOneIsTheLatest() throws Exception {
        Path folder = Files.createTempDirectory("ftp");
        Path file = Files.createDirectory(folder.resolve("version")).resolve("apkversion.xml");
        Files.writeString(file, "<Apps><com.syronex.ap.atom><VerInfo code=\"2\" name=\"3.91\" level=\"1\" date=\"20261201\" expiry=\"99991231\"/></com.syronex.ap.atom></Apps>");
        run.ftp.close();
        run.ftp = new StandInFtp(StandInFtp.DEFAULT_PORT, folder);
        home();
        run.waitFor("最新版本為:3.91\n請按下「確定」進行下載與更新，也請保持網路正常連線。").tap("取消");
        Files.copy(Path.of(System.getProperty("basedir", "..")).resolve(StandInFtp.DEFAULT_ROOT).resolve("version/apkversion.xml"), file, StandardCopyOption.REPLACE_EXISTING);
        run.tapItem("系    統").waitFor("服務期限").tap("版本更新").waitUntil("the latest version's toast", () -> SystemRun.toast().contains("已是最新版了"));
        assertNull(run.find("最新版本為"));
    }

    /** A deadline two days away (three or less): the reminder offers 申購, which opens payment. */
    @Test
    public void aNearDeadlineIsRemindedAndLeadsToPayment() {
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DAY_OF_MONTH, 2);
        int deadline = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(soon.getTime()));
        for (MarketData.Project project : run.server.data().projects)
            project.deadline = deadline;
        run.server.accounts().register(1234567894L, "0912345678");
        run.server.switchServicesOn(true);
        run.launch("繳費提醒");
        assertNotNull(run.find("您所使用的服務期限將至!! \n" + deadline / 10000 + "/" + deadline / 100 % 100 + "/" + deadline % 100 + "請進行申購付費，以利繼續使用。"));
        run.tap("申購").waitFor("資費方案");
        assertEquals(34, pageId());
    }

    /** The account logs in on another device (a second link, the kernel's own login request): the server tells the app, which says so in a notification. */
    @Test
    public void aDuplicateLoginIsNotified() throws Exception {
        home();
        AccountServiceEncDecClient other = new AccountServiceEncDecClient();
        other.SetParam(0, null);
        AS_REQUEST_LOGIN login = new AS_REQUEST_LOGIN();
        login.lSerialNumer = run.server.data().account / 10;
        login.strPassword = run.server.data().password;
        other.EncodeData(9, login);
        EncodePacketValue packet = other.GetEncodeValuePacket();
        Socket device = new Socket(InetAddress.getLoopbackAddress(), StandInServer.DEFAULT_PORT);
        device.getOutputStream().write(packet.GetEncodeBuffer(), 0, packet.GetEncodeByteLen());
        run.waitUntil("the notification", () -> notification(2) != null);
        assertEquals("帳號重複登入，強制登出!", notification(2).extras.getString(Notification.EXTRA_TEXT));
        device.close();
    }

    /** On a change of the device's network the kernel opens a new link and logs in again. */
    @Test
    public void aNetworkChangeReconnectsAndLogsInAgain() {
        home();
        Set<Connection> links = run.server.links();
        run.broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // the links of the first login close, and a new one logs in
        run.waitUntil("the new login", () -> Collections.disjoint(links, run.server.links()) && StockService.IsConnected(1));
        // the app's own new login is no duplicate
        assertNull(notification(2));
    }
}
