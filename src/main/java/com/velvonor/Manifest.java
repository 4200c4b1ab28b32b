/*
 * Permission names kept as string constants, so code can check or request these permissions
 * without repeating the literal names.
 */
package com.velvonor;

public final class Manifest {

  public static final class permission {
    public static final String GetLocationReceiver = "com.ev123.broadcast.GetLocationReceiver";

    public static final String GetMessageReceiver = "com.ev123.broadcast.GetMessageReceiver";

    public static final String JPUSH_MESSAGE = "com.velvonor.permission.JPUSH_MESSAGE";

    public static final String VersionCheckReceiver = "com.ev123.broadcast.VersionCheckReceiver";
  }
}
