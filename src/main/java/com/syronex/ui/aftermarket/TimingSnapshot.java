/*
 * Holds up to seven long values in public fields; the three constructors take four, five or seven
 * of them and set every field not passed to 0.
 */
package com.syronex.ui.aftermarket;

public class TimingSnapshot {
	public long first;
	public long second;
	public long third;
	public long fourth;
	public long fifth;
	
	public long sixth;
	public long seventh;
	
	public TimingSnapshot(long f, long s, long t, long fo) {
		first = f;
		second = s;
		third = t;
		fourth = fo;
		fifth = 0;
		sixth = 0;
		seventh = 0;
	}
	
	public TimingSnapshot(long f, long s, long t, long fo, long fi) {
		first = f;
		second = s;
		third = t;
		fourth = fo;
		fifth = fi;
		sixth = 0;
		seventh = 0;
	}
	
	/**
	 * Only this constructor sets sixth and seventh; the other two always leave them at 0.
	 */
	public TimingSnapshot(long f, long s, long t, long fo, long fi, long si, long se) {
		first = f;
		second = s;
		third = t;
		fourth = fo;
		fifth = fi;
		
		sixth = si;
		seventh = se;
	}
}
