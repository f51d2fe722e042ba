package com.fenvonor.jiveX.installer.components.email;

import java.util.EventListener;

/**
 * Callback through which EmailConfigModel delivers each actual setting change.
 */
public interface EmailConfigModelListener  extends EventListener {

  public void emailConfigChanged( EmailConfigEvent configEvent);
  
}
