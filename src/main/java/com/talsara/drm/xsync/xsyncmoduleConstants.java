/*
 * Module constants, each read once from native code when the interface initializes.
 */
package com.talsara.drm.xsync;

public interface xsyncmoduleConstants {
  public final static int NULL = xsyncmoduleJNI.NULL_get();
  public final static boolean TRUE = xsyncmoduleJNI.TRUE_get();
  public final static int FALSE = xsyncmoduleJNI.FALSE_get();
}
