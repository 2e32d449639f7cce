/*
 * Builds a black settings panel of labelled switches for push notification options, seeded from
 * the values Settings2.loadPushNotify returns. The constructor picks one of two builders by
 * AppInfo.getMaxRetryCount(): for 22 or 23 buildDarenLayout adds one row per strategy name plus a
 * system-notice row, and for any other count buildStandardLayout adds fixed rows, two of them only
 * under further checks. Both builders stack rows by giving each child of this RelativeLayout a
 * growing topMargin. Both also finish with a touch-swallowing translucent overlay over the rows
 * below the header, which is shown whenever the top switch is off. Callers read the user's choices
 * back through the getters, which query the switches' live checked state rather than the boolean
 * fields.
 */
package com.syronex.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.kernel.accountservicedata._BmsApi;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.Settings2;
import com.syronex.ui.scale.ScreenScaleManager;

public class PushSettingsView extends RelativeLayout
{
    /**
     * Kept for creating child views in the builders; the inner SwitchComponent is handed the same
     * context.
     */
    private Context context = null;
    /**
     * Full panel width in pixels as given to the constructor; every row and the overlay use it,
     * and each label's width is derived from it.
     */
    private int width;
    
    // 推播服務
    private RelativeLayout offLinePushLayout;
    private TextView offLinePushLabel;
    private Switch offLinePushSwitch;
    /**
     * Starts true but is overwritten by the loaded setting in both constructor branches; the
     * offline switch's listener keeps it in step, and it decides the overlay's initial visibility.
     */
    private boolean offLinePushEnabled = true;
    
    // 推播通知管理
    private TextView pushManageLabel;
    
    // 警示新聞
    private RelativeLayout newsWarningLayout;
    private TextView newsWarningLabel;
    private Switch newsWarningSwitch;
    /**
     * Seeds the news switch; it is loaded only in the standard branch, so in the 22/23 branch it
     * keeps its default.
     */
    private boolean newsWarningEnabled = true;
    
    // 警示股到價
    private RelativeLayout stockWarningLayout;
    private TextView stockWarningLabel;
    private Switch stockWarningSwitch;
    /**
     * Seeds the stock switch; it is loaded only in the standard branch.
     */
    private boolean stockWarningEnabled = true;
    
    // 系統公告
    private RelativeLayout systemNoticeLayout;
    private TextView systemNoticeLabel;
    private Switch systemNoticeSwitch;
    /**
     * Seeds the system-notice switch; it is loaded in both branches because both layouts have that
     * row.
     */
    private boolean systemNoticeEnabled = true;
    
    // 專屬訊息
    private RelativeLayout privateMessageLayout;
    private TextView privateMessageLabel;
    private Switch privateMessageSwitch;
    /**
     * Seeds the private-message switch, whose row is only shown when the count is 12.
     */
    private boolean privateMessageEnabled = true;
    
    // AI推薦
    private RelativeLayout aiRecommendLayout;
    private TextView aiRecommendLabel;
    private Switch aiRecommendSwitch;
    /**
     * Seeds the AI switch, whose row is only shown when _BmsApi.GetServiceState(13) is above 0.
     */
    private boolean aiRecommendEnabled = true;
    
    // 推播服務說明
    private TextView serviceIntroLabel;
    private TextView serviceIntroText;
    
    /**
     * Created last by either builder, so it is drawn above the rows it covers and receives their
     * touches first; it is null until then, which the offline listener checks.
     */
    private View disabledOverlay;  // 全區遮罩
    /**
     * Only created by buildDarenLayout, with one switch per strategy name; it stays null in the
     * standard layout, which makes getDarenJustinArraySetting return null.
     */
    private Switch[] darenSwitches;
    /**
     * Default of nine true flags, replaced in the 22/23 branch by the loaded flags; the build loop
     * only reads an index below this array's length, so a shorter array leaves the remaining
     * switches on.
     */
    private boolean[] darenSwitchStates = new boolean[]{true, true, true, true, true, true, true, true, true};
    
