/*
 * Plays an audio URL inside a custom dialog that has play/pause and stop buttons, an elapsed/total
 * time label, a progress bar and a scrolling text body. When a source text URL is given,
 * preparePlayback first downloads that text to a temp file while a loading indicator and a timeout
 * timer run. The download result, the timeout and the playback thread all report to messageHandler
 * as message codes, and it then builds the dialog or reports failure. showDialog builds the views
 * and starts playInBackground, whose worker thread prepares the MediaPlayer and posts a progress
 * tick each second. Outcomes reach the owning screen through sendState, and close tears everything
 * down.
 */
package com.syronex.ui.etenwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.ui.alanai.TickerDataLoader;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerDialog implements MediaPlayer.OnCompletionListener
{
	/**
	 * Created by startTimeout and cleared by cancelTimeout; a non-null value means a download
	 * timeout is armed.
	 */
	private Timer timer = null;
	/**
	 * The timeout first fires 20 seconds after startTimeout and would repeat every 10 seconds, but
	 * the 5004 handler cancels the timer on its first firing.
	 */
	private final int timerPeriod = 10*1000;
	private final int timerDelay = 2*10*1000;
	
	public Handler handler;
	public String mediaUrl = "";  //播放的檔案
	public String sourceUrl = ""; //來源文字檔 mp3 有就先去下載來顯示
	
    /**
     * Relative prefix; preparePlayback appends the package name and /temp/ to form tempDir, where
     * the downloaded text is written.
     */
    private final String       appDataPrefix    = "data/data/";
    public final String     downloadFileName = "Download.text";	
    
    private String 				tempDir          = "";

    /**
     * Makes showDialog build the views once per open; close resets it.
     */
    private boolean             dialogShown      = false;
    private MediaPlayer         mediaPlayer      = null;
    /**
     * playerLock guards release of the player against playerUsers, the count of playback threads
     * still holding it; whichever side finds the count at zero with the player detached does the
     * release.
     */
    private final Object        playerLock       = new Object();
    private int                 playerUsers      = 0;
    private FileDownloader      downloader       = null;
	private Dialog 				dialog           = null;
	private QuestionDialogView  menuDialog       = null;
	private Context 			context;
	
	private int                 contentWidth     = 0;  //窗格的寬度
	private int                 contentHeight    = 0;
	
	private TextView 			timeText         = null; //時間值
	private TextView 			titleText        = null;
	private ProgressBar 		progressBar      = null; //Progress
	private ImageView 			playButton       = null;
	private ImageView 			stopButton       = null;	
	private TextView            bodyText         = null;
	
	private String 			    durationText     = "";
	private String 				title            = "BAC";
	private String 				bodyContent      = "";
	/**
	 * Pixel text size scaled from 18; the dialog's row heights and button sizes are multiples of
	 * it.
	 */
	private int                 textSize         = (int)ScreenScaleManager.getInstance().getTextSize(18);
	/**
	 * Set by the playback thread when setup or playback throws, read in its finally block to
	 * choose message 5003, then cleared there.
	 */
	private boolean 			hasError         = false;
	/**
	 * True while the user has paused; it keeps the playback loop polling even though the player is
	 * not playing.
	 */
	private boolean 			paused           = false; //是否暫停中??
	
	private TickerDataLoader 	loadingDialog    = null;
	/**
	 * Last sampled position in milliseconds; a value above zero makes the play button resume
	 * instead of restarting, and makes the playback thread treat its end as a natural completion.
	 */
	private int 				resumePosition   = 0;     //恢復播放的位置
	
	private ResourceHelper resUtil;

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {

	}


	/**
	 * Sets the text source before preparePlayback, which checks sourceUrl to decide whether to
	 * download first; calling preparePlayback alone reuses whatever sourceUrl was set earlier.
	 */
	public void startPlayback(String url,String src,String title,int width, int height) 
	{
		sourceUrl = src;
		preparePlayback(url, title, width, height);
    }

	public void preparePlayback(String url,String title,int width, int height)
    {
		// Example: a width of 1000 gives a content width of 900.
		contentWidth = (int)(width*0.9);
        contentHeight = height;
    	
	    mediaUrl = url;
	    this.title = title;
		hasError = false;
		
		tempDir = appDataPrefix + context.getPackageName() + "/temp/";
		ensureDirectory(tempDir);
		
		// The player is reused across calls; releasePlayer nulls it, so a fresh one is created
		// here after close.
		if (mediaPlayer==null) {
			mediaPlayer = new MediaPlayer();
		}
		
		if (sourceUrl.length()>0) { //有對應的文字檔 才需去下載
			//-- start downloading
			if (downloader == null) {
				// The downloader reports back through messageHandler with 1002 on success and 1003
				// on failure.
				downloader = new FileDownloader();
				downloader.setHandler(messageHandler);
			}
		
			if (downloader != null) {
				   showLoading();
				   // The text lands at tempDir plus Download.text, the same path readTextFile
				   // reads.
				   downloader.downloadIfReachable (mediaUrl, sourceUrl, tempDir, downloadFileName, 0);
				   
				   //-- start timeout timer
				   startTimeout();
			}
		}else{
			showDialog(); //沒文字檔 直接嘗試播放
		}
    }
	
	/**
	 * Created while the object is constructed, so it runs on the constructing thread; the
	 * downloader, the timer and the playback thread all route view updates through it by message
	 * code.
	 */
	Handler messageHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1002:
				{
					   AppLog.logWarning("EtenAI", "下載 ok");
					   // A null downloader means the timeout already fired and gave up, so a late
					   // success is ignored.
					   if (downloader == null) break;
					   cancelTimeout();
					   hideLoading();
					   
					   // The text is read before showDialog so the body view is created with it;
					   // on a read failure the body keeps its previous content.
					   readTextFile();
					   
					   //-- show diaog
					   showDialog();
					   
					   if(bodyText != null)
							bodyText.setGravity(Gravity.LEFT);
				}
				break;
				
				case 1003: 
				{
				       AppLog.logWarning("EtenAI", "下載 error");
				       cancelTimeout();
				       hideLoading();
				       // State 1 maps to the download-failure text in errorText.
				       sendState(1); //下載錯誤
				}
				break;
  				
				// Posted by the playback thread after natural completion: it shows where playback
				// ended, switches the icon back to play and rewinds the player.
				case 5001: {
					if(timeText != null && mediaPlayer != null) {
						timeText.setText(formatTime(mediaPlayer.getCurrentPosition())+"/"+durationText);
						if (progressBar != null) {
							progressBar.setProgress(mediaPlayer.getCurrentPosition());
						}
						if (playButton != null) {
							playButton.setImageResource(resUtil.getDrawableId("mplayer_play_normal"));
						}
						mediaPlayer.seekTo(0);
    				}					
  				}
  				break;
  				
  				case 5002:
  				{
  					// arg1 is 0 for the per-second tick and 1 for the final update after a stop.
  					updateProgress(msg.arg1);
  				}
  				break;
  				
  				// Posted when the playback thread failed; the exit button also gets a confirm
  				// label.
  				case 5003: {
  					if(timeText != null) {
  						timeText.setText("此商品無此資訊");
  						menuDialog.setPositiveBtnText("確定");
  					}
  				}
  				break;
  				// Timeout: dropping the downloader turns a later 1002 into a no-op, and state 0
  				// tells the host the dialog is closing.
  				case 5004: {
					GradientToast.makeMessage(context, "時間逾時無回應", Toast.LENGTH_LONG).show();
					downloader = null;
					cancelTimeout();
					
					hideLoading();
					
					sendState(0); //範例按鈕關閉
  				}
  				break;
			}
			super.handleMessage(msg);
		}
	};

    public AudioPlayerDialog(Context ctx,Handler hd)
    {
    	context = ctx;
    	handler = hd; //通知主畫面用的 Handler
    }  
    
    private void releasePlayer() {
    	AppLog.logWarning("EtenAI", "stop Playery mediaPlayer.release()");
		synchronized (playerLock) {
			if(mediaPlayer != null){
				if(mediaPlayer.isPlaying())
					mediaPlayer.stop();
				// While a playback thread still holds the player, only the stop is done here; the
				// thread releases the player once it sees mediaPlayer replaced, and nulling
				// mediaPlayer is what ends that thread's loop.
				if (playerUsers == 0) {
					mediaPlayer.reset();
					mediaPlayer.release();
				}
				mediaPlayer = null;
			}
		}
		
		// The views are dropped so the next showDialog rebuilds them instead of reusing views from
		// a dismissed dialog.
		if(progressBar != null){
			progressBar.setProgress(0);
			progressBar = null;
		}

		timeText = null;
		titleText = null;
    }
    
    private void playInBackground()
    {
		// Does nothing while already playing; otherwise it hands the current player to a worker
		// thread, counted in playerUsers before the thread starts so releasePlayer cannot free it
		// underneath.
		if(mediaPlayer == null) return;
		
    	if(!mediaPlayer.isPlaying())
    	{
    		if(timeText != null)
    		{	
    			timeText.setText("資料讀取中..");
    		}
    		
			final MediaPlayer player = mediaPlayer;
			synchronized (playerLock) { playerUsers++; }
			new Thread()
			{
				public void run() 
				{					
					try 
					{
						// Skips all work if close detached the player before the thread ran.
						if(mediaPlayer == player)
						{
							player.reset();
							player.setAudioStreamType(AudioManager.STREAM_MUSIC);
							player.setDataSource(mediaUrl);
							// prepare blocks until the stream is ready, which is why this runs off
							// the calling thread.
							player.prepare();
							player.start();
							progressBar.setMax(player.getDuration());
							durationText = new String(formatTime(player.getDuration()));
							paused = false;
							// Polls once a second while this player is still current and either
							// playing or paused; stop, natural completion or close ends the loop.
							while(mediaPlayer == player && (player.isPlaying() || paused))
							{
								if(messageHandler != null)
								{
									Message message = Message.obtain();
									message.what = 5002;
									message.arg1 = 0; //更新還沒結束
									messageHandler.sendMessage(message);
									
								}
								sleep(1000); //一秒更新一次
								if(mediaPlayer != player) {
									return;
								}
							}
						}
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
						hasError = true;
					} 
					catch (SecurityException e)
					{
						e.printStackTrace();
						hasError = true;
					} 
					catch (IllegalStateException e) 
					{
						e.printStackTrace();
						hasError = true;
					}
					catch (IOException e)
					{
						e.printStackTrace();
						hasError = true;
					}
					catch (Exception e) {
						e.printStackTrace();
						hasError = true;
					}
					finally
					{
						// Picks one closing message: 5003 on error, 5001 after natural completion
						// (a sampled position remains and not paused), otherwise a final 5002;
						// after stop resumePosition is 0, so that 5002 shows 00:00 of the total.
						if(hasError)
						{
							if(messageHandler != null) {
								Message message = Message.obtain();
								message.what = 5003;
								messageHandler.sendMessage(message);
							}
							AppLog.logWarning("EtenAI", "play error");
						}
						else if(mediaPlayer != null) //更新播放時間
						{
							if(resumePosition > 0 && !paused) //那就是接著.. 往前位移
							{
								if(messageHandler != null)
								{
									Message message = Message.obtain();
									message.what = 5001; //為接續播放
									messageHandler.sendMessage(message);
								}
								
								resumePosition = 0;
							}
							else
							{
								if(messageHandler != null)
								{
									Message message = Message.obtain();
									message.what = 5002;
									message.arg1 = 1; //更新 結束
									messageHandler.sendMessage(message);
								}
							}
							AppLog.logWarning("EtenAI", "end play");
						}
						hasError = false;
						// The last user of a player that releasePlayer already detached frees it
						// here.
						synchronized (playerLock) {
							playerUsers--;
							if (playerUsers == 0 && mediaPlayer != player) {
								player.release();
							}
						}
					}
				}
			}.start();		
    	}

    }
    
    public void updateProgress(int sign)
    {
    	// Sign 0 samples the player position into resumePosition; sign 1 shows the stored value
    	// unchanged. Example: at 65000 ms of a 200000 ms track the label reads 01:05/03:20.
    	if(timeText != null && mediaPlayer != null)
    	{
            if (sign == 0) //不是finish的直接釋存
            {
            	resumePosition = mediaPlayer.getCurrentPosition();
            }

			timeText.setText(formatTime(resumePosition)+"/"+durationText);
			if (progressBar!=null)
			  progressBar.setProgress(resumePosition);
    	}
    }

    private void showDialog()
    {

    	// Builds the dialog only on the first call after construction or close; later calls just
    	// refresh the body text.
    	if (!dialogShown) {
    	   dialogShown = true; //只彈一次就好
    	   
		   try 
		   {
			  // Back reports state 0 before the dialog's own back handling runs.
			  dialog = new Dialog(context,new ResourceHelper(context).getStyleId("ThemeTransparentDialog")) {
				
		        @Override
				public void onBackPressed() {
		            sendState(0);
		            super.onBackPressed();
				}
			  };			
			
			  dialog.show();
			
		      final Window window = dialog.getWindow();
		      menuDialog = null;
		      
		      // menuDialog is cleared just above, so a new view is created on every build.
		      if (menuDialog == null) {
		    	 menuDialog = new QuestionDialogView(context,contentWidth,contentHeight);
		      }
		   		    	  
			  int userViewWidth = menuDialog.getUserViewWidth();
			  int userViewHeight = menuDialog.getUserViewHeight(); 
			  
			  LinearLayout layout = new LinearLayout(context);
		      layout.setOrientation(LinearLayout.VERTICAL);
		      
		      //控制元件_播放/暫停/STOP
		      LinearLayout controlPad = new LinearLayout(context);
		      controlPad.setOrientation(LinearLayout.HORIZONTAL);
		      controlPad.setGravity(Gravity.CENTER_VERTICAL);
		      
		      resUtil = new ResourceHelper(context);
		      
		      //播放暫停
		      playButton = new ImageView(context);
			  playButton.setImageResource(resUtil.getDrawableId("mplayer_pause_normal"));
			  // Pausing keeps the worker loop alive through paused; resuming continues from the
			  // paused spot when a position was sampled, otherwise it starts a new playback thread
			  // that resets and prepares the source again.
			  playButton.setOnClickListener(new View.OnClickListener() {
					
				  public void onClick(View v) {
						if(mediaPlayer != null)
						{
							if(mediaPlayer.isPlaying())
							{
								mediaPlayer.pause();
								
								paused = true; 
								if(playButton != null)
								{
									playButton.setImageResource(resUtil.getDrawableId("mplayer_play_normal"));
								}
							}
							else
							{			
								paused = false;
								if(playButton != null)
								{
									playButton.setImageResource(resUtil.getDrawableId("mplayer_pause_normal"));
								}
								if(resumePosition > 0)
								{
									mediaPlayer.start();
								}
								else
								{
									playInBackground();
								}
							}
						}
						else
						{
							AppLog.logWarning("EtenAI", "播放狀態 reStart2");
							playInBackground();
						}
					}
			  });
			  controlPad.addView(playButton,new LinearLayout.LayoutParams(2*textSize,2*textSize));

		      //timeText
			  if (timeText == null) {
				  timeText = new TextView(context);
				  timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); 
				  timeText.setGravity(Gravity.CENTER);
				  timeText.setTextColor(0xffb4b4b3);			      
				  // The width leaves room for the two buttons, each 2*textSize wide.
				  controlPad.addView(timeText,new LinearLayout.LayoutParams(userViewWidth - 4*textSize,2*textSize));
		      }	

			  //STOP
			  stopButton = new ImageView(context);
			  stopButton.setImageResource(resUtil.getDrawableId("mplayer_stop_normal"));
			  // Stop pauses the player rather than stopping it, so the player stays usable; with
			  // paused false the worker loop ends, and resumePosition 0 makes the next play press
			  // restart from the beginning.
			  stopButton.setOnClickListener(new View.OnClickListener() {
					
				  public void onClick(View v) {
						if(mediaPlayer != null)
						{
							AppLog.logWarning("EtenAI", "on click end play");
							
							paused = false; //中斷當作 真的停止
							
							mediaPlayer.pause();
							resumePosition = 0;
							if(playButton != null)
							{
								playButton.setImageResource(resUtil.getDrawableId("mplayer_play_normal"));
							}
						}
					}
			  });			  
			  controlPad.addView(stopButton,new LinearLayout.LayoutParams(2*textSize,2*textSize));

			  //Progress			  
			  if (progressBar == null) {
				  LayoutInflater inflater = LayoutInflater.from(context);
				  // The progress bar comes from a layout named progressbar and a view id named
				  // bar, both looked up by name in this package's resources.
				  int progressbar = context.getResources().getIdentifier("progressbar", "layout", context.getPackageName());
				  int res = context.getResources().getIdentifier("bar", "id", context.getPackageName());
				  
				  View pad = inflater.inflate(progressbar, null);
				  
				  progressBar = (ProgressBar) pad.findViewById(res);
			  }
		      
			  //Dialog.setTitle
			  if (titleText == null) {
				  titleText = new TextView(context);
				  titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); 
				  titleText.setGravity(Gravity.CENTER);
				  titleText.setTextColor(0xfffefb06);
				  titleText.setText(this.title);
			  }
			  
			  //Dialog.View
			  ScrollView scrollView = new ScrollView(context);
			  scrollView.setScrollbarFadingEnabled(false);
			  
			  bodyText = new TextView(context);
			  bodyText.setText(this.bodyContent);
			  bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			  bodyText.setGravity(Gravity.CENTER);
			  bodyText.setTextColor(Color.WHITE);
			  bodyText.setPadding(15, 0, 15, 0);
			  bodyText.setLineSpacing(2f, 1.2f);
			  
			  scrollView.addView(bodyText,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			  
			  // The fixed rows take 2, 1 and 1.5 text sizes, 81 pixels at size 18, and the scroll
			  // view gets the rest of the user view height.
			  layout.addView(controlPad,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,2*textSize));
			  layout.addView(progressBar,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1*textSize));
			  layout.addView(titleText,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(1.5*textSize)));
			  layout.addView(scrollView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,userViewHeight - (int)(4.5*textSize)));
			  
			  menuDialog.setMenuTitle("語音播放");

		      menuDialog.setView(layout);
		      
			  menuDialog.setPositiveBtnText("離開");		  
			  menuDialog.setPositiveBtnOnClickListener(new View.OnClickListener() {
					
				  public void onClick(View v) {
						sendState(0); //離開對話盒
					}
			  });
			  
			  menuDialog.onBackPressed();

			  window.setContentView(menuDialog);

			  // Playback starts as soon as the dialog is built.
			  playInBackground();
    		  
	    	} catch (Exception e) {
	    		// State 2 maps to the cannot-play text in errorText.
	    		sendState(2); //產生介面失敗
	    	}
	    }else{ //已顯示過囉
	    	if(bodyText != null) //已顯示過
	    	   bodyText.setText(this.bodyContent);
	    }
    }

    /**
     * 0 離開命令 1 下載失敗 2 產生介面失敗
     * @param state
     */
    public void sendState(int state) {
		// The host gets message 5001 with the state in arg1; with no host handler, as after close,
		// the dialog closes itself.
		if (handler!=null) {
			Message message = Message.obtain();
			message.what = 5001;
			message.arg1 = state; 
			handler.sendMessage(message);
		}else{
			close();
		}
    }
    
    private String formatTime(long millis)
    {
        // Example: 3725000 ms gives 01:02:05; 65000 ms has no hours and gives 01:05.
        int seconds = (int)(millis / 1000) % 60 ;
        int minutes = (int)((millis / (1000*60)) % 60);
        int hours   = (int)(millis / (1000*60*60));
        if(hours > 0)
        	return String.format("%02d:%02d:%02d",hours,minutes,seconds);
        else
        	return String.format("%02d:%02d", minutes,seconds);
    }
    
    private boolean ensureDirectory(String dirName) 
    {
    	boolean creation = false;
    	
    	File dir = new File(dirName);
    	if (! dir.exists()) 
    	{
    		// mkdir creates only the last directory, so the package data directory must already
    		// exist.
    		dir.mkdir();
    		creation = false;
    	}
    	return creation;
    }
    
    private void readTextFile()
    {
        // Reads the whole downloaded file into bodyContent, ending every line with the platform
        // line separator; a missing or unreadable file leaves bodyContent as it was.
        try {
            InputStream instream = new FileInputStream(new File(tempDir+downloadFileName));
            // prepare the file for reading
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
             
            String line;
            StringBuffer sb = new StringBuffer();
             
            // read every line of the file into the line-variable, on line at the time
            while (( line = buffreader.readLine()) != null) {
            	sb.append(line + System.getProperty("line.separator"));
            }
             
            // close the file again       
            instream.close();
            
            bodyContent = sb.toString();
            
            buffreader.close();
        } catch (java.io.FileNotFoundException e) {
        	return;
        }catch (java.io.IOException e) {
        	return;
        }
    }
    
    private void showLoading() {
    	// At most one loading indicator exists at a time; it also receives messageHandler.
    	if (loadingDialog==null) {
    		loadingDialog = new TickerDataLoader(context);
    		loadingDialog.startLoading("檔案下載中，請稍候...",messageHandler);    		
    	}
    }
    
    private void hideLoading() {
    	if (loadingDialog!=null) {
    	    loadingDialog.cancel();
    	    loadingDialog.release();
    	    loadingDialog = null;
    	}
    }
    
    private void startTimeout() {
    	if(timer == null) {
    		TimerTask task = new TimerTask(){
				@Override
				public void run() {
					AppLog.logWarning("EtenAI", "time out");
					Message message = Message.obtain();
					message.what = 5004;
					
					if(messageHandler != null) {
						messageHandler.sendMessage(message);
					}
				}
			};
			// A daemon timer does not keep the process alive; its task only posts 5004 to the
			// handler and touches no views.
			timer = new Timer(true);		
			
			timer.schedule(task, timerDelay, timerPeriod);
			
			AppLog.logWarning("EtenAI", "start Timer");
    	}
    }
    
	private void cancelTimeout() {
		if(timer != null) {
			AppLog.logWarning("EtenAI", "cance lTimer");
			timer.cancel();
			timer = null;
		}
	}
	
	public void close()
	{
	    // The player is cleared first so the polling thread sees it gone, exits and releases it.
	    // Clearing handler makes any later sendState call close directly.
	    releasePlayer(); 	
	    // Resetting dialogShown lets a later preparePlayback build a fresh dialog; dropping
	    // downloader turns a late download result into a no-op.
	    dialogShown = false;
		handler = null;
		downloader = null;		
		hideLoading();
		cancelTimeout();
	    try {
	        menuDialog     = null;
	        if (dialog!=null) { 
	    	   dialog.dismiss();
	    	   dialog         = null;
	        }
        } catch (Exception ex) {
	 	   ex.printStackTrace();
	    }
	}
	
	public static String errorText(int errCode) {
		// The codes match sendState states 1 and 2; any other code, including 0, gives an empty
		// string.
		switch(errCode) {
			case 1:
			    return "語音無法下載";		    	
			case 2: 
				return "無法播放";
							
		}
		return "";
	}

}
