/*
 * Holds the app-wide palette and drawing sizes as mutable statics that views read when they are
 * built or drawn. applyTheme switches the fields between a day set with a black chart background
 * and a night set with a white one. maColors and lineColors are changed in place, so anything
 * holding those arrays sees the new colours. Call it before creating views, since ChartPanel reads
 * these values in its constructor.
 */
package com.syronex.ui.macmd;

import android.graphics.drawable.GradientDrawable;

public class Theme
{
    public static int lineBlue = 0xFF0000FF;
    public static int gridColor = 0xFF4F4F4F;
    public static int panelColor = 0xFFD3D3D3;
    public static int negativeColor = 0xFFEEEE00;
    public static int shadowColor = 0xBB1E1E1E;
    public static int chartBackground = 0xFF000000;
    public static int axisColor = 0xFFB5B5B5;
    public static int neutralColor = 0xFF6495ED;
    public static int warnColor = 0xFFFFD700;
    public static int accentColor = 0xFFED1C24;
    public static int positiveColor =  0xFF00FF00;
    public static int labelColor = 0xFFB5B5B5;
    public static int borderColor=0xFF000000;
    /**
     * ChartPanel reads this flag to choose a gradient chart background instead of a flat colour.
     */
    public static boolean nightMode=false;
  
    // one colour for each of the six products a chart shows (MacdSettings.selected); applyTheme sets some per theme
    public static int[] maColors = { 0xFF00FFFF, 0xFFFFFFFF, 0xFFFF00FF, 0xFF00BB00, 0xFFFF8C00, 0xFFFFD700 };
    public static int[] lineColors = { 0xFFFFFFFF, 0xFFFF00FF, 0xFFFF8C00, 0xFF00FFFF, 0xFF00BB00, 0xFFFFD700 };

    public static int themeIndex = 0;
    public static byte lineWidth = 2;
    public static byte fontSize = 1;    

    /**
     * Only entries 0, 1, 3 and 5 of maColors and entries 0 and 3 of lineColors differ between the
     * themes; the rest keep their declared values.
     */
    public static void applyTheme(boolean useNight)
    {
        if (useNight)
        {
            panelColor = 0xFF4F4F4F;
            chartBackground = 0xFFFFFFFF;
            maColors[0] = 0xFF0000FF;
            maColors[1] = 0xFF000000;
            maColors[3] = 0xFF2E8B57;
            maColors[5] = 0xFFCD950C;
            lineColors[0] = 0xFF000000;
            lineColors[3] = 0xFF0000FF;
            shadowColor = 0xFFE7E7E7;
            negativeColor = 0xFF4F4F4F;
            neutralColor = 0xFF6495ED;
            accentColor = 0xFFED1C24;
            positiveColor = 0xFF009800;
            warnColor = 0xFFFFD700;
            themeIndex = 2;
            lineWidth = 3;
            fontSize = 2;
            nightMode=true;
            labelColor = 0xFF4F4F4F;
            axisColor  = 0xFF4F4F4F;
            borderColor=0xFF000000;
        }
        else
        {
            panelColor = 0xFFD3D3D3;
            chartBackground = 0xFF000000;
            maColors[0] = 0xFF00FFFF;
            maColors[1] = 0xFFFFFFFF;
            maColors[3] = 0xFF00BB00;
            maColors[5] = 0xFFFFD700;

            lineColors[0] = 0xFFFFFFFF;
            lineColors[3] = 0xFF00FFFF;
            shadowColor = 0xBB1E1E1E;
            warnColor=0xFFEEEE00;
            negativeColor = 0xFFEEEE00;
            neutralColor = 0xFF6495ED;
            accentColor = 0xFFED1C24;
            positiveColor =  0xFF00FF00;
            warnColor = 0xFFFFD700;
            themeIndex = 0;
            lineWidth = 2;
            fontSize = 1;
            nightMode=false;
            labelColor = 0xFFB5B5B5;
            axisColor  = 0xFFB5B5B5;
            borderColor=0xFF000000;
        }
    }
    
    /**
     * Each call returns a new three-stop left-to-right gradient; createBackgroundGradient builds
     * an identical one.
     */
    public static GradientDrawable createGradient()
    {
    	GradientDrawable bgd=new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
        		new int[] { 0xFFF0F0F0,0xFFFAFAFA,0xFFF0F0F0});
    	return bgd;
    }
    
    public static GradientDrawable createBackgroundGradient()
    {
    	GradientDrawable bgd=new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
        		new int[] { 0xFFF0F0F0,0xFFFAFAFA,0xFFF0F0F0});
    	return bgd;
    }
    
}
