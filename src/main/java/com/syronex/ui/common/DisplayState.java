package com.syronex.ui.common;

public class DisplayState {
    public int serviceId=0;
    public int stockSeq=0;
    public int optionCp=0;
    public int period=0;
    public int count=0;
    public int serviceIds[] = null; 
    public int stockSeqs[] = null;
    public int optionCps[]=null;
    
    /**
     * Restores every field to its initial value; the arrays become null, so readers must
     * handle null.
     */
    public void reset()
    {
    	serviceId=0;
        stockSeq=0;
        optionCp=0;
        period=0;
        count=0;
        serviceIds = null; 
        stockSeqs = null;
        optionCps=null;
    }
}
