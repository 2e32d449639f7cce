/*
 * Static broker settings shared by the program: a reassignable broker ID, version numbers, a name
 * table indexed by broker ID, and a reassignable order-support flag.
 */
package com.syronex.kernel.common;

public class BrokerDefine {
    /**
     * Not final, so any code can reassign it at run time. Used as an index into BrokerNameList, 8
     * picks a non-empty name; entries 0, 4 and 15 are empty strings.
     */
    public static int SupportBrokerID = 8;

    // Broker version define
    public static final int VERSION_MAJOR = 1; // Major version
    public static final int VERSION_MINOR = 0; // Minor version

    // Broker Name define
    public static final String[] BrokerNameList = { "", // 0
            "元大證券",// 1
            "群益證券",// 2
            "永豐金證券",// 3
            "", // 4
            "台證證券",// 5
            "華南證券", // 6
            "國泰世華證券", // 7
            "兆豐證券", // 8
            "統一證券", // 9
            "康和證券", // 10
            "元富證券", // 11
            "凱基證券", // 12
            "日盛證券", // 13
            "大昌證券", // 14
            "", // 15
            "新壽證券", // 16
            "富邦證券", // 17
            "玉山證券", // 18
            "寶來證券", // 19
            "工銀證券", // 20
            "大慶證券", // 21
            "光和證券",// 22
            "國票證券",// 23
            "大華證券" };

    // Broker function part
    public static boolean FUNC_SUPPORT_BROKER_ORDER = false; // Broker can support Broker order
}
