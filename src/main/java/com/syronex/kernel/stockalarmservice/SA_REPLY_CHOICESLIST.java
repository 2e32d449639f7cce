/*
 * Reply holding up to 300 choice entries; the constructor fills every slot so callers can write
 * fields without allocating.
 */
package com.syronex.kernel.stockalarmservice;

public class SA_REPLY_CHOICESLIST
{
    public int          uCount;
    public int          uCondition;
    public SA_CHOICE_INF[] Data;
    
    public SA_REPLY_CHOICESLIST()
    {
        Data = new SA_CHOICE_INF[300];
        for(int i = 0; i < 300; i++)
        {
            Data[i] = new SA_CHOICE_INF();
        }
    }
}
