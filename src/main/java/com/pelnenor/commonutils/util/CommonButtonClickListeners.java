/*
 * Callback pair for a dialog's positive and negative buttons, each given the dialog.
 */
package com.pelnenor.commonutils.util;

import android.content.DialogInterface;

public interface CommonButtonClickListeners {
    void positiveButtonClickListener(DialogInterface dialogInterface);
    void negativeButtonClickListener(DialogInterface dialogInterface);
}
