package com.pelvaro.authentication.web;

/**
 * A configuration that can be compared with a previous one to find out whether it contains critical updates.
 */
public interface PropertyUpdateConfig {
  /**
   * True when the differences from oldConfig count as critical updates.
   */
  public boolean hasCriticalUpdates(PropertyUpdateConfig oldConfig);
}
