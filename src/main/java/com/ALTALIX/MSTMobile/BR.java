/*
 * Integer ids for data-binding variables; the lookup table in DataBinderMapperImpl maps the same
 * numbers back to these names.
 */
package com.ALTALIX.MSTMobile;

public class BR {
  public static final int _all = 0;

  public static final int assignment = 3;

  public static final int fab_option = 2;

  public static final int on_bottom = 1;
}
