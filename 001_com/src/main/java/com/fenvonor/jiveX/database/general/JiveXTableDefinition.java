/*
 * Answers, for a database column name, which table holds it, using three lookup tables: a fixed
 * column table and a worklist table, both filled once in the static initializer, and a replaceable
 * table of dynamic columns. isKnownField and getTypeFromField consult the fixed table first and
 * fall back to the dynamic one, while the worklist methods read only the worklist table, so a name
 * such as patientsName yields Patient on one path and OrderPatient on the other. The returned
 * table names are the texts of the public constants. matchesStudyFreeField and isDateTimeColumn
 * classify names by their text alone, without any table.
 */
package com.fenvonor.jiveX.database.general;

import com.fenvonor.tools.lang.LowerCaseKeyHashtable;
import com.fenvonor.tools.lang.StringTool;

/**
 * Maps the column names of the jiveX database to the names of the tables
 * holding them.
 */
public class JiveXTableDefinition {
	/**
	 * Table names returned by getTypeFromField; each constant's text equals the value stored in
	 * columnData for that table, so callers can compare a lookup result against these constants.
	 */
	public final static String SR = "SR";
	public final static String KEY = "Key";
	public final static String PS = "PS";
	public final static String IMAGE = "Image";
	public final static String SERIES = "Series";
	public final static String STUDY = "Study";
	public final static String PATIENT = "Patient";
	public final static String DEMO = "Demo";

	public final static String SVS = "SVS";
	// If there is no table known to handle a field
	public final static String OTHER = "Other";

	public final static String VISIT = "Visit";
	public final static String MOVEMENT = "Movement";

	/**
	 * Table names used only as values of worklistData and returned by getTypeFromWorklistField.
	 */
	public final static String WORKLIST_PATIENT = "OrderPatient";
	public final static String WORKLIST_VISIT = "OrderVisit";
	public final static String WORKLIST_ORDER = "OrderData";
	public final static String WORKLIST_PROCEDURE = "Procedure";
	public final static String WORKLIST_PROC_STEP = "ProcedureStep";

	/**
	 * Pattern for study free column names, applied by matchesStudyFreeField through
	 * String.matches, which requires the whole name to match.
	 */
	public final static String PATERN_STUDY_FREE = "^free[0-9]+";
	/**
	 * Fixed column-to-table mapping, filled once by the static initializer and never changed by
	 * any method here.
	 */
	private static LowerCaseKeyHashtable<String, String> columnData;
	/**
	 * Worklist column-to-table mapping kept apart from columnData; names such as patientsName,
	 * accessionNumber, modality, studyDescription and studyInstanceUID appear in both with
	 * different tables, so the two cannot be merged without losing one answer.
	 */
	private static LowerCaseKeyHashtable<String, String> worklistData;

	/**
	 * Runtime-extensible mapping for columns not in columnData; it starts empty, grows through
	 * addDynamicField and can be swapped out by setDynamicColumnData, so every lookup that falls
	 * back to it sees whatever table is installed at that moment.
	 */
	private static LowerCaseKeyHashtable<String, String> dynamicColumnData = new LowerCaseKeyHashtable<String, String>();

