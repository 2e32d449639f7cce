/*
 * Preloads the same twenty IDs as EP1 and names ID 40 for BMS-driven loading, gated on account
 * data.
 */
package com.syronex.kernel.serviceloader;

import com.syronex.kernel.accountservicedata.BmsData;

public class ServiceLoaderImpPilot extends ServiceLoaderImp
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
		int[] res = { 40 };
		return res;
	}

	@Override
	public boolean checkBmsServiceOpened(int nServiceId)
	{
		// Only ID 40 can pass, and only when BmsData.GetServiceState(2) returns 1; since 40 is
		// also preloaded, the BMS pass adds it only after it was removed or failed to load.
		return nServiceId==40 ? (BmsData.GetServiceState(2) == 1) : false;
	}
}
