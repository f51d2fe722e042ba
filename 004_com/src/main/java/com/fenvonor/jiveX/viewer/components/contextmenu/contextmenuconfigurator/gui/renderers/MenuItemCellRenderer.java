/*
 * List cell renderer for the configurator: a MenuEntry with a label is drawn as a complete JTable
 * built on a ConfigurationTableModel over the shared model. An entry with a null label becomes an
 * empty light-grey panel. Any other value falls back to the default list rendering. Each table's
 * columns and rows are sized from the manager's icon size, scaled by the factor of the monitor the
 * owner frame is on. TooltipTable draws every cell with a ShortcutCellRenderer and finds tooltips
 * by laying out the rendered cell and picking the child under the mouse.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderers;

import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfigurationTableModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuEntry;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ConfiguratorFrame;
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

public class MenuItemCellRenderer extends DefaultListCellRenderer {

    /**
     * Passed into every per-entry table model; owner is used only to decide which monitor supplies
     * the scaling factor.
     */
    private ConfiguratorModel items;
    private ConfiguratorFrame owner;

    public MenuItemCellRenderer(ConfiguratorModel items, ConfiguratorFrame owner) {
        super();
        this.items = items;
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    	if (value instanceof MenuEntry) {
    		MenuEntry menuEntry = (MenuEntry) value;
    		
    		if (menuEntry.getLabel() == null) {
    			final JPanel panel = new JPanel();
    			panel.setBackground(Palette.LIGHT_GREY);
    			panel.setBorder(noFocusBorder);
    			return panel;
    		}
            // A new table and table model are created on every render call for the entry.
            final JTable table = createTable(menuEntry);
            table.setBorder(noFocusBorder);
            return table;
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }

	private JTable createTable(MenuEntry menuEntry) {
		JTable table = new TooltipTable();
        table.setModel(new ConfigurationTableModel(items, menuEntry.getLabel()));
        
        float scalingFactor = -1;
        Monitor currentMonitor;
        
        // Uses the first monitor returned for the owner frame while it is showing; otherwise uses
        // the monitor under the mouse pointer.
        if(owner.isShowing()){
            currentMonitor = (Monitor) ScreenProperties.getAllMonitorsShowingApplication(owner, 45).firstElement();
        }else{
            currentMonitor = ScreenProperties.getMonitorAtScreenPosition(MouseInfo.getPointerInfo().getLocation());
        }
        
        scalingFactor = currentMonitor.getScalingFactor();
        
        // A negative factor is treated as 1, meaning no scaling.
        if(scalingFactor < 0){
        	scalingFactor = 1;
        }
        // Example: an icon width of 16 at factor 1.5 gives (int)(24.0 + 10) = 34. That value is
        // column 0's preferred and maximum width, column 2's maximum width and the row height.
        int cellSize = (int)((ContextMenuManager.iconSize.getWidth()*scalingFactor) + 10);
        table.getColumnModel().getColumn(0).setPreferredWidth(cellSize);
        table.getColumnModel().getColumn(0).setMaxWidth(cellSize);
        table.getColumnModel().getColumn(2).setMaxWidth(cellSize);
        table.setRowHeight(cellSize);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Runs after the uniform row height has been set, so the manager's adjustment is applied
        // last.
        ContextMenuManager.getInstance().adjustRowHeights(table);
		return table;
	}

	class TooltipTable extends JTable{
		
		TooltipTable() {
			super();
		}
		
    	@Override
    	public TableCellRenderer getCellRenderer(int row, int column) {
    		// Every cell in every column gets a fresh ShortcutCellRenderer on each call.
    		return new ShortcutCellRenderer();
    	}
    	
    	// Returns the tooltip of the component under the mouse inside the rendered cell.
    	@Override
    	public String getToolTipText(MouseEvent e) {
    		Point p = e.getPoint();
    		int column = this.columnAtPoint(p);
    		int row = this.rowAtPoint(p);
    		if (column != -1 && row != -1) {
    			// The cell is rendered and given its real cell bounds so that layout places the
    			// child components where they appear on screen. The point is then shifted into
    			// cell coordinates so getComponentAt can find the child under it.
    			Component c1 = prepareRenderer(getCellRenderer(row, column), row, column);
    			Rectangle r = getCellRect(row, column, false);
    			c1.setBounds(r);
    			c1.validate();
    			c1.doLayout();
    			p.translate(-r.x, -r.y);
    			Component c2 = c1.getComponentAt(p);
    			if (c2 instanceof JComponent) {
    				return ((JComponent) c2).getToolTipText();
    			}
    		}
    		// Reached when the point is outside any cell or the child found is not a JComponent. A
    		// JComponent child with no tooltip returns null above instead.
    		return getToolTipText();
    	}
    };
}
