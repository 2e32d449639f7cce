/*
 * Holds one notification's fields, parsed from JSON or read from the database, plus two display
 * flags. It also formats the packed yyyyMMddHHmm time values for display.
 */
package com.syronex.ui.pushnotify;

import com.syronex.ui.common.AppLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class NotifyMessage {
	/**
	 * Used as MsgID, both for duplicate checks and for sorting.
	 */
	public long msgNo;
	public long startTime;
	public long endTime;
	public String category;
	public String title;
	public int contextType;
	public String context;
	
	/**
	 * clicked mirrors IsClicked; expanded exists only in memory and is never stored.
	 */
	public boolean clicked;
	public boolean expanded;

	public NotifyMessage() {
		this.clicked = false;
		this.expanded = false;
	}
	
	// time is encoded as yyyyMMddHHmm
	public static String formatTime(long time)
	{
	    String timeNow = "";
		// The digits are split by division and modulo: the top digits are the year, then two
		// digits each for month, day, hour and minute. For example, a value ending in 1530 gives
		// hour 15 and minute 30.
		final int year = (int) (time / 100000000);
		final int month = (int)(time / 1000000 % 100);
		final int day = (int)(time / 10000 % 100);
		final int hour = (int)(time / 100 %100);
		final int minute = (int)(time % 100);
		
		try {
			// GregorianCalendar months are zero-based, hence month-1. The calendar is lenient by
			// default, so out-of-range fields roll over instead of throwing.
			GregorianCalendar gc = new GregorianCalendar(year, month-1, day, hour, minute, 0);
			
			String weekString = "星期日";
			// Picks the weekday label for DAY_OF_WEEK; the initial value covers Sunday.
			switch(gc.get(Calendar.DAY_OF_WEEK))
			{
				case Calendar.MONDAY:
					weekString = "星期一";
					break;
				case Calendar.TUESDAY:
					weekString = "星期二";
					break;
				case Calendar.WEDNESDAY:
					weekString = "星期三";
					break;
				case Calendar.THURSDAY:
					weekString = "星期四";
					break;
				case Calendar.FRIDAY:
					weekString = "星期五";
					break;
				case Calendar.SATURDAY:
					weekString = "星期六";
					break;
			}
			
			// The label is not made of ASCII letters, so it passes through as literal text. hh
			// with a gives 12-hour time with an AM/PM marker, and seconds always print 00.
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd  " + weekString + "  hh:mm:ss  a");  
			timeNow = sdf2.format(gc.getTime());
		} catch (NumberFormatException nfe) {
			AppLog.logError("pubDate1", nfe.toString());
	    } catch (StringIndexOutOfBoundsException sioobe) {
			AppLog.logError("pubDate2", sioobe.toString());
		}  catch (Exception ev) {
			AppLog.logError("pubDate3", ev.toString());
		}
		return timeNow;
	}
}
