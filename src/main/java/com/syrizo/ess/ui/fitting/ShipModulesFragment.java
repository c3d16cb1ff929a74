/*
 * Shows the current ship fitting as a RecyclerView list of slot headers and slot rows, which
 * ModulesViewAdapter builds from the Fitting taken from the host's FittingStore in onAttach. Row
 * taps either open an ItemChooser dialog, tagged for add or replace, or toggle a selection kept in
 * mSelectedPositions by adapter position, and a contextual ActionMode with copy, remove, charge,
 * state and add items then acts on the selected slots. Every edit is applied to the Ship or
 * Fitting and followed by a FittingChangeEvent on the app bus, which this fragment also subscribes
 * to in order to rebuild its rows. Chooser picks come back as ItemSelectEvent and are routed by
 * the chooser's fragment tag. getScreenshotView renders a grouped, static copy of the list plus
 * the drone groups into a detached layout.
 */
package com.syrizo.ess.ui.fitting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callania.Attribute;
import com.callania.Charge;
import com.callania.Module;
import com.callania.Modules;
import com.callania.Ship;
import com.syrizo.ess.App;
import com.syrizo.ess.actions.ActionType;
import com.syrizo.ess.events.FittingChangeEvent;
import com.syrizo.ess.flux.Action;
import com.syrizo.ess.flux.Key;
import com.syrizo.ess.interfaces.FittingHolder;
import com.syrizo.ess.model.fitting.Fitting;
import com.syrizo.ess.model.fitting.FittingDroneGroup;
import com.syrizo.ess.stores.FittingStore;
import com.syrizo.ess.ui.base.BaseFragment;
import com.syrizo.ess.util.CastUtil;
import com.syrizo.ess.util.DensityUtil;
import com.syrizo.ess.util.EVEDatabase;
import com.syrizo.ess.util.IconLoader;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import m.ess2.R;

public class ShipModulesFragment extends BaseFragment implements ActionMode.Callback {
  /**
   * Tags given to the ItemChooser dialogs; onEvent(ItemSelectEvent) compares the chooser's tag
   * with these to decide whether a pick replaces a module or fills empty slots.
   */
  private static final String FRAGMENT_TAG_REPLACE = "ShipModulesFragment_REPLACE";
  private static final String FRAGMENT_TAG_ADD = "ShipModulesFragment_ADD";
  @Bind(R.id.recyclerView)
  RecyclerView mRecyclerView;
  private Context mContext;
  private AppCompatActivity mActivity;
  private ModulesViewAdapter mAdapter;
  private ActionMode mActionMode;
  private Ship mShip;
  /**
   * Keyed by slot type 1 to 6; filled in onCreateView and read by addSlots for header text and
   * empty-row names, so it is empty until the view exists.
   */
  private HashMap<Integer, String> mSlotNames = new HashMap<>();
  private HashMap<Integer, Drawable> mSlotIcons = new HashMap<>();
  private FittingStore mFittingStore;
  private Fitting mFitting;
  /**
   * Selection keyed by adapter position, not by module, and entries can stay present with the
   * value false, so readers must check valueAt; any change to the row list makes these keys point
   * at different rows.
   */
  private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
  /**
   * Slot type plus index of the row to scroll to after the next rebuild; update consumes it by
   * setting positionAtSlots to -1, which it treats as nothing pending.
   */
  private ItemPosition mFocus = new ItemPosition();

  public ShipModulesFragment() {
    useEventBus();
  }

  public static ShipModulesFragment newInstance() {
    return new ShipModulesFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both casts throw if the host is not a FittingHolder and an AppCompatActivity; ship and
    // fitting are read only here, so they stay the objects the store held at attach time.
    mFittingStore = ((FittingHolder) context).getFittingStore();
    mShip = mFittingStore.getShip();
    mFitting = mFittingStore.getFitting();
    mContext = context;
    mActivity = (AppCompatActivity) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Without a fitting no view, adapter or slot maps are built, and onEvent(FittingChangeEvent)
    // checks the same null before touching the adapter.
    if (mFitting == null) {
      return null;
    }

    View rootView = inflater.inflate(R.layout.fit_fragment_ship_modules, container, false);
    ButterKnife.bind(this, rootView);

    // Slot types as used throughout: 1 high, 2 med, 3 low, 4 rig, 5 subsystem, 6 mode, following
    // the string resources mapped here; both maps must be filled before the adapter is created,
    // because its constructor already runs update, which reads them.
    mSlotNames.put(1, getString(R.string.high_slot));
    mSlotNames.put(2, getString(R.string.med_slot));
    mSlotNames.put(3, getString(R.string.low_slot));
    mSlotNames.put(5, getString(R.string.subsystem_slot));
    mSlotNames.put(4, getString(R.string.rig_slot));
    mSlotNames.put(6, getString(R.string.mode_slot));

    mSlotIcons.put(1, getResources().getDrawable(R.drawable.icon_slot_high));
    mSlotIcons.put(2, getResources().getDrawable(R.drawable.icon_slot_med));
    mSlotIcons.put(3, getResources().getDrawable(R.drawable.icon_slot_low));
    mSlotIcons.put(5, getResources().getDrawable(R.drawable.icon_slot_subsystem));
    mSlotIcons.put(4, getResources().getDrawable(R.drawable.icon_slot_rig));
    mSlotIcons.put(6, getResources().getDrawable(R.drawable.icon_structure));

    mAdapter = new ModulesViewAdapter();

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(mAdapter);

    return rootView;
  }

