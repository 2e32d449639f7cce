/*
 * Shows the controller's stock list as a grid and lets the user pick, reorder and move entries by
 * tap, long press and drag. setStockBoard must run first: it shares the controller's selectedItems
 * list as boardItems and builds the adapter over that list and the local selectList, which taps
 * toggle. A long press backs up the board and buffer lists in the controller and swaps the pressed
 * cell for a placeholder. When the pressed item is selected, it also pulls the other selected
 * items out of the grid, then starts the drag. dispatchDrop later routes the drop by source view
 * type, acceptType and lockKind to insert, append, buffer or remove helpers. updateColumns fits
 * one to three columns to the longest label, and onScroll records whether the grid's top or bottom
 * edge is fully shown.
 */
package com.syronex.ui.stksel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;

import java.util.ArrayList;

/**
 * Acts as its own click, long-click and scroll listener, so all touch handling for the grid lives
 * in this class and reads or writes the controller's shared lists.
 */
public final class StockBoardView extends GridView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {
	/**
	 * Created in setStockBoard; it renders boardItems and uses selectList and highlightedSeqs to
	 * mark cells.
	 */
	public StockListAdapter adapter;
	/**
	 * longPressIndex stays -1 until the first long press and then points at the placeholder cell;
	 * columnWidth is replaced in updateColumns by the measured column width.
	 */
	private int longPressIndex = -1, columnWidth = 70;
	/**
	 * Set on each long press to the stockSeq of an unselected item found by the backward scan
	 * there; it stays 0 when the scan finds none.
	 */
	public int insertSeq = 0;
	
    public StockSelectView controller;
    public ArrayList<SelectItemPro> boardItems;
    /**
     * hasSelectedItems is true only while the item picked up by the last long press belongs to
     * selectList, which makes drops move the whole selection; atTop and atBottom are rewritten on
     * every scroll callback.
     */
    public boolean ready = false, hasSelectedItems = false, atTop = false, atBottom = false;
    public String selectedStockId = "";
    public ArrayList<SelectItemPro> selectList;

	/**
	 * Drawable ids looked up by name at construction; Resources.getIdentifier yields 0 for a name
	 * it cannot find. They restyle the toolbar when a tap or long press leaves search mode.
	 */
	private int unselectedBgId, selectedBgId, unselected3BgId, mazingerBgId;
    public StockBoardView(Context cntxt, AttributeSet attrs) {
		super(cntxt, attrs);
		
		// Resources are read through the application context, so the ids follow the app package
		// rather than the hosting activity.
		Context context = cntxt.getApplicationContext();
	    Resources resource = context.getResources();
        String packageName = context.getPackageName();

        unselectedBgId = resource.getIdentifier("istock_cgy_unselected", "drawable",  packageName);
        selectedBgId = resource.getIdentifier("istock_cgy_selected2", "drawable",  packageName);
        unselected3BgId = resource.getIdentifier("istock_cgy_unselected3", "drawable",  packageName);
        mazingerBgId = resource.getIdentifier("mazinger_btn", "drawable",  packageName);

        // Built here so the list already exists when setStockBoard hands it to the adapter.
        selectList = new ArrayList<SelectItemPro>();
        
        // Only scroll listening is set up here; click and long-click listeners are attached in
        // onFinishInflate.
        setOnScrollListener(this);

        setFocusable(false);
    }

