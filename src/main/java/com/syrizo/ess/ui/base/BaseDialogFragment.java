/*
 * Dialog fragment base with opt-in use of the app bus: once useEventBus() has been called, the
 * fragment is registered in each onResume and unregistered in each onPause. Its dialog is an
 * AppCompatDialog built with the fragment's theme.
 */
package com.syrizo.ess.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialog;

import com.syrizo.ess.App;

public class BaseDialogFragment extends DialogFragment {

    private boolean mUseEventBus = false;

    protected void useEventBus() {
        mUseEventBus = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mUseEventBus)
            App.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mUseEventBus)
            App.getBus().unregister(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AppCompatDialog(getActivity(), getTheme());
    }
}
