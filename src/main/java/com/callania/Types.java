/*
 * Wraps a native handle in a Java object whose methods pass that handle, along with this object,
 * to static calls on callaniaJNI. The constructors get the handle from callaniaJNI and mark it
 * owned, and delete gives it back.
 */
package com.callania;

public class Types {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected Types(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Types obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the handle through callaniaJNI only when this object owns it, then zeroes it so that
   * a second call does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        callaniaJNI.delete_Types(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Types() {
    this(callaniaJNI.new_Types__SWIG_0(), true);
  }

  public Types(long n) {
    this(callaniaJNI.new_Types__SWIG_1(n), true);
  }

  public long size() {
    return callaniaJNI.Types_size(swigCPtr, this);
  }

  public long capacity() {
    return callaniaJNI.Types_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    callaniaJNI.Types_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return callaniaJNI.Types_isEmpty(swigCPtr, this);
  }

  public void clear() {
    callaniaJNI.Types_clear(swigCPtr, this);
  }

  public void add(Type x) {
    callaniaJNI.Types_add(swigCPtr, this, Type.getCPtr(x), x);
  }

  public Type get(int i) {
    long cPtr = callaniaJNI.Types_get(swigCPtr, this, i);
    // A zero handle gives null, and any other handle is wrapped with ownership set.
    return (cPtr == 0) ? null : new Type(cPtr, true);
  }

  public void set(int i, Type val) {
    callaniaJNI.Types_set(swigCPtr, this, i, Type.getCPtr(val), val);
  }

}
