/*
 * Holds the display settings of an image node as change-tracked parameters: a text and index, a
 * set of boolean state flags, and an icon plus an overlay icon. Each getter hands out the live
 * parameter, so a setting is changed through its setValue, and each real change raises that
 * parameter's flag. hasChanges combines every flag here with the base model's, and resetChanges
 * clears them all, base first.
 */
package com.fenvonor.jiveX.viewer.components.tree.node.model;

import java.awt.Image;

/**
 * Special type node (data model).
 *
 */
public class ImageNodeModel extends NodeModel {
   
   // general settings
   private NodeModelParameter<String> text = new NodeModelParameter<String>("", true);
   /**
    * Unlike the text above, none of the parameters from here to the icons accepts null. Passing
    * null to their setValue is dropped, and the old value and flag stay.
    */
   private NodeModelParameter<Integer> index = new NodeModelParameter<>(-1);
   /**
    * The boolean flags start false, but every parameter starts with its changed flag set, so a new
    * node reports changes before anything is assigned.
    */
   private NodeModelParameter<Boolean> visible = new NodeModelParameter<>(false);
   private NodeModelParameter<Boolean> enabled = new NodeModelParameter<>(false);
   private NodeModelParameter<Boolean> selected = new NodeModelParameter<>(false);
   private NodeModelParameter<Boolean> expanded = new NodeModelParameter<>(false);
   private NodeModelParameter<Boolean> editable = new NodeModelParameter<>(false);
   private NodeModelParameter<Boolean> draggable = new NodeModelParameter<>(false);
   private NodeModelParameter<Boolean> focusable = new NodeModelParameter<>(false);
   private NodeModelParameter<Boolean> highlighted = new NodeModelParameter<>(false);
   private NodeModelParameter<Boolean> bordered = new NodeModelParameter<>(false);
   private NodeModelParameter<Boolean> shadowed = new NodeModelParameter<>(false);
   private NodeModelParameter<Boolean> hidden = new NodeModelParameter<>(false);
   
   // icon specific settings
   private NodeModelParameter<Image> icon = new NodeModelParameter<Image>(null, true);
   /**
    * Both icons start null and accept null. The comparison uses equals, so handing the same image
    * object back does not count as a change.
    */
   private NodeModelParameter<Image> overlayIcon = new NodeModelParameter<Image>(null, true);

   public ImageNodeModel() {
      super();
   }
   
   // general settings
   
   public NodeModelParameter<String> getText() {
      return text;
   }
   
   public NodeModelParameter<Integer> getIndex() {
      return index;
   }
   
   public NodeModelParameter<Boolean> getVisible() {
      return visible;
   }
   
   public NodeModelParameter<Boolean> getEnabled() {
      return enabled;
   }
   
   public NodeModelParameter<Boolean> getSelected() {
      return selected;
   }
   
   public NodeModelParameter<Boolean> getExpanded() {
      return expanded;
   }
   
   public NodeModelParameter<Boolean> getEditable() {
      return editable;
   }
   
   public NodeModelParameter<Boolean> getDraggable() {
      return draggable;
   }
   
   public NodeModelParameter<Boolean> getFocusable() {
      return focusable;
   }
   
   public NodeModelParameter<Boolean> getHighlighted() {
      return highlighted;
   }
   
   public NodeModelParameter<Boolean> getBordered() {
      return bordered;
   }
   
   public NodeModelParameter<Boolean> getShadowed() {
      return shadowed;
   }
   
   public NodeModelParameter<Boolean> getHidden() {
      return hidden;
   }
   
   // icon specific settings
   
   public NodeModelParameter<Image> getIcon() {
      return icon;
   }
   
   public NodeModelParameter<Image> getOverlayIcon() {
      return overlayIcon;
   }
   
   //----------------------------- state handling -----------------------------
   
   @Override
   public boolean hasChanges() {
      // Evaluation stops at the first flag that is set. No flag is cleared here, so asking twice
      // gives the same answer.
      return super.hasChanges() ||
             text.isChanged() ||
             index.isChanged() ||
             visible.isChanged() ||
             enabled.isChanged() ||
             selected.isChanged() ||
             expanded.isChanged() ||
             editable.isChanged() ||
             draggable.isChanged() ||
             focusable.isChanged() ||
             highlighted.isChanged() ||
             bordered.isChanged() ||
             shadowed.isChanged() ||
             hidden.isChanged() ||
             icon.isChanged() ||
             overlayIcon.isChanged();
   }
   
   @Override
   public void resetChanges() {
      // super is called first, so base settings such as label and color are cleared along with the
      // fifteen parameters of this class.
      super.resetChanges();
      text.clearChanged();
      index.clearChanged();
      visible.clearChanged();
      enabled.clearChanged();
      selected.clearChanged();
      expanded.clearChanged();
      editable.clearChanged();
      draggable.clearChanged();
      focusable.clearChanged();
      highlighted.clearChanged();
      bordered.clearChanged();
      shadowed.clearChanged();
      hidden.clearChanged();
      icon.clearChanged();
      overlayIcon.clearChanged();
   }
}
