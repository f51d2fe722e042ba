/*
 * Condition of the form "DICOM tag equals value", with either a String or an int value, plus an
 * ALWAYS form marked by tag number -1 and a null value. The constructor turns a String value "*"
 * into that ALWAYS form. useValueNumber picks the value kind: 1 for String, 2 for int. toString
 * renders the condition, and equals and hashCode are both built on that text.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.BaseDicomTagNames;

import java.io.Serializable;

public class TagDrawingCondition implements Serializable
{
  static final long serialVersionUID = 8285481913206532730L;

  /**
   * ALWAYS is string-based with tag -1 and a null value, which is the only shape conditionTrue
   * accepts.
   */
  public static final TagDrawingCondition ALWAYS = new TagDrawingCondition(-1, null);
  public static final TagDrawingCondition CT_IMAGE = new TagDrawingCondition(BaseDicomTagNames.TAG_modality.getTagNumber(), "CT");
  public static final TagDrawingCondition MR_IMAGE = new TagDrawingCondition(BaseDicomTagNames.TAG_modality.getTagNumber(), "MR");
  public static final TagDrawingCondition CR_IMAGE = new TagDrawingCondition(BaseDicomTagNames.TAG_modality.getTagNumber(), "CR");
  public static final TagDrawingCondition US_IMAGE = new TagDrawingCondition(BaseDicomTagNames.TAG_modality.getTagNumber(), "US");
  public static final TagDrawingCondition RG_IMAGE = new TagDrawingCondition(BaseDicomTagNames.TAG_modality.getTagNumber(), "RG");
  public static final TagDrawingCondition MALE_PATIENT = new TagDrawingCondition(BaseDicomTagNames.TAG_patientsSex.getTagNumber(), "M");
  public static final TagDrawingCondition FEMALE_PATIENT = new TagDrawingCondition(BaseDicomTagNames.TAG_patientsSex.getTagNumber(), "F");
  /**
   * FIRST_IMAGE is integer-based, so getValueAsString gives "1".
   */
  public static final TagDrawingCondition FIRST_IMAGE = new TagDrawingCondition(BaseDicomTagNames.TAG_instanceNumber.getTagNumber(), 1);

  private long tagNumber = 0;
  private int useValueNumber = 1;
  private String value1 = null;
  private int value2 = 0;

  public TagDrawingCondition (long tagNumber, String value1)
  {
    // "*" matches everything, like ALWAYS
    if (value1 != null && value1.equals ("*"))
    {
      this.tagNumber = -1;
      this.value1 = null;
    }
    else
    {
      this.tagNumber = tagNumber;
      this.value1 = value1;
    }
    this.useValueNumber = 1;
  }

  public TagDrawingCondition (DicomTag dt, String value1)
  {
    this (dt.getTagNumber (), value1);
  }

  /**
   * There is no "*" handling here; an int condition always keeps its tag and a non-null string
   * form.
   */
  public TagDrawingCondition (long tagNumber, int value2)
  {
    this.tagNumber = tagNumber;
    this.value2 = value2;
    this.useValueNumber = 2;
  }

  public TagDrawingCondition (DicomTag dt, int value2)
  {
    this (dt.getTagNumber (), value2);
  }

  public final boolean conditionTrue ()
  {
    // True only for the ALWAYS shape. An integer-based condition never qualifies, because
    // getValueAsString returns value2 + "", which is never null.
    if (this.tagNumber == -1 && getValueAsString () == null)
      return true;
    return false;
  }

  public long getTagNumber ()
  {
    return this.tagNumber;
  }

  public boolean valueIsStringBased ()
  {
    return this.useValueNumber == 1;
  }

  public boolean valueIsIntegerBased ()
  {
    return this.useValueNumber == 2;
  }

  public String getValueAsString ()
  {
    if (this.useValueNumber == 1)
      return this.value1;
    else if (this.useValueNumber == 2)
      return this.value2 + "";
    return null;
  }

  public int getValueAsInt ()
  {
    if (this.useValueNumber == 2)
      return this.value2;
    // A string-based condition returns 0 here, the same as an int value of 0, so check
    // valueIsIntegerBased first.
    return 0;
  }

  public String toString ()
  {
    if (this.tagNumber == -1 && getValueAsString () == null)
      return "(always)";
    // For example, an integer condition with value 5 renders as the tag text followed by "=5".
    String dtr = new DicomTag (this.tagNumber).toString ();
    return dtr + "=" + getValueAsString ();
  }

  public int hashCode ()
  {
    return toString ().hashCode ();
  }

  public boolean equals (Object obj)
  {
    // Because equality compares toString output, a String condition "1" and an int condition 1 on
    // the same tag are equal and have the same hashCode.
    if (obj != null && obj instanceof TagDrawingCondition)
      return obj.toString ().equals (toString ());
    return false;
  }
}
