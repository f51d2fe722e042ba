/*
 * Holds one row of the DicomMailParticipant table as values keyed by column name. Every typed
 * getter and setter passes its column constant to the inherited setValue and get*Value methods.
 * The static COLUMN_NAMES list fixes the column order used by toString and by the case-insensitive
 * name lookup. Setters ending in WithCheck enforce the column's length limit before storing, and
 * for required columns they also reject null; the plain setters store the value as given. Equality
 * and hashing rest on participantID alone, while isModified compares every column to find any
 * difference between two objects.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access tells JAXB to bind instance fields directly rather than these accessor pairs, so
 * the getters and setters below do not decide the XML layout; the root element name matches
 * TABLE_NAME.
 */
@XmlRootElement( name = "DicomMailParticipant" )
@XmlAccessorType( XmlAccessType.FIELD )
public class DicomMailParticipant extends DatabaseBaseData {

    private static final long serialVersionUID = 6134516952225991319L;

    /** name of the table for this POJO */
    public static final String TABLE_NAME = "DicomMailParticipant";

    /** column names of the table */
    public static final String PARTICIPANT_ID                = "participantID";
    public static final String PARENT_ID                     = "parentID";
    public static final String UNIT                          = "unit";
    public static final String TITLE                         = "title";
    public static final String GIVENNAME                     = "givenname";
    public static final String NAME                          = "name";
    public static final String SEX                           = "sex";
    public static final String SPECIALTY                     = "specialty";
    public static final String ROLES                         = "roles";
    public static final String ENABLED                       = "enabled";
    public static final String DELETED                       = "deleted";
    public static final String COMMENT                       = "comment";
    public static final String DICOM_MAIL_VERSION            = "dicomMailVersion";
    public static final String AE_TITLE                      = "aeTitle";
    public static final String LAST_UPDATE_DATE              = "lastUpdateDate";
    public static final String LAST_UPDATE_FROM              = "lastUpdateFrom";
    public static final String LAST_UPDATE_REVISION_SYSTEM_ID= "lastUpdateRevisionSystemID";
    public static final String LAST_UPDATE_REVISION_NUMBER   = "lastUpdateRevisionNumber";
    public static final String ANONYMIZE                     = "anonymize";
    public static final String ANONYMIZE_MAP_FILE            = "anonymizeMapFile";

    /** list of all column names of this table */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
    
    /** fill list of all column names once when the class is loaded */
    static {
        // The insertion order here is the order in which toString prints columns and
        // getCaseSensitiveName searches them; a column constant left out of this block is skipped
        // by both.
        COLUMN_NAMES.add(PARTICIPANT_ID);
        COLUMN_NAMES.add(PARENT_ID);
        COLUMN_NAMES.add(UNIT);
        COLUMN_NAMES.add(TITLE);
        COLUMN_NAMES.add(GIVENNAME);
        COLUMN_NAMES.add(NAME);
        COLUMN_NAMES.add(SEX);
        COLUMN_NAMES.add(SPECIALTY);
        COLUMN_NAMES.add(ROLES);
        COLUMN_NAMES.add(ENABLED);
        COLUMN_NAMES.add(DELETED);
        COLUMN_NAMES.add(COMMENT);
        COLUMN_NAMES.add(DICOM_MAIL_VERSION);
        COLUMN_NAMES.add(AE_TITLE);
        COLUMN_NAMES.add(LAST_UPDATE_DATE);
        COLUMN_NAMES.add(LAST_UPDATE_FROM);
        COLUMN_NAMES.add(LAST_UPDATE_REVISION_SYSTEM_ID);
        COLUMN_NAMES.add(LAST_UPDATE_REVISION_NUMBER);
        COLUMN_NAMES.add(ANONYMIZE);
        COLUMN_NAMES.add(ANONYMIZE_MAP_FILE);
    }

