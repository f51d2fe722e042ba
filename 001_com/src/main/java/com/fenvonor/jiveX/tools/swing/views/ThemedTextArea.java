package com.fenvonor.jiveX.tools.swing.views;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.Document;

/**
 * Changes color of background depending on enablement state. Depends on the current Look&Feel
 * 
 */
public class ThemedTextArea extends JTextArea {

   /**
    * @see javax.swing.JTextArea#JTextArea()
    */
   public ThemedTextArea() {
      super();
      // Set after super so the first background matches the enablement state.
      updateBackground();
   }

   /**
    * @see javax.swing.JTextArea#JTextArea(String)
    */
   public ThemedTextArea(String text) {
      super(text);
      updateBackground();
   }

   /**
    * @see javax.swing.JTextArea#JTextArea(Document)
    */
   public ThemedTextArea(Document doc) {
      super(doc);
      updateBackground();
   }

   /**
    * @see javax.swing.JTextArea#JTextArea(int, int)
    */
   public ThemedTextArea(int rows, int columns) {
      super(rows, columns);
      updateBackground();
   }

   /**
    * @see javax.swing.JTextArea#JTextArea(String, int, int)
    */
   public ThemedTextArea(String text, int rows, int columns) {
      super(text, rows, columns);
      updateBackground();
   }

   /**
    * @see javax.swing.JTextArea#JTextArea(Document, String, int, int)
    */
   public ThemedTextArea(Document doc, String text, int rows, int columns) {
      super(doc, text, rows, columns);
      updateBackground();
   }

   @Override
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      // Runs after super, so isEnabled already reports the new state.
      updateBackground();

   }

   /**
    * Sets the background of the text area dependend of enablement state
    */
   private void updateBackground() {
      // Colours are read from the current Look&Feel defaults each time.
      if (isEnabled()) {
         setBackground(UIManager.getDefaults().getColor("TextArea.background")); //$NON-NLS-1$
      } else {
         // A disabled area takes the label background to look like static text.
         setBackground(UIManager.getDefaults().getColor("Label.background")); //$NON-NLS-1$
      }
   }
}
