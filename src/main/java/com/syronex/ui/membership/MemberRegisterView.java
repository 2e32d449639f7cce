/*
 * Drives a phone-number membership registration as a small step machine inside one vertical
 * layout. Setup builds all widgets once and, if asked, sends a status query. Each server reply in
 * onResult picks the next screen through showStep: payment and quote buttons with the notice
 * (steps 0 and 1), phone entry (2), or code entry with a 180-second countdown (3). The action
 * button sends the phone number in step 2 and the locally checked code in step 3. Only one
 * AccountQueryTask runs at a time, and the two lower buttons post messages to the MemberShip page
 * handler.
 */
package com.syronex.ui.membership;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.ap.login.AccountQueryTask;
import com.syronex.ap.login.ApiResponse;
import com.syronex.ap.login.LoginFlow;
import com.syronex.ap.login.TaskNode;
import com.syronex.ap.login.UserProfile;
import com.syronex.ui.common.AdIdReader;
import com.syronex.ui.common.AppUtil;
import com.syronex.ui.common.AtomStyleButton;
import com.syronex.ui.common.ServerConfigLoader;
import com.syronex.ui.etenwidget.ComboSpinner;

public class MemberRegisterView extends LinearLayout implements AccountQueryTask.QueryCallback, CountdownTask.CountdownListener {
    /**
     * Static, so the step is shared by all instances. The action button's click handler reads it
     * to decide which request to send.
     */
    private static int currentStep;
    private EditText codeInput, phoneInput;
    private AtomStyleButton actionButton, phoneButton, quoteButton;
    private TextView titleText, countdownText;
    private AlertDialog dialog;
    private CountdownTask countdownTask;
    private Context context;
    private AccountQueryTask apTask;
    /**
     * Spinner labels. Their order must match the keys in countryCodes, because the selected index
     * is used directly as the lookup key.
     */
    private String[] countryLabels = new String[2];
    /**
     * smsCode holds the code carried by the step 4 reply and is compared locally with the user's
     * entry. phoneNumber and countryCode are kept from step 2 so the confirmation request can
     * resend them.
     */
    private String smsCode = null, phoneNumber = null, countryCode = null;
    private int layoutWidth, layoutHeight;
    /**
     * Maps spinner position to dialing prefix. The static block below fills it once for the whole
     * class.
     */
    public static SparseArray<String> countryCodes = new SparseArray<String>();
    private TableLayout buttonTable = null;
    private TableRow buttonRow = null;
    private ComboSpinner countrySpinner;
    private float textSize;
    private MemberNoticeView noticeView = null;

    public MemberRegisterView(Context context, float textSize) {
        super(context);
        // This form always sends the initial status query, whose reply selects the first screen.
        this.setup(context, textSize, true);
    }

    static { // 國碼，依國別選單的位置排列
        countryCodes.append(0, "+886");
        countryCodes.append(1, "+86");
    }

    /**
     * With initialize false, the widgets are built but no query is sent, so the view stays empty
     * until showStep is called.
     */
    public MemberRegisterView(Context context, float textSize, boolean initialize) {
        super(context);
        this.setup(context, textSize, initialize);
    }

