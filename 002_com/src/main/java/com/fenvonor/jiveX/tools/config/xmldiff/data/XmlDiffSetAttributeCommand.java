package com.fenvonor.jiveX.tools.config.xmldiff.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Sets the attribute addressed by the xPath (ending in /@name) to the value; a null value removes it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlDiffSetAttributeCommand extends XmlDiffCommand {

	@XmlAttribute(name = "value")
	private String value;

	public XmlDiffSetAttributeCommand() {
		// nothing to do
	}

	public XmlDiffSetAttributeCommand(String xPath, String value) {
		setXPath(xPath);
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public void visit(XmlDiffCommandVisitor visitor) {
		visitor.setAttribute(this);
	}

}
