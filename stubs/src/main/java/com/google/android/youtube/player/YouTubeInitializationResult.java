// Stand-in for the YouTube Android Player API (a jar download, not served by a registry): why a player could not start.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult { SERVICE_MISSING }
