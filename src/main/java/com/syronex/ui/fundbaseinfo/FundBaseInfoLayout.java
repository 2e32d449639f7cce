package com.syronex.ui.fundbaseinfo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.kernel.fundservicedata.FUND_NPRICE_INFO;
import com.syronex.kernel.serviceapi.FundDataInfo;
import com.syronex.kernel.serviceapi.READ_FUND_BASE_INFO;
import com.syronex.kernel.serviceapi.READ_FUND_HOLD_STOCK;

import java.text.DecimalFormat;

/**
 * Fund information layout class provide the layout for display fund information data on the current view
 */
public class FundBaseInfoLayout extends BaseInfoLayout 
{
	/**
	 * The initial value is Integer.MIN_VALUE. setNewPrice keeps a price only when its InternalID
	 * equals this field.
	 */
	private int internalId = 0x80000000;
	
	/**
	 * Number of pages available
	 */
	private int pageCount = 1;
	
	/**
	 * Saved control height
	 */
	private int savedHeight = 0;
	
	/**
	 * Page currently displayed
	 */
	private int scrollPage = 0; 
	
	/**
	 * Extra padding to apply in DP (device-independent pixels). This is a scaling unit used while rendering on different screen 
	 */
	private int paddingDp = 5;
	
	/**
	 * The scrollable layout that will contain stack panel items
	 */
	private ScrollView scrollView;
	
	/**
	 * The vertical layout group that will contain linear rows of the stack panel
	 */
	private LinearLayout contentLayout;
	
	/**
	 * layoutItems later sets topMargin on these params to one row height.
	 */
	private LinearLayout.LayoutParams contentParams;
	
	/**
	 * Items for left hand side
	 */
	final private String[] labels = new String[]{"發行公司", "台灣總代理", "成立日期", "基金規模", "基金類型", "投資標的", "投資區域", "經理人", "計價幣別", "經理費", "保管費", "銷售費",  "年化標準差",  "一年報酬率", "Sharpe值",  "Beta值"};

	/**
	 * Bordered text views i.e. cells at left hand side of label items
	 */
	private BorderedTextView[] labelViews;
	
	/**
	 * Cells for displaying data at right hand side of items
	 */
	private TextView[] valueViews;
	/**
	 * The rows of items representing hold stocks on the layout panel
	 */
	private LinearLayout[] holdRows = new LinearLayout[6];
	/**
	 * There are six holding rows. Row 0 also carries the title, rows 0 to 4 receive data, and row
	 * 5 is cleared to empty text.
	 */
	private BorderedTextView[] holdNameViews = new BorderedTextView[6];
	private TextView[] holdCompanyViews = new TextView[6];
	private TextView[] holdPercentViews = new TextView[6];
	
	/**
	 * Indicates whether the light theme is in use
	 */
	private boolean pushMode = false;

	/**
	 * Background of even label cells and odd value cells
	 */
	private int evenRowColor = 0xFF3C3C3C;
	
	/**
	 * Background of odd label cells
	 */
	private int oddRowColor = 0xFF272727;

	/**
	 * Background of even value cells
	 */
	private int evenValueColor = 0xFF5B5B5B;

	/**
	 * Background of the rows
	 */
	private int headerColor = Color.BLACK;
	
	/**
	 * Text color
	 */
	private int textColorOn = Color.WHITE;

	/**
	 * Border color of the label cells
	 */
	private int borderColor = Color.BLACK;

	/**
	 * Scroll position: 1 = bottom, 2 = top, 3 = in between
	 */
	private int scrollState = 2;

	/**
	 * Buffer containing latest price  
	 */
	private FUND_NPRICE_INFO navPrice = null;
	
	/**
	 * Fraction (half, two-thirds etc...) from width to apply to left hand side labels
	 */
	private final float[] columnRatios = new float[]{0.32f, 0.68f};
	
	/**
	 * The width of the left column in pixels as calculated by scaling the total
	 */
	private int leftColumnWidth = 0;
	
	/**
	 * Width of the right column in pixels
	 */
	private int rightColumnWidth = 0;
	
