package com.fenvonor.jiveX.tools.extension.registry;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.extension.Extension;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registriert alle vorhandenen Extensions. 
 *
 */
public class ExtensionRegistry
{
  /**
   * Konfigurationselemente der Extensions je Extension-ID
   */
  private final Map<String, List<Extension>> extensions;

  /**
   * Der Logger
   */
  private final Logger logger;

  /**
   * Registrierte RegistryListener
   */
  private final Set<RegistryListener> listeners;

  /**
   * Konstruktor
   */
  ExtensionRegistry()
  {
    // Holds one list per extension point, which grows as more bundles add to the same point.
    extensions = Collections.synchronizedMap(new HashMap<String, List<Extension>>());
    logger = LoggerFactory.getInstance("Extension.Registry");
    listeners = Collections.synchronizedSet(new HashSet<RegistryListener>());
  }

  /**
   * Fuegt einen RegistryListener hinzu
   * 
   * @param listener
   *          Der hinzuzufuegende Listener
   */
  public final void addRegistryListener(RegistryListener listener)
  {
    listeners.add(listener);
  }

  /**
   * Entfernt einen RegistryListener
   * 
   * @param listener
   *          Der zu entfernende Listener
   */
  public final void removeRegistryListener(RegistryListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * Entfernt alle RegistryListener.
   */
  void removeAllRegistryListener()
  {
    logger.debug("Clear registry listener list");
    listeners.clear();
  }
  
  /**
   * Removes all extensions but keeps the registered listeners, and fires no event.
   */
  void clearRegistry()
  {
    logger.debug("Clear extension registry");
    extensions.clear();
  }

  /**
   * Sendet ein Event un benachrichtigt die Listener
   * 
   * @param event
   *          Das zu sendene RegistryEvent
   */
  private void fireEvent(RegistryEvent event)
  {
    // Listeners are called on a copy, so a listener may add or remove listeners during the
    // callback without disturbing the loop. An exception from one listener stops delivery to the
    // rest.
    RegistryListener[] array = listeners.toArray(new RegistryListener[0]);

    for (RegistryListener listener : array)
    {
      listener.registryChanged(event);
    }
  }

  /**
   * Creates and fires an event.
   *
   * @param extensionID
   *          The ID of the new extension element
   *
   * @param configuration
   *          The new configuration of the extension element
   */
  private void fireNewEvent(String extensionID, Collection<Extension> configuration)
  {
    // The event carries only the newly added extensions as a read-only view, not the full list for
    // the point.
    fireEvent(new RegistryEvent(this, RegistryEvent.NEW, extensionID, Collections
        .unmodifiableCollection(configuration)));
  }

  /**
   * Fuegt neue Extension-Elemente hinzu. Ein ExtensionPointID kann mehr als einmal (in verschiedenen bundle files) erstellt werden,
   * d.h. fuer die gleiche ExtensionPointID koennen verschiedene bundles
   * Extension-Konfigurationselemente besitzen.
   * 
   * @param extensionID
   *          Die Eindeutige ID des Extensionpunktes unter dem die
   *          Konfigurationswerte gespeichert werden
   * @param newExtensions
   *          Die neuen Extension-Elemente
   * @throws ConfigurationException 
   */
  final void addExtensions(String extensionID, Collection<Extension> newExtensions) throws ConfigurationException
  {
    // A null or undefined ID, or a null or empty collection, is ignored: nothing is stored and no
    // event is fired.
    if (StringTool.isDefined( extensionID ) && newExtensions != null && !newExtensions.isEmpty())
    {
      List<Extension> entries = extensions.get(extensionID);

      if (entries == null)
      {
        entries = new ArrayList<Extension>(0);
        extensions.put(extensionID, entries);
      }
      
      // Logging runs before the extensions are stored. A ConfigurationException here means nothing
      // is added and no event is fired, though an empty list may already be registered under the
      // ID.
      if(logger.debugIsEnabled())
      {
        logNewExtensions(extensionID, newExtensions);
      }

      entries.addAll(newExtensions);
      fireNewEvent(extensionID, newExtensions);
    }
  }

  /**
   * Schreibt die IDs bzw. Namen der neuen Extension-Elemente ins Debug-Log.
   * 
   * @param extensionID
   *          Die ID des Extensionpunktes
   * @param newExtensions
   *          Die neuen Extension-Elemente
   *
   * @throws ConfigurationException
   *           Wenn beim Lesen der Konfiguration ein Fehler aufgetreten ist
   */
  private void logNewExtensions(String extensionID, Collection<Extension> newExtensions) throws ConfigurationException
  {
    StringBuilder sb = new StringBuilder();
    
    Iterator<Extension> iterator = newExtensions.iterator();
    
    sb.append("Adding extension configuration! Extension ID: ");
    sb.append(extensionID);
    sb.append(" [");
    
    while (iterator.hasNext())
    {
      Extension extension = iterator.next();
      ConfigurationElement cfg = extension.getConfiguration();
      
      // The id attribute is preferred, and name is used only when id is null. Elements with
      // neither add no entry to the log line.
      String id = cfg.getStringValue("id", null);
      String name = cfg.getStringValue("name", null);
      
      if (id != null)
      {
        sb.append(" ");
        sb.append(id);
      }
      else if (name != null)
      {
        sb.append(" ");
        sb.append(name);
      }
      
      // A separator is written only after an element that had an id or a name, and only when more
      // elements follow.
      if (StringTool.isDefined( id ) || StringTool.isDefined( name ))
      {
        if (iterator.hasNext() == true)
        {
          sb.append(";");
        }
      }
    }
    
    sb.append(" ]");
    logger.debug(sb.toString());
}

  /**
   * Liefert die ConfigurationElemente einer Extension-ID
   * 
   * @param extensionID
   *          Der Extension-Punkt
   * @return ConfigurationElements die zu der uebergebenen Extension-ID gehoeren
   */
  public List<Extension> getExtensions(String extensionID)
  {
    // Unknown IDs give an empty list, never null. Known IDs give a read-only view that also shows
    // extensions added later.
    List<Extension> list = extensions.get(extensionID);
    if (list == null)
    {
      list = Collections.emptyList();
    }
    else
    {
      list = Collections.unmodifiableList(list);
    }

    return list;
  }

  /**
   * Liefert eine unveraenderbare Liste aller Extension-IDs
   * 
   * @return Alle Extension-IDs
   */
  public final List<String> getAllExtensionIDs()
  {
    // The returned list is a copy, so IDs added later do not appear in it.
    return Collections.unmodifiableList(new ArrayList<String>(extensions.keySet()));
  }

  @Override
  public String toString()
  {
    return "ExtensionRegistry [" + "Extension IDs="
        + StringTool.toString(extensions.keySet(), ", ") + "]";
  }

}
