package com.quanetor.eaadeboyesermons;

import android.graphics.Bitmap;

//Video object
//Video objects have:
//
//1.Title
//
//2.Video id
//
//3.A Description
//
//4.Thumbnail.
//
//5.Published date
//
// This is created from information retrieved from the YouTube API


public class Video {
    /**
     * Fields are public and set only by the constructor. image and downloaded are left at null and
     * false until code elsewhere fills them; downloaded is volatile, so a thread that sees it true
     * sees the image written before it.
     */
    public String title;
    public  String discription;
    public  String id;
    public Bitmap image;
    public  String thumbnail;
    public String publish_date;
    public volatile boolean downloaded =false;

    //Constructor
    public Video(String videoTitle,String videoDiscription,String videoId,
                 String videoThumbnail,String videoPublishDate)
    {
        title = videoTitle;
        discription = videoDiscription;
        // id is the videoId of the search result, and it is passed as-is to loadVideo.
        id = videoId;
        thumbnail=videoThumbnail;
        publish_date= videoPublishDate;
    }

}
