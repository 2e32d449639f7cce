/*
 * Declares an empty public class that has no constants or methods.
 */
package com.syronex.kernel.stockalarmservicedata;

public class StockAlarmServiceWriteDefine
{
}
