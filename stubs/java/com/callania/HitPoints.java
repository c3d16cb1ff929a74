/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: hit points of the shield,
 * armor and hull.
 */
package com.callania;

public class HitPoints {

  private final double shield;
  private final double armor;
  private final double hull;

  HitPoints(double shield, double armor, double hull) {
    this.shield = shield;
    this.armor = armor;
    this.hull = hull;
  }

  public double getShield() {
    return shield;
  }

  public double getArmor() {
    return armor;
  }

  public double getHull() {
    return hull;
  }

}
