/*
 * Builds and runs a composite stock chart: a title bar with a stock selector, a price chart, an
 * indicator view and, in warrant mode, a warrant chart, all placed inside one inner relative
 * layout that layoutViews tears down and rebuilds whenever the measured size changes. Callers
 * supply the selectable stocks through setStocks or setStockSelection, which fill parallel id
 * buffers and the shared DisplayState, then call refresh once to build the views and
 * applySelectionChange after later switches. Child views report back through messageHandler and
 * the title bar through its fling listener; both paths move the current service id, stock seq and
 * option into the child views and post 1112 to the caller's handler. Chart mode, CDP, limit,
 * screen state and indicator page persist in the "stkchart" preferences through saveState and
 * restoreState, which run from the constructor, release and suspendViews.
 */
package com.syronex.ui.stkchart;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.OPT_STOCK_INFO;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * All state is read and written from view callbacks and from handlers built with the no-argument
 * Handler constructor, which bind to the looper of the thread that creates this view, so every
 * update runs on that thread and no field is synchronized.
 */
public class StockChart2 extends LinearLayout
{

	private String tekLineKeyword; /* Tekline keyword */
	private FlingTitleBar titleBar; /* Title bar */
	private ChartContainer chartContainer; /* Stock chart container */
	private StockChartView chartView; /* Price line */
	private StockChartView4 indicatorView; /* Indicator line */
	private StockChartView8 warrantView; /* Warrant chart */
	private Dialog dialog; /* Dialog */
	private Window dialogWindow; /* Dialog window */
	private View.OnClickListener dismissListener; /* Dialog listener */
	/* Menu data */
	private Context context;
	/**
	 * Package name of the host app, checked once in the constructor for tekLineKeyword to decide
	 * whether the price chart shows its tek line.
	 */
	private String packageName;
	/**
	 * Style id of the transparent dialog theme, looked up by name through ResourceHelper; every
	 * page menu dialog is created with it.
	 */
	private int themeId;
	private QuestionDialogView menuDialog;
	private SingleChoiceList menuList;
	/**
	 * Maps each row of the page menu to its pageType code, 0 to 5. Rows are filled in order, so a
	 * skipped page shifts later rows up; twenty slots leave room beyond the six rows that can be
	 * built.
	 */
	private short[] menuKeys;
	/**
	 * Number of rows written into menuKeys for the dialog being built; it is reset to 0 each time
	 * the page menu opens.
	 */
	private short menuIndex;
	/**
	 * Stock picker opened by message 201; a new instance replaces the old one on every open and
	 * release drops it.
	 */
	private MenuDialogSpinner spinner;
	/* Data for call back */
	private Handler handler;
	/**
	 * Handed to each child view through setHandler. Codes 201, 202 and 203 open the stock menu or
	 * step to the previous or next stock, 111 is forwarded to the caller, and 101 to 103, 301 and
	 * 302 drive the warrant chart only while warrantMode is set.
	 */
	public Handler messageHandler;
	/* Stock /commodity selection data */
	private DisplayState selection;
	/**
	 * Opaque black as an ARGB int until setBkColor replaces it; layoutViews passes it to every
	 * child it creates.
	 */
	private int bkColor;
	/**
	 * Buffers of the selectable list: index i of serviceIdBuf, stockSeqBuf and optionBuf together
	 * name one entry. Only the first stockTotal slots are meaningful and the rest are zero; their
	 * length is bufferSize.
	 */
	private int[] serviceIdBuf;
	private int[] stockSeqBuf;
	private int[] optionBuf;
	/**
	 * Count of valid buffer entries; it starts at 1 for the default entry the constructor places
	 * in slot 0.
	 */
	private int stockTotal;
	/**
	 * Base font size. It also sets the stock menu row height, 1.3 times this value, and the
	 * indicator height in portrait or its width in landscape.
	 */
	private float textSize;
	private float textSizeMin;
	private float textSizeMid;
	private float textSizeMax;
	private float padLeft;
	private float padTop;
	private float padRight;
	private float padBottom;
	/**
	 * Cached stock menu state: the arrays below are built lazily from selection when stockCount is
	 * 0, and selectedIndex points at the current stock's row. loadSelection clears them so the
	 * next menu open or step rebuilds them from the new list.
	 */
	private int selectedIndex;
	private int stockCount;
	private int[] serviceIds;
	private int[] stockSeqs;
	private int[] optionIds;
	/**
	 * Row labels for the stock menu. Message 201 builds option labels when the current service is
	 * 2, while 202 and 203 always use plain stock names.
	 */
	private String[] stockNames;
	/**
	 * Updated from onWindowVisibilityChanged; pauseViews acts only while it is true and
	 * suspendViews pauses the children only while it is false.
	 */
	private boolean visible;
	/**
	 * Last measured size. layoutViews and applySelectionChange do nothing while either dimension
	 * is 0.
	 */
	private int viewWidth;
	private int viewHeight;
	/**
	 * Length of the three id buffers; it only grows, in steps of 1024.
	 */
	private int bufferSize;
	/**
	 * True until the first refresh builds the views; later refresh calls only invalidate.
	 */
	private boolean needsSetup;
	/**
	 * Both rotate flags are read only when layoutViews builds a new price chart.
	 */
	private boolean autoRotate;
	private boolean rotate;
	/**
	 * Finance, option and warrant modes are set by the caller and read at layout time and on every
	 * stock switch, so they should be set before refresh builds the views.
	 */
	private boolean financeMode;
	private boolean optionMode;
	private boolean warrantMode;
	/**
	 * True when the current service 1 stock reports StockAttrib 2. Such stocks get no page menu,
	 * and the indicator stays on page 0 with market data off.
	 */
	private boolean isSpecialStock;
	/**
	 * True when the current service 6 contract reports FutureSpread; it removes the sixth page
	 * from the menu and turns pageType 5 into 4.
	 */
	private boolean isFutureSpread;
	/**
	 * Last command given to setCommand; a different command resets chartMode to 1. It is persisted
	 * under CommandID.
	 */
	private int commandId;
	/**
	 * Chart mode remembered for the price chart. Services 5 and 6 show mode 1 without overwriting
	 * this value, and it is re-read from the chart before such a switch only when saveMode allows.
	 */
	private int chartMode;
	/**
	 * Indicator page selection 0 to 5, mapped throughout to indicator pages 0, 5, 6, 7, 8 and 9;
	 * pageType 3 is applied with setPageWithRefresh wherever a menu choice or a list reload sets
	 * it.
	 */
	private int pageType;
	/**
	 * dataType holds the saved pageType for services other than 2 and dataTypeOption the one for
	 * service 2; refresh, restoreState and saveState pick between them by the current service.
	 */
	private int dataType;
	private int dataTypeOption;
	/**
	 * 0 lays out the portrait stack of title bar, charts and indicator; 1 lays out price chart and
	 * indicator side by side without the title bar; any other value leaves the container empty.
	 */
	private int screenState;
	private boolean showTekLine;
	/**
	 * Current stock as service id, sequence and option. The option is 0 for every entry loaded by
	 * setStocks and for non-2 services loaded through setStockSelectionAndRemember.
	 */
	private int serviceId;
	private int stockSeq;
	private int option;
	/**
	 * Stock recorded by setStockSelectionAndRemember when isPush is set; Integer.MIN_VALUE means
	 * none, and applySelectionChange resets both to it once it has compared them.
	 */
	private int prevServiceId;
	private int prevStockSeq;

	/**
	 * CDP overlay setting remembered for the price chart; services 2 and 5 are always drawn
	 * without it, and service 6 has it switched off after a list reload.
	 */
	private boolean cdpFlag;
	/**
	 * Limit display passed to new price charts; release and suspendViews read it back from the
	 * chart before saving.
	 */
	private boolean limitFlag;

	// Warrant properties
	private boolean warrantBtn;

	public StockChart2(Context ctx) {
		this(ctx, null);
	}

	/**
	 * Sets every field's default, builds messageHandler, the title bar with its listener and the
	 * inner container, then seeds the list with one entry (service 1, seq 97) and loads saved
	 * preferences. No chart view exists until refresh or a size change reaches layoutViews.
	 */
	public StockChart2(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);

