/*
 * Static helpers for the UI layer: drawing a dashed horizontal or vertical line on a Canvas,
 * turning packed time and date integers into text, caching the telephony device id, building the
 * two display strings for a stock or option from the kernel's name records, and closing a
 * Closeable. The methods do not call one another except the two drawing overloads, and the only
 * shared state is the cached device id.
 */
package com.syronex.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.telephony.TelephonyManager;

import com.syronex.kernel.serviceapi.OPT_STOCK_INFO;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;

import java.io.Closeable;
import java.io.IOException;
import java.text.DecimalFormat;

public class AppUtil
{
	/**
	 * Cached result of getDeviceId2; null means not yet read or the last read failed, so the next
	 * call asks the TelephonyManager again.
	 */
	private static String deviceId = null;

	/**
	 * The int coordinates are widened to float and drawn by the float overload.
	 */
	public static void drawDashedLine(int startx, int starty, int endx, int endy, int segement, Canvas canvas, Paint paint)
	{
		drawDashedLine((float)startx, (float)starty, (float)endx, (float)endy, segement, canvas, paint); 
	}
	
	/**
	 * Draws dashes of length segement with gaps of the same length, only for a vertical line
	 * (startx == endx) or a horizontal one (starty == endy) running toward larger coordinates; the
	 * slope ratio picks the case, and any other slope, a reversed direction or a single point (0/0
	 * gives NaN) draws nothing. Example, vertical from y 0 to 10 with segement 3: dashes 0-3 and
	 * 6-9, then starty becomes 12, past the end, so a zero-length line is drawn at y 10 and the
	 * loop stops.
	 */
	public static void drawDashedLine(float startx, float starty, float endx, float endy, int segement, Canvas canvas, Paint paint)
	{
		// A vertical line gives 0 here (or -0, which also equals 0), and a horizontal one divides
		// by zero and gives an infinity.
		float kvalue = (endx - startx) / (endy - starty);
		if (kvalue == 0)
		{	//X相同
			while (starty < endy)
			{
				// A dash that would pass the end is cut to end exactly at endy, and drawing stops.
				if (starty + segement > endy)
				{
					canvas.drawLine(startx, starty, startx, endy, paint);
					return;
				}
				canvas.drawLine(startx, starty, startx, starty + segement, paint);
				starty += segement * 2;
				if (starty > endy)
				{
					canvas.drawLine(startx, endy, startx, endy, paint);
				}
			}
		}
		else if (Float.isInfinite(kvalue))
		{	//Y相同
			while (startx < endx)
			{
				if (startx + segement > endx)
				{
					canvas.drawLine(startx, starty, endx, starty, paint);
					return;
				}
				canvas.drawLine(startx, starty, startx + segement, starty, paint);
				startx += segement * 2;
				if (startx > endx)
				{
					canvas.drawLine(startx - segement, endy, startx - segement, endy, paint);
				}
			}
		}
	}

	
	/**
	 * Splits a count of seconds into minutes and seconds, each padded to at least two digits: 125
	 * gives "02:05", and 6000 gives "100:00" since minutes are not capped.
	 */
	public static String formatMinutesSeconds(int time)
	{
		DecimalFormat df = new DecimalFormat("00");
		int min = time / 60;
		int sec = time  % 60;
		return df.format(min) + ":" + df.format(sec);
	}
	
	/**
	 * Reads the value as decimal digits yyyymmdd: the last two digits are the day, the two before
	 * them the month, the rest the unpadded year.
	 */
	public static String formatDate(int date)
	{
		DecimalFormat df = new DecimalFormat("00");
		int y = date / 10000;
		int m = (date % 10000) / 100;
		int d = date % 100;
		return y + "/" + df.format(m) + "/" + df.format(d);
	}
	
