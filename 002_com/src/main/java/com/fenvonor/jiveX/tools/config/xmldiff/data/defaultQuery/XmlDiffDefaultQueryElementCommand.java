/*
 * Command carrying a whole DefaultQueries element for the xPath it stores; JAXB binds the element
 * as a DefaultQuery child, and visiting dispatches to setDefaultQueryElement.
 */
package com.fenvonor.jiveX.tools.config.xmldiff.data.defaultQuery;

import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiffCommand;
import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiffCommandVisitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class XmlDiffDefaultQueryElementCommand extends XmlDiffCommand {

	@XmlElement(name = "DefaultQuery")
	private DefaultQueries defaultQuery;

	public XmlDiffDefaultQueryElementCommand() {
		// nothing to do
	}

	/**
	 * XmlDiffAccessor passes the parent path here, so xPath names where the element belongs.
	 */
	public XmlDiffDefaultQueryElementCommand(String xPath, DefaultQueries defaultQuery) {
		setXPath(xPath);
		setElement(defaultQuery);
	}

	public DefaultQueries getElement() {
		return defaultQuery;
	}

	protected void setElement(DefaultQueries defaultQuery) {
		this.defaultQuery = defaultQuery;
	}

	@Override
	public void visit(XmlDiffCommandVisitor visitor) {
		visitor.setDefaultQueryElement(this);

	}

}
