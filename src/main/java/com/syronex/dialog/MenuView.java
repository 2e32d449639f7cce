/*
 * Shows a scrollable menu of DialogType entries and turns a tapped entry into dialogs, browser
 * launches, version checks or calls to a MenuListener. The static menuItems array is picked by
 * initMenuItems and shared by every instance. MenuAdapter reads that array for row counts, titles
 * and item ids. setup must run before the view shows anything, because it builds the ListView and
 * adapter from a copy of the given LayoutMetrics. For online payment the view first runs an
 * AccountQueryTask, and onResult either passes the payment action on or shows a not-a-member
 * dialog.
 */
package com.syronex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syronex.ap.login.AccountQueryTask;
import com.syronex.ap.login.ApiResponse;
import com.syronex.ap.login.LoginFlow;
import com.syronex.ap.login.TaskNode;
import com.syronex.ap.login.UserProfile;
import com.syronex.config.AppInfo;
import com.syronex.ui.common.AdIdReader;
import com.syronex.ui.common.AppUtil;
import com.syronex.ui.common.ServerConfigLoader;

public class MenuView extends FrameLayout implements AccountQueryTask.QueryCallback {

  /**
   * Static, so every MenuView and its adapter read one shared list; each constructor or setup call
   * rebuilds it from AppInfo.
   */
  private static DialogType menuItems[];

  /**
   * Derives every row size from the two text sizes. With titleTextSize 30 and subTextSize 24 the
   * values are titleHeight 40, subHeight 32, margin 5 + 4 = 9, and itemHeight 40 + 32 + 18 = 90.
   * All fields are final ints, so a shallow clone is a complete copy.
   */
  public static class LayoutMetrics implements Cloneable {
    public final int titleTextSize;
    public final int subTextSize;
    public final int titleColor;
    public final int subColor;
    public final int titleHeight;
    public final int subHeight;
    public final int itemHeight;
    public final int marginLeft;
    public final int marginTop;
    public final int marginRight;
    public final int marginBottom;

    @Override
    public Object clone() throws CloneNotSupportedException{
      return copy();
    }

    public LayoutMetrics(int titleTextSize, int subTextSize, int titleColor, int subColor) {
      this.titleTextSize = titleTextSize;
      this.subTextSize = subTextSize;
      this.titleColor = titleColor;
      this.subColor = subColor;

      // Each text line gets a third more height than its font size, and integer division rounds
      // down, so size 20 gives 26.
      titleHeight = 4 * titleTextSize / 3;
      subHeight = 4 * subTextSize / 3;

      // Spare line spacing of both texts is used as the margin on every side
      int margin = (titleHeight - titleTextSize) / 2 + (subHeight - subTextSize) / 2;
      itemHeight = titleHeight + subHeight + 2 * margin;

      marginLeft = marginTop = marginRight = marginBottom = margin;
    }

    /**
     * Calls Object.clone through super. The class implements Cloneable, so
     * CloneNotSupportedException is not expected; if it occurred, the method would return null.
     */
    public LayoutMetrics copy() {
      LayoutMetrics copy = null;
      try {
        copy = (LayoutMetrics) super.clone();
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
      }
      return copy;
    }
  }

  /**
   * Adapts the shared menuItems array to the ListView, and positions index straight into that
   * array.
   */
  private class MenuAdapter extends BaseAdapter {
    @Override
    public Object getItem(int position) {
      return itemAt(position);
    }

    @Override
    public int getCount() {
      return menuItems.length;
    }

    /**
     * Returns null for a position past the end instead of throwing, so getView can still draw an
     * empty row.
     */
    public DialogType itemAt(int position) {
      DialogType dialogType = null;
      if(position < menuItems.length){
        dialogType = menuItems[position];
      }
      return dialogType;
    }