    /**
     * Static, so AppInfo.getDisplayName() is read once when the class is initialised and not per
     * panel; it is the intro text for every count except 12.
     */
    private static final String supportNotice = "本服務支援\n在"
			    + AppInfo.getDisplayName()
			    + "離線狀況下，可收到「警示新聞與警示股到價」訊息。\n提醒:若您的一般網際網路數據連線費用非吃到飽制，建議您可選擇關閉推播服務功能。";
    
    
    /**
     * Eight names, so the 22 variant builds eight strategy rows.
     */
    private String[] stockStrategyOptions = {"守穩買點", "創高買點", "波段買點", "反彈賣點", "破低賣點", "波段賣點", "即時多", "即時空" };
    /**
     * Also eight names, used for the 23 variant.
     */
    private String[] aiStrategyOptions = {"AI決策-短線", "AI決策-波段", "趨勢威力多", "快打威力多", "轉折威力多", "趨勢威力空", "快打威力空", "轉折威力空" };
	
    /**
     * 0 is TypedValue.COMPLEX_UNIT_PX, so every setTextSize call below treats its size as raw
     * pixels.
     */
    private int textSizeUnit = 0;
    /**
     * The scaled size is truncated to int; row height, border, padding and label width are all
     * derived from it.
     */
    private int textSize = (int)ScreenScaleManager.getInstance().getTextSize(18);
    
    // 建構子
    public PushSettingsView(Context context, int width, int height) 
    {
        super(context);
        this.context = context;
        this.width = width;
        
        this.setBackgroundColor(Color.BLACK);
        
        // Loaded before building because the builders read the enabled fields to set each switch's
        // initial state.
        Settings2.PushSetting s = Settings2.loadPushNotify(this.context);
        
        // Only 22 and 23 reach buildDarenLayout, so its own check never takes the early return
        // from here.
        if (AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23)
        {
            // This branch loads just the strategy flags, offline and system; the news, stock,
            // private and AI fields keep their default true.
            darenSwitchStates = s.getCurrentFlags();
            offLinePushEnabled = s.getOffLinePush();            
            systemNoticeEnabled = s.getSystemNotification();       
            buildDarenLayout();
        }
        else
        {
            offLinePushEnabled = s.getOffLinePush();
            newsWarningEnabled = s.getNewsWarning();
            stockWarningEnabled = s.getStockWarning();
            systemNoticeEnabled = s.getSystemNotification();
            privateMessageEnabled = s.getPushNotification();
            aiRecommendEnabled = s.getAiRecommending();   
            buildStandardLayout();
        }       
    }
    
    /**
     * Stacks rows top-down: the offline row at 0, the header, news, stock and system, then the
     * optional private and AI rows, then the intro heading and text, and last the overlay. Every
     * switch object is created even when its row is not added, so the getters here never find them
     * null.
     */
    private void buildStandardLayout()
    {
        // Worked example: textSize 18 gives rowHeight 27 and border and padding 9; for width 720,
        // componentWidth = 720 - 9 - 54 - 9 = 648.
        int rowHeight = textSize * 3 / 2;      
        int border = (int)((double)textSize * 0.5);
        int padding = (int)((double)textSize * 0.5);
        // The label width leaves the left border, room of three text heights for the switch, and
        // the switch's right margin.
        int componentWidth = width - border - textSize * 3 - padding;
        
        offLinePushLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(width, rowHeight);      
        this.addView(offLinePushLayout, param1);      
        
        offLinePushLabel = new TextView(this.context);
        offLinePushLabel.setTextColor(Color.WHITE);         
        offLinePushLabel.setTextSize(textSizeUnit, textSize);              
        offLinePushLabel.setGravity(Gravity.CENTER_VERTICAL);
        offLinePushLabel.setPadding(border, 0, 0, 0);
        offLinePushLabel.setText("推播服務");
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(componentWidth, rowHeight);      
        offLinePushLayout.addView(offLinePushLabel, param2);
        
        // Each switch is a fresh Switch inflated from the switch_component layout resource.
        offLinePushSwitch = new SwitchComponent(context).getSwitchView();
        offLinePushSwitch.setChecked(offLinePushEnabled);
        // Switch.setShowText exists only from API 21, hence the guard; older devices keep the
        // inflated default.
        if(android.os.Build.VERSION.SDK_INT >= 21){
            offLinePushSwitch.setShowText(false); 
        }
        // Attached after setChecked, so the initial state does not fire it; it only updates the
        // field and the overlay, and nothing is saved here.
        offLinePushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {                 
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		    {
		        AppLog.logError("StkSystemOffLinePushDialogView", "OffLinePushServiceSwitch:" + isChecked);
		        
		        offLinePushEnabled = isChecked;
		        
		        // The overlay is created at the end of the builder, so this null check covers any
		        // toggle before it exists.
		        if(disabledOverlay != null){
		            if(offLinePushEnabled){
		                disabledOverlay.setVisibility(GONE);
		            }else{
		                disabledOverlay.setVisibility(VISIBLE);            
		            }
                }	        
		    }
        });
        // The switch is right-aligned and vertically centred in its row, inset by padding from the
        // right edge.
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param3.addRule(RelativeLayout.CENTER_VERTICAL);      
        param3.rightMargin = padding;   
        offLinePushLayout.addView(offLinePushSwitch, param3);

