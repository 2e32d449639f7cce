/*
 * One service entry: index, nServiceOn flag and expiry year, month and day, all zero on a new
 * instance.
 */
package com.syronex.kernel.accountservicedata;

public class AS_WRITE_SERVICE_DATA {
	public int nServiceIdex;	
	public int nServiceOn;	
	public int ServiceExpYear;	
	public int ServiceExpMonth;	
	public int ServiceExpDay;
	public AS_WRITE_SERVICE_DATA()
	{
		this.nServiceIdex = 0;	
		this.nServiceOn = 0;	
		this.ServiceExpYear = 0;	
		this.ServiceExpMonth = 0;	
		this.ServiceExpDay = 0;	
	}
}
