/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: one type's base data from
 * the static database (name, group, category, attributes and effects), shared by every item of
 * that type.
 */
package com.callania;

import java.util.HashMap;
import java.util.HashSet;

class TypeRecord {

  final int typeID;
  final String name;
  final int groupID;
  final int categoryID;
  final HashMap<Integer, Double> attributes = new HashMap<>();
  final HashSet<Integer> effects = new HashSet<>();
  /** Categories of the effects: 0 passive, 1 active, 2 target, 4 online, 5 overload. */
  final HashSet<Integer> effectCategories = new HashSet<>();
  long handle;

  TypeRecord(int typeID, String name, int groupID, int categoryID) {
    this.typeID = typeID;
    this.name = name;
    this.groupID = groupID;
    this.categoryID = categoryID;
  }

  double value(int attributeID) {
    Double value = attributes.get(attributeID);
    return value == null ? 0 : value;
  }

  double value(int attributeID, double missing) {
    Double value = attributes.get(attributeID);
    return value == null ? missing : value;
  }

}
