package com.fenvonor.dicommail.database.data;

/**
 * DicomMailGeneralSetting
 */
public class DicomMailGeneralSettings  extends DatabaseBaseData<DicomMailGeneralSettings>
{
  /**
   * The only serialized field here is the UID; all column values live in the inherited data map.
   */
  private static final long serialVersionUID = 7271932886576536155L;
   
  /**
   * 	 Default Konstruktor
   */
	public 
  DicomMailGeneralSettings ()
  {
    super ();
  }

  /**
   * 	 Konstruktor mit Daten
   * @param base 
   */
	public 
  DicomMailGeneralSettings ( final DicomMailGeneralSettings base )
  {
    super ( base );
  }

  /**
   * 	 hier wird die JiveMailSettingsID gesetzt
   * @param base 
   */
  public final void
  setJiveMailSettingsID ( final long base )
  {
		 // Stored under the column's name, because the column enum's toString returns the column
		 // name, not the constant name; the long is autoboxed to Long.
		 data.put (DicomMailGeneralSettingsColumns.JIVE_MAIL_SETTINGS_ID.toString (), base );
  }

  /**
   * hier wird die JiveMailSettingsID gelesen
   * 
   * @return 
   */
  public final long
  getJiveMailSettingsID ()
  {
		return getLongValue (DicomMailGeneralSettingsColumns.JIVE_MAIL_SETTINGS_ID );
  }

  /**
   * hier wird die StoreSCPServiceName gesetzt
   * 
   * @param base 
   */
  public final void
  setStoreSCPServiceName ( final String base )
  {
		 data.put (DicomMailGeneralSettingsColumns.STORE_SCPSERVICE_NAME.toString (), base );
  }

  /**
   * 	 hier wird die StoreSCPServiceName gelesen
   * @return 
   */
  public final String
  getStoreSCPServiceName ()
  {
		// The cast throws ClassCastException if anything other than a String was put under this
		// key.
		return ( String )data.get (DicomMailGeneralSettingsColumns.STORE_SCPSERVICE_NAME.toString ());
  }

  /**
   * hier wird der AETitle gesetzt
   * 
   * @param base ae title
   */
  public final void
  setAeTitle ( final String base )
  {
		 data.put (DicomMailGeneralSettingsColumns.AE_TITLE.toString (), base );
  }

  /**
   * hier wird der AETitle gelesen
   * 
   * @return 
   */
  public final String
  getAeTitle ()
  {
		return ( String )data.get (DicomMailGeneralSettingsColumns.AE_TITLE.toString ());
  }

  /**
   * hier wird der OverwriteResults gesetzt
   * 
   * @param base 
   */
  public final void
  setOverwriteResults ( final boolean base )
  {
		 data.put (DicomMailGeneralSettingsColumns.OVERWRITE_RESULTS.toString (), base );
  }

  /**
   * hier wird der OverwriteResults gelesen
   * 
   * @return 
   */
  public final boolean
  isOverwriteResults ()
  {
		// Passes false as the second argument; isModified compares through this getter, so the
		// same value applies there.
		return getBooleanValue (DicomMailGeneralSettingsColumns.OVERWRITE_RESULTS, false );
  }

  /**
   * 	 hier wird der MaxRetryCount gesetzt
   * @param base 
   */
  public final void
  setMaxRetryCount ( final int base )
  {
		 data.put (DicomMailGeneralSettingsColumns.MAX_RETRY_COUNT.toString (), base );
  }

  /**
   * hier wird der MaxRetryCount gelesen
   * 
   * @return 
   */
  public final int
  getMaxRetryCount ()
  {
		// Read through the base class by enum constant, while the setter writes by column name;
		// both must use the same constant.
		return getIntegerValue (DicomMailGeneralSettingsColumns.MAX_RETRY_COUNT );
  }

  /**
   * hier wird der MaxMessageSize gesetzt
   * 
   * @param base 
   */
  public final void
  setMaxMessageSize ( final long base )
  {
		 data.put (DicomMailGeneralSettingsColumns.MAX_MESSAGE_SIZE.toString (), base );
  }

  /**
   * hier wird der MaxMessageSize gelesen
   * 
   * @return 
   */
  public final long
  getMaxMessageSize ()
  {
		return getLongValue (DicomMailGeneralSettingsColumns.MAX_MESSAGE_SIZE );
  }

