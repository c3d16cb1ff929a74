/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: the JNI entry points of the
 * committed wrappers (Types, UnitsPerHour, UnitsPerSecond), served from Java objects that live in
 * a table of handles in place of native memory.
 */
package com.callania;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every object gets a handle from one counter that only counts up, and delete only drops the table
 * entry. A Types vector stores element handles, not objects, and its reserve only raises the
 * capacity it reports, never its size.
 */
public class callaniaJNI {

  /** A native std::vector of Type pointers. */
  private static class Vector {
    final ArrayList<Long> items = new ArrayList<>();
    long reserved;
  }

  private static final HashMap<Long, Object> objects = new HashMap<>();
  private static long nextHandle = 1;

  static synchronized long put(Object object) {
    long handle = nextHandle++;
    objects.put(handle, object);
    return handle;
  }

  static synchronized Object get(long handle) {
    return objects.get(handle);
  }

  private static synchronized void delete(long handle) {
    objects.remove(handle);
  }

  private static Vector vector(long handle) {
    return (Vector) get(handle);
  }

  static long new_UnitsPerSecond(double count) {
    return put(new double[] {count});
  }

  public static void delete_Types(long jarg1) {
    delete(jarg1);
  }

  public static long new_Types__SWIG_0() {
    return put(new Vector());
  }

  public static long new_Types__SWIG_1(long n) {
    Vector vector = new Vector();
    for (long i = 0; i < n; i++) {
      vector.items.add(0L);
    }
    return put(vector);
  }

  public static long Types_size(long self, Types selfObj) {
    return vector(self).items.size();
  }

  public static long Types_capacity(long self, Types selfObj) {
    Vector vector = vector(self);
    return Math.max(vector.reserved, vector.items.size());
  }

  public static void Types_reserve(long self, Types selfObj, long n) {
    Vector vector = vector(self);
    vector.reserved = Math.max(vector.reserved, n);
  }

  public static boolean Types_isEmpty(long self, Types selfObj) {
    return vector(self).items.isEmpty();
  }

  public static void Types_clear(long self, Types selfObj) {
    vector(self).items.clear();
  }

  public static void Types_add(long self, Types selfObj, long xPtr, Type x) {
    vector(self).items.add(xPtr);
  }

  public static long Types_get(long self, Types selfObj, int i) {
    return vector(self).items.get(i);
  }

  public static void Types_set(long self, Types selfObj, int i, long valPtr, Type val) {
    vector(self).items.set(i, valPtr);
  }

  public static void delete_UnitsPerHour(long jarg1) {
    delete(jarg1);
  }

  public static double UnitsPerHour_count(long self, UnitsPerHour selfObj) {
    return ((double[]) get(self))[0];
  }

  public static long new_UnitsPerHour() {
    return put(new double[] {0});
  }

  public static void delete_UnitsPerSecond(long jarg1) {
    delete(jarg1);
  }

  public static double UnitsPerSecond_count(long self, UnitsPerSecond selfObj) {
    return ((double[]) get(self))[0];
  }

  public static long new_UnitsPerSecond() {
    return new_UnitsPerSecond(0);
  }

}
