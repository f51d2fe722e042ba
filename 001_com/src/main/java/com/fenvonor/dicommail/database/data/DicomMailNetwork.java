/*
 * Holds one network record as entries in the inherited data map, keyed by the string form of each
 * DicomMailNetworkColumns constant. Setters put boxed values, and getters read them back through
 * typed helpers or a String cast. isModified compares every field against another instance to
 * detect any change, while equals and hashCode use only the JiveNetworkID. So two records with the
 * same ID but different names are equal, yet modified relative to each other.
 */
package com.fenvonor.dicommail.database.data;

public class DicomMailNetwork extends DatabaseBaseData<DicomMailNetwork>
{
  private static final long serialVersionUID = -4959725046762175594L;

  public
  DicomMailNetwork ()
  {
    super ();
  }

  public
  DicomMailNetwork ( final DicomMailNetwork base )
  {
    super (base);
  }

  public final void
  setJiveNetworkID ( final long base )
  {
    data.put (DicomMailNetworkColumns.JIVE_NETWORK_ID.toString (), base);
  }

  public final long
  getJiveNetworkID ()
  {
    return getLongValue (DicomMailNetworkColumns.JIVE_NETWORK_ID);
  }

  public final void
  setNetworkUUID ( final String base )
  {
    data.put (DicomMailNetworkColumns.NETWORK_UUID.toString (), base);

  }

  public final String
  getNetworkUUID ()
  {
    return ( String )data.get (DicomMailNetworkColumns.NETWORK_UUID.toString ());
  }

  public final void
  setDisplayName ( final String base )
  {
    data.put (DicomMailNetworkColumns.DISPLAY_NAME.toString (), base);

  }

  public final String
  getDisplayName ()
  {
    return ( String )data.get (DicomMailNetworkColumns.DISPLAY_NAME.toString ());
  }

  public final void
  setType ( final String base )
  {
    data.put (DicomMailNetworkColumns.TYPE.toString (), base);
  }

  public final String
  getType ()
  {
    return ( String )data.get (DicomMailNetworkColumns.TYPE.toString ());
  }

  public final void
  setCheckCASignature ( final boolean base )
  {
    data.put (DicomMailNetworkColumns.CHECK_CASIGNATURE.toString (), base);
  }

  public final boolean
  isCheckCASignature ()
  {
    // Passes true as the fallback argument where the other three flags pass false, so an unset
    // flag and an explicitly stored true compare as unmodified in isModified.
    return getBooleanValue (DicomMailNetworkColumns.CHECK_CASIGNATURE, true);
  }

  public final void
  setAcceptRemoteUpdate ( final boolean base )
  {
    data.put (DicomMailNetworkColumns.ACCEPT_REMOTE_UPDATE.toString (), base);
  }

  public final boolean
  isAcceptRemoteUpdate ()
  {
    return getBooleanValue (DicomMailNetworkColumns.ACCEPT_REMOTE_UPDATE, false);
  }

  public final void
  setAcceptRemoteUpdateWithSignatureList ( final boolean base )
  {
    data.put (DicomMailNetworkColumns.ACCEPT_REMOTE_UPDATE_WITH_SIGNATURE_LIST.toString (),
      base);
  }

  public final boolean
  isAcceptRemoteUpdateWithSignatureList ()
  {
    return getBooleanValue (
      DicomMailNetworkColumns.ACCEPT_REMOTE_UPDATE_WITH_SIGNATURE_LIST, false);
  }

  public final void
  setCreateDummyParticipants ( final boolean base )
  {
    data.put (DicomMailNetworkColumns.CREATE_DUMMY_PARTICIPANTS.toString (), base);
  }

  public final boolean
  isCreateDummyParticipants ()
  {
    return getBooleanValue (DicomMailNetworkColumns.CREATE_DUMMY_PARTICIPANTS, false);
  }

  public final boolean
  isModified ( final DicomMailNetwork base )
  {
    // A missing comparison record always counts as a change.
    if ( base == null )
    {
      return true;
    }
    if ( getJiveNetworkID () != base.getJiveNetworkID () )
    {
      return true;
    }
    // Strings go through the null-tolerant helper below, so two null values match instead of
    // failing on a call to equals.
    if ( !equals (getNetworkUUID (), base.getNetworkUUID ()) )
    {
      return true;
    }
    if ( !equals (getDisplayName (), base.getDisplayName ()) )
    {
      return true;
    }
    if ( !equals (getType (), base.getType ()) )
    {
      return true;
    }
    if ( isCheckCASignature () != base.isCheckCASignature () )
    {
      return true;
    }
    if ( isAcceptRemoteUpdate () != base.isAcceptRemoteUpdate () )
    {
      return true;
    }
    if ( isAcceptRemoteUpdateWithSignatureList () != base
      .isAcceptRemoteUpdateWithSignatureList () )
    {
      return true;
    }
    if ( isCreateDummyParticipants () != base.isCreateDummyParticipants () )
    {
      return true;
    }

    return false;
  }

  private
  boolean equals ( final Object base, final Object base1 )
  {

    // The same reference, including both null, is a match; otherwise a null first value never
    // matches, and a non-null one decides through its own equals, so (null, "x") and ("x", null)
    // both give false for strings.
    return base == base1 || base != null && base.equals (base1);
  }

  @Override
  public
  int hashCode ()
  {
    final int prime = 31;
    int result = 1;
    long base = getJiveNetworkID ();

    // Folds the high 32 bits into the low ones before the int cast: ID 5 stays 5, so the result is
    // 31 * 1 + 5 = 36, and ID 0 gives 31.
    base ^= base >>> 32;
    result = prime * result + ( int )base;
    return result;
  }

  @Override
  public
  boolean equals ( final Object base )
  {
    if ( this == base )
    {
      return true;
    }
    if ( !(base instanceof DicomMailNetwork) )
    {
      return false;
    }
    final DicomMailNetwork other = ( DicomMailNetwork )base;
    // An ID of zero never equals another instance, not even another zero-ID one; only the same
    // reference, caught above, matches.
    if ( getJiveNetworkID () == 0 )
    {
      return false;
    }
    if ( getJiveNetworkID () != other.getJiveNetworkID () )
    {
      return false;
    }

    return true;
  }

  @Override
  public
  String toString ()
  {
    final DicomMailNetworkColumns[] enumConstants = DicomMailNetworkColumns.values ();
    boolean first = true;
    final StringBuilder builder = new StringBuilder ();

    builder.append ("DicomMailNetwork [");
    // The loop variable reuses the enum's name, so inside the loop that name means the current
    // constant, not the type.
    for ( final DicomMailNetworkColumns DicomMailNetworkColumns : enumConstants )
    {
      // The flag skips the separator before the first pair, giving text such as DicomMailNetwork
      // [a: 1, b: 2]; a null value is appended as the text null.
      if ( first )
      {
        first = false;
      }
      else
      {
        builder.append (", ");
      }
      builder.append (DicomMailNetworkColumns);
      builder.append (": ");
      builder.append (data.get (DicomMailNetworkColumns.toString ()));
    }
    builder.append ("]");
    return builder.toString ();
  }

}
