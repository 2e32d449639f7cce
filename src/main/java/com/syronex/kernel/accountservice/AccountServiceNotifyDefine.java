package com.syronex.kernel.accountservice;

/**
 * Holds the ACCOUNT_DATA notify code, which is static but not final.
 */
public class AccountServiceNotifyDefine {
    public static int ACCOUNT_DATA = 1;
}
