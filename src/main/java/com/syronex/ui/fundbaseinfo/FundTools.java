/*
 * Static helpers for the fund screens. They store and read the current fund group through
 * USER_SELECT_LIST_DBLOADER, format yyyymmdd integers with slashes, and fit text into a pixel
 * width by shrinking its size or cutting characters. They also format floats with a fixed number
 * of decimals and get a trade date. The text helpers all measure through measureTextWidth, and the
 * size-shrinking loops stop at defaultCount.
 */
package com.syronex.ui.fundbaseinfo;

import android.graphics.Paint;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.scale.ScreenScaleManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class FundTools {
	/**
	 * Lower bound for the size searches in findFitLength and findFitLengthWithBase; it is computed
	 * once from ScreenScaleManager when the class loads.
	 */
	public static int defaultCount = (int) ScreenScaleManager.getInstance().getTextSize(9);

	/**
	 * Codes 0–5 map to the same byte value; any other code falls through and stores group 0.
	 */
	public static void setFundGroup(int code){
		byte groupID = 0;
		
		switch(code){
			case 0:
				groupID = 0x00;
				break;
			case 1:
				groupID = 0x01;
				break;
			case 2:
				groupID = 0x02;
				break;
			case 3:
				groupID = 0x03;
				break;
			case 4:
				groupID = 0x04;
				break;
			case 5:
				groupID = 0x05;
				break;
		}
		USER_SELECT_LIST_DBLOADER.setCurrentFundGroup(groupID);
		
		AppLog.logError("FundTools", "setCurrentFundGroup = " + groupID);
	}
	
	public static byte getFundGroup(){
		byte groupID = USER_SELECT_LIST_DBLOADER.getCurrentFundGroup();
		AppLog.logError("FundTools", "getCurrentFundGroup = " + groupID);
		return groupID;
	}

	// yyyymmdd -> yyyy/mm/dd
	public static String formatDate(int date) {
		String string = new String("");
		int i = 0;
		// The year is date / 10000 without padding; the month and day are padded to two digits.
		i = date / 10000;
		string += String.valueOf(i) + "/";

		i = (date % 10000) / 100;
		if (i >= 10)
			string += String.valueOf(i) + "/";
		else
			string += "0" + String.valueOf(i) + "/";
		i = date % 100;
		if (i >= 10)
			string += String.valueOf(i);
		else
			string += "0" + String.valueOf(i);

		return string;
	}
	
	// Largest text size above the minimum whose text fits into drawWidth, 0 if none fits
	public static int findFitLength(String text,int drawWidth, int count, float scale){
		// Lowers the size by one from count while it is above defaultCount, and returns the first
		// size whose measured width is strictly below drawWidth. If nothing fits, or count is
		// already at or below defaultCount, the result is 0. A drawWidth of 0 or less returns
		// count unchanged.
		int fitCount = count;
		if(drawWidth > 0){
			while(fitCount > defaultCount) {
				int tWidth = (int) measureTextWidth(text,fitCount,scale);
				if(tWidth < drawWidth) {
					return fitCount;
				}
				else {
					fitCount --;
				}
			}
			fitCount = 0;
		}
		return fitCount;
	}
	
	/**
	 * Runs the same search as findFitLength, but when nothing fits it returns defaultCount if
	 * useMinimum is set, and 0 otherwise.
	 */
	public static int findFitLengthWithBase(String text,int drawWidth, int count, float scale, boolean useMinimum){
		int fitCount = count;
		if(drawWidth > 0){
			int base = 0;
			if(useMinimum){
				base = defaultCount;
			}
			while(fitCount > defaultCount) {
				int tWidth = (int) measureTextWidth(text,fitCount,scale);
				if(tWidth < drawWidth) {
					return fitCount;
				}
				else {
					fitCount --;
				}
			}
			fitCount = base;
		}
		return fitCount;
	}

	/**
	 * Estimates capacity from the width of the first character only. Text longer than that
	 * capacity and longer than two characters keeps maxCount - 1 characters plus "..". For
	 * example, drawWidth 100 and charWidth 20 give maxCount 5, so an 8-character text becomes its
	 * first 4 characters plus "..". Otherwise, overlong text yields "".
	 */
	public static String ellipsizeText(String text, int drawWidth, int textSize,float textScale) {
		String drawText = "";
		if (text != null && text.length() > 0 && drawWidth > 0) {
			int charWidth = (int) measureTextWidth(String.valueOf(text.charAt(0)), textSize,textScale);
			int maxCount = drawWidth / charWidth;
			if (text.length() <= maxCount) {
				drawText = String.valueOf(text);
			} else {
				if ((text.length() > 2) && (--maxCount > 0)) {
					char[] temp = new char[maxCount];
					text.getChars(0, maxCount, temp, 0);
					drawText = String.valueOf(temp)+"..";
				}
			}
		}
		
		AppLog.logError("FundTools", "getString = " + drawText);

		return drawText;
	}
	
	/**
	 * Cuts text the same way as ellipsizeText; hasSuffix decides whether ".." is appended.
	 */
	public static String ellipsizeTextWithSuffix(String text, int drawWidth, int textSize,float textScale,boolean hasSuffix) {
		String drawText = "";
		if (text != null && text.length() > 0 && drawWidth > 0) {
			int charWidth = (int) measureTextWidth(String.valueOf(text.charAt(0)), textSize,textScale);
			int maxCount = drawWidth / charWidth;
			if (text.length() <= maxCount) {
				drawText = String.valueOf(text);
			} else {
				if ((text.length() > 2) && (--maxCount > 0)) {
					char[] temp = new char[maxCount];
					text.getChars(0, maxCount, temp, 0);
					if(hasSuffix)
						drawText = String.valueOf(temp)+"..";
					else
						drawText = String.valueOf(temp);
				}
			}
		}
		
		AppLog.logError("FundTools", "getString = " + drawText);

		return drawText;
	}
	
	/**
	 * Returns the width of str at the given size and horizontal scale, using a new Paint on each
	 * call.
	 */
	public static float measureTextWidth(String str,int textSize,float textScale) {
		Paint textPaint = new Paint();
		textPaint.setTextScaleX(textScale);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setStyle(Paint.Style.FILL);
		return textPaint.measureText(str);
	}
	
	/**
	 * Shortens a formatFloatFixed result that is longer than ctrlLength. If there are more
	 * decimals than excess characters, the excess is cut from the end; otherwise the point and all
	 * decimals are dropped. For "12.3456" with ctrlLength 5, the excess is 2 and there are 4
	 * decimals, giving "12.34". With ctrlLength 2, the excess of 5 exceeds 4, giving "12".
	 */
	public static String formatFloatTruncated(float value, String dataString, int formatIndex, int ctrlLength){
		String result = formatFloatFixed(value,dataString,formatIndex);
		
		if(result.length() > ctrlLength){
			int lastPoint = result.lastIndexOf(".");
			if((result.length() - 1 - lastPoint) > (result.length() - ctrlLength)){
				StringBuffer sb = new StringBuffer(result);
				sb.delete(result.length() - (result.length() - ctrlLength), result.length());
				if (sb.lastIndexOf(".") == sb.length())
					sb.deleteCharAt('.');
				result = sb.toString();
				AppLog.logError("FundTools", "FloatToStringCtrlLength1 = " + result);

			}else{
				StringBuffer sb = new StringBuffer(result);
				sb.delete(lastPoint, result.length());
				result = sb.toString();
				AppLog.logError("FundTools", "FloatToStringCtrlLength2 = " + result);
			}
		}
		return result;
	}

	/**
	 * formatIndex 1–6 sets the number of decimals, and any other value uses four. Locale.US
	 * symbols force '.' as the separator. Trailing runs of any character in dataString are then
	 * stripped, and if the point ends up last, one '0' is added back. With dataString "0", 2.5 at
	 * index 3 gives "2.500" → "2.5", and 3 gives "3.000" → "3." → "3.0".
	 */
	public static String formatFloatFixed(float value, String dataString, int formatIndex){
		DecimalFormat format;
		
		switch (formatIndex) {
			case 1:
				format = new DecimalFormat("0.0");
				break;
			case 2:
				format = new DecimalFormat("0.00");
				break;
			case 3:
				format = new DecimalFormat("0.000");
				break;
			case 4:
				format = new DecimalFormat("0.0000");
				break;
			case 5:
				format = new DecimalFormat("0.00000");
				break;
			case 6:
				format = new DecimalFormat("0.000000");
				break;
	
			default:
				format = new DecimalFormat("0.0000");
				break;
		}
		format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
		String result = format.format(value).replaceAll("[" + dataString + "]+$","");
		int lastPoint = result.lastIndexOf(".");
		
		if((result.length() - 1 - lastPoint) == 0){
			result += "0";
		}
		
		return result;
	}
	
	// Trade date from the service, today's date when none is available
	public static int getTradeDate(){
		// A wTradeDay of 0 means the query filled nothing. The fallback builds yyyymmdd from the
		// device calendar, adding 1 to the month because Calendar months start at 0.
		STOCK_DATA_TRADEDATE tradeData = new STOCK_DATA_TRADEDATE();
		tradeData.ServiceID = 0x01;
		RTStockDataInfo.GetStockDate(tradeData);
		
		if(tradeData.wTradeDay != 0){
			return tradeData.wTradeDay;
		}else{
			Calendar c = Calendar.getInstance();
			return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
		}
	}
}
