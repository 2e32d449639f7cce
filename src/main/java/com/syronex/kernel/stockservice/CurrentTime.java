/*
 * Immutable calendar snapshot with a 1-based month, either taken from the device clock in local
 * time or built from given fields.
 */
package com.syronex.kernel.stockservice;

import android.text.format.Time;

public class CurrentTime {
	public final int year;
	public final int month;
	public final int monthDay;
	public final int hour;
	public final int minute;
	public final int second;
	
	public CurrentTime(){
		Time time = new Time();
		time.setToNow();
		
		this.year = time.year;
		// Time.month counts from 0, so 1 is added and January is stored as 1.
		this.month = time.month + 1;
		this.monthDay = time.monthDay;
		this.hour = time.hour;
		this.minute = time.minute;
		this.second = time.second;
	}
	
	/**
	 * Takes the month already 1-based and stores it unchanged; i is the minute.
	 */
	public CurrentTime(int y, int m, int d, int h, int i, int s){
		this.year = y;
		this.month = m;
		this.monthDay = d;
		this.hour = h;
		this.minute = i;
		this.second = s;
	}
}
