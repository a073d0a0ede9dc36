/*
 * Read-only view of one download's native record, which Downloader.GetDownloadInfo returns without
 * ownership. It reports whether the download has ended, its URL, post data, save path and
 * connection type, and its total and downloaded sizes.
 */
package com.talsara.drm.xsync;

public class DownloadInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DownloadInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DownloadInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Wrappers from GetDownloadInfo are built with ownership false, so for them delete only
      // clears the address.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xsyncmoduleJNI.delete_DownloadInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean IsEnded() {
    return xsyncmoduleJNI.DownloadInfo_IsEnded(swigCPtr, this);
  }

  public String GetUrl() {
    return xsyncmoduleJNI.DownloadInfo_GetUrl(swigCPtr, this);
  }

  public String GetPostData() {
    return xsyncmoduleJNI.DownloadInfo_GetPostData(swigCPtr, this);
  }

  public String GetSavePath() {
    return xsyncmoduleJNI.DownloadInfo_GetSavePath(swigCPtr, this);
  }

  public String GetConnectionType() {
    return xsyncmoduleJNI.DownloadInfo_GetConnectionType(swigCPtr, this);
  }

  public long GetContentSize() {
    return xsyncmoduleJNI.DownloadInfo_GetContentSize(swigCPtr, this);
  }

  public long GetDownloadedSize() {
    return xsyncmoduleJNI.DownloadInfo_GetDownloadedSize(swigCPtr, this);
  }

}
