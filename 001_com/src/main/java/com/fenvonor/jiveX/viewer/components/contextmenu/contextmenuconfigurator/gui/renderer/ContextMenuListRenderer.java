/*
 * Renders each item of the configurator's menu list as its own table, built on every call, with a
 * MenuTableModel for the entry's command and ActionCellRenderer for every cell. Entries without a
 * command render as an empty panel in the selection colour. Tooltips come from the child component
 * under the mouse inside the rendered cell. Cell sizes are scaled to the monitor showing the
 * configuration dialog, or to the one under the mouse pointer when the dialog is not showing.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderer;

import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorController;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuEntry;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuTableModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ConfigDialog;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * List renderer that shows each menu entry as a table
 */
public class ContextMenuListRenderer extends DefaultListCellRenderer {

    private ConfiguratorController menuConfig;
    private ConfigDialog menuView;

    /**
     * Constructor sets the controller
     * @param menuConfig
     * @param menuView
     */
    public ContextMenuListRenderer(ConfiguratorController menuConfig,ConfigDialog menuView){
        this.menuConfig = menuConfig;
        this.menuView = menuView;
    }


    /**
     * Set the rendering of values
     *
     * @param list  the list
     * @param value object in cell
     * @param index the cell index
     * @param isSelected whether the cell is selected
     * @param cellHasFocus whether the cell has the focus
     * @return the rendering component
     */
    @Override
    public Component getListCellRendererComponent(
            JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        if (value instanceof MenuEntry) {
            final MenuEntry entry = (MenuEntry) value;
            if(entry.getCommand() == null){
                JPanel panel = new JPanel();
                panel.setBackground(Palette.TABLE_SELECTION_BACKGROUND);
                panel.setBorder(noFocusBorder);
                return panel;
            }
            JTable table = createTable(entry);
            table.setBorder(noFocusBorder);
            return table;
        }
        // Any value other than a MenuEntry gets the default label rendering.
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }

    private JTable createTable(MenuEntry entry) {
        JTable result = new JTable(){
            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                // Every cell, whatever its column, is drawn by a new ActionCellRenderer.
                return new ActionCellRenderer();
            }

            // A renderer's component is not part of the table, so to find the control under the
            // mouse it is prepared for the cell, sized to the cell's bounds and laid out. The
            // point is then moved into cell coordinates: for a cell at x 40, y 0 and a mouse at
            // 52, 10, the point becomes 12, 10. The hovered child's tooltip is returned; off any
            // cell the table's own tooltip is used.
            @Override
            public String getToolTipText(MouseEvent e) {
                Point p = e.getPoint();
                int colIndex = columnAtPoint(p);
                int rowIndex = rowAtPoint(p);

                if ((colIndex != -1) && (rowIndex != -1)) {

                    // this fetches you the regular renderer
                    TableCellRenderer tableCellRenderer =
                            getCellRenderer(rowIndex, colIndex);

                    Component component =
                            prepareRenderer(tableCellRenderer, rowIndex, colIndex);

                    // now check, if the Mouse pointer actually hovers
                    // over the panel gained by the renderer
                    Rectangle cellRect = getCellRect(rowIndex, colIndex, false);
                    component.setBounds(cellRect);
                    component.validate();
                    component.doLayout();
                    p.translate(-cellRect.x, -cellRect.y);

                    Component control = component.getComponentAt(p);

                    if (control instanceof JComponent) {
                        return ((JComponent)control).getToolTipText();
                    }
                }
                return getToolTipText();
            }

        };
        result.setModel(new MenuTableModel(menuConfig, entry.getCommand()));

        Monitor primaryMonitor;
        // The first monitor reported as showing the dialog decides the scaling.
        if(menuView.isShowing()){
            primaryMonitor =
                    ScreenProperties.getAllMonitorsShowingApplication(
                            menuView,
                            45).firstElement();
        }else{
            primaryMonitor = ScreenProperties.getMonitorAtScreenPosition(MouseInfo.getPointerInfo().getLocation());
        }
        float scaleFactor = primaryMonitor.getScalingFactor();
        if (scaleFactor < 0){
            // Fall back to no scaling if the factor is invalid
            scaleFactor = 1f;
        }
        // The icon width is scaled, 10 pixels of padding are added, and the result is truncated to
        // int. For example, a factor of 1.5 and an icon width of 24 give 46.
        final int cellWidth = (int)(scaleFactor * ContextMenuController.ICON_SIZE.getWidth() + 10);

        // The same value sets the first column's width, the third column's maximum width and the
        // row height, so icon cells come out square.
        result.getColumnModel().getColumn(0).setPreferredWidth(cellWidth);
        result.getColumnModel().getColumn(0).setMaxWidth(cellWidth);
        result.getColumnModel().getColumn(2).setMaxWidth(cellWidth);
        result.setRowHeight(cellWidth);
        result.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // Runs after setRowHeight so the uniform height does not overwrite the controller's row
        // heights.
        ContextMenuController.getInstance().adjustRowHeights(result);

        return result;
    }

}
