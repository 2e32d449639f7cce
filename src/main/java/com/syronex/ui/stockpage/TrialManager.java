/*
 * Asks the account service for a first-time or daily trial of a feature, then waits on a Handler
 * registered with StockService for the trial response. When it arrives, the handler closes the
 * wait dialog and shows a message dialog, and closing that dialog tells the TrialCallback whether
 * to open the feature or go to payment. requestTrial and requestDailyTrial store serviceIndex and
 * serviceName, which the handler and the dialog text read later. A response that does not include
 * that index is ignored. The handler and its registration id are static, so constructing a new
 * manager unregisters the previous instance's handler, and release must be called to unregister
 * it.
 */
package com.syronex.ui.stockpage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.syronex.config.AppInfo;
import com.syronex.kernel.accountservice.AS_REQUEST_TRIAL;
import com.syronex.kernel.accountservicedata.AS_WRITE_TRIAL_RESPOND;
import com.syronex.kernel.accountservicedata._BmsApi;
import com.syronex.kernel.common.BmsDefine;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.etenwidget.StatusDialog;

/**
 * 申請試用專用的manager
 * (1)呼叫信令申請試用 (每日試用、首次試用)
 * (2)處理試用信令結果
 * (3)互動式訊息對話框
 */
public class TrialManager implements MessageDialog.DismissListener{
    /**
     * Registration id from StockService.AddHandler, or -1 when none is registered; being static,
     * it is one slot shared by every instance, so only the most recently constructed manager
     * receives responses.
     */
    private static int handlerId = -1;
    Context context;
    /**
     * Last trial response received; onDismiss reads it, and the handler sets it before creating
     * any dialog that can lead to onDismiss.
     */
    private AS_WRITE_TRIAL_RESPOND response = null;
    /**
     * Created only by requestTrial; the handler hides and clears it on every trial response, even
     * one that is then ignored.
     */
    StatusDialog progressDialog;
    MessageDialog trialDialog;
    private static Handler handler;

    /* 試用狀態分為：
     * (1)本日未試用
     * (2)本日已試用
     * (3)本日試用中
     */
    private static int stateNotTried = 0;
    /**
     * Compared against response.nTrialState; stateLabels maps these same three values to display
     * text.
     */
    private static int stateTried = 1;
    private static int stateInTrial = 2;

    //試用狀態名稱對照表
    public static SparseArray<String> stateLabels = new SparseArray<>();
    static {
        stateLabels.clear();
        stateLabels.append(stateNotTried, "本日未試用");
        stateLabels.append(stateTried, "本日已試用");
        stateLabels.append(stateInTrial, "本日試用中");
    }

    //試用狀態監聽變數: onTrialInactive opens the feature, onTrialActive (no trial left) leads to payment, as the pages implement them
    public interface TrialCallback {
        void onTrialActive();
        void onTrialInactive();
    }
    /**
     * While null, every trial outcome is silently dropped.
     */
    private TrialCallback callback = null;

    //試用狀態監聽函式
    public interface TrialStateListener {
        void onTrialEnded();
    }
    private TrialStateListener stateListener = null;

    //待試用的功能名稱
    private String serviceName = null;
    /**
     * Stays -1 until a request is made; while it is negative the handler ignores every response.
     */
    private int serviceIndex = -1;

    /**
     * 建構子
     * @param context (請給Activity的Context)
     */
    public TrialManager(Context context){
        this.context = context;
        createHandler();
        // createHandler runs first so that any earlier registration is removed before the new
        // handler is added; Handler() binds to the current thread's Looper, so this constructor
        // must run on a thread that has one.
        handlerId = StockService.AddHandler(handler);
    }

