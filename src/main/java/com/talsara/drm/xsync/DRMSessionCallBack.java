/*
 * Java side of a native session callback with director support: an instance made through the
 * no-argument constructor is connected to a new native object it owns, so native calls reach a
 * subclass's overrides. swigReleaseOwnership and swigTakeOwnership move ownership between Java and
 * native code.
 */
package com.talsara.drm.xsync;

public class DRMSessionCallBack {
  private long swigCPtr;
  /**
   * True when this wrapper must free the native object on delete.
   */
  protected boolean swigCMemOwn;

  public DRMSessionCallBack(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DRMSessionCallBack obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xsyncmoduleJNI.delete_DRMSessionCallBack(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first makes the following delete only drop the address, without freeing
    // the native object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    xsyncmoduleJNI.DRMSessionCallBack_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    xsyncmoduleJNI.DRMSessionCallBack_change_ownership(this, swigCPtr, true);
  }

  public boolean OnNewConnection(DRMSession pSession) {
    return xsyncmoduleJNI.DRMSessionCallBack_OnNewConnection(swigCPtr, this, DRMSession.getCPtr(pSession), pSession);
  }

  public boolean OnError(int errCode, String description) {
    return xsyncmoduleJNI.DRMSessionCallBack_OnError(swigCPtr, this, errCode, description);
  }

  public boolean OnLicenseRequired(DRMServer _server, DRMSession _session, String _domain, String _contentsID, String _url) {
    // An exact DRMSessionCallBack uses the native virtual call. A subclass instance calls the
    // explicit base implementation instead, so a subclass calling super.OnLicenseRequired is not
    // routed back into its own override.
    return (getClass() == DRMSessionCallBack.class) ? xsyncmoduleJNI.DRMSessionCallBack_OnLicenseRequired(swigCPtr, this, DRMServer.getCPtr(_server), _server, DRMSession.getCPtr(_session), _session, _domain, _contentsID, _url) : xsyncmoduleJNI.DRMSessionCallBack_OnLicenseRequiredSwigExplicitDRMSessionCallBack(swigCPtr, this, DRMServer.getCPtr(_server), _server, DRMSession.getCPtr(_session), _session, _domain, _contentsID, _url);
  }

  public boolean OnTimeUpdateRequired(DRMServer _server, DRMSession _session) {
    return (getClass() == DRMSessionCallBack.class) ? xsyncmoduleJNI.DRMSessionCallBack_OnTimeUpdateRequired(swigCPtr, this, DRMServer.getCPtr(_server), _server, DRMSession.getCPtr(_session), _session) : xsyncmoduleJNI.DRMSessionCallBack_OnTimeUpdateRequiredSwigExplicitDRMSessionCallBack(swigCPtr, this, DRMServer.getCPtr(_server), _server, DRMSession.getCPtr(_session), _session);
  }

  public DRMSessionCallBack() {
    this(xsyncmoduleJNI.new_DRMSessionCallBack(), true);
    // Connects the native object to this instance. This must follow this(...) so that swigCPtr and
    // swigCMemOwn are already set.
    xsyncmoduleJNI.DRMSessionCallBack_director_connect(this, swigCPtr, swigCMemOwn, false);
  }

}
