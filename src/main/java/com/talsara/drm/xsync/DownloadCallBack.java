/*
 * Director-enabled wrapper of a native download callback: a subclass made with the no-argument
 * constructor is linked to a new native object it owns, and is handed to Downloader.AddDownload.
 * OnBegin, OnReceive, OnError and OnEnd each carry the downloader and a request id.
 */
package com.talsara.drm.xsync;

public class DownloadCallBack {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DownloadCallBack(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DownloadCallBack obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xsyncmoduleJNI.delete_DownloadCallBack(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    // Ownership is dropped both here and on the native side, so a later delete or finalization
    // leaves the native object alive.
    swigCMemOwn = false;
    xsyncmoduleJNI.DownloadCallBack_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    // Sets the flag and tells the native side, so delete frees the native object again.
    swigCMemOwn = true;
    xsyncmoduleJNI.DownloadCallBack_change_ownership(this, swigCPtr, true);
  }

  public void OnBegin(Downloader downloader, long nRequestID) {
    xsyncmoduleJNI.DownloadCallBack_OnBegin(swigCPtr, this, Downloader.getCPtr(downloader), downloader, nRequestID);
  }

  public boolean OnReceive(Downloader downloader, long nRequestID, int len, int receivedBytes) {
    return xsyncmoduleJNI.DownloadCallBack_OnReceive(swigCPtr, this, Downloader.getCPtr(downloader), downloader, nRequestID, len, receivedBytes);
  }

  public boolean OnError(Downloader downloader, long nRequestID, int errCode, String description) {
    return xsyncmoduleJNI.DownloadCallBack_OnError(swigCPtr, this, Downloader.getCPtr(downloader), downloader, nRequestID, errCode, description);
  }

  public void OnEnd(Downloader downloader, long nRequestID) {
    xsyncmoduleJNI.DownloadCallBack_OnEnd(swigCPtr, this, Downloader.getCPtr(downloader), downloader, nRequestID);
  }

  public DownloadCallBack() {
    this(xsyncmoduleJNI.new_DownloadCallBack(), true);
    // Links the native object to this instance once this(...) has set the address and the
    // ownership flag.
    xsyncmoduleJNI.DownloadCallBack_director_connect(this, swigCPtr, swigCMemOwn, false);
  }

}
