package com.message.presentation.model.beans;

/**
 * A picture or video picked from the device's media store, and the files made from it while it is
 * being published.
 */
public class MediaInfo {
    /**
     * 0: video, 1: picture.
     */
    public int type;
    public int id;
    public String filePath;
    public String mimeType;
    public String title;
    /**
     * Name of the folder the file is in.
     */
    public String dir;
    public String thumbnailPath;
    public long addTime;
    /**
     * Milliseconds, for a video.
     */
    public long duration;
    public int mediaWidth;
    public int mediaHeight;
    /**
     * The transcoded video to upload.
     */
    public String outputPath;
    /**
     * Music mixed into the video while transcoding.
     */
    public String extAudioPath;
}