    /**
     * Creates every child widget and listener but adds nothing to the layout; only showStep
     * attaches children. layoutWidth and layoutHeight are copied from MemberShip's static fields,
     * so that page must record its size before this runs.
     */
    public void setup(Context context, float textSize, boolean initialize) {
        this.textSize = textSize;
        this.context = context;
        // 設定顯示標題
        this.titleText = new TextView(this.context);
        // Without a unit argument, TextView sizes are in scaled pixels, unlike the buttons and
        // notice below, which use raw pixels.
        this.titleText.setTextSize(18);
        // 設定計時文字
        this.layoutWidth = MemberShip.pageWidth;
        this.layoutHeight = MemberShip.pageHeight;
        this.countdownText = new TextView(this.context);
        this.countdownText.setTextSize(this.textSize);
        this.countdownText.setGravity(Gravity.CENTER);
        // 設定繳費與報價鈕
        buttonTable = new TableLayout(this.context);
        buttonRow = new TableRow(this.context);
        this.phoneButton = new AtomStyleButton(this.context);
        this.quoteButton = new AtomStyleButton(this.context);
        this.phoneButton.setText("線上繳費");
        // Button text is 1.2 times the base size in pixels, so a base of 20 gives 24 px.
        this.phoneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.textSize * 1.2));
        this.quoteButton.setText("自選報價");
        this.quoteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.textSize * 1.2));

        this.noticeView = new MemberNoticeView(this.context, this.textSize);

        this.phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MemberShip's page handler navigates to one page for what 1 and another for what
                // 2 (used by the quote button below).
                MemberShip.sendMessage(1, 0, 0, null);

            }
        });
        this.quoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberShip.sendMessage(2, 0, 0, null);
            }
        });

        this.countryLabels[0] = new String("臺灣 +886 ");
        this.countryLabels[1] = new String("中國 +86  ");

        // Creating the ComboSpinner instance for country selection
        if (this.countrySpinner == null) {
            this.countrySpinner = new ComboSpinner(this.context, this.countryLabels, 2);
        }

        this.countrySpinner.setLabelTextSize(0, (int)this.textSize);

        // 設定 Input
        this.phoneInput = new EditText(this.context);
        this.phoneInput.setHint("請輸入行動電話號碼");
        this.phoneInput.setGravity(Gravity.CENTER);
        this.phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // This limit allows up to 16 digits. The click handler separately requires exactly 10 or
        // 11 digits, depending on the country.
        this.phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        this.codeInput = new EditText(this.context);
        this.codeInput.setHint("請輸入驗證碼");
        this.codeInput.setGravity(Gravity.CENTER);
        this.codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        // 設定下一步鈕
        this.actionButton = new AtomStyleButton(this.context);
        this.actionButton.setTextSize(21.6F);
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 2 checks the length for the selected country: index 0 needs 10 digits and
                // index 1 needs 11. A 9-digit entry under index 0 shows an alert and sends
                // nothing.
                if (currentStep == 2) {
                    if (MemberRegisterView.this.countrySpinner.getSelected() == 0 && MemberRegisterView.this.phoneInput.getText().toString().length() != 10) {
                        MemberRegisterView.this.showAlert("行動電話號碼輸入錯誤!");
                        return;
                    } else if (MemberRegisterView.this.countrySpinner.getSelected() == 1 && MemberRegisterView.this.phoneInput.getText().toString().length() != 11) {
                        MemberRegisterView.this.showAlert("行動電話號碼輸入錯誤!");
                        return;
                    } else {
                        // The spinner index doubles as the countryCodes key, so index 1 gives +86.
                        countryCode = countryCodes.get(MemberRegisterView.this.countrySpinner.getSelected());
                        MemberRegisterView.this.phoneNumber = MemberRegisterView.this.phoneInput.getText().toString();
                        sendRequest((byte) 4);
                    }
                } else if (currentStep == 3) {
                    if (MemberRegisterView.this.codeInput.getText().toString().length() == 0) {
                        MemberRegisterView.this.showAlert("尚未輸入驗證碼!");
                        return;
                    } else if (MemberRegisterView.this.smsCode == null || MemberRegisterView.this.smsCode.compareToIgnoreCase(MemberRegisterView.this.codeInput.getText().toString()) != 0) {
                        MemberRegisterView.this.showAlert("驗證碼錯誤!");
                        return;
                    } else {
                        // The countdown is stopped first, so its timeout cannot send the user back
                        // to phone entry while confirmation is pending.
                        if (countdownTask != null) {
                            countdownTask.cancel(true);
                        }
                        sendRequest((byte) 5);
                    }
                }
            }
        });
        this.setOrientation(VERTICAL);

        // The reply to code 3 decides which step appears first.
        if (initialize) {
            this.sendRequest((byte) 3);
        }
    }

    /**
     * Called from the page's cancel click. cancel(true) interrupts the sleep, and AsyncTask then
     * skips onPostExecute, so no timeout callback follows.
     */
    public void cancelCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel(true);
        }
    }

    public void setLayoutSize(int w, int h) {
        layoutWidth = w;
        layoutHeight = h;
    }

    @Override
    public void onTick(int sec) {
        // Shows elapsed seconds against the fixed limit that onResult starts the countdown with;
        // tick 45 reads as 45 of 180.
        countdownText.setText(String.valueOf(sec) + "/180秒");
    }

    @Override
    public void onFinished(String ret, int code) {
        if (code == CountdownTask.finishState) {
            showStep(2);
        }
        titleText.setText(ret);
    }

    public void showStep(int step) {
        // Rebuilds the layout on every call. Because the same widgets are reused, they must be
        // detached first. Steps 0 and 1 share one layout. Any other value leaves the view empty
        // but is still stored as the current step.
        removeAllViews();
        currentStep = step;
        switch (step) {
            // 繳費與報價鈕
            case 0:
            case 1:
                this.addView(this.titleText);
                // The row and table are emptied because the same buttons and row are re-added on
                // every call, and Android rejects adding a view that still has a parent.
                this.buttonTable.removeAllViews();
                this.buttonRow.removeAllViews();
                TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins((int)this.textSize, (int)this.textSize, (int)this.textSize, (int)this.textSize);
                this.buttonRow.addView(this.phoneButton, lp);
                this.buttonRow.addView(this.quoteButton, lp);
                this.buttonRow.setGravity(Gravity.CENTER);
                this.buttonTable.addView(this.buttonRow);
                this.addView(this.buttonTable);
                this.addView(this.noticeView);
                break;
            // 輸入行動電話號碼
            case 2:
                // The spinner takes half the recorded page width, so 720 gives 360.
                LinearLayout.LayoutParams spinnerLp = new LinearLayout.LayoutParams(this.layoutWidth / 2, LayoutParams.WRAP_CONTENT);
                spinnerLp.setMargins(0, 20, 0, 20);
                spinnerLp.gravity = Gravity.CENTER;

                this.addView(this.countrySpinner,spinnerLp);
                this.addView(this.phoneInput);
                this.actionButton.setText("電話確認");
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp2.gravity = Gravity.RIGHT;
                lp2.setMargins(0, 20, 0, 20);
                this.addView(this.actionButton, lp2);
                this.addView(this.titleText);
                this.addView(this.noticeView);
                break;
            // 輸入驗證碼
            case 3:
                // The code screen has no notice view; the title carries the server message and the
                // countdown text sits below it.
                this.addView(this.codeInput);
                this.actionButton.setText("驗證碼確認");
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp3.gravity = Gravity.RIGHT;
                this.addView(this.actionButton, lp3);
                this.addView(this.titleText);
                this.addView(this.countdownText);
                break;
        }
    }

    /**
     * Builds a dialog that can only be closed with its single button. The dialog field keeps the
     * latest one, replacing any earlier reference.
     */
    public void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("會員註冊").setMessage(msg).setCancelable(false).setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        this.dialog = builder.create();
        this.dialog.show();
    }

    // 3: 查詢註冊狀態, 4: 送出行動電話號碼, 5: 確認驗證碼
    private void sendRequest(byte initialCode) {
        // Before each request, this reloads endpoints and reads the remote IP from the resulting
        // config. The Android ID stays empty if reading it throws SecurityException.
        ServerConfigLoader.loadEndpoints(getContext(), getContext().getApplicationContext(),false);
        ServerConfigLoader.ServerConfig serverConfig = ServerConfigLoader.getServerConfig();
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (SecurityException ignored) {
            // Permission denied or other security exception
        }

        // Only one request is in flight at a time: any older task is cancelled before a new one
        // replaces it.
        if (this.apTask != null) {
            this.apTask.cancel(true);
        }
        this.apTask = new AccountQueryTask(this);
        // If LoginFlow.create returns null for this code, nothing is sent and the view stays as it
        // is.
        UserProfile profile = LoginFlow.create(initialCode);
        if (profile != null) {
            switch (initialCode) {
                case 4:
                    profile.initialize(null, initialCode, AppInfo.getMaxRetryCount(), serverConfig.remoteIp, "/Atom/TouchReg.asp", androidId);
                    // For code 4, the name fields carry the country code and phone number, which
                    // assumes create(4) returns a NameInfo.
                    UserProfile.NameInfo nameInfo = (UserProfile.NameInfo) profile;
                    nameInfo.setLastName(this.countryCode);
                    nameInfo.setFirstName(phoneNumber);
                    break;
                case 5:
                    profile.initialize(null, initialCode, AppInfo.getMaxRetryCount(), serverConfig.remoteIp, "/Atom/TouchRegConfirm.asp", androidId);
                    // For code 5, the country code, phone number and entered code travel in the
                    // address, mobile and email fields respectively.
                    UserProfile.ContactDetails contactDetails = (UserProfile.ContactDetails) profile;
                    contactDetails.setAddress(countryCode);
                    contactDetails.setMobile(this.phoneNumber);
                    contactDetails.setEmail(this.codeInput.getText().toString());
                    break;

                case 3:
                    profile.initialize(null, initialCode, AppInfo.getMaxRetryCount(), serverConfig.remoteIp, "/Atom/TouchRegQuery.asp", androidId);
                    break;
            }
            // A missing token is filled with the ID read by AdIdReader. If that read is
            // interrupted, the token stays unset.
            if (profile.getToken() == null) {
                AdIdReader adIdReader = new AdIdReader(this.context);
                try {
                    profile.setToken(adIdReader.getAdId());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (profile.getNickname() == null) {
                profile.setNickname(AppUtil.getDeviceId2(this.context));
            }
            this.apTask.startQuery(profile);
        }
    }

    @Override
    public void onResult(AccountQueryTask task, TaskNode node, ApiResponse result) {
        byte initialCode = result.getCode();
        String strResultCode = result.getValue();
        switch (initialCode) {
            case 3:
                if (strResultCode != null) {
                    if (strResultCode.compareTo("1") == 0) {
                        showStep(1);
                    }
                    else if (strResultCode.compareTo("0") == 0) {
                        showStep(2);
                    }
                    else
                        showStep(0);
                }
                else {
                    showStep(0);
                }
                this.onFinished(result.getMessage(), 0);
                break;
            case 4:
                // Stored before the result value is checked, so a failed reply still replaces any
                // earlier code.
                this.smsCode = ((ApiResponse.ConfirmCodeResponse) result).getConfirmCode();
                if (strResultCode != null) {

                    if (strResultCode.compareTo("0") == 0) {
                        showStep(3);
                        this.countdownTask = new CountdownTask(this);
                        // This 180 is the limit that onTick displays; onFinished with finishState
                        // arrives when it runs out.
                        this.countdownTask.execute(new Integer[]{Integer.valueOf(180)});
                        // For major versions other than 3, the received code is appended to the
                        // message shown to the user.
                        if (AppInfo.getMajorVersion() != 3) {
                            this.onFinished(result.getMessage() + "驗證碼已用簡訊傳送至您的手機，請於時限內輸入!!" + this.smsCode, 0);
                        } else {
                            this.onFinished(result.getMessage() + "驗證碼已用簡訊傳送至您的手機，請於時限內輸入!!", 0);
                        }
                    }

                    else {
                        this.onFinished("異常!:" + result.getMessage(), 0);
                    }


                } else {
                    this.onFinished("異常!:" + result.getMessage(), 0);
                }
                break;
            case 5:
                if (strResultCode != null) {

                    if (strResultCode.compareTo("0") == 0) {
                        showStep(1);
                        this.onFinished("會員註冊成功，您可至【系統】線上繳費進行申租。", 0);
                    }

                    else {
                        showStep(2);
                        this.onFinished(result.getMessage(), 0);
                    }


                } else {

                    showStep(2);
                    this.onFinished(result.getMessage(), 0);
                }
                break;
        }
    }

    /**
     * pause and resume are empty; MemberShip calls them when the page is hidden or shown.
     */
    public void pause() {
    }

    public void resume() {
    }
}
