package com.syronex.ui.database;

/**
 * BrokerAccount holds the account information for a broker.
 */
public class BrokerAccount {

    public int brokerId;
    public String userId = new String("");
    public String branchCode = new String("");
    public String sessionKey = new String("");
    public int state = 0;
    public String token = new String("");
}
