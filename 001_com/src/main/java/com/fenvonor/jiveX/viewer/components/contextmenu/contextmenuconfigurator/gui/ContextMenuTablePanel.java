/*
 * Shows the user's personal context menu as one headerless table. A new ConfigurationListModel is
 * handed to the controller, and the table model wraps that list's items, so the table shows what
 * the controller edits. Row height and the first column's width follow the context-menu icon size,
 * scaled for the monitor in use.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfigurationListModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorController;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ItemTableModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ResourceItem;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderer.DefaultItemCellRenderer;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderer.ItemCellRenderer;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Component;
import java.awt.MouseInfo;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ContextMenuTablePanel extends JPanel {
	private ConfigurationListModel listModel;
	private ConfigDialog dialog;

	public ContextMenuTablePanel(ConfiguratorController configuratorModel, ConfigDialog dialog) {
		this.dialog = dialog;
		setLayout(new CezanneBorderLayout());
		listModel = new ConfigurationListModel();
		configuratorModel.setConfigurationList(listModel);
		layoutTable();
	}

	private void layoutTable() {
		add(new JScrollPane(createTable()), "Center");
	}

	private JTable createTable() {
		ItemTableModel model = new ItemTableModel(listModel.getItems());
		JTable table = new JTable();
		ComponentNames.nameComponent((Component) table, "PersonalContextMenu");

		// Renderers are picked by column class: Boolean cells use ItemCellRenderer, and
		// ResourceItem cells use DefaultItemCellRenderer.
		table.setDefaultRenderer(Boolean.class, new ItemCellRenderer());
		table.setDefaultRenderer(ResourceItem.class, new DefaultItemCellRenderer());

		table.setModel(model);

		table.setFocusable(false);
		Monitor monitor;
		// While the dialog is on screen, its own monitor decides the scaling. Before it is shown,
		// the monitor under the mouse pointer is used instead.
		if (dialog.isShowing()) {
			monitor = ScreenProperties.getAllMonitorsShowingApplication(dialog, 45).firstElement();
		} else {
			monitor = ScreenProperties.getMonitorAtScreenPosition(MouseInfo.getPointerInfo().getLocation());
		}
		float scaleFactor = monitor.getScalingFactor();
		// A negative factor falls back to 1.0. Zero is kept as it is.
		if (scaleFactor < 0)
			scaleFactor = 1.0f;
		
		// Example: a 16-pixel icon on a 1.5 monitor gives (int)(16 * 1.5 + 10.0) = 34. That value
		// becomes the first column's preferred and maximum width and the row height.
		int widht = (int) (ContextMenuController.ICON_SIZE.getWidth() * scaleFactor + 10.0);
		table.getColumnModel().getColumn(0).setPreferredWidth(widht);
		table.getColumnModel().getColumn(0).setMaxWidth(widht);
		table.setShowGrid(true);
		table.setTableHeader(null);
		table.setRowHeight(widht);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Runs after the uniform row height is set, so any change it makes applies on top of that
		// value.
		ContextMenuController.getInstance().adjustRowHeights(table);

		return table;
	}
}
