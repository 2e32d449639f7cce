/*
 * Turns one warrant filter setting into the two strings a list row shows: a title and the current
 * value. The title is looked up in the LabelProvider by sourceIndex. The value's meaning depends
 * on filterType. Range filters index into WarrantFilterOptions tables, the target filter maps 0 to
 * 2 to fixed labels and other numbers to stock names, and the broker filter searches the
 * securities list fetched from RTStockDataInfo.
 */
package com.syronex.ui.warrant.filter;

import android.content.Context;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_WARRANT_SECURITIES;
import com.syronex.ui.stklist.StockListHelper;

public class WarrantFilterItem {
	/**
	 * sourceIndex picks the title from the provider's labels, and filterType decides how
	 * valueIndex is read.
	 */
	private int sourceIndex, filterType;
	public int valueIndex;
	private LabelProvider provider;
	
	public WarrantFilterItem(Context context, int sourceIndex, int filterType, int valueIndex, LabelProvider provider) {
		this.sourceIndex = sourceIndex;
		this.filterType = filterType;
		this.valueIndex = valueIndex;
		this.provider = provider;
	}
	
	public String getSourceName() {
		return lookupLabel(sourceIndex);
	}
	
	public String getValueName() {
		return resolveLabel(valueIndex);
	}
	
	/**
	 * Returns "" when there is no provider or it returns null labels; an index outside the labels
	 * array throws.
	 */
	private String lookupLabel(int index) {
		String[] labels = null;
		if(provider != null)
			labels = provider.getLabels();
		return labels != null ? labels[index] : "";
	}
	
	/**
	 * An unmatched filterType leaves the value empty; both 1008 and 1009 read the volatility
	 * table.
	 */
	private String resolveLabel(int index) {
		String text = "";
		switch(filterType) {
			case 1001:
				text = targetIidLabel(index);
				break;
			case 1000:
				text = brokerLabel(index);
				break;
			case 1002:
				text = WarrantFilterOptions.priceRanges[index];
				break;
			case 1003:
				text = WarrantFilterOptions.premiumRanges[index];
				break;
			case 1004:
				text = WarrantFilterOptions.daysRanges[index];
				break;
			case 1005:
				text = WarrantFilterOptions.leverageRanges[index];
				break;
			case 1006:
				text = WarrantFilterOptions.gearingRanges[index];
				break;
			case 1007:
				text = WarrantFilterOptions.spreadRanges[index];
				break;
			case 1008:
			case 1009:
				text = WarrantFilterOptions.volatilityRanges[index];
				break;
			case 1010:
				text = WarrantFilterOptions.outRanges[index];
				break;
			case 1011:
				text = WarrantFilterOptions.impliedRanges[index];
				break;
		}
		return text;
	}
	
	/**
	 * Indexes 1 and 2 are where WarrantFilterListView stores the editor codes 65536 and 65537, so
	 * those choices show the two group labels; any other index is passed on as a stock id.
	 */
	private String targetIidLabel(int index) {
		String text = "";
		switch(index) {
			case 0:
				text = "全部";
				break;
			case 1:
				text = "上市全部";
				break;
			case 2:
				text = "上櫃全部";
				break;
			default:
				text = StockListHelper.getStockName(index);
				break;
		}
		return text;
	}
	
	private String brokerLabel(int index) {
		return index == 0 ? "全部" : securitiesNameById(index);
	}
	
	/**
	 * Refetches the list on every call and scans it linearly, returning "" when no entry has the
	 * id.
	 */
	private String securitiesNameById(int id) {
		String name = "";
		STOCK_WARRANT_SECURITIES securities = new STOCK_WARRANT_SECURITIES();
		securities.ServiceID = 1;
		RTStockDataInfo.GetStockWarrantSecurities(securities);
		for(int i = 0; i < securities.Count; i++)
			if(id == securities.SecuritiesName[i].SecuritiesID) {
				name = String.valueOf(securities.SecuritiesName[i].SecuritiesName);
				break;
			}
		return name;
	}
	
	public interface LabelProvider {
		String[] getLabels();
	}
}
