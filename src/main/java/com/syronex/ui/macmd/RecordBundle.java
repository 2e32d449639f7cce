package com.syronex.ui.macmd;

/**
 * A count and the product records it covers, as MacmdConfig.dataCache holds them.
 */
public class RecordBundle {
    public int count;
    public MacdSettings.Record[] items;
}
