/*
 * Text field that keeps its background colour across a disable and re-enable, and ignores setText
 * calls that would not change the text.
 */
package com.fenvonor.jiveX.tools.swing.views;

import java.awt.Color;

import javax.swing.JTextField;

public class StableBackgroundTextField extends JTextField {

   /**
    * Captured at construction, then replaced with the current background each time the field is
    * disabled.
    */
   private Color savedBackground = getBackground();


   public StableBackgroundTextField() {
      super();
   }

   public StableBackgroundTextField(int columns) {
      super(columns);
   }

   public StableBackgroundTextField(String text) {
      super(text);
   }

   public StableBackgroundTextField(String text, int columns) {
      super(text, columns);
   }

   @Override
   public void setEnabled(boolean enabled) {
      if (enabled != isEnabled()) {
         if (enabled) {
            setBackground(savedBackground);
            setOpaque(true);
         } else {
            // Saved before clearing, so enabling again restores the colour in use at the moment of
            // disabling.
            savedBackground = getBackground();
            setBackground(null);
            setOpaque(false);
         }
         super.setEnabled(enabled);
      }
   }

   @Override
   public void setText(String text) {
      if ((text == null) || (text.equals(getText()) == false)) {
         super.setText(text);
      } 
   }

}
