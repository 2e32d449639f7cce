/*
 * Shows a five-column table of market data for one of four kinds chosen by the type passed to the
 * constructor: 1 reads daily records through ReadTekAllJrdperson, 2 reads margin and bond-sale
 * records through ReadTekMarginbond, 3 and 5 read stock rankings through ReadForeign and
 * ReadMargin. The constructor fixes titles, column weights, row-count choices and header height
 * unit for that type, builds a header row above a ListView and registers a handler with
 * StockService. load() clamps the period and calls the matching reader, which refills the shared
 * row list and refreshes the adapter. onMeasure turns the weights into pixel widths for both
 * header and adapter, and release() unregisters the handler and drops every view reference.
 */
package com.syronex.ui.marketinfo;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_MARGIN;
import com.syronex.kernel.serviceapi.FS_TEK_JRDPERSON_READ_ALL;
import com.syronex.kernel.serviceapi.FS_TEK_MARGINBOND_READ;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.StkRankApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

import java.util.ArrayList;
import java.util.List;

public class RankingTableView extends MarketInfoBase {
	/**
	 * This list object is handed to the adapter in the constructor; every reader clears and
	 * refills this same object instead of replacing it.
	 */
	private List<RankEntry> entries = null;
	/**
	 * Used only by type 2: holds the extra record kept apart from the rows and passed to the
	 * adapter through setPreviousQuote, or null when that record was not returned.
	 */
	private RankEntry summaryEntry = null;
	private ListView listView = null;
	private RankingAdapter2 adapter = null;

	/**
	 * One table row. Which fields are set depends on the type: 1 fills date and the four diffs, 2
	 * fills date and the two totals, 3 fills stockName and the foreign fields, 5 fills stockName,
	 * the two long diffs, offset and csRate; the rest stay zero.
	 */
	public class RankEntry {
		/**
		 * Month times 100 plus day, so month 3 day 7 gives 307.
		 */
		int date;
		int twfDiff;
		int strDiff;
		int brkDiff;
		int threeCorpDiff;
		int marginTotal;
		int bondSaleTotal;
		long marginDiff;
		long bondDiff;
		int offset;
		int csRate;
		int foreignVolume;
		int foreignRatio;
		int foreignVolumeDiff;
		String stockName = null;
	}

	private int width = 0;
	private int height = 0;
	/**
	 * Multiplier for the header height and list top margin in onMeasure; 2 for types 2 and 5, 1
	 * otherwise.
	 */
	private int rowUnit = 1;
	private String titlesInstitutional[] = { "月  日", "外　資", "投　信", "自營商", "合　計" };
	private String titlesMarginBalance[] = { "月  日\n", "融　資\n餘　額", "增　減\n(億)", "融　券\n餘　額", "增　減\n(張)" };
	private String titlesShareholding[] = { "股   票\n", "持有張數", "比率％", "持有增減", "" };
	private String titlesMarginChange[] = { "股   票\n", "融　資\n增　減", "融　券\n增　減", "券資比\n", "當　日\n沖　銷" };
	private String headerTitles[] = null;
	private float columnWeights[] = null;
	/**
	 * Fractions of the view width per column; each set adds up to 1.0, and the last column takes
	 * whatever width remains after rounding.
	 */
	private float weightsDefault[] = { 0.17f, 0.22f, 0.20f, 0.21f, 0.20f };
	private float weightsRanking[] = { 0.20f, 0.20f, 0.20f, 0.20f, 0.20f };
	private float weightsShareholding[] = { 0.195f, 0.345f, 0.22f, 0.24f, 0f };
	/**
	 * Index into countOptions picking how many rows to request; load() clamps it into range.
	 */
	private int periodIndex = 0;
	private short countOptions[] = null;
	private short countsDefault[] = { 5, 10, 20, 30 };
	private short countsRanking[] = { 10, 20, 30 };
	/**
	 * Pixel widths rebuilt by applyColumnWidths and handed to the adapter on each size change.
	 */
	public int columnWidths[] = { 70, 70, 70, 70, 70 };

	public Handler handler4;

	private RelativeLayout rootLayout = null;
	private LinearLayout headerRow = null;// header
	private TextView headerCell0 = null;
	private TextView headerCell1 = null;
	private TextView headerCell2 = null;
	private TextView headerCell3 = null;
	private TextView headerCell4 = null;
	private RelativeLayout.LayoutParams listParams = null;

