/*
 * Tick request for one InternalID, holding a tick count and up to 128 start serials that are all
 * zero after construction.
 */
package com.syronex.kernel.ifstockservice;

public class STOCK_REQ_TICK {

    public int InternalID = 0;
    public short TickCount = 0;
    public int StartSerial[] = new int[128];

    public STOCK_REQ_TICK(){

        for(int i=0; i<StartSerial.length; i++){
            StartSerial[i] = 0;
        }
    }
}
