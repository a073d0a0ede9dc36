/*
 * Java mirror of the native error codes: each constant carries an int value, and swigToEnum maps a
 * value coming from native code back to its constant.
 */
package com.talsara.drm.xsync;

public enum ErrorCode {
  E_DRM_OK,
  E_DRM_DB_INIT_ERR,
  E_DRM_INVALID_ARG,
  E_DRM_INVALID_CONTEXT,
  E_DRM_DB_SET_PATH_ERR,
  E_DRM_DB_OPEN_ERR,
  E_DRM_SVR_ADD_HANDLER_ERR,
  E_DRM_SRV_NO_HANDLER_ERR,
  E_DRM_SRV_ALREADY_STARTED,
  E_DRM_SRV_BIND_ERR,
  E_DRM_SRV_NO_MATCHED_STATE,
  E_DRM_FILE_NO_FILE_EXISTS,
  E_DRM_SESSION_DLMANAGER_INIT_FAILED,
  E_DRM_SESSION_DLMANAGER_DOWNLOAD_FAILED,
  E_DRM_SESSION_LICENSE_INSTALL_FAILED,
  E_DRM_SESSION_GET_LICENSE_FAILED,
  E_DRM_SRV_HTTP_NOT_YET_SUPPORTED,
  E_DRM_SRV_NO_MATCHED_URL_SCHEME,
  E_DRM_SRV_INVALID_ARG,
  E_DRM_SRV_ADD_SESSION_HDR_FAILED,
  E_DRM_SRV_STOPPED,
  E_ERR_MAX;

  public final int swigValue() {
    return swigValue;
  }

  public static ErrorCode swigToEnum(int swigValue) {
    // Fast path: if the value is a valid index whose constant holds that same value, that constant
    // is returned (for example, 9 gives E_DRM_SRV_BIND_ERR). Otherwise every constant is scanned,
    // and a value such as 22 or -1 throws.
    ErrorCode[] swigValues = ErrorCode.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ErrorCode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ErrorCode.class + " with value " + swigValue);
  }

  private ErrorCode() {
    // Numbers the constants in declaration order from 0, so E_DRM_OK is 0 and E_ERR_MAX is 21.
    this.swigValue = SwigNext.next++;
  }

  private ErrorCode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  private ErrorCode(ErrorCode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    /**
     * Kept in a nested class because an enum constructor cannot read the enum's own static fields.
     */
    private static int next = 0;
  }
}
