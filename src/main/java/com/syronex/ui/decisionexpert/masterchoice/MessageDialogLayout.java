/*
 * Builds a full-screen dialog body in code. It holds a black area with a strip drawable along the
 * top, a bold gold title, an optional caller-supplied view, and a rounded dark-grey panel with
 * one, two or three buttons. Setters store the title, button texts, listeners, layout flags and
 * view; buildLayout then reads them and creates and places the child views. The button text and
 * listener setters also update buttons that already exist. Each size is a fraction of the screen
 * size in pixels read at construction, and getUserViewWidth and getUserViewHeight report the same
 * fractions to callers.
 */
package com.syronex.ui.decisionexpert.masterchoice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListHelper;

public class MessageDialogLayout extends RelativeLayout{
	public  int buttonTextSize;

	Context context;
	private String title;
	private View userView;
	private int textUnit;				
	  
	RelativeLayout contentLayout;
	private Button defaultButton;
	private Button negativeButton;
	RelativeLayout buttonLayout;
	private Button positiveButton;
	TextView titleView;
	private  View.OnClickListener defaultListener;
	private  View.OnClickListener negativeListener;
	private  View.OnClickListener positiveListener;
	private ResourceHelper resourceHelper;

	
	private String positiveText;
	private String negativeText;
	private String defaultText;
	/**
	 * When threeButtons is set it takes priority over twoButtons; with neither set, only the
	 * positive button is placed.
	 */
	private boolean twoButtons;
	private boolean 	threeButtons;
	private boolean 	noButton;

	
	 /**
	  * Screen size in pixels, read once in the constructor; every size in buildLayout is a
	  * fraction of these two values.
	  */
	 private int screenWidth  = -1;
	 private int screenHeight  = -1;
	 /**
	  * View ids are idBase plus a pre-incremented counter, so the first id handed out is 4098 and
	  * each later one is one higher.
	  */
	 private  final int idBase = 4096;
	 private  int 				idCounter = 1;

	
	public MessageDialogLayout(Context context) {
		super(context);
		title = "";
		// All text sizes here are pixels.
		textUnit = TypedValue.COMPLEX_UNIT_PX;
		buttonTextSize = (int) ScreenScaleManager.getInstance().getTextSize(22);
		positiveText = "";
		negativeText = "";
		defaultText = "";
		twoButtons = false;
		threeButtons = false;
		noButton = false;
		this.context = context;

		 DisplayMetrics dm = getContext().getResources().getDisplayMetrics(); 
	        screenWidth = dm.widthPixels;
	        screenHeight = dm.heightPixels;
	}
	
