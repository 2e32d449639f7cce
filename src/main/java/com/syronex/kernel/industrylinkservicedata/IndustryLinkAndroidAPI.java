/*
 * Static helpers that use the Android Context held by a BaseDataClient to read the app package
 * name or open a packaged resource.
 */
package com.syronex.kernel.industrylinkservicedata;

import com.syronex.kernel.common.BaseDataClient;

import java.io.InputStream;

public class IndustryLinkAndroidAPI {
	

public static String getPackageName(BaseDataClient m_Client)
{
	return m_Client.GetContext().getPackageName();
}


public static InputStream GetResourceStream(BaseDataClient m_Client, String name, String def_type)
{
    InputStream pRet = null;
    int  nRetid;

    nRetid = m_Client.GetContext().getResources().getIdentifier(name, def_type, m_Client.GetContext().getPackageName());

    // getIdentifier returns 0 when nothing matches, so an unknown name or type returns null.
    if(nRetid > 0)
    {
    	    pRet = m_Client.GetContext().getResources().openRawResource(nRetid);
    }

    return pRet;
	
}

}
