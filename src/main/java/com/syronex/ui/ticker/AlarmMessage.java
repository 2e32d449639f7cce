package com.syronex.ui.ticker;

/**
 * Type 5 makes the ticker send serials and subSerials instead of serviceId and targetId.
 */
public class AlarmMessage
{
    public int type = -1;
    public String text = "";
    public int rank = -1;
    public int serviceId, targetId;
    public int messageId, mainSerials;
    public int serials = 0;
    public int subSerials = 0;
}
