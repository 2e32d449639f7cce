package com.syronex.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import com.syronex.kernel.accountservice.AccountServiceEncDecClient;
import com.syronex.kernel.accountservicedata.AS_WRITE_ACCOUNT_INFO_LIST;
import com.syronex.kernel.accountservicedata.AS_WRITE_LOGOUT_REPLY;
import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.EncodePacketValue;
import com.syronex.kernel.fundservice.FundEncDecClient;
import com.syronex.kernel.fundservice.REQUEST_SKYENC_FUND_FILTER;
import com.syronex.kernel.fundservice.SKYDEC_FUND_BASEINFO_ITEM;
import com.syronex.kernel.fundservice.SKYDEC_FUND_MAPPING_TABLE;
import com.syronex.kernel.fundservicedata.FUND_FILTER_FLAG;
import com.syronex.kernel.generalservicedata.GEN_STOCK_DATAX;
import com.syronex.kernel.generalservicedata.GeneralStockMinTick;
import com.syronex.kernel.intlstockservicedata.INTL_MINUTE_TICK;
import com.syronex.kernel.optionservice.OptionServiceEncDecClient;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_PACK_END;
import com.syronex.kernel.optionservice.SKYENC_OPTION_QUOTATION;
import com.syronex.kernel.serviceapi.READ_FUND_FILTER;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.intlstockservice.IntlStockEncDecClient;
import com.syronex.kernel.intlstockservice.IntlStockService;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_SIM_TRDADE_DATAINFO;
import com.syronex.kernel.pushnotifyservice.PushNotifyServiceEncDecClient;
import java.nio.charset.StandardCharsets;

