/*
 * Shows a list of shared fittings fetched from the server, optionally narrowed to one ship type
 * passed as the typeID intent extra. onCreate binds views, sets the title, attaches the adapter
 * and click listener, then starts the list request; a successful response replaces mItems, which
 * the inner adapter reads for every count and row. Tapping a row fetches that fitting's full data
 * by id behind a progress dialog and passes the whole response to PlatformFittingActivity. Failed
 * or erroring requests only show a toast.
 */
package com.syrizo.ess.ui.fittingPlatform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrizo.ess.model.SharedFitting;
import com.syrizo.ess.model.response.GetSharedFittingResponse;
import com.syrizo.ess.model.response.GetSharedFittingsResponse;
import com.syrizo.ess.service.RxESSApi;
import com.syrizo.ess.ui.base.BaseActivity;
import com.syrizo.ess.ui.common.ProgressDialogUtil;
import com.syrizo.ess.util.CastUtil;
import com.syrizo.ess.util.EVEDatabase;
import com.syrizo.ess.util.IconLoader;
import com.syrizo.ess.util.PriceFormatUtil;
import com.kennyc.view.MultiStateView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import m.ess2.R;
import rx.Observable;

public class PlatformFittingsActivity extends BaseActivity {
    private PlatformFittingsAdapter mAdapter;
    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;
    @Bind(R.id.listView)
    ListView listView;
    /**
     * Null until the list request succeeds; the adapter reports zero rows while it is null, and
     * each success replaces the list instead of appending to it.
     */
    private ArrayList<SharedFitting> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_fitting_platform);
        ButterKnife.bind(this);
        // typeID stays -1 when there is no intent or no such extra, which selects the all-ships
        // title.
        int typeID = -1;
        Intent intent = getIntent();
        if (intent != null) {
            typeID = intent.getIntExtra("typeID", -1);
        }
        if (typeID == -1) {
            setTitle("装配平台 - 全部舰船");
        } else {
            setTitle("装配平台 - " + EVEDatabase.getInstance().getTypeName(typeID));
        }

        mAdapter = new PlatformFittingsAdapter();
        listView.setAdapter(mAdapter);

        // Position indexes mItems directly, which works because the adapter's rows map one to one
        // onto mItems in order.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The progress dialog is shown on subscribe and dismissed on unsubscribe, so it closes
            // after a response and after an error alike.
            mApi.getSharedFitting(mItems.get(position).getId()).compose(RxESSApi.<GetSharedFittingResponse>wrapper())
                    .doOnSubscribe(() -> ProgressDialogUtil.showProgressDialog(mContext, ""))
                    .doOnUnsubscribe(() -> ProgressDialogUtil.dismissProgressDialog())
                    .subscribe(getSharedFittingResponse -> {
                        if (getSharedFittingResponse.isSuccess()) {
                            Intent fittingIntent = new Intent(this, PlatformFittingActivity.class);
                            // The response object itself travels in the intent, so
                            // GetSharedFittingResponse must be storable as an intent extra.
                            fittingIntent.putExtra("GetSharedFittingResponse", getSharedFittingResponse);
                            startActivity(fittingIntent);
                        } else {
                            if (getSharedFittingResponse.getMessage() != null) {
                                toast(getSharedFittingResponse.getMessage());
                            } else {
                                toast(R.string.error_wtf);
                            }
                        }
                    }, throwable -> toast(R.string.error_wtf));
        });

        // 请求数据
        Observable<GetSharedFittingsResponse> observable;
        // Only a positive id requests fittings for one type; -1 or any other non-positive value
        // requests the unfiltered list.
        if (typeID > 0) {
            observable = mApi.getSharedFittings(typeID);
        } else {
            observable = mApi.getSharedFittings();
        }
        observable.compose(RxESSApi.<GetSharedFittingsResponse>wrapper())
                .subscribe(getSharedFittingsResponse -> {
                    if (getSharedFittingsResponse.isSuccess()) {
                        // The multi-state view is switched to its content state only on success;
                        // on failure it keeps whatever state it already had.
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        mItems = CastUtil.toArrayList(getSharedFittingsResponse.getFittings());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        if (getSharedFittingsResponse.getMessage() != null) {
                            toast(getSharedFittingsResponse.getMessage());
                        } else {
                            toast(R.string.error_wtf);
                        }
                    }
                }, throwable -> toast(R.string.error_wtf));
    }

    private class PlatformFittingsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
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
            // Rows are recycled: a row is inflated and given a ViewHolder in its tag only when no
            // old row is offered, and reused rows keep their holder.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.fp_list_item_fitting, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            SharedFitting fitting = mItems.get(position);
            // Icon loading failures are only logged, so a recycled row then keeps the image of the
            // fitting it showed before.
            try {
                holder.icon.setImageBitmap(IconLoader.loadIconByTypeId(mContext, fitting.getTypeID()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            holder.date.setText(EVEDatabase.getInstance().getTypeName(fitting.getTypeID()) + " 发布于" + DateUtils.getRelativeTimeSpanString(fitting.getCreatedAt().getTime()));
            holder.fittingName.setText(fitting.getName());
            // The score is up votes minus down votes, e.g. 12 up and 3 down shows 9, and it can go
            // negative.
            holder.upVote.setText(String.valueOf(fitting.getUpVote() - fitting.getDownVote()));
            holder.dps.setText(String.format("%.0f DPS", fitting.getDps()));
            holder.def.setText(String.format("%.0f EHP/s", fitting.getDef()));
            holder.ehp.setText(String.format("%.0f EHP", fitting.getEhp()));
            holder.price.setText(String.format("%s ISK", PriceFormatUtil.getChineseUnitPrice(fitting.getPrice())));

            // All four icons are hidden first because a recycled row may still show icons from its
            // previous fitting; each is then made visible only if this fitting supplies it.
            holder.dmgIcon1.setVisibility(View.GONE);
            holder.dmgIcon2.setVisibility(View.GONE);
            holder.dmgIcon3.setVisibility(View.GONE);
            holder.defIcon.setVisibility(View.GONE);
            try {
                if (fitting.getDmgIcons() != null) {
                    // Each comma-separated entry is used as an asset file name, e.g. "12,13" fills
                    // dmgIcon1 and dmgIcon2 and leaves dmgIcon3 hidden; entries past the third are
                    // ignored.
                    String[] dmgIcons = fitting.getDmgIcons().split(",");
                    // An empty string still splits into one empty entry, so the first entry is
                    // checked for emptiness before it becomes a file name.
                    if (dmgIcons.length > 0 && !TextUtils.isEmpty(dmgIcons[0])) {
                        Picasso.with(mContext).load("file:///android_asset/icons/" + dmgIcons[0] + ".png").into(holder.dmgIcon1);
                        holder.dmgIcon1.setVisibility(View.VISIBLE);
                    }
                    if (dmgIcons.length > 1) {
                        Picasso.with(mContext).load("file:///android_asset/icons/" + dmgIcons[1] + ".png").into(holder.dmgIcon2);
                        holder.dmgIcon2.setVisibility(View.VISIBLE);
                    }
                    if (dmgIcons.length > 2) {
                        Picasso.with(mContext).load("file:///android_asset/icons/" + dmgIcons[2] + ".png").into(holder.dmgIcon3);
                        holder.dmgIcon3.setVisibility(View.VISIBLE);
                    }
                }
                if (fitting.getDefIcon() > 0) {
                    Picasso.with(mContext).load("file:///android_asset/icons/" + fitting.getDefIcon() + ".png").into(holder.defIcon);
                    holder.defIcon.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views so getView can fill a recycled row without looking them up again; the
     * constructor binds every field against the row view.
     */
    static class ViewHolder {
        @Bind(R.id.icon)
        ImageView icon;
        @Bind(R.id.fittingName)
        TextView fittingName;
        @Bind(R.id.date)
        TextView date;
        @Bind(R.id.upVote)
        TextView upVote;
        @Bind(R.id.dps)
        TextView dps;
        @Bind(R.id.def)
        TextView def;
        @Bind(R.id.ehp)
        TextView ehp;
        @Bind(R.id.price)
        TextView price;
        @Bind(R.id.dmgIcon1)
        ImageView dmgIcon1;
        @Bind(R.id.dmgIcon2)
        ImageView dmgIcon2;
        @Bind(R.id.dmgIcon3)
        ImageView dmgIcon3;
        @Bind(R.id.defIcon)
        ImageView defIcon;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
