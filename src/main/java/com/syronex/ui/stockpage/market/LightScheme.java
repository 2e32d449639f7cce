/*
 * Light scheme whose colorFor maps component 0 to white and returns 0 for every other component.
 */
package com.syronex.ui.stockpage.market;

import android.graphics.Color;

public class LightScheme extends ColorScheme {

    protected LightScheme(byte id) {
        super(id);
    }


    @Override
    public int colorFor(short component) {
        switch (component) {
            case 0: return Color.WHITE;
        }
        return 0;
    }

}
