package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.scale.ScreenScaleManager;
import java.util.ArrayList;
import java.util.List;

// Shows a stock's financial base information either as a list or as a chart.
public class BaseInfoView extends FrameLayout implements View.OnTouchListener {

	public class RecordInfo {
		public short kind;
		public short subKind;
		public int open;
		public int high;
		public int low;
		public int close;
		public int volume;
	}

	public class PriceRecord {
		public short kind;
		public short subKind;
		public int open;
		public int high;
		public int low;
	}

	public class LabelSet {
		String firstColumn;
		String secondColumn;
		String format;
		String fourthColumn;
		String fifthColumn;
	}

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
	private int menuIndex1 = 0;
	private int columnIndex = 0;
	private int accumulateIndex = 0;
	private Handler menuHandler;
	private Handler compareHandler;
	/**
	 * The order matters: firstSpinner selects entries by index, and its callback forwards that
	 * index to menuHandler.
	 */
	private String[] tabTitles = {"營收動態", "財務報表", "五力分析", "長期投資", "大陸投資", "轉投資資訊" };
	private String[] statementTitles = {"資產表", "負債表", "損益表", "現金流量表", "財務比率"};
	private String[] nullTitles = null;
	private String[] changeTitles = { "同期增%", "兩檔比對" };
	private String[] compareLabels = {"季度增%", "比例%" };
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
	 * These are the five column shares of the screen width and they sum to 1.00. Index 1 sizes
	 * columnSpinner, so on a 720 px wide screen it gets 151 px.
	 */
	private float columnRatios[] = { 0.29f, 0.21f, 0.15f, 0.18f, 0.17f };
	private int columnWidths[] = { 70, 70, 70, 70, 70 };
	private BorderTextView headerLabel;
	private BorderTextView priceCell;
	private MenuDialogSpinner cellSpinner = null;
	private BorderTextView changeButton;
	private TextView ratioTextView;
	private MenuDialogSpinner columnSpinner;
	private LinearLayout.LayoutParams spinnerCellParams;
	private int changeIndex = 0;
	private float displayRatio = 0.6f;
	private int spinnerWidth;
	private int spinnerHeight;
	private Context context = null;
	private STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
	/**
	 * All text sizes in this view are applied as raw pixels.
	 */
	private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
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
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Indices 2 and 3 are "損益表" and "現金流量表" in statementTitles. Those statements use
				// altToggle in the footer and also hide periodSpinner while the chart shows. The
				// other statements use chartToggle in the title bar. In both cases, emptyLabel is
				// the button that returns to the list.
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
			// Every event is consumed, including ACTION_DOWN. A TextView that is not clickable
			// only receives the matching ACTION_UP if it consumed the DOWN.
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
	 * buildLayout reads chartMode, menuIndex1, columnIndex and accumulateIndex when creating the
	 * spinners and chart. So those fields must hold their final values before it runs.
	 */
	public BaseInfoView(Context context, boolean mode) {
		super(context);
		this.context = context;
		this.chartMode = mode;
		getRestore();
		buildLayout();
	}

