/*
 * Toggle button version of the delayed popup: holding the left mouse button for the configured
 * delay runs the popup action, while the inherited ActionToggleButton behaviour keeps selection
 * and visibility bound to the action. Each press cancels any pending timer task and schedules a
 * new one on this button's DelayScheduler; a release or leaving the button cancels it.
 */
package com.fenvonor.jiveX.tools.resources.components;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;

import com.fenvonor.tools.lang.thread.timer.DelayScheduler;
import com.fenvonor.tools.lang.thread.timer.TimerTask2;

/**
 * Toggle button that delays popup actions. The popup action gets called when pressing and holding
 * the left mousebutton for a certain amount of time over this button.
 */
public class DelayedPopupToggleButton extends   ActionToggleButton {
   private static final long serialVersionUID = 1L;
   private DelayScheduler  delayScheduler  = new DelayScheduler("VisusJPopupButton");
   private TimerTask2      pendingTask     = null;
   private Action          popupAction;
   private int             latencyMillis = 800;  // default
   
   public DelayedPopupToggleButton(   final Action theAction,
                                     Action thePopupAction ) {
      super( theAction );
      popupAction = thePopupAction;
      
      this.addMouseListener( new MouseAdapter() {
        
         @Override
         public void mousePressed( final MouseEvent e ) {
            cancelPending();
            // Read on every press from the system property, defaulting to the previous delay,
            // which is 800 ms at first; a non-numeric value makes parseInt throw, and no task is
            // scheduled.
            latencyMillis = Integer.parseInt(System.getProperty("com.fenvonor.ui.popupButtonLatency", latencyMillis+""));
            pendingTask = new TimerTask2() {
               @Override public void run() {
                  final boolean enabled = theAction.isEnabled();
                  theAction.setEnabled(false);
                  theAction.setEnabled(enabled);
                  try {
                     // The button check sits inside the task, so a right or middle press still
                     // waits and toggles the enabled state but runs no popup.
                     if ((e.getButton() == MouseEvent.BUTTON1)) {
                        final ActionEvent actionEvent = new ActionEvent(DelayedPopupToggleButton.this, 0,
                           (String)theAction.getValue(Action.ACTION_COMMAND_KEY));
                        popupAction.actionPerformed(actionEvent);
                     }
                  }
                  finally {
                     // Only the task that is still pending clears the field, so a task scheduled
                     // by a later press is left in place.
                     if (pendingTask == this) {
                        pendingTask = null;
                     }
                  }
               }
            };
            delayScheduler.schedule(pendingTask, latencyMillis);
         }

         @Override
         public void mouseReleased( final MouseEvent e ) {
            cancelPending();
         }

         @Override
         public void mouseExited( final MouseEvent e ) {
            cancelPending();
         }

         private void cancelPending() {
            if (pendingTask != null) {
               pendingTask.cancel();
               pendingTask = null;
            }
         }
      });

   }
   
   @Override
   protected void actionPropertyChanged(Action theAction, String thePropertyName) {
       super.actionPropertyChanged(theAction, thePropertyName);
       ActionBindings.updateVisibility( this, theAction, thePropertyName );
       ActionBindings.updateSelected( this, theAction, thePropertyName );
   }
}
