package com.obsavel.videoeditor.tool;

/**
 * One image or video of a media group.
 */
public class MediaItem {
    public String path;
    /** the day it was modified, which its header shows */
    public String date;
    public long timeModified;
    /** in ms; 0 for an image */
    public long duration;
    public int selectedCount;
    public int headerId;
}
