/*
 * Draws a chart comparing two funds, where each fund's price is shown as its percentage change
 * from its first priced day in a chosen period. The same view also holds a period selector, a
 * search bar and a pop-up crosshair panel driven by touch. setSize runs layoutViews, which fixes
 * the plot rectangle and the widths of the name cells. setFunds or a period tap then runs
 * loadData, which queries the kernel service, fills TrendData and derives seven axis values.
 * onDraw turns those values into a vertical scale, and drawSeries uses that scale to place every
 * DataPoint and build the x-axis labels. Search, clear and period-start events go to the host as
 * messages through the handler given to the constructor.
 */
package com.syronex.ui.fundbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.fundamentalservicedata.DateConvert;
import com.syronex.kernel.serviceapi.FundDataInfo;
import com.syronex.kernel.serviceapi.READ_FUNDNAME_OR_ID;
import com.syronex.kernel.serviceapi.READ_FUND_HPRICE_INFO;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.CanvasPainter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to its own touches for the chart, the search field and both icons; onTouch tells them
 * apart by the view argument.
 */
public class FundPerformanceTrendUI extends RelativeLayout implements View.OnTouchListener {
    private static final String		TAG = "FundBaseInfo";
    //绘制区域及文字内容
    private RelativeLayout.LayoutParams plotLayoutParams;
    /**
     * Base pixel size: panel, axis and chart text use 0.8 of it, the search field uses it whole,
     * and the button height is 1.5 times it.
     */
    private 	int 	textSize			= 20;							//文字大小
    private 	float 	textScale			= 0.82f;						//文字缩放率
    /**
     * Inner plotting area in this view's coordinates, set by layoutViews; valueToY, indexToX,
     * xToIndex and setSide all measure against it.
     */
    private Rect plotRect			= new Rect();
    /**
     * Stays 0 until layoutViews runs, and while it is 0 fitName returns names uncut.
     */
    private int		nameWidth			= 0;							//基金名称宽度（含右侧空格）
    private RelativeLayout.LayoutParams infoLayoutParams;
    /**
     * Pop-up crosshair box; its layout params in infoLayoutParams are reused and moved by setSide.
     */
    private RelativeLayout	infoPanel		= null;
    private TextView dateLabel		= null;
    private TextView firstNameLabel		= null;
    private TextView firstValueLabel	= null;
    private TextView secondNameLabel	= null;
    private TextView secondValueLabel	= null;
    private LinearLayout	searchBar	= null;
    private TextView searchField	= null;
    private ImageView searchIcon		= null;
    private ImageView clearIcon	= null;
    private 	Paint			paint				= null;
    /**
     * -1 means nothing selected; onTouch sets it from the touch x, and the refresh handler resets
     * it to -1 so the panel hides.
     */
    private 	int     		selectedIndex 		= -1;
    private int 	padding	= 5;

    private CanvasPainter chartRenderer		= null;
    /**
     * Vertical scale, recomputed by onDraw on every pass from the first and last axis values;
     * drawSeries reads these fields, so it must run after onDraw has set them.
     */
    private float		pixelsPerUnit		= 0;
    private float		minValue			= 0;

    /**
     * Integer.MIN_VALUE marks an unset fund: loadData skips its queries, and the crosshair panel
     * shows an empty value cell for it.
     */
    private int			firstFundId			= Integer.MIN_VALUE;
    private int			firstLineColor		= 0xFFFF0000;
    private int			secondFundId		= Integer.MIN_VALUE;
    private int			secondLineColor		= 0xFF00FF00;
    private int			textColor			= 0xFFFFFFFF;
    /**
     * Copies textColor when the instance is created, so a later change to textColor does not reach
     * the second name label or the search field.
     */
    private int			secondTextColor		= textColor;
    /**
     * After a finger lifts, refreshTimer waits refreshDelay ms and then posts to refreshHandler
     * every refreshPeriod ms until dispatchDraw cancels it.
     */
    private 	Timer 			refreshTimer 		= null;
    private 	Handler 		refreshHandler 		= null;
    private final 	int 	refreshPeriod		= 500;
    private final 	int 	refreshDelay		= 4000;
    /**
     * True while a hide is pending after ACTION_UP; dispatchDraw uses it with selectedIndex == -1
     * so that the panel is hidden and the timer stopped only once.
     */
    private 	boolean 		touchHeld			= false;
    private TrendData trendData 		= null;
    /**
     * Rebuilt by drawSeries on every draw and then read back by onDraw to draw the x-axis text.
     */
    private ArrayList<AxisLabel> axisLabels 	= null;
    /**
     * Six divisions give seven axis values in TrendData.axisValues: index 0 sits on the bottom
     * edge and index 6 on the top edge.
     */
    private int gridDivisions		= 6;							//坐标轴刻度数量
    /**
     * Each index matches periodIndex and the dayCount switch in loadData, which gives 30, 180,
     * 365, 730 and 1095 days.
     */
    private final String[]	periodNames		=
            { "1月", "6月", "1年", "2年", "3年" };
    private int periodIndex		= 0;

    /**
     * Host handler that receives event codes through sendMessage; when it is null, no events are
     * sent.
     */
    private Handler			messageHandler		= null;
    /**
     * Holds the last x passed to setSide, not a side, so the panel is repositioned only when the
     * selected x changes.
     */
    private int				lastSide			= 0;					//最后一次悬浮框显示左右侧状态


    private Context context;
    private RelativeLayout chartView;
    private SegmentedControl periodSelector;


    /**
     * Builds every child view but loads no data; the host must call setSize and then setFunds
     * before a chart appears. type becomes periodIndex, and loadData resets an out-of-range value
     * to 0.
     */
    public FundPerformanceTrendUI(Context context, Handler handler, int type, boolean fullWaveform) {
        super(context);

        this.context = context;
        periodIndex = type;
        messageHandler = handler;
        //---------------图表面板-----------------------------------
        chartView = new RelativeLayout(this.context) {
            private Paint paint	= null;


            @Override
            protected void dispatchDraw(Canvas canvas) {
                // Created lazily on the first draw and configured once; a later setFontSize does
                // not change its text size.
                if (paint == null) {
                    paint = new Paint();
                    paint.setStrokeWidth(1);
                    paint.setTextSize((float)(textSize * 0.8));
                    paint.setTextScaleX(textScale);
                    paint.setAntiAlias(true);
                }

                if (trendData != null && chartRenderer != null && plotRect != null && paint != null) {
                    // 如果选择了点，显示预览信息
                    if (selectedIndex >= 0 && selectedIndex < trendData.getPointCount()) {
                        DataPoint point = trendData.getPoint(selectedIndex);

                        // 绘制选择线
                        paint.setColor(0xFFFFFFFF);
                        paint.setStyle(Paint.Style.STROKE);
                        // Vertical crosshair spanning the full plot height at the selected point's
                        // x.
                        canvas.drawLine(point.x, plotRect.top, point.x, plotRect.bottom, paint);

                        // 绘制选择点
                        paint.setColor(0xFFFFFF00);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(point.x, point.firstY, 4, paint);
                        // Without a comparison fund, secondY still holds a placeholder height, so
                        // the second dot is drawn only when a second fund is set.
                        if (secondFundId!=Integer.MIN_VALUE) {
                            canvas.drawCircle(point.x, point.secondY,4,paint);
                        }

                        // 更新预览信息
                        int year = point.date / 10000;
                        int month = point.date % 10000 / 100;
                        int day = point.date % 100;
                        String infoText = String.format("%04d/%02d/%02d", year, month, day);

                        if (dateLabel != null) {
                            dateLabel.setText(infoText);
                        }

                        //更新基金数据信息
                        if(firstFundId!=Integer.MIN_VALUE) {
                            // Float.MAX_VALUE means the fund had no price that day, so the cell
                            // shows NA in the plain text color instead of the line color.
                            if (point.firstPrice != Float.MAX_VALUE) {
                                if (firstValueLabel != null) {
                                    infoText = String.format("%.2f%%", point.firstPrice);
                                    firstValueLabel.setText(infoText);
                                    firstValueLabel.setTextColor(firstLineColor);
                                }
                            } else {
                                if (firstValueLabel != null) {
                                    firstValueLabel.setText("NA");
                                    firstValueLabel.setTextColor(textColor);
                                }
                            }
                        }
                        else{
                            // An unset first fund leaves its value cell empty.
                            firstValueLabel.setText("");
                        }
                        //更新基金数据信息
                        if(secondFundId!=Integer.MIN_VALUE){
                            if (point.secondPrice != Float.MAX_VALUE) {
                                if (secondValueLabel != null) {
                                    infoText = String.format("%.2f%%", point.secondPrice);
                                    secondValueLabel.setText(infoText);
                                    secondValueLabel.setTextColor(secondLineColor);
                                }
                            } else{
                                if (secondValueLabel != null) {
                                    secondValueLabel.setText("NA");
                                    secondValueLabel.setTextColor(textColor);
                                }
                            }
                        }
                        else{
                            secondValueLabel.setText("");
                        }
                        // Positions the panel on the side away from the crosshair before making it
                        // visible, so it appears in its final place.
                        setSide(point.x);
                        infoPanel.setVisibility(View.VISIBLE);
                    }
                }
                // Reached after refreshHandler has set selectedIndex to -1: the pending hide is
                // consumed, the timer is stopped and the panel hidden, so later redraws with no
                // selection skip this block.
                if (selectedIndex==-1 && touchHeld){
                    touchHeld = false;
                    stopRefresh();
                    infoPanel.setVisibility(View.INVISIBLE);
                }

                // Draws the children, including infoPanel, on top of the crosshair.
                super.dispatchDraw(canvas);
            }

        };
        chartView.setOnTouchListener(this);

        addView(chartView, new LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.MATCH_PARENT));

