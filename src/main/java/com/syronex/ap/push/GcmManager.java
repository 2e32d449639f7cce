/*
 * Keeps the app's push registration and push notifications in one shared instance. It gets a
 * Firebase token, sends a per-service on/off registration post to the push server for the chosen
 * settings, and turns incoming payloads into status-bar notifications. receiveMessage hands each
 * payload to a parser chosen by its flag, and the parser calls back into the listener methods:
 * kind 0 marks a registration reply, and other kinds show, clear or store notifications.
 * updatePushSettings starts a round that ends either through handleSettingsSuccess, once the
 * awaited replies are in, or through handleSettingsFailure, when a 4000 ms timeout expires first.
 * The shared context set by register, receiveMessage, saveRegisterId and the export methods is
 * needed by most other methods, which do nothing while it is null.
 */
package com.syronex.ap.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.text.format.Time;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.syronex.app.main.MainActivity;
import com.syronex.config.AppInfo;
import com.syronex.kernel.accountservicedata.AS_READ_ACCOUNT_DATA;
import com.syronex.kernel.accountservicedata._BmsApi;
import com.syronex.kernel.serviceapi.NewsDataAPI;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.ServerConfigLoader;
import com.syronex.ui.common.Settings2;
import com.syronex.ui.common.UiEvent;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StatusDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the six parser listener interfaces so that each parser built in the fields below
 * reports back to this one instance. That single instance holds all round state, counters and
 * lists.
 */
