/*
 * Builds a toolbar row for a stock-group panel that switches between a normal state and a search
 * state. The normal state shows filter, search, save and close buttons around a centred group-name
 * label and a drag handle. The search state shows a text box, an optional voice button and the
 * close button relabelled. Every user action is reported to the Handler passed in as a Message:
 * what 1000 with an arg1 naming the button, 1001 with a drag distance, 1003 on Enter and 1005
 * after leaving search state. Text changes go to a SearchTextWatcher built on that same Handler,
 * while showSearchMode and exitSearchMode toggle the widgets and the searchActive flag.
 * setTextSizes sizes the buttons and label, and release drops the widget references, so it must
 * come last.
 */
package com.syronex.ui.etenwidget.search;

import java.util.List;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.ui.common.ResourceHelper;

/**
 * A RelativeLayout whose children are all created in code by initLayout; callers receive events
 * only through the Handler, never through listeners of their own.
 */
public class StockSearchBar extends RelativeLayout 
{
	private final Context context;
	
	/**
	 * Holds the widgets the rest of the class toggles; getViewHolder hands this live object out,
	 * so outside code can change the same widgets.
	 */
	class ViewHolder 
	{
		public Button divider1;
		public Button divider2;
		public Button filterButton;
		public Button searchButton;
		public Button saveButton;
		public Button closeButton;
		public DragHandleButton dragHandle;
		public ScreenStateReceiver searchEdit;
	}

	/**
	 * Reports vertical drags as message 1001 carrying the movement since the previous event, so
	 * the receiver can move the panel step by step.
	 */
	private final class DragHandleButton extends Button
	{
		private int lastY;
		private int deltaY;

		public DragHandleButton(Context context, AttributeSet attrs) 
		{
			super(context, attrs);
			
			setDrawingCacheEnabled(true);
			setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		}

		/**
		 * Returning true for every event keeps the ACTION_MOVE stream coming to this button. Raw
		 * screen Y is used, so the delta stays correct even when the panel moves under the finger.
		 * Example: down at 500 and a move to 512 send arg1 12; a next move to 509 sends -3.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) 
		{
			int action = event.getAction();
			int y = (int) event.getRawY();
			switch (action) 
			{
				case MotionEvent.ACTION_DOWN:
					lastY = y;
					break;
	
				case MotionEvent.ACTION_MOVE:
					deltaY = y - lastY;
					lastY = y;
					if (null != handler) 
					{
						Message msg = Message.obtain();
						msg.what = 1001;
						msg.arg1 = deltaY;
						handler.sendMessage(msg);
					}
					break;
					
				case MotionEvent.ACTION_UP:
					deltaY = y - lastY;
					lastY = y;
					break;
				}
			
			return true;
		}
	}
	

	// widgets
	private ViewHolder holder;
	private TextView groupLabel;
	private Button voiceButton;

	// status
	private int mode = 0;
	/**
	 * True while the user is in search state; set by the search button and by edit-box focus, and
	 * cleared by the filter, close and save buttons.
	 */
	private boolean searchActive = false;

	/**
	 * Defaults used only until setTextSizes is called, which is also the only path that sizes the
	 * label text.
	 */
	private float labelTextSize = 18;
	private float buttonTextSize = 18;

	// layouts
	private RelativeLayout labelLayout;
	private RelativeLayout extraLayout;

	private Handler handler;

	// others
	private InputMethodManager inputMethodManager;
	private SearchTextWatcher watcher;				// the change listener for the search edit box
	private int groupType;							// the group type of current group panel

	// resources
	private int trashcanBackground;
	private int trashcanOverBackground;
	private int dragBackground;
	private int unselectedBackground;
	private int selectedBackground;
	private int searchBoxBackground;

