package com.fenvonor.jiveX.tools.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * VisusJTableStringEditor.
 */
public class VisusJTableStringEditor extends DefaultCellEditor {
  
  /**
   * Constructor for the VisusJTableStringEditor.
   */
  public VisusJTableStringEditor(){
    super(new JTextField());
    // getComponent returns the text field passed to super.
    JTextField text = (JTextField)getComponent();
    
    // The field has no border and is opaque, so it paints the background set for the cell.
    text.setBorder(null);
    text.setHorizontalAlignment(JTextField.LEFT);
    text.setOpaque(true);
    text.setEnabled(true);
  }

  /**
   * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
   */
  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

    
    Component comp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
    comp.setFont(table.getFont());

    Color defaultBackColor = table.getBackground();
    // Even rows (0, 2, 4...) of a VisusJTable take its alternate color; any other table always
    // uses its own background.
    if(row % 2 == 0 && table instanceof VisusJTable) {
     defaultBackColor = ((VisusJTable)table).getAlternateBackgroundColor();
    }
    
    if(isSelected){
      comp.setBackground(table.getSelectionBackground());
    } else {
      comp.setBackground(defaultBackColor);
    }

    return comp;
  }
}