    /** Default constructor, sets the default values */
    public DicomMailParticipant() { 
        // isEnabled, isDeleted and isAnonymize pass these same values, true, false and false, as
        // their second argument, so a change to one default has to be made in both places to stay
        // consistent.
        setEnabled(true);
        setDeleted(false);
        setAnonymize(false);
    }

    /** Copy Constructor */
    public DicomMailParticipant(DicomMailParticipant copyFrom) {
        // Only the superclass copy runs here, so the enabled, deleted and anonymize defaults from
        // the no-argument constructor are not applied.
        super(copyFrom);
    }

    /**
     * Stores the value without any check; setParticipantIDWithCheck is the path that enforces the
     * 36-character limit and the non-null rule.
     */
    public void setParticipantID(final String participantID) {
        setValue(PARTICIPANT_ID, participantID);
    }

    /**
     * Length is tested before null, and both failures throw IllegalArgumentException before
     * setValue is reached, so nothing in this object changes. For example, a 36-character ID is
     * stored while a 37-character ID throws the too-long message.
     */
    public void setParticipantIDWithCheck(final String participantID) throws IllegalArgumentException {
        /* check maximum length and not null */
        if ( participantID != null && participantID.length() > 36 ) {
            throw new IllegalArgumentException("Value too long for field "+ PARTICIPANT_ID +"; limit = 36");
        }
        if ( participantID == null ) {
            throw new IllegalArgumentException("Value can't be null "+ PARTICIPANT_ID);
        }
        setValue(PARTICIPANT_ID, participantID);
    }

    public String getParticipantID() {
        return getStringValue(PARTICIPANT_ID);
    }

    public void setParentID(final String parentID) {
        setValue(PARENT_ID, parentID);
    }

    /**
     * Unlike the participant ID, null passes here and is handed to setValue; only values longer
     * than 36 characters are rejected.
     */
    public void setParentIDWithCheck(final String parentID) throws IllegalArgumentException {
        /* check maximum length */
        if ( parentID != null && parentID.length() > 36 ) {
            throw new IllegalArgumentException("Value too long for field "+ PARENT_ID +"; limit = 36");
        }
        setValue(PARENT_ID, parentID);
    }

    public String getParentID() {
        return getStringValue(PARENT_ID);
    }

    public void setUnit(final String unit) {
        setValue(UNIT, unit);
    }

