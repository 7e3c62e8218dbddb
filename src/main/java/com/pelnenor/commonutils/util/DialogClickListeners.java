package com.pelnenor.commonutils.util;

import android.content.DialogInterface;

/**
 * Callbacks a dialog reports to its host; the tag tells which dialog it was and the data carries
 * what the dialog hands back.
 */
public interface DialogClickListeners {
    void onPositiveButtonClick(String dialogTag, DialogInterface dialog, DialogData dialogData);

    void onNegativeButtonClick(String dialogTag, DialogInterface dialog, DialogData dialogData);

    /**
     * Dismiss carries only the tag, so data reaches the host only through the button callbacks.
     */
    void onDialogDismiss(String dialogTag);

    /**
     * Value passed back with a button click.
     */
    class DialogData<T> {
        /**
         * Set once at construction; null is allowed.
         */
        private final T data;

        public DialogData(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
