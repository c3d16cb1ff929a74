/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: raw repair rates in HP/s.
 */
package com.callania;

/**
 * Each getter wraps its stored rate in a new UnitsPerSecond handle on every call.
 */
public class Tank {

  private final double passiveShield;
  private final double shieldRepair;
  private final double armorRepair;
  private final double hullRepair;

  Tank(double passiveShield, double shieldRepair, double armorRepair, double hullRepair) {
    this.passiveShield = passiveShield;
    this.shieldRepair = shieldRepair;
    this.armorRepair = armorRepair;
    this.hullRepair = hullRepair;
  }

  private static UnitsPerSecond rate(double count) {
    return new UnitsPerSecond(callaniaJNI.new_UnitsPerSecond(count), true);
  }

  public UnitsPerSecond getPassiveShield() {
    return rate(passiveShield);
  }

  public UnitsPerSecond getShieldRepair() {
    return rate(shieldRepair);
  }

  public UnitsPerSecond getArmorRepair() {
    return rate(armorRepair);
  }

  public UnitsPerSecond getHullRepair() {
    return rate(hullRepair);
  }

}
