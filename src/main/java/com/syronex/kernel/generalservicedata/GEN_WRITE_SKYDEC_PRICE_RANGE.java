/*
 * Holds two price bands, each made of a start price, an end price and a step size; the second
 * band's fields carry the Leap suffix.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_PRICE_RANGE {
    public int StartPrice;				//* 起始價錢
    public int EndPrice;				//* 結束價錢
    public int Step;				    //* 升降單位
    public int StartPriceLeap;
    public int EndPriceLeap;
    public int StepLeap;
}
