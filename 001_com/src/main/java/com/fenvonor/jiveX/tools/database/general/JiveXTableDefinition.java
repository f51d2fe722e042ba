package com.fenvonor.jiveX.tools.database.general;

import com.fenvonor.tools.lang.LowerCaseKeyHashtable;
import com.fenvonor.tools.lang.StringTool;

/**
 * <code>JiveXTableDefinition</code> enthält statische Teile, die
 * DatabaseTableFactory für die Erzeugung von StorageObjects verwendet. Die
 * Zuordnung von Spaltennamen zu Tabellendatenbereichen ist fest hinterlegt,
 * dynamische Spalten können zusätzlich gesetzt werden.
 *
 */
public class JiveXTableDefinition {

	/**
	 * Definition des Tabellendatenbereichs
	 *
	 */
	public static final String SR = "SR";

	/**
	 * Definition des Tabellendatenbereichs
	 *
	 */
	public static final String KEY = "Key";

	/**
	 * Definition des Tabellendatenbereichs
	 *
	 */
	public static final String PS = "PS";

	/**
	 * Definition des Tabellendatenbereichs
	 *
	 */
	public static final String IMAGE = "Image";

	/**
	 * Definition des Tabellendatenbereichs
	 *
	 */
	public static final String SERIES = "Series";

	/**
	 * Definition des Tabellendatenbereichs
	 *
	 */
	public static final String STUDY = "Study";

	/**
	 * Definition des Tabellendatenbereichs
	 *
	 */
	public static final String PATIENT = "Patient";

	/**
	 * Definition des Tabellendatenbereichs
	 *
	 */
	public static final String DEMO = "Demo";

	/**
	 * Definition des Tabellendatenbereichs
	 *
	 */
	public static final String SVS = "SVS";

	/**
	 * Definition des Tabellendatenbereichs
	 *
	 */
	public static final String OTHER = "Other";

	// HL7-Tabellen
	/**
	 * Definition des Tabellendatenbereichs
	 *
	 */
	public static final String VISIT = "Visit";

	/**
	 * Definition des Tabellendatenbereichs
	 *
	 */
	public static final String MOVEMENT = "Movement";
	// HL7-Tabellen ENDE

	// Tabellenbereiche der Arbeitsliste

	public static final String WORKLIST_PATIENT = "OrderPatient";
	
	public static final String WORKLIST_VISIT = "OrderVisit";

	public static final String WORKLIST_ORDER = "OrderData";

	public static final String WORKLIST_PROCEDURE = "Procedure";

	public static final String WORKLIST_PROC_STEP = "ProcedureStep";


	/**
	 * Fixed mapping from column name to table area. It is filled once in the static block below
	 * and is not changed by any method shown.
	 */
	private static LowerCaseKeyHashtable<String, String> columnData = new LowerCaseKeyHashtable<String, String>(210);

	/**
	 * Column-to-area mapping for worklist tables. It is only read through isWorklistField and
	 * getTypeFromWorklistField.
	 */
	private static LowerCaseKeyHashtable<String, String> worklistData = new LowerCaseKeyHashtable<String, String>(210);

	/**
	 * Mapping for columns registered at run time. It can be replaced as a whole by
	 * setDynamicColumnData, and it is consulted after columnData.
	 */
	private static LowerCaseKeyHashtable<String, String> dynamicColumnData = new LowerCaseKeyHashtable<String, String>();

