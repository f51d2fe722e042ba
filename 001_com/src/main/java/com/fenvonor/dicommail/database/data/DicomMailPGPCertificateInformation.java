/*
 * Holds one PGP certificate record as values in the inherited data map, each stored under a column
 * name taken from DicomMailPGPCertificateInformationColumns. Setters put raw values into the map
 * and getters read them back, casting strings directly and routing flags and the revision number
 * through the base class helpers. isModified compares every field against another record to decide
 * whether anything changed, while equals and hashCode look only at the certificate ID, so two
 * records with different contents but the same ID count as equal.
 */
package com.fenvonor.dicommail.database.data;

public class DicomMailPGPCertificateInformation extends DatabaseBaseData<DicomMailPGPCertificateInformation>
{
	private static final long serialVersionUID = 6380920097213832263L;

	// Constructor -------------------------------------------------------
	public DicomMailPGPCertificateInformation()
	{
		super();
	}
	
	public DicomMailPGPCertificateInformation(DicomMailPGPCertificateInformation other)
	{
		super(other);
	}

	// Getter/Setter -----------------------------------------------------
	public final void setCertificateID(String certificateID)
	{
		// The enum's toString is the column name, so the setter, the getter and toString all
		// address the same map entry.
		data.put(DicomMailPGPCertificateInformationColumns.CERTIFICATE_ID.toString(), certificateID);
	}
	
	public final String getCertificateID()
	{
		return (String)data.get(DicomMailPGPCertificateInformationColumns.CERTIFICATE_ID.toString());
	}

	public final void setMasterKey(boolean masterKey)
	{
		data.put(DicomMailPGPCertificateInformationColumns.MASTER_KEY.toString(), masterKey);
	}

	public final boolean isMasterKey()
	{
		return getBooleanValue(DicomMailPGPCertificateInformationColumns.MASTER_KEY, false);
	}

	public final void setEnabled(boolean enabled)
	{
		data.put(DicomMailPGPCertificateInformationColumns.ENABLED.toString(), enabled);
	}

	/**
	 * Passes true to getBooleanValue, whereas isMasterKey and isDeleted pass false.
	 */
	public final boolean isEnabled()
	{
		return getBooleanValue(DicomMailPGPCertificateInformationColumns.ENABLED, true);
	}

	public final void setDeleted(boolean deleted)
	{
		data.put(DicomMailPGPCertificateInformationColumns.DELETED.toString(), deleted);
	}

	public final boolean isDeleted()
	{
		return getBooleanValue(DicomMailPGPCertificateInformationColumns.DELETED, false);
	}

	public final void setLastUpdateDate(String lastUpdateDate)
	{
		data.put(DicomMailPGPCertificateInformationColumns.LAST_UPDATE_DATE.toString(), lastUpdateDate);
	}

	public final String getLastUpdateDate()
	{
		return (String)data.get(DicomMailPGPCertificateInformationColumns.LAST_UPDATE_DATE.toString());
	}

	public final void setLastUpdateFrom(String lastUpdateFrom)
	{
		data.put(DicomMailPGPCertificateInformationColumns.LAST_UPDATE_FROM.toString(), lastUpdateFrom);
	}

	public final String getLastUpdateFrom()
	{
		return (String)data.get(DicomMailPGPCertificateInformationColumns.LAST_UPDATE_FROM.toString());
	}

	public final void setLastUpdateRevisionSystemID(String lastUpdateRevisionSystemID)
	{
		data.put(DicomMailPGPCertificateInformationColumns.LAST_UPDATE_REVISION_SYSTEM_ID.toString(), lastUpdateRevisionSystemID);
	}

	public final String getLastUpdateRevisionSystemID()
	{
		return (String)data.get(DicomMailPGPCertificateInformationColumns.LAST_UPDATE_REVISION_SYSTEM_ID.toString());
	}

	public final void setLastUpdateRevisionNumber(long lastUpdateRevisionNumber)
	{
		data.put(DicomMailPGPCertificateInformationColumns.LAST_UPDATE_REVISION_NUMBER.toString(), lastUpdateRevisionNumber);
	}

	public final long getLastUpdateRevisionNumber()
	{
		// Read through getLongValue rather than the plain cast the string getters use.
		return getLongValue(DicomMailPGPCertificateInformationColumns.LAST_UPDATE_REVISION_NUMBER);
	}

	
	// ---------------------------------------------------------------------------
	// Inner DB methods ----------------------------------------------------------
	
	public final boolean isModified(DicomMailPGPCertificateInformation other)
	{
		// A missing counterpart counts as a change, so comparing against a null record always
		// reports modified.
		if (other == null)	return true;
		
		// Checks run in field order and stop at the first difference, and all eight values must
		// match for the method to return false.
		if (!equals(getCertificateID(), other.getCertificateID()))	return true;
		if (isMasterKey() != other.isMasterKey())					return true;
		if (isEnabled() != other.isEnabled())						return true;
		if (isDeleted() != other.isDeleted())						return true;
		if (!equals(getLastUpdateDate(), other.getLastUpdateDate()))									return true;
		if (!equals(getLastUpdateFrom(), other.getLastUpdateFrom()))									return true;
		if (!equals(getLastUpdateRevisionSystemID(), other.getLastUpdateRevisionSystemID()))			return true;
		if (getLastUpdateRevisionNumber()!=other.getLastUpdateRevisionNumber())							return true;
		return false;
	}
	
	/**
	 * Null-safe comparison: two nulls match, and a null never matches a non-null value.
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
		// Hashes only the certificate ID to stay consistent with equals; a null ID contributes 0,
		// giving 31 * 1 + 0 = 31.
		result = prime * result + ((getCertificateID() == null) ? 0 : getCertificateID().hashCode());
		return result;
	}

	@Override
    public boolean equals(Object other)
	{
		if (this == other)
			return true;
		if (!(other instanceof DicomMailPGPCertificateInformation))
			return false;
		DicomMailPGPCertificateInformation o = (DicomMailPGPCertificateInformation)other;
		
		// A record without an ID equals nothing but itself, since the identity check above already
		// returned true for the same instance.
		if(this.getCertificateID()==null)
			return false;
		if(!this.getCertificateID().equals(o.getCertificateID()))
			return false;

		return true;
	}

	@Override
    public String toString()
	{
		DicomMailPGPCertificateInformationColumns[] values = DicomMailPGPCertificateInformationColumns.values();
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		sb.append("DicomMailPGPCertificateInformation [");
		// Walks the columns in enum order and prints each as name: value with comma separators, so
		// unset columns show as null, e.g. "DicomMailPGPCertificateInformation [certificateID:
		// null, masterKey: null, ...]".
		for (DicomMailPGPCertificateInformationColumns value : values)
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
