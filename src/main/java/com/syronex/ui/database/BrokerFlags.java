package com.syronex.ui.database;

/**
 * BrokerFlags holds the enabled, visible and locked flags of a broker.
 */
public class BrokerFlags {
    public boolean enabled = false;
    public boolean visible = false;
    public boolean locked = false;
}
