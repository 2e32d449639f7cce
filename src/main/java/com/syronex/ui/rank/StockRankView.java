/*
 * Hosts six stock ranking views under one shared header and shows one of them at a time, chosen by
 * the static currentMode. It keeps the chosen mode, market filter, sort and scroll offset across
 * instances in a small binary file. The header holds a data date label, a market toggle and a sort
 * toggle, and all three feed the static filter and sort values into the view currently shown. The
 * constructor reads StkRank.dat and builds the saved mode through setMode, then restoreState
 * pushes the saved sort back into that view's class. destroy reads the sort back, saves it,
 * unregisters from StockService and tears down every view. Service messages reach the current view
 * through serviceHandler, and child views report back through uiHandler.
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.CheckableButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class StockRankView extends RelativeLayout
{
    public static boolean active;

    /**
     * Shared by every instance and open only for the length of one load, save, version check or
     * header write; each of those paths closes it and sets it back to null.
     */
    private static RandomAccessFile dataFile;

    /**
     * Header height in pixels. It starts at 50 for the constructor's layout, and setLayoutSizes
     * recomputes it as 1.6 times the text size, which onMeasure then applies.
     */
    private int rowHeight		 	= 50;

    /**
     * Size from the last measure pass. onMeasure recomputes child layout params only when the
     * incoming size differs from these, so they start at 0 to force the first pass.
     */
    private int lastWidth 			= 0;
    private int lastHeight 			= 0;
    
    private int textSize;			//字體大小
    private int paddingTop;			//上下間距
    private int paddingLeft; 		//左側間距
    private int paddingRight; 		//右側間距

    /**
     * The six mode views are static, so they outlive a single StockRankView and are shared by
     * every instance. setMode creates each one lazily, and releaseMode and destroy release it and
     * set the field back to null. Mode numbers map as 0 dayView, 1 weekView, 2 monthView, 3
     * quarterView, 4 customView, 5 customView2.
     */
    private static RankView5 customView  = null;
    private static DividendRankView customView2 = null;
    private static RankView quarterView  = null;
    private static RankProfitView monthView    = null;
    private static RankPanel weekView      = null;
    private static RankAnalysisView dayView   = null;
    
    // false until the first mode has been shown; afterwards a mode change releases the previous view
    private boolean bEnabled 		= false;
      
    /**
     * Static, so the selected mode survives across instances. loadState overwrites it from the
     * file, and it selects the branch in every per-mode switch below.
     */
    static private int currentMode 	= 0;
    
    private String filePath;
    private Context context;
    private LinearLayout contentLayout;
    private RelativeLayout headerLayout;
    private TextView dateLabel;
    private CheckableButton marketButton;
    private CheckableButton sortButton;
    private RelativeLayout modeContainer;

    private RelativeLayout.LayoutParams dateLayoutParams;
    private RelativeLayout.LayoutParams mktLayoutParams;
    private RelativeLayout.LayoutParams sortLayoutParams;
    private RelativeLayout.LayoutParams modeLayoutParams;
    private Handler parentHandler;

    /**
     * Raw screen coordinates of the reference point for swipe detection. ePressed stays true from
     * ACTION_DOWN until the first move past touchSlop, so at most one page switch happens per
     * gesture.
     */
    private int pointx;
    private int pointy;
    private int dx;
    private int dy;
    private boolean ePressed = false;
    /**
     * Value returned by the current view's tab switching call. saveState writes it to the file,
     * and restoreState hands it back to that view.
     */
    private int 		scrolloffset = 0; 

    /**
     * Movement in pixels that a move must exceed on either axis before it counts as a swipe.
     */
    private int touchSlop = 15;

    /**
     * Local copies of the current view's sort direction and sort field. sortRule must stay 0 or 1
     * because it indexes sortLabel.
     */
    private byte sortRule 		= 0;
    private byte sortCondition 	= 0;
    
    /**
     * Width shares of the header: the date label takes the first and the market button the second,
     * while onMeasure gives the sort button whatever width is left, so rounding losses leave no
     * gap.
     */
    private float[] layoutWeight = {0.50f, 0.25f, 0.25f};

    /**
     * Indexed by filter.shortValue, which the market button toggles between 1 and 2, so that
     * toggle never shows index 0.
     */
    private String[] areaLabel 	= {"",	"上  市", "上  櫃"};
    private int handlerId;
    /**
     * Market selector in shortValue and filter value in intValue. It is shared statically and
     * passed to the current view on every updateFilter call.
     */
    static public ShortIntPair filter = new ShortIntPair();
    
    private String[] sortLabel 	= {"排序↓", "排序↑"};
    
    /**
     * Horizontal text scale, passed to the header controls and to every mode view.
     */
    private float fTextScale = (float)0.82;
    
    /**
     * Chooses a white or black background in the constructor and is passed to every mode view that
     * setMode creates.
     */
    private boolean	light = false;
    
    /**
     * Must run on a thread with a Looper. Both the serviceHandler field initializer and
     * createMessageHandler build Handlers with the no-argument constructor, which binds to the
     * calling thread's Looper.
     */
    public StockRankView(Context context, Handler server, boolean _light) 
    {
        super(context);
        this.context = context;
        parentHandler = server;
        
        light = _light;
        
        if (light == true)
        	setBackgroundColor(Color.WHITE);
        else
        	setBackgroundColor(Color.BLACK);
        
        // These defaults match the record written by writeFileHeader; loadState replaces them with
        // the saved values when the file can be read.
        filter.shortValue = 1;
        filter.intValue = 0x01FF;
        
        // serviceHandler is already set here because instance field initializers run right after
        // super(context), before the rest of this body. The returned id is kept so destroy can
        // unregister the handler.
        handlerId = StockService.AddHandler(serviceHandler);
   
        // Must come before setMode, which passes uiHandler into every view it creates.
        createMessageHandler();
        
        contentLayout = new LinearLayout(this.context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
        contentLayout.setLayoutParams(params);
        this.addView(contentLayout);
    	
        headerLayout = new RelativeLayout(context); 
        headerLayout.setGravity(Gravity.CENTER);
        // Starts at the default rowHeight of 50; onMeasure resizes it once the real size and any
        // new rowHeight are known.
        headerLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, rowHeight));
        contentLayout.addView(headerLayout);
        
        dateLabel = new TextView(this.context);
        dateLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dateLabel.setTextColor(Color.YELLOW);
        dateLabel.setText("資料日期 --/-- ");
        dateLayoutParams =  new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, rowHeight);
        headerLayout.addView(dateLabel, dateLayoutParams);
        
        marketButton = new CheckableButton(this.context);
        marketButton.setTextColor(Color.BLACK);
        marketButton.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Flips the market selector between 1 and 2, relabels the button and reloads the
				// current view with the new filter.
				if (filter.shortValue == 1) 	{filter.shortValue = 2;}
				else                        			{filter.shortValue = 1;}

				marketButton.setText(areaLabel[filter.shortValue]);
				updateFilter();
			}
		});
		
        mktLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, rowHeight);
        headerLayout.addView(marketButton, mktLayoutParams);
        
        sortButton = new CheckableButton(this.context);
        sortButton.setTextColor(Color.BLACK);
        sortButton.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v) {
				// setSort stores the opposite direction, writes it into the current view class's
				// static sort field and reloads the view; the label is updated afterwards from the
				// new sortRule.
				if (sortRule == 0) 	{setSort(1);}
				else 				{setSort(0);}

				sortButton.setText(sortLabel[sortRule]);
			}
		});
		
        sortLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, rowHeight);
        headerLayout.addView(sortButton, sortLayoutParams);
        
        modeContainer = new RelativeLayout(this.context);
        modeContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        contentLayout.addView(modeContainer);
        modeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        // Creates the StkBase folder under the app's files directory if needed. mkdir creates only
        // the last level, so the files directory itself must already exist.
        File rootFile = new File("data/data/" + this.context.getPackageName() + "/files/StkBase/" );
        if( !rootFile.exists() )
            rootFile.mkdir();
        filePath = "data/data/" + this.context.getPackageName() + "/files/StkBase/"+"StkRank.dat";
    	// 0x0B is the file version. prepareDataFile recreates the file with the default state
    	// whenever the stored version differs, so changing this value discards every saved state.
    	prepareDataFile(filePath, 0x0B);
    	loadState();
    	byte loadedRule = sortRule;
    	byte loadedCondition = sortCondition;
        // bEnabled is still false, so nothing is released. This call builds the view of the loaded
        // mode and copies its class's static sort fields into sortRule and sortCondition, so the
        // loaded values are put back afterwards.
        setMode(currentMode);
        sortRule = loadedRule;
        sortCondition = loadedCondition;
        
        restoreState();
    }
    //传回现行股票的序列
    public int[] getCurrentStockCycle() 
    {
    	// Stays null when the current mode's view does not exist, so callers must handle a null
    	// result.
    	int[] output = null;
    	
        if( currentMode == 0 && null != dayView ){ output = dayView.getCurrentStockCycle(); }
        else if( currentMode == 1 && null != weekView ){ output = weekView.getCurrentStockCycle(); }
        else if( currentMode == 2 && null != monthView ){ output = monthView.getCurrentStockCycle(); }
        else if( currentMode == 3 && null != quarterView ){ output = quarterView.getCurrentStockCycle(); }
        else if( currentMode == 4 && null != customView ){ output = customView.getCurrentStockCycle(); }
        else if( currentMode == 5 && null != customView2 ){ output = customView2.getCurrentStockCycle(); }
    	
    	return output;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) 
    {
		// Raw coordinates measure the swipe on screen, so they do not depend on where this view
		// sits.
		int eAction = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		// After destroy, modeContainer is null and touch handling falls back to the default.
		if (modeContainer == null)
			return super.onInterceptTouchEvent(event);
		
		switch (eAction) 
		{
			case MotionEvent.ACTION_DOWN:
				// A new gesture re-enables clicks in the current view and records its start point.
				ePressed = true;
				pointx = x;
				pointy = y;
				setChildClickable(ePressed);
				break;
				
			case MotionEvent.ACTION_UP: 
				// ePressed is still true only if no move passed touchSlop. A tap therefore leaves
				// the children clickable, while a swipe disables their clicks before the release
				// reaches them.
				setChildClickable(ePressed);
				break;

			case MotionEvent.ACTION_MOVE: 
				if (ePressed == true) 
				{
					dx = x - pointx;
					dy = y - pointy;
					// Example: a press at (100,200) followed by a move to (140,210) gives dx 40
					// and dy 10. 40 exceeds 15 and dominates, so scrollPage(0) runs. A move to
					// (105,230) instead gives dy 30, which passes the slop but is vertical, so the
					// page does not change though the gesture still counts as a swipe.
					if( Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop ) 
					{
						// a horizontal swipe switches the tab of the current view
						if (Math.abs(dx) > Math.abs(dy)) 
						{
							if( dx > 0 ) 
							{
								if( Math.abs(dx) > touchSlop )
									scrollPage(0);
							}
							else if( dx < 0 )
							{
								if( Math.abs(dx) > 10 )
									scrollPage(1);
							}
						}
						// Clearing ePressed stops any further page switch in this gesture and
						// makes ACTION_UP disable child clicks.
						ePressed = false;
						pointx = x;
						pointy = y;
					}
				}
				break;
		}

        // Always returns the default result, so the children keep receiving the events; this
        // method only observes the gesture.
        return super.onInterceptTouchEvent(event); 
    }
    
    /**
     * n is 0 for a rightward swipe and 1 for a leftward one. Each mode's tab call returns the new
     * offset, which is stored in scrolloffset, while mode 4 sets the offset to 0 without calling
     * its view.
     */
    public void scrollPage(int n)
    {
        if (currentMode == 0 && null != dayView ){ scrolloffset = dayView.selectTab(n,0); }
        else if (currentMode == 1 && null != weekView ){ scrolloffset = weekView.switchTab(n,0); }
        else if (currentMode == 2 && null != monthView ) { scrolloffset = monthView.switchTab(n,0); }
        else if (currentMode == 3 && null != quarterView ){ scrolloffset = quarterView.selectPeriod(n,0); }
        else if (currentMode == 4 ){ scrolloffset = 0; }
        else if (currentMode == 5 && null != customView2 ){ scrolloffset = 	customView2.switchTab(n,0); }
    }
    
    /**
     * Forwards the clickable flag to the current view only; for mode 4 it also sets scrolloffset
     * to 0.
     */
    public void setChildClickable(boolean b) 
    {
		 if (currentMode == 0 && null != dayView )
			 dayView.setClick(b);
		else if (currentMode == 1 && null != weekView )
			weekView.setClick(b);
		else if (currentMode == 2 && null != monthView )
			monthView.setClick(b);
		else if (currentMode == 3 && null != quarterView )
			quarterView.setClick(b);
		else if (currentMode == 4 && null != customView )
		{
			scrolloffset = 0;
			customView.setClick(b);
		}
		else if (currentMode == 5 && null != customView2 )
			customView2.setClick(b);
    }
    
    /**
     * Writes s into the static sort direction field of the current view's class, so every instance
     * of that class sees it, then reloads the view. When the current view does not exist, the
     * static field is left unchanged, although sortRule is still updated.
     */
    public void setSort(int s) 
    {
    	sortRule = (byte) s;
		 if (currentMode == 0 && null != dayView ){ RankAnalysisView.sortOrder 		= sortRule; }
		else if (currentMode == 1 && null != weekView ){ RankPanel.sortOrder 			= sortRule; }
		else if (currentMode == 2 && null != monthView ){RankProfitView.sortOrder 	= sortRule; }		
		else if (currentMode == 3 && null != quarterView ){RankView.sortDirection 		= sortRule; }	
		else if (currentMode == 4 && null != customView ){RankView5.sortOrder 				= sortRule; }		
		else if (currentMode == 5 && null != customView2 ){DividendRankView.sortOrder 		= sortRule; }		
		
		updateFilter();
    }
    
    public int getMode() 
    {
        return currentMode;
    }
    
    /**
     * Shows the view of the given mode (0~5), releasing the previous one.
     * @param _mode
     */   
    public void setMode(final int _mode) 
    {
        // Out of range modes are ignored without changing anything.
        if (_mode < 0 || _mode > 5)
            return;
        
       // Once a mode has been shown, asking for the same mode again returns without reloading. Any
       // other mode releases the current view first, so at most one mode view is attached at a
       // time.
       if (bEnabled == true) 
       {
            if (_mode == currentMode)
                return;
            else 
            {
            	releaseMode(currentMode);
            }
        }
        // Set before the view is built, so every later call goes through the same-mode check
        // above.
        bEnabled = true;
        
        switch (_mode) 
        {
	        case 0:
	        {
	            // The view is created only when its static field is empty. It takes the stored
	            // text size and paddings, which stay zero until setLayoutSizes runs.
	            if (dayView == null) 
	            {
	            	dayView = new RankAnalysisView(context,uiHandler,light);
	            	dayView.setLayoutSizes(textSize, paddingLeft, paddingTop, paddingRight, fTextScale);
	                modeContainer.addView(dayView, modeLayoutParams);
	            }
	            
	            // The view's class keeps its sort in static fields, so the header takes on
	            // whatever sort that class last used.
	            if( null != dayView )
	            {
	            	sortRule 	= RankAnalysisView.sortOrder;
	            	sortCondition 	= RankAnalysisView.sortField;
	            }

	            currentMode = 0;
	            break;
	        }

	        case 1:
	        {
	            // weekView
	            if (weekView == null) 
	            {
	            	weekView = new RankPanel(context,uiHandler,light);
	            	weekView.applyTextStyle(textSize, paddingLeft, paddingTop, paddingRight, fTextScale);
	        		modeContainer.addView(weekView, modeLayoutParams);
	            }
	            
	            if( null != weekView )
	            {
	            	sortRule 	= RankPanel.sortOrder;
	            	sortCondition 	= RankPanel.sortField;
	            }

	            currentMode = 1;
	            break;
	        }

	        case 2:
	        {
	        	// monthView
	            if (monthView == null) 
	            {
	            	monthView = new RankProfitView(context,uiHandler,light);
	            	monthView.applyLayoutStyle(textSize, paddingLeft, paddingTop, paddingRight, fTextScale);
	            	modeContainer.addView(monthView, modeLayoutParams);
	            }
	            
	            if( null != monthView )
	            {
	            	sortRule 	= RankProfitView.sortOrder;
	            	sortCondition 	= RankProfitView.sortField;
	            }

	        	currentMode = 2;
	            break;
	        }

	        case 3:
	        {
	            // quarterView
	            if (quarterView == null)
	            {
	            	quarterView = new RankView(context,uiHandler,light);
	            	quarterView.setTextStyle(textSize, paddingLeft, paddingTop, paddingRight, fTextScale);
	        		modeContainer.addView(quarterView, modeLayoutParams);
	            }
	            
	            if( null != quarterView )
	            {
	            	sortRule 	= RankView.sortDirection;
	            	sortCondition 	= RankView.sortField;
	            }

	        	currentMode = 3;
	            break;
	        }

	        case 4:
	        {
	        	// customView
	            if( customView == null ) 
	            {
	            	customView = new RankView5(context,uiHandler,light);
	        		customView.setStyle(textSize, paddingLeft, paddingTop, paddingRight, fTextScale);
	        		modeContainer.addView(customView, modeLayoutParams);
	            }
	            
	            if( null != customView )
	            {
	            	sortRule 	= RankView5.sortOrder;
	            	sortCondition 	= RankView5.sortField;
	            }
	            
	            currentMode = 4;          	
	            break;
	        }
	        
	        case 5:
	        { // customView2
	            if (customView2 == null) 
	            {
	            	customView2 = new DividendRankView(context,uiHandler,light);
	        		customView2.setTextStyle(textSize, paddingLeft, paddingTop, paddingRight, fTextScale);
	        		modeContainer.addView(customView2, modeLayoutParams);
                }
	            
	            if( null != customView2 )
	            {
	            	sortRule 	= DividendRankView.sortOrder;
	            	sortCondition 	= DividendRankView.sortField;
	            }
	            
	            currentMode = 5;
                
                break;
            }
        }
       
        // The labels are refreshed after the switch, so sortRule must hold 0 or 1 by this point.
        // updateFilter then loads the new view with the static filter.
        marketButton.setText(areaLabel[filter.shortValue]);
        sortButton.setText(sortLabel[sortRule]);
        updateFilter();
    }
    
    /**
     * Removes and releases the view of the given mode.
     * @param _mode 
     */
    private void releaseMode(final int _mode) 
    {
    	// Clears every child of the container, not only the one view, so the container is empty
    	// before the next mode's view is added.
    	modeContainer.removeAllViews();
    	
        switch (_mode) 
        {
	        case 0:
	        {
	        	// Each view class has its own teardown call. Setting the field to null makes
	        	// setMode create a fresh view next time.
	        	if( dayView != null )
	        	{
	        		dayView.removeAllViews();
	        		dayView.destroy();
	        		dayView = null;
	        	}
	        	break;
	        }
	
	        case 1:
	        {
	        	if( weekView  != null ) 
	        	{
	        		weekView.removeAllViews();
	        		weekView.releaseViews();
	        		weekView = null;
                }
	            break;
			}
	
	        case 2:
	        {
	        	if( monthView  != null ) 
	        	{
	        		monthView.removeAllViews();
	        		monthView.releaseViews();
	        		monthView = null;
                }
	            break;
			}
	
	        case 3:
	        {
	        	if( quarterView  != null ) 
	        	{
	        		quarterView.removeAllViews();
	        		quarterView.release();
	        		quarterView = null;
                }
	            break;
			}

	        case 4:
	        {
	        	if( customView  != null ) 
	        	{
	        		customView.removeAllViews();
	        		customView.clear();
	        		customView = null;
                }
	            	
	            break;
			}
	
	        case 5:
	        {
	        	if( customView2  != null ) 
	        	{
	        		customView2.removeAllViews();
	        		customView2.release();
	        		customView2 = null;
                }
	            break;
			}
        }
    	
    }
    
    /**
     * Pushes the shared filter into the current view through that class's own loading method,
     * always passing true as the first argument. Nothing happens while the view does not exist.
     */
    private void updateFilter() 
    {
    	switch( currentMode )
    	{
			case 0:
	        {
				if( dayView != null )
					dayView.setFilter(true, filter);
	            break;
			}
			case 1:
	        {
	        	if( weekView  != null )
	        		weekView.applyFilter(true, filter);
	            break;
			}
			case 2:
	        {
	        	if( monthView  != null )
	        		monthView.loadWithFilter(true, filter);
	            break;
			}
	        case 3:
	        {
	        	if( quarterView  != null )
	        		quarterView.setFilter(true, filter);
	            break;
			}
	        case 4:
	        {
	        	if( customView  != null )
	        		customView.load(true, filter);
	            break;
			}
	        case 5:
	        {
	        	if( customView2  != null )
	        		customView2.updateFilter(true, filter);
	            break;
			}
    	}
    }
    
	/**
	 * The parameters do not follow the field order: _ps becomes paddingTop, _pe becomes
	 * paddingRight and _pd becomes paddingLeft. Returns early after destroy, when modeContainer is
	 * null.
	 */
	public void setLayoutSizes(int _textsize, int _ps, int _pe, int _pd, float _scale)
    {
        if (modeContainer == null) 
            return;
        
        textSize = _textsize;
        paddingTop = _ps;
        paddingLeft = _pd;
        paddingRight = _pe;
        fTextScale = _scale;
        
        // Example: a text size of 30 gives a header height of 48. The new height reaches the
        // header only on onMeasure's next pass with a changed size, because onMeasure skips a size
        // equal to the last one.
        rowHeight = (int)(textSize * 1.6);
        
        if (dateLabel != null)
        {
        	dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        	dateLabel.setTextScaleX(fTextScale);
        }
        if (marketButton != null)
        {
        	marketButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        	marketButton.setTextScaleX(fTextScale);
        }
        if (sortButton != null)
        {
        	sortButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        	sortButton.setTextScaleX(fTextScale);
        }

        // Only the current mode's view is restyled; a view created later reads the stored values
        // in setMode.
        if( currentMode == 0 )
        {
        	if( null != dayView )
        		dayView.setLayoutSizes(textSize, paddingLeft, paddingTop, paddingRight, fTextScale);
        }
        else if( currentMode == 1 )
        {
        	if( null != weekView )
        		weekView.applyTextStyle(textSize, paddingLeft, paddingTop, paddingRight, fTextScale);
        }
        else if( currentMode == 2 )
        {
        	if( null != monthView )
        		monthView.applyLayoutStyle(textSize, paddingLeft, paddingTop, paddingRight, fTextScale);
        }
        else if( currentMode == 3 )
        {
        	if( null != quarterView )
        		quarterView.setTextStyle(textSize, paddingLeft, paddingTop, paddingRight, fTextScale);
        }
        else if( currentMode == 4 )
        {
        	if( null != customView )
        		customView.setStyle(textSize, paddingLeft, paddingTop, paddingRight, fTextScale);
        }
        else if( currentMode == 5 )
        {
        	if( null != customView2 )
        		customView2.setTextStyle(textSize, paddingLeft, paddingTop, paddingRight, fTextScale);
        }
    }
    
    /**
     * Asks the current view to fetch fresh data, each class through its own method name; no other
     * view is touched.
     */
    public void refresh()
    {
        if( currentMode == 0 )
        {
        	if( null != dayView )
        		dayView.prepareRefresh();
        }
        else if( currentMode == 1 )
        {
        	if( null != weekView )
        		weekView.requestSupply();
        }
        else if( currentMode == 2 )
        {
        	if( null != monthView )
        		monthView.markSupplyPending();
        }
        else if( currentMode == 3 )
        {
        	if( null != quarterView )
        		quarterView.requestSupply();
        }
        else if( currentMode == 4 )
        {
        	if( null != customView )
        		customView.markPending();
        }
        else if( currentMode == 5 )
        {
        	if( null != customView2 )
        		customView2.markSupplyPending();
        }
    }
    
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        // Before setup or after destroy there is nothing to lay out, so only the default measure
        // runs.
        if (modeContainer == null) 
        {
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        
        // A size equal to the last pass means the params already fit.
        if (lastWidth == width && lastHeight == height) 
        {
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        
        lastWidth = width;
        lastHeight = height;
        
        // The mode container takes the full height minus the header row.
        modeLayoutParams.width = lastWidth;
        modeLayoutParams.height = lastHeight - rowHeight;
        if (headerLayout != null) 
        {
        	headerLayout.getLayoutParams().width = lastWidth;
            headerLayout.getLayoutParams().height = rowHeight;
        }
        
        if (dateLabel != null) 
        {
            dateLayoutParams.leftMargin = 0;
            // Example: width 801 with rowHeight 48 gives a date label of 400 (400.5 truncated), a
            // market button of 200 at margin 400 and a sort button of 201 at margin 600, so the
            // three always add up to the full width.
            dateLayoutParams.width = (int) (lastWidth * layoutWeight[0]);
            dateLayoutParams.height = rowHeight;
        }
        
        if (marketButton != null) 
        {
            // Each button is placed after the widths before it, which relies on dateLayoutParams
            // being set just above.
            mktLayoutParams.leftMargin = dateLayoutParams.width;
            mktLayoutParams.width = (int) (lastWidth * layoutWeight[1]);
            mktLayoutParams.height = rowHeight;
        }
        
        if (sortButton != null) 
        {
            sortLayoutParams.leftMargin = dateLayoutParams.width + mktLayoutParams.width;
            sortLayoutParams.width = lastWidth - dateLayoutParams.width - mktLayoutParams.width;
            sortLayoutParams.height = rowHeight;
        }
        
        if (modeContainer != null) 
        {
            modeContainer.invalidate();
        }
        
        // Every existing mode view is invalidated, not only the current one.
        if( null != dayView )
        	dayView.invalidate();
        if( null != weekView )
        	weekView.invalidate();
        if( null != monthView )
        	monthView.invalidate();
        if( null != quarterView )
        	quarterView.invalidate();
        if( null != customView )
        	customView.invalidate();
        if( null != customView2 )
        	customView2.invalidate();

		// The params were changed in place, so the default measure that follows lays out the
		// children with the new sizes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * Built by createMessageHandler in the constructor. This initializer runs before the
     * constructor body, so it does not overwrite that handler.
     */
    Handler uiHandler = null;
    
    /**
     * Child views report through this handler, which switches on arg1. 6678 carries a new sort
     * direction in arg2, 6679 carries the data date in obj, and 6680 is forwarded to the parent
     * tagged with the current mode.
     */
    private void createMessageHandler() 
    {
        uiHandler = new Handler()
        { 
            @Override
            public void handleMessage(Message msg) 
            {
            	// Messages whose what is -1 are dropped before arg1 is checked.
            	if (msg.what == -1)
            		return;
            	
            	switch(msg.arg1)
            	{
		            case 6678:
		            {
		            	if( sortButton!=null )
		            	{
		            		// Must be 0 or 1, since it indexes sortLabel.
		            		sortRule = (byte) msg.arg2;
		            		sortButton.setText(sortLabel[sortRule]);
		            	}
		                break;
		            }
		            case 6679:
		            {
		                if (dateLabel != null)  
		                    dateLabel.setText("資料日期 " + msg.obj);
		                break;
		            }
		            case 6680:
		            {
		            	// Forwards the message with what 6680, arg1 replaced by currentMode, and
		            	// arg2 and obj passed through unchanged.
		            	postMessage(msg.arg1, currentMode, msg.arg2, msg.obj);
		                break;
		            }
            	}
            }
        };
    }
    
    /**
     * Sends to the handler given to the constructor, with mode in arg1 and id in arg2. Does
     * nothing when no parent handler was supplied.
     */
    public void postMessage(int what,int mode, int id, Object obj) 
    {
        if (parentHandler != null) 
        {
            Message msg = Message.obtain();
            msg = parentHandler.obtainMessage(what, mode, id, obj);
            parentHandler.sendMessage(msg);
        }
    }
    
    /**
     * Writes the loaded sort values into the current view class's static fields. It then hands the
     * loaded scroll offset back through the tab call, with 10 as the first argument, and keeps the
     * offset that call returns.
     */
    private void restoreState() 
    {
        if (currentMode == 0 && null != dayView )
        {
        	RankAnalysisView.sortOrder = sortRule;
        	RankAnalysisView.sortField = sortCondition;
        	scrolloffset = dayView.selectTab(10, scrolloffset);
        }
        else if (currentMode == 1 && null != weekView ){ 
        	RankPanel.sortOrder = sortRule;
        	RankPanel.sortField = sortCondition;
        	scrolloffset = weekView.switchTab(10, scrolloffset);
        }
        else if (currentMode == 2 && null != monthView ){ 
        	RankProfitView.sortOrder = sortRule;
        	RankProfitView.sortField = sortCondition;
        	scrolloffset = monthView.switchTab(10, scrolloffset); }
        else if (currentMode == 3 && null != quarterView ){ 
        	RankView.sortDirection = sortRule;
        	RankView.sortField = sortCondition;
        	scrolloffset = quarterView.selectPeriod(10, scrolloffset); }
        else if (currentMode == 4 && null != customView ){ 
        	RankView5.sortOrder = sortRule;
        	RankView5.sortField = sortCondition;
        	scrolloffset = 0; }
        else if (currentMode == 5 && null != customView2 ){ 
        	DividendRankView.sortOrder = sortRule;
        	DividendRankView.sortField = sortCondition;
        	scrolloffset = customView2.switchTab(10, scrolloffset); }
        
        // Clearing bEnabled lets the following setMode skip its same-mode early return. The view
        // already exists, so it is not recreated, but setMode now copies the restored static sort
        // into sortRule and sortCondition, relabels both buttons and reloads the view with the
        // filter.
        bEnabled = false;
        setMode(StockRankView.currentMode);
    }
    
    /**
     * Registered with StockService in the constructor. It forwards every service message to the
     * current mode's view only, and monthView's class uses its own method name for this. Messages
     * that arrive after destroy return early, because modeContainer is null by then.
     */
    public Handler				serviceHandler	= new Handler()
    		{		
    				@Override
    				public void handleMessage(Message m) 
    				{
    					if(modeContainer == null) return;
    					
	                    if(  currentMode == 0)
	                    {
	                        if(null!=dayView)
	                        	dayView.handleMessage(m);
	                    }
	                    else if(  currentMode == 1)
	                    { 
	                    	if(null!=weekView)
	                    		weekView.handleMessage(m);
	                    }
	                    else if(  currentMode == 2)
	                    { 
	                    	if(null!=monthView)
	                    		monthView.handleServiceMessage(m);
	                    }
	                    else if(  currentMode == 3)
	                    { 
	                    	if(null!=quarterView)
	                    		quarterView.handleMessage(m);
	                    }
	                    else if(  currentMode == 4)
	                    { 
	                    	if(null!=customView)
	                    		customView.handleMessage(m);
	                    }
	                    else if(  currentMode == 5)
	                    {
	                        if(null!=customView2)
	                        	customView2.handleMessage(m);
	                    }
    					
    			    	// Default Handler processing still runs after the view has handled the
    			    	// message.
    			    	super.handleMessage(m);
    				}
    		};
    		
    	/**
    	 * Opens the shared file for reading and writing only when it is not already open, and
    	 * reports true whenever a handle exists; the rw mode creates a missing file. An empty path
    	 * or a failed open returns false and leaves dataFile null.
    	 */
    	private boolean openDataFile(String strTempPath)
    	{
    		if (dataFile == null)
    		{
    			if (strTempPath.length() == 0)
    				return false;
    			
			    try
			    {
			    	dataFile = new RandomAccessFile(strTempPath, "rw");
			    } 
			    catch (FileNotFoundException e)
			    {
			        e.printStackTrace();
			        return false;
			    }
    		}
    				
    		return true;
    	}

    	/**
    	 * dataFile is set to null even when close throws, so the next open starts fresh; the
    	 * return value tells whether close succeeded.
    	 */
    	private boolean closeDataFile()
    	{
    		boolean bRet = true;
    		
    		if (dataFile != null)
            {
            	try 
            	{
            		dataFile.close();
				} 
            	catch (IOException e) 
            	{
					bRet = false;
				}
            	dataFile = null;
            }
    		
    		return bRet;
    	}

    	// Recreates the data file when it is missing, empty or of another version
    	private boolean prepareDataFile(String strTempPath, int version)
    	{
    		// Any handle left open is closed first, so the version check reads the file on disk
    		// through a new handle.
    		if (dataFile != null)
            {
            	try {
					dataFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            	
            	dataFile = null;
            }
	    	
    		// Starts true, so a missing file, or one that cannot be opened, is rebuilt as well.
    		boolean bRemove = true;
    		
    		File fileTmp = new File(strTempPath);
	    	if (fileTmp.exists())
	    	{
		    	try 
	    		{
		    		dataFile = new RandomAccessFile(strTempPath, "rw");
		    	} 
	    		catch (FileNotFoundException e) 
		    	{
		    		e.printStackTrace();
		    	}   
	    	}
	    	
            if (dataFile != null)
            {
		    	try 
	    		{
		    		int iVersion = 0;
		    		// An empty file has no version and is rebuilt. Otherwise the first four bytes,
		    		// read as a big-endian int, must equal version for the file to be kept.
		    		// Example: with version 0x0B, a file whose first int is 0x0A is deleted and
		    		// rewritten with defaults.
		    		if (dataFile.length() > 0)
		    		{
		    			dataFile.seek(0);
		    			iVersion = dataFile.readInt();
		    			
		    			if (iVersion == version)
		    				bRemove = false;
		    			else
		    				bRemove = true;
		    		}
		    		else
		    		{
		    			bRemove = true;
		    		}
		    	} 
	    		catch (IOException e) 
		    	{
		    		e.printStackTrace();
		    		bRemove = true;
		    	}   
	    	}
	    	
            // The handle is closed again in every case; loadState and saveState reopen it when
            // they need it.
            if (dataFile != null)
            {
            	try 
            	{
            		dataFile.close();
            		dataFile = null;
				} 
            	catch (IOException e) 
            	{
					e.printStackTrace();
				}
            }
	    	
	    	if (bRemove)
	    	{
	    		// For a missing file the delete fails and its result is ignored; writeFileHeader
	    		// creates the file anyway.
	    		deleteFile(strTempPath);
	
		    	if (writeFileHeader(strTempPath, version) == false)
		    		return false;
	    	}
			
			return true;
    	}
    	
    	/**
    	 * Deletes the file at the given path.
    	 * strTempPath : path of the file
    	 */
    	public boolean deleteFile(String strTempPath)
    	{
    		// Returns exactly the result of File.delete, which is false when the file does not
    		// exist or cannot be removed.
    		File fileTmp = new File(strTempPath);
    		
    		boolean bResult = fileTmp.delete(); 
    		if (bResult == false)
    			return false;
    		
    		return true;
    	}	
    
    	// Writes the version and the default state to a new data file
    	private boolean writeFileHeader(String strTempPath, int version)
    	{
    		// Writes a 20-byte record: the version int at 0, the mode int at 4, the market short
    		// at 8, the filter int at 10, the sort rule byte at 14, the sort condition byte at 15
    		// and the scroll offset int at 16. loadState and saveState rely on this exact order
    		// and start at offset 4.
    		boolean bRet = true;
    		
    		if (dataFile != null)
            {
            	try {
            		dataFile.close();
            		dataFile = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
            	
            	dataFile = null;
            }
    
	    	try 
    		{
	    		dataFile = new RandomAccessFile(strTempPath, "rw");
	    	} 
    		catch (FileNotFoundException e) 
	    	{
	    		e.printStackTrace();
	    		bRet = false;
	    	}   
    		
    		if (dataFile == null)
    			return false;
    		
    		try 
    		{
    			dataFile.seek(0);
    			
    			dataFile.writeInt(version);
    			dataFile.writeInt(0); //mode
    			dataFile.writeShort(1);//market filter
    			dataFile.writeInt(0x01FF);//filter value
    			dataFile.writeByte(0);//sort rule
    			dataFile.writeByte(0);//sort condition
    			dataFile.writeInt(0);//scroll offset
    		} 
    		catch (IOException e) 
    		{
    			bRet = false;
    			e.printStackTrace();
    		}
    		
			// The handle is always closed and cleared at the end, even after a failed write, and
			// bRet then reports the failure.
			try {
				dataFile.close();
			} catch (IOException e) {
				bRet = false;
			}
			
			dataFile = null;
    		
    		return bRet;
    	}
    		
    	/**
    	 * Reads the fields in the record's order from offset 4 into the static mode and filter and
    	 * into the instance sort and offset fields. A file shorter than 20 bytes ends in an
    	 * IOException, which returns false and leaves changed the fields read before it. The file
    	 * is closed on every path.
    	 */
    	public boolean loadState()
    	{
    		boolean bRet = true;
    		
    		// The open result is not checked here; the null test on dataFile below covers a failed
    		// open.
    		openDataFile(filePath);
    		
    		if (dataFile != null)
    		{
			    try 
		    	{
			    	dataFile.seek(0x04);
			    	currentMode = dataFile.readInt();
			    	filter.shortValue = dataFile.readShort();
			    	filter.intValue = dataFile.readInt();
			    	sortRule = dataFile.readByte();
			    	sortCondition = dataFile.readByte();
			    	scrolloffset = dataFile.readInt();
			    } 
		    	catch (IOException e1) 
		    	{
		    		bRet = false;
					e1.printStackTrace();
				}
    		}
			else
				bRet = false;
			
			closeDataFile();
			
			return bRet;
    	}
    	
    	/**
    	 * Overwrites the same fields from offset 4, after the version, in the record's order, and
    	 * returns true only when every write succeeds. A file shorter than four bytes is left as
    	 * it is and logged. The file is closed on every path.
    	 */
    	public boolean saveState()
    	{
    		boolean bRet = false;
    		
    		openDataFile(filePath);
    		
    		if (dataFile != null)
    		{
        	    try 
        	    {
        	    	// Writing past the end of a RandomAccessFile extends it, so a file holding
        	    	// only the version still receives the full record.
        	    	if (dataFile.length() >= 0x04)
        	    	{
        	    		dataFile.seek(0x04);
        	    		
        	    		dataFile.writeInt(currentMode);
        	    		dataFile.writeShort(filter.shortValue);
        	    		dataFile.writeInt(filter.intValue);
        	    		dataFile.writeByte(sortRule);
        	    		dataFile.writeByte(sortCondition);
        	    		dataFile.writeInt(scrolloffset);
        	    		
        	    		bRet = true;
        	    	}
        	    	else
        	    	{
        	    		AppLog.logDebug("StkBaseAP", "WriteDataToFile Error!!");
        	    	}
        	    } 
        	    catch (IOException e) 
        	    {
        	    	e.printStackTrace();
        	    }
    		}
    		
			closeDataFile();
			
			return bRet;
    	}
    	
        public void pause()
        {
        }
        
        public void resume()
        {
        }
        
    	/**
    	 * Copies the current view class's static sort fields into sortRule and sortCondition.
    	 * saveState then stores the sort that class holds now, rather than the one setMode copied
    	 * earlier.
    	 */
    	private void getConditionValue()
    	{
        	if( currentMode == 0 && null != dayView )
        	{
	        	sortRule = RankAnalysisView.sortOrder;
	        	sortCondition = RankAnalysisView.sortField;
        	}
            else if( currentMode == 1 && null != weekView )
            { 
            	sortRule = RankPanel.sortOrder;
            	sortCondition = RankPanel.sortField;
            }
            else if( currentMode == 2 && null != monthView )
            { 
            	sortRule = RankProfitView.sortOrder;
            	sortCondition = RankProfitView.sortField;
            }
            else if( currentMode == 3 && null != quarterView )
            { 
	        	sortRule = RankView.sortDirection;
	        	sortCondition = RankView.sortField;
            }
            else if( currentMode == 4 && null != customView )
            { 
            	sortRule = RankView5.sortOrder;
            	sortCondition = RankView5.sortField;
            }
            else if( currentMode == 5 && null != customView2 )
            { 
            	sortRule = DividendRankView.sortOrder;
            	sortCondition = DividendRankView.sortField;
            }
    	}
    
    	/**
    	 * The order matters here. The sort is collected and saved while the views still exist,
    	 * since getConditionValue skips a null current view. All six static views are released,
    	 * not only the current one, and nulling modeContainer makes onMeasure, touch interception,
    	 * setLayoutSizes and serviceHandler fall back or return early afterwards.
    	 */
    	public void destroy()
    	{
    		
    		AppLog.logDebug("StkBaseAP", "onDestroy");
    		getConditionValue();
	    	saveState();
	    	
            StockService.RemoveHandler(handlerId);
            serviceHandler = null;
    		
    		this.removeAllViews();
    		contentLayout = null;
    		modeContainer = null;
    		
    		headerLayout = null;
    		
    		if( dateLabel != null )
    			dateLabel = null;
    		
    		if( marketButton != null )
    			marketButton = null;
    		
    		if( sortButton != null )
    			sortButton = null;
    		
    		if( dayView != null )
    		{
    			dayView.removeAllViews();
    			dayView.destroy();
    			dayView = null;
    		}
    		
            if( weekView  != null ) 
            {
            	weekView.removeAllViews();
            	weekView.releaseViews();
            	weekView = null;
            }
            
            if( monthView  != null ) 
            {
            	monthView.removeAllViews();
            	monthView.releaseViews();
            	monthView = null;
            }
            
            if( quarterView  != null ) 
            {
            	quarterView.removeAllViews();
            	quarterView.release();
            	quarterView = null;
            }
            
            if( customView  != null ) 
            {
            	customView.removeAllViews();
            	customView.clear();
            	customView = null;
            }
            
            if( customView2  != null ) 
            {
            	customView2.removeAllViews();
            	customView2.release();
            	customView2 = null;
            }
    		
    		modeLayoutParams = null;
    }
}
