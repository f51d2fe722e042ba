/*
 * Text document for a category's filter field that reports every edit as a VALUE_CHANGED property
 * event carrying the full current text. It listens to itself, so each insert, removal or attribute
 * change fires one event.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import java.beans.PropertyChangeSupport;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

public class ValueDocument extends PlainDocument implements PropertyNotifier, DocumentListener {

   public static final String VALUE_CHANGED_EVENT = "VALUE_CHANGED";

   private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
   private final transient TagCategory category;

   /*
    * Constructors
    */
   public ValueDocument(TagCategory category) {
      this.category = category;
      addDocumentListener(this);
   }


   /*
    * Getters
    */
   public TagCategory getCategory() {
      return category;
   }

   /*
    * DocumentListener implementation
    */
   @Override
   public void changedUpdate(DocumentEvent event) {
      fireChange();
   }


   @Override
   public void insertUpdate(DocumentEvent event) {
      fireChange();
   }


   @Override
   public void removeUpdate(DocumentEvent event) {
      fireChange();
   }

   private void fireChange() {
      // The old value is null, so PropertyChangeSupport fires even when the text has not changed.
      fireObjectChange(VALUE_CHANGED_EVENT, null, getValueText());
   }

   /*
    * Content access
    */
   public String getValueText() {
      // Returns an empty string if reading the text fails.
      try {
         return this.getText(0, getLength());
      } catch (Exception e) {
         return "";
      }
   }

   /*
    * PropertyNotifier implementation
    */
   @Override
   public PropertyChangeSupport getChangeSupport() {
      return changeSupport;
   }

}
