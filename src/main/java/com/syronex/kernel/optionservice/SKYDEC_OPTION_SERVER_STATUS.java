/*
 * Two package-private flags, serverReady and marketReady, both false until set.
 */
package com.syronex.kernel.optionservice;

public class SKYDEC_OPTION_SERVER_STATUS {
    boolean serverReady,
    marketReady;
}
