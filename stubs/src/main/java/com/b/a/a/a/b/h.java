// Stand-in for the Open Measurement SDK's ImpressionType (obfuscated name used by pelvarix).
package com.b.a.a.a.b;

public enum h { UNSPECIFIED }
