/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: one drone or fighter of a
 * ship, in space (active) or in the bay.
 */
package com.callania;

public class Drone extends Type {

  private boolean active = true;

  Drone(TypeRecord record) {
    super(record);
  }

  public void active(boolean active) {
    this.active = active;
  }

  boolean isActive() {
    return active;
  }

  /** 0 drone; fighters: 1 heavy (2214), 2 light (2212), 3 support (2213). */
  public int squadron() {
    if (value(2214) != 0) {
      return 1;
    }
    if (value(2212) != 0) {
      return 2;
    }
    return value(2213) != 0 ? 3 : 0;
  }

  /** Damage of one hit while active, times the damage multiplier (64). */
  DamageVector volley() {
    return DamageVector.of(this, active ? record.value(64, 1) : 0);
  }

  /** Volley over the rate of fire (51, ms). */
  DamageVector dps() {
    double rateOfFire = value(51);
    return volley().times(rateOfFire > 0 ? 1000 / rateOfFire : 0);
  }

}
