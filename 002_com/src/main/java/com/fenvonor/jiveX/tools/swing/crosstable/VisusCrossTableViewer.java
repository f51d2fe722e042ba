package com.fenvonor.jiveX.tools.swing.crosstable;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.tools.swing.views.label.VisusLabel;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Component to display a cross table.
 * Updates the names of the table header fields and adds borders etc. to the
 * JTable.
 * 
 * @see com.fenvonor.tools.util.resource.ResourceBundleManager
 * @see ResourceInterface
 */
public class VisusCrossTableViewer extends VisusJPanel implements PropertyChangeListener{ 

	/** 
	 * Serial UID of the class, which is to be stored in a serializable way
	 */
	private static final long serialVersionUID = -5850962027347322912L;

	private VisusCrossTable table;	
	private VisusCrossTableModel tableModel;
	

    /**
	 * Creates a new VisusCrossTableViewer instance with the given model
	 * @param model The model for the viewer
	 */
	public VisusCrossTableViewer(VisusCrossTableModel model){
		// Delegates so the model is always taken from the table.
		this(new VisusCrossTable(model));
	}

    /**
	 * Creates a new VisusCrossTableViewer instance with the given VisusCrossTable
	 * @param table The table for the viewer
	 */
    public VisusCrossTableViewer(VisusCrossTable table){
        setTable(table);
    }

    /**
	 * Overrides the setBorder method of JComponent.
	 * Sets only the border of the table.
	 * @see javax.swing.JComponent#setBorder(javax.swing.border.Border)
	 */
	public void setBorder(Border border){
		// Does not call super, so the panel itself never gets a border. Before a table is set, the
		// call is ignored.
		if(table != null){
			table.setBorder(border);
		}
	}

	public VisusCrossTable getTable() {
		return table;
	}

	public VisusCrossTableModel getTableModel() {
		return tableModel;
	}
	
	/**
	 * Sets the table model for the cross table
	 * @param tableModel The model for the cross table
	 */	
	public void setTableModel(DefaultVisusCrossTableModel tableModel) { 
		// Accepts only the default model type. The table is switched as well so both refer to the
		// same model.
		this.tableModel = tableModel; 
		if(table != null){
			table.setModel(tableModel);
		}
	}

	public void setDataMap(Map dataMap) {
		tableModel.setDataMap(dataMap);
	}
	
	public Map getDataMap() {
		return tableModel.getDataMap();
	}

	/**
	 * Sets the table to display
	 * @param table The cross table to display
	 */	
	public void setTable(VisusCrossTable table) {
		if(this.table != null){
			// Detaches from the previous table so it no longer calls propertyChange.
			this.table.removePropertyChangeListener(this);
			this.table = null;
		}

		this.table = table;
		// Reading the model from the table keeps tableModel and the table's model the same object.
		tableModel = (VisusCrossTableModel)table.getModel();
		
		this.table.addPropertyChangeListener(this);
		
		SwingTool.registerWithVisusTooltipManager(this.table);
	}
	
	public void setColumnWidth(int column, int width){
		TableColumn col = table.getTableHeader().getColumnModel().getColumn(column);
		// A negative width is replaced by a computed one. Setting both width and preferred width
		// keeps the value with auto-resize off.
		if(width < 0){
			width = getPreferredWidthForColumn(col, column);
		}
		col.setWidth(width);
		col.setPreferredWidth(width);
	}

	private final int getPreferredWidthForColumn(TableColumn column, int viewColumnIndex) {
		int cm = table.getColumnModel().getColumnMargin() * 2;
		int hw = columnHeaderWidth(column);
		int cw = 100;

		// The result is the larger of the header width and 100, plus twice the column margin, e.g.
		// header 60 and margin 1 give max(60,100)+2 = 102.
		return Math.max(hw, cw) + cm;
	}
	
	private final int columnHeaderWidth(TableColumn column) {
		TableCellRenderer renderer = column.getHeaderRenderer();

		if (renderer != null) {
			Component comp = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, 0, 0);
			comp.setFont(table.getFont());
			int additionalIconWidth = 0;
			if (renderer instanceof DefaultTableCellRenderer) {
				Icon icon = ((DefaultTableCellRenderer) renderer).getIcon();
				if (icon != null) {
					additionalIconWidth = icon.getIconWidth();
				}
			}
			// Adds 4 pixels of padding, plus the icon width for a DefaultTableCellRenderer. With
			// no renderer and no header value the width is 0.
			return comp.getPreferredSize().width + additionalIconWidth + 4;
		} 
		else if (column.getHeaderValue() != null) {
			JLabel label = new JLabel(column.getHeaderValue().toString());
			label.setFont(table.getFont());
			return label.getPreferredSize().width + 4;
		} 
		else {
			return 0;
		}
	}

	public void setRowList(List rows) {
		tableModel.setRowList(rows);
	}

	public void setColumnList(List columns) {
		tableModel.setColumnList(columns);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Only "fontChanged" events refresh the headers and row height.
		if("fontChanged".equals(evt.getPropertyName())){
			updateTableHeaderNames();
		}
	}

	private final void updateTableHeaderNames(){
		TableColumnModel columnModel = table.getColumnModel();
		int columnCount = columnModel.getColumnCount();

		ResourceInterface ri = tableModel.getResourceInterface();

		// set the header font...
		table.getTableHeader().setFont(table.getFont());

		// compute row height...
		VisusLabel label = new VisusLabel();
		label.setText("A"); // we are only interested in the height here
		label.setFont(table.getFont());
		
		// Row height only grows to fit the font and never shrinks below the current height.
		int height = Math.max(label.getPreferredSize().height, table.getRowHeight());
		table.setRowHeight(height);

		// update column header names...
		for(int i = 0; i < columnCount; i++){
			TableColumn column = columnModel.getColumn(i);
			// Uses the model index so each header gets its own column's name regardless of view
			// order.
			int index = column.getModelIndex();
			String name = tableModel.getColumnName(index);

			// With a resource interface, column names are used as resource keys and replaced by
			// their resource strings. Without one, the raw names are shown.
			if(ri != null){
				name = ri.getResourceString(name);
			}
			column.setHeaderValue(name);
		}
	}

}
