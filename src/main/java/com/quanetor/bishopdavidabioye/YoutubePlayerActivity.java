/*
 * Plays one YouTube video chosen in another screen and shows its title, publish date and
 * description under the player, with a banner ad. onCreate reads the four extras, fills the text
 * views, then asks the player fragment to initialize with the API key. The player library answers
 * through onInitializationSuccess or onInitializationFailure. The success callback reads the id
 * field, so onCreate has to store it before calling initialize.
 */
package com.quanetor.bishopdavidabioye;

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
    private YouTubePlayerFragment playerFragment;
    private String YouTubeKey = "";
    String id;
    String discription;
    String title ;
    String publish_date;

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        MobileAds.initialize(this, getString(R.string.app_ad_id));
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getString(R.string.banner_ad_id));
        AdView mAdViews = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        mAdViews.loadAd(adRequest);



        YouTubeKey = getResources().getString(R.string.api_key);

        Intent intent = getIntent();

        // The keys, including the spelling discription, have to match the ones the list and search
        // activities put; an absent extra gives null.
        id = intent.getStringExtra("id");
        discription = intent.getStringExtra("discription");
        title = intent.getStringExtra("title");
        publish_date = intent.getStringExtra("publish_date");


        TextView tv_title = (TextView) findViewById(R.id.title);
        TextView tv_publish = (TextView) findViewById(R.id.publish);
        TextView tv_discription = (TextView) findViewById(R.id.discription);

        tv_title.setText(title);
        // Keeps the first ten characters of the API's publishedAt timestamp, its date part, so
        // this extra has to be present and at least ten characters long.
        tv_publish.setText("Publish Date: "+ publish_date.substring(0,10));
       tv_discription.setText(discription);

        playerFragment = (YouTubePlayerFragment)getFragmentManager().findFragmentById(R.id.youtube_player_fragment);
        playerFragment.initialize(YouTubeKey, this);


    }
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer,
                                        boolean wasRestored) {

        // setFullscreenControlFlags replaces any earlier flags and the two add calls extend them.
        // Together they let the player set landscape for fullscreen, go fullscreen whenever the
        // device is landscape, and manage the system UI there.
        youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        // A player restored from saved state still holds its video, so it is only resumed;
        // otherwise loadVideo loads and starts the id from the extras.
        if (!wasRestored) {
            youTubePlayer.loadVideo(id);
        }
        else {
            youTubePlayer.play();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // The player stays empty: the user is told why.
        Toast.makeText(this, "Error initializing YouTube player: " + errorReason, Toast.LENGTH_LONG).show();
    }

}
