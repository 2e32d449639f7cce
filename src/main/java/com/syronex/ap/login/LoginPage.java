/*
 * A login task that shows an account form when a PopupFrame result holder exists, checks the input
 * and sends a SERVICE_LOGIN request through StockService. Each request arms a 60-second Timeout
 * tagged with a static request counter. onMessage follows the server replies: refusals end the
 * task with a code, an extension re-arms the timeout, and sync success leads to the self-selected
 * stock list. That list is synced directly, or only after an ad-info fetch that calls back into
 * onResult. When the identity is enabled, a backup restore runs and reports to resultHandler.
 * Every path ends in finishLogin, which cancels the timeout and closes the dialog before finish.
 */
package com.syronex.ap.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.config.AppServices;
import com.syronex.kernel.accountservicedata.AS_WRITE_LOGIN_RESULT;
import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockservice.SERVICE_LOGIN;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ap.market.KernelStarter;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.ServerConfigLoader;
import com.syronex.ui.common.Settings2;
import com.syronex.ui.common.UrlTextFetcher;
import com.syronex.ui.etenwidget.StatusDialog;

/**
 * It implements UrlTextFetcher.TextCallback so that requestAdInfo can pass itself and receive the
 * reply in onResult.
 */
public class LoginPage
        extends Task
        implements UrlTextFetcher.TextCallback {
    /**
     * uiHandler is created in onStart and set to null in onStop. Timeouts and the posted sync in
     * onResult only run through it while the page is active.
     */
    private Handler uiHandler;
    private StatusDialog loginDialog;
    private StatusDialog syncDialog;
    /**
     * This is the most recently armed timeout. cancelTimeout removes only this one, and any older
     * runnable still pending is filtered out by its request id.
     */
    private LoginPage.Timeout timeoutTask;
    /**
     * The counter is static, so it is shared by every LoginPage instance. doLogin increments it
     * and each Timeout keeps the value it was created with.
     */
    private static int loginRequestId = 0;
    /**
     * This handler receives the outcome of BackupRestoreManager.startRestore, which is started in
     * syncUserSelectList.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Result of the self-selected stock restore
            if (msg.what == 55689) {
                // The arg1 outcome is only logged. Every outcome then finishes the login in the
                // same way.
                if (msg.arg1 == 0) {
                    AppLog.logDebug("BackupRestore", "SelfStk Restore Failed");
                } else if (msg.arg1 == 1) {
                    AppLog.logDebug("BackupRestore", "SelfStk Restore NO Stock");
                } else if (msg.arg1 == 2) {
                    AppLog.logDebug("BackupRestore", "SelfStk Restore Success");
                } else {
                    AppLog.logDebug("BackupRestore", "SelfStk Restore others");
                }
                // These are the same three loader steps as the no-restore branch of
                // syncUserSelectList, so the stock list ends in the same state on both paths.
                USER_SELECT_LIST_DBLOADER.init(getContext2());
                USER_SELECT_LIST_DBLOADER.checkTaiwanTableDelisting();
                USER_SELECT_LIST_DBLOADER.SyncStockComplete();
                dismissSyncDialog();
                finishLogin(0);
                // This clears the enabled flag that syncUserSelectList tests, so a later sync
                // takes the direct branch instead of restoring again.
                getIdentity().setEnabled(false);
                KernelStarter.setPhase2Done(false);
                StockService.setLoginPhase2();
            }
            // The message is passed on to the base Handler after the restore message has been
            // handled.
            super.handleMessage(msg);
        }
    };

    /**
     * With a result holder, the form is built and shown, and the login starts by itself only if
     * the inputs are valid, the state is not paused after a refusal, and auto-login is on. Without
     * a holder, the login starts at once with the stored identity.
     */
    protected void onStart() {
        AppLog.logDebug(getClass().getSimpleName(), "onStart");
        uiHandler = new Handler();
        PopupFrame root = getResultHolder();
        if (root != null) {
            loginForm = new LoginPage.LoginForm(root.getContext());
            loginForm.initView(root.getContext(), root.getContentWidth(), root.getContentHeight());
            root.showContent(getTaskCode(), loginForm.getView());
            // It passes false so the field errors are marked without sending progress code 14 to
            // the listener.
            boolean valid = loginForm.validateInputs(false) && !getStateHolder().isPaused();
            if ((valid) && (isAutoLogin(loginForm.context))) {
                attemptLogin();
            }
        } else {
            attemptLogin();
        }
    }

    private LoginPage.LoginForm loginForm;

    /**
     * savePassword actually holds the result of the input check, and it stays true when there is
     * no form. The form text is copied into the identity before doLogin reads it as user id and
     * password.
     */
    private void attemptLogin() {
        boolean savePassword = true;
        if (loginForm != null) {
            savePassword = loginForm.validateInputs(true);
            if (savePassword) {
                loginForm.disableLoginButton();
                loginForm.saveCredentials();
            }
        }
        if (savePassword) {
            doLogin();
        }
    }

    private void dismissLoginDialog() {
        if (loginDialog != null) {
            loginDialog.hide2();
            loginDialog = null;
        }
    }

    private void dismissSyncDialog() {
        if (syncDialog != null) {
            syncDialog.hide2();
            syncDialog = null;
        }
    }

    /**
     * With no network, the button is re-enabled and progress 0 is reported. It returns before any
     * dialog, request or timeout is created.
     */
    private void doLogin() {
        if (!StockService.detectNetworkIsConnected()) {
            if (loginForm != null) {
                loginForm.enableLoginButton();
            }
            notifyProgress(0);
            return;
        }
        // A dialog left over from an earlier attempt is reused rather than replaced.
        if (loginDialog == null) {
            loginDialog = new StatusDialog(getContext2(), "登入中，請稍候！");
            loginDialog.setCancelable(false);
        }
        // The counter is incremented before the new Timeout is created. For example, if attempt 1
        // is still pending when attempt 2 starts, the counter becomes 2, and when timeout 1 fires
        // its stored 1 no longer matches, so it is ignored.
        loginRequestId += 1;
        DeviceIdentity id = getIdentity();

        ServerConfigLoader.ServerEndpoints endpoints = ServerConfigLoader.loadEndpoints(getContext2(), getContext2().getApplicationContext(), true);
        // Any existing session is logged out before the new Login request is sent.
        StockService.Logout();
        SERVICE_LOGIN service_login = new SERVICE_LOGIN();
        // The account text is parsed as a long. A non-numeric value is logged and sent as user id
        // 0.
        try {
            service_login.lUserID = Long.valueOf(id.getMac());
        } catch (NumberFormatException ex)
        {
            AppLog.logError(getClass().getSimpleName(), "userAccount=" + id.getMac() + ",  NumberFormatException=" + ex);
            service_login.lUserID = 0L;
        }
        service_login.strPassword = id.getImsi();
        service_login.byLoginType = (byte)AppInfo.getMaxRetryCount();
        service_login.strSpecifyRemoteIP = endpoints.remoteIp;
        service_login.nSpecifyRemotePort = endpoints.remotePort;
        service_login.strSpecifyLocalIP = endpoints.localIp;
        service_login.nSpecifyLocalPort = endpoints.localPort;
        service_login.nBasicServiceID = AppServices.getTypeNone();
        service_login.nVersionState = AppInfo.getMajorVersion();
        // The poll interval is split into two decimal parts. For example, 1234 gives nVersionMajor
        // 12 and nVersionMinMinor 34.
        service_login.nVersionMajor = AppInfo.getPollIntervalMs()/100;
        service_login.nVersionMinMinor = AppInfo.getPollIntervalMs()%100;
        service_login.nVersionSub = AppInfo.getMinorVersion();
        // The service list depends on this value: 12 fills two slots, 15 and 16 fill one, and any
        // other value leaves the list as SERVICE_LOGIN created it.
        if(AppInfo.getMaxRetryCount() == 12) {
            service_login.nBasicServIDList[0] = AppServices.getTypeTwo();
            service_login.nBasicServIDList[1] = AppServices.getTypeOne();
        } else if(AppInfo.getMaxRetryCount() == 15) {
            service_login.nBasicServIDList[0] = AppServices.getTypeOne();
        } else if(AppInfo.getMaxRetryCount() == 16) {
            service_login.nBasicServIDList[0] = AppServices.getTypeOne();
        }
        service_login.byConnectIPPriority = SERVICE_LOGIN.CONNECT_PRIORITY_SPECIFYIP_XML;

        AppLog.logDebug(getClass().getSimpleName(), "StartLogin");
        // The paused flag from an earlier refusal is cleared before the new request, because
        // onStart and hideFieldsIfAutoLogin read that flag.
        getStateHolder().setPaused(false);
        StockService.Login(service_login);
        timeoutTask = new LoginPage.Timeout(loginRequestId);
        // The timeout is armed only after Login has been called. The value is 60000 ms, or 60
        // seconds.
        uiHandler.postDelayed(timeoutTask, 60000L);

        if (loginDialog != null) {
            try {
                // A failure to show the dialog is caught and ignored, so the request already sent
                // and the timeout already armed stay in place.
                loginDialog.show2();
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * This runs only from a Timeout whose id is current. It logs out, lets the user retry with the
     * button, and ends the task with code 3.
     */
    private void onLoginTimeout() {
        StockService.Logout();
        if (loginForm != null) {
            loginForm.enableLoginButton();
        }
        finishLogin(3);
    }

    private void cancelTimeout() {
        if ((uiHandler != null) && (timeoutTask != null)) {
            uiHandler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * message.arg1 packs a service id and a message id, which StockMessage splits apart.
     * message.what chooses between the connection check and the service reply handling.
     */
    protected void onMessage(Message message) {
        int service = StockMessage.GetServiceID(message.arg1);
        int messageId = StockMessage.GetMessageID(message.arg1);
        switch (message.what) {
            case 1002:
                // Both connection checks are independent, so a single message can report both
                // progress 12 and progress 11.
                if (StockService.IsConnected(1)) {
                    AppLog.logDebug(getClass().getSimpleName(), "TS Connected");
                    notifyProgress(12);
                }
                if (StockService.IsConnected(48)) {
                    notifyProgress(11);
                }
                break;
            case 1001:
                if (service == 1) {
                    if (messageId == 1060) {
                        AppLog.logDebug(getClass().getSimpleName(), "TWStock Sync. success");
                        // The timeout is cancelled because the login succeeded. With MaxRetryCount
                        // 12, the ad info is fetched first and onResult continues to the sync;
                        // otherwise the sync runs directly.
                        cancelTimeout();
                        if(AppInfo.getMaxRetryCount() == 12)
                            requestAdInfo();
                        else
                            syncUserSelectList();
                    } else if (messageId == 1095) {
                        cancelTimeout();
                        // Re-arming with the same request id gives a full new 60 seconds from this
                        // message, and the previous runnable is removed first.
                        timeoutTask = new LoginPage.Timeout(loginRequestId);
                        uiHandler.postDelayed(timeoutTask, 60000L);
                        AppLog.logDebug(getClass().getSimpleName(), "Time Out Extend!!id:" + loginRequestId);
                    }
                } else if (service == 0) {
                    if (messageId == 17) {
                        AS_WRITE_LOGIN_RESULT result = (AS_WRITE_LOGIN_RESULT) message.obj;
                        int rc = result.nResultCode;
                        AppLog.logDebug(getClass().getSimpleName(), "account checkFlag=" + rc);
                        if (rc != 0) {
                            // A nonzero result code is shifted by 1001; for example, rc 2 gives
                            // 1003. Setting paused stops onStart from logging in by itself again
                            // and keeps the form fields visible.
                            finishLogin(1001 + rc);
                            getStateHolder().setPaused(true);
                            if (loginForm != null) {
                                loginForm.enableLoginButton();
                            }
                        } else {
                            getStateHolder().setPaused(false);
                            notifyProgress(13);
                        }
                    } else if (messageId == 21) {
                        // Each flag is 1 only when BmsData reports state 1. The login ends with
                        // 1004 only when all three flags are 0.
                        int serviceNone = BmsData.GetServiceState(AppServices.getTypeNone()) == 1 ? 1 : 0;
                        int serviceTwo = BmsData.GetServiceState(AppServices.getTypeTwo()) == 1 ? 1 : 0;
                        int serviceOne = BmsData.GetServiceState(AppServices.getTypeOne()) == 1 ? 1 : 0;
                        boolean isServiceOpen = (serviceNone == 1) || (serviceTwo == 1) || (serviceOne == 1);
                        AppLog.logDebug(getClass().getSimpleName(), "srviceServiceOpened=" + isServiceOpen);
                        if (!isServiceOpen) {
                            finishLogin(1004);
                            getStateHolder().setPaused(true);
                        }
                    }
                } else if (service == 6) {
                    if (messageId == 1085) {
                        AppLog.logDebug(getClass().getSimpleName(), "TWFuture Sync. success");
                    }
                }
                break;
        }
    }

    @Override
    public void onResult(int state, String content) {
        // Only a reply with state 1 and some text is parsed as ad config. The sync below runs
        // whatever the fetch returned.
        if ((state == 1) &&
                (content.length() > 0)) {
            AdConfig.parse(content);
        }
        if (uiHandler != null) {
            // The sync is posted through uiHandler. If the page has already stopped and uiHandler
            // is null, the sync does not run.
            uiHandler.post(new Runnable() {
                public void run() {
                    LoginPage.this.syncUserSelectList();
                }
            });
        }
    }

    private void requestAdInfo() {
        // the ad servers' addresses are the settings AdServer_Online / AdServer_Test (res/values/system.xml)
        Context ctx = getContext2();
        ResourceHelper res = new ResourceHelper(ctx);
        // The test host is the default. It is replaced by the online host only when the context
        // exists and the server id is 0.
        String host = res.getString("AdServer_Test");
        if ((ctx != null) && (AppServices.getServerId(ctx) == 0)) {
            host = res.getString("AdServer_Online");
        }
        // The utype parameter is charge when any service is running, and free otherwise.
        String utype = AppServices.isAnyServiceRunning() ? "charge" : "free";
        UrlTextFetcher.fetchText(new String("http://" + host +
                        "/AD/process.php?reqcmd=ADInfo&reqver=1&projname=Atom&projver=1&utype=" + utype),
                this);
    }

    private void syncUserSelectList() {
        DeviceIdentity id = getIdentity();
        // The finished flag mirrors the identity's enabled state before either branch runs.
        getStateHolder().setFinished(id.isEnabled());
        if (id.isEnabled()) {
            // The login dialog is replaced by the sync dialog. The login then finishes later in
            // resultHandler, once the restore reports back.
            dismissLoginDialog();
            if (syncDialog == null) {
                syncDialog = new StatusDialog(getContext2(), "自選股同步中，請稍候！");
                syncDialog.setCancelable(false);
                syncDialog.show2();
            }
            BackupRestoreManager.startRestore(getContext2(), this.resultHandler, 1);
        } else {
            USER_SELECT_LIST_DBLOADER.init(getContext2());
            USER_SELECT_LIST_DBLOADER.checkTaiwanTableDelisting();
            USER_SELECT_LIST_DBLOADER.SyncStockComplete();
            AppLog.logDebug(getClass().getSimpleName(), "Sync. success");
            finishLogin(0);
        }
    }

    /**
     * The offline button uses code 5 and the cancel button uses code 4.
     */
    private void abortLogin(int stateCode) {
        dismissLoginDialog();
        finishLogin(stateCode);
    }

    private void finishLogin(int stateCode) {
        // The timeout is cancelled first, so it cannot fire onLoginTimeout and call finish a
        // second time after this code was reported.
        cancelTimeout();
        dismissLoginDialog();
        finish(stateCode);
    }

    protected void onStop() {
        dismissLoginDialog();
        dismissSyncDialog();
        if (uiHandler != null) {
            // The pending timeout is removed before the handler reference is dropped. Once
            // uiHandler is null, onResult no longer posts the sync.
            cancelTimeout();
            uiHandler = null;
        }
        if (loginForm != null) {
            loginForm.release();
        }
    }

    private class Timeout
            implements Runnable {
        /**
         * This field shadows the static counter. run compares the two to decide whether this
         * timeout still belongs to the current attempt.
         */
        private int loginRequestId;

        public Timeout(int requestId) {
            this.loginRequestId = requestId;
        }

        public void run() {
            // Ignore timeouts of an earlier login attempt
            if (this.loginRequestId == LoginPage.loginRequestId) {
                AppLog.logDebug(getClass().getSimpleName(), "Time Out!!id:" + this.loginRequestId);
                LoginPage.this.onLoginTimeout();
            }
        }
    }

    /**
     * The form looks up its views by resource name in the app package. A name that resolves to id
     * 0 leaves its field null, and the other methods skip null fields.
     */
    private class LoginForm {
        private View rootView;
        private RadioGroup serverGroup = null;
        private EditText accountInput;
        private EditText passwordInput;
        private CheckBox rememberCheckBox;
        private Context context;
        private Resources resources;
        private String packageName;
        private Button loginButton;
        private Button offlineButton;
        private Button cancelButton;

        public LoginForm(Context ctx) {
            this.context = ctx;
            this.resources = ctx.getResources();
            this.packageName = ctx.getPackageName();
        }


        private void bindAccountInput() {
            DeviceIdentity id = getIdentity();
            int viewId = this.resources.getIdentifier("EditTextAccount", "id", this.packageName);
            if (viewId != 0) {
                this.accountInput = ((EditText) this.rootView.findViewById(viewId));
                // The account field is filled from the identity that saveCredentials wrote on the
                // last attempt.
                this.accountInput.setText(id.getMac());
                this.accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean focused) {
                        // Validation on focus change only runs once some text has been entered, so
                        // an empty field is not marked with an error.
                        if ((v == LoginForm.this.accountInput) &&
                                (LoginForm.this.accountInput.getText().length() > 0)) {
                            LoginForm.this.validateInputs(false);
                        }
                    }
                });
            }
        }

        private void bindPasswordInput() {
            int viewId = this.resources.getIdentifier("EditTextPassword", "id", this.packageName);
            if (viewId != 0) {
                DeviceIdentity id = getIdentity();
                Settings2.LoginSetting login = Settings2.loadLogin(this.context);
                this.passwordInput = ((EditText) this.rootView.findViewById(viewId));
                // The stored password is shown only while the remember setting is on. Otherwise
                // the field starts empty.
                if (login.getRememberPassword()) {
                    this.passwordInput.setText(id.getImsi());
                } else {
                    this.passwordInput.setText("");
                }
                this.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean focused) {
                        if (v == LoginForm.this.passwordInput) {
                            LoginForm.this.validateInputs(false);
                        }
                    }
                });
                this.passwordInput.setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // keyCode 66 is KEYCODE_ENTER and action 0 is ACTION_DOWN, so the login
                        // fires once per Enter press. Returning false still lets the EditText
                        // handle the key.
                        if ((v == LoginForm.this.passwordInput) &&
                                (event.getAction() == 0) &&
                                (keyCode == 66)) {
                            LoginPage.this.attemptLogin();
                        }
                        return false;
                    }
                });
            }
        }

        private void bindLoginButton() {
            int viewId = this.resources.getIdentifier("ButtonLogin", "id", this.packageName);
            if (viewId != 0) {
                this.loginButton = ((Button) this.rootView.findViewById(viewId));
                this.loginButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (v == loginButton) {
                            LoginPage.this.attemptLogin();
                        }
                    }
                });
            }
        }

        private void bindOfflineButton() {
            int viewId = this.resources.getIdentifier("ButtonOffLine", "id", this.packageName);
            if (viewId != 0) {
                this.offlineButton = ((Button) this.rootView.findViewById(viewId));
                this.offlineButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (v == offlineButton) {
                            LoginPage.this.abortLogin(5);
                        }
                    }
                });
            }
        }

        private void bindCancelButton() {
            int viewId = this.resources.getIdentifier("ButtonCancel", "id", this.packageName);
            if (viewId != 0) {
                this.cancelButton = ((Button) this.rootView.findViewById(viewId));
                this.cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (v == cancelButton) {
                            LoginPage.this.abortLogin(4);
                        }
                    }
                });
            }
        }

        private void bindRememberCheckBox() {
            int viewId = this.resources.getIdentifier("CheckBoxRemberPW", "id", this.packageName);
            if (viewId != 0) {
                Settings2.LoginSetting login = Settings2.loadLogin(this.context);
                this.rememberCheckBox = ((CheckBox) this.rootView.findViewById(viewId));
                this.rememberCheckBox.setChecked(login.getRememberPassword());
                this.rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        if (button == LoginPage.LoginForm.this.rememberCheckBox) {
                            // The setting is reloaded and saved on each toggle, so the choice is
                            // kept even if no login follows.
                            Settings2.LoginSetting login = Settings2.loadLogin(LoginPage.LoginForm.this.context);
                            login.setRememberPassword(checked);
                            login.save();
                        }
                    }
                });
            }
        }

        private void bindServerGroup() {
            int viewId = this.resources.getIdentifier("radioGroupServer", "id", this.packageName);
            if (viewId != 0) {
                this.serverGroup = ((RadioGroup) this.rootView.findViewById(viewId));
            }
            // The default of Integer.MAX_VALUE falls outside 0 to 2, so when no value is stored,
            // no button is checked. The stored id is used as a child index.
            int id = PreferenceManager.getDefaultSharedPreferences(this.context).getInt("serverID", Integer.MAX_VALUE);
            if ((id < 3) && (id >= 0)) {
                this.serverGroup.check(this.serverGroup.getChildAt(id).getId());
            }
            this.serverGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The index is the checked id minus the first child's id, which relies on the
                    // buttons having consecutive view ids. For example, ids 100 to 102 with 102
                    // checked give 2.
                    LoginPage.LoginForm.this.saveServerId(checkedId - LoginPage.LoginForm.this.serverGroup.getChildAt(0).getId());
                }
            });
        }

        private void hideFieldsIfAutoLogin() {
            // only while the form logs in by itself (onStart): after a refusal the user corrects the login
            if (!isAutoLogin(this.context) || getStateHolder().isPaused() || !validateInputs(false)) {
                return;
            }
            int viewId = this.resources.getIdentifier("textView1", "id", this.packageName);
            if ((viewId != 0) && (this.rootView != null)) {
                TextView label = (TextView) this.rootView.findViewById(viewId);
                if (label != null) {
                    // Visibility 4 is View.INVISIBLE, so the hidden views keep their layout space.
                    // The offline and cancel buttons stay visible.
                    label.setVisibility(4);
                }
            }
            viewId = this.resources.getIdentifier("textView2", "id", this.packageName);
            if ((viewId != 0) && (this.rootView != null)) {
                TextView label = (TextView) this.rootView.findViewById(viewId);
                if (label != null) {
                    label.setVisibility(4);
                }
            }
            if (this.accountInput != null) {
                this.accountInput.setVisibility(4);
            }
            if (this.passwordInput != null) {
                this.passwordInput.setVisibility(4);
            }
            if (this.rememberCheckBox != null) {
                this.rememberCheckBox.setVisibility(4);
            }
            if (this.serverGroup != null) {
                this.serverGroup.setVisibility(4);
            }
            if (this.loginButton != null) {
                this.loginButton.setVisibility(4);
            }
        }

        private void saveServerId(int id) {
            // Only indexes 0 to 2 are stored, which matches the range that bindServerGroup accepts
            // when reading.
            if ((id >= 3) || (id < 0)) {
                return;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("serverID", id);
            editor.commit();
        }

        /**
         * rootView must be set before the bind calls, which look up views in it.
         * hideFieldsIfAutoLogin runs last because it validates and hides the fields the binders
         * filled in.
         */
        public void initView(Context ctx, int width, int height) {
            this.context = ctx;
            View view = LayoutInflater.from(ctx).inflate(this.resources.getIdentifier("ap_account", "layout", this.packageName), null);
            this.rootView = view;
            bindAccountInput();
            bindPasswordInput();
            bindLoginButton();
            bindOfflineButton();
            bindCancelButton();
            bindRememberCheckBox();
            bindServerGroup();
            hideFieldsIfAutoLogin();
        }

        public void release() {
        }

        public View getView() {
            return this.rootView;
        }

        /**
         * A field that is missing counts as valid. Both fields are always checked, so both errors
         * can be shown at once.
         */
        public boolean validateInputs(boolean sendErrorNotification) {
            boolean allValid = true;
            if (this.accountInput != null) {
                String account = this.accountInput.getText().toString();
                // The account must be exactly 10 characters, parse as a long and pass
                // ValidLoginID. For example, "12345" fails on length, and "abcdefghij" fails on
                // parsing.
                if (account.length() != 10) {
                    this.accountInput.setError("帳號必須由10個數字組成。");
                    allValid = false;
                } else {
                    boolean validId;
                    try {
                        validId = StockService.ValidLoginID(Long.parseLong(account));
                    } catch (NumberFormatException ex) {
                        validId = false;
                    }
                    if (!validId) {
                        this.accountInput.setError("帳號不合法。");
                        allValid = false;
                    }
                }
            }
            // The password check only requires the field to be non-empty.
            if ((this.passwordInput != null) &&
                    (this.passwordInput.getText().toString().length() == 0)) {
                this.passwordInput.setError("密碼必須由1至12個字元組成。");
                allValid = false;
            }
            // Progress 14 is sent only when a caller asks for it, which attemptLogin does.
            if ((!allValid) && (sendErrorNotification)) {
                LoginPage.this.notifyProgress(14);
            }
            return allValid;
        }

        public void saveCredentials() {
            // doLogin reads these identity values as the user id and the password.
            DeviceIdentity id = getIdentity();
            if (this.accountInput != null) {
                id.setMac(this.accountInput.getText().toString());
            }
            if (this.passwordInput != null) {
                id.setImsi(this.passwordInput.getText().toString());
            }
        }

        public void enableLoginButton() {
            if (this.loginButton != null) {
                this.loginButton.setEnabled(true);
            }
        }

        public void disableLoginButton() {
            // The soft keyboard is hidden before the button is disabled, so the login dialog is
            // not covered.
            hideKeyboard();
            if (this.loginButton != null) {
                this.loginButton.setEnabled(false);
            }
        }

        private void hideKeyboard() {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE. The keyboard is
            // dismissed from the window of each field that exists.
            InputMethodManager imm = (InputMethodManager)this.context.getSystemService("input_method");
            if (this.accountInput != null) {
                imm.hideSoftInputFromWindow(this.accountInput.getWindowToken(), 0);
            }
            if (this.passwordInput != null) {
                imm.hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);
            }
        }
    }

    /**
     * A null context is ignored. The value is written only when it differs from the stored one,
     * and the stored default is true.
     */
    public static void setAutoLogin(Context context, boolean autoLogin) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean origAutoLogin = prefs.getBoolean("isAutoLogin", true);
        if (origAutoLogin != autoLogin) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isAutoLogin", autoLogin);
            editor.commit();
        }
    }

    /**
     * A null context answers true, the same as the preference default when nothing is stored.
     */
    public static boolean isAutoLogin(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("isAutoLogin", true);
    }
}
