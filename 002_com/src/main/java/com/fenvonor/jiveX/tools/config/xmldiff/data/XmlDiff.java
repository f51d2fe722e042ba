/*
 * Holds the ordered list of diff commands that JAXB reads from and writes to an XMLDiff root
 * element, with the child element name choosing the command subclass. Callers add commands, filter
 * them by an xPath fragment, or pass a visitor through them in list order.
 */
package com.fenvonor.jiveX.tools.config.xmldiff.data;

import com.fenvonor.jiveX.tools.config.xmldiff.data.defaultQuery.XmlDiffDefaultQueryElementCommand;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "XMLDiff")
public class XmlDiff {

	/**
	 * Each child element name maps to one concrete command type, so a new command subclass needs
	 * an entry here to be unmarshalled.
	 */
	@XmlElements({
			@XmlElement(name = "SetAttribute", type = XmlDiffSetAttributeCommand.class),
			@XmlElement(name = "OrderSubset", type = XmlDiffOrderSubsetCommand.class),
			@XmlElement(name = "DefaultQueryElement", type = XmlDiffDefaultQueryElementCommand.class) })
	private List<XmlDiffCommand> commands = new ArrayList<XmlDiffCommand>();

	public XmlDiff() {
		// nothing to do
	}

	/**
	 * This is a substring match, not equality: a part "/a" also matches "/a/b".
	 */
	public List<XmlDiffCommand> getCommandsByXPath(String xPathPart) {
		List<XmlDiffCommand> setElementCommands = new ArrayList<>();
		for (int x = 0; x < commands.size(); x++) {
			if (commands.get(x).getXPath().contains(xPathPart)) {
				setElementCommands.add(commands.get(x));
			}
		}

		return setElementCommands;
	}

	public XmlDiff(XmlDiff original) {
		commands.addAll(original.commands);
	}

	public List<XmlDiffCommand> getCommands() {
		return commands;
	}

	public void add(XmlDiffCommand command) {
		this.commands.add(command);

	}

	public void visit(XmlDiffCommandVisitor visitor) {
		for (XmlDiffCommand command : commands) {
			command.visit(visitor);
		}
	}

	public boolean hasModifications() {
		return !commands.isEmpty();
	}

}
