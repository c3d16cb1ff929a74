/*
 * Shows the main_activity_test layout and does nothing else.
 */
package com.syrizo.ess.ui.main;

import android.app.Activity;
import android.os.Bundle;

import m.ess2.R;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_test);
    }
}
