/*
 * Holds one package-private startOffset int, readable and settable only from this package.
 */
package com.syronex.kernel.optionservice;

public class SKYDEC_OPTION_PACK_START {
    int startOffset;
}
