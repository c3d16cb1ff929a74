/*
 * Supplies a reusable RxJava transformer that API Observables can be composed with, to get the
 * project's scheduler setup and shared HTTP error handling. A 401 reply signs the active user out
 * and sends the app to the login screen. The error still reaches the subscriber, because doOnError
 * only observes it.
 */
package com.syrizo.ess.service;

import android.content.Intent;
import android.widget.Toast;

import com.syrizo.ess.App;
import com.syrizo.ess.model.response.ApiResponse;
import com.syrizo.ess.ui.account.AccountActivity;
import com.syrizo.ess.user.User;
import com.syrizo.ess.user.UserManager;
import com.syrizo.ess.util.SchedulersCompat;
import com.orhanobut.logger.Logger;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;

public class RxESSApi {

    public static <T extends ApiResponse>Observable.Transformer<T,T> wrapper() {
        return observable -> observable
                .compose(SchedulersCompat.applyIoSchedulers())
                .doOnError(throwable -> {
                        Logger.d("error in wrapper");
                        if (throwable instanceof HttpException) {
                            HttpException exception = (HttpException) throwable;
                            switch (exception.code()) {
                                case 401:
                                    User user = UserManager.getInstance().getActiveUser();
                                    user.offline();
                                    // The Activity is started from the application context, which
                                    // Android only allows when FLAG_ACTIVITY_NEW_TASK is set.
                                    Intent intent = AccountActivity.getLoginIntent(App.getInstance()).
                                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    App.getInstance().startActivity(intent);
                                    Toast.makeText(App.getInstance(), "您需要登录一下才能那啥",
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                            }
                        }
                });
    }

}
