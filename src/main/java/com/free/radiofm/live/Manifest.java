/*
 * Holds the app's custom permission name as a string constant.
 */
package com.free.radiofm.live;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.free.radiofm.live.radioindia.permission.C2D_MESSAGE";
  }
}
