/*
 * Holds a single string constant naming a permission, for code that checks or declares it.
 */
package com.zenreria.ui;

public final class Manifest {
  public static final class permission {
    public static final String ui = "getui.permission.GetuiService.com.zenreria.ui";
  }
}
