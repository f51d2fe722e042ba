/*
 * Holds a record of a numeric test data set ID, three string fields (set ID, DICOM level and key
 * UID) and an anonymize flag, stored in the inherited data field under column names from
 * DicomMailTestDataSetColumns. String getters cast the stored object directly, while the ID and
 * the flag go through inherited typed lookups. equals and hashCode depend only on the numeric ID;
 * isModified compares every field.
 */
package com.fenvonor.dicommail.database.data;

public class DicomMailTestDataSet extends DatabaseBaseData<DicomMailTestDataSet>
{
  private static final long serialVersionUID = 1091788612617051793L;

  public DicomMailTestDataSet()
  {
    super();
  }

  public DicomMailTestDataSet(DicomMailTestDataSet source)
  {
    super(source);
  }

  public final void setJiveTestDataSetID(long jiveTestDataSetID)
  {
    data.put(DicomMailTestDataSetColumns.JIVE_TEST_DATA_SET_ID.toString(), Long.valueOf(jiveTestDataSetID));
  }

  public final long getJiveTestDataSetID()
  {
    return getLongValue(DicomMailTestDataSetColumns.JIVE_TEST_DATA_SET_ID);
  }

  public final void setSetID(String setID)
  {
    data.put(DicomMailTestDataSetColumns.SET_ID.toString(), setID);
  }

  public final String getSetID()
  {
    // Only a String or null may be stored under this key, since the value is cast to String on
    // every read.
    return (String) data.get(DicomMailTestDataSetColumns.SET_ID.toString());
  }

  public final void setDicomLevel(String dicomLevel)
  {
    data.put(DicomMailTestDataSetColumns.DICOM_LEVEL.toString(), dicomLevel);
  }

  public final String getDicomLevel()
  {
    return (String) data.get(DicomMailTestDataSetColumns.DICOM_LEVEL.toString());
  }

  public final void setKeyUID(String keyUID)
  {
    data.put(DicomMailTestDataSetColumns.KEY_UID.toString(), keyUID);
  }

  public final String getKeyUID()
  {
    return (String) data.get(DicomMailTestDataSetColumns.KEY_UID.toString());
  }

  public final void setAnonymize(boolean anonymize)
  {
    data.put(DicomMailTestDataSetColumns.ANONYMIZE.toString(), Boolean.valueOf(anonymize));
  }

  public final boolean isAnonymize()
  {
    return getBooleanValue(DicomMailTestDataSetColumns.ANONYMIZE, false);
  }

  public final boolean isModified(DicomMailTestDataSet elementToTest)
  {
    if (elementToTest == null)
    {
      return true;
    }

    if (getJiveTestDataSetID() != elementToTest.getJiveTestDataSetID())
    {
      return true;
    }

    // String fields go through the private helper, so two nulls match and null against text counts
    // as a change.
    if (!equals(getSetID(), elementToTest.getSetID()))
    {
      return true;
    }

    if (!equals(getDicomLevel(), elementToTest.getDicomLevel()))
    {
      return true;
    }

    if (!equals(getKeyUID(), elementToTest.getKeyUID()))
    {
      return true;
    }

    if (isAnonymize() != elementToTest.isAnonymize())
    {
      return true;
    }

    return false;
  }

  // null-safe comparison of two values
  private boolean equals(Object left, Object right)
  {
    // The same reference covers two nulls; otherwise left.equals decides, and a null left with a
    // non-null right falls through to false.
    return ((left == right) || ((left != null) && left.equals(right)));
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;

    long id = getJiveTestDataSetID();

    // With an ID of 2^32 the halves are 1 and 0, so (1 ^ (1L << 32)) truncated to int is 1 and the
    // result is 31 + 1 = 32.
    result = (prime * result) + (int) (id ^ (id >>> 32));

    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }

    if (!(obj instanceof DicomMailTestDataSet))
    {
      return false;
    }

    DicomMailTestDataSet elementToTest = (DicomMailTestDataSet) obj;

    // an entry without an ID only equals itself
    if (getJiveTestDataSetID() == 0L)
    {
      return false;
    }

    // Only the numeric ID matters here, so two records with the same ID but different set ID
    // strings compare equal.
    if (getJiveTestDataSetID() != elementToTest.getJiveTestDataSetID())
    {
      return false;
    }

    return true;
  }

  @Override
  public String toString()
  {
    DicomMailTestDataSetColumns[] columns = DicomMailTestDataSetColumns.values();
    StringBuilder builder = new StringBuilder();
    boolean first = true;

    builder.append("DicomMailTestDataSet [");

    for (DicomMailTestDataSetColumns element : columns)
    {
      if (first)
      {
        first = false;
      }
      else
      {
        builder.append(", ");
      }

      builder.append(element).append(": ").append(data.get(element.toString()));
    }

    builder.append("]");

    return builder.toString();
  }
}
