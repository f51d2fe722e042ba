package com.fenvonor.dicomTk.util.dicommerger;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.charset.DefinedTerm;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.data.ValueRepFD;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.Date;

/**<pre>
 * Helper class for merging the tag changes from Jivex workstation to a dicom file
 * on a portable media, server, etc.
 * It builds the private creator element "Visus Change"
 *    and the VisusDataSave sequence
 * in the context.
 */
public class DicomMerger
{
  public static final String REASON_COERCE = "COERCE";
  public static final String REASON_CORRECT = "CORRECT";
  /**
   * These are static, so a setter call applies to every later merge in the process.
   */
  private static String institutionName;
  private static String stationName;

  private DicomMerger()
  {

  }

  /**
   * Used for DicomMerger contributingEquipmentSequence -> (item) institutionName.
   * @param name
   */
  public static void setInstitutionName(String name)
  {
    // The name is truncated to the LO maximum because it is written as a ValueRepLO in the
    // contributing equipment item.
    institutionName =  StringTool.truncateRight(name, ValueRepLO.getMaximumStringLength());
  }

  /**
   * Used for DicomMerger contributingEquipmentSequence -> (item) stationName.
   * @param name
   */
  public static void setStationName(String name)
  {
    stationName = name;
  }


  /**
   * writes all changes to the dicom object.
   * The module must have the DicomDataSet as baseElements, not a child to a Jivex Module!
   * no Changes are applied if newValues is null or empty.
   * @param module
   * @param newValues to be merged
   * @param insert if true adds new elements of old module and newvalues, if false remove diffs from newValues
   * @param insertNewTags if the tag was not found, should we add the new tag?
   * @param name jivex userName+ '{' + name of the patient + '}
   * @param jiveDataChangeID an internal ID of Jivex workstation, for tracing all changes the DB.
   * @return old values to be merged (without tags not existing in the old module) or null
   * @throws CommonDicomException
   */
  public static DicomElementList merge(DicomObject module, DicomElementList newValues, boolean insert, boolean insertNewTags, String name, Long jiveDataChangeID)
      throws CommonDicomException
  {
    return merge(module, newValues, insert, insertNewTags, name, jiveDataChangeID, false, null);
  }

  public static DicomElementList merge(DicomObject module, DicomElementList newValues, boolean insert, boolean insertNewTags, String name, Long jiveDataChangeID,
      boolean insertOriginalAttributesSq, String reason)
      throws CommonDicomException
  {
    return merge(module, newValues, insert, insertNewTags, name, jiveDataChangeID, insertOriginalAttributesSq, reason, false);
  }

  /**
   * writes all changes to the dicom object.
   * The module must have the DicomDataSet as baseElements, not a child to a Jivex Module!
   * no Changes are applied if newValues is null or empty.
   * @param module
   * @param newValues to be merged
   * @param insert if true adds new elements of old module and newvalues, if false remove diffs from newValues
   * @param insertNewTags if the tag was not found, should we add the new tag?
   * @param name jivex userName+ '{' + name of the patient + '}
   * @param jiveDataChangeID an internal ID of Jivex workstation, for tracing all changes the DB.
   * @param insertOriginalAttributesSq Original Attributes Sequence should be inserted to dicomObject.
   * @param reason Oiginal Attributes reason - "COERCE" or "CORRECT"
   * @param enableDeleteSequenceItems true if sequence items after new size of a sequence must be deleted and reported (default is false).
   * @return old values to be merged (without tags not existing in the old module) or null
   * @throws CommonDicomException
   */
  public static DicomElementList merge(DicomObject module, DicomElementList newValues, boolean insert, boolean insertNewTags, String name, Long jiveDataChangeID,
      boolean insertOriginalAttributesSq, String reason, boolean enableDeleteSequenceItems)
      throws CommonDicomException
  {
    // The reason is checked before the empty-input return, so an invalid reason throws even when
    // there is nothing to merge. It is only checked when insertOriginalAttributesSq is true.
    if (insertOriginalAttributesSq && !(reason.equals(REASON_COERCE) || reason.equals(REASON_CORRECT))) {
      throw new CommonDicomException(
          "Illegal value for Tag (0400,0565) - Reason For The Attribute Modification: \"" 
          + reason + "\" Must be \"" + REASON_COERCE + "\" or \"" + REASON_CORRECT + "\"!!!");
    }
    // A null result means nothing was tried. An empty list means no value differed.
    if (module == null || newValues == null || newValues.getSize() == 0)
      return null;

    DicomElementList oldValues = module.getDicomElementList();
    // contains all old values that are changed by the new values.
    DicomElementList returnValue = new DicomElementList();

    // check if there is a mismatch between the SOP instance UID in the metaheader and the dataset.
    // make sure that the UID is consistent between dataset and the metaheader
    if (newValues.hasDicomElement(DicomTagNames.TAG_sopInstanceUID))
    {
      // The metaheader UID is overwritten before the merge and regardless of insert. The merge
      // itself only touches the dataset element list.
      if (module.hasFileMetaHeader() && module.getFileMetaHeader().existsDicomElement(DicomTagNames.TAG_mediaStorageSOPInstanceUID))
      {
        // we have both, the uid in the dicom data set and the metaheader
        DicomElement sopElement = module.getFileMetaHeader().getDicomElement(DicomTagNames.TAG_mediaStorageSOPInstanceUID);
        // set the uid in the metaheader (restore consistency). will automatically be considered by the merge.
        sopElement.setElementObjects(newValues.getDicomElement(DicomTagNames.TAG_sopInstanceUID).getElementObjects());
      }
    }


    // merge the values
    mergeElementLists(newValues, oldValues, returnValue, insert, insertNewTags, enableDeleteSequenceItems);

    // apply the jivex related visus change information to the dicom module
    if (returnValue.getSize() > 0)
    {
      // One Date is shared so both the original attributes item and the data save item carry the
      // same time.
      Date date = new Date();
      // This must run before buildVisusDataSaveSequence, which appends private elements to
      // returnValue. Built afterwards, its clone would list those private elements as modified
      // attributes. The returned list does include them.
      if(insertOriginalAttributesSq)
        buildOriginalAttributeSequence(module, reason, returnValue, date);
      buildVisusDataSaveSequence(module, insert, name, jiveDataChangeID, returnValue, date);
    }
    LoggerFactory.getInstance("DicomMerger").debug("merge:\n{}",module::dumpToString);
    return returnValue;
  }

