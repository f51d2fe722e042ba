package com.fenvonor.jiveX.tools.swing.toolbar;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Describes an entry in a toolbar. A toolbar with three elements may have a configuration like this and 
 * respective behavior:
 * <ul>
 * <li>An icon with actionName and show text so that the button is placed</li>
 * <li>An icon with restricted access so that the button is placed or deactivated</li>
 * <li>A frame with elements placed next to each other.</li>
 * </ul>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ToolbarItem")
public class VisusToolbarItem
{
	/**
	 * Name of the action the button triggers; null when the attribute is absent.
	 */
	@XmlAttribute(name = "actionName")
	private String	actionName;

	@XmlAttribute(name = "actionNamePopup")
	private String	actionNamePopup;

	@XmlAttribute(name = "component")
	private String	component;

	/**
	 * Defaults to true when the attribute is absent, because the field initializer runs before the
	 * XML values are applied.
	 */
	@XmlAttribute(name = "showButtonText")
	private boolean	showButtonText	= true;

	@XmlAttribute(name = "hasZeroInset")
	private boolean	zeroInset		= false;

	@XmlAttribute(name = "licenseExclusion")
	private String	licenseExclusion;

	@XmlAttribute(name = "diagnosticOrHigher")
	private boolean	diagnosticOrHigher	= false;

	@XmlAttribute(name = "modelViewAccessGroupName")
	private String	modelViewAccessGroupName;

	@XmlAttribute(name = "staticButton")
	private boolean	staticButton		= false;

	/**
	 * Nested ToolbarItem elements are the entries placed inside a frame entry. The list stays null
	 * when the element has none.
	 */
	@XmlElement(name = "ToolbarItem")
	private ArrayList<VisusToolbarItem>	toolbarSubItems;

	/**
	 * The no-argument constructor lets JAXB create the instance before it fills the fields from
	 * the XML.
	 */
	public VisusToolbarItem()
	{

	}

	/**
	 * For items built in code. The popup action, license exclusion, access group and sub-items
	 * stay null, and the diagnostic flag stays false.
	 */
	public VisusToolbarItem(String actionName, String component, boolean showButtonText, boolean staticButton)
	{
		this.actionName = actionName;
		this.component = component;
		this.showButtonText = showButtonText;
		this.staticButton = staticButton;
	}

	public String getActionName()
	{
		return actionName;
	}

	/**
	 * @return the actionNamePopup
	 */
	public String getActionNamePopup()
	{
		return actionNamePopup;
	}

	/**
	 * @return the showButtonText
	 */
	public boolean isShowButtonText()
	{
		return showButtonText;
	}

	/**
	 * @param showButtonText the showButtonText to set
	 */
	public void setShowButtonText(boolean showButtonText)
	{
		this.showButtonText = showButtonText;
	}

	/**
	 * Enum.valueOf needs an exact, case-sensitive constant name. It throws
	 * IllegalArgumentException for an unknown name and NullPointerException when no component was
	 * set.
	 */
	public VisusToolbarConfiguration.Component getComponent()
	{
		return VisusToolbarConfiguration.Component.valueOf(component);
	}

	/**
	 * @param component the component to set
	 */
	public void setComponent(String component)
	{
		this.component = component;
	}

	/**
	 * @return the zeroInset
	 */
	public boolean hasZeroInset()
	{
		return zeroInset;
	}

	/**
	 * @return the licenseExclusion
	 */
	public String getLicenseExclusion()
	{
		return licenseExclusion;
	}

	/**
	 * @param licenseExclusion the licenseExclusion to set
	 */
	public void setLicenseExclusion(String licenseExclusion)
	{
		this.licenseExclusion = licenseExclusion;
	}

	/**
	 * @return the diagnosticOrHigher
	 */
	public boolean isDiagnosticOrHigher()
	{
		return diagnosticOrHigher;
	}

	/**
	 * @return the modelViewAccessGroupName
	 */
	public String getModelViewAccessGroupName()
	{
		return modelViewAccessGroupName;
	}

	/**
	 * @param modelViewAccessGroupName the modelViewAccessGroupName to set
	 */
	public void setModelViewAccessGroupName(String modelViewAccessGroupName)
	{
		this.modelViewAccessGroupName = modelViewAccessGroupName;
	}

	/**
	 * Returns the live list, so changes to it change this item. Null when there are no sub-items.
	 */
	public ArrayList<VisusToolbarItem> getToolbarSubItems()
	{
		return toolbarSubItems;
	}

	/**
	 * @param toolbarSubItems the toolbarSubItems to set
	 */
	public void setToolbarSubItems(ArrayList<VisusToolbarItem> toolbarSubItems)
	{
		this.toolbarSubItems = toolbarSubItems;
	}

	/**
	 * @return the staticButton
	 */
	public boolean isStaticButton()
	{
		return staticButton;
	}

	/**
	 * @param staticButton the staticButton value to set
	 */
	public void setStaticButton(boolean staticButton)
	{
		this.staticButton = staticButton;
	}
}
