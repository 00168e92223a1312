package com.almebex.app.lib.helper;

import android.content.Context;

/**
 * The loading dialog: a platform progress dialog that the user can't cancel.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}
