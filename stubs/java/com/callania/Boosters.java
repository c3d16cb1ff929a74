/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: a list of boosters.
 */
package com.callania;

import java.util.ArrayList;

public class Boosters extends ItemList<Booster> {

  Boosters(ArrayList<Booster> items) {
    super(items);
  }

}
