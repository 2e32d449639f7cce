/*
 * Doubly linked node holding a 64-byte buffer and 512 tick caches. getDataSize walks prev and next
 * from this node and counts 64 + 18 × 512 = 9280 bytes for each node, this one included.
 */
package com.syronex.kernel.optionservicedata;

import java.util.Arrays;

public class STK_ALL_TICK_LINK {
    byte [] 	buffer; 							//! Serialize Buff, 64길이로 되어 있음.
    STK_ALL_TICK_LINK	prev;
    STK_ALL_TICK_LINK	next;
    STK_ALL_TICK_CACHE[]		caches;					//고정 사이즈의 array

    public STK_ALL_TICK_LINK(){
        buffer = new byte[64];
        Arrays.fill(buffer, (byte)0);

        prev = next = null;
        caches = new STK_ALL_TICK_CACHE[512];
        for(int i = 0; i < 512; i++){
            caches[i] = new STK_ALL_TICK_CACHE();
        }
    }
    /**
     * Drops the previous node's arrays and unlinks it, then recurses forward; when next.prev
     * points back here, that recursive call drops this node's arrays too.
     */
    public void freeObject()
    {
        if(prev != null)
        {
            for(int i = 0; i < 512; i++){
                prev.caches[i] = null;
            }
            prev.buffer = null;
            prev.caches = null;
            prev = null;
        }
        if(next != null)
        {
            next.freeObject();
        }
    }

    public short getDataSize(){
        short result = 0;
        result += buffer.length * Byte.BYTES;
        for(STK_ALL_TICK_LINK p = prev; p != null; p = p.prev){
            result += p.nodeSize();
        }
        for(STK_ALL_TICK_LINK n = next; n != null; n = n.next){
            result += n.nodeSize();
        }
        result += STK_ALL_TICK_CACHE.getDataSize() * 512;
        return result;
    }

    private int nodeSize(){
        return buffer.length * Byte.BYTES + STK_ALL_TICK_CACHE.getDataSize() * 512;
    }

}
