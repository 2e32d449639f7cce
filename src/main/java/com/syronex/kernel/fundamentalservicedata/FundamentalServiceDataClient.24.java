package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_BROKER_MAP;
import com.syronex.kernel.serviceapi.FS_TEK_DIV_ADJUST_READ;

public class FundamentalServiceDataClient extends BaseDataClient {
    int status = 0;
    private short flags2 = 0;

    
    private void handleBrokerMap(FS_REPLY_BASEDATA_BROKER_MAP req) {
    }

    
    private void handleStkBaseClose(FS_STK_BASE_CLOSE req) {
    }

    
    private void handleDivAdjustRead(FS_TEK_DIV_ADJUST_READ req) {
    }

    private void reset() {
    }
    
    /**
     * Keeps only the low four bits, so the result is always 0 to 15; for example 0x3A gives 10 and
     * -1 gives 15.
     */
    int lowNibble(int value) {
        return value & 0xF;
    }
}