        //---------------弹出信息显示---------------------------------
        infoPanel = new RelativeLayout(this.context) {
            private Rect rect = new Rect();
            private Paint paint	= new Paint();

            @Override
            //重写onDraw绘制边框
            protected void onDraw(Canvas canvas) {
                if (paint != null && rect != null) {
                    paint.setColor(0xFFFFFFFF);
                    paint.setStrokeWidth(2);

                    // The right edge comes from the visible rectangle and the bottom edge from
                    // getHeight, and 2-pixel white lines trace all four sides.
                    this.getLocalVisibleRect(rect);

                    canvas.drawLine(0, 0, rect.right, 0, paint);
                    canvas.drawLine(0, this.getHeight() - 1, rect.right, this.getHeight() - 1, paint);
                    canvas.drawLine(0, 0, 0, this.getHeight(), paint);
                    canvas.drawLine(rect.right - 1, 0, rect.right - 1, this.getHeight(), paint);
                }
                super.onDraw(canvas);
            }
        };
        infoPanel.setBackgroundColor(0xFF000000);
        // Stays hidden until a touch selects a point.
        infoPanel.setVisibility(View.INVISIBLE);
        chartView.addView(infoPanel);
        //在悬浮框内分别创建控件
        dateLabel = new TextView(this.context);
        dateLabel.setTextColor(textColor);
        dateLabel.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
        dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.8));
        dateLabel.setTextScaleX(textScale);
        dateLabel.setSingleLine();
        infoPanel.addView(dateLabel);

        firstNameLabel = new TextView(this.context);
        firstNameLabel.setTextColor(textColor);
        firstNameLabel.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
        firstNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.8));
        firstNameLabel.setTextScaleX(textScale);
        firstNameLabel.setSingleLine();
        infoPanel.addView(firstNameLabel);

        firstValueLabel = new TextView(this.context);
        firstValueLabel.setTextColor(textColor);
        // Right gravity lines the percentages up against the value column's right edge.
        firstValueLabel.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
        firstValueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.8));
        firstValueLabel.setTextScaleX(textScale);
        firstValueLabel.setSingleLine();
        infoPanel.addView(firstValueLabel);

        secondNameLabel = new TextView(this.context);
        secondNameLabel.setTextColor(secondTextColor);
        secondNameLabel.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
        secondNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.8));
        secondNameLabel.setTextScaleX(textScale);
        secondNameLabel.setSingleLine();
        infoPanel.addView(secondNameLabel);

        secondValueLabel = new TextView(this.context);
        secondValueLabel.setTextColor(textColor);
        secondValueLabel.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
        secondValueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.8));
        secondValueLabel.setTextScaleX(textScale);
        secondValueLabel.setSingleLine();
        infoPanel.addView(secondValueLabel);

        //--------------周期选择按钮-----------------------------------------
        periodSelector = new SegmentedControl(this.context, periodIndex) {
            @Override
            protected void onSelectionChanged(int index) {
                AppLog.logDebug(TAG, "onGroupClick " + periodNames[index]);
                periodIndex = index;
                loadData(true);
            }
        };
        addView(periodSelector);

        //--------------搜索栏------------------------------------------
        searchBar = new LinearLayout(this.context);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        addView(searchBar);

        // TextView with a 1-pixel white frame drawn before its text; a touch on it sends the same
        // search event as the icon.
        searchField = new TextView(this.context) {
            private Rect rect = new Rect();
            private Paint paint	= new Paint();

            @Override
            protected void onDraw(Canvas canvas) {
                if (paint!=null && rect!=null) {
                    paint.setColor(0xFFFFFFFF);
                    paint.setStrokeWidth(1);

                    this.getLocalVisibleRect(rect);

                    canvas.drawLine(0,0,rect.right,0,paint);
                    canvas.drawLine(0,this.getHeight()-1, rect.right, this.getHeight() - 1, paint);
                    canvas.drawLine(0,0,0,this.getHeight(), paint);
                    canvas.drawLine(rect.right-1,0,rect.right-1,this.getHeight(), paint);
                }

                super.onDraw(canvas);
            }
        };
        searchField.setTextColor(secondTextColor);
        searchField.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        searchField.setTextScaleX(textScale);

        searchField.setSingleLine();
        searchField.setOnTouchListener(this);
        searchBar.addView(searchField);

        // The drawables are looked up by name at run time, and getIdentifier returns 0 when a name
        // is not found in the package.
        int searchId = this.getResources().getIdentifier("search", "drawable", context.getPackageName());
        searchIcon = new ImageView(context);
        searchIcon.setImageResource(searchId);
        searchIcon.setOnTouchListener(this);
        searchBar.addView(searchIcon);

        int clearId = this.getResources().getIdentifier("x_button", "drawable", context.getPackageName());
        clearIcon = new ImageView(context);
        clearIcon.setImageResource(clearId);
        clearIcon.setOnTouchListener(this);
        searchBar.addView(clearIcon);

        //----------------------------------------
        chartRenderer = new CanvasPainter();
        trendData = new TrendData();
        axisLabels = new ArrayList<AxisLabel>();
        // Setting a background also makes this ViewGroup run its own onDraw, which is where the
        // grid and the series are painted.
        this.setBackgroundColor(0xFF000000);
    }
    /**
     * Returns the selected period index, which loadData may have reset to 0.
     */
    public int getBtnPoint(){
        return periodIndex;
    }

    /**
     * Set the fund IDs to display
     * @param reSetView - request pushed data supply when true
     * @param firstFundId - first fund to display
     * @param secondFundId - second fund to display if positive, Integer.MIN_VALUE not set for display
     */
    public void setFunds(boolean reSetView, int firstFundId, int secondFundId) {
        this.firstFundId = firstFundId;
        this.secondFundId = secondFundId;
        // Any id of 0 or below is stored as Integer.MIN_VALUE, meaning no comparison fund; the
        // first id is stored as given.
        if (this.secondFundId <= 0)
            this.secondFundId = Integer.MIN_VALUE;
        if (this.secondFundId == Integer.MIN_VALUE) {
            // The clear icon is visible only while a comparison fund is set.
            clearIcon.setVisibility(View.INVISIBLE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
        loadData(reSetView);
    }

    /**
     * Read data to display
     * @param bSupply - false: load existing data, true: load with data supply
     */
    private void loadData(boolean bSupply) {
        // Returns at once after release, when trendData has been set to null.
        if (trendData == null) return;

        AppLog.logError(TAG,"FundPerformanceTrendUI onReadKernelData bSupply = "+bSupply);

        // Days in the period; the default case keeps 30.
        int 		dayCount 		= 30;			//时间周期内天数
        switch (periodIndex) {
            case 0:
                dayCount = 30;
                break;
            case 1:
                dayCount = 180;
                break;
            case 2:
                dayCount = 365;
                break;
            case 3:
                dayCount = 730;
                break;
            case 4:
                dayCount = 1095;
                break;
            default:
                // An unknown period index falls back to 0, which matches the 30-day dayCount.
                periodIndex = 0;
        }

        // Empties the previous points and refills axisValues with Float.MAX_VALUE before new data
        // is added.
        trendData.reset();

        // Today's trade date comes as a packed yyyymmdd int. Converting it to a day count lets
        // dayCount be subtracted across month and year boundaries, and the result is then
        // converted back to the period's first date.
        int 		todayDate 		= FundTools.getTradeDate();  			//当天日期
        int 		dayValue 		= DateConvert.LDateToDays(todayDate) - dayCount;	//开始日期转换为天数
        int 		currentDate		= DateConvert.DaysToLDate(dayValue);//计算开始日期

        // One request object serves both name lookups; its fields are overwritten before the
        // second query.
        READ_FUNDNAME_OR_ID fundData = new READ_FUNDNAME_OR_ID();	//内部ID->名称，查询基金使用
        READ_FUND_HPRICE_INFO firstFundDataInfo = null;				//连接核心数据，初始化结构体
        if (firstFundId!=Integer.MIN_VALUE) {
            fundData.ServiceID = 40;
            fundData.InternalID = firstFundId;

            FundDataInfo.GetNameOrID(fundData);

            String fundName;
            if (fundData.FundFullName != null)
                fundName = String.valueOf(fundData.FundFullName);
            else
                fundName = new String("----");

            // fitName cuts the name to whole characters within nameWidth, then the font fitting
            // below works against this narrower width that leaves room for the padding.
            int nameMaxWidth = nameWidth - padding;
            fundName = fitName(fundName, nameWidth);

            if (firstNameLabel != null) {
                //第一条信息，调整字体全屏显示
                int fitSize = FundTools.findFitLength(String.valueOf(fundName), nameMaxWidth, (int)(textSize*0.8), textScale);
                if (fitSize != textSize) {
                    if (fitSize == 0) {
                        fundName = FundTools.ellipsizeTextWithSuffix(String.valueOf(fundName), nameMaxWidth, (int)(textSize*0.8), textScale,false);
                        firstNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.8));
                    } else
                        firstNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitSize);
                } else
                    firstNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.8));

                firstNameLabel.setText(fundName + ":");
            }
            // PushFlag follows bSupply; StartDay receives today's date and EndDay the computed
            // period start.
            firstFundDataInfo = new READ_FUND_HPRICE_INFO();			//连接核心数据，初始化结构体
            firstFundDataInfo.ServiceID= 40;
            firstFundDataInfo.InternalID = firstFundId;
            firstFundDataInfo.DataType = 0;
            if (bSupply)
                firstFundDataInfo.PushFlag = 1;
            else
                firstFundDataInfo.PushFlag = 0;
            firstFundDataInfo.StartDay =todayDate;   	//起始日期
            firstFundDataInfo.EndDay = currentDate;		//结束日期
            //连接核心
            FundDataInfo.GetFundHPrice(firstFundDataInfo);
        }

        //显示的名称和对比名称

        READ_FUND_HPRICE_INFO secondFundDataInfo = null;
        // Runs only for a positive comparison id; otherwise the else branch clears the second name
        // and the search text.
        if (secondFundId!=Integer.MIN_VALUE && secondFundId>0) {
            //连接核心，查询基金信息
            fundData.ServiceID = 40;
            fundData.InternalID = secondFundId;
            FundDataInfo.GetNameOrID(fundData);

            String fundName;
            if (fundData.FundFullName != null)
                fundName = String.valueOf(fundData.FundFullName);
            else
                fundName = new String("----");

            fundName = fitName(fundName, nameWidth);
            if (secondNameLabel != null) {
                int nameMaxWidth = nameWidth - padding;
                //压缩显示
                int fitSize = FundTools.findFitLength(String.valueOf(fundName), nameMaxWidth, (int)(textSize*0.8), textScale);
                if (fitSize != textSize) {
                    if (fitSize == 0) {
                        fundName = FundTools.ellipsizeTextWithSuffix(String.valueOf(fundName), nameMaxWidth, (int)(textSize*0.8), textScale,false);
                        secondNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.8));
                    } else
                        secondNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitSize);
                } else
                    secondNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.8));

                secondNameLabel.setText(fundName + ":");
            }

            // The search field shows the full, uncut name, sized by findFitLengthWithBase against
            // the width that layoutViews gave the field.
            if (searchField != null) {
                String compFundName = (fundData.FundFullName != null) ? String.valueOf(fundData.FundFullName) : "----";
                int fitSize = FundTools.findFitLengthWithBase(compFundName, searchField.getLayoutParams().width
                        , (int)(textSize*0.8), textScale, true);
                searchField.setText(compFundName);

                if (fitSize != (int)(textSize*0.8))
                    searchField.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitSize);
                else
                    searchField.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.8));
            }
            //连接核心获取数据
            secondFundDataInfo = new READ_FUND_HPRICE_INFO();
            secondFundDataInfo.ServiceID= 40;
            secondFundDataInfo.InternalID = secondFundId;
            secondFundDataInfo.DataType = 0;
            if (bSupply)
                secondFundDataInfo.PushFlag = 1;
            else
                secondFundDataInfo.PushFlag = 0;
            secondFundDataInfo.StartDay = todayDate;   	//起始日期
            secondFundDataInfo.EndDay = currentDate;
            //连接核心
            FundDataInfo.GetFundHPrice(secondFundDataInfo);
        }
        else{
            if (secondNameLabel != null) {
                secondNameLabel.setText("");
            }

            if (searchField != null) {
                searchField.setText("");
            }
        }
        //第一个基金初始值
        float firstPrice = Float.MAX_VALUE;		//第一个基金当天市值
        float firstStartPrice = Float.MAX_VALUE;
        //第二个基金初始值
        float secondPrice = Float.MAX_VALUE;	//第二个基金当天市值
        float secondStartPrice = Float.MAX_VALUE;
        //循环获取数据
        for (int i = 0; i < dayCount; i++) {
            int date = DateConvert.DaysToLDate(dayValue);
            dayValue++;

            firstPrice = Float.MAX_VALUE;					//每天获取当天数据，没有数据则为空
            if (firstFundDataInfo != null) {
                for (int j = firstFundDataInfo.ReadCount-1; j >=0; j--) {
                    if (firstFundDataInfo.PriceInfo[j].date == date) {
                        firstPrice = firstFundDataInfo.PriceInfo[j].PriceValue;
                        // The first day that has a price becomes the base, so that day's change
                        // comes out as exactly 0%.
                        if (firstStartPrice == Float.MAX_VALUE)
                            firstStartPrice = firstFundDataInfo.PriceInfo[j].PriceValue;
                        break;
                    }
                }
            }

            secondPrice = Float.MAX_VALUE;					//同理第二个
            if (secondFundDataInfo != null) {
                for (int j = secondFundDataInfo.ReadCount-1; j >=0; j--) {
                    if (secondFundDataInfo.PriceInfo[j].date == date) {
                        secondPrice = secondFundDataInfo.PriceInfo[j].PriceValue;
                        if (secondStartPrice == Float.MAX_VALUE)
                            secondStartPrice = secondFundDataInfo.PriceInfo[j].PriceValue;
                        break;
                    }
                }
            }
            //计算当天相对首日涨跌幅
            if (firstStartPrice!=Float.MAX_VALUE && firstPrice!=Float.MAX_VALUE) {
                // Change is relative to the base: with a base of 1.25 and a price of 1.40, (1.40 -
                // 1.25) / 1.25 * 100 = 12%.
                firstPrice = (firstPrice - firstStartPrice)/firstStartPrice*100;
            }
            if (secondStartPrice!=Float.MAX_VALUE && secondPrice!=Float.MAX_VALUE) {
                secondPrice = (secondPrice - secondStartPrice)/secondStartPrice*100;
            }
            //任一基金有数据则增加数据点
            if (firstPrice!=Float.MAX_VALUE || secondPrice!=Float.MAX_VALUE)
                trendData.addPoint(date, firstPrice, secondPrice);
        }
        //计算起始日期
        String dateStr;
        // Formats the date of PriceInfo[0] as zero-padded MM/DD for the host; "--/-- " is sent
        // when the first fund returned no rows or is unset.
        if (firstFundDataInfo != null && firstFundDataInfo.ReadCount > 0) {
            int date = firstFundDataInfo.PriceInfo[0].date;
            dateStr = new String("");
            //初始化对比日期（期初数据）
            int month = (date % 10000) / 100;
            if (month >= 10)
                dateStr = dateStr + String.valueOf(month) + "/";
            else
                dateStr = dateStr + "0" + String.valueOf(month) + "/";

            int day = (date % 100);
            if (day >= 10)
                dateStr = dateStr + String.valueOf(day);
            else
                dateStr = dateStr + "0" + String.valueOf(day);
        } else {
            dateStr = new String("--/-- ");
        }

        sendDateMessage(dateStr);
        //最大、最小值处理，重新显示
        trendData.finish();
        invalidate();
    }

    /**
     * Set the view size
     * @param w - width
     * @param h - height
     */
    public void setSize(int w, int h) {
        // Only a change in width or height re-runs layoutViews, so repeated identical calls do
        // nothing.
        if (viewWidth!=w || viewHeight!=h) {
            viewWidth 	= w;
            viewHeight 	= h;

            layoutViews();
        }
    }

    //布局设置
    private int viewWidth;
    private int viewHeight;
    /**
     * Example with viewWidth 480 and textSize 20: btnHeight is 30 and spacing 10, the selector is
     * 288x30, the search bar is 408x26 at topMargin 34, and the field is 356 wide beside two
     * 26-pixel icons.
     */
    private void layoutViews() {
        AppLog.logDebug(TAG, "reSetView()");
        int		maxBtnLen		= (int)(viewWidth * 0.6f);

        int		btnHeight		= (int)(textSize * 1.5);
        int		spacing			= padding * 2;
        if (periodSelector != null && periodNames != null) {

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(maxBtnLen, btnHeight);
            // plotLayoutParams and param are the same object, so this margin applies to the
            // selector.
            plotLayoutParams = param;
            plotLayoutParams.leftMargin = spacing;
            periodSelector.setLayoutParams(param);
            periodSelector.setLabels(periodNames,maxBtnLen, btnHeight);
        }

        if (searchBar != null) {
            int width = (int)(viewWidth * 0.85);
            int height = btnHeight - 4;
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
            param.topMargin = btnHeight + 4;
            param.leftMargin = spacing;
            searchBar.setLayoutParams(param);

            if (searchField != null) {
                // The field takes the bar's width minus two squares as tall as the bar, one square
                // for each icon.
                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(width-height*2,LinearLayout.LayoutParams.MATCH_PARENT);
                searchField.setLayoutParams(parm);

                if (searchIcon != null) {
                    LinearLayout.LayoutParams picParam = new LinearLayout.LayoutParams(height,LinearLayout.LayoutParams.MATCH_PARENT);
                    searchIcon.setLayoutParams(picParam);
                }

                if(clearIcon!=null){
                    LinearLayout.LayoutParams picParam=new LinearLayout.LayoutParams(height,LinearLayout.LayoutParams.MATCH_PARENT);
                    clearIcon.setLayoutParams(picParam);
                }
            }
        }

        //-----------现实面板范围----------------------------------
        if (plotRect == null)
            plotRect = new Rect();
        // Reserves a right-hand strip as wide as the sample text " 1111.00" for the y-axis labels
        // that onDraw draws at viewWidth - 4.
        short labelWidth = chartRenderer.measureScaledText((short)(textSize * 0.8), " 1111.00");

        if (plotRect != null)
            plotRect.set(spacing, (btnHeight + padding) * 2, viewWidth - labelWidth - padding, viewHeight - (int)(textSize * 0.8));
        //-------------弹出框位置----------------------------------
        if (infoPanel != null) {	//悬浮框面板
            short yearWidth = chartRenderer.measureScaledText((short)(textSize * 0.8), "中");
            infoLayoutParams = null;

            // Panel width is half the plot width minus one CJK glyph; its height is three rows of
            // 1.5 times the panel text size, e.g. (int)(16 * 1.5) * 3 = 72 at textSize 20.
            int laInfoWidth = plotRect.width() /2;


            laInfoWidth = laInfoWidth - yearWidth;
            infoLayoutParams = new RelativeLayout.LayoutParams(laInfoWidth, (int)(textSize * 0.8 * 1.5) * 3);

            infoLayoutParams.topMargin = plotRect.top;
            infoLayoutParams.leftMargin = plotRect.left;

            infoPanel.setLayoutParams(infoLayoutParams);

            short valWidth = chartRenderer.measureScaledText((short)(textSize * 0.8), " 000.0000%");
            // The name column gets whatever the sample value " 000.0000%" leaves, minus 2 pixels
            // for the border.
            nameWidth = infoLayoutParams.width - valWidth - 2;
            if (firstNameLabel != null) {	//第一个基金名称
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        infoLayoutParams.width, (int)(textSize * 0.8 * 1.5));
                // Rows are stacked by thirds of the panel height: 24 for the first fund and 48 for
                // the second when the height is 72.
                params.topMargin = infoLayoutParams.height/3;
                params.leftMargin = 1;
                params.width = nameWidth;

                firstNameLabel.setLayoutParams(params);
            }

            if(firstValueLabel != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        infoLayoutParams.width, (int)(textSize * 0.8* 1.5));
                params.topMargin = infoLayoutParams.height/3;
                // The value cell starts exactly where the name column ends.
                params.leftMargin = nameWidth;
                params.rightMargin = 1;
                params.width = valWidth;

                firstValueLabel.setLayoutParams(params);
            }

            if (secondNameLabel != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        infoLayoutParams.width, (int)(textSize * 0.8 * 1.5));
                params.topMargin = infoLayoutParams.height/3*2;
                params.leftMargin = 1;
                params.width = nameWidth;

                secondNameLabel.setLayoutParams(params);
            }

            if (secondValueLabel != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        infoLayoutParams.width, (int)(textSize * 0.8 * 1.5));
                params.topMargin = infoLayoutParams.height/3*2;
                params.leftMargin = nameWidth;
                params.rightMargin = 1;
                params.width = valWidth;

                secondValueLabel.setLayoutParams(params);
            }
        }

    }
    /**
     * Draw the grid, axis values and trend lines
     * @param canvas - canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The scale computed here is used by drawSeries, and through the DataPoint coordinates it
        // also drives the crosshair.
        if (chartRenderer != null && trendData != null) {
            String label;

            // 绘制初始化
            if (paint == null)
                paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize((float)(textSize * 0.8));
            paint.setTextScaleX(textScale);
            paint.setAntiAlias(true);

            chartRenderer.setCanvas(canvas);

            // 绘制实际坐标面板
            chartRenderer.drawThickFramedRect(0xFF4F4F4F, plotRect, (short)2, false);

            paint.setStyle(Paint.Style.FILL);
            // axisValues is null before the first loadData, so only the frame is drawn.
            if (trendData.axisValues == null) {
                super.onDraw(canvas);
                return;
            }

            // 绘制水平网格线
            float firstPt = trendData.axisValues[0];
            float lastPt = trendData.axisValues[trendData.axisValues.length - 1];
            pixelsPerUnit = plotRect.height() / (lastPt - firstPt);

            minValue = firstPt;

            // Only the five inner lines are drawn, because the frame already marks the bottom and
            // top values.
            for (int i = 1; i < gridDivisions; i++) {
                // The tiny offset is added before truncation to int, so a value landing just under
                // a whole pixel is drawn on that pixel.
                float y = valueToY(trendData.axisValues[i], pixelsPerUnit, minValue)+0.001f;
                chartRenderer.drawThickLine(0xFF4F4F4F, plotRect.left, (int)y, plotRect.right, (int)y, (short)1, false);
            }

            //绘制内容
            drawSeries(canvas);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(textColor);

            for (int i = 0; i <= gridDivisions; i++) {
                // Entries left at Float.MAX_VALUE get no label, so a flat series shows only its
                // bottom value.
                if (trendData.axisValues[i] != Float.MAX_VALUE) {
                    label = String.format("%.2f%%", trendData.axisValues[i]);

                    if (i == 0) {
                        // The bottom label sits on the plot's bottom edge; the others use y + 4 so
                        // the text sits roughly centered on its grid line.
                        canvas.drawText(label, viewWidth - 4, plotRect.bottom, paint);
                    } else {
                        float y = valueToY(trendData.axisValues[i], pixelsPerUnit, minValue)+0.001f;
                        canvas.drawText(label, viewWidth - 4, (int)y + 4, paint);
                    }
                }
            }
            //水平刻度值绘制
            if (axisLabels != null) {
                float labelWidth;
                labelWidth = 0;

                for (int i = 0; i < axisLabels.size(); i++) {
                    // Left edge the label would have if centered on its x; when that edge lies
                    // left of the plot, the text is left-aligned at x so it is not cut off.
                    labelWidth = axisLabels.get(i).x - (float)(chartRenderer.measureScaledText((short)(textSize * 0.8),axisLabels.get(i).text) / 2);
                    if (labelWidth < plotRect.left)
                        paint.setTextAlign(Paint.Align.LEFT);
                    else
                        paint.setTextAlign(Paint.Align.CENTER);

                    switch (periodIndex) {
                        case 0:		//近一个月

                            canvas.drawText(axisLabels.get(i).text, axisLabels.get(i).x, plotRect.bottom + (int)(textSize * 0.8), paint);

                            break;
                        case 1:		//近半年
                            canvas.drawText(axisLabels.get(i).text, axisLabels.get(i).x, plotRect.bottom + (int)(textSize * 0.8), paint);

                            break;
                        case 2:		//近一年
                        case 3:		//近两年
                            // The first label "yyyy/MM" is reduced to its last two characters, the
                            // month, when it would reach the next label. With no next label,
                            // nexLabelX and nexWidth stay 0, so the test holds and the label is
                            // always shortened.
                            if (i == 0) {
                                int curWidth = (int)FundTools.measureTextWidth(axisLabels.get(i).text,
                                        (int)(textSize * 0.8), textScale) + 1;
                                int nexWidth = 0;
                                int nexLabelX = 0;

                                int nextLabelIndex = i + 1;
                                if (nextLabelIndex < axisLabels.size()) {
                                    nexWidth = (int)FundTools.measureTextWidth(axisLabels.get(nextLabelIndex).text,
                                            (int)(textSize * 0.8), textScale) + 1;
                                    nexLabelX = axisLabels.get(nextLabelIndex).x;
                                }

                                if (curWidth + axisLabels.get(i).x > nexLabelX - nexWidth / 2) {
                                    label = axisLabels.get(i).text.substring(axisLabels.get(i).text.length() - 2, axisLabels.get(i).text.length());
                                    canvas.drawText(label, axisLabels.get(i).x,
                                            plotRect.bottom + (int)(textSize * 0.8), paint);
                                } else
                                    canvas.drawText(axisLabels.get(i).text, axisLabels.get(i).x,
                                            plotRect.bottom + (int)(textSize * 0.8), paint);
                            } else {
                                canvas.drawText(axisLabels.get(i).text, axisLabels.get(i).x,
                                        plotRect.bottom + (int)(textSize * 0.8), paint);
                            }

                            break;
                        case 4:		//近三年
                            if (i == 0) {
                                int curWidth = (int)FundTools.measureTextWidth(axisLabels.get(i).text,
                                        (int)(textSize * 0.8), textScale) + 1;
                                int nexWidth = 0;
                                int nexLabelX = 0;
                                int nextLabelIndex = i + 1;
                                if (nextLabelIndex < axisLabels.size()) {
                                    nexWidth = (int)FundTools.measureTextWidth(axisLabels.get(nextLabelIndex).text,
                                            (int)(textSize * 0.8), textScale) + 1;
                                    nexLabelX = axisLabels.get(nextLabelIndex).x;
                                }

                                // For the three-year view, a first year label that would overlap
                                // the next one is left out entirely.
                                if (curWidth + axisLabels.get(i).x >= nexLabelX - nexWidth / 2) {
                                    // 与下一个刻度重叠时不绘制
                                } else
                                    canvas.drawText(axisLabels.get(i).text, axisLabels.get(i).x,
                                            plotRect.bottom + (int)(textSize * 0.8), paint);
                            } else {
                                canvas.drawText(axisLabels.get(i).text, axisLabels.get(i).x,
                                        plotRect.bottom + (int)(textSize * 0.8), paint);
                            }
                            break;
                    }
                }
            }
            super.onDraw(canvas);
        } else
            super.onDraw(canvas);
    }

    private void drawSeries(Canvas canvas) {
        // Must run after onDraw has set pixelsPerUnit and minValue for this pass.
        if (axisLabels == null || trendData == null) return;

        // Placeholder heights used until a line's first price appears; after that, a day with no
        // price repeats the last height so the path has no break.
        float firstPriceY = plotRect.bottom - 1;
        float secondPriceY = plotRect.bottom - 1;


        int pointCount = trendData.getPointCount();
        if (pointCount <= 0) {
            // Requests another frame, so onDraw keeps being scheduled while the series is empty.
            invalidate();
            return;
        }

        Path firstFundPath = new Path();								//第一个基金
        Path secondFundPath = new Path();								//第二个基金

        boolean firstLine = true;

        int x,y;
        int drawCount1 = 0, drawCount2 = 0;
        float priceValue;
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        AxisLabel label = null;

        axisLabels.clear();

        int		curMonth		= 0;
        int		curYear			= 0;
        int		lastLabelYearMonth	= 0;						//上一个带年份刻度的年月
        int		setwithin		= 0;
        int		value			= 30;
        for (int i = 0; i < pointCount; i++) {
            DataPoint point = trendData.getPoint(i);

            int year = point.date / 10000;
            int month = (point.date % 10000) / 100;
            int day = point.date % 100;											//当前天

            if (point.firstPrice != Float.MAX_VALUE) {
                priceValue = point.firstPrice;
                // Clamps against 0 and the plot bottom, so a value outside the axis range is
                // pinned to the view edge or just above the bottom.
                firstPriceY = valueToY(priceValue, pixelsPerUnit, minValue)+0.001f;
                if (firstPriceY <= 0)
                    firstPriceY = 1;
                if (firstPriceY > plotRect.bottom)
                    firstPriceY = plotRect.bottom - 1;
                drawCount1++;
            }

            if (point.secondPrice != Float.MAX_VALUE) {
                priceValue = point.secondPrice;
                secondPriceY = valueToY(priceValue, pixelsPerUnit, minValue)+0.001f;
                if (secondPriceY <= 0)
                    secondPriceY = 1;
                if (secondPriceY > plotRect.bottom)
                    secondPriceY = plotRect.bottom - 1;
                drawCount2++;
            }

            // y is reused as the last index, so points are spread evenly by position in the list
            // rather than by calendar date.
            y = pointCount - 1;
            x = indexToX(i, y, plotRect);

            if (firstLine == false) {
                firstFundPath.lineTo(x, firstPriceY);
                secondFundPath.lineTo(x, secondPriceY);
            } else {
                firstFundPath.moveTo(x, firstPriceY);
                secondFundPath.moveTo(x, secondPriceY);
                firstLine = false;
            }

            // Stores the screen position on the point so that dispatchDraw can draw the crosshair
            // and dots without recomputing it.
            point.x = x;
            point.firstY = firstPriceY;
            point.secondY = secondPriceY;
            switch (periodIndex) {
                // In the one-month view, only Mondays are labelled, as M/dd; the packed date is
                // parsed back through a Calendar in the default time zone to find the weekday.
                case 0:    //近1个月
                    String time=new String(String.valueOf(point.date / 10000)+"/"+String.valueOf((point.date % 10000) / 100)
                            +"/"+String.valueOf(point.date % 100));
                    Date date;
                    try {
                        date = df.parse(time);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        int week = cal.get(Calendar.DAY_OF_WEEK);
                        if(week==Calendar.MONDAY){
                            label = new AxisLabel();
                            label.text = String.format("%d/%02d", month, day);
                        }
                    }catch (ParseException e) {
                        e.printStackTrace();
                    }

                    break;
                case 1:		//近一半年

                    // The first point gets a month label only when it falls on day 1; otherwise it
                    // gets an empty label that still marks x.
                    if (i == 0) {
                        curMonth = (point.date / 10000) * 100 + (point.date % 10000) / 100;
                        label = new AxisLabel();

                        if (day == 1)
                            label.text = String.format("%02d", month);
                        else
                            label.text = String.format("");
                    } else {

                        // Compares year*100 + month keys, so the first point of each new month
                        // gets a label; the label carries the year as well when the year part
                        // differs from the previous label's.
                        if (((point.date / 10000) * 100 + (point.date % 10000) / 100) > curMonth) {
                            label = new AxisLabel();
                            if (((point.date / 10000) * 100 + (point.date % 10000) / 100) / 100 != curMonth / 100)
                                label.text = String.format("%d/%02d", year, month);
                            else
                                label.text = String.format("%02d", month);

                            curMonth = (point.date / 10000) * 100 + (point.date % 10000) / 100;
                        }
                    }

                    break;
                case 2:		//近一年
                case 3:		//近两年
                    // Months between labels: 2 for one year, 5 for two years. Starting in month 3
                    // with 2, the threshold is month 5, so the next label falls on the first point
                    // in month 6, and the one after that in month 9.
                    if (periodIndex == 2)
                        value = 2;
                    else
                        value = 5;

                    if (i == 0) {
                        label = new AxisLabel();
                        label.text = String.format("%d/%02d", year, month);
                        setwithin = month + value;
                        // A threshold past month 12 rolls into the next year: month 11 plus 2
                        // becomes month 1 with the year increased by one.
                        if (setwithin > 12) {
                            year = year + 1;
                            setwithin = setwithin - 12;
                        }
                        curYear = (year * 100) + setwithin;
                        lastLabelYearMonth = curYear;
                    } else {
                        if (((point.date / 10000) * 100 + (point.date % 10000) / 100) > curYear) {
                            label = new AxisLabel();
                            if (((point.date / 10000) * 100 + (point.date % 10000) / 100) / 100 != lastLabelYearMonth / 100) {
                                label.text = String.format("%d/%02d", year, month);
                                lastLabelYearMonth = (point.date / 10000) * 100 + (point.date % 10000) / 100;
                            } else
                                label.text = String.format("%02d", month);

                            setwithin = month + value;
                            if (setwithin > 12) {
                                year = year + 1;
                                setwithin = setwithin - 12;
                            }
                            curYear = (year * 100) + setwithin;
                        }
                    }
                    break;
                case 4:		//近三年
                    // The three-year view labels the first point and the first point of each later
                    // year with just the year number.
                    if (i == 0) {
                        label = new AxisLabel();
                        label.text = String.format("%d", point.date / 10000);
                        curYear = point.date / 10000;
                    } else {
                        if (point.date / 10000 > curYear) {
                            label = new AxisLabel();
                            label.text = String.format("%d", point.date / 10000);
                            curYear = point.date / 10000;
                        }
                    }
                    break;
            }

            if (label != null) {
                label.x = x;
                axisLabels.add(label);

                // Each label except those at the first and last points also gets a vertical grid
                // line.
                if (i != 0 && i != y)
                    drawVerticalLine(label.x);
                label = null;
            }
        }

        // drawCount1 and drawCount2 guard against stroking a path built only from placeholder y
        // values.
        if (!firstFundPath.isEmpty() && drawCount1 > 0) {
            paint.setColor(firstLineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(firstFundPath, paint);
        }

        if (!secondFundPath.isEmpty() && drawCount2 > 0) {
            paint.setColor(secondLineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(secondFundPath, paint);
        }
    }

    private void drawVerticalLine(int newLabelX) {
        chartRenderer.drawThickLine(0xFF4F4F4F, newLabelX, plotRect.top, newLabelX, plotRect.bottom, (short)1, false);
    }

    /**
     * Change font size and scaling
     * @param newFontSize - the new font size in pixels
     * @param newTextScale - the new text scaling multiplier
     * @param relayoutView - 是否重新布局
     */
    public void setFontSize(int newFontSize, float newTextScale, boolean relayoutView) {
        textSize = newFontSize;
        textScale = newTextScale;
        if (chartRenderer != null)
            chartRenderer.setTextScale(textScale);

        if (periodSelector != null) {
            periodSelector.setTextStyle(textSize, textScale);

        }


        if (dateLabel != null) {
            dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.8));
            dateLabel.setTextScaleX(textScale);
        }

        if (firstNameLabel != null) {
            firstNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.8));
            firstNameLabel.setTextScaleX(textScale);
        }

        if (firstValueLabel != null) {
            firstValueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.8));
            firstValueLabel.setTextScaleX(textScale);
        }

        if (secondNameLabel != null) {
            secondNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.8));
            secondNameLabel.setTextScaleX(textScale);
        }

        if (secondValueLabel != null) {
            secondValueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.8));
            secondValueLabel.setTextScaleX(textScale);
        }

        if (searchField != null) {
            searchField.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            searchField.setTextScaleX(textScale);
        }

        // Without relayoutView, the panel and the plot keep the sizes computed from the old text
        // size.
        if (relayoutView)
            layoutViews();

        invalidate();
    }

    /**
     * Maps a percentage to a pixel row: the bottom value sits at plotRect.bottom and each unit
     * above it rises by pixelsPerUnit.
     */
    private float valueToY(float lineValue, float pixelsPerUnit, float minValue) {
        int i = plotRect.height();

        return plotRect.top + i - (lineValue - minValue) * pixelsPerUnit;
    }

    /**
     * Spreads indices 0..totalPoints across the plot minus one pixel on each side, in integer
     * math. With left 10, right 410 and 99 as the last index, index 50 gives 11 + 50*398/99 = 212.
     * A single point (totalPoints 0) maps to x 0.
     */
    private int indexToX(int dataIndex, int totalPoints, Rect rc) {
        if (rc != null && totalPoints > 0) {
            int x = (rc.left + 1) + dataIndex * (rc.right - 1 - (rc.left + 1)) / totalPoints;

            if (x > rc.right - 1)
                x = rc.right - 1;

            return x;
        } else {
            return 0;
        }
    }

    /**
     * Cuts a name to as many characters as fit at the width of one CJK glyph. A non-positive
     * maxWidth returns the name unchanged, and a width no larger than one glyph returns null.
     */
    private String fitName(String nameText, int maxWidth) {
        short oneCharWidth = 0;
        String outText = nameText;
        short textSizeScale = (short)(textSize*0.8);

        if (nameText != null && maxWidth > 0) {
            oneCharWidth = chartRenderer.measureScaledText(textSizeScale, "安");	//输入汉字
            if (maxWidth > oneCharWidth && oneCharWidth > 0) {
                int maxChars = maxWidth / oneCharWidth;
                if (nameText.length() > maxChars)
                    outText = nameText.substring(0, maxChars);
                else
                    outText = nameText;
            } else
                outText = null;
        }

        return outText;
    }

    /**
     * Inverse of indexToX: divides the offset from left + 1 by the width of one slot and rounds up
     * past half a slot. With slot 398/99 ≈ 4.02, x 212 gives offset 201, floor 49 with remainder ≈
     * 4.01, so the result is 50.
     */
    private int xToIndex(int x, int totalPoints, Rect rc) {
        //初始化
        int 		index 		= 0;
        float 		dataWidth 	= 0;
        float 		dataOffset 	= 0;

        if (rc == null) return index;

        // A touch right of the plot selects the last index, and one left of it selects 0.
        if (x <= rc.right) {
            if (x >= rc.left) {
                index = x - (rc.left + 1);

                dataWidth = (float)((double)(rc.right - 1 - (rc.left + 1)) / (double)totalPoints);//单个数据宽度

                if (dataWidth <= 0)
                    dataWidth = 1;

                dataOffset = (index % dataWidth);	 	//移动距离
                index = (int)(index / dataWidth);	 	//数据个数
                //若数据超出一半，则取下一个数据
                if (dataOffset > dataWidth/Double.valueOf(2.0))
                    index++;
                // With an empty series totalPoints is -1; the final clamp can then yield -1, which
                // dispatchDraw's range check ignores.
                if (index < 0)
                    index = 0;
                if (index > totalPoints)
                    index = totalPoints;
            } else
                index = 0;
        } else
            index = totalPoints;
        return index;
    }

    /**
     * Moves the panel to the right when x is left of half the plot width, and to the left
     * otherwise, so it does not cover the crosshair. infoLayoutParams must already exist, so
     * layoutViews has to run first.
     */
    public void setSide(int x) {
        if (x != lastSide) {
            lastSide = x;

            if (x < plotRect.width() / 2) {  	//悬浮框在右侧
                infoLayoutParams.leftMargin = plotRect.right - infoLayoutParams.width;
            } else {							//悬浮款在左侧
                infoLayoutParams.leftMargin = plotRect.left;
            }

            infoPanel.setLayoutParams(infoLayoutParams);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        int touchX = (int)event.getX();
        int touchY = (int)event.getY();

        if (view == chartView) {
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
                if (trendData != null && plotRect != null) {
                    // Only touches within the plot's vertical range change the selection;
                    // pointCount - 1 is passed so that the indices match those from indexToX.
                    if (touchY > plotRect.top && touchY < plotRect.bottom) {
                        selectedIndex = xToIndex(touchX, trendData.getPointCount() - 1, plotRect);
                        chartView.invalidate();
                    }
                }

                // A new press cancels any pending hide while the finger is down.
                if (action == MotionEvent.ACTION_DOWN) {
                    if (touchHeld == true) {
                        touchHeld = false;
                        stopRefresh();
                    }
                }

                // Lifting the finger arms the delayed hide.
                if (action == MotionEvent.ACTION_UP) {
                    if (!touchHeld) {
                        touchHeld = true;
                        startRefresh();
                    }
                }
            }
        } else if (view == searchField || view == searchIcon)
        {
            if (action == MotionEvent.ACTION_UP) {
                sendSearchMessage();
                AppLog.logDebug(TAG, "onTouch SearchBtn ACTION_UP");
            }
        } else if (view == clearIcon) {
            if (action == MotionEvent.ACTION_UP) {
                sendClearMessage();
                AppLog.logDebug(TAG, "onTouch mClearBtn ACTION_UP");
            }
        }
        // Returns true for every event, so these views consume all touches, including those
        // outside the plot.
        return true;
    }

    /**
     * stopRefresh runs first so that at most one timer exists. The handler is created on the first
     * call, from the touch path, and binds to that thread's looper; the timer thread only posts
     * messages to it, so the selection is cleared on the looper thread.
     */
    private void startRefresh() {
        stopRefresh();

        if (refreshHandler == null) {
            refreshHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1 && chartView != null) {	//what用于区分不同种类的消息
                        selectedIndex = -1;
                        chartView.invalidate();					//刷新控件
                    }
                    super.handleMessage(msg);
                }
            };
        }
        //任务计时器
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message m = Message.obtain();
                m.what = 1;

                if (refreshHandler != null)
                    refreshHandler.sendMessage(m);	//发送到消息队列
            }
        };
        //Timer(boolean isDaemon) 当isDaemon为true时，与它相关联的线程也作为守护线程运行。
        refreshTimer = new Timer(true);
        // The first post comes refreshDelay ms after the finger lifts, then one comes every
        // refreshPeriod ms until dispatchDraw calls stopRefresh.
        refreshTimer.schedule(timerTask, refreshDelay, refreshPeriod);
    }

    private void stopRefresh() {
        // Cancelling discards any tasks not yet run; the field is nulled so that startRefresh
        // always builds a fresh Timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private void sendSearchMessage() {
        // A touch on the search field or the search icon only notifies the host; no search happens
        // in this view.
        sendMessage(6981, 0, null);
    }

    private void sendClearMessage() {
        // Forgets the comparison fund locally without reloading, so the old line stays drawn until
        // the host calls setFunds; meanwhile the panel leaves the second value cell empty.
        secondFundId = Integer.MIN_VALUE;
        sendMessage(6983, 0, null);
    }

    //数据提示消息
    private void sendDateMessage(String date) {
        // Carries the MM/DD string built by loadData as the message object.
        sendMessage(6977, 0, date);
    }

    //发送消息
    private void sendMessage(int controlID, int param, Object dataObject) {
        if (messageHandler != null) {
            Message hdhMessage = Message.obtain();
            // The event code travels in arg1 and param in arg2, with what fixed at 0 and
            // dataObject as obj.
            hdhMessage = messageHandler.obtainMessage(0, controlID, param, dataObject);
            messageHandler.sendMessage(hdhMessage);
        }
    }

    /**
     * Daily points in the order loadData adds them, which is ascending date, together with one
     * shared maximum and minimum across both funds so that a single axis fits both lines.
     */
    public class TrendData {
        private ArrayList<DataPoint> 	points				= null;
        public float[] axisValues;
        /**
         * These points reuse firstPrice to hold the extreme percentage, whichever fund it came
         * from; a date of Integer.MIN_VALUE means that no value has been seen yet.
         */
        private DataPoint 				maxPoint			= new DataPoint();
        private DataPoint 				minPoint			= new DataPoint();
        public int pointCount;

        private TrendData() {
            points = new ArrayList<DataPoint>();	//初始化内容信息
        }

        /**
         * Must run before a new series is added: it clears the points and extremes and refills
         * axisValues with gridDivisions + 1 Float.MAX_VALUE entries.
         */
        public void reset() {	//重置默认内容
            if (points != null)
                points.clear();
            if (maxPoint != null) {
                maxPoint.date = Integer.MIN_VALUE;
                maxPoint.firstPrice = Float.MAX_VALUE;
            }
            if (minPoint != null) {
                minPoint.date = Integer.MIN_VALUE;
                minPoint.firstPrice = Float.MAX_VALUE;
            }
            //axisValue坐标轴数值
            //axisLabels坐标轴刻度
            axisValues = null;
            axisValues = new float[gridDivisions + 1];
            pointCount = 0;
            //给每一个坐标轴刻度赋值为最大值
            for (int i = 0; i < axisValues.length; i++)
                axisValues[i] = Float.MAX_VALUE;
        }

        /**
         * Returns Integer.MIN_VALUE after clear, when the list is gone.
         */
        public int getPointCount() {
            if (points != null)
                return points.size();
            else
                return Integer.MIN_VALUE;
        }

        /**
         * The index is not checked here; ArrayList.get throws for an index out of range, so
         * callers check against getPointCount first.
         */
        public DataPoint getPoint(int index) {
            if (points != null)
                return points.get(index);	//索引位置返回数据点
            else
                return null;
        }
        //添加数据
        public void addPoint(int date, float firstPrice, float secondPrice) {
            // After clear, the extremes are null and no point is added.
            if (maxPoint == null || minPoint == null) return;

            DataPoint point = new DataPoint();

            point.date 			= date;
            point.firstPrice = firstPrice;
            point.secondPrice = secondPrice;
            //设置每天对比数据的最大值最小值
            updateExtremes(date, firstPrice);
            updateExtremes(date, secondPrice);

            if (points != null)
                points.add(point);
        }

        /**
         * Skips Float.MAX_VALUE. The first real value sets both extremes; a later value that ties
         * or beats an extreme replaces it only when its date is not earlier, so with ascending
         * dates the latest tie wins.
         */
        private void updateExtremes(int date, float price) {
            if (price != Float.MAX_VALUE) {
                if (maxPoint.date == Integer.MIN_VALUE) {
                    maxPoint.date = date;
                    maxPoint.firstPrice = price;
                } else if (price >= maxPoint.firstPrice) {	//若值更大，选最大值
                    if (date >= maxPoint.date) {
                        maxPoint.date = date;
                        maxPoint.firstPrice = price;
                    }
                }

                if (minPoint.date == Integer.MIN_VALUE) {
                    minPoint.date = date;
                    minPoint.firstPrice = price;
                } else if (price <= minPoint.firstPrice) {	//若值更小，选最小值
                    if (date >= minPoint.date) {
                        minPoint.date = date;
                        minPoint.firstPrice = price;
                    }
                }
            }
        }

        public void finish() {
            computeAxis();
        }
        //计算坐标轴上下限
        private void computeAxis() {
            AppLog.logDebug(TAG, "Finish  MaxPrice.Price = "+maxPoint.firstPrice +" MinPrice.Price = "+minPoint.firstPrice);
            if (axisValues != null && maxPoint != null && minPoint != null) {
                // Pads 20% of the range on each side. Example: max 10 and min -5 give a range of
                // 15, so the axis runs from -8 to 13 in steps of 3.5.
                float axisRange = maxPoint.firstPrice - minPoint.firstPrice;
                float axisMax = (float)(maxPoint.firstPrice + 0.2 * axisRange);
                float axisMin = (float)(minPoint.firstPrice - 0.2 * axisRange);

                for (int i = 0; i <= gridDivisions; i++) {
                    if (i >= axisValues.length) break;

                    if (i == gridDivisions) {
                        // A flat series, such as a single day at 0%, has no range, so the top
                        // entry is marked absent and only the bottom value remains.
                        if (axisMax == axisMin)
                            axisValues[i] = Float.MAX_VALUE;
                        else
                            axisValues[i] = axisMax;
                    } else if (i == 0) {
                        // With no points, both extremes are still Float.MAX_VALUE, so the range is
                        // 0 and every entry stays Float.MAX_VALUE.
                        if (axisMax == Float.MAX_VALUE && axisMin == Float.MAX_VALUE)
                            axisValues[i] = Float.MAX_VALUE;
                        else
                            axisValues[i] = axisMin;
                    } else {
                        axisValues[i] = axisMin + ((axisMax - axisMin) / gridDivisions) * i;

                        // A step too small to change the value, as in the flat case, marks that
                        // middle entry absent so no duplicate label is drawn.
                        if (axisValues[i] == axisMin || axisValues[i] == axisValues[i - 1])
                            axisValues[i] = Float.MAX_VALUE;
                    }
                    AppLog.logDebug(TAG, "Finish  index = "+i+" Price = "+axisValues[i]);
                }
            }
        }

        /**
         * After this call, addPoint, getPoint and computeAxis do nothing, and getPointCount
         * returns Integer.MIN_VALUE; release uses it before dropping the object.
         */
        public void clear() {
            if (points != null) {
                points.clear();
                points = null;
            }
            maxPoint = null;
            minPoint = null;
            axisValues = null;
        }
    }

    /**
     * Prices are percentage changes from the fund's base day, with Float.MAX_VALUE for no price;
     * x, firstY and secondY are screen positions filled by drawSeries on each draw.
     */
    public class DataPoint {
        public float firstPrice;
        public float firstY;
        public float secondPrice;
        public float secondY;
        public int date;
        public int x;
    }

    /**
     * Text and x position of one x-axis label, rebuilt on every draw.
     */
    public class AxisLabel {
        public String text;
        public int x;
    }

    /**
     * Drops the views and the data: onDraw then only calls super, loadData returns at once, and
     * the hide timer is cancelled. A message already queued to refreshHandler finds chartView null
     * and does nothing.
     */
    public void release() {
        removeAllViews();

        if (plotRect != null)
            plotRect = null;
        if (chartRenderer != null)
            chartRenderer = null;
        if (trendData != null) {
            trendData.clear();
            trendData = null;
        }

        if (chartView != null) {
            chartView.removeAllViews();
            chartView = null;
        }

        if (infoPanel != null) {
            infoPanel = null;
        }

        if (axisLabels != null) {
            axisLabels.clear();
            axisLabels = null;
        }
        if (periodSelector != null) {
            periodSelector.clearSegments();
            periodSelector = null;
        }


        stopRefresh();
    }
}
