/*
 * Exposes this app's custom service permission name as a string constant.
 */
package com.talnevan.lchb;

public final class Manifest {
  public static final class permission {
    public static final String lchb = "getui.permission.GetuiService.com.talnevan.lchb";
  }
}
