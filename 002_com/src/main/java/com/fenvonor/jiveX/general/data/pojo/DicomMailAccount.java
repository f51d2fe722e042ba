/*
 * Represents one DicomMailAccount row, holding mail account settings as named columns over the
 * inherited value map. The no-argument constructor stores defaults for five boolean flags, and the
 * matching is-getters fall back to the same defaults, so each flag reads the same whether it is
 * stored or absent. String setters come in a plain form and a WithCheck form that enforces a
 * 255-character limit and, for some columns, rejects null. COLUMN_NAMES orders the columns for
 * toString and the case-insensitive lookup; equality and hashing rest on jiveAccountID alone, and
 * isModified compares every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The base class's field access means JAXB marshals the column map under the root element
 * DicomMailAccount.
 */
@XmlRootElement(name="DicomMailAccount")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailAccount extends DatabaseBaseData {

	private static final long serialVersionUID = 6807203741366092581L;
	
	public static final String TABLE_NAME = "DicomMailAccount";
	public static final String JIVE_ACCOUNT_ID = "jiveAccountID";
	public static final String JIVE_NETWORK_ID = "jiveNetworkID";
	public static final String ENABLED = "enabled";
	public static final String DISPLAY_NAME = "displayName";
	public static final String RUNNING_INTERVAL = "runningInterval";
	public static final String REQUEST_NOTIFICATION = "requestNotification";
	public static final String SIGNATURE_REQUIRED = "signatureRequired";
	public static final String ACCEPT_UNKNOWN_ADDRESSES = "acceptUnknownAddresses";
	public static final String ENABLED_FOR_ALL_USER = "enabledForAllUser";
	public static final String MESSAGE_DELETE_DELAY_DAYS = "messageDeleteDelayDays";
	public static final String MAIL_ADDRESS = "mailAddress";
	public static final String SEND_USER = "sendUser";
	public static final String SEND_PASSWORD = "sendPassword";
	public static final String RECEIVE_USER = "receiveUser";
	public static final String RECEIVE_PASSWORD = "receivePassword";
	public static final String MAIL_NOTIFICATION_ADDRESS = "mailNotificationAddress";
	/**
	 * Filled once by the static block; its order drives the toString output and the search order
	 * of getCaseSensitiveName.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		COLUMN_NAMES.add( JIVE_ACCOUNT_ID );
		COLUMN_NAMES.add( JIVE_NETWORK_ID );
		COLUMN_NAMES.add( ENABLED );
		COLUMN_NAMES.add( DISPLAY_NAME );
		COLUMN_NAMES.add( RUNNING_INTERVAL );
		COLUMN_NAMES.add( REQUEST_NOTIFICATION );
		COLUMN_NAMES.add( SIGNATURE_REQUIRED );
		COLUMN_NAMES.add( ACCEPT_UNKNOWN_ADDRESSES );
		COLUMN_NAMES.add( ENABLED_FOR_ALL_USER );
		COLUMN_NAMES.add( MESSAGE_DELETE_DELAY_DAYS );
		COLUMN_NAMES.add( MAIL_ADDRESS );
		COLUMN_NAMES.add( SEND_USER );
		COLUMN_NAMES.add( SEND_PASSWORD );
		COLUMN_NAMES.add( RECEIVE_USER );
		COLUMN_NAMES.add( RECEIVE_PASSWORD );
		COLUMN_NAMES.add( MAIL_NOTIFICATION_ADDRESS );
	}

	/**
	 * Constructor for Serialization.
	 */
  public DicomMailAccount() {
    super();
    // These five defaults become real map entries, so they appear in toString and are carried into
    // copies. acceptUnknownAddresses is the only flag that starts as false.
    setEnabled( true );
    setRequestNotification( true );
    setSignatureRequired( true );
    setAcceptUnknownAddresses( false );
    setEnabledForAllUser( true );
  }

	/**
	 * Constructor for making a copy.
	 * 
	 * @param copyFrom
	 * 			Instance whose values should be copied.  This value may be NULL, in which case
	 * 			no values are set.
	 */
	public DicomMailAccount( final DicomMailAccount copyFrom ) {
		// No defaults are stored here, so with a null source the map stays empty. The boolean
		// getters still report the same values as a default-constructed instance, because their
		// fallbacks equal those defaults.
		super( copyFrom );
	}
	
	public void setJiveAccountID( final long jiveAccountID ) {
		// Autoboxed to a Long so that getLongValue can read it; an unset id reads as 0.
		setValue( JIVE_ACCOUNT_ID, jiveAccountID );
	}

	public long getJiveAccountID() {
	  return getLongValue( JIVE_ACCOUNT_ID );
	}

	public void setJiveNetworkID( final long jiveNetworkID ) {
		setValue( JIVE_NETWORK_ID, jiveNetworkID );
	}

	public long getJiveNetworkID() {
	  return getLongValue( JIVE_NETWORK_ID );
	}

	public void setEnabled( final boolean enabled ) {
		// Boolean.valueOf stores a Boolean, the only type getBooleanValue accepts.
		setValue( ENABLED, Boolean.valueOf( enabled ) );
	}

	public boolean isEnabled() {
	  // Falls back to true when the value is absent, matching the constructor default.
	  return getBooleanValue( ENABLED, true );
	}

	public void setDisplayName( final String displayName ) {
		setValue( DISPLAY_NAME, displayName );
	}

	public void setDisplayNameWithCheck( final String displayName ) throws IllegalArgumentException {

		// Length is checked before null. A 256-character name is rejected here, and null fails the
		// check that follows.
		if ( ( displayName != null ) && ( displayName.length() > 255 ) ) {
			throw new IllegalArgumentException( "Value too long for field displayName; limit = " + 255 );
		}

		if ( displayName == null ) {
			throw new IllegalArgumentException( "Value can't be null displayName" );
		}

		setValue( DISPLAY_NAME, displayName );
	}

	public String getDisplayName() {
	  return getStringValue( DISPLAY_NAME );
	}

	public void setRunningInterval( final String runningInterval ) {
		setValue( RUNNING_INTERVAL, runningInterval );
	}

	/**
	 * The interval is kept as free text; nothing beyond the length and null limits checks its
	 * format.
	 */
	public void setRunningIntervalWithCheck( final String runningInterval ) throws IllegalArgumentException {

		if ( ( runningInterval != null ) && ( runningInterval.length() > 255 ) ) {
			throw new IllegalArgumentException( "Value too long for field runningInterval; limit = " + 255 );
		}

		if ( runningInterval == null ) {
			throw new IllegalArgumentException( "Value can't be null runningInterval" );
		}

		setValue( RUNNING_INTERVAL, runningInterval );
	}

	public String getRunningInterval() {
	  return getStringValue( RUNNING_INTERVAL );
	}

	public void setRequestNotification( final boolean requestNotification ) {
		setValue( REQUEST_NOTIFICATION, Boolean.valueOf( requestNotification ) );
	}

	public boolean isRequestNotification() {
	  return getBooleanValue( REQUEST_NOTIFICATION, true );
	}

	public void setSignatureRequired( final boolean signatureRequired ) {
		setValue( SIGNATURE_REQUIRED, Boolean.valueOf( signatureRequired ) );
	}

	public boolean isSignatureRequired() {
	  return getBooleanValue( SIGNATURE_REQUIRED, true );
	}

	public void setAcceptUnknownAddresses( final boolean acceptUnknownAddresses ) {
		setValue( ACCEPT_UNKNOWN_ADDRESSES, Boolean.valueOf( acceptUnknownAddresses ) );
	}

	public boolean isAcceptUnknownAddresses() {
	  // Unlike the other flags, this one falls back to false, matching its constructor default.
	  return getBooleanValue( ACCEPT_UNKNOWN_ADDRESSES, false );
	}

	public void setEnabledForAllUser( final boolean enabledForAllUser ) {
		setValue( ENABLED_FOR_ALL_USER, Boolean.valueOf( enabledForAllUser ) );
	}

	public boolean isEnabledForAllUser() {
	  return getBooleanValue( ENABLED_FOR_ALL_USER, true );
	}

	public void setMessageDeleteDelayDays( final int messageDeleteDelayDays ) {
		// The int is stored as an Integer, so it can be read back only through getIntegerValue; an
		// unset value reads as 0.
		setValue( MESSAGE_DELETE_DELAY_DAYS, messageDeleteDelayDays );
	}

	public int getMessageDeleteDelayDays() {
	  return getIntegerValue( MESSAGE_DELETE_DELAY_DAYS );
	}

	public void setMailAddress( final String mailAddress ) {
		setValue( MAIL_ADDRESS, mailAddress );
	}

	public void setMailAddressWithCheck( final String mailAddress ) throws IllegalArgumentException {

		if ( ( mailAddress != null ) && ( mailAddress.length() > 255 ) ) {
			throw new IllegalArgumentException( "Value too long for field mailAddress; limit = " + 255 );
		}

		if ( mailAddress == null ) {
			throw new IllegalArgumentException( "Value can't be null mailAddress" );
		}

		setValue( MAIL_ADDRESS, mailAddress );
	}

	public String getMailAddress() {
	  return getStringValue( MAIL_ADDRESS );
	}

	public void setSendUser( final String sendUser ) {
		setValue( SEND_USER, sendUser );
	}

	public void setSendUserWithCheck( final String sendUser ) throws IllegalArgumentException {

		// Only the length is limited here, so null is accepted and stored as a null entry; the
		// other send and receive credential setters behave the same way.
		if ( ( sendUser != null ) && ( sendUser.length() > 255 ) ) {
			throw new IllegalArgumentException( "Value too long for field sendUser; limit = " + 255 );
		}

		setValue( SEND_USER, sendUser );
	}

	public String getSendUser() {
	  return getStringValue( SEND_USER );
	}

	public void setSendPassword( final String sendPassword ) {
		setValue( SEND_PASSWORD, sendPassword );
	}

	public void setSendPasswordWithCheck( final String sendPassword ) throws IllegalArgumentException {

		if ( ( sendPassword != null ) && ( sendPassword.length() > 255 ) ) {
			throw new IllegalArgumentException( "Value too long for field sendPassword; limit = " + 255 );
		}

		setValue( SEND_PASSWORD, sendPassword );
	}

	public String getSendPassword() {
	  return getStringValue( SEND_PASSWORD );
	}

	public void setReceiveUser( final String receiveUser ) {
		setValue( RECEIVE_USER, receiveUser );
	}

	public void setReceiveUserWithCheck( final String receiveUser ) throws IllegalArgumentException {

		if ( ( receiveUser != null ) && ( receiveUser.length() > 255 ) ) {
			throw new IllegalArgumentException( "Value too long for field receiveUser; limit = " + 255 );
		}

		setValue( RECEIVE_USER, receiveUser );
	}

	public String getReceiveUser() {
	  return getStringValue( RECEIVE_USER );
	}

	public void setReceivePassword( final String receivePassword ) {
		setValue( RECEIVE_PASSWORD, receivePassword );
	}

	public void setReceivePasswordWithCheck( final String receivePassword ) throws IllegalArgumentException {

		if ( ( receivePassword != null ) && ( receivePassword.length() > 255 ) ) {
			throw new IllegalArgumentException( "Value too long for field receivePassword; limit = " + 255 );
		}

		setValue( RECEIVE_PASSWORD, receivePassword );
	}

	public String getReceivePassword() {
	  return getStringValue( RECEIVE_PASSWORD );
	}

	public void setMailNotificationAddress( final String mailNotificationAddress ) {
		setValue( MAIL_NOTIFICATION_ADDRESS, mailNotificationAddress );
	}
	
	public String getMailNotificationAddress() {
	  return getStringValue( MAIL_NOTIFICATION_ADDRESS );
	}
	
	/**
	 * Utility method to get the case-sensitive name of a specific column.
	 * 
	 * @return column name or null, if columnName couldn't be found in this unit.
	 */
	public String getCaseSensitiveName( final String columnName ) {
		// Returns the first column that matches when case is ignored, so MAILADDRESS gives
		// mailAddress. A null or unknown name gives null.
		for ( final String originalName : COLUMN_NAMES ) {
			if ( originalName.equalsIgnoreCase( columnName ) ) {
				return originalName;
			}
		}
		return null;
	}
	
  /**
   * Checks if another instances field values are different than
   * value of this instance, -> modified.
   */
  public boolean isModified( final DicomMailAccount compareTo ) {

    // A null comparison record counts as modified.
    if ( compareTo == null ) {
      return true;
    }

    if ( getJiveAccountID() != compareTo.getJiveAccountID() ) {
      return true;
    }

    if ( getJiveNetworkID() != compareTo.getJiveNetworkID() ) {
      return true;
    }

    // Flags are compared through their getters, so a flag absent on one side and stored with its
    // default on the other counts as unchanged.
    if ( isEnabled() != compareTo.isEnabled() ) {
      return true;
    }

    if ( !Objects.equals( getDisplayName(), compareTo.getDisplayName() ) ) {
      return true;
    }

    if ( !Objects.equals( getRunningInterval(), compareTo.getRunningInterval() ) ) {
      return true;
    }

    if ( isRequestNotification() != compareTo.isRequestNotification() ) {
      return true;
    }

    if ( isSignatureRequired() != compareTo.isSignatureRequired() ) {
      return true;
    }

    if ( isAcceptUnknownAddresses() != compareTo.isAcceptUnknownAddresses() ) {
      return true;
    }

    if ( isEnabledForAllUser() != compareTo.isEnabledForAllUser() ) {
      return true;
    }

    // The comparison goes through getIntegerValue, so an absent value and a stored 0 are treated
    // as equal.
    if ( getMessageDeleteDelayDays() != compareTo.getMessageDeleteDelayDays() ) {
      return true;
    }

    if ( !Objects.equals( getMailAddress(), compareTo.getMailAddress() ) ) {
      return true;
    }

    if ( !Objects.equals( getSendUser(), compareTo.getSendUser() ) ) {
      return true;
    }

    if ( !Objects.equals( getSendPassword(), compareTo.getSendPassword() ) ) {
      return true;
    }

    if ( !Objects.equals( getReceiveUser(), compareTo.getReceiveUser() ) ) {
      return true;
    }

    if ( !Objects.equals( getReceivePassword(), compareTo.getReceivePassword() ) ) {
      return true;
    }

    if ( !Objects.equals( getMailNotificationAddress(), compareTo.getMailNotificationAddress() ) ) {
      return true;
    }

    return false;
  }

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long longValue = getJiveAccountID();
		// Folds the 64-bit id into an int by XOR-ing its halves; id 7 gives 31 + 7 = 38. Only
		// jiveAccountID is hashed, which matches equals.
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( final Object obj ) {
		if ( this == obj ) {
			return true;
		}
		if ( ! (obj instanceof DicomMailAccount) ) {
			return false;
		}
		final DicomMailAccount compareTo = (DicomMailAccount) obj;
		// An instance with id 0 is equal only to itself through the identity check, even though
		// all such instances hash to 31.
		if ( getJiveAccountID() == 0l ) {
			return false;
		}
		// A subclass instance with the same nonzero id also counts as equal, because the type test
		// above uses instanceof.
		if ( getJiveAccountID() != compareTo.getJiveAccountID() ) {
			return false;
		}
		return true;
		}
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( "DicomMailAccount" ).append( '\n' );
		for ( final String columnName : COLUMN_NAMES ) {
			// Every listed column, including ones never set, is printed with its raw stored value,
			// which shows as null when absent.
			sb.append( columnName ).append( ": " ).append( getValue( columnName ) ).append( '\n' );
		}
		return sb.toString();
	}

}
