/*
 * Holds one tick's status, time, open, price, high, low and volume, with -1 in every field marking
 * an empty slot. update fills an empty slot or merges a later tick into it.
 */
package com.syronex.ui.stkchart;

public class TickData {
	public int status = 0;
	public int time;
	public long open;
	public long price;
	public long high;
	public long low;
	public long volume;

	public TickData() {
		status = -1;
		time = -1;
		open = -1L;
		price = -1L;
		high = -1L;
		low = -1L;
		volume = -1L;
	}

	/**
	 * time is taken from status.
	 */
	public TickData(int status, long open, long price, long high, long low, long volume) {
		this.status = status;
		time = status;
		this.open = open;
		this.price = price;
		this.high = high;
		this.low = low;
		this.volume = volume;
	}

	/**
	 * Merging keeps the first open and status. A high of 105 with a new 103 stays 105, and a
	 * volume of 10 plus 5 gives 15.
	 */
	public void update(int status, long openPrice, long price, long highPrice, long lowPrice, long volume) {
		if (this.status == -1) {
			this.status = status;
			time = status;
			open = openPrice;
			this.price = price;
			high = highPrice;
			low = lowPrice;
			this.volume = volume;
		} else {
			time = status;
			this.price = price;

			// High
			high = highPrice > high ? highPrice : high;
			// Low
			low = lowPrice < low ? lowPrice : low;
			// Vol
			this.volume += volume;
		}
	}

	public void reset() {
		status = -1;
		time = -1;
		open = -1L;
		price = -1L;
		high = -1L;
		low = -1L;
		volume = -1L;
	}

}
