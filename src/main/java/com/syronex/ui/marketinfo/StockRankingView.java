/*
 * Shows a two-sided ranking table: a header bar with four column titles sits above a ListView.
 * Each row pairs a buy-side stock and value with a sell-side stock and value. loadRanking issues
 * two StkRankApi requests that differ only in sort direction, resolves each ranked id to a name,
 * refills the shared entries list, refreshes the adapter and sends the data date through
 * sendMessage. stockHandler is registered with StockService in the constructor and reloads when
 * service 21 reports data; release unregisters it and drops every view. onMeasure recomputes
 * column widths and header height whenever the measured size changes.
 */
package com.syronex.ui.marketinfo;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkRankApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

import java.util.ArrayList;
import java.util.List;

public class StockRankingView extends MarketInfoBase {
	
	/**
	 * One table row. A side with fewer ranked items gets a blank name, and both values stay 0 when
	 * rankType is outside 0 to 3.
	 */
	public class RankingEntry {
		String buyName;
		String sellName;
		long buyValue;
		long sellValue;
	}
	
	private List<StockRankingView.RankingEntry> entries = null;
	private ListView listView = null;
	private RankingAdapter adapter = null;

	/**
	 * Same value as the wCategory sent in both ranking requests.
	 */
	private final int categoryFlags = 511;
	
	private int measuredWidth = 0;
	private int measuredHeight = 0;	
	
	private String headerTitles[] = new String[]{"買超個股", "張　數", "賣超個股", "張　數"};
	private String columnTitles[] = headerTitles;
	private float columnWeights[] = new float[] {0.28f, 0.22f, 0.28f, 0.22f};
	/**
	 * layoutColumns recomputes these from measuredWidth; the initial 70s hold only until the first
	 * measure.
	 */
	public int columnWidths[] = new int[] {70, 70, 70, 70};
	private int rankType = 0;
	
	private int periodIndex = 0;//0:10, 1:20, 2:30
	private short[] periods = new short[]{10,20,30};
	private short marketCode = 0;
	
	private RelativeLayout rootLayout;
	private LinearLayout headerBar;
	
