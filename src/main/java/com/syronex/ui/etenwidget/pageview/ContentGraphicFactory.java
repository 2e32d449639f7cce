package com.syronex.ui.etenwidget.pageview;

import android.content.Context;

//this class is used for sub page of current page and help offer fly animation with the help of android SDK
public class ContentGraphicFactory
{
    public ContentGraphicFactory()
    {
    }

    //transfers width and height of current screen with instance of ContentGraphic
    public ContentSwitcher create(byte type, Context context, int width, int height)
    {
    	// The type argument is not used; each call builds a new ContentGraphic and sizes it before
    	// returning it.
    	ContentSwitcher contentswitcher = new ContentGraphic(context);
        //transfer screen width and height to ContentGraphic
        contentswitcher.initialize(context, width, height);
        return contentswitcher;
    }
}
