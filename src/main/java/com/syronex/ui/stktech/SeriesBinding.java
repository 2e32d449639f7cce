/*
 * Holds a short value and four byte index fields next to the panel and data source passed at
 * construction.
 */
package com.syronex.ui.stktech;

public class SeriesBinding {
  public short value;

  public byte primaryIndex;
  public byte secondaryIndex;
  public byte nextIndex;
  public byte prevIndex;

  private StkTechPanel indicator;
  private TechDataSource source;

  /**
   * consturctor
   * @param indicator StkTechPanel
   * @param datasouce  TechDataSource
   */
  public SeriesBinding(StkTechPanel indicator, TechDataSource datasouce){
    this.indicator = indicator;
    this.source = datasouce;
    // next and prev start at -1, while primary and secondary keep the default 0.
    nextIndex = -1;
    prevIndex = -1;
  }

  public TechDataSource getSource(){
    return source;
  }

  public StkTechPanel getIndicator(){
    return indicator;
  }
}
