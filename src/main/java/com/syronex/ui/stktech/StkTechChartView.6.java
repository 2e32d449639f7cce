package com.syronex.ui.stktech;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.syronex.kernel.serviceapi.StkSmartDef;

public class StkTechChartView extends View implements View.OnTouchListener {

	protected final byte recentLog;
	
	protected byte indicatorParam;
	
	protected byte selectedCode;
	
	protected StkTechPanel theme;
	
	protected SeriesBinding settings;
	
	/**
	 * Item count per group. Index 0 always stays 0.
	 */
	protected int[] groupCounts;
	
	protected StkTechExpandableList.GroupItem[] groupSettings;
	
	protected StkTechExpandableList.ChildItem[][] childSettings;
	
	protected Context context;
	
	protected TechDataSource dataSource;

	protected void formatAmount(final StringBuilder ptrStr, final float value, final short digit) {
		short tempDigit = 0;
		if (value < 0) {
			// A negative value keeps one character for the minus sign, so the thresholds below use
			// one less digit.
			tempDigit = (short)(digit - 1);
		} else {
			tempDigit = digit;
		}
		String tempStr = null;
		// The text is only rewritten when it is longer than the allowed width. If no branch
		// matches, ptrStr is left as it was.
		if (ptrStr.length() > tempDigit) {
			if (ptrStr.indexOf(".") >= 0) {
				// With a decimal point the value keeps as many decimals as fit in tempDigit
				// characters. With digit 6, 1234.5678 lies between 10^3 and 10^4, so it becomes
				// "1234.6". Wider values switch to integer, K, M or B.
				if (Math.abs(value) - Math.pow(10, tempDigit * 2) > 0) {
					// The integer division truncates toward zero, so 1.9e12 shows as "1900B" and
					// never rounds up.
					tempStr = String.format("%dB", (long)value / 1000000000);
				} else if (Math.abs(value) - Math.pow(10, tempDigit * 2) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit + 2) >= 0) {
					tempStr = String.format("%dM", (long)value / 1000000);
				} else if (Math.abs(value) - Math.pow(10, tempDigit + 2) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit) >= 0) {
					tempStr = String.format("%dK", (long)value / 1000);
				} else if (Math.abs(value) - Math.pow(10, tempDigit) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit - 2) >= 0) {
					tempStr = String.format("%d", (int)value);
				} else if (Math.abs(value) - Math.pow(10, tempDigit - 2) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit - 2) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit - 3) >= 0) {
					tempStr = String.format("%.01f", value);
				} else if (Math.abs(value) - Math.pow(10, tempDigit - 3) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit - 4) >= 0) {
					tempStr = String.format("%.02f", value);
				} else if (Math.abs(value) - Math.pow(10, tempDigit - 4) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit - 5) >= 0) {
					tempStr = String.format("%.03f", value);
				} else if (Math.abs(value) - Math.pow(10, tempDigit - 6) < 0) {
					tempStr = String.format("%.04f", value);
				}
			} else {
				// Without a decimal point: with digit 6, 123456789 lies between 10^8 and 10^12, so
				// it becomes "123M". Values under 10^6 print as a whole number.
				if (Math.abs(value) - Math.pow(10, tempDigit * 2) > 0) {
					tempStr = String.format("%dB", (long)value / 1000000000);
				} else if (Math.abs(value) - Math.pow(10, tempDigit * 2) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit + 2) >= 0) {
					tempStr = String.format("%dM", (long)value / 1000000);
				} else if (Math.abs(value) - Math.pow(10, tempDigit + 2) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit) >= 0) {
					tempStr = String.format("%dK", (long)value / 1000);
				} else if (Math.abs(value) - Math.pow(10, tempDigit) < 0) {
					tempStr = String.format("%d", (int)value);
				}
			}
		}

		if (tempStr != null) {
			ptrStr.delete(0, ptrStr.length());
			ptrStr.append(tempStr);
		}
	}

	protected boolean priceRange(final StkSmartDef.AWSTIU_DATA_FMT[] dataSrc,
			short dataSrcTotal, final short recent, final short dataLength,
			float[] priceHigh, float[] priceLow) {
		int index = recent;

		// The outputs are zeroed first, so a false return always leaves 0 and 0.
		priceLow[0] = 0;
		priceHigh[0] = 0;

		if (dataSrc == null || dataSrcTotal <= 0) {
			return false;
		}

		// dataLength is an inclusive last index and is not checked against dataSrcTotal. The
		// caller must keep recent..dataLength inside the array. Integer.MIN_VALUE marks a bar with
		// no price.
		while (index <= dataLength
				&& (Integer.MIN_VALUE == dataSrc[index].ulhighPrice
						|| Integer.MIN_VALUE == dataSrc[index].ullowPrice)) {
			index++;
		}

		// When every bar is missing, the range becomes 1..0 so it never has zero height. This
		// fallback is not divided by priceDivisor.
		if (index > dataLength) {
			priceHigh[0] = 1;
			priceLow[0] = 0;
			return true;
		} else {
			priceHigh[0] = dataSrc[index].ulhighPrice;
			priceLow[0] = dataSrc[index].ullowPrice;
		}

		for (int j = index + 1; j <= dataLength; j++) {
			if (Integer.MIN_VALUE != dataSrc[j].ulhighPrice
					&& Integer.MIN_VALUE != dataSrc[j].ullowPrice) {
				if (priceHigh[0] < dataSrc[j].ulhighPrice) {
					priceHigh[0] = dataSrc[j].ulhighPrice;
				}

				if (priceLow[0] > dataSrc[j].ullowPrice) {
					priceLow[0] = dataSrc[j].ullowPrice;
				}
			}
		}
		priceHigh[0] = priceHigh[0] / theme.priceDivisor;
		priceLow[0] = priceLow[0] / theme.priceDivisor;

		return true;
	}

	protected boolean volumeRange(final short recent, final short dataLength,
			float[] volumeHigh, float[] volumeLow) {
		int index = recent;
		
		volumeLow[0] = 0;
		volumeHigh[0] = 0;

		// Reads from dataSource rather than a parameter. Unlike the price range, volumes are not
		// divided by priceDivisor.
		if (dataSource.getData() == null || dataSource.getDataCount() <= 0) {
			return false;
		}

		StkSmartDef.AWSTIU_DATA_FMT[] dataSrc = dataSource.getData();
		
		while (index <= dataLength
				&& Integer.MIN_VALUE == dataSrc[index].ulvolume) {
			index++;
		}

		if (index > dataLength) {
			volumeHigh[0] = 1;
			volumeLow[0] = 0;
			return true;
		} else {
			volumeHigh[0] = dataSrc[index].ulvolume;
			volumeLow[0] = dataSrc[index].ulvolume;
		}

		for (int j = index + 1; j <= dataLength; j++) {
			if (Integer.MIN_VALUE != dataSrc[j].ulvolume) {
				if (volumeHigh[0] < dataSrc[j].ulvolume) {
					volumeHigh[0] = dataSrc[j].ulvolume;
				}

				if (volumeLow[0] > dataSrc[j].ulvolume) {
					volumeLow[0] = dataSrc[j].ulvolume;
				}
			}
		}
		return true;
	}

	protected boolean floatRange(final float[] float_data, short dataSrcTotal,
			final short recent, final short dataLength, float[] indicatorHigh,
			float[] indicatorLow) {
		int index = recent;

		indicatorLow[0] = 0;
		indicatorHigh[0] = 0;

		if (float_data == null || dataSrcTotal <= 0) {
			return false;
		}

		// Skip negative indexes and values that are out of range, NaN or unset.
		while (index <= dataLength
				&& (index < 0 || (!(float_data[index] < 3.40282E19F)
						|| !(float_data[index] > -3.40282E19F) || Integer.MIN_VALUE == float_data[index]))) {
			index++;
		}

		if (index > dataLength) {
			indicatorHigh[0] = 1;
			indicatorLow[0] = 0;
			return true;
		} else {
			indicatorHigh[0] = float_data[index];
			indicatorLow[0] = float_data[index];
		}

		for (int j = index + 1; j <= dataLength; j++) {
			if (j >= 0 && float_data[j] < 3.40282E19F
					&& float_data[j] > -3.40282E19F
					&& Integer.MIN_VALUE != float_data[j]) {
				if (indicatorHigh[0] < float_data[j]) {
					indicatorHigh[0] = float_data[j];
				}

				if (indicatorLow[0] > float_data[j]) {
					indicatorLow[0] = float_data[j];
				}
			}
		}

		return true;
	}

	protected boolean quoteRange(final TechDataSource.TrendPoint[] quoteData, short dataSrcTotal,
			final short recent, final short dataLength, float[] quoteHigh,
			float[] quoteLow) {
		int index = recent;

		quoteLow[0] = 0;
		quoteHigh[0] = 0;

		if (quoteData == null || dataSrcTotal <= 0) {
			return false;
		}

		while (index <= dataLength) {
			// A null entry before the first valid point makes the whole range fail. Later null
			// entries are only skipped.
			if (quoteData[index] == null) {
				return false;
			}

			if (Integer.MIN_VALUE != quoteData[index].firstQuote
					&& Integer.MIN_VALUE != quoteData[index].secondQuote) {
				break;
			}
			index++;
		}
		if (index > dataLength) {
			quoteHigh[0] = 1;
			quoteLow[0] = 0;
			return true;
		}
		
		// Both high and low follow the larger of the two quotes at each point, so quoteLow is the
		// lowest of those maxima, not the lowest quote.
		quoteHigh[0] = Math.max(quoteData[index].firstQuote, quoteData[index].secondQuote);
		quoteLow[0] = quoteHigh[0];

		for (int j = index + 1; j <= dataLength; j++) {
			if (quoteData[j] != null) {
				if (Integer.MIN_VALUE != quoteData[j].firstQuote
						&& Integer.MIN_VALUE != quoteData[j].secondQuote) {
					if (quoteHigh[0] < Math.max(quoteData[j].firstQuote, quoteData[j].secondQuote)) {
						quoteHigh[0] = Math.max(quoteData[j].firstQuote, quoteData[j].secondQuote);
					}
					
					if (quoteLow[0] > Math.max(quoteData[j].firstQuote, quoteData[j].secondQuote)) {
						quoteLow[0] = Math.max(quoteData[j].firstQuote, quoteData[j].secondQuote);
					}
				}
			}

		}

		quoteHigh[0] = quoteHigh[0] / theme.priceDivisor;
		quoteLow[0] = quoteLow[0] / theme.priceDivisor;

		return true;
	}

	/**
	 * Always returns true so the view receives the rest of the gesture. Only ACTION_UP opens the
	 * dialog.
	 */
	protected boolean handleTouch(final MotionEvent event) {
		if (6 == theme.kind) {
			return true;
		}

		int action = event.getAction();

		// In mode 5 with no indicator chosen (index -1), touches are consumed without opening the
		// dialog.
		if (StkTech.indicatorInfo.getMode() == 5
				&& -1 == StkTech.indicatorInfo.getIndicatorIndex()) {
			return true;
		}

		if (action == MotionEvent.ACTION_UP) {
			showIndicatorDialog();
		}

		return true;
	}
	
	/**
	 * Requires getScalePtrStrs to have run first. indicatorParam 0, 1 and 2 select groups 1, 2 and
	 * 3, and the child whose code equals selectedCode is marked.
	 */
	private void markSelectedItems() {
		int itemsLength = childSettings.length;
	
		// Versions up to 2 only build group 1. Any other group choice is therefore folded into
		// group 1 and mapped from primaryIndex.
		if (2 >= theme.getVersion()) {
			if (0 != indicatorParam) {
				indicatorParam = 0;
				
				if (1 == settings.primaryIndex) {
					selectedCode = (byte)13;
				} else if (2 == settings.primaryIndex) {
					selectedCode = (byte)14;
				}
			}
		}

		if (0 == indicatorParam) {
			for (int i = 0; i < groupCounts[1]; i++) {
				// Fails loudly with version and size details instead of a bare null dereference.
				if (null == childSettings[1][i]) {
					throw new RuntimeException("AppVersion : " + theme.getAppVersion() + "Version : " + theme.getVersion()
							+ "Items size : " + childSettings[1].length + " i : " + i);
				}
				
				if (childSettings[1][i].code == selectedCode) {
					// Titles are appended to, not replaced. Running this again on the same items
					// adds a second suffix.
					groupSettings[1].title += "-" + childSettings[1][i].title;
					
					childSettings[1][i].selected = true;
					
					childSettings[1][i].title += "  √";
				}
			}
		} else if (1 == indicatorParam) {
			// Groups 2 and 3 exist only when getScalePtrStrs built the full group count.
			if (itemsLength > 2) {
				for (int i = 0; i < groupCounts[2]; i++) {
					if (childSettings[2][i].code == selectedCode) {
						groupSettings[2].title += "-" + childSettings[2][i].title;
						
						childSettings[2][i].selected = true;
						
						childSettings[2][i].title += "  √";
					}
				}
			}
		} else if (2 == indicatorParam) {
			if (itemsLength > 3) {
				for (int i = 0; i < groupCounts[3]; i++) {
					if (childSettings[3][i].code == selectedCode) {
						groupSettings[3].title += "-" + childSettings[3][i].title;
						
						childSettings[3][i].selected = true;
						
						childSettings[3][i].title += "  √";
					}
				}
			}
		}
	}
	
	/**
	 * Builds the parallel group arrays: groupCounts, groupSettings and childSettings all share one
	 * group index. Group 0 is the parameter group and has no children.
	 */
	private void getScalePtrStrs() {
		int version = theme.getVersion();
		if (2 >= version) {
			groupCounts = new int[2];
			groupCounts[0] = 0;
			groupCounts[1] = StkTech.indicatorInfo.getIndicatorCount();
			childSettings = new StkTechExpandableList.ChildItem[2][];
			childSettings[0] = null;
			childSettings[1] = StkTech.indicatorInfo.getIndicatorItems(groupCounts[1]);
		} else {
			groupCounts = new int[StkTech.indicatorInfo.getGroupCount()];
			
			groupCounts[0] = 0;
			groupCounts[1] = StkTech.indicatorInfo.getIndicatorCount();
			// The counts 14 and 6 must match the number of items filled in below, or
			// markSelectedItems reads null entries.
			if (StkTech.indicatorInfo.getGroupCount() == StkTech.indicatorInfo.getMaxGroupCount()) {
				groupCounts[2] = 14;
				groupCounts[3] = 6;
				
			}
			childSettings = new StkTechExpandableList.ChildItem[StkTech.indicatorInfo.getGroupCount()][];
			
			childSettings[0] = null;
			childSettings[1] = StkTech.indicatorInfo.getIndicatorItems(groupCounts[1]);
			if (StkTech.indicatorInfo.getGroupCount() == StkTech.indicatorInfo.getMaxGroupCount()) {
				childSettings[2] = new StkTechExpandableList.ChildItem[groupCounts[2]];
				childSettings[3] = new StkTechExpandableList.ChildItem[groupCounts[3]];
			}
		}
		
		// These codes are the values compared with selectedCode in markSelectedItems: 40 to 53 for
		// group 2 and 60 to 65 for group 3.
		if (2 < version && StkTech.indicatorInfo.getGroupCount() == StkTech.indicatorInfo.getMaxGroupCount()) {
			// Margin trading indicators
			childSettings[2][0] = new StkTechExpandableList.ChildItem();
			childSettings[2][0].title = "融資餘額";
			childSettings[2][0].code = 40;

			childSettings[2][1] = new StkTechExpandableList.ChildItem();
			childSettings[2][1].title = "融券餘額";
			childSettings[2][1].code = 41;

			childSettings[2][2] = new StkTechExpandableList.ChildItem();
			childSettings[2][2].title = "當沖量";
			childSettings[2][2].code = 42;

			childSettings[2][3] = new StkTechExpandableList.ChildItem();
			childSettings[2][3].title = "融資增減";
			childSettings[2][3].code = 43;

			childSettings[2][4] = new StkTechExpandableList.ChildItem();
			childSettings[2][4].title = "融券增減";
			childSettings[2][4].code = 44;

			childSettings[2][5] = new StkTechExpandableList.ChildItem();
			childSettings[2][5].title = "淨成交量";
			childSettings[2][5].code = 45;

			childSettings[2][6] = new StkTechExpandableList.ChildItem();
			childSettings[2][6].title = "未平倉量";
			childSettings[2][6].code = 46;

			childSettings[2][7] = new StkTechExpandableList.ChildItem();
			childSettings[2][7].title = "淨融資";
			childSettings[2][7].code = 47;

			childSettings[2][8] = new StkTechExpandableList.ChildItem();
			childSettings[2][8].title = "融資使用率";
			childSettings[2][8].code = 48;

			childSettings[2][9] = new StkTechExpandableList.ChildItem();
			childSettings[2][9].title = "融券使用率";
			childSettings[2][9].code = 49;

			childSettings[2][10] = new StkTechExpandableList.ChildItem();
			childSettings[2][10].title = "券資比";
			childSettings[2][10].code = 50;

			childSettings[2][11] = new StkTechExpandableList.ChildItem();
			childSettings[2][11].title = "資量比";
			childSettings[2][11].code = 51;

			childSettings[2][12] = new StkTechExpandableList.ChildItem();
			childSettings[2][12].title = "券量比";
			childSettings[2][12].code = 52;

			childSettings[2][13] = new StkTechExpandableList.ChildItem();
			childSettings[2][13].title = "當沖比";
			childSettings[2][13].code = 53;

			// Institutional holdings indicators
			childSettings[3][0] = new StkTechExpandableList.ChildItem();
			childSettings[3][0].title = "外資持股";
			childSettings[3][0].code = 60;

			childSettings[3][1] = new StkTechExpandableList.ChildItem();
			childSettings[3][1].title = "外資持股比率";
			childSettings[3][1].code = 61;

			childSettings[3][2] = new StkTechExpandableList.ChildItem();
			childSettings[3][2].title = "外資買賣超";
			childSettings[3][2].code = 62;

			childSettings[3][3] = new StkTechExpandableList.ChildItem();
			childSettings[3][3].title = "投信買賣超";
			childSettings[3][3].code = 63;

			childSettings[3][4] = new StkTechExpandableList.ChildItem();
			childSettings[3][4].title = "自營商買賣超";
			childSettings[3][4].code = 64;

			childSettings[3][5] = new StkTechExpandableList.ChildItem();
			childSettings[3][5].title = "法人買賣超";
			childSettings[3][5].code = 65;

			groupSettings = new StkTechExpandableList.GroupItem[4];
			
			groupSettings[0] = new StkTechExpandableList.GroupItem();
			groupSettings[0].title = "指標參數設定";
			// Type 0 marks the settings group. The indicator groups use type 1.
			groupSettings[0].type = ((byte)0);

			groupSettings[1] = new StkTechExpandableList.GroupItem();
			groupSettings[1].title = "技術指標";
			groupSettings[1].type = ((byte)1);

			groupSettings[2] = new StkTechExpandableList.GroupItem();
			groupSettings[2].title = "融資融券";
			groupSettings[2].type = ((byte)1);

			groupSettings[3] = new StkTechExpandableList.GroupItem();
			groupSettings[3].title = "法人庫存";
			groupSettings[3].type = ((byte)1);
			
		} else {
			groupSettings = new StkTechExpandableList.GroupItem[2];
			groupSettings[0] = new StkTechExpandableList.GroupItem();
			groupSettings[0].title = "指標參數設定";
			groupSettings[0].type = (byte)0;

			groupSettings[1] = new StkTechExpandableList.GroupItem();
			groupSettings[1].title = "技術指標";
			groupSettings[1].type = (byte)1;
		}
	}
}
