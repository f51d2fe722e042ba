/*
 * Patient-level node whose children are studies; unlike image and frame nodes it sets no byte
 * size.
 */
package com.fenvonor.dicomTk.informationmodel;

public class PatientNode extends AbstractNode {

  private static final long serialVersionUID = -9158254378306378359L;

  public PatientNode() {
    this(null, null);
  }

  public PatientNode(String UID, String source) {
    super(Level.PATIENT, UID, source);
  }

  /**
   * Copies UID and source into a new patient before the shared copy step.
   */
  public Object clone() throws CloneNotSupportedException {
    AbstractNode node = new PatientNode(this.getUID(), this.getSource());
    return cloneCopyAbstractNode(node);
  }

  public void addStudyNode(StudyNode node) throws DICOMSourceTreeException {
    addChild(node);
  }

  public void removeStudyNode(StudyNode node) throws DICOMSourceTreeException {
    removeChild(node);
  }

  public void union(PatientNode node) throws DICOMSourceTreeException {
    super.union(node);
  }

  /**
   * Children created by UID are studies with the given UID and no source.
   */
  protected AbstractNode createChildNode(String studyUID) throws DICOMSourceTreeException {
    return new StudyNode(studyUID, null);
  }
}
