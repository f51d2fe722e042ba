/*
 * Draws the color items of a JComboBox as plain swatches and also serves as the combo's editor,
 * where a separate label shows the chosen color; both paths expect every item to be a
 * java.awt.Color.
 */
package com.fenvonor.jiveX.viewer.components.function;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Cell renderer for a JComboBox displaying colors in a nice way.
 */
public class ColorComboRenderer extends JLabel implements ListCellRenderer, ComboBoxEditor
{
   private Object item;
   private JLabel editorLabel = new JLabel(" ");
   private JComboBox comboBox;

   public ColorComboRenderer(JComboBox comboBox)
   {
      super();
      setOpaque(true);
      editorLabel.setOpaque(true);
      this.comboBox = comboBox;
   }

   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
   {
      // A single space keeps the label one text line high although it shows only color.
      setText(" ");
      setFont(list.getFont());
      // Background and foreground both take the item's color, so the cell is one solid swatch; a
      // value that is not a Color fails this cast.
      Color c = ((Color)value);
      setBackground(c);
      setForeground(c);

      // Don't paint my background, use the color provided
      comboBox.setOpaque(false);
      return this;
   }

   public Component getEditorComponent()
   {
      return editorLabel;
   }

   public void setItem(Object anItem)
   {
      // The editor label is colored the same way as a list cell, and the item is kept for getItem.
      Color c = ((Color)anItem);
      item = anItem;
      editorLabel.setOpaque(true);
      editorLabel.setBackground(c);
      editorLabel.setForeground(c);
   }

   public Object getItem()
   {
      return item;
   }

   public void selectAll()
   {
      // ignore function
   }

   /**
    * Listeners are dropped, so the editor never reports an edit back to the combo box.
    */
   public void addActionListener(ActionListener l)
   {
      // ignore function
   }

   public void removeActionListener(ActionListener l)
   {
      // ignore function
   }
}
