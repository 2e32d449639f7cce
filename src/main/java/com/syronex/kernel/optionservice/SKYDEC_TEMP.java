/*
 * Holds a single iData int, with no behavior.
 */
package com.syronex.kernel.optionservice;

public class SKYDEC_TEMP {
    public int iData;
}
