package com.syronex.ui.analysis;

/**
 * One row of StockFieldListView: the stock's name info and its latest quote, as StockListAdapter
 * draws it. Prices are raw integers with priceScale decimals; priceDecimals is how many of them
 * are shown.
 */
public class StockItem {
	public byte serviceId;
	public int stockSeq;
	public String name;
	public String code;
	public byte unitType;
	public byte step;
	public byte priceScale;
	public int priceDecimals;
	public int price;
	public int prevPrice;
	public int barValue;
	public int highValue;
	public int lowValue;
	public int limitUp;
	public int limitDown;
	public int volumeSingle;
	public int volumeSingleType;
	public int volumeTotal;
	public int volInSide;
	public int volOutSide;
	public int eps;
	public int bid;
	public int ask;
	public int rawValue;
	public int flags;
	public boolean hasWarning;
	public boolean hasAlert;
	public int alertColor;
	public int foreground;
}
