/*
 * Turns kernel service messages into short ticker entries and shows them in a panel anchored to
 * the bottom-left of this overlay. setMessage(Message) splits msg.arg1 into a service code and a
 * message code, builds AlarmMessage entries and hands them to setMessageList. That method either
 * queues them in pendingMessages, for a one-second flush timer to drain, or passes them straight
 * to setMessage(List) when the panel is showing. The list overload stamps each entry, adds it to
 * the AlarmAdapter, sizes the panel from messageCount and maxShowCount, and rebuilds or repaints
 * mainPanel. A countdown timer then drops entries after messageTimeoutMs and slides the panel out
 * once it is empty. Both timers post to Handlers, so the view work runs on the looper of the
 * thread that created the handler; release() stops both timers and detaches the panels.
 */
package com.syronex.ui.ticker;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.kernel.newsservicedata.NS_WRITE_NEWS;
import com.syronex.kernel.serviceapi.IA_ALERT_PUSH_DATA;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.SA_READ_ALARM_INF;
import com.syronex.kernel.serviceapi.SA_REPLY_ALARM_DATA_STR;
import com.syronex.kernel.serviceapi.SA_REPLY_SMART_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkAlarmApi;
import com.syronex.kernel.stksmartfilter.SmtTokenDef;
import com.syronex.kernel.stockalarmservicedata.SA_PRICE_INFO;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmView extends RelativeLayout {

    /**
     * Used to create every child view, and to look up the close icon's resources.
     */
    Context context;
    /**
     * 1 when the constructor's width exceeds its height, otherwise 0.
     */
    int orientationFlag;

    /**
     * Age, measured against SystemClock.uptimeMillis stamps, at which the countdown handler
     * removes an entry.
     */
    final long messageTimeoutMs = 10000L;
    /**
     * Once an entry is at least this old, every countdown tick that sees it cancels all
     * notifications.
     */
    final long notifyDelayMs = 6000L;

    /**
     * Created once in initViews; its touch listener is replaced each time the panel is added
     * again.
     */
    ImageView closeButton;
    /**
     * Outer container added to this view. When it is null or INVISIBLE (4), incoming entries are
     * queued instead of shown.
     */
    RelativeLayout mainPanel = null;
    /**
     * Holds countText and adapterContainer and carries the gradient background. It is created once
     * and moved into each new mainPanel.
     */
    RelativeLayout listPanel = null;
    /**
     * Shows no text; setMessage gives it a height equal to the visible rows.
     */
    TextView countText = null;
    /**
     * Transparent holder for the adapter and the close button, which is pinned to its top-right
     * corner.
     */
    RelativeLayout adapterContainer = null;

    AlarmAdapter alarmAdapter;
    /**
     * Entries that arrived while the panel was hidden. The flush handler drains the list, and each
     * initViews call clears it.
     */
    List<AlarmMessage> pendingMessages = null;
    /**
     * cancelAll is called on release, on aged entries and when the list empties; every use checks
     * for null first.
     */
    NotificationManager notificationManager;

    int bufferSize = 0x1000;
    int displayMode = 1;
    /**
     * Panel size passed to the constructor. panelHeight is used to compute anchor.y.
     */
    int panelWidth = 800;
    int panelHeight = 480;
    /**
     * Left margin of the panel. setMessage restores panelLeft from savedPanelLeft on every call.
     */
    int panelLeft = 100;
    int savedPanelLeft = 100;
    int visibleXOffset = 0;
    int topGap = 10;
    /**
     * Rows the panel should show, counting long texts twice while below maxShowCount. It is
     * clamped to maxShowCount when sizing.
     */
    int messageCount = 0;
    /**
     * Panel width. setMessage resets it from savedVisibleWidth on every call.
     */
    int visibleWidth = 341;
    int savedVisibleWidth = 341;
    /**
     * Row height in pixels, derived from textSize by setTextSize.
     */
    int itemHeight = 45;
    int itemPadding = 6;
    /**
     * Stays 0 until setTextSize runs, so the close button is 0 by 0 and adapter rows take the full
     * visibleWidth.
     */
    int closeButtonSize = 0;
    /**
     * Upper limit on visible rows. Once the adapter holds this many entries, new ones are added
     * without resizing the panel.
     */
    int maxShowCount = 4;
    int itemGap = 0;
    int textSize = 18;

    private Timer countdownTimer = null;
    private TimerTask countdownTask = null;
    private Handler countdownHandler = null;

    private final int tickMs;
    /**
     * Matches the literal 3000 ms first-tick delay used in startCountdownTimer.
     */
    private final int firstTickDelayMs = 3000;

    private Timer flushTimer = null;
    private TimerTask flushTask = null;
    private Handler flushHandler = null;

    /**
     * Match the literal 1000 ms delay and period used in startFlushTimer.
     */
    private final int flushDelayMs = 1000;
    private final int flushPeriodMs = 1000;

    /**
     * Receives a copy of the tapped entry; see initViews.
     */
    Handler clickHandler = null;
    Handler externalHandler = null;

    boolean hasAlarmText = false;
    int maxSize = 0x1000;

    /**
     * x mirrors panelLeft; y is panelHeight minus the list height, for example 480 - 3 * 30 = 390.
     */
    private Point anchor = null;
    /**
     * Last panel height and row count recorded by showPanel and rebuildPanel.
     */
    private int lastHeight = 0;
    private int lastRowCount = 0;

    public AlarmView(Context context, int width, int height) {
        super(context);
        this.tickMs = 1000;
        this.context = context;
        this.panelWidth = width;
        this.panelHeight = height;
        // Wider than tall gives 1, for example 800 by 480.
        byte presetIndex = priorityFlag(width, height);
        this.orientationFlag = presetIndex;
        this.anchor = new Point();
        this.anchor.x = this.panelLeft;
        // closeButtonSize is still 0 here, so initViews adds the close button at 0 by 0 until
        // setTextSize resizes it.
        initViews();
    }

    /**
     * Stops both timers before dropping their handlers. A timer task that is already running reads
     * its handler field once and skips a null one, and removeCallbacksAndMessages(null) discards
     * ticks that were already queued. After release, mainPanel is null, so a later message is
     * queued and restarts the flush timer.
     */
    public void release() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (flushTimer != null) {
            flushTimer.cancel();
            flushTimer = null;
        }
        if (flushTask != null) {
            flushTask.cancel();
            flushTask = null;
        }
        if (clickHandler != null) {
            clickHandler = null;
        }
        if (externalHandler != null) {
            externalHandler = null;
        }
        if (alarmAdapter != null) {
            alarmAdapter.clear();
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        if (flushHandler != null) {
            flushHandler.removeCallbacksAndMessages(null);
            flushHandler = null;
        }
        try {
            // removeView is wrapped because mainPanel may be null or already detached.
            removeView(mainPanel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mainPanel != null) {
            mainPanel.removeAllViews();
            mainPanel = null;
        }
        if (listPanel != null) {
            listPanel.removeAllViews();
            listPanel = null;
        }
    }

    /**
     * The handler receives a Message whose obj is a new AlarmMessage holding type, serviceId,
     * messageId and targetId, but not the text.
     */
    public void setClickedCallBackHandler(Handler handler) {
        this.clickHandler = handler;
    }

    public void setExternalHandler(Handler handler) {
        this.externalHandler = handler;
    }

    /**
     * Sets both values because setMessage restores visibleWidth from the saved copy on every call.
     */
    public void setVisibleWidth(int width) {
        this.savedVisibleWidth = width;
        this.visibleWidth = width;
    }

    /**
     * The top value is stored in topGap, but the panel's layout uses only the left margin and
     * bottom alignment. Calling initViews here also discards any queued entries.
     */
    public void setAlarmPosition(int left, int top) {
        this.panelLeft = left;
        this.topGap = top;
        this.savedPanelLeft = left;
        this.anchor.x = this.panelLeft;
        initViews();
    }

    public void setVisibleXOffset(int offset) {
        this.visibleXOffset = offset;
    }

    /**
     * Takes effect on the next setMessage call, which clamps the height and row count with it.
     */
    public void setMaxShowCount(int count) {
        this.maxShowCount = count;
    }

    public void setItemStyle(int gap, int size) {
        this.itemGap = gap;
        setTextSize(size);
    }

    /**
     * itemHeight is 1.7 times the text size, truncated, and the close button is 5 px smaller. For
     * example, 18 gives 30.6 truncated to 30, with a 25 px button.
     */
    public void setTextSize(int size) {
        this.textSize = size;
        this.itemHeight = ((int) (size * 1.7F));
        this.closeButtonSize = (this.itemHeight - 5);
        if (this.closeButton != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.closeButtonSize, this.closeButtonSize);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.closeButton.setLayoutParams(params);
        }
        // Reapplies the text style to the adapter. This also clears pendingMessages.
        initViews();
    }

    // Turns a service message (news, smart alerts, price alarms, pushes) into ticker entries.
    public void setMessage(Message msg) {
        List<AlarmMessage> batch = new ArrayList<>();
        // StockMessage splits arg1 into the service code and the message code that the branches
        // below test.
        int serviceCode = StockMessage.GetServiceID(msg.arg1);
        int messageCode = StockMessage.GetMessageID(msg.arg1);
        // Only what == 1001 is handled; any other message is ignored.
        if (msg.what == 1001) {
            if (serviceCode == 32) {
                // Message codes 1 and 5 add nothing.
                if (messageCode != 1) {
                    if (messageCode == 5) {
                        return;
                    }
                    if (messageCode == 17) {
                        if (msg.obj != null) {
                            NS_WRITE_NEWS newsData = (NS_WRITE_NEWS) msg.obj;
                            // Empty titles are skipped. Category 32 gives a type 5 entry with the
                            // serial fields copied; other categories give type 0.
                            if (newsData.title.length() > 0) {
                                if (newsData.mainCategoryID == 32) {
                                    AlarmMessage item = new AlarmMessage();
                                    item.targetId = msg.arg2;
                                    item.text = newsData.title;
                                    item.type = 5;
                                    item.serviceId = serviceCode;
                                    item.messageId = messageCode;
                                    item.serials = newsData.serials;
                                    item.mainSerials = newsData.mainSerials;
                                    item.subSerials = newsData.subSerials;
                                    batch.add(item);
                                    setMessageList(batch);
                                } else {
                                    // Non-32 news is dropped when AppInfo.getMaxRetryCount returns
                                    // 22 or 23.
                                    if (AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23) {
                                        return;
                                    }
                                    AlarmMessage item = new AlarmMessage();
                                    item.targetId = msg.arg2;
                                    item.text = newsData.title;
                                    item.type = 0;
                                    item.serviceId = serviceCode;
                                    item.messageId = messageCode;
                                    batch.add(item);
                                    setMessageList(batch);
                                }
                            }
                        }
                    }
                }
            } else if (serviceCode == 15) {
                if (messageCode == 65) {
                    // The smart list is read from StkAlarmApi into a new reply, not from msg.obj.
                    // It returns early when byType is 1 or the count is zero.
                    SA_REPLY_SMART_DATA smartReply = new SA_REPLY_SMART_DATA();
                    StkAlarmApi.ReadSmartList(smartReply);
                    int total = smartReply.uCount;
                    if (smartReply.byType == 1 || total == 0) {
                        return;
                    }
                    for (int i = 0; i < total; i++) {
                        // Non-positive service IDs are written back as 1 before the name and data
                        // lookups.
                        if (smartReply.ServiceID[i] <= 0) {
                            smartReply.ServiceID[i] = 1;
                        }
                        STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
                        nameInfo.ServiceID = ((byte) smartReply.ServiceID[i]);
                        nameInfo.StockSeq = smartReply.InternalID[i];
                        RTStockNameInfo.GetStockNameInfo(nameInfo);
                        STOCK_DATA stockData = new STOCK_DATA();
                        stockData.ServiceID = ((byte) smartReply.ServiceID[i]);
                        stockData.StkSeq = smartReply.InternalID[i];
                        stockData.InfoFlag = 17L;
                        RTStockDataInfo.GetStockData(stockData);
                        // Adds one entry per set condition flag j from 0 to 21, so a stock that
                        // meets three conditions yields three entries. It skips the stock when
                        // Refp is Integer.MIN_VALUE or the name or ID is missing.
                        for (int j = 0; j < 22; j++) {
                            if ((smartReply.SmartData[i].ConditionMap[j]) && (-2147483648L != stockData.Refp) &&
                                    (nameInfo.StockName.StockName != null) && (nameInfo.StockName.StockID != null)) {
                                AlarmItem alarm = new AlarmItem();
                                alarm.internalId = nameInfo.StockSeq;
                                alarm.decimalCount = ((byte) SmtTokenDef.GetPriceDecimalNum((byte) 1, nameInfo.StockSeq));
                                alarm.nameBuilder.append(nameInfo.StockName.StockName);
                                alarm.codeBuilder.append(nameInfo.StockName.StockID);
                                alarm.priceStep = nameInfo.StockName.StockStep;
                                alarm.conditionHits[j] = true;
                                alarm.conditionValues[j] = smartReply.SmartData[i].ConditionValue[j];
                                alarm.refPrice = stockData.Refp;
                                // The reference price is turned into a step index, moved by
                                // Price[i] steps, and turned back into a price. For example, step
                                // 100 plus 3 gives the price of step 103.
                                int priceStep = CStkStep.StkPriceToStep((int) stockData.Refp, alarm.priceStep, (byte) 1);
                                alarm.currentPrice = CStkStep.StkStepToPrice(priceStep + smartReply.Price[i], alarm.priceStep, (byte) 1);
                                alarm.upStopPrice = stockData.UpStop;
                                alarm.downStopPrice = stockData.DownStop;
                                appendTypeLabel(j, alarm.conditionValues[j], alarm.textBuilder);
                                AlarmMessage item = new AlarmMessage();
                                // The visible text is the stock name followed by the condition
                                // label in brackets.
                                item.text = (String.valueOf(nameInfo.StockName.StockName) + " [" + alarm.textBuilder.toString() + "]");
                                item.type = 1;
                                item.serviceId = smartReply.ServiceID[i];
                                item.messageId = messageCode;
                                item.targetId = smartReply.InternalID[i];
                                batch.add(item);
                            }
                        }
                    }
                    // The batch may be empty. The list overload then adds nothing, and the hidden
                    // path only restarts the flush timer.
                    setMessageList(batch);
                } else if (messageCode == 46) {
                    SA_READ_ALARM_INF alarmInf = new SA_READ_ALARM_INF();
                    // arg2 packs the service in its high 16 bits and the internal ID in its low
                    // 16. For example, 0x00010123 gives service 1 and ID 291.
                    alarmInf.uServidOut = (msg.arg2 >> 16);
                    alarmInf.uInternalID = (msg.arg2 & 0xFFFF);
                    StkAlarmApi.ReadStkAlarmList(alarmInf);
                    List<String> alarmLines = buildAlarmTexts(alarmInf);
                    if (alarmLines != null) {
                        int size = alarmLines.size();
                        int i;
                        if (size > 0) {
                            hasAlarmText = true;
                            for (i = 0; i < size; i++) {
                                // A non-positive service is stored as 1 before the entries are
                                // built.
                                if (alarmInf.uServidOut <= 0) {
                                    alarmInf.uServidOut = 1;
                                }
                                AlarmMessage item = new AlarmMessage();
                                item.text = alarmLines.get(i);
                                item.type = 2;
                                item.serviceId = alarmInf.uServidOut;
                                item.messageId = messageCode;
                                item.targetId = alarmInf.uInternalID;
                                batch.add(item);
                            }
                            setMessageList(batch);
                        }
                    }
                } else if (messageCode == 47) {
                    if (msg.obj != null) {
                        // Each alert string in the reply becomes its own type 2 entry, in list
                        // order.
                        SA_REPLY_ALARM_DATA_STR replyData = (SA_REPLY_ALARM_DATA_STR) msg.obj;
                        if (replyData.StkAlarmList.size() > 0) {
                            for (int i = 0; i < replyData.StkAlarmList.size(); i++) {
                                AlarmMessage item = new AlarmMessage();
                                item.text = replyData.StkAlarmList.get(i).AlertString;
                                item.type = 2;
                                item.serviceId = replyData.StkAlarmList.get(i).ServiceID;
                                item.messageId = messageCode;
                                item.targetId = replyData.StkAlarmList.get(i).StkSeqID;
                                batch.add(item);
                                AppLog.logError("AlarmView", replyData.StkAlarmList.get(i).AlertString);
                            }
                            setMessageList(batch);
                        }
                    }
                } else if (messageCode == 5001) {
                    if (msg.obj != null) {
                        // A pushed alert becomes one type 3 entry.
                        IA_ALERT_PUSH_DATA pushData = (IA_ALERT_PUSH_DATA) msg.obj;
                        AlarmMessage item = new AlarmMessage();
                        item.text = pushData.AlertString;
                        item.type = 3;
                        item.serviceId = pushData.ServerID;
                        item.messageId = messageCode;
                        item.targetId = pushData.StkSeqID;
                        batch.add(item);
                        setMessageList(batch);
                        AppLog.logError("AlarmView", pushData.AlertString);
                    }
                } else if (messageCode == 91) {
                    // Requires arg2 > 0. It adds one fixed-text type 4 entry with service 42 and
                    // no targetId.
                    if (msg.arg2 > 0) {
                        AlarmMessage item = new AlarmMessage();

                        item.text = "AI推薦整點分析更新";

                        item.type = 4;
                        item.serviceId = 42;
                        item.messageId = messageCode;
                        batch.add(item);
                        setMessageList(batch);
                        AppLog.logError("AlarmView", "AI推薦整點分析更新");
                    }
                }
            }
        }
    }

    private void setMessageList(List<AlarmMessage> messages) {
        // INVISIBLE is 4. Queued entries keep their arrival order. The flush timer restarts on
        // every call, so its first tick comes 1 s after the latest batch.
        if ((mainPanel == null) || (mainPanel.getVisibility() == 4)) {
            for (int i = 0; i < messages.size(); i++) {
                AlarmMessage message = messages.get(i);
                pendingMessages.add(message);
            }
            startFlushTimer();
            return;
        }
        setMessage(messages);
    }

    /**
     * Hides the panel, empties the adapter and detaches the panel. Later messages are queued, and
     * the flush timer delivers them to setMessage(List), which finds the panel invisible and
     * rebuilds it.
     */
    private void hidePanel() {
        if (mainPanel != null) {
            mainPanel.setVisibility(4);
            alarmAdapter.clear();
            try {
                removeView(mainPanel);
            } catch (NullPointerException | IllegalArgumentException e) {
            }
        }
    }

    public void setMessage(List<AlarmMessage> messages) {
        // Each new entry is stamped with the same arrival clock that the countdown handler
        // compares against.
        List<Long> timeStampList = new ArrayList<>();
        int i = messages.size();
        for (int j = 0; j < i; j++) {
            timeStampList.add(SystemClock.uptimeMillis());
        }
        if (alarmAdapter != null) {
            // messageCount starts from the current adapter count plus the new entries. For
            // example, 1 held plus 2 new gives 3.
            messageCount = alarmAdapter.getCount();
        }
        messageCount += i;
        if (alarmAdapter != null) {
            visibleWidth = savedVisibleWidth;
            panelLeft = savedPanelLeft;
            alarmAdapter.setMultiLine(true);
            // Only types 0, 5, 3 and 2 are checked, and only while below maxShowCount. With 3
            // counted, a limit of 4 and one long text, the count becomes 4.
            if ((i > 0) && (messageCount < maxShowCount)) {
                // Long texts take two rows.
                for (int m = 0; m < i; m++) {
                    AlarmMessage message = messages.get(m);
                    if (((message.type == 0) || (message.type == 5) || (message.type == 3) || (message.type == 2)) &&
                            (message.text.length() >= AlarmAdapter.lineCharLimit / 2)) {
                        messageCount += 1;
                    }
                }
            }
            // k is the count before adding. When it is already at maxShowCount, the new entries
            // join the adapter, but resizing, timer start and refresh are skipped.
            int k = alarmAdapter.getCount();
            alarmAdapter.addMessages(messages, timeStampList);
            if (k < maxShowCount) {
                alarmAdapter.setItemSize(visibleWidth - closeButtonSize, itemHeight, itemPadding);
                // For example, an itemHeight of 30 and messageCount 5 with a limit of 4 gives 120,
                // and messageCount is clamped to 4.
                int spinnerHeight = itemHeight * messageCount;
                if (messageCount >= maxShowCount) {
                    spinnerHeight = itemHeight * maxShowCount;
                    messageCount = maxShowCount;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, spinnerHeight);
                countText.setLayoutParams(layoutParams);
                anchor.y = (panelHeight - spinnerHeight);
                // Starts the countdown only if it is not already running, so the existing tick
                // schedule is kept.
                if (countdownTimer == null) {
                    startCountdownTimer();
                }
                // A missing or hidden panel is rebuilt with a slide-in; a visible one only gets a
                // new background and height.
                if ((listPanel == null) || (listPanel.getVisibility() == 4) || (mainPanel == null) || (mainPanel.getVisibility() == 4)) {
                    rebuildPanel();
                } else {
                    applyGradientPanel();
                }
                alarmAdapter.refresh();
            }
        }
    }

    public boolean getAlarmNotifyVISIBLE() {
        // 0 is View.VISIBLE.
        if ((mainPanel != null) && (mainPanel.getVisibility() == 0)) {
            return true;
        }
        return false;
    }

    private int getRlMainWidth() {
        return visibleWidth;
    }

    private int getSpinnerHeight() {
        if (messageCount >= maxShowCount) {
            return itemHeight * maxShowCount;
        }
        return itemHeight * messageCount;
    }

    // Delivers queued entries once a second until the queue is empty.
    private void startFlushTimer() {
        // Cancels any running timer so each call restarts the one-second delay.
        if (flushTimer != null) {
            flushTimer.cancel();
            flushTimer = null;
            if (flushTask != null) {
                flushTask.cancel();
                flushTask = null;
            }
        }
        // Created once and reused, bound to the looper of the thread that first calls this method.
        if (flushHandler == null) {
            flushHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 1) {
                        if (pendingMessages.size() > 0) {
                            // Hands over a copy because pendingMessages is cleared and reused
                            // right away.
                            List<AlarmMessage> copyList = new ArrayList<>();
                            for (int i = 0; i < pendingMessages.size(); i++) {
                                AlarmMessage message = pendingMessages.get(i);
                                copyList.add(message);
                            }
                            pendingMessages.clear();
                            // Calls the list overload directly and skips the visibility check, so
                            // a hidden panel is rebuilt to show these entries.
                            setMessage(copyList);
                        } else if (flushTimer != null) {
                            flushTimer.cancel();
                            flushTimer = null;
                            if (flushTask != null) {
                                flushTask.cancel();
                                flushTask = null;
                            }
                        }
                    }
                    return false;
                }
            });
        }
        if (flushTimer == null) {
            if (flushTask == null) {
                flushTask = new TimerTask() {
                    public void run() {
                        Message message = Message.obtain();
                        message.what = 1;
                        // After release the handler is null, so a later tick posts nothing. The
                        // field is read once so it cannot change between the check and the send.
                        Handler handler = flushHandler;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    }
                };
            }
            // Daemon timer: the first tick comes after 1 s, then one every second.
            flushTimer = new Timer(true);
            flushTimer.schedule(flushTask, 1000L, 1000L);
        }
    }

    // Removes expired entries every second and hides the panel once it is empty.
    private void startCountdownTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            if (countdownTask != null) {
                countdownTask.cancel();
                countdownTask = null;
            }
        }
        if (countdownHandler == null) {
            countdownHandler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    if (msg.what == 1) {
                        // Each tick checks every slot's age. For example, a slot stamped at 1000
                        // and checked at 12000 is 11000 ms old, so it is removed and notifications
                        // are cancelled; a slot 7000 ms old stays, but still cancels
                        // notifications.
                        if (alarmAdapter.getCount() > 0) {
                            ArrayList<AlarmAdapter.TimeSlot> slots = alarmAdapter.getTimeNo();
                            int size = slots.size();
                            long now = SystemClock.uptimeMillis();
                            for (int i = 0; i < size; i++) {
                                long startTime = slots.get(i).startTime;
                                long entryId = slots.get(i).id;
                                long expiredTime = now - startTime;
                                if (expiredTime >= messageTimeoutMs) {
                                    alarmAdapter.removeEntry(entryId);
                                }
                                if (expiredTime >= notifyDelayMs && notificationManager != null) {
                                    notificationManager.cancelAll();
                                }
                            }
                            // Resets messageCount to the plain entry count, which drops the extra
                            // rows counted for long texts.
                            messageCount = alarmAdapter.getCount();
                            alarmAdapter.refresh();
                            // Emptying the list here only starts the slide-out. The next tick
                            // takes the else branch, which stops the timer and hides mainPanel.
                            if (alarmAdapter.getCount() <= 0) {
                                showPanel(0, 0);
                            }
                        } else {
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                                countdownTimer = null;
                                if (countdownTask != null) {
                                    countdownTask.cancel();
                                    countdownTask = null;
                                }
                            }
                            messageCount = 0;
                            if (mainPanel != null) {
                                mainPanel.setVisibility(4);
                            }
                            if (notificationManager != null) {
                                notificationManager.cancelAll();
                            }
                        }
                    }
                    return false;
                }
            });
        }
        if (countdownTimer == null) {
            if (countdownTask == null) {
                countdownTask = new TimerTask() {
                    public void run() {
                        Message message = Message.obtain();
                        message.what = 1;
                        Handler handler = countdownHandler;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    }
                };
            }
            countdownTimer = new Timer(true);
            // The first check comes 3 s after start, then one every second, so an entry is removed
            // within about a second after it reaches 10 s.
            countdownTimer.schedule(countdownTask, 3000L, 1000L);
        }
    }

    private void initViews() {
        // Called by the constructor, setAlarmPosition and setTextSize. Every call drops queued
        // entries, while the adapter, container, close button and countText are created only once.
        if (pendingMessages == null) {
            pendingMessages = new ArrayList<>();
        } else {
            pendingMessages.clear();
        }
        if (adapterContainer == null) {
            adapterContainer = new RelativeLayout(context);
            adapterContainer.setBackgroundColor(Color.TRANSPARENT);
        }
        if (alarmAdapter == null) {
            alarmAdapter = new AlarmAdapter(context);
            // At construction this is 341 - 0 = 341 px per row.
            alarmAdapter.setItemSize(visibleWidth - closeButtonSize, itemHeight, itemPadding);
            adapterContainer.addView(alarmAdapter);
            // A tap forwards a copy of the entry, without its text, to clickHandler, then hides
            // the panel. msg.obj must be an AlarmMessage.
            alarmAdapter.setClickedHandler(new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    Message message = Message.obtain();
                    message.what = msg.what;
                    message.arg1 = msg.arg1;
                    message.arg2 = msg.arg2;
                    AlarmMessage source = (AlarmMessage) msg.obj;
                    AlarmMessage item = new AlarmMessage();
                    item.type = source.type;
                    item.serviceId = source.serviceId;
                    item.messageId = source.messageId;
                    item.targetId = source.targetId;
                    message.obj = item;
                    if (clickHandler != null) {
                        clickHandler.sendMessage(message);
                    }
                    hidePanel();
                    return false;
                }
            }));
        }
        alarmAdapter.setTextStyle(itemGap, textSize);
        if (closeButton == null) {
            closeButton = new ImageView(context);
            Resources resources = context.getApplicationContext().getResources();
            String packageName = context.getApplicationContext().getPackageName();
            // The icon is looked up by the resource name "bt_close"; getIdentifier returns 0 when
            // it is not found.
            int iconId = resources.getIdentifier("bt_close", "drawable", packageName);
            closeButton.setBackgroundResource(iconId);
            // Any touch event hides the panel. Returning false does not consume the event.
            closeButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hidePanel();
                    return false;
                }
            });
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adapterContainer.addView(closeButton, layoutParams);
        }
        if (countText == null) {
            countText = new TextView(context);
        }
        countText.setText("");
    }

    private synchronized void applyGradientPanel() {

        // Top-left and top-right corners are rounded by 6 px; the bottom corners are square.
        float[] cornerRadii = new float[]{6.0F, 6.0F, 6.0F, 6.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        int displayCount = messageCount;
        if (messageCount >= maxShowCount) {
            displayCount = maxShowCount;
        }
        // Vertical gradient from the top to rows * itemHeight between two fixed colours, clamped
        // beyond that height.
        float gradientX = visibleWidth - itemPadding;
        float gradientY = itemHeight * displayCount;
        Shader gradientShader = new LinearGradient(gradientX, 0.0F, gradientX, gradientY, new int[]{-1151180190, -1156838388}, null, Shader.TileMode.CLAMP);
        background.getPaint().setShader(gradientShader);
        listPanel.setBackgroundDrawable(background);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        listPanel.setLayoutParams(layoutParams);
        // Re-adds the panel at the new height. For example, 3 rows of 30 px gives 90.
        showPanel(itemHeight * displayCount, displayCount);
    }

    // A height of 0 or less slides the list out; otherwise the panel is re-added at that height.
    protected synchronized void showPanel(int panelHeight, int itemCount) {
        if (panelHeight <= 0) {
            // Slides the list 100 px down over 1 s, only when the adapter is empty. The animation
            // does not hide anything; the countdown's next tick does that.
            TranslateAnimation slideAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 100.0F);
            slideAnimation.setDuration(1000L);
            if ((listPanel != null) && (alarmAdapter.getCount() <= 0)) {
                try {
                    listPanel.startAnimation(slideAnimation);
                } catch (Exception e) {
                }
            }
        } else {
            if (mainPanel != null) {
                mainPanel.setVisibility(0);
            }
            lastRowCount = itemCount;
            try {
                if (mainPanel != null) {
                    // The panel is detached and added again so the new width, height and margin
                    // take effect.
                    removeView(mainPanel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.width = getRlMainWidth();
            layoutParams.height = panelHeight;
            layoutParams.leftMargin = panelLeft;
            // The panel is anchored to the parent's bottom-left, shifted right by panelLeft.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            if (mainPanel != null) {
                try {
                    if (closeButton != null) {
                        // Replaces the close listener with the same hide behaviour plus a log
                        // line.
                        closeButton.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                hidePanel();
                                AppLog.logError("AlarmView", "CloseIcon onTouch");
                                return false;
                            }
                        });
                    }
                    // If addView throws, the exception is caught and logged, and lastHeight is
                    // still recorded.
                    addView(mainPanel, layoutParams);
                } catch (Exception e) {
                    AppLog.logError("AlarmView", "draw over other apps is disabled");
                }
            }


            lastHeight = layoutParams.height;
        }
    }

    /**
     * Builds a new mainPanel, reusing listPanel, and slides it in from below.
     */
    private synchronized void rebuildPanel() {
        try {
            if (mainPanel != null) {
                removeView(mainPanel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mainPanel != null) {
            // removeAllViews detaches listPanel from the old panel; a view can have only one
            // parent, so adding it to the new panel would otherwise throw.
            mainPanel.removeAllViews();
            mainPanel = null;
        }
        mainPanel = new RelativeLayout(context);
        // Returning true consumes every touch on the panel, so touches do not pass to views
        // beneath it.
        mainPanel.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v,
                                   MotionEvent event) {
                AppLog.logError("AlarmView", "mRlMain OnTouch: true");
                return true;
            }
        });
        // Created once with countText and adapterContainer, then reused by each rebuild.
        if (listPanel == null) {
            listPanel = new RelativeLayout(context);
            listPanel.addView(countText);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            listPanel.addView(adapterContainer, layoutParams);
        }
        int displayCount = messageCount;
        if (messageCount >= maxShowCount) {
            displayCount = maxShowCount;
        }
        lastRowCount = displayCount;
        float[] cornerRadii = new float[]{6.0F, 6.0F, 6.0F, 6.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        float gradientX = visibleWidth - itemPadding;
        float gradientY = itemHeight * displayCount;
        Shader gradientShader = new LinearGradient(gradientX, 0.0F, gradientX, gradientY, new int[]{-1151180190, -1156838388}, null, Shader.TileMode.CLAMP);
        background.getPaint().setShader(gradientShader);
        listPanel.setBackgroundDrawable(background);
        mainPanel.addView(listPanel);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.width = getRlMainWidth();
        // Height is rows * itemHeight, for example 3 * 30 = 90, anchored bottom-left and shifted
        // right by panelLeft.
        layoutParams.height = (itemHeight * displayCount);
        layoutParams.leftMargin = panelLeft;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);


        try {
            addView(mainPanel, layoutParams);
            if (closeButton != null) {
                closeButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        hidePanel();
                        AppLog.logError("AlarmView", "CloseIcon onTouch");
                        return false;
                    }
                });
            }

        } catch (Exception e) {
            AppLog.logError("AlarmView", "draw over other apps is disabled");
        }

        // Slides the list in from 100 px below over 2 s.
        TranslateAnimation slideAnimation = new TranslateAnimation(0.0F, 0.0F, 100.0F, 0.0F);
        slideAnimation.setDuration(2000L);
        listPanel.startAnimation(slideAnimation);
    }

    // Writes the label of a smart-alert condition into the builder.
    private void appendTypeLabel(int type, int countValue, StringBuilder builder) {
        if (builder == null) {
            return;
        }
        // Clears the builder first so a reused builder holds only this label. A type outside 0 to
        // 21 leaves it empty.
        builder.delete(0, builder.length());
        switch (type) {
            case 0:
                builder.append("漲停");
                return;
            case 1:
                builder.append("跌停");
                return;
            case 2:
                builder.append("漲停打開");
                return;
            case 3:
                builder.append("跌停打開");
                return;
            case 4:
                builder.append("創今高");
                return;
            case 5:
                builder.append("創今低");
                return;
            case 6:
                // Cases 6 to 9 use a fixed label when the count is zero; otherwise the count sits
                // between a prefix and a unit, for example 6 with 5 gives "跳漲5檔".
                if (countValue == 0) {
                    builder.append("跳漲百檔");
                    return;
                }
                builder.append(String.format("%s%d%s", new Object[]{"跳漲", Integer.valueOf(countValue), "檔"}));
                return;
            case 7:
                if (countValue == 0) {
                    builder.append("跳跌百檔");
                    return;
                }
                builder.append(String.format("%s%d%s", new Object[]{"跳跌", Integer.valueOf(countValue), "檔"}));
                return;
            case 8:
                if (countValue == 0) {
                    builder.append("外盤百次");
                    return;
                }
                builder.append(String.format("%s%d%s", new Object[]{"外盤", Integer.valueOf(countValue), "次"}));
                return;
            case 9:
                if (countValue == 0) {
                    builder.append("內盤百次");
                    return;
                }
                builder.append(String.format("%s%d%s", new Object[]{"內盤", Integer.valueOf(countValue), "次"}));
                return;
            case 10:
                // Cases 10 and 11 always include the count, even when it is zero.
                builder.append(String.format("%s%d%s", new Object[]{"巨單量", Integer.valueOf(countValue), "張"}));
                return;
            case 11:
                builder.append(String.format("%s%d%s", new Object[]{"巨昨量", Integer.valueOf(countValue), "張"}));
                return;
            case 12:
                builder.append("大漲");
                return;
            case 13:
                builder.append("大跌");
                return;
            case 14:
                builder.append("內外比強");
                return;
            case 15:
                builder.append("內外比弱");
                return;
            case 16:
                builder.append("急拉股");
                return;
            case 17:
                builder.append("急跌股");
                return;
            case 18:
                builder.append("股價翻紅");
                return;
            case 19:
                builder.append("股價翻黑");
                return;
            case 20:
                builder.append("賣買張強");
                return;
            case 21:
                builder.append("買賣張強");
                return;
        }
    }

    /**
     * Produces one text line per active bound and writes the resolved prices back into alarm.
     * Nothing is produced when uInternalID is 0 or less, and at most nine lines are returned.
     */
    public List<String> buildAlarmTexts(SA_READ_ALARM_INF alarm) {
        List<String> list = new ArrayList<>();
        StringBuffer localStringBuffer1 = new StringBuffer("");
        StringBuffer stockName = new StringBuffer("");
        SA_PRICE_INFO info = new SA_PRICE_INFO();


        stockName.setLength(0);
        localStringBuffer1.setLength(0);

        info.StkId.setLength(0);
        info.StkName.setLength(0);

        boolean priced;
        if (alarm.uInternalID > 0) {
            // The first call fills the shared ID and name; the second keeps them, because
            // fillPriceInfo appends only to empty buffers.
            priced = fillPriceInfo(alarm.gainBound, alarm.uInternalID,
                    info, alarm.uServidOut);
            if (priced) {
                alarm.wPriceUnit = ((short) info.byPriceUnit);
            }
            // The bound is replaced by the converted price even when conversion fails, which makes
            // it 0, so no line is added for it.
            alarm.gainBound = info.uPrice;
            priced = fillPriceInfo(alarm.loseBound, alarm.uInternalID,
                    info, alarm.uServidOut);
            if (priced) {
                alarm.wPriceUnit = ((short) info.byPriceUnit);
            }
            alarm.loseBound = info.uPrice;
            // The name is used only when both the name and the ID were found; otherwise each line
            // begins with an empty name.
            if ((info.StkName.length() > 0) && (info.StkId.length() > 0)) {
                stockName.append(info.StkName);
            }
            // Lines are added in a fixed order: gain, loss, total volume, daily rise, daily fall,
            // buying pressure, big deal, quick rise, quick fall.
            if (alarm.gainBound > 0) {
                switch (alarm.wPriceUnit) {
                    case 0:
                    case 1:
                        list.add(stockName + "【 利 】");
                        break;
                    case 2:
                        if (alarm.gainBound % 10 == 0) {
                            list.add(stockName + "【 利 】");
                        } else {
                            list.add(stockName + "【 利 】");
                        }
                        break;
                    default:
                        list.add(stockName + "【 利 】");
                        break;
                }
            }
            if (alarm.loseBound > 0) {
                switch (alarm.wPriceUnit) {
                    case 0:
                    case 1:
                        list.add(stockName + "【 損 】");
                        break;
                    case 2:
                        if (alarm.loseBound % 10 == 0) {
                            list.add(stockName + "【 損 】");
                        } else {
                            list.add(stockName + "【 損 】");
                        }
                        break;
                    default:
                        list.add(stockName + "【 損 】");
                        break;
                }
            }
            if (alarm.amountBound > 0) {
                // localStringBuffer1 is emptied above and never appended to in this method, so
                // each line holds only the name and the label.
                if (localStringBuffer1.length() == 0) {
                    list.add(stockName + "【 爆總量 】");
                } else {
                    list.add(stockName + "" + alarm.amountBound + "【 爆總量 】");
                }
            }

            if (alarm.dayRise > 0) {
                if (localStringBuffer1.length() == 0) {
                    list.add(stockName + "【 日漲幅 】");
                } else {
                    list.add(stockName + "" + alarm.amountBound + "【 日漲幅 】");
                }
            }
            if (alarm.dayFall > 0) {
                if (localStringBuffer1.length() == 0) {
                    list.add(stockName + "【 日跌幅 】");
                } else {
                    list.add(stockName + "" + alarm.amountBound + "【 日跌幅 】");
                }
            }

            if (alarm.inOut > 0) {
                if (localStringBuffer1.length() == 0) {
                    list.add(stockName + "【 日買氣 】");
                } else {
                    list.add(stockName + "" + alarm.amountBound + "【 日買氣 】");
                }
            }

            if (alarm.BigDealVol > 0) {
                if (localStringBuffer1.length() == 0) {
                    list.add(stockName + "【 爆單量 】");
                } else {
                    list.add(stockName + "" + alarm.BigDealVol + "【 爆單量 】");
                }
            }
            if (alarm.DealRise > 0) {
                list.add(stockName + "【 急漲 】");
            }
            if (alarm.DealFall > 0) {
                list.add(stockName + "【 急跌 】");
            }
        }
        return list;
    }

    /**
     * Looks up the stock and, only when stepValue is greater than 0, converts it to a price and a
     * decimal count and returns true. uPrice starts at 0, so a non-positive step yields 0. A
     * NullPointerException from a missing name record is caught, and the fields keep what was set
     * before it.
     */
    boolean fillPriceInfo(int stepValue, int stockSeq, SA_PRICE_INFO priceInfo, int serviceId) {
        boolean priced = false;
        priceInfo.uPrice = 0;
        priceInfo.byPriceUnit = 0;
        STOCK_NAME_INFO info = new STOCK_NAME_INFO();
        info.ServiceID = ((byte) serviceId);
        info.StockSeq = stockSeq;
        RTStockNameInfo.GetStockNameInfo(info);
        try {
            if (stepValue > 0) {
                priceInfo.uPrice = CStkStep.StkStepToPrice(stepValue, info.StockName.StockStep, serviceId);
                priceInfo.byPriceUnit = CStkStep.StkGetDotNum(serviceId, info.StockName.StockStep);
                priced = true;
            }
            // Appends only to empty buffers, so repeated calls keep the first lookup's ID and
            // name.
            if (priceInfo.StkId.length() == 0) {
                priceInfo.StkId.append(info.StockName.StockID);
            }
            if (priceInfo.StkName.length() == 0) {
                priceInfo.StkName.append(info.StockName.StockName);
            }
        } catch (NullPointerException e) {
        }
        return priced;
    }

    // 1 when the view is wider than it is tall, else 0.
    private byte priorityFlag(int width, int height) {
        return width > height ? (byte) 1 : (byte) 0;
    }

    /**
     * Working record for one smart-alert hit. setMessage fills it and uses its textBuilder for the
     * condition label.
     */
    class AlarmItem {
        StringBuilder nameBuilder = new StringBuilder("");
        StringBuilder codeBuilder = new StringBuilder("");
        StringBuilder textBuilder = new StringBuilder("");
        /**
         * 22 slots, one for each condition index 0 to 21 that setMessage loops over.
         */
        boolean[] conditionHits = new boolean[22];
        int[] conditionValues = new int[22];
        long upStopPrice;
        long downStopPrice;
        long refPrice;
        long currentPrice;
        byte priceStep;
        int internalId;
        byte decimalCount;
        boolean dirty = false;

        public AlarmItem() {
            reset();
        }

        public void reset() {
            nameBuilder.delete(0, nameBuilder.length());
            codeBuilder.delete(0, codeBuilder.length());
            textBuilder.delete(0, codeBuilder.length());
            priceStep = 0;
            internalId = 0;
            decimalCount = 0;
            dirty = false;
            Arrays.fill(conditionHits, false);
            Arrays.fill(conditionValues, 0);
            resetPrices();
        }

        /**
         * Integer.MIN_VALUE is the value setMessage treats as a missing reference price.
         */
        public void resetPrices() {
            upStopPrice = -2147483648L;
            downStopPrice = -2147483648L;
            refPrice = -2147483648L;
            currentPrice = -2147483648L;
        }
    }
}
