package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Entry for a known JIVEX instance.
 */
@XmlRootElement(name = "JiveStoragePoolHosts")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveStoragePoolHosts extends DatabaseBaseData {

  /**
   * Identity is computerID alone. spHost, remotePort and the other columns only matter to
   * isModified.
   */
  private static final long serialVersionUID = -694567877388510756L;

  public static final String TABLE_NAME = "JiveStoragePoolHosts";

  public static final String COMPUTER_ID = "computerID";
  public static final String SP_HOST = "spHost";
  public static final String REMOTE_PORT = "remotePort";
  public static final String AE_TITLE = "aeTitle";
  public static final String INIT_TIMESTAMP = "initTimestamp";
  public static final String AVAILABLE = "available";
  public static final String JIVE_X_VERSION = "jiveXVersion";


  /**
   * Insertion order fixes toString output order and the lookup order in getCaseSensitiveName. Each
   * column constant must be added here.
   */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

  static {
    COLUMN_NAMES.add( COMPUTER_ID );
    COLUMN_NAMES.add( SP_HOST );
    COLUMN_NAMES.add( REMOTE_PORT );
    COLUMN_NAMES.add( AE_TITLE );
    COLUMN_NAMES.add( INIT_TIMESTAMP );
    COLUMN_NAMES.add( AVAILABLE );
    COLUMN_NAMES.add( JIVE_X_VERSION );
  }

  /**
   * Constructor.
   */  
  public JiveStoragePoolHosts() {
    super();
    //Defaults
    setAeTitle("JIVEX");
    // These defaults equal the getters' fallbacks ("JIVEX" and "Y"), so unset and defaulted values
    // read alike.
    setAvailable("Y");
  }

  /**
   * Constructor.
   * @param copyFrom The DatabaseBaseData object.
   */  
  public JiveStoragePoolHosts(JiveStoragePoolHosts copyFrom) {
    // This path does not apply the defaults above. Values are whatever super(copyFrom) carries
    // over.
    super(copyFrom);
  }


  /**
   * Set value.
   * Field: computerID
   * Type: String
   * Required: true
   * Length:   32
   * @param computerID The computerID to set.
   */
  public void setComputerID(String computerID) {
    setValue(COMPUTER_ID,computerID);
  }

  /**
   * Set value.
   * Field: computerID
   * Type: String
   * Required: true
   * Length:   32
   * @param computerID The computerID to set.
   */
  public void setComputerIDWithCheck(String computerID) throws IllegalArgumentException {
    // 32 chars pass and 33 throw. Length is tested before null, but both failures raise
    // IllegalArgumentException.
    if( computerID != null && computerID.length() > 32 ) {
      throw new IllegalArgumentException("Value too long for field computerID; limit = 32");
    }
    if( computerID == null ) {
      throw new IllegalArgumentException("Value can't be null computerID");
    }
    setValue(COMPUTER_ID,computerID);
  }

  /**
   * Reads value.
   * Field: computerID
   * Type: String
   * Required: true
   * Length:   32
   * @return The computerID to get.
   */
  public String getComputerID() {
    return getStringValue(COMPUTER_ID);
  }


  /**
   * Set value.
   * Field: spHost
   * Type: String
   * Required: true
   * Length:   64
   * @param spHost The spHost to set.
   */
  public void setSpHost(String spHost) {
    setValue(SP_HOST,spHost);
  }

  /**
   * Set value.
   * Field: spHost
   * Type: String
   * Required: true
   * Length:   64
   * @param spHost The spHost to set.
   */
  public void setSpHostWithCheck(String spHost) throws IllegalArgumentException {
    // 64 chars pass and 65 throw. An empty string passes the check.
    if( spHost != null && spHost.length() > 64 ) {
      throw new IllegalArgumentException("Value too long for field spHost; limit = 64");
    }
    if( spHost == null ) {
      throw new IllegalArgumentException("Value can't be null spHost");
    }
    setValue(SP_HOST,spHost);
  }

  /**
   * Reads value.
   * Field: spHost
   * Type: String
   * Required: true
   * Length:   64
   * @return The spHost to get.
   */
  public String getSpHost() {
    return getStringValue(SP_HOST);
  }


  /**
   * Set value.
   * Field: remotePort
   * Type: int
   * Required: true
   * @param remotePort The remotePort to set.
   */
  public void setRemotePort(int remotePort) {
    setValue(REMOTE_PORT,remotePort);
  }

  /**
   * Reads value.
   * Field: remotePort
   * Type: int
   * Required: true
   * @return The remotePort to get.
   */
  public int getRemotePort() {
    return (Integer) getIntegerValue(REMOTE_PORT);
  }


  /**
   * Set value.
   * Field: aeTitle
   * Type: String
   * Required: false
   * Length:   16
   * @param aeTitle The aeTitle to set.
   */
  public void setAeTitle(String aeTitle) {
    setValue(AE_TITLE,aeTitle);
  }

  /**
   * Set value.
   * Field: aeTitle
   * Type: String
   * Required: false
   * Length:   16
   * @param aeTitle The aeTitle to set.
   */
  public void setAeTitleWithCheck(String aeTitle) throws IllegalArgumentException {
    // Optional column, so null is allowed. Only length over 16 is rejected.
    if( aeTitle != null && aeTitle.length() > 16 ) {
      throw new IllegalArgumentException("Value too long for field aeTitle; limit = 16");
    }
    setValue(AE_TITLE,aeTitle);
  }

  /**
   * Reads value.
   * Field: aeTitle
   * Type: String
   * Required: false
   * Length:   16
   * @return The aeTitle to get.
   */
  public String getAeTitle() {
    return getStringValue(AE_TITLE,"JIVEX");
  }


  /**
   * Set value.
   * Field: initTimestamp
   * Type: long
   * Required: false
   * @param initTimestamp The initTimestamp to set.
   */
  public void setInitTimestamp(long initTimestamp) {
    setValue(INIT_TIMESTAMP,initTimestamp);
  }

  /**
   * Reads value.
   * Field: initTimestamp
   * Type: long
   * Required: false
   * @return The initTimestamp to get.
   */
  public long getInitTimestamp() {
    return (Long) getLongValue(INIT_TIMESTAMP);
  }


  /**
   * Set value.
   * Field: available
   * Type: String
   * Required: false
   * Length:   1
   * @param available The available to set.
   */
  public void setAvailable(String available) {
    setValue(AVAILABLE,available);
  }

  /**
   * Set value.
   * Field: available
   * Type: String
   * Required: false
   * Length:   1
   * @param available The available to set.
   */
  public void setAvailableWithCheck(String available) throws IllegalArgumentException {
    // One-char flag. Null and "" pass and "YN" throws, and the getter falls back to "Y".
    if( available != null && available.length() > 1 ) {
      throw new IllegalArgumentException("Value too long for field available; limit = 1");
    }
    setValue(AVAILABLE,available);
  }

  /**
   * Reads value.
   * Field: available
   * Type: String
   * Required: false
   * Length:   1
   * @return The available to get.
   */
  public String getAvailable() {
    return getStringValue(AVAILABLE,"Y");
  }


  /**
   * Set value.
   * Field: jiveXVersion
   * Type: String
   * Required: false
   * Length:   64
   * @param jiveXVersion The jiveXVersion to set.
   */
  public void setJiveXVersion(String jiveXVersion) {
    setValue(JIVE_X_VERSION,jiveXVersion);
  }

  /**
   * Set value.
   * Field: jiveXVersion
   * Type: String
   * Required: false
   * Length:   64
   * @param jiveXVersion The jiveXVersion to set.
   */
  public void setJiveXVersionWithCheck(String jiveXVersion) throws IllegalArgumentException {
    // Stored as free text up to 64 chars, with no format check.
    if( jiveXVersion != null && jiveXVersion.length() > 64 ) {
      throw new IllegalArgumentException("Value too long for field jiveXVersion; limit = 64");
    }
    setValue(JIVE_X_VERSION,jiveXVersion);
  }

  /**
   * Reads value.
   * Field: jiveXVersion
   * Type: String
   * Required: false
   * Length:   64
   * @return The jiveXVersion to get.
   */
  public String getJiveXVersion() {
    return getStringValue(JIVE_X_VERSION);
  }

  public String getCaseSensitiveName( String columnName ) {
    // Case-insensitive match that returns the declared spelling. Unknown or null names yield null.
    for( String originalName : COLUMN_NAMES) {
      if ( originalName.equalsIgnoreCase( columnName )) {
        return originalName;
      }
    }
    return null;
  }

  /**
   * Every column counts here, so a change only in initTimestamp reports modified while equals
   * still holds.
   */
  public boolean isModified( JiveStoragePoolHosts compareTo ) {
    if ( compareTo == null ) {
      return true;
    }
    if(!Objects.equals(getComputerID(), compareTo.getComputerID())) {
      return true;
    }
    if(!Objects.equals(getSpHost(), compareTo.getSpHost())) {
      return true;
    }
    if(getRemotePort() != compareTo.getRemotePort()) {
      return true;
    }
    if(!Objects.equals(getAeTitle(), compareTo.getAeTitle())) {
      return true;
    }
    if(getInitTimestamp() != compareTo.getInitTimestamp()) {
      return true;
    }
    if(!Objects.equals(getAvailable(), compareTo.getAvailable())) {
      return true;
    }
    if(!Objects.equals(getJiveXVersion(), compareTo.getJiveXVersion())) {
      return true;
    }
    return(false);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    String stringValue = getComputerID();
    // Only computerID feeds the hash, in step with equals.
    result = prime * result
            + ((stringValue == null) ? 0 : stringValue.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if ( !(obj instanceof JiveStoragePoolHosts) ) {
      return false;
    }
    JiveStoragePoolHosts compareTo = (JiveStoragePoolHosts) obj;

    // Two distinct hosts without a computerID are never equal. Only the same instance is.
    if ( getComputerID() == null ) {
      return false;
    }
    if ( !getComputerID().equals(compareTo.getComputerID()) ) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("JiveStoragePoolHosts");
    sb.append("\n");
    for(String columnName : COLUMN_NAMES){
      sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
    }
    return sb.toString();
  }
}
