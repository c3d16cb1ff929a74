/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: damage by type, in HP for a
 * volley or HP/s inside a DamagePerSecond.
 */
package com.callania;

public class DamageVector {

  final double em;
  final double thermal;
  final double kinetic;
  final double explosive;

  DamageVector(double em, double thermal, double kinetic, double explosive) {
    this.em = em;
    this.thermal = thermal;
    this.kinetic = kinetic;
    this.explosive = explosive;
  }

  /** The em (114), thermal (118), kinetic (117) and explosive (116) damage of a type, times a multiplier. */
  static DamageVector of(Type type, double multiplier) {
    return new DamageVector(type.value(114) * multiplier, type.value(118) * multiplier,
        type.value(117) * multiplier, type.value(116) * multiplier);
  }

  DamageVector plus(DamageVector other) {
    return new DamageVector(em + other.em, thermal + other.thermal, kinetic + other.kinetic,
        explosive + other.explosive);
  }

  DamageVector times(double factor) {
    return new DamageVector(em * factor, thermal * factor, kinetic * factor, explosive * factor);
  }

  public double getEm() {
    return em;
  }

  public double getThermal() {
    return thermal;
  }

  public double getKinetic() {
    return kinetic;
  }

  public double getExplosive() {
    return explosive;
  }

}
