/*
 * Holds a code with its year, month and day.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_DAY_TRADING_CODE {//當沖狀態
                                                       /**
                                                        * All four fields are short, so each value must fit
                                                        * in -32768 to 32767; a four-digit year fits.
                                                        */
                                                       public short    DateYear;
                                                       public short    DateMonth;
                                                       public short    DateDay;
                                                       public short    DateCode;
                                                    
};