    /**
     * Uses the DialogType code as the row id, and the click listener in setup passes that id, cast
     * to int, to onItemSelected. A position past the end gives UNDEFINE's code.
     */
    @Override
    public long getItemId(int position) {
      int itemId = DialogType.UNDEFINE.getCode();
      
      if(position < menuItems.length){
        itemId = menuItems[position].getCode();
      }
      
      return itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Context context = getContext();
      LayoutMetrics metrics = MenuView.this.metrics;

      View itemView = convertView;
      ViewHolder holder;
      // A new row is built only when the ListView offers no recycled view. The holder stored as
      // the tag lets a recycled row skip building its children. Heights come from metrics, so
      // setup must have run before the list asks for views.
      if (itemView == null) {
        holder = new ViewHolder();

        DialogFrame frame = new DialogFrame(context);
        frame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, metrics.itemHeight));
        itemView = frame;

        holder.container = new FrameLayout(context);
        // The container height is itemHeight minus the top and bottom margins, which equals
        // titleHeight + subHeight (90 - 18 = 72 in the 30/24 example). The title pinned to the top
        // and the subtitle pinned to the bottom therefore fill it exactly.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,metrics.itemHeight - metrics.marginTop - metrics.marginBottom,Gravity.CENTER);
        lp.setMargins(metrics.marginLeft, metrics.marginTop, metrics.marginRight, metrics.marginBottom);
        frame.addView(holder.container, lp);

        TextView titleText = new TextView(context);
        titleText.setGravity(Gravity.TOP | Gravity.LEFT);
        // Sizes are raw pixels, matching the pixel heights worked out in LayoutMetrics.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, metrics.titleTextSize);
        titleText.setTextColor(metrics.titleColor);
        holder.container.addView(titleText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, metrics.titleHeight, Gravity.TOP | Gravity.LEFT));

