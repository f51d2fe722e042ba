/*
 * Button that runs a second, popup action when the left mouse button is held over it. A press
 * schedules a timer task on the button's own DelayScheduler. A release, leaving the button or a
 * new press cancels that task, and the task clears itself once it has run. The pending task is
 * shared between the mouse handlers and the timer thread, so it is read and written under the
 * button's lock.
 */
package com.fenvonor.jiveX.tools.resources.components;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;

import com.fenvonor.tools.lang.thread.timer.DelayScheduler;
import com.fenvonor.tools.lang.thread.timer.TimerTask2;

/**
 * Button that delays popup actions. The popup action gets called when pressing and holding
 * the left mousebutton for a certain amount of time over this button.
 */
public class DelayedPopupButton extends   JButton {
   private static final long serialVersionUID = 1L;
   private DelayScheduler  delayScheduler  = new DelayScheduler("VisusJPopupButton");
   private TimerTask2      pendingTask     = null;
   private Action          popupAction;
   private int             latencyMillis = 800;  // default
   
   public DelayedPopupButton(   final Action theAction,
                                Action thePopupAction ) {
      super( theAction );
      popupAction = thePopupAction;
      
      this.addMouseListener( new MouseAdapter() {
         @Override
         public void mousePressed( final MouseEvent e ) {
            cancelPending();
            // The delay is read from the system property on each press and falls back to the last
            // value used, which is 800 ms at first; a value of "500" gives a 500 ms hold, and a
            // non-numeric value throws before any task is scheduled.
            latencyMillis = Integer.parseInt(System.getProperty("com.fenvonor.ui.popupButtonLatency", latencyMillis+""));
            pendingTask = new TimerTask2() {
               @Override
               public void run() {
                  // When the action is enabled, turning it off and on again pushes both changes to
                  // the button; disabling the button model clears its pressed and armed state, so
                  // the release after the popup does not also fire the main action.
                  final boolean enabled = theAction.isEnabled();
                  theAction.setEnabled(false);
                  theAction.setEnabled(enabled);
                  try {
                     if ((e.getButton() == MouseEvent.BUTTON1)) {
                        final ActionEvent actionEvent = new ActionEvent(DelayedPopupButton.this, 0,
                           (String)theAction.getValue(Action.ACTION_COMMAND_KEY));
                        popupAction.actionPerformed(actionEvent);
                     }
                  }
                  finally {
                     // Cleared in finally so a failing popup action leaves no stale pending task.
                     // A newer task scheduled meanwhile is kept.
                     synchronized (DelayedPopupButton.this) {
                        if (pendingTask == this) {
                           pendingTask = null;
                        }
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
            synchronized (DelayedPopupButton.this) {
               if (pendingTask != null) {
                  pendingTask.cancel();
                  pendingTask = null;
               }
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
