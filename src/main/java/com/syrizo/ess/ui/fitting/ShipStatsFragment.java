/*
 * Shows computed statistics for the fitted ship held by the host activity's FittingStore:
 * capacitor, slot and resource use, damage, tank, targeting, mobility and market price, plus a
 * menu for screenshot, item info and sharing. onAttach takes the store and ship from the host, and
 * onCreateView binds the views and calls update. update runs again on each FittingChangeEvent
 * received while the fragment is resumed. update fills every text on the main thread, then starts
 * an AsyncTask that looks up prices in the background; a task id makes sure only the newest result
 * is shown. The share action recomputes the same totals and posts them, with the fitting data,
 * through mApi.
 */
package com.syrizo.ess.ui.fitting;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callania.Attribute;
import com.callania.DamagePerSecond;
import com.callania.DamageVector;
import com.callania.HitPoints;
import com.callania.Module;
import com.callania.Modules;
import com.callania.Resistances;
import com.callania.Ship;
import com.callania.Tank;
import com.syrizo.ess.App;
import com.syrizo.ess.AppAction;
import com.syrizo.ess.actions.ActionType;
import com.syrizo.ess.events.FittingChangeEvent;
import com.syrizo.ess.flux.Dispatcher;
import com.syrizo.ess.interfaces.FittingHolder;
import com.syrizo.ess.model.SharedFitting;
import com.syrizo.ess.service.RxESSApi;
import com.syrizo.ess.stores.FittingStore;
import com.syrizo.ess.ui.base.BaseFragment;
import com.syrizo.ess.ui.common.NameDialogBuilder;
import com.syrizo.ess.ui.common.ProgressDialogBuilder;
import com.syrizo.ess.ui.common.RenameDialogBuilder;
import com.syrizo.ess.ui.fittingPlatform.PlatformFittingActivity;
import com.syrizo.ess.ui.view.CapView;
import com.syrizo.ess.ui.view.ResistancesView;
import com.syrizo.ess.ui.view.ResourceView;
import com.syrizo.ess.util.IconLoader;
import com.syrizo.ess.util.IconMapper;
import com.syrizo.ess.util.MarketHelper;
import com.syrizo.ess.util.OrderedNumberGroup;
import com.syrizo.ess.util.PriceFormatUtil;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;
import java.util.ArrayList;

import m.ess2.R;

public class ShipStatsFragment extends BaseFragment {


  /**
   * Takes no arguments; all state comes from the host in onAttach.
   */
  public static ShipStatsFragment newInstance() {
    return new ShipStatsFragment();
  }

  /**
   * Belongs to the host activity. It is assigned in onAttach and supplies the fitting name, id,
   * database record and data.
   */
  FittingStore mFittingStore;
  /**
   * These view fields are filled by ButterKnife in onCreateView and set to null in onDestroyView.
   */
  @Bind(R.id.shipName) TextView mShipName;
  @Bind(R.id.fittingName) TextView mFittingName;
  @Bind(R.id.menu) ImageView mMenu;
  @Bind(R.id.capSubTitle) TextView mCapSubTitle;
  @Bind(R.id.capView) CapView mCapView;
  @Bind(R.id.capCons) TextView mCapCons;
  @Bind(R.id.capRecharge) TextView mCapRecharge;
  @Bind(R.id.resSubTitle) TextView mResSubTitle;
  @Bind(R.id.turretCount) TextView mTurretCount;
  @Bind(R.id.launcherCount) TextView mLauncherCount;
  @Bind(R.id.droneCount) TextView mDroneCount;

  @Bind(R.id.cpu) ResourceView mCpu;
  @Bind(R.id.pg) ResourceView mPg;
  @Bind(R.id.calibration) ResourceView mCalibration;
  @Bind(R.id.droneBandwidth) ResourceView mDroneBandwidth;

  @Bind(R.id.attackSubTitle) TextView mAttackSubTitle;
  @Bind(R.id.turretDps) TextView mTurretDps;
  @Bind(R.id.launcherDps) TextView mLauncherDps;
  @Bind(R.id.droneDps) TextView mDroneDps;

  @Bind(R.id.defenceSubTitle) TextView mDefenceSubTitle;
  @Bind(R.id.defIcon) ImageView mDefenceIcon;
  @Bind(R.id.def) TextView mDefence;
  @Bind(R.id.shield) TextView mShield;
  @Bind(R.id.shieldResistancesView) ResistancesView mShieldResistancesView;
  @Bind(R.id.armor) TextView mArmor;
  @Bind(R.id.armorResistancesView) ResistancesView mArmorResistancesView;
  @Bind(R.id.structure) TextView mStructure;
  @Bind(R.id.structureResistancesView) ResistancesView mStructureResistancesView;

