/*
 * Preloads every ID in ServiceIDObjectMapping except 41 and does no BMS-driven loading; the
 * factory currently selects this class.
 */
package com.syronex.kernel.serviceloader;

public class ServiceLoaderImpAtom extends ServiceLoaderImp
{
	@Override
	public int[] createPreLoadList()
	{
		// service IDs to preload
		int[] res =
		{
			0,  1,  6,  5,  2,  20, 16, 19, 21, 27,
			28, 32, 15, 29, 30, 24, 37, 38, 48, 49,
			40, 9,  10, 3,  11, 4,  12, 42, 17, 18,
			35, 8,
		};
		return res;
	}

	@Override
	public int[] createBmsDataLoadList()
	{
		return null;
	}
}
