/*
 * Stand-in for the SWIG proxy of the vendor's native DRM library base class (NonCopyable), not the
 * real engine. DRMFile, DRMServer, DRMSession and Downloader extend it; the handle it holds is
 * kept by the Java stand-in xsyncmoduleJNI.
 */
package com.talsara.drm.xsync;

public class NonCopyable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public NonCopyable(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(NonCopyable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xsyncmoduleJNI.delete_NonCopyable(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
