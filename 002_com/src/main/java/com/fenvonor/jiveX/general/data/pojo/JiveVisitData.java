package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class representing POJO for JiveVisitData Table.<br>
 */

@SuppressWarnings( "cast" )
@XmlRootElement( name="JiveVisitData" )
@XmlAccessorType( XmlAccessType.FIELD )
public class JiveVisitData extends DatabaseBaseData {
	/**
	 * Changing this value makes JiveVisitData instances serialized under the current value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1300835626478316380L;
	
	public static final String TABLE_NAME = "JiveVisitData";
	
	/**
	 * Every setter and getter stores and reads its column under these exact strings. Renaming one
	 * changes the storage key and the name shown by toString and returned by getCaseSensitiveName.
	 */
	public static final String JIVE_VISIT_DATA_ID = "jiveVisitDataID";
	public static final String JIVE_PATIENT_DATA_ID = "jivePatientDataID";
	public static final String VISIT_NUMBER = "visitNumber";
	public static final String VISIT_NUMBER_AUTHORITY = "visitNumberAuthority";
	public static final String ADMIT_DATE_TIME = "admitDateTime";
	public static final String DISCHARGE_DATE_TIME = "dischargeDateTime";
	public static final String CURRENT_PATIENT_CLASS = "currentPatientClass";
	public static final String CURRENT_PATIENT_LOCATION = "currentPatientLocation";
	public static final String CURRENT_ATTENDING_DOCTOR = "currentAttendingDoctor";
	public static final String REFERRING_DOCTOR = "referringDoctor";
	public static final String ADMITTING_DOCTOR = "admittingDoctor";
	public static final String VISIT_STATUS = "visitStatus";
	
  /**
   * Iteration follows the insertion order of the static block. That order fixes the line order of
   * toString and decides which name getCaseSensitiveName finds first.
   */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
		
	static {		
		// A column constant missing from this list is left out of toString and cannot be resolved
		// by getCaseSensitiveName.
		COLUMN_NAMES.add( JIVE_VISIT_DATA_ID );
		COLUMN_NAMES.add( JIVE_PATIENT_DATA_ID );
		COLUMN_NAMES.add( VISIT_NUMBER );
		COLUMN_NAMES.add( VISIT_NUMBER_AUTHORITY );
		COLUMN_NAMES.add( ADMIT_DATE_TIME );
		COLUMN_NAMES.add( DISCHARGE_DATE_TIME );
		COLUMN_NAMES.add( CURRENT_PATIENT_CLASS );
		COLUMN_NAMES.add( CURRENT_PATIENT_LOCATION );
		COLUMN_NAMES.add( CURRENT_ATTENDING_DOCTOR );
		COLUMN_NAMES.add( REFERRING_DOCTOR );
		COLUMN_NAMES.add( ADMITTING_DOCTOR );
		COLUMN_NAMES.add( VISIT_STATUS );
	}
	
	/**
	 * Default Constructor
	 */
	public JiveVisitData() {
		super( );
		// New visits start as ACTIVE. The copy constructor does not repeat this, so a copy keeps
		// whatever status the source held.
		this.setVisitStatus( "ACTIVE" );
	}
	
	/**
	 * Copy Constructor, used to create a shallow copy of the object
	 * 
	 * @param copyFrom the object to copy
	 */
	public JiveVisitData( final JiveVisitData copyFrom ) {
		// Only the superclass copy runs here, so no defaults from the no-argument constructor are
		// applied again.
		super( copyFrom );
	}
	
	/**
	 * set the JiveVisitDataID = jiveVisitDataID
	 * <br><em>Property PrimaryKey unset</em>
	 *
	 * @param jiveVisitDataID primary system DB key in table JiveVisitData
 	 */
   public void setJiveVisitDataID( final long jiveVisitDataID ) {
   	this.setValue( JIVE_VISIT_DATA_ID, jiveVisitDataID );
   }
   
