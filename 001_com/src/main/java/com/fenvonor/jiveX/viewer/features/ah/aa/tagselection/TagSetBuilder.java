/*
 * Builds and caches the tag categories shown in the dialog. For body region, organ, pathology and
 * tag target, in that order, the mapper gives a value set id and the value set cache gives the
 * set. The set's content becomes the items of a TagCategory named after the storage enum constant.
 * A category with no mapping or no cached set is left out.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import com.fenvonor.jiveX.general.data.codes.ExtendedCodedValue;
import com.fenvonor.jiveX.general.data.codes.ExtendedValueSet;
import com.fenvonor.jiveX.viewer.features.codes.ValueSetCache;
import com.fenvonor.jiveX.viewer.features.studytag.storage.TagTargetMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class TagSetBuilder {

   private final ValueSetCache catalog;
   private final TagTargetMapper source;

   private final List<TagCategory> categories;
   private final Map<TagCategory, List<CodedValueItem>> categoryValues;

   /*
    * Constructors
    */
   public TagSetBuilder(ValueSetCache catalog, TagTargetMapper source) {
      this.catalog = catalog;
      this.source = source;
      this.categories = new ArrayList<>();
      this.categoryValues = new LinkedHashMap<>();
   }

   /*
    * Getters
    */
   public Map<TagCategory, List<CodedValueItem>> getCategoryValues() {
      // The map is built once and then kept. Callers get a copy with new lists holding the same
      // items, so their removals do not touch the cache; if nothing could be built, the map stays
      // empty and the next call tries again.
      if (categoryValues.isEmpty()) {
         categoryValues.putAll(buildCategoryValues());
      }
      return copyMap(categoryValues);
   }

   public List<TagCategory> getCategories() {
      // Returns the internal list, not a copy; like the map, an empty result leads to a rebuild on
      // the next call.
      if (categories.isEmpty()) {
         categories.addAll(buildCategories());
      }
      return categories;
   }


   /*
    * Lazy loading
    */
   private Map<TagCategory, List<CodedValueItem>> buildCategoryValues() {
      // Calls buildCategories again, so these keys are separate instances from those of
      // getCategories; they still match as map keys because TagCategory compares by name.
      List<TagCategory> categories = buildCategories();
      Map<TagCategory, List<CodedValueItem>> map = new LinkedHashMap<>();
      for (TagCategory category : categories) {
         // The map holds each category's own item list, which copyMap later wraps in new lists.
         map.put(category, category.getItems());
      }
      return map;
   }

   private List<TagCategory> buildCategories() {
      List<com.fenvonor.jiveX.viewer.features.studytag.storage.TagCategory> source = Arrays.asList(com.fenvonor.jiveX.viewer.features.studytag.storage.TagCategory.BODYREGION,
            com.fenvonor.jiveX.viewer.features.studytag.storage.TagCategory.ORGAN,
            com.fenvonor.jiveX.viewer.features.studytag.storage.TagCategory.PATHOLOGY,
            com.fenvonor.jiveX.viewer.features.studytag.storage.TagCategory.TAGTARGET);

      List<TagCategory> result = new ArrayList<>(source.size());
      source.forEach(entry -> buildCategory(entry).ifPresent(result::add));
      return result;
   }

   private Optional<TagCategory> buildCategory(com.fenvonor.jiveX.viewer.features.studytag.storage.TagCategory category) {
      Optional<String> valueSetId = source.findValue(category);
      if (valueSetId.isPresent()) {
         Optional<ExtendedValueSet> optSet = catalog.getValueSet(valueSetId.get());
         if (optSet.isPresent()) {
            // The category is named by the enum constant's name(), for example BODYREGION.
            return Optional.of(createCategory(optSet.get(), category.name()));
         }
      }
      return Optional.empty();
   }

   private TagCategory createCategory(ExtendedValueSet set, String name) {
      TagCategory category = new TagCategory(name);

      set.getContent().forEach(entry -> category.getItems().add(createItem(entry)));
      return category;
   }

   private CodedValueItem createItem(ExtendedCodedValue value) {
      return new CodedValueItem(value);
   }

   private Map<TagCategory, List<CodedValueItem>> copyMap(Map<TagCategory, List<CodedValueItem>> source) {
      Map<TagCategory, List<CodedValueItem>> map = new LinkedHashMap<>();
      for (Map.Entry<TagCategory, List<CodedValueItem>> entry : source.entrySet()) {
         map.put(entry.getKey(), new ArrayList<>(entry.getValue()));
      }
      return map;
   }

}