        // Rows are placed by topMargin rather than by relative rules, so top must grow by
        // rowHeight after each row that is added.
        int top = 0 + rowHeight;
        
        pushManageLabel = new TextView(this.context);
        // Opaque ARGB colour shared by both section headings, this one and serviceIntroLabel.
        pushManageLabel.setTextColor(0xFFFFC000);         
        pushManageLabel.setTextSize(textSizeUnit, textSize);              
        pushManageLabel.setGravity(Gravity.CENTER_VERTICAL);        
        pushManageLabel.setText("推播通知管理");
        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(width, rowHeight);     
        param4.topMargin = top;
        this.addView(pushManageLabel, param4);
        
        top += rowHeight;         
        newsWarningLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(width, rowHeight);         
        param5.topMargin = top;
        this.addView(newsWarningLayout, param5);
      
        newsWarningLabel = new TextView(this.context);
        newsWarningLabel.setTextColor(Color.WHITE);         
        newsWarningLabel.setTextSize(textSizeUnit, textSize);              
        newsWarningLabel.setGravity(Gravity.CENTER_VERTICAL);
        newsWarningLabel.setPadding(border, 0, 0, 0);
        newsWarningLabel.setText("警示新聞");
        RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(componentWidth, rowHeight);      
        newsWarningLayout.addView(newsWarningLabel, param6);
        
        // No listener: its state is only read back through getNewsWarningSetting.
        newsWarningSwitch = new SwitchComponent(context).getSwitchView();
        newsWarningSwitch.setChecked(newsWarningEnabled);
        if(android.os.Build.VERSION.SDK_INT >= 21){
            newsWarningSwitch.setShowText(false); 
        }        
        RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param7.addRule(RelativeLayout.CENTER_VERTICAL);      
        param7.rightMargin = padding;   
        newsWarningLayout.addView(newsWarningSwitch, param7); 
        
        top += rowHeight;         
        stockWarningLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams param8 = new RelativeLayout.LayoutParams(width, rowHeight);         
        param8.topMargin = top;
        this.addView(stockWarningLayout, param8);
      
        stockWarningLabel = new TextView(this.context);
        stockWarningLabel.setTextColor(Color.WHITE);         
        stockWarningLabel.setTextSize(textSizeUnit, textSize);              
        stockWarningLabel.setGravity(Gravity.CENTER_VERTICAL);
        stockWarningLabel.setPadding(border, 0, 0, 0);
        stockWarningLabel.setText("警示股到價");
        RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams(componentWidth, rowHeight);      
        stockWarningLayout.addView(stockWarningLabel, param9);
        
        // Also no listener; it is read through getStockWarningSetting.
        stockWarningSwitch = new SwitchComponent(context).getSwitchView();
        stockWarningSwitch.setChecked(stockWarningEnabled);
        if(android.os.Build.VERSION.SDK_INT >= 21){
            stockWarningSwitch.setShowText(false); 
        }        
        RelativeLayout.LayoutParams param10 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param10.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param10.addRule(RelativeLayout.CENTER_VERTICAL);      
        param10.rightMargin = padding;   
        stockWarningLayout.addView(stockWarningSwitch, param10);   
        
        top +=  rowHeight;    
        systemNoticeLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams param11 = new RelativeLayout.LayoutParams(width, rowHeight);         
        param11.topMargin = top;
        this.addView(systemNoticeLayout, param11);
      
        systemNoticeLabel = new TextView(this.context);
        systemNoticeLabel.setTextColor(Color.WHITE);         
        systemNoticeLabel.setTextSize(textSizeUnit, textSize);              
        systemNoticeLabel.setGravity(Gravity.CENTER_VERTICAL);
        systemNoticeLabel.setPadding(border, 0, 0, 0);
        systemNoticeLabel.setText("系統公告");
        RelativeLayout.LayoutParams param12 = new RelativeLayout.LayoutParams(componentWidth, rowHeight);      
        systemNoticeLayout.addView(systemNoticeLabel, param12);
        
