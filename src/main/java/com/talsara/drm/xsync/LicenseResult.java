/*
 * Wraps a native result record that holds a result string and a description, both read through
 * xsyncmoduleJNI by address. Ownership works as in LicenseData: the no-argument constructor
 * allocates and owns the record, and delete frees an owned record once and zeroes the address.
 */
package com.talsara.drm.xsync;

public class LicenseResult {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public LicenseResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LicenseResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xsyncmoduleJNI.delete_LicenseResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getResult() {
    return xsyncmoduleJNI.LicenseResult_Result_get(swigCPtr, this);
  }

  public String getDescription() {
    return xsyncmoduleJNI.LicenseResult_Description_get(swigCPtr, this);
  }

  public LicenseResult() {
    this(xsyncmoduleJNI.new_LicenseResult(), true);
  }

}
