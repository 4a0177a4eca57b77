package com.quanetor.joshuaigninglasermons;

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

public class VideosAdapter extends ArrayAdapter<Video>
{

    Activity context;
    Video current_video;
    //Adapter to display videos list view
    public VideosAdapter(Activity context, ArrayList<Video> videos)
    {

        //Pass the context, resource ID 0 and the list of videos
        super(context,0, videos);
        this.context = context;

    }

    /**
     * Inflates a row only when no recycled view is given. Otherwise it reuses the old view and
     * overwrites its fields.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {

        View classView = convertView;
//check state of convert view
        if (classView == null)
        {
            classView = LayoutInflater.from(getContext()).inflate(R.layout.item_video,parent,false);
        }

        //Get the object located at this position list
        current_video = getItem(position);
        //Title of youtube video
        TextView title = (TextView) classView.findViewById(R.id.title);
        title.setText(current_video.title);
        //Publish date of the video
        TextView publish_view = (TextView) classView.findViewById(R.id.date);
        // Keeps only the first 10 characters of publishedAt. For example
        // "2015-06-01T12:00:00.000Z" shows as "2015-06-01". A shorter string throws.
        publish_view.setText("Publish Date: " + current_video.publish_date.substring(0,10) );
        //Image view to display thumbnail of the video
        ImageView imageView = (ImageView) classView.findViewById(R.id.thumbnail);
        // tag the view with the video it now shows
        imageView.setTag(current_video);
        //if thumbnail has not been downloaded yet then download it
        if(!current_video.downloaded)
        {
            // The ImageView may be recycled to another row before the task finishes: it shows no
            // image meanwhile, and the task sets the bitmap only if the view still shows its video.
            imageView.setImageBitmap(null);
            new ImageLoadTask(imageView,current_video).execute();
        }
        else
        { // else display downloaded image
            imageView.setImageBitmap(current_video.image);
        }

        return classView;
    }

    //Class to download image from url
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
                // The bitmap is cached on the Video so later getView calls can skip the network.
                v.image = myBitmap;
                v.downloaded = true;
                return myBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any failure downloaded stays false, so the next getView for this row tries again.
            return null;
        }

        //upon response
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result clears the image view.
            if (thumbnailImageView.getTag() == v) thumbnailImageView.setImageBitmap(result);
        }
    }
}
