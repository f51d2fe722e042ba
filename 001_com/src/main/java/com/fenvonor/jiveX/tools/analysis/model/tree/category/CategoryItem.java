/*
 * Leaf row under a category node that detaches its sources subgroup on every cell read before
 * delegating to the base row, so after any read the row no longer holds that child.
 */
package com.fenvonor.jiveX.tools.analysis.model.tree.category;

import com.fenvonor.jiveX.tools.tree.rows.CategorizedRow;
import com.fenvonor.jiveX.tools.analysis.ui.QuantificationPanel;

import java.util.Arrays;

public class CategoryItem extends CategorizedRow {
  /**
   * Resolved once at class load; indexOf yields -1 if the name is not in the source column list.
   */
  final static int valueColumnIndex =
      Arrays.asList(QuantificationPanel.getSourceColumns())
          .indexOf(QuantificationPanel.getSourceColumnName());
  final static int nameColumnIndex =
      Arrays.asList(QuantificationPanel.getSourceColumns())
          .indexOf(QuantificationPanel.getCountColumnName());

  public CategoryItem(String name) {
    super(name);
  }

  @Override
  public Object getValueAt(int columnIndex) {
    removeChild(sourcesGroup);
    return super.getValueAt(columnIndex);
  }
}
