/*
 * Reply carrying one static code and whether it is the last item.
 */
package com.syronex.kernel.contractservice;

public class CR_REPLY_STATI_CODE {
    public int uStaticCode;
    public boolean bLastOption;    // 是否最後一笔股票或期货
}
