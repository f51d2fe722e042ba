/*
 * Holds one configured highlight: a command name, title, description, an optional link and the GUI
 * components it points at, split into function components and ordinary ones. The reader fills it
 * through the setters and add methods, and callers then use getVisibleComponents to get the
 * components now on screen.
 */
package com.fenvonor.jiveX.viewer.features.highlight;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public class Highlight {
	private String commandName;
	private String title;
	private String description;
	private String linkLabel;
	private String link;
	/**
	 * Both lists are handed out directly by their getters, so callers share them and can change
	 * them.
	 */
	private List<Component> components = new ArrayList<Component>();
	private List<Component> functionComponents = new ArrayList<Component>();

	public String getCommandName() {
		return commandName;
	}
	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean hasLink() {
		// Returns false for both a null link and an empty link.
		return link == null || link.isEmpty() ? false : true;
	}
	public String getLinkLabel() {
		return linkLabel;
	}
	public void setLinkLabel(String label) {
		this.linkLabel = label;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public List<Component> getComponents() {
		return components;
	}
	public void addComponent(Component component) {
		this.components.add(component);
	}
	public boolean hasFunctionComponents() {
		return !functionComponents.isEmpty();
	}
	public List<Component> getFunctionComponents() {
		return functionComponents;
	}
	public void addFunctionComponent(Component component) {
		this.functionComponents.add(component);
	}
	public boolean hasVisibleComponents() {
		return !getVisibleComponents().isEmpty();
	}
	/**
	 * Function components come first, then ordinary ones. A new list is built on every call, so
	 * hasVisibleComponents costs the same.
	 */
	public List<Component> getVisibleComponents() {
		List<Component> result = new ArrayList<>();
		result.addAll(filterVisible(getFunctionComponents()));
		result.addAll(filterVisible(getComponents()));
		return result;
	}
	private List<Component> filterVisible(List<Component> componentList) {
		List<Component> result = new ArrayList<>();
		// Walks backwards, so each group comes out in reverse order of insertion: adding a, b and
		// c with b hidden gives c, a.
		for (int i = componentList.size() - 1; i >= 0; i--) {
			Component component = componentList.get(i);
			if (component.isVisible() && component.isShowing())
				result.add(component);
		}
		return result;
	}
}
