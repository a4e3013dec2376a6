package com.obsavel.videoeditor.tool;

import java.util.Comparator;

/**
 * Newest first, so that items of one date stand together.
 */
public class MediaItemComparator implements Comparator<MediaItem> {

    @Override
    public int compare(MediaItem lhs, MediaItem rhs) {
        return Long.compare(rhs.timeModified, lhs.timeModified);
    }
}
