/*
 * Holds one certificate assignment record as entries in the inherited data map, keyed by the
 * string form of each DicomMailNetworkCertificateAssignmentColumns constant. The record carries a
 * network ID, a certificate ID and format, and three role flags. Setters put boxed values, and
 * getters read them back through typed helpers or a String cast. isModified compares all eight
 * fields against another instance, including both IDs, whereas equals and hashCode use only the
 * assignment ID. An assignment ID of zero makes equals false against every other instance.
 */
package com.fenvonor.dicommail.database.data;

/** DicomMailNetworkCertificateAssignment */
public class DicomMailNetworkCertificateAssignment
  extends DatabaseBaseData<DicomMailNetworkCertificateAssignment>
{
  private static final long serialVersionUID = -248015961978907129L;

  /**
   * Default Konstruktor
   *
   */
  public
  DicomMailNetworkCertificateAssignment ()
  {
    super ();
  }

  /**
   *		 Konstruktor mit Daten
   * 
   * @param base
   */
  public
  DicomMailNetworkCertificateAssignment ( final DicomMailNetworkCertificateAssignment base )
  {
    super (base);
  }

  /**
   * 	hier wird die JiveDicomMailNetworkCertificateAssignmentID gesetzt
   * 
   * @param base
   */
  public final void
  setJiveDicomMailNetworkCertificateAssignmentID ( final long base )
  {
    // The key is the constant's string form, the same constant the getter below passes to
    // getLongValue, so setter and getter stay paired only while both name the same constant.
    data.put (
      DicomMailNetworkCertificateAssignmentColumns.JIVE_DICOM_MAIL_NETWORK_CERTIFICATE_ASSIGNMENT_ID
        .toString (),
      base);
  }

  /**
   * hier wird die JiveDicomMailNetworkCertificateAssignmentID gelesen
   * 
   * @return
   */
  public final long
  getJiveDicomMailNetworkCertificateAssignmentID ()
  {
    return getLongValue (
      DicomMailNetworkCertificateAssignmentColumns.JIVE_DICOM_MAIL_NETWORK_CERTIFICATE_ASSIGNMENT_ID);
  }

  /**
   * hier wird die JiveNetworkID gesetzt
   * 
   * @param base
   */
  public final void
  setJiveNetworkID ( final long base )
  {
    data.put (DicomMailNetworkCertificateAssignmentColumns.JIVE_NETWORK_ID.toString (),
      base);
  }

  /**
   * 	 hier wird die JiveNetworkID gelesen
   * @return
   */
  public final long
  getJiveNetworkID ()
  {
    return getLongValue (DicomMailNetworkCertificateAssignmentColumns.JIVE_NETWORK_ID);
  }

  /**
   * 	 hier wird die CertificateFormat gesetzt
   * @param base
   */
  public final void
  setCertificateFormat ( final int base )
  {
    data.put (
      DicomMailNetworkCertificateAssignmentColumns.CERTIFICATE_FORMAT.toString (),
      base);
  }

  /**
   * hier wird die CertificateFormat gelesen
   * 
   * @return
   */
  public final int
  getCertificateFormat ()
  {
    return getIntegerValue (
      DicomMailNetworkCertificateAssignmentColumns.CERTIFICATE_FORMAT);
  }

  /**
   * hier wird die CertificateID gesetzt
   * 
   * @param base
   */
  public final void
  setCertificateID ( final String base )
  {
    data.put (DicomMailNetworkCertificateAssignmentColumns.CERTIFICATE_ID.toString (),
      base);
  }

  /**
   * hier wird die CertificateID gelesen
   * 
   * @return
   */
  public final String
  getCertificateID ()
  {
    // The cast succeeds when the entry was written by setCertificateID or is null; any other
    // object type stored under this key throws ClassCastException here.
    return ( String )data.get (
      DicomMailNetworkCertificateAssignmentColumns.CERTIFICATE_ID.toString ());
  }

  /**
   * 
   * 	 hier wird die RemoteConfigurationCertificate gesetzt
   * @param base
   */
  public final void
  setRemoteConfigurationCertificate ( final boolean base )
  {
    data.put (
      DicomMailNetworkCertificateAssignmentColumns.REMOTE_CONFIGURATION_CERTIFICATE
        .toString (),
      base);
  }

  /**
   * hier wird die RemoteConfigurationCertificate gelesen
   * 
   * @return
   */
  public final boolean
  isRemoteConfigurationCertificate ()
  {
    // All three role flags use false as the fallback, so an unset flag and a stored false count as
    // equal in isModified.
    return getBooleanValue (
      DicomMailNetworkCertificateAssignmentColumns.REMOTE_CONFIGURATION_CERTIFICATE,
      false);
  }

  /**
   * hier wird die ConsistencyCheckCertificate gesetzt
   * 
   * @param base
   */
  public final void
  setConsistencyCheckCertificate ( final boolean base )
  {
    data.put (
      DicomMailNetworkCertificateAssignmentColumns.CONSISTENCY_CHECK_CERTIFICATE
        .toString (),
      base);
  }

  /**
   * hier wird die ConsistencyCheckCertificate gelesen
   * 
   * @return
   */
  public final boolean
  isConsistencyCheckCertificate ()
  {
    return getBooleanValue (
      DicomMailNetworkCertificateAssignmentColumns.CONSISTENCY_CHECK_CERTIFICATE, false);
  }

  /**
   * 	 hier wird die CaCertificate gesetzt
   * @param base
   */
  public final void
  setCaCertificate ( final boolean base )
  {
    data.put (DicomMailNetworkCertificateAssignmentColumns.CA_CERTIFICATE.toString (),
      base);
  }

  /**
   * hier wird die CaCertificate gelesen
   * 
   * @return
   */
  public final boolean
  isCaCertificate ()
  {
    return getBooleanValue (
      DicomMailNetworkCertificateAssignmentColumns.CA_CERTIFICATE, false);
  }

  public final boolean
  isModified ( final DicomMailNetworkCertificateAssignment base )
  {
    // Null always counts as a change.
    if ( base == null )
    {

      return true;
    }
    // The assignment ID is part of the comparison, so two records with identical content but
    // different IDs are reported as modified.
    if ( getJiveDicomMailNetworkCertificateAssignmentID () != base
      .getJiveDicomMailNetworkCertificateAssignmentID () )
    {

      return true;
    }
    if ( getJiveNetworkID () != base.getJiveNetworkID () )
    {

      return true;
    }
    if ( getCertificateFormat () != base.getCertificateFormat () )
    {

      return true;
    }
    // The certificate ID uses the null-tolerant helper, so two unset IDs match.
    if ( !equals (getCertificateID (), base.getCertificateID ()) )
    {

      return true;
    }
    if ( isRemoteConfigurationCertificate () != base.isRemoteConfigurationCertificate () )
    {

      return true;
    }
    if ( isConsistencyCheckCertificate () != base.isConsistencyCheckCertificate () )
    {

      return true;
    }
    if ( isCaCertificate () != base.isCaCertificate () )
    {

      return true;
    }

    // Reached only when all eight fields matched.
    return false;
  }

  /**
   * hier werden die Parameter verglichen
   * @param base
   * @param base1
   * @return
   */
  private
  boolean equals ( final Object base, final Object base1 )
  {

    // The same reference, including two nulls, matches; a null first value against a non-null
    // second never does, and otherwise the first value's equals decides.
    return base == base1 || base != null && base.equals (base1);
  }

  /**
   * 
   * @return HashCode
   */
  @Override
  public
  int hashCode ()
  {
    final int prime = 31;
    int result = 1;
    long base = getJiveDicomMailNetworkCertificateAssignmentID ();

    // Folds the high bits into the low ones before the int cast, so distinct IDs can collide:
    // 4294967297 shifted right by 32 gives 1, the XOR gives 4294967296, the cast keeps 0, and the
    // result is 31, the same hash as ID 0.
    base ^= base >>> 32;
    result = prime * result + ( int )base;
    return result;
  }

  /**
   * hier wird gecheckt, ob es ein equals ist!
   * @param base
   * @return 
   */
  @Override
  public
  boolean equals ( final Object base )
  {
    if ( this == base )
    {
      return true;
    }
    if ( !(base instanceof DicomMailNetworkCertificateAssignment) )
    {
      return false;
    }
    final DicomMailNetworkCertificateAssignment other =
      ( DicomMailNetworkCertificateAssignment )base;
    // A zero ID never equals another instance, even another zero-ID one, while still hashing to
    // 31; only the same reference matches.
    if ( getJiveDicomMailNetworkCertificateAssignmentID () == 0 )
    {
      return false;
    }
    // Other fields are ignored, so two assignments with the same nonzero ID are equal even when
    // isModified reports them as changed.
    if ( getJiveDicomMailNetworkCertificateAssignmentID () != other
      .getJiveDicomMailNetworkCertificateAssignmentID () )
    {
      return false;
    }

    return true;
  }

  /**
   * 	 alles als String ausgeben
   * 
   * @return String
   */
  @Override
  public
  String toString ()
  {
    final DicomMailNetworkCertificateAssignmentColumns[] enumConstants =
      DicomMailNetworkCertificateAssignmentColumns.values ();
    boolean first = true;
    final StringBuilder builder = new StringBuilder ();

    builder.append ("DicomMailNetworkCertificateAssignment [");
    // The loop variable reuses the enum's name, so inside the loop that name refers to the current
    // constant rather than the type.
    for ( final DicomMailNetworkCertificateAssignmentColumns DicomMailNetworkCertificateAssignmentColumns : enumConstants )
    {
      // Skips the comma before the first pair, so entries join as key: value, key: value inside
      // the brackets; a null value prints as null.
      if ( first )
      {
        first = false;
      }
      else
      {
        builder.append (", ");
      }
      builder.append (DicomMailNetworkCertificateAssignmentColumns);
      builder.append (": ");
      builder.append (data.get (DicomMailNetworkCertificateAssignmentColumns.toString ()));
    }
    builder.append ("]");
    return builder.toString ();
  }

}
