package com.syronex.ui.stklist;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_CHIPS;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_PROFIT;
import com.syronex.kernel.serviceapi.ST_STKSMART_MASTER_SEL;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.StkRankApi;
import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.serviceapi.ZENTC_MARKET_DATA;
import com.syronex.kernel.serviceapi.ZENTC_SERVICE_NAME_INFO;
import com.syronex.kernel.serviceapi.ZENTC_SMART_DATA;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.kernel.stkseldb.CategoryItem;
import com.syronex.kernel.stkseldb.StkRangeDB;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.stktech.StkTechExpandableList;
import java.util.ArrayList;

public class StockListView extends RelativeLayout implements StockListView3.StockDataSource
{
    private static final int	PAGE_SIZE = 32;
    
    ZENTC_SERVICE_NAME_INFO serviceInfo;
    ZENTC_SMART_DATA smartData;
    private byte listType = 1;
    private static int itemCount = 0;

    private boolean autoRefresh = true;
    private int			countdown = 1000000; 
    
    int		listIndex;
    /** 取得原始數值 */
    private short[]                     bufferShortA, bufferShortB;
    private int[]                       bufferInts;
    private float[]                     bufferFloats;
    
    public static int savedGroupMarket;
    public static int currentTab = 0;
    private static int	currentMode = 0;

	public static int cachedMode ;
	private Context context;

	public static int sortOrder = 0;	// 紀錄排序方式

	public int itemHeight = 154;
	
	StkTechExpandableList adapter;
	
	private class ButtonState {
        byte listID;
	    short beginRow;
        byte listType;
        byte gridNumber;
        byte leftSelect;
        byte rightSelect;
        byte contentMode;
	}

	private ItemRecord  listState;
	
	private class CellInfo {
	    byte formula;
	    byte market;
	    byte page;
	    int beginRow;
	    byte enabled;
    }
	
	private CellInfo cellRecord;
	
	final int bottomMargin;
	final int spacing;
	
	static int  baseMargin = 69;
    static int listWidth = 414;
	
	private boolean hasPendingRefresh = false;
	
	private StockListView3 listView;
	private PriceHeaderView chartView;
	private LinearLayout contentLayout;
	private int dragStart;
	StatusDialog loadingDialog;
	boolean dataLoaded;
	boolean secondaryFlag;
	
