package com.fenvonor.jiveX.tools.extension.registry;

import java.util.EventListener;

/**
 * Listener fuer Ereignisse der ExtensionRegistry.
 *
 */
public interface RegistryListener
  extends EventListener
{

  /**
   * Ereignis wurde erzeugt oder entfernt.
   *
   * @param event
   *          Das Ereignis
   */
  void registryChanged( RegistryEvent event );

}
