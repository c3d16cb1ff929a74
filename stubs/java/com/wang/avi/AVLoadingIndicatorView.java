// Stand-in for the AVLoadingIndicatorView library (com.wang.avi), written from the app's callers:
// a busy indicator placed in a layout, here the platform's indeterminate progress spinner.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
