/*
 * Mutable holder for one dated entry, filled by TEK_DIV_ADJUST_READ's Bundle mapping.
 */
package com.syronex.kernel.serviceapi;

public class TEK_DIV_ADJUST_DATA {
	public byte StkYear;
	public byte StkMonth;
	public byte StkDay;
	public double DirAdjuctFactor;
	public int DirAdjuctFactor1;
	public byte DirAdjuctFactor2;
}
