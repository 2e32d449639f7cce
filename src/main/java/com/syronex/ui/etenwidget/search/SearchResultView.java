/*
 * Shows a grid of entries that lets the user walk down through markets, categories, concepts,
 * warrant securities and stocks, and then either pick one stock or toggle stocks in a selection
 * list. Each load method clears the adapter's item list and fills it from native query structs. It
 * then appends a back entry whose negative stockSeq (-1, -2 or -3) tells the click handlers which
 * level to rebuild. Clicks go to handleItemClick, or to handleItemLongClick when the mapped mode
 * is 4, 5 or 6. Results leave through the Handler as messages 1201 (pick), 1202 (removed) and 1203
 * (added). setAdapter must run before any call that touches the adapter.
 */
package com.syronex.ui.etenwidget.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.syronex.config.AppServices;
import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.intlstockservicedata.INTL_CATEGORY_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_COMPONETN_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_MARKET_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_SELECT_STOCK;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.CONCEPT_KIND;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.STOCK_WARRANT_SECURITIES;
import com.syronex.kernel.serviceapi.STOCK_WARRANT_SECURITIES_LIST;
import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.ResourceHelper;

import java.util.ArrayList;

/**
 * Extends GridView and acts as its own item-click listener, so every tap on a cell runs
 * onItemClick. The fields market, category, conceptMode and parentItem carry navigation context
 * from one click to the next, so each tap is read against what earlier taps loaded.
 */
public class SearchResultView extends GridView implements AdapterView.OnItemClickListener {
	/**
	 * Typed copy of the adapter given to setAdapter; an adapter of another class makes that cast
	 * throw. Most methods dereference it without a null check, so they require setAdapter to have
	 * run first.
	 */
	private SearchResultAdapter adapter  = null;
	/**
	 * Raw mode from the constructor. Most branching goes through
	 * StockSearcher.mapTypeWithFilter(mode, categoryTypes), but the derived-item branch of
	 * handleItemClick and the second loop of loadCategoryConcepts compare this raw value directly.
	 */
	private int mode = 0;
	/**
	 * The same list object handed to the adapter in setStockList; the click handlers add and
	 * remove entries in place, so the caller and the adapter see each change.
	 */
	private ArrayList<SelectItemPro> selectedStocks = null;
	/**
	 * Receiver of the 1201, 1202 and 1203 messages; in the stockSeq -1 branch a null handler also
	 * skips reloading the top level.
	 */
	private Handler handler = null;
	/**
	 * Copy of the derived entry last drilled into from handleItemClick. When a -2 or -3 back entry
	 * is tapped, its stockSeq locates the matching row in the rebuilt list so it can be
	 * reselected, and it is then cleared so the reselection happens once.
	 */
	private SearchResult parentItem;
	private boolean isDefaultMode = false;
	/**
	 * Type filters passed to StockSearcher.matchesFilters in loadStockList. A non-null
	 * includeTypes also serves as the whitelist in loadTopLevelItems, and categoryTypes equal to
	 * the single value 2 redirects several navigation branches.
	 */
	private short excludeTypes[] = null;
	private short includeTypes[]  = null;
	private short categoryTypes[] = null;
	/**
	 * Set while the concept list is shown (market 253 or the 概念 entry); the next ordinary tap is
	 * then treated as a concept, loads that concept's categories and clears the flag.
	 */
	private boolean conceptMode = false;
	/**
	 * Pixel width of a grid column; adjustColumns first sets it to the widest label estimate, then
	 * widens it so the chosen columns fill the measured width.
	 */
	private int columnWidth = 70;
	/**
	 * Column count, clamped by adjustColumns to the range 1 to 3.
	 */
	private int numColumns = 3;
	/**
	 * Per-character pixel widths for adjustColumns: nameCharWidth scales the longest qualifying
	 * stockId, codeCharWidth scales the longest stockName measured in half-width units.
	 */
	private float nameCharWidth = 12;
	private float codeCharWidth = 18;
	
    /**
     * Market and category of the current navigation context, written as the user drills down and
     * reported as stockMarket and stockCategory in 1201 messages.
     */
    protected int market;
    protected int category;
    
	/**
	 * Records mode and handler, derives isDefaultMode from StockSearcher.classifyService(mode),
	 * loads the background drawable by resource name and registers the view as its own click
	 * listener.
	 */
	public SearchResultView(Context context, AttributeSet attr, int mode, Handler handler) {
		super(context, attr);
		this.mode = mode;
		this.handler = handler;
		
		isDefaultMode = StockSearcher.classifyService(mode) == 0;
		
		ResourceHelper resHelper = new ResourceHelper(context);
		
		setBackgroundResource(resHelper.getDrawableId("ieditb01"));
		setOnItemClickListener(this);
		setFocusable(false);
	}
	
	/**
	 * The adapter gets its back-reference to this grid before super.setAdapter, so the reference
	 * is already in place when GridView first queries the adapter.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = (SearchResultAdapter)adapter;
		this.adapter.setGrid(this);
		
		super.setAdapter(adapter);
	}

	/**
	 * Shares the caller's list with this view and the adapter. A null list is stored as given, and
	 * the selection branch of handleItemClick then does nothing.
	 */
	public void setStockList(ArrayList<SelectItemPro> array){
		selectedStocks = array;
		adapter.setStocks(array);
	}
	
	/**
	 * Stores the widths for later adjustColumns runs and forwards them to the adapter if one is
	 * attached; an adapter attached later does not get them from here.
	 */
	public void setCharWidths(float codeWidth, float nameWidth) {
		codeCharWidth = codeWidth;
		nameCharWidth = nameWidth;
		
		if (adapter != null) {
			adapter.setCharWidths(codeWidth, nameWidth);
		}
	}

