/*
 * Holds up to DS_MAX_BROADCAST_COUNTS parallel entries, each with a service ID, a stock sequence
 * number, a count and a filter value. ListCount says how many entries are in use. clear zeroes
 * ListCount and every slot of all four arrays.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

/**
 * 登錄動態資訊串流所需資料
 */
public class GEN_STRUCT_REQ_DATA {
    public final static short DS_MAX_BROADCAST_COUNTS = 128;         /**< 最大廣播數量資訊 */


    public int ListCount;                                /**< 清單數量 */
    public int ServiceID[] = new int[DS_MAX_BROADCAST_COUNTS];           /**< 服務值 */
    public int StockSeq[] = new int[DS_MAX_BROADCAST_COUNTS];          /**< 股票流水號 */
    public int Count[] = new int[DS_MAX_BROADCAST_COUNTS];                /**< 健康度 */
    public long Filter[] = new long[DS_MAX_BROADCAST_COUNTS];                               /**< Filter */

    public void clear() {
        ListCount = 0;
        Arrays.fill(ServiceID,0);
        Arrays.fill(StockSeq, 0);
        Arrays.fill(Count, 0);
        Arrays.fill(Filter, 0L);
    }
}
