package com.quanetor.eaadeboyesermons;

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

/**
 * Backs a list of Video rows, filling a title, a publish date and a thumbnail that is downloaded
 * once per Video and then reused.
 */
public class VideosAdapter extends ArrayAdapter<Video> {
    Activity context;

    public VideosAdapter(Activity context, ArrayList<Video> videos) {
        // Here, we initialize the ArrayAdapter's internal storage for the context and the list.
        // the second argument is used when the ArrayAdapter is populating a single TextView.
        // Because this is a custom adapter for two TextViews and an ImageView, the adapter is not
        // going to use this second argument, so it can be any value. Here, we used 0.
        super(context, 0, videos);
        this.context = context;


    }

    /**
     * Overwritten on every getView call, so it always points at the row most recently bound, not
     * at any particular row.
     */
    Video current_video;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View classView = convertView;
        if (classView == null) {
            classView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_video, parent, false);
        }
        current_video = getItem(position);
        TextView title = (TextView) classView.findViewById(R.id.title);
        title.setText(current_video.title);
        TextView publish_view = (TextView) classView.findViewById(R.id.date);
        // Assumes publish_date has at least 10 characters; the first 10 of an ISO timestamp such
        // as "2020-01-31T08:00:00Z" give "2020-01-31".
        publish_view.setText("Publish Date: " + current_video.publish_date.substring(0, 10));
        ImageView thumbnail = (ImageView) classView.findViewById(R.id.thumbnail);
        // The view is tagged with the Video it shows now, so a late download for another one
        // leaves it alone.
        thumbnail.setTag(current_video);
        // Until a download finishes, each bind of this row starts another task for the same Video.
        if (current_video.downloaded == false) {
            thumbnail.setImageBitmap(null);
            ImageLoadTask task = new ImageLoadTask(thumbnail, current_video);
            task.execute();
        } else {
            thumbnail.setImageBitmap(current_video.image);
        }
        return classView;
    }

    /**
     * Downloads one thumbnail off the main thread and caches it on the Video so later binds skip
     * the network.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        private ImageView thumbnailImageView;
        private Video v;

        public ImageLoadTask(ImageView img, Video v) {
            this.thumbnailImageView = img;
            this.v = v;
            url = v.thumbnail;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                URL thumbnailUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) thumbnailUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                // The cache is written on the background thread, before onPostExecute runs.
                v.image = myBitmap;
                v.downloaded = true;
                return myBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any failure the Video stays marked as not downloaded, so the next bind tries
            // again.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result clears the image. If the view was recycled for another row meanwhile,
            // it is left to that row.
            if (thumbnailImageView.getTag() == v) thumbnailImageView.setImageBitmap(result);
        }
    }
}
