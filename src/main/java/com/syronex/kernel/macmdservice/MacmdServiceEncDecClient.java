/*
 * Turns outgoing requests into a bit-packed stream and parses the server's bit-packed replies,
 * using the field readers, writers and result sink from ServiceEncDecClient (SetValue, GetValue,
 * WriteData). OnEncode picks one encoder by command number, and each encoder writes a 4-bit main
 * option, a 4-bit sub option and then fixed-width fields. OnDecode reads the main and sub options
 * and passes control to one decoder. That decoder reads the rest of the stream in order and hands
 * each finished structure to WriteData under a numeric code. The decodeOk field is reset at the
 * start of each decode and cleared by any decoder that meets a malformed stream, so it is only
 * valid for the current call. The date helpers move a running date forward while price records are
 * rebuilt from deltas.
 */
package com.syronex.kernel.macmdservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.serviceapi.TOPTHREE_COMMODITY;

import java.io.UnsupportedEncodingException;

/**
 * Service 数据包编码类
 *
 */
public class MacmdServiceEncDecClient extends ServiceEncDecClient {

    public static final int MACMD_CLIENT_TYPE_SKYNET = 0;
    public static final int MACMD_CLIENT_TYPE_MSTOCK_PRO=1;
    public static final int MACMD_CLIENT_TYPE_MSTOCK_TOUCH=2;
    public static final int MACMD_CLIENT_TYPE_PPC=3;
    /** Main option of requesting and reply (00) */
    public static final int MACMD_MAIN_OPTION_PRODUCT = 0x00;

    /** Main option of history reply (01) */
    public static final int MACMD_MAIN_OPTION_HISTORY = 0x01;

    /** Main option of other reply (1001) */
    public static final int MACMD_MAIN_OPTION_OTHER = 0x09;

    /** Sub option of login (0) */
    public static final int MACMD_SUB_OPTION_LOGIN_BY_STATIC = 0x00;

    /** Sub option of login (01) */
    public static final int MACMD_SUB_OPTION_LOGIN = 0x01;

    /** Sub option of Commodity Update Status (00) */
    public static final int MACMD_SUB_OPTION_COMM_UPDATE = 0x00;

    /** Sub option of Group Data (01) */
    public static final int MACMD_SUB_OPTION_ADD_GROUP = 0x01;

    /** Sub option of Product Data (02) */
    public static final int MACMD_SUB_OPTION_ADD_PRODUCT = 0x02;

    /** Sub option of Group Data (03) */
    public static final int MACMD_SUB_OPTION_MOTIFY_GROUP = 0x03;

    /** Sub option of Product Data (04) */
    public static final int MACMD_SUB_OPTION_MOTIFY_PRODUCT = 0x04;

    /** Sub option of Commodity Data, Commodity Internal ID delete (05) */
    public static final int MACMD_SUB_OPTION_GROUP_DELETE = 0x05;

    /** Sub option of Commodity Data, Commodity Internal ID delete (06) */
    public static final int MACMD_SUB_OPTION_PRODUCT_DELETE = 0x06;

    /** Sub option of Top Three Commodities (02) */
    public static final int MACMD_SUB_OPTION_REQUEST_TOP_THREE_CMD = 0x02;

    /** Sub option of a single Product Data (00) */
    public static final int MACMD_SUB_OPTION_REQUEST_SINGLE_PRODUCT = 0x00;

    /** Sub option of multi-Product Data (01) */
    public static final int MACMD_SUB_OPTION_REQUEST_MULTI_PRODUCTS = 0x01;

    /** Sub option of Product Prices (00) */
    public static final int MACMD_SUB_OPTION_REPLY_PRODUCE_PRICE = 0x00;

    /** Sub option of Top Three Commodities two (02) */
    public static final int MACMD_SUB_OPTION_REPLY_TOP_THREE_CMD = 0x02;

    /**
     * Result of the current OnDecode call: set to true when it starts and set to false by a
     * sub-decoder on a bad stream, such as a first entry with no absolute ID or a fourth top-three
     * entry.
     */
    private boolean decodeOk;

