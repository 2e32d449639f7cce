package com.syronex.ui.stklist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.ZENTC_SERVICE_NAME_INFO;
import com.syronex.kernel.serviceapi.ZENTC_SMART_DATA;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Layout that also acts as the data source for StockListView3. It keeps one saved state record per
 * list kind and, on a mode change, pushes page, field and begin row to the list and the header.
 * Mode, sizes and tab are static, so every instance shares them.
 */
public class StockListView extends RelativeLayout implements StockListView3.StockDataSource {

	static int elementCount;
	static int baseMargin = 69;
	private static int currentMode;
	static int listWidth = 414;
	static int lastCode = Integer.MIN_VALUE;
	static int lastSelectionKey = Integer.MIN_VALUE;
	public static int currentTab;
	public static int cachedMode;
	public static int sortOrder;
	public static int savedIndex;
	/**
	 * Code tables used by selectPage. An index outside a table's range falls back to 0 there,
	 * never to an exception.
	 */
	static int[] btpIdList = new int[]{44,45,46};
	static int[] badgeIds = new int[]{35,36,9,39,37,38,42,43};
	private static int[] brokerIndexTable = new int[]{10,12,11};
	private static int[] defaultOptionCodes = new int[]{10,12,11,14,60};
	private static int[] categoryCodes = new int[]{12,11,14,16};
	static int activeIndex = 0;

	ZENTC_SERVICE_NAME_INFO serviceNameInfo;
	int pendingCount;
	private int[] currentColumnIds;
	Activity hostActivity;
	public PageState dataSource;
	public PageState quoteState;
	public PageState brokerState;
	private LinearLayout contentLayout;
	private PriceHeaderView chartView;
	private int anchorX;
	private int anchorY;
	private EmptyMarker emptyRecord;
	private ConfigRecord futureParams;
	private BeginRowSnapshot config;
	private FlagRecord circleMenuState;
	private ConditionRecordB priceRecord;
	private ButtonState buttonState;
	private ColumnRecord displayRecord;
	private ItemRecord listState;
	private CellInfo cellRecord;
	private ByteRecord displayState;
	private int lastHeader;
	private Handler actionHandler;
	private Dialog dialog;
	public ListHeaderView headerView;
	ZENTC_SMART_DATA smartData;
	public int itemHeight = 154;
	private boolean pendingFocus = false;
	private String[] frequencyLabels = {"靜止", "20秒", "1分鐘", "3分鐘"};
	final int codeLow;
	final int codeMid;
	final int codeSecond;
	final int bottomMargin2;
	final int codeFourth;
	final int codeFifth;
	final int codeSixth;
	private int[] codesA;
	private int[] codesB;
	private int[] codesC;
	private int[] codesD;
	private int[] codesE;
	private int[] codesF;
	final int codeFirst;
	private byte lastMarket;
	private int displayValue;
	private int categoryId;
	private int bsCount;
	private int listType2;
	final int bit512;
	private boolean chartReady;
	private boolean frequencyDialogShowing;
	private Context context;
	private StockListView3 listView;

	/**
	 * The constructor writes the outer contentLayout, rowLayoutParams and nameView. A second label
	 * replaces those references, so setName always writes to the label built last.
	 */
	public class NameLabelView extends RelativeLayout {

		public NameLabelView(Context context) {
			super(context);
			StockListView.this.contentLayout = new LinearLayout(context);
			StockListView.this.rowLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
			this.addView(StockListView.this.contentLayout, StockListView.this.rowLayoutParams);
			StockListView.this.nameView = new TextView(context);
			StockListView.this.nameView.setWidth(StockListView.this.contentWidth);
			// Height is 2.5 times the row base, e.g. a base of 40 gives 100 px after truncation.
			StockListView.this.nameView.setHeight((int)(StockListView.rowHeightBase * 2.5F));
			StockListView.this.nameView.setText("");
			// The size is given in raw pixels, two above textSizeBase, so the system font scale
			// does not change it.
			StockListView.this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StockListView.textSizeBase + 2.0F);
			StockListView.this.nameView.setGravity(19);
			StockListView.this.nameView.setBackgroundColor(872415231);
			StockListView.this.nameView.setVisibility(View.VISIBLE);
			StockListView.this.contentLayout.addView(StockListView.this.nameView);
		}

