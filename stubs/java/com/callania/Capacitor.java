/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: the ship's capacitor. It
 * recharges at 10 C / tau (sqrt(c) - c) GJ/s at the fill c, the peak being 2.5 C / tau at a
 * quarter full.
 */
package com.callania;

public class Capacitor {

  /** How long a run of the capacitor is followed before it counts as lasting for ever, s. */
  private static final double LONGEST = 24 * 3600;

  private final double capacity;
  private final double rechargeTime;
  private final double use;

  /** Capacity in GJ, recharge time in s, use in GJ/s. */
  Capacitor(double capacity, double rechargeTime, double use) {
    this.capacity = capacity;
    this.rechargeTime = rechargeTime;
    this.use = use;
  }

  public double capacity() {
    return capacity;
  }

  /** Peak recharge, GJ/s. */
  public UnitsPerSecond recharge() {
    double peak = capacity > 0 && rechargeTime > 0 ? 2.5 * capacity / rechargeTime : 0;
    return new UnitsPerSecond(callaniaJNI.new_UnitsPerSecond(peak), true);
  }

  public UnitsPerSecond use() {
    return new UnitsPerSecond(callaniaJNI.new_UnitsPerSecond(use), true);
  }

  /** The fill (0 to 1) where recharge meets use, or 0 when the capacitor runs dry. */
  public double stableLevel() {
    if (use <= 0) {
      return 1;
    }
    if (capacity <= 0 || rechargeTime <= 0) {
      return 0;
    }
    double u = use * rechargeTime / (10 * capacity);
    if (u > 0.25) {
      return 0;
    }
    double root = (1 + Math.sqrt(1 - 4 * u)) / 2;
    return root * root;
  }

  /** Seconds from full until the capacitor is empty, stepped a tenth of a second at a time. */
  public double lastsTime() {
    if (capacity <= 0) {
      return 0;
    }
    double fill = 1;
    double time = 0;
    double step = 0.1;
    while (fill > 0 && time < LONGEST) {
      double recharge = rechargeTime > 0 ? 10 / rechargeTime * (Math.sqrt(fill) - fill) : 0;
      fill += (recharge - use / capacity) * step;
      time += step;
    }
    return time;
  }

}
