/*
 * Builds an on-screen keypad for entering condition expressions as symbol tokens. A tab bar picks
 * one of five key pages: saved conditions, price and volume fields, indicators, after-hours data,
 * or operators and digits. A fixed pool of 30 buttons is laid out as that page's grid, split into
 * sub-pages with previous and next keys when the items outnumber the slots. A key press hands its
 * KeyItem (label, symbol type, symbol value) to StkSmartEditPage.postEditorData, while tab changes
 * and page turns call StkSmartEditPage.postReset. refreshKeys tests each visible key against the
 * token array at the cursor with StkSmartApi.SyntaxCondition and disables those that fail, and
 * setKeysEnabled narrows the keys to numeric input.
 */
package com.syronex.ui.stksmart;

import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_ADDING_OP;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_AND;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_CONDITION;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_DIFF_SET;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_ELSE;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_EXPERSION_END;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IDENTIFY_0;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IDENTIFY_WITH_PERIOD;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IF;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_INTEGER;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_LEFT_PAREN;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_MULTIPLYING_OP;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_OR;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_RELATION_OP;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_RIGHT_PAREN;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_THEN;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.ui.etenwidget.GradientToast;

import java.util.ArrayList;

public class ConditionKeypad extends LinearLayout{
	private OperatorBar operatorBar;
	private Context context;
	
	/**
	 * Tabs 0 to 4 select the key pages in keyPages and PAGE_GRIDS order; tab 5 is not a page and
	 * instead posts a "<-" item (see OperatorBar.onButtonSelected).
	 */
	private static final String [] TAB_LABELS = {"寶鑑", "價量", "指標", "盤後", "運算","<-"};
	// columns and rows of each page
	private static final int[][] PAGE_GRIDS = {{2,4},{4,4},{4,4},{4,4},{6,5}};
	
	/**
	 * Keys for page 0, rebuilt by loadConditions from the saved condition records; showPage copies
	 * the list into an array each time page 0 is shown.
	 */
	private ArrayList<KeyItem> conditionKeys;
	private RelativeLayout keyLayout;
	/**
	 * Thirty buttons, enough for the largest grid (6 by 5 on the operator page), created by the
	 * first showPage call and reused for every page by resetting their text, item and layout.
	 */
	private KeyButton[] keyButtons;
	
	/**
	 * A value only has meaning together with its type: 開盤價 and 均量 both carry value 0 but under
	 * different symbol types.
	 */
	private final KeyItem[] priceVolumeKeys = {new KeyItem("開盤價",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,0),
								 new KeyItem("最高價",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,1),
								 new KeyItem("最低價",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,2),
								 new KeyItem("收盤價",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,3),								 
								 new KeyItem("成交量",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,4),
								 new KeyItem("均價",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,1),
								 new KeyItem("均量",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,0),
								 new KeyItem("漲跌幅",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,10003),
								 new KeyItem("價創新高",202,0),
								 new KeyItem("價創新低",202,1),
								 new KeyItem("量創新高",202,2),
								 new KeyItem("量創新低",202,3)};
	
