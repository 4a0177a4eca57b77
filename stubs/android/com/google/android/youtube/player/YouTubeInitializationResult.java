// Stand-in for the YouTube Android Player API's initialization error (not served here).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
