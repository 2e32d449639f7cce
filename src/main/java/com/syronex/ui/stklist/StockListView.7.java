package com.syronex.ui.stklist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.StkAlarmItem;
import com.syronex.kernel.serviceapi.ZENTC_SMART_DATA;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.PriceRuleDialog;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.stktech.StkTechExpandableList;
import com.syronex.ui.stklist.alarm.AlarmEditPanel;
import com.syronex.ui.stklist.alarm.PriceAlarmData;
import java.util.ArrayList;

public class StockListView extends RelativeLayout implements StockListView3.StockDataSource{
	public int itemHeight = 154;
	final int codeSecond;
	final int codeFourth;
	final int codeSixth;
	final int bit512;
	static int listWidth = 414;
	static int baseMargin = 69;
	static int[] presetCodes = {44, 45, 46};
	
	private StockListView3 listView;
	private PriceHeaderView chartView;
	private Context context;
	StkTechExpandableList adapter;
	public ListController controller;
	ZENTC_SMART_DATA smartData;
	
	private AlarmEditPanel alarmEditorView;
	public class NameLabelView extends RelativeLayout
	{

		public NameLabelView(Context context) {
			super(context);
			
			contentLayout = new LinearLayout(context);
			rowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			addView(contentLayout, rowLayoutParams);
			
			nameView = new TextView(context);
			nameView.setWidth(contentWidth);
			nameView.setHeight((int)(rowHeightBase*2.5f));
			nameView.setText("");
			
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBase+2);
			nameView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameView.setBackgroundColor(0x33FFFFFF);
			nameView.setVisibility(View.VISIBLE);
			
