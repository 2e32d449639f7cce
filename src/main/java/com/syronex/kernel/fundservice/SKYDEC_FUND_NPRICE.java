/*
 * Counted array of NPRICE_INFO records under a long data code.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_FUND_NPRICE
{
  public int Count = 0;
  public long DataCode;
  public NPRICE_INFO[] NPrice_Info;
}
