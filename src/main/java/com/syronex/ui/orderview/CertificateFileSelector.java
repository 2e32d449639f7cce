/*
 * Lets the user pick a .p12 or .pfx certificate file from device storage and reports the choice to
 * the owner's Handler. At construction the inflated layout's views are looked up and the storage
 * roots are walked recursively, filling two parallel lists: shortened display paths for the
 * adapter and full paths for the import message. A row click records the selected index that the
 * adapter paints blue, and the import button sends that index in Message.what with the full path
 * in obj. Going back, or importing with nothing selected, sends what = -1.
 */
package com.syronex.ui.orderview;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CertificateFileSelector extends LinearLayout{
	
	private Context context = null;
	private Handler handler = null;
	
	private View layoutView = null;
	
	private int viewWidth = 1024;
	private int viewHeight = 600;
	
	
	float textSize = 18;
	int buttonHeight = 50;
	int selectedIndex = -1;

	int		 itemHeight = 30;

	private ListView fileListView = null;
	private Button importButton = null;
	private Button goBackButton = null;
	
	
	List<String> displayNames = null;
	List<String> filePaths = null;
	
	CertificateFileAdapter adapter = null;
	
	/**
	 * Default root for the second scan; getCertificateFilePath replaces it with the prefix of the
	 * app data path before "/etenData" when that marker is found.
	 */
	private String externalPath = "/mnt/external_sd";
	
    public CertificateFileSelector(Context ctx,Handler handler,float textSize) {
		
		super(ctx);		
		this.context = ctx;
		this.handler = handler;
		
		// Button and row height are twice the text size, so textSize 18 gives 36-pixel buttons and
		// rows.
		buttonHeight = (int)(textSize * 2);
		this.textSize = textSize;
		itemHeight = buttonHeight;
		
		// The layout and view ids are resolved by name at runtime, so these resource names must
		// exist in the app package.
		int resid = context.getResources().getIdentifier("order_certificate_filelist_layout","layout",context.getPackageName());
		this.layoutView = LayoutInflater.from(context).inflate(resid,null);
		
		initViews();
		this.addView(this.layoutView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The measured size is kept because layoutViews and the adapter's two-line check both read
		// it.
		this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);		
		
		// Children are resized before the superclass measures them, so the new layout params count
		// in this same pass.
		layoutViews();
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void initViews() {
		
		adapter = new CertificateFileAdapter();
		
		getCertificateFilePath();
		
		int id = context.getResources().getIdentifier("CertificateFileListView","id", context.getPackageName());
		fileListView = (ListView)layoutView.findViewById(id);
		
		fileListView.setAdapter(adapter);
		fileListView.setOnItemClickListener(itemClickListener);
		
		id = context.getResources().getIdentifier("ImportCertificate","id",context.getPackageName());
		importButton = (Button)layoutView.findViewById(id);
		importButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		importButton.setOnClickListener(importClickListener);
		
		id = context.getResources().getIdentifier("ImportCertificateGoBack", "id", context.getPackageName());
		this.goBackButton = (Button)this.layoutView.findViewById(id);
		this.goBackButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		this.goBackButton.setOnClickListener(goBackClickListener);
	}
	
	private void layoutViews() {
		
		ViewGroup.LayoutParams lp = fileListView.getLayoutParams();
		// The list takes the height left above the button row, e.g. 600 - 36 = 564 pixels.
		lp.height = viewHeight - buttonHeight;
		fileListView.requestLayout();
		
		lp = importButton.getLayoutParams();
		// The two buttons split the width equally, 512 pixels each at a width of 1024.
		lp.width = viewWidth/2;
		lp.height = buttonHeight;
		importButton.setLayoutParams(lp);
		
		lp = goBackButton.getLayoutParams();
		lp.width = viewWidth/2;
		lp.height = buttonHeight;
		goBackButton.setLayoutParams(lp);
	}
	
	
	private void getCertificateFilePath() {
		
		displayNames = new ArrayList<String>();
		filePaths = new ArrayList<String>();
		
		// Index 0 of both lists is a header label, not a file, so real files start at index 1 and
		// the two lists stay aligned by index.
		displayNames.add("憑證檔 (*.p12;*.pfx)");
		filePaths.add("憑證檔 (*.p12;*.pfx)");
		
		String internalPath = Environment.getExternalStorageDirectory().getPath();		
		
		File path = Environment.getExternalStorageDirectory();
		
		File[] files = path.listFiles();
		
		if(files != null) {
			for(File f: files) {
				 searchCertificateFiles(f, internalPath);
			}
		}
		
		// add system data path
		
		try
		{
			String fileDir = StorageUtils.getAppDataPath();
			if(fileDir != null) {
				
				int pos = fileDir.indexOf("/etenData");
				if(pos != -1) {
					
					externalPath = fileDir.substring(0, pos);
					// A second root is scanned only when it differs from the primary storage path,
					// so the same files are not listed twice.
					if(internalPath.compareTo(externalPath) != 0) {
					
						File f = new File(externalPath);
						if(f.canRead() && f.isDirectory()) {
							files = f.listFiles();
							// Display paths here are cut relative to this second root, e.g.
							// "/mnt/sdcard2/etenData/x" gives root "/mnt/sdcard2", and
							// "/mnt/sdcard2/certs/a.p12" shows as "/certs/a.p12".
							for(File f1: files) {				
								searchCertificateFiles(f1, externalPath);
							}
						}
					}
				}
			}	
			
		}
		catch(Exception e)
		{
			
		}
		
		// Both lists are replaced wholesale, so the list view is told to redraw from the new data.
		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * Depth-first walk that appends every matching file under f to both lists; an unreadable entry
	 * is skipped, and any exception is logged and stops only that branch.
	 */
	private void searchCertificateFiles(File f,String rootPath) {
		
		try
		{			
			if(!f.canRead()) {
				return;
			}			
			if(f.isDirectory()) {
				
				File[] files = f.listFiles();
				for(File f1: files) {
					
					searchCertificateFiles(f1, rootPath);
				}
				return;
			}
			
			String name = f.getName();
			
			if(isCertificateFile(name)) {
				
				String path = f.getPath();
				int found = path.indexOf(rootPath);
				if(found != -1) {
					// Everything up to and including the root is dropped, so "<root>/certs/a.p12"
					// shows as "/certs/a.p12"; the full path still goes into filePaths.
					path = path.substring(found+rootPath.length(),path.length());
				}
				
				this.displayNames.add(path);
				this.filePaths.add(f.getPath());
			}
		} 
		catch(Exception e)
		{
			AppLog.logError("Order", "[CertificateFileSearch]"+e.toString());
		}
	}
	
	private boolean isCertificateFile(String fileName) {
		
		// With no dot, lastIndexOf gives -1 and the whole lowercased name is compared, so only a
		// file named exactly "p12" or "pfx" would match.
		int pos = fileName.lastIndexOf(".");
		String ext = fileName.substring(pos + 1, fileName.length()).toLowerCase();
		
		
		if (ext.compareTo("p12") == 0		
			|| ext.compareTo("pfx") == 0	
			)			
			return true;
		else
			return false;
	}
	
    // on import certificate file
	
	private OnClickListener importClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (handler != null) {
				if (selectedIndex == -1) {
					Message m = Message.obtain();
					m.what = selectedIndex;
					handler.sendMessage(m);
				} else {
					Message m = Message.obtain();
					m.what = selectedIndex;
					// The selected index points into filePaths, which is parallel to the displayed
					// rows.
					m.obj = filePaths.get(selectedIndex);
					handler.sendMessage(m);
				}
			}
		}		
    };
    
    private OnClickListener goBackClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (handler != null) {
				Message m = Message.obtain();
				m.what = -1;
				handler.sendMessage(m);				
			}			
		}
    	
    };
	
	
	/**
	 * Rows come from displayNames by position; getItem returns the position itself rather than the
	 * path.
	 */
	class CertificateFileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (displayNames == null)
				return 0;			
			return displayNames.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = null;
			View itemView = null;
			if (convertView == null) {
				text = new TextView(context);
				// The row view is its own tag, so recycling simply casts convertView back to
				// TextView.
				text.setTag(text);
				itemView = text;
			} else {
				text = (TextView)convertView.getTag();
				itemView = convertView;
			}
			text.setTextColor(Color.WHITE);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			
			TextPaint paint = new TextPaint();
			paint.setTextSize(textSize);
			float measureWidth = paint.measureText(displayNames.get(position));
			// Text wider than the whole view gets a double-height row so it can wrap onto two
			// lines.
			if(measureWidth > viewWidth) {
				text.setHeight(itemHeight * 2); // two line
			} else {
				text.setHeight(itemHeight);	
			}
			
			// Row 0 is the centred header label; file rows are left-aligned with a 10-pixel
			// indent.
			if(position == 0) {
				text.setGravity(Gravity.CENTER);
				text.setText(displayNames.get(position));
			}
			else {
				text.setGravity(Gravity.LEFT);
				text.setText(displayNames.get(position));
				text.setPadding(10,0, 0, 0);				
			}
						
			if (selectedIndex == position) {
				text.setBackgroundColor(Color.BLUE);
			} else {
				text.setBackgroundColor(Color.BLACK);
			}
			
			return itemView;
		}
		
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			File f = new File(filePaths.get(position));
			
			if (f.canRead()) {
				if (f.isDirectory()) {
					// A directory clears the selection, and a readable file becomes the selection
					// and triggers a redraw; an unreadable entry leaves the selection unchanged.
					selectedIndex = -1;
				} else {
					selectedIndex = position;	
					adapter.notifyDataSetChanged();
				}				
			}
		}
	};

}
