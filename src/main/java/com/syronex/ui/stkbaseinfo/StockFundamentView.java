/*
 * Shows a scrollable list of a stock's fundamental figures under a header bar that holds a menu
 * spinner and a yellow date label. buildLayout creates the header and the ListView.
 * fillDefaultItems fills the shared items list with placeholder rows. loadFundamentals queries the
 * stock APIs for the stock in StockBaseInfoView.stockNameInfo, formats each figure into a
 * FundamentItem and hands the list to ItemAdapter. Each item's kind picks the column layout that
 * getView builds for its row, and spinner menu selections are forwarded to the Handler registered
 * through setHandlerSelection.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.FS_STOCK_FUNDAMENT_DATA;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_MAP_STOCK_LIST;
import com.syronex.kernel.serviceapi.IndustryLinkInfo;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_CATEGORY;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Sized once by the constructor: viewWidth and viewHeight are fixed at construction and drive
 * every spinner, list and column width computed later.
 */
public class StockFundamentView extends RelativeLayout {

	private Context context = null;
	private RelativeLayout spinnerContainer = null;
	private MenuDialogSpinner spinner = null;
	private TextView dateText = null;
	
	private ListView listView = null;
	private ItemAdapter adapter = null;
	private Handler selectionHandler;
	
	/**
	 * Menu labels handed to the spinner in buildLayout; entry 0 is selected initially.
	 */
	private String [] tabNames = new String [ ] {
		"基本資料","公司資料","除權除息", "股利資訊",
		"董監持股","董監申讓","董監質設",
		"集保庫存","買回庫藏股"
	};
	/**
	 * Rebuilt from scratch by both fillDefaultItems and loadFundamentals. The adapter keeps its
	 * own copy, so clearing this list does not change what is shown until setItems is called
	 * again.
	 */
	private List<FundamentItem> items = new ArrayList<FundamentItem>();;

	private int viewWidth;
	private int viewHeight;
	private int spinnerWidth;
	private int spinnerHeight;

	public StockFundamentView(Context context, int width, int height) {
		super(context);
		this.context = context;		
		viewWidth = width;
		viewHeight = height;	
		this.buildLayout();
	}
	