  /**
   * Merge element list function for recursive handling of {@link ValueRepSQ}.<br>
   * Old values which are changed will be copied into <b>returnValue</b>.
   * @param newValues new DICOM element list
   * @param oldValues old DICOM element list
   * @param returnValue contains all old values that are changed by the new values.
   * @param insert if true adds new elements of old module and newvalues, if false remove diffs from newValues
   * @param insertNewTags if the tag was not found, should we add the new tag?
   * @param enableDeleteSequenceItems if enabled and the new DICOM sequence contains less items than old one, the old items beyond the new bound will be removed
   * @throws NoValidValueIndexException if value index is invalid
   */
  protected static void mergeElementLists(DicomElementList newValues, DicomElementList oldValues, 
      DicomElementList returnValue, boolean insert, boolean insertNewTags, boolean enableDeleteSequenceItems)
      throws NoValidValueIndexException
  {
    for (int i = 0; i < newValues.getSize(); i++)
    {
      DicomElement element = newValues.getDicomElementAt(i);
      mergeElement(oldValues, returnValue, insert, insertNewTags, enableDeleteSequenceItems, element);
    }
  }

  /**
   * Merge element function for recursive handling of {@link ValueRepSQ}.<br>
   * Old values which are changed will be copied into <b>returnValue</b>.
   * @param oldValues old DICOM element list
   * @param returnValue contains all old values that are changed by the new values.
   * @param insert if true adds new elements of old module and newvalues, if false remove diffs from newValues
   * @param insertNewTags if the tag was not found, should we add the new tag?
   * @param enableDeleteSequenceItems if enabled and the new DICOM sequence contains less items than old one, the old items beyond the new bound will be removed
   * @param newElement DICOM element to be merged
   * @throws NoValidValueIndexException if value index is invalid
   */
  protected static void mergeElement(DicomElementList oldValues, DicomElementList returnValue, 
      boolean insert, boolean insertNewTags, boolean enableDeleteSequenceItems, DicomElement newElement)
      throws NoValidValueIndexException
  {
    boolean newElementInserted = false;
    DicomElement oldElement = oldValues.getDicomElement(newElement.getDicomTag());
    // With insertNewTags, an empty element stands in as the old value. For a non-sequence tag,
    // that empty element is what goes into returnValue as the backup. Without insertNewTags, tags
    // absent from the old list are skipped and not reported.
    if (oldElement == null && insertNewTags) {
      oldElement = DicomElement.create(newElement.getDicomTag());
      newElementInserted = true;
    }
    // Both sides must be sequences. If only one is, the tag falls through to a plain equals
    // comparison.
    if (oldElement instanceof ValueRepSQ && newElement instanceof ValueRepSQ) {

      // if there is a dicom sequence merge the sequence values
      mergeSQ((ValueRepSQ) newElement, (ValueRepSQ) oldElement, returnValue, insert, insertNewTags, enableDeleteSequenceItems);
      // A newly created sequence joins the old list only when insert is true. Otherwise its merged
      // content is reported but not stored.
      if (insert && newElementInserted) { // new element was inserted, so add it
        oldValues.insertDicomElement(oldElement);
      }
    }
    else if (oldElement != null)
    {
      // only insert the new element if there are any differences to the old values
      if (!oldElement.equals(newElement))
      {
        // backup the old value
        returnValue.insertDicomElement(oldElement);
        // The old element object goes into returnValue as the backup and is then replaced in
        // oldValues. A clone of the new element is stored, so later changes to newValues do not
        // reach the module.
        if (insert)
        {
          // update the old value
          oldValues.removeDicomElement(newElement.getDicomTag());
          oldValues.insertDicomElement((DicomElement) newElement.clone());
        }
      }

    } // new element not present in original dicom file - skip
  }

