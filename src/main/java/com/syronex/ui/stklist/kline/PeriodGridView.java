/*
 * A three-column grid of K-line styles taken from the host. A tap looks up the style list for the
 * host's current style type and passes the matching KLineStyleItem to host.onAction; updateAdapter
 * rebuilds the cells from the same host.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syronex.ui.common.ResourceHelper;

import java.util.ArrayList;

public class PeriodGridView extends GridView {

    private Context context;
    private KLineContract.KLineHost host;
    
    public PeriodGridView(Context context, KLineContract.KLineHost host) {
        super(context);
        this.context = context;
        this.host = host;
        initView();
    }
    
    private void initView() {

        // The selector drawable is found by resource name at runtime through ResourceHelper.
        int id = new ResourceHelper(context).getDrawableId("stklistview");
        Drawable drawable = getResources().getDrawable(id);
        setSelector(drawable);
        setNumColumns(3);
        setVerticalSpacing(10);
        setHorizontalSpacing(10);
        
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                if(host != null) {
                    int style = host.getStyleType();
                    ArrayList<KLineStyleItem> list = host.onExit().getStyles(style);
                    // Positions past the end of the style list are ignored.
                    if(position < list.size()) {
                        KLineStyleItem item = list.get(position);
                        host.onAction(6031, style, position, item);
                    }
                }
            }
        });
    }

    public void reset() {
        
    }
    
    public void updateAdapter() {
        setAdapter(new KLineAdapter(context, host));
    }
    
}
