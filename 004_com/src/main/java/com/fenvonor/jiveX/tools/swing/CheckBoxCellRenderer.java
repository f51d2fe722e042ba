package com.fenvonor.jiveX.tools.swing;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The CheckBoxCellRenderer is a cell renderer for displaying items
 * in a table as Boolean values.  Boolean values are shown directly,
 * strings are converted into a boolean and any other value is shown
 * unchecked.  Colors and font are taken from a default table cell renderer.
 */
public class CheckBoxCellRenderer extends JCheckBox
  implements TableCellRenderer
{
 
  private static final long serialVersionUID = 7494401930333119645L;
  /**
   * Default empty border.
   */
  protected static final Border EMPTY_BORDER 
    = CezanneBorderFactory.createEmptyBorder(1, 1, 1, 1);

  /**
   * Used only to borrow colors and font, so this cell matches the selection and focus look of the
   * other cells.
   */
  private DefaultTableCellRenderer defaultRenderer
    = new DefaultTableCellRenderer();

  /**
   * Constructor.
   */
  public CheckBoxCellRenderer()
  {
    super();
    this.setHorizontalTextPosition(CENTER);
    this.setHorizontalAlignment(CENTER);
    this.setVerticalAlignment(CENTER);
    // Opaque, so the borrowed background is actually painted and selected rows stay highlighted.
    this.setOpaque(true);
    this.setBorderPainted(true);
    this.setEnabled(true);
  }

  /**
   * Returns a component that has been configured to display the specified value.
   * Implements the <code>getTableCellRendererComponent()</code> method
   * from the <code>TableCellRenderer</code> interface.
   *
   * @param table The JTable we are painting
   * @param value The value retrieved from the
   *   JTable's UI for this one cell only.
   * @param isSelected True if the specified cell is selected;
   *   false if it's unselected.
   * @param hasFocus True if the specified cell has the focus;
   *   false otherwise.
   * @param row   Row of the cell we are painting
   * @param column Column of the cell we are painting
   */
  public Component getTableCellRendererComponent( JTable table,
                                                  Object value, boolean isSelected,
                                                  boolean hasFocus, int row, int column )
  {
    // The same component is returned for every cell, so each call must set the check state in
    // every branch.
    if ( value instanceof Boolean )
    {
      this.setSelected( ( (Boolean) value ).booleanValue() );
    }
    else if ( value instanceof String )
    {
      // Only "true", in any case, checks the box; "yes" or "1" stay unchecked.
      this.setSelected( Boolean.parseBoolean( (String) value ) );
    }
    else
    {
      this.setSelected( false );
    }

    // get some default cell renderer configuration
    Component defC = defaultRenderer.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
    this.setForeground( defC.getForeground() );
    this.setBackground( defC.getBackground() );
    this.setFont( defC.getFont() );

    return( this );
  }



}
