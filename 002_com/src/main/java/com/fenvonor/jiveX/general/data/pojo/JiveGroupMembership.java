/*
 * Holds one link between a login name and a group name, stored by column name through the
 * inherited DatabaseBaseData value methods. The two fields form a composite key: equals and
 * hashCode use the pair, and the WithCheck setters reject null or more than 96 characters for
 * each. isModified compares the same two columns with null-safe checks.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

//@formatter:off
@XmlRootElement( name="JiveGroupMembership")
@XmlAccessorType( XmlAccessType.FIELD )
//@formatter:on
public class JiveGroupMembership extends DatabaseBaseData {
  private static final long serialVersionUID = -71181257212966201L;

  public static final String TABLE_NAME = "JiveGroupMembership";

  //@formatter:off
  public static final String LOGIN_NAME = "loginName";
  public static final String GROUP_NAME = "groupName";
  //@formatter:on

  /* Add all fields */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
  static {
    //@formatter:off
    COLUMN_NAMES.add( LOGIN_NAME );
    // This order is the order of toString output and of the name lookup, and new column constants
    // must be added here as well.
    COLUMN_NAMES.add( GROUP_NAME );
    //@formatter:on
  }

  /**
   * Default constructor
   */
  public JiveGroupMembership() {
    /* Empty for JAXB */
  }

  /**
   * Copy constructor
   *
   * @param copyFrom the instance to copy
   */
  public JiveGroupMembership( final JiveGroupMembership copyFrom ) {
    // Copying is left to the superclass, because this class has no instance fields.
    super( copyFrom );
  }

  /**
   * Setter implementation
   **/
  public void setLoginName( final String loginName ) {
    setValue( LOGIN_NAME, loginName );
  }

  /**
   * Field setter implementations with check
   **/
  public void setLoginNameWithCheck( final String loginName ) throws IllegalArgumentException {
    // Null passes the first test and is refused by the second, and a 97-character login name fails
    // on length.
    if ( loginName != null && loginName.length() > 96 ) {
      throw new IllegalArgumentException( "Value too long for field " + LOGIN_NAME + "; limit = 96" );
    }
    if ( loginName == null ) {
      throw new IllegalArgumentException( "Value can't be null " + LOGIN_NAME );
    }
    setValue( LOGIN_NAME, loginName );
  }


  /**
   * Getter implementation
   **/
  public String getLoginName() {
    return getStringValue( LOGIN_NAME );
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
    // Applies the same 96-character limit and the same null rule as setLoginNameWithCheck.
    if ( groupName != null && groupName.length() > 96 ) {
      throw new IllegalArgumentException( "Value too long for field " + GROUP_NAME + "; limit = 96" );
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
   * Retrieves the appropriately case sensitive column name
   *
   * @param columnName the name of the column in question
   *
   * @return the actual column name
   */
  public String getCaseSensitiveName( final String columnName ) {
    // A case-insensitive lookup, so "LOGINNAME" returns "loginName", and the result is null when
    // nothing matches.
    for ( final String originalName : COLUMN_NAMES ) {
      if ( originalName.equalsIgnoreCase( columnName ) ) {
        return originalName;
      }
    }
    return null;
  }

  public boolean isModified( final JiveGroupMembership compareTo ) {
    // Null counts as modified. The login name is compared before the group name, and the first
    // difference ends the check.
    if ( compareTo == null ) {
      return true;
    } else if ( !Objects.equals( getLoginName(), compareTo.getLoginName() ) ) {
      return true;
    } else if ( !Objects.equals( getGroupName(), compareTo.getGroupName() ) ) {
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
    // Combines both key fields in order. With both null the result is 31 * (31 * 1 + 0) + 0 = 961,
    // and the multiplication by 31 between steps makes the result depend on which field holds
    // which value.
    String stringValue = getLoginName();
    result = prime * result + ( stringValue == null ? 0 : stringValue.hashCode() );
    stringValue = getGroupName();
    result = prime * result + ( stringValue == null ? 0 : stringValue.hashCode() );
    return result;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals( final Object obj ) {
    if ( this == obj ) {
      return true;
    } else if ( !( obj instanceof JiveGroupMembership ) ) {
      return false;
    } else {
      final JiveGroupMembership compareTo = (JiveGroupMembership) obj;
      // Both key fields must be set on this instance and must match the other's. A null on this
      // side returns false even when the other side's field is also null.
      if ( getLoginName() == null ) {
        return false;
      } else if ( !getLoginName().equals( compareTo.getLoginName() ) ) {
        return false;
      }
      if ( getGroupName() == null ) {
        return false;
      } else if ( !getGroupName().equals( compareTo.getGroupName() ) ) {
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
    sb.append( "JiveGroupMembership\n" );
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
