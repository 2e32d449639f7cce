package com.syronex.kernel.stockservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.syronex.kernel.common.ThreadMessageQueue;
import com.syronex.kernel.fundservicedata.FUND_NPRICE_INFO;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_WISDOM;
import com.syronex.kernel.serviceapi.NS_API_READ_FAVORITE_COUNT;
import com.syronex.kernel.serviceapi.READ_FUND_NPRICE_INFO;
import com.syronex.kernel.serviceapi.SA_READ_ADDSTK;
import com.syronex.ui.stksystem.SystemRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Another app or a widget binds the running kernel with the binder action and asks it,
 * or with the messenger action, registers and is told what the kernel tells the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StockServiceApiTest {
    private SystemRun run;

    @Before
    public void start() throws Exception {
        run = new SystemRun();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    @Test
    public void boundClientsAreAnsweredAndToldOfTheKernelsMessages() throws RemoteException {
        run.server.switchServicesOn(true);
        run.launch("離線").closeGuide().waitFor("自選報價");
        ServiceController<StockService> service = ReflectionHelpers.getField(run, "service");

        // another app finds the kernel by the actions (the manifest's intent filter; exported)
        for (String action : new String[] { CommonDefine.STOCKBINDER_REMOTESTRING, CommonDefine.MESSENGERBINDER_REMOTESTRING }) {
            ResolveInfo found = run.activity().getPackageManager().resolveService(new Intent(action), 0);
            assertEquals(StockService.class.getName(), found.serviceInfo.name);
            assertTrue(found.serviceInfo.exported);
        }

        // in the app's own process the binder is the service's object itself
        StockBinder binder = (StockBinder) service.get().onBind(new Intent(CommonDefine.STOCKBINDER_REMOTESTRING));
        assertTrue(binder.IsInit());
        assertTrue(binder.IsConnected(1));
        assertFalse(binder.IsDestroy());

        List<Message> got = new ArrayList<>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        });
        Messenger kernel = new Messenger(service.get().onBind(new Intent(CommonDefine.MESSENGERBINDER_REMOTESTRING)));
        Message register = Message.obtain(null, 50001);
        register.replyTo = client;
        kernel.send(register);
        run.waitUntil("the registration's answer", () -> got.stream().anyMatch(m -> m.what == 50001));
        // what the kernel tells the app (the home page opens its watch group again, after the futures' page): the client
        // hears of it too
        run.tapItem("期貨報價").waitFor("日盤").tapItem("自選報價");
        run.waitUntil("a message of the kernel", () -> got.stream().anyMatch(m -> m.what != 50001));

        Message unregister = Message.obtain(null, 50002);
        unregister.replyTo = client;
        kernel.send(unregister);
        run.step();
        assertEquals(0, StockService.copyMessengers().size());
        assertEquals(null, service.get().onBind(new Intent("other")));
    }

    /** A time change, delivered as a device delivers it, reschedules the kernel's timers: a new generation of pump tasks. */
    @Test
    public void aTimeChangeReschedulesTheKernelsTimers() throws Exception {
        run.server.switchServicesOn(true);
        run.launch("離線").closeGuide().waitFor("自選報價");
        Class<?> generation = Class.forName(ThreadMessageQueue.class.getName() + "$TimerGeneration");
        int before = ReflectionHelpers.callStaticMethod(generation, "currentGeneration");
        run.broadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        assertEquals(before + 1, (int) ReflectionHelpers.callStaticMethod(generation, "currentGeneration"));
        // the kernel's queues pump on in the new generation: its messages (its answers to the futures' page the user opens,
        // the stand-in's pushes) still reach the app
        List<Message> got = new ArrayList<>();
        int handler = StockService.AddHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        });
        run.tapItem("期貨報價");
        run.waitUntil("a message of the kernel", () -> !got.isEmpty());
        StockService.RemoveHandler(handler);
    }

    /**
     * A bound client of another process gets the kernel's answer as the parcel's bundle: each field the kernel filled
     * (the picked stocks and their count, the favourites' type, the added stock's first group beside the group asked for)
     * comes out on the other side; a reader that keeps fewer entries takes those it has.
     */
    @Test
    public void anAnswersFieldsCrossTheBinderToAnotherProcess() {
        FS_READ_MONEYKEY_WISDOM wisdom = new FS_READ_MONEYKEY_WISDOM();
        wisdom.wTotalCnt = 2;
        wisdom.stocks[0] = 343;
        wisdom.stocks[1] = 21;
        wisdom = crossed(wisdom, new FS_READ_MONEYKEY_WISDOM());
        assertEquals(2, wisdom.wTotalCnt);
        assertEquals(343, wisdom.stocks[0]);
        assertEquals(21, wisdom.stocks[1]);

        NS_API_READ_FAVORITE_COUNT count = new NS_API_READ_FAVORITE_COUNT();
        count.mType = 2;
        assertEquals(2, crossed(count, new NS_API_READ_FAVORITE_COUNT()).mType);

        SA_READ_ADDSTK add = new SA_READ_ADDSTK();
        add.stockItem.Group[0] = 3;
        add.Group = 5;
        add = crossed(add, new SA_READ_ADDSTK());
        assertEquals(3, add.stockItem.Group[0]);
        assertEquals(5, add.Group);

        // a reader that keeps fewer fund prices than the answer counts takes those it has
        READ_FUND_NPRICE_INFO nav = new READ_FUND_NPRICE_INFO();
        nav.Count = 2;
        nav.NPrice = new FUND_NPRICE_INFO[] { new FUND_NPRICE_INFO(), new FUND_NPRICE_INFO() };
        nav.NPrice[0].NavOrg_Value = 10.5f;
        READ_FUND_NPRICE_INFO one = new READ_FUND_NPRICE_INFO();
        one.NPrice = new FUND_NPRICE_INFO[] { new FUND_NPRICE_INFO() };
        assertEquals(10.5f, crossed(nav, one).NPrice[0].NavOrg_Value, 0f);
    }

    /** The data as the other process reads it from the parcel the binder carries. */
    @SuppressWarnings("unchecked")
    private static <T extends IStockData> T crossed(IStockData sent, T received) {
        Parcel parcel = Parcel.obtain();
        new IStockRemoteData(sent).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T got = (T) IStockRemoteData.CREATOR.createFromParcel(parcel).CreateIStockData(received);
        parcel.recycle();
        return got;
    }
}
