/*
 * Shows a ranked stock list under a five-column header whose labels, widths and sort codes switch
 * between three periods: monthly, cumulative and quarterly figures. A header tap, or a message
 * from the stock service arriving through handleMessage, leads to loadRanking. loadRanking reads
 * all three ranking datasets, builds rows in the order of the dataset that owns the current sort
 * field, and fills every row with the matching values from the other two. Sort field and direction
 * are static, so every instance shares them, and a sort code is periodIndex * 4 plus the tapped
 * column's offset. Results and user actions go back to the owner as messages through postMessage.
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.FS_STK_RANKING_CMTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MTH_INCOME;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_SSN_INCOME;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkRankApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.ui.etenwidget.GradientToast;

import java.util.ArrayList;

/**
 * Also acts as touch listener for the four sortable header cells and as item-click listener for
 * the list, so the handlers below compare the source view to tell them apart.
 */
public class RankView extends FrameLayout
      implements View.OnTouchListener, AdapterView.OnItemClickListener {

   /**
    * One ranked row; the three key and value groups hold monthly, cumulative and quarterly figures
    * for the same stock, matched by stockSeq in loadRanking, and any group the stock lacks keeps
    * Integer.MIN_VALUE.
    */
   public class RankItem {
      int stockSeq;
      String stockId;
      String stockName;
      /**
       * codeText and shortId get the same text as stockId, and nameText and shortName the same
       * text as stockName.
       */
      String codeText;
      String nameText;
      String shortId;
      String shortName;
      /**
       * Built as (year - 1911) * 100 + month, so the month sits in the last two digits; cumKey
       * uses the same form and seasonKey puts the season number there.
       */
      int monthKey;
      long monthIncome;
      long monthGrowRate;
      long monthLastGrowRate;
      int cumKey;
      long cumIncome;
      long cumGrowRate;
      long cumCompleteRate;
      int seasonKey;
      /**
       * The only double among the figures, filled from the season dataset's growth rate.
       */
      double seasonGrowRate;
      long seasonEps;
      long eps;
   }

   /**
    * shortValue is sent as the market id after a byte cast and intValue as the category; setFilter
    * copies both in.
    */
   public ShortIntPair filter = new ShortIntPair();
   /**
    * Static, so all instances share one sort state; codes 0-3 sort monthly data, 4-7 cumulative
    * data and 8-11 quarterly data.
    */
   public static byte sortField;
   /**
    * Holds 0 or 1; onTouch flips between them and updateTabHighlight picks the header background
    * from it.
    */
   public static byte sortDirection;
   /**
    * Sort field of the last supply load; a header tap that picks this same field flips the
    * direction. It starts from whatever the static sortField holds at construction.
    */
   private byte supplySortField = sortField;
   private ListView listView = null;
   private ArrayList<RankItem> items = null;
   private RankAdapter2 adapter = null;
   private Context appContext = null;
   private BorderedTextView firstTab = null, secondTab = null;
   private BorderedTextView thirdTab = null, fourthTab = null;
   private TextView fifthTab = null;

   /**
    * Set to 15 by each supply load and counted down by service message 1041; when it reaches zero
    * with no monthly rows, the no-data toast is shown.
    */
   private int pendingRequests = 0;
   /**
    * True only when the last monthly query returned at least one row, whatever the sort field.
    */
   public boolean hasData = false;
   private int viewWidth, viewHeight;
   /**
    * Text style values changed through setTextStyle; the constructor does not apply them to the
    * header cells.
    */
   private int textSize = 20;
   /**
    * Base row height: onMeasure passes twice it to the adapter as the cell height and uses four
    * times it for the header bar.
    */
   private int headerHeight = 22;
   private int rowPadding = 18;
   private int textPadding = 12;
   private float textScaleX = 0.82f;
   /**
    * Selected period: 0 monthly, 1 cumulative, 2 quarterly; selectPeriod keeps it inside 0 to
    * periodCount - 1.
    */
   private int periodIndex = 0;
   private final int periodCount = 3;
   private String[] labels, monthLabels, cumulativeLabels, quarterLabels;
   /**
    * Fractions of the view width for the five columns; each set sums to 1.0, and layoutColumns
    * gives the fifth column the leftover pixels instead of its own weight.
    */
   private float[] weights;
   float[] monthWeights, cumulativeWeights, quarterWeights;
   public final int defaultMarket = 0;
   private boolean clickEnabled = true;
   /**
    * Pixel widths shared with the adapter; they stay at 70 until the first measure pass computes
    * them from the weights.
    */
   public int[] columnWidths = new int[] { 70, 70, 70, 70, 70 };
   private RelativeLayout contentLayout;
   private LinearLayout tabBar;
   private RelativeLayout.LayoutParams listLayoutParams;
   private Paint indicatorPaint;
   /**
    * Receives every outgoing message from postMessage; when null, events are dropped.
    */
   public Handler handler = null;
   private boolean compact = false;
   /**
    * Set by requestSupply and consumed by the next service message 2003, which then runs one
    * supply load.
    */
   private boolean awaitingSupply = false;

   /**
    * Builds contentLayout holding the header bar and the list; the handler passed in receives all
    * events this view sends.
    */
   public RankView(Context context, Handler recipient, boolean compactMode) {
      super(context);
      handler = recipient;
      items = new ArrayList<RankItem>();
      appContext = context.getApplicationContext();
      compact = compactMode;
      monthLabels = new String[] {
         "股　票\n",
         "年　月\n",
         "月營收\n(百萬)",
         "月營收\n成長%",
         "去年同\n月成長%"
      };
      cumulativeLabels = new String[] {
         "股　票\n",
         "年　月\n",
         "累營收\n(百萬)",
         "去年同\n期成長%",
         "年　度\n達成率%"
      };
      quarterLabels = new String[] {
         "股　票\n",
         "年　月\n",
         "季營收\n成長率%",
         "季每股\n盈　餘",
         "常續性\nEPS"
      };
      labels = monthLabels;
      monthWeights = new float[] { 0.20f, 0.19f, 0.21f, 0.21f, 0.19f };
      cumulativeWeights = new float[] { 0.20f, 0.19f, 0.21f, 0.21f, 0.19f };
      quarterWeights = new float[] { 0.20f, 0.19f, 0.23f, 0.19f, 0.19f };
      weights = monthWeights;
      contentLayout = new RelativeLayout(context);
      // Fills the width and sits at the bottom of this frame.
      contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.FILL_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM));

      tabBar = new LinearLayout(context);
      tabBar.setOrientation(LinearLayout.HORIZONTAL);
      tabBar.setBackgroundColor(0xbb323232);
      FrameLayout.LayoutParams tabBarParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.FILL_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP);
      tabBar.setLayoutParams(tabBarParams);

      // The first header cell labels the stock column and gets no touch listener, so it never
      // changes the sort; its dimmer text sets it apart from the four sortable cells.
      firstTab = new BorderedTextView(context);
      firstTab.setText(labels[0]);
      firstTab.setGravity(Gravity.CENTER);
      firstTab.setTextColor(0xffb5b5b5);
      firstTab.setBackgroundColor(Color.TRANSPARENT);
      LinearLayout.LayoutParams firstTabParams =
            new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.FILL_PARENT);
      tabBar.addView(firstTab, firstTabParams);

      secondTab = new BorderedTextView(context);
      secondTab.setText(labels[1]);
      secondTab.setGravity(Gravity.CENTER);
      secondTab.setTextColor(0xffffffff);
      secondTab.setBackgroundColor(Color.TRANSPARENT);
      LinearLayout.LayoutParams secondTabParams =
            new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.FILL_PARENT);
      tabBar.addView(secondTab, secondTabParams);
      secondTab.setOnTouchListener(this);

      thirdTab = new BorderedTextView(context);
      thirdTab.setText(labels[2]);
      thirdTab.setGravity(Gravity.CENTER);
      thirdTab.setTextColor(0xffffffff);
      thirdTab.setBackgroundColor(Color.TRANSPARENT);
      LinearLayout.LayoutParams thirdTabParams =
            new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.FILL_PARENT);
      tabBar.addView(thirdTab, thirdTabParams);
      thirdTab.setOnTouchListener(this);

      fourthTab = new BorderedTextView(context);
      fourthTab.setText(labels[3]);
      fourthTab.setGravity(Gravity.CENTER);
      fourthTab.setTextColor(0xffffffff);
      fourthTab.setBackgroundColor(Color.TRANSPARENT);
      LinearLayout.LayoutParams fourthTabParams =
            new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.FILL_PARENT);
      tabBar.addView(fourthTab, fourthTabParams);
      fourthTab.setOnTouchListener(this);

      // The fifth cell is a plain TextView, unlike the other four bordered cells.
      fifthTab = new TextView(context);
      fifthTab.setText(labels[4]);
      fifthTab.setGravity(Gravity.CENTER);
      fifthTab.setTextColor(0xffffffff);
      fifthTab.setBackgroundColor(Color.TRANSPARENT);
      LinearLayout.LayoutParams fifthTabParams =
            new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.FILL_PARENT);
      tabBar.addView(fifthTab, fifthTabParams);
      fifthTab.setOnTouchListener(this);

      // The header is added before the list; the list's top margin, set in onMeasure, keeps the
      // rows below it.
      contentLayout.addView(tabBar);

      listView = new ListView(context);
      adapter = new RankAdapter2(context, compact);
      listLayoutParams = new RelativeLayout.LayoutParams(
            LayoutParams.FILL_PARENT,
            LayoutParams.FILL_PARENT);
      listView.setAdapter(adapter);
      listView.setDivider(new ColorDrawable(0xffb5b5b5));
      listView.setDividerHeight(1);
      listView.setScrollbarFadingEnabled(false);
      contentLayout.addView(listView, listLayoutParams);
      listView.setOnItemClickListener(this);

      addView(contentLayout);

      // Paint for the period indicator strip drawn in dispatchDraw.
      indicatorPaint = new Paint();
      indicatorPaint.setStyle(Paint.Style.FILL);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = MeasureSpec.getSize(heightMeasureSpec);
      // Recomputes only when the size changes, since it rewrites layout params and column widths;
      // the default headerHeight 22 gives cells of 44 px and a header bar and list top margin of
      // 88 px.
      if (width != viewWidth || height != viewHeight) {
         viewWidth = width;
         viewHeight = height;
         int height2 = headerHeight * 2;
         int headerBarHeight = height2 * 2;
         listLayoutParams.topMargin = headerBarHeight;
         tabBar.getLayoutParams().height = headerBarHeight;
         layoutColumns();
         firstTab.setWidth(columnWidths[0]);
         secondTab.setWidth(columnWidths[1]);
         thirdTab.setWidth(columnWidths[2]);
         fourthTab.setWidth(columnWidths[3]);
         fifthTab.setWidth(columnWidths[4]);
         // The adapter gets the same widths so row cells line up under the header cells.
         adapter.setColumnWidths(columnWidths);
         adapter.setCellSize(height2, viewWidth);
         invalidate();
      }
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   /**
    * Only sets the flag; the supply load runs when service message 2003 arrives.
    */
   public void requestSupply() {
      awaitingSupply = true;
   }

   /**
    * Only what 1001 is handled; arg1 packs a service ID and a message ID, decoded by StockMessage,
    * and anything not from service 21, the service loadRanking queries, is ignored.
    */
   public void handleMessage(Message msg) {
      switch (msg.what) {
         case 1001:
            int messageType = StockMessage.GetMessageID(msg.arg1);
            int serviceId = StockMessage.GetServiceID(msg.arg1);
            if (serviceId != 21) {
               return;
            }
            switch (messageType) {
               // 1040 and 1042 reload with the current sort but without supply, so pendingRequests
               // is left as it is.
               case 1040:
               case 1042:
                  loadRanking(false, sortDirection, sortField);
                  break;

               // Counts down the supply budget; the toast appears at the moment the count hits
               // zero, and only if the monthly data was empty.
               case 1041:
                  pendingRequests--;
                  if (pendingRequests == 0 && !hasData) {
                     showNoDataToast();
                  }
                  break;

               // Runs a supply load only when requestSupply was called first, then clears the flag
               // so later 2003 messages do nothing until requested again.
               case 2003:
                  if (awaitingSupply) {
                     loadRanking(true, sortDirection, sortField);
                     awaitingSupply = false;
                  }
                  break;
            }
            break;
      }
   }

   /**
    * Errors from building or showing the toast are swallowed so a failed notice cannot break
    * message handling.
    */
   public void showNoDataToast() {
      try {
         GradientToast.makeMessage(appContext,
               "本分類無此資訊",
               Toast.LENGTH_LONG).show();
      } catch (Exception e) {
         // ignore
      }
   }

   /**
    * Returns the stockSeq of each row in list order; an empty list gives an empty array.
    */
   public int[] getCurrentStockCycle() {
      int[] cycles = new int[items.size()];
      for (int i = 0; i < items.size(); i++) {
         cycles[i] = items.get(i).stockSeq;
      }
      return cycles;
   }

   /**
    * Copies the two values, so later changes to query do not reach this view, then reloads with
    * the current sort.
    */
   public void setFilter(boolean supply, ShortIntPair query) {
      filter.shortValue = query.shortValue;
      filter.intValue = query.intValue;
      loadRanking(supply, sortDirection, sortField);
   }

   /**
    * Stores the new sort in the shared static fields first, so updateTabHighlight and later taps
    * see it. All three datasets are read on every call because each row shows values from all
    * three; the dataset matching the sort field only decides which stocks appear and in what
    * order.
    */
   private void loadRanking(boolean supply, byte newSort, byte newField) {
      sortField = newField;
      sortDirection = newSort;
      if (supply) {
         // A supply load resets the countdown that message 1041 decrements.
         pendingRequests = 15;
      }
      updateTabHighlight();

      FS_STK_RANKING_MTH_INCOME monthData =
            new FS_STK_RANKING_MTH_INCOME();
      monthData.input.byService = 21;
      monthData.input.bySort = newSort;
      monthData.input.bySortField = newField;
      monthData.input.byMarketId = (byte) filter.shortValue;
      monthData.input.wCategory = filter.intValue;
      monthData.input.bSupply = supply;
      // The results are read back from the same request objects after these calls: input.nRetV as
      // the entry count, input.wDate and the entry arrays.
      StkRankApi.ReadMthIncome(monthData);

      FS_STK_RANKING_CMTH_INCOME cumulativeData =
            new FS_STK_RANKING_CMTH_INCOME();
      cumulativeData.input.byService = 21;
      cumulativeData.input.bySort = newSort;
      cumulativeData.input.bySortField = newField;
      cumulativeData.input.byMarketId = (byte) filter.shortValue;
      cumulativeData.input.wCategory = filter.intValue;
      cumulativeData.input.bSupply = supply;
      StkRankApi.ReadCMthIncome(cumulativeData);

      FS_STK_RANKING_SSN_INCOME seasonData =
            new FS_STK_RANKING_SSN_INCOME();
      seasonData.input.byService = 21;
      seasonData.input.bySort = newSort;
      seasonData.input.bySortField = newField;
      seasonData.input.byMarketId = (byte) filter.shortValue;
      seasonData.input.wCategory = filter.intValue;
      seasonData.input.bSupply = supply;
      StkRankApi.ReadSsnIncome(seasonData);

      // The list is rebuilt from scratch on every load.
      items.clear();
      // hasData follows only the monthly result, even when rows come from the cumulative or
      // quarterly dataset.
      if (monthData.input.nRetV > 0) {
         hasData = true;
      } else {
         hasData = false;
      }
      String updateText;
      // Builds a label from wDate: the hundreds and thousands digits, then the last two digits,
      // each zero-padded to two characters, so pairs 3 and 7 give "03/07"; with no monthly rows
      // the label is "--/-- ".
      if (monthData.input.nRetV > 0) {
         updateText = new String("");
         if (monthData.input.wDate % 10000 / 100 >= 10) {
            updateText += String.valueOf(monthData.input.wDate % 10000 / 100) + "/";
         } else {
            updateText += "0" + String.valueOf(monthData.input.wDate % 10000 / 100) + "/";
         }
         if (monthData.input.wDate % 100 >= 10) {
            updateText += String.valueOf(monthData.input.wDate % 100);
         } else {
            updateText += "0" + String.valueOf(monthData.input.wDate % 100);
         }
      } else {
         updateText = new String("--/-- ");
      }
      // Action 6679 sends the label to the owner as the message payload.
      postMessage(6679, 0, updateText);

      // One lookup object is reused for every row; each pass overwrites StockSeq and ServiceID
      // before GetStockNameInfo fills StockName.
      STOCK_NAME_INFO stockName = new STOCK_NAME_INFO();

      // sort fields 0-3: monthly, 4-7: cumulative, 8-11: season
      if (newField >= 0 && newField <= 3) {
         for (int i = 0; i < monthData.input.nRetV; i++) {
            RankItem item = new RankItem();
            stockName.StockSeq = monthData.mthIncome[i].wInternalId;
            stockName.ServiceID = 1;
            // Clearing StockDel before the lookup keeps a 1 left by the previous row from carrying
            // over unless the lookup sets it again; rows with no name or StockDel of 1 are
            // dropped.
            stockName.StockName.StockDel = 0;
            RTStockNameInfo.GetStockNameInfo(stockName);
            if (stockName.StockName.StockName == null ||
                  stockName.StockName.StockDel == 1) {
               continue;
            }
            item.stockSeq = stockName.StockSeq;
            item.stockName = new String(stockName.StockName.StockName);
            item.shortName = new String(item.stockName);
            item.nameText = new String(item.stockName);
            // Stocks with StockAttrib 2 or 7 get an empty code string.
            if (stockName.StockName.StockAttrib != 2 &&
                  stockName.StockName.StockAttrib != 7) {
               item.stockId = new String(stockName.StockName.StockID);
            } else {
               item.stockId = new String("");
            }
            item.shortId = new String(item.stockId);
            item.codeText = new String(item.stockId);
            items.add(item);
         }
      } else if (newField >= 4 && newField <= 7) {
         // Same row building from the cumulative dataset, except that StockDel is neither reset
         // nor checked.
         for (int i = 0; i < cumulativeData.input.nRetV; i++) {
            RankItem item = new RankItem();
            stockName.StockSeq = cumulativeData.cmthIncome[i].wInternalId;
            stockName.ServiceID = 1;
            RTStockNameInfo.GetStockNameInfo(stockName);
            if (stockName.StockName.StockName == null) {
               continue;
            }
            item.stockSeq = stockName.StockSeq;
            item.stockName = new String(stockName.StockName.StockName);
            item.shortName = new String(item.stockName);
            item.nameText = new String(item.stockName);
            if (stockName.StockName.StockAttrib != 2 &&
                  stockName.StockName.StockAttrib != 7) {
               item.stockId = new String(stockName.StockName.StockID);
            } else {
               item.stockId = new String("");
            }
            item.shortId = new String(item.stockId);
            item.codeText = new String(item.stockId);
            items.add(item);
         }
      } else if (newField >= 8 && newField <= 11) {
         for (int i = 0; i < seasonData.input.nRetV; i++) {
            RankItem item = new RankItem();
            stockName.StockSeq = seasonData.ssnIncome[i].wInternalId;
            stockName.ServiceID = 1;
            RTStockNameInfo.GetStockNameInfo(stockName);
            if (stockName.StockName.StockName == null) {
               continue;
            }
            item.stockSeq = stockName.StockSeq;
            item.stockName = new String(stockName.StockName.StockName);
            item.shortName = new String(item.stockName);
            item.nameText = new String(item.stockName);
            if (stockName.StockName.StockAttrib != 2 &&
                  stockName.StockName.StockAttrib != 7) {
               item.stockId = new String(stockName.StockName.StockID);
            } else {
               item.stockId = new String("");
            }
            item.shortId = new String(item.stockId);
            item.codeText = new String(item.stockId);
            items.add(item);
         }
      }

      // Second pass: every row starts each figure at Integer.MIN_VALUE, then takes the values from
      // the entry with the same stockSeq in each dataset; a stock absent from a dataset keeps
      // those values. Each scan is linear, so the pass costs rows times entries.
      if (items.size() > 0) {
         for (int i = 0; i < items.size(); i++) {
            RankItem item = items.get(i);
            if (item == null) {
               break;
            }
            item.monthKey = Integer.MIN_VALUE;
            item.monthIncome = Integer.MIN_VALUE;
            item.monthGrowRate = Integer.MIN_VALUE;
            item.monthLastGrowRate = Integer.MIN_VALUE;
            // The monthly scan has no break, so when an id repeats the last matching entry wins;
            // the two scans below stop at the first match.
            for (int j = 0; j < monthData.input.nRetV; j++) {
               if (item.stockSeq == monthData.mthIncome[j].wInternalId) {
                  // For example, a year 100 above 1911 with month 5 gives 100 * 100 + 5 = 10005.
                  item.monthKey = (monthData.mthIncome[j].wYear - 1911) * 100 +
                        monthData.mthIncome[j].byMonth;
                  item.monthIncome = monthData.mthIncome[j].lIncome;
                  item.monthGrowRate = monthData.mthIncome[j].lIncomeGrowRate;
                  item.monthLastGrowRate = monthData.mthIncome[j].lLastIncomeGrowRate;
               }
            }
            item.cumKey = Integer.MIN_VALUE;
            item.cumIncome = Integer.MIN_VALUE;
            item.cumGrowRate = Integer.MIN_VALUE;
            item.cumCompleteRate = Integer.MIN_VALUE;
            for (int j = 0; j < cumulativeData.input.nRetV; j++) {
               if (item.stockSeq == cumulativeData.cmthIncome[j].wInternalId) {
                  item.cumKey = (cumulativeData.cmthIncome[j].wYear - 1911) * 100 +
                        cumulativeData.cmthIncome[j].byMonth;
                  item.cumIncome = cumulativeData.cmthIncome[j].lYearIncome;
                  item.cumGrowRate = cumulativeData.cmthIncome[j].lLastIncomeGrowRate;
                  item.cumCompleteRate = cumulativeData.cmthIncome[j].lYearCompleteRate;
                  break;
               }
            }
            item.seasonKey = Integer.MIN_VALUE;
            item.seasonGrowRate = Integer.MIN_VALUE;
            item.seasonEps = Integer.MIN_VALUE;
            item.eps = Integer.MIN_VALUE;
            for (int j = 0; j < seasonData.input.nRetV; j++) {
               if (item.stockSeq == seasonData.ssnIncome[j].wInternalId) {
                  // Same form with the season number in place of the month.
                  item.seasonKey = (seasonData.ssnIncome[j].wYear - 1911) * 100 +
                        seasonData.ssnIncome[j].bySeason;
                  item.seasonGrowRate = seasonData.ssnIncome[j].dwSeasonGrowRate;
                  item.seasonEps = seasonData.ssnIncome[j].lSeasonEPS;
                  item.eps = seasonData.ssnIncome[j].lEPS;
                  break;
               }
            }
         }
      }

      // Hands the rebuilt rows to the adapter and redraws the list.
      adapter.setItems(items);
      adapter.refresh();
      // Only supply loads record the field, so the toggle in onTouch compares against the last
      // supply sort.
      if (supply) {
         supplySortField = sortField;
      }
   }

   /**
    * Acts on ACTION_DOWN only and returns false so the header cell still gets the event. Each
    * sortable cell maps to a column offset 0-3 and the code is periodIndex * 4 plus that offset;
    * the fourth cell in the quarterly period gives 8 + 2 = 10.
    */
   public boolean onTouch(View v, MotionEvent e) {
      if (e.getAction() == MotionEvent.ACTION_DOWN) {
         if (v == secondTab) {
            if (periodIndex == 0) {
               sortField = 0;
            } else if (periodIndex == 1) {
               sortField = 4;
            } else if (periodIndex == 2) {
               sortField = 8;
            }
         } else if (v == thirdTab) {
            if (periodIndex == 0) {
               sortField = 1;
            } else if (periodIndex == 1) {
               sortField = 5;
            } else if (periodIndex == 2) {
               sortField = 9;
            }
         } else if (v == fourthTab) {
            if (periodIndex == 0) {
               sortField = 2;
            } else if (periodIndex == 1) {
               sortField = 6;
            } else if (periodIndex == 2) {
               sortField = 10;
            }
         } else if (v == fifthTab) {
            if (periodIndex == 0) {
               sortField = 3;
            } else if (periodIndex == 1) {
               sortField = 7;
            } else if (periodIndex == 2) {
               sortField = 11;
            }
         }

         // Picking the field already in use flips the direction and reports it through action
         // 6678; a different field keeps the direction. Either way a supply load follows.
         if (v == secondTab || v == thirdTab || v == fourthTab || v == fifthTab) {
            // touching the current sort column toggles the direction
            if (sortField == supplySortField) {
               if (sortDirection == 0) {
                  sortDirection = 1;
               } else {
                  sortDirection = 0;
               }
               postMessage(6678, sortDirection, null);
            }
            loadRanking(true, sortDirection, sortField);
         }
      }
      return false;
   }

   /**
    * Turns off item-click messages without detaching the listener.
    */
   public void setClick(boolean enabled) {
      clickEnabled = enabled;
   }

   /**
    * Sends action 6680 with the tapped row's position.
    */
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (clickEnabled) {
         postMessage(6680, position, null);
      }
   }

   /**
    * Resets the four sortable cells, then highlights the one whose code matches sortField within
    * the current period's range, with one background for direction 0 and another otherwise; if
    * sortField belongs to another period, no cell is highlighted. The first cell is never changed
    * here.
    */
   private void updateTabHighlight() {
      secondTab.setBackgroundColor(Color.TRANSPARENT);
      secondTab.setTextColor(0xffffffff);
      thirdTab.setBackgroundColor(Color.TRANSPARENT);
      thirdTab.setTextColor(0xffffffff);
      fourthTab.setBackgroundColor(Color.TRANSPARENT);
      fourthTab.setTextColor(0xffffffff);
      fifthTab.setBackgroundColor(Color.TRANSPARENT);
      fifthTab.setTextColor(0xffffffff);
      if (periodIndex == 0) {
         if (sortField == 0) {
            if (sortDirection == 0) {
               secondTab.setBackgroundColor(0xffffd9ec);
            } else {
               secondTab.setBackgroundColor(0xffb0d1da);
            }
            secondTab.setTextColor(0xff000000);
         } else if (sortField == 1) {
            if (sortDirection == 0) {
               thirdTab.setBackgroundColor(0xffffd9ec);
            } else {
               thirdTab.setBackgroundColor(0xffb0d1da);
            }
            thirdTab.setTextColor(0xff000000);
         } else if (sortField == 2) {
            if (sortDirection == 0) {
               fourthTab.setBackgroundColor(0xffffd9ec);
            } else {
               fourthTab.setBackgroundColor(0xffb0d1da);
            }
            fourthTab.setTextColor(0xff000000);
         } else if (sortField == 3) {
            if (sortDirection == 0) {
               fifthTab.setBackgroundColor(0xffffd9ec);
            } else {
               fifthTab.setBackgroundColor(0xffb0d1da);
            }
            fifthTab.setTextColor(0xff000000);
         }
      } else if (periodIndex == 1) {
         if (sortField == 4) {
            if (sortDirection == 0) {
               secondTab.setBackgroundColor(0xffffd9ec);
            } else {
               secondTab.setBackgroundColor(0xffb0d1da);
            }
            secondTab.setTextColor(0xff000000);
         } else if (sortField == 5) {
            if (sortDirection == 0) {
               thirdTab.setBackgroundColor(0xffffd9ec);
            } else {
               thirdTab.setBackgroundColor(0xffb0d1da);
            }
            thirdTab.setTextColor(0xff000000);
         } else if (sortField == 6) {
            if (sortDirection == 0) {
               fourthTab.setBackgroundColor(0xffffd9ec);
            } else {
               fourthTab.setBackgroundColor(0xffb0d1da);
            }
            fourthTab.setTextColor(0xff000000);
         } else if (sortField == 7) {
            if (sortDirection == 0) {
               fifthTab.setBackgroundColor(0xffffd9ec);
            } else {
               fifthTab.setBackgroundColor(0xffb0d1da);
            }
            fifthTab.setTextColor(0xff000000);
         }
      } else if (periodIndex == 2) {
         if (sortField == 8) {
            if (sortDirection == 0) {
               secondTab.setBackgroundColor(0xffffd9ec);
            } else {
               secondTab.setBackgroundColor(0xffb0d1da);
            }
            secondTab.setTextColor(0xff000000);
         } else if (sortField == 9) {
            if (sortDirection == 0) {
               thirdTab.setBackgroundColor(0xffffd9ec);
            } else {
               thirdTab.setBackgroundColor(0xffb0d1da);
            }
            thirdTab.setTextColor(0xff000000);
         } else if (sortField == 10) {
            if (sortDirection == 0) {
               fourthTab.setBackgroundColor(0xffffd9ec);
            } else {
               fourthTab.setBackgroundColor(0xffb0d1da);
            }
            fourthTab.setTextColor(0xff000000);
         } else if (sortField == 11) {
            if (sortDirection == 0) {
               fifthTab.setBackgroundColor(0xffffd9ec);
            } else {
               fifthTab.setBackgroundColor(0xffb0d1da);
            }
            fifthTab.setTextColor(0xff000000);
         }
      }
   }

   /**
    * Stores the style, pushes it to the header cells and the adapter, then refreshes the rows.
    */
   public void setTextStyle(int size, int rowHeight, int vertPadding, int horizPadding, float scaleX) {
      textSize = size;
      headerHeight = rowHeight;
      rowPadding = vertPadding;
      textPadding = horizPadding;
      textScaleX = scaleX;
      applyTextSize();
      if (adapter != null) {
         adapter.refresh();
      }
   }

   /**
    * Text size is applied in raw pixels, not scaled units; the adapter gets the row height,
    * paddings and scale to match.
    */
   private void applyTextSize() {
      if (firstTab != null) {
         firstTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
         firstTab.setTextScaleX(textScaleX);
      }
      if (secondTab != null) {
         secondTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
         secondTab.setTextScaleX(textScaleX);
      }
      if (thirdTab != null) {
         thirdTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
         thirdTab.setTextScaleX(textScaleX);
      }
      if (fourthTab != null) {
         fourthTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
         fourthTab.setTextScaleX(textScaleX);
      }
      if (fifthTab != null) {
         fifthTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
         fifthTab.setTextScaleX(textScaleX);
      }
      if (adapter != null) {
         adapter.setTextStyle(headerHeight, rowPadding, textPadding, textScaleX);
      }
   }

   /**
    * Drawn after the children so the strip sits on top of the header: a 5 px bar over one third of
    * the width at the selected period, so width 480 and period 1 gives x from 160 to 320. Integer
    * division can leave up to two pixels uncovered at the right edge.
    */
   protected void dispatchDraw(Canvas canvas) {
      super.dispatchDraw(canvas);
      int segmentWidth = getWidth() / periodCount;
      indicatorPaint.setColor(0xff32b1ff);
      canvas.drawRect(periodIndex * segmentWidth, 0,
            (periodIndex + 1) * segmentWidth, 5,
            indicatorPaint);
   }

   /**
    * Direction 0 steps back, 1 steps forward, 10 jumps to customIndex, and any other value leaves
    * the index; the result is clamped, so stepping forward from 2 stays at 2. Only labels, widths,
    * adapter mode and highlight change here; no data is reloaded, and the clamped index is
    * returned.
    */
   public int selectPeriod(int direction, int customIndex) {
      if (direction == 0) {
         periodIndex--;
      } else if (direction == 1) {
         periodIndex++;
      } else if (direction == 10) {
         periodIndex = customIndex;
      }
      if (periodIndex < 0) {
         periodIndex = 0;
      } else if (periodIndex >= periodCount) {
         periodIndex = periodCount - 1;
      }
      if (periodIndex == 0) {
         labels = monthLabels;
         weights = monthWeights;
      } else if (periodIndex == 1) {
         labels = cumulativeLabels;
         weights = cumulativeWeights;
      } else if (periodIndex == 2) {
         labels = quarterLabels;
         weights = quarterWeights;
      }
      firstTab.setText(labels[0]);
      secondTab.setText(labels[1]);
      thirdTab.setText(labels[2]);
      fourthTab.setText(labels[3]);
      fifthTab.setText(labels[4]);
      layoutColumns();
      adapter.setColumnWidths(columnWidths);
      adapter.setSortMode(periodIndex);
      updateTabHighlight();
      return periodIndex;
   }

   /**
    * The first four widths are truncated products of width and weight, and the fifth takes the
    * remainder so the five sum exactly to viewWidth; width 480 with the monthly weights gives 96,
    * 91, 100, 100 and 93. Before the first measure viewWidth is 0, so all widths are 0.
    */
   private void layoutColumns() {
      columnWidths[0] = (int) (viewWidth * weights[0]);
      columnWidths[1] = (int) (viewWidth * weights[1]);
      columnWidths[2] = (int) (viewWidth * weights[2]);
      columnWidths[3] = (int) (viewWidth * weights[3]);
      firstTab.setWidth(columnWidths[0]);
      secondTab.setWidth(columnWidths[1]);
      thirdTab.setWidth(columnWidths[2]);
      fourthTab.setWidth(columnWidths[3]);
      columnWidths[4] = viewWidth - columnWidths[0] - columnWidths[1] -
            columnWidths[2] - columnWidths[3];
      fifthTab.setWidth(columnWidths[4]);
   }

   /**
    * Every outgoing event uses what 1, with the action code in arg1, the value in arg2 and the
    * payload as obj.
    */
   public void postMessage(int action, int value, Object payload) {
      if (handler != null) {
         Message.obtain();
         handler.sendMessage(handler.obtainMessage(1, action, value, payload));
      }
   }

   /**
    * Detaches the children and drops the list, rows and adapter; afterwards items and adapter are
    * null, so this has to be the last call made on the view.
    */
   public void release() {
      removeAllViews();
      if (listView != null) {
         listView = null;
      }
      if (items != null) {
         items.clear();
         items = null;
      }
      if (adapter != null) {
         adapter = null;
      }
   }
}
