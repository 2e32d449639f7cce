package com.syronex.ui.stkbaseinfo;

import android.view.View;

import com.syronex.kernel.stockstep.CStkStep;
import java.util.List;

/**
 * Holds several chart series. Each setter resets its series, derives axis labels from the data
 * range, fills fixed-size slots and redraws. isLargeScale, isKiloScale, unitExponent and
 * decimalDigits are shared, so the last setter called decides them.
 */
public class StockChartView extends View {
	private final int marginLeft;
	private final int marginTop;
	private int pointCount;
	private final int boxWidth;
	private final int boxStep;
	private final int barWidth;
	private final int barStep;
	private final int barSpacing;
	
	private int selectedPeriod;
	private int hoverIndex;							// 어떤 데이터를 가져오는지 (0: 금액, 1: 비율)
	private boolean isLargeScale;					// 값을 줄여야 하나
	private int unitExponent;						// 단위 설정을 위함
	private boolean isKiloScale;					// 값을 줄여야 하나
	private int decimalDigits;						// 소수점 자리수 (0, 1, 2...)
	
	private DayAxisLayout dayAxisLayout;
	private BuySellSeries buySellData;
	private CashFlowSeries bollRenderer;
	private IndexSeries indexData;
	private CandleSeries candleRenderer;
	private ForceAxisLayout forceAxisLayout;
	
	public void setPriceGrid(List<MarginInfoView.MarginRecord> record, int _period) {
		forceAxisLayout.reset();
		
		int j = 0, max = 0, min = 0, max2 = 0, min2 = 0;
		selectedPeriod = _period;
		
		for (int i = 0; i <= pointCount; i++) {
			if (i > record.size() - 1)
				break;
			
			// An axis label is taken every pointCount / 4 records. With pointCount 60 these are
			// records 0, 15, 30, 45 and 60, which makes five slots.
			if (i % ((pointCount) / 4) == 0) {
				forceAxisLayout.slots[j].startIndex = record.get(i).month;
				forceAxisLayout.slots[j].endIndex = record.get(i).day;
				j++;
			}
		}

		for (int i = 0; i <= pointCount; i++) {
			if (i > record.size() - 1)
				break;
			
			if (i == 0) {
				max = record.get(0).marginTotal;
				min = record.get(0).marginTotal;
				
				max2 = record.get(0).bondSaleTotal;
				min2 = record.get(0).bondSaleTotal;
			}
			
			if (max < record.get(i).marginTotal)
				max = record.get(i).marginTotal;
			if (max2 < record.get(i).bondSaleTotal)
				max2 = record.get(i).bondSaleTotal;
			if (min > record.get(i).marginTotal)
				min = record.get(i).marginTotal;
			if (min2 > record.get(i).bondSaleTotal)
				min2 = record.get(i).bondSaleTotal;
		}
		
		// The left axis uses isLargeScale and the right axis uses isKiloScale. Either one is set
		// when its bound passes 99999.
		if (max <= 99999 && min <= 99999) {
			isLargeScale = false;
		} else {
			isLargeScale = true;
		}
		
		if (max2 <= 99999 && min2 <= 99999) {
			isKiloScale = false;
		} else {
			isKiloScale = true;
		}
		
		for(int i = 0; i <= 5; i++) {
			if (i == 5) {
				if (max == min)
					forceAxisLayout.lefts[i] = Integer.MIN_VALUE;
				else 	
					forceAxisLayout.lefts[i] = max;
				
				if (max2 == min2) 
					forceAxisLayout.rights[i] = Integer.MIN_VALUE;
				else 
					forceAxisLayout.rights[i] = max2;
			}
			else if (i == 0) {
				if (max == 0 && min == 0) {
					forceAxisLayout.lefts[i] = Integer.MIN_VALUE;
				}
				else {
					forceAxisLayout.lefts[i] = min;
				}
				
				if (max2 == 0 && min2 == 0) {
					forceAxisLayout.rights[i] = Integer.MIN_VALUE;
				}
				else {
					forceAxisLayout.rights[i] = min2;
				}
			}
			else {
				// The step is divided before it is multiplied, so inner labels can fall short of
				// max, and the exact max comes only from the top slot. For min 100 and max 1123
				// the step is 204 and the second label is 508.
				forceAxisLayout.lefts[i] = min + (max - min) / 5 * i;
				
				// Integer.MIN_VALUE marks an unlabelled grid line. A label that equals min or the
				// one below it is blanked, so a narrow range never repeats a number. For min 0 and
				// max 4 the step is 0 and every inner label is blanked.
				if (forceAxisLayout.lefts[i] == min || forceAxisLayout.lefts[i] == forceAxisLayout.lefts[i - 1])
					forceAxisLayout.lefts[i] = Integer.MIN_VALUE;
				
				forceAxisLayout.rights[i] = min2 + (max2 - min2) / 5 * i;
				
				if (forceAxisLayout.rights[i] == min2 || forceAxisLayout.rights[i] == forceAxisLayout.rights[i - 1])
					forceAxisLayout.rights[i] = Integer.MIN_VALUE;
			}
		}
		
		for (int i = 0; i < pointCount; i++) {
			if (i > record.size() - 1)
				break;
			
			forceAxisLayout.tops[i] = record.get(i).marginTotal;
			forceAxisLayout.bottoms[i] = record.get(i).bondSaleTotal;
		}
		
		invalidate();
	}
	
