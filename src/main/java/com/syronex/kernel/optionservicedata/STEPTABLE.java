package com.syronex.kernel.optionservicedata;

public class STEPTABLE{
    public boolean	bHasData;		// 		data 가 있을때는 TRUE, 초기값은 FALSE.
    public byte	byDotNum;		//		소수점 자리수 (step 가격의 차수
    public byte byStepRangeCount;	//		step range 갯수
    public int nLeapRealValue[];		//		step 가격의 차
    public int nStartRealValue[];		//		step range 시작 가격
    public int nEndRealValue[];		//		step range 종료 가격
    public int nStartValue[];		//		step 시작 번호
    public int nEndValue[];			//		step 종료 번호
    /**
     * Each array has 32 slots. byStepRangeCount says how many of them hold ranges.
     */
    public STEPTABLE(){
        nLeapRealValue = new int[32];
        nStartRealValue = new int[32];
        nEndRealValue = new int[32];
        nStartValue = new int[32];
        nEndValue = new int[32];
    }
}
