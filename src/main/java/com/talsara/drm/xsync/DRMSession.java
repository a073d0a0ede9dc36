/*
 * Wraps a native session object, which DRMServer.OpenSession hands out without ownership. It
 * forwards URL and state queries, custom-data reads and license installation to the native side.
 * It also lets a DRMSessionCallBack be attached or read back and a background thread be started.
 */
package com.talsara.drm.xsync;

public class DRMSession extends NonCopyable {
  private long swigCPtr;

  public DRMSession(long cPtr, boolean cMemoryOwn) {
    super(xsyncmoduleJNI.DRMSession_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(DRMSession obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning wrapper frees the native session. The flag is cleared first, so a second
      // delete cannot free it again.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xsyncmoduleJNI.delete_DRMSession(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String GetUrl() {
    return xsyncmoduleJNI.DRMSession_GetUrl(swigCPtr, this);
  }

  public String GetSourceUrl() {
    return xsyncmoduleJNI.DRMSession_GetSourceUrl(swigCPtr, this);
  }

  public boolean isOpened() {
    return xsyncmoduleJNI.DRMSession_isOpened(swigCPtr, this);
  }

  public boolean IsLocalFile() {
    return xsyncmoduleJNI.DRMSession_IsLocalFile(swigCPtr, this);
  }

  public boolean IsDRMFile() {
    return xsyncmoduleJNI.DRMSession_IsDRMFile(swigCPtr, this);
  }

  public int GetCustomData(byte[] byteArray) {
    return xsyncmoduleJNI.DRMSession_GetCustomData(swigCPtr, this, byteArray);
  }

  public int GetCustomDataLength() {
    return xsyncmoduleJNI.DRMSession_GetCustomDataLength(swigCPtr, this);
  }

  public int GetLicense(LicenseData pData) {
    return xsyncmoduleJNI.DRMSession_GetLicense(swigCPtr, this, LicenseData.getCPtr(pData), pData);
  }

  public int InstallLicense(LicenseResult result, String _postData) {
    return xsyncmoduleJNI.DRMSession_InstallLicense__SWIG_0(swigCPtr, this, LicenseResult.getCPtr(result), result, _postData);
  }

  public int InstallLicense(LicenseResult result) {
    return xsyncmoduleJNI.DRMSession_InstallLicense__SWIG_1(swigCPtr, this, LicenseResult.getCPtr(result), result);
  }

  public int InstallLicense() {
    return xsyncmoduleJNI.DRMSession_InstallLicense__SWIG_2(swigCPtr, this);
  }

  public void SetCallBack(DRMSessionCallBack callback) {
    // DRMSessionCallBack.getCPtr turns a null callback into address 0. The callback object is
    // passed as well, so it stays reachable during the call.
    xsyncmoduleJNI.DRMSession_SetCallBack(swigCPtr, this, DRMSessionCallBack.getCPtr(callback), callback);
  }

  public DRMSessionCallBack GetCallBack() {
    long cPtr = xsyncmoduleJNI.DRMSession_GetCallBack(swigCPtr, this);
    // Each call builds a fresh non-owning wrapper from the stored address. The result is therefore
    // never the same Java object given to SetCallBack, and == against it fails. An address of 0
    // gives null.
    return (cPtr == 0) ? null : new DRMSessionCallBack(cPtr, false);
  }

  public void StartBackgroundThread() {
    xsyncmoduleJNI.DRMSession_StartBackgroundThread(swigCPtr, this);
  }

}