	public void setCandleData(List<LegalFlowChartView.DailyRecord> record, int _period, int _exchangeNo, byte _type) {
		candleRenderer.reset();
		
		int i, j = 0, closeMin = 0, closeMax = 0, barMin = 0, barMax = 0, cnt = 0;
		selectedPeriod = _period;
		
		for(i = 0; i <= 60; i++)	{
			if (i > record.size() - 1)
				break;
			
			// If the first record has no diff, barMax and barMin stay at 0, so the bar range then
			// always includes zero.
			if (i == 0) {
				if (record.get(i).threeCorpDiff != Integer.MIN_VALUE) {
					barMax = record.get(0).threeCorpDiff;
					barMin = record.get(0).threeCorpDiff;
				}

				closeMax = record.get(0).close;
				closeMin = record.get(0).close;
			}

			if (record.get(i).threeCorpDiff != Integer.MIN_VALUE) {
				if (barMax < record.get(i).threeCorpDiff)
					barMax = record.get(i).threeCorpDiff;
				if (barMin > record.get(i).threeCorpDiff)
					barMin = record.get(i).threeCorpDiff;
			}
			
			if (closeMax < record.get(i).close)
				closeMax = record.get(i).close;
			if (closeMin > record.get(i).close)
				closeMin = record.get(i).close;
		}
		
		// Label step for the bar axis is the ceiling of (barMax - barMin) / 4, so four steps
		// always reach from barMax down to barMin or below. For barMax 110 and barMin 0 the
		// quotient is 27 with remainder 2, so count becomes 28.
		candleRenderer.count = (barMax - barMin) / 4;
		
		if ((barMax - barMin) % 4 > 0)
			candleRenderer.count++;

		unitExponent = 0;
		
		// The bar range fits without scaling only within -9999..99999.
		if (barMax <= 99999 && barMin <= 99999 && barMax >= -9999 && barMin >= -9999) {
			isLargeScale = false;
			
		} else {
			isLargeScale = true;
			unitExponent = 1;
			
			// 표시 범위에 들어올 때까지 10배씩 단위를 올린다
			int a = 100;
			// Each pass divides by the next power of ten until both bounds fit the display range,
			// and unitExponent counts the passes, ending at 4 at most. For barMax 25000000,
			// dividing by 100 gives 250000, which is still too wide, but dividing by 1000 gives
			// 25000, which fits, so unitExponent is 2.
			for (i = 2; i <= 4; i++) {
				if (barMax / a > 99999 || barMin / a > 99999 || barMax / a < -9999 || barMin / a < -9999) {
					a *= 10;
					unitExponent++;
				}
				else
					break;
			}
		}
		
		// j starts as the price's decimal places and ends as the number of places to drop. cnt is
		// capped at j, so j never goes negative. With 2 places and cnt 1, decimalDigits is 1 and a
		// close of 12345 is shown as 1234.
		j = (int) (CStkStep.StkGetDotNum(_exchangeNo, _type));
		cnt = CStkStep.StkValidDecimalFromDownStopPrice(closeMin, _type, _exchangeNo);
		
		if (cnt > j)
			cnt = j;
		
		j = j - cnt;
		decimalDigits = cnt;
		
		for(i = 0; i <= 4; i++) {
			if (i == 4) {
				if (barMax == barMin)
					candleRenderer.highs[i] = Integer.MIN_VALUE;
				else 
					candleRenderer.highs[i] = barMax;
				
				if (closeMin == closeMax)
					candleRenderer.lows[i] = Integer.MIN_VALUE;
				else 
					candleRenderer.lows[i] = closeMax;
			}
			else if (i == 0) {				
				if (barMax == 0 && barMin == 0)
					candleRenderer.highs[i] = Integer.MIN_VALUE;
				else 
					candleRenderer.highs[i] = barMax - candleRenderer.count * (4 - i);
				
				if (closeMax == 0 && closeMin == 0)
					candleRenderer.lows[i] = Integer.MIN_VALUE;
				else 
					candleRenderer.lows[i] = closeMin;
			}
			else {								
				candleRenderer.highs[i] = barMax - candleRenderer.count * (4 - i);
				
				if (candleRenderer.highs[i] == barMin || candleRenderer.highs[i] == candleRenderer.highs[i - 1] || barMax == barMin)
					candleRenderer.highs[i] = Integer.MIN_VALUE;
				
				int price = closeMin + (closeMax - closeMin) / 4 * i;
				candleRenderer.lows[i] = CStkStep.StockRePrice(price, (byte) 0, _type, _exchangeNo);
				
				if (candleRenderer.lows[i] == closeMin || candleRenderer.lows[i] == candleRenderer.lows[i - 1])
					candleRenderer.lows[i] = Integer.MIN_VALUE;
			}
			
			if (candleRenderer.lows[i] != Integer.MIN_VALUE)
				candleRenderer.lows[i] /= Math.pow(10, j);
		}
		
		int slot = 0;

		for(i = 0; i < 60; i++) {
			if (i > record.size() - 1)
				break;

			candleRenderer.aValues[i] = record.get(i).threeCorpDiff;
			
			// A close of zero or below is not written, and bValues keeps what reset() left there.
			if (record.get(i).close > 0)
				candleRenderer.bValues[i] = (int) (record.get(i).close / Math.pow(10, j));
			if (candleRenderer.bValues[i] != Integer.MIN_VALUE)
				if (slot == 0) {
					candleRenderer.slots[slot].startIndex = record.get(i).month;
					candleRenderer.slots[slot].endIndex = record.get(i).day;
				}
			// Every fifteenth record (14, 29, 44, 59) closes a date slot, so 60 records give four
			// slots.
			if (i % 15 == 14) {
				candleRenderer.slots[slot].startIndex = record.get(i).month;
				candleRenderer.slots[slot].endIndex = record.get(i).day;
				slot++;		
			}
		}
		
		invalidate();
	}
	
