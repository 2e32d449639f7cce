package com.syronex.ui.stksystem;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.ap.market.GuidePagerView;
import com.syronex.ap.market.MainView;
import com.syronex.app.main.MainActivity;
import com.syronex.kernel.stockafterservicedata.TekDBFuture;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.etenwidget.itembar.ItemButton;
import com.syronex.ui.payonline.PayOnlineExpired;
import com.syronex.ui.payonline.PayOnlineView;
import com.syronex.ui.stockpage.PageStack;
import com.syronex.ui.stockpage.StockPageGrid;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.account.AccountWeb;
import standin.ads.AdServer;
import standin.backup.BackupServer;
import standin.ftp.StandInFtp;
import standin.http.StandInHttp;
import standin.server.MarketData;
import standin.server.StandInServer;

/**
 * Starts the app as a device does, against the stand-ins on this machine at the addresses the app's
 * settings give (the market-data server, the account web API, the backup and the ad servers), and
 * lets a test look at the screen and tap it.
 */
public class SystemRun {
    /** The device the account data file knows (stubs/data/accounts.txt). */
    public static final String DEVICE = "9774d56d682e549c";
    public final StandInServer server;
    public final AccountWeb web;
    public final BackupServer backup;
    public final AdServer ads;
    /** The web servers the news and video pages fetch from. */
    public final StandInHttp http;
    /** The version file's FTP server (a test may serve another folder). */
    public StandInFtp ftp;
    /** Whether an app of this JVM's statics has run: each test class's first run is a new device's. */
    private static boolean installed;
    /** Whether a run is on (from its start to its stop): MarketClockTest.at then moves its clock on its day. */
    public static boolean on;
    private ActivityController<MainActivity> activity;
    private ServiceController<StockService> service;