	/**
	 * The null checks let the spinner container, spinner, adapter and list view be created only
	 * once. Each view is then added to the layout with sizes derived from viewWidth and
	 * viewHeight.
	 */
	private void buildLayout() {
		
		// 選單
		if (spinnerContainer == null) {
			spinnerContainer = new RelativeLayout(context);
		}
		spinnerContainer.setBackgroundColor(0xFF333333);
		// The spinner takes 30% of the view width and 1.4 header heights; for example, with
		// viewWidth 900 it is 270 pixels wide.
		spinnerWidth = (int) (viewWidth * 0.3);
		spinnerHeight = (int) (ChartSizes.getHeaderHeight() * 1.4);	
		
		if (spinner == null) {
			spinner = new MenuDialogSpinner(context);
		}
		spinner.setSpinnerType(3); 
		spinner.setSpinnerLineWidth(25);
		spinner.setSpinnerWidth(spinnerWidth);
		spinner.setSpinnerHeight(spinnerHeight);
		spinner.setRectVisible(4);
		spinner.setSpinnerTextSize((int) ChartSizes.getHeaderHeight());
		spinner.setMenuTextSize((int) ChartSizes.getRowHeight());
		spinner.setSpinnerShowAllText(true);
		spinner.setMenuLabels(0, tabNames);
		
		spinner.setMenuSelected(0);
		// The spinner's own Message is only read here; a fresh one is obtained and given the same
		// what value, because the incoming instance still belongs to the handler that is
		// dispatching it. With no handler registered, the selection is dropped.
		spinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (selectionHandler != null) {				
					Message message = Message.obtain();
					message.what = msg.what;
					selectionHandler.sendMessage(message);
				}
				return false;
			}			
		}));
		
		RelativeLayout.LayoutParams spinnerLayoutParams = new RelativeLayout.LayoutParams(spinnerWidth, spinnerHeight);
		spinnerContainer.addView(spinner, spinnerLayoutParams);
		
		dateText = new TextView(context);
		dateText.setTextColor(Color.YELLOW);
		dateText.setGravity(Gravity.RIGHT);
		dateText.setTextSize(ChartSizes.getVariant(), ChartSizes.getHeaderHeight());
		dateText.setText("--/--");
		
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																			    	   RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		spinnerContainer.addView(dateText, textLayoutParams);	
		
		// The header strip spans the full view width at spinner height, with the date text pinned
		// to its right edge.
		RelativeLayout.LayoutParams spinnerContainerLayoutParams = new RelativeLayout.LayoutParams(viewWidth, spinnerHeight);
		this.addView(spinnerContainer, spinnerContainerLayoutParams);
		
		
		
		if (adapter == null) {
			adapter = new ItemAdapter(context);
		}

		// 選單清單	
		if (listView == null) {
			listView = new ListView(context);			
			listView.setAdapter(adapter);
			listView.setVerticalScrollBarEnabled(true);
			listView.setScrollbarFadingEnabled(false);
			listView.setDividerHeight(-1);
		}
		
		// The list fills the space below the header: it is pushed down by spinnerHeight and given
		// the remaining height, so the two never overlap.
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight - spinnerHeight);
		lParams.topMargin = spinnerHeight;
		this.addView(listView, lParams);		
	
	}
	
	/**
	 * Puts up placeholder dashes in the same row order and kinds that loadFundamentals produces,
	 * so the list keeps its shape while no data has been loaded. It also resets the date label to
	 * "--/--".
	 */
	public void fillDefaultItems()  {
		
		if (dateText != null) {
			dateText.setText("--/--");
		}		
		
		items.clear();
		
		// Kind 0 rows are plain label/value pairs drawn in two white columns.
		FundamentItem item01 = new FundamentItem();
		item01.kind = 0;
		item01.label = "股本";
		item01.value = "-----億";
		items.add(item01);
		
		FundamentItem item02 = new FundamentItem();
		item02.kind = 0;
		item02.label = "本益比";
		item02.value = "-----";		
		items.add(item02);
		
		FundamentItem item03 = new FundamentItem();
		item03.kind = 0;
		item03.label = "稅後淨利率";
		item03.value = "-----%";		
		items.add(item03);
		
		FundamentItem item04 = new FundamentItem();
		item04.kind = 0;
		item04.label = "營業利益率";
		item04.value = "-----%";		
		items.add(item04);
		
		FundamentItem item05 = new FundamentItem();
		item05.kind = 0;
		item05.label = "負債比率";
		item05.value = "-----%";	
		items.add(item05);
		
		FundamentItem item06 = new FundamentItem();
		item06.kind = 0;
		item06.label = "收帳天數";
		item06.value = "-----";	
		items.add(item06);
		
		FundamentItem item07 = new FundamentItem();
		item07.kind = 0;
		item07.label = "售貨天數";
		item07.value = "-----";	
		items.add(item07);
		
		// A highlighted kind 1 row is the column header for the holding rows below it. Its two
		// captions go in value and subValue, and its label stays empty because getView hides the
		// label view for this case.
		FundamentItem item08 = new FundamentItem();
		item08.kind = 1;
		item08.highlighted = true;
		item08.value = "持股比率";		
		item08.subValue = "季持股變動";		
		items.add(item08);
		
		// Kind 1 data rows start with the neutral blue colour that loadFundamentals also uses when
		// the change figure is missing.
		FundamentItem item09 = new FundamentItem();
		item09.kind = 1;
		item09.label = "基金";		
		item09.value = "-----%";	
		item09.color =0xFF6495ED;
		item09.subValue = "-----%";	
		items.add(item09);
		
		FundamentItem item10 = new FundamentItem();
		item10.kind = 1;
		item10.label = "外資";		
		item10.value = "-----%";
		item10.color =0xFF6495ED;
		item10.subValue = "-----%";
		items.add(item10);
		
		FundamentItem item11 = new FundamentItem();
		item11.kind = 1;
		item11.label = "董監事";		
		item11.value = "-----%";
		item11.color =0xFF6495ED;
		item11.subValue = "-----%";
		items.add(item11);
		
		// Kind 2: a highlighted full-width heading followed by five empty rows, one for each
		// holder that loadFundamentals fills in.
		FundamentItem item12 = new FundamentItem();
		item12.kind = 2;
		item12.highlighted = true;;
		item12.label = "五大股東";		
		items.add(item12);
		
		FundamentItem item13 = new FundamentItem();
		item13.kind = 2;
		items.add(item13);
		
		FundamentItem item14 = new FundamentItem();
		item14.kind = 2;
		items.add(item14);
		
		FundamentItem item15 = new FundamentItem();
		item15.kind = 2;
		items.add(item15);
		
		FundamentItem item16 = new FundamentItem();
		item16.kind = 2;
		items.add(item16);
		
		FundamentItem item17 = new FundamentItem();
		item17.kind = 2;
		items.add(item17);
		
		// Kind 3 rows show only a label; the blank label keeps the category row in place.
		FundamentItem item18 = new FundamentItem();
		item18.kind = 3;
		item18.highlighted = true;;
		item18.label = "交易所分類";		
		items.add(item18);
		
		FundamentItem item19 = new FundamentItem();
		item19.kind = 3;
		item19.label = "  ";		
		items.add(item19);
		
		FundamentItem item20 = new FundamentItem();
		item20.kind = 4;
		item20.highlighted = true;;
		item20.label = "概念股";		
		items.add(item20);
		
		// The adapter copies the list, then notifyDataSetChanged makes the ListView rebuild its
		// rows from that copy.
		if (adapter != null) {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Reads the fundamentals, the real-time snapshot, the category and the concept-stock list for
	 * StockBaseInfoView.stockNameInfo, then replaces all rows.
	 */
	public void loadFundamentals(boolean bSupply) {
		
		items.clear();		

		FS_STOCK_FUNDAMENT_DATA data = new FS_STOCK_FUNDAMENT_DATA();
		// StockBaseInfoView.stockNameInfo must already be set, since its StockSeq is read here and
		// again for each later query.
		data.StkID = StockBaseInfoView.stockNameInfo.StockSeq;
		data.bSupply = bSupply;
		data.Service = 1;
		data.InfoFlag = 0x0027;
		StkBasicApi.ReadFundament(data);
		
		// Only when bSupply is true does the method reset errorCount, register a broadcast filter
		// for this one stock and record it as the subscribed stock. Otherwise it reads the data
		// without subscribing.
		if (bSupply)
		{
			StockBaseInfoView.errorCount = 0;

			StockBroadcastFilter[] filters = new StockBroadcastFilter[1];
			filters[0] = new StockBroadcastFilter();
			filters[0].nServiceID = 1;
			filters[0].lFilterValue = 2081L;

			filters[0].sStkCount = 1;
			filters[0].nStkIDList = new int[1];
			filters[0].nStkIDList[0] = StockBaseInfoView.stockNameInfo.StockSeq;
			StockService.BroadcastFilter(1, filters);

			StockBaseInfoView.subscribedStockId = StockBaseInfoView.stockNameInfo.StockSeq;
		}

		// The real-time snapshot supplies Close, Refp and EPS for the price/earnings row below.
		STOCK_DATA sData = new STOCK_DATA();
		sData.ServiceID = 1;
		sData.StkSeq = StockBaseInfoView.stockNameInfo.StockSeq;
		sData.InfoFlag = 2081L;
		RTStockDataInfo.GetStockData(sData);

		if(dateText != null) {
			// Integer.MIN_VALUE marks a missing figure here and in every numeric field below; each
			// such field shows dashes in that case. When a date is present, errorCount is set to
			// 1.
			if (data.FndFundamentDate != Integer.MIN_VALUE) {
				StockBaseInfoView.errorCount = 1;
				String v = "";
				// The last four digits are split into two zero-padded parts; for example, 305
				// gives 3 and 5, shown as "03/05".
				if (( (data.FndFundamentDate % 10000) / 100) >= 10)
					v = String.valueOf((data.FndFundamentDate % 10000) / 100) + "/";
				else
					v = "0" + String.valueOf((data.FndFundamentDate % 10000) / 100) + "/";
				
				if ((data.FndFundamentDate % 100) >= 10)
					v += String.valueOf(data.FndFundamentDate % 100);
				else
					v += "0" + String.valueOf(data.FndFundamentDate % 100);
				
				dateText.setText(v);				
			}
			else {
				dateText.setText("--/--");
			}
		}
		
		
		FundamentItem item01 = new FundamentItem();
		item01.kind = 0;
		item01.label = "股本";
		// The capital figure is divided by 100 before the unit suffix is added; for example, 12345
		// becomes "123.45" followed by the suffix.
		if (data.FndCapital != Integer.MIN_VALUE) {
			
			item01.value = String.valueOf((float)((double)data.FndCapital / 100.0)) + "億";
		}
		else {
			item01.value = "-----億";
		}
		items.add(item01);
		
		FundamentItem item02 = new FundamentItem();
		item02.kind = 0;
		item02.label = "本益比";
		// The close price is used when it is present and non-zero, and the reference price
		// otherwise. Price times 100 is integer-divided by EPS and then scaled back, which keeps
		// two decimals: for example, Close 5000 and EPS 250 give 500000/250 = 2000, shown as 20.0.
		// A zero EPS shows dashes, so the division is never by zero.
		if (sData.Close != Integer.MIN_VALUE && sData.Close != 0) {
			if (sData.EPS != 0) {
				item02.value = String.valueOf((float)((double)((sData.Close * 100) / sData.EPS) / 100.0));
			}
			else {
				item02.value = "-----";	
			}
		}			
		else {
			if (sData.EPS != 0) {
				item02.value = String.valueOf((float)((double)((sData.Refp * 100) / sData.EPS) / 100.0));
			}
			else {
				item02.value = "-----";
			}
		}
		items.add(item02);
		
		FundamentItem item03 = new FundamentItem();
		item03.kind = 0;
		item03.label = "稅後淨利率";
		if (data.FndFinOpNetProfitRate != Integer.MIN_VALUE) {
			// The rate is stored in hundredths of a percent and is rounded half away from zero to
			// a whole percent. For example, 1256 has remainder 56, which is 0.56 and at least 0.5,
			// giving 13%. The value -1256 has remainder -56, giving -13%, and 1234 gives 12%.
			if ((float)((double)(data.FndFinOpNetProfitRate % 100) / 100.0) >= 0.5)
				item03.value = String.valueOf((data.FndFinOpNetProfitRate / 100) + 1) + "%";
			else if ((float)((double)(data.FndFinOpNetProfitRate % 100) / 100.0) <= -0.5)
				item03.value = String.valueOf((data.FndFinOpNetProfitRate / 100) - 1) + "%";
			else
				item03.value = String.valueOf(data.FndFinOpNetProfitRate / 100) + "%";			
		}
		else {
			item03.value = "-----%";
		}
		items.add(item03);
		
		FundamentItem item04 = new FundamentItem();
		item04.kind = 0;
		item04.label = "營業利益率";
		if (data.FndFinOpProfitRate != Integer.MIN_VALUE) {
			// Same hundredths-to-whole-percent rounding as the row above.
			if ((float)((double)(data.FndFinOpProfitRate % 100) / 100.0) >= 0.5)
				item04.value = String.valueOf((data.FndFinOpProfitRate / 100) + 1) + "%";
			else if ((float)((double)(data.FndFinOpProfitRate % 100) / 100.0) <= -0.5)
				item04.value = String.valueOf((data.FndFinOpProfitRate / 100) - 1) + "%";
			else
				item04.value = String.valueOf(data.FndFinOpProfitRate / 100) + "%";			
		}
		else {
			item04.value = "-----%";
		}		
		items.add(item04);
		
		FundamentItem item05 = new FundamentItem();
		item05.kind = 0;
		item05.label = "負債比率";
		if (data.FndFinLiabAssetRate != Integer.MIN_VALUE) {
			// Same rounding again; Java's % keeps the sign of the dividend, which is why the
			// negative branch checks for -0.5 or less.
			if ((float)((double)(data.FndFinLiabAssetRate % 100) / 100.0) >= 0.5)
				item05.value = String.valueOf((data.FndFinLiabAssetRate / 100) + 1) + "%";
			else if ((float)((double)(data.FndFinLiabAssetRate % 100) / 100.0) <= -0.5)
				item05.value = String.valueOf((data.FndFinLiabAssetRate / 100) - 1) + "%";
			else
				item05.value = String.valueOf(data.FndFinLiabAssetRate / 100) + "%";			
		}
		else {
			item05.value = "-----%";
		}			
		items.add(item05);
		
		FundamentItem item06 = new FundamentItem();
		item06.kind = 0;
		item06.label = "收帳天數";
		if (data.FndFinCollectAvgDay != Integer.MIN_VALUE) {
			// The value is in hundredths. When its last digit is 0, the float text has only one
			// decimal, so a "0" is appended to show two: for example, 4560 gives "45.6" plus "0",
			// which is "45.60", while 4563 gives "45.63".
			if ((data.FndFinCollectAvgDay % 10) == 0)
				item06.value = String.valueOf((float)((double)data.FndFinCollectAvgDay / 100.0)) + "0";			
			else
				item06.value = String.valueOf((float)((double)data.FndFinCollectAvgDay / 100.0));			
		}
		else {
			item06.value = "-----";
		}			
		items.add(item06);
		
		FundamentItem item07 = new FundamentItem();
		item07.kind = 0;
		item07.label = "售貨天數";
		// Same two-decimal formatting as the row above.
		if (data.FndFinSaleCargoAvgDay != Integer.MIN_VALUE) {
			if ((data.FndFinSaleCargoAvgDay % 10) == 0)
				item07.value = String.valueOf((float)((double)data.FndFinSaleCargoAvgDay / 100.0)) + "0";			
			else
				item07.value = String.valueOf((float)((double)data.FndFinSaleCargoAvgDay / 100.0));			
		}
		else {
			item07.value = "-----";
		}			
		items.add(item07);
		
		// This header row has the same captions as in fillDefaultItems and carries no data.
		FundamentItem item08 = new FundamentItem();
		item08.kind = 1;
		item08.highlighted = true;;
		item08.value = "持股比率";		
		item08.subValue = "季持股變動";		
		items.add(item08);
		
		FundamentItem item09 = new FundamentItem();
		item09.kind = 1;
		item09.label = "基金";	
		if (data.FndFundHoldRate != Integer.MIN_VALUE) {
			// Holding rates use the same trailing-zero padding as the day counts, with a percent
			// sign; for example, 1230 gives "12.30%".
			if ((data.FndFundHoldRate % 10) == 0)
				item09.value = String.valueOf((float)((double)data.FndFundHoldRate / 100.0)) + "0%";			
			else
				item09.value = String.valueOf((float)((double)data.FndFundHoldRate / 100.0)) + "%";			
		}
		else {
			item09.value = "-----%";
		}
		// The change colour goes to the third column: red for a positive change, green for a
		// negative one, and blue for zero or a missing value. Negative changes are padded too; for
		// example, -150 gives "-1.50%".
		if (data.FndFundHoldRateChg != Integer.MIN_VALUE) {
			if (data.FndFundHoldRateChg > 0)
				item09.color =0xFFED1C24;
			else if (data.FndFundHoldRateChg == 0)
				item09.color =0xFF6495ED;
			else if (data.FndFundHoldRateChg < 0)
				item09.color =0xFF00FF00;			
			
			if ((data.FndFundHoldRateChg % 10) == 0)
				item09.subValue = String.valueOf((float)((double)data.FndFundHoldRateChg / 100.0)) + "0%";			
			else
				item09.subValue = String.valueOf((float)((double)data.FndFundHoldRateChg / 100.0)) + "%";			
		}
		else {
			item09.color =0xFF6495ED;
			item09.subValue = "-----%";
		}
		items.add(item09);
		
		FundamentItem item10 = new FundamentItem();
		item10.kind = 1;
		item10.label = "外資";		
		// Same value, colour and padding rules as the previous row, applied to the foreign-holding
		// fields.
		if (data.FndTwfHoldRate != Integer.MIN_VALUE) {
			if ((data.FndTwfHoldRate % 10) == 0)
				item10.value = String.valueOf((float)((double)data.FndTwfHoldRate / 100.0)) + "0%";			
			else
				item10.value = String.valueOf((float)((double)data.FndTwfHoldRate / 100.0)) + "%";			
		}
		else {
			item10.value = "-----%";
		}
		if (data.FndTwfHoldRateChg != Integer.MIN_VALUE) {
			if (data.FndTwfHoldRateChg > 0)
				item10.color =0xFFED1C24;
			else if (data.FndTwfHoldRateChg == 0)
				item10.color =0xFF6495ED;
			else if (data.FndTwfHoldRateChg < 0)
				item10.color =0xFF00FF00;
						
			if ((data.FndTwfHoldRateChg % 10) == 0)
				item10.subValue = String.valueOf((float)((double)data.FndTwfHoldRateChg / 100.0)) + "0%";			
			else
				item10.subValue = String.valueOf((float)((double)data.FndTwfHoldRateChg / 100.0)) + "%";			
		}
		else {
			item10.color =0xFF6495ED;
			item10.subValue = "-----%";
		}
		items.add(item10);
		
		FundamentItem item11 = new FundamentItem();
		item11.kind = 1;
		item11.label = "董監事";
		// Same value, colour and padding rules again, applied to the director-holding fields.
		if (data.FndBossHoldRate != Integer.MIN_VALUE) {
			if ((data.FndBossHoldRate % 10) == 0)
				item11.value = String.valueOf((float)((double)data.FndBossHoldRate / 100.0)) + "0%";			
			else
				item11.value = String.valueOf((float)((double)data.FndBossHoldRate / 100.0)) + "%";			
		}
		else {
			item11.value = "-----%";
		}
		if (data.FndBossHoldRateChg != Integer.MIN_VALUE) {
			if (data.FndBossHoldRateChg > 0)
				item11.color =0xFFED1C24;
			else if (data.FndBossHoldRateChg == 0)
				item11.color =0xFF6495ED;
			else if (data.FndBossHoldRateChg < 0)
				item11.color =0xFF00FF00;	
			
			if ((data.FndBossHoldRateChg % 10) == 0)
				item11.subValue = String.valueOf((float)((double)data.FndBossHoldRateChg / 100.0)) + "0%";			
			else
				item11.subValue = String.valueOf((float)((double)data.FndBossHoldRateChg / 100.0)) + "%";			
		}
		else {
			item11.color =0xFF6495ED;
			item11.subValue = "-----%";
		}
		
		items.add(item11);
		
		FundamentItem item12 = new FundamentItem();
		item12.kind = 2;
		item12.highlighted = true;;
		item12.label = "五大股東";		
		items.add(item12);
		
		FundamentItem item13 = new FundamentItem();
		item13.kind = 2;
		// data.wHoldRate and data.FndHolderFive are read at indexes 0 to 4. A zero rate leaves the
		// label empty rather than showing 0%, and a null holder name leaves the value empty.
		if (data.wHoldRate[0] != 0) {
			if ((data.wHoldRate[0] % 10) == 0)
				item13.label = String.valueOf((float)((double)data.wHoldRate[0] / 100.0) + "0%");			
			else
				item13.label = String.valueOf((float)((double)data.wHoldRate[0] / 100.0) + "%");	
			
		}
		
		if (data.FndHolderFive[0] != null) {
			item13.value = String.valueOf(data.FndHolderFive[0]);
		}
		items.add(item13);
		
		FundamentItem item14 = new FundamentItem();
		item14.kind = 2;
		// Second holder; same rules as the first.
		if (data.wHoldRate[1] != 0) {
			if ((data.wHoldRate[1] % 10) == 0)
				item14.label = String.valueOf((float)((double)data.wHoldRate[1] / 100.0) + "0%");			
			else
				item14.label = String.valueOf((float)((double)data.wHoldRate[1] / 100.0) + "%");				
		}
		if (data.FndHolderFive[1] != null) {
			item14.value = String.valueOf(data.FndHolderFive[1]);
		}
		items.add(item14);
		
		FundamentItem item15 = new FundamentItem();
		item15.kind = 2;
		// Third holder; same rules.
		if (data.wHoldRate[2] != 0) {
			if ((data.wHoldRate[2] % 10) == 0)
				item15.label = String.valueOf((float)((double)data.wHoldRate[2] / 100.0) + "0%");			
			else
				item15.label = String.valueOf((float)((double)data.wHoldRate[2] / 100.0) + "%");					
		}
		if (data.FndHolderFive[2] != null) {
			item15.value = String.valueOf(data.FndHolderFive[2]);
		}
		items.add(item15);
		
		FundamentItem item16 = new FundamentItem();
		item16.kind = 2;
		// Fourth holder; same rules.
		if (data.wHoldRate[3] != 0) {
			if ((data.wHoldRate[3] % 10) == 0)
				item16.label = String.valueOf((float)((double)data.wHoldRate[3] / 100.0) + "0%");			
			else
				item16.label = String.valueOf((float)((double)data.wHoldRate[3] / 100.0) + "%");			
		}
		if (data.FndHolderFive[3] != null) {
			item16.value = String.valueOf(data.FndHolderFive[3]);
		}
		items.add(item16);
		
		FundamentItem item17 = new FundamentItem();
		item17.kind = 2;
		// Fifth holder; same rules.
		if (data.wHoldRate[4] != 0) {
			if ((data.wHoldRate[4] % 10) == 0)
				item17.label = String.valueOf((float)((double)data.wHoldRate[4] / 100.0) + "0%");			
			else
				item17.label = String.valueOf((float)((double)data.wHoldRate[4] / 100.0) + "%");				
		}
		if (data.FndHolderFive[4] != null) {
			item17.value = String.valueOf(data.FndHolderFive[4]);
		}
		items.add(item17);
		
		FundamentItem item18 = new FundamentItem();
		item18.kind = 3;
		item18.highlighted = true;;
		item18.label = "交易所分類";		
		items.add(item18);
		
		// The category query fills MarketName and CategoryName, which are joined into the single
		// category line below.
		STOCK_CATEGORY cate = new STOCK_CATEGORY();
		cate.ServiceID = 1;
		cate.StkSeq = StockBaseInfoView.stockNameInfo.StockSeq;
		RTStockNameInfo.GetStockCategory(cate);
		
		FundamentItem item19 = new FundamentItem();
		item19.kind = 3;
		
		// When the market name equals this fixed string, the line is left blank instead of showing
		// market plus category.
		if ("台期指".compareTo(String.valueOf(cate.MarketName)) == 0) {
			item19.label = "  ";
		}
		else {
			item19.label = String.valueOf(cate.MarketName) + String.valueOf(cate.CategoryName);				
		}
		items.add(item19);
		
		FundamentItem item20 = new FundamentItem();
		item20.kind = 4;
		item20.highlighted = true;;
		item20.label = "概念股";		
		items.add(item20);
		
		List<String> name1 = new ArrayList<String>();
		List<String> name2 = new ArrayList<String>();
		
		// The stock's code is looked up first, because the concept-stock query is keyed by StockID
		// rather than by sequence number.
		STOCK_NAME_INFO sni = new STOCK_NAME_INFO();
		sni.StockSeq = StockBaseInfoView.stockNameInfo.StockSeq;
		sni.ServiceID = StockBaseInfoView.stockNameInfo.ServiceID;
		RTStockNameInfo.GetStockNameInfo(sni);
		
		INDUSTRY_CATEGORY_MAP_STOCK_LIST list = new INDUSTRY_CATEGORY_MAP_STOCK_LIST();
		list.StockID = new String(sni.StockName.StockID);
		IndustryLinkInfo.GetIndustryCategoryMapStockList(list);	
		
		// Concept names are listed only for service 1. Names at even array indexes (i odd) go to
		// the left column and names at odd indexes go to the right, two per row. Null entries are
		// skipped without shifting that parity; for example, Count 5 puts entries 0, 2 and 4 on
		// the left and 1 and 3 on the right.
		if (StockBaseInfoView.stockNameInfo.ServiceID == 1) {
			for(int i = 1; i <= list.Count; i++) {			
				
				if (list.CategoryName[i - 1] != null) {
					if ((i % 2) == 0)
						name2.add(String.valueOf(list.CategoryName[i - 1]));
					else
						name1.add(String.valueOf(list.CategoryName[i - 1]));
				}				
									
			}
			// The shorter column gets blank fillers until both are the same length, so
			// name2.get(i) below stays in range and no name in either column is dropped.
			while (name1.size() > name2.size())
				name2.add("   ");			
			while (name2.size() > name1.size())
				name1.add("   ");
			
			// One kind 4 row per pair; after padding, the left column's size equals the row count.
			for(int i = 0; i < name1.size(); i++) {
				FundamentItem item21 = new FundamentItem();
				item21.kind = 4;
				item21.label = name1.get(i);
				item21.value = name2.get(i);
				items.add(item21);
			}
		}
		
		// Replaces the adapter's copy with the rebuilt rows and refreshes the list.
		if (adapter != null) {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * One list row. kind selects the layout in getView (0 to 4, while -1 matches no case). color
	 * applies only to the third column of kind 1 data rows, and highlighted marks the grey heading
	 * rows.
	 */
	class FundamentItem {
		int kind = -1;
		int color = 0xFFFFFFFF;
		boolean highlighted = false;
		String label = ""; 
		String value = ""; 	
		String subValue = ""; 	
	}
	
	/**
	 * Three text views, all placed by getView through fresh layout params each time the row is
	 * bound.
	 */
	class ItemRowView extends RelativeLayout {
		
		public TextView labelView = null;
		public TextView valueView = null;
		public TextView extraView = null;
		
		public ItemRowView(Context context) {			
			super(context);
			
			labelView = new TextView(context);
			labelView.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			this.addView(labelView);
			
			valueView = new TextView(context);			
			valueView.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			this.addView(valueView);
			
			extraView = new TextView(context);	
			extraView.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			this.addView(extraView);
		}			
	}
	
	/**
	 * Holds its own copy of the row list, so the view's list can be cleared and rebuilt without
	 * touching what is displayed until setItems is called.
	 */
	class ItemAdapter extends BaseAdapter {
		
		private Context context;
		private List<FundamentItem> items = new ArrayList<FundamentItem> ();
		
		public ItemAdapter(Context context) {
			this.context = context;
		}
		
		/**
		 * Copies the element references one by one into the adapter's list; later changes to the
		 * passed list do not affect the adapter.
		 */
		public void setItems(List<FundamentItem> list) {
			items.clear();
			for (int i = 0; i < list.size(); i++) {
		        items.add(list.get(i));
		    }
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * A recycled row may have been built for a different kind. Each case therefore sets
		 * visibility, width, colour and position for all three text views (or hides them) and
		 * resets the background.
		 */
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {			
			
			ItemRowView row = (convertView == null) ? (new ItemRowView(context)) : (ItemRowView) convertView;
			
			int labelWidth = 0;
			int valueWidth = 0;
			int extraWidth = 0;			
			
			// The default split is three equal columns; for example, with viewWidth 900 each
			// column is 300, and the second and third start at margins 300 and 600.
			labelWidth = viewWidth / 3;
			valueWidth = viewWidth / 3;
			extraWidth = viewWidth / 3;	
			
			
			// Guards against a position beyond the copied list; such a row is returned with
			// whatever content it last showed.
			if (pos < items.size()) {
				
				switch (items.get(pos).kind) {
				// The label sits in the first third and the value in the second; the third column
				// is hidden.
				case 0:	
					labelWidth = viewWidth / 3;
					row.labelView.setVisibility(View.VISIBLE);						
					row.labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					row.labelView.setWidth(labelWidth);
					row.labelView.setTextColor(0xFFFFFFFF);
					row.labelView.setText(items.get(pos).label);
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(labelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);						
					row.labelView.setLayoutParams(params1);	
					
					row.valueView.setVisibility(View.VISIBLE);						
					row.valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					row.valueView.setWidth(valueWidth);
					row.valueView.setTextColor(0xFFFFFFFF);
					row.valueView.setText(items.get(pos).value);
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(valueWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params2.leftMargin = labelWidth ;
					row.valueView.setLayoutParams(params2);	
					
					row.extraView.setVisibility(View.GONE);
					row.setBackgroundColor(0xFF000000);
					break;	
				case 1:						
					// The heading variant hides the label and shows the two captions in the second
					// and third thirds on a grey background.
					if (items.get(pos).highlighted) {
						labelWidth = viewWidth / 3;
						valueWidth = viewWidth / 3;
						row.labelView.setVisibility(View.GONE);	
						
						row.valueView.setVisibility(View.VISIBLE);						
						row.valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						row.valueView.setWidth(valueWidth);
						row.valueView.setTextColor(0xFFFFFFFF);
						row.valueView.setText(items.get(pos).value);
						RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(valueWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params3.leftMargin = labelWidth ;
						row.valueView.setLayoutParams(params3);	
												
						row.extraView.setVisibility(View.VISIBLE);						
						row.extraView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						row.extraView.setWidth(extraWidth);
						row.extraView.setTextColor(0xFFFFFFFF);
						row.extraView.setText(items.get(pos).subValue);	
				
						// Right padding keeps right-aligned text off the list's edge.
						row.extraView.setPadding(0, 0, 10, 0);
						RelativeLayout.LayoutParams params1_4 = new RelativeLayout.LayoutParams(extraWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params1_4.leftMargin = (labelWidth * 2);							
						row.extraView.setLayoutParams(params1_4);						
						
						row.setBackgroundColor(0xFF4F4F4F);
					}
					else {
						labelWidth = viewWidth / 3;
						valueWidth = viewWidth / 3;
						extraWidth = viewWidth / 3;	
						row.labelView.setVisibility(View.VISIBLE);
						row.labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						row.labelView.setWidth(labelWidth);
						row.labelView.setTextColor(0xFFFFFFFF);
						row.labelView.setText(items.get(pos).label);
						RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(labelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);						
						row.labelView.setLayoutParams(params5);					
						
						row.valueView.setVisibility(View.VISIBLE);						
						row.valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						row.valueView.setWidth(valueWidth);
						row.valueView.setTextColor(0xFFFFFFFF);
						row.valueView.setText(items.get(pos).value);
						RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(valueWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params6.leftMargin = labelWidth ;
						row.valueView.setLayoutParams(params6);	
						
						
						row.extraView.setVisibility(View.VISIBLE);						
						row.extraView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						row.extraView.setWidth(extraWidth);
						// Only this case uses the item's color, so the change figure shows red,
						// green or blue.
						row.extraView.setTextColor(items.get(pos).color);
						row.extraView.setText(items.get(pos).subValue);	
				
						row.extraView.setPadding(0, 0, 10, 0);
						RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(extraWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params7.leftMargin = (labelWidth * 2);							
						row.extraView.setLayoutParams(params7);	
						
						row.setBackgroundColor(0xFF000000);
					}
										
					break;
				case 2:					
					// The heading takes the full width with the other views hidden.
					if (items.get(pos).highlighted){
						labelWidth = viewWidth;
						row.labelView.setVisibility(View.VISIBLE);	
						row.labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						row.labelView.setWidth(labelWidth);
						row.labelView.setTextColor(0xFFFFFFFF);
						row.labelView.setText(items.get(pos).label);
						RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(labelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);						
						row.labelView.setLayoutParams(params8);	
						
						row.valueView.setVisibility(View.GONE);
						row.extraView.setVisibility(View.GONE);
						
						row.setBackgroundColor(0xFF4F4F4F);
					}
					else {
						// Holder rows split a quarter for the rate and three quarters for the
						// name; for example, with viewWidth 900 that is 225 and 675.
						labelWidth = viewWidth / 4;
						valueWidth = viewWidth / 4 * 3;						
						row.labelView.setVisibility(View.VISIBLE);	
						row.labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						row.labelView.setWidth(labelWidth);
						row.labelView.setTextColor(0xFFFFFFFF);
						row.labelView.setText(items.get(pos).label);
						RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(labelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);						
						row.labelView.setLayoutParams(params9);					
						
						row.valueView.setVisibility(View.VISIBLE);						
						row.valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						row.valueView.setWidth(labelWidth);
						row.valueView.setTextColor(0xFFFFFFFF);
						row.valueView.setText(items.get(pos).value);
						RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(valueWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params10.leftMargin = labelWidth ;
						row.valueView.setLayoutParams(params10);	
						
						row.extraView.setVisibility(View.GONE);		
						
						row.setBackgroundColor(0xFF000000);
					}									
					break;
				case 3:								
						
						// Category rows always span the full width; highlighted only changes the
						// background from black to grey.
						labelWidth = viewWidth;
						row.labelView.setVisibility(View.VISIBLE);	
						row.labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						row.labelView.setWidth(labelWidth);
						row.labelView.setTextColor(0xFFFFFFFF);
						row.labelView.setText(items.get(pos).label);
						RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(labelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);						
						row.labelView.setLayoutParams(params11);
						
						row.valueView.setVisibility(View.GONE);
						row.extraView.setVisibility(View.GONE);
						
						if (items.get(pos).highlighted)
							row.setBackgroundColor(0xFF4F4F4F);
						else
							row.setBackgroundColor(0xFF000000);								
											
					break;
				case 4:			
						// The heading spans the full width on grey; the data rows below it split
						// the width in half for the two name columns.
						if (items.get(pos).highlighted) {
							labelWidth = viewWidth;
							row.labelView.setVisibility(View.VISIBLE);	
							row.labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							row.labelView.setWidth(labelWidth);
							row.labelView.setTextColor(0xFFFFFFFF);
							row.labelView.setText(items.get(pos).label);
							RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(labelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);						
							row.labelView.setLayoutParams(params12);
							
							row.valueView.setVisibility(View.GONE);
							row.extraView.setVisibility(View.GONE);
							
							row.setBackgroundColor(0xFF4F4F4F);
						}
						else {
							labelWidth = viewWidth / 2;
							valueWidth = viewWidth / 2;							
							row.labelView.setVisibility(View.VISIBLE);	
							row.labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							row.labelView.setWidth(labelWidth);
							row.labelView.setTextColor(0xFFFFFFFF);
							row.labelView.setText(items.get(pos).label);
							RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(labelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);						
							row.labelView.setLayoutParams(params13);					
							
							row.valueView.setVisibility(View.VISIBLE);						
							row.valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							row.valueView.setWidth(valueWidth);
							row.valueView.setTextColor(0xFFFFFFFF);
							row.valueView.setText(items.get(pos).value);
							RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(valueWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
							params14.leftMargin = labelWidth ;
							row.valueView.setLayoutParams(params14);	
							
							row.extraView.setVisibility(View.GONE);	
							
							row.setBackgroundColor(0xFF000000);
						}			
						
					break;			
				}		
				
			}
			return row;
		}		
	}	
	
	/*
	 * 只接收點擊事件
	 */
	public void setHandlerSelection(Handler handler){
		// A null handler is allowed; spinner selections are then dropped by the callback in
		// buildLayout.
		selectionHandler = handler;
	}
	
}
