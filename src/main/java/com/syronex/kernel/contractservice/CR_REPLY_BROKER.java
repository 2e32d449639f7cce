package com.syronex.kernel.contractservice;

/**
 * Reply holder whose arrays depend on the type passed to the constructor.
 */
public class CR_REPLY_BROKER {
    public int uDataType;    //BROKER_TYPE_XXX ,0主证券商，1分证券商，2主期货商，3分期货商
    public StringBuffer strBrokerName;
    public int uBrokerID;   //主证券商或主期货商代码
    public short uStockCount;//当数据为主证券商或主期货商时，分证券商或分期货商数量
    public BROKER[] Stock;//当数据为主证券商或主期货商时，每笔分证券商或分期货商数据
    public short uFutureCount;//下面得参数都在主证券商，主期货商类型时用得到,否则为0筆
    public BROKER[] Future;//当数据为主证券商或主期货商时，每笔分证券商或分期货商数据
    public short uBrokerCount;//当数据为历年开立之证券商或期货商时，筆数
    public int[] InternalID;//当数据为历年开立之证券商或期货商时，每笔证券商或期货商数据

    /**
     * Only types 0, 1 and 2 get Stock and Future, each filled with BROKER_MAX empty entries. Only
     * type 3 gets InternalID. Any other type leaves all three arrays null. Counts
     * start at zero, so entries past the count are placeholders.
     */
    public CR_REPLY_BROKER(int uType) {
        uDataType = uType;

        if (uType == BROKER_TYPE_MAIN_STOCK || uType == BROKER_TYPE_BRANCH_STOCK || uType == BROKER_TYPE_MAIN_FUTURE) {
            uStockCount = 0;
            Stock = new BROKER[BROKER_MAX];
            uFutureCount = 0;
            Future = new BROKER[BROKER_MAX];
            for (int i = 0; i < BROKER_MAX; i++) {
                Stock[i] = new BROKER();
                Future[i] = new BROKER();
            }
        } else if (uType == BROKER_TYPE_BRANCH_FUTURE) {
            uBrokerCount = 0;
            InternalID = new int[BROKER_MAX];
        }
    }

    /**
     * This is an inner class, so each instance needs an enclosing CR_REPLY_BROKER. Its strings
     * stay null after construction.
     */
    public class BROKER {
        public int uInternalID;	//(用于分証劵商)
        public StringBuffer strBranchID;
        public StringBuffer strBranchName;
    }

    /**
     * Fixed capacity of every array built by the constructor. The short counts can hold 256.
     */
    public final static int BROKER_MAX = 256;
    public final static int BROKER_TYPE_MAIN_STOCK = 0; //主证券商回报
    public final static int BROKER_TYPE_BRANCH_STOCK = 1;   //分证券商回报
    public final static int BROKER_TYPE_MAIN_FUTURE = 2;    //主期货商回报
    public final static int BROKER_TYPE_BRANCH_FUTURE = 3;  //分期货商回报

    /**
     * These four codes reuse values 0 to 3 from the type codes above, so the two sets must not be
     * mixed.
     */
    public final static int BROKER_END = 0;  // 主证券商回报结束
    public final static int BROKER_INSERT = 1;
    public final static int BROKER_CHANGE = 2;	//更改上市股票代碼
    public final static int BROKER_DELETE = 3;
}
