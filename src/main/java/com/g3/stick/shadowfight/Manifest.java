/*
 * Holds the package's C2D_MESSAGE permission name as a compile-time constant.
 */
package com.g3.stick.shadowfight;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.g3.stick.shadowfight.permission.C2D_MESSAGE";
  }
}
