package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The view that holds a dialog's grid.
 */
public class DialogView extends LinearLayout {

    public DialogView(Context context) {
        super(context);
    }
}
