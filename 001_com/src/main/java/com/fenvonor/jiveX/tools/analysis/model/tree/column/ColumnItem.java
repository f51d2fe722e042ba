/*
 * Leaf row under a column group that detaches its types subgroup on every cell read before
 * delegating, so after any read the row no longer holds that child.
 */
package com.fenvonor.jiveX.tools.analysis.model.tree.column;

import com.fenvonor.jiveX.tools.tree.rows.CategorizedRow;
import com.fenvonor.jiveX.tools.analysis.ui.QuantificationPanel;

import java.util.Arrays;

public class ColumnItem extends CategorizedRow {
  /**
   * Resolved once at class load; indexOf yields -1 if the name is missing from the event type
   * column list.
   */
  final static int valueColumnIndex =
      Arrays.asList(QuantificationPanel.getEventTypeColumns())
          .indexOf(QuantificationPanel.getEventTypeColumnName());
  final static int nameColumnIndex =
      Arrays.asList(QuantificationPanel.getEventTypeColumns())
          .indexOf(QuantificationPanel.getCountColumnName());

  public ColumnItem(String name) {
    super(name);
  }

  @Override
  public Object getValueAt(int columnIndex) {
    removeChild(typesGroup);
    return super.getValueAt(columnIndex);
  }
}
