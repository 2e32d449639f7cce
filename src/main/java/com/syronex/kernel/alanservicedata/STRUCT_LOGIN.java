package com.syronex.kernel.alanservicedata;

public class STRUCT_LOGIN {
	/**
	 * Zero, set by the constructor and clear(), is neither listed code.
	 */
	public int DataCode;           ///< 1 ETF, 2 S&P

	public STRUCT_LOGIN() {
        DataCode = 0;          ///< 1 ETF, 2 S&P
    }

    public void clear() {
        DataCode = 0;           ///< 1 ETF, 2 S&P
    }

}
