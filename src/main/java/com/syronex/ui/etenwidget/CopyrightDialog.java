package com.syronex.ui.etenwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.config.AppServices;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

/**
 * Copyright Dialog
 */
public class CopyrightDialog extends Dialog  {
    /**
     * The context this dialog was created with.
     */
    private Context appContext;
    /**
     * The root stacks headerLayout (id 3) on top and scrollView (id 2) below it through a BELOW
     * rule.
     */
    private RelativeLayout rootLayout;
    private RelativeLayout headerLayout;
    private TextView companyText;
    private TextView copyrightText;
    private ScrollView scrollView;
    private QuestionDialogView dialogView = null;
    private ImageView logoImage;
    /**
     * Looks up strings by resource name for the notice text and owner name.
     */
    private ResourceHelper stringResources;

    /**
     * stringResources must exist before buildLayout reads strings, and buildLayout must run before
     * showCopyrightDialog passes rootLayout on.
     */
    public CopyrightDialog(Context context) {
        super(context, context.getResources().getIdentifier("ThemeTransparentDialog", "style",
                context.getPackageName()));
        appContext = context;

        stringResources = new ResourceHelper(context);

        // Build the copyright layout
        buildLayout();

        // Show the copyright dialog
        showCopyrightDialog();

    }

    private void buildLayout() {
        // Each view is created only once; the null checks keep existing instances if buildLayout
        // runs again.
        if (rootLayout == null) {
            rootLayout = new RelativeLayout(appContext);
        }

        if (headerLayout == null) {
            headerLayout = new RelativeLayout(appContext);
        }

        if (logoImage == null) {
            logoImage = new ImageView(appContext);
        }

        if (companyText == null) {
            companyText = new TextView(appContext);
        }

        if (scrollView == null) {
            scrollView = new ScrollView(appContext);
        }

        if (copyrightText == null) {
            copyrightText = new TextView(appContext);
        }

        int textSize = (int) ScreenScaleManager.getInstance().getTextSize(16);
        String sCopyRight = stringResources.getString("copy_right");
        String sCopyRightName = stringResources.getString("copy_right_name");
        String versionNumber = AppInfo.getVersionString();

        String sCompanyText = AppInfo.getDisplayName() + " " + versionNumber + "\n" + sCopyRightName;

        // server identification
        switch (AppServices.getServerId(appContext)) {
        // Server id 1 appends " DV", 2 appends " RD", and any other id leaves the text unchanged;
        // for example, id 2 ends the second line with " RD".
        case 1:
            sCompanyText += " DV";
            break;
        case 2:
            sCompanyText += " RD";
            break;
        default:
            break;
        }

        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setBackgroundColor(Color.BLACK);

        // Logo Image View
        headerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The header, the logo and the company text share the same gray so they read as one bar.
        headerLayout.setBackgroundColor(0xFF4F4F4F);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        int colorId;
        // The logo drawable is found by the name "icon"; getIdentifier returns 0 when it is not
        // present.
        String resPrefix = "drawable";

        // now set the image
        colorId = getContext().getResources().getIdentifier("icon", resPrefix,
                getContext().getPackageName());

        logoImage.setImageResource(colorId);
        // Id 1 is the anchor for companyText's RIGHT_OF rule; the rule is resolved among the
        // children of headerLayout.
        logoImage.setId(1);
        logoImage.setBackgroundColor(0xFF4F4F4F);

        // add logo image view
        headerLayout.addView(logoImage, params);

        // Company text view
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // set text and style
        companyText.setText(sCompanyText);
        companyText.setBackgroundColor(0xFF4F4F4F);
        companyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Places the text to the right of the logo and centers it vertically within the header.
        params.addRule(RelativeLayout.RIGHT_OF, 1);
        // center vertically
        companyText.setGravity(Gravity.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        headerLayout.addView(companyText, params);
        // Id 3 is what the scroll view's BELOW rule refers to in rootLayout.
        headerLayout.setId(3);
        rootLayout.addView(headerLayout);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        copyrightText.setBackgroundColor(Color.BLACK);

        copyrightText.setPadding(5, 0, 0, 0);

        copyrightText.setText(sCopyRight);
        copyrightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        scrollView.setBackgroundColor(Color.BLACK);
        // Wrapping the text in a ScrollView lets a long notice scroll instead of stretching the
        // dialog.
        scrollView.addView(copyrightText, params);
        scrollView.setId(2);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Puts the scroll view directly under the header.
        params.addRule(RelativeLayout.BELOW, 3);
        rootLayout.addView(scrollView, params);
    }

    /**
     * show the copyright dialog
     */
    private void showCopyrightDialog() {
        // remove the dialog title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Created only once, then given the title and rootLayout as its content.
        if (dialogView == null) {
            dialogView = new QuestionDialogView(appContext);
        }

        dialogView.setMenuTitle("版權與法律宣告");

        // set the view for the copyright dialog
        dialogView.setView(rootLayout);
        // show() comes before getWindow() and setContentView, matching the title feature requested
        // beforehand.
        show();

        // we need to set the view for the dialog
        Window window = this.getWindow();

        // With buttons enabled and no two-button request, only the single confirm button is
        // configured.
        dialogView.setNoButton(false);
        dialogView.setPositiveBtnText("確定");
        dialogView.setPositiveBtnOnClickListener(new View.OnClickListener() {
            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View v) {
                // The confirm button only closes the dialog; nothing is saved.
                dismiss();
            }
        });

        dialogView.onBackPressed();
        // view
        window.setContentView(dialogView);
    }
}
