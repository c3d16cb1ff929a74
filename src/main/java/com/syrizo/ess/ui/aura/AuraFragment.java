/*
 * Runs a chat-style lookup screen. Typed or picked queries appear as right-side bubbles, and a
 * background step answers them as left-side bubbles. A query is tried first as a market price
 * search, then as a six-digit wormhole system name, then as a mission name search, and the first
 * source that gives an answer is used. Answers reach the list through response methods that run on
 * the UI thread, and the adapter picks a layout for each item from its class and sender. Queries
 * that get an answer are recorded in a history database, and its frequent and recent lists can be
 * sent again from dialogs.
 */
package com.syrizo.ess.ui.aura;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrizo.aura.HistoryDatabase;
import com.syrizo.aura.MissionsDatabase;
import com.syrizo.aura.UniverseDatabase;
import com.syrizo.ess.ui.base.BaseFragment;
import com.syrizo.ess.util.EVEDatabase;
import com.syrizo.ess.util.Market;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import m.ess2.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class AuraFragment extends BaseFragment {
    /**
     * Price lookup that init builds in the background; testResponse searches it before any other
     * source.
     */
    private Market mMarket;
    private Context mContext;
    private UniverseDatabase mUniverseDatabase;
    private MissionsDatabase mMissionsDatabase;
    private HistoryDatabase mHistoryDatabase;

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.text)
    EditText mEtText;
    @Bind(R.id.send)
    Button mBtnSend;

    private MyAdapter mAdapter;
    /**
     * Holds ItemMessage and ItemResultSet objects in display order. The adapter reads it by
     * position, and only send and the response methods add to it.
     */
    private ArrayList<Object> mItems = new ArrayList<Object>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.aura_fragment_aura, container, false);
        // Binding must come first, because the lines below use the bound RecyclerView and
        // EditText.
        ButterKnife.bind(this, rootView);

        mAdapter = new MyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        mEtText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only a key event carrying Enter triggers a send. Editor actions delivered
                // without a KeyEvent (event null) fall through and return false, so the default
                // handling applies.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    mBtnSend.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        // Posts the help string as the first left-side bubble.
        response(getActivity().getResources().getString(R.string.aura_help));
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext is kept from the attaching activity for the dialogs and the pre-Honeycomb
        // clipboard, and init then builds the market off the main thread.
        mContext = activity;
        init(mContext);

        // The three databases are created on attach, which comes before the view exists and
        // therefore before any query can be sent.
        mUniverseDatabase = new UniverseDatabase(getActivity());
        mMissionsDatabase = new MissionsDatabase(getActivity());
        mHistoryDatabase = new HistoryDatabase(getActivity(), "aura_history.db");
    }

    @Click(R.id.send)
    void onSendButtonClick(View view) {
        String text = mEtText.getText().toString();
        // Empty input is ignored. Whitespace-only input is still sent, and testResponse trims it.
        if (text.length() != 0) {
            send(text);
            mEtText.setText("");
        }
    }

    @Background
    void init(Context context) {
        // Runs on a background thread, so mMarket is assigned some time after onAttach returns.
        mMarket = new Market(EVEDatabase.getInstance().getDatabase());
    }

    /**
     * Appends the user's bubble and scrolls to it, then hands the text to testResponse, which runs
     * in the background and posts its answer later.
     */
    private void send(String text) {
        ItemMessage msg = new ItemMessage();
        msg.from = ItemMessage.FROM_SELF;
        msg.text = text;
        mItems.add(msg);
        mAdapter.notifyItemInserted(mItems.size() - 1);
        mRecyclerView.scrollToPosition(mItems.size() - 1);

        testResponse(msg.text);
    }

    /**
     * Resolves a query through up to three sources in a fixed order, and reply stays null until
     * one of them answers. The mission branch posts its own item and returns early, while the
     * other branches fall through to the shared posting at the end.
     */
    @Background
    void testResponse(String q) {
        String s = q.trim();
        String reply = null;

        try {
            // A null list from search means there is no market answer, so the next lookup runs. An
            // empty list yields a fixed reply that stops the later lookups.
            ArrayList<Market.Price> items = mMarket.search(s);
            if (items != null) {
                if (items.size() == 0) {
                    reply = "这鬼东西连吉他都不卖，老娘也不知道多少钱。";
                } else {
                    reply = "";
                    boolean isGroup = false;
                    double totalPrice = 0;

                    // more than two results sharing the first two characters are priced as a group
                    if (items.size() > 2) {
                        isGroup = true;
                        for (Market.Price item : items) {
                            // The prefix is always taken from the first name. One mismatch clears
                            // isGroup and stops the summing, so a partial total is never printed.
                            if (!item.name.startsWith(items.get(0).name.substring(0, 2))) {
                                isGroup = false;
                                break;
                            }
                            totalPrice += item.price;
                        }
                    }

                    // Each result gets its own line, and a zero price shows as a no-bid line
                    // instead of a number. %,.2f groups thousands and keeps two decimals, so
                    // 1234567.5 prints as 1,234,567.50 under a locale that uses commas.
                    for (Market.Price item : items) {
                        if (item.price == 0)
                            reply += String.format("%s 没有出价\n", item.name, item.price);
                        else
                            reply += String.format("%s %,.2f ISK\n", item.name, item.price);
                    }

                    if (isGroup)
                        reply += String.format("%s %,.2f ISK\n", "总价:", totalPrice);

                    // Trimming drops the newline left after the last line.
                    reply = reply.trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (reply == null) {
            // Six digits with an optional J or j prefix are read as a wormhole system name and
            // normalized to an upper-case J prefix: 123456 and j123456 both become J123456.
            if (s.matches("[Jj]?\\d{6}")) {
                String systemName;
                if (s.charAt(0) != 'J' && s.charAt(0) != 'j') {
                    systemName = "J" + s;
                } else {
                    systemName = s.toUpperCase(Locale.ENGLISH);
                }

                UniverseDatabase.WspaceInfo wspaceInfo = mUniverseDatabase.getWspaceInfo(systemName);
                // An unknown name leaves reply null, so the mission search still runs. Otherwise
                // the reply lists the name, the class, each static with a positive value and the
                // effect name, one per line.
                if (wspaceInfo != null) {
                    reply = wspaceInfo.solarSystemName;
                    reply += "\n" + UniverseDatabase.getWormholeClassName(wspaceInfo.level);
                    if (wspaceInfo.systemStatic1 > 0) {
                        reply += "\n永联：" +
                                UniverseDatabase.getWormholeClassName(wspaceInfo.systemStatic1);
                    }
                    if (wspaceInfo.systemStatic2 > 0) {
                        reply += "\n永联：" +
                                UniverseDatabase.getWormholeClassName(wspaceInfo.systemStatic2);
                    }
                    reply += "\n" + UniverseDatabase.getWormholeEffectName(wspaceInfo.effectID);
                }
            }
        }

        if (reply == null) {
            ArrayList<MissionsDatabase.Mission> missions = mMissionsDatabase.searchMission(s);

            if (missions != null) {
                // A single match is answered with its report rendered as HTML. The query is
                // recorded in history and the item is posted directly, returning before the
                // plain-text path.
                if (missions.size() == 1) {
                        ItemMessage msg = new ItemMessage();
                        msg.from = ItemMessage.FROM_AURA;
                        reply = mMissionsDatabase.getReport(missions.get(0).id);
                        msg.text = reply;
                        msg.type = ItemMessage.TYPE_HTML;
                        onResponse(s);
                        response(msg);
                        return;
                } else if (missions.size() > 1) {
                    ItemResultSet item = new ItemResultSet();
                    item.from = ItemMessage.FROM_AURA;
                    for (int i = 0; i < missions.size(); i++) {
                        item.results.add(missions.get(i).name);
                    }
                    onResponse(s);
                    response(item);
                    return;
                }
            }
        }

        // History records only queries that got an answer. When nothing answered, nothing is
        // posted at all.
        if (reply != null)
            onResponse(s);

        if (reply != null)
            response(reply);
    }

    private HashMap<String, String> mAliasMap = new HashMap<String, String>();
    {
        mAliasMap.put("PLEX", "飞行员执照");
        mAliasMap.put("plex", "飞行员执照");
        mAliasMap.put("Plex", "飞行员执照");

        mAliasMap.put("高水", "高级水晶");
        mAliasMap.put("中水", "中级水晶");
        mAliasMap.put("低水", "低级水晶");

        mAliasMap.put("海鸟", "乌鸦级海军型");

        mAliasMap.put("小克", "克洛诺斯级");
        mAliasMap.put("小马", "马克瑞级");
        mAliasMap.put("小米", "弥尔米顿级");
        mAliasMap.put("小托", "托勒克斯级");
        mAliasMap.put("鸡棚", "金鹏级");
        mAliasMap.put("龙五", "龙V");
        mAliasMap.put("小德", "德拉米尔级");
        mAliasMap.put("小布", "布鲁提克斯级");

        mAliasMap.put("大蘑菇", "神使级");
        mAliasMap.put("按摩棒", "神使级");

        mAliasMap.put("海奥格", "奥格诺级海军型");
        mAliasMap.put("海启示", "启示级海军型");
        mAliasMap.put("海鱼鹰", "鱼鹰级海军型");
        mAliasMap.put("海狞獾", "狞獾级海军型");
        mAliasMap.put("海送葬", "送葬者级海军型");
        mAliasMap.put("海狂怒", "狂怒者级海军型");
        mAliasMap.put("海先驱", "先驱者级海军型");
        mAliasMap.put("海幼龙", "幼龙级海军型");
        mAliasMap.put("海小布", "布鲁提克斯级海军型");
        mAliasMap.put("海末日", "末日沙场级海军型");
        mAliasMap.put("海灾难", "灾难级海军型");
        mAliasMap.put("海毒蝎", "毒蝎级海军型");
        mAliasMap.put("海乌鸦", "乌鸦级海军型");
        mAliasMap.put("海多米", "多米尼克斯级海军型");
        mAliasMap.put("海万王", "万王宝座级海军型");

        mAliasMap.put("舰队镰刀", "镰刀级舰队型");
        mAliasMap.put("舰镰", "镰刀级舰队型");
        mAliasMap.put("舰队刺客", "刺客级舰队型");
        mAliasMap.put("舰刺", "刺客级舰队型");
        mAliasMap.put("舰队暴风", "暴风级舰队型");
        mAliasMap.put("舰队台风", "台风级舰队型");
        mAliasMap.put("舰队狂暴", "狂暴级舰队型");
    };

    /**
     * Wraps plain text in a left-side ItemMessage. It runs on the UI thread, so background callers
     * such as testResponse can use it.
     */
    @UiThread
    void response(String text) {
        ItemMessage msg = new ItemMessage();
        msg.from = ItemMessage.FROM_AURA;
        msg.text = text;
        mItems.add(msg);
        mAdapter.notifyItemInserted(mItems.size() - 1);
        mRecyclerView.scrollToPosition(mItems.size() - 1);
    }

    /**
     * Posts an item that is already built, such as HTML reports and result lists, with the same
     * insert-and-scroll steps as the text version.
     */
    @UiThread
    void response(Object msg) {
        mItems.add(msg);
        mAdapter.notifyItemInserted(mItems.size() - 1);
        mRecyclerView.scrollToPosition(mItems.size() - 1);
    }

    /**
     * Passes the answered query to the history database; it is called from testResponse's
     * background thread.
     */
    void onResponse(String q) {
        mHistoryDatabase.onUse(q);
    }

    @Click(R.id.showFrequent)
    void showFrequent(View v) {
        AlertDialog.Builder b = new AlertDialog.Builder(mContext);
        // Lists what getFrequent returns for an argument of 30. Choosing an entry sends it through
        // send exactly as if it had been typed, so it is shown and queried again.
        final String[] items = mHistoryDatabase.getFrequent(30).toArray(new String[0]);
        b
                .setTitle("您最常用到的")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(items[which]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    @Click(R.id.showHistory)
    void showHistory(View v) {
        AlertDialog.Builder b = new AlertDialog.Builder(mContext);
        // Same dialog flow as showFrequent, but filled from getHistory with 30.
        final String[] items = mHistoryDatabase.getHistory(30).toArray(new String[0]);
        b
                .setTitle("您最近用到的")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(items[which]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * A chat line. from picks the bubble side, and type chooses plain-text or HTML rendering at
     * bind time.
     */
    static class ItemMessage {
        public static int FROM_AURA = 1;
        public static int FROM_SELF = 2;
        public static int TYPE_TEXT = 1;
        public static int TYPE_HTML = 2;
        public int from;
        public String text;
        public int type = TYPE_TEXT;
    }

    /**
     * A left-side bubble holding several names, each shown as an underlined clickable row.
     */
    static class ItemResultSet {
        public static int FROM_AURA = 1;
        public static int FROM_SELF = 2;
        public int from;
        public ArrayList<String> results = new ArrayList<>();
    }

    static class BubbleMessageViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.text)
        TextView text;

        public BubbleMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for a result-list bubble; rows are added to its container at bind time.
     */
    static class BubbleViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.container)
        ViewGroup container;

        public BubbleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adapter over mItems that chooses the holder and layout from each item's class and sender.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // each position is its own view type, so onCreateViewHolder can look up the item
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder result = null;
            // viewType equals the position here, so the item at that index decides the holder:
            // Aura messages use the left bubble layout and the user's messages use the right one.
            Object objItem = mItems.get(viewType);

            if (objItem instanceof ItemMessage) {
                ItemMessage msg = (ItemMessage) objItem;
                if (msg.from == ItemMessage.FROM_AURA)
                    result = new BubbleMessageViewHolder(
                            View.inflate(getActivity(), R.layout.aura_view_bubble_left, null));
                else
                    result = new BubbleMessageViewHolder(
                            View.inflate(getActivity(), R.layout.aura_view_bubble_right, null));
            } else if (objItem instanceof ItemResultSet) {
                // Result sets reuse the left bubble layout and are held by a BubbleViewHolder,
                // which binds the container view.
                ItemResultSet msg = (ItemResultSet) objItem;
                if (msg.from == ItemMessage.FROM_AURA)
                    result = new BubbleViewHolder(
                            View.inflate(getActivity(), R.layout.aura_view_bubble_left, null));
            }

            return result;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            Object objItem = mItems.get(position);

            if (objItem instanceof ItemMessage) {
                BubbleMessageViewHolder holder = (BubbleMessageViewHolder) viewHolder;
                ItemMessage msg = (ItemMessage) mItems.get(position);
                if (msg.type == ItemMessage.TYPE_HTML)
                    holder.text.setText(Html.fromHtml(msg.text));
                else
                    holder.text.setText(msg.text);

                // Each text bubble gets a long-press context menu. The message is stored as the
                // view's tag so onCreateContextMenu can find which text to copy.
                registerForContextMenu(holder.itemView);
                holder.itemView.setTag(msg);
            } else if (objItem instanceof ItemResultSet) {
                BubbleViewHolder holder = (BubbleViewHolder) viewHolder;
                ItemResultSet msg = (ItemResultSet) mItems.get(position);
                // Old rows are removed before rebuilding, so a rebind does not stack a second
                // list.
                holder.container.removeAllViews();

                LinearLayout ll = new LinearLayout(getActivity());
                ll.setOrientation(LinearLayout.VERTICAL);

                for (String str: msg.results) {
                    TextView tv = (TextView) View.inflate(
                            getActivity(), R.layout.aura_list_item_result_row, null);
                    tv.setText(str);
                    // Adds the underline flag to the row's paint while keeping its existing flags.
                    tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a row sends its visible text as a new query.
                            send(((TextView) v).getText().toString());
                        }
                    });
                    ll.addView(tv);
                }

                holder.container.addView(ll);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * Message chosen by the latest context menu. onCreateContextMenu sets it, and
     * onContextItemSelected reads and clears it.
     */
    private ItemMessage mContextMenuItemMessage;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only views tagged with an ItemMessage, which are the text bubbles, get the single copy
        // entry.
        if (v.getTag() instanceof ItemMessage) {
            mContextMenuItemMessage = (ItemMessage) v.getTag();
            menu.add("复制");
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Whichever menu item is picked, the stored message's raw text is copied, so an HTML
        // report is copied as markup. Honeycomb and later use ClipData; earlier versions use the
        // older text clipboard service.
        if (mContextMenuItemMessage != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager cbm = (ClipboardManager)
                        getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(
                        "msg", mContextMenuItemMessage.text);
                cbm.setPrimaryClip(clipData);
            } else {
                android.text.ClipboardManager cbm = (android.text.ClipboardManager)
                        mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cbm.setText(mContextMenuItemMessage.text);
            }
            // Clearing the field keeps a later menu from copying a stale message.
            mContextMenuItemMessage = null;
        }
        return super.onContextItemSelected(item);
    }
}
