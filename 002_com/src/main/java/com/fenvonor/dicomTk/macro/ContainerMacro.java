package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * <p>
 * The container macro.
 * </p>
 * 
 * <p>
 * ClassName: ContainerMacro
 * </p>
 */

public class ContainerMacro extends DicomModule
{
  /**
   * Default Constructor.
   */
  public ContainerMacro()
  { }

  /**
   * Constructor.
   *
   * @param dicomModule The DicomModule.
   */
  public ContainerMacro(DicomModule dicomModule)
  {
    super(dicomModule);
  }

  /**
   * should this container be separated?
   *
   * @return true, if the container should be separated
   */
  public boolean isSeparate()
  {
    // The constant is the receiver, so a missing continuity element yields false instead of
    // throwing. Only the exact value "SEPARATE" counts as separate; "CONTINUOUS" and an absent
    // element both read as not separate.
    return DocumentContentMacroTable.CONTINUITY_SEPARATE.equals(getContinuity());
  }

  /**
   * Get the continuity of the container.
   *
   * @return the continuity: can be "SEPARATE" or "CONTINUOUS"
   */
  public String getContinuity()
  {
    return getString(DicomTagNames.TAG_continuityOfContent);
  }

  /**
   * Set the continuity of the container.
   *
   * @param continuity : can be "SEPARATE" or "CONTINUOUS"
   */
  public void setContinuity(String continuity) throws InvalidDataException
  {
    insertDicomElement(
        new ValueRepCS(DicomTagNames.TAG_continuityOfContent, continuity));
  }

  /**
   * Set the Separate flag.
   * 
   * @param isSeparate if true the separate flag is set,
   *                   other wise the continuous flag is set
   * @throws InvalidDataException
   */
  public void setSeparate(boolean isSeparate) throws InvalidDataException
  {
    setContinuity(isSeparate?
        DocumentContentMacroTable.CONTINUITY_SEPARATE
        : DocumentContentMacroTable.CONTINUITY_CONTINUOUS);
  }

  /**
   * Get the Template Identifier of the Container Tid. 
   *
   * @return the template identifier.
   */
  public String getTemplateIdentifier()
  {
    // The sequence is looked up twice, once to test for an item and once to wrap it. Returns null
    // when the content template sequence yields no module.
    if (getDicomModuleFromSequence(DicomTagNames.TAG_contentTemplateSequence) != null)
    {
      TemplateIdentificationMacro templ = new TemplateIdentificationMacro(
          getDicomModuleFromSequence(DicomTagNames.TAG_contentTemplateSequence));
      return templ.getTemplateIdentifier();
    } 
    return null;
  }

  /**
   * Set the Template Identifier Content Tid.
   *
   * @param tid the template identifier.
   */
  public void setTid(String tid) throws InvalidDataException
  {
    // A null or empty tid leaves any existing content template sequence unchanged rather than
    // clearing it.
    if(tid != null && !"".equals(tid))
    {
      // Each call builds a new sequence with exactly one item, which pairs mapping resource "DCMR"
      // with the given template identifier.
      DicomElementList elems = new DicomElementList();
      elems.insertDicomElement(
          new ValueRepCS(DicomTagNames.TAG_mappingResource, "DCMR"));
      elems.insertDicomElement(
          new ValueRepCS(DicomTagNames.TAG_templateIdentifier, tid));
      ValueRepSQ seq = new ValueRepSQ(DicomTagNames.TAG_contentTemplateSequence);
      seq.insertNewSequenceItem(elems);
      insertDicomElement(seq);
    }
  }
}
