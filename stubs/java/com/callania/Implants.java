/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: a list of implants.
 */
package com.callania;

import java.util.ArrayList;

public class Implants extends ItemList<Implant> {

  Implants(ArrayList<Implant> items) {
    super(items);
  }

}
