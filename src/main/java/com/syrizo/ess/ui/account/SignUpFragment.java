/*
 * Sign-up screen that checks a mobile number, a nickname and a password, asks the server for an
 * SMS code, and hands the form to a verification screen. When that screen returns a successful
 * registration, the fragment builds the new user, copies local data into that user's database and
 * makes it the active user. It then announces the change and starts a sync. The views are bound in
 * `onCreateView` and unbound in `onDestroyView`, and the pending code request is cancelled before
 * the unbinding.
 */
package com.syrizo.ess.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrizo.ess.App;
import com.syrizo.ess.actions.SyncActions;
import com.syrizo.ess.events.UserChangeEvent;
import com.syrizo.ess.model.response.RegisterResponse;
import com.syrizo.ess.ui.base.BaseFragment;
import com.syrizo.ess.user.User;
import com.syrizo.ess.user.UserManager;
import com.google.common.io.Files;
import com.orhanobut.logger.Logger;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.regex.Pattern;

import m.ess2.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignUpFragment extends BaseFragment {

    @Bind(R.id.mobileOrEmail) MaterialEditText mobileOrEmail;
    @Bind(R.id.password) MaterialEditText password;
    @Bind(R.id.button) Button button;
    @Bind(R.id.buttonProgressBar) ProgressBar buttonProgressBar;
    @Bind(R.id.nickname) MaterialEditText nickname;
    /**
     * Holds only the latest SMS-code request; each new request overwrites it, and `onDestroyView`
     * cancels it.
     */
    private Subscription mSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.acct_fragment_signup, container, false);
        ButterKnife.bind(this, view);

        mobileOrEmail.addValidator(new MobileOrEmailValidator());
        nickname.addValidator(new NicknameValidator());
        password.addValidator(new PasswordValidator());

        mobileOrEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The pattern is an optional "+", "0", "86" or "-" prefix followed by eleven digits: a
            // 1, then one of 3, 4, 5, 7, 8 or 9, then nine more. For example, "+8613812345678"
            // matches, so the button label changes; the label is not reset when the text stops
            // matching.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().matches("^(\\+?0?86\\-?)?1[345789]\\d{9}$")) {
                    button.setText(R.string.action_request_verification_code);
                }
            }
        });
        return view;
    }

    @OnClick(R.id.button)
    void onButtonClick(View button) {

        // A visible progress bar means a code request is still running, so a second submit is
        // ignored.
        if (buttonProgressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        // `==` binds tighter than `|`, so each validator result is compared first and then
        // combined without short-circuiting.
        boolean formHasError = mobileOrEmail.validate() == false | // 确保所有字段都被校验
                        nickname.validate() == false |
                        password.validate() == false;

        if (formHasError == false) {
            // Only input matching the mobile pattern starts a request; other valid-looking input
            // leaves this method with no effect.
            if (mobileOrEmail.getText().toString().matches("^(\\+?0?86\\-?)?1[345789]\\d{9}$")) {
                mSubscription = mApi.getSmsCode(mobileOrEmail.getText().toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(() -> buttonProgressBar.setVisibility(View.VISIBLE))
                        .doOnUnsubscribe(()->buttonProgressBar.setVisibility(View.GONE))
                        .subscribe(response -> {
                            if (response.isSuccess()) {
                                // The fields are read again here, when the response arrives on the
                                // main thread, so later edits are the ones sent. Request code 0 is
                                // not checked in `onActivityResult`.
                                startActivityForResult(MobileVerificationActivity.createIntent(getContext(),
                                        mobileOrEmail.getText().toString(),
                                        password.getText().toString(),
                                        nickname.getText().toString()
                                ), 0);
                            }
                            else {
                                Toast.makeText(getContext(), "失败:"+response.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }, throwable -> { Toast.makeText(getContext(), "失败:"+throwable.getLocalizedMessage(),Toast.LENGTH_SHORT).show();});
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code carries a registration response; any other result is ignored.
        if (resultCode == MobileVerificationActivity.RESULT_CODE_REGISTER_RESPONSE) {
            RegisterResponse response = (RegisterResponse) data.getSerializableExtra(MobileVerificationActivity.KEY_REGISTER_RESPONSE);

            // A response that reports success but carries no token is dropped with no message.
            if (response.isSuccess() && response.getToken() != null) {
                User user = new User();
                user.setToken(response.getToken());
                user.setNickname(response.getUser().getNickname());
                user.setUserName(mobileOrEmail.getText().toString());

                // 复制数据文件
                try {
                    // Copies the database file named after a fresh `User` to the file named after
                    // the new user. If the copy fails, only the stack trace is printed and
                    // registration continues.
                    Files.copy(getContext().getDatabasePath(new User().getDatabaseName() + ".db")
                            , getContext().getDatabasePath(user.getDatabaseName() + ".db"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The active user is set before the event is posted and the sync starts, so
                // subscribers and the sync see the new user.
                UserManager.getInstance().setActiveUser(user);
                toast("注册成功");
                App.getBus().post(new UserChangeEvent());

                final SyncActions actions = new SyncActions();
                actions.syncCharacters();
                actions.syncFittings();

                Logger.d("post OnUserChangeEvent, current user:  " + UserManager.getInstance().getActiveUser().getUserName());
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.sign_up);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A code request still in flight is dropped while its views are still bound.
        if (mSubscription != null) mSubscription.unsubscribe();
        // Nulls the bound fields through the generated binder, so it must come after the
        // cancellation above.
        ButterKnife.unbind(this);
    }

    public static class MobileOrEmailValidator extends METValidator {

        public MobileOrEmailValidator() {
            super(App.getInstance().getString(R.string.error_mobile_or_email_required));
        }

        /**
         * Only the mobile pattern returns true, and every false result sets a message first. For
         * example, "12345678901" is eleven digits, but its second digit 2 fails the pattern, so it
         * gets the invalid-mobile message. Non-digit text, such as an e-mail address, gets the
         * required message.
         */
        @Override
        public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
            boolean isValid = false;
            if (isEmpty) {
                setErrorMessage(App.getInstance().getString(R.string.error_mobile_or_email_required));
            }
            else {
                boolean isMobile = Pattern.matches("^(\\+?0?86\\-?)?1[345789]\\d{9}$", text);
                if (isMobile) {
                    isValid = true;
                }
                else { // 如果输入的是10到15位数字，同时不是一个合法的手机号
                    if (text.toString().matches("^\\d{10,15}$")) {
                        setErrorMessage(App.getInstance().getString(R.string.error_invalid_mobile));
                    }
                    else {
                        setErrorMessage(App.getInstance().getString(R.string.error_mobile_or_email_required));
                    }
                }
            }
            return isValid;
        }
    }

    private static class NicknameValidator extends METValidator {
        public NicknameValidator() {
            super(App.getInstance().getString(R.string.error_nickname_required));
        }

        @Override
        public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
            boolean isValid = false;
            if (isEmpty) {
                setErrorMessage(App.getInstance().getString(R.string.error_nickname_required));
            }
            else {

                // Allowed length is 2 to 16 inclusive.
                if (text.length() < 2 || text.length() > 16) {
                    setErrorMessage("昵称长度应为2到16个字");
                    return isValid;
                }

                // Allows CJK ideographs from U+4E00 to U+9FA5, ASCII letters, digits, underscore
                // and space; "ab!" fails.
                String allowedChars = "^[\\u4e00-\\u9fa5a-zA-Z0-9_ ]+$";
                boolean isOk = Pattern.matches(allowedChars, text);

                if (isOk) {
                    isValid = true;
                } else {
                    setErrorMessage("昵称中包含特殊字符");
                }
            }
            return isValid;
        }
    }

    public static class PasswordValidator extends METValidator {

        public PasswordValidator() {
            // The "?" placeholder is never shown, because each invalid branch sets its own
            // message.
            super("?");
        }

        @Override
        public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
            boolean isValid = false;
            if (isEmpty) {
                setErrorMessage(App.getInstance().getString(R.string.error_password_required));
            }
            else {
                // Accepts 6 to 32 characters inclusive: length 5 gets the minimum-length message
                // built with 6, and length 33 gets the too-long message.
                if (text.length() < 6) {
                    setErrorMessage(App.getInstance().getString(R.string.error_password_should_gt_x, 6));
                }
                else {
                    if (text.length() > 32) {
                        setErrorMessage(App.getInstance().getString(R.string.error_password_too_long));
                    }
                    else {
                        isValid = true;
                    }
                }
            }
            return isValid;
        }
    }
}
