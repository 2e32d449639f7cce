package com.syronex.kernel.alanservicedata;

/**
 * Macro name, label and order. clear() restores empty strings and zero, exactly as after
 * construction.
 */
public class STRUCT_MACRO{
	public String Macro;           ///< Macro name
	public String Label;           ///< Macro label
	public int Order;          ///< Macro order

	public STRUCT_MACRO() {
        Macro = "";           ///< Macro name
        Label = "";           ///< Macro label
        Order = 0;          ///< Macro order
    }

    public void clear() {

        Macro = "";           ///< Macro name
        Label = "";           ///< Macro label
        Order = 0;          ///< Macro order
    }

}
