/*
 * Base for diff commands: JAXB binds the xPath and label fields directly to XML attributes, and
 * each subclass routes itself to its visitor method.
 */
package com.fenvonor.jiveX.tools.config.xmldiff.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XmlDiffCommand {

	@XmlAttribute(name = "xPath")
	private String xPath;

	@XmlAttribute(name = "label")
	private String label;

	public String getXPath() {
		return xPath;
	}

	/**
	 * This is protected, so only subclasses set the target path.
	 */
	protected void setXPath(String xPath) {
		this.xPath = xPath;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public abstract void visit(XmlDiffCommandVisitor visitor);

}