    /**
     * Required column: a null unit throws the can't-be-null message, and a 256-character unit
     * throws the too-long message because the length test runs first.
     */
    public void setUnitWithCheck(final String unit) throws IllegalArgumentException {
        /* check maximum length and not null */
        if ( unit != null && unit.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ UNIT +"; limit = 255");
        }
        if ( unit == null ) {
            throw new IllegalArgumentException("Value can't be null "+ UNIT);
        }
        setValue(UNIT, unit);
    }

    public String getUnit() {
        return getStringValue(UNIT);
    }

    public void setTitle(final String title) {
        setValue(TITLE, title);
    }

    /**
     * Optional column capped at 255 characters. The same pattern without a null check is used for
     * given name, sex, specialty, roles and the DICOM mail version.
     */
    public void setTitleWithCheck(final String title) throws IllegalArgumentException {
        /* check maximum length */
        if ( title != null && title.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ TITLE +"; limit = 255");
        }
        setValue(TITLE, title);
    }

    public String getTitle() {
        return getStringValue(TITLE);
    }

    public void setGivenname(final String givenname) {
        setValue(GIVENNAME, givenname);
    }

    public void setGivennameWithCheck(final String givenname) throws IllegalArgumentException {
        /* check maximum length */
        if ( givenname != null && givenname.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ GIVENNAME +"; limit = 255");
        }
        setValue(GIVENNAME, givenname);
    }

    public String getGivenname() {
        return getStringValue(GIVENNAME);
    }

    public void setName(final String name) {
        setValue(NAME, name);
    }

    /**
     * Required like unit: null and anything over 255 characters are rejected before setValue is
     * called.
     */
    public void setNameWithCheck(final String name) throws IllegalArgumentException {
        /* check maximum length and not null */
        if ( name != null && name.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ NAME +"; limit = 255");
        }
        if ( name == null ) {
            throw new IllegalArgumentException("Value can't be null "+ NAME);
        }
        setValue(NAME, name);
    }

    public String getName() {
        return getStringValue(NAME);
    }

    public void setSex(final String sex) {
        setValue(SEX, sex);
    }

    public void setSexWithCheck(final String sex) throws IllegalArgumentException {
        /* check maximum length */
        if ( sex != null && sex.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ SEX +"; limit = 255");
        }
        setValue(SEX, sex);
    }

    public String getSex() {
        return getStringValue(SEX);
    }

    public void setSpecialty(final String specialty) {
        setValue(SPECIALTY, specialty);
    }

    public void setSpecialtyWithCheck(final String specialty) throws IllegalArgumentException {
        /* check maximum length */
        if ( specialty != null && specialty.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ SPECIALTY +"; limit = 255");
        }
        setValue(SPECIALTY, specialty);
    }

    public String getSpecialty() {
        return getStringValue(SPECIALTY);
    }

    public void setRoles(final String roles) {
        setValue(ROLES, roles);
    }

    public void setRolesWithCheck(final String roles) throws IllegalArgumentException {
        /* check maximum length */
        if ( roles != null && roles.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ ROLES +"; limit = 255");
        }
        setValue(ROLES, roles);
    }

    public String getRoles() {
        return getStringValue(ROLES);
    }

    /**
     * Stored as a boolean under ENABLED; isEnabled reads it back with true as the second argument,
     * which matches the constructor default.
     */
    public void setEnabled(final boolean enabled) {
        setValue(ENABLED, enabled);
    }

    public boolean isEnabled() {
        return getBooleanValue(ENABLED, true);
    }

    public void setDeleted(final boolean deleted) {
        setValue(DELETED, deleted);
    }

    public boolean isDeleted() {
        return getBooleanValue(DELETED, false);
    }

    /**
     * Comment has only an unchecked setter in this class, so no length limit is applied on this
     * path.
     */
    public void setComment(final String comment) {
        setValue(COMMENT, comment);
    }

    public String getComment() {
        return getStringValue(COMMENT);
    }

    public void setDicomMailVersion(final String dicomMailVersion) {
        setValue(DICOM_MAIL_VERSION, dicomMailVersion);
    }

    public void setDicomMailVersionWithCheck(final String dicomMailVersion) throws IllegalArgumentException {
        /* check maximum length */
        if ( dicomMailVersion != null && dicomMailVersion.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ DICOM_MAIL_VERSION +"; limit = 255");
        }
        setValue(DICOM_MAIL_VERSION, dicomMailVersion);
    }

    public String getDicomMailVersion() {
        return getStringValue(DICOM_MAIL_VERSION);
    }

    public void setAeTitle(final String aeTitle) {
        setValue(AE_TITLE, aeTitle);
    }

    /**
     * The AE title limit is 16 characters, lower than the other text columns; 16 characters pass
     * and 17 throw.
     */
    public void setAeTitleWithCheck(final String aeTitle) throws IllegalArgumentException {
        /* check maximum length */
        if ( aeTitle != null && aeTitle.length() > 16 ) {
            throw new IllegalArgumentException("Value too long for field "+ AE_TITLE +"; limit = 16");
        }
        setValue(AE_TITLE, aeTitle);
    }

    public String getAeTitle() {
        return getStringValue(AE_TITLE);
    }

    /**
     * The timestamp can be set as a long or as a Date. Both write the same LAST_UPDATE_DATE
     * column, through setValue and through the inherited setTimestampValueAsDate respectively.
     */
    public void setLastUpdateDate(final long lastUpdateDate) {
        setValue(LAST_UPDATE_DATE, lastUpdateDate);
    }

    public void setLastUpdateDateAsDate(final Date lastUpdateDate) {
        setTimestampValueAsDate(LAST_UPDATE_DATE, lastUpdateDate);
    }

    /**
     * Reads through getTimestampValue, while getLastUpdateDateAsDate returns the same column as a
     * Date; isModified compares this long form with timestampValueEquals rather than with !=.
     */
    public long getLastUpdateDate() {
        return getTimestampValue(LAST_UPDATE_DATE);
    }

    public Date getLastUpdateDateAsDate() {
        return getTimestampValueAsDate(LAST_UPDATE_DATE);
    }

    public void setLastUpdateFrom(final String lastUpdateFrom) {
        setValue(LAST_UPDATE_FROM, lastUpdateFrom);
    }

    /**
     * Required: values over 255 characters throw first, then null throws, and only a passing value
     * is stored.
     */
    public void setLastUpdateFromWithCheck(final String lastUpdateFrom) throws IllegalArgumentException {
        /* check maximum length and not null */
        if ( lastUpdateFrom != null && lastUpdateFrom.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ LAST_UPDATE_FROM +"; limit = 255");
        }
        if ( lastUpdateFrom == null ) {
            throw new IllegalArgumentException("Value can't be null "+ LAST_UPDATE_FROM);
        }
        setValue(LAST_UPDATE_FROM, lastUpdateFrom);
    }

    public String getLastUpdateFrom() {
        return getStringValue(LAST_UPDATE_FROM);
    }

    public void setLastUpdateRevisionSystemID(final String lastUpdateRevisionSystemID) {
        setValue(LAST_UPDATE_REVISION_SYSTEM_ID, lastUpdateRevisionSystemID);
    }

    /**
     * The limit for the revision system ID is 64 characters, not 255.
     */
    public void setLastUpdateRevisionSystemIDWithCheck(final String lastUpdateRevisionSystemID) throws IllegalArgumentException {
        /* check maximum length */
        if ( lastUpdateRevisionSystemID != null && lastUpdateRevisionSystemID.length() > 64 ) {
            throw new IllegalArgumentException("Value too long for field "+ LAST_UPDATE_REVISION_SYSTEM_ID +"; limit = 64");
        }
        setValue(LAST_UPDATE_REVISION_SYSTEM_ID, lastUpdateRevisionSystemID);
    }

    public String getLastUpdateRevisionSystemID() {
        return getStringValue(LAST_UPDATE_REVISION_SYSTEM_ID);
    }

    /**
     * Stored as a long and compared with != in isModified; no checked variant exists.
     */
    public void setLastUpdateRevisionNumber(final long lastUpdateRevisionNumber) {
        setValue(LAST_UPDATE_REVISION_NUMBER, lastUpdateRevisionNumber);
    }

    public long getLastUpdateRevisionNumber() {
        return getLongValue(LAST_UPDATE_REVISION_NUMBER);
    }

    public void setAnonymize(final boolean anonymize) {
        setValue(ANONYMIZE, anonymize);
    }

    public boolean isAnonymize() {
        return getBooleanValue(ANONYMIZE, false);
    }

    public void setAnonymizeMapFile(final String anonymizeMapFile) {
        setValue(ANONYMIZE_MAP_FILE, anonymizeMapFile);
    }

    public String getAnonymizeMapFile() {
        return getStringValue(ANONYMIZE_MAP_FILE);
    }

    /**
     * Linear, case-insensitive scan of COLUMN_NAMES that returns the spelling used as the storage
     * key; for example, "PARTICIPANTID" gives "participantID". An unknown name yields null, and so
     * does null, because equalsIgnoreCase never matches it.
     */
    public String getCaseSensitiveName(final String columnName) {
        for (String originalName : COLUMN_NAMES) {
            if(originalName.equalsIgnoreCase(columnName)) {
                return originalName;
            }
        }
        return null;
    }

    /**
     * Compare all fields of two {@link DicomMailParticipant} objects and
     * check if there are changes in the fields of the given object.
     *
     * @param compareTo {@link DicomMailParticipant} object to compare with this instance
     * @return true if the given object has changed fields, false if all fields 
     *              of the given and this object are equal
     */
    public boolean isModified(final DicomMailParticipant compareTo) {
        // A null argument counts as modified. The checks run in column order and stop at the first
        // difference, so the result says only whether something changed, not what changed. A newly
        // added column needs its own check here, or changes to it are not reported.
        if (compareTo == null) {
            return true;
        }
        if ( !Objects.equals(getParticipantID(), compareTo.getParticipantID()) ) {
            return true;
        }
        if ( !Objects.equals(getParentID(), compareTo.getParentID()) ) {
            return true;
        }
        if ( !Objects.equals(getUnit(), compareTo.getUnit()) ) {
            return true;
        }
        if ( !Objects.equals(getTitle(), compareTo.getTitle()) ) {
            return true;
        }
        if ( !Objects.equals(getGivenname(), compareTo.getGivenname()) ) {
            return true;
        }
        if ( !Objects.equals(getName(), compareTo.getName()) ) {
            return true;
        }
        if ( !Objects.equals(getSex(), compareTo.getSex()) ) {
            return true;
        }
        if ( !Objects.equals(getSpecialty(), compareTo.getSpecialty()) ) {
            return true;
        }
        if ( !Objects.equals(getRoles(), compareTo.getRoles()) ) {
            return true;
        }
        // Boolean and long columns compare the primitive results with !=; string columns use
        // Objects.equals, under which two nulls are equal.
        if ( isEnabled() != compareTo.isEnabled() ) {
            return true;
        }
        if ( isDeleted() != compareTo.isDeleted() ) {
            return true;
        }
        if ( !Objects.equals(getComment(), compareTo.getComment()) ) {
            return true;
        }
        if ( !Objects.equals(getDicomMailVersion(), compareTo.getDicomMailVersion()) ) {
            return true;
        }
        if ( !Objects.equals(getAeTitle(), compareTo.getAeTitle()) ) {
            return true;
        }
        // The last update date goes through the inherited timestampValueEquals instead of a plain
        // != on the two long values.
        if ( !timestampValueEquals(getLastUpdateDate(), compareTo.getLastUpdateDate()) ) {
            return true;
        }
        if ( !Objects.equals(getLastUpdateFrom(), compareTo.getLastUpdateFrom()) ) {
            return true;
        }
        if ( !Objects.equals(getLastUpdateRevisionSystemID(), compareTo.getLastUpdateRevisionSystemID()) ) {
            return true;
        }
        if ( getLastUpdateRevisionNumber() != compareTo.getLastUpdateRevisionNumber() ) {
            return true;
        }
        if ( isAnonymize() != compareTo.isAnonymize() ) {
            return true;
        }
        if ( !Objects.equals(getAnonymizeMapFile(), compareTo.getAnonymizeMapFile()) ) {
            return true;
        }
        return false;
    }

    /**
     * Hashes participantID only, to match equals: the result is 31 * 1 plus the ID's hash, or 31
     * when the ID is null. Because equality requires equal IDs, equal objects always get equal
     * hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getParticipantID()  == null) ? 0 : getParticipantID().hashCode());
        return result;
    }

    /**
     * Identity depends only on participantID, so two objects with the same ID but different names
     * are equal. An object whose ID is null equals only itself, through the reference check.
     * Because instanceof is used, an instance of a subclass can also be equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ( !(obj instanceof DicomMailParticipant) ) {
            return false;
        }
        final DicomMailParticipant compareTo = (DicomMailParticipant) obj;
        if (getParticipantID() == null) {
            return false;
        }
        else if ( !getParticipantID().equals(compareTo.getParticipantID()) ) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the class name, then one "column: value" line per entry of COLUMN_NAMES in list
        // order, using the inherited getValue.
        StringBuilder sb = new StringBuilder();
        sb.append("DicomMailParticipant"+"\n");
        for (String columnName : COLUMN_NAMES) {
            sb.append(columnName + ": " + getValue(columnName) + "\n");
        }
        return sb.toString();
    }
}
