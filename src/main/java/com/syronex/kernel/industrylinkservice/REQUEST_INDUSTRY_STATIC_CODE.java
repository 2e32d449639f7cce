/*
 * Request holding four shorts, Year, Month, Day and Version, all zero by default.
 */
package com.syronex.kernel.industrylinkservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_INDUSTRY_STATIC_CODE extends RequestData {
	public short Year;
	public short Month;
	public short Day;
	public short Version;
}
