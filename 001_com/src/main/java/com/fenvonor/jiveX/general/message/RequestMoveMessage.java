/*
 * Describes a move to a named target for given patient, study, series and image UIDs, with a
 * generic data type name and description lines. The full constructor stores the arrays as passed,
 * and the target-only constructor leaves all of them null. Only description has a setter. toString
 * builds one log line listing each array that is not null.
 */
package com.fenvonor.jiveX.general.message;

/**
 * Request a move to a target.
 */
public class RequestMoveMessage implements JiveMessage
{
  private static final long serialVersionUID = 4968173348587521184L;

  private String target;

  /**
   * Null means nothing is given at this level. toString skips null arrays, but an empty array
   * still prints its label.
   */
  private String[] patientUIDs = null;

  private String[] studyUIDs = null;

  private String[] seriesUIDs = null;

  private String[] imageUIDs = null;

  private String genericDataTypeName;

  private String[] description;

  public RequestMoveMessage(
      String target,
      String[] description,
      String[] patientUIDs,
      String[] studyUIDs,
      String[] seriesUIDs,
      String[] imageUIDs,
      String genericDataTypeName)
  {
    this.target = target;
    this.genericDataTypeName = genericDataTypeName;

    this.patientUIDs = patientUIDs;
    this.studyUIDs = studyUIDs;
    this.seriesUIDs = seriesUIDs;
    this.imageUIDs = imageUIDs;
    
    this.description = description;
  }

  /**
   * The data type name, the description and all four UID arrays stay null.
   */
  public RequestMoveMessage(
      String target)
  {
    this.target = target;
  }

  public String getTarget()
  {
    return target;
  }

  /**
   * Returns the stored array itself, so changes by a caller alter this message.
   */
  public String[] getPatientUIDs()
  {
    return patientUIDs;
  }

  public String[] getStudyUIDs()
  {
    return studyUIDs;
  }

  public String[] getSeriesUIDs()
  {
    return seriesUIDs;
  }

  public String[] getImageUIDs()
  {
    return imageUIDs;
  }

  public String getGenericDataTypeName()
  {
    return genericDataTypeName;
  }

  @Override
  public String toString()
  {
    // Create info text
    String infoText;
    // getSimpleName gives the runtime class name, so a subclass prints its own name.
    infoText = this.getClass().getSimpleName() + " Target: " + this.target + ", GenericDataTypeName: " +
        this.genericDataTypeName;

    // Each element is followed by ", ". For example, {"1.2","1.3"} appends ", patientUIDs: 1.2,
    // 1.3, ", and the next label then starts with its own ", ".
    if (patientUIDs != null)
    {
      infoText = infoText + ", patientUIDs: ";
      for (int index = 0; index < patientUIDs.length; index++)
      {
        infoText = infoText + patientUIDs[index] + ", ";
      } // end of for
    }
    if (studyUIDs != null)
    {
      infoText = infoText + ", studyUIDs: ";
      for (int index = 0; index < studyUIDs.length; index++)
      {
        infoText = infoText + studyUIDs[index] + ", ";
      } // end of for
    }
    if (seriesUIDs != null)
    {
      infoText = infoText + ", seriesUIDs: ";
      for (int index = 0; index < seriesUIDs.length; index++)
      {
        infoText = infoText + seriesUIDs[index] + ", ";
      } // end of for
    }
    if (imageUIDs != null)
    {
      infoText = infoText + ", imageUIDs: ";
      for (int index = 0; index < imageUIDs.length; index++)
      {
        infoText = infoText + imageUIDs[index] + ", ";
      } // end of for
    }
    // Description lines come last, in the same element-plus-separator form.
    if (description != null)
    {
      infoText = infoText + ", description: ";
      for (int index = 0; index < description.length; index++)
      {
        infoText = infoText + description[index] + ", ";
      } // end of for
    }
    
    return infoText;
  } // End of toString

  public String[] getDescription()
  {
    return description;
  }

  public void setDescription(
      String[] description)
  {
    this.description = description;
  }

  // End of class
}
