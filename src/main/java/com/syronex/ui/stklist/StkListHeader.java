/*
 * Builds a vertical layout whose first row is the header text with a right-aligned "track" button,
 * and whose second row is a StockListView. The constructor order matters: saved header text is
 * loaded from SharedPreferences, then the header is built from the data source and mode, then the
 * list is created. Mode 72 shows the query time, market, warrant choice and match count. Mode 50
 * shows the formula details, or the saved text if there are none. Most public methods forward to
 * the list view. The Handler given to setStkListHandler drives both the track button and the list.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.kline.FormulaSettings;
import com.syronex.ui.stklist.kline.KLineMenuView;
import com.syronex.ui.stklist.kline.KLineStyleItem;

import java.util.ArrayList;

public class StkListHeader extends LinearLayout {
    private Context context;
    /**
     * Text persisted by the last reloadAll; it is the fallback header in mode 50 when no formula
     * details exist.
     */
    private String savedHeaderText;
    /**
     * Only modes 72 and 50 set any header text; other modes leave it empty.
     */
    private int mode;
    private FormulaSettings klineData;

    private HeaderDataSource dataSource;

    public TextView headerText;
    public StockListView listView;
    private CheckableButton trackButton;

    /**
     * Null until setStkListHandler is called; the track button reads it at click time.
     */
    private Handler handler;
    
    public interface HeaderDataSource {
        KLineMenuView getPeriodConfig();

        KLineStyleItem getFormulaConfig();

        DisplayState onExit();
        
        public int getStyleType();
        public byte getSelectedIndex2();
        public int getStart2();

        void setCommandBarVisibility(int visibility);
    }

    /**
     * loadHeaderText must run before updateHeaderText, because mode 50 may fall back to
     * savedHeaderText. updateHeaderText creates headerText, which onMeasure then reads.
     */
    public StkListHeader(Context appContext, int currentMode, FormulaSettings klineData, HeaderDataSource dataSrc) {
        super(appContext);
        context = appContext;
        mode = currentMode;
        this.klineData = klineData;
        dataSource = dataSrc;

        setOrientation(LinearLayout.VERTICAL);

        loadHeaderText();

        updateHeaderText();

        initListView();
    }

    /**
     * Moves headerText into a RelativeLayout together with the right-aligned button, and adds that
     * layout as this view's first child.
     */
    private void addTrackButton() {
        RelativeLayout rl = new RelativeLayout(context, null);

        rl.addView(headerText);

        double t = ScreenScaleManager.getInstance().getTextSize(17) * 1.2;
        float trackButtonTextSize = (float) t;

        trackButton = new CheckableButton(context);

        trackButton.setGravity(Gravity.CENTER);
        trackButton.setTextColor(Color.BLACK);
        trackButton.setText("追蹤");
        trackButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, trackButtonTextSize);

        // Width is four times the text size plus 10, and height is 1.5 times the text size. A text
        // size of 20 gives a 90 x 30 button.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (trackButtonTextSize * 4.0f) + 10, (int) (trackButtonTextSize + trackButtonTextSize / 2.0f));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        rl.addView(trackButton, lp);
        addView(rl);

        trackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is read when the click happens, so a handler set later by
                // setStkListHandler still receives the message.
                StockListHelper.sendMessage(handler, 505159037, 0, 0);
            }
        });
    }

    public void setStkListHandler(Handler handler) {
        this.handler = handler;

        // Before the list exists, the handler is only stored; initListView runs in the
        // constructor, so the list is normally present.
        if (listView == null) return;
        listView.setStkListHandler(handler);
    }

    public void resetList() {
        listView.registerStockHandler();
    }

    public void refreshList() {
        listView.unregisterStockHandler();
    }

    public void stopLoading() {
        listView.saveState();
    }

    /**
     * Saves the current header text before releasing the list, so a later header in mode 50
     * without details can show it again.
     */
    public void reloadAll() {
        saveHeaderText();
        listView.releaseResources();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the header text's current height to the list before measuring children. That
        // height comes from the previous layout, so it is 0 before the first layout.
        int itemHeight = headerText.getHeight();
        listView.itemHeight = itemHeight;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns 0 when there is no data source or no period config.
     */
    public int getDays() {
        if (dataSource == null) return 0;

        KLineMenuView periodConfig = dataSource.getPeriodConfig();
        if (periodConfig != null) {
            return periodConfig.getStart();
        } else {
            return 0;
        }
    }

    public int getPeriod() {
        if (dataSource == null) return 0;

        KLineMenuView periodConfig = dataSource.getPeriodConfig();
        if (periodConfig != null) {
            return periodConfig.getPeriod();
        } else {
            return 0;
        }
    }

    public void setFirstVisiblePosition(int requestedFirstVisiblePosition) {
        if (listView != null) {
            listView.setFirstVisiblePosition(requestedFirstVisiblePosition);
        }
    }

    public int getFirstVisiblePosition() {
        if (listView != null) {
            return listView.getFirstVisiblePosition();
        } else {
            return 0;
        }
    }

    private void saveHeaderText() {
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();

        // Uses the same key that loadHeaderText reads.
        ed.putString("KSelHeader_TXT_HEADER", headerText.getText().toString());

        ed.commit();
    }

    private void loadHeaderText() {
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

        // Empty string when nothing has been saved yet.
        savedHeaderText = pref.getString("KSelHeader_TXT_HEADER", "");
    }

    private void updateHeaderText() {
        headerText = new TextView(context);

        String market;
        String accumulation;

        int queryYear = 0;
        int queryMonth = 0;
        int queryDay = 0;
        int queryHour = 0;
        int queryMinute = 0;
        int marketIndex = 0;
        boolean savedWarrant = false;

        int resultCount = 0;

        // Every query value stays 0 when the data source or any part of it is null, so the time
        // line then reads "0/00/00 00:00" and the count reads 0.
        if (dataSource != null) {
            KLineStyleItem klineStyleItem = dataSource.getFormulaConfig();
            KLineMenuView klineMenuView = dataSource.getPeriodConfig();
            DisplayState displayState = dataSource.onExit();

            if (klineStyleItem != null) {
                queryYear = klineStyleItem.queryYear;
                queryMonth = klineStyleItem.queryMonth;
                queryDay = klineStyleItem.queryDay;
                queryHour = klineStyleItem.queryHour;
                queryMinute = klineStyleItem.queryMinute;
            }

            if (klineMenuView != null) {
                marketIndex = klineMenuView.getMarket();
                savedWarrant = klineMenuView.isSavedWarrant();
                klineMenuView.getStart();
                klineMenuView.getPeriod();
            }

            if (displayState != null) {
                resultCount = displayState.count;
            }
        }

        switch (mode) {
            case 72:
                switch (marketIndex) {
                    case 0:
                        market = "上市全部";
                        break;
                    case 1:
                        market = "上櫃全部";
                        break;
                    case 2:
                        market = "上市上櫃全部";
                        break;
                    default:
                        market = "";
                        break;
                }

                if (savedWarrant) {
                    accumulation = "(含權證)";
                } else {
                    accumulation = "(不含權證)";
                }

                // set header content

                // date/time
                String dateTime = String.format("%d/%02d/%02d %02d:%02d", queryYear, queryMonth, queryDay, queryHour, queryMinute);

                // CRLF pairs split the header into three lines: the time, the market with the
                // warrant choice, and the match count.
                String result = "\r\n股票:" + market + accumulation + "\r\n　　　　　　結果:" + resultCount + "筆符合";
                String headerValue = dateTime + result;
                headerText.setText(headerValue);
                break;
            case 50:
                String header = "";

                FormulaSettings settings = klineData;
                if (settings != null && settings.details != null) {
                    // Joins the details with CRLF and adds no trailing separator, so {"A", "B"}
                    // becomes "A\r\nB".
                    for (int i = 0; i < settings.details.length; ++i) {
                        header += settings.details[i];

                        if (i < settings.details.length - 1) {
                            header += "\r\n";
                        }
                    }
                } else {
                    header = savedHeaderText;
                }

                headerText.setText(header);
                break;
            default:
                break;
        }

        // 1.2 times the scaled size 17, the same size the track button uses.
        float headerTextSize = ScreenScaleManager.getInstance().getTextSize(17) * 1.2f;
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
        headerText.setTextColor(Color.WHITE);

        // add track button
        addTrackButton();
    }

    private void initListView() {
        // Sizes come from the scale manager at 9, 14, 16 and 17; the top margin is a quarter of
        // the size-14 text.
        float cellHeight = ScreenScaleManager.getInstance().getTextSize(9);
        float textSizeO = ScreenScaleManager.getInstance().getTextSize(14);
        float textSizeColumn = ScreenScaleManager.getInstance().getTextSize(16);
        float textSizeStock = ScreenScaleManager.getInstance().getTextSize(17);
        float textMarginTop = (float) (textSizeO / 4.0);
        
        // create stock list view
        listView = new StockListView(context);
        listView.setMetrics(cellHeight, textSizeO, textSizeColumn, textSizeStock, textMarginTop, 0.82f, 13);
        listView.initStates();
        listView.refreshRange(11);
        listView.setShowMode(20);
        listView.setField_BeignRow(11);

        addView(listView);
    }

    public void setField_BeignRow(int row) {
        if (listView != null) {
            listView.setField_BeignRow(row);
        }
    }

    public void setProfileList(ArrayList<SelectItem> quoteList) {
        if (dataSource != null) {
            dataSource.getStyleType();
            dataSource.getSelectedIndex2();
            dataSource.getStart2();
        }

        if (listView != null) {
            listView.setProfileList(quoteList);
        }

        // The command bar is hidden for a null or empty list and shown otherwise.
        int visible = (quoteList == null || quoteList.size() <= 0) ? View.GONE : View.VISIBLE;

        if (dataSource != null) {
            dataSource.setCommandBarVisibility(visible);
        }
    }

    /**
     * Returns a fresh empty list when there is no list view; otherwise it returns whatever the
     * list view gives back.
     */
    public ArrayList<SelectItem> getStockSeqList() {
        ArrayList<SelectItem> stockSeqList = new ArrayList<SelectItem>();

        if (listView != null) {
            stockSeqList = listView.getStockSeqList();
        }

        return stockSeqList;
    }
}
