/*
 * Request payload of seven int status fields covering connection, power, system, application,
 * upgrade, reboot and user, all starting at 0. Copy writes each field into another instance.
 */
package com.syronex.kernel.clientinfoservicedata;

import com.syronex.kernel.common.RequestData;

public class CI_SYSTEMINFO extends RequestData
{
    public int    bConnect = 0;   //连接
    public int    bPower = 0;     //电源
    public int    bSystem = 0;    //系统
    public int    bApprets = 0;   //应用
    public int    bUpdata = 0;    //升级中
    public int    bReBoot = 0;    //重新启动
    public int    bUser = 0;      //用户
    



	@Override
	protected void Copy(RequestData rs)
	{
		CI_SYSTEMINFO d = (CI_SYSTEMINFO)rs;
		d.bConnect = bConnect;
		d.bPower = bPower;
		d.bSystem = bSystem;
		d.bApprets = bApprets;
		d.bUpdata = bUpdata;
		d.bReBoot = bReBoot;
		d.bUser = bUser;
	}

}
