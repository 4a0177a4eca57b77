/*
 * Plays one video chosen from the search list and shows its title, publish date and description
 * beside a banner ad. onCreate reads the video's fields from the intent extras and fills the text
 * views. It then asks the layout's player fragment to initialize with the API key from resources,
 * passing this activity as the listener. The player library later calls back
 * onInitializationSuccess or onInitializationFailure, and only the success path uses the video id.
 */
package com.quanetor.joshuaigninglasermons;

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

    //View
    String id,title,publish_date,discription;
    AdView adView;
    //Youtube Api key enter key in values string.xml
    private String YouTubeKey = "";
    //Intialize player
    private YouTubePlayerFragment playerFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        //Banner ads
        MobileAds.initialize(this, getString(R.string.app_ad_id));
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.banner_ad_id));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //youtube api key
        YouTubeKey = getResources().getString(R.string.api_key);
        //Get information passed from other activity
        Intent intent = getIntent();
        // The extra keys, including the spelling discription, must match the ones
        // SearchResultsActivity puts; an absent key yields null.
        id = intent.getStringExtra("id");
        discription = intent.getStringExtra("discription");
        title = intent.getStringExtra("title");
        publish_date= intent.getStringExtra("publish_date");

        //Set views with informtion passed
        TextView title_view = (TextView) findViewById(R.id.title);
        TextView publish_view = (TextView) findViewById(R.id.publish);
        TextView discription_view = (TextView) findViewById(R.id.discription);
        title_view.setText(title);
        // Keeps the first ten characters of the API's publishedAt timestamp, which are its
        // year-month-day part; a null or shorter string throws here and ends onCreate.
        publish_view.setText("Publish Date: " + publish_date.substring(0,10));
        discription_view.setText(discription);
        //Intialize player on view
        playerFragment = (YouTubePlayerFragment) getFragmentManager()
                .findFragmentById(R.id.youtube_player_fragment);
        // Initialization is asynchronous: the id read above is used only once the success callback
        // runs.
        playerFragment.initialize(YouTubeKey, this);

    }

    //On initialization of player successful load player
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {

        // setFullscreenControlFlags replaces the whole flag set, so it must come before the two
        // add calls, which combine further flags with it.
        youTubePlayer.setFullscreenControlFlags( YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        // A fresh player loads the id and starts it; a player restored from saved state already
        // holds its video, so it only resumes.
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
