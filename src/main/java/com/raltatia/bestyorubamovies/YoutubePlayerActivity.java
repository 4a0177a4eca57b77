/*
 * Plays the video picked in the search list and shows its title, publish date and description
 * under a banner ad. onCreate loads the layout's ad, reads the fields from the intent extras and
 * starts initializing the player fragment with the API key, passing this activity as the listener.
 * The library then calls onInitializationSuccess or onInitializationFailure.
 */
package com.raltatia.bestyorubamovies;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

public class YoutubePlayerActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {

    private String YouTubeKey = "";
    String id,title,publish_date,discription;
    private YouTubePlayerFragment playerFragment;
    AdView mAdView;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        YouTubeKey = getResources().getString(R.string.api_key);
        Intent intent = getIntent();
        // Keys, including the spelling discription, must match the ones SearchResultsActivity
        // puts; an absent key gives null.
        id = intent.getStringExtra("id");
        discription = intent.getStringExtra("discription");
        title = intent.getStringExtra("title");
        publish_date= intent.getStringExtra("publish_date");
        TextView title_view = (TextView) findViewById(R.id.title);
        TextView publish_view = (TextView) findViewById(R.id.publish);
        TextView discription_view = (TextView) findViewById(R.id.discription);

        title_view.setText(title);
        // The first ten characters of the publishedAt timestamp are its year-month-day part; a
        // null or shorter value throws.
        publish_view.setText("Publish Date: " + publish_date.substring(0,10));
        discription_view.setText(discription);

        playerFragment = (YouTubePlayerFragment) getFragmentManager()
                .findFragmentById(R.id.youtube_player_fragment);
        playerFragment.initialize(YouTubeKey, this);

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {

        // setFullscreenControlFlags replaces the flag set, so it must run before the add calls
        // that combine further flags with it.
        youTubePlayer.setFullscreenControlFlags( YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        // Only a fresh player loads the id; a restored one already holds its video and just
        // resumes.
        if (!wasRestored) {
            youTubePlayer.loadVideo(id);
        }
        else
        {
            youTubePlayer.play();
        }

    }
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // The player stays empty: the user is told why.
        Toast.makeText(this, "Error initializing YouTube player: " + youTubeInitializationResult, Toast.LENGTH_LONG).show();
    }

}
