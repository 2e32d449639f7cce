/*
 * Displays the stored conditions as a scrolling list, with one row per record read through
 * StkSmartApi. Each row holds a title, the status or token text from ConditionTextFormatter, and a
 * search button that shows the last result count. reloadConditions fills the conditions and
 * searchCounts lists, which the inner adapter reads when it binds rows. Row clicks and search
 * actions are sent out through StkSmartMainPage.postMessage. selectedIndex records the condition
 * number of the last search started, so that resetSearchCount can zero that condition's count
 * later.
 */
package com.syronex.ui.stksmart;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.QuestionDialogView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class StockConditionListView extends ListView {

    private Context context;

    /**
     * Both sizes are applied in pixels (COMPLEX_UNIT_PX). buttonTextSize is also used for the
     * status text and sets the button width.
     */
    private float titleTextSize = 36;
    private float buttonTextSize = 24;
    private ConditionAdapter adapter;
    private ArrayList<StkSmartDef.REC_CONDITION> conditions;
    /**
     * getView and resetSearchCount both index it by condition number minus one.
     */
    private ArrayList<Short> searchCounts;
    /**
     * Holds a 1-based condition number, not a list position; -1 until a search button or dialog
     * action sets it.
     */
    private int selectedIndex = -1;

    private Handler handler;

    public StockConditionListView(Context context, float titleTextSize, float buttonTextSize, int initialPosition) {
        super(context);
        this.context = context;
        this.titleTextSize = titleTextSize;
        this.buttonTextSize = buttonTextSize;

        // Load Conds
        reloadConditions();

        // Create Handler
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        // Create adapter
        adapter = new ConditionAdapter(context, handler);
        setAdapter(adapter);

        // initialPosition is 1-based and is turned into a list position. Because records that fail
        // to read are left out of the list, a position can differ from a condition number.
        if (initialPosition >= 1) {
            setSelection(initialPosition - 1);
        }
    }

    /**
     * This hook and the two below have empty bodies, so calling them changes nothing.
     */
    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * Rebuilds both lists from storage and is safe to call before the adapter exists. Only slots
     * whose ReadRecord succeeds are added, so a list position equals nNo - 1 only while no earlier
     * slot is missing.
     */
    public void reloadConditions() {
        if (conditions == null)
            conditions = new ArrayList<StkSmartDef.REC_CONDITION>();
        conditions.clear();
        if (searchCounts == null)
            searchCounts = new ArrayList<Short>();
        searchCounts.clear();
        // getView reads this list at nNo - 1, so it needs an entry for every condition number that
        // is read.
        StkSmartApi.ReadSearchResultCount(searchCounts);

        StkSmartApi api = StkSmartMainPage.getApi();
        // When no API is available, the conditions list stays empty while searchCounts is still
        // filled.
        if (api != null) {
            api.forceRereadRecord();
            // Slots 1 to 100 are probed with type 1, and Close runs once after the loop.
            for (int i = 0; i < 100; i++) {
                StkSmartDef.REC_CONDITION condition = new StkSmartDef.REC_CONDITION();
                condition.nType = 1;
                condition.nNo = i + 1;
                String sName;

                if (StkSmartMainPage.getApi().ReadRecord(condition)) {
                    // The collapsed token count is kept only in memory. It reaches storage only
                    // when the blank-name branch below writes the record.
                    int newTokenNum = TokenEditorView.collapseTemplates(condition.pTokenTable);
                    if (newTokenNum != condition.nTokenNum) {
                        condition.nTokenNum = newTokenNum;
                    }
                    sName = condition.sName;
                    // A blank or space-only name is replaced by a default built from the number
                    // (slot 7 becomes "寶鑑7") and written back. A failed write shows a toast but
                    // still keeps the default name in the list.
                    if (sName.trim().equals("")) {
                        condition.sName = String.format(Locale.TRADITIONAL_CHINESE, "寶鑑%d", condition.nNo);
                        sName = condition.sName;
                        if (!StkSmartMainPage.getApi().WriteRecord(condition)) {
                            GradientToast.makeMessage(context, "清除失敗", Toast.LENGTH_LONG).show();
                        }
                    }
                    condition.sName = sName;
                    conditions.add(condition);
                }
            }
            StkSmartMainPage.getApi().Close();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both arguments are yyyymmdd integers: year = v / 10000, month = (v / 100) % 100, day = v %
     * 100. An invalid expiry date always returns false. An invalid trade date falls back to the
     * current moment. Day 31 passes the check for every month, and the lenient Calendar rolls such
     * a day into the next month.
     */
    public boolean isExpired(int uStkDate, int uExpireDate) {
        Calendar calStk = Calendar.getInstance();
        Calendar calEx = Calendar.getInstance();
        int nExYear = uExpireDate / 10000;
        int nExMonth = (uExpireDate / 100) % 100;
        int nExDay = uExpireDate % 100;
        int nStkYear = uStkDate / 10000;
        int nStkMonth = (uStkDate / 100) % 100;
        int nStkDay = uStkDate % 100;
        AppLog.logDebug("StkSmartMainView", "uStkDate=" + uStkDate
                + ",uExpireDate=" + uExpireDate);
        //有效
        if (nExYear >= 1970 && nExYear <= 2038 && nExMonth >= 1
                && nExMonth <= 12 && nExDay >= 1 && nExDay <= 31) {
            // Calendar months are zero-based
            calEx.set(nExYear, nExMonth - 1, nExDay);
            if (nStkYear >= 1970 && nStkYear <= 2038 && nStkMonth >= 1
                    && nStkMonth <= 12 && nStkDay >= 1 && nStkDay <= 31) {
                calStk.set(nStkYear, nStkMonth - 1, nStkDay);
            } else {
                calStk = Calendar.getInstance();
            }
            // calStk is created before calEx and set() keeps each one's time of day. Equal valid
            // dates therefore do not count as after, and only a later trade date expires.
            if (calStk.after(calEx)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing until a search has set selectedIndex. The count is zeroed at condition number
     * minus one, matching how getView reads it.
     */
    public void resetSearchCount() {
        if (selectedIndex <= 0) {
            return;
        }
        searchCounts.set(selectedIndex - 1, (short) 0);
        adapter.notifyDataSetChanged();
    }

    public class ConditionAdapter extends BaseAdapter {

        Handler handler;

        public ConditionAdapter(Context context, Handler handler) {
            this.handler = handler;
        }

        @Override
        public int getCount() {
            return conditions.size();
        }

        @Override
        public Object getItem(int arg0) {
            return conditions.get(arg0);
        }

        /**
         * Every row reports id 0.
         */
        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is allocated on every call but is replaced by the tag when a row view
            // is reused.
            ConditionViewHolder holder = new ConditionViewHolder();
            final StkSmartDef.REC_CONDITION condition = conditions.get(position);
            View view = convertView;
            if (view == null) {
                view = new RelativeLayout(context);
                // The RelativeLayout holds the title on the left and the button on the right. It
                // is nested inside a vertical LinearLayout above the status line, and that
                // LinearLayout is the view returned and tagged.
                view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                LinearLayout lnLayout = new LinearLayout(context);
                lnLayout.setOrientation(LinearLayout.VERTICAL);
                lnLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                holder.titleView = new TextView(context);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                holder.titleView.setTextColor(0xFFEEC900);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                ((RelativeLayout) view).addView(holder.titleView, params);

                holder.searchButton = new Button(context);
                holder.searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
                // The button is five text sizes wide in pixels; for example, a size of 24 gives
                // 120.
                params = new RelativeLayout.LayoutParams((int) (buttonTextSize * 5), LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ((RelativeLayout) view).addView(holder.searchButton, params);

                lnLayout.addView(view);

                holder.statusView = new TextView(context);
                holder.statusView.setSingleLine();
                holder.statusView.setEllipsize(TextUtils.TruncateAt.END);
                holder.statusView.setTextColor(0xFFFFFFFF);
                holder.statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
                holder.statusView.setGravity(Gravity.CENTER_VERTICAL);
                holder.statusView.setPadding(10, 0, 10, 0);
                LinearLayout.LayoutParams lnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                holder.statusView.setLayoutParams(lnParams);
                lnLayout.addView(holder.statusView);

                view = lnLayout;
                view.setTag(holder);
            } else {
                holder = (ConditionViewHolder) view.getTag();
            }
            // Row backgrounds alternate by list position, not by condition number.
            if (position % 2 == 0) {
                view.setBackgroundColor(0xFF000000);
            } else {
                view.setBackgroundColor(0xFF4F4F4F);
            }
            holder.conditionNo = condition.nNo;
            holder.titleView.setText(String.format("寶鑑%d: %s", condition.nNo, condition.sName));
            // Every bind resets the title to titleTextSize, the same size set when the row
            // was built.
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

            String statusStr;
            // Hidden conditions show only a fixed text. Selected ones first compare today's trade
            // date with uDate. Otherwise the token text is built with a 70-character cap, no color
            // table and no width limit.
            if (condition.bIsHidden) {
                statusStr = "最高機密";
            } else {
                if (condition.bIsSelected) {
                    STOCK_DATA_TRADEDATE tradedate = new STOCK_DATA_TRADEDATE();
                    RTStockDataInfo.GetStockDate(tradedate);
                    if (isExpired(tradedate.wTradeDay, condition.uDate)) {
                        statusStr = "寶鑑已到期無法使用";
                    } else {
                        statusStr = ConditionTextFormatter.formatTokens(condition.pTokenTable, 70, 0, null, -1, null, context);
                    }
                } else {
                    statusStr = ConditionTextFormatter.formatTokens(condition.pTokenTable, 70, 0, null, -1, null, context);
                }
            }
            holder.statusView.setText(statusStr);

            // A negative count means never searched; zero or more is shown as a count on the
            // button.
            final short searchCount = searchCounts.get(condition.nNo - 1);
            // With at most one token there is nothing to search. INVISIBLE hides the button but
            // keeps its space in the row.
            if (condition.nTokenNum <= 1) {
                holder.searchButton.setVisibility(View.INVISIBLE);
            } else {
                holder.searchButton.setVisibility(View.VISIBLE);
                if (searchCount < 0) {
                    holder.searchButton.setText("未搜尋");
                } else {
                    holder.searchButton.setText(searchCount + "筆");
                }
            }
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The condition number is read from the clicked row's holder tag and posted as
                    // message 1.
                    StkSmartMainPage.postMessage(1, ((ConditionViewHolder) v.getTag()).conditionNo, 0, null);
                }
            });
            holder.searchButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (condition.nTokenNum <= 1) {
                        GradientToast.makeMessage(context, "請先輸入條件後再搜尋", Toast.LENGTH_LONG).show();
                    } else {
                        selectedIndex = condition.nNo;
                        // searchCount was captured when the row was bound. Zero or a negative
                        // count starts a search at once (message 3 with 0 and 2), while a positive
                        // count asks whether to search again or view the previous results.
                        if (searchCount <= 0) {
                            StkSmartMainPage.saveSubscription(context, false, condition.nNo);
                            StkSmartMainPage.postMessage(3, 0, 2, condition);
                        } else {
                            showSearchDialog(condition, searchCount);
                        }
                    }
                }
            });

            return view;
        }

        /**
         * The second parameter receives the search count from getView. The previous-results button
         * forwards it as the message's first number.
         */
        protected void showSearchDialog(final StkSmartDef.REC_CONDITION condition, final int position) {
            int nTheme = context.getResources().getIdentifier("Theme" + "Transparent" + "Dialog", "style", context.getPackageName());
            final Dialog dlg = new Dialog(context, nTheme);
            QuestionDialogView view = new QuestionDialogView(context);
            view.setMenuTitle("寶鑑" + condition.nNo);

            LinearLayout subView = new LinearLayout(context);
            subView.setBackgroundColor(0xFF000000);
            subView.setOrientation(LinearLayout.VERTICAL);
            subView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            subView.setPadding(20, 20, 20, 20);

            int btnResID = context.getResources().getIdentifier("atombtn_bg", "drawable", context.getPackageName());

            // Both buttons have height 0 and weight 1, so they split the dialog's height equally;
            // the first one also keeps a 20-pixel bottom margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
            Button btn = new Button(context);
            params.bottomMargin = 20;
            btn.setLayoutParams(params);
            btn.setBackgroundResource(btnResID);
            btn.setText("立刻搜尋");
            btn.setTextColor(0xFFFFFFFF);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    selectedIndex = condition.nNo;
                    StkSmartMainPage.saveSubscription(context, false, condition.nNo);
                    // Posts the same message as the direct search path in getView, after the
                    // dialog is closed.
                    StkSmartMainPage.postMessage(3, 0, 2, condition);
                }
            });
            subView.addView(btn);

            btn = new Button(context);
            btn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
            btn.setBackgroundResource(btnResID);
            btn.setText("前次搜尋結果");
            btn.setTextColor(0xFFFFFFFF);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    selectedIndex = condition.nNo;
                    StkSmartMainPage.saveSubscription(context, false, condition.nNo);
                    // Argument 1 here, against 2 for a new search, selects the previous results
                    // and passes the stored count along.
                    StkSmartMainPage.postMessage(3, position, 1, condition);
                }
            });
            subView.addView(btn);

            view.setView(subView);
            view.setNoButton(true);
            view.onBackPressed();

            dlg.setContentView(view);
            Window dialogWindow = dlg.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            d.getMetrics(dm);
            // The dialog is sized from the display: on a 1080×1920 screen it becomes 864 wide by
            // 960 high.
            lp.height = (int) (dm.heightPixels * 0.5);
            lp.width = (int) (dm.widthPixels * 0.8);
            dialogWindow.setAttributes(lp);
            dlg.setCanceledOnTouchOutside(true);
            // Any exception from show() is printed and the dialog is not shown.
            try {
                dlg.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class ConditionViewHolder {
        /**
         * Filled on every bind so that the row's click listener can read the current condition
         * number from the tag.
         */
        int conditionNo;
        TextView titleView;
        TextView statusView;
        Button searchButton;
    }

}