	static {

		// Both the bare and the table-qualified ID map to Patient, so either spelling resolves to
		// the same area.
		columnData.put("jivePatientDataID", PATIENT);
		columnData.put("JivePatientData.jivePatientDataID", PATIENT);

		columnData.put("patientsName", PATIENT);
		columnData.put("patientsID", PATIENT);
		columnData.put("patientsBirthDate", PATIENT);
		columnData.put("patientsBirthTime", PATIENT);
		columnData.put("patientsSex", PATIENT);
		columnData.put("ethnicGroup", PATIENT);
		columnData.put("otherPatientsID", PATIENT);
		columnData.put("otherPatientsNames", PATIENT);
		columnData.put("patientsBirthName", PATIENT);
		columnData.put("patientComments", PATIENT);
		columnData.put("mergedJivePatientDataID", PATIENT);
		columnData.put("masterPatientsID", PATIENT);
		columnData.put("patientActionStatus", PATIENT);
		columnData.put("insuranceNumber", PATIENT);
		columnData.put("numberOfPatientRelatedStudies", PATIENT);
		columnData.put("patientsDeathIndicator", PATIENT);
		columnData.put("patientsDeathDate", PATIENT);
		columnData.put("patientsDeathTime", PATIENT);
		columnData.put("identityUnknownIndicator", PATIENT);
		columnData.put("identityReliabilityCode", PATIENT);
		columnData.put("lastUpdateDateTime", PATIENT);
		columnData.put("authorityNamespaceID", PATIENT);
		columnData.put("authorityDescription", PATIENT);
		columnData.put("authorityUniversalID", PATIENT);
		columnData.put("authorityUniversalIDType", PATIENT);

		columnData.put("jiveAssigningAuthorityID", PATIENT);
		columnData.put("patientVerificationFlag", PATIENT);

		columnData.put("jiveVisitDataID", VISIT);
		// Table-qualified names assign a column that exists in several tables to one area.
		// "JiveVisitData.jivePatientDataID" maps to Visit, while the bare "jivePatientDataID" maps
		// to Patient.
		columnData.put("JiveVisitData.jiveVisitDataID", VISIT);
		columnData.put("JiveVisitData.jivePatientDataID", VISIT);

		columnData.put("visitNumber", VISIT);
		columnData.put("visitNumberAuthority", VISIT);
		columnData.put("admitDateTime", VISIT);
		columnData.put("dischargeDateTime", VISIT);
		columnData.put("currentPatientClass", VISIT);
		columnData.put("currentPatientLocation", VISIT);
		columnData.put("currentAttendingDoctor", VISIT);
		columnData.put("referringDoctor", VISIT);
		columnData.put("admittingDoctor", VISIT);
		columnData.put("visitStatus", VISIT);

		columnData.put("jiveMovementDataID", MOVEMENT);
		// The qualified foreign key belongs to Movement, while the bare "jiveVisitDataID" maps to
		// Visit.
		columnData.put("JiveMovementData.jiveVisitDataID", MOVEMENT);
		columnData.put("triggerEvent", MOVEMENT);
		columnData.put("movementID", MOVEMENT);
		columnData.put("movementDateTime", MOVEMENT);
		columnData.put("patientClass", MOVEMENT);
		columnData.put("assignedPatientLocation", MOVEMENT);
		columnData.put("attendingDoctor", MOVEMENT);
		columnData.put("movementStatus", MOVEMENT);
		columnData.put("originTriggerEvent", MOVEMENT);

		columnData.put("studyStatus", STUDY);
		columnData.put("studyErrorComment", STUDY);
		columnData.put("studyError", STUDY);
		columnData.put("studyReceiveDateStart", STUDY);
		columnData.put("studyReceiveDateEnd", STUDY);
		columnData.put("studyLastDisplayDate", STUDY);
		columnData.put("studyDate", STUDY);
		columnData.put("studyTime", STUDY);
		columnData.put("studyID", STUDY);
		columnData.put("referringPhysicianName", STUDY);
		columnData.put("accessionNumber", STUDY);
		columnData.put("studyDescription", STUDY);
		columnData.put("physiciansOfRecord", STUDY);
		columnData.put("nameOfPhysiciansReadingStudy", STUDY);
		columnData.put("studyInstanceUID", STUDY);
		columnData.put("numberOfStudyRelatedSeries", STUDY);
		columnData.put("numberOfStudyRelatedImages", STUDY);
		columnData.put("admittingDiagnosesDescription", STUDY);
		// Age, size, weight and occupation are mapped to Study, not Patient, so they are kept per
		// study. Birth date and sex, by contrast, are mapped to Patient.
		columnData.put("patientsAge", STUDY);
		columnData.put("patientsSize", STUDY);
		columnData.put("patientsWeight", STUDY);
		columnData.put("occupation", STUDY);
		columnData.put("additionalPatientsHistory", STUDY);
		columnData.put("archiveFlag", STUDY);
		columnData.put("remoteArchiveFlag", STUDY);
		columnData.put("actionStatus", STUDY);
		columnData.put("fixedFlag", STUDY);
		columnData.put("archiveDate", STUDY);
		// The bare "bytes" counts as study level. The series and image values use "bytesSeries"
		// and "bytesImage".
		columnData.put("bytes", STUDY);
		columnData.put("modalitiesInStudy", STUDY);
		columnData.put("modalityNames", STUDY);
		columnData.put("observerName", STUDY);
		columnData.put("numberOfStudyRevokedImages", STUDY);
		// freie Studien-Attribute
		columnData.put("free1", STUDY);
		columnData.put("free2", STUDY);
		columnData.put("free3", STUDY);
		columnData.put("free4", STUDY);
		columnData.put("free5", STUDY);
		columnData.put("free6", STUDY);
		columnData.put("free7", STUDY);
		columnData.put("free8", STUDY);
		columnData.put("free9", STUDY);
		// Verifikation der Studie
		columnData.put("studyVerificationFlag", STUDY);
		columnData.put("studyVerificationDate", STUDY);
		columnData.put("studyVerificationName", STUDY);
		columnData.put("studyVerificationType", STUDY);
		// Replikation
		columnData.put("replicationFlag", STUDY);
		columnData.put("replicationJobStatusStudy", STUDY);
		// Managed Objekte
		columnData.put("jiveStudyDataID", STUDY);
		columnData.put("JiveStudyData.jiveStudyDataID", STUDY);
		// Mail/Fax-Empfang von Bildern
		columnData.put("mailAddressesFrom", STUDY);
		columnData.put("mailAddressesTo", STUDY);
		columnData.put("mailParticipantsFrom", STUDY);
		columnData.put("mailParticipantsTo", STUDY);
		columnData.put("mailReceptionStatus", STUDY);
		columnData.put("hasCaptures", STUDY);
		// Mindestaufbewahrungszeit im Archiv
		columnData.put("retentionTime", STUDY);
		// XDS-Registrierungsstatus
		columnData.put("xdsRegistrationStatus", STUDY);
		// Key-Images für Studie vorhanden
		columnData.put("studyHasKeyImages", STUDY);
		// Studie hat verfügbare Annotationen
		columnData.put("studyHasAnnotations", STUDY);
		// Auswertungsstatus der Studie
		columnData.put("resultStatus", STUDY);

		// Prüfstatus der Studie
		columnData.put("shortResultStatus", STUDY);
		columnData.put("studyCacheStatus", STUDY);
		// Mandant
		columnData.put("jiveTenantID", STUDY);
		// Stornieren von Studien
	    columnData.put("studyDeleted", STUDY);
	    // Admission ID
	    columnData.put("admissionID", STUDY);

		columnData.put("modality", SERIES);
		columnData.put("seriesInstanceUID", SERIES);
		columnData.put("seriesNumber", SERIES);
		columnData.put("laterality", SERIES);
		columnData.put("seriesDate", SERIES);
		columnData.put("seriesTime", SERIES);
		columnData.put("performingPhysiciansName", SERIES);
		columnData.put("operatorsName", SERIES);
		columnData.put("protocolName", SERIES);
		columnData.put("seriesDescription", SERIES);
		columnData.put("bodyPartExamined", SERIES);
		columnData.put("patientPosition", SERIES);
		columnData.put("jiveNumberOfImages", SERIES);
		columnData.put("imageCols", SERIES);
		columnData.put("imageRows", SERIES);
		columnData.put("seriesDeleted", SERIES);
		columnData.put("requestedProcedureID", SERIES);
		columnData.put("sceduledProcedureStepID", SERIES);
		columnData.put("perfProcedureStepStartDate", SERIES);
		columnData.put("perfProcedureStepStartTime", SERIES);
		columnData.put("manufacturer", SERIES);
		columnData.put("institutionName", SERIES);
		columnData.put("institutionAddress", SERIES);
		columnData.put("modalityName", SERIES);
		columnData.put("institutionalDepartmentName", SERIES);
		columnData.put("manufacturersModelName", SERIES);
		columnData.put("deviceSerialNumber", SERIES);
		// Mail/Fax-Empfang von Bildern (kleines "s") = Serie
		columnData.put("mailAddressFrom", SERIES);
		columnData.put("mailAddressTo", SERIES);
		// Verwaltung Serienebene:
		columnData.put("status", SERIES);
		columnData.put("error", SERIES);
		columnData.put("errorComment", SERIES);
		columnData.put("host", SERIES);
		columnData.put("port", SERIES);
		columnData.put("transferSyntax", SERIES);
		columnData.put("callingAE", SERIES);
		columnData.put("calledAE", SERIES);
		columnData.put("receiveDateStart", SERIES);
		columnData.put("receiveDateEnd", SERIES);
		columnData.put("lastDisplayDate", SERIES);
		columnData.put("softwareVersions", SERIES);
		// weitere Spalten, die auf Serienebene verwaltet werden
		columnData.put("spatialResolution", SERIES);
		columnData.put("pixelPaddingValue", SERIES);
		// "sopClassUID" maps to Series, while the image-level value is kept under the separate
		// name "sopClassUIDin".
		columnData.put("sopClassUID", SERIES);
		columnData.put("imagesInAquisition", SERIES);
		columnData.put("photometricInterpretation", SERIES);
		columnData.put("numberOfSeriesRelatedImages", SERIES);
		columnData.put("stationName", SERIES);
		columnData.put("archiveFlagSeries", SERIES);
		columnData.put("remoteArchiveFlagSeries", SERIES);
		columnData.put("archiveDateSeries", SERIES);
		columnData.put("actionStatusSeries", SERIES);
		columnData.put("archiveReferenceSeries", SERIES);
		columnData.put("bytesSeries", SERIES);
		columnData.put("numberOfSeriesRevokedImages", SERIES);
		columnData.put("freeSeries1", SERIES);
		columnData.put("freeSeries2", SERIES);
		columnData.put("freeSeries3", SERIES);
		// Replikation
		columnData.put("replicationFlagSeries", SERIES);
		columnData.put("replicationJobStatus", SERIES);
		// Managed Objekte
		columnData.put("jiveSeriesDataID", SERIES);
		// Key-Images für Serie vorhanden
		columnData.put("seriesHasKeyImages", SERIES);
		// Serie hat verfügbare Annotationen
		columnData.put("seriesHasAnnotations", SERIES);
		// Prüfstatus der Serie
		columnData.put("seriesCacheStatus", SERIES);

		// Verwaltung Bildebene:
		columnData.put("jiveImageNumber", IMAGE);
		// Image-level names carry an "image" or "Image" marker where a series or study name could
		// clash, for example "imageDeleted" versus "seriesDeleted" and "studyDeleted".
		columnData.put("keyImage", IMAGE);
		columnData.put("bytesImage", IMAGE);
		columnData.put("imageOrderValue", IMAGE);
		// ausgeblendete Bilder
		columnData.put("imageDeleted", IMAGE);
		// weitere Spalten, die auf Bildebene verwaltet werden
		columnData.put("dicomWindow", IMAGE);
		columnData.put("pixelSpacing", IMAGE);
		columnData.put("orientation", IMAGE);
		columnData.put("pixelRange", IMAGE);
		columnData.put("rowsValue", IMAGE);
		columnData.put("colsValue", IMAGE);
		columnData.put("photometric", IMAGE);
		columnData.put("sopInstanceUID", IMAGE);
		columnData.put("imageNumber", IMAGE);
		columnData.put("numberOfFrames", IMAGE);
		columnData.put("bitsAllocated", IMAGE);
		columnData.put("imageDate", IMAGE);
		columnData.put("imageTime", IMAGE);
		columnData.put("imageType", IMAGE);
		columnData.put("acquisitionNumber", IMAGE);
		columnData.put("acquisitionDate", IMAGE);
		columnData.put("acquisitionTime", IMAGE);
		columnData.put("derivationDescription", IMAGE);
		columnData.put("patientOrientation", IMAGE);
		columnData.put("imageComments", IMAGE);
		columnData.put("sopClassUIDin", IMAGE);
		columnData.put("imageArchiveReference", IMAGE);

		// Presentation State
		columnData.put("psStatus", PS);
		columnData.put("referencedStudyInstanceUID", PS);
		columnData.put("presentationLabel", PS);
		columnData.put("presentationDescription", PS);
		columnData.put("presentationCreationsDate", PS);
		columnData.put("presentationCreationsTime", PS);
		columnData.put("presentationCreatorsName", PS);
		// Key-Images
		columnData.put("contentDate", KEY);
		columnData.put("contentTime", KEY);
		columnData.put("observationDateTime", KEY);
		columnData.put("conceptNameCodeValue", KEY);
		columnData.put("conceptNameDesignator", KEY);
		columnData.put("conceptNameCodeVersion", KEY);
		columnData.put("conceptNameCodeMeaning", KEY);

		columnData.put("instanceNumber", KEY);

		// Structured Reports
		columnData.put("completionFlag", SR);
		columnData.put("verificationFlag", SR);
		columnData.put("verifyingOrganisation", SR);
		columnData.put("verificationDateTime", SR);
		columnData.put("verificationName", SR);
		columnData.put("templateIdentifier", SR);

		// Demobetrieb
		// 1. Container-Tabelle
		columnData.put("containerName", DEMO);
		columnData.put("containerOwner", DEMO);
		columnData.put("containerStartDateTime", DEMO);
		columnData.put("containerEndDateTime", DEMO);
		columnData.put("jiveContainerDataID", DEMO);
		// The qualified ID maps to Demo just like the bare "jiveContainerDataID" above it.
		columnData.put("JiveContainerData.jiveContainerDataID", DEMO);

		// 2. Connector zu den Studien (a.k.a. Container Content)
		columnData.put("jiveContainerContentDataID", DEMO);
		columnData.put("sortOrder", DEMO);
		columnData.put("demoStatus", DEMO); // Auswertungsstatus der Studie (Demo)
		columnData.put("demoPresenter", DEMO); // Vortragender der Demo-Studie
		columnData.put("presentationDateTime", DEMO);
		columnData.put("presentationDuration", DEMO);
		columnData.put("studyAddedBy", DEMO);
		columnData.put("studyAddedDateTime", DEMO);
		// Aufnahmen im Container
		columnData.put("containerContentCaptureFlag", DEMO);
		columnData.put("containerContentCaptureIndex", DEMO);
		// Joins
		columnData.put("JiveContainerContentData.JiveSavedViewID", DEMO);
		columnData.put("JiveContainerContentData.studyInstanceUID", DEMO);

		// 3. Weitere Zusatzattribute ohne Tabellenabbildung
		columnData.put("jiveServer", OTHER);

		// Platzhalter für eine leere Spalte
		columnData.put("_EMPTY_COLUMN_", OTHER);

		/*
		 * Value Sets
		 */

		columnData.put("valueSetID", SVS);
		columnData.put("valueSetVersion", SVS);
		columnData.put("vslResourceID", SVS);
		columnData.put("vslDefaultLanguage", SVS);
		columnData.put("valueSetSource", SVS);
		columnData.put("valueSetSourceURI", SVS);
		columnData.put("valueSetPurpose", SVS);
		columnData.put("valueSetDefinition", SVS);
		columnData.put("valueSetType", SVS);
		columnData.put("valueSetBinding", SVS);
		columnData.put("valueSetStatus", SVS);
		columnData.put("valueSetEffectiveDate", SVS);
		columnData.put("valueSetExpirationDate", SVS);
		columnData.put("valueSetCreationDate", SVS);
		columnData.put("valueSetRevisionDate", SVS);
		columnData.put("dynamicColumnName", SVS);

		columnData.put("valueSetConceptCode", SVS);
		columnData.put("valueSetConceptCodeSystem", SVS);
		columnData.put("valueSetConceptCodeSystemVersion", SVS);
		columnData.put("valueSetConceptCodeSystemName", SVS);
		// These names are already mapped to SVS above, so putting them again leaves the mapping
		// unchanged.
		columnData.put("vslResourceID", SVS);
		columnData.put("valueSetConceptExpirationDate", SVS);
		columnData.put("jiveValueSetConceptMappingID", SVS);

		columnData.put("valueSetID", SVS);
		columnData.put("valueSetVersion", SVS);
		columnData.put("valueSetConceptCode", SVS);
		columnData.put("valueSetConceptCodeSystem", SVS);
		columnData.put("valueSetConceptCodeSystemVersion", SVS);
		columnData.put("valueSetConceptExpirationDate", SVS);
		columnData.put("vscmPriority", SVS);
		columnData.put("vscmLastModified", SVS);

		columnData.put("vscmCriteria", SVS);
		columnData.put("vscmGroupResourceID", SVS);

		/*
		 * bis zu vier Schlüsselwörter für die Studie
		 */
		columnData.put("JiveStudyTag.valueset1", OTHER);
		columnData.put("JiveStudyTag.valueset2", OTHER);
		columnData.put("JiveStudyTag.valueset3", OTHER);
		columnData.put("JiveStudyTag.valueset4", OTHER);

		/*
		 * Arbeitslistendaten
		 */
	worklistData.put("jiveWorklistEntryID", WORKLIST_ORDER);
	worklistData.put("assignedFlag", WORKLIST_ORDER);
	
	worklistData.put("patientsName", WORKLIST_PATIENT);
	worklistData.put("patientsId", WORKLIST_PATIENT);
	worklistData.put("issuerOfPatientsId", WORKLIST_PATIENT);
	worklistData.put("patientsBirthDate", WORKLIST_PATIENT);
	worklistData.put("patientsSex", WORKLIST_PATIENT);
	worklistData.put("otherPatientIds", WORKLIST_PATIENT);
	worklistData.put("otherPatientNames", WORKLIST_PATIENT);
	worklistData.put("patientBirthName", WORKLIST_PATIENT);
	worklistData.put("patientsWeight", WORKLIST_PATIENT);
	
	// Admissions-Informationen
	worklistData.put("admissionID", WORKLIST_VISIT);
	// Confidentiality Constraint 
	worklistData.put("confidentialConstraintOnPatientData", WORKLIST_VISIT);
	worklistData.put("currentPatientLocation", WORKLIST_VISIT);
	
	worklistData.put("accessionNumber", WORKLIST_ORDER);
	worklistData.put("placerOrderNumber", WORKLIST_ORDER);
	worklistData.put("fillerOrderNumber", WORKLIST_ORDER);
	worklistData.put("requestedPhysician", WORKLIST_ORDER);
	worklistData.put("referringPhysiciansName", WORKLIST_ORDER);
	worklistData.put("studyDescription", WORKLIST_ORDER);

	worklistData.put("studyInstanceUID", WORKLIST_PROCEDURE);
	worklistData.put("requestedProcedureId", WORKLIST_PROCEDURE);
	worklistData.put("requestedProcedureDescription", WORKLIST_PROCEDURE);

	worklistData.put("requestedProcedurePriority", WORKLIST_PROCEDURE);
	worklistData.put("requestedProcedureComments", WORKLIST_PROCEDURE);
	worklistData.put("reasonForRequestedProcedure", WORKLIST_PROCEDURE);
	
	
	worklistData.put("scheduledProcedureStepID", WORKLIST_PROC_STEP);
	worklistData.put("modality", WORKLIST_PROC_STEP);
	worklistData.put("scheduledProcedureStepStationName", WORKLIST_PROC_STEP);
	//Tabellendefinition = Location
	worklistData.put("scheduledProcedureStepLocation", WORKLIST_PROC_STEP);
	worklistData.put("scheduledStationAETitle", WORKLIST_PROC_STEP);
	worklistData.put("scheduledProcedureStepStartDate", WORKLIST_PROC_STEP);
	worklistData.put("scheduledProcedureStepStartTime", WORKLIST_PROC_STEP);
	worklistData.put("scheduledPerformingPhysiciansName", WORKLIST_PROC_STEP);
	worklistData.put("scheduledProcedureStepDescription", WORKLIST_PROC_STEP);
	worklistData.put("scheduledProcedureStepStatus", WORKLIST_PROC_STEP);
	
	worklistData.put("requestedContrastAgent", WORKLIST_PROC_STEP);
	worklistData.put("patientState", WORKLIST_PROC_STEP);
	worklistData.put("patientTransportArrangements", WORKLIST_PROC_STEP);	
	worklistData.put("preMedication", WORKLIST_PROC_STEP);
	worklistData.put("pregnancyStats", WORKLIST_PROC_STEP);
	worklistData.put("medicalAlerts", WORKLIST_PROC_STEP);
	worklistData.put("contrastAllergies", WORKLIST_PROC_STEP);
	worklistData.put("specialNeeds", WORKLIST_PROC_STEP);
	
	
	worklistData.put("requestingService", WORKLIST_PROC_STEP);
	
	// Workflow Information
	worklistData.put("visusMessageOrginator", WORKLIST_PROC_STEP);
	worklistData.put("visusCreationDate", WORKLIST_PROC_STEP);
	worklistData.put("visusCreationTime", WORKLIST_PROC_STEP);
	worklistData.put("visusUpdateDate", WORKLIST_PROC_STEP);
	worklistData.put("visusUpdateTime", WORKLIST_PROC_STEP); 
	
	}

