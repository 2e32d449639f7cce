/*
 * Login request whose static code decides which login sub option encodeLogin sends. Copy writes
 * this object's code into the target, which must also be a REQUEST_LOGIN.
 */
package com.syronex.kernel.macmdservice;

import com.syronex.kernel.common.RequestData;

/**
 * 连接到服务器要求提取基础资料结构.
 *
 */
public class REQUEST_LOGIN extends RequestData{
    /** 0 - Request all products. */
    public int staticCode;
    /**
     * @see com.syronex.kernel.common.RequestData#Copy(com.syronex.kernel.common.RequestData)
     */
    @Override
    protected void Copy(RequestData data){
        REQUEST_LOGIN p = (REQUEST_LOGIN)data;
        p.staticCode = this.staticCode;
    }
}
