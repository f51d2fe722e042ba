/*
 * Models the root CONTAINER of a breast imaging structured report on top of a DicomModule, and
 * that module is also the parent passed to the superclass. createDefaultFileMetaHeader and
 * createFileMetaHeader write the file meta header through the module cast to DicomObject.
 * createRootContainer sets the root's own attributes. The language, narrative and supplementary
 * data children come from lazy getters that wrap a content item's element list and cache the
 * wrapper in a field. The language and narrative setters swap the item in the content sequence and
 * overwrite those same fields, so a later getter returns whatever was last set.
 */
package com.fenvonor.dicomTk.sr.breastimaging;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.TemplateIdentificationMacro;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.SRContentRootNode;
import com.fenvonor.dicomTk.sr.templates.BreastImagingReportNarrative;
import com.fenvonor.dicomTk.sr.templates.BreastImagingReportSupplementaryData;
import com.fenvonor.dicomTk.sr.templates.LanguageOfContentItemsAndDescendants;
import com.fenvonor.dicomTk.sr.templates.impl.BreastImagingReportNarrativeImpl;
import com.fenvonor.dicomTk.sr.templates.impl.BreastImagingReportSupplementaryDataImpl;
import com.fenvonor.dicomTk.sr.templates.impl.LanguageOfContentItemAndDescendantsImpl;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

public class SRBreastImaging extends SRContentRootNode {

   /**
    * Kept apart from the superclass parent so the meta header methods can cast it to DicomObject.
    * A module that is not a DicomObject makes those methods throw ClassCastException.
    */
   private final DicomModule dicomModule;
   private LanguageOfContentItemsAndDescendants languageContentItem;
   private BreastImagingReportNarrative narrativeContentItem;
   private BreastImagingReportSupplementaryData supplementaryDataItem;

   public SRBreastImaging(DicomModule parent) {
      super(parent);
      dicomModule = parent;
   }

   /**
    * Creates a default file meta header
    */
   public void createDefaultFileMetaHeader() throws CommonDicomException {
      // A fresh instance UID is generated on every call, so two calls produce two different
      // instances.
      String sopInstanceUID = UniqueIdentifier.generateUID();
      // Fixed SOP class and transfer syntax UIDs, used when the caller supplies none.
      String sopClassUID = "1.2.840.10008.5.1.4.1.1.88.22";
      String transferSyntaxUID = "1.2.840.10008.1.2.1";
      createFileMetaHeader(sopInstanceUID, sopClassUID, transferSyntaxUID);
   }

   /**
    * Creates a file metaheader
    */
   public void createFileMetaHeader(String sopInstanceUID, String sopClassUID, String transferSyntaxUID) throws CommonDicomException {
      ((DicomObject)dicomModule).createFileMetaHeader(sopInstanceUID, sopClassUID, transferSyntaxUID);
   }

   /**
    * Creates defaultRoot attributes for breast imaging SR
    */
   public void createRootContainer() throws InvalidDataException {
      setValueType("CONTAINER");
      // The root item has no parent, so it carries no relationship type.
      setRelationshipType(null);
      setContinuityOfContent("SEPARATE");
      setConceptNameSequence(new CodeSequenceMacroTable(BreastImagingCodes.DCM_111400));

      // Populate the Content Template Sequence.
      TemplateIdentificationMacro identification = new TemplateIdentificationMacro("4200");
      setContentTemplateSequence(identification);
   }

   /**
    * The first call inserts the item. Later, an item that differs by equals replaces the old one
    * in the content sequence, and an equal one leaves the sequence untouched. The argument must be
    * an SRContentNode at runtime, or the cast throws ClassCastException.
    */
   public void setLanguageContent(LanguageOfContentItemsAndDescendants languageContentItem) {
      DicomModuleList content = getContentSequence();
      if (this.languageContentItem == null) {
         content.insertItem((SRContentNode) languageContentItem);
         this.languageContentItem = languageContentItem;
      } else if (!this.languageContentItem.equals(languageContentItem)) {
         // Removing before inserting keeps a single language item in the content sequence.
         content.removeItem((SRContentNode) this.languageContentItem);
         content.insertItem((SRContentNode) languageContentItem);
         this.languageContentItem = languageContentItem;
      }
   }

   /**
    * Applies the same replace-or-insert rule as setLanguageContent to the narrative child.
    */
   public void setNarrativeContent(BreastImagingReportNarrative narrativeContentItem) {
      DicomModuleList content = getContentSequence();
      if (this.narrativeContentItem == null) {
         content.insertItem((SRContentNode) narrativeContentItem);
         this.narrativeContentItem = narrativeContentItem;
      } else if (!this.narrativeContentItem.equals(narrativeContentItem)) {
         content.removeItem((SRContentNode) this.narrativeContentItem);
         content.insertItem((SRContentNode) narrativeContentItem);
         this.narrativeContentItem = narrativeContentItem;
      }
   }

   public LanguageOfContentItemsAndDescendants getLanguageContent() throws InvalidDataException {

      if (this.languageContentItem == null) {

         // Looks up the child by concept name, value type CODE and relationship HAS CONCEPT MOD.
         // The wrapper is cached, so later calls skip this lookup.
         SRContentNode node = this.getTemplateContentItem(this, BreastImagingCodes.DCM_121049, "CODE", "HAS CONCEPT MOD");
         this.languageContentItem = new LanguageOfContentItemAndDescendantsImpl(node.getDicomElementList());
      }
      return this.languageContentItem;
   }

   public BreastImagingReportNarrative getNarrativeContent() throws InvalidDataException {
      if (this.narrativeContentItem == null) {
         SRContentNode node = this.getTemplateContentItem(this, BreastImagingCodes.Narrative_Summary, "CONTAINER", "CONTAINS");

         // Only a missing continuity value is defaulted to SEPARATE; an existing one is kept.
         if (node.getContinuityOfContent() == null) {
            node.setContinuityOfContent("SEPARATE");
         }
         this.narrativeContentItem = new BreastImagingReportNarrativeImpl(node.getDicomElementList());
         // The template identifier is set only when the wrapper is first built, not on cached
         // returns.
         this.narrativeContentItem.setTemplateIdentifier("4202");
      }
      return this.narrativeContentItem;
   }

   /**
    * Unlike language and narrative, this item has no setter, so the field is filled only here.
    */
   public BreastImagingReportSupplementaryData getSupplementaryData() throws InvalidDataException {
      if (this.supplementaryDataItem == null) {
         SRContentNode node = this.getTemplateContentItem(this, BreastImagingCodes.Supplementary_Data, "CONTAINER", "CONTAINS");
         if (node.getContinuityOfContent() == null) {
            node.setContinuityOfContent("SEPARATE");
         }
         this.supplementaryDataItem = new BreastImagingReportSupplementaryDataImpl(node.getDicomElementList());
      }
      return this.supplementaryDataItem;
   }

   public boolean isBreastImagingReport() {
      // Without a Content Template Sequence the report cannot be recognised, so false is returned
      // instead of dereferencing null.
      if (this.getContentTemplateSequence() == null) {
         return false;
      }
      return this.getContentTemplateSequence().isMammoSRBreastTemplate();
   }
}
