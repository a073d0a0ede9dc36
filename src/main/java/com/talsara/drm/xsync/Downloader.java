/*
 * Wraps a native downloader obtained from the static CreateDownloader factory and passed back
 * through CloseDownloader. In between, AddDownload queues a URL, post data, save path and callback
 * and returns a long id, the same kind that GetDownloadInfo and CancelRequest take.
 */
package com.talsara.drm.xsync;

public class Downloader extends NonCopyable {
  private long swigCPtr;

  public Downloader(long cPtr, boolean cMemoryOwn) {
    super(xsyncmoduleJNI.Downloader_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Downloader obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xsyncmoduleJNI.delete_Downloader(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long AddDownload(String szUrl, String szPostData, String pSavePath, DownloadCallBack callback) {
    // DownloadCallBack.getCPtr maps a null callback to address 0. The callback object is passed as
    // well, so it stays reachable during the call.
    return xsyncmoduleJNI.Downloader_AddDownload(swigCPtr, this, szUrl, szPostData, pSavePath, DownloadCallBack.getCPtr(callback), callback);
  }

  public long GetCurrentRequestID() {
    return xsyncmoduleJNI.Downloader_GetCurrentRequestID(swigCPtr, this);
  }

  public DownloadInfo GetDownloadInfo(long nRequestID) {
    long cPtr = xsyncmoduleJNI.Downloader_GetDownloadInfo(swigCPtr, this, nRequestID);
    return (cPtr == 0) ? null : new DownloadInfo(cPtr, false);
  }

  public void CancelRequest(long nRequestID) {
    xsyncmoduleJNI.Downloader_CancelRequest(swigCPtr, this, nRequestID);
  }

  public void Clear() {
    xsyncmoduleJNI.Downloader_Clear(swigCPtr, this);
  }

  public void Close() {
    xsyncmoduleJNI.Downloader_Close(swigCPtr, this);
  }

  static public Downloader CreateDownloader(long nThreadCount) {
    long cPtr = xsyncmoduleJNI.Downloader_CreateDownloader(nThreadCount);
    // The factory result does not own its native object, so deleting it frees nothing. An address
    // of 0 gives null.
    return (cPtr == 0) ? null : new Downloader(cPtr, false);
  }

  static public void CloseDownloader(Downloader pDownloader) {
    xsyncmoduleJNI.Downloader_CloseDownloader(Downloader.getCPtr(pDownloader), pDownloader);
  }

}
