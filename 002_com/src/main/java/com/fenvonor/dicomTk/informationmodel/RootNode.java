/*
 * Top node of the DICOM tree, whose children are patients. The add methods build a UID path from
 * the patient downward, leaving out the root, and pass the node to addNodeToUIDPath; removal below
 * patient level goes through the node itself. getChildWithUIDPath walks a path that starts with
 * the root's own UID.
 */
package com.fenvonor.dicomTk.informationmodel;

import java.util.Iterator;
import java.util.List;

public class RootNode extends AbstractNode {

  private static final long serialVersionUID = -3516673595449774762L;

  public RootNode() {
    super(Level.ROOT, null);
  }

  public Object clone() throws CloneNotSupportedException {
    // create an empty Rootnode
    RootNode rootNode = new RootNode();
    // add the nodes to it
    return cloneCopyAbstractNode(rootNode);
  }

  public void addPatientNode(PatientNode patientNode) throws DICOMSourceTreeException {
    addChild(patientNode);
  }

  public void removePatientNode(PatientNode patientNode) throws DICOMSourceTreeException {
    removeChild(patientNode);
  }

  /**
   * The path lists the new node's ancestors from patient down, here only the patient UID, with one
   * more entry for each deeper level.
   */
  public void addStudyNode(String patientUID, StudyNode studyNode) throws DICOMSourceTreeException {
    String[] uidPath = {patientUID};
    addNodeToUIDPath(studyNode, uidPath);
  }

  /**
   * Calls unlinkNode on the study itself; this root's children are not searched.
   */
  public void removeStudyNode(StudyNode studyNode) throws DICOMSourceTreeException {
    studyNode.unlinkNode();
  }

  public void addSeriesNode(String patientUID, String studyUID, SeriesNode seriesNode) throws DICOMSourceTreeException {
    String[] uidPath = {patientUID, studyUID};
    addNodeToUIDPath(seriesNode, uidPath);
  }

  public void removeSeriesNode(SeriesNode seriesNode) throws DICOMSourceTreeException {
    seriesNode.unlinkNode();
  }

  public void addImageNode(String patientUID, String studyUID, String seriesUID, ImageNode imageNode) throws DICOMSourceTreeException {
    String[] uidPath = {patientUID, studyUID, seriesUID};
    addNodeToUIDPath(imageNode, uidPath);
  }

  public void removeImageNode(ImageNode imageNode) throws DICOMSourceTreeException {
    imageNode.unlinkNode();
  }

  public void addFrameNode(String patientUID, String studyUID, String seriesUID, String imageUID, FrameNode frameNode) throws DICOMSourceTreeException {
    String[] uidPath = {patientUID, studyUID, seriesUID, imageUID};
    addNodeToUIDPath(frameNode, uidPath);
  }

  public void removeFrameNode(FrameNode frameNode) throws DICOMSourceTreeException {
    frameNode.unlinkNode();
  }

  public void union(RootNode node) throws DICOMSourceTreeException {
    super.union(node);
  }

  protected AbstractNode createChildNode(String patientUID) throws DICOMSourceTreeException {
    AbstractNode patientNode = new PatientNode(patientUID, null);
    return patientNode;
  }

  /**
   * False for a null or empty path and for any path that does not resolve, since the exception is
   * caught here.
   */
  public boolean hasChildWithUIDPath(List uidPath) {
    try {
      return getChildWithUIDPath(uidPath) != null;
    } catch (DICOMSourceTreeException dste) {
      return false;
    }
  }

  /**
   * Unlike the add methods, the first element must match this root's UID; each later element
   * selects a child of the node reached so far. E.g. [rootUID, p1, s1] returns study s1 under
   * patient p1, and [rootUID] returns the root itself.
   */
  public AbstractNode getChildWithUIDPath(List uidPath) throws DICOMSourceTreeException {
    if (uidPath == null || uidPath.size() == 0) return null;
    Iterator iterator = uidPath.iterator();
    String uid = (String) iterator.next();
    if (!areEqual(uid, getUID())) {
      throw new DICOMSourceTreeException("No node found for UID-Path " + uidPath);
    }
    AbstractNode uidNode = this;
    while (iterator.hasNext()) {
      uid = (String) iterator.next();
      // Uses the lookup that returns null instead of throwing, so one message covers every missing
      // step.
      uidNode = uidNode.getChildWithUIDNoException(uid);
      if (uidNode == null) {
        throw new DICOMSourceTreeException("No node found for UID-Path " + uidPath);
      }
    }
    return uidNode;
  }

}
