package com.fenvonor.jiveX.tools.swing.toolbar;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The item/node of the toolbar configuration file.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ToolbarItem")
public class ToolbarItem {

	@XmlAttribute(name = "actionName")
	private String actionName;

	@XmlAttribute(name = "actionNamePopup")
	private String actionNamePopup;

	@XmlAttribute(name = "component")
	private String component;

	/**
	 * Defaults to true, so an item without this attribute becomes a text list button and
	 * staticButton is ignored for it.
	 */
	@XmlAttribute(name = "showButtonText")
	private boolean showButtonText = true;

	@XmlAttribute(name = "hasZeroInset")
	private final boolean zeroInset = false;

	/**
	 * Comma-separated license names. ToolbarBuilder drops the item when the current license
	 * matches.
	 */
	@XmlAttribute(name = "licenseExclusion")
	private String licenseExclusion;

	/**
	 * Defaults to false: the item is offered in every mode.
	 */
	@XmlAttribute(name = "diagnosticOrHigher")
	private boolean diagnosticOrHigher = false;

	/**
	 * Turned into a ResourcePath to pick the action manager. Separators never read it.
	 */
	@XmlAttribute(name = "modelViewAccessGroupName")
	private String modelViewAccessGroupName;

	@XmlAttribute(name = "staticButton")
	private boolean staticButton = false;

	/**
	 * Nested ToolbarItem elements form the popup menu. Null when none are given, which
	 * ToolbarBuilder treats as having no menu.
	 */
	@XmlElement(name = "ToolbarItem")
	private ArrayList<ToolbarItem> toolbarSubItems;

	/**
	 * JAXB needs a no-argument constructor to unmarshal the configuration.
	 */
	public ToolbarItem() {
	}

	/**
	 * Constructor
	 * 
	 * @param actionName
	 * @param component
	 * @param showButtonText
	 * @param staticButton
	 */
	public ToolbarItem(String actionName, String component, boolean showButtonText, boolean staticButton) {
		// The group name, license exclusion and sub items stay null, and diagnosticOrHigher stays
		// false.
		this.actionName = actionName;
		this.component = component;
		this.showButtonText = showButtonText;
		this.staticButton = staticButton;
	}

	/**
	 * Gets {@link ToolbarItem#actionName}.
	 * 
	 * @return {@link ToolbarItem#actionName}
	 */
	public String getActionName() {
		return actionName;
	}

	/**
	 * Gets {@link ToolbarItem#actionNamePopup}.
	 * 
	 * @return {@link ToolbarItem#actionNamePopup}
	 */
	public String getActionNamePopup() {
		return actionNamePopup;
	}

	/**
	 * Gets {@link ToolbarItem#showButtonText}.
	 * 
	 * @return {@link ToolbarItem#showButtonText}
	 */
	public boolean isShowButtonText() {
		return showButtonText;
	}

	/**
	 * Sets {@link ToolbarItem#showButtonText}.
	 * 
	 * @param showButtonText
	 * 
	 *            {@link ToolbarItem#showButtonText}
	 */
	public void setShowButtonText(boolean showButtonText) {
		this.showButtonText = showButtonText;
	}

	/**
	 * Returns the component type for this item
	 * 
	 * @return the type
	 */
	public ToolbarConfigurationXml.ItemType getItemType() {
		// The component text must match an ItemType constant exactly. A null or unknown value
		// throws here, and ToolbarBuilder does not catch it, so the whole toolbar build stops.
		return ToolbarConfigurationXml.ItemType.valueOf(component);
	}

	/**
	 * Sets the type of this item. See {@link ToolbarConfigurationXml.ItemType} for possible values.
	 * 
	 * @param actionType
	 */
	public void setComponent(String actionType) {
		this.component = actionType;
	}

	/**
	 * Returns, whether this item should be hidden in this mode
	 * 
	 * @return {@code true}, if item should be hidden
	 */
	public boolean isHidden() {
		return false;
	}

	/**
	 * Gets {@link ToolbarItem#licenseExclusion}.
	 * 
	 * @return {@link ToolbarItem#licenseExclusion}
	 */
	public String getLicenseExclusion() {
		return licenseExclusion;
	}

	/**
	 * Sets {@link ToolbarItem#licenseExclusion}.
	 * 
	 * @param licenseExclusion
	 *            the licenseExclusion to set
	 */
	public void setLicenseExclusion(String licenseExclusion) {
		this.licenseExclusion = licenseExclusion;
	}

	/**
	 * Gets {@link ToolbarItem#diagnosticOrHigher}.
	 * 
	 * @return {@link ToolbarItem#diagnosticOrHigher}
	 */
	public boolean isDiagnosticOrHigher() {
		return diagnosticOrHigher;
	}

	/**
	 * Gets {@link ToolbarItem#modelViewAccessGroupName}.
	 * 
	 * @return {@link ToolbarItem#modelViewAccessGroupName}
	 */
	public String getModelViewAccessGroupName() {
		return modelViewAccessGroupName;
	}

	/**
	 * Sets {@link ToolbarItem#modelViewAccessGroupName}.
	 * 
	 * @param modelViewAccessGroupName
	 * 
	 *            {@link ToolbarItem#modelViewAccessGroupName}
	 */
	public void setModelViewAccessGroupName(String modelViewAccessGroupName) {
		this.modelViewAccessGroupName = modelViewAccessGroupName;
	}

	/**
	 * Gets {@link ToolbarItem#toolbarSubItems}.
	 * 
	 * @return {@link ToolbarItem#toolbarSubItems}
	 */
	public ArrayList<ToolbarItem> getToolbarSubItems() {
		return toolbarSubItems;
	}

	/**
	 * Sets {@link ToolbarItem#toolbarSubItems}.
	 * 
	 * @param toolbarSubItems
	 * 
	 *            {@link ToolbarItem#toolbarSubItems}
	 */
	public void setToolbarSubItems(ArrayList<ToolbarItem> toolbarSubItems) {
		this.toolbarSubItems = toolbarSubItems;
	}

	/**
	 * Gets {@link ToolbarItem#staticButton}.
	 * 
	 * @return {@link ToolbarItem#staticButton}
	 */
	public boolean isStaticButton() {
		return staticButton;
	}

	/**
	 * Sets {@link ToolbarItem#staticButton}.
	 * 
	 * @param staticButton
	 * 
	 *            {@link ToolbarItem#staticButton}
	 */
	public void setStaticButton(boolean staticButton) {
		this.staticButton = staticButton;
	}

}