	/**
	 * mode 2 or 3 opens the bar directly in search state. Only modes 0, 1 and 2 let the buttons
	 * leave search state, and modes 1 and 2 drop the save button afterwards. groupType 2 changes
	 * the filter label and the search button's behaviour.
	 */
	public StockSearchBar(Context context, Handler handler, int groupType, int mode) 
	{
		super(context);
		
		setDrawingCacheEnabled(true);
		setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		
		this.context = context;
		this.handler = handler;
		this.groupType = groupType;
		this.mode = mode;
		
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Drawables are looked up by resource name, and all of them are resolved before initLayout
		// because its buttons use these ids.
		ResourceHelper res = new ResourceHelper(context);
		selectedBackground = res.getDrawableId("istock_cgy_selected3");
		unselectedBackground = res.getDrawableId("istock_cgy_unselected3");
		dragBackground = res.getDrawableId("mazinger_btn");
		searchBoxBackground = res.getDrawableId("searchbox");
		trashcanBackground = res.getDrawableId("trashcan");
		trashcanOverBackground = res.getDrawableId("trashcan_over");
		initLayout(context, res);
		
		// searchActive is still false at this point, so showSearchMode here swaps the widgets
		// without asking for the soft keyboard.
		if (3 == mode || 2 == mode) 
		{
			showSearchMode();
		}
	}