        systemNoticeSwitch = new SwitchComponent(context).getSwitchView();
        systemNoticeSwitch.setChecked(systemNoticeEnabled);
        if(android.os.Build.VERSION.SDK_INT >= 21){
            systemNoticeSwitch.setShowText(false); 
        } 
        RelativeLayout.LayoutParams param13 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param13.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param13.addRule(RelativeLayout.CENTER_VERTICAL);      
        param13.rightMargin = padding;   
        systemNoticeLayout.addView(systemNoticeSwitch, param13);   
        
        // top now points just below the system row, where the optional rows start.
        top +=  rowHeight; 
        
        // Created outside the if, so getPushNotificationSetting has a switch to read even when the
        // row is hidden.
        privateMessageSwitch = new SwitchComponent(context).getSwitchView();
        privateMessageSwitch.setChecked(privateMessageEnabled);        
        if(android.os.Build.VERSION.SDK_INT >= 21){
            privateMessageSwitch.setShowText(false); 
        }
        // The private-message row is added only when the count is 12; top advances only inside
        // this block, so later rows close up when it is skipped.
        if(AppInfo.getMaxRetryCount() == 12){
            privateMessageLayout = new RelativeLayout(this.context);
            RelativeLayout.LayoutParams param14 = new RelativeLayout.LayoutParams(width, rowHeight);         
            param14.topMargin = top;
            this.addView(privateMessageLayout, param14);
          
            privateMessageLabel = new TextView(this.context);
            privateMessageLabel.setTextColor(Color.WHITE);         
            privateMessageLabel.setTextSize(textSizeUnit, textSize);              
            privateMessageLabel.setGravity(Gravity.CENTER_VERTICAL);
            privateMessageLabel.setPadding(border, 0, 0, 0);
            privateMessageLabel.setText("專屬訊息");
            RelativeLayout.LayoutParams param16 = new RelativeLayout.LayoutParams(componentWidth, rowHeight);      
            privateMessageLayout.addView(privateMessageLabel, param16);
            
            RelativeLayout.LayoutParams param15 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param15.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param15.addRule(RelativeLayout.CENTER_VERTICAL);      
            param15.rightMargin = padding;   
            privateMessageLayout.addView(privateMessageSwitch, param15);
            
            top +=  rowHeight; 
        }
        
        
        // Created before the service check for the same reason, so getAIRecommendingSetting always
        // has a switch here.
        aiRecommendSwitch = new SwitchComponent(context).getSwitchView();
        aiRecommendSwitch.setChecked(aiRecommendEnabled);        
        if(android.os.Build.VERSION.SDK_INT >= 21){
            aiRecommendSwitch.setShowText(false); 
        }
        // The AI row appears only when GetServiceState(13) returns more than 0.
        if(_BmsApi.GetServiceState(13) > 0){
            aiRecommendLayout = new RelativeLayout(this.context);
            RelativeLayout.LayoutParams param14 = new RelativeLayout.LayoutParams(width, rowHeight);         
            param14.topMargin = top;
            this.addView(aiRecommendLayout, param14);
          
            aiRecommendLabel = new TextView(this.context);
            aiRecommendLabel.setTextColor(Color.WHITE);         
            aiRecommendLabel.setTextSize(textSizeUnit, textSize);              
            aiRecommendLabel.setGravity(Gravity.CENTER_VERTICAL);
            aiRecommendLabel.setPadding(border, 0, 0, 0);
            aiRecommendLabel.setText("AI推薦");
            RelativeLayout.LayoutParams param16 = new RelativeLayout.LayoutParams(componentWidth, rowHeight);      
            aiRecommendLayout.addView(aiRecommendLabel, param16);
            
            RelativeLayout.LayoutParams param15 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param15.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param15.addRule(RelativeLayout.CENTER_VERTICAL);      
            param15.rightMargin = padding;   
            aiRecommendLayout.addView(aiRecommendSwitch, param15);
            
            top +=  rowHeight; 
        }
        
        // The intro heading sits at whatever top the optional rows left, so it moves up by one row
        // for each one skipped.
        serviceIntroLabel = new TextView(this.context);
        serviceIntroLabel.setTextColor(0xFFFFC000);         
        serviceIntroLabel.setTextSize(textSizeUnit, textSize);              
        serviceIntroLabel.setGravity(Gravity.CENTER_VERTICAL);       
        serviceIntroLabel.setText("推播服務說明");
        RelativeLayout.LayoutParams param17 = new RelativeLayout.LayoutParams(width, rowHeight);
        param17.topMargin = top;
        this.addView(serviceIntroLabel, param17);
        
