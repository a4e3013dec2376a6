/*
 * A mutable list of media items plus a sorted flag set by callers.
 */
package com.obsavel.videoeditor.tool;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder's media items.
 */
public class MediaGroup {
    public List<MediaItem> items = new ArrayList<MediaItem>();
    public boolean sorted;
}
