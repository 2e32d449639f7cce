// Stand-in for the Open Measurement SDK's FriendlyObstructionPurpose (obfuscated name used by pelvarix).
package com.b.a.a.a.b;

public enum g { VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER }
