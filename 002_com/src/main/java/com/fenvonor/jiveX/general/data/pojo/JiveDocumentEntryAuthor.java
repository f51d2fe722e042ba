package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Link row of the JiveDocumentEntryAuthor table, pairing a jiveDocumentEntryID with a
 * jiveAuthorDataID. Each column is keyed in the inherited value store by its name constant.
 */
@XmlRootElement(name = "JiveDocumentEntryAuthor")
@XmlAccessorType( XmlAccessType.FIELD )
public class JiveDocumentEntryAuthor extends DatabaseBaseData 
{
  private static final long serialVersionUID = -3381335768514375502L;
  
  public static final String TABLE_NAME = "JiveDocumentEntryAuthor";
  
  public static final String JIVE_DOCUMENT_ENTRY_AUTHOR_ID = "jiveDocumentEntryAuthorID";
  public static final String JIVE_DOCUMENT_ENTRY_ID = "jiveDocumentEntryID";
  public static final String JIVE_AUTHOR_DATA_ID = "jiveAuthorDataID";

  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
  static
  {
    // This order sets the toString output order and the first match in getCaseSensitiveName. New
    // columns also need accessors and an isModified check.
    COLUMN_NAMES.add( JIVE_DOCUMENT_ENTRY_AUTHOR_ID );
    COLUMN_NAMES.add( JIVE_DOCUMENT_ENTRY_ID );
    COLUMN_NAMES.add( JIVE_AUTHOR_DATA_ID );
  }

  
  public JiveDocumentEntryAuthor()
  {
    super();
  }
  
  public JiveDocumentEntryAuthor( JiveDocumentEntryAuthor copyFrom )
  {
    super(copyFrom);
  }

  /**
   * Sets the primary key.
   */
   public void setJiveDocumentEntryAuthorID( long jiveDocumentEntryAuthorID )
   {
     setValue( JIVE_DOCUMENT_ENTRY_AUTHOR_ID, jiveDocumentEntryAuthorID );
   }
   
   /**
   * Returns the primary key.
   */
   public long getJiveDocumentEntryAuthorID()
   {
     return getLongValue( JIVE_DOCUMENT_ENTRY_AUTHOR_ID );
   }

  /**
   * Sets the jiveDocumentEntryID.
   */
  public void setJiveDocumentEntryID( long jiveDocumentEntryID )
  {
    setValue( JIVE_DOCUMENT_ENTRY_ID, jiveDocumentEntryID );
  }
  
  /**
  * Returns the jiveDocumentEntryID.
  */
  public long getJiveDocumentEntryID()
  {
    return getLongValue( JIVE_DOCUMENT_ENTRY_ID );
  }

  /**
   * Sets the jiveAuthorDataID.
   */
  public void setJiveAuthorDataID( long jiveAuthorDataID )
  {
    setValue( JIVE_AUTHOR_DATA_ID, jiveAuthorDataID );
  }
  
  /**
  * Returns the jiveAuthorDataID.
  */
  public long getJiveAuthorDataID()
  {
    return getLongValue( JIVE_AUTHOR_DATA_ID );
  }

  /**
   * This method will return the case sensitive name of the column name
   * 
   * @param columnName the column to be located
   */
  public String getCaseSensitiveName( String columnName )
  {
    for( String originalName : COLUMN_NAMES )
    {
      if( originalName.equalsIgnoreCase( columnName ) )
      {
        return originalName;
      }
    }
    return null;
  }
  
  /**
   * Is this object modified?
   * 
   * @return true if the data element is modified
   */
  public boolean isModified( JiveDocumentEntryAuthor compareTo )
  {
    if( compareTo == null )
    {
      return true;
    }

    // Compares all three columns, whereas equals uses only the key. A null comparand counts as
    // modified.
    if( getJiveDocumentEntryAuthorID() != compareTo.getJiveDocumentEntryAuthorID() )
    {
      return true;
    }

    if( getJiveDocumentEntryID() != compareTo.getJiveDocumentEntryID() )
    {
      return true;
    }

    if( getJiveAuthorDataID() != compareTo.getJiveAuthorDataID() )
    {
      return true;
    }

    return false;
  }

  /**
   * hashCode based on the primary key only
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Folds the 64-bit key into an int the way Long.hashCode does; key 5 gives 31 * 1 + 5 = 36.
    result = prime * result + ( int ) ( getJiveDocumentEntryAuthorID() ^ ( getJiveDocumentEntryAuthorID() >>> 32 ) );
    return result;
  }


  /**
   * The equals method for this class. Only the primary key columns are checked.
   * 
   * @param obj the object to compare to
   */
  @Override
  public boolean equals( Object obj )
  {
    if( this == obj )
    {
      return true;
    }
    if( ! ( obj instanceof JiveDocumentEntryAuthor ) )
    {
      return false;
    }
    final JiveDocumentEntryAuthor compareTo = (JiveDocumentEntryAuthor) obj;

    // Key 0 is treated as unassigned: such a row equals only itself, although all of them share
    // hash 31.
    if( getJiveDocumentEntryAuthorID() == 0 )
    {
      return false;
    }

    if( getJiveDocumentEntryAuthorID() != compareTo.getJiveDocumentEntryAuthorID() )
    {
      return false;
    }

    return true;
  }

  /**
   * This method is useful for debugging and prints the content of a JiveDocumentEntryAuthor. It could for
   * example be called in a log statement.
   * 
   * @return the string detailing this instance
   */
  @Override
  public String toString()
  {
    final StringBuilder sb = new StringBuilder();
    sb.append( "JiveDocumentEntryAuthor\n" );
  
    for( String columnName : COLUMN_NAMES )
    {
      sb.append( columnName );
      sb.append( ": " );
      sb.append( getValue( columnName ) );
      sb.append( "\n" );
    }
  
    return sb.toString();
  }

}