  @Bind(R.id.targetingSubTitle) TextView mTargetingSubTitle;
  @Bind(R.id.sensorIcon) ImageView mSensorIcon;
  @Bind(R.id.sensorStrength) TextView mSensorStrength;
  @Bind(R.id.scanResolution) TextView mScanResolution;
  @Bind(R.id.sr) TextView mSignatureRadius;
  @Bind(R.id.targetCount) TextView mTargetCount;

  @Bind(R.id.mobilitySubTitle) TextView mMobilitySubTitle;
  @Bind(R.id.cargo) TextView mCargo;
  @Bind(R.id.warpSpeed) TextView mWarpSpeed;
  @Bind(R.id.alignTime) TextView mAlignTime;
  @Bind(R.id.mass) TextView mMass;

  @Bind(R.id.priceSubTitle) TextView mPriceSubTitle;
  @Bind(R.id.shipIcon) ImageView mShipIcon;
  @Bind(R.id.priceShip) TextView mPriceShip;
  @Bind(R.id.priceModules) TextView mPriceModules;

  /**
   * Total ISK for ship plus modules, from the last price task that finished its loop. It is
   * written on a background thread and read when sharing, and it stays 0 until a task completes.
   */
  private double mPrice;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement FittingHolder, or this cast throws ClassCastException. The ship is
    // captured only here, so update always reads this same Ship object; if the store later returns
    // a different ship, this fragment keeps showing the old one.
    mFittingStore = ((FittingHolder) context).getFittingStore();
    mShip = mFittingStore.getShip();
    mContext = context;
  }

  private Context mContext;
  private Ship mShip;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.fit_fragment_ship_stats, container, false);
    // Binding must come before anything that touches the view fields, including the tag and update
    // below.
    ButterKnife.bind(this, rootView);
    // Within PlatformFittingActivity the fitting title header and content are hidden.
    if (getActivity() instanceof PlatformFittingActivity) {
      rootView.findViewById(R.id.fittingTitleHeader).setVisibility(View.GONE);
      rootView.findViewById(R.id.fittingTitleContent).setVisibility(View.GONE);
    }

    // keep the default colors so they can be restored after a warning color
    mDroneCount.setTag(mDroneCount.getTextColors());

    // An empty name is rejected with a toast. Otherwise the rename is dispatched, the store's
    // database record is renamed and the label is refreshed, all with the same new name.
    mFittingName.setOnClickListener(v -> {
      RenameDialogBuilder.build(getContext(), R.string.rename_ship_fitting, 64, mFittingStore.getFittingName(),
              (newName, oldName) -> {
                if (newName.length() == 0) {
                  Toast.makeText(getActivity(), "装配名称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                  AppAction.renameShipFitting(mFittingStore.getFittingID(), newName);
                  mFittingStore.getDBShipFitting().setName(newName);
                  mFittingName.setText(newName);
                }
              }).show();
    });

    // Fills the views right away; later refreshes come through onEvent.
    update();

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The fragment is subscribed only while resumed. Events posted while it is paused are not
    // received, and nothing here refreshes the views on resume.
    App.getBus().register(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    App.getBus().unregister(this);
  }

  /**
   * Adds the em, explosive, kinetic and thermal parts of count(), calling count() once for each
   * term.
   */
  private double sum(DamagePerSecond damagePerSecond) {
    return damagePerSecond.count().getEm() + damagePerSecond.count().getExplosive()
        + damagePerSecond.count().getKinetic() + damagePerSecond.count().getThermal();
  }

  private double sum(DamageVector damageVector) {
    return damageVector.getEm() + damageVector.getExplosive() + damageVector.getKinetic() + damageVector.getThermal();
  }

  private void update() {

    // Either guard makes update do nothing: there is no ship from the store, or the views are not
    // bound yet or no longer.
    if (mShip == null) {
      return;
    }

    if (mCapView == null) {
      return;
    }

    Logger.d(mShip.maxTargets() + "");
    Logger.d(mShip.capacitor().capacity() + "");

    mFittingName.setText(mFittingStore.getFittingName());
    mShipName.setText(mShip.getTypeName() + " : ");

    mCapView.setCapacitorCapcity(mShip.capacitor().capacity());
    double stableLevel = mShip.capacitor().stableLevel();
    // A positive stable level means the capacitor settles. For example, 0.453 puts the gauge at
    // that level and shows 45% in green. Otherwise the gauge shows 0, and the subtitle turns red
    // and shows how long the capacitor lasts.
    if (stableLevel > 0f) {
      mCapView.setCapacitorPercentage(stableLevel);
      mCapSubTitle.setTextColor(Color.rgb(50, 155, 0));
      mCapSubTitle.setText(String.format("稳定在 %.0f", stableLevel * 100) + "%");
    } else {
      mCapView.setCapacitorPercentage(0f);
      mCapSubTitle.setTextColor(Color.rgb(180, 16, 16));

      // Seconds are split into hours, minutes and seconds. For example, 3725 gives 3725/3600 = 1
      // hour, then 125 left, so 125/60 = 2 minutes and 125%60 = 5 seconds. Zero parts are left
      // out.
      double time = mShip.capacitor().lastsTime();
      int hour = (int) (time / 3600);
      int min = (int) (time % 3600) / 60;
      int sec = (int) (time % 3600) % 60;
      String timeInfo = "";
      if (hour != 0) {
        timeInfo += hour + "小时";
      }
      if (min != 0) {
        timeInfo += min + "分";
      }
      if (sec != 0) {
        timeInfo += sec + "秒";
      }
      // Below one second every part is zero, so 0 seconds is shown instead of an empty text.
      if (timeInfo.length() == 0) {
        timeInfo = "0秒";
      }
      mCapSubTitle.setText("持续时间:" + timeInfo);
    }

    // The share of recharge left after use. For example, recharge 10 and use 4 give (10-4)/10 =
    // 0.6, shown as +60.0%; use 12 gives -20.0%. With zero recharge the double division gives NaN
    // or an infinity, which String.format prints as text.
    double capStable = (mShip.capacitor().recharge().count() - mShip.capacitor().use().count())
        / mShip.capacitor().recharge().count();

    mCapCons.setText(String.format(" %.1f GJ/s (%+.1f%%)", mShip.capacitor().use().count(), capStable * 100f));
    mCapRecharge.setText(String.format(" %.1f GJ/s / %.0f GJ", mShip.capacitor().recharge().count(), mShip.capacitor().capacity()));

    if (true) {
      mShip.usedHardpoints(2);

      // Hardpoint value 2 feeds the turret count and value 1 the launcher count, each shown as
      // used/total.
      mTurretCount.setText(mShip.usedHardpoints(2) + "/"
          + mShip.totalHardpoints(2));
      mLauncherCount.setText(mShip.usedHardpoints(1) + "/"
          + mShip.totalHardpoints(1));
      mDroneCount.setText(mShip.usedDroneSquadron() + "/" + mShip.totalDroneSquadron());
      // More drone squadrons in use than the total turns the text red.
      if (mShip.usedDroneSquadron() > mShip.totalDroneSquadron()) {
        mDroneCount.setTextColor(Color.rgb(180, 16, 16));
      } else {
        // Restores the original color list stored in the tag in onCreateView.
        mDroneCount.setTextColor((ColorStateList) mDroneCount.getTag());
      }
    }

    // Each ResourceView receives its limit before its used value.
    mCpu.setLimitValue(mShip.totalCPU());
    mCpu.setUsedValue(mShip.usedCPU());

    mPg.setLimitValue(mShip.totalPowerGrid());
    mPg.setUsedValue(mShip.usedPowerGrid());

    mCalibration.setLimitValue(mShip.totalCalibration());
    mCalibration.setUsedValue(mShip.usedCalibration());

    mDroneBandwidth.setLimitValue(mShip.totalDroneBandwidth());
    mDroneBandwidth.setUsedValue(mShip.usedDroneBandwidth());
    // Only drone bandwidth sets a unit here.
    mDroneBandwidth.setUnit("Mbps");

    if (true) {
      float turrentDps = 0;
      float missleDps = 0;
      Modules modules = mShip.modules();
      // Turret and launcher dps are the sums of each fitted module's dps by hardpoint value, 2 for
      // turrets and 1 for launchers. Null slots are skipped and other hardpoint values are
      // ignored, while drone dps comes from the ship total.
      for (int i = 0; i < modules.size(); i++) {
        Module module = modules.get(i);
        if (module == null) {
          continue;
        }
        if (module.hardpoint() == 2) {
          turrentDps += sum(module.dps());
        } else if (module.hardpoint() == 1) {
          missleDps += sum(module.dps());
        }
      }

      // The subtitle uses the ship-level totals across turrets, launchers and drones for both dps
      // and volley.
      mAttackSubTitle.setText(String.format("%.1f dps / %.1f dph",
          sum(mShip.turretsDPS()) + sum(mShip.launchersDPS()) + sum(mShip.dronesDPS()),
          sum(mShip.turretsVolley()) + sum(mShip.launchersVolley()) + sum(mShip.dronesVolley())
      ));

      mTurretDps.setText(String.format("%.1fdps", turrentDps));
      mDroneDps.setText(String.format("%.1fdps", sum(mShip.dronesDPS())));
      mLauncherDps.setText(String.format("%.1fdps", missleDps));
    }

    // Effective hit points are the sum of the shield, armor and hull layers.
    HitPoints effectiveHitPoints = mShip.effectiveHitPoints();
    double ehp = effectiveHitPoints.getShield() + effectiveHitPoints.getArmor() + effectiveHitPoints.getHull();
    mDefenceSubTitle.setText(String.format("%.0f", ehp) + " ehp");

    if (true) {
      Tank tank = mShip.tank();
      Resistances resistances = mShip.resistances();

      // Resonance is 1 minus the layer's mean resistance, so a 0.3 mean gives 0.7. Each repair
      // rate below is divided by it; for example, 70 hp/s over 0.7 counts as 100 ehp/s.
      double armorResonance = 1 - avg(resistances.getArmor());
      double shieldResonance = 1 - avg(resistances.getShield());
      double hullResonance = 1 - avg(resistances.getHull());

      double total = tank.getPassiveShield().count() / shieldResonance
          + tank.getShieldRepair().count() / shieldResonance
          + tank.getArmorRepair().count() / armorResonance
          + tank.getHullRepair().count() / hullResonance;

      mDefence.setText(String.format("%.0f", total) + "ehp/s");

      double passiveShieldRepair = tank.getPassiveShield().count();
      double activeShieldRepair = tank.getShieldRepair().count();
      double shieldRepair = passiveShieldRepair + activeShieldRepair;


      // The shield icon needs passive plus active shield repair to be strictly greater than both
      // armor and hull repair.
      if (shieldRepair > tank.getArmorRepair().count() && shieldRepair > tank.getHullRepair().count()) { // passive / active shield

        // Active shield repair must strictly exceed passive repair; a tie shows the passive shield
        // icon.
        if (tank.getShieldRepair().count() > tank.getPassiveShield().count()) {

          mDefenceIcon.setImageResource(R.drawable.icon_defense_shield_active);

        } else {

          mDefenceIcon.setImageResource(R.drawable.icon_shield);
        }

      } else if (tank.getArmorRepair().count() > shieldRepair && tank.getArmorRepair().count() > tank.getHullRepair().count()) {

        mDefenceIcon.setImageResource(R.drawable.icon_defense_armor);

      } else if (tank.getHullRepair().count() > shieldRepair && tank.getHullRepair().count() > tank.getArmorRepair().count()) {

        mDefenceIcon.setImageResource(R.drawable.icon_defense_hull);

      } else {

        // This branch is reached on any tie for the largest repair, all-zero included, so the hull
        // icon is the fallback.
        mDefenceIcon.setImageResource(R.drawable.icon_defense_hull);
      }

      // The layer texts show raw hit points, while the defence subtitle above shows effective
      // ones.
      HitPoints hitPoints = mShip.hitPoints();
      mShield.setText(String.format("%.0f hp", hitPoints.getShield()));
      mArmor.setText(String.format("%.0f hp", hitPoints.getArmor()));
      mStructure.setText(String.format("%.0f hp", hitPoints.getHull()));

      mShieldResistancesView.setResistances(resistances.getShield());
      mArmorResistancesView.setResistances(resistances.getArmor());
      mStructureResistancesView.setResistances(resistances.getHull());
    }

    if (true) {
      // Range is divided by 1000, so 52000 shows as 52.00 KM.
      mTargetingSubTitle.setText(String.format("%.2f KM", mShip.maxTargetRange() / 1000.0));

      // scan types 3, 0, 2 and 1 each pick a sensor icon; any other value keeps the icon already
      // shown.
      if (mShip.scanType() == 3) {
        mSensorIcon.setImageResource(R.drawable.icon_sensor_gravimetric);
      } else if (mShip.scanType() == 0) {
        mSensorIcon.setImageResource(R.drawable.icon_sensor_radar);
      } else if (mShip.scanType() == 2) {
        mSensorIcon.setImageResource(R.drawable.icon_sensor_magnetometric);
      } else if (mShip.scanType() == 1) {
        mSensorIcon.setImageResource(R.drawable.icon_sensor_ladar);
      }

      // The int cast truncates, so 23.9 shows as 23.
      mSensorStrength.setText((int) mShip.scanStrength() + "点");

      mScanResolution.setText(String.format("%.0f", mShip.scanResolution()) + "mm");
      mSignatureRadius.setText(String.format("%.1f", mShip.signatureRadius()) + "m");

      mTargetCount.setText(mShip.maxTargets() + "x");

    }

    if (true) {

      mMobilitySubTitle.setText(String.format("%.1f m/s", mShip.velocity().count()));

      // Attribute 38, when present, fills the cargo text; when it is absent, the text keeps
      // whatever it showed before.
      Attribute cargo = mShip.attribute(38);
      if (cargo != null) {
        mCargo.setText(String.format("%.1f m3", cargo.value()));
      }

      mWarpSpeed.setText(String.format("%.1f", mShip.warpSpeed().count()) + " AU/s");

      // Mass above one million is shown in kt after dividing by 1e6, so 2,400,000 shows as 2 kt;
      // otherwise it is divided by 1000 and shown in t, so 950,000 shows as 950 t.
      if (mShip.mass() > 1000 * 1000.0) {
        mMass.setText(String.format("%,.0f kt", mShip.mass() / (1000.0 * 1000.0)));
      } else {
        mMass.setText(String.format("%,.0f t", mShip.mass() / (1000.0)));
      }

      mAlignTime.setText(String.format("%.1f s", mShip.alignTime()));
    }

    if (true) {

      // The three price texts show a loading placeholder until the task below reports.
      mPriceSubTitle.setText("正在获取中");
      mPriceShip.setText("正在获取中");
      mPriceModules.setText("正在获取中");

      // If the icon fails to load, the error is logged and the previous image stays.
      try {
        Bitmap shipIcon = IconLoader.loadIconByTypeId(getContext(), mShip.typeID());
        mShipIcon.setImageBitmap(shipIcon);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // A price task still running from an earlier update is cancelled before a new one starts.
    if (mPriceGetterTask != null) {
      mPriceGetterTask.cancel(true);
    }

    // results of outdated tasks are dropped by comparing task ids
    mCurrentTaskID++;
    // The task takes the task id as its parameter and returns the three price lines joined by
    // newlines, or null on failure.
    mPriceGetterTask = new AsyncTask<Integer, Void, String>() {

      private int mTaskID;
      private ArrayList<Integer> mModules = new ArrayList<Integer>();

      @Override
      protected void onPreExecute() {
        // onPreExecute runs on the main thread before the background work. It copies the type ids
        // of the non-null modules so that doInBackground only reads this list.
        Modules modules = mShip.modules();
        for (int i = 0; i < modules.size(); i++) {
          Module module = modules.get(i);
          if (module != null) {
            mModules.add(module.typeID());
          }
        }
      }

      @Override
      protected String doInBackground(Integer... params) {

        // The id stored here is the counter value passed to execute, and it is compared against
        // the fragment's current counter both here and in onPostExecute.
        mTaskID = params[0];

        try {

          String result = "";
          double sum = 0;

          double shipPrice = MarketHelper.getPrice(App.getInstance(), mShip.typeID());
          for (Integer module : mModules) {
            // Before each module lookup the task stops with null if it was cancelled or a newer
            // update has raised the counter.
            if (!isCancelled() && mTaskID == mCurrentTaskID) {
              double price = MarketHelper.getPrice(App.getInstance(), module);
              sum += price;
            } else {
              return null;
            }
          }

          // Set only after every module price was added, so an aborted task leaves mPrice
          // unchanged.
          mPrice = sum + shipPrice;

          // Each line formats the amount with grouping and two decimals, plus a unit text from
          // PriceFormatUtil; the order is total, ship, modules.
          String priceTotal = String.format("%,.2f (%s) ISK", sum + shipPrice, PriceFormatUtil.getChineseUnitPrice(sum + shipPrice));
          String priceShip = String.format("%,.2f (%s) ISK", shipPrice, PriceFormatUtil.getChineseUnitPrice(shipPrice));
          String priceModules = String.format("%,.2f (%s) ISK", sum, PriceFormatUtil.getChineseUnitPrice(sum));

          result += priceTotal;
          result += "\n" + priceShip;
          result += "\n" + priceModules;

          return result;
        } catch (Exception e) {
          e.printStackTrace();
          // Any exception during lookup gives null, which shows the failure text on all three
          // lines.
          return null;
        }
      }

      @Override
      protected void onPostExecute(String result) {

        // A result from a task whose id no longer matches the counter is ignored, so an older task
        // cannot overwrite newer text.
        if (mTaskID != mCurrentTaskID) {
          return;
        }

        try {
          if (result == null) {
            mPriceSubTitle.setText("获取价格失败");
            mPriceShip.setText("获取价格失败");
            mPriceModules.setText("获取价格失败");
          } else {
            // The split relies on the three lines being in the order built in doInBackground:
            // total, ship, modules.
            String[] items = result.split("\n");
            mPriceSubTitle.setText(items[0]);
            mPriceShip.setText(items[1]);
            mPriceModules.setText(items[2]);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    // The counter value passed here becomes the task's mTaskID.
    mPriceGetterTask.execute(mCurrentTaskID);
  }

  /**
   * Mean of the four resistances. For example, 0, 0.5, 0.4 and 0.3 give 1.2/4 = 0.3.
   */
  double avg(Resistances.Layer resistancesLayer) {
    return (resistancesLayer.getEm() + resistancesLayer.getExplosive()
        + resistancesLayer.getKinetic() + resistancesLayer.getThermal()) / 4;
  }

  private static Object mPriceGetterTaskSyncObj = new Object();
  private AsyncTask<Integer, Void, String> mPriceGetterTask;
  /**
   * Starts at 10000 and only grows; each update call increments it before creating its task.
   */
  private int mCurrentTaskID = 10000;

  private Dialog mProgressDialog;

  /**
   * The dialog cannot be cancelled, so it stays up until the share request ends and
   * dismissProgressDialog runs.
   */
  final void showProgressDialog() {
    mProgressDialog = ProgressDialogBuilder.build(getContext());
    mProgressDialog.setTitle("正在导入您的人物");
    mProgressDialog.setCancelable(false);
    mProgressDialog.show();
  }

  /**
   * Call this only after showProgressDialog, since it dismisses the dialog that call stored and
   * then clears the field.
   */
  final void dismissProgressDialog() {
    mProgressDialog.dismiss();
    mProgressDialog = null;
  }

  @OnClick(R.id.menu)
  void openMenu() {
    // Item 0 dispatches a screenshot action, item 1 opens item info for the ship, and item 2
    // shares the fitting after asking for a name.
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    builder.setItems(R.array.actions_fitting, (dialog, which) -> {
      switch (which) {
        case 0: {
          Dispatcher.getInstance().dispatch(ActionType.SCREENSHOT);
          break;
        }
        case 1: {
          ItemInfoFragment.newInstance(mShip).show(getFragmentManager(), null);
          break;
        }
        case 2: {
          NameDialogBuilder.build(getContext(), "分享装配到装配平台", 32, "给装配起一个有意义的名称吧~", name -> {

            SharedFitting sharedFitting = new SharedFitting();
            sharedFitting.setName(name);
            sharedFitting.setData(mFittingStore.getFitting().toData());
            sharedFitting.setTypeID(mShip.typeID());

            // These use the same ehp and ehp-per-second formulas as update, so the shared numbers
            // match the displayed ones.
            HitPoints effectiveHitPoints = mShip.effectiveHitPoints();
            double ehp = effectiveHitPoints.getShield() + effectiveHitPoints.getArmor() + effectiveHitPoints.getHull();

            Tank tank = mShip.tank();
            Resistances resistances = mShip.resistances();

            double armorResonance = 1 - avg(resistances.getArmor());
            double shieldResonance = 1 - avg(resistances.getShield());
            double hullResonance = 1 - avg(resistances.getHull());

            double total = tank.getPassiveShield().count() / shieldResonance
                + tank.getShieldRepair().count() / shieldResonance
                + tank.getArmorRepair().count() / armorResonance
                + tank.getHullRepair().count() / hullResonance;

            sharedFitting.setDps((float) (sum(mShip.turretsDPS()) + sum(mShip.launchersDPS()) + sum(mShip.dronesDPS())));
            sharedFitting.setDef((float) total);
            sharedFitting.setEhp((float) ehp);
            // This is 0 if no price task has completed yet.
            sharedFitting.setPrice((float) mPrice);

            // Damage is grouped by module icon over mShip.modules(1). Empty entries and icons
            // outside icons/ are skipped.
            Modules hiSlots = mShip.modules(1);
            OrderedNumberGroup<String> damages = new OrderedNumberGroup<>();
            for (int i = 0; i < hiSlots.size(); i++) {
              Module module = hiSlots.get(i);

              if (module == null) {
                continue;
              }

              String icon = IconMapper.getInstance().getIconName(module.typeID());
              if (icon != null && icon.startsWith("icons/")) {
                damages.increase(icon, (float) sum(module.dps()));
              }
            }

            // Drone dps is added under one fixed key, so it is always among the keys.
            damages.increase("icons/2987", (float) sum(mShip.dronesDPS()));
            ArrayList<String> icons = damages.getSortedKeys();
            // Keys are joined with commas and the prefix is removed, so icons/12 and icons/2987
            // become 12,2987 in the group's sorted order.
            sharedFitting.setDmgIcons(TextUtils.join(",", icons).replaceAll("icons/", ""));

            // Each repair kind is stored under its own numeric key, and the first of the sorted
            // keys becomes the defence icon.
            OrderedNumberGroup<Integer> defences = new OrderedNumberGroup<>();
            defences.increase(83, (float) tank.getPassiveShield().count());
            defences.increase(84, (float) tank.getShieldRepair().count());
            defences.increase(80, (float) tank.getArmorRepair().count());
            defences.increase(21378, (float) tank.getHullRepair().count());
            sharedFitting.setDefIcon(defences.getSortedKeys().get(0));

            // The progress dialog is shown on subscribe and dismissed on unsubscribe. A success
            // flag gives a success toast, while any other outcome or an error gives the generic
            // error toast.
            mApi.shareFitting(App.getGson().toJson(sharedFitting))
                .compose(RxESSApi.wrapper())
                .doOnSubscribe(() -> showProgressDialog())
                .doOnUnsubscribe(() -> dismissProgressDialog())
                .subscribe(result -> {
                  if (result.isSuccess()) {
                    toast("分享成功");
                  } else {
                    toast(R.string.error_wtf);
                  }
                }, throwable -> {
                  toast(R.string.error_wtf);
                });

          }).show();
          break;
        }
      }
    }).create().show();
  }

  /**
   * Builds a detached copy of this screen for screenshots. It has no title and no top padding, and
   * it falls back to an empty View on any failure.
   */
  public View getScreenshotView() {
    View view;
    try {
      ShipStatsFragment fragment = ShipStatsFragment.newInstance();
      // Attaching with this fragment's context makes the copy read the same store and ship.
      fragment.onAttach(getContext());

      // share this fragment's host so the detached copy can inflate its views
      Field hostField = fragment.getClass().getSuperclass().getSuperclass().getDeclaredField("mHost");
      // The field is looked up two superclass levels above ShipStatsFragment. If that hierarchy
      // changes, getDeclaredField throws and the catch returns a blank view.
      hostField.setAccessible(true);
      hostField.setAccessible(true);
      hostField.set(fragment, hostField.get(this));

      // Running onCreateView on the copy binds its views and calls its own update, which starts a
      // separate price task with its own counter.
      view = fragment.onCreateView(getActivity().getLayoutInflater(), null, null);
      view.findViewById(R.id.fittingTitleHeader).setVisibility(View.GONE);
      view.findViewById(R.id.fittingTitleContent).setVisibility(View.GONE);
      // Only the top padding is zeroed; the other sides are kept.
      View rootView = view.findViewById(R.id.rootView);
      rootView.setPadding(rootView.getPaddingLeft(), 0, rootView.getPaddingRight(), rootView.getPaddingBottom());
    } catch (Exception e) {
      e.printStackTrace();
      view = new View(getContext());
    }

    return view;
  }

  @Subscribe
  public void onEvent(FittingChangeEvent event) {
    // Rebuilds every text from the current ship. If the views are already unbound, this does
    // nothing.
    update();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding nulls the view fields, which is what makes later update calls return early.
    ButterKnife.unbind(this);
  }


}
