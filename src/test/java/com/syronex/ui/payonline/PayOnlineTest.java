package com.syronex.ui.payonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.ui.stksystem.SystemRun;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.billing.Billing;

/** A member of the unpaid account picks a plan and pays by card, or gets the store barcodes. */
@RunWith(RobolectricTestRunner.class)
public class PayOnlineTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
        // The login looks up this account, so it has to be registered before launch.
        run.server.accounts().register(1234567894L, "0912345678");
        // paid services off: the login ends at payment, which lists the data file's plans
        run.launch("資費方案").waitFor("超值版一個月\n價格:168NT");
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /**
     * Agrees to the legal notice and opens the card form. The first four EditTexts take the number
     * in groups, so 4311 four times becomes 4311431143114311.
     */
    private void cardForm() {
        run.tap("同意").tap("線上刷卡繳費").waitFor("信用卡卡號");
        List<EditText> digits = run.views(EditText.class);
        for (int i = 0; i < 4; i++)
            digits.get(i).setText("4311");
        // The MMYY text 0930 reaches the billing as 203009: year first, then month.
        run.type("請輸入信用卡有效月年MMYY", "0930");
        // an account with no stored heart code finds the default donation unticked: the user ticks it
        CheckBox donate = (CheckBox) run.find("預設捐贈創世基金會，愛心碼919。");
        // A tap toggles the box, so it is tapped only when unticked; tapping a ticked box would
        // clear the donation.
        if (!donate.isChecked())
            run.tap("預設捐贈創世基金會，愛心碼919。");
    }

    @Test
    public void aCardPaymentStaysUnpaidUntilTheBillingMarksItDone() {
        // Without agreeing first, this tap only brings up the notice, which 確定 closes.
        run.tap("線上刷卡繳費").waitFor("您需同意法律宣告事項!!").tap("確定");
        cardForm();
        run.tap("刷卡付費").waitFor("* 刷卡金額:168NT").tap("確認").waitFor("刷卡失敗 尚未付款");
        Billing.Request sent = run.server.billing().requests().get(0);
        assertEquals(1201, sent.project);
        assertEquals(4311431143114311L, sent.cardNo);
        assertEquals(203009, sent.cardExpiry);
        assertEquals(0, BmsData.GetServiceState(1));

        run.server.billing().markPaid();
        run.tap("確定").tap("刷卡付費").tap("確認").waitFor("刷卡成功 授權碼:");
        // Polled rather than asserted at once, because the state change can land after the tap
        // returns.
        run.tap("確定").waitUntil("the paid services on", () -> BmsData.GetServiceState(1) == 1);
        assertEquals(2, run.server.accounts().history(123456789L).size());
    }

    @Test
    public void theStoreBarcodesComeAfterTheInvoiceAndShowFullScreen() {
        run.tap("同意").tap("便利商店繳費").waitFor("發票確認").tap("發票確認").waitFor("注意!發票內容有變更，此變動將同步雲端資料庫。")
                .tap("確認").waitFor("適用店家");
        Billing.Request invoice = run.server.billing().requests().get(0);
        // Unlike the card charge's 1201, the invoice request carries project 0, along with the
        // default heart code 919.
        assertEquals(0, invoice.project);
        assertEquals("919", invoice.heartCode);
        // three codes, each an image with its number: the due date and plan, the account, the amount
        BarcodeView codes = run.views(BarcodeView.class).get(0);
        // Six children make three codes, each an image plus its number.
        assertEquals(6, codes.getChildCount());
        assertNotNull(run.find("123456789"));
        // The 168NT amount shows zero-padded to nine digits.
        assertNotNull(run.find("000000168"));

        codes.performClick();
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetBrightnessActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(3, full.getStringArrayExtra("StrBarcodes").length);
        // full screen at full brightness
        SetBrightnessActivity screen = Robolectric.buildActivity(SetBrightnessActivity.class, full).setup().get();
        assertEquals(1.0f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(6, ((BarcodeView) root.getChildAt(1)).getChildCount());
        assertEquals(255, ((SeekBar) root.getChildAt(2)).getProgress());
    }

    @Test
    public void theHistoryOpensTheAccountsTransactionsInTheBrowser() {
        // Srid in the browser URL carries the registered account's number.
        run.tap("查詢交易紀錄");
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("/Atom/QueryTransaction.asp", web.getData().getPath());
        assertEquals("1234567894", web.getData().getQueryParameter("Srid"));
    }
}
