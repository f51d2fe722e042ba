/*
 * Holds a set record: a numeric set ID as identity, a string set ID, a numeric total, start and
 * last-update timestamps held as strings, from and to addresses, a signature string and a status
 * string. Every value lives in the inherited data field under the column names of
 * DicomMailXTelemedicineSetColumns; numeric getters use inherited typed lookups and string getters
 * cast the stored object. equals and hashCode use only the numeric set ID, and isModified walks
 * all nine fields in column order to detect any change.
 */
package com.fenvonor.dicommail.database.data;

public class DicomMailXTelemedicineSet extends DatabaseBaseData<DicomMailXTelemedicineSet>
{
  private static final long serialVersionUID = 8924202705918799631L;

  public DicomMailXTelemedicineSet()
  {
    super();
  }

  public DicomMailXTelemedicineSet(DicomMailXTelemedicineSet source)
  {
    super(source);
  }

  public final void setJiveSetID(long jiveSetID)
  {
    data.put(DicomMailXTelemedicineSetColumns.JIVE_SET_ID.toString(), Long.valueOf(jiveSetID));
  }

  public final long getJiveSetID()
  {
    return getLongValue(DicomMailXTelemedicineSetColumns.JIVE_SET_ID);
  }

  public final void setXTelemedicineSetID(String xTelemedicineSetID)
  {
    data.put(DicomMailXTelemedicineSetColumns.X_TELEMEDICINE_SET_ID.toString(), xTelemedicineSetID);
  }

  public final String getXTelemedicineSetID()
  {
    return (String) data.get(DicomMailXTelemedicineSetColumns.X_TELEMEDICINE_SET_ID.toString());
  }

  public final void setXTelemedicineSetTotal(long xTelemedicineSetTotal)
  {
    // The total is boxed as a Long, matching the long read back through getLongValue in the
    // getter.
    data.put(DicomMailXTelemedicineSetColumns.X_TELEMEDICINE_SET_TOTAL.toString(), Long.valueOf(xTelemedicineSetTotal));
  }

  public final long getXTelemedicineSetTotal()
  {
    return getLongValue(DicomMailXTelemedicineSetColumns.X_TELEMEDICINE_SET_TOTAL);
  }

  public final void setStartTimestamp(String startTimestamp)
  {
    // Timestamps are stored as the given strings with no parsing, so isModified compares them as
    // text and two spellings of the same instant count as a change.
    data.put(DicomMailXTelemedicineSetColumns.START_TIMESTAMP.toString(), startTimestamp);
  }

  public final String getStartTimestamp()
  {
    return (String) data.get(DicomMailXTelemedicineSetColumns.START_TIMESTAMP.toString());
  }

  public final void setLastUpdateTimestamp(String lastUpdateTimestamp)
  {
    data.put(DicomMailXTelemedicineSetColumns.LAST_UPDATE_TIMESTAMP.toString(), lastUpdateTimestamp);
  }

  public final String getLastUpdateTimestamp()
  {
    return (String) data.get(DicomMailXTelemedicineSetColumns.LAST_UPDATE_TIMESTAMP.toString());
  }

  public final void setFromAddress(String fromAddress)
  {
    data.put(DicomMailXTelemedicineSetColumns.FROM_ADDRESS.toString(), fromAddress);
  }

  public final String getFromAddress()
  {
    return (String) data.get(DicomMailXTelemedicineSetColumns.FROM_ADDRESS.toString());
  }

  public final void setToAddress(String toAddress)
  {
    data.put(DicomMailXTelemedicineSetColumns.TO_ADDRESS.toString(), toAddress);
  }

  public final String getToAddress()
  {
    return (String) data.get(DicomMailXTelemedicineSetColumns.TO_ADDRESS.toString());
  }

  public final void setPgpSignature(String pgpSignature)
  {
    data.put(DicomMailXTelemedicineSetColumns.PGP_SIGNATURE.toString(), pgpSignature);
  }

  public final String getPgpSignature()
  {
    return (String) data.get(DicomMailXTelemedicineSetColumns.PGP_SIGNATURE.toString());
  }

  public final void setStatus(String status)
  {
    data.put(DicomMailXTelemedicineSetColumns.STATUS.toString(), status);
  }

  public final String getStatus()
  {
    return (String) data.get(DicomMailXTelemedicineSetColumns.STATUS.toString());
  }

  public final boolean isModified(DicomMailXTelemedicineSet elementToTest)
  {
    // A null argument counts as changed, so comparing against a record that was never loaded
    // reports a modification.
    if (elementToTest == null)
    {
      return true;
    }

    if (getJiveSetID() != elementToTest.getJiveSetID())
    {
      return true;
    }

    if (!equals(getXTelemedicineSetID(), elementToTest.getXTelemedicineSetID()))
    {
      return true;
    }

    // The total is compared as a primitive long, unlike the string fields that go through the
    // private helper.
    if (getXTelemedicineSetTotal() != elementToTest.getXTelemedicineSetTotal())
    {
      return true;
    }

    if (!equals(getStartTimestamp(), elementToTest.getStartTimestamp()))
    {
      return true;
    }

    if (!equals(getLastUpdateTimestamp(), elementToTest.getLastUpdateTimestamp()))
    {
      return true;
    }

    if (!equals(getFromAddress(), elementToTest.getFromAddress()))
    {
      return true;
    }

    if (!equals(getToAddress(), elementToTest.getToAddress()))
    {
      return true;
    }

    if (!equals(getPgpSignature(), elementToTest.getPgpSignature()))
    {
      return true;
    }

    if (!equals(getStatus(), elementToTest.getStatus()))
    {
      return true;
    }

    return false;
  }

  // null-safe comparison of two values
  private boolean equals(Object left, Object right)
  {
    // Two nulls or the same object match; a value against null does not.
    return ((left == right) || ((left != null) && left.equals(right)));
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;

    long id = getJiveSetID();

    // With set ID 7 this yields 31 + 7 = 38, and every record still at ID 0 hashes to 31.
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

    if (!(obj instanceof DicomMailXTelemedicineSet))
    {
      return false;
    }

    DicomMailXTelemedicineSet elementToTest = (DicomMailXTelemedicineSet) obj;

    // an entry without an ID only equals itself
    if (getJiveSetID() == 0L)
    {
      return false;
    }

    // Two records with the same nonzero set ID are equal even when status or addresses differ,
    // which keeps equals consistent with the ID-only hashCode.
    if (getJiveSetID() != elementToTest.getJiveSetID())
    {
      return false;
    }

    return true;
  }

  @Override
  public String toString()
  {
    DicomMailXTelemedicineSetColumns[] columns = DicomMailXTelemedicineSetColumns.values();
    StringBuilder builder = new StringBuilder();
    boolean first = true;

    builder.append("DicomMailXTelemedicineSet [");

    for (DicomMailXTelemedicineSetColumns element : columns)
    {
      if (first)
      {
        first = false;
      }
      else
      {
        builder.append(", ");
      }

      // Columns print in enum order as name: value, read straight from the data field rather than
      // through the getters.
      builder.append(element).append(": ").append(data.get(element.toString()));
    }

    builder.append("]");

    return builder.toString();
  }
}
