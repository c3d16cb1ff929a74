package com.syrizo.ess;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

/**
 * Under Robolectric every test creates App again in the same process, and RxJava 1 refuses a
 * second registerErrorHandler (App.onCreate's). Here a later registration replaces the earlier one.
 */
@Implements(className = "rx.plugins.RxJavaPlugins", isInAndroidSdk = false)
public class ShadowRxJavaPlugins {
    @RealObject private RxJavaPlugins realPlugins;

    @Implementation
    protected void registerErrorHandler(RxJavaErrorHandler impl) {
        ReflectionHelpers.<AtomicReference<RxJavaErrorHandler>>getField(realPlugins, "errorHandler").set(impl);
    }
}
