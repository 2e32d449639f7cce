/*
 * Holds one step table as five parallel 32-slot arrays. Index i across them describes range i, and
 * only indexes below byStepRangeCount hold ranges.
 */
package com.syronex.kernel.stockstep;

public class _STEPTABLE {
	public boolean bHasData;
	public byte byDotNum;
	public byte byStepRangeCount;
	public int	nLeapRealValue[] = new int[32];
	public int	nStartRealValue[] = new int[32];
	public int	nEndRealValue[] = new int[32];
	public int	nStartValue[] = new int[32];
	public int	nEndValue[] = new int[32];
}
