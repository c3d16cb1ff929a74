/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: damage by type per second.
 */
package com.callania;

public class DamagePerSecond {

  private final DamageVector perSecond;

  DamagePerSecond(DamageVector perSecond) {
    this.perSecond = perSecond;
  }

  public DamageVector count() {
    return perSecond;
  }

}