    public SystemRun() throws Exception {
        Path base = Path.of(System.getProperty("basedir", "."));
        server = new StandInServer(StandInServer.DEFAULT_PORT, MarketData.load(base.resolve(StandInServer.DEFAULT_DATA)));
        web = new AccountWeb(AccountWeb.DEFAULT_PORT, server.accounts());
        backup = new BackupServer(BackupServer.DEFAULT_PORT);
        ads = new AdServer(AdServer.DEFAULT_PORT, base.resolve(AdServer.DEFAULT_DATA));
        http = new StandInHttp(StandInHttp.DEFAULT_PORT, base.resolve(StandInHttp.DEFAULT_ROOT));
        ftp = new StandInFtp(StandInFtp.DEFAULT_PORT, base.resolve(StandInFtp.DEFAULT_ROOT));
        // a device the app has not run on yet: the app's first run in this JVM (its statics are new) finds none of the files
        // an earlier test class wrote (an option's minutes kept to 10:03 would stand in a chart at 10:00), only the files
        // folder a device makes at the install (the kernel makes its service folders in it); they are relative to the
        // working directory
        Path files = Path.of("data/data/com.syronex.ap.atom/files");
        if (!installed && Files.exists(files))
            try (Stream<Path> all = Files.walk(files)) {
                for (Path p : all.sorted(Comparator.reverseOrder()).toList())
                    Files.delete(p);
            }
        installed = true;
        Files.createDirectories(files);
        // and no option's minutes or ticks an earlier run of the class stored, which its options service reads when it starts
        if (Files.isDirectory(files.resolve("Service02")))
            try (DirectoryStream<Path> ticks = Files.newDirectoryStream(files.resolve("Service02"), "Option*Tick.dat")) {
                for (Path p : ticks)
                    Files.delete(p);
            }
        // and the kernel keeps no account
        Files.deleteIfExists(files.resolve("BmsFile.dat"));
        // nor the bank the bank-rate page picked last (its store)
        Files.deleteIfExists(files.resolve("BankRate/BankRate.dat"));
        // nor a process: the tests share one JVM, and the payment pages keep what they learnt of membership in statics
        ReflectionHelpers.setStaticField(PayOnlineView.class, "payList", null);
        ReflectionHelpers.setStaticField(PayOnlineExpired.class, "isMember", false);
        // and the kernel's handlers (a static list) hold no view of an earlier run's activity, which every push would
        // reach: with a class's runs they grew past a hundred and the main thread's queue ran away from it
        synchronized (StockService.GetStockHandlerLock()) {
            StockService.GetHandlerVector().clear();
        }
        // and the options' and futures' K-line store (statics) keeps no days of an earlier run's session day
        for (String field : new String[] { "instance", "dbHelper", "futureState", "optionState", "readAllCache" })
            ReflectionHelpers.setStaticField(TekDBFuture.class, field, null);
        // and the trading page's broker-update flag, which an earlier run's page may have left set, its end never posted
        OrderManager.isTestFlag = false;
        // and the page stack keeps the pages of an earlier run's activity
        PageStack.getInstance().clear();
        // and the screen keeps the page it held (a static), where a new process opens home
        ReflectionHelpers.setStaticField(MainView.class, "currentPage", null);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // the offline indicator pulses without end: frames follow the clock
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(15));
        on = true;
    }

    /** Launches the app and waits until the screen shows the text. */
    public SystemRun launch(String expected) {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        return waitFor(expected);
    }

    /** Launches the app from an intent (a notification's, MainActivity.openExtra) and waits until the screen shows the text. */
    public SystemRun launch(Intent intent, String expected) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return waitFor(expected);
    }

    /**
     * The app's process ends and the app starts again, as every start here does, with no account in
     * the kernel's files; the stand-ins (the cloud) keep what they hold.
     */
    public SystemRun restart(String expected) throws Exception {
        activity.pause().stop().destroy();
        StockService.Logout();
        if (service != null)
            service.destroy();
        service = null;
        Files.deleteIfExists(Path.of("data/data/com.syronex.ap.atom/files/BmsFile.dat"));
        PageStack.getInstance().clear();
        ReflectionHelpers.setStaticField(MainView.class, "currentPage", null);
        return launch(expected);
    }

    /** The activity's life cycle, as the device drives it (the user leaves the app, the system ends it). */
    public ActivityController<MainActivity> controller() {
        return activity;
    }

    /** A paid account's first start shows the guide pages: their close button leads home. */
    public SystemRun closeGuide() {
        waitUntil("the guide pages", () -> !views(GuidePagerView.class).isEmpty());
        ImageView close = views(ImageView.class).get(views(ImageView.class).size() - 1);
        for (GuidePagerView guide : views(GuidePagerView.class))
            for (ImageView v : views(ImageView.class))
                if (v.getParent() != null && v.getParent().getParent() == guide)
                    close = v;
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        step();
        return this;
    }

    public MainActivity activity() {
        return activity.get();
    }

    /** One step of the device: the service the app started runs, the screen draws, 100 ms pass. */
    public void step() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null && started.getComponent() != null && started.getComponent().getClassName().equals(StockService.class.getName()))
            service = ownContext(Robolectric.buildService(StockService.class, started).create()).startCommand(0, 1);
        // and the service the app stopped (its exit) ends
        Intent stopped = shadowOf(app).getNextStoppedService();
        if (stopped != null && service != null && stopped.getComponent() != null && stopped.getComponent().getClassName().equals(StockService.class.getName())) {
            service.destroy();
            service = null;
        }
        View decor = activity.get().getWindow().getDecorView();
        if (decor.getWidth() > 0)
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The service's own context, as a device gives each service one whose outer context is the service
     * (the context its receivers are handed); Robolectric attaches it to the application's.
     */
    private static ServiceController<StockService> ownContext(ServiceController<StockService> controller) {
        Context app = RuntimeEnvironment.getApplication().getBaseContext();
        Context own = app.createConfigurationContext(app.getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(own, "setOuterContext", ReflectionHelpers.ClassParameter.from(Context.class, controller.get()));
        ReflectionHelpers.setField(ContextWrapper.class, controller.get(), "mBase", own);
        return controller;
    }

    public SystemRun waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("within 60 s: " + what + "; the screen shows: " + screen());
            step();
        }
        return this;
    }

    public SystemRun waitFor(String text) {
        return waitUntil("\"" + text + "\"", () -> find(text) != null);
    }

    /** The visible windows: the activity's, then the dialogs showing. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        roots.add(activity.get().getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && !roots.contains(d.getWindow().getDecorView()))
                roots.add(d.getWindow().getDecorView());
        return roots;
    }

    /** The texts of the latest toast, or "". */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        StringBuilder sb = new StringBuilder();
        if (t != null && t.getView() != null)
            texts(t.getView(), sb);
        return t == null ? "" : t.getView() == null ? String.valueOf(ShadowToast.getTextOfLatestToast()) : sb.toString();
    }

    /** Every text shown, window after window. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        for (View root : windows())
            texts(root, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), sb);
    }

    /**
     * The shown view whose text is the text, else one whose text (or an EditText's hint) contains it,
     * the last window first.
     */
    public TextView find(String text) {
        List<View> roots = windows();
        for (boolean exact : new boolean[] { true, false })
            for (int i = roots.size() - 1; i >= 0; i--) {
                TextView t = find(roots.get(i), text, exact);
                if (t != null)
                    return t;
            }
        return null;
    }

    private static TextView find(View v, String text, boolean exact) {
        if (!v.isShown())
            return null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String shown = t.getText().toString().trim();
            String hint = t instanceof EditText && t.getHint() != null ? t.getHint().toString() : "";
            if (exact ? shown.equals(text) || hint.equals(text) : shown.contains(text) || hint.contains(text))
                return t;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text, exact);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** The shown views of a class, window after window. */
    public <T extends View> List<T> views(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (View root : windows())
            views(root, type, found);
        return found;
    }

    private static <T extends View> void views(View v, Class<T> type, List<T> found) {
        if (!v.isShown())
            return;
        if (type.isInstance(v))
            found.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                views(((ViewGroup) v).getChildAt(i), type, found);
    }

    /** Taps the view showing the text (a list's row through its list), then lets the app run. */
    public SystemRun tap(String text) {
        TextView t = find(text);
        // the item bar (the home buttons) draws its labels itself
        for (ItemButton b : views(ItemButton.class))
            if (t == null && b.getItem().getUnit().equals(text)) {
                b.performClick();
                step();
                return this;
            }
        // a list's row out of sight: the list scrolls to its start, then to its end
        for (AdapterView<?> list : views(AdapterView.class))
            for (int end = 0; end < 2 && t == null; end++) {
                list.setSelection(end == 0 ? 0 : list.getCount() - 1);
                step();
                t = find(text);
            }
        if (t == null)
            fail("nothing shows \"" + text + "\"; the screen shows: " + screen());
        View v = t;
        while (v != null && !v.isClickable() && !(v.getParent() instanceof AdapterView))
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v != null && v.getParent() instanceof AdapterView && !v.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            (v != null ? v : t).performClick();
        }
        step();
        return this;
    }

    /** Taps the button with the label on an item bar or the home grid (swiping through its pages). */
    public SystemRun tapItem(String label) {
        List<ItemButton> found = new ArrayList<>();
        waitUntil("a button \"" + label + "\"", () -> {
            for (ItemButton b : views(ItemButton.class))
                if (label.equals(b.getItem().getUnit()))
                    return found.add(b);
            for (StockPageGrid grid : views(StockPageGrid.class)) {
                grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, grid.getWidth() - 1, 1, 0));
                grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            }
            return false;
        });
        waitUntil("the bars to take taps", () -> views(View.class).stream().noneMatch(v -> v.getClass().getSimpleName().equals("ItemList") // each drops a tap within 200 ms of the last it took
                && System.currentTimeMillis() - (long) ReflectionHelpers.getField(v, "lastEventTime") < 200));
        found.get(0).performClick();
        step();
        return this;
    }

    /** A finger's tap on a drawn view, at a point in it (x, y from 0 to 1 of its width and height). */
    public SystemRun touch(View v, float x, float y) {
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() * x, v.getHeight() * y, 0));
        step();
        return this;
    }

    /** Leads back to the item bar holding the button: the tests share the app's statics, so it may reopen on the page it last showed. */
    public SystemRun backTo(String item) {
        for (int i = 0; i < 5 && views(ItemButton.class).stream().noneMatch(b -> b.getItem().getUnit().equals(item)); i++)
            tap(find("返 回") != null ? "返 回" : "返回");
        return this;
    }

    /** A system broadcast as the device delivers it: each receiver gets the context it registered on (Robolectric hands it the base). */
    public SystemRun broadcast(Intent intent) {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.intentFilter.matchAction(intent.getAction()))
                w.broadcastReceiver.onReceive(ReflectionHelpers.callInstanceMethod(w.context, "getOuterContext"), intent);
        step();
        return this;
    }

    /** The device's back key. */
    public SystemRun back() {
        activity.get().onBackPressed();
        step();
        return this;
    }

    /** Types into the edit text whose hint contains the text. */
    public SystemRun type(String hint, String text) {
        TextView t = find(hint);
        if (!(t instanceof EditText))
            fail("no input \"" + hint + "\"; the screen shows: " + screen());
        t.setText(text);
        return this;
    }

    public void stop() throws Exception {
        try {
            if (activity != null)
                activity.pause().stop().destroy();
            StockService.Logout();
            if (service != null)
                service.destroy();
        } finally {
            server.close();
            web.close();
            backup.close();
            ads.close();
            http.close();
            ftp.close();
            on = false;
        }
    }
}
