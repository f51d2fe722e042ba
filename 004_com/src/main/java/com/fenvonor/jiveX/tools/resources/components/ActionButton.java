package com.fenvonor.jiveX.tools.resources.components;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.PaintableAction;
import com.fenvonor.jiveX.tools.swing.badge.BadgeRenderer;

/**
 * Button that follows the "visible" and "repaint" properties of its action and draws badges for
 * paintable actions.
 */
public class ActionButton extends JButton 
   {
      private static final long serialVersionUID = 1L;

      public ActionButton(BaseAction theAction)
      {
         super( theAction );
      }
      
      
      /**
       * updates the visibility of the button and repaints it on the event dispatch thread. 
       */
      @Override
      protected void actionPropertyChanged(final Action theAction, final String thePropertyName)
      {
          // Standard JButton properties are applied first, on the calling thread.
          super.actionPropertyChanged(theAction, thePropertyName);
          // Property changes may come from any thread. The visibility and repaint updates run on
          // the event dispatch thread, directly when already there and queued otherwise.
          if (SwingUtilities.isEventDispatchThread()) {
            updateProperties(theAction, thePropertyName);
          }
          else {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                       updateProperties(theAction, thePropertyName);
                    }                  
                });
          }  
      }
      
      /*
       * Updates the visibility for the property 'visible' and repaints the button
       * for the property 'repaint'.
       */
      private void updateProperties(Action theAction, String thePropertyName) {
          ActionBindings.updateVisibility( this, theAction, thePropertyName );   
          ActionBindings.repaintOnProperty( this, thePropertyName );  
      }
      
      
      /**
       * Paints the button and, for a paintable action, its badges on top.
       */
      @Override
      public void paintComponent( Graphics theGraphics ) {
         super.paintComponent(theGraphics);
         
         BaseAction act = (BaseAction)getAction();
         // Badges are drawn after the normal painting so they appear on top.
         if( act != null && act instanceof PaintableAction ) {
            BadgeRenderer.paintAll( theGraphics, this, (PaintableAction)act );
         }
      }
   }
