package com.syronex.ui.database;

/**
 * BrokerStatus represents the status of a broker.
 */
public class BrokerStatus {
    public int code = 0;
    public boolean connected = false;
    public String message = "";
}
