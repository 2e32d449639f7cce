/*
 * One prompt-operation slot. Index -1 marks it as unused, and both the constructor and clear() set
 * it, while clear() also resets the other fields to false or 0.
 */
package com.syronex.kernel.generalservicedata;

//提醒操作
public class GEN_OPERATE_PROMPT_DATA_INFO {
	
	//索引
	public int Index;
	//On/Off
	public boolean OnOffFlag;
	//时间
	public int Time;
	//秒
	public int Second;
	
	public GEN_OPERATE_PROMPT_DATA_INFO() {
		Index = -1;
	}
	
	public void clear() {
		Index = -1;
		OnOffFlag = false;
		Time = 0;
		Second = 0;
	}
}
