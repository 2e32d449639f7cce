/*
 * Builds a stock's financial-statement panel. A title bar holds menu spinners, the statement date
 * and the chart/list toggles. Below it sit a chart view and a five-column list whose header has a
 * period spinner and a compare button. refresh reads all five statements through StkBasicApi for
 * the current stock, and for a second stock when comparing. It fills the list adapter's rows and
 * the per-statement record lists it hands to the chart view. The selection fields (menuIndex1,
 * columnIndex, accumulateIndex, changeIndex) drive every helper, so refresh sets the statement
 * index before reading. getRestore fills them from SharedPreferences before the layout is built,
 * and release writes them back through saveState.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syronex.kernel.serviceapi.FS_READ_STOCK_FINSTATE_DATA;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.scale.ScreenScaleManager;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Shows a stock's financial base information either as a list or as a chart.
public class BaseInfoView extends FrameLayout implements View.OnTouchListener {

	/**
	 * Cash-flow chart record built by refresh: kind is the year, subKind the season, and open,
	 * high, low, close and volume take rows 9, 15, 20, 22 and 23 of cashFlowTitles (來自營運之流量,
	 * 投資活動之流量, 理財活動之流量, 期初及約當現金, 期末及約當現金).
	 */
	public class RecordInfo {
		public short kind;
		public short subKind;
		public int open;
		public int high;
		public int low;
		public int close;
		public int volume;
	}

	/**
	 * Ratio chart record: kind is the year, subKind the season, and open, high and low take ratio
	 * rows 0 to 2 (營業毛利率, 營業利益率, 稅後淨利率).
	 */
	public class PriceRecord {
		public short kind;
		public short subKind;
		public int open;
		public int high;
		public int low;
	}

	/**
	 * One list row as five display strings in column order; the third column is kept in the field
	 * named format.
	 */
	public class LabelSet {
		String firstColumn;
		String secondColumn;
		String format;
		String fourthColumn;
		String fifthColumn;
	}

	/**
	 * Asset chart record: kind is the year, subKind the season, and open to close take asset rows
	 * 4 to 7 (流動資產, 長期投資, 固定資產, 資產總額).
	 */
	public class CellView {
		public short kind;
		public short subKind;
		public int open;
		public int high;
		public int low;
		public int close;
	}

	private LinearLayout contentLayout = null;
	private LinearLayout headerRow;
	private RelativeLayout bodyLayout = null;
	private RelativeLayout.LayoutParams bodyParams;
	private ListView listView = null;
	private RowAdapter adapter;
	private RelativeLayout.LayoutParams listParams;
	private int measuredWidth = 0;
	/**
	 * Holds the last measured height, not a width; together with measuredWidth it lets onMeasure
	 * skip recomputing columns when the size is unchanged.
	 */
	private int columnWidth = 0;
	private int headerTextSize = (int) ScreenScaleManager.getInstance().getTextSize(17);
	private int labelTextSize = (int) ScreenScaleManager.getInstance().getTextSize(16);
	private LinearLayout titleBar = null;
	private MenuDialogSpinner firstSpinner = null;
	private LinearLayout.LayoutParams firstSpinnerParams;
	private MenuDialogSpinner leadingSpinner = null;
	private LinearLayout.LayoutParams secondSpinnerParams;
	private MenuDialogSpinner periodSpinner = null;
	private LinearLayout.LayoutParams thirdSpinnerParams;
	private ResourceHelper dataProvider = null;
	private TextView emptyLabel = null;
	private TextView chartToggle = null;
	private TextView altToggle = null;
	/**
	 * Statement chosen in leadingSpinner: 0 assets, 1 liabilities, 2 income, 3 cash flow, 4
	 * ratios; periodYear, periodSeason, periodValues and periodRates all switch on it.
	 */
	private int menuIndex1 = 0;
	/**
	 * Offset of the shown period, with 0 as the newest; refresh resets it to 0 when it reaches
	 * past the periods found.
	 */
	private int columnIndex = 0;
	/**
	 * 0 for 單季, 1 for 累計 from periodSpinner; periodValues sums earlier seasons when it is 1.
	 */
	private int accumulateIndex = 0;
	private Handler menuHandler;
	private Handler compareHandler;
	/**
	 * Labels for firstSpinner; a choice there is only forwarded to menuHandler as its index.
	 */
	private String[] tabTitles = {"營收動態", "財務報表", "五力分析", "長期投資", "大陸投資", "轉投資資訊" };
	private String[] statementTitles = {"資產表", "負債表", "損益表", "現金流量表", "財務比率"};
	private String[] nullTitles = null;
	/**
	 * Labels of the menu opened from changeButton; changeIndex 0 shows growth columns, and 1
	 * compares with a second stock.
	 */
	private String[] changeTitles = { "同期增%", "兩檔比對" };
	/**
	 * Header of the fifth column, indexed by changeIndex.
	 */
	private String[] compareLabels = {"季度增%", "比例%" };
	/**
	 * The row titles of each statement must stay in the same order as the arrays built by
	 * periodValues and periodRates, since rows are matched by index; formatValue also treats
	 * income row 13 as EPS.
	 */
	private String[] assetTitles = { "現金及約當現金", "短期投資", "應收帳款及票據", "存貨", "流動資產", "長期投資", "固定資產", "資產總額" };
	private String[] liabilityTitles = { "短期借款", "應付帳款及票據", "流動負債", "長期借款", "負債總額", "股本", "公積及盈餘", "股東權益總額",
			"負債及股東權益" };
	private String[] incomeTitles = { "營業收入淨額", "營業毛利", "營業利益", "營業成本", "營業費用", "利息收入", "利息支出", "投資損益", "兌換損益",
			"處分損益", "稅前淨利", "所得稅費用", "本期稅後淨利", "每股稅後盈餘" };
	private String[] cashFlowTitles = { "稅後淨利", "折舊攤提", "投資損益", "短期投資處分損益", "固定資產處分損益", "長期投資處分損益", "應收款項增減", "應付款項增減",
			"存貨增減", "來自營運之流量", "短期投資出售", "出售長期投資價款", "長期投資", "處分固定資產價款", "固定資產", "投資活動之流量", "現金增資", "支付現金股利",
			"支付董監員工紅利", "借款增減", "理財活動之流量", "本期產生流量", "期初及約當現金", "期末及約當現金" };
	private String[] ratioNames = { "營業毛利率", "營業利益率", "稅後淨利率", "營收成長率", "業外收支率", "流動比率", "速動比率", "負債比率", "總資產週轉率",
			"利息保障倍數" };

	/**
	 * Width shares of the five columns, summing to 1.0; onMeasure gives column 4 whatever the
	 * first four leave, so rounding loss lands there.
	 */
	private float columnRatios[] = { 0.29f, 0.21f, 0.15f, 0.18f, 0.17f };
	/**
	 * This array is handed to the adapter by reference, so widths written here by onMeasure are
	 * the ones the rows read.
	 */
	private int columnWidths[] = { 70, 70, 70, 70, 70 };
	private BorderTextView headerLabel;
	private BorderTextView priceCell;
	private MenuDialogSpinner cellSpinner = null;
	private BorderTextView changeButton;
	private TextView ratioTextView;
	private MenuDialogSpinner columnSpinner;
	private LinearLayout.LayoutParams spinnerCellParams;
	private int changeIndex = 0;
	/**
	 * Horizontal text scale used to squeeze header labels and any list text wider than its column.
	 */
	private float scaleFactor = 0.6f;
	private String[] quarterTitles = null;
	private int spinnerWidth;
	private int spinnerHeight;
	private Context context = null;
	/**
	 * The second stock for comparison, set by loadStock; the first stock comes from
	 * StockBaseInfoView2.requestInfo.
	 */
	private STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
	private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
	/**
	 * Holds the stock sequence despite its name, and periodIndex holds the service ID; both are
	 * saved and restored.
	 */
	private int pageIndex;
	private int periodIndex;
	public List<LabelSet> items = new ArrayList<LabelSet>();
	private List<CellView> tradeItems = new ArrayList<CellView>();
	private List<CellSpec> cellSpecs = new ArrayList<CellSpec>();
	private List<CellInfo> cellInfos = new ArrayList<CellInfo>();
	private List<RecordInfo> scaleItems = new ArrayList<RecordInfo>();
	private List<PriceRecord> orderItems = new ArrayList<PriceRecord>();
	private boolean chartMode = false;// flag of chart mode
	private StockStatementView chartView = null;
	private RelativeLayout valueRow;
	private RelativeLayout footerLayout;
	private RelativeLayout spinnerCell;
	private boolean dataReset = false;
	private TextView placeholderText;

	// Switches between the list and the chart display
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Acts only on ACTION_UP, yet returns true for every event so the toggles consume all
			// touches.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Statements other than 2 and 3 switch with chartToggle in the title bar. For 2
				// and 3 the switch uses altToggle in the footer and also hides or shows
				// periodSpinner. emptyLabel always returns to the list.
				if (menuIndex1 != 3 && menuIndex1 != 2) {
					if (view == chartToggle) {
						chartView.setVisibility(View.VISIBLE);
						chartView.setChartViewFlag(true);
						footerLayout.setVisibility(View.GONE);
						chartToggle.setVisibility(View.GONE);
						emptyLabel.setVisibility(View.VISIBLE);
						chartMode = true;
					} else if (view == emptyLabel) {
						chartView.setVisibility(View.GONE);
						chartView.setChartViewFlag(false);
						footerLayout.setVisibility(View.VISIBLE);
						chartToggle.setVisibility(View.VISIBLE);
						emptyLabel.setVisibility(View.GONE);
						chartMode = false;
					}
				} else if (view == altToggle) {
					chartView.setVisibility(View.VISIBLE);
					chartView.setChartViewFlag(true);
					footerLayout.setVisibility(View.GONE);
					periodSpinner.setVisibility(View.GONE);
					emptyLabel.setVisibility(View.VISIBLE);
					altToggle.setVisibility(View.GONE);
					chartMode = true;
				} else if (view == emptyLabel) {
					chartView.setVisibility(View.GONE);
					chartView.setChartViewFlag(false);
					footerLayout.setVisibility(View.VISIBLE);
					periodSpinner.setVisibility(View.VISIBLE);
					emptyLabel.setVisibility(View.GONE);
					altToggle.setVisibility(View.VISIBLE);
					chartMode = false;
				}
			}
			return true;
		}
	};

	public class CellSpec {
		public short kind;
		public short colIndex;
		public int left;
		public int high;
		public int low;
	}

	public class CellInfo {
		public short kind;
		public short colIndex;
		public int left;
		public int high;
		public int low;
		public float ratio1;
		public float ratio2;
		public float alpha;
	}

	/**
	 * getRestore must run first because buildLayout seeds the spinners' selections and the chart
	 * visibility from the restored fields and from mode.
	 */
	public BaseInfoView(Context context, boolean mode) {
		super(context);
		this.context = context;
		this.chartMode = mode;
		getRestore();
		buildLayout();
	}

	/**
	 * The spinners and chartView are created only when null and reused on a later call, but every
	 * container and label is rebuilt. It ends by applying text sizes and then visibilities for the
	 * restored statement and chart mode.
	 */
	public void buildLayout() {
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		if (titleBar == null) {
			titleBar = new LinearLayout(context);
			titleBar.setBackgroundColor(0xff333333);
			titleBar.setOrientation(LinearLayout.HORIZONTAL);
		}
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// Example: a 1080 px wide screen gives spinners 324 px, and a 24 px header text gives a
		// height of 33 px.
		spinnerWidth = (int) (metrics.widthPixels * 0.3);
		spinnerHeight = (int) (headerTextSize * 1.4);
		if (firstSpinner == null) {
			firstSpinner = new MenuDialogSpinner(context);
			firstSpinner.setSpinnerType(3);
			firstSpinner.setSpinnerLineWidth(25);
			firstSpinner.setSpinnerWidth(spinnerWidth);
			firstSpinner.setSpinnerHeight(spinnerHeight);
			firstSpinner.setRectVisible(4);
			firstSpinner.setSpinnerTextSize(headerTextSize);
			firstSpinner.setMenuTextSize(headerTextSize);
			firstSpinner.setSpinnerShowAllText(true);
			firstSpinner.setMenuLabels(0, tabTitles);
			firstSpinner.setMenuSelected(1);
			// Copies only what into a fresh Message because the received one is still being
			// dispatched and cannot be sent again.
			firstSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					if (menuHandler != null) {
						Message callbackMessage = Message.obtain();
						callbackMessage.what = msg.what;
						menuHandler.sendMessage(callbackMessage);
					}
					return false;
				}
			}));
		}
		firstSpinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleBar.addView(firstSpinner, firstSpinnerParams);
		if (leadingSpinner == null) {
			leadingSpinner = new MenuDialogSpinner(context);
			leadingSpinner.setSpinnerType(3);
			leadingSpinner.setSpinnerLineWidth(25);
			leadingSpinner.setSpinnerWidth((int) (spinnerWidth * 0.9));
			leadingSpinner.setSpinnerHeight(spinnerHeight);
			leadingSpinner.setRectVisible(4);
			leadingSpinner.setSpinnerTextSize(headerTextSize);
			leadingSpinner.setMenuTextSize(headerTextSize);
			leadingSpinner.setSpinnerShowAllText(true);
			leadingSpinner.setMenuLabels(0, statementTitles);
			leadingSpinner.setMenuSelected(menuIndex1);
			// A statement change must first reset which toggles and spinners show, then re-read
			// without asking the service for missing data.
			leadingSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					menuIndex1 = msg.what;
					resetColumns();
					refresh(false, false, menuIndex1, columnIndex);
					return false;
				}
			}));
		}
		secondSpinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		secondSpinnerParams.leftMargin = 10;
		titleBar.addView(leadingSpinner, secondSpinnerParams);
		if (periodSpinner == null) {
			periodSpinner = new MenuDialogSpinner(context);
			periodSpinner.setSpinnerType(3);
			periodSpinner.setSpinnerLineWidth(25);
			periodSpinner.setSpinnerWidth((int) (spinnerWidth * 0.6));
			periodSpinner.setSpinnerHeight(spinnerHeight);
			periodSpinner.setRectVisible(4);
			periodSpinner.setSpinnerTextSize(headerTextSize);
			periodSpinner.setMenuTextSize(headerTextSize);
			periodSpinner.setSpinnerShowAllText(true);
			periodSpinner.setMenuLabels(0, new String[] { "單季", "累計" });
			periodSpinner.setMenuSelected(accumulateIndex);
			// 單季 and 累計 change only the values, so the same statement and period are read again.
			periodSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					accumulateIndex = msg.what;
					refresh(false, false, menuIndex1, columnIndex);
					return false;
				}
			}));
		}
		thirdSpinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		thirdSpinnerParams.leftMargin = 10;
		titleBar.addView(periodSpinner, thirdSpinnerParams);
		dataProvider = new ResourceHelper(context);
		emptyLabel = new TextView(context);
		emptyLabel.setBackgroundResource(dataProvider.getDrawableId("tb_baseinfo"));
		if (chartMode == true)
			emptyLabel.setVisibility(View.VISIBLE);
		else
			emptyLabel.setVisibility(View.GONE);
		emptyLabel.setOnTouchListener(touchListener);
		titleBar.addView(emptyLabel);
		chartToggle = new TextView(context);
		chartToggle.setBackgroundResource(dataProvider.getDrawableId("tb_chart"));
		chartToggle.setOnTouchListener(touchListener);
		titleBar.addView(chartToggle);
		if (emptyLabel != null && chartToggle != null) {
			emptyLabel.setWidth((int) (headerTextSize * 1.4));
			emptyLabel.setHeight((int) (headerTextSize * 1.4));
			// One shared square LayoutParams, 1.4 times the header text size, with a 10 px left
			// margin, sizes both title-bar buttons.
			LinearLayout.LayoutParams tbtnparams = new LinearLayout.LayoutParams((int) (headerTextSize * 1.4),
					(int) (headerTextSize * 1.4));
			tbtnparams.gravity = Gravity.CENTER;
			tbtnparams.leftMargin = 10;
			emptyLabel.setLayoutParams(tbtnparams);
			chartToggle.setWidth((int) (headerTextSize * 1.4));
			chartToggle.setHeight((int) (headerTextSize * 1.4));
			chartToggle.setLayoutParams(tbtnparams);
		}
		// Right-aligned date of the statement; it shows --/-- until refresh finds periods and a
		// positive date.
		valueRow = new RelativeLayout(context);
		placeholderText = new TextView(context);
		placeholderText.setTextColor(0xffffff00);
		placeholderText.setGravity(Gravity.RIGHT);
		placeholderText.setTextSize(textSizeUnit, headerTextSize);
		placeholderText.setText("--/--");
		RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		valueRow.addView(placeholderText, valueParams);
		titleBar.addView(valueRow);
		contentLayout.addView(titleBar);
		if (chartView == null)
			chartView = new StockStatementView(context);
		chartView.setStatementType(menuIndex1);
		chartView.setChartViewFlag(chartMode);
		if (chartMode == true)
			chartView.setVisibility(View.VISIBLE);
		else
			chartView.setVisibility(View.GONE);
		contentLayout.addView(chartView);
		// Holds the column header, the list and altToggle; chart mode hides the whole footer.
		footerLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		footerLayout.setLayoutParams(footerParams);
		headerRow = new LinearLayout(context);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		headerRow.setBackgroundColor(0xffd3d3d3);
		headerRow.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		headerLabel = new BorderTextView(context);
		headerLabel.setText("項目");
		headerLabel.setGravity(Gravity.CENTER);
		headerLabel.setTextColor(Color.BLACK);
		headerLabel.setBackgroundColor(0xffababab);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		headerRow.addView(headerLabel, headerParams);
		if (columnSpinner == null) {
			columnSpinner = new MenuDialogSpinner(context);
			columnSpinner.setSpinnerType(3);
			columnSpinner.setSpinnerLineWidth(25);
			// The starting width comes from the screen width; onMeasure later sets it to the
			// measured second column.
			columnSpinner.setSpinnerWidth((int) (metrics.widthPixels * columnRatios[1]));
			columnSpinner.setRectVisible(4);
			columnSpinner.setSpinnerTextSize(headerTextSize);
			columnSpinner.setMenuTextSize(headerTextSize);
			columnSpinner.setSpinnerShowAllText(true);
			columnSpinner.setMenuSelected(columnIndex);
			// Picking a period re-reads with the new offset; refresh rebuilds this spinner's
			// labels from the periods it finds.
			columnSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					columnIndex = msg.what;
					refresh(false, false, menuIndex1, columnIndex);
					return false;
				}
			}));
		}
		spinnerCellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		spinnerCell = new RelativeLayout(context);
		spinnerCell.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		spinnerCell.addView(columnSpinner);
		spinnerCell.setGravity(Gravity.CENTER);
		spinnerCell.setBackgroundColor(0xffababab);
		headerRow.addView(spinnerCell, spinnerCellParams);
		priceCell = new BorderTextView(context);
		priceCell.setText("比例%");
		priceCell.setGravity(Gravity.CENTER);
		priceCell.setTextColor(Color.BLACK);
		priceCell.setBackgroundColor(0xffababab);
		headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		headerRow.addView(priceCell, headerParams);
		changeButton = new BorderTextView(context);
		changeButton.setGravity(Gravity.CENTER);
		// Eight radii, one x/y pair per corner, round every corner by 6 px.
		float[] outerRadii = new float[] { 6, 6, 6, 6, 6, 6, 6, 6 };
		RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
		ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
		drawable.getPaint().setColor(0xffff00ff);
		changeButton.setBackgroundDrawable(drawable);
		changeButton.setLabel(changeTitles[changeIndex], Color.WHITE, true);
		// changeButton is handled by this class's own onTouch, which opens the compare menu.
		changeButton.setOnTouchListener(this);
		headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		headerRow.addView(changeButton, headerParams);
		ratioTextView = new TextView(context);
		ratioTextView.setText(compareLabels[changeIndex]);
		ratioTextView.setGravity(Gravity.CENTER);
		ratioTextView.setTextColor(Color.BLACK);
		ratioTextView.setBackgroundColor(0xffababab);
		headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		headerRow.addView(ratioTextView, headerParams);
		footerLayout.addView(headerRow);
		// onMeasure sets this topMargin to the header height so the list in the RelativeLayout
		// starts below headerRow.
		bodyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bodyLayout = new RelativeLayout(context);
		footerLayout.addView(bodyLayout, bodyParams);
		listView = new ListView(context);
		listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bodyLayout.addView(listView, listParams);
		listView.setScrollbarFadingEnabled(false);
		adapter = new RowAdapter(context);
		listView.setAdapter(adapter);

		// add alternative chart-toggle button to the footer layout
		altToggle = new TextView(context);
		altToggle.setBackgroundResource(dataProvider.getDrawableId("tb_chart"));
		altToggle.setOnTouchListener(touchListener);
		altToggle.setWidth((int) (headerTextSize * 1.4));
		altToggle.setHeight((int) (headerTextSize * 1.4));
		
		// A square button 1.4 times the header text size, 5 px in from the footer's left edge.
		RelativeLayout.LayoutParams altLayout = new RelativeLayout.LayoutParams(
				(int) (headerTextSize * 1.4),
				(int) (headerTextSize * 1.4));
		altLayout.leftMargin = 5;
		footerLayout.addView(altToggle, altLayout);
		
		contentLayout.addView(footerLayout);
		addView(contentLayout);
		loadData();
		resetColumns();
	}

    /**
     * Recomputes columns only when the width or height changes. Example: width 1080 gives 313,
     * 226, 162 and 194 px, and column 4 takes the rest, 185 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (this.measuredWidth == width && this.columnWidth == height) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        this.measuredWidth = width;
        this.columnWidth = height;
        double labelSize = this.labelTextSize;
        Double.isNaN(labelSize);
        // Header and list rows share a height of 1.5 times the label text size; for example 16
        // gives 24 px.
        int headerHeight = (int) (labelSize * 1.5d);
        this.headerRow.getLayoutParams().height = headerHeight;
        this.columnWidths[0] = (int) (((float) this.measuredWidth) * this.columnRatios[0]);
        this.columnWidths[1] = (int) (((float) this.measuredWidth) * this.columnRatios[1]);
        this.columnWidths[2] = (int) (((float) this.measuredWidth) * this.columnRatios[2]);
        this.columnWidths[3] = (int) (((float) this.measuredWidth) * this.columnRatios[3]);
        this.columnWidths[4] = this.measuredWidth - this.columnWidths[0] - this.columnWidths[1] - this.columnWidths[2] - this.columnWidths[3];
        this.leadingSpinner.setSpinnerWidth(this.columnWidths[0]);
        this.columnSpinner.setSpinnerWidth(this.columnWidths[1]);
        this.headerLabel.setWidth(this.columnWidths[0]);
        this.spinnerCellParams.width = this.columnWidths[1];
        this.priceCell.setWidth(this.columnWidths[2]);
        this.changeButton.setWidth(this.columnWidths[3]);
        this.ratioTextView.setWidth(this.columnWidths[4]);
        this.bodyParams.topMargin = headerHeight;
        // The adapter needs these widths and the row size before getView runs, since new rows read
        // them.
        this.adapter.setColumnWidths(this.columnWidths);
        this.adapter.setRowSize(headerHeight, this.measuredWidth);
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Menu indexes 2 and 3 use the period spinner instead of the chart toggle
    private void resetColumns() {
        int menuIndex = this.menuIndex1;
        if (menuIndex == 3 || menuIndex == 2) {
            this.chartToggle.setVisibility(View.GONE);
            if (this.chartMode) {
                this.periodSpinner.setVisibility(View.GONE);
                this.altToggle.setVisibility(View.GONE);
                this.emptyLabel.setVisibility(View.VISIBLE);
                this.footerLayout.setVisibility(View.GONE);
                return;
            }
            this.periodSpinner.setVisibility(View.VISIBLE);
            this.emptyLabel.setVisibility(View.GONE);
            this.altToggle.setVisibility(View.VISIBLE);
            this.footerLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.periodSpinner.setVisibility(View.GONE);
        this.altToggle.setVisibility(View.GONE);
        if (this.chartMode) {
            this.chartToggle.setVisibility(View.GONE);
            this.emptyLabel.setVisibility(View.VISIBLE);
            this.footerLayout.setVisibility(View.GONE);
            return;
        }
        this.chartToggle.setVisibility(View.VISIBLE);
        this.emptyLabel.setVisibility(View.GONE);
        this.footerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the header text sizes and hands the list text size and squeeze factor to the
     * adapter; the null checks allow a call before the views exist.
     */
    private void loadData() {
        if (this.headerLabel != null) {
            this.headerLabel.setTextSize(this.textSizeUnit, this.headerTextSize);
        }
        if (this.priceCell != null) {
            this.priceCell.setTextSize(this.textSizeUnit, this.headerTextSize);
            this.priceCell.setTextScaleX(this.scaleFactor);
        }
        if (this.changeButton != null) {
            this.changeButton.setTextSize(this.textSizeUnit, this.headerTextSize);
            this.changeButton.setTextScaleX(this.scaleFactor);
        }
        if (this.ratioTextView != null) {
            this.ratioTextView.setTextSize(this.textSizeUnit, this.headerTextSize);
            this.ratioTextView.setTextScaleX(this.scaleFactor);
        }
        if (this.adapter != null) {
            this.adapter.setTextStyle(this.labelTextSize, this.scaleFactor);
        }
    }

    /**
     * Empties every record list and hands the emptied lists to the chart view and adapter, so both
     * show nothing until the next refresh; the same list instances are refilled later.
     */
    public void reset() {
        this.dataReset = true;
        if (this.placeholderText != null) {
            this.placeholderText.setText("--/--");
        }
        this.items.clear();
        this.tradeItems.clear();
        this.cellSpecs.clear();
        this.cellInfos.clear();
        this.scaleItems.clear();
        this.orderItems.clear();
        if (this.chartView != null) {
            this.chartView.setStatementType(this.menuIndex1);
        }
        if (this.chartView != null) {
            this.chartView.setAssetItems(this.tradeItems);
        }
        if (this.chartView != null) {
            this.chartView.setDebtItems(this.cellSpecs);
        }
        if (this.chartView != null) {
            this.chartView.setCashFlowItems(this.scaleItems);
        }
        if (this.chartView != null) {
            this.chartView.setRatioItems(this.orderItems);
        }
        if (this.adapter != null) {
            this.adapter.setRows(this.items);
            this.adapter.refresh();
        }
    }

	/**
	 * Takes a value in hundredths and picks the decimals by size, rounding half up: below 10 keeps
	 * two, 10 to under 100 keeps one, and 100 or more none. Example: 1234 is 12.34 and shows 12.3;
	 * 567 shows 5.67; -15000 shows -150.
	 */
	private String formatIndex(int a2) {
		DecimalFormat integerFormat = new DecimalFormat("#0");
		NumberFormat oneDecimalFormat = new DecimalFormat("#0.0");
		NumberFormat twoDecimalFormat = new DecimalFormat("#0.00");

		integerFormat.setRoundingMode(RoundingMode.HALF_UP);
		oneDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		twoDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);

		float v1 = a2 / 100.0f;

		String ret = null;

		if (v1 >= 0.0f) {
			if (v1 < 100.0f && v1 >= 10.0f) {
				ret = oneDecimalFormat.format(v1);
			} else {
				if (v1 < 100.0f && v1 < 10.0f) {
					ret = twoDecimalFormat.format(v1);
				} else {
					ret = integerFormat.format(v1);
				}
			}
		} else if (v1 < 0.0f) {
			if (v1 > -100.0f && v1 <= -10.0f) {
				ret = oneDecimalFormat.format(v1);
			} else if (v1 <= -100.0f)
				ret = integerFormat.format(v1);
			else
				ret = twoDecimalFormat.format(v1);
		}

		return ret;
	}

	/**
	 * Same size bands as formatIndex, for a value already scaled; exact zero shows -----. Example:
	 * 0.456 shows 0.46 and 123.4 shows 123.
	 */
	private String formatFloat(float v1) {
		DecimalFormat integerFormat = new DecimalFormat("#0");
		NumberFormat oneDecimalFormat = new DecimalFormat("#0.0");
		NumberFormat twoDecimalFormat = new DecimalFormat("#0.00");

		integerFormat.setRoundingMode(RoundingMode.HALF_UP);
		oneDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		twoDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);

		String ret = null;

		if (v1 == 0.0f) {
			return "-----";
		}
		if (v1 >= 0.0f) {
			if (v1 < 100.0f && v1 >= 10.0f) {
				ret = oneDecimalFormat.format(v1);
			} else {
				if (v1 < 100.0f && v1 < 10.0f) {
					ret = twoDecimalFormat.format(v1);
				} else {
					ret = integerFormat.format(v1);
				}
			}
		} else if (v1 < 0.0f) {
			if (v1 > -100.0f && v1 <= -10.0f) {
				ret = oneDecimalFormat.format(v1);
			} else if (v1 <= -100.0f)
				ret = integerFormat.format(v1);
			else
				ret = twoDecimalFormat.format(v1);
		}

		return ret;

	}

	/**
	 * Percentage change of a1 against a2. Zeros become 1 so the division never fails. Both
	 * non-negative gives a1*100/a2 - 100, so (120, 100) gives 20.
	 */
	private float calcGrowthRate(int a1, int a2) {
		if (a1 == 0)
			a1++;
		if (a2 == 0)
			a2++;

		float result;

		if (a1 >= 0 && a2 >= 0) {
			result = (a1 * 100.0f / a2) - 100.0f;
			if (Float.isNaN(result)) {
				result = 0.0f;
			}
		} else if (a1 > 0 && a2 < 0 || (a1 >= 0 || a2 <= 0) && a1 < a2) {
			result = -1 * (a1 * 100.0f / a2 - 100.0f);
		} else {
			result = a1 * 100.0f / a2 - 100.0f;
		}
		return result;
	}

	/**
	 * Change text of a1 against the earlier a2. A zero a2 shows 前期為零. When both are non-negative
	 * the percentage uses formatIndex's bands; (0, 200) becomes (1, 200), which is -99.5. Once
	 * either is negative a phrase replaces the number: 轉虧為盈, 轉盈為虧, or for two losses 虧損縮小, 虧損擴大 or
	 * 持續虧損.
	 */
	private String formatChangeText(int a1, int a2) {
		DecimalFormat integerFormat = new DecimalFormat("#0");
		NumberFormat oneDecimalFormat = new DecimalFormat("#0.0");
		NumberFormat twoDecimalFormat = new DecimalFormat("#0.00");

		integerFormat.setRoundingMode(RoundingMode.HALF_UP);
		oneDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		twoDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);

		String ret = null;
		float v1;

		if (a2 == 0)
			return "前期為零";

		// A zero a1 becomes 1 here, so (0, -200) reads as 轉虧為盈.
		if (a1 == 0)
			a1++;

		if (a2 == 0)
			a2++;

		if (a1 >= 0 && a2 >= 0) {
			v1 = (a1 * 100.0f / a2) - 100.0f;
			if (Float.isNaN(v1)) {
				v1 = 0.0f;
			}
			if (v1 >= 0.0f) {
				if (v1 < 100.0f && v1 >= 10.0f) {
					ret = oneDecimalFormat.format(v1);
				} else {
					if (v1 < 100.0f && v1 < 10.0f) {
						ret = twoDecimalFormat.format(v1);
					} else {
						ret = integerFormat.format(v1);
					}
				}
			} else if (v1 < 0.0f) {
				if (v1 > -100.0f && v1 <= -10.0f) {
					ret = oneDecimalFormat.format(v1);
				} else if (v1 <= -100.0f)
					ret = integerFormat.format(v1);
				else
					ret = twoDecimalFormat.format(v1);
			}
		} else {
			if (a1 > 0 && a2 < 0)
				ret = "轉虧為盈";
			else {
				if (a1 < 0 && a2 > 0) {
					ret = "轉盈為虧";
				} else {
					if (a1 > a2)
						ret = "虧損縮小";
					else {
						if (a1 < a2)
							ret = "虧損擴大";
						else
							ret = "持續虧損";
					}
				}
			}
		}
		return ret;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Each tap replaces any open compare menu with a new spinner placed just under
		// changeButton.
		if (view == changeButton && event.getAction() == MotionEvent.ACTION_UP) {
			if (cellSpinner != null) {
				cellSpinner.dismissMenu();
				cellSpinner = null;
			}
			cellSpinner = new MenuDialogSpinner(context);
			TextPaint pft = new TextPaint();
			pft.setTextSize(headerTextSize);
			// Menu width is 1.5 times the measured width of the second label at the header text
			// size.
			cellSpinner.setMenuWidth((int) (pft.measureText(changeTitles[1]) * 1.5));

			Rect rc = new Rect();
			int[] coord = new int[2];

			changeButton.getWindowVisibleDisplayFrame(rc);
			changeButton.getLocationOnScreen(coord);
			int offsetX = coord[0];
			// Screen y minus the visible frame's top converts to window coordinates, and adding
			// the button height puts the menu right below it.
			int offsetY = coord[1] - rc.top + changeButton.getHeight();

			cellSpinner.setOffsetPosition(offsetX, offsetY);
			cellSpinner.setMenuTextSize(headerTextSize);
			cellSpinner.setSpinnerType(0);

			cellSpinner.setMenuLabels(0, changeTitles);
			cellSpinner.setMenuRow(2);
			cellSpinner.setNoneSelectedReturn(true);
			cellSpinner.setMenuCallBackHandler(new Handler() {

				@Override
				public void handleMessage(Message msg) {

					// Integer.MIN_VALUE is handled as no choice and only hides the spinner.
					if (msg.what == Integer.MIN_VALUE) {
						if (cellSpinner != null)
							cellSpinner.setVisibility(View.INVISIBLE);
						return;
					} else {
						// Choosing 同期增% restores the label and header and re-reads so columns 4
						// and 5 show growth again.
						if (msg.what == 0) {
							changeIndex = 0;
							changeButton.setTextSize(textSizeUnit, headerTextSize);
							changeButton.setTextScaleX(scaleFactor);
							changeButton.setLabel(changeTitles[changeIndex], -1, true);
							ratioTextView.setText(compareLabels[changeIndex]);
							refresh(false, false, menuIndex1, columnIndex);
						} else {
							// Choosing 兩檔比對 keeps changeIndex at 0 and only sends compareHandler
							// an empty message; changeIndex becomes 1 in loadStock once a second
							// stock's name is found.
							changeIndex = 0;
							if (compareHandler != null) {
								Message callback = Message.obtain();
								compareHandler.sendMessage(callback);
							}
						}
					}
					super.handleMessage(msg);
				}
			});
			cellSpinner.setMenuSelected(changeIndex);
			cellSpinner.openMenu();

		}
		return true;
	}

	// Load the Stock
	public void loadStock(int serviceID, int stockSeq) {
		// Kept for saveState and the getters, while stockInfo holds the same stock for refresh.
		pageIndex = stockSeq;
		periodIndex = serviceID;
		stockInfo.ServiceID = (byte) serviceID;
		stockInfo.StockSeq = stockSeq;

		// The name lookup uses a local copy with ServiceID fixed to 1, whatever serviceID was
		// passed.
		STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();

		stockInfo.StockSeq = this.stockInfo.StockSeq;
		stockInfo.ServiceID = (byte) 0x01;
		RTStockNameInfo.GetStockNameInfo(stockInfo);

		// A missing name or StockDel of 1 leaves the view unchanged.
		if (stockInfo.StockName.StockName == null
				|| stockInfo.StockName.StockDel == 1) {

		} else {

			changeIndex = 1;

			String stockName = new String(stockInfo.StockName.StockName);

			// A zero column width returns before the label and refresh, with changeIndex already
			// set to 1.
			float targetWidth = this.columnWidths[3];
			if (targetWidth == 0.0f)
				return;

			float currentSize = headerTextSize;

			float currentWidth = this.measureTextWidth(stockName, currentSize,
					scaleFactor);

			// Shrinks the text by 5% per pass until the name plus 20 px fits the column; for
			// example 40 px becomes 38, 36.1 and then 34.3.
			if (targetWidth < currentWidth) {
				float ratio = currentSize;
				do {
					currentSize = ((float) (ratio * 0.95));

					ratio = currentSize;
					currentWidth = this.measureTextWidth(stockName,
							currentSize, scaleFactor);
					changeButton.setTextSize(textSizeUnit,
							currentSize);

				} while (targetWidth < currentWidth);
			} else {
				changeButton.setTextSize(textSizeUnit, headerTextSize);
				changeButton.setTextScaleX(scaleFactor);
			}
			changeButton.setLabel(stockName, -1, true);
			ratioTextView.setText(compareLabels[changeIndex]);
			// compare is true so the service is asked for the second stock's data if it is not
			// stored yet.
			refresh(false, true, menuIndex1, columnIndex);
		}
	}

	/**
	 * Width of text at a given size and horizontal scale, plus 20 px of room for the button's
	 * edges.
	 */
	private float measureTextWidth(String text, float textSize, float scaleFactor) {
		TextPaint pft = new TextPaint();
		pft.setTextSize(textSize);
		pft.setTextScaleX(scaleFactor);
		float currentWidth = pft.measureText(text) + 20.0f;
		return currentWidth;
	}

	/**
	 * Builds eight quarter labels, newest first, from today's month: months 1 and 2 start at last
	 * year's Q4, 3 to 5 at this year's Q1, 6 to 8 at Q2, and 9 to 12 at Q3. Example: in April of
	 * year Y the labels run Y/Q1, Y-1/Q4 down to Y-2/Q2.
	 */
	private void initQuarterLabels() {
		quarterTitles = new String[8];

		Calendar ca = Calendar.getInstance();

		int month = ca.get(Calendar.MONTH) + 1;// Calendar.MONTH is zero-based, so add 1
		int year = ca.get(Calendar.YEAR) - 1911; // ROC calendar year
		if (month < 3) { // Q4
			quarterTitles[0] = String.valueOf(year - 1) + "/Q4";
			quarterTitles[1] = String.valueOf(year - 1) + "/Q3";
			quarterTitles[2] = String.valueOf(year - 1) + "/Q2";
			quarterTitles[3] = String.valueOf(year - 1) + "/Q1";

			quarterTitles[4] = String.valueOf(year - 2) + "/Q4";
			quarterTitles[5] = String.valueOf(year - 2) + "/Q3";
			quarterTitles[6] = String.valueOf(year - 2) + "/Q2";
			quarterTitles[7] = String.valueOf(year - 2) + "/Q1";
		} else if (month >= 3 && month < 6) { // Q1
			quarterTitles[0] = String.valueOf(year) + "/Q1";
			quarterTitles[1] = String.valueOf(year - 1) + "/Q4";
			quarterTitles[2] = String.valueOf(year - 1) + "/Q3";
			quarterTitles[3] = String.valueOf(year - 1) + "/Q2";
			quarterTitles[4] = String.valueOf(year - 1) + "/Q1";
			quarterTitles[5] = String.valueOf(year - 2) + "/Q4";
			quarterTitles[6] = String.valueOf(year - 2) + "/Q3";
			quarterTitles[7] = String.valueOf(year - 2) + "/Q2";
		} else if (month >= 6 && month < 9) { // Q2
			quarterTitles[0] = String.valueOf(year) + "/Q2";
			quarterTitles[1] = String.valueOf(year) + "/Q1";
			quarterTitles[2] = String.valueOf(year - 1) + "/Q4";
			quarterTitles[3] = String.valueOf(year - 1) + "/Q3";
			quarterTitles[4] = String.valueOf(year - 1) + "/Q2";
			quarterTitles[5] = String.valueOf(year - 1) + "/Q1";
			quarterTitles[6] = String.valueOf(year - 2) + "/Q4";
			quarterTitles[7] = String.valueOf(year - 2) + "/Q3";
		} else { // Q3
			quarterTitles[0] = String.valueOf(year) + "/Q3";
			quarterTitles[1] = String.valueOf(year) + "/Q2";
			quarterTitles[2] = String.valueOf(year) + "/Q1";
			quarterTitles[3] = String.valueOf(year - 1) + "/Q4";
			quarterTitles[4] = String.valueOf(year - 1) + "/Q3";
			quarterTitles[5] = String.valueOf(year - 1) + "/Q2";
			quarterTitles[6] = String.valueOf(year - 1) + "/Q1";
			quarterTitles[7] = String.valueOf(year - 2) + "/Q4";
		}
	}

	public void release()
	{
		// State is saved first, and then views are detached and any spinner menus dismissed so no
		// popup outlives the panel.
		saveState();
		this.removeAllViews();
		if (chartView != null) {
			chartView.saveModes();
			chartView = null;
		}
		if (leadingSpinner != null) {
			leadingSpinner.dismissMenu();
			leadingSpinner = null;
		}
		if (columnSpinner != null) {
			columnSpinner.dismissMenu();
			columnSpinner = null;
		}
		if (cellSpinner != null) {
			cellSpinner.dismissMenu();
			cellSpinner = null;
		}
	}

	/**
	 * The handler receives the index chosen in firstSpinner as what.
	 */
	public void setHandlerSelection(final Handler handler) {
		this.menuHandler = handler;
	}

	/**
	 * The handler receives an empty message when 兩檔比對 is chosen.
	 */
	public void setHandlerCompare(final Handler handler) {
		this.compareHandler = handler;
	}

	public int getMeunIndex1() {
		return menuIndex1;
	}

	public int getMeunIndex2() {
		return columnIndex;
	}

	public int getFieldSelectIndex() {
		return changeIndex;
	}

	/**
	 * Returns the second stock's sequence set by loadStock or restored, and getStocKServiceID its
	 * service ID.
	 */
	public int getStockSeq() {
		return pageIndex;
	}

	public int getStocKServiceID() {
		return periodIndex;
	}

	/**
	 * Turns the LabelSet rows into five-cell rows. setColumnWidths, setRowSize and setTextStyle
	 * must be called before the first getView, since new rows read the widths and sizes.
	 */
	public class RowAdapter extends BaseAdapter {

		private List<LabelSet> rows = new ArrayList<LabelSet>();

		private Context context = null;

		private int[] columnWidths = null;

		private final int headerCount = 0;
		/**
		 * Odd positions use this colour; even ones use evenRowColor, or a grey-white-grey gradient
		 * when gradientRows is true.
		 */
		private int stripeColor = 0xFF272727;
		private int evenRowColor = 0xFF3C3C3C;
		private int textColor = 0xFFFFFFFF;
		private int borderColor = 0xFFD3D3D3;
		private int textSize;
		private float scaleX;
		private int rowHeight;
		private int rowWidth;
		private boolean gradientRows = false;

		public RowAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class RowHolder {
			BorderLinearLayout cellView;
			BorderTextView priceView;
			BorderTextView changeView;
			BorderTextView volumeView;
			BorderTextView ratioView;
			TextView labelView;
		}

		/**
		 * A row is built once and reused through its RowHolder. Each call then sets the border,
		 * text size, stripe colour and the five texts for the position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RowHolder vh = null;
			View view = convertView;
			if (view == null) {
				vh = new RowHolder();

				view = new RelativeLayout(context);
				vh.cellView = new BorderLinearLayout(context);
				vh.cellView.setBackgroundColor(0x00000000);
				vh.cellView.borderColor = borderColor;

				vh.priceView = new BorderTextView(context);
				vh.priceView.setText("-----");
				vh.priceView.setTextColor(textColor);
				vh.priceView.setSingleLine();
				vh.priceView.setHeight(rowHeight);
				vh.priceView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
				vh.priceView.setWidth(columnWidths[0]);
				vh.priceView.borderColor = borderColor;

				LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				vh.cellView.addView(vh.priceView, p2);

				vh.changeView = new BorderTextView(context);
				vh.changeView.setText("----");
				vh.changeView.setTextColor(textColor);
				vh.changeView.setSingleLine();
				vh.changeView.setHeight(rowHeight);
				vh.changeView.setWidth(columnWidths[1]);

				vh.changeView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.RIGHT);
				vh.changeView.setPadding(0, 0, 5, 0);
				vh.changeView.borderColor = borderColor;
				vh.cellView.addView(vh.changeView, p2);

				vh.volumeView = new BorderTextView(context);
				vh.volumeView.setText("-----");
				vh.volumeView.setTextColor(textColor);
				vh.volumeView.setSingleLine();
				vh.volumeView.setHeight(rowHeight);
				vh.volumeView.setWidth(columnWidths[2]);

				vh.volumeView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.RIGHT);
				vh.volumeView.setPadding(0, 0, 5, 0);
				vh.volumeView.borderColor = borderColor;
				vh.cellView.addView(vh.volumeView, p2);

				vh.ratioView = new BorderTextView(context);
				vh.ratioView.setText("-----");
				vh.ratioView.setTextColor(textColor);
				vh.ratioView.setSingleLine();
				vh.ratioView.setHeight(rowHeight);
				vh.ratioView.setWidth(columnWidths[3]);

				vh.ratioView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.RIGHT);
				vh.ratioView.setPadding(0, 0, 5, 0);
				vh.ratioView.borderColor = borderColor;

				vh.cellView.addView(vh.ratioView, p2);

				vh.labelView = new TextView(context);
				vh.labelView.setText("-----");
				vh.labelView.setTextColor(textColor);
				vh.labelView.setSingleLine();
				vh.labelView.setHeight(rowHeight);
				vh.labelView.setWidth(columnWidths[4]);

				vh.labelView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.RIGHT);
				vh.labelView.setPadding(0, 0, 5, 0);
				vh.cellView.addView(vh.labelView, p2);

				RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
						rowWidth,
						rowHeight);
				((ViewManager) view).addView(vh.cellView, p1);
				// The holder is stored in the tag so a recycled row skips building its cells
				// again.
				view.setTag(vh);
			} else {
				vh = (RowHolder) view.getTag();
			}

			// The last row draws an extra border side
			if (position == rows.size() - 1)
				vh.cellView.borderSides = 2;
			else
				vh.cellView.borderSides = 0;
			vh.cellView.invalidate();

			vh.priceView.setTextSize(textSizeUnit, textSize);
			vh.priceView.invalidate();
			vh.changeView.setTextSize(textSizeUnit, textSize);
			vh.changeView.invalidate();
			vh.volumeView.setTextSize(textSizeUnit, textSize);
			vh.volumeView.invalidate();
			vh.ratioView.setTextSize(textSizeUnit, textSize);
			vh.ratioView.invalidate();
			vh.labelView.setTextSize(textSizeUnit,
					textSize);

			if ((position % 2) == 1)
				view.setBackgroundColor(stripeColor);
			else {
				if (gradientRows) {
					GradientDrawable up = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
							new int[] { 0xFFE7E7E7, 0xFFFFFFFF, 0xFFE7E7E7 });
					view.setBackgroundDrawable(up);
				} else
					view.setBackgroundColor(evenRowColor);
			}

			if (position < rows.size()) {

				int currentOffset = 0;

				currentOffset = position;

				// Each cell squeezes to scaleX only when its text plus 5 px is wider than its
				// column, or else resets to 1.0, since a recycled cell may keep an earlier scale.
				// The first column gets a leading space.
				float currentSize = measureText(textSize, " "
						+ rows.get(currentOffset).firstColumn);

				if (currentSize > columnWidths[0])
					vh.priceView.setTextScaleX(scaleX);
				else
					vh.priceView.setTextScaleX(1.0f);
				vh.priceView.setText(" "
						+ rows.get(currentOffset).firstColumn);

				currentSize = measureText(textSize, rows.get(currentOffset).secondColumn);
				if (currentSize > columnWidths[1])
					vh.changeView.setTextScaleX(scaleX);
				else
					vh.changeView.setTextScaleX(1.0f);
				vh.changeView
						.setText(rows.get(currentOffset).secondColumn);

				currentSize = measureText(textSize, rows.get(currentOffset).format);
				if (currentSize > columnWidths[2])
					vh.volumeView.setTextScaleX(scaleX);
				else
					vh.volumeView.setTextScaleX(1.0f);

				vh.volumeView.setText(rows.get(currentOffset).format);

				currentSize = measureText(textSize,
						rows.get(currentOffset).fourthColumn);
				if (currentSize > columnWidths[3])
					vh.ratioView.setTextScaleX(scaleX);
				else
					vh.ratioView.setTextScaleX(1.0f);
				vh.ratioView.setText(rows.get(currentOffset).fourthColumn);

				currentSize = measureText(textSize, rows.get(currentOffset).fifthColumn);
				if (currentSize > columnWidths[4])
					vh.labelView.setTextScaleX(scaleX);
				else
					vh.labelView.setTextScaleX(1.0f);

				vh.labelView.setText(rows.get(currentOffset).fifthColumn);
			}

			return view;
		}

		public void refresh() {
			this.notifyDataSetChanged();
		}

		public void setColumnWidths(int[] columnWidths) {
			this.columnWidths = columnWidths;
		}

		public void setTextStyle(int textSize, float scaleFactor) {
			this.textSize = textSize;
			this.scaleX = scaleFactor;
		}

		public void setRowSize(int rowHeight, int rowWidth) {
			this.rowHeight = rowHeight;
			this.rowWidth = rowWidth;
		}

		/**
		 * Copies the references into the adapter's own list so clearing the caller's list later
		 * does not empty the rows shown.
		 */
		public void setRows(List<LabelSet> labels) {
			rows.clear();
			for (int i = 0; i < labels.size(); i++) {
				rows.add(labels.get(i));
			}
		}

		/**
		 * Width of the text at this size with 5 px added as padding.
		 */
		private float measureText(int fontSize, String text) {
			TextPaint paint = new TextPaint();
			paint.setTextSize(fontSize);

			return paint.measureText(text) + 5;

		}
	}

	/**
	 * The keys must match saveState. "iMenuIndex3" holds accumulateIndex. context must be set before
	 * this is called.
	 */
	public void getRestore() {
		// Mode 0 is Context.MODE_PRIVATE; the file name must match saveState.
		SharedPreferences pref = context.getSharedPreferences("StkInfoFinance",
				0);
		menuIndex1 = pref.getInt("iMenuIndex1", 0);
		columnIndex = pref.getInt("iMenuIndex2", 0);
		accumulateIndex = pref.getInt("iMenuIndex3", 0);
		changeIndex = pref.getInt("mFieldSelectIndex", 0);

		// StockSeq and ServiceID hold the second stock's sequence and service, as stored in
		// pageIndex and periodIndex.
		pageIndex = pref.getInt("StockSeq", 0);
		periodIndex = pref.getInt("ServiceID", 0);

	}

	public void saveState() {
		SharedPreferences prefs = context.getSharedPreferences("StkInfoFinance",
				0);
		// Each value goes through its own editor and commit, so six synchronous writes happen in
		// turn.
		prefs.edit().putInt("iMenuIndex1", menuIndex1).commit();
		prefs.edit().putInt("iMenuIndex2", columnIndex).commit();
		prefs.edit().putInt("iMenuIndex3", accumulateIndex).commit();
		prefs.edit().putInt("mFieldSelectIndex", changeIndex).commit();

		prefs.edit().putInt("StockSeq", pageIndex).commit();
		prefs.edit().putInt("ServiceID", periodIndex).commit();

	}

	public boolean getChartFlag() {
		return chartMode;
	}

	/**
	 * Scales a1/a2, with the sign of a1, to a long whose rounding depends on size. Below 0.0001
	 * the ratio times 1E6 is rounded to tens and divided by 10, so 1/20000 gives 5. Below 0.01 it
	 * is taken times 1E5 to tens, so 1/200 gives 500. Otherwise it is times 1E3 rounded to tens,
	 * then multiplied by 100, so 1/3 gives 33000.
	 */
	private long calcScaledRatio(final long a1, final long a2) {
		long sign = 1;
		float ret = 0f;

		float b1 = (float) a1;
		float b2 = (float) a2;
		if (a1 == 0 || a2 == 0)
			return 0;
		ret = b1 / b2;
		// The sign is taken from the numerator only
		if (b1 < 0) {
			ret = -ret;
			sign = -1;
		}
		double comp = ret;
		if (comp < 1 / 10000.0) {
			return (sign * (((long) (ret * 1E6f) + 5) / 10));
		} else {
			if (ret < 1 / 100.0) {
				return (sign * (((long) (ret * 1E5f) + 5) / 10) * 10);
			} else {
				return (sign * (((long) (ret * 1E3f) + 5) / 10) * 1000);
			}
		}
	}
	/**
	 * Reads the statement chosen by statement (0 assets, 1 liabilities, 2 income, 3 cash flow, 4
	 * ratios) for the stock in StockBaseInfoView2.requestInfo and, while a second stock is chosen
	 * (changeIndex 1), for the stock in stockInfo. The list shows the period chosen by column
	 * (newest first); the chart gets the eight newest periods, oldest first. bSupply asks the
	 * service for data that is not stored yet, and compare does the same for the second stock.
	 */
	public void refresh(boolean bSupply, boolean compare, int statement, int column) {
		// Set before any read because periodYear, periodSeason and periodValues pick the statement
		// from menuIndex1.
		menuIndex1 = statement;
		columnIndex = column;
		FS_READ_STOCK_FINSTATE_DATA data = readStatement(StockBaseInfoView2.requestInfo.ServiceID,
				StockBaseInfoView2.requestInfo.StockSeq, bSupply);
		FS_READ_STOCK_FINSTATE_DATA other = null;
		if (changeIndex == 1)
			other = readStatement(stockInfo.ServiceID, stockInfo.StockSeq, compare);
		int count = 0;
		// Counts periods from the newest until the first empty slot, at most 16.
		while (count < 16 && hasPeriod(data, count))
			count++;
		String[] periods = new String[count];
		for (int i = 0; i < count; i++)
			periods[i] = (periodYear(data, i) - 1911) + "/Q" + (periodSeason(data, i) + 1);
		if (columnSpinner != null && count > 0) {
			columnSpinner.setMenuLabels(0, periods);
			if (columnIndex >= count)
				columnIndex = 0;
			columnSpinner.setMenuSelected(columnIndex);
		}
		if (placeholderText != null) {
			int date = data.FinStatementDate;
			// The date's last four digits are split into two pairs shown as NN/NN.
			placeholderText.setText(count == 0 || date <= 0 ? "--/--"
					: String.format("%02d/%02d", date % 10000 / 100, date % 100));
		}
		String[] titles = statement == 0 ? assetTitles : statement == 1 ? liabilityTitles
				: statement == 2 ? incomeTitles : statement == 3 ? cashFlowTitles : ratioNames;
		items.clear();
		int[] values = count > 0 ? periodValues(data, columnIndex) : null;
		float[] rates = count > 0 ? periodRates(data, columnIndex) : null;
		int[] lastYear = null;
		int[] lastSeason = null;
		// lastSeason is the next older period and lastYear the same season one year earlier, both
		// relative to the chosen period.
		for (int i = columnIndex + 1; i < count; i++) {
			if (lastSeason == null)
				lastSeason = periodValues(data, i);
			if (periodYear(data, i) == periodYear(data, columnIndex) - 1
					&& periodSeason(data, i) == periodSeason(data, columnIndex))
				lastYear = periodValues(data, i);
		}
		int otherIndex = -1;
		// Finds the second stock's period with the same year and season as the chosen one; if
		// several match, the last one wins, and -1 leaves its columns as dashes.
		for (int i = 0; other != null && count > 0 && i < 16 && hasPeriod(other, i); i++) {
			if (periodYear(other, i) == periodYear(data, columnIndex)
					&& periodSeason(other, i) == periodSeason(data, columnIndex))
				otherIndex = i;
		}
		for (int i = 0; i < titles.length; i++) {
			LabelSet row = new LabelSet();
			row.firstColumn = titles[i];
			row.secondColumn = values == null ? "-----" : formatValue(values[i], i);
			row.format = rates == null ? "-----" : formatRate(rates[i]);
			// When comparing, columns 4 and 5 show the second stock's value and rate; otherwise
			// they show change against last year's same season and against the previous period.
			if (changeIndex == 1) {
				row.fourthColumn = otherIndex < 0 ? "-----" : formatValue(periodValues(other, otherIndex)[i], i);
				float[] otherRates = otherIndex < 0 ? null : periodRates(other, otherIndex);
				row.fifthColumn = otherRates == null ? "-----" : formatRate(otherRates[i]);
			} else {
				row.fourthColumn = values == null || lastYear == null ? "-----" : formatChange(values[i], lastYear[i]);
				row.fifthColumn = values == null || lastSeason == null ? "-----" : formatChange(values[i], lastSeason[i]);
			}
			items.add(row);
		}
		tradeItems.clear();
		cellSpecs.clear();
		cellInfos.clear();
		scaleItems.clear();
		orderItems.clear();
		// The chart gets at most the eight newest periods, added oldest first.
		for (int i = Math.min(count, 8) - 1; i >= 0; i--) {
			short year = periodYear(data, i);
			short season = periodSeason(data, i);
			int[] v = periodValues(data, i);
			switch (statement) {
			case 0:
				CellView asset = new CellView();
				asset.kind = year;
				asset.subKind = season;
				asset.open = v[4];
				asset.high = v[5];
				asset.low = v[6];
				asset.close = v[7];
				tradeItems.add(asset);
				break;
			case 1:
				CellSpec debt = new CellSpec();
				debt.kind = year;
				debt.colIndex = season;
				debt.left = v[2];
				debt.high = v[3];
				debt.low = v[4];
				cellSpecs.add(debt);
				break;
			case 2:
				CellInfo income = new CellInfo();
				income.kind = year;
				income.colIndex = season;
				income.left = v[1];
				income.high = v[2];
				income.low = v[12];
				// Growth for the chart compares with the same season one year earlier; with none
				// found, or a value missing, the float form of Integer.MIN_VALUE is stored.
				int[] before = null;
				for (int j = i + 1; j < count; j++)
					if (periodYear(data, j) == year - 1 && periodSeason(data, j) == season)
						before = periodValues(data, j);
				income.ratio1 = before == null || v[1] == Integer.MIN_VALUE || before[1] == Integer.MIN_VALUE
						? -2147483648 : calcGrowthRate(v[1], before[1]);
				income.ratio2 = before == null || v[2] == Integer.MIN_VALUE || before[2] == Integer.MIN_VALUE
						? -2147483648 : calcGrowthRate(v[2], before[2]);
				income.alpha = before == null || v[12] == Integer.MIN_VALUE || before[12] == Integer.MIN_VALUE
						? -2147483648 : calcGrowthRate(v[12], before[12]);
				cellInfos.add(income);
				break;
			case 3:
				RecordInfo flow = new RecordInfo();
				flow.kind = year;
				flow.subKind = season;
				flow.open = v[9];
				flow.high = v[15];
				flow.low = v[20];
				flow.close = v[22];
				flow.volume = v[23];
				scaleItems.add(flow);
				break;
			default:
				PriceRecord ratio = new PriceRecord();
				ratio.kind = year;
				ratio.subKind = season;
				ratio.open = v[0];
				ratio.high = v[1];
				ratio.low = v[2];
				orderItems.add(ratio);
				break;
			}
		}
		// The same list instances are handed over every time, so the chart sees lists that were
		// cleared and refilled.
		if (chartView != null) {
			chartView.setStatementType(statement);
			chartView.setAssetItems(tradeItems);
			chartView.setDebtItems(cellSpecs);
			chartView.setIncomeItems(cellInfos);
			chartView.setCashFlowItems(scaleItems);
			chartView.setRatioItems(orderItems);
		}
		if (adapter != null) {
			adapter.setRows(items);
			adapter.refresh();
		}
	}

	// All five statements (InfoFlag 0x02 assets, 0x04 liabilities, 0x08 income, 0x10 cash flow,
	// 0x20 ratios): the statement menu refreshes without asking the service, from those kept.
	private FS_READ_STOCK_FINSTATE_DATA readStatement(int serviceID, int stockSeq, boolean bSupply) {
		FS_READ_STOCK_FINSTATE_DATA data = new FS_READ_STOCK_FINSTATE_DATA();
		data.Service = (byte) serviceID;
		data.StkID = stockSeq;
		data.bSupply = bSupply;
		data.InfoFlag = 0x3E;
		// ReadFinState fills data in place, including the statement arrays and FinStatementDate
		// that refresh reads.
		StkBasicApi.ReadFinState(data);
		return data;
	}

	// The statements hold 16 periods, the newest last, those with no data first (year 32767); the
	// list counts them newest first.
	private static int slot(int p) {
		return 15 - p;
	}

	/**
	 * A year of 0 or 32767 marks a slot with no period.
	 */
	private boolean hasPeriod(FS_READ_STOCK_FINSTATE_DATA d, int p) {
		return periodYear(d, p) != 0 && periodYear(d, p) != 32767;
	}

	/**
	 * The statement array read depends on menuIndex1, so the year is that statement's period date.
	 */
	private short periodYear(FS_READ_STOCK_FINSTATE_DATA d, int p) {
		switch (menuIndex1) {
		case 0: return d.StockStatementAsset[slot(p)].AssetDateYear;
		case 1: return d.StockStatementLiability[slot(p)].LiabilityDateYear;
		case 2: return d.StockStatementIncome[slot(p)].IncomeDateYear;
		case 3: return d.StockStatementCashFlow[slot(p)].CashFlowDateYear;
		default: return d.StockStatementFinRate[slot(p)].FinRateDateYear;
		}
	}

	private short periodSeason(FS_READ_STOCK_FINSTATE_DATA d, int p) {
		switch (menuIndex1) {
		case 0: return d.StockStatementAsset[slot(p)].AssetDateSeason;
		case 1: return d.StockStatementLiability[slot(p)].LiabilityDateSeason;
		case 2: return d.StockStatementIncome[slot(p)].IncomeDateSeason;
		case 3: return d.StockStatementCashFlow[slot(p)].CashFlowDateSeason;
		default: return d.StockStatementFinRate[slot(p)].FinRateDateSeason;
		}
	}

	/**
	 * One value per title of the statement, in title order. With 累計 (accumulateIndex 1), income
	 * and cash flow add up the earlier seasons of the same year.
	 */
	private int[] periodValues(FS_READ_STOCK_FINSTATE_DATA d, int p) {
		int[] v;
		switch (menuIndex1) {
		case 0: {
			FS_READ_STOCK_FINSTATE_DATA.STOCK_STATEMENT_ASSET a = d.StockStatementAsset[slot(p)];
			return new int[] { a.CashAndCashEquiv, a.ShortTermInvestment, a.AccountAndNoteReceivable, a.Inventory,
					a.CurrentAsset, a.LongTermInvestment, a.FixedAsset, a.TotalAsset };
		}
		case 1: {
			FS_READ_STOCK_FINSTATE_DATA.STOCK_STATEMENT_LIABILITY l = d.StockStatementLiability[slot(p)];
			return new int[] { l.ShortTermBorrowing, l.AccountAndNotePayable, l.CurrentLiability, l.LongTermBorrowing,
					l.TotalLiability, l.StockholdersEquity, l.SurplusAndEarning, l.Sum, l.LiabilityAndStockholdersEquity };
		}
		case 2: {
			FS_READ_STOCK_FINSTATE_DATA.STOCK_STATEMENT_INCOME n = d.StockStatementIncome[slot(p)];
			v = new int[] { n.NetOperatingIncome, n.OperatingGrossMargin, n.OperatingIncome, n.OperatingCost,
					n.OperatingCash, n.InterestIncome, n.InterestExpense, n.InvestmentGain, n.ForeignExchangeGain,
					n.SaleOfAssetGain, n.PreTaxIncome, n.IncomeTax, n.NetIncome, n.EPS };
			break;
		}
		case 3: {
			FS_READ_STOCK_FINSTATE_DATA.STOCK_STATEMENT_CASH_FLOW c = d.StockStatementCashFlow[slot(p)];
			v = new int[] { c.NetIncome, c.DepreciationAllocation, c.InvestmentGain, c.ShortTermInvestmentPunish,
					c.PermanentAssetsPunish, c.LongTermInvestmentPunish, c.DecOrIncInAccountReceivable,
					c.DecOrIncInAccountPayable, c.DecOrIncInInventory, c.CashFlowInOperating, c.ShortTermInvestmentSell,
					c.SellLongTermInvestment, c.LongTermInvestment, c.PunishPermanentAssets, c.PermanentAssets,
					c.CashFlowInInvesting, c.CashInjection, c.PaymentCashDividends, c.PaymentEmployeeBonuses,
					c.BorrowingDecrease, c.CashFlowInFinancing, c.CurrentResultCashFlow, c.CashAndCashEquivAtStart,
					c.CashAndCashEquivAtEnd };
			break;
		}
		default: {
			FS_READ_STOCK_FINSTATE_DATA.STOCK_STATEMENT_FIN_RATE r = d.StockStatementFinRate[slot(p)];
			return new int[] { r.OperatingGrossMarginRate, r.OperatingIncomeRate, r.NetIncomeRate, r.IncomeGrowthRate,
					r.NonOperatingIncomeExpenseRate, r.CurrentRate, r.QuickRate, r.LiabilityRate, r.TotalAssetsTurnover,
					r.TimesInterestEarned };
		}
		}
		// For 累計, adds every older period of the same year with an earlier season. Example: a Q3
		// value becomes Q3 + Q2 + Q1 when those follow it. accumulateIndex drops to 0 around the
		// recursive call so it returns single seasons. A missing value (Integer.MIN_VALUE) stays
		// missing, and a missing earlier value is not added.
		if (accumulateIndex == 1) {
			for (int i = p + 1; i < 16 && periodYear(d, i) == periodYear(d, p) && periodSeason(d, i) < periodSeason(d, p); i++) {
				accumulateIndex = 0;
				int[] earlier = periodValues(d, i);
				accumulateIndex = 1;
				for (int k = 0; k < v.length; k++)
					if (v[k] != Integer.MIN_VALUE && earlier[k] != Integer.MIN_VALUE)
						v[k] += earlier[k];
			}
		}
		return v;
	}

	// The 比例% of each title; ratios have none.
	private float[] periodRates(FS_READ_STOCK_FINSTATE_DATA d, int p) {
		switch (menuIndex1) {
		case 0: {
			FS_READ_STOCK_FINSTATE_DATA.STOCK_STATEMENT_ASSET a = d.StockStatementAsset[slot(p)];
			return new float[] { a.RateCashAndCashEquiv, a.RateShortTermInvestment, a.RateAccountAndNoteReceivable,
					a.RateInventory, a.RateCurrentAsset, a.RateLongTermInvestment, a.RateFixedAsset, a.RateTotalAsset };
		}
		case 1: {
			FS_READ_STOCK_FINSTATE_DATA.STOCK_STATEMENT_LIABILITY l = d.StockStatementLiability[slot(p)];
			return new float[] { l.RateShortTermBorrowing, l.RateAccountAndNotePayable, l.RateCurrentLiability,
					l.RateLongTermBorrowing, l.RateTotalLiability, l.RateStockholdersEquity, l.RateSurplusAndEarning,
					l.RateSum, l.RateLiabilityAndStockholdersEquity };
		}
		case 2: {
			FS_READ_STOCK_FINSTATE_DATA.STOCK_STATEMENT_INCOME n = d.StockStatementIncome[slot(p)];
			return new float[] { n.RateNetOperatingIncome, n.RateOperatingGrossMargin, n.RateOperatingIncome,
					n.RateOperatingCost, n.RateOperatingCash, n.RateInterestIncome, n.RateInterestExpense,
					n.RateInvestmentGain, n.RateForeignExchangeGain, n.RateSaleOfAssetGain, n.RatePreTaxIncome,
					n.RateIncomeTax, n.RateNetIncome, 0f };
		}
		case 3: {
			FS_READ_STOCK_FINSTATE_DATA.STOCK_STATEMENT_CASH_FLOW c = d.StockStatementCashFlow[slot(p)];
			return new float[] { c.RateNetIncome, c.RateDepreciationAllocation, c.RateInvestmentGain,
					c.RateShortTermInvestmentPunish, c.RatePermanentAssetsPunish, c.RateLongTermInvestmentPunish,
					c.RateDecOrIncInAccountReceivable, c.RateDecOrIncInAccountPayable, c.RateDecOrIncInInventory,
					c.RateCashFlowInOperating, c.RateShortTermInvestmentSell, c.RateSellLongTermInvestment,
					c.RateLongTermInvestment, c.RatePunishPermanentAssets, c.RatePermanentAssets,
					c.RateCashFlowInInvesting, c.RateCashInjection, c.RatePaymentCashDividends,
					c.RatePaymentEmployeeBonuses, c.RateBorrowingDecrease, c.RateCashFlowInFinancing,
					c.RateCurrentResultCashFlow, c.RateCashAndCashEquivAtStart, c.RateCashAndCashEquivAtEnd };
		}
		default:
			return null;
		}
	}

	// Amounts in 百萬 with grouping; ratios and EPS (hundredths) through formatIndex; a missing value
	// is dashes.
	private String formatValue(int value, int row) {
		if (value == Integer.MIN_VALUE)
			return "-----";
		if (menuIndex1 == 4 || menuIndex1 == 2 && row == 13)
			return formatIndex(value);
		return new DecimalFormat(",###").format(value);
	}

	/** A rate; the kernel's missing marker (Integer.MIN_VALUE as a float) shows as the missing values do. */
	private String formatRate(float rate) {
		return rate == Integer.MIN_VALUE ? "-----" : formatFloat(rate);
	}

	/**
	 * A missing value on either side shows dashes instead of a change text.
	 */
	private String formatChange(int value, int before) {
		if (value == Integer.MIN_VALUE || before == Integer.MIN_VALUE)
			return "-----";
		return formatChangeText(value, before);
	}
}
