/*
 * Searches YouTube for the query passed in the intent and lists the video results. onCreate builds
 * the request URL and, when a network is up, starts Getdata. Getdata fetches and parses the
 * response on a worker thread into search_list, then hands that list to a VideosAdapter on the
 * main thread, so rows appear only after the whole response is parsed. Tapping a row passes that
 * video's fields to YoutubePlayerActivity. Without a network, onCreate and a row tap each show the
 * same alert instead.
 */
package com.raltatia.bestyorubamovies;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

    String search_query;
    String JsonUrl;
    /**
     * Filled only by Getdata.doInBackground and wrapped by the adapter afterwards, so a row
     * position i is also the index of its video here.
     */
    ArrayList<Video> search_list;
    VideosAdapter search_adp;
    ListView search_view;
    /**
     * Rebuilt for each alert; each dialog has only an OK button, which just closes it.
     */
    AlertDialog.Builder builder;

    /**
     * Reads the active network at call time; a network that is still connecting counts as online,
     * so a request made afterwards can still fail.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        search_query = getIntent().getStringExtra("search_query");
        // The query is URL-encoded, so spaces and reserved characters such as & stay in it.
        search_query = Uri.encode(search_query);
        // Uri.encode turns a query such as a b&c into a%20b%26c, so it stays one q parameter.
        // order=rating sorts results by rating, and maxResults=50 caps one response at fifty
        // items, of which only videos are kept.
        JsonUrl = "https://www.googleapis.com/youtube/v3/search?q="+search_query+"&order=rating&part=snippet&maxResults=50&key="+getResources().getString(R.string.api_key);
        search_list = new ArrayList<Video>();
        // When offline no task runs, so no adapter is ever set and the list stays blank until the
        // activity is started again.
        if(isOnline()) {
            new Getdata().execute();
        }
        else{
            builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.warning);
            builder.setTitle("No Internet Connection!");
            builder.setMessage("Please connect to internet and restart app.");
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
        search_view = (ListView) findViewById(R.id.search_list_view);
        search_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Checked again at click time, since the connection may have dropped after the
                // list loaded.
                if(isOnline()) {
                    Intent intent = new Intent(SearchResultsActivity.this, YoutubePlayerActivity.class);
                    // These keys must match the ones YoutubePlayerActivity reads, including the
                    // spelling discription.
                    intent.putExtra("id", search_list.get(i).id);
                    intent.putExtra("discription", search_list.get(i).discription);
                    intent.putExtra("title", search_list.get(i).title);
                    intent.putExtra("publish_date", search_list.get(i).publish_date);
                    startActivity(intent);
                }
                else{
                    builder = new AlertDialog.Builder(SearchResultsActivity.this);
                    builder.setIcon(R.drawable.warning);
                    builder.setTitle("No Internet Connection!");
                    builder.setMessage("Please connect to internet and restart app.");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            }
        });



    }

    /**
     * Runs three steps in order: a progress dialog on the main thread, the request and parsing on
     * a worker thread, then the adapter back on the main thread.
     */
    private class Getdata extends AsyncTask<Void, Void, Void> {
        ProgressDialog loading;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and cancelable: backing out closes only the dialog, and the search
            // still finishes and fills the list.
            loading = ProgressDialog.show(SearchResultsActivity.this, "Searching", null, true, true);

        }

        @Override
        protected Void doInBackground (Void...arg0){
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(JsonUrl);

            if (jsonStr != null) {
                JSONObject jsonObj = null;
                try {
                    // On malformed JSON jsonObj stays null, so parsing is skipped and the list
                    // stays empty.
                    jsonObj = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObj != null) {
                    // Any JSONException below ends parsing silently; videos already added stay in
                    // the list and later items are dropped.
                    try {
                        // Getting request from api
                        JSONArray data  = jsonObj.getJSONArray("items");
                        for (int i = 0; i < data.length(); i++)
                        {
                            JSONObject c = data.getJSONObject(i);
                            // A missing "id" throws and ends the loop. A channel or playlist
                            // result has no videoId and is skipped.
                            String video_id = c.getJSONObject("id").optString("videoId");
                            if (video_id.isEmpty()) continue;
                            JSONObject snippet = c.getJSONObject("snippet");
                            JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                            JSONObject default_thumbnail = thumbnails.getJSONObject("default");
                            // Arguments follow Video's constructor order: title, description, id,
                            // default thumbnail URL, publish timestamp.
                            search_list.add(new Video(snippet.getString("title"),snippet.getString("description"),video_id,default_thumbnail.getString("url"),snippet.getString("publishedAt")));

                        }
                    } catch (final JSONException e)
                    {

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
                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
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
            search_adp = new VideosAdapter(SearchResultsActivity.this, search_list);
            // Set even when search_list is empty, which shows an empty list.
            search_view.setAdapter(search_adp);
            // unless the dialog went with a destroyed (e.g. rotated) activity
            if (!isDestroyed()) loading.dismiss();
        }

    }

}