	static {
		// The same figure is passed when building both columnData and worklistData.
		int NUMBER_OF_DB_TABLE_FIELDS = 180 + 30;

		columnData = new LowerCaseKeyHashtable<String, String>(NUMBER_OF_DB_TABLE_FIELDS);
		// Both the bare key column name and its table-qualified form are registered; lookups are
		// exact key matches and nothing here splits a name at the dot, so each qualified form
		// needs its own entry.
		columnData.put("jivePatientDataID", "Patient");
		columnData.put("JivePatientData.jivePatientDataID", "Patient");
		columnData.put("patientsName", "Patient");
		columnData.put("patientsID", "Patient");
		columnData.put("patientsBirthDate", "Patient");
		columnData.put("patientsBirthTime", "Patient");
		columnData.put("patientsSex", "Patient");
		columnData.put("ethnicGroup", "Patient");
		columnData.put("otherPatientsID", "Patient");
		columnData.put("otherPatientsNames", "Patient");
		columnData.put("patientsBirthName", "Patient");
		columnData.put("patientComments", "Patient");
		columnData.put("numberOfPatientRelatedStudies", "Patient");
		columnData.put("patientsDeathIndicator", "Patient");
		columnData.put("patientsDeathDate", "Patient");
		columnData.put("patientsDeathTime", "Patient");
		columnData.put("identityUnknownIndicator", "Patient");
		columnData.put("identityReliabilityCode", "Patient");
		columnData.put("lastUpdateDateTime", "Patient");

		columnData.put("jiveVisitDataID", "Visit");
		columnData.put("JiveVisitData.jiveVisitDataID", "Visit");
		// Qualified names let a caller pick the table when a column exists in more than one: the
		// bare jivePatientDataID resolves to Patient, while JiveVisitData.jivePatientDataID
		// resolves to Visit.
		columnData.put("JiveVisitData.jivePatientDataID", "Visit");
		columnData.put("visitNumber", "Visit");
		columnData.put("visitNumberAuthority", "Visit");
		columnData.put("admitDateTime", "Visit");
		columnData.put("dischargeDateTime", "Visit");
		columnData.put("currentPatientClass", "Visit");
		columnData.put("currentPatientLocation", "Visit");
		columnData.put("currentAttendingDoctor", "Visit");
		columnData.put("referringDoctor", "Visit");
		columnData.put("admittingDoctor", "Visit");

		columnData.put("jiveMovementDataID", "Movement");
		// Likewise jiveVisitDataID alone resolves to Visit, but JiveMovementData.jiveVisitDataID
		// resolves to Movement.
		columnData.put("JiveMovementData.jiveVisitDataID", "Movement");
		columnData.put("triggerEvent", "Movement");
		columnData.put("movementID", "Movement");
		columnData.put("movementDateTime", "Movement");
		columnData.put("patientClass", "Movement");
		columnData.put("assignedPatientLocation", "Movement");
		columnData.put("attendingDoctor", "Movement");

		// Study-level columns; patientsAge and patientsSize also map to Study, not Patient, so a
		// patients prefix does not imply the Patient table.
		columnData.put("studyStatus", "Study");
		columnData.put("studyErrorComment", "Study");
		columnData.put("studyError", "Study");
		columnData.put("studyReceiveDateStart", "Study");
		columnData.put("studyReceiveDateEnd", "Study");
		columnData.put("studyLastDisplayDate", "Study");
		columnData.put("studyDate", "Study");
		columnData.put("studyTime", "Study");
		columnData.put("studyID", "Study");
		columnData.put("referringPhysicianName", "Study");
		columnData.put("accessionNumber", "Study");
		columnData.put("studyDescription", "Study");
		columnData.put("physiciansOfRecord", "Study");
		columnData.put("nameOfPhysiciansReadingStudy", "Study");
		columnData.put("studyInstanceUID", "Study");
		columnData.put("numberOfStudyRelatedSeries", "Study");
		columnData.put("numberOfStudyRelatedImages", "Study");
		columnData.put("admittingDiagnosesDescription", "Study");
		columnData.put("patientsAge", "Study");
		columnData.put("patientsSize", "Study");
		columnData.put("occupation", "Study");
		columnData.put("additionalPatientsHistory", "Study");
		columnData.put("archiveFlag", "Study");
		columnData.put("remoteArchiveFlag", "Study");
		columnData.put("actionStatus", "Study");
		columnData.put("fixedFlag", "Study");
		columnData.put("archiveDate", "Study");
		columnData.put("bytes", "Study");
		columnData.put("modalitiesInStudy", "Study");
		columnData.put("modalityNames", "Study");
		columnData.put("observerName", "Study");
		// free1 to free9 are the only registered study free columns; matchesStudyFreeField accepts
		// any free followed by digits, so free10 passes that check yet is unknown to isKnownField
		// unless it is added as a dynamic field.
		columnData.put("free1", "Study");
		columnData.put("free2", "Study");
		columnData.put("free3", "Study");
		columnData.put("free4", "Study");
		columnData.put("free5", "Study");
		columnData.put("free6", "Study");
		columnData.put("free7", "Study");
		columnData.put("free8", "Study");
		columnData.put("free9", "Study");
		columnData.put("studyVerificationFlag", "Study");
		columnData.put("studyVerificationDate", "Study");
		columnData.put("studyVerificationName", "Study");
		columnData.put("studyVerificationType", "Study");
		columnData.put("replicationFlag", "Study");
		columnData.put("replicationJobStatusStudy", "Study");
		columnData.put("jiveStudyDataID", "Study");
		columnData.put("JiveStudyData.jiveStudyDataID", "Study");
		columnData.put("mailAddressesFrom", "Study");
		columnData.put("mailAddressesTo", "Study");
		columnData.put("mailParticipantsFrom", "Study");
		columnData.put("mailParticipantsTo", "Study");
		columnData.put("mailReceptionStatus", "Study");
		columnData.put("hasCaptures", "Study");
		columnData.put("retentionTime", "Study");
		columnData.put("xdsRegistrationStatus", "Study");
		columnData.put("studyHasKeyImages", "Study");
		columnData.put("studyHasAnnotations", "Study");
		columnData.put("resultStatus", "Study");
		columnData.put("shortResultStatus", "Study");
		columnData.put("studyCacheStatus", "Study");
		columnData.put("jiveTenantID", "Study");
		columnData.put("studyDeleted", "Study");

		// Series-level columns; modality resolves to Series here, whereas the worklist table maps
		// the same name to ProcedureStep.
		columnData.put("modality", "Series");
		columnData.put("seriesInstanceUID", "Series");
		columnData.put("seriesNumber", "Series");
		columnData.put("laterality", "Series");
		columnData.put("seriesDate", "Series");
		columnData.put("seriesTime", "Series");
		columnData.put("performingPhysiciansName", "Series");
		columnData.put("operatorsName", "Series");
		columnData.put("protocolName", "Series");
		columnData.put("seriesDescription", "Series");
		columnData.put("bodyPartExamined", "Series");
		columnData.put("patientPosition", "Series");
		columnData.put("jiveNumberOfImages", "Series");
		columnData.put("imageCols", "Series");
		columnData.put("imageRows", "Series");
		columnData.put("seriesDeleted", "Series");

		// Procedure and step identifiers recorded on a series resolve to Series; the worklist
		// table has its own similarly named entries under Procedure and ProcedureStep.
		columnData.put("requestedProcedureID", "Series");
		columnData.put("sceduledProcedureStepID", "Series");
		columnData.put("perfProcedureStepStartDate", "Series");
		columnData.put("perfProcedureStepStartTime", "Series");

		columnData.put("manufacturer", "Series");
		columnData.put("institutionName", "Series");
		columnData.put("institutionAddress", "Series");
		columnData.put("modalityName", "Series");
		columnData.put("institutionalDepartmentName", "Series");
		columnData.put("manufacturersModelName", "Series");
		columnData.put("deviceSerialNumber", "Series");
		columnData.put("mailAddressFrom", "Series");
		columnData.put("mailAddressTo", "Series");
		columnData.put("status", "Series");
		columnData.put("error", "Series");
		columnData.put("errorComment", "Series");
		columnData.put("host", "Series");
		columnData.put("port", "Series");
		columnData.put("transferSyntax", "Series");
		columnData.put("callingAE", "Series");
		columnData.put("calledAE", "Series");
		columnData.put("receiveDateStart", "Series");
		columnData.put("receiveDateEnd", "Series");
		columnData.put("lastDisplayDate", "Series");
		columnData.put("softwareVersions", "Series");
		columnData.put("spatialResolution", "Series");
		columnData.put("pixelPaddingValue", "Series");
		columnData.put("sopClassUID", "Series");
		columnData.put("imagesInAquisition", "Series");
		columnData.put("photometricInterpretation", "Series");
		columnData.put("numberOfSeriesRelatedImages", "Series");
		columnData.put("stationName", "Series");
		columnData.put("archiveFlagSeries", "Series");
		columnData.put("remoteArchiveFlagSeries", "Series");
		columnData.put("archiveDateSeries", "Series");
		columnData.put("actionStatusSeries", "Series");
		columnData.put("archiveReferenceSeries", "Series");
		columnData.put("bytesSeries", "Series");
		columnData.put("freeSeries1", "Series");
		columnData.put("freeSeries2", "Series");
		columnData.put("freeSeries3", "Series");
		columnData.put("replicationFlagSeries", "Series");
		columnData.put("replicationJobStatus", "Series");
		columnData.put("jiveSeriesDataID", "Series");

		columnData.put("seriesHasKeyImages", "Series");
		columnData.put("seriesHasAnnotations", "Series");
		columnData.put("seriesCacheStatus", "Series");

		// Image-level columns; each level has its own size key, e.g. bytes is Study, bytesSeries
		// is Series and bytesImage is Image.
		columnData.put("jiveImageNumber", "Image");
		columnData.put("keyImage", "Image");
		columnData.put("bytesImage", "Image");
		columnData.put("imageOrderValue", "Image");
		columnData.put("imageDeleted", "Image");

		columnData.put("dicomWindow", "Image");
		columnData.put("pixelSpacing", "Image");
		columnData.put("orientation", "Image");
		columnData.put("pixelRange", "Image");
		columnData.put("rowsValue", "Image");
		columnData.put("colsValue", "Image");
		columnData.put("photometric", "Image");
		columnData.put("sopInstanceUID", "Image");
		columnData.put("imageNumber", "Image");
		columnData.put("numberOfFrames", "Image");
		columnData.put("bitsAllocated", "Image");
		columnData.put("imageDate", "Image");
		columnData.put("imageTime", "Image");
		columnData.put("imageType", "Image");
		columnData.put("acquisitionNumber", "Image");
		columnData.put("acquisitionDate", "Image");
		columnData.put("acquisitionTime", "Image");
		columnData.put("derivationDescription", "Image");
		columnData.put("patientOrientation", "Image");
		columnData.put("imageComments", "Image");
		columnData.put("sopClassUIDin", "Image");
		columnData.put("imageArchiveReference", "Image");

		columnData.put("psStatus", "PS");
		columnData.put("referencedStudyInstanceUID", "PS");
		columnData.put("presentationLabel", "PS");
		columnData.put("presentationDescription", "PS");
		columnData.put("presentationCreationsDate", "PS");
		columnData.put("presentationCreationsTime", "PS");
		columnData.put("presentationCreatorsName", "PS");
		// 7 fields

		columnData.put("contentDate", "Key");
		columnData.put("contentTime", "Key");
		columnData.put("observationDateTime", "Key");
		columnData.put("conceptNameCodeValue", "Key");
		columnData.put("conceptNameDesignator", "Key");
		columnData.put("conceptNameCodeVersion", "Key");
		columnData.put("conceptNameCodeMeaning", "Key");
		columnData.put("instanceNumber", "Key");
		// 8 fields

		columnData.put("completionFlag", "SR");
		columnData.put("verificationFlag", "SR");
		columnData.put("verifyingOrganisation", "SR");
		columnData.put("verificationDateTime", "SR");
		columnData.put("verificationName", "SR");
		columnData.put("templateIdentifier", "SR");
		// 6 fields
		
		//demo
		
		columnData.put("containerName", "Demo");
		columnData.put("containerOwner", "Demo");
		columnData.put("containerStartDateTime", "Demo");
		columnData.put("containerEndDateTime", "Demo");
		
		// Demo covers both container rows and container content rows; the ID columns of both
		// resolve to Demo.
		columnData.put("jiveContainerDataID", "Demo");
		columnData.put("JiveContainerData.jiveContainerDataID", "Demo");
		columnData.put("jiveContainerContentDataID", "Demo");
		
		columnData.put("sortOrder", "Demo");
		columnData.put("demoStatus", "Demo");
		
		columnData.put("demoPresenter", "Demo");
		columnData.put("presentationDateTime", "Demo");
		columnData.put("presentationDuration", "Demo");
		
		columnData.put("studyAddedBy", "Demo");
		columnData.put("studyAddedDateTime", "Demo");
		columnData.put("containerContentCaptureFlag", "Demo");
		columnData.put("containerContentCaptureIndex", "Demo");
		
		// Only the qualified form of the saved-view reference is registered, so a bare
		// JiveSavedViewID finds no entry in columnData.
		columnData.put("JiveContainerContentData.JiveSavedViewID", "Demo");

		// colums for virtual fields not existing in tables
		columnData.put("jiveServer", "Other");
		// Mapping these names to Other makes isKnownField accept them and getTypeFromField return
		// Other for them.
		columnData.put("_EMPTY_COLUMN_", "Other");

		//valueSetMappings
		
		columnData.put("valueSetID", "SVS");
		// Value set columns and the concept mapping columns (the vscm names and
		// jiveValueSetConceptMappingID) all resolve to the single table name SVS.
		columnData.put("valueSetVersion", "SVS");
		columnData.put("valueSetDisplayName", "SVS");
		columnData.put("valueSetSource", "SVS");
		columnData.put("valueSetSourceURI", "SVS");
		columnData.put("valueSetPurpose", "SVS");
		columnData.put("valueSetDefinition", "SVS");
		columnData.put("valueSetType", "SVS");
		columnData.put("valueSetBinding", "SVS");
		columnData.put("valueSetStatus", "SVS");
		columnData.put("valueSetEffectiveDate", "SVS");
		columnData.put("valueSetExpirationDate", "SVS");
		columnData.put("valueSetCreationDate", "SVS");
		columnData.put("valueSetRevisionDate", "SVS");
		columnData.put("dynamicColumnName", "SVS");
		columnData.put("valueSetConceptCode", "SVS");
		columnData.put("valueSetConceptCodeSystem", "SVS");
		columnData.put("valueSetConceptCodeSystemVersion", "SVS");
		columnData.put("valueSetConceptCodeSystemName", "SVS");
		columnData.put("valueSetConceptDisplayName", "SVS");
		columnData.put("valueSetConceptLanguage", "SVS");
		columnData.put("valueSetConceptExpirationDate", "SVS");
		columnData.put("jiveValueSetConceptMappingID", "SVS");
		columnData.put("valueSetID", "SVS");
		columnData.put("valueSetVersion", "SVS");
		columnData.put("valueSetConceptCode", "SVS");
		columnData.put("valueSetConceptCodeSystem", "SVS");
		columnData.put("valueSetConceptCodeSystemVersion", "SVS");
		columnData.put("valueSetConceptLanguage", "SVS");
		columnData.put("valueSetConceptExpirationDate", "SVS");
		columnData.put("vscmPriority", "SVS");
		columnData.put("vscmLastModified", "SVS");
		columnData.put("vscmCriteria", "SVS");

		// worklist#####################
		worklistData = new LowerCaseKeyHashtable<String, String>(NUMBER_OF_DB_TABLE_FIELDS);

		// The worklist entry ID and assigned flag belong to the order data table, which also
		// receives accessionNumber and the other order fields below.
		worklistData.put("jiveWorklistEntryID", "OrderData");
		worklistData.put("assignedFlag", "OrderData");

		// Several worklist names repeat columnData keys with other tables, e.g. patientsName is
		// OrderPatient here but Patient in columnData; only isWorklistField and
		// getTypeFromWorklistField read these entries.
		worklistData.put("patientsName", "OrderPatient");
		worklistData.put("patientsId", "OrderPatient");
		worklistData.put("issuerOfPatientsId", "OrderPatient");
		worklistData.put("patientsBirthDate", "OrderPatient");
		worklistData.put("patientsSex", "OrderPatient");
		worklistData.put("otherPatientIds", "OrderPatient");
		worklistData.put("otherPatientNames", "OrderPatient");
		worklistData.put("patientBirthName", "OrderPatient");
		worklistData.put("patientsWeight", "OrderPatient");
		
		worklistData.put("admissionID", "OrderVisit");
		worklistData.put("confidentialConstraintOnPatientData", "OrderVisit");
		worklistData.put("currentPatientLocation", "OrderVisit");

		worklistData.put("accessionNumber", "OrderData");
		worklistData.put("placerOrderNumber", "OrderData");
		worklistData.put("fillerOrderNumber", "OrderData");
		worklistData.put("requestedPhysician", "OrderData");
		worklistData.put("referringPhysiciansName", "OrderData");
		worklistData.put("studyDescription", "OrderData");

		// studyInstanceUID resolves to Procedure here but to Study through getTypeFromField.
		worklistData.put("studyInstanceUID", "Procedure");
		worklistData.put("requestedProcedureId", "Procedure");
		worklistData.put("requestedProcedureDescription", "Procedure");
		worklistData.put("requestedProcedurePriority", "Procedure");
		worklistData.put("requestedProcedureComments", "Procedure");
		worklistData.put("reasonForRequestedProcedure", "Procedure");

		worklistData.put("scheduledProcedureStepID", "ProcedureStep");
		worklistData.put("modality", "ProcedureStep");
		worklistData.put("scheduledProcedureStepStationName", "ProcedureStep");
		worklistData.put("scheduledProcedureStepLocation", "ProcedureStep");
		worklistData.put("scheduledStationAETitle", "ProcedureStep");
		worklistData.put("scheduledProcedureStepStartDate", "ProcedureStep");
		worklistData.put("scheduledProcedureStepStartTime", "ProcedureStep");
		worklistData.put("scheduledPerformingPhysiciansName", "ProcedureStep");
		worklistData.put("scheduledProcedureStepDescription", "ProcedureStep");
		worklistData.put("scheduledProcedureStepStatus", "ProcedureStep");
		worklistData.put("requestedContrastAgent", "ProcedureStep");
		worklistData.put("patientState", "ProcedureStep");
		worklistData.put("patientTransportArrangements", "ProcedureStep");
		worklistData.put("preMedication", "ProcedureStep");
		worklistData.put("pregnancyStats", "ProcedureStep");
		worklistData.put("medicalAlerts", "ProcedureStep");
		worklistData.put("contrastAllergies", "ProcedureStep");
		worklistData.put("specialNeeds", "ProcedureStep");
		worklistData.put("requestingService", "ProcedureStep");
		worklistData.put("visusMessageOrginator", "ProcedureStep");
		worklistData.put("visusCreationDate", "ProcedureStep");
		worklistData.put("visusCreationTime", "ProcedureStep");
		worklistData.put("visusUpdateDate", "ProcedureStep");
		worklistData.put("visusUpdateTime", "ProcedureStep");

	}// end of static block

