package com.fenvonor.jiveX.tools.swing.toolbar;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Jaxb-capable representation of a toolbar settings storing the different buttons and features. The settings can be
 * de-/serialized to XML. It can also be used for de-/serializing user specific toolbar settings.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ToolbarConfiguration")
public class ToolbarSettings implements Serializable
  {
  /** serial version uid. */
  private static final long serialVersionUID = 1L;

  /**
   * Action name marking a separator item. ToolbarBuilder matches it case-insensitively and
   * collapses consecutive separators into one.
   */
  public static final String separatorAction = "SEPERATOR";

  /**
   * The orientation of the toolbar. Values are: HORIZONTAL or VERTICAL.
   */
  @XmlAttribute(name = "orientation")
  private String orientation;

  /**
   * the floatablility of the toolbar. Value may be true or false.
   */
  @XmlAttribute(name = "floatable")
  private boolean floatable;

  /**
   * Serialized as the clientName attribute. Null leaves the attribute out of the written XML.
   */
  @XmlAttribute(name = "clientName")
  private String clientName;

  /** List of button-items */
  @XmlElement(name = "ToolbarItem")
  private ArrayList<ToolbarItem> toolbarItems;

  /**
   * Default constructor. Constructs an empty representation.
   */
  public ToolbarSettings()
    {
    }

  /**
   * Constructs a representation of the settings by providing a list of button-items.
   *
   * @param aItems
   *          The collection of button items used to configure the toolbar.
   */
  public ToolbarSettings(ArrayList<ToolbarItem> aItems)
    {
    // The list is stored as given, not copied, so later changes to it show up in these settings.
    setToolbarItems(aItems);
    }

  /**
   * Creates a representation from the provided XML <code>InputStream</code>.
   *
   * @param aInputStream
   *          the <code>InputStream</code> used to construct a <code>ToolbarSettings</code> object
   * @return the representation of the toolbar-settings from the given InputStream
   * @throws JAXBException
   *           if the creation fails
   */
  public static ToolbarSettings readFromStream(InputStream aInputStream) throws JAXBException
    {
    // A new JAXBContext is built on every call. FIELD access fills the annotated fields directly,
    // without calling the setters.
    JAXBContext context = JAXBContext.newInstance(ToolbarSettings.class);
    Unmarshaller um = context.createUnmarshaller();
    // Items come back in document order, which is the order ToolbarBuilder adds them. With no
    // ToolbarItem element the list stays null, and buildToolBar requires a non-null list.
    return (ToolbarSettings) um.unmarshal(aInputStream);
    }

  /**
   * Writes the given ToolbarSettings to an XML OutputStream.
   *
   * @param aToolbarSettings
   *          The <code>ToolbarSettings</code> that will be persisted.
   * @param aOutputStream
   *          The <code>OutputStream</code> to write the XML representation of the <code>ToolbarSettings</code> to.
   * @throws JAXBException
   *           If an unexpected JAXB error occurs.
   */
  public static void writeToStream(ToolbarSettings aToolbarSettings, OutputStream aOutputStream)
      throws JAXBException
    {
    JAXBContext context = JAXBContext.newInstance(ToolbarSettings.class);
    Marshaller m = context.createMarshaller();
    // Output is UTF-8 and indented, so written files stay readable and editable by hand.
    m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
    m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    m.marshal(aToolbarSettings, aOutputStream);
    }

  /**
   * Gets the collection of the button items that will be configured on the toolbar.
   *
   * @return The collection of the button items that will be configured on the toolbar.
   */
  public List<ToolbarItem> getToolbarItems()
    {
    // Returns the internal list itself, or null when the settings were built without items.
    return toolbarItems;
    }

  /**
   * Sets the collection of the button items that will be configured on the toolbar.
   *
   * @param aToolbarItems
   *          The collection of the button items.
   */
  public void setToolbarItems(ArrayList<ToolbarItem> aToolbarItems)
    {
    toolbarItems = aToolbarItems;
    }

  /**
   * Gets the orientation of the toolbar. Look out for Orientation.VERTICAL or Orientation.HORIZONTAL.
   *
   * @return the <code>Orientation</code> of the toolbar.
   *
   */
  public Orientation getOrientationValue()
    {
    // The string must be exactly HORIZONTAL or VERTICAL. Any other value throws
    // IllegalArgumentException, and null throws NullPointerException.
    return Orientation.valueOf(orientation);
    }

  /**
   * Sets the orientation of the toolbar. Values are "VERTICAL" or "HORIZONTAL".
   *
   * @param aOrientation
   *          The orientation of the toolbar.
   *
   */
  public void setOrientation(String aOrientation)
    {
    orientation = aOrientation;
    }

  /**
   * Signals whether toolbar is able to float.
   *
   * @return Is the toolbar able to Float
   */
  public boolean isFloatable()
    {
    return floatable;
    }

  /**
   * Sets the floatability of the toolbar.
   *
   * @param aFloatable
   *          The floatability of the toolbar.
   */
  public void setFloatable(boolean aFloatable)
    {
    floatable = aFloatable;
    }

  /**
   * Returns the name of the client this toolbar is built for.
   *
   * @return the client name
   */
  public String getClientName()
    {
    return clientName;
    }

  /**
   * Sets the name of the client this toolbar is built for.
   *
   * @param aClientName
   *          the client name
   *
   */
  public void setClientName(String aClientName)
    {
    clientName = aClientName;
    }

  /**
   * Enum representing the orientation of the toolbar. Values are: HORIZONTAL and VERTICAL.
   *
   */
  enum Orientation
    {
    HORIZONTAL, VERTICAL;
    }

  /**
   * Enum representing the Button-Type. This enum is used to determine which button-type is presented by the xml file
   *
   */
  enum ButtonType
    {
    /**
     * Names must match the component attribute of ToolbarItem exactly, including case, because
     * getButtonType uses valueOf.
     */
    BUTTON, TOGGLEBUTTON, LEFTCLICKPOPUPBUTTON, TEXTFIELD, MULTIFUNCTIONBUTTON, DYNAMICMULTIFUNCTIONBUTTON,
    HPBUTTONS, HPBUTTONSSUB, ANNOTATION_TOGGLEBUTTON, RIGHTCLICK_TOGGLEBUTTON
    }

  }