	/**
	 * Call this after the setters, since it reads the stored title, texts, listeners, view and
	 * flags. setView must also have been called, because the button panel is placed below
	 * userView's id.
	 */
	public void buildLayout()
	{
		
		// Only the creation is conditional; the lines below run on every call.
		if(contentLayout == null)
			contentLayout= new RelativeLayout(context);
			
			LayoutParams parms;
			
			// The black content area is sized to the full screen.
			parms = new LayoutParams(screenWidth, screenHeight);

			
			if(resourceHelper==null)
				resourceHelper = new ResourceHelper(context);
			
			contentLayout.setBackgroundColor(Color.BLACK);
			addView(contentLayout, parms);

			
						
			// The strip drawable is looked up by name at run time, so a drawable with that name
			// must exist in the app package.
			int menuResource = context.getResources().getIdentifier("action_title_bar_background", "drawable", context.getPackageName());
		    Drawable background = context.getResources().getDrawable(menuResource);
		    RelativeLayout menuView =  new RelativeLayout(context);
		    StockListHelper.setBackgroundCompat(menuView, background);
		    
		    // The strip is 2.3 times the button text size tall, so 22 px text gives a 50 px strip,
		    // pinned to the top.
		    parms = new LayoutParams(screenWidth, (int)(buttonTextSize * 2.3f));
		//next,set to top-parent
		    parms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			contentLayout.addView(menuView, parms);
			
			 
			
			if(titleView == null)
			{
				
				titleView = new TextView(context);

			}
			
			 titleView.setId(idBase + (++idCounter));
			 titleView.setText(title);
			 titleView.setTextColor(0xffffc000);
			 titleView.setTypeface(Typeface.DEFAULT_BOLD);
			 // The title text is 1.5 times the button text size.
			 titleView.setTextSize(textUnit, (int) (buttonTextSize * 1.5));
			 titleView.setGravity(Gravity.CENTER);
			 // The title takes 10% of screen height, the user view 70% and the button panel 13%,
			 // so the column fills about 93% of the screen plus margins.
			 parms = new LayoutParams(screenWidth, (int)(screenHeight * 0.1));
			 parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
			contentLayout.addView(titleView, parms);
			
	
			
					
			if(userView!=null)
			{
			
				// A fresh id lets the button panel refer to this view in its BELOW rule.
				userView.setId(idBase + (++idCounter));
	
	
				parms = new LayoutParams((int)(screenWidth * 0.95), (int)(screenHeight * 0.7));
				parms.addRule(RelativeLayout.BELOW, titleView.getId());
				parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
				contentLayout.addView(userView, parms);
				
			}
			
			if(positiveButton == null)
				positiveButton = new Button(context);
			
			positiveButton.setId(idBase + (++idCounter));
			positiveButton.setText(positiveText);
			positiveButton.setTextColor(Color.WHITE);
			positiveButton.setTypeface(Typeface.DEFAULT_BOLD);
			positiveButton.setTextSize(textUnit, buttonTextSize);
			positiveButton.setGravity(Gravity.CENTER);
			positiveButton.setPadding(0, 0, 0, 0);
			
			
			// All three buttons share the same dialog_btn background.
			positiveButton.setBackgroundResource(resourceHelper.getDrawableId("dialog_btn"));
			
			// The listener may still be null here; the listener setters also apply a listener
			// later to a button that already exists.
			positiveButton.setOnClickListener(positiveListener);
			
			if(negativeButton == null)
				negativeButton = new Button(context);
			
			negativeButton.setId(idBase + (++idCounter));
			negativeButton.setText(negativeText);
			negativeButton.setTextColor(Color.WHITE);
			negativeButton.setTypeface(Typeface.DEFAULT_BOLD);
			negativeButton.setTextSize(textUnit, buttonTextSize);
			negativeButton.setPadding(0, 0, 0, 0);
			
		
			negativeButton.setBackgroundResource(resourceHelper.getDrawableId("dialog_btn"));
			negativeButton.setOnClickListener(negativeListener);
			
			
			if(defaultButton == null)
				defaultButton = new Button(context);
			
			defaultButton.setId(idBase + (++idCounter));
			defaultButton.setText(defaultText);
			defaultButton.setTextColor(Color.WHITE);
			defaultButton.setTypeface(Typeface.DEFAULT_BOLD);
			defaultButton.setTextSize(textUnit, buttonTextSize);
			defaultButton.setPadding(0, 0, 0, 0);
			
			
			defaultButton.setBackgroundResource(resourceHelper.getDrawableId("dialog_btn"));
			defaultButton.setOnClickListener(defaultListener);
				
				// A new panel is created on every call, unlike the buttons, which are reused once
				// created.
				buttonLayout = new RelativeLayout(context);
				
				parms = new LayoutParams((int)(screenWidth * 0.95), (int)(screenHeight * 0.13));
				parms.addRule(RelativeLayout.BELOW, userView.getId());
				parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
				parms.topMargin = 5;
				// Eight radii, an x and y pair for each of the four corners, give 25-pixel rounded
				// corners; with a null inner shape the rectangle is filled.
				float[] outerR = new float[] { 25, 25, 25, 25, 25, 25, 25, 25 };
				 RoundRectShape rr =  new RoundRectShape(outerR, null, null);
			        ShapeDrawable formDraw = new  ShapeDrawable(rr);
			 //面板圓形框
			        formDraw.getPaint().setColor(Color.DKGRAY);
			        
			        StockListHelper.setBackgroundCompat(buttonLayout, formDraw);
				contentLayout.addView(buttonLayout, parms);
				
			if(threeButtons)
			{
				// Three buttons sit in a row, each 25% of screen width with a 5% left margin, so
				// the row spans 90% of the screen inside the 95% panel.
				parms = new LayoutParams((int)(screenWidth * 0.25), (int)(screenHeight * 0.08));
				parms.addRule(RelativeLayout.CENTER_VERTICAL);
				parms.leftMargin = (int)(screenWidth * 0.05);
				buttonLayout.addView(positiveButton, parms);
				
				parms = new LayoutParams((int)(screenWidth * 0.25), (int)(screenHeight * 0.08));
				parms.addRule(RelativeLayout.RIGHT_OF, positiveButton.getId());
				parms.addRule(RelativeLayout.CENTER_VERTICAL);
				parms.leftMargin = (int)(screenWidth * 0.05);
				buttonLayout.addView(negativeButton, parms);
				
				parms = new LayoutParams((int)(screenWidth * 0.25), (int)(screenHeight * 0.08));
				parms.addRule(RelativeLayout.RIGHT_OF, negativeButton.getId());
				parms.addRule(RelativeLayout.CENTER_VERTICAL);
				parms.leftMargin = (int)(screenWidth * 0.05);
				buttonLayout.addView(defaultButton, parms);
			}
			else if(twoButtons)
			{
				
				// The two buttons share the panel width equally through weight 1 and a zero base
				// width.
				LinearLayout linearLayout = new LinearLayout(context);
				
				LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lprms.gravity = Gravity.CENTER_VERTICAL;
				linearLayout.setLayoutParams(lprms);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				
				LinearLayout.LayoutParams buttonparms1;
				LinearLayout.LayoutParams buttonparms2;
				buttonparms1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
				buttonparms1.weight =1;
				
				buttonparms2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
				buttonparms2.weight =1;
				
				// Margins are a twentieth of panel width and a tenth of panel height. On a 1080 px
				// wide screen the panel is 1026 px wide, which gives 51 px outer margins and a 25
				// + 25 px gap between the buttons.
				int left = (int)((screenWidth*0.95)/20);
				int top = (int)((screenHeight*0.13)/10);
				int right = (int)((screenWidth*0.95)/20);
				int bottom = (int)((screenHeight*0.13)/10);
				
				buttonparms1.setMargins(left, top, right/2, bottom);
				buttonparms2.setMargins(right/2, top, right, bottom);
				
				linearLayout.addView(positiveButton, buttonparms1);
				linearLayout.addView(negativeButton, buttonparms2);
				
				buttonLayout.addView(linearLayout, lprms);
			}
			else
			{
				// A single positive button takes 80% of screen width; the negative and default
				// buttons are configured but not added.
				parms = new LayoutParams((int)(screenWidth * 0.8), (int)(screenHeight * 0.13));
				parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
				parms.topMargin = 5;
				buttonLayout.addView(positiveButton, parms);
		
			}
			
			// With noButton the panel stays but its buttons are hidden, and the user view grows
			// from 70% to 80% of screen height.
			if(noButton)
			{
				positiveButton.setVisibility(View.GONE);
				negativeButton.setVisibility(View.GONE);
				defaultButton.setVisibility(View.GONE);
				
				if(userView!=null)
				{
				
					// The view gets a new id, so the panel's BELOW rule is pointed at the new id
					// as well.
					userView.setId(idBase + (++idCounter));
	
	
					parms = new LayoutParams((int)(screenWidth * 0.95), (int)(screenHeight * 0.8));
					parms.addRule(RelativeLayout.BELOW, titleView.getId());
					parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
					userView.setLayoutParams(parms);
					((LayoutParams) buttonLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, userView.getId());
				}
			}
			
		
			
	}
	
