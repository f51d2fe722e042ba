/*
 * Bridges model changes to the panel: it updates the panel's cached last counts at once, then
 * queues the field and dropdown refresh on the Swing event thread.
 */
package com.fenvonor.jiveX.viewer.components.matrixselection.view;

import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixChangeEvent;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionListener;

import javax.swing.SwingUtilities;

/**
 * Listener to respond to a model change. Does updates via EDT
 * 
 * 
 */
class MatrixModelListener implements MatrixSelectionListener {

   final AbstractMatrixPanel panel;

   MatrixModelListener( AbstractMatrixPanel panel ) {
      super();
      this.panel = panel;
   }

   public void matrixChanged( final MatrixChangeEvent e ) {
      // Reads the model's dimension immediately, on the thread that fired the event.
      panel.refreshCache();
      SwingUtilities.invokeLater( new MatrixUpdateTask( this, e ) );

   }

}
