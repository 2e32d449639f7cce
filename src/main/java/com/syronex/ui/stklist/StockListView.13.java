package com.syronex.ui.stklist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syronex.config.AppInfo;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.StkAlarmItem;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.ZENTC_AFTER_STK_DATA;
import com.syronex.kernel.serviceapi.ZENTC_KLINE_HISTORY_DATE_ITEM;
import com.syronex.kernel.serviceapi.ZENTC_SMART_DATA;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.etenwidget.ButtonGrid;
import com.syronex.ui.stklist.alarm.PriceAlarmData;
import java.util.ArrayList;
import java.util.Comparator;

public class StockListView extends RelativeLayout implements StockListView3.DataProvider
{
	/**
	 * These static lists and modes are shared by every instance of this view.
	 */
	public static ArrayList<KlineSelectWrapper> klineSelectWrappers;
	public static ArrayList<StockListEntry> stockListEntries;
	public static ArrayList<Integer> usMarketFullNamePriority;

	private static float rowHeightBase;
	private static float textSizeBase;
	
    /**
     * 50 × 3.08 truncates to 154.
     */
    public int itemHeight = (int)(50*3.08);

    static int baseMargin = 56 + 13;

	private static int currentMode;
	private int[] currentColumnIds;
        
    static int lastCode = Integer.MIN_VALUE;
    static int lastSelectionKey = Integer.MIN_VALUE;

	public static int cachedMode;
	public static int cachedIndex;

	static int[] marketCodes = {44, 45, 46};
	static int[] headerCodes = {35, 36, 9, 39, 37, 38, 42, 43};

	// 선택 가능한 컬럼 목록 (barHost.getInteger1() 값에 따라 사용)
	private static int[] barOptionColumns = {10, 12, 11, 14, 60};
	private static int[] barOptionColumnsMode5 = {10, 12, 11, 14, 73};
	private static int[] barOptionColumnsMode6 = {10, 12, 11, 14, 74};
	private static int[] barOptionColumnsOther = {10, 12, 11, 14};

    private PriceHeaderView chartView;
    private StockListView3 listView;
    public ButtonGrid groupView;
    public ListHeaderView headerView;

    private LinearLayout contentLayout;
    private RelativeLayout.LayoutParams rowLayoutParams;
    private TextView nameView;

	private int activeOption;
	private int dragStart;
	private int editingGroup;
	private int mode;
	private int contentWidth;
	private boolean includeStocks;
	private boolean extraFlagG;
	private boolean extraFlagH;
	private int bsCount;
	ZENTC_SMART_DATA smartData;

	private ArrayList<PriceAlarmData> alarmList;
	private ArrayList<FS_READ_WARRANT_SERVICE_INFO.SERVICE_INFO> serviceList;
	public PageState dataSource;
	private ConfigRecord futureParams;

	final int firstColumnCode;
	final int secondColumnCode;
	final int thirdColumnCode;
	final int fourthColumnCode;
	final int fifthColumnCode;
	final int baseColumnCode;

	private void getRealTimeData()
	{
		if (listView != null && afterData != null) {

			// bFlag is cleared before each fetch. The list is replaced and scrolled to the top
			// only when the fetch returns at least one stock; otherwise the current list is kept.
			afterData.bFlag = false;
			ZentcDataAPI.GetAfterStkListData(afterData);
			if (afterData.nStockCount != 0) {
				ArrayList<SelectItem> profile = new ArrayList<>();
				for (int i = 0; i < afterData.nStockCount; i++) {
					profile.add(new SelectItem(afterData.nServiceIDList[i], afterData.nStockList[i], 0, 0));
				}
				if (profile.size() != 0) {
					listView.setProfileList(profile);
					listView.setSelection(0);
					listView.resetVisibleRange(0);
				}
			}
		}

	}

	private ZENTC_AFTER_STK_DATA afterData;

	public class PageState
	{
		byte kind;
		byte page;
		short beginRow;
		public byte firstGroup;
		byte flag;
		short extra;
		public byte amPm;
		byte flagB;
		byte flagC;
		byte color;
		
	}
		
	class IntRange
	{
		int start;
		int end;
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
	
	private class ByteRecord
	{
		byte kind;
		short beginRow;
		byte level;
	}

	private class CellInfo
	{
		byte page;
		byte market;
		byte formula;
		int beginRow;
		byte enabled;
		
	}

	private class ItemRecord
	{
		byte page;
		int beginRow;
		byte market;
		byte extra;
		byte field;
		byte count;
		byte flag2;

	}

	public class NameLabelView extends RelativeLayout 
	{
		
