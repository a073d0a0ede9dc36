/*
 * Wraps a native server object that the public constructor creates from a contents-store directory
 * and a database directory, and owns. Three Start variants and Stop control the server. Licenses,
 * sessions and files are reached through it, and GetLastErrorCode and GetLastErrorString report
 * its last failure. Sessions and files it opens come back as wrappers that do not own their native
 * objects.
 */
package com.talsara.drm.xsync;

public class DRMServer extends NonCopyable {
  /**
   * Native address of the server; 0 after delete.
   */
  private long swigCPtr;

  public DRMServer(long cPtr, boolean cMemoryOwn) {
    super(xsyncmoduleJNI.DRMServer_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(DRMServer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xsyncmoduleJNI.delete_DRMServer(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public DRMServer(String pszContentsStoreDirectory, String pszDBDirectory) {
    // Passing true for ownership means that deleting or finalizing this wrapper frees the native
    // server it has just created.
    this(xsyncmoduleJNI.new_DRMServer(pszContentsStoreDirectory, pszDBDirectory), true);
  }

  public boolean Start(int nPort) {
    return xsyncmoduleJNI.DRMServer_Start__SWIG_0(swigCPtr, this, nPort);
  }

  public boolean Start() {
    return xsyncmoduleJNI.DRMServer_Start__SWIG_1(swigCPtr, this);
  }

  public boolean Start(int portBegin, int portEnd) {
    return xsyncmoduleJNI.DRMServer_Start__SWIG_2(swigCPtr, this, portBegin, portEnd);
  }

  public boolean Stop() {
    return xsyncmoduleJNI.DRMServer_Stop(swigCPtr, this);
  }

  public boolean SetTimeServer(String url) {
    return xsyncmoduleJNI.DRMServer_SetTimeServer(swigCPtr, this, url);
  }

  public boolean UpdateTime() {
    return xsyncmoduleJNI.DRMServer_UpdateTime(swigCPtr, this);
  }

  public State GetState() {
    // The native state arrives as an int, and State.swigToEnum maps it to a State constant.
    return State.swigToEnum(xsyncmoduleJNI.DRMServer_GetState(swigCPtr, this));
  }

  public void SetDeviceKey(String deviceKeyStr) {
    xsyncmoduleJNI.DRMServer_SetDeviceKey(swigCPtr, this, deviceKeyStr);
  }

  public void SetUserID(String UID) {
    xsyncmoduleJNI.DRMServer_SetUserID(swigCPtr, this, UID);
  }

  public int GetLicense(String url, LicenseData pData) {
    // LicenseData.getCPtr gives address 0 for a null pData. The object itself is passed as well,
    // so it stays reachable during the call.
    return xsyncmoduleJNI.DRMServer_GetLicense__SWIG_0(swigCPtr, this, url, LicenseData.getCPtr(pData), pData);
  }

  public int GetLicense(String domain, String ContentsID, LicenseData pData) {
    return xsyncmoduleJNI.DRMServer_GetLicense__SWIG_1(swigCPtr, this, domain, ContentsID, LicenseData.getCPtr(pData), pData);
  }

  public boolean DBRenewal() {
    return xsyncmoduleJNI.DRMServer_DBRenewal(swigCPtr, this);
  }

  public int InstallLicense(String PolicyUUID, String ContentUUid, String _license, LicenseResult filter, String _postData) {
    return xsyncmoduleJNI.DRMServer_InstallLicense__SWIG_0(swigCPtr, this, PolicyUUID, ContentUUid, _license, LicenseResult.getCPtr(filter), filter, _postData);
  }

  public int InstallLicense(String url, long hint) {
    return xsyncmoduleJNI.DRMServer_InstallLicense__SWIG_1(swigCPtr, this, url, hint);
  }

  public DRMSession OpenSession(String url, String store) {
    long cPtr = xsyncmoduleJNI.DRMServer_OpenSession(swigCPtr, this, url, store);
    // A native address of 0 yields null. Otherwise the wrapper is built with ownership false, so
    // deleting it leaves the native session in place.
    return (cPtr == 0) ? null : new DRMSession(cPtr, false);
  }

  public void CloseSession(DRMSession pSession) {
    // DRMSession.getCPtr turns a null session into address 0 before the native call.
    xsyncmoduleJNI.DRMServer_CloseSession(swigCPtr, this, DRMSession.getCPtr(pSession), pSession);
  }

  public void SetMimeType(String szExtension, String szMimeType) {
    xsyncmoduleJNI.DRMServer_SetMimeType(swigCPtr, this, szExtension, szMimeType);
  }

  public DRMFile OpenFile(String filepath) {
    long cPtr = xsyncmoduleJNI.DRMServer_OpenFile__SWIG_0(swigCPtr, this, filepath);
    // Returns null when the native open yields address 0. The returned DRMFile does not own its
    // native object.
    return (cPtr == 0) ? null : new DRMFile(cPtr, false);
  }

  public DRMFile OpenFile(String filepath, String originalFileServerUrl) {
    long cPtr = xsyncmoduleJNI.DRMServer_OpenFile__SWIG_1(swigCPtr, this, filepath, originalFileServerUrl);
    return (cPtr == 0) ? null : new DRMFile(cPtr, false);
  }

  public void CloseFile(DRMFile pFile) {
    // DRMFile.getCPtr maps a null file to address 0, and the file object is passed too.
    xsyncmoduleJNI.DRMServer_CloseFile(swigCPtr, this, DRMFile.getCPtr(pFile), pFile);
  }

  public String GetLastErrorString() {
    return xsyncmoduleJNI.DRMServer_GetLastErrorString(swigCPtr, this);
  }

  public int GetLastErrorCode() {
    return xsyncmoduleJNI.DRMServer_GetLastErrorCode(swigCPtr, this);
  }

}
