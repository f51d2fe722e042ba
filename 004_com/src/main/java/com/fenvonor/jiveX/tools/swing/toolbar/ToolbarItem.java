package com.fenvonor.jiveX.tools.swing.toolbar;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Jaxb-capable representation of a toolbar item. This allows for the de-/serialization to XML.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ToolbarItem")
public class ToolbarItem
////////////////////////
  {

  /**
   * The name of the action to perform as the button is pressed.
   */
  @XmlAttribute(name = "actionName")
  private String actionName;

  /**
   * The name of the action shown in the popup of a left click popup button.
   */
  @XmlAttribute(name = "actionNamePopup")
  private String actionNamePopup;

  /**
   * A key which corresponds to a component type. Have a look at ToolbarSettings.ButtonType for a list of possible
   * components.
   */
  @XmlAttribute(name = "component")
  private String component;

  /**
   * Should the text be shown in the button?
   */
  @XmlAttribute(name = "showButtonText")
  private boolean showButtonText = true;

  /**
   * zero inset attribute: indicates whether the (toggle) button's default inset should be overridden with zero inset
   */
  @XmlAttribute(name = "hasZeroInset")
  private final boolean zeroInset = false;

  // comma separated list of licenses for which the button is not added
  @XmlAttribute(name = "licenseExclusion")
  private String licenseExclusion;

  /**
   * Items with this flag are dropped unless the builder runs in diagnostic mode. A missing
   * attribute means false.
   */
  @XmlAttribute(name = "diagnosticOrHigher")
  private boolean diagnosticOrHigher = false;

  /**
   * Resolved through ResourceKey.valueOf to the action registry this item's button is created
   * from. It must be set before building.
   */
  @XmlAttribute(name = "modelViewAccessGroupName")
  private String modelViewAccessGroupName;

  /** List of sub-items */
  @XmlElement(name = "ToolbarItem")
  private ArrayList<ToolbarItem> toolbarSubItems;

  /**
   * Only read when showButtonText is false, since the builder checks showButtonText first. For
   * example, false/true gives a dropdown button and false/false a choice button.
   */
  @XmlAttribute(name = "staticButton")
  private boolean staticButton = false;

  /**
   * Constructs an empty ToolbarItem.
   */
  public ToolbarItem()
    {
    }

  /**
   * Leaves licenseExclusion, modelViewAccessGroupName, sub-items and the diagnostic flag at their
   * defaults.
   */
  public ToolbarItem(String aActionName, String aComponent, boolean aShowButtonText, boolean aStaticButton)
    {
    actionName = aActionName;
    component = aComponent;
    showButtonText = aShowButtonText;
    staticButton = aStaticButton;
    }

  /**
   * Returns the name of the action to perform as the button is pressed.
   *
   * @return the name of the action of the ToolbarItem
   */
  public String getActionName()
    {
    // Compared with the separator action and looked up in the registry. It must not be null, since
    // buildToolBar calls equalsIgnoreCase on it.
    return actionName;
    }

  /**
   * Returns the name of the popup action.
   *
   * @return the name of the popup action
   */
  public String getActionNamePopup()
    {
    return actionNamePopup;
    }

  /**
   * Gets whether there should be a text.
   *
   * @return True, if there should be a text on the button.
   */
  public boolean isShowButtonText()
    {
    // Defaults to true when the attribute is missing, which makes a multi-function button an
    // option button whatever staticButton says.
    return showButtonText;
    }

  /**
   * Sets whether there should be a text.
   *
   * @param aShowButtonText
   *          Should a text be added to this button.
   */
  public void setShowButtonText(boolean aShowButtonText)
    {
    showButtonText = aShowButtonText;
    }

  /**
   * Returns a key that corresponds to a component type. Have a look at ToolbarSettings.ButtonType for a list of
   * possible components.
   *
   * @return the button type
   */
  public ToolbarSettings.ButtonType getButtonType()
    {
    // Case-sensitive valueOf. A missing or unknown component attribute throws here when addItem
    // reaches the item, which aborts the toolbar build.
    return ToolbarSettings.ButtonType.valueOf(component);
    }

  /**
   * Sets a key that corresponds to a component type. Have a look at ToolbarSettings.ButtonType for a list of possible
   * components.
   *
   * @param aComponent
   *          The component the toolbar should add to the toolbar.
   */
  public void setComponent(String aComponent)
    {
    component = aComponent;
    }

  /**
   * Whether the button is read-only. Always false.
   *
   * @return the readOnly attribute
   */
  public boolean isReadOnly()
    {
    return false;
    }

  /**
   * Returns the licenseExclusion attribute
   *
   * @return the licenseExclusion attribute
   */
  public String getLicenseExclusion()
    {
    return licenseExclusion;
    }

  /**
   * Sets the licenseExclusion attribute
   */
  public void setLicenseExclusion(String aLicenseExclusion)
    {
    licenseExclusion = aLicenseExclusion;
    }

  /**
   * Returns the diagnosticOrHigher attribute
   *
   * @return the diagnosticOrHigher attribute
   */
  public boolean isDiagnosticOrHigher()
    {
    return diagnosticOrHigher;
    }

  /**
   * Returns the current ModelViewAccessGroup as String
   *
   * @return the ModelViewAccessGroup as String
   */
  public String getModelViewAccessGroupName()
    {
    return modelViewAccessGroupName;
    }

  /**
   * Sets the name of the ModelViewAccessGroup
   * @param aModelViewAccessGroupName
   */
  public void setModelViewAccessGroupName(String aModelViewAccessGroupName)
    {
    modelViewAccessGroupName = aModelViewAccessGroupName;
    }

  /**
   * Returns current toolbar items
   *
   * @return the sub-items of this item
   */
  public ArrayList<ToolbarItem> getToolbarSubItems()
    {
    // Null when the XML element has no nested ToolbarItem children. The builder treats null as
    // having no popup entries.
    return toolbarSubItems;
    }

  /**
   * sets current toolbar items
   *
   * @param aToolbarSubItems
   */
  public void setToolbarSubItems(ArrayList<ToolbarItem> aToolbarSubItems)
    {
    toolbarSubItems = aToolbarSubItems;
    }

  /**
   * Should this button use a static label (true) or a changing label (false)? The default value is false.
   *
   * @return the <code>staticButton</code>
   */
  public boolean isStaticButton()
    {
    return staticButton;
    }

  /**
   * Sets whether this button will use a static label (true) or a changing label (false).
   *
   * @param aStaticButton
   *          a boolean to specify this button as static label button
   */
  public void setStaticButton(boolean aStaticButton)
    {
    staticButton = aStaticButton;
    }
    
  }
