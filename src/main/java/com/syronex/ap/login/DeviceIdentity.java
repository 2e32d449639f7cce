/*
 * Mutable holder for a device's MAC and IMSI strings plus an enabled flag; both strings start
 * empty and the flag starts false until the setters are called.
 */
package com.syronex.ap.login;

/**
 * Device's Hardware information.
 */
public class DeviceIdentity
{
	private String mac = "";
	private String imsi = "";
	private boolean enabled = false;

	public void setMac( String macx )
	{
		this.mac = macx;
	}

	public void setImsi( String imsix )
	{
		this.imsi = imsix;
	}

	public void setEnabled( boolean value )
	{
		this.enabled = value;
	}

	public String getMac()
	{
		return mac;
	}

	public String getImsi()
	{
		return imsi;
	}

	public boolean isEnabled()
	{
		return enabled;
	}
}
