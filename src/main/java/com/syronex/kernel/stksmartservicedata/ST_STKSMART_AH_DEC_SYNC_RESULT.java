package com.syronex.kernel.stksmartservicedata;

/**
 * Compares dates only, whereas ST_STKSMART_AH_DEC_COMPARE_RESULT compares the data itself.
 */
public class ST_STKSMART_AH_DEC_SYNC_RESULT {
    public short nDataCode;    //数据代码
    public boolean bResult;    //服务器与本地数据日期是否相同 true：相同 false：不相同
}