  /**
   * hier wird der MaxMessageGracePeriodDays gesetzt
   * 
   * @param base 
   */
  public final void
  setMaxMessageGracePeriodDays ( final int base )
  {
		 data.put (DicomMailGeneralSettingsColumns.MAX_MESSAGE_GRACE_PERIOD_DAYS.toString (), base );
  }

  /**
   * hier wird der MaxMessageGracePeriodDays gelesen
   * @return
   */
  public final int
  getMaxMessageGracePeriodDays ()
  {
		return getIntegerValue (DicomMailGeneralSettingsColumns.MAX_MESSAGE_GRACE_PERIOD_DAYS );
  }

  /**
   * hier wird der MaxMessageRetreiveThreads gesetzt
   * 
   * @param base 
   */
  public final void
  setMaxMessageRetreiveThreads ( final int base )
  {
		 data.put (DicomMailGeneralSettingsColumns.MAX_MESSAGE_RETREIVE_THREADS.toString (), base );
  }

  /**
   * hier wird der MaxMessageRetreiveThreads gelesen
   * 
   * @return 
   */
  public final int
  getMaxMessageRetreiveThreads ()
  {
		return getIntegerValue (DicomMailGeneralSettingsColumns.MAX_MESSAGE_RETREIVE_THREADS );
  }

  /**
   * hier wird der MaxMessageProcessingThreads gesetzt
   * 
   * @param base 
   */
  public final void
  setMaxMessageProcessingThreads ( final int base )
  {
		 data.put (DicomMailGeneralSettingsColumns.MAX_MESSAGE_PROCESSING_THREADS.toString (), base );
  }

  /**
   * hier wird der MaxMessageProcessingThreads gelesen
   * 
   * @return 
   */
  public final int
  getMaxMessageProcessingThreads ()
  {
		return getIntegerValue (DicomMailGeneralSettingsColumns.MAX_MESSAGE_PROCESSING_THREADS );
  }

  /**
   * hier wird der Subject gesetzt
   * 
   * @param base 
   */
  public final void
  setSubject ( final String base )
  {
		 data.put (DicomMailGeneralSettingsColumns.SUBJECT.toString (), base );
  }

  /**
   * hier wird der Subject gelesen
   * 
   * @return 
   */
  public final String
  getSubject ()
  {
		return ( String )data.get (DicomMailGeneralSettingsColumns.SUBJECT.toString ());
  }

  /**
   * hier wird der UaHostName gesetzt
   * 
   * @param base 
   */
  public final void
  setUaHostName ( final String base )
  {
		 data.put (DicomMailGeneralSettingsColumns.UA_HOST_NAME.toString (), base );
  }

  /**
   * hier wird der UaHostName gelesen
   * @return 
   */
  public final String
  getUaHostName ()
  {
		return ( String )data.get (DicomMailGeneralSettingsColumns.UA_HOST_NAME.toString ());
  }

  /**
   * hier wird der DirectoryMessages gesetzt
   * @param base 
   */
  public final void
  setDirectoryMessages ( final String base )
  {
		 data.put (DicomMailGeneralSettingsColumns.DIRECTORY_MESSAGES.toString (), base );
  }

  /**
   * hier wird der DirectoryMessages gelesen
   * 
   * @return 
   */
  public final String
  getDirectoryMessages ()
  {
		return ( String )data.get (DicomMailGeneralSettingsColumns.DIRECTORY_MESSAGES.toString ());
  }

  /**
   * hier wird der DirectoryNonDicom gesetzt
   * 
   * @param base 
   */
  public final void
  setDirectoryNonDicom ( final String base )
  {
		 data.put (DicomMailGeneralSettingsColumns.DIRECTORY_NON_DICOM.toString (), base );
  }

  /**
   * hier wird der DirectoryNonDicom gelesen
   * 
   * @return 
   */
  public final String
  getDirectoryNonDicom ()
  {
		return ( String )data.get (DicomMailGeneralSettingsColumns.DIRECTORY_NON_DICOM.toString ());
  }

