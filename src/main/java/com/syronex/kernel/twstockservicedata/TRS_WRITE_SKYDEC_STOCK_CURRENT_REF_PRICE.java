package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_CURRENT_REF_PRICE {//股票目前平盤價
                            public int   InternalID;   //該檔股票ID
                            public int   UpStopPrice;  //漲停價
                            public int   DownStopPrice;//跌停價
                            public int   RefPrice;       //平盤價
                            /**
                             * Limit only tells up from down. Whether a limit can apply at all is
                             * carried separately by LimitOperation.
                             */
                            public boolean Limit;          //1 漲停 0 跌停
                            public boolean LimitOperation; //1 -> 有 0 -> 沒有 (是否在委託時有漲跌停的可能 ex 13:30)
};
