/*
 * The app's short name for universal-image-loader's ImageScaleType, handing on to the served
 * com.nostra13.universalimageloader:universal-image-loader.
 */
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum d_2 {
    EXACTLY(ImageScaleType.EXACTLY);

    public final ImageScaleType scaleType;

    d_2(ImageScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
