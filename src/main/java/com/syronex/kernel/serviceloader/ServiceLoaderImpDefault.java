/*
 * Preloads sixteen IDs and returns null for the BMS list, so loadServiceClientByBmsData adds
 * nothing.
 */
package com.syronex.kernel.serviceloader;

public class ServiceLoaderImpDefault extends ServiceLoaderImp
{
	@Override
	public int[] createPreLoadList()
	{
		// service IDs to preload
		int[] res =
		{
			0,  1,  5,  2,  20,
			16, 19, 21, 32, 15,
			24, 37, 38, 48, 49,
			40,
		};
		return res;
	}

	@Override
	public int[] createBmsDataLoadList()
	{
		return null;
	}
}
