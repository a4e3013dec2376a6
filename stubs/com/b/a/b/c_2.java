/*
 * The app's short names for universal-image-loader's DisplayImageOptions and its Builder, handing
 * on to the served com.nostra13.universalimageloader:universal-image-loader.
 */
package com.b.a.b;

import android.graphics.Bitmap;

import com.b.a.b.a.d_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** image shown while loading */
        public a_2 a(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        /** image shown for an empty uri */
        public a_2 b(int resId) {
            builder.showImageForEmptyUri(resId);
            return this;
        }

        /** image shown when loading fails */
        public a_2 c(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public a_2 a(boolean resetViewBeforeLoading) {
            builder.resetViewBeforeLoading(resetViewBeforeLoading);
            return this;
        }

        public a_2 b(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public a_2 c(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public a_2 a(d_2 scaleType) {
            builder.imageScaleType(scaleType.scaleType);
            return this;
        }

        public a_2 a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
