/*
 * Shows a black, vertically scrolling panel of four stacked text lines: a heading, bulleted
 * commentary, a second heading and forecast text. The constructor builds a ScrollView of the
 * requested height holding a vertical LinearLayout with lineCount TextViews sized in pixels from
 * AlanAIConfigStore.mediumTextSize. setCommentary writes into those fixed slots; after clear
 * releases them, setCommentary does nothing because lines is null.
 */
package com.syronex.ui.alanai;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class CommentaryView extends RelativeLayout {
	private Context  context;
	private int      height;
    private String[] titles      = { "評論","歷史回顧及未來預測"};
	private int      lineCount   = 4;
	private TextView[] lines     = null;	
	private LinearLayout  contentLayout = null;
	private ScrollView    scrollView    = null;
	
	public CommentaryView(Context context, int width, int height) {
		super(context);
		this.context = context;
		this.height = height;
		this.setBackgroundColor(0xFF000000);
		
		int textSize  = AlanAIConfigStore.mediumTextSize;
		
        scrollView = new ScrollView(this.context);
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setBackgroundColor(0xFF000000);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.height);
        addView(scrollView, scrollParams);
        
		if ( this.contentLayout == null ) {
			this.contentLayout = new LinearLayout(this.context);
			this.contentLayout.setOrientation(LinearLayout.VERTICAL);
			this.contentLayout.setBackgroundColor(0xFF000000);
		}
		
		scrollView.addView(this.contentLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		if ( lines == null ) {
			lines = new TextView[lineCount];
			for (int j=0; j<lines.length; ++j) {
				lines[j] = new TextView(this.context);
				lines[j].setText("");
				lines[j].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);	
				lines[j].setGravity(Gravity.CENTER);
				lines[j].setGravity(Gravity.LEFT);
				lines[j].setTextColor(0xFFFFFFFF);
			    lines[j].setPadding(15,0,15,0);
			    lines[j].setLineSpacing(2,1.2f);
				contentLayout.addView(lines[j], new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		    }				
		}		
	}
	
	/**
	 * Relies on exactly four lines: slots 0 and 2 take the titles, slots 1 and 3 the supplied
	 * texts.
	 */
	public void setCommentary(String textComment, String textForcast) {
		if ( lines != null ) {
			lines[0].setTextColor(0xFFFFFF00);
			lines[0].setText(titles[0]);
			
			lines[1].setTextColor(0xFFFFFFFF);
			// Each '|' separator starts a new bulleted line, so "A|B" becomes " ● A\r\n ● B"; an
			// empty comment is shown as is, without a bullet.
			if ( textComment.length() > 0 )
				lines[1].setText(" ● "+textComment.replace("|", "\r\n ● "));
			else 
			   lines[1].setText(textComment);
			
			lines[2].setTextColor(0xFFFFFF00);
			lines[2].setText(titles[1]);
			
			lines[3].setTextColor(0xFFFFFFFF);
			lines[3].setText(textForcast);
		}
	}
	
	/**
	 * Drops the line array, the content layout and the scroll view and removes all children,
	 * leaving an empty view that ignores later setCommentary calls.
	 */
	public void clear() {
		if ( lines != null ) {
			for(int j=0; j<lines.length; ++j) {
				lines[j] = null;
			}
		}
		contentLayout = null;		
		lines = null;
		scrollView = null;
		this.removeAllViews();
	}
}
