/*
 * Shows a two-page stock ranking table: a header bar whose last four headers act as sort buttons,
 * a list of rows below it, and a thin bar marking the current page. Data is read synchronously
 * through StkRankApi.ReadJrdperson in loadRank, which runs on kernel notifications in
 * handleMessage, on header touches, and on applyFilter. Each returned record is resolved to a name
 * and code through RTStockNameInfo and handed to StockRankAdapter. Sort field and order are
 * static, so every RankPanel instance shares them. Results and user actions go to the owner
 * through postToHandler as what 1 with a type code in arg1.
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkRankApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.ui.etenwidget.GradientToast;

import java.util.ArrayList;

public class RankPanel extends FrameLayout implements View.OnTouchListener, AdapterView.OnItemClickListener {
   /**
    * Static and written by loadRank, so a load in any instance changes the sort seen by all. The
    * code uses values 0 to 5, and which header a value belongs to depends on the page (see
    * onTouch).
    */
   public static byte sortField = 0;
   public static byte sortOrder = 0;
   /**
    * Copied from the static field when the instance is built, and afterwards updated only by
    * supply loads; onTouch compares against it to decide whether a touch flips the order instead
    * of keeping it.
    */
   private byte lastSupplyField = sortField;
   /**
    * shortValue is cast to a byte and sent as the market id; intValue is sent as the category.
    */
   public ShortIntPair filter = new ShortIntPair();
   private ArrayList<RankEntry> entries = null;
   private ListView listView = null;
   private StockRankAdapter adapter = null;
   private int viewWidth = 0;
   private int viewHeight = 0;
   private int textSize = 20;
   private int rowHeight = 22;
   private int secondaryTextSize = 18;
   private int smallTextSize = 12;
   private float textScaleX = 0.82F;
   private int selectedTab = 0;
   private final int tabCount = 2;
   /**
    * Header texts for page 0, with entry i shown on header i; the line break puts each label on
    * two lines, which the header height of four half-rows has room for.
    */
   private String[] primaryLabels = new String[]{"股　票\n", "外　資\n買賣超", "自營商\n買賣超", "投　信\n買賣超", "合　計\n買賣超"};
   private String[] secondaryLabels = new String[]{"股　票\n", "外　資\n持　有", "外　資\n比率％", "外　資\n買賣超", "合　計\n買賣超"};
   private String[] currentLabels;
   /**
    * Fractions of the panel width per column, each set adding up to 1.0; the last column gets the
    * remainder in computeColumnWidths rather than its own fraction.
    */
   float[] primaryWeights;
   float[] secondaryWeights;
   private float[] currentWeights;
   /**
    * Pixel widths for the five columns, rewritten in place by computeColumnWidths and passed to
    * the adapter after every recompute.
    */
   public int[] columnWidths;
   private Context context;
   /**
    * Set to 5 by each supply load and lowered by each 1041 notification; the no-data toast fires
    * when it reaches exactly zero with no rows.
    */
   private int pendingRequests;
   public boolean hasData;
   public final int emptyCount;
   /**
    * Gates onItemClick only; header touches still sort while this is false.
    */
   private boolean clickEnabled;
   public Handler handler;
   private boolean detailMode;
   private boolean supplyPending;
   private RelativeLayout rootLayout;
   private LinearLayout tabBar;
   private BorderedTextView tabPrimary;
   private BorderedTextView tabSecondary;
   private BorderedTextView tabThird;
   private BorderedTextView tabFourth;
   private TextView tabFifth;
   private RelativeLayout.LayoutParams listParams;
   private Paint paint;

   /**
    * Builds root layout, header bar and list in that order, so the list is added over the bar and
    * kept below it only by the top margin set in onMeasure. The first header gets no touch
    * listener, so the stock column never sorts. The application context is kept for the toast.
    */
   public RankPanel(Context context, Handler handler, boolean detail) {
      super(context);
      this.currentLabels = this.primaryLabels;
      this.primaryWeights = new float[]{0.2F, 0.21F, 0.2F, 0.2F, 0.19F};
      this.secondaryWeights = new float[]{0.2F, 0.21F, 0.2F, 0.2F, 0.19F};
      this.currentWeights = this.primaryWeights;
      this.columnWidths = new int[]{70, 70, 70, 70, 70};
      this.context = null;
      this.pendingRequests = 0;
      this.hasData = false;
      this.emptyCount = 0;
      this.clickEnabled = true;
      this.handler = null;
      this.detailMode = false;
      this.supplyPending = false;
      this.entries = new ArrayList<>();
      this.handler = handler;
      this.context = context.getApplicationContext();
      this.detailMode = detail;
      this.rootLayout = new RelativeLayout(context);
      // Full width, wrap-content height, anchored to the bottom of the frame.
      this.rootLayout.setLayoutParams(new android.widget.FrameLayout.LayoutParams(-1, -2, 80));
      this.tabBar = new LinearLayout(context);
      this.tabBar.setOrientation(0);
      this.tabBar.setBackgroundColor(-1154338254);
      // The fixed height of 60 holds only until the first onMeasure replaces it with four
      // half-rows.
      this.tabBar.setLayoutParams(new android.widget.FrameLayout.LayoutParams(-1, 60, 48));
      this.tabPrimary = new BorderedTextView(context);
      this.tabPrimary.setText(this.currentLabels[0]);
      this.tabPrimary.setGravity(17);
      this.tabPrimary.setTextColor(-4868683);
      this.tabPrimary.setBackgroundColor(0);
      this.tabBar.addView(this.tabPrimary, new android.widget.LinearLayout.LayoutParams(-2, -1));
      this.tabSecondary = new BorderedTextView(context);
      this.tabSecondary.setText(this.currentLabels[1]);
      this.tabSecondary.setGravity(17);
      this.tabSecondary.setTextColor(-1);
      this.tabSecondary.setBackgroundColor(0);
      this.tabBar.addView(this.tabSecondary, new android.widget.LinearLayout.LayoutParams(-2, -1));
      this.tabSecondary.setOnTouchListener(this);
      this.tabThird = new BorderedTextView(context);
      this.tabThird.setText(this.currentLabels[2]);
      this.tabThird.setGravity(17);
      this.tabThird.setTextColor(-1);
      this.tabThird.setBackgroundColor(0);
      this.tabBar.addView(this.tabThird, new android.widget.LinearLayout.LayoutParams(-2, -1));
      this.tabThird.setOnTouchListener(this);
      this.tabFourth = new BorderedTextView(context);
      this.tabFourth.setText(this.currentLabels[3]);
      this.tabFourth.setGravity(17);
      this.tabFourth.setTextColor(-1);
      this.tabFourth.setBackgroundColor(0);
      this.tabBar.addView(this.tabFourth, new android.widget.LinearLayout.LayoutParams(-2, -1));
      this.tabFourth.setOnTouchListener(this);
      this.tabFifth = new TextView(context);
      this.tabFifth.setText(this.currentLabels[4]);
      this.tabFifth.setGravity(17);
      this.tabFifth.setTextColor(-1);
      this.tabFifth.setBackgroundColor(0);
      this.tabBar.addView(this.tabFifth, new android.widget.LinearLayout.LayoutParams(-2, -1));
      this.tabFifth.setOnTouchListener(this);
      this.rootLayout.addView(this.tabBar);
      this.listView = new ListView(context);
      this.adapter = new StockRankAdapter(context, this.detailMode);
      this.listParams = new RelativeLayout.LayoutParams(-1, -1);
      this.listView.setAdapter(this.adapter);
      this.listView.setDivider(new ColorDrawable(-4868683));
      this.listView.setDividerHeight(1);
      this.listView.setScrollbarFadingEnabled(false);
      this.rootLayout.addView(this.listView, this.listParams);
      this.listView.setOnItemClickListener(this);
      this.addView(this.rootLayout);
      this.paint = new Paint();
      this.paint.setStyle(Paint.Style.FILL);
   }

   /**
    * Lays out again only when the measured size changes; an unchanged size skips the width and
    * margin work. Example: rowHeight 22 gives a top margin and header height of 88 px and list
    * rows of 44 px.
    */
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int w = MeasureSpec.getSize(widthMeasureSpec);
      int h = MeasureSpec.getSize(heightMeasureSpec);
      if (this.viewWidth == w && this.viewHeight == h) {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      } else {
         this.viewWidth = w;
         this.viewHeight = h;
         this.listParams.topMargin = this.rowHeight * 2 * 2;
         this.tabBar.getLayoutParams().height = this.listParams.topMargin;
         this.computeColumnWidths();
         this.tabPrimary.setWidth(this.columnWidths[0]);
         this.tabSecondary.setWidth(this.columnWidths[1]);
         this.tabThird.setWidth(this.columnWidths[2]);
         this.tabFourth.setWidth(this.columnWidths[3]);
         this.tabFifth.setWidth(this.columnWidths[4]);
         this.adapter.setColumnWidths(this.columnWidths);
         this.adapter.setRowSize(this.rowHeight * 2, this.viewWidth);
         this.invalidate();
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }

   }

   /**
    * Arms a single supply load, run by the next 2003 notification in handleMessage.
    */
   public void requestSupply() {
      this.supplyPending = true;
   }

   /**
    * Handles only what 1001 whose arg1 decodes to service 21. Message 2003 runs the armed supply
    * load. 1040 and 1042 re-read without supply and keep the current sort. 1041 counts down
    * outstanding supply requests.
    */
   public void handleMessage(Message msg) {
      if (msg.what == 1001) {
         int nb = StockMessage.GetMessageID(msg.arg1);
         if (StockMessage.GetServiceID(msg.arg1) == 21) {
            if (nb == 2003) {
               if (this.supplyPending) {
                  this.loadRank(true, sortOrder, sortField);
                  // Cleared after the load, so a 2003 without a new requestSupply call does
                  // nothing.
                  this.supplyPending = false;
               }
            } else {
               switch(nb) {
               case 1040:
                  this.loadRank(false, sortOrder, sortField);
                  break;
               case 1041:
                  --this.pendingRequests;
                  // Checked for equality only, so the toast shows once per countdown, when the
                  // last of the five requests finishes with no rows.
                  if (this.pendingRequests == 0 && !this.hasData) {
                     this.showNoDataToast();
                  }
                  break;
               case 1042:
                  this.loadRank(false, sortOrder, sortField);
               }
            }
         }
      }

   }

   /**
    * Any exception from building or showing the toast is dropped, so a toast failure cannot break
    * message handling.
    */
   public void showNoDataToast() {
      try {
         GradientToast.makeMessage(this.context, "本分類無此資訊", 1).show();
      } catch (Exception ignored) {
         ;
      }

   }

   /**
    * Returns the stockSeq of each row in list order, and an empty array when there are no rows; it
    * must not run after releaseViews, which sets entries to null.
    */
   public int[] getCurrentStockCycle() {
      int[] seq = new int[this.entries.size()];

      for(int i = 0; i < this.entries.size(); ++i) {
         seq[i] = ((RankPanel.RankEntry)this.entries.get(i)).stockSeq;
      }

      return seq;
   }

   /**
    * Copies both values, so later changes to filterData do not touch the panel, then reloads with
    * the shared sort field and order.
    */
   public void applyFilter(boolean supply, ShortIntPair filterData) {
      this.filter.shortValue = filterData.shortValue;
      this.filter.intValue = filterData.intValue;
      this.loadRank(supply, sortOrder, sortField);
   }

   /**
    * Stores the sort before updateTabColors so the highlight matches the request. The read fills
    * rr.input.nRetV, rr.input.wDate and rr.jrdPerson. Rows are rebuilt from scratch each call, so
    * a failed or empty read leaves the list empty.
    */
   private void loadRank(boolean supply, byte sortRule, byte rankType) {
      sortField = rankType;
      sortOrder = sortRule;
      if (supply) {
         this.pendingRequests = 5;
      }

      this.updateTabColors();
      FS_STK_RANKING_JRDPERSON rr = new FS_STK_RANKING_JRDPERSON();
      rr.input.byService = 1;
      rr.input.bySort = sortRule;
      rr.input.bySortField = rankType;
      // The cast keeps only the low byte, so values outside -128 to 127 wrap.
      rr.input.byMarketId = (byte)this.filter.shortValue;
      rr.input.wCategory = this.filter.intValue;
      rr.input.bSupply = supply;
      StkRankApi.ReadJrdperson(rr);
      this.entries.clear();
      if (rr.input.nRetV > 0) {
         this.hasData = true;
      } else {
         this.hasData = false;
      }

      // date shown as MM/DD
      String dateStr;
      if (rr.input.nRetV > 0) {
         dateStr = "";
         // The two digits above the last two of wDate become the month and the last two become the
         // day, zero-padded; for example, digits ending in 0305 give 03/05.
         if (rr.input.wDate % 10000 / 100 >= 10) {
            dateStr = dateStr + String.valueOf(rr.input.wDate % 10000 / 100) + "/";
         } else {
            dateStr = dateStr + "0" + String.valueOf(rr.input.wDate % 10000 / 100) + "/";
         }

         if (rr.input.wDate % 100 >= 10) {
            dateStr = dateStr + String.valueOf(rr.input.wDate % 100);
         } else {
            dateStr = dateStr + "0" + String.valueOf(rr.input.wDate % 100);
         }
      } else {
         // Used whenever the read returns no rows, including a negative count.
         dateStr = "--/-- ";
      }

      // Posted as type 6679 on every load, empty or not, so the owner's date label always follows
      // the latest read.
      this.postToHandler(6679, 0, dateStr);

      for(int i = 0; i < rr.input.nRetV; ++i) {
         RankPanel.RankEntry entry = new RankPanel.RankEntry();
         STOCK_NAME_INFO snInfo = new STOCK_NAME_INFO();
         // StockDel is preset to 0 so the row counts as live unless the lookup sets it to 1.
         snInfo.StockSeq = rr.jrdPerson[i].wInternalId;
         snInfo.ServiceID = 1;
         snInfo.StockName.StockDel = 0;
         RTStockNameInfo.GetStockNameInfo(snInfo);
         // Records with no name or marked deleted are skipped, so entries can hold fewer rows than
         // nRetV.
         if (snInfo.StockName.StockName != null && snInfo.StockName.StockDel != 1) {
            entry.stockSeq = snInfo.StockSeq;
            entry.stockName = new String(snInfo.StockName.StockName);
            // Attributes 2 and 7 get an empty code instead of the stock ID.
            if (snInfo.StockName.StockAttrib != 2 && snInfo.StockName.StockAttrib != 7) {
               entry.stockCode = new String(snInfo.StockName.StockID);
            } else {
               entry.stockCode = new String("");
            }

            entry.firstDiff = rr.jrdPerson[i].lFDiff;
            entry.secondDiff = rr.jrdPerson[i].lSDiff;
            entry.indexDiff = rr.jrdPerson[i].lIDiff;
            entry.totalDiff = rr.jrdPerson[i].lTotalDiff;
            entry.foreignVolume = rr.jrdPerson[i].dwFrgnIndVol;
            entry.foreignRatio = rr.jrdPerson[i].wFrgnRatio;
            this.entries.add(entry);
         }
      }

      // The adapter gets the rebuilt list and redraws.
      this.adapter.setRows(this.entries);
      this.adapter.refresh();
      if (supply) {
         // Only supply loads move this marker, so non-supply reloads from handleMessage do not
         // change which header toggles.
         this.lastSupplyField = sortField;
      }

   }

   /**
    * Acts on ACTION_DOWN only. Header-to-field map: page 0 gives 0, 1, 2, 3 for headers two to
    * five; page 1 gives 4, 5, 0, 3. Touching the header of the last supplied field flips the order
    * and reports it as type 6678, any other header keeps the order, and every header touch ends in
    * a supply load.
    */
   public boolean onTouch(View v, MotionEvent ev) {
      if (ev.getAction() == 0) {
         if (v == this.tabSecondary) {
            if (this.selectedTab == 0) {
               sortField = 0;
            } else if (this.selectedTab == 1) {
               sortField = 4;
            }
         } else if (v == this.tabThird) {
            if (this.selectedTab == 0) {
               sortField = 1;
            } else if (this.selectedTab == 1) {
               sortField = 5;
            }
         } else if (v == this.tabFourth) {
            if (this.selectedTab == 0) {
               sortField = 2;
            } else if (this.selectedTab == 1) {
               sortField = 0;
            }
         } else if (v == this.tabFifth) {
            if (this.selectedTab == 0) {
               sortField = 3;
            } else if (this.selectedTab == 1) {
               sortField = 3;
            }
         }

         if (v == this.tabSecondary || v == this.tabThird || v == this.tabFourth || v == this.tabFifth) {
            // Example: page 0, lastSupplyField 1, third header touched: sortField becomes 1,
            // matches, order goes from 0 to 1, and 6678 is posted with 1.
            if (sortField == this.lastSupplyField) {
               if (sortOrder == 0) {
                  sortOrder = 1;
               } else {
                  sortOrder = 0;
               }

               this.postToHandler(6678, sortOrder, (Object)null);
            }

            this.loadRank(true, sortOrder, sortField);
         }
      }

      // Returns false so the touch is not consumed and normal view handling still sees it.
      return false;
   }

   public void setClick(boolean enabled) {
      this.clickEnabled = enabled;
   }

   /**
    * Posts the tapped row position as type 6680; nothing is sent while clicks are disabled.
    */
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (this.clickEnabled) {
         this.postToHandler(6680, position, (Object)null);
      }

   }

   /**
    * Resets headers two to five to a transparent background with white text, then highlights the
    * one whose field matches the page map in onTouch, with one color per sort order and black
    * text. If the field does not belong to the current page, for example field 1 on page 1, no
    * header is highlighted. The two maps must be kept in step.
    */
   private void updateTabColors() {
      this.tabSecondary.setBackgroundColor(0);
      this.tabSecondary.setTextColor(-1);
      this.tabThird.setBackgroundColor(0);
      this.tabThird.setTextColor(-1);
      this.tabFourth.setBackgroundColor(0);
      this.tabFourth.setTextColor(-1);
      this.tabFifth.setBackgroundColor(0);
      this.tabFifth.setTextColor(-1);
      if (this.selectedTab == 0) {
         if (sortField == 0) {
            if (sortOrder == 0) {
               this.tabSecondary.setBackgroundColor(-9748);
            } else {
               this.tabSecondary.setBackgroundColor(-5189158);
            }

            this.tabSecondary.setTextColor(-16777216);
         } else if (sortField == 1) {
            if (sortOrder == 0) {
               this.tabThird.setBackgroundColor(-9748);
            } else {
               this.tabThird.setBackgroundColor(-5189158);
            }

            this.tabThird.setTextColor(-16777216);
         } else if (sortField == 2) {
            if (sortOrder == 0) {
               this.tabFourth.setBackgroundColor(-9748);
            } else {
               this.tabFourth.setBackgroundColor(-5189158);
            }

            this.tabFourth.setTextColor(-16777216);
         } else if (sortField == 3) {
            if (sortOrder == 0) {
               this.tabFifth.setBackgroundColor(-9748);
            } else {
               this.tabFifth.setBackgroundColor(-5189158);
            }

            this.tabFifth.setTextColor(-16777216);
         }
      } else if (this.selectedTab == 1) {
         if (sortField == 4) {
            if (sortOrder == 0) {
               this.tabSecondary.setBackgroundColor(-9748);
            } else {
               this.tabSecondary.setBackgroundColor(-5189158);
            }

            this.tabSecondary.setTextColor(-16777216);
         } else if (sortField == 5) {
            if (sortOrder == 0) {
               this.tabThird.setBackgroundColor(-9748);
            } else {
               this.tabThird.setBackgroundColor(-5189158);
            }

            this.tabThird.setTextColor(-16777216);
         } else if (sortField == 0) {
            if (sortOrder == 0) {
               this.tabFourth.setBackgroundColor(-9748);
            } else {
               this.tabFourth.setBackgroundColor(-5189158);
            }

            this.tabFourth.setTextColor(-16777216);
         } else if (sortField == 3) {
            if (sortOrder == 0) {
               this.tabFifth.setBackgroundColor(-9748);
            } else {
               this.tabFifth.setBackgroundColor(-5189158);
            }

            this.tabFifth.setTextColor(-16777216);
         }
      }

   }

   /**
    * Stores the new sizes and pushes them to the headers and adapter; a new rowHeight reaches the
    * header height and list margin only at the next onMeasure with a different size.
    */
   public void applyTextStyle(int textSize, int rowHeight, int secondaryTextSize, int smallTextSize, float scaleX) {
      this.textSize = textSize;
      this.rowHeight = rowHeight;
      this.secondaryTextSize = secondaryTextSize;
      this.smallTextSize = smallTextSize;
      this.textScaleX = scaleX;
      this.applyTextSizes();
      if (this.adapter != null) {
         this.adapter.refresh();
      }

   }

   /**
    * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so all sizes are raw pixels, not scaled units.
    */
   private void applyTextSizes() {
      if (this.tabPrimary != null) {
         this.tabPrimary.setTextSize(0, (float)this.textSize);
         this.tabPrimary.setTextScaleX(this.textScaleX);
      }

      if (this.tabSecondary != null) {
         this.tabSecondary.setTextSize(0, (float)this.textSize);
         this.tabSecondary.setTextScaleX(this.textScaleX);
      }

      if (this.tabThird != null) {
         this.tabThird.setTextSize(0, (float)this.textSize);
         this.tabThird.setTextScaleX(this.textScaleX);
      }

      if (this.tabFourth != null) {
         this.tabFourth.setTextSize(0, (float)this.textSize);
         this.tabFourth.setTextScaleX(this.textScaleX);
      }

      if (this.tabFifth != null) {
         this.tabFifth.setTextSize(0, (float)this.textSize);
         this.tabFifth.setTextScaleX(this.textScaleX);
      }

      if (this.adapter != null) {
         this.adapter.setTextStyle(this.rowHeight, this.secondaryTextSize, this.smallTextSize, this.textScaleX);
      }

   }

   /**
    * Draws after the children so the bar sits on top: a 5 px strip across the half of the width
    * for the current page. Example: width 720 on page 1 fills x 360 to 720.
    */
   protected void dispatchDraw(Canvas canvas) {
      super.dispatchDraw(canvas);
      int w = this.getWidth() / 2;
      this.paint.setColor(-13454849);
      canvas.drawRect((float)(this.selectedTab * w), 0.0F, (float)((this.selectedTab + 1) * w), 5.0F, this.paint);
   }

   /**
    * Direction 0 steps back, 1 steps forward, 10 jumps to position, and any other value keeps the
    * page; the result is clamped to 0 or 1, so stepping forward from page 1 stays on page 1.
    * Labels, widths, adapter page and highlight are updated, but no data is reloaded.
    */
   public int switchTab(int direction, int position) {
      if (direction == 0) {
         --this.selectedTab;
      } else if (direction == 1) {
         ++this.selectedTab;
      } else if (direction == 10) {
         this.selectedTab = position;
      }

      if (this.selectedTab < 0) {
         this.selectedTab = 0;
      } else if (this.selectedTab >= 2) {
         this.selectedTab = 1;
      }

      switch(this.selectedTab) {
      case 0:
         this.currentLabels = this.primaryLabels;
         this.currentWeights = this.primaryWeights;
         break;
      case 1:
         this.currentLabels = this.secondaryLabels;
         this.currentWeights = this.secondaryWeights;
      }

      this.tabPrimary.setText(this.currentLabels[0]);
      this.tabSecondary.setText(this.currentLabels[1]);
      this.tabThird.setText(this.currentLabels[2]);
      this.tabFourth.setText(this.currentLabels[3]);
      this.tabFifth.setText(this.currentLabels[4]);
      this.computeColumnWidths();
      this.adapter.setColumnWidths(this.columnWidths);
      this.adapter.setSortType(this.selectedTab);
      this.updateTabColors();
      return this.selectedTab;
   }

   /**
    * Each width is truncated toward zero, and the last column takes what remains so the five add
    * up to viewWidth exactly. Example: width 720 gives 144, 151, 144, 144 and then 137. Before the
    * first measure the width is 0 and every column is 0.
    */
   private void computeColumnWidths() {
      this.columnWidths[0] = (int)((float)this.viewWidth * this.currentWeights[0]);
      this.columnWidths[1] = (int)((float)this.viewWidth * this.currentWeights[1]);
      this.columnWidths[2] = (int)((float)this.viewWidth * this.currentWeights[2]);
      this.columnWidths[3] = (int)((float)this.viewWidth * this.currentWeights[3]);
      this.tabPrimary.setWidth(this.columnWidths[0]);
      this.tabSecondary.setWidth(this.columnWidths[1]);
      this.tabThird.setWidth(this.columnWidths[2]);
      this.tabFourth.setWidth(this.columnWidths[3]);
      this.columnWidths[4] = this.viewWidth - this.columnWidths[0] - this.columnWidths[1] - this.columnWidths[2] - this.columnWidths[3];
      this.tabFifth.setWidth(this.columnWidths[4]);
   }

   /**
    * Sends what 1 with msgType as arg1, the value as arg2 and data as obj; with no handler the
    * call does nothing.
    */
   public void postToHandler(int msgType, int arg1, Object data) {
      if (this.handler != null) {
         Message.obtain();
         Message m = this.handler.obtainMessage(1, msgType, arg1, data);
         this.handler.sendMessage(m);
      }

   }

   /**
    * Detaches all children and drops the list, rows and adapter; afterwards loadRank, switchTab,
    * onMeasure and getCurrentStockCycle must not run, since they use these fields.
    */
   public void releaseViews() {
      this.removeAllViews();
      if (this.listView != null) {
         this.listView = null;
      }

      if (this.entries != null) {
         this.entries.clear();
         this.entries = null;
      }

      if (this.adapter != null) {
         this.adapter = null;
      }

   }

   /**
    * One displayed row: stock identity plus the record values copied as delivered, with no scaling
    * applied here.
    */
   public class RankEntry {
      int stockSeq;
      String stockName;
      String stockCode;
      long firstDiff;
      long secondDiff;
      long indexDiff;
      long totalDiff;
      int foreignVolume;
      int foreignRatio;
   }
}
