/*
 * Chooses the loader implementation for the program. The switch tests the constant 8, so it always
 * reaches case 8 and builds ServiceLoaderImpAtom; the other cases and the default are never
 * reached.
 */
package com.syronex.kernel.serviceloader;

public class ServiceLoaderImpFactory
{
	public static ServiceLoaderImp createServiceLoaderImp()
	{
		ServiceLoaderImp imp;

		// build category of this device
		switch(8)
		{
			case 5:
				imp = new ServiceLoaderImpPilot();
				break;
			case 6:
				imp = new ServiceLoaderImpEP1();
				break;
			case 7:
				imp = new ServiceLoaderImpEMini();
				break;
			case 8:
				imp = new ServiceLoaderImpAtom();
				break;
			case 9:
				imp = new ServiceLoaderImpCaptain();
				break;
			default:
				imp = new ServiceLoaderImpDefault();
				break;
		}
		return imp;
	}
}