	/**
	 * prüft, ob für die aktuelle Spalte in der Tabelle eine Verwendung vorliegt<br>
	 * Abfrage verwendet !isKnownField(...)
	 *
	 * @param columnKey der Name der Spalte, die auf ihre Verwendung untersucht werden soll
	 * @return true, wenn nicht zuordenbar
	 */
	public static final boolean isUnknownField(final String columnKey) {

		// Inverts isKnownField, so a null name is reported as unknown.
		return !isKnownField(columnKey);
	}

	/**
	 * prüft, ob für die aktuelle Spalte in der Tabelle eine Verwendung vorliegt<br>
	 * Abfrage verwendet columnData und dynamicColumnData für columnKey
	 *
	 * @param columnKey der Name der Spalte, die auf ihre Verwendung untersucht werden soll
	 * @return false, wenn nicht zuordenbar
	 */
	public static final boolean isKnownField(final String columnKey) {
		boolean result = false;

		if (columnKey != null) {
			// A null name is never looked up and counts as unknown. The order of the two lookups
			// does not affect this boolean result.
			result = columnData.containsKey(columnKey) || dynamicColumnData.containsKey(columnKey);
		}
		return result;
	}

	/**
	 * Ermittelt aus der Spalte die zuständige Tabelle mit Hilfe der hinterlegten Daten von columnData (bevorzugt)
	 * oder dynamicColumnData
	 *
	 * @param columnKey der Spaltenname
	 * @return der für diese Spalte zuständige Tabellenname
	 */
	public static final String getTypeFromField(final String columnKey) {
		String result = null;

		if (columnKey != null) {
			// The fixed mapping wins over the dynamic one: a dynamic field registered under a name
			// that is already in columnData never changes the area returned here. For example,
			// addDynamicField("status", OTHER) still yields SERIES. Only names missing from
			// columnData fall through to dynamicColumnData. A null or unmapped name returns null.
			result = columnData.get(columnKey);
			if (result == null) {
				result = dynamicColumnData.get(columnKey);
			}
		}
		return result;
	}

