package com.fenvonor.jiveX.general.data.pojo;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class implements data handling for table JiveUserProfiles.
 * 
 */
@XmlRootElement(name = "JiveUserProfiles")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveUserProfiles
	extends DatabaseBaseData	
{

	private static final long		serialVersionUID					= -5023359889609336076L;


	/** Definition of table name */
	public static final String		TABLE_NAME							= "JiveUserProfiles";

	/** Definition of table fields */
	public static final String		LOGIN_NAME							= "loginName";
	public static final String		JIVE_PROFILE_DATA_ID				= "jiveProfileDataID";


	/** Definition of table column names. */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
  /**
   * Insertion order here sets the order of toString output and of the getCaseSensitiveName search.
   */
  static
  {
  	COLUMN_NAMES.add(LOGIN_NAME);
  	COLUMN_NAMES.add(JIVE_PROFILE_DATA_ID);
  }


  /**
   * Default constructor. 
   */
  public JiveUserProfiles() {
  }


  /**
   * Copy constructor.
   * 
   * @param original The object to copy from.
   */
  public JiveUserProfiles(JiveUserProfiles original) {
    // The source's values are taken as they are. The default constructor sets no defaults in this
    // class.
    super(original);
  }


  /**
   * Sets the field loginName.
   * This method does not check field limit! Use with care!
   * 
   * @param loginName The new value for the field....
   */
  public void setLoginName(String loginName) {
    setValue(LOGIN_NAME, loginName);
  }


  /**
   * Sets the field loginName and check value bounds.
   * 
   * This field is part of PK.
   * 
   * @param loginName The new value for the field loginName.
   * @throws IllegalArgumentException If value exceeds the table limits!
   */
  public void setLoginNameWithCheck(String loginName)
      throws IllegalArgumentException
  {
  	// Same rules as the other checked loginName setters: more than 96 chars throws, and null is
  	// refused because loginName is part of the key.
  	if (loginName != null && loginName.length() > 96) {
      throw new IllegalArgumentException("Value too long for field loginName; limit = 96");
    }
    if ( loginName == null ) {
      throw new IllegalArgumentException("Value can't be null loginName");
    }
    setValue(LOGIN_NAME, loginName);
  }


  /**
   * Retrieve the field loginName.
   * Null if field is null.
   * 
   * This field is part of PK.
   * 
   * @return loginName.
   */
  public String getLoginName() {
    return getStringValue(LOGIN_NAME);
  }


  /**
   * Sets the field jiveProfileDataID.
   * This method does not check field limit! Use with care!
   * 
   * @param jiveProfileDataID The new value for the field....
   */
  public void setJiveProfileDataID(double jiveProfileDataID) {
    setValue(JIVE_PROFILE_DATA_ID, jiveProfileDataID);
  }


  /**
   * Retrieve the field jiveProfileDataID.
   * 
   * @return jiveProfileDataID.
   */
  public double getJiveProfileDataID() {
    // Unlike the double getters in JiveUserData, no fallback value is passed here.
    return getDoubleValue(JIVE_PROFILE_DATA_ID);
  }


  /**
	 * Returns the case sensitive name of a column name.
	 * 
	 * @param columnName The column name (in lower or mixed case)
	 * @return See above or null, if column name is not valid
	 */
	public String getCaseSensitiveName(String columnName) {
		
		// Parse list for given column name.
		Iterator<String> iterator = COLUMN_NAMES.iterator();
		while (iterator.hasNext()) {
			String originalName = iterator.next();
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		} // while
		
		return null;
		
	} // getCaseSensitiveName (String)


  /**
   * Compare this data set with another data set. 
   * true if this object and given parameter object are not equal.     
   */
  public boolean isModified( JiveUserProfiles compareTo )
  {
    if ( compareTo == null ) {
      return true;
    }
    if ( !Objects.equals( getLoginName(), compareTo.getLoginName() ) ) {
      return true;
    }
    // Primitive comparison, so 0.0 and -0.0 count as unchanged here, although equals tells them
    // apart by their bits.
    if ( getJiveProfileDataID() != compareTo.getJiveProfileDataID() ) {
      return true;
    }
    
    return false;
    
  } // isModified( JiveUserProfiles )      


  //
  // GENERIC Java methods implementation (Object)
  //


  /**
   * @see java.lang.Object#hashCode()
   */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		String stringValue;
		stringValue = getLoginName();
		result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
		// The id is folded into the hash as well. Example: a null login and id 1.0 give 31 first;
		// the bits 0x3FF0000000000000 then fold to 0x3FF00000 (1072693248), so the result is 31 *
		// 31 + 1072693248 = 1072694209.
		long longValue;
		longValue = Double.doubleToLongBits(getJiveProfileDataID());
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}


  /**
   * @see java.lang.Object#equals(Object)
   */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (!(obj instanceof JiveUserProfiles)) {
			return false;
		}
		
		JiveUserProfiles compareTo = (JiveUserProfiles)obj;
		// A record without a login name equals only itself.
		if (getLoginName() == null) {
			return false;
		}
		if (!getLoginName().equals(compareTo.getLoginName())) {
			return false;
		}
		// An id of exactly 0.0 is treated like an unset key, so such a record also equals only
		// itself.
		if (Double.doubleToLongBits(getJiveProfileDataID()) == 0)
		{
			return false;
		} else if (Double.doubleToLongBits(getJiveProfileDataID()) != Double
				.doubleToLongBits(compareTo.getJiveProfileDataID()))
		{
			return false;
		}
		return true;
	}


  /**
   * Output this instance as string.
   * 
   * @return String with all instance data, each field on a new line.
   * @see java.lang.Object#toString()
   */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append(TABLE_NAME);
		sb.append("\n");
		
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}

		return sb.toString();
	}

} // class JiveUserProfiles
