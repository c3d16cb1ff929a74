/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: a pilot with skill levels,
 * implants, boosters and a ship. Skill levels set before the ship exists stay with the pilot.
 */
package com.callania;

import java.util.ArrayList;
import java.util.HashMap;

public class Character {

  private int allSkillsLevel;
  private final HashMap<Integer, Integer> skillLevels = new HashMap<>();
  private final ArrayList<Implant> implants = new ArrayList<>();
  private final ArrayList<Booster> boosters = new ArrayList<>();
  private Ship ship;

  Character() {
  }

  /** Gives the pilot a new, empty ship of that type; null if the type is no ship. */
  public Ship ship(int typeID) {
    TypeRecord shipRecord = StaticData.type(typeID);
    if (shipRecord == null || shipRecord.categoryID != StaticData.CATEGORY_SHIP) {
      return null;
    }
    ship = new Ship(shipRecord, this);
    return ship;
  }

  public void setSkillLevels(int level) {
    allSkillsLevel = level;
    skillLevels.clear();
  }

  /** Null when the type is no skill. */
  public Skill skill(int skillTypeID) {
    TypeRecord skillRecord = StaticData.type(skillTypeID);
    if (skillRecord == null || skillRecord.categoryID != StaticData.CATEGORY_SKILL) {
      return null;
    }
    return new Skill(this, skillTypeID);
  }

  int skillLevel(int skillTypeID) {
    Integer level = skillLevels.get(skillTypeID);
    return level != null ? level : allSkillsLevel;
  }

  void skillLevel(int skillTypeID, int level) {
    skillLevels.put(skillTypeID, level);
  }

  public Implants implants() {
    return new Implants(new ArrayList<>(implants));
  }

  public Boosters boosters() {
    return new Boosters(new ArrayList<>(boosters));
  }

  public Implant addImplant(int typeID) {
    return addImplant(typeID, false);
  }

  /** Null for a type with no implant slot (331), or when the slot is taken and not replaced. */
  public Implant addImplant(int typeID, boolean replace) {
    TypeRecord implantRecord = StaticData.type(typeID);
    if (implantRecord == null || implantRecord.categoryID != StaticData.CATEGORY_IMPLANT
        || implantRecord.value(331) <= 0) {
      return null;
    }
    Implant implant = new Implant(implantRecord);
    for (Implant each : implants) {
      if (each.slot() == implant.slot()) {
        if (!replace) {
          return null;
        }
        implants.remove(each);
        break;
      }
    }
    implants.add(implant);
    return implant;
  }

  public Booster addBooster(int typeID) {
    return addBooster(typeID, false);
  }

  /** Null for a type with no booster slot (1087), or when the slot is taken and not replaced. */
  public Booster addBooster(int typeID, boolean replace) {
    TypeRecord boosterRecord = StaticData.type(typeID);
    if (boosterRecord == null || boosterRecord.categoryID != StaticData.CATEGORY_IMPLANT
        || boosterRecord.value(1087) <= 0) {
      return null;
    }
    Booster booster = new Booster(boosterRecord);
    for (Booster each : boosters) {
      if (each.slot() == booster.slot()) {
        if (!replace) {
          return null;
        }
        boosters.remove(each);
        break;
      }
    }
    boosters.add(booster);
    return booster;
  }

  public void remove(Implant implant) {
    implants.remove(implant);
  }

  public void remove(Booster booster) {
    boosters.remove(booster);
  }

}
