/*
 * Hosts the MainView that AppServices.createTask() returns and passes it the activity's lifecycle,
 * back, result and menu callbacks. Static fields hold the current instance, whether it is in the
 * foreground, the application context, analytics and the interstitial wrapper, so static entry
 * points can reach the live page without a reference to the activity. The start methods launch the
 * activity in a new task with the request as intent extras, and onCreate turns those extras into a
 * MainView.ExtraType through readExtra. The notification helpers read appContext, which onCreate
 * sets, so an instance must have been created before they are called.
 */
package com.syronex.app.main;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.syronex.ap.market.MainView;
import com.syronex.config.AppInfo;
import com.syronex.config.AppServices;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.adbanner.VponInterstitialWrapper;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

/**
 * The launcher activity. It shows the MainView that AppServices.createTask() makes and forwards
 * the activity's callbacks to it. Pushes and notifications reach the running instance through the
 * static members, or start a new one with the request as extras.
 */
public class MainActivity extends Activity implements MainView.MainViewListener {
   /**
    * One id serves both to create the channel and to build every notification, so all
    * notifications go to this low-importance channel.
    */
   private static final String CHANNEL_ID = "StockService";
   private static MainActivity instance;
   private static boolean started;
   private static boolean closing;
   /**
    * Set in onCreate and never cleared, so it stays usable for notifications after the activity is
    * destroyed.
    */
   private static Context appContext;
   private static FirebaseAnalytics analytics;
   private static VponInterstitialWrapper interstitial;
   private MainView mainView;

   /** An instance exists: created and not yet destroyed. */
   public static boolean isActive() {
      return instance != null;
   }

   /** The instance is in the foreground and takes requests in place. */
   public static boolean isStarted() {
      return instance != null && started;
   }

   /** True from finishActivity() until the instance is destroyed. */
   public static boolean isClosing() {
      return closing;
   }

   public static void finishActivity() {
      if (instance != null) {
         // Set before finish() so that isClosing() already reports true while the activity tears
         // down; onDestroy resets it.
         closing = true;
         instance.finish();
      }
   }

   public static void sendServiceData(long serviceId, long internalId, String json, int subId) {
      // With no instance the request is dropped; callers that need delivery use a start method
      // instead.
      if (instance != null) {
         instance.mainView.openExtra(serviceId, internalId, json, subId);
      }
   }

   public static void sendPackageData(long serviceId, int type, String json) {
      if (instance != null) {
         instance.mainView.openExtraType(serviceId, type, json);
      }
   }

   public static void startWithServiceIds(long id1, long id2, Context context) {
      openExtra(id1, id2, context);
   }

   public static void startWithServiceData(long id1, long id2, String data, int extraId, Context context) {
      openExtra(id1, id2, data, extraId, context);
   }

   public static void startWithPackageData(long id, int type, String data, Context context) {
      openExtraType(id, type, data, context);
   }

   /**
    * Starts the activity with a request that MainView opens once it is loaded; see
    * MainView.ExtraType for the two forms.
    */
   public static void openExtra(long type, long value, String text, int extra, Context context) {
      // Writes the extras "code", "value", "text" and "flag"; for example openExtra(7, 42,
      // context) gives code 7, value 42, text null and flag 0.
      start(context, new Intent().putExtra("code", type).putExtra("value", value).putExtra("text", text).putExtra("flag", extra));
   }

   public static void openExtra(long type, long value, Context context) {
      openExtra(type, value, null, 0, context);
   }

   public static void openExtraType(long type, int index, String pkg, Context context) {
      start(context, new Intent().putExtra("code", type).putExtra("kind", index).putExtra("text", pkg));
   }

