package com.syrizo.ess;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens opened by a test, as the host opens them. closeAll() leaves them (paused, stopped,
 * destroyed) when the test ends: App's bus outlives a test, and a screen left open would answer
 * the next test's events.
 */
public final class Screens {

    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    private Screens() {
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        sOpened.add(controller);
        return controller;
    }

    public static void closeAll() {
        for (int i = sOpened.size() - 1; i >= 0; i--) {
            if (!sOpened.get(i).get().isDestroyed()) {
                sOpened.get(i).pause().stop().destroy();
            }
        }
        sOpened.clear();
    }

    /** The first view of this type in the tree under view, depth first, or null. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Test steps, which may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /**
     * Runs the steps, then lets answers still on their way (half a second) reach the main thread,
     * and returns what was thrown there uncaught, or null.
     */
    public static Throwable uncaughtAfter(Steps steps) throws Exception {
        Throwable[] crash = new Throwable[1];
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            steps.run();
            for (int i = 0; i < 50; i++, Thread.sleep(10)) shadowOf(getMainLooper()).idle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        return crash[0];
    }
}