		public NameLabelView(Context context)
		{
			super(context);
			contentLayout = new LinearLayout(context);
			rowLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addView(contentLayout, rowLayoutParams);

			nameView = new TextView(context);
			nameView.setWidth(contentWidth);
			// The label is 2.5 row heights tall, and its text is 2 px larger than the base size.
			nameView.setHeight((int)(rowHeightBase*2.5f));
			nameView.setText("");
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBase+2);
			nameView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			nameView.setBackgroundColor(0x33FFFFFF);
			nameView.setVisibility(View.VISIBLE);
			contentLayout.addView(nameView);
		}
		
		public void setName(String name)
		{
			nameView.setText(name);
		}
	}



	private ListHost barHost;
	
	public void setRequestCallback(ListHost barHost)
	{
		this.barHost = barHost;
	}
	
	public void setMasterChoiceMarket(int aj)
	{
		this.dragStart = aj;
	}
	
	private void updateModeFlags()
	{
		includeStocks = futureParams.configFlagF == 1;

		extraFlagG = false;
		extraFlagH = false;
		// Flags G and H are honored only in mode 3; in every other mode they are forced false.
		if (currentMode == 3) {
			extraFlagG = futureParams.configFlagG == 1;
			extraFlagH = futureParams.configFlagH == 1;
		}
	}
	
	public void setProfileList(ArrayList<SelectItem> list)
	{
		if(listView!=null)
		{
			listView.setProfileList(list);

			// The flag stays MIN_VALUE for modes not listed below. Because refreshAlarms loads
			// alarms only when the mode is above 0, those modes skip the alarm database.
			int flag = Integer.MIN_VALUE;

			switch (currentMode) {
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
					fillServiceInfos(listView.getProfileList(), true);
					break;
				case 30:
					ArrayList<PriceAlarmData> alarmData = new ArrayList<PriceAlarmData>();
					for (int si = 0; si < list.size(); si++) {
						PriceAlarmData pad = new PriceAlarmData();
						alarmData.add(pad);
						StkAlarmItem item = new StkAlarmItem();
						pad.loadAlarmItem(item);
					}
					listView.setAlarmData(alarmData);
					break;
				case 36:
				case 37:
				case 102:
                    flag = 5;
                    break;
                case 46:
                case 47:
				case 101:
					flag = 4;
					break;
				case 48:
				case 103:
					flag = 6;
					break;
			}

			refreshAlarms(flag, false);
		}
	}
	
	public void refreshAlarms(int mode, boolean requestActual) 
	{
		int alarmMode = mode;
		
		if(listView == null)
			return ;
		ArrayList<SelectItem> list = listView.getProfileList();

		if(alarmMode > 0)
		{
			ArrayList<StkAlarmItem> items = new ArrayList<StkAlarmItem>();			
			alarmList = new ArrayList<PriceAlarmData>();
			USER_ALARM_LIST_DBLOADER.getAllItemList(alarmMode, items);
			
			//알람 데이터가 없는 경우에는 빈값으로 만들어준다.
			if(items.isEmpty())
			{
				for(int si=0; si < list.size(); si++)
				{
					StkAlarmItem item = new StkAlarmItem();					
					item.serviceID = list.get(si).serviceID;
					item.stockSeq = list.get(si).stockSeq;
					items.add(item);
				}
			}
					
			for(int si=0; si < items.size(); si++)
			{
				PriceAlarmData pad = new PriceAlarmData(); 
				pad.loadAlarmItem(items.get(si));				
				alarmList.add(pad);
			}
			
			setAlarmData(alarmList);
		}
		
		if(requestActual)
		{
			// Only the rows currently on screen are refreshed. Any exception, such as a visible
			// position past the list end, ends the loop quietly.
			try{
			int first = listView.getFirstVisiblePosition();
			int last = listView.getLastVisiblePosition();
			
			for(int i = first; i<=last; i++)
			{
				SelectItem item = list.get(i);
				listView.refreshItemsBySeq(item.stockSeq, item.serviceID, 0);
			}				
			}catch(Exception e){}
		}
	}

	public void selectGroup(int tradeMode, int firstGroup) 
	{
		if(groupView!=null)
		{
			groupView.setStockGroup(firstGroup);
			groupView.refresh();
		}
		// The group is narrowed to a byte, so values above 127 wrap; 200 becomes -56. The wrapped
		// value is what readGroupList receives.
		this.dataSource.firstGroup = (byte)firstGroup;        

		ArrayList<SelectItem> item = USER_SELECT_LIST_DBLOADER.readGroupList(tradeMode, this.dataSource.firstGroup);
		setProfileList(item);
	}

	@Override
	public FS_READ_WARRANT_SERVICE_INFO.SERVICE_INFO getServiceInfo(int index) {
		// This returns null past the end of serviceList. Entries inside the range can also be null
		// until fillServiceInfos has read them.
		if (index < serviceList.size())
			return serviceList.get(index);
		return null;
	}

