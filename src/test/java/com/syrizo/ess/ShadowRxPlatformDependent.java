package com.syrizo.ess;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1's PlatformDependent asks the *system* class loader for android.os.Build$VERSION.
 * Under Robolectric that finds the plain (uninstrumented) android-all on the class path, whose
 * static initializer dies in a native method (UnsatisfiedLinkError, an Error that RxJava does not
 * catch), and every Rx scheduler / observeOn then fails. This shadow answers from the sandbox instead.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatformDependent {
    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
