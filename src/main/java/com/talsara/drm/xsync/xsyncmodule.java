/*
 * Static entry points into the native module. They allocate, copy, assign, read and free a native
 * int cell, and give access to a module-level invalid time, an invalid request ID and a domain
 * check.
 */
package com.talsara.drm.xsync;

public class xsyncmodule implements xsyncmoduleConstants {
  public static SWIGTYPE_p_int new_intp() {
    long cPtr = xsyncmoduleJNI.new_intp();
    // The wrapper is non-owning, so the cell must be released with delete_intp. A 0 address yields
    // null.
    return (cPtr == 0) ? null : new SWIGTYPE_p_int(cPtr, false);
  }

  public static SWIGTYPE_p_int copy_intp(int value) {
    long cPtr = xsyncmoduleJNI.copy_intp(value);
    return (cPtr == 0) ? null : new SWIGTYPE_p_int(cPtr, false);
  }

  public static void delete_intp(SWIGTYPE_p_int self) {
    xsyncmoduleJNI.delete_intp(SWIGTYPE_p_int.getCPtr(self));
  }

  public static void intp_assign(SWIGTYPE_p_int self, int value) {
    xsyncmoduleJNI.intp_assign(SWIGTYPE_p_int.getCPtr(self), value);
  }

  public static int intp_value(SWIGTYPE_p_int self) {
    return xsyncmoduleJNI.intp_value(SWIGTYPE_p_int.getCPtr(self));
  }

  public static void setInvalidTime(Time value) {
    // Copies into the module value from the given Time's native record; a null argument passes
    // address 0.
    xsyncmoduleJNI.InvalidTime_set(Time.getCPtr(value), value);
  }

  public static Time getInvalidTime() {
    long cPtr = xsyncmoduleJNI.InvalidTime_get();
    // A non-owning wrapper over module storage, so deleting it frees nothing.
    return (cPtr == 0) ? null : new Time(cPtr, false);
  }

  public static boolean CheckValidDomain(String domain) {
    return xsyncmoduleJNI.CheckValidDomain(domain);
  }

  public static long getInvalidRequestID() {
    return xsyncmoduleJNI.InvalidRequestID_get();
  }

}