	// 讀取 MoneyKey 獲利或籌碼排行並更新列表
	public void loadMoneykeyData(boolean bSupply)
	{
		if (listView == null)
			return;

		ArrayList<SelectItem> drawItems = new ArrayList<SelectItem>();
		FS_READ_MONEYKEY_PROFIT readMkProfit;
		FS_READ_MONEYKEY_CHIPS readMkChoice;

		int trendMkt = getTrendMarket();
		if (trendMkt == -1)
			return;


		// Fresh zeroed buffers on every call, so values from an earlier load never remain in rows
		// past the new item count.
		bufferShortA = new short[PAGE_SIZE];
		bufferInts = new int[PAGE_SIZE];
		bufferFloats = new float[PAGE_SIZE];
		bufferShortB = new short[PAGE_SIZE];

		if (chartView == null)
			return;

		chartView.updateCountLabel(currentTab);

		int iDrawCount = 0;

		if (currentTab == 0)
		{
		    
			readMkProfit = new FS_READ_MONEYKEY_PROFIT();

			readMkProfit.byService = 1;

			readMkProfit.bySort = (byte) cachedMode;
			readMkProfit.dwDate = 0;
			readMkProfit.bSupply = bSupply;

			// trendMkt 0 or 1 asks for that single market and 2 asks for both. Any other value
			// leaves the range as the new request object has it.
			switch (trendMkt)
			{
			case 0:
				readMkProfit.range.count = 1;

				readMkProfit.range.arrCategory[0].enable = 1;
				readMkProfit.range.arrCategory[0].selected = 1;
				readMkProfit.range.arrCategory[0].market = 0;
				readMkProfit.range.arrCategory[0].category = 1024;
				break;
			case 1:
				readMkProfit.range.count = 1;

				readMkProfit.range.arrCategory[0].enable = 1;
				readMkProfit.range.arrCategory[0].selected = 1;
				readMkProfit.range.arrCategory[0].market = 1;
				readMkProfit.range.arrCategory[0].category = 1024;
				break;
			case 2:
				readMkProfit.range.count = 2;

				readMkProfit.range.arrCategory[0].enable = 1;
				readMkProfit.range.arrCategory[0].selected = 1;
				readMkProfit.range.arrCategory[0].market = 0;
				readMkProfit.range.arrCategory[0].category = 1024;

				readMkProfit.range.arrCategory[1].enable = 1;
				readMkProfit.range.arrCategory[1].selected = 1;
				readMkProfit.range.arrCategory[1].market = 1;
				readMkProfit.range.arrCategory[1].category = 1024;
				break;
			}

			StkRankApi.ReadMoneykeyProfitChips(readMkProfit);

			if (readMkProfit.bRet)
			{
				dataLoaded = true;
				// itemCount is static, so it is shared by every instance. It is reset only when
				// the read succeeds; on failure it keeps the old value.
				itemCount = 0;

				// Stops at PAGE_SIZE, at the end of the reply, or at the first entry whose wStkSeq
				// is not positive. Row i of every buffer describes the same stock.
				for (int i = 0; i < readMkProfit.item.length && i < PAGE_SIZE
						&& readMkProfit.item[i].wStkSeq > 0; i++)
				{

					SelectItem tmpitem = new SelectItem(1,
							readMkProfit.item[i].wStkSeq,
							0, 0);
					drawItems.add(tmpitem);
					// Only bufferFloats is filled on this tab; bufferInts stays all zero.
					bufferShortB[i] = readMkProfit.item[i].wPeriods;
					bufferFloats[i] = readMkProfit.item[i].lPercent;
					bufferShortA[i] = readMkProfit.item[i].wStkSeq;

					itemCount++;
				}
			}
		}
		else
		{
			readMkChoice = new FS_READ_MONEYKEY_CHIPS();
			readMkChoice.byService = 1;
			readMkChoice.bySort = (byte) cachedMode;
			readMkChoice.dwDate = 0;
			readMkChoice.bSupply = bSupply;

			switch (trendMkt)
			{
			case 0:
				readMkChoice.range.count = 1;

				readMkChoice.range.arrCategory[0].enable = 1;
				readMkChoice.range.arrCategory[0].market = 0;
				readMkChoice.range.arrCategory[0].category = 1024;
				break;
			case 1:
				readMkChoice.range.count = 1;

				readMkChoice.range.arrCategory[0].enable = 1;
				readMkChoice.range.arrCategory[0].market = 1;
				readMkChoice.range.arrCategory[0].category = 1024;
				break;
			case 2:
				readMkChoice.range.count = 2;

				readMkChoice.range.arrCategory[0].enable = 1;
				readMkChoice.range.arrCategory[0].market = 0;
				readMkChoice.range.arrCategory[0].category = 1024;

				readMkChoice.range.arrCategory[1].enable = 1;
				readMkChoice.range.arrCategory[1].market = 1;
				readMkChoice.range.arrCategory[1].category = 1024;
				break;
			}

			StkRankApi.ReadMoneykeyChoice(readMkChoice);

			if (readMkChoice.bRet)
			{
				dataLoaded = true;
				itemCount = 0;

				for (int i = 0; i < readMkChoice.item.length
						&& i < PAGE_SIZE
						&& readMkChoice.item[i].wStkSeq > 0; i++)
				{

					SelectItem tmpitem = new SelectItem(
							1,
							readMkChoice.item[i].wStkSeq,
							0, 0);
					drawItems.add(tmpitem);
					bufferShortB[i] = readMkChoice.item[i].wPeriods;
					// Only bufferInts is filled on this tab; bufferFloats stays all zero.
					bufferInts[i] = readMkChoice.item[i].iVolume;

					bufferShortA[i] = readMkChoice.item[i].wStkSeq;

					itemCount++;
				}
			}
		}
		// -----------------Sort-------------------
		if (sortOrder != 0)
		{
			drawItems.clear();
			iDrawCount = 0;

			if (currentTab == 0)
			{
				// 計算有效筆數
				iDrawCount = 0;

				// Recounts from the fresh buffers. A failed read therefore sorts nothing, even if
				// the static itemCount still holds an old count.
				for (int i = 0; i < itemCount && bufferShortA[i] > 0; i++)
				{
					iDrawCount++;
				}

				itemCount = iDrawCount;

				// 冒泡排序
				for (int i = 0; i < itemCount; i++)
				{
					// Ascending bubble sort that stops after the first pass with no swap.
					int count = 0;
					for (int j = itemCount - 1; j > i; j--)
					{
						if (bufferFloats[j] < bufferFloats[j - 1])
						{
							// All three parallel buffers are swapped together so each row keeps
							// its own stock.
							float iMax = bufferFloats[j];
							bufferFloats[j] = bufferFloats[j - 1];
							bufferFloats[j - 1] = iMax;

							short iMaxC = bufferShortB[j];
							bufferShortB[j] = bufferShortB[j - 1];
							bufferShortB[j - 1] = iMaxC;

							short iMaxD = bufferShortA[j];
							bufferShortA[j] = bufferShortA[j - 1];
							bufferShortA[j - 1] = iMaxD;

							count++;
						}
					}
					if (count == 0)
						break;
				}

				// Built from the last index down, so the list shows the largest value first. The
				// buffers passed to the list view stay in ascending order.
				for (int i = itemCount - 1; i >= 0; i--)
				{

					SelectItem tmpitem = new SelectItem(1,
							bufferShortA[i], 0,
							0);
					drawItems.add(tmpitem);
				}
			}
			else
			{
				iDrawCount = 0;

				for (int i = 0; i < itemCount && bufferShortA[i] > 0; i++)
				{
					iDrawCount++;
				}

				itemCount = iDrawCount;

				// 基準線負轉正
				boolean bNagetive = false;
				// The sign is checked on the first entry only. If it is negative, every value is
				// negated before the ascending sort and negated back afterwards. Example: -5, -2,
				// -9 becomes 5, 2, 9, sorts to 2, 5, 9 and restores to -2, -5, -9; reading from
				// the end gives -9, -5, -2. Without negation, 3, 1, 2 sorts to 1, 2, 3 and the
				// list shows 3, 2, 1.
				if (bufferInts[0] < 0)
				{
					bNagetive = true;
					for (int i = 0; i < itemCount; i++)
					{
						bufferInts[i] = 0 - bufferInts[i];
					}

				}
				// 冒泡排序
				for (int i = 0; i < itemCount; i++)
				{
					int count = 0;
					for (int j = itemCount - 1; j > i; j--)
					{
						if (bufferInts[j] < bufferInts[j - 1])
						{
							int iMax = bufferInts[j];
							bufferInts[j] = bufferInts[j - 1];
							bufferInts[j - 1] = iMax;

							short iMaxC = bufferShortB[j];
							bufferShortB[j] = bufferShortB[j - 1];
							bufferShortB[j - 1] = iMaxC;

							short iMaxD = bufferShortA[j];
							bufferShortA[j] = bufferShortA[j - 1];
							bufferShortA[j - 1] = iMaxD;

							count++;
						}
					}

					if (count == 0)
						break;
				}
				// 基準線負轉正
				if (bNagetive == true)
				{
					for (int i = 0; i < itemCount; i++)
					{
						bufferInts[i] = 0 - bufferInts[i];
					}
				}

				for (int i = itemCount - 1; i >= 0; i--)
				{

					SelectItem tmpitem = new SelectItem(1,
							bufferShortA[i], 0,
							0);
					drawItems.add(tmpitem);
				}
			}
		}
		// -----------------Sort-------------------

		if (drawItems.size() > 0)
		{
			// The data arrays are handed over only when there are rows. An empty list is still set
			// so that earlier rows are cleared.
			listView.setDataArrays(
					currentTab,
					cachedMode,
					bufferShortA,
					bufferShortB,
					bufferInts,
					bufferFloats);
			listView.setProfileList(drawItems);
		}
		else
		{
			listView.setProfileList(drawItems);
		}

		drawItems.clear();

	}

