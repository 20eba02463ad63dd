package com.teltera.activity.a;

/**
 * Identifies the checked item in the side navigation.
 */
public interface SideNavigationItemChecker {

  /**
   * The row whose item id equals this value is drawn as checked.
   */
  long getCheckedId();
}
