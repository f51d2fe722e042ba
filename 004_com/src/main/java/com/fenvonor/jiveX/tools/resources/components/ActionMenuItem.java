/*
 * Menu item built from an action that applies the action's property changes, including the
 * visibility handling from ActionBindings, on the event dispatch thread.
 */
package com.fenvonor.jiveX.tools.resources.components;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class ActionMenuItem extends JMenuItem 
   {
      private static final long serialVersionUID = 1L;
      
      public ActionMenuItem(Action theAction)
      {
         super( theAction );
      }
      
      // property changes are applied on the event dispatch thread
      @Override
      protected void actionPropertyChanged(final Action theAction,final String thePropertyName)
      {
          // Off the dispatch thread, the standard Swing update and the visibility update are
          // deferred together, so both still run in this order on the dispatch thread.
          if( SwingUtilities.isEventDispatchThread() ) {
            super.actionPropertyChanged(theAction, thePropertyName);
            ActionBindings.updateVisibility( this, theAction, thePropertyName );
          }
          else {
            SwingUtilities.invokeLater( new Runnable() {
               @Override
               public void run() {
                  ActionMenuItem.super.actionPropertyChanged(theAction, thePropertyName);
                  ActionBindings.updateVisibility( ActionMenuItem.this, theAction, thePropertyName );
               }
            });
          }
      }
   }
