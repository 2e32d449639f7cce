/*
 * Computes stock technical indicators over the records of a TEK_STK_DATA_READ and stores them in
 * three output lines of 720 long values each, kept in the instance: moving averages of volume and
 * close, MACD, RSI, KD, BIAS, momentum, oscillator, DMI, W%R, PSY, AR/BR and OBV. Records are
 * walked from index TekDataNum-1, treated as the oldest, down to index 0, the newest, so a sliding
 * window adds record i and drops record i+period. Integer.MIN_VALUE marks a missing input volume
 * and any output point with no value, and most ratio outputs are scaled by 10000, so 5000 means
 * 50.00. A caller runs one indicator method, which overwrites the lines it uses, then copies each
 * line out with GetCalVal. The lines are never cleared, so entries a method does not write keep
 * the values from an earlier call.
 */
package com.syronex.kernel.serviceapi;

public class TekIndicator
{
	private static final int MaxTekNum = 3;		// 最大的技術指標線數
	
	// 計算值
	private long[][] lines = null;
	
	/**
	 * Allocates MaxTekNum lines of 720 entries; 720 is also the upper bound on TekDataNum that
	 * most indicator methods check before indexing.
	 */
	public TekIndicator()
	{
		lines = new long[MaxTekNum][];
		for (int i = 0; i < MaxTekNum; i++)
			lines[i] = new long[720];
	}
	
	// 計算a/b的比值(放大10000倍)，a較大時先縮小b以免溢位
	private static int scaledRatio(int a, int b)
	{
		// MIN_VALUE in either argument passes through as the no-value result, so callers can chain
		// this on values that are already empty.
		if (a == Integer.MIN_VALUE || b == Integer.MIN_VALUE)
			return Integer.MIN_VALUE;
		int unit, scale = 100;
		// Returns about a*10000/b, choosing a pair (unit, scale) with unit*scale near 10000 so
		// that a*scale stays at or below 1e9 in the first three tiers. Example: a=500000,
		// b=2000000 takes unit 10 and scale 1000, giving 500000*1000/200000 = 2500, which is
		// 25.00%.
		if (a <= 100000)
		{
			unit = 1;
			scale = 10000;
		}
		else if (a <= 1000000)
		{
			unit = 10;
			scale = 1000;
		}
		else if (a <= 10000000)
		{
			unit = 100;
		}
		else
		{
			unit = 1000;
			scale = 10;
		}
		// When |b| is smaller than unit, the divisor truncates to zero and the ratio is reported
		// as no value, not as a division error.
		int denominator = b / unit;
		if (denominator == 0)
			return Integer.MIN_VALUE;
		return a * scale / denominator;
	}
	
	// 取出i條線的計算值給dst
	public boolean GetCalVal(int i, long[] dst)
	{
		// 如果dst == null, 回傳false
		if (dst == null)
		{
			return false;
		}
		// 傳錯Tek的序號值
		else if (i >= MaxTekNum)
		{
			return false;
		}
		else
		{
			// Copies min(lines[i].length, dst.length) entries starting at index 0, so a shorter
			// dst gets only the newest points and any extra entries in a longer dst are left
			// untouched.
			if (lines[i].length < dst.length)
			{
				// 計算值的資料數小於傳進來的陣列
				System.arraycopy(lines[i], 0, dst, 0, lines[i].length);
			}
			else
			{
				System.arraycopy(lines[i], 0, dst, 0, dst.length);
			}
			
			return true;
		}
	}
	