  /**
   * Merge sequence element function for recursive handling of {@link ValueRepSQ}.<br>
   * Old values which are changed will be copied into <b>returnValue</b>.
   * @param newElement new DICOM element
   * @param oldElement old DICOM element
   * @param returnValue contains all old values that are changed by the new values.
   * @param insert if true adds new elements of old module and newvalues, if false remove diffs from newValues
   * @param insertNewTags if the tag was not found, should we add the new tag?
   * @param enableDeleteSequenceItems if enabled and the new DICOM sequence contains less items than old one, the old items beyond the new bound will be removed
   * @throws NoValidValueIndexException if value index is invalid
   */
  private static void mergeSQ(ValueRepSQ newElement, ValueRepSQ oldElement,
      DicomElementList returnValue, boolean insert, boolean insertNewTags, boolean enableDeleteSequenceItems)
      throws NoValidValueIndexException
  {
    DicomTag dicomTag = newElement.getDicomTag();
    int numberOfItems = newElement.getNumberOfItems();
    int numberOfOldItems = oldElement.getNumberOfItems();

    // create a ValueRepSQ element explicitly to assure that at least
    // an empty sequence is stored in the return value even if
    // we have no values
    ValueRepSQ returnSQ = new ValueRepSQ(dicomTag);

    for (int i=0; i < numberOfItems; i++) {
      SequenceItem newItem = newElement.getSequenceItemAt(i);
      DicomElementList newList = newItem.getDicomElementList();
      DicomElementList sqReturnValue = new DicomElementList();

      DicomElementList oldList;
      // Old and new items are matched by position, not by content.
      if (i < numberOfOldItems) {
        SequenceItem oldItem = oldElement.getSequenceItemAt(i);
        oldList = oldItem.getDicomElementList();
      }
      else { // there are no old sequence items anymore
        // With insert false, this fresh list is never attached to the old sequence. Merging into
        // it records differences but leaves the module unchanged.
        oldList = new DicomElementList();
        if (insert) {
          oldElement.insertNewSequenceItem(oldList);
        }
      }
      returnSQ.insertNewSequenceItem(sqReturnValue);
      mergeElementLists(newList, oldList, sqReturnValue, insert, insertNewTags, enableDeleteSequenceItems);
      // every sequence may be deleted in new element list and should be removed from old element list.
      removeDeletedSequenceItems(enableDeleteSequenceItems, oldElement, numberOfItems, numberOfOldItems, returnSQ);
    }
    returnValue.insertDicomElement(returnSQ);
  }