	/**
	 * Returns the cached id, or reads it on first use; any exception is printed and yields null,
	 * and null is not kept, so later calls retry.
	 */
	public static String getDeviceId2(Context context)
	{
		try
		{
			if(deviceId == null)
			{
				TelephonyManager phone = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = phone.getDeviceId();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			deviceId = null;
		}
		return deviceId;
	}

	/**
	 * Returns {code, name}. The name record is read for every serviceID: service 1 uses its id and
	 * name, service 2 builds an option label from it and the option record, and any other service
	 * gets two empty strings. For options the first string is the last two digits of ArriveDate, a
	 * week tag from the third char of the contract id, a dash and the strike, and the second is
	 * the contract name plus "C" or "P" for nBuySell 1 or 2. Example: ArriveDate ending 17, third
	 * char '2', ExecutePrice 12345 with step 2 gives "17W2-123.45".
	 */
	public static String[] getStockDisplayText(int serviceID, int stockSeq, int nBuySell)
	{
		String[] titles = new String[] { "", "" };
		STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
		stockNameInfo.ServiceID = (byte) serviceID;
		stockNameInfo.StockSeq = stockSeq;
		RTStockNameInfo.GetStockNameInfo(stockNameInfo);
		if (serviceID == 1)
		{

			titles[0] = String.valueOf(stockNameInfo.StockName.StockID);
			titles[1] = String.valueOf(stockNameInfo.StockName.StockName);
		}
		else if (serviceID == 2)
		{
			OPT_STOCK_INFO info = new OPT_STOCK_INFO();
			info.ServiceID = (byte) serviceID;
			info.StockSeq = stockSeq;
			RTStockNameInfo.GetOptionStockInfo(info);

			// ExecutePrice is an integer scaled by 10 to the power ExecutePriceStep; the step
			// picks the decimals shown, and a large whole value drops them. Example, step 1 and
			// price 100000: divisible by 10, so 10000.0 prints as "10000". Steps other than 0, 1,
			// 3 and 4 use the two-decimal patterns.
			DecimalFormat df = null;
			int exePrice = info.ExecutePrice;
			byte exePriceStep = info.ExecutePriceStep;
			if (exePriceStep == 0)
			{
				df = new DecimalFormat("######");
			}
			else if (exePriceStep == 1)
			{
				if (exePrice >= 100000)
				{
					if (exePrice % 10 == 0)
						df = new DecimalFormat("######");
					else
						df = new DecimalFormat("####0.0");
				}
				else
					df = new DecimalFormat("####0.0");
			}
			else if (exePriceStep == 3)
			{
				if (exePrice >= 10000000)
				{
					if (exePrice % 1000 == 0)
						df = new DecimalFormat("######");
					else
						df = new DecimalFormat("####0.000");
				}
				else
					df = new DecimalFormat("##0.000");
			}
			else if (exePriceStep == 4)
			{
				if (exePrice >= 100000000)
				{
					if (exePrice % 10000 == 0)
						df = new DecimalFormat("######");
					else
						df = new DecimalFormat("####0.0000");
				}
				else
					df = new DecimalFormat("#0.0000");
			}
			else
			{
				if (exePrice >= 1000000)
				{
					if (exePrice % 100 == 0)
						df = new DecimalFormat("######");
					else
						df = new DecimalFormat("####0.00");
				}
				else
					df = new DecimalFormat("###0.00");
			}
			titles[0] = String.valueOf(info.ArriveDate % 100);
			// Stays 0, so only "-" is added, when the contract id is null, shorter than three
			// chars, or its third char is not a digit 1-9.
			char cWeekAbbreviations = 0;
			if(stockNameInfo.StockName.cContractID != null)
			{
				if(stockNameInfo.StockName.cContractID.length >= 3)
					cWeekAbbreviations = stockNameInfo.StockName.cContractID[2];
			}

			if (cWeekAbbreviations >= '1' && cWeekAbbreviations <= '9')
			{
				switch(cWeekAbbreviations)
				{
				case '1':
					titles[0] += "W1" + "-";
					break;
				case '2':
					titles[0] += "W2" + "-";
					break;
				case '3':
					titles[0] += "W3" + "-";
					break;
				case '4':
					titles[0] += "W4" + "-";
					break;
				case '5':
					titles[0] += "W5" + "-";
					break;
				case '6':
					titles[0] += "W6" + "-";
					break;
				case '7':
					titles[0] += "W7" + "-";
					break;
				case '8':
					titles[0] += "W8" + "-";
					break;
				case '9':
					titles[0] += "W9" + "-";
					break;
				default:
					titles[0] += "W0" + "-";
					break;
				}
			}
			else
				titles[0] += "-";
		 
			titles[0] += df.format((double) exePrice / Math.pow(10D, exePriceStep));
			titles[1] = String.valueOf(info.ContractName);
			if (nBuySell == 1)
				titles[1] += "C";
			else if (nBuySell == 2)
				titles[1] += "P";
		}
		return titles;
	}

	/** Closes c if it is set; a failed close is only printed. */
	public static void closeQuietly(Closeable c)
	{
		if (c != null)
			try { c.close(); } catch (IOException e) { e.printStackTrace(); }
	}
}