	private TextView buyStockLabel;
	private TextView buyVolumeLabel;
	private TextView sellStockLabel;
	private TextView sellVolumeLabel;
	private RelativeLayout.LayoutParams listParams;
	/**
	 * Messages with what 1001 carry a service id and a message id packed into arg1, and only
	 * service 21 is acted on.
	 */
	public Handler stockHandler = new Handler() {
		   @Override
		   public void handleMessage(Message message) {
		      if(message.what == 1001) {
		         int messageId = StockMessage.GetMessageID(message.arg1);
		         if(StockMessage.GetServiceID(message.arg1) == 21) {
		            // 2003 triggers a supplied reload only when needsRefresh is set, then clears
		            // the flag so it happens once. 1040 and 1042 reload without supply.
		            if(messageId != 2003) {
		               switch(messageId) {
		               case 1040:
		                  StockRankingView.this.loadRanking(false, marketCode, periodIndex);
		                  break;
		               case 1041:
		                  // Counts scrollPos down and shows the no-data toast when it reaches
		                  // zero.
		                  --StockRankingView.this.scrollPos;
		                  if(StockRankingView.this.scrollPos == 0) {
		                     StockRankingView.this.showNoDataToast();
		                  }
		                  break;
		               case 1042:
		                  StockRankingView.this.loadRanking(false, marketCode, periodIndex);
		                  break;
		               default:
		                  break;
		               }
		            } else if (StockRankingView.this.needsRefresh) {
                        StockRankingView.this.loadRanking(true, marketCode, periodIndex);
                        StockRankingView.this.needsRefresh = false;
                     }
		         }
		      }

		      super.handleMessage(message);
		   }
		};
	   
	
	public StockRankingView(Context context, Handler handler, boolean bClick, int type) {
		super(context);
		
		this.messageWhat = 4;
		
		rankType = type;
		
		entries = new ArrayList<StockRankingView.RankingEntry>();
		
		this.handler = handler;
		
		// The id returned here is the one release passes to RemoveHandler.
		pageCount = StockService.AddHandler(stockHandler);
		
		this.context = context;
		
		rootLayout = new RelativeLayout(context);
		
		// -1 is MATCH_PARENT and 80 is Gravity.BOTTOM. The header below uses 48, Gravity.TOP, and
		// a placeholder height of 60 that onMeasure replaces.
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, 80));
		
		headerBar = new LinearLayout(context);
		headerBar.setOrientation(LinearLayout.HORIZONTAL);
		headerBar.setBackgroundColor(-1154338254);
		headerBar.setLayoutParams(new FrameLayout.LayoutParams(-1, 60, 48));
		
		buyStockLabel = new TextView(context);
		buyStockLabel.setText(columnTitles[0]);
		buyStockLabel.setGravity(Gravity.CENTER);
		buyStockLabel.setTextColor(-4868683);
		buyStockLabel.setBackgroundColor(0);
		headerBar.addView(buyStockLabel, new FrameLayout.LayoutParams(-2, -1));
		
		buyVolumeLabel = new TextView(context);
		buyVolumeLabel.setText(columnTitles[1]);
		buyVolumeLabel.setGravity(Gravity.CENTER);
		buyVolumeLabel.setTextColor(-4868683);
		buyVolumeLabel.setBackgroundColor(0);
		headerBar.addView(buyVolumeLabel, new FrameLayout.LayoutParams(-2, -1));
		
		sellStockLabel = new TextView(context);
		sellStockLabel.setText(columnTitles[2]);
		sellStockLabel.setGravity(Gravity.CENTER);
		sellStockLabel.setTextColor(-4868683);
		sellStockLabel.setBackgroundColor(0);
		headerBar.addView(sellStockLabel, new FrameLayout.LayoutParams(-2, -1));
		
		sellVolumeLabel = new TextView(context);
		sellVolumeLabel.setText(columnTitles[3]);
		sellVolumeLabel.setGravity(Gravity.CENTER);
		sellVolumeLabel.setTextColor(-4868683);
		sellVolumeLabel.setBackgroundColor(0);
		headerBar.addView(sellVolumeLabel, new FrameLayout.LayoutParams(-2, -1));
		
		rootLayout.addView(headerBar);
		
		listView = new ListView(context);
		// entries is passed in here, and loadRanking refreshes the adapter after refilling that
		// list.
		adapter = new RankingAdapter(context, entries, bClick);
		
		listParams = new RelativeLayout.LayoutParams(-1, -1);
		listView.setAdapter(adapter);
		
		listView.setDivider(new ColorDrawable(-4868683));
		listView.setDividerHeight(1);
		listView.setScrollbarFadingEnabled(false);
		
		rootLayout.addView(listView, listParams);
		
		addView(rootLayout);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		// Only a change of measured size reruns column and header layout. With itemHeight 30, the
		// header height and the list's top margin both become 60, so the list starts right under
		// the header.
		if(this.measuredWidth != width || this.measuredHeight != height) {
			this.measuredWidth = width;
			this.measuredHeight = height;
			int headerHeight = this.itemHeight * 2;
			this.listParams.topMargin = headerHeight;
			this.headerBar.getLayoutParams().height = headerHeight;
			this.layoutColumns();
			// Widths are pushed to the adapter only after layoutColumns has filled them.
			this.adapter.setColumnWidths(this.columnWidths);
			this.adapter.setRowSize(headerHeight, this.measuredWidth);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setType(int n) {
		rankType = n;
		// Reloads with supply, keeping the last market and period.
		loadRanking(true, marketCode, periodIndex);
	}
	
	
	public void loadRanking(boolean bSupply, short marketid, int periodidx) {
		if(entries == null) return ;
		
		marketCode = marketid;

		// Market code 5 maps to request market id 1, and every other code maps to 2.
		int subid = (marketCode == 5) ? 1 : 2;
		periodIndex = periodidx;
		// Clamps the index into periods: -1 becomes 0 and 5 becomes 2, so size is always 10, 20 or
		// 30.
		if (periodIndex < 0) {
			periodIndex = 0;
		} else {
			if (periodIndex >= periods.length) {
			    periodIndex = periods.length - 1;
		    }
		}
		
		int size = periods[periodIndex];
		int category = 0;
		
		// Maps rankType to the request's sort field, swapping 1 and 2; any other type keeps field
		// 0.
		switch(rankType) {
		case 0:
			category = 0; break;
		case 1:
			category = 2; break;
		case 2:
			category = 1; break;
		case 3:
			category = 3; break;
		default:
			break;
		}
		
		// The two requests differ only in bySort: 0 fills the buy columns and 1 the sell columns.
		FS_STK_RANKING_JRDPERSON jrd = new FS_STK_RANKING_JRDPERSON();
		jrd.input.byService = 1;
		jrd.input.bySort = 0;
		jrd.input.bySortField = (byte) category;
		jrd.input.byMarketId=(byte)subid;
		jrd.input.wCategory = 511;
		jrd.input.bSupply = bSupply;
		StkRankApi.ReadJrdperson(jrd);		
		
		FS_STK_RANKING_JRDPERSON jrd1 = new FS_STK_RANKING_JRDPERSON();
		jrd1.input.byService=1;
		jrd1.input.bySort=1;
		jrd1.input.bySortField=(byte) category;
		jrd1.input.byMarketId = (byte) subid;
		jrd1.input.wCategory = 511;
		jrd1.input.bSupply = bSupply;
		StkRankApi.ReadJrdperson(jrd1);
		
		// Cleared before filling, so when either read returns nothing the table is empty after the
		// refresh below.
		entries.clear();
		
		String date = null;
		
		// The date comes from the first request only. It is built from two zero-padded fields
		// taken from the last four digits: wDate 305 gives 3 and 5, so "03/05".
		if (jrd.input.nRetV > 0) {
			date = new String("");
	        if ((jrd.input.wDate % 10000) / 100 >= 10) {
	        	date += String.valueOf((jrd.input.wDate % 10000) / 100) + "/";
	        } else {
	        	date += "0" + String.valueOf((jrd.input.wDate % 10000) / 100) + "/";
	        }

	        if (jrd.input.wDate % 100 >= 10) {
	        	date += String.valueOf(jrd.input.wDate % 100);
	        } else {
	        	date += "0" + String.valueOf(jrd.input.wDate % 100);
	        }
		} else {
			date = new String("--/-- ");
		}
		
		// The date text goes out before any rows are built; when the first request returned
		// nothing, the placeholder is sent instead.
		sendMessage(1, 0, date);
		
		// Rows are built only when both sides returned data.
		if ((jrd.input.nRetV > 0) && (jrd1.input.nRetV > 0)) {
			
			RankingEntry item = null;
			
			// Walks up to size positions, and a side whose count is not above n gets a blank name.
			for (int n = 0; n < size; n++) {
				item = new StockRankingView.RankingEntry();
				
				STOCK_NAME_INFO stockinfo;
				
				if (jrd.input.nRetV > n) {
					stockinfo = new STOCK_NAME_INFO();
					stockinfo.StockSeq = jrd.jrdPerson[n].wInternalId;
					stockinfo.ServiceID = 1;
					stockinfo.StockName.StockDel = 0;
					
					RTStockNameInfo.GetStockNameInfo(stockinfo);
				
					// A missing or deleted name skips the whole row, buy and sell alike. The table
					// can therefore hold fewer than size rows, with later rows moving up.
					if (stockinfo.StockName.StockName == null || stockinfo.StockName.StockDel == 1) continue ;
					
					if (stockinfo.StockName.StockName != null) {
						item.buyName = new String(stockinfo.StockName.StockName);                   	
					} else {
						item.buyName = "";                   		
					}
				} else {
					item.buyName = "";
				}
				
				if (jrd1.input.nRetV > n) {
					stockinfo = new STOCK_NAME_INFO();
					stockinfo.StockSeq = jrd1.jrdPerson[n].wInternalId;
					stockinfo.ServiceID = 1;
					stockinfo.StockName.StockDel = 0;
					RTStockNameInfo.GetStockNameInfo(stockinfo);
			                
			        if (stockinfo.StockName.StockName == null || stockinfo.StockName.StockDel == 1) continue ;
			                
			        if (stockinfo.StockName.StockName != null) {
			        	item.sellName = new String(stockinfo.StockName.StockName);
			        } else {
			        	item.sellName = "";
			        }
				} else {
					item.sellName = "";
				}

				// Any rankType other than 0 to 3 leaves both values at 0.
				switch (rankType) {
				case 0:
					item.buyValue = jrd.jrdPerson[n].lFDiff;
					item.sellValue = jrd1.jrdPerson[n].lFDiff;
					
					break;
				case 1:
					item.buyValue = jrd.jrdPerson[n].lIDiff;
					item.sellValue =  jrd1.jrdPerson[n].lIDiff;
					
					break;
				case 2:
					item.buyValue = jrd.jrdPerson[n].lSDiff;
					item.sellValue = jrd1.jrdPerson[n].lSDiff;
					
					break;
				case 3:
					item.buyValue = jrd.jrdPerson[n].lTotalDiff;
					item.sellValue = jrd1.jrdPerson[n].lTotalDiff;
					
					break;
				}

				entries.add(item);
			}
		} 
					
					
		// Runs even when no row was added, so the adapter is told about the cleared list too.
		adapter.refresh();		
	}	
	
	
	public void setTextMetrics(int w, int h, float s) {
		// itemWidth becomes the header text size in pixels, and itemHeight goes to the adapter's
		// text style. Header height is recomputed only at the next size change in onMeasure.
		itemWidth = w;
		itemHeight = h;
		
		scale = s;
		
		applyTextSize();
		
		if (adapter != null) {
			adapter.refresh();
		}
	}
	
	private void applyTextSize() {
		if (buyStockLabel != null) {
			buyStockLabel.setTextSize(0, itemWidth);
		}
		
		if (buyVolumeLabel != null) {
			buyVolumeLabel.setTextSize(0, itemWidth);
		}
		
		if (sellStockLabel != null) {
			sellStockLabel.setTextSize(0, itemWidth);
		}
		
		if (sellVolumeLabel != null) {
			sellVolumeLabel.setTextSize(0, itemWidth);
		}
		
		if (adapter != null) {
			adapter.setTextStyle(itemHeight, scale);
		}
	}
	
	private void layoutColumns() {
		columnWidths[0] = (int)(measuredWidth * columnWeights[0]);
		columnWidths[1] = (int)(measuredWidth * columnWeights[1]);
		columnWidths[2] = (int)(measuredWidth * columnWeights[2]);
		// The last column takes the remainder, so the four widths sum to measuredWidth: width 401
		// gives 112, 88, 112 and 89.
		columnWidths[3] = (int)(measuredWidth - columnWidths[0] - columnWidths[1] - columnWidths[2]);
		
		if(buyStockLabel != null) {
			buyStockLabel.setWidth(columnWidths[0]);
		}
		
		if(buyVolumeLabel != null) {
			buyVolumeLabel.setWidth(columnWidths[1]);
		}
		
		if(sellStockLabel != null) {
			sellStockLabel.setWidth(columnWidths[2]);
		}
		
		if(sellVolumeLabel != null) {
			sellVolumeLabel.setWidth(columnWidths[3]);
		}		
	}
	
	public void release() {
		// Unregisters with the id saved in the constructor before any view is dropped.
		StockService.RemoveHandler(pageCount);
		stockHandler = null;
		
		this.removeAllViews();
		
		if (this.rootLayout != null) {
			this.rootLayout.removeAllViews();
			this.rootLayout = null;
		}
		
		if (this.buyStockLabel != null) {
			this.buyStockLabel = null;
		}
		
		if (this.buyVolumeLabel != null) {
			this.buyVolumeLabel = null;
		}
		
		if (this.sellStockLabel != null) {
			this.sellStockLabel = null;
		}
		
		if (this.sellVolumeLabel != null) {
			this.sellVolumeLabel = null;
		}
		
		if (this.listParams != null) {
			this.listParams = null;
		}
		
		if (this.headerBar != null) {
			this.headerBar = null;
		}
		
		if (this.listView != null) {
			this.listView = null;
		}
		
		// With entries null, any later loadRanking call returns at once.
		if (this.entries != null) {
			this.entries.clear();
			this.entries = null;
		}
		
		if (this.adapter != null) {
			this.adapter = null;
		}
	}	
}
