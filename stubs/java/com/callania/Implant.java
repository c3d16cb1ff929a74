/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: an implant of the pilot.
 */
package com.callania;

public class Implant extends Type {

  Implant(TypeRecord record) {
    super(record);
  }

  /** Implant slot 1 to 10 (331). */
  public int slot() {
    return (int) value(331);
  }

}
