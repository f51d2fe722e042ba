package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class implements data handling for table JiveUserSetting.
 * 
 */
@XmlRootElement(name = "JiveUserSetting")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveUserSetting
	extends DatabaseBaseData	
{

	private static final long		serialVersionUID					= -3256191711928494211L;


	/** Definition of table name */
	public static final String		TABLE_NAME							= "JiveUserSetting";

	/** Definition of table fields */
	public static final String		JIVE_USER_SETTING_ID				= "jiveUserSettingID";
	public static final String		LOGIN_NAME							= "loginName";
	public static final String		SETTING_TYPE						= "settingType";
	public static final String		NAME								= "name";
	public static final String		VALUE								= "value";


	/** Definition of table column names. */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
  /**
   * Insertion order here sets the order of toString output and of the getCaseSensitiveName search.
   */
  static
  {
  	COLUMN_NAMES.add(JIVE_USER_SETTING_ID);
  	COLUMN_NAMES.add(LOGIN_NAME);
  	COLUMN_NAMES.add(SETTING_TYPE);
  	COLUMN_NAMES.add(NAME);
  	COLUMN_NAMES.add(VALUE);
  }


  /**
   * Default constructor. 
   */
  public JiveUserSetting() {
  }


  /**
   * Copy constructor.
   * 
   * @param original The object to copy from.
   */
  public JiveUserSetting(JiveUserSetting original) {
    super(original);
  }


  /**
   * Sets the field jiveUserSettingID.
   * This method does not check field limit! Use with care!
   * 
   * @param jiveUserSettingID The new value for the field....
   */
  public void setJiveUserSettingID(JiveDataID jiveUserSettingID) {
    // Unlike the checked variant, this setter also stores null.
    setValue(JIVE_USER_SETTING_ID, jiveUserSettingID);
  }


  /**
   * Sets the field jiveUserSettingID and check value bounds.
   * 
   * This field is part of PK.
   * 
   * @param jiveUserSettingID The new value for the field jiveUserSettingID.
   * @throws IllegalArgumentException If value exceeds the table limits!
   */
  public void setJiveUserSettingIDWithCheck(JiveDataID jiveUserSettingID)
      throws IllegalArgumentException
  {
    // Only null is refused, because the id is the key. A JiveDataID carries no length limit to
    // check.
    if ( jiveUserSettingID == null ) {
      throw new IllegalArgumentException("Value can't be null jiveUserSettingID");
    }
    setValue(JIVE_USER_SETTING_ID, jiveUserSettingID);
  }


  /**
   * Retrieve the field jiveUserSettingID.
   * Null if field is null.
   * 
   * This field is part of PK.
   * 
   * @return jiveUserSettingID.
   */
  public JiveDataID getJiveUserSettingID() {
    return getJiveDataIDValue(JIVE_USER_SETTING_ID);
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
   * @param loginName The new value for the field loginName.
   * @throws IllegalArgumentException If value exceeds the table limits!
   */
  public void setLoginNameWithCheck(String loginName)
      throws IllegalArgumentException
  {
  	// Here loginName is not part of the key, so null passes, unlike the checked loginName setters
  	// of JiveUserData and JiveUserProfiles.
  	if (loginName != null && loginName.length() > 96) {
      throw new IllegalArgumentException("Value too long for field loginName; limit = 96");
    }
    setValue(LOGIN_NAME, loginName);
  }


  /**
   * Retrieve the field loginName.
   * Null if field is null.
   * 
   * @return loginName.
   */
  public String getLoginName() {
    return getStringValue(LOGIN_NAME);
  }


  /**
   * Sets the field settingType.
   * This method does not check field limit! Use with care!
   * 
   * @param settingType The new value for the field....
   */
  public void setSettingType(String settingType) {
    setValue(SETTING_TYPE, settingType);
  }


  /**
   * Sets the field settingType and check value bounds.
   * 
   * @param settingType The new value for the field settingType.
   * @throws IllegalArgumentException If value exceeds the table limits!
   */
  public void setSettingTypeWithCheck(String settingType)
      throws IllegalArgumentException
  {
  	if (settingType != null && settingType.length() > 96) {
      throw new IllegalArgumentException("Value too long for field settingType; limit = 96");
    }
    setValue(SETTING_TYPE, settingType);
  }


  /**
   * Retrieve the field settingType.
   * Null if field is null.
   * 
   * @return settingType.
   */
  public String getSettingType() {
    return getStringValue(SETTING_TYPE);
  }


  /**
   * Sets the field name.
   * This method does not check field limit! Use with care!
   * 
   * @param name The new value for the field....
   */
  public void setName(String name) {
    setValue(NAME, name);
  }


  /**
   * Sets the field name and check value bounds.
   * 
   * @param name The new value for the field name.
   * @throws IllegalArgumentException If value exceeds the table limits!
   */
  public void setNameWithCheck(String name)
      throws IllegalArgumentException
  {
  	if (name != null && name.length() > 30) {
      throw new IllegalArgumentException("Value too long for field name; limit = 30");
    }
    setValue(NAME, name);
  }


  /**
   * Retrieve the field name.
   * Null if field is null.
   * 
   * @return name.
   */
  public String getName() {
    return getStringValue(NAME);
  }


  /**
   * Sets the field value.
   * This method does not check field limit! Use with care!
   * 
   * @param value The new value for the field....
   */
  public void setValue(String value) {
    // This one-argument setValue overloads the base two-argument method. The call below has two
    // arguments, so it resolves to the base method and does not recurse.
    setValue(VALUE, value);
  }


  /**
   * Sets the field value and check value bounds.
   * 
   * @param value The new value for the field value.
   * @throws IllegalArgumentException If value exceeds the table limits!
   */
  public void setValueWithCheck(String value)
      throws IllegalArgumentException
  {
  	if (value != null && value.length() > 96) {
      throw new IllegalArgumentException("Value too long for field value; limit = 96");
    }
    setValue(VALUE, value);
  }


  /**
   * Retrieve the field value.
   * Null if field is null.
   * 
   * @return value.
   */
  public String getValue() {
    // The no-argument getValue returns the value column. The base getValue(String) that toString
    // calls is a different overload.
    return getStringValue(VALUE);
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
  public boolean isModified( JiveUserSetting compareTo )
  {
    if ( compareTo == null ) {
      return true;
    }
    // The id and all four columns are compared; any difference, or a null compareTo, reports a
    // change.
    if ( !Objects.equals( getJiveUserSettingID(), compareTo.getJiveUserSettingID() ) ) {
      return true;
    }
    if ( !Objects.equals( getLoginName(), compareTo.getLoginName() ) ) {
      return true;
    }
    if ( !Objects.equals( getSettingType(), compareTo.getSettingType() ) ) {
      return true;
    }
    if ( !Objects.equals( getName(), compareTo.getName() ) ) {
      return true;
    }
    if ( !Objects.equals( getValue(), compareTo.getValue() ) ) {
      return true;
    }
    
    return false;
    
  } // isModified( JiveUserSetting )      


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
		// Only the id feeds the hash, the same single field equals checks, so equal records hash
		// alike. A null id hashes to 31.
		result = prime * result + ((getJiveUserSettingID() == null) ? 0 : getJiveUserSettingID().hashCode());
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
		
		if (!(obj instanceof JiveUserSetting)) {
			return false;
		}
		
		JiveUserSetting compareTo = (JiveUserSetting)obj;
		// A record without an id equals only itself through the identity test above, never another
		// instance.
		if (getJiveUserSettingID() == null) {
			return false;
		}
		if (!getJiveUserSettingID().equals(compareTo.getJiveUserSettingID())) {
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
			// This calls the base getValue(String) with the column name, not the no-argument
			// getValue of this class.
			sb.append(getValue(columnName));
			sb.append("\n");
		}

		return sb.toString();
	}

} // class JiveUserSetting