		this.viewWidth = 0;
		this.viewHeight = 0;
		this.visible = true;
		this.bufferSize = 1024;
		this.needsSetup = true;
		this.dialog = null;
		this.dialogWindow = null;
		this.dismissListener = null;
		this.menuDialog = null;
		this.menuList = null;
		this.menuIndex = 0;
		this.spinner = null;
		this.handler = null;
		this.selection = null;
		this.bkColor = -16777216;
		this.textSize = 16.0F;
		this.textSizeMin = 16.0F;
		this.textSizeMid = 16.0F;
		this.textSizeMax = 16.0F;
		this.padLeft = 16.0F;
		this.padTop = 16.0F;
		this.padRight = 16.0F;
		this.padBottom = 16.0F;
		this.titleBar = null;
		this.chartView = null;
		this.indicatorView = null;
		this.warrantView = null;
		this.selectedIndex = 0;
		this.stockCount = 0;
		this.serviceIds = null;
		this.stockSeqs = null;
		this.optionIds = null;
		this.stockNames = null;
		this.serviceId = Integer.MIN_VALUE;
		this.stockSeq = Integer.MIN_VALUE;
		this.option = 0;
		this.prevServiceId = Integer.MIN_VALUE;
		this.prevStockSeq = Integer.MIN_VALUE;
		this.autoRotate = true;
		this.rotate = false;
		this.financeMode = false;
		this.optionMode = false;
		this.warrantMode = false;
		this.isSpecialStock = false;
		this.isFutureSpread = false;
		this.commandId = -1;
		this.chartMode = 1;
		this.pageType = 0;
		this.dataType = 0;
		this.dataTypeOption = 0;
		this.screenState = 0;
		this.showTekLine = false;
		this.tekLineKeyword = "stocklights";
		this.cdpFlag = false;
		this.limitFlag = true;
		this.warrantBtn = false;
		// Bound to the looper of the constructing thread. Every branch that builds or steps the
		// stock menu reads selection, so loadSelection must have run before a child posts 201, 202
		// or 203.
		this.messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 201) {
					// Nothing happens for an empty list or before layoutViews has created the
					// indicator, because the menu is positioned from the indicator's name area.
					if (StockChart2.this.selection.count > 0 && StockChart2.this.indicatorView != null) {
						// The arrays are built once per loadSelection; a nonzero stockCount reuses
						// the cached names and selectedIndex.
						if (StockChart2.this.stockCount == 0) {
							StockChart2.this.stockCount = StockChart2.this.selection.count;
							StockChart2.this.serviceIds = new int[StockChart2.this.stockCount];
							StockChart2.this.stockSeqs = new int[StockChart2.this.stockCount];
							StockChart2.this.optionIds = new int[StockChart2.this.stockCount];
							StockChart2.this.stockNames = new String[StockChart2.this.stockCount];

							for (int index = 0; index < StockChart2.this.stockCount; ++index) {
								// The branch depends on the current service, not on each entry's:
								// when the current service is 2, every entry is labeled from its
								// option contract info and matched on option as well.
								if (StockChart2.this.serviceId != 2) {
									STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
									nameInfo.ServiceID = (byte) StockChart2.this.selection.serviceIds[index];
									nameInfo.StockSeq = StockChart2.this.selection.stockSeqs[index];
									RTStockNameInfo.GetStockNameInfo(nameInfo);
									// Marks the row of the current stock so the menu opens with it
									// selected; if no row matches, selectedIndex keeps its earlier
									// value.
									if (StockChart2.this.serviceId == StockChart2.this.selection.serviceIds[index]
											&& StockChart2.this.stockSeq == StockChart2.this.selection.stockSeqs[index]) {
										StockChart2.this.selectedIndex = index;
									}

									String name = String.valueOf(nameInfo.StockName.StockName);
									StockChart2.this.serviceIds[index] = StockChart2.this.selection.serviceIds[index];
									StockChart2.this.stockSeqs[index] = StockChart2.this.selection.stockSeqs[index];
									StockChart2.this.optionIds[index] = StockChart2.this.selection.optionCps[index];
									StockChart2.this.stockNames[index] = name;
								} else {
									STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
									nameInfo.ServiceID = (byte) StockChart2.this.selection.serviceIds[index];
									nameInfo.StockSeq = StockChart2.this.selection.stockSeqs[index];
									RTStockNameInfo.GetStockNameInfo(nameInfo);
									OPT_STOCK_INFO optInfo = new OPT_STOCK_INFO();
									optInfo.ServiceID = (byte) StockChart2.this.selection.serviceIds[index];
									optInfo.StockSeq = StockChart2.this.selection.stockSeqs[index];
									RTStockNameInfo.GetOptionStockInfo(optInfo);
									if (StockChart2.this.serviceId == StockChart2.this.selection.serviceIds[index]
											&& StockChart2.this.stockSeq == StockChart2.this.selection.stockSeqs[index]
											&& StockChart2.this.option == StockChart2.this.selection.optionCps[index]) {
										StockChart2.this.selectedIndex = index;
									}

									// ExecutePrice is an integer scaled by 10 to the power
									// ExecutePriceStep. A value of at least 10000 whose decimals
									// are all zero is shown without decimals: at step 2, 1050000
									// gives 10500 and counts as whole, while 1050050 stays
									// 10500.50.
									int price = optInfo.ExecutePrice;
									byte priceStep = optInfo.ExecutePriceStep;
									// Whole strike prices are shown without decimals
									boolean wholePrice = false;
									if (priceStep == 1) {
										if (price >= 100000 && price % 10 == 0) {
											wholePrice = true;
										}
									}

									if (priceStep == 2) {
										if (price >= 1000000 && price % 100 == 0) {
											wholePrice = true;
										}
									}

									if (priceStep == 3) {
										if (price >= 10000000 && price % 1000 == 0) {
											wholePrice = true;
										}
									}

									if (priceStep == 4) {
										if (price >= 100000000 && price % 10000 == 0) {
											wholePrice = true;
										}
									}

									// getPriceFormat(0) drops the decimals; otherwise the step
									// gives the number of decimals, and a step outside 1 to 4 also
									// formats with none.
									DecimalFormat priceFormat;
									if (wholePrice == true) {
										priceFormat = StockChart2.this.getPriceFormat(0);
									} else {
										priceFormat = StockChart2.this.getPriceFormat(priceStep);
									}

									// The label starts with ArriveDate modulo 100 without a
									// leading zero, so a value ending in 06 gives "6".
									String label = String.valueOf((long) (optInfo.ArriveDate % 100));
									char weekChar;
									// A short or null contract id gives character 0, which falls
									// through to the plain dash below.
									if (nameInfo.StockName.cContractID != null && nameInfo.StockName.cContractID.length >= 3) {
										weekChar = nameInfo.StockName.cContractID[2];
									} else {
										weekChar = 0;
									}

									// A third contract id character from '1' to '9' (codes 49 to
									// 57) adds W1- to W9-; any other character adds only a dash.
									if (weekChar >= 49 && weekChar <= 57) {
										switch (weekChar) {
											case 49:
												label = label + "W1-";
												break;
											case 50:
												label = label + "W2-";
												break;
											case 51:
												label = label + "W3-";
												break;
											case 52:
												label = label + "W4-";
												break;
											case 53:
												label = label + "W5-";
												break;
											case 54:
												label = label + "W6-";
												break;
											case 55:
												label = label + "W7-";
												break;
											case 56:
												label = label + "W8-";
												break;
											case 57:
												label = label + "W9-";
												break;
											default:
												label = label + "W0-";
										}
									} else {
										label = label + "-";
									}

									// Example: ArriveDate ending in 06, third id character '2' and
									// price 1050050 at step 2 give "6W2-10500.50"; FuturePMFlag
									// then appends "+".
									label = label + priceFormat.format((double) price / Math.pow(10.0D, (double) priceStep));
									if (nameInfo.StockName.FuturePMFlag) {
										label = label + "+";
									}

									StockChart2.this.serviceIds[index] = StockChart2.this.selection.serviceIds[index];
									StockChart2.this.stockSeqs[index] = StockChart2.this.selection.stockSeqs[index];
									StockChart2.this.optionIds[index] = StockChart2.this.selection.optionCps[index];
									StockChart2.this.stockNames[index] = label;
								}
							}
						}

						// Menu geometry comes from the indicator's name rectangle: width is the
						// name width plus 2, left is viewWidth minus half that width minus 1, top
						// is 5 pixels under the name, and height runs to the bottom edge. With
						// textSize 16 each row is 20 pixels, and 700 pixels divided by 20.8 fit 33
						// rows.
						Rect nameRect = StockChart2.this.indicatorView.getNameRect();
						int menuWidth = nameRect.width() + 2;
						int menuLeft = StockChart2.this.viewWidth - menuWidth / 2 - 1;
						int menuTop = nameRect.bottom + 5;
						int menuHeight = StockChart2.this.viewHeight - menuTop + 1;
						int menuRows = (int) ((double) menuHeight / ((double) StockChart2.this.textSize * 1.3D));
						int rowHeight = (int) ((double) StockChart2.this.textSize * 1.3D);
						int count = StockChart2.this.stockCount;
						// Short lists shrink the menu: 5 stocks against 33 fitting rows give 5
						// rows and a height of 5 x 20 = 100 pixels.
						if (count <= menuRows) {
							menuHeight = count * rowHeight;
							menuRows = count;
						}

						// A fresh spinner is built on every 201, labeled with the cached names and
						// opened on selectedIndex.
						StockChart2.this.spinner = new MenuDialogSpinner(StockChart2.this.context);
						StockChart2.this.spinner.setSpinnerType(0);
						StockChart2.this.spinner.setMenuRow(menuRows);
						StockChart2.this.spinner.setAbsolutePosition(menuLeft, menuTop);
						StockChart2.this.spinner.setMenuTextSize((int) StockChart2.this.textSize);
						StockChart2.this.spinner.setMenuLabels(0, StockChart2.this.stockNames);
						StockChart2.this.spinner.setMenuSelected(StockChart2.this.selectedIndex);
						StockChart2.this.spinner.setMenuWidth(menuWidth);
						StockChart2.this.spinner.setMenuHeight(menuHeight);
						StockChart2.this.spinner.setMenuIsDivider(true);
						StockChart2.this.spinner.setMenuIsMarquee(true);
						// Runs when the user picks a row; msg.what is the row index into the
						// cached arrays, and selectedIndex follows it even when the stock is
						// unchanged.
						StockChart2.this.spinner.setMenuCallBackHandler(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								StockChart2.this.selectedIndex = msg.what;
								int newServiceId = StockChart2.this.serviceIds[msg.what];
								int newStockSeq = StockChart2.this.stockSeqs[msg.what];
								int newOption = StockChart2.this.optionIds[msg.what];
								boolean changed = true;
								// Outside option mode the option is ignored, so two rows differing
								// only in option count as the same stock and nothing is refreshed.
								if (!StockChart2.this.optionMode) {
									if (StockChart2.this.serviceId == newServiceId && StockChart2.this.stockSeq == newStockSeq) {
										changed = false;
									}
								} else if (StockChart2.this.serviceId == newServiceId && StockChart2.this.stockSeq == newStockSeq
										&& StockChart2.this.option == newOption) {
									changed = false;
								}

								// Pushes the new stock into the views in a fixed order: special
								// flag first, since the page choice below depends on it, then the
								// warrant chart, price chart settings, price chart stock,
								// indicator page and indicator stock.
								if (changed == true) {
									StockChart2.this.serviceId = newServiceId;
									StockChart2.this.stockSeq = newStockSeq;
									StockChart2.this.option = newOption;
									// Service 1 stocks whose StockAttrib is 2 are flagged special;
									// every other service clears the flag.
									if (StockChart2.this.serviceId == 1) {
										STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
										nameInfo.ServiceID = (byte) StockChart2.this.serviceId;
										nameInfo.StockSeq = StockChart2.this.stockSeq;
										RTStockNameInfo.GetStockNameInfo(nameInfo);
										if (nameInfo.StockName.StockAttrib == 2) {
											StockChart2.this.isSpecialStock = true;
										} else {
											StockChart2.this.isSpecialStock = false;
										}
									} else {
										StockChart2.this.isSpecialStock = false;
									}

									if (StockChart2.this.warrantMode == true && StockChart2.this.warrantView != null) {
										StockChart2.this.warrantView
												.setStockWithArg(StockChart2.this.serviceId, StockChart2.this.stockSeq);
									}

									// Service 5 is shown in mode 1, but chartMode itself is kept
									// for the next stock.
									if (StockChart2.this.serviceId == 5) {
										StockChart2.this.chartView.setMode(1);
									} else {
										StockChart2.this.chartView.setMode(StockChart2.this.chartMode);
									}

									// The title is hidden in finance or warrant mode and for
									// service 5.
									if (StockChart2.this.financeMode == true) {
										StockChart2.this.chartView.setShowTitle(false);
									} else if (StockChart2.this.warrantMode == true) {
										StockChart2.this.chartView.setShowTitle(false);
									} else if (StockChart2.this.serviceId == 5) {
										StockChart2.this.chartView.setShowTitle(false);
									} else {
										StockChart2.this.chartView.setShowTitle(true);
									}

									if (StockChart2.this.showTekLine == true) {
										StockChart2.this.chartView.setShowTekLine(true);
									} else {
										StockChart2.this.chartView.setShowTekLine(false);
									}

									// CDP is drawn only for services other than 2 and 5, and only
									// when cdpFlag is set.
									if (StockChart2.this.serviceId != 2) {
										if (StockChart2.this.serviceId == 5) {
											StockChart2.this.chartView.setCDP(false);
										} else {
											StockChart2.this.chartView.setCDP(StockChart2.this.cdpFlag);
										}
									} else {
										StockChart2.this.chartView.setCDP(false);
									}

									StockChart2.this.chartView.setOption(StockChart2.this.option);
									StockChart2.this.chartView.setStock(StockChart2.this.serviceId, StockChart2.this.stockSeq);
									// Finance mode, service 5 and special service 1 stocks get
									// page 0. Otherwise pageType is normalized first: 2 falls back
									// to 0 for service 2, and 5 becomes 4 unless the stock is a
									// service 6 contract that is not a spread. The normalized
									// value overwrites pageType, so the remembered choice changes
									// too.
									if (StockChart2.this.financeMode != true && StockChart2.this.serviceId != 5
											&& (StockChart2.this.serviceId != 1 || StockChart2.this.isSpecialStock != true)) {
										if (StockChart2.this.pageType == 2) {
											if (StockChart2.this.serviceId == 2) {
												StockChart2.this.pageType = 0;
											}
										} else if (StockChart2.this.pageType == 5) {
											if (StockChart2.this.serviceId == 6) {
												if (StockChart2.this.isFutureSpread) {
													StockChart2.this.pageType = 4;
												}
											} else {
												StockChart2.this.pageType = 4;
											}
										}

										int page = 0;
										// pageType 0 to 5 map to indicator pages 0, 5, 6, 7, 8 and
										// 9; any other value falls back to page 0.
										switch (StockChart2.this.pageType) {
											case 0:
												break;
											case 1:
												page = 5;
												break;
											case 2:
												page = 6;
												break;
											case 3:
												page = 7;
												break;
											case 4:
												page = 8;
												break;
											case 5:
												page = 9;
												break;
											default:
												page = 0;
										}

										StockChart2.this.indicatorView.setPage(page);
									} else {
										StockChart2.this.indicatorView.setPage(0);
									}

									StockChart2.this.indicatorView.setOption(StockChart2.this.option);
									StockChart2.this.indicatorView.setStock(StockChart2.this.serviceId, StockChart2.this.stockSeq);
									// Records the new current stock in SelectionStore; option mode
									// stores the option as a third key.
									if (StockChart2.this.optionMode != true) {
										SelectionStore.setBounds(StockChart2.this.serviceId, StockChart2.this.stockSeq);
									} else {
										SelectionStore.setTripleBounds(StockChart2.this.serviceId, StockChart2.this.stockSeq, StockChart2.this.option);
									}

									// 1112 tells the caller the shown stock changed; nothing is
									// posted when no handler is set.
									if (StockChart2.this.handler != null) {
										Message notify = new Message();
										notify.what = 1112;
										StockChart2.this.handler.sendMessage(notify);
									}
								}

								super.handleMessage(msg);
							}
						});
						StockChart2.this.spinner.openMenu();
					}
				} else {
					if (msg.what == 202) {
						// 202 steps to the previous stock and 203 to the next, wrapping at the
						// ends. Both build the cached list like 201 but label rows with plain
						// stock names, and do nothing with fewer than two stocks.
						if (StockChart2.this.selection.count > 0 && StockChart2.this.indicatorView != null) {
							if (StockChart2.this.stockCount == 0) {
								StockChart2.this.stockCount = StockChart2.this.selection.count;
								StockChart2.this.serviceIds = new int[StockChart2.this.stockCount];
								StockChart2.this.stockSeqs = new int[StockChart2.this.stockCount];
								StockChart2.this.optionIds = new int[StockChart2.this.stockCount];
								StockChart2.this.stockNames = new String[StockChart2.this.stockCount];

								for (int index = 0; index < StockChart2.this.stockCount; ++index) {
									STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
									nameInfo.ServiceID = (byte) StockChart2.this.selection.serviceIds[index];
									nameInfo.StockSeq = StockChart2.this.selection.stockSeqs[index];
									RTStockNameInfo.GetStockNameInfo(nameInfo);
									// Option is part of the match only when the current service is
									// 2, the same rule 201 uses.
									if (StockChart2.this.serviceId != 2) {
										if (StockChart2.this.serviceId == StockChart2.this.selection.serviceIds[index]
												&& StockChart2.this.stockSeq == StockChart2.this.selection.stockSeqs[index]) {
											StockChart2.this.selectedIndex = index;
										}
									} else if (StockChart2.this.serviceId == StockChart2.this.selection.serviceIds[index]
											&& StockChart2.this.stockSeq == StockChart2.this.selection.stockSeqs[index]
											&& StockChart2.this.option == StockChart2.this.selection.optionCps[index]) {
										StockChart2.this.selectedIndex = index;
									}

									String name = String.valueOf(nameInfo.StockName.StockName);
									StockChart2.this.serviceIds[index] = StockChart2.this.selection.serviceIds[index];
									StockChart2.this.stockSeqs[index] = StockChart2.this.selection.stockSeqs[index];
									StockChart2.this.optionIds[index] = StockChart2.this.selection.optionCps[index];
									StockChart2.this.stockNames[index] = name;
								}
							}

							// Example with 4 stocks: selectedIndex 0 steps back to 3.
							if (StockChart2.this.stockCount > 1) {
								--StockChart2.this.selectedIndex;
								if (StockChart2.this.selectedIndex < 0) {
									StockChart2.this.selectedIndex = StockChart2.this.stockCount - 1;
								}

								int newServiceId = StockChart2.this.serviceIds[StockChart2.this.selectedIndex];
								int newStockSeq = StockChart2.this.stockSeqs[StockChart2.this.selectedIndex];
								int newOption = StockChart2.this.optionIds[StockChart2.this.selectedIndex];
								boolean changed = false;
								if (!StockChart2.this.optionMode) {
									if (StockChart2.this.serviceId == newServiceId && StockChart2.this.stockSeq == newStockSeq) {
										changed = false;
									} else {
										changed = true;
									}
								} else if (StockChart2.this.serviceId == newServiceId && StockChart2.this.stockSeq == newStockSeq
										&& StockChart2.this.option == newOption) {
									changed = false;
								} else {
									changed = true;
								}

								// Same update sequence as the stock menu callback: special flag,
								// warrant chart, price chart settings and stock, normalized
								// indicator page and stock, SelectionStore, then 1112.
								if (changed == true) {
									StockChart2.this.serviceId = newServiceId;
									StockChart2.this.stockSeq = newStockSeq;
									StockChart2.this.option = newOption;
									if (StockChart2.this.serviceId == 1) {
										STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
										nameInfo.ServiceID = (byte) StockChart2.this.serviceId;
										nameInfo.StockSeq = StockChart2.this.stockSeq;
										RTStockNameInfo.GetStockNameInfo(nameInfo);
										if (nameInfo.StockName.StockAttrib == 2) {
											StockChart2.this.isSpecialStock = true;
										} else {
											StockChart2.this.isSpecialStock = false;
										}
									} else {
										StockChart2.this.isSpecialStock = false;
									}

									if (StockChart2.this.warrantMode == true && StockChart2.this.warrantView != null) {
										StockChart2.this.warrantView
												.setStockWithArg(StockChart2.this.serviceId, StockChart2.this.stockSeq);
									}

									if (StockChart2.this.serviceId == 5) {
										StockChart2.this.chartView.setMode(1);
									} else {
										StockChart2.this.chartView.setMode(StockChart2.this.chartMode);
									}

									if (StockChart2.this.financeMode == true) {
										StockChart2.this.chartView.setShowTitle(false);
									} else if (StockChart2.this.warrantMode == true) {
										StockChart2.this.chartView.setShowTitle(false);
									} else if (StockChart2.this.serviceId == 5) {
										StockChart2.this.chartView.setShowTitle(false);
									} else {
										StockChart2.this.chartView.setShowTitle(true);
									}

									if (StockChart2.this.showTekLine == true) {
										StockChart2.this.chartView.setShowTekLine(true);
									} else {
										StockChart2.this.chartView.setShowTekLine(false);
									}

									if (StockChart2.this.serviceId != 2) {
										if (StockChart2.this.serviceId == 5) {
											StockChart2.this.chartView.setCDP(false);
										} else {
											StockChart2.this.chartView.setCDP(StockChart2.this.cdpFlag);
										}
									} else {
										StockChart2.this.chartView.setCDP(false);
									}

									StockChart2.this.chartView.setOption(StockChart2.this.option);
									StockChart2.this.chartView.setStock(StockChart2.this.serviceId, StockChart2.this.stockSeq);
									if (StockChart2.this.financeMode != true && StockChart2.this.serviceId != 5
											&& (StockChart2.this.serviceId != 1 || StockChart2.this.isSpecialStock != true)) {
										if (StockChart2.this.pageType == 2) {
											if (StockChart2.this.serviceId == 2) {
												StockChart2.this.pageType = 0;
											}
										} else if (StockChart2.this.pageType == 5) {
											if (StockChart2.this.serviceId == 6) {
												if (StockChart2.this.isFutureSpread) {
													StockChart2.this.pageType = 4;
												}
											} else {
												StockChart2.this.pageType = 4;
											}
										}

										int page = 0;
										switch (StockChart2.this.pageType) {
											case 0:
												break;
											case 1:
												page = 5;
												break;
											case 2:
												page = 6;
												break;
											case 3:
												page = 7;
												break;
											case 4:
												page = 8;
												break;
											case 5:
												page = 9;
												break;
											default:
												page = 0;
										}

										StockChart2.this.indicatorView.setPage(page);
									} else {
										StockChart2.this.indicatorView.setPage(0);
									}

									StockChart2.this.indicatorView.setOption(StockChart2.this.option);
									StockChart2.this.indicatorView.setStock(StockChart2.this.serviceId, StockChart2.this.stockSeq);
									if (StockChart2.this.optionMode != true) {
										SelectionStore.setBounds(StockChart2.this.serviceId, StockChart2.this.stockSeq);
									} else {
										SelectionStore.setTripleBounds(StockChart2.this.serviceId, StockChart2.this.stockSeq,
												StockChart2.this.option);
									}

									if (StockChart2.this.handler != null) {
										Message notify = new Message();
										notify.what = 1112;
										StockChart2.this.handler.sendMessage(notify);
									}
								}
							}
						}
					} else if (msg.what == 203) {
						if (StockChart2.this.selection.count > 0 && StockChart2.this.indicatorView != null) {
							if (StockChart2.this.stockCount == 0) {
								StockChart2.this.stockCount = StockChart2.this.selection.count;
								StockChart2.this.serviceIds = new int[StockChart2.this.stockCount];
								StockChart2.this.stockSeqs = new int[StockChart2.this.stockCount];
								StockChart2.this.optionIds = new int[StockChart2.this.stockCount];
								StockChart2.this.stockNames = new String[StockChart2.this.stockCount];

								for (int index = 0; index < StockChart2.this.stockCount; ++index) {
									STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
									nameInfo.ServiceID = (byte) StockChart2.this.selection.serviceIds[index];
									nameInfo.StockSeq = StockChart2.this.selection.stockSeqs[index];
									RTStockNameInfo.GetStockNameInfo(nameInfo);
									if (StockChart2.this.serviceId != 2) {
										if (StockChart2.this.serviceId == StockChart2.this.selection.serviceIds[index]
												&& StockChart2.this.stockSeq == StockChart2.this.selection.stockSeqs[index]) {
											StockChart2.this.selectedIndex = index;
										}
									} else if (StockChart2.this.serviceId == StockChart2.this.selection.serviceIds[index]
											&& StockChart2.this.stockSeq == StockChart2.this.selection.stockSeqs[index]
											&& StockChart2.this.option == StockChart2.this.selection.optionCps[index]) {
										StockChart2.this.selectedIndex = index;
									}

									String name = String.valueOf(nameInfo.StockName.StockName);
									StockChart2.this.serviceIds[index] = StockChart2.this.selection.serviceIds[index];
									StockChart2.this.stockSeqs[index] = StockChart2.this.selection.stockSeqs[index];
									StockChart2.this.optionIds[index] = StockChart2.this.selection.optionCps[index];
									StockChart2.this.stockNames[index] = name;
								}
							}

							// Example with 4 stocks: selectedIndex 3 steps forward to 0.
							if (StockChart2.this.stockCount > 1) {
								++StockChart2.this.selectedIndex;
								if (StockChart2.this.selectedIndex >= StockChart2.this.stockCount) {
									StockChart2.this.selectedIndex = 0;
								}

								int newServiceId = StockChart2.this.serviceIds[StockChart2.this.selectedIndex];
								int newStockSeq = StockChart2.this.stockSeqs[StockChart2.this.selectedIndex];
								int newOption = StockChart2.this.optionIds[StockChart2.this.selectedIndex];
								boolean changed = false;
								if (!StockChart2.this.optionMode) {
									if (StockChart2.this.serviceId == newServiceId && StockChart2.this.stockSeq == newStockSeq) {
										changed = false;
									} else {
										changed = true;
									}
								} else if (StockChart2.this.serviceId == newServiceId && StockChart2.this.stockSeq == newStockSeq
										&& StockChart2.this.option == newOption) {
									changed = false;
								} else {
									changed = true;
								}

								// Same update sequence as 202, so changes to one path must be
								// copied to the other two.
								if (changed == true) {
									StockChart2.this.serviceId = newServiceId;
									StockChart2.this.stockSeq = newStockSeq;
									StockChart2.this.option = newOption;
									if (StockChart2.this.serviceId == 1) {
										STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
										nameInfo.ServiceID = (byte) StockChart2.this.serviceId;
										nameInfo.StockSeq = StockChart2.this.stockSeq;
										RTStockNameInfo.GetStockNameInfo(nameInfo);
										if (nameInfo.StockName.StockAttrib == 2) {
											StockChart2.this.isSpecialStock = true;
										} else {
											StockChart2.this.isSpecialStock = false;
										}
									} else {
										StockChart2.this.isSpecialStock = false;
									}

									if (StockChart2.this.warrantMode == true && StockChart2.this.warrantView != null) {
										StockChart2.this.warrantView
												.setStockWithArg(StockChart2.this.serviceId, StockChart2.this.stockSeq);
									}

									if (StockChart2.this.serviceId == 5) {
										StockChart2.this.chartView.setMode(1);
									} else {
										StockChart2.this.chartView.setMode(StockChart2.this.chartMode);
									}

									if (StockChart2.this.financeMode == true) {
										StockChart2.this.chartView.setShowTitle(false);
									} else if (StockChart2.this.warrantMode == true) {
										StockChart2.this.chartView.setShowTitle(false);
									} else if (StockChart2.this.serviceId == 5) {
										StockChart2.this.chartView.setShowTitle(false);
									} else {
										StockChart2.this.chartView.setShowTitle(true);
									}

									if (StockChart2.this.showTekLine == true) {
										StockChart2.this.chartView.setShowTekLine(true);
									} else {
										StockChart2.this.chartView.setShowTekLine(false);
									}

									if (StockChart2.this.serviceId != 2) {
										if (StockChart2.this.serviceId == 5) {
											StockChart2.this.chartView.setCDP(false);
										} else {
											StockChart2.this.chartView.setCDP(StockChart2.this.cdpFlag);
										}
									} else {
										StockChart2.this.chartView.setCDP(false);
									}

									StockChart2.this.chartView.setOption(StockChart2.this.option);
									StockChart2.this.chartView.setStock(StockChart2.this.serviceId, StockChart2.this.stockSeq);
									if (StockChart2.this.financeMode != true && StockChart2.this.serviceId != 5
											&& (StockChart2.this.serviceId != 1 || StockChart2.this.isSpecialStock != true)) {
										if (StockChart2.this.pageType == 2) {
											if (StockChart2.this.serviceId == 2) {
												StockChart2.this.pageType = 0;
											}
										} else if (StockChart2.this.pageType == 5) {
											if (StockChart2.this.serviceId == 6) {
												if (StockChart2.this.isFutureSpread) {
													StockChart2.this.pageType = 4;
												}
											} else {
												StockChart2.this.pageType = 4;
											}
										}

										int page = 0;
										switch (StockChart2.this.pageType) {
											case 0:
												break;
											case 1:
												page = 5;
												break;
											case 2:
												page = 6;
												break;
											case 3:
												page = 7;
												break;
											case 4:
												page = 8;
												break;
											case 5:
												page = 9;
												break;
											default:
												page = 0;
										}

										StockChart2.this.indicatorView.setPage(page);
									} else {
										StockChart2.this.indicatorView.setPage(0);
									}

									StockChart2.this.indicatorView.setOption(StockChart2.this.option);
									StockChart2.this.indicatorView.setStock(StockChart2.this.serviceId, StockChart2.this.stockSeq);
									if (StockChart2.this.optionMode != true) {
										SelectionStore.setBounds(StockChart2.this.serviceId, StockChart2.this.stockSeq);
									} else {
										SelectionStore.setTripleBounds(StockChart2.this.serviceId, StockChart2.this.stockSeq,
												StockChart2.this.option);
									}

									if (StockChart2.this.handler != null) {
										Message notify = new Message();
										notify.what = 1112;
										StockChart2.this.handler.sendMessage(notify);
									}
								}
							}
						}
					} else if (msg.what == 111) {
						// 111 from a child is forwarded to the caller as 1113; it is dropped when
						// no handler is set.
						if (StockChart2.this.handler != null) {
							Message notify = new Message();
							notify.what = 1113;
							StockChart2.this.handler.sendMessage(notify);
						}
					} else if (StockChart2.this.warrantMode == true) {
						// Remaining codes act only in warrant mode: 101 and 103 turn the warrant
						// line on and off, 102 copies the price chart's two data lines into the
						// warrant chart, 301 clears the price chart line and hides the warrant
						// line, and 302 carries the warrant button state into the price chart.
						switch (msg.what) {
							case 101:
								if (StockChart2.this.warrantView != null) {
									StockChart2.this.warrantView.setDrawLine(true);
								}
								break;
							case 102:
								if (StockChart2.this.chartView != null) {
									PriceBar dataLine = StockChart2.this.chartView.getDataLine();
									PriceBar dataLine2 = StockChart2.this.chartView.getDataLine2();
									if (StockChart2.this.warrantView != null) {
										StockChart2.this.warrantView.setSamples(dataLine, dataLine2);
									}
								}
								break;
							case 103:
								if (StockChart2.this.warrantView != null) {
									StockChart2.this.warrantView.setDrawLine(false);
								}
								break;
							case 301:
								if (StockChart2.this.chartView != null) {
									StockChart2.this.chartView.clearDataLine();
								}

								if (StockChart2.this.warrantView != null) {
									StockChart2.this.warrantView.setDrawLine(false);
								}
								break;
							case 302:
								// The button state is stored in warrantBtn so saveState persists
								// it and the next layout restores it on both charts.
								StockChart2.this.warrantBtn = StockChart2.this.warrantView.getWarrantBtn();
								if (StockChart2.this.chartView != null) {
									StockChart2.this.chartView.setWarrantData(StockChart2.this.warrantBtn);
									// Reloading the same stock makes the price chart pick up the
									// new warrant data setting.
									StockChart2.this.chartView.setStock(StockChart2.this.serviceId, StockChart2.this.stockSeq);
								}
								break;
							default:
								break;
						}
					}
				}

				super.handleMessage(msg);
			}
		};
		this.context = ctx;
		this.menuKeys = new short[20];
		this.packageName = this.context.getPackageName();
		// The tek line is shown only when indexOf finds the keyword at a position above 0 in the
		// package name.
		if (this.packageName.indexOf(this.tekLineKeyword) > 0) {
			this.showTekLine = true;
		} else {
			this.showTekLine = false;
		}

		this.setBackgroundColor(this.bkColor);
		ResourceHelper resHelper = new ResourceHelper(this.context);
		this.themeId = resHelper.getStyleId("ThemeTransparentDialog");
		// The title bar is created once and reused by every layout; the container's removeAllViews
		// detaches it before layoutViews adds it to the new portrait layout.
		this.titleBar = new FlingTitleBar(this.context, null);
		// onAlarmClick opens the indicator page menu; onStockChanged switches the shown stock and
		// reconciles chart mode, CDP and indicator page with the new service.
		this.titleBar.setListener(new FlingListener() {
			@Override
			public void onAlarmClick(FlingEvent event, int id, int seq) {
				// The page menu opens only outside finance and warrant mode, for services 1, 6 and
				// 2, and not for special service 1 stocks.
				if (StockChart2.this.financeMode != true && StockChart2.this.warrantMode != true) {
					if (StockChart2.this.serviceId == 1 || StockChart2.this.serviceId == 6 || StockChart2.this.serviceId == 2) {
						if (StockChart2.this.serviceId != 1 || StockChart2.this.isSpecialStock != true) {
							StockChart2.this.menuIndex = 0;
							Arrays.fill(StockChart2.this.menuKeys, (short) 0);

							// Any dialog left open is dismissed before a new one is built; an
							// exception from dismiss is only printed.
							try {
								if (StockChart2.this.dialog != null) {
									StockChart2.this.dialog.dismiss();
									StockChart2.this.dialog = null;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							StockChart2.this.dialogWindow = null;
							StockChart2.this.dismissListener = null;
							StockChart2.this.menuDialog = null;
							StockChart2.this.menuList = null;
							// The dialog is shown first, and its window then receives the menu
							// view as content.
							StockChart2.this.dialog = new Dialog(StockChart2.this.context, StockChart2.this.themeId);
							StockChart2.this.dialog.show();
							StockChart2.this.dialogWindow = StockChart2.this.dialog.getWindow();
							StockChart2.this.menuDialog = new QuestionDialogView(StockChart2.this.context);
							StockChart2.this.menuDialog.setMenuTitle("即時走勢");
							StockChart2.this.menuList = new SingleChoiceList(StockChart2.this.context);
							ArrayList<String> items = new ArrayList<>();

							// Rows are built in pageType order 0 to 5 and menuKeys records each
							// row's pageType: row 2 is skipped for service 2, and row 5 exists
							// only for service 6 contracts that are not spreads. For service 2 the
							// keys become 0, 1, 3, 4.
							for (int pageCode = 0; pageCode < 6; ++pageCode) {
								switch (pageCode) {
									case 0:
										items.add("最新報價");
										StockChart2.this.menuKeys[StockChart2.this.menuIndex] = 0;
										++StockChart2.this.menuIndex;
										break;
									case 1:
										items.add("委買委賣");
										StockChart2.this.menuKeys[StockChart2.this.menuIndex] = 1;
										++StockChart2.this.menuIndex;
										break;
									case 2:
										if (StockChart2.this.serviceId != 2) {
											items.add("內盤外盤");
											StockChart2.this.menuKeys[StockChart2.this.menuIndex] = 2;
											++StockChart2.this.menuIndex;
										}
										break;
									case 3:
										items.add("最新成交明細");
										StockChart2.this.menuKeys[StockChart2.this.menuIndex] = 3;
										++StockChart2.this.menuIndex;
										break;
									case 4:
										items.add("最佳五檔");
										StockChart2.this.menuKeys[StockChart2.this.menuIndex] = 4;
										++StockChart2.this.menuIndex;
										break;
									case 5:
										if (StockChart2.this.serviceId == 6) {
											if (StockChart2.this.isFutureSpread != true) {
												items.add("最佳衍生一檔");
												StockChart2.this.menuKeys[StockChart2.this.menuIndex] = 5;
												++StockChart2.this.menuIndex;
											}
										}
										break;
									default:
										break;
								}
							}

							// The current indicator page is read back into pageType (pages 5 to 9
							// give 1 to 5, anything else 0) so the menu opens on what is shown,
							// then normalized as elsewhere.
							if (StockChart2.this.indicatorView != null) {
								int pageCode;
								switch (StockChart2.this.indicatorView.getPage()) {
									case 5:
										pageCode = 1;
										break;
									case 6:
										pageCode = 2;
										break;
									case 7:
										pageCode = 3;
										break;
									case 8:
										pageCode = 4;
										break;
									case 9:
										pageCode = 5;
										break;
									default:
										pageCode = 0;
										break;
								}

								StockChart2.this.pageType = pageCode;
							}

							if (StockChart2.this.pageType == 2) {
								if (StockChart2.this.serviceId == 2) {
									StockChart2.this.pageType = 0;
								}
							} else if (StockChart2.this.pageType == 5) {
								if (StockChart2.this.serviceId == 6) {
									if (StockChart2.this.isFutureSpread) {
										StockChart2.this.pageType = 4;
									}
								} else {
									StockChart2.this.pageType = 4;
								}
							}

							int pageIndex = 0;

							// Finds the first row whose key equals pageType; unused slots hold 0,
							// but the first match wins. With keys 0, 1, 3, 4 a pageType of 3
							// selects row 2, and a pageType not present selects row 0.
							for (int i = 0; i < 6; ++i) {
								if (StockChart2.this.menuKeys[i] == StockChart2.this.pageType) {
									pageIndex = i;
									break;
								}
							}

							StockChart2.this.menuList.setData(items, pageIndex);
							StockChart2.this.menuList.setHandler(new Handler() {
								@Override
								public void handleMessage(Message msg) {
									// msg.what is the chosen row; its key becomes pageType and is
									// applied to the indicator at once, pageType 3 through
									// setPageWithRefresh. The dialog then closes.
									StockChart2.this.pageType = StockChart2.this.menuKeys[msg.what];
									switch (StockChart2.this.pageType) {
										case 0:
											if (StockChart2.this.indicatorView != null) {
												StockChart2.this.indicatorView.setPage(0);
											}
											break;
										case 1:
											if (StockChart2.this.indicatorView != null) {
												StockChart2.this.indicatorView.setPage(5);
											}
											break;
										case 2:
											if (StockChart2.this.indicatorView != null) {
												StockChart2.this.indicatorView.setPage(6);
											}
											break;
										case 3:
											if (StockChart2.this.indicatorView != null) {
												StockChart2.this.indicatorView.setPageWithRefresh(7, true);
											}
											break;
										case 4:
											if (StockChart2.this.indicatorView != null) {
												StockChart2.this.indicatorView.setPage(8);
											}
											break;
										case 5:
											if (StockChart2.this.indicatorView != null) {
												StockChart2.this.indicatorView.setPage(9);
											}
											break;
										default:
											break;
									}

									try {
										if (StockChart2.this.dialog != null) {
											StockChart2.this.dialog.dismiss();
											StockChart2.this.dialog = null;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									super.handleMessage(msg);
								}
							});
							StockChart2.this.menuDialog.setView(StockChart2.this.menuList);
							StockChart2.this.menuDialog.setPositiveBtnText("取消");
							// Cancel only closes the dialog without applying a page.
							StockChart2.this.dismissListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										if (StockChart2.this.dialog != null) {
											StockChart2.this.dialog.dismiss();
											StockChart2.this.dialog = null;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							StockChart2.this.menuDialog.setPositiveBtnOnClickListener(StockChart2.this.dismissListener);
							StockChart2.this.menuDialog.onBackPressed();
							StockChart2.this.dialogWindow.setContentView(StockChart2.this.menuDialog);
						}
					}
				}
			}

			/**
			 * Stock change event triggered
			 * @param event
			 * @param newServiceId
			 * @param newStockSeq
			 */
			@Override
			public void onStockChanged(FlingEvent event, int newServiceId, int newStockSeq) {
				// Acts only when service, seq or option (event.index) differs from the current
				// one.
				if (StockChart2.this.serviceId != newServiceId
						|| StockChart2.this.stockSeq != newStockSeq
						|| StockChart2.this.option != event.index) {
					boolean refreshList;
					boolean saveMode;
					boolean savePage;
					// Three flags come from the old and new service. refreshList reloads the title
					// list and resets chart and indicator, saveMode copies the chart's mode and
					// CDP into chartMode and cdpFlag before service 5 or 6 forces line mode, and
					// savePage stores the indicator page before it drops to 0. Example 1 to 5: all
					// three true, savePage only if the old stock was not special; 5 to 6:
					// refreshList true, the other two false.
					if (StockChart2.this.serviceId != newServiceId) {
						if (StockChart2.this.serviceId == 5 || newServiceId == 5) {
							if (StockChart2.this.serviceId != 6 && newServiceId != 6) {
								saveMode = true;
							} else {
								saveMode = false;
							}

							refreshList = true;
							if (newServiceId == 5 && StockChart2.this.isSpecialStock != true) {
								savePage = true;
							} else {
								savePage = false;
							}
						} else {
							if (StockChart2.this.serviceId == 6 || newServiceId == 6) {
								refreshList = true;
								if (StockChart2.this.serviceId != 5 && newServiceId != 5) {
									saveMode = true;
								} else {
									saveMode = false;
								}
							} else {
								refreshList = false;
								saveMode = true;
							}

							savePage = false;
						}
					} else {
						// Same service: no list reload, and the mode is saved unless the service
						// is 5 or 6.
						refreshList = false;
						if (StockChart2.this.serviceId == 5 || StockChart2.this.serviceId == 6) {
							saveMode = false;
						} else {
							saveMode = true;
						}

						savePage = false;
					}

					// Entering or leaving a special service 1 stock also reloads the list;
					// becoming special, or leaving a special stock for another service, saves the
					// page as well.
					if (newServiceId == 1) {
						STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
						nameInfo.ServiceID = (byte) newServiceId;
						nameInfo.StockSeq = newStockSeq;
						RTStockNameInfo.GetStockNameInfo(nameInfo);
						if (nameInfo.StockName.StockAttrib == 2) {
							if (StockChart2.this.isSpecialStock != true) {
								refreshList = true;
								savePage = true;
							}

							StockChart2.this.isSpecialStock = true;
						} else {
							if (StockChart2.this.isSpecialStock == true) {
								refreshList = true;
							}

							StockChart2.this.isSpecialStock = false;
						}
					} else {
						if (StockChart2.this.isSpecialStock == true) {
							refreshList = true;
							savePage = true;
						}

						StockChart2.this.isSpecialStock = false;
					}

					// The new stock is stored only after the flags above have been computed from
					// the old values.
					StockChart2.this.serviceId = newServiceId;
					StockChart2.this.stockSeq = newStockSeq;
					StockChart2.this.option = event.index;
					// The spread flag is refreshed before the list reload and page rules below,
					// which read it.
					if (StockChart2.this.serviceId == 6) {
						STOCK_NAME_INFO spreadInfo = new STOCK_NAME_INFO();
						spreadInfo.ServiceID = (byte) StockChart2.this.serviceId;
						spreadInfo.StockSeq = StockChart2.this.stockSeq;
						RTStockNameInfo.GetStockNameInfo(spreadInfo);
						if (spreadInfo.StockName.FutureSpread) {
							StockChart2.this.isFutureSpread = true;
						} else {
							StockChart2.this.isFutureSpread = false;
						}
					} else {
						StockChart2.this.isFutureSpread = false;
					}

					// The title list reloads around the new current stock; true is passed only for
					// services 1 and 6 when the stock is not special.
					if (StockChart2.this.titleBar != null && refreshList == true) {
						StockChart2.this.selection.serviceId = StockChart2.this.serviceId;
						StockChart2.this.selection.stockSeq = StockChart2.this.stockSeq;
						StockChart2.this.selection.optionCp = StockChart2.this.option;
						if (StockChart2.this.serviceId != 1 && StockChart2.this.serviceId != 6) {
							StockChart2.this.titleBar.loadSelectList(StockChart2.this.selection, false);
						} else if (StockChart2.this.isSpecialStock != true) {
							StockChart2.this.titleBar.loadSelectList(StockChart2.this.selection, true);
						} else {
							StockChart2.this.titleBar.loadSelectList(StockChart2.this.selection, false);
						}
					}

					if (StockChart2.this.warrantMode == true && StockChart2.this.warrantView != null) {
						StockChart2.this.warrantView.setStockWithArg(StockChart2.this.serviceId, StockChart2.this.stockSeq);
					}

					// After a list reload, services other than 5 and 6 get the remembered
					// chartMode and cdpFlag back. For 5 and 6 those values are first captured when
					// saveMode is set, then the chart is set to mode 1 unless chartMode is already
					// 1, the title is hidden and CDP is switched off if cdpFlag is on.
					if (StockChart2.this.chartView != null) {
						if (refreshList == true) {
							if (StockChart2.this.serviceId != 5 && StockChart2.this.serviceId != 6) {
								StockChart2.this.chartView.setMode(StockChart2.this.chartMode);
								if (StockChart2.this.warrantMode == true) {
									StockChart2.this.chartView.setShowTitle(false);
								} else {
									StockChart2.this.chartView.setShowTitle(true);
								}

								StockChart2.this.chartView.setCDP(StockChart2.this.cdpFlag);
							} else {
								if (saveMode == true) {
									StockChart2.this.chartMode = StockChart2.this.chartView.getMode();
									StockChart2.this.cdpFlag = StockChart2.this.chartView.getCDP();
								}

								if (StockChart2.this.chartMode != 1) {
									StockChart2.this.chartView.setMode(1);
								}

								StockChart2.this.chartView.setShowTitle(false);

								if (StockChart2.this.cdpFlag) {
									StockChart2.this.chartView.setCDP(false);
								}
							}
						} else if (StockChart2.this.serviceId != 5 && StockChart2.this.serviceId != 6) {
							// Without a reload, services other than 5 and 6 keep the mode and CDP
							// the chart already has, and those become the remembered values.
							StockChart2.this.chartMode = StockChart2.this.chartView.getMode();
							StockChart2.this.cdpFlag = StockChart2.this.chartView.getCDP();
							StockChart2.this.chartView.setMode(StockChart2.this.chartMode);
							if (StockChart2.this.warrantMode == true) {
								StockChart2.this.chartView.setShowTitle(false);
							} else {
								StockChart2.this.chartView.setShowTitle(true);
							}

							StockChart2.this.chartView.setCDP(StockChart2.this.cdpFlag);
						} else {
							if (saveMode == true) {
								StockChart2.this.chartMode = StockChart2.this.chartView.getMode();
								StockChart2.this.cdpFlag = StockChart2.this.chartView.getCDP();
							}

							if (StockChart2.this.chartMode != 1) {
								StockChart2.this.chartView.setMode(1);
							}

							StockChart2.this.chartView.setShowTitle(false);

							if (StockChart2.this.cdpFlag) {
								StockChart2.this.chartView.setCDP(false);
							}
						}

						StockChart2.this.chartView.setOption(StockChart2.this.option);
						StockChart2.this.chartView.setStock(StockChart2.this.serviceId, StockChart2.this.stockSeq);
					}

					// With a list reload, service 5 and special service 1 stocks turn market data
					// off, save the shown page into pageType when savePage is set and switch to
					// page 0; other stocks turn market data on and restore the normalized
					// pageType. Without a reload, the shown page is read back and corrected only
					// when it is no longer valid.
					if (StockChart2.this.indicatorView != null) {
						if (refreshList == true) {
							if (StockChart2.this.serviceId == 5) {
								StockChart2.this.indicatorView.setMarket(false);
								if (savePage == true) {
									switch (StockChart2.this.indicatorView.getPage()) {
										case 5:
											StockChart2.this.pageType = 1;
											break;
										case 6:
											StockChart2.this.pageType = 2;
											break;
										case 7:
											StockChart2.this.pageType = 3;
											break;
										case 8:
											StockChart2.this.pageType = 4;
											break;
										case 9:
											StockChart2.this.pageType = 5;
											break;
										default:
											StockChart2.this.pageType = 0;
									}
								}

								// pageType is kept rather than reset, so moving back to a normal
								// stock restores the saved page.
								if (StockChart2.this.pageType != 0) {
									StockChart2.this.indicatorView.setPage(0);
								}
							} else if (StockChart2.this.serviceId == 1 && StockChart2.this.isSpecialStock) {
								StockChart2.this.indicatorView.setMarket(false);
								if (savePage == true) {
									switch (StockChart2.this.indicatorView.getPage()) {
										case 5:
											StockChart2.this.pageType = 1;
											break;
										case 6:
											StockChart2.this.pageType = 2;
											break;
										case 7:
											StockChart2.this.pageType = 3;
											break;
										case 8:
											StockChart2.this.pageType = 4;
											break;
										case 9:
											StockChart2.this.pageType = 5;
											break;
										default:
											StockChart2.this.pageType = 0;
									}
								}

								if (StockChart2.this.pageType != 0) {
									StockChart2.this.indicatorView.setPage(0);
								}
							} else {
								StockChart2.this.indicatorView.setMarket(true);
								if (StockChart2.this.pageType == 2) {
									if (StockChart2.this.serviceId == 2) {
										StockChart2.this.pageType = 0;
									}
								} else if (StockChart2.this.pageType == 5) {
									if (StockChart2.this.serviceId == 6) {
										if (StockChart2.this.isFutureSpread) {
											StockChart2.this.pageType = 4;
										}
									} else {
										StockChart2.this.pageType = 4;
									}
								}

								switch (StockChart2.this.pageType) {
									case 1:
										StockChart2.this.indicatorView.setPage(5);
										break;
									case 2:
										StockChart2.this.indicatorView.setPage(6);
										break;
									case 3:
										StockChart2.this.indicatorView.setPageWithRefresh(7, true);
										break;
									case 4:
										StockChart2.this.indicatorView.setPage(8);
										break;
									case 5:
										StockChart2.this.indicatorView.setPage(9);
										break;
									default:
										StockChart2.this.indicatorView.setPage(0);
								}
							}
						} else {
							// Only pages that became invalid are changed: page 6 goes to 0 for
							// service 2, and page 9 goes to 8 unless the stock is a service 6
							// contract that is not a spread.
							switch (StockChart2.this.indicatorView.getPage()) {
								case 5:
									StockChart2.this.pageType = 1;
									break;
								case 6:
									StockChart2.this.pageType = 2;
									break;
								case 7:
									StockChart2.this.pageType = 3;
									break;
								case 8:
									StockChart2.this.pageType = 4;
									break;
								case 9:
									StockChart2.this.pageType = 5;
									break;
								default:
									StockChart2.this.pageType = 0;
							}

							if (StockChart2.this.pageType == 2) {
								if (StockChart2.this.serviceId == 2) {
									StockChart2.this.pageType = 0;
									StockChart2.this.indicatorView.setPage(0);
								}
							} else if (StockChart2.this.pageType == 5) {
								if (StockChart2.this.serviceId == 6) {
									if (StockChart2.this.isFutureSpread) {
										StockChart2.this.pageType = 4;
										StockChart2.this.indicatorView.setPage(8);
									}
								} else {
									StockChart2.this.pageType = 4;
									StockChart2.this.indicatorView.setPage(8);
								}
							}
						}

						// Option is set on the indicator before its stock, the same order used by
						// every other update path.
						StockChart2.this.indicatorView.setOption(StockChart2.this.option);
						StockChart2.this.indicatorView.setStock(StockChart2.this.serviceId, StockChart2.this.stockSeq);
					}

					if (StockChart2.this.handler != null) {
						Message notify = new Message();
						notify.what = 1112;
						StockChart2.this.handler.sendMessage(notify);
					}
				}
			}
		});
		// The container is this layout's only child; every layout pass clears and refills it.
		this.chartContainer = new ChartContainer(this.context);
		this.addView(this.chartContainer);
		// The buffers start with bufferSize 1024 entries and one default entry in slot 0.
		this.serviceIdBuf = new int[this.bufferSize];
		this.stockSeqBuf = new int[this.bufferSize];
		this.optionBuf = new int[this.bufferSize];
		this.serviceId = 1;
		this.stockSeq = 97;
		this.stockTotal = 1;
		Arrays.fill(this.serviceIdBuf, 0);
		Arrays.fill(this.stockSeqBuf, 0);
		Arrays.fill(this.optionBuf, 0);
		this.serviceIdBuf[0] = this.serviceId;
		this.stockSeqBuf[0] = this.stockSeq;
		this.viewWidth = this.getWidth();
		// Saved settings are loaded after serviceId is set to 1, so pageType is taken from
		// dataType.
		this.restoreState();
	}

	/**
	 * Layout chart
	 */
	private void layoutViews() {
		// Rebuilds every child view for the current size, screenState and mode, and runs again on
		// each size change. Nothing happens until both dimensions are known or after release has
		// dropped the container.
		if (this.chartContainer != null) {
			if (this.viewWidth != 0) {
				if (this.viewHeight != 0) {
					int barHeight = FlingTitleBar.getBarHeight(this.context);
					float rowFactor = 2.0F;
					int indicatorHeight;
					int chartWidth;
					int chartHeight;
					int indicatorWidth;
					// In portrait the indicator height is the row size (textSize plus 3) times 5
					// rows, or 2 in warrant mode, plus 8, plus 12: textSize 16 gives 19 x 5 + 8 +
					// 12 = 115. An 800 pixel view with a 60 pixel bar leaves the chart 800 - 60 -
					// 115 - 5 = 620.
					if (this.screenState == 0) {
						float rowSize;
						if (this.warrantMode != true) {
							rowSize = this.textSize + 3.0F;
							rowFactor = 5.0F;
						} else {
							rowSize = this.textSize + 3.0F;
						}

						indicatorHeight = (int) (rowSize * rowFactor + 8.0F) + 12;
						chartHeight = this.viewHeight - barHeight - indicatorHeight - 5;
						chartWidth = this.viewWidth - 2;
						indicatorWidth = 0;
					} else {
						float size = this.textSize;
						// In landscape the indicator width is 11 times half textSize, plus one
						// when textSize is odd: 16 gives 8 x 11 = 88, and 15 gives 8.5 x 11 = 93
						// after truncation. The chart gets the remaining width less 4.
						indicatorWidth = (int) ((size % 2.0F == 0.0F ? size / 2.0F : size / 2.0F + 1.0F) * 11.0F);
						chartWidth = this.viewWidth - indicatorWidth - 4;
						chartHeight = this.viewHeight - 2;
						indicatorHeight = 0;
					}

					// Each old child gets its own teardown call before its field is cleared, so a
					// branch below that builds nothing leaves the fields null.
					this.chartContainer.removeAllViews(); // Remove chart controls
					// Destroy custom layout unit views first
					if (this.warrantView != null) {
						this.warrantView.stop();
						this.warrantView = null;
					}

					if (this.chartView != null) {
						this.chartView.detachViews();
						this.chartView = null;
					}

					if (this.indicatorView != null) {
						this.indicatorView.refresh2();
						this.indicatorView = null;
					}

					// Chart box border
					ShapeDrawable chartBorder = new ShapeDrawable(new RoundRectShape(new float[]{6.0F, 6.0F, 6.0F, 6.0F, 6.0F, 6.0F, 6.0F, 6.0F}, null, null));
					// Both rounded stroke borders are attached only in the landscape layout.
					chartBorder.getPaint().setStyle(Paint.Style.STROKE);
					chartBorder.getPaint().setColor(-4868683);
					ShapeDrawable indicatorBorder = new ShapeDrawable(new RoundRectShape(new float[]{6.0F, 6.0F, 6.0F, 6.0F, 6.0F, 6.0F, 6.0F, 6.0F}, null, null));
					indicatorBorder.getPaint().setStyle(Paint.Style.STROKE);
					indicatorBorder.getPaint().setColor(-4868683);
					// Special and spread flags are recomputed from the stock info because the page
					// and market choices below depend on them.
					if (this.serviceId == 1) {
						STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
						nameInfo.ServiceID = (byte) this.serviceId;
						nameInfo.StockSeq = this.stockSeq;
						RTStockNameInfo.GetStockNameInfo(nameInfo);
						if (nameInfo.StockName.StockAttrib == 2) {
							this.isSpecialStock = true;
						} else {
							this.isSpecialStock = false;
						}
					} else {
						this.isSpecialStock = false;
					}

					if (this.serviceId == 6) {
						STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
						nameInfo.ServiceID = (byte) this.serviceId;
						nameInfo.StockSeq = this.stockSeq;
						RTStockNameInfo.GetStockNameInfo(nameInfo);
						if (nameInfo.StockName.FutureSpread) {
							this.isFutureSpread = true;
						} else {
							this.isFutureSpread = false;
						}
					} else {
						this.isFutureSpread = false;
					}

					RelativeLayout.LayoutParams params;
					// Portrait stack: title bar at top 1, price chart at bar + 3, indicator at bar
					// + chart + 5, all chartWidth wide. With the numbers above the indicator ends
					// at 60 + 620 + 5 + 115 = 800.
					if (this.screenState == 0) {
						if (this.warrantMode != true) {
							// 1. Price Line
							this.chartView = new StockChartView(this.context);
							this.chartView.setBkColor(this.bkColor);
							this.chartView.setHandler(this.messageHandler);
							this.chartView.layoutViews(this.padLeft, this.padTop, this.padRight, this.padBottom);
							this.chartView.setAutoRotateFlag(this.autoRotate);
							this.chartView.setRotateFlag(this.rotate);
							this.chartView.setHorizontalFlag(false);
							if (this.serviceId == 5) {
								this.chartView.setMode(1);
							} else {
								this.chartView.setMode(this.chartMode);
							}

							if (this.financeMode == true) {
								this.chartView.setShowTitle(false);
							} else if (this.warrantMode == true) {
								this.chartView.setShowTitle(false);
							} else if (this.serviceId == 5) {
								this.chartView.setShowTitle(false);
							} else {
								this.chartView.setShowTitle(true);
							}

							// The price chart gets the same mode, title, tek line and CDP rules as
							// a stock switch, plus the remembered limit setting.
							this.chartView.setShowTekPrice(true);
							this.chartView.setDataType(0);
							if (this.showTekLine == true) {
								this.chartView.setShowTekLine(true);
							} else {
								this.chartView.setShowTekLine(false);
							}

							if (this.serviceId != 2) {
								if (this.serviceId == 5) {
									this.chartView.setCDP(false);
								} else {
									this.chartView.setCDP(this.cdpFlag);
								}
							} else {
								this.chartView.setCDP(false);
							}

							this.chartView.setShowLimit(this.limitFlag);
							this.chartView.setPadding(2, 2, 2, 2);
							this.chartView.setOption(this.option);
							this.chartView.setStock(this.serviceId, this.stockSeq);
							// 2. Indicator Line
							this.indicatorView = new StockChartView4(this.context);
							this.indicatorView.setBkColor(this.bkColor);
							this.indicatorView.setHandler(this.messageHandler);
							this.indicatorView.setScales(this.textSize, this.textSizeMin, this.textSizeMid, this.textSizeMax);
							// Market data is enabled on the indicator only for services 1, 6 and 2
							// when the stock is not special; finance mode, service 5 and special
							// stocks stay on page 0 with market data off.
							if (this.financeMode != true && this.serviceId != 5 && (this.serviceId != 1 || this.isSpecialStock != true)) {
								if (this.serviceId != 1 && this.serviceId != 6 && this.serviceId != 2) {
									this.indicatorView.setMarket(false);
								} else if (this.isSpecialStock != true) {
									this.indicatorView.setMarket(true);
								} else {
									this.indicatorView.setMarket(false);
								}

								if (this.pageType == 2) {
									if (this.serviceId == 2) {
										this.pageType = 0;
									}
								} else if (this.pageType == 5) {
									if (this.serviceId == 6) {
										if (this.isFutureSpread) {
											this.pageType = 4;
										}
									} else {
										this.pageType = 4;
									}
								}

								int page = 0;
								switch (this.pageType) {
									case 0:
										break;
									case 1:
										page = 5;
										break;
									case 2:
										page = 6;
										break;
									case 3:
										page = 7;
										break;
									case 4:
										page = 8;
										break;
									case 5:
										page = 9;
										break;
									default:
										page = 0;
								}

								this.indicatorView.setPage(page);
							} else {
								this.indicatorView.setMarket(false);
								this.indicatorView.setPage(0);
							}

							this.indicatorView.setDataType(0);
							this.indicatorView.setPadding(5, 5, 5, 5);
							this.indicatorView.setOption(this.option);
							this.indicatorView.setStock(this.serviceId, this.stockSeq);
							// Add three views
							params = new RelativeLayout.LayoutParams(chartWidth, barHeight);
							params.leftMargin = 1;
							params.topMargin = 1;
							// The reused title bar is added first, then the price chart and
							// indicator below it.
							this.chartContainer.addView(this.titleBar, params);
							params = new RelativeLayout.LayoutParams(chartWidth, chartHeight);
							params.leftMargin = 1;
							params.topMargin = barHeight + 3;
							this.chartContainer.addView(this.chartView, params);
							params = new RelativeLayout.LayoutParams(chartWidth, indicatorHeight);
							params.leftMargin = 1;
							params.topMargin = barHeight + chartHeight + 5;
							this.chartContainer.addView(this.indicatorView, params);
						} else {
							// 1. Warrant chart
							this.warrantView = new StockChartView8(this.context);
							this.warrantView.setBkColor(this.bkColor);
							this.warrantView.setHandler(this.messageHandler);
							this.warrantView.setDataType(0);
							this.warrantView.setWarrantBtnFlag(true);
							this.warrantView.setWarrantBtn(this.warrantBtn);
							this.warrantView.setDrawLine(false);
							this.warrantView.setStockWithArg(this.serviceId, this.stockSeq);
							// The warrant chart takes its own height and the indicator the 2-row
							// height, and the price chart gets viewHeight minus bar, warrant and
							// indicator heights and 7 pixels of gaps. This price chart gets no
							// mode, CDP or option settings, and the indicator uses data type 5.
							int warrantHeight = this.warrantView.getViewHeight();
							int priceHeight = this.viewHeight - barHeight - warrantHeight - indicatorHeight - 7;
							// 2. Price Line
							this.chartView = new StockChartView(this.context);
							this.chartView.setBkColor(this.bkColor);
							this.chartView.setHandler(this.messageHandler);
							this.chartView.layoutViews(this.padLeft, this.padTop, this.padRight, this.padBottom);
							this.chartView.setAutoRotateFlag(this.autoRotate);
							this.chartView.setRotateFlag(this.rotate);
							this.chartView.setHorizontalFlag(false);
							this.chartView.setShowTitle(false);
							this.chartView.setDataType(0);
							this.chartView.setPenTouch(false);
							this.chartView.setShowLine(true);
							this.chartView.setWarrantData(this.warrantBtn);
							this.chartView.setPadding(5, 5, 5, 5);
							this.chartView.setStock(this.serviceId, this.stockSeq);
							// 3.Indicator Line
							this.indicatorView = new StockChartView4(this.context);
							this.indicatorView.setBkColor(this.bkColor);
							this.indicatorView.setHandler(this.messageHandler);
							this.indicatorView.setScales(this.textSize, this.textSizeMin, this.textSizeMid, this.textSizeMax);
							this.indicatorView.setDataType(5);
							this.indicatorView.setPadding(5, 5, 5, 5);
							this.indicatorView.setStock(this.serviceId, this.stockSeq);
							// Add views
							params = new RelativeLayout.LayoutParams(chartWidth, barHeight);
							params.leftMargin = 1;
							params.topMargin = 1;
							this.chartContainer.addView(this.titleBar, params);
							params = new RelativeLayout.LayoutParams(chartWidth, warrantHeight);
							params.leftMargin = 1;
							params.topMargin = barHeight + 3;
							this.chartContainer.addView(this.warrantView, params);
							params = new RelativeLayout.LayoutParams(chartWidth, priceHeight);
							params.leftMargin = 1;
							params.topMargin = barHeight + warrantHeight + 5;
							this.chartContainer.addView(this.chartView, params);
							params = new RelativeLayout.LayoutParams(chartWidth, indicatorHeight);
							params.leftMargin = 1;
							params.topMargin = barHeight + warrantHeight + priceHeight + 7;
							this.chartContainer.addView(this.indicatorView, params);
						}
					} else {
						// Landscape: no title bar; chart and indicator share the same height side
						// by side, the indicator starting 3 pixels right of the chart. Warrant
						// mode is not handled here.
						if (this.screenState == 1) {
							// 1. Price Line
							this.chartView = new StockChartView(this.context);
							this.chartView.setBkColor(this.bkColor);
							this.chartView.setHandler(this.messageHandler);
							this.chartView.layoutViews(this.padLeft, this.padTop, this.padRight, this.padBottom);
							this.chartView.setAutoRotateFlag(this.autoRotate);
							this.chartView.setRotateFlag(this.rotate);
							this.chartView.setHorizontalFlag(true);
							if (this.serviceId == 5) {
								this.chartView.setMode(1);
							} else {
								this.chartView.setMode(this.chartMode);
							}

							if (this.financeMode == true) {
								this.chartView.setShowTitle(false);
							} else if (this.warrantMode == true) {
								this.chartView.setShowTitle(false);
							} else if (this.serviceId == 5) {
								this.chartView.setShowTitle(false);
							} else {
								this.chartView.setShowTitle(true);
							}

							this.chartView.setShowTekPrice(true);
							this.chartView.setDataType(0);
							if (this.showTekLine == true) {
								this.chartView.setShowTekLine(true);
							} else {
								this.chartView.setShowTekLine(false);
							}

							if (this.serviceId != 2) {
								if (this.serviceId == 5) {
									this.chartView.setCDP(false);
								} else {
									this.chartView.setCDP(this.cdpFlag);
								}
							} else {
								this.chartView.setCDP(false);
							}

							this.chartView.setShowLimit(this.limitFlag);
							this.chartView.setPadding(5, 5, 5, 5);
							this.chartView.setOption(this.option);
							this.chartView.setStock(this.serviceId, this.stockSeq);
							// 2. Indicator Line
							this.indicatorView = new StockChartView4(this.context);
							this.indicatorView.setBkColor(this.bkColor);
							this.indicatorView.setHandler(this.messageHandler);
							this.indicatorView.setScales(this.textSize, this.textSizeMin, this.textSizeMid, this.textSizeMax);
							// Same page rules as portrait, but the indicator's market setting is
							// left unchanged and its data type is 1.
							if (this.financeMode != true && this.serviceId != 5 && (this.serviceId != 1 || this.isSpecialStock != true)) {
								if (this.pageType == 2) {
									if (this.serviceId == 2) {
										this.pageType = 0;
									}
								} else if (this.pageType == 5) {
									if (this.serviceId == 6) {
										if (this.isFutureSpread) {
											this.pageType = 4;
										}
									} else {
										this.pageType = 4;
									}
								}

								int page = 0;
								switch (this.pageType) {
									case 0:
										break;
									case 1:
										page = 5;
										break;
									case 2:
										page = 6;
										break;
									case 3:
										page = 7;
										break;
									case 4:
										page = 8;
										break;
									case 5:
										page = 9;
										break;
									default:
										page = 0;
								}

								this.indicatorView.setPage(page);
							} else {
								this.indicatorView.setPage(0);
							}

							this.indicatorView.setDataType(1);
							this.indicatorView.setPadding(5, 5, 5, 5);
							this.indicatorView.setOption(this.option);
							this.indicatorView.setStock(this.serviceId, this.stockSeq);
							// Add views
							params = new RelativeLayout.LayoutParams(chartWidth, chartHeight);
							params.leftMargin = 1;
							params.topMargin = 1;
							this.chartView.setBackgroundDrawable(chartBorder);
							this.chartContainer.addView(this.chartView, params);
							params = new RelativeLayout.LayoutParams(indicatorWidth, chartHeight);
							params.leftMargin = chartWidth + 3;
							params.topMargin = 1;
							this.indicatorView.setBackgroundDrawable(indicatorBorder);
							this.chartContainer.addView(this.indicatorView, params);
						}
					}
					this.invalidate();
				}
			}
		}
	}

	/**
	 * Grows bufferSize by 1024 at least once until it reaches required, then replaces all three
	 * buffers with zeroed arrays of that size, dropping their old contents. Example: 1024 with
	 * required 2500 gives 2048, then 3072. Callers call it only when required exceeds bufferSize
	 * and fill entries afterwards.
	 */
	private void settingBuff(int required) {
		int size;
		do {
			this.bufferSize += 1024;
			size = this.bufferSize;
		} while (size < required);

		this.serviceIdBuf = null;
		this.stockSeqBuf = null;
		this.optionBuf = null;
		this.serviceIdBuf = new int[size];
		this.stockSeqBuf = new int[size];
		this.optionBuf = new int[size];
		Arrays.fill(this.serviceIdBuf, 0);
		Arrays.fill(this.stockSeqBuf, 0);
		Arrays.fill(this.optionBuf, 0);
	}

	/**
	 * Refresh selection (after adjusting service ID+seq / update listing)
	 */
	private void loadSelection() {
		// Rebuilds the shared DisplayState from the current stock and the first stockTotal buffer
		// entries. An existing object is reset and refilled rather than replaced, so the same
		// instance stays shared with the title bar and messageHandler.
		if (this.selection == null) {
			this.selection = new DisplayState();
		} else {
			this.selection.reset();
		}

		this.selection.serviceId = this.serviceId;
		this.selection.stockSeq = this.stockSeq;
		this.selection.optionCp = this.option;
		this.selection.count = this.stockTotal;
		// The per-entry arrays are sized exactly to stockTotal, while the buffers may be longer.
		this.selection.serviceIds = new int[this.selection.count];
		this.selection.stockSeqs = new int[this.selection.count];
		this.selection.optionCps = new int[this.selection.count];

		for (int index = 0; index < this.stockTotal; ++index) {
			this.selection.serviceIds[index] = this.serviceIdBuf[index];
			this.selection.stockSeqs[index] = this.stockSeqBuf[index];
			this.selection.optionCps[index] = this.optionBuf[index];
		}

		// Finance and warrant modes pass false to the title bar. Otherwise true is passed for
		// services 1, 6 and 2 unless the service 1 stock is special. The title bar is loaded only
		// in portrait.
		if (this.financeMode) {
			if (this.screenState == 0) {
				this.titleBar.loadSelectList(this.selection, false);
			}
		} else if (this.warrantMode) {
			if (this.screenState == 0) {
				this.titleBar.loadSelectList(this.selection, false);
			}
		} else {
			if (this.serviceId == 1) {
				STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
				nameInfo.ServiceID = (byte) this.serviceId;
				nameInfo.StockSeq = this.stockSeq;
				RTStockNameInfo.GetStockNameInfo(nameInfo);
				if (nameInfo.StockName.StockAttrib == 2) {
					this.isSpecialStock = true;
				} else {
					this.isSpecialStock = false;
				}
			} else {
				this.isSpecialStock = false;
			}

			if (this.screenState == 0) {
				if (this.serviceId != 1 && this.serviceId != 6 && this.serviceId != 2) {
					this.titleBar.loadSelectList(this.selection, false);
				} else if (this.isSpecialStock != true) {
					this.titleBar.loadSelectList(this.selection, true);
				} else {
					this.titleBar.loadSelectList(this.selection, false);
				}
			}
		}

		// Clearing stockCount forces the next 201, 202 or 203 to rebuild names and selectedIndex
		// from the new list.
		if (this.stockCount > 0) {
			this.selectedIndex = 0;
			this.stockCount = 0;
			this.serviceIds = null;
			this.stockSeqs = null;
			this.optionIds = null;
			this.stockNames = null;
		}
	}

	/**
	 * Replaces the list with total entries from two parallel arrays, each needing at least total
	 * items; totals below 1 are ignored. Options are reset to 0. If the given current stock is not
	 * in the list, the first entry becomes current: current (1, 50) with entries (1, 10) and (1,
	 * 20) switches to (1, 10).
	 */
	public void setStocks(int serviceId, int stockSeq, int total, int[] serviceIds, int[] stockSeqs) {
		if (total >= 1) {
			boolean isMatch = false;

			// Only buffers that are large enough are cleared here; settingBuff already returns
			// fresh zeroed arrays.
			if (total > this.bufferSize) {
				this.settingBuff(total);
			} else {
				Arrays.fill(this.serviceIdBuf, 0);
				Arrays.fill(this.stockSeqBuf, 0);
				Arrays.fill(this.optionBuf, 0);
			}

			this.serviceId = serviceId;
			this.stockSeq = stockSeq;
			this.stockTotal = total;

			for (int i = 0; i < this.stockTotal; ++i) {
				if (this.serviceId == serviceIds[i] && this.stockSeq == stockSeqs[i]) {
					isMatch = true;
				}

				this.serviceIdBuf[i] = serviceIds[i];
				this.stockSeqBuf[i] = stockSeqs[i];
			}

			if (isMatch == false) {
				this.serviceId = serviceIds[0];
				this.stockSeq = stockSeqs[0];
			}

			// The views are not updated here; callers follow with applySelectionChange.
			this.loadSelection();
		}
	}

	/**
	 * Same as setStockSelectionAndRemember without recording the previous stock, so
	 * applySelectionChange takes its plain path unless an earlier push is still pending.
	 */
	public void setStockSelection(DisplayState state) {
		this.setStockSelectionAndRemember(state, false);
	}

	/**
	 * Set given selection
	 *
	 * @param state: Stock / future selection data
	 * @param isPush: Remember current selection
	 */
	public void setStockSelectionAndRemember(DisplayState state, boolean isPush) {
		// Records the outgoing stock so applySelectionChange can compare old and new services and
		// reset chart mode and page.
		if (isPush == true) {
			this.prevServiceId = this.serviceId;
			this.prevStockSeq = this.stockSeq;
		}

		Arrays.fill(this.serviceIdBuf, 0);
		Arrays.fill(this.stockSeqBuf, 0);
		Arrays.fill(this.optionBuf, 0);
		this.serviceId = state.serviceId;
		this.stockSeq = state.stockSeq;
		this.option = state.optionCp;
		this.stockTotal = state.count;
		// The buffers were cleared above but are regrown only when state.count exceeds bufferSize.
		if (this.stockTotal > this.bufferSize) {
			this.settingBuff(this.stockTotal);
		}

		// The state arrays need at least state.count entries. Option ids are kept only when the current
		// service is 2; other services store 0.
		for (int i = 0; i < this.stockTotal; ++i) {
			this.serviceIdBuf[i] = state.serviceIds[i];
			this.stockSeqBuf[i] = state.stockSeqs[i];
			if (this.serviceId == 2) {
				this.optionBuf[i] = state.optionCps[i];
			} else {
				this.optionBuf[i] = 0;
			}
		}

		this.loadSelection();
	}

	public void onSelectionChanged(int serviceId, int stockSeq) {}

	public void clearChart() {}

	/**
	 * Set background color
	 * @param color
	 */
	public void setBkColor(int color) {
		// Only a changed color is applied, and only to this layout; children already built keep
		// their color until the next layoutViews.
		if (this.bkColor != color) {
			this.bkColor = color;
			this.setBackgroundColor(this.bkColor);
		}

	}

	/**
	 * Set call back handler
	 * @param h: Handler
	 */
	public void setHandler(Handler h) {
		// The handler receives 1112 after the views are built or the shown stock changes, and 1113
		// when a child posts 111; with a null handler nothing is posted.
		this.handler = h;
	}

	/**
	 * Set font sizes passed to the indicator view; the first one also sizes the stock menu
	 *
	 * @param textSize
	 * @param textMin
	 * @param textMid
	 * @param textMax
	 */
	public void setTextSizes(float textSize, float textMin, float textMid, float textMax) {
		// Takes effect at the next layoutViews and the next stock menu open; views already built
		// are not resized.
		this.textSize = textSize;
		this.textSizeMin = textMin;
		this.textSizeMid = textMid;
		this.textSizeMax = textMax;
	}

	/**
	 * Passed to the price chart's own layoutViews at the next layout.
	 */
	public void setMargins(float padLeft, float padTop, float padRight, float padBottom) {
		this.padLeft = padLeft;
		this.padTop = padTop;
		this.padRight = padRight;
		this.padBottom = padBottom;
	}

	/**
	 * Read only when layoutViews builds a new price chart.
	 */
	public void setAutoRotateFlag(boolean flag) {
		this.autoRotate = flag;
	}

	public void setRotateFlag(boolean flag) {
		this.rotate = flag;
	}

	/**
	 * Screen state 0: Portrait; 1: LANDSCAPE
	 * @param state
	 */
	public void setScreenState(int state) {
		// Takes effect on the next layoutViews call, which runs from refresh or a size change.
		this.screenState = state;
	}

	/**
	 * isClear always resets chartMode to 1; otherwise it is reset only when the command differs
	 * from the last one. Example: setCommand(7, false) after command 7 keeps the mode, after
	 * command 3 resets it.
	 */
	public void setCommand(int command, boolean isClear) {
		if (isClear == true) {
			this.commandId = command;
			this.chartMode = 1;
		} else {
			if (this.commandId != command) {
				this.chartMode = 1;
			}

			this.commandId = command;
		}
	}

	/**
	 * Finance mode hides the price chart title, removes the page menu and keeps the indicator on
	 * page 0.
	 */
	public void setFinanceFlag(boolean financeMode) {
		this.financeMode = financeMode;
	}

	/**
	 * Option mode makes menu and step switches compare options too and store a triple in
	 * SelectionStore.
	 */
	public void setOptionFlag(boolean optionMode) {
		this.optionMode = optionMode;
	}

	/**
	 * Warrant mode places the warrant chart above the price chart, hides the title and enables the
	 * warrant message codes.
	 */
	public void setWarrantChartFlag(boolean warrantMode) {
		this.warrantMode = warrantMode;
	}

	/**
	 * Refresh chart
	 */
	public void refresh() {
		// The first call picks pageType from the saved setting for the current service, loads
		// selection if no list was given, builds the views and posts 1112; later calls only
		// invalidate. needsSetup is cleared even if layoutViews built nothing for lack of a size,
		// in which case onMeasure does the first build.
		if (this.needsSetup == true) {
			if (this.serviceId == 2) {
				this.pageType = this.dataTypeOption;
			} else {
				this.pageType = this.dataType;
			}

			if (this.selection == null) {
				this.loadSelection();
			}

			this.layoutViews();
			this.needsSetup = false;
			if (this.handler != null) {
				Message notify = new Message();
				notify.what = 1112;
				this.handler.sendMessage(notify);
			}
		} else {
			this.invalidate();
		}

	}

	/**
	 * Apply component changes
	 */
	public void applySelectionChange() {
		// Pushes the current stock to the views after setStocks or setStockSelection, and does
		// nothing while the size is unknown. If isPush recorded a different stock, it reconciles
		// mode, CDP and page with the flag rules used by the title bar's stock change; a recorded
		// stock equal to the current one sends nothing. Otherwise it just sets option and stock on
		// each view and posts 1112.
		if (this.viewWidth != 0) {
			if (this.viewHeight != 0) {
				// Compare the stock id and previous stock id before and after the change
				if (this.prevServiceId != Integer.MIN_VALUE && this.prevStockSeq != Integer.MIN_VALUE) {
					if (this.prevServiceId != this.serviceId || this.prevStockSeq != this.stockSeq) {
						boolean refreshList;
						boolean saveMode;
						boolean savePage;

						// Flag rules match onStockChanged with prevServiceId as the old service;
						// when the service is unchanged, saveMode stays true unless that service
						// is 5 or 6.
						if (this.prevServiceId != this.serviceId) {
							if (this.prevServiceId == 5 || this.serviceId == 5) {
								if (this.prevServiceId != 6 && this.serviceId != 6) {
									saveMode = true;
								} else {
									saveMode = false;
								}

								refreshList = true;
								if (this.serviceId == 5 && this.isSpecialStock != true) {
									savePage = true;
								} else {
									savePage = false;
								}
							} else {
								if (this.prevServiceId == 6 || this.serviceId == 6) {
									refreshList = true;
									if (this.prevServiceId != 5 && this.serviceId != 5) {
										saveMode = true;
									} else {
										saveMode = false;
									}
								} else {
									refreshList = false;
									saveMode = true;
								}

								savePage = false;
							}
						} else {
							refreshList = false;
							if (this.prevServiceId == 5 || this.prevServiceId == 6) {
								saveMode = false;
							} else {
								saveMode = true;
							}

							savePage = false;
						}

						// isSpecialStock holds its value from before this call, and the new
						// stock's attribute decides whether the list reloads and the page is
						// saved.
						if (this.serviceId == 1) {
							STOCK_NAME_INFO stock = new STOCK_NAME_INFO();
							stock.ServiceID = (byte) this.serviceId;
							stock.StockSeq = this.stockSeq;
							RTStockNameInfo.GetStockNameInfo(stock);

							// Special stock
							if (stock.StockName.StockAttrib == 2) {
								if (this.isSpecialStock != true) {
									refreshList = true;
									savePage = true;
								}

								this.isSpecialStock = true;
							} else {
								// Regular stock
								if (this.isSpecialStock == true) {
									refreshList = true;
								}

								this.isSpecialStock = false;
							}
						} else {
							if (this.isSpecialStock == true) {
								refreshList = true;
								savePage = true;
							}

							this.isSpecialStock = false;
						}

						if (this.serviceId == 6) {
							STOCK_NAME_INFO spread = new STOCK_NAME_INFO();
							spread.ServiceID = (byte) this.serviceId;
							spread.StockSeq = this.stockSeq;
							RTStockNameInfo.GetStockNameInfo(spread);

							// Futures spread
							if (spread.StockName.FutureSpread == true) {
								this.isFutureSpread = true;
							} else {
								this.isFutureSpread = false;
							}
						} else {
							this.isFutureSpread = false;
						}

						// Refresh title container
						if (this.titleBar != null && refreshList == true) {
							// The title list reloads around the new stock; true is passed only for
							// services 1 and 6 when the stock is not special.
							this.selection.serviceId = this.serviceId;
							this.selection.stockSeq = this.stockSeq;
							this.selection.optionCp = this.option;
							if (this.serviceId != 1 && this.serviceId != 6) {
								this.titleBar.loadSelectList(this.selection, false);
							} else if (this.isSpecialStock != true) {
								this.titleBar.loadSelectList(this.selection, true);
							} else {
								this.titleBar.loadSelectList(this.selection, false);
							}
						}

						// Refresh warrant box
						if (this.warrantMode == true && this.warrantView != null) {
							this.warrantView.setStockWithArg(this.serviceId, this.stockSeq);
						}

						// Refresh chart
						if (this.chartView != null) {
							// Same chart rules as the title bar's stock change: after a reload,
							// services other than 5 and 6 get the remembered mode and CDP back,
							// while 5 and 6 capture them when saveMode is set and switch to line
							// mode without title or CDP.
							if (refreshList == true) {
								if (this.serviceId != 5 && this.serviceId != 6) {
									this.chartView.setMode(this.chartMode);
									if (this.warrantMode == true) {
										this.chartView.setShowTitle(false);
									} else {
										this.chartView.setShowTitle(true);
									}

									this.chartView.setCDP(this.cdpFlag);
								} else {
									if (saveMode == true) {
										this.chartMode = this.chartView.getMode();
										this.cdpFlag = this.chartView.getCDP();
									}

									if (this.chartMode != 1) {
										this.chartView.setMode(1);
									}

									this.chartView.setShowTitle(false);
									if (this.cdpFlag == true) {
										this.chartView.setCDP(false);
									}
								}
							} else {
								// Without a reload, services other than 5 and 6 keep the chart's
								// current mode and CDP, and those become the remembered values.
								if (this.serviceId != 5 && this.serviceId != 6) {
									this.chartMode = this.chartView.getMode();
									this.cdpFlag = this.chartView.getCDP();
									this.chartView.setMode(this.chartMode);
									if (this.warrantMode == true) {
										this.chartView.setShowTitle(false);
									} else {
										this.chartView.setShowTitle(true);
									}

									this.chartView.setCDP(this.cdpFlag);
								} else {
									if (saveMode == true) {
										this.chartMode = this.chartView.getMode();
										this.cdpFlag = this.chartView.getCDP();
									}

									// Set as line chart mode
									if (this.chartMode != 1) {
										this.chartView.setMode(1);
									}

									// Do not show title bar
									this.chartView.setShowTitle(false);

									// Turn off CDP
									if (this.cdpFlag == true) {
										this.chartView.setCDP(false);
									}
								}
							}

							this.chartView.setOption(this.option);
							this.chartView.setStock(this.serviceId, this.stockSeq);
						}

						// Refresh index
						if (this.indicatorView != null) {
							// After a reload, service 5 and special service 1 stocks turn market
							// data off and drop to page 0 while keeping pageType; other stocks
							// turn it on and get the normalized pageType's page.
							if (refreshList == true) {
								if (this.serviceId == 5) {
									this.indicatorView.setMarket(false);
									if (savePage == true) {
										switch (this.indicatorView.getPage()) {
											case 5:
												this.pageType = 1;
												break;
											case 6:
												this.pageType = 2;
												break;
											case 7:
												this.pageType = 3;
												break;
											case 8:
												this.pageType = 4;
												break;
											case 9:
												this.pageType = 5;
												break;
											default:
												this.pageType = 0;
										}
									}

									if (this.pageType != 0) {
										this.indicatorView.setPage(0);
									}
								} else if (this.serviceId == 1 && this.isSpecialStock) {
									this.indicatorView.setMarket(false);
									if (savePage == true) {
										switch (this.indicatorView.getPage()) {
											case 5:
												this.pageType = 1;
												break;
											case 6:
												this.pageType = 2;
												break;
											case 7:
												this.pageType = 3;
												break;
											case 8:
												this.pageType = 4;
												break;
											case 9:
												this.pageType = 5;
												break;
											default:
												this.pageType = 0;
										}
									}

									if (this.pageType != 0) {
										this.indicatorView.setPage(0);
									}
								} else {
									this.indicatorView.setMarket(true);
									if (this.pageType == 2) {
										if (this.serviceId == 2) {
											this.pageType = 0;
										}
									} else if (this.pageType == 5) {
										if (this.serviceId == 6) {
											if (this.isFutureSpread) {
												this.pageType = 4;
											}
										} else {
											this.pageType = 4;
										}
									}

									switch (this.pageType) {
										case 0:
											this.indicatorView.setPage(0);
											break;
										case 1:
											this.indicatorView.setPage(5);
											break;
										case 2:
											this.indicatorView.setPage(6);
											break;
										case 3:
											this.indicatorView.setPageWithRefresh(7, true);
											break;
										case 4:
											this.indicatorView.setPage(8);
											break;
										case 5:
											this.indicatorView.setPage(9);
											break;
										default:
											this.indicatorView.setPage(0);
									}
								}
							} else {
								// Without a reload the shown page is read back, and only a page
								// that became invalid for the new stock is changed.
								switch (this.indicatorView.getPage()) {
									case 5:
										this.pageType = 1;
										break;
									case 6:
										this.pageType = 2;
										break;
									case 7:
										this.pageType = 3;
										break;
									case 8:
										this.pageType = 4;
										break;
									case 9:
										this.pageType = 5;
										break;
									default:
										this.pageType = 0;
								}

								if (this.pageType == 2) {
									if (this.serviceId == 2) {
										this.pageType = 0;
										this.indicatorView.setPage(0);
									}
								} else if (this.pageType == 5) {
									if (this.serviceId == 6) {
										if (this.isFutureSpread) {
											this.pageType = 4;
											this.indicatorView.setPage(8);
										}
									} else {
										this.pageType = 4;
										this.indicatorView.setPage(8);
									}
								}
							}

							this.indicatorView.setOption(this.option);
							this.indicatorView.setStock(this.serviceId, this.stockSeq);
						}

						if (this.handler != null) {
							Message msg = new Message();
							msg.what = 1112;
							this.handler.sendMessage(msg);
						}
					}

					// The recorded stock is consumed whether or not it differed.
					this.prevServiceId = Integer.MIN_VALUE;
					this.prevStockSeq = Integer.MIN_VALUE;
					return;
				}

				// Push to warrant container
				if (this.warrantMode == true && this.warrantView != null) {
					// Plain path: no chart mode or page changes, only the stock and option are
					// pushed to each view.
					this.warrantView.setStockWithArg(this.serviceId, this.stockSeq);
				}

				// Push to main chart
				if (this.chartView != null) {
					this.chartView.setOption(this.option);
					this.chartView.setStock(this.serviceId, this.stockSeq);
				}

				// Push to indicator line
				if (this.indicatorView != null) {
					this.indicatorView.setOption(this.option);
					this.indicatorView.setStock(this.serviceId, this.stockSeq);
				}

				if (this.handler != null) {
					Message msg = new Message();
					msg.what = 1112;
					this.handler.sendMessage(msg);
				}

			}
		}
	}

	/**
	 * The getters return current fields directly; the buffer getters hand out the live arrays.
	 */
	public int getServiceID() {
		return this.serviceId;
	}

	public int getStockSeq() {
		return this.stockSeq;
	}

	public int getOption() {
		return this.option;
	}

	public int getCount() {
		return this.stockTotal;
	}

	/**
	 * The returned array is longer than getCount and is replaced when settingBuff grows the
	 * buffers; after release it is null.
	 */
	public int[] getServiceIDBuf() {
		return this.serviceIdBuf;
	}

	public int[] getStockSeqBuf() {
		return this.stockSeqBuf;
	}

	public int[] getOptionBuf() {
		return this.optionBuf;
	}

	/**
	 * Only calls the title bar's refresh; the field and the bar stay in place.
	 */
	public void destroyTitleBar() {
		if (this.titleBar != null) {
			this.titleBar.refresh();
		}

	}

	/**
	 * Splits pageType into dataTypeOption for service 2 or dataType otherwise, then writes every
	 * setting to the private "stkchart" preferences; always returns true.
	 */
	public boolean saveState() {
		SharedPreferences prefs = this.context.getSharedPreferences("stkchart", 0);
		SharedPreferences.Editor editor = prefs.edit();
		if (this.serviceId == 2) {
			this.dataTypeOption = this.pageType;
		} else {
			this.dataType = this.pageType;
		}

		// The Data key marks that settings exist; restoreState loads nothing without it.
		editor.putBoolean("Data", true);
		editor.putInt("CommandID", this.commandId);
		editor.putInt("Mode", this.chartMode);
		editor.putInt("DataType", this.dataType);
		editor.putInt("DataTypeOP", this.dataTypeOption);
		editor.putInt("ScreenState", this.screenState);
		editor.putBoolean("CDPFlag", this.cdpFlag);
		editor.putBoolean("LimitFlag", this.limitFlag);
		editor.putBoolean("WarrantBtn", this.warrantBtn);
		// commit writes synchronously, so the values are on disk before release continues.
		editor.commit();
		return true;
	}

	/**
	 * Loads settings only when Data exists, with the same defaults the constructor uses, then
	 * picks pageType for the current service; returns whether anything was loaded.
	 */
	public boolean restoreState() {
		SharedPreferences prefs = this.context.getSharedPreferences("stkchart", 0);
		boolean hasData = prefs.contains("Data");
		if (hasData == true) {
			this.commandId = prefs.getInt("CommandID", -1);
			this.chartMode = prefs.getInt("Mode", 1);
			this.dataType = prefs.getInt("DataType", 0);
			this.dataTypeOption = prefs.getInt("DataTypeOP", 0);
			this.screenState = prefs.getInt("ScreenState", 0);
			this.cdpFlag = prefs.getBoolean("CDPFlag", false);
			this.limitFlag = prefs.getBoolean("LimitFlag", true);
			this.warrantBtn = prefs.getBoolean("WarrantBtn", false);
			if (this.serviceId == 2) {
				this.pageType = this.dataTypeOption;
			} else {
				this.pageType = this.dataType;
			}
		}

		return hasData;
	}

	/**
	 * Final teardown: captures the chart's mode and CDP (services 1 and 6 only) and its limit, and
	 * the indicator's page as pageType for services 1, 6 and 2 when not special, then saves and
	 * drops the views, buffers and dialog. Without a chart view the defaults are saved instead.
	 */
	public void release() {
		this.titleBar.release();
		if (this.chartView != null) {
			if (this.serviceId == 1 || this.serviceId == 6) {
				this.chartMode = this.chartView.getMode();
				this.cdpFlag = this.chartView.getCDP();
			}

			this.limitFlag = this.chartView.getLimit();
		} else {
			this.chartMode = 1;
			this.cdpFlag = false;
			this.limitFlag = true;
		}

		if (this.indicatorView != null && (this.serviceId == 1 || this.serviceId == 6 || this.serviceId == 2) && this.isSpecialStock != true) {
			int type;
			switch (this.indicatorView.getPage()) {
				case 5:
					type = 1;
					break;
				case 6:
					type = 2;
					break;
				case 7:
					type = 3;
					break;
				case 8:
					type = 4;
					break;
				case 9:
					type = 5;
					break;
				default:
					type = 0;
			}

			this.pageType = type;
		}

		this.saveState();
		// With chartContainer null, later layoutViews calls do nothing.
		this.removeAllViews();
		this.chartContainer = null;
		this.serviceIdBuf = null;
		this.stockSeqBuf = null;
		this.optionBuf = null;

		// An exception from dismiss is only printed, so the remaining fields are still cleared.
		try {
			if (this.dialog != null) {
				this.dialog.dismiss();
				this.dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.dialogWindow = null;
		this.dismissListener = null;
		this.menuDialog = null;
		this.menuList = null;
		this.spinner = null;
	}

	/**
	 * Resume data refresh of the child views while the window is visible
	 */
	public void pauseViews() {
		// Acts only while the window is visible; the warrant chart is restarted only in warrant
		// mode.
		if (this.visible == true) {
			if (this.warrantMode == true && this.warrantView != null) {
				this.warrantView.resume();
			}

			if (this.chartView != null) {
				this.chartView.resumeData();
			}

			if (this.indicatorView != null) {
				this.indicatorView.resubscribe();
			}

		}
	}

	/**
	 * Save state and pause data refresh while the window is hidden
	 */
	public void suspendViews() {
		// Captures and saves settings the same way as release on every call; the children are
		// paused only when the window is no longer visible, so a call while visible only saves.
		if (this.chartView != null) {
			if (this.serviceId == 1 || this.serviceId == 6) {
				this.chartMode = this.chartView.getMode();
				this.cdpFlag = this.chartView.getCDP();
			}

			this.limitFlag = this.chartView.getLimit();
		} else {
			this.chartMode = 1;
			this.cdpFlag = false;
			this.limitFlag = true;
		}

		if (this.indicatorView != null && (this.serviceId == 1 || this.serviceId == 6 || this.serviceId == 2) && this.isSpecialStock != true) {
			int type;
			switch (this.indicatorView.getPage()) {
				case 5:
					type = 1;
					break;
				case 6:
					type = 2;
					break;
				case 7:
					type = 3;
					break;
				case 8:
					type = 4;
					break;
				case 9:
					type = 5;
					break;
				default:
					type = 0;
			}

			this.pageType = type;
		}

		this.saveState();
		if (this.visible != true) {
			if (this.warrantMode == true && this.warrantView != null) {
				this.warrantView.stopIfVisible();
			}

			if (this.chartView != null) {
				this.chartView.pauseData();
			}

			if (this.indicatorView != null) {
				this.indicatorView.suspend();
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The layout is rebuilt only when the measured size changes; the spec sizes are used as
		// they are whatever the measure mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (this.viewWidth != width || this.viewHeight != height) {
			this.viewWidth = width;
			this.viewHeight = height;
			this.layoutViews();
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// 0 is View.VISIBLE; INVISIBLE and GONE both count as hidden.
		if (visibility == 0) {
			this.visible = true;
		} else {
			this.visible = false;
		}

		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * Obtain display format for the given number of decimals
	 * @param decimals
	 * @return
	 */
	private DecimalFormat getPriceFormat(int decimals) {
		// Pattern "#0" keeps at least one integer digit; 1 to 4 decimals append that many fixed
		// zeros, so 2 formats 10500.5 as "10500.50". Any other count, 0 included, gives no
		// decimals.
		String pattern = "#0";
		if (decimals == 1) {
			pattern = pattern + ".0";
		}

		if (decimals == 2) {
			pattern = pattern + ".00";
		}

		if (decimals == 3) {
			pattern = pattern + ".000";
		}

		if (decimals == 4) {
			pattern = pattern + ".0000";
		}

		return new DecimalFormat(pattern);
	}

	/**
	 * Plain RelativeLayout subclass that lets layoutViews place children by absolute margins; it
	 * adds no behavior of its own.
	 */
	private class ChartContainer extends RelativeLayout {
		public ChartContainer(Context ctx) {
			super(ctx);
		}
	}
}
