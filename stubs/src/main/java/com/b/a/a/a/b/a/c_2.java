// Stand-in for the Open Measurement SDK's VastProperties (obfuscated name used by pelvarix).
package com.b.a.a.a.b.a;

public final class c_2 {
}
