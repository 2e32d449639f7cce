/*
 * Shares one dark and one light instance, with a static current choice that starts as dark;
 * setCurrent selects it by id (0 for dark, 1 for light).
 */
package com.syronex.ui.stockpage.market;

public abstract class ColorScheme {

    private static final ColorScheme DARK = new DarkScheme((byte)0);
    private static final ColorScheme LIGHT = new LightScheme((byte)1);

    private static ColorScheme current = DARK;

    /**
     * Any other id leaves the current scheme unchanged.
     */
    public static void setCurrent(byte id) {
        switch (id) {
            case 0: current = DARK; break;
            case 1: current = LIGHT; break;
        }
    }

    public static ColorScheme getCurrent() {
        return current;
    }


    private final byte id;



    protected ColorScheme(byte id) {
        this.id = id;
    }

    public byte getId() {
        return id;
    }

    public abstract int colorFor(short component);
}
