package com.obsavel.videoeditor.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class DialogUtil {

    /**
     * Shows a dialog with the title and the message; its confirm button runs onConfirm and closes
     * it, its cancel button only closes it.
     */
    public static Dialog showDialog(Context context, String title, String message, boolean cancelable,
            final View.OnClickListener onConfirm) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirm.onClick(view);
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
