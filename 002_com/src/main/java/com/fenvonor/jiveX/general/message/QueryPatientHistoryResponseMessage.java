/*
 * Reply to a patient history query, carrying the patient node, its study nodes and its worklist
 * nodes. Each stays null until its setter is called, and the collections are kept by reference.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.informationmodel.PatientNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;

import java.util.Collection;

public class QueryPatientHistoryResponseMessage implements JiveMessage {

  public final static long serialVersionUID = -56498709879L;

  public static String id = "QueryPatientHistoryResponseMessage";

  private PatientNode patient;

  private Collection<StudyNode> studyNodes;

  /**
   * Worklist results use StudyNode, the same type as the study results.
   */
  private Collection<StudyNode> worklistNodes;

  public void setPatient(final PatientNode pat) {
    patient = pat;
  }

  public PatientNode getPatient() {
    return patient;
  }

  public void setStudyNodes(final Collection<StudyNode> nodes) {
    studyNodes = nodes;
  }

  public Collection<StudyNode> getStudyNodes() {
    return studyNodes;
  }

  public void setWorklistNodes(final Collection<StudyNode> nodes) {
    worklistNodes = nodes;
  }

  public Collection<StudyNode> getWorklistNodes() {
    return worklistNodes;
  }

}
