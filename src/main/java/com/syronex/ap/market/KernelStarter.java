/*
 * Singleton that starts StockService and relays its readiness to one ReadyListener. start reports
 * ready at once when the service says it was created; otherwise it sends a single start intent (a
 * foreground start on API 26 and later) and waits until handleMessage receives message type 1.
 * handleMessage also decodes service messages from arg1 and reacts to a few of them: login phase
 * 2, the futures tick type, a menu reset and a duplicate-login notification. start must run first,
 * because it stores the context, service class and listener that stop and notifyReady use.
 */
package com.syronex.ap.market;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;

import com.syronex.app.main.MainActivity;
import com.syronex.config.MenuConfig;
import com.syronex.config.AppInfo;
import com.syronex.kernel.serviceapi.FUTURE_TICK_TYPE;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;

/** Starts StockService and reports when it is ready.
 */
public class KernelStarter {
    private static final KernelStarter instance = new KernelStarter();

    public static KernelStarter getInstance() {
        return instance;
    }
    
    /**
     * Keeps repeated start calls from sending more start intents; it is cleared again when
     * StockService reports itself destroyed.
     */
    private boolean serviceStarted = false;
    private Context context = null;
    private Class<?> serviceClass = null;
    private ReadyListener listener = null;

    private KernelStarter(){
    }

    private void startKernelService() {
        Intent intent = new Intent(context, serviceClass);
        try{
            // From API 26 a background app must use startForegroundService, and the notification
            // list from MainActivity travels with the intent.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                intent.putParcelableArrayListExtra("notification", MainActivity.getNotifications());
                context.startForegroundService(intent);
            }
            else{
                context.startService(intent);
            }
        }catch (IllegalStateException e){
            // startService can throw IllegalStateException when the app may not start services; it
            // is only logged, and start still sets serviceStarted to true.
            AppLog.logError("StockKernelReadyCheck", "" + e.toString());
        }
    }

    /** start StockService at once, ready when StockService is done with initialization
     * caller should register ReadyListener in order to catch the ready signal
     */
    public void start(Context context, ReadyListener listener){
        this.context = context;
        this.serviceClass = StockService.class;
        this.listener = listener;
        // already created: ready now
        if (StockService.IsCreateSucess()) {
            if (StockService.IsCreateSucess()) {
                notifyReady();
            }

        }
        // otherwise, start it and wait its signal of ready
        else {
            // A destroyed service needs a fresh start, so the guard is reset before the check
            // below.
            if (StockService.IsDestroy()) {
                serviceStarted = false;
            }

            // start only once
            if (!serviceStarted) {
                startKernelService();

                serviceStarted = true;
            }
        }
    }

    public void  stop(){
        // stopService is sent only when start has recorded a context and class; clearing both
        // afterwards makes a second stop do nothing.
        if(context != null && serviceClass != null) {
            Intent intent = new Intent(context, serviceClass);
            context.stopService(intent);
        }

        context = null;
        serviceClass = null;
    }
    /**
     * Static, so it is shared by every caller; while it is false, each message 1060 from service 1
     * calls setLoginPhase2 again.
     */
    private static boolean phase2Done = false;

    public static void setPhase2Done(boolean value) {
        phase2Done = value;
    }

    public void handleMessage(Message msg) {

        // arg1 packs a service id and a message id, which StockMessage splits; for example service
        // 6 with message 1085 sets the futures tick type below.
        int sid = StockMessage.GetServiceID(msg.arg1);
        int uid = StockMessage.GetMessageID(msg.arg1);

        switch (msg.what) {
            case 1: // kernel ready
                notifyReady();
                break;
            // Type 1001 carries service messages, which are dispatched first on the service id and
            // then on the message id.
            case 1001:
                switch (sid) {
                    case 1:
                        if (uid == 1060) {
                            if (!phase2Done) {
                                StockService.setLoginPhase2();
                                AppLog.logDebug("TW_DB_DATA_SYNC_OK", "setLoginPhase2");
                            }
                        }
                        break;
                    case 6:
                        if (uid == 1085) { // future data sync OK
                            AppLog.logDebug(getClass().getSimpleName(),"tw future sync ok");
                            FUTURE_TICK_TYPE tick_type = new FUTURE_TICK_TYPE();
                            tick_type.TickType = true;
                            RTStockDataInfo.FutureTickType(tick_type);
                        }
                        break;
                    case 0:
                        // From service 0, message 21 resets MenuConfig and message 20 posts an
                        // ongoing notification saying the account logged in again elsewhere and
                        // was forced to log out.
                        if(uid == 21) {
                            MenuConfig.reset();
                        }else if(uid == 20){
                            MainActivity.showOngoingNotification(
                                    AppInfo.getDisplayName() + "通知訊息",
                                    "帳號重複登入，強制登出!",
                                    null);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * With no listener the ready signal is dropped, and nothing stores it for a listener
     * registered later.
     */
    private void notifyReady() {
        if(listener != null)
            listener.onReady(this);
    }

    public interface ReadyListener {
        /** called when StockService has been started and initialized */
        public void onReady(KernelStarter kernelStarter);
    }
}
