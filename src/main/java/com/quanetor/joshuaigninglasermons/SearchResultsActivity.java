package com.quanetor.joshuaigninglasermons;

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

public class SearchResultsActivity extends AppCompatActivity
{
    //Declarations
    String search_query;
    String JsonUrl;
    ArrayList<Video> search_list;
    VideosAdapter search_adp;
    ListView search_view;
    //Alert dialog for connection
    AlertDialog.Builder builder;
    //This method is used to check if device is online TRUE or OFFLINE FALSE
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        search_query = getIntent().getStringExtra("search_query");// Get search query
        // The query is URL-encoded, so spaces and reserved characters such as & stay in it.
        search_query = Uri.encode(search_query);
        //Youtube Api to get search videos
        JsonUrl = "https://www.googleapis.com/youtube/v3/search?q="+search_query+"&order=rating&part=snippet&maxResults=50&key="+getResources().getString(R.string.api_key);
        // The list is created before the task starts, because the background loop adds to it and
        // onPostExecute hands it to the adapter.
        search_list = new ArrayList<Video>();
        // When offline no request is made, the list stays empty and the list view never gets an
        // adapter.
        if(isOnline())// If online
        {
            new Getdata().execute();// Then call asynctask class to connect with youtube api
        }
        else
        {// If offline
            builder = new AlertDialog.Builder(this);//display message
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
        {//Set on click item listner on listview
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Connectivity is checked again on each tap, since it may have changed after the
                // results loaded.
                if(isOnline())
                {// If online
                    Intent intent = new Intent(SearchResultsActivity.this, YoutubePlayerActivity.class);// Intent to other activity
                    // Position i indexes search_list directly, which holds because the adapter is
                    // built on this same list.
                    intent.putExtra("id", search_list.get(i).id);// On player pass video id, description, title and publish date
                    intent.putExtra("discription", search_list.get(i).discription);
                    intent.putExtra("title", search_list.get(i).title);
                    intent.putExtra("publish_date", search_list.get(i).publish_date);
                    startActivity(intent);
                }
                else
                {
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
    //Code for google youtube api connection
    private class Getdata extends AsyncTask<Void, Void, Void> {
        ProgressDialog loading;//Display loading while connecting

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last argument makes the dialog cancelable, so the user can dismiss it while the
            // request is still running.
            loading = ProgressDialog.show(SearchResultsActivity.this, "Searching", null, true, true);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();//Class which handles http request

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(JsonUrl);

            // A null response means the service call returned nothing.
            if (jsonStr != null) {
                JSONObject jsonObj = null;
                try {//Get request
                    jsonObj = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If parsing failed, jsonObj stays null and the list is left empty without any
                // message.
                if (jsonObj != null) {
                    try {
                        // Getting request from api
                        JSONArray data  = jsonObj.getJSONArray("items");
                        // The loop is capped by maxResults=50 in the URL, so at most 50 entries
                        // are added.
                        for (int i = 0; i < data.length(); i++)
                        {
                            JSONObject c = data.getJSONObject(i);
                            //Get all videos one by one; a channel or playlist result has no videoId and is skipped
                            String video_id = c.getJSONObject("id").optString("videoId");
                            if (video_id.isEmpty()) continue;
                            JSONObject snippet = c.getJSONObject("snippet");
                            JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                            JSONObject default_thumbnail = thumbnails.getJSONObject("default");
                            //Add videos to arraylist
                            search_list.add(new Video(snippet.getString("title"),snippet.getString("description"),video_id,default_thumbnail.getString("url"),snippet.getString("publishedAt")));

                        }
                    } catch (final JSONException e) {

                    }
                }

            } else {//Display alert if no network or internet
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
            // The adapter is built on the UI thread after the background work has finished filling
            // the list.
            search_adp = new VideosAdapter(SearchResultsActivity.this, search_list);
            search_view.setAdapter(search_adp);
            // unless the dialog went with a destroyed (e.g. rotated) activity
            if (!isDestroyed()) loading.dismiss();
        }

    }

}
