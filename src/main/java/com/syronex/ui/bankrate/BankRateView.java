/*
 * Shows the posted interest rates of one bank. A spinner picks the bank, a header row holds two
 * title cells and a tappable cell that switches the rate column, and a ListView holds one row per
 * rate. The constructor restores the saved category, bank and column indices from a FileStore and
 * loads the category list for service 40. It then calls setBankList, which fills bankList and the
 * spinner and calls reloadRates to build BankRateItem rows for the adapter. messageHandler,
 * registered with StockService, reruns setBankList or reloadRates when service 40 reports new
 * data, and release unregisters it and saves the indices.
 */
package com.syronex.ui.bankrate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.BANKRATE_BANK_LIST;
import com.syronex.kernel.serviceapi.BANKRATE_BANK_RATE;
import com.syronex.kernel.serviceapi.BANKRATE_CATEGORY_LIST;
import com.syronex.kernel.serviceapi.BankRateDataInfo;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BankRateView extends LinearLayout {
	private ChangeFieldTouchListener touchListener = null;
	private Context context = null;
	private BANKRATE_CATEGORY_LIST categoryList = null;
	private BANKRATE_BANK_LIST bankList = null;
	private DateComboView fieldSpinner = null;
	private LinearLayout headerRow = null;
	private DividerTextView leftTitle = null;
	private LinearLayout.LayoutParams leftTitleParams = null;
	private DividerTextView rightTitle = null;
	private LinearLayout.LayoutParams rightTitleParams = null;
	private ArrowLabelView changeFieldView = null;
	private LinearLayout.LayoutParams arrowParams = null;
	private ListView rateList = null;
	private RelativeLayout.LayoutParams listParams = null;
	private List<BankRateItem> rateItems = null;
	private BankRateAdapter bankAdapter = null;
	private MenuDialogSpinner menuSpinner = null;
	private final int minGap = 0;
	private final int padLeft = 20, padTop = 20, padRight = 20;
	private int spinnerHeight = 60;
	private float textScaleX = 1f, textScaleY = 1f;
	private int viewWidth = 0, viewHeight = 0, spinnerWidth = 20, textSize = 20, baseHeight = 20;
	/**
	 * Texts of the two fixed header cells; applyLabelText writes them and is the only place they
	 * are set.
	 */
	private String fieldLabels[] =  new String[]{"牌告利率項目","存期/額度"};
	/**
	 * Choices for the tappable header cell and its popup menu; changeFieldIndex indexes this array
	 * and is passed to the adapter as its mode.
	 */
	private String changeFieldLabels[] = new String[]{"固定利率","機動利率"};
	/**
	 * Fractions of the view width for the three columns; they add up to 1.0, and layoutColumns
	 * gives the last column whatever truncation leaves.
	 */
	private float columnWeights[] = {0.45F,0.275F,0.275F};
	/**
	 * Pixel widths rebuilt by layoutColumns on every size change; the touch listener also adds
	 * them up to place the popup menu.
	 */
	private int columnSizes[] = {70,70,70};
	/**
	 * Subtracted from the on-screen y position of the popup menu.
	 */
	private int anchorGap = 0;
	private final int initialState = 0;
	private boolean lightTheme = false;
	/**
	 * Persists three ints in a fixed order (category, bank, column); create, read and write must
	 * all keep that order.
	 */
	private FileStore rateStore = null;
	private int categoryIndex = 0;
	private int bankIndex = 0;
	private int changeFieldIndex = 0;
	/**
	 * handlerId is needed to unregister in release; currentBankId is the BankID whose rates are
	 * listed, 0 while none is, and is matched against arg2 of rate-update messages.
	 */
	private int handlerId = 0, currentBankId = 0;
	/**
	 * True only while the constructor runs setBankList, so the restored bankIndex is kept when it
	 * is still in range instead of being reset to 0.
	 */
	private boolean initializing = true;
	private final int storeVersion = 1;
	
	public int getCategoryIndex(){
		return categoryIndex;
	}
	
	public void setChangePageField(int index){
		
	}
	
	/**
	 * The header cells receive their text only through applyLabelText, which runs only from here,
	 * so they stay empty until this is called. spinnerHeight, which depends on baseHeight, is only
	 * recomputed in onMeasure when the view size changes.
	 */
	public void updateTextStyle(int textSize, int baseHeight, float txScaleX){
		this.textSize = textSize;
		this.baseHeight = baseHeight;
		this.textScaleX = txScaleX;
		applyLabelText();
		if(bankAdapter != null) bankAdapter.refresh();
	}
	

	
	public BankRateView(Context context, int spinnerWidth, int anchorGap, boolean lightTheme){
		super(context);
		this.spinnerWidth = spinnerWidth;
		this.context = context;
		this.anchorGap = anchorGap;
		// messageHandler is a field initializer, so it already exists here: initializers run after
		// super(context) and before the rest of the constructor body.
		this.handlerId = StockService.AddHandler(messageHandler);
		touchListener = new ChangeFieldTouchListener();
		rateStore = new FileStore(this.context, "BankRate", "BankRate.dat", storeVersion){
			@Override
			protected void onFileCreated(){
				try{
					file.writeInt(0);
					file.writeInt(0);
					file.writeInt(0);
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			@Override
			protected void onReadData(){
				try{
					categoryIndex = file.readInt();
					bankIndex = file.readInt();
					changeFieldIndex = file.readInt();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			@Override
			protected void onWriteData(){
				try{
					file.writeInt(categoryIndex);
					file.writeInt(bankIndex);
					file.writeInt(changeFieldIndex);
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		};
		// Must run before the views are built, because the spinner selection, setBankList and the
		// adapter mode all use the restored indices.
		rateStore.readData();
		this.lightTheme = lightTheme;
		if (this.lightTheme) {
			setBackgroundColor(Color.WHITE);
		} else {
			setBackgroundColor(Color.BLACK);
		}
		// 40: bank rate service id
		categoryList = new BANKRATE_CATEGORY_LIST();
		categoryList.ServiceID = 40;
		BankRateDataInfo.GetBankCategoryList(categoryList);
		bankList = new BANKRATE_BANK_LIST();
		bankList.ServiceID = 40;
		rateItems = new ArrayList<BankRateItem>();
		setOrientation(VERTICAL);
		fieldSpinner = new DateComboView(this.context){
			@Override
			protected void onSpinnerSelected(int index){
				bankIndex = index;
				reloadRates();
			}
		};
		// The bank names given here are replaced by setBankList at the end of the constructor.
		fieldSpinner.setup(0, spinnerWidth, getBankNames());
		fieldSpinner.setDialogComboSelected(bankIndex);
		addView(fieldSpinner);
		headerRow = new LinearLayout(this.context);
		headerRow.setOrientation(HORIZONTAL);
		headerRow.setBackgroundColor(0xBB323232);
		LayoutParams spinnerParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 48);
		headerRow.setLayoutParams(spinnerParam);
		leftTitle = new DividerTextView(this.context);
		leftTitle.setGravity(Gravity.CENTER);
		leftTitle.setTextColor(Color.WHITE);
		leftTitle.setBackgroundColor(0);
		leftTitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		headerRow.addView(leftTitle, leftTitleParams);
		rightTitle = new DividerTextView(this.context);
		rightTitle.setGravity(Gravity.CENTER);
		rightTitle.setTextColor(Color.WHITE);
		rightTitle.setBackgroundColor(0);
		rightTitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		headerRow.addView(rightTitle, rightTitleParams);
		changeFieldView = new ArrowLabelView(this.context);
		changeFieldView.setGravity(Gravity.CENTER);
		changeFieldView.setTextColor(Color.WHITE);
		changeFieldView.setBackgroundColor(0);
		ShapeDrawable fieldBackground = new ShapeDrawable(new RoundRectShape(new float[]{6.0F, 6.0F, 6.0F, 6.0F, 6.0F, 6.0F, 6.0F, 6.0F}, null, null));
		fieldBackground.getPaint().setColor(Color.MAGENTA);
		changeFieldView.setBackgroundDrawable(fieldBackground);
		changeFieldView.setOnTouchListener(touchListener);
		arrowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		headerRow.addView(changeFieldView, arrowParams);
		addView(headerRow);
		rateList = new ListView(this.context);
		bankAdapter = new BankRateAdapter(this.context, rateItems, this.lightTheme);
		listParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rateList.setAdapter(bankAdapter);
		rateList.setDivider(new ColorDrawable(0xFFB5B5B5));
		// A divider height of 0 keeps the ListView from drawing row dividers, so the colour set
		// above does not show.
		rateList.setDividerHeight(0);
		addView(rateList, listParams);
		rateList.setScrollbarFadingEnabled(false);
		// The flag brackets the call so setBankList keeps the saved bankIndex; after this, any
		// category change resets the bank to 0.
		initializing = true;
		setBankList(categoryIndex);
		initializing = false;
	}
	
	/**
	 * Returns Count + 1 names, or null when there are no categories. The extra last entry stands
	 * for all banks: with Count 3, indices 0 to 2 are categories and index 3 reaches setBankList's
	 * CategoryID 0 branch.
	 */
	public String[] getCategoryNames(){
		String names[] = null;
		if(categoryList != null && categoryList.Count > 0){
			names = new String[categoryList.Count + 1];
			for(int i=0;i<categoryList.Count;i++){
				names[i] = String.valueOf(categoryList.CategoryList[i].CategoryName);
			}
			names[categoryList.Count] = "全部銀行";
		}
		return names;
	}

	
	/**
	 * Empty hook, called by messageHandler after a bank-list update has reset the category to 0.
	 */
	protected void onCategoryChanged(){}
	
	 /**
	  * With Count 4, indices 0 to 3 use that category's CategoryID, index 4 asks for CategoryID 0,
	  * and index 5 or more returns without changing any state. The field categoryIndex is only
	  * updated once the index is accepted.
	  */
	 public void setBankList(int categoryIndex){
			if(categoryList == null) return;
			if(bankList == null) return;
			if(categoryIndex < categoryList.Count){
				bankList.CategoryID = categoryList.CategoryList[categoryIndex].CategoryID;
			}else{
				if(categoryIndex == categoryList.Count) bankList.CategoryID = 0;
				else return;
			}
			this.categoryIndex = categoryIndex;
			BankRateDataInfo.GetBankList(bankList);
			// A user-driven category change always starts at the first bank. During construction
			// the saved bank is kept unless the new list is shorter than it.
			if(!initializing)
				this.bankIndex = 0;
			else if(this.bankIndex >= bankList.Count) this.bankIndex = 0;
			if(fieldSpinner != null){
				fieldSpinner.setDialogComboList(getBankNames());
				fieldSpinner.setDialogComboSelected(this.bankIndex);
			}
			reloadRates();
		 }

	 
	 /**
	  * Returns null when the bank list is empty, not an empty array.
	  */
	 public String[] getBankNames(){
		 String names[] = null;
		 if(bankList != null && bankList.Count > 0){
			 names = new String[bankList.Count];
			 for(int i=0;i<bankList.Count;i++){
				 names[i] = String.valueOf(bankList.BankList[i].BankName);
			 }
		 }
		 return names;
	 }
	 
	 private void reloadRates(){
		// Cleared first so that, if the index check below returns early, no later 2012 message
		// matches a bank.
		currentBankId = 0; 
		if(bankList != null && bankList.BankList != null){
			// An out-of-range index leaves rateItems and the adapter as they were.
			if(this.bankIndex >= bankList.BankList.length) return;
			if(rateItems != null){
				rateItems.clear();
				BANKRATE_BANK_RATE bankRate = new BANKRATE_BANK_RATE();
				bankRate.ServiceID = 40;
				bankRate.BankID = bankList.BankList[this.bankIndex].BankID;
				BankRateDataInfo.GetBankRateData(bankRate);
				currentBankId = bankList.BankList[this.bankIndex].BankID;
				if(bankRate.Count > 0){
					// Date packs the digits as year, month and day: 12345678 gives 1234, (5678 /
					// 100) = 56 and 78, so "1234/56/78".
					String date = String.format("%04d/%02d/%02d", bankRate.Date/10000, ((bankRate.Date%10000)/100), bankRate.Date%100);
					if(fieldSpinner != null){
						fieldSpinner.setText(String.valueOf(date));
					}
					for(int i=0;i<bankRate.Count;i++){
						BankRateItem item = new BankRateItem();
						// The item fields are reused: buyQuote holds the term Range, sellQuote the
						// Amount, buyRate the fixed rate and sellRate the floating rate. The
						// adapter's mode chooses which rate column is shown.
						item.name = new String(String.valueOf(bankRate.RateList[i].RateName));
						item.buyQuote = new String(String.valueOf(bankRate.RateList[i].Range));
						item.sellQuote = new String(String.valueOf(bankRate.RateList[i].Amount));
						item.buyRate = bankRate.RateList[i].FixedRate;
						item.sellRate = bankRate.RateList[i].FloatingRate;
						rateItems.add(item);
					}
					// A trailing note row with only a name is appended after the real rates, so
					// the list has Count + 1 rows whenever there is data.
					BankRateItem item = new BankRateItem();
					item.name = new String("<本資料僅供參考，實際利率以各銀行當日公告之牌告利率為準。>");
					rateItems.add(item);
				}else{
					fieldSpinner.setText("----/--/--");
				}
				if(bankAdapter != null){
					// The mode is set before refresh so the rebuilt rows use the currently chosen
					// rate column.
					bankAdapter.setMode(changeFieldIndex);
					bankAdapter.refresh();
				}
			}
		}
	}
	
	/**
	 * Opens a two-item popup under the tappable header cell on ACTION_DOWN. lastColumn 2 makes the
	 * x offset the sum of all three column widths.
	 */
	private class ChangeFieldTouchListener implements OnTouchListener{
		private int lastColumn = 2;
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if(view == null) return lightTheme;
			if(view == changeFieldView && event.getAction() == MotionEvent.ACTION_DOWN){
				// The menu is rebuilt on every tap, so it always uses the current textSize and
				// position.
				menuSpinner = null;
				if(menuSpinner == null){
					int height = textSize;
					int width = 0,startX = 0,startY = 0;
					int maxLength = 0;
					for(int i=0;i<changeFieldLabels.length;i++){
						if(changeFieldLabels[i].length() > maxLength){
							maxLength = changeFieldLabels[i].length();
						}
					}
					// With textSize 20 and labels of 4 characters, the menu is 20 * (4 + 2) = 120
					// wide and 20 * 3 * 2 / 2 = 60 high.
					width = textSize * (maxLength + 2);
					height = textSize * 3;
					height = height * changeFieldLabels.length;
					height = height/2;
					menuSpinner = new MenuDialogSpinner(context);
					menuSpinner.setMenuFixedSize(width, height);
					menuSpinner.setMenuTextSize(textSize);
					menuSpinner.setSpinnerType(0);
					menuSpinner.setMenuLabels(0, changeFieldLabels);
					int offset[] = new int[2];
					 getLocationOnScreen(offset);
					 width = 0;
					 for(int i=0;i<=lastColumn;i++)width += columnSizes[i];
					 startX = width;
					 // The menu opens below two rows (date spinner and header). With a screen top
					 // of 100, spinnerHeight 30 and anchorGap 10, startY is 100 + 60 - 10 = 150.
					 startY = spinnerHeight * 2;
					startY = offset[1] + startY - anchorGap;
					menuSpinner.setOffsetPosition(startX, startY);
					menuSpinner.setMenuRow(8);
					menuSpinner.setNoneSelectedReturn(true);
					menuSpinner.setMenuCallBackHandler(new Handler(){
						@Override
						public void handleMessage(Message msg){
							if(headerRow == null) return;
							// Because setNoneSelectedReturn(true) is set, Integer.MIN_VALUE means
							// the menu closed without a choice, so it is only hidden. Any other
							// what value is the chosen index, and setChangeField range-checks it.
							if (msg.what == Integer.MIN_VALUE) {
								menuSpinner.setVisibility(View.INVISIBLE);
								return;
							}
							changeFieldIndex = msg.what;
							setChangeField(changeFieldIndex);
							super.handleMessage(msg);
						}
					});
				}
				menuSpinner.setMenuSelected(changeFieldIndex);
				menuSpinner.openMenu();
			}
			return lightTheme;
		}
	}


	
	public void onStart(){
	}
	
	public void onStop(){
	}

	
	/**
	 * Draws its own label text with an optional small triangle after it. setLabel clears the
	 * TextView's own text so only this drawing shows.
	 */
	private class ArrowLabelView extends TextView{
		private String labelText = "";
		private int labelColor = 0xFFEEC900;
		private boolean showArrow = false;
		private Paint arrowPaint = null;
		private Path arrowPath = null;
		private Rect gravityBounds = new Rect(), containerBounds = new Rect(), textBounds = new Rect();
		private float textScaleX = 1f, extraTextSize = 0f;
		private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		public ArrowLabelView(Context cntx){
			super(cntx);
			textPaint.setColor(super.getTextColors().getDefaultColor());
			textPaint.setTextSize(super.getTextSize());
			arrowPaint = new Paint();
			arrowPath = new Path();
		}
		
		public void setLabel(String text, int color, boolean arrow){
			super.setText("");
			labelText = text + " ";
			labelColor = color;
			showArrow = arrow;
		}
		
		@Override
		public void setTextSize(int unit, float size){
			textPaint.setTextSize(size);
			super.setTextSize(unit, size);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			drawLabel(canvas);
		}
	    private void drawLabel(Canvas canvas) {
	      int width = getWidth();
	      int gravity = getGravity();
	      if(super.getText() == "----") return;
	      textPaint.setTextScaleX(textScaleX);
	      if(labelText == ""){
	    	  return;
	      }
	      textPaint.setTextSize(super.getTextSize() + extraTextSize);
	      textPaint.setTextSize(super.getTextSize() + extraTextSize);
	      textPaint.setColor(labelColor);
	      int shadowWidth = Math.max(1, (int)super.getTextSize() - 6);
	      char character = labelText.charAt(0);
	      if(labelText != null){
	    	  textPaint.setTextAlign(Paint.Align.CENTER);
	    	  // The constructor sets Gravity.CENTER (17), so 17 & 1 is set while bits 2 and 4 are
	    	  // clear, and the last branch below runs. With width 200 and text width 80, x is (200
	    	  // - 80) / 2 = 60.
	    	  int w = labelText.length() * (int)Math.ceil(super.getTextSize()/2);
	    	  int h = (int)super.getTextSize();
	    	  Gravity.apply(gravity, w, h, gravityBounds, containerBounds);
	    	  int x = 0, y = 0;
	    	  x = width/2;
	    	  y = (int)(this.getMeasuredHeight()/2 + textPaint.getTextSize()/2);
	    	  // low gravity bits: 1 centre, 2 start side, 4 end side
	  		int hGravity = (gravity & 1);
	  		if (hGravity != 0) {
	  			if ((gravity & 2) != 0 ) {
	  				textPaint.setTextAlign(Paint.Align.LEFT);
	  				x = getPaddingLeft() + 1;
	  			}else if((gravity & 4) != 0){
	  				textPaint.setTextAlign(Paint.Align.LEFT);
	  				x = width - (int)textPaint.measureText(labelText) - getPaddingRight() - 2 - (int)textPaint.measureText(" ");
	  			}else if(hGravity != 0){
	  				textPaint.setTextAlign(Paint.Align.LEFT);
					x = (width - (int) textPaint.measureText(labelText))/2;
	  			}
	  		}
	    	canvas.save();
	    	w = this.getMeasuredHeight()/2;
	    	textPaint.setTextSize(super.getTextSize() + extraTextSize);
	    	textPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
	    	// Moves the canvas vertically so the text's measured box is centred on half the
	    	// measured height.
	    	canvas.translate(0, w - (y - textBounds.height()/2));
	    	textPaint.setTextSize(super.getTextSize() + extraTextSize);
	    	canvas.drawText(labelText, x + 0, y - 3, textPaint);
	    	// shadowWidth + 6 equals the text size whenever that size is 7 or more, so measuring
	    	// the arrow position uses the same width as the drawn text.
	    	textPaint.setTextSize((shadowWidth + 6) + extraTextSize);
	        if(showArrow == true){
	            arrowPaint.setAntiAlias(true);
	            arrowPaint.setStyle(Paint.Style.FILL);
	            arrowPaint.setColor(Color.LTGRAY);
	            y = this.getMeasuredHeight();
	            y = y - 2;
	            // Starts the arrow at the end of the text, minus the trailing space that setLabel
	            // appends.
	            x = x + (int)textPaint.measureText(labelText) - (int)textPaint.measureText(" ");
	            // Downward triangle 16 px wide and 12 px tall, tip at x + 8 and 2 px above the
	            // bottom edge. The path is reset after drawing so each frame starts empty.
	            arrowPath.moveTo(x+8, y);
	            arrowPath.lineTo(x, y - 12);
	            arrowPath.lineTo(x + 16, y - 12);
	            arrowPath.close();
	            canvas.drawPath(arrowPath, arrowPaint);
	            arrowPath.reset();
	        }
	        canvas.restore();
	      }
	    }
	
	}

	
	private void applyLabelText(){
		if(leftTitle != null){
			leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			leftTitle.setText(fieldLabels[0]);
		}
		if(rightTitle != null){
			rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			rightTitle.setText(fieldLabels[1]);
		}
		if(changeFieldView != null){
			changeFieldView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// An out-of-range index leaves the cell's previous label.
			if(changeFieldIndex < changeFieldLabels.length)
				changeFieldView.setLabel(changeFieldLabels[changeFieldIndex], Color.WHITE, true);
		}
		if(bankAdapter != null) bankAdapter.setTextStyle(baseHeight, 0, textScaleX, textScaleY);
	}
	
	
	/**
	 * An index past the last label falls back to 0: with two labels, index 2 becomes 0, and that
	 * corrected value is what release saves.
	 */
	public void setChangeField(int index){
		changeFieldIndex = index;
		if(changeFieldIndex < changeFieldLabels.length){
			changeFieldView.setLabel(changeFieldLabels[changeFieldIndex], Color.WHITE, true);
		}else{
			changeFieldIndex = 0;
			if(changeFieldIndex < changeFieldLabels.length)
				changeFieldView.setLabel(changeFieldLabels[changeFieldIndex], Color.WHITE, true);
		}
		if(bankAdapter != null){
			bankAdapter.setMode(changeFieldIndex);
			bankAdapter.refresh();
		}
	}
	
	/**
	 * Header cell that draws a 1 px grey line at its right edge as a column separator.
	 */
	public class DividerTextView extends TextView{
		public boolean showDivider = true;
		Rect visibleRect= null;
		int dividerTop = 0;
		Paint dividerPaint = null;
		public DividerTextView(Context context){
			super(context);
			visibleRect = new Rect();
			dividerPaint = new Paint();
		}
		
		@Override
		protected void onDraw(Canvas canvas){
			super.onDraw(canvas);
			if(showDivider == false) return;
			if(dividerPaint == null || visibleRect == null) return;
			dividerPaint.setColor(0xFFB8B8B8);
			dividerPaint.setStrokeWidth(1f);
			// The line spans the text height and is centred: with height 30 and the view's
			// textSize 20, it runs from y 5 to 25.
			dividerTop = (this.getHeight() - textSize)/2;
			this.getLocalVisibleRect(visibleRect);
			canvas.drawLine(visibleRect.right - 1, dividerTop, visibleRect.right - 1, this.getHeight() - dividerTop, dividerPaint);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas){
		super.dispatchDraw(canvas);
	}
	
	/**
	 * Width 400 gives 180 and 110 from truncation, and the remainder 110 for the last column, so
	 * the three always add up to viewWidth.
	 */
	private void layoutColumns(){
		columnSizes[0] = (int)(viewWidth * columnWeights[0]);
		columnSizes[1] = (int)(viewWidth * columnWeights[1]);
		leftTitle.setWidth(columnSizes[0]);
		rightTitle.setWidth(columnSizes[1]);
		columnSizes[2] = viewWidth - columnSizes[0] - columnSizes[1];
		changeFieldView.setWidth(columnSizes[2]);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if(viewWidth != width || viewHeight != height){
			viewWidth = width;
			viewHeight = height;
			spinnerHeight = (int)(baseHeight * 1.5);
			// header row and date spinner share the same height
			if(headerRow != null) headerRow.getLayoutParams().height = spinnerHeight;
			if(fieldSpinner != null) fieldSpinner.getLayoutParams().height = spinnerHeight;
			layoutColumns();
			if(rateList != null) rateList.getLayoutParams().height = viewHeight - spinnerHeight * 2;
			listParams.topMargin = spinnerHeight * 2;
			if(bankAdapter != null){
				// The adapter gets the same column widths as the header, so list rows line up
				// under their titles.
				bankAdapter.setColumnWidths(columnSizes);
				bankAdapter.setRowSize(spinnerHeight, viewWidth);
			}
			this.invalidate();
		}
		// Runs after the layout params are changed so children are measured with the new heights.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void release(){
		// Unregistered first so no service message reaches the view while it is being torn down.
		StockService.RemoveHandler(handlerId);
		this.removeAllViews();
		// Saves category, bank and column indices before the store is closed, so the next view
		// restores them.
		rateStore.writeData();
		if(rateStore != null){
			rateStore.close();
			rateStore = null;
		}
		if(categoryList != null)categoryList = null;
		if(bankList != null)bankList = null;
		if(headerRow != null) headerRow = null;
		if(leftTitle != null) leftTitle = null;
		if(rightTitle != null) rightTitle = null;
		if(changeFieldView != null) changeFieldView = null;
		if(menuSpinner != null){
			menuSpinner.dismissMenu();
			menuSpinner = null;
		}
		if(rateList != null) rateList = null;
		if(rateItems != null){
			rateItems.clear();
			rateItems = null;
		}
		if(bankAdapter != null){
			bankAdapter.resetState();
			bankAdapter = null;
		}
	}
	
	public Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message inMsg){
			// arg1 packs a service id and a message id, which StockMessage splits. Only what 1001
			// from service 40 is acted on, and every message is still passed on to the base
			// Handler.
			int ServiceID = 0, MsgCommand = 0;
			ServiceID = StockMessage.GetServiceID(inMsg.arg1);
			MsgCommand = StockMessage.GetMessageID(inMsg.arg1);
			switch(inMsg.what){
				case 1001:
					if(ServiceID != 40) break;
					switch(MsgCommand){
						// bank list updated: restart from the first category
						case 2011:
							categoryIndex = 0;
							setBankList(categoryIndex);
							onCategoryChanged();
							break;
						// rate data updated: reload only if it belongs to the shown bank
						case 2012:
							if(inMsg.arg2 == currentBankId){
								reloadRates();
							}
							break;
					}
			}
			super.handleMessage(inMsg);
		}
	};
}
