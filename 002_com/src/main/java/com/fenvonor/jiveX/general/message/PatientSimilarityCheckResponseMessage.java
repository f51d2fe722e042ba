/*
 * Reply to a similarity check, carrying the resulting patient list. The constructor overwrites the
 * field's initial empty ArrayList with the list it is given, so passing null leaves the list null.
 * The getter returns the stored list itself, not a copy.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.patientSimilarity.PatientSimilarityCheckData;

import java.util.ArrayList;
import java.util.List;

public class PatientSimilarityCheckResponseMessage implements JiveMessage {


  private static final long serialVersionUID = 8128124597318470693L;

  private List<PatientSimilarityCheckData> patientResponseList = new ArrayList<PatientSimilarityCheckData>();

  public List<PatientSimilarityCheckData> getPatientResponseList() {
    return patientResponseList;
  }

  public void setPatientResponseList(List<PatientSimilarityCheckData> patientResponseList) {
    this.patientResponseList = patientResponseList;
  }

  public PatientSimilarityCheckResponseMessage(List<PatientSimilarityCheckData> patientResponseList) {
    super();
    this.patientResponseList = patientResponseList;
  }
}
