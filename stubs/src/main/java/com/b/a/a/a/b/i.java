// Stand-in for the Open Measurement SDK's Owner (obfuscated name used by pelvarix).
package com.b.a.a.a.b;

public enum i { NATIVE, JAVASCRIPT, NONE }