	/**
	 * returns the primary system DB key for the table JiveVisitData
	 * <br><em>Property PrimaryKey unset</em>
	 *
	 * @return the JiveVisitDataID
	 */
   public long getJiveVisitDataID( ) {
   	return this.getLongValue( JIVE_VISIT_DATA_ID );
   }
   
	/**
	 * set the JivePatientDataID = jivePatientDataID
	 * <br><em>Property maxLength: unset</em>
	 * <br><em>Property Foreign key JivePatientData: unset</em>
	 *
	 * @param jivePatientDataID unique ID for column
 	 */
   public void setJivePatientDataID( final JiveDataID jivePatientDataID ) {
   	// This setter has no null check. Use setJivePatientDataIDWithCheck where the column must not
   	// be null.
   	this.setValue( JIVE_PATIENT_DATA_ID, jivePatientDataID );
   }
   
	/**
	 * set the JivePatientDataID = jivePatientDataID
	 * <br><em>Property maxLength: unset</em>
	 * <br><em>Property Foreign key JivePatientData: unset</em>
	 *
	 * @param jivePatientDataID unique ID for column
 	 * @throws IllegalArgumentException when value is not valid (not null field)
 	 */
   public void setJivePatientDataIDWithCheck( final JiveDataID jivePatientDataID ) throws IllegalArgumentException {

		// check not null field
		if ( jivePatientDataID == null ) {
			// The throw happens before storing, so a rejected call leaves the previous value in
			// place.
			throw new IllegalArgumentException( "Value can't be null jivePatientDataID" );
		}
		
   	this.setValue( JIVE_PATIENT_DATA_ID, jivePatientDataID );
   }
   
	/**
	 * returns the unique ID for column
	 * <br><em>Property maxLength: unset</em>
	 * <br><em>Property Foreign key: JivePatientData</em>
	 *
	 * @return the JivePatientDataID
	 */
   public JiveDataID getJivePatientDataID( ) {
   	return this.getJiveDataIDValue( JIVE_PATIENT_DATA_ID );
   }
   
	/**
	 * set the VisitNumber = visitNumber
	 * <br><em>Property maxLength: 250</em>
	 *
	 * @param visitNumber unique ID for this patient in one system
 	 */
   public void setVisitNumber( final String visitNumber ) {
   	this.setValue( VISIT_NUMBER, visitNumber );
   }
   
	/**
	 * set the VisitNumber = visitNumber
	 * <br><em>Property maxLength: 250</em>
	 *
	 * @param visitNumber unique ID for this patient in one system
 	 * @throws IllegalArgumentException when value is not valid (length)
 	 */
   public void setVisitNumberWithCheck( final String visitNumber ) throws IllegalArgumentException {

		// check field length
		if ( visitNumber != null && visitNumber.length() > 250 ) {
			// String.length() counts UTF-16 code units, so 250 characters pass and 251 are
			// rejected. Null passes this check and is stored.
			throw new IllegalArgumentException("Value too long for field visitNumber; limit = 250" );
		}
		
   	this.setValue( VISIT_NUMBER, visitNumber );
   }
   
	/**
	 * returns the unique ID for this patient in one system
	 * <br><em>Property maxLength: 250</em>
	 *
	 * @return the VisitNumber
	 */
   public String getVisitNumber( ) {
   	return this.getStringValue( VISIT_NUMBER );
   }
   
	/**
	 * set the VisitNumberAuthority = visitNumberAuthority
	 * <br><em>Property maxLength: 250</em>
	 *
	 * @param visitNumberAuthority the authority assoziated with the VisitNumber
 	 */
   public void setVisitNumberAuthority( final String visitNumberAuthority ) {
   	this.setValue( VISIT_NUMBER_AUTHORITY, visitNumberAuthority );
   }
   
	/**
	 * set the VisitNumberAuthority = visitNumberAuthority
	 * <br><em>Property maxLength: 250</em>
	 *
	 * @param visitNumberAuthority the authority assoziated with the VisitNumber
 	 * @throws IllegalArgumentException when value is not valid (length)
 	 */
   public void setVisitNumberAuthorityWithCheck( final String visitNumberAuthority ) throws IllegalArgumentException {

		// check field length
		if ( visitNumberAuthority != null && visitNumberAuthority.length() > 250 ) {
			throw new IllegalArgumentException("Value too long for field visitNumberAuthority; limit = 250" );
		}
		
   	this.setValue( VISIT_NUMBER_AUTHORITY, visitNumberAuthority );
   }
   
