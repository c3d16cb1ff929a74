/*
 * Builds the sovereignty overlay: a background task fetches system sovereignty and the alliance
 * list, counts systems per alliance, and gives the eight alliances holding the most systems their
 * own colors in the shared SovereigntyInfo. The UI thread then appends a name and color row per
 * ranked alliance to the sovereignty list and reports through the Callback. The info-dialog hook
 * later shows a selected system's owner, using both fields as data and as loaded flags.
 */
package com.syrizo.starmap;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.graphics.Color;
import com.syrizo.starmap.api.AllianceList;
import com.syrizo.starmap.api.Sovereignty;

import java.util.ArrayList;
import java.util.List;

import m.ess2.R;

public class SovereigntyCanvas extends AdditionCanvas {

    private Context mContext;
    private View mRootView;
    private Callback mCallback;
    private StarmapActivity.SovereigntyInfo mSovereigntyInfo;
    private AllianceList mAllianceList;

    public SovereigntyCanvas(Context context, View rootView, Callback callback) {
        super();
        mContext = context;
        mRootView = rootView;
        mCallback = callback;
        new AsyncTask<Void, Void, ArrayList<AllianceList.Alliance>>() {

            ProgressDialog mProgressDialog;

            @Override
            protected void onPreExecute() {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.show();
                mProgressDialog.setCancelable(true);
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Fires on user cancel and also on the dismiss after a failed load;
                        // onCancelled is sent only while no sovereignty data has been stored.
                        if (mSovereigntyInfo== null) {
                            mCallback.onCancelled();
                        }
                    }
                });
            }

            @Override
            protected ArrayList<AllianceList.Alliance> doInBackground(Void... params) {
                ArrayList<AllianceList.Alliance> result = new ArrayList<>();
                try {
                    List<Sovereignty> sovereignty = Sovereignty.getSovereignty();
                    // Stored before the alliance list is fetched, so a failed alliance request
                    // leaves this non-null, which suppresses onCancelled in the dismiss listener
                    // while onPostExecute still reports failure.
                    mSovereigntyInfo = new StarmapActivity.SovereigntyInfo(sovereignty);
                    AllianceList allianceList = AllianceList.getAllianceList();
                    mAllianceList = allianceList;
                    SparseIntArray counter = new SparseIntArray();
                    for (Sovereignty s : sovereignty) {
                        // get yields 0 for an unseen key, so three records for alliance 99 end as
                        // 99 -> 3.
                        counter.put(s.allianceID, counter.get(s.allianceID) + 1);
                    }
                    // Records with allianceID 0 are dropped from the ranking and so get no color.
                    counter.delete(0);
                    int maxAllianceIndex = 0;
                    int N = counter.size();
                    int[] colors = new int[]{-13395661, -6110919, -2621325, -1010167,
                            -1674824, -6160129, -5235200, -1997056};
                    // The eight alliances holding the most systems each get their own color
                    for (int j = 0, colorIndex = 0; j < 8; j++, colorIndex++) {
                        int max = 0;
                        // Each round deletes its winner, leaving N - j entries; the strict
                        // comparison keeps the earliest of tied entries, which has the lowest ID
                        // since SparseIntArray keeps keys sorted.
                        for (int i = 0; i < N - j; i++) {
                            int value = counter.valueAt(i);
                            if (value > max) {
                                max = value;
                                maxAllianceIndex = i;
                            }
                        }
                        int allianceID = counter.keyAt(maxAllianceIndex);
                        result.add(allianceList.getAlliance(allianceID));
                        counter.delete(counter.keyAt(maxAllianceIndex));
                        // Shifting drops the top byte of the packed color and OR-ing puts 0xcc in
                        // the low byte, so 0xAARRGGBB becomes 0xRRGGBBcc, the RGBA8888 layout
                        // libGDX Color reads, with alpha 0xcc.
                        mSovereigntyInfo.setColor(allianceID, new Color(colors[colorIndex] << 8 | 0xcc));
                    }
                    // Set after the ranking loop, so it is skipped whenever ranking throws.
                    mSovereigntyInfo.setColor(265324199, new Color(463594188));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @SuppressLint("InflateParams")
            @Override
            protected void onPostExecute(ArrayList<AllianceList.Alliance> result) {
                // result is always a list. A failed sovereignty or alliance list request is a
                // failed load. If ranking throws after both are in, the alliances ranked so far
                // are still listed and onLoaded fires.
                if (mSovereigntyInfo == null || mAllianceList == null || result == null) {
                    Toast.makeText(mContext, "加载主权信息失败", Toast.LENGTH_SHORT).show();
                    mCallback.onLoadFailed();
                } else {
                    // Rows are added in rank order, most systems first; each string id is parsed
                    // to look up the color set in the background, and argb8888 turns that libGDX
                    // color into the ARGB int Android views take.
                    ViewGroup list = (ViewGroup) mRootView.findViewById(R.id.sovereignty_list);
                    for (AllianceList.Alliance alliance : result) {
                        View item = LayoutInflater.from(mContext).inflate(R.layout.list_item_alliance_color, null);
                        TextView tvName = (TextView) item.findViewById(R.id.name);
                        View vColor = item.findViewById(R.id.color);
                        tvName.setText(alliance.name);
                        vColor.setBackgroundColor(Color.argb8888(mSovereigntyInfo.getColor(Integer.parseInt(alliance.id))));
                        list.addView(item);
                    }
                    mCallback.onLoaded();
                }
                // The user may already have dismissed the dialog, in which case it is left alone.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            protected void onCancelled() {
                mProgressDialog.dismiss();
                mCallback.onCancelled();
            }

        }.execute();
    }

    @Override
    public void onShowSolarSystemInfoDialog(StarmapActivity.SolarSystem selection, StarmapActivity.SSInfoDialogViewHolder viewHolder) {
        if (mAllianceList != null && mSovereigntyInfo != null) {
            viewHolder.addition.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setText("主权");
            // Any exception while looking up the owner or its name hides the section instead of
            // leaving it visible with earlier text.
            try {
                viewHolder.tvContent.setText(mAllianceList.getAlliance(mSovereigntyInfo.getSovereignty(selection.id).allianceID).name);
            } catch (Exception e) {
                viewHolder.addition.setVisibility(View.GONE);
                viewHolder.divider.setVisibility(View.GONE);
            }
        } else {
            viewHolder.addition.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);
        }
    }

    /**
     * Non-null once sovereignty has been fetched, even if the alliance list or coloring later
     * failed.
     */
    public StarmapActivity.SovereigntyInfo getSovereigntyInfo() {
        return mSovereigntyInfo;
    }

}
