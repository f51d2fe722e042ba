/*
 * Carries a list of patient records to be checked for similarity. The list starts as an empty
 * ArrayList, and the getter returns that same list, so callers can add entries in place. The
 * setter replaces the list and accepts null.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.patientSimilarity.PatientSimilarityCheckData;

import java.util.ArrayList;
import java.util.List;

public class PatientSimilarityCheckRequestMessage implements JiveMessage {


  private static final long serialVersionUID = 6127564597130570197L;


  public static final String ID = "PatientSimilarityCheckRequestMessage";


  private List<PatientSimilarityCheckData> patientList = new ArrayList<PatientSimilarityCheckData>();

  public List<PatientSimilarityCheckData> getPatientList() {
    return patientList;
  }

  public void setPatientList(List<PatientSimilarityCheckData> patientList) {
    this.patientList = patientList;
  }


}
