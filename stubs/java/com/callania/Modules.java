/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: a list of modules.
 */
package com.callania;

import java.util.ArrayList;

public class Modules extends ItemList<Module> {

  Modules(ArrayList<Module> items) {
    super(items);
  }

}
