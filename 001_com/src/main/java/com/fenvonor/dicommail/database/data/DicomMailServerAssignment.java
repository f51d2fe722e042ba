/*
 * Holds one record of five values (an assignment ID, a network ID, a mail server ID, an order
 * number and an enabled flag) in the inherited data field, keyed by the column names from
 * DicomMailServerAssignmentColumns. Setters box each primitive and put it under the column's
 * toString key, and getters read it back through inherited typed lookups, so the enum names and
 * the stored keys must stay in step. equals and hashCode rest on the assignment ID alone, while
 * isModified compares every field.
 */
package com.fenvonor.dicommail.database.data;

public class DicomMailServerAssignment extends DatabaseBaseData<DicomMailServerAssignment>
{
  private static final long serialVersionUID = -1257985932260118826L;

  public DicomMailServerAssignment()
  {
    super();
  }

  public DicomMailServerAssignment(DicomMailServerAssignment source)
  {
    super(source);
  }

  public final void setJiveDicomMailServerAssignmentID(long jiveDicomMailServerAssignmentID)
  {
    // The key is the enum's toString, which returns the column name, so the getter's lookup by the
    // same constant finds this entry.
    data.put(DicomMailServerAssignmentColumns.JIVE_DICOM_MAIL_SERVER_ASSIGNMENT_ID.toString(), Long.valueOf(jiveDicomMailServerAssignmentID));
  }

  public final long getJiveDicomMailServerAssignmentID()
  {
    return getLongValue(DicomMailServerAssignmentColumns.JIVE_DICOM_MAIL_SERVER_ASSIGNMENT_ID);
  }

  public final void setJiveNetworkID(long jiveNetworkID)
  {
    data.put(DicomMailServerAssignmentColumns.JIVE_NETWORK_ID.toString(), Long.valueOf(jiveNetworkID));
  }

  public final long getJiveNetworkID()
  {
    return getLongValue(DicomMailServerAssignmentColumns.JIVE_NETWORK_ID);
  }

  public final void setJiveMailServerID(long jiveMailServerID)
  {
    data.put(DicomMailServerAssignmentColumns.JIVE_MAIL_SERVER_ID.toString(), Long.valueOf(jiveMailServerID));
  }

  public final long getJiveMailServerID()
  {
    return getLongValue(DicomMailServerAssignmentColumns.JIVE_MAIL_SERVER_ID);
  }

  public final void setOrderNumber(int orderNumber)
  {
    data.put(DicomMailServerAssignmentColumns.ORDER_NUMBER.toString(), Integer.valueOf(orderNumber));
  }

  public final int getOrderNumber()
  {
    return getIntegerValue(DicomMailServerAssignmentColumns.ORDER_NUMBER);
  }

  public final void setEnabled(boolean enabled)
  {
    data.put(DicomMailServerAssignmentColumns.ENABLED.toString(), Boolean.valueOf(enabled));
  }

  public final boolean isEnabled()
  {
    // Passes true as the second argument to getBooleanValue, where DicomMailTestDataSet passes
    // false for its flag.
    return getBooleanValue(DicomMailServerAssignmentColumns.ENABLED, true);
  }

  public final boolean isModified(DicomMailServerAssignment elementToTest)
  {
    // A missing element counts as modified; after that the fields are compared in column order and
    // the first difference returns true.
    if (elementToTest == null)
    {
      return true;
    }

    if (getJiveDicomMailServerAssignmentID() != elementToTest.getJiveDicomMailServerAssignmentID())
    {
      return true;
    }

    if (getJiveNetworkID() != elementToTest.getJiveNetworkID())
    {
      return true;
    }

    if (getJiveMailServerID() != elementToTest.getJiveMailServerID())
    {
      return true;
    }

    if (getOrderNumber() != elementToTest.getOrderNumber())
    {
      return true;
    }

    if (isEnabled() != elementToTest.isEnabled())
    {
      return true;
    }

    return false;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;

    long id = getJiveDicomMailServerAssignmentID();

    // Folds the 64-bit ID into an int by XORing its two halves; for ID 5 the result is 31 * 1 + 5
    // = 36, and every entry still at ID 0 hashes to 31.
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

    if (!(obj instanceof DicomMailServerAssignment))
    {
      return false;
    }

    DicomMailServerAssignment elementToTest = (DicomMailServerAssignment) obj;

    // an entry without an ID only equals itself
    if (getJiveDicomMailServerAssignmentID() == 0L)
    {
      return false;
    }

    // Two entries with the same nonzero ID are equal even if their other fields differ; isModified
    // is the check that detects such changes.
    if (getJiveDicomMailServerAssignmentID() != elementToTest.getJiveDicomMailServerAssignmentID())
    {
      return false;
    }

    return true;
  }

  @Override
  public String toString()
  {
    DicomMailServerAssignmentColumns[] columns = DicomMailServerAssignmentColumns.values();
    StringBuilder builder = new StringBuilder();
    boolean first = true;

    builder.append("DicomMailServerAssignment [");

    for (DicomMailServerAssignmentColumns element : columns)
    {
      if (first)
      {
        first = false;
      }
      else
      {
        builder.append(", ");
      }

      // Columns print in enum declaration order as name: value, read straight from the data field
      // rather than through the typed getters.
      builder.append(element).append(": ").append(data.get(element.toString()));
    }

    builder.append("]");

    return builder.toString();
  }
}
