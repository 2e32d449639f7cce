/*
 * Shows a newest-first list of alarm messages in a stack of row views built by the constructor.
 * Five parallel lists hold the messages, texts, ranks, times and sequence numbers; addMessages,
 * removeEntry and clear keep them aligned by index. Each entry gets a sequence number from a
 * counter that only grows, and getTimeNo and removeEntry use it as the key. Changes to the data do
 * not reach the screen until refresh runs, which blanks every row and then binds entries through
 * bindItem. Touching a bound row sends an android.os.Message to the handler set by
 * setClickedHandler.
 */
package com.syronex.ui.ticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.common.AppLog;

import java.util.ArrayList;
import java.util.List;

public class AlarmAdapter extends RelativeLayout
{
    final boolean fixedLayout=false;
	/**
	 * These limits are static, so setTextStyle on one instance changes them for every
	 * AlarmAdapter. A multi-line entry of lineCharLimit or more characters counts as two rows, and
	 * wrapCharWidth sets the cut point for single-line text.
	 */
	static int lineCharLimit = 24;
	static int wrapCharWidth = 17;
    int itemWidth, itemHeight;
    Context context;
    int heightOffset;
    Handler clickHandler=null;
    /**
     * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the default text size is 18 pixels.
     */
    int textSizeUnit=0, textSize=18;
    boolean multiLine=true;
    
    int maxShowCount = 4;
    AlarmItemView[] itemViews = null;
    /**
     * Parallel lists: index i in each list refers to the same alarm, and index 0 holds the newest
     * one.
     */
    ArrayList<AlarmMessage> alarmMessages = null;
    ArrayList<String> texts = null;
    ArrayList<Integer> ranks = null;
    ArrayList<Long> times = null;
    ArrayList<Long> sequences = null;
    /**
     * clear never resets this counter, so a sequence number is not reused while the adapter lives.
     */
    long sequenceCounter;
    private int headerHeight=26;
    private int spacing=1;
	private int padding=2;
    
    public AlarmAdapter(Context context)
    {
        super(context);
        this.context = context;
        
        alarmMessages = new ArrayList<AlarmMessage>();
        texts = new ArrayList<String>();
        ranks = new ArrayList<Integer>();
        times = new ArrayList<Long>();
        sequences = new ArrayList<Long>();
        itemViews = new AlarmItemView[maxShowCount];
        // Rows get IDs 0x1001 and up, so each row after the first can use RelativeLayout.BELOW to
        // sit under the one before it.
        int FIRSTID = 0x1000;
        for(int i=0; i<maxShowCount; i++)
        {
            itemViews[i] = new AlarmItemView(context);            
            itemViews[i].setId((FIRSTID + i + 1));
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if(i>0)
            {
                layout.addRule(RelativeLayout.BELOW, itemViews[i-1].getId());                
            }
            layout.topMargin = 3;            
            this.addView(itemViews[i], layout);
        }        
        sequenceCounter = 0;
        
    }

	/**
	 * Only changes the bound read by refresh, setTextStyle and bindItem. The row views were
	 * already created in the constructor, using the default count of 4.
	 */
	public void setMaxShowCount(int count){
		this.maxShowCount = count;
	}
	
    public void setMultiLine(boolean multiLine)
    {    	
        this.multiLine = multiLine;
    }
    
    public void setClickedHandler(Handler clicked)
    {    	
        clickHandler=clicked;
    }
    
    /**
     * Text sizes above 22 switch both static limits to the smaller pair (20 and 14), because
     * larger text fits fewer characters. The new size is applied to every row at once.
     */
    public void setTextStyle(int textSizeUnit, int textSize)
    {
        this.textSizeUnit = textSizeUnit;
        this.textSize = textSize;
        if(this.textSize <= 22)
        {
            lineCharLimit=24;
            wrapCharWidth=17;
        }
        else
        {
            lineCharLimit=20;
            wrapCharWidth=14;
        }
        for(int i=0; i<maxShowCount; i++)
        {
            this.itemViews[i].textView.setTextSize(this.textSizeUnit, this.textSize);
        }        
    }
    
    /**
     * Stores the sizes only. bindItem uses itemWidth for each row it binds, while heightOffset is
     * read only when a row view is built.
     */
    public void setItemSize(int width, int height, int offset)
    {
        this.itemWidth = width;
        this.itemHeight = height;
        this.heightOffset = offset;
    }
    
