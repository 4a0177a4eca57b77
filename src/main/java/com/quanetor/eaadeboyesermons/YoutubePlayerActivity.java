/*
 * Plays one video chosen elsewhere and shows its details beside it. onCreate reads the title,
 * description, publish date and video id from the launching intent into text views and requests a
 * banner ad. It then initializes the YouTube player fragment with the API key and passes this
 * activity as the listener. The player later reports back through one of the two callbacks, and
 * the success callback reads the id stored here.
 */
package com.quanetor.eaadeboyesermons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

public class YoutubePlayerActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {
    private String YouTubeKey = "";
    private YouTubePlayerFragment playerFragment;
    String id;
    String discription;
    String title;
    String publish_date;
    AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        MobileAds.initialize(this, getString(R.string.app_ad_id));

        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.banner_ad_id));

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        YouTubeKey = getResources().getString(R.string.api_key);
        Intent intent = getIntent();
        // These extra keys must match those MainActivity's list click puts, including the
        // "discription" spelling.
        id = intent.getStringExtra("id");
        discription = intent.getStringExtra("discription");
        title = intent.getStringExtra("title");
        publish_date = intent.getStringExtra("publish_date");
        TextView title_view = (TextView) findViewById(R.id.title);
        TextView publish_view = (TextView) findViewById(R.id.publish);
        TextView discription_view = (TextView) findViewById(R.id.discription);
        title_view.setText(title);
        // Keeps the first ten characters, the date part of the publishedAt timestamp, so
        // publish_date must be at least that long.
        publish_view.setText("Publish Date: "+publish_date.substring(0,10));
        discription_view.setText(discription);

        // The fragment is initialized only after id has been read, because onInitializationSuccess
        // loads that id.
        playerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_player_fragment);
        playerFragment.initialize(YouTubeKey, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // setFullscreenControlFlags replaces any earlier flags, so it comes first and the two add
        // calls then combine with it.
        youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);


        // A restored player resumes playing instead of reloading the video.
        if (wasRestored == false)
            youTubePlayer.loadVideo(id);
        else
            youTubePlayer.play();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // The player stays empty: the user is told why.
        Toast.makeText(this, "Error initializing YouTube player: " + youTubeInitializationResult, Toast.LENGTH_LONG).show();
    }
}
