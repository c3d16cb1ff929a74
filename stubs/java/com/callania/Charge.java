/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: a charge loaded in a module.
 */
package com.callania;

public class Charge extends Type {

  Charge(TypeRecord record) {
    super(record);
  }

}
