/*
 * Pairs a native handle with an ownership flag. The public constructor obtains an owned handle
 * from callaniaJNI, count forwards the handle to get a double, and delete frees it at most once.
 */
package com.callania;

public class UnitsPerSecond {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected UnitsPerSecond(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UnitsPerSecond obj) {
    // A null object maps to handle zero, the same value that delete leaves behind.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        callaniaJNI.delete_UnitsPerSecond(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public double count() {
    return callaniaJNI.UnitsPerSecond_count(swigCPtr, this);
  }

  public UnitsPerSecond() {
    this(callaniaJNI.new_UnitsPerSecond(), true);
  }

}