    /**
     * 封包编码实现
     * @param cmd：封包指令
     * @param o：传入的类型，根据不同cmd的封包格式，转换不同类型的对象。
     */
    @Override
    protected void OnEncode(int cmd, Object o) {
        // Command numbers 1 to 4 each pick one encoder; any other number writes nothing. Commands
        // 2 and 3 both expect a REQUEST_SINGLE_PRODUCT, so passing another type fails at the cast.
        switch(cmd){
            case 1:
                encodeLogin((REQUEST_LOGIN)o);
                break;
            case 2:
                encodeSingleProduct((REQUEST_SINGLE_PRODUCT)o);
                break;
            case 3:
                encodeMultiProduct((REQUEST_SINGLE_PRODUCT)o);
                break;
            case 4:
                encodeTopThreeCmdRequest();
                break;
        }
    }

    /**
     * 封包解码实现
     */
    @Override
    protected boolean OnDecode() {
        // Must be reset here because sub-decoders only ever clear it, never set it.
        decodeOk = true;

        // The first 4-bit field is the main option; for main options 0x00 and 0x01 a 4-bit sub
        // option follows and picks the decoder. An unknown sub option under a known main option
        // consumes nothing more and still returns true.
        long mainOption = GetValue(4);
        switch((int)mainOption){
            case MACMD_MAIN_OPTION_PRODUCT:
                long subOption = GetValue(4);
                switch((int)subOption){
                    case MACMD_SUB_OPTION_ADD_GROUP:
                        decodeGroupData();
                        break;
                    case MACMD_SUB_OPTION_ADD_PRODUCT:
                        decodeProductData();
                        break;
                    case MACMD_SUB_OPTION_MOTIFY_GROUP:
                        decodeGroupData();
                        break;
                    case MACMD_SUB_OPTION_MOTIFY_PRODUCT:
                        decodeProductData();
                        break;
                    case MACMD_SUB_OPTION_GROUP_DELETE:
                        decodeCommodityIds();
                        break;
                    case MACMD_SUB_OPTION_PRODUCT_DELETE:
                        decodeCommodityIdsAlt();
                        break;
                    case MACMD_SUB_OPTION_COMM_UPDATE:
                        decodeCommUpdateStatus();
                        break;
                }
                break;
            case MACMD_MAIN_OPTION_HISTORY:
                subOption = GetValue(4);
                switch((int)subOption){
                    case MACMD_SUB_OPTION_REPLY_PRODUCE_PRICE:
                        decodeProductPrices();
                        break;
                    case MACMD_SUB_OPTION_REPLY_TOP_THREE_CMD:
                        decodeTopThreeCommodities();
                        break;
                }
                break;
            // Main option 0x09 and any unlisted main option are reported as a failed decode
            // without reading further.
            case MACMD_MAIN_OPTION_OTHER:
                decodeOk = false;
                break;
            default:
                decodeOk = false;
                break;
        }
        return decodeOk;
    }

    /**
     * 客户端登录服务器<br/>
     *
     * @param request：封包
     */
    private void encodeLogin(REQUEST_LOGIN request){
        //Main Option
        SetValue(MACMD_MAIN_OPTION_PRODUCT, 4);
        //为客户指定其一组商品列表时
        if (request.staticCode!=0) {
            // A nonzero static code selects sub option 0x00 and a zero code selects 0x01; the
            // 24-bit code itself is sent either way.
            SetValue(MACMD_SUB_OPTION_LOGIN_BY_STATIC, 4);
        }else{
            SetValue(MACMD_SUB_OPTION_LOGIN, 4 );
        }
        SetValue(request.staticCode, 24);
        // Three zero bits close the login packet, making it 4+4+24+3 = 35 bits long.
        SetValue(0, 3);
    }

