/*
 * Lists recent uploads of two YouTube channels in one ListView, with a drawer to switch between
 * them, a search box and ads. On the first connected onCreate, the Getdata task pages through the
 * YouTube search API for channel 1 and then for channel 2. It posts each video to the matching
 * adapter on the main thread. The lists, adapters, selection and first flag are static, so a
 * recreated activity reuses what was loaded instead of fetching again. A tap builds a player
 * intent, which starts at once or after the interstitial closes or fails to load.
 */
package com.quanetor.eaadeboyesermons;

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

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so it outlives a recreated activity. The click handler indexes it by row position,
     * so its order has to match the rows videosAdapter1 shows.
     */
    static ArrayList<Video> list1 = new ArrayList<>();

    /**
     * The channel 2 counterpart of list1, paired with videosAdapter2.
     */
    static ArrayList<Video> list2 = new ArrayList<>();

    /**
     * Holds the last nextPageToken read. Both channel loops share it and overwrite it on each
     * page, so it only matters for the URL built right after it.
     */
    String token;

     /**
      * True while no fetch has started, or the last one left a list empty. While true, every
      * onCreate that finds a connection starts a new download into emptied lists.
      */
     static boolean first = true;
    /**
     * Rebuilt in every onCreate around the static lists. Getdata's posted runnables read these
     * fields when they run, so each add goes to whichever adapter is current at that moment.
     */
    public static VideosAdapter videosAdapter1;
    public static VideosAdapter videosAdapter2;
    ListView listview;

    /**
     * Set in onCreate to channel 1's first page, then replaced by Getdata with the next-page URL
     * after each page that carries a token.
     */
    String JsonUrl1 = "";

    String JsonUrl2 = "";

    /**
     * 1 means channel 1 (list1/videosAdapter1) is shown, 2 means channel 2. The item-click handler
     * relies on this to choose the list. Static like the lists, so a recreated activity keeps it.
     */
    static int  selection =1;
    SearchView search_view;

    boolean search ;


    InterstitialAd mInterstitialAd;

    AdView adView;

    /**
     * Set by the item-click handler before the interstitial shows. The ad listener then starts it
     * on close or on load failure, once: it is null again after the player opens.
     */
    Intent intent;

    AlertDialog.Builder builder;


    /**
     * True when an active network exists and is connected or still connecting; with no active
     * network it is false.
     */
    public  static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }


    /**
     * Sends a plain-text message with the app name from resources and the store link to whichever
     * app handles ACTION_SEND.
     */
    public static void shareApp(Context context){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out " +context.getResources().getString(R.string.app_name)+" at: https://play.google.com/store/apps/details?id=com.quanetor.eaadeboyesermons");

        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Request permissions
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.INTERNET}, 3);
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_NETWORK_STATE}, 3);

        // New adapters each time, bound to this instance and to the static lists, so the rows
        // survive recreation even though the adapters don't.
        videosAdapter1 = new VideosAdapter(this,list1);
        videosAdapter2 = new VideosAdapter(this,list2);

        listview = (ListView)findViewById(R.id.ListViewHome);

        // Search API query for channel 1: newest first, snippet data, 50 results per page.
        JsonUrl1 ="https://www.googleapis.com/youtube/v3/search?order=date&part=snippet&channelId=" +getResources().getString(R.string.channel_1_id)+"&maxResults=50&key="+getResources().getString(R.string.api_key);

        JsonUrl2 ="https://www.googleapis.com/youtube/v3/search?order=date&part=snippet&channelId="
               +getResources().getString(R.string.channel_2_id)+"&maxResults=50&key="+getResources().getString(R.string.api_key);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Offline, nothing is fetched and no adapter is attached, so the list stays blank, first
        // keeps its value, and only the dialog shows.
        if(isOnline(this)) {
            search =false;

            // On a re-created activity with data loaded or still loading, the adapter for the last
            // selected channel is shown again instead of fetching.
            if (first) {
                // first is cleared before the task starts, so an onCreate during the download
                // reattaches adapters instead of starting a second task. Clearing both lists makes
                // a retry after an empty result start from no rows rather than append to partial
                // ones.
                first = false;
                list1.clear();
                list2.clear();
                selection = 1;
                listview.setAdapter(videosAdapter1);
                new Getdata().execute();
            } else {
                if(selection == 1){
                    listview.setAdapter(videosAdapter1);
                }else{
                    listview.setAdapter(videosAdapter2);
                }
            }
        }else{
            showdialogue(this);
        }





        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);




        MobileAds.initialize(getApplicationContext(), getString(R.string.app_ad_id));
        // Loaded ahead of time; the click handler shows it only once loading has finished, so
        // early taps may open the player directly.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener( new AdListener(){
            @Override
            public void onAdClosed(){
                // Reloading on close readies an ad for the next tap. The pending intent then
                // starts and is cleared, so the failure callback can't start it again.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                startActivity(intent);
                intent = null;
            }



            @Override
            public void onAdLeftApplication() {
                // Only reloads; the pending intent is neither started nor cleared here.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // If the ad fails to load, a pending tap still opens the player. This listener
                // runs for the load at start and for later reloads too, when no tap is pending.
                if (intent != null) {
                    startActivity(intent);
                    intent = null;
                }

            }



        });



        MobileAds.initialize(this, getString(R.string.app_ad_id));
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getString(R.string.banner_ad_id));
        // The banner shown is the one in the layout, found by id and given a fresh request.
        AdView mAdViews = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Start loading the ad in the background.
        mAdViews.loadAd(adRequest);




        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (isOnline(MainActivity.this)) {

                    // Pick the list backing the currently shown channel
                    ArrayList<Video> list = selection == 1 ? list1 : list2;

                     intent =new Intent(MainActivity.this, YoutubePlayerActivity.class);
                    // position must index the list the adapter displays. selection and the adapter
                    // are only changed together, in onCreate and onNavigationItemSelected, which
                    // keeps them in step.
                    intent.putExtra("id", list.get(position).id );

                        intent.putExtra("discription" ,list.get(position).discription) ;
                         intent.putExtra("title", list.get(position).title);
                         intent.putExtra("publish_date", list.get(position).publish_date);


                    // With an ad ready, showing it defers the player to onAdClosed. Otherwise the
                    // player starts now and the field is cleared, so a later ad-load failure
                    // doesn't reopen it.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }else{

                    startActivity(intent);
                    intent = null;

                    }



                } else {
                        // Offline taps open nothing; the dialog from startup is shown again.
                        showdialogue(MainActivity.this);
                    }



            }

        });


    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only otherwise.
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


        MenuItem mySearch = menu.findItem(R.id.action_search);
        // The cast needs the menu's search item to use the support SearchView as its action view.
        search_view = (SearchView) mySearch.getActionView();
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // false leaves text changes to SearchView's default handling; nothing filters as
                // the user types.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {


                Intent search_activity_intent = new Intent(MainActivity.this, SearchResultsActivity.class);
                search_activity_intent.putExtra("search_query", query);
                startActivity(search_activity_intent);

                // Returning false lets SearchView also run its default submit handling after
                // SearchResultsActivity is started.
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

        // Switching channel swaps the selection and the adapter together, which the click handler
        // needs to pick the right list; no fetch happens here.
        if (id == R.id.nav_chanel1) {

             selection=1;
            listview.setAdapter(videosAdapter1);


            drawer.closeDrawer(GravityCompat.START);
        } else if (id == R.id.nav_channel2) {

             selection=2;
            listview.setAdapter(videosAdapter2);

            drawer.closeDrawer(GravityCompat.START);

        } else if (id == R.id.nav_share) {
            // Share leaves the drawer open, unlike the other items.
            shareApp(this);


        } else {
            if (id == R.id.rate_us) {
                try {
                    // The market scheme opens the store app. When no app handles it, startActivity
                    // throws ActivityNotFoundException and the web page of the same listing opens
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quanetor.eaadeboyesermons")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.quanetor.eaadeboyesermons")));
                }
            }

            drawer.closeDrawer(GravityCompat.START);
        }


        // Returning true shows the tapped item as selected in the drawer.
        return true;
    }



    /**
     * Static, so Getdata's runnable and the click handler can show it with any context. The button
     * has no action beyond dismissing the dialog.
     */
    public static void showdialogue(Context context) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);

        builder1.setIcon(R.drawable.warning);
        builder1.setTitle("No Internet Connection!");
        builder1.setMessage("Please connect to internet and restart app.");

        builder1.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder1.show();


    }


        /**
         * Runs once per fetch started from onCreate: a blocking progress dialog, then two
         * sequential paging loops on a background thread, then the empty check that decides
         * whether the next onCreate fetches again.
         */
        private  class Getdata extends AsyncTask<Void, Void, Void> {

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
            // Indeterminate and not cancelable, so the user waits on the spinner until
            // onPostExecute dismisses it.
            loading =  ProgressDialog.show(MainActivity.this, "Getting data.. Please Wait",null, true,false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh1 = new HttpHandler();

            // i and j count pages for channels 1 and 2. Each loop runs while its counter is at
            // most 3, giving at most four pages of 50, or 200 results, per channel. Setting a
            // counter to 4 ends its loop after the current pass, since the increment makes it 5.
            int i =0;
            int j=0;
            // Making a request to url and getting response
            do
            {
                String jsonStr = null;
                // tries counts failed calls. After the first null ++tries is 1, then 2, and at 3
                // the loop stops, so makeServiceCall runs at most three times per page.
                int tries = 0;
                // Try up to three times until a response arrives
                do {

                    jsonStr = sh1.makeServiceCall(JsonUrl1);
                } while(jsonStr == null && ++tries < 3);
                if (jsonStr != null) {
                    // A JSONException from the page or any item is swallowed below: videos added
                    // before it stay and i++ still runs. If items could not be read, JsonUrl1 is
                    // unchanged, so the same page is requested on the next pass.
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Getting JSON Array node
                        JSONArray data = jsonObj.getJSONArray("items");

                        try {
                            // Read before the items loop, so the next-page URL is ready even if an
                            // item later throws. The new URL is the first one with pageToken
                            // added.
                            token = jsonObj.getString("nextPageToken");
                            JsonUrl1 = "https://www.googleapis.com/youtube/v3/search?pageToken="+token+"&order=date&part=snippet&channelId="+
                                    getResources().getString(R.string.channel_1_id)+"&maxResults=50&key="+ getResources().getString(R.string.api_key);

                        }catch (JSONException e)
                        {
                            // No further page: stop after this one
                            i = 4;
                        }

                        // looping through All Videos data
                        for (int index = 0; index < data.length(); index++) {




                            JSONObject c = data.getJSONObject(index);
                            JSONObject snippet = c.getJSONObject("snippet");
                            JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                            JSONObject medium = thumbnails.getJSONObject("medium");
                            // The id object of a video result holds its id. A channel or
                            // playlist result has no videoId and is not listed.
                            String id = c.getJSONObject("id").optString("videoId");
                            if (id.isEmpty()) continue;

                            String discription = snippet.getString("description");
                            String title = snippet.getString("title");

                            String thumbnail = medium.getString("url");
                            String publish_date = snippet.getString("publishedAt");

                            // The shown list changes on the main thread only, its adapter notified.
                            final Video video = new Video(title, discription, id, thumbnail, publish_date);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    videosAdapter1.add(video);
                                }
                            });
                        }

                    } catch (final JSONException e) {

                    }
                } else {
                  // Shown on the main thread; this channel's paging stops.
                  runOnUiThread(noConnection);
                  i = 4;

                }

                i++;
            }while(i<=3);

            // Channel 2 is fetched only after channel 1's loop ends, with the same retry, paging
            // and skip rules, using JsonUrl2, j and videosAdapter2.
            do
            {
                String jsonStr1 = null;
                int tries = 0;
                // Try up to three times until a response arrives
                do {
                    jsonStr1 = sh1.makeServiceCall(JsonUrl2);
                } while(jsonStr1== null && ++tries < 3);
                if (jsonStr1 != null) {
                    try {
                        JSONObject jsonObj1 = new JSONObject(jsonStr1);
                        // Getting JSON Array node
                        JSONArray data = jsonObj1.getJSONArray("items");

                        try {
                            token = jsonObj1.getString("nextPageToken");
                            JsonUrl2 = "https://www.googleapis.com/youtube/v3/search?pageToken="+token+"&order=date&part=snippet&channelId="+
                                    getResources().getString(R.string.channel_2_id)+"&maxResults=50&key="+getResources().getString(R.string.api_key);

                        }catch (JSONException e)
                        {
                            // No further page: stop after this one
                            j=4;
                        }

                        // looping through All Videos data
                        for (int index = 0; index < data.length(); index++) {
                            JSONObject c = data.getJSONObject(index);
                            JSONObject snippet = c.getJSONObject("snippet");
                            JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                            JSONObject medium = thumbnails.getJSONObject("medium");
                            String id = c.getJSONObject("id").optString("videoId");
                            if (id.isEmpty()) continue;

                            String discription = snippet.getString("description");
                            String title = snippet.getString("title");

                            String thumbnail = medium.getString("url");
                            String publish_date = snippet.getString("publishedAt");

                            final Video video = new Video(title, discription, id, thumbnail, publish_date);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    videosAdapter2.add(video);
                                }
                            });

                        }

                    } catch (final JSONException e) {

                    }
                } else {
                    runOnUiThread(noConnection);
                    // As with channel 1, a page that never answers stops channel 2's paging, so
                    // the dialog can appear twice when both channels fail.
                    j = 4;


                }

                j++;
            }while (j<=3);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // first stays cleared only when both channels returned videos. Otherwise the next
            // onCreate empties the lists and fetches again.
            if (!list1.isEmpty()&&!list2.isEmpty()){
                // Every add posted by doInBackground runs before this, because all of them reach
                // the main thread's queue ahead of onPostExecute. So both lists are complete when
                // they are checked.
                videosAdapter1.notifyDataSetChanged();
                videosAdapter2.notifyDataSetChanged();
                first =false;

            } else {
                first = true;
            }

            // Dismiss the progress dialog
            // unless it went with a destroyed (e.g. rotated) activity
            if (!isDestroyed()) loading.dismiss();


        }


    }

}
