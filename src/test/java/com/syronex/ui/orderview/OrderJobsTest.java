package com.syronex.ui.orderview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;

import com.syronex.ui.database.OrderManager;
import com.syronex.ui.etenwidget.actiontitlebar.ActionTitleBar;
import com.syronex.ui.etenwidget.actiontitlebar.AppInfoView;
import com.syronex.ui.etenwidget.actiontitlebar.SlotManager;
import com.syronex.ui.option.OptionCell;
import com.syronex.ui.option.OptionChainView;
import com.syronex.ui.stkchart.MarketClockTest;
import com.syronex.ui.stkchart.StockChartView16;
import com.syronex.ui.stksel.SearchResultView;
import com.syronex.ui.stksystem.SystemRun;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.TimeZone;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.gateway.BrokerGateway;
import standin.server.MarketData;

/**
 * Ordering through brokers from the start: the home menu's 交易服務 opens the trading
 * page, whose function menu leads to each job, against the broker gateway stand-in at the address
 * the app's settings give.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private static final TimeZone ZONE = TimeZone.getDefault();
    @Rule
    public final TestName test = new TestName();
    private SystemRun run;
    private BrokerGateway gateway;

    @Before
    public void start() throws Exception {
        if (test.getMethodName().endsWith("InTheSession"))
            MarketClockTest.at(600); // 10:00 on the market's clock: the futures trade, and the stand-in pushes their deals
        else if (test.getMethodName().endsWith("AfterTheClose"))
            MarketClockTest.at(960); // 16:00 on the market's clock: the options have closed, and no push of theirs comes
        run = new SystemRun();
        gateway = new BrokerGateway(18702, Path.of(System.getProperty("basedir", ".")).resolve(BrokerGateway.DEFAULT_DATA));
        run.server.switchServicesOn(true);
        run.launch("離線").closeGuide().waitFor("自選報價");
        run.tap("確定");
    }

    @After
    public void stop() throws Exception {
        TimeZone.setDefault(ZONE);
        gateway.close();
        run.stop();
    }

    /** With no account the trading page opens on 帳戶管理; 新增 binds the id's accounts at broker 兆豐. */
    private void bind() {
        bind("a123456789", "0012345");
    }

    /** Binds the id's accounts (password 1234) at 兆豐, until its stock account shows. */
    private void bind(String id, String account) {
        bind("兆豐", id, account);
    }

    private void bind(String broker, String id, String account) {
        run.tap("交易服務").waitFor("新增");
        // the trading page first fetches the branch tables the market-data server's broker status lists (008, 006),
        // unless the app holds them at their data code (the broker.txt C line) from an earlier start of this process
        run.waitUntil("the branch tables current", () -> run.views(OrderPanel.class).stream().anyMatch(panel ->
                "1241201".equals(((OrderManager) ReflectionHelpers.getField(panel, "accountManager")).getDataCode())));
        run.tap("新增").waitFor("身份證字號");
        run.tap("群益").tap(broker);
        List<EditText> edits = run.views(EditText.class);
        edits.get(edits.size() - 2).setText(id);
        edits.get(edits.size() - 1).setText("1234");
        run.tap("確認").waitFor("證-" + account);
    }

    /** Binds the accounts, then imports a certificate file (made here with keytool) from storage through 憑證管理 → 匯入. */
    private void importCertificate() throws Exception {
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
    }

    /** Opens a function through the function menu, the title bar's button that shows the current function. */
    private void function(String current, String group, String child) {
        run.tap(current).waitFor("功能選擇");
        // a group out of sight in the middle of a long menu is scrolled to, then brought to its top, its items below it
        for (android.widget.AdapterView<?> list : run.views(android.widget.AdapterView.class)) {
            for (int i = 0; i < list.getCount() && run.find(group) == null; i++) {
                list.setSelection(i);
                run.step();
            }
            if (run.find(group) != null && list.getPositionForView(run.find(group)) > 0) {
                list.setSelection(list.getPositionForView(run.find(group)));
                run.step();
            }
        }
        run.tap(group);
        // a group left open the last time closes at the tap
        if (child != null && run.find(child) == null)
            run.tap(group);
        if (child != null)
            run.tap(child);
    }

    /** The accounts bound list with their broker, branch and holder. */
    @Test
    public void bindingListsTheIdsAccounts() {
        bind();
        // the branch's name, from the broker's branch table that the market-data server's broker status had the app fetch
        assertNotNull(run.find("兆豐總公司 7000(證)"));
        assertNotNull(run.find("期-9876543"));
        // the futures account's branch, from the built-in table of the broker's futures branches
        assertNotNull(run.find("兆豐總公司 098(期)"));
        assertNotNull(run.find("複-5550001"));
        assertNotNull(run.find("王大明"));
        // the certificate-status calls that follow the binding are answered for the id
        assertFalse(SystemRun.toast(), SystemRun.toast().contains("帳號不存在"));
    }

    /**
     * The inventory lists the account's holdings from the gateway; a holding's 下單 opens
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
     * A certificate file (made here with keytool) is imported for the bound accounts,
     * and its status asked for; a holding's 下單 then sells it, signed, after the broker password; the order query shows the
     * order, and 刪單 cancels it at the gateway.
     */
    @Test
    public void certificateImportLetsAStockOrderBePlacedQueriedAndCancelled() throws Exception {
        importCertificate();
        // 狀態 asks the broker's certificate authority about the id's certificate
        run.tap("狀態").waitUntil("the certificate's status", () -> SystemRun.toast().contains("您的憑證狀態正常"));

        function("憑證管理", "證券帳務", "-庫存");
        run.waitFor("台積電").waitFor("3,000");
        run.tap("下單").waitFor("2330").waitFor("漲停");
        run.tap("確認送出").tap("當日").waitFor("確認現賣");
        run.tap("確認").waitFor("請輸入券商登入密碼");
        last(EditText.class).setText("1234");
        run.tap("確認").waitFor("是否進行委託查詢");
        assertTrue(gateway.received().stream().anyMatch(p -> p.startsWith("|FN=StkSubmitOrder|")));
        run.tap("是").waitFor("委託成功");
        assertNotNull(run.find("A0002"));
        assertNotNull(run.find("現賣"));
        run.tap("刪改").waitFor("2330台積電");
        run.tap("刪單").tap("確認").waitFor("請輸入券商登入密碼");
        last(EditText.class).setText("1234");
        run.tap("確認");
        run.waitUntil("the emptied query", () -> run.find("A0002") == null);
        assertTrue(gateway.received().stream().anyMatch(p -> p.startsWith("|FN=StkCancelChangeOrder|")));
    }

    /** 下載 fetches the certificate the broker's authority issued to the id (broker.txt's K line) and keeps it, with its expiry. */
    @Test
    public void certificateDownloadKeepsTheIssuedCertificate() {
        bind();
        function("帳戶管理", "憑證管理", null);
        run.waitFor("兆豐 A123***789 0012345  無憑證");
        run.tap("下載").waitFor("請輸入憑證密碼");
        last(EditText.class).setText("pin1234");
        run.tap("確認").waitFor("憑證申請成功");
        run.tap("確認").waitFor("兆豐 A123***789 0012345  憑證到期日 20510806");
    }

    /** 匯入 opens its file list when the storage can't be listed, here as none is there. */
    @Test
    public void certificateImportOpensWithNoStorage() {
        bind();
        function("帳戶管理", "憑證管理", null);
        run.waitFor("兆豐 A123***789 0012345  無憑證");
        assertTrue(Environment.getExternalStorageDirectory().delete());
        run.tap("匯入").waitFor("憑證檔 (*.p12;*.pfx)");
    }

    /**
     * Certificate apply: the status check that follows the binding finds no certificate of the id's (no K line: code 66521)
     * and offers the apply; the certificate the gateway's authority issues for the request's key is installed.
     */
    @Test
    public void bindingOffersTheApplyOfAMissingCertificate() throws Exception {
        bind("b123456789", "0022222");
        run.waitFor("您的憑證尚未申請，是否立即申請？");
        run.tap("確認").waitFor("請輸入憑證申請新密碼");
        installsTheIssuedCertificate("兆豐 B123***789 0022222");
    }

    /**
     * Certificate extend: the status check that follows the binding finds the id's certificate ending within 30 days (its K
     * line) and offers the extension; the new certificate is installed.
     */
    @Test
    public void bindingOffersTheExtensionOfACertificateDueForRenewal() throws Exception {
        bind("c123456789", "0033333");
        run.waitFor("您的憑證即將到期，是否立即展期？");
        run.tap("確認").waitFor("請輸入憑證展期新密碼");
        installsTheIssuedCertificate("兆豐 C123***789 0033333");
    }

    /**
     * Sets the new certificate's password; the request sent is for a 2048-bit key, signed over SHA-256; after its success the
     * trading page is entered again, and 憑證管理 shows it ending a year on.
     */
    private void installsTheIssuedCertificate(String account) throws Exception {
        last(EditText.class).setText("pin5678");
        run.tap("確認").waitFor("憑證申請成功");
        String sent = gateway.received().stream().filter(p -> p.matches("\\|FN=(ApplyCert|ReNewCert)\\|.*")).reduce((a, b) -> b).get();
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(sent.replaceAll(".*\\|A2=([^|]*).*", "$1")));
        assertEquals(PKCSObjectIdentifiers.sha256WithRSAEncryption, request.getSignatureAlgorithm().getAlgorithm());
        assertEquals(2048, RSAPublicKey.getInstance(request.getSubjectPublicKeyInfo().parsePublicKey()).getModulus().bitLength());
        run.tap("確認").waitFor("自選報價");
        run.tap("交易服務").waitFor("證券下單");
        function("證券下單", "憑證管理", null);
        run.waitFor(account + "  憑證到期日 " + java.time.LocalDate.now().plusYears(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
    }

    /**
     * Certificates at broker 006 (華南): the status check that follows the binding reads the TWCA download state; with no
     * certificate of the id's (no K line) it starts the apply, whose certificate, made for a new key's request, is
     * installed and shown in 憑證管理, whose 狀態 asks the TWCA download state of it.
     */
    @Test
    public void bindingAtBroker006AppliesForItsCertificate() {
        bind("華南", "a123456789", "0054321");
        run.waitFor("[憑證申請]請輸入生日");
        last(EditText.class).setText("19800101");
        run.tap("確認").waitFor("憑證申請成功");
        run.tap("確認");
        function("帳戶管理", "憑證管理", null);
        run.waitFor("華南 A123***789 0054321  憑證到期日 " + java.time.LocalDate.now().plusYears(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
        run.tap("狀態").waitUntil("the certificate's state", () -> SystemRun.toast().contains("憑證已申請"));
    }

    /** 帳戶管理's 專案代碼 asks the gateway of broker 006 (the one broker offering it) for its project code (broker.txt's J line). */
    @Test
    public void projectCodeShowsTheBrokersCode() {
        run.tap("交易服務").waitFor("新增");
        run.tap("專案代碼").waitFor("請輸入身份證字號, 按「確認」以取得專案代碼");
        last(EditText.class).setText("a123456789");
        run.tap("確認").waitFor("您的專案代碼").waitFor("P006001");
        assertTrue(gateway.received().stream().anyMatch(p -> p.startsWith("|FN=GetProjectID|")));
    }

    /** 專案代碼 where the broker offers none (broker.txt's J line gone): the gateway's refusal shows, no code. */
    @Test
    public void projectCodeRefusedShowsTheRefusal() {
        ((List<?>) ReflectionHelpers.getField(gateway, "projects")).clear();
        run.tap("交易服務").waitFor("新增");
        run.tap("專案代碼").waitFor("請輸入身份證字號, 按「確認」以取得專案代碼");
        last(EditText.class).setText("a123456789");
        run.tap("確認").waitUntil("the refusal's toast", () -> SystemRun.toast().contains("此功能尚未開放"));
        assertNull(run.find("您的專案代碼"));
    }

    /**
     * An order placed from 證券下單 (its stock picked on the search page, which slides in over it) shows
     * in the 委託查詢 that "是" opens.
     */
    @Test
    public void stockOrderFromTheOrderPageShowsInTheOrderQuery() throws Exception {
        importCertificate();
        function("憑證管理", "證券下單", null);
        run.waitFor("確認送出");
        run.views(EditText.class).get(0).performClick();
        // the search page enters its search mode once laid out (clearing the field)
        run.waitFor("輸入代碼或名稱").waitUntil("2330 found", () -> run.type("輸入代碼或名稱", "2330").find("台積電") != null);
        run.waitFor("台積電").tap("台積電");
        run.waitFor("確認送出").waitFor("漲停");
        run.tap("買").tap("確認送出").tap("當日").waitFor("確認現買");
        run.tap("確認").waitFor("請輸入券商登入密碼");
        last(EditText.class).setText("1234");
        run.tap("確認").waitFor("是否進行委託查詢");
        run.tap("是").waitFor("委託成功");
        // the quote's price (the stand-in's 台積電 trades at its best bid 1095 and best ask 1100 in turn), one lot of 1,000 shares
        assertTrue(run.screen(), run.screen().matches("(?s).*\\| 台積電 \\| 現買 \\| (1095|1100) \\| 1,000 \\| 0 \\| 0 \\| 委託成功 \\| A0002 \\|.*"));
    }

    /**
     * The statement lists the account's deals as the app reads them (Taiwan-calendar date, price,
     * fee and tax in their columns); on a second broker's (華南, 006) account the maintenance rate and
     * the unrealized and today's realized profit are computed from its holdings' costs and the quotes.
     */
    @Test
    public void accountingComputesStatementMaintenanceAndProfit() {
        bind();
        // 中鋼 bought 2,000 at 22.40 on 2024-01-02: 44,800, fee 0.1425% (63), paid 44,863
        function("帳戶管理", "證券帳務", "-對帳單");
        shows("| 113/01/02 | 現買 | 中鋼 | 2,000 | 22.4 | 44,800 | 63 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | -44,863 |");
        function("對帳單", "帳戶管理", null);
        run.waitFor("新增").tap("新增").waitFor("身份證字號");
        run.tap("群益").tap("華南");
        List<EditText> edits = run.views(EditText.class);
        edits.get(edits.size() - 2).setText("a123456789");
        edits.get(edits.size() - 1).setText("1234");
        run.tap("確認").waitFor("證-0054321");
        // 長榮 2,000 on margin at 200 (60% lent) now 212.5; 陽明 3,000 sold short at 72 (90% margin) now 68.7
        function("帳戶管理", "證券帳務", "-維持率");
        run.tap("7000 0012345 A123456789").tap("6000 0054321 A123456789");
        shows("| 187.27 |");
        shows("| 長榮 | 融資 | 2,000 | 200.00 | 212.50 | 240,000 | 425,000 | 0 | 0 | 177.08 | "
                + "陽明 | 融券 | 3,000 | 72.00 | 68.70 | 0 | 0 | 194,400 | 216,000 | 199.13 |");
        function("維持率", "證券帳務", "-未實現損益");
        // (the label names the branch once the branch table holds it)
        run.tap("0012345").tap("0054321");
        shows("| 台積電 | 普買 | 1,000 | 95,000 | 10 | 長榮 | 資買 | 2,000 | 25,000 | 6 | 陽明 | 券賣 | 3,000 | 9,900 | 5 |");
        // 500 台積電 (cost 1,000) sold today at 1,090, less 0.1425% of both sides and 0.3% tax
        function("未實損益", "證券帳務", "-當日已實現損益");
        run.tap("0012345").tap("0054321");
        shows("| 台積電 | 普賣 | 500 | 41,876 | 8 |");
    }

    private void shows(String texts) {
        run.waitUntil(texts, () -> run.screen().contains(texts));
    }

    /**
     * The futures open positions, deals and financial query open on the futures account and show
     * its positions, deals and margin computed from the data lines and the quotes.
     */
    @Test
    public void futuresAccountingUsesTheFuturesAccount() {
        bind();
        function("帳戶管理", "期權帳務", "-未平倉");
        run.waitFor("098 9876543 A123456789(期)");
        run.waitUntil("the futures account's positions asked for", () -> gateway.received().stream()
                .anyMatch(p -> p.startsWith("|FN=FutQueryInventory|TS=1|BK=8|PD=0|A1=098|A2=A123456789&9876543|")));
        // 2 TXF December bought at 23,000, 1 TXO December 23000 call at 150
        shows("| 買進 | 台指期");
        shows("| 23000.0000 | 2 | 平倉 | 買進 | 台指選12/23000C | 150.0000 | 1 |");
        // today's deal of those 2 lots, on the futures account
        function("未平倉", "期權回報", "-成交查詢");
        run.waitFor("9876543 A123456789 098(期)");
        shows("| 買進 | 台指期12 | 2 | 23000 | 46000 | F0001 | 09:05:12 |");
        assertNotNull(run.find("日盤"));
        // at the quotes (TXF 23,062, the call 138): 62 points x 2 lots x 200 float, the call is worth 6,900;
        // 2 lots hold 644,000 of original margin; the deal's tax is 0.002% of 2 x 23,000 x 200
        function("成交查詢", "期權帳務", "-財務查詢");
        run.waitFor("兆豐 9876543 098(期)");
        shows("| 前日餘額 | 1,000,000.0000 | 存提 | 0.0000 | 手續費/交易稅 | 184.0000 |");
        shows("| 本日餘額 | 999,816.0000 | 未沖銷期貨浮動損益 | 24,800.0000 | 原始保證金 | 644,000.0000 |");
        shows("| 可動用(出金)保證金 | 380,616.0000 |");
        shows("| 選擇權浮動損益 | -600.0000 | 未沖銷選擇權市值 | 6,900.0000 | 權益總值 | 1,031,516.0000 | 風險指標 | 160.1700 |");
    }

    /** 查詢 tapped twice while the financial query runs: each query's loading dialog closes when it ends. */
    @Test
    public void financialQueryTappedTwiceClosesEachLoadingDialog() {
        bind();
        function("帳戶管理", "期權帳務", "-財務查詢");
        run.waitUntil("the first query answered", () -> run.screen().contains("| 380,616.0000 |") && run.find("查詢資料中...") == null);
        android.view.View query = run.find("查詢");
        // the gateway answers both only after the second tap, as a slow one does
        synchronized (gateway) {
            query.performClick();
            query.performClick();
        }
        run.waitUntil("no loading dialog left", () -> run.find("查詢資料中...") == null);
    }

    /** A futures position held at a price with decimals (23000.5) shows them in 未平倉. */
    @Test
    public void futuresPositionShowsItsPriceDecimals() {
        ReflectionHelpers.<String[]>getField(((List<?>) ReflectionHelpers.getField(gateway, "positions")).get(0), "f")[6] = "23000.5";
        bind();
        function("帳戶管理", "期權帳務", "-未平倉");
        shows("| 23000.5000 | 2 | 平倉 |");
    }

    /**
     * 期權下單 opens its futures order form, with the futures, spread, option and combo kinds; a
     * market price takes the price row and ROD away (IOC or FOK only), a limit price brings them back,
     * and the position buttons answer; on the spread page one leg's side sets the other's opposite; the
     * combo page's condition and price kinds answer, and its legs show what the two-leg dialog picks.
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
        run.tap("期貨價差").waitFor("到期月份");
        List<RadioButton> legs = run.views(RadioButton.class);
        legs.get(0).performClick();
        run.step();
        assertTrue("buying the near month sells the far one", legs.get(3).isChecked());
        run.tap("IOC").tap("新倉").tap("ROD");
        run.tap("複式選").waitFor("策略");
        run.tap("FOK").tap("市價").tap("IOC").tap("限價");
        assertNotNull(run.find("確認送出"));
        // the combo page's contract, then its legs picked in the two-leg dialog a row opens
        firstEdit((android.view.View) run.find("策略").getParent().getParent()).performClick();
        run.waitFor("選擇權契約切換").tap("台指選").waitFor("履約月");
        run.tap("履約月").waitFor("買賣權1");
        run.tap("買進").tap("賣出").tap("確認");
        shows("| ⓘ | 賣出 | 202612 | 22800 | 買權 | 買進 | 202612 | 22800 | 買權 |");
    }

    /**
     * On 期權下單's 複式選 page the two legs picked, a limit price and 2 lots are confirmed and sent signed
     * after the broker password; the futures order query that "是" opens lists the combined order.
     */
    @Test
    public void comboOptionOrderIsSentAndShownInTheFuturesOrderQuery() throws Exception {
        importCertificate();
        function("憑證管理", "期權下單", null);
        run.waitFor("範圍市價").tap("複式選").waitFor("策略");
        firstEdit((android.view.View) run.find("策略").getParent().getParent()).performClick();
        run.waitFor("選擇權契約切換").tap("台指選").waitFor("履約月");
        run.tap("履約月").waitFor("買賣權1");
        run.tap("買進").tap("賣出").tap("確認");
        shows("| ⓘ | 賣出 | 202612 | 22800 | 買權 | 買進 | 202612 | 22800 | 買權 |");
        run.waitFor("098 9876543 A123456789(期)");
        run.views(EditText.class).get(1).setText("12");
        run.views(EditText.class).get(2).setText("2");
        run.tap("確認送出").waitFor("確認下單");
        shows("| 賣出  |  202612 |  22800 |  買權 | 買進  |  202612 |  22800 |  買權 |");
        run.tap("確認").waitFor("請輸入券商登入密碼");
        last(EditText.class).setText("1234");
        run.tap("確認").waitFor("是否進行委託查詢");
        List<String> sent = gateway.received();
        assertTrue(sent.get(sent.size() - 1), sent.get(sent.size() - 1).contains("|A4=,"
                + java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
                + ",TXO,TXO,202612,202612,022800.0000,022800.0000,C,C,1,3,2,A, ,I,S,B,I,2,0,120000|"));
        run.tap("是").waitFor("兆豐 9876543 A123456789(期)");
        // the combined order's two legs and their sides
        shows("| 台指選12/22800C\n             12/22800C | 賣出\n買進 | 12.0 | 2 | 0 | 0 | 委託成功 | A0002 |");
    }

    /** 複式選's 跨式組合 sells both legs when the first is sold, a call and a put at one month and strike, as the gateway receives them. */
    @Test
    public void comboOptionStrategySetsTheOtherLeg() throws Exception {
        importCertificate();
        function("憑證管理", "期權下單", null);
        run.waitFor("範圍市價").tap("複式選").waitFor("策略");
        run.tap("自訂").tap("跨式組合");
        firstEdit((android.view.View) run.find("策略").getParent().getParent()).performClick();
        run.waitFor("選擇權契約切換").tap("台指選").waitFor("履約月");
        run.tap("履約月").waitFor("買賣權1");
        run.tap("買進").tap("賣出").tap("確認");
        run.waitFor("098 9876543 A123456789(期)");
        run.views(EditText.class).get(1).setText("12");
        run.tap("確認送出").waitFor("確認下單").tap("確認").waitFor("請輸入券商登入密碼");
        last(EditText.class).setText("1234");
        run.tap("確認").waitFor("是否進行委託查詢");
        String sent = gateway.received().get(gateway.received().size() - 1);
        assertTrue(sent, sent.contains(",TXO,TXO,202612,202612,022800.0000,022800.0000,C,P,1,3,2,A, ,I,S,S,I,1,0,120000|"));
    }

    /** 複式選's 跨月價差: the first leg sold in the two-leg dialog shows the second as that sets it, bought at the next month. */
    @Test
    public void comboOptionCalendarSpreadDialogShowsTheOtherLeg() {
        bind();
        function("帳戶管理", "期權下單", null);
        run.waitFor("範圍市價").tap("複式選").waitFor("策略");
        run.tap("自訂").tap("跨月價差");
        firstEdit((android.view.View) run.find("策略").getParent().getParent()).performClick();
        run.waitFor("選擇權契約切換").tap("台指選").waitFor("履約月");
        run.tap("履約月").waitFor("買賣權1");
        run.tap("買進").tap("賣出");
        shows("| 賣出 | 202612 | 22800 | 買權 | 買賣2 | 月份2 | 履約價2 | 買賣權2 | 買進 | 202701 | 22800 | 買權 |");
    }

    /**
     * The supported-broker update: with a line of its own (N: a supported-broker table newer than the app's, for
     * its version 390), entering the trading page again fetches the gateway's broker list (GetBroker) once, the page
     * left having taken its handler with it; the list takes the place of the built-in table; 新增 then offers those
     * brokers alone.
     */
    @Test
    public void supportedBrokerUpdateReplacesTheBrokerTable() throws Exception {
        // (left once the gateway's answers to the page's requests are in)
        run.tap("交易服務").waitUntil("the branch tables current", () -> run.views(OrderPanel.class).stream().anyMatch(panel ->
                "1241201".equals(((OrderManager) ReflectionHelpers.getField(panel, "accountManager")).getDataCode())));
        run.views(AppInfoView.class).get(0).performClick();
        Path data = Path.of(System.getProperty("basedir", "."), "stubs", "data").toAbsolutePath();
        Path own = Files.createTempDirectory(Path.of(System.getProperty("basedir", "."), "target"), "brokers"); // its own data folder, kept in target/
        try (java.util.stream.Stream<Path> files = Files.list(data)) {
            for (Path f : files.toList())
                if (!f.endsWith("broker.txt"))
                    Files.createSymbolicLink(own.resolve(f.getFileName()), f);
        }
        List<String> lines = new java.util.ArrayList<>(Files.readAllLines(data.resolve("broker.txt")));
        lines.add("N|1241215|380,390");
        Files.write(own.resolve("broker.txt"), lines);
        run.server.data().file = own.resolve("market.txt");
        run.waitFor("交易服務").tap("交易服務").waitUntil("the update", () -> SystemRun.toast().contains("支援券商更新成功！請重新進入下單系統"));
        // the page closes to be entered again; its 新增 offers the gateway's brokers, 華南 (006) first
        run.waitFor("交易服務").tap("交易服務").waitFor("新增");
        run.waitUntil("the branch tables current", () -> run.views(OrderPanel.class).stream().anyMatch(panel ->
                "1241201".equals(((OrderManager) ReflectionHelpers.getField(panel, "accountManager")).getDataCode())));
        run.tap("新增").waitFor("身份證字號").tap("華南");
        assertNotNull(run.find("兆豐"));
        assertNull(run.find("群益"));
        assertEquals(1, gateway.received().stream().filter(p -> p.startsWith("|FN=GetBroker|")).count());
    }

    /** The order settings open on the bound broker with the password and report options. */
    @Test
    public void orderSettingsShowTheBrokersOptions() {
        bind();
        function("帳戶管理", "功能設定", null);
        run.waitFor("下單買賣時檢查密碼");
        assertNotNull(run.find("兆豐"));
        assertNotNull(run.find("每天第一次使用下單時檢查密碼"));
    }



    /**
     * The sub-brokerage groups show once the trading page is entered again with the
     * sub-brokerage account bound (the title bar's app button leads back to the shortcut page);
     * 複委託帳務 → 庫存 opens on that account and lists its overseas holdings from the gateway.
     */
    @Test
    public void subBrokerageInventoryListsTheOverseasHoldings() {
        bind();
        run.views(AppInfoView.class).get(0).performClick();
        run.waitFor("交易服務").tap("交易服務").waitFor("證券下單");
        function("證券下單", "複委託帳務", "-庫存");
        run.waitFor("目前庫存").waitFor("5550001 A123456789 7000(複)");
        run.waitFor("AAPL").waitFor("港股");
        assertNotNull(run.find("美股"));
        assertNotNull(run.find("120"));
        assertNotNull(run.find("港幣"));
        List<String> sent = gateway.received();
        assertTrue(sent.get(sent.size() - 1).startsWith("|FN=SBStkQueryInventory|TS=1|BK=8|PD=0|A1=7000|A2=A123456789&5550001|"));
    }

    /**
     * 複委託回報's 成交查詢, 歷史成交 and 歷史委託 and 複委託帳務's 對帳單, 帳戶餘額 and 出金查詢 open on the
     * sub-brokerage account and show its deals, past orders, statement, balance and withdrawals computed
     * from the S, Y, R, W and V lines (the fee at the market's rate).
     */
    @Test
    public void subBrokerageQueriesUseTheSubBrokerageAccount() {
        bind();
        run.views(AppInfoView.class).get(0).performClick();
        run.waitFor("交易服務").tap("交易服務").waitFor("證券下單");
        // today's deal of 10 AAPL at 230.95: 2,309.50, fee 0.5% 11.55
        function("證券下單", "複委託回報", "-成交查詢");
        run.waitFor("兆豐 7000 5550001(複)");
        shows("| 美股 | AAPL | 買進 | ANY | 10 | 230.9500 | 2,309.500 | 11.55 | S9004 |");
        // yesterday's deal of 20 at 224.90, of an order for 20 at 225
        function("成交查詢", "複委託回報", "-歷史成交");
        shows("| 22:30:20 | 美股 | AAPL | 買進 | ANY | 20 | 224.9000 | 4,498.000 | S9001 | 美元 |");
        function("歷史成交", "複委託回報", "-歷史委託");
        shows("| 22:30:15 | 已成交 | 美股 | AAPL | 買進 | ANY | 225.0000 | 20 | 0 | 20 | 224.9000 | S9001 |");
        // today's buy pays its amount and fee
        function("歷史委託", "複委託帳務", "-對帳單");
        shows("| 美股 | AAPL | 買進 | 10 | 230.950000 |");
        shows("| 11.5500 | 0.0000 | 0.0000 | 0.0000 | 0.0000 | 0.0000 | 0.0000 | 0.0000 | -2,321.0500 |");
        // US deals settle through the broker's account (the A line's flags): the bank's 8,000 less the open GTC buy
        // of 5 at 220 may be ordered, less the 1,000 applied for withdrawn; yesterday's buy is to pay 4,498 and 22.49
        function("對帳單", "複委託帳務", "-帳戶餘額");
        shows("| 幣別 | USD | 下單可用餘額 | 6,900.00 | 銀行可用餘額-交割 | 7,000.00 | T-1日在途 | -4,520.49 | T-2日在途 | 0.00 |");
        // HK deals settle in an own foreign-currency account; the sale of two days ago brings 76,040 less 190.10
        run.tap("美股").tap("港股");
        shows("| 幣別 | HKD | 圈存金額 | 0.00 | T-1日在途 | 0.00 | T-2日在途 | 75,849.90 | 銀行可用餘額-自有帳號 | 港幣(HKD) | 60,000.00 | 美元(USD) | 8,000.00 |");
        function("帳戶餘額", "複委託帳務", "-出金查詢");
        shows("| 101500 | USD | 1,000.00 | 已申請 |");
        assertNotNull(run.find("刪"));
    }

    /** 歷史委託 over a week lists a GTC order still open (S9003); a tap on its row opens its cancel. */
    @Test
    public void subBrokerageHistoricalOrderRowOpensItsCancel() {
        bind();
        run.views(AppInfoView.class).get(0).performClick();
        run.waitFor("交易服務").tap("交易服務").waitFor("證券下單");
        function("證券下單", "複委託回報", "-歷史委託");
        run.waitFor("前一日").tap("前一日").tap("一週").waitFor("S9003");
        run.tap("S9003").waitFor("刪單");
    }

    /** 對帳單 asked again where the broker now refuses the password: the refusal shows and the rows shown before go. */
    @Test
    public void subBrokerageStatementRefusedEmptiesTheList() {
        bind();
        run.views(AppInfoView.class).get(0).performClick();
        run.waitFor("交易服務").tap("交易服務").waitFor("證券下單");
        function("證券下單", "複委託帳務", "-對帳單");
        shows("| 美股 | AAPL | 買進 | 10 |");
        ((List<?>) ReflectionHelpers.getField(gateway, "users")).clear();
        run.tap("查詢").waitUntil("the refusal's toast", () -> SystemRun.toast().contains("密碼錯誤"));
        run.step();
        assertNull(run.screen(), run.find("AAPL"));
    }

    /**
     * 帳戶餘額's 出金 applies for a withdrawal from the broker's settlement account; "是" opens 出金查詢,
     * which lists it with the amount entered, and its 刪 cancels it.
     */
    @Test
    public void subBrokerageWithdrawalIsAppliedListedAndCancelled() throws Exception {
        importCertificate();
        run.views(AppInfoView.class).get(0).performClick();
        run.waitFor("交易服務").tap("交易服務").waitFor("證券下單");
        function("證券下單", "複委託帳務", "-帳戶餘額");
        shows("| 銀行可用餘額-交割 | 7,000.00 |");
        run.tap("出金").waitFor("預估可出金金額：");
        last(EditText.class).setText("2500");
        run.tap("確認").waitFor("是否進行出金查詢?");
        List<String> sent = gateway.received();
        assertTrue(sent.get(sent.size() - 1), sent.get(sent.size() - 1).contains("|A1=7000|A2=A123456789&5550001|A3=1234|A4=USD|A5=2500|"));
        run.tap("是");
        shows("| USD | 2,500.00 | 已申請 |");
        last(android.widget.TextView.class, "刪").performClick();
        run.step();
        run.waitFor("出金取消").tap("確認");
        shows("| USD | 2,500.00 | 已取消 |");
        assertTrue(run.screen(), run.screen().contains("| USD | 1,000.00 | 已申請 |"));
    }

    /**
     * 期權下單 opens on the futures account; on its 選擇權 page a contract picked from 選擇權契約切換,
     * bought at a limit price, is sent signed after the broker password with its contract's code; the
     * futures order query that "是" opens on the futures account names it, a day-session order.
     */
    @Test
    public void optionOrderIsSentAndShownInTheFuturesOrderQuery() throws Exception {
        importCertificate();
        function("憑證管理", "期權下單", null);
        run.waitFor("範圍市價").tap("選擇權").waitFor("履約月份");
        run.views(EditText.class).get(0).performClick();
        run.waitFor("選擇權契約切換").tap("台指選").waitFor("買權");
        run.waitFor("098 9876543 A123456789(期)");
        run.tap("買進");
        run.views(EditText.class).get(1).setText("120");
        run.tap("確認送出").waitFor("確認買進");
        assertNotNull(run.find("120"));
        run.tap("確認").waitFor("請輸入券商登入密碼");
        last(EditText.class).setText("1234");
        run.tap("確認").waitFor("是否進行委託查詢");
        List<String> sent = gateway.received();
        assertTrue(sent.get(sent.size() - 1).startsWith("|FN=FutSubmitOrder|TS=1|BK=8|PD=0|A1=098|A2=A123456789&9876543|A3=1234|"));
        run.tap("是").waitFor("兆豐 9876543 A123456789(期)");
        // the option's contract, month and strike; a day-session order
        run.waitFor("A0002");
        assertTrue(run.screen(), run.screen().contains("| 台指選12/22800C | 買進 | 120.0 | 1 | 0 | 0 | 委託成功 | A0002 |"));
        assertTrue(run.screen(), run.screen().contains("| 日盤 |"));
    }

    /**
     * On 期權下單's 期貨 page the product picked on the search page (分類 》期貨 》指數 》台指期 》 its
     * December month) is bought at a limit price on the futures account, sent signed after the broker
     * password; the futures order query that "是" opens shows it.
     */
    @Test
    public void futuresOrderIsPickedSentAndShownInTheFuturesOrderQuery() throws Exception {
        importCertificate();
        function("憑證管理", "期權下單", null);
        run.waitFor("範圍市價");
        run.views(EditText.class).get(0).performClick();
        run.waitFor("分類").tap("分類");
        pick("期貨");
        pick("指數");
        pick("台指期");
        pick("12");
        run.waitFor("範圍市價");
        run.waitFor("098 9876543 A123456789(期)");
        run.tap("買進");
        run.views(EditText.class).get(1).setText("23060");
        run.tap("確認送出").waitFor("確認買進");
        assertNotNull(run.find("23060"));
        run.tap("確認").waitFor("請輸入券商登入密碼");
        last(EditText.class).setText("1234");
        run.tap("確認").waitFor("是否進行委託查詢");
        List<String> sent = gateway.received();
        String order = sent.get(sent.size() - 1);
        assertTrue(order, order.startsWith("|FN=FutSubmitOrder|TS=1|BK=8|PD=0|A1=098|A2=A123456789&9876543|A3=1234|"));
        assertTrue(order, order.contains(",TXF,,202612,"));
        run.tap("是").waitFor("兆豐 9876543 A123456789(期)");
        run.waitFor("A0002");
        String product = run.find("台指期").getText().toString();
        assertTrue(product, product.endsWith("12"));
        assertNotNull(run.find("23060.0"));
        assertNotNull(run.find("委託成功"));
    }

    /**
     * 期貨價差: on 期權下單's 期貨價差 page the spread picked on the search page (台指期 12/01, a spread contract of
     * the futures data) fills the product and both legs' months; buying 202612 and selling 202701 at 20 goes out as
     * one order of both legs, which the futures order query lists.
     */
    @Test
    public void futuresSpreadOrderIsSentWithBothLegsAndListed() throws Exception {
        importCertificate();
        function("憑證管理", "期權下單", null);
        run.waitFor("範圍市價").tap("期貨價差").waitFor("到期月份");
        OrderPanel3 panel = run.views(OrderPanel3.class).get(0);
        EditText product = ReflectionHelpers.getField(panel, "fullNameEditText");
        product.performClick();
        run.waitFor("分類").tap("分類");
        pick("期貨");
        pick("指數");
        pick("台指期");
        pick("12/01");
        run.waitFor("到期月份").waitUntil("the spread as the product", () -> product.getText().toString().equals("12/01"));
        run.views(RadioButton.class).get(0).performClick();
        ((EditText) ReflectionHelpers.getField(panel, "diffPriceEdit")).setText("20");
        run.tap("確認送出").waitFor("確認下單");
        run.tap("確認").waitFor("請輸入券商登入密碼");
        last(EditText.class).setText("1234");
        run.tap("確認").waitFor("是否進行委託查詢");
        List<String> sent = gateway.received();
        assertTrue(sent.get(sent.size() - 1), sent.get(sent.size() - 1).contains(",TXF,TXF,202612,202701,,,,,1,4,2,A, ,R,B,S,I,1,0,200000|"));
        run.tap("是").waitFor("兆豐 9876543 A123456789(期)");
        shows("| 買進\n賣出 | 20.0 | 1 | 0 | 0 | 委託成功 | A0002 |");
        String legs = run.find("台指期").getText().toString();
        assertTrue(legs, legs.endsWith("12\n        01"));
    }

    /**
     * At 10:00: the futures contract picked on the search page (分類 》期貨 》指數 》小台指 》12, market.txt's MXF
     * 202612) shows in 期權下單's box its best bid and ask from the data line and a deal the stand-in trades, once
     * its quote arrives after the pick; the 期貨 tab then lets the contract go, the box left at ---- and the price empty.
     */
    @Test
    public void futuresPickShowsItsContractsQuoteInTheSession() {
        OrderPanel3 panel = pickMiniTaiex();
        MarketData.Quote q = miniTaiex();
        // the 期貨 tab lets the contract go: the pushes that follow (the stand-in's, every 3 s) draw nothing in the emptied box
        run.tap("期貨");
        long tapped = System.currentTimeMillis();
        run.waitUntil("two pushes' time", () -> System.currentTimeMillis() - tapped > 7000);
        assertEquals("----", text(panel, "bidView"));
        assertEquals("", ((EditText) ReflectionHelpers.getField(panel, "priceEdit")).getText().toString());
    }

    /** At 10:00: the order book's 成交價 row shows for the contract picked, and a tap on its deal makes the order's price. */
    @Test
    public void futuresPickPricesTheOrderAtItsDealInTheSession() {
        OrderPanel3 panel = pickMiniTaiex();
        MarketData.Quote q = miniTaiex();
        EditText price = ReflectionHelpers.getField(panel, "priceEdit");
        price.setText("");
        android.view.View deal = ReflectionHelpers.getField(ReflectionHelpers.getField(panel, "actionHandler"), "tradePrice");
        assertTrue(run.find("成交價") != null && deal.isShown());
        deal.performClick();
        run.step();
        assertTrue(price.getText().toString(), List.of(q.close.toPlainString(), q.bid[0].toPlainString(), q.ask[0].toPlainString()).contains(price.getText().toString()));
    }

    /** 期權下單 with the contract picked on the search page (分類 》期貨 》指數 》小台指 》12), its box showing the contract's quote. */
    private OrderPanel3 pickMiniTaiex() {
        bind();
        function("帳戶管理", "期權下單", null);
        run.waitFor("範圍市價");
        run.views(EditText.class).get(0).performClick();
        run.waitFor("分類").tap("分類");
        pick("期貨");
        pick("指數");
        pick("小台指");
        pick("12");
        run.waitFor("範圍市價");
        MarketData.Quote q = miniTaiex();
        OrderPanel3 panel = run.views(OrderPanel3.class).get(0);
        boxShows(panel, q);
        return panel;
    }

    private MarketData.Quote miniTaiex() {
        return run.server.data().futures.stream().filter(f -> f.name.equals("小台指") && f.month == 12 && f.farMonth == 0).findFirst().get();
    }

    /** The futures box of 期權下單 at the contract's best bid and ask from its data line and a deal the stand-in trades. */
    private void boxShows(OrderPanel3 panel, MarketData.Quote q) {
        String bid = q.bid[0].toPlainString(), ask = q.ask[0].toPlainString();
        List<String> deals = List.of(q.close.toPlainString(), bid, ask);
        run.waitUntil("the box at bid " + bid + ", ask " + ask + ", a deal in " + deals, () -> text(panel, "bidView").equals(bid)
                && text(panel, "askView2").equals(ask) && deals.contains(text(panel, "lastQuoteView")));
    }

    /**
     * 期權下單 from a futures chart at 10:00: 期貨報價's 台指期 12 on its real-time chart; the title bar's order button opens
     * 期權下單 with the contract as 商品, its quote in the box and its deal as the price.
     */
    @Test
    public void futuresChartsOrderButtonOrdersItsContractInTheSession() {
        bind();
        home("期貨報價").waitUntil("台指期's months", () -> run.screen().contains("| 12 |"));
        android.widget.AdapterView<?> list = run.views(android.widget.AdapterView.class).get(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        run.waitUntil("the chart", () -> !run.views(StockChartView16.class).isEmpty());
        titleButton(10).waitFor("範圍市價");
        OrderPanel3 panel = run.views(OrderPanel3.class).get(0);
        assertEquals("12", ((EditText) ReflectionHelpers.getField(panel, "productInput")).getText().toString());
        MarketData.Quote q = run.server.data().futures.get(0);
        boxShows(panel, q);
        EditText price = ReflectionHelpers.getField(panel, "priceEdit");
        run.waitUntil("the price at a deal", () -> List.of(q.close.toPlainString(), q.bid[0].toPlainString(), q.ask[0].toPlainString()).contains(price.getText().toString()));
    }

    /**
     * 期權下單 from an option's chart at 16:00: 選擇權's call of 22900 (market.txt: bid 195, ask 197, deal 196) on 即時走勢;
     * the title bar's order button opens 期權下單's 選擇權 page on the call, its quote and price the call's, with no push
     * to draw them.
     */
    @Test
    public void optionsChartOrderButtonOrdersItsSideAfterTheClose() {
        bind();
        home("選擇權");
        java.util.function.Supplier<OptionCell> strike = () -> run.views(OptionCell.class).stream().filter(c -> "22900".equals(ReflectionHelpers.getField(c, "valueText"))
                && ((String) ReflectionHelpers.getField(((android.view.ViewGroup) c.getParent()).getChildAt(0), "valueText")).matches("[\\d.]+")).findFirst().orElse(null);
        run.waitUntil("the strike 22900 with its call's quote", () -> strike.get() != null);
        // a finger left of the strike: the call
        OptionChainView chain = run.views(OptionChainView.class).get(0);
        int[] at = new int[2], origin = new int[2];
        strike.get().getLocationInWindow(at);
        chain.getLocationInWindow(origin);
        for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP })
            chain.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] - origin[0] - strike.get().getWidth() * 1.5f, at[1] - origin[1] + strike.get().getHeight() / 2f, 0));
        run.step();
        run.waitFor("商品資訊").tap("即時走勢").waitUntil("the chart", () -> !run.views(StockChartView16.class).isEmpty());
        titleButton(10).waitFor("履約月份");
        shows("| 台指選 | 契約 | 履約月份 | 履約價 | 買賣權 | ⓘ | 202612 | 22900 | 買權 |");
        OrderPanel3 panel = run.views(OrderPanel3.class).get(0);
        // the box: bid, ask, deal
        run.waitUntil("the call's quote and price", () -> text(panel, "bidQuoteView").equals("195.0") && text(panel, "midQuoteView").equals("197.0")
                && text(panel, "askQuoteView").equals("196.0") && ((EditText) ReflectionHelpers.getField(panel, "priceEdit2")).getText().toString().equals("196.0"));
    }

    /** The title bar's mode button leads home, whose menu button of the label is tapped. */
    private SystemRun home(String label) {
        run.views(AppInfoView.class).get(0).performClick();
        return run.tapItem(label);
    }

    /** Taps the button of the title bar's slot. */
    private SystemRun titleButton(int slot) {
        ((SlotManager) ReflectionHelpers.getField(run.views(ActionTitleBar.class).get(0), "buttonGrid")).findButton(slot).performClick();
        run.step();
        return run;
    }

    /** What a view of the box draws: a price (its decimals a smaller text after the point), else its text ("----"). */
    private static String text(OrderPanel3 panel, String view) {
        android.widget.TextView v = ReflectionHelpers.getField(panel, view);
        String value = ReflectionHelpers.getField(v, "valueText"), decimals = ReflectionHelpers.getField(v, "secondaryText");
        return v.getText().length() > 0 ? v.getText().toString() : value + (decimals == null || decimals.isEmpty() ? "" : "." + decimals);
    }

    /**
     * 複委託下單 opens on the sub-brokerage account; AAPL picked on the search page gets its lot and
     * tick from the gateway; a buy is sent signed after the broker password, listed in the 委託查詢 that
     * "是" opens, and 刪單 cancels it through the sub-brokerage cancel; the GTC query asks for GTC orders.
     */
    @Test
    public void subBrokerageOrderIsPlacedQueriedAndCancelled() throws Exception {
        importCertificate();
        run.views(AppInfoView.class).get(0).performClick();
        run.waitFor("交易服務").tap("交易服務").waitFor("證券下單");
        function("證券下單", "複委託下單", null);
        run.waitFor("兆豐 5550001 A123456789(複)");
        run.views(EditText.class).get(0).performClick();
        run.waitFor("輸入代碼或名稱").waitUntil("AAPL found", () -> run.type("輸入代碼或名稱", "AAPL").find("蘋果") != null);
        run.tap("蘋果");
        shows("| 跳動點 | 0.01 | 1 | 最小單位 | 1 |");
        run.tap("買");
        run.views(EditText.class).get(1).setText("230.5");
        run.views(EditText.class).get(2).setText("10");
        run.tap("確認送出").waitFor("確認買進");
        run.tap("確認").waitFor("請輸入券商登入密碼");
        last(EditText.class).setText("1234");
        run.tap("確認").waitFor("是否進行委託查詢");
        List<String> sent = gateway.received();
        assertTrue(sent.get(sent.size() - 1).startsWith("|FN=SBStkSubmitOrder|TS=1|BK=8|PD=0|A1=7000|A2=A123456789&5550001|A3=1234|A4=AAPL,"));
        run.tap("是");
        shows("| 刪單 | 委託成功 | 美股 | AAPL | 買進 | ANY | 230.5000 | 10 |");
        run.tap("刪單");
        for (android.widget.CheckBox c : run.views(android.widget.CheckBox.class))
            if (c.getText().toString().equals("刪單"))
                c.performClick();
        run.tap("確認").waitFor("請輸入券商登入密碼");
        last(EditText.class).setText("1234");
        run.tap("確認");
        run.waitUntil("the sub-brokerage cancel", () -> gateway.received().stream().anyMatch(p -> p.startsWith("|FN=SBCancelChangeOrder|")));
        run.tap("查詢");
        shows("| 已取消 | 美股 | AAPL | 買進 | ANY | 230.5000 | 0 |");
        function("委託查詢", "美股GTC(長效單)查詢", null);
        run.waitUntil("the GTC orders asked for", () -> gateway.received().stream().anyMatch(p -> p.startsWith("|FN=SBGTCQueryOrder|")));
    }

    /** Taps the search page's row of that name, once it lists it. */
    private void pick(String name) {
        run.waitUntil("the row " + name, () -> row(name) >= 0);
        run.views(SearchResultView.class).get(0).performItemClick(null, row(name), 0);
        run.step();
    }

    private int row(String name) {
        SearchResultView list = run.views(SearchResultView.class).get(0);
        List<?> rows = ReflectionHelpers.getField(ReflectionHelpers.getField(list, "adapter"), "rows");
        for (int i = 0; i < rows.size(); i++)
            if (name.equals(ReflectionHelpers.getField(rows.get(i), "name")))
                return i;
        return -1;
    }

    private static EditText firstEdit(android.view.View v) {
        if (v instanceof EditText)
            return (EditText) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText e = firstEdit(((android.view.ViewGroup) v).getChildAt(i));
            if (e != null)
                return e;
        }
        return null;
    }

    private <T extends android.widget.TextView> T last(Class<T> type, String text) {
        List<T> shown = run.views(type);
        shown.removeIf(t -> !t.getText().toString().equals(text));
        return shown.get(shown.size() - 1);
    }

    private <T extends android.view.View> T last(Class<T> type) {
        List<T> shown = run.views(type);
        return shown.get(shown.size() - 1);
    }
}
