/*
 * Plain holder of a login reply code and a time-point offset in minutes, with constants for three
 * reply codes.
 */
package com.syronex.kernel.clientinfoservicedata;

public class CI_LOGIN
{
    public     short     uReply = 0;
    public     short     uMinute = 0;    //时间点偏移 （分钟）

    public final static int LOGIN_OK_READY     = 0;   //已经准备好
    public final static int LOGIN_OK_NOT_READY = 1;   //没有准确好，网关也准备好
    public final static int LOGIN_ERROR        = 2;   //需要重新登录
}
