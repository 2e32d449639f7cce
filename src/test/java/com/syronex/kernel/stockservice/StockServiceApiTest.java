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
import android.os.RemoteException;

import com.syronex.kernel.common.ThreadMessageQueue;
import com.syronex.kernel.serviceapi.FS_READ_STOCK_FINSTATE_DATA;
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
 * Job L10: another app or a widget binds the running kernel with the binder action and asks it,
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

    /**
     * A bound client asks the binder for 台積電's statements: what it reads back from the reply's bundle is what the app
     * shows (the income statement's investment income, the assets' long-term investments), not the cash flow's figures.
     */
    @Test
    public void aBoundClientReadsTheStatementsAsTheAppShowsThem() {
        run.server.switchServicesOn(true);
        run.launch("離線").closeGuide().waitFor("自選報價");
        ServiceController<StockService> service = ReflectionHelpers.getField(run, "service");
        StockBinder binder = (StockBinder) service.get().onBind(new Intent(CommonDefine.STOCKBINDER_REMOTESTRING));
        statements(binder, true);
        // the newest quarter is the last of the 16
        run.waitUntil("the statements", () -> statements(binder, false).StockStatementIncome[15].IncomeDateYear != 32767);
        FS_READ_STOCK_FINSTATE_DATA got = statements(binder, false);
        assertEquals(5100, got.StockStatementIncome[15].InvestmentGain);
        assertEquals(195800, got.StockStatementAsset[15].LongTermInvestment);
    }

    private static FS_READ_STOCK_FINSTATE_DATA statements(StockBinder binder, boolean supply) {
        FS_READ_STOCK_FINSTATE_DATA ask = new FS_READ_STOCK_FINSTATE_DATA();
        ask.Service = 21;
        ask.StkID = 343;
        ask.bSupply = supply;
        ask.InfoFlag = 0x3E;
        IStockRemoteData data = new IStockRemoteData(ask);
        try {
            binder.ReadData(21, 0x1000000 + 8, data);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
        return (FS_READ_STOCK_FINSTATE_DATA) data.CreateIStockData(new FS_READ_STOCK_FINSTATE_DATA());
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
}