	/**
	 * returns the the authority assoziated with the VisitNumber
	 * <br><em>Property maxLength: 250</em>
	 *
	 * @return the VisitNumberAuthority
	 */
   public String getVisitNumberAuthority( ) {
   	return this.getStringValue( VISIT_NUMBER_AUTHORITY );
   }
   
	/**
	 * set the AdmitDateTime = admitDateTime
	 * <br><em>Property maxLength: unset</em>
	 *
	 * @param admitDateTime unix time stamp when patient is admitted in Milliseconds
 	 */
   public void setAdmitDateTime( final long admitDateTime ) {
   	// The value is milliseconds since the Unix epoch, as documented. Nothing here checks its range
   	// or that it comes before the discharge time.
   	this.setValue( ADMIT_DATE_TIME, admitDateTime );
   }
   
	/**
	 * returns the unix time stamp when patient is admitted in Milliseconds
	 * <br><em>Property maxLength: unset</em>
	 *
	 * @return the AdmitDateTime
	 */
   public long getAdmitDateTime( ) {
   	return this.getLongValue( ADMIT_DATE_TIME );
   }
   
	/**
	 * set the DischargeDateTime = dischargeDateTime
	 * <br><em>Property maxLength: unset</em>
	 *
	 * @param dischargeDateTime unix time stamp when patient is discharged from hospital in Milliseconds or 0 when not discharged
 	 */
   public void setDischargeDateTime( final long dischargeDateTime ) {
   	// Zero marks a visit that has not been discharged, so do not use 0 as a real discharge time.
   	this.setValue( DISCHARGE_DATE_TIME, dischargeDateTime );
   }
   
	/**
	 * returns the unix time stamp when patient is discharged from hospital in Milliseconds or 0 when not discharged
	 * <br><em>Property maxLength: unset</em>
	 *
	 * @return the DischargeDateTime
	 */
   public long getDischargeDateTime( ) {
   	return this.getLongValue( DISCHARGE_DATE_TIME );
   }
   
	/**
	 * set the CurrentPatientClass = currentPatientClass
	 * <br><em>Property maxLength: 1</em>
	 *
	 * @param currentPatientClass the current Patient Class
I - Inpatient
O - Outpatient
P - Preadmit
R - Recurring patient
B - Obstetric
C - Commercial Account
N - Not Applicable
U - Unknown
 	 */
   public void setCurrentPatientClass( final String currentPatientClass ) {
   	this.setValue( CURRENT_PATIENT_CLASS, currentPatientClass );
   }
   
	/**
	 * set the CurrentPatientClass = currentPatientClass
	 * <br><em>Property maxLength: 1</em>
	 *
	 * @param currentPatientClass the current Patient Class
I - Inpatient
O - Outpatient
P - Preadmit
R - Recurring patient
B - Obstetric
C - Commercial Account
N - Not Applicable
U - Unknown
 	 * @throws IllegalArgumentException when value is not valid (not null field)(length)
 	 */
   public void setCurrentPatientClassWithCheck( final String currentPatientClass ) throws IllegalArgumentException {

		// check field length
		if ( currentPatientClass != null && currentPatientClass.length() > 1 ) {
			// Null passes this length check and is rejected by the null check below. An empty
			// string passes both checks, while "IN" (length 2) is rejected here.
			throw new IllegalArgumentException("Value too long for field currentPatientClass; limit = 1" );
		}
		
		// check not null field
		if ( currentPatientClass == null ) {
			throw new IllegalArgumentException( "Value can't be null currentPatientClass" );
		}
		
   	this.setValue( CURRENT_PATIENT_CLASS, currentPatientClass );
   }
   