  /**
   * hier wird der DirectoryTemporary gesetzt
   * 
   * @param base 
   */
  public final void
  setDirectoryTemporary ( final String base )
  {
		 data.put (DicomMailGeneralSettingsColumns.DIRECTORY_TEMPORARY.toString (), base );
  }

  /**
   * hier wird der DirectoryTemporary gelesen
   * @return 
   */
  public final String
  getDirectoryTemporary ()
  {
		return ( String )data.get (DicomMailGeneralSettingsColumns.DIRECTORY_TEMPORARY.toString ());
  }

  /**
   * hier wird der MessageSetTimeout gesetzt
   * @param base 
   */
  public final void
  setMessageSetTimeout ( final long base )
  {
		 data.put (DicomMailGeneralSettingsColumns.MESSAGE_SET_TIMEOUT.toString (), base );
  }

  /**
   * hier wird der MessageSetTimeout gelesen
   * @return 
   */
  public final long
  getMessageSetTimeout ()
  {
		return getLongValue (DicomMailGeneralSettingsColumns.MESSAGE_SET_TIMEOUT );
  }

  /**
   * hier wird der StartOnlyOnHost gesetzt
   * @param base 
   */
  public final void
  setStartOnlyOnHost ( final String base )
  {
		 data.put (DicomMailGeneralSettingsColumns.START_ONLY_ON_HOST.toString (), base );
  }

  /**
   * hier wird der StartOnlyOnHost gelesen
   * 
   * @return 
   */
  public final String
  getStartOnlyOnHost ()
  {
		return ( String )data.get (DicomMailGeneralSettingsColumns.START_ONLY_ON_HOST.toString ());
  }

  /**
   * hier wird der RmiClientPort gesetzt
   * 
   * @param base 
   */
  public final void
  setRmiClientPort ( final int base )
  {
		 data.put (DicomMailGeneralSettingsColumns.RMI_CLIENT_PORT.toString (), base );
  }

  /**
   * hier wird der RmiClientPort gelesen
   * 
   * @return 
   */
  public final int
  getRmiClientPort ()
  {
		return getIntegerValue (DicomMailGeneralSettingsColumns.RMI_CLIENT_PORT );
  }

  /**
   * hier wird der RmiServerPort gesetzt
   * 
   * @param base 
   */
  public final void
  setRmiServerPort ( final int base )
  {
		 data.put (DicomMailGeneralSettingsColumns.RMI_SERVER_PORT.toString (), base );
  }

  /**
   * hier wird der RmiServerPort gelesen
   * 
   * @return 
   */
  public final int
  getRmiServerPort ()
  {
		return getIntegerValue (DicomMailGeneralSettingsColumns.RMI_SERVER_PORT );
  }

  /**
   * hier wird DeleteStatisticsAfterDays gesetzt
   * 
   * @param base 
   */
  public final void
  setDeleteStatisticsAfterDays ( final int base )
  {
		 data.put (DicomMailGeneralSettingsColumns.DELETE_STATISTICS_AFTER_DAYS.toString (), base );
  }

  /**
   * hier wird DeleteStatisticsAfterDays gelesen
   * 
   * @return 
   */
  public final int
  getDeleteStatisticsAfterDays ()
  {
		return getIntegerValue (DicomMailGeneralSettingsColumns.DELETE_STATISTICS_AFTER_DAYS );
  }

  /**
   * hier wird geprüft, ob sich die Einstellungen von den übergebenen unterscheiden
   * 
   * @param base 
   */
 
