package com.quanetor.joshuaigninglasermons;

import android.graphics.Bitmap;

//Video class to hold all the data for each video
public class Video {
    public String title;
    public String thumbnail;
    public String discription;
    public String id;
    public String publish_date;
    public Bitmap image;
    /**
     * This stays false until the thumbnail download succeeds, and getView keeps starting downloads
     * until then.
     */
    public volatile boolean downloaded = false;

    /**
     * Constructor parameter order is title, description, id, thumbnail URL, publish date.
     */
    public Video(String t , String d , String i , String th ,String p){
        title = t;
        discription = d ;
        id = i;
        thumbnail = th;
        publish_date = p;
    }
}
