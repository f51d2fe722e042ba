package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;

/**
 * <p>
 * This class encapsulates the hierarchic designator macro.
 * </p>
 * 
 * <p>
 * ClassName: HierarchicDesignatorMacro
 * </p>
 * 
 */
public class HierarchicDesignatorMacro extends BaseHierarchicDesignatorMacro
{

  /**
   * default constructor.
   */
  public HierarchicDesignatorMacro()
  {
    // All construction is passed to the base class, and this subclass adds no members of its own.
    super();
  }

  /**
   * Constructor.
   * 
   * @param dicomElementList
   *          : the content of the child DicomElementsList.
   */
  public HierarchicDesignatorMacro(DicomElementList dicomElementList)
  {
    super(dicomElementList);
  }

  /**
   * Constructor.
   * 
   * @param dicomModule
   *          the parent dicom module
   */
  public HierarchicDesignatorMacro(DicomModule dicomModule)
  {
    super(dicomModule);
  }

}
