/*
 * An AlertDialog subclass whose protected constructor keeps only a LayoutInflater taken from the
 * given context.
 */
package com.privarex.sscenglish.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

public class FeedAlertDialog extends AlertDialog {

    private View view;
    private LayoutInflater inflater;

    protected FeedAlertDialog(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }
}