	public void reload()
	{
		if(listView!=null)
			listView.refreshList();
	}

	private void fillServiceInfos(ArrayList<SelectItem> profileList, boolean initial) {

		if (profileList == null || profileList.isEmpty())
			return;

		if(initial)
		{
			// On the initial pass the list is cleared and refilled with one null per profile row.
			// This lets later set(index+i) calls land by position; any row not yet read stays
			// null.
			serviceList.clear();

			for (int i=0; i<profileList.size(); i++) {
				serviceList.add(null);
			}
		}


		int index = 0;
		int left = profileList.size();
		int count;

		// 한 번에 최대 1024건씩 조회한다.
		while (left > 0) {
			// Batches are capped at 1024 items. For example, 2500 items are read as 1024, 1024 and
			// 452, with index advancing 0, 1024, 2048.
			count = left > 1024 ? 1024 : left;

			ArrayList<SelectItem> subList = new ArrayList<SelectItem>();
			Log.i("stklist", String.format("list.size() = %d, index = %d, iCount = %d", profileList.size(), index, count));
			subList.addAll(profileList.subList(index, index+count));

			FS_READ_WARRANT_SERVICE_INFO info = new FS_READ_WARRANT_SERVICE_INFO();
			info.bSupply = initial?true:false;
			info.wCount = subList.size();

			for (int i=0; i<subList.size(); i++) {
				info.array[i].IID = subList.get(i).stockSeq;
			}

			StkBasicApi.ReadWarrantServiceInfo(info);

			for (int i=0; i<subList.size(); i++) {
				FS_READ_WARRANT_SERVICE_INFO.SERVICE_INFO serviceInfo = info.array[i];
				// When Read is false the entry holds leftover values, so every numeric field is
				// overwritten with its type's MIN_VALUE. Display code can then test for that
				// sentinel instead of showing garbage.
				if(!serviceInfo.Read) //조회 안되면 쓰레기값이 들어옴..
				{
					serviceInfo.AddDate =Integer.MIN_VALUE;
					serviceInfo.Aivolt = Integer.MIN_VALUE;
					serviceInfo.Avolt = Integer.MIN_VALUE;
					serviceInfo.Call =Integer.MIN_VALUE;
					serviceInfo.ComRate =Integer.MIN_VALUE;
					serviceInfo.ExpDate =Integer.MIN_VALUE;
					serviceInfo.ComPrice = Integer.MIN_VALUE;
					serviceInfo.Leverage = Integer.MIN_VALUE;
					serviceInfo.NewDays = Short.MIN_VALUE;
					serviceInfo.OutVol = Integer.MIN_VALUE;
					serviceInfo.RemainDays = Short.MIN_VALUE;
					serviceInfo.ThisVol = Integer.MIN_VALUE;}


				// The bounds check keeps a batch longer than serviceList from throwing. Extra
				// results are dropped.
				if ((index+i) < serviceList.size())
					serviceList.set(index+i, serviceInfo);
			}

			index += count;
			left -= count;
		}

		if(listView!=null)
		{
			listView.refreshAllYesterdayData();
		}
	}

	@Override
	public int getTotalCount()
	{
		// The count is 0 when no host has been registered.
		if(barHost !=null)
			return barHost.getInteger1();
		return 0;
	}

	public void setOptionIndex(int index)
	{

		// Host values 0 and 1 share one column table. Values 5 and 6 swap the last option for 73
		// or 74, and any other value offers only the first four.
		int b1 = barHost.getInteger1();
		if(b1 == 0 || b1 == 1) {
			// An out-of-range or negative index falls back to option 0. The chosen column id
			// always goes into slot 2 of currentColumnIds. barHost and currentColumnIds must be
			// set before this is called.
			this.activeOption = (index >= 0 && barOptionColumns.length > index) ? index : 0;
			currentColumnIds[2] = barOptionColumns[this.activeOption];
		}
		else if(b1 == 5) {
			this.activeOption = (index >= 0 && barOptionColumnsMode5.length > index) ? index : 0;
			currentColumnIds[2] = barOptionColumnsMode5[this.activeOption];
		}
		else if(b1 == 6) {
			this.activeOption = (index >= 0 && barOptionColumnsMode6.length > index) ? index : 0;
			currentColumnIds[2] = barOptionColumnsMode6[this.activeOption];
		}
		else {
			this.activeOption = (index >= 0 && barOptionColumnsOther.length > index) ? index : 0;
			currentColumnIds[2] = barOptionColumnsOther[this.activeOption];
		}

	}