  /**
   * Remove deleted DICOM sequence items from old one if old one contains more items than new one. 
   * Old items beyond the bound of new sequence will be moved at the end of return sequence which contains only changed items.
   * @param enableDeleteSequenceItems enable/disable the remove option
   * @param oldElement old DICOM element
   * @param numberOfItems number of new DICOM sequence items
   * @param numberOfOldItems number of old DICOM sequence items
   * @param returnSQ contains all old values that are changed by the new values.
   */
  protected static void removeDeletedSequenceItems(boolean enableDeleteSequenceItems, ValueRepSQ oldElement,
      int numberOfItems, int numberOfOldItems, ValueRepSQ returnSQ)
  {
    // every sequence items of old sequence after numbers of new sequence items will be deleted
    // and collected in return value
    if (enableDeleteSequenceItems && numberOfOldItems > numberOfItems)
    {
      int oldItemIndex = 0;
      boolean lastItemReached = false;
      // Removing an item shifts the later ones down, so the index stays put while the count
      // shrinks. With 5 old and 2 new items, the index advances to 2, then removes three times,
      // and the count drops from 5 to 2.
      while (!lastItemReached && oldItemIndex < numberOfOldItems)
      {
        try
        {
          SequenceItem sequenceItem = oldElement.getSequenceItemAt(oldItemIndex);
          if (oldItemIndex >= numberOfItems)
          {
            oldElement.removeSequenceItem(sequenceItem);
            // The removed item's list is cloned and appended to returnSQ, after the entries
            // already added for changed items.
            DicomElementList itemDcmElementList = (DicomElementList) sequenceItem.getDicomElementList().clone();
            returnSQ.insertNewSequenceItem(itemDcmElementList);
            numberOfOldItems--;
          }
          else
          {
            oldItemIndex++;
          }
        } catch (NoValidValueIndexException e)
        {
          // An index past the actual end ends the loop instead of failing the merge.
          lastItemReached = true;
        }
      }
    }
  }

  /**
   * builds the private Tags:
   * private creator "Visus Change",
   * "VisusDataSave" sequence with the changed values as item
   *
   * @param module the dicom in which the new value should be inserted
   * @param insert should the value be inserted or only remove the diff.
   * @param name jivex userName+ '{' + name of the patient + '}
   * @param jiveDataChangeID an internal ID of Jivex workstation, for tracing all changes the DB.
   * @param returnValue contains all old values that are changed by the new values.
   * @param date date of create the module
   * @throws InvalidDataException
   */
  private static void buildVisusDataSaveSequence(DicomObject module, boolean insert, String name, Long jiveDataChangeID, DicomElementList returnValue,
      Date date)
      throws InvalidDataException
  {
    returnValue.insertDicomElement(
        new ValueRepLO(DicomTagNames.TAG_visusPrivateCreatorDataElementChange, "Visus Change"));

    // Only the part of name before '{' is stored: "user{patient}" gives "user".
    returnValue.insertDicomElement(
        new ValueRepLO(DicomTagNames.TAG_visusDataSaveOrginator, StringTool
            .getStringBeforeFirst(name, '{')));
    returnValue.insertDicomElement(
        new ValueRepDA(DicomTagNames.TAG_visusDataSaveDate, date));
    returnValue.insertDicomElement(
        new ValueRepTM(DicomTagNames.TAG_visusDataSaveTime, date));
    // A null ID is stored as 0.0. The long becomes a double, so IDs above 2^53 lose precision.
    returnValue.insertDicomElement(
        new ValueRepFD(DicomTagNames.TAG_visusDataSaveID, jiveDataChangeID == null ? 0.0 : jiveDataChangeID.longValue()));

    // With insert false, the private elements are still added to returnValue, but nothing is
    // written to the module.
    if (insert) {
      // new dataset for sequenceitem
      module.addSequenceItem(DicomTagNames.TAG_visusDataSaveSequence,
          new DicomModule(returnValue));
      // insert the private tag if its not added yet.
      if (!module.existsDicomElement(
          DicomTagNames.TAG_visusPrivateCreatorDataElementChange))
      {
        module.insertDicomElement(
            new ValueRepLO(DicomTagNames.TAG_visusPrivateCreatorDataElementChange,
                "Visus Change"));
      }
    }
  }