	private final int categoryMask = 0x01ff;
	/**
	 * Data source passed to the daily readers; for rankings, a value of 5 selects market id 1 and
	 * anything else market id 2.
	 */
	private short dataSeq = 0;
	private int sortIndex = 0;
	/**
	 * Sort field codes sent as bySortField, indexed by sortIndex; left null for types 1 and 2,
	 * whose readers do not sort.
	 */
	private int sortFields[] = null;
	private int sortFieldsRanking[] = { 0, 2, 6 };
	private int sortFieldsShare[] = { 1, 2 };

	public RankingTableView(Context context, Handler parent, boolean bLoading, int type) {
		super(context);

		messageWhat = type;
		entries = new ArrayList<RankEntry>();
		summaryEntry = new RankEntry();
		handler = parent;

		// Acts only on what 1001 whose arg1 decodes to service 21. Cases 1040 and 1042 reload
		// without server supply; 1041 counts scrollPos down and shows the no-data toast when it
		// reaches zero, so after a ranking request sets it to 5 the fifth 1041 triggers the toast;
		// 2003 reloads with server supply once while needsRefresh is set.
		this.handler4 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1001) {
					int what_msg = StockMessage.GetMessageID(msg.arg1);
					int servID = StockMessage.GetServiceID(msg.arg1);

					if (servID == 21) {
						switch (what_msg) {
						case 1040:
							load(false, dataSeq, periodIndex);
							break;
						case 1041:
							if (--scrollPos == 0)
								showNoDataToast();
							break;
						case 1042:
							load(false, dataSeq, periodIndex);
							break;
						case 2003:
							if (needsRefresh) {
								load(true, dataSeq, periodIndex);
								needsRefresh = false;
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
		// The id returned here is what release() passes to RemoveHandler, so pageCount must keep
		// it for the life of the view.
		pageCount = StockService.AddHandler(this.handler4);

		// Per-type setup; every later step reads headerTitles, columnWeights and countOptions, so
		// the type must be one of 1, 2, 3 or 5.
		if (messageWhat == 1) {
			headerTitles = titlesInstitutional;
			columnWeights = weightsDefault;
			countOptions = countsDefault;
			rowUnit = 1;
		} else if (messageWhat == 2) {
			headerTitles = titlesMarginBalance;
			columnWeights = weightsDefault;
			countOptions = countsDefault;
			rowUnit = 2;
		} else if (messageWhat == 3) {
			sortFields = sortFieldsShare;
			headerTitles = titlesShareholding;
			columnWeights = weightsShareholding;
			countOptions = countsRanking;
			rowUnit = 1;
		} else if (messageWhat == 5) {
			sortFields = sortFieldsRanking;
			headerTitles = titlesMarginChange;
			columnWeights = weightsRanking;
			countOptions = countsRanking;
			rowUnit = 2;
		}

		this.context = context;
		isLoading = bLoading;

		rootLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.BOTTOM);
		rootLayout.setLayoutParams(params);

		headerRow = new LinearLayout(context);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		headerRow.setBackgroundColor(0xbb323232);

		// Initial height only; onMeasure replaces it with the height derived from itemHeight and
		// rowUnit.
		params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 60, Gravity.TOP);
		headerRow.setLayoutParams(params);

		headerCell0 = new TextView(context);
		headerCell0.setText(headerTitles[0]);
		headerCell0.setGravity(Gravity.CENTER);
		headerCell0.setTextColor(0xffb5b5b5);
		headerCell0.setBackgroundColor(0);
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		headerRow.addView(headerCell0, params);

		headerCell1 = new TextView(context);
		headerCell1.setText(headerTitles[1]);
		headerCell1.setGravity(Gravity.CENTER);
		headerCell1.setTextColor(0xffb5b5b5);
		headerCell1.setBackgroundColor(0);
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		headerRow.addView(headerCell1, params);

		headerCell2 = new TextView(context);
		headerCell2.setText(headerTitles[2]);
		headerCell2.setGravity(Gravity.CENTER);
		headerCell2.setTextColor(0xffb5b5b5);
		headerCell2.setBackgroundColor(0);
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		headerRow.addView(headerCell2, params);

		headerCell3 = new TextView(context);
		headerCell3.setText(headerTitles[3]);
		headerCell3.setGravity(Gravity.CENTER);
		headerCell3.setTextColor(0xffb5b5b5);
		headerCell3.setBackgroundColor(0);
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		headerRow.addView(headerCell3, params);

		headerCell4 = new TextView(context);
		headerCell4.setText(headerTitles[4]);
		headerCell4.setGravity(Gravity.CENTER);
		headerCell4.setTextColor(0xffb5b5b5);
		headerCell4.setBackgroundColor(0);
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		headerRow.addView(headerCell4, params);

		rootLayout.addView(headerRow);

		listView = new ListView(context);
		// The adapter gets the same row list and the type, so it renders whatever the readers put
		// into entries.
		adapter = new RankingAdapter2(context, entries, isLoading, messageWhat);
		listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(0xffb5b5b5));
		listView.setDividerHeight(1);
		listView.setScrollbarFadingEnabled(false);

		rootLayout.addView(listView, listParams);

		addView(rootLayout);
	}

