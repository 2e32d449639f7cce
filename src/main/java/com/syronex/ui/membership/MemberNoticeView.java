/*
 * Builds a scrolling view that holds one TextView with the membership notice, sized in raw pixels
 * from the given text size. The constructor assembles the notice from a heading and four numbered
 * escaped strings. It then clears the view's children and adds the text view as the only child,
 * since a ScrollView takes one direct child.
 */
package com.syronex.ui.membership;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

public class MemberNoticeView extends ScrollView {

    private TextView noticeText = null;
    /**
     * This is static, so each new instance overwrites the size shared by every instance; the
     * constructor reads it back right after setting it.
     */
    private static float textSize;
    private Context context;

    /**
     * 建立會員注意事項說明文字
     */
    public MemberNoticeView(Context context, float textSize) {
        super(context);
        this.context = context;
        this.textSize = textSize;
        // noticeView starts null in every new instance, so this block runs on each construction
        // rather than once.
        if( this.noticeText == null) {
            this.noticeText = new TextView(this.context);
            // COMPLEX_UNIT_PX applies the size as raw pixels, matching the pixel-based button
            // sizes in MemberRegisterView.
            this.noticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);

            String strMidNoticeText = "";
            strMidNoticeText = strMidNoticeText + "\u6703\u54e1\u6ce8\u610f\u4e8b\u9805\uff1a\n\n";
            strMidNoticeText = strMidNoticeText + "1.\u672c\u670d\u52d9\u63a1\u4ee5\u884c\u52d5\u96fb\u8a71\u9580\u865f\u8a3b\u518a\uff0c\u8acb\u78ba\u8a8d\u6240\u8a3b\u518a\u9580\u865f\u53ef\u4ee5\u6b63\u5e38\u63a5\u6536\u7c21\u8a0a\uff0c\u7d93\u904e\u7c21\u8a0a\u8a8d\u8b49\u78bc\u5f8c\u65b9\u80fd\u8a3b\u518a\u6210\u529f\u3002\n";
            strMidNoticeText = strMidNoticeText + "2.\u6703\u54e1\u5e33\u865f\u540c\u4e00\u6642\u9593\u50c5\u80fd\u5728\u55ae\u4e00\u8f09\u5177\u4e0a\u767b\u5165\u4f7f\u7528\uff0c\u82e5\u7528\u6236\u66f4\u63db\u624b\u6a5f\u4e26\u767b\u5165\u8a72\u5e33\u865f\uff0c\u524d\u8005\u5c07\u6703\u81ea\u52d5\u767b\u51fa\u3002\n";
            strMidNoticeText = strMidNoticeText + "3.\u6703\u54e1\u4ed8\u8cbb\u5f8c\u670d\u52d9\u671f\u9650\u5c07\u8ddf\u96a8\u6703\u54e1\u4ed8\u6b3e\u6642\u6240\u767b\u5165\u7684\u5e33\u865f\uff0c\u671f\u9650\u4e0d\u5f97\u79fb\u8f49\u5176\u4ed6\u5e33\u865f\u3002\n";
            strMidNoticeText = strMidNoticeText + "4.\u63d0\u9192\uff1a\u672c\u529f\u80fd\u4f9d\u96fb\u8166\u7a0b\u5f0f\u8a08\u7b97\u76f8\u95dc\u6280\u8853\u5206\u6790\u8cc7\u6599\uff0c\u50c5\u4f9b\u4f7f\u7528\u8005\u53c3\u8003\uff0c\u4e26\u672a\u70ba\u4efb\u4f55\u64d4\u4fdd\uff0c\u5305\u62ec\u4f46\u4e0d\u9650\u65bc\u6b63\u78ba\u6027\u3001\u6642\u6548\u6027\u3001\u7372\u5229\u4e4b\u4fdd\u8b49\u7b49\uff0c\u8acb\u4f7f\u7528\u8005\u81ea\u884c\u5224\u65b7\u76f8\u95dc\u72c0\u6cc1\u518d\u884c\u6295\u8cc7\u64cd\u4f5c\u3002";

            this.noticeText.setText(strMidNoticeText);
        }

        //clear layout
        removeAllViews();
        // removeAllViews first keeps the single-child rule of ScrollView intact, even if children
        // were already present.
        addView(this.noticeText);

    }
}
