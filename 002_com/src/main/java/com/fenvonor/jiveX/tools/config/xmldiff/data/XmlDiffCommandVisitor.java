/*
 * Each command's visit calls one of these methods with itself, so a new command type needs a new
 * method here.
 */
package com.fenvonor.jiveX.tools.config.xmldiff.data;

import com.fenvonor.jiveX.tools.config.xmldiff.data.defaultQuery.XmlDiffDefaultQueryElementCommand;

public interface XmlDiffCommandVisitor {

	void setAttribute(XmlDiffSetAttributeCommand command);

	void orderSubset(XmlDiffOrderSubsetCommand command);

	void setDefaultQueryElement(XmlDiffDefaultQueryElementCommand command);
}
