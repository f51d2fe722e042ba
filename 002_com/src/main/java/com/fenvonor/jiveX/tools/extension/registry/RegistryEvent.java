package com.fenvonor.jiveX.tools.extension.registry;

import com.fenvonor.jiveX.tools.extension.Extension;

import java.util.Collection;
import java.util.EventObject;

/**
 * <p>
 * Repraesentiert eine Aenderung in der ExtensionRegistry.
 * </p>
 *
 */
public class RegistryEvent
  extends EventObject
{

  private static final long serialVersionUID = -44162713977113327L;

  /**
   * Eine Extension wurde entfernt.
   */
  public static final int REMOVED = 0x01;

  /**
   * Eine neue Extension wurde hinzugefuegt.
   */
  public static final int NEW = 0x02;

  /**
   * Das Ereignis
   */
  private int action;

  /**
   * Der Extensionpunkt des neuen Ereignisses
   */
  private String extensionID;

  /**
   * Die betroffenen Konfigurationselemente
   */
  private Collection<Extension> extensionElements;


  /**
   * Konstruktor
   * 
   * @param source
   *          Das Objekt, welches das Ereignis erzeugt
   * @param action
   *          Art der Aktion
   * @param extensionID
   *          des neuen Ereignisses
   * @param extensionElements
   *          die betroffenen Extension-Elemente
   */
  RegistryEvent(Object source, int action, String extensionID,
    Collection<Extension> extensionElements)
  {
    // ExtensionRegistry passes itself as the source. Action is NEW or REMOVED.
    super(source);
    this.action = action;
    this.extensionID = extensionID;
    // The collection is stored as given. ExtensionRegistry passes a read-only view of only the
    // extensions added by this change.
    this.extensionElements = extensionElements;
  }

  /**
   * <p>
   * Die Art des Ereignisses
   * </p>
   * 
   * @return Die Art des Ereignisses
   */
  public final int getAction()
  {
    return action;
  }

  /**
   * <p>
   * Die ExtensionPointID des neuen Ereignisses
   * </p>
   * 
   * @return Die ExtensionPointID des neuen Ereignisses
   */
  public final String getExtensionID()
  {
    return extensionID;
  }

  /**
   * <p>
   * Die betroffenen Konfigurationselemente.
   * </p>
   * 
   * @return Die Extension-Elemente des Ereignisses
   */
  public final Collection<Extension> getExtension()
  {
    // Returns the elements of this change only, not everything registered under the extension ID.
    return extensionElements;
  }

  @Override
  public String toString()
  {
    // Omits the extension elements. Use getExtension to read them.
    return "RegistryEvent [" + "action=" + action + ", " + "extensionID=" + extensionID + "]";
  }
  
}
