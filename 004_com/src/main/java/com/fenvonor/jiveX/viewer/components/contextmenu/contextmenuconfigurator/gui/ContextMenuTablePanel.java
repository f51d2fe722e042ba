/*
 * Shows the configurator's menu items in a headerless table whose first column holds icons. A
 * ContextMenuConfigModel is registered as a change listener on the shared ConfiguratorModel and
 * supplies the table's items when it is built. The icon column width and the row height both come
 * from the icon size, scaled by the monitor the dialog is on.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfigTableModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ContextMenuConfigModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.LabelItem;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderers.CheckBoxTableCellRenderer;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderers.ItemTableCellRenderer;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.MouseInfo;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ContextMenuTablePanel extends JPanel {
    private ContextMenuConfigModel changeListener;
    private ConfiguratorFrame frame;

    public ContextMenuTablePanel(ConfiguratorModel model, ConfiguratorFrame frame) {
        this.frame = frame;
        setLayout(new CezanneBorderLayout());
        changeListener = new ContextMenuConfigModel();
        model.addChangeListener(changeListener);
        addTablePane();
    }

    private void addTablePane() {
        add(new JScrollPane(createTable()), "Center");
    }

    private JTable createTable() {
        // getItems is called only here, when the table is built.
        ConfigTableModel model = new ConfigTableModel(changeListener.getItems());
        JTable table = new JTable();
        table.setDefaultRenderer(Boolean.class, new CheckBoxTableCellRenderer());
        table.setDefaultRenderer(LabelItem.class, new ItemTableCellRenderer());
        table.setModel(model);
        table.setFocusable(false);
        // Icon column width follows the scaling of the monitor showing the dialog
        Monitor monitor;
        if (frame.isShowing()) {
            // When the frame is visible, the first element of the returned Vector is used;
            // firstElement throws if the Vector is empty.
            monitor = (Monitor) ScreenProperties.getAllMonitorsShowingApplication(frame,
                    45).firstElement();
        } else {
            // If the frame is not yet showing, the monitor under the mouse pointer is used, which
            // is where the frame centres the dialog.
            monitor = ScreenProperties.getMonitorAtScreenPosition(MouseInfo.getPointerInfo().getLocation());
        }
        float scalingFactor = monitor.getScalingFactor();
        // Only negative factors fall back to 1.0; a factor of zero passes through.
        if (scalingFactor < 0) {
            scalingFactor = 1.0f;
        }
        // Example: an icon width of 16 at scaling 1.5 gives 16 * 1.5 + 10 = 34, which is used for
        // both the column width and the row height.
        int width = (int) (ContextMenuManager.iconSize.getWidth() * scalingFactor + 10.0);
        table.getColumnModel().getColumn(0).setPreferredWidth(width);
        table.getColumnModel().getColumn(0).setMaxWidth(width);
        table.setShowGrid(true);
        table.setTableHeader(null);
        table.setRowHeight(width);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        ContextMenuManager.getInstance().adjustRowHeights(table);
        return table;
    }
}
