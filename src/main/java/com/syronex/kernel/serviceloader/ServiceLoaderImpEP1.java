/*
 * Preloads twenty IDs, the EMini set plus 6 and 29, and returns null for the BMS list, so nothing
 * is loaded later.
 */
package com.syronex.kernel.serviceloader;

public class ServiceLoaderImpEP1 extends ServiceLoaderImp
{
	@Override
	public int[] createPreLoadList()
	{
		// service IDs to preload
		int[] res =
		{
			0,  1,  6,  5,  2,
			20, 16, 19, 21, 27,
			28, 32, 15, 29, 24,
			37, 38, 48, 49, 40,
		};
		return res;
	}

	@Override
	public int[] createBmsDataLoadList()
	{
		return null;
	}
}
