package com.syronex.ui.stklist;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syronex.kernel.serviceapi.STK_KLINESEL_ITEM;
import com.syronex.kernel.serviceapi.STK_TRACE_ITEM;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_HIGH_LOW;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.serviceapi.ZENTC_KLINE_HISTORY_DATE_ITEM;
import com.syronex.kernel.serviceapi.ZENTC_KLINE_HISTORY_LIST;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.ui.etenwidget.BusyController;
import com.syronex.ui.etenwidget.ButtonGrid;
import com.syronex.ui.stktech.StkTechUtils;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public class StockListView extends RelativeLayout implements StockListView3.BarMetricsSource {
	private StockListView3 listView;
	private LinearLayout contentLayout;
	private Context context;
	private TimerTask refreshTask;
	Timer refreshTimer;
	static int listWidth	= 414;
	private Dialog dialog;
	public int itemHeight	= 154;
	public ButtonGrid.LoadingDialog groupView;
    
	static int count = 0;
	public ListHeaderView headerView;
	static int rangeLow = Integer.MIN_VALUE;
	static int rangeHigh = Integer.MIN_VALUE;
	
	Handler eventHandler;
	public static int cachedMode = 0;
	private static int currentMode;
	
	static int activeIndex = 0;
	public static int sortOrder = 0;
	final int codeLow;
	final int codeHigh;
	final int codeMid;
	final int bit512;
	final int spacing;
	private int displayValue;
	private int categoryId;
	private byte lastFlag;
	private int bsCount;
	
	public PageState quoteState;
	public PageState dataSource;
	public PageState brokerState;
	
    static int baseMargin=69;
	
	private static final int[] columnIdsMinimal = {47, 9, 10};
	private static int[] columnIdsExtended = {47, 9, 10, 2, 3, 9, 48, 49, 50, 51, 56, 55, 57, 58, 59};
	
	static int[] btpIdList 						= {44, 45, 46};
	static int[] badgeIds 						= {35, 36, 9, 39, 37, 38, 42, 43};

	public static ArrayList<TraceItemHolder> pendingEntries;
	public static ArrayList<KlineSelectWrapper> emptyMarkers;
	private static Handler sharedCallbackHandler = null;
	
	private class ByteRecord {
		byte kind;
		short beginRow;
		byte level;
	};
	private class BeginRowSnapshot
	{
		byte kind;
		short beginRow;
		byte mode;
		byte extra;
	};
	/**
	 * One saved list position. saveState writes its fields in declaration order, with the two
	 * short fields split into two bytes each.
	 */
	public class PageState
	{
		byte kind;
		byte color;
		short beginRow;
		
		byte firstGroup;
		byte page;
		
		short extra;			//extra data
		byte flagB;
		byte flagC;
		byte flag;
		byte flagE;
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
	private class ConditionRecordB
	{
		byte kind;
		short beginRow;
		byte page;
		
		byte flagB;
		byte flagC;
		byte flagD;
		
		byte deltaChoice;
		byte flagF;
		byte flagG;
	}
	private class CellInfo
	{
		byte market;
		byte formula;
		byte page;
		int beginRow;
		byte enabled;
	}
	
	private class EmptyMarker {
		
	}
	private int currentPriceShown;
	private int subMode;
	private ByteRecord displayState;
	private ColumnRecord displayRecord;
	private ButtonState buttonState;
	private ItemRecord listState;
	private ConfigRecord futureParams;
	private BeginRowSnapshot config;
	private ConditionRecordB priceRecord;
	private CellInfo cellRecord;
	
	private class FlagRecord
	{
		byte flag;
	}

	public void saveState()
	{    	
		// Nothing is written for modes 30 and 99 to 103, or while any of the four checked records
		// is null, even if the current mode does not use that record.
		if (currentMode==99 || currentMode==100
				|| currentMode==30 
				|| currentMode==101
				|| currentMode==102
				|| currentMode==103
				|| this.dataSource==null || futureParams==null || config==null || priceRecord==null)
    	{
    		return;
    	}
		
		// choose the state file of the current mode and capture the list position
		String fileName = context.getFilesDir().getPath() + "/stklist.dat";
		// The buffer is always 16 bytes and the whole buffer is written, so bytes a mode does not
		// fill stay zero in the file.
		byte[] data = new byte[16];
		if (currentMode==2)
		{
			if (this.subMode==0)
			{
				dataSource.kind = this.getRotate();
				dataSource.color = this.getField();
				dataSource.beginRow = this.getBeginRow();
				dataSource.firstGroup = this.getSelIndex();
				dataSource.page = (byte) this.getPage();
			}
			else if (this.subMode==1)
			{
				// subMode 1 has its own file, so the quote list and the plain list keep separate
				// positions.
				fileName = context.getFilesDir().getPath() + "/stkquote.dat"; 
				dataSource.kind = this.getRotate();
				dataSource.color = this.getField();
				dataSource.beginRow = this.getBeginRow();
				dataSource.page = (byte) this.getPage();
				// displayValue, categoryId and bsCount are narrowed to byte or short here, so
				// larger values lose their high bits.
				dataSource.firstGroup = (byte) displayValue;
				dataSource.extra = (short) categoryId;
				dataSource.flagB = (byte) bsCount;
				dataSource.flagC = lastFlag;
			}
		}
		else if (currentMode==32)
		{
			quoteState.kind = this.getRotate();
			quoteState.color = this.getField();
			quoteState.beginRow = this.getBeginRow();
			quoteState.page = (byte) this.getPage();
			quoteState.firstGroup = (byte) displayValue;
			quoteState.extra = (short) categoryId;
			quoteState.flagB = (byte) bsCount;
			quoteState.flagC = lastFlag;
		}
		else if (currentMode==35)
		{
			brokerState.kind = this.getRotate();
			brokerState.color = this.getField();
			brokerState.beginRow = this.getBeginRow();
			brokerState.page = (byte) this.getPage();
			brokerState.firstGroup = (byte) displayValue;
			brokerState.extra = (short) categoryId;
			brokerState.flagB = (byte) bsCount;
			brokerState.flagC = lastFlag;
		}
		else if (currentMode>=3 && currentMode<=5)
		{
			fileName = context.getFilesDir().getPath() + "/future.dat";
			futureParams.configType = this.getField();
			futureParams.beginRow = (short) this.getBeginRow();
			// Stores modes 3 to 5 as 0 to 2.
			futureParams.configFlagC = (byte) (currentMode - 3);
			futureParams.configFlagE = (byte) categoryId;
		}
		else if (currentMode==6)
		{
			fileName = context.getFilesDir().getPath() + "/stkhot.dat";
			config.kind = (byte) this.getField();
			config.beginRow = (short) this.getBeginRow();
			config.mode = (byte) this.getPage();

		}
		else if (currentMode==7)
		{
			fileName = context.getFilesDir().getPath() + "/rtselect.dat";
			priceRecord.kind = this.getField();
			priceRecord.beginRow = (short) this.getBeginRow();
			priceRecord.page = (byte) this.getPage();
		}
		else if (currentMode==8 || currentMode==9)
		{
			fileName = context.getFilesDir().getPath() + "/special.dat";
			this.buttonState.kind = this.getField();
			this.buttonState.beginRow = (short) this.getBeginRow();
			this.buttonState.page = (byte) this.getPage();
			if (currentMode == 8)
			{
				this.buttonState.count = (byte) displayValue;
				this.buttonState.flagF = (byte) categoryId;
			}
		}
		else if (currentMode==88)
		{
			fileName = context.getFilesDir().getPath() + "/trend.dat";
			displayRecord.beginRow = (short) this.getBeginRow();
		}
		else if (currentMode==77)
		{
			fileName = context.getFilesDir().getPath() + "/wisdom.dat";
			listState.beginRow = (int) this.getBeginRow(); 
			listState.field = this.getField();
			listState.page = (byte) this.getPage();
			listState.market = this.getWisdomMarket();
		}
		else if (currentMode==20)
		{
			
			fileName = context.getFilesDir().getPath() + "/kselstk.dat";
    		displayState.kind = this.getField();    
    		displayState.beginRow = (short) this.getBeginRow();    
    		// A negative beginRow is stored as 0.
    		if(displayState.beginRow <0)
    			displayState.beginRow =  0; 
    		displayState.level = (byte) this.getPage();
		}
		else if (currentMode==12)
		{
			fileName = context.getFilesDir().getPath() + "/smartcheats.dat";
			this.cellRecord.market = this.getSmartCheatMarket();
			cellRecord.page = (byte) this.getPage();
			cellRecord.enabled = this.getField();
			cellRecord.beginRow = this.getBeginRow();
		}
		else if (currentMode==999)
		{
			fileName = context.getFilesDir().getPath() + "/other.dat";
			// Mode 999 stores only this one byte.
			data[0]= (byte) currentPriceShown;
		}
        try
        {
        	OutputStream out = new FileOutputStream(fileName);
        	
        	if (currentMode==2)
        	{
        		if (this.subMode==0 
        		 || this.subMode==1)
        		{
        			data[0] = this.dataSource.kind;
        			data[1] = this.dataSource.color;
        			// beginRow is stored high byte first, as beginRow/256 then beginRow%256; for
        			// example 300 becomes 1 and 44.
        			data[2] = (byte) (this.dataSource.beginRow/256);
        			data[3] = (byte) (this.dataSource.beginRow%256);
        			data[4] = this.dataSource.firstGroup;
        			data[5] = this.dataSource.page;
        			data[6] = (byte) (this.dataSource.extra/256);
        			data[7] = (byte) (this.dataSource.extra%256);
        			data[8] = this.dataSource.flagB;
        			data[9] = this.dataSource.flagC;
        			data[10] = this.dataSource.flag;
        			data[11] = this.dataSource.flagE;
        		}
        	}
        	else if (currentMode==32)
        	{
        		// Same 12-byte layout as mode 2: kind, color, beginRow (2), firstGroup, page,
        		// extra (2), flagB, flagC, flag, flagE.
        		data[0] = this.quoteState.kind;
        		data[1] = this.quoteState.color;
        		data[2] = (byte) (this.quoteState.beginRow/256);
        		data[3] = (byte) (this.quoteState.beginRow%256);
        		data[4] = this.quoteState.firstGroup;
        		data[5] = this.quoteState.page;
        		data[6] = (byte) (this.quoteState.extra/256);
    			data[7] = (byte) (this.quoteState.extra%256);
    			data[8] = this.quoteState.flagB;
    			data[9] = this.quoteState.flagC;
    			data[10] = this.quoteState.flag;
    			data[11] = this.quoteState.flagE; 
        	}
        	else if (currentMode==35)
        	{
        		data[0] = this.brokerState.kind;
        		data[1] = this.brokerState.color;
        		data[2] = (byte) (this.brokerState.beginRow/256);
        		data[3] = (byte) (this.brokerState.beginRow%256);
        		data[4] = this.brokerState.firstGroup;
        		data[5] = this.brokerState.page;
        		data[6] = (byte) (this.brokerState.extra/256);
    			data[7] = (byte) (this.brokerState.extra%256);
    			data[8] = this.brokerState.flagB;
    			data[9] = this.brokerState.flagC;
    			data[10] = this.brokerState.flag;
    			data[11] = this.brokerState.flagE; 
        	}
        	else if (currentMode>=3 && currentMode<=5)
        	{
        		data[0] = this.futureParams.configType;
        		data[1] = (byte) (this.futureParams.beginRow/256);
        		data[2] = (byte) (this.futureParams.beginRow%256);
        		data[3] = this.futureParams.configFlagC;
        		data[4] = this.futureParams.configFlagD;
        		data[5] = this.futureParams.configFlagE;
        		data[6] = this.futureParams.configFlagF;
        		data[7] = this.futureParams.configFlagG;
        		data[8] = this.futureParams.configFlagH;
        	}
        	else if (currentMode==6)
        	{
        		data[0] = this.config.kind;
        		data[1] = (byte) (this.config.beginRow/256);
        		data[2] = (byte) (this.config.beginRow%256);
        		data[3] = this.config.mode;
        		data[4] = this.config.extra;
        	}
        	else if (currentMode==7)
        	{
        		data[0] = this.priceRecord.kind;
        		data[1] = (byte) (this.priceRecord.beginRow/256);
        		data[2] = (byte) (this.priceRecord.beginRow%256);
        		data[3] = this.priceRecord.page;
        		// only one of the five condition flags stays set, the others are marked 99
        		if(priceRecord.flagB>=0 && priceRecord.flagB!=99 ){
        			priceRecord.flagC=99;
        			priceRecord.flagD=99;
        			priceRecord.flagF=99;
        			priceRecord.flagG=99;
        		}else if(priceRecord.flagC>=0&& priceRecord.flagC!=99 ){
        			priceRecord.flagB=99;
        			priceRecord.flagD=99;
        			priceRecord.flagF=99;
        			priceRecord.flagG=99;
        		}else if(priceRecord.flagD>=0&& priceRecord.flagD!=99){
        			priceRecord.flagC=99;
        			priceRecord.flagB=99;
        			priceRecord.flagF=99;
        			priceRecord.flagG=99;
        		}else if(priceRecord.flagF>=0&& priceRecord.flagF!=99){
        			priceRecord.flagC=99;
        			priceRecord.flagB=99;
        			priceRecord.flagD=99;
        			priceRecord.flagG=99;
        		}else if(priceRecord.flagG>=0&& priceRecord.flagG!=99){
        			priceRecord.flagC=99;
        			priceRecord.flagB=99;
        			priceRecord.flagD=99;
        			priceRecord.flagF=99;
        		}else{
        			priceRecord.flagB=0;
        			priceRecord.flagC=99;
        			priceRecord.flagD=99;
        			priceRecord.flagF=99;
      			    priceRecord.flagG=99;
        		}
        		
        		data[4] = priceRecord.flagB;
        		data[5] = priceRecord.flagC;
        		data[6] = priceRecord.flagD;
        		data[7] = priceRecord.flagF;
        		data[8] = priceRecord.flagG;
        		data[9] = priceRecord.deltaChoice;
        	}
        	
        	else if (currentMode==8 || currentMode==9)
        	{
        		data[0] = this.buttonState.kind;
        		data[1] = (byte) (this.buttonState.beginRow/256);
        		data[2] = (byte) (this.buttonState.beginRow%256);
        		data[3] = this.buttonState.flagC;
        		data[4] = this.buttonState.page;
        		data[5] = this.buttonState.count;
        		data[6] = this.buttonState.flagF;
        		data[7] = this.buttonState.flagG;
        	}
			
        	else if (currentMode==88)
        	{
        		data[0] = this.displayRecord.columnType;
        		data[1] = (byte) (this.displayRecord.beginRow/256);
        		data[2] = (byte) (this.displayRecord.beginRow%256);
        		data[3] = this.displayRecord.columnFlagC;
        		data[4] = this.displayRecord.columnFlagD;
        		data[5] = this.displayRecord.columnFlagE;
        		data[6] = this.displayRecord.columnFlagF;
        		data[7] = this.displayRecord.columnFlagG;
        	}
        	else if (currentMode==77)	
        	{
        		data[0] = this.listState.field;
        		// Mode 77 keeps beginRow as an int, so it takes four bytes here and shifts the
        		// later fields one slot further than in the other layouts.
        		byte[] tmp = intToBytes(listState.beginRow); 	
        		data[1] = tmp[0];
        		data[2] = tmp[1];
        		data[3] = tmp[2];
        		data[4] = tmp[3];
        		data[5] = this.listState.page;
        		data[6] = this.listState.count;
        		data[7] = this.listState.flag2;
        		data[8] = this.listState.market;
        		data[9] = this.listState.extra;
        	}
        	else if (currentMode==20)
        	{
        		data[0] = this.displayState.kind;
        		if(displayState.beginRow<0)
        			displayState.beginRow =  0;    	    	
        		data[1] = (byte) (this.displayState.beginRow / 256);
        		data[2] = (byte) (this.displayState.beginRow % 256);
        		data[3] = this.displayState.level;  
        	}
        	else if (currentMode==12)
        	{
        		data[0] = this.cellRecord.market;
        		data[1] = this.cellRecord.formula;
        		data[2] = this.cellRecord.page;
        		data[3] = (byte) (this.cellRecord.beginRow/256);
        		data[4] = (byte) (this.cellRecord.beginRow%256);
        		data[5] = this.cellRecord.enabled;
        	}

        	// An IOException here is dropped, so the caller gets no signal that the state was not
        	// saved.
        	out.write(data);
        	out.flush();
        	out.close();
        }
        catch(IOException ex)
        {
        	
        }
	}
	
	/**
	 * Safe to call more than once; each member is checked or reset so a second call finds nothing
	 * left to release.
	 */
	public void releaseResources()
	{
		this.unregisterStockHandler();
		if (groupView!=null)
			groupView.close();
		// dismiss and stop share one catch, so an exception from dismiss also skips stopping
		// busyController.
		try
		{
			dialog.dismiss();
			busyController.stop();
		}
		catch(Exception e)
		{}
		if(this.listView!=null)
		{
			// The handler is cleared before release so the list no longer calls back into this
			// view.
			this.listView.setHandler(null);
			this.listView.release();
			listView = null;			
		}
		this.eventHandler = null;
		
		if(this.refreshTask != null)
		{
			this.refreshTask.cancel();
			this.refreshTask = null;
		}
		if(refreshTimer != null)
		{
			refreshTimer.cancel();
			refreshTimer = null;
		}
		// sharedCallbackHandler is static, so clearing it here affects every instance.
		if(sharedCallbackHandler != null)
		{
			sharedCallbackHandler = null;
		}
	}
	
	class IntRange {
		int start,end;
	}
	
	public interface ListHost {
		int getInteger1();
		int getInteger2();
		void setInteger2(int value);
		int getBar2Height();
	}
	
	public static class DateComparatorHolder {
		// newest date first
		public static Comparator<ZENTC_KLINE_HISTORY_DATE_ITEM> dateComparator = new Comparator() {
			public int compare(Object obj, Object obj1) {
				 return compare((ZENTC_KLINE_HISTORY_DATE_ITEM)obj, (ZENTC_KLINE_HISTORY_DATE_ITEM)obj1);
			}

			public int compare(ZENTC_KLINE_HISTORY_DATE_ITEM dateitem, ZENTC_KLINE_HISTORY_DATE_ITEM dateitem1) {
				
				// Packs year, month and day into one comparable int; month 3 and day 15 give
				// (3<<8)|15 = 783 below the year bits. This ordering holds only while month and
				// day are below 256.
				int i = (dateitem.nDataYear << 16) | (dateitem.nDataMonth << 8) | dateitem.nDataDay;
				int j = (dateitem1.nDataYear << 16) | (dateitem1.nDataMonth << 8) | dateitem1.nDataDay;
				int k = j - i;
				if (k > 0) {
					return 1;
				} else {
					return -1;
				}
			}
		}; 
	}
			
	/**
	 * Reads four bytes high byte first; for example {0, 0, 1, 44} gives 300.
	 */
	private static int bytesToInt(byte b[])
	{
        int i = 0;
        i += b[3] & 0xff;
        i += (b[2] & 0xff) << 8;
        i += (b[1] & 0xff) << 16;
        i += (b[0] & 0xff) << 24;
        return i;
    }
	
	public class NameLabelView extends RelativeLayout {
		public NameLabelView(Context context) {
			super(context);
			contentLayout = new LinearLayout(context);
			// This assigns the outer view's contentLayout, replacing any layout it held.
			rowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			addView(contentLayout, rowLayoutParams);
			
			nameView = new TextView(context);
			nameView.setWidth(contentWidth);
			// Label height is two and a half rows, and its text is 2 px larger than the base size.
			nameView.setHeight((int)(rowHeightBase * 2.5f));
			nameView.setText("");
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeBase+2);
			
			nameView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			nameView.setBackgroundColor(0x33ffffff);
			nameView.setVisibility(VISIBLE);
			contentLayout.addView(nameView);
		}
		
		public void setName(String s) {
			nameView.setText(s);
		}
	}
	
	private BusyController busyController;
	
	public void refreshList()
	{
		if (this.listView!=null)
			this.listView.refresh();
	}
	
	/**
	 * bFlag must be set before the call because GetKLineHistoryList reads the list object.
	 */
	public void loadKLineHistory(StkTechUtils.SignalState signalState, int paramInt, ZENTC_KLINE_HISTORY_LIST list, boolean paramBoolean)
	{
		list.bFlag = paramBoolean;
		ZentcDataAPI.GetKLineHistoryList(list);
		// With no dates, the list view keeps its previous data.
		if(list.nDateCount > 0)
		{
			ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM> arraylist = new ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM>();
			// Only the first nDateCount entries of dateList are used.
			for(int i = 0; i < list.nDateCount; i++)
				arraylist.add(list.dateList[i]);
			
			ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM> arraylist1 = sortByDate(arraylist);
			listView.setKlineData(signalState, paramInt, arraylist1);
		}
	}
	
	/**
	 * Sorts the given list in place and returns that same list.
	 */
	private ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM> sortByDate(ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM> arraylist) {
		ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM>  histories = arraylist;
		Collections.sort(histories, DateComparatorHolder.dateComparator);
		return histories;
	}
	
	/**
	 * These getters return the shared static arrays, so a caller that changes an element changes
	 * the table for every user.
	 */
	private int[] getStockKLineSelectBTPID() {
		return btpIdList;
	}
	
	private int[] getStockKLineSelectTrackingResultID() {
		return badgeIds;
	}
	
	private int[] getIssueBrokerID() {
		return columnIdsExtended;
	}

	private int[] getWarrantHotRankingID() {
		return columnIdsMinimal;
	}
	
	public void setTraceList(ArrayList<STK_TRACE_ITEM> arraylist, int paramInt)
	{
		int i = arraylist.size();
		// An empty result only refreshes; pendingEntries stays as it was.
		if(i == 0)
		{
			listView.refresh(); 
			return;
		}
		ArrayList<SelectItem> arraylist1 = new ArrayList<SelectItem>();
		for(int j = 0; j < i; j++)
		{
			TraceItemHolder traceitemholder = new TraceItemHolder((STK_TRACE_ITEM)arraylist.get(j), paramInt);
			// Entries are appended and never cleared here, so the high/low lookup below also
			// covers entries from earlier calls.
			pendingEntries.add(traceitemholder);
			// stockSeq is narrowed to short for SelectItem.
			short word0 = (short)((STK_TRACE_ITEM)arraylist.get(j)).stockSeq;
			int k = ((STK_TRACE_ITEM)arraylist.get(j)).serviceID;
			arraylist1.add(new SelectItem(k, word0, 0, 0));
		}

		// High and low are filled before the profile list is set, so the values are already
		// present when rows are built.
		fillTraceHighLow(true);
		listView.setProfileList(arraylist1);
	}

	private void fillTraceHighLow(boolean flag)
	{
		TEK_STK_DATA_HIGH_LOW  tekstkdatahighlow  = new TEK_STK_DATA_HIGH_LOW();
		tekstkdatahighlow.byService = 1;
		tekstkdatahighlow.isSupply = flag;
		// Results come back by position, so entry i of the reply belongs to pendingEntries entry
		// i; the list must not change between the read and the copy.
		tekstkdatahighlow.count = pendingEntries.size();
		for(int i = 0; i < tekstkdatahighlow.count; i++)
		{
			TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW  tekstkdatahighlow_highlow = new TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW();
			tekstkdatahighlow_highlow.stockSeq = (pendingEntries.get(i)).item.stockSeq;
			tekstkdatahighlow_highlow.date = (pendingEntries.get(i)).item.traceDate;
			tekstkdatahighlow.list.add(tekstkdatahighlow_highlow);
		}
		TekDataAPI.TekDataReadHighLow(tekstkdatahighlow);
		for(int j = 0; j < tekstkdatahighlow.count; j++)
		{
			(pendingEntries.get(j)).groupId  = tekstkdatahighlow.list.get(j).high;
			(pendingEntries.get(j)).rowIndex = tekstkdatahighlow.list.get(j).low;
		}

	}
	
	public void setKLineSelectTrackingResult(ArrayList<STK_KLINESEL_ITEM> arraylist)
	{
		int i = arraylist.size();
		if(i == 0)
		{
			listView.refresh();
			return;
		}
		ArrayList<SelectItem> profileList = new ArrayList<SelectItem>();
		for(int j = 0; j < i; j++)
		{
			KlineSelectWrapper klineselectitemholder = new KlineSelectWrapper((STK_KLINESEL_ITEM)arraylist.get(j));
			// As with trace entries, this list only grows; the lookup below covers all entries
			// collected so far.
			emptyMarkers.add(klineselectitemholder);
			short word0 = (short)(arraylist.get(j)).stockSeq;
			int k = (arraylist.get(j)).serviceID;
			profileList.add(new SelectItem(k, word0, 0, 0));   
		}

		fillKLineHighLow(true);
		listView.setProfileList(profileList);
	}

	private void fillKLineHighLow(boolean flag)
	{
		TEK_STK_DATA_HIGH_LOW  tekstkdatahighlow  = new TEK_STK_DATA_HIGH_LOW();
		tekstkdatahighlow.byService = 1;
		tekstkdatahighlow.isSupply = flag;
		tekstkdatahighlow.count = emptyMarkers.size();
		for(int i = 0; i < tekstkdatahighlow.count; i++)
		{
			TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW tekstkdatahighlow_highlow  = new TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW();
			tekstkdatahighlow_highlow.stockSeq = emptyMarkers.get(i).item.stockSeq;
			tekstkdatahighlow_highlow.date = emptyMarkers.get(i).item.traceDate;
			tekstkdatahighlow.list.add(tekstkdatahighlow_highlow);
		}
		TekDataAPI.TekDataReadHighLow(tekstkdatahighlow);
		for(int j = 0; j < tekstkdatahighlow.count; j++)
		{
			// Matched by index, the same way as fillTraceHighLow.
			emptyMarkers.get(j).groupId  = tekstkdatahighlow.list.get(j).high;
			emptyMarkers.get(j).rowIndex = tekstkdatahighlow.list.get(j).low;
		}
		
	}
	
	/**
	 * Mode 23 builds a new wrapper from a trace entry, mode 21 returns the stored wrapper itself,
	 * and any other mode returns null.
	 */
	public static KlineSelectWrapper findKLineSelect(int paramInt)
	{	
		KlineSelectWrapper kLineSelectItemWrapper = null;
		switch (currentMode) {
		case 23:			
			// An empty list gives a blank wrapper instead of null.
			if (pendingEntries == null
					|| pendingEntries.size() == 0) {
				kLineSelectItemWrapper = new KlineSelectWrapper(new STK_KLINESEL_ITEM());
				break;
			}
			// The loop does not stop at a match, so the last entry with that stockSeq wins. With
			// no match the result stays null.
			for (int i = 0; i < pendingEntries.size(); i++) {

				TraceItemHolder traceitemholder = (TraceItemHolder) pendingEntries
						.get(i);
				if (traceitemholder.item.stockSeq == paramInt) {
					kLineSelectItemWrapper = new KlineSelectWrapper(
							new STK_KLINESEL_ITEM());
					// The trace position is carried over as conditionNo.
					kLineSelectItemWrapper.item.conditionNo = traceitemholder.position;
					kLineSelectItemWrapper.item.serviceID = traceitemholder.item.serviceID;
					kLineSelectItemWrapper.item.stockSeq = traceitemholder.item.stockSeq;
					kLineSelectItemWrapper.item.traceDate = traceitemholder.item.traceDate;
					kLineSelectItemWrapper.item.tracePrice = traceitemholder.item.tracePrice;
					kLineSelectItemWrapper.groupId = traceitemholder.groupId;
					kLineSelectItemWrapper.rowIndex = traceitemholder.rowIndex;
				}
			}
			break;

		case 21:
			if (emptyMarkers == null || emptyMarkers.size() == 0) {

				kLineSelectItemWrapper = new KlineSelectWrapper(
						new STK_KLINESEL_ITEM());
				return kLineSelectItemWrapper;
			}
			// no match leaves the last entry of the list
			for (int i = 0; i < emptyMarkers.size(); i++) {
				kLineSelectItemWrapper = (KlineSelectWrapper) emptyMarkers
						.get(i);
				if (kLineSelectItemWrapper.item.stockSeq == paramInt)
					return kLineSelectItemWrapper;
			}
			break;
		default:
			break;
		}

		return kLineSelectItemWrapper;
	}

}
