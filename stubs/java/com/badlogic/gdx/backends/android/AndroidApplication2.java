// Stand-in for the app's support-library base of libGDX's Android application (not part of
// libGDX), written from the app's callers: an AppCompatActivity that hosts a libGDX
// ApplicationListener in a view of its own. The GL renderer is not rebuilt: the view is a plain
// placeholder, and the listener is created at once.
package com.badlogic.gdx.backends.android;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;

public class AndroidApplication2 extends AppCompatActivity {
    /**
     * Creates the listener and returns the view it would draw in, for the caller to place in its
     * layout. The configuration's GL settings have nothing to set up here.
     */
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        View view = new View(this);
        view.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
        listener.create();
        return view;
    }
}
