/*
 * Translates between TagCategory constants and CodeMap values, using the constant's name as the
 * code map key in both directions.
 */
package com.fenvonor.jiveX.viewer.features.studytag.storage;

import com.fenvonor.jiveX.viewer.features.codes.CodeMap;

import java.util.Optional;

public class TagTargetMapper {
   private final CodeMap tagStore;

   public TagTargetMapper(CodeMap tagStore) {
      this.tagStore = tagStore;
   }

   public Optional<String> findValue(TagCategory target) {
      return this.tagStore.findValue(target.name());
   }

   /**
    * A key that names no constant makes valueOf throw, which is caught and gives empty; the match
    * is case-sensitive. Example: key "ORGAN" gives ORGAN, while "Organ" gives empty.
    */
   public Optional<TagCategory> findTarget(String value) {
      Optional<String> key = this.tagStore.findKey(value);
      if (key.isPresent()) {
         try {
            return Optional.ofNullable(Enum.valueOf(TagCategory.class, key.get()));
         } catch (Exception unknownCategory) {
            return Optional.empty();
         }
      } else {
         return Optional.empty();
      }
   }
}