	/**
	 * Estimates the widest label, turns that into a column width, then fits one to three columns
	 * into the view's measured width. Returns with nothing changed when the item list is null or
	 * empty.
	 */
	protected void adjustColumns() {
		ArrayList<SearchResult> items = adapter.getItems();

		if(items == null){
			return;
		}

		if( items.size() == 0){
			return;
		}
		// maxNameLen tracks the longest stockId of plain entries; maxCodeLen tracks the longest
		// stockName counted in half-width units.
		int maxNameLen = 0;
		int maxCodeLen = 0;
		
		for (int i = 0, count = items.size(); i < count; i++) {
			SearchResult result = items.get(i);
			int length = result.stockName.length();
			
			float tempLen =0;
			boolean isEnglishChar = false;
			if( !result.derivedFlag 
					&& !result.marketFlag
					&& !result.attribFlag 
					&& !result.cachedFlag) {
				// Only entries with none of the four flags set and serviceId 1 contribute their
				// stockId, and only when it has more than five characters, so maxNameLen is either
				// 0 or at least 6.
				if ( result.serviceId == 1) {
					if (result.stockId != null && result.stockId.length() > 5 && result.stockId.length() > maxNameLen ) {
						maxNameLen = result.stockId.length();
					}
				}
			}			
			
			// ASCII letters, digits and '-' count as half width
			for(int j = 0; j < length; j++){
				char ch = result.stockName.charAt(j);
			
				if((ch - 97) >= 0 && (ch - 97) < 26 //a - z
				   || (ch - 65) >= 0 && (ch - 65) < 26 //A - Z
				   || (Character.isDigit(ch)) // '0' - '9'
				   || (ch == '-') //'-'
				  )
				{
					tempLen += 0.5;
					isEnglishChar = true;
				}
				else
				{
					tempLen += 1.0;			
				}		  
				
	        }

			// One extra half unit is added once for any name with a half-width character.
			// Examples: ABC-1 gives 2.5 + 0.5 = 3.0, 台積電ADR gives 3 + 1.5 + 0.5 = 5.0, and 台積電
			// stays at 3.0.
			if(isEnglishChar == true){
				tempLen += 0.5;
			}			
			
			// The (int) cast truncates, so AB (1.0 + 0.5 = 1.5) counts as 1.
			if ((int)tempLen > maxCodeLen) {
				maxCodeLen = (int)tempLen;
			}
		}
		
		
		int namewidth = 0;
		// The stockId width competes only when some stockId qualified; with maxNameLen 6 and
		// nameCharWidth 12 it is (6 + 1) * 12 = 84 px.
		if(maxNameLen > 4){
			namewidth = 0 + (int)((maxNameLen+1)*nameCharWidth);
		}
		
		// One character of slack is added: maxCodeLen 5 with codeCharWidth 18 gives (5 + 1) * 18 =
		// 108 px, and the larger of the two widths wins.
		int codeWidth = 0 + (int)((maxCodeLen + 1) * codeCharWidth);
		columnWidth = (codeWidth > namewidth) ? codeWidth: namewidth; 
		if (this.getMeasuredWidth() == 0) {
			ViewTreeObserver vto = getViewTreeObserver();
			
			// If the observer is no longer alive, no listener is added and the column layout stays
			// as it was.
			if (vto.isAlive()) {
				// not measured yet: lay out the columns once the view has a width
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						ViewTreeObserver vto = getViewTreeObserver();
						
						// The listener removes itself first, so later layout passes do not run it
						// again, including the one that setNumColumns below triggers.
						vto.removeGlobalOnLayoutListener(this);
						 
						// columnWidth can be zero when the character widths are tiny or zero; this
						// guard keeps the division below from dividing by zero.
						if (columnWidth == 0) {
							numColumns = 1;
						} else {
							numColumns = getMeasuredWidth() / columnWidth;
						}
						
						if (numColumns <= 0) {
							numColumns = 1;
						} else if (numColumns >= 3) {
							numColumns = 3;
						}
						setNumColumns(numColumns);
						
						columnWidth = getMeasuredWidth() / numColumns;
						setColumnWidth(columnWidth);						
						
						ColumnTracker.updateColumnInfo(0, numColumns, adapter.getCount());
						adapter.setColumnWidth(columnWidth);
					}
				});
			}
		} else {
			if (columnWidth == 0) {
				numColumns = 1;
			} else {				
				// Example: measured width 480 and columnWidth 108 give 4, clamped to 3;
				// columnWidth then becomes 480 / 3 = 160 so the three columns fill the row.
				numColumns = getMeasuredWidth() / columnWidth;				
			}
			
			if (numColumns <= 0) {
				numColumns = 1;
			} else if (numColumns >= 3) {
				numColumns = 3;
			}
			setNumColumns(numColumns);
			columnWidth = getMeasuredWidth() / numColumns;
			setColumnWidth(columnWidth);
					
			ColumnTracker.updateColumnInfo(0, numColumns, adapter.getCount());
			adapter.setColumnWidth(columnWidth);
		}
	}
	
    /**
     * position indexes adapter.getItems() directly, so the adapter's list order must match the
     * grid positions. Mapped modes 4, 5 and 6 take the international path in handleItemLongClick;
     * every other mode takes handleItemClick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	SearchResult stockResult = adapter.getItems().get(position);
    	int mode = StockSearcher.mapTypeWithFilter(this.mode, categoryTypes);
        
        if (mode == 4 || mode == 5 || mode == 6) {
            handleItemLongClick(stockResult);
        } else {
            handleItemClick(stockResult);
        }
        
        // loadCategoryConcepts, loadConcepts, loadConceptCategories and loadWarrants rebuild the
        // list without notifying, so this call is what redraws the grid after them.
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Dispatches on stockSeq. -1, -2 and -3 mark back entries made by the loaders; any other value
     * is a real entry handled by its flags. Drill-downs replace the adapter's items, while leaf
     * stocks either produce a 1201 pick message or toggle their membership in selectedStocks.
     */
    private void handleItemClick(SearchResult item) {
    	// stockSeq -1: back to the top-level list
    	if (item.stockSeq == -1) {
    		// Leaving the concept list, so a later ordinary tap is not mistaken for a concept.
    		conceptMode = false;
    		
    		if (handler != null) {
                loadTopLevelItems();
    		}
    	} else if (item.stockSeq == -2) {
    		// -2 returns to the category level of item.market: 253 reloads the concept list, 3
    		// (the market of the 期貨 entry) reloads its categories through
    		// loadConceptCategories(false), and any other market reloads its category list. When
    		// categoryTypes is exactly {2}, the top level is shown instead.
    		market = item.market;
    		
            if (categoryTypes != null && categoryTypes.length == 1 
                && categoryTypes[0] == 2) {
                conceptMode = false;
                loadTopLevelItems();
            } else if (item.market == 253) {
                conceptMode = true;
                loadConcepts(item);
            } else if (item.market == 3) {
            	loadConceptCategories(false, item);
            } else {
                loadCategoryConcepts(item);
            }
            
            // Reselects the row of the entry drilled into earlier. setSelection is posted so it
            // runs after onItemClick's notifyDataSetChanged has refreshed the grid.
            if(parentItem != null){
	            for (int i = 0; i < adapter.getItems().size(); i++) {
	            	SearchResult curItem = adapter.getItems().get(i);
	            	
	        		if (parentItem.stockSeq == curItem.stockSeq) {        			
	        			final int position = i;
	        			post(new Runnable() {
            				public void run() {
            					SearchResultView.this.setSelection(position);  	
            				}
            			});
	        			break;
	        		}
	        	}
	            parentItem = null;
            }
    	} else if (item.stockSeq == -3) {
    		// -3 keeps its target id as text in stockId, and that text is parsed to a short. Text
    		// that is not a number within short range throws NumberFormatException. Example:
    		// stockId "42" sets stockSeq 42; for market 253 that id picks the concept whose
    		// categories are reloaded, otherwise the warrant securities list of the market is
    		// rebuilt.
    		market = item.market;
    		
    		if (item.stockId != null && item.stockId.length() > 0) {
                item.stockSeq = Short.valueOf(item.stockId);
    		} else {
    			AppLog.logDebug("SearchResultView", "stockResultItem.ID=null!! market=" + market);
    			// Without an id the entry falls back to stockSeq 0.
    			item.stockSeq = 0;
    		}
    		
    		if (item.market == 253) {        
                loadConceptCategories(true, item);
            } else {
            	// The tapped entry is renamed in place before the warrant securities list is
            	// built.
            	item.stockName = "權證";
                loadWarrantList(item);
            }
    		
    		if(parentItem != null){
	            for (int i = 0; i < adapter.getItems().size(); i++) {
	            	SearchResult curItem = adapter.getItems().get(i);
	            	
	        		if (parentItem.stockSeq == curItem.stockSeq) {        			
	        			final int position = i;
	        			post(new Runnable() {
            				public void run() {
            					SearchResultView.this.setSelection(position);
            				}
            			});
	        			break;
	        		}
	        	}
	            parentItem = null;
    		}
    	} else {
    		// In concept mode the tapped entry is a concept, and its stockSeq becomes the
    		// ConceptID for loadConceptCategories(true).
    		if (conceptMode) {
                conceptMode = false;
                market = item.market;
                loadConceptCategories(true, item);
            } else if (item.cachedFlag) {
            	// Top-level entries are told apart by title, so these strings must match the
            	// labels created in loadTopLevelItems. Any other title shows a non-cancelable
            	// notice dialog whose button only closes it.
            	String categoryTitle = item.stockName;
            	
            	// With categoryTypes exactly {2}, a top-level tap goes straight to that entry's
            	// stock list, recording its market and taking its stockSeq as the category.
            	if (categoryTypes != null && categoryTypes.length == 1 
                    && categoryTypes[0] == 2) {
                    market = item.market;
                    category = item.stockSeq;
                
                	loadSubItems(item);
                } else if (categoryTitle.equals("上市") 
                		|| categoryTitle.equals("上櫃")
                		|| categoryTitle.equals("興櫃")
                		|| categoryTitle.equals("國際")) {
                	market = item.market;                       
                	loadCategoryConcepts(item);
                } else if (categoryTitle.equals("概念")) { 
                    conceptMode = true;
                    market = item.market;
                    loadConcepts(item);
                } else if (categoryTitle.equals("期貨")) { 
                    market = item.market;
                    loadConceptCategories(false, item);
                } else {
                	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());                	
                	builder.setMessage("目前此版未開放此功能!");                		
                	builder.setCancelable(false);
                	
                	builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {								
                		@Override
                		public void onClick(DialogInterface dialog, int which) {
                							
                		}
                	});
                	
                	AlertDialog dialog = builder.create();
                	dialog.show();
                }
            } else if (item.derivedFlag) {            	
            	// Raw modes 2 and 4 treat a category as the final choice and report it with 1201,
            	// with stockCategory set to the category's stockSeq. arg1 is -1 in every 1201
            	// message. For market 253, rank is also sent as conceptCategory.
            	if (this.mode == 2 
            			|| this.mode == 4) {
            		Message msg = Message.obtain();
                    Bundle data = new Bundle();
                    
                    data.putInt("ServiceID", item.serviceId);
                    data.putInt("StockSeq", item.stockSeq);
                    data.putString("StockID", item.stockId);
                    data.putString("StockName", item.stockName);
                    data.putInt("stockMarket", market);
                    data.putInt("stockCategory", item.stockSeq);
                    
                    if (market == 253) {
                    	data.putInt("conceptCategory", item.rank);
                    }                    
                    
                    msg.what = 1201;
                    msg.arg1 = -1;
                    msg.setData(data);
                    
                    handler.sendMessage(msg);
            	} else {
            		// Otherwise the category is drilled into. A copy is kept in parentItem for
            		// reselection on the way back. Names ending in 權證 open the warrant securities
            		// list, and other categories load their stocks with category set to their
            		// stockSeq.
            		if (parentItem != null){
            			parentItem = null;
                    }         	
            		
            		parentItem = new SearchResult (item);
            		
            		if (item.stockName.endsWith("權證")) {
                		loadWarrantList(item);
                	} else {                    
                		category = item.stockSeq;                  
                    	loadSubItems(item);
                    }            		
            	}
            } else {
            	// A leaf entry: when classifyService(mode) is 1, the stock is reported as the
            	// pick.
            	if (StockSearcher.classifyService(mode) == 1) {
            		Message msg = Message.obtain();
                    Bundle data = new Bundle();
                    
                    data.putInt("ServiceID", item.serviceId);
                    data.putInt("StockSeq", item.stockSeq);
                    data.putString("StockID", item.stockId);
                    data.putString("StockName", item.stockName);
                    
                    // Entries in markets 251 and 252 are built in loadStockList's warrant branch
                    // and report their own market and groupSeq. Other entries keep the drill-down
                    // context unless market still holds Integer.MIN_VALUE.
                    if (item.market == 251 || item.market == 252) {
                    	market = item.market;
                        category = item.groupSeq;
                    } else if (market == Integer.MIN_VALUE) {
                    	market = item.market;
                        category = item.groupSeq;
                    }
                    
                    data.putInt("stockMarket", market);
                    data.putInt("stockCategory", category);
                    
                    if (market == 253) {
                    	data.putInt("conceptCategory", item.rank);
                    }
                    
                    msg.what = 1201;
                    msg.arg1 = -1;
                    msg.setData(data);
                    
                    handler.sendMessage(msg);
            	} else if (selectedStocks != null){
                    for (int i = 0, count = selectedStocks.size(); i < count; i++) {
        				if (item.serviceId == selectedStocks.get(i).serviceID && item.stockSeq == selectedStocks.get(i).stockSeq) {
        					selectedStocks.remove(i);                           
        					
                            Message msg = Message.obtain();
                            
                            msg.what = 1202;
                            msg.arg1 = item.serviceId;                            
                            msg.arg2 = item.stockSeq;
                            
                            handler.sendMessage(msg);
                            
                            adapter.notifyDataSetChanged();
        					return;
        				}
        			}
                    
                    SelectItemPro newfund = new SelectItemPro(
                    		item.serviceId, 
                    		item.stockSeq, 
                    		SelConfig.EDITTING_GROUP,
                    		item.stockId,
                    		item.stockName);
                    // The name lookup decides whether the new entry is flagged isNearest; for such
                    // stocks the group sequence from GetGroupSeqInfoByStkSeq is stored as its
                    // stockMarket.
                    STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
                    
                    stockInfo.ServiceID = item.serviceId;
                    stockInfo.StockSeq = item.stockSeq;
                    RTStockNameInfo.GetStockNameInfo(stockInfo);
                    
                    if (stockInfo.StockName.NearestFlag) {
        				newfund.isNearest = true;
        				
        				STOCK_GROUP_INFO stocknameinfo = new STOCK_GROUP_INFO();
        				
        				stocknameinfo.ServiceID = stockInfo.ServiceID;
        				stocknameinfo.StkSeq = stockInfo.StockSeq;
        				RTStockNameInfo.GetGroupSeqInfoByStkSeq(stocknameinfo);
        				
        				newfund.stockMarket = stocknameinfo.GroupSeq;
        			}
                  
                    // A stock is added only while the list is below SelConfig.getMaxSelStocks().
                    // At the limit the list is left unchanged and a dialog states the limit, so
                    // 1203 is sent only for real additions.
                    if (selectedStocks.size() < SelConfig.getMaxSelStocks()) {                       
                        selectedStocks.add(newfund);
                        
                        Message msg = Message.obtain();
                        msg.what = 1203;
                        msg.arg1 = item.serviceId;
                        msg.arg2 = item.stockSeq;
                        
                        handler.sendMessage(msg);                        
                        adapter.notifyDataSetChanged();
                    } else {               	
                    	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    					
    					builder.setMessage("自選股已達最上限(" + SelConfig.getMaxSelStocks() + "支)!");
    					builder.setCancelable(false);
    					
    					builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
    								
    								@Override
    								public void onClick(DialogInterface dialog, int which) {
    									
    								}
    					});
    					
    					AlertDialog dialog = builder.create();
    					dialog.show();
                	}
                }
            }
    	}
    }
    
    /**
     * Drives the international hierarchy of mapped modes 4 to 6, where lotSize acts as the level
     * of an entry. Level 0 is the market list, 1 its child list, 2 the sub-categories or stocks
     * below that, and 3 the stocks under a sub-category. Back entries (stockSeq -3) use the level
     * to decide what to rebuild.
     */
    private void handleItemLongClick(SearchResult item) {
    	int mode = StockSearcher.mapTypeWithFilter(this.mode, categoryTypes);
    	
    	// Back entries: level 1 returns to the market list. Level 2 rebuilds the child list
    	// through loadChildItems from the back entry's market and type values. Level 3 rebuilds
    	// the sub-category list, in mode 5 only.
    	if(item.stockSeq == -3) {
    		if (item.lotSize == 1) {
                loadMarkets();
            } else if (item.lotSize == 2) {               
                loadChildItems(item);
            } else if (item.lotSize == 3) {
            	if (mode == 5) {
            		loadCategoryChildren(item);
                }
            }
    	} else if (item.derivedFlag && item.lotSize == 0) {
            // Derived entries drill down one level. In modes 4 and 6 a level-1 category goes
            // straight to its stocks, while mode 5 first shows sub-categories and only lists
            // stocks at level 2.
            loadChildItems(item);
        } else if (item.derivedFlag && item.lotSize == 1) {
            if (mode == 5) {
                loadCategoryChildren(item);
            } else if (mode == 4 || mode == 6) {
                loadSelectStocks(item);
            }
        } else if (item.derivedFlag && item.lotSize == 2) {
            if (mode == 5) {
                loadSelectStocks(item);
            } 
        } else {
        	// A leaf stock in picking mode is reported with 1201.
        	if (StockSearcher.classifyService(this.mode) == 1) {
        		Message msg = Message.obtain();
                Bundle data = new Bundle();
                
                data.putInt("ServiceID", item.serviceId);
                data.putInt("StockSeq", item.stockSeq);
                data.putString("StockID", item.stockId);
                data.putString("StockName", item.stockName);

                // In mode 4, stocks listed under the four fixed index entries (type 2, markets 1
                // to 4) are reported with market 16 and the index entry's market number as
                // category. All others use their own market and decimals.
                if (mode == 4 && item.tickSize == 2
                		&& (item.market == 1 
                		|| item.market == 3 
                		|| item.market == 4 
                		|| item.market == 2)) {
                	market = 16;
                    category = item.market;
                } else {
                	market = item.market;
                    category = item.decimals;
                }
                
                // Mode 5 also passes the category type as conceptCategory.
                if (mode == 5) {
                	data.putInt("conceptCategory", item.tickSize);
                }
                
                data.putInt("stockMarket", market);
                data.putInt("stockCategory", category);
                
                msg.what = 1201;
                msg.arg1 = -1;
                msg.setData(data);
                
                handler.sendMessage(msg);
        	} else {
        		// Selection mode toggles by stockSeq alone, under the EDITING_INTL_GROUP group
        		// with a fixed cap of 150; 1202 and 1203 report the change as in handleItemClick.
        		for (int i = 0, count = selectedStocks.size(); i < count; i++) {
    				if (item.stockSeq == selectedStocks.get(i).stockSeq) {
    					selectedStocks.remove(i);                           
                        
                        Message msg = Message.obtain();
                        msg.what = 1202;
                        msg.arg1 = item.serviceId;
                        msg.arg2 = item.stockSeq;
                        
                        handler.sendMessage(msg);                        
                        adapter.notifyDataSetChanged();
    					return;
    				}
    			}
        		
        		SelectItemPro newfund = new SelectItemPro(
        				item.serviceId, 
        				item.stockSeq, 
                		SelConfig.EDITING_INTL_GROUP,
                		item.stockId,
                		item.stockName);
        		
        		if (selectedStocks.size() < 150) {
    				selectedStocks.add(newfund);
    				
                    Message msg = Message.obtain();
                    msg.what = 1203;
                    msg.arg1 = item.serviceId;
                    msg.arg2 = item.stockSeq;
                    
                    handler.sendMessage(msg);
    			} else {
    				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					
					builder.setMessage("自選股已達最上限(150支)!");
					builder.setCancelable(false);
					
					builder.setPositiveButton("關閉", null);
					
					AlertDialog dialog = builder.create();
					dialog.show();
    			}
        		
        		adapter.notifyDataSetChanged();
        	}
        }    	
    }
    
    /**
     * Builds the market list from service 10.
     */
    protected void loadMarkets() {
        loadIndexAndMarkets(10);
    }
    
	/**
	 * Rebuilds the list at level 0. It holds five fixed index entries with markets 1 to 5 and type
	 * 2, followed by each market that GetIntlMarketList returns, with type 0. In mode 4,
	 * loadChildItems uses that type to choose between an index's components and a market's
	 * categories.
	 */
	protected void loadIndexAndMarkets(int service) {
    	// 指数
    	adapter.getItems().clear();
    	SearchResult dow = new SearchResult(true, "道瓊指數", 0, (short)2, 0, 0, 0, service, 0);
        dow.market = 1;
        adapter.getItems().add(dow);
        
        SearchResult sp = new SearchResult(true, "S&P500", 0, (short)2, 0, 0, 0, service, 0);
        sp.market = 2;
        adapter.getItems().add(sp);
        
        SearchResult nasdaq = new SearchResult(true, "那斯達克100", 0, (short)2, 0, 0, 0, service, 0);
        nasdaq.market = 3;
        adapter.getItems().add(nasdaq);
        
        SearchResult chicago = new SearchResult(true, "費城半導體", 0, (short)2, 0, 0, 0, service, 0);
        chicago.market = 4;
        adapter.getItems().add(chicago);
        
        SearchResult concept = new SearchResult(true, "中港台概念股", 0, (short)2, 0, 0, 0, service, 0);
        concept.market = 5;
        adapter.getItems().add(concept);
       
        INTL_MARKET_LIST structMarkeList = new INTL_MARKET_LIST();
        structMarkeList.ServiceID = service;
        IntlStockAPI.GetIntlMarketList(structMarkeList);
        
        // Market IDs are narrowed to short when stored.
        for (int i = 0; i < structMarkeList.Count; i++) {
            SearchResult structItem = new SearchResult(true, structMarkeList.MarketData[i].Name, 0, (short)0, 0, 0, 0, service, 0);
            structItem.market = (short)structMarkeList.MarketData[i].ID;
            adapter.getItems().add(structItem);
        }        
        
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Builds the level-1 list under an international entry. The list always ends with a level-1
     * back entry (stockSeq -3) that returns to the market list. Mapped modes other than 4, 5 and
     * 6, and mode-4 types other than 0 and 2, leave only that back entry.
     */
    protected void loadChildItems(SearchResult item) {
    	INTL_CATEGORY_LIST structCate;
    	adapter.getItems().clear();
        
    	int mode = StockSearcher.mapTypeWithFilter(this.mode, categoryTypes);
    	
        // Mode 4: type 2 lists the index's component stocks as plain entries, fetching each name
        // with its own GetIntlStockName call; type 0 lists the market's categories of category
        // type 0.
        if (mode == 4) {
            if (item.tickSize == 2) {
            	INTL_COMPONETN_LIST intl_List = new INTL_COMPONETN_LIST();
            	intl_List.ServiceID = item.serviceId;
                intl_List.Type = item.market;
                IntlStockAPI.GetIntlComponetnList(intl_List);
                
                for (int i = 0; i < intl_List.Count; i++) {
                	INTL_STOCK_NAME stockName = new INTL_STOCK_NAME();
                    stockName.ServiceID = item.serviceId;
                    stockName.InternalID = intl_List.StockSeq[i];
                    IntlStockAPI.GetIntlStockName(stockName);                    
                    
                	SearchResult newItem = new SearchResult(
                       false, 
                       stockName.StockName, 
                       1, 
                       (short)2, 
                       0, 
                       0, 
                       0, 
                       stockName.ServiceID, 
                       stockName.InternalID);
                    
                    newItem.market = item.market;
                    newItem.stockId = stockName.StockID;
                    adapter.getItems().add(newItem);
                }
            } else if (item.tickSize == 0) {
            	structCate = new INTL_CATEGORY_LIST();
                structCate.ServiceID = item.serviceId;
                structCate.CategoryType = 0;
                structCate.MarketID = item.market;
                
                IntlStockAPI.GetIntlCategoryList(structCate);
                
                for (int i = 0; i < structCate.Count; i++) {
                    SearchResult newItem = new SearchResult(true,
                       structCate.CategoryData[i].Name,
                       1,
                       (short)structCate.CategoryType,
                       structCate.CategoryData[i].ID,
                       (short)0,
                       (short)0,
                       item.serviceId,
                       0);
                    newItem.market = item.market;
                    adapter.getItems().add(newItem);
                }
            }
        } else if (mode == 5) {
        	// Mode 5 asks for the top categories (CategoryMainID -1) of the entry's type. MainFlag
        	// becomes attribFlag, which loadCategoryChildren reads to choose between
        	// sub-categories and stocks.
        	structCate = new INTL_CATEGORY_LIST();
            structCate.ServiceID = item.serviceId;
            structCate.CategoryType = item.tickSize;
            structCate.MarketID = item.market;
            structCate.CategoryMainID = -1;
            
            IntlStockAPI.GetIntlCategoryList(structCate);

            for (int i = 0; i < structCate.Count; i++) {
                SearchResult newItem = new SearchResult(true,
                		structCate.CategoryData[i].Name,
                		1,
                        structCate.CategoryType,
                        structCate.CategoryData[i].ID,
                   (short)0,
                   (short)0,
                   item.serviceId,
                   0);
                newItem.market = (short)structCate.MarketID;
                newItem.attribFlag = structCate.CategoryData[i].MainFlag;
                adapter.getItems().add(newItem);
            }
        } else if (mode == 6) {
        	// Mode 6 with type 23 lists stocks directly from service 4 and skips names whose
        	// StockDel is set. Other types list top categories as mode 5 does.
        	if(item.tickSize == 23){
        		INTL_SELECT_STOCK structStock = new INTL_SELECT_STOCK();
                structStock.ServiceID = 4;
                structStock.MarketID = item.market;
                structStock.CategoryType = item.tickSize;
                structStock.CategoryID = item.decimals;
                IntlStockAPI.GetIntlSelectStock(structStock);
        		
        		for (int i = 0; i < structStock.Count; i++) {
                	INTL_STOCK_NAME intlstock = new INTL_STOCK_NAME();
                    intlstock.ServiceID = 4;
                    intlstock.InternalID = structStock.StockSeq[i];
                    IntlStockAPI.GetIntlStockName(intlstock); 
                    if(intlstock.StockDel != true){
                    	SearchResult newItem = new SearchResult(false,
                   			 intlstock.StockName,
                             1,
                             item.tickSize,
                             item.decimals,
                             (short)0,
                             (short)0,
                             item.serviceId,
                             intlstock.InternalID);
                    	newItem.market = item.market;
                    	adapter.getItems().add(newItem);
                    }
                    
                }
        	} else {
        		INTL_CATEGORY_LIST structCateX = new INTL_CATEGORY_LIST();
                structCateX.ServiceID = item.serviceId;
                structCateX.CategoryType = item.tickSize;
                structCateX.MarketID = item.market;
                structCateX.CategoryMainID = -1;
                IntlStockAPI.GetIntlCategoryList(structCateX);

                for (int i = 0; i < structCateX.Count; i++) {
                    SearchResult newItem = new SearchResult(true,
                                               structCateX.CategoryData[i].Name,
                                               1,
                                               item.tickSize,
                                               structCateX.CategoryData[i].ID,
                                               (short)0,
                                               (short)0,
                                               item.serviceId,
                                               0);
                    newItem.market = (short)structCateX.MarketID;
                    newItem.attribFlag = structCateX.CategoryData[i].MainFlag;
                    adapter.getItems().add(newItem);
                }     
        	}
        }
        
        // The closing back entry keeps the parent's market so a tap on it can rebuild the market
        // list.
        SearchResult newItem = new SearchResult(true, 
    		"回上層",  
    		1, 
    		(short)0, 
    		0, 
    		(short)0, 
    		(short)0, 
    		item.serviceId, 
    		-3);
        newItem.market = item.market;
        adapter.getItems().add(newItem);
       
        adapter.notifyDataSetChanged();
    }    
    
    /**
     * Lists the level-2 sub-categories of a category, or its stocks when the category has no
     * sub-categories.
     */
    protected void loadCategoryChildren(SearchResult item) {
        adapter.getItems().clear();
        
        // Entries without attribFlag have no sub-categories, so loadSelectStocks clears the list
        // again and shows their stocks.
        if (!item.attribFlag) {
            loadSelectStocks(item);
        } else {
        	INTL_CATEGORY_LIST structCate = new INTL_CATEGORY_LIST();
            structCate.ServiceID = 11;
            structCate.MarketID = item.market;
            structCate.CategoryType = item.tickSize; 
            structCate.CategoryMainID = item.decimals;
            
            IntlStockAPI.GetIntlCategoryList(structCate);
            
            // Sub-categories of the main category id (decimals) come from service 11. Each keeps
            // the parent's type and main id and carries its own id in the slot that
            // loadSelectStocks passes through as priceUnit.
            for (int i = 0; i < structCate.Count; i++) {
                SearchResult newItem = new SearchResult(
                    true,
                    structCate.CategoryData[i].Name,
                    2,
                    item.tickSize,
                    item.decimals,
                    structCate.CategoryData[i].ID,
                    0,
                    item.serviceId,
                    0);
                newItem.market = item.market;
                adapter.getItems().add(newItem);
            }

            // The level-2 back entry keeps the type and main id, so handleItemLongClick can
            // rebuild the level-1 list through loadChildItems.
            SearchResult newItem = new SearchResult(
                true, 
                "回上層",  
                2, 
                item.tickSize, 
                item.decimals, 
                (short)0, 
                (short)0, 
                item.serviceId, 
                -3);
            newItem.market = item.market;
            adapter.getItems().add(newItem);
            
            adapter.notifyDataSetChanged();
        }
    }    
    
    /**
     * Lists the stocks of one category, one level below the tapped entry, and appends a back entry
     * at that same level. Example: a mode-5 sub-category at level 2 yields stocks and a back entry
     * at level 3, and tapping that back entry returns through loadCategoryChildren.
     */
    protected void loadSelectStocks(SearchResult item) {    	
        adapter.getItems().clear();
        
        int mode = StockSearcher.mapTypeWithFilter(this.mode, categoryTypes);
        INTL_SELECT_STOCK structStock = new INTL_SELECT_STOCK();
        
        structStock.ServiceID = item.serviceId;
        structStock.MarketID = item.market;
        structStock.CategoryType = item.tickSize;
        
        // At level 2 in mode 5 the category id is the sub-category id held in priceUnit; otherwise
        // it is the id in decimals.
        if (mode == 5 && item.lotSize == 2) {
            structStock.CategoryID = item.priceUnit;
        } else {
            structStock.CategoryID = item.decimals;
        }
        
        IntlStockAPI.GetIntlSelectStock(structStock);

        for (int i = 0; i < structStock.Count; i++) {
        	INTL_STOCK_NAME intlstock = new INTL_STOCK_NAME();
            intlstock.ServiceID = item.serviceId;
            intlstock.InternalID = structStock.StockSeq[i];
            IntlStockAPI.GetIntlStockName(intlstock);        	
        	
        	SearchResult newItem = new SearchResult(false,
        		intlstock.StockName,
        		(short)(item.lotSize + 1),
        		item.tickSize,
        		item.decimals,
        		item.priceUnit,
        		(short)0,
        		(short)item.serviceId,
        		intlstock.InternalID);
        	
        	newItem.market = item.market;
        	newItem.stockId = intlstock.StockID;
            adapter.getItems().add(newItem);
        }
        
        SearchResult newItem = new SearchResult(true,
        		"回上層",
        		(short)(item.lotSize + 1),
        		item.tickSize,
        		item.decimals,
        		item.priceUnit,
        		(short)0,
        		item.serviceId,
        		-3);
        // attribFlag is forced on so that, when this back entry reaches loadCategoryChildren, the
        // sub-categories are rebuilt rather than the stocks being loaded again.
        newItem.attribFlag = true;
        newItem.market = item.market;
        adapter.getItems().add(newItem);
       
        adapter.notifyDataSetChanged();
    }  
    
    /**
     * Rebuilds the root list of up to six entries, each of which starts enabled.
     */
    public void loadTopLevelItems() {    	    	
        adapter.getItems().clear();
        
        boolean hasListed = true, hasOtc = true, hasEmerging = true, hasConcept = true, hasFutures = true, hasForegin = true;
        
        // A non-null includeTypes turns the entries into a whitelist by market code (1, 2, 5, 253,
        // 3, 254). Otherwise categoryTypes exactly {2} keeps only 上市 and 上櫃 of the first five, and
        // any categoryTypes forces 國際 on. Example: includeTypes {1, 253} shows only 上市 and 概念.
        if (includeTypes != null) {
        	hasListed = false;
        	hasOtc = false;
        	hasEmerging = false;        
        	hasConcept = false;
        	hasFutures = false;
        	hasForegin = false;
            
            for (int i = 0; i < includeTypes.length; i++) {
                if (includeTypes[i] == 1) {
            		hasListed = true;
            	} else if (includeTypes[i] == 2) {
            		hasOtc = true;
            	} else if (includeTypes[i] == 5) {
            		hasEmerging = true;
            	} else if (includeTypes[i] == 253) {
            		hasConcept = true;
            	} else if (includeTypes[i] == 3) {
            		hasFutures = true;
            	} else if (includeTypes[i] == 254) {
            		hasForegin = true;
            	}
            }
        } else if (categoryTypes != null) {
            if (categoryTypes.length == 1 && categoryTypes[0] == 2) {
                hasListed = true;
                hasOtc = true;
                hasEmerging = false;
                hasConcept = false;
                hasFutures = false;
            }
            
            hasForegin = true;
        }
        
        // 期貨 and 國際 are dropped when neither the AppServices.getTypeOne nor the getTypeTwo service
        // reports state 1, whatever the filters above chose.
        boolean hasType2 = (BmsData.GetServiceState(AppServices.getTypeTwo()) == 1) ? true : false;
        boolean hasType1 = (BmsData.GetServiceState(AppServices.getTypeOne()) == 1) ? true : false;
        
        if(!hasType1 && !hasType2) {
        	hasFutures = false;               
            hasForegin = false;
        }

        // These titles must match the strings handleItemClick compares for cachedFlag entries.
        if (hasListed) {
        	SearchResult stock_kind = new SearchResult("上市", true, (short)1, (short)1);
            adapter.getItems().add(stock_kind);
        }
        
        if (hasOtc) {
        	SearchResult stock_kind = new SearchResult("上櫃", true, (short)2, (short)1);
            adapter.getItems().add(stock_kind);
        }
        
        if (hasEmerging) {
        	SearchResult stock_kind = new SearchResult("興櫃", true, (short)5, (short)1);
            adapter.getItems().add(stock_kind);
        }
        
        if (hasConcept) {
        	SearchResult stock_kind = new SearchResult("概念", true, (short)253, (short)1);
            adapter.getItems().add(stock_kind);
        }
        
        if (hasFutures) {
        	SearchResult stock_kind = new SearchResult("期貨", true, (short)3, (short)6);
            adapter.getItems().add(stock_kind);
        }
        
        if (hasForegin) {
        	SearchResult stock_kind = new SearchResult("國際", true, (short)0, (short)5);
            adapter.getItems().add(stock_kind);
        }
        
        adapter.notifyDataSetChanged();
    }

    /**
     * Lists the categories of item.market, reorders some of them, and appends an optional 全部 entry
     * and a -1 back entry.
     */
    protected void loadCategoryConcepts(SearchResult item) {
    	CATEGORY_CONCEPT_NAMEX structConcept = new CATEGORY_CONCEPT_NAMEX();
        structConcept.ServiceID = item.serviceId;
        structConcept.MarketID = item.market;
        RTStockNameInfo.GetAllCategoryConcept(structConcept);
        
        short counter = structConcept.Counter;
        
        // A counter of 0 returns early and leaves the current list on screen; only a positive
        // counter clears it.
        if (counter == 0) {
        	return;
        } else if (counter > 0) {
            adapter.getItems().clear();
        }
        
        // otc is true when categoryTypes contains 2 or when no filter of any kind is set.
        boolean otc = false;
        
        if(categoryTypes != null){
        	for (int i = 0; i < categoryTypes.length; i++) {
                if (categoryTypes[i] == 2) {
                    otc = true;
                    break;
                }
            }
		}
        
        if(excludeTypes == null && includeTypes == null && categoryTypes == null) {
            otc = true;
        }
        
        // entries 1..count are listed after the others
        int count = 0;
        
        // count is 6 for market 1, 5 for market 2 and 0 otherwise.
        if (structConcept.MarketID == 1) {
        	count = 6;
        } else if (structConcept.MarketID == 2) {
        	count = 5;
        }
        
        // Names ending in 類 lose that last character in this pass only; the entries added again by
        // the second loop keep their raw names.
        for (int i = 0; i < counter; i++) {
            String categoryName = new String(structConcept.GategoryConcept[i].Name);
            
            if (categoryName.endsWith("類")) {
            	categoryName = categoryName.substring(0, categoryName.length() - 1);
            }
             
            // With otc, indexes 1 to count are held back here and appended by the second loop, so
            // with count 6 entry 7 follows entry 0 directly.
            if (otc) {
                if (i >= 1 && i <= count) {
                    continue;
                } else {
                    SearchResult concept = new SearchResult(String.valueOf(structConcept.GategoryConcept[i].ID),
                    		categoryName,
                    		true,
    				        (short)structConcept.GategoryConcept[i].ID,
    				        item.market,
                           item.serviceId);
                  
                    adapter.getItems().add(concept);
                }
            } else if (structConcept.MarketID == 5) {
                // Market 5 has count 0, so this keeps every entry.
                if (i >= count) {
                	SearchResult concept = new SearchResult(String.valueOf(structConcept.GategoryConcept[i].ID),
                    		categoryName,
                    		true,
                            (short)structConcept.GategoryConcept[i].ID,
                            item.market,
                            item.serviceId);
                    adapter.getItems().add(concept);
                }
            } else {
                // Other markets skip indexes 0 to count in this pass. Example: market 1 without
                // otc skips 0 to 6 here and adds 1 to 6 back below, so index 0 is not shown.
                if (i <= count) {
                    continue;
                } else {
                	SearchResult concept = new SearchResult(String.valueOf(structConcept.GategoryConcept[i].ID),
                    		categoryName,
                    		true,
                            (short)structConcept.GategoryConcept[i].ID,
                            item.market,
                            item.serviceId);
                    adapter.getItems().add(concept);
                }
            }
        }
        
        // The held-back entries are appended in index order; raw mode 4 leaves out the one named
        // 權證.
        for (int i = 1; i <= count; i++) {
            String name = new String(structConcept.GategoryConcept[i].Name);
            
            if (mode == 4) {
                if (name.equals("權證")) {
                    continue;
                }
            }
            
            SearchResult concept = new SearchResult(String.valueOf(structConcept.GategoryConcept[i].ID),
            		name,
            		true,
                    (short)structConcept.GategoryConcept[i].ID,
                    item.market,
                    item.serviceId);
            adapter.getItems().add(concept);
        }
        
        // A 全部 entry with id 1024 is added for service 1 outside raw modes 2 and 4.
        if (mode != 2 && mode != 4 && item.serviceId == 1) {
            SearchResult concept = new SearchResult(String.valueOf(1024),
            		"全部",
            		true,
        			1024,
        			item.market,
            		item.serviceId);
            adapter.getItems().add(concept);
        }
        
        // The back entry uses -1, which returns to the top level.
        SearchResult concept = new SearchResult(null,
        		"回上層",
        		true,
                -1,
                item.market,
                item.serviceId);
        adapter.getItems().add(concept);
        
        // Scrolls to the first row after the rebuild; the redraw itself comes from onItemClick's
        // notifyDataSetChanged.
        post(new Runnable() {
            public void run() {
            	SearchResultView.this.setSelection(0);
            }
        });
    }
    
    /**
     * Lists the concept kinds of the service, keeping each id both as text and as the entry's
     * sequence. With a count of zero the current items stay and only the -1 back entry is
     * appended.
     */
    protected void loadConcepts(SearchResult item) {
    	CONCEPT_KIND structConcept = new CONCEPT_KIND();
        structConcept.ServiceID = item.serviceId;
        RTStockNameInfo.GetConceptKind(structConcept);
        
        short count = structConcept.Count;
        
        if (count > 0) {
            adapter.getItems().clear();
        }
        
        for (int i = 0; i < count; i++) {
        	SearchResult concept = new SearchResult(String.valueOf(structConcept.ConceptID[i]),
        		new String(structConcept.ConceptName[i]),
        		true,
                structConcept.ConceptID[i],
                item.market,
                item.serviceId);
        	adapter.getItems().add(concept);
        }
        
        SearchResult concept = new SearchResult(null,
        		"回上層",
        		true,
        		-1,
        		item.market,
                item.serviceId);
        adapter.getItems().add(concept);
        
        post(new Runnable() {
            public void run() {
            	SearchResultView.this.setSelection(0);
            }
        });
    }
    
    /**
     * Lists the categories of a market, or with isConcept the categories of one concept. Every
     * entry records item.stockSeq in rank, which handleItemClick sends as conceptCategory for
     * market 253.
     */
    protected void loadConceptCategories(boolean isConcept, SearchResult item) {
    	CATEGORY_CONCEPT_NAMEX structConcept = new CATEGORY_CONCEPT_NAMEX();
        structConcept.ServiceID = item.serviceId;
        structConcept.MarketID = item.market;
        
        // For a concept, item.stockSeq has already been set to the concept id by the caller,
        // either from the tap in concept mode or from the parsed -3 back entry.
        if (isConcept) { 
        	structConcept.ConceptID = item.stockSeq;
        }
        
        RTStockNameInfo.GetAllCategoryConcept(structConcept);
        
        short counter = structConcept.Counter;
        adapter.getItems().clear();
        
        String idString = null;
        
        // Concept entries all share the concept's stockId as their text id, which later lets the
        // -3 back entry of their stock list find the concept again; other entries carry their own
        // id text.
        if (isConcept) {
        	idString = item.stockId;
        }
        
        for (int i = 0; i < counter; i++) {
            if (!isConcept) {
            	idString = String.valueOf(structConcept.GategoryConcept[i].ID);
            } 
            
            // Entries with a null or empty name are skipped.
            if (structConcept.GategoryConcept[i].Name != null
            	&& structConcept.GategoryConcept[i].Name.length > 0) {
                SearchResult concept = new SearchResult(idString,
                		new String(structConcept.GategoryConcept[i].Name),
                		true,
                        (short)structConcept.GategoryConcept[i].ID,
                        item.market,
                        item.serviceId);
                
                concept.rank = item.stockSeq;
                adapter.getItems().add(concept);
            }            
        }
        
        // 全部 (1024) is offered only for non-concept lists that returned entries.
        if (counter > 0 && !isConcept) {
            SearchResult concept = new SearchResult(String.valueOf(1024),
            		"全部",
            		true,
    				1024,
    				item.market,
                   item.serviceId);
            adapter.getItems().add(concept);
        }
        
        short rank;
        
        // Going back from a concept's categories uses -2 with the concept id as text, which
        // returns to the concept list; otherwise -1 returns to the top level.
        if (isConcept) {
            idString = String.valueOf(item.stockSeq);
            rank = -2;
        } else {
            rank = -1;
        }
        
        SearchResult concept = new SearchResult(idString,
        		"回上層",
        		true,
                rank,
                item.market,
                item.serviceId);
        adapter.getItems().add(concept);
        
        post(new Runnable() {
            public void run() {
            	SearchResultView.this.setSelection(0);
            }
        });
    }
    
    /**
     * Lists the warrant securities of item.market from service 1. Each entry gets stockId "-999",
     * which loadStockList recognises, its SecuritiesID as sequence and lotSize lot.
     */
    protected void loadWarrants(SearchResult item, int lot) {
        adapter.getItems().clear();
        
        STOCK_WARRANT_SECURITIES structWarrants = new STOCK_WARRANT_SECURITIES();
        structWarrants.ServiceID = 1;
        structWarrants.MarketID = item.market;
        
        RTStockDataInfo.GetStockWarrantSecurities(structWarrants);

        for (int i = 0; i < structWarrants.Count; i++) {
        	SearchResult warrant = new SearchResult(String.valueOf(-999),
        		new String(structWarrants.SecuritiesName[i].SecuritiesName),
        		true,
        		structWarrants.SecuritiesName[i].SecuritiesID,
        		item.market,
                item.serviceId);
        	warrant.lotSize = (short)lot;
            adapter.getItems().add(warrant);
        }
        
        SearchResult warrant = new SearchResult(
    		null,
    		"回上層",
    		true,
    		-2,
    		item.market,
            item.serviceId);
        
        // With lot 1 the back entry becomes -3 at level 1 instead of -2.
        if (lot == 1) {
            warrant.lotSize = (short)lot;
            warrant.stockSeq = -3;
        }
        adapter.getItems().add(warrant);
        
        post(new Runnable() {
            public void run() {
            	SearchResultView.this.setSelection(0);
            }
        });
    }    
    
    /**
     * Uses lot 0, so the back entry stays -2.
     */
    protected void loadWarrantList(SearchResult item) {
        loadWarrants(item, 0);
    }
    
    /**
     * Mapped type 2 loads nothing and leaves the list as it is. Type 3 loads stocks with lotSize
     * 2, and every other type with 0. The reset to the first row is posted in every case.
     */
    protected void loadSubItems(SearchResult item) {
        int type = StockSearcher.mapTypeWithFilter(mode, categoryTypes);
        
        // The type is computed from mode and categoryTypes on each call, so it follows the current
        // filters.
        if (type != 2) {
            if (type == 3) {
                loadStockList(item, 2);
            } else {
                loadStocks(item);
            }
        }
        
        post(new Runnable() {
            public void run() {
            	SearchResultView.this.setSelection(0);
            }
        });
    }
    
    private void loadStocks(SearchResult item) {
		loadStockList(item, 0);
    }
    
    /**
     * Fills the list with the stocks of a category, or with the warrants of one securities entry,
     * filtered through StockSearcher.matchesFilters, and then appends a back entry. Any exception
     * inside the loop keeps the rows added so far, and the batch reload, back entry and notify
     * still follow.
     */
    private void loadStockList(SearchResult item, int lotSize) {
        boolean warrant = false;
        int count = 0;
        
        STOCK_WARRANT_SECURITIES_LIST structWarrantList = null;
        STOCK_NAME_SELECT stock = null;
        
        // a stockId of "-999" marks a warrant securities entry
        if (item.stockId != null 
        	&& item.stockId.compareTo("-999") == 0) {
        	structWarrantList = new STOCK_WARRANT_SECURITIES_LIST();
        	structWarrantList.ServiceID = item.serviceId;
        	structWarrantList.SecuritiesID = item.stockSeq;
        	structWarrantList.MarketID = item.market;
            warrant = true;
            
            RTStockDataInfo.GetStockWarrantSecuritiesList(structWarrantList);
            count = structWarrantList.Count;
        } else {
        	stock = new STOCK_NAME_SELECT();
            stock.ServiceID = item.serviceId;
            
            // SelectCountry is set to 1 for every service except 5.
            if (item.serviceId != 5) {
                stock.SelectCountry = 1;
            }
            
            stock.SelectMarket = item.market;
            stock.SelectNo = item.stockSeq;
            stock.SelectSort = 0;
            RTStockNameInfo.GetStockSelect(stock);
            
            // A null SelectID leaves count at 0, giving a list with only the back entry.
            if (stock.SelectID != null) {
                count = stock.SelectCount;
            }
        }
        
        // The list is cleared only after the query, so the query reads the tapped entry before any
        // rows are removed.
        adapter.getItems().clear();
        RELOAD_STOCK_NAME_LIST reloadList = null;
        
        try {
        	
		for (int i = 0; i < count; i++) {
			STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
            
            if (warrant) {
            	stockInfo.ServiceID = structWarrantList.ServiceID;
            	stockInfo.StockSeq =  structWarrantList.StkSeq[i];
            } else {
            	stockInfo.ServiceID = stock.ServiceID;
            	stockInfo.StockSeq = stock.SelectID[i];
            }
            
			// Stocks whose name lookup fails or whose StockDel is 1 are left out.
			if (RTStockNameInfo.GetStockNameInfo(stockInfo)) {
				if (stockInfo.StockName.StockDel == 1) {
					continue;
				}
				
				if(StockSearcher.matchesFilters(stockInfo, excludeTypes, includeTypes, categoryTypes)) {
		            SearchResult item2 = null;
		            String name = String.valueOf(stockInfo.StockName.StockName);
		            name = name.trim();
		            
		            // Entries come in three shapes: StockAttrib 2, StockMarket 3, and the rest;
		            // the rest are built differently for plain lists and warrant lists.
		            if (stockInfo.StockName.StockAttrib == 2) {
		                item2 = new SearchResult(new String(stockInfo.StockName.StockID),
		                		name,
		                		stockInfo.ServiceID,
		                		(short)stockInfo.StockSeq,
		                		true);
		            } else if (stockInfo.StockName.StockMarket == 3) {
		                item2 = new SearchResult(new String(stockInfo.StockName.StockID),
		                		name,
		                		stockInfo.ServiceID,
		                		true,
		                		(short)stockInfo.StockSeq);
		            } else {
		                if (warrant == false) {
		                	// In market 253 each stock carries the parent's rank, the concept id
		                	// that handleItemClick later reports as conceptCategory.
		                	if (item.market == 253) {
		                		item2 = new SearchResult(new String(stockInfo.StockName.StockID),
			                		name,
			                		stockInfo.ServiceID,
			                		(short)stock.SelectID[i],
			                		item.rank);
		                	} else {
		                		item2 = new SearchResult(new String(stockInfo.StockName.StockID),
				                		stockInfo.ServiceID,
					                    name,
					                    (short)stock.SelectID[i]);
		                	}
		                    
		                } else {
		                	// Warrants of StockType 1 are collected for ReloadStockNameList in
		                	// batches. At Count 256 the batch is sent and Count reset to 0, so
		                	// indexes stay within 0 to 255, and the remainder is sent after the
		                	// loop.
		                	if (stockInfo.StockName.StockType == 1) {
		                		if (reloadList == null) {
		                			reloadList = new RELOAD_STOCK_NAME_LIST();
		                			reloadList.ServiceID = 1;
		                			reloadList.StockSeq[0] = stockInfo.StockSeq;
		                			reloadList.Count = 1;
		                        } else {
		                        	reloadList.StockSeq[reloadList.Count++] = stockInfo.StockSeq;
		                        }
		                        
		                        if (reloadList != null && reloadList.Count >= 256) {
		                        	RTStockNameInfo.ReloadStockNameList(reloadList);
		                            reloadList.Count = 0;
		                        }
		                    }                   
		                   
		                    // Under a parent named 其他, warrants use the plain four-argument entry.
		                    // Otherwise the entry gets market 251 when the parent market is 1 and
		                    // 252 otherwise, the parent's stockSeq, and the current lotSize.
		                    if (warrant && item.stockName.equals("其他")) {
		                    	item2 = new SearchResult(new String(stockInfo.StockName.StockID),
		                    		stockInfo.ServiceID,
		                    		name,
		                    		(short)structWarrantList.StkSeq[i]);
		                    } else {
		                    	item2 = new SearchResult(
		                			stockInfo.ServiceID,
		                			structWarrantList.StkSeq[i],
		                			name,
		                			new String(stockInfo.StockName.StockID),
		                            (short)((item.market == 1) 
		                            		? 251 
		                    	            : 252), 
		                            item.stockSeq, 
		                            false, 
		                            false);
		                    	item2.lotSize = (short)lotSize;
		                    }
		                }
		            }
		            
		            adapter.getItems().add(item2);
		        }			
			}
		}
        
        } catch (Exception e1) {
			// The trace is printed and the method carries on with the rows collected so far.
			e1.printStackTrace();
		}
    
		if (reloadList != null && reloadList.Count > 0) {
			RTStockNameInfo.ReloadStockNameList(reloadList);
		}
       
		short backToLevel;
       
		// A warrant-securities parent has a stockId ending in -999. It is rewritten in place to
		// the numeric stockSeq, so the -3 back entry parses back to that id in handleItemClick.
		// Concept lists (253) also go back with -3, to their concept categories, and all others go
		// back with -2 to the category list.
		if (item.stockId != null 
				&& item.stockId.endsWith("-999")) { 
			item.stockId = String.valueOf(item.stockSeq);
			backToLevel = -3;
		} else {
			backToLevel = (short)(item.market == 253 ? -3 : -2);
		}
       
		SearchResult toPreviousItem = new SearchResult(item.stockId, "回上層", true, backToLevel, item.market, item.serviceId);
       
		// The back entry carries the same lotSize as the stocks just loaded.
		toPreviousItem.lotSize = (short)lotSize;
		adapter.getItems().add(toPreviousItem);
		adapter.notifyDataSetChanged();
    }
	
	public void reset() {
    }
}
