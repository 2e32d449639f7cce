package com.syronex.kernel.alanservicedata;

public class STRUCT_SERVICE_DATE {
	public static final int SERVICE_OFF = 0;                  ///< Weekend, holiday, system down
	public static final int SERVICE_ON = 1;                   ///< Weekday, don't care
    public int Count;          ///< Service number
    public int[] Service;      ///< Services Array
	public int[] Flag;         ///< Service flag, 0:off 1:on, like SERVICE_ON
	public int[] Date;         ///< Date

	public STRUCT_SERVICE_DATE() {
        Count = 0;
        Service = null;
        Flag = null;
        Date = null;
    }

    /**
     * Drops all three arrays instead of emptying them and sets Count to 0, so callers must check
     * for null before indexing.
     */
    public void clear() {
        Count = 0;
        Service = null;
        Flag = null;
        Date = null;
    }

}
