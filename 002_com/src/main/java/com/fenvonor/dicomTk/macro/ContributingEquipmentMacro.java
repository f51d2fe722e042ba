package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

/**
 * <p>
 * This class encapsulates a contributing equipment sequence.
 * </p>
 * 
 * <p>
 * ClassName: ContributingEquipmentMacro
 * </p>
 * 
 */
public class ContributingEquipmentMacro extends DicomModule{

  /**
   * Cached view of the sequence. It is rebuilt from the stored element while that element exists,
   * and otherwise keeps the list last built by createContributingEquipmentSequence, or null.
   */
  private DicomModuleList contributingEquipmentSequence = null;
  /**
   * Constructor.
   * 
   * @param contents : the content of the contributingEquipment sequence.
   */
  public ContributingEquipmentMacro(DicomElementList contents)
  {
    super(contents);
  }

  /**
   * Get the contributingEquipment sequence.
   * 
   * @return the contributingEquipment sequence.
   */
  public DicomModuleList getContributingEquipmentSequence()
  {
    // Rebuilt on every call while the element exists. When the element is absent, the previously
    // cached value is returned, which may be null.
    if (existsDicomElement(BaseDicomTagNames.TAG_contributingEquipmentSequence))
    {
      contributingEquipmentSequence = new DicomModuleList(
      getSequence(BaseDicomTagNames.TAG_contributingEquipmentSequence));
    }
    return contributingEquipmentSequence;
  }

  /**
   * Create the contributingEquipment sequence if it does not exist.
   *
   * @return the contributingEquipment sequence.
   */
  public DicomModuleList createContributingEquipmentSequence()
  {
    // A new empty list is made only when neither a stored element nor an earlier cached list
    // exists.
    if (getContributingEquipmentSequence() == null)
    {
      contributingEquipmentSequence = new DicomModuleList(BaseDicomTagNames.
          TAG_contributingEquipmentSequence);
    }
    return contributingEquipmentSequence;
  }

  /**
   * Add a contributing equipment item.
   * 
   * @param code reference description as code
   * @throws InvalidDataException 
   */
  public void addContributingEquipmentItem(DicomCode code, String manufacturer, String contributionDescription) throws 
  InvalidDataException
  {
    // Called for its side effect of setting the cached field before the item is built.
    createContributingEquipmentSequence();
    if (contributingEquipmentSequence != null)
    {
      // Each item carries a purpose of reference code sequence holding one entry, built from the
      // given code.
      DicomModuleList purposeOfReferenceCodeSequence = new DicomModuleList(BaseDicomTagNames.TAG_purposeOfReferenceCodeSequence);
      CodeSequenceMacroTable codeSequence = new CodeSequenceMacroTable(code);
      purposeOfReferenceCodeSequence.insertItem(codeSequence);
      DicomElementList contributingEquipmentItem = new DicomElementList();
      contributingEquipmentItem.insertDicomElement(purposeOfReferenceCodeSequence.getModuleDicomElement());
      contributingEquipmentItem.insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_manufacturer, manufacturer));
      // The contribution description is optional, while the manufacturer element is always
      // written.
      if(contributionDescription != null)
      {
        contributingEquipmentItem.insertDicomElement(new ValueRepST(BaseDicomTagNames.TAG_contributionDescription,  contributionDescription)); 
      }
      contributingEquipmentSequence.insertItem(contributingEquipmentItem);
      // The whole sequence element is inserted again after every added item, so the element list
      // reflects the cached list.
      insertDicomElement(contributingEquipmentSequence.getModuleDicomElement());
    }
  }
/**
 * tests if a contributingEquipmentMacro item contains an equipment item with the same code.
 * this function does not check the manufacturer and the contribution description. 
 * @param code the code of the equipment.
 * 
 * @return contains
 */
  public boolean containsContributingEquipmentItem(DicomCode code) throws NoValidValueIndexException
  {
    // Called only to refresh the cached field from the stored element.
    getContributingEquipmentSequence();
    if (contributingEquipmentSequence != null)
    {
      int size = contributingEquipmentSequence.getNumberOfItems();
      for (int i = 0; i < size; i++)
      {
        DicomElementList contributingEquipmentItem = contributingEquipmentSequence.getItemAt(i);
        // Items without a purpose of reference code sequence are skipped and never match.
        if (contributingEquipmentItem.hasDicomElement(BaseDicomTagNames.TAG_purposeOfReferenceCodeSequence))
        {
          CodeSequenceMacroTable toCompare = new CodeSequenceMacroTable(((ValueRepSQ)
              contributingEquipmentItem.getDicomElement(BaseDicomTagNames.TAG_purposeOfReferenceCodeSequence)).getValue());
          // A match needs meaning, value and scheme designator all equal. These are read from the
          // argument, so a code with any of them null throws NullPointerException.
          if (code.getMeaning().equals(toCompare.getCodeMeaning()) &&
              code.getValue().equals(toCompare.getCodeValue()) &&
              code.getSchemeDesignator().equals(toCompare.getCodingSchemeDesignator()))
            {
              return true;
            }
          }
        }
      }
    return false;
  }

  /**
   * Tests if contributing equipment contains modifying equipment or not
   *
   * @return contains
   * @throws NoValidValueIndexException
   */
  public boolean containsModifyingEquipment() throws NoValidValueIndexException
  {
    // Uses the same code as addModifyingEquipment, so an item added there is found here.
    DicomCode code = new DicomCode("109103", "Modifying Equipment", "DCM");
    return containsContributingEquipmentItem(code);
  }

  /**
   * Add a modifying equipment item to the Contributing Equipment sequence.
   *
   * @throws InvalidDataException 
   */
  public void addModifyingEquipment() throws InvalidDataException
  {
    DicomCode code = new DicomCode("109103", "Modifying Equipment", "DCM");
    addContributingEquipmentItem(code, "Example Imaging Systems", null);
  }

  /**
   * Add converting equipment  item.
   * 
   */
  public void addLegacyToEnhancedConversionEquipment() throws InvalidDataException
  {
     // Both conversion directions share code 109106 and differ only in the contribution
     // description. containsContributingEquipmentItem ignores that description, so it cannot tell
     // the two apart.
     DicomCode code = new DicomCode("109106", "Enhanced Multi-frame Conversion Equipment", "DCM");
     addContributingEquipmentItem(code, "Example Imaging Systems", "Legacy Enhanced Image created from Classic Images");
  }

  /**
   * Add converting equipment  item.
   * 
   */
  public void addEnhancedToLegacyConversionEquipment() throws InvalidDataException
  {
     DicomCode code = new DicomCode("109106", "Enhanced Multi-frame Conversion Equipment", "DCM");
     addContributingEquipmentItem(code, "Example Imaging Systems", "Classic Image created from Enhanced Image");
  }

}
