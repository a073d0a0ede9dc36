/*
 * Maps native license status codes to Java constants, and each constant's value is read from
 * xsyncmoduleJNI when the enum class initializes. swigToEnum turns a native int back into a
 * constant, which is how LicenseData.getLicenseType builds its result.
 */
package com.talsara.drm.xsync;

public enum LicenseType {
  LICENSE_NO(xsyncmoduleJNI.LICENSE_NO_get()),
  LICENSE_EXPIRED(xsyncmoduleJNI.LICENSE_EXPIRED_get()),
  LICENSE_UNLIMITED(xsyncmoduleJNI.LICENSE_UNLIMITED_get()),
  LICENSE_TERM(xsyncmoduleJNI.LICENSE_TERM_get()),
  LICENSE_INVALID_VERSION(xsyncmoduleJNI.LICENSE_INVALID_VERSION_get()),
  LICENSE_INVALID_DOMAIN(xsyncmoduleJNI.LICENSE_INVALID_DOMAIN_get()),
  LICENSE_INVALID_UID(xsyncmoduleJNI.LICENSE_INVALID_UID_get()),
  LICENSE_INVALID_DEVICE_KEY(xsyncmoduleJNI.LICENSE_INVALID_DEVICE_KEY_get()),
  LICENSE_INVALID_TERM(xsyncmoduleJNI.LICENSE_INVALID_TERM_get()),
  LICENSE_ROLLBACK(xsyncmoduleJNI.LICENSE_ROLLBACK_get()),
  LICENSE_IS_NOT_DRM_FILE(xsyncmoduleJNI.LICENSE_IS_NOT_DRM_FILE_get()),
  LICENSE_INVALID(xsyncmoduleJNI.LICENSE_INVALID_get());

  public final int swigValue() {
    return swigValue;
  }

  public static LicenseType swigToEnum(int swigValue) {
    LicenseType[] swigValues = LicenseType.class.getEnumConstants();
    // Fast path: if the value is a valid index and the constant at that index carries it, it is
    // returned directly. For example, value 3 returns index 3 when constants are numbered 0, 1, 2
    // in order. Otherwise a linear scan runs.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (LicenseType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + LicenseType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private LicenseType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private LicenseType(int swigValue) {
    this.swigValue = swigValue;
    // Sets next to one past this explicit value, so a later constant without a value would get the
    // previous value plus one.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private LicenseType(LicenseType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Held in a nested class because an enum constructor may not read the enum's own non-constant
   * static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