	private void setAlarmData(ArrayList<PriceAlarmData> alarmData)
	{
		if(listView!=null)
			listView.setAlarmData(alarmData);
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
		
		byte page;
		byte flagF;
		byte count;
		byte flagG;
		byte flagC;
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


	private class EmptyMarker
	{
		
	}

	private class ConditionRecordB
	{
		byte kind;
		short beginRow;
		byte page;
		byte flagB;
		byte flagC;
		byte flagD;
		byte flagF;
		byte flagG;
		byte optionIndex;
	}


	public static class DateOrder
	{
		// 날짜 내림차순 정렬
		public static Comparator<ZENTC_KLINE_HISTORY_DATE_ITEM> dateComparator =
				new Comparator<ZENTC_KLINE_HISTORY_DATE_ITEM>()
	    {
			@Override
			public int compare(ZENTC_KLINE_HISTORY_DATE_ITEM lhs, ZENTC_KLINE_HISTORY_DATE_ITEM rhs) {
				// Year, month and day are packed into one int so a single comparison orders them.
				// For example, year 1, month 2, day 3 gives 65536 + 512 + 3 = 66051. Month and day
				// each fit in 8 bits.
				int old  = lhs.nDataYear << 16 | lhs.nDataMonth << 8 | lhs.nDataDay;
				int sexy = rhs.nDataYear << 16 | rhs.nDataMonth << 8 | rhs.nDataDay;
				// A positive result when rhs is later puts later items first, which gives
				// descending order.
				return (sexy - old > 0) ? 1 : -1;
			}
		};
	}


	public void setComboAMPMEnable(boolean b)
	{
		if(chartView!=null)
			chartView.cells.comboView.setComboAMPMEnable(b);
	}

	public void setComboAMPMSelected(int id)
	{
		if(chartView!=null)
			chartView.cells.comboView.setComboAMPMSelected(id);
	}

	public void attachListener(AmPmComboView.SelectedIndexProvider a, Handler client)
	{
		if(chartView!=null)
			chartView.cells.comboView.setSelectedIndexProvider(a,client);
	}

	public StockListView3 getnewManiList() {
		return listView;
	}

	public boolean isAnyChecked() {
		if(listView!=null)
			return listView.hasCheckedItems();
		return false;
	}

	public boolean[] getCheckList() {
		return listView.getCheckList();
	}

	public int getPage()
	{
		if(listView!=null)
			return listView.getPage();
		return 0;
	}

	private void setProfileListAt(ArrayList<SelectItem> list, int firstVisibleIndex)
	{
		if(listView!=null)
		{
			listView.setStockListAndReset(list, firstVisibleIndex);
		}
	}

	public void setSelfGroup(int index) {
		this.editingGroup = index;
		// The group is copied into dataSource only when AppInfo.getMaxRetryCount() returns 22 or
		// 23. Otherwise only editingGroup changes.
		if (AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23 ){
			this.dataSource.firstGroup = (byte)editingGroup;
		}
	}

	public int getHeaderMode()
	{
		return currentMode;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (currentMode) {
			case 99:
			case 100:
			  // A result is accepted only in modes 99 and 100, for request 1002 with RESULT_OK.
			  // The first recognizer result is forwarded.
			  if( requestCode == 1002
				       && resultCode == Activity.RESULT_OK )
				  {
					  ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					  if(groupView!=null)
						groupView.setVoiceSearchResult(results.get(0));
				  }
				  break;
		}
	}

	public void setUSMarketFullNamePriority(ArrayList<Integer> array)
	{
		usMarketFullNamePriority = array;
	}


	public static int getUSMarketPriority(int which)
	{
		// The default is 1 when no priority list is set or the index is beyond it.
		if(usMarketFullNamePriority == null)
			return 1;
		if(usMarketFullNamePriority.size() > which)
			return usMarketFullNamePriority.get(which);
		else
			return 1;//없을경우 기본잡 ㅇ이름
	}

	public static void setUSMarketPriority(int which, int newId)
	{
		if(usMarketFullNamePriority == null)
			return;
		// Out-of-range indexes and a missing list are ignored rather than thrown.
		if(which >= 0 && usMarketFullNamePriority.size() > which)
			usMarketFullNamePriority.set(which, newId);
	}

	// big-endian 4바이트 배열로 변환
	private static byte[] intToBytes(int value)
	{
		byte[] bytes = new byte[4];
		// For example, 0x01020304 becomes {0x01, 0x02, 0x03, 0x04}.
		bytes[3] = (byte) (value & 0xff);
		bytes[2] = (byte) (value >> 8 & 0xff);
		bytes[1] = (byte) (value >> 16 & 0xff);
		bytes[0] = (byte) (value >> 24 & 0xff);
		return bytes;
	}

	public interface ListHost
	{
		int getBar2Height();

		int getInteger1();

		int getInteger2();

		void setInteger2(int value);
	}
}