	private void initLayout(Context context, ResourceHelper res) 
	{
		// must set the focus mode
		setFocusableInTouchMode(true); 
		
		holder = new ViewHolder();
		
		setBackgroundResource(res.getDrawableId("itoolbar"));
		setPadding(0, 0, 0, 0);

		labelLayout = new RelativeLayout(context);
		labelLayout.setBackgroundResource(res.getDrawableId("stock_bg2"));
		LayoutParams flp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		flp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		labelLayout.setLayoutParams(flp2); 
		labelLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (null != handler) 
				{
					Message msg = Message.obtain();
					msg.what = 1000;
					msg.arg1 = 7;
					handler.sendMessage(msg);
				}
			}
		});
		// Tapping the group label sends message 1000 with arg1 7.
		addView(labelLayout);

		groupLabel = new TextView(context);
		LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		groupLabel.setGravity(Gravity.CENTER);
		groupLabel.setLayoutParams(lp3);
		groupLabel.setTextColor(Color.BLACK);
		groupLabel.setSingleLine();
		labelLayout.addView(groupLabel);

		// The label text is taken once from SelConfig for this group type and its service group;
		// nothing in this class changes it later.
		String group_name = SelConfig.getGroupNameBySelfType(groupType, StockSearcher.getServiceGroup(groupType));
		groupLabel.setText(group_name);

		extraLayout = new RelativeLayout(getContext());
		LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		extraLayout.setLayoutParams(flp);
		addView(extraLayout);
		extraLayout.setVisibility(RelativeLayout.GONE);

		// Fixed ids from 19080 to 19088 let the RelativeLayout rules below place each widget
		// relative to its siblings. The row runs filter, divider1, search (or voice and edit box),
		// save, divider2, close, with the label centred.
		holder.filterButton = new Button(context);
		holder.filterButton.setId(19080);
		holder.filterButton.setTextColor(Color.WHITE);
		holder.filterButton.setGravity(Gravity.CENTER);
		holder.filterButton.setSingleLine();
		holder.filterButton.setPadding(0, 0, 0, 0);
		holder.filterButton.setBackgroundResource(unselectedBackground);
		if (2 == groupType) 
		{
			holder.filterButton.setText("篩選");
		} 
		else 
		{
			holder.filterButton.setText("分類");
		}
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		holder.filterButton.setLayoutParams(lp);
		holder.filterButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (null != handler) 
				{
					Message msg = Message.obtain();
					msg.what = 1000;
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
				
				// In mode 3 the bar stays in search state, but searchActive is still cleared on
				// the next line.
				if ((searchActive) && ((0 == mode) || (1 == mode) || (2 == mode))) 
				{
					exitSearchMode(true);
				}
				searchActive = false;
			}
		});
		addView(holder.filterButton);

		holder.closeButton = new Button(context);
		holder.closeButton.setId(19081);
		holder.closeButton.setTextColor(Color.WHITE);
		holder.closeButton.setGravity(Gravity.CENTER);
		holder.closeButton.setSingleLine();
		holder.closeButton.setPadding(0, 0, 0, 0);
		holder.closeButton.setBackgroundResource(unselectedBackground);
		holder.closeButton.setText("離開");
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		holder.closeButton.setLayoutParams(lp);
		// The close button hides the keyboard, leaves search state, and only then sends arg1 6, so
		// the receiver sees the bar already reset.
		holder.closeButton.setOnClickListener(new OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				hideKeyboard();

				if ((searchActive) && ((0 == mode) || (1 == mode) || (2 == mode))) 
				{
					exitSearchMode(true);
				}
				searchActive = false;
				if (null != handler) 
				{
					Message msg = Message.obtain();
					msg.what = 1000;
					msg.arg1 = 6;
					handler.sendMessage(msg);
				}
			}
		});
		addView(holder.closeButton);

		holder.divider1 = new Button(context);
		holder.divider1.setId(19082);
		holder.divider1.setPadding(0, 0, 0, 0);
		holder.divider1.setBackgroundResource(res.getDrawableId("istock_sec"));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, holder.filterButton.getId());
		holder.divider1.setLayoutParams(lp);
		addView(holder.divider1);

		holder.divider2 = new Button(context);
		holder.divider2.setId(19083);
		holder.divider2.setPadding(0, 0, 0, 0);
		holder.divider2.setBackgroundResource(res.getDrawableId("istock_sec"));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.LEFT_OF, holder.closeButton.getId());
		holder.divider2.setLayoutParams(lp);
		addView(holder.divider2);

		holder.searchButton = new Button(context);
		holder.searchButton.setId(19084);
		holder.searchButton.setTextColor(Color.WHITE);
		holder.searchButton.setGravity(Gravity.CENTER);
		holder.searchButton.setSingleLine();
		holder.searchButton.setGravity(Gravity.CENTER);
		holder.searchButton.setPadding(0, 0, 0, 0);
		holder.searchButton.setBackgroundResource(unselectedBackground);
		holder.searchButton.setText("搜尋");
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, holder.divider1.getId());
		lp.addRule(RelativeLayout.LEFT_OF, labelLayout.getId());
		holder.searchButton.setLayoutParams(lp);
		holder.searchButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// For group type 2 the button sends arg1 4 and hides itself instead of entering
				// search state; exitSearchMode makes it visible again only if the edit box was
				// enabled.
				if (2 == groupType)
				{
					if (null != handler) 
					{
						Message msg = Message.obtain();
						msg.what = 1000;
						msg.arg1 = 4;
						handler.sendMessage(msg);
					}
					holder.searchButton.setVisibility(View.INVISIBLE);
				} 
				else 
				{
					// The early return stops repeated taps from sending arg1 3 again while already
					// searching.
					if (searchActive) return;
					if (null != handler) 
					{
						Message msg = Message.obtain();
						msg.what = 1000;
						msg.arg1 = 3;
						handler.sendMessage(msg);
					}
					// Setting the flag before showSearchMode is what makes that call open the soft
					// keyboard.
					searchActive = true;
					showSearchMode();
				}
			}
		});
		addView(holder.searchButton);

		holder.saveButton = new Button(context);
		holder.saveButton.setId(19085);
		holder.saveButton.setTextColor(Color.WHITE);
		holder.saveButton.setGravity(Gravity.CENTER);
		holder.saveButton.setSingleLine();
		holder.saveButton.setPadding(0, 0, 0, 0);
		holder.saveButton.setBackgroundResource(unselectedBackground);
		holder.saveButton.setText("暫存");
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.LEFT_OF, holder.divider2.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, labelLayout.getId());
		holder.saveButton.setLayoutParams(lp);
		holder.saveButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (null != handler) 
				{
					Message msg = Message.obtain();
					msg.what = 1000;
					msg.arg1 = 5;
					handler.sendMessage(msg);
				}
				
				if ((searchActive) && ((0 == mode) || (1 == mode) || (2 == mode))) 
				{
					exitSearchMode(true);
				}
				searchActive = false;
			}
		});
		addView(holder.saveButton);

		// Stretched to full height between the label and the save button, so the whole gap is a
		// drag area.
		holder.dragHandle = new DragHandleButton(context, null);
		holder.dragHandle.setId(19086);
		holder.dragHandle.setPadding(0, 0, 0, 0);
		holder.dragHandle.setBackgroundResource(dragBackground);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, labelLayout.getId());
		lp.addRule(RelativeLayout.LEFT_OF, holder.saveButton.getId());
		holder.dragHandle.setLayoutParams(lp);
		addView(holder.dragHandle);

		// speech capability
		voiceButton = new Button(context);
		voiceButton.setId(19087);
		voiceButton.setBackgroundResource(res.getDrawableId("ic_voice_search"));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, holder.divider1.getId());
		voiceButton.setLayoutParams(lp);
		// startActivityForResult needs an Activity, so the voice listener is only wired for an
		// Activity context. Request code 1002 delivers the recognised text to that Activity's
		// result callback, not to this view.
		if (context instanceof Activity)
		{
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(
					new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (activities.size() != 0)
			{
				voiceButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
							intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
							intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "請說出要找的代碼或股名");
							// Specify how many results you want to receive. The results will be sorted
							// where the first result is the one with higher confidence.
							intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
							//If the Voice recognition is not present on the device then it results in crash
							//so enclose it in the try/catch block
							if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, 1002);
						}
						catch (ActivityNotFoundException ex)
						{
							ex.printStackTrace();
						}
					}	//onClick()
				});  //setOnClickListener()
			}
			else
			{
				// Marking it unclickable is what later keeps showSearchMode from showing a voice
				// button with no recognizer to call.
				voiceButton.setClickable(false);
				voiceButton.setVisibility(View.GONE);
			}
		}
		addView(voiceButton);
		// Hidden in the normal state whatever the check above found; showSearchMode shows it
		// again.
		voiceButton.setVisibility(View.GONE); 

		holder.searchEdit = new ScreenStateReceiver(context);
		holder.searchEdit.setId(19088);
		holder.searchEdit.setBackgroundResource(searchBoxBackground);
		holder.searchEdit.setHint(res.getStringId("StkSel_EditHint"));
		// The box starts disabled, unfocusable and GONE; showSearchMode turns it on, and
		// exitSearchMode tests isEnabled to know whether search state is showing.
		holder.searchEdit.setEnabled(false);
		holder.searchEdit.setSingleLine();
		holder.searchEdit.setFocusable(false);
		
		holder.searchEdit.setOnKeyListener(new EnterKeyListener()) ;
		InputFilter[] fa = new InputFilter[1];
		// Input longer than 13 characters, typed or pasted, is cut to 13 by the filter.
		fa[0] = new InputFilter.LengthFilter(13);
				
		holder.searchEdit.setFilters(fa);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, voiceButton.getId());
		lp.addRule(RelativeLayout.LEFT_OF, holder.divider2.getId());
		holder.searchEdit.setLayoutParams(lp);
		addView(holder.searchEdit);
		holder.searchEdit.setVisibility(View.GONE);
		// The watcher is attached only while the box has focus, so text set while unfocused is not
		// reported.
		holder.searchEdit.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if (!hasFocus)
				{
					holder.searchEdit.removeTextChangedListener(watcher);
				}
				else  // focused
				{
					// Removing before adding keeps the watcher registered once, however often
					// focus returns.
					holder.searchEdit.removeTextChangedListener(watcher);
					holder.searchEdit.addTextChangedListener(watcher);
					
					// Gaining focus counts as entering search state: it sends the same arg1 3 as
					// the search button and sets searchActive.
					if (null != handler) 
					{
						Message msg = Message.obtain();
						msg.what = 1000;
						msg.arg1 = 3;
						handler.sendMessage(msg);
					}
					searchActive = true;
				}
			}  //on focus changed
		});  //setOnFocusChangeListener()
		
		// The focus listener reads this field when it runs, so creating the watcher after
		// registering the listener still works.
		watcher = new SearchTextWatcher(handler);
		// These flags hold until showSearchMode replaces them with plain TYPE_CLASS_TEXT.
		holder.searchEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
					| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS );
		
		// Attached here from the start, so until the box first loses focus the watcher hears every
		// change.
		holder.searchEdit.addTextChangedListener(watcher);
	}

	public void showSearchMode() 
	{
		holder.filterButton.setVisibility(View.GONE);
		holder.searchButton.setVisibility(View.GONE);
		holder.divider1.setVisibility(View.GONE);
		labelLayout.setVisibility(View.GONE);
		holder.saveButton.setVisibility(View.GONE);
		// The close button doubles as the back button in search state; exitSearchMode restores its
		// original label.
		holder.closeButton.setText("返回");
		holder.searchEdit.setVisibility(View.VISIBLE);
		holder.searchEdit.setEnabled(true);
		holder.searchEdit.setFocusable(true);
		holder.searchEdit.setFocusableInTouchMode(true);
		
		holder.searchEdit.setText("");
		holder.searchEdit.setBackgroundResource(searchBoxBackground);
		holder.searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		
		// activate the input method manager
		if (searchActive) 
		{
			if (null != inputMethodManager) 
			{
				inputMethodManager.showSoftInputFromInputMethod(getWindowToken(),
						InputMethodManager.SHOW_IMPLICIT);
				inputMethodManager.showSoftInput(holder.searchEdit, 0);
			}
		}
		
		// The drag handle loses its image in search state; exitSearchMode puts dragBackground
		// back.
		holder.dragHandle.setBackgroundColor(Color.TRANSPARENT);
		
		holder.filterButton.setBackgroundResource(unselectedBackground);
		holder.searchButton.setBackgroundResource(selectedBackground);
		holder.saveButton.setBackgroundResource(unselectedBackground);
		holder.closeButton.setBackgroundResource(unselectedBackground);
		
		// speech capability
		if (voiceButton.isClickable()) voiceButton.setVisibility(View.VISIBLE);
	}	//void showSearchMode()

	/**
	 * Restores the widgets only if the edit box is enabled, so a second call changes little.
	 * Message 1005 is still sent on every call. All callers here pass clearEdit true.
	 */
	private void exitSearchMode(boolean clearEdit) 
	{
		// prepare the widgets' icon
		holder.filterButton.setBackgroundResource(unselectedBackground);
		holder.searchButton.setBackgroundResource(unselectedBackground);
		// Modes 1 and 2 hide the save button once search mode is left, and nothing in this class
		// shows it again. Mode 0 shows it again.
		if (1 == mode || 2 == mode)
		{
			holder.saveButton.setVisibility(View.GONE);
		}
		else
		{
			holder.saveButton.setVisibility(View.VISIBLE);
			holder.saveButton.setBackgroundResource(unselectedBackground);
		}
		
		// process the search edit box
		if (holder.searchEdit.isEnabled())
		{
			hideKeyboard();
			
			labelLayout.setVisibility(View.VISIBLE);
			holder.searchButton.setVisibility(View.VISIBLE);
			holder.filterButton.setVisibility(View.VISIBLE);
			holder.divider1.setVisibility(View.VISIBLE);
			holder.closeButton.setText("離開");
			voiceButton.setVisibility(View.GONE);			// speech capability
			holder.dragHandle.setBackgroundResource(dragBackground);
			holder.closeButton.setBackgroundResource(unselectedBackground);
			// INVISIBLE still takes its layout space, unlike the GONE state the box starts in.
			holder.searchEdit.setVisibility(View.INVISIBLE);
			holder.searchEdit.setEnabled(false);
			holder.searchEdit.setFocusable(false);
			holder.searchEdit.setFocusableInTouchMode(false);
			
			if (clearEdit)
			{
				holder.searchEdit.setText("");
			}
			holder.searchEdit.setBackgroundColor(Color.TRANSPARENT);
		}
			
		if (null != handler) 
		{
			handler.sendEmptyMessage(1005);
		}
	}	//void exitSearchMode()

	/**
	 * Whether the watcher is told of this text depends on focus, since the focus listener detaches
	 * it whenever the box loses focus.
	 */
	public void setSearchText(String text) 
	{
		holder.searchEdit.setText(text);
	}

	/**
	 * The text is cleared before focus is dropped, so a focused box still reports the clearing
	 * before the focus listener removes the watcher. An empty box is left untouched.
	 */
	public void clearSearch() 
	{
		if (holder.searchEdit.getText().length() > 0) 
		{
			holder.searchEdit.setText("");
		}
		if (holder.searchEdit.isFocused()) 
		{
			holder.searchEdit.clearFocus();
		}
	}
	
	/**
	 * Sizes are taken in pixels. Example: button size 20 makes each of the four buttons 42 px
	 * wide, and label size 18 makes the label area 63 px wide.
	 */
	public void setTextSizes(float button_textsize, float label_textsize)
	{
		buttonTextSize = button_textsize;
		labelTextSize = label_textsize;

		holder.filterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, button_textsize);
		holder.searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, button_textsize);
		holder.saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, button_textsize);
		holder.closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, button_textsize);

		int size = (int) (buttonTextSize * 2.1f);
		holder.filterButton.setWidth(size);
		holder.searchButton.setWidth(size);
		holder.saveButton.setWidth(size);
		holder.closeButton.setWidth(size);
		
		// These new params replace the earlier ones, keep horizontal centring, drop the top
		// alignment, and give the label full height.
		LayoutParams lp = new LayoutParams((int)(label_textsize * 3.5), LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		labelLayout.setLayoutParams(lp);

		updateLabelTextSize();
	}	//void setTextSizes()

	/**
	 * Shrinks the label font for longer group names so the text fits the label width of
	 * labelTextSize times 3.5.
	 */
	private void updateLabelTextSize()
	{
		String text = groupLabel.getText().toString();
		int size = text.length();
		
		// Example with labelTextSize 18: a 3-character name keeps 18 px, while a 5-character name
		// gets 63 / 6, which is 10 px.
		if (size <= 3)
		{
			groupLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
		}
		else
		{
			// integer division: the label width is split evenly over the characters
			float label_delta = ((int)(labelTextSize * 3.5)) / (size + 1);
			groupLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, label_delta);
		}
	}	//void updateLabelTextSize()

	/**
	 * Detaches the watcher and nulls every widget reference, but leaves the views attached to this
	 * bar. Afterwards any method that reaches holder's widgets throws a NullPointerException, so
	 * this must be the last call.
	 */
	protected void release() 
	{
		if (null != holder)
		{
			if (null != holder.searchEdit)
			{
				holder.searchEdit.removeTextChangedListener(watcher);
				watcher = null;
			}
		}
		
		if (null != labelLayout)
		{
			labelLayout.removeAllViews();
			labelLayout = null;
		}
		if (null != extraLayout)
		{
			extraLayout.removeAllViews();
			extraLayout = null;
		}
		
		if (null != voiceButton)
		{
			voiceButton = null;
		}
		
		if (null != groupLabel)
		{
			groupLabel = null;
		}
		
		if (null != holder) 
		{
			if (null != holder.divider1) 
			{
				holder.divider1 = null;
			}
			if (null != holder.divider2) 
			{
				holder.divider2 = null;
			}
			if (null != holder.filterButton) 
			{
				holder.filterButton = null;
			}
			if (null != holder.searchButton) 
			{
				holder.searchButton = null;
			}
			if (null != holder.saveButton) 
			{
				holder.saveButton = null;
			}
			if (null != holder.closeButton) 
			{
				holder.closeButton = null;
			}
			if (null != holder.dragHandle) 
			{
				holder.dragHandle = null;
			}
			if (null != holder.searchEdit) 
			{
				holder.searchEdit = null;
			}
		}
	}	//void release()
	
	/**
	 * Returns the live holder, not a copy; after release its fields are null.
	 */
	public ViewHolder getViewHolder()
	{
		return holder;
	}
	
    /**
     * The token comes from the edit box, so this works whether or not the box is showing, but not
     * after release.
     */
    public void hideKeyboard()
    {
        if (inputMethodManager != null)
        {
            // Flags 0 leave open only a keyboard that was shown with SHOW_FORCED.
            inputMethodManager.hideSoftInputFromWindow(holder.searchEdit.getWindowToken(), 0);
        }
    }

    /**
     * onKey runs for both the down and the up event of Enter; only the down event sends 1003.
     * Returning false lets the edit box handle the key as well.
     */
    class EnterKeyListener implements View.OnKeyListener
	{
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) 
	        {
	                // notify the handler on the "enter" key
	                if ( keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN ) 
	                {  
	        				handler.sendEmptyMessage(1003);
	                        return false;
	                }
	                // Every other key also passes through untouched.
	                return false;
	        }	//  public boolean onKey( View v, int keyCode, KeyEvent event )

	}  // 	class EnterKeyListener implements View.OnKeyListener

}
