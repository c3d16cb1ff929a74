/*
 * Extends AuraFragment so that taps on three views reach its handlers, its two response methods
 * run on the main thread, and init and testResponse run on a background thread. onCreate installs
 * this instance's notifier while init_ registers the fragment with it. onViewCreated later fires
 * that notifier, which calls onViewChanged to attach the click listeners. findViewById only
 * answers between onCreateView and onDestroyView, because it searches the stored content view.
 */
package com.syrizo.ess.ui.aura;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import m.ess2.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass of AuraFragment: wires the @Click methods once the view exists, runs
 * the @Background methods on BackgroundExecutor and posts the @UiThread methods to the main
 * thread.
 */
public final class AuraFragment_
    extends AuraFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate and is fired once for each onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * calls response.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With this notifier swapped in, the static registration in init_ lands on this fragment's
        // notifier. The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups then return null and the
        // null checks in onViewChanged skip the view.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference releases the destroyed view, and findViewById returns null until
        // a new view is made.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the superclass has handled the new view, so onViewChanged can find the
        // inflated buttons through findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        {
            View view = hasViews.findViewById(R.id.send);
            // A layout without this view gets no listener and no error.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AuraFragment_.this.onSendButtonClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.showFrequent);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AuraFragment_.this.showFrequent(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.showHistory);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AuraFragment_.this.showHistory(view);
                    }

                }
                );
            }
        }
    }

    @Override
    public void response(final String text) {
        // Always posted rather than run directly, so even a call made on the main thread reaches
        // the superclass later, after the current message.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AuraFragment_.super.response(text);
            }

        }
        );
    }

    @Override
    public void response(final Object msg) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AuraFragment_.super.response(msg);
            }

        }
        );
    }

    @Override
    public void init(final Context context) {
        // Runs the superclass init on a BackgroundExecutor thread, and the caller returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AuraFragment_.super.init(context);
                } catch (Throwable e) {
                    // A throw is handed to the default uncaught-exception handler instead of being
                    // lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void testResponse(final String q) {
        // Runs off the UI thread like init, and its failures go to the same handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AuraFragment_.super.testResponse(q);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
