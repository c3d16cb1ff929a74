/*
 * Screen for resetting a password in two steps: send() asks the API for an SMS code for the
 * entered mobile or email, and submit() posts that value with the new password and the code. While
 * the activity is resumed, a main-thread handler calls update() about once a second, which drives
 * a 60-second cooldown on the send button from the static sentAt timestamp. Both requests run on
 * the IO scheduler and deliver to the main thread, and the progress bar is visible from subscribe
 * to unsubscribe. onResume starts the ticking and onPause removes it.
 */
package com.syrizo.ess.ui.account;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrizo.ess.ui.base.BaseActivity;
import com.orhanobut.logger.Logger;
import com.rengwuxian.materialedittext.MaterialEditText;

import m.ess2.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetPasswordActivity extends BaseActivity {
    public static final int RESULT_CODE_REGISTER_RESPONSE = 1;

    public static final String KEY_MOBILE = "KEY_MOBILE";
    public static final String KEY_NICKNAME = "KEY_NICKNAME";
    public static final String KEY_PASSWORD = "KEY_PASSWORD";
    public static final String KEY_SENT_AT = "KEY_SENT_AT";
    public static final String KEY_REGISTER_RESPONSE = "KEY_REGISTER_RESPONSE";

    @Bind(R.id.vcode)
    MaterialEditText vcode;
    @Bind(R.id.send)
    Button send;
    @Bind(R.id.buttonProgressBar)
    ProgressBar buttonProgressBar;
    @Bind(R.id.mobile)
    MaterialEditText mobile;
    @Bind(R.id.newPassword)
    MaterialEditText newPassword;
    private Handler mHandler = new Handler();
    /**
     * Reposts itself after each run, so one post from onResume keeps ticking until onPause removes
     * it.
     */
    private Runnable mCallback = new Runnable() {
        @Override
        public void run() {
            update();
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acct_activity_reset_password);

        ButterKnife.bind(this);

        // send() depends on this validator through mobile.validate().
        mobile.addValidator(new SignUpFragment.MobileOrEmailValidator());
        newPassword.addValidator(new SignUpFragment.PasswordValidator());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.post(mCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mCallback);
    }

    /**
     * Static, so the cooldown carries over to a new instance in the same process; it starts at 0,
     * which makes diff huge and shows the plain send label.
     */
    private static long sentAt;

    void update() {
        long currentAt = System.currentTimeMillis();
        // Integer division truncates: a code sent 10,500 ms ago gives diff 10 and the label
        // "resend (50秒)".
        long diff = (currentAt - sentAt) / 1000;
        if (diff >= 60) {
            send.setText(getString(R.string.action_send));
            // Stays off while a request is out (its bar is shown).
            send.setEnabled(buttonProgressBar.getVisibility() != View.VISIBLE);
        } else {
            send.setText(getString(R.string.action_resend) + " (" + (60 - diff) + "秒)");
            send.setEnabled(false);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.send)
    public void send() {
        if (!mobile.validate()) {
            toast(R.string.error_invalid_mobile);
            return;
        }

        // Disabled at once so a second tap cannot start another request before the bar appears;
        // while the bar stays visible, update() keeps it off.
        send.setEnabled(false);
        mApi.getResetPasswordSmsCode(
                mobile.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> buttonProgressBar.setVisibility(View.VISIBLE))
                .doOnUnsubscribe(() -> buttonProgressBar.setVisibility(View.GONE))
                .subscribe(baseResponse -> {
                            if (baseResponse.isSuccess()) {
                                // The timestamp is kept in the static field and the intent extras,
                                // and update() runs right away so the countdown shows without
                                // waiting for the next tick.
                                sentAt = System.currentTimeMillis();
                                getIntent().putExtra(KEY_SENT_AT, sentAt);
                                update();
                            } else {
                                if (TextUtils.isEmpty(baseResponse.getMessage())) {
                                    // A failure with no message is thrown, and RxJava routes it to
                                    // the error callback below, so it gets the generic toast.
                                    throw new RuntimeException();
                                } else {
                                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        },
                        throwable -> Toast.makeText(mContext, "遇到错误了", Toast.LENGTH_SHORT).show());
    }


    @SuppressWarnings("unused")
    @OnClick(R.id.submit)
    public void submit() {
        // The mobile, password and code go to the API as typed, with no validators run here.
        mApi.postNewPassword(mobile.getText().toString(), newPassword.getText().toString(), vcode.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> buttonProgressBar.setVisibility(View.VISIBLE))
                .doOnUnsubscribe(() -> buttonProgressBar.setVisibility(View.GONE))
                .subscribe(response -> {
                            if (response.isSuccess()) {
                                toast("重置密码成功");
                                // On success the screen closes itself after the toast.
                                finish();
                            } else {
                                // A failure with an empty message shows no feedback, apart from
                                // the progress bar hiding.
                                if (!TextUtils.isEmpty(response.getMessage())) {
                                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        },
                        e -> {
                            Logger.e(e.toString());
                            Toast.makeText(mContext, "遇到错误了", Toast.LENGTH_SHORT).show();
                        });
    }
}