        top += rowHeight; 
        serviceIntroText = new TextView(this.context);
        serviceIntroText.setTextColor(Color.WHITE);         
        // Body text is 90% of textSize, for example 16.2 px when textSize is 18.
        serviceIntroText.setTextSize(textSizeUnit, (float)((double)textSize * 0.9));              
        serviceIntroText.setGravity(Gravity.CENTER_VERTICAL);       
        serviceIntroText.setPadding(border, 0, 0, 0);  
        
        // This is the same 12 check as the private row: that variant gets its own fixed text, and
        // every other count gets supportNotice.
        int count = AppInfo.getMaxRetryCount();
        if(count == 12){
            serviceIntroText.setText("開啟服務，在股金寶離線時，仍可收到各訊息通知。\n提醒：若您的網際網路數據連線非吃到飽制，請斟酌是否開啟本服務。"); 
        }else{
            serviceIntroText.setText(supportNotice);
        }    
              
        // WRAP_CONTENT height lets the multi-line notice take as many lines as it needs; it is the
        // last visible row.
        RelativeLayout.LayoutParams param18 = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param18.topMargin = top;
        this.addView(serviceIntroText, param18); 
        
        // The overlay starts below the offline row and the header (extraHeight, two rows), so the
        // master switch stays usable. With count 12 it spans news, stock, system and private, plus
        // the AI row when service 13 is above 0; otherwise it spans news, stock and system, plus
        // the AI row when service 13 is above 0. At rowHeight 27 that gives 135, 108 or 81 px.
        int disabledExtraHeight;
        int extraHeight;
         
        // These branches follow the same two conditions that decided whether the private and AI
        // rows were added.
        if(AppInfo.getMaxRetryCount() == 12){
            if(_BmsApi.GetServiceState(13) > 0){
                 disabledExtraHeight = rowHeight * 5;
            }else{
                 disabledExtraHeight = rowHeight * 4;
            }
        }else{
            if(_BmsApi.GetServiceState(13) > 0){
                 disabledExtraHeight = rowHeight * 4;
            }else{
                 disabledExtraHeight = rowHeight * 3;
            }
        }
        
        extraHeight = rowHeight * 2;
                
