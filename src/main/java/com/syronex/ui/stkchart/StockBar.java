package com.syronex.ui.stkchart;

/**
 * One K bar that may merge several periods. -1 in every field marks an empty bar.
 */
public class StockBar
{
    /**
     * 開始時間(最舊)
     */
    public int startDate = 0;
    /**
     * 結束時間(最後一筆)
     */
    public int endDate;
    /**
     * 開盤
     */
    public long open;
    /**
     * 收盤
     */
    public long close;
    /**
     * 最高
     */
    public long high;
    /**
     * 最低
     */
    public long low;
    /**
     * 昨收
     */
    public long prevClose;
    
    /**
     * 選取註記
     */
    public boolean selected;
    
    /**
     * 建構子
     */
    public StockBar()
    {
    	// The -1 values, not the field initialiser's 0, mark the bar empty, so the first update()
    	// initialises it.
    	startDate = -1;
    	endDate = -1;
    	open = -1;
    	close = -1;
    	high = -1;
    	low = -1;
    	prevClose = -1;
    	selected = false;
    }
    
    /**
     * 使用新的報價直接生成K棒
     */
    public StockBar(int date, long open, long close, long high, long low, 
			long prevClose)
    {
    	this.startDate = date;
    	this.endDate = date;
    	this.open = open;
    	this.close = close;
    	this.high = high;
    	this.low = low;
    	this.prevClose = prevClose;
    }
    
    /**
     * 將date的資料合併到此K棒中
     */
    public void update(int date, long open, long close, long high, long low, 
			long prevClose)
    {
    	// 尚無資料,直接初始化
    	if(startDate == -1)
    	{
        	this.startDate = date;
        	this.endDate = date;
        	this.open = open;
        	this.close = close;
        	this.high = high;
        	this.low = low;
        	this.prevClose = prevClose;
    	}
    	// 更新資料
    	else
    	{
    		// open, startDate and prevClose keep their first values, while close takes the
    		// newest. Calls must come in time order for the bar to be correct.
    		this.endDate = date;
        	this.close = close;
        	this.high = high > this.high ? high : this.high;
        	this.low = low < this.low ? low : this.low;
    	}
    }
    
    public void setSelected(boolean selected)
    {
    	this.selected = selected;
    }
    
    public void reset()
    {
    	startDate = -1;
    	endDate = -1;
    	open = -1;
    	close = -1;
    	high = -1;
    	low = -1;
    	prevClose = -1;
    	selected = false;
    }
}
