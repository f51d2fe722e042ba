/*
 * Holds the state of the tag dialog: the attachment store built from the formatter and the study's
 * tags, plus one ValueDocument and one StudyTagGroupModel for each category.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import com.fenvonor.jiveX.general.data.codes.StudyTag;

import java.util.ArrayList;
import java.util.List;

public class TagModel {

   private final StudyTagAttachments store;
   private final List<ValueDocument> documents;
   private final List<StudyTagGroupModel> rows;

   public TagModel(List<TagCategory> categories, TagLabelFormatter formatter, List<StudyTag> tags) {
      this.store = new StudyTagAttachments(formatter, tags);
      int len = categories.size();
      this.documents = new ArrayList<>(len);
      this.rows = new ArrayList<>(len);
      // Both lists follow the category order, so documents.get(i) and rows.get(i) belong to
      // categories.get(i).
      for (TagCategory category : categories) {
         documents.add(new ValueDocument(category));
         rows.add(new StudyTagGroupModel(category));
      }
   }

   public StudyTagAttachments getStore() {
      return store;
   }

   public List<ValueDocument> getDocuments() {
      return documents;
   }

   public List<StudyTagGroupModel> getRows() {
      return rows;
   }

}
