/*
 * Shows a stock's basic company profile as a header strip above a scrolling two-column list. The
 * header holds a menu spinner and a date label, and the spinner's selections are forwarded as
 * message codes to a handler set through setHandlerSelection. loadCompanyData fills a request with
 * the current stock sequence from StockBaseInfoView, reads it through StkBasicApi and turns each
 * field into a label/value InfoItem. It then hands the list to InfoAdapter, which renders each
 * pair as an InfoRowView. showPlaceholders, or a nonzero return code, fills the same 17 labels
 * with dashes instead.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_BASIC;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.PriceTextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Construct with the pixel size the view will occupy; width and height are fixed at construction
 * and size every child.
 */
public class CompanyInfoView extends RelativeLayout { 
	
	/**
	 * One row of the list: a caption and its already formatted text.
	 */
	class InfoItem { 
		String label, value; 
	}
	
	/**
	 * Keeps its own copy of the rows, so clearing infoItems while a new list is built does not
	 * change what is displayed until setItems is called again.
	 */
	class InfoAdapter extends BaseAdapter { 
		private Context context;
		private List<InfoItem> items = new ArrayList<InfoItem>();
		public InfoAdapter(Context context) { 
			this.context = context;
		}
		/**
		 * Copies the element references rather than keeping the caller's list; callers must follow
		 * with notifyDataSetChanged for the ListView to redraw.
		 */
		public void setItems(List<InfoItem> infoItems) { 
			items.clear();
			for (int i=0; i<infoItems.size(); i++)
				items.add(infoItems.get(i));
		}
		public int getCount() {
			return items.size();
		}
		public Object getItem(int arg0) {
			return arg0;
		}
		public long getItemId(int arg0) {
			return arg0;
		}
		/**
		 * Reuses a recycled row when the ListView passes one, so every call must set both
		 * background and text; otherwise a row first drawn at an odd position could keep its shade
		 * at an even one.
		 */
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			InfoRowView infoRowView =  null;
			if ( arg1 == null ) { 
				infoRowView = new InfoRowView( context );
			} else { 
				infoRowView = (InfoRowView)arg1;
			}
			// Odd positions get a gradient whose three stops are equal, giving a flat 0xBB323232,
			// and even positions get 0xBB1E1E1E, so the rows alternate in stripes.
			if ( (arg0%2) == 1 ) { 
				infoRowView.setBackgroundDrawable( new GradientDrawable( GradientDrawable.Orientation.LEFT_RIGHT	,new int[] { 0xBB323232 , 0xBB323232 , 0xBB323232} ) );
			}else { 
				infoRowView.setBackgroundColor( 0xBB1E1E1E );
			}
			// Guards against a position beyond the current list; in that case the row keeps
			// whatever text it last showed.
			if ( arg0 < items.size() ) { 
				infoRowView.labelView.setText( items.get( arg0 ).label );
				infoRowView.valueView.setText( items.get( arg0 ).value );
			}
			return infoRowView;
		}		
	}
	
	/**
	 * Splits the outer view's width into four: the label takes one quarter and the value, placed
	 * to its right, takes the other three.
	 */
	class InfoRowView extends RelativeLayout { 
		public TextView labelView = null;
		public TextView valueView = null;
		public View dividerView = null;
		/**
		 * IDs come from pre-incrementing the counter, so the label gets 4098 and the value 4099 in
		 * every row; they only need to be unique within one row for the RIGHT_OF rule.
		 */
		private int idBase = 4096; 
		private int idCounter = 1;
		private int columnWidth;
		public InfoRowView( Context context ) { 
			super( context );
			// Reads the enclosing view's width, so a width of 800 gives 200 pixels for the label
			// and 600 for the value.
			columnWidth = (int)(width*0.25);
			labelView = new PriceTextView( context );
			labelView.setId( idBase+(++idCounter) );
			labelView.setWidth( columnWidth );
			labelView.setTextColor( Color.WHITE );
			labelView.setGravity( Gravity.CENTER_VERTICAL|Gravity.LEFT );
			labelView.setTextSize( ChartSizes.getVariant() , ChartSizes.getRowHeight() );			
			LayoutParams rlp = new LayoutParams( columnWidth , LayoutParams.WRAP_CONTENT );
			rlp.addRule( RelativeLayout.CENTER_VERTICAL );
			addView( labelView , rlp );
			valueView = new TextView( context );
			valueView.setId( idBase+(++idCounter) );
			valueView.setWidth( columnWidth*3 );
			valueView.setGravity( Gravity.CENTER_VERTICAL|Gravity.LEFT );
			valueView.setPadding( 10 , 0 , 0 , 0 );
			valueView.setTextColor( Color.WHITE );
			valueView.setTextSize( ChartSizes.getVariant() , ChartSizes.getRowHeight() );
			LayoutParams rlp2 = new LayoutParams( columnWidth*3 , LayoutParams.WRAP_CONTENT );
			rlp2.addRule( RelativeLayout.RIGHT_OF , labelView.getId() );
			rlp2.addRule( RelativeLayout.CENTER_VERTICAL );
			addView( valueView , rlp2 );
		}
	}
	
	/**
	 * Pixel size passed to the constructor; the header takes spinnerHeight of the height and the
	 * list takes the rest.
	 */
	private int width , height;
	private int spinnerWidth , spinnerHeight;
	private Context context = null;
	private RelativeLayout container = null;
	private MenuDialogSpinner spinner = null;
	private TextView dateText = null;
	private ListView listView = null;
	private InfoAdapter adapter = null;
	/**
	 * Receives the spinner's selection codes; it stays null until setHandlerSelection is called,
	 * and selections made before then are dropped.
	 */
	private Handler callbackHandler; 
	
	/**
	 * Labels handed to the spinner menu; index 1 is selected at start-up.
	 */
	private String[] menuItems = { "基本資料" , "公司資料" , "除權除息" , "股利資訊" , "董監持股" , "董監申讓" , "董監質設" , "集保庫存", "買回庫藏股"  };
	/**
	 * Rows built by the last showPlaceholders or loadCompanyData call; each call clears and
	 * refills this list.
	 */
	private List<InfoItem> infoItems = new ArrayList<InfoItem>();
	
	public CompanyInfoView( Context context , int width , int height ) { 
		super( context );
		this.context = context;
		this.width = width;
		this.height = height;
		initLayout();
	}
	
	/**
	 * Builds the header strip over the list. The null checks keep any existing container, spinner,
	 * adapter and list objects, but the date label and the addView calls are created and run on
	 * every call.
	 */
	private void initLayout() { 
		if ( container == null ) { 
			container = new RelativeLayout( context );
		}
		container.setBackgroundColor( 0xFF333333 );
		spinnerWidth = (int)(width*0.3);
		// Header height is 1.4 times the chart header height; the container, the spinner and the
		// list's top margin all use it, so the list starts right under the header.
		spinnerHeight = (int)(ChartSizes.getHeaderHeight()*1.4);
		if ( spinner == null ) { 
			spinner = new MenuDialogSpinner( context );
		}
		spinner.setSpinnerType( 3 );
		spinner.setSpinnerLineWidth( 25 );
		spinner.setSpinnerWidth( spinnerWidth );
		spinner.setSpinnerHeight( spinnerHeight );
		spinner.setRectVisible( 4 );
		spinner.setSpinnerTextSize( (int)ChartSizes.getHeaderHeight() );
		spinner.setMenuTextSize( (int)ChartSizes.getRowHeight() );
		spinner.setSpinnerShowAllText( true );
		spinner.setMenuLabels( 0 , menuItems );
		spinner.setMenuSelected( 1 );
		// Copies only the what code into a fresh Message, because the incoming one belongs to the
		// Looper dispatching it and is recycled after handleMessage returns, so it cannot be sent
		// on.
		spinner.setMenuCallBackHandler( new Handler( new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if ( callbackHandler != null ) {
					Message callbackMessage = Message.obtain();
					callbackMessage.what = msg.what;					
					callbackHandler.sendMessage( callbackMessage );
				}
				return false;
			}
		} ) );
		LayoutParams rlp = new LayoutParams( spinnerWidth , spinnerHeight );
		container.addView( spinner , rlp );
		dateText = new TextView( context );
		dateText.setTextColor( Color.YELLOW );
		dateText.setGravity( Gravity.RIGHT );
		dateText.setTextSize( ChartSizes.getVariant() , ChartSizes.getHeaderHeight() );
		dateText.setText( "--/--" );
		LayoutParams rlp2 = new LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
		rlp2.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
		container.addView( dateText , rlp2 );
		LayoutParams rlp3 = new LayoutParams( width , spinnerHeight );
		addView( container , rlp3 );
		if ( adapter == null ) { 
			adapter = new InfoAdapter( context );
		}
		if ( listView == null ) { 
			listView = new ListView( context );
			listView.setAdapter( adapter );
			listView.setVerticalScrollBarEnabled( true );
			listView.setScrollbarFadingEnabled( false );
			listView.setDividerHeight( -1 );
		}
		// The list fills the remaining height; with height 600 and spinnerHeight 60 it is 540 tall
		// and starts at y 60.
		LayoutParams rlp4 = new LayoutParams( width , height - spinnerHeight );
		rlp4.topMargin = spinnerHeight;
		addView( listView , rlp4 );
	}

	/**
	 * Resets the date and shows the same 17 labels that loadCompanyData produces, each with
	 * dashes, so the list keeps its layout before real data arrives.
	 */
	public void showPlaceholders() { 
		if ( dateText != null ) { 
			dateText.setText( "--/--" );
		}
		infoItems.clear();
		InfoItem item = new InfoItem();
		item.label = "董事長";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();
		item.label = "總經理";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();
		item.label = "發言人";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();
		item.label = "成立日期";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();
		item.label = "上市日期";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();
		item.label = "公司電話";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();
		item.label = "傳真電話";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();
		item.label = "服務電話";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();
		item.label = "公司地址";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();
		item.label = "集團名稱";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();
		item.label = "公司網址";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();
		item.label = "員工人數";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();
		item.label = "會計月份";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();
		item.label = "總市值";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();
		item.label = "發行股數";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();
		item.label = "總資產";
		item.value = "----";
		infoItems.add( item );
		item = new InfoItem();		
		item.label = "股東權益";
		item.value = "----";
		infoItems.add( item );
		if ( adapter != null ) { 
			adapter.setItems( infoItems );
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Synchronous: ReadCompanyDataBasic fills companyData in place, and its fields are read right
	 * after it returns. A zero nRetV means the read succeeded; any other value leaves dash
	 * placeholders.
	 */
	public void loadCompanyData( boolean bSupply ) { 
		FS_READ_COMPANY_DATA_BASIC companyData = new FS_READ_COMPANY_DATA_BASIC();
		companyData.bSupply = bSupply;
		// The stock comes from the static selection in StockBaseInfoView, which must be set before
		// this call.
		companyData.StockID = StockBaseInfoView.stockNameInfo.StockSeq;
		StkBasicApi.ReadCompanyDataBasic( companyData );
		infoItems.clear();
		// When bSupply is true, the shared error counter is reset before the result is checked.
		if(bSupply) StockBaseInfoView.errorCount = 0;
		if ( companyData.nRetV == 0 ) { 
			StockBaseInfoView.errorCount = 1;
			if ( dateText != null ) {		
				// Date holds year, month and day as decimal digit groups. %10000/100 takes the
				// month and %100 takes the day, each padded to two digits; last four digits of
				// 0709 give 7 and 9, shown as "07/09".
				String sDate = new String( "" );
				if ( ((companyData.Date%10000)/100) >= 10 )
					sDate += (String.valueOf( (companyData.Date%10000)/100 ) + '/');
				else 
					sDate += ("0" + String.valueOf( (companyData.Date%10000)/100 ) + '/');
				if ( (companyData.Date%100) >= 10 )
					sDate += String.valueOf( (companyData.Date%100) );
				else 
					sDate += ("0" + String.valueOf( (companyData.Date%100) ) );
				dateText.setText( sDate );
			}
			String sMon;
			// Integer.MAX_VALUE marks a missing value throughout. Here the on-board date is
			// year*100+month, so %100 is the month.
			if ( companyData.ChiefOBDate == Integer.MAX_VALUE ) 
				sMon = "--";
			else if ( (companyData.ChiefOBDate%100) < 10 )
				sMon = ("0" + String.valueOf( companyData.ChiefOBDate%100 ) );
			else 
				sMon = String.valueOf( companyData.ChiefOBDate%100 );
			// 董事長
			InfoItem item = new InfoItem();		
			item.label = "董事長";			
			if ( companyData.ChiefName.length() > 0 ) { 
				// Subtracts 1911 from the year part, so a year part of 2000 shows as 89; a missing
				// date shows "---/--" after the name.
				String sY = (companyData.ChiefOBDate == Integer.MAX_VALUE)
								? "---" : String.valueOf((companyData.ChiefOBDate/100 - 1911));
				item.value = new String( companyData.ChiefName + "(" + sY + '/' + sMon + "到任)" );
			}else { 
				item.value = "----";
			}
			infoItems.add( item );

			// 總經理
			if ( companyData.PresidentOBDate == Integer.MAX_VALUE ) 
				sMon = "--";
			else if ( (companyData.PresidentOBDate%100) < 10 )
				sMon = ("0" + String.valueOf( companyData.PresidentOBDate%100 ) );
			else 
				sMon = String.valueOf( companyData.PresidentOBDate%100 );
			item = new InfoItem();		
			item.label = "總經理";			
			if ( companyData.PresidentName.length() > 0 ) { 
				String sY = (companyData.PresidentOBDate == Integer.MAX_VALUE)
								? "---" : String.valueOf((companyData.PresidentOBDate/100 - 1911));
				item.value = new String( companyData.PresidentName + "(" + sY + '/' + sMon + "到任)" );
			}else { 
				item.value = "----";
			}
			infoItems.add( item );
			// 發言人
			if ( companyData.SpokesOBDate == Integer.MAX_VALUE ) 
				sMon = "--";
			else if ( (companyData.SpokesOBDate%100) < 10 )
				sMon = ("0" + String.valueOf( companyData.SpokesOBDate%100 ) );
			else 
				sMon = String.valueOf( companyData.SpokesOBDate%100 );
			item = new InfoItem();		
			item.label = "發言人";			
			// The spokesperson's title is appended straight after the name, before the date in
			// brackets.
			if ( companyData.SpokesName.length() > 0 ) { 
				String sY = (companyData.SpokesOBDate == Integer.MAX_VALUE)
								? "---" : String.valueOf((companyData.SpokesOBDate/100 - 1911));
				item.value = new String( companyData.SpokesName + companyData.SpokesTitle + "(" + sY + '/' + sMon + "到任)" );
			}else { 
				item.value = "----";
			}
			infoItems.add( item );
			
			// 成立日期
			if ( companyData.ListDate%100 < 10 )
				sMon = ("0" + String.valueOf( companyData.ListDate%100 ) );
			else 
				sMon = String.valueOf( companyData.ListDate%100 );
			// The month string is built before the missing-value check but is only used when
			// ListDate is present; ListDate/100 is shown without the 1911 offset.
			item = new InfoItem();		
			item.label = "成立日期";			
			if ( companyData.ListDate != Integer.MAX_VALUE ) { 
				item.value = String.valueOf(companyData.ListDate/100) + "/" + sMon;
			}else { 
				item.value = "----";
			}
			infoItems.add( item );
			// 上市日期
			if ( (companyData.MarketDate%10000)/100 < 10 )
				sMon = ("0" + String.valueOf( (companyData.MarketDate%10000)/100 ) );
			else 
				sMon = String.valueOf( (companyData.MarketDate%10000)/100 );
			String sD;
			// MarketDate is split into /10000 for the year, %10000/100 for the month and %100 for
			// the day, and shown as year/MM/DD without the 1911 offset.
			if ( (companyData.MarketDate%100) < 10 )
				sD = ("0" + String.valueOf( companyData.MarketDate%100 ) );
			else 
				sD = String.valueOf( companyData.MarketDate%100 );
			item = new InfoItem();		
			item.label = "上市日期";			
			if ( companyData.MarketDate != Integer.MAX_VALUE ) { 
				item.value = String.valueOf(companyData.MarketDate/10000) + "/" + sMon + "/" + sD;
			}else { 
				item.value = "----";
			}
			infoItems.add( item );
			// 公司電話
			item = new InfoItem();		
			item.label = "公司電話";			
			if ( companyData.Phone.length() > 0 ) { 
				item.value = String.valueOf(companyData.Phone);
			}else { 
				item.value = "----";
			}
			infoItems.add( item );
			
			// 傳真電話
			item = new InfoItem();		
			item.label = "傳真電話";			
			if ( companyData.Fax.length() > 0 ) { 
				item.value = String.valueOf(companyData.Fax);
			}else { 
				item.value = "----";
			}
			infoItems.add( item );
			
			// 服務電話
			item = new InfoItem();		
			item.label = "服務電話";			
			if ( companyData.ServiceTel.length() > 0 ) { 
				item.value = String.valueOf(companyData.ServiceTel);
			}else { 
				item.value = "----";
			}
			infoItems.add( item );
			
			// 公司地址
			item = new InfoItem();		
			item.label = "公司地址";			
			if ( companyData.Address.length() > 0 ) { 
				item.value = companyData.Address;
			}else { 
				item.value = "----";
			}
			infoItems.add( item );

			// 集團名稱
			item = new InfoItem();		
			item.label = "集團名稱";			
			if ( companyData.Gop.length() > 0 ) { 
				item.value = companyData.Gop;
			}else { 
				item.value = "----";
			}
			infoItems.add( item );
			
			// 公司網址
			item = new InfoItem();		
			item.label = "公司網址";			
			if ( companyData.URL.length() > 0 ) { 
				item.value = companyData.URL;
			}else { 
				item.value = "----";
			}
			infoItems.add( item );
			
			// Two-decimal format with half-up rounding for the employee averages, which arrive
			// multiplied by 100: an EmpAvgAge of 3456 shows as 34.56.
			DecimalFormat df0 = new DecimalFormat( "###,##0.00" );
			df0.setRoundingMode( RoundingMode.HALF_UP );
			// 員工人數
			item = new InfoItem();		
			item.label = "員工人數";			
			if ( companyData.Employees != Integer.MAX_VALUE ) { 
				// The ",###" pattern groups thousands, so 12345 employees shows as 12,345.
				item.value = new DecimalFormat( ",###" ).format( companyData.Employees ) + "人(平均年齡" + 
							 df0.format(companyData.EmpAvgAge/100.f) + "歲、平均年資" + df0.format(companyData.EmpAvgYear/100.f) + "年)";
			}else { 
				item.value = "----";
			}
			infoItems.add( item );
			
			// 會計月份
			item = new InfoItem();		
			item.label = "會計月份";			
			if ( companyData.Memm != Integer.MAX_VALUE ) { 
				item.value = String.valueOf(companyData.Memm) + "月";
			}else { 
				item.value = "----";
			}
			infoItems.add( item );
			
			// 總市值
			item = new InfoItem();		
			item.label = "總市值";			
			// MV, T0010 and T2000 are printed as whole numbers with thousands grouping and the 億元
			// suffix.
			if ( companyData.MV != Integer.MAX_VALUE ) { 
				item.value = new DecimalFormat( ",###" ).format( companyData.MV ) + "億元" ;
			}else { 
				item.value = "----";
			}
			infoItems.add( item );
			
			// 發行股數
			item = new InfoItem();		
			item.label = "發行股數";			
			if ( companyData.IssueVol != Integer.MAX_VALUE ) { 
				// IssueVol counts units of ten million shares. Values whose division by 10 is zero
				// are shown as they are with 千萬股; otherwise integer division by 10 converts to
				// hundreds of millions, so 57 shows as 5億股.
				if ( companyData.IssueVol/10 == 0 ) 
					item.value = "普通股" + String.valueOf( companyData.IssueVol ) + "千萬股" ;
				else 
					item.value = "普通股" + String.valueOf( companyData.IssueVol/10 ) + "億股" ;
			}else { 
				item.value = "----";
			}
			infoItems.add( item );
			
			// 總資產
			item = new InfoItem();		
			item.label = "總資產";			
			if ( companyData.T0010 != Integer.MAX_VALUE ) { 
				item.value = new DecimalFormat( ",###" ).format( companyData.T0010 ) + "億元" ;
			}else { 
				item.value = "----";
			}
			infoItems.add( item );
			
			// 股東權益
			item = new InfoItem();		
			item.label = "股東權益";			
			if ( companyData.T2000 != Integer.MAX_VALUE ) { 
				item.value = new DecimalFormat( ",###" ).format( companyData.T2000 ) + "億元" ;
			}else { 
				item.value = "----";
			}
			infoItems.add( item );
		}else { 
			InfoItem item = new InfoItem();
			item.label = "董事長";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();
			item.label = "總經理";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();
			item.label = "發言人";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();
			item.label = "成立日期";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();
			item.label = "上市日期";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();
			item.label = "公司電話";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();
			item.label = "傳真電話";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();
			item.label = "服務電話";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();
			item.label = "公司地址";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();
			item.label = "集團名稱";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();
			item.label = "公司網址";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();
			item.label = "員工人數";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();
			item.label = "會計月份";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();
			item.label = "總市值";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();
			item.label = "發行股數";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();
			item.label = "總資產";
			item.value = "----";
			infoItems.add( item );
			item = new InfoItem();		
			item.label = "股東權益";
			item.value = "----";
			infoItems.add( item );
		}
		// Hands the list to the adapter. Both branches produce 17 rows, so the list size stays the
		// same.
		if ( adapter != null ) { 
			adapter.setItems( infoItems );
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Target for spinner selections; it may be replaced or cleared at any time, because the
	 * forwarding callback reads it on every message.
	 */
	public void setHandlerSelection( Handler h ) {
		callbackHandler = h;
	}
	
	/**
	 * Returns 17 after either fill method has run, and 0 before one has.
	 */
	public int getDataListSize() { 
		return infoItems.size();
	}
}
