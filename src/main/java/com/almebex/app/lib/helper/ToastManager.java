/*
 * Wraps Toast for the given context. Info messages show for the short duration, while warnings and
 * errors both show for the long duration and look alike.
 */
package com.almebex.app.lib.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

    /**
     * The context is kept for as long as the manager lives.
     */
    private final Context context;

    public ToastManager(Context context) {
        this.context = context;
    }

    public void showInfoMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showWarningMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showErrorMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
