package com.syronex.ui.alanai;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.widget.TextView;

public class CalendarUtil {

	public static int defaultValue = 10;
	
	public static class CalendarDate {
		public int year = 0;
		public int month = 0;
		public int day = 0;
	}
	
	final static public int[] monthDays = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	/**
	 * Entry i is the number of days before month i+1 in a non-leap year, so the final 365 is the
	 * whole year; leap days are added by the callers.
	 */
	final static public int[] cumulativeDays = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365 };
	private  static int isLeapYear(int date)
	{
	    // Every four years is a leap year:
	    int year = date;
	    // For non-negative years, masking the low two bits equals year % 4.
	    boolean leap = ((year & 0x03) == 0);
	    // But not if it's a 100th year:
	    if ((year % 100) == 0)
	        leap = false;
	    // Unless it's a 400th year:
	    if ((year % 400) == 0)
	        leap = true;
	    return leap?1:0;
	}
	
	// Convert a number of days since the start of the Common Era to a yyyymmdd date
	public static int dayNumberToDate(int dayNumber)
	{
		 int year = 1;
		 int day = 1;
		 int month = 1;

	    // 1 Jan 0001 was 1 AD
	    if (dayNumber == 0)
	        return (year * 10000 + month * 100 + day);

	    // Remember the latest day number, we are looking for the latest date <= days
	    	int thisDayNum = dayNumber - 1; 

	    // 400 year cycles have 146097 days
	    year += 400 * (thisDayNum / 146097);
	    thisDayNum %= 146097;
	    if (thisDayNum == 0)
	        return (year * 10000 + month * 100 + day);
	    // Offset 146096 is 31 Dec of the cycle's 400th (leap) year; it must return here because
	    // the 100-year division below would otherwise yield a fifth century.
	    if (thisDayNum == 146096)
	        return ((year + 399) * 10000 + 12 * 100 + 31);

	    // 100 year cycles have 36524 days
	    // no leap year at end of 100 year cycle (unless it's also end of a 400 year cycle)
	    year += 100 * (thisDayNum / 36524);
	    thisDayNum %= 36524;
	    if (thisDayNum == 0)
	        return (year * 10000 + month * 100 + day);

	    // 4 year cycles have 1461 days
	    year += 4 * (thisDayNum / 1461);
	    thisDayNum %= 1461;
	    if (thisDayNum == 0)
	        return (year * 10000 + month * 100 + day);
	    // Offset 1460 is day 366 of the fourth (leap) year, so it returns 31 Dec before the
	    // 365-day division overflows into a fifth year.
	    if (thisDayNum == 1460)
	        return ((year + 3) * 10000 + 12 * 100 + 31);

	    // standard year has 365 days, no leap day yet
	    year += (thisDayNum / 365);
	    thisDayNum %= 365;
	    if (thisDayNum == 0)
	        return (year * 10000 + month * 100 + day);
	    // From here thisDayNum is the 1-based day of the year.
	    day = ++thisDayNum;
	    if (thisDayNum <= monthDays[0])
	        return (year * 10000 + month * 100 + day);
	    // Now deal with leap years
	    boolean leap = (isLeapYear(year)==1)?true:false;

	    if (thisDayNum <= monthDays[0] + monthDays[1] + (leap?1:0))
	        return (year * 10000 + 2 * 100 + (thisDayNum - monthDays[0]));

	    // Get approximate month, this could be 1 too low, we check for that later
	    int thisMonth = thisDayNum / 30;

	    // Now adjust for the days this month, and for leap years
	    thisDayNum = thisDayNum - (leap?1:0);  // daynmber may put us into next month...
	    int days = 0;
	    for (int i = 0; i < thisMonth; i++) days += monthDays[i];
	    if (thisDayNum > days) thisMonth++;

	    // Now get exact number of days into this month
	    days = 0;
	    for (int i = 0; i < thisMonth - 1; i++) days += monthDays[i];
	    thisDayNum -= days;

	    // Now pack into yyyymmdd
	    return (year * 10000 + thisMonth * 100 + thisDayNum);
	 
	}

	// Convert a date to a number of days since the start of the Common Era (1 Jan 0001)
	public static int dateToDayNumber(int dt) {
		CalendarDate cDate = new CalendarDate();
		cDate.year = dt / 10000;
		cDate.month = (dt % 10000) / 100;
		cDate.day = dt % 100;
		// A return of 0 signals an invalid date, which is passed on as day number 0.
		int doy = dayOfYear(cDate); 

		if (doy == 0)
			// bad date (eg Feb 30), return 0
			return      0;

		int thisYear = (cDate.year) - 1;
		// Whole 400, 100 and 4 year cycles, then the remaining single years
		int yearIn400 = thisYear % 400;
		int yearIn100 = yearIn400 % 100;

		// Example: 0002-01-01 gives doy 1 plus one single year of 365, so 366.
		return      doy + (thisYear / 400) * 146097 + (yearIn400 / 100) * 36524
				+ (yearIn100 / 4) * 1461 + (yearIn100 % 4) * 365; // date in single day number (ie days since 1 Jan 0001)
	}
	
	// Days in a given month, accounting for leap year
	public static int daysInMonth(CalendarDate date) {
		// Year 0 has no valid months, so every date in it is rejected.
		if (date.year == 0)
			return 0;

		int fmt = date.month - 1; // Array is 0 based, but date.month is 1 based

		if (fmt < 0 || fmt >= 12)
			return 0;

		if (fmt == 1) {// Is February
			return (28 + isLeapYear(date.year));
		}

		return monthDays[fmt];
	}

	// Check for valid date
	public  static int isValidDate(CalendarDate date) {
		// Check day in range
		if (date.day == 0)
			return 0;
		// A month outside 1..12 gives 0 days here, so any positive day fails.
		if (date.day > daysInMonth(date))
			return 0;

		return 1;
	}

	// Day number of this year
	public static int dayOfYear(CalendarDate date) {
		// Check date is valid
		if (isValidDate(date) == 0)
			return 0;

		int fmt = date.month - 1; // Array is 0 based, but date.month is 1 based

		// Relies on isValidDate having rejected months outside 1..12; otherwise this index would
		// be out of bounds.
		int doy = cumulativeDays[fmt];
		doy += date.day;
		if (fmt >= 2) // Add 1 for leap year if after Feb
			doy += isLeapYear(date.year);

		return doy;
	}
	
	/**
	 * Type 0 rounds the left corners, 2 the right, 1 none and any other value all four. The radius
	 * is 8 px, or height/10 once the view is taller than 80, e.g. 120 gives 12.
	 */
	public static void styleTabBackground(TextView textView,int type, boolean isChecked) {
		float csize = 8;
		// getHeight() is 0 before layout, so the radius stays at 8.
		if ( textView.getHeight() > 80 ) csize = textView.getHeight()/10;
		ShapeDrawable sBackgroundDrawable; 
		if ( type == 0 ) {
			sBackgroundDrawable = new ShapeDrawable(new RoundRectShape(new float[] { csize, csize, 0, 0, 0, 0, csize, csize}, null, null));
		}
		else if ( type == 2 ) {
			sBackgroundDrawable = new ShapeDrawable(new RoundRectShape(new float[] { 0,0, csize, csize, csize, csize, 0, 0}, null, null));
		}
		else if ( type == 1 ) {
			sBackgroundDrawable = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 0, 0, 0, 0, 0, 0}, null, null));			
		}		
		else
			sBackgroundDrawable = new ShapeDrawable(new RoundRectShape(new float[] { csize, csize, csize, csize, csize, csize, csize, csize}, null, null));
			
        sBackgroundDrawable.getPaint().setStrokeWidth(3);
		int topColor;
		int bottomColor;
		if (isChecked) {
			topColor = 0xFF005982;
			bottomColor = 0xFF005982;
           sBackgroundDrawable.getPaint().setStyle(Paint.Style.FILL);
           textView.setTextColor(0xFFFFFFFF);
		} else {
			topColor = 0xFF535353;
			bottomColor = 0xFF535353;
			textView.setTextColor(-855310);
            sBackgroundDrawable.getPaint().setStyle(Paint.Style.FILL);			
		}
        // Top and bottom colours are equal, so the gradient paints a flat fill.
        LinearGradient shader = new LinearGradient(0, 0, 0,
        		textView.getHeight(), new int[] { topColor, bottomColor },null,            Shader.TileMode.REPEAT);
        sBackgroundDrawable.getPaint().setShader(shader);
        textView.setBackgroundDrawable(sBackgroundDrawable);
	}		
}