        // 半透明遮罩層
        disabledOverlay = new View(this.context);
        disabledOverlay.setBackgroundColor(0x80000000); // 半透明黑色背景
        // Returning true consumes every touch on the overlay, so none of the switches beneath it
        // can be toggled while it is visible.
        disabledOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                return true; // 攔截觸控事件，禁用推播服務設定區
            }
        });
        RelativeLayout.LayoutParams overlayParam = new RelativeLayout.LayoutParams(width, disabledExtraHeight);//根据下面元件高度等长
        overlayParam.topMargin = extraHeight;
        // Added after all rows, so it is drawn above them and is hit-tested first.
        this.addView(disabledOverlay, overlayParam);

        // Initial visibility follows the loaded offline flag; after this only the offline listener
        // changes it.
        if(offLinePushEnabled){
            disabledOverlay.setVisibility(GONE);
        }else{
            disabledOverlay.setVisibility(VISIBLE);            
        }
    }
    
    /**
     * Uses the same stacking scheme as buildStandardLayout, but the rows between the header and
     * the system row come from a strategy-name list chosen by the count, with their switches kept
     * in darenSwitches. The news, stock, private and AI switches are not created here.
     */
    private void buildDarenLayout()
    {      
        String[] strategyOptions;
        
        int rowHeight = textSize * 3 / 2;      
        int border = (int)((double)textSize * 0.5);
        int padding = (int)((double)textSize * 0.5);
        int componentWidth = width - border - textSize * 3 - padding;
        int top ;    
        
        // A count of 22 selects stockStrategyOptions and 23 selects aiStrategyOptions; any other
        // count returns before adding a view, leaving the panel empty.
        if(AppInfo.getMaxRetryCount() == 22){          
            strategyOptions = stockStrategyOptions;            
        }else if(AppInfo.getMaxRetryCount() == 23){          
            strategyOptions = aiStrategyOptions;
        }else{
            return; // 無此狀況
        }         
        
        offLinePushLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(width, rowHeight);      
        this.addView(offLinePushLayout, param1);      
        
        offLinePushLabel = new TextView(this.context);
        offLinePushLabel.setTextColor(Color.WHITE);         
        offLinePushLabel.setTextSize(textSizeUnit, textSize);              
        offLinePushLabel.setGravity(Gravity.CENTER_VERTICAL);
        offLinePushLabel.setPadding(border, 0, 0, 0);
        offLinePushLabel.setText("推播服務");
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(componentWidth, rowHeight);      
        offLinePushLayout.addView(offLinePushLabel, param2);
        
        offLinePushSwitch = new SwitchComponent(context).getSwitchView();
        offLinePushSwitch.setChecked(offLinePushEnabled);
        if(android.os.Build.VERSION.SDK_INT >= 21){
            offLinePushSwitch.setShowText(false); 
        }
        // This listener behaves the same as the one in buildStandardLayout: it updates
        // offLinePushEnabled and shows or hides the overlay.
        offLinePushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {                 
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		    {
		        AppLog.logError("StkSystemOffLinePushDialogView", "OffLinePushServiceSwitch:" + isChecked);
		        
		        offLinePushEnabled = isChecked;
		        
		        if(disabledOverlay != null){
		            if(offLinePushEnabled){
		                disabledOverlay.setVisibility(GONE);
		            }else{
		                disabledOverlay.setVisibility(VISIBLE);            
		            }
		        }        
		    }
        });
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param3.addRule(RelativeLayout.CENTER_VERTICAL);      
        param3.rightMargin = padding;   
        offLinePushLayout.addView(offLinePushSwitch, param3);

        // The header row goes directly below the offline row.
        top = 0 + rowHeight;
        
        pushManageLabel = new TextView(this.context);
        pushManageLabel.setTextColor(0xFFFFC000);         
        pushManageLabel.setTextSize(textSizeUnit, textSize);              
        pushManageLabel.setGravity(Gravity.CENTER_VERTICAL);        
        pushManageLabel.setText("推播通知管理");
        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(width, rowHeight);     
        param4.topMargin = top;
        this.addView(pushManageLabel, param4);
        
        // One slot per option, eight for either list, in display order.
        darenSwitches = new Switch[strategyOptions.length];
        
        top +=  rowHeight;
        // Each row's layout and label stay local; only the switch is kept, so its index is the
        // only link between a flag and its option name.
        for(int x = 0; x < strategyOptions.length; x++){            
            RelativeLayout subLayout = new RelativeLayout(this.context);
            RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(width, rowHeight);         
            param5.topMargin = top;
            this.addView(subLayout, param5);
          
            TextView subLabel = new TextView(this.context);
            subLabel.setTextColor(Color.WHITE);         
            subLabel.setTextSize(textSizeUnit, textSize);              
            subLabel.setGravity(Gravity.CENTER_VERTICAL);
            subLabel.setPadding(border, 0, 0, 0);
            subLabel.setText(strategyOptions[x]);
            RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(componentWidth, rowHeight);      
            subLayout.addView(subLabel, param6);
            
            SwitchComponent switchComponent = new SwitchComponent(this.context);
            darenSwitches[x] = switchComponent.getSwitchView();
            // The guard stops an index past the loaded flags from throwing; such rows default to
            // on.
            if(x < darenSwitchStates.length){
                darenSwitches[x].setChecked(darenSwitchStates[x]);
            }else{
                darenSwitches[x].setChecked(true);
            }
            if(android.os.Build.VERSION.SDK_INT >= 21){
                darenSwitches[x].setShowText(false); 
            }
            RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param7.addRule(RelativeLayout.CENTER_VERTICAL);      
            param7.rightMargin = padding;   
            subLayout.addView(darenSwitches[x], param7);
            
            top +=  rowHeight;
        }
        
        // top has already advanced past the last strategy row, so the system row follows directly.
        systemNoticeLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams param11 = new RelativeLayout.LayoutParams(width, rowHeight);         
        param11.topMargin = top;
        this.addView(systemNoticeLayout, param11);
      
        systemNoticeLabel = new TextView(this.context);
        systemNoticeLabel.setTextColor(Color.WHITE);         
        systemNoticeLabel.setTextSize(textSizeUnit, textSize);              
        systemNoticeLabel.setGravity(Gravity.CENTER_VERTICAL);
        systemNoticeLabel.setPadding(border, 0, 0, 0);
        systemNoticeLabel.setText("系統公告");
        RelativeLayout.LayoutParams param12 = new RelativeLayout.LayoutParams(componentWidth, rowHeight);      
        systemNoticeLayout.addView(systemNoticeLabel, param12);
        
        systemNoticeSwitch = new SwitchComponent(context).getSwitchView();
        systemNoticeSwitch.setChecked(systemNoticeEnabled);
        if(android.os.Build.VERSION.SDK_INT >= 21){
            systemNoticeSwitch.setShowText(false); 
        } 
        RelativeLayout.LayoutParams param13 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param13.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param13.addRule(RelativeLayout.CENTER_VERTICAL);      
        param13.rightMargin = padding;   
        systemNoticeLayout.addView(systemNoticeSwitch, param13);   
        
        // 根据下面元件高度等长
        int extraHeight = rowHeight * 2;
        // Worked example: with rowHeight 27 and eight options, top reaches 54 + 8 * 27 = 270 (the
        // system row's top), so the height is 270 + 27 - 54 = 243, nine rows from below the header
        // through the system row.
        int disabledExtraHeight = top + rowHeight - extraHeight;
        
        // 半透明遮罩層
        disabledOverlay = new View(this.context);
        disabledOverlay.setBackgroundColor(0x80000000); // 半透明黑色背景
        disabledOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                return true; // 攔截觸控事件，禁用推播服務設定區
            }
        });
        RelativeLayout.LayoutParams overlayParam = new RelativeLayout.LayoutParams(width, disabledExtraHeight);
        overlayParam.topMargin = extraHeight;
        this.addView(disabledOverlay, overlayParam);

        // Initial visibility follows the loaded offline flag, just as in the standard layout.
        if(offLinePushEnabled){
            disabledOverlay.setVisibility(GONE);
        }else{
            disabledOverlay.setVisibility(VISIBLE);            
        }
    }
    
    /**
     * Reads the switch's live state rather than offLinePushEnabled; both builders create this
     * switch.
     */
    public boolean getOffLinePushSetting(){
	    return offLinePushSwitch.isChecked();
	}
	
	/**
	 * newsWarningSwitch is only created by buildStandardLayout.
	 */
	public boolean getNewsWarningSetting(){
	    return newsWarningSwitch.isChecked();
	}
	
	/**
	 * stockWarningSwitch is only created by buildStandardLayout.
	 */
	public boolean getStockWarningSetting(){
	    return stockWarningSwitch.isChecked();
	}	
	
	/**
	 * Both builders create systemNoticeSwitch.
	 */
	public boolean getSystemNotificationSetting(){
	    return systemNoticeSwitch.isChecked();
	}	

	/**
	 * privateMessageSwitch is only created by buildStandardLayout, even when its row is not shown.
	 */
	public boolean getPushNotificationSetting(){
	    return privateMessageSwitch.isChecked();
	}	
	
	/**
	 * Copies each strategy switch's state into a new array of the same length and order; it
	 * returns null when buildDarenLayout did not create the switches.
	 */
	public boolean[] getDarenJustinArraySetting(){
	    if(darenSwitches != null){
	        boolean[] achieve = new boolean[darenSwitches.length]; 
    	    for(int x = 0; x < darenSwitches.length; x++){
    	        achieve[x] = darenSwitches[x].isChecked();
    	    }	    
    	    return achieve;
        }else{
            return null;
        }    
	}	
	
	/**
	 * aiRecommendSwitch is only created by buildStandardLayout, with or without its row.
	 */
	public boolean getAIRecommendingSetting(){
	    return aiRecommendSwitch.isChecked();
	}	
    
    /**
     * Non-static inner helper that inflates one new Switch from the layout resource named
     * switch_component; each instance holds exactly one switch.
     */
    public class SwitchComponent
    {
        private Context context = null;
        private LayoutInflater inflater = null;
        private Switch switchView;
        
        public SwitchComponent(Context context)
        {
            this.context = context;
            inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            // The resource id is looked up by name at runtime, and getIdentifier returns 0 if the
            // name is not found; the cast requires the layout's root to be a Switch, and the null
            // parent leaves it without layout params until a builder adds it with its own.
            switchView = (Switch) inflater.inflate(context.getResources().getIdentifier("switch_component", "layout", context.getPackageName()), null);                
        }
        
        public Switch getSwitchView(){
            return switchView;
        }
    }
}