	/**
	 * Fraction of the right column width used for the holding stock name
	 */
	private final float stockNameRatio = 0.70f;

	/**
	 * The scale factor according to screen density to use for scaling properly on high-resolution devices  
	 */
	private float density;
	
	/**
	 * Construct a new fund information layout
	 * @param context Context of application
	 * @param mHandler Handler receiving the messages of this layout
	 * @param lightTheme True for light theme otherwise false
	 */
	public FundBaseInfoLayout(Context context, Handler mHandler, boolean lightTheme)
	{
		super(context, mHandler, lightTheme);
		
		//Calculate screen density
		density =  getResources().getDisplayMetrics().density;

		// The light-theme colors must be chosen before the cell loops below, which read them.
		pushMode = lightTheme;
		//Set labels and text color according to whether we're light
		if (pushMode)
		{
			evenRowColor = Color.WHITE;
			oddRowColor = 0xFFD0D0D0;
			evenValueColor = 0xFFE7E7E7;
			headerColor = Color.WHITE;
			textColorOn = Color.BLACK;
			borderColor = 0xFF4F4F4F;
		}

		//Assign scroll view to handler
		scrollView = new ScrollView(context)
		{
			@Override
			protected void onScrollChanged(int  l, int  t, int  oldl, int  oldt) 
			{
				//Select page 1 or 2
				if (t==0) 
				{
					// onPageChanged fires only when the scroll state changes, not on every scroll
					// step.
					if (scrollState!=2) 
					{
						scrollState=2;
						scrollPage=0;
						//Notify adaptor
						onPageChanged();
					}
				}
				else if (t+this.getHeight()==contentLayout.getMeasuredHeight()) //The bottom of the scrollable area has been reached
				{
					if (scrollState!=1) 
					{
						scrollState=1;
						scrollPage=pageCount-1;
						//Notify adaptor
						onPageChanged();
					}
				}
				else
				{
					if (scrollState!=3) 
					{
						scrollState=3;
						// Any middle position reports page 1, whatever pageCount is.
						scrollPage=1;
						onPageChanged();
					}
				}
			}
		};
			
		/**
		 * Create and configure layout for labels and values
		 */
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//Use label and value pairs
		LinearLayout[] labelRows = new LinearLayout[labels.length];
		labelViews = new BorderedTextView[labels.length];
		valueViews = new TextView[labels.length];
		
		for (int i=0;i<labels.length; i++)
		{
			labelRows[i] = new LinearLayout(context);
			labelRows[i].setOrientation(LinearLayout.HORIZONTAL);
			labelRows[i].setBackgroundColor(headerColor);
			labelRows[i].setGravity(Gravity.CENTER_VERTICAL);
			labelViews[i] = new BorderedTextView(context);
			labelViews[i].setText(labels[i]);
			// The padding is converted from dp to px with rounding. For example, 5dp at density
			// 1.5 gives 7.5 + 0.5 = 8px, and at density 2.0 it gives 10px.
			labelViews[i].setPadding((int)(paddingDp*density+0.5f), 0, 0, 0);
			labelViews[i].setGravity(Gravity.CENTER_VERTICAL); 
			// Label cells alternate evenRowColor and oddRowColor. Value cells alternate
			// evenValueColor and evenRowColor.
			if (i%2==0)
				labelViews[i].setBackgroundColor(evenRowColor);
			else
				labelViews[i].setBackgroundColor(oddRowColor);
			labelViews[i].setTextColor(textColorOn);
			labelViews[i].borderColor= borderColor;
			labelRows[i].addView(labelViews[i]);
			valueViews[i] = new TextView(context);
			valueViews[i].setText("-----");
			// Indexes 0 and 1 are the company names, which are left aligned. Indexes 2 to 15 are
			// right aligned.
			if(i<=1) //The first two values are left aligned
			{
				valueViews[i].setPadding((int)(paddingDp*density+0.5f), 0, 0, 0);
				valueViews[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
			else //The others are right aligned
			{
				valueViews[i].setPadding(0, 0, (int)(paddingDp*density+0.5f), 0);
				valueViews[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
			if (i%2==0)
				valueViews[i].setBackgroundColor(evenValueColor);
			else
				valueViews[i].setBackgroundColor(evenRowColor);
			valueViews[i].setTextColor(textColorOn);
			labelRows[i].addView(valueViews[i]);
			contentLayout.addView(labelRows[i]);
		}
		
		/**
		 * Create and configure layout for hold stocks
		 */
		if (holdNameViews!=null)
		{
			for (int i=0;i<6; i++)		
			{
				holdRows[i] = new LinearLayout(context);
				holdRows[i].setBackgroundColor(headerColor);
				holdRows[i].setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lpF = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				holdNameViews[i] = new BorderedTextView(context);
				if(i==0) //第一个为五大投资标题
					holdNameViews[i].setText("五大投資");
				holdNameViews[i].setPadding((int)(paddingDp*density+0.5f), 0, 0, 0);
				holdNameViews[i].setGravity(Gravity.CENTER_VERTICAL);        
				holdNameViews[i].setTextColor(textColorOn);
				if (i%2==0)
					holdNameViews[i].setBackgroundColor(evenRowColor);
				else
					holdNameViews[i].setBackgroundColor(oddRowColor);
				holdNameViews[i].borderColor= borderColor;
				holdRows[i].addView(holdNameViews[i], lpF);
				holdCompanyViews[i] = new TextView(context);
				holdCompanyViews[i].setText("-----");
				holdCompanyViews[i].setPadding((int)(paddingDp*density+0.5f), 0, 0, 0);
				holdCompanyViews[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);        
				holdCompanyViews[i].setTextColor(textColorOn);
				if (i%2==0)
					holdCompanyViews[i].setBackgroundColor(evenValueColor);
				else
					holdCompanyViews[i].setBackgroundColor(evenRowColor);
				holdRows[i].addView(holdCompanyViews[i], lpF);
				holdPercentViews[i] = new TextView(context);
				holdPercentViews[i].setText("-----");
				holdPercentViews[i].setPadding(0, 0, (int)(paddingDp*density+0.5f), 0);
				holdPercentViews[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);        
				holdPercentViews[i].setTextColor(textColorOn);
				if (i%2==0)
					holdPercentViews[i].setBackgroundColor(evenValueColor);
				else
					holdPercentViews[i].setBackgroundColor(evenRowColor);
				holdRows[i].addView(holdPercentViews[i],lpF);
			
				//加入表格对象
				contentLayout.addView(holdRows[i]);
			}
		}
		// The scrollbar stays visible so the user can tell more rows exist.
		scrollView.setScrollbarFadingEnabled(false);
		scrollView.addView(contentLayout, contentParams);
		addView(scrollView);
	}
	
	/**
	 * Show the information of the given fund
	 */
	public void updateFund(boolean PushFlag, int internalID, FUND_NPRICE_INFO theNPriceInfo)
	{	
		// The id is stored first so that setNewPrice compares against the new fund.
		this.internalId = internalID;

		//Update price
		setNewPrice(theNPriceInfo);
		
		//Get data and update layout etc...
		fillFundData(PushFlag);	
	}
	
	private void fillFundData(boolean PushFlag) //将字段填入表格中
	{	
		//Get data
		READ_FUND_BASE_INFO theFund = new READ_FUND_BASE_INFO();
		theFund.ServiceID = 40;
		theFund.InternalID = internalId;
		
		if(PushFlag)
			theFund.PushFlag = 1;
		else
			theFund.PushFlag = 0;
		
		FundDataInfo.GetBaseInfo(theFund);			
		//Get Hold stock
		READ_FUND_HOLD_STOCK theHold = new READ_FUND_HOLD_STOCK();
		theHold.ServiceID = 40;
		theHold.InternalID = internalId;
		
		if(PushFlag)
			theHold.PushFlag = 1;
		else
			theHold.PushFlag = 0;
		
		FundDataInfo.GetHoldStock(theHold);					

		//Clear any fields
		clearValues();

		//Extract update date
		int lUpdate = theFund.DataCode;
		// The newer of the two DataCodes is used.
		if (theHold.DataCode>lUpdate) lUpdate= theHold.DataCode;

		String theDate = new String("--/-- ");
		// For example, DataCode 73051899 becomes 730518 after dividing by 100. Then 730518 % 10000
		// = 518 gives month 5 and day 18, shown as "05/18". Values of 100 or less keep "--/-- ".
		if (lUpdate>100)
		{
			lUpdate = lUpdate / 100;
			theDate = new String("");
			int lTempDate = lUpdate % 10000;
			int nMonth = lTempDate / 100;
			if (nMonth>=10) 
				theDate+= String.valueOf(nMonth) + "/";
			else 
				theDate+= "0" + String.valueOf(nMonth) + "/";
			int nDay = lUpdate % 100;
			if (nDay >= 10) 
				theDate+= String.valueOf(nDay);
			else 
				theDate+= "0" + String.valueOf(nDay);
		}
		postStringMessage(6977, theDate);
		//Check left labels
		if (valueViews!=null && valueViews.length==16)
		{
			/**
			 * Set basic fund information in view
			 */
			if (theFund.FundCompany!=null && valueViews[0]!=null)
			{
				if (theFund.FundCompany.length>0) 
				{
					String textToShow = String.valueOf(theFund.FundCompany);
					// The width available is the right column minus the left padding. For example,
					// viewWidth 480 at density 1.5 gives 325 - 8 = 317px.
					int textLength = (int)(viewWidth*columnRatios[1]-1)-(int)(paddingDp*density+0.5f);
					int fitSize = FundTools.findFitLength(textToShow, textLength, textSize, textScaleX);
					if(fitSize != textSize)
					{
						// A result of 0 is handled by ellipsizing at textSize. Any other result
						// that differs from textSize becomes the cell's text size.
						if(fitSize == 0)
						{	
							textToShow = FundTools.ellipsizeText(textToShow, textLength, textSize, textScaleX);
							valueViews[0].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
						}
						else
						{
							valueViews[0].setTextSize(TypedValue.COMPLEX_UNIT_PX,fitSize);
						}	
					}
					else
					{
						valueViews[0].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
					}
					valueViews[0].setText(textToShow);
				}
			}
			//台灣總代理
			if (theFund.TakeCompany!=null && valueViews[1]!=null)
			{
				if (theFund.TakeCompany.length>0)
				{
					String textToShow = String.valueOf(theFund.TakeCompany);
					int textLength = (int)(viewWidth*columnRatios[1]-1)-(int)(paddingDp*density+0.5f);
					int fitSize = FundTools.findFitLength(textToShow, textLength, textSize, textScaleX);
					if(fitSize != textSize)
					{
						if(fitSize == 0)
						{	
							textToShow = FundTools.ellipsizeText(textToShow, textLength, textSize, textScaleX);
							valueViews[1].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
						}
						else
						{
							valueViews[1].setTextSize(TypedValue.COMPLEX_UNIT_PX,fitSize);
						}	
					}
					else
					{
						valueViews[1].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
					}
					valueViews[1].setText(textToShow);
				}
			}

			//成立日期
			if (valueViews[2]!=null)
			{
				valueViews[2].setText(FundTools.formatDate(theFund.CreateDate)); 
			}
			//基金规模
			if (valueViews[3]!=null)
			{
				DecimalFormat df = new DecimalFormat("0.00");
				valueViews[3].setText(df.format(theFund.Scope_Value) + " 百萬");
			}

			//基金类型
			if (theFund.FundType!=null && valueViews[4]!=null)
			{
				if (theFund.FundType.length>0)
				{
					
					String textToShow = String.valueOf(theFund.FundType);
					int textLength = (int)(viewWidth*columnRatios[1]-1)-(int)(paddingDp*density+0.5f);
					// The fund type is measured at x-scale 1, not textScaleX.
					int fitSize = FundTools.findFitLength(textToShow, textLength, textSize, 1);
					if(fitSize != textSize)
					{
						if(fitSize == 0)
						{	
							textToShow = FundTools.ellipsizeText(textToShow, textLength, textSize, 1);
							valueViews[4].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
						}
						else
						{
							valueViews[4].setTextSize(TypedValue.COMPLEX_UNIT_PX,fitSize);
						}	
					}
					else
					{
						valueViews[4].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
					}
					valueViews[4].setText(textToShow);
				}
			}
			
			//投资标的
			if (theFund.FundObjective!=null && valueViews[5]!=null)
			{
				if (theFund.FundObjective.length>0)
					valueViews[5].setText(String.valueOf(theFund.FundObjective));
			}
			//投资区域
			if (theFund.FundZone!=null && valueViews[6]!=null)
			{
				if (theFund.FundZone.length>0)
					valueViews[6].setText(String.valueOf(theFund.FundZone));
			}
			//经理人
			if (theFund.FundManager1!=null && valueViews[7]!=null)
			{
				if (theFund.FundManager1.length>0)
				{
					String textToShow = String.valueOf(theFund.FundManager1);
					int textLength = (int)(viewWidth*columnRatios[1]-1)-(int)(paddingDp*density+0.5f);
					int fitSize = FundTools.findFitLength(textToShow, textLength, textSize, textScaleX);
					if(fitSize != textSize)
					{
						if(fitSize == 0)
						{	
							textToShow = FundTools.ellipsizeText(textToShow, textLength, textSize, textScaleX);
							valueViews[7].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
						}
						else
						{
							valueViews[7].setTextSize(TypedValue.COMPLEX_UNIT_PX,fitSize);
						}	
					}
					else
					{
						valueViews[7].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
					}
					valueViews[7].setText(textToShow);
				}
			}
			
			//計價幣別
			if (theFund.CoinLeaves!=null && valueViews[8]!=null)
			{	
				if (theFund.CoinLeaves.length>0)		
					valueViews[8].setText(String.valueOf(theFund.CoinLeaves));
			}

			//经理费
			if (valueViews[9]!=null)
			{
				// The management fee is stored in hundredths of a percent, so 150 is shown as
				// "1.50%".
				valueViews[9].setText(String.format("%.2f%%", theFund.ManageFeesP_Value/100f));	
			}
			//保管费
			if (valueViews[10]!=null)
			{
				// The custody fee is stored in thousandths of a percent, so 1250 is shown as
				// "1.250%".
				valueViews[10].setText(String.format("%.3f%%", theFund.TakeFeesP_Value/1000f));
			}
			//销售费
			if (valueViews[11]!=null)
			{
				// The sales fee uses hundredths of a percent, like the management fee.
				valueViews[11].setText(String.format("%.2f%%", theFund.OtherFeesP_Value/100f));
			}

			
			// Float.MAX_VALUE marks a missing statistic, which leaves "-----" in its cell.
			if (navPrice!=null)
			{
				//Basic value		
				if (navPrice.StdDivY_Value!=Float.MAX_VALUE && valueViews[12]!=null)
					valueViews[12].setText(FundTools.formatFloatFixed(navPrice.StdDivY_Value,"0",2));
				if (navPrice.Ret1Y_Value!=Float.MAX_VALUE && valueViews[13]!=null)
					valueViews[13].setText(FundTools.formatFloatFixed(navPrice.Ret1Y_Value,"0",2));
				if (navPrice.Sharp_M_Value!=Float.MAX_VALUE && valueViews[14]!=null)
					valueViews[14].setText(FundTools.formatFloatFixed(navPrice.Sharp_M_Value,"0",2));
				
				if (navPrice.Beta_M_Value!=Float.MAX_VALUE && valueViews[15]!=null)
					valueViews[15].setText(FundTools.formatFloatFixed(navPrice.Beta_M_Value,"0",2));
			}
		}

		/**
		 * Set hold stocks information in view
		 */
		for (int i=0;i<theHold.nCount;i++)
		{
			// Holding i goes to row i. Row 5 never receives data.
			if (i>4) break;	//Maximal of five holding stocks to display
			if (theHold.HoldStock[i].CompanyName!=null)
			{
				if (theHold.HoldStock[i].CompanyName.length>0) 
				{
					// rightColumnWidth is 0 until layoutItems has run, so the width is only
					// meaningful after the first layout.
					int textLength = (int)(rightColumnWidth*stockNameRatio)-(int)(paddingDp*density+0.5f);
					String textToShow = String.valueOf(theHold.HoldStock[i].CompanyName);
					int fitSize = FundTools.findFitLength(textToShow, textLength, textSize, textScaleX);
					if(fitSize != textSize)
					{
						if(fitSize == 0)
						{	
							textToShow = FundTools.ellipsizeText(textToShow, textLength, textSize, textScaleX);
							holdCompanyViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
						}
						else
						{
							holdCompanyViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,fitSize);
						}	
					}
					else
					{
						holdCompanyViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
					}
					holdCompanyViews[i].setTextScaleX(textScaleX);
					holdCompanyViews[i].setText(textToShow);
					holdPercentViews[i].setText(String.format("%.02f%%", theHold.HoldStock[i].TakePercent_Value)); 
				}
			}
		}
		
	}

	/**
	 * Apply new price
	 * @param theNPriceInfo Reference to new price object
	 */
	public void setNewPrice(FUND_NPRICE_INFO theNPriceInfo)
	{
		// A null price, or a price for another fund, leaves navPrice unchanged.
		if (theNPriceInfo==null) return;
		
		if (theNPriceInfo.InternalID==internalId)
		{
			// navPrice is allocated once and filled field by field, so it never shares the
			// caller's object.
			if (navPrice==null) navPrice = new FUND_NPRICE_INFO();

			navPrice.InternalID = theNPriceInfo.InternalID;
			navPrice.DataCode = theNPriceInfo.DataCode;
			navPrice.NavDate = theNPriceInfo.NavDate;	
			navPrice.NavOrg_Value = theNPriceInfo.NavOrg_Value;	
			navPrice.UpDn_Value = theNPriceInfo.UpDn_Value;	
			navPrice.Ret1M_Value = theNPriceInfo.Ret1M_Value;	
			navPrice.Ret3M_Value = theNPriceInfo.Ret3M_Value;	
			navPrice.Ret6M_Value = theNPriceInfo.Ret6M_Value;	
			navPrice.Ret9M_Value = theNPriceInfo.Ret9M_Value;	
			navPrice.Ret1Y_Value = theNPriceInfo.Ret1Y_Value;	
			navPrice.Ret2Y_Value = theNPriceInfo.Ret2Y_Value;	
			navPrice.Ret3Y_Value = theNPriceInfo.Ret3Y_Value;	
			navPrice.Ret5Y_Value = theNPriceInfo.Ret5Y_Value;	
			navPrice.Sharp_M_Value = theNPriceInfo.Sharp_M_Value;	
			navPrice.StdDivY_Value = theNPriceInfo.StdDivY_Value;	
			navPrice.Beta_M_Value = theNPriceInfo.Beta_M_Value;	
			navPrice.CostFee = theNPriceInfo.CostFee;	
		}
	}

	/**
	 * Clear various fields in the information panel
	 */
	private void clearValues()
	{
		if (valueViews!=null)
		{
			for (int i=0;i<valueViews.length;i++)
				if (valueViews[i]!=null) valueViews[i].setText("-----");
		}
		
		// Only rows 0 to 4 get their size reset, since only those can have been shrunk by
		// fillFundData.
		for (int i=0;i<5;i++)
		{
			// This must not run after releaseViews, because the holding arrays are null by then.
			holdCompanyViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
			holdCompanyViews[i].setText("-----");
			holdPercentViews[i].setText("-----"); 
		}
		
		if(holdCompanyViews[5] != null)	holdCompanyViews[5].setText("");
		if(holdPercentViews[5] != null)	holdPercentViews[5].setText("");
	}
	
	/**
	 * Release the ui components of this layout
	 */
	public void releaseViews()
	{
		// After this call, fillFundData, clearValues and layoutItems must not run, because they
		// index arrays this method nulls.
		removeAllViews();

		this.scrollView = null;
		
		this.contentLayout = null;
		
		if (labelViews!=null)
		{
			for(int  i=0;i<this.labelViews.length; i++)
			{
				this.labelViews[i]=null;
			}	
			this.labelViews=null;
		}
		
		if (valueViews!=null)
		{
			for(int  i=0;i<this.valueViews.length; i++)
			{
				this.valueViews[i]=null;
			}
			this.valueViews=null;
		}
		
		for(int  i=0;i<this.holdNameViews.length; i++)
		{	
			this.holdNameViews[i]=null;
			this.holdCompanyViews[i]=null;
			this.holdPercentViews[i]=null;
		}
		this.holdNameViews = null; 
		this.holdCompanyViews = null;
		this.holdPercentViews = null;
	}
		
	/**
	 * Various methods to control the layout
	 */
		       
	@Override
	protected void applyTextSize() 
	{
		// The null checks let this run after releaseViews. labelViews and valueViews are assumed
		// to have the same length.
		if(this.labelViews!=null && this.valueViews != null)
		for(int i=0; i<this.labelViews.length; i++)
		{
			if(this.labelViews[i]!=null)
			{
				this.labelViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
				this.labelViews[i].setTextScaleX(textScaleX);
			}
			
			if(this.valueViews[i]!=null)
			{
				this.valueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
				this.valueViews[i].setTextScaleX(textScaleX);
			}	
		}	
		
		if(this.holdNameViews!=null)
		{
			for(int i=0; i<this.holdNameViews.length; i++)
			{
				if(this.holdNameViews[i]!=null)
				{
					this.holdNameViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
					this.holdNameViews[i].setTextScaleX(textScaleX);
				}
				
				if(this.holdCompanyViews[i]!=null)
				{
					this.holdCompanyViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
					this.holdCompanyViews[i].setTextScaleX(textScaleX);
				}
				
				if(this.holdPercentViews[i]!=null)
				{
					this.holdPercentViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
					this.holdPercentViews[i].setTextScaleX(textScaleX);
				}			
			}
		}		
	}

	@Override
	protected void layoutItems() 
	{
		savedHeight = viewHeight;

		//Calculate layout widths etc...
		if (16>rowCount)
		{
			// This computes ceil(16 / rowCount). For example, 8 rows give 2 pages and 10 rows give
			// 1 + 1 = 2. With 16 or more rows, pageCount is 1.
			pageCount = 16/rowCount; 
			if (16%rowCount>0) pageCount++;
		}
		else
		{
			pageCount = 1;
		}
		
		// For example, width 480 gives a left column of 152 (480 * 0.32 - 1 rounded down) and a
		// right column of 328.
		leftColumnWidth = (int)(viewWidth*columnRatios[0]-1);
		rightColumnWidth = viewWidth - leftColumnWidth;
			
		if(labelViews!=null && valueViews != null)
		for(int i=0; i<labelViews.length; i++)
		{
			if(labelViews[i]!=null)
			{
			
				labelViews[i].setHeight(rowHeight);
				labelViews[i].setWidth((int)(viewWidth*columnRatios[0]-1));
			}
			
			if(valueViews[i]!=null)
			{
				valueViews[i].setHeight(rowHeight);
				// The value cell takes the width left after the label column requested above.
				valueViews[i].setWidth(viewWidth-leftColumnWidth);
			}			
		}
		
		if(holdNameViews!=null)
		{
			for(int i=0; i<this.holdNameViews.length; i++)
			{
					// The row's layout params exist because every row was added to contentLayout
					// in the constructor.
					holdRows[i].getLayoutParams().height= rowHeight;
					holdNameViews[i].setWidth(leftColumnWidth);
					holdCompanyViews[i].setWidth((int)(rightColumnWidth*stockNameRatio));
					// The percent cell takes the remainder, so the two cells sum to the right
					// column. For example, 328 gives 229 + 99.
					holdPercentViews[i].setWidth(rightColumnWidth-(int)(rightColumnWidth*stockNameRatio));	
			}
		}	
		//Top margin of one row height
		contentParams.topMargin = viewHeight/rowCount;
		
		//Get content layout to exactly the same width
		contentLayout.getLayoutParams().width= viewWidth;
		
		//Call fill fund object
		fillFundData(false);
		
		//Refresh everything
		this.invalidate();	
	}
	
	/**
	 * This is called on scroll state changes, after scrollPage has been updated.
	 */
	public void onPageChanged()
	{
		//To be overridden
	}
}
