/*
 * Holds permission name strings as public constants inside the nested permission class.
 */
package com.evvenix.cf;

public final class Manifest { 
  public static final class permission {
    public static final String cf="getui.permission.GetuiService.com.evvenix.cf";
    public static final String MIPUSH_RECEIVE="com.evvenix.cf.permission.MIPUSH_RECEIVE";
  }
}
