/*
 * Bundles a read flag and integer quotation settings as public fields without behaviour.
 */
package com.syronex.kernel.optionservicedata;

public class UserPreferences {

    public boolean m_bRead;
    public int m_iContractID;
    public int m_iMonth;
    public int m_iYear;
    public int m_iQuotationType;
    public int m_iQuotationTColumn;
    public int m_iNoneQuotationTColumn;
};
