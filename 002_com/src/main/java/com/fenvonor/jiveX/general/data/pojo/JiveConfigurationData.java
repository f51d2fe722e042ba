/*
 * Holds one row of a configuration table as named column values kept by the base data class. Each
 * field is written with setValue and read back by a typed getter, both keyed by the column-name
 * constants. Plain setters store whatever they get, while the WithCheck variants first enforce a
 * length limit and, for some columns, reject null. COLUMN_NAMES fixes the column order for the
 * name lookup and for toString. equals and hashCode rest on configID alone, whereas isModified
 * compares every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class represents the configuration data backed by an SQL database table.
 */
@XmlRootElement(name = JiveConfigurationData.TABLE_NAME)
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveConfigurationData extends DatabaseBaseData
{
	private static final long serialVersionUID = -2743486478357471395L;

	public static final String TABLE_NAME = "JiveConfigurationData";

	/**
	 * Each constant is both the key passed to setValue and the typed getters and an entry of
	 * COLUMN_NAMES, so renaming one changes the stored key and the name printed by toString.
	 */
	public static final String CONFIG_ID = "configID";
	public static final String ENABLED = "enabled";
	public static final String COMPUTER_ID = "computerID";
	public static final String HOST_IP = "hostIP";
	public static final String CONFIG_KEY = "configKey";
	public static final String CONFIG_TYPE = "configType";
	public static final String CONFIG_VALUE = "configValue";
	public static final String CREATION_TIMESTAMP = "creationTimestamp";
	public static final String LAST_MODIFIED = "lastModified";
	public static final String MODIFIED_BY = "modifiedBy";

	/**
	 * Filled once by the static block below; its order is the order in which toString prints
	 * columns and getCaseSensitiveName scans them, so a new column needs a constant, an add here
	 * and matching accessors.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static
	{
		COLUMN_NAMES.add(CONFIG_ID);
		COLUMN_NAMES.add(ENABLED);
		COLUMN_NAMES.add(COMPUTER_ID);
		COLUMN_NAMES.add(HOST_IP);
		COLUMN_NAMES.add(CONFIG_KEY);
		COLUMN_NAMES.add(CONFIG_TYPE);
		COLUMN_NAMES.add(CONFIG_VALUE);
		COLUMN_NAMES.add(CREATION_TIMESTAMP);
		COLUMN_NAMES.add(LAST_MODIFIED);
		COLUMN_NAMES.add(MODIFIED_BY);
	}

	// -------------------------------------------------------------------------
	// constructor
	// -------------------------------------------------------------------------

	public JiveConfigurationData()
	{
		// Only these six columns get defaults here; configID, configKey, configValue and
		// creationTimestamp stay unset until assigned.
		setEnabled(true);
		setComputerID("");
		setHostIP("");
		// Same value that getConfigType passes as its fallback.
		setConfigType("xml");
		setLastModified("");
		setModifiedBy("");
	}

	public JiveConfigurationData(JiveConfigurationData copyFrom)
	{
		// Copies through the base class only, so none of the defaults set by the no-argument
		// constructor are applied; the copy's values come from the source.
		super(copyFrom);
	}

	// -------------------------------------------------------------------------
	// get/set methods
	// -------------------------------------------------------------------------

	public void setConfigID(long configID)
	{
		setValue(CONFIG_ID, configID);
	}

	public long getConfigID()
	{
		return getLongValue(CONFIG_ID);
	}


	public void setEnabled(boolean enabled)
	{
		setValue(ENABLED, enabled);
	}

	public boolean isEnabled()
	{
		// Passes true as the fallback, the same value the no-argument constructor sets.
		return getBooleanValue(ENABLED, true);
	}


	public void setComputerID(String computerID)
	{
		setValue(COMPUTER_ID, computerID);
	}

	/**
	 * Rejects only strings longer than 255 characters as counted by String.length, and null is
	 * stored as given; e.g. a 256-character ID throws while a 255-character one is stored.
	 */
	public void setComputerIDWithCheck(String computerID) throws IllegalArgumentException
	{
		if ((computerID != null) && (computerID.length() > 255))
		{
			throw new IllegalArgumentException("Value too long for field computerID; limit = 255");
		}
		setValue(COMPUTER_ID, computerID);
	}

	public String getComputerID()
	{
		return getStringValue(COMPUTER_ID, "");
	}


	public void setHostIP(String hostIP)
	{
		setValue(HOST_IP, hostIP);
	}

	public void setHostIPWithCheck(String hostIP) throws IllegalArgumentException
	{
		if ((hostIP != null) && (hostIP.length() > 255))
		{
			throw new IllegalArgumentException("Value too long for field hostIP; limit = 255");
		}
		setValue(HOST_IP, hostIP);
	}

	public String getHostIP()
	{
		return getStringValue(HOST_IP, "");
	}


	public void setConfigKey(String configKey)
	{
		setValue(CONFIG_KEY, configKey);
	}

	public void setConfigKeyWithCheck(String configKey) throws IllegalArgumentException
	{
		// The length test runs first, but null passes it and is then rejected by the next check,
		// so configKey accepts neither null nor more than 255 characters.
		if ((configKey != null) && (configKey.length() > 255))
		{
			throw new IllegalArgumentException("Value too long for field configKey; limit = 255");
		}
		if (configKey == null)
		{
			throw new IllegalArgumentException("Value can't be null configKey");
		}
		setValue(CONFIG_KEY, configKey);
	}

	public String getConfigKey()
	{
		// No fallback is passed here, unlike computerID and hostIP, so an unset key reads back as
		// whatever the base class getter returns without a default.
		return getStringValue(CONFIG_KEY);
	}


	public void setConfigType(String configType)
	{
		setValue(CONFIG_TYPE, configType);
	}

	public void setConfigTypeWithCheck(String configType) throws IllegalArgumentException
	{
		if ((configType != null) && (configType.length() > 64))
		{
			throw new IllegalArgumentException("Value too long for field configType; limit = 64");
		}
		setValue(CONFIG_TYPE, configType);
	}

	public String getConfigType()
	{
		return getStringValue(CONFIG_TYPE, "xml");
	}


	public void setConfigValue(byte[] configValue)
	{
		setValue(CONFIG_VALUE, configValue);
	}

	public void setConfigValueWithCheck(byte[] configValue) throws IllegalArgumentException
	{
		// Only null is refused; the byte array has no size limit.
		if (configValue == null)
		{
			throw new IllegalArgumentException("Value can't be null configValue");
		}
		setValue(CONFIG_VALUE, configValue);
	}

	public byte[] getConfigValue()
	{
		return getByteArrayValue(CONFIG_VALUE);
	}


	public void setCreationTimestamp(String creationTimestamp)
	{
		setValue(CREATION_TIMESTAMP, creationTimestamp);
	}

	public void setCreationTimestampWithCheck(String creationTimestamp) throws IllegalArgumentException
	{
		// Limit is 19 characters and null is also refused; e.g. a 19-character string is stored
		// and a 20-character one throws.
		if ((creationTimestamp != null) && (creationTimestamp.length() > 19))
		{
			throw new IllegalArgumentException("Value too long for field creationTimestamp; limit = 19");
		}
		if (creationTimestamp == null)
		{
			throw new IllegalArgumentException("Value can't be null creationTimestamp");
		}
		setValue(CREATION_TIMESTAMP, creationTimestamp);
	}

	public String getCreationTimestamp()
	{
		return getStringValue(CREATION_TIMESTAMP);
	}

	public void setLastModified(String lastModified)
	{
		setValue(LAST_MODIFIED, lastModified);
	}

	public void setLastModifiedWithCheck(String lastModified) throws IllegalArgumentException
	{
		// Unlike creationTimestamp, null is allowed here.
		if ((lastModified != null) && (lastModified.length() > 19))
		{
			throw new IllegalArgumentException("Value too long for field lastModified; limit = 19");
		}
		setValue(LAST_MODIFIED, lastModified);
	}

	public String getLastModified()
	{
		return getStringValue(LAST_MODIFIED, "");
	}

	public void setModifiedBy(String modifiedBy)
	{
		setValue(MODIFIED_BY, modifiedBy);
	}

	public void setModifiedByWithCheck(String modifiedBy) throws IllegalArgumentException
	{
		// Limit here is 96 characters, not 255 as for the other text columns.
		if ((modifiedBy != null) && (modifiedBy.length() > 96))
		{
			throw new IllegalArgumentException("Value too long for field modifiedBy; limit = 96");
		}
		setValue(MODIFIED_BY, modifiedBy);
	}

	public String getModifiedBy()
	{
		return getStringValue(MODIFIED_BY, "");
	}

	// -------------------------------------------------------------------------
	// methods
	// -------------------------------------------------------------------------

	/**
	 * Returns the original case sensitive spelling of the column. The column name given is assumed not to be case
	 * sensitive, e.g. it can be given as 'name', 'NAME', 'naMe'. The case sensitive spelling for the given name will be
	 * returned. Returns null if the given column name doesn't exist in this table.
	 * 
	 * @param columnName
	 *        Non case sensitive column name
	 * @return Case sensitive column name or null, if name isn't valid
	 */
	public String getCaseSensitiveName(String columnName)
	{
		// Linear case-insensitive scan; e.g. "CONFIGKEY" returns "configKey". A null or unknown
		// name matches nothing, because equalsIgnoreCase(null) is false, and falls through to
		// null.
		for (String originalName : COLUMN_NAMES)
		{
			if (originalName.equalsIgnoreCase(columnName))
			{
				return originalName;
			}
		}

		return null;
	}


	public boolean isModified(JiveConfigurationData compareTo)
	{
		// A missing comparison object counts as a change.
		if (compareTo == null)
		{
			return true;
		}

		// Checks the columns in COLUMN_NAMES order and returns at the first difference; values are
		// compared as the getters return them, so the getters' fallbacks take part in the
		// comparison.
		if (getConfigID() != compareTo.getConfigID())
		{
			return true;
		}
		if (isEnabled() != compareTo.isEnabled())
		{
			return true;
		}
		if (!Objects.equals(getComputerID(), compareTo.getComputerID()))
		{
			return true;
		}
		if (!Objects.equals(getHostIP(), compareTo.getHostIP()))
		{
			return true;
		}
		if (!Objects.equals(getConfigKey(), compareTo.getConfigKey()))
		{
			return true;
		}
		if (!Objects.equals(getConfigType(), compareTo.getConfigType()))
		{
			return true;
		}
		// Arrays.equals compares byte content, so two distinct arrays holding the same bytes count
		// as unchanged, and two null arrays count as equal.
		if (!Arrays.equals(getConfigValue(), compareTo.getConfigValue()))
		{
			return true;
		}
		if (!Objects.equals(getCreationTimestamp(), compareTo.getCreationTimestamp()))
		{
			return true;
		}
		if (!Objects.equals(getLastModified(), compareTo.getLastModified()))
		{
			return true;
		}
		if (!Objects.equals(getModifiedBy(), compareTo.getModifiedBy()))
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
		long longValue = getConfigID();
		// Folds the 64-bit ID into an int by XOR of its two halves; e.g. configID 5 gives 5 ^ 0 =
		// 5 and result 31 * 1 + 5 = 36. Only configID is used, matching equals.
		result = prime * result + (int) (longValue ^ (longValue >>> 32));

		return result;
	}


	/**
	 * Equals for {@link JiveConfigurationData} object. Checks configID only. If configID value is not set (== 0)
	 * equals is always false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Identity is checked before the zero test, so an instance with configID 0 still equals
		// itself.
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof JiveConfigurationData))
		{
			return false;
		}
		final JiveConfigurationData compareTo = (JiveConfigurationData) obj;
		// Two distinct instances with configID 0 are never equal, even when every other column
		// matches.
		if (getConfigID() == 0)
		{
			return false;
		}
		if (getConfigID() != compareTo.getConfigID())
		{
			return false;
		}

		return true;
	}


	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();

		sb.append("JiveConfigurationData").append("\n");

		for (String columnName : COLUMN_NAMES)
		{
			// One "name: value" line per column after the class-name header, in COLUMN_NAMES
			// order.
			sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
		}

		return sb.toString();
	}
}
