/*
 * Obtains an account for the device at startup. When the stored identity has no account, it shows
 * a loading view and walks a graph of named TaskNodes: it reads the advertising ID and device id,
 * asks the server for the registered account, checks that reply for an error, and then requires a
 * stored account and password. startFlow builds a fresh graph each time. onChildReady dispatches
 * on the node's name and does that step's work, then calls proceed either at once or later from a
 * dialog or AccountQueryTask callback. currentNode and executionId gate those callbacks so that an
 * abandoned run has no effect, and a failure attaches exceptionNode, which shows a retry or exit
 * dialog.
 */
package com.syronex.ap.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syronex.app.main.MainActivity;
import com.syronex.ap.market.KernelStarter;
import com.syronex.ui.common.AdIdReader;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.AppUtil;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.ServerConfigLoader;
import com.syronex.ui.common.UiEvent;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.config.AppInfo;

public class LoginFlow extends Task implements ApplyDialog.ApplyCallback, ConfirmApplyDialog.ConfirmCallback, TaskNode.NodeCallback, AccountQueryTask.QueryCallback, AccountLoginDialog.CredentialListener {
    /**
     * Of these codes, only ERR_NOACC changes behaviour: showErrorResult offers just an exit button
     * for it. failWith rewrites every code to ERR_NOACC, while mac_acc_chk_exist keeps ERR_REASON
     * and so gets a retry button.
     */
    private static final int ERR_EXCEPTION = 1;
    private static final int ERR_ERR_MSG = 2;
    private static final int ERR_NOACC = 3;
    private static final int ERR_REASON = 4;
    private static final int ERR_NO_TRIAL_ACC = 5;
    private static final int ERR_WRONG_CMD = 6;
    private SequenceTask startNode;
    /**
     * The node the flow is waiting on; proceed acts only on this node, and it is null when no run
     * is active.
     */
    private TaskNode currentNode;
    private ErrorInfo errorInfo;
    private boolean isRegisteredUser;
    private boolean isApplyRegularUser;
    /**
     * Static, so the advertising ID read by one instance is reused by later instances and by
     * create.
     */
    private static String macAddress;
    private static String deviceId;

    private AlertDialog loginDialog;
    private AlertDialog confirmDialog;
    private AlertDialog applyDialog;
    private AlertDialog extraDialog;
    private AccountLoadingView loadingView;
    private AccountQueryTask queryTask;
    private TaskNode exceptionNode;
    /**
     * Incremented by each startFlow and again at exception_terminal; onChildReady ignores nodes
     * whose level differs from it.
     */
    private int executionId;