  public final boolean
  isModified ( final DicomMailGeneralSettings base )
  {
    // Returns true at the first column that differs and false only when all nineteen columns
    // match, the ID included. A null argument counts as modified. When a column is added to the
    // enum it must also be compared here, or changes to it go unnoticed; toString picks new
    // columns up by itself.
    if ( base == null )
		{

      return true;
		}
    if ( getJiveMailSettingsID () != base.getJiveMailSettingsID () )
		{

      return true;
		}
    // Strings go through the null-safe helper, so two unset values count as equal; numbers and
    // flags are compared by value through their getters.
    if ( !equals (getStoreSCPServiceName (), base.getStoreSCPServiceName ()) )
		{

      return true;
		}
    if ( !equals (getAeTitle (), base.getAeTitle ()) )
		{

      return true;
		}
    if ( isOverwriteResults () != base.isOverwriteResults () )
		{

      return true;
		}
    if ( getMaxRetryCount () != base.getMaxRetryCount () )
		{

      return true;
		}
    if ( getMaxMessageSize () != base.getMaxMessageSize () )
		{

      return true;
		}
    if ( getMaxMessageGracePeriodDays () != base.getMaxMessageGracePeriodDays () )
		{

      return true;
		}
    if ( getMaxMessageRetreiveThreads () != base.getMaxMessageRetreiveThreads () )
		{

      return true;
		}
    if ( getMaxMessageProcessingThreads () != base.getMaxMessageProcessingThreads () )
		{

      return true;
		}
    if ( !equals (getSubject (), base.getSubject ()) )
		{

      return true;
		}
    if ( !equals (getUaHostName (), base.getUaHostName ()) )
		{

      return true;
		}
    if ( !equals (getDirectoryMessages (), base.getDirectoryMessages ()) )
		{

      return true;
		}
    if ( !equals (getDirectoryNonDicom (), base.getDirectoryNonDicom ()) )
		{

      return true;
		}
    if ( !equals (getDirectoryTemporary (), base.getDirectoryTemporary ()) )
		{

      return true;
		}
    if ( getMessageSetTimeout () != base.getMessageSetTimeout () )
		{

      return true;
		}
    if ( !equals (getStartOnlyOnHost (), base.getStartOnlyOnHost ()) )
		{

      return true;
		}
    if ( getRmiClientPort () != base.getRmiClientPort () )
		{

      return true;
		}
    if ( getRmiServerPort () != base.getRmiServerPort () )
		{

      return true;
		}
    if ( getDeleteStatisticsAfterDays () != base.getDeleteStatisticsAfterDays () )
		{

      return true;
		}

    return false;
  }

  /**
   * hier werden die Parameter abgeglichen
   * 
   * @param base 
   * @param base1 
   */
  private
  boolean equals ( final Object base, final Object base1 )
  {

    // Null-safe comparison: two nulls are equal, one null against a value is not. This
    // two-argument overload does not override Object.equals.
    return base == base1 || base != null && base.equals (base1);
  }

  /**
   * Hashes only the ID, matching equals. The shift binds tighter than the xor, so the high 32 bits
   * are folded into the low ones. Example: ID 0x100000002 xor 1 gives 0x100000003, cast to 3,
   * result 31 + 3 = 34; ID 0 always gives 31.
   */
  @Override
  public
  int hashCode ()
  {
    final int prime = 31;
    int result = 1;
		long base = getJiveMailSettingsID ();

		result = prime * result + ( int )( base ^ base >>> 32 );
    return result;
  }

  /**
   * Only the ID counts here; for a field-by-field comparison use isModified.
   */
  @Override
  public
  boolean equals ( final Object base )
  {
    if ( this == base )
		{

      return true;
		}
    // instanceof also rejects null.
    if ( !( base instanceof DicomMailGeneralSettings ) )
		{

      return false;
		}
		final DicomMailGeneralSettings other = ( DicomMailGeneralSettings )base;
    // An instance with ID 0 equals no other instance, not even one with ID 0 and the same data;
    // only the identity check above makes it equal to itself.
    if ( getJiveMailSettingsID () == 0 )
		{

      return false;
		}
    if ( getJiveMailSettingsID () != other.getJiveMailSettingsID () )
		{

      return false;
		}

    return true;
  }

  @Override
  public
  String toString ()
  {
		// Walks the columns in enum declaration order and appends each raw map value; an absent
		// key prints as "null".
		final DicomMailGeneralSettingsColumns[] enumConstants = DicomMailGeneralSettingsColumns.values ();
    boolean first = true;
		final StringBuilder builder = new StringBuilder ();

    builder.append ("DicomMailGeneralSettings [");
    for ( final DicomMailGeneralSettingsColumns dicomMailGeneralSettingsColumns : enumConstants )
    {
			// The flag keeps the separator off the first entry.
			if ( first )
			{

        first = false;
			}
			else
			{

        builder.append (", ");
			}
      builder.append (dicomMailGeneralSettingsColumns);
      builder.append (": ");
      builder.append (data.get (dicomMailGeneralSettingsColumns.toString ()));
    }
    builder.append ("]");
    return builder.toString ();
  }

}