			contentLayout.addView(nameView);
		}
		
		
		public void setName(String name){
			nameView.setText(name);
		}
	}
	
	private int subMode;
	private int listType2;
	
	private ArrayList<PriceAlarmData> alarmItems;
	private int editingGroup;

	private Dialog dialog;
	public static final int CUSTOMIZE_BLOCK=77;
	public static final int CUSTOMIZE_LIST=88;
	private static int currentMode;
	private static int currentMarket;
	private static int currentCategory;
	private boolean hasCondition;
	
	private static int lastMarket2;
	private static int lastCategory;
	static int lastCode = Integer.MIN_VALUE;
	
	static int activeIndex;
	
	public static int currentTab;
	public static int cachedMode;
	private static int itemCount;
	
	public static int sortOrder;
	private int ackState;
	private int cursor;
	public interface ListHost
	{
		int getBar2Height();
		void setInteger2(int s);
		int getInteger1();
		int getInteger2();
	}
	
	private byte lastMarket;
	
	public void loadSelection(int mode, int market, byte category, int seq)
	{
		int group;
		if(currentMode==2 || currentMode==32)
		{
			// When a condition exists and the cursor is at 0, mode is replaced by
			// Integer.MAX_VALUE for the rest of this call, so the load below takes the first
			// user-group path, not only the chart naming.
			if(hasCondition && cursor==0)
				mode = Integer.MAX_VALUE;
			
			chartView.setNaming(mode);	
		}
		// Customize modes force category 1 so the guard below never stops them.
		if(currentMode==CUSTOMIZE_BLOCK || currentMode==CUSTOMIZE_LIST)
			category = 1;
		// Returns before listType or any static state changes; the chart naming above has already
		// been applied for modes 2 and 32.
		if(category<=0)
		{
			return;
		}
		listType = category;
		if(currentMode>=3 && currentMode<=5)
		{
			loadFutureStocks();
			// Integer.MIN_VALUE means no saved selection, so the list keeps its own position.
			if(lastSelectionKey!=Integer.MIN_VALUE)
			{
				listView.setSelection(lastSelectionKey);
				listView.setFirstVisibleIndex(lastSelectionKey);
			}
			return;
		}
		if(currentMode==CUSTOMIZE_BLOCK)
		{
				savedGroupMarket = mode;
				cachedMode = market;
				// Both values are narrowed to byte and wrap outside -128..127, e.g. 300 is stored
				// as 44.
				listState.extra = (byte) mode;
				listState.count = (byte) market;
				
				this.refreshMasterList();
				if(listView!=null)
					listView.focusFirstItem();
				return;
		}
		else if(currentMode == CUSTOMIZE_LIST)
		{
			currentTab = mode;
			cachedMode = market;
			itemCount = 0;
			loadMoneykeyData(true);
			if(listView!=null)
				listView.focusFirstItem();
			return;
		}
		else if(currentMode==12)
		{
			reloadSmartData();
			if(listView!=null)
				listView.focusFirstItem();
			return;
		}
		
		currentMarket = mode;
		currentCategory = market;
		// Markets from 2147483642 up to Integer.MAX_VALUE stand for the user's own groups
		if(mode==Integer.MAX_VALUE || mode==2147483646||mode==2147483645||mode==2147483644
				||mode==2147483643||mode==2147483642)
			subMode = 0;	
		else
			subMode = 1;
		if(currentMode==8 )
		{
			if(mode==Integer.MAX_VALUE || mode==2147483646||mode==2147483645||mode==2147483644
					||mode==2147483643||mode==2147483642)
			{
				buttonState.flagG = 0;
				subMode = 0;
			}
			else
			{
				buttonState.flagG=1;
				subMode = 1;
				buttonState.count = (byte)mode;
				buttonState.flagF = (byte)market;
			}
		}
		// Ordinary markets only; the six group codes go to the else branch.
		if(mode!=Integer.MAX_VALUE && mode!=2147483646 && mode!=2147483645 && mode!=2147483644 
				&& mode!=2147483643 && mode!=2147483642)
		{
			displayValue = mode;
			categoryId = market;
			lastMarket = listType;
			bsCount = seq;
			STOCK_NAME_SELECT pSelect = new STOCK_NAME_SELECT();
			pSelect.ServiceID = listType;
			// Narrowed to short, so a market above 32767 wraps.
			pSelect.SelectMarket = (short) mode;
			pSelect.SelectNo = (short) market;
			pSelect.SelectSort = 0;
			RTStockNameInfo.GetStockSelect(pSelect);
			ArrayList<SelectItem> list = new ArrayList<SelectItem>();
			// An empty result still passes an empty list, so the view is cleared, not left with
			// old rows.
			if(pSelect.SelectCount == 0)
			{
				listView.setStockList(list, currentMarket, currentCategory); 
			}
			else 
			{
				for (int i : pSelect.SelectID) {
					list.add(new SelectItem(listType, i,0,0));
				}
				listView.setStockList(list, currentMarket, currentCategory);
			}
			
			// The saved scroll position is reused only when both market and category match the
			// previous load.
			if(lastCode!=Integer.MIN_VALUE && currentMarket==lastMarket2 && currentCategory==lastCategory)
				listView.setFirstVisibleIndex(lastCode);
			list.clear();
		}
		else
		{
			loadGroupNames();
			// Group codes map down from Integer.MAX_VALUE: 2147483646 gives group 1, 2147483643
			// gives group 4; 2147483642 gives group 0 with activeIndex 5, which means all groups.
			if(mode== Integer.MAX_VALUE)
			{
				group = 0;
				activeIndex = 0;
			}
			else if(mode == 2147483646)
			{
				group = 1;
				activeIndex = 1;
			}
			else if(mode == 2147483645)
			{
				group = 2;
				activeIndex = 2;
			}
			else if(mode == 2147483644)
			{
				group = 3;
				activeIndex = 3;
			}
			else if(mode == 2147483643)
			{
				group = 4;
				activeIndex = 4;
			}
			else
			{
				group = 0;
				activeIndex = 5;
			}
			// The static and the field hold the same group; the loaders below and the alarm dialog
			// read it.
			SelConfig.EDITTING_GROUP = group;
			editingGroup = group;
			
			ArrayList<SelectItem> list = new ArrayList<SelectItem>();
			// Only type 0x01 reads all groups for activeIndex 5; other types always read the
			// single group, which is 0 in that case.
			if(this.listType2 == 0x01)
			{
				if(activeIndex == 5)
					USER_SELECT_LIST_DBLOADER.getAllSelectList(list);
				else
					list = USER_SELECT_LIST_DBLOADER.getGroupSelectList(SelConfig.EDITTING_GROUP);
			}
			else
				list = USER_SELECT_LIST_DBLOADER.readGroupList(listType2, SelConfig.EDITTING_GROUP); 
			
			alarmItems = new ArrayList<PriceAlarmData>();
			if(this.listType2 == 0x01)
			{
				ArrayList<StkAlarmItem> alarms = new ArrayList<StkAlarmItem>();
				if(activeIndex!=5)
					USER_ALARM_LIST_DBLOADER.readItemList(listType2, editingGroup,alarms);
				else
					USER_ALARM_LIST_DBLOADER.getAllItemList(listType2, alarms);
				// With no stored alarms, one blank item per listed stock is made, so alarmItems
				// matches the list entry for entry.
				if(alarms.isEmpty())
				{
					for(int i=0;i<list.size();i++)
					{
							StkAlarmItem item = new StkAlarmItem();
							item.serviceID = list.get(i).serviceID;
							item.stockSeq = list.get(i).stockSeq;
							alarms.add(item);
					}

				}
				
				for(int i=0; i<alarms.size();i++){
					PriceAlarmData temp = new PriceAlarmData();
					temp.loadAlarmItem(alarms.get(i));
					alarmItems.add(temp);
				}
			}
			else
			{
				ArrayList<StkAlarmItem> alarms = new ArrayList<StkAlarmItem>();
				USER_ALARM_LIST_DBLOADER.readItemList(listType2, editingGroup,alarms);
				if(alarms.isEmpty())
				{
					for(int i=0;i<list.size();i++)
					{
							StkAlarmItem item = new StkAlarmItem();
							item.serviceID = list.get(i).serviceID;
							item.stockSeq = list.get(i).stockSeq;
							alarms.add(item);
					}

				}
				for(int i=0; i<alarms.size();i++){
					PriceAlarmData temp = new PriceAlarmData();
					temp.loadAlarmItem(alarms.get(i));
					alarmItems.add(temp);
				}
			}
			
			this.setAlarmData(alarmItems);
			if(currentMode==2 || currentMode==32 )
			{
				buttonState.count = (byte) activeIndex;
			}
			// Worked value: market 9999 loads list 1. The mode switches to 2 and the early return
			// leaves lastMarket2 and lastCategory unchanged.
			if(currentMode ==9 && market>=9999 && market<=statusLabels.length+9999-2)
			{
				loadStockList(market-9998, 0);
				currentMode = 2;
				return;
			}
			// Mode 8 hands the group as parallel id and seq arrays, turns full mode off and
			// switches to mode 2; it also returns before lastMarket2 is updated.
			if(currentMode==8)
			{
				int itemIds[] = new int[list.size()];
				int itemSeq[] = new int[list.size()];
				if(listView!=null)
					listView.fullMode = false;
				for(int i=0; i<list.size();i++)
				{
					itemIds[i] =  list.get(i).serviceID;
					itemSeq[i] = list.get(i).stockSeq;

				}				
				setProfileItems(itemIds, itemSeq);
				currentMode = 2;
				return;
			}
			if(this.ackState==1)
				sortSelectItems(list);
			// A market change resets the scroll to the top and stores 0, not Integer.MIN_VALUE, as
			// the last position.
			if(lastMarket2!=currentMarket)
			{
				if(listView!=null)
					listView.setFirstVisibleIndex(0);
				lastCode = 0;
			}
			else if(lastCode!=Integer.MIN_VALUE)
			{
				if(listView!=null)
					listView.setFirstVisibleIndex(lastCode);
			}
			setProfileListAt(list, currentMarket);
		}
		// Reached only by the ordinary-market path and the group path that falls through; every
		// earlier return keeps the previous values.
		lastMarket2 = currentMarket;
		lastCategory = currentCategory;
	}

	public void applyServiceIds(int[] list)
	{
		if(list!=null)
		{
			if(chartView!=null)
				chartView.refreshTitle(list);
			if(listView!=null)
				listView.setExtraSeqs(list);
		}
	}
	public int getMarket(){
		return currentMarket;
	}

	public int getCategory(){
		return currentCategory;
	}
	
	public int getFirstPostionSeq(){
		return listView.getFirstPostionSeq();
	}

	public int getFirstVisiblePosition(){
		int position = 0;
		if(listView!=null)
			position = listView.getFirstVisiblePosition();
		return position;
	}
	
	/**
	 * With no list view this returns 0; if the id array is missing or shorter than the position,
	 * the position itself is returned.
	 */
	public int getFirstVisibleServiceID(){
		int position = 0;
		if(listView!=null)
		{
			position = listView.getFirstVisiblePosition();
			int[] seqs = listView.getServiceList();
			if(seqs!=null)
			{
				if(seqs.length>position)
					position = seqs[position];
			}
		}
		return position;
	}
	
	/**
	 * Same fallbacks as getFirstVisibleServiceID, using the seq array.
	 */
	public int getFirstVisibleStockSeq(){
		int position = 0;
		if(listView!=null)
		{
			position = listView.getFirstVisiblePosition();
			int[] seqs = listView.getSeqList();
			if(seqs!=null)
			{
				if(seqs.length>position)
					position = seqs[position];
			}
		}
		return position;
	}
	
	
	public void setFirstVisiblePosition(int position){
		if(listView!=null)
			listView.setFirstVisibleIndex(position);
	}
	
	public ArrayList<SelectItem> getVisibleStockList(){
		ArrayList<SelectItem> list = new ArrayList<SelectItem>();
		if(listView!=null && listView.stockItems!=null && listView.stockItems.isEmpty()==false)
		{
			ArrayList<SelectItem> stocklist = listView.stockItems;
			int firstIndex = listView.getFirstVisiblePosition();
			int lastIndex = listView.getLastVisiblePosition();
			
			// Both indices must lie inside the list, otherwise the result is empty. The row at
			// lastIndex is not added, e.g. rows 3..7 visible yield rows 3 to 6.
			if(firstIndex>=0 && firstIndex<stocklist.size() 
				&& lastIndex>=0 && lastIndex<stocklist.size()){
				for(int i=firstIndex; i<lastIndex; i++){
					list.add(stocklist.get(i));
				}
			}
		}
		return list;
	}
	
	private class CellInfo
	{
		byte market;
		byte page;
		byte formula;
		int beginRow;
		byte enabled;
	}
	
	private class ItemRecord
	{
		byte market;
		int beginRow;
		byte page;
		byte count;
		byte flag2;
		byte field;
		byte extra;
	}
	
	private class ByteRecord
	{
		byte level;
		short beginRow;
		byte kind;
	}
	
	class IntRange
	{
		int start;
		int end;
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
		byte kind;
		short beginRow;
		byte flagC;
		byte flagB;
		byte flagD;
		byte deltaChoice;
		byte flagF;
		byte flagG;
		byte page;
	}
	
	private class BeginRowSnapshot
	{
		byte kind;
		short beginRow;
		byte extra;
		byte mode;
	}

	private ItemRecord listState;
	
	private ButtonState buttonState;
	private int displayValue;
	private int categoryId;
	private int bsCount;
	private byte listType = 1;
	static int lastSelectionKey = Integer.MIN_VALUE;
	
	public static int savedGroupMarket;
	
	private LinearLayout contentLayout;
	
	public int getFirstServiceID()
	{
		return this.listView.getFirstServiceID();
	}
	
	/**
	 * Any open dialog is dismissed first; the NullPointerException is swallowed when none exists.
	 */
	public void showAlarmSettingDialog(int itemIndex, int serviceId){
			try
			{
				dialog.dismiss();
				dialog = null;
			}catch (NullPointerException e) {
			}
			
			ResourceHelper rh = new ResourceHelper(this.context);
			int themeID = rh.getStyleId("ThemeTransparentDialog");
			dialog = new Dialog(this.context, themeID);
			// The dialog is shown only for an Activity context that is not finishing; its content
			// is set after show().
			if(context instanceof Activity)
			{
				Activity activity = (Activity)context;
				if (activity.isFinishing()==false) {
					dialog.show();
				}
			}
			
			
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
			QuestionDialogView view = new QuestionDialogView(this.context, dm.widthPixels, dm.heightPixels);

			
			view.setMenuTitle("警示設定");
			view.setTwoButton(true);
			view.setNegativeBtnText("取消");
			view.setPositiveBtnText("確定");
			view.setQuestionButton(true);
			
			int w = view.getUserViewWidth();
			int h = view.getUserViewHeight();
			alarmEditorView = new AlarmEditPanel(this.context);
			alarmEditorView.ensureLayoutParams(w, h);
			alarmEditorView.dispatchEventWithCode(editingGroup, itemIndex,serviceId);
			view.setView(alarmEditorView);
			view.onBackPressed();
			dialog.getWindow().setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels));
			view.setNegativeBtnOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try
					{
						dialog.dismiss();
						dialog = null;
					}catch (Exception e) {
					}
					if(listView!=null)
						listView.refreshAllYesterdayData();
				}
			});
			
			view.setPositiveBtnOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Save first, then reread this group's alarms so the list reflects what was
					// stored; only then is the dialog dismissed.
					alarmEditorView.setIsSaveData(editingGroup);
					alarmItems = new ArrayList<PriceAlarmData>();
					if(listType2 == 0x01)
					{
						ArrayList<StkAlarmItem> list = new ArrayList<StkAlarmItem>();
						USER_ALARM_LIST_DBLOADER.readItemList(listType2, editingGroup,list);
						for(int i=0; i<list.size();i++){
							PriceAlarmData temp = new PriceAlarmData();
							temp.loadAlarmItem(list.get(i));
							alarmItems.add(temp);
					}	}
					else
					{
						ArrayList<StkAlarmItem> list = new ArrayList<StkAlarmItem>();
						USER_ALARM_LIST_DBLOADER.readItemList(listType2, editingGroup, list);
						for(int i=0; i<list.size();i++){
							PriceAlarmData temp = new PriceAlarmData();
							temp.loadAlarmItem(list.get(i));
							alarmItems.add(temp);
						}
						
					}
					setAlarmData(alarmItems);
					reload();
					if(listView!=null)
						listView.refreshAllYesterdayData();
					try
					{
						dialog.dismiss();
						dialog = null;
					}catch (Exception e) {

					}
				}
			});
			
			// The rule dialog opens at full screen size on top of the alarm dialog, which stays
			// open.
			view.setQuestionBtnOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					int w = dm.widthPixels;
					int h = dm.heightPixels;
					PriceRuleDialog pDialog = new PriceRuleDialog(context, w, h);
					pDialog.show();
				}
			});
	}

}
