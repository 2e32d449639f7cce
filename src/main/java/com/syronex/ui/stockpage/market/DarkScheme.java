/*
 * Dark scheme whose colorFor maps component 0 to black and returns 0 for every other component.
 */
package com.syronex.ui.stockpage.market;

import android.graphics.Color;

public class DarkScheme extends ColorScheme {

    protected DarkScheme(byte id) {
        super(id);
    }


    @Override
    public int colorFor(short component) {
        switch (component) {
            case 0: return Color.BLACK;
        }
        return 0;
    }

}
