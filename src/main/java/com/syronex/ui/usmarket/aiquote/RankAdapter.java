/*
 * Turns a ranked block of stock entries into list rows. updateData copies each entry into a
 * RankItem and re-sorts the list using the sort setting of the current tab. Each RankItem compares
 * itself by reading the adapter's tabMode and the two sort-type fields, so changing a field and
 * then calling Collections.sort reorders the list. getView builds four-column rows sized from
 * columnWidths and rowHeight, so both must be set before the first row is drawn. Price, score and
 * change values are kept scaled by 100 and divided back only for display.
 */
package com.syronex.ui.usmarket.aiquote;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.kernel.alanservicedata.ALAN_TOP_10;
import com.syronex.ui.common.ColumnShadowView;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;

import java.util.ArrayList;
import java.util.Collections;

public class RankAdapter extends BaseAdapter {
	/**
	 * Caches the four cell views in the row's tag, so a recycled row is refilled without being
	 * rebuilt.
	 */
	private class RowHolder {
		private TextView tickerView;
		private TextView rateView;
		private TextView priceView;
		private AutoFitTextView valueView;
	}
	
	private Context context	= null;				// Context
	private ArrayList<RankItem> items	= null;	// 資料清單
	private int[] columnWidths			= null;	// Column寬度陣列
	private int rowHeight		= 0;			// 單列高度
	/**
	 * Starts at -1, so the first setTabMode call with 0 or 1 always counts as a change; while it
	 * is -1 every comparison returns 0 and a sort leaves the received order.
	 */
	private int tabMode			= -1;			// 目前Tab Mode 0=推薦排行, 1=成交量排行
	/**
	 * In the volume tab, a type other than 0, 1, 2 or 4 makes every comparison return 0, so the
	 * list keeps the order it arrived in.
	 */
	private int volSortType		= 4;		// 成交量排行設定: 0=代號排序, 1=觀察分值, 2=成交價格, 4=成交量
	private int recommendSortType		= 1;		// 推薦排行設定: 0=代號排序, 1=觀察分值, 2=成交價格, 3=漲幅排序
	
	/**
	 * Constructor
	 * @param context		Context
	 * @param recSortType	排序設定
	 * @param volSortType	排序設定
	 */
	public RankAdapter(Context context, int recSortType, int volSortType) {
		this.context				= context;
		this.recommendSortType		= recSortType;
		this.volSortType			= volSortType;
	}
	
