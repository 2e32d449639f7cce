/*
 * Accumulates one candlestick: open, close, high, low, volume and amount, plus the largest value
 * and volume in the visible range. A value of -1 in seq and every numeric field means empty. The
 * first update or updateRange after construction or reset copies its arguments. Later calls keep
 * open, move lastSeq and close to the newest call, widen high, low and the range maxima, and add
 * up volume.
 */
package com.syronex.ui.stkchart;

/**
 * 一根Ｋ棒
 */
public class PriceBar
{
   /**
    * seq holds the first sequence number folded in and lastSeq the newest; update and updateRange
    * test seq == -1 to choose between copying and merging.
    */
   public int seq = 0;
   public int lastSeq = 0;

	public long openPrice;	//開狀態
	public long closePrice;	//收狀態
	public long highPrice;	//高狀態
	public long lowPrice;	//低狀態
	public long volume;		//量
	public long amount;		//額
	public long maxValue;	//可視範圍的最大值
	public long maxVolume;	//可視範圍的最大量
	public boolean flag;	//是否為平盤價的旗標

	public PriceBar()
	{
		seq = -1;
		lastSeq = -1;

		openPrice	= -1;
		closePrice	= -1;
		highPrice	= -1;
		lowPrice	= -1;
		volume		= -1;
		amount		= -1;
		maxValue = -1;
		maxVolume = -1;
		flag = false;
	}

	public PriceBar(int seqno, long open, long close, long high, long low, long vol, long amt, long maxv, long maxvol)
	{
		seq = seqno;
		lastSeq = seqno;
		openPrice	= open;
		closePrice	= close;
		highPrice	= high;
		lowPrice	= low;
		volume		= vol;
		amount		= amt;
		maxValue = maxv;
		maxVolume = maxvol;
		flag = false;
	}

	public void update(int sno, long open, long close, long high, long low, long vol, long amt)
	{
		if (seq==-1)
		{
			seq = sno;
			lastSeq = sno;

			openPrice	= open;
			closePrice	= close;
			highPrice	= high;
			lowPrice	= low;
			volume		= vol;
			amount		= amt;
		}
		else
		{
			lastSeq = sno;
			closePrice	= close;
			highPrice	= (high>highPrice)?high:highPrice;
			lowPrice	= (low<lowPrice)?low:lowPrice;
			volume		= volume + vol;
			// Unlike volume, amount is replaced rather than summed, so after calls with amt 500
			// then 800 it holds 800.
			amount		= amt;
		}
	}

	public void updateRange(int sno, long maxv, long maxvol)
	{
		if (seq==-1)
		{
			seq = sno;
			lastSeq = sno;
			maxValue = maxv;
			maxVolume = maxvol;
		}else{
			lastSeq = sno;
			maxValue = (maxv>maxValue)?maxv:maxValue;
			maxVolume = (maxvol>maxVolume)?maxvol:maxVolume;
		}
	}

	public void setFlag(boolean aFlag)
	{
		flag = aFlag;
	}

	public void reset()
	{
		seq = -1;
		 lastSeq = -1;

		openPrice	= -1;
		closePrice	= -1;
		highPrice	= -1;
		lowPrice	= -1;
		volume		= -1;
		amount		= -1;
		maxValue = -1;
		maxVolume = -1;
		flag = false;
	}
}//PriceBar
