package com.jallevio.hshz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Custom permission string from the generated manifest; change the manifest, not this file.
     */
    public static final String hshz = "getui.permission.GetuiService.com.htpd.hshz";
  }
}