   private static void start(Context context, Intent intent) {
      // FLAG_ACTIVITY_NEW_TASK lets the activity be started from a context that is not an
      // activity, such as a service or the application context.
      intent.setClass(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
   }

   private static MainView.ExtraType readExtra(Intent intent) {
      // An intent without "code" is a plain launch and opens no request.
      if (intent == null || !intent.hasExtra("code")) {
         return null;
      }
      long code = intent.getLongExtra("code", 0);
      String text = intent.getStringExtra("text");
      // Only openExtraType writes "kind", so its presence selects the package form; otherwise the
      // service form is built, with missing values read as 0.
      if (intent.hasExtra("kind")) {
         return new MainView.ExtraType(code, intent.getIntExtra("kind", MainView.ExtraType.NONE), text);
      }
      return new MainView.ExtraType(code, intent.getLongExtra("value", 0), text, intent.getIntExtra("flag", 0));
   }

   private static NotificationManager notificationManager() {
      NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
      // The channel is created on every call; recreating an existing channel leaves it unchanged,
      // and it must exist before a notification is posted to it.
      manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, AppInfo.getDisplayName(), NotificationManager.IMPORTANCE_LOW));
      return manager;
   }

   private static Notification.Builder notificationBuilder(String title) {
      notificationManager();
      // The icon is looked up by resource name at run time; when no drawable named "icon" exists
      // the id is 0.
      int icon = appContext.getResources().getIdentifier("icon", "drawable", appContext.getPackageName());
      return new Notification.Builder(appContext, CHANNEL_ID).setSmallIcon(icon).setContentTitle(title);
   }

   /**
    * The notification StockService shows while it runs in the foreground; it opens the app.
    */
   public static ArrayList<Notification> getNotifications() {
      Intent intent = new Intent(appContext, MainActivity.class).setAction(Intent.ACTION_MAIN);
      PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
      ArrayList<Notification> list = new ArrayList<Notification>();
      list.add(notificationBuilder(AppInfo.getDisplayName()).setContentIntent(pendingIntent).build());
      return list;
   }

   public static void showOngoingNotification(String title, String text, PendingIntent intent) {
      Notification.Builder builder = notificationBuilder(title).setContentText(text).setOngoing(true);
      if (intent != null) {
         builder.setContentIntent(intent);
      }
      // The fixed id 2 means each call replaces the ongoing notification shown before it.
      notificationManager().notify(2, builder.build());
   }

   public static FirebaseAnalytics getAnalytics() {
      return analytics;
   }

   /** Shows the interstitial ad when one is loaded. */
   public static boolean isAdReady() {
      return interstitial.showIfReady();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The newest created activity becomes the target of every static call, replacing any older
      // one.
      instance = this;
      closing = false;
      appContext = getApplicationContext();
      ScreenScaleManager.getInstance().init(this);
      analytics = FirebaseAnalytics.getInstance(this);
      interstitial = new VponInterstitialWrapper(this, "YOUR_VPON_INTERSTITIAL_ID", "TW");
      mainView = AppServices.createTask();
      // The request from the launching intent, or null for a plain launch, is handed to the view
      // as it is built.
      setContentView(mainView.createView(readExtra(getIntent()), this, this, this));
      askPermissions();
   }

   /**
    * Shows the disclaimer when a required permission is missing, and asks for them once it is
    * confirmed.
    */
   private void askPermissions() {
      final ArrayList<String> missing = new ArrayList<String>();
      for (String permission : AppServices.getRequiredPermissions()) {
         if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            missing.add(permission);
         }
      }
      // When every permission is already granted, no dialog is shown and nothing is requested.
      if (missing.size() > 0) {
         MessageDialog dialog = new MessageDialog(this);
         dialog.setMessageText(AppServices.getDisclaimerText());
         dialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
               // Only the permissions found missing are requested, under request code 1.
               requestPermissions(missing.toArray(new String[missing.size()]), 1);
            }
         });
      }
   }

   @Override
   protected void onStart() {
      super.onStart();
      mainView.onStart();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Set after super.onResume(), and cleared in onPause before the view pauses, so isStarted()
      // is true only while the page can take requests in place.
      started = true;
      mainView.onResume();
   }

   @Override
   protected void onPause() {
      started = false;
      mainView.onPause();
      super.onPause();
   }

   @Override
   protected void onStop() {
      mainView.onStop();
      super.onStop();
   }

   @Override
   protected void onDestroy() {
      mainView.destroy();
      // The view is always destroyed, but the shared statics are cleared only if this is still the
      // current instance, so an older activity that ends late does not wipe the state of a newer
      // one.
      if (instance == this) {
         interstitial.destroy();
         interstitial = null;
         instance = null;
         started = false;
         closing = false;
      }
      super.onDestroy();
   }

   @Override
   public void onBackPressed() {
      // super.onBackPressed() is not called, so the view alone decides whether back moves between
      // pages or leaves.
      mainView.executeBack();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      mainView.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      FlagPair flag = new FlagPair(true, false);
      mainView.addOptionsMenu(flag, menu);
      // The view may change the flag, and its value decides whether the menu is created.
      return flag.isExpanded();
   }

   /** The page's menu is shown in MainView's own overlay instead of the system panel. */
   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      FlagPair flag = new FlagPair(true, false);
      mainView.prepareOptionsMenu(flag, menu);
      if (flag.isExpanded()) {
         mainView.showMenu(menu);
      }
      // Returning false keeps the system from showing its own menu panel every time.
      return false;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      FlagPair flag = new FlagPair(true, false);
      mainView.selectOptionsItem(flag, item);
      return flag.isExpanded();
   }

   /** Exit from a page: the kernel is logged out and stopped. */
   @Override
   public void onPageExit(MainView page) {
      // This form always logs out before finishing.
      page.logout();
      finish();
   }

   /** popIntro is true for back at the root, false when the app must end (update, no network). */
   @Override
   public void onPageExit(MainView page, boolean popIntro) {
      // Logout happens only when the app must end; back at the root finishes without it.
      if (!popIntro) {
         page.logout();
      }
      finish();
   }

   /** A page asks for an interstitial ad. */
   @Override
   public void onPageConnected(MainView page) {
      // Each connected page has the interstitial load a fresh ad, which isAdReady() later shows.
      interstitial.reloadAd();
   }
}
