/*
 * Counted label row that clears all its children on each cell read before delegating, so a
 * rendered group shows no subrows; its static indices locate columns in the listener column list.
 */
package com.fenvonor.jiveX.tools.analysis.model.tree.table;

import com.fenvonor.jiveX.tools.tree.rows.CountedLabelRow;
import com.fenvonor.jiveX.tools.analysis.ui.QuantificationPanel;

import java.util.Arrays;

public class TableGroup extends CountedLabelRow {
  /**
   * Computed at class load; indexOf gives -1 when the group column name is absent.
   */
  final static int rowColumnIndex =
      Arrays.asList(QuantificationPanel.getListenerColumns())
          .indexOf(QuantificationPanel.getListenerGroupColumnName());
  final static int valueColumnIndex =
      Arrays.asList(QuantificationPanel.getListenerColumns())
          .indexOf(QuantificationPanel.getCountColumnName());

  public TableGroup(String label) {
    super(label);
  }

  @Override
  public Object getValueAt(int columnIndex) {
    super.removeAllChildren();
    return super.getValueAt(columnIndex);
  }
}
