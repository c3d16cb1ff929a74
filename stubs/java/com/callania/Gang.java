/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: a group of pilots. A pilot
 * stays usable when its gang is dropped.
 */
package com.callania;

import java.util.ArrayList;

public class Gang {

  private final ArrayList<Character> pilots = new ArrayList<>();

  public Gang() {
  }

  public Character addPilot() {
    Character pilot = new Character();
    pilots.add(pilot);
    return pilot;
  }

}
