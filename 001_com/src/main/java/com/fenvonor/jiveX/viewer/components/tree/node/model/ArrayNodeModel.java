/*
 * Extends the base node model with two string-array parameters, tags and keywords, and adds their
 * change flags to the base change tracking, so one hasChanges and resetChanges pair covers every
 * parameter.
 */
package com.fenvonor.jiveX.viewer.components.tree.node.model;

public class ArrayNodeModel extends NodeModel {
   
   private NodeModelParameter<String[]> tags = new NodeModelParameter<String[]>(new String[0]);
   private NodeModelParameter<String[]> keywords = new NodeModelParameter<String[]>(new String[0]);
   
   public ArrayNodeModel() {
      super();
   }
   
   
   public NodeModelParameter<String[]> getTags() {
      return tags;
   }
   
   public NodeModelParameter<String[]> getKeywords() {
      return keywords;
   }
   
   
   //----------------------------- state handling -----------------------------
   
   @Override
   public boolean hasChanges() {
      // A new parameter starts with its changed flag set, so this returns true until resetChanges
      // has run once.
      return super.hasChanges() ||
             tags.isChanged() ||
             keywords.isChanged();
   }
   
   @Override
   public void resetChanges() {
      super.resetChanges();
      
      tags.clearChanged();
      keywords.clearChanged();
   }
}
