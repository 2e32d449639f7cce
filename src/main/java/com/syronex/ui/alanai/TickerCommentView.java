/*
 * Shows ticker commentary in a black scrolling panel with one text section per entry in factors,
 * in that order. The constructor builds a ScrollView 10 pixels shorter than the given height,
 * holding a vertical LinearLayout with one TextView per factor. setTextData groups the entries of
 * an ALAN_TICKER_COMMENT by factor and writes each complete group into the next free section.
 * After clear drops the sections, later setTextData calls do nothing.
 */
package com.syronex.ui.alanai;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.kernel.alanservicedata.ALAN_TICKER_COMMENT;

public class TickerCommentView extends RelativeLayout {
    private Context  context;
    private int      viewHeight; 
    private TextView[] sectionViews   = null;
    /**
     * Factor keys are matched exactly, case included, against each comment's Factor; their order
     * is the display order.
     */
    private final String[]   factors  = {"macro","quality", "valuation", "technical"};
    private String[] sectionTexts = {"","","",""};
    private int      sectionCount = 12;
    private LinearLayout contentLayout = null;
    private ScrollView   scrollView    = null;
    private int          textSize;
    
    public TickerCommentView(Context context, int width, int height) {
    	super(context);
    	this.context = context;
    	this.viewHeight = height - 10;
    	textSize = AlanAIConfigStore.mediumTextSize; 
    	this.setBackgroundColor(0xFF000000);
    	
    	scrollView = new ScrollView(context);
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setBackgroundColor(0xFF000000);
    	RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight);
        addView(scrollView, wrapParams);
        
        contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundColor(0xFF000000);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The initial 12 is replaced by the number of factors, so exactly four sections are built.
        sectionCount = factors.length;
        if ( sectionViews == null ) {
	        sectionViews = new TextView[sectionCount];         
	        for (int j=0; j<sectionViews.length; ++j) {
	        	sectionViews[j] = new TextView(context);
	        	sectionViews[j].setText("");
	        	sectionViews[j].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);	
	    	    sectionViews[j].setGravity(Gravity.CENTER);
	    	    sectionViews[j].setGravity(Gravity.LEFT);
	    	    sectionViews[j].setTextColor(0xFFFFFFFF);
	    	    sectionViews[j].setBackgroundColor(0xFF000000);
	    	    sectionViews[j].setPadding(15,0,15,0);
	    	    sectionViews[j].setLineSpacing(2,1.2f);
	    	    contentLayout.addView(sectionViews[j], new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	        }
        }
    }
    
    public void setTextData(ALAN_TICKER_COMMENT data) {
    	if ( sectionViews != null ) {
    		if ( sectionTexts.length != factors.length ) {
    			sectionTexts = null;
    			sectionTexts = new String[factors.length];
    		}
    		int currentIndex = 0;
    		int prefixWeight = 0;
    		// Each factor's entries are found by scanning all ComCount comments; the entry with
    		// Attribute "overall" supplies the header, and the others are appended as "【label,
    		// weight%】" lines followed by their comment.
    		for(int i=0; i<factors.length; ++i) {
    			sectionViews[i].setText("");
    			String prefix = "";
    			String content = "";
    			for(int j=0; j<data.ComCount; ++j) {
    				if ( factors[i].compareTo(data.Comment[j].Factor) == 0 ) {
    					if ( data.Comment[j].Attribute.compareTo("overall") == 0 ) {
    					    // For Label "Macro" and Weight 30 the header is "Macro", then "權重比例30%
    					    // ", then "主要參考數值 :", each ending in \r\n, and its first 5 characters,
    					    // the label, are later coloured yellow.
    					    prefix = String.format("%s\r\n"+"權重比例%d%% \r\n"+"主要參考數值 :\r\n", data.Comment[j].Label, data.Comment[j].Weight);
    					    prefixWeight = data.Comment[j].Label.length();
    					}
    					else {
    				        content += String.format("【%s, %d%%】 \r\n%s \r\n", 
    				        		data.Comment[j].Label, data.Comment[j].Weight, data.Comment[j].Comment);
    					}
    				}		
    			}
    			// Only a factor with both a header and at least one other entry fills a section,
    			// and sections fill from the top without gaps: if macro lacks data, quality goes
    			// into section 0. Every section at or past the number filled stays blank, since
    			// each one is cleared at the start of its own iteration.
    			if ( sectionViews.length >  currentIndex )  {
    				if ( prefix.length() > 0 && content.length() > 0 ) {
    					Spannable spanText = new SpannableStringBuilder(prefix+content);
    					spanText.setSpan(new ForegroundColorSpan(0xFFFFFF00), 0, prefixWeight, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    			        sectionViews[currentIndex].setText(spanText);
    			        currentIndex++;
    				}
    			}
    		}   		  		
    	}
    }
    
	public void clear() {
		sectionViews = null;
		this.removeAllViews();
	}    
}