    /**
     * 客户端获取多家公司的商品经营<br/>
     *
     */
    private void decodeTopThreeCommodities(){
        // Reads up to three commodity entries chained by a 1-bit continuation flag and passes the
        // filled TOPTHREE_COMMODITY to WriteData under code 21, even when decodeOk was cleared.
        TOPTHREE_COMMODITY top3= new  TOPTHREE_COMMODITY();
        top3.cnt=0;
        // Starts at zero so the first entry has no 4-bit lead-in; every later entry begins only
        // after a continuation bit of 1, so its 4-bit lead-in field is read.
        byte mBit = 0;
        do{
            if (mBit>0) {
                mBit = (byte)GetValue(4);
            }
            top3.comm[top3.cnt].InternalID = (short)GetValue(10);
            top3.comm[top3.cnt].CategoryType = (byte)GetValue(2);
            top3.comm[top3.cnt].MemberCnt = (byte)GetValue(2);

            // MemberCnt comes from a 2-bit field, so an entry lists 0 to 3 member IDs of 14 bits
            // each.
            for(int i=0; i<top3.comm[top3.cnt].MemberCnt; i++){
                top3.comm[top3.cnt].MemberIID[i] = (int)GetValue(14);
            }

            top3.cnt++;
            // The continuation bit: 1 means another entry follows, 0 ends the list.
            mBit = (byte)GetValue(1);

            //最多三个商品，之后仍有资料视为解码失败
            if (top3.cnt>=3 && mBit!=0) {
                // Breaking out here leaves the remaining bits unread and reports failure through
                // decodeOk.
                decodeOk = false;
                break;
            }
        }while (mBit != 0);

        WriteData(21, 0, top3);
    }

    /**
     * 客户端请求多家公司的商品经营<br/>
     *
     */
    private void encodeTopThreeCmdRequest(){
        //Main Option
        SetValue(MACMD_MAIN_OPTION_HISTORY, 4);
        //Sub Opcion
        SetValue(MACMD_SUB_OPTION_REQUEST_TOP_THREE_CMD, 4);
    }

    /**
     * 请求单家公司的单个商品经营<br/>
     *
     * @param request：封包
     */
    private void encodeSingleProduct(REQUEST_SINGLE_PRODUCT request){
        //Main Option
        SetValue(MACMD_MAIN_OPTION_HISTORY, 4);
        //Sub Opcion
        SetValue(MACMD_SUB_OPTION_REQUEST_SINGLE_PRODUCT, 4);

        // Field layout after the 8-bit header: type 1, internal ID 10, data type 2, request type
        // 1, year 7, month 4, forward type 1, record count 8, then a 1-bit end flag, for 35 bits
        // in all.
        SetValue(request.Type, 1);
        SetValue(request.InternalID,10);
        SetValue(request.DataType, 2);
        SetValue(request.RequestType, 1);
        SetValue(request.StartYear, 7);
        SetValue(request.StartMonth, 4);
        SetValue(request.ForwardType, 1);
        SetValue(request.Records, 8);

        //结尾旗标
        SetValue(0, 1);
    }

    /**
     * 请求单家公司的多个商品经营<br/>
     *
     * @param requestMulti：封包
     */
    private void encodeMultiProduct(REQUEST_SINGLE_PRODUCT requestMulti){
        //Main Option
        SetValue(MACMD_MAIN_OPTION_HISTORY, 4);
        //Sub Opcion
        SetValue(MACMD_SUB_OPTION_REQUEST_SINGLE_PRODUCT, 4);

        // Same header and leading fields as the single-product request, but the field after the
        // request type and the day or week field are optional, as chosen below.
        SetValue(requestMulti.Type, 1);
        SetValue(requestMulti.InternalID,10);
        SetValue(requestMulti.DataType, 2);
        SetValue(requestMulti.RequestType, 1);
        // A 1-bit price type is only sent for type 1, which matches decodeProductPrices reading
        // PriceType only when Type is 1.
        if(requestMulti.Type==1){
            SetValue(requestMulti.PriceType, 1);
        }
        SetValue(requestMulti.StartYear, 7);
        SetValue(requestMulti.StartMonth, 4);
        // Data type 0 adds a 5-bit start day, data type 1 a 3-bit start week, and any other data
        // type adds no field, the same start-date layout decodeProductPrices expects.
        switch(requestMulti.DataType){
            case 0:
                SetValue(requestMulti.StartDayWeek, 5);
                break;
            case 1:
                SetValue(requestMulti.StartDayWeek, 3);
                break;
        }

        SetValue(requestMulti.ForwardType, 1);
        SetValue(requestMulti.Records, 8);

        //结尾旗标
        SetValue(0, 1);
    }



    /**
     * 解析服务器基础资讯参数讯息<br/>
     *
     */
    private void  decodeCommUpdateStatus(){
        // Reads a 24-bit static code and a 1-bit update flag; the status is only passed to
        // WriteData (code 1) when the code is nonzero, so a zero code produces no output.
        COMM_UPDATE_STATUS commUpdateStatus = new COMM_UPDATE_STATUS();
        commUpdateStatus.StaticCode = (int)GetValue(24);
        commUpdateStatus.UpdateFlag = (byte)GetValue(1);
        if(commUpdateStatus.StaticCode!=0){
            WriteData(1, 0, commUpdateStatus);
        }
    }

