/*
 * Request data for adding an account, carrying the broker's internal ID and code, the account
 * number and a type flag. Copy fills another instance field by field. readFromRawData and
 * writeToRawData move the same four fields in and out of an Android Bundle, under keys equal to
 * the field names.
 */
package com.syronex.kernel.contractservice;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

/*
 * 新增账号信息
 *
 */
public class CR_REQUEST_ACCOUNT_INFO extends RequestData implements
        IStockData {
    /**
     * These values equal the bit masks for bit0 and bit1 described on uFlag, so a flag of 3 marks
     * both.
     */
    public static final int TYPE_STK = 1;
    public static final int TYPE_OPTION = 2;
    public int uBInternalID;  // 经纪商内部验证码
    public String sBrokerID;   // 经纪商代号
    public int uAccount;  // 客户帐号
    public byte uFlag;   // 客户账号类别, 请注意BYTE  bit0 = 股票, bit1 = 选择权

    @Override
    protected void Copy(RequestData request) {
        CR_REQUEST_ACCOUNT_INFO copy = (CR_REQUEST_ACCOUNT_INFO) request;
        copy.uBInternalID = uBInternalID;
        // A null broker code becomes an empty string in the copy, so the copy never holds null
        // there.
        if (sBrokerID != null)
            copy.sBrokerID = new String(sBrokerID);
        else
            copy.sBrokerID = new String("");
        copy.uAccount = uAccount;
        copy.uFlag = uFlag;
    }

    @Override
    public void readFromRawData(Bundle dataBundle) {
        // Keys must match those written below; a missing key reads back as 0 or null rather than
        // failing.
        uBInternalID = dataBundle.getInt("uBInternalID");
        sBrokerID = dataBundle.getString("sBrokerID");
        uAccount = dataBundle.getInt("uAccount");
        uFlag = dataBundle.getByte("uFlag");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("uBInternalID", uBInternalID);
        dataBundle.putString("sBrokerID", sBrokerID);
        dataBundle.putInt("uAccount", uAccount);
        dataBundle.putByte("uFlag", uFlag);
        return dataBundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }

}
