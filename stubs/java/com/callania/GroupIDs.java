/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: the group IDs of the charges
 * a module takes.
 */
package com.callania;

import java.util.ArrayList;

public class GroupIDs {

  private final ArrayList<Integer> ids;

  GroupIDs(ArrayList<Integer> ids) {
    this.ids = ids;
  }

  public long size() {
    return ids.size();
  }

  public int get(int i) {
    return ids.get(i);
  }

  boolean contains(int groupID) {
    return ids.contains(groupID);
  }

}