  /**
   * create the Original Attribute Sequence
   * @param module the dicom in which the new value should be inserted
   * @param reason reason for the attribute modification
   * @param returnValue contains all old values that are changed by the new values.
   * @param date date of create the module
   * @throws InvalidDataException
   */
  private static void buildOriginalAttributeSequence(DicomObject module, String reason, DicomElementList returnValue,
      Date date)
      throws InvalidDataException
  {
    // prepare the original attribute list
    DicomElementList originalAttributesList = new DicomElementList();
    DicomElementList contributingEquipmentSequence = new DicomElementList();
    // take the institution name from the module, otherwise "unknown".
    // we do not change it in Dicom Module.
    String institution = module.getString(BaseDicomTagNames.TAG_institutionName);
    // A missing institution name becomes "unknown". The module itself is not changed.
    if (institution == null)
      institution = "unknown";
    // truncate to VR max length.
    institution = StringTool.truncateRight(institution, ValueRepLO.getMaximumStringLength());

    originalAttributesList.insertDicomElement(
            new ValueRepLO(BaseDicomTagNames.TAG_sourceOfPreviousValues, institution));
    originalAttributesList.insertDicomElement(
            new ValueRepDT(BaseDicomTagNames.TAG_attributeModificationDateTime, date));
    originalAttributesList.insertDicomElement(
            new ValueRepLO(BaseDicomTagNames.TAG_modifyingSystem, "JIVEX_TK_5.0"));
    originalAttributesList.insertDicomElement(
            new ValueRepCS(BaseDicomTagNames.TAG_reasonForTheAttributeModification, reason));
    // A clone of the changed old values is used, so later additions to returnValue do not appear
    // in this sequence.
    originalAttributesList.insertDicomElement(
            new ValueRepSQ(BaseDicomTagNames.TAG_modifiedAttributesSequence, (DicomElementList)returnValue.clone()));

    // prepare the contributing equipment list
    DicomElementList contributingEquipment = new DicomElementList();
    contributingEquipment.insertDicomElement(
            new ValueRepSH(BaseDicomTagNames.TAG_codingSchemeDesignator, "DCM"));
    contributingEquipment.insertDicomElement(
            new ValueRepSH(BaseDicomTagNames.TAG_codeValue, "MEDIM"));
    contributingEquipment.insertDicomElement(
            new ValueRepLO(BaseDicomTagNames.TAG_codeMeaning, "Portable Media Importer Equipment"));
    contributingEquipmentSequence.insertDicomElement(
            new ValueRepSQ(BaseDicomTagNames.TAG_purposeOfReferenceCodeSequence, contributingEquipment));
    // use the entries from DicomMerger static.
    // we do not change it in Dicom Module.
    contributingEquipmentSequence
            .insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_manufacturer, "Example Medical Systems"));
    // Institution and station come from the static setters, not from the module.
    contributingEquipmentSequence
            .insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_institutionName, institutionName));
    contributingEquipmentSequence
            .insertDicomElement(new ValueRepSH(BaseDicomTagNames.TAG_stationName, stationName));
    contributingEquipmentSequence
            .insertDicomElement(new ValueRepDT(BaseDicomTagNames.TAG_contributionDateTime, date));

    // apply new sequence items to new module
    module.addSequenceItem(BaseDicomTagNames.TAG_originalAttributesSequence, new DicomModule(originalAttributesList));
    // Each call appends one item to each of the two sequences.
    module.addSequenceItem(BaseDicomTagNames.TAG_contributingEquipmentSequence, new DicomModule(contributingEquipmentSequence));
  }

  public static void changeSpecificCharacterSet(DicomObject dataset, DefinedTerm newDefinedTerm, String username, Long changeDataID) throws InvalidDataException {
    // A null value counts as empty, so an absent and an empty character set compare equal and
    // nothing is changed.
    String oldValue = StringTool.nullToEmpty(dataset.getString(DicomTagNames.TAG_specificCharacterSet));
    String newValue = StringTool.nullToEmpty(newDefinedTerm.getDefinedTerm());
    if (!oldValue.equals(newValue)) {
      DicomElementList oldValues = new DicomElementList();
      oldValues.insertDicomElement(new ValueRepCS(DicomTagNames.TAG_specificCharacterSet, oldValue));
      // The element list's defined term is updated together with the attribute, so the list
      // matches the new character set.
      dataset.insertDicomElement(new ValueRepCS(DicomTagNames.TAG_specificCharacterSet, newValue));
      dataset.getDicomElementList().setDefinedTerm(newDefinedTerm);

      Date date = new Date();
      // The backup list holds only the old character set. insert is always true here, so the data
      // save item is written to the dataset.
      buildVisusDataSaveSequence(dataset, true, username, changeDataID, oldValues, date);
    }
  }

  /**
   * apply the specific character Set from original dicom object.
   * Specific Character Set must be present if a dicom object extend DEFAULT repertoire of DICOM charset.
   * This method copies the attribute specific character set
   * from the original dicom object into the "mergeList" parameter object
   * @param dicomObject
   * @param mergeList
   */
  public static void patchSpecificCharacterSet(DicomObject dicomObject, DicomElementList mergeList)
  {
    if (dicomObject != null && mergeList != null) {
      // When the object has no Specific Character Set, mergeList is left unchanged.
      if (dicomObject.existsDicomElement(BaseDicomTagNames.TAG_specificCharacterSet)) {
        DicomElement dicomElement = dicomObject.getDicomElement(BaseDicomTagNames.TAG_specificCharacterSet);
        mergeList.insertDicomElement(dicomElement);
      }
      LoggerFactory.getInstance("DicomMerger").debug("patchSpecificCharacterSet:\n{}",mergeList::dumpToString);
    }

  }
}