	private final KeyItem[] indicatorKeys = {new KeyItem("K值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,6),
			 					new KeyItem("D值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,7),
			 					new KeyItem("RSI值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,5),
			 					new KeyItem("DIF值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,2),
			 					new KeyItem("MACD值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,3),
			 					new KeyItem("D-M值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,4),
			 					new KeyItem("OBV值",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,5),
			 					new KeyItem("乖離率",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,8),
			 					new KeyItem("MTM值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,9),
			 					new KeyItem("MTM_MA值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,10),
			 					new KeyItem("威廉",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,16),
			 					new KeyItem("心理線",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,17),
			 					new KeyItem("OSC值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,11),
			 					new KeyItem("OSC_MA值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,12),
			 					new KeyItem("AR值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,18),
			 					new KeyItem("BR值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,19),
			 					new KeyItem("DI+值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,13),
			 					new KeyItem("DI-值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,14),
			 					new KeyItem("ADX值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,15),
			 					new KeyItem("SAR值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,20),
			 					new KeyItem("VR值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,21),
			 					new KeyItem("BBI值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,22),
			 					new KeyItem("CCI值",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,23),
			 					new KeyItem("布林上軌道",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,24),
			 					new KeyItem("布林下軌道",SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD,25)};
	
	private final KeyItem[] afterHoursKeys = {new KeyItem("外資持股",SYMBOL_TYPE_IDENTIFY_0,14),
								 new KeyItem("外資持率",SYMBOL_TYPE_IDENTIFY_0,15),
								 new KeyItem("外資增減",SYMBOL_TYPE_IDENTIFY_0,16),
								 new KeyItem("投信買賣",SYMBOL_TYPE_IDENTIFY_0,17),
								 new KeyItem("自營買賣",SYMBOL_TYPE_IDENTIFY_0,18),
								 new KeyItem("融資餘額",SYMBOL_TYPE_IDENTIFY_0,0),
								 new KeyItem("融券餘額",SYMBOL_TYPE_IDENTIFY_0,1),
								 new KeyItem("當沖量",SYMBOL_TYPE_IDENTIFY_0,2),
								 new KeyItem("淨融資",SYMBOL_TYPE_IDENTIFY_0,7),
								 new KeyItem("融資增減",SYMBOL_TYPE_IDENTIFY_0,3),
								 new KeyItem("融券增減",SYMBOL_TYPE_IDENTIFY_0,4),
								 new KeyItem("淨成交量",SYMBOL_TYPE_IDENTIFY_0,5),    
								 new KeyItem("資使用率",SYMBOL_TYPE_IDENTIFY_0,8),
								 new KeyItem("券使用率",SYMBOL_TYPE_IDENTIFY_0,9),
								 new KeyItem("未平倉量",SYMBOL_TYPE_IDENTIFY_0,6),
								 new KeyItem("資量比",SYMBOL_TYPE_IDENTIFY_0,11),
								 new KeyItem("券量比",SYMBOL_TYPE_IDENTIFY_0,12),
								 new KeyItem("券資比",SYMBOL_TYPE_IDENTIFY_0,10),
								 new KeyItem("當沖比",SYMBOL_TYPE_IDENTIFY_0,13),
								 new KeyItem("營收成長率",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,400),
								 new KeyItem("營業毛利率",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,403),
								 new KeyItem("營業利益率",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,404),
								 new KeyItem("股本(億)",SYMBOL_TYPE_IDENTIFY_0,19),
								 new KeyItem("EPS(每股盈餘)",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,300),
								 new KeyItem("本益比",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,302),
								 new KeyItem("殖利率",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,303),
								 new KeyItem("每股淨值",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,301),
								 new KeyItem("股價淨值比",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,304),
								 new KeyItem("稅前淨利率",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,405),
								 new KeyItem("稅後淨利率",SYMBOL_TYPE_IDENTIFY_WITH_PERIOD,406)};
	
	/**
	 * Listed in grid order for the 6-column operator page; 29 items fill 30 cells because the "0"
	 * key is drawn two columns wide. The "." key has integer type with value -1, so setKeysEnabled
	 * treats it like a digit.
	 */
	private final KeyItem[] operatorKeys = {new KeyItem("＞",SYMBOL_TYPE_RELATION_OP,0),
								   new KeyItem("≧",SYMBOL_TYPE_RELATION_OP,2),
					 			   new KeyItem("＋",SYMBOL_TYPE_ADDING_OP,0),
					 			   new KeyItem("7",SYMBOL_TYPE_INTEGER,7),
								   new KeyItem("8",SYMBOL_TYPE_INTEGER,8),
								   new KeyItem("9",SYMBOL_TYPE_INTEGER,9),
								   new KeyItem("＜",SYMBOL_TYPE_RELATION_OP,1),
								   new KeyItem("≦",SYMBOL_TYPE_RELATION_OP,3),
								   new KeyItem("－",SYMBOL_TYPE_ADDING_OP,1),
								   new KeyItem("4",SYMBOL_TYPE_INTEGER,4),
								   new KeyItem("5",SYMBOL_TYPE_INTEGER,5),
								   new KeyItem("6",SYMBOL_TYPE_INTEGER,6),
								   new KeyItem("＝",SYMBOL_TYPE_RELATION_OP,4),
								   new KeyItem("≠",SYMBOL_TYPE_RELATION_OP,5),
								   new KeyItem("×",SYMBOL_TYPE_MULTIPLYING_OP,0),
								   new KeyItem("1",SYMBOL_TYPE_INTEGER,1),
								   new KeyItem("2",SYMBOL_TYPE_INTEGER,2),
								   new KeyItem("3",SYMBOL_TYPE_INTEGER,3),
								   new KeyItem("（",SYMBOL_TYPE_LEFT_PAREN,0),
								   new KeyItem("）",SYMBOL_TYPE_RIGHT_PAREN,0),
								   new KeyItem("÷",SYMBOL_TYPE_MULTIPLYING_OP,1),
								   new KeyItem("0",SYMBOL_TYPE_INTEGER,0),
								   new KeyItem(".",SYMBOL_TYPE_INTEGER,-1),
								   new KeyItem("而且",SYMBOL_TYPE_AND,0),
								   new KeyItem("或者",SYMBOL_TYPE_OR,0),
								   new KeyItem("但不含",SYMBOL_TYPE_DIFF_SET,0),
								   new KeyItem("如果",SYMBOL_TYPE_IF,0),
					 			   new KeyItem("成立取",SYMBOL_TYPE_THEN,0),
								   new KeyItem("否則取",SYMBOL_TYPE_ELSE,0)};
                                			
	// page 0 is filled from the saved conditions
	public KeyItem[][] keyPages = {new KeyItem[0],priceVolumeKeys,indicatorKeys,afterHoursKeys, operatorKeys };
	private float keyTextSize = 18.0f;
	/**
	 * -1 never matches a record number, since loadConditions reads numbers 1 to 100, so the
	 * default excludes nothing.
	 */
	private int excludedConditionNo = -1;
	/**
	 * Page and sub-page last passed to showPage; the click listener moves pageOffset by one to
	 * turn sub-pages, and refreshKeys highlights the tab for currentPage.
	 */
	private int currentPage = -1;
	private int pageOffset = 0;
	
	
	/**
	 * loadConditions must run before the first showPage so that page 0 has its items.
	 * showPage(4,0) must run before keyLayout is added, because it creates keyLayout on its first
	 * call. best_keysize is the starting pixel text size for every key.
	 */
	public ConditionKeypad(Context context, float density, float best_keysize, int exclude) {
		super(context);
		this.context = context;
		keyTextSize = best_keysize;
		excludedConditionNo = exclude;
		loadConditions();
		setId(1966);
		setOrientation(LinearLayout.VERTICAL);

		operatorBar = this.new OperatorBar(context, TAB_LABELS);
        addView(operatorBar, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
        
        // Starts on the operator page, matching buttons[4] being pressed in the OperatorBar
        // constructor.
        showPage(4,0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
      		  LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(keyLayout, layoutParams);
        
	}
	
	/**
	 * Lays out page 0 to 4 at the given sub-page. Columns and rows come from PAGE_GRIDS. Each key
	 * is one quarter of the screen height divided by the rows, and the screen width divided by the
	 * columns. Buttons are chained to each other with RelativeLayout rules by ID.
	 */
	public void showPage(int page, int subPage) {
		int r = context.getResources().getIdentifier(
				"button_keyboard", "drawable", context.getPackageName());
		currentPage = page; pageOffset = subPage;
		int c[] = PAGE_GRIDS[page];
		// Built only once; IDs are set because the RIGHT_OF and BELOW rules below refer to
		// neighbouring buttons by ID.
		if (keyButtons == null) {
			keyLayout = new RelativeLayout(context);
			keyLayout.setBackgroundColor(0xFF4F4F4F);
			keyButtons = new KeyButton[30];
			for(int i = 0; i<30; i++) {
				keyButtons[i] = this.new KeyButton(context);
				keyButtons[i].setId(52168+i);
				keyButtons[i].setPadding(0, 0, 0, 0);
	        	keyButtons[i].setSingleLine();
	        	keyButtons[i].setBackgroundResource(r);
				keyButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize); 
				keyButtons[i].setOnClickListener(keyClickListener );
				keyLayout.addView(keyButtons[i]);
			}
		}
		int n = c[0] * c[1];
		// Page 0 reads the current conditionKeys list; keyPages[0] stays empty and is not read
		// here.
		KeyItem as[] = page==0 ? (KeyItem[])conditionKeys.toArray(new KeyItem[conditionKeys.size()]) : keyPages[page];
		int o = page==0 ? as.length : keyPages[page].length;
		
		// Paging happens only when items outnumber slots: page 1 fits its 12 items in 16 slots,
		// page 2 needs paging for 25 items, and page 0 pages once more than 8 conditions are
		// listed.
		boolean nextpage = n < o;
      
		int m =  context.getResources().getDisplayMetrics().heightPixels / 4;
		int w = context.getResources().getDisplayMetrics().widthPixels /c[0];
		int h = m / c[1];
        	
		// index of the first key shown; two slots per page are taken by the page turning keys
		int u = 0;
		// Sub-page 0 shows n-1 items and keeps the last slot for the next key; later sub-pages
		// show n-2 items between the previous and next keys, so sub-page k starts at (n-2)*k+1.
		// With n=16 on page 2, sub-page 0 shows items 0 to 14 and sub-page 1 starts at 14+1=15 and
		// shows 15 to 24. After that u reaches 25, so the remaining slots, the last one included,
		// turn invisible and no next key appears.
		if(nextpage)
			u = (n-2)*subPage;
		if(subPage>0)
			u += 1;
		// set once a key spanning two columns has been placed
		boolean widened = false;
		int i = 0;
		for(int row=0; row<c[1]; row++) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
			// Column 0 of each row uses the params created for the row; every other column gets
			// fresh params placed right of the previous button.
			if (row == 0) {
	        		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			for (int column = 0; column < c[0]; column++,i++) {
	            if (column == 0) {
	            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	            }
	            else {
	            	layoutParams = new RelativeLayout.LayoutParams(w, h);
	            	layoutParams.addRule(RelativeLayout.RIGHT_OF, keyButtons[i-1].getId());
				}
	            if (row > 0) {
	            	// After the wide "0" key the row above holds one button fewer, so the button
	            	// above column 0 is one index later. On the operator page row 3 holds buttons
	            	// 18 to 22, and button 23 must sit below 18 (i-6+1), not below 17, which is in
	            	// row 2.
	            	if (widened && (column == 0))
                    	layoutParams.addRule(RelativeLayout.BELOW, keyButtons[(i-c[0]+1)].getId());
	            	else
						layoutParams.addRule(RelativeLayout.BELOW, keyButtons[(i-c[0])].getId());
				}
	            keyButtons[i].setLayoutParams(layoutParams);
	            // Slots past the last item stay in the layout, invisible, so the grid keeps its
	            // shape.
	            if (u >= o) {
	        		keyButtons[i].setVisibility(View.INVISIBLE);
	        	}
	            else {
	            	keyButtons[i].setVisibility(View.VISIBLE);
	            	keyButtons[i].setEnabled(true);
	            	boolean isSpecialKey = false;
	            	if (nextpage) {
	            		// Page keys take a slot without consuming an item, so u is not advanced
	            		// for them. They are marked with type 201, which refreshKeys skips; only
	            		// the button's own item copy is changed.
	            		if(subPage>0 && i==0) {
	            			keyButtons[i].setText("上一頁");
	            			keyButtons[i].setTextColor(Color.BLUE);
	            			keyButtons[i].item.type = 201;
	            			isSpecialKey = true;
	            		}
	            		else if(u < o && i == n-1) {
	            			keyButtons[i].setText("下一頁");
	            			keyButtons[i].setTextColor(Color.BLUE);
	            			keyButtons[i].item.type = 201;
	            			isSpecialKey = true;
	            		}
	            	}
	            	// the "0" key spans two columns
	            	if (as[u].label.compareTo("0") == 0) {
	            		layoutParams.width =w*2;
						keyButtons[i].setLayoutParams(layoutParams);
						// Advancing column makes the wide key use two grid cells while i moves on
						// by only one, so the operator page's 29 items fill its 6 by 5 grid and
						// button 29 is hidden by the final loop.
						column++;
						widened = true;
	            	}
	            	if(!isSpecialKey) { 
	            		keyButtons[i].setText(as[u].label);
	            		keyButtons[i].setTextColor(Color.BLACK);
	    				keyButtons[i].setItem(as[u]);
	    				Paint paint = new Paint();
	    				String str = keyButtons[i].getText().toString();
	    				Rect bounds = new Rect();
	    				float textsize = keyTextSize;
	    				// shrink the text until it fits into the key
	    				for (;;textsize -= 1.0F) {
		    				// Starting from keyTextSize, the size drops by 1 px until the label's
		    				// measured width fits in w-2 pixels; the check uses w even for the
		    				// two-column key.
		    				paint.setTextSize(textsize);
		    				paint.getTextBounds(str, 0, str.length(), bounds);
		    				if (bounds.width() <= w-2)
		    					break;
		    			}
	    				keyButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
	    				u++;
					}
				}
			}	
		}
		// Buttons beyond this page's grid, such as 8 to 29 on the 2 by 4 condition page, are set
		// to GONE so they take no space.
		for(;i<keyButtons.length;i++) {
			keyButtons[i].setVisibility(View.GONE);
		}
		
	}

	/**
	 * Rebuilds conditionKeys from type-1 records numbered 1 to 100, opening the API through
	 * StkSmartMainPage.initApi first and closing it when done.
	 */
	private void loadConditions() {
		if (conditionKeys == null)
			conditionKeys = new ArrayList<KeyItem>();
		else
			conditionKeys.clear();
		StkSmartDef.REC_CONDITION rec_condit = new StkSmartDef.REC_CONDITION();
		
		StkSmartMainPage.initApi(context);
		for (int i = 0; i < 100; i++) {
			// The same record object is reused for every read, so its type and number are set
			// again before each one.
			rec_condit.nType = 1;
			rec_condit.nNo = i+1;
			// A record is listed only when it can be read, is not the excluded number, and has at
			// least one token with a first token that is not the expression end, so empty
			// conditions are left out.
			if(StkSmartMainPage.api.ReadRecord(rec_condit) && rec_condit.nNo!=excludedConditionNo && rec_condit.nTokenNum>0 && rec_condit.pTokenTable[0].u16SymbolType !=SYMBOL_TYPE_EXPERSION_END) {
				String str = rec_condit.sName;
				// A blank or whitespace-only name becomes the first tab label plus the record
				// number (record 7 gives 寶鑑7) and is written back. If the write fails, a toast is
				// shown but the key is still added under the new name.
				if (str.trim().equals("")) {
					rec_condit.sName = String.format("寶鑑%d", rec_condit.nNo);
					str = rec_condit.sName;
					if(!StkSmartMainPage.api.WriteRecord(rec_condit)) {
						GradientToast.makeMessage(context, "清除失敗", Toast.LENGTH_LONG).show();
					}
				}
				rec_condit.sName = str;
				// The key's value is the record number, and its type is SYMBOL_TYPE_CONDITION.
				KeyItem keyItem = this.new KeyItem(rec_condit.sName, SYMBOL_TYPE_CONDITION, rec_condit.nNo);
				conditionKeys.add(keyItem);
			}
		}
		StkSmartMainPage.api.Close();
	}
	
	/**
	 * Disables the visible keys that would make the expression invalid at the edit position. Each
	 * key's type and value are written into token s in turn and checked with SyntaxCondition, and
	 * a result of 3 disables that key. t must hold at least 61 tokens.
	 */
	public void refreshKeys(int cursor, StkSmartDef.TOKEN[] t) {
		StkSmartDef.TOKEN provisorio = new StkSmartDef.TOKEN();
		highlightTab(currentPage);
		
		// A positive cursor tests keys against the token just before it (cursor 3 tests at t[2]);
		// a cursor of 0 or less tests keys at the end of the expression.
		int s = cursor>0 ? cursor - 1 : 0;
		if(cursor<=0) {
			// s becomes the index of the end marker; the slot after it is marked as the new end
			for(int i=0; i < 61 && t[i].u16SymbolType!=SYMBOL_TYPE_EXPERSION_END;i++, s++);
			// With tokens A, B, END the loop leaves s at 2, so keys are tested at t[2] and t[3]
			// becomes the new end marker, which is left in place afterwards. If no end marker is
			// found within 61 tokens, s is set to 60, which disables every non-page key below.
			if(s+1<61)
				t[s+1].u16SymbolType=SYMBOL_TYPE_EXPERSION_END;
			else
				s=60;
		}
		// Token s is saved so the checks below can overwrite its type and symbol and restore it
		// afterwards.
		provisorio.s16Days = t[s].s16Days;
		provisorio.s64Para = t[s].s64Para;
		provisorio.u16Symbol = t[s].u16Symbol;
		provisorio.u16SymbolType = t[s].u16SymbolType;
		provisorio.u16Period = t[s].u16Period;
		StkSmartApi stkSmartApi = new StkSmartApi(context);

		// try each visible key at the cursor and disable the ones giving an illegal syntax
		for(int i=0; i<keyButtons.length; i++) {
			if(keyButtons[i].getVisibility()==View.VISIBLE) {
				keyButtons[i].setEnabled(true);
				if(keyButtons[i].item!=null) {
					int type = keyButtons[i].item.type;
					// Page keys are never disabled, so the user can still move between sub-pages.
					if(type!=201) { //not turn page key
						// At index 60 there is no room left for a following end marker, so no key
						// may be placed there.
						if(s>=60)
							keyButtons[i].setEnabled(false);
						else {
							t[s].u16SymbolType = (short)type;
							t[s].u16Symbol = (short)keyButtons[i].item.value;
							// Only the type and symbol change here; days, parameter and period
							// keep the saved token's values during each check.
							if(stkSmartApi.SyntaxCondition(t)==3) {
								keyButtons[i].setEnabled(false);
							}
						}
					}
				}
			}
		}
		
		// Restores the caller's token at s; the end marker written to t[s+1] above is not undone.
		t[s].s16Days = provisorio.s16Days;
		t[s].s64Para = provisorio.s64Para;
		t[s].u16Symbol = provisorio.u16Symbol;
		t[s].u16SymbolType = provisorio.u16SymbolType;
		t[s].u16Period = provisorio.u16Period;
		
	}
	

	/**
	 * Passing true disables tabs 0 to 4, because OperatorBar.setButtonsEnabled inverts its
	 * argument. It then leaves enabled only visible keys of integer type ("." as well as the
	 * digits) and the adding operator with value 1, the "－" key. Passing false re-enables the tabs
	 * and posts a reset without touching the keys.
	 */
	public void setKeysEnabled(boolean enabled) {
		operatorBar.setButtonsEnabled(enabled);
		if(!enabled) {
			StkSmartEditPage.postReset();
			return;
		}
		
		// only digits and the minus key stay enabled
		for(int i=0; i<keyButtons.length; i++) {
			if(keyButtons[i].getVisibility()==View.VISIBLE) {
				keyButtons[i].setEnabled(false);
				int type = keyButtons[i].item.type;
				if(type==SYMBOL_TYPE_INTEGER) {
					keyButtons[i].setEnabled(true);
				} else if(type==SYMBOL_TYPE_ADDING_OP && keyButtons[i].item.value==1) {
					keyButtons[i].setEnabled(true);
				}
			}
		}
	}
	
	public void selectTab(int p)  { 
		operatorBar.selectButton(p); 
	}
	
	/**
	 * Gives tab p the pressed look and unpresses the other tabs among 0 to 4; tab 5 is left as it
	 * is, and a p outside 0 to 4 unpresses all five.
	 */
	public void highlightTab(int p) {
		operatorBar.pressButton(p);
	}
	
	/**
	 * Button that holds the KeyItem it shows; the click listener posts this item, and refreshKeys
	 * and setKeysEnabled read its type and value.
	 */
	private class KeyButton extends Button {
		public KeyItem item;

		public KeyButton(Context context) {
			super(context);
		}

		/**
		 * Copies the fields into the button's own KeyItem instead of keeping the reference, so
		 * marking the button as a page key (type 201) in showPage leaves the shared key arrays
		 * unchanged.
		 */
		public void setItem(KeyItem key) {
			if (item == null) {
				item = new KeyItem(key.label,key.type, key.value);
				return;
			}
			item.label = key.label;
			item.type = key.type;
			item.value = key.value;
		}
	}

	/**
	 * type is a SYMBOL_TYPE_* constant or one of the local values 200, 201 and 202; value is the
	 * symbol written into the token together with it.
	 */
	public class KeyItem {
		String label;
		int type, value;
		
		public KeyItem(String label, int type, int value) {
			this.label = label;
			this.type = type;
			this.value = value;
		}
	}
	
    /**
     * Tab bar above the keys: tabs 0 to 4 switch pages and tab 5 sends a "<-" item to the editor.
     */
    class OperatorBar extends SwitchButtonBar {
        public OperatorBar(Context context, String [] b) {
            super(context, b, true);
            // Tab 5 is passed to setNotCheckButtons and given its own colours, separate from the
            // page tabs.
            setNotCheckButtons(new int[]{5});
            setButtonColors(5, Color.RED, 0xFFB0D1DA);
            // Tab 4 starts pressed because the constructor shows page 4 first.
            buttons[4].setPressed(true);
        }

        @Override
        public void onButtonSelected(int i) {
            switch(i) {
            case 0: //寶鑑
            case 1: //價量
            case 2: //指標
            case 3: //盤後
            case 4: //運算 
            	// A newly chosen page always opens at sub-page 0.
            	showPage(i,0);
            	StkSmartEditPage.postReset();
                break;
            case 5: //<-
            	// This item carries type 200 and value 0 and goes to the editor the same way a key
            	// press does, without changing the page.
            	StkSmartEditPage.postEditorData(new KeyItem("<-", 200, 0));
                break;
            }
        }

        /**
         * The parameter is inverted: true disables tabs 0 to 4 and false enables them; tab 5 is
         * never changed here.
         */
        public void setButtonsEnabled(boolean disabled) {
            boolean buttonsEnabled = !disabled;
            for(int index = 0; index <= 4; ++index) {
                buttons[index].setEnabled(buttonsEnabled);
            }
        }
        
        public void pressButton(int selected) {
            for(int index = 0; index <= 4; ++index) {
            	if(index==selected)
            		buttons[index].setPressed(true);
            	else
            		buttons[index].setPressed(false);
            }
        }
    }
    
    /**
     * Page keys are recognised by their text rather than by type 201. They move pageOffset by one,
     * redraw the current page and post a reset, while any other key posts its KeyItem to the
     * editor.
     */
    View.OnClickListener keyClickListener = new View.OnClickListener()
    {
  	  @Override
  	  public void onClick(View v) 
  	  {
  		  KeyButton keyButton = (KeyButton)v ;
  		  
  		  String str = keyButton.getText().toString();
  		  if (str.compareTo("下一頁") == 0) {
  		    	pageOffset++;
  		    	showPage(currentPage,pageOffset);
  		      StkSmartEditPage.postReset();
  		  	}	
  		  	else if (str.compareTo("上一頁") == 0) {
  		    	pageOffset--;
  		    	showPage(currentPage,pageOffset);
  		      StkSmartEditPage.postReset();
  		  	}
  		    else {
  		    	StkSmartEditPage.postEditorData(keyButton.item);
  		    }
  	  }
    };	
}
