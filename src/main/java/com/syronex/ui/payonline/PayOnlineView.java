/*
 * Runs the online payment flow inside one ScrollView, swapping its single child between a
 * bill-selection screen and the card, bank-transfer, convenience-store, invoice and store-guide
 * panels. On construction it registers messageHandler with StockService and then either logs in or
 * requests the pay list. Replies arrive as messages whose arg1 encodes a service id and a message
 * id, and the handler routes them to login, pay-list and pay-result handling. Each request is
 * paired with a 60-second TimeoutTask that a reply cancels. The pay list, progress dialog and
 * context are static and shared across instances.
 */
package com.syronex.ui.payonline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.config.AppServices;
import com.syronex.kernel.accountservice.AccountService;
import com.syronex.kernel.accountservicedata.AS_READ_ONLINE_PAY_LIST;
import com.syronex.kernel.accountservicedata.AS_READ_ONLINE_PAY_RESULT;
import com.syronex.kernel.accountservicedata._BmsApi;
import com.syronex.kernel.stockservice.SERVICE_LOGIN;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.AtomStyleButton;
import com.syronex.ui.common.ServerConfigLoader;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StatusDialog;

public class PayOnlineView extends ScrollView {
    /**
     * Only one progress dialog is kept at a time, because showProgressDialog and showLoadingDialog
     * hide the old one before replacing it.
     */
    private static StatusDialog progressDialog = null;
    private static Context appContext = null;
    /**
     * Holds the shared bill data that UserGetPayList fills. It is created only once, so later
     * views reuse and overwrite the same object.
     */
    static AS_READ_ONLINE_PAY_LIST payList = null;
    /**
     * This is the registration id returned by StockService.AddHandler. A value of -1 means release
     * has nothing to unregister.
     */
    int handlerId = -1;
    private TimeoutTask timeoutTask;
    private AlertDialog alertDialog;
    CardPaymentView cardPayView = null;
    ContactInfoView bankTransferView = null;
    CvsPaymentView convenienceStoreView = null;
    InvoicePanel invoiceView = null;
    float baseTextSize;
    PlanTableView storeGuideView = null;
    private LinearLayout contentLayout;
    private RadioGroup billRadioGroup;
    private RadioButton[] billRadioButtons;
    private int selectedBillIndex = 0;
    private CheckBox agreeCheckBox = null;
    private AtomStyleButton onlineCardButton;
    private AtomStyleButton cvsButton;
    private AtomStyleButton atmButton;
    private AtomStyleButton transactionHistoryButton;
    /**
     * Records the type of the last request passed to scheduleTimeout (1000, 1001 or 1002), or 0
     * before any request. getPayResult switches on this value.
     */
    private int pendingRequestType = 0;
    /**
     * tryAutoLogin sets this so that the next login-complete message submits the card payment
     * instead of querying bills.
     */
    private boolean waitingLogout = false;
    private boolean forceLogin;
    private int buttonBackgroundRes;
    private String copyrightText;
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (StockMessage.GetServiceID(msg.arg1) != 0) {
                return;
            }
            // Only messages whose service id is 0 reach this point. The branches treat 18 as the
            // end of a login, 33 as pay-list data being ready and 32 as a pay result being ready,
            // and they ignore any other id.
            switch (StockMessage.GetMessageID(msg.arg1)) {
                case 18:
                    // After a login started by tryAutoLogin, the card panel's request is sent and
                    // the flag is cleared. Any other login instead leads to a fresh pay-list query
                    // plus an account query.
                    if (waitingLogout) {
                        if (cardPayView != null) {
                            cardPayView.submitPayRequest();
                        }
                        waitingLogout = false;
                    } else {
                        GradientToast.makeMessageNoIcon(getContext(), "查詢登入", 1).show();
                        queryPayList();
                        _BmsApi.AccPWQueryAccount();
                    }
                    break;
                case 33:
                    // The reply has arrived, so the 60-second timeout is dropped before the data
                    // is read.
                    cancelTimeout();
                    boolean result = getPayListData();
                    if (progressDialog != null) {
                        progressDialog.hide2();
                    }
                    // getPayListData returns false only when bills exist but no phone number came
                    // back, and in that case code 100 is posted to PayOnline.
                    if (result == false) {
                        PayOnline.sendMessage(100, 0, 0, null);
                    }
                    break;
                case 32:
                    cancelTimeout();
                    if (progressDialog != null) {
                        progressDialog.hide2();
                    }
                    getPayResult();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the context statically, builds the four panels that do not depend on bill data,
     * registers the handler, and then starts a login or a query through autoLogin. The card panel
     * is built lazily in showCardPayView instead.
     */
    public PayOnlineView(Context context, float textSize, boolean doLogin) {
        super(context);
        appContext = context;
        baseTextSize = textSize;
        if (payList == null) payList = new AS_READ_ONLINE_PAY_LIST();
        bankTransferView = new ContactInfoView(appContext, textSize);
        convenienceStoreView = new CvsPaymentView(appContext, textSize);
        invoiceView = new InvoicePanel(appContext, textSize);
        storeGuideView = new PlanTableView(appContext, textSize);

        handlerId = StockService.AddHandler(messageHandler);
        ResourceHelper res = new ResourceHelper(appContext);
        buttonBackgroundRes = res.getDrawableId("button");
        copyrightText = res.getString("copy_right");
        forceLogin = doLogin;
        autoLogin();
    }

    /**
     * By Java precedence the && chain binds first, so the test reads as (all three service states
     * are 0) || forceLogin. For example, with forceLogin true a login always starts, while with
     * forceLogin false and any service state non-zero the pay list is queried directly.
     */
    public void autoLogin() {
        if ((_BmsApi.GetServiceState(AppServices.getTypeNone()) == 0) &&
                (_BmsApi.GetServiceState(AppServices.getTypeOne()) == 0) &&
                (_BmsApi.GetServiceState(AppServices.getTypeTwo()) == 0) || forceLogin == true) {
            AccountService.setLoginType(1);
            startLogin();
        } else queryPayList();
    }

    /**
     * Applies the same test as autoLogin, but also sets waitingLogout and reports whether a login
     * was started. When it returns false, nothing is sent.
     */
    public boolean tryAutoLogin() {
        if ((_BmsApi.GetServiceState(AppServices.getTypeNone()) == 0) &&
                (_BmsApi.GetServiceState(AppServices.getTypeOne()) == 0) &&
                (_BmsApi.GetServiceState(AppServices.getTypeTwo()) == 0) || forceLogin == true) {
            waitingLogout = true;
            AccountService.setLoginType(1);
            startLogin();
            return true;
        }
        return false;
    }

    public void queryPayList() {
        showProgressDialog("帳單查詢中...");
        // Here 1000 is the request type, not a delay; the actual wait is the fixed 60000 ms set in
        // scheduleTimeout.
        scheduleTimeout(1000);
        _BmsApi.UserRequestPayList(AppInfo.getMaxRetryCount());
    }

    /**
     * Fills the shared payList and shows the payment options when it contains bills. It returns
     * false only for bills with a null or empty strTelNo. An empty list instead shows an alert,
     * posts code 101, and still returns true.
     */
    public boolean getPayListData() {
        _BmsApi.UserGetPayList(payList);
        if (payList.nBillItemCount != 0) {
            if (payList.strTelNo == null || payList.strTelNo.length() == 0) return false;
            showPayOptions();
        } else {
            showAlert("目前無方案內容 !!");
            PayOnline.sendMessage(101, 0, 0, null);
        }
        return true;
    }

    /**
     * Reads the result once the pay-result message arrives and acts on it according to
     * pendingRequestType. A null strMessage ends the method without any action. An nResult of 1
     * counts as success and 0 as failure, while any other value, or a pending type of 1000, does
     * nothing.
     */
    public void getPayResult() {
        AS_READ_ONLINE_PAY_RESULT result = new AS_READ_ONLINE_PAY_RESULT();
        _BmsApi.UserGetPayOnLineResult(result);
        if (result.strMessage == null) return;
        String phone = result.strMessage;
        switch (pendingRequestType) {
            case 1001:
                if (result.nResult == 1) {
                    showAlert("刷卡成功 授權碼:" + phone + "有效期限:" + result.nExpDate);
                    if (cardPayView != null) {
                        cardPayView.refreshInvoiceForm();
                    }
                    // After a card payment succeeds, the login is redone with login type 0 before
                    // code 1 is posted.
                    AccountService.setLoginType(0);
                    startLogin();
                    PayOnline.sendMessage(1, 0, 0, null);
                } else if (result.nResult == 0) {
                    showAlert("刷卡失敗 " + phone);
                }
                break;
            case 1002:
                if (result.nResult == 1) {
                    if (invoiceView != null) invoiceView.saveInputs();
                    // The bill index selected on the options screen is sent along with code 4.
                    PayOnline.sendMessage(4, selectedBillIndex, 0, null);
                } else if (result.nResult == 0) {
                    GradientToast.makeMessageNoIcon(getContext(), "發票上傳失敗 " + phone, 1).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the options screen from the shared payList. The content layout and the four buttons
     * are created only once and then reused, so their click listeners are attached on the first
     * build only, while their texts and sizes are reset on every build.
     */
    public void showPayOptions() {
        // 置中元件
        LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        centeredParams.gravity = Gravity.CENTER;
        // The top and bottom margins are each half the base text size. For example, with 25 px,
        // (int)25/2 gives 12, and 25/2.0f gives 12.5, which truncates to 12.
        centeredParams.setMargins(0, (int) (baseTextSize) / 2, 0, (int) (baseTextSize / 2.0f));

        // 全寬元件（用於 section standalone）
        LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        fullWidthParams.gravity = Gravity.CENTER;

        // This detaches the current child, so the reused contentLayout has no parent when it is
        // added back at the end.
        removeAllViews();

        if (contentLayout == null) {
            contentLayout = new LinearLayout(appContext);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            contentLayout.removeAllViews();
        }

        // 各步驟加入 contentLayout
        contentLayout.addView(createSectionTitle("資費方案"), fullWidthParams);
        billRadioGroup = new RadioGroup(appContext);
        billRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button's id is set to its bill index below, so checkedId can be used
                // directly as an index into payItems.
                selectedBillIndex = checkedId;
            }
        });
        // With zero bills, the array is not reallocated and the loop below does not run.
        if (payList.nBillItemCount != 0)
            billRadioButtons = new RadioButton[payList.nBillItemCount];

        for (int i = 0; i < payList.nBillItemCount; ++i) {
            billRadioButtons[i] = new RadioButton(appContext);
            billRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);

            SpannableStringBuilder spannableString =
                    new SpannableStringBuilder(payList.payItems[i].strPackName + '\n' +
                            "價格:" + payList.payItems[i].nAmount + "NT");
            // Only the package name is coloured, up to its length, and the price line keeps the
            // default colour.
            spannableString.setSpan(new ForegroundColorSpan(0xffeec900), 0,
                    payList.payItems[i].strPackName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            billRadioButtons[i].setText(spannableString);
            billRadioButtons[i].setId(i);
            billRadioGroup.addView(billRadioButtons[i]);
        }
        billRadioGroup.setGravity(Gravity.LEFT);
        if (payList.nBillItemCount > 0) {
            // The last selection survives rebuilds but is re-checked only if it still points at a
            // bill. For example, with 3 bills, a stored index of 4 leaves every button unchecked.
            if (selectedBillIndex < payList.nBillItemCount)
                billRadioGroup.check(selectedBillIndex);
            contentLayout.addView(billRadioGroup, centeredParams);
        } else {
            TextView noPackageMsg = new TextView(appContext);
            noPackageMsg.setText("查詢無繳費案型");
            noPackageMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            noPackageMsg.setGravity(Gravity.CENTER);
            contentLayout.addView(noPackageMsg);
        }

        // 法律宣告
        contentLayout.addView(createSectionTitle("法律宣告"), fullWidthParams);
        TextView copyright = new TextView(appContext);
        copyright.setText(copyrightText);
        copyright.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        copyright.setGravity(Gravity.LEFT);
        contentLayout.addView(copyright);

        // 同意 checkbox
        if (agreeCheckBox == null) agreeCheckBox = new CheckBox(appContext);
        agreeCheckBox.setText("同意");
        agreeCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        contentLayout.addView(agreeCheckBox, centeredParams);

        // 付費方式
        contentLayout.addView(createSectionTitle("付費方式"), fullWidthParams);
        if (onlineCardButton == null) {
            onlineCardButton = new AtomStyleButton(appContext);
            onlineCardButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The card and store buttons both require the agreement box to be ticked, and
                    // they pass the selected bill index with codes 2 and 5. The third payment
                    // button needs no agreement.
                    if (agreeCheckBox.isChecked())
                        PayOnline.sendMessage(2, selectedBillIndex, 0, null);
                    else showAlert("您需同意法律宣告事項!!");
                }
            });
        }
        onlineCardButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (baseTextSize * 1.2));
        onlineCardButton.setText("線上刷卡繳費");
        onlineCardButton.setGravity(Gravity.CENTER);
        if (cvsButton == null) {
            cvsButton = new AtomStyleButton(appContext);
            cvsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (agreeCheckBox.isChecked())
                        PayOnline.sendMessage(5, selectedBillIndex, 0, null);
                    else showAlert("您需同意法律宣告事項!!");
                }
            });
        }
        cvsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (baseTextSize * 1.2));
        cvsButton.setText("便利商店繳費");
        cvsButton.setGravity(Gravity.CENTER);
        if (atmButton == null) {
            atmButton = new AtomStyleButton(appContext);
            atmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PayOnline.sendMessage(3, 0, 0, null);
                }
            });
        }
        atmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (baseTextSize * 1.2));
        atmButton.setText("範例門市繳費");
        atmButton.setGravity(Gravity.CENTER);

        contentLayout.addView(onlineCardButton, centeredParams);
        contentLayout.addView(cvsButton, centeredParams);
        contentLayout.addView(atmButton, centeredParams);

        // 交易紀錄
        contentLayout.addView(createSectionTitle("交易紀錄"), fullWidthParams);
        if (transactionHistoryButton == null) {
            transactionHistoryButton = new AtomStyleButton(appContext);
            transactionHistoryButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The endpoints are reloaded with false before the server config is read. The
                    // page address is built from the config's remote IP plus the serial number,
                    // password and product type, then opened through an ACTION_VIEW intent.
                    ServerConfigLoader.loadEndpoints(appContext, appContext.getApplicationContext(), false);
                    ServerConfigLoader.ServerConfig config = ServerConfigLoader.getServerConfig();
                    String url = new String(
                            "http://" + config.remoteIp + "/Atom/QueryTransaction.asp?" +
                                    "Srid=" + _BmsApi.GetSerialNumber() +
                                    "&Pswd=" + _BmsApi.GetPassword() +
                                    "&ProdType=" + AppInfo.getMaxRetryCount());
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    appContext.startActivity(webIntent);
                }
            });
        }
        transactionHistoryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (baseTextSize * 1.2));
        transactionHistoryButton.setText("查詢交易紀錄");
        transactionHistoryButton.setGravity(Gravity.CENTER);
        contentLayout.addView(transactionHistoryButton, centeredParams);

        addView(contentLayout);
        scrollTo(0, 0);
    }

    private TextView createSectionTitle(String title) {
        TextView tv = new TextView(appContext);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (baseTextSize * 1.2));
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(buttonBackgroundRes);
        return tv;
    }

    /**
     * Creates the card panel on first use only, then rebinds it to the chosen bill on every call
     * and passes this view to it as the listener.
     */
    public void showCardPayView(int invIndex) {
        removeAllViews();
        if (cardPayView == null)
            cardPayView = new CardPaymentView(appContext, baseTextSize);
        cardPayView.bindPayList(payList, invIndex);
        cardPayView.setListener(this);
        addView(cardPayView);
        scrollTo(0, 0);
    }

    public void showBankTransferView() {
        removeAllViews();
        addView(bankTransferView);
        scrollTo(0, 0);
    }

    /**
     * The barcode strings are passed in the order deadline, package name, amount. invIndex is not
     * range-checked here.
     */
    public void showBarcodeView(int invIndex) {
        String[] barcodeData = {payList.payItems[invIndex].strBarcodeDeadline,
                payList.payItems[invIndex].strBarcodePackName,
                payList.payItems[invIndex].strBarcodeAmount};
        removeAllViews();
        convenienceStoreView.showBarcodeData(payList, invIndex, barcodeData);
        addView(convenienceStoreView);
        scrollTo(0, 0);
    }

    public void showInvoiceView(int invIndex) {
        removeAllViews();
        invoiceView.bindPayItem(payList, invIndex);
        invoiceView.setListener(this);
        addView(invoiceView);
        scrollTo(0, 0);
    }

    public void showStoreGuideView() {
        removeAllViews();
        addView(storeGuideView);
        scrollTo(0, 0);
    }

    /**
     * Logs out only a session marked with login type 1. It then hides the dialog, cancels any
     * pending timeout and unregisters the handler, so later messages no longer reach this view.
     */
    public void release() {
        if (AccountService.getLoginType() == 1) {
            StockService.Logout();
            AccountService.setLoginType(0);
        }
        if (convenienceStoreView != null) convenienceStoreView.goBack();

        if (progressDialog != null) progressDialog.hide2();
        cancelTimeout();
        if (handlerId != -1) StockService.RemoveHandler(handlerId);
    }

    /**
     * Uses the static appContext, so the dialog belongs to the context of the most recently
     * constructed view.
     */
    public static void showProgressDialog(String title) {
        if (progressDialog != null) progressDialog.hide2();
        progressDialog = new StatusDialog(appContext, title);
        progressDialog.show2();
    }

    /**
     * Without a network connection, this only shows a disconnect toast. Otherwise it loads the
     * endpoints, logs out any current session, and logs in again with the serial number, password
     * and endpoints.
     */
    private void startLogin() {
        if (StockService.detectNetworkIsConnected()) {
            ServerConfigLoader.ServerEndpoints endpoints = ServerConfigLoader.loadEndpoints(getContext(), getContext().getApplicationContext(), true);

            StockService.Logout();
            SERVICE_LOGIN servoce_login = new SERVICE_LOGIN();
            // A serial number that does not parse as a long is logged and then sent as user id 0.
            try {
                servoce_login.lUserID = Long.valueOf(_BmsApi.GetSerialNumber());
            } catch (NumberFormatException e) {
                AppLog.logError(this.getClass().getSimpleName(), "userAccount=" + _BmsApi.GetSerialNumber() + ",  NumberFormatException=" + e);
                servoce_login.lUserID = 0L;
            }
            servoce_login.strPassword = _BmsApi.GetPassword();
            servoce_login.byLoginType = (byte) AppInfo.getMaxRetryCount();
            servoce_login.strSpecifyRemoteIP = endpoints.remoteIp;
            servoce_login.nSpecifyRemotePort = endpoints.remotePort;
            servoce_login.strSpecifyLocalIP = endpoints.localIp;
            servoce_login.nSpecifyLocalPort = endpoints.localPort;
            servoce_login.nBasicServiceID = AppServices.getTypeNone();
            // The service list depends on getMaxRetryCount: a value of 12 fills two slots, 15 or
            // 16 fill one slot, and any other value leaves the list untouched.
            if (AppInfo.getMaxRetryCount() == 12) {
                servoce_login.nBasicServIDList[0] = AppServices.getTypeTwo();
                servoce_login.nBasicServIDList[1] = AppServices.getTypeOne();
            } else if (AppInfo.getMaxRetryCount() == 15)
                servoce_login.nBasicServIDList[0] = AppServices.getTypeOne();
            else if (AppInfo.getMaxRetryCount() == 16)
                servoce_login.nBasicServIDList[0] = AppServices.getTypeOne();
            servoce_login.byConnectIPPriority = SERVICE_LOGIN.CONNECT_PRIORITY_SPECIFYIP_XML;

            AppLog.logDebug(getClass().getSimpleName(), "StartLogin");
            StockService.Login(servoce_login);
        } else GradientToast.makeMessageNoIcon(getContext(), "網路斷線!", 0).show();
    }

    // 1000: 帳單查詢, 1001: 刷卡付費, 1002: 發票上傳
    public void scheduleTimeout(int requestType) {
        // Any other request type is ignored and leaves the current timeout running.
        if (requestType == 1000 ||
                requestType == 1001 ||
                requestType == 1002) {
            pendingRequestType = requestType;
            // The old task is removed first, so at most one timeout is pending at a time. A reply
            // later cancels it through cancelTimeout.
            cancelTimeout();
            timeoutTask = new TimeoutTask(requestType);
            if (messageHandler != null)
                messageHandler.postDelayed(timeoutTask, 60000L);
        }
    }

    /**
     * Each known type hides the progress dialog and shows its own toast, and an unknown type does
     * nothing.
     */
    private void showTimeoutMessage(int requestType) {
        if (requestType == 1000) {
            if (progressDialog != null) progressDialog.hide2();
            GradientToast.makeMessageNoIcon(getContext(), "帳單查詢逾時!!", 1).show();
        } else if (requestType == 1001) {
            if (progressDialog != null) progressDialog.hide2();
            GradientToast.makeMessageNoIcon(getContext(), "刷卡付費逾時!!", 1).show();
        } else if (requestType == 1002) {
            if (progressDialog != null) progressDialog.hide2();
            GradientToast.makeMessageNoIcon(getContext(), "發票上傳逾時!!", 1).show();
        }
    }

    private void cancelTimeout() {
        if (messageHandler != null && timeoutTask != null) messageHandler.removeCallbacks(timeoutTask);
    }

    private void showAlert(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(appContext);
        alert.setTitle("線上繳費").setMessage(msg).setCancelable(false);
        alert.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog = alert.create();
        alertDialog.show();
    }

    public static void showLoadingDialog(String title) {
        if (progressDialog != null) progressDialog.hide2();
        progressDialog = new StatusDialog(appContext, title);
        progressDialog.show2();
    }

    /**
     * Copies the invoice form into the shared payList, returning without any change if either of
     * them is null. An empty ID field stores 0, while text that is not digits makes
     * Integer.valueOf throw NumberFormatException, which is not caught here.
     */
    public static void fillInvoiceInfo(InvoiceInputForm form) {
        if (payList == null) return;
        if (form == null) return;
        payList.strPhoneCode = form.getTextPhoneCode().toString();
        payList.strHeartCode = form.getTextHeartCode().toString();
        payList.strInvoiceTitle = form.getTextInvoiceTitle().toString();
        if (form.getTextInvoiceIdno().length() != 0) {
            payList.nInvoiceIdno = Integer.valueOf(form.getTextInvoiceIdno().toString());
        } else payList.nInvoiceIdno = 0;
        payList.strInvoiceAddress = form.getTextInvoiceAddress().toString();
        payList.nInvoiceType = form.getInvoiceType();
    }

    /**
     * Each task keeps its own request type, so the timeout message matches the request it was
     * posted for even if pendingRequestType changes later.
     */
    private class TimeoutTask implements Runnable {
        private int requestType;

        public TimeoutTask(int type) {
            this.requestType = type;
        }

        public void run() {
            showTimeoutMessage(this.requestType);
        }
    }
}