	/**
	 * Check if a field is unknown.<br>
	 * This returns {@code true} if unkown.<br>
	 * We return the contrary of {@link JiveXTableDefinition#isKnownField(java.lang.String)}.
	 * 
	 * @param fieldName
	 * @return {@code true} if unknown field
	 */
	final static public boolean isUnknownField(String fieldName) {
		// Null counts as unknown, because isKnownField returns false for it.
		return !isKnownField(fieldName);
	}

	/**
	 * Tests if the given object is known to jiveX. This means a field exist with that name and can
	 * be referenced to a known use (Table, Dicom, etc.).
	 * 
	 * @param fieldName
	 *            an object to be tested
	 * @return true if the enumeration contains the specified element; false otherwise.
	 */
	final static public boolean isKnownField(String fieldName) {
		// Checks the fixed table before the dynamic one, and either hit is enough; worklistData is
		// never consulted, so worklist-only names such as assignedFlag report as unknown.
		if (fieldName != null) {
			if (columnData.containsKey(fieldName)) {
				return true;
			}
			if (dynamicColumnData.containsKey(fieldName)) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}// end of isKnownField
		// ------------------------------------------------------------------------------------------------------------------------------------

	final static public String getTypeFromField(String fieldName) {
		// The fixed table takes precedence: after addDynamicField("studyDate", "X") this still
		// returns Study, and a dynamic value is only seen for names that columnData does not
		// resolve. Null input returns null.
		if (fieldName != null) {
			String type = columnData.get(fieldName);
			if (type == null) {
				type = dynamicColumnData.get(fieldName);
			}
			return type;
		}
		return null;
	}

	final static public void addDynamicField(String fieldName, String fieldType) {
		// Adds to whichever table is currently installed, which may be the very object a caller
		// passed to setDynamicColumnData, so that object sees the new entry too.
		dynamicColumnData.put(fieldName, fieldType);
	}

	final static public LowerCaseKeyHashtable getDynamicColumnData() {
		// Hands out the live table rather than a copy; changes made through it affect
		// isKnownField, getTypeFromField and isDynamicField at once.
		return dynamicColumnData;
	}

	public static boolean isDynamicField(String fieldName) {
		// Only the dynamic table is consulted, so names from columnData or worklistData report
		// false unless they were also added dynamically.
		if (dynamicColumnData != null) {
			return dynamicColumnData.containsKey(fieldName);
		}
		return false;
	}

	final static public void setDynamicColumnData(LowerCaseKeyHashtable<String, String> inputData) {
		if (inputData != null) {
			// Installs the caller's table itself without copying, so later changes made through
			// either reference are shared.
			dynamicColumnData = inputData;
		} else {
			// A null argument empties the current table instead of replacing it, which keeps
			// dynamicColumnData non-null; if that table came from an earlier caller, that caller's
			// table is emptied as well.
			dynamicColumnData.clear();
		}
	}

	public static final boolean matchesStudyFreeField(String column) {
		if (column != null) {
			// Case-sensitive whole-name match: free3 and free42 give true, while Free3, free and
			// freeSeries1 give false.
			return column.matches(PATERN_STUDY_FREE);
		}
		return false;
	}

	/**
	 * Returns {@code true} if the field is a date or a time column. Check by text compare.
	 *
	 * @param field study or series columns in queries from number or text fields
	 * @return {@code true} if column is of kind date or time column, {@code false} else
	 */
	public static boolean isDateTimeColumn(String field) {
		// Lower-cases the name and searches for either substring anywhere, so studyDate,
		// lastUpdateDateTime and retentionTime give true and modality gives false; any name that
		// merely contains those letters, such as an invented validatedFlag, also gives true. Only
		// names accepted by StringTool.isDefined reach this check.
		return StringTool.isDefined(field)
				&& (field.toLowerCase().indexOf("date") != -1 || field.toLowerCase().indexOf("time") != -1);
	}

	/**
	 * Checks if a field is part of the worklist defined colums.
	 * 
	 * @param field
	 * @return true if the field is part of the worklist tables.
	 */
	public static boolean isWorklistField(String field) {
		// Consults only worklistData, so studyDate gives false while patientsName gives true.
		return worklistData.containsKey(field);
	}

	/**
	 * Returns the table name for worklist fields.
	 * 
	 * @param field
	 * @return Table name or {@code null} if not known.
	 */
	public final static String getTypeFromWorklistField(String field) {
		// Checks membership before reading and returns null for names outside worklistData; e.g.
		// modality gives ProcedureStep and studyDate gives null.
		return isWorklistField(field) ? worklistData.get(field) : null;
	}
}// end of class JiveXTableDefinition
