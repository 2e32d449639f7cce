/*
 * Supplies the rows of a one-level list of names as CategoryItemView instances, adding one
 * trailing back row in mode 2. The owner swaps the list and the mode as the user moves between
 * levels, and the highlight and mode are read only when getView binds a row.
 */
package com.syronex.ui.etenwidget.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

class CategoryAdapter extends BaseAdapter {
    private Context context;
    private float textSize;
    private int itemWidth;
    private int itemHeight;
    /**
     * Holds the caller's list by reference. It must not be null, since getCount calls size() on
     * it.
     */
    private ArrayList<String> items = new ArrayList<String>();
    /** 1: root level. 2: sub level with a back item **/
    private int mode = 1;
    
    /**
     * Row position drawn highlighted; -1 matches no row.
     */
    private int highlightIndex = -1;
    
    CategoryAdapter(Context context, int itemWidth, int itemHeight, float textSize) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.textSize = textSize;
    }
    
    void setMode(int mode) {
    	this.mode = mode;
    }
    
    void setItems(ArrayList<String> names) {
        this.items = names;
        notifyDataSetChanged();
    }
    
    void setHighlight(int index) {
    	// Does not notify the list, so the new value appears only when rows are next bound in
    	// getView.
    	this.highlightIndex = index; 
    }

    @Override
    public int getCount() {
    	// For example, three names in mode 2 give four rows, and the last one is the back row.
    	if (mode == 2) { // if not root, add the back item
    		return items.size() + 1;
    	}
    	else
    		return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the name.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryItemView button;
        if (convertView == null) {
            button = new CategoryItemView(context, itemWidth, itemHeight, textSize);
        } else {
            button = (CategoryItemView) convertView;
        }

        // A position past the names can only be the extra back row that mode 2 adds.
        if (position < items.size()) {
            button.bindText(items.get(position), textSize);
        } else {
            button.bindText("回上頁", textSize);
        }
        
        // Any other mode value leaves a recycled row's arrow as it was.
        if (mode == 1) {
        	button.setNextShow(true);
        } else if (mode == 2) {
        	button.setNextShow(false);
        }
        
        if (position == highlightIndex) {
        	button.setItemHightline(true);
        } else {
        	button.setItemHightline(false);
        }

        return button;
    }
}
