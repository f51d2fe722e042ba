package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import javax.swing.table.AbstractTableModel;

/**
 * The one-row table one entry of the context menu configurator's list is drawn as: the command in
 * each of the three columns (its button, its title, and whether the current menu holds it), with the
 * configurator whose current menu the last column reads.
 */
public class MenuTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final transient ConfiguratorController configurator;

	private final String command;

	public MenuTableModel(ConfiguratorController configurator, String command) {
		this.configurator = configurator;
		this.command = command;
	}

	public ConfiguratorController getConfigurator() {
		return configurator;
	}

	@Override
	public int getRowCount() {
		return 1;
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return command;
	}
}
