/*
 * Shows one checkable button per stock id found in a news record. setStocks clears the bar and
 * builds a button for each id that resolves to a named, undeleted stock. It then sends a main
 * message for the first one built. The text size level is kept so that later buttons and resizes
 * use the same size.
 */
package com.syronex.ui.newswealth;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.NS_API_NEWS_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.ui.etenwidget.CheckableButton;

public class StockNameBar extends LinearLayout {
	private Context context;
	private int textSizeLevel;
	private boolean hideChecked;
	public int firstStockId;
	public Handler stockHandler;
	
    private CheckableButton createStockButton(int nStockSeq) 
    {
    	NewsLog.getStringId("stockSeq="+nStockSeq);
    	// The stock is skipped, and the reason logged, when the lookup or its name is missing, the
    	// name is blank at its first element, or StockDel is 1.
    	STOCK_NAME_INFO stockNameInfo = NewsHandler.getStockName(nStockSeq);
    	if(stockNameInfo == null) {
    		NewsLog.getStringId("stockNameInfo==null");
    		return null;
    	}
    	if(stockNameInfo.StockName == null) {
    		NewsLog.getStringId("stockNameInfo.StockName==null");
    		return null;
    	}
    	if(stockNameInfo.StockName.StockName == null || 
    			stockNameInfo.StockName.StockName[0] == 0 ||
    			stockNameInfo.StockName.StockDel == 1) {
    		NewsLog.getStringId("stockNameInfo.StockName.StockName==null");
    		return null;
    	}
    	
        CheckableButton newButton = new CheckableButton(context);
        // Buttons start checked unless hideChecked is set.
        if(!hideChecked) {
        	newButton.setChecked(true);
        }
        // The tag carries the stock info that onStockClick reads back.
        newButton.setTag(stockNameInfo);
        
        RelativeLayout.LayoutParams stockButtonLayoutParams = new 
        		RelativeLayout.LayoutParams(140, 55);         
        stockButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        stockButtonLayoutParams.rightMargin = 5;
        stockButtonLayoutParams.topMargin = 0;
        
        RelativeLayout.LayoutParams stockButtonLayoutParams1 = new 
        		RelativeLayout.LayoutParams(150, 55);         
        stockButtonLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        stockButtonLayoutParams1.rightMargin = 5;
        stockButtonLayoutParams1.topMargin = 0;

        newButton.setText(new String(stockNameInfo.StockName.StockName));
        
        // Width depends on the raw name array length: fewer than 4 elements gives 140 by 55 px,
        // otherwise 150 by 55 px, right-aligned with a 5 px right margin.
        int length = stockNameInfo.StockName.StockName.length;
        
        newButton.setTextColor(Color.BLACK);
        if(length < 4) {
        	newButton.setLayoutParams(stockButtonLayoutParams);
        }
        else {
        	newButton.setLayoutParams(stockButtonLayoutParams1);
        }        
        NewsTextSize.setStockTextSize(newButton, textSizeLevel);
        newButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
        });
        addView(newButton);
        return newButton;
    }
    
    private void onStockClick(View v) {
    	STOCK_NAME_INFO stockNameInfo = ((STOCK_NAME_INFO)v.getTag());
    	
        if( stockNameInfo.StockName.StockAttrib != 1 ) {
        }
        // Sends the stock's ServiceID and StockSeq through NewsHandler.sendMainMessage.
        NewsHandler.sendMainMessage(stockNameInfo.ServiceID, stockNameInfo.StockSeq);
	}

    protected StockNameBar() {
		super(null);
	}
	
	public boolean setStocks(NS_API_NEWS_DATA data) {
		removeAllViews();

		// A null or empty list throws here; the exception is printed and firstStockId keeps its
		// old value.
		try {
			firstStockId = data.StockIDList[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(data.StockIDList == null || data.StockIDList.length == 0) {
			return false;
		}

		boolean isFirst = true;
		for (int stockSeq : data.StockIDList) {
			CheckableButton button = createStockButton(stockSeq);
        	// Only the first stock that produced a button is sent on, so skipped stocks never
        	// count as first.
        	if (button != null && isFirst) {
        		onStockClick(button);
        		isFirst = false;
        	}
		}
		// True only when at least one button was added.
		return getChildCount() != 0;
	}

	public void setTextSizeLevel(int level) {
		textSizeLevel = level;
		// Every child is cast to CheckableButton, which holds because only createStockButton adds
		// views.
		for (int i = 0; i < getChildCount(); i++) {
			NewsTextSize.setStockTextSize(((CheckableButton) getChildAt(i)), textSizeLevel);
		}
	}
	
	public void setStockChartHandler(Handler h) {
		stockHandler = h;
	}
}
