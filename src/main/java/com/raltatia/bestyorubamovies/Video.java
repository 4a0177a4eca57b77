/*
 * Holds one search result; the adapter's background download later sets image and then downloaded,
 * which is volatile so the main thread sees both.
 */
package com.raltatia.bestyorubamovies;

import android.graphics.Bitmap;

public class Video {
    public String title;
    public String thumbnail;
    public String discription;
    public String id;
    public String publish_date;
    public Bitmap image;
    public volatile boolean downloaded = false;

    public Video(String t , String d , String i , String th ,String p){
        title = t;
        discription = d ;
        id = i;
        thumbnail = th;
        publish_date = p;
    }
}
