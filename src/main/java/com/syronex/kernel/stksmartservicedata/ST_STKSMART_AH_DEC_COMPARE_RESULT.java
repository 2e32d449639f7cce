package com.syronex.kernel.stksmartservicedata;

/**
 * Compares the data itself, whereas ST_STKSMART_AH_DEC_SYNC_RESULT compares only dates.
 */
public class ST_STKSMART_AH_DEC_COMPARE_RESULT {
    public short nDataCode; //数据代码
    public boolean bResult; //本地与服务器数据是否一致 true:一致 false:不一致
}
