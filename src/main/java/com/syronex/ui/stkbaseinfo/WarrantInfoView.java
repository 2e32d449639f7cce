/*
 * Shows a warrant's basic data as a scrolling two-column list of labels and values, under a fling
 * title bar and a right-aligned data-date label. setupViews registers a MessageHandler with
 * StockService, builds the title bar, date label and list, then calls loadWarrantInfo(true).
 * loadWarrantInfo reads FS_READ_WARRANT_BASIC_INFO through StkBasicApi, turns the fields into
 * InfoRow entries and hands them to InfoAdapter, which shows each row in an ItemView. A title-bar
 * stock change reloads with bSupply true and a service message reloads with false; onDestroy
 * unregisters the handler.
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

import com.syronex.kernel.serviceapi.FS_READ_WARRANT_BASIC_INFO;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_WARRANT_SECURITIES_ID_NAME;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.scale.ScreenScaleManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WarrantInfoView extends RelativeLayout {

	private Context context = null;
	private DisplayState stockInfo;
	private int stockSeq;
	private int stockServiceID;	
	private int viewWidth;
	private int viewHeight;
	private int titleBarHeight;
	private int dateLabelHeight;
	/**
	 * Passed as the unit to every setTextSize call; 0 is TypedValue.COMPLEX_UNIT_PX, so textSize
	 * is in pixels.
	 */
	private int textSizeUnit = 0;
	/**
	 * Also sizes the layout: the date label is 1.4 times this and each list row 1.5 times, so a
	 * textSize of 20 gives a 28-pixel label and 30-pixel rows.
	 */
	private int textSize = (int)ScreenScaleManager.getInstance().getTextSize(17);
	private FlingTitleBar titleBar = null;
	private TextView dateLabel;
	private ListView listView = null;
	private InfoAdapter adapter = null;
	private List<InfoRow> rows = new ArrayList<InfoRow>();
	private MessageHandler handler = null;
	/**
	 * -1 means no handler is registered with StockService; setupViews registers only in that
	 * state, and onDestroy puts it back.
	 */
	int handlerId = -1;	
	
	public WarrantInfoView(Context context, DisplayState stockInfo, int width, int height) {
		super(context);
		this.context = context;
		this.stockInfo = stockInfo;
		this.viewWidth = width;
		this.viewHeight = height;	
		this.titleBarHeight = FlingTitleBar.getBarHeight(this.context);
		this.dateLabelHeight = (int)(this.textSize * 1.4);		
		setupViews();
	}


	/**
	 * Reloads only for what 1001 whose decoded message id is 2026, and passes bSupply false; all
	 * other messages go straight to the base Handler.
	 */
	class MessageHandler extends Handler 
	{
		@Override
		public void handleMessage(Message msg) 
		{	
			if (msg.what == 1001)
		    {
		    	int msgID = StockMessage.GetMessageID(msg.arg1);
		    	if (msgID == 2026)
		    	{
		    		loadWarrantInfo(false);
		    	}		    					
		    }	
			super.handleMessage(msg);
        }
	};	
	
	/**
	 * The handler is registered and stockSeq and stockServiceID are copied before the first load,
	 * because loadWarrantInfo reads both fields.
	 */
	private void setupViews()
	{
	    if (handler == null)
	    { 
	    	handler = new MessageHandler();
	    }
	    
	    if (handlerId == -1)
	    {
	    	handlerId = StockService.AddHandler(handler);	
	    }
		    	    
		stockSeq = stockInfo.stockSeq;
		stockServiceID = stockInfo.serviceId;

		if (titleBar == null)
	    {									
			titleBar = new FlingTitleBar(context, null);			
			LayoutParams l = new LayoutParams(viewWidth, titleBarHeight);			
			addView(titleBar, l);
		}
		titleBar.loadSelectList(stockInfo, false);
		// Stores the newly picked stock's sequence and service id before reloading, since the
		// issuer lookup in loadWarrantInfo uses both.
		titleBar.setListener(new FlingListener() {
			@Override
			public void onStockChanged(FlingEvent action, int serviceID, int stockSeq)
			{	
				WarrantInfoView.this.stockSeq = stockSeq;
				WarrantInfoView.this.stockServiceID = serviceID;
				loadWarrantInfo(true);
			}
			@Override
			public void onAlarmClick(FlingEvent event, int serviceID, int stockSeq){}
		});
		
		if (dateLabel == null)
		{
			dateLabel = new TextView(context);			
			LayoutParams l = new LayoutParams(viewWidth, this.dateLabelHeight);			
			// Places the label directly below the title bar inside this RelativeLayout.
			l.topMargin = this.titleBarHeight;
			addView(dateLabel, l);
		}
		dateLabel.setWidth(viewWidth);
		dateLabel.setHeight(this.dateLabelHeight);
		dateLabel.setTextColor(Color.YELLOW);		
		dateLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		dateLabel.setTextSize(textSizeUnit, textSize);
		dateLabel.setText("資料日期  --/--");
		
		if (adapter == null)
		{
			adapter = new InfoAdapter(this.context);
		}
		
		if (listView == null)
		{
			listView = new ListView(this.context);	
			listView.setAdapter(adapter);
			listView.setVerticalScrollBarEnabled(true);
			listView.setScrollbarFadingEnabled(false);
			listView.setDividerHeight(-1);
		}
		
		// The list takes the height left after the bar and label: with height 800, bar 60 and
		// label 28 it gets 712 pixels, starting 88 from the top.
		LayoutParams l = new LayoutParams(this.viewWidth, this.viewHeight - this.titleBarHeight - this.dateLabelHeight);
		l.topMargin = this.titleBarHeight + this.dateLabelHeight;
		addView(listView, l);		
		
		loadWarrantInfo(true);
	}
    
	class InfoRow
	{
		String label;
		String value;
	}

	/**
	 * Fills a request with the current stockSeq and bSupply, reads it in one call, then reads the
	 * result fields; nRetV 0 means the read succeeded. Rows are rebuilt from nothing each time; on
	 * failure every row gets a dash placeholder and the date label is left as it was.
	 */
	public void loadWarrantInfo(boolean bSupply)
	{
		FS_READ_WARRANT_BASIC_INFO info = new FS_READ_WARRANT_BASIC_INFO();	
		
		info.bSupply = bSupply;
		info.IID = stockSeq;
		StkBasicApi.ReadWarrantBasicInfo(info);
		
		// Safe to clear before the adapter is updated, because InfoAdapter shows its own copy
		// until setItems runs.
		rows.clear();
		
		if (info.nRetV == 0)
		{
			if (this.dateLabel != null)
			{
				String d = new String("");
				
				// Date keeps month and day in its last four digits; each part is padded to two
				// digits, so a value ending in 0912 shows 09/12.
				if ((info.Date % 10000)/100 >= 10)
					d += String.valueOf((info.Date % 10000)/100) + "/";
				else
					d += "0" + String.valueOf((info.Date % 10000)/100) + "/";
				
				if (info.Date % 100 >= 10)
					d += String.valueOf(info.Date % 100);
				else
					d += "0" + String.valueOf(info.Date % 100);
				this.dateLabel.setText("資料日期 " + d);
			}
									
			String WType1 = "";
			String WType2 = "";
			String RelatedStock = "";
			String DealType = "";
			String ListDate = "----/--/--";
			String PublishDate = "----/--/--";
			String LastDate;
			String ExpireDate = "----/--/--";
			
			// -128 marks a missing value; a code outside the switch leaves the string empty, so
			// that half of the row shows nothing next to the slash.
			if(info.WType1 == -128) // "N/A 判斷
				WType1 = "--";
			else
			{
				switch(info.WType1)
				{
					case 1:
						WType1 = "認購";
						break;
					case 2:
						WType1 = "認售";
						break;
					case 3:
						WType1 = "牛證";
						break;
					case 4:
						WType1 = "熊證";
						break;
				}
			}
			
			if(info.WType2 == -128) // "N/A 判斷
				WType2 = "--";
			else
			{
				switch(info.WType2)
				{
					case 1:
						WType2 = "歐式";
						break;
					case 2:
						WType2 = "美式";
						break;					
				}
			}
			
			InfoRow ir1 = new InfoRow();
			ir1.label = "權證種類";
			ir1.value = WType1 + " / " + WType2;
			rows.add(ir1);
			
			// -32768 marks a missing target; otherwise the name is looked up under service id 1,
			// whatever service this view shows, and the name and code character arrays are joined
			// with a space.
			if(info.TargetIID == -32768) // "N/A 判斷
			{
				RelatedStock = "---";
			}
			else
			{
				STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
	        	nameInfo.ServiceID = 1;
	        	nameInfo.StockSeq = info.TargetIID;
	        	RTStockNameInfo.GetStockNameInfo(nameInfo);
	        	RelatedStock = new String(nameInfo.StockName.StockName) + " " + new String(nameInfo.StockName.StockID); 
			}
			
			InfoRow ir2 = new InfoRow();
			ir2.label = "標的證券";
			ir2.value = RelatedStock;
			rows.add(ir2);
			
			if(info.DealType == -128) // "N/A 判斷
				DealType = "---";
			else
			{
				switch(info.DealType)
				{
					case 1:
						DealType = "股票";
						break;
					case 2:
						DealType = "現金";
						break;
					case 3:
						DealType = "現金或股票";
						break;
				}
			}
			
			InfoRow ir3 = new InfoRow();
			ir3.label = "履約方式";
			ir3.value = DealType;
			rows.add(ir3);
			
			// m is for values stored in hundredths, so 12345 shows as 123.45; k below is for
			// thousandths, so 1500 shows as 1.500. Integer.MIN_VALUE marks any missing number
			// below and shows as dashes.
			DecimalFormat m = new DecimalFormat("###,##0.00");
			m.setRoundingMode(RoundingMode.HALF_UP);
			
			InfoRow ir4 = new InfoRow();
			ir4.label = "發行履約價";
			if (info.ComPrice == Integer.MIN_VALUE)
		    	ir4.value = "---";
		    else
		    	ir4.value = m.format((float)info.ComPrice/100.0);
			rows.add(ir4);
			
			InfoRow ir5 = new InfoRow();
			ir5.label = "目前履約價";
			if (info.ComPrice2 == Integer.MIN_VALUE)
		    	ir5.value = "---";
		    else
		    	ir5.value = m.format((float)info.ComPrice2/100.0);
			rows.add(ir5);
			
			InfoRow ir6 = new InfoRow();
			ir6.label = "總發行量";
			// Whole counts get comma grouping and a unit suffix, so 5000 shows as 5,000張.
			if (info.TotalOut == Integer.MIN_VALUE)
		    	ir6.value = "---";
		    else
		    	ir6.value = new DecimalFormat(",###").format(info.TotalOut) + "張";
			rows.add(ir6);
			
			DecimalFormat k = new DecimalFormat("###,##0.000");
			k.setRoundingMode(RoundingMode.HALF_UP);
			InfoRow ir7 = new InfoRow();
			ir7.label = "發行價格";
			if (info.OutPrice == Integer.MIN_VALUE)
		    	ir7.value = "---";
		    else
		    	ir7.value = k.format((float)info.OutPrice/1000.0);
			rows.add(ir7);
			
			InfoRow ir8 = new InfoRow();
			ir8.label = "行使比例";
			if (info.ComRate == Integer.MIN_VALUE)
		    	ir8.value = "---";
		    else
		    	ir8.value = k.format((float)info.ComRate/1000.0);
			rows.add(ir8);	
			
			// Full dates are yyyymmdd integers: the year is value/10000 and the month and day are
			// padded as for the header date. The same steps repeat for the listing, last-trade and
			// expiry dates.
			if(info.PublishDate != Integer.MIN_VALUE)
			{
				PublishDate = String.valueOf(info.PublishDate/10000) + "/";
				
				if ((info.PublishDate % 10000)/100 >= 10)
					PublishDate += String.valueOf((info.PublishDate % 10000)/100) + "/";
				else
					PublishDate += "0" + String.valueOf((info.PublishDate % 10000)/100) + "/";
				
				if (info.PublishDate % 100 >= 10)
					PublishDate += String.valueOf(info.PublishDate % 100);
				else
					PublishDate += "0" + String.valueOf(info.PublishDate % 100);
			}
			InfoRow ir9 = new InfoRow();
			ir9.label = "發行日期";
			ir9.value = PublishDate;
			rows.add(ir9);
			
			if(info.ListDate != Integer.MIN_VALUE)
			{
				ListDate = String.valueOf(info.ListDate/10000) + "/";
				
				if ((info.ListDate % 10000)/100 >= 10)
					ListDate += String.valueOf((info.ListDate % 10000)/100) + "/";
				else
					ListDate += "0" + String.valueOf((info.ListDate % 10000)/100) + "/";
				
				if (info.ListDate % 100 >= 10)
					ListDate += String.valueOf(info.ListDate % 100);
				else
					ListDate += "0" + String.valueOf(info.ListDate % 100);
			}
			InfoRow ir10 = new InfoRow();
			ir10.label = "上市日期";
			ir10.value = ListDate;
			rows.add(ir10);
			
			// LastDate has no initial value, so the else branch supplies the placeholder that the
			// other dates get from their initializers.
			if(info.LastDate != Integer.MIN_VALUE)
			{
				LastDate = String.valueOf(info.LastDate/10000) + "/";
				
				if ((info.LastDate % 10000)/100 >= 10)
					LastDate += String.valueOf((info.LastDate % 10000)/100) + "/";
				else
					LastDate += "0" + String.valueOf((info.LastDate % 10000)/100) + "/";
				
				if (info.LastDate % 100 >= 10)
					LastDate += String.valueOf(info.LastDate % 100);
				else
					LastDate += "0" + String.valueOf(info.LastDate % 100);
			}
			else
				LastDate = "----/--/--";
			InfoRow ir11 = new InfoRow();
			ir11.label = "最後交易日";
			ir11.value = LastDate;
			rows.add(ir11);
			
			if(info.ExpireDate != Integer.MIN_VALUE)
			{
				ExpireDate = String.valueOf(info.ExpireDate/10000) + "/";
				
				if ((info.ExpireDate % 10000)/100 >= 10)
					ExpireDate += String.valueOf((info.ExpireDate % 10000)/100) + "/";
				else
					ExpireDate += "0" + String.valueOf((info.ExpireDate % 10000)/100) + "/";
				
				if (info.ExpireDate % 100 >= 10)
					ExpireDate += String.valueOf(info.ExpireDate % 100);
				else
					ExpireDate += "0" + String.valueOf(info.ExpireDate % 100);
			}
			InfoRow ir12 = new InfoRow();
			ir12.label = "到期日期";
			ir12.value = ExpireDate;
			rows.add(ir12);
			
			InfoRow ir13 = new InfoRow();
			ir13.label = "剩餘天數";
			// RemainDays uses -32768 as its missing marker, not Integer.MIN_VALUE, and prints as a
			// plain integer.
			if (info.RemainDays == -32768)
		    	ir13.value = "---";
		    else
		    	ir13.value = String.valueOf(info.RemainDays);
			rows.add(ir13);
			
			InfoRow ir14 = new InfoRow();
			ir14.label = "發行溢價";
			// Stored in thousandths of a percent: 12500 shows as 12.500%.
			if (info.Overprice == Integer.MIN_VALUE)
		    	ir14.value = "---";
		    else
		    	ir14.value = k.format((float)info.Overprice/1000.0) + "%";
			rows.add(ir14);
			
			InfoRow ir15 = new InfoRow();
			ir15.label = "發行上下限價";
			if (info.BoundPrice == Integer.MIN_VALUE)
		    	ir15.value = "---";
		    else
		    	ir15.value = m.format((float)info.BoundPrice/100.0);
			rows.add(ir15);
			
			InfoRow ir16 = new InfoRow();
			ir16.label = "目前上下限價";
			if (info.BoundPriceNow == Integer.MIN_VALUE)
		    	ir16.value = "---";
		    else
		    	ir16.value = m.format((float)info.BoundPriceNow/100.0);
			rows.add(ir16);
			
			InfoRow ir17 = new InfoRow();
			ir17.label = "流通在外";
			if (info.OutVol == Integer.MIN_VALUE)
		    	ir17.value = "---";
		    else
		    	ir17.value = new DecimalFormat(",###").format(info.OutVol) + "張";
			rows.add(ir17);
			
			InfoRow ir18 = new InfoRow();
			ir18.label = "存續期間";
			// Stored in hundredths of a year: 150 shows as 1.50年.
			if (info.Period == Integer.MIN_VALUE)
		    	ir18.value = "---";
		    else
		    	ir18.value = m.format((float)info.Period/100.0) + "年";			
			rows.add(ir18);
			
			InfoRow ir19 = new InfoRow();
			ir19.label = "發行券商";
			// The issuer is looked up by the current service id, narrowed to a byte, and stock
			// sequence; 證券 is appended to the returned name.
			STOCK_WARRANT_SECURITIES_ID_NAME securitiesInfo = new STOCK_WARRANT_SECURITIES_ID_NAME();
        	securitiesInfo.ServiceID = (byte)this.stockServiceID;
        	securitiesInfo.StkSeq = this.stockSeq;
        	RTStockDataInfo.GetStockWarrantSecuritiesIDName(securitiesInfo);
        	String SecuritiesName = new String(securitiesInfo.SecuritiesName) + "證券";
        	ir19.value = SecuritiesName;
			rows.add(ir19);
        	
		}
		else
		{	
			InfoRow info0 = new InfoRow();
			info0.label = "權證種類";
			info0.value = "---";
			rows.add(info0);
			
			InfoRow info1 = new InfoRow();
			info1.label = "標的證券";
			info1.value = "---";
			rows.add(info1);
			
			InfoRow info2 = new InfoRow();
			info2.label = "履約方式";
			info2.value = "---";
			rows.add(info2);
						
			InfoRow info3 = new InfoRow();
			info3.label = "發行履約價";
			info3.value = "---";
			rows.add(info3);
			
			InfoRow info4 = new InfoRow();
			info4.label = "目前履約價";
			info4.value = "---";
			rows.add(info4);
			
			InfoRow info5 = new InfoRow();
			info5.label = "總發行量";
			info5.value = "---";
			rows.add(info5);
			
			InfoRow info6 = new InfoRow();
			info6.label = "發行價格";
			info6.value = "---";
			rows.add(info6);
						
			InfoRow info7 = new InfoRow();
			info7.label = "行使比例";
			info7.value = "---";
			rows.add(info7);
			
			InfoRow info8 = new InfoRow();
			info8.label = "發行日期";
			info8.value = "----/--/--";
			rows.add(info8);	
			
			InfoRow info9 = new InfoRow();
			info9.label = "上市日期";
			info9.value = "----/--/--";
			rows.add(info9);
			
			InfoRow info10 = new InfoRow();
			info10.label = "最後交易日";
			info10.value = "----/--/--";
			rows.add(info10);
			
			InfoRow info11 = new InfoRow();
			info11.label = "到期日期";
			info11.value = "----/--/--";
			rows.add(info11);
			
			InfoRow info12 = new InfoRow();
			info12.label = "剩餘天數";
			info12.value = "---";
			rows.add(info12);
			
			InfoRow info13 = new InfoRow();
			info13.label = "發行溢價";
			info13.value = "---";
			rows.add(info13);
			
			InfoRow info14 = new InfoRow();
			info14.label = "發行上下限價";
			info14.value = "---";
			rows.add(info14);
			
			InfoRow info15 = new InfoRow();
			info15.label = "目前上下限價";
			info15.value = "---";
			rows.add(info15);
			
			InfoRow info16 = new InfoRow();
			info16.label = "流通在外";
			info16.value = "---";
			rows.add(info16);			
        	
			InfoRow info17 = new InfoRow();
			info17.label = "發行券商";
			info17.value = "---";
			rows.add(info17);	
		}
				
		// setItems copies the row references into the adapter, and notifyDataSetChanged makes the
		// ListView bind them again.
		if (this.adapter != null)
		{	
			this.adapter.setItems(rows);	
			this.adapter.notifyDataSetChanged();
		}				
	}
	
	public int getStockSeq()
	{
		return this.stockSeq;
	}

	public int getStockServiceID()
	{
		return this.stockServiceID;
	}	
	
	/**
	 * Only refreshes the title bar; the handler stays registered while paused, so service messages
	 * can still trigger reloads.
	 */
	public void onPause()
	{
		if (this.titleBar != null)
		{
			this.titleBar.refresh();
		}
	}

	/**
	 * Releases the title bar and unregisters the handler so service messages stop reaching this
	 * view. Resetting handlerId lets setupViews register again.
	 */
	public void onDestroy()
	{

		if (this.titleBar != null)
		{
			this.titleBar.release();
			this.titleBar = null;
		}
		
		
		StockService.RemoveHandler(handlerId);
		handlerId = -1;
	}
	
	/**
	 * One list row split into two equal halves of the view width: the label on the left, and the
	 * value pushed right by a left margin of one half. A width of 480 gives two 240-pixel cells.
	 */
	class ItemView extends RelativeLayout
	{		
		public TextView nameView = null;
		public TextView valueView = null;
		private int itemWidth;
		private int itemHeight;

		public ItemView(Context context) 
		{
			super(context);
			
			this.itemWidth = (int)(viewWidth * 0.5);
			this.itemHeight = (int)(WarrantInfoView.this.textSize * 1.5);
						
			nameView = new TextView(context);
			nameView.setWidth(itemWidth);
			nameView.setHeight(itemHeight);
			nameView.setTextColor(Color.WHITE);
			nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			nameView.setPadding(10, 0, 0, 0);
			nameView.setTextSize(textSizeUnit, textSize);
			LayoutParams pl = new LayoutParams(itemWidth, itemHeight);
			this.addView(nameView, pl);
			
			valueView = new TextView(context);			
			valueView.setWidth(itemWidth);
			valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			valueView.setPadding(5, 0, 10, 0);			
			valueView.setTextColor(Color.YELLOW);
			valueView.setTextSize(textSizeUnit, textSize);
			LayoutParams vl = new LayoutParams(itemWidth, itemHeight);
			vl.leftMargin = itemWidth;
			this.addView(valueView, vl);
		}		
	}		
	
	/**
	 * Keeps its own list of rows, apart from the view's list, so the view can clear and rebuild
	 * its rows freely. getItem returns the position itself, not the row.
	 */
	class InfoAdapter extends BaseAdapter 
	{
		private Context context = null;
		private List<InfoRow> rows = new ArrayList<InfoRow>();
		
		public InfoAdapter(Context context)
		{
			this.context = context;
		}
		
		/**
		 * Copies element references one by one, so later changes to the caller's list do not reach
		 * what is shown.
		 */
		public void setItems(List<InfoRow> row)
		{
			rows.clear();
			for (int i = 0; i < row.size(); i++)
			{
				rows.add(row.get(i));
				
			}
		}
		
		@Override
		public int getCount() 
		{
			return rows.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		/**
		 * A recycled view is cast to ItemView, which holds because this adapter creates no other
		 * view type. A position past the end leaves the old text in place.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ItemView itemView;
			
			if (convertView == null)
			{
				itemView = new ItemView(this.context);				
			}
			else
			{
				itemView = (ItemView) convertView;
			}			
			
			if (position < rows.size())
			{
				itemView.nameView.setText(rows.get(position).label);
				itemView.valueView.setText(rows.get(position).value);
				
			}
			
			return itemView;
		}
	}

}