    /**
     * Returns get_mac_acc as the root of the path get_mac_acc, chk_if_mac_addr_exist,
     * mac_query_acc, show_http_login_err_msg, mac_acc_chk_exist, client_login. The nodes are final
     * locals so the anonymous providers can refer to nodes created later.
     */
    private TaskNode buildNodeGraph() {
        final ChainedTask clientLoginNode = new ChainedTask("client_login");
        final ChainedTask keyInUidPwdNode = new ChainedTask("key_in_uid_pwd");
        final ChainedTask keyInIfRegUserNode = new ChainedTask("key_in_if_reg_user");
        final ChainedTask getMacAccNode = new ChainedTask("get_mac_acc");
        final ChainedTask macQueryAccNode = new ChainedTask("mac_query_acc");
        getMacAccNode.attach(new ConditionalTask("chk_if_mac_addr_exist", new ConditionalTask.ChildProvider() {
            @Override
            public TaskNode provideChild() {
                TaskNode child = null;
                // A null advertising ID, for example after an interrupted read, ends the run
                // through failWith instead of querying.
                if (macAddress != null) {
                    child = macQueryAccNode;
                } else {
                    failWith(new ErrorInfo(LoginFlow.ERR_EXCEPTION, "MAC Address 讀取失敗"));
                }
                return child;
            }
        }));
        final ChainedTask showHttpLoginErrNode = new ChainedTask("show_http_login_err_msg");
        final ConditionalTask macAccChkExistNode = new ConditionalTask("mac_acc_chk_exist", new ConditionalTask.ChildProvider() {
            @Override
            public TaskNode provideChild() {
                DeviceIdentity stateHolder = getIdentity();
                // Both the stored account (mac) and password (imsi) must be non-empty; for a
                // status 1 reply they are filled in by onResult before this check runs.
                TaskNode child = stateHolder.getMac().length() > 0 && stateHolder.getImsi().length() > 0 ? clientLoginNode : null;
                if (child == null) {
                    errorInfo = new ErrorInfo(LoginFlow.ERR_REASON, "無法取得帳密，可能網路異常。請按確定重試或離開程式稍後再進入。");
                    // Sets errorInfo directly instead of calling failWith, so the code stays
                    // ERR_REASON and the dialog offers a retry.
                    attachChild(exceptionNode);
                }
                return child;
            }
        });
        macQueryAccNode.attach(showHttpLoginErrNode);
        showHttpLoginErrNode.attach(macAccChkExistNode);

        final ChainedTask macQueryTrialAccNode = new ChainedTask("mac_query_trial_acc");
        final ConditionalTask chkIfTrialUserExistNode = new ConditionalTask("chk_if_trial_user_exist", new ConditionalTask.ChildProvider() {
            @Override
            public TaskNode provideChild() {
                DeviceIdentity stateHolder = getIdentity();
                TaskNode child = stateHolder.getMac().length() > 0 && stateHolder.getImsi().length() > 0 ? clientLoginNode : null;
                if (child == null) {
                    failWith(new ErrorInfo(LoginFlow.ERR_NO_TRIAL_ACC, "取得試用帳號失敗"));
                }
                return child;
            }
        });
        final ChainedTask showHttpLoginErrTrialNode = new ChainedTask("show_http_login_err_msg");
        macQueryTrialAccNode.attach(showHttpLoginErrTrialNode);
        showHttpLoginErrTrialNode.attach(chkIfTrialUserExistNode);

        final ChainedTask askApplyRegularUserNode = new ChainedTask("ask_apply_regular_user");
        final ConditionalTask chkIfRegisterUserNode = new ConditionalTask("chk_if_register_user", new ConditionalTask.ChildProvider() {
            @Override
            public TaskNode provideChild() {
                return isRegisteredUser ? keyInUidPwdNode : askApplyRegularUserNode;
            }
        });
        final ConditionalTask chkIfApplyRegularNode = new ConditionalTask("chk_if_apply_reg_user", new ConditionalTask.ChildProvider() {
            @Override
            public TaskNode provideChild() {
                return isApplyRegularUser ? keyInUidPwdNode : macQueryTrialAccNode;
            }
        });
        askApplyRegularUserNode.attach(chkIfApplyRegularNode);
        keyInIfRegUserNode.attach(chkIfRegisterUserNode);
        keyInUidPwdNode.attach(clientLoginNode);
        return getMacAccNode;
    }

    /**
     * Each run gets a new graph, a new exception node and a reset error, and the incremented
     * executionId marks nodes from earlier runs as stale.
     */
    private void startFlow() {
        startNode = new SequenceTask("start");
        TaskNode startChildNode = buildNodeGraph();
        startNode.attach(startChildNode);
        exceptionNode = new ChainedTask("exception_terminal");
        currentNode = startNode;
        errorInfo = new ErrorInfo();
        executionId++;
        startNode.setLevel(executionId);
        startNode.run(this);
    }

    @Override
    protected void onStart() {
        AppLog.logDebug(getClass().getSimpleName(), "onStart");
        DeviceIdentity stateHolder = getIdentity();
        // An empty stored account means no account exists yet, so the flow runs; otherwise the
        // task finishes at once.
        if (stateHolder.getMac().length() == 0) {
            PopupFrame resultHolder = getResultHolder();
            if (resultHolder != null) {
                loadingView = new AccountLoadingView(resultHolder.getContext());
                loadingView.setLoadingSize(resultHolder.getContentWidth(), resultHolder.getContentHeight());
                resultHolder.showContent(getTaskCode(), loadingView);
            }
            // The launcher shortcut broadcast is sent only below API 26.
            if (Build.VERSION.SDK_INT < 26) {
                createShortcut();
            }
            stateHolder.setEnabled(true);
            KernelStarter.setPhase2Done(true);
            startFlow();
            return;
        }
        // Below API 23 a status 3 registration query is sent until its reply sets the isUpdateIMEI
        // flag.
        if (Build.VERSION.SDK_INT < 23) {
            if (!isUpdateImeiFlag(getContext2().getApplicationContext())) {
                loadDeviceCredentials();
            }
        }
        stateHolder.setEnabled(false);
        finish(0);
    }

