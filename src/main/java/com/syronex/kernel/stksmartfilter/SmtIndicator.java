/*
 * Computes technical indicators from an array of price bars (open, high, low, close, volume) and
 * stores each result as scaled integers in caller-owned rows indexed by bar position. Init hands
 * in the int row table and one long row, and the indicator methods write into those shared rows,
 * so a result must be copied before another indicator runs. InitBuff fills columns with
 * Integer.MIN_VALUE, which some methods treat as "no value"; columns a method does not compute
 * keep their old contents. Ratios are mostly fixed-point, often ×10000 through LargeIntDivide.
 * StockPressure chains parabolicSar and InitBuff to build a summary in row 0.
 */
package com.syronex.kernel.stksmartfilter;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import com.syronex.kernel.stockafterservicedata.TekKline;
import com.syronex.kernel.stockstep.CStkStep;

import java.util.ArrayList;

/**
 * Keeps no indicator state between calls apart from the shared row references; every method
 * computes from the bar array passed to it.
 */
public class SmtIndicator {
	/**
	 * Result rows shared with the caller: buffers[r][c] holds output r of the last indicator for
	 * bar c. Each method picks its rows (at most six), and the arrays are the caller's own, so
	 * results appear there without copying.
	 */
	private int[][] buffers;
	/**
	 * Single long-valued result row used by VolumeMAx, Obvx and VRx, whose volume sums may not fit
	 * an int; InitBuff clears it together with the int rows.
	 */
	private long[] longBuffer;
	/**
	 * Number of rows InitBuff clears when asked for row -1, and the upper limit it accepts for
	 * row.
	 */
	private int rowCount;

	/**
	 * Must run before any other method, since every indicator dereferences buffers or longBuffer;
	 * the references are stored as given, so later writes land in the caller's arrays.
	 */
	public void Init(int[][] arr, int range, long[] larr) {
		buffers = arr;
		rowCount = range;
		longBuffer = larr;
	}

	/**
	 * Marks the first row rows, columns startCol to endCol inclusive, and the same columns of
	 * longBuffer as Integer.MIN_VALUE. Returns false without touching anything when a limit check
	 * fails.
	 */
	public boolean InitBuff(int row, int startCol, int endCol) {
		int re;
		int col;
		// Columns must lie within 0..719, so each row is expected to hold at least 720 entries;
		// row may not exceed rowCount.
		if ((row > rowCount) || (startCol < 0) || (endCol >= 720)) {
			return false;
		}
		// -1 is the "all rows" request; any other negative row clears no int rows but still clears
		// longBuffer below.
		if (row == -1) {
			row = rowCount;
		}
		for (re = 0; re < row; re++) {
			int[] line = buffers[re];
			for (col = startCol; col <= endCol; ++col) {
				line[col] = Integer.MIN_VALUE;
			}
		}
		// longBuffer gets Integer.MIN_VALUE widened to long, not Long.MIN_VALUE, so readers of the
		// long row must compare against the int marker value.
		for (col = startCol; col <= endCol; ++col) {
			longBuffer[col] = Integer.MIN_VALUE;
		}
		return true;
	}

	/**
	 * Returns dividend / divisor scaled by 10000. Bigger dividends get a smaller multiplier and
	 * the divisor is shrunk by the matching factor, so for dividends up to 10,000,000 the product
	 * mul × dividend stays at or below 1,000,000,000. Example: 500000 / 2000000 picks mul 1000 and
	 * reduces the divisor to 200000, giving 1000 × 500000 / 200000 = 2500, that is 25.00%.
	 */
	public int LargeIntDivide(int dividend, int divisor) {
		int ret;
		// An operand carrying the MIN_VALUE marker yields the marker, so missing inputs propagate
		// instead of turning into numbers.
		if (dividend == Integer.MIN_VALUE || divisor == Integer.MIN_VALUE) {
			ret = Integer.MIN_VALUE;
		} else {
			int mul;
			int div;
			// Negative dividends fall into this first branch and use the full 10000 multiplier.
			if (dividend <= 100000) {
				mul = 10000;
				div = 1;
			} else if (dividend <= 1000000) {
				mul = 1000;
				div = 10;
			} else if (dividend <= 10000000) {
				mul = 100;
				div = 100;
			} else {
				mul = 10;
				div = 1000;
			}
			// Truncating the divisor can zero it: with dividend 2,000,000 (reduction 100) any
			// divisor below 100 becomes 0, and the result is the marker instead of a division by
			// zero.
			div = divisor / div;
			if (div == 0) {
				ret = Integer.MIN_VALUE;
			} else {
				// Evaluated as (mul × dividend) / div, so the multiply comes before the truncating
				// divide: 3 / 4 gives 10000 × 3 / 4 = 7500.
				ret = mul * dividend / div;
			}
		}
		return ret;
	}