	public void buildLayout() {
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		if (titleBar == null) {
			titleBar = new LinearLayout(context);
			titleBar.setBackgroundColor(0xff333333);
			titleBar.setOrientation(LinearLayout.HORIZONTAL);
		}
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// Spinner widths follow the screen width. At 720 px this gives 216 px here, 194 px for
		// leadingSpinner (0.9) and 129 px for periodSpinner (0.6). The height is 1.4 times the
		// header text size, so 20 px text gives 28 px.
		spinnerWidth = (int) (metrics.widthPixels * 0.3);
		spinnerHeight = (int) (headerTextSize * 1.4);
		// Spinners, titleBar and chartView are created only on the first call. Later calls reuse
		// the same instances, along with the selection and callback they already hold.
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
			// Index 1 of tabTitles is "財務報表", the tab this view displays.
			firstSpinner.setMenuSelected(1);
			firstSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					if (menuHandler != null) {
						// The incoming Message is recycled once handleMessage returns, so it
						// cannot be forwarded itself. Only its what value is copied into a fresh
						// message. If menuHandler is null, the selection is dropped.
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
			// menuIndex1 indexes statementTitles (0 to 4). The same value is passed to
			// chartView.setStatementType, so list and chart show the same statement.
			leadingSpinner.setMenuSelected(menuIndex1);
			leadingSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					// The index is stored in the field before resetColumns and refresh run, so
					// both see the new statement.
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
			// Index 0 is "單季" and 1 is "累計". The chosen index is kept in accumulateIndex.
			periodSpinner.setMenuLabels(0, new String[] { "單季", "累計" });
			periodSpinner.setMenuSelected(accumulateIndex);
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
		// emptyLabel is only visible in chart mode, where it acts as the button back to the list.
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
			// emptyLabel and chartToggle share this one params object, so a change to it resizes
			// both. Both are square buttons 1.4 times the header text size.
			LinearLayout.LayoutParams tbtnparams = new LinearLayout.LayoutParams((int) (headerTextSize * 1.4),
					(int) (headerTextSize * 1.4));
			tbtnparams.gravity = Gravity.CENTER;
			tbtnparams.leftMargin = 10;
			emptyLabel.setLayoutParams(tbtnparams);
			chartToggle.setWidth((int) (headerTextSize * 1.4));
			chartToggle.setHeight((int) (headerTextSize * 1.4));
			chartToggle.setLayoutParams(tbtnparams);
		}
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
		// Must match leadingSpinner's selection, which is also taken from menuIndex1.
		chartView.setStatementType(menuIndex1);
		chartView.setChartViewFlag(chartMode);
		// The chart visibility mirrors chartMode. The touch listener later flips it together with
		// footerLayout, so only one of chart and list shows at a time.
		if (chartMode == true)
			chartView.setVisibility(View.VISIBLE);
		else
			chartView.setVisibility(View.GONE);
		contentLayout.addView(chartView);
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
			columnSpinner.setSpinnerWidth((int) (metrics.widthPixels * columnRatios[1]));
			columnSpinner.setRectVisible(4);
			columnSpinner.setSpinnerTextSize(headerTextSize);
			columnSpinner.setMenuTextSize(headerTextSize);
			columnSpinner.setSpinnerShowAllText(true);
			columnSpinner.setMenuSelected(columnIndex);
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
		// Only this later CENTER gravity takes effect. It replaces the CENTER_VERTICAL | RIGHT set
		// above.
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
		// There are eight values: an x and a y radius for each of the four corners, all 6 px.
		float[] outerRadii = new float[] { 6, 6, 6, 6, 6, 6, 6, 6 };
		RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
		ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
		drawable.getPaint().setColor(0xffff00ff);
		changeButton.setBackgroundDrawable(drawable);
		// changeTitles and compareLabels are both indexed by changeIndex, so both arrays must keep
		// two entries, at indices 0 and 1.
		changeButton.setLabel(changeTitles[changeIndex], Color.WHITE, true);
		// This button's touches go to this view's own onTouch, not to touchListener.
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
		bodyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bodyLayout = new RelativeLayout(context);
		footerLayout.addView(bodyLayout, bodyParams);
		listView = new ListView(context);
		listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bodyLayout.addView(listView, listParams);
		// Keeps the scrollbar drawn at all times instead of fading it out.
		listView.setScrollbarFadingEnabled(false);
		adapter = new RowAdapter(context);
		listView.setAdapter(adapter);

		// add alternative chart-toggle button to the footer layout
		altToggle = new TextView(context);
		altToggle.setBackgroundResource(dataProvider.getDrawableId("tb_chart"));
		altToggle.setOnTouchListener(touchListener);
		altToggle.setWidth((int) (headerTextSize * 1.4));
		altToggle.setHeight((int) (headerTextSize * 1.4));
		
		// altToggle is a square of the same size as the title-bar toggle. With no placement rule
		// it sits at the footer's top-left, offset 5 px.
		RelativeLayout.LayoutParams altLayout = new RelativeLayout.LayoutParams(
				(int) (headerTextSize * 1.4),
				(int) (headerTextSize * 1.4));
		altLayout.leftMargin = 5;
		footerLayout.addView(altToggle, altLayout);
		
		contentLayout.addView(footerLayout);
		addView(contentLayout);
		// This runs last, after the adapter, list and chart exist. Column setup follows the data
		// load.
		loadData();
		resetColumns();
	}
}
