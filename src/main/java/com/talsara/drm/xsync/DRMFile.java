/*
 * Wraps a native file object reached through the xsyncmoduleJNI bindings: the Java instance keeps
 * only the native address and forwards each read, write, seek, length, custom-data and license
 * call to it. Instances are built from an existing address, such as those DRMServer.OpenFile
 * returns, and the ownership flag decides whether delete or finalization frees the native object.
 */
package com.talsara.drm.xsync;

public class DRMFile extends NonCopyable {
  /**
   * Native address of the wrapped object; 0 once delete has run.
   */
  private long swigCPtr;

  public DRMFile(long cPtr, boolean cMemoryOwn) {
    // The base class gets the address converted to its own type, along with the same ownership
    // flag.
    super(xsyncmoduleJNI.DRMFile_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(DRMFile obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before the native delete, so a repeated call never frees the same
      // object twice; a non-owning wrapper only drops the address.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xsyncmoduleJNI.delete_DRMFile(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long Read(byte[] byteArray) {
    // Passing this along with the address keeps the wrapper reachable, so finalize cannot run
    // while the native call is in progress.
    return xsyncmoduleJNI.DRMFile_Read__SWIG_0(swigCPtr, this, byteArray);
  }

  public long Read(int size, byte[] byteArray) {
    return xsyncmoduleJNI.DRMFile_Read__SWIG_1(swigCPtr, this, size, byteArray);
  }

  public long Write(byte[] byteArray) {
    return xsyncmoduleJNI.DRMFile_Write(swigCPtr, this, byteArray);
  }

  public long Tell() {
    return xsyncmoduleJNI.DRMFile_Tell(swigCPtr, this);
  }

  public long Seek(long offset) {
    return xsyncmoduleJNI.DRMFile_Seek(swigCPtr, this, offset);
  }

  public long GetLength() {
    return xsyncmoduleJNI.DRMFile_GetLength(swigCPtr, this);
  }

  public long GetContentsLength() {
    return xsyncmoduleJNI.DRMFile_GetContentsLength(swigCPtr, this);
  }

  public int Close() {
    return xsyncmoduleJNI.DRMFile_Close(swigCPtr, this);
  }

  public boolean IsDRMFile() {
    return xsyncmoduleJNI.DRMFile_IsDRMFile(swigCPtr, this);
  }

  public int GetCustomData(byte[] byteArray) {
    return xsyncmoduleJNI.DRMFile_GetCustomData(swigCPtr, this, byteArray);
  }

  public int GetCustomDataLength() {
    return xsyncmoduleJNI.DRMFile_GetCustomDataLength(swigCPtr, this);
  }

  public int GetLicense(LicenseData pData) {
    return xsyncmoduleJNI.DRMFile_GetLicense(swigCPtr, this, LicenseData.getCPtr(pData), pData);
  }

  public int InstallLicense(LicenseResult result, String _postData) {
    return xsyncmoduleJNI.DRMFile_InstallLicense__SWIG_0(swigCPtr, this, LicenseResult.getCPtr(result), result, _postData);
  }

  public int InstallLicense(LicenseResult result) {
    return xsyncmoduleJNI.DRMFile_InstallLicense__SWIG_1(swigCPtr, this, LicenseResult.getCPtr(result), result);
  }

  public int InstallLicense() {
    return xsyncmoduleJNI.DRMFile_InstallLicense__SWIG_2(swigCPtr, this);
  }

  public String GetFilePath() {
    return xsyncmoduleJNI.DRMFile_GetFilePath(swigCPtr, this);
  }

}
