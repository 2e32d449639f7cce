/*
 * Holds a stock selection as three parallel arrays of service ID, internal ID and attribute, with
 * Count giving how many slots are filled.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_STRUCT_SELECT_LIST {
    public final static int ATTRIB_NULL = 0;                /**< 無效資料 */
    public final static int ATTRIB_INDEX = 1;                /**< Index */

    public final static int ATTRIB_STOCK = 2;                /**< Stock */
    public final static int ATTRIB_FUTURE = 3;                /**< Future */

    public final static int STOCK_COUNT = 256;             /**< 所選股票最大數量 */

    public int             Count;                                 /**< 所選股票數量 */
    /**
     * Each array has STOCK_COUNT + 1 = 257 slots, one more than the stated maximum of selected
     * stocks.
     */
    public int             ServiceID[] = new int[STOCK_COUNT + 1];           /**< 服務值 */
    public int             InternalID[] = new int[STOCK_COUNT + 1];          /**< 股票內碼 */
    public int             AttribID[] = new int[STOCK_COUNT + 1];            /**< 屬性 */

    /**
     * Zeroing AttribID leaves every slot equal to ATTRIB_NULL.
     */
    public void clear() {
        Count = 0;
        Arrays.fill(ServiceID, 0);
        Arrays.fill(InternalID, 0);
        Arrays.fill(AttribID, 0);
    }
}