	/**
	 * Simple moving average of volume over count bars, written to row 0 for exactly the last
	 * minute bars, columns stock_number − minute onward. The running sum adds each new bar and,
	 * once day reaches count, drops the bar count positions back. Returns false for bad arguments
	 * or when too few bars precede the requested span.
	 */
	public boolean VolumeMA(TEK_STK_DATA[] ps, int stock_number, int minute,
			int count) {
		boolean ret = true;
		// A null ps throws NullPointerException from getClass instead of returning false.
		if (ps.getClass().equals(TEK_STK_DATA[].class) && (stock_number > 0)
				&& (count > 0) && (count <= stock_number) && (minute > 0)) {
			// Starts count − 1 bars before the first output so the window is already full there.
			// Example: 10 bars, minute 3, count 5 give offset 3; day reaches 4 at bar 7, the first
			// of the last three bars.
			int offset = stock_number - minute - count + 1;
			if (offset < 0) {
				return false;
			}
			int[] ma = buffers[0];
			int vol = 0;
			int day = 0;
			for (int i = offset; i < stock_number; ++i, ++day) {
				// A MIN_VALUE volume marks a gap: the sum restarts and day becomes -1, so the loop
				// increment brings it to 0 at the next bar, and no average is written until count
				// valid bars follow the gap.
				if (ps[i].StkVol == Integer.MIN_VALUE) {
					vol = 0;
					day = -1;
				} else {
					vol += ps[i].StkVol;
					// Once the window is full, the bar leaving it is subtracted; after a gap this
					// is a post-gap bar because day counts only bars since the gap.
					if (day >= count) {
						vol -= ps[i - count].StkVol;
					}
					if (day >= count - 1) {
						// Integer division truncates the average.
						ma[i] = vol / count;
					}
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Same windowed volume average as VolumeMA, but summed in a long and written to longBuffer,
	 * for volumes whose totals would not fit an int.
	 */
	public boolean VolumeMAx(TEK_STK_DATA[] ps, int stock_number, int minute,
			int count) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && (stock_number > 0)
				&& (count > 0) && (count <= stock_number) && (minute > 0)) {
			int offset = stock_number - minute - count + 1;
			if (offset < 0) {
				return false;
			}
			long vol = 0;
			int day = 0;
			for (int i = offset; i < stock_number; ++i, ++day) {
				if (ps[i].StkVol == Integer.MIN_VALUE) {
					vol = 0;
					day = -1;
				} else {
					vol += ps[i].StkVol;
					if (day >= count) {
						vol -= ps[i - count].StkVol;
					}
					if (day >= count - 1) {
						longBuffer[i] = vol / count;
					}
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Moving average of closes over count bars into row 0 for the last minute bars, with the same
	 * offset and window rules as VolumeMA but no gap handling.
	 */
	public boolean PriceMA(TEK_STK_DATA[] ps, int stock_number, int minute,
			int count) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && (stock_number > 0)
				&& (count > 0) && (count <= stock_number) && (minute > 0)) {
			int offset = stock_number - minute - count + 1;
			if (offset < 0) {
				return false;
			}
			int[] ma = buffers[0];
			int price = 0;
			int day = 0;
			for (int i = offset; i < stock_number; ++i, ++day) {
				price += ps[i].StkClose;
				if (day >= count) {
					price -= ps[i - count].StkClose;
				}
				if (day >= count - 1) {
					// Divides in float and rounds to nearest: closes 10, 11, 11 give 32 / 3 =
					// 10.67, stored as 11, where integer division would give 10.
					ma[i] = Math.round((float) price / count);
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * DIF = fast EMA − slow EMA goes to row 0, DEA = the signal-period average of DIF to row 1,
	 * and the histogram to row 2. The whole series runs from bar 0, because each EMA depends on
	 * all earlier bars, on closes scaled up by (y / x) × multiplier for precision. Only the last
	 * minute columns are then divided back by multiplier and the histogram halved, so earlier
	 * columns stay in scaled units.
	 */
	public boolean Macd(TEK_STK_DATA[] ps, int stock_number, int minute,
			int fast, int slow, int signal, int x, int y) {
		boolean ret = true;
		long[] avg = new long[2];
		if (ps.getClass().equals(TEK_STK_DATA[].class) && (stock_number > 0)
				&& (fast >= 0) && (fast <= stock_number) && (slow >= 0)
				&& (slow <= stock_number) && (signal >= 0) && (minute > 0)
				&& (x > 0)) {
			long multiplier, price;
			// The multiplier is picked from the first close: smaller prices get a larger factor so
			// the integer EMA arithmetic keeps fractional digits. Example: a first close of 5000
			// gives 1000.
			if (ps[0].StkClose <= 10000)
				multiplier = 1000;
			else if (ps[0].StkClose <= 100000)
				multiplier = 100;
			else if (ps[0].StkClose <= 1000000)
				multiplier = 10;
			else
				multiplier = 1;
			// For y of 100 with x of 1 or 10 the price factor y / x is already large, so the
			// multiplier is cut by the same power of ten and floored at 1. Example: x 1, y 100 and
			// a first close of 5000 give multiplier 10 and a price factor of 100 × 10 = 1000.
			if (x < y) {
				if (y == 100) {
					if (x == 1)
						multiplier /= 100;
					else if (x == 10)
						multiplier /= 10;
					if (multiplier <= 0)
						multiplier = 1;
				}
			}
			long maxDay, lf, i, s, s5;
			if (fast >= slow)
				maxDay = fast;
			else
				maxDay = slow;
			// lf is the bar where signal DIF values have been collected: DIF starts at maxDay − 1,
			// so bars maxDay − 1 to maxDay + signal − 2 hold exactly signal values. With 12, 26
			// and 9 these are bars 25 to 33.
			lf = maxDay + signal - 2;
			// begin is the first column rescaled at the end; asking for more bars than exist is
			// rejected here, after the earlier checks passed.
			int begin = stock_number - minute;
			if (begin < 0) {
				return false;
			}
			int[] dif = buffers[0];
			int[] dea = buffers[1];
			int[] result = buffers[2];
			s5 = 0;
			for (i = 0; i < stock_number; ++i) {
				// y / x is integer division, evaluated once per bar before both EMAs use the
				// price; x > 0 was checked, so it cannot divide by zero.
				for (price = ps[(int) i].StkClose * (y / x * multiplier), s = 0; s < 2; ++s) {
					// s == 0: fast EMA, s == 1: slow EMA
					if (i < ((s == 0) ? fast : slow)) {
						// Seeding phase: the first period prices are summed and, at the last of
						// them, divided into a simple average that starts the EMA.
						avg[(int) s] += price;
						if (i == (((s == 0) ? fast : slow) - 1)) {
							avg[(int) s] /= ((s == 0) ? fast : slow);
						}
					} else {
						// EMA step with weight 2 / (period + 1). With period 12, avg 1000 and
						// price 1130 it gives (2260 + 11000) / 13 = 1020.
						avg[(int) s] = (2 * price + (((s == 0) ? fast : slow) - 1)
								* avg[(int) s])
								/ (((s == 0) ? fast : slow) + 1);
					}
				}
				// DIF is defined only once both EMAs are seeded, that is from the larger period's
				// last seeding bar.
				if (i >= (maxDay - 1)) {
					dif[(int) i] = (int) (avg[0] - avg[1]);
					if (signal != 0) {
						// DEA repeats the pattern: sum signal DIF values, divide at lf, then
						// smooth with weight 2 / (signal + 1) using the previous DEA column.
						if (i <= lf) {
							s5 += dif[(int) i];
							if (i == lf) {
								dea[(int) i] = (int) (s5 / signal);
							}
						} else {
							dea[(int) i] = (2 * dif[(int) i] + (signal - 1)
									* dea[(int) i - 1])
									/ (signal + 1);
						}
						// No histogram until DEA exists; with signal 0 neither DEA nor histogram
						// is written.
						if (i < lf) {
							continue;
						}
						// Twice the DIF − DEA gap; the shift at the end of the method halves it
						// again after rescaling.
						result[(int) i] = 2 * (dif[(int) i] - dea[(int) i]);
					}
				}
			}
			// Rescales rows 0 to 2 over the last minute columns, skipping MIN_VALUE cells so
			// markers from InitBuff and unwritten columns survive.
			for (s = 0; s < 3; ++s) {
				int[] p = buffers[(int) s];
				for (i = begin; i < stock_number; ++i) {
					long half;
					long value = p[(int) i];
					if (value == Integer.MIN_VALUE) {
						continue;
					}
					// half carries the sign, so the division rounds half away from zero: with
					// multiplier 10, 25 becomes (5 + 25) / 10 = 3 and −25 becomes (−5 − 25) / 10 =
					// −3.
					half = (value >= 0) ? (multiplier / 2) : (multiplier / (-2));
					p[(int) i] = (int) ((half + value) / multiplier);
				}
			}
			for (i = begin; i < stock_number; ++i) {
				if (result[(int) i] == Integer.MIN_VALUE) {
					continue;
				}
				// The arithmetic shift halves the histogram, rounding toward negative infinity (−3
				// becomes −2).
				result[(int) i] >>= 1;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Three smoothed series from running sums of closes over 2, 3, 5, 8, 10, 13, 21, 30 and 34
	 * bars. Row 1 is the 10-bar minus the 30-bar average, less the mean of its last five values.
	 * Row 0 is the five-sample mean of the average of the close and seven of those averages. Row 2
	 * is a 10-bar position-in-range value (0–100), smoothed over five samples, minus the mean of
	 * its own last five smoothed values. mark and count must be positive to pass the check.
	 */
	public boolean Justin(TEK_STK_DATA[] ps, int stock_number, int mark,
			int count) {
		boolean ret = true;
		if (!ps.getClass().equals(TEK_STK_DATA[].class) || (stock_number <= 0)
				|| (mark <= 0) || (count <= 0)) {
			ret = false;
		} else {
			int[] jk = buffers[0];
			int[] jkf = buffers[1];
			int[] jf = buffers[2];
			ArrayList<Long> arJKF = new ArrayList<Long>();
			ArrayList<Long> arJK = new ArrayList<Long>();
			ArrayList<Long> arJF = new ArrayList<Long>();
			ArrayList<Long> arJF1 = new ArrayList<Long>();
			int i = 0;
			// Running window sums: each adds the current close and, once day reaches its length,
			// drops the close that far back, so tN holds the last N closes.
			int t2 = 0, t3 = 0, t5 = 0, t8 = 0, t10 = 0, t13 = 0, t21 = 0, t30 = 0, t34 = 0;
			int day = 0;
			// day advances with i from 0, so it equals i throughout.
			for (i = 0; i < stock_number; ++i, ++day) {
				long price = ps[i].StkClose;
				t2 += price;
				if (day >= 2) {
					t2 -= ps[i - 2].StkClose;
				}
				t3 += price;
				if (day >= 3) {
					t3 -= ps[i - 3].StkClose;
				}
				t5 += price;
				if (day >= 5) {
					t5 -= ps[i - 5].StkClose;
				}
				t8 += price;
				if (day >= 8) {
					t8 -= ps[i - 8].StkClose;
				}
				t10 += price;
				if (day >= 10) {
					t10 -= ps[i - 10].StkClose;
				}
				t13 += price;
				if (day >= 13) {
					t13 -= ps[i - 13].StkClose;
				}
				t21 += price;
				if (day >= 21) {
					t21 -= ps[i - 21].StkClose;
				}
				t30 += price;
				if (day >= 30) {
					t30 -= ps[i - 30].StkClose;
				}
				t34 += price;
				if (day >= 34) {
					t34 -= ps[i - 34].StkClose;
				}
				// From bar 29 the 30-bar sum is full; the five-sample list fills at bar 33, the
				// first written column of row 1.
				if (day >= 29) {
					long k = t10 / 10 - t30 / 30;
					arJKF.add(k);
					// The list is trimmed by one right after use, so it never holds more than five
					// entries and the loop sums exactly the last five.
					if (arJKF.size() >= 5) {
						long x = 0, j = 0;
						for (j = 0, x = 0; x < arJKF.size(); x++) {
							j += arJKF.get((int) x);
						}
						jkf[i] = (int) (k - (j / 5));
						arJKF.remove(0);
					}
				}
				// From bar 33 the 34-bar sum is full; with five samples needed, the first row 0
				// value is at bar 37.
				if (day >= 33) {
					long k = (price + t2 / 2 + t3 / 3 + t5 / 5 + t8 / 8
							+ t13 / 13 + t21 / 21 + t34 / 34) / 8;
					arJK.add(k);
					if (arJK.size() >= 5) {
						long x = 0, j = 0;
						for (j = 0, x = 0; x < arJK.size(); x++) {
							j += arJK.get((int) x);
						}
						jk[i] = (int) (j / 5);
						arJK.remove(0);
					}
				}
				// Window of the last ten bars, i − 9 to i inclusive; n starts high so any real low
				// replaces it.
				if (day >= 9) {
					long m, n;
					n = 99999999;
					m = 0;
					for (int i3 = i - 9; i3 <= i; ++i3) {
						TEK_STK_DATA p = ps[i3];
						if (n > p.StkLow) {
							n = p.StkLow;
						}
						if (m < p.StkHigh) {
							m = p.StkHigh;
						}
					}
					long k = m - n;
					// A flat 10-bar range yields 1 instead of dividing by zero.
					if (k == 0) {
						k = 1;
					} else {
						k = (price - n) * 100 / k;
					}
					arJF.add(k);
					// Two chained five-sample windows: arJF feeds its mean into arJF1 from bar 13,
					// and arJF1 first holds five means at bar 17, the first written column of row
					// 2.
					if (arJF.size() >= 5) {
						long x = 0, j = 0;
						for (j = 0, x = 0; x < arJF.size(); x++) {
							j += arJF.get((int) x);
						}
						arJF1.add(j / 5);
						if (arJF1.size() >= 5) {
							for (j = 0, x = 0; x < arJF1.size(); x++) {
								j += arJF1.get((int) x);
							}
							// Index 4 is the newest smoothed value, so the result is the newest
							// value minus the five-value mean.
							jf[i] = (int) (arJF1.get(4) - (j / 5));
							arJF1.remove(0);
						}
						arJF.remove(0);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Writes to row 0, from bar minute on, the share ×10000 of average gains in average gains plus
	 * losses. Moves are scaled ×1000 so the integer averages keep precision. The first minute
	 * moves are averaged plainly, and later ones are smoothed as ((minute − 1) × previous + new) /
	 * minute.
	 */
	public boolean Rsi(TEK_STK_DATA[] ps, int stock_number, int minute) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && (stock_number > 0)
				&& (minute > 0) && (minute <= stock_number)) {
			int[] data = buffers[0];
			int up = 0, down = 0;
			int p1 = 0, p2 = 0;
			int a = 0, b = 0;
			for (int i = 1; i < stock_number; ++i) {
				p1 = ps[i].StkClose;
				p2 = ps[i - 1].StkClose;
				a = b = 0;
				// An unchanged close counts as a zero gain, so neither average grows.
				if (p1 >= p2) {
					a = (p1 - p2) * 1000;
				} else {
					b = (p2 - p1) * 1000;
				}
				if (i <= minute) {
					up += a;
					down += b;
					// At i == minute, the moves of bars 1..minute have been summed, so dividing
					// gives their plain average.
					if (i == minute) {
						up /= minute;
						down /= minute;
					}
				}
				if (i >= minute) {
					if (i > minute) {
						up = (((minute - 1) * up) + a) / (minute);
						down = (((minute - 1) * down) + b) / (minute);
					}
					// No movement at all reports 5000, the midpoint. Example: minute 2 and closes
					// 10, 11, 10 give up = down = 500, and LargeIntDivide(500, 1000) also yields
					// 5000.
					if (up == 0 && down == 0) {
						data[i] = 5000;
					} else {
						data[i] = LargeIntDivide(up, up + down);
					}
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * KD without a J line: jx 0 makes KDJ use minute for D's window, and xJ 0 leaves row 2
	 * untouched.
	 */
	public boolean Kd(TEK_STK_DATA[] ps, int stock_number, int minute, int kday,
			int dday) {
		return KDJ(ps, stock_number, minute, 0, kday, dday, 0);
	}

	/**
	 * KD with a separate window jx for the D line; xJ 0 leaves row 2 untouched.
	 */
	public boolean Kd(TEK_STK_DATA[] ps, int stock_number, int minute,
			int jx, int kday, int dday) {
		return KDJ(ps, stock_number, minute, jx, kday, dday, 0);
	}

	/**
	 * Bias for one period only; row 1 is left untouched.
	 */
	public boolean Bias(TEK_STK_DATA[] ps, int stock_number, int minute,
			int day1) {
		return Bias(ps, stock_number, minute, day1, 0);
	}

	/**
	 * Deviation ×10000 of the close from its moving average, for day1 in row 0 and day2 in row 1,
	 * written for every bar from the first full window regardless of minute. Example: average 100
	 * and close 105 give 5 × 10000 / 100 = 500, i.e. 5.00%. The call is accepted when either
	 * period is usable; a period of 0 or less skips its row.
	 */
	public boolean Bias(TEK_STK_DATA[] ps, int stock_number, int minute,
			int day1, int day2) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && (stock_number > 0)
				&& (((day1 > 0) && (day1 <= stock_number)) || ((day2 > 0) && (day2 <= stock_number)))
				&& (minute > 0)) {
			long price = 0;
			long price1 = 0;
			int i;
			for (i = 0; i < stock_number; ++i) {
				price += ps[i].StkClose;
				if (i >= day1) {
					price -= ps[i - day1].StkClose;
				}
				if (day1 > 0 && i >= (day1 - 1)) {
					// A zero or negative average gives the MIN_VALUE marker instead of dividing by
					// it.
					if ((price / day1) <= 0) {
						buffers[0][i] = Integer.MIN_VALUE;
					} else {
						buffers[0][i] = (int) (((ps[i].StkClose - (price / day1)) * 10000) / (price / day1));
					}
				}
				// Skips the second period entirely when it is 0 or negative, which is what the
				// four-argument overload passes.
				if (day2 <= 0)
					continue;
				price1 += ps[i].StkClose;
				if (i >= day2) {
					price1 -= ps[i - day2].StkClose;
				}
				if (i >= (day2 - 1)) {
					if ((price1 / day2) <= 0) {
						buffers[1][i] = Integer.MIN_VALUE;
					} else {
						buffers[1][i] = (int) (((ps[i].StkClose - (price1 / day2)) * 10000) / (price1 / day2));
					}
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Row 0 is the close minus the close day1 − 1 bars earlier, and row 1 its moving average over
	 * day2 values. Columns start at the later of stock_number − minute and day1 − 1, so the lagged
	 * bar always exists; with day1 = 1 the lag is zero and row 0 is all zeros.
	 */
	public boolean Mtm(TEK_STK_DATA[] ps, int stock_number, int minute,
			int day1, int day2) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && (stock_number > 0)
				&& (day1 > 0) && (day1 <= stock_number) && (day2 >= 0)
				&& (minute > 0)) {
			int begin = (day1 - 1);
			int i = stock_number - minute;
			if (i < begin) {
				i = begin;
			}
			int mtm = 0;
			// m counts written columns, so the row 1 average uses only values written in this
			// call; columns before the (day2 − 1)th get the marker.
			for (int m = 0; i < stock_number; ++i, ++m) {
				TEK_STK_DATA p1, p2;
				p1 = ps[i];
				p2 = ps[i - begin];
				buffers[0][i] = p1.StkClose - p2.StkClose;
				mtm += buffers[0][i];
				// With day2 of 0, m >= 0 always holds and the subtraction removes the value just
				// added, and the guard below leaves row 1 unwritten.
				if (m >= day2) {
					mtm -= buffers[0][i - day2];
				} else if (m < (day2 - 1)) {
					buffers[1][i] = Integer.MIN_VALUE;
					continue;
				}
				if (day2 > 0) {
					buffers[1][i] = mtm / day2;
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Row 0 is the ratio ×10000 of the close to the close day1 − 1 bars earlier (10000 when that
	 * close is 0), and row 1 its day2-value moving average, with the same start column and warm-up
	 * marker rules as Mtm. day1 must exceed 1 so the lag is at least one bar.
	 */
	public boolean Osc(TEK_STK_DATA[] ps, int stock_number, int minute,
			int day1, int day2) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && (stock_number > 0)
				&& (day1 > 1) && (day1 <= stock_number) && (day2 >= 0)
				&& (minute > 0)) {
			int begin = (day1 - 1);
			int i = stock_number - minute;
			if (i < begin) {
				i = begin;
			}
			int osc = 0;
			for (int m = 0; i < stock_number; ++i, ++m) {
				TEK_STK_DATA p1;
				int p2;
				p1 = ps[i];
				p2 = ps[i - begin].StkClose;
				buffers[0][i] = (p2 == 0) ? 10000
						: LargeIntDivide(p1.StkClose, p2);
				osc += buffers[0][i];
				if (m >= day2) {
					osc -= buffers[0][i - day2];
				} else if (m < (day2 - 1)) {
					buffers[1][i] = Integer.MIN_VALUE;
					continue;
				}
				// A day2 of 0 marks every row 1 column as having no value.
				buffers[1][i] = day2 > 0 ? (osc / day2) : Integer.MIN_VALUE;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Writes +DI to row 0, −DI to row 1 and ADX to row 2, all ×10000, with Wilder smoothing over
	 * minute bars. DI first appears at bar minute, after minute bars of movement have been
	 * averaged. ADX needs another minute DX values, so it first appears at bar 2 × minute − 1 (bar
	 * 27 for 14). Column 0 of each row gets the marker because it has no previous bar.
	 */
	public boolean Dmi(TEK_STK_DATA[] ps, int stock_number, int minute) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && (stock_number > 0)
				&& (minute > 1) && (minute <= stock_number)) {
			// Highs below 50000 are scaled ×100 so the integer smoothing keeps two more digits;
			// the factor cancels in the DI ratios.
			int x = (ps[0].StkHigh >= 50000) ? 1 : 100;
			int before = minute - 1;
			int begin = 1;
			int[] pdi = buffers[0];
			int[] mdi = buffers[1];
			int[] adx = buffers[2];
			adx[0] = Integer.MIN_VALUE;
			mdi[0] = Integer.MIN_VALUE;
			pdi[0] = Integer.MIN_VALUE;
			long p1 = 0, p2 = 0, p3 = 0, adxValue = 0, p;
			int count = 0;
			long max = Long.MIN_VALUE;
			for (int i = begin; i < stock_number; ++i) {
				TEK_STK_DATA p4 = ps[i];
				TEK_STK_DATA p5 = ps[i - begin];
				long pdmx, mdmx, tr, pdiValue, mdiValue, sum, dx;
				// Only the larger of the up move and the down move counts; on a tie the down move
				// is zeroed, and both stay 0 when neither side moved outward.
				pdmx = (p4.StkHigh - p5.StkHigh) <= 0 ? 0
						: (p4.StkHigh - p5.StkHigh);
				mdmx = (p5.StkLow - p4.StkLow) <= 0 ? 0
						: (p5.StkLow - p4.StkLow);
				if (pdmx >= mdmx) {
					mdmx = 0;
				} else {
					pdmx = 0;
				}
				// True range: the largest of the bar's range and the distances from the previous
				// close to the high and to the low.
				tr = p4.StkHigh - p4.StkLow;
				p = p4.StkHigh - p5.StkClose;
				if (p < 0) {
					p = -p;
				}
				if (p > tr) {
					tr = p;
				}
				p = p4.StkLow - p5.StkClose;
				if (p < 0) {
					p = -p;
				}
				if (p > tr) {
					tr = p;
				}
				pdmx = pdmx * x;
				mdmx = mdmx * x;
				tr = tr * x;
				// Bars 1 to minute are summed and divided at bar minute; earlier bars continue
				// without writing DI or ADX.
				if (i <= minute) {
					p1 += pdmx;
					p2 += mdmx;
					p3 += tr;
					if (i < minute) {
						continue;
					}
					p1 /= minute;
					p2 /= minute;
					p3 /= minute;
				} else {
					// Wilder smoothing: (previous × (minute − 1) + new) / minute.
					p1 = ((p1 * (before)) + pdmx) / (minute);
					p2 = ((p2 * (before)) + mdmx) / (minute);
					p3 = ((p3 * (before)) + tr) / (minute);
				}
				// A zero smoothed true range leaves DI undefined; it is carried as Long.MIN_VALUE
				// and stored as the int marker.
				if (p3 != 0) {
					pdiValue = (p1 * 10000) / p3;
					mdiValue = (p2 * 10000) / p3;
				} else {
					pdiValue = mdiValue = Long.MIN_VALUE;
				}
				pdi[i] = (pdiValue == Long.MIN_VALUE ? Integer.MIN_VALUE
						: (int) pdiValue);
				mdi[i] = (mdiValue == Long.MIN_VALUE ? Integer.MIN_VALUE
						: (int) mdiValue);
				// DX = |+DI − −DI| × 10000 / (+DI + −DI), undefined when DI is undefined or the
				// sum is 0. Example: +DI 3000 and −DI 1000 give 2000 × 10000 / 4000 = 5000.
				if (pdiValue != Long.MIN_VALUE
						&& (sum = pdiValue + mdiValue) != 0) {
					dx = pdiValue - mdiValue;
					if (dx < 0) {
						dx = -dx;
					}
					dx = (dx * 10000) / sum;
				} else {
					dx = Long.MIN_VALUE;
				}
				++count;
				// An undefined DX restarts the ADX warm-up: the count and sum are cleared and this
				// column gets the marker.
				if (dx == Long.MIN_VALUE) {
					adxValue = count = 0;
					max = Long.MIN_VALUE;
				} else {
					// The first minute DX values are summed without output; the minute-th turns
					// the sum into the first ADX.
					if (count < minute) {
						adxValue += dx;
						continue;
					}
					if (count == minute) {
						adxValue += dx;
						max = adxValue / minute;
					} else {
						max = ((max * (before)) + dx) / (minute);
					}
				}
				adx[i] = (max == Long.MIN_VALUE ? Integer.MIN_VALUE
						: (int) max);
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Williams %R for day1 only, passing 0 as day2.
	 */
	public boolean R(TEK_STK_DATA[] ps, int stock_number, int minute, int day1) {
		return R(ps, stock_number, minute, day1, 0);
	}

	/**
	 * Williams %R ×10000, (highest high − close) / (highest high − lowest low), over day1 bars
	 * into row 0 and day2 bars into row 1, for every bar with a full window. Example: high 120,
	 * low 100 and close 105 give LargeIntDivide(15, 20) = 7500. A flat window gives the marker.
	 */
	public boolean R(TEK_STK_DATA[] ps, int stock_number, int minute,
			int day1, int day2) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && (stock_number > 0)
				&& (((day1 > 0) && (day1 <= stock_number)) || ((day2 > 0) && (day2 <= stock_number)))
				&& (minute > 0)) {
			int[] r1 = buffers[0];
			int[] r2 = buffers[1];
			int i, j, m, n, range;
			TEK_STK_DATA p1;
			for (i = 0; i < stock_number; ++i) {
				p1 = ps[i];
				// m and n start at bar i and the loop covers the previous day1 − 1 bars, so the
				// window is day1 bars ending at i.
				if (i >= (day1 - 1)) {
					m = p1.StkHigh;
					n = p1.StkLow;
					for (j = i - day1 + 1; j < i; ++j) {
						if (ps[j].StkHigh > m) {
							m = ps[j].StkHigh;
						}
						if (ps[j].StkLow < n) {
							n = ps[j].StkLow;
						}
					}
					if ((range = (m - n)) == 0) {
						r1[i] = Integer.MIN_VALUE;
					} else {
						r1[i] = LargeIntDivide(m - p1.StkClose, range);
					}
				}
				// With day2 of 0 this never skips and the window loop below runs no times, so row
				// 1 gets the single-bar value from the bar's own high and low.
				if (i < (day2 - 1)) {
					continue;
				}
				m = p1.StkHigh;
				n = p1.StkLow;
				for (j = i - day2 + 1; j < i; ++j) {
					if (ps[j].StkHigh > m) {
						m = ps[j].StkHigh;
					}
					if (ps[j].StkLow < n) {
						n = ps[j].StkLow;
					}
				}
				if ((range = (m - n)) == 0) {
					r2[i] = Integer.MIN_VALUE;
				} else {
					r2[i] = LargeIntDivide(m - p1.StkClose, range);
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Single-period form; row 1 is left untouched.
	 */
	public boolean Psy(TEK_STK_DATA[] ps, int stock_number, int minute, int day1) {
		return Psy(ps, stock_number, minute, day1, 0);
	}

	/**
	 * Share ×10000 of closes above the previous close over the last day1 comparisons (row 0) and
	 * day2 comparisons (row 1). Output starts at bar day1 because each comparison needs the bar
	 * before the window. Example: 3 rises in 12 comparisons give 3 × 10000 / 12 = 2500.
	 */
	public boolean Psy(TEK_STK_DATA[] ps, int stock_number, int minute,
			int day1, int day2) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && (stock_number > 0)
				&& ((day1 > 0) && (day1 <= stock_number)) && (minute > 0)) {
			int i, j, m;
			TEK_STK_DATA p1, p2;
			for (i = 0; i < stock_number; ++i) {
				if (i >= day1) {
					for (m = 0, j = i - day1 + 1; j <= i; j++) {
						p1 = ps[j];
						p2 = ps[j - 1];
						if (p1.StkClose > p2.StkClose) {
							m++;
						}
					}
					buffers[0][i] = (m * 10000) / day1;
				}
				// Row 1 is skipped for a day2 of 0 or less and until enough bars exist.
				if ((day2 <= 0) || (i < day2)) {
					continue;
				}
				for (m = 0, j = i - day2 + 1; j <= i; j++) {
					p1 = ps[j];
					p2 = ps[j - 1];
					if (p1.StkClose > p2.StkClose) {
						m++;
					}
				}
				buffers[1][i] = (m * 10000) / day2;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Sum of high − open over sum of open − low across day bars, ×100, in row 0 for the last
	 * minute bars, but no earlier than bar day − 1 so the window fits. Example: sums 30 and 20
	 * give 150. A zero denominator gives the marker.
	 */
	public boolean Ar(TEK_STK_DATA[] ps, int stock_number, int minute, int day) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && (stock_number > 0)
				&& ((day > 0) && (day <= stock_number)) && (minute > 0)) {
			int i = stock_number - minute;
			if (i < (day - 1)) {
				i = day - 1;
			}
			for (; i < stock_number; ++i) {
				int k = 0, h = 0;
				for (int n = 0; n < day; ++n) {
					TEK_STK_DATA p0 = ps[i - n];
					h += p0.StkHigh - p0.StkOpen;
					k += p0.StkOpen - p0.StkLow;
				}
				buffers[0][i] = (k == 0 ? Integer.MIN_VALUE : (h * 100) / k);
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Like Ar, but measured against the previous bar's close, so each window of day bars also
	 * reads the bar before it and output starts no earlier than bar day. Example: 40 above and 25
	 * below the prior closes give 160.
	 */
	public boolean Br(TEK_STK_DATA[] ps, int stock_number, int minute, int day) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && (stock_number > 0)
				&& ((day > 0) && (day <= stock_number)) && (minute > 0)) {
			int i = stock_number - minute;
			if (i < day) {
				i = day;
			}
			for (; i < stock_number; ++i) {
				TEK_STK_DATA p0, p1;
				int k = 0, h = 0;
				for (int n = 0; n < day; ++n) {
					p0 = ps[i - n];
					p1 = ps[i - 1 - n];
					h += (p0.StkHigh - p1.StkClose);
					k += (p1.StkClose - p0.StkLow);
				}
				buffers[0][i] = (k == 0 ? Integer.MIN_VALUE : (h * 100) / k);
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Running total in row 0, starting at 0 on bar 0, that adds the bar's volume when the close
	 * rises, subtracts it when the close falls and adds nothing when it is unchanged. A MIN_VALUE
	 * volume counts as 0. Each step is computed in long and cast to int when stored.
	 */
	public boolean Obv(TEK_STK_DATA[] ps, int stock_number) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && (stock_number > 0)) {
			buffers[0][0] = 0;
			int ll = ps[0].StkClose;
			for (int i = 1; i < stock_number; ++i) {
				TEK_STK_DATA p0 = ps[i];
				long vol = p0.StkVol;
				if (vol == -2147483648)
					vol = 0;
				int lc = p0.StkClose;
				long r;
				if (lc < ll) {
					r = -vol;
				} else if (lc == ll) {
					r = 0;
				} else {
					r = vol;
				}
				buffers[0][i] = (int) (buffers[0][i - 1] + r);
				ll = lc;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Same running total as Obv, kept in longBuffer so the total is not cut to int.
	 */
	public boolean Obvx(TEK_STK_DATA[] ps, int stock_number) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && (stock_number > 0)) {
			longBuffer[0] = 0;
			int ll = ps[0].StkClose;
			for (int i = 1; i < stock_number; ++i) {
				TEK_STK_DATA p0 = ps[i];
				long vol = p0.StkVol;
				if (vol == -2147483648)
					vol = 0;
				int lc = p0.StkClose;
				long r;
				if (lc < ll) {
					r = -vol;
				} else if (lc == ll) {
					r = 0;
				} else {
					r = vol;
				}
				longBuffer[i] = longBuffer[i - 1] + r;
				ll = lc;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Stochastic K and D with fixed one-third smoothing (x = 100 maps 0–100% onto 0–10000), plus a
	 * regime code per column. Output is indexed by xj, the offset from bar xtvalue, not by bar
	 * number; columns day − 1 onward match the last minute bars. Example: 100 bars, minute 20 and
	 * day 9 give xtvalue 72 and columns 8 to 27 for bars 80 to 99. Returns false when fewer than
	 * minute + day − 1 bars exist.
	 */
	boolean trendRegime(TEK_STK_DATA[] ps, int stock_number, int minute,
			int day, int x) {
		boolean ret = true;
		if (ps == null || stock_number < 0 || day <= 0 || minute <= 0) {
			ret = false;
		} else {
			int rsv, xj, xj2, xc_value, xv_min, xh_max, i;
			int xpower = 0;
			int xtvalue = stock_number - minute - day + 1;
			if (xtvalue >= 0) {
				int[] xk_value = buffers[0], xd_value = buffers[1], xtvalue1 = buffers[2];
				// K and D are seeded at 50 × x in the slot just before the first written xj, when
				// such a slot exists. This also gives the first regime check a previous regime of 0.
				i = day - 2;
				if (i >= 0) {
					buffers[0][i] = buffers[1][i] = x * 50;
					buffers[2][i] = 0;
				}
				// rsv_1 holds the previous K and xk_1 the previous D; both start at the 50% level.
				double rsv_1 = x * 50, xk_1 = x * 50;
				for (i = xtvalue, xj = 0; i < stock_number; i++, xj++) {
					// Only columns with a full day-bar window are computed; earlier xj values just
					// advance.
					if (xj >= day - 1) {
						xh_max = 0;
						xv_min = 999999999;
						for (int i2 = i - day + 1; i2 <= i; i2++) {
							if (xh_max < ps[i2].StkHigh) {
								xh_max = ps[i2].StkHigh;
							}
							if (xv_min > ps[i2].StkLow) {
								xv_min = ps[i2].StkLow;
							}
						}
						xc_value = ps[i].StkClose;
						// A flat window repeats the previous K instead of dividing by zero;
						// otherwise rsv is the close's position in the range times 100 × x,
						// computed in long.
						rsv = (xh_max == xv_min) ? (int) rsv_1
								: (int) ((xc_value - xv_min) * 100L * x / (xh_max - xv_min));
						// K = (2 × previous K + rsv) / 3 and D = (2 × previous D + K) / 3. Example
						// with x 100: previous K 5000 and rsv 8000 give K 6000, and previous D
						// 5000 then gives D 5333.
						xk_value[xj] = (int) (2 * rsv_1 + rsv) / 3;
						xd_value[xj] = (int) (2 * xk_1 + xk_value[xj]) / 3;
						/* regime: 1 rising, 3 falling, 2 K and D close together in an extreme zone */
						xtvalue1[xj] = 0;
						if (xk_value[xj] != Integer.MIN_VALUE
								&& xd_value[xj] != Integer.MIN_VALUE) {
							xk_1 = xd_value[xj];
							// K above D is rising (1) and K below D falling (3), except that a gap
							// under 3 × x with K beyond the 80 × x or 20 × x extreme gives 2.
							if ((xj2 = xk_value[xj] - xd_value[xj]) > 0) {
								if (xj2 < (3 * x) && xk_value[xj] > (80 * x)) {
									xtvalue1[xj] = 2;
								} else {
									xtvalue1[xj] = 1;
								}
							} else if (xj2 < 0) {
								if (-xj2 < (3 * x) && xk_value[xj] < (20 * x)) {
									xtvalue1[xj] = 2;
								} else {
									xtvalue1[xj] = 3;
								}
							} else if (xj2 == 0) {
								if (xk_value[xj] > (80 * x)) {
									xtvalue1[xj] = 3;
								}
								if (xk_value[xj] < (20 * x)) {
									xtvalue1[xj] = 1;
								}
								if (xtvalue1[xj] == 0) {
									xtvalue1[xj] = xpower;
								}
							}
							xpower = xtvalue1[xj];
							/* nudge K on a regime reversal in an extreme zone */
							if (xj > 0) {
								// The nudge is x × 15 / 100 in integer arithmetic: 15 for x = 100,
								// but 0 for x below 7, where it has no effect.
								if (xk_value[xj] < (20 * x)
										&& xtvalue1[xj] == 1
										&& xtvalue1[xj - 1] == 3) {
									xk_value[xj] += x * 15 / 100;
								}
								if (xk_value[xj] > (80 * x)
										&& xtvalue1[xj] == 3
										&& xtvalue1[xj - 1] == 1) {
									xk_value[xj] -= x * 15 / 100;
								}
							}
							// The nudged K, not the raw one, becomes the previous K for the next
							// column.
							rsv_1 = xk_value[xj];
						}
					}
				}
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Moving averages of the bar midpoint (high + low) / 2 over 13, 8 and 5 bars, written shifted
	 * forward by 8, 3 and 3 bars into rows 0, 1 and 2. Example: the 13-bar average of bars 0–12
	 * lands in column 20. Shifted targets past the last bar are dropped, and the first columns of
	 * each row (before 20, 10 and 7) are not written.
	 */
	boolean alligator(TEK_STK_DATA[] ps, int stock_number) {
		boolean ret = true;
		int xds = 0, xxs = 0;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && stock_number > 0) {
			int[] jaw = buffers[0];
			int[] teeth = buffers[1];
			int[] lips = buffers[2];
			int xdxj_value = 0, xxxj_value = 0, cyxj_value = 0;
			for (int i = 0; i < stock_number; ++i) {
				xds = (ps[i].StkHigh + ps[i].StkLow) / 2;
				xdxj_value += xds;
				// xxs is reused: here it holds the midpoint leaving the window, and inside the
				// following if conditions it becomes the shifted target column.
				if (i >= 13) {
					xxs = (ps[i - 13].StkHigh + ps[i - 13].StkLow) / 2;
					xdxj_value -= xxs;
				}
				// By short-circuit evaluation, xxs is reassigned only once i has reached 12.
				if (i >= 12 && (xxs = i + 8) < stock_number) {
					jaw[xxs] = xdxj_value / 13;
				}
				cyxj_value += xds;
				if (i >= 8) {
					xxs = (ps[i - 8].StkHigh + ps[i - 8].StkLow) / 2;
					cyxj_value -= xxs;
				}
				if (i >= 7 && (xxs = i + 3) < stock_number) {
					teeth[xxs] = cyxj_value / 8;
				}
				xxxj_value += xds;
				if (i >= 5) {
					xxs = (ps[i - 5].StkHigh + ps[i - 5].StkLow) / 2;
					xxxj_value -= xxs;
				}
				if (i >= 4 && (xxs = i + 3) < stock_number) {
					lips[xxs] = xxxj_value / 5;
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Row 1 is the minute-bar average of closes; rows 0 and 2 add and subtract the standard
	 * deviation times mid and times band, from bar minute − 1 on. Example: closes 10, 12, 14 with
	 * minute 3 give middle 12, variance 8 / 3 = 2 in integer division and deviation 1, so mid =
	 * band = 2 gives 14 and 10.
	 */
	boolean bollingerBands(TEK_STK_DATA[] ps, int stock_number, int minute,
			float mid, float band) {
		boolean ret = true;
		long xxj = 0, ytc = 0;
		if (ps == null || stock_number < 0 || minute <= 0) {
			ret = false;
		} else {
			int[] xUp = buffers[0];
			int[] xMid = buffers[1];
			int[] xDown = buffers[2];
			for (int i = 0; i < stock_number; ++i) {
				xxj += ps[i].StkClose;
				if (i >= minute) {
					xxj -= ps[i - minute].StkClose;
				}
				if (i >= minute - 1) {
					// The middle value is truncated, and the deviations below are measured from
					// this truncated value.
					xMid[i] = (int) (xxj / minute);
					ytc = 0;
					int i2 = i - minute + 1;
					while (i2 <= i) {
						/* 計算方差 */
						ytc += (int) Math.pow(
								(ps[i2].StkClose - xMid[i]),
								2);
						i2++;
					}
					/* 方差的平方根 */
					int ytc_jg = (int) Math.sqrt(ytc / minute);
					// The deviation used here is a long mean square with its square root truncated
					// to int, so small spreads come out as 0 or 1.
					xUp[i] = (int) ((xMid[i] + mid * ytc_jg));
					xDown[i] = (int) ((xMid[i] - ytc_jg * band));
				}
			}
		}
		return ret;
	}

	/**
	 * Parabolic SAR in row 0. gj is the acceleration start and step and gd its cap, both taken
	 * ×100 as integers (0.02 becomes 2). From bar minute − 1, hv and lv are the highest high and
	 * lowest low of the minute − 1 bars before the current one. The first trend is the sign of the
	 * close's change over minute − 1 bars; an unchanged close leaves it undecided and the next bar
	 * retries.
	 */
	boolean parabolicSar(TEK_STK_DATA[] ps, int stock_number, int minute,
			float gj, float gd) {
		boolean ret = true;
		if (ps == null || stock_number < 0 || minute <= 0 || gj <= 0
				|| gd < gj) {
			ret = false;
		} else {
			int i = 0;
			// Rounds rather than truncates, since a float such as 0.02 times 100 may not land
			// exactly on 2.
			int gj_1 = Math.round(gj * 100);
			int gd1 = Math.round(gd * 100);
			int ACC_START = gj_1;
			int ACC_STEP = gj_1;
			int ACC_MAX = gd1;
			int day = 0, hv, lv;
			/* 從第N個開始 */
			i = minute - 1;
			int[] sar = buffers[0];
			for (; i < stock_number; i++) {
				/* 取前N-1天的最高和最低價 */
				hv = 0;
				lv = 999999999;
				for (int i2 = i - 1; i2 > (i - minute); i2--) {
					if (ps[i2].StkHigh > hv) {
						hv = ps[i2].StkHigh;
					}
					if (ps[i2].StkLow < lv) {
						lv = ps[i2].StkLow;
					}
				}
				if (day == 0) {
					/* 開始判斷趨勢 */
					if (ps[i].StkClose > ps[i - minute + 1].StkClose) {
						/* 上升 */
						day = 1;
						/* 起始sar取前N-1天的最低價 */
						sar[i - 1] = lv;
						// A rising SAR moves toward the recent high by the step percentage:
						// previous 1000, hv 1100 and step 2 give (100000 + 200) / 100 = 1002; a
						// small gap truncates to no move.
						sar[i] = (sar[i - 1] * 100 + ACC_STEP * (hv - sar[i - 1])) / 100;
					} else if (ps[i].StkClose < ps[i - minute + 1].StkClose) {
						/* 下降 */
						day = -1;
						/* 起始sar取前N-1天的最高價 */
						sar[i - 1] = hv;
						sar[i] = (sar[i - 1] * 100 - ACC_STEP
								* (sar[i - 1] - lv)) / 100;
					}
				} else if (day == 1) {
					// A new high raises the step by the start value while it is below the cap.
					if (ps[i].StkHigh > ps[i - 1].StkHigh
							&& ACC_STEP < ACC_MAX) {
						ACC_STEP += ACC_START;
					}
					if (ps[i].StkClose >= sar[i - 1]) {
						/* 如果收盤價高於sar用上升的公式計算 */
						sar[i] = (sar[i - 1] * 100 + ACC_STEP
								* (hv - sar[i - 1])) / 100;
					} else {
						/* 如果收盤價低於sar用下降的公式計算，初始參數要重新設定 */
						sar[i] = hv;
						// A close below the SAR flips the trend to falling: the SAR jumps to the
						// recent high and the step resets.
						ACC_STEP = ACC_START;
						day = -1;
					}
				} else if (day == -1) {
					// Mirror of the rising case: new lows accelerate, and a close above the SAR
					// flips back up with the SAR at the recent low.
					if (ps[i].StkLow < ps[i - 1].StkLow
							&& ACC_STEP < ACC_MAX) {
						ACC_STEP += ACC_START;
					}
					if (ps[i].StkClose <= sar[i - 1]) {
						/* 如果收盤價低於sar用下降的公式計算 */
						sar[i] = (sar[i - 1] * 100 - ACC_STEP
								* (sar[i - 1] - lv)) / 100;
					} else {
						/* 如果收盤價高於sar用上升的公式計算，初始參數要重新設定 */
						sar[i] = lv;
						ACC_STEP = ACC_START;
						day = 1;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Levels for each bar from the previous bar's high H, low L and close C: row 0 = (H + L + 2C)
	 * / 4, row 1 that plus the range, row 2 twice it minus L, row 3 twice it minus H, row 4 it
	 * minus the range. Example: H 110, L 90, C 100 give 100, 120, 110, 90 and 80. Column 0 is not
	 * written.
	 */
	public boolean CDP(TEK_STK_DATA[] ps, int stock_number) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && stock_number > 0) {
			int cdp_value;
			int ah_value, al_value, nh_value, nl_value;
			int[] pCDP = buffers[0];
			int[] pAH = buffers[1];
			int[] pAL = buffers[2];
			int[] pNH = buffers[3];
			int[] pNL = buffers[4];
			for (int i = 1; i < stock_number; ++i) {
				cdp_value = (ps[i - 1].StkHigh + ps[i - 1].StkLow + ps[i - 1].StkClose * 2) / 4;
				ah_value = ps[i - 1].StkHigh - ps[i - 1].StkLow + cdp_value;
				al_value = 2 * cdp_value - ps[i - 1].StkLow;
				nh_value = 2 * cdp_value - ps[i - 1].StkHigh;
				nl_value = cdp_value - (ps[i - 1].StkHigh - ps[i - 1].StkLow);
				pCDP[i] = cdp_value;
				pAH[i] = ah_value;
				pAL[i] = al_value;
				pNH[i] = nh_value;
				pNL[i] = nl_value;
			}
		} else
			ret = false;
		return ret;
	}

	/**
	 * Two-period values into rows 0 and 1; stock_number is the last parameter here. Typical price
	 * is (high + low + close) / 3 in float. The mean deviation is the average over the last N bars
	 * of each bar's distance from its own N-bar mean, so a value needs 2N − 1 bars. The result is
	 * (typical − mean) / (0.015 × deviation) × 100, rounded.
	 */
	public boolean CCI(TEK_STK_DATA[] ps, int cciDay1, int cciDay2,
			int stock_number) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && stock_number > 0) {
			int i = 0;
			// The branches accept only when both periods are positive, and start the loop at the
			// shorter period's first full window.
			if (cciDay1 <= cciDay2 && cciDay1 > 0) {
				i = cciDay1 - 1;
			} else if (cciDay1 >= cciDay2 && cciDay2 > 0) {
				i = cciDay2 - 1;
			} else {
				return false;
			}
			int[] n1 = buffers[0];
			int[] n2 = buffers[1];
			// Scratch arrays sized to the bar count hold each bar's N-bar mean and deviation so
			// later bars can average them.
			float[] aTP = new float[stock_number];
			float[] aTP1 = new float[stock_number];
			float[] aMD = new float[stock_number];
			float[] aMD1 = new float[stock_number];
			float pre_n1;
			float pre_n2;
			for (; i < stock_number; ++i) {
				float cTP = (ps[i].StkHigh + ps[i].StkLow + ps[i].StkClose) / 3.0F;
				if (i >= cciDay1 - 1) {
					int ijg = i - cciDay1 + 1;
					float sumTP = cTP;
					while (ijg < i) {
						sumTP += (ps[ijg].StkHigh + ps[ijg].StkLow + ps[ijg].StkClose) / 3.0F;
						ijg++;
					}
					aTP[i] = sumTP / cciDay1;
					aMD[i] = Math.abs((aTP[i] - cTP));
					pre_n1 = aMD[i];
					// From bar 2N − 2 on, the deviations of the last N bars, each from a full
					// window, are available.
					if (i >= 2 * cciDay1 - 2) {
						ijg = i - cciDay1 + 1;
						while (ijg < i) {
							pre_n1 += aMD[ijg];
							ijg++;
						}
						n1[i] = (int) (Math
								.round((cTP - aTP[i]) * 100 / (((0.015 * (pre_n1 / cciDay1))))));
					}
				}
				if (i >= cciDay2 - 1) {
					int ijg = i - cciDay2 + 1;
					float bTP = cTP;
					while (ijg < i) {
						bTP += (ps[ijg].StkHigh + ps[ijg].StkLow + ps[ijg].StkClose) / 3.0F;
						ijg++;
					}
					aTP1[i] = bTP / cciDay2;
					aMD1[i] = Math.abs((aTP1[i] - cTP));
					pre_n2 = aMD1[i];
					if (i >= 2 * cciDay2 - 2) {
						ijg = i - cciDay2 + 1;
						while (ijg < i) {
							pre_n2 += aMD1[ijg];
							ijg++;
						}
						n2[i] = (int) (Math
								.round((cTP - aTP1[i]) * 100 / (((0.015 * (pre_n2 / cciDay2))))));
					}
				}
			}
		} else
			ret = false;
		return ret;
	}

	/**
	 * Ratio ×100 in row 0 over windows of MA_VR bars: (half the total volume + volume on rising
	 * closes) / (half the total + volume on falling closes); volume on unchanged closes enters
	 * only through the total. Example: rising 300, falling 100 and total 500 give (250 + 300) ×
	 * 100 / (250 + 100) = 157. A zero denominator gives 100.
	 */
	public boolean VR(TEK_STK_DATA[] ps, int MA_VR, int stock_number) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && stock_number > 0) {
			if (MA_VR < 1)
				return false;
			int[] n1 = buffers[0];
			int av = 0;
			int xr = 0;
			int zl = 0;
			// Sums start at bar 1 because each bar is classified against the one before it; at bar
			// MA_VR they hold bars 1 to MA_VR.
			for (int i = 1; i < stock_number; ++i) {
				if (ps[i].StkClose > ps[i - 1].StkClose) {
					av += ps[i].StkVol;
				} else if (ps[i].StkClose < ps[i - 1].StkClose) {
					xr += ps[i].StkVol;
				}
				zl += ps[i].StkVol;
				if (i >= MA_VR) {
					n1[i] = (zl / 2 + xr) == 0 ? 100 : (zl / 2 + av) * 100
							/ (zl / 2 + xr);
					// After writing, the oldest bar of the window leaves, classified again against
					// its own previous bar so it is removed from the same sum it was added to.
					if (ps[i - MA_VR + 1].StkClose > ps[i - MA_VR].StkClose) {
						av -= ps[i - MA_VR + 1].StkVol;
					} else if (ps[i - MA_VR + 1].StkClose < ps[i - MA_VR].StkClose) {
						xr -= ps[i - MA_VR + 1].StkVol;
					}
					zl -= ps[i - MA_VR + 1].StkVol;
				}
			}
		} else
			ret = false;
		return ret;
	}

	/**
	 * Same ratio as VR with long sums, written to longBuffer.
	 */
	public boolean VRx(TEK_STK_DATA[] ps, int MA_VR, int stock_number) {
		boolean ret = true;
		if (ps.getClass().equals(TEK_STK_DATA[].class) && stock_number > 0) {
			if (MA_VR < 1)
				return false;
			long[] vr = longBuffer;
			long av = 0;
			long xr = 0;
			long zl = 0;
			for (int i = 1; i < stock_number; ++i) {
				if (ps[i].StkClose > ps[i - 1].StkClose) {
					av += ps[i].StkVol;
				} else if (ps[i].StkClose < ps[i - 1].StkClose) {
					xr += ps[i].StkVol;
				}
				zl += ps[i].StkVol;
				if (i >= MA_VR) {
					vr[i] = (zl / 2 + xr) == 0 ? 100 : (zl / 2 + av) * 100
							/ (zl / 2 + xr);
					if (ps[i - MA_VR + 1].StkClose > ps[i - MA_VR].StkClose) {
						av -= ps[i - MA_VR + 1].StkVol;
					} else if (ps[i - MA_VR + 1].StkClose < ps[i - MA_VR].StkClose) {
						xr -= ps[i - MA_VR + 1].StkVol;
					}
					zl -= ps[i - MA_VR + 1].StkVol;
				}
			}
		} else
			ret = false;
		return ret;
	}

	/**
	 * K in row 0, D in row 1 and J in row 2, all ×10000. RSV is the close's place in the
	 * minute-bar high–low range via LargeIntDivide; K = ((xK − 1) × previous K + RSV) / xK, and D
	 * smooths K the same way over d. xJ 2 gives J = 3K − 2D, xJ 1 gives 3D − 2K, and any other
	 * value leaves row 2 untouched.
	 */
	public boolean KDJ(TEK_STK_DATA[] ps, int stock_number, int minute,
			int jx, int xK, int d, int xJ) {
		boolean ret = true;
		int rsv = 0, xv_min = 999999999, xh_max = 0, i = 0, j, k;
		if (!ps.getClass().equals(TEK_STK_DATA[].class) || stock_number <= 0
				|| minute <= 0 || minute > stock_number || jx < 0
				|| jx > stock_number || xK <= 0 || d <= 0) {
			ret = false;
		} else {
			if (jx == 0)
				jx = minute;
			// bkf is 1 when D follows the same window as K; otherwise D is driven by a K
			// recomputed on the jx window.
			int bkf = (jx == minute) ? 1 : 0;
			int[] xxj = buffers[0];
			int[] xdj = buffers[1];
			int[] xtj = buffers[2];
			for (i = 0; i < stock_number; i++) {
				// Output starts at bar minute rather than minute − 1, so windows cover bars
				// 1..minute onward and bar 0 never enters a window.
				if (i >= minute) {
					xh_max = 0;
					xv_min = 999999999;
					for (j = i - minute + 1; j <= i; j++) {
						if (j <= 0) {
							return false;
						}
						if (xh_max < ps[j].StkHigh) {
							xh_max = ps[j].StkHigh;
						}
						if (xv_min > ps[j].StkLow) {
							xv_min = ps[j].StkLow;
						}
					}
					// A flat range gives RSV 0. Example: high 120, low 100 and close 115 give
					// 7500; with xK 3 and previous K 5000 the new K is (10000 + 7500) / 3 = 5833.
					rsv = (xh_max != xv_min) ? LargeIntDivide(ps[i].StkClose - xv_min, xh_max - xv_min) : 0;
					xxj[i] = (xxj[i - 1] * (xK - 1) + rsv) / xK;
					if (bkf != 0) {
						xdj[i] = (xdj[i - 1] * (d - 1) + xxj[i]) / d;
						if (xJ == 2) {
							xtj[i] = xxj[i] * 3 - xdj[i] * 2;
						} else if (xJ == 1) {
							xtj[i] = xdj[i] * 3 - xxj[i] * 2;
						}
					}
				} else {
					xxj[i] = 5000;
					if (bkf != 0) {
						xdj[i] = 5000;
					}
				}
				if (bkf == 0) {
					if (i >= jx) {
						xh_max = 0;
						xv_min = 999999999;
						for (j = i - jx + 1; j <= i; j++) {
							if (j <= 0) {
								return false;
							}
							if (xh_max < ps[j].StkHigh) {
								xh_max = ps[j].StkHigh;
							}
							if (xv_min > ps[j].StkLow) {
								xv_min = ps[j].StkLow;
							}
						}
						rsv = (xh_max != xv_min) ? LargeIntDivide(
								ps[i].StkClose - xv_min, xh_max - xv_min) : 0;
						/* K over the jx window only feeds D here; the K buffer keeps its own value */
						k = (xxj[i - 1] * (xK - 1) + rsv) / xK;
						xdj[i] = (xdj[i - 1] * (d - 1) + k) / d;
						if (xJ == 2) {
							xtj[i] = k * 3 - xdj[i] * 2;
						} else if (xJ == 1) {
							xtj[i] = xdj[i] * 3 - k * 2;
						}
					} else {
						xdj[i] = 5000;
					}
				}
			}
			// K columns up to minute − 2 and D columns up to jx − 2 become markers, leaving the
			// seeded 5000 at minute − 1 and jx − 1 as starting values.
			for (i = 0; i < minute - 1; i++) {
				xxj[i] = Integer.MIN_VALUE;
			}
			for (i = 0; i < jx - 1; i++) {
				xdj[i] = Integer.MIN_VALUE;
			}
		}
		return ret;
	}

	/**
	 * Rounded moving averages of closes over minute, m2, m3 and m4 bars go to rows 1 to 4, and
	 * their rounded mean to row 0 once the longest window is full. Each average is (sum + n / 2) /
	 * n; the sum then drops the window's oldest close, so the next add restores n bars. Example:
	 * four averages totalling 103 give (103 + 2) / 4 = 26.
	 */
	public boolean BBI(TEK_STK_DATA[] ps, int stock_number, int minute,
			int m2, int m3, int m4) {
		boolean ret = true;
		int i, j, sum1, sum2, sum3, sum4;
		sum1 = sum2 = sum3 = sum4 = 0;
		j = 0;
		int m_max = 0;
		if (!ps.getClass().equals(TEK_STK_DATA[].class) || stock_number <= 0
				|| minute <= 0 || minute > stock_number || m2 <= 0
				|| m2 > stock_number || m3 <= 0 || m3 > stock_number || m4 <= 0
				|| m4 > stock_number) {
			ret = false;
		} else {
			m_max = Math.max(minute, m2);
			m_max = Math.max(m_max, m3);
			m_max = Math.max(m_max, m4);
			int[] bbi = buffers[0];
			int[] xJ = buffers[1];
			int[] aM2 = buffers[2];
			int[] aM3 = buffers[3];
			int[] aM4 = buffers[4];
			for (i = 0, j = 0; i < stock_number; i++, j++) {
				sum1 += ps[i].StkClose;
				sum2 += ps[i].StkClose;
				sum3 += ps[i].StkClose;
				sum4 += ps[i].StkClose;
				if (j >= minute - 1) {
					xJ[i] = (sum1 + (minute / 2)) / minute;
					sum1 -= ps[i - (minute - 1)].StkClose;
				}
				if (j >= m2 - 1) {
					aM2[i] = (sum2 + (m2 / 2)) / m2;
					sum2 -= ps[i - (m2 - 1)].StkClose;
				}
				if (j >= m3 - 1) {
					aM3[i] = (sum3 + (m3 / 2)) / m3;
					sum3 -= ps[i - (m3 - 1)].StkClose;
				}
				if (j >= m4 - 1) {
					aM4[i] = (sum4 + (m4 / 2)) / m4;
					sum4 -= ps[i - (m4 - 1)].StkClose;
				}
				if (j >= m_max - 1) {
					// Rows 1 to 4 are all written for column i by now, since no window is longer
					// than m_max.
					bbi[i] = (xJ[i] + aM2[i] + aM3[i] + aM4[i] + 2) / 4;
				}
			}
		}
		return ret;
	}

	/**
	 * Fast KD with D on the same window as K.
	 */
	public boolean FastKD(TEK_STK_DATA[] ps, int stock_number, int minute,
			int d) {
		return FastKD(ps, stock_number, minute, 0, d);
	}

	/**
	 * Row 0 is the raw RSV ×10000 for each bar's minute-bar window, and row 1 its smoothing over
	 * d, seeded at 5000. With a different jx, D smooths an RSV taken over jx bars instead. Warm-up
	 * columns, flat ranges and the final marker loops follow KDJ.
	 */
	public boolean FastKD(TEK_STK_DATA[] ps, int stock_number, int minute,
			int jx, int d) {
		boolean ret = true;
		int rsv = 0, xv_min = 999999999, xh_max = 0, i = 0, j;
		if (!ps.getClass().equals(TEK_STK_DATA[].class) || stock_number <= 0
				|| minute <= 0 || jx < 0 || minute > stock_number
				|| jx > stock_number || d <= 0) {
			ret = false;
		} else {
			if (jx == 0)
				jx = minute;
			int bkf = (jx == minute) ? 1 : 0;
			int[] xxj = buffers[0];
			int[] xdj = buffers[1];
			for (i = 0; i < stock_number; i++) {
				if (i >= minute) {
					xh_max = 0;
					xv_min = 999999999;
					for (j = i - minute + 1; j <= i; j++) {
						if (j <= 0) {
							return false;
						}
						if (xh_max < ps[j].StkHigh) {
							xh_max = ps[j].StkHigh;
						}
						if (xv_min > ps[j].StkLow) {
							xv_min = ps[j].StkLow;
						}
					}
					rsv = (xh_max != xv_min) ? LargeIntDivide(
							ps[i].StkClose - xv_min, xh_max - xv_min) : 0;
					xxj[i] = rsv;
					if (bkf != 0) {
						xdj[i] = (xdj[i - 1] * (d - 1) + xxj[i]) / d;
					}
				} else {
					xxj[i] = 5000;
					if (bkf != 0) {
						xdj[i] = 5000;
					}
				}
				if (bkf == 0) {
					if (i >= jx) {
						xh_max = 0;
						xv_min = 999999999;
						for (j = i - jx + 1; j <= i; j++) {
							if (j <= 0) {
								return false;
							}
							if (xh_max < ps[j].StkHigh) {
								xh_max = ps[j].StkHigh;
							}
							if (xv_min > ps[j].StkLow) {
								xv_min = ps[j].StkLow;
							}
						}
						rsv = (xh_max != xv_min) ? LargeIntDivide(
								ps[i].StkClose - xv_min, xh_max - xv_min) : 0;
						xdj[i] = (xdj[i - 1] * (d - 1) + rsv) / d;
					} else {
						xdj[i] = 5000;
					}
				}
			}
			for (i = 0; i < minute - 1; i++) {
				xxj[i] = Integer.MIN_VALUE;
			}
			for (i = 0; i < jx - 1; i++) {
				xdj[i] = Integer.MIN_VALUE;
			}
		}
		return ret;
	}

	/**
	 * Change in whole percent, (close − close jx − 1 bars earlier) × 100 / earlier close, in row 0
	 * from bar jx − 1. Example: 200 then 230 gives 15. A non-positive base logs an error and
	 * returns false, leaving columns already written in place.
	 */
	public boolean ROC(TEK_STK_DATA[] ps, int stock_number, int jx) {
		boolean ret = true;
		int i = 0, xj = 0, BX;
		if (!ps.getClass().equals(TEK_STK_DATA[].class) || stock_number <= 0
				|| jx <= 0 || jx > stock_number) {
			ret = false;
		} else {
			xj = jx - 1;
			int[] roc = buffers[0];
			for (i = xj; i < stock_number; ++i) {
				if (i >= xj) {
					int xv = i - jx + 1;
					if ((BX = ps[xv].StkClose) <= 0) {
						KernelLog.e("SmtIndicator", "ROC: BX is 0!");
						return false;
					}
					roc[i] = (((ps[i].StkClose - BX)) * 100) / BX;
				}
			}
		}
		return ret;
	}

	/**
	 * Row 0 is the midpoint change from the previous bar × 100 divided by volume per unit of
	 * range, and row 1 its jx-value moving average from bar jx. A zero range or zero volume gives
	 * 0. Example: midpoints 10 then 11, range 2 and volume 2000 give 100 / 1000 = 0.1, stored as
	 * 0.
	 */
	public boolean EMV(TEK_STK_DATA[] ps, int stock_number, int jx) {
		boolean ret = true;
		int i = 0, cy = 0, sum = 0;
		float emv, jzb;
		if (!ps.getClass().equals(TEK_STK_DATA[].class) || stock_number <= 0
				|| jx <= 0 || jx > stock_number) {
			ret = false;
		} else {
			int[] emv_sj = buffers[0];
			int[] emv_xj = buffers[1];
			for (i = 1; i < stock_number; ++i) {
				// cy is an int, and each midpoint is truncated before the difference is taken.
				cy = (ps[i].StkHigh + ps[i].StkLow) / 2 - (ps[i - 1].StkHigh + ps[i - 1].StkLow) / 2;
				emv = 0;
				if ((ps[i].StkHigh - ps[i].StkLow) != 0) {
					jzb = (float) ps[i].StkVol / (ps[i].StkHigh - ps[i].StkLow);
					if (jzb != 0) {
						emv = cy * 100 / jzb;
					}
				}
				emv_sj[i] = (int) emv;
				// Compound assignment adds the float value and truncates the running total back to
				// int.
				sum += emv;
				if (i >= jx) {
					emv_xj[i] = sum / jx;
					sum -= emv_sj[i - jx + 1];
				}
			}
		}
		return ret;
	}

	/**
	 * Row 1 is the close minus the close jx − 1 bars earlier, from bar jx − 1; row 0 is the change
	 * of that value over the same lag, from bar 2 × (jx − 1). Example with jx 3: closes 10, 12,
	 * 15, 17, 18 give row 1 values 5, 5, 3 at bars 2 to 4, and row 0 at bar 4 is 3 − 5 = −2. With
	 * jx 1 both rows are 0.
	 */
	public boolean ACC(TEK_STK_DATA[] ps, int stock_number, int jx) {
		boolean ret = true;
		int i = 0;
		int xj = 0;
		int[] acc_xj = null;
		if (!ps.getClass().equals(TEK_STK_DATA[].class) || stock_number <= 0
				|| jx <= 0 || jx > stock_number) {
			ret = false;
		} else {
			xj = jx - 1;
			int[] acc_sj = buffers[0];
			acc_xj = buffers[1];
			for (i = xj; i < stock_number; ++i) {
				acc_xj[i] = ps[i].StkClose - ps[i - (jx - 1)].StkClose;
				if (i >= xj + jx - 1) {
					acc_sj[i] = acc_xj[i] - acc_xj[i - (jx - 1)];
				}
			}
		}
		return ret;
	}

	/**
	 * Levels from the current bar's typical price T = (high + low + close) / 3 and the jx-bar
	 * highest high H and lowest low L: rows 0 to 5 are 2T − L, 2T − H, T + (H − L), T − (H − L),
	 * 2H − L and 2L − H. Example: T 100, H 110 and L 90 give 110, 90, 120, 80, 130 and 70.
	 */
	public boolean MIKE(TEK_STK_DATA[] ps, int stock_number, int jx) {
		boolean ret = true;
		int zsc = 0;
		if (!ps.getClass().equals(TEK_STK_DATA[].class) || stock_number <= 0
				|| jx <= 0 || jx > stock_number) {
			ret = false;
		} else {
			int xj = jx - 1;
			int[] wr = buffers[0];
			int[] cr = buffers[1];
			int[] yk = buffers[2];
			int[] ycr = buffers[3];
			int[] pt = buffers[4];
			int[] ypt = buffers[5];
			int h = 0, l = 0;
			for (int i = xj; i < stock_number; i++) {
				if (i >= xj) {
					zsc = (ps[i].StkHigh + ps[i].StkLow + ps[i].StkClose) / 3;
					h = 0;
					l = 999999999;
					int i2 = i - jx + 1;
					while (i2 <= i) {
						if (h < ps[i2].StkHigh) {
							h = ps[i2].StkHigh;
						}
						if (l > ps[i2].StkLow) {
							l = ps[i2].StkLow;
						}
						i2++;
					}
					wr[i] = zsc - l + zsc;
					cr[i] = zsc - (h - zsc);
					yk[i] = zsc + (h - l);
					ycr[i] = zsc - (h - l);
					pt[i] = h * 2 - l;
					ypt[i] = l * 2 - h;
				}
			}
		}
		return ret;
	}

	/**
	 * Six series, one per period p in m1 to m6: the mean of a p-bar EMA and 2p-bar and 4p-bar
	 * simple averages of closes, written to rows 0 to 5 from bar 4p − 1. Closes are scaled by (d /
	 * s) × multiplier as in Macd, and every non-marker column of rows 0 to 5 is divided back
	 * afterwards. s must be nonzero, since d / s is integer division.
	 */
	public boolean PUBU(TEK_STK_DATA[] ps, int stock_number, int m1,
			int m2, int m3, int m4, int m5, int m6, int s, int d) {
		boolean ret = true;
		if (!ps.getClass().equals(TEK_STK_DATA[].class) || stock_number <= 0
				|| m1 <= 0 || m1 > stock_number || m2 <= 0
				|| m2 > stock_number || m3 <= 0 || m3 > stock_number
				|| m4 <= 0 || m4 > stock_number || m5 <= 0
				|| m5 > stock_number || m6 <= 0 || m6 > stock_number) {
			ret = false;
		} else {
			int multiplier, price;
			if (ps[0].StkClose <= 10000)
				multiplier = 1000;
			else if (ps[0].StkClose <= 100000)
				multiplier = 100;
			else if (ps[0].StkClose <= 1000000)
				multiplier = 10;
			else
				multiplier = 1;
			if (s < d) {
				if (d == 100) {
					if (s == 1)
						multiplier /= 100;
					else if (s == 10)
						multiplier /= 10;
					if (multiplier <= 0)
						multiplier = 1;
				}
			}
			int i, j, m;
			int[][] bs = new int[6][];
			bs[0] = buffers[0];
			bs[1] = buffers[1];
			bs[2] = buffers[2];
			bs[3] = buffers[3];
			bs[4] = buffers[4];
			bs[5] = buffers[5];
			int[] p = { m1, m2, m3, m4, m5, m6 };
			int[] avgs = new int[6];
			int[] avgs1 = new int[6];
			int[] avgs2 = new int[6];
			for (i = 0; i < stock_number; ++i) {
				for (price = ps[i].StkClose * (d / s) * multiplier, j = 0; j < 6; ++j) {
					// avgs1 and avgs2 gain every bar; once they hold 2p and 4p bars, the oldest
					// scaled close is removed after use, keeping each a fixed-length window sum.
					avgs1[j] += price;
					avgs2[j] += price;
					if (i < p[j]) {
						avgs[j] += price;
						if (i == p[j] - 1) {
							avgs[j] /= p[j];
						}
					} else {
						// EMA step as in Macd, after a plain average of the first p prices seeds
						// it.
						avgs[j] = (2 * price + (p[j] - 1) * avgs[j])
								/ (p[j] + 1);
					}
					if (i >= p[j] - 1) {
						if (i >= p[j] * 4 - 1) {
							bs[j][i] = (((avgs[j]
									+ avgs1[j] / (p[j] * 2) + avgs2[j]
									/ (p[j] * 4)) / 3));
						}
						if (i >= p[j] * 2 - 1) {
							avgs1[j] -= ps[i - 2 * p[j] + 1].StkClose
									* (d / s) * multiplier;
						}
						if (i >= p[j] * 4 - 1) {
							avgs2[j] -= ps[i - 4 * p[j] + 1].StkClose
									* (d / s) * multiplier;
						}
					}
				}
			}
			for (j = 0; j < 6; ++j) {
				int[] row = buffers[j];
				for (m = 0; m < stock_number; ++m) {
					int value = row[m];
					if (value != Integer.MIN_VALUE) {
						// Divides by multiplier with rounding half away from zero; MIN_VALUE
						// markers stay as they are.
						row[m] = (value >= 0 ? (value + multiplier / 2)
								/ multiplier : (value + multiplier / -2)
								/ multiplier);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Levels for each bar from the previous bar's high H and low L: row 0 = L + 1.382 × (H − L),
	 * row 1 the midpoint, row 2 = H − 1.382 × (H − L), with zc / 1000 applying the factor in
	 * integers. Example: H 110 and L 100 give 113, 105 and 97. Column 0 is not written.
	 */
	public boolean ThreePass(TEK_STK_DATA[] ps, int stock_number) {
		boolean ret = true;
		if (!ps.getClass().equals(TEK_STK_DATA[].class) || stock_number <= 0) {
			ret = false;
		} else {
			int zc = 1382;
			int i;
			int[] rb = buffers[0];
			int[] risk = buffers[1];
			int[] back = buffers[2];
			for (i = 1; i < stock_number; ++i) {
				rb[i] = ((ps[i - 1].StkHigh - ps[i - 1].StkLow) * zc / 1000) + ps[i - 1].StkLow;
				risk[i] = (ps[i - 1].StkHigh + ps[i - 1].StkLow) / 2;
				back[i] = ps[i - 1].StkHigh - ((ps[i - 1].StkHigh - ps[i - 1].StkLow) * zc / 1000);
			}
		}
		return ret;
	}

	/**
	 * Runs parabolicSar and saves its last value, then clears row 0 and walks back from the newest
	 * bar over the larger of periods and 240 bars, at most sNumber. Running high, low and close
	 * sum are snapshotted at 5, 10, 20, 60, 120 and 240 bars. The bar matching targetDate supplies
	 * the pivot, level and SAR slots, and the Bollinger slots are filled at periods bars. Slots
	 * whose condition is never met keep the marker. Returns true once the first check passes.
	 */
	public boolean StockPressure(byte ucAttr, byte ucMarket,
			TEK_STK_DATA[] Kline, int sNumber, int periods,
			float upperK, float lowerK, int start_days, float acc_start,
			float acc_max, int targetDate) {
		if (!Kline.getClass().equals(TEK_STK_DATA[].class) || sNumber <= 0)
			return false;
		int i, GD, l;
		parabolicSar(Kline, sNumber, start_days, acc_start, acc_max);
		int[] b_sar = buffers[0];
		// Read before InitBuff, because the SAR and the summary share row 0 and clearing would
		// erase it.
		int nearValue = b_sar[sNumber - 1];
		// Clears all 720 columns of row 0 and the matching longBuffer columns.
		InitBuff(1, 0, 719);
		int tmpH = Math.max(periods, 240);
		if (tmpH > sNumber)
			tmpH = sNumber;
		/*
		 * Result slots: 0-11 highs/lows over 5/10/20/60/120/240 bars,
		 * 12-15 averages over 5/10/20/60 bars, 16-20 pivot levels,
		 * 21-23 Fibonacci levels, 24-25 Bollinger bands, 26 latest SAR.
		 */
		int[] buff = buffers[0];
		int HV = 0, LV = 999999999, sol = 0, dayCount = 0;
		for (i = sNumber - 1; i >= (sNumber - tmpH); --i) {
			if (HV < Kline[i].StkHigh) {
				HV = Kline[i].StkHigh;
			}
			if (LV > Kline[i].StkLow) {
				LV = Kline[i].StkLow;
			}
			sol += Kline[i].StkClose;
			dayCount++;
			// Compares the TekKline.mGET_DATE value with targetDate; the walk runs backward, so if
			// several bars match, the oldest one in range writes last.
			if (targetDate == TekKline.mGET_DATE(Kline[i])) {
				buff[26] = nearValue;
				int VT = (Kline[i].StkHigh - Kline[i].StkLow);
				// ZC = (H + L + 2C) / 4 and M = (H + L + 2C) / 2. Example: H 110, L 90 and C 100
				// give ZC 100 and M 200, so slots 17 to 20 start from 120, 110, 90 and 80 before
				// StockRePrice; negative levels are clamped to 0 first.
				int ZC = (Kline[i].StkHigh + Kline[i].StkLow
						+ Kline[i].StkClose + Kline[i].StkClose) / 4;
				int M = (Kline[i].StkHigh + Kline[i].StkLow
						+ Kline[i].StkClose + Kline[i].StkClose) / 2;
				buff[16] = ZC;
				GD = ZC + VT;
				if (GD < 0)
					GD = 0;
				buff[17] = CStkStep.StockRePrice(GD, (byte) 0, ucMarket, ucAttr);
				GD = M - Kline[i].StkLow;
				if (GD < 0)
					GD = 0;
				buff[18] = CStkStep.StockRePrice(GD, (byte) 0, ucMarket, ucAttr);
				GD = M - Kline[i].StkHigh;
				if (GD < 0)
					GD = 0;
				buff[19] = CStkStep.StockRePrice(GD, (byte) 1, ucMarket, ucAttr);
				GD = ZC - VT;
				if (GD < 0)
					GD = 0;
				buff[20] = CStkStep.StockRePrice(GD, (byte) 1, ucMarket, ucAttr);
				buff[21] = Kline[i].StkLow
						+ (Kline[i].StkHigh - Kline[i].StkLow) * 1382 / 1000;
				buff[22] = (Kline[i].StkHigh + Kline[i].StkLow) / 2;
				buff[23] = Kline[i].StkHigh
						- (Kline[i].StkHigh - Kline[i].StkLow) * 1382 / 1000;
			}
			// When exactly periods bars have been walked, bars i to sNumber − 1 are those bars, so
			// the mean and the population deviation cover the same span; the deviation is the
			// truncated square root of an integer mean square.
			if (dayCount == periods) {
				int average = sol / periods;
				int ytc = 0;
				for (l = sNumber - 1; l >= i; l--) {
					ytc += (int) Math.pow((Kline[l].StkClose - average), 2.0);
				}
				int ytc_jg = (int) Math.sqrt(ytc / periods);
				float fAverage = average;
				float fDeviation = ytc_jg;
				buff[24] = (int) (upperK * fDeviation + fAverage);
				buff[25] = (int) (fAverage - fDeviation * lowerK);
			}
			// Averages are kept only for 5, 10, 20 and 60 bars; the 120 and 240 snapshots store
			// the high and low only.
			if (dayCount == 5) {
				buff[0] = HV;
				buff[1] = LV;
				buff[12] = sol / 5;
			} else if (dayCount == 10) {
				buff[2] = HV;
				buff[3] = LV;
				buff[13] = sol / 10;
			} else if (dayCount == 20) {
				buff[4] = HV;
				buff[5] = LV;
				buff[14] = sol / 20;
			} else if (dayCount == 60) {
				buff[6] = HV;
				buff[7] = LV;
				buff[15] = sol / 60;
			} else if (dayCount == 120) {
				buff[8] = HV;
				buff[9] = LV;
			} else if (dayCount == 240) {
				buff[10] = HV;
				buff[11] = LV;
			}
		}
		return true;
	}

	/**
	 * Single-period Williams %R ×10000 into row 0, computed like the row 0 part of R; minute is
	 * only checked for being positive.
	 */
	public boolean Cowherd(TEK_STK_DATA[] ps, int stock_number, int minute, int day1) {
		boolean ret = true;
		int i, j, m, n, range;

		if (!ps.getClass().equals(TEK_STK_DATA[].class) || stock_number <= 0
				|| minute <= 0) {
			ret = false;
		} else {
			int[] betaSun = buffers[0];
			for (i = 0; i < stock_number; ++i) {
				TEK_STK_DATA pData = ps[i];
				if (i >= (day1 - 1)) {
					m = pData.StkHigh;
					n = pData.StkLow;
					for (j = i - day1 + 1; j < i; ++j) {
						if (ps[j].StkHigh > m) {
							m = ps[j].StkHigh;
						}
						if (ps[j].StkLow < n) {
							n = ps[j].StkLow;
						}
					}
					if ((range = (m - n)) == 0) {
						betaSun[i] = Integer.MIN_VALUE;
					} else {
						betaSun[i] = LargeIntDivide(m - pData.StkClose, range);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * For each date in arrDate, in order, takes the next bar of ps. When that bar's date matches,
	 * rows 0, 1 and 2 get the percent change from its close to the close of the bar nDay1, nDay2
	 * or nDay3 positions after the following bar, or the marker if that bar is absent. Only column
	 * 0 is written, so after the loop it holds the last matching date. Example: a match at bar 4
	 * with nDay1 5 compares against bar 10; closes 200 and 220 give 10.
	 */
	public boolean BackTesting(TEK_STK_DATA[] ps, int stock_number, ArrayList<Integer> arrDate, int nDay1, int nDay2, int nDay3) {
		if (null == ps || null == arrDate || stock_number <= 0)
			return false;

		int tmpCount = 0;
		int date = 0;

		TEK_STK_DATA pDataOrg = null;
		TEK_STK_DATA pData = null;

		int[] buff1 = buffers[0];
		int[] buff2 = buffers[1];
		int[] buff3 = buffers[2];

		int cnt = arrDate.size();
		for (int n2 = 0; n2 < cnt; n2++) {
			date = arrDate.get(n2);

			if (tmpCount < stock_number && null != ps[tmpCount]) {
				// tmpCount advances for every date, matched or not, so dates and bars pair by
				// position, and n3 is the index just after the matched bar.
				pDataOrg = ps[tmpCount++];
				int n3 = tmpCount;
				int tmp = TekKline.mGET_DATE(pDataOrg);
				if (tmp == date) {
					if (n3 + nDay1 < stock_number && null != ps[n3 + nDay1]) {
						pData = ps[n3 + nDay1];
						buff1[0] = (pData.StkClose - pDataOrg.StkClose) * 100
								/ pDataOrg.StkClose;
					} else {
						buff1[0] = Integer.MIN_VALUE;
					}

					if (n3 + nDay2 < stock_number && null != ps[n3 + nDay2]) {
						pData = ps[n3 + nDay2];
						buff2[0] = (pData.StkClose - pDataOrg.StkClose) * 100
								/ pDataOrg.StkClose;
					} else {
						buff2[0] = Integer.MIN_VALUE;
					}

					if (n3 + nDay3 < stock_number && null != ps[n3 + nDay3]) {
						pData = ps[n3 + nDay3];
						buff3[0] = (pData.StkClose - pDataOrg.StkClose) * 100
								/ pDataOrg.StkClose;
					} else {
						buff3[0] = Integer.MIN_VALUE;
					}
				}
			}
		}

		return true;
	}
}