	/**
	 * returns the the current Patient Class
I - Inpatient
O - Outpatient
P - Preadmit
R - Recurring patient
B - Obstetric
C - Commercial Account
N - Not Applicable
U - Unknown
	 * <br><em>Property maxLength: 1</em>
	 *
	 * @return the CurrentPatientClass
	 */
   public String getCurrentPatientClass( ) {
   	return this.getStringValue( CURRENT_PATIENT_CLASS );
   }
   
	/**
	 * set the CurrentPatientLocation = currentPatientLocation
	 * <br><em>Property maxLength: 80</em>
	 *
	 * @param currentPatientLocation the current Patient Location
 	 */
   public void setCurrentPatientLocation( final String currentPatientLocation ) {
   	this.setValue( CURRENT_PATIENT_LOCATION, currentPatientLocation );
   }
   
	/**
	 * set the CurrentPatientLocation = currentPatientLocation
	 * <br><em>Property maxLength: 80</em>
	 *
	 * @param currentPatientLocation the current Patient Location
 	 * @throws IllegalArgumentException when value is not valid (length)
 	 */
   public void setCurrentPatientLocationWithCheck( final String currentPatientLocation ) throws IllegalArgumentException {

		// check field length
		if ( currentPatientLocation != null && currentPatientLocation.length() > 80 ) {
			throw new IllegalArgumentException("Value too long for field currentPatientLocation; limit = 80" );
		}
		
   	this.setValue( CURRENT_PATIENT_LOCATION, currentPatientLocation );
   }
   
	/**
	 * returns the the current Patient Location
	 * <br><em>Property maxLength: 80</em>
	 *
	 * @return the CurrentPatientLocation
	 */
   public String getCurrentPatientLocation( ) {
   	return this.getStringValue( CURRENT_PATIENT_LOCATION );
   }
   
	/**
	 * set the CurrentAttendingDoctor = currentAttendingDoctor
	 * <br><em>Property maxLength: 250</em>
	 *
	 * @param currentAttendingDoctor the current attending Doctor on CurrentPatientLocation
 	 */
   public void setCurrentAttendingDoctor( final String currentAttendingDoctor ) {
   	this.setValue( CURRENT_ATTENDING_DOCTOR, currentAttendingDoctor );
   }
   
	/**
	 * set the CurrentAttendingDoctor = currentAttendingDoctor
	 * <br><em>Property maxLength: 250</em>
	 *
	 * @param currentAttendingDoctor the current attending Doctor on CurrentPatientLocation
 	 * @throws IllegalArgumentException when value is not valid (length)
 	 */
   public void setCurrentAttendingDoctorWithCheck( final String currentAttendingDoctor ) throws IllegalArgumentException {

		// check field length
		if ( currentAttendingDoctor != null && currentAttendingDoctor.length() > 250 ) {
			throw new IllegalArgumentException("Value too long for field currentAttendingDoctor; limit = 250" );
		}
		
   	this.setValue( CURRENT_ATTENDING_DOCTOR, currentAttendingDoctor );
   }
   
	/**
	 * returns the the current attending Doctor on CurrentPatientLocation
	 * <br><em>Property maxLength: 250</em>
	 *
	 * @return the CurrentAttendingDoctor
	 */
   public String getCurrentAttendingDoctor( ) {
   	return this.getStringValue( CURRENT_ATTENDING_DOCTOR );
   }
   
	/**
	 * set the ReferringDoctor = referringDoctor
	 * <br><em>Property maxLength: 250</em>
	 *
	 * @param referringDoctor the referring Doctor of CurrentPatientLocation
 	 */
   public void setReferringDoctor( final String referringDoctor ) {
   	this.setValue( REFERRING_DOCTOR, referringDoctor );
   }
   
