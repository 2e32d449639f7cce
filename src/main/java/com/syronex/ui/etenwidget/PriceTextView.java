/*
 * Renders market numbers inside a TextView by drawing them on the canvas itself rather than
 * through the view's own text: prices, price changes, percentage changes, volumes, turnovers and
 * amounts. Each public setter first compares its arguments with a cached copy and a stateId tag,
 * and returns early when nothing has changed. Otherwise it formats the number into valueText and
 * secondaryText (the integer part and the decimal digits), picks colors, sets displayMode and
 * clears the TextView's own text. onDraw switches on displayMode to one drawing routine, which
 * measures the strings against the measured width and then drops decimals, scales to K/M/G/T or
 * shrinks the font until they fit. Missing values arrive as 0x80000000 and are set as the TextView
 * text "----", which super.onDraw draws. Scaled setters cut excess decimals and then call their
 * unscaled partner with the updating flag cleared.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * TextView that draws prices, changes, percentages, volumes and amounts
 * with its own formatting, colors and shrinking to the available width.
 */
public class PriceTextView extends TextView {

	float textSizeOffset = 0.0f;				// Offset added to the text size when drawing
	float textScaleX = 1.0f;					// Current horizontal text scale (1.0 = normal)
	int sizeUnit = 0;						// Text size unit passed to setTextSize
	float sizeValue = 0;					// Text size value passed to setTextSize
	/**
	 * This field is static, so all instances share it. setPercentChange sets it to 1% of the text
	 * size and drawPriceChange sets it to 20%, and each overwrites the other's value.
	 */
	private static float textSizeStep;		// Size reduction applied to the secondary digits
	
	private short displayMode = 0;			// Selects the drawing routine used by onDraw
	/**
	 * Each setter writes its own tag (1, 2, 4, 5 and so on up to 46). The repeat check skips a
	 * call only while the tag still matches. The formatters run from onDraw also write tags (36 to
	 * 42), so after a draw the next call of a setter is processed even when its arguments are
	 * identical.
	 */
	private short stateId = 0;					// Identifies the last setter, used to skip repeated updates
	private long price;							// Last price
	private long prevPrice;						// Last previous close price
	/**
	 * These hold the high and low of the last price call. chooseColors fills the background red
	 * when the price equals the high and green when it equals the low.
	 */
	private long highPrice;
	private long lowPrice;
	private int precision;					// Number of decimal places of the value
	private int basePrecision;				// Number of decimal places to scale down to
	private int colorValue;					// Last color argument
	private String labelText;				// Last label argument
	private long changeValue;				// Last change argument
	private long volumeValue;				// Last volume argument
	/**
	 * Holds the last percentMode argument, which the repeat checks of the price and value setters
	 * compare.
	 */
	private boolean percentMode;
	/**
	 * Holds the last unit flag of setVolume and the last percent flag of setPercentChangeDetail or
	 * setVolumeDetail, both compared by their repeat checks.
	 */
	private boolean volumeUnitFlag;
	private boolean percentFlag;
	/**
	 * These are the precision and flag replayed by the delayed retry in displayMode 12.
	 * setPercentChangeDetail stores them only when its percent flag is false.
	 */
	private int pendingPrecision = 100;		
	private boolean pendingFlag = true;		

	private Paint redPaint = new Paint();					// Paint for the red fill
	private Paint greenPaint = new Paint();					// Paint for the green fill

	/**
	 * These are zero-padded fixed-width formats: fourDigitFormat turns 45 into "0045", so a
	 * remainder keeps its leading zeros when shown as decimal digits.
	 */
	DecimalFormat fourDigitFormat = new DecimalFormat("0000");
	DecimalFormat threeDigitFormat = new DecimalFormat("000");
	DecimalFormat twoDigitFormat = new DecimalFormat("00");
	DecimalFormat oneDigitFormat = new DecimalFormat("0");
	/**
	 * These formats have optional integer digits and fixed decimals. formatVolume picks one of
	 * them by the size of the volume.
	 */
	DecimalFormat wholeFormat = new DecimalFormat("#0");
	DecimalFormat oneDecimalFormat = new DecimalFormat("#0.0");
	DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");
	DecimalFormat threeDecimalFormat = new DecimalFormat("#0.000");
	DecimalFormat wanFormat = new DecimalFormat("####0");			// Whole amount format
	DecimalFormat wanOneDecimalFormat = new DecimalFormat("##0.0");	// Amount format with 1 decimal
	DecimalFormat altTwoDecimalFormat = new DecimalFormat("#0.00");	// Amount format with 2 decimals
	DecimalFormat timeFormat = new DecimalFormat("00");				// Time format (HH:MM)
	DecimalFormat countFormat = new DecimalFormat("#0");			// Count format for circle display

