package com.syronex.ui.stocksmartselect;

/**
 * Colours of the real-time monitor list, by index: 15 name, 16 price, 17 message, 18 and 19 odd
 * and even rows, 20 limit price, 21 up-limit and 22 down-limit backgrounds, 23 no price, 24 the
 * current row's border, 25 header background, 26 header text, 27 dividers, 30 the stock code.
 * The default scheme is dark; the high-contrast one is light.
 */
public class SelectColors {
    private static final int[] DARK = new int[31];
    private static final int[] LIGHT = new int[31];
    private static boolean highContrast = false;

    static {
        int[] i = {15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 30};
        int[] d = {0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFD700, 0xFF101010, 0xFF202020, 0xFFFFFFFF, 0xFFD02020,
                0xFF109010, 0xFF808080, 0xFF00C0FF, 0xFF303040, 0xFFE0E0E0, 0xFF505050, 0xFFA0A0A0};
        int[] l = {0xFF000000, 0xFF000000, 0xFF804000, 0xFFF4F4F4, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFD02020,
                0xFF109010, 0xFF808080, 0xFF0060C0, 0xFFD0D0E0, 0xFF202020, 0xFFB0B0B0, 0xFF606060};
        for (int k = 0; k < i.length; k++) {
            DARK[i[k]] = d[k];
            LIGHT[i[k]] = l[k];
        }
    }

    public static void setDefaultScheme(boolean light) {
        highContrast = light;
    }

    public static boolean isHighContrast() {
        return highContrast;
    }

    public static int colorOf(int index) {
        return (highContrast ? LIGHT : DARK)[index];
    }
}
