/*
 * Login form built inside a frame: a header with logo and title, a subtitle, ID and password
 * fields, two remember check boxes and two buttons, stacked in a vertical LinearLayout. The
 * constructor creates the widgets and restores the saved check-box states and values from the
 * PIDVerify preferences. While the ID field has no focus it shows a masked form, and the plain ID
 * lives in the static personalId. The login button saves preferences and then calls LoginListener.
 * buildLayout must run after this view is measured; when the network is up it loads a page into a
 * WebOverlayView that slides in at the bottom once loaded, and otherwise it shows a blocking error
 * dialog.
 */
package com.syronex.ap.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.UiEvent.DataChangeEvent;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.scale.ScreenScaleManager;

public class LoginView extends FrameLayout implements WebOverlayView.WebOverlayListener {

	public static int loginRequestCode = 10001;

    private int backgroundRes = 0;

    /**
     * Static, so it holds the plain ID for every instance and for getPersonalID, even while the
     * field shows the masked text.
     */
    private static String personalId;

    /**
     * Static values that the constructor changes to 6 and "006" when getMaxRetryCount is 21; later
     * instances keep them.
     */
    private static int alphaLevel = 255;
    private static String channelCode = "";

    private WebOverlayView stockView = null;
    private ImageView logoView = null;
    private TextView titleView = null;
    private TextView subtitleView = null;
    private RelativeLayout headerLayout = null;
    private RelativeLayout optionsLayout = null;
    private LinearLayout contentLayout = null;
    private EditText pidInput = null;
    private EditText pwInput = null;
    private CheckBox pidCheckBox;
    private CheckBox pwCheckBox;
    private Button loginButton;
    private Button clearButton;
    private String entrustUrl = "https://www.broker.example/order/indexM.do";

    private GradientDrawable inputBackground = null;
    private GradientDrawable buttonBackground = null;

    private int viewWidth;
    private int viewHeight;
    /**
     * Set only in buildLayout's connected branch; onPageLoaded uses it for the web view's height.
     */
    private int stockViewHeight;
    private int margin = 0;

    private Context context;

    private SharedPreferences prefs = null;
    private LoginListener listener = null;

    private static String prefsName = "PIDVerify";
    private static String keyRememberPid = "CbIsRememberPID";
    private static String keyRememberPw = "CbIsRememberPW";
    private static String keyPid = "StrPID";
    private static String keyPw = "StrPW";

    private static int titleTextSize = 30;
    private static int bodyTextSize = 16;

    /**
     * Used as view ids for RelativeLayout rules: the title sits RIGHT_OF logoId, and the buttons
     * are placed BELOW the check boxes and RIGHT_OF loginButtonId.
     */
    private static int logoId = 1;
    private static int pidCheckId = 2;
    private static int pwCheckId = 3;
    private static int loginButtonId = 5;

    private int scaledTitleSize;
    private int scaledBodySize;

    private StatusDialog panel = null;
    private String maskedPid;

    /**
     * ColorStateList takes the first state set that matches, so pressed must come before enabled,
     * or an enabled pressed button would stay white.
     */
    private int[][] stateStates = new int[][] {
            new int[] {android.R.attr.state_pressed}, // pressed
            new int[] {android.R.attr.state_enabled}  // normal
    };
    private int[] stateColors = new int[] {
            Color.GRAY, // pressed color
            Color.WHITE  // normal color
    };
    private ColorStateList textColorList = null;

    public interface LoginListener {
        void onLoginRequested();
    }

