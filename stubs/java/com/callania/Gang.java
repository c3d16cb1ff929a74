/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: a group of pilots. A pilot
 * stays usable when its gang is dropped.
 */
package com.callania;

public class Gang {

  public Gang() {
  }

  public Character addPilot() {
    return new Character();
  }

}