  /**
   * Scans the rows from the end for a module with the same typeID as the Module in a SCROLL_TO
   * action and scrolls it to about 40% of the list height, so with duplicates the last matching
   * row wins; non-Module items or no match do nothing.
   */
  @Subscribe
  public void onAction(Action action) {
    if (action.getType() == ActionType.SCROLL_TO) {
      Object item = action.get(Key.ITEM);
      if (item instanceof com.callania.Module) {
        for (int i = mAdapter.mItems.size() - 1; i >= 0; i--) {
          Object o = mAdapter.mItems.get(i);
          if (o instanceof ItemSlot) {
            if (((ItemSlot) o).module != null) {
              if (((ItemSlot) o).module.typeID() == ((com.callania.Module) item).typeID()) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, (int) (mRecyclerView.getHeight() * 0.4));
                return;
              }
            }
          }
        }
      }
    }
  }

  @Subscribe
  public void onEvent(FittingChangeEvent event) {
    // Rows are rebuilt from the fitting here, and selection keys are adapter positions. If the row
    // count changed, those positions no longer point at the same slots, so the action mode is
    // ended, which also clears the selection in onDestroyActionMode. With an unchanged count, only
    // the menu is refreshed. Without a fitting onCreateView made no adapter, so there is nothing
    // to update.
    if (mFitting == null) {
      return;
    }
    int oldCount = mAdapter.getItemCount();
    mAdapter.update();
    if (mActionMode != null) {
      if (mAdapter.getItemCount() != oldCount) {
        mActionMode.finish();
        mActionMode = null;
      } else {
        mActionMode.invalidate();
      }
    }
  }

  /**
   * Routes a chooser pick by the chooser's tag. Replace choosers carry position and slotType
   * arguments, and the new module is added at the same position index after the old one is
   * removed. Add choosers carry a position, or none, which reads as -1 and means every selected
   * empty slot is filled.
   */
  @Subscribe
  public void onEvent(ItemChooser.ItemSelectEvent event) {
    if (event.itemChooser.getTag().equals(FRAGMENT_TAG_REPLACE)) {
      int position = event.itemChooser.getArguments().getInt("position");
      int slotType = event.itemChooser.getArguments().getInt("slotType");

      // First, remove the old module
      try {
        // Any failure reading the old module, such as an index past the slot array, is swallowed
        // so the new module is still added.
        com.callania.Module oldModule = mFitting.getModules(slotType)[position];
        if (oldModule != null) {
          mShip.remove(oldModule);
        }
      } catch (Exception ignored) {
      }

      // Then add the new
      com.callania.Module module = mShip.addModule(event.item.id, position);
      Fitting.loadDefaultCharge(module);

      // The posted event reaches this fragment's own onEvent(FittingChangeEvent), which rebuilds
      // the rows.
      App.getBus().post(new FittingChangeEvent());
    } else if (event.itemChooser.getTag().equals(FRAGMENT_TAG_ADD)) {
      int position = event.itemChooser.getArguments().getInt("position", -1);
      com.callania.Module module = null;
      // -1 comes from the action mode's add item, either through addModuleBySlotType(slotType, -1)
      // or from the rig chooser, which is shown without a position argument.
      if (position == -1) {
        // Add to all selected empty slots
        if (null != mActionMode) {
          // Keys only ever come from slot rows, because toggle and selectAll never select headers,
          // so the cast holds; each selected slot's own positionAtSlots is the target.
          for (int i = 0; i < mSelectedPositions.size(); i++) {
            if (mSelectedPositions.valueAt(i)) {
              ItemSlot itemSlot = (ItemSlot) mAdapter.getItem(mSelectedPositions.keyAt(i));
              module = mFitting.addModule(event.item.id, itemSlot.positionAtSlots);
              Fitting.loadDefaultCharge(module);
            }
          }
        }
      } else {
        module = mFitting.addModule(event.item.id, position);
        Fitting.loadDefaultCharge(module);
      }
      // Only the last added module sets the focus. In the -1 case, positionAtSlots becomes -1,
      // which update reads as no pending scroll.
      if (module != null) {
        mFocus.slotType = module.slot();
        mFocus.positionAtSlots = position;
      }
      App.getBus().post(new FittingChangeEvent());
    }

    // A chooser shown as a dialog is closed after the pick; otherwise it is left alone.
    if (event.itemChooser.getDialog() != null) {
      event.itemChooser.dismiss();
    }
  }

  /**
   * Mode rows always open the mode chooser. Outside action mode, subsystem rows open their add or
   * replace chooser and empty high, med or low rows open the add chooser. Any other tap, including
   * an empty rig row (addModuleBySlotType returns false for type 4) and every tap during action
   * mode, toggles selection instead.
   */
  private void onItemClick(int position) {
    Object item = mAdapter.mItems.get(position);
    if (item instanceof ItemSlot) {
      ItemSlot itemSlot = (ItemSlot) item;
      Integer slotType = itemSlot.slotType;
      if (slotType == 6) { // item is Mode
        setMode();
        return;
      }
      if (mActionMode == null) {
        if (slotType == 5) { // item is subSystem.
          addOrReplaceSubSystem(itemSlot);
          return;
        }
        if (itemSlot.isEmpty()) {
          if (addModuleBySlotType(slotType, itemSlot.positionAtSlots)) {
            return;
          }
        }
      }

      toggle(position);
      // Selection is kept to one slot type at a time, so the action menu and getSelectedSlotType
      // always see a single type.
      deselectAllSlotElse(itemSlot.slotType);

    } else if (item instanceof ItemSlotHeader) {
      Integer slotType = ((ItemSlotHeader) item).slotType;
      if (slotType == 6) { // item is Mode
        return;
      }
      // A header tap selects every slot of its type, or clears the whole selection if all of them
      // were already selected.
      if (isSelectedAll(slotType)) {
        mSelectedPositions.clear();
      } else {
        selectAll(slotType);
      }
      deselectAllSlotElse(((ItemSlotHeader) item).slotType);
    }

    // Redraws rows and starts, refreshes or ends the action mode to match the new selection.
    onItemCheckStateChange();
  }

  /**
   * Only filled slots open the info dialog and consume the long press; empty slots and headers
   * return false, leaving the event unconsumed.
   */
  private boolean onItemLongClick(int position) {
    Object item = mAdapter.mItems.get(position);
    if (item instanceof ItemSlot) {
      ItemSlot itemSlot = (ItemSlot) item;
      if (!itemSlot.isEmpty()) {
        ItemInfoFragment.newInstance(itemSlot.module).show(getFragmentManager(), null);
        return true;
      }
    }
    return false;
  }

  /**
   * Mode choice is a replace of position 0 in slot type 6, so the handler removes the current mode
   * before adding the pick.
   */
  private void setMode() {
    ItemChooser chooser = ItemChooser.newInstance(-1, "模式", "设置模式").setModeFor(mShip.typeID());
    chooser.getArguments().putInt("position", 0);
    chooser.getArguments().putInt("slotType", 6);
    chooser.show(getFragmentManager(), FRAGMENT_TAG_REPLACE);
  }

  /**
   * Maps slot types 3, 1 and 2 to the chooser slot values 11, 12 and 13 and shows an add chooser
   * with the given position, so slotType 1 gives slot 12. Any other type shows nothing and returns
   * false, which lets onItemClick fall back to selection.
   */
  private boolean addModuleBySlotType(Integer slotType, int position) {
    int slot = -1;
    if (slotType == 3) {
      slot = 11;
    } else if (slotType == 1) {
      slot = 12;
    } else if (slotType == 2) {
      slot = 13;
    }
    if (slot != -1) {
      String slotName = slot == 11 ? "低槽" : (slot == 12 ? "高槽" : "中槽");
      ItemChooser moduleChooser = ItemChooser.newInstance(9, "全部", "添加" + slotName + "的装备").setSlotType(slot);
      moduleChooser.getArguments().putInt("position", position);
      moduleChooser.show(getFragmentManager(), FRAGMENT_TAG_ADD);
      return true;
    }
    return false;
  }

  /**
   * Redraws every row so the activated state follows mSelectedPositions. Then zero selected ends
   * the action mode, an existing mode is re-prepared, and otherwise a new mode is started on the
   * activity.
   */
  private void onItemCheckStateChange() {
    mAdapter.notifyDataSetChanged();
    int cnt = getSelectedItemCount();
    if (cnt == 0) {
      if (mActionMode != null) {
        mActionMode.finish();
        mActionMode = null;
      }
    } else {
      if (mActionMode != null) {
        mActionMode.invalidate();
      } else if (mActivity != null) {
        mActionMode = mActivity.startSupportActionMode(this);
      }
    }
  }

  /**
   * Counts only true entries; deselectAllSlotElse leaves false entries in the array, so size()
   * alone would overcount.
   */
  private int getSelectedItemCount() {
    int count = 0;
    for (int i = 0; i < mSelectedPositions.size(); i++) {
      if (mSelectedPositions.valueAt(i)) {
        count++;
      }
    }
    return count;
  }

  private void toggle(int position) {
    // A key that is absent reads as false, so the first tap on a row selects it.
    mSelectedPositions.put(position, !mSelectedPositions.get(position, false));
  }

  /**
   * True only if every slot row of the type is selected, and also true for a type with no rows.
   * Slot types are small boxed values, so == between the Integer objects compares equal values
   * here through the Integer cache.
   */
  private boolean isSelectedAll(Integer slot) {
    for (int i = 0; i < mAdapter.mItems.size(); i++) {
      Object item = mAdapter.mItems.get(i);
      if (item instanceof ItemSlot) {
        ItemSlot itemSlot = (ItemSlot) item;
        if (itemSlot.slotType == slot) {
          if (!mSelectedPositions.get(i)) {
            return false;
          }
        }
      }
    }

    return true;
  }

  private void selectAll(Integer slotType) {
    for (int i = 0; i < mAdapter.mItems.size(); i++) {
      Object item = mAdapter.mItems.get(i);
      if (item instanceof ItemSlot) {
        ItemSlot itemSlot = (ItemSlot) item;
        if (itemSlot.slotType == slotType) {
          mSelectedPositions.put(i, true);
        }
      }
    }
  }

  /**
   * Rows of other types are set to false rather than deleted; put on an existing key keeps size()
   * and key order, so the loop index stays valid.
   */
  private void deselectAllSlotElse(Integer slotType) {
    for (int i = 0; i < mSelectedPositions.size(); i++) {
      Object item = mAdapter.mItems.get(mSelectedPositions.keyAt(i));
      if (item instanceof ItemSlot) {
        ItemSlot itemSlot = (ItemSlot) item;
        if (itemSlot.slotType != slotType) {
          mSelectedPositions.put(mSelectedPositions.keyAt(i), false);
        }
      }
    }
  }

  /**
   * Acts on the selected slots: copy, remove, charge and state use the modules in them, and add
   * opens a chooser for the selected type. Changes post a FittingChangeEvent, which rebuilds rows
   * and ends the mode if the row count changed.
   */
  @Override
  public boolean onActionItemClicked(final ActionMode actionMode, MenuItem item) {
    final SparseBooleanArray positions = mSelectedPositions;
    switch (item.getItemId()) {
      case R.id.copy:
        // Copy returns after the first selected module the ship accepts, carrying over its charge
        // and state; a null from addModule moves on to the next selected module.
        for (int i = 0; i < positions.size(); i++) {
          if (positions.valueAt(i)) {
            Object dataItem = mAdapter.getItem(positions.keyAt(i));
            if (dataItem instanceof ItemSlot) {
              Module module = ((ItemSlot) dataItem).module;
              if (module != null) {
                Module newModule = mShip.addModule(module.typeID());
                if (newModule != null) {
                  if (module.charge() != null) {
                    newModule.charge(module.charge().typeID());
                  }
                  newModule.state(module.state());
                  App.getBus().post(new FittingChangeEvent());
                  return true;
                }
              }
            }
          }
        }
        break;
      case R.id.remove:
        for (int i = 0; i < positions.size(); i++) {
          if (positions.valueAt(i)) {
            Object dataItem = mAdapter.getItem(positions.keyAt(i));
            if (dataItem instanceof ItemSlot) {
              Module module = ((ItemSlot) dataItem).module;
              if (module != null) {
                System.out.println("REMOVING SUBSYSTEM");
                Modules modules = mShip.modules();
                for (int j = 0; j < modules.size(); j++) {
                  System.out.println(modules.get(j).getTypeName() + ": " + modules.get(j).state());
                }
                mShip.remove(module);
              }
            }
          }
        }

        App.getBus().post(new FittingChangeEvent());
        // The bus delivers the event before this line, and onEvent may already have ended and
        // cleared the mode if the row count changed, hence the null check.
        if (mActionMode != null) {
          mActionMode.finish();
        }
        break;

      case R.id.charge:
        // Collects the selected modules that take at least one charge group. The charge list is
        // queried for the first of them only, and the pick is then set on all of them. The dialog
        // gets an extra first entry, so a pick at index which maps to charges[which - 1].
        final ArrayList<Module> chargeables = new ArrayList<>();
        for (int i = 0; i < positions.size(); i++) {
          if (positions.valueAt(i)) {
            Object dataItem = mAdapter.getItem(positions.keyAt(i));
            if (dataItem instanceof ItemSlot) {
              Module module = ((ItemSlot) dataItem).module;
              if (module != null && module.chargeGroups().size() > 0) {
                chargeables.add(module);
              }
            }
          }
        }
        if (chargeables.size() == 0) {
          return true;
        }
        final ArrayList<EVEDatabase.Item> charges = EVEDatabase.getInstance().queryCharges(chargeables.get(0));
        System.out.println(charges.size());
        ArrayList<String> chargeNames = CastUtil.toStringList(charges);
        chargeNames.add(0, "卸载弹药");
        new AlertDialog.Builder(mActivity)
            .setTitle(R.string.action_charge)
            .setItems(chargeNames.toArray(new String[chargeNames.size()]), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int which) {
                // Unloading removes the module and adds the same type back at its socket, then
                // restores the saved state.
                if (which == 0) {
                  for (Module module : chargeables) {
                    int state = module.state();
                    mShip.remove(module);
                    mShip.addModule(module.typeID(), module.socket(), true).state(state);
                  }
                } else {
                  int pos = which - 1;
                  for (Module module : chargeables) {
                    module.charge(charges.get(pos).id);
                  }
                }
                App.getBus().post(new FittingChangeEvent());
              }
            }).create().show();
        break;

      // Inactive is always offered. Active is offered if any selected module can have state 2, and
      // overload only if such a module can also have state 3.
      case R.id.state:
        final ArrayList<Module> selectedModules = new ArrayList<Module>();
        boolean hasActivable = false;
        boolean hasOverloadable = false;
        for (int i = 0; i < positions.size(); i++) {
          if (positions.valueAt(i)) {
            Object dataItem = mAdapter.getItem(positions.keyAt(i));
            if (dataItem instanceof ItemSlot) {
              Module module = ((ItemSlot) dataItem).module;
              if (module != null) {
                selectedModules.add(module);
                if (module.canHaveState(2)) {
                  hasActivable = true;
                  if (module.canHaveState(3)) {
                    hasOverloadable = true;
                  }
                }
              }
            }
          }
        }
        if (selectedModules.size() == 0) {
          return true;
        }
        ArrayList<String> states = new ArrayList<String>();
        // stateValues maps dialog index to state: with no overloadable module the list is
        // inactive, active and the array is {1, 2, null}, so a pick at index 1 sets state 2 on
        // every selected module.
        Integer[] stateValues = new Integer[3];
        int i = 0;
        Resources res = mActivity.getResources();
        states.add(res.getString(R.string.inactive));
        stateValues[i++] = 1;
        if (hasActivable) {
          states.add(res.getString(R.string.active));
          stateValues[i++] = 2;
        }
        if (hasOverloadable) {
          states.add(res.getString(R.string.overload));
          stateValues[i++] = 3;
        }
        new AlertDialog.Builder(mActivity)
            .setTitle(R.string.action_change_state)
            .setItems(states.toArray(new String[states.size()]), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int which) {
                Integer state = stateValues[which];
                for (Module module : selectedModules) {
                  module.state(state);
                }
                App.getBus().post(new FittingChangeEvent());
              }
            }).create().show();
        break;
      // getSelectedSlotType gives the first selected type, which is the type of all selected rows.
      // The rig chooser is sized for the ship's rig size and gets no position, so its pick fills
      // every selected empty slot.
      case R.id.add:
        Integer slotType = getSelectedSlotType();
        if (slotType == 4) { // item is rig.
          ItemChooser moduleChooser = ItemChooser.newInstance(1111, "全部", "添加改装件").setRigSize(EVEDatabase.getInstance().getRigSize(mShip.typeID()));
          moduleChooser.show(getFragmentManager(), FRAGMENT_TAG_ADD);
        } else if (slotType == 5) { // item is subSystem.
          // subsystems are not added from here
        } else {
          addModuleBySlotType(slotType, -1);
        }
        break;
      default:
        // Unknown items return false so the action mode does not count them as handled.
        System.out.println("unimplemented action " + item.getTitle());
        return false;
    }
    return true;
  }

  /**
   * Empty subsystem slots open an add chooser whose market group depends on the ship type, 0 for
   * types not listed. Filled ones open a replace chooser on the current subsystem's market group
   * with slotType 5. Arguments are written after show, into the same bundle the handler reads when
   * the pick arrives.
   */
  private void addOrReplaceSubSystem(ItemSlot itemSlot) {
    int positionAtSlots = itemSlot.positionAtSlots;
    if (itemSlot.isEmpty()) {
      int subSystemsMarketGroupID = 0;
      switch (mShip.typeID()) {
        case 29984:
          subSystemsMarketGroupID = 1625;
          break;
        case 29986:
          subSystemsMarketGroupID = 1610;
          break;
        case 29988:
          subSystemsMarketGroupID = 1627;
          break;
        case 29990:
          subSystemsMarketGroupID = 1626;
          break;
      }
      ItemChooser moduleChooser = ItemChooser.newInstance(subSystemsMarketGroupID, "全部", "添加子系统");
      moduleChooser.show(getFragmentManager(), FRAGMENT_TAG_ADD);
      moduleChooser.getArguments().putInt("position", positionAtSlots);
    } else {
      ItemChooser moduleChooser = ItemChooser.newInstance(EVEDatabase.getInstance().getMarketGroup(itemSlot.module.typeID()), "全部", "替换子系统");
      moduleChooser.show(getFragmentManager(), FRAGMENT_TAG_REPLACE);
      Bundle bundle = moduleChooser.getArguments();
      bundle.putInt("position", positionAtSlots);
      bundle.putInt("slotType", 5);
    }
  }

  /**
   * Both branches use the rig chooser sized for the ship; they differ only in tag and in the
   * slotType 4 argument that replace needs.
   */
  private void addOrReplaceRig(ItemSlot itemSlot) {
    int positionAtSlots = itemSlot.positionAtSlots;
    if (itemSlot.isEmpty()) {
      ItemChooser moduleChooser = ItemChooser.newInstance(1111, "全部", "添加改装件").setRigSize(EVEDatabase.getInstance().getRigSize(mShip.typeID()));
      moduleChooser.show(getFragmentManager(), FRAGMENT_TAG_ADD);
      moduleChooser.getArguments().putInt("position", positionAtSlots);
    } else {
      ItemChooser moduleChooser = ItemChooser.newInstance(1111, "全部", "替换改装件").setRigSize(EVEDatabase.getInstance().getRigSize(mShip.typeID()));
      moduleChooser.show(getFragmentManager(), FRAGMENT_TAG_REPLACE);
      Bundle bundle = moduleChooser.getArguments();
      bundle.putInt("position", positionAtSlots);
      bundle.putInt("slotType", 4);
    }
  }

  /**
   * Only inflates the menu; which items are visible is decided in onPrepareActionMode.
   */
  @Override
  public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
    mActivity.getMenuInflater().inflate(R.menu.menu_module, menu);
    return true;
  }

  /**
   * Runs however the mode ends, including by the user; clearing the selection and redrawing here
   * keeps rows from staying activated.
   */
  @Override
  public void onDestroyActionMode(ActionMode actionMode) {
    mActionMode = null;
    mSelectedPositions.clear();
    onItemCheckStateChange();
  }

  /**
   * Copy and remove need at least one selected module, add needs one empty slot, and state needs a
   * module that can be active or overloaded. Charge shows only if every selected chargeable module
   * has the typeID of the first one: two of type A show it, A plus B hide it. Non-chargeable
   * modules do not affect it.
   */
  @Override
  public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
    SparseBooleanArray positions = mSelectedPositions;
    int numOfModules = 0;
    int numOfEmptySlots = 0;
    boolean showChangeChargeMenuItem = false;
    boolean showChangeStateMenuItem = false;
    Integer slotType = null;
    Integer typeId = null;
    for (int i = 0; i < positions.size(); i++) {
      if (positions.valueAt(i)) {
        Object dataItem = mAdapter.getItem(positions.keyAt(i));
        if (dataItem instanceof ItemSlot) {
          slotType = ((ItemSlot) dataItem).slotType;
          Module module = ((ItemSlot) dataItem).module;
          if (module == null) {
            numOfEmptySlots++;
          } else {

            // 检查弹药修改菜单
            if (module.chargeGroups().size() != 0L) {
              if (typeId == null) {
                typeId = module.typeID();
                showChangeChargeMenuItem = true;
              } else if (typeId != module.typeID()) {
                showChangeChargeMenuItem = false;
              }
            }

            // 检查状态修改菜单
            if (module.canHaveState(2) || module.canHaveState(3)) {
              showChangeStateMenuItem = true;
            }

            numOfModules++;
          }
        }
      }
    }

    if (slotType == 4) {
    }

    menu.findItem(R.id.charge).setVisible(showChangeChargeMenuItem);
    menu.findItem(R.id.copy).setVisible(numOfModules >= 1);
    menu.findItem(R.id.state).setVisible(showChangeStateMenuItem);
    menu.findItem(R.id.remove).setVisible(numOfModules >= 1);
    menu.findItem(R.id.add).setVisible(numOfEmptySlots >= 1);

    return true;
  }

  /**
   * Slot type of the first true entry in key order, or null when nothing is selected.
   */
  private Integer getSelectedSlotType() {
    for (int i = 0; i < mSelectedPositions.size(); i++) {
      if (mSelectedPositions.valueAt(i)) {
        Object dataItem = mAdapter.getItem(mSelectedPositions.keyAt(i));
        if (dataItem instanceof ItemSlot) {
          return ((ItemSlot) dataItem).slotType;
        }
      }
    }
    return null;
  }

  /**
   * Builds a detached vertical layout mirroring the current rows for a screenshot. High-slot
   * modules with the same type, charge and state share one row with a count, and each charge gets
   * its own row. Drone groups follow under a carrier or drone header, and any exception gives an
   * empty View instead.
   */
  public View getScreenshotView() {
    try {
      LayoutInflater inflater = getActivity().getLayoutInflater();
      LinearLayout root = new LinearLayout(getActivity());
      root.setOrientation(LinearLayout.VERTICAL);

      FittingItemList itemList = new FittingItemList();
      ArrayList<Object> items = mAdapter.mItems;
      for (Object item : items) {
        itemList.addItem(item);
      }

      for (FittingItem item : itemList.getItems()) {
        if (item.slotName != null) {
          View rowSlotName = inflater.inflate(R.layout.fp_list_item_slot_name, root, false);
          TextView nameView = (TextView) rowSlotName.findViewById(R.id.name);
          nameView.setText(item.slotName);
          root.addView(rowSlotName);
        } else {
          View rowItemSlot = inflater.inflate(R.layout.fp_list_item_slot, root, false);
          root.addView(rowItemSlot);

          TextView nameView = (TextView) rowItemSlot.findViewById(R.id.name);
          ImageView iconView = (ImageView) rowItemSlot.findViewById(R.id.icon);
          ImageView stateIconView = (ImageView) rowItemSlot.findViewById(R.id.stateIcon);
          if (item.module != null) {
            nameView.setText(item.module.getTypeName() + (item.count <= 1 ? "" : " ×" + item.count));
            iconView.setImageBitmap(IconLoader.loadIconByTypeId(getActivity(), item.module.typeID()));

            // The state icon appears only for modules that can be active: states 2 and 3 have
            // their own icons, and any other state gets the circle.
            if (item.module.canHaveState(2)) {
              if (item.module.state() == 2) {
                stateIconView.setImageResource(R.drawable.ic_right);
              } else if (item.module.state() == 3) {
                stateIconView.setImageResource(R.drawable.icon_22_32_10);
              } else {
                stateIconView.setImageResource(R.drawable.ic_circle);
              }
              stateIconView.setVisibility(View.VISIBLE);
            } else {
              stateIconView.setVisibility(View.GONE);
            }

            if (item.module.charge() != null) {
              View rowChargeSlot = inflater.inflate(R.layout.fp_list_item_slot, root, false);

              TextView chargeName = (TextView) rowChargeSlot.findViewById(R.id.name);
              ImageView chargeIcon = (ImageView) rowChargeSlot.findViewById(R.id.icon);
              ImageView chargeStateIcon = (ImageView) rowChargeSlot.findViewById(R.id.stateIcon);

              chargeName.setText(item.module.charge().getTypeName());
              chargeIcon.setImageBitmap(IconLoader.loadIconByTypeId(getActivity(), item.module.charge().typeID()));
              chargeStateIcon.setVisibility(View.GONE);

              root.addView(rowChargeSlot);
            }
          } else {
            // Empty slots reuse the name and icon stored on the ItemSlot; INVISIBLE rather than
            // GONE keeps the state icon's space in the row.
            nameView.setText(((ItemSlot) item.item).slotName);
            iconView.setImageDrawable(((ItemSlot) item.item).slotIcon);
            stateIconView.setVisibility(View.INVISIBLE);
          }
        }
      }

      if (mFitting.getDroneGroups().size() > 0) {
        View rowSlotName = inflater.inflate(R.layout.fp_list_item_slot_name, root, false);
        TextView nameView = (TextView) rowSlotName.findViewById(R.id.name);

        if (mFittingStore.isCarrier()) {
          nameView.setText("舰载机");
        } else {
          nameView.setText("无人机");
        }

        root.addView(rowSlotName);

        for (FittingDroneGroup droneGroup : mFitting.getDroneGroups()) {
          View rowDronegroup = inflater.inflate(R.layout.fp_list_item_slot, root, false);

          TextView droneNameView = (TextView) rowDronegroup.findViewById(R.id.name);
          ImageView iconView = (ImageView) rowDronegroup.findViewById(R.id.icon);
          // 4dp of padding converted to pixels for the current screen density.
          int padding = DensityUtil.dip2px(getActivity(), 4.0F);
          iconView.setPadding(padding, padding, padding, padding);
          ImageView stateIconView = (ImageView) rowDronegroup.findViewById(R.id.stateIcon);

          droneNameView.setText(droneGroup.getDrone().getTypeName() + " ×" + droneGroup.count());
          iconView.setImageBitmap(IconLoader.loadIconByTypeId(getActivity(), droneGroup.getDroneTypeID()));

          // Inactive drone groups hide the state icon entirely.
          if (droneGroup.isActive()) {
            stateIconView.setImageResource(R.drawable.ic_right);
          } else {
            stateIconView.setVisibility(View.GONE);
          }

          root.addView(rowDronegroup);
        }
      }
      return root;
    } catch (Exception ex) {
      ex.printStackTrace();
      return new View(getContext());
    }
  }

  /**
   * Turns adapter rows into screenshot items. Headers become name-only items, and slot rows either
   * join an existing item found by findItem, raising its count, or start a new one.
   */
  private static class FittingItemList {
    private ArrayList<FittingItem> items;

    public FittingItemList() {
      items = new ArrayList<FittingItem>();
    }

    public void addItem(Object object) {
      if (object instanceof ItemSlotHeader) {
        FittingItem item = new FittingItem();
        item.slotName = ((ItemSlotHeader) object).slotName;
        items.add(item);
      } else if (object instanceof ItemSlot) {
        // findItem returns null only for an empty slot, so only empty slots store the row in item;
        // the contains check stops a matched item from being added twice.
        FittingItem item = findItem(((ItemSlot) object).module);
        if (item == null) {
          item = new FittingItem();
          item.item = object;
        }
        item.count++;
        if (!items.contains(item)) {
          items.add(item);
        }
      }
    }

    public ArrayList<FittingItem> getItems() {
      return items;
    }

    /**
     * Only high-slot modules are matched against existing items by stateCode. Others get a new
     * item whose stateCode is null, so they never merge, and null-coded items never match a
     * high-slot code.
     */
    private FittingItem findItem(Module module) {
      if (module == null) {
        return null;
      }
      FittingItem result = null;
      String stateCode = null;
      // only high slot modules are grouped
      if (module.slot() == 1) {
        stateCode = stateCode(module);

        for (FittingItem item : items) {
          if (stateCode.equals(item.stateCode)) {
            result = item;
            break;
          }
        }
      }
      if (result == null) {
        result = new FittingItem();
        result.stateCode = stateCode;
        result.module = module;
      }
      return result;
    }

    /**
     * Joins typeID, charge typeID (0 with no charge) and state: type 100 with no charge in state 2
     * gives "100,0,2", and modules merge only when all three match.
     */
    private String stateCode(Module module) {
      int chargeTypeId = 0;
      if (module.charge() != null) {
        chargeTypeId = module.charge().typeID();
      }
      return module.typeID() + "," + chargeTypeId + "," + module.state();
    }
  }

  /**
   * slotName is set only for headers. For slot entries, module is set for filled slots and item
   * only for empty ones, which getScreenshotView relies on when it casts item.item.
   */
  private static class FittingItem {
    public Object item;
    public String stateCode;
    public int count;
    public Module module;
    public String slotName;
  }

  /**
   * Rows mix ItemSlotHeader and ItemSlot objects; their positions are the keys of
   * mSelectedPositions and the tags the click listeners read.
   */
  private class ModulesViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Object> mItems;

    public ModulesViewAdapter() {
      mItems = new ArrayList<>();
      update();
    }

    /**
     * Rebuilds every row in the fixed order mode, high, med, low, rig, subsystem and notifies the
     * list. Then, if a focus is pending, it scrolls to the row with the same index and type and
     * marks the focus consumed.
     */
    public void update() {
      mItems.clear();
      System.out.println("update");
      addSlots(6, mFitting.getModules(6));
      addSlots(1, mFitting.getModules(1));
      addSlots(2, mFitting.getModules(2));
      addSlots(3, mFitting.getModules(3));
      addSlots(4, mFitting.getModules(4));
      addSlots(5, mFitting.getModules(5));

      notifyDataSetChanged();

      if (mFocus.positionAtSlots != -1) {
        for (int i = 0; i < mItems.size(); i++) {
          if (mItems.get(i) instanceof ItemSlot) {
            ItemSlot itemSlot = (ItemSlot) mItems.get(i);
            if (itemSlot.positionAtSlots == mFocus.positionAtSlots) {
              if (itemSlot.slotType == mFocus.slotType) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, (int) (mRecyclerView.getHeight() * 0.4));
                mFocus.positionAtSlots = -1;
                return;
              }
            }
          }
        }
      }
    }

    /**
     * Adds the slot number as a String row, then one row per module and freeSlots(slot) empty
     * rows; nothing is added when both counts are zero. These rows carry no index or name.
     */
    private void addSlots(Integer slot, ArrayList<Module> modules) {
      int empty = (int) mShip.freeSlots(slot);
      if (modules.size() == 0 && empty == 0) {
        return;
      }
      mItems.add(slot.toString());
      for (Module module : modules) {
        ItemSlot itemSlot = new ItemSlot();
        itemSlot.module = module;
        mItems.add(itemSlot);
      }

      for (int i = 0; i < empty; i++) {
        ItemSlot itemSlot = new ItemSlot();
        itemSlot.slotType = slot;
        mItems.add(itemSlot);
      }
    }

    /**
     * Array index i is the slot's position, kept as positionAtSlots so add and replace can target
     * it. A null or empty array adds no header, and null entries become empty rows carrying the
     * header's name and icon.
     */
    private void addSlots(Integer slot, Module[] modules) {
      if (modules == null || modules.length == 0) {
        return;
      }
      String name = mSlotNames.get(slot);
      Drawable slotIcon = mSlotIcons.get(slot);
      ItemSlotHeader slotHeader = new ItemSlotHeader();
      slotHeader.slotName = name;
      slotHeader.slotType = slot;
      mItems.add(slotHeader);
      for (int i = 0; i < modules.length; i++) {
        Module module = modules[i];
        if (module != null) {
          ItemSlot itemSlot = new ItemSlot();
          itemSlot.module = module;
          itemSlot.slotType = slot;
          itemSlot.positionAtSlots = i;
          mItems.add(itemSlot);
        } else {
          ItemSlot itemSlot = new ItemSlot();
          itemSlot.slotType = slot;
          itemSlot.slotName = name;
          itemSlot.slotIcon = slotIcon;
          itemSlot.positionAtSlots = i;
          mItems.add(itemSlot);
        }
      }
    }

    /**
     * 2 for slot rows, 1 for headers, 0 for anything else; onCreateViewHolder builds holders only
     * for 1 and 2.
     */
    @Override
    public int getItemViewType(int position) {
      Object item = mItems.get(position);
      if (item instanceof ItemSlot) {
        return 2;
      } else if (item instanceof ItemSlotHeader) {
        return 1;
      } else {
        System.out.println(item);
      }
      return 0;
    }

    public Object getItem(int position) {
      return mItems.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      RecyclerView.ViewHolder holder;
      switch (viewType) {
        case 1:
          View titleView = LayoutInflater.from(mContext).inflate(R.layout.fit_list_item_slot_title, viewGroup, false);
          holder = new SlotTitleViewHolder(titleView);
          break;
        case 2:
          View slotView = LayoutInflater.from(mContext).inflate(R.layout.fit_list_item_slot, viewGroup, false);
          holder = new SlotViewHolder(slotView);
          break;
        default:
          holder = null;
          break;
      }
      return holder;
    }

    /**
     * These listeners are shared by all rows and read the position from the view tag set in
     * onBindViewHolder, so the tag must be refreshed on every bind.
     */
    private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int position = (int) v.getTag();
        onItemClick(position);
      }
    };

    private View.OnClickListener mSlotOnClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int position = (int) v.getTag();
        onItemClick(position);
      }
    };

    private View.OnLongClickListener mSlotOnLongClickListener = new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        return onItemLongClick(position);
      }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
      Object item = mItems.get(position);
      if (item instanceof ItemSlotHeader) {
        ItemSlotHeader itemSlotHeader = (ItemSlotHeader) item;
        SlotTitleViewHolder titleViewHolder = (SlotTitleViewHolder) viewHolder;
        titleViewHolder.name.setText(itemSlotHeader.slotName);
        titleViewHolder.itemView.setTag(position);
        titleViewHolder.itemView.setOnClickListener(mTitleOnClickListener);
      } else if (item instanceof ItemSlot) {
        ItemSlot slot = (ItemSlot) item;
        SlotViewHolder slotViewHolder = (SlotViewHolder) viewHolder;

        slotViewHolder.itemView.setTag(position);
        slotViewHolder.itemView.setOnClickListener(mSlotOnClickListener);
        slotViewHolder.itemView.setOnLongClickListener(mSlotOnLongClickListener);
        // The activated look mirrors the selection; keys that are absent read as false.
        slotViewHolder.itemView.setActivated(mSelectedPositions.get(position));

        if (slot.module == null) {
          slotViewHolder.setEmptySlot(slot.slotName, slot.slotIcon);
        } else {
          slotViewHolder.setModule(slot.module);
        }
      }
    }

    @Override
    public int getItemCount() {
      return mItems.size();
    }
  }

  /**
   * Row view for one slot: the module with its charge and count, its cpu, pg, cap and range
   * figures, and a state background that cycles the state on tap; for an empty slot, the slot name
   * and icon.
   */
  static class SlotViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.bg)
    ImageView bg;

    @Bind(R.id.icon)
    ImageView icon;
    @Bind(R.id.chargeIcon)
    ImageView chargeIcon;
    @Bind(R.id.chargeCount)
    TextView chargeCount;

    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.chargeName)
    TextView chargeName;

    @Bind(R.id.cpuIcon)
    ImageView cpuIcon;
    @Bind(R.id.cpu)
    TextView cpu;

    @Bind(R.id.pgIcon)
    ImageView pgIcon;
    @Bind(R.id.pg)
    TextView pg;

    @Bind(R.id.rangeIcon)
    ImageView rangeIcon;
    @Bind(R.id.range)
    TextView range;

    @Bind(R.id.capIcon)
    ImageView capIcon;
    @Bind(R.id.cap)
    TextView cap;

    @Bind(R.id.attrs)
    LinearLayout attrs;
    View itemView;

    public SlotViewHolder(View view) {
      super(view);
      itemView = view;
      ButterKnife.bind(this, view);
      // State icons are cached in a static map by the first holder created and then shared by all
      // holders.
      if (mStateIcons.size() == 0) {
        mStateIcons.put(1, view.getResources().getDrawable(R.drawable.ic_inactive));
        mStateIcons.put(2, view.getResources().getDrawable(R.drawable.ic_active));
        mStateIcons.put(3, view.getResources().getDrawable(R.drawable.ic_overload));
      }
    }

    /**
     * At most one decimal: 12.34 shows as 12.3 and 3.0 as 3.
     */
    private static DecimalFormat mDecimalFormat = new DecimalFormat("0.#");
    private static HashMap<Integer, Drawable> mStateIcons = new HashMap<>();

    public void setModule(final Module module) {
      // Subsystem, rig and mode rows hide the state background. An invisible view gets no taps, so
      // their state cannot be cycled from here.
      if (module.slot() == 5
          || module.slot() == 4
          || module.slot() == 6) {
        bg.setVisibility(View.INVISIBLE);
      } else {
        bg.setVisibility(View.VISIBLE);
      }
      // States with no icon fall back to the inactive icon.
      Drawable drawable = mStateIcons.get(module.state());
      bg.setImageDrawable(drawable == null ? mStateIcons.get(1) : drawable);
      Charge charge = module.charge();
      chargeCount.setText("");
      if (charge != null) {
        chargeIcon.setVisibility(View.VISIBLE);
        chargeName.setVisibility(View.VISIBLE);
        // Count is attribute 38 of the module divided by attribute 161 of the charge, truncated:
        // 5.0 / 0.4 gives 12. A count of 1 or less leaves the text that was cleared above, so a
        // reused row shows no old count.
        double chargeSpace = module.attribute(38).value();
        double chargeVolume = charge.attribute(161).value();
        int count = (int) (chargeSpace / chargeVolume);
        if (count > 1) {
          chargeCount.setText(String.valueOf(count));
        }
        chargeName.setText(charge.getTypeName());
        // A failed icon load shows the not-found icon rather than leaving the previous row's
        // bitmap.
        try {
          chargeIcon.setImageBitmap(IconLoader.loadIconByTypeId(App.getInstance(), charge.typeID()));
        } catch (Exception e) {
          chargeIcon.setImageResource(R.drawable.icon_not_found_32);
        }
      } else {
        chargeIcon.setVisibility(View.GONE);
        chargeName.setVisibility(View.GONE);
      }

      name.setText(module.getTypeName());
      try {
        if (module.slot() == 6) {
          icon.setImageResource(R.drawable.icon_structure);
        } else {
          icon.setImageBitmap(IconLoader.loadIcon(App.getInstance(), module));
        }
      } catch (Exception e) {
        icon.setImageResource(R.drawable.icon_not_found_32);
      }

      // setEmptySlot may have hidden attrs on this reused holder, so it is shown again.
      attrs.setVisibility(View.VISIBLE);

      // A missing attribute gives null and hides that pair, while a present 0 still shows;
      // capacitor use, by contrast, is hidden when it is 0.
      Float cpuVal = getValue(module.attribute(50));
      Float pgVal = getValue(module.attribute(30));
      double capVal = module.capUse().count();

      if (cpuVal == null) {
        cpuIcon.setVisibility(View.GONE);
        cpu.setVisibility(View.GONE);
      } else {
        cpuIcon.setVisibility(View.VISIBLE);
        cpu.setVisibility(View.VISIBLE);
        cpu.setText(mDecimalFormat.format(cpuVal));
      }

      if (pgVal == null) {
        pgIcon.setVisibility(View.GONE);
        pg.setVisibility(View.GONE);
      } else {
        pgIcon.setVisibility(View.VISIBLE);
        pg.setVisibility(View.VISIBLE);
        pg.setText(mDecimalFormat.format(pgVal));
      }

      if (capVal == 0) {
        capIcon.setVisibility(View.GONE);
        cap.setVisibility(View.GONE);
      } else {
        capIcon.setVisibility(View.VISIBLE);
        cap.setVisibility(View.VISIBLE);
        cap.setText(mDecimalFormat.format(capVal));
      }

      if (module.optimal() == 0) {
        rangeIcon.setVisibility(View.GONE);
        range.setVisibility(View.GONE);
      } else {
        rangeIcon.setVisibility(View.VISIBLE);
        range.setVisibility(View.VISIBLE);
        double optimal = module.optimal();
        double falloff = module.falloff();
        // With no falloff, attribute 2044 serves as the second figure if present: optimal 15000
        // and falloff 5000 show 15+5km, and falloff 0 shows 15km.
        if (falloff == 0 && module.attribute(2044) != null) {
          falloff = module.attribute(2044).value();
        }
        range.setText(mDecimalFormat.format(optimal / 1000)
            + ((falloff == 0) ? "" :
            "+" + mDecimalFormat.format(falloff / 1000))
            + "km");
      }

      // The listener is replaced on each bind, so it acts on the module now shown; the posted
      // change rebuilds the list with the new state.
      bg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Integer state = getNextState(module);
          module.state(state);
          App.getBus().post(new FittingChangeEvent());
        }
      });
    }

    /**
     * Cycles through the states the module allows, 1, then 2 if allowed, then 3 if allowed,
     * wrapping back to 1. For example, a module allowing 2 but not 3 goes 1 to 2 to 1, and a null,
     * 0 or unlisted state gives 1.
     */
    private static Integer getNextState(Module module) {
      Integer state = module.state();
      if (state == null || state == 0) {
        return 1;
      }
      Integer[] states = new Integer[3];
      int index = 0;
      states[index++] = 1;
      if (module.canHaveState(2)) {
        states[index++] = 2;
      }
      if (module.canHaveState(3)) {
        states[index++] = 3;
      }
      for (int i = 0; i < index; i++) {
        if (states[i] == state) {
          int next = i + 1;
          if (next >= index) {
            next = 0;
          }
          return states[next];
        }
      }
      return 1;
    }

    /**
     * Narrows the value to float; null when the module lacks the attribute.
     */
    private static Float getValue(Attribute attr) {
      return attr == null ? null : (float) attr.value();
    }

    /**
     * Undoes what setModule shows that an empty row must not: charge views, count, the attrs block
     * and the state background.
     */
    public void setEmptySlot(String slotName, Drawable slotIcon) {
      chargeName.setVisibility(View.GONE);
      chargeIcon.setVisibility(View.GONE);
      chargeCount.setText("");
      name.setText(slotName);
      icon.setImageDrawable(slotIcon);
      attrs.setVisibility(View.GONE);
      bg.setVisibility(View.INVISIBLE);
    }
  }

  static class SlotTitleViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.name)
    TextView name;

    public SlotTitleViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  /**
   * The same slot type and index pair an ItemSlot carries, used to find a row again after a
   * rebuild.
   */
  private static class ItemPosition {
    public int positionAtSlots;
    public Integer slotType;
  }

  /**
   * A null module marks an empty slot. positionAtSlots is the index in the fitting's array for
   * slotType, and slotName and slotIcon are set only on empty rows.
   */
  private static class ItemSlot {
    public Module module;
    public final boolean isEmpty() {
      return module == null;
    }
    public Integer slotType;
    public String slotName;
    public Drawable slotIcon;
    public int positionAtSlots;
  }

  /**
   * Header row for one slot type; tapping it selects or clears every slot of that type.
   */
  private static class ItemSlotHeader {
    public String slotName;
    public Integer slotType;
  }

  private static class ItemEmptySlot {
    public Integer slotType;
  }
}
