package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

import java.util.List;

/**
 * A layout read from its XML form: a <code>Layout</code> element with name, group, shortcut, autoFitMonitor and
 * local attributes and <code>Row</code> or <code>Column</code> cells, each divided into cells of the other
 * direction. A layout marked local was made by the user.
 */
public class ConfigurationLayout extends AbstractLayout {

	private boolean custom = false;

	public ConfigurationLayout(ConfigurationElement configuration) {
		createFromXML(configuration);
	}

	@Override
	public void createFromXML(ConfigurationElement element) {
		cells.clear();
		name = readAttribute(element, LayoutConstants.NAME_ATTR, "");
		viewTarget = ViewTarget.fromString(readAttribute(element, LayoutConstants.GROUP_ATTR, ViewTarget.ALL.toString()));
		shortcut = LayoutConstants.SHORTCUT_NONE;
		setShortcut(readAttribute(element, LayoutConstants.SHORTCUT_ATTR, LayoutConstants.SHORTCUT_NONE));
		autoFitMonitor = Boolean.parseBoolean(readAttribute(element, LayoutConstants.AUTO_FIT_ATTR, "true"));
		custom = Boolean.parseBoolean(readAttribute(element, LayoutConstants.LOCAL_SCOPE, "false"));
		for (ConfigurationElement cellElement : element.getAllChildren()) {
			cells.add(new LayoutCell(cellElement));
		}
	}

	private static String readAttribute(ConfigurationElement element, String attribute, String defaultValue) {
		List<?> values = element.getAttribute(attribute);
		if (values == null || values.isEmpty() || values.get(0) == null) {
			return defaultValue;
		}
		return values.get(0).toString();
	}

	@Override
	public List<LayoutCell> getCells() {
		return cells;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public ViewTarget getViewTarget() {
		return viewTarget;
	}

	@Override
	public boolean isAutoFitMonitor() {
		return autoFitMonitor;
	}

	@Override
	public String getShortcut() {
		return shortcut;
	}

	@Override
	public int getCellCount() {
		int count = 0;
		for (int i = 0; i < getMajorCount(); i++) {
			count += getMinorCount(i);
		}
		return count;
	}

	@Override
	public float getCellRatio(int majorIndex) {
		return cells.get(majorIndex).getRatio() / 100f;
	}

	@Override
	public float getCellRatio(int majorIndex, int minorIndex) {
		return cells.get(majorIndex).getChildren().get(minorIndex).getRatio() / 100f;
	}

	@Override
	public int getMajorCount() {
		return cells.size();
	}

	@Override
	public int getMinorCount(int index) {
		return cells.get(index).getChildren().size();
	}

	/**
	 * The direction of the outer cells; NOTDEFINED for a layout without cells.
	 */
	@Override
	public LayoutDirection getDirection() {
		return cells.isEmpty() ? LayoutDirection.NOTDEFINED : cells.get(0).getOrientation();
	}

	/**
	 * Reads the layout anew from its own XML form, which drops spacer cells and evens out the ratios.
	 */
	@Override
	public void refresh() {
		createFromXML(createXML());
	}

	@Override
	public ConfigurationElement createXML() {
		ConfigurationElement element = super.createXML();
		if (custom) {
			element.addAttribute(LayoutConstants.LOCAL_SCOPE, true);
		}
		return element;
	}

	@Override
	public boolean isReadOnly() {
		return locked;
	}

	@Override
	public boolean isCustom() {
		return custom;
	}

	@Override
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public Layout getUnderlying() {
		return this;
	}
}
