package com.syronex.ui.common;

public class DisplayState {
    public int selectedTab=0;
    public int index=0;
    public int gameIndex=0;
    public int Y_Axis_Diff=0;
    public int xAxisMode=0;
    public int allTabs[] = null; 
    public int bottomTabs[] = null;
    public int subTabs[]=null;
    
    /**
     * Restores every field to its initial value; the tab arrays become null, so readers must
     * handle null.
     */
    public void reset()
    {
    	selectedTab=0;
        index=0;
        gameIndex=0;
        Y_Axis_Diff=0;
        xAxisMode=0;
        allTabs = null; 
        bottomTabs = null;
        subTabs=null;
    }
}
