/*
 * Allocates three arrays of COUNT_MAX (1024) slots together, so any index below 1024 is valid in
 * Name, Length and Index alike. Count is a separate int kept beside them.
 */
package com.syronex.kernel.alanservicedata;

import java.util.Arrays;

public class STRUCT_FILE_HEADER
{
    public static final int COUNT_MAX = 1024;

    public int Count;
    public String[] Name;
    public int[] Length;
    public int[] Index;
    //-----------------------------------------------------------------------------------------------
    public STRUCT_FILE_HEADER()
    {
        Count = 0;
        Name = new String[COUNT_MAX];
        Length = new int[COUNT_MAX];
        Index = new int[COUNT_MAX];
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void clear()
    {
        Count = 0;
        // clear() overwrites the existing arrays instead of reallocating them; after it, Name
        // slots hold "", whereas a newly constructed object's Name slots are null.
        Arrays.fill(Name, "");
        Arrays.fill(Length, 0);
        Arrays.fill(Index, 0);
    }
    //=================================================================================================
}
