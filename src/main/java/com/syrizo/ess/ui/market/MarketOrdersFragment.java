/*
 * Lists the market orders of one item type for one side, sell or buy, as chosen by the fragment
 * arguments. onCreateView inflates the list and starts an Rx request on I/O schedulers. It sorts
 * the returned orders so the best price comes first and dispatches that price through the
 * Dispatcher for the activity header. It then refreshes the adapter, which reads the shared
 * mOrders field that the success callback replaces as a whole. onDestroyView cancels the request.
 */
package com.syrizo.ess.ui.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrizo.ess.App;
import com.syrizo.ess.events.EventType;
import com.syrizo.ess.flux.Dispatcher;
import com.syrizo.ess.flux.Key;
import com.syrizo.ess.ui.base.BaseFragment;
import com.syrizo.ess.util.EVEDatabase;
import com.syrizo.ess.util.RelativeDateFormat;
import com.syrizo.ess.util.SchedulersCompat;
import com.syrizo.eveapi.MarketOrdersResponse;
import com.syrizo.eveapi.Order;
import com.kennyc.view.MultiStateView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m.ess2.R;
import rx.Subscription;

public class MarketOrdersFragment extends BaseFragment {
    public static final String KEY_TYPE_ID    = "KEY_TYPE_ID";
    public static final String KEY_ORDERS_TYPE = "KEY_ORDERS_TYPE";
    /**
     * These values are both the order type sent with the request and the Key.TYPE that the
     * activity compares against in LOADED_PRICE.
     */
    public static final String ORDERS_TYPE_SELL = "sell";
    public static final String ORDERS_TYPE_BUY = "buy";

    private int mTypeID;
    private String mOrdersType;

    /**
     * Starts empty so the list shows no rows before results arrive, and the success callback swaps
     * in a new list rather than filling this one.
     */
    private List<Order> mOrders = new ArrayList<>();
    private OrdersAdapter mOrdersAdapter;
    ListView mListView;
    MultiStateView mMultiStateView;
    private Subscription mSubscription;

    /**
     * The values go into the arguments bundle, so they come back in onCreate even when the
     * fragment is recreated through the empty constructor.
     */
    public static MarketOrdersFragment newInstance(int typeID,String type) {
        MarketOrdersFragment fragment = new MarketOrdersFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE_ID, typeID);
        args.putString(KEY_ORDERS_TYPE,type);
        fragment.setArguments(args);
        return fragment;
    }

    public MarketOrdersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mTypeID stays 0 and mOrdersType stays null.
        if (getArguments() != null) {
            mTypeID = getArguments().getInt(KEY_TYPE_ID);
            mOrdersType = getArguments().getString(KEY_ORDERS_TYPE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.mkt_fragment_market_orders, container, false);

        mListView = (ListView) rootView.findViewById(R.id.listView);
        mMultiStateView = (MultiStateView) rootView.findViewById(R.id.multiStateView);

        mOrdersAdapter = new OrdersAdapter();
        mListView.setAdapter(mOrdersAdapter);


        // A new fetch starts each time the view is created. LOADING is dispatched on subscribe, so
        // the header shows loading text until results arrive or the request fails.
        mSubscription = App.getEVEApi().getMarketOrders(mOrdersType, "https://api-serenity.eve-online.com.cn/inventory/types/" + mTypeID + "/")
                .compose(SchedulersCompat.applyIoSchedulers())
                .doOnSubscribe(() -> Dispatcher.getInstance().dispatch(EventType.LOADING))
                .subscribe((MarketOrdersResponse marketOrdersResponse) -> {
                    // The adapter reads this field on every call, so reassigning it plus
                    // notifyDataSetChanged is enough to show the new rows.
                    mOrders = marketOrdersResponse.getItems();
                    // Sort order: ascending for sell orders, descending for buy orders.
                    Collections.sort(mOrders, (order, order2) -> {
                        // For example, prices 5, 3 and 8 sort to 3, 5, 8 for sell, putting the
                        // lowest first. For buy the negated result gives 8, 5, 3, putting the
                        // highest first.
                        int ret = Double.compare(order.getPrice(), order2.getPrice());
                        if (mOrdersType.equals(ORDERS_TYPE_BUY))
                            ret = 0 - ret;
                        return ret;
                    });
                    // The ternary mixes int and double, so -1 becomes the double -1.0, which keeps
                    // the activity's cast to double and its check against -1 working.
                    Dispatcher.getInstance().dispatch(EventType.LOADED_PRICE, Key.TYPE, mOrdersType, Key.PRICE, mOrders.size() == 0 ? -1 : mOrders.get(0).getPrice());

                    // Notifying only after the sort means rows appear already in price order.
                    mOrdersAdapter.notifyDataSetChanged();
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                }, throwable -> {
                   // The list leaves its loading state, and a NaN price tells the activity that
                   // this side failed.
                   Logger.e(throwable.toString());
                   // There is no error view, so the list shows whatever mOrders held before, which
                   // is empty on the first fetch.
                   mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                   Dispatcher.getInstance().dispatch(EventType.LOADED_PRICE, Key.TYPE, mOrdersType, Key.PRICE, Double.NaN);
                });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView fetches again.
        mSubscription.unsubscribe();
    }

    private class OrdersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows whichever list mOrders currently points to.
            return mOrders.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built from mOrders in getView, so getItem and getItemId return fixed
            // placeholder values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder  holder;
            // A new row is inflated and bound only when there is nothing to recycle, and a
            // recycled view carries its holder in the tag.
            if(convertView == null){
               convertView = getActivity().getLayoutInflater().inflate(R.layout.mkt_list_item_order,parent,false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            Order order = mOrders.get(position);
            // Uses the same grouped two-decimal format as the activity header.
            holder.price.setText(String.format("%,.2f ISK",order.getPrice()));
            holder.date.setText(RelativeDateFormat.format(order.getIssued()));

            // The location id is passed as a long together with the name from the response, so the
            // lookup has both to work with.
            holder.station.setText(EVEDatabase.getInstance().getStationName(order.getLocation().getId().longValue(),order.getLocation().getName()));
            holder.volume.setText("数量："+order.getVolume());
            return convertView;
        }
    }

    /**
     * Being static, the holder keeps no reference to the fragment, only to the four row views
     * bound in its constructor.
     */
    static class ViewHolder {
        @Bind(R.id.price)
        TextView price;
        @Bind(R.id.station)
        TextView station;
        @Bind(R.id.volume)
        TextView volume;
        @Bind(R.id.date)
        TextView date;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }

    }
}