    /**
     * Each alarm is inserted at index 0, so the last element of alarms ends up first. times needs
     * at least as many entries as alarms. Every alarm takes the next sequence number, which
     * removeEntry later matches on.
     */
    public void addMessages(List<AlarmMessage> alarms, List<Long> times)
    {
        // Example: for alarms [A, B, C] the lists become C, B, A, and A, B, C get sequence numbers
        // n, n+1, n+2.
        int changeCount = alarms.size();
        
        for(int i=0; i<changeCount; i++)
        {
        	// newest alarm goes to the front
        	int nPos = 0;
    		alarmMessages.add(nPos, alarms.get(i));
    		texts.add(nPos, alarms.get(i).text);
	        ranks.add(nPos, alarms.get(i).rank);
	        // The parameter hides the field, so this.times is the stored list and times is the
	        // input.
	        this.times.add(nPos, times.get(i));
	        sequences.add(nPos, sequenceCounter++);
        }
    }   
    
    /**
     * Builds new TimeSlot objects in list order, newest first, so changing them does not touch the
     * adapter.
     */
    public ArrayList<TimeSlot> getTimeNo()
    {
    	ArrayList<TimeSlot> timeSlots = new ArrayList<AlarmAdapter.TimeSlot>();
    	int nSize = texts.size();
    	for( int i = 0 ; i < nSize ; i++ )
    	{
    		TimeSlot time = new TimeSlot();
    		time.startTime = times.get(i);
    		time.id = sequences.get(i);
    		timeSlots.add(time);
    	}
    	return timeSlots;
    }
    
    /**
     * Scans for the sequence number and removes that index from all five lists together. An
     * unknown number changes nothing.
     */
    public void removeEntry(long sequence)
    {
    	int nSize = texts.size();
    	for( int i = 0 ; i < nSize ; i++ )
    	{
    		// The long argument is boxed to Long, so equals compares the two numeric values.
    		if( sequences.get(i).equals(sequence) )
    		{
    			alarmMessages.remove(i);
        		texts.remove(i);
        		ranks.remove(i);
        		times.remove(i);
        		sequences.remove(i);
        		
        		return;
    		}
    	}
    }
    
    /**
     * Leaves the row views as they are; call refresh to blank them.
     */
    public void clear()
    {
    	alarmMessages.clear();
		texts.clear();
		ranks.clear();
		times.clear();
		sequences.clear();
    }

    public int getCount()
    {
        return texts.size();
    }

    /**
     * Every row is blanked and loses its touch listener first, so rows past the new entry count
     * show nothing and send no clicks.
     */
    public void refresh()
    {
        for(int i=0; i<maxShowCount; i++)
        {
            itemViews[i].textView.setText("");
            itemViews[i].textView.setOnTouchListener(null);
        }
        int showCount = texts.size();
        if(showCount>maxShowCount)
            showCount = maxShowCount;        
        // shownCount counts the rows used, including the extra row a long multi-line entry takes.
        shownCount=0;
        for(int i=0; i<showCount; i++)
        {
            bindItem(i,itemViews[i]);
        }
    }
    
    /**
     * Example with maxShowCount 4 and multiLine on: entries of length 30, 10 and 30 bring
     * shownCount to 2, 3 and 5. The third row stays blank because 5 is not below 5.
     */
    public void bindItem(int position, AlarmItemView cell)
    {
        int correctingHeight = itemHeight;
        shownCount++;
        if(position < texts.size())
        {            
            String content = texts.get(position);
            if(multiLine)
            {
                int charCount = content.length();
                if(charCount >= lineCharLimit)
                    shownCount++;
            }
            else
            {                
                int charCount = content.length();
                // Only text of at least (wrapCharWidth-2)*2 characters is cut: 30 at width 17, 24
                // at width 14. It is cut at computeWrapIndex's index and gets a two-dot suffix.
                if(charCount >= ((wrapCharWidth-2)*2))
                {
                    int nPos = computeWrapIndex(wrapCharWidth, content);
                    // An index at or past the end keeps the whole text, and only the dots are
                    // added.
                    if(nPos >= charCount)
                    	content = content.substring(0, charCount);
                    else
                    	content = content.substring(0, nPos);
                    content = content + "..";
                }
            }
            if(shownCount < (maxShowCount + 1))
            {
                cell.textView.setText(content);
                cell.textView.invalidate();
                if(position < alarmMessages.size())
                cell.setAlarmNotify(alarmMessages.get(position));
            }
            // WRAP_CONTENT lets a bound row grow to fit a second line of text.
            correctingHeight = LayoutParams.WRAP_CONTENT;
        }
        if(position < ranks.size())
        {            
            LayoutParams layout = new RelativeLayout.LayoutParams(itemWidth, correctingHeight);
            cell.textView.setLayoutParams(layout);
        }        
    }
    
