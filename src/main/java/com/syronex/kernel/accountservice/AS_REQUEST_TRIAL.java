/*
 * Trial request holding serial number, product type, a trial type from the two static constants,
 * and a fixed 64-byte array of service indexes; Copy transfers nothing.
 */
package com.syronex.kernel.accountservice;

import com.syronex.kernel.common.RequestData;

public class AS_REQUEST_TRIAL extends RequestData {
    public long lSerialNumber = 0;
    public int nProducutType;
    
    public int nTrialType;              //-- 1 : first time, 2 : daily
    public static int TRIAL_TYPE_FIRST_TIME = 1;
    public static int TRIAL_TYPE_DAILY = 2;
    
    public byte []nServiceIdxs = new byte[64];
    
    @Override
    protected void Copy(RequestData data) {
        
    }

}
