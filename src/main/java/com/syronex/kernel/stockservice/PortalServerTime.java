/*
 * Keeps a clock aligned to the portal server. setServerTime records a server timestamp together
 * with the monotonic uptime at that moment, and getCurrentTime adds the uptime elapsed since then.
 * Until the first setServerTime, the clock starts from the device's local time when the class
 * loaded. Both methods lock the single shared instance.
 */
package com.syronex.kernel.stockservice;

import android.os.SystemClock;
import android.text.format.Time;

public class PortalServerTime {
	CurrentTime serverTime = null;
	/**
	 * SystemClock.elapsedRealtime at the moment serverTime was recorded; it keeps counting during
	 * sleep and is unaffected by wall-clock changes.
	 */
	private long syncElapsedMillis = 0;
	
	private PortalServerTime() {
		serverTime = new CurrentTime();
		syncElapsedMillis = SystemClock.elapsedRealtime();
	}
	
	private static PortalServerTime instance = new PortalServerTime();
	
	public static PortalServerTime getInstance() {
		return instance;
	}
	
	public void setServerTime(int y, int M, int d, int h, int m, int s){
		synchronized (this) {
			serverTime = new CurrentTime(y, M, d, h, m, s);
			syncElapsedMillis = SystemClock.elapsedRealtime();
		}
	}
	
	public CurrentTime getCurrentTime() {
		synchronized (this) {
			long elapsedMillis = SystemClock.elapsedRealtime();
			long elapsedInterval = elapsedMillis - syncElapsedMillis;
			 
			// last server time plus the time elapsed since it was set
			Time time = new Time();
			
			// Time.set takes a 0-based month, hence the minus one.
			time.set(
				serverTime.second,
				serverTime.minute,
				serverTime.hour,
				serverTime.monthDay,
				serverTime.month - 1,
				serverTime.year);
			
			// Example: stored 10:59:50 with 15000 ms elapsed gives 11:00:05. toMillis(true)
			// ignores the DST flag.
			time.set(time.toMillis(true) + elapsedInterval);
			
			return new CurrentTime(
				time.year,
				time.month + 1,
				time.monthDay,
				time.hour,
				time.minute,
				time.second);
		}
	}
	
	/**
	 * This nested type, not the package-level CurrentTime, is what serverTime holds and
	 * getCurrentTime returns.
	 */
	static public class CurrentTime {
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
			this.month = time.month + 1;
			this.monthDay = time.monthDay;
			this.hour = time.hour;
			this.minute = time.minute;
			this.second = time.second;
		}
		
		public CurrentTime(int y, int m, int d, int h, int i, int s){
			this.year = y;
			this.month = m;
			this.monthDay = d;
			this.hour = h;
			this.minute = i;
			this.second = s;
		}
		
		/**
		 * Fields are zero-padded, so hour 9 and minute 5 print as 09:05.
		 */
		@Override
		public String toString() {
			return String.format("%4d/%02d/%02d  %02d:%02d:%02d", year, month, monthDay, hour, minute, second);
		}
	};
}