public class GcmManager implements
        AiCommandParser.AiCommandListener,
        DarenCommandParser.DarenCommandListener,
        SwitchPushParser.SwitchListener,
        AlertParser.AlertListener,
        NewsParser.NewsListener,
        ReportParser.ReportListener {

    /**
     * Created lazily by getInstance. The timeout handler acts only when its own enclosing instance
     * is the one held here.
     */
    private static GcmManager instance = null;

    /**
     * Last Context handed in by register, saveRegisterId, receiveMessage or an export method.
     * While it is null, the notification, preference and file methods return without doing
     * anything.
     */
    private Context context = null;
    /**
     * Set only while an interactive settings round is running. dismissProgress hides the dialog
     * and clears this reference when the round ends or a newer round starts.
     */
    private StatusDialog progressDialog;

    /**
     * In-memory copies of the three stored lists. Each show method reloads its list from its own
     * private file before appending, then writes it back. Only the json of each entry reaches the
     * file.
     */
    private ArrayList<WarningEntry> newsWarnings = new ArrayList<WarningEntry>();
    private ArrayList<WarningEntry> pushNotifications = new ArrayList<WarningEntry>();
    private ArrayList<WarningEntry> pushNotices = new ArrayList<WarningEntry>();
    /**
     * Filled on first use by ensureChannel and kept for the life of the instance, so the channel
     * is registered at most once per process.
     */
    private NotificationManager notificationManager = null;

    // save pendingIntent requestCode
    private int pendingIntentRequestCode = Integer.MIN_VALUE;

    /**
     * Current switches for the next registration posts. sendRegisterToServer takes pushEnabled as
     * an argument but reads the news, stock, daren, justin and report values straight from these
     * fields.
     */
    private boolean pushEnabled = true;
    private boolean newsEnabled = true;
    private boolean stockEnabled = true;
    private boolean darenEnabled = true;
    private boolean justinEnabled = true;
    private boolean reportEnabled = true;

    /**
     * Copies of the last values loaded from or saved to Settings2, written by keepSavedCopies. An
     * interactive round that times out puts these values back.
     */
    private boolean savedPushEnabled = true;
    private boolean savedNewsEnabled = true;
    private boolean savedStockEnabled = true;
    private boolean savedDarenEnabled = true;
    private boolean savedJustinEnabled = true;
    private boolean savedReportEnabled = true;

    /**
     * Updated only in the updatePushSettings branch for AppInfo values other than 22 and 23, from
     * _BmsApi.GetServiceState(13) being above zero. It decides whether a fourth registration is
     * sent and which replies a round must collect.
     */
    private boolean hasStockService = false;

    /**
     * Per-condition switches, used only when AppInfo.getMaxRetryCount() is 22 or 23. Index i
     * becomes request parameter ss plus i. The same array object is shared with PushSettings and
     * the saved copy rather than copied.
     */
    private boolean[] switchStates = null;
    private boolean[] savedSwitchStates = null;
    /**
     * Defaults used when a round has no switches: eight entries for the value 22 and seven for 23.
     * The length sets how many ss parameters go out, so ss0 to ss7 or ss0 to ss6.
     */
    private boolean[] defaultSwitches8 = {true, true, true, true, true, true, true, true};
    private boolean[] defaultSwitches7 = {true, true, true, true, true, true, true};

    /**
     * Assigned on the timeout thread after its Looper is prepared, so it is null until that thread
     * has run. The null checks in updatePushSettings then skip arming the timeout.
     */
    private Handler handler;
    /**
     * The round now awaited. The success and timeout paths act on it, and saveRegisterId resends
     * it when a new token arrives and the round is not interactive.
     */
    private PushSettings pendingSettings;
    /**
     * Round counter kept within 0 to 63 by nextSyncId and sent as the syncid parameter of every
     * post in a round.
     */
    private short syncSequence;

    private static final int MSG_SYNC_TIMEOUT = 1001;

    /**
     * Reply flags for the current round, set by the listener callbacks on kind 0. They are cleared
     * on success and on interactive failure. Which of them must all be set depends on
     * hasStockService and the AppInfo value.
     */
    private boolean stockReplyReceived = false;
    private boolean newsReplyReceived = false;
    private boolean aiReplyReceived = false;
    private boolean darenReplyReceived = false;

    /**
     * SharedPreferences name for the sender and registration ids. saveIntPref and readIntPref use
     * separate files, each named after its own key.
     */
    private static final String PREF_FILE = "gcm_setting\\main";

    /**
     * Each id is written under two keys. loadRegistrationPrefs accepts a value only when both
     * copies are non-empty and equal, so a pair where one copy differs or is missing counts as
     * absent.
     */
    private static final String SENDER_ID = "senderID1";
    private static final String SENDER_ID_NODE = "senderID2";
    private static final String REGISTRATION_ID = "regID1";
    private static final String REGISTRATION_ID_NODE = "regID2";

    /**
     * Notification tags. Android identifies a notification by tag and id together, so each kind's
     * own counter cannot collide with another kind's, and cancelOldest and cancelByTag choose what
     * to cancel by tag.
     */
    private static final String NEWS_WARNING = "NewsWarning";
    private static final String STOCK_WARNING = "StockWarning";
    private static final String DAREN = "Daren";
    private static final String JUSTIN = "Justin";
    private static final String AI_RECOMMENDING = "AIRecommending";

    private String presetMessages[] = {
            "{'caption':'即時多空','cmd':'PushDaren','condname':'RTBEAR','endtime':'202002071557','msgap':'Daren','msgno':376,'starttime':'202002061557','stkseq':565,'stksrvid':1,'title':'即時多 世紀(5314) $5.92 出現買訊','ver':1}",
            "{'caption':'即時多空','cmd':'PushDaren','condname':'RTBEAR','endtime':'202002071557','msgap':'Daren','msgno':376,'starttime':'202002061557','stkseq':565,'stksrvid':1,'title':'即時多 點序(4444) $38.00 出現買訊','ver':1}",
    };

    /**
     * Read at construction and read again on each registration post. It is sent as the product
     * parameter and put into several notification intents as projectdefine.
     */
    private int deviceId = NewsDataAPI.getDeviceID();

    /**
     * Set by pauseNotifications and cleared by resumeNotifications and release. While it is true,
     * the kinds that check MainActivity.isActive() are shown even when the main activity is
     * active.
     */
    private boolean paused = false;  // indicate app is paused

    // for stock
    private int stockNotificationId = Integer.MIN_VALUE;
    /**
     * Each per-kind counter is reloaded from its own preference before use, advanced, saved, and
     * then used as the notification id under that kind's tag, so ids keep rising across process
     * restarts.
     */
    private int newsNotificationId = 0; // for news warning
    private int pushNoticeNotificationId = 0;   // for system notice
    private int pushNotificationId = 0;

    private int reportNotificationId = Integer.MIN_VALUE;
    private int aiNotificationId = 0;
    private int darenNotificationId = 0;
    private int justinNotificationId = 0;

    /**
     * Id most recently cancelled by the tag-specific loop in cancelByTag. It is kept between calls
     * and compared against the next match there.
     */
    int lastNotificationId = 0;

    /**
     * Sender id last given to register. A different one passed later discards the held
     * registration id.
     */
    private String senderId = "";
    /**
     * Firebase token sent as regid. While it is empty, sendRegisterToServer builds no request at
     * all.
     */
    private String registrationId = "";
    /**
     * Worker thread that receives the HTTP registration posts through enqueue, keeping network
     * work off the caller's thread. release shuts it down and nulls it.
     */
    private TaskQueueThread registerSender;

    /**
     * Each parser is constructed with this instance as its listener, so its callbacks land in the
     * matching on-method below and share the reply flags and counters.
     */
    private AlertParser stockHandler = new AlertParser(this);
    private NewsParser newsHandler = new NewsParser(this);
    private ReportParser reportHandler = new ReportParser(this);
    private AiCommandParser aiHandler = new AiCommandParser(this);
    private DarenCommandParser darenHandler = new DarenCommandParser(this);
    private SwitchPushParser justinHandler = new SwitchPushParser(this);

    /**
     * Private so that instances come only from getInstance. Starts two background threads: one
     * that owns a Looper and the timeout handler, and the task queue used for HTTP posts.
     */
    private GcmManager() {
        Thread threadHandleSyncTimeout = new Thread() {
            @Override
            public void run() {
                // Looper.prepare must come before the Handler is built, because the no-argument
                // Handler binds to the current thread's Looper and would fail without one.
                Looper.prepare();
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_SYNC_TIMEOUT:
                                // msg.obj is the PushSettings posted by updatePushSettings for the
                                // round that timed out.
                                if (GcmManager.this == GcmManager.getInstance()) {
                                    handleSettingsFailure((PushSettings) msg.obj);
                                }
                                break;
                            default:
                                break;
                        }

                        super.handleMessage(msg);
                    }
                };
                // Blocks this thread for the life of the process, dispatching the delayed timeout
                // messages as they fall due.
                Looper.loop();
            }
        };

        threadHandleSyncTimeout.start();

        registerSender = new TaskQueueThread();
        registerSender.start();
        AppLog.logError("GCMMain()_product", String.valueOf(deviceId));
    }

    private void loadRegistrationPrefs() {
        if (context == null) {
            return;
        }
        new File("gcm_setting").mkdir();
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, 0);

        String newSenderID = prefs.getString(SENDER_ID, "");
        String newSenderIDNode = prefs.getString(SENDER_ID_NODE, "");

        // Example: if both keys hold the same non-empty string, it becomes senderId. If one key is
        // missing or the two differ, senderId keeps whatever value it already had.
        if (newSenderID.length() > 0 && newSenderID.equals(newSenderIDNode)) {
            senderId = newSenderID;
        }

        String newRegistrationID = prefs.getString(REGISTRATION_ID, "");
        String newRegistrationIDNode = prefs.getString(REGISTRATION_ID_NODE, "");
        try {
            if (newRegistrationID.length() > 0 && newRegistrationID.equals(newRegistrationIDNode)) {
                registrationId = newRegistrationID;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the shared context, loads the push switches from Settings2 and the saved ids, then asks
     * Firebase for a token if none is held. The switch load also seeds pendingSettings, so a token
     * arriving later can register those values.
     */
    public synchronized void register(final Context context, String senderId) {
        this.context = context;
        loadSettingsFromPrefs();
        loadRegistrationPrefs();

        // A new sender id makes the token obtained for the old one unusable, so the token is
        // emptied to force a new request below.
        if (!this.senderId.equals(senderId)) {
            this.senderId = senderId;

            if (registrationId.length() > 0) {
                registrationId = "";
            }
        }

        if (registrationId.length() == 0) {
            try {
                // The token arrives asynchronously. This callback only assigns it in memory and
                // neither saves it nor resends settings, so the log line below may still show an
                // empty value. saveRegisterId is the method here that persists a token.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(
                                new com.google.android.gms.tasks.OnCompleteListener<InstanceIdResult>() {
                                    @Override
                                    public void onComplete(com.google.android.gms.tasks.Task<InstanceIdResult> task) {
                                        if (!task.isSuccessful()) {
                                            Log.w("GCMMain", "getInstanceId failed", task.getException());
                                            return;
                                        }

                                        // Get new Instance ID token
                                        registrationId = task.getResult().getToken();
                                    }
                                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AppLog.logDebug(getClass().getSimpleName(), "mStrRegisterID=" + registrationId);
    }

    /**
     * clear() drops every key in the file before both copies of each id are written. commit writes
     * synchronously before returning.
     */
    private void saveRegistrationPrefs() {
        if (context == null) {
            return;
        }

        new File("gcm_setting").mkdir();
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREF_FILE, 0).edit();
        prefs.clear();
        prefs.putString(SENDER_ID, senderId);
        prefs.putString(SENDER_ID_NODE, senderId);
        prefs.putString(REGISTRATION_ID, registrationId);
        prefs.putString(REGISTRATION_ID_NODE, registrationId);

        prefs.commit();
    }

    /**
     * Creates the instance on the first call. Because the constructor starts two threads, that
     * first call carries their start-up cost.
     */
    public static GcmManager getInstance() {
        if (instance == null) {
            instance = new GcmManager();
        }
        return instance;
    }

    /**
     * Does nothing when the token equals the held one. A changed token is saved, and a pending
     * round that is not interactive is sent again now that requests can carry the token.
     */
    synchronized void saveRegisterId(Context aContext, String aRegID) {
        AppLog.logDebug(getClass().getSimpleName(), "saveRegisterID(" + aRegID + ")");

        context = aContext;

        if (!aRegID.equals(registrationId)) {
            registrationId = aRegID;
            // Registration id is changed.
            // Update registration id.
            saveRegistrationPrefs();

            // pendingSettings has failed false after loadSettingsFromPrefs or a non-interactive
            // round, so those settings reach the server once the token is known.
            if (pendingSettings != null && !pendingSettings.failed) {
                updatePushSettings(pendingSettings.pushEnabled,
                        pendingSettings.newsEnabled,
                        pendingSettings.stockEnabled,
                        pendingSettings.darenEnabled,
                        pendingSettings.justinEnabled,
                        pendingSettings.reportEnabled,
                        pendingSettings.switchStates,
                        null);
            }
        }
    }

    /**
     * Routes a raw payload by flag: 0 to stockHandler, 1 to newsHandler, 2 to reportHandler, 4 to
     * aiHandler, and 5 to darenHandler or justinHandler by the AppInfo value 22 or 23. Other
     * flags, and flag 5 with other values, are dropped. A JSONException is printed and the payload
     * discarded.
     */
    public void receiveMessage(Context aContext, String flag, String str) { // 接收推播訊息
        AppLog.logDebug(getClass().getSimpleName(), "recvMessage=" + str);

        context = aContext;

        if (flag.equals("0")) { // 個股警示
            if (stockHandler != null) {
                try {
                    stockHandler.parse(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (flag.equals("1")) { // 條件選股或新聞
            if (newsHandler != null) {
                try {
                    newsHandler.parse(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (flag.equals("2")) { // 委託/成交
            if (reportHandler != null) {
                try {
                    reportHandler.parse(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (flag.equals("4")) { // AI Command
            if (aiHandler != null) {
                try {
                    aiHandler.parseMessage(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (flag.equals("5")) {   // 即時多／空
            if (AppInfo.getMaxRetryCount() == 22) {
                if (darenHandler != null) {
                    try {
                        darenHandler.parseMessage(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (AppInfo.getMaxRetryCount() == 23) { // Justin
                if (justinHandler != null) {
                    try {
                        justinHandler.parse(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Maps a SettingsEvent onto updatePushSettings by position: showMenu to push, allowBuy to
     * news, allowSell to stock, autoRefresh to daren, notify to justin, sound to report. For 22
     * and 23, only push, daren and the flags come from the event; the rest are passed as false.
     */
    public void applyPushSettings(UiEvent.SettingsEvent evt, Activity activity) {
        if (AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23) {
            updatePushSettings(evt.getShowMenu(),
                    false,
                    false,  // No Stock Service
                    evt.getAutoRefresh(),
                    false,
                    false,
                    evt.getFlags(), activity);
        } else {
            updatePushSettings(evt.getShowMenu(),
                    evt.getAllowBuy(),
                    evt.getAllowSell(),
                    evt.getAutoRefresh(),
                    evt.getNotify(),
                    evt.getSound(),
                    evt.getFlags(),
                    activity);
        }
    }

    /**
     * Starts a new round. It stores the values, takes a fresh syncId, drops any earlier dialog and
     * timeout, and sends one registration per service. It then records pendingSettings and arms a
     * 4000 ms timeout. A non-null activity makes the round interactive, with a dialog and failed
     * set true.
     */
    public synchronized void updatePushSettings(boolean pushEnabled, boolean newsEnabled,
                                                boolean stockEnabled, boolean darenEnabled, boolean justinEnabled, boolean reportEnabled,
                                                boolean[] switchStates, Activity activity) {

        this.pushEnabled = pushEnabled;
        this.newsEnabled = newsEnabled;
        this.stockEnabled = stockEnabled;
        this.darenEnabled = darenEnabled;
        this.justinEnabled = justinEnabled;
        this.reportEnabled = reportEnabled;
        this.switchStates = switchStates;
        // Taken once before sending, so every post of this round carries the same syncid.
        short syncId = nextSyncId();

        dismissProgress();

        if (handler != null) {
            // With the old timeout removed, only the newest round can time out. Reply flags from
            // earlier rounds are not cleared here.
            handler.removeMessages(MSG_SYNC_TIMEOUT);
        }
        // For 22, the four kinds other than push and daren are forced off. Two posts are sent, for
        // service ids encode(1) and encode(5), which are the two whose replies onMessage and
        // onCommand wait for.
        if (AppInfo.getMaxRetryCount() == 22) {
            // Daren Push
            this.newsEnabled = false;
            this.stockEnabled = false;
            this.justinEnabled = false;
            this.reportEnabled = false;

            // Example: a null switchStates becomes defaultSwitches8 here, so the encode(5) post
            // sends ss0 to ss7.
            if (switchStates == null) {
                this.switchStates = defaultSwitches8;
            }
            sendRegisterToServer(syncId, this.pushEnabled, Base64Encoder.encode(1), Base64Encoder.encode(5));  // 條件選股
            sendRegisterToServer(syncId, this.pushEnabled, Base64Encoder.encode(5), Base64Encoder.encode(6)); // 即時多／空
        } else if (AppInfo.getMaxRetryCount() == 23) {
            // Justin Push
            this.newsEnabled = false;
            this.stockEnabled = false;
            this.justinEnabled = false;
            this.reportEnabled = false;

            // Same as for 22, but a null switchStates becomes the seven-entry default, so ss0 to
            // ss6 are sent. The reply for encode(5) arrives through onSwitchMessage.
            if (switchStates == null) {
                this.switchStates = defaultSwitches7;
            }
            sendRegisterToServer(syncId, this.pushEnabled, Base64Encoder.encode(1), Base64Encoder.encode(5));  // 條件選股
            sendRegisterToServer(syncId, this.pushEnabled, Base64Encoder.encode(5), Base64Encoder.encode(6)); // 即時多／空
        } else { // all other project
            // Other values send three posts, plus a fourth for encode(4) only when hasStockService
            // is set. The replies awaited in onAlertMessage, onMessage and onAiCommand follow the
            // same rule.
            sendRegisterToServer(syncId, this.pushEnabled, Base64Encoder.encode(0), Base64Encoder.encode(3));    // 個股警示
            sendRegisterToServer(syncId, this.pushEnabled, Base64Encoder.encode(1), Base64Encoder.encode(5));  // 條件選股
            sendRegisterToServer(syncId, this.pushEnabled, Base64Encoder.encode(2), Base64Encoder.encode(1));     // 委託/成交
            // Read on every round, so hasStockService follows the current service state. Any value
            // above zero counts as present.
            int iStockLeft = _BmsApi.GetServiceState(13);
            if (iStockLeft > 0) {
                hasStockService = true;
            } else {
                hasStockService = false;
            }
            if (hasStockService) {
                sendRegisterToServer(syncId, this.pushEnabled, Base64Encoder.encode(4), Base64Encoder.encode(4)); // 多空權值_AI推薦
            }
        }

        // --------------------> Dialog  Open
        if (activity != null) {
            if (this.pushEnabled) {
            }

            // The dialog cannot be cancelled by the user, so it stays until success, a timeout or
            // the next round dismisses it.
            progressDialog = new StatusDialog(activity, "推播設定中...");
            progressDialog.setCancelable(false);
            progressDialog.show2();
        }
        // <--------------------- Dialog End

        if (handler != null) {
            // Only built when the handler exists; before the timeout thread is ready, the previous
            // pendingSettings stays in place. failed records activity != null.
            pendingSettings =
                    new PushSettings(syncId, this.pushEnabled, this.newsEnabled, this.stockEnabled, this.darenEnabled, this.justinEnabled, this.reportEnabled,
                            this.switchStates,
                            activity != null);
            Message msg = Message.obtain();
            msg.what = MSG_SYNC_TIMEOUT;
            msg.obj = pendingSettings;
            // 4000 ms later the handler calls handleSettingsFailure, unless a success or a newer
            // round removes the message first.
            handler.sendMessageDelayed(msg, 4000);
        }
    }

    /**
     * Does nothing when no dialog is showing. Clearing the field stops a later call from hiding
     * the same dialog again.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.hide2();
            progressDialog = null;
        }
        // <--------------------- Dialog End
    }

    /**
     * The Settings2 names do not match the field names: getSystemNotification feeds darenEnabled,
     * getPushNotification feeds justinEnabled, and getAiRecommending feeds reportEnabled.
     * saveSettingsToPrefs uses the same pairing.
     */
    private void loadSettingsFromPrefs() {
        if (context != null) {

            Settings2.PushSetting pushSetting = Settings2.loadPushNotify(context);

            pushEnabled = pushSetting.getOffLinePush();
            newsEnabled = pushSetting.getNewsWarning();
            stockEnabled = pushSetting.getStockWarning();
            darenEnabled = pushSetting.getSystemNotification();
            justinEnabled = pushSetting.getPushNotification();
            reportEnabled = pushSetting.getAiRecommending();

            // Other values leave switchStates null. Only the encode(5) post reads it, and those
            // values never send that service.
            if (AppInfo.getMaxRetryCount() != 22 && AppInfo.getMaxRetryCount() != 23) {
                switchStates = null;
            } else {
                switchStates = pushSetting.getCurrentFlags();
            }

            // These copies, renewed on each save, are what handleSettingsFailure restores after
            // an interactive round fails.
            keepSavedCopies();

            // Seeds pendingSettings with the saved values and failed false, so a token delivered
            // later through saveRegisterId registers them. It reuses the current syncSequence
            // instead of advancing it.
            pendingSettings = new PushSettings(syncSequence, savedPushEnabled, savedNewsEnabled, savedStockEnabled, savedDarenEnabled, savedJustinEnabled, savedReportEnabled,
                    savedSwitchStates,
                    false);

        }
    }

    /** Copies the current settings to the saved ones that handleSettingsFailure restores. */
    private void keepSavedCopies() {
        savedPushEnabled = pushEnabled;
        savedNewsEnabled = newsEnabled;
        savedStockEnabled = stockEnabled;
        savedDarenEnabled = darenEnabled;
        savedJustinEnabled = justinEnabled;
        savedReportEnabled = reportEnabled;
        savedSwitchStates = switchStates;
    }

    /**
     * Loads the stored push settings, overwrites only these six switches and, for 22 or 23, the
     * flags, then saves them. It renews the saved copies last, so a later failed round rolls back
     * to these values.
     */
    private void saveSettingsToPrefs() {
        if (context != null) {

            Settings2.PushSetting pushSetting = Settings2.loadPushNotify(context);

            pushSetting.setOffLinePush(pushEnabled);
            pushSetting.setNewsWarning(newsEnabled);
            pushSetting.setStockWarning(stockEnabled);
            pushSetting.setSystemNotification(darenEnabled);
            pushSetting.setPushNotification(justinEnabled);
            pushSetting.setAiRecommending(reportEnabled);

            if (AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23) {
                pushSetting.setCurrentFlags(switchStates);
            }

            pushSetting.save();
            keepSavedCopies();
            AppLog.logDebug("GCM", "savePushOnOffValueToSetting(存檔)");
        }
    }

    /**
     * Runs on the timeout thread 4000 ms after a round began with no success. If the round came
     * with an activity (failed is true), it shows a failure toast, restores the last saved values
     * and resends them without a dialog. Otherwise it resends the same
     * values.
     */
    private synchronized void handleSettingsFailure(PushSettings settings) {
        // <--------------------- Dialog End
        dismissProgress();
        // <--------------------- Dialog End
        if (settings.failed) {
            //---------------------------------------------------------------------------->Toast
            final boolean pushOn = settings.pushEnabled;

            // Runs on the timeout thread while holding the instance lock, which updatePushSettings
            // takes again below. Java locks are reentrant, so that nested call proceeds.
            if (context != null) {
                GradientToast.makeMessageNoIcon(context, "推播設定失敗", 1).show();
            }

            //---------------------------------------------------------------------------->Toast

            stockReplyReceived = false;
            // The reply flags are cleared only on this branch. A non-interactive retry keeps any
            // flags set by earlier replies.
            newsReplyReceived = false;
            aiReplyReceived = false;
            darenReplyReceived = false;

            // rollback
            pushEnabled = savedPushEnabled;
            newsEnabled = savedNewsEnabled;
            stockEnabled = savedStockEnabled;
            darenEnabled = savedDarenEnabled;
            justinEnabled = savedJustinEnabled;
            reportEnabled = savedReportEnabled;
            switchStates = savedSwitchStates;
            // The rollback is resent with a null activity, so the new round is not interactive. If
            // it also times out, the else branch resends it every 4000 ms, each time with a new
            // syncId, until a round completes.
            updatePushSettings(pushEnabled, newsEnabled, stockEnabled, darenEnabled, justinEnabled, reportEnabled,
                    switchStates,
                    null);
        } else {
            // Resends the same values without a toast. Each resend passes through
            // updatePushSettings, which arms the next timeout.
            updatePushSettings(settings.pushEnabled,
                    settings.newsEnabled,
                    settings.stockEnabled,
                    settings.darenEnabled,
                    settings.justinEnabled,
                    settings.reportEnabled,
                    settings.switchStates,
                    null);
        }
    }

    public String getRegisterId() {
        return registrationId;
    }

    /**
     * Builds and queues one registration post for a service id and version. Nothing is sent when
     * there is no server config, the account serial from StockService is 0, context is null or the
     * token is empty. Every post carries syncid, packagename when present, account, regid,
     * serviceid, version and product.
     */
    private void sendRegisterToServer(short syncId, boolean pushEnabled, String serviceId,
                                      String version) {

        String regId = registrationId;
        ServerConfigLoader.ServerConfig serverConfig = ServerConfigLoader.getServerConfig();
        Log.e("GCM", "sendRegisterToServer 1");
        if (serverConfig != null) {
            AS_READ_ACCOUNT_DATA data = new AS_READ_ACCOUNT_DATA();
            StockService.ReadData(0, 1, data);
            // StockService.ReadData(0, 1, data) fills the account record. Its lSerialNumer,
            // written as a decimal string, becomes the account parameter.
            if (data.lSerialNumer != 0 && context != null) {
                String accountId = String.valueOf(data.lSerialNumer);
                if (regId.length() > 0 && accountId.length() > 0) {
                    Map<String, String> params = new HashMap<String, String>();
                    // syncid carries the round counter in the form produced by
                    // Base64Encoder.toChar.
                    params.put("syncid", Base64Encoder.toChar(syncId));
                    if (pushEnabled) {
                        // With push on, encode(0) sends action from stockEnabled. encode(1) always
                        // sends action 1, with ss0, ss1 and ss2 from news, daren and justin.
                        // encode(4) sends action from reportEnabled, and encode(5) sends one ss
                        // per switch. encode(2) matches no branch, so it carries no action or ss
                        // values.
                        if (serviceId.equals(Base64Encoder.encode(0))) {  // 個股警示
                            if (this.stockEnabled) {
                                params.put("action", "1");
                            } else {
                                params.put("action", "0");
                            }
                        } else if (serviceId.equals(Base64Encoder.encode(1))) {  // 選股新聞
                            params.put("action", "1");

                            if (this.newsEnabled) {
                                params.put("ss0", "1");
                            } else {
                                params.put("ss0", "0");
                            }

                            if (this.darenEnabled) {
                                params.put("ss1", "1");
                            } else {
                                params.put("ss1", "0");
                            }

                            if (this.justinEnabled) {
                                params.put("ss2", "1");
                            } else {
                                params.put("ss2", "0");
                            }

                        } else if (serviceId.equals(Base64Encoder.encode(4))) { // AI Command
                            if (this.reportEnabled) {
                                params.put("action", "1");
                            } else {
                                params.put("action", "0");
                            }
                        } else {
                            if (serviceId.equals(Base64Encoder.encode(5)) || serviceId.equals(Base64Encoder.encode(5))) {
                                // switchStates is non-null here: only the 22 and 23 paths send
                                // encode(5), and both pass through updatePushSettings, which
                                // replaces null with a default array.
                                for (int i = 0; i < switchStates.length; i++) {
                                    String key = "ss" + i;
                                    boolean flag = this.switchStates[i];
                                    // For 22 the wire order swaps two pairs, so ss0 takes index 1,
                                    // ss1 index 0, ss3 index 4 and ss4 index 3. The array
                                    // therefore needs at least five entries. Example:
                                    // {T,F,T,F,T,…} sends ss0=0, ss1=1, ss2=1, ss3=1, ss4=0.
                                    if (AppInfo.getMaxRetryCount() == 22) {
                                        if (i == 0) {
                                            flag = this.switchStates[1];
                                        } else if (i == 1) {
                                            flag = this.switchStates[0];
                                        } else if (i == 3) {
                                            flag = this.switchStates[4];
                                        } else if (i == 4) {
                                            flag = this.switchStates[3];
                                        }
                                    }
                                    if (flag) {
                                        params.put(key, "1");
                                    } else {
                                        params.put(key, "0");
                                    }
                                }
                            }
                        }
                    } else {
                        // With push off, encode(5) sends every switch as 0. Every other service
                        // sends action 0, and encode(1) also sends ss0 to ss2 as 0, so the server
                        // sees everything off.
                        if (serviceId.equals(Base64Encoder.encode(5)) || serviceId.equals(Base64Encoder.encode(5))) {
                            for (int i = 0; i < switchStates.length; i++) {
                                String key = "ss" + i;
                                params.put(key, "0");
                            }
                        } else {
                            params.put("action", "0");
                            if (serviceId.equals(Base64Encoder.encode(1))) {   // 選股新聞
                                params.put("ss0", "0");
                                params.put("ss1", "0");
                                params.put("ss2", "0");
                            }

                        }
                    }

                    String packageName = context.getPackageName();
                    if (packageName != null) {
                        params.put("packagename", packageName);
                    }

                    params.put("account", accountId);
                    params.put("regid", regId);
                    params.put("serviceid", serviceId);
                    AppLog.logError("GCMMain_serviceid", serviceId);
                    params.put("version", version);
                    AppLog.logError("GCMMain_version", version);
                    // deviceId is refreshed here, so both the product value and later notification
                    // extras use the current NewsDataAPI value.
                    deviceId = NewsDataAPI.getDeviceID();
                    params.put("product", Base64Encoder.encode(deviceId));
                    AppLog.logError("GCMMain_product", String.valueOf(deviceId));

                    // expire is the _BmsApi deadline for service 13 on encode(4), for 26 or 27 on
                    // encode(5) by the AppInfo value 22 or 23, and absent for every other service.
                    if (serviceId.equals(Base64Encoder.encode(4))) {
                        params.put("expire", String.valueOf(_BmsApi.GetServiceDeadline(13)));
                        AppLog.logError("GCMMain_expire", String.valueOf(_BmsApi.GetServiceDeadline(13)));
                    } else {
                        if (serviceId.equals(Base64Encoder.encode(5)) || serviceId.equals(Base64Encoder.encode(5))) {
                            if (AppInfo.getMaxRetryCount() == 22) {
                                params.put("expire", String.valueOf(_BmsApi.GetServiceDeadline(26)));
                                AppLog.logError("GCMMain_expire", String.valueOf(_BmsApi.GetServiceDeadline(26)));
                            } else if (AppInfo.getMaxRetryCount() == 23) {
                                params.put("expire", String.valueOf(_BmsApi.GetServiceDeadline(27)));
                                AppLog.logError("GCMMain_expire", String.valueOf(_BmsApi.GetServiceDeadline(27)));
                            }
                        }
                    }
                    Log.e("GCM", "sendRegisterToServer 2" +
                            " IP=" + serverConfig.serverIp + " Port=" + serverConfig.pushPort + " params=" + params);

                    // The post is handed to the queue thread and this method returns at once.
                    // After release the queue is null and the request is dropped.
                    if (registerSender != null) {
                        registerSender.enqueue(new HttpTask.HttpPostTask(serverConfig.serverIp, serverConfig.pushPort, params));
                    }
                    Log.e("GCM", "sendRegisterToServer 3");
                }
            }
        }
    }

    /**
     * Example: 63 becomes 64 and then 0, so ids cycle from 0 to 63. The first round after start
     * gets 1.
     */
    private short nextSyncId() {
        syncSequence++;
        syncSequence %= 64; // 6 bits
        return syncSequence;
    }

    /**
     * Closes the round: hides the dialog, disarms the timeout, saves the values to Settings2 and
     * clears the reply flags. The toast appears only for interactive rounds. It is called from the
     * synchronized listener methods once their awaited replies are all set.
     */
    private void handleSettingsSuccess(PushSettings settings) {
        // <--------------------- Dialog End
        dismissProgress();
        // <--------------------- Dialog End
        if (handler != null) {
            handler.removeMessages(MSG_SYNC_TIMEOUT);
        }
        saveSettingsToPrefs();

        if (settings.failed) {
            final boolean pushOn = settings.pushEnabled;
            if (context != null) {
                GradientToast.makeMessageNoIcon(context, "推播設定成功", 1).show();
            }
        }

        stockReplyReceived = false;
        newsReplyReceived = false;
        aiReplyReceived = false;
        darenReplyReceived = false;

    }

    /**
     * Each key gets its own SharedPreferences file of the same name, holding one int. A failure is
     * logged and rethrown as a RuntimeException naming the thread id, key and value, so it reaches
     * the show method that called it.
     */
    private void saveIntPref(String key, int value) {
        if (context != null) {
            try {
                context.getSharedPreferences(key, 0).edit().putInt(key, value).commit();
            } catch (Exception e) {
                String contextString = context != null ? "Exist" : "Null";
                String logString = String.format("saveSPValue ThreadID = %d AppContext = %s, key = %s, value = %d, Error = %s", Thread.currentThread().getId(), contextString, key, value, e.getMessage());
                AppLog.logDebug("GCM", logString);
                throw new RuntimeException(logString);
            }
        }
    }

    /**
     * Returns defaultValue when context is null or the key was never saved. A failure is rethrown
     * as in saveIntPref.
     */
    private int readIntPref(String key, int defaultValue) {
        if (context != null) {
            try {
                return context.getSharedPreferences(key, 0).getInt(key, defaultValue);
            } catch (Exception e) {
                String contextString = context != null ? "Exist" : "Null";
                String logString = String.format("readSPValue ThreadID = %d AppContext = %s, key = %s, value = %d, Error = %s", Thread.currentThread().getId(), contextString, key, defaultValue, e.getMessage());
                AppLog.logDebug("GCM", logString);
                throw new RuntimeException(logString);
            }
        } else {
            return defaultValue;
        }
    }

    public void saveRequestCode() {
        // Keeping the request code in preferences lets it keep advancing across process restarts
        // instead of starting again from MIN_VALUE.
        saveIntPref("PendingIntentRequestCode", pendingIntentRequestCode);
    }

    public void loadRequestCode() {
        pendingIntentRequestCode = readIntPref("PendingIntentRequestCode", Integer.MIN_VALUE);
    }

    // =======================
    // Stock Warning
    // =======================
    private void saveStockWarningId() {
        saveIntPref("StockWarningNotificationID", stockNotificationId);
    }

    //== 讀近來這ID, 是關於stock類型的notification
    private void loadStockWarningId() {
        stockNotificationId = readIntPref("StockWarningNotificationID", Integer.MIN_VALUE);
    }

    // 通知個股警示
    private void showStockWarning(AlertParser.AlertPush push) {
        // Posts one stock alert. It advances and saves the id, builds a GCMDialogActivity intent
        // with warningtype 1 and the alert's service, internal id, title and content, makes room
        // through cancelOldest, then posts under STOCK_WARNING.
        if (context != null) {
            loadStockWarningId();
            // At MAX_VALUE - 1 the sum reaches MAX_VALUE, so the id restarts at MIN_VALUE instead
            // of overflowing. With nothing stored, the counter starts from MIN_VALUE and the first
            // id is MIN_VALUE + 1.
            if (stockNotificationId + 1 >= Integer.MAX_VALUE) {
                stockNotificationId = Integer.MIN_VALUE;    // 回鍋
            } else {
                stockNotificationId++;
            }
            saveStockWarningId();

            // ensureChannel reads context without a check, which holds here because of the guard
            // above. It must run before posting with NOTIFICATION_CHANNEL_ID on API 26 and up.
            if (notificationManager == null)
                ensureChannel();

            Intent intent = new Intent(context, GCMDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putInt("warningtype", 1);
            bundle.putLong("serviceID", push.stockService);
            bundle.putLong("internalID", push.stockIid);
            bundle.putString("title", push.title);
            bundle.putString("content", push.content);
            bundle.putInt("projectdefine", deviceId);
            intent.putExtras(bundle);

            // The request code is reloaded, used, then advanced and saved, so each notification
            // gets its own PendingIntent. Two intents with the same code that differ only in
            // extras would share one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite the
            // earlier notification's extras.
            loadRequestCode();
            PendingIntent diapendingIntent = PendingIntent.getActivity(
                    context,
                    pendingIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            int mSmallIcon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
            String mTitle = push.title;
            NotificationCompat.Builder mBuilder = null;

            // setShowWhen(false) hides the time for stock alerts; the other kinds set the time to
            // now.
            mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(mSmallIcon)
                    .setContentTitle(mTitle).setContentText(push.content)
                    .setShowWhen(false)
                    .setAutoCancel(true)
                    .setContentIntent(diapendingIntent)
                    .setColor(Color.WHITE)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(push.content));

            if (pendingIntentRequestCode + 1 >= Integer.MAX_VALUE) {
                pendingIntentRequestCode = Integer.MIN_VALUE;   // 回鍋
            } else {
                pendingIntentRequestCode++;
            }
            saveRequestCode();
            try {
                // An exception from cancelling or posting is printed and the alert is lost. The id
                // and request code have already been advanced and saved.
                cancelOldest(notificationManager);
                notificationManager.notify(STOCK_WARNING, stockNotificationId, mBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Kind 0 is the stock registration reply. It completes the round if the news reply, and with
     * stock service also the AI reply, has already arrived. Kind 2 shows the alert only when a
     * context exists and MainActivity is inactive or notifications are paused.
     */
    @Override
    public synchronized void onAlertMessage(int what, Object arg) {
        if (what == 0) { // registration switch reply
            stockReplyReceived = true;
            if (hasStockService) {
                if (newsReplyReceived && aiReplyReceived) {
                    if (pendingSettings != null) {
                        handleSettingsSuccess(pendingSettings);
                    }
                }
            } else {
                if (newsReplyReceived) {
                    if (pendingSettings != null) {
                        handleSettingsSuccess(pendingSettings);
                    }
                }
            }
            AppLog.logError("notifyStockWarning", "MSG_REG_SWITCH_REPLY");
        } else if (what == 2 && context != null && (!MainActivity.isActive() || paused)) {
            showStockWarning((AlertParser.AlertPush) arg);
        }
    }

    public void resumeNotifications() {
        paused = false;
    }

    public void pauseNotifications() {
        paused = true;
    }

    /**
     * Stops the HTTP queue thread for good. Nothing recreates it, so later rounds still arm
     * timeouts but send no posts. The timeout thread keeps running.
     */
    public void release() {
        if (registerSender != null) {
            registerSender.shutdown();
            registerSender = null;
        }
        paused = false;
    }

    /**
     * Kind 0 is the news registration reply and completes the round once the other awaited replies
     * are in. Kinds 2 and 5 show a news warning or notice only when MainActivity is inactive or
     * paused. Kind 3 clears news warnings, and kind 4 shows a push notification regardless.
     */
    @Override
    public synchronized void onMessage(int what, Object arg) {
        if (what == 0) { // registration switch reply
            newsReplyReceived = true;
            if (hasStockService) {
                if (stockReplyReceived && aiReplyReceived) {
                    if (pendingSettings != null) {
                        handleSettingsSuccess(pendingSettings);
                    }
                }
            } else {
                // With the 22 or 23 value and no stock service, completion needs the news reply
                // plus darenReplyReceived, which is set by both onCommand and onSwitchMessage.
                if (AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23) {
                    if (darenReplyReceived) {
                        if (pendingSettings != null) {
                            handleSettingsSuccess(pendingSettings);
                        }
                    }
                } else {
                    if (stockReplyReceived) {
                        if (pendingSettings != null) {
                            handleSettingsSuccess(pendingSettings);
                        }
                    }
                }
            }
            AppLog.logError("notifyNewsWarning", "MSG_REG_SWITCH_REPLY");
        } else if (what == 2) { // news warning
            if (!MainActivity.isActive() || paused) {
                showNewsWarning((NewsParser.NewsPush) arg);
            }
            AppLog.logError("notifyNewsWarning", "MSG_NEWS_WARNING");
        } else if (what == 3) { // clear news
            clearNewsWarnings();
            AppLog.logError("notifyNewsWarning", "MSG_CLEAR_NEWS");
        } else if (what == 4) {
            // Push Notification
            showPushNotification((NewsParser.NotificationPush) arg);
        } else if (what == 5) {
            // Push Notice
            if (!MainActivity.isActive() || paused) {
                showPushNotice((NewsParser.NoticePush) arg);
            }
            AppLog.logError("pushNotice", "MSG_PUSH_NOTICE");
        }

    }

    //========================
    // News Warning
    //========================

    private void saveNewsWarningId() {
        saveIntPref("NewsWarningNotificationID", newsNotificationId);
    }

    /**
     * Falls back to 0 when nothing is stored. With no context, the field keeps its current value.
     */
    private void loadNewsWarningId() {
        if (context != null) {
            newsNotificationId = readIntPref("NewsWarningNotificationID", 0);
            newsNotificationId = context.getSharedPreferences("NewsWarningNotificationID", 0).getInt("NewsWarningNotificationID", 0);
        }
    }

    /**
     * Cancels every NEWS_WARNING id from 0 up to the stored counter, empties the stored list and
     * resets the counter, so the next warning gets id 1. Example: a counter of 3 cancels ids 0, 1,
     * 2 and 3.
     */
    private void clearNewsWarnings() {
        if (context != null) {
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            loadNewsWarningId();
            for (int i = 0; i <= newsNotificationId; i++) {
                nManager.cancel(NEWS_WARNING, i);
            }
            newsWarnings.clear();
            saveNewsWarningList();
            newsNotificationId = 0;
            saveNewsWarningId();

        }
    }

    //== Returns the stored news warnings as JSON and clears them
    public String exportNewsWarnings(Context aContext) {
        // The result wraps each stored entry's json, in order, in an array under GcmNewsWarning.
        // If the file cannot be read, the list already in memory is exported. Clearing afterwards
        // means a second call returns an empty array.
        context = aContext;
        loadNewsWarningList();
        JSONArray data = new JSONArray();

        for (int i = 0; i < newsWarnings.size(); i++) {
            data.put(newsWarnings.get(i).json);
        }
        JSONObject json = new JSONObject();

        try {
            json.put("GcmNewsWarning", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        clearNewsWarnings();

        return json.toString();
    }

    /**
     * Overwrites the private file NewsWarningList with one JSON object, so the list on disk always
     * mirrors newsWarnings as a whole. Errors are printed, not rethrown.
     */
    private void saveNewsWarningList() {
        BufferedWriter writer = null;
        try {

            if (context != null) {
                JSONArray data = new JSONArray();

                for (int i = 0; i < newsWarnings.size(); i++) {
                    data.put(newsWarnings.get(i).json);
                }

                JSONObject json = new JSONObject();

                try {
                    json.put("GcmNewsWarning", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                FileOutputStream fos = context.openFileOutput("NewsWarningList", Context.MODE_PRIVATE);

                writer = new BufferedWriter(new OutputStreamWriter(fos));
                writer.write(json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces newsWarnings only after the whole file parses, so a missing file or bad JSON leaves
     * the list in memory unchanged. Entries get index 1, 2, … by position, not the notification
     * ids they were shown with.
     */
    private void loadNewsWarningList() {

        BufferedReader reader = null;
        StringBuilder str = new StringBuilder();
        try {
            String temp;
            if (context != null) {
                FileInputStream fis = context.openFileInput("NewsWarningList");

                reader = new BufferedReader(new InputStreamReader(fis));
                while ((temp = reader.readLine()) != null) {
                    str.append(temp);
                }

                try {
                    ArrayList<WarningEntry> temps = new ArrayList<WarningEntry>();
                    JSONObject json = new JSONObject(str.toString());
                    JSONArray data = json.getJSONArray("GcmNewsWarning");

                    for (int i = 0; i < data.length(); i++) {
                        WarningEntry entry = new WarningEntry();
                        entry.index = i + 1;
                        entry.json = data.getJSONObject(i);
                        temps.add(entry);
                    }
                    newsWarnings = temps;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends the payload to the stored list and posts it under NEWS_WARNING, with the advanced
     * counter as id and warningtype 2 plus srcsn in the intent. This counter has no wraparound
     * branch, unlike the stock and report counters.
     */
    private void showNewsWarning(NewsParser.NewsPush news) {
        if (context != null) {

            loadNewsWarningId();
            loadNewsWarningList();
            newsNotificationId++;
            saveNewsWarningId();
            WarningEntry entry = new WarningEntry();
            try {
                // If the payload's json does not parse, the entry is still added and saved, with a
                // null json.
                entry.json = new JSONObject(news.json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            entry.index = newsNotificationId;
            newsWarnings.add(entry);
            saveNewsWarningList();

            if (notificationManager == null)
                ensureChannel();

            Intent intent = new Intent(context, GCMDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putInt("warningtype", 2);
            bundle.putString("title", "警示新聞");
            bundle.putString("content", news.title);
            bundle.putInt("srcsn", news.srcSn);
            bundle.putInt("projectdefine", deviceId);
            intent.putExtras(bundle);
            AppLog.logError("showNotification", "projectdefine" + deviceId);

            loadRequestCode();
            PendingIntent diapendingIntent = PendingIntent.getActivity(
                    context,
                    pendingIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            int mSmallIcon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
            String mTitle = "警示新聞";
            NotificationCompat.Builder mBuilder = null;

            mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(mSmallIcon).setContentTitle(mTitle)
                    .setContentText(news.title)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(diapendingIntent)
                    .setColor(Color.WHITE)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(news.title));

            if (pendingIntentRequestCode + 1 >= Integer.MAX_VALUE) {
                pendingIntentRequestCode = Integer.MIN_VALUE;   // 回鍋
            } else {
                pendingIntentRequestCode++;
            }
            saveRequestCode();
            try {
                cancelOldest(notificationManager);
                notificationManager.notify(NEWS_WARNING, newsNotificationId, mBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppLog.logError("showNotification", String.valueOf(newsNotificationId));
        }
    }

    //========================
    // Push Notice
    //========================

    private void savePushNoticeId() {
        saveIntPref("PushNoticeNotificationID", pushNoticeNotificationId);
    }

    private void loadPushNoticeId() {
        pushNoticeNotificationId = readIntPref("PushNoticeNotificationID", 0);
    }

    /**
     * Same scheme as clearNewsWarnings for PUSH_NOTICE. Example: a counter of 2 cancels ids 0 to
     * 2, then resets so the next notice gets id 1.
     */
    private void clearPushNotices() {
        if (context != null) {
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            loadPushNoticeId();
            for (int i = 0; i <= pushNoticeNotificationId; i++) {
                nManager.cancel(PUSH_NOTICE, i);
            }
            pushNotices.clear();
            savePushNoticeList();
            pushNoticeNotificationId = 0;
            savePushNoticeId();

        }
    }

    //== Returns the stored push notices as JSON and clears them
    public String exportPushNotices(Context aContext) {
        // Exports the stored notices under GcmPushNotice and then clears them, so the list and the
        // notifications are handed over once.
        context = aContext;
        loadPushNoticeList();
        JSONArray data = new JSONArray();

        for (int i = 0; i < pushNotices.size(); i++) {
            data.put(pushNotices.get(i).json);
        }
        JSONObject json = new JSONObject();

        try {
            json.put("GcmPushNotice", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        clearPushNotices();

        return json.toString();
    }

    private void savePushNoticeList() {
        BufferedWriter writer = null;
        try {

            if (context != null) {
                JSONArray data = new JSONArray();

                for (int i = 0; i < pushNotices.size(); i++) {
                    data.put(pushNotices.get(i).json);
                }

                JSONObject json = new JSONObject();

                try {
                    json.put("GcmPushNotice", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                FileOutputStream fos = context.openFileOutput("PushNoticeList", Context.MODE_PRIVATE);

                writer = new BufferedWriter(new OutputStreamWriter(fos));
                writer.write(json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces pushNotices only after a full parse. Positions become index values 1, 2, … and the
     * ids used at post time are not kept.
     */
    private void loadPushNoticeList() {

        BufferedReader reader = null;
        StringBuilder str = new StringBuilder();
        try {
            String temp;
            if (context != null) {
                FileInputStream fis = context.openFileInput("PushNoticeList");

                reader = new BufferedReader(new InputStreamReader(fis));
                while ((temp = reader.readLine()) != null) {
                    str.append(temp);
                }

                try {
                    ArrayList<WarningEntry> temps = new ArrayList<WarningEntry>();
                    JSONObject json = new JSONObject(str.toString());
                    JSONArray data = json.getJSONArray("GcmPushNotice");

                    for (int i = 0; i < data.length(); i++) {
                        WarningEntry entry = new WarningEntry();
                        entry.index = i + 1;
                        entry.json = data.getJSONObject(i);
                        temps.add(entry);
                    }
                    pushNotices = temps;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts a system notice under PUSH_NOTICE with warningtype 6, carrying srcsn and subcategorysn
     * so GCMDialogActivity can locate the item. The entry is stored before the notification is
     * built.
     */
    private void showPushNotice(NewsParser.NoticePush notice) {
        if (context != null) {

            loadPushNoticeId();
            loadPushNoticeList();

            pushNoticeNotificationId++;
            savePushNoticeId();

            WarningEntry entry = new WarningEntry();
            try {
                entry.json = new JSONObject(notice.json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            entry.index = pushNoticeNotificationId;
            pushNotices.add(entry);
            savePushNoticeList();

            if (notificationManager == null)
                ensureChannel();

            Intent intent = new Intent(context, GCMDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putInt("warningtype", 6);
            bundle.putString("title", "系統公告");
            bundle.putString("content", notice.title);
            bundle.putInt("srcsn", notice.srcSn);
            bundle.putInt("subcategorysn", notice.subcategorySn);
            bundle.putInt("projectdefine", deviceId);
            intent.putExtras(bundle);
            AppLog.logError("showNotification", "projectdefine" + deviceId);

            loadRequestCode();
            PendingIntent diapendingIntent = PendingIntent.getActivity(
                    context,
                    pendingIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            int mSmallIcon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
            String mTitle = "系統公告";
            NotificationCompat.Builder mBuilder = null;

            mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(mSmallIcon).setContentTitle(mTitle)
                    .setContentText(notice.title)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(diapendingIntent)
                    .setColor(Color.WHITE)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notice.title));

            if (pendingIntentRequestCode + 1 >= Integer.MAX_VALUE) {
                pendingIntentRequestCode = Integer.MIN_VALUE;   // 回鍋
            } else {
                pendingIntentRequestCode++;
            }
            saveRequestCode();
            try {
                cancelOldest(notificationManager);
                notificationManager.notify(PUSH_NOTICE, pushNoticeNotificationId, mBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppLog.logError("showNotification", String.valueOf(pushNoticeNotificationId));
        }
    }

    //========================
    // Push Notification
    //========================

    private void savePushNotificationId() {
        saveIntPref("PushNotificationID", pushNotificationId);
    }

    private void loadPushNotificationId() {
        pushNotificationId = readIntPref("PushNotificationID", 0);
    }

    /**
     * Same scheme as clearNewsWarnings for PUSH_NOTIFICATION. Of the shown methods, only
     * exportPushNotifications calls it.
     */
    private void clearPushNotifications() {
        if (context != null) {
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            loadPushNotificationId();
            for (int i = 0; i <= pushNotificationId; i++) {
                nManager.cancel(PUSH_NOTIFICATION, i);
            }
            pushNotifications.clear();
            savePushNotificationList();
            pushNotificationId = 0;
            savePushNotificationId();

        }
    }

    //== Returns the stored push notifications as JSON and clears them
    public String exportPushNotifications(Context aContext) {
        context = aContext;
        loadPushNotificationList();
        JSONArray data = new JSONArray();

        for (int i = 0; i < pushNotifications.size(); i++) {
            data.put(pushNotifications.get(i).json);
        }
        JSONObject json = new JSONObject();

        try {
            json.put("GcmPushNotification", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        clearPushNotifications();

        return json.toString();
    }

    private void savePushNotificationList() {
        BufferedWriter writer = null;
        try {

            if (context != null) {
                JSONArray data = new JSONArray();

                for (int i = 0; i < pushNotifications.size(); i++) {
                    data.put(pushNotifications.get(i).json);
                }

                JSONObject json = new JSONObject();

                try {
                    json.put("GcmPushNotification", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                FileOutputStream fos = context.openFileOutput("PushNotificationList", Context.MODE_PRIVATE);

                writer = new BufferedWriter(new OutputStreamWriter(fos));
                writer.write(json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadPushNotificationList() {

        BufferedReader reader = null;
        StringBuilder str = new StringBuilder();
        try {
            String temp;
            if (context != null) {
                FileInputStream fis = context.openFileInput("PushNotificationList");

                reader = new BufferedReader(new InputStreamReader(fis));
                while ((temp = reader.readLine()) != null) {
                    str.append(temp);
                }

                try {
                    ArrayList<WarningEntry> temps = new ArrayList<WarningEntry>();
                    JSONObject json = new JSONObject(str.toString());
                    JSONArray data = json.getJSONArray("GcmPushNotification");

                    for (int i = 0; i < data.length(); i++) {
                        WarningEntry entry = new WarningEntry();
                        entry.index = i + 1;
                        entry.json = data.getJSONObject(i);
                        temps.add(entry);
                    }
                    pushNotifications = temps;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the list before the counter, the reverse of the other two stored kinds. The intent
     * carries only warningtype 3 and msgno, with no title or content extras.
     */
    private void showPushNotification(NewsParser.NotificationPush notification) {
        if (context != null) {

            loadPushNotificationList();
            loadPushNotificationId();
            pushNotificationId++;   // 每次就+1, 因為要儲存到noticefication manager
            savePushNotificationId();

            WarningEntry entry = new WarningEntry();
            try {
                entry.json = new JSONObject(notification.json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            entry.index = pushNotificationId;
            pushNotifications.add(entry);
            savePushNotificationList();

            if (notificationManager == null)
                ensureChannel();

            Intent intent = new Intent(context, GCMDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putInt("warningtype", 3);
            bundle.putInt("msgno", notification.msgNo);
            intent.putExtras(bundle);

            loadRequestCode();
            PendingIntent diapendingIntent = PendingIntent.getActivity(
                    context,
                    pendingIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            int mSmallIcon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
            String mTitle = notification.title;
            NotificationCompat.Builder mBuilder = null;

            // The two branches differ only in setVisibility(VISIBILITY_PUBLIC) on API 21 and up.
            // Both advance the request code and post under PUSH_NOTIFICATION with the same id.
            if (Build.VERSION.SDK_INT >= 21) {
                mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setSmallIcon(mSmallIcon)
                        .setContentTitle(mTitle)
                        .setContentText(notification.title)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(diapendingIntent)
                        .setColor(Color.WHITE)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.title));

                if (pendingIntentRequestCode + 1 >= Integer.MAX_VALUE) {
                    pendingIntentRequestCode = Integer.MIN_VALUE;   // 回鍋
                } else {
                    pendingIntentRequestCode++;
                }
                saveRequestCode();
                try {
                    cancelOldest(notificationManager);
                    notificationManager.notify(PUSH_NOTIFICATION, pushNotificationId, mBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(mSmallIcon)
                        .setContentTitle(mTitle)
                        .setContentText(notification.title)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(diapendingIntent)
                        .setColor(Color.WHITE)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.title));

                if (pendingIntentRequestCode + 1 >= Integer.MAX_VALUE) {
                    pendingIntentRequestCode = Integer.MIN_VALUE;   // 回鍋
                } else {
                    pendingIntentRequestCode++;
                }
                saveRequestCode();
                try {
                    cancelOldest(notificationManager);
                    notificationManager.notify(PUSH_NOTIFICATION, pushNotificationId, mBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //========================
    // Report
    //========================
    @Override
    public void onReport(Object arg) {
        // Takes no kind and sets no reply flag, so the report registration plays no part in
        // completing a round. A report is shown only when MainActivity is inactive or paused.
        if (!MainActivity.isActive() || paused) {
            showReport((ReportParser.ReportData) arg);
        }
    }

    private void saveReportId() {
        saveIntPref("ReportNotificationID", reportNotificationId);
    }

    private void loadReportId() {
        reportNotificationId = readIntPref("ReportNotificationID", Integer.MIN_VALUE);
    }

    /**
     * reportType 3 selects the first title and any other value the second. warningtype 4, the
     * title, the content and the raw json go to GCMDialogActivity. The counter wraps to MIN_VALUE
     * like the stock counter.
     */
    private void showReport(ReportParser.ReportData report) {
        if (context != null) {
            loadReportId();

            if (reportNotificationId + 1 >= Integer.MAX_VALUE) {
                reportNotificationId = Integer.MIN_VALUE;   // 回鍋
            } else {
                reportNotificationId++;
            }

            saveReportId();

            String title = "";
            if (report.reportType == 3) {
                title = "成交";
            } else {
                title = "委託";
            }

            if (notificationManager == null)
                ensureChannel();

            Intent intent = new Intent(context, GCMDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putInt("warningtype", 4);
            bundle.putString("jsonstr", report.json);
            bundle.putString("title", title);
            bundle.putString("content", report.content);
            intent.putExtras(bundle);

            loadRequestCode();
            PendingIntent diapendingIntent = PendingIntent.getActivity(
                    context,
                    pendingIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            int mSmallIcon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());

            String mTitle = title;
            NotificationCompat.Builder mBuilder = null;

            mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(mSmallIcon).setContentTitle(mTitle)
                    .setContentText(report.content)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(diapendingIntent)
                    .setColor(Color.WHITE)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(report.content));

            if (pendingIntentRequestCode + 1 >= Integer.MAX_VALUE) {
                pendingIntentRequestCode = Integer.MIN_VALUE;   // 回鍋
            } else {
                pendingIntentRequestCode++;
            }
            saveRequestCode();
            try {
                cancelOldest(notificationManager);
                notificationManager.notify(REPORT, reportNotificationId, mBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //========================
    // AI Recommend
    //========================

    @Override
    public synchronized void onAiCommand(int aCmd, Object arg) {
        // Kind 0 is the AI registration reply, which is awaited only when hasStockService was set.
        // It completes the round once the stock and news replies are in. Kind 2 shows a
        // recommendation only with a context and while MainActivity is inactive or paused.
        if (aCmd == 0) { // registration switch reply
            aiReplyReceived = true;
            if (stockReplyReceived && newsReplyReceived) {
                if (pendingSettings != null) {
                    handleSettingsSuccess(pendingSettings);
                }
            }
        } else if (aCmd == 2 && context != null && (!MainActivity.isActive() || paused)) {
            showAiRecommend((AiCommandParser.PromoteInfo) arg);
        }
    }

    private void saveAiId() {
        saveIntPref("AIRecommendingNotificationID", aiNotificationId);
    }

    private void loadAiId() {
        aiNotificationId = readIntPref("AIRecommendingNotificationID", 0);
    }

    /**
     * Cancels AI_RECOMMENDING ids from 0 up to the stored counter, then resets the counter to 0
     * and saves it. It keeps no stored list.
     */
    public void clearAiNotifications() {
        if (context != null) {
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            loadAiId();
            for (int i = 0; i <= aiNotificationId; i++) {
                nManager.cancel(AI_RECOMMENDING, i);
            }
            aiNotificationId = 0;
            saveAiId();
        }
    }

    /**
     * Posts an AI recommendation under AI_RECOMMENDING with warningtype 5 and the content as both
     * text and extra. The counter starts from 0 and wraps to MIN_VALUE like the stock one.
     */
    private void showAiRecommend(AiCommandParser.PromoteInfo promoteInfo) {
        if (context != null) {
            loadAiId();

            if (aiNotificationId + 1 >= Integer.MAX_VALUE) {
                aiNotificationId = Integer.MIN_VALUE;
            } else {
                aiNotificationId++;
            }
            saveAiId();

            if (notificationManager == null)
                ensureChannel();

            Intent intent = new Intent(context, GCMDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putInt("warningtype", 5);
            bundle.putString("title", "AI推薦");
            bundle.putString("content", promoteInfo.content);
            intent.putExtras(bundle);

            loadRequestCode();
            PendingIntent diapendingIntent = PendingIntent.getActivity(
                    context,
                    pendingIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            int mSmallIcon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());

            String mTitle = "AI推薦";
            NotificationCompat.Builder mBuilder = null;

            mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(mSmallIcon).setContentTitle(mTitle)
                    .setContentText(promoteInfo.content)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(diapendingIntent)
                    .setColor(Color.WHITE)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(promoteInfo.content));

            if (pendingIntentRequestCode + 1 >= Integer.MAX_VALUE) {
                pendingIntentRequestCode = Integer.MIN_VALUE;
            } else {
                pendingIntentRequestCode++;
            }
            saveRequestCode();
            try {
                cancelOldest(notificationManager);
                notificationManager.notify(AI_RECOMMENDING, aiNotificationId, mBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //========================
    // Daren
    //========================

    @Override
    public synchronized void onCommand(int what, Object arg) {
        // Kind 0 is the daren registration reply. It completes the round once the news reply is
        // in, which matches the two posts sent for 22. Kind 2 shows a message without checking
        // MainActivity or the pause flag.
        if (what == 0) { // registration switch reply
            darenReplyReceived = true;
            if (newsReplyReceived) {
                if (pendingSettings != null) {
                    handleSettingsSuccess(pendingSettings);
                }
            }
            AppLog.logError("notifyDaren", "MSG_REG_SWITCH_REPLY");
        } else if (what == 2) {
            showDaren((DarenCommandParser.DarenMessage) arg);
        }
    }

    private void saveDarenId() {
        saveIntPref("DarenNotificationID", darenNotificationId);
    }

    private void loadDarenId() {
        darenNotificationId = readIntPref("DarenNotificationID", 0);
    }

    /**
     * Posts first and then trims with cancelByTag under DAREN, instead of calling cancelOldest
     * before posting. The intent carries warningtype 7, type as mainid, category as subid and the
     * raw json.
     */
    private void showDaren(DarenCommandParser.DarenMessage daren) {
        if (context != null) {
            loadDarenId();

            if (darenNotificationId + 1 >= Integer.MAX_VALUE) {
                darenNotificationId = Integer.MIN_VALUE;
            } else {
                darenNotificationId++;
            }
            saveDarenId();
            if (notificationManager == null)
                ensureChannel();

            Intent intent = new Intent(context, GCMDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putInt("warningtype", 7);
            bundle.putString("title", daren.caption);
            bundle.putString("content", daren.title);
            bundle.putInt("mainid", daren.type);
            bundle.putInt("subid", daren.category);
            bundle.putString("jsonStr", daren.json);
            bundle.putInt("projectdefine", deviceId);
            intent.putExtras(bundle);
            AppLog.logError("showNotification", "projectdefine" + deviceId);

            loadRequestCode();
            PendingIntent diapendingIntent = PendingIntent.getActivity(
                    context,
                    pendingIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            int mSmallIcon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
            AppLog.logError("notifyDaren", "showNotification mCaption = " + daren.caption + ", mTitletr = " + daren.title);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(mSmallIcon).setContentTitle(daren.caption)
                    .setContentText(daren.title)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(diapendingIntent)
                    .setColor(Color.WHITE)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(daren.title));

            if (pendingIntentRequestCode + 1 >= Integer.MAX_VALUE) {
                pendingIntentRequestCode = Integer.MIN_VALUE;   // 回鍋
            } else {
                pendingIntentRequestCode++;
            }
            saveRequestCode();
            try {
                int beforeCount = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarNotification[] barNotifications = notificationManager.getActiveNotifications();
                    logNotification("barNotifications length 加入前筆數 = " + barNotifications.length + "，ID = " + darenNotificationId);
                    // The plus one counts the notification about to be posted. Example: 23 active
                    // before gives 24 to cancelByTag. Below API 23, beforeCount stays 0 and
                    // cancelByTag does nothing.
                    beforeCount = barNotifications.length + 1;
                }

                logNotification("notify MsgNo = " + daren.msgNo + "，ID = " + darenNotificationId + "，ContentTitle = " + daren.caption + "，ContentText = " + daren.title);
                notificationManager.notify(DAREN, darenNotificationId, mBuilder.build());

                cancelByTag(notificationManager, beforeCount, DAREN);

            } catch (Exception e) {
                e.printStackTrace();
                logNotification("Exception = " + e.toString());
            }
        }
    }

    //========================
    // Justin
    //========================

    @Override
    public synchronized void onSwitchMessage(int what, Object arg) {
        // Sets the same darenReplyReceived flag as onCommand, so for 23 the round completes on
        // this reply plus the news reply. Kind 2 shows the message without checking MainActivity
        // or the pause flag.
        if (what == 0) {  // 通知推播註冊成功
            darenReplyReceived = true;
            if (newsReplyReceived) {
                if (pendingSettings != null) {
                    handleSettingsSuccess(pendingSettings);
                }
            }
            AppLog.logError("notifyJustin", "MSG_REG_SWITCH_REPLY");
        } else if (what == 2) {  // APP推播
            showJustin((SwitchPushParser.CondPushInfo) arg);
        }
    }

    private void saveJustinId() {
        saveIntPref("JustinNotificationID", justinNotificationId);
    }

    private void loadJustinId() {
        justinNotificationId = readIntPref("JustinNotificationID", 0);
    }

    /**
     * Same flow as showDaren under JUSTIN, with warningtype 8, displayDays as mainid and condIndex
     * as subid.
     */
    private void showJustin(SwitchPushParser.CondPushInfo justinInfo) {
        if (context != null) {
            loadJustinId();

            if (justinNotificationId + 1 >= Integer.MAX_VALUE) {
                justinNotificationId = Integer.MIN_VALUE;
            } else {
                justinNotificationId++;
            }
            saveJustinId();
            if (notificationManager == null)
                ensureChannel();

            Intent intent = new Intent(context, GCMDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putInt("warningtype", 8);
            bundle.putString("title", justinInfo.caption);
            bundle.putString("content", justinInfo.title);
            bundle.putInt("mainid", justinInfo.displayDays);
            bundle.putInt("subid", justinInfo.condIndex);
            bundle.putString("jsonStr", justinInfo.json);
            bundle.putInt("projectdefine", deviceId);
            intent.putExtras(bundle);
            AppLog.logError("showNotification", "projectdefine" + deviceId);

            loadRequestCode();
            PendingIntent diapendingIntent = PendingIntent.getActivity(
                    context,
                    pendingIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            int mSmallIcon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
            AppLog.logError("notifyJustin", "showNotification mCaption = " + justinInfo.caption + ", mTitletr = " + justinInfo.title);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(mSmallIcon).setContentTitle(justinInfo.caption)
                    .setContentText(justinInfo.title)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(diapendingIntent)
                    .setColor(Color.WHITE)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(justinInfo.title));

            if (pendingIntentRequestCode + 1 >= Integer.MAX_VALUE) {
                pendingIntentRequestCode = Integer.MIN_VALUE;   // 回鍋
            } else {
                pendingIntentRequestCode++;
            }
            saveRequestCode();
            try {
                int beforeCount = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarNotification[] barNotifications = notificationManager.getActiveNotifications();
                    logNotification("barNotifications length 加入前筆數 = " + barNotifications.length + "，ID = " + justinNotificationId);
                    beforeCount = barNotifications.length + 1;
                }

                logNotification("notify MsgNo = " + justinInfo.msgNo + "，ID = " + justinNotificationId + "，ContentTitle = " + justinInfo.caption + "，ContentText = " + justinInfo.title);
                notificationManager.notify(JUSTIN, justinNotificationId, mBuilder.build());

                cancelByTag(notificationManager, beforeCount, JUSTIN);

            } catch (Exception e) {
                e.printStackTrace();
                logNotification("Exception = " + e.toString());
            }
        }
    }

    //===========================

    static private final String NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID";
    /**
     * Tags for the kinds not declared above; cancelOldest and cancelByTag compare against them.
     */
    final static String PUSH_NOTICE = "PushNotice";
    final static String PUSH_NOTIFICATION = "PushNotification";
    final static String REPORT = "Report";

    /**
     * One stored list item. index is its notification id when just added and its 1-based position
     * after a load; json is the only part written to the file.
     */
    class WarningEntry {
        public int index;
        public JSONObject json;
    }

    /**
     * On API 23 and up, once the active count reaches maxNotifications, cancels exactly one
     * notification. It takes the oldest with the first tag found in this order: own package name,
     * AI_RECOMMENDING, NEWS_WARNING, PUSH_NOTICE, STOCK_WARNING, REPORT, PUSH_NOTIFICATION, then
     * DAREN for 22 or JUSTIN for 23. If no tag matches, nothing is cancelled.
     */
    private void cancelOldest(NotificationManager mNotificationManager) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] barNotifications = mNotificationManager.getActiveNotifications();
            int max = maxNotifications();
            if (barNotifications.length >= max) {

                // Arrays.asList is a view over the array, so sorting it reorders barNotifications
                // itself, newest first. The loops walk from the end and therefore meet the oldest
                // match first.
                Collections.sort(Arrays.asList(barNotifications), new Comparator<StatusBarNotification>() {
                    @Override
                    public int compare(StatusBarNotification o1, StatusBarNotification o2) {
                        //"compare by time";
                        return compareByTime(o1, o2);
                    }

                    public int compareByTime(StatusBarNotification n1, StatusBarNotification n2) {
                        if (n1.getPostTime() > n2.getPostTime()) {
                            return -1;
                        } else if (n1.getPostTime() < n2.getPostTime()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });

                logNotification("length = " + barNotifications.length);

                // 優先判斷 Tag = PackageName , ex:即時多,即時空,通知
                for (int i = barNotifications.length - 1; i >= 0; i--) {
                    if ((barNotifications[i].getTag() != null) && (barNotifications[i].getTag().equals(barNotifications[i].getPackageName()))) {
                        mNotificationManager.cancel(barNotifications[i].getTag(), barNotifications[i].getId());
                        logNotification("Cancel Tag = " + barNotifications[i].getTag() + ", Id = " + barNotifications[i].getId() + ", PostTime = " + barNotifications[i].getPostTime());
                        return;
                    }
                }

                // 再來是 Tag = AIRecommending
                for (int i = barNotifications.length - 1; i >= 0; i--) {
                    if ((barNotifications[i].getTag() != null) && (barNotifications[i].getTag().equals(GcmManager.AI_RECOMMENDING))) {
                        mNotificationManager.cancel(barNotifications[i].getTag(), barNotifications[i].getId());
                        logNotification("Cancel Tag = " + barNotifications[i].getTag() + ", Id = " + barNotifications[i].getId() + ", PostTime = " + barNotifications[i].getPostTime());
                        return;
                    }
                }

                // 再來是 Tag = NewsWarning
                for (int i = barNotifications.length - 1; i >= 0; i--) {
                    if ((barNotifications[i].getTag() != null) && (barNotifications[i].getTag().equals(GcmManager.NEWS_WARNING))) {
                        mNotificationManager.cancel(barNotifications[i].getTag(), barNotifications[i].getId());
                        logNotification("Cancel Tag = " + barNotifications[i].getTag() + ", Id = " + barNotifications[i].getId() + ", PostTime = " + barNotifications[i].getPostTime());
                        return;
                    }
                }

                // 再來是 Tag = PushNotice
                for (int i = barNotifications.length - 1; i >= 0; i--) {
                    if ((barNotifications[i].getTag() != null) && (barNotifications[i].getTag().equals(GcmManager.PUSH_NOTICE))) {
                        mNotificationManager.cancel(barNotifications[i].getTag(), barNotifications[i].getId());
                        logNotification("Cancel Tag = " + barNotifications[i].getTag() + ", Id = " + barNotifications[i].getId() + ", PostTime = " + barNotifications[i].getPostTime());
                        return;
                    }
                }

                // 再來是 Tag = StockWarning
                for (int i = barNotifications.length - 1; i >= 0; i--) {
                    if ((barNotifications[i].getTag() != null) && (barNotifications[i].getTag().equals(GcmManager.STOCK_WARNING))) {
                        mNotificationManager.cancel(barNotifications[i].getTag(), barNotifications[i].getId());
                        logNotification("Cancel Tag = " + barNotifications[i].getTag() + ", Id = " + barNotifications[i].getId() + ", PostTime = " + barNotifications[i].getPostTime());
                        return;
                    }
                }

                // 再來是 Tag = Report
                for (int i = barNotifications.length - 1; i >= 0; i--) {
                    if ((barNotifications[i].getTag() != null) && (barNotifications[i].getTag().equals(GcmManager.REPORT))) {
                        mNotificationManager.cancel(barNotifications[i].getTag(), barNotifications[i].getId());
                        logNotification("Cancel Tag = " + barNotifications[i].getTag() + ", Id = " + barNotifications[i].getId() + ", PostTime = " + barNotifications[i].getPostTime());
                        return;
                    }
                }

                // 再來是 Tag = PushNotification
                for (int i = barNotifications.length - 1; i >= 0; i--) {
                    if ((barNotifications[i].getTag() != null) && (barNotifications[i].getTag().equals(GcmManager.PUSH_NOTIFICATION))) {
                        mNotificationManager.cancel(barNotifications[i].getTag(), barNotifications[i].getId());
                        logNotification("Cancel Tag = " + barNotifications[i].getTag() + ", Id = " + barNotifications[i].getId() + ", PostTime = " + barNotifications[i].getPostTime());
                        return;
                    }
                }

                // 再來是 Tag = DAREN
                if (AppInfo.getMaxRetryCount() == 22) {
                    for (int i = barNotifications.length - 1; i >= 0; i--) {
                        if ((barNotifications[i].getTag() != null) && (barNotifications[i].getTag().equals(GcmManager.DAREN))) {
                            mNotificationManager.cancel(barNotifications[i].getTag(), barNotifications[i].getId());
                            return;
                        }
                    }
                }

                // 再來是 Tag = JUSTIN
                if (AppInfo.getMaxRetryCount() == 23) {
                    for (int i = barNotifications.length - 1; i >= 0; i--) {
                        if ((barNotifications[i].getTag() != null) && (barNotifications[i].getTag().equals(GcmManager.JUSTIN))) {
                            mNotificationManager.cancel(barNotifications[i].getTag(), barNotifications[i].getId());
                            return;
                        }
                    }
                }
            }
        }
    }

    // Once the active count reaches the limit, cancels the surplus, oldest first:
    // package-tagged notifications, then news warnings, then those with the given tag.
    private void cancelByTag(NotificationManager mNotificationManager, int beforeCount, String tag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] barNotifications = mNotificationManager.getActiveNotifications();

            int max = maxNotifications();
            // Example: max 23 and beforeCount 26 give deleteCount 3, so up to three are cancelled.
            // beforeCount 23 gives 0, yet one cancel still happens because the check follows the
            // decrement. With beforeCount 0, the current count, which includes the new post, is
            // used instead.
            int needAvoidCount = beforeCount > 0 ? beforeCount : barNotifications.length;
            if (needAvoidCount >= max) {
                int deleteCount = needAvoidCount - max;

                Collections.sort(Arrays.asList(barNotifications), new Comparator<StatusBarNotification>() {
                    @Override
                    public int compare(StatusBarNotification o1, StatusBarNotification o2) {
                        return compareByTime(o1, o2);
                    }

                    public int compareByTime(StatusBarNotification n1, StatusBarNotification n2) {
                        if (n1.getPostTime() > n2.getPostTime()) {
                            return -1;
                        } else if (n1.getPostTime() < n2.getPostTime()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                logNotification("Count = " + needAvoidCount + ", length = " + barNotifications.length);

                // 優先判斷 Tag = PackageName , 即時多,即時空,通知
                for (int i = barNotifications.length - 1; i >= 0; i--) {
                    if ((barNotifications[i].getTag() != null) && (barNotifications[i].getTag().equals(barNotifications[i].getPackageName()))) {
                        mNotificationManager.cancel(barNotifications[i].getTag(), barNotifications[i].getId());
                        logNotification("Cancel Tag = " + barNotifications[i].getTag() + ", Id = " + barNotifications[i].getId() + ", PostTime = " + barNotifications[i].getPostTime());
                        if (--deleteCount <= 0)
                            return;
                    }
                }

                // 如何是 Tag = NewsWarning
                for (int i = barNotifications.length - 1; i >= 0; i--) {
                    if ((barNotifications[i].getTag() != null) && (barNotifications[i].getTag().equals(GcmManager.NEWS_WARNING))) {
                        mNotificationManager.cancel(barNotifications[i].getTag(), barNotifications[i].getId());
                        logNotification("Cancel index = " + i + ", Tag = " + barNotifications[i].getTag() + ", Id = " + barNotifications[i].getId() + ", PostTime = " + barNotifications[i].getPostTime());
                        if (--deleteCount <= 0)
                            return;
                    }
                }

                for (int i = barNotifications.length - 1; i >= 0; i--) {
                    if ((barNotifications[i].getTag() != null) && (barNotifications[i].getTag().equals(tag))) {

                        // lastNotificationId persists across calls, so a match whose id equals the
                        // one cancelled last time by this loop ends trimming at once, even in a
                        // later call.
                        if (lastNotificationId == barNotifications[i].getId()) {  // avoid cancelling the same id twice
                            logNotification("重覆刪除id = " + lastNotificationId + " .................... ");
                            return;
                        } else {
                            lastNotificationId = barNotifications[i].getId();
                        }

                        mNotificationManager.cancel(barNotifications[i].getTag(), barNotifications[i].getId());
                        logNotification("Cancel index = " + i + ", Tag = " + barNotifications[i].getTag() + ", Id = " + barNotifications[i].getId() + ", PostTime = " + barNotifications[i].getPostTime());
                        if (--deleteCount <= 0)
                            return;
                    }
                }

                // Reached when the three tag groups had fewer matches than deleteCount required.
                logNotification("應該刪除未刪除筆數 " + deleteCount + " ............ ");
            }
        }
    }

    // Limit of active notifications kept in the status bar
    private int maxNotifications() {
        // Example: API 29 and above gives 23; API 28 and below gives 48. Both cancelOldest and
        // cancelByTag compare the active count against this value.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? 23 : 48;
    }

    /**
     * Caches the NotificationManager and, on API 26 and up, registers NOTIFICATION_CHANNEL_ID at
     * default importance. Context is read without a check, so callers test it first.
     */
    private void ensureChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        "警示訊息",
                        importance);
                // Register the channel with the system
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Unless AppInfo.getMajorVersion() is 3, appends a stamped line to FcmLog.txt in the app's
     * external Downloads files folder, skipping it when there is no context, no folder or no
     * mounted storage. With 3, it writes to logcat instead.
     */
    private void logNotification(String aStr) {
        if (AppInfo.getMajorVersion() != 3) {
            Time t = new Time();
            t.setToNow();
            // Time.month is zero-based, hence the + 1 below: a message logged in March shows 3.
            int fMon = t.month;
            int fDay = t.monthDay;
            int fHour = t.hour;
            int fMin = t.minute;
            int fSec = t.second;

            if (context == null) {
                return;
            }
            File externalDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (externalDir == null) {
                return;
            }
            File outputFile = new File(externalDir, "FcmLog.txt");

            if (EtenFirebaseMessagingService.isExternalStorageMounted()) {
                EtenFirebaseMessagingService.writeLog(outputFile, "[" + String.valueOf(fMon + 1) + "月" + String.valueOf(fDay) + "日" + String.valueOf(fHour) + "時" + String.valueOf(fMin) + "分" + String.valueOf(fSec) + "秒]," + aStr + "]\r\n");
            }
        } else {
            Log.e("NotificationLog", "[" + aStr + "]");
        }
    }

    /**
     * Immutable record of one round as sent. switchStates points at the caller's array rather than
     * a copy. failed holds whether the round began with an activity, which enables the success
     * toast, the failure toast and the rollback.
     */
    private static class PushSettings {
        public final short syncId;
        public final boolean pushEnabled;
        public final boolean newsEnabled;
        public final boolean stockEnabled;
        public final boolean darenEnabled;
        public final boolean justinEnabled;
        public final boolean reportEnabled;
        public final boolean[] switchStates;
        public final boolean failed;

        public PushSettings(short syncId, boolean pushEnabled, boolean newsEnabled, boolean stockEnabled, boolean darenEnabled, boolean justinEnabled, boolean reportEnabled,
                            boolean[] switchMasks, boolean failed) {
            this.syncId = syncId;
            this.pushEnabled = pushEnabled;
            this.newsEnabled = newsEnabled;
            this.stockEnabled = stockEnabled;
            this.darenEnabled = darenEnabled;
            this.justinEnabled = justinEnabled;
            this.reportEnabled = reportEnabled;
            this.switchStates = switchMasks;
            this.failed = failed;
        }
    }
}