    @Override
    protected void onStop() {
        // Closes every dialog the flow may have opened and empties the loading view, so nothing
        // stays on screen after the task stops.
        dismissLoginDialog();
        dismissConfirmDialog();
        dismissExtraDialog();
        dismissApplyDialog();
        AccountLoadingView accountLoadingView = loadingView;
        if (accountLoadingView != null) {
            accountLoadingView.clearView();
        }
    }

    /**
     * Builds the profile subtype for a query status and gives it the static macAddress as token
     * and deviceId as nickname; an unknown type returns null, which sendQuery reports as an
     * unknown command.
     */
    public static UserProfile create(byte type) {
        UserProfile profile = null;
        switch (type) {
            case 1: {
                UserProfile.PendingProfile legalRegisteredMember = new UserProfile.PendingProfile();
                legalRegisteredMember.setToken(macAddress);
                legalRegisteredMember.setNickname(deviceId);
                profile = legalRegisteredMember;
                break;
            }
            case 2: {
                UserProfile.LegacyProfile trialGuest = new UserProfile.LegacyProfile();
                trialGuest.setToken(macAddress);
                trialGuest.setNickname(deviceId);
                profile = trialGuest;
                break;
            }
            case 3: {
                UserProfile.GuestProfile aPLoginFree = new UserProfile.GuestProfile();
                aPLoginFree.setToken(macAddress);
                aPLoginFree.setNickname(deviceId);
                profile = aPLoginFree;
                break;
            }
            case 4: {
                UserProfile.NameInfo getRMMember = new UserProfile.NameInfo();
                getRMMember.setToken(macAddress);
                getRMMember.setNickname(deviceId);
                return getRMMember;
            }
            case 5: {
                UserProfile.ContactDetails contactDetails = new UserProfile.ContactDetails();
                contactDetails.setToken(macAddress);
                contactDetails.setNickname(deviceId);
                profile = contactDetails;
                break;
            }
            case 6: {
                UserProfile.SubscriberProfile verifyMacRegister = new UserProfile.SubscriberProfile();
                verifyMacRegister.setToken(macAddress);
                verifyMacRegister.setNickname(deviceId);
                profile = verifyMacRegister;
                break;
            }
        }
        return profile;
    }


    private void sendQuery(byte type) {
        // Reloads the server endpoints before each query and uses whichever configured address
        // connectFastest returns.
        ServerConfigLoader.loadEndpoints(getContext2(), getContext2().getApplicationContext(), true);
        ServerConfigLoader.ServerConfig config = ServerConfigLoader.getServerConfig();
        String fastestIp = ServerConfigLoader.connectFastest(config.remoteIp, config.remotePort, config.localIp, config.localPort);
        AppLog.logDebug(getClass().getSimpleName(), "try accIP=" + fastestIp);
        if (queryTask != null) {
            // Cancels the previous query, and its late replies also fail the task identity check
            // in onResult.
            this.queryTask.cancel(true);
        }
        this.queryTask = new AccountQueryTask(this);
        UserProfile createProfile = create(type);
        if (createProfile != null) {
            String androidId = "";
            try {
                // If reading android_id throws SecurityException, an empty string is sent instead.
                androidId = Settings.Secure.getString(getContext2().getContentResolver(), "android_id");
            } catch (SecurityException e) {
            }
            if (type == 3) {
                // Type 3 goes to the remote address and a fixed path and passes null where the
                // other types pass currentNode; onResult then accepts the reply only while
                // currentNode is null.
                createProfile.initialize(null, type, AppInfo.getMaxRetryCount(), config.remoteIp, "/Atom/TouchRegQuery.asp", androidId);
            } else {
                createProfile.initialize(this.currentNode, type, AppInfo.getMaxRetryCount(), fastestIp, config.webServerPath, androidId);
            }
            this.queryTask.startQuery(createProfile);
            return;
        }
        failWith(new ErrorInfo(ERR_WRONG_CMD, "未知的查詢命令"));
    }


