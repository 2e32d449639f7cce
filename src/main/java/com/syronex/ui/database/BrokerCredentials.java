package com.syronex.ui.database;

/**
 * BrokerCredentials holds the credentials for a broker account,
 * including passwords and certificate data.
 */
public class BrokerCredentials {

    public String account = new String("");
    public String password = new String("");
    public String certificatePath = new String("");
    public String certificatePassword = new String("");
}
