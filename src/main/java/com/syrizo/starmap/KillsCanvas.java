/*
 * Loads per-system kill counts in the background as soon as it is built, showing a cancellable
 * progress dialog and reporting the outcome through the Callback. The background step also records
 * the largest ship, pod and faction counts across all systems in public fields. mKillsInfos is the
 * shared state: it is null until the fetch succeeds, and both the dialog listener and the
 * info-dialog hook use that null check to decide whether data exists.
 */
package com.syrizo.starmap;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.syrizo.starmap.api.Kills;

public class KillsCanvas extends AdditionCanvas {

    public static final int SHIP = 0;
    public static final int POD = 1;
    public static final int FACTION = 2;

    private Context mContext;
    private AdditionCanvas.Callback mCallback;
    private SparseArray<Kills.KillsInfo> mKillsInfos;

    /**
     * Maxima over all systems, written by the background scan; they stay 0 when the fetch fails or
     * returns no systems.
     */
    public int maxShipKill;
    public int maxPodKill;
    public int maxFactionKill;
    public int killsType;

    public KillsCanvas(Context context, AdditionCanvas.Callback callback) {
        super();
        mContext = context;
        mCallback = callback;
        new AsyncTask<Void, Void, Void>() {

            ProgressDialog mProgressDialog;

            @Override
            protected void onPreExecute() {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.show();
                mProgressDialog.setCancelable(true);
                // Cancelling only dismisses the dialog and does not stop the task, so onLoaded or
                // onLoadFailed can still follow the onCancelled sent here.
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mKillsInfos == null) {
                            mCallback.onCancelled();
                        }
                    }
                });
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Assigned before the scan, so an exception inside the loop still leaves data
                    // set and the load counts as a success with partial maxima.
                    mKillsInfos = Kills.getKillsInfos();
                    // Index-based walk over the SparseArray; for ship counts 3, 7 and 5,
                    // maxShipKill ends at 7.
                    for (int i = 0; i < mKillsInfos.size(); i++) {
                        Kills.KillsInfo killsInfo = mKillsInfos.valueAt(i);
                        if (killsInfo.shipKills > maxShipKill) {
                            maxShipKill = killsInfo.shipKills;
                        }
                        if (killsInfo.podKills > maxPodKill) {
                            maxPodKill = killsInfo.podKills;
                        }
                        if (killsInfo.factionKills > maxFactionKill) {
                            maxFactionKill = killsInfo.factionKills;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @SuppressLint("InflateParams")
            @Override
            protected void onPostExecute(Void result) {
                // After a failure, the dismiss below runs the listener while mKillsInfos is still
                // null, so onCancelled follows onLoadFailed.
                if (mKillsInfos == null) {
                    Toast.makeText(mContext, "加载击毁信息失败", Toast.LENGTH_SHORT).show();
                    mCallback.onLoadFailed();
                } else {
                    mCallback.onLoaded();
                }
                mProgressDialog.dismiss();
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
        if (mKillsInfos != null) {
            viewHolder.addition.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setText("最近1小时击毁信息");
            try {
                // A system with no entry makes get return null, so reading its counts throws and
                // the catch hides the section.
                Kills.KillsInfo kills = mKillsInfos.get(selection.id);
                viewHolder.tvContent.setText(String.format("船只击毁:%d\n逃生舱击毁:%d\nNPC击毁:%d", kills.shipKills, kills.podKills, kills.factionKills));
            } catch (Exception e) {
                viewHolder.addition.setVisibility(View.GONE);
                viewHolder.divider.setVisibility(View.GONE);
            }
        } else {
            viewHolder.addition.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);
        }
    }

    public void setKillsType(int type) {
        killsType = type;
    }

    public SparseArray<Kills.KillsInfo> getKillsInfos() {
        return mKillsInfos;
    }

}