	/**
	 * set the ReferringDoctor = referringDoctor
	 * <br><em>Property maxLength: 250</em>
	 *
	 * @param referringDoctor the referring Doctor of CurrentPatientLocation
 	 * @throws IllegalArgumentException when value is not valid (length)
 	 */
   public void setReferringDoctorWithCheck( final String referringDoctor ) throws IllegalArgumentException {

		// check field length
		if ( referringDoctor != null && referringDoctor.length() > 250 ) {
			throw new IllegalArgumentException("Value too long for field referringDoctor; limit = 250" );
		}
		
   	this.setValue( REFERRING_DOCTOR, referringDoctor );
   }
   
	/**
	 * returns the the referring Doctor of CurrentPatientLocation
	 * <br><em>Property maxLength: 250</em>
	 *
	 * @return the ReferringDoctor
	 */
   public String getReferringDoctor( ) {
   	return this.getStringValue( REFERRING_DOCTOR );
   }
   
	/**
	 * set the AdmittingDoctor = admittingDoctor
	 * <br><em>Property maxLength: 250</em>
	 *
	 * @param admittingDoctor the admitting Doctor of CurrentPatientLocation
 	 */
   public void setAdmittingDoctor( final String admittingDoctor ) {
   	this.setValue( ADMITTING_DOCTOR, admittingDoctor );
   }
   
	/**
	 * set the AdmittingDoctor = admittingDoctor
	 * <br><em>Property maxLength: 250</em>
	 *
	 * @param admittingDoctor the admitting Doctor of CurrentPatientLocation
 	 * @throws IllegalArgumentException when value is not valid (length)
 	 */
   public void setAdmittingDoctorWithCheck( final String admittingDoctor ) throws IllegalArgumentException {

		// check field length
		if ( admittingDoctor != null && admittingDoctor.length() > 250 ) {
			throw new IllegalArgumentException("Value too long for field admittingDoctor; limit = 250" );
		}
		
   	this.setValue( ADMITTING_DOCTOR, admittingDoctor );
   }
   
	/**
	 * returns the the admitting Doctor of CurrentPatientLocation
	 * <br><em>Property maxLength: 250</em>
	 *
	 * @return the AdmittingDoctor
	 */
   public String getAdmittingDoctor( ) {
   	return this.getStringValue( ADMITTING_DOCTOR );
   }
   
	/**
	 * set the VisitStatus = visitStatus
	 * <br><em>Property maxLength: 25</em>
	 *
	 * @param visitStatus status of this case in jiveX
 	 */
   public void setVisitStatus( final String visitStatus ) {
   	// This setter is unchecked, so a null value or one longer than 25 characters is stored as
   	// given.
   	this.setValue( VISIT_STATUS, visitStatus );
   }
   
	/**
	 * set the VisitStatus = visitStatus
	 * <br><em>Property maxLength: 25</em>
	 *
	 * @param visitStatus status of this case in jiveX
 	 * @throws IllegalArgumentException when value is not valid (length)
 	 */
   public void setVisitStatusWithCheck( final String visitStatus ) throws IllegalArgumentException {

		// check field length
		if ( visitStatus != null && visitStatus.length() > 25 ) {
			throw new IllegalArgumentException("Value too long for field visitStatus; limit = 25" );
		}
		
   	this.setValue( VISIT_STATUS, visitStatus );
   }
   
	/**
	 * returns the status of this case in jiveX
	 * <br><em>Property maxLength: 25</em>
	 * <br><em>Property default: ACTIVE</em>
	 *
	 * @return the VisitStatus
	 */
   public String getVisitStatus( ) {
   	// ACTIVE is passed as the fallback, matching the documented default. isModified reads the
   	// status through this getter as well.
   	return this.getStringValue( VISIT_STATUS, "ACTIVE" );
   }
   
	/**
	 * Maps a column name in any letter case to the constant's spelling, e.g. "VISITNUMBER" gives
	 * "visitNumber". It returns null for an unknown name, and for null because
	 * equalsIgnoreCase(null) is false.
	 */
	public String getCaseSensitiveName( final String columnName ) {

		for ( final String originalName : COLUMN_NAMES ) {
			if ( originalName.equalsIgnoreCase( columnName ) ) {
				return originalName;
			}
		}

		return null;
	}
	