    /**
     * 解析服务器读取组别资料<br/>
     *
     */
    private void  decodeGroupData(){
        // Brackets the group blocks between WriteData code 19 and code 20, with one code-22 call
        // per block. The same GROUP_BASE_DATA object is reused for every block, so consumers get
        // the same instance each time.
        GROUP_BASE_DATA groupBaseData = new GROUP_BASE_DATA();

        WriteData(19, 0, 0);

        // Zero on entry means the first block has no 4-bit lead-in; later blocks start only after
        // a continuation bit of 1, so theirs is read.
        byte mBit = 0;

        do{
            if (mBit>0) {
                mBit = (byte)GetValue(4);
            }
            groupBaseData.Type = (byte)GetValue(1);
            // The count is stored minus one, so the 5-bit field gives 1 to 32 groups; a field of 0
            // means one group.
            groupBaseData.GroupCounts = (byte) (GetValue(5)+1);

            int i=0;
            for(i=0; i<groupBaseData.GroupCounts; i++){
                // Per-group flag: 1 means an absolute 10-bit ID follows, 0 means a 3-bit step
                // added to the previous group's ID. The first group has no previous ID, so a 0
                // there fails the decode and returns before code 20 is written.
                mBit = (byte)GetValue(1);
                if(i==0 && mBit==0){
                    decodeOk = false;
                    return;
                }else if(mBit == 0){
                    // Example: previous group ID 40 and a 3-bit step of 5 give 45.
                    groupBaseData.Group[i].InternalIDLeap = (short)(GetValue(3)+groupBaseData.Group[i-1].InternalIDLeap);
                }else if(mBit == 1){
                    groupBaseData.Group[i].InternalIDLeap = (short) GetValue(10) ;
                }
                // The name length is stored minus two, so the 4-bit field gives 2 to 17 characters
                // of two bytes each.
                mBit = (byte)(GetValue(4)+2);
                // The buffer is cleared first because the same group object keeps the previous
                // block's name.
                groupBaseData.Group[i].GroupName.delete( 0, groupBaseData.Group[i].GroupName.length());
                readString(groupBaseData.Group[i].GroupName, mBit);
            }

            // Called once per block; the continuation bit read next decides whether another block
            // follows.
            WriteData(22, 0, groupBaseData);
            mBit = (byte)GetValue(1);
        }while(mBit > 0);

        Integer objInt = 0;
        WriteData(20, 0, objInt);
    }