    int shownCount = 0;
    
    /**
     * Characters with code 127 or above count as wide. Half the number of narrow characters is
     * added to the width, plus 1 if there are at least 5 narrow ones. Example at width 17: 20 wide
     * and 10 narrow give 17+5+1=23; 30 narrow give 33, which keeps the whole text. From bindItem
     * the text is never shorter than the width, so the first branch is not reached there.
     */
    private int computeWrapIndex(int wrapCharWidth, String text)
    {
        int nCount = text.length();
        if(nCount < wrapCharWidth)
        {
            return wrapCharWidth;
        }
        else
        {
            int nApproximate = nCount;
            int inCount = 0;
            for (int t = 0; t < text.length(); t++) {
                int c = (int) text.charAt(t);
                if (c >= 127 || c < 0) {
                    // A multi-byte character. Will be rendered using two columns instead of one
                    inCount++;
                }
            }
            nApproximate = nApproximate - inCount;
            if(nApproximate >0)
                wrapCharWidth = wrapCharWidth + nApproximate/2;
            if(nApproximate >= 5)
                wrapCharWidth = wrapCharWidth + 1;
            return wrapCharWidth;
        }
    }

    /**
     * The touch listener reads message when the touch happens, so rebinding a row changes what a
     * later touch sends.
     */
    protected class AlarmItemView extends RelativeLayout
    {
        AlarmMessage message;
        AlarmTextView textView;
        public AlarmItemView(Context context)
        {
            super(context);
            if(textView==null)
            {
                textView = new AlarmTextView(context);
                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setId(0x1000);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(10, 0, 0, 0);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(textSizeUnit, textSize);
            }            
            
            // The outer constructor has not finished at this point, so all three sizes are still
            // zero. bindItem later replaces this layout.
            LayoutParams layout = new RelativeLayout.LayoutParams(itemWidth, itemHeight - heightOffset);
            this.addView(textView, layout);
                
        }
        public void setAlarmNotify(AlarmMessage message)
        {
            this.message = message;
            if(textView!=null)
            {
                // A message is sent for every touch event that reaches the listener, whatever its
                // action. Returning false passes the event on to the text view's own handling.
                textView.setOnTouchListener(new OnTouchListener() {                
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        if(clickHandler!=null)
                        {
                            // type 5 carries the alternate code and sequence
                            if(AlarmItemView.this.message.type == 5)
                            {
                                Message msg = Message.obtain();
                                msg.what = AlarmItemView.this.message.type;
                                msg.arg1 = AlarmItemView.this.message.serials;
                                msg.arg2 = AlarmItemView.this.message.subSerials;
                                msg.obj = AlarmItemView.this.message;
                                clickHandler.sendMessage(msg);
                            }
                            else
                            {
                                // Other types send serviceId and targetId. In both branches the
                                // type goes in what and the whole alarm in obj.
                                Message msg = Message.obtain();
                                msg.what = AlarmItemView.this.message.type;
                                msg.arg1 = AlarmItemView.this.message.serviceId;
                                msg.arg2 = AlarmItemView.this.message.targetId;
                                msg.obj = AlarmItemView.this.message;
                                clickHandler.sendMessage(msg);
                                AppLog.logError("AAAAA","======= TextView onTouch -> Type: "+msg.what+" Seq: "+AlarmItemView.this.message.targetId);
                            }
                        }
                        return false;
                    }
                });
            }
        }
        /**
         * Draws an optional light-grey vertical line on the right edge after the text. setDrawLine
         * only sets the flag, so the line shows on the next draw.
         */
        public class AlarmTextView extends TextView        
        {
            boolean drawLine=false;
            Paint paint;
            public AlarmTextView(Context context) { super(context); }
            public void setDrawLine(boolean draw)
            {
                drawLine = draw;
            }
            @Override
            protected void onDraw(Canvas canvas)
            {
                super.onDraw(canvas);
                if (drawLine)
                {
                    if (paint == null)
                        paint = new Paint();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.LTGRAY);
                    paint.setStrokeWidth(2f);
                    canvas.drawLine(this.getWidth() - 1, 1, this.getWidth() - 1, this.getHeight() - 1, paint);
                }
            }            
        }
    }
    
    /**
     * Pairs an alarm's time with its sequence, the key removeEntry takes.
     */
    public class TimeSlot
    {
    	/**
    	 * startTime comes from the times list given to addMessages.
    	 */
    	long startTime;
    	long id;
    }
}
