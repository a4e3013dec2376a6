/*
 * The app's short name for universal-image-loader's ImageLoader, handing on to the served
 * com.nostra13.universalimageloader:universal-image-loader.
 */
package com.b.a.b;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class d_2 {
    private final ImageLoader loader = ImageLoader.getInstance();

    public d_2(Context context) {
        loader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /** displayImage */
    public void a(String uri, ImageView view, c_2 options) {
        loader.displayImage(uri, view, options.options);
    }
}
