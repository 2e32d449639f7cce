/*
 * Converts longs to and from base-36 text using Long.toString and Long.parseLong.
 */
package com.syronex.kernel.fundservice;

public class Base36 {

    public static int radix = 36;

    public static String encode(long num) {
        return Long.toString(num, radix);
    }

    public static long decode(String str) {
        return Long.parseLong(str, radix);
    }
}
