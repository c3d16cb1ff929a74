/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: a booster taken by the pilot.
 */
package com.callania;

public class Booster extends Type {

  Booster(TypeRecord record) {
    super(record);
  }

  /** Booster slot 1 to 3 or 11 to 14 (1087). */
  public int slot() {
    return (int) value(1087);
  }

}
