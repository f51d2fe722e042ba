/*
 * Base for each node model shown here. It keeps the common style settings (border width, row
 * height, label, color and the font style flags) as change-tracked parameters. It defines
 * hasChanges and resetChanges, which subclasses extend by calling these and then checking or
 * clearing their own parameters.
 */
package com.fenvonor.jiveX.viewer.components.tree.node.model;

import java.awt.Color;

public abstract class NodeModel {
   
   // general settings
   protected NodeModelParameter<Integer> borderWidth = new NodeModelParameter<>(1);
   protected NodeModelParameter<Integer> rowHeight = new NodeModelParameter<>(13);
   /**
    * The label accepts null, so setValue(null) replaces it and counts as a change. The other base
    * parameters ignore null.
    */
   protected NodeModelParameter<String> label = new NodeModelParameter<>("", true);
   protected NodeModelParameter<Color> color = new NodeModelParameter<>(Color.BLACK);
   protected NodeModelParameter<Boolean> bold = new NodeModelParameter<>(false);
   protected NodeModelParameter<Boolean> italic = new NodeModelParameter<>(false);
   protected NodeModelParameter<Boolean> underlined = new NodeModelParameter<>(false);

   
   public NodeModelParameter<Integer> getBorderWidth() {
      return borderWidth;
   }
   
   public NodeModelParameter<Integer> getRowHeight() {
      return rowHeight;
   }
   
   public NodeModelParameter<String> getLabel() {
      return label;
   }
   
   public NodeModelParameter<Boolean> getBold() {
      return bold;
   }
   
   public NodeModelParameter<Boolean> getItalic() {
      return italic;
   }
   
   public NodeModelParameter<Boolean> getUnderlined() {
      return underlined;
   }
   
   public NodeModelParameter<Color> getColor() {
      return color;
   }
   
   //----------------------------- state handling -----------------------------
   
   public boolean hasChanges() {
      // Returns true for a newly built model, because every parameter starts with its flag set
      // until resetChanges clears it.
      return borderWidth.isChanged() ||
             rowHeight.isChanged() ||
             label.isChanged() ||
             bold.isChanged() ||
             italic.isChanged() ||
             underlined.isChanged() ||
             getColor().isChanged();
   }
   
   public void resetChanges() {
      borderWidth.clearChanged();
      rowHeight.clearChanged();
      label.clearChanged();
      color.clearChanged();
      bold.clearChanged();
      italic.clearChanged();
      underlined.clearChanged();
   }
}
