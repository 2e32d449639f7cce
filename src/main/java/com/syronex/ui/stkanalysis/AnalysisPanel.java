/*
 * Shows a vertical panel of stock analysis text: an underlined score description, a smaller score
 * note, and a list of title/value rows built by the inner ItemAdapter and ItemRowView. Callers
 * push data through the setters, which store a copy and refresh any views already built; initViews
 * builds the views once and runs from the constructor. Horizontal swipes on the list move
 * pageIndex within 0 to 5 and post it to the handler given by setHandlerSlide. pageIndex also
 * picks each row's column split, and tapping a row's question icon opens a dialog built from the
 * stored note.
 */
package com.syronex.ui.stkanalysis;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.ZENTC_STOCK_GPS_NOTE;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public class AnalysisPanel extends LinearLayout
{
	private Context context = null;
	
	private TextView dataScoreDescView = null;
	private TextView titleScoreNoteView = null;
	
	private String dataScoreDesc = "";
	private String titleScoreNote = "";
	private ZENTC_STOCK_GPS_NOTE note;
	
	private ListView listView = null;
	private ItemAdapter adapter = null;
	/**
	 * Unit 0 passed to setTextSize is TypedValue.COMPLEX_UNIT_PX, so textSize and smallTextSize
	 * are raw pixel sizes already scaled by ScreenScaleManager.
	 */
	private int textSizeUnit = 0;
	private int smallTextSize = (int) ScreenScaleManager.getInstance().getTextSize(12);
	private int textSize = (int) ScreenScaleManager.getInstance().getTextSize(16);
	/**
	 * Screen width from the constructor; it sets the swipe threshold and the pixel widths of every
	 * row's columns.
	 */
	private int width;
	
	private ArrayList<String> itemTitles = new ArrayList<String>();
	private ArrayList<String> items = new ArrayList<String>();
	
	/**
	 * Current page, kept between 0 and 5 by the swipe listener; page 5 switches rows to an even
	 * two-column split.
	 */
	private int pageIndex = 1;
	
	private Handler slideHandler;
	/**
	 * X of the last ACTION_DOWN on the list, compared with the ACTION_UP X to detect a swipe.
	 */
	private float touchStartX;
	
	public AnalysisPanel(Context ctx,int screenWidth,int screenHeight)
	{
		super(ctx);
		
		context = ctx;
		width = screenWidth;
		setOrientation(LinearLayout.VERTICAL);
		// Runs while both strings are still empty, so both header views start hidden until a
		// setter supplies text.
		this.initViews();
	}
	
	/**
	 * Without a handler, swipes are ignored and pageIndex does not change.
	 */
	public void setHandlerSlide(Handler handler)
	{
		slideHandler = handler;
	}
	
	//初始化
	public void initViews()
	{
		// Each view is created only on the first call; later calls just reapply the stored text
		// and visibility, so calling this again adds no duplicate children. Children are added in
		// the order description, note, list.
		if(dataScoreDescView == null)
		{
			dataScoreDescView = new TextView(context);
			dataScoreDescView.setTextColor(0xffeec900);
			dataScoreDescView.setTextSize(textSizeUnit, this.textSize);
			dataScoreDescView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线 
			dataScoreDescView.getPaint().setAntiAlias(true);// 抗锯齿 
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			addView(dataScoreDescView,params);
		}
		
		dataScoreDescView.setText(dataScoreDesc);
		// Empty text hides the view with GONE so it takes no space above the list.
		if(dataScoreDesc.equals(""))
		{
			dataScoreDescView.setVisibility(View.GONE);
		}
		else
		{
			dataScoreDescView.setVisibility(View.VISIBLE);
		}
		
		if(titleScoreNoteView == null)
		{
			titleScoreNoteView = new TextView(context);
			titleScoreNoteView.setTextColor(0xffeec900);
			titleScoreNoteView.setTextSize(textSizeUnit, smallTextSize);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			addView(titleScoreNoteView,params);
		}
		
		titleScoreNoteView.setText(titleScoreNote);
		
		if("".equals(titleScoreNote))
		{
			titleScoreNoteView.setVisibility(View.GONE);
		}
		else
		{
			titleScoreNoteView.setVisibility(View.VISIBLE);
		}
		
		if(adapter == null)
		{
			adapter = new ItemAdapter(context);
		}
			
		if(listView == null)
		{
			listView = new ListView(context); 
			listView.setAdapter(adapter);
			listView.setVerticalScrollBarEnabled(true);
			listView.setScrollbarFadingEnabled(false);
			
			listView.setDividerHeight(-1);
			// The list takes the swipe listener, and its MATCH_PARENT height fills what the two
			// header views leave.
			listView.setOnTouchListener(touchListener);
			
			LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
			addView(listView,params);
		}
	}
	
	/**
	 * ACTION_DOWN records the start X and ACTION_UP compares the end X against a quarter of the
	 * width. Returning false leaves the event to the ListView, so scrolling and item touches still
	 * work.
	 */
	View.OnTouchListener touchListener = new OnTouchListener() {
    	@Override
    	public boolean onTouch(View v, MotionEvent event) 
    	{
    	 	switch(event.getAction())
    	 	{
    		case MotionEvent.ACTION_DOWN:
    			try
    			{
    				touchStartX = event.getX();
    			}
    			catch(IllegalArgumentException ex)
    			{
    				ex.printStackTrace();
    			}
    			break;
    			
    		case MotionEvent.ACTION_UP:
    			try
    			{
    				float endX=event.getX();
    				// A rightward drag longer than width/4 goes back a page; for width 800 the end
    				// X must lie more than 200 px right of the start. Integer division truncates
    				// the threshold.
    				if(touchStartX-endX<(-width/4))//应该上一页
    				{
    					if(slideHandler!=null)
    					{
    						// pageIndex stops at 0, but the message is still sent, carrying the
    						// unchanged index.
    						if((pageIndex-1)>=0)pageIndex=pageIndex-1;
    						Message msgSlide=Message.obtain();
    						msgSlide.what=pageIndex;
    						slideHandler.sendMessage(msgSlide);
    					}
    				}
    				else if(touchStartX-endX>(width/4))//应该下一页
    				{
    					if(slideHandler!=null)
    					{
    						// A leftward drag longer than width/4 moves forward; pageIndex stops
    						// at 5 and the current index is sent either way.
    						if((pageIndex+1)<=5)pageIndex=pageIndex+1;
    						Message msgSlide=Message.obtain();
    						msgSlide.what=pageIndex;
    						slideHandler.sendMessage(msgSlide);
    					}
    				}
    			}
    			catch(IllegalArgumentException ex)
    			{
    				ex.printStackTrace();
    			}
    			break;		
    	 	}
            return false;
        }
    };
	
	/**
	 * Updates pageIndex without messaging the handler; rows take the new column split only when
	 * getView next runs.
	 */
	public void setPageNum(int p)
	{
		pageIndex = p;
	}
	
	
	/**
	 * Stores the text even before the view exists so initViews can apply it later.
	 */
	public void setDataScoreDesc(String desc)
	{
		dataScoreDesc = desc;
		if(dataScoreDescView!=null)
		{
			dataScoreDescView.setText(dataScoreDesc);
			if(dataScoreDesc.equals(""))
			{
				dataScoreDescView.setVisibility(View.GONE);
			}
			else
			{
				dataScoreDescView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setTitleScoreNote(String note)
	{
		titleScoreNote = note;
		if(titleScoreNoteView!=null)
		{
			titleScoreNoteView.setText(titleScoreNote);
			if("".equals(titleScoreNote))
			{
				titleScoreNoteView.setVisibility(View.GONE);
			}
			else
			{
				titleScoreNoteView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * One note serves every row: any visible icon opens a dialog from this object's Title and
	 * Note, and nothing opens while it is null.
	 */
	public void setNote(ZENTC_STOCK_GPS_NOTE n)
	{
		note = n;
	}
	
	/**
	 * Copies the list so later changes by the caller do not reach the panel, then the adapter
	 * takes a further copy. Titles set the row count, so this call decides how many rows appear.
	 */
	public void setItemTitleList(ArrayList<String> list)
	{
		itemTitles.clear();
		int i=0;
		for(i=0;i<list.size();i++)
		{
			itemTitles.add(list.get(i));
		}
		
		if(listView!=null && adapter!=null)
		{
			listView.setAdapter(adapter);
			adapter.setTitles(itemTitles);
			adapter.notifyDataSetChanged();//通知adapter更新屏幕
		}
	}
	
	/**
	 * Values pair with titles by position; values past the title count are never shown.
	 */
	public void setItemList(ArrayList<String> list)
	{
		items.clear();
		int i=0;
		for(i=0;i<list.size();i++)
		{
			items.add(list.get(i));
		}
		
		if(listView!=null && adapter!=null)
		{
			listView.setAdapter(adapter);
			adapter.setValues(items);
			adapter.notifyDataSetChanged();//通知adapter更新屏幕
		}
	}
	
	/**
	 * Holds its own copies of titles and values; getCount uses titles only.
	 */
	class ItemAdapter extends BaseAdapter
	{
		private ArrayList<String> titles = new ArrayList<String>();
		private ArrayList<String> values = new ArrayList<String>();
		private Context context;        //运行上下文

		public ItemAdapter(Context context) 
		{
		   this.context = context;
		}
		
		public void setTitles(ArrayList<String> list)
		{
			titles.clear();
			int i=0;
			for(i=0;i<list.size();i++)
			{
				titles.add(list.get(i));
			}
		}
		
		public void setValues(ArrayList<String> list)
		{
			values.clear();
			int i=0;
			for(i=0;i<list.size();i++)
			{
				values.add(list.get(i));
			}
		}

		public int getCount()                                       
		{
		   return titles.size();                                      
		}

		/**
		 * Returns the boxed position, not the row's data.
		 */
		public Object getItem(int position)                         
		{
		   return position;                                         
		}

		public long getItemId(int position)                         
		{
		   return position;                                          
		}

		public View getView(int position, View convertView, ViewGroup parent)  
		{
			ItemRowView rowView;
			
			// A recycled row is reused as is, so every visual property below is set again on each
			// call.
			if (convertView == null)
			{
				rowView = new ItemRowView(context);
			}
			else
			{
				rowView = (ItemRowView) convertView;
			}
			
			// Alternates backgrounds: odd positions get the darker grey.
			if(position % 2 ==1)
			{ 
				rowView.setBackgroundColor(0xff272727);
			}
			else
			{
				rowView.setBackgroundColor(0xff3c3c3c);
			}
			
			if(position<titles.size())
			{
				// Page 5 splits the row evenly and pads the value past the icon, which sits at
				// width*0.5 and is textSize*2 wide; with textSize 16, the value text starts 32+10
				// px into the right half.
				if(pageIndex==5)
				{
					int leftWidth = (int)(width*0.5); 
					int rightWidth = (int)(width*0.5);
					
					rowView.titleView.setWidth(leftWidth);
					RelativeLayout.LayoutParams leftParm = new RelativeLayout.LayoutParams(leftWidth,LayoutParams.WRAP_CONTENT);
					leftParm.addRule(RelativeLayout.CENTER_VERTICAL); 
					rowView.titleView.setLayoutParams(leftParm);
					
					rowView.valueView.setWidth(rightWidth);
					rowView.valueView.setPadding(10+textSize*2, 0, 10, 0);
					RelativeLayout.LayoutParams rightParm = new RelativeLayout.LayoutParams(rightWidth,LayoutParams.WRAP_CONTENT);
					rightParm.leftMargin = leftWidth;
					rightParm.addRule(RelativeLayout.CENTER_VERTICAL);
					rowView.valueView.setLayoutParams(rightParm);
				}
				else
				{
					// Other pages use a 30/70 split; for width 800 that is a 240 px title and a
					// 560 px value starting at 240.
					int leftWidth = (int)(width*0.3); 
					int rightWidth = (int)(width*0.7);
					
					rowView.titleView.setWidth(leftWidth);
					RelativeLayout.LayoutParams leftParm = new RelativeLayout.LayoutParams(leftWidth,LayoutParams.WRAP_CONTENT);
					leftParm.addRule(RelativeLayout.CENTER_VERTICAL); 
					rowView.titleView.setLayoutParams(leftParm);
					
					rowView.valueView.setWidth(rightWidth);
					rowView.valueView.setPadding(10, 0, 10, 0);
					RelativeLayout.LayoutParams rightParm = new RelativeLayout.LayoutParams(rightWidth,LayoutParams.WRAP_CONTENT);
					rightParm.leftMargin = leftWidth;
					rightParm.addRule(RelativeLayout.CENTER_VERTICAL);
					rowView.valueView.setLayoutParams(rightParm);
				}
				
				boolean hasNote=false;
				String title = "";
				// Text before the first '<' becomes the title, and any '<' turns on the question
				// icon; for example "PE<x" shows "PE" with the icon.
				if(titles.get(position).indexOf("<")>=0)
				{
					hasNote = true;
					title = titles.get(position).substring(0, titles.get(position).indexOf("<"));
				}
				else
				{
					hasNote = false;
					title = titles.get(position);
				}
				
				rowView.titleView.setText(title);
				if(hasNote)
				{
					rowView.iconView.setVisibility(View.VISIBLE);
				}
				else
				{
					rowView.iconView.setVisibility(View.GONE);
				}
			}
			
			// Rows with no value at this position leave the value text as it was.
			if(position<values.size())
			{
				rowView.valueView.setText(values.get(position));
			}

			return rowView;                                        
		}                                                            
	} 
	
	/**
	 * Builds one list row in a RelativeLayout, placing the title, question icon and value by left
	 * margin. Sizes start at the 30/70 split, and getView resets title and value sizes on every
	 * call.
	 */
	class ItemRowView extends RelativeLayout                           
	{
		public TextView titleView = null;
		public TextView valueView = null;
		public View iconView = null;
		
		private ResourceHelper resources = null;
		private int titleWidth;
		
		public ItemRowView(Context context) 
		{                
			super(context);                                           
			
			resources = new ResourceHelper(context);
			titleWidth = (int)(width*0.3);
			
		    titleView = new TextView(context);                      
		    titleView.setWidth(titleWidth);
		    titleView.setTextColor(0xffeec900);
		    titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); 
		    titleView.setPadding(10, 0, 10, 0);
		    titleView.setTextSize(textSizeUnit,textSize); 
		    RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(titleWidth,LayoutParams.WRAP_CONTENT);
		    par.addRule(RelativeLayout.CENTER_VERTICAL);
		    addView(titleView,par);
		    
		    iconView = new View(context);
		    // The drawable is looked up by name through ResourceHelper.
		    iconView.setBackgroundResource(resources.getDrawableId("question_icon"));
		    iconView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) 
				{
					if(note!=null)
					{
						// The dialog is shown before its window content is replaced, because
						// AlertDialog installs its own layout when first shown and would otherwise
						// overwrite QuestionDialogView.
						AlertDialog dialog = new AlertDialog.Builder(AnalysisPanel.this.context).create();
                        dialog.show();
                        Window window = dialog.getWindow();
                        
                        QuestionDialogView menu = new QuestionDialogView(AnalysisPanel.this.context);
                        
                        menu.setTitleTextSize(0, (int)ScreenScaleManager.getInstance().getTextSize(20));
                        
                        menu.setMenuTitle(note.Title);
                        
                        // The note body sits in a black ScrollView so long text can scroll inside
                        // the dialog.
                        ScrollView scrollView = new ScrollView(AnalysisPanel.this.context);
                        scrollView.setBackgroundColor(0xff000000);
                        
                        int noteSize = (int)ScreenScaleManager.getInstance().getTextSize(16);
                        TextView noteView = new TextView(AnalysisPanel.this.context);
                        noteView.setBackgroundColor(0xff000000);
                        noteView.setPadding(5, 0, 0, 0);
                        noteView.setText(note.Note);
                        noteView.setTextSize(0, noteSize);
                        android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        scrollView.addView(noteView,layoutParams);
                        
                        menu.setView(scrollView);
                        menu.setPositiveBtnText("離開");
                        // The button only dismisses; the dialog is captured from the enclosing
                        // click handler.
                        menu.setPositiveBtnOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
                        menu.onBackPressed();
                        window.setContentView(menu);
					}
				}		    	
		    });
		    // The icon is a square twice the text size, at a left margin of half the width.
		    int iconSize = textSize*2;
		    RelativeLayout.LayoutParams par2 = new RelativeLayout.LayoutParams(iconSize,iconSize);
		    par2.leftMargin = (int)(width*0.5);
		    par2.addRule(RelativeLayout.CENTER_VERTICAL);
		    addView(iconView,par2);
		    // Stays hidden until getView finds a '<' in the row title.
		    iconView.setVisibility(View.GONE);
		    
		    valueView = new TextView(context);					                        
		    valueView.setWidth((int)(width*0.7));					        				        
		    valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); 
		    valueView.setPadding(10, 0, 10, 0);
		    valueView.setTextColor(Color.WHITE);
		    valueView.setTextSize(textSizeUnit,textSize);                 
		    RelativeLayout.LayoutParams par3 = new RelativeLayout.LayoutParams((int)(width*0.7),LayoutParams.WRAP_CONTENT);
		    par3.leftMargin = titleWidth;
		    par3.addRule(RelativeLayout.CENTER_VERTICAL);
		    addView(valueView,par3);
		}                   
	}
}
