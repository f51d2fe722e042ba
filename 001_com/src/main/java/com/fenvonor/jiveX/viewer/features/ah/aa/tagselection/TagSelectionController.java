/*
 * Connects the tag dialog to the stored study tags of the viewer. The constructor loads the
 * current study's tags into a new TagModel, builds the dialog, and registers itself as a listener
 * on the attachment store, every filter document and every group row. Text edits and selection
 * changes filter the rows again. An attempted attachment builds a StudyTag from the selected value
 * of each row. A change of attachments clears the row selections and writes the attachments back
 * to storage.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import com.fenvonor.jiveX.general.data.codes.StudyTag;
import com.fenvonor.jiveX.viewer.features.studytag.storage.StudyTagModel;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.StringTool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class TagSelectionController implements PropertyChangeListener {

   private final TagSetBuilder state;
   private final TagModel model;
   private final StudyTagSelectionDialog view;
   private final TagPopupContext context;

   public TagSelectionController(TagPopupContext context, TagSetBuilder state) {
      this.state = state;
      this.context = context;
      TagLabelFormatter formatter = new TagLabelFormatter(context.getTagPanel().getTargetMapper());
      this.model = new TagModel(this.state.getCategories(), formatter, loadTags());
      this.view = new StudyTagSelectionDialog(model);
      this.model.getStore().addListener(this);
      this.model.getDocuments().forEach(doc -> doc.addListener(this));
      this.model.getRows().forEach(row -> row.addListener(this));
   }


   public TagModel getModel() {
      return model;
   }

   /*
    * Show
    */
   public void show() {
      // Shows the dialog only if it is not already visible, and places it over the lower third of
      // the current image view at that view's scale.
      if (!view.isVisible()) {
         view.showAt(context.getScreenBounds(), context.getScale());
      }
   }

   /*
    * PropertyChangeListener implementation
    */
   @Override
   public void propertyChange(PropertyChangeEvent event) {
      // Property names not listed here are ignored.
      switch (event.getPropertyName()) {
         case "ATTACHMENT_CHANGED":
            clearSelections();
            break;
         case ValueDocument.VALUE_CHANGED_EVENT:
            onValueChanged();
            break;
         case "SELECTION_CHANGED":
            onSelectionChanged();
            break;
         case "ATTACHMENT_ATTEMPTED":
            onAttachmentAttempted();
            break;
      }
   }


   /*
    * Logic
    */
   private List<StudyTag> loadTags() {
      List<StudyTag> tags = new ArrayList<>();
      // Copies the stored tags of the current study; without a study UID the model starts with no
      // tags.
      String uid = context.getStudyUid();
      if (StringTool.isDefined(uid)) {
         StudyTagModel model = context.getTagPanel().getOrCreateModel(uid);
         tags.addAll(model.getTags());
      }
      return tags;
   }

   private void saveTags(List<StudyTag> tags) {
      String uid = context.getStudyUid();
      // Without a study UID nothing is saved; otherwise the stored list is replaced as a whole and
      // the tag display is marked dirty.
      if (StringTool.isDefined(uid)) {
         StudyTagModel storage = context.getTagPanel().getOrCreateModel(uid);
         storage.getTags().clear();
         storage.getTags().addAll(tags);
         context.show();
      }
   }

   private void clearSelections() {
      // The tags of the attachment store become the study's complete tag list, and every row's
      // selection is cleared before saving.
      List<StudyTag> working = new ArrayList<>();
      for (AttachedTag tag : model.getStore().getAttachments()) {
         working.add(tag.getTag());
      }
      for (StudyTagGroupModel row : model.getRows()) {
         row.updateSelection(Collections.emptySet());
      }
      saveTags(working);
   }

   private void onValueChanged() {
      applyFilters();
   }

   private void onSelectionChanged() {
      applyFilters();
   }

   private void onAttachmentAttempted() {
      CodedValueItem[] selection = new CodedValueItem[model.getRows().size()];
      for (int idx = 0; idx < model.getRows().size(); idx++) {
         selection[idx] = model.getRows().get(idx).getSelectedTag();
      }
      // attach only when every row has a selected value
      if (ArrayUtils.contains(selection, (Object) null) == false) {
         // Values are added in row order; with four rows and any one of them unselected, this
         // block is skipped.
         StudyTag record = new StudyTag();
         record.setStudyUID(this.context.getStudyUid());
         for (CodedValueItem value : selection) {
            record.add(value.getValue());
         }
         model.getStore().attach(record);
      }
   }

   private void applyFilters() {
      // getCategoryValues returns fresh lists, so removeIf below narrows only this copy and each
      // filter run starts from the full value sets.
      Map<TagCategory, List<CodedValueItem>> categoryValues = this.state.getCategoryValues();
      Map<TagCategory, String> documentValues = new HashMap<>();
      for (ValueDocument document : this.model.getDocuments()) {
         // Lookups by a document's category work because TagCategory equality depends only on the
         // name.
         documentValues.put(document.getCategory(), document.getValueText());
      }
      for (Map.Entry<TagCategory, List<CodedValueItem>> entry : categoryValues.entrySet()) {
         String value = documentValues.get(entry.getKey());
         if (StringTool.isDefined(value)) {
            entry.getValue().removeIf(new TextFilterPredicate(value.toLowerCase()));
         }
      }
      for (StudyTagGroupModel row : this.model.getRows()) {
         // The LinkedHashSet keeps the filtered values in their value set order.
         row.updateVisibility(new LinkedHashSet<>(categoryValues.get(row.getSource())));
      }
   }


   /**
    * Returns true for items to remove. With more than two characters the item text must contain
    * the filter, and with one or two it must start with it, both in lower case; "ab" and "dom"
    * both keep "Abdomen".
    */
   private class TextFilterPredicate implements Predicate<CodedValueItem> {

      private final String text;

      private TextFilterPredicate(String text) {
         this.text = text;
      }

      @Override
      public boolean test(CodedValueItem item) {
         if (text.length() > 2) {
            return !item.getDisplayText().toLowerCase().contains(text);
         }
         return !item.getDisplayText().toLowerCase().startsWith(text);
      }

   }

}
