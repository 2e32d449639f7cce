/*
 * One entry of PN_READ_PUSH_NOTIFY's list: an int time and some text, starting as zero and empty.
 */
package com.syronex.kernel.serviceapi;

public class PN_HISTORY_DATA{
    public int EndTime;
    public String Content;

    public PN_HISTORY_DATA(){
        EndTime=0;
        Content="";
    }
}
