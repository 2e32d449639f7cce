/*
 * Shows one stock's name with a small square badge that switches the shown name between its
 * English and Chinese forms. The choice is kept per list position through StockListView's static
 * priority getter and setter. Names come from IntlStockAPI filling the given INTL_STOCK_NAME.
 * While the view is visible it registers a handler with StockService, and it reloads the name when
 * a message with id 3003 arrives for the same internal id.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME_ENG;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;

public class StockNameView extends LinearLayout {

    private LinearLayout badgeLayout;
    private AutoFitTextView nameView;
    private AutoFitTextView badgeView;

    private Context context;
    private int position;
    private INTL_STOCK_NAME stockName;
    private int handlerId;
    private String cnName;
    private String engName;
    private int headerMode;

    /**
     * Only messages with what 1001, message id 3003 and the current stock's internal id start a
     * reload. All messages still go to the base class.
     */
    private Handler stockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msg_id = StockMessage.GetMessageID(msg.arg1);
            int internal_id = msg.arg2;
            if (msg.what == 1001 &&
                    msg_id == 3003 &&
                    stockName != null && stockName.InternalID == internal_id)
            {
                loadStockName();
            }
            super.handleMessage(msg);
        }
    };

    public StockNameView(Context context, int position) {
        super(context);
        this.context = context;
        this.position = position;
        // Integer.MIN_VALUE marks "no handler registered".
        this.handlerId = Integer.MIN_VALUE;

        setOrientation(LinearLayout.HORIZONTAL);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setPadding(0, 1, 0, 1);
        createNameView();
        createBadge();
    }

    /**
     * Only unregisters. The handler is registered again on the next change to VISIBLE.
     */
    public void refresh() {
        unregisterHandler();
    }

    private void registerHandler() {
        // Unregistering first keeps a single StockService registration per view.
        if (handlerId != Integer.MIN_VALUE) {
            unregisterHandler();
        }
        handlerId = StockService.AddHandler(stockHandler);
    }

    private void unregisterHandler() {
        handlerId = StockListHelper.removeHandler(handlerId);
    }

    private void createNameView() {
        if (nameView == null) {
            nameView = new AutoFitTextView(context);
            nameView.setTextColor(0xffffffff);
            nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            nameView.setIncludeFontPadding(false);
        }
        // Existing layout params are reused, so a weight set on them survives.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) nameView.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            nameView.setLayoutParams(lp);
        }
        lp.weight = 1;
        addView(nameView);
    }

    private void updateName() {
        if (nameView != null) {
            String text;
            // Priority 0 prefers the English name and any other value prefers the Chinese one.
            // Each falls back to the other when empty, e.g. priority 0 with no English name shows
            // cnName.
            if (StockListView.getUSMarketPriority(position) == 0) {
                text = !TextUtils.isEmpty(engName) ? engName : cnName;
            } else {
                text = !TextUtils.isEmpty(cnName) ? cnName : engName;
            }
            nameView.setText(text);
        }
    }

    private void createBadge() {
        if (badgeLayout == null) {
            badgeLayout = new LinearLayout(context);
            badgeLayout.setPadding(5, 5, 5, 5);
            badgeLayout.setGravity(Gravity.CENTER);
            addView(badgeLayout);
        }
        if (badgeView == null) {
            badgeView = new AutoFitTextView(context);
            badgeView.setTextColor(0xffffffff);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setIncludeFontPadding(false);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) badgeView.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            badgeView.setLayoutParams(lp);
        }
        // The badge starts hidden. updateBadge shows it only when both names are present.
        badgeView.setBackgroundColor(0xffff00ff);
        badgeView.setVisibility(INVISIBLE);
        badgeLayout.addView(badgeView);

        badgeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 0 and 1 and leaves other values unchanged. The value is stored
                // by position, so every view reading that position follows it.
                int value = StockListView.getUSMarketPriority(position);
                if (value == 0) {
                    value = 1;
                } else if (value == 1) {
                    value = 0;
                }

                AppLog.logInfo("stklist", String.format("setUSMarketFullNamePriority(%d, %d)", position, value));
                StockListView.setUSMarketPriority(position, value);
                postInvalidate();
            }
        });
    }

    /**
     * Any postInvalidate call also rewrites the name and badge text from the current priority
     * before the redraw is scheduled.
     */
    @Override
    public void postInvalidate() {
        updateName();
        updateBadge();
        super.postInvalidate();
    }

    private void updateBadge() {
        if (badgeView == null) return;

        // With one name missing there is nothing to switch, so the badge stays hidden.
        if (TextUtils.isEmpty(cnName) || TextUtils.isEmpty(engName)) {
            badgeView.setVisibility(INVISIBLE);
            return;
        }

        String text;
        // Priority 0, which shows the English name, gives the badge 中, and priority 1 gives 英.
        switch (StockListView.getUSMarketPriority(position)) {
            case 0:
                text = "中";
                break;
            case 1:
                text = "英";
                break;
            default:
                text = "";
                break;
        }

        // For other priorities the badge keeps its earlier text and visibility.
        if (!TextUtils.isEmpty(text)) {
            badgeView.setText(text);
            badgeView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The badge slot is made square at the offered height, e.g. 48 → 48×48. This is done
        // before super.onMeasure so it applies to this same pass.
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (h > 0 && badgeLayout != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) badgeLayout.getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                badgeLayout.setLayoutParams(lp);
            }
            lp.width = h;
            lp.height = h;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The name loads at once. Set headerMode first, because loadStockName reads it.
     */
    public void setINTL_STOCK_NAME(INTL_STOCK_NAME stockName) {
        this.stockName = stockName;
        loadStockName();
    }

    public void setTextSize(int type, float textSize) {
        if (nameView != null) nameView.setTextSize(type, textSize);
        if (badgeView != null) badgeView.setTextSize(type, textSize);
    }

    @Override
    protected void onVisibilityChanged(View v, int visibility) {
        // Stock updates are received only while this view is visible.
        if (visibility != VISIBLE) {
            unregisterHandler();
        } else {
            registerHandler();
        }

        super.onVisibilityChanged(v, visibility);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setHeaderMode(int headerMode) {
        this.headerMode = headerMode;
    }

    private void loadStockName() {
        // The field is read once, so a new stock set during loading does not mix two stocks'
        // fields.
        INTL_STOCK_NAME tempStockName = stockName;
        if (tempStockName == null) {
            return;
        }

        // The fields read below come from the same object passed to GetIntlStockName.
        IntlStockAPI.GetIntlStockName(tempStockName);

        // Header modes 36, 37 and 48 put the stock id in the Chinese slot instead of the name.
        if (headerMode == 36 || headerMode == 37 || headerMode == 48)
            cnName = tempStockName.StockID;
        else
            cnName = tempStockName.StockName;
        engName = tempStockName.StockNameEng;
        AppLog.logWarning("stklist", String.format("IntlStockAPI.GetIntlStockName(%s, %d) = %s", tempStockName.StockID, tempStockName.InternalID, cnName));

        if (tempStockName.NameAttrib == 1) {
            INTL_STOCK_NAME_ENG engStockName = new INTL_STOCK_NAME_ENG();
            engStockName.ServiceID = tempStockName.ServiceID;
            engStockName.InternalID = tempStockName.InternalID;
            IntlStockAPI.GetIntlStockNameEng(engStockName);
        }

        updateName();
        updateBadge();
    }

}
