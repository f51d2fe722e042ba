package com.fenvonor.jiveX.general.rmi.html;

import java.io.Serializable;
import java.util.Map;

/**
 * Encapsulate all data to create HTML result page
 */
public class HTMLResultResponse implements Serializable
{
  private static final long serialVersionUID = -87715922454L;

  /** Text from result */
  private String result;

  /**
   * Patient demographics from the result differ from the one found within DICOM
   * data in the database.<br/>
   * <b>Key:</b> name of demographics<br/>
   * <b>value:</b> String array, Index 0: tag from study, index 1:
   * results tag.
   */
  private Map<String, String[]> mismatchingPatientDemographics;

  /**
   * Flag whether the result is visible based on the user's roles.
   */
  private boolean isVisibleBasedOnRoles = true;

  /**
   * Construct object from HTML result response.
   * 
   * @param result
   *     String
   * @param mismatchingPatientDemographics
   *     Map&lt;String, String[]&gt;, may be {@code null}
   */
  public HTMLResultResponse(String result,
          Map<String, String[]> mismatchingPatientDemographics)
  {
    // Stored by reference; null means no mismatches were found.
    this.result = result;
    this.mismatchingPatientDemographics = mismatchingPatientDemographics;
  }

  /**
   * Construct object from HTML result response, with no
   * <code>mismatchingPatientDemographics</code>
   * 
   * @param result
   *     String
   */
  public HTMLResultResponse(String result)
  {
    this(result, null);
  }

  /**
   * Flag whether there are any patient demographics that mismatch between study
   * and results.
   * 
   * @return boolean
   */
  public boolean hasMismatchingPatientDemographics()
  {
    // Checks only for null: an empty map still reports true.
    return mismatchingPatientDemographics != null;
  }

  /**
   * Text from the result
   * 
   * @return String
   */
  public String getResultText()
  {
    return result;
  }

  /**
   * <ul>
   * <li><b>Key:</b> name of demographics</li>
   * <li><b>value:</b> String array<br/>
   * with index 0: tag from study</li>
   * <li>index 1: tag from result</li>
   * </ul>
   * 
   * @return Map&lt;String, String[]&gt;, may be {@code null}
   */
  public Map<String, String[]> getMismatchingPatientDemographics()
  {
    return mismatchingPatientDemographics;
  }

  @Override
public String toString()
  {
    final StringBuilder builder = new StringBuilder(1024);

    builder.append("HTMLResultResponse");

    builder.append("\n\tMismatchingPatientDemographics:");
    if (mismatchingPatientDemographics == null)
    {
      builder.append("\n\t\tnone");
    }
    else
    {
      // Each value must hold at least two entries, index 0 from the study and index 1 from the
      // result. A shorter array throws ArrayIndexOutOfBoundsException here.
      for (final Map.Entry<String, String[]> entry : mismatchingPatientDemographics
          .entrySet())
      {
        builder.append("\n\t\tkey: ").append(entry.getKey()).append(", study: ")
            .append(entry.getValue()[0]);
        builder.append(", result: ").append(entry.getValue()[1]);
      }
    }

    builder.append("\n\tResultText:");
    builder.append("\n\t\t");
    // A null result text is printed as "null".
    builder.append(result);

    return builder.toString();
  }

  /**
   * @param isVisible
   *     - Flag whether result is visible based on roles
   */
  public void setVisibleBasedOnRoles(boolean isVisible)
  {
    // Defaults to true, so a response counts as visible unless a caller clears the flag.
    this.isVisibleBasedOnRoles = isVisible;
  }

  /**
   * @return Flag whether result is visible based on roles
   */
  public boolean isVisibleBasedOnRoles()
  {
    return isVisibleBasedOnRoles;
  }

}
