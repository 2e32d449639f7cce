/*
 * One history slot, which uses the same -1 unused marker on Index, set by both the constructor and
 * clear().
 */
package com.syronex.kernel.generalservicedata;

//提醒操作历史
public class GEN_OPERATE_PROMPT_HISTORY_DATA_INFO {
	//索引
	public int Index;
	//时间
	public int Time;
	//秒
	public int Second;
	
	public GEN_OPERATE_PROMPT_HISTORY_DATA_INFO() {
		Index = -1;
	}
	
	public void clear() {
		Index = -1;
		Time = 0;
		Second = 0;
	}
}
