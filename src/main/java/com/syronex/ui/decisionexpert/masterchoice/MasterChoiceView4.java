/*
 * Shows a scrolling list of formulas loaded from a MasterChoice model, one row per entry of the
 * model's names array. The constructor loads the model, builds the list view and copies the names
 * into items. Only then does it attach an adapter that shares that same items list, so a row
 * position indexes both items and the model's counts and available arrays. Each row shows its
 * number, name and count and, when the count is non-zero, a one-line detail text from the model.
 * Tapping a row sends its position and name through the handler given to setStkListHandler.
 */
package com.syronex.ui.decisionexpert.masterchoice;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.ZENTC_AFTER_STK_DATA;
import com.syronex.kernel.serviceapi.ZENTC_CONSULT_DATA;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.stklist.AutoFitTextView;
import com.syronex.ui.stklist.StockListHelper;

import java.util.ArrayList;

public class MasterChoiceView4 extends LinearLayout{

	private  Context			context;
	private ArrayList<String> items = new ArrayList<String>();
	private MasterChoice model;
	private String 				titleName;
	private ChoiceAdapter adapter;
	private ListView listView;
	/**
	 * Null until setStkListHandler is called; row clicks pass this field as it stands to
	 * StockListHelper.sendMessage.
	 */
	private Handler handler;
	ZENTC_CONSULT_DATA consultData = null;
	ZENTC_AFTER_STK_DATA afterStkData = null;
	public static int baseSize = 16;
	/**
	 * Row sizes are derived from this value when each row view is built, so it must be set through
	 * setTextSize before rows are created; rows already built keep their sizes.
	 */
	private float textSize;

