/*
 * Plays one YouTube video and shows its title, publish date and description, all taken from the
 * launching intent, with a banner ad loaded into the layout. onCreate reads the extras into
 * fields, fills the text views and starts initializing the embedded player with the key read from
 * resources. The player then calls back into one of the two listener methods here. On success, the
 * "id" field stored by onCreate picks the video to load.
 */
package com.selvalor.xploitcomedyvideos;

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

    private String YouTubeKey="";
    private YouTubePlayerFragment playerFragment;
    /**
     * Set only from intent extras in onCreate, before the player is initialized, so "id" is ready
     * when the success callback reads it.
     */
    String id,discription,title,publish_date;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        // Load an ad into the AdMob banner view.
        MobileAds.initialize(this,getString(R.string.app_ad_id));

        AdView adView=new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.banner_ad_id));
        // The ad is shown by the banner declared in the layout, not by the view built just above.
        AdView bannerView=(AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);

        YouTubeKey=getResources().getString(R.string.api_key);
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        discription=intent.getStringExtra("discription");
        title=intent.getStringExtra("title");
        publish_date=intent.getStringExtra("publish_date");
        TextView title_view=(TextView)findViewById(R.id.title);
        TextView publish_view=(TextView)findViewById(R.id.publish);
        TextView discription_view=(TextView)findViewById(R.id.discription);
        title_view.setText(title);
        // Keeps the first ten characters of the extra, which must be non-null and at least ten
        // characters long, or substring throws.
        publish_view.setText("Publish Date: "+publish_date.substring(0,10));
        discription_view.setText(discription);
        playerFragment=(YouTubePlayerFragment)getFragmentManager().findFragmentById(
                R.id.youtube_player_fragment);
        // Passes this activity as the listener, so the result arrives in onInitializationSuccess
        // or onInitializationFailure.
        playerFragment.initialize(YouTubeKey,this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // Replaces any existing flags first; the two calls after it add to that set, so their
        // order matters.
        youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);

        // A restored player already holds its video, so it only resumes
        // playback; otherwise the video from the "id" extra is loaded.
        if(!wasRestored)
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
