/*
 * Two-state enum in which the no-argument constructor numbers Running 0 and Stopped 1 by
 * post-incrementing SwigNext.next from 0. swigToEnum converts an int back to a constant.
 */
package com.talsara.drm.xsync;

public enum State {
  Running,
  Stopped;

  public final int swigValue() {
    return swigValue;
  }

  public static State swigToEnum(int swigValue) {
    State[] swigValues = State.class.getEnumConstants();
    // Value 1 is found directly at index 1. Values such as -1 or 2 fail this test and the scan,
    // and then throw.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (State swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + State.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private State() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private State(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private State(State swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
