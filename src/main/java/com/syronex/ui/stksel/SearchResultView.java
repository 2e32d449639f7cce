/*
 * Shows search results in a grid of at most three columns and acts on taps. Each tap either
 * navigates, returns a picked item to the owner, or toggles the item in the owner's selection
 * list. `setSearchResultView` must run first: it binds the owning `StockSelectView`, its input
 * method manager and a new adapter over the owner's `selectedItems`. The owner's `listKind` picks
 * which list is read: -1 uses concept results in `adapter.searchResults`, and every other value
 * uses category rows in `adapter.rows`. `relayout` sizes the columns from the longest name.
 * Returned items go to `owner.uiHandler` as message 1001, and the `market` and `category` fields
 * carry their values from earlier clicks into that message.
 */
package com.syronex.ui.stksel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.AppLog;

import java.util.ArrayList;

/**
 * GridView for item search results display. Contains the item adapter.
 */
public final class SearchResultView
		extends GridView
		implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
	/**
	 * Set when a concept-kind list is opened, either from a stockSeq -2 row with market 253 or 3
	 * or from one of the two concept labels. The next ordinary row click in `handleStockItem`
	 * clears it and loads children or kinds instead of selecting the row.
	 */
	public boolean awaitingDetail;

	/**
	 * Taken from the owner in `setSearchResultView`. Used to hide the soft keyboard before a
	 * result message is sent.
	 */
	private InputMethodManager inputMethod;

	/**
	 * Null until `setSearchResultView` runs. `refresh`, `relayout`, `onItemClick` and `onLayout`
	 * all dereference it.
	 */
	protected SearchResultAdapter adapter;
	protected StockSelectView owner;
	
	/**
	 * Market of the level the user last navigated into. Sent as "stockMarket" in result bundles,
	 * and kept between clicks until a handler overwrites it.
	 */
	protected int market;
	/**
	 * Category of the last opened group. Sent as "stockCategory" in result bundles.
	 */
	protected int category;
	
	/**
	 * Column width in pixels. It starts at 70, holds the text-based estimate during `relayout`,
	 * and ends as the measured width divided by `columnCount`.
	 */
	private int columnWidth;
	/**
	 * Number of grid columns, clamped to 1..3 by `relayout`.
	 */
	private int columnCount;

	/**
	 * Copy of the last group row (rowType -2) opened in selection mode. It lets the stockSeq -2
	 * and -3 back rows scroll to that row again.
	 */
	private CategoryItem2 pendingItem;


	public SearchResultView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		awaitingDetail = false;
		
		// Defaults used by `onLayout` until `relayout` has measured real values.
		columnWidth = 70;
		columnCount = 3;
		
		this.setAdapter(adapter);
		this.setOnScrollListener(this);
		this.setOnItemClickListener(this);
		this.setFocusable(false);			
	}
	
	
	/**
	 * Only switches the adapter's mode; it does not re-measure the columns.
	 */
	public void refresh()
	{
		adapter.enableSearchMode();
	}
	
	
	/**
	 * Concept results and category rows keep their names in different lists, so each list has its
	 * own measuring routine.
	 */
	protected void relayout()
	{
		if (owner.listKind == -1)
		{
			measureAlanColumns();
		}
		else
		{
			measureStockColumns();
		}
	}
	
	
	/**
	 * Estimates how wide a name needs to be, in character units, then picks 1 to 3 columns. Latin
	 * letters, digits and '-' add 0.5 each, and other characters add 1.0. One more 0.5 is added
	 * once if any half-width character appears. For example, "台積電" gives 3.0 → 3, and "AB" gives
	 * 0.5+0.5+0.5 = 1.5 → 1. `barLen` is the largest of these values. `pinLen` is the longest code
	 * over 5 characters among rowType 0, serviceId 1 rows.
	 */
	private void measureStockColumns()
	{
		int iTemp;
		int iWidth;

		String itmLabel;
		
		int itmRank;
		
		int itmLen;
		
		int barLen;
		int pinLen;
		float fontFactor;
		float fontFactor2;
		
		int count;

		
		// Null or empty rows leave the column count and width as they were.
		if (adapter.rows == null)
		{
			return;
		}
		
		if (adapter.rows.size() == 0)
		{
			return;
		}

		iTemp = adapter.rows.size();

		barLen = 0;
		pinLen = 0;

		for (count = 0; count < iTemp; count++)
		{
			itmRank = count;
			itmLen = adapter.rows.get(itmRank).name.length();

			// Only plain rows with service 1 add their code to the width estimate. Navigation and
			// group rows are skipped.
			if (adapter.rows.get(itmRank).rowType == 0)
			{
				if (adapter.rows.get(itmRank).serviceId == 1)
				{
					if (adapter.rows.get(itmRank).stockId != null &&
							adapter.rows.get(itmRank).stockId.length() > 5)
					{
						if (adapter.rows.get(itmRank).stockId.length() > pinLen)
						{
							pinLen = adapter.rows.get(itmRank).stockId.length();
						}
					}
				} 
			} 

			itmLabel = adapter.rows.get(itmRank).name;
			fontFactor = 0.0F;
			
			// Latin letters, digits and '-' count as half width
			boolean includeSpecial = false;
			for (iWidth = 0; iWidth < itmLen; iWidth++)
			{
				char ch = itmLabel.charAt(iWidth);

				if ((ch - 'a' >= 0 && ch - 'a' < 26 || 
						ch - 'A' >= 0 && ch - 'A' < 26) || 
						Character.isDigit(ch) || 
						ch == '-')
				{
					fontFactor += 0.5;
					includeSpecial = true;
				} 
				else
				{
					fontFactor += 1.0;
				}
			}
			
			// Adds one extra half unit per name, not per Latin character.
			if (includeSpecial)
			{
				fontFactor += 0.5;
			}
			
			// Truncates toward zero, so a 3.5 estimate counts as 3 units.
			iWidth = (int)fontFactor;

			if (iWidth > barLen)
			{
				barLen = iWidth;
			}
		}

		// The adapter is given the same text sizes that the width is computed from, so the items
		// it measures match the estimate.
		float mainTSize = owner.textSizeForKind(0);
		float indexTSize = owner.textSizeForKind(3);
		this.adapter.setTextSizes(mainTSize, indexTSize);
		
		fontFactor = 0.0F;
		fontFactor2 = 0.0F;

		// `pinLen` is either 0 or at least 6, so the code width counts only when some row has a
		// code longer than 5 characters.
		if (pinLen > 4)
		{
			fontFactor2 = indexTSize*(pinLen + 1);
		}

		// Example: text size 30 and `barLen` 4 give 150 px. A code of 6 characters at index size
		// 20 gives 140 px, so the column width becomes 150.
		iWidth = (int)(mainTSize*(barLen + 1));
		fontFactor = iWidth;

		if (fontFactor > fontFactor2)
		{
			columnWidth = (int)fontFactor;
		}
		else
		{
			columnWidth = (int)fontFactor2;
		}
		
		// A measured width of 0 means the view has not been laid out yet. The count is then
		// computed in a global layout listener, which removes itself on its first call so it runs
		// only once.
		if (this.getMeasuredWidth() == 0)
		{
			ViewTreeObserver vto = this.getViewTreeObserver();
			if (vto.isAlive()) 
			{
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout()
					{
						SearchResultView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
						// The width can be 0 when both estimates truncate to 0. This branch avoids
						// a division by zero.
						if (columnWidth == 0)
						{
							columnCount = 1;
						}
						else
						{
							columnCount = SearchResultView.this.getMeasuredWidth()/columnWidth;
						}
						
						// For example, 480 px wide / 150 px = 3 columns, and 1000 / 150 = 6 is
						// clamped to 3.
						if (columnCount <= 0)
						{
							columnCount = 1;
						}
						else if (columnCount >= 3)
						{
							columnCount = 3;
						}

						SearchResultView.this.setNumColumns(columnCount);
		
						// Splits the full width evenly among the chosen columns: 480 / 3 = 160 px
						// per column.
						columnWidth = SearchResultView.this.getMeasuredWidth()/columnCount;						
						SearchResultView.this.setColumnWidth(columnWidth);
		
						// The grid shape is passed on before items are measured, so `measureItems`
						// sees the final column count.
						GridViewItemLayout.setGridSize(0, columnCount, adapter.getCount());					
						adapter.measureItems(columnWidth);
					}
				});
			}			
		}
		else
		{
			// Already laid out: the same calculation runs at once, using the current measured
			// width.
			if (columnWidth == 0)
			{
				columnCount = 1;
			}
			else
			{
				columnCount = this.getMeasuredWidth()/columnWidth;
			}
			
			if (columnCount <= 0)
			{
				columnCount = 1;
			}
			else if (columnCount >= 3)
			{
				columnCount = 3;
			}

			this.setNumColumns(columnCount);

			columnWidth = this.getMeasuredWidth()/columnCount;
			this.setColumnWidth(columnWidth);

			GridViewItemLayout.setGridSize(0, columnCount, adapter.getCount());
			adapter.measureItems(columnWidth);
		}
	}
	
	
	/**
	 * Same width estimate as `measureStockColumns`, applied to concept results. Codes count toward
	 * `pinLen` only for non-ETF results longer than 5 characters.
	 */
	private void measureAlanColumns()
	{
		int iTemp;
		int iWidth;

		String itmLabel;
		
		int itmRank;
		
		int itmLen;
		
		int barLen;
		int pinLen;
		float fontFactor;
		float fontFactor2;
		
		int count;

		
		// Null or empty results keep the previous column settings.
		if (adapter.searchResults == null)
		{
			return;
		}
		
		if (adapter.searchResults.size() == 0)
		{
			return;
		}

		iTemp = adapter.searchResults.size();
		ConceptResultItem conceptItem;

		barLen = 0;
		pinLen = 0;

		for (count = 0; count < iTemp; count++)
		{
			itmRank = count;
			conceptItem = adapter.searchResults.get(itmRank);
			itmLen = conceptItem.name.length();

			// ETF rows are sector entries, so their code does not widen the column.
			if (!conceptItem.isEtf)
			{
				if (conceptItem.ticker != null &&
						conceptItem.ticker.length() > 5)
				{
					if (conceptItem.ticker.length() > pinLen)
					{
						pinLen = conceptItem.ticker.length();
					}
				}
			} 

			itmLabel = conceptItem.name;
			fontFactor = 0.0F;
			
			// Latin letters, digits and '-' count as half width
			boolean includeSpecial = false;
			for (iWidth = 0; iWidth < itmLen; iWidth++)
			{
				char ch = itmLabel.charAt(iWidth);

				if ((ch - 'a' >= 0 && ch - 'a' < 26 || 
						ch - 'A' >= 0 && ch - 'A' < 26) || 
						Character.isDigit(ch) || 
						ch == '-')
				{
					fontFactor += 0.5;
					includeSpecial = true;
				} 
				else
				{
					fontFactor += 1.0;
				}
			}
			
			if (includeSpecial)
			{
				fontFactor += 0.5;
			}
			
			iWidth = (int)fontFactor;

			if (iWidth > barLen)
			{
				barLen = iWidth;
			}
		}
		
		float mainTSize = owner.textSizeForKind(0);
		float indexTSize = owner.textSizeForKind(3);
		this.adapter.setTextSizes(mainTSize, indexTSize);

		fontFactor = 0.0F;
		fontFactor2 = 0.0F;

		if (pinLen > 4)
		{
			fontFactor2 = indexTSize*(pinLen + 1);
		}

		iWidth = (int)(mainTSize*(barLen + 1));
		fontFactor = iWidth;

		if (fontFactor > fontFactor2)
		{
			columnWidth = (int)fontFactor;
		}
		else
		{
			columnWidth = (int)fontFactor2;
		}
		
		// Not laid out yet, so the column count is deferred to a one-shot layout listener as in
		// `measureStockColumns`.
		if (this.getMeasuredWidth() == 0)
		{
			ViewTreeObserver vto = this.getViewTreeObserver();
			if (vto.isAlive()) 
			{
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout()
					{
						SearchResultView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
						if (columnWidth == 0)
						{
							columnCount = 1;
						}
						else
						{
							columnCount = SearchResultView.this.getMeasuredWidth()/columnWidth;
						}
						
						if (columnCount <= 0)
						{
							columnCount = 1;
						}
						else if (columnCount >= 3)
						{
							columnCount = 3;
						}
		
						SearchResultView.this.setNumColumns(columnCount);
		
						columnWidth = SearchResultView.this.getMeasuredWidth()/columnCount;
						SearchResultView.this.setColumnWidth(columnWidth);
		
						GridViewItemLayout.setGridSize(0, columnCount, adapter.getCount());					
						adapter.measureItems(columnWidth);
					}
				});
			}			
		}
		else
		{
			if (columnWidth == 0)
			{
				columnCount = 1;
			}
			else
			{
				columnCount = this.getMeasuredWidth()/columnWidth;
			}
			
			if (columnCount <= 0)
			{
				columnCount = 1;
			}
			else if (columnCount >= 3)
			{
				columnCount = 3;
			}
			
			this.setNumColumns(columnCount);

			columnWidth = this.getMeasuredWidth()/columnCount;
			this.setColumnWidth(columnWidth);

			GridViewItemLayout.setGridSize(0, columnCount, adapter.getCount());
			adapter.measureItems(columnWidth);
		}
	}	

	/**
	 * Registered in the constructor; scrolling needs no handling here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{}


	/**
	 * Board highlights are cleared before routing, whatever the row does. `position` indexes
	 * `searchResults` when `listKind` is -1 and `rows` otherwise. Kind 2 goes to group handling, 3
	 * to market handling, 4 to 6 to international handling, and any other value to stock handling.
	 * The final notify redraws rows whose fields a handler changed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		owner.stockBoard.adapter.highlightedSeqs.clear();
		owner.stockBoard.adapter.notifyDataSetChanged();
		
		if (owner.listKind == -1)
		{
			ConceptResultItem conceptItem = adapter.searchResults.get(position);
			handleConceptItem(conceptItem);
		}
		else
		{
			CategoryItem2 stockResultItem = adapter.rows.get(position);

			if (owner.listKind == 2)
			{
				handleGroupItem(stockResultItem);
			}
			else if (owner.listKind == 3)
			{
				handleMarketItem(stockResultItem);
			}
			else if (owner.listKind == 4 || owner.listKind == 5 || owner.listKind == 6)
			{
				handleIntlItem(stockResultItem);
			}
			else
			{
				handleStockItem(stockResultItem);
			}

		}
		
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Decides, in a fixed order, whether a category row navigates, returns to the caller or
	 * toggles selection. Navigation rows come first (stockSeq -1, -2, -3). Next comes a pending
	 * concept-kind click, then label headers (rowType -1), then group rows (rowType -2). Anything
	 * else is a selectable item.
	 */
	private void handleStockItem(CategoryItem2 stockResultItem)
	{
		int last;
		int count;
		int itmRank;
		int itmServ;
		short itmSeq;		

		// stockSeq -1, -2 and -3 mark navigation rows and are checked before awaitingDetail and type.
		// The order of these checks decides which rows navigate and which select.
		if (stockResultItem.stockSeq == -1)
		{
			// Back to the root also ends any pending concept-kind step.
			awaitingDetail = false;
			owner.loadSelectionRoot();					
		}
		else if (stockResultItem.stockSeq == -2)
		{
			market = stockResultItem.market;

			// A filter holding exactly the value 2 sends the back row to the root instead of the
			// market's concepts.
			if (owner.attributeFilter != null && owner.attributeFilter.length == 1 
					&& owner.attributeFilter[0] == 2)
			{
				owner.loadSelectionRoot();
			}
			else if (stockResultItem.market != 253 && stockResultItem.market != 3)
			{
				owner.loadCategoryConcepts(stockResultItem);					
			}
			else
			{
				// The next ordinary click will be read as a concept-kind pick.
				awaitingDetail = true;
				owner.loadConceptKinds(stockResultItem);
			}

			// pendingItem is the group row remembered when a type -2 row was opened. Going back
			// scrolls to the row with the same stockSeq value. The selection is posted so it runs
			// from the message queue rather than inside this click. pendingItem is cleared whether
			// or not a row matched.
			if (pendingItem != null)
			{
				for (count = 0; count < adapter.rows.size(); count++)
				{
					last = count;
					// The int from `pendingItem` is compared with the row's short stockSeq after
					// widening, so equal values match.
					itmServ = pendingItem.stockSeq;
					itmSeq = adapter.rows.get(last).stockSeq;
					if (itmServ == itmSeq)
					{
						final int position = last;
						this.post(new Runnable()
						{
							@Override
							public void run()
							{
								SearchResultView.this.setSelection(position);
							}
						});
						break;
					} // if
				} // for
				pendingItem = null;
			} // if
		} // if
		else if (stockResultItem.stockSeq == -3)
		{
			// For stockSeq -3 the rank picks the target: 253 loads concept kinds, 3 loads child
			// concepts and anything else loads warrants.
			market = stockResultItem.market;
			
			if (stockResultItem.stockId != null && stockResultItem.stockId.length() > 0)
			{
				// The item's code becomes its stockSeq value. Short.valueOf throws
				// NumberFormatException on non-numeric text or on values outside -32768..32767. A
				// null or empty code falls back to 0.
				stockResultItem.stockSeq = Short.valueOf(stockResultItem.stockId);					
			}
			else
			{
				// The market is logged so a row with a missing code can be traced.
				AppLog.logDebug("SearchResultView", "stockResultItem.ID=null!!" + " market=" + market);
				stockResultItem.stockSeq = 0;
			}
			
			// The target comes from the row's own market, after `this.market` has already been
			// updated.
			if (stockResultItem.market == 253)
			{
				owner.loadConceptKinds(stockResultItem);
			}
			else if (stockResultItem.market == 3)
			{
				owner.loadCategoryConceptChildren(stockResultItem);						
			}
			else
			{
				// Overwrites the row's displayed name in place before the warrant list loads.
				stockResultItem.name = "權證";
				owner.loadWarrantSecuritiesDefault(stockResultItem);
			}
			
			if (pendingItem != null)
			{
				for (count = 0; count < adapter.rows.size(); count++) 
				{
					last = count;
					itmServ = pendingItem.stockSeq;
					itmSeq = adapter.rows.get(last).stockSeq;
					if (itmServ == itmSeq) 
					{
						final int position = last;
						this.post(new Runnable() 
						{
							@Override
							public void run() 
							{
								SearchResultView.this.setSelection(position);
							}
						});
						break;
					} //if
				} //for
				pendingItem = null;
			} // if
		} // if
		else if (awaitingDetail) 
		{
			// A stockSeq -2 back row that opened concept kinds leads here. Service 6 rows go down
			// to concept children, and others reload kinds.
			awaitingDetail = false;
			market = stockResultItem.market;

			if (stockResultItem.serviceId == 6)
			{
				owner.loadCategoryConceptChildren(stockResultItem);
			}
			else 
			{
				owner.loadConceptKinds(stockResultItem);
			}
		}
		else if (stockResultItem.rowType == -1)
		{
			if (owner.attributeFilter != null && owner.attributeFilter.length == 1 
					&& owner.attributeFilter[0] == 2)
			{
				market = stockResultItem.market;
				// The header's stockSeq becomes the category, widened from short to int.
				category = stockResultItem.stockSeq;
				owner.loadStocksByGroup(stockResultItem);
			}
			else if (	stockResultItem.name.equals("上市")	|| 
						stockResultItem.name.equals("上櫃")	|| 
						stockResultItem.name.equals("興櫃")	||
						stockResultItem.name.equals("國際") )
			{
				market = stockResultItem.market;
				owner.loadCategoryConcepts(stockResultItem);
			}
			else if (stockResultItem.name.equals("概念")	|| 
					stockResultItem.name.equals("期貨") )
			{
				awaitingDetail = true;
				market = stockResultItem.market;
				owner.loadConceptKinds(stockResultItem);
			}
			else 
			{
				// Labels not listed above only show a non-cancelable notice with a close button,
				// and nothing is loaded.
				AlertDialog.Builder confirm;
				confirm = new AlertDialog.Builder(getContext());

				confirm.setMessage("目前此版未開放此功能!");
				confirm.setCancelable(false);
				confirm.setPositiveButton("關閉", null);

				AlertDialog alertDialog = confirm.create();
				alertDialog.show();
			} // if
		}
		else if (stockResultItem.rowType == -2)
		{
			// Modes 2 and 4 return the whole group as the result. The row's stockSeq is sent both
			// as "StockSeq" and as "stockCategory".
			if (owner.mode == 2 || 
					owner.mode == 4) 
			{
				inputMethod.hideSoftInputFromWindow(owner.toolBar.viewHolder.searchEditText.getWindowToken(), android.view.inputmethod.InputMethodManager.HIDE_IMPLICIT_ONLY);
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putInt("ServiceID", stockResultItem.serviceId);
				data.putInt("StockSeq",stockResultItem.stockSeq);
				data.putString("StockID",stockResultItem.stockId);
				data.putString("StockName",stockResultItem.name);
				data.putInt("stockMarket", market);
				data.putInt("stockCategory", stockResultItem.stockSeq);
				if (market == 253)
				{
					// With market 253 the first parent id is sent, so `parentIds` must hold at
					// least one entry here.
					data.putString("conceptCategory", stockResultItem.parentIds.get(0));
				}
				
				msg.what = 1001;
				msg.arg1 = Activity.RESULT_OK;
				msg.setData(data);
				
				owner.uiHandler.sendMessage(msg);
			} // if
			else 
			{
				if (pendingItem != null) 
				{
					pendingItem = null;
				}

				// A copy is kept so that the stockSeq -2 / -3 handlers can scroll back to this row
				// after returning.
				pendingItem = new CategoryItem2(stockResultItem);

				// Groups whose name ends with the warrant label open the warrant list, and
				// `category` is left unchanged.
				if (stockResultItem.name.endsWith("權證"))
				{
					owner.loadWarrantSecuritiesDefault(stockResultItem);					
				}
				else 
				{
					category = stockResultItem.stockSeq;
					owner.loadStocksByGroup(stockResultItem);
				}
			}
		} 
		else
		{
			if (stockResultItem.serviceId == 27)
			{
				// Service 27 is rewritten to 1 on the row itself, so both the returned data and
				// the stored selection use 1.
				stockResultItem.serviceId = 1;
			}

			// `marketKind` 1 means the tap picks one item and returns it. Otherwise the tap
			// toggles the item in the owner's selection list.
			if (owner.marketKind == 1)
			{
				inputMethod.hideSoftInputFromWindow(owner.toolBar.viewHolder.searchEditText.getWindowToken(), android.view.inputmethod.InputMethodManager.HIDE_IMPLICIT_ONLY);
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putInt("ServiceID", stockResultItem.serviceId);
				data.putInt("StockSeq",stockResultItem.stockSeq);
				data.putString("StockID",stockResultItem.stockId);
				data.putString("StockName",stockResultItem.name);
				
				// `market` and `category` come from the row itself for markets 251 and 252, or
				// when `this.market` holds `Integer.MIN_VALUE`. Otherwise the values from earlier
				// navigation are sent.
				if (stockResultItem.market == 251 || stockResultItem.market == 252
						|| this.market == Integer.MIN_VALUE)
				{
					market = stockResultItem.market;
					category = stockResultItem.category;
				}

				data.putInt("stockMarket", market);
				data.putInt("stockCategory", category);
				if (this.market == 253)
				{
					data.putString("conceptCategory", stockResultItem.parentIds.get(0));
				}
				
				msg.what = 1001;
				msg.arg1 = Activity.RESULT_OK;
				msg.setData(data);
				
				owner.uiHandler.sendMessage(msg);					
			}
			else
			{
				// Without a selection list nothing is toggled. `onItemClick` still redraws
				// afterward.
				if (owner.selectedItems == null)
				{
					return;
				}

				last = owner.selectedItems.size();
				boolean removed = false;

				// Toggle: an entry matching both service id and stockSeq is removed. If none
				// matches, the item is added after the loop.
				for (count = 0; count < last; count++)
				{
					itmRank = count;
					itmServ = stockResultItem.serviceId;
					itmSeq = stockResultItem.stockSeq;

					if (itmServ == owner.selectedItems.get(itmRank).serviceID)
					{
						if (itmSeq == owner.selectedItems.get(itmRank).stockSeq)
						{
							removeFromSelection(stockResultItem.serviceId, itmSeq);
							USER_SELECT_LIST_DBLOADER.isRealChanged = true;
							// These flags tell the select and alarm list loaders that the saved
							// lists have changed.
							USER_ALARM_LIST_DBLOADER.isChanged = true;
							
							removed = true;
							break;
						} // if
					} //if
				} // for

				if (removed == false)
				{
					ArrayList<SelectItemPro> callList;
					callList = owner.selectedItems;
					
					SelectItemPro item = new SelectItemPro(
							stockResultItem.serviceId,
							stockResultItem.stockSeq,
							SelConfig.EDITTING_GROUP,
							stockResultItem.stockId,
							stockResultItem.name);

					// Fills `info` from the name table. When the entry is marked nearest, its
					// group sequence is looked up and stored as the item's market.
					STOCK_NAME_INFO info = new STOCK_NAME_INFO();
					info.ServiceID = stockResultItem.serviceId;
					info.StockSeq = stockResultItem.stockSeq;
					RTStockNameInfo.GetStockNameInfo(info);
					
					if (info.StockName.NearestFlag)
					{
						item.isNearest = true;
						
						STOCK_GROUP_INFO group_info = new STOCK_GROUP_INFO();

						group_info.ServiceID = info.ServiceID;
						group_info.StkSeq = info.StockSeq;
						RTStockNameInfo.GetGroupSeqInfoByStkSeq(group_info);

						item.stockMarket = group_info.GroupSeq;						
					}

					// Adds only below the configured limit. At the limit, a dialog shows that
					// limit and nothing is added.
					if (callList.size() < SelConfig.getMaxSelStocks())
					{
						callList.add(item);
						
						// Posted so the board scrolls after the new entry is drawn. The runnable
						// checks for nulls again because it runs later.
						owner.stockBoard.post(new Runnable()
						{
							@Override
							public void run()
							{
								if (owner != null)
								{
									if (owner.stockBoard != null)
									{
										if (owner.selectedItems != null)
										{
											owner.stockBoard.setSelection(owner.selectedItems.size());
										}
									}
								}
							}
						});
						
						USER_SELECT_LIST_DBLOADER.isRealChanged = true;
						USER_ALARM_LIST_DBLOADER.isChanged = true;
						owner.stockBoard.adapter.notifyDataSetChanged();
					} // if
					else 
					{
						AlertDialog.Builder confirm;
						confirm = new AlertDialog.Builder(getContext());
						
						confirm.setMessage("自選股已達最上限(" + SelConfig.getMaxSelStocks() + "支)!");
						confirm.setCancelable(false);
						confirm.setPositiveButton("關閉", null);

						AlertDialog alertDialog = confirm.create();
						alertDialog.show();									
					}
				} // if
			} 
		} //if
	} //handleStockItem
	
	
	/**
	 * Fund navigation. A -3 row at level 1 shows the fund root menu, and at level 2 reloads
	 * categories. rowType -2 rows open categories at level 0 and the funds of a category at level
	 * 1. Any other row is returned or toggled, as with stock rows, but without the nearest lookup.
	 */
	private void handleGroupItem(CategoryItem2 stockResultItem)
	{
		// stockSeq -3 rows navigate back by level (1 or 2). Other level values do nothing.
		if (stockResultItem.stockSeq == -3)
		{
			if (stockResultItem.level == 1) 
			{
				owner.showFundRootMenu();
			}
			else if (stockResultItem.level == 2) 
			{
				owner.loadFundCategories(stockResultItem);
			}
		}
		else if (stockResultItem.rowType == -2
				&& stockResultItem.level == 0)
		{
			owner.loadFundCategories(stockResultItem);
		}
		else if (stockResultItem.rowType == -2
				&& stockResultItem.level == 1)
		{
			owner.loadFundsInCategory(stockResultItem);
		}
		else 
		{
			if (owner.marketKind == 1) 
			{
				inputMethod.hideSoftInputFromWindow(owner.toolBar.viewHolder.searchEditText.getWindowToken(), android.view.inputmethod.InputMethodManager.HIDE_IMPLICIT_ONLY);
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putInt("ServiceID", stockResultItem.serviceId);
				data.putInt("StockSeq", stockResultItem.stockSeq);
				data.putString("StockID", stockResultItem.stockId);
				data.putString("StockName", stockResultItem.name);
				
				// `market` and `category` are not changed here, so they hold whatever earlier
				// navigation left.
				data.putInt("stockMarket", market);
				data.putInt("stockCategory", category);
				
				msg.what = 1001;
				msg.arg1 = Activity.RESULT_OK;
				msg.setData(data);

				owner.uiHandler.sendMessage(msg);
			} 
			else 
			{
				int last = owner.selectedItems.size();
				short itmSeq;
				boolean removed = false;
				
				for (int count = 0; count < last; count++)
				{
					// Here an existing entry is matched by service id and stockSeq, the same test
					// removeFromSelection applies before it removes anything.
					itmSeq = stockResultItem.stockSeq;

					if (itmSeq == owner.selectedItems.get(count).stockSeq
							&& stockResultItem.serviceId == owner.selectedItems.get(count).serviceID)
					{
						removeFromSelection(stockResultItem.serviceId, itmSeq);
						USER_SELECT_LIST_DBLOADER.isRealChanged = true;
						USER_ALARM_LIST_DBLOADER.isChanged = true;
						
						removed = true;
						break;
					}
				}
				
				if (removed == false)
				{
					ArrayList<SelectItemPro> callList = owner.selectedItems;
					SelectItemPro item = new SelectItemPro(
							stockResultItem.serviceId,
							stockResultItem.stockSeq,
							SelConfig.EDITTING_GROUP,
							stockResultItem.stockId,
							stockResultItem.name);

					// Same configured limit and dialog as in `handleStockItem`.
					if (callList.size() < SelConfig.getMaxSelStocks())
					{
						callList.add(item);
						
						owner.stockBoard.post(new Runnable()
						{
							@Override
							public void run()
							{
								owner.stockBoard.setSelection(owner.selectedItems.size());
							}
						});
						USER_SELECT_LIST_DBLOADER.isRealChanged = true;
						USER_ALARM_LIST_DBLOADER.isChanged = true;
						owner.stockBoard.adapter.notifyDataSetChanged();
					}
					else
					{
						AlertDialog.Builder confirm;
						confirm = new AlertDialog.Builder(getContext());
						
						confirm.setMessage("自選股已達最上限(" + SelConfig.getMaxSelStocks() + "支)!");
						confirm.setCancelable(false);
						confirm.setPositiveButton("關閉", null);

						AlertDialog alertDialog = confirm.create();
						alertDialog.show();									
					}
				}
			}
		}
	}
	
	
	/**
	 * Handles concept results. The return row reloads the ETF list, and ETF rows open their
	 * sector's tickers. Any other result is returned with fixed service id 42.
	 */
	private void handleConceptItem(ConceptResultItem resultItem)
	{
		// A null code never matches. The literal "return" marks the row that leaves this list.
		if ("return".equals(resultItem.ticker))
		{
			owner.loadEtfList();
		}
		else if (resultItem.isEtf)
		{
			owner.loadEtfSectorTickers(resultItem);
		}
		else
		{
			inputMethod.hideSoftInputFromWindow(owner.toolBar.viewHolder.searchEditText.getWindowToken(), android.view.inputmethod.InputMethodManager.HIDE_IMPLICIT_ONLY);
			Message msg = Message.obtain();
			Bundle data = new Bundle();
			data.putInt("ServiceID", 42);
			// Here "StockSeq" and "stockMarket" are put as strings, while the category-row
			// handlers put them as ints.
			data.putString("StockSeq",resultItem.ticker);
			data.putString("StockID",resultItem.ticker);
			data.putString("StockName",resultItem.name);
			data.putString("conceptCategory", resultItem.sector);
			data.putString("stockMarket", resultItem.type);
			data.putInt("stockCategory", resultItem.mode);
			
			msg.what = 1001;
			msg.arg1 = Activity.RESULT_OK;
			msg.setData(data);
			
			owner.uiHandler.sendMessage(msg);
		}
	}

	
	/**
	 * International navigation. `listKind` 5 has one more sub-category level than kinds 4 and 6,
	 * so levels 2 and 3 act only for kind 5. Rows that are not navigation rows are returned or
	 * toggled.
	 */
	private void handleIntlItem(CategoryItem2 stockResultItem)
	{
		// Navigation depends on level together with listKind. Combinations not listed here do
		// nothing.
		if (stockResultItem.stockSeq == -3)
		{
			if (stockResultItem.level == 1)
			{
				owner.loadIntlRoot();
			}
			else if (stockResultItem.level == 2)
			{
				owner.loadIntlCategories(stockResultItem);
			}
			else if (stockResultItem.level == 3 
					&& owner.listKind == 5)
			{
				owner.loadIntlSubCategories(stockResultItem);
			}
		}
		else if (stockResultItem.rowType == -2
				&& stockResultItem.level == 0)
		{
			owner.loadIntlCategories(stockResultItem);
		}
		else if (stockResultItem.rowType == -2
				&& stockResultItem.level == 1)
		{
			if (owner.listKind == 4 
					|| owner.listKind == 6)
			{
				owner.loadIntlStocksOfCategory(stockResultItem);
			}
			else if (owner.listKind == 5)
			{
				owner.loadIntlSubCategories(stockResultItem);
			}
		}
		else if (stockResultItem.rowType == -2
				&& stockResultItem.level == 2)
		{
			if (owner.listKind == 5)
			{
				owner.loadIntlStocksOfCategory(stockResultItem);
			}
		}
		else 
		{
			if (owner.marketKind == 1) 
			{
				inputMethod.hideSoftInputFromWindow(owner.toolBar.viewHolder.searchEditText.getWindowToken(), android.view.inputmethod.InputMethodManager.HIDE_IMPLICIT_ONLY);
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putInt("ServiceID", stockResultItem.serviceId);
				data.putInt("StockSeq", stockResultItem.stockSeq);
				data.putString("StockID", stockResultItem.stockId);
				data.putString("StockName", stockResultItem.name);
				
				// For kind 4 with category type 2 and market 1 to 5, market 16 is sent and the
				// row's market is sent as the category. For example, market 3 gives stockMarket 16
				// and stockCategory 3. Otherwise the row's market and category id are sent.
				if (owner.listKind == 4 
						&& stockResultItem.categoryType == 2
						&& (stockResultItem.market == 1 || stockResultItem.market == 3 || stockResultItem.market == 4 || stockResultItem.market == 2 || stockResultItem.market == 5))
				{
					this.market = 16;
					this.category = stockResultItem.market;
				}
				else
				{
					this.market = stockResultItem.market;
					this.category = stockResultItem.categoryId;
				}

				// Kind 5 also sends the category type, as an int under "conceptCategory".
				if (owner.listKind == 5)
				{
					data.putInt("conceptCategory", stockResultItem.categoryType);
				}

				data.putInt("stockMarket", this.market);
				data.putInt("stockCategory", this.category);
				
				msg.what = 1001;
				msg.arg1 = Activity.RESULT_OK;
				msg.setData(data);
								
				owner.uiHandler.sendMessage(msg);
			} 
			else 
			{
				int last = owner.selectedItems.size();
				short itmSeq;
				boolean removed = false;
				
				for (int count = 0; count < last; count++)
				{
					itmSeq = stockResultItem.stockSeq;

					if (itmSeq == owner.selectedItems.get(count).stockSeq
							&& stockResultItem.serviceId == owner.selectedItems.get(count).serviceID)
					{
						removeFromSelection(stockResultItem.serviceId, itmSeq);
						USER_SELECT_LIST_DBLOADER.isRealChanged = true;
						USER_ALARM_LIST_DBLOADER.isChanged = true;
						
						removed = true;
						break;
					}
				}
				
				if (removed == false)
				{
					ArrayList<SelectItemPro> callList = owner.selectedItems;
					// International items go into their own editing group. The limit here is the
					// fixed 150, not `SelConfig.getMaxSelStocks`.
					SelectItemPro item = new SelectItemPro(
							stockResultItem.serviceId,
							stockResultItem.stockSeq,
							SelConfig.EDITING_INTL_GROUP,
							stockResultItem.stockId,
							stockResultItem.name);

					if (callList.size() < 150)
					{
						callList.add(item);
						
						owner.stockBoard.post(new Runnable()
						{
							@Override
							public void run()
							{
								owner.stockBoard.setSelection(owner.selectedItems.size());
							}
						});
						USER_SELECT_LIST_DBLOADER.isRealChanged = true;
						USER_ALARM_LIST_DBLOADER.isChanged = true;
						owner.stockBoard.adapter.notifyDataSetChanged();
					}
					else
					{
						AlertDialog.Builder confirm;
						confirm = new AlertDialog.Builder(getContext());
						
						confirm.setMessage("自選股已達最上限(" + 150 + "支)!");
						confirm.setCancelable(false);
						confirm.setPositiveButton("關閉", null);

						AlertDialog alertDialog = confirm.create();
						alertDialog.show();									
					}
				}
			}
		}
	}
	
	
	/**
	 * Handles warrant and fund navigation: a -3 row shows the warrant tabs at level 1 and reloads
	 * the fund root at level 2.
	 */
	private void handleMarketItem(CategoryItem2 stockResultItem) 
	{
		// stockSeq -3 rows navigate by level. rowType -2 rows with level 0 or 1 open a fund
		// root or warrant list, and all other rows are returned or toggled.
		if (stockResultItem.stockSeq == -3)
		{
			if (stockResultItem.level == 1)
			{
				owner.showWarrantTabs();
			}
			else if (stockResultItem.level == 2) 
			{
				owner.loadFundRoot(stockResultItem);
			}
		}
		else if (stockResultItem.rowType == -2
				&& stockResultItem.level == 0)
		{
			owner.loadFundRoot(stockResultItem);
		}
		else if (stockResultItem.rowType == -2
				&& stockResultItem.level == 1)
		{
			owner.loadWarrantsByCode(stockResultItem);
		}
		else 
		{
			if (owner.marketKind == 1) 
			{
				inputMethod.hideSoftInputFromWindow(owner.toolBar.viewHolder.searchEditText.getWindowToken(), android.view.inputmethod.InputMethodManager.HIDE_IMPLICIT_ONLY);
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putInt("ServiceID", stockResultItem.serviceId);
				data.putInt("StockSeq", stockResultItem.stockSeq);
				data.putString("StockID", stockResultItem.stockId);
				data.putString("StockName", stockResultItem.name);
				
				// Sends the `market` and `category` left by earlier navigation; this handler does
				// not change them.
				data.putInt("stockMarket", market);
				data.putInt("stockCategory", category);
				
				msg.what = 1001;
				msg.arg1 = Activity.RESULT_OK;
				msg.setData(data);

				owner.uiHandler.sendMessage(msg);
			} 
			else 
			{
				int last = owner.selectedItems.size();
				short itmSeq;
				boolean removed = false;
				
				for (int count = 0; count < last; count++)
				{
					itmSeq = stockResultItem.stockSeq;

					if (itmSeq == owner.selectedItems.get(count).stockSeq
							&& stockResultItem.serviceId == owner.selectedItems.get(count).serviceID)
					{
						removeFromSelection(stockResultItem.serviceId, itmSeq);
						USER_SELECT_LIST_DBLOADER.isRealChanged = true;
						USER_ALARM_LIST_DBLOADER.isChanged = true;
						
						removed = true;
						break;
					}
				}
				
				if (removed == false)
				{
					ArrayList<SelectItemPro> callList = owner.selectedItems;
					SelectItemPro item = new SelectItemPro(
							stockResultItem.serviceId,
							stockResultItem.stockSeq,
							SelConfig.EDITTING_GROUP,
							stockResultItem.stockId,
							stockResultItem.name);

					if (callList.size() < SelConfig.getMaxSelStocks())
					{
						callList.add(item);
						
						owner.stockBoard.post(new Runnable()
						{
							@Override
							public void run()
							{
								owner.stockBoard.setSelection(owner.selectedItems.size());
							}
						});
						USER_SELECT_LIST_DBLOADER.isRealChanged = true;
						USER_ALARM_LIST_DBLOADER.isChanged = true;
						owner.stockBoard.adapter.notifyDataSetChanged();
					}
					else
					{
						AlertDialog.Builder confirm;
						confirm = new AlertDialog.Builder(getContext());
						
						confirm.setMessage("自選股已達最上限(" + SelConfig.getMaxSelStocks() + "支)!");
						confirm.setCancelable(false);
						confirm.setPositiveButton("關閉", null);

						AlertDialog alertDialog = confirm.create();
						alertDialog.show();									
					}
				}
			}
		}
	}
	
	
	/**
	 * Removes the first entry matching both service id and stockSeq from the owner's list. Only
	 * then is the first match removed from the board's list. If the owner's list has no match, the
	 * board list is left untouched.
	 */
	protected void removeFromSelection(byte serviceID, short stockSeq)
	{
		ArrayList<SelectItemPro> selections;
		ArrayList<SelectItemPro> boardSelections;
		int last;
		int count;
		byte itmServ;
		short itmSeq;

		selections = owner.selectedItems;
		last = selections.size();
		
		for (count = 0; count < last; ++count)
		{
			itmServ = selections.get(count).serviceID;
			itmSeq = selections.get(count).stockSeq;

			if (itmServ == serviceID)
			{
				if (itmSeq == stockSeq)
				{
					// Removing while looping works only because the loop ends right after. The
					// inner loop reuses `count`, and the outer `break` stops iteration.
					selections.remove(count);
					
					boardSelections = owner.stockBoard.getSelectList();
					last = boardSelections.size();
					
					for (count = 0; count < last; ++count)
					{
						itmServ = boardSelections.get(count).serviceID;
						itmSeq = boardSelections.get(count).stockSeq;

						if (itmServ == serviceID)
						{
							if (itmSeq == stockSeq)
							{
								boardSelections.remove(count);
								break;
							}
						}
					}
					
					// For group lists, the search button is hidden once the board has no
					// selections left.
					if (owner.listKind == 2)
					{
						if (boardSelections.size() <= 0)
						{
							owner.toolBar.viewHolder.searchButton.setVisibility(View.INVISIBLE);
						}
					}
					
					owner.stockBoard.adapter.notifyDataSetChanged();
					break;
				} 
			} // if
		} // for
	}
	
	
	/**
	 * Must run before the view is used. The adapter is built over the owner's `selectedItems`, so
	 * it reads the same list this view adds to and removes from.
	 */
	protected void setSearchResultView(StockSelectView callView)
	{
		owner = callView;
		this.inputMethod = callView.inputMethodManager;

		adapter = new SearchResultAdapter(this.getContext(), callView.selectedItems);
		adapter.setResultView(this);
		this.setAdapter(adapter);
	} // setSearchResultView()
	
	
	/**
	 * Only swaps the list reference; the caller must run `relayout` or notify the adapter to
	 * redraw.
	 */
	protected void setSearchResultList(ArrayList<CategoryItem2> list)
	{
		adapter.rows = list;
	}


	/**
	 * Replaces the concept list without redrawing, like `setSearchResultList`.
	 */
	protected void setAlanResultList(ArrayList<ConceptResultItem> list)
	{
		adapter.searchResults = list;
	}


	/**
	 * On a size or position change, the grid shape is passed on again before the superclass lays
	 * out children. Items are re-measured only when there is more than one column.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if (changed)
		{
			GridViewItemLayout.setGridSize(0, columnCount, adapter.getCount());
			
			if (columnCount > 1)
			{
				adapter.measureItems(columnWidth);
			}
		}
		
		super.onLayout(changed, l, t, r, b);
	}
}
