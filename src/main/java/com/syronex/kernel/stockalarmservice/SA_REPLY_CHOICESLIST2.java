/*
 * Reply holding a count, a condition, and service and internal ids in two arrays of 300.
 */
package com.syronex.kernel.stockalarmservice;

public class SA_REPLY_CHOICESLIST2
{
    public int          uCount;
    public int          uCondition;
    public int[]          ServiceID = new int[300];
    public int[]          InternalID = new int[300];
    
    public SA_REPLY_CHOICESLIST2()
    {
    }
}
