// Stand-in for the Open Measurement SDK's CreativeType (obfuscated name used by pelvarix).
package com.b.a.a.a.b;

public enum f { DEFINED_BY_JAVASCRIPT, HTML_DISPLAY, NATIVE_DISPLAY, VIDEO }