    /**
     * 解析服务器读取商品资料<br/>
     *
     */
    private void  decodeProductData(){
        // Same block structure as decodeGroupData: code 19 before, one code-23 call per block on a
        // reused PRODUCT_BASE_DATA, and code 20 after the last block.
        PRODUCT_BASE_DATA productBaseData = new PRODUCT_BASE_DATA();
        WriteData(19, 0, 0);

        byte mBit = 0;
        do{
            if (mBit>0) {
                mBit = (byte)GetValue(4);
            }
            productBaseData.Type = (byte)GetValue(1);

            // The count is stored minus one, so the 8-bit field holds the count less one.
            productBaseData.ProductCounts = (byte)(GetValue(8)+1);
            byte tmpByte =0;
            int i=0;
            for(i=0; i<productBaseData.ProductCounts; i++){
                // Flag 1 means an absolute 10-bit ID follows; flag 0 adds a 3-bit step to the
                // previous product's ID.
                tmpByte = (byte)GetValue(1);
                if(tmpByte == 0){
                    //第一个product id leap必须为1
                    if (i==0) {
                        // A first product with only a relative step has nothing to be relative to,
                        // so decoding stops with an exception rather than a cleared flag.
                        throw new RuntimeException("err!decProductBaseData(),count="+productBaseData.ProductCounts);
                    }

                    productBaseData.Product[i].InternalIDLeap =
                            (short)(GetValue(3)+productBaseData.Product[i-1].InternalIDLeap);
                }else if(tmpByte == 1){
                    productBaseData.Product[i].InternalIDLeap = (short) GetValue(10) ;
                }

                // The name length is stored minus one, so the 5-bit field gives 1 to 32
                // characters.
                tmpByte = (byte)(GetValue(5)+1);
                productBaseData.Product[i].ProductName.delete(0, productBaseData.Product[i].ProductName.length());
                readString(productBaseData.Product[i].ProductName, tmpByte);

                productBaseData.Product[i].GroupID = (byte)GetValue(5);
                productBaseData.Product[i].Digits = (byte)GetValue(2);
                productBaseData.Product[i].RefreshUnit = (byte)GetValue(2);

                // A 1-bit flag says whether a list of related IDs follows; without it the count is
                // set to zero so a value from an earlier block does not carry over.
                tmpByte = (byte)GetValue(1 );
                if (tmpByte==1) {
                    //decode related stocks
                    tmpByte = (byte)GetValue(2);
                    int relatedCounts;
                    // A 2-bit selector picks the width of the count field (0→2, 1→4, 2→6, 3→8
                    // bits), and the count is stored minus one. Example: selector 1 and a 4-bit
                    // value of 5 give 6 related IDs.
                    if (tmpByte==0) {
                        relatedCounts = (int)(GetValue(2)+1);
                    }else if(tmpByte==1){
                        relatedCounts = (int)(GetValue(4)+1);
                    }else if(tmpByte==2){
                        relatedCounts = (int)(GetValue(6)+1);
                    }else{
                        relatedCounts = (int)(GetValue(8)+1);
                    }
                    productBaseData.Product[i].RelatedStockCounts = relatedCounts;

                    // Every 14-bit ID is read so the stream stays aligned, but only those that fit
                    // the preallocated array are stored.
                    for(int j=0; j<relatedCounts; j++){
                        short tmp = (short)GetValue(14);
                        if (productBaseData.Product[i].RelatedStockIID.length>j) {
                            productBaseData.Product[i].RelatedStockIID[j] = tmp;
                        }
                    }
                }else{
                    productBaseData.Product[i].RelatedStockCounts = 0;
                }
            }

            WriteData(23, 0, productBaseData);
            mBit = (byte)GetValue(1);
        }while(mBit > 0);

        Integer objInt = 0;
        WriteData(20, 0, objInt);
    }

    /**
     * 解析服务器读取多个商品ID<br/>
     *
     */
    private void decodeCommodityIds(){
        // One running ID is shared by every entry and every block: each entry adds either a 3-bit
        // or a 10-bit step to it, so even a 10-bit value is a step, not an absolute ID. Example:
        // steps 100 then 2 give IDs 100 and 102.
        short internalID = 0;
        do{
            // The 1-bit type picks the WriteData code for every ID in this block (0→6, 1→7).
            byte type = (byte) GetValue(1);
            // The entry count is stored minus one, so the 5-bit field gives 1 to 32 IDs per block.
            byte tmpByte = (byte)( GetValue(5)+1);
            for(int j=0; j<tmpByte; j++){
                byte mBit = (byte) GetValue(1);
                if(mBit == 0){
                    internalID += GetValue(3);
                }else if(mBit == 1){
                    internalID += GetValue(10);
                }

                if (type==0) {
                    WriteData(6, internalID, null);
                }else if(type==1){
                    WriteData(7, internalID, null);
                }
            }
        }while((byte) GetValue(1) > 0);
    }

    /**
     * 解析服务器读取多个商品ID<br/>
     *
     */
    private void decodeCommodityIdsAlt(){
        // Reads exactly the same layout as decodeCommodityIds, with the running ID shared across
        // all blocks, but reports type 0 under code 8 and type 1 under code 9.
        short internalID = 0;
        do{
            byte type = (byte) GetValue(1);
            byte tmpByte = (byte)( GetValue(5)+1);
            for(int j=0; j<tmpByte; j++){
                byte mBit = (byte) GetValue(1);
                if(mBit == 0){
                    internalID += GetValue(3);
                }else if(mBit == 1){
                    internalID += GetValue(10);
                }

                if (type==0) {
                    WriteData(8, internalID, null);
                }else if(type==1){
                    WriteData(9, internalID, null);
                }
            }
        }while((byte) GetValue(1) > 0);
    }