	/**
	 * fügt eine Spalte mit definierter Datenbankbereich in den dynamicColumnData
	 *
	 * @param columnKey der Spaltenname
	 * @param dbEntityKey der zuständige Datenbank-Bereich (Other,...)
	 */
	public static final void addDynamicField(final String columnKey, final String dbEntityKey) {
		// Writes into the map currently held in dynamicColumnData, which may be a map supplied
		// through setDynamicColumnData. Registering a name that already exists in columnData has
		// no effect on getTypeFromField, since the fixed map is looked up first.
		dynamicColumnData.put(columnKey, dbEntityKey);
	}

	/**
	 * @return gibt die dynamicColumnData zurück
	 */
	public static final LowerCaseKeyHashtable<String, String> getDynamicColumnData() {
		// Returns the live map rather than a copy, so changes made by the caller alter later
		// lookups.
		return dynamicColumnData;
	}

	/**
	 * prüft, ob in dynamicColumnData columnKey vorhanden ist
	 *
	 * @param columnKey der zu erwartende Spaltenname
	 * @return Dieser Name wurde als dynamisches Feld erkannt
	 */
	public static boolean isDynamicField(final String columnKey) {

		// Only looks at the dynamic map, so a name that exists only in columnData returns false.
		return dynamicColumnData != null && dynamicColumnData.containsKey(columnKey);
	}