	// 取得主選股結果
	private void getMasterChoiceData()
	{
		if (listView == null)
			return;

		if (smartData == null)
			return;

		// The request flag is cleared before the list is re-read in the non-supply mode.
		smartData.bFlag = false;
		setMasterChoiceList(false);
		
		if (savedGroupMarket == 1)
		{
			ArrayList<SelectItem> drawItems = new ArrayList<SelectItem>();
			
			for (int i = 0; i < smartData.nStockCount; i++)
            {
                SelectItem tmpitem = new SelectItem(1, 
                        smartData.nStockList[i], 0, 0);
                drawItems.add(tmpitem);
            }
            
			if (drawItems.size() > 0)
			{
				listView.setProfileList(drawItems);
				// The saved scroll position is restored only on the first non-empty load. Later
				// loads keep the user's position.
				if (!hasPendingRefresh) {
					listView.resetVisibleRange(listState.beginRow);
				    listView.setSelection(listState.beginRow);
					hasPendingRefresh = true;
				}
			}
			else
			{
				listView.setProfileList(drawItems);
			}
		}
	}
	
	private void refreshSmartList() {
		if (listView == null) {
			return;
		}
		loadSmartData(false);

		ArrayList<SelectItem> drawItems = new ArrayList<SelectItem>();
		for (int i = 0; i < smartData.nStockCount; i++)
        {
            SelectItem tmpitem = new SelectItem(1, 
                    smartData.nStockList[i], 0, 0);
            drawItems.add(tmpitem);
        }

        listView.setProfileList(drawItems);
        if (drawItems.size() > 0) {
            if (!hasPendingRefresh) {
    			// Same one-time restore as above, using cellRecord's saved row.
    			listView.resetVisibleRange(cellRecord.beginRow);
    			listView.setSelection(cellRecord.beginRow);
    			hasPendingRefresh = true;
            }
        }
	}
	