	/**
	 * 設定Tab Mode。
	 * @param mode		0=推薦排行, 1=成交量排行
	 */
	public void setTabMode(int mode) {
		// Only a real mode change empties the list; the rows stay empty until the next updateData.
		if (tabMode != mode) {
			tabMode	= mode;
			clearItems();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 設定成交量排行的排序種類。
	 * @param sortType		排序種類
	 * @param force			是否強制更新資料
	 */
	public void setPrimarySort(int sortType, boolean force) {
		// Before the first updateData, the method returns before storing the type, so a sort
		// chosen then is not kept.
		if (items == null) {
			return;
		}
		
		// 重複點選則不做任何動作
		if (!force && volSortType == sortType) {
			return;
		}
		
		// The type is stored even when the volume tab is not showing; the re-sort happens only
		// while tab 1 is current, otherwise the next sort uses it.
		volSortType		= sortType;
		
		if (tabMode == 1) {
			Collections.sort(items);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 設定推薦排行的排序種類。
	 * @param sortType		排序種類
	 * @param force			是否強制更新資料
	 */
	public void setSecondarySort(int sortType, boolean force) {
		if (items == null) {
			return;
		}
		
		// 重複點選則不做任何動作
		if (!force && recommendSortType == sortType) {
			return;
		}
		
		recommendSortType	= sortType;
		
		if (tabMode == 0) {
			Collections.sort(items);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 取得成交量排行的排序設定。
	 */
	public int getPrimarySort() {return volSortType;}
	
	/**
	 * 取得推薦排行的排序設定。
	 */
	public int getSecondarySort() {return recommendSortType;}
	
	/**
	 * 更新資料。
	 * @param topTen
	 */
	public void updateData(ALAN_TOP_10 topTen) {
		// A block with zero entries is ignored, so the previous rows stay on screen.
		if (topTen.TopCount == 0) {
			return;
		}
		
		// 清空原始資料
		if (items == null) {
			// The same list is reused on later updates, so a reference from getItems sees the new
			// contents.
			items = new ArrayList<RankItem>();
		}
		else {
			items.clear();
		}
		
		// TopRank must hold at least TopCount entries; code and ticker both get Ticker, so the
		// shown text and the ticker sort key are the same string.
		for (int i = 0; i < topTen.TopCount; i++) {
			RankItem item = new RankItem();
			item.code			= topTen.TopRank[i].Ticker;
			item.ticker			= topTen.TopRank[i].Ticker;
			item.price			= topTen.TopRank[i].Price;
			item.upDown			= topTen.TopRank[i].UpDown;
			item.confidence		= topTen.TopRank[i].Confidence;
			item.volume			= topTen.TopRank[i].Volume;
			items.add(item);
		}
		
		// 判斷目前是排行模式的哪一頁
		// 更新資料時保持目前的排序設定
		if (tabMode == 0) {
			// force=true re-sorts even though the type has not changed; with tabMode still -1 the
			// else branch runs but no sort happens, because setPrimarySort sorts only in tab 1.
			setSecondarySort(recommendSortType, true);
		}
		else {
			setPrimarySort(volSortType, true);
		}
	}
	
	/**
	 * 清空資料
	 */
	private void clearItems() {
		if (items != null) {
			items.clear();
		}
	}
	
	/**
	 * 設定每個Column的寬度。
	 * @param widths
	 */
	public void setColumnWidths(int[] widths) {
		this.columnWidths = widths;
	}
	
	/**
	 * 設定單列高度。
	 * @param height		高度
	 */
	public void setRowHeight(int height) {
		this.rowHeight = height;
	}
	
	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		if (items == null) {
			return null;
		}
		
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder = null;
		
		// 單數列與偶數列使用不同的背景色
		int bgColor	= position % 2 == 0 ? Color.argb(187, 30, 30, 30) : Color.argb(187, 50, 50, 50);
		
		if (convertView == null) {
			holder	= new RowHolder();
			convertView = new LinearLayout(context);
			LinearLayout layoutOK = (LinearLayout) convertView;
			
			// Measures the width of the digit "9" at size 17; that width becomes the left padding
			// of the ticker cell and the right padding of the three right-aligned cells.
			Paint titlePaint = new Paint();
			Rect bounds = new Rect();
			titlePaint.setTextSize(17);
			titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			titlePaint.setAntiAlias(false);
			titlePaint.getTextBounds("9", 0, 1, bounds);
			
			holder.tickerView	= new TextView(context);
			holder.tickerView.setText("");
			holder.tickerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(17));
			holder.tickerView.setTextColor(Color.WHITE);
			holder.tickerView.setPadding(bounds.width(), 0, 0, 0);
			holder.tickerView.setHeight(rowHeight);
			// columnWidths needs at least four entries here; the shadow view between the ticker
			// and score cells is a fixed 20 px wide.
			holder.tickerView.setWidth(columnWidths[0]);
			holder.tickerView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			layoutOK.addView(holder.tickerView);
			layoutOK.addView(new ColumnShadowView(context), new LinearLayout.LayoutParams(20, rowHeight));

			holder.rateView	= new TextView(context);
			holder.rateView.setText("----");
			holder.rateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(17));
			holder.rateView.setTextColor(Color.WHITE);
			holder.rateView.setPadding(0, 0, bounds.width(), 0);
			holder.rateView.setHeight(rowHeight);
			holder.rateView.setWidth(columnWidths[1]);
			holder.rateView.setGravity(Gravity.CENTER_VERTICAL|Gravity.END);
			layoutOK.addView(holder.rateView);
			
			
			holder.priceView	= new TextView(context);
			holder.priceView.setText("----");
			holder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(17));
			holder.priceView.setTextColor(Color.WHITE);
			holder.priceView.setPadding(0, 0, bounds.width(), 0);
			holder.priceView.setHeight(rowHeight);
			holder.priceView.setWidth(columnWidths[2]);
			holder.priceView.setGravity(Gravity.CENTER_VERTICAL|Gravity.END);
			layoutOK.addView(holder.priceView);

			holder.valueView	= new AutoFitTextView(context);
			holder.valueView.setText("----");
			holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(17));
			holder.valueView.setTextColor(Color.WHITE);
			holder.valueView.setPadding(0, 0, bounds.width(), 0);
			holder.valueView.setHeight(rowHeight);
			holder.valueView.setWidth(columnWidths[3]);
			holder.valueView.setGravity(Gravity.CENTER_VERTICAL|Gravity.END);
			layoutOK.addView(holder.valueView);
			
			convertView.setTag(holder);
		}
		else {
			holder	= (RowHolder) convertView.getTag();
		}

		// For a position outside the list, the cells keep whatever the recycled row last showed.
		if (position < items.size()) {
			// Values are hundredths: a price of 12345 shows as 123.45 and an upDown of -250 as
			// -2.50.
			float volPrice		= items.get(position).price / (float) 100;
			float rate			= items.get(position).confidence / (float) 100;
			float volChangePer	= items.get(position).upDown / (float) 100;
			
			holder.tickerView.setText(items.get(position).code);
			
			// A zero price means no quote, so all three value cells show "----" in white.
			if (items.get(position).price != 0) {
				if (items.get(position).upDown != 0) {
					// Up uses 0xFFED1C24, down uses green and no change uses 0xFF6495ED; the
					// change cell in the recommendation tab follows the same rule.
					if (items.get(position).upDown > 0) {	// up_down >0代表股票是上漲之股票。
						holder.priceView.setTextColor(0xFFED1C24);
					}
					else {				// up_down <0代表股票是下跌之股票。此狀態下跌之股票告警顏色為GREEN。
						holder.priceView.setTextColor(Color.GREEN);
					}
				}
				else {					// 價格=昨收價。
					holder.priceView.setTextColor(0xFF6495ED);
				}
				
				holder.priceView.setText(String.format("%.02f", volPrice));
				holder.rateView.setText(String.format("%.02f", rate));
				
				// In the volume tab the value cell shows the comma-grouped volume, shrunk by
				// fitTextSize to the column width minus the cell's padding.
				if (tabMode == 1) {
					holder.valueView.setTextColor(0xFFEEC900);
					String toppppp = formatVolume(items.get(position).volume);
					int afterFitSize	= fitTextSize(toppppp, 
							columnWidths[3] - holder.valueView.getCompoundPaddingRight() - holder.valueView.getCompoundPaddingLeft(),
							(int)ScreenScaleManager.getInstance().getTextSize(17),
							1.0f
							);
					holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, afterFitSize);
					holder.valueView.setText(toppppp);
				}
				else {
					// Resets the full size, because a recycled row may still carry the size shrunk
					// in the volume tab.
					holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ScreenScaleManager.getInstance().getTextSize(17));

					if (items.get(position).upDown != 0) {
						if (items.get(position).upDown > 0) {	// up_down >0代表股票是上漲之股票。
							holder.valueView.setTextColor(0xFFED1C24);
							holder.valueView.setText("▲ " + String.format("%.02f", volChangePer) + "%");
						}
						else {									// up_down <0代表股票是下跌之股票。此狀態下跌之股票告警顏色為GREEN。
							holder.valueView.setTextColor(Color.GREEN);
							// The sign is flipped because the arrow already shows direction: an
							// upDown of -250 gives "▼ 2.50%".
							holder.valueView.setText("▼ " + String.format("%.02f", volChangePer *-1) + "%");
						}
					}
					else {										// 價格=昨收價。
						holder.valueView.setTextColor(0xFF6495ED);
						holder.valueView.setText( String.format("%.02f", volChangePer) + "%" );
					}
				}
			}
			else {
				holder.priceView.setTextColor(Color.WHITE);
				holder.priceView.setText("----");
				holder.rateView.setText("----");
				holder.valueView.setTextColor(Color.WHITE);
				holder.valueView.setText("----");
			}
		}
		
