/*
 * A record for one document entry whose values live in a store inherited from DatabaseBaseData,
 * keyed by the column-name constants declared here. Each getter and setter reads or writes that
 * store under its constant. COLUMN_NAMES lists the same names in a fixed order and drives toString
 * and getCaseSensitiveName. Plain setters store any value, while the WithCheck setters first
 * reject strings over a column's length limit, and for documentID and documentUUID also null, with
 * IllegalArgumentException. isModified compares every column one by one, whereas equals and
 * hashCode look only at the entry ID.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Marshalled under the element name "JiveDocumentEntry", the same text as TABLE_NAME. With FIELD
 * access JAXB binds non-static, non-transient fields instead of property accessors, so neither the
 * static constants nor the get/set pairs below are bound directly.
 */
@XmlRootElement(name = "JiveDocumentEntry")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentEntry extends DatabaseBaseData {

	/**
	 * Changing this value makes instances serialized before the change fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 8236851013402047265L;

	public static final String TABLE_NAME						= "JiveDocumentEntry";
	
	/**
	 * Each constant is both the key used with the inherited setValue/getXxxValue calls and an
	 * entry in COLUMN_NAMES. Accessors, isModified and toString all refer to the constant, so
	 * editing its text changes the key everywhere at once.
	 */
	public static final String JIVE_DOCUMENT_ENTRY_ID			= "jiveDocumentEntryID";
	public static final String JIVE_DOCUMENT_SOURCE_ID			= "jiveDocumentSourceID";
	public static final String JIVE_DOCUMENT_REPOSITORY_ID		= "jiveDocumentRepositoryID";
	public static final String DOCUMENT_ID						= "documentID";
	public static final String DOCUMENT_VERSION					= "documentVersion";
	public static final String ROOT_DOCUMENT_ID					= "rootDocumentID";
	public static final String PARENT_DOCUMENT_ID				= "parentDocumentID";
	public static final String DOCUMENT_REFERENCE_TYPE			= "documentReferenceType";
	public static final String DOCUMENT_UUID					= "documentUUID";
	public static final String DOCUMENT_TYPE					= "documentType";
	public static final String DOCUMENT_CONFIDENTIALITY_STATUS	= "documentConfidentialityStatus";
	public static final String DOCUMENT_AVAILABILITY_STATUS		= "documentAvailabilityStatus";
	public static final String DOCUMENTATION_DATE_TIME			= "documentationDateTime";
	public static final String DOCUMENT_AUTHOR					= "documentAuthor";
	public static final String DOCUMENT_INSERT_DATE_TIME		= "documentInsertDateTime";
	public static final String DOCUMENT_LAST_UPDATE_DATE_TIME	= "documentLastUpdateDateTime";
	public static final String DOCUMENT_LANGUAGE_CODE			= "documentLanguageCode";
	public static final String DOCUMENT_LIMITED_METADATA		= "documentLimitedMetadata";
	public static final String DOCUMENT_HOME_COMUNITY_ID		= "documentHomeComunityID";
	public static final String DOCUMENT_LEGAL_AUTHENTICATOR		= "documentLegalAuthenticator";
	public static final String DOCUMENT_SOURCE_PATIENT_ID		= "documentSourcePatientID";
	public static final String DOCUMENT_SOURCE_PATIENT_ISSUER	= "documentSourcePatientIssuer";
	public static final String DOCUMENT_SOURCE_PATIENT_INFO		= "documentSourcePatientInfo";
	public static final String DOCUMENT_URI						= "documentURI";
	public static final String DOCUMENT_COMMENTS				= "documentComments";
	public static final String DOCUMENT_HASHCODE				= "documentHashcode";
	public static final String DOCUMENT_HASHCODE_ALGORITHM		= "documentHashcodeAlgorithm";
	public static final String DOCUMENT_SIZE					= "documentSize";
	public static final String DOCUMENT_MIME_TYPE				= "documentMimeType";
	public static final String SERVICE_START_DATE_TIME			= "serviceStartDateTime";
	public static final String SERVICE_STOP_DATE_TIME			= "serviceStopDateTime";
	public static final String DOCUMENT_UNIQUE_ID				= "documentUniqueID";
	public static final String XDS_DOCUMENT_TYPE				= "xdsDocumentType";
	public static final String FILLER_ORDER_NUMBER				= "fillerOrderNumber";
	public static final String PLACER_ORDER_NUMBER				= "placerOrderNumber";
	public static final String DOCUMENT_TITLE					= "documentTitle";
	public static final String SERIES_INSTANCE_UID				= "seriesInstanceUID";
	public static final String PRELIMINARY_FLAG					= "preliminaryFlag";
	
	/**
	 * CopyOnWriteArrayList iterators work on a snapshot, so the loops in getCaseSensitiveName and
	 * toString never throw ConcurrentModificationException even if the list is changed while they
	 * run. The order of the adds below is the order toString prints in.
	 */
	final public static List<String> COLUMN_NAMES = new CopyOnWriteArrayList<> ();
	
	static {
		// Holds 38 names, one per constant above and in the same order. A column left out here
		// still works through its getter and setter but is absent from toString and cannot be
		// resolved by getCaseSensitiveName.
		COLUMN_NAMES.add(JIVE_DOCUMENT_ENTRY_ID);
		COLUMN_NAMES.add(JIVE_DOCUMENT_SOURCE_ID);
		COLUMN_NAMES.add(JIVE_DOCUMENT_REPOSITORY_ID);
		COLUMN_NAMES.add(DOCUMENT_ID);
		COLUMN_NAMES.add(DOCUMENT_VERSION);
		COLUMN_NAMES.add(ROOT_DOCUMENT_ID);
		COLUMN_NAMES.add(PARENT_DOCUMENT_ID);
		COLUMN_NAMES.add(DOCUMENT_REFERENCE_TYPE);
		COLUMN_NAMES.add(DOCUMENT_UUID);
		COLUMN_NAMES.add(DOCUMENT_TYPE);
		COLUMN_NAMES.add(DOCUMENT_CONFIDENTIALITY_STATUS);
		COLUMN_NAMES.add(DOCUMENT_AVAILABILITY_STATUS);
		COLUMN_NAMES.add(DOCUMENTATION_DATE_TIME);
		COLUMN_NAMES.add(DOCUMENT_AUTHOR);
		COLUMN_NAMES.add(DOCUMENT_INSERT_DATE_TIME);
		COLUMN_NAMES.add(DOCUMENT_LAST_UPDATE_DATE_TIME);
		COLUMN_NAMES.add(DOCUMENT_LANGUAGE_CODE);
		COLUMN_NAMES.add(DOCUMENT_LIMITED_METADATA);
		COLUMN_NAMES.add(DOCUMENT_HOME_COMUNITY_ID);
		COLUMN_NAMES.add(DOCUMENT_LEGAL_AUTHENTICATOR);
		COLUMN_NAMES.add(DOCUMENT_SOURCE_PATIENT_ID);
		COLUMN_NAMES.add(DOCUMENT_SOURCE_PATIENT_ISSUER);
		COLUMN_NAMES.add(DOCUMENT_SOURCE_PATIENT_INFO);
		COLUMN_NAMES.add(DOCUMENT_URI);
		COLUMN_NAMES.add(DOCUMENT_COMMENTS);
		COLUMN_NAMES.add(DOCUMENT_HASHCODE);
		COLUMN_NAMES.add(DOCUMENT_HASHCODE_ALGORITHM);
		COLUMN_NAMES.add(DOCUMENT_SIZE);
		COLUMN_NAMES.add(DOCUMENT_MIME_TYPE);
		COLUMN_NAMES.add(SERVICE_START_DATE_TIME);
		COLUMN_NAMES.add(SERVICE_STOP_DATE_TIME);
		COLUMN_NAMES.add(DOCUMENT_UNIQUE_ID);
		COLUMN_NAMES.add(XDS_DOCUMENT_TYPE);
		COLUMN_NAMES.add(FILLER_ORDER_NUMBER);
		COLUMN_NAMES.add(PLACER_ORDER_NUMBER);
		COLUMN_NAMES.add(DOCUMENT_TITLE);
		COLUMN_NAMES.add(SERIES_INSTANCE_UID);
		COLUMN_NAMES.add(PRELIMINARY_FLAG);
	}

	
	/**
	 * The store holds version 1 and limited-metadata "N" explicitly from the start. These match
	 * the fallbacks in getDocumentVersion and getDocumentLimitedMetadata, so toString, which reads
	 * raw values, also shows them on a new entry.
	 */
	public JiveDocumentEntry() {
		super();
		setDocumentVersion(1);
		setDocumentLimitedMetadata("N");
	}

	/**
	 * Delegates all copying to the superclass and does not set the version or limited-metadata
	 * defaults; a copy carries whatever the source held.
	 */
	public JiveDocumentEntry(JiveDocumentEntry copyFrom) {
		super(copyFrom);
	}
	

	/**
	 * The entry ID is the only input to equals and hashCode. Changing it on an entry already used
	 * as a HashMap key or HashSet member changes its hash, and lookups will no longer find it.
	 */
	public void setJiveDocumentEntryID(long jiveDocumentEntryID) {
		super.setValue(JIVE_DOCUMENT_ENTRY_ID, jiveDocumentEntryID);
	}
	
	public long getJiveDocumentEntryID() {
		return super.getLongValue(JIVE_DOCUMENT_ENTRY_ID);
	}
	

	public void setJiveDocumentSourceID(long jiveDocumentSourceID) {
		super.setValue(JIVE_DOCUMENT_SOURCE_ID, jiveDocumentSourceID);
	}
	
	public long getJiveDocumentSourceID() {
		return super.getLongValue(JIVE_DOCUMENT_SOURCE_ID);
	}
	

	public void setJiveDocumentRepositoryID(long jiveDocumentRepositoryID) {
		super.setValue(JIVE_DOCUMENT_REPOSITORY_ID, jiveDocumentRepositoryID);
	}
	
	public long getJiveDocumentRepositoryID() {
		return super.getLongValue(JIVE_DOCUMENT_REPOSITORY_ID);
	}
	

	public void setDocumentID(String documentID) {
		super.setValue(DOCUMENT_ID, documentID);
	}
	
	/**
	 * The length test runs first but skips null, and then null is rejected separately, so every
	 * failing path throws before setValue and the stored value stays unchanged. A 255-character ID
	 * is accepted, 256 characters throws "Value too long", and null throws "Value can't be null".
	 */
	public void setDocumentIDWithCheck(String documentID) throws IllegalArgumentException {
		if (documentID != null) {
			if (documentID.length() > 255) {
				throw new IllegalArgumentException("Value too long for field documentID; limit = 255");
			}
		}
		if (documentID == null) {
			throw new IllegalArgumentException("Value can't be null documentID");
		}
		super.setValue(DOCUMENT_ID, documentID);
	}
	
	public String getDocumentID() {
		return super.getStringValue(DOCUMENT_ID);
	}
	

	public void setDocumentVersion(int documentVersion) {
		super.setValue(DOCUMENT_VERSION, documentVersion);
	}
	
	public int getDocumentVersion() {
		// Passes 1 as the fallback, the same value the no-argument constructor stores, so
		// isModified treats an entry lacking a version as equal to one at version 1.
		return super.getIntegerValue(DOCUMENT_VERSION, 1);
	}
	

	public void setRootDocumentID(String rootDocumentID) {
		super.setValue(ROOT_DOCUMENT_ID, rootDocumentID);
	}
	
	/**
	 * Unlike the documentID and documentUUID variants, this check lets null through and stores it.
	 * Only those two WithCheck setters refuse null.
	 */
	public void setRootDocumentIDWithCheck(String rootDocumentID) throws IllegalArgumentException {
		if (rootDocumentID != null) {
			if (rootDocumentID.length() > 255) {
				throw new IllegalArgumentException("Value too long for field rootDocumentID; limit = 255");
			}
		}
		super.setValue(ROOT_DOCUMENT_ID, rootDocumentID);
	}
	
	public String getRootDocumentID() {
		return super.getStringValue(ROOT_DOCUMENT_ID);
	}
	

	public void setParentDocumentID(String parentDocumentID) {
		super.setValue(PARENT_DOCUMENT_ID, parentDocumentID);
	}
	
	public void setParentDocumentIDWithCheck(String parentDocumentID) throws IllegalArgumentException {
		if (parentDocumentID != null) {
			if (parentDocumentID.length() > 255) {
				throw new IllegalArgumentException("Value too long for field parentDocumentID; limit = 255");
			}
		}
		super.setValue(PARENT_DOCUMENT_ID, parentDocumentID);
	}
	
	public String getParentDocumentID() {
		return super.getStringValue(PARENT_DOCUMENT_ID);
	}
	

	public void setDocumentReferenceType(String documentReferenceType) {
		super.setValue(DOCUMENT_REFERENCE_TYPE, documentReferenceType);
	}
	
	/**
	 * Limit of 16 characters: "REFERENCE-TYPE-1" (16) is stored, while a 17-character value throws
	 * and leaves the old value in place.
	 */
	public void setDocumentReferenceTypeWithCheck(String documentReferenceType) throws IllegalArgumentException {
		if (documentReferenceType != null) {
			if (documentReferenceType.length() > 16) {
				throw new IllegalArgumentException("Value too long for field documentReferenceType; limit = 16");
			}
		}
		super.setValue(DOCUMENT_REFERENCE_TYPE, documentReferenceType);
	}
	
	public String getDocumentReferenceType() {
		return super.getStringValue(DOCUMENT_REFERENCE_TYPE);
	}
	

	public void setDocumentUUID(String documentUUID) {
		super.setValue(DOCUMENT_UUID, documentUUID);
	}
	
	/**
	 * Same two-step check as setDocumentIDWithCheck: over 255 characters throws "Value too long",
	 * null throws "Value can't be null", and nothing is stored on either failure.
	 */
	public void setDocumentUUIDWithCheck(String documentUUID) throws IllegalArgumentException {
		if (documentUUID != null) {
			if (documentUUID.length() > 255) {
				throw new IllegalArgumentException("Value too long for field documentUUID; limit = 255");
			}
		}
		if (documentUUID == null) {
			throw new IllegalArgumentException("Value can't be null documentUUID");
		}
		super.setValue(DOCUMENT_UUID, documentUUID);
	}
	
	public String getDocumentUUID() {
		return super.getStringValue(DOCUMENT_UUID);
	}
	

	public void setDocumentType(String documentType) {
		super.setValue(DOCUMENT_TYPE, documentType);
	}
	
	/**
	 * Limit of 16 characters, the same limit used for the reference type, both status columns,
	 * xdsDocumentType and preliminaryFlag. Null is accepted.
	 */
	public void setDocumentTypeWithCheck(String documentType) throws IllegalArgumentException {
		if (documentType != null) {
			if (documentType.length() > 16) {
				throw new IllegalArgumentException("Value too long for field documentType; limit = 16");
			}
		}
		super.setValue(DOCUMENT_TYPE, documentType);
	}
	
	public String getDocumentType() {
		return super.getStringValue(DOCUMENT_TYPE);
	}
	

	public void setDocumentConfidentialityStatus(String documentConfidentialityStatus) {
		super.setValue(DOCUMENT_CONFIDENTIALITY_STATUS, documentConfidentialityStatus);
	}
	
	public void setDocumentConfidentialityStatusWithCheck(String documentConfidentialityStatus) throws IllegalArgumentException {
		if (documentConfidentialityStatus != null) {
			if (documentConfidentialityStatus.length() > 16) {
				throw new IllegalArgumentException("Value too long for field documentConfidentialityStatus; limit = 16");
			}
		}
		super.setValue(DOCUMENT_CONFIDENTIALITY_STATUS, documentConfidentialityStatus);
	}
	
	public String getDocumentConfidentialityStatus() {
		return super.getStringValue(DOCUMENT_CONFIDENTIALITY_STATUS);
	}
	

	public void setDocumentAvailabilityStatus(String documentAvailabilityStatus) {
		super.setValue(DOCUMENT_AVAILABILITY_STATUS, documentAvailabilityStatus);
	}
	
	public void setDocumentAvailabilityStatusWithCheck(String documentAvailabilityStatus) throws IllegalArgumentException {
		if (documentAvailabilityStatus != null) {
			if (documentAvailabilityStatus.length() > 16) {
				throw new IllegalArgumentException("Value too long for field documentAvailabilityStatus; limit = 16");
			}
		}
		super.setValue(DOCUMENT_AVAILABILITY_STATUS, documentAvailabilityStatus);
	}
	
	public String getDocumentAvailabilityStatus() {
		return super.getStringValue(DOCUMENT_AVAILABILITY_STATUS);
	}
	

	/**
	 * Stored as a plain long with no range check; this and the insert, last-update and service
	 * start/stop times are compared with != in isModified.
	 */
	public void setDocumentationDateTime(long documentationDateTime) {
		super.setValue(DOCUMENTATION_DATE_TIME, documentationDateTime);
	}
	
	public long getDocumentationDateTime() {
		return super.getLongValue(DOCUMENTATION_DATE_TIME);
	}
	

	public void setDocumentAuthor(String documentAuthor) {
		super.setValue(DOCUMENT_AUTHOR, documentAuthor);
	}
	
	public void setDocumentAuthorWithCheck(String documentAuthor) throws IllegalArgumentException {
		if (documentAuthor != null) {
			if (documentAuthor.length() > 255) {
				throw new IllegalArgumentException("Value too long for field documentAuthor; limit = 255");
			}
		}
		super.setValue(DOCUMENT_AUTHOR, documentAuthor);
	}
	
	public String getDocumentAuthor() {
		return super.getStringValue(DOCUMENT_AUTHOR);
	}
	

	public void setDocumentInsertDateTime(long documentInsertDateTime) {
		super.setValue(DOCUMENT_INSERT_DATE_TIME, documentInsertDateTime);
	}
	
	public long getDocumentInsertDateTime() {
		return super.getLongValue(DOCUMENT_INSERT_DATE_TIME);
	}
	

	public void setDocumentLastUpdateDateTime(long documentLastUpdateDateTime) {
		super.setValue(DOCUMENT_LAST_UPDATE_DATE_TIME, documentLastUpdateDateTime);
	}
	
	public long getDocumentLastUpdateDateTime() {
		return super.getLongValue(DOCUMENT_LAST_UPDATE_DATE_TIME);
	}
	

	public void setDocumentLanguageCode(String documentLanguageCode) {
		super.setValue(DOCUMENT_LANGUAGE_CODE, documentLanguageCode);
	}
	
	/**
	 * Limit of 64 characters, shared with the MIME type, both order numbers and seriesInstanceUID.
	 */
	public void setDocumentLanguageCodeWithCheck(String documentLanguageCode) throws IllegalArgumentException {
		if (documentLanguageCode != null) {
			if (documentLanguageCode.length() > 64) {
				throw new IllegalArgumentException("Value too long for field documentLanguageCode; limit = 64");
			}
		}
		super.setValue(DOCUMENT_LANGUAGE_CODE, documentLanguageCode);
	}
	
	public String getDocumentLanguageCode() {
		return super.getStringValue(DOCUMENT_LANGUAGE_CODE);
	}
	

	public void setDocumentLimitedMetadata(String documentLimitedMetadata) {
		super.setValue(DOCUMENT_LIMITED_METADATA, documentLimitedMetadata);
	}
	
	/**
	 * Limit of 1 character, so "N" or "Y" is stored while "NO" (length 2) throws. An empty string
	 * passes, because only length above 1 is rejected.
	 */
	public void setDocumentLimitedMetadataWithCheck(String documentLimitedMetadata) throws IllegalArgumentException {
		if (documentLimitedMetadata != null) {
			if (documentLimitedMetadata.length() > 1) {
				throw new IllegalArgumentException("Value too long for field documentLimitedMetadata; limit = 1");
			}
		}
		super.setValue(DOCUMENT_LIMITED_METADATA, documentLimitedMetadata);
	}
	
	public String getDocumentLimitedMetadata() {
		// Falls back to "N", matching the constructor's default, so an entry with no stored value
		// and one holding "N" compare as unmodified.
		return super.getStringValue(DOCUMENT_LIMITED_METADATA, "N");
	}
	

	public void setDocumentHomeComunityID(String documentHomeComunityID) {
		super.setValue(DOCUMENT_HOME_COMUNITY_ID, documentHomeComunityID);
	}
	
	/**
	 * The column name keeps the spelling "Comunity" in the constant, the accessors and the
	 * exception text; all of them must stay consistent for the key to match.
	 */
	public void setDocumentHomeComunityIDWithCheck(String documentHomeComunityID) throws IllegalArgumentException {
		if (documentHomeComunityID != null) {
			if (documentHomeComunityID.length() > 255) {
				throw new IllegalArgumentException("Value too long for field documentHomeComunityID; limit = 255");
			}
		}
		super.setValue(DOCUMENT_HOME_COMUNITY_ID, documentHomeComunityID);
	}
	
	public String getDocumentHomeComunityID() {
		return super.getStringValue(DOCUMENT_HOME_COMUNITY_ID);
	}
	

	public void setDocumentLegalAuthenticator(String documentLegalAuthenticator) {
		super.setValue(DOCUMENT_LEGAL_AUTHENTICATOR, documentLegalAuthenticator);
	}
	
	public void setDocumentLegalAuthenticatorWithCheck(String documentLegalAuthenticator) throws IllegalArgumentException {
		if (documentLegalAuthenticator != null) {
			if (documentLegalAuthenticator.length() > 255) {
				throw new IllegalArgumentException("Value too long for field documentLegalAuthenticator; limit = 255");
			}
		}
		super.setValue(DOCUMENT_LEGAL_AUTHENTICATOR, documentLegalAuthenticator);
	}
	
	public String getDocumentLegalAuthenticator() {
		return super.getStringValue(DOCUMENT_LEGAL_AUTHENTICATOR);
	}
	

	public void setDocumentSourcePatientID(String documentSourcePatientID) {
		super.setValue(DOCUMENT_SOURCE_PATIENT_ID, documentSourcePatientID);
	}
	
	public void setDocumentSourcePatientIDWithCheck(String documentSourcePatientID) throws IllegalArgumentException {
		if (documentSourcePatientID != null) {
			if (documentSourcePatientID.length() > 255) {
				throw new IllegalArgumentException("Value too long for field documentSourcePatientID; limit = 255");
			}
		}
		super.setValue(DOCUMENT_SOURCE_PATIENT_ID, documentSourcePatientID);
	}
	
	public String getDocumentSourcePatientID() {
		return super.getStringValue(DOCUMENT_SOURCE_PATIENT_ID);
	}
	

	public void setDocumentSourcePatientIssuer(String documentSourcePatientIssuer) {
		super.setValue(DOCUMENT_SOURCE_PATIENT_ISSUER, documentSourcePatientIssuer);
	}
	
	public void setDocumentSourcePatientIssuerWithCheck(String documentSourcePatientIssuer) throws IllegalArgumentException {
		if (documentSourcePatientIssuer != null) {
			if (documentSourcePatientIssuer.length() > 255) {
				throw new IllegalArgumentException("Value too long for field documentSourcePatientIssuer; limit = 255");
			}
		}
		super.setValue(DOCUMENT_SOURCE_PATIENT_ISSUER, documentSourcePatientIssuer);
	}
	
	public String getDocumentSourcePatientIssuer() {
		return super.getStringValue(DOCUMENT_SOURCE_PATIENT_ISSUER);
	}
	

	public void setDocumentSourcePatientInfo(String documentSourcePatientInfo) {
		super.setValue(DOCUMENT_SOURCE_PATIENT_INFO, documentSourcePatientInfo);
	}
	
	public void setDocumentSourcePatientInfoWithCheck(String documentSourcePatientInfo) throws IllegalArgumentException {
		if (documentSourcePatientInfo != null) {
			if (documentSourcePatientInfo.length() > 255) {
				throw new IllegalArgumentException("Value too long for field documentSourcePatientInfo; limit = 255");
			}
		}
		super.setValue(DOCUMENT_SOURCE_PATIENT_INFO, documentSourcePatientInfo);
	}
	
	public String getDocumentSourcePatientInfo() {
		return super.getStringValue(DOCUMENT_SOURCE_PATIENT_INFO);
	}
	

	/**
	 * The deprecated URI, hash code, hash algorithm, size, MIME type and xdsDocumentType accessors
	 * still read and write live columns. Those columns stay in COLUMN_NAMES and are still compared
	 * by isModified, so values set through them are printed and detected as changes.
	 */
	@Deprecated
	public void setDocumentURI(String documentURI) {
		super.setValue(DOCUMENT_URI, documentURI);
	}
	
	@Deprecated
	public void setDocumentURIWithCheck(String documentURI) throws IllegalArgumentException {
		if (documentURI != null) {
			if (documentURI.length() > 255) {
				throw new IllegalArgumentException("Value too long for field documentURI; limit = 255");
			}
		}
		super.setValue(DOCUMENT_URI, documentURI);
	}
	
	@Deprecated
	public String getDocumentURI() {
		return super.getStringValue(DOCUMENT_URI);
	}
	

	/**
	 * documentComments has no WithCheck variant, and neither does documentTitle, so neither column
	 * has a length check anywhere in this class.
	 */
	public void setDocumentComments(String documentComments) {
		super.setValue(DOCUMENT_COMMENTS, documentComments);
	}
	
	public String getDocumentComments() {
		return super.getStringValue(DOCUMENT_COMMENTS);
	}
	

	@Deprecated
	public void setDocumentHashcode(String documentHashcode) {
		super.setValue(DOCUMENT_HASHCODE, documentHashcode);
	}
	
	@Deprecated
	public void setDocumentHashcodeWithCheck(String documentHashcode) throws IllegalArgumentException {
		if (documentHashcode != null) {
			if (documentHashcode.length() > 255) {
				throw new IllegalArgumentException("Value too long for field documentHashcode; limit = 255");
			}
		}
		super.setValue(DOCUMENT_HASHCODE, documentHashcode);
	}
	
	@Deprecated
	public String getDocumentHashcode() {
		return super.getStringValue(DOCUMENT_HASHCODE);
	}
	

	@Deprecated
	public void setDocumentHashcodeAlgorithm(String documentHashcodeAlgorithm) {
		super.setValue(DOCUMENT_HASHCODE_ALGORITHM, documentHashcodeAlgorithm);
	}
	
	/**
	 * Limit of 10 characters, the smallest string limit here after the 1-character
	 * limited-metadata column.
	 */
	@Deprecated
	public void setDocumentHashcodeAlgorithmWithCheck(String documentHashcodeAlgorithm) throws IllegalArgumentException {
		if (documentHashcodeAlgorithm != null) {
			if (documentHashcodeAlgorithm.length() > 10) {
				throw new IllegalArgumentException("Value too long for field documentHashcodeAlgorithm; limit = 10");
			}
		}
		super.setValue(DOCUMENT_HASHCODE_ALGORITHM, documentHashcodeAlgorithm);
	}
	
	@Deprecated
	public String getDocumentHashcodeAlgorithm() {
		return super.getStringValue(DOCUMENT_HASHCODE_ALGORITHM);
	}
	

	/**
	 * Stored as a long with no range check; the deprecated size column is still part of the
	 * isModified comparison.
	 */
	@Deprecated
	public void setDocumentSize(long documentSize) {
		super.setValue(DOCUMENT_SIZE, documentSize);
	}
	
	@Deprecated
	public long getDocumentSize() {
		return super.getLongValue(DOCUMENT_SIZE);
	}
	

	@Deprecated
	public void setDocumentMimeType(String documentMimeType) {
		super.setValue(DOCUMENT_MIME_TYPE, documentMimeType);
	}
	
	@Deprecated
	public void setDocumentMimeTypeWithCheck(String documentMimeType) throws IllegalArgumentException {
		if (documentMimeType != null) {
			if (documentMimeType.length() > 64) {
				throw new IllegalArgumentException("Value too long for field documentMimeType; limit = 64");
			}
		}
		super.setValue(DOCUMENT_MIME_TYPE, documentMimeType);
	}
	
	@Deprecated
	public String getDocumentMimeType() {
		return super.getStringValue(DOCUMENT_MIME_TYPE);
	}
	

	public void setServiceStartDateTime(long serviceStartDateTime) {
		super.setValue(SERVICE_START_DATE_TIME, serviceStartDateTime);
	}
	
	public long getServiceStartDateTime() {
		return super.getLongValue(SERVICE_START_DATE_TIME);
	}
	

	public void setServiceStopDateTime(long serviceStopDateTime) {
		super.setValue(SERVICE_STOP_DATE_TIME, serviceStopDateTime);
	}
	
	public long getServiceStopDateTime() {
		return super.getLongValue(SERVICE_STOP_DATE_TIME);
	}
	

	public void setDocumentUniqueID(String documentUniqueID) {
		super.setValue(DOCUMENT_UNIQUE_ID, documentUniqueID);
	}
	
	/**
	 * Limit of 255 characters; null is accepted here, unlike in setDocumentIDWithCheck.
	 */
	public void setDocumentUniqueIDWithCheck(String documentUniqueID) throws IllegalArgumentException {
		if (documentUniqueID != null) {
			if (documentUniqueID.length() > 255) {
				throw new IllegalArgumentException("Value too long for field documentUniqueID; limit = 255");
			}
		}
		super.setValue(DOCUMENT_UNIQUE_ID, documentUniqueID);
	}
	
	public String getDocumentUniqueID() {
		return super.getStringValue(DOCUMENT_UNIQUE_ID);
	}
	

	@Deprecated
	public void setXdsDocumentType(String xdsDocumentType) {
		super.setValue(XDS_DOCUMENT_TYPE, xdsDocumentType);
	}
	
	@Deprecated
	public void setXdsDocumentTypeWithCheck(String xdsDocumentType) throws IllegalArgumentException {
		if (xdsDocumentType != null) {
			if (xdsDocumentType.length() > 16) {
				throw new IllegalArgumentException("Value too long for field xdsDocumentType; limit = 16");
			}
		}
		super.setValue(XDS_DOCUMENT_TYPE, xdsDocumentType);
	}
	
	@Deprecated
	public String getXdsDocumentType() {
		return super.getStringValue(XDS_DOCUMENT_TYPE);
	}
	

	public void setFillerOrderNumber(String fillerOrderNumber) {
		super.setValue(FILLER_ORDER_NUMBER, fillerOrderNumber);
	}
	
	public void setFillerOrderNumberWithCheck(String fillerOrderNumber) throws IllegalArgumentException {
		if (fillerOrderNumber != null) {
			if (fillerOrderNumber.length() > 64) {
				throw new IllegalArgumentException("Value too long for field fillerOrderNumber; limit = 64");
			}
		}
		super.setValue(FILLER_ORDER_NUMBER, fillerOrderNumber);
	}
	
	public String getFillerOrderNumber() {
		return super.getStringValue(FILLER_ORDER_NUMBER);
	}
	

	public void setPlacerOrderNumber(String placerOrderNumber) {
		super.setValue(PLACER_ORDER_NUMBER, placerOrderNumber);
	}
	
	public void setPlacerOrderNumberWithCheck(String placerOrderNumber) throws IllegalArgumentException {
		if (placerOrderNumber != null) {
			if (placerOrderNumber.length() > 64) {
				throw new IllegalArgumentException("Value too long for field placerOrderNumber; limit = 64");
			}
		}
		super.setValue(PLACER_ORDER_NUMBER, placerOrderNumber);
	}
	
	public String getPlacerOrderNumber() {
		return super.getStringValue(PLACER_ORDER_NUMBER);
	}
	

	public void setDocumentTitle(String documentTitle) {
		super.setValue(DOCUMENT_TITLE, documentTitle);
	}
	
	public String getDocumentTitle() {
		return super.getStringValue(DOCUMENT_TITLE);
	}
	

	public void setSeriesInstanceUID(String seriesInstanceUID) {
		super.setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
	}
	
	public void setSeriesInstanceUIDWithCheck(String seriesInstanceUID) throws IllegalArgumentException {
		if (seriesInstanceUID != null) {
			if (seriesInstanceUID.length() > 64) {
				throw new IllegalArgumentException("Value too long for field seriesInstanceUID; limit = 64");
			}
		}
		super.setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
	}
	
	public String getSeriesInstanceUID() {
		return super.getStringValue(SERIES_INSTANCE_UID);
	}
	

	public void setPreliminaryFlag(String preliminaryFlag) {
		super.setValue(PRELIMINARY_FLAG, preliminaryFlag);
	}
	
	/**
	 * Limit of 16 characters; the flag is stored as a String, not a boolean, so any short text is
	 * accepted.
	 */
	public void setPreliminaryFlagWithCheck(String preliminaryFlag) throws IllegalArgumentException {
		if (preliminaryFlag != null) {
			if (preliminaryFlag.length() > 16) {
				throw new IllegalArgumentException("Value too long for field preliminaryFlag; limit = 16");
			}
		}
		super.setValue(PRELIMINARY_FLAG, preliminaryFlag);
	}
	
	public String getPreliminaryFlag() {
		return super.getStringValue(PRELIMINARY_FLAG);
	}
	
	
	/**
	 * Maps a column name in any letter case to the spelling used as a store key by scanning
	 * COLUMN_NAMES in order. For example, "DOCUMENTUUID" returns "documentUUID". An unknown name
	 * returns null, and so does null, since equalsIgnoreCase(null) is false. No two names differ
	 * only by case, so at most one can match.
	 */
	public String getCaseSensitiveName(String columnName) {
		for (final String originalName : COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}
	

    
	/**
	 * Returns true at the first column that differs and false only if all 38 match, with a null
	 * argument counting as modified. Values are read through the getters, so their fallbacks apply
	 * to both sides. This list is written out by hand rather than driven by COLUMN_NAMES, so a new
	 * column needs a check here as well or its changes go unreported.
	 */
	public boolean isModified(JiveDocumentEntry compareTo) {
		
		if (compareTo == null) {
			return true;
		}
		
		// Unlike equals, the entry ID here is only one field among many; two entries with the same
		// ID but a different title still count as modified.
		if (getJiveDocumentEntryID() != compareTo.getJiveDocumentEntryID()) {
			return true;
		}
		
		if (getJiveDocumentSourceID() != compareTo.getJiveDocumentSourceID()) {
			return true;
		}
		
		if (getJiveDocumentRepositoryID() != compareTo.getJiveDocumentRepositoryID()) {
			return true;
		}
		
		// Objects.equals is null-safe, so null on both sides counts as unchanged, while null
		// against "" counts as modified.
		if (!Objects.equals(getDocumentID(), compareTo.getDocumentID())) {
			return true;
		}
		
		// Primitive comparison after the getter's fallback of 1 has been applied to both sides.
		if (getDocumentVersion() != compareTo.getDocumentVersion()) {
			return true;
		}
		
		if (!Objects.equals(getRootDocumentID(), compareTo.getRootDocumentID())) {
			return true;
		}
		
		if (!Objects.equals(getParentDocumentID(), compareTo.getParentDocumentID())) {
			return true;
		}
		
		if (!Objects.equals(getDocumentReferenceType(), compareTo.getDocumentReferenceType())) {
			return true;
		}
		
		if (!Objects.equals(getDocumentUUID(), compareTo.getDocumentUUID())) {
			return true;
		}
		
		if (!Objects.equals(getDocumentType(), compareTo.getDocumentType())) {
			return true;
		}
		
		if (!Objects.equals(getDocumentConfidentialityStatus(), compareTo.getDocumentConfidentialityStatus())) {
			return true;
		}
		
		if (!Objects.equals(getDocumentAvailabilityStatus(), compareTo.getDocumentAvailabilityStatus())) {
			return true;
		}
		
		if (getDocumentationDateTime() != compareTo.getDocumentationDateTime()) {
			return true;
		}
		
		if (!Objects.equals(getDocumentAuthor(), compareTo.getDocumentAuthor())) {
			return true;
		}
		
		if (getDocumentInsertDateTime() != compareTo.getDocumentInsertDateTime()) {
			return true;
		}
		
		if (getDocumentLastUpdateDateTime() != compareTo.getDocumentLastUpdateDateTime()) {
			return true;
		}
		
		if (!Objects.equals(getDocumentLanguageCode(), compareTo.getDocumentLanguageCode())) {
			return true;
		}
		
		// Both sides pass through the "N" fallback, so a missing value and an explicit "N" are not
		// reported as a change.
		if (!Objects.equals(getDocumentLimitedMetadata(), compareTo.getDocumentLimitedMetadata())) {
			return true;
		}
		
		if (!Objects.equals(getDocumentHomeComunityID(), compareTo.getDocumentHomeComunityID())) {
			return true;
		}
		
		if (!Objects.equals(getDocumentLegalAuthenticator(), compareTo.getDocumentLegalAuthenticator())) {
			return true;
		}
		
		if (!Objects.equals(getDocumentSourcePatientID(), compareTo.getDocumentSourcePatientID())) {
			return true;
		}
		
		if (!Objects.equals(getDocumentSourcePatientIssuer(), compareTo.getDocumentSourcePatientIssuer())) {
			return true;
		}
		
		if (!Objects.equals(getDocumentSourcePatientInfo(), compareTo.getDocumentSourcePatientInfo())) {
			return true;
		}
		
		if (!Objects.equals(getDocumentURI(), compareTo.getDocumentURI())) {
			return true;
		}
		
		if (!Objects.equals(getDocumentComments(), compareTo.getDocumentComments())) {
			return true;
		}
		
		if (!Objects.equals(getDocumentHashcode(), compareTo.getDocumentHashcode())) {
			return true;
		}
		
		if (!Objects.equals(getDocumentHashcodeAlgorithm(), compareTo.getDocumentHashcodeAlgorithm())) {
			return true;
		}
		
		// Deprecated column, still compared.
		if (getDocumentSize() != compareTo.getDocumentSize()) {
			return true;
		}
		
		if (!Objects.equals(getDocumentMimeType(), compareTo.getDocumentMimeType())) {
			return true;
		}
		
		if (getServiceStartDateTime() != compareTo.getServiceStartDateTime()) {
			return true;
		}
		
		if (getServiceStopDateTime() != compareTo.getServiceStopDateTime()) {
			return true;
		}
		
		if (!Objects.equals(getDocumentUniqueID(), compareTo.getDocumentUniqueID())) {
			return true;
		}
		
		if (!Objects.equals(getXdsDocumentType(), compareTo.getXdsDocumentType())) {
			return true;
		}
		
		if (!Objects.equals(getFillerOrderNumber(), compareTo.getFillerOrderNumber())) {
			return true;
		}
		
		if (!Objects.equals(getPlacerOrderNumber(), compareTo.getPlacerOrderNumber())) {
			return true;
		}
		
		if (!Objects.equals(getDocumentTitle(), compareTo.getDocumentTitle())) {
			return true;
		}
		
		if (!Objects.equals(getSeriesInstanceUID(), compareTo.getSeriesInstanceUID())) {
			return true;
		}
		
		if (!Objects.equals(getPreliminaryFlag(), compareTo.getPreliminaryFlag())) {
			return true;
		}

		// Reached only when every column above compared equal.
		return false;
	}
	

	/**
	 * Hashes only the entry ID, which keeps it consistent with equals: entries that are equal
	 * share an ID and so share a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		final long longValue = getJiveDocumentEntryID();
        // Folds the 64-bit ID into 32 bits the same way Long.hashCode does. ID 5 gives 31 * 1 + 5
        // = 36, and ID 0 gives 31. ID 2^32 + 1 XORs its high word 1 with its low word 1 to give 0,
        // so it also gives 31.
        result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}


	/**
	 * Identity is tested first, so an entry always equals itself even with ID 0. instanceof
	 * rejects null and other types but accepts subclasses.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof JiveDocumentEntry)) {
			return false;
		}
		final JiveDocumentEntry compareTo = (JiveDocumentEntry) obj;
		// An entry whose ID is 0 equals no other instance, so two separate new entries never
		// compare equal even if every other column matches.
		if (this.getJiveDocumentEntryID() == 0l) {
			return false;
		}
		// Any other column is ignored: two entries with the same non-zero ID are equal even if
		// isModified reports them as different.
		if (this.getJiveDocumentEntryID() != compareTo.getJiveDocumentEntryID()) {
			return false;
		}
		return true;
	}

	/**
	 * Prints a "JiveDocumentEntry" header and then one "name: value" line per column in
	 * COLUMN_NAMES order. For example, an entry with ID 7 begins
	 * "JiveDocumentEntry\njiveDocumentEntryID: 7\n".
	 */
	@Override
	public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("JiveDocumentEntry\n");
        
        for(String columnName : COLUMN_NAMES) {
	        sb.append(columnName);
	        sb.append(": ");
	        // Reads the stored value by name rather than through the typed getters, so the
	        // fallbacks in getDocumentVersion and getDocumentLimitedMetadata are not applied here.
	        sb.append(this.getValue(columnName));
	        sb.append("\n");
        }
        
        return sb.toString();
	}
}