    /**
     * 解析服务器读取多个商品单日行情收盘价格<br/>
     *
     */
    private void  decodeProductPrices(){
        // Rebuilds one dated price series per block from a start date, runs of consecutive records
        // and date gaps. Output goes through WriteData: code 17 first, code 24 for each block, and
        // code 18 at the end with the last block's object. The reply object and the running date
        // are reused across blocks.
        REPLY_PRODUCT_PRICE given = new REPLY_PRODUCT_PRICE();
        DATETIME nowDt = new DATETIME( );
        WriteData(17, 0, 0);
        // Zero on entry means only blocks after a continuation bit of 1 have the 4-bit lead-in,
        // which is read and discarded.
        byte mBit = 0;
        do{
            //用于标识多个商品与开启旗标
            if (mBit>0){
                GetValue(4);
            }

            // The 1-bit price type is only present for type 1, which matches encodeMultiProduct.
            given.Type = (byte)GetValue(1);
            if (given.Type==1) {
                given.PriceType = (byte)GetValue(1);
            }
            given.InternalID = (short)GetValue(10);
            given.DataType = (byte)GetValue(2);
            given.PriceData[0].Year = (byte)GetValue(7);
            // Years travel as a 7-bit offset from 2000; the running date keeps the full year so
            // that leap-year checks work.
            nowDt.year = (short)(given.PriceData[0].Year+2000);
            given.PriceData[0].Month = (byte)GetValue(4);
            nowDt.month = given.PriceData[0].Month;
            // Data type 0 is daily with a 5-bit day, 1 is weekly with a 3-bit week of the month,
            // and 2 is monthly with no day field.
            switch(given.DataType){
                case 0:
                    given.PriceData[0].DayWeek = (byte)GetValue(5);
                    nowDt.day = given.PriceData[0].DayWeek;
                    break;
                case 1:
                    given.PriceData[0].DayWeek = (byte)GetValue(3);
                    nowDt.week = given.PriceData[0].DayWeek;
                    break;
                case 2:
                    given.PriceData[0].DayWeek = 0;
                    break;
            }

            //解码
            //变数与标志
            byte i=0;
            int j=0;
            byte tmpByte = 0;
            short pos = 0;
            long  longTmp = 0;
            byte dwFlag = 0;
            // Segment loop: a 2-bit tag of 0 reads a run of records, 1 moves the date across a gap
            // without adding a record, 3 ends the block, and 2 reads nothing further.
            do {
                tmpByte= (byte)GetValue(2);
                switch(tmpByte){
                    //连续资料
                    case 0:
                        // The run length is an 8-bit count, so a run holds 0 to 255 records.
                        short counts = (short)GetValue(8);
                        // Set at the start of every run, so the first price in each run is
                        // absolute and the later ones are deltas from the record before.
                        dwFlag = 1;
                        for(j=0; j<counts; j++){
                            switch(given.DataType){
                                case 0:
                                    // Each record first moves the running date forward by a step
                                    // stored minus one: 1 to 4 days, 1 to 8 weeks or 1 to 32
                                    // months.
                                    addDays((byte)(GetValue(2)+1), nowDt);
                                    if (given.PriceData.length>pos) {
                                        given.PriceData[pos].Year = (byte)(nowDt.year - 2000);
                                        given.PriceData[pos].Month = nowDt.month;
                                        given.PriceData[pos].DayWeek = nowDt.day;
                                    }
                                    break;
                                case 1:
                                    addWeeks((byte)(GetValue(3)+1), nowDt);
                                    if (given.PriceData.length>pos) {
                                        given.PriceData[pos].Year = (byte)(nowDt.year - 2000);
                                        given.PriceData[pos].Month = nowDt.month;
                                        given.PriceData[pos].DayWeek = nowDt.week;
                                    }
                                    break;
                                case 2:
                                    addMonths((byte)(GetValue(5)+1), nowDt);
                                    if (given.PriceData.length>pos) {
                                        given.PriceData[pos].Year =  (byte)(nowDt.year- 2000);
                                        given.PriceData[pos].Month = nowDt.month;
                                        given.PriceData[pos].DayWeek = 0;
                                    }
                                    break;
                            }

                            //第一笔为绝对价格，其后为差值
                            i = (byte)GetValue(2);
                            // A 2-bit width selector picks the field sizes; an absolute first
                            // price uses 10, 18, 24 or 32 bits, and a delta uses a signed 8, 16,
                            // 20 or 32 bits.
                            switch(i){
                                case 0:
                                    if(dwFlag==1){
                                        dwFlag = 0;
                                        if (given.PriceData.length>pos) {
                                            given.PriceData[pos].Price = GetValue(10);
                                        }
                                    }else{
                                        // The byte cast turns the 8-bit delta into a signed value,
                                        // so 0xFE adds -2.
                                        byte byteTmp = (byte)GetValue(8);
                                        if (given.PriceData.length>pos) {
                                            given.PriceData[pos].Price = given.PriceData[pos-1].Price+byteTmp;
                                        }
                                    }
                                    break;
                                case 1:
                                    if(dwFlag==1){
                                        dwFlag = 0;
                                        if (given.PriceData.length>pos) {
                                            given.PriceData[pos].Price = GetValue(18);
                                        }
                                    }else{
                                        short tmpShort = (short)GetValue(16);
                                        if (given.PriceData.length>pos) {
                                            given.PriceData[pos].Price = given.PriceData[pos-1].Price+tmpShort;
                                        }
                                    }
                                    break;
                                case 2:
                                    if(dwFlag==1){
                                        dwFlag = 0;
                                        if (given.PriceData.length>pos) {
                                            given.PriceData[pos].Price = GetValue(24);
                                        }
                                    }else{
                                        longTmp = GetValue(20);
                                        if (given.PriceData.length>pos) {
                                            //20位有号数，需做符号扩展
                                            if ((0x80000L & longTmp)>0) {
                                                // Example: a 20-bit delta of 0xFFFFE has bit 19 set,
                                                // so OR-ing with the mask gives -2.
                                                given.PriceData[pos].Price = given.PriceData[pos-1].Price+(longTmp | 0xFFFFFFFFFFF00000L) ;
                                            }else{
                                                given.PriceData[pos].Price = given.PriceData[pos-1].Price+longTmp;
                                            }
                                        }
                                    }
                                    break;
                                case 3:
                                    if(dwFlag==1){
                                        dwFlag = 0;
                                        if (given.PriceData.length>pos) {
                                            given.PriceData[pos].Price = GetValue(32);
                                        }
                                    }else{
                                        // The int cast makes the 32-bit delta signed.
                                        int intTmp = (int)GetValue(32);
                                        if (given.PriceData.length>pos) {
                                            given.PriceData[pos].Price = given.PriceData[pos-1].Price + intTmp;
                                        }
                                    }
                                    break;
                            }
                            // Once the 510 slots are full, pos stops moving, so later records are
                            // still read and the last slot is overwritten in place.
                            if (given.PriceData.length>pos) {
                                pos++;
                            }

                        }
                        break;

                        //非连续资料
                    case 1:
                        // A gap length uses a 2-bit width selector (2, 4, 6 or 8 bits). For daily
                        // data the date advances by the value plus 4; for weekly and monthly data
                        // it advances by the value itself. Example: a daily gap of 3 moves the
                        // date 7 days.
                        longTmp = GetValue(2);
                        switch((int)longTmp){
                            case 0:
                                longTmp = GetValue(2);
                                break;
                            case 1:
                                longTmp = GetValue(4);
                                break;
                            case 2:
                                longTmp = GetValue(6);
                                break;
                            case 3:
                                longTmp = GetValue(8);
                                break;
                        }
                        switch(given.DataType){
                            case 0:
                                addDays((byte)(longTmp+4),nowDt);
                                if (given.PriceData.length>pos) {
                                    given.PriceData[pos].Year = (byte)(nowDt.year - 2000);
                                    given.PriceData[pos].Month = nowDt.month;
                                    given.PriceData[pos].DayWeek = nowDt.day;
                                }
                                break;
                            case 1:
                                addWeeks((byte)(longTmp), nowDt);
                                if (given.PriceData.length>pos) {
                                    given.PriceData[pos].Year =(byte)( nowDt.year- 2000);
                                    given.PriceData[pos].Month = nowDt.month;
                                    given.PriceData[pos].DayWeek = nowDt.week;
                                }
                                break;
                            case 2:
                                addMonths((byte)longTmp,nowDt);
                                if (given.PriceData.length>pos) {
                                    given.PriceData[pos].Year = (byte)(nowDt.year - 2000);
                                    given.PriceData[pos].Month = nowDt.month;
                                }
                                break;
                        }
                        break;
                }

            }while(tmpByte!=3);

            //写入
            given.PriceCounts = pos;
            // PriceCounts is the number of records stored, capped at the 510 slots of the array.
            WriteData(24, 0, given);
            mBit = (byte)GetValue(1);
        }while(mBit > 0);

        WriteData(18, 0, given);
    }