		public void setName(String name) {
			StockListView.this.nameView.setText(name);
		}
	}

	private class ByteRecord
	{
		byte kind;
		short beginRow;
		byte level;
	}

	private class CellInfo
	{
		byte market;
		byte formula;
		byte page;
		int beginRow;
		byte enabled;
	}

	private class ItemRecord
	{
		byte field;
		int beginRow;
		byte page;
		byte count;
		byte flag2;
		byte market;
		byte extra;
	}

	private class ColumnRecord
	{
		byte columnType;
		short beginRow;
		byte columnFlagC;
		byte columnFlagD;
		byte columnFlagE;
		byte columnFlagF;
		byte columnFlagG;
	}

	private class ButtonState
	{
		byte kind;
		short beginRow;
		byte flagC;
		byte page;
		byte count;
		byte flagF;
		byte flagG;
	}

	private class ConditionRecordB
	{
		byte field;
		short beginRow;
		byte page;
		byte flagB;
		byte flagC;
		byte flagD;
		byte deltaChoice;
		byte flagF;
		byte flagG;
	}

	private class FlagRecord
	{
		byte flag;
	}

	private class BeginRowSnapshot
	{
		byte kind;
		short beginRow;
		byte mode;
		byte extra;
	}

	private class ConfigRecord
	{
		byte configType;
		short beginRow;
		byte configFlagC;
		byte configFlagD;
		byte configFlagE;
		byte configFlagF;
		byte configFlagG;
		byte configFlagH;
	}

	private class EmptyMarker
	{

	}

	/**
	 * One instance each backs dataSource, quoteState and brokerState. color indexes a code table,
	 * while page and beginRow restore the list position in setField_BeignRow.
	 */
	public class PageState {
		byte kind;
		byte color;
		short beginRow;
		byte firstGroup;
		byte page;
		short extra;
		byte flag;
		byte flagB;
		byte flagC;
		byte flagE;
	}

	class IntPair {
		int first;
		int second;
	}

	public interface ListHost{

		public void setInteger2(int i);
		public int getInteger2();
		public int  getInteger1();
		public int  getBar2Height();

	}

	//brings up the price dialog box
	public void showPriceDialog() {
		// Only one price dialog at a time. chartReady is cleared on dismiss, on a choice and on
		// the cancel button.
		if (chartReady) {
			return;
		}
		this.chartReady = true;

		final int styleId = new ResourceHelper(context).getStyleId("ThemeTransparentDialog");
		this.dialog = new Dialog(this.context, styleId);
		this.dialog.show();
		// Covers dismissals that skip both handlers below, so the dialog can be opened again
		// afterwards.
		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				chartReady = false;
			}
		});
		final Window window = this.dialog.getWindow();
		final QuestionDialogView menuView = new QuestionDialogView(this.context);

		menuView.setMenuTitle("\u7279\u6b8a\u5831\u50f9");
		final ArrayList items = new ArrayList();
		final List labels = Arrays.asList(this.statusLabels);
		items.addAll(labels);


		final SingleChoiceList choiceList = new SingleChoiceList(context);
		// The stored special menu id is the preselected row, and the chosen row index is written
		// back below.
		choiceList.setData(items, (int)buttonState.flagC);
		choiceList.setHandler(new Handler() {
			public final void handleMessage(Message msg) {
				// The row index is narrowed to a byte.
				buttonState.flagC = (byte)msg.what;
				// State is saved before actionHandler is notified and before the list refocuses.
				saveState();
				MessageHelper.sendMessage(actionHandler, 279905637, msg.what, 0);
				if (listView != null) {
					listView.focusFirstItem();
				}

				chartReady = false;

				// A failed dismiss is only logged, and the field is nulled only when dismiss
				// returns normally.
				try {
					dialog.dismiss();
					dialog = null;
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				// A second message carries the chosen row in arg1, sent after the dialog is gone.
				Message reply = Message.obtain();
				reply.what = 6001;
				reply.arg1 = msg.what;
				actionHandler.sendMessage(reply);
				super.handleMessage(msg);
			}
		});
		menuView.setView(choiceList);
		menuView.setPositiveBtnText("\u53d6\u6d88");
		menuView.setPositiveBtnOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				chartReady = false;

				try {
					dialog.dismiss();
					dialog = null;
				}
				catch (Exception localException) {
					localException.printStackTrace();
				}
			}
		});
		menuView.onBackPressed();
		window.setContentView(menuView);
	}//end showPriceDialog

	/**
	 * Same pattern as showPriceDialog, over the four frequencyLabels. The choice is stored in
	 * config.extra, which getHotMenu returns.
	 */
	public void showFrequencyDialog() {
		if (frequencyDialogShowing) {
			return;
		}
		this.frequencyDialogShowing = true;

		final int styleId = new ResourceHelper(context).getStyleId("ThemeTransparentDialog");
		this.dialog = new Dialog(this.context, styleId);
		this.dialog.show();
		final Window window = this.dialog.getWindow();
		final QuestionDialogView menuView = new QuestionDialogView(this.context);
		menuView.setMenuTitle("\u66f4\u65b0\u983b\u7387\u8a2d\u5b9a");
		final ArrayList items = new ArrayList();
		final List labels = Arrays.asList(this.frequencyLabels);
		items.addAll(labels);


		final SingleChoiceList choiceList = new SingleChoiceList(context);
		choiceList.setData(items, (int)config.extra);
		choiceList.setHandler(new Handler() {
			public final void handleMessage(Message msg) {
				config.extra = (byte)msg.what;
				// Order matters here: the update type is set first, then ranking restarts for the
				// current field, then the state is saved.
				setUpdateType(msg.what);
				final int field = (int)getField();
				startRank(field);
				saveState();
				if (listView != null) {
					listView.focusFirstItem();
				}

				frequencyDialogShowing = false;

				try {
					dialog.dismiss();
					dialog = null;
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				Message reply = Message.obtain();
				reply.what = 6001;
				reply.arg1 = msg.what;
				actionHandler.sendMessage(reply);
				super.handleMessage(msg);
			}
		});
		menuView.setView(choiceList);
		menuView.setPositiveBtnText("\u53d6\u6d88");
		menuView.setPositiveBtnOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				frequencyDialogShowing = false;

				try {
					dialog.dismiss();
					dialog = null;
				}
				catch (Exception localException) {
					localException.printStackTrace();
				}
			}
		});
		menuView.onBackPressed();
		window.setContentView(menuView);
	}

	/**
	 * Looks up the display name of categoryId in the concept list for the stored service and
	 * market. It returns an empty string when no entry matches or Counter is 0.
	 */
	public String getQuoteName(){
		CATEGORY_CONCEPT_NAMEX quote = new CATEGORY_CONCEPT_NAMEX();
		quote.ServiceID = lastMarket;
		quote.MarketID = (short)displayValue;
		// bsCount wins unless it still holds Integer.MIN_VALUE, in which case categoryId is the
		// query id. Both are narrowed to short.
		if(bsCount != Integer.MIN_VALUE){
			quote.ConceptID = (short)bsCount;
		}else{
			quote.ConceptID = (short)categoryId;
		}
		// Fills Counter and GategoryConcept of the passed object, which the loop below reads.
		RTStockNameInfo.GetAllCategoryConcept( quote  );
		short counter = quote.Counter;
		String name = "";
		for(int i=0;i<counter;i++){
			if(quote.GategoryConcept[i].ID ==  categoryId){
				name = new String(quote.GategoryConcept[i].Name);
				break;

			}}
		// Category 1024 with displayValue 3 returns the fixed label whatever the lookup found.
		boolean isAll = (categoryId)  == 1024 && 3 == displayValue;
		return isAll ? "\u5168\u90e8" :name;
	}

	/**
	 * Sets the shared static margin and width. A width of 0 or less keeps the previous listWidth.
	 */
	public void setRefreshInterval(int margin, int width) {
		baseMargin = margin;
		if (width > 0) {
			StockListView.listWidth = width;
		}
	}

	public void setActivity(Activity activity)
	{
		this.hostActivity = activity;
		// Only these modes reapply their show mode when the activity arrives.
		final int mode = currentMode;
		switch(mode)
		{
		case 2:
		case 3:
		case 4:
		case 5:
		case 32:
		case 35:
		case 77:
		case 88:
			this.setShowMode(currentMode);
		}
	}

	public void setAnchor(int anchorX, int anchorY)
	{
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	/**
	 * Modes 1, 2, 32 and 35 remember seq in anchorY and scroll to it once after a pending focus
	 * request. Modes 12, 77 and 88 reset the visible range on every call. Other modes ignore the
	 * call.
	 */
	public void setFocusItem(int seq) {
		int mode = currentMode;
		switch (mode) {
		case 1:
		case 2:
		case 32:
		case 35:
			listView.setFocusItem(seq);
			anchorY = seq;
			if (pendingFocus) {
				int index;
				index = listView.findIndexBySeq(anchorY, 0, -1);
				if (index != Integer.MIN_VALUE) {
					listView.setFirstVisibleIndex(index);
					// Near the top, setting the first visible index is enough, and from index 12
					// on the visible range is also reset.
					if (index >= 12) {
						listView.resetVisibleRange(index);
					}
				}
				pendingFocus = false;
			}
			break;

		case 12:
		case 77:
		case 88:
			listView.setFocusItem(seq);
			int index = listView.findIndexBySeq(seq, 0, -1);
			listView.resetVisibleRange(index);
			break;
		}//end switch
	}

	@Override
	protected void dispatchVisibilityChanged(View changedView, int visibility) {
		if (visibility == 0) {
			int mode = currentMode;
		}
		super.dispatchVisibilityChanged(changedView, visibility);
	}

	public void setCircle(byte kind) {
		this.dataSource.kind = kind;
	}

	public byte getCircle() {
		return this.dataSource.kind;
	}

	/**
	 * Modes 101 to 103 map to list types 4 to 6, and every other mode maps to 1.
	 * setSpecialHeaderMode changes the mode without touching listType2.
	 */
	public void setHeaderMode(int mode) {
		StockListView.currentMode = mode;
		switch (currentMode) {
		case 101:
			listType2 = 4;
			break;
		case 102:
			listType2 = 5;
			break;
		case 103:
			listType2 = 6;
			break;
		default:
			listType2 = 1;
			break;
		}
	}

	/**
	 * Must run before any getter or setter that reads these records, since they are null until
	 * then.
	 */
	public void initStates()
	{
		dataSource = new PageState();
		futureParams = new ConfigRecord();
		config = new BeginRowSnapshot();
		priceRecord = new ConditionRecordB();

		// These defaults are what getConditionFlag returns for indexes 0 to 4 until they are
		// changed.
		priceRecord.flagB = 0;
		priceRecord.flagC = 99;
		priceRecord.flagD = 99;
		priceRecord.deltaChoice = 99;
		priceRecord.flagF = 99;

		displayRecord = new ColumnRecord();
		// Matches the fallback value 2 in getTrendMarket.
		displayRecord.columnFlagG = 2;

		listState = new ItemRecord();


		buttonState = new ButtonState();
		emptyRecord = new EmptyMarker();
		displayState = new ByteRecord();
		cellRecord = new CellInfo();
		circleMenuState = new FlagRecord();
		quoteState = new PageState();
		brokerState = new PageState();
	}

	public int getFutureMenu() {
		return futureParams.configFlagC;
	}

	public int getHotMenu() {
		return config.extra;

	}

	/**
	 * Besides returning the value, this writes the static currentTab and updates the header label,
	 * so chartView must already exist.
	 */
	public int getTrendMenu() {
		currentTab = displayRecord.columnFlagD;
		chartView.updateCountLabel(currentTab);
		return displayRecord.columnFlagD;
	}

	public int getTrendMarket() {
		// A market outside 0 to 2 is stored back as 2 before it is returned. getRTSelectMarket
		// does the same.
		if (displayRecord.columnFlagG < 0 || displayRecord.columnFlagG > 2) {
			displayRecord.columnFlagG = 2;
		}
		return displayRecord.columnFlagG;

	}
	public int getRTSelectMarket() {
		if( priceRecord.flagG < 0 ||  priceRecord.flagG > 2) {
			priceRecord.flagG = 2;
		}
		return priceRecord.flagG;

	}

	public int getWisdomMode() {
		// Integer division by 10, e.g. a count of 23 gives 2 and -13 gives -1.
		return listState.count / 10;
	}

	public int getTrendFormulaIndex() {
		return displayRecord.columnFlagE;
	}

	public void setTrendMenu(int price) {
		displayRecord.columnFlagD = (byte)price;
	}

	public void setTrendSecondMenu(int index) {
		displayRecord.columnFlagE = (byte)index;
	}

	public void setTrendMarket(byte market) {
		displayRecord.columnFlagG = market;

	}
	public void setRTSelectMarket(byte market) {
		priceRecord.flagG = market;

	}//end setRTSelectMarket

	public void setSpecialHeaderMode(int mode) {
		StockListView.currentMode = mode;

	}

	public void setSpecialMenu(int kind) {
		this.buttonState.flagC = (byte)kind;

	}

	public int getSpecialMenuID() {
		return this.buttonState.flagC;

	}

	/**
	 * arg2 is always stored, narrowed to a byte. The formula flag and INDEX are only read when obj
	 * is a non-null Bundle, and a missing INDEX gives 0.
	 */
	public void setWidomItem(Message msg) {

		listState.count = (byte)msg.arg2;
		Bundle data = (Bundle) msg.obj;
		if (data != null) {
			boolean isFomula = data.getBoolean("IS_ETEN_FORMULA");
			if (isFomula) {
				listState.extra = 1;

			} else {
				listState.extra = 0;
			}

			listState.flag2 = (byte) data.getInt("INDEX", 0);
		}
	}

	public int getWisdomItem() {
		return listState.count;
	}

	public int getMasterChoiceMarket() {
		return this.listState.market;
	}

	public void setWisdomMarket(byte market) {
		this.listState.market = market;
	}

	public void setSmartCheatMarket(byte market) {
		this.cellRecord.market = market;
	}

	public byte getWisdomMarket() {
		return this.listState.market;
	}

	public byte getSmartCheatMarket() {
		return this.cellRecord.market;
	}

	public void setSmartCheatFormula(byte formula) {
		this.cellRecord.formula = formula;
	}

	public byte getSmartCheatFormula() {
		return this.cellRecord.formula;
	}

	/**
	 * Indexes outside 0 to 4 return 0.
	 */
	public int getConditionFlag(int index) {
		if (index == 0) {
			return priceRecord.flagB;
		}
		if (index == 1) {
			return priceRecord.flagC;
		}
		if (index == 2) {
			return priceRecord.flagD;
		}
		if (index == 3) {
			return priceRecord.deltaChoice;
		}
		if (index == 4) {
			return priceRecord.flagF;
		}
		return 0;
	}

	/**
	 * Restores the saved page, field and begin row for the given segment type, puts that type's
	 * code into column slot 2 (slot 4 for type 5), then reloads. It does nothing without a list,
	 * and unlisted types are ignored.
	 */
	public void setField_BeignRow(int segmentType) {
		if (listView != null) {

			switch(segmentType)
			{
			case 12:
				this.listView.setNewPage((int)this.cellRecord.page);
				this.setField(cellRecord.enabled);
				this.currentColumnIds[2] = (int)this.codesF[cellRecord.enabled];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				this.setBeginRow(cellRecord.beginRow);
				return;

			case 11:
				this.listView.setNewPage((int)this.displayState.level);
				this.setField(displayState.kind);
				this.setBeginRow(displayState.beginRow);
				this.currentColumnIds[2] = (int)this.codesA[displayState.kind];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				return;
			case 2:
				this.listView.setNewPage((int)this.futureParams.configFlagD);
				this.setField(futureParams.configType);
				this.currentColumnIds[2] = (int)this.codesD[futureParams.configType];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				this.setBeginRow(futureParams.beginRow);
				return;

			case 3:
				this.listView.setNewPage((int)this.config.mode);
				this.setField(config.kind);
				this.currentColumnIds[2] = (int)this.codesE[config.kind];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				this.setBeginRow(config.beginRow);
				return;

			case 4:
				this.listView.setNewPage((int)this.priceRecord.page);
				this.setField(priceRecord.field);
				this.currentColumnIds[2] = (int)this.codesA[priceRecord.field];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				this.setBeginRow(priceRecord.beginRow);
				return;

			case 5:
				this.listView.setNewPage((int)this.displayRecord.columnFlagC);
				this.setField(displayRecord.columnType);
				this.currentColumnIds[4] = (int)this.codesA[displayRecord.columnType];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				this.setBeginRow(displayRecord.beginRow);
				return;

			case 0:
			case 49:
				 // An out-of-range color is stored back as 0 before it indexes codesA.
				 if( this.dataSource.color<0 ||  this.dataSource.color>=this.codesA.length)
				     this.dataSource.color = 0;
				this.listView.setNewPage((int)this.dataSource.page);
				this.setField(dataSource.color);
				this.setBeginRow(dataSource.beginRow);
				this.currentColumnIds[2] = (int)this.codesA[dataSource.color];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				return;

			case 7:
				if (this.buttonState.flagC != 0) {
					this.listView.setNewPage((int)this.buttonState.page);
					this.setShowMode(9);
					this.setField(buttonState.kind);
					this.currentColumnIds[2] = (int)this.codesA[buttonState.kind];
					this.chartView.refreshTitle(currentColumnIds);
				}
				else {
					this.currentColumnIds[2] = 12;
				}
				this.reload();
				this.setBeginRow(buttonState.beginRow);

				return;

			case 35:
				this.listView.setNewPage((int)this.brokerState.page);
				setField(brokerState.color);
				this.setBeginRow(brokerState.beginRow);
				this.currentColumnIds[2] = (int)this.codesC[brokerState.color];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				return;

			case 32:
				this.listView.setNewPage((int)this.quoteState.page);
				setField(quoteState.color);
				this.setBeginRow(quoteState.beginRow);
				this.currentColumnIds[2] = (int)this.codesB[quoteState.color];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				return;

			case 77:
				this.listView.setNewPage((int)this.listState.page);
				setField(listState.field);
				this.currentColumnIds[2] = (int)this.codesF[listState.field];
				this.chartView.refreshTitle(currentColumnIds);
				this.reload();
				this.setBeginRow((int)this.listState.beginRow);

				return;

			}
		}
	}

	/**
	 * The market chooses the code table. The index picks the code for column slot 2 and becomes
	 * the field, then the page is refreshed.
	 */
	public void selectPage(int market, int page, int beginRow, int index) {
		switch (market) {
		case 32:
			if (index < 0 || index >= this.codesB.length) {
				index = 0;
			}
			this.currentColumnIds[2] = (int) this.codesB[index];
			this.setField((byte) index);
			refreshPage(market, page, beginRow);
			break;

		case 35:
			if (index < 0 || index >= this.codesC.length) {
				index = 0;
			}
			this.currentColumnIds[2] = (int) this.codesC[index];
			this.setField((byte) index);
			refreshPage(market, page, beginRow);
			break;

		case 25: //fall throughs
		case 26:
		case 28:
		case 29:
			if (index < 0 || index >= brokerIndexTable.length) {
				index = 0;
			}
			this.currentColumnIds[2] = (int) brokerIndexTable[index];
			this.setField((byte) index);
			refreshPage(market, page, beginRow);
			break;
		case 27:
			if (index < 0 || index >= defaultOptionCodes.length) {
				index = 0;
			}
			this.currentColumnIds[2] = (int) defaultOptionCodes[index];
			this.setField((byte) index);
			refreshPage(market, page, beginRow);
			break;

		case 36: //fall through
		case 37:
		case 38:
		case 46:
		case 47:
		case 48:
			if (index < 0 || index >= categoryCodes.length) {
				index = 0;
			}
			this.currentColumnIds[2] = (int) categoryCodes[index];
			this.setField((byte) index);
			refreshPage(market, page, beginRow);
			break;

		case 43:
			if (index < 0 || index >= categoryCodes.length) {
				index = 0;
			}
			this.currentColumnIds[2] = (int) categoryCodes[index];
			this.setField((byte) index);
			refreshPage(market, page, beginRow);
			break;

		default:
			if (index < 0 || index >= this.codesA.length) {
				index = 0;
			}
			this.currentColumnIds[2] = (int) this.codesA[index];
			this.setField((byte) index);
			refreshPage(market, page, beginRow);


		}//end switch
	}


	/**
	 * Does nothing unless both the list and the header exist. The page is set before the begin
	 * row, and the adapter is refreshed last.
	 */
	public void refreshPage(int mode, int page, int beginRow) {
		if (this.listView != null && this.chartView != null) {
			this.listView.setNewPage(page);
			this.chartView.refreshTitle(this.currentColumnIds);
			this.setBeginRow(beginRow);
			this.listView.refreshAdapter();
			this.listView.refreshAllYesterdayData();
		}
	}

	/**
	 * Groups 0 to 4 give Integer.MAX_VALUE minus the group, e.g. group 2 gives 2147483645. Any
	 * other group gives MAX_VALUE for the listed modes and MAX_VALUE minus 5 otherwise. All of
	 * these keys reach the default case of selectPage, so codesA[0] is used with begin row 1.
	 */
	public int refreshLevel() {
		int key;
		if (this.dataSource.firstGroup == 0) {
			key = 2147483647;
		}
		else if (this.dataSource.firstGroup == 1) {
			key = 2147483646;
		}
		else if (this.dataSource.firstGroup == 2) {
			key = 2147483645;
		}
		else if (this.dataSource.firstGroup == 3) {
			key = 2147483644;
		}
		else if (this.dataSource.firstGroup == 4) {
			key = 2147483643;
		}
		else if (currentMode == 100
				|| currentMode == 99
				|| currentMode == 30
				|| currentMode == 101
				|| currentMode == 102
				|| currentMode == 103) {
			key = 2147483647;
		}
		else {
			key = 2147483642;
		}
		selectPage(key, 0, (byte) 1, 0);
		return this.dataSource.firstGroup;
	}//end refreshLevel

	/**
	 * With flagG at 0, this selects the same default page as refreshLevel. Otherwise
	 * buttonState.count is the market and flagF is the page, and the key returned is 0.
	 */
	public int refreshSelection() {
		int key;
		if(buttonState.flagG == 0){
			key = 2147483642;
		}
		else {
			key = 0;
		}
		lastHeader = currentMode;
		// Mode 8 starts from page 0 and is put back into currentMode after the selection.
		if(lastHeader == 8 && null != listView)
			listView.setNewPage(0);

		if(buttonState.flagG == 0){
			selectPage(key, 0, (byte) 1, 0 );
		}


		else{

			// A count of -3 is sent as market 253 with index 1.
			if(buttonState.count == -3)
				selectPage(253, (int)buttonState.flagF, (byte) 1,1 );
			else
				selectPage(buttonState.count, (int)buttonState.flagF, (byte) 1,0 );
			pendingCount = -99;
		}
		if(lastHeader == 8){
			currentMode = 8;
		}
		return key;
	}//end refreshSelection

	public void refreshRange(int index) {
		// Always passes the shared static element count.
		this.syncGroupFile(index, elementCount);
	}

}//end class StockListView
