package com.fenvonor.jiveX.general.data.pojo;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class implements data handling for table JiveUserData.
 * 
 */
@XmlRootElement(name = "JiveUserData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveUserData
	extends DatabaseBaseData	
{

	private static final long		serialVersionUID					= 7563824978320543265L;


	/** Definition of table name */
	public static final String		TABLE_NAME							= "JiveUserData";

	/** Definition of table fields */
	public static final String		LOGIN_NAME							= "loginName";
	public static final String		LAST_NAME							= "lastName";
	public static final String		FIRST_NAME							= "firstName";
	public static final String		PASSWORD							= "password";
	public static final String		EXPIRE_DATE							= "expireDate";
	public static final String		LOCKED_UNTIL						= "lockedUntil";
	public static final String		DEACTIVATED							= "deactivated";
	public static final String		EXTERNAL							= "external";
	public static final String		UPDATE_PASSWORD						= "updatePassword";
	public static final String		PASSWORD_HISTORY					= "passwordHistory";
	public static final String		SEC_LEVEL							= "secLevel";
	public static final String		SHOW_REVOKED_INSTANCES_LEVEL		= "showRevokedInstancesLevel";
	public static final String		HEALTHCARE_PROFESSIONAL_ID			= "healthcareProfessionalId";


	/** Definition of table column names. */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
  /**
   * Insertion order here is the order toString prints the columns and the order
   * getCaseSensitiveName searches them. A column left out of this list is missing from both.
   * Iterating a CopyOnWriteArrayList works on a snapshot, so a concurrent add never throws
   * ConcurrentModificationException.
   */
  static
  {
  	COLUMN_NAMES.add(LOGIN_NAME);
  	COLUMN_NAMES.add(LAST_NAME);
  	COLUMN_NAMES.add(FIRST_NAME);
  	COLUMN_NAMES.add(PASSWORD);
  	COLUMN_NAMES.add(EXPIRE_DATE);
  	COLUMN_NAMES.add(LOCKED_UNTIL);
  	COLUMN_NAMES.add(DEACTIVATED);
  	COLUMN_NAMES.add(EXTERNAL);
  	COLUMN_NAMES.add(UPDATE_PASSWORD);
  	COLUMN_NAMES.add(PASSWORD_HISTORY);
  	COLUMN_NAMES.add(SEC_LEVEL);
  	COLUMN_NAMES.add(SHOW_REVOKED_INSTANCES_LEVEL);
  	COLUMN_NAMES.add(HEALTHCARE_PROFESSIONAL_ID);
  }


  /**
   * Default constructor.
   */
  public JiveUserData() {
    super();
    
    // Set defaults.
    setExpireDate(0);
    setLockedUntil(0);
    setDeactivated("N");
    setExternal("N");
    setUpdatePassword("N");
    setPasswordHistory("");
    setSecLevel(0);
    setShowRevokedInstancesLevel(0);
  }


  /**
   * Copy constructor.
   * 
   * @param copyFrom The object to copy from.
   */
  public JiveUserData(JiveUserData copyFrom) {
    // The defaults above are not reapplied here; the copy holds whatever the source holds,
    // including unset fields.
    super(copyFrom);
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
  	// Length is counted in UTF-16 chars by String.length(): 96 chars pass, 97 throw. A null value
  	// skips this test and is refused just below.
  	if (loginName != null && loginName.length() > 96) {
      throw new IllegalArgumentException("Value too long for field loginName; limit = 96");
    }
    // loginName is part of the key, so null is refused here, unlike in the other checked setters
    // of this class.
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
   * Sets the field lastName.
   * This method does not check field limit! Use with care!
   * 
   * @param lastName The new value for the field....
   */
  public void setLastName(String lastName) {
    setValue(LAST_NAME, lastName);
  }


  /**
   * Sets the field lastName and check value bounds.
   * 
   * @param lastName The new value for the field lastName.
   * @throws IllegalArgumentException If value exceeds the table limits!
   */
  public void setLastNameWithCheck(String lastName)
      throws IllegalArgumentException
  {
  	// Null passes; only a non-null value longer than 30 chars throws.
  	if (lastName != null && lastName.length() > 30) {
      throw new IllegalArgumentException("Value too long for field lastName; limit = 30");
    }
    setValue(LAST_NAME, lastName);
  }


  /**
   * Retrieve the field lastName.
   * Null if field is null.
   * 
   * @return lastName.
   */
  public String getLastName() {
    return getStringValue(LAST_NAME);
  }


  /**
   * Sets the field firstName.
   * This method does not check field limit! Use with care!
   * 
   * @param firstName The new value for the field....
   */
  public void setFirstName(String firstName) {
    setValue(FIRST_NAME, firstName);
  }


  /**
   * Sets the field firstName and check value bounds.
   * 
   * @param firstName The new value for the field firstName.
   * @throws IllegalArgumentException If value exceeds the table limits!
   */
  public void setFirstNameWithCheck(String firstName)
      throws IllegalArgumentException
  {
  	if (firstName != null && firstName.length() > 30) {
      throw new IllegalArgumentException("Value too long for field firstName; limit = 30");
    }
    setValue(FIRST_NAME, firstName);
  }


  /**
   * Retrieve the field firstName.
   * Null if field is null.
   * 
   * @return firstName.
   */
  public String getFirstName() {
    return getStringValue(FIRST_NAME);
  }


  /**
   * Sets the field password.
   * This method does not check field limit! Use with care!
   * 
   * @param password The new value for the field....
   */
  public void setPassword(String password) {
    // Password has no checked variant, so nothing in this class bounds its length.
    setValue(PASSWORD, password);
  }


  /**
   * Retrieve the field password.
   * Null if field is null.
   * 
   * @return password.
   */
  public String getPassword() {
    return getStringValue(PASSWORD);
  }


  /**
   * Sets the field expireDate.
   * This method does not check field limit! Use with care!
   * 
   * @param expireDate The new value for the field....
   */
  public void setExpireDate(double expireDate) {
    setValue(EXPIRE_DATE, expireDate);
  }


  /**
   * Retrieve the field expireDate.
   * 0 if field is null.
   * 
   * @return expireDate.
   */
  public double getExpireDate() {
    return getDoubleValue(EXPIRE_DATE, 0.0);
  }


  /**
   * Sets the field lockedUntil.
   * This method does not check field limit! Use with care!
   * 
   * @param lockedUntil The new value for the field....
   */
  public void setLockedUntil(double lockedUntil) {
    setValue(LOCKED_UNTIL, lockedUntil);
  }


  /**
   * Retrieve the field lockedUntil.
   * 0 if field is null.
   * 
   * @return lockedUntil.
   */
  public double getLockedUntil() {
    return getDoubleValue(LOCKED_UNTIL, 0.0);
  }


  /**
   * Sets the field deactivated.
   * This method does not check field limit! Use with care!
   * 
   * @param deactivated The new value for the field....
   */
  public void setDeactivated(String deactivated) {
    setValue(DEACTIVATED, deactivated);
  }


  /**
   * Sets the field deactivated and check value bounds.
   * 
   * @param deactivated The new value for the field deactivated.
   * @throws IllegalArgumentException If value exceeds the table limits!
   */
  public void setDeactivatedWithCheck(String deactivated)
      throws IllegalArgumentException
  {
  	// Limit 1 fits a single flag char such as the default "N"; an empty string and null also pass.
  	if (deactivated != null && deactivated.length() > 1) {
      throw new IllegalArgumentException("Value too long for field deactivated; limit = 1");
    }
    setValue(DEACTIVATED, deactivated);
  }


  /**
   * Retrieve the field deactivated.
   * "N" if field is null.
   * 
   * @return deactivated.
   */
  public String getDeactivated() {
    // A stored null reads as "N", so isModified sees null and "N" as the same value.
    return getStringValue(DEACTIVATED, "N");
  }


  /**
   * Sets the field external.
   * This method does not check field limit! Use with care!
   * 
   * @param external The new value for the field....
   */
  public void setExternal(String external) {
    setValue(EXTERNAL, external);
  }


  /**
   * Sets the field external and check value bounds.
   * 
   * @param external The new value for the field external.
   * @throws IllegalArgumentException If value exceeds the table limits!
   */
  public void setExternalWithCheck(String external)
      throws IllegalArgumentException
  {
  	if (external != null && external.length() > 1) {
      throw new IllegalArgumentException("Value too long for field external; limit = 1");
    }
    setValue(EXTERNAL, external);
  }


  /**
   * Retrieve the field external.
   * "N" if field is null.
   * 
   * @return external.
   */
  public String getExternal() {
    return getStringValue(EXTERNAL, "N");
  }


  /**
   * Sets the field updatePassword.
   * This method does not check field limit! Use with care!
   * 
   * @param updatePassword The new value for the field....
   */
  public void setUpdatePassword(String updatePassword) {
    setValue(UPDATE_PASSWORD, updatePassword);
  }


  /**
   * Sets the field updatePassword and check value bounds.
   * 
   * @param updatePassword The new value for the field updatePassword.
   * @throws IllegalArgumentException If value exceeds the table limits!
   */
  public void setUpdatePasswordWithCheck(String updatePassword)
      throws IllegalArgumentException
  {
  	if (updatePassword != null && updatePassword.length() > 1) {
      throw new IllegalArgumentException("Value too long for field updatePassword; limit = 1");
    }
    setValue(UPDATE_PASSWORD, updatePassword);
  }


  /**
   * Retrieve the field updatePassword.
   * "N" if field is null.
   * 
   * @return updatePassword.
   */
  public String getUpdatePassword() {
    return getStringValue(UPDATE_PASSWORD, "N");
  }


  /**
   * Sets the field passwordHistory.
   * This method does not check field limit! Use with care!
   * 
   * @param passwordHistory The new value for the field....
   */
  public void setPasswordHistory(String passwordHistory) {
    setValue(PASSWORD_HISTORY, passwordHistory);
  }


  /**
   * Retrieve the field passwordHistory.
   * "" if field is null.
   * 
   * @return passwordHistory.
   */
  public String getPasswordHistory() {
    // A stored null reads as "", so isModified sees null and "" as the same value.
    return getStringValue(PASSWORD_HISTORY, "");
  }


  /**
   * Sets the field secLevel.
   * This method does not check field limit! Use with care!
   * 
   * @param secLevel The new value for the field....
   */
  public void setSecLevel(int secLevel) {
    setValue(SEC_LEVEL, secLevel);
  }


  /**
   * Retrieve the field secLevel.
   * 0 if field is null.
   * 
   * @return secLevel.
   */
  public int getSecLevel() {
    return getIntegerValue(SEC_LEVEL, 0);
  }


  /**
   * Sets the field showRevokedInstancesLevel.
   * This method does not check field limit! Use with care!
   * 
   * @param showRevokedInstancesLevel The new value for the field....
   */
  public void setShowRevokedInstancesLevel(int showRevokedInstancesLevel) {
    setValue(SHOW_REVOKED_INSTANCES_LEVEL, showRevokedInstancesLevel);
  }


  /**
   * Retrieve the field showRevokedInstancesLevel.
   * 0 if field is null.
   * 
   * @return showRevokedInstancesLevel.
   */
  public int getShowRevokedInstancesLevel() {
    return getIntegerValue(SHOW_REVOKED_INSTANCES_LEVEL, 0);
  }


  /**
   * Sets the field healthcareProfessionalId.
   * This method does not check field limit! Use with care!
   * 
   * @param healthcareProfessionalId The new value for the field....
   */
  public void setHealthcareProfessionalId(String healthcareProfessionalId) {
    setValue(HEALTHCARE_PROFESSIONAL_ID, healthcareProfessionalId);
  }


  /**
   * Sets the field healthcareProfessionalId and check value bounds.
   * 
   * @param healthcareProfessionalId The new value for the field healthcareProfessionalId.
   * @throws IllegalArgumentException If value exceeds the table limits!
   */
  public void setHealthcareProfessionalIdWithCheck(String healthcareProfessionalId)
      throws IllegalArgumentException
  {
  	if (healthcareProfessionalId != null && healthcareProfessionalId.length() > 30) {
      throw new IllegalArgumentException("Value too long for field healthcareProfessionalId; limit = 30");
    }
    setValue(HEALTHCARE_PROFESSIONAL_ID, healthcareProfessionalId);
  }


  /**
   * Retrieve the field healthcareProfessionalId.
   * Null if field is null.
   * 
   * @return healthcareProfessionalId.
   */
  public String getHealthcareProfessionalId() {
    return getStringValue(HEALTHCARE_PROFESSIONAL_ID);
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
			// equalsIgnoreCase(null) is false, so a null argument falls through to return null.
			// The first match in list order wins.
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
  public boolean isModified( JiveUserData compareTo )
  {
    // A missing comparison record counts as changed.
    if ( compareTo == null ) {
      return true;
    }
    // Every field is compared through its getter, so getter defaults apply: a null deactivated
    // equals "N" and a null expireDate equals 0.0.
    if ( !Objects.equals( getLoginName(), compareTo.getLoginName() ) ) {
      return true;
    }
    if ( !Objects.equals( getLastName(), compareTo.getLastName() ) ) {
      return true;
    }
    if ( !Objects.equals( getFirstName(), compareTo.getFirstName() ) ) {
      return true;
    }
    if ( !Objects.equals( getPassword(), compareTo.getPassword() ) ) {
      return true;
    }
    // Primitive comparison of doubles, so 0.0 and -0.0 count as equal here.
    if ( getExpireDate() != compareTo.getExpireDate() ) {
      return true;
    }
    if ( getLockedUntil() != compareTo.getLockedUntil() ) {
      return true;
    }
    if ( !Objects.equals( getDeactivated(), compareTo.getDeactivated() ) ) {
      return true;
    }
    if ( !Objects.equals( getExternal(), compareTo.getExternal() ) ) {
      return true;
    }
    if ( !Objects.equals( getUpdatePassword(), compareTo.getUpdatePassword() ) ) {
      return true;
    }
    if ( !Objects.equals( getPasswordHistory(), compareTo.getPasswordHistory() ) ) {
      return true;
    }
    if ( getSecLevel() != compareTo.getSecLevel() ) {
      return true;
    }
    if ( getShowRevokedInstancesLevel() != compareTo.getShowRevokedInstancesLevel() ) {
      return true;
    }
    if ( !Objects.equals( getHealthcareProfessionalId(), compareTo.getHealthcareProfessionalId() ) ) {
      return true;
    }
    
    return false;
    
  } // isModified( JiveUserData )      


  //
  // GENERIC Java methods implementation (Object)
  //


  /**
   * @see java.lang.Object#hashCode()
   */
	@Override
	public int hashCode() {
		// Only loginName feeds the hash, the same single field equals checks, so equal records
		// hash alike. Example: login "a" gives 31 * 1 + 97 = 128, and a null login gives 31.
		final int prime = 31;
		int result = 1;
		String stringValue;
		stringValue = getLoginName();
		result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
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
		
		if (!(obj instanceof JiveUserData)) {
			return false;
		}
		
		JiveUserData compareTo = (JiveUserData)obj;
		// A record without a login name equals only itself through the identity test above, never
		// another instance, even one that also lacks a login name.
		if (getLoginName() == null) {
			return false;
		}
		if (!getLoginName().equals(compareTo.getLoginName())) {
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
		
		// Output is the table name, then one "column: value" line per entry of COLUMN_NAMES, in
		// list order.
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}

		return sb.toString();
	}

} // class JiveUserData
