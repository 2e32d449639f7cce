/*
 * Builds and runs the stock diagnosis screen: a row with the tab bar, a fling title bar over a
 * list of selected stocks, and a content area with a StockDiagView. onResume builds the layout and
 * creates the menu handler first; setMode then creates the tab bar and content view and, if no
 * list state is held, loads the last stock from a settings file and pulls a selection list through
 * StockSelectionLoader. applySavedState filters that list for the title bar and keeps the full
 * list for saveState. Tab picks reach StockDiagView through the handler, and onDestroy saves
 * settings and releases every view.
 */
package com.syronex.ui.decisionexpert.diagnosis;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.StockSelectionLoader;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DiagnosisView extends LinearLayout {
	private Context context = null;				// 本view的GUI環境變數
	private RelativeLayout spinnerLayout;
	private int fontSize = 20;					// 主要字級
	private int fontSizeSub = 20;				// 子項目字級
	private int serviceId = 0;					// 市場編號
	private int stockSeq = 1;					// 股票代號
	private int stockMarket = 97;				// 市場別
	private int stockCategory = 0;				// 個股分類別
	private int stockAttrib = 0;				// 股票屬性
	private int mode = -1;						// 最後一次選擇的子項目標號

	/**
	 * Forces setMode to run its body even when the requested mode is unchanged; cleared on the
	 * first run.
	 */
	private boolean needsRefresh = true;
	private RelativeLayout contentLayout;
	private FlingTitleBar titleBar = null;
	private StockDiagView diagnosisTabs = null;		// 診斷內容頁面
	private Handler menuHandler = null;								// 接收選單訊息的handler
	/**
	 * Also a flag: null means the settings file and selection list still need loading.
	 */
	private DisplayState savedState = null;					// 選股清單的狀態儲存變數
	/**
	 * Full unfiltered list from the last applySavedState, paired index by index with allMarkets
	 * and written back by saveState.
	 */
	private int[] allSeqs = null;								// 一次全部上構的股票代碼暫存變數
	private int[] allMarkets = null;								// 一次全部上構的股票類別暫存變數
	private LayoutParams contentParams = null;
	private DiagnosisTabBar tabBar = null;
	private int viewWidth = 0;
	private int viewHeight = 0;

	public DiagnosisView(Context context, boolean isLandscape) {
		super(context);
		this.context = context;
	}

	private void buildLayout() {
		setOrientation(LinearLayout.VERTICAL);
		
		// Must precede setMode, because the tab bar receives this handler at creation and drops
		// its messages if it is null.
		createHandler();

		spinnerLayout = new RelativeLayout(context);
		// Shared by the tab row here and the tab bar inside it; updateSizes changes its height for
		// both.
		contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(spinnerLayout, contentParams);

		titleBar = new FlingTitleBar(context, null);
		titleBar.setListener(new FlingListener() {
			@Override
			public void onStockChanged(FlingEvent event, int stkSeq, int stkMarket) {
				// A fling to another stock updates the current stock and the content view, but not
				// the saved list.
				stockSeq = stkSeq;
				stockMarket = stkMarket;
				if (diagnosisTabs != null) {
					diagnosisTabs.setStock(stkSeq, stkMarket);
				}
			}

			@Override
			public void onAlarmClick(FlingEvent event, int enabled, int text) {
			}
		});
		addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, FlingTitleBar.getBarHeight(context)));

		contentLayout = new RelativeLayout(this.context);
		addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		needsRefresh = true;
		// With needsRefresh just set, passing the stored mode makes setMode run fully; a mode of
		// -1 on the first build becomes tab 0.
		setMode(mode);
		updateSizes();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Only stored; the content view reads these when setMode first creates it, so later calls
	 * don't resize an existing one.
	 */
	public void setViewSize(int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}

	private void setMode(int mode) {
		if (!needsRefresh && (mode == this.mode)) {
			return;
		}
		needsRefresh = false;

		if (mode != -1){
			this.mode = mode;
		}
		// Out-of-range values fall back to tab 0, e.g. a stored 5 becomes 0.
		if (this.mode < 0 || this.mode > 2) {
			this.mode = 0;
		}
		if (this.tabBar == null){
			this.tabBar = new DiagnosisTabBar(this.context, menuHandler, 0, fontSizeSub);
			spinnerLayout.addView(tabBar, contentParams);
		}
		if (diagnosisTabs == null) {
			// Created once per layout build with the stored size; the tab bar is then set to
			// whatever type the content view reports.
			diagnosisTabs = new StockDiagView(context, viewWidth, viewHeight);
			diagnosisTabs.setSizes(fontSize, fontSizeSub, 0);
			diagnosisTabs.initialize();
			diagnosisTabs.setDarkMode(false);
			
			contentLayout.addView(diagnosisTabs, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			if (tabBar != null){
				tabBar.setDialogComboSelected(diagnosisTabs.getType());
			}
		}
		// Runs last so the content view exists when applySavedState sets its stock.
		ensureSettingsLoaded();
	}
	/**
	 * Ignores a null state. Entries passing isValidStock are compacted into savedState for the
	 * title bar, while allSeqs and allMarkets keep every entry; e.g. three entries where only the
	 * first and third pass give savedState.count 2 and arrays of length 3.
	 */
	private void applySavedState(DisplayState state) {
		if (state != null) {
			if (savedState == null) {
				savedState = new DisplayState();
			}
			if (allSeqs != null) {
				allSeqs = null;
			}
			if (allMarkets != null) {
				allMarkets = null;
			}
			savedState.serviceIds = new int[state.count];
			savedState.stockSeqs = new int[state.count];
			allSeqs = new int[state.count];
			allMarkets = new int[state.count];
			int i = 0;
			// Takes the state's own stock when it passes; otherwise the fields are zeroed so the
			// loop adopts the first passing entry. saveState writes stockMarket and stockSeq back
			// into the same two state slots they are read from here, so both methods must change
			// together.
			if (isValidStock(state.serviceId, state.stockSeq)) {
				savedState.stockSeq = state.stockSeq;
				savedState.serviceId = state.serviceId;
				stockMarket = state.stockSeq;
				stockSeq = state.serviceId;
			} else {
				stockMarket = 0;
				stockSeq = 0;
			}
			for (int j = 0; j < state.count; j++) {
				if (isValidStock(state.serviceIds[j], state.stockSeqs[j])) {
					savedState.serviceIds[i] = state.serviceIds[j];
					savedState.stockSeqs[i] = state.stockSeqs[j];
					// Only while stockSeq is still zero, so normally just the first passing entry
					// becomes current.
					if (stockSeq == 0) {
						savedState.stockSeq = state.stockSeqs[j];
						savedState.serviceId = state.serviceIds[j];
						stockMarket = state.stockSeqs[j];
						stockSeq = state.serviceIds[j];
					}
					i++;
				}
				allSeqs[j] = state.serviceIds[j];
				allMarkets[j] = state.stockSeqs[j];
			}
			savedState.count = i;
			if (diagnosisTabs != null) {
				diagnosisTabs.setStock(stockSeq, stockMarket);
			}
			if (titleBar != null) {
				titleBar.loadSelectList(savedState, false);
			}
		}
	}

	public void setStock(int stockMarket, int stockSeq, int stockCategory, int stockAttrib) {
		this.stockMarket = stockMarket;
		this.stockSeq = stockSeq;
		this.stockCategory = stockCategory;
		this.stockAttrib = stockAttrib;
		// Asks StockSelectionLoader for a list built around the given stock, then applies it,
		// replacing both list copies and the current stock.
		DisplayState state = StockSelectionLoader.loadSelection((short) 1, stockMarket, stockSeq, stockCategory, stockAttrib);
		applySavedState(state);
	}
	/**
	 * Looks up the stock's name info and accepts it only when its market is 1 or 2 and its
	 * attribute is 1; the market id is narrowed to a byte for the lookup.
	 */
	private boolean isValidStock(int MKT, int STK) {
		STOCK_NAME_INFO StockNameInfo = new STOCK_NAME_INFO();
		StockNameInfo.StockSeq = STK;
		StockNameInfo.ServiceID = (byte) MKT;
		RTStockNameInfo.GetStockNameInfo(StockNameInfo);
		if (((StockNameInfo.StockName.StockMarket == 1) || (StockNameInfo.StockName.StockMarket == 2)) && (StockNameInfo.StockName.StockAttrib == 1)) {
			return true;
		}
		return false;
	}

	private void ensureSettingsLoaded() {
		// Only when no list state is held, i.e. after construction or after releaseViews; values
		// loaded from the file replace the four stock fields before setStock receives them.
		if (savedState == null) {
			loadSettings();
			savedState = new DisplayState();
			setStock(stockSeq, stockMarket, stockCategory, stockAttrib);
		}
	}

	/**
	 * Writes the current pair and the full unfiltered list into the caller's state; allSeqs and
	 * allMarkets must be non-null, which holds only after applySavedState and before releaseViews.
	 */
	public void saveState(DisplayState state) {
		if (state != null) {
			state.stockSeq = stockMarket;
			state.serviceId = stockSeq;
			state.count = allSeqs.length;
			state.serviceIds = new int[allMarkets.length];
			state.stockSeqs = new int[allMarkets.length];
			for (int i = 0; i < allMarkets.length; i++) {
				state.serviceIds[i] = allSeqs[i];
				state.stockSeqs[i] = allMarkets[i];
			}
		}
	}

	public void setFontSize(int fontSize, int fontSizeSub, float ratio) {
		this.fontSize = fontSize;
		this.fontSizeSub = fontSizeSub;
		updateSizes();
	}

	private void updateSizes() {
		if (tabBar != null){
			// The tab row height is 1.6 times the main font, truncated, e.g. 17 gives 27; skipped
			// until the tab bar exists, so sizes set early wait for the call in buildLayout.
			contentParams.height = (int)(fontSize * 1.6);
			tabBar.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		}
		if (diagnosisTabs != null) {
			diagnosisTabs.setSizes(fontSize, fontSizeSub, 0);
		}
	}

	public void onResume() {
		buildLayout();
	}

	public void onDestroy() {
		releaseViews();
	}

	private void createHandler() {
		menuHandler = new Handler() {// 選單之handler
			@Override
			public void handleMessage(Message message) {
				// Message 6101 comes from DiagnosisTabBar with the picked index in arg1; it is
				// clamped to 0 to 2 and stored in mode, so a later setMode with the same value is
				// skipped.
				if (message.what == -1) {
					return;
				}
				if (message.what == 6101) { // 分析項目的下拉式選單
					mode = message.arg1;
					if (mode < 0 || mode > 2) {
						mode = 0;
					}
					if (diagnosisTabs != null) {
						diagnosisTabs.setType(mode);
					}
				}
			}
		};
	}

	private void releaseViews() {
		removeAllViews();
		
		// Settings are saved before the references go, and clearing savedState makes the next
		// buildLayout reload the file and the list.
		saveSettings();
		this.savedState = null;
		this.allSeqs = null;
		this.allMarkets = null;

		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout = null;
		}
		if (spinnerLayout != null) {
			spinnerLayout.removeAllViews();
			spinnerLayout = null;
		}
		if (diagnosisTabs != null) {
			diagnosisTabs.removeAllViews();
			diagnosisTabs.destroy();
			diagnosisTabs = null;
		}
		if (tabBar != null){
			tabBar.release();
			tabBar = null;			
		}
		if (titleBar != null) {
			titleBar = null;
		}
		if (menuHandler != null) {// 清除MenuHandler
			// Drops any queued tab messages so none reach a torn-down content view.
			menuHandler.removeCallbacksAndMessages(null);
			menuHandler = null;
		}
	}
	
	public boolean loadSettings() {
		boolean isLoaded = false;
		// The files folder and its StkDiag subfolder are each created with a single mkdir if
		// missing.
		String path = "data/data/" + context.getPackageName() + "/files/";// 檔案存放位置
		File location = new File(path);
		if (!location.exists()) {
			location.mkdir();
		}
		path = path + "StkDiag/";
		location = new File(path);
		if (!location.exists()) {
			location.mkdir();
		}
		try {
			path = path + DiagnosisConstants.CTRL_FILE_NAME;
			// Mode rw creates an empty file when none exists, so a first run finds length 0 and
			// returns false with the fields unchanged.
			RandomAccessFile raf = new RandomAccessFile(path, "rw");
			try {
				if (raf.length() > 0) {
					raf.seek(0);
					// Format: one version byte, then four big-endian ints for seq, market,
					// category and attribute, 17 bytes in all; a different version leaves the
					// fields unchanged.
					int version = raf.readByte();
					if (version == DiagnosisConstants.FILE_VERSION) {
						int seq = raf.readInt();
						int market = raf.readInt();
						int category = raf.readInt();
						int attrib = raf.readInt();
						// Fields are assigned only after all four reads, so a short file throws
						// EOFException, caught below, and changes nothing.
						stockSeq = seq;
						stockMarket = market;
						stockCategory = category;
						stockAttrib = attrib;
						isLoaded = true;
					}
				}
			} finally {
				raf.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isLoaded;
	}

	public boolean saveSettings() {
		boolean isSaved = false;
		String path = "data/data/" + context.getPackageName() + "/files/";// 檔案存放位置
		File location = new File(path);
		if (!location.exists()) {
			location.mkdir();
		}
		path = path + "StkDiag/";
		location = new File(path);
		if (!location.exists()) {
			location.mkdir();
		}
		try {
			path = path + DiagnosisConstants.CTRL_FILE_NAME;
			File delFile = new File(path);
			// Deleting first means the rewrite starts from an empty file, with no trailing bytes
			// left from a longer earlier file.
			delFile.delete();
			RandomAccessFile raf = new RandomAccessFile(path, "rw");
			try {
				raf.seek(0);
				int version = DiagnosisConstants.FILE_VERSION;
				raf.writeByte(version);
				raf.writeInt(stockSeq);
				raf.writeInt(stockMarket);
				raf.writeInt(stockCategory);
				raf.writeInt(stockAttrib);
			} finally {
				raf.close();
			}
			// True only if every write and the close succeeded.
			isSaved = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSaved;
	}
}