/** The request and reply layouts of the service codecs, read back with the kernel's own packet classes. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCodecTest {

    /** Reads past a client frame's header (check byte, sid chunks, version, length) to its payload. */
    private static DecodePacketValue payload(EncodePacketValue packet, int sid) {
        DecodePacketValue in = new DecodePacketValue(packet.GetEncodeByteLen(), packet.GetEncodeBuffer());
        in.GetValue(8);
        assertEquals(sid, in.GetValue(6));
        in.GetValue(6);
        int[] lengthBits = {4, 8, 10, 12};
        in.GetValue(lengthBits[(int) in.GetValue(2)]);
        return in;
    }

    @Test
    public void fundFilterRequestCarriesSortTypeAndEachRangeAsSignScaleAndValue() {
        READ_FUND_FILTER filter = new READ_FUND_FILTER();
        filter.SortType = 3;
        filter.Ret1M_Flag = FUND_FILTER_FLAG.BOTH;
        filter.Ret1M_Small = -1.5f;
        filter.Ret1M_Large = 12.345f;
        FundEncDecClient codec = new FundEncDecClient();
        codec.SetParam(40, null);

        assertTrue(codec.EncodeData(7, new REQUEST_SKYENC_FUND_FILTER(filter)));

        DecodePacketValue in = payload(codec.GetEncodeValuePacket(), 40);
        assertEquals(1, in.GetValue(4));
        assertEquals(7, in.GetValue(4));
        assertEquals(3, in.GetValue(4));          // sort type
        assertEquals(0x0004, in.GetValue(16));    // only the one-month return range
        assertEquals(3, in.GetValue(2));          // both bounds
        assertEquals(2, in.GetValue(3));          // -1.50: two decimals,
        assertEquals(1, in.GetValue(1));          // negative,
        assertEquals(0, in.GetValue(2));
        assertEquals(150, in.GetValue(10));       // 150 in 10 bits
        assertEquals(2, in.GetValue(3));          // 12.34: two decimals,
        assertEquals(0, in.GetValue(1));          // positive,
        assertEquals(1, in.GetValue(2));
        assertEquals(1234, in.GetValue(14));      // 1234 in 14 bits
    }

    /** The login's fund mapping: the first fund's id is the base plus its step, each later one the fund before it plus its step and one. */
    @Test
    public void fundMappingIdsStepFromTheFundBeforeThem() {
        List<Integer> ids = new ArrayList<>();
        FundEncDecClient codec = new FundEncDecClient() {
            @Override
            public void WriteData(int id, long mirror, Object data) {
                if (id == 1)
                    for (SKYDEC_FUND_BASEINFO_ITEM item : ((SKYDEC_FUND_MAPPING_TABLE) data).BaseInfo)
                        ids.add(item.InternalID);
            }
        };
        codec.SetParam(40, null);

        // option 0, no clear, static code 5, an update from base 100 (index range 0 to 0), one block of two funds
        EncodePacketValue reply = new EncodePacketValue(0, (byte) 0);
        reply.SetValue(0, 4);
        reply.SetValue(0, 1);
        reply.SetValue(1, 1);
        reply.SetValue(5, 30);
        reply.SetValue(1, 1);
        reply.SetValue(100, 13);
        reply.SetValue(0, 11);
        reply.SetValue(0, 1);
        reply.SetValue(0, 11);
        reply.SetValue(1, 4);
        reply.SetValue(0, 1);
        reply.SetValue(2, 5);
        for (int step : new int[] {1, 0}) {
            reply.SetValue(step, 2);
            reply.SetValue(0, 32);
            reply.SetValue(0, 32);
            reply.SetValue(0, 7);                 // company 0: width selector 0, 5 bits
            for (int width : new int[] {4, 6, 6}) { // short, full and English names of one letter
                reply.SetValue(0, width);
                reply.SetValue('F', 16);
            }
            for (int code = 0; code < 7; code++)  // currency, type, region, objective, zone, both managers: 0 likewise
                reply.SetValue(0, 7);
        }
        reply.SetValue(0, 4);
        codec.DecodeData(new DecodePacketValue(reply.GetEncodeByteLen(), reply.GetEncodeBuffer()));

        assertEquals(Arrays.asList(101, 102), ids);
    }

    @Test
    public void optionQuoteReplyIsTakenForTheStockItsRequestSlotHolds() {
        Map<Integer, Object> written = new HashMap<>();
        OptionServiceEncDecClient codec = new OptionServiceEncDecClient() {
            @Override
            public void WriteData(int id, long mirror, Object data) {
                written.put(id, data);
            }
        };
        codec.SetParam(2, null);
        SKYENC_OPTION_QUOTATION request = new SKYENC_OPTION_QUOTATION();
        request.Count = 1;
        request.opQuotationInfo[0].InternalID = 1234;
        request.opQuotationInfo[0].RelativeID = 0;
        request.opQuotationInfo[0].FiveBidAask = true;
        assertTrue(codec.EncodeData(1, request));

        // quotation info (main type 7) for reply id 1: one group of type 6 holding relative id 0
        EncodePacketValue reply = new EncodePacketValue(0, (byte) 0);
        reply.SetValue(7, 4);
        reply.SetValue(1, 8);
        reply.SetValue(1, 1);
        reply.SetValue(6, 4);
        reply.SetValue(0, 1);
        reply.SetValue(0, 1);
        reply.SetValue(0, 8);
        reply.SetValue(0, 8);
        reply.SetValue(0, 1);
        assertTrue(codec.DecodeData(new DecodePacketValue(reply.GetEncodeByteLen(), reply.GetEncodeBuffer())));

        SKYDEC_OPTION_PACK_END end = (SKYDEC_OPTION_PACK_END) written.get(99);
        assertNotNull(end);
        assertEquals(1234, end.InternalID);
        assertEquals(0, end.RelativeID);
    }

    /** The account service's codec, keeping what it writes by id. */
    private static AccountServiceEncDecClient accountCodec(Map<Integer, Object> written) {
        AccountServiceEncDecClient codec = new AccountServiceEncDecClient() {
            @Override
            public void WriteData(int id, long mirror, Object data) {
                written.put(id, data);
            }
        };
        codec.SetParam(0, null);
        return codec;
    }

    @Test
    public void logoutReplyIsReadAsTheLogoutAlone() {
        Map<Integer, Object> written = new HashMap<>();
        AccountServiceEncDecClient codec = accountCodec(written);
        // group 1, subtype 0: logged in on day 18 at 9:30, connected 45 minutes (8-bit width)
        EncodePacketValue reply = new EncodePacketValue(0, (byte) 0);
        reply.SetValue(1, 4);
        reply.SetValue(0, 4);
        reply.SetValue(18, 5);
        reply.SetValue(9, 5);
        reply.SetValue(30, 6);
        reply.SetValue(1, 2);
        reply.SetValue(45, 8);
        assertTrue(codec.DecodeData(new DecodePacketValue(reply.GetEncodeByteLen(), reply.GetEncodeBuffer())));

        assertEquals(Set.of(19), written.keySet()); // no account list beside it
        assertEquals(45, ((AS_WRITE_LOGOUT_REPLY) written.get(19)).lConnctMinute);
    }

    @Test
    public void accountListKeepsThePointSettleDateInItsOwnFields() {
        Map<Integer, Object> written = new HashMap<>();
        AccountServiceEncDecClient codec = accountCodec(written);
        // group 2, subtype 0: no broker, no services; points (8-bit width) settled on 2024/3/15
        EncodePacketValue reply = new EncodePacketValue(0, (byte) 0);
        reply.SetValue(2, 4);
        reply.SetValue(0, 4);
        reply.SetValue(0, 1);
        reply.SetValue(0, 1);
        reply.SetValue(0, 1);
        reply.SetValue(1, 2);
        reply.SetValue(99, 8);
        reply.SetValue(10, 16);
        reply.SetValue(2024 - 2008, 7);
        reply.SetValue(3, 4);
        reply.SetValue(15, 5);
        reply.SetValue(0, 11);
        reply.SetValue(0, 10);
        reply.SetValue(0, 14);
        reply.SetValue(0, 14);
        reply.SetValue(0, 8);
        assertTrue(codec.DecodeData(new DecodePacketValue(reply.GetEncodeByteLen(), reply.GetEncodeBuffer())));

        AS_WRITE_ACCOUNT_INFO_LIST list = (AS_WRITE_ACCOUNT_INFO_LIST) written.get(21);
        assertEquals(100, list.nRemainPoint);
        assertEquals(Arrays.asList(2024, 3, 15), Arrays.asList(list.nSettleYear, list.nSettleMonth, list.nSettleDay));
    }

    @Test
    public void intlTickReplyWithTheAllOnesSerialCarriesNoTick() {
        Map<Integer, Object> written = new HashMap<>();
        IntlStockService service = new IntlStockService() {
            @Override
            public ServiceEncDecClient AllocEncDecClient() {
                return new IntlStockEncDecClient() {
                    @Override
                    public void WriteData(int id, long mirror, Object data) {
                        written.put(id, data);
                    }
                };
            }

            @Override
            public BaseDataClient AllocDataClient() {
                return null;
            }
        };
        service.Create(null, 9, 0);
        // real-time ticks (main 3, sub 0) of stock 5 from the 32-bit serial 0xFFFFFFFF: no data
        EncodePacketValue reply = new EncodePacketValue(0, (byte) 0);
        reply.SetValue(3, 4);
        reply.SetValue(0, 4);
        reply.SetValue(5, 16);
        reply.SetValue(3, 2);
        reply.SetValue(-1, 32);
        reply.SetValue(0, 1);
        service.OnOrderDecode(reply.GetEncodeByteLen(), new DecodePacketValue(reply.GetEncodeByteLen(), reply.GetEncodeBuffer()));
        assertFalse(written.containsKey(4001));
    }

    /** A minute-tick object cleared for reuse holds none of its earlier bars. */
    @Test
    public void intlMinuteTickClearedForReuseKeepsNoOldBar() {
        INTL_MINUTE_TICK tick = new INTL_MINUTE_TICK();
        tick.Count = 1;
        tick.Tick[0].Close = 1234;
        tick.Tick[0].Volume = 50;
        tick.clear();
        assertEquals(Integer.MIN_VALUE, tick.Tick[0].Close);
        assertEquals(0, tick.Tick[0].Volume);
    }

    @Test
    public void simulatedTradeOneLevelBookWithEightBitPricesIsReadAsSent() {
        Map<Integer, Object> written = new HashMap<>();
        OptionServiceEncDecClient codec = new OptionServiceEncDecClient() {
            @Override
            public void WriteData(int id, long mirror, Object data) {
                written.put(id, data);
            }
        };
        EncodePacketValue reply = new EncodePacketValue(0, (byte) 0);
        codec.SetParam(2, new BaseServiceClient() {
            @Override
            public int GetCurDecodeBits() {
                return reply.GetEncodeByteLen() * 8;
            }
        });
        SKYENC_OPTION_QUOTATION request = new SKYENC_OPTION_QUOTATION();
        request.Count = 1;
        request.opQuotationInfo[0].InternalID = 1234;
        request.opQuotationInfo[0].RelativeID = 0;
        assertTrue(codec.EncodeData(1, request));

        // simulated trade (main type 10, subtype 0), layout A for reply id 1: one entry, relative id 0,
        // no deal, a one-level book whose bid and ask come in 8 bits each (sent one higher)
        reply.SetValue(10, 4);
        reply.SetValue(0, 4);
        reply.SetValue(1, 2);
        reply.SetValue(1, 8);
        reply.SetValue(0, 8);
        reply.SetValue(0, 8);
        reply.SetValue(0, 1);
        reply.SetValue(0, 2);
        reply.SetValue(1, 2);
        reply.SetValue(1, 2);
        reply.SetValue(21, 8);
        reply.SetValue(1, 2);
        reply.SetValue(25, 8);
        assertTrue(codec.DecodeData(new DecodePacketValue(reply.GetEncodeByteLen(), reply.GetEncodeBuffer())));

        SKYDEC_OPTION_SIM_TRDADE_DATAINFO trade = (SKYDEC_OPTION_SIM_TRDADE_DATAINFO) written.get(28);
        assertNotNull(trade);
        assertEquals(1234, trade.InternalID);
        assertEquals(20, trade.BidPrice[0]);
        assertEquals(24, trade.AskPrice[0]);
    }

    /** A push message's text, two bytes a unit high first, keeps a character that takes two units. */
    @Test
    public void pushMessageTextKeepsACharacterOfTwoUnits() {
        byte[] text = "到價通知😀".getBytes(StandardCharsets.UTF_16BE);
        assertEquals("到價通知😀", new PushNotifyServiceEncDecClient().convertByteArrayToString(text, text.length));
    }

    /** A page of general quotes keeps each entry's signal light as it goes through the bundle. */
    @Test
    public void generalQuotePageKeepsEachEntrysSignalThroughTheBundle() {
        GEN_STOCK_DATAX page = new GEN_STOCK_DATAX();
        page.StkCount = 2;
        page.StkData[1].Signal2K = 3;
        GEN_STOCK_DATAX read = new GEN_STOCK_DATAX();
        read.readFromRawData(page.writeToRawData());
        assertEquals(3, read.StkData[1].Signal2K);
    }

    /** The general service's minute store counts the new bars of the stock asked for, not of the one it last held. */
    @Test
    public void generalMinuteStoreCountsTheNewBarsOfTheStockAsked() {
        GeneralStockMinTick store = new GeneralStockMinTick(null, 0, RuntimeEnvironment.getApplication().getFilesDir().getPath(), true);
        assertTrue(store.AddPushTickItem(1, 10, 0, 540, 100, 5, 1, 0, 100));
        assertEquals(0, store.GetNewDealCount(1, 20));
        assertEquals(1, store.GetNewDealCount(1, 10));
    }
}
