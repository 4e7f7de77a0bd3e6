/*
 * Shows an AlertDialog with a title, message and two buttons, and forwards whichever button is
 * pressed to an IDialogClickListener; with a null listener either button just closes the dialog.
 */
package com.lorbenex.admin.onsitechecklist.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A two-button confirmation dialog that reports the pressed button to its listener.
 */
public class SimpleDialog {

    public static void showDialog(Activity activity, String title, String message, String positiveText,
                                  String negativeText, final IDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // Back and outside taps do not close it, so the user leaves only through one of the two
        // buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is optional; each button still dismisses the dialog without it.
                if (listener != null) {
                    listener.onPositiveButtonClick();
                }
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNegativeButtonClick();
                }
            }
        });
        builder.show();
    }
}