    /**
     * Updates the title at once if buildLayout has already run; otherwise the stored title is used
     * when building.
     */
    public void setMenuTitle(String _menuTitle)
    {
    	title = _menuTitle;
    	if(titleView!=null)
    		titleView.setText(title);
    }

    
    /**
     * The view must be set before buildLayout, which places it and anchors the button panel to it.
     */
    public void setView(View _view)
    {
    	userView = _view;
    }
    
    public void setTwoButton(boolean b)
    {
    	twoButtons = b;
    }
    
    public void setThreeButton(boolean b)
    {
    	threeButtons = b;
    }
    
	/**
	 * This setter and the other text and listener setters store the value and also update an
	 * existing button, so they work before or after buildLayout.
	 */
	public void setPositiveBtnText(String text)
	{
		positiveText = text;
		if(positiveButton!=null)
			positiveButton.setText(positiveText);
	}
	
	public void setNegativeBtnText(String text)
	{
		negativeText = text;
		if(negativeButton!=null)
			negativeButton.setText(negativeText);
	}
	
	public void setDefaultBtnText(String text)
	{
		defaultText = text;
		if(defaultButton!=null)
			defaultButton.setText(defaultText);
	}
	
	public void setPositiveBtnOnClickListener(View.OnClickListener listener)
	{
		positiveListener = listener;
		if(positiveButton!=null)
			positiveButton.setOnClickListener(positiveListener);
	}
	
	public void setNegativeBtnOnClickListener(View.OnClickListener listener)
	{
		negativeListener = listener;
		if(negativeButton!=null)
			negativeButton.setOnClickListener(negativeListener);
	}
	
	public void setDefaultBtnOnClickListener(View.OnClickListener listener)
	{
		defaultListener = listener;
		if(defaultButton!=null)
			defaultButton.setOnClickListener(defaultListener);
	}
	
	/**
	 * Read by buildLayout and by getUserViewHeight, so set it before either is used.
	 */
	public void setNoButton(boolean b)
	{
		noButton = b;
	}
	
	/**
	 * Reports the width buildLayout gives the user view, 95% of screen width, so callers can size
	 * its content to match.
	 */
	public int getUserViewWidth()
	{
		return (int)(screenWidth * 0.95);
	}
	
	/**
	 * Matches buildLayout: 80% of screen height with noButton, 70% otherwise.
	 */
	public int getUserViewHeight()
	{
		if(noButton)
			return (int)(screenHeight * 0.8);
		else
			return (int)(screenHeight * 0.7);
	}
}