	/**
	 * Setzt die übergebenen Spalten als dynamische Spalten fest
	 *
	 * @param dynamicDataHash der Datensatz der dynamischen Spalten
	 */
	public static final void setDynamicColumnData(final LowerCaseKeyHashtable<String, String> dynamicDataHash) {
		if (dynamicDataHash != null) {
			// The caller's map is stored itself, not copied into the existing one. Later
			// addDynamicField calls therefore write into the caller's map, and changes the caller
			// makes show up here. Passing null instead empties whatever map is current at that
			// moment, including one handed in by an earlier call.
			dynamicColumnData = dynamicDataHash;
		} else {
			dynamicColumnData.clear();
		}
	}

	/**
	 * Feld-Prefix für freie Studien-Attribute
	 */
	private static final String FIELD_FREE_PREFIX = "free";

	/**
	 * Muster der freien Studien-Attribute free1 ...
	 */
	public static final String PATERN_STUDY_FREE = "^" + FIELD_FREE_PREFIX + "[0-9]+";

	/**
	 * prüft anhand Muster, ob das Feld prinzipiell für freie Metadaten verwendbar ist
	 *
	 * @param columnKey der Spaltenname
	 * @return Feld wird für freie Metadaten genutzt
	 */
	public static final boolean matchesStudyFreeField(final String columnKey) {

		// String.matches must cover the whole string, so the pattern accepts "free1" and "free12"
		// but rejects "free1a", "freeSeries1" and "Free1". columnData maps only free1 to free9 to
		// STUDY, so "free10" passes this check without being a known field unless it is added
		// dynamically.
		return columnKey != null //
				&& columnKey.matches(PATERN_STUDY_FREE);
	}

