/*
 * Preloads a short list of twelve IDs, including 41, and does no BMS-driven loading.
 */
package com.syronex.kernel.serviceloader;

public class ServiceLoaderImpCaptain extends ServiceLoaderImp
{
	@Override
	public int[] createPreLoadList()
	{
		// service IDs to preload
		int[] res =
		{
			0,  41, 16, 19,
			21, 32, 15, 29,
			37, 38, 48, 49
		};
		return res;
	}

	@Override
	public int[] createBmsDataLoadList()
	{
		return null;
	}
}
