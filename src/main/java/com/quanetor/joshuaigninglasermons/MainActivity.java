package com.quanetor.joshuaigninglasermons;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists videos from two channels, with the drawer switching between them. Both lists are static,
 * so they are fetched only once per process.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    ListView listview;
    public static VideosAdapter videosAdapter1;
    public static VideosAdapter videosAdapter2;
    /**
     * True while no fetch has started, or the last one left a list empty; while true, every
     * onCreate that finds a connection fetches again, into emptied lists.
     */
    static boolean first = true;
    SearchView search_view;
    String token;
    /**
     * Static so the lists outlive the activity being recreated. A repeated fetch empties them
     * first.
     */
    static ArrayList<Video> list1 = new ArrayList<>();
    static ArrayList<Video> list2 = new ArrayList<>();
    String JsonUrl1 = "";
    String JsonUrl2 = "";
    /**
     * Static like the lists, so a recreated activity shows the channel that was chosen.
     */
    static int selection = 1;
    Intent intent;
    AlertDialog.Builder builder;
    AdView adView;
    // check for connection
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means there is no connection at all.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    public static void shareApp(Context ctx) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + ctx.getResources().getString(R.string.app_name) + " at: https://play.google.com/store/apps/details?id=com.example.sermons");
        sendIntent.setType("text/plain");
        ctx.startActivity(sendIntent);
    }

    // interstitial ads
    InterstitialAd mInterstitialAd;
    boolean search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // get permission
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.INTERNET},
                3);
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.ACCESS_NETWORK_STATE},
                3);
        // create data models
        videosAdapter1 = new VideosAdapter(this, list1);
        videosAdapter2 = new VideosAdapter(this, list2);
        listview = (ListView) findViewById(R.id.ListViewHome);
        // maxResults=50 is the largest page size this search request accepts; further pages come
        // from nextPageToken.
        JsonUrl1 = "https://www.googleapis.com/youtube/v3/search?order=date&part=snippet&channelId="+getResources().getString(R.string.channel_1_id)+"&maxResults=50&key="+getResources().getString(R.string.api_key);
        JsonUrl2 = "https://www.googleapis.com/youtube/v3/search?order=date&part=snippet&channelId="+getResources().getString(R.string.channel_2_id)+"&maxResults=50&key="+getResources().getString(R.string.api_key);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (isOnline(this)) {
            search=false;
            // Shows adapter 1 right away; Getdata adds to it on the main thread.
            if (first) {
                first = false;
                list1.clear();
                list2.clear();
                selection = 1;
                listview.setAdapter(videosAdapter1);
                new Getdata().execute();
            } else {
                if(selection==1)
                    listview.setAdapter(videosAdapter1);
                else
                    listview.setAdapter(videosAdapter2);
            }
        } else {
            showdialogue(this);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // initialise ads

        MobileAds.initialize(getApplicationContext(), getString(R.string.app_ad_id));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                //load again
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // Opens the player only after the ad closes. intent is the one set by the most
                // recent list click; it is cleared once the player opens.
                startActivity(intent);
                intent = null;
            }

            @Override
            public void onAdLeftApplication() {
                //load again
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // If the ad fails to load, a pending click opens the player anyway. This also
                // fires for the load requests made at start-up, when intent is null.
                if (intent != null) {
                    startActivity(intent);
                    intent = null;
                }
            }

        });


        MobileAds.initialize(this, getString(R.string.app_ad_id));

        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.banner_ad_id));

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isOnline(MainActivity.this)) {
                    // the clicked video comes from whichever channel list is shown
                    Video video = (Video) adapterView.getItemAtPosition(i);
                    intent = new Intent(MainActivity.this, YoutubePlayerActivity.class);
                    intent.putExtra("id", video.id);
                    intent.putExtra("discription", video.discription);
                    intent.putExtra("title", video.title);
                    intent.putExtra("publish_date", video.publish_date);
                    // When no interstitial is ready, the player opens at once; otherwise the ad
                    // listener starts it.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        startActivity(intent);
                        intent = null;
                    }
                } else {

                    showdialogue(MainActivity.this);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        search_view = (SearchView) searchItem.getActionView();
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                Intent intent= new Intent(MainActivity.this, SearchResultsActivity.class);
                intent.putExtra("search_query",query);
                startActivity(intent);
                // Returning false lets the SearchView apply its default submit handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (id == R.id.nav_chanel1) {
            selection=1;
            listview.setAdapter(videosAdapter1);
            drawer.closeDrawer(GravityCompat.START);
        } else if (id == R.id.nav_channel2) {
            selection=2;
            listview.setAdapter(videosAdapter2);
            drawer.closeDrawer(GravityCompat.START);
        } else if (id == R.id.nav_share) {
            // share app
            shareApp(this);
        } else {
            if (id == R.id.rate_us) {
                // rate us
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.sermons")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.sermons")));
                }
            }
            drawer.closeDrawer(GravityCompat.START);
        }

        return true;
    }

    /**
     * Fetches up to four pages per channel into list1 and list2 while a dialog blocks the screen.
     */
    private class Getdata extends AsyncTask<Void, Void, Void> {

        ProgressDialog loading;
        // Shows the "No Internet Connection!" dialog, run on the main thread when a page fails.
        final Runnable noConnection = new Runnable() {
            public void run() {
                showdialogue(MainActivity.this);
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            loading = ProgressDialog.show(MainActivity.this, "Getting data.. Please Wait", null, true, false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            for(int i=0;i<=3; i++) {
                String jsonStr=null;
                // Tries up to three times until a response arrives.
                for (int tries = 0; jsonStr==null && tries < 3; tries++){
                    jsonStr = sh.makeServiceCall(JsonUrl1);
                }
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);

                        // Getting JSON Array node
                        JSONArray data = jsonObj.getJSONArray("items");

                        // go to next page
                        try {
                            token = jsonObj.getString("nextPageToken");
                            // The next request carries the page token. A response without
                            // nextPageToken throws, which marks this as the last page.
                            JsonUrl1 = "https://www.googleapis.com/youtube/v3/search?pageToken=" + token + "&order=date&part=snippet&channelId="+getResources().getString(R.string.channel_1_id)+"&maxResults=50&key="+getResources().getString(R.string.api_key);
                        } catch (JSONException e) {
                            // no more pages
                            // break for loop
                            i = 4;
                        }

                        // looping through All videos
                        for (int j = 0; j < data.length(); j++) {
                            JSONObject c = data.getJSONObject(j);
                            JSONObject snippet = c.getJSONObject("snippet");
                            JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                            JSONObject medium = thumbnails.getJSONObject("medium");
                            // The id object of a video result holds its id; a channel or playlist
                            // result has none and is not listed.
                            String video_id = c.getJSONObject("id").optString("videoId");
                            if (video_id.isEmpty()) continue;
                            final Video v = new Video(snippet.getString("title"), snippet.getString("description"), video_id, medium.getString("url"), snippet.getString("publishedAt"));
                            // add video to list, on the main thread with its adapter notified
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    videosAdapter1.add(v);
                                }
                            });
                        }
                    } catch (final JSONException e) {

                    }
                } else {
                    // no response: tell the user on the main thread, and stop paging this channel
                    runOnUiThread(noConnection);
                    i = 4;
                }
            }

            // Making a request to url and getting response
            for(int i=0;i<=3; i++) {
                String jsonStr=null;
                for (int tries = 0; jsonStr==null && tries < 3; tries++){
                    jsonStr = sh.makeServiceCall(JsonUrl2);
                }
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);

                        // Getting JSON Array node
                        JSONArray data = jsonObj.getJSONArray("items");

                        // go to next page
                        try {
                            token = jsonObj.getString("nextPageToken");
                            JsonUrl2 = "https://www.googleapis.com/youtube/v3/search?pageToken=" + token + "&order=date&part=snippet&channelId="+getResources().getString(R.string.channel_2_id)+"&maxResults=50&key="+getResources().getString(R.string.api_key);
                        } catch (JSONException e) {
                            // no more pages
                            // break for loop
                            i = 4;
                        }

                        // looping through All videos
                        for (int j = 0; j < data.length(); j++) {
                            JSONObject c = data.getJSONObject(j);
                            JSONObject snippet = c.getJSONObject("snippet");
                            JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                            JSONObject medium = thumbnails.getJSONObject("medium");
                            String video_id = c.getJSONObject("id").optString("videoId");
                            if (video_id.isEmpty()) continue;
                            final Video v = new Video(snippet.getString("title"), snippet.getString("description"), video_id, medium.getString("url"), snippet.getString("publishedAt"));
                            // add video to list
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    videosAdapter2.add(v);
                                }
                            });
                        }
                    } catch (final JSONException e) {

                    }
                } else {
                    // no response: tell the user on the main thread, and stop paging this channel
                    runOnUiThread(noConnection);
                    i = 4;
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Both lists must be non-empty for first to stay cleared; otherwise the next onCreate
            // fetches again.
            if ((!list1.isEmpty()) && (!list2.isEmpty())) {
                videosAdapter1.notifyDataSetChanged();
                videosAdapter2.notifyDataSetChanged();
                first = false;
            } else {
                first = true;
            }
            // Dismiss the progress dialog
            // unless it went with a destroyed (e.g. rotated) activity
            if (!isDestroyed()) loading.dismiss();

        }
    }
    /**
     * Shows an offline warning; its button only closes the dialog and nothing is retried.
     */
    public static void showdialogue(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.warning);
        builder.setTitle("No Internet Connection!");
        builder.setMessage("Please connect to internet and restart app.");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        builder.show();
    }
}
