/*
 * Wraps a native date-time record with year, month, day, hour, minute and second fields, each read
 * and written through xsyncmoduleJNI by address. Setters write straight into native memory, so
 * every Time holding the same address sees the change. Ownership and release follow the same
 * delete pattern as LicenseData.
 */
package com.talsara.drm.xsync;

public class Time {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  /**
   * Pass false for memory owned elsewhere; getInvalidTime does this, so deleting that wrapper
   * never frees module storage.
   */
  public Time(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Time obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        xsyncmoduleJNI.delete_Time(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * No range check is done here; the value goes to native code unchanged.
   */
  public void setYear(int value) {
    xsyncmoduleJNI.Time_year_set(swigCPtr, this, value);
  }

  public int getYear() {
    return xsyncmoduleJNI.Time_year_get(swigCPtr, this);
  }

  public void setMonth(int value) {
    xsyncmoduleJNI.Time_month_set(swigCPtr, this, value);
  }

  public int getMonth() {
    return xsyncmoduleJNI.Time_month_get(swigCPtr, this);
  }

  public void setDay(int value) {
    xsyncmoduleJNI.Time_day_set(swigCPtr, this, value);
  }

  public int getDay() {
    return xsyncmoduleJNI.Time_day_get(swigCPtr, this);
  }

  public void setHour(int value) {
    xsyncmoduleJNI.Time_hour_set(swigCPtr, this, value);
  }

  public int getHour() {
    return xsyncmoduleJNI.Time_hour_get(swigCPtr, this);
  }

  public void setMinute(int value) {
    xsyncmoduleJNI.Time_minute_set(swigCPtr, this, value);
  }

  public int getMinute() {
    return xsyncmoduleJNI.Time_minute_get(swigCPtr, this);
  }

  public void setSec(int value) {
    xsyncmoduleJNI.Time_sec_set(swigCPtr, this, value);
  }

  public int getSec() {
    return xsyncmoduleJNI.Time_sec_get(swigCPtr, this);
  }

  public Time() {
    // Allocates a new native record and owns it.
    this(xsyncmoduleJNI.new_Time(), true);
  }

}
