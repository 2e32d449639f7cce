package com.syronex.ui.orderview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.syronex.ui.stksystem.SystemRun;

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
        run.tap("下單").waitFor("2330").waitFor("1095.00");
        run.tap("確認送出").tap("當日").waitFor("確認現賣");
        run.tap("確認").waitUntil("the certificate message", () -> SystemRun.toast().contains("憑證不存在"));
        for (String sent : gateway.received())
            assertTrue(sent, !sent.contains("Order"));
    }

    /** I2: the order query asks the gateway for the account's orders. */
    @Test
    public void orderQueryAsksTheGatewayForTheAccountsOrders() {
        bind();
        function("帳戶管理", "證券回報", "-委託查詢");
        run.waitFor("委託書號");
        int before = gateway.received().size();
        run.tap("查詢");
        run.waitUntil("the query", () -> gateway.received().size() > before);
        assertTrue(gateway.received().get(before).contains("0012345"));
    }

    /** I8: the certificate function lists each bound account's certificate state, none imported yet. */
    @Test
    public void certificateFunctionListsEachAccountsState() {
        bind();
        function("帳戶管理", "憑證管理", null);
        run.waitFor("兆豐 A123***789 0012345  無憑證");
        assertNotNull(run.find("兆豐 A123***789 9876543  無憑證"));
        assertNotNull(run.find("匯入"));
    }
}
