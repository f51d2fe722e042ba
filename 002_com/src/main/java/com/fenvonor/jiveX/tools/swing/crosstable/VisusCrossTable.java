package com.fenvonor.jiveX.tools.swing.crosstable;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.VisusJTableRenderer.BooleanRenderer;
import com.fenvonor.tools.swing.views.VisusCheckBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Class to display an instance of a VisusCrossTableModel. 
 * @see VisusCrossTableModel,DefaultVisusCrossTableModel
 */
public class VisusCrossTable extends VisusJTable {
	/** 
	 * Serial UID of the class, which is to be stored in a serializable way
	 */
	private static final long serialVersionUID = -1894791874503216116L;

	private final MyBooleanRenderer booleanRenderer = new MyBooleanRenderer();

	public VisusCrossTable () {
		this(new DefaultVisusCrossTableModel());
	}
	
	/**
	 * Creates a new VisusCrossTable with the given VisusCrossTableModel
	 * @param crossTableModel The model to use with this cross table
	 */
	public VisusCrossTable (VisusCrossTableModel crossTableModel) {
		super();
		setModel(crossTableModel);
		// Columns keep their own set widths instead of being fitted to the table width.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		getTableHeader().setFont(getFont());
		// With reordering off, view column indexes equal model indexes, which MyBooleanRenderer
		// relies on when it asks the model about editability.
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setResizingAllowed(true);
		getTableHeader().setOpaque(false);

		setCellSelectionEnabled(false);
		setColumnSelectionAllowed(false);

		setDefaultEditor (Object.class, new DefaultCellEditor(new VisusCheckBox()));
		
		DefaultCellRenderer stringRenderer = new DefaultCellRenderer() {	
			public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus,
															int				   row, int column) {
				 // Row-name cells take the header background so column 0 reads as a row header.
				 if (table != null) {
					 JTableHeader header = table.getTableHeader();
					 if (header != null) {
						 this.setForeground(table.getForeground());
						 this.setBackground(header.getBackground());
						 this.setFont(table.getFont());
					 }
				 }
					 
				 setText((value == null) ? "" : value.toString());
				 return this;
			}
		};
		stringRenderer.setHorizontalAlignment(JLabel.LEADING);

		setDefaultRenderer(String.class, stringRenderer);
		setDefaultRenderer(Boolean.class, booleanRenderer);

	}
	
	public void setFont(Font font) {
		// The header font follows the table font so headers and cells stay in step.
		getTableHeader().setFont(font);
		super.setFont(font);
	}

	/**
	 * Sets the color for the non editable cell to this color.
	 * If not set, a default color will be used.
	 * @param color Color for the cell.
	 */
	public void setNonEditableCellColor(Color color){
		booleanRenderer.setLabelBGColor(color);
	}

    private class MyBooleanRenderer extends BooleanRenderer{
        private static final long serialVersionUID = 1L;
        /**
         * The label is built once on the first render and reused afterwards.
         * setNonEditableCellColor therefore only takes effect if it is called before that first
         * render.
         */
        private JLabel label = null;
		private Color labelBGColor = null;
		/**
		 * Sets the color for the non editable cell to this color.
		 * If not set, a default color will be used.
		 * @param color Color for the cell.
		 */
		public void setLabelBGColor(Color color){
			labelBGColor = color;
		}

        public java.awt.Component getTableCellRendererComponent(
    		JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column
        ){
        	if(label == null){
	        	label = new JLabel("  ");
	        	label.setOpaque(true);
	        	label.setForeground(table.getForeground());
	        	label.setBackground(labelBGColor == null ? table.getBackground() : labelBGColor);
	        	label.setFont(table.getFont());
        	}
            // Non-editable cells, meaning the name column and matching row/column pairs, show a
            // blank label instead of a check box.
            if(!table.getModel().isCellEditable(row, column))
                return label;
            
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