    /**
     * 呼叫信令申請試用
     * @param nServiceIDs (請給service ID的陣列)
     * @param serviceIndex (請給service index)
     */
    public void requestTrial(int[] nServiceIDs, int serviceIndex) {
        //檢查引數
        if (nServiceIDs.length == 0 && serviceIndex >= 64) {return;}

        //取得服務名稱
        this.serviceIndex = serviceIndex;
        // Throws ArrayIndexOutOfBoundsException if serviceIndex falls outside ServiceNameList.
        this.serviceName = BmsDefine.ServiceNameList[serviceIndex];

        //檢查所有的ServiceID是否有期限為0或20080301者
        int tmpNotTry = 0;
        for(int i = 0; i < nServiceIDs.length; i++){
            // A deadline of 0, or the other fixed value, marks a service that was never tried; a
            // single match among the IDs is enough to make the whole request first-time.
            if(_BmsApi.GetServiceDeadline(nServiceIDs[i]) == 0 || _BmsApi.GetServiceDeadline(nServiceIDs[i]) == 20080301){//期限為0或20080301時，視為需首次試用
                tmpNotTry = 1;
            }
        }

        //如果有任一ServiceID需首次試用，則以首次試用考量，其它則以每日試用考量
        boolean isNotTry = (tmpNotTry == 1) ? true : false;
        // Only the first-time branch looks at the IDs; the daily branch below checks serviceIndex
        // alone.
        if (isNotTry) {//首次試用
            //註冊申請試用(首次試用)的信令
            AS_REQUEST_TRIAL request = new AS_REQUEST_TRIAL();
            request.nProducutType = AppInfo.getMaxRetryCount();
            request.nTrialType = AS_REQUEST_TRIAL.TRIAL_TYPE_FIRST_TIME;
            for (int i = 0; i < nServiceIDs.length; i++) {
                int s = nServiceIDs[i];
                // Service IDs are used directly as indices, e.g. IDs {3, 5} set nServiceIdxs[3]
                // and nServiceIdxs[5] to 1.
                request.nServiceIdxs[s] = 1;
            }
            //顯示使用者等待的對話框
            progressDialog = new StatusDialog(context, "首次試用申請中...");
            // The wait dialog stays up until the handler receives a trial response.
            progressDialog.show2();
            //呼叫信令
            _BmsApi.RequestTrail(request);

        }else if (_BmsApi.GetServiceDeadline(serviceIndex) > 0 && _BmsApi.GetServiceState(serviceIndex) == 0) {//每日試用 (有期限且狀態為0)
            //註冊申請試用(每日試用)的信令
            AS_REQUEST_TRIAL request = new AS_REQUEST_TRIAL();
            request.nProducutType = AppInfo.getMaxRetryCount();
            request.nTrialType = AS_REQUEST_TRIAL.TRIAL_TYPE_DAILY;
            // A daily request marks only the selected service, unlike the first-time request,
            // which marks every ID passed in.
            request.nServiceIdxs[serviceIndex] = 1;
            //顯示使用者等待的對話框
            progressDialog = new StatusDialog(context, "每日試用申請中...");
            progressDialog.show2();
            //呼叫信令
            _BmsApi.RequestTrail(request);

        }else {//不需申請試用
            // No request is sent, so the callback fires at once on the caller's thread: the feature opens.
            if (callback != null) {
                callback.onTrialInactive();
            }
        }
    }

    /**
     * 呼叫信令申請試用 (每日試用，不顯示等待的對話框)
     * @param serviceIndex (請給service index)
     */
    public void requestDailyTrial(int serviceIndex) {

        //取得服務名稱
        this.serviceIndex = serviceIndex;
        // Stored so that the response for this request passes the handler's serviceIndex check.
        this.serviceName = BmsDefine.ServiceNameList[serviceIndex];

        //有期限且狀態為0時，才申請每日試用
        if (_BmsApi.GetServiceDeadline(serviceIndex) > 0 && _BmsApi.GetServiceState(serviceIndex) == 0) {
            //註冊申請試用(每日試用)的信令
            AS_REQUEST_TRIAL request = new AS_REQUEST_TRIAL();
            request.nProducutType = AppInfo.getMaxRetryCount();
            request.nTrialType = AS_REQUEST_TRIAL.TRIAL_TYPE_DAILY;
            // No wait dialog is created, so the handler finds progressDialog null unless an
            // earlier requestTrial left one open.
            request.nServiceIdxs[serviceIndex] = 1;
            //不顯示等待的對話框
            //呼叫信令
            _BmsApi.RequestTrail(request);
        }
    }

