/*
 * Wraps a native license record behind a Java object that holds its address. Each getter passes
 * that address and this object to the matching xsyncmoduleJNI accessor and returns the native
 * field. The no-argument constructor allocates a new native record and owns it. The two-argument
 * constructor adopts an existing address with the ownership flag it is given. delete() frees an
 * owned record once and zeroes the address, and finalize calls it as a fallback.
 */
package com.talsara.drm.xsync;

public class LicenseData {
  /**
   * When true, this object must free the native record; delete clears it before freeing, so a
   * second call cannot free the record again.
   */
  protected boolean swigCMemOwn;
  /**
   * Address of the native record; 0 means none or already released, and getters then pass 0 to
   * native code.
   */
  private long swigCPtr;

  public LicenseData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LicenseData obj) {
    // A null wrapper maps to address 0, so callers can pass null straight through to native code.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit call and the finalizer cannot both free the record. A
   * non-owning wrapper has its address cleared without freeing anything.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xsyncmoduleJNI.delete_LicenseData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public LicenseType getLicenseType() {
    // The native int goes through LicenseType.swigToEnum, which throws IllegalArgumentException if
    // no constant carries that value.
    return LicenseType.swigToEnum(xsyncmoduleJNI.LicenseData_LicenseType_get(swigCPtr, this));
  }

  public boolean getReadable() {
    return xsyncmoduleJNI.LicenseData_Readable_get(swigCPtr, this);
  }

  public boolean getEncrypted() {
    return xsyncmoduleJNI.LicenseData_Encrypted_get(swigCPtr, this);
  }

  public String getLID() {
    return xsyncmoduleJNI.LicenseData_LID_get(swigCPtr, this);
  }

  public String getStartDate() {
    return xsyncmoduleJNI.LicenseData_StartDate_get(swigCPtr, this);
  }

  public String getEndDate() {
    return xsyncmoduleJNI.LicenseData_EndDate_get(swigCPtr, this);
  }

  public String getCreation() {
    return xsyncmoduleJNI.LicenseData_Creation_get(swigCPtr, this);
  }

  public String getLastModified() {
    return xsyncmoduleJNI.LicenseData_LastModified_get(swigCPtr, this);
  }

  public String getTitle() {
    return xsyncmoduleJNI.LicenseData_Title_get(swigCPtr, this);
  }

  public String getArtistURL() {
    return xsyncmoduleJNI.LicenseData_ArtistURL_get(swigCPtr, this);
  }

  public String getPublisher() {
    return xsyncmoduleJNI.LicenseData_Publisher_get(swigCPtr, this);
  }

  public String getDescription() {
    return xsyncmoduleJNI.LicenseData_Description_get(swigCPtr, this);
  }

  public String getRelease() {
    return xsyncmoduleJNI.LicenseData_Release_get(swigCPtr, this);
  }

  public String getVersion() {
    return xsyncmoduleJNI.LicenseData_Version_get(swigCPtr, this);
  }

  public String getDomain() {
    return xsyncmoduleJNI.LicenseData_Domain_get(swigCPtr, this);
  }

  public String getCID() {
    return xsyncmoduleJNI.LicenseData_CID_get(swigCPtr, this);
  }

  public String getLAURL() {
    return xsyncmoduleJNI.LicenseData_LAURL_get(swigCPtr, this);
  }

  public String getUID() {
    return xsyncmoduleJNI.LicenseData_UID_get(swigCPtr, this);
  }

  public String getDeviceKey() {
    return xsyncmoduleJNI.LicenseData_DeviceKey_get(swigCPtr, this);
  }

  public int getCount() {
    return xsyncmoduleJNI.LicenseData_Count_get(swigCPtr, this);
  }

  public LicenseData() {
    // Allocates a fresh native record and marks it owned, so delete or finalization frees it.
    this(xsyncmoduleJNI.new_LicenseData(), true);
  }

}
