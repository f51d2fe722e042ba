/*
 * Holds one group's settings keyed by group name, stored by column name through the inherited
 * DatabaseBaseData value methods. Only groupName and rights have WithCheck setters, with limits of
 * 96 and 254 characters, and the group name is also refused when null. equals and hashCode depend
 * on the group name alone, while isModified checks all four columns.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

//@formatter:off
@XmlRootElement( name="JiveGroupData")
@XmlAccessorType( XmlAccessType.FIELD )
//@formatter:on
public class JiveGroupData extends DatabaseBaseData {
  private static final long serialVersionUID = -3931998959502936340L;

  public static final String TABLE_NAME = "JiveGroupData";

  //@formatter:off
  public static final String GROUP_NAME = "groupName";
  public static final String RIGHTS = "rights";
  public static final String SQL_APPEND = "sqlAppend";
  public static final String EXCLUDE_MSQ_NODES = "excludeMSQNodes";
  //@formatter:on

  /* Add all fields */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
  static {
    //@formatter:off
    COLUMN_NAMES.add( GROUP_NAME );
    // This order sets the order of toString output and of getCaseSensitiveName, and new column
    // constants must be added here too.
    COLUMN_NAMES.add( RIGHTS );
    COLUMN_NAMES.add( SQL_APPEND );
    COLUMN_NAMES.add( EXCLUDE_MSQ_NODES );
    //@formatter:on
  }

  /**
   * Default constructor
   */
  public JiveGroupData() {
    /* Empty for JAXB */
  }

  /**
   * Copy constructor
   *
   * @param copyFrom the instance to copy
   */
  public JiveGroupData( final JiveGroupData copyFrom ) {
    // The superclass does all of the copying, because this class has no instance fields.
    super( copyFrom );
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
    // The first test skips null so that the second test can reject it, and a name of 97 characters
    // or more fails with the limit message.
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
   * Setter implementation
   **/
  public void setRights( final String rights ) {
    setValue( RIGHTS, rights );
  }

  /**
   * Field setter implementations with check
   **/
  public void setRightsWithCheck( final String rights ) throws IllegalArgumentException {
    // The limit is tested with >, so 254 characters pass and 255 throw, and null is accepted.
    if ( rights != null && rights.length() > 254 ) {
      throw new IllegalArgumentException( "Value too long for field " + RIGHTS + "; limit = 254" );
    }
    setValue( RIGHTS, rights );
  }


  /**
   * Getter implementation
   **/
  public String getRights() {
    return getStringValue( RIGHTS );
  }

  /**
   * Setter implementation
   **/
  public void setSqlAppend( final String sqlAppend ) {
    // sqlAppend and excludeMSQNodes have no checked variant, so values of any length are stored as
    // given.
    setValue( SQL_APPEND, sqlAppend );
  }

  /**
   * Getter implementation
   **/
  public String getSqlAppend() {
    return getStringValue( SQL_APPEND );
  }

  /**
   * Setter implementation
   **/
  public void setExcludeMSQNodes( final String excludeMSQNodes ) {
    setValue( EXCLUDE_MSQ_NODES, excludeMSQNodes );
  }

  /**
   * Getter implementation
   **/
  public String getExcludeMSQNodes() {
    return getStringValue( EXCLUDE_MSQ_NODES );
  }

  /**
   * Retrieves the appropriately case sensitive column name
   *
   * @param columnName the name of the column in question
   *
   * @return the actual column name
   */
  public String getCaseSensitiveName( final String columnName ) {
    // Matches case-insensitively in list order, so "RIGHTS" returns "rights", and returns null
    // when nothing matches.
    for ( final String originalName : COLUMN_NAMES ) {
      if ( originalName.equalsIgnoreCase( columnName ) ) {
        return originalName;
      }
    }
    return null;
  }

  public boolean isModified( final JiveGroupData compareTo ) {
    // Null counts as modified. The four columns are then compared null-safely in order, returning
    // at the first difference.
    if ( compareTo == null ) {
      return true;
    } else if ( !Objects.equals( getGroupName(), compareTo.getGroupName() ) ) {
      return true;
    } else if ( !Objects.equals( getRights(), compareTo.getRights() ) ) {
      return true;
    } else if ( !Objects.equals( getSqlAppend(), compareTo.getSqlAppend() ) ) {
      return true;
    } else if ( !Objects.equals( getExcludeMSQNodes(), compareTo.getExcludeMSQNodes() ) ) {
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
    // The hash comes from the group name only, which keeps it consistent with equals, and a null
    // name gives 31 * 1 + 0 = 31.
    String stringValue = getGroupName();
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
    } else if ( !( obj instanceof JiveGroupData ) ) {
      return false;
    } else {
      final JiveGroupData compareTo = (JiveGroupData) obj;
      // Without a group name an instance equals only itself. When this name is set, a different or
      // null name on the other side returns false.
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
    sb.append( "JiveGroupData\n" );
    // Writes one line per column as "name: value", in COLUMN_NAMES order.
    for ( final String columnName : COLUMN_NAMES ) {
      sb.append( columnName );
      sb.append( ": " );
      sb.append( getValue( columnName ) );
      sb.append( "\n" );
    }
    return sb.toString();
  }
}
