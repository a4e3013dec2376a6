package com.obsavel.videoeditor.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one cell of a dialog's grid.
 */
public class GridItemHolder {
    public DialogView parent;
    public ImageView icon;
    public TextView name;

    public GridItemHolder(DialogView parent) {
        this.parent = parent;
    }
}