	public void setTrendData(List<StkBaseInfoView.MonthlyRecord> record) {
		indexData.reset();
		int i = 0, max = 0, min = 0;
		
		for (i = 0; i <= 24; i++) {
			if(i > record.size() - 1)		break;
			
			if (i == 0) {
				max = record.get(0).tradeAmount;
				min = record.get(0).tradeAmount;
			}
			
			if (max < record.get(i).tradeAmount)		max = record.get(i).tradeAmount;
			if (min > record.get(i).tradeAmount)		min = record.get(i).tradeAmount;
		}
		
		max = roundUpMagnitude(max);
		min = roundDownMagnitude(min);
		
		if (max <= 9999 && min <= 9999) {
			isLargeScale = false;
		} else {
			isLargeScale = true;
		}
		
		for(i = 0; i <= 4; i++) {
			if (i == 4) {
				if (max == min)
					indexData.ids[i] = Integer.MIN_VALUE;
				else 
					indexData.ids[i] = max;
			}
			else if (i == 0) {
				if (max == 0 && min == 0)
					indexData.ids[i] = Integer.MIN_VALUE;
				else 
					indexData.ids[i] = min;
			}
			else {
				indexData.ids[i] = min + ((max - min) / 4) * i;
				
				if (indexData.ids[i] == min || indexData.ids[i] == indexData.ids[i - 1])
					indexData.ids[i] = Integer.MIN_VALUE;
			}
		}
		
		for (i = 0; i < 12; i++) {
			if (i < record.size()) {
				indexData.lefts[i] = record.get(i).tradeAmount;
				// The right series defaults to min, so a month with no prior-year record sits on
				// the axis floor.
				indexData.rights[i] = min;
				
				indexData.slots[i].startIndex = record.get(i).year;
				indexData.slots[i].endIndex = record.get(i).month;
				
				// A slot is dirty when the next record starts another year or when it is the last
				// record, which marks the year boundary.
				if (record.size() > 1 && i + 1 < record.size()) {
					if (record.get(i).year != record.get(i + 1).year) {
						indexData.slots[i].dirty = true;
					} else {
						indexData.slots[i].dirty = false;
					}
				} else {
					indexData.slots[i].dirty = true;
				}
			} else {
				indexData.lefts[i] = Integer.MIN_VALUE;
				indexData.rights[i] = 0;
			}
		}

		// 전년 동월 값을 우측 시리즈에 채운다
		for (i = 12; i < 24; i++) {
			if (i > record.size() - 1)		break;
			
			for (int j = 0; j < 12; j++) {
				if (record.get(i).year == indexData.slots[j].startIndex - 1 && record.get(i).month == indexData.slots[j].endIndex) {
					indexData.rights[j] = record.get(i).tradeAmount;
					break;
				}
			}
		}
		
		invalidate();
	}
	
