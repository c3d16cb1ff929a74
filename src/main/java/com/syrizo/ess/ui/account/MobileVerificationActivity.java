/*
 * Screen where the user enters an SMS code to finish registration, using the mobile, password and
 * nickname passed in its launch intent. A handler ticks update every second while the screen is
 * resumed, counting down from the last send time until resending is allowed. send requests a new
 * code and restarts the countdown. submit posts the registration and, on success, returns the
 * response to the caller as the activity result. Both requests run on the io scheduler, deliver
 * results on the main thread, and show the progress bar only while they are in flight.
 */
package com.syrizo.ess.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrizo.ess.model.response.ApiResponse;
import com.syrizo.ess.model.response.RegisterResponse;
import com.syrizo.ess.ui.base.BaseActivity;
import com.orhanobut.logger.Logger;
import com.rengwuxian.materialedittext.MaterialEditText;

import m.ess2.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MobileVerificationActivity extends BaseActivity {
  public static final String KEY_MOBILE = "KEY_MOBILE";
  public static final String KEY_PASSWORD = "KEY_PASSWORD";
  public static final String KEY_NICKNAME = "KEY_NICKNAME";
  public static final String KEY_SENT_AT = "KEY_SENT_AT";
  public static final String KEY_REGISTER_RESPONSE = "KEY_REGISTER_RESPONSE";
  public static final int RESULT_CODE_REGISTER_RESPONSE = 0x01;

  /**
   * Last send time in epoch milliseconds, which update compares with the current time. It is
   * static, so every instance of this activity shares it.
   */
  private static long sentAt;

  private String mobile;
  private String password;
  private String nickname;


  private Handler mHandler = new Handler();
  /**
   * Reposts itself one second after each run, so the countdown refreshes once a second until
   * onPause removes it.
   */
  private Runnable mCallback = new Runnable() {
    @Override public void run() {
      update();
      mHandler.postDelayed(this, 1000);
    }
  };

  @Bind(R.id.hint) TextView hint;
  @Bind(R.id.resendTimer) TextView resendTimer;
  @Bind(R.id.vcode) MaterialEditText vcode;
  @Bind(R.id.send) Button send;
  @Bind(R.id.buttonProgressBar) ProgressBar buttonProgressBar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.acct_activity_mobile_verification);
    ButterKnife.bind(this);

    Intent intent = getIntent();
    if (intent == null) {
      finish();
      return;
    }

    mobile = intent.getStringExtra(KEY_MOBILE);
    password = intent.getStringExtra(KEY_PASSWORD);
    nickname = intent.getStringExtra(KEY_NICKNAME);
    // When the intent has no send time, the countdown starts from the moment the screen is
    // created.
    sentAt = intent.getLongExtra(KEY_SENT_AT, System.currentTimeMillis());

    hint.setText(getString(R.string.sent_vcode, mobile));
    // Shows the full 60 seconds with resend disabled until the first update tick in onResume
    // corrects the figures.
    resendTimer.setText(getString(R.string.resend_enable_after_x_seconds, 60));
    send.setEnabled(false);
  }

  @Override protected void onResume() {
    super.onResume();
    mHandler.post(mCallback);
  }

  @Override protected void onPause() {
    super.onPause();
    mHandler.removeCallbacks(mCallback);
  }

  // Resending is allowed 60 seconds after the last code was sent.
  void update() {
    long workingTime = (System.currentTimeMillis() - sentAt);
    // Integer division truncates the value, so 25,500 ms elapsed gives 25 seconds and the timer
    // shows 35 seconds left.
    long seconds = workingTime / 1000;
    if (seconds >= 60) {
      resendTimer.setText("");
      send.setEnabled(true);
    } else {
      resendTimer.setText(getString(R.string.resend_enable_after_x_seconds, (60 - seconds)));
      send.setEnabled(false);
    }
  }

  @OnClick(R.id.send) public void send() {
    // doOnSubscribe shows the progress bar when the request starts, and doOnUnsubscribe hides it
    // again after success or error ends the subscription.
    mApi.getSmsCode(mobile)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(() -> {
          buttonProgressBar.setVisibility(View.VISIBLE);
        })
        .doOnUnsubscribe(() -> {
          buttonProgressBar.setVisibility(View.GONE);
        })
        .subscribe(apiResponse -> {
          if (apiResponse.isSuccess()) {
            sentAt = System.currentTimeMillis();
            // The new time is written back into this activity's intent so that a later onCreate
            // reading KEY_SENT_AT restores it instead of the launch time.
            getIntent().putExtra(KEY_SENT_AT, sentAt);
            update();
          } else {
            if (!TextUtils.isEmpty(apiResponse.getMessage())) {
              Toast.makeText(mContext, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
              // Throwing inside the success callback routes to the error callback below, so a
              // failure without a message still ends in the generic error toast.
              throw new RuntimeException();
            }
          }
        }, throwable -> {
          Toast.makeText(mContext, "遇到错误了", Toast.LENGTH_SHORT).show();
        });
  }

  @OnClick(R.id.submit) public void submit() {
    // Sends whatever is in the code field, even when it is empty; the server response decides
    // whether the code is accepted.
    mApi.postRegister(mobile, password, nickname, vcode.getText().toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(() -> {
          buttonProgressBar.setVisibility(View.VISIBLE);
        })
        .doOnUnsubscribe(() -> {
          buttonProgressBar.setVisibility(View.GONE);
        })
        .subscribe(registerResponse -> {
          if (registerResponse.isSuccess()) {
            Intent i = new Intent();
            i.putExtra(KEY_REGISTER_RESPONSE, registerResponse);
            // The caller receives the RegisterResponse under KEY_REGISTER_RESPONSE with result
            // code 0x01. A failure without a message shows nothing at all.
            setResult(RESULT_CODE_REGISTER_RESPONSE, i);
            finish();
          } else {
            if (!TextUtils.isEmpty(registerResponse.getMessage())) {
              Toast.makeText(mContext, registerResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
          }
        }, throwable -> {
          Logger.e(throwable.toString());
          Toast.makeText(mContext, "遇到错误了", Toast.LENGTH_SHORT).show();
        });
  }

  /**
   * Stamps the send time as now, so the 60-second resend countdown starts from the moment the
   * intent is built.
   */
  public static Intent createIntent(Context context, String mobile, String password,
      String nickname) {
    Intent i = new Intent(context, MobileVerificationActivity.class);
    i.putExtra(MobileVerificationActivity.KEY_MOBILE, mobile);
    i.putExtra(MobileVerificationActivity.KEY_PASSWORD, password);
    i.putExtra(MobileVerificationActivity.KEY_NICKNAME, nickname);
    i.putExtra(MobileVerificationActivity.KEY_SENT_AT, System.currentTimeMillis());
    return i;
  }
}
