/*
 * Holds a record keyed by two numbers, a set ID and a part number, plus a last-update date string
 * and a status string, stored in the inherited data field under column names from
 * DicomMailXTelemedicineSetMessageColumns. equals and hashCode combine both key values, so a
 * record is identified by the pair, while isModified compares all four fields.
 */
package com.fenvonor.dicommail.database.data;

public class DicomMailXTelemedicineSetMessage extends DatabaseBaseData<DicomMailXTelemedicineSetMessage>
{
  private static final long serialVersionUID = 7339341512087568688L;

  public DicomMailXTelemedicineSetMessage()
  {
    super();
  }

  public DicomMailXTelemedicineSetMessage(DicomMailXTelemedicineSetMessage source)
  {
    super(source);
  }

  public final void setJiveSetID(long jiveSetID)
  {
    data.put(DicomMailXTelemedicineSetMessageColumns.JIVE_SET_ID.toString(), Long.valueOf(jiveSetID));
  }

  public final long getJiveSetID()
  {
    return getLongValue(DicomMailXTelemedicineSetMessageColumns.JIVE_SET_ID);
  }

  public final void setXTelemedicineSetPart(long xTelemedicineSetPart)
  {
    // The part number is boxed as a Long like the set ID; both key values feed equals and
    // hashCode.
    data.put(DicomMailXTelemedicineSetMessageColumns.X_TELEMEDICINE_SET_PART.toString(), Long.valueOf(xTelemedicineSetPart));
  }

  public final long getXTelemedicineSetPart()
  {
    return getLongValue(DicomMailXTelemedicineSetMessageColumns.X_TELEMEDICINE_SET_PART);
  }

  public final void setLastUpdateDate(String lastUpdateDate)
  {
    data.put(DicomMailXTelemedicineSetMessageColumns.LAST_UPDATE_DATE.toString(), lastUpdateDate);
  }

  public final String getLastUpdateDate()
  {
    return (String) data.get(DicomMailXTelemedicineSetMessageColumns.LAST_UPDATE_DATE.toString());
  }

  public final void setStatus(String status)
  {
    data.put(DicomMailXTelemedicineSetMessageColumns.STATUS.toString(), status);
  }

  public final String getStatus()
  {
    return (String) data.get(DicomMailXTelemedicineSetMessageColumns.STATUS.toString());
  }

  public final boolean isModified(DicomMailXTelemedicineSetMessage elementToTest)
  {
    // Returns true at the first differing field, checking both key parts before the date and the
    // status.
    if (elementToTest == null)
    {
      return true;
    }

    if (getJiveSetID() != elementToTest.getJiveSetID())
    {
      return true;
    }

    if (getXTelemedicineSetPart() != elementToTest.getXTelemedicineSetPart())
    {
      return true;
    }

    if (!equals(getLastUpdateDate(), elementToTest.getLastUpdateDate()))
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
    return ((left == right) || ((left != null) && left.equals(right)));
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;

    long jiveSetID = getJiveSetID();
    long xTelemedicineSetPart = getXTelemedicineSetPart();

    result = (prime * result) + (int) (jiveSetID ^ (jiveSetID >>> 32));
    // Folds each key part in turn; set ID 2 and part 3 give 31 * (31 * 1 + 2) + 3 = 1026, and
    // swapping them gives 31 * 34 + 2 = 1056, so the order of the two lines matters.
    result = (prime * result) + (int) (xTelemedicineSetPart ^ (xTelemedicineSetPart >>> 32));

    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }

    if (!(obj instanceof DicomMailXTelemedicineSetMessage))
    {
      return false;
    }

    DicomMailXTelemedicineSetMessage elementToTest = (DicomMailXTelemedicineSetMessage) obj;

    // entries without a complete key only equal themselves
    if (getJiveSetID() == 0L)
    {
      return false;
    }

    if (getJiveSetID() != elementToTest.getJiveSetID())
    {
      return false;
    }

    // This check comes after the set IDs match, so an element with a set ID but part 0 equals
    // nothing but itself.
    if (getXTelemedicineSetPart() == 0L)
    {
      return false;
    }

    // Both parts must match; the same set ID with parts 1 and 2 gives two distinct records.
    if (getXTelemedicineSetPart() != elementToTest.getXTelemedicineSetPart())
    {
      return false;
    }

    return true;
  }

  @Override
  public String toString()
  {
    DicomMailXTelemedicineSetMessageColumns[] columns = DicomMailXTelemedicineSetMessageColumns.values();
    StringBuilder builder = new StringBuilder();
    boolean first = true;

    builder.append("DicomMailXTelemedicineSetMessage [");

    for (DicomMailXTelemedicineSetMessageColumns element : columns)
    {
      if (first)
      {
        first = false;
      }
      else
      {
        builder.append(", ");
      }

      // Prints each of the four columns in declaration order as name: value from the data field.
      builder.append(element).append(": ").append(data.get(element.toString()));
    }

    builder.append("]");

    return builder.toString();
  }
}
