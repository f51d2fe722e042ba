package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.informationmodel.PatientNode;

/** Message to send back the result of a {@link QueryPatientRequestMessage}. 
 * See there for more information. */
public class QueryPatientResultMessage implements JiveMessage
{
  private static final long serialVersionUID = -3803313061467153781L;

  private PatientNode patientNode;

  public QueryPatientResultMessage(
      PatientNode patientNode)
  {
    // The node is held by reference and may be null. toString then prints "null".
    this.patientNode = patientNode;
  }

  public PatientNode getPatientNode()
  {
    return patientNode;
  }

  /**
   * Sets the patient node.
   * @param patientNode The patient node.
   */
  public void setPatientNode(
      PatientNode patientNode)
  {
    this.patientNode = patientNode;
  }

  @Override
  public String toString()
  {
    return "QueryPatientResultMessage: patientNode = " + patientNode;
  }
}
