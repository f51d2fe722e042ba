/*
 * Holds the text content and layout options of a tree node: title, subtitle, line and note arrays,
 * wrapping, ellipsis and line limit, spacing, a list of child image node models, and drag, drop
 * and highlight marks. Every setting is a change-tracked parameter reached through its getter.
 * hasChanges reports whether any of them or the base settings changed, and resetChanges clears all
 * flags, base first.
 */
package com.fenvonor.jiveX.viewer.components.tree.node.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds all meta describing information
 * assigned to a tree node.
 *
 */
public class TextNodeModel extends NodeModel {

   /**
    * Title and subtitle reject null both at construction and later, where setValue(null) is
    * ignored.
    */
   private NodeModelParameter<String> title = new NodeModelParameter<>("");
   private NodeModelParameter<String> subtitle= new NodeModelParameter<>("");
   private NodeModelParameter<Boolean> expanded = new NodeModelParameter<>(false);
   private NodeModelParameter<Integer> maxLines = new NodeModelParameter<>(-1);
   private NodeModelParameter<Boolean> wrap = new NodeModelParameter<>(false);
   private NodeModelParameter<Boolean> ellipsis = new NodeModelParameter<>(false);
   /**
    * Lines and notes are compared element by element. Assigning a new array with the same strings,
    * for example {"A","B"} over {"A","B"}, leaves the flag untouched.
    */
   private NodeModelParameter<String[]> lines = new NodeModelParameter<>(new String[0]);
   private NodeModelParameter<String[]> notes = new NodeModelParameter<>(new String[0]);
   private NodeModelParameter<Boolean> visible = new NodeModelParameter<>(true);
   private NodeModelParameter<Integer> spacing = new NodeModelParameter<>(2);
   /**
    * The list is compared with List.equals. Adding a child to the list from getValue changes it in
    * place, so setValue with that same list sees no difference, and markChanged on the parameter
    * is needed to flag the change.
    */
   private NodeModelParameter<List<ImageNodeModel>> children = new NodeModelParameter<List<ImageNodeModel>>(new ArrayList<ImageNodeModel>());
   private NodeModelParameter<Boolean> dragged = new NodeModelParameter<>(false);
   private NodeModelParameter<Boolean> dropTarget = new NodeModelParameter<>(false);
   private NodeModelParameter<Boolean> highlighted = new NodeModelParameter<>(false);
   
   public TextNodeModel() {
      super();
   }
   
   // general settings
   
   public NodeModelParameter<String> getTitle() {
      return title;
   }
   
   public NodeModelParameter<String> getSubtitle() {
      return subtitle;
   }
   
   public NodeModelParameter<Boolean> getExpanded() {
      return expanded;
   }
   
   public NodeModelParameter<Integer> getMaxLines() {
      return maxLines;
   }
   
   public NodeModelParameter<Boolean> getWrap() {
      return wrap;
   }
   
   public NodeModelParameter<Boolean> getEllipsis() {
      return ellipsis;
   }
   
   public NodeModelParameter<String[]> getLines() {
      return lines;
   }
   
   public NodeModelParameter<String[]> getNotes() {
      return notes;
   }
   
   public NodeModelParameter<Boolean> getVisible() {
      return visible;
   }
   
   public NodeModelParameter<Integer> getSpacing() {
      return spacing;
   }
   
   public NodeModelParameter<Boolean> getDragged() {
      return dragged;
   }
   
   public NodeModelParameter<Boolean> getDropTarget() {
      return dropTarget;
   }
   
   public NodeModelParameter<Boolean> getHighlighted() {
      return highlighted;
   }
   
   // inner nodes
   public NodeModelParameter<List<ImageNodeModel>> getChildren() {
      return children;
   }
   
   //----------------------------- state handling -----------------------------
   
   @Override
   public boolean hasChanges() {
      // The children flag covers only the list parameter itself. A changed ImageNodeModel inside
      // the list does not make this method return true.
      return super.hasChanges() ||
             title.isChanged() ||
             subtitle.isChanged() ||
             expanded.isChanged() ||
             maxLines.isChanged() ||
             wrap.isChanged() ||
             lines.isChanged() ||
             ellipsis.isChanged() ||
             notes.isChanged() ||
             visible.isChanged() ||
             spacing.isChanged() ||
             children.isChanged() ||
             dragged.isChanged() ||
             dropTarget.isChanged() ||
             highlighted.isChanged();
   }
   
   @Override
   public void resetChanges() {
      // Base flags are cleared before the ones of this class. The child image node models in the
      // list keep their own flags.
      super.resetChanges();
      lines.clearChanged();
      
      title.clearChanged();
      subtitle.clearChanged();
      expanded.clearChanged();
      maxLines.clearChanged();
      wrap.clearChanged();
      ellipsis.clearChanged();
      lines.clearChanged();
      notes.clearChanged();
      visible.clearChanged();
      spacing.clearChanged();
      children.clearChanged();
      dragged.clearChanged();
      dropTarget.clearChanged();
      highlighted.clearChanged();
   }
}
