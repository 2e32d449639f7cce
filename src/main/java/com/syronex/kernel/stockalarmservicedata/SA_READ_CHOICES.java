/*
 * Allocates and fills all NOW_SELECT_MAX (300) SA_CHOICE_INF slots when built, so Data needs no
 * null checks. uCount and uCondition start at 0.
 */
package com.syronex.kernel.stockalarmservicedata;

import com.syronex.kernel.stockalarmservice.SA_CHOICE_INF;
import com.syronex.kernel.stockalarmservice.StockAlarmServiceRequestDefine;

public class SA_READ_CHOICES
{
    public SA_CHOICE_INF[] Data;
    public int uCount;
    public int uCondition;

    public SA_READ_CHOICES()
    {
        Data = new SA_CHOICE_INF[StockAlarmServiceRequestDefine.NOW_SELECT_MAX];
        for(int i = 0 ;i < StockAlarmServiceRequestDefine.NOW_SELECT_MAX;i++)
            Data[i] = new SA_CHOICE_INF();
    }
}
