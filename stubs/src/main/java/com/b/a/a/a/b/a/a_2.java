// Stand-in for the Open Measurement SDK's media interaction event type (obfuscated name used by pelvarix).
package com.b.a.a.a.b.a;

public enum a_2 {
}
