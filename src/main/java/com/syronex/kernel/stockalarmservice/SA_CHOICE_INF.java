/*
 * Plain holder for a server id, an internal id and a sort index.
 */
package com.syronex.kernel.stockalarmservice;

public class SA_CHOICE_INF {

    public short wServid;
    public int   uInternalID;
    public int    uSortIndex;
    public SA_CHOICE_INF()
    {
    }
}
