package com.raltatia.bestyorubamovies;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class VideosAdapter extends ArrayAdapter<Video> {

    Activity context;
    Video current_video;

    public VideosAdapter(Activity context, ArrayList<Video> videos) {

        //Pass the context, resource ID 0 and the list of videos
        super(context,0, videos);
        this.context = context;

    }

    /**
     * A recycled convertView is reused and all of its fields are overwritten for the new position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View classView = convertView;
//check state of convert view

        if (classView == null) {

            classView = LayoutInflater.from(getContext()).inflate(R.layout.item_video,parent,false);

        }

        //Get the object located at this position list

        current_video = getItem(position);

//find the title textview in item_video layout

        TextView title = (TextView) classView.findViewById(R.id.title);
        //set the textview with the title of the current video
        title.setText(current_video.title);

        TextView publish_view = (TextView) classView.findViewById(R.id.date);



        // Keeps the date part of publishedAt, for example "2015-06-01T12:00:00.000Z" becomes
        // "2015-06-01". Fewer than 10 characters throws.
        publish_view.setText("Publish Date: " + current_video.publish_date.substring(0,10) );
        ImageView imageView = (ImageView) classView.findViewById(R.id.thumbnail);
        // The view is tagged with the video it now shows, for the download below.
        imageView.setTag(current_video);
        if(!current_video.downloaded) {
            // A redraw before the download finishes starts a second download for the same video.
            imageView.setImageBitmap(null);
            new ImageLoadTask(imageView, current_video).execute();
        }
        else
        {
            imageView.setImageBitmap(current_video.image);
        }

        return classView;

    }

    public  class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        private ImageView thumbnailImageView;
        private Video v;

        public ImageLoadTask( ImageView imageView ,Video video) {
            thumbnailImageView = imageView;
            v = video;
            url = v.thumbnail;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                URL thumbnailUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) thumbnailUrl
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                // The bitmap is cached on the Video so later redraws need no network.
                v.image = myBitmap;
                v.downloaded = true;
                return myBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On failure downloaded stays false, so the next redraw tries again.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The target view may now belong to another row if it was recycled: it is then left
            // alone. A null result clears it.
            if (thumbnailImageView.getTag() == v) thumbnailImageView.setImageBitmap(result);
        }
    }
}
