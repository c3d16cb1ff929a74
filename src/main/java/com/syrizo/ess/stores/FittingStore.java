/*
 * Holds the editing state for one ship fitting: a simulation pilot and ship, the Fitting model
 * built on them, and either the stored database record or the shared platform fitting it came
 * from. Each constructor applies skill levels, records whether the ship has fighter tubes and
 * fills a free mode slot. Chooser selections arrive as bus events and are added to the fitting,
 * and a FittingChangeEvent is posted, which this store handles by raising a dirty flag.
 * saveFitting writes the serialized fitting back only while that flag is set.
 */
package com.syrizo.ess.stores;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;

import com.callania.Booster;
import com.callania.Gang;
import com.callania.Implant;
import com.callania.Module;
import com.callania.Ship;
import com.callania.Skill;
import com.syrizo.ess.App;
import com.syrizo.ess.AppAction;
import com.syrizo.ess.actions.ActionType;
import com.syrizo.ess.dao.DBShipFitting;
import com.syrizo.ess.events.CharacterChangeEvent;
import com.syrizo.ess.events.FittingChangeEvent;
import com.syrizo.ess.flux.Action;
import com.syrizo.ess.flux.Dispatcher;
import com.syrizo.ess.flux.Key;
import com.syrizo.ess.flux.Store;
import com.syrizo.ess.model.CharacterInfo;
import com.syrizo.ess.model.SharedFitting;
import com.syrizo.ess.model.fitting.Fitting;
import com.syrizo.ess.model.fitting.FittingDroneGroup;
import com.syrizo.ess.ui.fitting.ItemChooser;
import com.syrizo.ess.ui.fittingPlatform.PlatformFittingActivity;
import com.syrizo.ess.user.UserManager;
import com.syrizo.ess.util.EVEDatabase;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FittingStore extends Store {

    static {
        // Loads the callania native library once per class load, before any com.callania type is
        // used here.
        System.loadLibrary("callania");
    }

    private Context mContext;
    private Gang mGang;
    private com.callania.Character mPilot;
    private Ship mShip;
    private Fitting mFitting;
    /**
     * Only set through openFitting; null for a store built from a SharedFitting, which makes the
     * page-position methods do nothing and lets getFittingName use the shared record.
     */
    private DBShipFitting mDBShipFitting;
    private SharedFitting mSharedFitting;
    /**
     * Dirty flag: raised by FittingChangeEvent, cleared by saveFitting, and checked by
     * setPagePosition before it saves.
     */
    private boolean mFittingChanged;
    /**
     * Computed once in each constructor from the ship's fighter launch tubes; gates fighter
     * additions in onItemSelect.
     */
    private boolean mIsCarrier;

    public class FittingStoreChangeEvent implements StoreChangeEvent {}

    @Override
    protected FittingStoreChangeEvent changeEvent() {
        return new FittingStoreChangeEvent();
    }

    @Override
    public void onAction(Action action) {
    }

    /**
     * Builds from a stored fitting ID; skill levels go onto the pilot before openFitting creates
     * the ship from that pilot.
     */
    public FittingStore(Context context, String fittingID) {
        mContext = context;
        mGang = new Gang();
        mPilot = mGang.addPilot();
        onEvent(new CharacterChangeEvent());
        openFitting(fittingID);
        mIsCarrier = getShip().totalFighterLaunchTubes() > 0;
        // slot type 6: ship modes
        if (mShip.freeSlots(6) > 0) {
            ArrayList<EVEDatabase.Item> modes = EVEDatabase.getInstance().getModes(mShip.typeID());
            if (modes.size() > 0) mShip.addModule(modes.get(0).id);
        }
    }

    /**
     * Builds from a shared platform fitting; the Gang stays local so mGang remains null, and no
     * database record is loaded.
     */
    public FittingStore(Context context, SharedFitting fitting) {
        mContext = context;
        mSharedFitting = fitting;
        Gang gang = new Gang();
        mPilot = gang.addPilot();
        onEvent(new CharacterChangeEvent());
        mShip = mPilot.ship(fitting.getTypeID());
        mFitting = new Fitting(mShip, mPilot);
        mFitting.loadFromData(fitting.getData());
        mIsCarrier = getShip().totalFighterLaunchTubes() > 0;
        // slot type 6: ship modes
        if (mShip.freeSlots(6) > 0) {
            ArrayList<EVEDatabase.Item> modes = EVEDatabase.getInstance().getModes(mShip.typeID());
            if (modes.size() > 0) mShip.addModule(modes.get(0).id);
        }
    }

    private void openFitting(String shipFittingID) {
        mDBShipFitting = AppAction.getShipFitting(shipFittingID);
        if (mDBShipFitting != null) {
            mShip = mPilot.ship(mDBShipFitting.getTypeID());
            mFitting = new Fitting(mShip, mPilot);
            if (mDBShipFitting != null) {
                mFitting.loadFromData(mDBShipFitting.getData());
            }
        }
    }

    @Subscribe
    public void onEvent(ItemChooser.ItemSelectEvent event) {
        // Selections from choosers whose tag starts with ShipModulesFragment are ignored here; any
        // other selection is applied, and the chooser is dismissed when it has a dialog.
        if (!event.itemChooser.getTag().startsWith("ShipModulesFragment")) {
            onItemSelect(event.item);
            if (event.itemChooser.getDialog() != null) {
                event.itemChooser.dismiss();
            }
        }
    }

    /**
     * Routes the item by category; each addition that succeeds posts FittingChangeEvent and asks
     * for a scroll to the new entry.
     */
    public void onItemSelect(EVEDatabase.Item item) {
        int typeID, qty;
        switch (item.categoryID) {
            case EVEDatabase.CATEGORY_MODULE:
                Module module = mFitting.addModule(item.id);
                // Modules get their default charge loaded; subsystems below skip this step.
                Fitting.loadDefaultCharge(module);
                App.getBus().post(new FittingChangeEvent());
                scrollToItem(module);
                break;
            case EVEDatabase.CATEGORY_DRONE:
                // The drone count comes from a picker limited to 1..20, starting at 5, without
                // wrap-around; picking 8 requests one group of eight.
                final NumberPicker numberPicker = new NumberPicker(mContext);
                numberPicker.setMinValue(1);
                numberPicker.setMaxValue(20);
                numberPicker.setValue(5);
                numberPicker.setWrapSelectorWheel(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setView(numberPicker)
                        .setTitle("添加多少个" + item.name + "？")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FittingDroneGroup droneGroup = mFitting.addDroneGroup(item.id, numberPicker.getValue());
                                // When no group comes back, nothing is posted and nothing is
                                // scrolled to.
                                if (droneGroup != null) {
                                    App.getBus().post(new FittingChangeEvent());
                                    scrollToItem(droneGroup);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create().show();
                break;
            case EVEDatabase.CATEGORY_FIGHTER:
                if (isCarrier()) {
                    typeID = item.id;
                    // attribute 2215: fighter squadron size
                    EVEDatabase.Attribute attr = EVEDatabase.getInstance().getTypeAttribute(typeID, 2215);
                    // The squadron size attribute gives the count directly, so a value of 9.0 adds
                    // nine fighters; without the attribute, one fighter is added.
                    qty = attr != null ? (int)attr.value : 1;
                    FittingDroneGroup droneGroup = mFitting.addDroneGroup(typeID, qty);
                    if (droneGroup != null) {
                        App.getBus().post(new FittingChangeEvent());
                        scrollToItem(droneGroup);
                    }
                }
                break;
            case EVEDatabase.CATEGORY_IMPLANT: // and CATEGORY_BOOSTER
                // Implants and boosters share this category, so both additions are tried with the
                // same ID; scrollToItem skips whichever came back null.
                Implant implant = mFitting.addImplant(item.id);
                Booster booster = mFitting.addBooster(item.id);
                App.getBus().post(new FittingChangeEvent());
                scrollToItem(implant);
                scrollToItem(booster);
                break;
            case EVEDatabase.CATEGORY_SUBSYSTEM:
                Module subSystem = mFitting.addModule(item.id);
                App.getBus().post(new FittingChangeEvent());
                scrollToItem(subSystem);
                break;
            default:
                break;
        }
    }

    public void scrollToItem(Object item) {
        if (item != null)
        Dispatcher.getInstance().dispatch(ActionType.SCROLL_TO, Key.ITEM, item);
    }

    @Subscribe
    public void onEvent(CharacterChangeEvent event) {
        // Platform fittings are always shown with all skills at level 5, whatever the active
        // character has.
        if (mContext instanceof PlatformFittingActivity) {
            mPilot.setSkillLevels(5);
        } else {
            CharacterInfo info = AppAction.getActiveCharacterInfo();
            // An all-skill level from 0 to 5 applies uniformly. Any other value, such as -1,
            // resets everything to 0 and then sets each stored skill, skipping IDs the pilot has
            // no skill for.
            if (info.getAllSkillLevel() >= 0 && info.getAllSkillLevel() <= 5) {
                mPilot.setSkillLevels(info.getAllSkillLevel());
            } else {
                mPilot.setSkillLevels(0);
                com.syrizo.ess.model.Character character = AppAction.getCharacter(info);
                if (character != null) {
                    HashMap<Integer, Integer> skills = character.getSkills();
                    for (Integer key : skills.keySet()) {
                        Skill skill = mPilot.skill(key);
                        if (skill != null) skill.level(skills.get(key));
                    }
                }
            }
        }
        // Posted in every branch, so a skill change marks the fitting dirty like any edit.
        App.getBus().post(new FittingChangeEvent());
    }

    @Subscribe
    public void onEvent(FittingChangeEvent event) {
        mFittingChanged = true;
    }

    /**
     * When the flag is set, the fitting is serialized into the record, stamped with the current
     * time and saved through the active user's repository, and then the flag is cleared.
     */
    public void saveFitting() {
        if (mFittingChanged) {
            mDBShipFitting.setData(mFitting.toData());
            mDBShipFitting.setUpdatedAt(new Date());
            UserManager.getInstance().getActiveUser().getUserRepository().getShipFittingRepository()
                    .save(mDBShipFitting);
            mFittingChanged = false;
        }
    }

    public Ship getShip() {
        return mShip;
    }

    public Fitting getFitting() {
        return mFitting;
    }

    public com.callania.Character getPilot() {
        return mPilot;
    }

    public void setPagePosition(int position) {
        if (mDBShipFitting != null) {
            mDBShipFitting.setPagePosition(position);
            // While edits are pending, the position is only kept on the record, and the next
            // saveFitting writes it together with the new data.
            if (!mFittingChanged) {
                UserManager.getInstance().getActiveUser().getUserRepository().getShipFittingRepository()
                        .save(mDBShipFitting);
            }
        }
    }

    public int getPagePosition(int defaultValue) {
        // A record without a stored position, or no record at all, yields the caller's default.
        if (mDBShipFitting != null && mDBShipFitting.getPagePosition() != null) {
            return mDBShipFitting.getPagePosition();
        }
        return defaultValue;
    }

    public String getFittingName() {
        return mSharedFitting != null ? mSharedFitting.getName() :
                mDBShipFitting.getName();
    }

    public String getFittingID() {
        return mDBShipFitting.getUuid();
    }

    public DBShipFitting getDBShipFitting() {
        return mDBShipFitting;
    }

    public boolean isCarrier() {
        return mIsCarrier;
    }
}
