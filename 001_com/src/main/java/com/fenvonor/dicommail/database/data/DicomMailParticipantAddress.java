/*
 * Holds one postal address as values in the inherited data map, keyed by
 * DicomMailParticipantAddressColumns names, with a participant ID stored alongside the street and
 * city fields. orderNumber is an int read through getIntegerValue, while the long
 * jiveParticipantAddressID is the record's own key. isModified compares every field to detect
 * changes, but equals and hashCode rest only on jiveParticipantAddressID.
 */
package com.fenvonor.dicommail.database.data;

public class DicomMailParticipantAddress extends DatabaseBaseData<DicomMailParticipantAddress>
{
	private static final long serialVersionUID = -6495651660510507975L;

	public DicomMailParticipantAddress()
	{
		super();
	}

	public DicomMailParticipantAddress(DicomMailParticipantAddress da)
	{
		super(da);
	}

	// Getter/Setter -----------------------------------------------------
	public final void setJiveParticipantAddressID(long jiveParticipantAddressID)
	{
		// This is the key field for equals and hashCode, and a value of 0 makes equals treat the
		// record as having no identity.
		data.put(DicomMailParticipantAddressColumns.JIVE_PARTICIPANT_ADDRESS_ID.toString(), jiveParticipantAddressID);
	}

	public final long getJiveParticipantAddressID()
	{
		return getLongValue(DicomMailParticipantAddressColumns.JIVE_PARTICIPANT_ADDRESS_ID);
	}

	public final void setParticipantID(String participantID)
	{
		data.put(DicomMailParticipantAddressColumns.PARTICIPANT_ID.toString(), participantID);
	}

	public final String getParticipantID()
	{
		return (String) data.get(DicomMailParticipantAddressColumns.PARTICIPANT_ID.toString());
	}

	public final void setOrderNumber(int orderNumber)
	{
		data.put(DicomMailParticipantAddressColumns.ORDER_NUMBER.toString(), orderNumber);
	}

	public final int getOrderNumber()
	{
		// ORDER_NUMBER carries type code 3 and is the only column here read through
		// getIntegerValue.
		return getIntegerValue(DicomMailParticipantAddressColumns.ORDER_NUMBER);
	}

	public final void setComment(String comment)
	{
		data.put(DicomMailParticipantAddressColumns.COMMENT.toString(), comment);
	}

	public final String getComment()
	{
		return (String) data.get(DicomMailParticipantAddressColumns.COMMENT.toString());
	}

	public final void setStreet1(String street1)
	{
		data.put(DicomMailParticipantAddressColumns.STREET1.toString(), street1);
	}

	public final String getStreet1()
	{
		return (String) data.get(DicomMailParticipantAddressColumns.STREET1.toString());
	}

	public final void setStreet2(String street2)
	{
		data.put(DicomMailParticipantAddressColumns.STREET2.toString(), street2);
	}

	public final String getStreet2()
	{
		return (String) data.get(DicomMailParticipantAddressColumns.STREET2.toString());
	}

	public final void setZipCode(String zipCode)
	{
		data.put(DicomMailParticipantAddressColumns.ZIP_CODE.toString(), zipCode);
	}

	public final String getZipCode()
	{
		return (String) data.get(DicomMailParticipantAddressColumns.ZIP_CODE.toString());
	}

	public final void setCity(String city)
	{
		data.put(DicomMailParticipantAddressColumns.CITY.toString(), city);
	}

	public final String getCity()
	{
		return (String) data.get(DicomMailParticipantAddressColumns.CITY.toString());
	}

	public final void setState(String state)
	{
		data.put(DicomMailParticipantAddressColumns.STATE.toString(), state);
	}

	public final String getState()
	{
		return (String) data.get(DicomMailParticipantAddressColumns.STATE.toString());
	}

	public final void setCountry(String country)
	{
		data.put(DicomMailParticipantAddressColumns.COUNTRY.toString(), country);
	}

	public final String getCountry()
	{
		return (String) data.get(DicomMailParticipantAddressColumns.COUNTRY.toString());
	}

	// ---------------------------------------------------------------------------
	// Inner DB methods ----------------------------------------------------------
	public final boolean isModified(DicomMailParticipantAddress o)
	{
		// A null counterpart counts as modified.
		if (o == null)
			return true;

		// Unlike equals, this checks the ID and all nine other fields, stopping at the first that
		// differs. A record with the same ID but another city is therefore equal yet modified.
		if (getJiveParticipantAddressID() != o.getJiveParticipantAddressID())
			return true;
		if (!equals(getParticipantID(), o.getParticipantID()))
			return true;
		if (getOrderNumber() != o.getOrderNumber())
			return true;
		if (!equals(getComment(), o.getComment()))
			return true;
		if (!equals(getStreet1(), o.getStreet1()))
			return true;
		if (!equals(getStreet2(), o.getStreet2()))
			return true;
		if (!equals(getZipCode(), o.getZipCode()))
			return true;
		if (!equals(getCity(), o.getCity()))
			return true;
		if (!equals(getState(), o.getState()))
			return true;
		if (!equals(getCountry(), o.getCountry()))
			return true;
		return false;
	}

	/**
	 * Null-safe: matching nulls are equal, and a null first argument is never dereferenced.
	 */
	private boolean equals(Object o1, Object o2)
	{
		return (o1 == o2) || (o1 != null && o1.equals(o2));
	}

	// ---------------------------------------------------------------------------
	// Override Object -----------------------------------------------------------

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit ID into an int by XORing its upper 32 bits into the lower ones. ID 5
		// gives 31 + 5 = 36, while ID 4294967297 (2^32 + 1) folds to 0 and gives 31.
		result = prime * result + (int) (getJiveParticipantAddressID() ^ (getJiveParticipantAddressID() >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
			return true;
		if (!(other instanceof DicomMailParticipantAddress))
			return false;
		DicomMailParticipantAddress o = (DicomMailParticipantAddress) other;

		// An ID of 0 is never equal to another object, so records holding 0 match only themselves
		// through the identity check.
		if (this.getJiveParticipantAddressID()==0)
			return false;
		// The IDs are primitive longs, so != compares values.
		if (this.getJiveParticipantAddressID() != o.getJiveParticipantAddressID())
			return false;

		return true;
	}

	@Override
	public String toString()
	{
		DicomMailParticipantAddressColumns[] values = DicomMailParticipantAddressColumns.values();
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		sb.append("DicomMailParticipantAddress [");
		// Prints each column in enum order as name: value with comma separators, and values
		// missing from the map print as null.
		for (DicomMailParticipantAddressColumns value : values)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				sb.append(", ");
			}
			sb.append(value);
			sb.append(": ");
			sb.append(data.get(value.toString()));
		}
		sb.append("]");
		return sb.toString();
	}
}
