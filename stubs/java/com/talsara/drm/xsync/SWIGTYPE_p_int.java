/*
 * Stand-in for the SWIG opaque int* of the vendor's native DRM library, not the real engine. The
 * int it points to is kept by the Java stand-in xsyncmoduleJNI under the handle held here.
 */
package com.talsara.drm.xsync;

public class SWIGTYPE_p_int {
  private long swigCPtr;

  public SWIGTYPE_p_int(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_int() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
