/*
 * Holds the settings of a data node as change-tracked parameters: a key, value and label arrays,
 * an enabled flag, description and tooltip text, and drag, drop and highlight marks. A setting is
 * changed through the parameter object its getter returns. hasChanges then reports whether any
 * parameter, base ones included, has changed since the last resetChanges.
 */
package com.fenvonor.jiveX.viewer.components.tree.node.model;

/**
 * Special type node (data model).
 *
 */
public class DataNodeModel extends NodeModel {

   private NodeModelParameter<Integer> key = new NodeModelParameter<>(-1);
   private NodeModelParameter<String[]> values = new NodeModelParameter<>(new String[0]);
   private NodeModelParameter<String[]> labels = new NodeModelParameter<>(new String[0]);
   private NodeModelParameter<Boolean> enabled = new NodeModelParameter<>(true);
   private NodeModelParameter<String> description = new NodeModelParameter<>("");
   /**
    * This is the only parameter here built to accept null. On the others setValue(null) is
    * ignored, while here it replaces the text and sets the changed flag.
    */
   private NodeModelParameter<String> tooltip = new NodeModelParameter<String>(null, true);
   /** Drag and drop and search marks of the node, as the text node model holds them. */
   private NodeModelParameter<Boolean> dragged = new NodeModelParameter<>(false);
   private NodeModelParameter<Boolean> dropTarget = new NodeModelParameter<>(false);
   private NodeModelParameter<Boolean> highlighted = new NodeModelParameter<>(false);
   
   public DataNodeModel() {
      super();
   }
   
   //----------------------------- settings -----------------------------
   
   public NodeModelParameter<Integer> getKey() {
      return key;
   }
   
   /**
    * Assigning an array whose elements equal the current ones leaves the flag clear. Writing in
    * place into the array taken from getValue never sets it.
    */
   public NodeModelParameter<String[]> getValues() {
      return values;
   }
   
   public NodeModelParameter<String[]> getLabels() {
      return labels;
   }
   
   public NodeModelParameter<Boolean> getEnabled() {
      return enabled;
   }
   
   public NodeModelParameter<String> getDescription() {
      return description;
   }
   
   public NodeModelParameter<String> getTooltip() {
      return tooltip;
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
   
   //----------------------------- state handling -----------------------------
   
   @Override
   public boolean hasChanges() {
      return super.hasChanges() ||
             key.isChanged() ||
             values.isChanged() ||
             labels.isChanged() ||
             enabled.isChanged() ||
             description.isChanged() ||
             tooltip.isChanged() ||
             dragged.isChanged() ||
             dropTarget.isChanged() ||
             highlighted.isChanged();
   }
   
   @Override
   public void resetChanges() {
      // Base flags are cleared first. An override that skipped this call would leave hasChanges
      // reporting base changes for good.
      super.resetChanges();
      key.clearChanged();
      values.clearChanged();
      labels.clearChanged();
      enabled.clearChanged();
      description.clearChanged();
      tooltip.clearChanged();
      dragged.clearChanged();
      dropTarget.clearChanged();
      highlighted.clearChanged();
   }
}
