/*
 * Builds the display label of a StudyTag from at most one entry per category, in the order body
 * region, organ, pathology, tag target, joined by "  /  ". The TagCategory used here is the
 * storage enum, not this package's class.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import com.fenvonor.jiveX.general.data.codes.StudyTag;
import com.fenvonor.jiveX.general.data.codes.ValueSet;
import com.fenvonor.jiveX.viewer.features.studytag.storage.TagCategory;
import com.fenvonor.jiveX.viewer.features.studytag.storage.TagTargetMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class TagLabelFormatter {

   private static final String SEPARATOR = "  /  ";
   private static final String PLACEHOLDER = "???";
   private static final String ID_SEPARATOR = "|";

   private final TagTargetMapper source;

   public TagLabelFormatter(TagTargetMapper source) {
      this.source = source;
   }


   public String format(StudyTag tag) {
      List<TagCategory> categories = Arrays.asList(TagCategory.BODYREGION, TagCategory.ORGAN, TagCategory.PATHOLOGY, TagCategory.TAGTARGET);
      List<String> parts = new ArrayList<>(categories.size());
      categories.forEach(category -> findValue(tag, category).ifPresent(parts::add));
      // A tag with no matching entry in any category is shown as "???".
      if (parts.isEmpty()) {
         parts.add(PLACEHOLDER);
      }
      return String.join(SEPARATOR, parts);
   }

   private Optional<String> findValue(StudyTag tag, TagCategory category) {
      Optional<String> oid = this.source.findValue(category);
      if (oid.isPresent()) {
         // The mapper's value for the category is compared with "id|version" of each entry's value
         // set, and the first match's toString is used; a category with no mapping or no match is
         // left out of the label.
         return tag.getTagEntries().stream().filter(item -> oid.get().equals(valueSetKey(item.getValueSet()))).findFirst().map(Object::toString);
      } else {
         return Optional.empty();
      }
   }

   private String valueSetKey(ValueSet set) {
      return set.getId() + ID_SEPARATOR + set.getVersion();
   }

}