    /**
     * 建立handler,用以接收申請試用的信令結果
     */
    private void createHandler() {
        // Because handlerId and handler are static, this removes whichever manager's handler is
        // registered, not only this instance's.
        if(handlerId >= 0) {
            StockService.RemoveHandler(handlerId);
            handlerId = -1;
            handler = null;
        }
        // Responses are handled on the thread whose Looper this Handler binds to at construction.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.arg1 packs both the service ID and the message ID; StockMessage splits them
                // apart.
                int nServiceID = StockMessage.GetServiceID(msg.arg1);
                int nMessageID = StockMessage.GetMessageID(msg.arg1);

                //只處理服務0的試用回應信令(35)，其它交給預設處理
                if(nServiceID != 0 ||
                        nMessageID != 35 ||
                        msg.obj == null){
                    super.handleMessage(msg);
                    return;
                }

                //取得信令結果
                response = (AS_WRITE_TRIAL_RESPOND)msg.obj;

                //取消對話框
                if (progressDialog != null){
                    // The dialog is hidden before the service check, so it closes even when the
                    // response is later ignored.
                    progressDialog.hide2();
                    progressDialog = null;
                }
                //這裡僅處理有包含的服務
                if (serviceIndex < 0 || response.nServiceIdxs[serviceIndex] == 0){//不包含指定的功能
                    // Returning here also skips super.handleMessage, unlike responses that are
                    // handled.
                    return;
                }

                //顯示試用狀態對話框
                switch (response.nTrialTypes) {
                    // A first-time trial always shows the dialog, with nTrialPeriod shown in days;
                    // its dismissal later opens the feature.
                    case 0://首次試用
                        //建立對話框元件
                        trialDialog = new MessageDialog(context);
                        trialDialog.setDismissListener(TrialManager.this);
                        trialDialog.setTitle("首次試用申請");
                        //設定對話框訊息
                        String text = String.format("[%s]功能開始啟動%d天試用服務，請把握時機!",
                                serviceName, response.nTrialPeriod);
                        trialDialog.setMessage(text);
                        //秀出對話框
                        //被call的Activity已經被釋放時會引發例外狀況，所以這裡增加try...catch應付，避免APP閃退
                        try {
                            trialDialog.show();
                        } catch (IllegalStateException e) {
                        }
                        break;

                    case 1://每日試用
                        // If today's daily trial is already used, an expiry dialog is shown with
                        // nTrialPeriod in minutes; any other state opens the feature at once, with
                        // no dialog.
                        if (response.nTrialState == stateTried) {//本日已試用

                            //建立對話框元件
                            trialDialog = new MessageDialog(context);
                            trialDialog.setDismissListener(TrialManager.this);
                            trialDialog.setTitle("每日試用申請");
                            //設定對話框訊息
                            text = String.format("[%s]功能試用服務%d分鐘已到期，將自動跳轉線上繳費!",
                                    serviceName, response.nTrialPeriod);
                            trialDialog.setMessage(text);
                            //秀出對話框
                            //被call的Activity已經被釋放時會引發例外狀況，所以這裡增加try...catch應付，避免APP閃退
                            try {
                                trialDialog.show();
                            } catch (IllegalStateException e) {
                            }

                        } else {//其它
                            if (callback != null) {
                                callback.onTrialInactive();
                            }
                        }
                        break;

                    case 2://試用類型2
                        // Type 2 reacts only to the tried state; any other state produces neither
                        // a dialog nor a callback.
                        if (response.nTrialState == stateTried) {//本日已試用

                            //建立對話框元件
                            trialDialog = new MessageDialog(context);
                            trialDialog.setDismissListener(TrialManager.this);
                            trialDialog.setTitle("當日試用更新");
                            //設定對話框訊息
                            text = String.format("[%s]功能試用服務已到期，將自動跳轉線上繳費!",
                                    serviceName);
                            trialDialog.setMessage(text);
                            //秀出對話框
                            //被call的Activity已經被釋放時會引發例外狀況，所以這裡增加try...catch應付，避免APP閃退
                            try {
                                trialDialog.show();
                            } catch (IllegalStateException e) {
                            }
                        }
                        break;
                }
                // Responses handled above also pass on to the default handling.
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 關閉對話框的後續動作
     */
    @Override
    public void onDismiss() {
        // For example, nTrialTypes 1 with nTrialState 1 calls onTrialActive, while nTrialTypes 0
        // calls onTrialInactive. Type 2 in the tried state also reports onTrialEnded, and any
        // unlisted trial type does nothing.
        switch (response.nTrialTypes) {
            case 0://首次試用
                //試用後啟動
                if (callback != null) {
                    callback.onTrialInactive();
                }
                break;

            case 1://每日試用
                if (response.nTrialState == stateTried) {//本日已試用
                    //試用後停用
                    if (callback != null) {
                        callback.onTrialActive();
                    }

                }else {//其它
                    //試用後啟動
                    if (callback != null) {
                        callback.onTrialInactive();
                    }
                }
                break;

            case 2://試用類型2
                if (response.nTrialState == stateTried) {//本日已試用
                    //試用後停用，並通知試用結束
                    if (callback != null) {
                        callback.onTrialActive();
                    }
                    if (stateListener != null) {
                        stateListener.onTrialEnded();
                    }
                }
                break;
        }
    }

    /**
     * 註冊試用狀態監聽
     * @param callback
     */
    public void setCallback(TrialCallback callback) {
        // Replaces any earlier callback; passing null turns the outcomes off.
        this.callback = callback;
    }

    /**
     * 註冊試用狀態監聽
     * @param callback
     */
    public void setStateListener(TrialStateListener callback) {
        this.stateListener = callback;
    }

    /**
     * 釋放，請由外界強制呼叫
     */
    public void release(){
        //釋放handler
        if(handlerId >= 0) {
            // Since the slot is static, this can unregister the handler of a manager constructed
            // after this one.
            StockService.RemoveHandler(handlerId);
            handlerId = -1;
            handler = null;
        }
        //釋放試用狀態監聽
        if (callback != null) {
            callback = null;
        }
        //釋放試用狀態監聽
        if (stateListener != null) {
            stateListener = null;
        }
    }
}
