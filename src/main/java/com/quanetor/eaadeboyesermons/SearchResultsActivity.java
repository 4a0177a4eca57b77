/*
 * Searches all of YouTube for a query passed by intent and lists one page of up to 50 results,
 * ordered by rating. onCreate builds the request URL and starts Getdata when online. Getdata
 * downloads and parses on a background thread into search_list. Only in onPostExecute, on the main
 * thread, is an adapter built on that list and attached. Tapping a row opens YoutubePlayerActivity
 * with that video's extras.
 */
package com.quanetor.eaadeboyesermons;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsActivity extends AppCompatActivity {

    String JsonUrl;
    String search_query;
    AlertDialog.Builder builder;
    VideosAdapter search_adp;
    /**
     * Filled only on the background thread before any adapter holds it. Once onPostExecute wraps
     * it nothing adds to it again, so it never changes under the adapter.
     */
    ArrayList<Video> search_list;
    ListView search_view;
    /**
     * Same test as MainActivity.isOnline, bound to this activity: connected or connecting counts
     * as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Intent intent = getIntent();
        search_query = intent.getStringExtra("search_query");
        // Encoding keeps spaces and reserved characters such as & from breaking the query string;
        // for example, holy spirit becomes holy%20spirit.
        search_query = Uri.encode(search_query);

        // No channelId is given and results are ordered by rating. One page of at most 50 is
        // fetched, with no paging.
        JsonUrl = "https://www.googleapis.com/youtube/v3/search?q=" + search_query + "&order=rating&part=snippet&maxResults=50&key=" + getResources().getString(R.string.api_key);
        search_list = new ArrayList<>();

        // Offline, Getdata never runs and no adapter is set, so the list stays empty.
        if (isOnline()) {
            new Getdata().execute();
        } else {
            builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.warning);
            builder.setTitle("No Internet Connection!");
            builder.setMessage("Please connect to internet and restart app.");
            builder.setPositiveButton(android.R.string.yes,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.show();
        }


        // The click listener is set whether or not a search ran; rows exist only after
        // onPostExecute attaches the adapter.
        search_view = (ListView) findViewById(R.id.search_list_view);
        search_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (isOnline()) {

                    Intent intent = new Intent(SearchResultsActivity.this, YoutubePlayerActivity.class);
                    // position indexes search_list directly, which matches the rows because the
                    // adapter is built on that same list.
                    intent.putExtra("id", search_list.get(position).id);
                    intent.putExtra("discription", search_list.get(position).discription);
                    intent.putExtra("title", search_list.get(position).title);
                    intent.putExtra("publish_date", search_list.get(position).publish_date);

                    startActivity(intent);
                } else {
                    builder = new AlertDialog.Builder(SearchResultsActivity.this);
                    builder.setIcon(R.drawable.warning);
                    builder.setTitle("No Internet Connection!");
                    builder.setMessage("Please connect to internet and restart app.");
                    builder.setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    builder.show();
                }


            }
        });


    }

    /**
     * A single request with no retry: one makeServiceCall, a parse, then a new adapter over the
     * list in onPostExecute.
     */
    private class Getdata extends AsyncTask<Void, Void, Void> {

        ProgressDialog loading;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelable, so back dismisses the spinner; the download still runs and onPostExecute
            // still attaches the list.
            loading = ProgressDialog.show(SearchResultsActivity.this, "Searching", null, true, true);
        }


        @Override
        protected Void doInBackground(Void... arg0) {

            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(JsonUrl);
            if (jsonStr != null) {

                // Stays null when the body isn't valid JSON; then nothing is added and an empty
                // list is shown, with no dialog.
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(jsonStr);
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                if (jsonObj != null) {
                    // A JSONException inside the loop ends parsing at that item; results added
                    // before it are kept.
                    try {
                        // Getting JSON Array node
                        JSONArray data = jsonObj.getJSONArray("items");


                        // looping through All Videos data
                        for (int i = 0; i < data.length(); i++) {

                            JSONObject c = data.getJSONObject(i);
                            // The "id" object holds the video's id. A result lacking it throws and
                            // ends parsing; a channel or playlist result has no videoId and is skipped.
                            String video_id = c.getJSONObject("id").optString("videoId");
                            if (video_id.isEmpty()) continue;
                            JSONObject snippet = c.getJSONObject("snippet");

                            JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                            // The "default" thumbnail is used here, whereas MainActivity uses
                            // "medium".
                            JSONObject default_thumbnail = thumbnails.getJSONObject("default");
                            String thumbnail = default_thumbnail.getString("url");
                            String discription = snippet.getString("description");
                            String title = snippet.getString("title");

                            String publish_date = snippet.getString("publishedAt");
                            // Added straight to search_list off the main thread, which works
                            // because no adapter holds the list yet.
                            search_list.add(new Video(title, discription, video_id, thumbnail, publish_date));

                        }

                    } catch (final JSONException e) {
                    }
                }
            } else {
                // A dialog can't be made on this background thread: it is built and shown on the main one.
                runOnUiThread(new Runnable() {
                    public void run() {
                        builder = new AlertDialog.Builder(SearchResultsActivity.this);
                        builder.setIcon(R.drawable.warning);
                        builder.setTitle("No Internet Connection!");
                        builder.setMessage("Please connect to internet and restart app.");
                        builder.setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        builder.show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            search_view = (ListView) findViewById(R.id.search_list_view);
            // A new adapter each run. When the response was empty, absent or unparsable, it wraps
            // an empty list and the view shows no rows.
            search_adp = new VideosAdapter(SearchResultsActivity.this, search_list);
            search_view.setAdapter(search_adp);
            // Dismiss the progress dialog
            // unless it went with a destroyed (e.g. rotated) activity
            if (!isDestroyed()) loading.dismiss();
        }


    }

}
