/*
 * Provides a panel for picking products and related stocks into two lists per type in
 * MacmdConfig.config: up to 30 selected records and up to 6 candidate records, indexed by
 * config.type. loadGroups fills the group spinner, which drives loadProducts; that fills the
 * product list and then either the related stocks of the focused product (panel mode 0) or the
 * stocks of one of the user's six saved groups (mode 1). Tapping an item toggles whether it is a
 * candidate, adding it to the selected list first when needed, and the bottom list shows the
 * selected records so they can be toggled, deleted or dragged into a new order. Product records
 * use a kind equal to the type, and related stocks use kind 2 or 3, with kind 2 keeping the parent
 * product ID in start; the static find and remove helpers treat kind 3 as kind 2. Row indexes line
 * up with the data behind them: productItems with productData.Product, relatedItems with
 * stockList, and selectedItems with config.selected.
 */
package com.syronex.ui.macmd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.MACMD_ALL_GROUP;
import com.syronex.kernel.serviceapi.MACMD_ALL_PRODUCT;
import com.syronex.kernel.serviceapi.MACMD_CMD_RELSTK_DATA;
import com.syronex.kernel.serviceapi.MACMD_PRODUCT;
import com.syronex.kernel.serviceapi.MacmdDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.DisplayListView;
import com.syronex.ui.etenwidget.DisplayListView.DisplayListItem;
import com.syronex.ui.etenwidget.DisplayListView.DisplayListItemView;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public class MacmdPanel extends RelativeLayout
{

	private final byte MIN_SELECT=17;
	private final byte MAX_SELECT=17;
	private final byte MAX_SELECT2=17;
	
	/**
	 * Pixel gaps: mSpaceWidth1 is the left margin and mSpaceHeight1 the gap under the top row, and
	 * layoutViews also subtracts mSpaceHeight2 from the usable width.
	 */
	private final byte mSpaceWidth1=4;
	private final byte mSpaceHeight1=4;
	private final byte mSpaceHeight2=3;

	private final String LOG_TAG="Macmd";

	private Context context;
	public ComboSpinner groupMenu;
	public TextView relatedLabel;
	private DisplayListView productList, relatedList;
	private ArrayList<DisplayListItem> productItems, relatedItems;
	private ReorderListView selectedList;
	private View divider1, divider2;
	private RelativeLayout selectedContainer;
	private ArrayList<DisplayListItem> selectedItems;
	
	/**
	 * Builds the child views but does not attach them; layoutViews adds them, and its BELOW and
	 * RIGHT_OF rules refer to the ids 1 to 7 set here. Text sizes use unit 0, which is pixels,
	 * scaled by ScreenScaleManager.
	 */
	public MacmdPanel(Context context) {
		super(context);
		
		this.context=context;
		
		// A one-entry placeholder menu; setupGroupMenu replaces it once loadGroups has read the
		// groups.
		String[] strings={"----"};
		groupMenu=new ComboSpinner(context, strings, 2);
		groupMenu.setId(1);
		groupMenu.setLabelTextSize(0, (int)ScreenScaleManager.getInstance().getTextSize(20));
		groupMenu.setAction(groupMenuListener);
		
		
		relatedLabel=new TextView(context);
		relatedLabel.setId(2);
		relatedLabel.setTextSize(0, ScreenScaleManager.getInstance().getTextSize(20));
		relatedLabel.setTextColor(Theme.axisColor);
		relatedLabel.setGravity(Gravity.LEFT);
		relatedLabel.setText("對應股");
		
		productItems=new ArrayList<DisplayListItem>();
		if(Theme.nightMode)
			productList=new DisplayListView(context, productItems, true);
		else
			productList=new DisplayListView(context, productItems, false);
		
        productList.setBackgroundColor(Theme.chartBackground);
        productList.setId(3);
        productList.setItemTextSize(0, (int)ScreenScaleManager.getInstance().getTextSize(17));
        productList.setOnItemImageClickListener(productImageClickListener);
        productList.setOnItemTextClickListener(productTextClickListener);
		

		relatedItems=new ArrayList<DisplayListItem>();
		if(Theme.nightMode)
			relatedList=new DisplayListView(context, relatedItems, true);
		else
			relatedList=new DisplayListView(context, relatedItems, false);
		
        relatedList.setBackgroundColor(Theme.chartBackground);
        relatedList.setId(4);
        relatedList.setItemTextSize(0, (int)ScreenScaleManager.getInstance().getTextSize(17));
        relatedList.setOnItemImageClickListener(relatedImageClickListener);
        relatedList.setOnItemTextClickListener(relatedTextClickListener);
		
		divider1=new View(context);
		divider1.setId(5);
		divider1.setBackgroundColor(Theme.labelColor);
		
		divider2=new View(context);
		divider2.setId(6);
		divider2.setBackgroundColor(Theme.lineBlue);
		
		selectedContainer=new RelativeLayout(context);
		
		selectedItems=new ArrayList<DisplayListItem>();
		
		if(Theme.nightMode)
			selectedList=new ReorderListView(context, selectedItems, true);
		else
			selectedList=new ReorderListView(context, selectedItems, false);
		
        selectedList.setBackgroundColor(Theme.chartBackground);
        selectedList.setId(7);
        selectedList.setItemTextSize(0, (int)ScreenScaleManager.getInstance().getTextSize(17));
        selectedList.setOnItemImageClickListener(selectedImageClickListener);
        // Image view 1 of each selected row is the trash button and image view 2 the drag handle
        // whose long press starts a reorder in ReorderListView; getIdentifier resolves both
        // drawables by name at runtime.
        selectedList.setImageView1Resid(getResources().getIdentifier("trashcan", "drawable", context.getPackageName()));
        selectedList.setImageView2Resid(getResources().getIdentifier("move_list", "drawable", context.getPackageName()));
        selectedList.setOnItemImageView1ClickListener(trashClickListener);
		
	}

	/**
	 * Rebuilds the layout for a w by h area. The top half holds the group menu and product list on
	 * the left and the related label and list on the right, split by a 3 px divider; a 2 px
	 * divider runs under them and the selected list fills the rest. For example, w=1000, h=800 and
	 * a scaled text size of 20 give width 993, widthHalf 496 and hh 30. That makes the product
	 * column 511 wide, the related column 466, the vertical divider 435 tall and the selected area
	 * 365 tall.
	 */
	public void layoutViews(int w, int h)
	{
		int width=w-mSpaceWidth1-mSpaceHeight2;
		int widthHalf=width/2;
		
		int heightHalf=h/2;
		double d1=ScreenScaleManager.getInstance().getTextSize(20);
		
		int hh=(int)(d1*1.5);
		
		// Both removes let a second call re-add the same child views; adding a view that still has
		// a parent throws IllegalStateException.
		removeAllViews();
		selectedContainer.removeAllViews();
		
		ViewGroup.LayoutParams param;
		param=new LayoutParams(widthHalf+15, hh);
		((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.ALIGN_PARENT_TOP);
		((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		((RelativeLayout.LayoutParams)param).setMargins(mSpaceWidth1,0,0,mSpaceHeight1);
		addView(groupMenu, param);
		
		param=new RelativeLayout.LayoutParams(widthHalf+15, heightHalf);
		((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.BELOW, groupMenu.getId());
		((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.ALIGN_LEFT, groupMenu.getId());
	    ((RelativeLayout.LayoutParams)param).setMargins(0, 0, 0, 0);
	    addView(productList, param);
		
		param=new RelativeLayout.LayoutParams(3, heightHalf+hh+5);
		((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.ALIGN_PARENT_TOP);
		((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.RIGHT_OF, productList.getId());
		addView(divider1, param);
		
		param=new RelativeLayout.LayoutParams(widthHalf-30, hh);
		((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.ALIGN_PARENT_TOP);
		((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.RIGHT_OF, divider1.getId());
		((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.ALIGN_BOTTOM, groupMenu.getId());
		((RelativeLayout.LayoutParams)param).setMargins(mSpaceWidth1,0,0,mSpaceHeight1);
		addView(relatedLabel, param);
		
		param=new RelativeLayout.LayoutParams(widthHalf-30, heightHalf);
		((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.BELOW, relatedLabel.getId());
		((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.ALIGN_RIGHT, relatedLabel.getId());
		((RelativeLayout.LayoutParams)param).setMargins(mSpaceWidth1,0,mSpaceWidth1,0);
	    addView(relatedList, param);
		
		param=new RelativeLayout.LayoutParams(w, 2);
		((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.ALIGN_BOTTOM);
		((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.BELOW, divider1.getId());
		addView(divider2, param);
		
		param=new RelativeLayout.LayoutParams(w-2, heightHalf-hh-5);
		((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.ALIGN_BOTTOM);
		((RelativeLayout.LayoutParams)param).addRule(RelativeLayout.BELOW, divider2.getId());
		((RelativeLayout.LayoutParams)param).setMargins(2,2,2,2);
		selectedContainer.setLayoutParams(param);
		addView(selectedContainer, param);
		
		param=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		selectedList.setLayoutParams(param);
		selectedContainer.addView(selectedList, param);
	    
	}
	
	/**
	 * Panel mode, set by loadProducts: 0 while showing server products and their related stocks, 1
	 * while showing the user's saved stock groups. Several listeners declare a local byte mode
	 * holding config.type that hides this field.
	 */
	private byte mode=0;
	/**
	 * groupIndex indexes groupData.Group and productIndex indexes productData.Product; -1 means
	 * nothing is loaded or the group has no products.
	 */
	public byte groupIndex=-1;
	public short productIndex=-1;
	
	/**
	 * Buffers filled in place by MacmdDataInfo; stockList holds the stocks behind the related
	 * list, in the same order as relatedItems.
	 */
	public MACMD_ALL_GROUP groupData=new MACMD_ALL_GROUP();
	public MACMD_ALL_PRODUCT productData=new MACMD_ALL_PRODUCT();
	public EntryList stockList=new EntryList();
	
	private MenuDialog.SelectionListener groupMenuListener=new MenuDialog.SelectionListener()
	{

		@Override
		public void onItemSelected(int i) {
			// Choosing a group reloads its products, which in turn reloads the related or
			// saved-stock list.
			groupIndex=(byte)i;
			loadProducts();
		}
	};

	/**
	 * Makes a product current and reloads the right-hand list for it. In type 0 product mode the
	 * focus is cleared instead, because there a text tap toggles the product rather than selecting
	 * it, and loadRelatedStocks then hides the related list.
	 */
	private void setProductIndex(int index)
	{
		productIndex=(short)index;
		if(mode!=0)
		{
			productList.setFocusPosition(productIndex);
			loadUserStocks();
		}
		else
		{
			if(MacmdConfig.config.type==0)
				productList.setFocusPosition(-1);
			else
				productList.setFocusPosition(productIndex);
			loadRelatedStocks();
		}
	}

	/**
	 * Fills the whole panel. A missing connection only raises a toast, and the group read still
	 * goes ahead. Two fixed groups are then appended: loadProducts reads all products for the
	 * second-to-last entry and the user's saved groups for the last, telling them apart by
	 * position. The Group array must have room for both entries past what ReadAllGroup fills.
	 */
	public void loadGroups()
	{
		if(!StockService.IsConnected(20))
			MacmdConfig.showLongToast(context, "\u7e3d\u7d93\u670d\u52d9\u672a\u9023\u7dda");
		groupData.Type=MacmdConfig.config.type;
		groupData.GroupCounts=0;
		MacmdDataInfo.ReadAllGroup(groupData);

		// two extra entries: all products, then the user's own stock groups
		groupData.Group[groupData.GroupCounts].InternalIDLeap=0;
		groupData.Group[groupData.GroupCounts].GroupName.delete(0, groupData.Group[groupData.GroupCounts].GroupName.length());
		if(MacmdConfig.config.type==0)
			groupData.Group[groupData.GroupCounts].GroupName.insert(0, "\u7e3d\u7d93\u5168\u90e8");
		else
			groupData.Group[groupData.GroupCounts].GroupName.insert(0, "\u539f\u7269\u6599\u5168\u90e8");
		groupData.GroupCounts++;

		groupData.Group[groupData.GroupCounts].InternalIDLeap=0;
		groupData.Group[groupData.GroupCounts].GroupName.delete(0, groupData.Group[groupData.GroupCounts].GroupName.length());
		groupData.Group[groupData.GroupCounts].GroupName.insert(0, "\u81ea\u9078\u80a1");
		groupData.GroupCounts++;

		// Reset to the first group before setupGroupMenu, which selects groupIndex, and before
		// loadProducts, which reads Group[groupIndex].
		groupIndex=0;
		setupGroupMenu();
		loadProducts();
	}

	/**
	 * Copies every group name, including the two appended ones, into the spinner and reselects
	 * groupIndex.
	 */
	private void setupGroupMenu()
	{
		String[] names=new String[groupData.GroupCounts];
		for(int i=0; i<groupData.GroupCounts; i++)
			names[i]=new String(groupData.Group[i].GroupName);
		groupMenu.setMenu(names);
		groupMenu.setSelected(groupIndex);
	}

	/**
	 * Fills productData for the current group and picks the panel mode by the group's position.
	 * The last entry gives mode 1 with six fixed rows for the saved groups; the second-to-last
	 * reads all products, and any other entry reads that group's products, both in mode 0. Product
	 * 0 is then made current and its stocks loaded; an empty group shows a toast and returns
	 * before the lists are touched.
	 */
	private void loadProducts()
	{
		productData.Type=MacmdConfig.config.type;
		productData.GroupID=(byte)groupData.Group[groupIndex].InternalIDLeap;
		productData.ProductCounts=0;
		if(groupIndex==groupData.GroupCounts-1)
		{
			// the user's own stock groups
			productData.Type=3;
			mode=1;
			productData.ProductCounts=6;
			// The returned lists are discarded, and each row's name is read from the matching
			// SelConfig field after the call. InternalID is set to the group number 0 to 5, equal
			// to the row position, which loadUserStocks turns back into a group.
			USER_SELECT_LIST_DBLOADER.getGroupSelectList((byte)0);
			productData.Product[0].InternalID=0;
			productData.Product[0].ProductName.delete(0, productData.Product[0].ProductName.length());
			productData.Product[0].ProductName.append(SelConfig.GROUP_NAMEI);
			USER_SELECT_LIST_DBLOADER.getGroupSelectList((byte)1);
			productData.Product[1].InternalID=1;
			productData.Product[1].ProductName.delete(0, productData.Product[1].ProductName.length());
			productData.Product[1].ProductName.append(SelConfig.GROUP_NAMEII);
			USER_SELECT_LIST_DBLOADER.getGroupSelectList((byte)2);
			productData.Product[2].InternalID=2;
			productData.Product[2].ProductName.delete(0, productData.Product[2].ProductName.length());
			productData.Product[2].ProductName.append(SelConfig.GROUP_NAMEIII);
			productData.Product[3].InternalID=3;
			USER_SELECT_LIST_DBLOADER.getGroupSelectList((byte)3);
			productData.Product[3].ProductName.delete(0, productData.Product[3].ProductName.length());
			productData.Product[3].ProductName.append(SelConfig.GROUP_NAMEIV);
			USER_SELECT_LIST_DBLOADER.getGroupSelectList((byte)4);
			productData.Product[4].InternalID=4;
			productData.Product[4].ProductName.delete(0, productData.Product[4].ProductName.length());
			productData.Product[4].ProductName.append(SelConfig.GROUP_NAMEV);
			USER_SELECT_LIST_DBLOADER.getGroupSelectList((byte)5);
			productData.Product[5].InternalID=5;
			productData.Product[5].ProductName.delete(0, productData.Product[5].ProductName.length());
			productData.Product[5].ProductName.append("\u81ea\u9078\u5168\u90e8");
		}
		else if(groupIndex==groupData.GroupCounts-2)
		{
			mode=0;
			MacmdDataInfo.ReadAllProduct(productData);
		}
		else
		{
			mode=0;
			MacmdDataInfo.ProductByGroup(productData);
		}

		if(productData.ProductCounts>0)
			productIndex=0;
		else
			productIndex=-1;

		if(productIndex<0)
		{
			MacmdConfig.showLongToast(context, "\u6b64\u985e\u5225\u7121\u5546\u54c1");
			return;
		}

		// Mode 1 rows get state 3 and are not checkable, while mode 0 rows show whether each
		// product is a candidate.
		if(mode!=0)
		{
			refreshProductItems(false);
			loadUserStocks();
		}
		else
		{
			refreshProductItems(true);
			loadRelatedStocks();
		}
	}

	/**
	 * Rebuilds productItems from productData. With checkable, a row gets state 1 when a candidate
	 * of kind equal to the type has its InternalID, else 0; without checkable, every row gets
	 * state 3. productIndex is then clamped to the last row, so with 4 products an index of 6
	 * becomes 3.
	 */
	private void refreshProductItems(boolean checkable)
	{
		productItems.clear();
		for(int i=0; i<productData.ProductCounts; i++)
		{
			int state=1;
			if(checkable)
			{
				byte type=MacmdConfig.config.type;
				if(findCandidate(type, type, 0, productData.Product[i].InternalID)==null)
					state=0;
			}
			else
				state=3;
			DisplayListItem item=new DisplayListItem(productData.Product[i].ProductName.toString(), state);
			productItems.add(item);
		}

		if(productIndex>=0 && productIndex>=productData.ProductCounts)
			productIndex=(short)(productData.ProductCounts-1);

		// Type 1 and mode 1 show the current product; type 0 product mode shows no focus, matching
		// setProductIndex.
		if(MacmdConfig.config.type==1)
		{
			if(productIndex>=0)
				productList.setFocusPosition(productIndex);
		}
		else if(mode!=0)
			productList.setFocusPosition(productIndex);
		else
			productList.setFocusPosition(-1);
	}

	/**
	 * Redraws the upper lists after the candidate set changes. The related list is refreshed only
	 * in mode 1 or type 1, since loadRelatedStocks hides it in type 0 product mode.
	 */
	private void refreshSelected()
	{
		if(mode!=0)
		{
			refreshProductItems(false);
			refreshRelated();
		}
		else if(MacmdConfig.config.type==1)
		{
			refreshProductItems(true);
			refreshRelated();
		}
		else
			refreshProductItems(true);
	}

	/**
	 * Fills stockList from one saved group: positions 0 to 4 read that group, and position 5 and
	 * above read all saved stocks. Only items with serviceID 1 whose name lookup succeeds are
	 * kept. StockDel is preset to 0, so a lookup that leaves it unset counts as not deleted, and
	 * entries marked 1 are dropped.
	 */
	private void loadUserStocks()
	{
		stockList.clear();
		byte group=(byte)productIndex;
		ArrayList<SelectItem> selectList;
		if(productIndex<5)
			selectList=USER_SELECT_LIST_DBLOADER.getGroupSelectList(group);
		else
		{
			selectList=new ArrayList<>();
			USER_SELECT_LIST_DBLOADER.getAllSelectList(selectList);
		}
		for(int i=0; i<selectList.size(); i++)
		{
			SelectItem item=selectList.get(i);
			if(item.serviceID==1)
			{
				STOCK_NAME_INFO info=new STOCK_NAME_INFO();
				info.StockSeq=item.stockSeq;
				info.ServiceID=item.serviceID;
				info.StockName.StockDel=0;
				if(RTStockNameInfo.GetStockNameInfo(info) && info.StockName!=null && info.StockName.StockDel!=1)
				{
					byte digits=MacmdConfig.getDotNum(info.ServiceID, info.StockName.StockStep);
					stockList.add(info.StockName.StockName, info.StockName.StockID, info.ServiceID, info.StockSeq, digits);
				}
			}
		}
		// The label is hidden but the list shown, and refreshRelated then sets each row's state.
		relatedLabel.setVisibility(View.INVISIBLE);
		relatedList.setVisibility(View.VISIBLE);
		refreshRelated();
	}

	/**
	 * Rebuilds selectedItems in the order of config.selected for the current type, so row i always
	 * stands for selected[type][i]. State 1 means the record is also a candidate; a kind 2 record
	 * whose parent product (its start) is not a candidate gets 4; anything else gets 0. Focus is
	 * cleared because rows may have moved.
	 */
	public void refreshSelectedItems()
	{
		selectedItems.clear();
		byte type=MacmdConfig.config.type;
		byte count=MacmdConfig.config.selectedCount[type];
		for(int i=0; i<count; i++)
		{
			MacdSettings.Record record=MacmdConfig.config.selected[type][i];
			int state;
			if(findCandidate(type, record.kind, record.end, record.index)!=null)
				state=1;
			else if(record.kind==2 && findCandidate(type, type, 0, record.start)==null)
				state=4;
			else
				state=0;
			DisplayListItem item=new DisplayListItem(record.label.toString(), state);
			selectedItems.add(item);
		}
		selectedList.setFocusPosition(-1);
	}

	/**
	 * Rebuilds relatedItems in stockList order. In mode 0, every row gets state 4 while the
	 * focused product is not a type-1 candidate. Otherwise a row is 1 when a kind 2 or 3
	 * candidate, both matched as kind 2, has the entry's endIndex, else 0. Rows in state 4 ignore
	 * taps, since relatedImageClickListener acts only on 0 and 1.
	 */
	private void refreshRelated()
	{
		relatedItems.clear();
		byte type=MacmdConfig.config.type;
		// related stocks are disabled until their product has been chosen
		boolean disabled=mode==0 && productIndex>=0 && findCandidate((byte)1, (byte)1, 0, productData.Product[productIndex].InternalID)==null;
		for(int i=0; i<stockList.size(); i++)
		{
			EntryList.Entry entry=stockList.getEntry(i);
			int state;
			if(disabled)
				state=4;
			else if(findCandidate(type, (byte)2, entry.serviceID, entry.endIndex)==null
					&& findCandidate(type, (byte)3, entry.serviceID, entry.endIndex)==null)
				state=0;
			else
				state=1;
			DisplayListItem item=new DisplayListItem(entry.name, state);
			relatedItems.add(item);
		}
		relatedList.setFocusPosition(-1);
	}

	/**
	 * Type 0 hides both related views and loads nothing. Otherwise it reads the related stock IDs
	 * of the current product and looks each up as a service 1 stock. Those found are added to
	 * stockList and sorted before the rows are rebuilt.
	 */
	private void loadRelatedStocks()
	{
		if(MacmdConfig.config.type==0)
		{
			relatedLabel.setVisibility(View.INVISIBLE);
			relatedList.setVisibility(View.INVISIBLE);
			return;
		}
		relatedLabel.setVisibility(View.VISIBLE);
		relatedList.setVisibility(View.VISIBLE);
		if(productIndex>=0)
		{
			stockList.clear();
			MACMD_CMD_RELSTK_DATA data=new MACMD_CMD_RELSTK_DATA();
			data.InternalID=productData.Product[productIndex].InternalID;
			MacmdDataInfo.ReadCmdRelStk(data);
			if(data.RelatedStkCount>0)
			{
				for(int i=0; i<data.RelatedStkCount; i++)
				{
					STOCK_NAME_INFO info=new STOCK_NAME_INFO();
					info.StockSeq=data.RelatedStockID[i];
					info.ServiceID=1;
					if(RTStockNameInfo.GetStockNameInfo(info) && info.StockName!=null)
					{
						byte digits=MacmdConfig.getDotNum(info.ServiceID, info.StockName.StockStep);
						stockList.add(info.StockName.StockName, info.StockName.StockID, info.ServiceID, info.StockSeq, digits);
					}
				}
				stockList.sort();
			}
		}
		refreshRelated();
	}
	
	private	DisplayListView.OnItemTextClickListener productTextClickListener=new DisplayListView.OnItemTextClickListener()
	{

		@Override
		public void onItemTextClick(DisplayListItemView itemView)
		{
			// In type 0 product mode a text tap toggles the product like its icon and leaves no
			// focus; in every other case it makes the product current and loads its stocks.
			if(MacmdConfig.config.type==0 && mode==0)
	    	{
				productImageClickListener.onItemImageClick(itemView);
				productList.setFocusPosition(-1);
	    		return;
	    	}
			DisplayListItem item=itemView.getItem();
			int index=productItems.indexOf(item);
			if(index<0)return;
			setProductIndex(index);
		}
	};
	
	private	DisplayListView.OnItemImageView1ClickListener trashClickListener=new DisplayListView.OnItemImageView1ClickListener()
	{

		@Override
		public void onItemImageView1Click(DisplayListItemView itemView)
		{
			// Deletes a selected record after confirmation. The row is put in state 2 while the
			// non-cancelable dialog is up, and either button rebuilds the rows, replacing that
			// state. On confirm the record is removed from both lists by kind and index; for a
			// product record (kind 0 or 1), the kind 2 records attached to it through start are
			// removed as well. Errors from building or showing the dialog are ignored, leaving the
			// row in state 2.
			DisplayListItem item=itemView.getItem();
			int index=selectedItems.indexOf(item);
			if(index<0)return;
			
			byte mode=MacmdConfig.config.type;
			MacdSettings.Record record=MacmdConfig.config.selected[mode][index];
			itemView.setState(2);
			try {
				AlertDialog.Builder builder=new AlertDialog.Builder(context);
				builder.setCancelable(false);
				builder.setTitle("選股刪除");
				builder.setMessage("!是否取消此支商品");
				builder.setPositiveButton("確定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface interf, int which)
					{
						MacmdPanel.removeSelectedByProduct(record.kind, 0, record.index);
						MacmdPanel.removeCandidateByProduct(record.kind, 0, record.index);
						if(record.kind==0 || record.kind==1)
						{
							MacmdPanel.removeSelectedByStock(record.index);
							MacmdPanel.removeCandidateByStock(record.index);
						}
						refreshSelectedItems();
						refreshSelected();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface interf, int which)
					{
						refreshSelectedItems();
					}
				});
				builder.show();
			}
			catch(Exception e)
			{
			}
			
		}
	};
	
	private	DisplayListView.OnItemImageClickListener productImageClickListener=new DisplayListView.OnItemImageClickListener()
	{

		@Override
		public void onItemImageClick(DisplayListItemView itemView)
		{
			// Toggles a product as a candidate. From state 1 it drops the product's candidate and
			// any kind 2 candidates attached to it, with a toast if there were any, but keeps its
			// selected record. From state 0 it reuses a selected record with the same kind and
			// InternalID, which needs only candidate room. Otherwise it reads the product and adds
			// it to both lists, which needs room in each. The limits are checked here because
			// addSelected and addCandidate return silently at 30 and 6.
			DisplayListItem item=itemView.getItem();
			int index=productItems.indexOf(item);
			if(index<0)return;
			
			MACMD_ALL_PRODUCT.PRODUCT_DATA product=productData.Product[index];
			byte mode=MacmdConfig.config.type;
			int state=itemView.getState();
			if(state==1)
			{
				MacmdPanel.removeCandidateByProduct(mode, 0, product.InternalID);
				if(MacmdPanel.removeCandidateByStock(product.InternalID))
					MacmdConfig.showShortToast(context, "取消此商品對應股");
				refreshSelectedItems();
				itemView.setState(0);
				// The state was changed on the row view directly, so the adapter is told to
				// redraw.
				productList.getAdapter().notifyDataSetChanged();
				if(productIndex==index)
					refreshRelated();
			}
			else if(state==0)
			{
				byte kind=MacmdConfig.config.type;

				MacdSettings.Record record=findSelected(mode, kind, 0, product.InternalID);
				if(record!=null)
				{
					if(MacmdConfig.config.candidateCount[mode]>=6)
					{
						try 
					    {
					    	AlertDialog.Builder builder=new AlertDialog.Builder(context);
					    	builder.setTitle("警告");
					    	builder.setMessage("所選商品已達上限, 請先取消部分選股");
					    	builder.setPositiveButton("確定", null);
					    	builder.show();
					    }
					    catch(Exception e)
						{
						}
						return;
					}
					
					// The candidate takes the label and digits stored in the existing selected
					// record, so refreshSelectedItems matches it to that row.
					addCandidate(record.kind, record.index, 0, record.level, record.label.toString(), 0);
					
					itemView.setState(1);
					
					setProductIndex(index);
					refreshSelectedItems();
				}
				else
				{
					if(MacmdConfig.config.selectedCount[mode]>=30)
					{
						try 
					    {
					    	AlertDialog.Builder builder=new AlertDialog.Builder(context);
					    	builder.setTitle("警告");
					    	builder.setMessage("候選商品已達上限, 請先刪除部分候選商品");
					    	builder.setPositiveButton("確定", null);
					    	builder.show();
					    }
					    catch(Exception e)
						{
						}
						return;
					}

					if(MacmdConfig.config.candidateCount[mode]>=6)
					{
						try 
					    {
					    	AlertDialog.Builder builder=new AlertDialog.Builder(context);
					    	builder.setTitle("警告");
					    	builder.setMessage("所選商品已達上限, 請先取消部分選股");
					    	builder.setPositiveButton("確定", null);
					    	builder.show();
					    }
					    catch(Exception e)
						{
						}
						return;
					}
					
					MACMD_PRODUCT product2=new MACMD_PRODUCT();
					product2.Type=kind;
					product2.InternalID=product.InternalID;
					MacmdDataInfo.ReadProduct(product2);

					// Product records store kind equal to the type, index as InternalID, start as
					// 0 and level as the product's digits.
					addSelected(kind, product2.InternalID, 0, (byte)product2.Digits, product2.ProductName.toString(), 0);
					
					addCandidate(kind, product2.InternalID, 0, (byte)product2.Digits, product2.ProductName.toString(), 0);

					itemView.setState(1);
					
					setProductIndex(index);
					refreshSelectedItems();

				}
			}
	    	
		}
	};
	
	private	DisplayListView.OnItemImageClickListener relatedImageClickListener=new DisplayListView.OnItemImageClickListener()
	{

		@Override
		public void onItemImageClick(DisplayListItemView itemView)
		{
			// Toggles a related or saved stock as a candidate, identified by the entry's endIndex.
			// In mode 0 the record is kind 2, with start set to the current product's InternalID,
			// which ties it to that product for the by-stock removals and the state 4 check. In
			// mode 1 it is kind 3 with start -1. Name and digits come from
			// MacmdConfig.findProduct; a miss shows a toast and adds nothing.
			if(productIndex<0)return;
			
			DisplayListItem item=itemView.getItem();
			int index=relatedItems.indexOf(item);
			if(index<0)return;
			
			byte kind;
			short serviceID=-1;
			
			if(mode==0)
			{
				kind=2;
				serviceID=productData.Product[productIndex].InternalID;
			}
			else 
				kind=3;
			
			int seq=stockList.getEntry(index).endIndex;
			int state=itemView.getState();
			
			if(state==1)
			{
				removeCandidateByProduct(kind, 0, seq);
				refreshSelectedItems();
				itemView.setState(0);
			}
			else if(state==0)
			{
				// From here on, mode means config.type, hiding the panel mode tested above.
				byte mode=MacmdConfig.config.type;
				MacdSettings.Record record=findSelected(mode, kind, 0, seq);
				if(record!=null)
				{
					if(MacmdConfig.config.candidateCount[mode]>=6)
					{
						try 
					    {
					    	AlertDialog.Builder builder=new AlertDialog.Builder(context);
					    	builder.setTitle("警告");
					    	builder.setMessage("所選商品已達上限, 請先取消部分選股");
					    	builder.setPositiveButton("確定", null);
					    	builder.show();
					    }
					    catch(Exception e)
						{
						}
						return;
					}
					

					addCandidate(record.kind, record.index, record.start, record.level, record.label.toString(), record.end);
					refreshSelectedItems();
					itemView.setState(1);
				}
				else
				{
					if(MacmdConfig.config.selectedCount[mode]>=30)
					{
						try 
					    {
					    	AlertDialog.Builder builder=new AlertDialog.Builder(context);
					    	builder.setTitle("警告");
					    	builder.setMessage("候選商品已達上限, 請先刪除部分候選商品");
					    	builder.setPositiveButton("確定", null);
					    	builder.show();
					    }
					    catch(Exception e)
						{
						}
						return;
					}
					
					if(MacmdConfig.config.candidateCount[mode]>=6)
					{
						try 
					    {
					    	AlertDialog.Builder builder=new AlertDialog.Builder(context);
					    	builder.setTitle("警告");
					    	builder.setMessage("所選商品已達上限, 請先取消部分選股");
					    	builder.setPositiveButton("確定", null);
					    	builder.show();
					    }
					    catch(Exception e)
						{
						}
						return;
					}
					
					MACMD_PRODUCT product=MacmdConfig.findProduct(seq);
					if(product==null)
					{
						MacmdConfig.showLongToast(context, "找不到此商品資訊");
						return;
					}
				
					addSelected(kind, seq, serviceID, (byte)product.Digits, product.ProductName.toString(), 0);

					addCandidate(kind, seq, serviceID, (byte)product.Digits, product.ProductName.toString(), 0);
					refreshSelectedItems();
					itemView.setState(1);
				}
			}
			
		}
	};

	private	DisplayListView.OnItemTextClickListener relatedTextClickListener=new DisplayListView.OnItemTextClickListener()
	{

		@Override
		public void onItemTextClick(DisplayListItemView itemView)
		{
			// Text taps behave like icon taps, then the row focus is cleared.
			relatedImageClickListener.onItemImageClick(itemView);
			relatedList.setFocusPosition(-1);
		}
	};
	
	private DisplayListView.OnItemImageClickListener selectedImageClickListener=new DisplayListView.OnItemImageClickListener()
	{
		@Override
		public void onItemImageClick(DisplayListItemView itemView) 
		{
			// Toggles a selected record's candidate status. Unchecking removes its candidate, and
			// for a product record also the kind 2 candidates attached to it; the record stays in
			// the selected list. Checking needs candidate room. A kind 2 record also needs its
			// parent product (start) to be a candidate already; otherwise that product's name is
			// read and shown in a toast.
			DisplayListItem item=itemView.getItem();
			int index=selectedItems.indexOf(item);
			if(index<0)return;

			byte mode=MacmdConfig.config.type;
			MacdSettings.Record record=MacmdConfig.config.selected[mode][index];
			int state=itemView.getState();
			
			if(state==1)
			{
				MacmdPanel.removeCandidateByProduct(record.kind, record.end, record.index);
				if(record.kind==0 || record.kind==1)
					MacmdPanel.removeCandidateByStock(record.index);
				refreshSelectedItems();
				refreshSelected();
				
			}
			else if(state==0)
			{
				if(MacmdConfig.config.candidateCount[mode]>=6)
				{
					try 
				    {
				    	AlertDialog.Builder builder=new AlertDialog.Builder(context);
				    	builder.setTitle("警告");
				    	builder.setMessage("所選商品已達上限, 請先取消部分選股");
				    	builder.setPositiveButton("確定", null);
				    	builder.show();
				    }
				    catch(Exception e)
					{
					}
					return;
				}
				
				// a related stock needs its product chosen first
				if(record.kind==2 && findCandidate(mode, mode, 0, record.start)==null)
				{
					MACMD_PRODUCT product=new MACMD_PRODUCT();
					product.InternalID=record.start;
					product.Type=1;
					MacmdDataInfo.ReadProduct(product);
					StringBuffer buffer=new StringBuffer("你應先選此對應股的商品-");
					buffer.append(product.ProductName);
					MacmdConfig.showLongToast(context, buffer.toString());
					return;
				}
				
				addCandidate(record.kind, record.index, record.start, record.level, record.label.toString(), record.end);
				itemView.setState(1);
				refreshSelectedItems();
				refreshSelected();
				
			}
			
		} 
	};

	/**
	 * Reorders each type's selected list so candidates come first, in candidate order, followed by
	 * the selected records that are not candidates. For example, candidates [A,B] and selected
	 * [C,A,D,B] give selected [A,B,C,D] with count 4. Types where either list is empty are
	 * skipped. Matching uses kind and index only. The result overwrites all 30 slots, so the
	 * selected array needs at least 30.
	 */
	public static void compactLists()
	{
		MacdSettings.Record[] records;
		for(byte mode=0; mode<2; mode++)
		{
			records=new MacdSettings.Record[30];
			if(MacmdConfig.config.selectedCount[mode]==0 || MacmdConfig.config.candidateCount[mode]==0)
				continue;
			byte pos=0;
			for(int i=0; i<MacmdConfig.config.candidateCount[mode]; i++)
			{
				records[pos]=MacmdConfig.config.candidates[mode][i].copy();
				pos++;
			}
				
			for(int i=0; i<MacmdConfig.config.selectedCount[mode]; i++)
			{
				MacdSettings.Record record=MacmdConfig.config.selected[mode][i];
				
				MacdSettings.Record record2=findCandidate(mode, record.kind, record.end, record.index);
				if(record2==null)
				{
					records[pos]=record.copy();
					pos++;
				}
			}
			MacmdConfig.config.selectedCount[mode]=pos;
			for(int i=0; i<30; i++)
				MacmdConfig.config.selected[mode][i]=records[i];
				
		}

	}

	/**
	 * Inserts a record at the front of the current config.type's selected list, shifting the rest
	 * back one slot so the newest comes first. With [A,B], the loop moves B to slot 2 and A to
	 * slot 1, then slot 0 gets the new record. At 30 records it returns without adding. The
	 * parameters land in kind, index (level), start (serviceID) and level (pos); indexA is not
	 * stored.
	 */
	public static void addSelected(byte kind, int level, int serviceID, byte pos, String labelText, int indexA)
	{
		byte mode=MacmdConfig.config.type;
		byte num=MacmdConfig.config.selectedCount[mode];
		
		if(num>=30)
			return;
		MacdSettings.Record record=new MacdSettings.Record();

		record.kind=kind;
		record.index=level;
		record.start=serviceID;
		record.level=pos;
		record.label=new StringBuffer(labelText);
		
		for(int c=0; c<num; c++)
		{
			int c2=num-c-1;
			MacmdConfig.config.selected[mode][c2+1]=MacmdConfig.config.selected[mode][c2];
		}
		
		MacmdConfig.config.selected[mode][0]=record;
		MacmdConfig.config.selectedCount[mode]++;
		
	}
	

	/**
	 * Same front insertion for the candidate list, capped at 6; here indexA is stored in end.
	 */
	public static void addCandidate(byte kind, int level, int serviceID, byte pos, String labelText, int indexA)
	{
		byte mode=MacmdConfig.config.type;
		byte num=MacmdConfig.config.candidateCount[mode];
		
		if(num>=6)
			return;
			
		MacdSettings.Record record=new MacdSettings.Record();

		record.kind=kind;
		record.index=level;
		record.start=serviceID;
		record.level=pos;
		record.label=new StringBuffer(labelText);
		record.end=indexA;
		
		for(int c=0; c<num; c++)
		{
			int c2=num-c-1;
				MacmdConfig.config.candidates[mode][c2+1]=MacmdConfig.config.candidates[mode][c2];
		}
		
		MacmdConfig.config.candidates[mode][0]=record;
		MacmdConfig.config.candidateCount[mode]++;
		
	}
	
	/**
	 * Removes the current type's kind 2 candidates whose start equals seq, that is, those attached
	 * to product seq, compacting the rest in place in order. Only the count shrinks, and slots
	 * past it keep their old references. Kind 3 records are not matched. Returns whether anything
	 * was removed; in type 0 it changes nothing and returns false.
	 */
	public static boolean removeCandidateByStock(int seq)
	{
		if(MacmdConfig.config.type==0)
			return false;
		byte mode=MacmdConfig.config.type;
		byte pos=0;

		boolean find=false;
		for(int i=0; i<MacmdConfig.config.candidateCount[mode]; i++)
		{
			MacdSettings.Record r=MacmdConfig.config.candidates[mode][i];
			if(r.kind==2 && r.start==seq)
			{
				find=true;
				continue;
			}
				
			MacmdConfig.config.candidates[mode][pos]=MacmdConfig.config.candidates[mode][i];
			pos++;
		}

		MacmdConfig.config.candidateCount[mode]=pos;
		return find;
	}
	
	/**
	 * Returns the first selected record of the given type whose kind (3 treated as 2) and index
	 * match, or null; serviceID is not used.
	 */
	public static MacdSettings.Record findSelected(byte mode, byte kind, int serviceID, int seq)
	{
		// kind 3 is matched as kind 2
		if(kind==3)
			kind=2;
		for(int i=0; i<MacmdConfig.config.selectedCount[mode]; i++)
		{
			byte kindA=MacmdConfig.config.selected[mode][i].kind;
			if(kindA==3)
				kindA=2;
			if(kind!=kindA)
				continue;
			if(MacmdConfig.config.selected[mode][i].index==seq)
				return MacmdConfig.config.selected[mode][i];
		}
		return null;
	}
	
	/**
	 * Same lookup over candidates; selectMode picks the list instead of config.type, which lets
	 * callers query type 1 from any type.
	 */
	public static MacdSettings.Record findCandidate(byte selectMode, byte kind, int serviceID, int seq)
	{
		// kind 3 is matched as kind 2
		if(kind==3)
			kind=2;
		int mode=selectMode;
		for(int i=0; i<MacmdConfig.config.candidateCount[mode]; i++)
		{
			byte kindA=MacmdConfig.config.candidates[mode][i].kind;
			if(kindA==3)
				kindA=2;
			if(kind!=kindA)
				continue;
			if(MacmdConfig.config.candidates[mode][i].index==seq)
				return MacmdConfig.config.candidates[mode][i];
		}
		return null;
	}
	/**
	 * Removes every selected record of the current config.type that matches kind (3 as 2) and
	 * index, compacting in place; serviceID is not used. Callers targeting another type, as
	 * cleanInvalidEntries does, must switch config.type first.
	 */
	public static boolean removeSelectedByProduct(byte kind, int serviceID, int level)
	{
		// kind 3 is matched as kind 2
		if(kind==3)
			kind=2;
		byte mode=MacmdConfig.config.type;
		byte pos=0;
		
		boolean find=false;
		for(int i=0; i<MacmdConfig.config.selectedCount[mode]; i++)
		{
			byte kindA=MacmdConfig.config.selected[mode][i].kind;
			if(kindA==3)
				kindA=2;
			if(kind==kindA && MacmdConfig.config.selected[mode][i].index==level)
			{
				find=true;
				continue;
			}
			
			MacmdConfig.config.selected[mode][pos]=MacmdConfig.config.selected[mode][i];

			pos++;
			
		}
		MacmdConfig.config.selectedCount[mode]=pos;
		
		return find;
	}
	
	/**
	 * Candidate counterpart of removeSelectedByProduct, with the same matching and the same
	 * dependence on config.type.
	 */
	public static boolean removeCandidateByProduct(byte kind, int serviceID, int level)
	{
		// kind 3 is matched as kind 2
		if(kind==3)
			kind=2;
		byte mode=MacmdConfig.config.type;
		byte pos=0;
		
		boolean find=false;

		for(int i=0; i<MacmdConfig.config.candidateCount[mode]; i++)
		{
			byte kindA=MacmdConfig.config.candidates[mode][i].kind;
			if(kindA==3)
				kindA=2;
			if(kind==kindA && MacmdConfig.config.candidates[mode][i].index==level)
			{
				find=true;
				continue;
			}
			
			MacmdConfig.config.candidates[mode][pos]=MacmdConfig.config.candidates[mode][i];

			pos++;
		}
		
		MacmdConfig.config.candidateCount[mode]=pos;
		
		return find;
	}
	
	/**
	 * List for the selected records that lets a row be dragged by long-pressing its second image
	 * view. A press records the row under the finger, and the long press snapshots that row into a
	 * floating window. Moves then shift the snapshot and track the row under the finger. The
	 * release calls dropAt, which moves the row in selectedItems and config.selected. dragState is
	 * 254 when idle and 255 while a drag is under way.
	 */
	public class ReorderListView extends DisplayListView
	{
		private Context context3;
		private ImageView dragImage;
		
		private int dragState=254, currentPosition, downPosition, lastY=0, upperBound, lowerBound, touchOffset, rawOffset, scrollStep;
		private WindowManager windowManager;
		private WindowManager.LayoutParams dragParams;

		public ReorderListView(Context context, ArrayList <DisplayListItem> displayItems, boolean nightMode)
		{
			super(context, displayItems, nightMode);

			context3=context;
			setOnItemImageView2LongClickListener(longClickListener);
		
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev)
		{
				if(ev.getAction()==MotionEvent.ACTION_DOWN)
				{
					try
					{
						// Positions are taken 10 px below the touch point. For example, y=100,
						// rawY=400 and a row top of 90 give dy 110, touchOffset 20 and rawOffset
						// 290, so showDragImage later places the image at 110-20+290=380 on
						// screen.
						int dx=(int)ev.getX();
						int dy=(int)ev.getY()+10;
						downPosition=pointToPosition(dx, dy);
						currentPosition=downPosition;
						// A press outside any row leaves currentPosition invalid, which makes
						// onTouchEvent use default handling.
						if(currentPosition==INVALID_POSITION)
							return super.onInterceptTouchEvent(ev);
						
						ViewGroup itemView;
						itemView=(ViewGroup)getChildAt(currentPosition-getFirstVisiblePosition());
						if(itemView!=null)
						{
							touchOffset=dy-itemView.getTop();
							rawOffset=(int)(ev.getRawY()-(float)dy);
						}
						lastY=dy;
					}
					catch(Exception e)
					{
						AppLog.logDebug(LOG_TAG,"onInterceptTouchEvent ACTION_DOWN Exception");
						e.printStackTrace();
					}
				}
				else if(ev.getAction()==MotionEvent.ACTION_UP)
				{
					try
					{
						// A drag can end here as well as in onTouchEvent. removeDragImage resets
						// dragState to 254, so once one path has dropped, the other sees an idle
						// state.
						if(dragState != 254)
						{
							int dy=(int)ev.getY();
							removeDragImage();
							dropAt(dy);
							dragState=254;
						}
	
					}
					catch(Exception e)
					{
						AppLog.logDebug(LOG_TAG,"onInterceptTouchEvent ACTION_UP Exception");
						e.printStackTrace();
					}
				}
				
			return super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev)
		{
			// Without a floating image the list scrolls and clicks as usual; during a drag every
			// event is consumed so the list itself does not react.
			if(dragImage == null || currentPosition == INVALID_POSITION)
				return super.onTouchEvent(ev);
			switch(ev.getAction())
			{
				case MotionEvent.ACTION_DOWN: 
					break;
				case MotionEvent.ACTION_MOVE:
					int dy=(int)ev.getY();
					dragTo(dy);
					break;
				case MotionEvent.ACTION_UP:
					if(dragState!=254)
					{
						int dy2=(int)ev.getY();
						removeDragImage();
						dropAt(dy2);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					removeDragImage();
					break;
			}
			return true;
		}

		private DisplayListView.OnItemImageView2LongClickListener longClickListener=new DisplayListView.OnItemImageView2LongClickListener()
		{
			@Override
			public void onItemImageView2LongClick(DisplayListItemView itemView)
			{
		    	// Starts the drag from the row recorded on ACTION_DOWN rather than from itemView,
		    	// after checking that row is visible and backed by a selected item. The top and
		    	// bottom thirds of the list's height become the auto-scroll zones.
		    	dragState=255;
		    	 try
				 {
		    		 int currentPosition2=currentPosition-getFirstVisiblePosition();

					 if(currentPosition2 < 0 || currentPosition>=selectedItems.size() || selectedItems.get(currentPosition)==null) 
						 return;

					 upperBound=getHeight()/3;
					 lowerBound=getHeight()*2/3;

					 ViewGroup itemView2=(ViewGroup)getChildAt(currentPosition2);
					 // The drawing cache is rebuilt and copied into a new bitmap so the snapshot
					 // shows the row as currently drawn.
					 itemView2.destroyDrawingCache();
					 itemView2.setDrawingCacheEnabled(false);
					 itemView2.buildDrawingCache();

					 Bitmap mDragBitmap=Bitmap.createBitmap(itemView2.getDrawingCache());

					 showDragImage(mDragBitmap, lastY);
				 }
				 catch(Exception e)
				 {
					 AppLog.logDebug(LOG_TAG,"m_longclick Exception");
					 e.printStackTrace();
				 }
			}
		};
		
		/**
		 * Shows bm in a window at alpha 0.7 over the row's screen position, replacing any earlier
		 * one, and vibrates for 80 ms. The window is neither focusable nor touchable, so touch
		 * events keep going to the list.
		 */
		private void showDragImage(Bitmap bm, int y)
		{
			dragParams=new WindowManager.LayoutParams();
			dragParams.gravity=Gravity.TOP;
			dragParams.x=0;
			dragParams.y=y-touchOffset+rawOffset;
			dragParams.alpha=0.7F;
			dragParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
			dragParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
			dragParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			dragParams.windowAnimations=0;
			if(dragImage!=null || dragState==255)
			{
				if(dragImage!=null)
				{
					windowManager.removeView(dragImage);
					dragImage=null;
				}
			}
			ImageView imageView=new ImageView(getContext());
			imageView.setImageBitmap(bm);
			imageView.setBackgroundColor(0xff888888);
			windowManager=(WindowManager)getContext().getSystemService("window");
			windowManager.addView(imageView, dragParams);
			dragImage=imageView;
			Vibrator vibrator=(Vibrator)context3.getSystemService("vibrator");
			vibrator.vibrate(80L);
		}
		
		public void dragTo(int y)
		{
			// Moves the image only while its top stays inside the list (itemY at least 0 and y
			// above getBottom()). It updates currentPosition whenever y is over a row, then
			// auto-scrolls.
			int itemY=y-touchOffset;
			if(dragImage!=null)
			{
				if(itemY>=0 && y<getBottom())
				{
					dragParams.y=y-touchOffset+rawOffset;
					windowManager.updateViewLayout(dragImage, dragParams);
				}
			}

			int position=pointToPosition(0, y);
			if(position!=INVALID_POSITION)
				currentPosition=position;
			
			autoScroll(y);
		}
		
		public void autoScroll(int y)
		{
			// Above upperBound the step is positive and grows toward the top edge; below
			// lowerBound it is negative. With a 600 px list the bounds are 200 and 400: y=50 gives
			// 150/10+1=16, and y=580 gives -181/10=-18 in integer division. The current row is
			// then placed that many pixels from its present top.
			if(y<upperBound)
				scrollStep=(upperBound-y)/10+1;
			else if(y>lowerBound)
				scrollStep=-(y-lowerBound+1)/10;
			else
				scrollStep=0;

			View itemView=getChildAt(currentPosition-getFirstVisiblePosition());
			setSelectionFromTop(currentPosition, itemView.getTop()+scrollStep);
		}
		
		public void removeDragImage()
		{
			if(dragImage!=null)
			{
				windowManager.removeView(dragImage);
				dragImage=null;
			}
			// Also resets dragState, which both ACTION_UP handlers test.
			dragState=254;
		}
		
		public void dropAt(int y)
		{
			// Finishes a drag. The target is the row under y, or row 0 when y is above the first
			// visible child, or the last row when y is below the last one; indexes outside
			// selectedItems end the drop. The row then moves from downPosition to the target in
			// both selectedItems and config.selected. For example, [A,B,C,D] with down 1 and
			// target 3 gives [A,C,D,B], and down 3 with target 1 gives [A,D,B,C].
			int position=pointToPosition(0, y);
			if(position!=INVALID_POSITION)
				currentPosition=position;
			
			if(y<getChildAt(0).getTop())
				currentPosition=0;
			else if(y>getChildAt(getChildCount()-1).getBottom())
				currentPosition=getAdapter().getCount()-1;
			if(currentPosition<getAdapter().getCount())
			{
				byte mode=MacmdConfig.config.type;
				if(mode>=MacmdConfig.config.candidates.length)
					return;
				if(downPosition<0)
					downPosition=0;
				if(currentPosition<0)
					currentPosition=0;
				if(downPosition>=selectedItems.size())
					return;
				if(currentPosition>=selectedItems.size())
					return;
				DisplayListItem fromItem=selectedItems.get(downPosition);
				DisplayListItem toItem=selectedItems.get(currentPosition);
				if((fromItem!=null) && (toItem!=null))
				{
					// Focus follows the moved row if it had it.
					if(selectedList.getFocusPosition()==downPosition)
						selectedList.setFocusPosition(currentPosition);
					selectedItems.remove(downPosition);
					selectedItems.add(currentPosition, fromItem);
					MacdSettings.Record[] sel=MacmdConfig.config.selected[mode];
					MacdSettings.Record moved=sel[downPosition];
					if(downPosition<currentPosition)
						System.arraycopy(sel, downPosition+1, sel, downPosition, currentPosition-downPosition);
					else
						System.arraycopy(sel, currentPosition, sel, currentPosition+1, downPosition-currentPosition);
					sel[currentPosition]=moved;
					selectedList.getAdapter().notifyDataSetChanged();
				}
				
				// reorder the stored candidates to follow the list order
				MacdSettings.Record[] tempE=new MacdSettings.Record[MacmdConfig.config.candidates[mode].length];
				int iii=0;

				// For each selected row in its new order, the first candidate with an equal label
				// is taken, and the candidate scan stops at the first null slot. The candidates
				// then follow the selected order, with null in every slot after the last match.
				for(int i=0; i<selectedItems.size(); i++)
				{
					int j=0;
					while(j<(MacmdConfig.config.candidates[mode].length))
					{
						if(MacmdConfig.config.candidates[mode][j]==null)
							break;
						if(selectedItems.get(i).text==null)
							break;
						if(selectedItems.get(i).text.compareTo(MacmdConfig.config.candidates[mode][j].label.toString())==0)
						{
							tempE[iii]=MacmdConfig.config.candidates[mode][j];
							iii++;
							break;
						}
						j++;
					}
					
				}

				for(int i=0; i<tempE.length; i++)
				{
					MacmdConfig.config.candidates[mode][i]=tempE[i];
				}
			}
		}
		
	}
	
	/**
	 * For both types, finds kind 2 and 3 selected records whose stock (index, service 1) no longer
	 * returns name info, and removes each from the selected and candidate lists. A null slot
	 * within the count cuts selectedCount down to that position. The remove helpers act on
	 * config.type, so it is switched to each type during removal and restored afterwards.
	 */
	public static void cleanInvalidEntries()
	{
		STOCK_NAME_INFO stockNameInfo;
		// Shared by both passes; pos restarts at 0 for each type, so only the first pos slots are
		// read.
		MacdSettings.Record[] oldSelectedRecords=new MacdSettings.Record[30];
		MacdSettings.Record record;
		byte mode, kind;
		for(mode=0; mode<2; mode++)
		{
			int pos=0;
			for(int i=0; i<MacmdConfig.config.selectedCount[mode]; i++)
			{
				record=MacmdConfig.config.selected[mode][i];
				if(record==null)
				{
					MacmdConfig.config.selectedCount[mode]=(byte)i;
					break;
				}
				kind=record.kind;
				
				if(kind==2 || kind==3)
				{
					stockNameInfo=new STOCK_NAME_INFO(); 
					stockNameInfo.StockSeq=record.index;
					stockNameInfo.ServiceID=1;
					if(!RTStockNameInfo.GetStockNameInfo(stockNameInfo) || stockNameInfo.StockName==null)
					{
						// the stock no longer exists
						oldSelectedRecords[pos]=record;
						pos++;
					}
				}
				
			}

			
			byte savedType=MacmdConfig.config.type;
			MacmdConfig.config.type=mode;
			for(int c=0; c<pos; c++)
			{
				removeSelectedByProduct(oldSelectedRecords[c].kind, oldSelectedRecords[c].end, oldSelectedRecords[c].index);
				removeCandidateByProduct(oldSelectedRecords[c].kind, oldSelectedRecords[c].end, oldSelectedRecords[c].index);
			}
			MacmdConfig.config.type=savedType;
		}
		
	}
	
	
	/**
	 * Removes the current type's kind 2 selected records whose start equals seq, that is, related
	 * stocks recorded under product seq, compacting in place. Unlike removeCandidateByStock it
	 * also runs in type 0.
	 */
	public static boolean removeSelectedByStock(int seq)
	{
		byte mode=MacmdConfig.config.type;
		byte pos=0;

		boolean find=false;
		for(int i=0; i<MacmdConfig.config.selectedCount[mode]; i++)
		{
			MacdSettings.Record r=MacmdConfig.config.selected[mode][i];
			if(r.kind==2 && r.start==seq)
			{
				find=true;
				continue;
			}
				
			MacmdConfig.config.selected[mode][pos]=MacmdConfig.config.selected[mode][i];
			pos++;
		}

		MacmdConfig.config.selectedCount[mode]=pos;
		return find;
	}
	
}
