/*
 * Holds two parallel arrays matched by index, eleven resource ids and eleven labels; ButtonId
 * declares ten names that no code here links to the arrays.
 */
package com.syronex.ui.stklist.alarm;

public class ListResources {
	public enum ButtonId {btnClear, btnPause, btnMinus, btnPlus, btnNowMinus, btnNow, btnNowPlus, btnDownStop, btnRef, btnUpStop};
	// resource ids, one per entry of labels
	public int [] ids = {103933969, 103933970, 103933971, 103933972, 103933973, 
			103933974, 103933975, 103933976, 103933977, 103933978, 103933979};
	
	public String [] labels = {"獲利價","停損價","上漲價","下跌價","委買量","委賣量","爆總量","爆單量","日漲幅","日跌幅","盤中瞬\r\n間巨量"};

}
