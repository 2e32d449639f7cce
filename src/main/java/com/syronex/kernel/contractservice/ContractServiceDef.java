/*
 * Constants for the contract service: a report data limit, command IDs for write and encode
 * operations, conversion flags and a log tag.
 */
package com.syronex.kernel.contractservice;

public class ContractServiceDef {

    public static final int REPORTDATA_MAX = 32;
    public static final int ON_WRITE_START_ID = 1200;
    /**
     * Write command IDs are offsets from 1200, running from 1201 here to 1211 for
     * CMD_W_SAVE_PACKET. A new one needs the next unused offset so that IDs stay distinct.
     */
    public static final int CMD_W_STATICCODE = ON_WRITE_START_ID + 1;
    public static final int CMD_W_BROKER_LIST_I = ON_WRITE_START_ID + 2;
    public static final int CMD_W_BROKER_LIST_U = ON_WRITE_START_ID + 3;
    public static final int CMD_W_BROKER_LIST_D = ON_WRITE_START_ID + 4;
    public static final int CMD_W_ACCOUNT_LIST = ON_WRITE_START_ID + 5;
    public static final int CMD_W_CONTRACT_STATUS = ON_WRITE_START_ID + 6;
    public static final int CMD_W_REPORT_DATA = ON_WRITE_START_ID + 7;
    public static final int CMD_W_NO_DATA = ON_WRITE_START_ID + 8;
    public static final int CMD_W_SERVER_STATUS = ON_WRITE_START_ID + 9;
    public static final int CMD_W_REPORT_END = ON_WRITE_START_ID + 10;
    public static final int CMD_W_SAVE_PACKET = ON_WRITE_START_ID + 11;

    public static final int ON_ENCODE_START_ID = 1300;
    /**
     * Encode IDs run from 1301 here to 1307 for ENC_DEL_ACCOUNT. The write and encode ranges stay
     * apart only while write offsets stay below 100.
     */
    public static final int ENC_BROKER_LIST = ON_ENCODE_START_ID + 1;
    public static final int ENC_ACCOUNT_LIST = ON_ENCODE_START_ID + 2;
    public static final int ENC_CONTRACTRETURN = ON_ENCODE_START_ID + 3;
    public static final int ENC_QUERYTODAYRETURN = ON_ENCODE_START_ID + 4;
    public static final int ENC_ASSIGNACCOUNT = ON_ENCODE_START_ID + 5;
    public static final int ENC_ADD_ACCOUNT = ON_ENCODE_START_ID + 6;
    public static final int ENC_DEL_ACCOUNT = ON_ENCODE_START_ID + 7;

    //不需要转换，源码移植
    public final static int NO_CONVERT = 0;
    //需要转换，参考标准的捕获数据包中的定义
    public final static int NEED_CONVERT = 1;

    public static final String LOG_TAG = "Contract";

}