	/**
	 * Returns true if this {@code JiveVisitData} object is not "equal to" the given {@code JiveVisitData} object.
	 *
	 * @param compareTo The {@code JiveVisitData} object with which to compare.
	 * @return {@code true} if this {@code JiveVisitData} object is different than the specified
	 *         {@code JiveVisitData} object; {@code false} otherwise.
	 */
  public boolean isModified( final JiveVisitData compareTo ) {
      // Compares every column, including the primary key, through the typed getters and returns at
      // the first difference. A null argument counts as modified. Unlike equals, this compares
      // content rather than identity.
      if ( compareTo == null ) {
          return true;
      }

      if ( this.getJiveVisitDataID() != compareTo.getJiveVisitDataID() ) {
          return true;
      }

      // Objects.equals treats two nulls as equal and otherwise uses JiveDataID.equals.
      if ( !Objects.equals(this.getJivePatientDataID(), compareTo.getJivePatientDataID()) ) {
          return true;
      }

      if ( !Objects.equals(this.getVisitNumber(), compareTo.getVisitNumber()) ) {
          return true;
      }

      if ( !Objects.equals(this.getVisitNumberAuthority(), compareTo.getVisitNumberAuthority()) ) {
          return true;
      }

      if ( this.getAdmitDateTime() != compareTo.getAdmitDateTime() ) {
          return true;
      }

      if ( this.getDischargeDateTime() != compareTo.getDischargeDateTime() ) {
          return true;
      }

      if ( !Objects.equals(this.getCurrentPatientClass(), compareTo.getCurrentPatientClass()) ) {
          return true;
      }

      if ( !Objects.equals(this.getCurrentPatientLocation(), compareTo.getCurrentPatientLocation()) ) {
          return true;
      }

      if ( !Objects.equals(this.getCurrentAttendingDoctor(), compareTo.getCurrentAttendingDoctor()) ) {
          return true;
      }

      if ( !Objects.equals(this.getReferringDoctor(), compareTo.getReferringDoctor()) ) {
          return true;
      }

      if ( !Objects.equals(this.getAdmittingDoctor(), compareTo.getAdmittingDoctor()) ) {
          return true;
      }

      if ( !Objects.equals(this.getVisitStatus(), compareTo.getVisitStatus()) ) {
          return true;
      }

      return false;
  }
	
	@Override
	public int hashCode() {
		// Hashes only the primary key, so it stays consistent with equals. Example: key 5 gives 31
		// + 5 = 36, and key 4294967297 (high and low words both 1) XORs to 0 and gives 31.
		// Changing the key while the object is in a hash collection puts it under a different
		// hash.
		final int prime = 31;
		int result = 1;
		final long longValue = this.getJiveVisitDataID();
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}
	
	/**
	 * Identity is the primary key alone. Two objects with the same non-zero key are equal even if
	 * every other column differs.
	 */
	@Override
	public boolean equals( final Object obj) {
		
		// check if same reference
		if ( this == obj ) {
			return true;
		}
		
		// check if not null and is JiveVisitData object
		if ( !(obj instanceof JiveVisitData) ) {
			return false;
		}
		
		// we've tested for null above so it is safe to cast now
		final JiveVisitData compareTo = (JiveVisitData) obj;

		// check for JiveVisitDataID to be unset
		if ( this.getJiveVisitDataID() == 0 ) {
			// An object with key 0 equals nothing but itself, so two unsaved visits never merge
			// into one entry of a set or map.
			return false;
		}

		// check for JiveVisitDataID to equalize
		if ( this.getJiveVisitDataID() != compareTo.getJiveVisitDataID() ) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns a string representation of the object
	 * @return string representation of the object
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append( "JiveVisitData\n" );
		
		// Uses getValue instead of the typed getters, so the ACTIVE fallback of getVisitStatus is
		// not applied to this output.
		for( final String columnName : COLUMN_NAMES ) {
			sb.append( columnName );
			sb.append( ": " );
			sb.append( this.getValue( columnName ) );
			sb.append( "\n" );
		}
		
		return sb.toString();
	}
	
}
