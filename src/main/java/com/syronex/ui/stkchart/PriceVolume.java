/*
 * Holds a traded price, its accumulated volume and a decimal count. update overwrites the price,
 * starts or adds to the volume (-1 means empty), and changes decimals only when a positive value
 * is given.
 */
package com.syronex.ui.stkchart;

/**
 * 價格與累計量
 */
public class PriceVolume
{
	public long price;//成交價
	public long volume;
	public int decimals;

	public PriceVolume()
	{
		price = -1;
		volume = -1;
		decimals = -1;
	}

	public PriceVolume(long p, long vol, int decimal)
	{
		price = p;
		volume = vol;
		decimals = decimal;
	}

	public void update(long p, long vol, int decimal)
	{
		if (volume==-1)//沒有資料
		{
			price = p;
			volume = vol;
			
			if(decimal>0)
				decimals = decimal;
		}else{
			price = p;

			//累計量
			volume = volume + vol;

			if(decimal>0)
				decimals = decimal;
		}
	}

	/**
	 * 重設
	 */
	public void reset()
	{
		price = -1;
		volume = -1;
		decimals = -1;
	}
}//PriceVolume
