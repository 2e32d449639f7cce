/*
 * Starts StockService under Robolectric with the same foreground-start intent and notification
 * list the app builds, then watches what it reports. A main-looper Handler copies every kernel
 * message into a list. awaitMessage pumps the main looper and scans that list until a wanted
 * message arrives after the service reports it was created. The tests then drive the static
 * m_StockProcessor's service clients directly. Because the handler registry and the processor are
 * static, stop() unregisters the handler and destroys the service only when creation succeeded.
 */
package com.syronex.kernel.stockservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syronex.kernel.serviceapi.STK_CYCLE_LIST;
import com.syronex.kernel.serviceapi.StkCyclePriceInfo;
import com.syronex.kernel.twstockservicedata.TRS_STRUCT_REQ_DATA;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The cold start, first half: the kernel started as KernelStarter starts it reports ready to its handlers. */
@RunWith(RobolectricTestRunner.class)
public class StockServiceTest {
	/**
	 * Copies of every message the handler received, in arrival order; awaitMessage rescans the
	 * whole list each time.
	 */
	private final List<Message> got = new ArrayList<>();
	/**
	 * Id returned by AddHandler, which stop() needs to unregister this test's handler.
	 */
	private int handlerId;
	private ServiceController<StockService> service;
	private final Notification notification = new Notification();

	@After
	public void stop() {
		// Handlers are held statically by StockService, so the registration is undone by id after
		// each test.
		StockService.RemoveHandler(handlerId);
		// onDestroy waits for the processor's thread, which is gone when a service failed to start
		if (StockService.IsCreateSucess())
			service.destroy();
	}

	/** Starts StockService with the intent KernelStarter.start builds on SDK 26 and up, and waits for what 1. */
	private void startKernel() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// Messages reach this handler only when the main looper is run, which awaitMessage does by
		// idling it.
		handlerId = StockService.AddHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the Looper recycles msg once handleMessage returns, which
				// would clear its fields.
				got.add(Message.obtain(msg));
			}
		});
		Intent intent = new Intent(app, StockService.class);
		ArrayList<Notification> notifications = new ArrayList<>();
		notifications.add(notification);
		intent.putParcelableArrayListExtra("notification", notifications);
		// The application records this start, and getNextStartedService hands back that same
		// intent, so the service under test is created from exactly what the app would send.
		app.startForegroundService(intent);
		// startCommand(0, 1) passes flags 0 and start id 1.
		service = Robolectric.buildService(StockService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		awaitMessage(m -> m.what == 1);
		assertTrue(StockService.IsCreateSucess());
	}

	/** Fails, with the kernel's error log, when no such message comes within 30 s. */
	private Message awaitMessage(Predicate<Message> wanted) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < deadline) {
			// Runs the main-looper tasks due within 20 ms of simulated time, delivering queued
			// kernel messages into got. The real sleep below gives the kernel's own threads time
			// to post more.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// A message that arrived earlier also matches, so two waits for different what values
			// succeed in either order of arrival.
			for (Message m : got)
				if (wanted.test(m) && StockService.IsCreateSucess())
					return m;
			Thread.sleep(20);
		}
		// The timeout error carries every line logged under the kernel's debug tag.
		StringBuilder log = new StringBuilder("no kernel message within 30 s");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CommonDefine.DEBUG_TAG))
			log.append('\n').append(item.msg);
		throw new AssertionError(log.toString());
	}

	@Test
	public void kernelStartedLikeKernelStarterReportsReady() throws Exception {
		startKernel();
		// assertSame checks identity: the service's foreground notification must be the very
		// object put in the start intent.
		assertSame(notification, shadowOf(service.get()).getLastForegroundNotification());
	}

	@Test
	public void serviceNotificationReachesHandlersWithItsServiceAndMessageIds() throws Exception {
		startKernel();
		// Client 48 notifying message 1 for service 6 must reach the handler as what 1002, with
		// service 6 packed in arg1 and arg2 0. Client 0 notifying 1060 with param 7 must come as
		// what 1001, with service 0 and message 1060 in arg1 and 7 in arg2.
		StockService.m_StockProcessor.serviceClients[48].Notify((short) 1, 6, null);
		StockService.m_StockProcessor.serviceClients[0].Notify((short) 1060, 7, null);
		Message ds = awaitMessage(m -> m.what == 1002);
		assertEquals(6, StockMessage.GetServiceID(ds.arg1));
		assertEquals(0, ds.arg2);
		Message event = awaitMessage(m -> m.what == 1001);
		assertEquals(0, StockMessage.GetServiceID(event.arg1));
		assertEquals(1060, StockMessage.GetMessageID(event.arg1));
		assertEquals(7, event.arg2);
	}

	/** A cycle of prices started twice (the play tapped again) and then ended leaves none of its stocks subscribed. */
	@Test
	public void aCycleStartedAgainAndEndedLeavesNoneOfItsStocksSubscribed() throws Exception {
		startKernel();
		StkCyclePriceInfo cycle = new StkCyclePriceInfo();
		cycle.CycleStart(cycleOf(343, 21));
		cycle.CycleStart(cycleOf(343, 21));
		cycle.CycleEnd();
		// a later subscription, handled after the ones above
		new StkCyclePriceInfo().CycleStart(cycleOf(50));
		// Reaches by reflection into the client for service 1, which cycleOf puts every stock in,
		// and reads the stock ids its data client currently requests.
		Object dataClient = ReflectionHelpers.getField(StockService.m_StockProcessor.serviceClients[1], "dataClient11");
		int[] subscribed = ReflectionHelpers.<TRS_STRUCT_REQ_DATA>getField(dataClient, "m_ReqData").InternalID;
		// Polls for up to 10 s, because requests are handled off the test thread. Once 50 appears,
		// the earlier starts and the end have been handled, so the absence of 343 and 21 is
		// meaningful.
		long deadline = System.currentTimeMillis() + 10000;
		while (Arrays.stream(subscribed).noneMatch(id -> id == 50) && System.currentTimeMillis() < deadline)
			Thread.sleep(20);
		assertTrue(Arrays.stream(subscribed).anyMatch(id -> id == 50));
		assertTrue(Arrays.stream(subscribed).noneMatch(id -> id == 343 || id == 21));
	}

	/**
	 * Builds a cycle list with Count equal to the number of stocks, each in service 1. For
	 * example, cycleOf(343, 21) gives Count 2, StockSeq {343, 21} and ServiceID {1, 1}.
	 */
	private static STK_CYCLE_LIST cycleOf(int... stockSeqs) {
		STK_CYCLE_LIST list = new STK_CYCLE_LIST();
		list.Count = stockSeqs.length;
		list.StockSeq = stockSeqs;
		list.ServiceID = new int[stockSeqs.length];
		Arrays.fill(list.ServiceID, 1);
		return list;
	}
}
