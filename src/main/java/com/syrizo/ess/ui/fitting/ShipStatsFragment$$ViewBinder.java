/*
 * Connects each view of the ship stats layout to the matching field of a ShipStatsFragment, and
 * later clears those fields. bind looks up every id inside source, casts the view to the field's
 * declared type and stores it on the target. The lookups run in the same order the fragment
 * declares its fields. The menu view also gets a click listener that calls openMenu. unbind sets
 * the same fields back to null. The fragment calls bind right after inflating its layout and
 * unbind from onDestroyView, so between those two calls every bound field holds a view.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import m.ess2.R;

/**
 * The type bound lets one binder fill a ShipStatsFragment or any subclass of it. ButterKnife finds
 * this binder through the target class's name plus the $$ViewBinder suffix when bind(this, view)
 * is called.
 */
public class ShipStatsFragment$$ViewBinder<T extends com.syrizo.ess.ui.fitting.ShipStatsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the view handed to ButterKnife.bind, which here is the inflated layout root; the
   * finder resolves each id within it.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of lines finds a view and then casts and
    // assigns it.
    View view;
    // findRequiredView throws IllegalStateException, with the quoted field description in its
    // message, when the id is absent from source. A layout missing any of these ids therefore
    // fails at that point, and every field after it stays unassigned.
    view = finder.findRequiredView(source, R.id.shipName, "field 'mShipName'");
    // castView checks the view against the field's declared type and throws IllegalStateException
    // when it does not match, so the layout element and the @Bind field must agree on type.
    target.mShipName = finder.castView(view, R.id.shipName, "field 'mShipName'");
    view = finder.findRequiredView(source, R.id.fittingName, "field 'mFittingName'");
    target.mFittingName = finder.castView(view, R.id.fittingName, "field 'mFittingName'");
    // This description names both the field and the method because one lookup serves both the
    // mMenu assignment and the click listener below.
    view = finder.findRequiredView(source, R.id.menu, "field 'mMenu' and method 'openMenu'");
    target.mMenu = finder.castView(view, R.id.menu, "field 'mMenu'");
    // The debouncing listener filters rapid repeated clicks, so one double tap does not open two
    // menus.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // target is captured as final, so the click always calls openMenu on the fragment instance
        // that was bound.
        target.openMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.capSubTitle, "field 'mCapSubTitle'");
    target.mCapSubTitle = finder.castView(view, R.id.capSubTitle, "field 'mCapSubTitle'");
    view = finder.findRequiredView(source, R.id.capView, "field 'mCapView'");
    target.mCapView = finder.castView(view, R.id.capView, "field 'mCapView'");
    view = finder.findRequiredView(source, R.id.capCons, "field 'mCapCons'");
    target.mCapCons = finder.castView(view, R.id.capCons, "field 'mCapCons'");
    view = finder.findRequiredView(source, R.id.capRecharge, "field 'mCapRecharge'");
    target.mCapRecharge = finder.castView(view, R.id.capRecharge, "field 'mCapRecharge'");
    view = finder.findRequiredView(source, R.id.resSubTitle, "field 'mResSubTitle'");
    target.mResSubTitle = finder.castView(view, R.id.resSubTitle, "field 'mResSubTitle'");
    view = finder.findRequiredView(source, R.id.turretCount, "field 'mTurretCount'");
    target.mTurretCount = finder.castView(view, R.id.turretCount, "field 'mTurretCount'");
    view = finder.findRequiredView(source, R.id.launcherCount, "field 'mLauncherCount'");
    target.mLauncherCount = finder.castView(view, R.id.launcherCount, "field 'mLauncherCount'");
    view = finder.findRequiredView(source, R.id.droneCount, "field 'mDroneCount'");
    target.mDroneCount = finder.castView(view, R.id.droneCount, "field 'mDroneCount'");
    // castView takes its type from the field, so mCpu through mDroneBandwidth come out as
    // ResourceView and the three resistance fields as ResistancesView. Changing a field's declared
    // type changes the cast done here.
    view = finder.findRequiredView(source, R.id.cpu, "field 'mCpu'");
    target.mCpu = finder.castView(view, R.id.cpu, "field 'mCpu'");
    view = finder.findRequiredView(source, R.id.pg, "field 'mPg'");
    target.mPg = finder.castView(view, R.id.pg, "field 'mPg'");
    view = finder.findRequiredView(source, R.id.calibration, "field 'mCalibration'");
    target.mCalibration = finder.castView(view, R.id.calibration, "field 'mCalibration'");
    view = finder.findRequiredView(source, R.id.droneBandwidth, "field 'mDroneBandwidth'");
    target.mDroneBandwidth = finder.castView(view, R.id.droneBandwidth, "field 'mDroneBandwidth'");
    view = finder.findRequiredView(source, R.id.attackSubTitle, "field 'mAttackSubTitle'");
    target.mAttackSubTitle = finder.castView(view, R.id.attackSubTitle, "field 'mAttackSubTitle'");
    view = finder.findRequiredView(source, R.id.turretDps, "field 'mTurretDps'");
    target.mTurretDps = finder.castView(view, R.id.turretDps, "field 'mTurretDps'");
    view = finder.findRequiredView(source, R.id.launcherDps, "field 'mLauncherDps'");
    target.mLauncherDps = finder.castView(view, R.id.launcherDps, "field 'mLauncherDps'");
    view = finder.findRequiredView(source, R.id.droneDps, "field 'mDroneDps'");
    target.mDroneDps = finder.castView(view, R.id.droneDps, "field 'mDroneDps'");
    view = finder.findRequiredView(source, R.id.defenceSubTitle, "field 'mDefenceSubTitle'");
    target.mDefenceSubTitle = finder.castView(view, R.id.defenceSubTitle, "field 'mDefenceSubTitle'");
    // The id defIcon feeds mDefenceIcon. The names differ, so this pair must stay in step with the
    // @Bind annotation on the fragment field.
    view = finder.findRequiredView(source, R.id.defIcon, "field 'mDefenceIcon'");
    target.mDefenceIcon = finder.castView(view, R.id.defIcon, "field 'mDefenceIcon'");
    // The id def feeds mDefence, the ehp-per-second text.
    view = finder.findRequiredView(source, R.id.def, "field 'mDefence'");
    target.mDefence = finder.castView(view, R.id.def, "field 'mDefence'");
    view = finder.findRequiredView(source, R.id.shield, "field 'mShield'");
    target.mShield = finder.castView(view, R.id.shield, "field 'mShield'");
    view = finder.findRequiredView(source, R.id.shieldResistancesView, "field 'mShieldResistancesView'");
    target.mShieldResistancesView = finder.castView(view, R.id.shieldResistancesView, "field 'mShieldResistancesView'");
    view = finder.findRequiredView(source, R.id.armor, "field 'mArmor'");
    target.mArmor = finder.castView(view, R.id.armor, "field 'mArmor'");
    view = finder.findRequiredView(source, R.id.armorResistancesView, "field 'mArmorResistancesView'");
    target.mArmorResistancesView = finder.castView(view, R.id.armorResistancesView, "field 'mArmorResistancesView'");
    view = finder.findRequiredView(source, R.id.structure, "field 'mStructure'");
    target.mStructure = finder.castView(view, R.id.structure, "field 'mStructure'");
    view = finder.findRequiredView(source, R.id.structureResistancesView, "field 'mStructureResistancesView'");
    target.mStructureResistancesView = finder.castView(view, R.id.structureResistancesView, "field 'mStructureResistancesView'");
    view = finder.findRequiredView(source, R.id.targetingSubTitle, "field 'mTargetingSubTitle'");
    target.mTargetingSubTitle = finder.castView(view, R.id.targetingSubTitle, "field 'mTargetingSubTitle'");
    view = finder.findRequiredView(source, R.id.sensorIcon, "field 'mSensorIcon'");
    target.mSensorIcon = finder.castView(view, R.id.sensorIcon, "field 'mSensorIcon'");
    view = finder.findRequiredView(source, R.id.sensorStrength, "field 'mSensorStrength'");
    target.mSensorStrength = finder.castView(view, R.id.sensorStrength, "field 'mSensorStrength'");
    view = finder.findRequiredView(source, R.id.scanResolution, "field 'mScanResolution'");
    target.mScanResolution = finder.castView(view, R.id.scanResolution, "field 'mScanResolution'");
    // The id sr feeds mSignatureRadius.
    view = finder.findRequiredView(source, R.id.sr, "field 'mSignatureRadius'");
    target.mSignatureRadius = finder.castView(view, R.id.sr, "field 'mSignatureRadius'");
    view = finder.findRequiredView(source, R.id.targetCount, "field 'mTargetCount'");
    target.mTargetCount = finder.castView(view, R.id.targetCount, "field 'mTargetCount'");
    view = finder.findRequiredView(source, R.id.mobilitySubTitle, "field 'mMobilitySubTitle'");
    target.mMobilitySubTitle = finder.castView(view, R.id.mobilitySubTitle, "field 'mMobilitySubTitle'");
    view = finder.findRequiredView(source, R.id.cargo, "field 'mCargo'");
    target.mCargo = finder.castView(view, R.id.cargo, "field 'mCargo'");
    view = finder.findRequiredView(source, R.id.warpSpeed, "field 'mWarpSpeed'");
    target.mWarpSpeed = finder.castView(view, R.id.warpSpeed, "field 'mWarpSpeed'");
    view = finder.findRequiredView(source, R.id.alignTime, "field 'mAlignTime'");
    target.mAlignTime = finder.castView(view, R.id.alignTime, "field 'mAlignTime'");
    view = finder.findRequiredView(source, R.id.mass, "field 'mMass'");
    target.mMass = finder.castView(view, R.id.mass, "field 'mMass'");
    view = finder.findRequiredView(source, R.id.priceSubTitle, "field 'mPriceSubTitle'");
    target.mPriceSubTitle = finder.castView(view, R.id.priceSubTitle, "field 'mPriceSubTitle'");
    view = finder.findRequiredView(source, R.id.shipIcon, "field 'mShipIcon'");
    target.mShipIcon = finder.castView(view, R.id.shipIcon, "field 'mShipIcon'");
    view = finder.findRequiredView(source, R.id.priceShip, "field 'mPriceShip'");
    target.mPriceShip = finder.castView(view, R.id.priceShip, "field 'mPriceShip'");
    view = finder.findRequiredView(source, R.id.priceModules, "field 'mPriceModules'");
    target.mPriceModules = finder.castView(view, R.id.priceModules, "field 'mPriceModules'");
  }

  /**
   * Nulls every field that bind set, so the fragment does not keep views after its view is
   * destroyed. ShipStatsFragment.update tests mCapView for null to detect this state and then does
   * nothing.
   */
  @Override public void unbind(T target) {
    target.mShipName = null;
    target.mFittingName = null;
    target.mMenu = null;
    target.mCapSubTitle = null;
    target.mCapView = null;
    target.mCapCons = null;
    target.mCapRecharge = null;
    target.mResSubTitle = null;
    target.mTurretCount = null;
    target.mLauncherCount = null;
    target.mDroneCount = null;
    target.mCpu = null;
    target.mPg = null;
    target.mCalibration = null;
    target.mDroneBandwidth = null;
    target.mAttackSubTitle = null;
    target.mTurretDps = null;
    target.mLauncherDps = null;
    target.mDroneDps = null;
    target.mDefenceSubTitle = null;
    target.mDefenceIcon = null;
    target.mDefence = null;
    target.mShield = null;
    target.mShieldResistancesView = null;
    target.mArmor = null;
    target.mArmorResistancesView = null;
    target.mStructure = null;
    target.mStructureResistancesView = null;
    target.mTargetingSubTitle = null;
    target.mSensorIcon = null;
    target.mSensorStrength = null;
    target.mScanResolution = null;
    target.mSignatureRadius = null;
    target.mTargetCount = null;
    target.mMobilitySubTitle = null;
    target.mCargo = null;
    target.mWarpSpeed = null;
    target.mAlignTime = null;
    target.mMass = null;
    target.mPriceSubTitle = null;
    target.mShipIcon = null;
    target.mPriceShip = null;
    target.mPriceModules = null;
  }
}