	/**
	 * Layout is redone only when the measured size changes. Example: itemHeight 30 with rowUnit 2
	 * gives a 120 px header and a 120 px list top margin, while the adapter gets the unmultiplied
	 * 60 as its row height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int _width = MeasureSpec.getSize(widthMeasureSpec);
		int _height = MeasureSpec.getSize(heightMeasureSpec);

		if (width != _width || height != _height) {
			width = _width;
			height = _height;

			int headerHeight = (int) (itemHeight * 2);

			listParams.topMargin = headerHeight * rowUnit;
			headerRow.getLayoutParams().height = headerHeight * rowUnit;

			applyColumnWidths();

			adapter.setColumnWidths(columnWidths);
			adapter.setRowSize(headerHeight, width);

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Picks which sort field the ranking readers send; an index past the end falls back to 0.
	 * Types without sort fields ignore the index, yet every call still reloads with server supply.
	 * Example: type 5 with item 2 sorts by field 6.
	 */
	public void setType(int item) {
		if (sortFields != null) {
			if (item < sortFields.length)
				sortIndex = item;
			else
				sortIndex = 0;
		}

		load(true, dataSeq, periodIndex);
	}

	/**
	 * Stores source and period for later reloads from the handler, then clamps the period; period
	 * 7 with the three ranking choices becomes 2, which requests 30 rows.
	 */
	public void load(boolean retryServer, short dataSource, int period) {
		dataSeq = dataSource;
		periodIndex = period;
		if (periodIndex < 0)
			periodIndex = 0;
		else if (periodIndex >= countOptions.length)
			periodIndex = countOptions.length - 1;

		if (messageWhat == 1) {
			loadInstitutional(retryServer);
		} else if (messageWhat == 2) {
			loadMarginBond(retryServer);
		} else if (messageWhat == 3) {
			loadForeignRanking(retryServer);
		} else if (messageWhat == 5) {
			loadMarginRanking(retryServer);
		}
	}

	/**
	 * Asks for countOptions[periodIndex] records, then walks them from the last index down to 0,
	 * so rows appear in the reverse of the returned order. The loop bound is TekDataNum as read
	 * back after the call. On a nonzero RetV the list stays empty but the adapter is still
	 * refreshed.
	 */
	private void loadInstitutional(boolean retryServer) {
		if (entries == null)
			return;

		// read all
		FS_TEK_JRDPERSON_READ_ALL input1 = new FS_TEK_JRDPERSON_READ_ALL();
		input1.bSupply = retryServer;
		input1.TekDataSeq = dataSeq;
		input1.byService = 1;
		input1.TekDataNum = countOptions[periodIndex];
		StkBasicApi.ReadTekAllJrdperson(input1);

		entries.clear();
		if (input1.RetV == 0) {
			for (int i = input1.TekDataNum - 1; i >= 0; i--) {
				RankEntry ent = new RankEntry();

				ent.date = input1.TekJrdPersonAllPtr[i].StkMonth * 100 + input1.TekJrdPersonAllPtr[i].StkDay;
				ent.twfDiff = input1.TekJrdPersonAllPtr[i].TwfDiff;
				ent.brkDiff = input1.TekJrdPersonAllPtr[i].BrkDiff;
				ent.strDiff = input1.TekJrdPersonAllPtr[i].StrDiff;
				ent.threeCorpDiff = input1.TekJrdPersonAllPtr[i].ThreeCorpDiff;

				entries.add(ent);
			}
		}
		adapter.refresh();
	}

