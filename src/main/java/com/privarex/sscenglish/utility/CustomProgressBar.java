/*
 * Shows a modal progress dialog: the constructor builds one AlertDialog with a transparent window,
 * show() attaches a freshly inflated progress layout and displays it, and cancel() dismisses that
 * same dialog.
 */
package com.privarex.sscenglish.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.privarex.sscenglish.R;

public class CustomProgressBar {
    AlertDialog.Builder pd;
    AlertDialog alertDialog;

    Context context;

    public CustomProgressBar(Context context) {
        this.context = context;
        pd = new AlertDialog.Builder(context, R.style.CustomDialog);
        alertDialog = pd.create();
        // The transparent background lets only the inflated layout's own drawing show.
        alertDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_progressbar, null);

        alertDialog.setView(view);
        alertDialog.setCancelable(true);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        // This later call overrides setCancelable(true), so neither a back press nor an outside
        // touch cancels the dialog; it stays up until cancel() dismisses it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Dismissing keeps the dialog object, so show() can be called again later.
     */
    public void cancel() {
        alertDialog.dismiss();
    }
}
