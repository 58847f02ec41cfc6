package com.dorrito.mrtq;

/**
 * A class containing <code>public static int</code> fields that uniquely identify each binding field in the layouts.
 */
public class BR {
  /**
   * Data binding field ids. _all (0) refreshes every bound field at once.
   */
  public static final int _all = 0;
  public static final int boostLoadingViewModel = 1;
  public static final int viewmodel = 2;
}
