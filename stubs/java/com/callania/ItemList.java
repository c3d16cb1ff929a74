/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: the list behind Modules,
 * Implants and Boosters.
 */
package com.callania;

import java.util.ArrayList;

class ItemList<T> {

  private final ArrayList<T> items;

  ItemList(ArrayList<T> items) {
    this.items = items;
  }

  public long size() {
    return items.size();
  }

  public T get(int i) {
    return items.get(i);
  }

}
