/*
 * A named group of coded value items whose identity is its name alone.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TagCategory {

   private final String name;
   private final List<CodedValueItem> items;

   public TagCategory(String name) {
      this.name = name;
      this.items = new ArrayList<>();
   }

   public String getName() {
      return name;
   }

   public List<CodedValueItem> getItems() {
      // Returns the live list; TagSetBuilder fills categories by adding to it.
      return items;
   }

   @Override
   public boolean equals(Object obj) {
      // Equality ignores the items, so categories built separately with the same name match as map
      // keys.
      return obj instanceof TagCategory && Objects.equals(((TagCategory) obj).name, this.name);
   }

   @Override
   public int hashCode() {
      return Objects.hash(this.name);
   }

   @Override
   public String toString() {
      return getName();
   }

}
