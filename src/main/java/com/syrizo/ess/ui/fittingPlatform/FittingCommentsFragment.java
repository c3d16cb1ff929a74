/*
 * Shows the comments and vote counts of one shared fitting, and lets the user post a comment and
 * cast a single up or down vote. The fitting response comes in as a serializable argument, is read
 * in onCreate, and is the one source that the labels and the list adapter read from. Each post,
 * vote or reload request is added to one CompositeSubscription. A successful post or vote triggers
 * refresh, which fetches the fitting again, replaces the stored response, broadcasts it through
 * the Dispatcher and redraws the labels and the list.
 */
package com.syrizo.ess.ui.fittingPlatform;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrizo.ess.events.EventType;
import com.syrizo.ess.flux.Dispatcher;
import com.syrizo.ess.flux.Key;
import com.syrizo.ess.model.Comment;
import com.syrizo.ess.model.response.ApiResponse;
import com.syrizo.ess.model.response.GetSharedFittingResponse;
import com.syrizo.ess.service.RxESSApi;
import com.syrizo.ess.ui.base.BaseFragment;
import com.syrizo.ess.ui.common.ProgressDialogUtil;

import m.ess2.R;

import rx.subscriptions.CompositeSubscription;

public class FittingCommentsFragment extends BaseFragment {

