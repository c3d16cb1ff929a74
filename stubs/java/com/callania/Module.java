/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: a module in one socket of a
 * ship, with its state and charge. A removed module keeps its type, socket and state readable.
 */
package com.callania;

import java.util.ArrayList;

public class Module extends Type {

  /** Slot effects: low power 11, high power 12, medium power 13, rig 2663, subsystem 3772. */
  private static final int[][] SLOT_EFFECTS = {{12, 1}, {13, 2}, {11, 3}, {2663, 4}, {3772, 5}};
  private static final int GROUP_SHIP_MODE = 1306;
  private static final int[] CHARGE_GROUP_ATTRIBUTES = {604, 605, 606, 609, 610};

  private final int slot;
  private final int socket;
  private int state;
  private Charge charge;

  Module(TypeRecord record, int slot, int socket) {
    super(record);
    this.slot = slot;
    this.socket = socket;
    state = canHaveState(2) ? 2 : 1;
  }

  /** 1 high, 2 medium, 3 low, 4 rig, 5 subsystem, 6 mode, 0 for a type that is no module. */
  static int slotOf(TypeRecord record) {
    if (record.groupID == GROUP_SHIP_MODE) {
      return 6;
    }
    for (int[] slotEffect : SLOT_EFFECTS) {
      if (record.effects.contains(slotEffect[0])) {
        return slotEffect[1];
      }
    }
    return 0;
  }

  /** -1 and 0 offline, 1 online, 2 active, 3 overloaded. */
  public int state() {
    return state;
  }

  /** A state the module cannot have gives the highest one below it that it can. */
  public void state(int state) {
    while (state > 1 && !canHaveState(state)) {
      state--;
    }
    this.state = state;
  }

  /**
   * A module with an active (1) or targeted (2) effect can be active; one with an overload effect
   * (5) can also be overloaded.
   */
  public boolean canHaveState(int state) {
    if (state <= 1) {
      return true;
    }
    boolean active = record.effectCategories.contains(1) || record.effectCategories.contains(2);
    return state == 2 ? active : state == 3 && active && record.effectCategories.contains(5);
  }

  /** Active if it can be, else online: when its bonuses count. */
  boolean isRunning() {
    return state >= (canHaveState(2) ? 2 : 1);
  }

  public Charge charge() {
    return charge;
  }

  /**
   * Loads a charge of one of the module's charge groups, and of its charge size (128) unless that is
   * 0; any other type is not loaded.
   */
  public void charge(int chargeTypeID) {
    TypeRecord chargeRecord = StaticData.type(chargeTypeID);
    if (chargeRecord != null && chargeRecord.categoryID == StaticData.CATEGORY_CHARGE
        && chargeGroups().contains(chargeRecord.groupID)
        && (chargeSize() == 0 || (int) chargeRecord.value(128) == chargeSize())) {
      charge = new Charge(chargeRecord);
    }
  }

  /** The groups of the charges the module takes (attributes 604, 605, 606, 609, 610). */
  public GroupIDs chargeGroups() {
    ArrayList<Integer> ids = new ArrayList<>();
    for (int attributeID : CHARGE_GROUP_ATTRIBUTES) {
      int groupID = (int) value(attributeID);
      if (groupID > 0 && !ids.contains(groupID)) {
        ids.add(groupID);
      }
    }
    return new GroupIDs(ids);
  }

  /** The charge size (128), 0 when any size fits. */
  public int chargeSize() {
    return (int) value(128);
  }

  public int slot() {
    return slot;
  }

  public int socket() {
    return socket;
  }

  /** 2 turret (effect 42), 1 launcher (effect 40), 0 neither. */
  public int hardpoint() {
    if (record.effects.contains(42)) {
      return 2;
    }
    return record.effects.contains(40) ? 1 : 0;
  }

  /** Cycle time in ms: the rate of fire (51), else the duration (73). */
  double cycleTime() {
    double rateOfFire = value(51);
    return rateOfFire > 0 ? rateOfFire : value(73);
  }

  /**
   * Damage of one cycle while active: the charge's damage, or the module's own when it has no
   * charge, times the damage multiplier (64).
   */
  DamageVector volley() {
    if (state < 2) {
      return new DamageVector(0, 0, 0, 0);
    }
    Type source = charge != null ? charge : this;
    return DamageVector.of(source, record.value(64, 1));
  }

  public DamagePerSecond dps() {
    double cycle = cycleTime();
    return new DamagePerSecond(volley().times(cycle > 0 ? 1000 / cycle : 0));
  }

  /** Capacitor need (6) per cycle while active, in GJ/s. */
  public UnitsPerSecond capUse() {
    return new UnitsPerSecond(callaniaJNI.new_UnitsPerSecond(capacitorUse()), true);
  }

  double capacitorUse() {
    double cycle = cycleTime();
    return state >= 2 && cycle > 0 ? value(6) * 1000 / cycle : 0;
  }

  /** Optimal range (54) in m. */
  public double optimal() {
    return value(54);
  }

  /** Falloff (158) in m. */
  public double falloff() {
    return value(158);
  }

}
