/*
 * Gives an RxJava Transformer for compose that shows the progress bar when the stream is
 * subscribed and hides it again on unsubscribe.
 */
package com.syrizo.ess.util;

import android.widget.ProgressBar;

import rx.Observable;

public class RxProgressBarController {
    public static <T> Observable.Transformer<T, T> create(final ProgressBar progressBar) {
        return observable -> observable
                .doOnSubscribe(() -> progressBar.setVisibility(ProgressBar.VISIBLE))
                .doOnUnsubscribe(() -> progressBar.setVisibility(ProgressBar.GONE))
                ;
    }
}