	/*
	 * Sizes the columns to fit the longest stock label (half width for Latin letters, digits and '-'),
	 * using one to three columns.
	 */
	protected void updateColumns() {
    	// With nothing to measure, the column count and width are left as they are.
    	if (boardItems == null || boardItems.size() == 0) return;

    	int maxColWd = 0;
    	int count = boardItems.size();
		for (int i = 0; i < count; i++) {
			String str;
			SelectItemPro selItem = boardItems.get(i);
       		// Items with serviceID 9 or 10 are sized by their stockID, all others by their
       		// stockName.
       		if ( selItem.serviceID == 10  ||  selItem.serviceID == 9)
       			str = selItem.stockID;
       		else
       			str = selItem.stockName;

			float colWd = 0.0f;
            boolean meetNChar = false;
            int srcID_len = str.length();
			for (int j = 0; j < srcID_len; j++) {
                int chr = str.charAt(j);

                // Subtracting 'a' and 'A' and checking the range 0..25 picks out ASCII letters
                // without a regex; such letters, digits and '-' count as half a cell, every other
                // character as a full cell.
                int sr_chr = chr - 'a';
                int SR_chr = chr - 'A';
                if (sr_chr >= 0 && sr_chr < 26 || SR_chr >= 0 && SR_chr < 26 || Character.isDigit(chr) || chr == '-') {
                    colWd += 0.5f;
                    meetNChar = true;
                } else {
                    colWd += 1.0f;
                }
            }
            // The extra half makes an odd count of half-width characters round up after
            // truncation: "ABC" gives 1.5+0.5=2, while "AB" gives 1.0+0.5=1.5, cut to 1. "台積電"
            // counts 3 full cells and gets no extra half.
            if (meetNChar) {
                colWd += 0.5f;
            }

            int colWidth = (int) colWd;
			if (colWidth > maxColWd) {
				maxColWd = colWidth;
			}
		}

        // Kinds 0 and 3 are the controller's label and code text sizes; the label size drives the
        // width.
        float textSize = controller.textSizeForKind(0);
        float codeSize = controller.textSizeForKind(3);
        adapter.setTextSizes(textSize, codeSize);
    	// One extra character cell is added as room; for example textSize 20 and maxColWd 4 give
    	// 20*(4+1)=100 pixels.
    	columnWidth = (int) (textSize * (maxColWd + 1)) + 0;
		// Before the first layout the grid has no measured width, and a zero columnWidth cannot be
		// divided by. In either case the sizing is deferred to the next global layout pass.
		if (getMeasuredWidth() == 0 || columnWidth == 0) {

    		ViewTreeObserver vto = getViewTreeObserver();
    		if (vto.isAlive()) {
    			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    				@Override
    				public void onGlobalLayout() {
    					ViewTreeObserver obs = getViewTreeObserver();
    					// The listener removes itself so the sizing runs once per updateColumns
    					// call and not on every later layout.
    					obs.removeGlobalOnLayoutListener(this);

                        // Columns are clamped to 1..3; for example width 480 and columnWidth 100
                        // give 4, clamped to 3, and the width is then reset to 480/3=160 so the
                        // columns fill the whole grid.
                        int numCols = (columnWidth == 0) ? 0: (getMeasuredWidth() / columnWidth);
                        if (numCols <= 0) {
                            numCols = 1;
                        }else if (numCols >= 3) {
                            numCols = 3;
                        }

                        setNumColumns(numCols); // set number of column here.
                        columnWidth = getMeasuredWidth() / numCols;
    					setColumnWidth(columnWidth);
						// Both paths size grid kind 1, the kind StockListAdapter's cells use.
						GridViewItemLayout.setGridSize(1,numCols, adapter.getCount());

                        // The adapter is told the final width only after the column count is set,
                        // so cell measuring uses the stretched width.
                        adapter.measureItems(columnWidth);
    				}
                });
            }
        } else {
            // columnWidth is non-zero on this path, so the division is safe; the same 1..3 clamp
            // and re-spread as the deferred path follow.
            int numCols = getMeasuredWidth()/columnWidth;
            if (numCols <= 0) {
                numCols = 1;
            } else if (numCols >= 3) {
                numCols = 3;
            }

            setNumColumns(numCols); // set number of column here.
            columnWidth = getMeasuredWidth() / numCols;
            setColumnWidth(columnWidth);
            GridViewItemLayout.setGridSize(1,numCols, adapter.getCount());
            adapter.measureItems(columnWidth);
        }
	}

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        super.attachLayoutAnimationParameters(child, params, index, count);
    }

    /**
     * Returns the live list the adapter also reads, not a copy.
     */
    public ArrayList<SelectItemPro> getSelectList() {
    	return selectList;
	}
    
    /**
     * Runs for drops on the toolbar. lockKind 1 discards the current selection only when the drag
     * carried it; lockKind 3 asks the controller to drop its buffer selection. Other kinds change
     * nothing.
     */
    public void handleDrop(ListItemState itemState, byte lockKind) {
    	if (lockKind == 1) {
	        if (hasSelectedItems) {
	            selectList.clear();
	        }
        } else if (lockKind == 3) {
	        controller.dismissBufferSelection(itemState);
	    }
    }
    
    // drop from dragging
    public void dispatchDrop(ListItemState dropState, int acceptType, byte lockKind, boolean accepted) {
    	// Branches are tried in order and the first match wins. Button is a TextView subclass, so
    	// a Button with lockKind 1 and acceptType 0 reaches the buffer branch before the TextView
    	// branches are checked.
    	if (dropState.view instanceof ToolBar && acceptType == 0 && accepted) {
			handleDrop(dropState, lockKind);
			adapter.notifyDataSetChanged();
    		controller.searchResult.adapter.notifyDataSetChanged();
    	} else {
    		if ((dropState.view instanceof DragMovingButton || dropState.view instanceof Button) && acceptType == 0 && lockKind == 1 && accepted) {
            	// A button-sourced drop adds the dragged item itself to the controller's buffer
            	// and refreshes only the buffer view.
            	controller.bufferItems.add(dropState.item);
                controller.bufferView.adapter.notifyDataSetChanged();
    		} else if (  (dropState.view instanceof TextView  ||  dropState.view instanceof GridViewItemLayout)  && acceptType == 0 && lockKind == 1 && accepted) {
    			appendDragged(dropState);
    			adapter.notifyDataSetChanged();
    		} else if (  (dropState.view instanceof TextView  ||  dropState.view instanceof GridViewItemLayout)  && lockKind == 3 && accepted) {
    			insertDragged(dropState);
    			adapter.notifyDataSetChanged();
    		} else if ((dropState.view instanceof StockBoardView) && acceptType == 0 && lockKind == 3 && accepted) {
    			insertDragged(dropState);
    			adapter.notifyDataSetChanged();
            } else if (  (dropState.view instanceof SelectBufferView)  && acceptType == 0 && accepted)
            {
            	addFromBuffer(dropState);
            	adapter.notifyDataSetChanged();
            } else if ((dropState.view instanceof TextView) && acceptType == 2 && accepted) {
            	// With the list as the last long press left it, longPressIndex holds the
            	// placeholder, so this drops that slot from the board.
            	removeStockById(boardItems.get(longPressIndex).stockID);
            	adapter.notifyDataSetChanged();
            } 
    	}
    }
    
    /**
     * Listeners are attached once inflation has finished, before the base class completes its own
     * inflate handling.
     */
    protected void onFinishInflate() {
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        super.onFinishInflate();
    }

    public void setDragger(ToolBarHolder dragger) {
    }
    
    public void setInsertIndicator(ListItemState itemState) {
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	boolean addAction = true;
    	// Any highlight left from a previous drop is cleared on every tap.
    	adapter.highlightedSeqs.clear();
        // Placeholders have a negative stockSeq; tapping one removes it. If it was the last cell,
        // position is now past the end and the check below stops the method.
        if(boardItems.get(position).stockSeq < 0){
            boardItems.remove(position);
            adapter.notifyDataSetChanged();
        }
        byte selectGroup = controller.getCurGroup();
        if(position >= boardItems.size()) return;
        selectedStockId = boardItems.get(position).stockID;
        // In marketKind 1 a tap opens the stock instead of selecting it. Groups 1..4 map to
        // Integer.MAX_VALUE minus 1..4, so group 2 sends 2147483645; any other group sends
        // Integer.MAX_VALUE.
        if(controller.marketKind == 1){
        	int stockMarket = Integer.MAX_VALUE;
        	switch(selectGroup){
        	case 1:
        		stockMarket = 2147483646;
        		break;
        	case 2:
        		stockMarket = 2147483645;
        		break;
        	case 3:
        		stockMarket = 2147483644;
        		break;
        	case 4:
        		stockMarket = 2147483643;
        		break;
        	default:
        		stockMarket = Integer.MAX_VALUE;
        		break;
        	}
        	// Cells named "----" do nothing when tapped.
        	if(boardItems.get(position).stockName.compareTo("----") == 0){
        		return;
        	}else{
        		// The stock's service, seq, id, name and market value travel in the Bundle of
        		// message 1001 with arg1 -1, handled by the controller's uiHandler.
        		Message m = Message.obtain();
        	 	Bundle b = new Bundle();
        	 	b.putInt("ServiceID", boardItems.get(position).serviceID);
        	 	b.putInt("StockSeq", boardItems.get(position).stockSeq);
        	 	b.putString("StockID", boardItems.get(position).stockID);
        	 	b.putString("StockName", boardItems.get(position).stockName);
        	 	b.putInt("stockMarket", stockMarket);
        	 	m.what = 1001;
				m.arg1 = -1;
				m.setData(b);
				controller.uiHandler.sendMessage(m);
        	}
        } else if(boardItems.get(position).stockSeq >= 0){
	        int selLen = selectList.size();
	        for(int i = 0; i < selLen; i++){
	            byte selServiceId = selectList.get(i).serviceID;
	            short selStockSeq = selectList.get(i).stockSeq;
	            if( (boardItems.get(position).serviceID == selServiceId) && (boardItems.get(position).stockSeq == selStockSeq) ){//remove
	                selectList.remove(i);
	                adapter.notifyDataSetChanged();
	                // In listKind 2 the toolbar action button disappears once the selection is
	                // empty, unless secondaryKind is 2.
	                if(controller.listKind == 2){
	                    if(selectList.size() <= 0 && controller.secondaryKind != 2)
	                    	controller.toolBar.viewHolder.searchButton.setVisibility(View.INVISIBLE);
	                }
	                addAction = false;
	                break;
	            }
	        }
	        if(addAction){//add
	            // A new record is made so the selection carries the current group rather than the
	            // board item's own group.
	            SelectItemPro temp = new SelectItemPro(boardItems.get(position).serviceID,
	                                                   boardItems.get(position).stockSeq,
	                                                   selectGroup,
	                                                   boardItems.get(position).position,
	                                                   boardItems.get(position).stockID,
	                                                   boardItems.get(position).stockName);
	                selectList.add(temp);

	                if(controller.listKind == 2 && controller.secondaryKind != 2){
	                	controller.toolBar.viewHolder.searchButton.setVisibility(View.VISIBLE);
	        			// The action button is relabelled while a selection exists.
	        			controller.toolBar.viewHolder.searchButton.setText("刪除");	            	
	                }
	        }
	        // Both the grid and the search-result list draw the selection state, so both are
	        // refreshed.
	        adapter.notifyDataSetChanged();
	        controller.searchResult.adapter.notifyDataSetChanged();

	            // The first tap while the search field is active leaves search mode: the field is
	            // locked, restyled, and the controller's lists are released. Later taps skip this
	            // because the field stays disabled.
	            if(controller.toolBar.viewHolder.searchEditText.isEnabled()){
	            	controller.toolBar.viewHolder.searchEditText.setEnabled(false);
	            	controller.toolBar.viewHolder.searchEditText.setFocusable(false);
	            	controller.toolBar.viewHolder.searchEditText.setFocusableInTouchMode(false);
	           		controller.toolBar.viewHolder.searchButton.setVisibility(View.VISIBLE);
	           		controller.toolBar.viewHolder.searchEditText.setBackgroundResource(mazingerBgId);
	            	controller.releaseLists();
                    controller.toolBar.viewHolder.categoryButton.setBackgroundResource(unselectedBgId);
                    controller.toolBar.viewHolder.searchButton.setBackgroundResource(selectedBgId);
                    controller.toolBar.viewHolder.cancelButton.setBackgroundResource(unselected3BgId);
	            }
        }
    }

    public boolean onItemLongClick(final AdapterView<?> parent, View v, int position, long id){
        // No drag is started in marketKind 1, where taps open stocks instead.
        if(controller.marketKind == 1){
			return false;
		}
        controller.initialized = true;
        // The static change flags on both list loaders are raised as soon as a drag begins.
        USER_SELECT_LIST_DBLOADER.isRealChanged = true;
        USER_ALARM_LIST_DBLOADER.isChanged = true;

        adapter.highlightedSeqs.clear();
        hasSelectedItems = false;
        insertSeq = 0;
        boolean hasOverNight = false;
        int dbCount = boardItems.size();
        int selLen = selectList.size();
        
        // below the weighted index, find the last item that is not selected
        for(int i=(dbCount-1); i>=0; i--){
        	if(hasOverNight == true){
        		boolean exist = false;
        		for(int s=0; s<selLen; s++){
        			if(selectList.get(s).stockSeq == boardItems.get(i).stockSeq){
        				exist = true;
        				break;
        			}
        		}
        		if(!exist){
					insertSeq = (short)boardItems.get(i).stockSeq;
					break;
        		}
        	}
        	if(boardItems.get(i).stockName.endsWith("加權指")){
        		hasOverNight = true;
        	}
        }        
        // Snapshots of the board and buffer are kept in the controller so a refused drop can
        // restore the board; addFromBuffer does that from backupSelectedItems.
        if(controller.backupSelectedItems == null){
        	controller.backupSelectedItems = new ArrayList<SelectItemPro>();
        }        
        controller.backupSelectedItems.clear();
        controller.backupSelectedItems.addAll(boardItems);
        if(controller.backupBufferItems == null){
        	controller.backupBufferItems = new ArrayList<SelectItemPro>();
        }
        controller.backupBufferItems.clear();
        controller.backupBufferItems.addAll(controller.bufferItems);
        // The drag carries the whole selection only if the pressed item is itself selected.
        for(int i = 0; i < selLen; i++){
            if( (selectList.get(i).serviceID == boardItems.get(position).serviceID) && (selectList.get(i).stockSeq == boardItems.get(position).stockSeq) ){
                hasSelectedItems = true;
                break;
            }
        }        

        longPressIndex = position;
        //select stock 
        SelectItemPro temp = new SelectItemPro(boardItems.get(position).serviceID, boardItems.get(position).stockSeq, 0, boardItems.get(position).position, boardItems.get(position).stockID, boardItems.get(position).stockName);
        //placeholder
		SelectItemPro placeHolder = new SelectItemPro((byte)-1, (short)(temp.stockSeq * -1), controller.getCurGroup(), -1, "-1", "");

        // Adding at the index and then removing the next index replaces the pressed item in place,
        // leaving the list length unchanged.
        boardItems.add(longPressIndex, placeHolder);
        boardItems.remove(longPressIndex + 1);
        if (hasSelectedItems) {
            selLen = boardItems.size();
            int srcLen = selectList.size();
            // Selected items are removed from the end backwards so removals do not shift cells
            // still to be checked. longPressIndex drops by one for each removal before it, so it
            // keeps pointing at the placeholder.
            for (int i = selLen - 1; i > -1; i--) {
                for (int j = 0; j < srcLen; j++) {
                    if ((selectList.get(j).serviceID == boardItems.get(i).serviceID) && (selectList.get(j).stockSeq==boardItems.get(i).stockSeq)) {
                        boardItems.remove(i);
                        if (i < longPressIndex) longPressIndex--;
                        break;
                    }
                }
            }
        }

        // The drag starts only after the board has been rearranged, with kind 1 and a copy of the
        // pressed item in group 0.
        controller.showcaseView.startDrag((byte) 1, temp);
        
        // Leaves search mode the same way a tap does, but without restyling the toolbar buttons.
        if(controller.toolBar.viewHolder.searchEditText.isEnabled()){
        	controller.toolBar.viewHolder.searchEditText.setEnabled(false);
        	controller.toolBar.viewHolder.searchEditText.setFocusable(false);
        	controller.toolBar.viewHolder.searchEditText.setFocusableInTouchMode(false);
       		controller.toolBar.viewHolder.searchButton.setVisibility(View.VISIBLE);
       		controller.toolBar.viewHolder.searchEditText.setBackgroundResource(mazingerBgId);
        	controller.releaseLists();
        }
        controller.toolBar.showTrashCan();
        // Returns false, so the long press is not reported as consumed.
        return false;
    }

    // function to handle add from buffer view
    private void addFromBuffer(ListItemState item) {
    	// check if it is the same stock
    	
    	if (controller.hasBufferInBoard() ||  controller.containsInBuffer(item.item.stockSeq)) {
    		boardItems.clear();
			boardItems.addAll(controller.backupSelectedItems);

    		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("拖曳內容與暫存區重複，請重新操作！");
            builder.setCancelable(false);
            builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
    	} else {
    		// When the drag carried the selection, every selected item goes to the buffer as a
    		// group-0 copy and the selection is emptied; otherwise the dragged item itself is
    		// appended.
    		if(hasSelectedItems){
				int selLen = selectList.size();
				int tempSelectListCount = selLen;
				SelectItemPro temp = null;
					for ( int i = 0; i < tempSelectListCount; i++) {
						temp = new SelectItemPro(selectList.get(i).serviceID, selectList.get(i).stockSeq, 0, selectList.get(i).position, selectList.get(i).stockID, selectList.get(i).stockName);
	    				controller.bufferItems.add(temp);
					}
					controller.bufferView.adapter.notifyDataSetChanged();
					selectList.clear();
    		} else {
    			controller.bufferItems.add(item.item);
				controller.bufferView.adapter.notifyDataSetChanged();
    		}
    	}
    }
    
    private void insertDragged(ListItemState dropState) {
    	// Refuses the drop with a modal alert when the buffer holds a selected item or the dragged
    	// stockSeq is already selected.
    	if (controller.hasSelectedInBuffer() || controller.containsInSelected(dropState.item.stockSeq)) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("拖曳內容與自選股重複，請重新操作！");
            builder.setCancelable(false);
            builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
    	} else {
    		// originCount is the adapter's count before any insert; the match loop below is
    		// bounded by it, so items appended here are not searched.
    		int originCount = getAdapter().getCount();
			String dropName = null;
			SelectItemPro  temp = null;
	    	ArrayList<SelectItemPro> bufferItems  = controller.bufferView.adapter.bufferItems;
			int ss = bufferItems.size();
			// On an empty board the whole buffer, or the dropped item when the buffer is empty, is
			// appended in the editing group. dropName stays null, but the match loop runs zero
			// times, so it is never read.
			if(0 == originCount){
				if(ss > 0){
					for (int i = 0; i < ss; i++) {
						temp = new SelectItemPro(bufferItems.get(i).serviceID, bufferItems.get(i).stockSeq, SelConfig.EDITTING_GROUP, bufferItems.get(i).position, bufferItems.get(i).stockID,bufferItems.get(i).stockName);
						boardItems.add(temp);
						controller.removeFromBuffer(temp.stockSeq);
					}
					controller.bufferView.adapter.bufferItems.clear();
					controller.bufferView.adapter.notifyDataSetChanged();
				}else{
					temp = new SelectItemPro(dropState.item.serviceID, dropState.item.stockSeq, SelConfig.EDITTING_GROUP, dropState.item.position, dropState.item.stockID, dropState.item.stockName);
					boardItems.add(temp);
                    controller.removeFromBuffer(dropState.item.stockSeq);
					controller.bufferView.adapter.notifyDataSetChanged();
				}
				dropName = null;
			}else{
				temp = new SelectItemPro(dropState.item.serviceID, dropState.item.stockSeq, SelConfig.EDITTING_GROUP, dropState.item.position, dropState.item.stockID,dropState.item.stockName);
				
    		    // A drop onto the grid itself appends the buffer, or the dragged item, to the end.
    		    // dropName "" then matches only board items with an empty name, such as the
    		    // long-press placeholder.
    		    if (dropState.view instanceof StockBoardView){
    		    	if(ss > 0){
        				for (int i = 0; i < ss; i++) {
        					temp = new SelectItemPro(bufferItems.get(i).serviceID, bufferItems.get(i).stockSeq, SelConfig.EDITTING_GROUP, bufferItems.get(i).position, bufferItems.get(i).stockID,bufferItems.get(i).stockName);
        					boardItems.add(temp);
        					controller.removeFromBuffer(temp.stockSeq);
        				}
        				controller.bufferView.adapter.bufferItems.clear();
        				controller.bufferView.adapter.notifyDataSetChanged();
        			}else{
        				temp = new SelectItemPro(dropState.item.serviceID, dropState.item.stockSeq, SelConfig.EDITTING_GROUP, dropState.item.position, dropState.item.stockID, dropState.item.stockName);
        				boardItems.add(temp);
        				controller.removeFromBuffer(dropState.item.stockSeq);
        				controller.bufferView.adapter.notifyDataSetChanged();
        			}
    		        dropName = "";
    		    }else if (dropState.view instanceof GridViewItemLayout){
    		    	// The drop target's label comes from child 1 of a grid cell, or from the
    		    	// TextView itself.
    		    	dropName = ((TextView)((GridViewItemLayout) dropState.view).getChildAt(1)).getText().toString();
    		    }else{
    				dropName = ((TextView)dropState.view).getText().toString();
    		    }
			}
			for (int i = 0; i < originCount; i++) {
				// Only the first board item with that exact name is used as the anchor; if no name
				// matches, nothing is inserted and the buffer view is not refreshed.
				if (dropName.equals(boardItems.get(i).stockName)) {
					// Capacity check before inserting, using the editing maximum. With
					// keepSelection and a maximum of 50, a board of 48 plus 3 buffered gives
					// 48+3-1=50, which is allowed. A board already above 50 is refused in either
					// mode.
					if ( (controller.bufferView.keepSelection && (boardItems.size() + controller.bufferView.adapter.bufferItems.size()-1) > SelConfig.getMaxSelStocks()) || (boardItems.size()-1+1) > SelConfig.getMaxSelStocks() ) {//insertcheck
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        				builder.setMessage("自選股已達最上限(" + SelConfig.getMaxSelStocks() + "支)!");
        				builder.setCancelable(false);
        				builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int which) {
        					}
        				});
        			    AlertDialog alertDialog = builder.create();
        			    alertDialog.show();
                    } else if (controller.bufferView.keepSelection) {
                		// A selected drop target inserts after the anchor, otherwise before it.
                		// Buffer items keep their order by going to i, i+1, i+2 and so on, and
                		// each is highlighted.
                		if(dropState.selected)
                			i++;
    		        	int addCount = 0;
				        for (int m=0; m < ss; m++) {
                            SelectItemPro  temp2 = new SelectItemPro(bufferItems.get(m).serviceID, bufferItems.get(m).stockSeq, SelConfig.EDITTING_GROUP, bufferItems.get(m).position, bufferItems.get(m).stockID,bufferItems.get(m).stockName);
                            boardItems.add(i + addCount, temp2);
                            adapter.highlightedSeqs.add(bufferItems.get(m).stockSeq);
                            addCount++;
    		        		controller.removeFromBuffer(bufferItems.get(m).stockSeq);
				        }
				        bufferItems.clear();
                    } else {
            			// Without keepSelection only the dragged item is inserted, after the
            			// anchor when dropState.selected is set, otherwise before it.
            			if(dropState.selected)
            				boardItems.add(i+1, temp);
            			else
            				boardItems.add(i, temp);
		        		adapter.highlightedSeqs.add(temp.stockSeq);
            			controller.removeFromBuffer(dropState.item.stockSeq);
            		}
    	    		controller.bufferView.adapter.notifyDataSetChanged();
					// Returns after the first anchor match so one drop inserts once.
					return;
				}
			}
    	}
    }
    
    /**
     * Inserts the dropped item, or the whole selection when the drag carried it, next to the first
     * board item whose name matches the drop target. With no match it appends at originCount, the
     * adapter count before the drop.
     */
    private void appendDragged(ListItemState dropState) {
        int originCount = getAdapter().getCount();
        String dropName = null;
        
        if(dropState.view instanceof GridViewItemLayout){
        	dropName = ((TextView)((GridViewItemLayout) dropState.view).getChildAt(1)).getText().toString();
        }else{
        	dropName = ((TextView)dropState.view).getText().toString();
        }

        SelectItemPro  temp = new SelectItemPro(dropState.item.serviceID, dropState.item.stockSeq, SelConfig.EDITTING_GROUP, dropState.item.position, dropState.item.stockID,dropState.item.stockName);
        for (int i = 0; i < originCount; i++) {
            if (dropName.equals(boardItems.get(i).stockName)) {//insertonly
            	if(hasSelectedItems){
                    if(dropState.selected)
                    	i++;
	        		int ii = selectList.size();
	                for (int l = 0; l < ii; l++) 
	    				{
	    					// Selected items are moved onto the board as the same objects, not
	    					// copies, and the selection is then cleared.
	    					boardItems.add(i + l, selectList.get(l));
	                    	adapter.highlightedSeqs.add(selectList.get(l).stockSeq);
	    				}
	                selectList.clear();
    			}else{
                    if(dropState.selected)
                    	boardItems.add(i+1, temp);
                    else
                    	boardItems.add(i, temp);
					adapter.highlightedSeqs.add(temp.stockSeq);
    			}        			
	        	controller.bufferView.adapter.notifyDataSetChanged();
                return;
            }
        }
        if(hasSelectedItems){
        	int tempSelectListCount = selectList.size();
            for (int l = 0; l < tempSelectListCount; l++) {
				boardItems.add(originCount + l, selectList.get(l));
	        	adapter.highlightedSeqs.add(selectList.get(l).stockSeq);
            }
            selectList.clear();
			// itemAdded is set only when items are appended at the end, not when they are inserted
			// beside a match.
			controller.showcaseView.itemAdded = true;
        }else{
        	boardItems.add(originCount, temp);
        	adapter.highlightedSeqs.add(temp.stockSeq);
			controller.showcaseView.itemAdded = true;
        }
        controller.bufferView.adapter.notifyDataSetChanged();       
    }
    
    /**
     * Removes the first selectList entry with this stockID, then the board item at longPressIndex
     * whether or not the ids match. A prior long press is needed, since at -1 the board removal
     * throws IndexOutOfBoundsException.
     */
    private void removeStockById(String stockID) {
    	int selLen = selectList.size();
    	int i;
    	for (i = 0; i < selLen; i++) {
    		if(selectList.get(i).stockID.equals(stockID)) {
    			selectList.remove(i);
    			break;
    		}
    	}
		boardItems.remove(longPressIndex);
    }
    
    public void setStockBoard(StockSelectView controller) {
    	this.controller = controller;
		// boardItems is the controller's own list object, so every board change here is seen by
		// the controller and the adapter.
		this.boardItems = controller.selectedItems;
    	this.adapter = new StockListAdapter((Context)getContext(), selectList, boardItems);
        this.adapter.setBoardView(this);
	    setAdapter(adapter);
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Both flags are cleared first and are true only while the matching edge cell is fully
		// visible.
		atTop = atBottom = false;
		// The last adapter position is on screen; the bottom counts as reached unless its last
		// child is clipped. getLocalVisibleRect gives a shorter visible height for a clipped view.
		// An empty grid sets both flags, since getChildAt returns null for an out-of-range index.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			View v = view.getChildAt(visibleItemCount - 1);
			boolean reachy = false;
			if (v != null) {
				Rect bound = new Rect();
				v.getLocalVisibleRect(bound);
				if (v.getHeight() > bound.height()) {
					reachy = true;
				}
			}
			if (!reachy) {
				atBottom = true;
			}
		}
		// Same test for the first child when position 0 is showing, which sets atTop.
		if (firstVisibleItem == 0) {
			View v = view.getChildAt(0);
			boolean reachy = false;
			if (v != null) {
				Rect bound = new Rect();
				v.getLocalVisibleRect(bound);
				if (v.getHeight() > bound.height()) {
					reachy = true;
				}
			}
			if (!reachy) {
				atTop = true;
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