	public MasterChoiceView4(Context context) {
		this(context,null);
	}
	public MasterChoiceView4(Context context,AttributeSet attr)
	{
		super(context,attr);
		this.context=context;
		// Order matters: loadItems reads the model's names, so initModel must run first, and the
		// adapter is built last around the filled items list.
		initModel();
		initListView();
		init();
		initAdapter();
	}
	private void initListView()
	{
		listView=new ListView(context);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String stockName = items.get(position);
				
				// Sends code 6023 with the list position and the row's name; the position matches
				// the model's arrays because items is filled in names order.
				StockListHelper
				.sendMessage(handler, 6023,
						position, 0, stockName);
			}
			
		});
		addView(listView);
	}

	private void init()
	{
		loadItems();
	}
	private void initAdapter() {
		adapter = new ChoiceAdapter(context,items);
		listView.setAdapter(adapter);
	}
	private void initModel() {
		model = new MasterChoice();
		model.load(context);
	}
	public void setStkListHandler(Handler handler) {
		this.handler = handler;
	}
	private void loadItems() {
		String[] names = model.getData().names;
		// A null or empty names array leaves items empty, so the list shows no rows.
		if(names == null ||names.length==0 )
			return;
		for (int i = 0; i < names.length; i++) {
			String str=names[i];
			// Blank or null names get a fixed placeholder label instead of being skipped, which
			// keeps items index-aligned with the model's arrays.
			if(str == null || str.length()==0)
				str="自設公式";
			items.add(str);
		}

	}
	/**
	 * The adapter holds this same list object, so both calls clear one list; the list view is then
	 * told to refresh.
	 */
	public void clearItems() {
		items.clear();
		adapter.clearItems();
		adapter.notifyDataSetChanged();
	}
	class ChoiceAdapter extends BaseAdapter
	{
		/**
		 * The constructor replaces this initial list with the view's own items list, so both
		 * classes read and clear the same object.
		 */
		private ArrayList<String> items = new ArrayList<String>();
		public ChoiceAdapter(Context context,ArrayList<String> items)
		{
			this.items=items;
		}
		public int getCount()
		{
			return items.size();
		}
		public Object getItem(int position)
		{
			return items.get(position);
		}
		public void clearItems()
		{
			items.clear();
		}
		public long getItemId(int position)
		{
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemLayout itemContent = null;
			View itemView;
			// A new row stores itself as its tag and a reused row is recovered from that tag, so
			// convertView must be an ItemLayout made here.
			if (convertView == null) {
				itemContent = new ItemLayout(context);
				itemContent.setTag(itemContent);
				itemView = itemContent;
			} else {
				itemContent = (ItemLayout) convertView.getTag();
				itemView = convertView;
			}
			String item = items.get(position);
    		itemContent.indexText.setText(String.valueOf(position+1) +"：");
    		itemContent.nameText.setText(item);
    		// counts holds bytes, and the cast prints the number as a plain integer; for example,
    		// a count of 3 shows "3".
    		itemContent.valueText.setText(""+(int)model.data.counts[position]);
    		if(model.data.counts[position] == 0)
    			itemContent.detailText.setText("");
    		else
    		{
    			MasterChoice.MasterData data = model.getData();

    			byte count = data.counts[position];
    			// first available entry of this formula
    			int etor = 0;
    			// If none of the first count slots is marked 1, etor stays 0; an available row of
    			// {0,1,1} with count 3 gives etor 1.
    			for (int i = 0; i < count; i++) {
    				if (data.available[position][i] == 1) {
    					etor = i;
    					break;
    				}
    			}
    			boolean outOfDate = !model.isEnabled(position);
    			String text = model.formatEntryDetailed(position,count,etor,outOfDate);
    			// Line breaks are stripped because detailText shows a single line.
    			text = text.replaceAll("\r\n", "");
    			itemContent.detailText.setText(text);

    		}
			return itemView;
		}
		/**
		 * Every ItemLayout constructor reassigns these fields, so they hold the params of the most
		 * recently built row, while each row keeps the objects it was given.
		 */
		LinearLayout.LayoutParams textParams;
		LinearLayout.LayoutParams valueParams;
		RelativeLayout.LayoutParams detailParams;
		class ItemLayout extends FrameLayout{
			private RelativeLayout container;
			private TextView indexText;
			private AutoFitTextView nameText;
			private TextView valueText;
			private TextView detailText;
			public ItemLayout(Context context)
			{
				this(context,null);
			}
			public ItemLayout(Context context,AttributeSet attrs){
				super(context,attrs);
				// With textSize 16 the row is 38 px high (16 × 2.4 = 38.4, truncated) and the
				// count box is 64 × 24 px. Its top margin of (38 − 24) / 2 = 7 px centres that box
				// vertically.
				int containerHeight = (int) (textSize*2.4f);
				ResourceHelper resources = new ResourceHelper(MasterChoiceView4.this.context);
				container=new RelativeLayout(MasterChoiceView4.this.context);
				container.setBackgroundResource(resources.getDrawableId("flingtitlebg"));

				detailParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, containerHeight);
				textParams=new LinearLayout.LayoutParams(
						0,(int)(textSize*1.5));

				int valueWidth = (int) (textSize*4);

				valueParams=new LinearLayout.LayoutParams(
						valueWidth,(int) (textSize*1.5));
				LinearLayout.LayoutParams indexParam = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				indexText=new TextView(MasterChoiceView4.this.context);
				indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*1.2f);
				indexText.setTextColor(0xffeec900);
				indexText.setSingleLine(true);
				indexText.setBackgroundColor(Color.TRANSPARENT);
				indexText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				indexParam.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
				indexParam.height = (int) (textSize*1.5);

				nameText=new AutoFitTextView(MasterChoiceView4.this.context);
				nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*1.2f);
				nameText.setTextColor(0xffeec900);
				nameText.setSingleLine(true);
				nameText.setBackgroundColor(Color.TRANSPARENT);
				nameText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				// A base width of 20 × textSize plus weight 1 lets the name take that width and
				// any horizontal space left over by the index and count boxes.
				textParams.width = (int) (textSize*20);
				textParams.weight = 1;
				textParams.height = (int) (textSize*1.5);
				textParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				valueText=new TextView(MasterChoiceView4.this.context);
				valueText.setBackgroundResource(resources.getDrawableId("labelbgd"));
				valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*1.2f);
				valueText.setTextColor(Color.BLACK);
				valueText.setGravity(Gravity.CENTER);
				valueParams.width = (int) (textSize * 4);
				valueParams.height = (int) (textSize * 1.5);
				valueParams.topMargin = (containerHeight - valueParams.height)/2;
				valueParams.rightMargin = 5;
				valueText.setText("0");
				LinearLayout titleView = new LinearLayout(MasterChoiceView4.this.context);
				// detailParams refers to this id with RelativeLayout.BELOW to place the detail
				// line under the title row, so the two values must stay equal.
				titleView.setId(1);
				titleView.setOrientation(LinearLayout.HORIZONTAL);
				titleView.addView(indexText, indexParam);
				titleView.addView(nameText,textParams);
				titleView.addView(valueText,valueParams);
				container.addView(titleView,
						new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				detailText = new TextView(MasterChoiceView4.this.context);
				detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*1.2f);
				detailText.setTextColor(0xffffffff);
				detailText.setBackgroundColor(Color.TRANSPARENT);
				detailText.setGravity(Gravity.CENTER);
				detailText.setSingleLine(true);
				detailParams.addRule(RelativeLayout.BELOW, 1);
				container.addView(detailText, detailParams);

				addView(container);
			}

		}
	}
	public String getTitleName() {
		return titleName;
	}
	public void onShow()
	{

	}
	public void onHide()
	{
		
	}
	/**
	 * Only rows created after this call use the new size; the list is not refreshed.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}



}
