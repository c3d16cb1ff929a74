/*
 * Shows a dialog where the user types feedback and an optional contact, then sends both to the ESS
 * API. A tap on submit first rejects empty content, then starts one request, and the progress bar
 * mirrors that request: visible while the subscription is live, gone once it ends. The result is
 * reported with a toast, and a success also closes the dialog. Destroying the view cancels any
 * request still running.
 */
package com.syrizo.ess.ui.feedback;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrizo.ess.dagger.AppComponent;
import com.syrizo.ess.model.response.ApiResponse;
import com.syrizo.ess.service.RxESSApi;
import com.syrizo.ess.ui.base.BaseDialogFragment;
import com.rengwuxian.materialedittext.MaterialEditText;

import m.ess2.R;

import rx.Subscription;

public class FeedbackFragment extends BaseDialogFragment {

    @Bind(R.id.contact)
    MaterialEditText contact;
    @Bind(R.id.content)
    MaterialEditText content;
    @Bind(R.id.submit)
    Button submit;
    @Bind(R.id.buttonProgressBar)
    ProgressBar buttonProgressBar;
    /**
     * Holds the latest feedback request so onDestroyView can cancel it; each submission replaces
     * it.
     */
    private Subscription mSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feed_fragment_feedback, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle("反馈意见");
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request still on its way is dropped, so no answer reaches the closed dialog.
        if (mSubmit != null) {
            mSubmit.unsubscribe();
        }
        // Unbinding comes after the unsubscribe above because ending the subscription runs the
        // hook that hides buttonProgressBar, and that field must still be bound when it does.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.submit)
    public void onClick() {
        if (content.getText().toString().length() == 0) {
            Toast.makeText(getContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
        } else if (buttonProgressBar.getVisibility() != View.VISIBLE) {
            // A visible progress bar marks a request in flight, so taps made meanwhile send
            // nothing. The content gets a fixed version tag as its first line before it is sent,
            // and the contact text is sent as typed, even when empty.
            mSubmit = AppComponent.Instance.get().getESSApi()
                    .postFeedback("[Version: 341]\n" + content.getText().toString(), contact.getText().toString())
                    .compose(RxESSApi.wrapper())
                    .doOnSubscribe(() -> buttonProgressBar.setVisibility(View.VISIBLE))
                    .doOnUnsubscribe(() -> buttonProgressBar.setVisibility(View.GONE))
                    .subscribe(apiResponse -> {
                        if (apiResponse.isSuccess()) {
                            Toast.makeText(getContext(), "反馈成功", Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            // A failed response shows the server's message when there is one, and
                            // the generic error text otherwise.
                            if (apiResponse.getMessage() != null)
                                Toast.makeText(getContext(), apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(getContext(), "出错了", Toast.LENGTH_SHORT).show();
                        }
                    }, throwable -> {
                        Toast.makeText(getContext(), "出错了", Toast.LENGTH_SHORT).show();
                    });
        }
    }
}