		convertView.setBackgroundColor(bgColor);
		return convertView;
	}
	
	/**
	 * 格式化成交量
	 * @param volume
	 */
	public String formatVolume(int volume){
		// Groups digits by threes from the right; 1234567 has length 7, so m=2 and n=1, giving
		// "1," then "234," then "567", which is "1,234,567". With length 6, n=0 skips the lead
		// group: "123,456".
		String temp = String.valueOf(volume);
		int volumeLength = temp.length();
		if(volumeLength <= 3){
			return temp;
		}
		StringBuilder  volumeStr  = new StringBuilder ();
		int m = volumeLength / 3;
		int n = volumeLength % 3;
		int startPos = 0;
		if ( n != 0 ){
			startPos = n;
			volumeStr.append(temp.substring(0, startPos));
			volumeStr.append(",");
		}	
		for(int i = 1; i <= m; i++){
			int endPos = startPos + 3;
			volumeStr.append(temp.substring(startPos, endPos));
			if ( i != m ){
				volumeStr.append(",");	
			}
			startPos = endPos;
		}
		
		return volumeStr.toString();
	}
	
	/**
	 * Release
	 */
	public void release() {
		// After release, getCount returns 0 and getView needs setColumnWidths again before it can
		// build rows.
		context = null;
		
		if (items != null) {
			items.clear();
			items = null;
		}
		
		columnWidths = null;
	}

	/**
	 * Steps the size down by 1 from maxSize until the measured width is strictly less than width,
	 * and stops at half of maxSize, truncated. With maxSize 17 it tries 17 down to 9 and returns 8
	 * if none fit; a width of 0 or less returns maxSize unchanged.
	 */
	public static  int fitTextSize(String text, int width, int maxSize, float scaleX) {
		int textSize	= maxSize;

		double minSize = maxSize * 0.5;
		minSize = (int)minSize;

		if ( width > 0 ) {
			for ( ; textSize > minSize; textSize-- ) {
				int temp		= (int) measureTextWidth(text, textSize, scaleX);

				if ( temp < width ) {
					return textSize;
				}
			}

			textSize	= (int) minSize;
		}
		return textSize;
	}
	/**
	 * Builds a new Paint on each call, so every step of the fitTextSize loop creates one.
	 */
	public static  float measureTextWidth(String text, int textSize, float scaleX) {
		Paint paint = new Paint();
		paint.setTextScaleX(scaleX);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		return paint.measureText(text);
	}


	/**
	 * 排行榜資料。
	 */
	public class RankItem implements Comparable {
		/**
		 * volume is an int; price, upDown and confidence are floats holding hundredths.
		 */
		private String code;			// 股票代碼
		public String ticker;			// 股票代號
		private float price;				// 價格
		private int volume;				// 成交量
		private float upDown;				// 漲跌幅
		private float confidence;				// 觀察分值
		
		/** 
		 * Compare
		 */
		@Override
		public int compareTo(Object compareItem) {
			// Casts the argument, so comparing with anything that is not a RankItem throws
			// ClassCastException.
			RankItem item = (RankItem) compareItem;
			return compareWith(item);
		}
		
		/**
		 * 與指定排行比較。
		 */
		public int compareWith(RankItem item) {
			// 成交量排行比較
			if (tabMode == 1) {
				// 成交價格
				if (volSortType == 2) {
					// Numeric orders are descending: the higher price, score or volume comes
					// first.
					if (price < item.price) {
						return 1;
					}
					else if (price > item.price) {
						return -1;
					}
					
					return 0;
				}
				
				// 代號排序
				else if (volSortType == 0) {
					// Ticker order is ascending and ignores case.
					return ticker.compareToIgnoreCase(item.ticker);
				}
				
				// 觀察分值
				else if (volSortType == 1) {
					if (confidence < item.confidence) {
						return 1;
					}
					else if (confidence > item.confidence) {
						return -1;
					}
					
					return 0;
				}
				
				// 成交量
				else if (volSortType == 4) {
					if (volume < item.volume) {
						return 1;
					}
					else if (volume > item.volume) {
						return -1;
					}
					
					return 0;
				}
			}
			
			// 推薦排行比較
			else if (tabMode == 0) {
				// 成交價格
				if (recommendSortType == 2) {
					if (price < item.price) {
						return 1;
					}
					else if (price > item.price) {
						return -1;
					}
					
					return 0;
				}
				
				// 代號排序
				else if (recommendSortType == 0) {
					return ticker.compareToIgnoreCase(item.ticker);
				}
				
				// 觀察分值
				else if (recommendSortType == 1) {
					if (confidence < item.confidence) {
						return 1;
					}
					else if (confidence > item.confidence) {
						return -1;
					}
					
					return 0;
				}
				
				// 漲幅排序
				else if (recommendSortType == 3) {
					// Equal upDown values fall through to the final return 0.
					if (upDown < item.upDown) {
						return 1;
					}
					else if (upDown > item.upDown) {
						return -1;
					}
				}
			}
			
			// Unlisted sort types, and tabMode -1, compare as equal; Collections.sort is stable,
			// so these keep the current order.
			return 0;
		}
	}

	/**
	 * Returns the adapter's own list, not a copy; it is null before the first updateData and after
	 * release.
	 */
	public ArrayList<RankItem> getItems() {
		return items;
	}
}