	int colorOverride=0xffeec900;	/* Text color for the text and volume modes */
	private boolean showTriangle = false;	/* Flag to show the triangle indicator */
	private boolean darkBackground = false;		// Background mode; selects black instead of white for placeholder text
	private boolean textScaleXEnabled = false;	// Flag to enable horizontal text scaling
	private Rect gravityRect = new Rect();		// Reusable rect for gravity calculations
	private Rect gravityOuter = new Rect();		// Reusable rect for gravity calculations (outer bounds)
	private Rect textBounds = new Rect();		// Reusable rect for text measurements
	private Paint trianglePaint = new Paint();	// Paint for the triangle indicator
	private Rect barLeft = new Rect();
	private Rect barRight = new Rect();
	private Rect barFrame = new Rect();
	/**
	 * Holds the suffix built by the percent setters when a percentage above 1000 is scaled down.
	 * It is reset to an empty string on each call.
	 */
	private String unitSuffixTemp = new String();
	/**
	 * When true, trailing zeros are trimmed from the decimal digits during formatting, and
	 * drawPriceChange may shrink the font once all decimals have been dropped.
	 */
	private boolean intlStockPrice = false;
	/**
	 * This is true when a setter is entered from outside. Scaled wrappers clear it before calling
	 * their unscaled partner, so the partner skips its repeat check and keeps the cache and
	 * stateId the wrapper wrote. Every setter sets it back to true before returning.
	 */
	private boolean updating = true;
	/**
	 * Holds the integer part with its sign, or the whole text in the text and volume modes. It is
	 * drawn at full size.
	 */
	private String valueText = "";
	/**
	 * Holds the decimal digits drawn after valueText at a reduced size. The fitting loops shorten
	 * it from the right.
	 */
	private String secondaryText = "";
	/**
	 * Holds the suffix drawn after the digits in displayMode 10, taken from setPriceLabel's String
	 * color argument.
	 */
	private String colorText = "";
	/**
	 * The handler is created with the no-argument constructor, so it uses the looper of the thread
	 * that builds the view. It replays a percent call that ran while the view had zero measured
	 * width; msg.obj carries the change and the previous value.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			long[] myArray = (long[])(msg.obj);
			// displayMode 12 is set only by setPercentChangeDetail, so in that mode the retry
			// returns to that setter with the saved precision and flag.
			if (displayMode == 12){
				setPercentChangeDetail(myArray[0],myArray[1],pendingPrecision,pendingFlag);
			} else {
				setPercentChange(myArray[0],myArray[1]);
			}	
		}
	};
	long volume;							// Value for the volume and amount modes
	long indexVolume;						// Value for the decimal volume mode
	int indexDecimals;						// Decimal places for the decimal volume mode
	/**
	 * These hold the raw value and unit flag of the last setVolume call.
	 */
	long volumeRaw;
	boolean volumeFlag = false;
	/**
	 * When set, formatDecimalVolume appends a percent sign.
	 */
	boolean percentVolumeFlag = false;
	/**
	 * Holds the K/M/G/T suffix chosen by the volume formatters. formatAmount sets it to the unit
	 * character instead.
	 */
	String unitSuffix = "";
	/**
	 * In formatDecimalVolume this is the percent sign; in formatAmount it is the K/M/G/T suffix.
	 */
	String percentSuffix = "";
	private GlossyCircleDrawer circleIndicator;	// Circle drawer for circle mode
	private RectF circleBounds;					// Reusable rect for circle bounds
	private int circleValue = 0;				// Value to display next to the circle
	private boolean circleFlag = false;			// Left/right position flag for circle text
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);		// Main text paint for rendering
	private Paint circleTextPaint;			// Text paint for circle count numbers
	private Paint circleFillPaint;			// Fill paint (black) for circle background
	private Path trianglePath = new Path();		// Path for drawing the triangle indicator
	private LinearGradient greenGradient;	// Cached gradient for green backgrounds
	private LinearGradient redGradient;		// Cached gradient for red backgrounds
	private RectF greenBounds;				// Cached bounds for green gradient rect
	private RectF redBounds;				// Cached bounds for red gradient rect
	private int textColor;					// Current text color
	private int fillColor;					// Current background fill color
	private long buyVolume, sellVolume;		// Buy/sell volume for bar display mode

	/**
	 * Delegates to the two-argument constructor with no attributes, so the textStyle check is
	 * skipped.
	 */
	public PriceTextView(Context context) {
		this(context, null);
	}
	
	/**
	 * Copies the TextView's default color and size into textPaint. It also builds circleTextPaint,
	 * centered, and circleFillPaint, a filled black brush, for the circle count mode.
	 */
	public PriceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		if(attrs != null) {
			if(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle") != null) {
				// A bold text style turns off fake bold for the drawn text, any other style turns it on.
				if(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle").equals("bold")) {
					textPaint.setFakeBoldText(false);
				}
				else
					textPaint.setFakeBoldText(true);
			}
		}
		
		// Only the default color of the color state list is copied. Later setTextColor calls
		// change the TextView but not textPaint, which the draw routines recolor themselves.
		textPaint.setColor(getTextColors().getDefaultColor());
		textPaint.setTextSize(getTextSize());
		
		// circleTextPaint is set up once here; drawCircleCount updates only its scale and size.
		circleTextPaint = new Paint();
		circleTextPaint.setTextAlign(Paint.Align.CENTER);
		circleTextPaint.setColor(super.getTextColors().getDefaultColor());
		circleTextPaint.setTextSize(super.getTextSize());

		circleFillPaint = new Paint();
		circleFillPaint.setAntiAlias(true);
		circleFillPaint.setColor(0xFF000000);
	    circleFillPaint.setStyle(Paint.Style.FILL);
	}

	// Selects whether trailing zeros of the decimals are dropped
	public void setIsIntlStockPrice(boolean flag){
		intlStockPrice = flag;
	}
	
	/**
	 * Remembers the unit and size so drawPriceChange can restore them at each draw. textPaint
	 * receives the raw size without unit conversion; onDraw resets textPaint from
	 * super.getTextSize before drawing.
	 */
	@Override
	public void setTextSize(int unit, float size) {
		sizeUnit = unit;
		sizeValue = size;
		textPaint.setTextSize(size);
		super.setTextSize(unit,size);
	}

	/**
	 * The value is not a vertical scale: every draw routine adds it to each size it sets on
	 * textPaint.
	 */
	public void setTextScaleY(float size) {
		/* Offset added to the text size when drawing */
		textSizeOffset = size;
	}
	/* Determines whether the horizontal scale is also applied to the TextView. */
	public void setTextViewFlag(boolean flag){
		textScaleXEnabled = flag;
	}
	@Override
	public void setTextScaleX(float size) {
		textScaleX = size;
		if (textScaleXEnabled){
			super.setTextScaleX(size);
		}
	}
	/**
	 * When true, placeholders and times use black text and a falling value uses the darker green.
	 * Otherwise they use white text and the bright green.
	 */
	public void setBgMode(boolean flag){
		darkBackground = flag;
	}
	/**
	 * Caches the raw arguments under stateId 1, cuts the precision down to basePrecision, and
	 * passes the reduced numbers to setPrice. Example: price 123456 with scaledPrecision 4 and
	 * basePrecision 2 gives scaleDecrease 2, factor 100, price 1234 and precision 2. When
	 * basePrecision is larger than scaledPrecision, scaleDecrease ends at 0 and nothing is scaled.
	 */
	public void setPriceScaled(long p_price, long p_prevPrice, long p_highPrice, long p_lowPrice, boolean percentMode, int scaledPrecision, int basePrecision){
		int scaleDecrease;
		if (updating){
			if (p_price == price && 
					p_prevPrice == prevPrice && 
					p_highPrice == highPrice &&
					p_lowPrice == lowPrice &&
					percentMode == this.percentMode &&
					scaledPrecision == precision &&
					basePrecision == this.basePrecision &&
					stateId == 1) {
				return;
			}
			else{
				stateId = 1;
				price = p_price;
				prevPrice = p_prevPrice;
				highPrice = p_highPrice;
				lowPrice = p_lowPrice;
				this.percentMode = percentMode;
				this.precision = scaledPrecision;
				this.basePrecision = basePrecision;
			}
		}
		// Cleared so that setPrice skips its repeat check and keeps the cache written above.
		updating = false;
		// scaleDecrease is first the smaller of the two precisions, then the number of digits
		// scaledPrecision has beyond it.
		if (basePrecision > scaledPrecision) {
			scaleDecrease = scaledPrecision;
		}
		else{
			scaleDecrease = basePrecision;
		}
		scaleDecrease = scaledPrecision-scaleDecrease;
		if (scaleDecrease > 0){
			// The missing-value marker is not scaled.
			if (p_price != 0x80000000){
				// Integer division truncates toward zero, so the dropped digits are cut, not
				// rounded: 123456 / 100 gives 1234. High and low are scaled only when present, so
				// the marker stays comparable in chooseColors.
				int scaleFactor = (int) Math.pow(10,scaleDecrease);
				scaledPrecision -= scaleDecrease;
				p_price /= scaleFactor;
				p_prevPrice /= scaleFactor;
				if (p_highPrice != 0x80000000){
					p_highPrice /= scaleFactor;
				}
				if (p_lowPrice != 0x80000000){
					p_lowPrice /= scaleFactor;
				}
			}
		}
		setPrice(p_price,p_prevPrice,p_highPrice,p_lowPrice, percentMode, scaledPrecision);
		updating = true;
	}

	/**
	 * Formats a price with its previous close, high and low into valueText and secondaryText, sets
	 * displayMode 1 for drawPriceChange, and picks colors with chooseColors. With percentMode the
	 * number of decimals follows scaledPrecision; without it the price is always split as two
	 * decimals.
	 */
	public void setPrice(long p_price, long p_prevPrice, long p_highPrice, long p_lowPrice, boolean percentMode, int scaledPrecision) {
		if (updating){
			if (p_price == price && 
					p_prevPrice == prevPrice && 
					p_highPrice == highPrice &&
					p_lowPrice == lowPrice &&
					percentMode == this.percentMode &&
					scaledPrecision == precision &&
					stateId == 2){
				return;
			}
			else{
				stateId = 2;
				price = p_price;
				prevPrice = p_prevPrice;
				highPrice = p_highPrice;
				lowPrice = p_lowPrice;
				this.percentMode = percentMode;
				precision = scaledPrecision;
			}
		}
		updating = false;
		
		// Uses a software layer for this view. The TextView text is cleared so the TextView draws
		// nothing under the custom drawing.
		displayMode = 1;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setText("");			

		// 0x80000000 is an int literal equal to Integer.MIN_VALUE, widened to long for this
		// comparison. The placeholder goes through setText, so super.onDraw draws it.
		if (p_price == 0x80000000){
			setText("----");
			if (darkBackground){
				setTextColor(0xff000000);
			} else {
				setTextColor(0xffffffff);
			}
		} else {
			if (percentMode) {
				if (scaledPrecision >= 4){
					// Java division truncates toward zero, so a price between -1 and 0 yields "0"
					// and loses its sign, and the minus is added back here. Example: -5000 at
					// precision 4 gives valueText "-0" and secondaryText "5000".
					valueText = String.valueOf(p_price/10000);
					if ((p_price < 0) && ((p_price/10000) == 0)){
						valueText = "-" + valueText;
					}
					// International prices drop trailing zeros
					if (intlStockPrice) {
						// The remainder is taken from the magnitude so the decimals never carry a
						// minus sign: -15000 gives "-1" and "5000".
						long tempRemainder;
						if (p_price < 0){
							tempRemainder = (-p_price%10000);
						} else {
							tempRemainder = (p_price%10000);
						}
						// Trailing zeros are trimmed in steps of one or two digits: 4500 becomes
						// "45", 4560 becomes "456" and 4567 stays "4567". A zero remainder is
						// shown as "00".
						if (tempRemainder > 0){
							if (tempRemainder%100 == 0){
								// Two digit .45
								secondaryText = twoDigitFormat.format(tempRemainder/100L);
							}
							else if (tempRemainder%10 == 0){
								// Three digit .456
								secondaryText = threeDigitFormat.format(tempRemainder/10L);
							}
							else {
								if (p_price < 0){
									secondaryText = fourDigitFormat.format((-p_price%10000));
								} else {
									secondaryText = fourDigitFormat.format((p_price%10000));
								}
							}
						} else {
							secondaryText = twoDigitFormat.format(tempRemainder);
						}
					}
					// Otherwise show all digits
					else {
						if (p_price < 0){
							secondaryText = fourDigitFormat.format((-p_price%10000));
						} else {
							secondaryText = fourDigitFormat.format((p_price%10000));
						}
					}
				}
				else if (scaledPrecision == 3){
					valueText = String.valueOf(p_price/1000);
					if ((p_price < 0) && ((p_price/1000) == 0)){
						valueText = "-" + valueText;
					}
					// International prices drop trailing zeros
					if (intlStockPrice) {
						long tempRemainder;
						if (p_price < 0){
							tempRemainder = (-p_price%1000);
						} else {
							tempRemainder = (p_price%1000);
						}
						
						if (tempRemainder > 0){
							if (tempRemainder%10 == 0){
								// Two digit .45
								secondaryText = twoDigitFormat.format(tempRemainder/10L);
							}
							else{
								// Three digit .456
								if (p_price < 0){
									secondaryText = threeDigitFormat.format((-p_price%1000));
								} else {
									secondaryText = threeDigitFormat.format((p_price%1000));
								}
							}
						} else {
							secondaryText = twoDigitFormat.format(tempRemainder);
						}
					}
					// Otherwise show all digits
					else {
						if (p_price < 0){
							secondaryText = threeDigitFormat.format((-p_price%1000));
						} else {
							secondaryText = threeDigitFormat.format((p_price%1000));
						}
					}
				}
				else if (scaledPrecision == 2){
					valueText = String.valueOf(p_price/100);
					if ((p_price < 0) && ((p_price/100) == 0)){
						valueText = "-" + valueText;
					}
					if (p_price < 0){
						secondaryText = twoDigitFormat.format(-p_price%100);
					} else {
						secondaryText = twoDigitFormat.format(p_price%100);
					}
				}
				else if (scaledPrecision == 1){
					valueText = String.valueOf(p_price/10);
					if ((p_price < 0) && ((p_price/10) == 0)){
						valueText = "-" + valueText;
					}
					if (p_price < 0){
						secondaryText = oneDigitFormat.format(-p_price%10);
					} else {
						secondaryText = oneDigitFormat.format(p_price%10);
					}
				}
				else {
					// At precision 0 or below, the whole number is shown with no decimals.
					valueText = String.valueOf(p_price);
					secondaryText = "";
				}
			}
			else {
				// Without percentMode the value is always read as two decimals, whatever
				// scaledPrecision says: 12345 gives "123" and "45".
				valueText = String.valueOf(p_price/100);
				if ((p_price < 0) && ((p_price/100) == 0)){
					valueText = "-" + valueText;
				}
				if (p_price < 0){
					secondaryText = twoDigitFormat.format(-p_price%100);
				} else {
					secondaryText = twoDigitFormat.format(p_price%100);
				}
			}
		}
		// Pick text and fill colors from the movement
		chooseColors(p_price, p_prevPrice, p_highPrice, p_lowPrice);
		updating = true;
	}
	/**
	 * Formats a price like setPrice but with a caller-given text color and no fill. It stores the
	 * String color argument as colorText, the suffix drawn after the digits in displayMode 10.
	 * Without percentMode only the integer part of the value divided by 100 is kept.
	 */
	public void setPriceLabel(long p_price, String color, boolean percentMode, int scaledPrecision, int textColor){
		if (updating){
			if (p_price == price && 
					percentMode == this.percentMode &&
					scaledPrecision == precision &&
					textColor == this.colorValue &&
					color.equals(labelText) &&
					stateId == 4){
				return;
			}
			else{
				stateId = 4;
				price = p_price;
				this.percentMode = percentMode;
				precision = scaledPrecision;
				colorValue = textColor;
				labelText = color;
			}
		}
		updating = false;
		displayMode = 10;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setText("");			

		if (p_price == 0x80000000){
			setText("----");
			setTextColor(textColor);
		} else {
			colorText = color;
			if (percentMode) {
				if (scaledPrecision >= 4){
					valueText = String.valueOf(p_price/10000);
					if ((p_price < 0) && ((p_price/10000) == 0)){
						valueText = "-" + valueText;
					}
					// International prices drop trailing zeros
					if (intlStockPrice) {
						long tempRemainder;
						if (p_price < 0){
							tempRemainder = (-p_price%10000);
						} else {
							tempRemainder = (p_price%10000);
						}
						if (tempRemainder > 0){
							if (tempRemainder%100 == 0){
								// Two digit .45
								secondaryText = twoDigitFormat.format(tempRemainder/100L);
							}
							else if (tempRemainder%10 == 0){
								// Three digit .456
								secondaryText = threeDigitFormat.format(tempRemainder/10L);
							}
							else {
								if (p_price < 0){
									secondaryText = fourDigitFormat.format((-p_price%10000));
								} else {
									secondaryText = fourDigitFormat.format((p_price%10000));
								}
							}
						} else {
							secondaryText = twoDigitFormat.format(tempRemainder);
						}
					}
					// Otherwise show all digits
					else {
						if (p_price < 0){
							secondaryText = fourDigitFormat.format((-p_price%10000));
						} else {
							secondaryText = fourDigitFormat.format((p_price%10000));
						}
					}
				}
				else if (scaledPrecision == 3){
					valueText = String.valueOf(p_price/1000);
					if ((p_price < 0) && ((p_price/1000) == 0)){
						valueText = "-" + valueText;
					}
					// International prices drop trailing zeros
					if (intlStockPrice) {
						long tempRemainder;
						if (p_price < 0){
							tempRemainder = (-p_price%1000);
						} else {
							tempRemainder = (p_price%1000);
						}
						
						if (tempRemainder > 0){
							if (tempRemainder%10 == 0){
								// Two digit .45
								secondaryText = twoDigitFormat.format(tempRemainder/10L);
							}
							else{
								// Three digit .456
								if (p_price < 0){
									secondaryText = threeDigitFormat.format((-p_price%1000));
								} else {
									secondaryText = threeDigitFormat.format((p_price%1000));
								}
							}
						} else {
							secondaryText = twoDigitFormat.format(tempRemainder);
						}
					}
					// Otherwise show all digits
					else {
						if (p_price < 0){
							secondaryText = threeDigitFormat.format((-p_price%1000));
						} else {
							secondaryText = threeDigitFormat.format((p_price%1000));
						}
					}
				}
				else if (scaledPrecision == 2){
					valueText = String.valueOf(p_price/100);
					if ((p_price < 0) && ((p_price/100) == 0)){
						valueText = "-" + valueText;
					}
					if (p_price < 0){
						secondaryText = twoDigitFormat.format(-p_price%100);
					} else {
						secondaryText = twoDigitFormat.format(p_price%100);
					}
				}
				else if (scaledPrecision == 1){
					valueText = String.valueOf(p_price/10);
					if ((p_price < 0) && ((p_price/10) == 0)){
						valueText = "-" + valueText;
					}
					if (p_price < 0){
						secondaryText = oneDigitFormat.format(-p_price%10);
					} else {
						secondaryText = oneDigitFormat.format(p_price%10);
					}
				}
				else {
					valueText = String.valueOf(p_price);
					secondaryText = "";
				}
			}
			else {
				valueText = String.valueOf(p_price/100);
				if ((p_price < 0) && ((p_price/100) == 0)){
					valueText = "-" + valueText;
				}
				secondaryText = "";
			}
		}
		// Colors are stored even for the placeholder. A fillColor of 0 means drawPriceChange draws
		// no gradient background.
		this.textColor = textColor;
		this.fillColor = 0;
		updating = true;
	}
	/**
	 * Applies the same precision cut as setPriceScaled to a single value, caches it under stateId
	 * 5, and hands it to setValue with the fixed text color.
	 */
	public void setScaledValue(long p_value, boolean percentMode, int scaledPrecision, int textColor, int basePrecision){
		int scaleDecrease;
		if (updating){
			if (p_value == price && 
					percentMode == this.percentMode &&
					scaledPrecision == precision &&
					textColor == this.colorValue &&
					basePrecision == this.basePrecision &&
					stateId == 5){
				return;
			}
			else{
				stateId = 5;
				price = p_value;
				this.percentMode = percentMode;
				precision = scaledPrecision;
				colorValue = textColor;
				this.basePrecision = basePrecision;
			}
		}
		updating = false;
		if (basePrecision > scaledPrecision) {
			scaleDecrease = scaledPrecision;
		}
		else{
			scaleDecrease = basePrecision;
		}
		scaleDecrease = scaledPrecision-scaleDecrease;
		if (scaleDecrease > 0){
			// The missing-value marker is not scaled.
			if (p_value != 0x80000000){
				int scaleFactor = (int) Math.pow(10,scaleDecrease);
				scaledPrecision -= scaleDecrease;
				p_value /= scaleFactor;
			}
		}
		setValue(p_value,percentMode,scaledPrecision,textColor);
		updating = true;
	}
	/**
	 * Formats one value with a caller-given color and no fill in displayMode 1. Without
	 * percentMode only the integer part of value / 100 is kept, so 12345 shows as "123".
	 */
	public void setValue(long p_value, boolean percentMode, int scaledPrecision, int p_textColor){
		if (updating){
			if (p_value == price && 
					percentMode == this.percentMode &&
					scaledPrecision == precision &&
					p_textColor == this.colorValue &&
					stateId == 6){
				return;
			}
			else{
				stateId = 6;
				price = p_value;
				this.percentMode = percentMode;
				precision = scaledPrecision;
				colorValue = p_textColor;
			}
		}
		updating = false;
		displayMode = 1;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setText("");			
		// The placeholder takes the caller's color here instead of the background-dependent black
		// or white.
		if (p_value == 0x80000000){
			setText("----");
			setTextColor(p_textColor);
		} else {
			if (percentMode) {
				if (scaledPrecision >= 4){
					valueText = String.valueOf(p_value/10000);
					if ((p_value < 0) && ((p_value/10000) == 0)){
						valueText = "-" + valueText;
					}
					// International prices drop trailing zeros
					if (intlStockPrice) {
						long tempRemainder;
						if (p_value < 0){
							tempRemainder = (-p_value%10000);
						} else {
							tempRemainder = (p_value%10000);
						}
						if (tempRemainder > 0){
							if (tempRemainder%100 == 0){
								// Two digit .45
								secondaryText = twoDigitFormat.format(tempRemainder/100L);
							}
							else if (tempRemainder%10 == 0){
								// Three digit .456
								secondaryText = threeDigitFormat.format(tempRemainder/10L);
							}
							else {
								if (p_value < 0){
									secondaryText = fourDigitFormat.format((-p_value%10000));
								} else {
									secondaryText = fourDigitFormat.format((p_value%10000));
								}
							}
						} else {
							secondaryText = twoDigitFormat.format(tempRemainder);
						}
					}
					// Otherwise show all digits
					else {
						if (p_value < 0){
							secondaryText = fourDigitFormat.format((-p_value%10000));
						} else {
							secondaryText = fourDigitFormat.format((p_value%10000));
						}
					}
				}
				else if (scaledPrecision == 3){
					valueText = String.valueOf(p_value/1000);
					if ((p_value < 0) && ((p_value/1000) == 0)){
						valueText = "-" + valueText;
					}
					// International prices drop trailing zeros
					if (intlStockPrice) {
						long tempRemainder;
						if (p_value < 0){
							tempRemainder = (-p_value%1000);
						} else {
							tempRemainder = (p_value%1000);
						}
						
						if (tempRemainder > 0){
							if (tempRemainder%10 == 0){
								// Two digit .45
								secondaryText = twoDigitFormat.format(tempRemainder/10L);
							}
							else{
								// Three digit .456
								if (p_value < 0){
									secondaryText = threeDigitFormat.format((-p_value%1000));
								} else {
									secondaryText = threeDigitFormat.format((p_value%1000));
								}
							}
						} else {
							secondaryText = twoDigitFormat.format(tempRemainder);
						}
					}
					// Otherwise show all digits
					else {
						if (p_value < 0){
							secondaryText = threeDigitFormat.format((-p_value%1000));
						} else {
							secondaryText = threeDigitFormat.format((p_value%1000));
						}
					}
				}
				else if (scaledPrecision == 2){
					valueText = String.valueOf(p_value/100);
					if ((p_value < 0) && ((p_value/100) == 0)){
						valueText = "-" + valueText;
					}
					if (p_value < 0){
						secondaryText = twoDigitFormat.format(-p_value%100);
					} else {
						secondaryText = twoDigitFormat.format(p_value%100);
					}
				}
				else if (scaledPrecision == 1){
					valueText = String.valueOf(p_value/10);
					if ((p_value < 0) && ((p_value/10) == 0)){
						valueText = "-" + valueText;
					}
					if (p_value < 0){
						secondaryText = oneDigitFormat.format(-p_value%10);
					} else {
						secondaryText = oneDigitFormat.format(p_value%10);
					}
				}
				else {
					valueText = String.valueOf(p_value);
					secondaryText = "";
				}
			}
			else {
				valueText = String.valueOf(p_value/100);
				if ((p_value < 0) && ((p_value/100) == 0)){
					valueText = "-" + valueText;
				}
				secondaryText = "";
			}
		}
		textColor = p_textColor;
		fillColor = 0;
		updating = true;
	}
	/**
	 * Applies the precision cut of setPriceScaled to both the price and the previous value, caches
	 * the raw values under stateId 7, and calls setPricePair.
	 */
	public void setPricePairScaled(long p_price, long p_prev, boolean percentMode, int scaledPrecision, int basePrecision){
		int scaleDecrease;
		if (updating){
			if (p_price == price && 
					p_prev == prevPrice && 
					percentMode == this.percentMode &&
					scaledPrecision == precision &&
					basePrecision == this.basePrecision &&
					stateId == 7){
				return;
			}
			else{
				stateId = 7;
				price = p_price;
				prevPrice = p_prev;
				this.percentMode = percentMode;
				precision = scaledPrecision;
				this.basePrecision = basePrecision;
			}
		}
		updating = false;
		if (basePrecision > scaledPrecision) {
			scaleDecrease = scaledPrecision;
		}
		else{
			scaleDecrease = basePrecision;
		}
		scaleDecrease = scaledPrecision-scaleDecrease;
		if (scaleDecrease > 0){
			// The missing-value marker is not scaled.
			if (p_price != 0x80000000){
				int scaleFactor = (int) Math.pow(10,scaleDecrease);
				scaledPrecision -= scaleDecrease;
				p_price /= scaleFactor;
				p_prev /= scaleFactor;
			}
		}
		setPricePair(p_price,p_prev,percentMode,scaledPrecision);
		updating = true;
	}
	/**
	 * Formats a price like setPrice but colors it only against the previous value, through
	 * setChangeDefault, so no high/low fill is drawn. Without percentMode only the integer part of
	 * value / 100 is shown.
	 */
	public void setPricePair(long p_price, long p_prev, boolean percentMode, int scaledPrecision){
		if (updating){
			if (p_price == price && 
					p_prev == prevPrice && 
					percentMode == this.percentMode &&
					scaledPrecision == precision &&
					stateId == 8){
				return;
			}
			else{
				stateId = 8;
				price = p_price;
				prevPrice = p_prev;
				this.percentMode = percentMode;
				precision = scaledPrecision;
			}
		}
		updating = false;
		displayMode = 1;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setText("");			
		if (p_price == 0x80000000){
			setText("----");
			if (darkBackground){
				setTextColor(0xff000000);
			} else {
				setTextColor(0xffffffff);
			}
		} else {
			if (percentMode) {
				if (scaledPrecision >= 4){
					valueText = String.valueOf(p_price/10000);
					if ((p_price < 0) && ((p_price/10000) == 0)){
						valueText = "-" + valueText;
					}
					// International prices drop trailing zeros
					if (intlStockPrice) {
						long tempRemainder;
						if (p_price < 0){
							tempRemainder = (-p_price%10000);
						} else {
							tempRemainder = (p_price%10000);
						}
						if (tempRemainder > 0){
							if (tempRemainder%100 == 0){
								// Two digit .45
								secondaryText = twoDigitFormat.format(tempRemainder/100L);
							}
							else if (tempRemainder%10 == 0){
								// Three digit .456
								secondaryText = threeDigitFormat.format(tempRemainder/10L);
							}
							else {
								if (p_price < 0){
									secondaryText = fourDigitFormat.format((-p_price%10000));
								} else {
									secondaryText = fourDigitFormat.format((p_price%10000));
								}
							}
						} else {
							secondaryText = twoDigitFormat.format(tempRemainder);
						}
					}
					// Otherwise show all digits
					else {
						if (p_price < 0){
							secondaryText = fourDigitFormat.format((-p_price%10000));
						} else {
							secondaryText = fourDigitFormat.format((p_price%10000));
						}
					}
				}
				else if (scaledPrecision == 3){
					valueText = String.valueOf(p_price/1000);
					if ((p_price < 0) && ((p_price/1000) == 0)){
						valueText = "-" + valueText;
					}
					// International prices drop trailing zeros
					if (intlStockPrice) {
						long tempRemainder;
						if (p_price < 0){
							tempRemainder = (-p_price%1000);
						} else {
							tempRemainder = (p_price%1000);
						}
						
						if (tempRemainder > 0){
							if (tempRemainder%10 == 0){
								// Two digit .45
								secondaryText = twoDigitFormat.format(tempRemainder/10L);
							}
							else{
								// Three digit .456
								if (p_price < 0){
									secondaryText = threeDigitFormat.format((-p_price%1000));
								} else {
									secondaryText = threeDigitFormat.format((p_price%1000));
								}
							}
						} else {
							secondaryText = twoDigitFormat.format(tempRemainder);
						}
					}
					// Otherwise show all digits
					else {
						if (p_price < 0){
							secondaryText = threeDigitFormat.format((-p_price%1000));
						} else {
							secondaryText = threeDigitFormat.format((p_price%1000));
						}
					}
				}
				else if (scaledPrecision == 2){
					valueText = String.valueOf(p_price/100);
					if ((p_price < 0) && ((p_price/100) == 0)){
						valueText = "-" + valueText;
					}
					if (p_price < 0){
						secondaryText = twoDigitFormat.format(-p_price%100);
					} else {
						secondaryText = twoDigitFormat.format(p_price%100);
					}
				}
				else if (scaledPrecision == 1){
					valueText = String.valueOf(p_price/10);
					if ((p_price < 0) && ((p_price/10) == 0)){
						valueText = "-" + valueText;
					}
					if (p_price < 0){
						secondaryText = oneDigitFormat.format(-p_price%10);
					} else {
						secondaryText = oneDigitFormat.format(p_price%10);
					}
				}
				else {
					valueText = String.valueOf(p_price);
					secondaryText = "";
				}
			}
			else {
				valueText = String.valueOf(p_price/100);
				if ((p_price < 0) && ((p_price/100) == 0)){
					valueText = "-" + valueText;
				}
				secondaryText = "";
			}
		}
		// Pick text and fill colors from the movement
		setChangeDefault(p_price,p_prev);
		updating = true;
	}
	/**
	 * Shows a fixed-color value that is always read with two decimals; percentMode only decides
	 * whether the decimals are shown. Example: 12345 gives "123" and "45", or "123" alone without
	 * percentMode.
	 */
	public void setSingleValue(long p_value, boolean percentMode, int textColor){
		if (updating){
			if (p_value == price && 
					percentMode == this.percentMode &&
					textColor == this.colorValue &&
					stateId == 10){
				return;
			}
			else{
				stateId = 10;
				price = p_value;
				this.percentMode = percentMode;
				colorValue = textColor;
			}
		}
		updating = false;
		displayMode = 1;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setText("");			
		if (p_value == 0x80000000){
			setText("----");
			if (darkBackground){
				setTextColor(0xff000000);
			} else {
				setTextColor(0xffffffff);
			}
		} else {
			valueText = String.valueOf(p_value/100);
			if ((p_value < 0) && ((p_value/100) == 0)){
				valueText = "-" + valueText;
			}
			if (percentMode) {
				if (p_value < 0){
					secondaryText = twoDigitFormat.format(-p_value%100);
				} else {
					secondaryText = twoDigitFormat.format(p_value%100);
				}
			}
			else {
				secondaryText = "";
			}
		}
		this.textColor = textColor;
		fillColor = 0;
		updating = true;
	}
	/**
	 * Shows a two-decimal value colored against p_other by chooseColors. High and low are passed
	 * as the marker, so no fill is drawn.
	 */
	public void setPair(long p_price, long p_other, boolean percentMode){
		if (updating){
			if (p_price == price && 
					p_other == prevPrice && 
					percentMode == this.percentMode &&
					stateId == 12) {
				return;
			}
			else{
				stateId = 12;
				price = p_price;
				prevPrice = p_other;
				this.percentMode = percentMode;
			}
		}
		updating = false;
		displayMode = 1;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setText("");			

		if (p_price == 0x80000000){
			setText("----");
			if (darkBackground){
				setTextColor(0xff000000);
			} else {
				setTextColor(0xffffffff);
			}
		} else {
			valueText = String.valueOf(p_price/100);
			if ((p_price < 0) && ((p_price/100) == 0)){
				valueText = "-" + valueText;
			}
			if (percentMode) {
				if (p_price < 0){
					secondaryText = twoDigitFormat.format(-p_price%100);
				} else {
					secondaryText = twoDigitFormat.format(p_price%100);
				}
			}
			else {
				secondaryText = "";
			}
		}
		// Pick text and fill colors from the movement
		chooseColors(p_price, p_other, 0x80000000, 0x80000000);
		updating = true;
	}
	/**
	 * Cuts the precision of the change and previous value as setPriceScaled does, leaving the
	 * volume unscaled, then calls setChangeColored.
	 */
	public void setChangeScaledColored(long p_change, long p_prev, long p_vol, int scaledPrecision, int textColor, int basePrecision){
		int scaleDecrease;
		if (updating){
			if (p_change == changeValue && 
					p_prev == prevPrice && 
					p_vol == volumeValue &&
					scaledPrecision == precision &&
					textColor == this.colorValue &&
					basePrecision == this.basePrecision &&
					stateId == 17) {
				return;
			}
			else{
				stateId = 17;
				changeValue = p_change;
				prevPrice = p_prev;
				volumeValue = p_vol;
				precision = scaledPrecision;
				colorValue = textColor;
				this.basePrecision = basePrecision;
			}
		}
		updating = false;
		if (basePrecision > scaledPrecision) {
			scaleDecrease = scaledPrecision;
		}
		else{
			scaleDecrease = basePrecision;
		}
		scaleDecrease = scaledPrecision-scaleDecrease;
		if (scaleDecrease > 0){
			// The missing-value marker is not scaled.
			if (p_change != 0x80000000){
				int scaleFactor = (int) Math.pow(10,scaleDecrease);
				scaledPrecision -= scaleDecrease;
				p_change /= scaleFactor;
				p_prev /= scaleFactor;
			}
		}
		setChangeColored(p_change,p_prev,p_vol,scaledPrecision,textColor);
		updating = true;
	}
	/**
	 * Shows the signed difference p_change - p_prev in displayMode 2 with a fixed color. A zero
	 * difference with zero volume gives the placeholder; a zero difference with volume gives "0"
	 * with zero decimals. Example: change 10250 against prev 10000 at precision 2 gives "+2" and
	 * "50".
	 */
	public void setChangeColored(long p_change, long p_prev, long p_vol, int scaledPrecision, int textColor){
		if (updating){
			if (p_change == changeValue && 
					p_prev == prevPrice && 
					p_vol == volumeValue &&
					scaledPrecision == precision &&
					textColor == this.colorValue &&
					stateId == 18) {
				return;
			}
			else{
				stateId = 18;
				changeValue = p_change;
				prevPrice = p_prev;
				volumeValue = p_vol;
				precision = scaledPrecision;
				colorValue = textColor;
			}
		}
		updating = false;
		displayMode = 2;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setText("");			
		if (p_change == 0x80000000){
			setText("----");
			if (darkBackground){
				setTextColor(0xff000000);
			} else {
				setTextColor(0xffffffff);
			}
		}
		// Get difference and polarity.
		long diff = p_change - p_prev;
		// The sign goes into valueText and the digits come from the absolute difference, so the
		// decimals never carry a minus sign.
		long diffabs = Math.abs(diff);
		if ((diffabs == 0) && (p_vol == 0)){
			// no movement and no volume
			setText("----");
			if (darkBackground){
				setTextColor(0xff000000);
			} else {
				setTextColor(0xffffffff);
			}			
		} else if ((diffabs == 0)){
			// unchanged price, show zero
			valueText = "0";
			// With intlStockPrice a zero change always shows two zeros, whatever the precision.
			if (intlStockPrice) {
				secondaryText = twoDigitFormat.format(0L);
			}
			else if (scaledPrecision >= 4){
				secondaryText = fourDigitFormat.format(0L);
			} else if (scaledPrecision == 3){
				secondaryText = threeDigitFormat.format(0L);
			} else if (scaledPrecision == 2){
				secondaryText = twoDigitFormat.format(0L);
			} else if (scaledPrecision == 1){
				secondaryText = oneDigitFormat.format(0L);
			} else {
				secondaryText = "";
			}
		} else if (scaledPrecision >= 4){
			if (diff > 0){
				valueText = "+" + String.valueOf(diffabs/10000);
			} else {
				valueText = "-" + String.valueOf(diffabs/10000);
			}
			// Example at precision 4: a difference of 12500 gives "+1" with "25" under
			// intlStockPrice, or "+1" with "2500" otherwise.
			if (intlStockPrice) {
				long tempRemainder = (diffabs%10000);
				if (tempRemainder > 0){
					if (tempRemainder%100 == 0){
						// Two digit .45
						secondaryText = twoDigitFormat.format(tempRemainder/100L);
					}
					else if (tempRemainder%10 == 0){
						// Three digit .456
						secondaryText = threeDigitFormat.format(tempRemainder/10L);
					}
					else {
						// Four digit .3456
						secondaryText = fourDigitFormat.format(tempRemainder);
					}
				} else {
					secondaryText = twoDigitFormat.format(tempRemainder);
				}
			}
			// Otherwise show all digits
			else {
				secondaryText = fourDigitFormat.format((diffabs%10000));
			}
		} else if (scaledPrecision == 3){
			if (diff > 0){
				valueText = "+" + String.valueOf(diffabs/1000);
			} else {
				valueText = "-" + String.valueOf(diffabs/1000);
			}
			// International prices drop trailing zeros
			if (intlStockPrice) {
				long tempRemainder= (diffabs%1000);
				if (tempRemainder > 0){
					if (tempRemainder%10 == 0){
						// Two digit .45
						secondaryText = twoDigitFormat.format(tempRemainder/10L);
					}
					else{
						// Three digit .456
						secondaryText = threeDigitFormat.format(tempRemainder);
					}
				} else {
					secondaryText = twoDigitFormat.format(tempRemainder);
				}
			}
			// Otherwise show all digits
			else {
				secondaryText = threeDigitFormat.format((diffabs%1000));
			}
		} else if (scaledPrecision == 2){
			if (diff > 0){
				valueText = "+" + String.valueOf(diffabs/100);
			} else {
				valueText = "-" + String.valueOf(diffabs/100);
			}
			secondaryText = twoDigitFormat.format(diffabs%100);
		} else if (scaledPrecision == 1){
			if (diff > 0){
				valueText = "+" + String.valueOf(diffabs/10);
			} else {
				valueText = "-" + String.valueOf(diffabs/10);
			}
			secondaryText = oneDigitFormat.format(diffabs%10);
		} else {
			if (diff > 0){
				valueText = "+" + String.valueOf(diffabs);
			} else {
				valueText = "-" + String.valueOf(diffabs);
			}
			secondaryText = "";
		}
		this.textColor = textColor;
		fillColor = 0;
		updating = true;
	}
	/**
	 * Shows the signed difference, always split as two decimals, colored by setChangeDefault.
	 * Example: change 9950 against prev 10000 gives diff -50, so "-0" and "50".
	 */
	public void setChangeSimple(long p_change, long p_prev, long p_vol){
		if (updating){
			if (p_change == changeValue && 
					p_prev == prevPrice && 
					p_vol == volumeValue &&
					stateId == 20) {
				return;
			}
			else{
				stateId = 20;
				changeValue = p_change;
				prevPrice = p_prev;
				volumeValue = p_vol;
			}
		}
		updating = false;
		displayMode = 2;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setText("");			
		if (p_change == 0x80000000){
			setText("----");
			if (darkBackground){
				setTextColor(0xff000000);
			} else {
				setTextColor(0xffffffff);
			}
		}
		// Get difference and polarity.
		long diff = p_change - p_prev;
		long diffabs = Math.abs(diff);
		if ((diffabs == 0) && (p_vol == 0)){
			// no movement and no volume
			setText("----");
			if (darkBackground){
				setTextColor(0xff000000);
			} else {
				setTextColor(0xffffffff);
			}			
		} else if ((diffabs == 0)){
			// unchanged price, show zero
			valueText = "0";
			secondaryText = twoDigitFormat.format(0L);
		} else {
			if (diff > 0){
				valueText = "+" + String.valueOf(diffabs/100);
			} else {
				valueText = "-" + String.valueOf(diffabs/100);
			}
			secondaryText = twoDigitFormat.format(diffabs%100);
		}
		// Pick text and fill colors from the movement
		setChangeDefault(p_change,p_prev);
		updating = true;
	}
 	/**
 	 * Shows the percent change of p_change against p_prev with two decimals in displayMode 5,
 	 * where drawPriceChange appends "%". A marker in either value, or a zero previous value that
 	 * would divide by zero, gives the placeholder.
 	 */
 	public void setPercentChange(long p_change, long p_prev){
		if (updating){
			if (p_change == changeValue && 
					p_prev == prevPrice &&
					stateId == 22){
				return;
			}
			else{
				stateId = 22;
				changeValue = p_change;
				prevPrice = p_prev;
			}
		}
		updating = false;
		displayMode = 5;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setText("");			
		// Overwrites the shared static step with 1% of the text size; drawPriceChange replaces it
		// with 20% at draw time.
		textSizeStep = getTextSize() * 0.01f;
		if ((p_change != 0x80000000) && (p_prev != 0x80000000) && (p_prev != 0)){
			float myActualSize;
			// Get difference and polarity.
			long diff = p_change - p_prev;
			long diffabs = Math.abs(diff);
			// percent is the absolute change times 10,000 divided by the absolute previous
			// value. The whole part is percent/100 and the decimals are percent%100.
			long percent = (diffabs*100*100/Math.abs(p_prev));
			// Example: change 10500 against 10000 gives diff 500 and percent 500, so "+5" and
			// "00". A percent that truncates to 0 shows "0" and "00" and is colored by the
			// movement as usual.
			if (percent != 0){
				if (diff > 0){
					valueText = "+" + String.valueOf(percent/100);
				} else {
					valueText = "-" + String.valueOf(percent/100);
				}
				secondaryText = twoDigitFormat.format(percent%100);

				myActualSize = textPaint.getTextSize();
				textPaint.setTextSize(Math.max(1f, textPaint.getTextSize() - textSizeStep));
				textPaint.setTextSize(myActualSize);
	
				// When getMeasuredWidth is 0, a copy of the arguments is posted as message 1 to
				// run 160 ms later through handleMessage. A positive width that the padding uses
				// up posts nothing.
				int myMeasuredWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
				if (myMeasuredWidth <= 0){
					// Not measured yet, retry later.
					if (getMeasuredWidth() == 0){
						long[] myArray = new long[2];
						myArray[0] = p_change;
						myArray[1] = p_prev;
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = myArray;
						handler.sendMessageDelayed(msg, 160);
					}
				}
				unitSuffixTemp = new String();
				// Example: percent 250000 (that is, 2500.00) exceeds 1000 whole units, so it
				// becomes 250 with "K" and shows as "+2K" with no decimals. The loop stops at "T".
				while ((percent/100 > 1000) && (unitSuffixTemp.compareTo("T") != 0)){
					// Large values switch to K/M/G/T suffixes without decimals.
					if (percent/100 > 1000){
						percent /= 1000;
						if (unitSuffixTemp.compareTo("") == 0){
							unitSuffixTemp = "K";
						} else if (unitSuffixTemp.compareTo("K") == 0){
							unitSuffixTemp = "M";
						} else if (unitSuffixTemp.compareTo("M") == 0){
							unitSuffixTemp = "G";
						} else if (unitSuffixTemp.compareTo("G") == 0){
							unitSuffixTemp = "T";
						}
						if (diff > 0){
							valueText = "+" + String.valueOf(percent/100) + unitSuffixTemp;
						} else {
							valueText = "-" + String.valueOf(percent/100) + unitSuffixTemp;
						}
						secondaryText = "";
					}
				}
			} else {
				valueText = "0";
				secondaryText = twoDigitFormat.format(0L);
			}
			setChangeDefault(p_change,p_prev);
			updating = true;
			return;
		}
		setText("----");
		if (darkBackground){
			setTextColor(0xff000000);
		} else {
			setTextColor(0xffffffff);
		}
		updating = true;
		return;
	}
	/**
	 * Shows the percent change with scaledPrecision decimals, in displayMode 5 (with "%") or 12
	 * (without). It drops decimals until the text fits the measured width. percent holds the
	 * percentage times 10 to the power scaledPrecision.
	 */
	public void setPercentChangeDetail(long p_change, long p_prev, int scaledPrecision, boolean percentFlag){
		if (updating){
			if (p_change == changeValue && 
					p_prev == prevPrice &&
					scaledPrecision == precision &&
					percentFlag == this.percentFlag &&
					stateId == 23){
				return;
			}
			else{
				stateId = 23;
				changeValue = p_change;
				prevPrice = p_prev;
				precision = scaledPrecision;
				this.percentFlag = percentFlag;
			}
		}
		updating = false;
		if (percentFlag){
			displayMode = 5;
		} else {
			displayMode = 12;
			pendingPrecision = scaledPrecision;
			pendingFlag = percentFlag;
		}
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setText("");			
		textSizeStep = getTextSize() * 0.01f;
		if ((p_change != 0x80000000) && (p_prev != 0x80000000) && (p_prev != 0)){
			// Get difference and polarity.
			long multiplier,diff,diffabs,percent;
			// Example: precision 2 gives multiplier 100, and change 10123 against 10000 gives
			// percent 123, so "+1" and "23". Precisions above 4 are built in the loop; 0 or below
			// leaves the multiplier at 1.
			if (scaledPrecision == 1){
				multiplier = 10;
			} else if (scaledPrecision == 2){
				multiplier = 100;
			} else if (scaledPrecision == 3){
				multiplier = 1000;
			} else if (scaledPrecision == 4){
				multiplier = 10000;
			} else {
				int i;
				multiplier = 1;
				for (i = 0;i < scaledPrecision;i++){
					multiplier *= 10;
				}
			}

			diff = p_change - p_prev;
			diffabs = Math.abs(diff);
			percent = (diffabs*100*multiplier/Math.abs(p_prev));
			if (percent != 0){
				if (diff > 0){
					valueText = "+" + String.valueOf(percent/multiplier);
				} else {
					valueText = "-" + String.valueOf(percent/multiplier);
				}
				if (scaledPrecision == 3){
					secondaryText = threeDigitFormat.format(percent%multiplier);
				} else if (scaledPrecision == 4){
					secondaryText = fourDigitFormat.format(percent%multiplier);
				} else {
					secondaryText = twoDigitFormat.format(percent%multiplier);
				}

				// The width estimate always assumes a "+" sign and measures the decimals at the
				// text size reduced by the 1% step.
				String secondaryInitial;
				float myStringSize;
				float myActualSize;
				if (percentFlag){
					secondaryInitial = "+" + secondaryText + "%";
				} else {
					secondaryInitial = "+" + secondaryText ;					
				}
				myStringSize = 0;
				myActualSize = textPaint.getTextSize();
				myStringSize += textPaint.measureText(valueText);
				textPaint.setTextSize(Math.max(1f, textPaint.getTextSize() - textSizeStep));
				myStringSize += textPaint.measureText(secondaryInitial);
				textPaint.setTextSize(myActualSize);
	
				int myMeasuredWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
				// Decimals are cut one digit at a time, and the second-to-last cut recomputes the
				// leading digit from percent. The loop ends once the text fits or no decimals remain.
				if (myMeasuredWidth > 0){
					// Drop decimals until the text fits or nothing is left to drop.
					while (myMeasuredWidth < myStringSize){
						// Three or more digits lose the last one; two digits are rebuilt from
						// percent. At precision 2, percent 123 gives (123 % 100) / 10 = 2, so "23"
						// becomes "2". One digit becomes empty, which ends the loop.
						int myStringLength = secondaryText.length();
						if (myStringLength == 1){
							secondaryText = "";
						} else if (myStringLength == 2){
							secondaryText = oneDigitFormat.format((percent%multiplier)/10);
						} else if (myStringLength > 2){
							secondaryText = secondaryText.substring(0, myStringLength - 1);
						}
						if (percentFlag){
							secondaryInitial = "+" + secondaryText + "%";
						} else {
							secondaryInitial = "+" + secondaryText;
						}
						myStringSize = textPaint.measureText(valueText);
						textPaint.setTextSize(Math.max(1f, myActualSize - textSizeStep));
						myStringSize += textPaint.measureText(secondaryInitial);
						textPaint.setTextSize(myActualSize);
						if (secondaryText.length() == 0){
							break;
						}
						// A fitting pass only runs once the view has been measured, so any pending
						// retry is cancelled.
						handler.removeMessages(1);
					}
				} else if (getMeasuredWidth() == 0){
					// Not measured yet, retry later.
					long[] myArray = new long[2];
					myArray[0] = p_change;
					myArray[1] = p_prev;
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = myArray;
					handler.sendMessageDelayed(msg, 160);
				}
	
				unitSuffixTemp = new String();
				while ((percent/multiplier > 1000) && (unitSuffixTemp.compareTo("T") != 0)){
					// Large values switch to K/M/G/T suffixes without decimals.
					if (percent/multiplier > 1000){
						percent /= 1000;
						if (unitSuffixTemp.compareTo("") == 0){
							unitSuffixTemp = "K";
						} else if (unitSuffixTemp.compareTo("K") == 0){
							unitSuffixTemp = "M";
						} else if (unitSuffixTemp.compareTo("M") == 0){
							unitSuffixTemp = "G";
						} else if (unitSuffixTemp.compareTo("G") == 0){
							unitSuffixTemp = "T";
						}
						if (diff > 0){
							valueText = "+" + String.valueOf(percent/multiplier) + unitSuffixTemp;
						} else {
							valueText = "-" + String.valueOf(percent/multiplier) + unitSuffixTemp;
						}
						secondaryText = "";
					}
				}
			} else {
				valueText = "0";
				secondaryText = twoDigitFormat.format(0L);
			}
			setChangeDefault(p_change,p_prev);
			updating = true;
			return;
		}
		setText("----");
		if (darkBackground){
			setTextColor(0xff000000);
		} else {
			setTextColor(0xffffffff);
		}
		updating = true;
		return;
	}
	/**
	 * Shows arbitrary text in displayMode 15 in the given color. There is no repeat check, so
	 * every call sets the state again.
	 */
	public void setLabelText(String text, int color){
		stateId = 34;
		displayMode = 15;
		setText("");
		valueText = text;
		colorOverride = color;
	}
	/**
	 * Works like setLabelText, in displayMode 16. A space is appended so the measured text width
	 * includes room for the triangle; showTriangle decides whether the triangle is drawn.
	 */
	public void setTriangleText(String text, int color, boolean triangle){
		stateId = 35;
		displayMode = 16;
		setText("");
		valueText = text + " ";
		colorOverride = color;
		showTriangle = triangle;
	}
	/**
	 * Applies the precision cut of setPriceScaled to the change and previous value, caches the raw
	 * values under stateId 15, and calls setChange.
	 */
	public void setChangeScaled(long p_change, long p_prev, long p_vol, int scaledPrecision, int basePrecision){
		int scaleDecrease;
		if (updating){
			if (p_change == changeValue && 
					p_prev == prevPrice && 
					p_vol == volumeValue &&
					scaledPrecision == precision &&
					basePrecision == this.basePrecision &&
					stateId == 15) {
				return;
			}
			else{
				stateId = 15;
				changeValue = p_change;
				prevPrice = p_prev;
				volumeValue = p_vol;
				precision = scaledPrecision;
				this.basePrecision = basePrecision;
			}
		}
		updating = false;
		if (basePrecision > scaledPrecision) {
			scaleDecrease = scaledPrecision;
		}
		else{
			scaleDecrease = basePrecision;
		}
		scaleDecrease = scaledPrecision-scaleDecrease;
		if (scaleDecrease > 0){
			// The missing-value marker is not scaled.
			if (p_change != 0x80000000){
				int scaleFactor = (int) Math.pow(10,scaleDecrease);
				scaledPrecision -= scaleDecrease;
				p_change /= scaleFactor;
				p_prev /= scaleFactor;
			}
		}
		setChange(p_change,p_prev,p_vol,scaledPrecision);
		updating = true;
	}
	/**
	 * Uses the same layout as setChangeColored, but a marker returns early with the placeholder
	 * and colors come from the movement through setChangeDefault.
	 */
	public void setChange(long p_change, long p_prev, long p_vol, int scaledPrecision){
		if (updating){
			if (p_change == changeValue && 
					p_prev == prevPrice && 
					p_vol == volumeValue &&
					scaledPrecision == precision &&
					stateId == 16) {
				return;
			}
			else{
				stateId = 16;
				changeValue = p_change;
				prevPrice = p_prev;
				volumeValue = p_vol;
				precision = scaledPrecision;
			}
		}
		updating = false;
		displayMode = 2;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setText("");			
		if (p_change == 0x80000000){
			setText("----");
			if (darkBackground){
				setTextColor(0xff000000);
			} else {
				setTextColor(0xffffffff);
			}
			updating = true;
			return;
		}
		// Get difference and polarity.
		long diff = p_change - p_prev;
		long diffabs = Math.abs(diff);
		if ((diffabs == 0) && (p_vol == 0)){
			// no movement and no volume
			setText("----");
			if (darkBackground){
				setTextColor(0xff000000);
			} else {
				setTextColor(0xffffffff);
			}			
		} else if ((diffabs == 0)){
			// unchanged price, show zero
			valueText = "0";
			if (intlStockPrice) {
				secondaryText = twoDigitFormat.format(0L);
			}
			else if (scaledPrecision >= 4){
				secondaryText = fourDigitFormat.format(0L);
			} else if (scaledPrecision == 3){
				secondaryText = threeDigitFormat.format(0L);
			} else if (scaledPrecision == 2){
				secondaryText = twoDigitFormat.format(0L);
			} else if (scaledPrecision == 1){
				secondaryText = oneDigitFormat.format(0L);
			} else {
				secondaryText = "";
			}
		} else if (scaledPrecision >= 4){
			if (diff > 0){
				valueText = "+" + String.valueOf(diffabs/10000);
			} else {
				valueText = "-" + String.valueOf(diffabs/10000);
			}
			if (intlStockPrice) {
				long tempRemainder = (diffabs%10000);
				if (tempRemainder > 0){
					if (tempRemainder%100 == 0){
						// Two digit .45
						secondaryText = twoDigitFormat.format(tempRemainder/100L);
					}
					else if (tempRemainder%10 == 0){
						// Three digit .456
						secondaryText = threeDigitFormat.format(tempRemainder/10L);
					}
					else {
						// Four digit .3456
						secondaryText = fourDigitFormat.format(tempRemainder);
					}
				} else {
					secondaryText = twoDigitFormat.format(tempRemainder);
				}
			}
			// Otherwise show all digits
			else {
				secondaryText = fourDigitFormat.format((diffabs%10000));
			}
		} else if (scaledPrecision == 3){
			if (diff > 0){
				valueText = "+" + String.valueOf(diffabs/1000);
			} else {
				valueText = "-" + String.valueOf(diffabs/1000);
			}
			// International prices drop trailing zeros
			if (intlStockPrice) {
				long tempRemainder= (diffabs%1000);
				if (tempRemainder > 0){
					if (tempRemainder%10 == 0){
						// Two digit .45
						secondaryText = twoDigitFormat.format(tempRemainder/10L);
					}
					else{
						// Three digit .456
						secondaryText = threeDigitFormat.format(tempRemainder);
					}
				} else {
					secondaryText = twoDigitFormat.format(tempRemainder);
				}
			}
			// Otherwise show all digits
			else {
				secondaryText = threeDigitFormat.format((diffabs%1000));
			}
		} else if (scaledPrecision == 2){
			if (diff > 0){
				valueText = "+" + String.valueOf(diffabs/100);
			} else {
				valueText = "-" + String.valueOf(diffabs/100);
			}
			secondaryText = twoDigitFormat.format(diffabs%100);
		} else if (scaledPrecision == 1){
			if (diff > 0){
				valueText = "+" + String.valueOf(diffabs/10);
			} else {
				valueText = "-" + String.valueOf(diffabs/10);
			}
			secondaryText = oneDigitFormat.format(diffabs%10);
		} else {
			if (diff > 0){
				valueText = "+" + String.valueOf(diffabs);
			} else {
				valueText = "-" + String.valueOf(diffabs);
			}
			secondaryText = "";
		}
		// Pick text and fill colors from the movement
		setChangeDefault(p_change,p_prev);
		updating = true;
	}
	/**
	 * Passes the marker as both high and low, so chooseColors never picks a filled background and
	 * only the text color follows the direction.
	 */
	private void setChangeDefault(long p_change, long p_prev){
		chooseColors(p_change, p_prev, 0x80000000, 0x80000000);
	}
	/**
	 * Sets textColor and fillColor for drawPriceChange. A rise gives red text, or white text on a
	 * red fill when the price equals p_stale1. A fall gives green text, or white on a green fill
	 * when it equals p_stale2. Equal values take the fill of whichever stale value matches, or
	 * else a fixed unchanged color. A stale value equal to the marker never matches.
	 */
	private void chooseColors(long p_price, long p_prev, long p_stale1, long p_stale2){
		if (p_price == 0x80000000){
			textColor = 0xff6495ed;
			fillColor = 0;
		}
		if (p_price > p_prev){
			// Up: red
			if ((p_price == p_stale1) && (p_stale1 != 0x80000000)){
				textColor = 0xffffffff;
				fillColor = 0xffed1c24;				
			} else {
				textColor = 0xffed1c24;	
				fillColor = 0;
			}
		}
		else if (p_price < p_prev){
			// Down: green
			if ((p_price == p_stale2) && (p_stale2 != 0x80000000)){
				textColor = 0xffffffff;	
				fillColor = 0xff009800;				
			} else {
				if (darkBackground){
					textColor = 0xff009800;	
				} else {
					textColor = 0xff00ff00;	
				}
				fillColor = 0;
			}
		}
		else {
			// Unchanged
			if ((p_price == 1) && (p_prev == 1)){
				if ((p_price == p_stale2) && (p_stale2 != 0x80000000)){
					textColor = 0xffffffff;
					fillColor = 0xff009800;				
				} else {
					if (darkBackground){
						textColor = 0xff009800;
					} else {
						textColor = 0xff00ff00;
					}
					fillColor = 0;
				}
			} else if ((p_price == p_stale1) && (p_stale1 != 0x80000000)){
				textColor = 0xffffffff;	
				fillColor = 0xffed1c24;				
			} else if ((p_price == p_stale2) && (p_stale2 != 0x80000000)){
				textColor = 0xffffffff;
				fillColor = 0xff009800;				
			} else {
				textColor = 0xff6495ed;
				fillColor = 0;
			}
		}
	}	
	/**
	 * Shows text through the TextView itself; displayMode 3 makes onDraw add no custom drawing.
	 */
	public void setPlainText(String text, int color){
		stateId = 43;
		displayMode = 3;
		setText(text);
		setTextColor(color);
	}
	@Override
	public void setTextColor(int color){
		super.setTextColor(color);
	}
	/**
	 * Takes minutes, wraps them into one day and shows HH:MM through the TextView. Example: 1500
	 * wraps to 60 and shows "01:00"; 135 becomes 215 and shows "02:15". Negative values show the
	 * placeholder.
	 */
	public void setTimeText(int value){
		stateId = 44;
		displayMode = 3;
		if (value < 0){
			setText("----");
		} else{
			value %= 24*60;
			value = ((value/60)*100) + (value%60);
			setText(timeFormat.format(value/100) + ":" + timeFormat.format(value%100));
		}
		if (darkBackground){
			setTextColor(0xff000000);
		} else {
			setTextColor(0xffffffff);
		}
	}
	/**
	 * Sets a bold typeface on the TextView for its own text and fake bold on textPaint for the
	 * drawn numbers, then requests a redraw.
	 */
	public void setPriceTextBold(boolean value){
		setTypeface(Typeface.DEFAULT,Typeface.BOLD);			
		textPaint.setFakeBoldText(value);
		invalidate();
	}
	/**
	 * Switches to displayMode 13. A new drawer is built on each call, and onDraw passes it the
	 * view bounds.
	 */
	public void setCircle(int value){
		stateId = 46;
		displayMode = 13;
		setText("");
		
		circleIndicator = new GlossyCircleDrawer(value);
	}

	/**
	 * Zeroes the cached arguments and displayMode and clears the text. stateId is left unchanged,
	 * and displayMode 0 adds no custom drawing.
	 */
	public void resetState(){
		displayMode = 0;
		updating = true;
		price = 0;
		prevPrice = 0;
		highPrice = 0;
		lowPrice = 0;
		percentMode = false;
		precision = 0;
		basePrecision = 0;
		colorValue = 0;
		labelText = "";
		changeValue = 0;
		volumeValue = 0;
		volumeUnitFlag = false;
		percentFlag = false;
		setText("");
	}
	/**
	 * Draws valueText in colorOverride, aligned by the horizontal gravity: after the left padding
	 * for left, before the right padding for right, otherwise centered on the width.
	 */
	private void drawSingleText(Canvas canvas)		
	{
		int mywidth = getWidth();								// Target width to honor
		int mygravity = getGravity();							// Gravity to honor
		int drawX,drawY,drawYx,textCentered = 0;
		if (getText() == "----"){
			return;
		}

		textPaint.setTextScaleX(textScaleX);
		textPaint.setTextSize(textSizeOffset + getTextSize());

		shrinkTextSize();
		textPaint.setTextSize(textSizeOffset + getTextSize());
		textPaint.setColor(colorOverride);
		int mySmall = Math.max(1,((int) getTextSize()-6));
		if (valueText != null){
			textPaint.setTextAlign(Paint.Align.CENTER);
			Gravity.apply(mygravity, valueText.length() * (int) Math.ceil(getTextSize()/2), (int) getTextSize(), gravityRect, gravityOuter);
			drawX = mywidth/2;
			drawY = (int)((getMeasuredHeight()/2)+textPaint.getTextSize()/2);
			if ((mygravity & Gravity.AXIS_SPECIFIED) != 0){
				// Alignment.
				if ((mygravity & Gravity.AXIS_PULL_BEFORE) != 0){
					textPaint.setTextAlign(Paint.Align.LEFT);
					drawX = getPaddingLeft() + 1;
					textPaint.setTextSize(textSizeOffset + getTextSize());
					textPaint.setTextSize(textSizeOffset + mySmall);
					textPaint.setTextSize(textSizeOffset + getTextSize());
				}
				else if ((mygravity & Gravity.AXIS_PULL_AFTER) != 0){
					textPaint.setTextAlign(Paint.Align.RIGHT);
					drawX = mywidth - getPaddingRight() - 2;
				}
				else if ((mygravity & Gravity.AXIS_SPECIFIED) != 0){
					textPaint.setTextAlign(Paint.Align.CENTER);
				}
			}
			// The translation moves the baseline by half the difference between the glyph bounds
			// height and the paint size. With size 20 and bounds 14 high, drawY is height/2 + 10
			// and the shift is -3, leaving the baseline at height/2 + 7.
			canvas.save();
			textCentered = getMeasuredHeight() / 2;
			textPaint.setTextSize(textSizeOffset + getTextSize());
			textPaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
			canvas.translate (0.0f,(textCentered)-(drawY-(textBounds.height()/2)));
			textPaint.setTextSize(textSizeOffset + getTextSize());
			drawYx = 0;							
			canvas.drawText (valueText, drawX + drawYx, drawY,textPaint);
			mySmall += 6;
			textPaint.setTextSize(textSizeOffset + mySmall);
			canvas.restore();		
		}
	}
	/**
	 * Works like drawSingleText, but the text is always left-aligned and placed by its measured
	 * width, and it is drawn 3 pixels higher, with an optional gray triangle after it.
	 */
	private void drawWithTriangle(Canvas canvas)		
	{
		int mywidth = getWidth();								// Target width to honor
		int mygravity = getGravity();							// Gravity to honor
		int drawX,drawY,drawYx,textCentered = 0;

		if (getText() == "----"){
			return;
		}

		textPaint.setTextScaleX(textScaleX);
		// An empty text draws nothing, including the triangle.
		if (valueText == ""){
			return;
		}
		
		textPaint.setTextSize(textSizeOffset + getTextSize());
		textPaint.setTextSize(textSizeOffset + getTextSize());

		textPaint.setColor(colorOverride);
		int mySmall = Math.max(1,((int) getTextSize()-6));
		if (valueText != null){
			textPaint.setTextAlign(Paint.Align.CENTER);
			Gravity.apply(mygravity, valueText.length() * (int) Math.ceil(getTextSize()/2), (int) getTextSize(), gravityRect, gravityOuter);
			drawX = mywidth/2;
			drawY = (int)((getMeasuredHeight()/2)+textPaint.getTextSize()/2);
			if ((mygravity & Gravity.AXIS_SPECIFIED) != 0){
				// Alignment.
				if ((mygravity & Gravity.AXIS_PULL_BEFORE) != 0){
					textPaint.setTextAlign(Paint.Align.LEFT);
					drawX = getPaddingLeft() + 1;
				}
				else if ((mygravity & Gravity.AXIS_PULL_AFTER) != 0){
					textPaint.setTextAlign(Paint.Align.LEFT);
					// With right gravity the text starts so that it ends one space width plus 2
					// pixels before the right padding.
					drawX = mywidth - (int) (textPaint.measureText(valueText)) - getPaddingRight() - 2 - (int) (textPaint.measureText(" "));
				}
				else if ((mygravity & Gravity.AXIS_SPECIFIED) != 0){
					textPaint.setTextAlign(Paint.Align.LEFT);
					drawX = (mywidth - (int) (textPaint.measureText(valueText)))/2;
				}
			}
			canvas.save();
			textCentered = getMeasuredHeight() / 2;
			textPaint.setTextSize(textSizeOffset + getTextSize());
			textPaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
			canvas.translate (0.0f,(textCentered)-(drawY-(textBounds.height()/2)));
			textPaint.setTextSize(textSizeOffset + getTextSize());
			drawYx = 0;							
			canvas.drawText (valueText, drawX + drawYx, drawY - 3,textPaint);
			mySmall += 6;
			textPaint.setTextSize(textSizeOffset + mySmall);
			if (showTriangle){
				trianglePaint.setAntiAlias(true);
				trianglePaint.setStyle(Paint.Style.FILL);
				trianglePaint.setColor(0xffcccccc);
				
				// The triangle points down: its tip sits 2 pixels above the bottom and 8 pixels
				// right of its start, and its 16-pixel base lies 12 pixels higher. It starts one
				// space width left of the text's end, which puts it over the trailing space.
				int drawYTriangle = getMeasuredHeight() - 2;
				int drawXTriangle = drawX + (int) (textPaint.measureText(valueText)) - (int) (textPaint.measureText(" "));

				trianglePath.moveTo (drawXTriangle + 8, drawYTriangle);
				trianglePath.lineTo(drawXTriangle, drawYTriangle - 12);
				trianglePath.lineTo(drawXTriangle + 16, drawYTriangle - 12);
				trianglePath.close();
				canvas.drawPath(trianglePath, trianglePaint);
				// The path is reset after drawing so the next draw does not add to it.
				trianglePath.reset();
			}
			canvas.restore();
		}
	}
	/**
	 * Formats the volume at draw time, because the formatters need the measured width, then draws
	 * valueText as drawSingleText does. displayMode 17 uses formatDecimalVolume, 4 uses
	 * formatTurnover, and every other mode (18) uses formatVolume.
	 */
	private void drawModeText(Canvas canvas)		
	{
		int mywidth = getWidth();								// Target width to honor
		int mygravity = getGravity();							// Gravity to honor
		int drawX,drawY,drawYx,textCentered = 0;

		if (getText() == "----"){
			return;
		}
		
		textPaint.setTextScaleX(textScaleX);
		textPaint.setTextSize(textSizeOffset + getTextSize());

		if (displayMode == 17){
			formatDecimalVolume();
		}
		else if (displayMode == 4){
			formatTurnover();
		} else {
			formatVolume();
		}
		
		textPaint.setTextSize(textSizeOffset + getTextSize());
		textPaint.setColor(colorOverride);
		int mySmall = Math.max(1,((int) getTextSize()-6));
		if (valueText != null){
			textPaint.setTextAlign(Paint.Align.CENTER);
			Gravity.apply(mygravity, valueText.length() * (int) Math.ceil(getTextSize()/2), (int) getTextSize(), gravityRect, gravityOuter);
			drawX = mywidth/2;
			drawY = (int)((getMeasuredHeight()/2)+textPaint.getTextSize()/2);
			if ((mygravity & Gravity.AXIS_SPECIFIED) != 0){
				// Alignment.
				if ((mygravity & Gravity.AXIS_PULL_BEFORE) != 0){
					textPaint.setTextAlign(Paint.Align.LEFT);
					drawX = getPaddingLeft() + 1;
					textPaint.setTextSize(textSizeOffset + getTextSize());
					textPaint.setTextSize(textSizeOffset + mySmall);
					textPaint.setTextSize(textSizeOffset + getTextSize());
				}
				else if ((mygravity & Gravity.AXIS_PULL_AFTER) != 0){
					textPaint.setTextAlign(Paint.Align.RIGHT);
					drawX = mywidth - getPaddingRight() - 2;
				}
				else if ((mygravity & Gravity.AXIS_SPECIFIED) != 0){
					textPaint.setTextAlign(Paint.Align.CENTER);
				}
			}
			canvas.save();
			textCentered = getMeasuredHeight() / 2;
			textPaint.setTextSize(textSizeOffset + getTextSize());
			textPaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
			canvas.translate (0.0f,(textCentered)-(drawY-(textBounds.height()/2)));
			textPaint.setTextSize(textSizeOffset + getTextSize());
			drawYx = 0;							
			canvas.drawText (valueText, drawX + drawYx, drawY,textPaint);
			mySmall += 6;
			textPaint.setTextSize(textSizeOffset + mySmall);
			canvas.restore();
		}
	}
	/**
	 * Handles displayMode 7: formatAmount builds valueText, which is drawn at full size followed
	 * by the unit character at the text size minus 6.
	 */
	private void drawTwoPartText(Canvas canvas)		
	{
		int mywidth = getWidth();								// Target width to honor
		int mygravity = getGravity();							// Gravity to honor
		int drawX,drawY,textCentered = 0;
		if (getText() == "----"){
			return;
		}

		textPaint.setTextScaleX(textScaleX);
		textPaint.setTextSize(textSizeOffset + getTextSize());

		formatAmount();
		textPaint.setTextSize(textSizeOffset + getTextSize());

		textPaint.setColor(colorOverride);
		int mySmall = Math.max(1,((int) getTextSize()-6));
		if (valueText != null){
			textPaint.setTextAlign(Paint.Align.CENTER);
			Gravity.apply(mygravity, valueText.length() * (int) Math.ceil(getTextSize()/2), (int) getTextSize(), gravityRect, gravityOuter);
			drawX = mywidth/2;
			drawY = (int)((getMeasuredHeight()/2)+textPaint.getTextSize()/2);
			int valueOffset = 0;
			int unitOffset = 0;
			// The offsets place the unit after the value. Left gravity starts the unit at the
			// value's width, right gravity moves the value left by the unit's width, and centered
			// gravity shifts both parts by half their combined width.
			if ((mygravity & Gravity.AXIS_SPECIFIED) != 0){
				// Alignment.
				if ((mygravity & Gravity.AXIS_PULL_BEFORE) != 0){
					textPaint.setTextAlign(Paint.Align.LEFT);
					drawX = getPaddingLeft() + 1;
					textPaint.setTextSize(textSizeOffset + getTextSize());
					unitOffset = (int)(textPaint.measureText(valueText));
					textPaint.setTextSize(textSizeOffset + getTextSize());
				}
				else if ((mygravity & Gravity.AXIS_PULL_AFTER) != 0){
					textPaint.setTextAlign(Paint.Align.RIGHT);
					drawX = mywidth - getPaddingRight() - 2 ;

					textPaint.setTextSize(mySmall);
					int unitWidth = (int)(textPaint.measureText("億"));
					textPaint.setTextSize(getTextSize());							// reset to large
					valueOffset = unitWidth * -1;
				}
				else if ((mygravity & Gravity.AXIS_SPECIFIED) != 0){
					textPaint.setTextAlign(Paint.Align.CENTER);
					textPaint.setTextSize(mySmall);
					int unitWidth = (int)(textPaint.measureText("億"));
					textPaint.setTextSize(getTextSize());							// reset to large
					valueOffset = ((int)(textPaint.measureText(valueText)) + unitWidth)/2;
					unitOffset = (int)(textPaint.measureText(valueText)) + valueOffset;
				}
			}
			canvas.save();
			textCentered = getMeasuredHeight() / 2;
			textPaint.setTextSize(textSizeOffset + getTextSize());
			textPaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
			canvas.translate (0.0f,(textCentered)-(drawY-(textBounds.height()/2)));
			textPaint.setTextSize(textSizeOffset + getTextSize());
			canvas.drawText (valueText, drawX + valueOffset, drawY,textPaint);
			textPaint.setTextSize(mySmall);
			canvas.drawText ("億", drawX + unitOffset, drawY ,textPaint);
			mySmall += 6;
			textPaint.setTextSize(textSizeOffset + mySmall);
			canvas.restore();
		}
	}
	/**
	 * Draws displayModes 1, 2, 5, 6, 9, 10 and 12: an optional red or green gradient background,
	 * valueText at full size, secondaryText underlined at a smaller size, then "%" or colorText.
	 * Before drawing, it trims secondaryText, and for intlStockPrice shrinks the font, until the
	 * text fits the measured width.
	 */
	private void drawPriceChange(Canvas canvas)		
	{
		int mywidth = getWidth();								// Target width to honor
		int myheight = getHeight();
		int mygravity = getGravity();							// Gravity to honor
		int drawX,drawY;

		// Restore the size given to setTextSize before measuring.
		setTextSize(sizeUnit,sizeValue);

		if (getText() == "----"){
			return;
		}

		textPaint.setTextScaleX(textScaleX);
		// Decimals are drawn 20% smaller: size 20 gives a step of 4 and decimals at 16.
		textSizeStep = getTextSize() * 0.2f;					// size reduction for the secondary digits

		textPaint.setTextSize(textSizeOffset + getTextSize());
		float myStringSize = textPaint.measureText(valueText);
		float myActualSize = textPaint.getTextSize();
		textPaint.setTextSize(Math.max(1f,getTextSize() - textSizeStep + textSizeOffset));
		myStringSize += textPaint.measureText(secondaryText);
		textPaint.setTextSize(myActualSize+ textSizeOffset);
		int myMeasuredWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		float nextFontSize = sizeValue;
		// Example: decimals "1234" that do not fit become "123", "12", "1" and then empty. At that
		// point non-international prices stop even if the text is still too wide, while
		// intlStockPrice keeps cutting the font by 10% per pass.
		if (myMeasuredWidth > 0){
			// Drop decimals, then shrink the font for international prices, until the text fits.
			while (myMeasuredWidth < myStringSize){
				if (secondaryText.length() > 0){
					if (secondaryText.length() == 1){
						secondaryText = "";
						if (intlStockPrice) {
							nextFontSize *= 0.9;
							textPaint.setTextSize(textSizeOffset + nextFontSize);
							myStringSize = textPaint.measureText(valueText);
						} else {
							break;
						}
					}	
					else{
						secondaryText = secondaryText.substring(0, secondaryText.length() - 1);
						myStringSize = textPaint.measureText(valueText);
						textPaint.setTextSize(Math.max(1.0f, textPaint.getTextSize() - textSizeStep + textSizeOffset));
						myStringSize += textPaint.measureText(secondaryText);
						textPaint.setTextSize(myActualSize + textSizeOffset);
					}
				} else if (intlStockPrice) {
					nextFontSize *= 0.9;
					textPaint.setTextSize(textSizeOffset + nextFontSize);
					myStringSize = textPaint.measureText(valueText);
				} else {
					break;
				}			
			}
		}

		// Only the international path changes the TextView size; the setTextSize call at the top
		// of the next draw restores sizeValue.
		if (intlStockPrice) {
			setTextSize(sizeUnit,nextFontSize);
		}

		textPaint.setTextSize(textSizeOffset + getTextSize());
		int smallTextSize = (int)Math.max(1f, getTextSize() - textSizeStep);
		if (valueText != null){
			textPaint.setTextAlign(Paint.Align.CENTER);
			// Gravity.apply fills gravityRect from an estimate of half the text size per
			// character.
			int myIntegralSize = valueText.length() * (int) Math.ceil(getTextSize()/2);
			Gravity.apply(mygravity, myIntegralSize + secondaryText.length() * (int)Math.ceil(smallTextSize/2) + secondaryText.length() * (int)Math.ceil(getTextSize()/2), (int) getTextSize(), gravityRect, gravityOuter);
			drawX = mywidth/2;
			float itemHeight = textPaint.getTextSize();
			// The baseline sits 90% of the text height below the top of a vertically centered text
			// box: height 40 and size 20 give drawStart 10 and a baseline of 28.
			double drawStart = (getMeasuredHeight() - itemHeight) / 2.0f;
			drawY = (int) (drawStart + itemHeight * 0.9);
			int valueOffset = 0;
			int secondaryOffset = 0;
			int suffixOffset = 0;
			if ((mygravity & Gravity.AXIS_SPECIFIED) != 0){
				// Alignment.
				if ((mygravity & Gravity.AXIS_PULL_BEFORE) != 0){
					textPaint.setTextAlign(Paint.Align.LEFT);
					drawX = getPaddingLeft() + 1;
					textPaint.setTextSize(textSizeOffset + getTextSize());
					secondaryOffset = (int)(textPaint.measureText(valueText));
					textPaint.setTextSize(textSizeOffset + smallTextSize);
					suffixOffset = (int)(textPaint.measureText(secondaryText)) + secondaryOffset;
				}
				else if ((mygravity & Gravity.AXIS_PULL_AFTER) != 0){
					// For right gravity all three parts are right-aligned. The suffix ends at
					// drawX, the decimals end one suffix width before it, and the value ends the
					// width of the decimals and suffix before that.
					textPaint.setTextAlign(Paint.Align.RIGHT);
					drawX = mywidth - getPaddingRight() - 2;
					textPaint.setTextSize(textSizeOffset + getTextSize());
					int suffixWidth = 
							(int)(
								(displayMode == 10) ?
										textPaint.measureText(colorText) :
										textPaint.measureText("%")
									);
					textPaint.setTextSize(textSizeOffset + smallTextSize);
					int secondaryWidth;
					if ((displayMode == 5) || (displayMode == 9) || (displayMode == 10)){
						secondaryWidth = (int)(textPaint.measureText(secondaryText)) + suffixWidth;
						secondaryOffset = suffixWidth * -1;
					} else {
						secondaryWidth = (int)(textPaint.measureText(secondaryText));
						secondaryOffset = 0;
					}
					valueOffset = secondaryWidth * -1;
					suffixOffset = 0;
				}
				else if ((mygravity & Gravity.AXIS_SPECIFIED) != 0){
					// For centered gravity each part is drawn centered at its own offset, with the
					// value left of drawX by half the decimals' width and the decimals and suffix
					// to its right.
					textPaint.setTextAlign(Paint.Align.CENTER);
					textPaint.setTextSize(textSizeOffset + getTextSize());
					int suffixWidth = 
							(int)(
								(displayMode == 10) ?
										textPaint.measureText(colorText) :
										textPaint.measureText("%")
									);
					textPaint.setTextSize(textSizeOffset + smallTextSize);
					int secondaryWidth;
					if ((displayMode == 5) || (displayMode == 9) || (displayMode == 10)){
						secondaryWidth = (int)(textPaint.measureText(secondaryText)) + suffixWidth;
					} else {
						secondaryWidth = (int)(textPaint.measureText(secondaryText));
					}
					valueOffset = ((secondaryWidth/2) + (secondaryWidth % 2)) * -1;
					textPaint.setTextSize(textSizeOffset + getTextSize());
					int valueWidth = (int)(textPaint.measureText(valueText));
					// reduce for the suffix if it exists
					if ((displayMode == 5) || (displayMode == 9) || (displayMode == 10)){
						valueWidth -= suffixWidth;
					}
					secondaryOffset = (valueWidth/2) + (valueWidth % 2);
					suffixOffset = valueOffset * -1 + secondaryOffset;
				}
			}
			canvas.save();

			textPaint.setTextSize(textSizeOffset + getTextSize());

			// The gradients and their rounded rectangles are built on first use from the current
			// size and reused on later draws.
			if (fillColor == 0xffed1c24){
				// create the shader once
				if (redGradient == null){
					redGradient = new LinearGradient(0,0, 0, myheight,
						new int[] {0xffbd1c24, 0xff700000, 0xffbd1c24}, null, Shader.TileMode.CLAMP);
				}
				redPaint.setShader(redGradient);
				if (redBounds == null){
					redBounds = new RectF(1,0,mywidth,myheight - 1);
				}
				canvas.drawRoundRect(redBounds, 3, 3, redPaint);
			} else if (fillColor == 0xff009800) {
				if (greenGradient == null){
					greenGradient = new LinearGradient(0,0, 0, myheight,
						new int[] {0xff008800, 0xff005000, 0xff008800}, null, Shader.TileMode.CLAMP);
				}
				greenPaint.setShader(greenGradient);
				if (greenBounds == null){
					greenBounds = new RectF(1,0,mywidth,myheight - 1);
				}
				canvas.drawRoundRect(greenBounds, 3, 3, greenPaint);
			} else {
				textPaint.setColor(fillColor);
			}
			textPaint.setColor(textColor);
			textPaint.setTextSize(textSizeOffset + getTextSize());
			canvas.drawText (valueText, drawX + valueOffset, drawY,textPaint);
			float textStep = getTextSize();
			float newTextSize = (float) smallTextSize;
			int flags = textPaint.getFlags();
			textPaint.setFlags(flags | Paint.UNDERLINE_TEXT_FLAG);				
			textPaint.setTextSize(newTextSize + textSizeOffset);
			// Decimals are raised by half the size difference plus 0.5, so their smaller glyphs
			// sit higher: size 20 with decimals at 16 raises them by 2.5 pixels.
			canvas.drawText (secondaryText, drawX + secondaryOffset, drawY - (((textStep - newTextSize)/2)+0.5f),textPaint);

			textPaint.setFlags(flags);			
			// newTextSize + textSizeStep brings the suffix back to the full text size.
			textPaint.setTextSize(newTextSize+textSizeStep + textSizeOffset);
			if ((displayMode == 5) || (displayMode == 9)){
				canvas.drawText ("%", drawX + suffixOffset, drawY,textPaint);
			}
			if (displayMode == 10){
				canvas.drawText (colorText, drawX + suffixOffset, drawY,textPaint);
			}
			canvas.restore();
		}
	}
	/**
	 * Builds valueText for displayMode 7 from volume, read as thousandths with two decimals. It
	 * lowers the precision until the value plus the unit character fit drawX, the available width.
	 * Example: volume 123456 becomes (123456 - 6) / 1000 = 123.45, shown as "123.45".
	 */
	private void formatAmount(){
		stateId  = 42;

		int myWidth,drawX;
		int myGravity = getGravity();							// Gravity to honor
		
		if ((myGravity & Gravity.AXIS_SPECIFIED) != 0){
			// Alignment.
			if ((myGravity & Gravity.AXIS_PULL_AFTER) != 0){
				myWidth = getWidth();
				drawX = myWidth - getPaddingRight();
			}
			else {
				if ((myGravity & Gravity.AXIS_SPECIFIED) != 0){
					drawX = getWidth();
				}
				else {
					myWidth = getWidth();
					drawX = myWidth - getPaddingLeft();
				}
			}
		}
		else {
			myWidth = getWidth();
			drawX = myWidth - getPaddingLeft();
		}
		
		float myStringSize;
		float myActualSize;
		unitSuffix = "億"; 
		percentSuffix = ""; 
		long volDecimal = 0;
		// volume % Math.pow(10, 1) is computed in double and cuts the last digit before the
		// division.
		float testVol2 = ((float)(volume-(volume % Math.pow(10, 1)))/1000);
		DecimalFormat myFormat = altTwoDecimalFormat;
		String myText = myFormat.format(testVol2);
		
		myStringSize = 0;
		myActualSize = textPaint.getTextSize();
		myStringSize += textPaint.measureText(myText);
		textPaint.setTextSize(Math.max(1f, textPaint.getTextSize() - 6f));
		myStringSize += textPaint.measureText(unitSuffix);				
		textPaint.setTextSize(myActualSize);

		// Reduce the precision step by step, then switch to K/M/G/T suffixes, until the text fits.
		int i = 0;
		// Passes 0 and 1 keep two decimals with the last digit cut; pass 2 switches to one decimal
		// with the last two digits cut; pass 3 drops the decimals. Later passes divide volume /
		// 1000 by 1000 each time, adding K, M, G or T, and stop at T or once the value is within
		// ±1000.
		while (drawX < myStringSize){
			if (i >3){
				if (volDecimal == 0){
					volDecimal = (volume / 1000);
				}
				if ((percentSuffix.compareTo("T") == 0) || 
						((volDecimal <= 1000) && (volDecimal >= -1000))){
					break;
				}
				volDecimal /= 1000;
				if (percentSuffix.compareTo("") == 0){
					percentSuffix = "K";
				} else if (percentSuffix.compareTo("K") == 0){
					percentSuffix = "M";
				} else if (percentSuffix.compareTo("M") == 0){
					percentSuffix = "G";
				} else if (percentSuffix.compareTo("G") == 0){
					percentSuffix = "T";
				}
				myText = String.valueOf(volDecimal) + percentSuffix; 
				myStringSize = 0;
				myActualSize = textPaint.getTextSize();
				myStringSize += textPaint.measureText(myText);
				textPaint.setTextSize(Math.max(1f, textPaint.getTextSize() - 6f));
				myStringSize += textPaint.measureText(unitSuffix);				
				textPaint.setTextSize(myActualSize);
			} else if (i==3){
				myFormat = wanFormat;
				myText = myFormat.format((long) testVol2);
				myStringSize = 0;
				myActualSize = textPaint.getTextSize();
				myStringSize += textPaint.measureText(myText);
				textPaint.setTextSize(Math.max(1f, textPaint.getTextSize() - 6f));
				myStringSize += textPaint.measureText(unitSuffix);				
				textPaint.setTextSize(myActualSize);
			} else{
				if (i==2){
					myFormat = wanOneDecimalFormat;
				}
				if (i==0){
					testVol2 = ((float)(volume-(volume % Math.pow(10, 1)))/1000);
				}else{
					testVol2 = ((float)(volume-(volume % Math.pow(10, i)))/1000);
				}
				myText = myFormat.format(testVol2);
				myStringSize = 0;
				myActualSize = textPaint.getTextSize();
				myStringSize += textPaint.measureText(myText);
				textPaint.setTextSize(Math.max(1f, textPaint.getTextSize() - 6f));
				myStringSize += textPaint.measureText(unitSuffix);								
				textPaint.setTextSize(myActualSize);		
			}
			i++;
		}
		valueText = myText;
	}
	/**
	 * Draws a horizontal bar split between buyVolume (green, left) and sellVolume (red, right),
	 * inset by half the spare height, with a gray outline. With no volume both parts are black and
	 * the split is at 50%.
	 */
	private void drawBar(Canvas canvas)		
	{
		int inset = (int) Math.floor(((getHeight() - textPaint.getTextSize()) / 2.0f));
		float drawPercent;

		textPaint.setStyle(Paint.Style.FILL);

		int insetsize = getWidth() - inset ;

		long vol = buyVolume;
		long spd = sellVolume;
		long volTot = buyVolume + sellVolume;
		if (volTot != 0){
			// The shares use integer division before becoming floats. When the buy share is not
			// larger, the left part is 100 minus the sell share, so the rounding remainder goes to
			// the left: buy 1 and sell 2 give 33 and 66, so the left part is 34%.
			drawPercent = (vol * 100)/volTot;
			float testpercent = (spd * 100)/volTot;
			if (!(drawPercent > testpercent)){
				drawPercent = (100 - testpercent);
			}
		} else {
			drawPercent = 50;
		}
		barLeft.set(inset,inset, ((int) (insetsize * drawPercent / 100)) + inset, getHeight() - inset);
		barRight.set(barLeft.right,inset,getWidth(),getHeight() - inset);
		if (volTot != 0){
			textPaint.setColor(0xff009800);
			canvas.drawRect(barLeft, textPaint);
			textPaint.setColor(0xffed1c24);	
			canvas.drawRect(barRight, textPaint);
		} else {
			textPaint.setColor(0xff000000);
			canvas.drawRect(barLeft, textPaint);
			textPaint.setColor(0xff000000);
			canvas.drawRect(barRight, textPaint);
		}
		textPaint.setColor(0xffb5b5b5);
		textPaint.setStyle(Paint.Style.STROKE);
		barFrame.set(inset,inset, getWidth(), getHeight() - inset);
		canvas.drawRect(barFrame, textPaint);
	}
	/**
	 * Draws circleValue as a number beside a black filled circle one text size wide. When
	 * circleFlag is false the number comes before the circle; when true the circle comes first.
	 * The number's slot is the width of "99" plus 2 pixels, and the pair is centered on the view.
	 */
	private void drawCircleCount(Canvas canvas)		
	{
		int width=getWidth();
		int height=getHeight();
		
		float textSize = getTextSize();
		
		circleTextPaint.setTextScaleX(textScaleX);
		circleTextPaint.setTextSize(textSizeOffset + textSize);
		
		int integerTextSize = (int)textSize;
		
		String countText = countFormat.format(circleValue);
	
		int digitWidth = (int)circleTextPaint.measureText("9");
		int countTextLength = (int)circleTextPaint.measureText("99")+2;
		int drawX = width/2 - (integerTextSize+countTextLength)/2;
		int drawY = (int)((getMeasuredHeight()/2)+circleTextPaint.getTextSize()/2);		
		if (circleFlag == false){
			canvas.drawText(countText, drawX + digitWidth, drawY,circleTextPaint);
			int radius = integerTextSize/2; 
			canvas.drawCircle(drawX + countTextLength + radius, height/2, radius, circleFillPaint);
		} else {
			int radius = integerTextSize/2;
			canvas.drawCircle(drawX + radius, height/2, radius, circleFillPaint);
			canvas.drawText(countText, drawX + integerTextSize + digitWidth + 2, drawY,circleTextPaint);
		}
	}	
	/**
	 * textPaint is reset to the TextView size at the start and restored at the end, so size
	 * changes inside the draw routines do not carry into the next frame. super.onDraw then draws
	 * the TextView's own text, which is empty in the custom modes and holds the placeholder, plain
	 * text or time otherwise.
	 */
	@Override
	protected void onDraw(Canvas canvas)			
	{
		int myWidth = getWidth();								// Target width to honor
		int myHeight = getHeight();								// Target height to honor
		textPaint.setTextSize(super.getTextSize());
		float textSize = getTextSize();

		switch (displayMode){
		case 0:
		default:
			break;
		case 1:
		case 6: 
		case 2:
		case 5:
		case 9:
		case 10:
		case 12:
			drawPriceChange(canvas);
			break;
		case 3:
			break;
		case 17:
		case 4:
		case 18:
			drawModeText(canvas);
			break;
		case 7:
			drawTwoPartText(canvas);
			break;
        case 11:
			drawBar(canvas);
        	break;
        case 13:
        	// The bounds are taken from the size at the first circle draw and kept afterwards.
        	// setCircle must have run before displayMode 13 is drawn.
        	RectF L0 = circleBounds;
        	if (circleBounds == null){
        		circleBounds = L0 = new RectF (0, 0, myWidth, myHeight);
        	}
    		circleIndicator.draw(canvas, L0);
        	break;
        case 14:
        	drawCircleCount(canvas);
    		break;
        case 15:
        	drawSingleText(canvas);
    		break;
        case 16:
        	drawWithTriangle(canvas);
        	break;
		}
		textPaint.setTextSize(textSize);
		super.onDraw(canvas);
	}
	
	/**
	 * When the measured height is 0, the height falls back to 1.356 times the text size: text size
	 * 20 gives 27 pixels.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getMeasuredHeight() == 0){
			// Fall back to a height derived from the text size.
			setMeasuredDimension(getMeasuredWidth(),(int)(1.356 * (getTextSize())));
		}
	}
	
	/**
	 * Redraws on every size change, since the fitting in the draw routines depends on the width.
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) 
	{			
		invalidate(); 
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}
	/**
	 * Leaves valueText and the paint size as they were, but sets stateId to 36, so the next setter
	 * call is processed even when its arguments repeat.
	 */
	public void shrinkTextSize(){
		stateId = 36;

		String myText = valueText;
		float myActualSize = textPaint.getTextSize();
		textPaint.setTextSize(Math.max(1f, textPaint.getTextSize() - 6f));
		textPaint.setTextSize(myActualSize);
		valueText = myText;
	}
	/**
	 * setVolume and setVolumeDetail call this with the measured width.
	 */
	private void setVol(int myWidth){
		// No-op.
	}

	/**
	 * Formats volume in thousands and fits it into the measured width. Multiples of 1000, and
	 * values of 10,000,000 or more, are rounded to whole thousands; otherwise the number of
	 * decimals depends on the size.
	 */
	public void formatVolume(){
		stateId = 38;

		int myGravity = getGravity();							// Gravity to honor
		if ((myGravity & Gravity.AXIS_SPECIFIED) != 0){
			int pullAfter = myGravity & Gravity.AXIS_PULL_AFTER;
		}
		
		String myText;
		long volDecimal = 0;
		
		unitSuffix = "";
		DecimalFormat myFormat;
		// Examples: 12,345,678 gives (12,345,678 + 500) / 1000 = 12346; 12345 gives "12.345";
		// 123456 gives (123456 + 5) / 10 = 12346, shown as "123.46"; 1234567 gives 12346, shown as
		// "1234.6".
		if (!(((volume < 10000000) && ((int)(volume % 1000)) != 0))){
			int testVol = (int) ((volume+500) / 1000);
			myText = wholeFormat.format((float) testVol);
		}
		else if (volume < 100000){
			myFormat = threeDecimalFormat;
			myText = myFormat.format(((int)(volume))/1000.0f);	// Truncates.
		}
		else if (volume < 1000000){
			int testVol = (int) ((volume+5) / 10);
			myText = twoDecimalFormat.format(testVol/100.0f);
		}
		else{
			int testVol = (int) ((volume+50) / 100);
			myText = oneDecimalFormat.format(testVol/10.0f);
		}
		
		int myStringSize;
		myStringSize = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

		// If the text is too wide, a value of at most 1000 thousands loses its last character
		// once. Larger values are shown as whole multiples with K/M/G/T: 12,345,678 gives
		// volDecimal 12345, then "12K".
		volDecimal = volume / 1000;
		while ((myStringSize < textPaint.measureText(myText)) &&
				(unitSuffix.compareTo("T") != 0)){
			if ((volDecimal <= 1000) && (volDecimal >= -1000)){
				myText = myText.substring(0, myText.length() - 1);
				break;
			}
			else {
				volDecimal /= 1000;
				if (unitSuffix.compareTo("") == 0){
					unitSuffix = "K";
				} else if (unitSuffix.compareTo("K") == 0){
					unitSuffix = "M";
				} else if (unitSuffix.compareTo("M") == 0){
					unitSuffix = "G";
				} else if (unitSuffix.compareTo("G") == 0){
					unitSuffix = "T";
				}
				myText = String.valueOf(volDecimal) + unitSuffix; 								
			}
		}	
		float myActualSize = textPaint.getTextSize();
		textPaint.setTextSize(Math.max(1f, textPaint.getTextSize() - 6));
		textPaint.setTextSize(myActualSize);
		valueText = myText;
	}
	/**
	 * Shows volume as an integer. While it is too wide and over 1000 in magnitude, it divides by
	 * 1000 and adds K, M, G or T: 1,234,567 becomes "1234K", then "1M" if still too wide.
	 */
	public void formatTurnover(){
		stateId = 39;

		int myGravity = getGravity();							// Gravity to honor
		if ((myGravity & Gravity.AXIS_SPECIFIED) != 0){
			int pullAfter = myGravity & Gravity.AXIS_PULL_AFTER;
		}
		
		String myText;
		long volDecimal = 0;
		
		unitSuffix = "";
		
		myText = String.valueOf(volume) + unitSuffix;
		
		int myStringSize;
		myStringSize = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

		volDecimal = volume;

		while ((myStringSize < textPaint.measureText(myText)) &&
				(unitSuffix.compareTo("T") != 0)){
			if ((volDecimal <= 1000) && (volDecimal >= -1000)){
				break;
			}
			else {
				volDecimal /= 1000;
				if (unitSuffix.compareTo("") == 0){
					unitSuffix = "K";
				} else if (unitSuffix.compareTo("K") == 0){
					unitSuffix = "M";
				} else if (unitSuffix.compareTo("M") == 0){
					unitSuffix = "G";
				} else if (unitSuffix.compareTo("G") == 0){
					unitSuffix = "T";
				}
				myText = String.valueOf(volDecimal) + unitSuffix; 								
			}
		}			
		
		float myActualSize = textPaint.getTextSize();
		textPaint.setTextSize(Math.max(1f, textPaint.getTextSize() - 6f));
		textPaint.setTextSize(myActualSize);
		valueText = myText;
	}
	/**
	 * Shows indexVolume as a fixed-point number with indexDecimals decimals, plus "%" when
	 * percentVolumeFlag is set. Example: 123456 with 2 decimals gives "1234.56".
	 */
	public void formatDecimalVolume(){
		int myGravity = getGravity();							// Gravity to honor
		stateId = 40;
					
		if ((myGravity & Gravity.AXIS_SPECIFIED) != 0){
			int pullAfter = myGravity & Gravity.AXIS_PULL_AFTER;
		}
				
		int indexDecimalTemp = 1;
		int i;
		for (i=0;i<indexDecimals;i++){
			indexDecimalTemp = indexDecimalTemp * 10;
		}
		
		unitSuffix = "";
		if (percentVolumeFlag){						
			percentSuffix = "%";
		} else {
			percentSuffix = "";
		}
		String myText;
		String myNumberString = ""; 		
		String myNumberDecimal= ""; 
		// For a negative value the integer part keeps the sign, and the decimal digits come from
		// the absolute remainder formatted by String.valueOf.
		if (indexDecimals > 0){
			myNumberString = String.valueOf(indexVolume/indexDecimalTemp);
			if (this.indexVolume < 0){
				myNumberDecimal = String.valueOf((indexVolume*-1)%indexDecimalTemp);				
			} else {
				if (indexDecimals == 1){
					myNumberDecimal = oneDigitFormat.format(indexVolume%indexDecimalTemp);
				} else if (indexDecimals == 2){
					myNumberDecimal = twoDigitFormat.format(indexVolume%indexDecimalTemp);
				} else if (indexDecimals == 3){
					myNumberDecimal = threeDigitFormat.format(indexVolume%indexDecimalTemp);
				} else if (indexDecimals == 4){
					myNumberDecimal = fourDigitFormat.format(indexVolume%indexDecimalTemp);
				} else {
					// Precisions above 4 build a zero-padded pattern of that many digits.
					String myPattern = "";
					int i2;
					for (i2 = 0;i2<indexDecimals;i2++){
						myPattern = myPattern + "0";
					}
					DecimalFormat myFormat = new DecimalFormat(myPattern);
					myNumberDecimal = myFormat.format(indexVolume%indexDecimalTemp);					
				}
			}
			myText = myNumberString + "." + myNumberDecimal+ unitSuffix + percentSuffix; 				
		}
		else {
			myText = String.valueOf(indexVolume) + unitSuffix + percentSuffix; 				
		}

		int myStringSize;
		myStringSize = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

		int tempIndexDecimal = indexDecimals;

		long volDecimal = indexVolume;

		// Drop decimals first, then switch to K/M/G/T suffixes, until the text fits.
		while ((myStringSize < textPaint.measureText(myText)) &&
				(unitSuffix.compareTo("T") != 0)){
			// Each pass drops one decimal by dividing by 10: 123456 with 2 decimals becomes
			// "1234.5", then "1234", then "1K".
			if (tempIndexDecimal > 0){
				volDecimal /= 10;
				tempIndexDecimal--;
				int indexDecimalTemp2 = 1;
				int i2;
				for (i2=0;i2<tempIndexDecimal;i2++){
					indexDecimalTemp2 = indexDecimalTemp2 * 10;
				}
				if (tempIndexDecimal > 0){															
					myText = String.valueOf(volDecimal/indexDecimalTemp2) + "." + String.valueOf(volDecimal%indexDecimalTemp2)  + unitSuffix + percentSuffix; 					
				}
				else {
					myText = String.valueOf(volDecimal) + unitSuffix + percentSuffix; 				
				}
			} else {
				if ((volDecimal <= 1000) && (volDecimal >= -1000)){
					break;
				}
				else {
					volDecimal /= 1000;
					if (unitSuffix.compareTo("") == 0){
						unitSuffix = "K";
					} else if (unitSuffix.compareTo("K") == 0){
						unitSuffix = "M";
					} else if (unitSuffix.compareTo("M") == 0){
						unitSuffix = "G";
					} else if (unitSuffix.compareTo("G") == 0){
						unitSuffix = "T";
					}
					myText = String.valueOf(volDecimal) + unitSuffix + percentSuffix; 								
				}
			}
		}			
		
		float myActualSize = textPaint.getTextSize();
		textPaint.setTextSize(Math.max(1f, textPaint.getTextSize() - 6f));
		textPaint.setTextSize(myActualSize);
		valueText = myText;
	}
	/**
	 * Caches the value and color under stateId 32, sets colorOverride, and hands over to
	 * setIndexVolText with the repeat check off.
	 */
	public void setIndexVolume(long val, int color){
		if (updating){
			if (val == volumeValue && 
					color == colorValue &&
					stateId == 32){
				return;
			}
			else{
				stateId = 32;
				volumeValue = val;
				colorValue = color;
			}
		}
		updating = false;
		colorOverride = color;
		setIndexVolText(val);
		updating = true;
	}	
	/**
	 * Switches to displayMode 7, where zero or negative values show the placeholder. formatAmount
	 * builds the amount text at draw time.
	 */
	public void setIndexVolText(long val){
		if (updating){
			if (val == volumeValue && 
					stateId == 33){
				return;
			}
			else{
				stateId = 33;
				volumeValue = val;
			}
		}
		updating = false;
		displayMode = 7;
		setText("");
		if (val <= 0){
			setText("----");
			if (darkBackground){
				setTextColor(0xff000000);
			} else {
				setTextColor(0xffffffff);
			}
			volume = val;
			updating = true;
			return;
		}
		volume = val;
		updating = true;
		return;
	}	
	/**
	 * Switches to displayMode 4 with the value in volume. Zero or negative values show the
	 * placeholder; anything else is formatted at draw time.
	 */
	public void setVolText(long val){
		if (updating){
			if (val == volumeValue && 
					stateId == 24){
				return;
			}
			else{
				stateId = 24;
				volumeValue = val;
			}
		}
		updating = false;
		displayMode = 4;
		setText("");
		if (val <= 0){
			setText("----");
			if (darkBackground){
				setTextColor(0xff000000);
			} else {
				setTextColor(0xffffffff);
			}
			volume = val;
			updating = true;
			return;
		}
		volume = val;
		updating = true;
		return;
	}	
	/**
	 * With unitFlag false, zero or negative volume gives the placeholder. With unitFlag true only
	 * exactly zero does, so negative values reach the draw-time formatter.
	 */
	public void setVolume(long val,boolean unitFlag){
		if (updating){
			if (val == volumeValue && 
					unitFlag == volumeUnitFlag &&
					stateId == 25){
				return;
			}
			else{
				stateId = 25;
				volumeValue = val;
				volumeUnitFlag = unitFlag;
			}
		}
		updating = false;
		displayMode = 4;
		setText("");
		volumeRaw = val;
		volumeFlag = unitFlag;
		if (!unitFlag){
			if (val <= 0){
				setText("----");
				if (darkBackground){
					setTextColor(0xff000000);
				} else {
					setTextColor(0xffffffff);
				}
				unitSuffix = "";
				volume = val;
				updating = true;
				return;
			}	
		}
		else{
		if (val == 0){
			setText("----");
			if (darkBackground){
				setTextColor(0xff000000);
			} else {
				setTextColor(0xffffffff);
			}
			unitSuffix = "";
			volume = val;
			updating = true;
			return;
		}	
		}
		unitSuffix = "";
		volume = val;
		setVol(getMeasuredWidth());
		updating = true;
		return;
	}
	/**
	 * Caches the value and color under stateId 28, sets colorOverride, and calls setVolText with
	 * the repeat check off.
	 */
	public void setVolumeColored(long val, int color){
		if (updating){
			if (val == volumeValue && 
					color == colorValue &&
					stateId == 28){
				return;
			}
			else{
				stateId = 28;
				volumeValue = val;
				colorValue = color;
			}
		}
		updating = false;
		colorOverride = color;
		setVolText(val);
		updating = true;
	}	
	/**
	 * Unlike setVolText this has no placeholder case: every value, including zero or negative,
	 * goes to the draw-time formatter.
	 */
	public void setVolumeText(long val, int color){
		if (updating){
			if (val == volumeValue && 
					color == colorValue &&
					stateId == 29){
				return;
			}
			else{
				stateId = 29;
				volumeValue = val;
				colorValue = color;
			}
		}
		updating = false;
		displayMode = 4;
		colorOverride = color;
		setText("");
		volume = val;
		updating = true;
	}	
	/**
	 * Switches to displayMode 17, where indexVolume and indexDecimals feed formatDecimalVolume at
	 * draw time. The decimal count is cached in precision for the repeat check.
	 */
	public void setVolumeDetail(long p_volume, int p_decimals, int color, boolean percentFlag)
	{
		if (updating){
			if (p_volume == volumeValue && 
					p_decimals == precision &&
					color == colorValue &&
					percentFlag == this.percentFlag &&
					stateId == 30){
				return;
			}
			else{
				stateId = 30;
				volumeValue = p_volume;
				precision = p_decimals;
				colorValue = color;
				this.percentFlag = percentFlag;
			}
		}
		updating = false;
		displayMode = 17;
		colorOverride = color;
		setText("");
		unitSuffix = "";
		percentSuffix = "";
		indexVolume = p_volume;
		indexDecimals = p_decimals;
		percentVolumeFlag = percentFlag;
		setVol(getMeasuredWidth());
		updating = true;
		return;
	}	
	/**
	 * Switches to displayMode 18, which drawModeText draws through formatVolume. Zero or negative
	 * values show the placeholder.
	 */
	public void setTurnover(long val, int color){
		if (updating){
			if (val == volumeValue && 
					color == colorValue &&
					stateId == 31){
				return;
			}
			else{
				stateId = 31;
				volumeValue = val;
				colorValue = color;
			}
		}
		updating = false;
		displayMode = 18;
		colorOverride = color;
		setText("");
		if (val <= 0){
			setText("----");
			if (darkBackground){
				setTextColor(0xff000000);
			} else {
				setTextColor(0xffffffff);
			}
			volume = val;
			updating = true;
			return;
		}
		volume = val;
		updating = true;
		return;
	}	
}
