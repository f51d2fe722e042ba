/*
 * Applies one change event on the Swing event thread, writing its column and row counts into the
 * panel's text fields and selecting the matching dropdown entry.
 */
package com.fenvonor.jiveX.viewer.components.matrixselection.view;

import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixChangeEvent;

class MatrixUpdateTask implements Runnable {
   final MatrixChangeEvent e;
   final MatrixModelListener l;

   MatrixUpdateTask( MatrixModelListener l, final MatrixChangeEvent e ) {
      this.l = l;
      this.e = e;
   }

   public void run() {
      l.panel.columnsField.setText( String.valueOf( e.getCols() ) );
      l.panel.rowsField.setText( String.valueOf( e.getRows() ) );
      // For example, 3 columns and 2 rows give CMD_SETMATRIX_3X2; names the dropdown does not know
      // are skipped.
      String commandName = "CMD_SETMATRIX_" + e.getCols() + "X" + e.getRows(); //$NON-NLS-1$ //$NON-NLS-2$
      if ( l.panel.multiFunctionButton != null && l.panel.multiFunctionButton.isKnownName( commandName ) ) {
         l.panel.multiFunctionButton.selectName( commandName );
      }
   }
}