	/**
	 * Requests one record more than is shown: 10 rows ask for 11. Only when exactly 11 come back
	 * does index 0 become summaryEntry; with fewer, every record becomes a row and summaryEntry
	 * stays null. The adapter receives the summary before it refreshes.
	 */
	private void loadMarginBond(boolean retryServer) {
		if (entries == null)
			return;

		// read margin/bondsale
		FS_TEK_MARGINBOND_READ input2 = new FS_TEK_MARGINBOND_READ();
		input2.bSupply = retryServer;
		input2.TekDataSeq = dataSeq;
		input2.byService = 1;
		input2.TekPeriod = 0;
		input2.TekInfoFlag = (short) 0x7fff;
		input2.TekDateStart = 0;
		input2.TekDateEnd = (short) 0xffff;
		input2.TekDataNum = (short) (countOptions[periodIndex] + 1);

		StkBasicApi.ReadTekMarginbond(input2);

		entries.clear();
		summaryEntry = null;
		if (input2.RetV == 0) {
			for (int i = input2.TekDataNum - 1; i >= 0; i--) {
				RankEntry ent = new RankEntry();

				ent.date = input2.TekMarginBondPtr[i].StkMonth * 100 + input2.TekMarginBondPtr[i].StkDay;
				ent.marginTotal = input2.TekMarginBondPtr[i].MarginTotal;
				ent.bondSaleTotal = input2.TekMarginBondPtr[i].BondSaleTotal;

				// the extra oldest record is kept apart as the baseline
				if ((i == 0) && (input2.TekDataNum == (countOptions[periodIndex] + 1)))
					summaryEntry = ent;
				else
					entries.add(ent);
			}
		}
		adapter.setPreviousQuote(summaryEntry);
		adapter.refresh();
	}

	/**
	 * Maps sortIndex to a sort field, falling back to 0 when out of range. A server-supplied
	 * request resets scrollPos to 5 for the handler's 1041 countdown.
	 */
	private void loadForeignRanking(boolean retryServer) {
		if (entries == null)
			return;

		byte srtIndex = 0;
		if (sortFields != null) {
			if (sortFields.length > sortIndex)
				srtIndex = (byte) sortFields[sortIndex];
		}

		if (retryServer)
			scrollPos = 5;
		int market = dataSeq == 5 ? 1 : 2;

		FS_STK_RANKING_JRDPERSON r = new FS_STK_RANKING_JRDPERSON();
		r.input.byService = 1;
		r.input.bySort = 0;
		r.input.bySortField = srtIndex;
		r.input.byMarketId = (byte) market;
		r.input.wCategory = categoryMask;
		r.input.bSupply = retryServer;

		StkRankApi.ReadForeign(r);

		entries.clear();
		String dateTime = null;

		// [0] subject
		if (r.input.nRetV > 0) {
			// Builds a zero-padded month/day label from wDate: 305 gives "03/05". With no results
			// the label is "--/-- ". Either way it goes out through sendMessage before the rows
			// are built.
			dateTime = new String("");
			if ((r.input.wDate % 10000 / 100) >= 10)
				dateTime += String.valueOf(r.input.wDate % 10000 / 100) + "/";
			else
				dateTime += "0" + String.valueOf(r.input.wDate % 10000 / 100) + "/";

			if ((r.input.wDate % 100) >= 10)
				dateTime += String.valueOf(r.input.wDate % 100);
			else
				dateTime += "0" + String.valueOf(r.input.wDate % 100);
		} else
			dateTime = new String("--/-- ");

		sendMessage(1, 0, dateTime);

		// [1~]rank
		for (int i = 0; i < r.input.nRetV && i < countOptions[periodIndex]; i++) {
			RankEntry ent = new RankEntry();
			STOCK_NAME_INFO name_info = new STOCK_NAME_INFO();
			name_info.StockSeq = r.jrdPerson[i].wInternalId;
			name_info.ServiceID = 1;
			// StockDel is preset to 0 so that a lookup leaving it untouched counts as not deleted.
			name_info.StockName.StockDel = 0;
			RTStockNameInfo.GetStockNameInfo(name_info);
			if (name_info.StockName.StockName != null && name_info.StockName.StockDel != 1) {
				ent.stockName = new String(name_info.StockName.StockName);
				ent.foreignVolume = r.jrdPerson[i].dwFrgnIndVol;
				ent.foreignRatio = r.jrdPerson[i].wFrgnRatio;
				ent.foreignVolumeDiff = r.jrdPerson[i].wFrgnIndVolDiff;

				entries.add(ent);
			}
		}
		adapter.refresh();
	}

