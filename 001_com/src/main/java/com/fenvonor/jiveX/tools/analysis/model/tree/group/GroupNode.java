/*
 * Counted label row that removes all its children on each cell read before delegating, so once it
 * is rendered it has no subrows; the static indices place its columns within the RV event class
 * column list.
 */
package com.fenvonor.jiveX.tools.analysis.model.tree.group;

import com.fenvonor.jiveX.tools.tree.rows.CountedLabelRow;
import com.fenvonor.jiveX.tools.analysis.ui.QuantificationPanel;

import java.util.Arrays;

public class GroupNode extends CountedLabelRow {
  /**
   * Computed at class load; indexOf gives -1 when the column name is absent.
   */
  final static int labelColumnIndex =
      Arrays.asList(QuantificationPanel.getRVEventClassColumns())
          .indexOf(QuantificationPanel.getRVEventClassColumnName());
  final static int colorColumnIndex =
      Arrays.asList(QuantificationPanel.getRVEventClassColumns())
          .indexOf(QuantificationPanel.getCountColumnName());

  public GroupNode(String label) {
    super(label);
  }

  @Override
  public Object getValueAt(int columnIndex) {
    super.removeAllChildren();
    return super.getValueAt(columnIndex);
  }
}