	// 計算單量均線
	public boolean VolumeMA(TEK_STK_DATA_READ ptr, int timePeriod)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		// 判斷timePeriod的值是否合理
		else if (timePeriod <= 0)
		{
			return false;
		}
		else
		{
			// nIdx counts the valid volumes since the last missing one, so a gap restarts the
			// window and no average mixes values from both sides of it.
			int nIdx = 0;
			
			// 設定起始值(由舊的到年輕的算)
			int LastDatePos = ptr.TekDataNum-1;
			
			// 計算均線值
			int sum = 0;
			// Each pass fills lines[0][i] for every index from TekDataNum-1 down to 0, the oldest
			// first.
			for (int i=LastDatePos; i>=0; i--)
			{
				long LatestVolume = ptr.TekDataPtr[i].StkVol;
				// 是否為無值？(目前比較的是成交量的值)
				if (LatestVolume == Integer.MIN_VALUE)
				{
					// nIdx is set to -1 so the nIdx++ at the end of the loop brings it to 0, and
					// the next valid volume is treated as the first in a new window.
					sum = 0;
					nIdx = -1;
					lines[0][i] = Integer.MIN_VALUE;
				}
				else
				{
					// Once nIdx reaches timePeriod, the record at i+timePeriod has just left the
					// window and is subtracted. Example: with timePeriod 3 and the gap-free
					// records 9..0, index 9 is removed when i reaches 6.
					sum += LatestVolume;
					// 比較到的值沒有超過總日數
					if (nIdx >= timePeriod)
					{
						// 位於該天數的前一筆也要減掉
						sum -= ptr.TekDataPtr[i+timePeriod].StkVol;
					}
					// 是第一個值？
					if (nIdx >= timePeriod-1)
					{
						// Integer division truncates. Example: volumes 100, 200 and 301 sum to
						// 601, and 601/3 stores 200.
						lines[0][i] = sum / timePeriod;
					}
					else	// 前面資料不足的就表示沒有值
					{
						// The oldest timePeriod-1 points after the start or after a gap have no
						// full window.
						lines[0][i] = Integer.MIN_VALUE;
					}
				}
				
				// Runs after the missing-volume branch as well, which is why that branch sets nIdx
				// to -1 and not 0.
				nIdx++;		// 持續增加增到timePeriod
			}
			
			return true;
		}
	}
	
	
	// 計算雙量均線
	public boolean Volume2MA(TEK_STK_DATA_READ ptr, int timePeriodA, int timePeriodB)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		// 判斷timePeriod的值是否合理
		else if (timePeriodA <= 0 && timePeriodB <= 0)
		{
			// The call is accepted when at least one period is positive. A line whose period is
			// not positive fails its output test below and is filled entirely with MIN_VALUE.
			return false;
		}
		else
		{
			int i;
			int nIdx;
			
			// 設定起始值(由舊的到年輕的算)
			int LastDatePos = ptr.TekDataNum-1;
			// 同時計算兩條均線
			int sumA = 0;
			int sumB = 0;
			nIdx = 0;
			for (i=LastDatePos; i>=0; i--)
			{
				long LatestVolume = ptr.TekDataPtr[i].StkVol;
				// 是否為無值？
				if (LatestVolume == Integer.MIN_VALUE)
				{
					sumA = 0;
					sumB = 0;
					nIdx = -1;
					lines[0][i] = Integer.MIN_VALUE;
					lines[1][i] = Integer.MIN_VALUE;
				}
				else
				{
					// Both sums take the same volume. Each one then drops the record that leaves
					// its own window, so the two averages share one pass over the data.
					sumA += LatestVolume;
					sumB += LatestVolume;
					// 比較到的值沒有超過總日數
					if (nIdx >= timePeriodA)
					{
						// 位於該天數的前一筆也要減掉
						sumA -= ptr.TekDataPtr[i+timePeriodA].StkVol;
					}
					if (nIdx >= timePeriodB)
					{
						// 位於該天數的前一筆也要減掉
						sumB -= ptr.TekDataPtr[i+timePeriodB].StkVol;
					}
					// 是第一個值？
					if (timePeriodA > 0 && nIdx >= timePeriodA-1)
					{
						lines[0][i] = sumA / timePeriodA;
					}
					else	// 前面資料不足的就表示沒有值
					{
						lines[0][i] = Integer.MIN_VALUE;
					}
					
					// 是第一個值？
					if (timePeriodB > 0 && nIdx >= timePeriodB-1)
					{
						lines[1][i] = sumB / timePeriodB;
					}
					else	// 前面資料不足的就表示沒有值
					{
						lines[1][i] = Integer.MIN_VALUE;
					}
				}
				
				nIdx++;
			}
			
			return true;
		}
	}
	
	
	// 計算單價均線
	public boolean PriceMA(TEK_STK_DATA_READ ptr, int timePeriod)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		// 判斷timePeriod的值是否合理
		else if (timePeriod <= 0)
		{
			return false;
		}
		else
		{
			int i;
			int nIdx;
			
			// 設定起始值(由舊的到年輕的算)
			int LastDatePos = ptr.TekDataNum-1;
			
			// 計算均線值
			int sum = 0;
			nIdx = 0;
			for (i=LastDatePos; i>=0; i--)
			{
				// Unlike the volume averages, closes are not tested for MIN_VALUE, so every record
				// takes part in the window.
				sum += ptr.TekDataPtr[i].StkClose;
				// 比較到的值沒有超過總日數
				if (nIdx >= timePeriod)
				{
					// 位於該天數的前一筆也要減掉
					sum -= ptr.TekDataPtr[i+timePeriod].StkClose;
				}
				// 是第一個值？
				if (nIdx >= timePeriod-1)
				{
					// Adding timePeriod/2 before dividing rounds half up. Example: sum 1001 over 2
					// days gives (1001+1)/2 = 501, where plain division would give 500.
					lines[0][i] = (sum + timePeriod/2) / timePeriod;
				}
				else	// 前面資料不足的就表示沒有值
				{
					lines[0][i] = Integer.MIN_VALUE;
				}
				
				nIdx++;
			}
			
			
			return true;
		}
	}
	
	
	// 計算三條單價均線
	public boolean Price3MA(TEK_STK_DATA_READ ptr, int timePeriodA, int timePeriodB, int timePeriodC)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		// 判斷timePeriod的值是否合理
		else if (timePeriodA <= 0 && timePeriodB <= 0 && timePeriodC <= 0)
		{
			return false;
		}
		else
		{
			int i;
			int nIdx;
			
			// 設定起始值(由舊的到年輕的算)
			int LastDatePos = ptr.TekDataNum-1;
			
			// 同時計算三條均線值
			int sumA = 0;
			int sumB = 0;
			int sumC = 0;
			nIdx = 0;
			for (i=LastDatePos; i>=0; i--)
			{
				// One close feeds all three running sums. Each period then subtracts its own
				// leaving record and rounds its own average as PriceMA does.
				sumA += ptr.TekDataPtr[i].StkClose;
				sumB += ptr.TekDataPtr[i].StkClose;
				sumC += ptr.TekDataPtr[i].StkClose;
				// 比較到的值沒有超過總日數
				if (nIdx >= timePeriodA)
				{
					// 位於該天數的前一筆也要減掉
					sumA -= ptr.TekDataPtr[i+timePeriodA].StkClose;
				}
				if (nIdx >= timePeriodB)
				{
					// 位於該天數的前一筆也要減掉
					sumB -= ptr.TekDataPtr[i+timePeriodB].StkClose;
				}
				if (nIdx >= timePeriodC)
				{
					// 位於該天數的前一筆也要減掉
					sumC -= ptr.TekDataPtr[i+timePeriodC].StkClose;
				}
				// 是第一個值？
				if (timePeriodA > 0 && nIdx >= timePeriodA-1)
				{
					// The period > 0 test keeps a non-positive period from producing values, so
					// its line stays MIN_VALUE.
					lines[0][i] = (sumA + timePeriodA/2) / timePeriodA;
				}
				else	// 前面資料不足的就表示沒有值
				{
					lines[0][i] = Integer.MIN_VALUE;
				}
				
				// 是第一個值？
				if (timePeriodB > 0 && nIdx >= timePeriodB-1)
				{
					lines[1][i] = (sumB + timePeriodB/2) / timePeriodB;
				}
				else	// 前面資料不足的就表示沒有值
				{
					lines[1][i] = Integer.MIN_VALUE;
				}
				
				// 是第一個值？
				if (timePeriodC > 0 && nIdx >= timePeriodC-1)
				{
					lines[2][i] = (sumC + timePeriodC/2) / timePeriodC;
				}
				else	// 前面資料不足的就表示沒有值
				{
					lines[2][i] = Integer.MIN_VALUE;
				}
				
				nIdx++;
			}
			
			return true;
		}
	}
	
	
	// MACD(Moving Average Convergence Divergence)
	// DIF = 快速EMA - 慢速EMA
	// DEA = DIF的EMA(SignalPeriod)
	// BAR = (DIF - DEA) * 2
	// EMA = ((P*2)+(前一筆EMA*(N-1)))/(N+1)
	public boolean Macd(TEK_STK_DATA_READ ptr, int FastPeriod, int SlowPeriod, int SignalPeriod, int RadixValue)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		// 判斷timePeriod的值是否合理
		else if (FastPeriod < 0 || SlowPeriod < 0 || SignalPeriod < 0)
		{
			return false;
		}
		else
		{
			int i;
			int StkClose;			// 放大後的收盤價
			
			// These hold the running fast and slow EMA state across records. They start at 0
			// because the first Period closes are summed into them before the first average.
			int[] FastSlow = new int[2];	// 0:for FastPeriod, 1:for SlowPeriod
			
			// 依第一筆收盤價決定放大倍數
			int MulScale;
			// Closes are scaled up before the EMA steps so integer division loses less precision;
			// index 0, the newest record, picks the factor, and higher prices get smaller factors
			// to keep products inside int range.
			if (ptr.TekDataPtr[0].StkClose <= 10000)
			{
				MulScale = 1000;
			}
			else if (ptr.TekDataPtr[0].StkClose <= 100000)
			{
				MulScale = 100;
			}
			else if (ptr.TekDataPtr[0].StkClose <= 1000000)
			{
				MulScale = 10;
			}
			else
			{
				MulScale = 1;
			}
			
			int CloseMulScale;		// 收盤價乘上多少倍數
			// CloseMulScale is at least 100. With RadixValue of 100 or more it equals RadixValue,
			// so the factor CloseMulScale/RadixValue on each close is 1.
			if (RadixValue < 100)
			{
				CloseMulScale = 100;
			}
			else
			{
				CloseMulScale = RadixValue;
			}
			
			// True only when RadixValue is below 100. For RadixValue 10 the close factor becomes
			// 10 and MulScale shrinks tenfold, so the product stays the same. Example: close 5000
			// with MulScale 1000 becomes 5000*(10*100). After the final division by the reduced
			// MulScale, results come out ten times larger than with RadixValue 100.
			if (RadixValue < CloseMulScale && CloseMulScale == 100)
			{
				if (RadixValue == 1)
					MulScale = Math.max(1, MulScale / 100);
				else if (RadixValue == 10)
					MulScale = Math.max(1, MulScale / 10);
			}
			
			// MACD相關初值設定
			int MaxPeriod;
			if (FastPeriod >= SlowPeriod)
			{
				MaxPeriod = FastPeriod;
			}
			else
			{
				MaxPeriod = SlowPeriod;
			}
			// DIF first exists at nIdx MaxPeriod-1, and DEA needs SignalPeriod DIF values, so the
			// first DEA is at nIdx MaxPeriod+SignalPeriod-2. Example: periods 12, 26 and 9 give
			// DIF from nIdx 25 and DEA from nIdx 33.
			int MacdStartPos = MaxPeriod + SignalPeriod - 2;
			
			int LastDateIdx = ptr.TekDataNum-1;
			// 先算快速平均和慢速平均陣列值
			int nIdx = 0;
			int SignalSum = 0;
			for (i=LastDateIdx; i>=0; i--)
			{
				// Scaled close, reused by both EMAs for this record.
				StkClose = ptr.TekDataPtr[i].StkClose * ((CloseMulScale/RadixValue) * MulScale);
				
				for (int j=0; j<2; j++)		// 0:快, 1:慢
				{
					int Period = (j==0)?FastPeriod:SlowPeriod;
					// 前N天累加後取平均為初始值，之後以EMA公式計算
					if (nIdx < Period)
					{
						// The first Period closes are summed, and the sum is divided into their
						// simple average at nIdx Period-1. The shorter period therefore switches
						// to EMA steps earlier than the longer one.
						FastSlow[j] += StkClose;
						if (nIdx == Period-1)
							FastSlow[j] /= Period;	// 初始值
					}
					else
					{
						// Standard EMA with weight 2/(Period+1). Example: Period 12 weights
						// today's close 2/13 and the previous EMA 11/13.
						FastSlow[j] = (StkClose * 2 + FastSlow[j] * (Period - 1)) / (Period + 1);
					}
				}
				
				// DIF needs both EMAs seeded, which happens only at nIdx MaxPeriod-1, so older
				// points get no DIF, DEA or BAR.
				if (nIdx < MaxPeriod - 1)
				{
					lines[0][i] = Integer.MIN_VALUE;
					lines[1][i] = Integer.MIN_VALUE;
					lines[2][i] = Integer.MIN_VALUE;		// BAR
				}
				else
				{
					// DIF in scaled units; it is scaled back down only after every record is done,
					// so later DEA steps keep the extra precision.
					lines[0][i] = FastSlow[0] - FastSlow[1];
					
					// 計算DEA
					if (SignalPeriod != 0)
					{
						if (nIdx <= MacdStartPos)
						{
							// Sums the first SignalPeriod DIF values, from nIdx MaxPeriod-1 to
							// MacdStartPos, and their average becomes the DEA seed.
							SignalSum += lines[0][i];
							
							// 初始值(累加值/慢線計算期數)
							if (nIdx==MacdStartPos)
								lines[1][i] = SignalSum / (SignalPeriod);
							else
								lines[1][i] = Integer.MIN_VALUE;
						}
						else
						{
							// lines[1][i+1] is the previous, older DEA, already written on the
							// prior pass of this loop.
							lines[1][i] = (2 * lines[0][i] + (SignalPeriod - 1) * lines[1][i+1]) / (SignalPeriod + 1);
						}
						
						if (nIdx >= MacdStartPos)
						{
							// BAR is first written at MacdStartPos, the same point where DEA
							// becomes valid.
							lines[2][i] = (lines[0][i] - lines[1][i]) * 2;
						}
						else		// Bar數值
						{
							lines[2][i] = Integer.MIN_VALUE;
						}
					}
					else
					{
						// SignalPeriod 0 produces DIF only, with no DEA and no BAR.
						lines[1][i] = Integer.MIN_VALUE;
						lines[2][i] = Integer.MIN_VALUE;
					}
				}
				
				nIdx++;
			}
			
			// 將計算好的值除回放大倍數(四捨五入)
			for (i=LastDateIdx; i>=0; i--)
			{
				// Divides out MulScale with rounding half away from zero. Example: with MulScale
				// 1000, 1500 becomes 2000/1000 = 2 and -1500 becomes -2000/1000 = -2.
				if (lines[0][i] != Integer.MIN_VALUE)
				{
					if (lines[0][i] >= 0)
						lines[0][i] += (MulScale/2);
					else
						lines[0][i] += (MulScale/-2);
					
					lines[0][i] /= MulScale;
				}
				
				if (lines[1][i] != Integer.MIN_VALUE)
				{
					if (lines[1][i] >= 0)
						lines[1][i] += (MulScale/2);
					else
						lines[1][i] += (MulScale/-2);
					
					lines[1][i] /= MulScale;
				}
				
				if (lines[2][i] != Integer.MIN_VALUE)
				{
					if (lines[2][i] >= 0)
						lines[2][i] += (MulScale/2);
					else
						lines[2][i] += (MulScale/-2);
					
					lines[2][i] /= MulScale;
					// This halves the BAR again after it was doubled, so the stored BAR is DIF-DEA
					// rounded to the output units.
					lines[2][i] /= 2;
				}
			}
			return true;
		}
	}
	
	// 計算RSI(Relative Strength Index，相對強弱指數)
	/*
	 RSI(N)=100X A / (A+B) N日
	 A：N日內收盤漲幅平均值
	 B：N日內收盤跌幅平均值
	 1. N日內第一天之A值
	 Ａ值＝（N日內之收盤數中上漲幅度之合）/ N天
	 2. 第ｎ日之A值為：前（n-1）日之Ａ值乘上(N-1)，加上第N日之漲幅，然後除上N。
	 */
	public boolean Rsi(TEK_STK_DATA_READ ptr, int timePeriod)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		// 檢查傳進來的參數是否正確
		else if (((ptr.TekDataNum <= 0) || (ptr.TekDataNum > 720))
				 || (timePeriod <= 0))
		{
			return false;
		}
		else
		{
			int i;
			int StkClose;			// 收盤價
			int PrevStkClose;		// 前一日收盤價
			
			// 上漲或下跌的數值
			int CupValue;
			int CdownValue;
			
			int UpTotal;			// 上漲的總量累積(Ａ值)
			int DownTotal;			// 下跌的總量累積(Ｂ值)
			
			// 從最後一筆開始算(往之前算)
			int DataEndPos = ptr.TekDataNum-1;
			int DataStartPos = DataEndPos-1;
			int DataIdx = DataStartPos;
			
			// The oldest record has no previous close, so it never has an RSI.
			lines[0][DataEndPos] = Integer.MIN_VALUE;
			
			// nIdx counts the price changes seen so far, starting at 1 for the change from the
			// oldest record to the next one.
			int nIdx = 1;	// 計算天數索引
			UpTotal = 0;
			DownTotal = 0;
			while (DataIdx >= 0)
			{
				StkClose = ptr.TekDataPtr[DataIdx].StkClose;
				PrevStkClose = ptr.TekDataPtr[DataIdx+1].StkClose;
				// 今天的收盤價大於等於昨天的收盤價則為上漲
				if (StkClose >= PrevStkClose)
				{
					// Changes are multiplied by 1000 so the later integer averaging keeps
					// fractional precision. A flat close counts as a rise of zero.
					CupValue = (StkClose - PrevStkClose) * 1000;
					CdownValue = 0;
				}
				else
				{
					CdownValue = (PrevStkClose - StkClose) * 1000;
					CupValue = 0;
				}
				
				// 將資料累積了？
				if (nIdx <= timePeriod)
				{
					UpTotal += CupValue;
					DownTotal += CdownValue;
					
					if (nIdx == timePeriod)
					{
						// At the timePeriod-th change the sums become simple averages. The same
						// pass then falls into the output block below and writes the first RSI.
						UpTotal /= timePeriod;
						DownTotal /= timePeriod;
					}
				}
				
				// 有開始算出值了？
				if (nIdx >= timePeriod)
				{
					// 不是剛到要開始計算值的時候
					if (nIdx > timePeriod)
					{
						// Wilder smoothing: the previous average keeps weight (N-1)/N and today's
						// change gets 1/N.
						UpTotal = (UpTotal * (timePeriod-1) + CupValue) / timePeriod;	// 計算第n天之Ａ值
						DownTotal = (DownTotal * (timePeriod-1) + CdownValue) / timePeriod;
						
					}
					
					// With no movement at all the RSI is set to 5000, meaning 50.00. Otherwise it
					// is A/(A+B) scaled by 10000. Example: A 300 and B 100 give scaledRatio(300,
					// 400) = 7500.
					if (UpTotal == 0 && DownTotal == 0)
					{
						lines[0][DataIdx] = 5000;		// 預設值為50
					}
					else
					{
						// 將Ａ值除上整個變動幅度（Ａ值＋Ｂ值）
						lines[0][DataIdx] = scaledRatio(UpTotal, UpTotal + DownTotal);
					}
				}
				else
				{
					lines[0][DataIdx] = Integer.MIN_VALUE;
				}
				
				DataIdx--;
				nIdx++;		// 持續增加增到timePeriod
			}
			
			return true;
		}
	}
	
	
	// KD
	// RSV＝（Ct-Ln）/（Hn-Ln）×100
	// 其中Ln為近N天中的最低價；Hn為近N天中的最高價；Ct為今天收盤價
	// K = （前一日K值×2/3）＋（今日RSV×1/3）
	// D = （前一日D值×2/3）＋（今日K值×1/3）
	public boolean Kd(TEK_STK_DATA_READ ptr, int timePeriod)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		// 檢查傳進來的參數是否正確
		else if (((ptr.TekDataNum <= 0) || (ptr.TekDataNum > 720))
				 || (timePeriod <= 0))
		{
			return false;
		}
		else
		{
			int nIdx = 0;
			int DataPos = ptr.TekDataNum-1;
			
			while (DataPos >= 0)
			{
				// The oldest timePeriod records are not computed. They get K and D of 5000
				// (50.00), which seed the first smoothing step.
				if (nIdx >= timePeriod)
				{
					int HighMax	= 0;			// 最高價
					int LowerMin = 999999999;		// 最低價
					
					long RSV; // RSV值
					
					// The window is the timePeriod records from DataPos back toward older data.
					// All of them are older than, or equal to, the current point.
					for (int j = DataPos+timePeriod-1; j >= DataPos; j--)
					{
						if (HighMax < ptr.TekDataPtr[j].StkHigh)
							HighMax = ptr.TekDataPtr[j].StkHigh;
						
						if (LowerMin > ptr.TekDataPtr[j].StkLow)
							LowerMin = ptr.TekDataPtr[j].StkLow;
					}
					
					// RSV scaled by 10000. Example: close 105, low 100 and high 110 give
					// scaledRatio(5, 10) = 5000. A flat window gives RSV 0.
					if (HighMax != LowerMin)
						RSV = scaledRatio(ptr.TekDataPtr[DataPos].StkClose - LowerMin, HighMax - LowerMin);
					else
						RSV = 0;
					
					// K and D smooth with weight 2/3 on the older value at DataPos+1 and 1/3 on
					// today's value.
					lines[0][DataPos] = (lines[0][DataPos+1] * 2 + RSV) / 3;
					lines[1][DataPos] = (lines[1][DataPos+1] * 2 + lines[0][DataPos]) / 3;
				}
				else
				{
					// These seeds must be in place before the first computed point reads
					// lines[..][DataPos+1].
					lines[1][DataPos] = lines[0][DataPos] = 5000;
				}
				
				DataPos--;
				nIdx++;
			}
			
			// 將最舊的timePeriod-1筆設為無值
			for (DataPos = ptr.TekDataNum-1; DataPos >= ptr.TekDataNum-timePeriod+1; DataPos--)
			{
				// The seeds are blanked only after the main loop has read them. The point at
				// TekDataNum-timePeriod keeps its 5000 seed as the first visible value.
				lines[1][DataPos] = lines[0][DataPos] = Integer.MIN_VALUE;
			}
			
			return true;
		}
	}
	
	
	// 乖離率(BIAS)
	// 乖離率 ＝ （當日收盤價－n日平均收盤價）／n日平均收盤價，乖離率分為正乖離率（指實價與平均成本價之間的差值為正值）
	// 負乖離率（指實際價格低於成本價的部分），以及零乖離率（即實際價格等於成本價，兩者之間的差值等於0）3種．
	public boolean Bias(TEK_STK_DATA_READ ptr, int timePeriod)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		// 檢查傳進來的參數是否正確
		else if (((ptr.TekDataNum <= 0) || (ptr.TekDataNum > 720))
				 || (timePeriod <= 0))
		{
			return false;
		}
		else
		{
			int CloseSum = 0;
			
			int idx, StkClose, AvgClose;		// 索引,收盤價,收盤平均價
			
			// starPos is the oldest index that has a full window. The closes older than it are
			// summed first, so each step adds one close and, after the first, removes one.
			int starPos = ptr.TekDataNum-timePeriod;
			
			// The oldest timePeriod-1 closes are pre-summed and have no value. When timePeriod
			// exceeds TekDataNum, starPos is negative, this loop covers every record and the loop
			// below never runs.
			idx = ptr.TekDataNum-1;
			// 先計算第一個收盤價總和
			while (idx > starPos)
			{
				CloseSum += ptr.TekDataPtr[idx].StkClose;
				lines[0][idx] = Integer.MIN_VALUE;
				idx--;
			}
			
			idx = starPos;
			// nIdx trails idx by timePeriod and names the close that leaves the window.
			int nIdx = idx+timePeriod;
			while (idx >= 0)
			{
				StkClose = ptr.TekDataPtr[idx].StkClose;
				// 加入當日收盤價並扣掉超出天數的收盤價
				CloseSum += StkClose;
				// starPos is the first full window, so nothing is removed yet. From then on each
				// step adds one close and drops one.
				if (idx < starPos)
				{
					CloseSum -= ptr.TekDataPtr[nIdx].StkClose;
				}
				
				// 計算平均值
				AvgClose = CloseSum / timePeriod;
				// Deviation from the average in units of 0.01%. Example: close 105 against an
				// average of 100 gives 500, that is 5.00%.
				lines[0][idx] = (StkClose - AvgClose) * 10000 / AvgClose;
				
				idx--;
				nIdx--;
			}
			
			return true;
		}
	}
	
	// 動力線（Momentum）
	// MTM(N)=C(i)-C(i-N)
	// N: 動力線計算天數
	// MA N: 動力線平均天數
	public boolean Mtm(TEK_STK_DATA_READ ptr, int timePeriod, int AvgPeriod)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		else if (((ptr.TekDataNum <= 0) || (ptr.TekDataNum > 720))
				 || (timePeriod <= 0) || (AvgPeriod <= 0))
		{
			return false;
		}
		else
		{
			int Idx, PrevIdx;
			
			// Because AvgPeriod is positive, the clamp below always brings CalPos to
			// TekDataNum-timePeriod, the newest point that has a close timePeriod-1 records older.
			// timePeriod 1 is rejected.
			int CalPos = ptr.TekDataNum-(timePeriod-1)+AvgPeriod;
			if ((timePeriod-1) <= 0 || CalPos < 0)	// 值不合理不用繼續進行
				return false;
			
			// 限定最後一筆要計算的開始位置(防呆)
			if (CalPos > (ptr.TekDataNum-1-(timePeriod-1)))
				CalPos = (ptr.TekDataNum-1-(timePeriod-1));
			
			// 先將無值前的資料點數設為無值
			int startIdx = ptr.TekDataNum-1;
			// The oldest timePeriod-1 points have no earlier close to compare with, so both lines
			// are blank there.
			for (int i=0; i<(timePeriod-1); i++)
			{
				lines[1][startIdx] = Integer.MIN_VALUE;
				lines[0][startIdx--] = Integer.MIN_VALUE;
			}
			
			Idx = CalPos;
			PrevIdx = Idx+(timePeriod-1);
			
			// 從第n天開始算出值
			int CloseSum = 0;
			// RemoveIdx is the momentum value leaving the average window. It always points at a
			// value this loop has already written.
			int RemoveIdx = Idx+AvgPeriod;
			int nIdx = 0;
			while (Idx >= 0)
			{
				lines[0][Idx] = ptr.TekDataPtr[Idx].StkClose -
								ptr.TekDataPtr[PrevIdx].StkClose;
				CloseSum += lines[0][Idx];
				
				// A do/while(false) block so the break can skip the average while the index
				// updates after the block still run.
				do
				{
					// 超過均線天數要將需要減掉的值扣掉
					if (nIdx >= AvgPeriod)
					{
						// Example: with AvgPeriod 5, at nIdx 5 the sum drops the first momentum
						// value, written at CalPos.
						CloseSum -= lines[0][RemoveIdx];
					}
					// 未超過AvgPeriod-1天數該天為無值
					else if (nIdx < AvgPeriod-1)
					{
						// The first AvgPeriod-1 momentum values have no full average.
						lines[1][Idx] = Integer.MIN_VALUE;
						break;
					}
					
					// 計算均線值
					if (AvgPeriod > 0)
						lines[1][Idx] = CloseSum / AvgPeriod;
					else
						lines[1][Idx] = Integer.MIN_VALUE;
					
				}
				while (false);
				
				Idx--;
				RemoveIdx--;	// 要減掉的Index往現在對齊
				PrevIdx--;
				nIdx++;
			}
			
			return true;
		}
	}
	
	// 震盪量指標（Oscillator）
	// OSC(N)=C(i)/C(i-(N-1))，放大10000倍
	// MA N: 震盪量平均天數
	public boolean Osc(TEK_STK_DATA_READ ptr, int timePeriod, int AvgPeriod)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		else if (((ptr.TekDataNum <= 0) || (ptr.TekDataNum > 720))
				 || (timePeriod <= 0) || (AvgPeriod <= 0))
		{
			return false;
		}
		else
		{
			int Idx, PrevIdx;
			
			// The first ratio compares index CalPos with the oldest record, timePeriod-1 records
			// back. timePeriod 1 is rejected.
			int CalPos = ptr.TekDataNum-1-(timePeriod-1);
			if ((timePeriod-1) <= 0 || CalPos < 0)	// 值不合理不用繼續進行
				return false;
			
			// 限定最後一筆要計算的開始位置(防呆)
			if (CalPos > (ptr.TekDataNum-1-(timePeriod-1)))
				CalPos = (ptr.TekDataNum-1-(timePeriod-1));
			
			// 先將無值前的資料點數設為無值
			int startIdx = ptr.TekDataNum-1;
			for (int i=0; i<(timePeriod-1); i++)
			{
				lines[1][startIdx] = Integer.MIN_VALUE;
				lines[0][startIdx--] = Integer.MIN_VALUE;
			}
			
			Idx = CalPos;
			PrevIdx = Idx+(timePeriod-1);
			
			// 從第n天開始算出值
			long RatioSum = 0;
			int RemoveIdx = Idx+AvgPeriod;
			int nIdx = 0;
			while (Idx >= 0)
			{
				int PrevClose = ptr.TekDataPtr[PrevIdx].StkClose;
				// Ratio of today's close to the close timePeriod-1 records older, scaled by 10000.
				// Example: 110 over 100 gives 11000. A zero old close is reported as 10000, no
				// change.
				lines[0][Idx] = PrevClose == 0 ? 10000 : scaledRatio(ptr.TekDataPtr[Idx].StkClose, PrevClose);
				RatioSum += lines[0][Idx];
				
				// 超過均線天數要將需要減掉的值扣掉
				if (nIdx >= AvgPeriod)
				{
					// Same sliding average as Mtm, with a long sum because the ratios run near
					// 10000 each.
					RatioSum -= lines[0][RemoveIdx];
					lines[1][Idx] = AvgPeriod > 0 ? RatioSum / AvgPeriod : Integer.MIN_VALUE;
				}
				// 未超過AvgPeriod-1天數該天為無值
				else if (nIdx < AvgPeriod-1)
				{
					lines[1][Idx] = Integer.MIN_VALUE;
				}
				else
				{
					lines[1][Idx] = AvgPeriod > 0 ? RatioSum / AvgPeriod : Integer.MIN_VALUE;
				}
				
				Idx--;
				RemoveIdx--;	// 要減掉的Index往現在對齊
				PrevIdx--;
				nIdx++;
			}
			
			return true;
		}
	}
	
	// 動向指標（Directional Movement Index，DMI）
	// 1.＋DM＝本日最高價－前日最高價（如為負數，則＋DM＝0）
	// 2.－DM＝前日最低價－本日最低價（如為負數，則－DM＝0）
	// 3.若＋DM≧-DM，則－DM設為0值，否則＋DM設為0值
	// 4.TR（真實波幅）
	//   以下數據取絕對值：
	//   *當日最高價-當日最低價
	//   *當日最高價-昨日收盘價
	//   *昨日收盘價-當日最低價
	//   以上三项數據取较大值为當天数據
	// 5.+DI、-DI、ADX（放大10000倍）
	//   +DI＝Ｎ日＋ＤＭ平滑值／Ｎ日ＴＲ平滑值
	//   -DI＝Ｎ日－ＤＭ平滑值／Ｎ日ＴＲ平滑值
	//   DX＝±ＤＩ差之绝对值／±ＤＩ和
	//   ADX＝Ｎ日ＤＸ之平滑值
	public boolean Dmi(TEK_STK_DATA_READ ptr, int timePeriod)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		else if (((ptr.TekDataNum <= 0) || (ptr.TekDataNum > 720))
				 || (timePeriod <= 1))
		{
			return false;
		}
		else
		{
			int Idx, PrevIdx;
			int TempS, TempU, TempV;
			int SMax, UMax;
			// +DM、-DM、TR的累計(平滑)值
			int CdhValue = 0, CdlValue = 0, CrValue = 0;
			// DX累計筆數, DX累計值, ADX值
			int CverValue = 0, DxSum = 0, CTRValue = 0;
			
			int GarPriceMulScale = 100;		// 價格放大倍數
			
			int UsePeriod = timePeriod - 1;
			
			// The price multiplier is chosen from the oldest record's high. It is dropped to 1 for
			// highs of 50000 or more, keeping the later *10000 products inside int range.
			if (ptr.TekDataPtr[ptr.TekDataNum-1].StkHigh >= 50000)
				GarPriceMulScale = 1;
			
			Idx = ptr.TekDataNum - 1;
			// The oldest record has no previous day, so DM and TR start at the next one.
			lines[0][Idx] = Integer.MIN_VALUE;
			lines[1][Idx] = Integer.MIN_VALUE;
			lines[2][Idx] = Integer.MIN_VALUE;
			Idx--;
			PrevIdx = ptr.TekDataNum - 1;		// 再往前一天
			// A single record leaves only the blanked point.
			if (Idx < 0)
				return true;		// 點數不夠直接退出
			
			// 從最後一天往前推算
			int nIdx = 1;			// 索引值
			// Each pass compares record Idx with the older record PrevIdx=Idx+1. nIdx counts these
			// comparisons, starting at 1.
			while (Idx >= 0)
			{
				// 今日高減昨日高
				TempS = ptr.TekDataPtr[Idx].StkHigh - ptr.TekDataPtr[PrevIdx].StkHigh;
				// 小於0值設為0
				if (TempS <= 0)
					TempS = 0;
				
				// 昨日低減今日低
				TempU = ptr.TekDataPtr[PrevIdx].StkLow - ptr.TekDataPtr[Idx].StkLow;
				// 小於0值設為0
				if (TempU <= 0)
					TempU = 0;
				
				// 取較大值，較小的一方設為0
				if (TempS >= TempU)
					TempU = 0;
				else
					TempS = 0;
				
				// 計算 TR
				// 當日最高-當日最低
				TempV = ptr.TekDataPtr[Idx].StkHigh - ptr.TekDataPtr[Idx].StkLow;
				
				// 取較大值：當日最高-昨日收盤
				SMax = ptr.TekDataPtr[Idx].StkHigh - ptr.TekDataPtr[PrevIdx].StkClose;
				if (SMax < 0)
					SMax = -SMax;		// 取絕對值
				
				if (SMax > TempV)
					TempV = SMax;
				
				// 取較大值：昨日收盤-當日最低
				UMax = ptr.TekDataPtr[PrevIdx].StkClose - ptr.TekDataPtr[Idx].StkLow;
				if (UMax < 0)
					UMax = -UMax;		// 取絕對值
				
				if (UMax > TempV)
					TempV = UMax;
				
				// 乘以放大倍數以利後續求出正確值
				TempS *= GarPriceMulScale;
				TempU *= GarPriceMulScale;
				TempV *= GarPriceMulScale;
				
				// The first timePeriod DM and TR values are summed and averaged at
				// nIdx==timePeriod. After that each is smoothed as (previous*(N-1)+today)/N. The
				// break leaves points before the seed blank while the index updates still run.
				do
				{
					// 前N天先累加，第N天取平均
					if (nIdx <= timePeriod)
					{
						CdhValue += TempS;	// +DM
						CdlValue += TempU;	// -DM
						CrValue += TempV;	// TR
						
						if (nIdx < timePeriod)
						{
							lines[0][Idx] = Integer.MIN_VALUE;
							lines[1][Idx] = Integer.MIN_VALUE;
							lines[2][Idx] = Integer.MIN_VALUE;
							break;
						}
						
						CdhValue /= timePeriod;
						CdlValue /= timePeriod;
						CrValue /= timePeriod;
					}
					else
					{
						// 前一值乘(N-1)，再加上今日值，然後除上N
						CdhValue = (CdhValue * UsePeriod + TempS) / timePeriod;
						CdlValue = (CdlValue * UsePeriod + TempU) / timePeriod;
						CrValue = (CrValue * UsePeriod + TempV) / timePeriod;
					}
					
					// 計算 +DI, -DI 值
					int CsipValue, CsimValue, DxValue;
					if (CrValue == 0)
					{
						CsipValue = Integer.MIN_VALUE;
						CsimValue = Integer.MIN_VALUE;
					}
					else
					{
						// +DI and -DI scaled by 10000. Example: a smoothed +DM of 50 over a TR of
						// 200 gives 2500. A zero TR gives no DI and therefore no DX.
						CsipValue = CdhValue * 10000 / CrValue;
						CsimValue = CdlValue * 10000 / CrValue;
					}
					
					lines[0][Idx] = CsipValue;		// +DI線
					lines[1][Idx] = CsimValue;		// -DI線
					
					// 計算DX
					if (CsipValue != Integer.MIN_VALUE && CsipValue + CsimValue != 0)
					{
						// DX is |+DI - -DI| over their sum, scaled by 10000. Example: 3000 and
						// 1000 give 2000*10000/4000 = 5000.
						int DiDiff = CsipValue - CsimValue;
						if (DiDiff < 0)
							DiDiff = -DiDiff;		// 取絕對值
						
						DxValue = DiDiff * 10000 / (CsipValue + CsimValue);
					}
					else
					{
						DxValue = Integer.MIN_VALUE;
					}
					
					// 開始將DX累加
					CverValue++;
					// An invalid DX clears the ADX state. ADX is then blank here, and the first
					// timePeriod valid DX values after it are averaged again from zero.
					if (DxValue == Integer.MIN_VALUE)
					{
						CTRValue = Integer.MIN_VALUE;
						CverValue = 0;
						DxSum = 0;
					}
					else
					{
						// ADX is blank until timePeriod DX values have been collected. Example:
						// with timePeriod 14, DI starts at nIdx 14 and ADX 13 steps later.
						if (CverValue < timePeriod)
						{
							DxSum += DxValue;
							lines[2][Idx] = Integer.MIN_VALUE;
							break;
						}
						
						// The first ADX is the mean of the collected DX values. Later values use
						// the same (N-1)/N smoothing as DM and TR.
						if (CverValue == timePeriod)
						{
							DxSum += DxValue;
							CTRValue = DxSum / timePeriod;
						}
						else
						{
							CTRValue = (CTRValue * UsePeriod + DxValue) / timePeriod;
						}
					}
					lines[2][Idx] = CTRValue;		// ADX
				}
				while (false);
				
				Idx--;
				PrevIdx--;
				nIdx++;			// 天數累進
			}
			
			return true;
		}
	}
	
	// 威廉指數(W%R)
	// W%R=(Hn-Ct)/(Hn-Ln)
	// Hn與Ln為連續n天中的最高價與最低價，Ct為當日收盤價
	public boolean R(TEK_STK_DATA_READ ptr, int timePeriod)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		// 傳進來的参数是否恰當
		else if (((ptr.TekDataNum <= 0) || (ptr.TekDataNum > 720))
				 || (timePeriod <= 0))
		{
			return false;
		}
		else
		{
			int nIdx = 0;
			
			int HighMax = 0;
			int LowerMin = 0;
			
			// 資料不足的前timePeriod-1筆設為無值
			for (nIdx=ptr.TekDataNum-1; nIdx>ptr.TekDataNum-timePeriod; nIdx--)
			{
				// The oldest timePeriod-1 points lack a full window.
				lines[0][nIdx] = Integer.MIN_VALUE;
			}
			
			// Each point rescans its whole window, from i to i+timePeriod-1, for the highest high
			// and lowest low, so the cost is one window scan per point.
			for (int i=ptr.TekDataNum-timePeriod; i >= 0; i--)
			{
				HighMax = ptr.TekDataPtr[i].StkHigh;
				LowerMin = ptr.TekDataPtr[i].StkLow;
				
				// n天內的最高價與最低價
				nIdx = i+timePeriod-1;
				while (nIdx > i)
				{
					if (ptr.TekDataPtr[nIdx].StkHigh > HighMax)
						HighMax = ptr.TekDataPtr[nIdx].StkHigh;
					
					if (ptr.TekDataPtr[nIdx].StkLow < LowerMin)
						LowerMin = ptr.TekDataPtr[nIdx].StkLow;
					
					nIdx--;
				}
				
				// %R=[(n天内最高價-該日收盤價)/(n天内最高價-n天内最低價)]
				nIdx = HighMax - LowerMin;
				// nIdx is reused as the high-low range. A flat range gives no value. Otherwise the
				// result is (H-C)/(H-L) scaled by 10000. Example: H 110, L 100 and C 104 give
				// scaledRatio(6, 10) = 6000.
				if (nIdx == 0)
				{
					lines[0][i] = Integer.MIN_VALUE;
				}
				else
					lines[0][i] = scaledRatio(HighMax - ptr.TekDataPtr[i].StkClose, nIdx);
			}
			
			return true;
		}
	}
	
	// 心理線（Psychological Line，PSY）
	// PSY(n)=∑A(n個數值內)/N*100
	// A：n天內收盤指數增加則A=1，否則A=0
	// N：天數
	// 期數一般取１２、２４、８０天， 交易原則參考
	// 正常區：PSY＝> 25且<= 75
	// 超賣：PSY＜ 25（買點）
	// 超買：PSY＞ 75（賣點）
	public boolean Psy(TEK_STK_DATA_READ ptr, int timePeriod)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		// 判斷timePeriod的值是否合理
		else if (((ptr.TekDataNum <= 0) || (ptr.TekDataNum > 720))
				 || (timePeriod <= 0))
		{
			return false;
		}
		else
		{
			int i;
			int StkRiseDayNum;	// 上漲次數
			int n;
			int NIdx;
			
			i = ptr.TekDataNum-1;		// 第0天到最後一天
			while (i >= 0)
			{
				// # 前N天無法計算,因為無法計算前N天內的上漲次數
				// # 本天收盤>前一天收盤,上漲
				// # 不考慮平盤之情況
				if (i < (ptr.TekDataNum - timePeriod))
				{
					// Each point needs timePeriod comparisons, each with an older record, so the
					// oldest timePeriod points are blank.
					StkRiseDayNum = 0;
					n = i + timePeriod - 1;		// # 由日期大的開始計數
					while (n >= i)
					{
						// n+1 is the older neighbour. Only a strictly higher close counts, so a
						// flat day counts as not rising.
						NIdx = n + 1;			// # 前一天索引
						if (ptr.TekDataPtr[n].StkClose > ptr.TekDataPtr[NIdx].StkClose)
						{
							StkRiseDayNum++;
						}
						n--;
					}
					// Share of rising days scaled by 10000. Example: 9 rises in 12 days give 7500.
					lines[0][i] = (10000 * StkRiseDayNum) / timePeriod;
				}
				else
				{
					lines[0][i] = Integer.MIN_VALUE;
				}
				i--;
			}
			
			return true;
		}
	}
	
	// 人氣指標（AR）
	// AR＝（Ｎ天內（各交易日最高價─開盤價）加總）／（各交易日開盤價─最低價）加總
	public boolean Ar(TEK_STK_DATA_READ ptr, int timePeriod)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		// 判斷timePeriod的值是否合理
		else if (((ptr.TekDataNum <= 0) || (ptr.TekDataNum > 720))
				 || (timePeriod <= 0))
		{
			return false;
		}
		else
		{
			int i;
			int j;
			int NIdx;
			int HPO, POL;					// 公式分子(最高價-開盤價加總),公式分母(開盤價-最低價加總)
			
			// NIdx is the newest index whose window of timePeriod records still fits in the data.
			NIdx = ptr.TekDataNum - timePeriod;
			
			// Blanks every entry after NIdx up to the end of the line, including entries past
			// TekDataNum left over from earlier calls.
			for (j=Math.max(NIdx+1, 0); j<720; j++)
				lines[0][j] = Integer.MIN_VALUE;
			
			while (NIdx >= 0)
			{
				j = NIdx;
				i = 0;
				HPO = 0;
				POL = 0;
				
				// Window of timePeriod records from NIdx toward older data. The AR result is
				// scaled by 100, not 10000. Example: HPO 30 and POL 20 give 150.
				while (i < timePeriod)
				{
					// 最高價減開盤價
					HPO += ptr.TekDataPtr[j].StkHigh - ptr.TekDataPtr[j].StkOpen;
					// 開盤價減最低價
					POL += ptr.TekDataPtr[j].StkOpen - ptr.TekDataPtr[j].StkLow;
					// 前一天
					j++;
					i++;
				}
				
				// #計算
				lines[0][NIdx] = POL == 0 ? Integer.MIN_VALUE : HPO * 100 / POL;
				
				NIdx--;
			}
			
			return true;
		}
	}
	
	// 意願指標（BR）
	// BR＝Ｎ天内（最高價－前一日收盤價）加總／（前一日收盤價－最低價）加總
	// 最高價到前收的距離為「可能買的空間」，最低價到前收的距離為「可能賣的空間」，將之加以比對，得到買賣能量值。
	public boolean Br(TEK_STK_DATA_READ ptr, int timePeriod)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		// 判斷timePeriod的值是否合理
		else if (((ptr.TekDataNum <= 0) || (ptr.TekDataNum > 720))
				 || (timePeriod <= 0))
		{
			return false;
		}
		else
		{
			int i;
			int j;
			int NIdx;
			int HPOX, POX;          //# 公式分子(最高價-前一日收盤價加總),公式分母(前一日收盤價-最低價加總)
			
			// One less than in Ar, because each day also reads the previous close at j+1, which
			// must still exist for the oldest day of the window.
			NIdx = ptr.TekDataNum-timePeriod-1;
			
			for (j=Math.max(NIdx+1, 0); j<720; j++)
				lines[0][j] = Integer.MIN_VALUE;
			while (NIdx >= 0)
			{
				j = NIdx;
				i = 0;
				HPOX = 0;
				POX = 0;
				
				while (i < timePeriod)
				{
					// Example: high 12, low 9 and previous close 10 add 2 to HPOX and 1 to POX.
					HPOX += ptr.TekDataPtr[j].StkHigh - ptr.TekDataPtr[j+1].StkClose;
					POX += ptr.TekDataPtr[j+1].StkClose - ptr.TekDataPtr[j].StkLow;
					
					//		# 前一天
					j++;
					i++;
				}
				
				//        #計算
				if (POX == 0)
					lines[0][NIdx] = Integer.MIN_VALUE;
				else
					lines[0][NIdx] = (HPOX * 100) / POX;
				
				NIdx--;
			}
			
			return true;
		}
	}
	
	// AR,BR「人氣意願指標」(Ａ值，Ｂ值)
	// Ａ值＝（Ｎ天內（各交易日最高價─開盤價）加總）／（各交易日開盤價─最低價）加總
	// Ｂ值＝（Ｎ天內（最高價─前一日收盤價）加總）／（前一日收盤價─該日最低價）加總
	// 人氣指標Ａ值指標將開盤價當做買賣雙方的均衡狀態，最高到開盤價的距離當作賣方的力道，開盤到最低價的距離當作買方的力道，比較一段期間內的買
	// 賣力道來判斷買賣氣勢
	// 意願指標Ｂ值則是將前一日收盤價當做買賣雙方的均衡狀態，最高到前收的距離當作買方意願的強弱，前收到最低價的距離當作買方意願的強弱，比較
	// 一段期間的買賣意願來研判買賣氣勢
	public boolean ArBr(TEK_STK_DATA_READ ptr, int ArDays, int BrDays)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		// 判斷timePeriod的值是否合理
		else if (((ptr.TekDataNum <= 0) || (ptr.TekDataNum > 720))
				 || (ArDays <= 0 && BrDays <= 0))
		{
			return false;
		}
		else
		{
			int i;
			int j;
			int AtHtsum;
			int AtLtsum;
			int AtPtClsum;
			
			// AR goes to lines[0] and BR to lines[1], using the same window rules as Ar and Br but
			// with separate day counts.
			int NIdx = ptr.TekDataNum-ArDays;
			for (j=Math.max(NIdx+1, 0); j<720; j++)
			{
				lines[0][j] = Integer.MIN_VALUE;
			}
			
			// 從最舊的開始算
			while (NIdx >= 0)
			{
				j = NIdx;
				i = 0;
				AtHtsum = 0;
				AtLtsum = 0;
				// 1-1. A值
				while (i < ArDays)
				{
					// 最高價減開盤價
					AtHtsum += ptr.TekDataPtr[j].StkHigh - ptr.TekDataPtr[j].StkOpen;
					// 開盤價減最低價
					AtLtsum += ptr.TekDataPtr[j].StkOpen - ptr.TekDataPtr[j].StkLow;
					
					// 前一天
					j++;
					i++;
				}
				// 計算Ar
				lines[0][NIdx] = AtLtsum == 0 ? Integer.MIN_VALUE : AtHtsum * 100 / AtLtsum;
				
				NIdx--;
			}
			
			// 1-2. B值
			NIdx = ptr.TekDataNum - BrDays - 1;
			// BR needs one more older record than AR, so its first valid index is one lower.
			for (j=Math.max(NIdx+1, 0); j<720; j++)
			{
				lines[1][j] = Integer.MIN_VALUE;
			}
			while (NIdx >= 0)
			{
				j = NIdx;
				i = 0;
				AtHtsum = 0;
				AtPtClsum = 0;
				
				while (i < BrDays)
				{
					AtHtsum += ptr.TekDataPtr[j].StkHigh - ptr.TekDataPtr[j+1].StkClose;
					AtPtClsum += ptr.TekDataPtr[j+1].StkClose - ptr.TekDataPtr[j].StkLow;
					// 前一天
					j++;
					i++;
				}
				
				// # 計算B值
				lines[1][NIdx] = AtPtClsum == 0 ? Integer.MIN_VALUE : AtHtsum * 100 / AtPtClsum;
				
				NIdx--;
			}
			
			return true;
		}
	}
	
	// 能量潮(OBV)基本觀念為借” OBV值”來衡量股價與成交量的關係
	// 成交量是股市的元氣，股市能否持續發展，繼續向上攀升，量的觀察扮演著非常重要的角色。同時代表”量” 的”
	// 能量潮” 值同interval time的”股價（收盤價） ” 一旦發生” 背離” 即” 量價背離” 走勢，它也是股市的頂、底的重要參考訊號。
	// OBV的計算方法：
	// (1)若本日收盤價＞前日收盤價：OBV＝前日OBV＋成交量
	// (2)若本日收盤價＜前日收盤價：OBV＝前日OBV－成交量
	// (3)若本日收盤價＝＝前日收盤價：OBV＝前日OBV 值
	public boolean Obv(TEK_STK_DATA_READ ptr)
	{
		// 如果ptr == null, 回傳false
		if (ptr == null)
		{
			return false;
		}
		// 檢查傳進來的參數是否正確
		else if (((ptr.TekDataNum <= 0) || (ptr.TekDataNum > 720)))
		{
			return false;
		}
		else
		{
			int Idx, PrevIdx;
			
			// # 先算能量潮
			Idx = ptr.TekDataNum-1;		// 最舊一筆的索引
			// OBV starts from zero at the oldest record, so values are relative to that point.
			lines[0][Idx] = 0;			// 第一天
			PrevIdx = Idx;
			Idx--;		// 從第二天開始
			
			long Volume = 0;
			int StartClosePirce = ptr.TekDataPtr[PrevIdx].StkClose;		// 前一日收盤價格
			
			while (Idx >= 0)
			{
				// A missing volume contributes nothing. The sign then follows the close compared
				// with the previous one, and an unchanged close adds zero.
				Volume = ptr.TekDataPtr[Idx].StkVol;
				if (Volume == Integer.MIN_VALUE)
					Volume = 0;
				
				// # 收盤價小於前一日收盤價則減去成交量，相等則不計
				if (ptr.TekDataPtr[Idx].StkClose < StartClosePirce)
					Volume = -Volume;
				else if (ptr.TekDataPtr[Idx].StkClose == StartClosePirce)
					Volume = 0;
				
				// # 累積的能量
				lines[0][Idx] = lines[0][Idx+1] + Volume;
				
				// # 重設前一交易日的收盤價格
				StartClosePirce = ptr.TekDataPtr[Idx].StkClose;
				Idx--;
			}
			
			return true;
		}
		
	}
}