	/**
	 * Same flow as loadForeignRanking, but it reads margin rankings with service 21, the service
	 * id the handler listens for, and fills the margin fields.
	 */
	private void loadMarginRanking(boolean retryServer) {
		if (entries == null)
			return;

		byte srtIndex = 0;
		if (sortFields != null) {
			if (sortFields.length > sortIndex)
				srtIndex = (byte) sortFields[sortIndex];
		}

		if (retryServer)
			scrollPos = 5;
		int market = dataSeq == 5 ? 1 : 2;

		FS_STK_RANKING_MARGIN m = new FS_STK_RANKING_MARGIN();
		m.input.byService = 21;
		m.input.bySort = 0;
		m.input.bySortField = srtIndex;
		m.input.byMarketId = (byte) market;
		m.input.wCategory = categoryMask;
		m.input.bSupply = retryServer;

		StkRankApi.ReadMargin(m);

		entries.clear();
		String dateTime = null;

		// [0] subject
		if (m.input.nRetV > 0) {
			dateTime = new String("");
			if ((m.input.wDate % 10000 / 100) >= 10)
				dateTime += String.valueOf(m.input.wDate % 10000 / 100) + "/";
			else
				dateTime += "0" + String.valueOf(m.input.wDate % 10000 / 100) + "/";

			if ((m.input.wDate % 100) >= 10)
				dateTime += String.valueOf(m.input.wDate % 100);
			else
				dateTime += "0" + String.valueOf(m.input.wDate % 100);
		} else
			dateTime = new String("--/-- ");

		sendMessage(1, 0, dateTime);

		// [1~]rank
		for (int i = 0; i < m.input.nRetV && i < countOptions[periodIndex]; i++) {
			RankEntry ent = new RankEntry();
			STOCK_NAME_INFO name_info = new STOCK_NAME_INFO();
			name_info.StockSeq = m.margin[i].wInternalId;
			name_info.ServiceID = 1;
			name_info.StockName.StockDel = 0;
			RTStockNameInfo.GetStockNameInfo(name_info);
			if (name_info.StockName.StockName != null && name_info.StockName.StockDel != 1) {
				ent.stockName = new String(name_info.StockName.StockName);
				ent.marginDiff = m.margin[i].lCDiff;
				ent.bondDiff = m.margin[i].lSDiff;
				ent.offset = m.margin[i].dwOffset;
				ent.csRate = m.margin[i].wCSRate;

				entries.add(ent);
			}
		}
		adapter.refresh();
	}

	/**
	 * itemWidth is used as the text size in pixels. itemHeight is read only in onMeasure, which
	 * recomputes heights only when the view size changes.
	 */
	public void setTextMetrics(int size, int height, float density) {
		itemWidth = size;
		itemHeight = height;
		scale = density;

		applyTextSize();

		if (adapter != null) {
			adapter.refresh();
		}
	}

	private void applyTextSize() {
		if (headerCell0 != null)
			headerCell0.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemWidth);
		if (headerCell1 != null)
			headerCell1.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemWidth);
		if (headerCell2 != null)
			headerCell2.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemWidth);
		if (headerCell3 != null)
			headerCell3.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemWidth);
		if (headerCell4 != null)
			headerCell4.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemWidth);

		if (adapter != null) {
			adapter.setTextStyle(itemWidth, scale);
		}
	}

	/**
	 * Truncates each weighted width to an int and gives the last column the remainder, so the five
	 * widths always add up to the view width. A width of 1000 with the default weights gives about
	 * 170, 220, 200, 210 and 200.
	 */
	private void applyColumnWidths() {
		if (columnWeights == null)
			return;

		columnWidths[0] = (int) (width * columnWeights[0]);
		columnWidths[1] = (int) (width * columnWeights[1]);
		columnWidths[2] = (int) (width * columnWeights[2]);
		columnWidths[3] = (int) (width * columnWeights[3]);
		columnWidths[4] = width - columnWidths[0] - columnWidths[1] - columnWidths[2] - columnWidths[3];

		if (headerCell0 != null)
			headerCell0.setWidth(columnWidths[0]);
		if (headerCell1 != null)
			headerCell1.setWidth(columnWidths[1]);
		if (headerCell2 != null)
			headerCell2.setWidth(columnWidths[2]);
		if (headerCell3 != null)
			headerCell3.setWidth(columnWidths[3]);
		if (headerCell4 != null)
			headerCell4.setWidth(columnWidths[4]);
	}

	/**
	 * Unregisters the handler first so no further service messages trigger loads. Once entries is
	 * null, every reader returns at its null check without touching the adapter.
	 */
	public void release() {
		StockService.RemoveHandler(pageCount);
		handler4 = null;

		removeAllViews();

		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout = null;
		}

		if (headerCell0 != null)
			headerCell0 = null;
		if (headerCell1 != null)
			headerCell1 = null;
		if (headerCell2 != null)
			headerCell2 = null;
		if (headerCell3 != null)
			headerCell3 = null;
		if (headerCell4 != null)
			headerCell4 = null;

		if (listParams != null)
			listParams = null;

		if (headerRow != null)
			headerRow = null;
		if (listView != null)
			listView = null;

		if (entries != null) {
			entries.clear();
			entries = null;
		}

		if (adapter != null)
			adapter = null;

		if (summaryEntry != null)
			summaryEntry = null;
	}
}