    /**
     * The response is stored in the arguments bundle under the key that onCreate reads back, so it
     * is restored when the system recreates the fragment.
     */
    public static FittingCommentsFragment newInstance(GetSharedFittingResponse getSharedFittingResponse) {
        FittingCommentsFragment fragment = new FittingCommentsFragment();

        Bundle args = new Bundle();
        args.putSerializable("getSharedFittingResponse", getSharedFittingResponse);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Holds the fitting and its comments; the methods below dereference it without a null check,
     * so newInstance must have supplied it.
     */
    private GetSharedFittingResponse mGetSharedFittingResponse;
    // requests whose callbacks touch the views, unsubscribed when the views go
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGetSharedFittingResponse = (GetSharedFittingResponse) getArguments().getSerializable("getSharedFittingResponse");
        }
    }

    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.upVoteCount)
    TextView upVoteCount;
    @Bind(R.id.downVoteCount)
    TextView downVoteCount;
    @Bind(R.id.editText)
    EditText editText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fp_fragment_comments, container, false);
        ButterKnife.bind(this, view);
        // The adapter keeps no list of its own and reads the stored response on each call, so
        // replacing that response and notifying the adapter is enough to redraw the list.
        listView.setAdapter(new CommentsAdapter());
        // Labels are filled from the stored counts, which after a view recreation include any vote
        // already added locally.
        updateVote();
        return view;
    }

    @OnClick(R.id.send)
    void sendComment() {
        final String comment = editText.getText().toString();
        // A comment is accepted only if it is non-empty and shorter than 100 characters: 99
        // characters are sent, while 100 produce a toast instead.
        if (TextUtils.isEmpty(comment)) {
            toast("打点字你再按啊!!");
        } else if (comment.length() >= 100) {
            toast("说的有点多了");
        } else {
            // The progress dialog appears on subscribe and is dismissed on unsubscribe, which
            // happens when the request ends and also when onDestroyView clears the subscriptions.
            mSubscriptions.add(mApi.postSharedFittingComment(mGetSharedFittingResponse.getFitting().getId(), comment)
                    .compose(RxESSApi.<ApiResponse>wrapper())
                    .doOnSubscribe(() -> ProgressDialogUtil.showProgressDialog(getContext(), ""))
                    .doOnUnsubscribe(() -> ProgressDialogUtil.dismissProgressDialog())
                    .subscribe((apiResponse) -> {
                        if (apiResponse.isSuccess()) {
                            // On success the keyboard is hidden and the field emptied before
                            // refresh reloads the comment list.
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            editText.setText("");
                            refresh();
                        } else if (apiResponse.getMessage() != null) {
                            toast(apiResponse.getMessage());
                        } else {
                            toast(R.string.error_wtf);
                        }
                    }, (throwable) -> {
                        toast(R.string.error_wtf);
                    }));

        }
    }

    // number of vote requests currently in flight
    private int mProgress = 0;
    // only one vote is allowed per fragment instance
    private boolean mVoted = false;

    @OnClick(R.id.upVote)
    void upVote() {
        // A vote goes out only when no vote request is in flight and none was cast before. mVoted
        // is set before the request starts so that a second tap cannot start another, and nothing
        // here resets it.
        if (mProgress == 0 && !mVoted) {
            mVoted = true;
            // The second argument is the vote direction: 1 here and -1 in downVote.
            mSubscriptions.add(mApi.voteSharedFitting(mGetSharedFittingResponse.getFitting().getId(), 1)
                    .compose(RxESSApi.<ApiResponse>wrapper())
                    .doOnSubscribe(() -> {
                        // mProgress rises when a vote request is subscribed and falls when that
                        // request finishes or is cleared.
                        mProgress++;
                    })
                    .doOnUnsubscribe(() -> {
                        mProgress--;
                    })
                    .subscribe((apiResponse) -> {
                        if (apiResponse.isSuccess()) {
                            refresh();
                        }
                    }, throwable -> toast(R.string.error_wtf)));
            // The count is raised locally so the label changes before the server answers. With 5
            // up votes the label shows 6 at once, and a later successful refresh replaces it with
            // the server's count.
            mGetSharedFittingResponse.getFitting().setUpVote(mGetSharedFittingResponse.getFitting().getUpVote() + 1);
            updateVote();
        }
    }

    @OnClick(R.id.downVote)
    void downVote() {
        // Follows the same gate and flow as upVote, with direction -1 and the down-vote count
        // raised locally.
        if (mProgress == 0 && !mVoted) {
            mVoted = true;
            mSubscriptions.add(mApi.voteSharedFitting(mGetSharedFittingResponse.getFitting().getId(), -1)
                    .compose(RxESSApi.<ApiResponse>wrapper())
                    .doOnSubscribe(() -> {
                        mProgress++;
                    })
                    .doOnUnsubscribe(() -> {
                        mProgress--;
                    })
                    .subscribe((apiResponse) -> {
                        if (apiResponse.isSuccess()) {
                            refresh();
                        }
                    }, throwable -> toast(R.string.error_wtf)));
            mGetSharedFittingResponse.getFitting().setDownVote(mGetSharedFittingResponse.getFitting().getDownVote() + 1);
            updateVote();
        }
    }

    private void refresh() {
        // Fetches the fitting again by id. The request joins the same subscription set, so its
        // view updates are dropped if the view is destroyed first.
        mSubscriptions.add(mApi.getSharedFitting(mGetSharedFittingResponse.getFitting().getId())
                .compose(RxESSApi.<GetSharedFittingResponse>wrapper())
                .subscribe((getSharedFittingResponse -> {
                    if (getSharedFittingResponse.isSuccess()) {
                        // The fresh response replaces the old one, so updateVote and the adapter
                        // read the new counts and comments. The Dispatcher event hands the updated
                        // fitting to other UPDATE_FITTING listeners.
                        mGetSharedFittingResponse = getSharedFittingResponse;
                        Dispatcher.getInstance().dispatch(EventType.UPDATE_FITTING, Key.FITTING, mGetSharedFittingResponse.getFitting());
                        updateVote();
                        updateComments();
                    } else if (getSharedFittingResponse.getMessage() != null) {
                        toast(getSharedFittingResponse.getMessage());
                    } else {
                        toast(R.string.error_wtf);
                    }
                }), (throwable) -> {
                    toast(R.string.error_wtf);
                }));
    }

    private void updateVote() {
        // Each count is passed as the single format argument of its string resource.
        upVoteCount.setText(getString(R.string.up_vote_count, mGetSharedFittingResponse.getFitting().getUpVote()));
        downVoteCount.setText(getString(R.string.down_vote_count, mGetSharedFittingResponse.getFitting().getDownVote()));
    }

    private void updateComments() {
        // The adapter set in onCreateView is cast back; notifying it makes the list re-read the
        // replaced response.
        CommentsAdapter adapter = (CommentsAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // The subscription set is cleared rather than unsubscribed, which in RxJava 1 leaves it
        // usable for the requests added after the next onCreateView.
        super.onDestroyView();
        // This drops the requests in flight and clears the bound view fields. The fitting data
        // stays and is shown again in the next onCreateView.
        mSubscriptions.clear();
        ButterKnife.unbind(this);
    }

    /**
     * Adapter over the stored response's comment list, with getCount and getView reading
     * mGetSharedFittingResponse on every call. getItem and getItemId return fixed values, so rows
     * are driven by position alone.
     */
    private class CommentsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mGetSharedFittingResponse.getComments().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Comment comment = mGetSharedFittingResponse.getComments().get(position);
            // A recycled row already carries its ViewHolder in its tag, and only a newly inflated
            // row gets a new one, so the cast below always finds a holder.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.fp_list_item_comment, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.content.setText(comment.getContent());
            return convertView;
        }
    }

    /**
     * Caches the content view of one comment row so that getView can set its text without
     * searching the row again.
     */
    static class ViewHolder {
        @Bind(R.id.content)
        TextView content;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
