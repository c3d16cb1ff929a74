/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: an item of one type, valued
 * from the base attributes of the static database. The pointer names the shared base data, so a
 * wrapper rebuilt from it (Types.get) reads the same type.
 */
package com.callania;

public class Type {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;
  final TypeRecord record;

  protected Type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    record = (TypeRecord) callaniaJNI.get(cPtr);
  }

  Type(TypeRecord record) {
    this(record.handle, false);
  }

  protected static long getCPtr(Type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public int typeID() {
    return record.typeID;
  }

  public String getTypeName() {
    return record.name;
  }

  /** The attribute's value in the database's units, or null when the type has no such attribute. */
  public Attribute attribute(int attributeID) {
    Double value = record.attributes.get(attributeID);
    return value == null ? null : new Attribute(value);
  }

  double value(int attributeID) {
    return record.value(attributeID);
  }

}
