/*
 * Holds a native handle with an ownership flag. The no-argument constructor creates and owns the
 * handle, count reads a double through callaniaJNI, and delete releases it once.
 */
package com.callania;

public class UnitsPerHour {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected UnitsPerHour(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UnitsPerHour obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        callaniaJNI.delete_UnitsPerHour(swigCPtr);
      }
      // The handle is cleared whether or not it was owned, so later delete calls skip the release.
      swigCPtr = 0;
    }
  }

  public double count() {
    return callaniaJNI.UnitsPerHour_count(swigCPtr, this);
  }

  public UnitsPerHour() {
    this(callaniaJNI.new_UnitsPerHour(), true);
  }

}
