/*
 * Plain holder for available, total and used block counts and a remaining percentage.
 */
package com.syronex.kernel.common;

public class FlashUsageDS {

	public long availableBlocks;
	public long totalBlocks;
	public long usedBlocks;
	public float leftPercent;

}
