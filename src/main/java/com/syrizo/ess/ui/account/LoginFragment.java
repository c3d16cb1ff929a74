/*
 * Login form that checks the account field (mobile number or email) and the password locally, then
 * requests a token. On success it stores a new active user, posts UserChangeEvent, starts the
 * character and fitting sync and finishes the host activity. Views are bound in onCreateView and
 * released in onDestroyView, where any pending request is also unsubscribed. submit ignores taps
 * while the progress bar handed to RxProgressBarController is visible.
 */
package com.syrizo.ess.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrizo.ess.App;
import com.syrizo.ess.actions.SyncActions;
import com.syrizo.ess.events.UserChangeEvent;
import com.syrizo.ess.model.response.TokenResponse;
import com.syrizo.ess.ui.base.BaseFragment;
import com.syrizo.ess.user.User;
import com.syrizo.ess.user.UserManager;
import com.syrizo.ess.util.EmailValidator;
import com.syrizo.ess.util.RxProgressBarController;
import com.syrizo.ess.util.SchedulersCompat;
import com.orhanobut.logger.Logger;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.regex.Pattern;

import m.ess2.R;

import rx.Subscription;

public class LoginFragment extends BaseFragment {
    @Bind(R.id.mobileOrEmail) MaterialEditText mobileOrEmail;
    @Bind(R.id.password) MaterialEditText password;
    @Bind(R.id.submit) Button submit;
    @Bind(R.id.buttonProgressBar) SmoothProgressBar buttonProgressBar;
    /**
     * Holds the latest token request; each submit overwrites it, and only onDestroyView
     * unsubscribes it.
     */
    private Subscription mSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.acct_fragment_login, container, false);
        ButterKnife.bind(this, rootView);
        // When the active user is offline, its user name is filled into the account field.
        if (UserManager.getInstance().getActiveUser().isOffline()) {
            mobileOrEmail.setText(UserManager.getInstance().getActiveUser().getUserName());
        }
        mobileOrEmail.addValidator(new MobileOrEmailValidator());
        password.addValidator(new PasswordValidator());
        return rootView;
    }

    @OnClick(R.id.submit)
    void submit() {
        if (buttonProgressBar.getVisibility() == View.VISIBLE) return;

        // The non-short-circuit | runs both validators, so both fields show their errors at once.
        boolean invalid = !mobileOrEmail.validate() | !password.validate();
        if (invalid) return;

        // The text is captured at submit time, so the stored user name is what was sent, not what
        // the field holds when the response arrives.
        final String username = mobileOrEmail.getText().toString();
        mSubscription = mApi.getToken(username, password.getText().toString())
            .compose(SchedulersCompat.applyIoSchedulers())
            .compose(RxProgressBarController.create(buttonProgressBar))
            .subscribe(
                (TokenResponse response) -> {
                    Logger.json(App.getGson().toJson(response));
                    // Both the success flag and a non-null token are needed. Any other response
                    // shows its message if there is one, and shows nothing otherwise.
                    if (response.isSuccess() && response.getToken() != null) {
                        User user = new User();
                        user.setToken(response.getToken());
                        user.setNickname(response.getUser().getNickname());
                        user.setUserName(username);
                        UserManager.getInstance().setActiveUser(user);
                        App.getBus().post(new UserChangeEvent());
                        // 激活账户并同步用户角色信息到本地
                        SyncActions syncActions = new SyncActions();
                        syncActions.syncCharacters();
                        syncActions.syncFittings();
                        // Closes the host activity once the new user is active and the sync has
                        // been started.
                        getActivity().finish();
                    } else if (response.getMessage() != null) {
                        toast(response.getMessage());
                    }
                },
                throwable -> toast(R.string.error_wtf)
            );
    }

    @OnClick(R.id.forgotPassword)
    void forgorPassword() {
        startActivity(new Intent(getActivity(), ResetPasswordActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(R.string.sign_in);
        }
    }

    /**
     * Lengths 6 to 32 inclusive pass. For example, 5 characters gives the "greater than 6"
     * message, 33 gives the too-long message, and empty text is checked first so it gets the
     * required message.
     */
    private static class PasswordValidator extends METValidator {

        public PasswordValidator() {
            super("?");
        }

        @Override
        public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
            final int PASSWORD_MIN_LENGTH = 6;
            final int PASSWORD_MAX_LENGTH = 32;
            boolean validated = false;
            if (isEmpty) {
                setErrorMessage(App.getInstance().getString(R.string.error_password_required));
            } else if (text.length() < PASSWORD_MIN_LENGTH) {
                setErrorMessage(App.getInstance().getString(R.string.error_password_should_gt_x, PASSWORD_MIN_LENGTH));
            } else if (text.length() > PASSWORD_MAX_LENGTH) {
                setErrorMessage(App.getInstance().getString(R.string.error_password_too_long));
            } else {
                validated = true;
            }
            return validated;
        }
    }

    /**
     * Accepts the text if it matches the mobile pattern or EmailValidator. Otherwise it picks the
     * error message by the text's shape.
     */
    private static class MobileOrEmailValidator extends METValidator {

        public MobileOrEmailValidator() {
            super(App.getInstance().getString(R.string.error_mobile_or_email_required));
        }

        @Override
        public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
            boolean valid = false;
            if (isEmpty) {
                setErrorMessage(App.getInstance().getString(R.string.error_mobile_or_email_required));
            } else {
                // Eleven digits starting with 1 and then one of 3, 4, 5, 7, 8 or 9, with an
                // optional prefix. For example, "13812345678" and "+86-13812345678" match, but
                // "12812345678" fails on its second digit.
                final String mobilePattern = "^(\\+?0?86\\-?)?1[345789]\\d{9}$";
                final boolean mobile = Pattern.matches(mobilePattern, text);
                if (mobile) {
                    valid = true;
                } else {
                    boolean email = EmailValidator.getInstance().isValid(text.toString());
                    if (email) {
                        valid = true;
                    } else {
                        if (text.toString().contains("@")) {
                            setErrorMessage(App.getInstance().getString(R.string.error_invalid_email));
                        } else if (text.toString().matches("^\\d{10,15}$")) {
                            setErrorMessage(App.getInstance().getString(R.string.error_invalid_mobile));
                        } else {
                            setErrorMessage(App.getInstance().getString(R.string.error_mobile_or_email_required));
                        }
                    }
                }
            }
            return valid;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A token request still in flight is dropped with the screen.
        if (mSubscription != null) mSubscription.unsubscribe();
        ButterKnife.unbind(this);
    }
}