	public void setCashFlowData(List<BaseInfoView.CellView> record) {
		bollRenderer.reset();
		
		int i, max = 0, min = 0, size = record.size();
		
		// The upper bound comes from close only and the lower bound from open only. If the first
		// value is missing, that bound starts at 0.
		for (i = 0; i < size; i++) {
			if (i == 0) {
				if (record.get(0).close != Integer.MIN_VALUE) {
					max = record.get(0).close;
				} else {
					max = 0;
				}
				
				if (record.get(0).open != Integer.MIN_VALUE) {
					min = record.get(0).open;
				} else {
					min = 0;
				}
			}
			
			if (record.get(i).close != Integer.MIN_VALUE) {
				if (max < record.get(i).close)
					max = record.get(i).close;				
			}
			
			if (record.get(i).open != Integer.MIN_VALUE) {
				if (min > record.get(i).open)
					min = record.get(i).open;
			}
		}
		
		max = roundUpMagnitude(max);
		min = roundDownMagnitude(min);
		
		if (max <= 999999 && min <= 999999) {
			isLargeScale = false;
		} else {
			isLargeScale = true;
		}
		
		if (max <= 1000 && min <= 1000) {
			isKiloScale = false;
		} else {
			isKiloScale = true;
		}
		
		for(i = 0; i <= 7; i++) {
			if (i == 7) {
				if (max == min)
					bollRenderer.ids[i] = Integer.MIN_VALUE;
				else 
					bollRenderer.ids[i] = max;
			}
			else if (i == 0) {
				if (max == 0 && min == 0)
					bollRenderer.ids[i] = Integer.MIN_VALUE;
				else 
					bollRenderer.ids[i] = min;
			}
			else {
				bollRenderer.ids[i] = min + ((max - min) / 7) * i;
				
				if (bollRenderer.ids[i] == min || bollRenderer.ids[i] == bollRenderer.ids[i - 1])
					bollRenderer.ids[i] = Integer.MIN_VALUE;
			}
		}
		
		// There are always eight columns. Missing values inside the record count draw as 0, and
		// columns past the end get Integer.MIN_VALUE.
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).close != Integer.MIN_VALUE) {
					bollRenderer.lows[i] = record.get(i).close;
				} else {
					bollRenderer.lows[i] = 0;
				}
				
				// A kind of Short.MAX_VALUE leaves startIndex as reset() set it.
				if (record.get(i).kind != Short.MAX_VALUE)
					bollRenderer.slots[i].startIndex = record.get(i).kind;
				
				bollRenderer.slots[i].endIndex = record.get(i).subKind;
				
				// A subKind of 0 flags the column as dirty.
				if (record.get(i).subKind == 0)
					bollRenderer.slots[i].dirty = true;
				else
					bollRenderer.slots[i].dirty = false;
			}
			else {
				bollRenderer.lows[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).open != Integer.MIN_VALUE) {
					bollRenderer.starts[i] = record.get(i).open;
				} else {
					bollRenderer.starts[i] = 0;
				}
			}
			else {
				bollRenderer.starts[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).high != Integer.MIN_VALUE) {
					bollRenderer.ends[i] = record.get(i).high;
				} else {
					bollRenderer.ends[i] = 0;
				}
			}
			else {
				bollRenderer.ends[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).low != Integer.MIN_VALUE) {
					bollRenderer.highs[i] = record.get(i).low;
				} else {
					bollRenderer.highs[i] = 0;
				}
			}
			else {
				bollRenderer.highs[i] = Integer.MIN_VALUE;
			}
		}
		
		invalidate();
	}
	
	public void setStatementData(List<BaseInfoView.CellSpec> record) {
		buySellData.reset();
		
		int i = 0, max = 0, min = 0, size = record.size();
		
		for (i = 0; i < size; i++) {
			if (i == 0) {
				if (record.get(0).low != Integer.MIN_VALUE) {
					max = record.get(0).low;
				} else {
					max = 0;
				}
				
				if (record.get(0).left != Integer.MIN_VALUE) {
					min = record.get(0).left;
				} else {
					min = 0;
				}
			}
			
			if (record.get(i).low != Integer.MIN_VALUE) {
				if (max < record.get(i).low)
					max = record.get(i).low;				
			}
			
			if (record.get(i).left != Integer.MIN_VALUE) {
				if (min > record.get(i).left)
					min = record.get(i).left;
			}
		}
		
		max = roundUpMagnitude(max);
		min = roundDownMagnitude(min);
		
		if (max <= 999999 && min <= 999999) {
			isLargeScale = false;
		} else {
			isLargeScale = true;
		}
		
		if (max <= 1000 && min <= 1000) {
			isKiloScale = false;
		} else {
			isKiloScale = true;
		}
		
		for(i = 0; i <= 7; i++) {
			if (i == 7) {
				if (max == min)
					buySellData.ids[i] = Integer.MIN_VALUE;
				else 
					buySellData.ids[i] = max;
			}
			else if (i == 0) {
				if (max == 0 && min == 0)
					buySellData.ids[i] = Integer.MIN_VALUE;
				else 
					buySellData.ids[i] = min;
			}
			else {
				buySellData.ids[i] = min + ((max - min) / 7) * i;
				
				if (buySellData.ids[i] == min || buySellData.ids[i] == buySellData.ids[i - 1])
					buySellData.ids[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).low != Integer.MIN_VALUE) {
					buySellData.times[i] = record.get(i).low;
				} else {
					buySellData.times[i] = 0;
				}
				
				if (record.get(i).kind != Short.MAX_VALUE)
					buySellData.slots[i].startIndex = record.get(i).kind;
				
				buySellData.slots[i].endIndex = record.get(i).colIndex;
				
				// A colIndex of 0 flags the column as dirty.
				if (record.get(i).colIndex == 0)
					buySellData.slots[i].dirty = true;
				else
					buySellData.slots[i].dirty = false;
			}
			else {
				buySellData.times[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).left != Integer.MIN_VALUE) {
					buySellData.lefts[i] = record.get(i).left;
				} else {
					buySellData.lefts[i] = 0;
				}
			}
			else {
				buySellData.lefts[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).high != Integer.MIN_VALUE) {
					buySellData.rights[i] = record.get(i).high;
				} else {
					buySellData.rights[i] = 0;
				}
			}
			else {
				buySellData.rights[i] = Integer.MIN_VALUE;
			}
		}
		
		invalidate();
	}
	
	/**
	 * setValueData reads this value to pick amounts (0) or ratios (1), so it must be set before
	 * data arrives.
	 */
	public void setStockStatementIncomeMode(int type) {
		hoverIndex = type;
	}
	
	public void setValueData(List<BaseInfoView.CellInfo> record) {
		dayAxisLayout.reset();
		int i = 0, j = 0, max = 0, min = 0, size = record.size(), compare = 0;
		float maxF = 0.0F, minF = 0.0F;
		
		// max and min start at 0, so the range always includes zero. Integer.MIN_VALUE entries are
		// skipped in both modes.
		for (i = 0; i < size; i++) {
			if (hoverIndex == 0) {							// 금액
				int bV[] = {record.get(i).left, record.get(i).high, record.get(i).low};
				
				for (j = 0; j < bV.length; j++) {
					if (bV[j] != Integer.MIN_VALUE)
						if (bV[j] > max)
							max = bV[j];
				}
				
				int aV[] = {record.get(i).left, record.get(i).high, record.get(i).low};
				
				for (j = 0; j < aV.length; j++) {
					if (aV[j] != Integer.MIN_VALUE)
						if (aV[j] < min)
							min = aV[j];
				}
			} else if (hoverIndex == 1) {					// 비율
				float bV[] = {record.get(i).ratio1, record.get(i).ratio2, record.get(i).alpha};
				
				for (j = 0; j < bV.length; j++) {
					// -2147483648 is exactly representable as a float, so the sentinel test
					// matches the int marker.
					if (bV[j] != -2147483648)
						if (bV[j] > maxF)
							maxF = bV[j];
				}
				
				float aV[] = {record.get(i).ratio1, record.get(i).ratio2, record.get(i).alpha};
				
				for (j = 0; j < aV.length; j++) {
					if (aV[j] != -2147483648)
						if (aV[j] < minF)
							minF = aV[j];
				}
			}
		}
		
		if (hoverIndex == 0) {
			max = roundUpMagnitude(max);
			min = roundDownMagnitude(min);
			
			if (max <= 999999 && min <= 999999) {
				isLargeScale = false;
			} else {
				isLargeScale = true;
			}
			
			if (max <= 1000 && min <= 1000) {
				isKiloScale = false;
			} else {
				isKiloScale = true;
			}
		} else if (hoverIndex == 1) {
			// Ratios are whole-numbered outward: max is truncated and then raised by one, and min
			// is lowered by one unless it is zero. Casting truncates toward zero, so a minF of
			// -2.3 becomes -3.
			max = (int) maxF + 1;
			min = minF == 0.0F ? (int) minF : (int) minF - 1;
			
			compare = max - min;
			
			// The span is widened to at least 7 so that each of the seven integer steps is at
			// least 1. For maxF 2.3 and minF 0 the range is 0..3, which widens to 0..7 with a step
			// of 1.
			if (compare < 7) {
				max = max + (7 - compare);
			}
		}
		
		for(i = 0; i <= 7; i++) {
			if (i == 7) {
				if (max == min)
					dayAxisLayout.ids[i] = Integer.MIN_VALUE;
				else 
					dayAxisLayout.ids[i] = max;
			}
			else if (i == 0) {
				if (max == 0 && min == 0)
					dayAxisLayout.ids[i] = Integer.MIN_VALUE;
				else 
					dayAxisLayout.ids[i] = min;
			}
			else {
				dayAxisLayout.ids[i] = min + ((max - min) / 7) * i;
				
				if (dayAxisLayout.ids[i] == min || dayAxisLayout.ids[i] == dayAxisLayout.ids[i - 1])
					dayAxisLayout.ids[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).left != Integer.MIN_VALUE) {
					dayAxisLayout.lefts[i] = record.get(i).left;
				} else {
					dayAxisLayout.lefts[i] = 0;
				}
				
				if (record.get(i).kind != Short.MAX_VALUE)
					dayAxisLayout.slots[i].startIndex = record.get(i).kind;
				
				dayAxisLayout.slots[i].endIndex = record.get(i).colIndex;
				
				if (record.get(i).colIndex == 0)
					dayAxisLayout.slots[i].dirty = true;
				else
					dayAxisLayout.slots[i].dirty = false;
			}
			else {
				dayAxisLayout.lefts[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).high != Integer.MIN_VALUE) {
					dayAxisLayout.rights[i] = record.get(i).high;
				} else {
					dayAxisLayout.rights[i] = 0;
				}
			}
			else {
				dayAxisLayout.rights[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).low != Integer.MIN_VALUE) {
					dayAxisLayout.tops[i] = record.get(i).low;
				} else {
					dayAxisLayout.tops[i] = 0;
				}
			}
			else {
				dayAxisLayout.tops[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).ratio1 != -2147483648) {
					dayAxisLayout.xs[i] = record.get(i).ratio1;
				} else {
					dayAxisLayout.xs[i] = 0;
				}
			}
			else {
				dayAxisLayout.xs[i] = -2147483648;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).ratio2 != -2147483648) {
					dayAxisLayout.ys[i] = record.get(i).ratio2;
				} else {
					dayAxisLayout.ys[i] = 0;
				}
			}
			else {
				dayAxisLayout.ys[i] = -2147483648;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).alpha != -2147483648) {
					dayAxisLayout.widths[i] = record.get(i).alpha;
				} else {
					dayAxisLayout.widths[i] = 0;
				}
			}
			else {
				dayAxisLayout.widths[i] = -2147483648;
			}
		}
		
		invalidate();
	}
}
