/*
 * Shows a per-account position query screen: a top bar with an account picker, a query-type picker
 * (yesterday's holdings to settle, cash day trade, margin day trade), query and total buttons, and
 * below it a horizontally scrollable table whose header and list are rebuilt when the type
 * changes. A query runs on a worker thread through OrderManager, then refreshTask is posted to the
 * UI handler, which parses the reply into OrderRecord3 entries in the shared rows vector. Both
 * adapters wrap that same vector, so each clear or fill must be followed by notifyDataSetChanged
 * on the adapter matching queryType. Row views are recycled: each row stores itself as its tag and
 * bindRow rewrites its cells in place.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.BrokerStatus;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.StatusDialog;

import java.text.DecimalFormat;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * 庫存與當沖查詢元件
 */
public class StockQueryView
  extends LinearLayout {

  private Context context = null; // 上下文
  private OrderManager orderManager = null; // 資料管理員
  private RelativeLayout searchBar = null; // 搜尋工具列
  private LinearLayout tabBar = null; // 選單工具列
  private RelativeLayout contentLayout = null; // 內容控制元件
  private RelativeLayout tradeContainer = null; // 清償昨日庫存表容器
  private RelativeLayout holdingContainer = null; // 當沖表容器
  private LinearLayout tradeHeader = null; // 清償昨日庫存表標題列
  private LinearLayout holdingHeader = null; // 當沖表標題列
  HorizontalScrollView scrollView = null; // 水平捲軸
  private ListView tradeList = null; // 清償昨日庫存表
  private ListView holdingList = null; // 當沖表
  private StatusDialog loadingDialog = null; //載入對話方塊
  CheckableButton totalButton = null; // 合計鈕
  CheckableButton queryButton = null; // 查詢鈕

  public int displayMode = 1; // 顯示模式
  
  /**
   * View ids that wire the RelativeLayout rules: the search bar sits BELOW tabBarId, each list
   * sits BELOW headerId and the table scroll view sits BELOW searchBarId. Both table headers reuse
   * headerId, which works because each header's list resolves the rule inside its own container.
   */
  int searchBarId = 1001;
  int headerId = 1002;
  int tabBarId = 1003;

  float tabTextSize = 18f; // 選單標題字級
  float selectorTextSize = 18f; // 選單項目字級
  float buttonTextSize = 18f; // 按鈕字級
  float headerTextSize = 18f; // 標題字級
  float rowTextSize = 18f; // 資料列字級
  float summaryTextSize = 13f;

  int resultCode = 0; // 結果碼
  int selectedTab = 0; // 選中的帳號
  int pageIndex = 0; // 頁數

  /**
   * Also the index into queryTypeLabels and the type passed to queryPositions; 0 picks the trade
   * table and adapter, any other value picks the holding table and adapter.
   */
  int queryType = 0; // 0:清償昨日庫存 1:現股當沖 2:信用當沖
  int pageSize = 50;
  /**
   * Both totals start at 0 and are summed once in the constructor; with headerTextSize 18 the
   * trade widths become 90, 72, 90, 90, 90, giving 432.
   */
  int tradeHeaderWidth = 0; // 清償昨日庫存表寬度
  int holdingHeaderWidth = 0; // 當沖表寬度

  int[] rowSpans = new int[]{2, 14, 8, 4};
  int[] columnMinWidths = new int[]{40, 200, 140, 80};

  /**
   * The ratios are multiplied by headerTextSize in the constructor, which overwrites the starting
   * widths below, so those starting values only hold until construction finishes.
   */
  int[] tradeColumnRatios = new int[]{5, 4, 5, 5, 5}; // 字寬長短比例
  int[] tradeColumnWidths = new int[]{100, 70, 90, 100, 100}; // 股名、種類、股數、損益、損益率欄寬

  int[] holdingColumnRatios = new int[]{5, 4, 5, 5}; // 字寬長短比例
  int[] holdingColumnWidths = new int[]{100, 70, 90, 100}; // 股名、成交價、股數、損益欄寬

  /**
   * Filled by queryPositions on the worker thread and read by parseRecords on the UI thread after
   * refreshTask is posted.
   */
  MyString responseData = null;
  MyString responseMessage = null;
  /**
   * A Handler built with no Looper argument binds to the constructing thread's Looper, so
   * refreshTask runs on the thread that created this view.
   */
  final Handler uiHandler = new Handler();

  /**
   * The one list both adapters hold; it is emptied and refilled in place rather than replaced, so
   * the adapters keep seeing the current data.
   */
  Vector<OrderRecord3> rows = null;

  /**
   * Built only when at least one account exists; otherwise it stays null and no account selector
   * is created.
   */
  String[] accountLabels = null;
  String[] queryTypeLabels = new String[] {
    "清償昨日庫存",
    "現股當沖",
    "信用當沖"
  };

  String[] tradeHeaderLabels = new String[] {
    "股名",
    "種類", // 買或賣
    "股數",
    "損益",
    "損益率(%)"
  };

  String[] holdingHeaderLabels = new String[] {
    "股名",
    "成交價",
    "股數",
    "損益",
  };

  /**
   * Holds the selected account's fields used for the query (issuer, commonName, email,
   * organization, certType); it is replaced by a fresh instance whenever a different account is
   * picked.
   */
  CertificateChecker queryParams = new CertificateChecker();
  Vector<AccountInfo>
    accounts = new Vector<AccountInfo>(); // 用戶帳號

  TradeAdapter tradeAdapter = null; // 清償昨日庫存資料配接器
  HoldingAdapter holdingAdapter = null; // 當沖資料配接器
  ComboSpinner accountSelector = null; // 帳號選單
  private ComboSpinner typeSelector; // 查詢種類選單
  
  Handler handler = null;

  private void prepareMeasure() {
  }

  /**
   * 元件建構子
   *
   * @param _context Context
   * @param _orderManager OrderManager
   * @param _handler Handler
   */
  public StockQueryView
    (Context _context, OrderManager _orderManager, Handler _handler) {
    super(_context);
    int index = 0;
    this.setOrientation(LinearLayout.VERTICAL);
    context = _context;
    orderManager = _orderManager;
    rows = new Vector<OrderRecord3>();
    handler = _handler;
    // Font sizes are copied before the column widths are derived, because every width scales with
    // headerTextSize.
    tabTextSize = orderManager.fontSizeB;
    selectorTextSize = orderManager.fontSizeE;
    buttonTextSize = orderManager.fontSizeF;
    headerTextSize = orderManager.fontSizeG;
    rowTextSize = orderManager.fontSizeH;
    summaryTextSize = orderManager.fontSizeL;

    // The bounds 5 and 4 match the lengths of the trade and holding width arrays.
    for (index = 0; index < 5; index++) {
      tradeColumnWidths[index] = (int) (tradeColumnRatios[index] * headerTextSize);
      tradeHeaderWidth += tradeColumnWidths[index];
    }

    for (index = 0; index < 4; index++) {
      holdingColumnWidths[index] = (int) (holdingColumnRatios[index] * headerTextSize);
      holdingHeaderWidth += holdingColumnWidths[index];
    }

    // Fills accounts, then loads the saved selection into queryParams and takes back its index,
    // which becomes the initial selection of the account picker.
    orderManager.loadAccounts(accounts);
    selectedTab = orderManager.loadSelectedAccount(queryParams);

    if (accounts.size() > 0) {
      accountLabels = new String[accounts.size()];

      for (index = 0; index < accounts.size(); index++) {
        // Each label joins account number, branch name and account name with spaces and appends
        // the mark only when certFlag is 1.
        String certFlag = (accounts.get(index).certFlag == 1) ? "(證)" : "";
        accountLabels[index] =
          accounts.get(index).accountNo + " " +
          accounts.get(index).branchName + " " +
          accounts.get(index).accountName +
          certFlag;
      }
    }
    // The views are built before the first query because parseRecords notifies tradeAdapter, which
    // only exists once buildResultTable has run.
    this.buildViews();
    queryIfSupported();
  }

  /**
   * 量取元件大小
   *
   * @param widthMeasureSpec int
   * @param heightMeasureSpec int
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    prepareMeasure();
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * 建構元件
   */
  private void buildViews() {
    // Order matters: buildTopBar creates contentLayout, and buildResultTable(true) both adds the
    // table to it and attaches contentLayout to this view.
    this.buildTopBar();
    this.buildResultTable(true);
  }

  /**
   * Called after queryType has been changed; removes the current table's scroll view and builds
   * the table for the new type, with types 1 and 2 sharing the holding layout.
   */
  private void resetForQueryType() {
    contentLayout.removeView(scrollView);

    if (queryType != 0) {
      if (tradeContainer != null) {
        // The shared rows are emptied and the old adapter notified before its header and container
        // are torn down.
        rows.clear();
        tradeAdapter.notifyDataSetChanged();
        tradeHeader.removeAllViews();
        tradeContainer.removeAllViews();
      }
      this.buildHoldingTable();
    } else {
      if (holdingContainer != null) {
        rows.clear();
        holdingAdapter.notifyDataSetChanged();
        holdingHeader.removeAllViews();
        holdingContainer.removeAllViews();
      }
      this.buildResultTable(false);
    }
  }

  /**
   * 建構選單列
   */
  private void buildTopBar() {
    contentLayout = new RelativeLayout(context);
    // Weight 17 in this vertical layout lets the content area fill the remaining height.
    LayoutParams originParams =
        new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                         LinearLayout.LayoutParams.MATCH_PARENT,
                         17f);
    contentLayout.setLayoutParams(originParams);
    
    tabBar = new LinearLayout(context);
    tabBar.setOrientation(LinearLayout.HORIZONTAL);
    tabBar.setBackgroundColor(0xbb323232);
    tabBar.setId(tabBarId);

    // With no accounts the tab bar is added empty, and loadRecords later refuses to query.
    if (accounts.size() > 0) {
      accountSelector =
          new ComboSpinner(context,
                               accountLabels,
                               2);
      accountSelector.setLabelTextSize(0, (int)selectorTextSize);
      accountSelector.setSelected(selectedTab);

      // Picking a different account persists the choice, reloads queryParams from scratch and
      // clears the table; the query then runs even when the same account is picked again, so
      // reselecting acts as a refresh.
      MenuDialog.SelectionListener accountListener = new MenuDialog.SelectionListener() {
        public void onItemSelected(int code) {

          if (accounts.size() > 0) {

            if (selectedTab != code) {
              orderManager.selectAccount(code);
              queryParams = new CertificateChecker();
              selectedTab = orderManager.loadSelectedAccount(queryParams);
              refreshAdapters();
            }
            selectedTab = code;
            queryIfSupported();
          }
        }
      };
      accountSelector.setAction(accountListener);

      LinearLayout.LayoutParams accountParams = new LinearLayout.LayoutParams
          (LinearLayout.LayoutParams.MATCH_PARENT,
           LinearLayout.LayoutParams.MATCH_PARENT);
      accountParams.gravity = Gravity.CENTER;

      tabBar.setGravity(Gravity.CENTER_VERTICAL);
      tabBar.addView(accountSelector, accountParams);
    }
    LinearLayout.LayoutParams tabBarParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                      LinearLayout.LayoutParams.WRAP_CONTENT);
    tabBarParams.bottomMargin = 2;
    contentLayout.addView(tabBar, tabBarParams);

    searchBar = new RelativeLayout(context);
    searchBar.setBackgroundColor(0xbb323232);
    
    searchBar.setId(searchBarId);

    typeSelector = new ComboSpinner(context, queryTypeLabels, 2);
    typeSelector.setLabelTextSize(0, (int)selectorTextSize);
    typeSelector.setSelected(queryType);

    MenuDialog.SelectionListener typeListener = new MenuDialog.SelectionListener() {
      public void onItemSelected(int type) {

        // refreshAdapters runs before queryType changes so it notifies the adapter of the table
        // about to be replaced; resetForQueryType then builds the new table and a query follows.
        if (queryType != type) {
          refreshAdapters();
          queryType = type;
          resetForQueryType();
          queryIfSupported();
        }
      }
    };
    typeSelector.setAction(typeListener);

    // The selector is 8 times the button text size wide and 1.5 times high; at 18 px that is 144
    // by 27.
    RelativeLayout.LayoutParams typeSelectorParams =
        new RelativeLayout.LayoutParams((int)(8 * buttonTextSize), (int)(buttonTextSize + buttonTextSize/2));
    typeSelectorParams.addRule(RelativeLayout.CENTER_VERTICAL );
    typeSelectorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT );
    typeSelectorParams.leftMargin = 7;
    typeSelectorParams.rightMargin = 7;
    searchBar.addView(typeSelector, typeSelectorParams);

    RelativeLayout.LayoutParams queryButtonParams =
        new RelativeLayout.LayoutParams((int)(3 * buttonTextSize), (int)(buttonTextSize + buttonTextSize/2));
    queryButton = new CheckableButton(context);
    // Id 1 is the anchor for the total button's LEFT_OF rule, which places that button just left
    // of this one.
    queryButton.setId(1);
    queryButton.setGravity(Gravity.CENTER);
    queryButton.setText("查詢");
    queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
    queryButton.setTextColor(Color.BLACK);

    queryButton.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        queryIfSupported();
      }
    });
    queryButtonParams.addRule(RelativeLayout.CENTER_VERTICAL );
    queryButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT );
    queryButtonParams.leftMargin = 7;
    queryButtonParams.rightMargin = 7;
    searchBar.addView(queryButton, queryButtonParams);

    RelativeLayout.LayoutParams totalButtonParams =
        new RelativeLayout.LayoutParams((int)(3 * buttonTextSize), (int)(buttonTextSize + buttonTextSize/2));
    totalButton = new CheckableButton(context);
    totalButton.setGravity(Gravity.CENTER);
    totalButton.setText("合計");
    totalButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
    totalButton.setTextColor(Color.BLACK);
    totalButton.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        showTotalProfit();
      }
    });
    totalButtonParams.addRule(RelativeLayout.CENTER_VERTICAL );
    totalButtonParams.addRule(RelativeLayout.LEFT_OF, 1 );
    totalButtonParams.leftMargin = 7;
    totalButtonParams.rightMargin = 7;
    searchBar.addView(totalButton, totalButtonParams);

    RelativeLayout.LayoutParams searchBarParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.
                                        MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The tab bar has no BELOW rule, so it stays at the top and this bar is stacked under it.
    searchBarParams.addRule(RelativeLayout.BELOW , tabBarId);
    contentLayout.addView(searchBar, searchBarParams);
  }

  /**
   * 建構清償昨日庫存表
   *
   * @param addToView boolean
   */
  private void buildResultTable(boolean addToView) {

    // The new scroll view is stored in the field so resetForQueryType can remove this table later.
    tradeContainer = new RelativeLayout(context);
    scrollView = new HorizontalScrollView(context);
    LinearLayout.LayoutParams rowListParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                      LinearLayout.LayoutParams.MATCH_PARENT);
    scrollView.setLayoutParams(rowListParams);
    scrollView.setHorizontalScrollBarEnabled(true);
    scrollView.setScrollbarFadingEnabled(false);

    tradeHeader = new LinearLayout(context);
    tradeHeader.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams headerParams =
        new LinearLayout.LayoutParams(tradeHeaderWidth,
                                      LinearLayout.LayoutParams.WRAP_CONTENT, 16f);
    tradeHeader.setLayoutParams(headerParams);
    tradeHeader.setBackgroundColor(0xffd3d3d3);
    tradeHeader.setId(headerId);

    addTradeHeaderCell(0, Color.WHITE,
                       0xff4f4f4f, tradeHeaderLabels[0]);
    addTradeHeaderCell(1, Color.WHITE,
                       0xff4f4f4f, tradeHeaderLabels[1]);
    addTradeHeaderCell(2, Color.WHITE,
                       0xff4f4f4f, tradeHeaderLabels[2]);
    addTradeHeaderCell(3, Color.WHITE,
                       0xff4f4f4f, tradeHeaderLabels[3]);
    addTradeHeaderCell(4, Color.WHITE,
                       0xff4f4f4f, tradeHeaderLabels[4]);
    RelativeLayout.LayoutParams headerLayoutParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.
                                        WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    tradeContainer.addView(tradeHeader, headerLayoutParams);

    tradeList = new ListView(context);
    LinearLayout.LayoutParams rowsListParams =
        new LinearLayout.LayoutParams(tradeHeaderWidth,
                                      LinearLayout.LayoutParams.MATCH_PARENT);
    tradeList.setLayoutParams(rowsListParams);
    tradeList.setScrollbarFadingEnabled(false);

    tradeAdapter = new TradeAdapter(rows);
    tradeList.setAdapter(tradeAdapter);
    RelativeLayout.LayoutParams listParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.
                                        WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    listParams.addRule(RelativeLayout.BELOW , headerId);
    tradeContainer.addView(tradeList, listParams);
    scrollView.addView(tradeContainer);
    RelativeLayout.LayoutParams containerParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.
                                        MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    containerParams.addRule(RelativeLayout.BELOW , searchBarId);
    contentLayout.addView(scrollView, containerParams);

    // Only the first build from buildViews attaches contentLayout to this view; rebuilds from
    // resetForQueryType reuse the already attached layout.
    if (addToView) {
      this.addView(contentLayout);
    }
  }

  /**
   * Header cell width comes from tradeColumnWidths at the same index, keeping each header cell as
   * wide as the row cells under it.
   */
  private void addTradeHeaderCell(int index, int color, int background,
                             String text) {
    BorderedTextView cell = new BorderedTextView(context);
    cell.setTextColor(color);
    cell.setBackgroundColor(background);
    cell.setWidth(tradeColumnWidths[index]);
    cell.setId((int) index);
    cell.setTextSize(TypedValue.
                     COMPLEX_UNIT_PX, (int) headerTextSize);
    cell.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams cellParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.
                                      WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    cell.setText(text);

    tradeHeader.addView(cell, cellParams);
  }

  /**
   * Same structure as buildResultTable with the holding widths, and it always adds to the already
   * attached contentLayout.
   */
  private void buildHoldingTable() {

    holdingContainer = new RelativeLayout(context);
    scrollView = new HorizontalScrollView(context);
    LinearLayout.LayoutParams rowListParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                      LinearLayout.LayoutParams.MATCH_PARENT);
    scrollView.setLayoutParams(rowListParams);
    scrollView.setHorizontalScrollBarEnabled(true);
    scrollView.setScrollbarFadingEnabled(false);

    holdingHeader = new LinearLayout(context);
    holdingHeader.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams headerParams =
        new LinearLayout.LayoutParams(holdingHeaderWidth,
                                      LinearLayout.LayoutParams.WRAP_CONTENT, 16f);
    holdingHeader.setLayoutParams(headerParams);
    holdingHeader.setBackgroundColor(0xffd3d3d3);
    holdingHeader.setId(headerId);

    addHoldingHeaderCell(0, Color.WHITE,
                       0xff4f4f4f, holdingHeaderLabels[0]);
    addHoldingHeaderCell(1, Color.WHITE,
                         0xff4f4f4f, holdingHeaderLabels[1]);
    addHoldingHeaderCell(2, Color.WHITE,
                         0xff4f4f4f, holdingHeaderLabels[2]);
    addHoldingHeaderCell(3, Color.WHITE,
                         0xff4f4f4f, holdingHeaderLabels[3]);

    RelativeLayout.LayoutParams headerLayoutParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.
                                        WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    holdingContainer.addView(holdingHeader, headerLayoutParams);

    holdingList = new ListView(context);
    LinearLayout.LayoutParams rowsListParams =
        new LinearLayout.LayoutParams(holdingHeaderWidth,
                                      LinearLayout.LayoutParams.MATCH_PARENT);
    holdingList.setLayoutParams(rowsListParams);
    holdingList.setScrollbarFadingEnabled(false);

    holdingAdapter = new HoldingAdapter(rows);
    holdingList.setAdapter(holdingAdapter);
    RelativeLayout.LayoutParams listParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.
                                        WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    listParams.addRule(RelativeLayout.BELOW , headerId);
    holdingContainer.addView(holdingList, listParams);
    scrollView.addView(holdingContainer);
    RelativeLayout.LayoutParams containerParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.
                                        MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    containerParams.addRule(RelativeLayout.BELOW , searchBarId);
    contentLayout.addView(scrollView, containerParams);
  }

  /**
   * Width comes from holdingColumnWidths, while HoldingRow cells take their widths from
   * tradeColumnWidths.
   */
  private void addHoldingHeaderCell(int index, int color, int background, String text) {
    BorderedTextView cell = new BorderedTextView(context);
    cell.setTextColor(color);
    cell.setBackgroundColor(background);
    cell.setWidth(holdingColumnWidths[index]);
    cell.setId((int) index);
    cell.setTextSize(TypedValue.
                     COMPLEX_UNIT_PX, (int) headerTextSize);
    cell.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams cellParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.
                                      WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    cell.setText(text);

    holdingHeader.addView(cell, cellParams);
  }

  /**
   * 查詢
   */
  public void queryIfSupported() {

    // certType is parsed as an integer, and Integer.parseInt throws NumberFormatException for a
    // non-numeric value; the query only runs when BrokerCodes returns 1.
    if (BrokerCodes.isEntrustQueryType(Integer.parseInt(queryParams.certType)) == 1) {
      loadRecords();
    } else {
      GradientToast.makeMessage(context, "該券商尚未支援此功能", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * 設定查詢種類
   *
   * @param type int 0:清償昨日庫存 1:現股當沖 2:信用當沖
   */
  public void setQueryType(int type) {
    // Only stores the type; the picker and the table layout are left as they are.
    queryType = type;
  }

  public void clearViews() {
    this.removeAllViews();
  }

  /**
   * 開啟執行緒來取得查詢到的資料
   */
  public void loadRecords() {
    // Without accounts a toast asks the user to add one and no thread is started.
    if (accounts.size() == 0) {
      GradientToast.makeMessage(context, "請至帳務管理新增帳號", Toast.LENGTH_LONG).show();
      return;
    }

    String dialogText = "查詢資料中...";
    loadingDialog = new StatusDialog(context, dialogText);
    // The loading dialog is shown on the calling thread before the worker starts.
    loadingDialog.show2();
    new Thread() {
      public void run() {

        try {
          responseData = new MyString("");
          responseMessage = new MyString("");
          // The login name is the issuer and the password joins commonName and email with an
          // ampersand, for example commonName "a" and email "b" give "a&b".
          String username = queryParams.issuer;
          String password = queryParams.commonName + "&" + queryParams.email;
          // The cert type is set on the manager before the call that uses it.
          orderManager.setCertType(queryParams.certType);
          // This call runs on the worker thread; its result code and the two output strings are
          // left in fields for parseRecords.
          resultCode = orderManager.queryPositions(username, password, queryParams.organization, queryType,
          responseData, responseMessage);
          // Parsing is posted only when no exception was thrown; on an exception the table keeps
          // what it showed before.
          uiHandler.post(refreshTask);
        } catch (Exception e) {
          e.printStackTrace();
        } finally {

          // Runs whether the query succeeded or threw, so the dialog is always dismissed and the
          // field cleared.
          if (loadingDialog != null) {
            loadingDialog.hide2();
          }
          loadingDialog = null;
        }
      }
    }.start();
  }

  /**
   * Clears the shared rows and tells the adapter of the current queryType to redraw, leaving the
   * table empty.
   */
  public void refreshAdapters() {
    rows.clear();
    if (queryType == 0) {
      tradeAdapter.notifyDataSetChanged();
    } else {
      holdingAdapter.notifyDataSetChanged();
    }
  }

  /**
   * 在主執行緒解析查詢到的資料
   */
  final Runnable refreshTask = new Runnable() {
    // Runs on the handler thread after the worker has stored resultCode and the response strings.
    public void run() {
      parseRecords();
    }
  };

  /**
   * 解析查詢到的資料
   */
  public void parseRecords() {
    // Clearing first makes each query replace the table instead of appending to it.
    refreshAdapters();

    // On a failed result the message text is shown and the table stays empty.
    if (resultCode != PubsDef.ET_RETURN_SUCESS) {
      GradientToast.makeMessage(context, responseMessage.getValue(), Toast.LENGTH_LONG).show();

      return;
    }

    // The reply is records separated by '!', the first piece being the record count, so "2!r1!r2"
    // gives a count of 2 and records at indexes 1 and 2.
    Pattern rowPattern = Pattern.compile("!");
    String[] rows = rowPattern.split(responseData.getValue());
    int totalRecords = 0;

    try {
      // When the first piece is not a number it is shown as the message itself and nothing is
      // parsed.
      totalRecords = Integer.parseInt(rows[0]);
    } catch (NumberFormatException ne) {
      GradientToast.makeMessage(context, rows[0], Toast.LENGTH_LONG).show();
      return;
    }

    if (totalRecords == 0) {

      if (queryType == 0) {
        tradeAdapter.notifyDataSetChanged();
      } else {
        holdingAdapter.notifyDataSetChanged();
      }
      GradientToast.makeMessage(context, "查無任何資料", Toast.LENGTH_LONG).show();
      return;
    }

    // Within a record, fields are separated by '@' in the order quantity, type index, name,
    // profit, profit percent, price; empty numeric fields fall back to 0.
    Pattern fieldPattern = Pattern.compile("@");

    // If the count exceeds the records present, rows[i + 1] throws ArrayIndexOutOfBoundsException,
    // which the generic catch below swallows, so missing records are skipped.
    for (int i = 0; i < totalRecords; i++) {

      try {
        // The negative limit keeps trailing empty strings, so a record ending in empty fields still
        // has six entries and those fields default to 0 below.
        String[] fields = fieldPattern.split(rows[i + 1], -1);
        OrderRecord3 record = new OrderRecord3();

        record.name = fields[2];
        if (fields[1].compareTo("") != 0) {
          record.typeIndex = Integer.parseInt(fields[1]);
        } else {
          record.typeIndex = 0;
        }

        if (fields[0].compareTo("") != 0) {
          record.quantity = Integer.parseInt(fields[0]);
        } else {
          record.quantity = 0;
        }

        if (fields[3].compareTo("") != 0) {
          record.setProfit(fields[3]);
        } else {
          record.setProfit("0");
        }

        if (fields[4].compareTo("") != 0) {
          record.setProfitPercent(fields[4]);
        } else {
          record.setProfitPercent("0");
        }

        if (fields[5].compareTo("") != 0) {
          // The price is parsed as a float and truncated toward zero, so "600.9" becomes 600.
          record.priceCents = (int) Float.parseFloat(fields[5]);
        } else {
          record.priceCents = 0;
        }

        this.rows.add(record);
      } catch (NumberFormatException ne) {
        GradientToast.makeMessage(context, "資料有誤，請洽營業人員", Toast.LENGTH_LONG).show();
      } catch (Exception e) {
      }
    }

    // The adapter is notified once after the loop rather than per record.
    if (queryType == 0) {
      tradeAdapter.notifyDataSetChanged();
    } else {
      holdingAdapter.notifyDataSetChanged();
    }
  }

  /**
   * 損益合計
   */
  long totalProfit = 0;

  /**
   * Sums the profit of every row in the shared list, casting the running sum to long after each
   * addition.
   */
  public void showTotalProfit() {
    totalProfit = 0;

    for (int i = 0; i < rows.size(); i++) {
      OrderRecord3 record = rows.get(i);

      totalProfit = (long) (totalProfit + record.profit);
    }

    // The pattern groups thousands and shows no fraction digits, so 1234567 prints as "1,234,567"
    // and a loss keeps its minus sign.
    if (rows.size() > 0) {
      DecimalFormat myFormatter = new DecimalFormat("#,###,###");
      String formated = null;
      TextView summaryText;
      formated = myFormatter.format(totalProfit);
      String text = "損益合計：" + formated;

      // This local ScrollView is separate from the table's scrollView field and only wraps the
      // summary text inside the dialog.
      ScrollView scrollView = new ScrollView(context);
      LinearLayout.LayoutParams rowListParams =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
      scrollView.setLayoutParams(rowListParams);
      scrollView.setHorizontalScrollBarEnabled(true);
      summaryText = new TextView(context);
      scrollView.addView(summaryText);

      summaryText.setText(text);
      summaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, orderManager.fontSizeJ);
      new AlertDialog.Builder(context).setView(scrollView).setPositiveButton(
          "確定", null).show();

    } else {
      // With no rows, for example before a query or after an empty result, only a toast is shown.
      GradientToast.makeMessage(context, "沒有資料！", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * 當沖資料配接器
   */
  class HoldingAdapter extends BaseAdapter {
    /**
     * The same vector the view fills in parseRecords, so notifyDataSetChanged is enough to show
     * new data.
     */
    Vector<OrderRecord3> records;

    HoldingAdapter(Vector<OrderRecord3> records) {
      this.records = records;
    }

    /**
     * A recycled view stores itself as its tag, so the cast recovers the HoldingRow and bindRow
     * rewrites it for the new position; a fresh row is built only when no view is offered.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

      View row = null;

      try {
        if (convertView != null) {
          HoldingRow rowHolder = (HoldingRow) convertView.getTag();

          rowHolder.bindRow(records.get(position), position);

          return convertView;
        } else {
          row = new HoldingRow(context,
                            records.get(position), position);
        }
      } catch (Exception e) {
        // Any exception while building or binding returns the offered view unchanged, which is
        // null when none was offered.
        return convertView;
      }

      try {
        row.setTag(row);

      } catch (Exception e) {
      }
      return row;
    }

    /**
     * Returns the position itself, not the record.
     */
    public Object getItem(int i) {
      return i;
    }

    public long getItemId(int i) {
      return i;
    }

    public int getCount() {
      return records == null ? 0 : records.size();
    }
  }

  /**
   * 當沖資料列格式
   */
  class HoldingRow
      extends LinearLayout {

    /**
     * Builds the four cells once: name, price, quantity and profit; later positions reuse them
     * through bindRow.
     */
    public HoldingRow
        (Context context, OrderRecord3 record, int rowNum) {
      super(context);
      this.setOrientation(LinearLayout.HORIZONTAL);
      int background = Color.BLACK;
      this.setBackgroundColor(Color.BLACK);
      this.setPadding(0, 0, 0, 0);

      // Odd rows get the gray background so rows alternate black and gray.
      if ( (rowNum % 2) != 0) {
        background = 0xff4f4f4f;
      }
      DecimalFormat myFormatter = new DecimalFormat("#,###,###");
      OrderStockInfo stockInfo = new OrderStockInfo(record.name);
      // The returned status drives the layout: connected picks the taller row height and code is
      // used as the pixel text size of the name cell.
      BrokerStatus status = TextInputUtil.wrapText(
          18, stockInfo.getStockName().length(), tradeColumnWidths[2], stockInfo.getStockName());
      // When the stock name equals this not-found text the stock code is shown instead.
      if (stockInfo.getStockName ().compareTo ("商品不存在") == 0) {
        this.addCell(rowNum, 0, Color.WHITE,  background, stockInfo.getStockCode(), status);
      } else {
        this.addCell(rowNum, 0, Color.WHITE,  background, stockInfo.getStockName(), status);
      }
      this.addCell(rowNum, 1, Color.WHITE,  background, record.getPriceText(), status);
      // Quantity is multiplied by the stock's deal unit, so 3 with a unit of 1000 shows as
      // "3,000".
      this.addCell(rowNum, 2, Color.WHITE, background, myFormatter.format(record.quantity * stockInfo.getDealUnit ()), status);
      this.addCell(rowNum, 3, Color.WHITE, background, myFormatter.format(record.profit), status);
    }

    /**
     * Cell width comes from tradeColumnWidths at the column index; height is twice rowTextSize
     * when status.connected, else 1.5 times, so 36 or 27 px at 18.
     */
    private void addCell(int rowNum, int index, int color, int background, String text, BrokerStatus status) {
      BorderedTextView cell = new BorderedTextView(context);
      cell.setTextColor(color);
      cell.setBackgroundColor(background);
      cell.setWidth(tradeColumnWidths[index]);
      int height = 0;

      if (status.connected) {
        height = (int)(rowTextSize * 2);
      } else {
        height = (int)(rowTextSize * 1.5);
      }
      cell.setHeight(height);
      cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
      cell.setId(rowNum);
      switch (index) {
        case 0:
          cell.setGravity(Gravity.CENTER);
          // The name cell's text size is replaced by status.code, overriding the rowTextSize set
          // above.
          cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, status.code);

          cell.setGravity(Gravity.CENTER);
          break;
        case 1:
          cell.setGravity(Gravity.CENTER);
          break;

        // Numeric columns are right-aligned and vertically centred.
        default:
          cell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
          break;
      }

      cell.setText(text);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
          (tradeColumnWidths[index], LinearLayout.LayoutParams.MATCH_PARENT);

      // 添加到父視圖中，實現列輸出
      this.addView(cell, params);
    }

    /**
     * 自動綁定資料
     *
     * @param record OrderRecord3
     * @param rowNum int
     */
    private void bindRow(OrderRecord3 record, int rowNum) {
      // Rewrites the cells made by the constructor in place, relying on their order: 0 name, 1
      // price, 2 quantity, 3 profit.
      DecimalFormat myFormatter = new DecimalFormat("#,###,###");
      int index = 0;
      int background;

      // Background is recomputed because a recycled row may have been built for a position of the
      // other parity.
      if (rowNum % 2 == 0) {
        background = Color.BLACK;
      } else {
        background = 0xff4f4f4f;
      }

      OrderStockInfo stockInfo = new OrderStockInfo(record.name);
      BrokerStatus status = TextInputUtil.wrapText(
              18, stockInfo.getStockName().length(), tradeColumnWidths[2], stockInfo.getStockName());
      int height = 0;

      if (status.connected) {
        height = (int)(rowTextSize * 2);
      } else {
        height = (int)(rowTextSize * 1.5);
      }

      for (index = 0; index < this.getChildCount(); index++) {

        BorderedTextView childCell = (BorderedTextView) this.getChildAt(index);

        childCell.setBackgroundColor(background);
        childCell.setTextColor(Color.WHITE);
        childCell.setHeight(height);

        switch (index) {
          case 0:
            if (stockInfo.getStockName ().compareTo ("商品不存在") == 0) {
              childCell.setText(stockInfo.getStockCode());
            } else {
              // Unlike the constructor, which shows getStockName, rebinding shows status.message
              // in the name cell.
              childCell.setText(status.message);
            }
            childCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, status.code);
            break;

          case 1:
            childCell.setText(record.getPriceText());
            break;

          case 2:
            childCell.setText(myFormatter.format(record.quantity * stockInfo.getDealUnit ()));
            break;

          case 3:
            childCell.setText(myFormatter.format(record.profit));
            break;
        }
      }
    }
  }

  /**
   * 清償昨日庫存資料配接器
   */
  class TradeAdapter extends BaseAdapter {
    /**
     * Shares the same vector as HoldingAdapter; only the adapter of the current table is notified.
     */
    Vector<OrderRecord3> records;

    TradeAdapter(Vector<OrderRecord3> records) {
      this.records = records;
    }

    /**
     * Same recycling scheme as HoldingAdapter.getView, with TradeRow as the tag type.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

      View row = null;

      try {
        if (convertView != null) {
          TradeRow rowHolder = (TradeRow) convertView.getTag();

          rowHolder.bindRow(records.get(position), position);

          return convertView;
        } else {
          row = new TradeRow(context,
                            records.get(position), position);
        }
      } catch (Exception e) {
        return convertView;
      }

      try {
        row.setTag(row);

      } catch (Exception e) {
      }
      return row;
    }

    public Object getItem(int i) {
      return i;
    }

    public long getItemId(int i) {
      return i;
    }

    public int getCount() {
      return records == null ? 0 : records.size();
    }
  }

  /**
   * 清償昨日庫存資料列格式
   */
  class TradeRow
      extends LinearLayout {

    /**
     * Builds five cells: name, buy or sell type, quantity, profit and profit percent.
     */
    public TradeRow
        (Context context, OrderRecord3 record, int rowNum) {
      super(context);
      this.setOrientation(LinearLayout.HORIZONTAL);
      int background = Color.BLACK;
      this.setBackgroundColor(Color.BLACK);
      this.setPadding(0, 0, 0, 0);
      int color = -1;

      if ( (rowNum % 2) != 0) {
        background = 0xff4f4f4f;
      }
      DecimalFormat myFormatter = new DecimalFormat("#,###,###");
      OrderStockInfo stockInfo = new OrderStockInfo(record.name);
      BrokerStatus status = TextInputUtil.wrapText(
          18, stockInfo.getStockName().length(), tradeColumnWidths[2], stockInfo.getStockName());
      if (stockInfo.getStockName ().compareTo ("商品不存在") == 0) {
        this.addCell(rowNum, 0, Color.WHITE,  background, stockInfo.getStockCode(), status);
      } else {
        this.addCell(rowNum, 0, Color.WHITE,  background, status.message, status);
      }
      // The type cell is red when its text contains "買", green when it contains "賣", otherwise
      // white.
      color = (record.getTypeName().indexOf("買") != -1) ? Color.RED : (record.getTypeName().indexOf("賣") != -1) ? 0xff009800 : Color.WHITE;
      this.addCell(rowNum, 1, color,  background, record.getTypeName(), status);
      this.addCell(rowNum, 2, Color.WHITE,  background, myFormatter.format(record.quantity), status);
      this.addCell(rowNum, 3, Color.WHITE, background, myFormatter.format(record.profit), status);
      // The percent goes through the same whole-number pattern, so any fraction digits are rounded
      // away.
      this.addCell(rowNum, 4, Color.WHITE, background, myFormatter.format(record.profitPercent), status);
    }

    /**
     * Same sizing and alignment rules as HoldingRow.addCell, over the five trade columns.
     */
    private void addCell(int rowNum, int index, int color, int background, String text, BrokerStatus status) {
      BorderedTextView cell = new BorderedTextView(context);
      cell.setTextColor(color);
      cell.setBackgroundColor(background);
      cell.setWidth(tradeColumnWidths[index]);
      int height = 0;

      if (status.connected) {
        height = (int)(rowTextSize * 2);
      } else {
        height = (int)(rowTextSize * 1.5);
      }
      cell.setHeight(height);
      cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
      cell.setId(rowNum);
      switch (index) {
        case 0:
          cell.setGravity(Gravity.CENTER);
          cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, status.code);

          cell.setGravity(Gravity.CENTER);
          break;
        case 1:
          cell.setGravity(Gravity.CENTER);
          break;

        default:
          cell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
          break;
      }

      cell.setText(text);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
          (tradeColumnWidths[index], LinearLayout.LayoutParams.MATCH_PARENT);

      // 添加到父視圖中，實現列輸出
      this.addView(cell, params);
    }

    /**
     * 自動綁定資料
     *
     * @param record OrderRecord3
     * @param rowNum int
     */
    private void bindRow(OrderRecord3 record, int rowNum) {
      DecimalFormat myFormatter = new DecimalFormat("#,###,###");
      int index = 0;
      int background;

      if (rowNum % 2 == 0) {
        background = Color.BLACK;
      } else {
        background = 0xff4f4f4f;
      }

      OrderStockInfo stockInfo = new OrderStockInfo(record.name);
      BrokerStatus status = TextInputUtil.wrapText(
              18, stockInfo.getStockName().length(), tradeColumnWidths[2], stockInfo.getStockName());
      int height = 0;

      if (status.connected) {
        height = (int)(rowTextSize * 2);
      } else {
        height = (int)(rowTextSize * 1.5);
      }

      // Type colour is computed once per bind with the same rule as the constructor.
      int color = (record.getTypeName().indexOf("買") != -1) ? Color.RED : (record.getTypeName().indexOf("賣") != -1) ? 0xff009800 : Color.WHITE;
      for (index = 0; index < this.getChildCount(); index++) {

        BorderedTextView childCell = (BorderedTextView) this.getChildAt(index);

        childCell.setBackgroundColor(background);
        // Every cell is reset to white first; column 1 then takes the buy or sell colour.
        childCell.setTextColor(Color.WHITE);
        childCell.setHeight(height);

        switch (index) {
          case 0:
            if (stockInfo.getStockName ().compareTo ("商品不存在") == 0) {
              childCell.setText(stockInfo.getStockCode());
            } else {
              childCell.setText(status.message);
            }
            childCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, status.code);
            break;

          case 1:
            childCell.setTextColor(color);
            childCell.setText(record.getTypeName());
            break;

          case 2:
            childCell.setText(myFormatter.format(record.quantity));
            break;

          case 3:
            childCell.setText(myFormatter.format(record.profit));
            break;

          case 4:
            childCell.setText(myFormatter.format(record.profitPercent));
            break;
        }
      }
    }
  }

}