    public LoginView(Context context, LoginListener listener) {
        super(context);
        this.context = context;

        this.listener = listener;

        // Mode 0 is Context.MODE_PRIVATE.
        prefs = this.context.getSharedPreferences(prefsName, 0);

        backgroundRes = context.getResources().getIdentifier("focus_command_background", "drawable", context.getPackageName());

        stockView = new WebOverlayView(context, this);
        titleView = new TextView(this.context);
        subtitleView = new TextView(this.context);
        logoView = new ImageView(this.context);

        contentLayout = new LinearLayout(this.context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        headerLayout = new RelativeLayout(this.context);
        optionsLayout = new RelativeLayout(this.context);

        pidInput = new EditText(this.context);
        pwInput = new EditText(this.context);
        pidCheckBox = new CheckBox(this.context);
        pwCheckBox = new CheckBox(this.context);
        loginButton = new Button(this.context);
        clearButton = new Button(this.context);

        // TextView (EditText) font size
        scaledTitleSize = (int) ScreenScaleManager.getInstance().getTextSize(titleTextSize);
        scaledBodySize = (int) ScreenScaleManager.getInstance().getTextSize(bodyTextSize);

        inputBackground = new GradientDrawable();
        inputBackground.setColor(0xFFFFFFFF); // White background

        // Set Outsider Stroke: Width 3px, Color #0080C0
        inputBackground.setStroke(3, 0xFF0080C0);

        // Set Rounded Corners: 8px
        inputBackground.setCornerRadius(8f);

        buttonBackground = new GradientDrawable();
        buttonBackground.setColor(0x00000000); // Transparent background

        buttonBackground.setStroke(3, Color.WHITE); // 3px white border

        buttonBackground.setCornerRadius(10); // 10px rounded corners

        textColorList = new ColorStateList(stateStates, stateColors);

        // Must run after the check boxes and fields exist, since it writes the restored state into
        // them.
        loadPreferences();

        bindFocusListener();

        bindClickListeners();

        if (AppInfo.getMaxRetryCount() == 21) {
            alphaLevel = 6;
            channelCode = "006";
        }
    }

    private void bindFocusListener() {
        if (pidInput == null) {
            return;
        }
        pidInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the plain ID is put back for editing; on blur the typed text becomes
                // personalId and, at 8 or more characters, the masked form is shown, so
                // "A123456789" shows as "A123****89".
                if (hasFocus) {
                    pidInput.setText(personalId); // Users see the plain text
                } else {
                    personalId = pidInput.getText().toString();
                    if (personalId.length() >= 8) {
                        maskedPid = maskPid(personalId);
                        pidInput.setText(maskedPid); // After losing focus, show masked string
                    }
                }
            }
        });
    }

    private void bindClickListeners() {
        // Click event for LOGIN button
        if (loginButton != null) {
            loginButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving before the callback means the stored preferences already match the
                    // form when the listener acts.
                    savePreferences();

                    if (listener != null) {
                        listener.onLoginRequested();
                    }
                }
            });
        }

        // Click event for CLEAR button
        if (clearButton != null) {
            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Replaces characters at positions 4 to 7 with '*' and keeps the rest; an ID shorter than 8
     * gives an empty string, so a short saved ID appears blank after loadPreferences while
     * personalId still holds it.
     */
    private String maskPid(String pid) {
        StringBuilder builder = new StringBuilder();

        if (pid.length() >= 8) {
            for (int i = 0; i < pid.length(); i++) {
                char c = pid.charAt(i);
                if (i >= 4 && i <= 7) builder.append('*');
                else builder.append(c);
            }
        }
        return builder.toString();
    }

    public void buildLayout() {
        // Reads the measured size, so this must run after layout; a zero height makes every
        // derived size zero.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();

        clearViews();

        // One eighth of the height drives the logo size and the indents: a 1080 by 1600 view gives
        // a 200 px logo, fields 880 px wide and check boxes 440 px each.
        int logoHeight = viewHeight / 8;
        // With a scaled body size of 32 the margin is 16 px between rows.
        margin = scaledBodySize / 2;

        // First line: Logo + Title
        int resId = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(logoHeight, logoHeight);
        logoParams.topMargin = margin;
        logoParams.leftMargin = logoHeight / 2;

        logoView.setImageResource(resId);
        logoView.setId(LoginView.logoId);
        headerLayout.addView(logoView, logoParams);

        RelativeLayout.LayoutParams titleParams =
                new RelativeLayout.LayoutParams(-1, logoHeight);
        titleView.setText(AppInfo.getDisplayName());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTitleSize);
        titleParams.topMargin = margin;
        titleParams.addRule(
                RelativeLayout.RIGHT_OF,
                logoId
        );
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.addView(titleView, titleParams);

        contentLayout.addView(headerLayout);

        // Subtitle
        subtitleView.setText("客戶登入");
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledBodySize);
        subtitleView.setGravity(Gravity.CENTER);
        contentLayout.addView(subtitleView);

        pidInput.setHint("身分證號");
        pidInput.setGravity(Gravity.LEFT);
        // The caps flag asks the keyboard for capitals but does not change typed text; the filter
        // caps the ID at 10 characters, the length that masking keeps.
        pidInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS); // Upper-case letters
        pidInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledBodySize);
        pidInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)}); // Limit 10 characters
        pidInput.setBackground(inputBackground);

        LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(
                viewWidth - logoHeight,
                -2);
        inputLayoutParams.topMargin = margin;
        inputLayoutParams.gravity = Gravity.CENTER;
        contentLayout.addView(pidInput, inputLayoutParams);

        pwInput.setHint("密碼");
        pwInput.setGravity(Gravity.LEFT);
        // Plain text input with PasswordTransformationMethod, which hides each character as it is
        // shown.
        pwInput.setInputType(InputType.TYPE_CLASS_TEXT);
        pwInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledBodySize);
        pwInput.setBackground(inputBackground);
        pwInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        LinearLayout.LayoutParams pwInputLayoutParams = new LinearLayout.LayoutParams(
                viewWidth - logoHeight, -2);
        pwInputLayoutParams.gravity = Gravity.CENTER;
        pwInputLayoutParams.topMargin = margin;
        contentLayout.addView(pwInput, pwInputLayoutParams);

        // Each check box takes half of the input width
        int quadWidth  = (viewWidth - logoHeight) / 2;     // left one half, right one half

        RelativeLayout.LayoutParams pidLP =
                new RelativeLayout.LayoutParams(quadWidth, -2);
        pidCheckBox.setTextColor(Color.WHITE);
        pidCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledBodySize);
        pidCheckBox.setText("記住帳號");
        pidCheckBox.setId(pidCheckId);
        pidLP.topMargin = margin;
        pidLP.leftMargin = logoHeight / 2;
        optionsLayout.addView(pidCheckBox, pidLP);

        RelativeLayout.LayoutParams pwLP =
                new RelativeLayout.LayoutParams(quadWidth, -2);
        pwCheckBox.setTextColor(Color.WHITE);
        pwCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledBodySize);
        pwCheckBox.setText("記住密碼");
        pwCheckBox.setId(pwCheckId);
        pwLP.topMargin = margin;
        pwLP.addRule(RelativeLayout.RIGHT_OF, pidCheckId);
        optionsLayout.addView(pwCheckBox, pwLP);

        // Each button is half the field width minus the body size; with an 880 px field and body
        // size 32 that is 408 px, and the login button starts (32 + 200) / 2 = 116 px in.
        RelativeLayout.LayoutParams loginLP =
                new RelativeLayout.LayoutParams((viewWidth - logoHeight) / 2 - scaledBodySize, -2);
        // LOGIN Button below the remember-ID check box
        loginButton.setTextColor(textColorList); // Gray when pressed, white otherwise
        loginButton.setId(loginButtonId);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledBodySize);
        loginButton.setBackground(buttonBackground);
        loginLP.addRule(RelativeLayout.BELOW, pidCheckId); // Position below the remember-ID check box
        loginLP.topMargin = margin;
        loginLP.leftMargin = (scaledBodySize + logoHeight) / 2;
        loginButton.setText("證券登入");
        optionsLayout.addView(loginButton, loginLP);

        RelativeLayout.LayoutParams clearLP =
                new RelativeLayout.LayoutParams((viewWidth - logoHeight) / 2 - scaledBodySize, -2);

        // CLEAR Button below the remember-password check box
        clearButton.setTextColor(textColorList); // Gray when pressed, white otherwise
        clearButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledBodySize);
        clearLP.addRule(RelativeLayout.BELOW, pwCheckId); // Position below the remember-password check box
        clearLP.addRule(RelativeLayout.RIGHT_OF, loginButtonId);
        clearLP.topMargin = margin;
        // The clear button sits RIGHT_OF the login button with one body size of gap, so the two
        // buttons line up under the two check boxes.
        clearLP.leftMargin = scaledBodySize;
        clearButton.setBackground(buttonBackground);
        clearButton.setText("清除");
        optionsLayout.addView(clearButton, clearLP);

        contentLayout.addView(optionsLayout);

        addView(contentLayout);

        this.setBackgroundResource(backgroundRes);

        // When connected, the web view height is set and the page starts loading, but the view is
        // added only in onPageLoaded; otherwise the network error dialog is shown.
        if (StockService.detectNetworkIsConnected()) {
            // Seven eighths of the height minus the margin: 1600 gives 1400 - 16 = 1384 px.
            stockViewHeight = (viewHeight / 8) * 7 - margin;
            stockView.loadUrl(entrustUrl);
        } else {
            showNetworkError();
        }
    }

    private void clearViews() {
        removeAllViews();
    }

    @Override
    public void onSlideOutFinished() {
        // After sliding out, the web view's children and the reference are dropped, so a later
        // onPageLoaded adds nothing.
        if (stockView != null) {
            stockView.removeAllViews();
            stockView = null;
        }
    }

    @Override
    public void onPageLoaded() {
        // Load stock view
        LayoutParams layoutParams = new LayoutParams(
                viewWidth,
                stockViewHeight,
                Gravity.BOTTOM);
        if (stockView != null) {
            stockView.slideIn((viewHeight / 8) * 7 - margin);
            addView(stockView, layoutParams);
        }
    }

    private void loadPreferences() {
        // Restore checkbox state
        pidCheckBox.setChecked(prefs.getBoolean(keyRememberPid, false));
        pwCheckBox.setChecked(prefs.getBoolean(keyRememberPw, false));

        if (pidCheckBox.isChecked()) {
            // Keep the plain ID, show the masked one
            personalId = prefs.getString(keyPid, "");
            maskedPid = maskPid(personalId);
            pidInput.setText(maskedPid);
        } else {
            personalId = "";
            maskedPid = "";
            pidInput.setText("");
        }

        if (pwCheckBox.isChecked()) {
            pwInput.setText(prefs.getString(keyPw, ""));
        } else {
            pwInput.setText("");
        }
    }

    // Save checkbox states and the remembered inputs
    private void savePreferences() {
        SharedPreferences.Editor editor = prefs.edit();

        // Save checkbox states
        editor.putBoolean(keyRememberPid, pidCheckBox.isChecked());
        editor.putBoolean(keyRememberPw, pwCheckBox.isChecked());

        // Save text inputs
        if (pidInput.hasFocus()) {
            personalId = pidInput.getText().toString();
        }
        // An unchecked box skips the write and leaves any earlier value in the file;
        // loadPreferences ignores it because it checks the flag first.
        if (pidCheckBox.isChecked()) {
            editor.putString(keyPid, personalId); // Save plain personalId
        }
        if (pwCheckBox.isChecked()) {
            editor.putString(keyPw, pwInput.getText().toString());
        }

        // commit writes before returning; its boolean result is ignored.
        editor.commit(); // Save the changes synchronously
    }

    public void saveAndRelease() {
        savePreferences();

        clearViews();
    }

    private AlertDialog dialog;
    /**
     * dismiss can throw if the window is already gone; the exception is swallowed and the
     * reference is cleared either way.
     */
    private void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                // Nothing we can do but just ignore it
            }
            dialog = null;
        }
    }

    private void showNetworkError() {
        // Any earlier dialog is dismissed first, so only one is on screen.
        dismissDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Not cancelable, so only the "leave app" button closes it; that button publishes a
        // DataChangeEvent and then cancels the dialog.
        builder.setTitle("網路檢查").setCancelable(false).setMessage("網路未連線")
                .setNegativeButton("離開程式", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataChangeEvent routePageEvent = new DataChangeEvent();
                        routePageEvent.publish();
                        dialog.cancel();
                    }
                });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * null until some LoginView has loaded preferences; after that it is the last plain ID set by
     * the constructor, the focus listener or a save.
     */
    public static String getPersonalID() {
        return personalId;
    }
}