    /**
     * Executes the node only if it is still the current one, so late dialog or query callbacks for
     * an older node do nothing.
     */
    private void proceed(TaskNode node) {
        TaskNode current = this.currentNode;
        if (current != null && current == node) {
            current.execute(this);
        }
    }


    @Override
    public void onCredentials(TaskNode node, String account, String password) {
        DeviceIdentity stateHolder = getIdentity();
        // The typed account and password are stored in the identity's mac and imsi fields, the
        // same fields the existence checks read.
        stateHolder.setMac(account);
        stateHolder.setImsi(password);
        proceed(node);
    }

    /**
     * Any exception from dismiss is swallowed, and the field is cleared either way so the next
     * show starts fresh.
     */
    private void dismissLoginDialog() {
        if (loginDialog != null) {
            try {
                loginDialog.dismiss();
            } catch (Exception e) {}
            loginDialog = null;
        }
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            try {
                confirmDialog.dismiss();
            } catch (Exception e) {}
            confirmDialog = null;
        }
    }


    private void showLoginDialog() {
        // Each show method first dismisses the previous dialog of its kind, so at most one of each
        // kind is open.
        dismissLoginDialog();
        loginDialog = AccountLoginDialog.create(getContext2(), currentNode, this).create();
        loginDialog.show();
    }

    private void showConfirmDialog() {
        dismissConfirmDialog();
        confirmDialog = ConfirmApplyDialog.createConfirmDialog(getContext2(), currentNode, this).create();
        confirmDialog.show();
    }


    private void dismissApplyDialog() {
        if (applyDialog != null) {
            try {
                applyDialog.dismiss();
            } catch (Exception e) {}
            applyDialog = null;
        }
    }

    private void showApplyDialog() {
        dismissApplyDialog();
        applyDialog = ApplyDialog.createApplyDialog(getContext2(), currentNode, this).create();
        applyDialog.show();
    }

    private void dismissExtraDialog() {
        if (extraDialog != null) {
            try {
                extraDialog.dismiss();
            } catch (Exception e) {}
            extraDialog = null;
        }
    }

    private void showErrorToast(String message) {
        GradientToast.makeMessage(getContext2(), message, 1).show();
        // After the toast the current node still proceeds, so an HTTP error is reported without
        // stopping the run.
        proceed(currentNode);
    }


    @Override
    public void onChildReady(TaskNode node) {
        AppLog.logDebug(getClass().getSimpleName(), "execute(" + node.getName() + ")");
        // Nodes from an earlier run carry an old level and are ignored here.
        if (executionId == node.getLevel()) {
            currentNode = node;
            if (node.getName().equals("start")) {
                proceed(node);
            } else {
                // 讀取MAC Address
                if (node.getName().equals("get_mac_acc")) {
                    AdIdReader adIdReader = new AdIdReader(getContext2());
                    try {
                        // If getAdId is interrupted, macAddress keeps its previous value, which
                        // may be null.
                        String adId = adIdReader.getAdId();
                        macAddress = adId;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 讀取 Device id
                    deviceId = AppUtil.getDeviceId2(getContext2());
                    proceed(node);
                } else

                    // 查詢帳號
                    if (node.getName().equals("mac_query_acc")) {
                        // The status 1 reply arrives later in onResult(AccountQueryTask, TaskNode,
                        // ApiResponse), which then proceeds.
                        sendQuery((byte) 1);
                    } else

                        // 取得試用帳密
                        if (node.getName().equals("mac_query_trial_acc")) {
                            sendQuery((byte) 2);
                        } else

                            // 輸入帳密頁面
                            if (node.getName().equals("key_in_uid_pwd")) {
                                showLoginDialog();
                            } else

                                // 確認是否是已註冊會員頁面
                                if (node.getName().equals("key_in_if_reg_user")) {
                                    showConfirmDialog();
                                } else

                                    // 顯示HTTP登入錯誤訊息
                                    if (node.getName().equals("show_http_login_err_msg")) {
                                        // Inspects the latest query's response; a failure shows a
                                        // toast, and showErrorToast proceeds. Otherwise the node
                                        // proceeds directly, so it advances exactly once either
                                        // way.
                                        boolean hasError = false;
                                        AccountQueryTask queryTask = this.queryTask;
                                        if (queryTask != null) {
                                            ApiResponse response = queryTask.getResult();
                                            if (response != null && response.isFailure()) {
                                                hasError = true;
                                                showErrorToast(response.getMessage());
                                            }
                                        }
                                        if (!hasError) {
                                            proceed(node);
                                        }
                                    } else

                                        // 免費試用帳號詢問頁面
                                        if (node.getName().equals("ask_apply_regular_user")) {
                                            showApplyDialog();
                                        } else

                                            // 離開程式
                                            if (node.getName().equals("exception_terminal")) {
                                                if (loadingView != null) {
                                                    loadingView.showErrorResult(errorInfo);
                                                }
                                                // Bumping executionId and clearing currentNode makes
                                                // every pending callback of this run a no-op until
                                                // the dialog's retry calls startFlow.
                                                executionId = executionId + 1;
                                                currentNode = null;
                                            } else {
                                                proceed(node);
                                            }
            }
        }
    }


    @Override
    public void onResult(int level, boolean success) {
        AppLog.logDebug(getClass().getSimpleName(), "executeEnd(" + success + ")");
        // Only a successful result for the current run finishes the task; failures and stale
        // levels are ignored.
        if (level == executionId && success) {
            finish(0);
        }
    }


    @Override
    public void onResult(TaskNode node, boolean hasApplied) {
        // Records the confirm dialog's answer, which chk_if_register_user reads when choosing the
        // next node.
        isRegisteredUser = hasApplied;
        proceed(node);
    }

    @Override
    public void onResult2(TaskNode node, boolean applyRegularUser) {
        isApplyRegularUser = applyRegularUser;
        proceed(node);
    }

    private void failWith(ErrorInfo info) {
        // The message is kept but the code is forced to ERR_NOACC, so the error dialog offers only
        // an exit.
        errorInfo = new ErrorInfo(ERR_NOACC, info.getMessage());
        attachChild(exceptionNode);
    }



    /**
     * Adds the node under the current node and runs the current node again so that the new child
     * gets executed; it does nothing when no run is active.
     */
    private void attachChild(TaskNode node) {
        TaskNode current = this.currentNode;
        if (current != null) {
            current.attach(node);
            proceed(this.currentNode);
        }
    }

    @Override
    public void onResult(AccountQueryTask task, TaskNode node, ApiResponse result) {
        DeviceIdentity stateHolder;
        // Handles only the reply from the latest task for the node that is still current. An
        // isSet() response is treated as a network error before the failure check.
        if (task == this.queryTask && node == this.currentNode) {
            if (result.isSet()) {
                failWith(new ErrorInfo(ERR_ERR_MSG, "網路異常!!"));
            } else if (result.isFailure()) {
                failWith(new ErrorInfo(ERR_REASON, result.getMessage()));
            } else if (result.getCode() == 1) {
                ApiResponse.NoApplyResponse legalRegisteredMemberResult = (ApiResponse.NoApplyResponse) result;
                stateHolder = getIdentity();
                // The returned account and password are stored only when both are non-empty;
                // otherwise the identity stays empty and mac_acc_chk_exist later fails the run.
                if (stateHolder != null && legalRegisteredMemberResult.getAccount().length() > 0 && legalRegisteredMemberResult.getPassword().length() > 0) {
                    stateHolder.setMac(legalRegisteredMemberResult.getAccount());
                    stateHolder.setImsi(legalRegisteredMemberResult.getPassword());
                }
            } else if (result.getCode() == 2) {
                ApiResponse.AccountApplyResponse getLegacyTrialMemberResult = (ApiResponse.AccountApplyResponse) result;
                stateHolder = getIdentity();
                if (stateHolder != null && getLegacyTrialMemberResult.getAccount().length() > 0 && getLegacyTrialMemberResult.getPassword().length() > 0) {
                    stateHolder.setMac(getLegacyTrialMemberResult.getAccount());
                    stateHolder.setImsi(getLegacyTrialMemberResult.getPassword());
                }
            } else if (result.getCode() == 3) {
                // A status 3 reply only records the flag and returns without calling proceed.
                setUpdateImeiFlag(getContext2().getApplicationContext(), true);
                return;
            }
            proceed(node);
        }
    }

    /**
     * Full-screen view shown during the flow: loading text while it runs, and a non-cancelable
     * dialog with the error when it fails.
     */
    private class AccountLoadingView extends FrameLayout {
        private TextView loadingText;
        private AlertDialog resultDialog;

        public AccountLoadingView(Context context) {
            super(context);
            // -16777216 is 0xFF000000, opaque black.
            setBackgroundColor(-16777216);
        }

        private void dismissResultDialog() {
            if (this.resultDialog != null) {
                try {
                    this.resultDialog.dismiss();
                } catch (Exception e) {}
                this.resultDialog = null;
            }
        }

        /**
         * With showCancel set, the dialog offers only the exit button; otherwise it offers a retry
         * button that calls startFlow and an exit button. Exit publishes a DataChangeEvent and
         * cancels the dialog.
         */
        private void showResultDialog(String message, boolean showCancel) {
            dismissResultDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("取得註冊帳號失敗").setCancelable(false).setMessage(message);
            if (showCancel) {
                builder.setPositiveButton("離開程式", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new UiEvent.DataChangeEvent().publish();
                        dialogInterface.cancel();
                    }
                });
            } else {
                builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startFlow();
                    }
                }).setNegativeButton("離開程式", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new UiEvent.DataChangeEvent().publish();
                        dialogInterface.cancel();
                    }
                });
            }
            this.resultDialog = builder.create();
            this.resultDialog.show();
        }

        public void setLoadingSize(int width, int height) {
            this.loadingText = new TextView(getContext());
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is 50 pixels.
            this.loadingText.setTextSize(0, 50.0f);
            this.loadingText.setText("取得帳號中...");
            // Gravity 17 is Gravity.CENTER; colour -1 below is 0xFFFFFFFF, white.
            this.loadingText.setGravity(17);
            this.loadingText.setTextColor(-1);
            addView(this.loadingText);
        }

        public void showErrorResult(ErrorInfo errorInfo) {
            if (errorInfo != null) {
                showResultDialog(errorInfo.getMessage(), errorInfo.getCode() == LoginFlow.ERR_NOACC);
            }
        }

        public void clearView() {
            dismissResultDialog();
            removeAllViews();
        }
    }

    /**
     * Immutable pair of code and message; the no-argument form gives code 0 and an empty message.
     */
    private static class ErrorInfo {
        private final int code;
        private final String message;

        public ErrorInfo() {
            this.code = 0;
            this.message = "";
        }

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return this.code;
        }

        public String getMessage() {
            return this.message;
        }
    }

    // 把APP加入Launcher，可在首頁找到
    private void createShortcut() {
        Context context = getContext2();
        ResourceHelper resourceHelper = new ResourceHelper(context);
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        intent.setAction("android.intent.action.MAIN");
        Intent intent2 = new Intent();
        // duplicate=false asks the launcher not to add a second copy; the broadcast uses the
        // launcher's INSTALL_SHORTCUT action.
        intent2.putExtra("duplicate", false);
        intent2.putExtra("android.intent.extra.shortcut.INTENT", intent);
        intent2.putExtra("android.intent.extra.shortcut.NAME", AppInfo.getDisplayName());
        intent2.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), resourceHelper.getDrawableId("ic_launcher")));
        intent2.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.getApplicationContext().sendBroadcast(intent2);
    }

    /**
     * 尚未讀取時先讀取 macAddress 與 deviceId，再向 Server 送出註冊查詢
     */
    public void loadDeviceCredentials() {
        // Each id is read only if still null, but the status 3 query is sent on every call.
        if (macAddress == null) {
            AdIdReader adIdReader = new AdIdReader(getContext2());
            try {
                macAddress = adIdReader.getAdId();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (deviceId == null) {
            deviceId = AppUtil.getDeviceId2(getContext2());
        }
        sendQuery((byte) 3);
    }

    public static void setUpdateImeiFlag(Context context, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean("isUpdateIMEI", value);
        // commit writes synchronously and blocks the calling thread until the preference is saved.
        edit.commit();
    }

    public static boolean isUpdateImeiFlag(Context context) {
        if (context == null) {
            // A null context reads as true, so the caller treats the update as done and skips the
            // query.
            return true;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isUpdateIMEI", false);
    }
}
