package com.syronex.ui.orderview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;

import com.syronex.ui.etenwidget.actiontitlebar.AppInfoView;
import com.syronex.ui.stksystem.SystemRun;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.gateway.BrokerGateway;

/**
 * Ordering through brokers (issue 17) from the start: the home menu's 交易服務 opens the trading
 * page, whose function menu leads to each job, against the broker gateway stand-in at the address
 * the app's settings give.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private SystemRun run;
    private BrokerGateway gateway;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
        gateway = new BrokerGateway(18702, Path.of(System.getProperty("basedir", ".")).resolve(BrokerGateway.DEFAULT_DATA));
        run.server.switchServicesOn(true);
        run.launch("離線").closeGuide().waitFor("自選報價");
        run.tap("確定");
    }

    @After
    public void stop() throws Exception {
        gateway.close();
        run.stop();
    }

    /** I7: with no account the trading page opens on 帳戶管理; 新增 binds the id's accounts at broker 兆豐. */
    private void bind() {
        run.tap("交易服務").waitFor("新增");
        run.tap("新增").waitFor("身份證字號");
        run.tap("群益").tap("兆豐");
        List<EditText> edits = run.views(EditText.class);
        edits.get(edits.size() - 2).setText("a123456789");
        edits.get(edits.size() - 1).setText("1234");
        run.tap("確認").waitFor("證-0012345");
    }

    /** Opens a function through the function menu, the title bar's button that shows the current function. */
    private void function(String current, String group, String child) {
        run.tap(current).waitFor("功能選擇");
        run.tap(group);
        if (child != null)
            run.tap(child);
    }

    @Test
    public void bindingListsTheIdsAccounts() {
        bind();
        assertNotNull(run.find("期-9876543"));
        assertNotNull(run.find("複-5550001"));
        assertNotNull(run.find("王大明"));
    }

    /**
     * I3 then I1: the inventory lists the account's holdings from the gateway; a holding's 下單 opens
     * the stock order filled with its stock, the quote's price and its units; sending it asks for
     * the day and confirms the sale, and with no certificate the order is refused before it is sent.
     */
    @Test
    public void inventoryLeadsToAStockOrderThatNeedsACertificate() {
        bind();
        function("帳戶管理", "證券帳務", "-庫存");
        run.waitFor("台積電").waitFor("3,000").waitFor("台泥");
        run.tap("下單").waitFor("2330").waitFor("漲停");
        run.tap("確認送出").tap("當日").waitFor("確認現賣");
        run.tap("確認").waitUntil("the certificate message", () -> SystemRun.toast().contains("憑證不存在"));
        for (String sent : gateway.received())
            assertTrue(sent, !sent.contains("Order"));
    }

    /**
     * I8, I1 and I2: a certificate file (made here with keytool) is imported for the bound accounts;
     * a holding's 下單 then sells it, signed, after the broker password; the order query shows the
     * order, and 刪單 cancels it at the gateway.
     */
    @Test
    public void certificateImportLetsAStockOrderBePlacedQueriedAndCancelled() throws Exception {
        File p12 = new File(Environment.getExternalStorageDirectory(), "user.p12");
        p12.getParentFile().mkdirs();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-keysize", "2048", "-alias", "user", "-dname", "CN=A123456789, O=Test",
                "-validity", "30", "-storetype", "PKCS12", "-keystore", p12.getPath(),
                "-storepass", "pin1234", "-keypass", "pin1234").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        bind();
        function("帳戶管理", "憑證管理", null);
        run.waitFor("兆豐 A123***789 0012345  無憑證");
        run.tap("匯入").tap("/user.p12").tap("匯入").waitFor("請輸入憑證密碼");
        last(EditText.class).setText("pin1234");
        run.tap("確認").waitFor("憑證申請成功");
        run.tap("確認").waitFor("憑證到期日");

        function("憑證管理", "證券帳務", "-庫存");
        run.waitFor("台積電").waitFor("3,000");
        run.tap("下單").waitFor("2330").waitFor("漲停");
        run.tap("確認送出").tap("當日").waitFor("確認現賣");
        run.tap("確認").waitFor("請輸入券商登入密碼");
        last(EditText.class).setText("1234");
        run.tap("確認").waitFor("是否進行委託查詢");
        assertTrue(gateway.received().get(gateway.received().size() - 1).startsWith("|FN=StkSubmitOrder|"));
        run.tap("是").waitFor("委託成功");
        assertNotNull(run.find("A0002"));
        assertNotNull(run.find("現賣"));
        run.tap("刪改").waitFor("2330台積電");
        run.tap("刪單").tap("確認").waitFor("請輸入券商登入密碼");
        last(EditText.class).setText("1234");
        run.tap("確認");
        run.waitUntil("the emptied query", () -> run.find("A0002") == null);
        assertTrue(gateway.received().get(gateway.received().size() - 2).startsWith("|FN=StkCancelChangeOrder|"));
    }

    /** I5: the futures open positions open on the futures account and ask the gateway for them. */
    @Test
    public void openPositionsUseTheFuturesAccount() {
        bind();
        function("帳戶管理", "期權帳務", "-未平倉");
        run.waitFor("F700 9876543 A123456789(期)");
        assertTrue(gateway.received().get(gateway.received().size() - 1).startsWith("|FN=FutQueryInventory|TS=1|BK=8|PD=0|A1=F700|A2=A123456789&9876543|"));
    }

    /**
     * I4: 期權下單 opens its futures order form, with the futures, spread, option and combo kinds; a
     * market price takes the price row and ROD away (IOC or FOK only), a limit price brings them back,
     * and the position buttons answer.
     */
    @Test
    public void futuresOrderFormOpens() {
        bind();
        function("帳戶管理", "期權下單", null);
        run.waitFor("期貨價差").waitFor("範圍市價");
        assertNotNull(run.find("複式選"));
        assertNotNull(run.find("確認送出"));
        run.tap("市價");
        assertNull(run.find("ROD"));
        assertFalse(run.screen().contains("| 價格 |"));
        run.tap("FOK").tap("限價").waitUntil("the price row", () -> run.screen().contains("| 價格 |"));
        assertNotNull(run.find("ROD"));
        run.tap("新倉").tap("平倉").tap("ROD");
        assertNotNull(run.find("確認送出"));
    }

    /** I9: the order settings open on the bound broker with the password and report options. */
    @Test
    public void orderSettingsShowTheBrokersOptions() {
        bind();
        function("帳戶管理", "功能設定", null);
        run.waitFor("下單買賣時檢查密碼");
        assertNotNull(run.find("兆豐"));
        assertNotNull(run.find("每天第一次使用下單時檢查密碼"));
    }



    /**
     * I6: the sub-brokerage groups show once the trading page is entered again with the
     * sub-brokerage account bound (the title bar's app button leads back to the shortcut page);
     * 複委託帳務 → 庫存 on that account lists its overseas holdings from the gateway.
     */
    @Test
    public void subBrokerageInventoryListsTheOverseasHoldings() {
        bind();
        run.views(AppInfoView.class).get(0).performClick();
        run.waitFor("交易服務").tap("交易服務").waitFor("證券下單");
        function("證券下單", "複委託帳務", "-庫存");
        run.waitFor("目前庫存");
        run.tap("0012345 A123456789 7000").tap("5550001 A123456789 7000(複)");
        run.waitFor("AAPL").waitFor("港股");
        assertNotNull(run.find("美股"));
        assertNotNull(run.find("120"));
        assertNotNull(run.find("港幣"));
        List<String> sent = gateway.received();
        assertTrue(sent.get(sent.size() - 1).startsWith("|FN=SBStkQueryInventory|TS=1|BK=8|PD=0|A1=7000|A2=A123456789&5550001|"));
    }

    private <T extends android.view.View> T last(Class<T> type) {
        List<T> shown = run.views(type);
        return shown.get(shown.size() - 1);
    }
}
