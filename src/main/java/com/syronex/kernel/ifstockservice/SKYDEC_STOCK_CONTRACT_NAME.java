/*
 * Holds a decoded contract name entry for one stock: its identifiers, fixed-size contract ID and
 * name buffers, attributes and a table of up to 32 STOCK_CONTRACT entries. clear resets the entry
 * for reuse without reallocating any of its arrays.
 */
package com.syronex.kernel.ifstockservice;

import java.util.Arrays;

public class SKYDEC_STOCK_CONTRACT_NAME {
    public int StockID;
    public byte ServiceID;
    public byte MarketID;
    public short ContractIndex;
    public short ExternalID;
    public byte ContractCount;
    public char[] ContractID;
    public char[] ContractName;
    public short Attrib;
    public STOCK_CONTRACT[] stockContract;

    /**
     * ContractID gets 9 chars and ContractName 21; stockContract gets 32 slots that stay null here
     * until entries are assigned.
     */
    public SKYDEC_STOCK_CONTRACT_NAME() {
        ContractID = new char[IFStockServiceEncDecDefine.CONTRACT_ID_LEN + 1];
        ContractName = new char[IFStockServiceEncDecDefine.CONTRACT_NAME_LEN + 1];
        stockContract = new STOCK_CONTRACT[IFStockServiceEncDecDefine.CONTRACT_COUNT_MAX];
    }

    /**
     * Zeroes the scalar fields and both char buffers, then calls clear on each non-null contract
     * slot; null slots are skipped, so entries are emptied rather than removed.
     */
    public void clear()
    {
        MarketID = 0;
        ContractIndex = 0;
        ExternalID = 0;
        ServiceID = 0;
        StockID = 0;
        Attrib = 0;
        ContractCount = 0;
        if (ContractID != null) {
            Arrays.fill(ContractID, (char) 0);
        }
        if (ContractName != null) {
            Arrays.fill(ContractName, (char) 0);
        }
        if (stockContract != null)
        {
            // Loops to CONTRACT_COUNT_MAX rather than ContractCount, which was just set to 0, so
            // every slot is reached.
            for (int i = 0; i < IFStockServiceEncDecDefine.CONTRACT_COUNT_MAX; i++)
            {
                if (stockContract[i] != null)
                {
                    stockContract[i].clear();
                }
            }
        }
    }

    /**
     * Returns a fixed size of 127 that is not computed from the fields of this class.
     */
    public static int GetSize()
    {
        return 127;
    }
}