	private void loadSmartData(boolean bFlag) {

	    if (listView == null) {
	        return;
	    }
	    listView.setMode(currentMode);
	    
	    // Reading the selected list does not change the request below; it only decides whether the
	    // loading dialog shows first.
	    StkRangeDB rangeDB = new StkRangeDB(context);		
		ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();		
	    rangeDB.open();
	    rangeDB.readSelectedList(9, categoryList);
	    rangeDB.close();
            
        if (categoryList.size() > 0) {
            showSearchLoading();
        }

	    // The 512 category slots are allocated once and reused on every later call.
	    if (smartData == null)
	    {
	        smartData = new ZENTC_SMART_DATA();
	        smartData.cateData = null;
	        smartData.cateData = new ZENTC_MARKET_DATA[512];

	        for (int i = 0; i < 512; i++)
	        {
	            smartData.cateData[i] = new ZENTC_MARKET_DATA();
	        }
	    }
	    // cellRecord must already be set before this runs.
	    smartData.nServiceID = cellRecord.market;
	    smartData.nConsultID = 4;
	    smartData.nCategoryCount = 1;
	    smartData.bFlag = bFlag;

	    // 0 asks for market ID 1, 1 asks for market ID 2, and any other value asks for both with a
	    // category count of 2.
	    if (getSmartCheatMarket() == 0) {
	        smartData.cateData[0].nMarketID = 1;
	    	smartData.cateData[0].nCategory  = 0x0400;
	    }
	    else if (getSmartCheatMarket() == 1) {
	        smartData.cateData[0].nMarketID = 2;
	    	smartData.cateData[0].nCategory  = 0x0400;
	    }
	    else {
	        smartData.cateData[0].nMarketID = 1;
	    	smartData.cateData[0].nCategory  = 0x0400;
	        smartData.cateData[1].nMarketID = 2;
	    	smartData.cateData[1].nCategory  = 0x0400;
	        smartData.nCategoryCount = 2;
	    }
	    // nCategoryCount is at least 1 here, so the request is always sent.
	    if (smartData.nCategoryCount > 0 || smartData.nFavorStockFlag == 1) {
	        showSearchLoading();
    	    ZentcDataAPI.GetSmartListData(smartData);
	    }
    }
	
	
	// 取得主選股
	private void setMasterChoiceList(boolean bFlag)
	{
		if (listView == null) {
			return;
		}

		if (serviceInfo != null && serviceInfo.serviceData != null)
		{
			StkRangeDB rangeDB = new StkRangeDB(context);

			ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();

			rangeDB.open();
			rangeDB.readSelectedList(2, categoryList);
			rangeDB.close();

			categoryList.size();

			if (savedGroupMarket == 1)
			{
				smartData.nServiceID = (byte) cachedMode;
				smartData.nConsultID = 2;
				smartData.nCategoryCount = 1;
				smartData.bFlag = bFlag;

				// dragStart 0 asks for market ID 1, 1 asks for market ID 2, and any other value
				// asks for both.
				if (dragStart == 0) {
					smartData.cateData[0].nMarketID = 1;
		        	smartData.cateData[0].nCategory  = 0x0400;
				}
				else if (dragStart == 1) {
					smartData.cateData[0].nMarketID = 2;
		        	smartData.cateData[0].nCategory  = 0x0400;
				}
				else {
					smartData.cateData[0].nMarketID = 1;
		        	smartData.cateData[0].nCategory  = 0x0400;
					smartData.cateData[1].nMarketID = 2;
		        	smartData.cateData[1].nCategory  = 0x0400;
					smartData.nCategoryCount = 2;
				}

				if (smartData.nCategoryCount > 0 || smartData.nFavorStockFlag == 1) {
                    showSearchLoading();

					ZentcDataAPI.GetSmartListData(smartData);
				}

			}
			else
			{
				ST_STKSMART_MASTER_SEL request = new ST_STKSMART_MASTER_SEL();
				request.masterNo = cachedMode;
				
				// The request is filled from storage first. The fields set below then override the
				// stored values.
				boolean success = StkSmartApi.ReadMasterSelContent(context, request);
				if (!success) {
					return;
				}
				
				request.isSupply = bFlag;
				// For a dragStart outside 0 to 2, rangeSel keeps the value read from storage.
				if (dragStart == 0) {
					request.rangeSel = 0;
				}
				else if (dragStart == 1) {
					request.rangeSel = 1;
				}
				else if (dragStart == 2) {
					request.rangeSel = 2;
				}
				
				// A supply request shows the loading dialog. A plain request sets countdown to
				// listIndex + 1 and hides the dialog, which must already exist.
				if (bFlag) {
					autoRefresh = true;
					showSearchLoading();
				}
				else {
					countdown = listIndex + 1;
					loadingDialog.hide();
				}
				
				success = StkSmartApi.ReadMasterSelResult(request);
				if (success) {
					short totalCount = request.totalCnt;
					ArrayList<SelectItem> drawItems = new ArrayList<SelectItem>();
					// Only the first totalCnt entries of stocks are used.
					for (int i = 0; i < totalCount; i++) {
						SelectItem tmpitem = new SelectItem(1, request.stocks[i], 0, 0); 
						drawItems.add(tmpitem);
					}
					listView.setProfileList(drawItems);
					
					// The empty-result message appears only on a plain request, not on a supply
					// refresh.
					if (bFlag == false && totalCount == 0) {
	                    GradientToast.makeMessageNoIcon(context, "沒有符合條件的個股", 0).show();
					}
				}
			}
		}
	}

	/**
	 * smartData must already exist, because its flag is set before any check.
	 */
	public void refreshMasterList()
	{
		listType = 1;
		smartData.bFlag = true;
		setMasterChoiceList(true);
	}
	
	public interface ListHost {
		int getBar2Height();
		int getInteger1();
        int getInteger2();
        void setInteger2(int val);
    }
	
	/** 重新載入選股資料 */
    private void reloadSmartData() {
        loadSmartData(true);
    }
}
