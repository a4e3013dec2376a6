package com.obsavel.videoeditor.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Shows an image, or a video's frame, as a thumbnail, keeping the thumbnails in a memory cache.
 */
public class ThumbnailLoader {

    private static final int THUMB_SIZE = 256;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** thumbnails are read from the file system, so the context is not kept */
    public ThumbnailLoader(Context context) {
    }

    /**
     * @param viewName the screen that shows it
     * @param cacheInMemory whether the thumbnail is kept in the memory cache
     */
    public void displayImage(String path, ImageView view, String viewName, boolean cacheInMemory) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            bitmap = decodeImage(path);
            if (bitmap == null) {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }
            if (bitmap != null && cacheInMemory) {
                cache.put(path, bitmap);
            }
        }
        view.setImageBitmap(bitmap);
    }

    private static Bitmap decodeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= THUMB_SIZE
                && options.outHeight / (options.inSampleSize * 2) >= THUMB_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public void clearCache() {
        cache.evictAll();
    }
}
