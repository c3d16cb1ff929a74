/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: the resistances of the
 * shield, armor and hull, as fractions of damage taken off (0.25 for a resonance of 0.75).
 */
package com.callania;

public class Resistances {

  public static class Layer {
    private final double em;
    private final double thermal;
    private final double kinetic;
    private final double explosive;

    Layer(double em, double thermal, double kinetic, double explosive) {
      this.em = em;
      this.thermal = thermal;
      this.kinetic = kinetic;
      this.explosive = explosive;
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

    /** The share of evenly spread damage that gets through. */
    double passing() {
      return 1 - (em + thermal + kinetic + explosive) / 4;
    }
  }

  private final Layer shield;
  private final Layer armor;
  private final Layer hull;

  Resistances(Layer shield, Layer armor, Layer hull) {
    this.shield = shield;
    this.armor = armor;
    this.hull = hull;
  }

  public Layer getShield() {
    return shield;
  }

  public Layer getArmor() {
    return armor;
  }

  public Layer getHull() {
    return hull;
  }

}