	/**
	 * prüft, ob die übergebene Spalte als DateTime-Spalte in einer Datenbank-Tabelle verwendet werden kann.
	 *
	 * @param columnName der Name der Spalte, die auf ihre Verwendung als DateTime-Spalte untersucht werden
	 *            soll
	 * @return true, wenn der Spaltenname "date" oder "time" enthält (ohne Beachtung der Groß-/Kleinschreibung)
	 */
	public static boolean isDateTimeColumn(final String columnName) {

		// This is a plain substring test on the lower-cased name, so any name that contains "date"
		// or "time" counts. For example, "lastUpdateDateTime" and "retentionTime" return true,
		// while "presentationDuration" and "vscmLastModified" return false. A name that
		// StringTool.isDefined rejects returns false.
		return StringTool.isDefined(columnName) //
				&& (columnName.toLowerCase().indexOf("date") != -1 || columnName.toLowerCase().indexOf(
						"time") != -1);
	}

	/**
	 * Analog zu isStudyField wird geprüft ob es sich um ein Feld der Arbeitsliste handelt
	 * @param column Column
	 * @return boolean
	 */
	public static boolean isWorklistField(String column){

		return worklistData.containsKey(column);
	}

	/**
	 * Ermittelt aus der Spalte die zuständige Tabelle mit Hilfe der hinterlegten Daten von worklistData<br>
	 * falls keine zuständige Tabelle für die Spalte ermittelt werden konnte, ist null die Rückgabe<br>
	 *
	 * @param columnKey der Spaltenname
	 * @return der für diese Spalte zuständige Tabellenname
	 */
	public static final String getTypeFromWorklistField(final String columnKey) {
		
		// Returns null for any name that is not in worklistData. The fixed columnData and the
		// dynamic fields are never consulted here.
		return isWorklistField(columnKey) ? worklistData.get(columnKey): null;
	}

	public static boolean isFreeFieldColumn(String name) {
		// This is a prefix test only, unlike matchesStudyFreeField. "freeSeries1" and "freeText"
		// return true here, and the comparison is case-sensitive, so "Free1" returns false.
		return name != null && name.startsWith(FIELD_FREE_PREFIX);
	}
}
