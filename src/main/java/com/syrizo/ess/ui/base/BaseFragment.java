/*
 * Fragment base that gets mApi injected in its constructor, offers short toasts and can set the
 * host activity's title. Registration on the app bus is opt-in and spans onCreate to onDestroy.
 */
package com.syrizo.ess.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.syrizo.ess.App;
import com.syrizo.ess.dagger.AppComponent;
import com.syrizo.ess.service.ESSApi;

import javax.inject.Inject;

public class BaseFragment extends Fragment {

    @Inject protected ESSApi mApi;
    private boolean mUseEventBus = false;

    public BaseFragment() {
        AppComponent.Instance.get().inject(this);
    }

    /**
     * Must run before onCreate, for example in a subclass constructor or before super.onCreate,
     * because the flag is only read there and in onDestroy.
     */
    protected void useEventBus() {
        mUseEventBus = true;
    }

    /**
     * Does nothing while the fragment is not attached to an activity.
     */
    protected void setTitle(@StringRes int titleId) {
        Activity activity = getActivity();
        if (activity != null)
            activity.setTitle(titleId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mUseEventBus)
            App.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUseEventBus)
            App.getBus().unregister(this);
    }

    protected void toast(@StringRes int resID) {
        Toast.makeText(getContext(), resID, Toast.LENGTH_SHORT).show();
    }

    protected void toast(CharSequence text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
