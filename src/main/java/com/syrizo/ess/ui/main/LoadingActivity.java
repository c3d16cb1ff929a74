/*
 * Shows the loading layout full screen with the status bar hidden, and lets the device lock while
 * the screen is kept on.
 */
package com.syrizo.ess.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import m.ess2.R;

public class LoadingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_loading);
    }
}
