package com.syrizo.ess;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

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
}