    /**
     *  服务协议版本号
     *
     */
    @Override
    public byte GetProtoVersion(){
        // Protocol version reported to the base class: always 3.
        return  3;
    }


    /**
     * 读入文法资料<br/>
     *
     * @param sb：
     * @param maxWords：
     * @return
     */
    private boolean readString(StringBuffer sb, long maxWords){
        // Reads maxWords two-byte characters as 8-bit fields into a 1024-byte buffer, so at most
        // 512 characters fit.
        byte[] tmpWords = new byte[1024];
        long count = maxWords*2;
        long j=0;
        for(j=0; j<count; j++){
            tmpWords[(int)j] = (byte)GetValue(8);
        }
        sb.append( decodeUtf16(tmpWords, (int)count));
        return true;
    }

    /**
     * Decodes each two-byte pair on its own. The "UTF-16" charset reads a pair with no byte-order
     * mark as big-endian, so bytes 0x00 0x41 become "A".
     */
    private String decodeUtf16(byte[] data,int len){
        byte[] chars= new byte[2];
        String strOut= "";
        for(int i=0;i<len;i=i+2){
            chars[1] = data[i+1];
            chars[0]=data[i];

            try {
                strOut= strOut + new String(chars,"UTF-16");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return strOut;
    }

    /**
     * 加n个月份<br/>
     *
     * @param amt：月数
     * @param value：日期
     * @return true : success.
     */
    private boolean  addMonths(int  amt,DATETIME value){

        // A negative amount leaves the date unchanged and returns false.
        if(amt<0){
            return false;
        }

        // Whole years are added first and the remainder wraps at most once. Example: month 11 plus
        // 3 gives 14, which becomes month 2 of the next year.
        value.year += (amt/12);
        value.month += (amt%12);
        if (value.month > 12){
            value.year++;
            value.month = (byte) (value.month - 12);
        }
        return true;
    }


    /**
     * 加n个星期<br/>
     *
     * @param amt：星期数
     * @param value：日期
     * @return true : success.
     */
    private boolean  addWeeks(int  amt,DATETIME value){
        if(amt<0){
            return false;
        }

        // Weeks are counted 1 to 5 within a month; each overflow past 5 moves to the next month.
        // Example: week 4 plus 3 gives 7, which becomes week 2 of the following month.
        value.week +=(byte)amt;
        boolean again = false;
        do{
            again = false;
            if (value.week>5){
                addMonths(1,value);
                value.week = (byte) (value.week - 5);
                again = true;
            }
        }while(again);
        return true;
    }


    /**
     * 加n天<br/>
     *
     * @param amt：天数
     * @param value：日期
     * @return true : success.
     */
    private boolean  addDays(int  amt,DATETIME value){
        boolean Mflag = true;
        if(amt<0){
            return false;
        }

        // The loop subtracts the current month's length and moves on a month until the day fits.
        // Example: 27 Feb 2023 plus 3 gives 30, which is more than 28, so the result is 2 March.
        value.day +=(byte)amt;
        while (Mflag){
            Mflag = false;
            switch(value.month){
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    if (value.day>31) {
                        value.day = (byte) (value.day - 31);
                        addMonths(1,value);
                        Mflag = true;
                    }
                    break;
                case 2:
                    // February has 29 days in leap years and 28 otherwise, checked against the
                    // running full year.
                    if(isLeapYear(value.year)){
                        if (value.day>29) {
                            value.day = (byte) (value.day - 29 );
                            addMonths(1,value);
                            Mflag = true;
                        }
                    }else{
                        if (value.day>28) {
                            value.day = (byte) (value.day - 28 );
                            addMonths(1,value);
                            Mflag = true;
                        }
                    }
                    break;
                default:
                    if (value.day>30) {
                        value.day = (byte) (value.day - 30);
                        addMonths(1,value);
                        Mflag = true;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * 判断闰年<br/>
     *
     * @param year：年份
     * @return true : 闰年.
     */

    private boolean isLeapYear(int year){

        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        if (year%4!=0){
            return false;
        }else if(year%400!=0){
            if(year%100==0){
                return false;
            }else{
                return true;
            }
        }else{
            return true;
        }
    }


}
