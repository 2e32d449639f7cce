/*
 * Data side of a service: the owning BaseServiceClient passes itself in through SetParam, and the
 * public WriteData, ReadData and ProcessTimer run matching empty On hooks that subclasses fill.
 * Those three hook calls all hold one static lock. Request, Notify and the three-argument ReadData
 * are forwarded to the service client.
 */
package com.syronex.kernel.common;

import android.content.Context;

public class BaseDataClient
{
    private BaseServiceClient serviceClient =null;
    /**
     * The lock is static, so it serialises hook calls across all data clients and not just within
     * one; getDataLock exposes it to code that must hold the same lock.
     */
    private static Object s_IOrderDataListBuffer = new Object();

    public void SetParam(BaseServiceClient _ServiceClient)
    {
        serviceClient = _ServiceClient;
    }

    public static Object getDataLock()
    {
        return s_IOrderDataListBuffer;
    }

    protected void OnCreate(int sid)
    {

    }

    protected void OnDestroy()
    {

    }

    protected void OnWriteData(int id, long data, Object dataInf)
    {

    }

    protected void OnTimer(long ticketCount)
    {

    }

    protected void OnReadData(int id, Object dataInf)
    {

    }
    
    public void Request(int id, RequestData requestData)
    {
        serviceClient.Request(id, requestData);
    }

    public void WriteData(int id, long data, Object dataInf)
    {
        synchronized(s_IOrderDataListBuffer)
        {
            OnWriteData(id, data, dataInf);
        }
    }

    public void ReadData(int id, Object dataInf)
    {
        synchronized(s_IOrderDataListBuffer)
        {
            OnReadData(id, dataInf);
        }
    }

    public void ReadData(int sid,int id, Object dataInf)
    {
        serviceClient.ReadData(sid,id, dataInf);
    }

    public void ProcessTimer(long time)
    {
        synchronized(s_IOrderDataListBuffer)
        {
            OnTimer(time);
        }
    }
    
    public void Notify(short order, int sid, Object param)
    {
    	serviceClient.Notify(order, sid, param);
    }
    

    public Context GetContext()
    {
    	if(null != serviceClient)
    	{
    		return serviceClient.GetContext();
    	}
    	return null;
    }
}
