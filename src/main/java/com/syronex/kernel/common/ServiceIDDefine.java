/*
 * Integer IDs for each service, such as the stock core, options, news, portal and order services,
 * plus the cap on service clients. The values are distinct but not in declaration order.
 */
package com.syronex.kernel.common;

public class ServiceIDDefine
{
    public final static int TWSTOCK = 1;			//台股核心
    public final static int IFSTOCK = 5;            //選擇權
    public final static int TWOPTION = 2;			//台股選擇權
    public final static int TWSTOCKAFTER = 16;		//台股海外核心
    public final static int TWFUNDAMENTAL = 21;		//台股基本
    public final static int TWNEWS = 32;			//台股新聞服務
    public final static int PORTAL = 48;            //Portal雲端服務
    public final static int ACCOUNT = 0;            //下單服務使用
    public final static int MAX_SERVICE_CLIENTS = 256;	//最多支援256個Service
}
