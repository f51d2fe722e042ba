package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

/**
 * <p>
 * The derivation image macro.
 * </p>
 * 
 * <p>
 * ClassName: DerivationImageMacro
 * </p>
 * 
 */
public class DerivationImageMacro extends DicomModule
{
  /**
   * Created on the first call to getSourceImageSequence and reused after that.
   */
  private DicomModuleList sourceImageSequence;

  /**
   * Get the derivation description.
   *
   * @return String
   */
  public String getDerivationDescription()
  {
    return getString(DicomTagNames.TAG_derivationDescription);
  }
  /**
   * Set the derivation description.
   *
   * @param value the description to set
   */
  public void setDerivationDescription(String value) throws InvalidDataException
  {
    insertDicomElement(new ValueRepST(DicomTagNames.TAG_derivationDescription, value));
  }

  /**
   *  Get the CodeSequence which identifies the derivation
   *
   * @return CodeSequenceMacroTable
   */
  public CodeSequenceMacroTable getDerivationCodeSequence()
  {
    return getCodeSequenceMacroTable(DicomTagNames.TAG_derivationCodeSequence);
  }
  /**
   * Get the CodeSequence which identifies the derivation
   * @return DicomCode
   */
  public DicomCode getDerivationCode()
  {
    return getCodeSequenceMacroTable(DicomTagNames.TAG_derivationCodeSequence).getDicomCode();
  }
  /**
   * Set the CodeSequence which identifies the derivation
   */
  public void setDerivationCode(DicomCode code) throws InvalidDataException
  {
    setCodeSequenceMacroTable(DicomTagNames.TAG_derivationCodeSequence, new CodeSequenceMacroTable (code));
  }
  /**
   * Get the list of source images the derived image has been derived from.
   *
   * @return sourceImageSequence
   */
  public DicomModuleList getSourceImageSequence() throws InvalidDataException
  {
    // The list is built once per instance, and later calls return that same object.
    if (sourceImageSequence == null)
    {
      sourceImageSequence = createDicomModuleList(DicomTagNames.TAG_sourceImageSequence);
    }
    return sourceImageSequence;
  }
  /**
   * Add a new Item to the sourceImageSequence.
   *
   * @param imageSopInstUID the sop instance uid of the source image
   * @param imageSopClasUID the sop class uid of the source image
   */
  public void addSourceImageItem(String imageSopInstUID, String imageSopClasUID) throws InvalidDataException
  {
  // Each call appends one new item, and duplicate UIDs are not checked.
  ImageReferenceMacroTable irmt = new ImageReferenceMacroTable();
  irmt.setReferencedSOPInstanceUID(imageSopInstUID);
  irmt.setReferencedSOPClassUID(imageSopClasUID);
  getSourceImageSequence().insertItem(irmt);
  }


}
