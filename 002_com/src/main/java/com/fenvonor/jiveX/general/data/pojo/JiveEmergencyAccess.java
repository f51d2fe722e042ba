package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Data for emergency accesses
 * 
 */
@XmlRootElement(name = "JiveEmergencyAccess")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveEmergencyAccess extends DatabaseBaseData
{

	private static final long serialVersionUID = -6269265270052858464L;

	/**
	 * The ID is a JiveDataID. The checked setters require login name and status, and reason has a
	 * null check but no length limit.
	 */
	public static final String TABLE_NAME = "JiveEmergencyAccess";
	public static final String JIVE_EMERGENCY_ACCESS_ID = "jiveEmergencyAccessID";
	public static final String LOGIN_NAME = "loginName";
	public static final String START_DATE_TIME = "startDateTime";
	public static final String END_DATE_TIME = "endDateTime";
	public static final String STATUS = "status";
	public static final String REASON = "reason";

	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	/**
	 * The insertion order sets the field order in toString and the search order of
	 * getCaseSensitiveName. A new column must be added here too.
	 */
	static
	{
		COLUMN_NAMES.add(JIVE_EMERGENCY_ACCESS_ID);
		COLUMN_NAMES.add(LOGIN_NAME);
		COLUMN_NAMES.add(START_DATE_TIME);
		COLUMN_NAMES.add(END_DATE_TIME);
		COLUMN_NAMES.add(STATUS);
		COLUMN_NAMES.add(REASON);
	}

	public JiveEmergencyAccess()
	{
		super();
	}

	public JiveEmergencyAccess(JiveEmergencyAccess copyFrom)
	{
		super(copyFrom);
	}

	/**
	 * Set ID of this pojo<br>
	 * 
	 * @param jiveEmergencyAccessID
	 */
	public void setJiveEmergencyAccessID(JiveDataID jiveEmergencyAccessID)
	{
		setValue(JIVE_EMERGENCY_ACCESS_ID, jiveEmergencyAccessID);
	}

	/**
	 * Set ID of this pojo. Additional this method checks for
	 * <ul>
	 * <li>not null</li>
	 * </ul>
	 * 
	 * @param jiveEmergencyAccessID
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setJiveEmergencyAccessIDWithCheck(JiveDataID jiveEmergencyAccessID) throws IllegalArgumentException
	{
		if (jiveEmergencyAccessID == null)
		{
			throw new IllegalArgumentException("Value can't be null " + JIVE_EMERGENCY_ACCESS_ID);
		}
		setValue(JIVE_EMERGENCY_ACCESS_ID, jiveEmergencyAccessID);
	}

	/**
	 *  Get ID of this pojo
	 * 
	 * @return
	 */
	public JiveDataID getJiveEmergencyAccessID()
	{
		return getJiveDataIDValue(JIVE_EMERGENCY_ACCESS_ID);
	}

	/**
	 * Set user login name, for who emergency access is using<br>
	 * 
	 * @param loginName
	 */
	public void setLoginName(String loginName)
	{
		setValue(LOGIN_NAME, loginName);
	}

	/**
	 * Set user login name, for who emergency access is using. Additional this method checks for
	 * <ul>
	 * <li>length limit of 96 characters</li>
	 * <li>not null</li>
	 * </ul>
	 * 
	 * @param loginName
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setLoginNameWithCheck(String loginName) throws IllegalArgumentException
	{
		// The length test runs first but lets null through to the null check below. Ninety-six
		// characters pass and 97 throw.
		if (loginName != null && loginName.length() > 96)
		{
			throw new IllegalArgumentException("Value too long for field " + LOGIN_NAME + "; limit = 96");
		}
		if (loginName == null)
		{
			throw new IllegalArgumentException("Value can't be null " + LOGIN_NAME);
		}
		setValue(LOGIN_NAME, loginName);
	}

	/**
	 * User login name, for who emergency access is using. Limit of 96 characters
	 * 
	 * @return
	 */
	public String getLoginName()
	{
		return getStringValue(LOGIN_NAME);
	}

	/**
	 * Set start date and time<br>
	 * 
	 * @param startDateTime
	 */
	public void setStartDateTime(long startDateTime)
	{
		// Start and end are stored as plain longs. They are not checked against each other here.
		setValue(START_DATE_TIME, startDateTime);
	}

	/**
	 * Start date and time
	 *
	 * @return
	 */
	public long getStartDateTime()
	{
		return getLongValue(START_DATE_TIME);
	}

	/**
	 * Set end date and time<br>
	 * 
	 * @param endDateTime
	 */
	public void setEndDateTime(long endDateTime)
	{
		setValue(END_DATE_TIME, endDateTime);
	}

	/**
	 * End date and time
	 *
	 * @return
	 */
	public long getEndDateTime()
	{
		return getLongValue(END_DATE_TIME);
	}

	/**
	 * Set access status<br>
	 * 
	 * @param status
	 */
	public void setStatus(String status)
	{
		setValue(STATUS, status);
	}

	/**
	 * Set access status. Additional this method checks for
	 * <ul>
	 * <li>length limit of 64 characters</li>
	 * <li>not null</li>
	 * </ul>
	 * 
	 * @param status
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setStatusWithCheck(String status) throws IllegalArgumentException
	{
		if (status != null && status.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field " + STATUS + "; limit = 64");
		}
		if (status == null)
		{
			throw new IllegalArgumentException("Value can't be null " + STATUS);
		}
		setValue(STATUS, status);
	}

	/**
	 * Access status. Limit of 64 characters
	 * 
	 * @return
	 */
	public String getStatus()
	{
		return getStringValue(STATUS);
	}

	/**
	 * Set reason for this access<br>
	 * 
	 * @param reason
	 */
	public void setReason(String reason)
	{
		setValue(REASON, reason);
	}

	/**
	 * Set reason for this access. Additional this method checks for
	 * <ul>
	 * <li>not null</li>
	 * </ul>
	 * 
	 * @param reason
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setReasonWithCheck(String reason) throws IllegalArgumentException
	{
		// Only null is rejected. Reason has no length limit in this class.
		if (reason == null)
		{
			throw new IllegalArgumentException("Value can't be null " + REASON);
		}
		setValue(REASON, reason);
	}

	/**
	 * Reason for this access
	 * 
	 * @return
	 */
	public String getReason()
	{
		return getStringValue(REASON);
	}

	/**
	 * Matches a column name ignoring case and returns the declared spelling, e.g. "REASON" gives
	 * "reason". An unknown name or null gives null.
	 */
	public String getCaseSensitiveName(String columnName)
	{
		for (String originalName : COLUMN_NAMES)
		{
			if (originalName.equalsIgnoreCase(columnName))
			{
				return originalName;
			}
		}
		return null;
	}

	/**
	 * Compare this object to another one and returns if it modified<br>
	 * 
	 * @param compareTo
	 * @return <b>true</b> means that JiveEmergencyAccess has been changed, as object <i>compareTo</i>
	 */
	public boolean isModified(JiveEmergencyAccess compareTo)
	{
		// A null counterpart counts as modified. All six columns are compared, the ID included,
		// whereas equals uses only the ID.
		if (compareTo == null)
		{
			return true;
		}

		if (!Objects.equals(this.getJiveEmergencyAccessID(), compareTo.getJiveEmergencyAccessID()))
		{
			return true;
		}

		if (!Objects.equals(this.getLoginName(), compareTo.getLoginName()))
		{
			return true;
		}

		// Start and end times must match exactly. A difference of one unit counts as modified.
		if (this.getStartDateTime() != compareTo.getStartDateTime())
		{
			return true;
		}

		if (this.getEndDateTime() != compareTo.getEndDateTime())
		{
			return true;
		}

		if (!Objects.equals(this.getStatus(), compareTo.getStatus()))
		{
			return true;
		}

		if (!Objects.equals(this.getReason(), compareTo.getReason()))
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
		// Only the ID is hashed, which keeps hashCode in step with equals. An object without an ID
		// hashes to 31.
		result = prime * result + ((getJiveEmergencyAccessID() == null) ? 0 : getJiveEmergencyAccessID().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof JiveEmergencyAccess))
		{
			return false;
		}
		JiveEmergencyAccess compareTo = (JiveEmergencyAccess) obj;
		// Without an ID an object equals only itself, so two distinct instances with no ID never
		// match.
		if (getJiveEmergencyAccessID() == null)
		{
			return false;
		}
		else
		{
			if (!getJiveEmergencyAccessID().equals(compareTo.getJiveEmergencyAccessID()))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("JiveEmergencyAccess\n");
		for (String columnName : COLUMN_NAMES)
		{
			sb.append(columnName);
			sb.append(": ");
			sb.append(this.getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}
}
