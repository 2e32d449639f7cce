/*
 * Shows order-report alerts as a banner across the top of this layout and, while the host is
 * stopped, also as system notifications. setMessage(Message) reads a batch of reports and replays
 * them into the private setMessage one by one, postDelayedTime apart. For each report it fills a
 * narrow label column and a wide text column, picks one of two gradients by report type, attaches
 * containerLayout, and arms hideHandler to remove it after showTime. The visible flag tracks
 * attachment and is checked before each removal. A tap sends the report fields as JSON to
 * clickHandler.
 */
package com.syronex.ui.etenwidget;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.syronex.ap.push.GCMDialogActivity;
import com.syronex.kernel.serviceapi.CR_READ_REPORT_DATA;
import com.syronex.kernel.serviceapi.ContractReturnApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportView extends RelativeLayout {
    private Context context;
    private Handler clickHandler;
    private int width, height, titleTextSize, contentTextSize;
    /**
     * Split of the width between the label column and the message column, e.g. width 400 gives 60
     * px and 340 px.
     */
    private float[] titleRatios = new float[] { 0.15f, 0.85f };
    private RelativeLayout containerLayout;
    private ShapeDrawable entrustBackground, dealBackground;
    private TextView titleView, contentView;
    private Handler hideHandler;
    /**
     * The only message code hideHandler acts on; removing it cancels a pending auto-hide.
     */
    private final int hideMessageWhat = 1001;
    /**
     * Milliseconds the banner stays up after the latest report.
     */
    private long showTime = 5000;
    /**
     * True while containerLayout is attached to this view; every removal path checks it and clears
     * it.
     */
    private boolean visible;
    /**
     * Gap in milliseconds between consecutive reports from one batch.
     */
    private long postDelayedTime = 1000;
    private String titleText = "", contentText = "";
    /**
     * Index 1 goes with report type 3 and dealBackground; index 0 goes with every other type and
     * entrustBackground.
     */
    private String[] typeLabels = new String[] { "委\n託", "成\n交" };
    /**
     * Persisted in SharedPreferences; this starting value is replaced from storage before each
     * notification.
     */
    private int reportNotificationId;
    /**
     * Set by onStop and cleared by onResume or clearView; while it is set, each report also goes
     * to showNotification.
     */
    private boolean paused = false;
    private int pendingIntentRequestCode = Integer.MIN_VALUE;

    public ReportView(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        // Sizes come from ScreenScaleManager and are truncated to whole pixels for
        // COMPLEX_UNIT_PX.
        titleTextSize = (int) ScreenScaleManager.getInstance().getTextSize(23);
        contentTextSize = (int) ScreenScaleManager.getInstance().getTextSize(16);
        reportNotificationId = Integer.MIN_VALUE;
        entrustBackground = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, null, null));
        // Both gradients run top to bottom over the constructor's width and height, and the same
        // two drawables are reused for every report.
        entrustBackground.getPaint().setShader(new LinearGradient(width, 0, width, height, new int[] { 0xFF558ED5, 0xFF285081 }, null, TileMode.CLAMP));
        dealBackground = new ShapeDrawable(new RoundRectShape(new float[]{ 0, 0, 0, 0, 0, 0, 0, 0 }, null, null));
        dealBackground.getPaint().setShader(new LinearGradient(width, 0, width, height, new int[]{0xFFD99694, 0xFFBD4A47}, null, TileMode.CLAMP));
        initViews();
        visible = false;
        AppLog.logError("ReportView initReportView", String.valueOf(visible));
    }

    private void initViews() {
        if (containerLayout == null) {
            containerLayout = new RelativeLayout(context);
        }
        // Custom shape that draws a white 3 px separator 5 px left of the label column's right
        // edge, inset 10 px top and bottom; it serves as the label's background.
        ShapeDrawable verticalLine = new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                canvas.drawLine((float) width * titleRatios[0] - 5, 10, (float) width * titleRatios[0] - 5, (float) height - 10, paint);
            }
        });
        verticalLine.getPaint().setStrokeWidth(3);
        verticalLine.getPaint().setStyle(Paint.Style.FILL);
        verticalLine.getPaint().setColor(Color.WHITE);
        if (titleView == null) {
            titleView = new TextView(context);
            titleView.setTextColor(Color.WHITE);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            titleView.setWidth((int) ((float) width * titleRatios[0]));
            titleView.setHeight(height);
            // setBackground needs API 16, so older versions use setBackgroundDrawable; the same
            // split recurs below.
            if (Build.VERSION.SDK_INT < 16) {
                titleView.setBackgroundDrawable(verticalLine);
            } else {
                titleView.setBackground(verticalLine);
            }

            RelativeLayout.LayoutParams containerLayoutParam = new RelativeLayout.LayoutParams((int) ((float) width * titleRatios[0]), height);

            containerLayout.addView(titleView, containerLayoutParam);
        }

        if (contentView == null) {
            contentView = new TextView(context);
            contentView.setTextColor(Color.WHITE);
            contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            contentView.setWidth((int) ((float) width * titleRatios[1]));
            contentView.setHeight(height);
            RelativeLayout.LayoutParams tvLayoutParam = new RelativeLayout.LayoutParams((int) ((float) width * titleRatios[1]), height);
            // A left margin equal to the label column width places the message column directly
            // after it.
            tvLayoutParam.leftMargin = (int) ((float) width * titleRatios[0]);
            containerLayout.addView(contentView, tvLayoutParam);
        }

        // The no-argument Handler binds to the Looper of the thread building the view, so hides
        // run there. A hide that arrives after the banner was already removed finds visible false
        // and does nothing.
        hideHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == hideMessageWhat && visible) {
                    if (containerLayout != null) {
                        try {
                            removeView(containerLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        visible = false;
                    }
                }
                return false;
            }
        });
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setPostDelayedTime(long postDelayedTime) {
        this.postDelayedTime = postDelayedTime;
    }

    /**
     * Only one service id / message id pair, decoded from arg1 by StockMessage, triggers anything;
     * every other message is ignored.
     */
    public void setMessage(Message msg) {
        int iServiceID = StockMessage.GetServiceID(msg.arg1);
        int iMessageID = StockMessage.GetMessageID(msg.arg1);
        if (iServiceID == 35) {
            if (iMessageID == 1303) {
                final CR_READ_REPORT_DATA RepData = new CR_READ_REPORT_DATA();
                // Fills RepData with the pending batch; uRecords tells how many Data entries to
                // replay.
                ContractReturnApi.ReadReportStatus(RepData);
                for (int i = 0; i < RepData.uRecords; i++) {
                    final int index = i;
                    // Each record is posted i × postDelayedTime later on the calling thread's
                    // Looper, so with 1000 ms three records appear at 0, 1000 and 2000 ms, each
                    // replacing the previous banner.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setMessage(RepData.Data[index]);
                        }
                    }, i * postDelayedTime);
                }
            }
        }
    }

    private void setMessage(final CR_READ_REPORT_DATA.REPORT report) {
        // There is no return after notifying, so the banner below is still updated while paused.
        if (paused) {
            showNotification(report);
        }
        if (report.uReportType == 3) {
            titleText = typeLabels[1];
        } else {
            titleText = typeLabels[0];
        }
        contentText = report.sShowMsg;
        // Cancelling the pending hide makes the showTime window restart from this report instead
        // of an earlier one.
        if (hideHandler != null) {
            hideHandler.removeMessages(hideMessageWhat);
        }
        if (visible) {
            if (titleView != null) {
                titleView.setText(titleText);
            }
            if (contentView != null) {
                contentView.setText(contentText);
            }
            // The banner is detached before being re-added because addView throws for a view that
            // already has a parent; it then comes back with fresh params and background.
            if (containerLayout != null) {
                try {
                    removeView(containerLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                visible = false;

                if (report.uReportType == 3) {
                    if (Build.VERSION.SDK_INT < 16) {
                        containerLayout.setBackgroundDrawable(dealBackground);
                    } else {
                        containerLayout.setBackground(dealBackground);
                    }
                } else {
                    if (Build.VERSION.SDK_INT < 16) {
                        containerLayout.setBackgroundDrawable(entrustBackground);
                    } else {
                        containerLayout.setBackground(entrustBackground);
                    }
                }
                try {
                    RelativeLayout.LayoutParams alertLayoutParam
                            = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Sized to the constructor's width and height and pinned to the top edge; the
                    // WRAP_CONTENT values passed in are overwritten.
                    alertLayoutParam.width = width;
                    alertLayoutParam.height = height;
                    alertLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    addView(containerLayout, alertLayoutParam);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                visible = true;
            }
        } else {
            if (titleView != null) {
                titleView.setText(titleText);
            }
            if (contentView != null) {
                contentView.setText(contentText);
            }

            // After clearView containerLayout is null, so from then on reports only change the
            // text views and nothing is attached.
            if (containerLayout != null) {
                if (report.uReportType == 3) {
                    if (Build.VERSION.SDK_INT < 16) {
                        containerLayout.setBackgroundDrawable(dealBackground);
                    } else {
                        containerLayout.setBackground(dealBackground);
                    }
                } else {
                    if (Build.VERSION.SDK_INT < 16) {
                        containerLayout.setBackgroundDrawable(entrustBackground);
                    } else {
                        containerLayout.setBackground(entrustBackground);
                    }
                }

                try {
                    RelativeLayout.LayoutParams alertLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    alertLayoutParam.width = width;
                    alertLayoutParam.height = height;
                    alertLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    addView(containerLayout, alertLayoutParam);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                visible = true;
            }
        }
        if (containerLayout != null) {
            // A new listener is set for each report, so a tap always carries the fields of the
            // report shown last.
            containerLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (clickHandler != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("account", report.uAccount);
                            jsonObject.put("branchid", report.strBID);
                            jsonObject.put("accounttype", report.uAccountType);
                            jsonObject.put("reporttype", report.uReportType);
                            jsonObject.put("exchangecode", report.uExchangeCode);
                            // orderstate is 0 for uOrderMode 0 to 3 and 1 for any other mode;
                            // showNotification builds the same JSON.
                            if (report.uOrderMode == 0
                                    || report.uOrderMode == 1
                                    || report.uOrderMode == 2
                                    || report.uOrderMode == 3) {
                                jsonObject.put("orderstate", 0);
                            } else {
                                jsonObject.put("orderstate", 1);
                            }
                            jsonObject.put("tradedate", report.uTradeDate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The JSON travels as a String in obj; if a JSONException occurs, only the
                        // keys put before it are sent.
                        Message callBackMessage = Message.obtain();
                        callBackMessage.obj = jsonObject.toString();
                        clickHandler.sendMessage(callBackMessage);

                        // A tap also hides the banner; the pending hide then finds visible false
                        // and does nothing.
                        if (visible) {
                            if (containerLayout != null) {
                                try {
                                    removeView(containerLayout);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                visible = false;
                            }
                        }

                    }
                }
            });
        }
        // Re-armed on every report, so the banner disappears showTime ms after the latest one,
        // 5000 ms by default.
        if (hideHandler != null) {
            Message msg = Message.obtain();
            msg.what = hideMessageWhat;
            hideHandler.sendMessageDelayed(msg, showTime);
        }
    }

    /**
     * Mode 0 is MODE_PRIVATE; commit writes synchronously, so the next read in showNotification
     * sees the value.
     */
    public void savePendingIntentRequestCode() {
        if (context != null) {
            context.getSharedPreferences("PendingIntentRequestCode", 0).edit().putInt("PendingIntentRequestCode", pendingIntentRequestCode).commit();
        }
    }

    /**
     * Returns nothing; it loads the stored code into pendingIntentRequestCode, with MIN_VALUE when
     * none is stored.
     */
    public void getPendingIntentRequestCode() {
        if (context != null) {
            pendingIntentRequestCode = context.getSharedPreferences("PendingIntentRequestCode", 0).getInt("PendingIntentRequestCode", Integer.MIN_VALUE);
        }
    }

    public void saveReportNotificationId() {
        if (context != null) {
            context.getSharedPreferences("ReportNotificationID", 0).edit().putInt("ReportNotificationID", reportNotificationId).commit();
        }
    }

    /**
     * Loads the stored id into reportNotificationId, with MIN_VALUE when none is stored.
     */
    public void getReportNotificationID() {
        if (context != null) {
            reportNotificationId = context.getSharedPreferences("ReportNotificationID", 0).getInt("ReportNotificationID", Integer.MIN_VALUE);
        }
    }

    private void showNotification(CR_READ_REPORT_DATA.REPORT report) {
        if (context != null) {
            // Reloading first keeps the numbering going across instances and restarts. The
            // comparison uses the value before the post-increment, and the else branch increments
            // again, so a stored MIN_VALUE becomes MIN_VALUE + 2; an old value of MAX_VALUE resets
            // it to MIN_VALUE.
            getReportNotificationID();
            if (reportNotificationId++ >= Integer.MAX_VALUE) {
                reportNotificationId = Integer.MIN_VALUE;
            } else {
                reportNotificationId++;
            }
            saveReportNotificationId();
            String title = "";
            if (report.uReportType == 3) {
                title = "成交";
            } else {
                title = "委託";
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("account", report.uAccount);
                jsonObject.put("branchid", report.strBID);
                jsonObject.put("accounttype", report.uAccountType);
                jsonObject.put("reporttype", report.uReportType);
                jsonObject.put("exchangecode", report.uExchangeCode);
                if (report.uOrderMode == 0
                        || report.uOrderMode == 1
                        || report.uOrderMode == 2
                        || report.uOrderMode == 3) {
                    jsonObject.put("orderstate", 0);
                } else {
                    jsonObject.put("orderstate", 1);
                }
                jsonObject.put("tradedate", report.uTradeDate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist only from API 26; creating the same id again on later calls does
                // not reset the existing channel.
                NotificationChannel notificationChannel = new NotificationChannel("NOTIFICATION_CHANNEL_ID", "警示訊息", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Tapping the notification opens GCMDialogActivity in a new task with the JSON, title
            // and message as extras, with warningtype set to 4.
            Intent intent = new Intent(context, GCMDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putInt("warningtype", 4);
            bundle.putString("jsonstr", jsonObject.toString());
            bundle.putString("title", title);
            bundle.putString("content", report.sShowMsg);
            intent.putExtras(bundle);
            // The stored request code is used before it is advanced below, so consecutive
            // notifications get different PendingIntents; with FLAG_UPDATE_CURRENT, a shared code
            // would overwrite an earlier notification's extras.
            getPendingIntentRequestCode();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, pendingIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The small icon is looked up by the drawable name icon in the app's own package.
            int icon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "NOTIFICATION_CHANNEL_ID")
                    .setSmallIcon(icon)
                    .setContentTitle((CharSequence) title)
                    .setContentText(report.sShowMsg)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setColor(-1)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(report.sShowMsg));
            // Same double-step advance as the notification id, then persisted for the next call.
            if (pendingIntentRequestCode++ >= Integer.MAX_VALUE) {
                pendingIntentRequestCode = Integer.MIN_VALUE;
            } else {
                pendingIntentRequestCode++;
            }
            savePendingIntentRequestCode();

            // Trimming runs before notify so room is made first; an exception from either call is
            // only printed.
            try {
                //通知數量達上限時先清除一則
                trimNotifications(notificationManager);
                //發送訊息通知
                notificationManager.notify("Report", reportNotificationId, builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * From API 23, once 49 or more notifications are active, this cancels at most one of them. It
     * picks by tag in this order: a tag equal to the package name, NewsWarning, StockWarning,
     * Report, then PushNotification. Older API levels do nothing.
     */
    private void trimNotifications(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= 23) {
            final StatusBarNotification[] currentActiveNotifications = notificationManager.getActiveNotifications();
            if (currentActiveNotifications.length >= 49) {
                //用發送訊息的時間做排序
                List<StatusBarNotification> currentNotifications = Arrays.asList(currentActiveNotifications);
                Collections.sort(currentNotifications, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareNotifications((StatusBarNotification)o1, (StatusBarNotification)o2);
                    }

                    public int compareNotifications(StatusBarNotification sbn1,
                                                    StatusBarNotification sbn2) {
                        // Descending post time: the larger timestamp sorts first.
                        if (sbn1.getPostTime() > sbn2.getPostTime()) {
                            return -1;
                        } else if (sbn1.getPostTime() < sbn2.getPostTime()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });

                boolean trimmed = false;
                for (int i = currentActiveNotifications.length - 1; i >= 0; i--) {
                    if (currentActiveNotifications[i].getTag().equals(currentActiveNotifications[i].getPackageName())) {
                        trimmed = true;
                        notificationManager.cancel(currentActiveNotifications[i].getTag(), currentActiveNotifications[i].getId());
                        break;
                    }
                }

                if (!trimmed) {
                    for (int i = currentActiveNotifications.length - 1; i >= 0; i--) {
                        if (currentActiveNotifications[i].getTag().equals("NewsWarning")) {
                            trimmed = true;
                            notificationManager.cancel(currentActiveNotifications[i].getTag(), currentActiveNotifications[i].getId());
                            break;
                        }
                    }
                }

                if (!trimmed) {
                    for (int i = currentActiveNotifications.length - 1; i >= 0; i--) {
                        if (currentActiveNotifications[i].getTag().equals("StockWarning")) {
                            trimmed = true;
                            notificationManager.cancel(currentActiveNotifications[i].getTag(), currentActiveNotifications[i].getId());
                            break;
                        }
                    }
                }

                if (!trimmed) {
                    for (int i = currentActiveNotifications.length - 1; i >= 0; i--) {
                        if (currentActiveNotifications[i].getTag().equals("Report")) {
                            trimmed = true;
                            notificationManager.cancel(currentActiveNotifications[i].getTag(), currentActiveNotifications[i].getId());
                            break;
                        }
                    }
                }

                // This is the last tag tried; if nothing matches here, no notification is
                // cancelled.
                if (!trimmed) {
                    for (int i = currentActiveNotifications.length - 1; i >= 0; i--) {
                        if (currentActiveNotifications[i].getTag().equals("PushNotification")) {
                            notificationManager.cancel(currentActiveNotifications[i].getTag(), currentActiveNotifications[i].getId());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing paused stops notifications; reports then only update the banner.
     */
    public void onResume() {
        paused = false;
        AppLog.logError("ReportView onResume", String.valueOf(paused));
    }

    /**
     * From here on, each report also becomes a system notification.
     */
    public void onStop() {
        paused = true;
        AppLog.logError("ReportView onStop", String.valueOf(paused));
    }

    /**
     * Removes the banner and drops containerLayout; only the constructor builds it, so later
     * reports update the text views but never attach anything.
     */
    public void clearView() {
        paused = false;
        if (visible) {
            try {
                removeView(containerLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
            visible = false;
        }
        containerLayout = null;
    }

    /**
     * The handler receives a Message whose obj is the tapped report's JSON string.
     */
    public void setClickedCallBackHandler(Handler clickHandler) {
        this.clickHandler = clickHandler;
    }
}
