package com.fenvonor.jiveX.tools.swing;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

/**
  * ButtonGroup that clears its selection when a button is deselected.
  *
  */
public class NonDeselectingButtonGroup extends ButtonGroup {


  /**
   * Unlike ButtonGroup, which ignores a deselect, deselecting any button clears the whole
   * selection.
   */
  public void setSelected( ButtonModel model, boolean select ) {
    if (select) {
      super.setSelected( model, select );
    } else {
      clearSelection();
    }
  }

}
