/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: one attribute value of a
 * type.
 */
package com.callania;

public class Attribute {

  private final double value;

  Attribute(double value) {
    this.value = value;
  }

  public double value() {
    return value;
  }

}
