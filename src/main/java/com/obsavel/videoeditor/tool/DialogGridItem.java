package com.obsavel.videoeditor.tool;

import android.graphics.drawable.Drawable;

/**
 * One cell of a dialog's grid: an icon resource id, or -1 and a drawable, and a name.
 */
public class DialogGridItem {
    public int iconResId = -1;
    public Drawable icon;
    public String name;
}
