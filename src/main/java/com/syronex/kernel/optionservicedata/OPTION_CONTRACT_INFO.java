/*
 * Groups a contract's two step IDs, both 0 by default, with three lookup maps the constructor
 * creates empty; ContractID stays null until a caller sets it.
 */
package com.syronex.kernel.optionservicedata;

import android.util.SparseArray;

import java.util.TreeMap;

//期貨履約到原價的步階設定 (多筆或一筆)
public class OPTION_CONTRACT_INFO {
        //期貨履約到原價的步階設定index (1或多筆) 指向tmIFullfill
        public int 		FulFillStepID 			= 0;
        //選擇權履約到區間的步階設定index 參考為標的近月合約現值, 參考用
        public int 		PriceStepID 			= 0;
        //期貨合約代碼
        public StringBuffer ContractID			;
        //期貨最小變動單位
        public TreeMap<Integer, Integer>	tmIFullfill = null;
        /**
         * Has the same Integer-to-Integer shape as tmIFullfill, but in an Android SparseArray,
         * which does not keep a sorted view like TreeMap.
         */
        public SparseArray<Integer> saIFullfill = null;
        //選擇權履約區間
        public SparseArray<String> saStrikePrice = null;

        /**
         * Creating the maps here lets callers add entries without checking for null.
         */
        public OPTION_CONTRACT_INFO() {

            tmIFullfill = new TreeMap<Integer,Integer>();
            saIFullfill = new SparseArray<Integer>();
            saStrikePrice = new SparseArray<String>();

        }
}
