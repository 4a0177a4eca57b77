// Stand-in for the YouTube Android Player API's player fragment (a renderer, not served here):
// initialize() hands the listener a player at once, and the fragment's view, a black panel,
// shows the id of the video the player was told to load.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private TextView screen;
    private String videoId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        screen.setText(videoId);
        return screen;
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Player(), false);
    }

    private class Player implements YouTubePlayer {

        @Override
        public void setFullscreenControlFlags(int flags) {
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
        }

        @Override
        public void loadVideo(String id) {
            videoId = id;
            if (screen != null) {
                screen.setText(id);
            }
        }

        @Override
        public void play() {
        }
    }
}
