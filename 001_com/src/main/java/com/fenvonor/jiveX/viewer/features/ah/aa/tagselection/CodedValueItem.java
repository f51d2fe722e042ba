/*
 * Wraps an ExtendedCodedValue for display in tag lists, shows it through its toString, and
 * compares items by code and code system.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import com.fenvonor.jiveX.general.data.codes.ExtendedCodedValue;

import java.util.Objects;

public class CodedValueItem {

   private final ExtendedCodedValue value;

   public CodedValueItem(ExtendedCodedValue value) {
      this.value = value;
   }

   public ExtendedCodedValue getValue() {
      return value;
   }

   public String getDisplayText() {
      return value.toString();
   }

   @Override
   public boolean equals(Object obj) {
      if (obj instanceof CodedValueItem) {
         ExtendedCodedValue otherValue = ((CodedValueItem) obj).getValue();
         ExtendedCodedValue thisValue = this.getValue();
         // Version and display text are ignored, and an item with a null value equals nothing, not
         // even another item with a null value.
         return (otherValue != null && thisValue != null
               && Objects.equals(otherValue.getCode(), thisValue.getCode())
               && Objects.equals(otherValue.getCodeSystem(), thisValue.getCodeSystem()));
      }
      return false;
   }

   @Override
   public int hashCode() {
      return this.value == null ? 0 : Objects.hash(this.value.getCode(), this.value.getCodeSystem());
   }

   @Override
   public String toString() {
      return getDisplayText();
   }

   /**
    * Unlike equals, this key includes the code system version: code "A", system "S" and version
    * "1" give "A|S|1". It needs a non-null value.
    */
   public String getCodeKey() {
      return String.join("|", this.value.getCode(), this.value.getCodeSystem(), this.value.getCodeSystemVersion());
   }

}
