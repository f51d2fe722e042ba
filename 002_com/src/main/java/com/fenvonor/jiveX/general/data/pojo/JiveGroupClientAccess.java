/*
 * Holds one pairing of a group name with a client ID, stored by key through the inherited
 * DatabaseBaseData value methods. The WithCheck setters enforce a 64-character limit on both
 * strings and, unlike the plain setters, refuse null for all three fields. Equality and hashing
 * use only the record's own ID, while isModified compares all three columns.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

//@formatter:off
@XmlRootElement( name="JiveGroupClientAccess")
@XmlAccessorType( XmlAccessType.FIELD )
//@formatter:on
public class JiveGroupClientAccess extends DatabaseBaseData {
  private static final long serialVersionUID = -244086316288271233L;

  public static final String TABLE_NAME = "JiveGroupClientAccess";

  //@formatter:off
  public static final String JIVE_GROUP_CLIENT_ACCESS_DATA_ID = "jiveGroupClientAccessDataID";
  /**
   * These keys are used both for storage through setValue and get*Value and as the labels toString
   * prints.
   */
  public static final String GROUP_NAME = "groupName";
  public static final String CLIENT_ID = "clientID";
  //@formatter:on

  /* Add all fields */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
  static {
    //@formatter:off
    COLUMN_NAMES.add( JIVE_GROUP_CLIENT_ACCESS_DATA_ID );
    // This order sets the order of toString output and of the name lookup, and any new column
    // constant must be added here as well.
    COLUMN_NAMES.add( GROUP_NAME );
    COLUMN_NAMES.add( CLIENT_ID );
    //@formatter:on
  }

  /**
   * Default constructor
   */
  public JiveGroupClientAccess() {
    /* Empty for JAXB */
  }

  /**
   * Copy constructor
   *
   * @param copyFrom the instance to copy
   */
  public JiveGroupClientAccess( final JiveGroupClientAccess copyFrom ) {
    // The superclass copy constructor does all the copying, because this class has no instance
    // fields.
    super( copyFrom );
  }

  /**
   * Setter implementation
   **/
  public void setJiveGroupClientAccessDataID( final JiveDataID jiveGroupClientAccessDataID ) {
    setValue( JIVE_GROUP_CLIENT_ACCESS_DATA_ID, jiveGroupClientAccessDataID );
  }

  /**
   * Field setter implementations with check
   **/
  public void setJiveGroupClientAccessDataIDWithCheck( final JiveDataID jiveGroupClientAccessDataID )
      throws IllegalArgumentException {
    // Null is refused here, so an ID stored through this setter is never null, and equals needs a
    // non-null ID to report a match with another instance.
    if ( jiveGroupClientAccessDataID == null ) {
      throw new IllegalArgumentException( "Value can't be null " + JIVE_GROUP_CLIENT_ACCESS_DATA_ID );
    }
    setValue( JIVE_GROUP_CLIENT_ACCESS_DATA_ID, jiveGroupClientAccessDataID );
  }


  /**
   * Getter implementation
   **/
  public JiveDataID getJiveGroupClientAccessDataID() {
    return getJiveDataIDValue( JIVE_GROUP_CLIENT_ACCESS_DATA_ID );
  }

  /**
   * Setter implementation
   **/
  public void setGroupName( final String groupName ) {
    setValue( GROUP_NAME, groupName );
  }

  /**
   * Field setter implementations with check
   **/
  public void setGroupNameWithCheck( final String groupName ) throws IllegalArgumentException {
    // Length is tested before nullness, but the null guard in the first test lets a null fall
    // through to the second test, which then throws. A 65-character name fails with the limit
    // message.
    if ( groupName != null && groupName.length() > 64 ) {
      throw new IllegalArgumentException( "Value too long for field " + GROUP_NAME + "; limit = 64" );
    }
    if ( groupName == null ) {
      throw new IllegalArgumentException( "Value can't be null " + GROUP_NAME );
    }
    setValue( GROUP_NAME, groupName );
  }


  /**
   * Getter implementation
   **/
  public String getGroupName() {
    return getStringValue( GROUP_NAME );
  }

  /**
   * Setter implementation
   **/
  public void setClientID( final String clientID ) {
    setValue( CLIENT_ID, clientID );
  }

  /**
   * Field setter implementations with check
   **/
  public void setClientIDWithCheck( final String clientID ) throws IllegalArgumentException {
    // Applies the same two checks and the same 64-character limit as setGroupNameWithCheck.
    if ( clientID != null && clientID.length() > 64 ) {
      throw new IllegalArgumentException( "Value too long for field " + CLIENT_ID + "; limit = 64" );
    }
    if ( clientID == null ) {
      throw new IllegalArgumentException( "Value can't be null " + CLIENT_ID );
    }
    setValue( CLIENT_ID, clientID );
  }


  /**
   * Getter implementation
   **/
  public String getClientID() {
    return getStringValue( CLIENT_ID );
  }

  /**
   * Retrieves the appropriately case sensitive column name
   *
   * @param columnName the name of the column in question
   *
   * @return the actual column name
   */
  public String getCaseSensitiveName( final String columnName ) {
    // A case-insensitive linear match, so "clientid" returns "clientID", and null or unknown input
    // returns null.
    for ( final String originalName : COLUMN_NAMES ) {
      if ( originalName.equalsIgnoreCase( columnName ) ) {
        return originalName;
      }
    }
    return null;
  }

  public boolean isModified( final JiveGroupClientAccess compareTo ) {
    // Null counts as modified. Otherwise the three columns are compared with the null-safe
    // Objects.equals, stopping at the first difference.
    if ( compareTo == null ) {
      return true;
    } else if ( !Objects.equals( getJiveGroupClientAccessDataID(), compareTo.getJiveGroupClientAccessDataID() ) ) {
      return true;
    } else if ( !Objects.equals( getGroupName(), compareTo.getGroupName() ) ) {
      return true;
    } else if ( !Objects.equals( getClientID(), compareTo.getClientID() ) ) {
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
    // Only the ID is hashed, matching equals, and a null ID gives 31 * 1 + 0 = 31.
    result = prime * result + ( getJiveGroupClientAccessDataID() == null ? 0 : getJiveGroupClientAccessDataID().hashCode() );
    return result;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals( final Object obj ) {
    if ( this == obj ) {
      return true;
    } else if ( !( obj instanceof JiveGroupClientAccess ) ) {
      return false;
    } else {
      final JiveGroupClientAccess compareTo = (JiveGroupClientAccess) obj;
      // A null ID here makes every other instance unequal, even one whose ID is also null.
      if ( getJiveGroupClientAccessDataID() == null ) {
        return false;
      } else if ( !getJiveGroupClientAccessDataID().equals( compareTo.getJiveGroupClientAccessDataID() ) ) {
        return false;
      }
    }
    return true;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append( "JiveGroupClientAccess\n" );
    // Prints each column on its own line as "name: value", in COLUMN_NAMES order.
    for ( final String columnName : COLUMN_NAMES ) {
      sb.append( columnName );
      sb.append( ": " );
      sb.append( getValue( columnName ) );
      sb.append( "\n" );
    }
    return sb.toString();
  }
}
