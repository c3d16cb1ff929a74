/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: one skill of a pilot, level
 * 0 to 5.
 */
package com.callania;

public class Skill {

  private final Character pilot;
  private final int typeID;

  Skill(Character pilot, int typeID) {
    this.pilot = pilot;
    this.typeID = typeID;
  }

  public int level() {
    return pilot.skillLevel(typeID);
  }

  public void level(int level) {
    pilot.skillLevel(typeID, level);
  }

}
