/*
 * Handles a tapped push alert. onCreate reads warningtype from the extras, fills serviceId,
 * internalId, subId and jsonStr by type, then shows a dialog with the alert's title and content,
 * or for type 3 acts at once. Open hands the data to MainActivity directly when it is running and
 * started. If it runs but is not started, it is closed and a handler polls until it has gone, then
 * launchPending is set. If it is not running, launchPending is set at once, and onDestroy starts
 * it with the data. On API 26 and up, translucent themes get their fixed orientation cleared and
 * orientation requests ignored.
 */
package com.syronex.ap.push;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syronex.app.main.MainActivity;
import com.syronex.ap.market.MainView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GCMDialogActivity extends Activity {

    private Context context = null;
    /**
     * Ids forwarded to MainActivity; which are filled depends on warningType, and the rest stay 0
     * or null.
     */
    private long serviceId = 0;
    private long internalId = 0;
    private String jsonStr = null;
    private int subId = 0;
    private int warningType;
    public int subcategorySn = 0;
    private Handler handler;

    /**
     * Set when MainActivity has to be started fresh; onDestroy then starts it with the collected
     * data.
     */
    private boolean launchPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so the fixed orientation is cleared before setup; only on API
        // 26 and up, and only for a translucent or floating theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTranslucentActivity(this)) {
            clearFixedOrientation(this);
        }

        super.onCreate(savedInstanceState);

        context = this;

        Bundle extras = getIntent().getExtras();

        // Reset here so each onCreate starts from the values of its own intent.
        serviceId = 0;
        internalId = 0;
        jsonStr = null;
        subId = 0;
        subcategorySn = 0;

        // Fallbacks kept when extras are missing or the type supplies no title or content, as with
        // type 3.
        String title ="個股";
        String content  ="警示";

        if (extras != null) {
            // Bundle.getInt gives 0 for a missing key, so no type matches and the defaults are
            // used.
            warningType = extras.getInt("warningtype");

            if (warningType == 1) {
                serviceId = extras.getLong("serviceID");
                internalId = extras.getLong("internalID");
                title = extras.getString("title");
                content = extras.getString("content");
            } else if (warningType == 2) {
                title = extras.getString("title");
                content = extras.getString("content");
                subId = extras.getInt("srcsn");
                serviceId = 32L;
            } else if (warningType == 6) {
                title = extras.getString("title");
                content = extras.getString("content");
                subcategorySn = extras.getInt("subcategorysn");
                subId = subcategorySn;
                // Here srcsn goes into internalId, while type 2 puts srcsn into subId.
                internalId = extras.getInt("srcsn");
                serviceId = 32L;
            } else if (warningType == 3) {
                subId = extras.getInt("msgno");
                serviceId = 8L;
            } else if (warningType == 4) {
                title = extras.getString("title");
                content = extras.getString("content");
                // Type 4 reads the lowercase key jsonstr, while types 7 and 8 read jsonStr.
                jsonStr = extras.getString("jsonstr");
                serviceId = 35L;
            } else if (warningType == 5) {
                title = extras.getString("title");
                content = extras.getString("content");
                serviceId = 42L;
            } else if (warningType == 7) {
                title = extras.getString("title");
                content = extras.getString("content");
                jsonStr = extras.getString("jsonStr");
                internalId = extras.getInt("mainid");
                subId = extras.getInt("subid");
                serviceId = 38L;
            } else if (warningType == 8) {
                title = extras.getString("title");
                content = extras.getString("content");
                jsonStr = extras.getString("jsonStr");
                internalId = extras.getInt("mainid");
                subId = extras.getInt("subid");
                serviceId = 38L;
            }
        }

        // Type 3 shows no dialog and is forwarded at the end of onCreate without user input.
        if (warningType == 3) {
            setVisible(false);
        } else {
            setVisible(true);

            // The layout and view ids are looked up by name in the app's package.
            setContentView(getResources().getIdentifier("gcm_dialog_activity", "layout", getPackageName()));

            //set title
            setTitle(title);

            //set content
            TextView textView = findViewById(getResources().getIdentifier("textView", "id", getPackageName()));
            textView.setText(content);
            textView.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
            textView.setTextColor(Color.YELLOW);

            //set element functionality
            ((Button)findViewById(getResources().getIdentifier("open", "id", getPackageName()))).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For types 2 and 6 the JSON is exported from GcmManager at tap time.
                    if (warningType == 2) {
                        jsonStr = GcmManager.getInstance().exportNewsWarnings(context);
                    } else if (warningType == 6) {
                        jsonStr = GcmManager.getInstance().exportPushNotices(context);
                    } else if (warningType == 5) {
                        GcmManager.getInstance().clearAiNotifications();
                    }

                    // Three paths: running and started gets the data directly and the dialog
                    // closes; running but not started is closed and polled with message 1001; not
                    // running sets launchPending so onDestroy starts it.
                    if (MainActivity.isActive()) {
                        if (MainActivity.isStarted()) {
                            if (warningType == 4) {
                                MainActivity.sendPackageData(serviceId, MainView.ExtraType.PACKAGE, jsonStr);
                            } else {
                                MainActivity.sendServiceData(serviceId, internalId, jsonStr, subId);
                            }
                            GCMDialogActivity.this.finish();
                        } else {
                            MainActivity.finishActivity();
                            handler.sendEmptyMessageDelayed(1001, 200);
                        }
                    } else {
                        launchPending = true;
                        GCMDialogActivity.this.finish();
                    }
                }
            });

            ((Button)findViewById(getResources().getIdentifier("cancel", "id", getPackageName()))).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GCMDialogActivity.this.finish();
                }
            });
        }

        // Polls every 200 ms while MainActivity still reports active; once it does not, sets
        // launchPending and finishes so onDestroy starts it with the data.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 1001) {
                    if (MainActivity.isActive()) {
                        handler.sendEmptyMessageDelayed(1001, 200);
                    } else {
                        launchPending = true;
                        GCMDialogActivity.this.finish();
                    }
                }
                super.handleMessage(msg);
            }
        };

        // A touch outside closes the dialog without forwarding, since launchPending stays false.
        setFinishOnTouchOutside(true);

        if ( warningType == 3) {
            // Type 3 takes its JSON from GcmManager's stored notifications, then follows the same
            // three paths as the open button.
            jsonStr = GcmManager.getInstance().exportPushNotifications(context);

            if (MainActivity.isActive()) {
               if (MainActivity.isStarted()) {
                   MainActivity.sendServiceData(serviceId, internalId, jsonStr, subId);
                   GCMDialogActivity.this.finish();
               } else {
                   MainActivity.finishActivity();
                   handler.sendEmptyMessageDelayed(1001, 200);
               }
            } else {
                launchPending = true;
                GCMDialogActivity.this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Drops any pending poll so the handler does not act after the activity is gone.
        handler.removeMessages(1001);

        // Types 1 and 5 start MainActivity with ids only, type 4 with package data, and the others
        // with the JSON string and subId.
        if (launchPending) {
            if (warningType == 1) {
                forwardToMain(serviceId, internalId, this);
            } else if (warningType == 2) {
                forwardToMainWithJson(serviceId, internalId, jsonStr, subId, this);
            } else if (warningType == 6) {
                forwardToMainWithJson(serviceId, internalId, jsonStr, subId, this);
            } else if (warningType == 3) {
                forwardToMainWithJson(serviceId, internalId, jsonStr, subId, this);
            } else if (warningType == 4) {
                forwardToMainByType(serviceId, MainView.ExtraType.PACKAGE, jsonStr, this);
            } else if (warningType == 5) {
                forwardToMain(serviceId, internalId, this);
            } else if (warningType == 7) {
                forwardToMainWithJson(serviceId, internalId, jsonStr, subId, this);
            } else if (warningType == 8) {
                forwardToMainWithJson(serviceId, internalId, jsonStr, subId, this);
            }
        }
    }

    private void forwardToMain(long id1, long id2, Context context) {
        MainActivity.startWithServiceIds(id1, id2, context);
    }

    private void forwardToMainWithJson(long id1, long id2, String data, int extraId, Context context) {
        MainActivity.startWithServiceData(id1, id2, data, extraId, context);
    }

    private void forwardToMainByType(long id, int type, String data, Context context) {
        MainActivity.startWithPackageData(id, type, data, context);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 and up with a translucent theme the request is dropped; otherwise it passes
        // through.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //if API ver >=26 do
            if (!this.isTranslucentActivity(this)) { //if not Theme.translucent
                super.setRequestedOrientation(requestedOrientation);
            }
        } else { //if API ver <26 do
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * check weather the activity is Theme.Translucent
     */
    private boolean isTranslucentActivity(Activity activity) {
        boolean result = false;
        try {
            // Reads the platform's internal Window styleable array and calls the hidden
            // ActivityInfo.isTranslucentOrFloating by reflection; any exception leaves false, so
            // the activity counts as opaque.
            int[] r_styleable_Window = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            TypedArray ta = activity.obtainStyledAttributes(r_styleable_Window);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (Boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private boolean clearFixedOrientation(Activity activity) {
        boolean result = true;
        try {
            // Sets screenOrientation on the private mActivityInfo to unspecified; returns false if
            // reflection fails, a result onCreate ignores.
            Field mActivityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            mActivityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) mActivityInfoField.get(activity);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            mActivityInfoField.setAccessible(false);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
}
