/*
 * Mutable record of a registered stock's market, type, status and registration time; the
 * constructor zeroes all four through ResetData.
 */
package com.syronex.kernel.optionservicedata;

public class REGISTER_STK_INFO {
    int market;
    int stockType;
    int status;
    //Register Date Time
    long registerTime;
    public REGISTER_STK_INFO(){
        ResetData();
    }
    public void ResetData(){
        market = 0;
        stockType = 0;
        status = 0;
        registerTime = 0;
    }
    public void AssignData(REGISTER_STK_INFO pSrc){
        // A null source is ignored, leaving all four fields unchanged.
        if(pSrc == null){
            return ;
        }
        this.market = pSrc.market;
        this.stockType = pSrc.stockType;
        this.status = pSrc.status;
        this.registerTime = pSrc.registerTime;
    }
};
