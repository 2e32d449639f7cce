package com.syronex.kernel.generalservicedata;

/**
 * Holds a list of entries, each a service ID, internal ID and attribute code kept in parallel
 * arrays. It also holds a count and an AM/PM list type, with named codes for both the attributes
 * and the list type.
 */
public class GEN_WRITE_SKYDEC_SELECT_LIST {
    public final static int ATTRIB_NULL				= 0;
    public final static int ATTRIB_INDEX			= 1;
    public final static int ATTRIB_STOCK			= 2;
    public final static int ATTRIB_FUTURE			= 3;

    public final static int SELECT_LIST_AM			= 0;
    public final static int SELECT_LIST_PM			= 1;

    public final static int STOCK_COUNT   			= 256;


    public int Count;				    //* 實際數目
    public int ListType;				//* 群組碼(早/午盤)
    /**
     * Each array has STOCK_COUNT + 1, that is 257, slots, one more than the constant itself.
     */
    public int ServiceID[] = new int[STOCK_COUNT + 1];		    //* 服務代號
    public int InternalID[] = new int[STOCK_COUNT + 1];		    //* 內部使用代號
    public int AttribID[] = new int[STOCK_COUNT + 1];				//* 屬性
}
