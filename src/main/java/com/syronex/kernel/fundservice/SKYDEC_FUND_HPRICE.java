/*
 * One fund's dated price series, with Count starting at 0 beside the HPRICE_INFO array.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_FUND_HPRICE
{
  public int InternalID;
  public int Year;
  public int Month;
  public int Day;
  public int DataType;
  public int Count = 0;
  public HPRICE_INFO[] HPrice_Info;
}
