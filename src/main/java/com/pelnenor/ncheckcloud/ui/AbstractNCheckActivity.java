/*
 * Abstract compat activity base whose onCreate only passes through to the superclass.
 */
package com.pelnenor.ncheckcloud.ui;

import android.os.Bundle;

public abstract class AbstractNCheckActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