        TextView subText = new TextView(context);
        subText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, metrics.subTextSize);
        subText.setTextColor(metrics.subColor);
        holder.container.addView(subText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, metrics.subHeight, Gravity.BOTTOM | Gravity.LEFT));

        holder.titleView = titleText;
        holder.subTitleView = subText;
        itemView.setTag(holder);
      } else {
        holder = (ViewHolder) itemView.getTag();
      }

      DialogFrame frame = (DialogFrame) itemView;
      DialogType item = itemAt(position);
      // Both texts are set on every call, because a recycled row still holds the previous item's
      // strings.
      if (item != null) {
        holder.titleView.setText(item.getTitle());
        holder.subTitleView.setText(item.getDescription());
      } else {
        holder.titleView.setText("");
        holder.subTitleView.setText("");
      }

      return itemView;
    }

    private class ViewHolder {
      TextView titleView;
      TextView subTitleView;
      FrameLayout container;
    }
  }

  private Context context;
  private ListView listView;
  private MenuAdapter adapter;
  private LayoutMetrics metrics;
  private MenuListener listener;
  private AccountQueryTask requestTask;

  /**
   * Picks the menu by AppInfo.getMaxRetryCount(): 12, 22 and 23 each get their own list, and any
   * other value gets the default list, which has no EXIT_APP entry. Array order is display order.
   */
  public static void initMenuItems() {
      if(AppInfo.getMaxRetryCount() == 12){
          menuItems = new DialogType[] { 
              DialogType.MEMBER_SHIP,
              DialogType.PAY_ONLINE,
              DialogType.SERVICE_INTRO,
              DialogType.FUNCTION_SETTING,
              DialogType.PHONE_ORDER,
              DialogType.OFF_LINE_PUSH,
              DialogType.NEWS_BROADCAST,
              DialogType.SERVICE_DEADLINE,
              DialogType.DATA_CLEAR,
              DialogType.VERSION_UPDATE,
              DialogType.VERSION_LAW_DECLARE,
              DialogType.EXIT_APP
          };      
      }else if(AppInfo.getMaxRetryCount() == 22){
          menuItems = new DialogType[]{
                  DialogType.DAREN_WEB,
                  DialogType.PHONE_ORDER, 
                  DialogType.OFF_LINE_PUSH, 
                  DialogType.NEWS_BROADCAST,
                  DialogType.SERVICE_DEADLINE, 
                  DialogType.DATA_CLEAR, 
                  DialogType.VERSION_UPDATE,
                  DialogType.VERSION_LAW_DECLARE,  
                  DialogType.EXIT_APP 
               };
      }else if(AppInfo.getMaxRetryCount() == 23){
          menuItems = new DialogType[]{
                  DialogType.JUSTIN_WEB,
                  DialogType.PHONE_ORDER, 
                  DialogType.OFF_LINE_PUSH, 
                  DialogType.NEWS_BROADCAST,
                  DialogType.SERVICE_DEADLINE, 
                  DialogType.DATA_CLEAR, 
                  DialogType.VERSION_UPDATE,
                  DialogType.VERSION_LAW_DECLARE,  
                  DialogType.EXIT_APP 
          };
      }else{
    	  menuItems = new DialogType[] { 
	              DialogType.MEMBER_SHIP,
	              DialogType.PAY_ONLINE,
	              DialogType.FUNCTION_SETTING,
	              DialogType.PHONE_ORDER,
	              DialogType.OFF_LINE_PUSH,
	              DialogType.NEWS_BROADCAST,
	              DialogType.SERVICE_DEADLINE,
	              DialogType.DATA_CLEAR,
	              DialogType.VERSION_UPDATE,
	              DialogType.VERSION_LAW_DECLARE
	          };
      }

  }

  public interface MenuListener {
    void onMenuAction(MenuView item, int action);

    void onExit();
  }

  public MenuView(Context context) {
    super(context);
    this.context = context;
    initMenuItems();

  }

  /**
   * Must be called before the menu is used. It rebuilds the item list and keeps a private copy of
   * metrics, so later changes by the caller don't resize rows. It then creates a fresh ListView
   * and adapter; calling it again first detaches the previous list's adapter.
   */
  public void setup(LayoutMetrics metrics, MenuListener listener) {

    clearList();
      
    initMenuItems();
    this.metrics = metrics.copy();

    this.listener = listener;

    listView = new ListView(getContext());
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // id is the DialogType code returned by getItemId, not the row position.
        onItemSelected((int) id);
      }
    });

    addView(listView, new LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT,
        Gravity.CENTER));

    adapter = new MenuAdapter();
    listView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
  }
    
  /**
   * Detaches the adapter so the old list stops reading menuItems, then drops the reference; a null
   * listView is allowed.
   */
  public void clearList(){
      if(listView != null){
          listView.setAdapter(null);
      }
      listView = null;
      
  }

  /**
   * Shows the dialog for actionCode through the shared DialogFactory, without any of the extra
   * handling done in onItemSelected.
   */
  public void reportAction(int actionCode) {
    DialogFactory.getInstance().showDialog(getContext(), actionCode);
  }

  /**
   * EXIT_APP only calls onExit and stops. Every other code first shows its dialog, then runs
   * item-specific work (a version check or a browser page). Finally TypeCodeMapper maps the code:
   * 34 starts a membership query before payment, 0 does nothing, and any other value goes straight
   * to the listener.
   */
  public void onItemSelected(int itemId) {
    if (itemId == DialogType.EXIT_APP.getCode()) {
      if (listener != null) {
        listener.onExit();
      }
      return;
    }

    DialogFactory.getInstance().showDialog(getContext(), itemId);

    if(itemId == DialogType.VERSION_UPDATE.getCode()){
      // The checker is kept across selections: the first version-update selection only constructs
      // it, and later ones call startCheck on the same instance.
      if(updateChecker == null){
        updateChecker = new VersionChecker(getContext());
      }else{
        updateChecker.startCheck();
      }
      
    }else  if(itemId == DialogType.DAREN_WEB.getCode()){
    	Uri uri = Uri.parse("https://www.partner.example/teacher-promote-advisor-one.html");
    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	context.startActivity(intent);
      
    }else  if(itemId == DialogType.JUSTIN_WEB.getCode()){
    	Uri uri = Uri.parse("https://www.partner.example/teacher-profile-advisor-two.html");
    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	context.startActivity(intent);
      
    }

    // The code is mapped after the dialog and browser steps, so those steps run even when the
    // mapped action is 0.
    int action = TypeCodeMapper.getInstance().mapType(itemId);
    if (action == 34) {
      // Online payment: ask the server about membership first
      queryServer((byte) 3);
    } else if (action != 0) {
      if (listener != null) {
        listener.onMenuAction(this, action);
      }
    }
  }

  /**
   * Sends a membership query for the given action. Endpoints are loaded first so config.remoteIp
   * is current. Any running query is cancelled, so only the newest result reaches onResult. If
   * LoginFlow.create returns null, nothing is sent, although requestTask has already been
   * replaced.
   */
  private void queryServer(byte action) {
    ServerConfigLoader.loadEndpoints(getContext(), getContext().getApplicationContext(), false);
    ServerConfigLoader.ServerConfig config = ServerConfigLoader.getServerConfig();  
        
    // Stays empty if reading ANDROID_ID is refused with a SecurityException.
    String android_id = "";
    try {
      android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (SecurityException ignored){
    }

    if (requestTask != null) {
      requestTask.cancel(true);
    }

    requestTask = new AccountQueryTask(this);
    UserProfile userProfile = LoginFlow.create(action);
    if (userProfile != null) {
      // Only action 3 fills the profile with the query path, the server address, the retry count
      // and the device id.
      if (action == 3) {
          userProfile.initialize(null, action, AppInfo.getMaxRetryCount(), config.remoteIp, "/Atom/TouchRegQuery.asp", android_id);
      }
      
      // A missing token falls back to the advertising id; if that read is interrupted, setToken is
      // skipped.
      if(userProfile.getToken() == null){
          AdIdReader adIdReader = new AdIdReader(context);
          try {
              userProfile.setToken(adIdReader.getAdId());
          } catch (InterruptedException e) {
              e.printStackTrace();
          }

      }

      // A missing nickname falls back to a device id from AppUtil.
      if(userProfile.getNickname() == null){
          userProfile.setNickname(AppUtil.getDeviceId2(context));
      }
      
      requestTask.startQuery(userProfile);
    }
  }

  /**
   * Callback from AccountQueryTask. Nothing happens without a listener or with a null payload, and
   * only message type 3 is acted on.
   */
  @Override
  public void onResult(AccountQueryTask task, TaskNode node, ApiResponse response) {
    if (listener == null) {
      return;
    }

    byte messageType = response.getCode();
    String payload = response.getValue();
    if (payload == null) {
      return;
    }

    // "1": already a member, "0": not registered yet
    if (messageType == 3) {
      // Payload "1" passes action 34 on to the listener, "0" opens the dialog, and any other
      // payload is ignored.
      if (payload.compareTo("1") == 0) {
        listener.onMenuAction(this, 34);
      } else if (payload.compareTo("0") == 0) {
        showNotMemberDialog();
      }
    }
  }

  /**
   * setCancelable(false) keeps the back key and outside taps from closing the dialog, so its
   * single button is the only way out. That button reports action 33 to the listener and then
   * closes; the listener was non-null when onResult chose this path.
   */
  private void showNotMemberDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("線上繳費").setMessage("您尚未註冊為會員，必須先成為會員後方能進行繳費。").setCancelable(false).setPositiveButton("確定", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
          listener.onMenuAction(MenuView.this, 33);
          dialog.cancel();
      }
    });

    AlertDialog alert = builder.create();
    alert.show();
  }
    
    /**
     * Created by onItemSelected on the first version-update selection and reused after that.
     */
    VersionChecker updateChecker;
}
