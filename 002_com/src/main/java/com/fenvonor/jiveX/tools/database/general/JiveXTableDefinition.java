/*
 * Resolves a database column name to the namespace of the table it belongs to, such as Patient,
 * Study, Series or Image, using two fixed lookup tables filled once in the static initializer and
 * one replaceable table of dynamic columns. getTypeFromField and isKnownField read the fixed
 * column table first and fall back to the dynamic table. The worklist table is a separate mapping
 * reached only through isWorklistField and getTypeFromWorklistField. All tables are static, so
 * every caller shares the dynamic columns registered through addDynamicField or
 * setDynamicColumnData. The free-field and date or time checks work on the name string alone,
 * without the tables.
 */
package com.fenvonor.jiveX.tools.database.general;

import com.fenvonor.tools.lang.LowerCaseKeyHashtable;
import com.fenvonor.tools.lang.StringTool;

/**
 * Ordnet bekannte Spaltennamen ihrem Tabellen-Namespace zu.
 */
public class JiveXTableDefinition {

    /**
     * Namespace values stored in columnData and the dynamic table; getTypeFromField returns one of
     * these strings, so callers compare its result against these constants.
     */
    public final static String SR            = "SR";
    public final static String KEY           = "Key";
    public final static String PS            = "PS";
    public final static String IMAGE         = "Image";
    public final static String SERIES        = "Series";
    public final static String STUDY         = "Study";
    public final static String PATIENT       = "Patient";
    public final static String DEMO          = "Demo";
    public final static String SVS           = "SVS";
    public final static String OTHER         = "Other";
    public final static String VISIT         = "Visit";
    public final static String MOVEMENT      = "Movement";
    /**
     * Worklist namespaces, used only as values in worklistData. Their strings differ from the
     * constant names: WORKLIST_ORDER holds "OrderData", so compare against the constants rather
     * than against literal words.
     */
    public final static String WORKLIST_PATIENT         = "OrderPatient";
    public final static String WORKLIST_VISIT           = "OrderVisit";
    public final static String WORKLIST_ORDER           = "OrderData";
    public final static String WORKLIST_PROCEDURE       = "Procedure";
    public final static String WORKLIST_PROC_STEP       = "ProcedureStep";

    //STUDY
    public final static String PATERN_STUDY_FREE  = "^free[0-9]+";
    /**
     * Plain prefix used by isFreeFieldColumn. Unlike PATERN_STUDY_FREE it requires no digits after
     * "free", so series free fields such as freeSeries1 match it too.
     */
    private final static String FIELD_FREE_PREFIX = "free";

    /**
     * Fixed columns of the main schema, mapped to their namespace and filled only in the static
     * initializer.
     */
    private static LowerCaseKeyHashtable<String, String> columnData = new LowerCaseKeyHashtable<>(210);
    /**
     * Kept apart from columnData because several names occur in both with different namespaces.
     * For example, modality is SERIES in columnData but ProcedureStep here, and a single table
     * could hold only one of the two.
     */
    private static LowerCaseKeyHashtable<String, String> worklistData = new LowerCaseKeyHashtable<>(210);
    /**
     * Columns registered at runtime. This is the only table that changes after class loading, and
     * setDynamicColumnData can swap the whole instance.
     */
    private static LowerCaseKeyHashtable<String, String> dynamicColumnData = new LowerCaseKeyHashtable<>();

    // Spaltenname -> Namespace; Schlüssel werden ohne Berücksichtigung der Groß-/Kleinschreibung verglichen
    static {
        // The id column is registered both bare and qualified with its table name, so a lookup
        // succeeds whether or not the caller's column reference carries the table prefix.
        columnData.put("jivePatientDataID", PATIENT);
        columnData.put("JivePatientData.jivePatientDataID", PATIENT);
        columnData.put("patientsName", PATIENT);
        columnData.put("patientsID", PATIENT);
        columnData.put("patientsBirthDate",PATIENT);
        columnData.put("patientsBirthTime",PATIENT);
        columnData.put("patientsSex",PATIENT);
        columnData.put("ethnicGroup",PATIENT);
        columnData.put("otherPatientsID",PATIENT);
        columnData.put("otherPatientsNames",PATIENT);
        columnData.put("patientsBirthName",PATIENT);

        columnData.put("patientComments",PATIENT);
        columnData.put("mergedJivePatientDataID",PATIENT);
        columnData.put("masterPatientsID",PATIENT);
        columnData.put("patientActionStatus",PATIENT);
        columnData.put("insuranceNumber",PATIENT);
        columnData.put("numberOfPatientRelatedStudies",PATIENT);
        columnData.put("patientsDeathIndicator",PATIENT);
        columnData.put("patientsDeathDate",PATIENT);
        columnData.put("patientsDeathTime",PATIENT);
        columnData.put("identityUnknownIndicator",PATIENT);
        columnData.put("identityReliabilityCode",PATIENT);
        columnData.put("lastUpdateDateTime",PATIENT);

        columnData.put("authorityNamespaceID",PATIENT);
        columnData.put("authorityDescription",PATIENT);
        columnData.put("authorityUniversalID",PATIENT);
        columnData.put("authorityUniversalIDType",PATIENT);
        columnData.put("jiveAssigningAuthorityID",PATIENT);
        columnData.put("patientVerificationFlag",PATIENT);

        columnData.put("jiveVisitDataID",VISIT);
        columnData.put("JiveVisitData.jiveVisitDataID",VISIT);
        // For foreign keys the qualification decides the namespace:
        // JiveVisitData.jivePatientDataID resolves to VISIT, while bare jivePatientDataID resolves
        // to PATIENT.
        columnData.put("JiveVisitData.jivePatientDataID",VISIT);
        columnData.put("visitNumber",VISIT);
        columnData.put("visitNumberAuthority",VISIT);
        columnData.put("admitDateTime",VISIT);
        columnData.put("dischargeDateTime",VISIT);
        columnData.put("currentPatientClass",VISIT);
        columnData.put("currentPatientLocation",VISIT);
        columnData.put("currentAttendingDoctor",VISIT);
        columnData.put("referringDoctor",VISIT);
        columnData.put("admittingDoctor",VISIT);
        columnData.put("visitStatus",VISIT);

        columnData.put("jiveMovementDataID",MOVEMENT);
        // Likewise, the visit id qualified with the movement table resolves to MOVEMENT, whereas
        // bare jiveVisitDataID resolves to VISIT.
        columnData.put("JiveMovementData.jiveVisitDataID",MOVEMENT);
        columnData.put("triggerEvent",MOVEMENT);
        columnData.put("movementID",MOVEMENT);
        columnData.put("movementDateTime",MOVEMENT);
        columnData.put("patientClass",MOVEMENT);
        columnData.put("assignedPatientLocation",MOVEMENT);
        columnData.put("attendingDoctor",MOVEMENT);
        columnData.put("movementStatus",MOVEMENT);
        columnData.put("originTriggerEvent",MOVEMENT);


        columnData.put("studyStatus",STUDY);
        columnData.put("studyErrorComment",STUDY);
        columnData.put("studyError",STUDY);
        columnData.put("studyReceiveDateStart",STUDY);
        columnData.put("studyReceiveDateEnd",STUDY);
        columnData.put("studyLastDisplayDate",STUDY);
        columnData.put("studyDate",STUDY);
        columnData.put("studyTime",STUDY);
        columnData.put("studyID",STUDY);
        columnData.put("referringPhysicianName",STUDY);
        columnData.put("accessionNumber",STUDY);
        columnData.put("studyDescription",STUDY);
        columnData.put("physiciansOfRecord",STUDY);
        columnData.put("nameOfPhysiciansReadingStudy",STUDY);
        columnData.put("studyInstanceUID",STUDY);

        columnData.put("numberOfStudyRelatedSeries",STUDY);


        columnData.put("studyAiAssessmentStatus",STUDY);
        columnData.put("studyAiAssessmentStatusDateTime",STUDY);

        columnData.put("numberOfStudyRelatedImages",STUDY);
        columnData.put("admittingDiagnosesDescription",STUDY);
        // These patient measurements resolve to STUDY, not PATIENT. In worklistData, by contrast,
        // patientsWeight resolves to OrderPatient.
        columnData.put("patientsAge",STUDY);
        columnData.put("patientsSize",STUDY);
        columnData.put("patientsWeight",STUDY);
        columnData.put("occupation",STUDY);
        columnData.put("additionalPatientsHistory",STUDY);
        columnData.put("archiveFlag",STUDY);
        columnData.put("remoteArchiveFlag",STUDY);
        columnData.put("actionStatus",STUDY);
        columnData.put("fixedFlag",STUDY);
        columnData.put("archiveDate",STUDY);
        columnData.put("bytes",STUDY);
        columnData.put("modalitiesInStudy",STUDY);
        columnData.put("modalityNames",STUDY);
        columnData.put("observerName",STUDY);
        columnData.put("numberOfStudyRevokedImages",STUDY);
        // Only free1 to free9 are fixed entries. A name like free10 passes matchesStudyFreeField,
        // but isKnownField returns false for it unless it was added as a dynamic field.
        columnData.put("free1",STUDY);
        columnData.put("free2",STUDY);
        columnData.put("free3",STUDY);
        columnData.put("free4",STUDY);
        columnData.put("free5",STUDY);
        columnData.put("free6",STUDY);
        columnData.put("free7",STUDY);
        columnData.put("free8",STUDY);
        columnData.put("free9",STUDY);
        columnData.put("studyVerificationFlag",STUDY);
        columnData.put("studyVerificationDate",STUDY);
        columnData.put("studyVerificationName",STUDY);
        columnData.put("studyVerificationType",STUDY);
        columnData.put("replicationFlag",STUDY);
        columnData.put("replicationJobStatusStudy",STUDY);

        columnData.put("jiveStudyDataID",STUDY);
        columnData.put("JiveStudyData.jiveStudyDataID",STUDY);
        columnData.put("mailAddressesFrom",STUDY);
        columnData.put("mailAddressesTo",STUDY);
        columnData.put("mailParticipantsFrom",STUDY);
        columnData.put("mailParticipantsTo",STUDY);
        columnData.put("mailReceptionStatus",STUDY);
        columnData.put("hasCaptures",STUDY);
        columnData.put("retentionTime",STUDY);
        columnData.put("xdsRegistrationStatus",STUDY);
        columnData.put("studyHasKeyImages",STUDY);
        columnData.put("studyHasAnnotations",STUDY);
        columnData.put("resultStatus",STUDY);
        columnData.put("shortResultStatus",STUDY);
        columnData.put("studyCacheStatus",STUDY);
        columnData.put("jiveTenantID",STUDY);
        columnData.put("studyDeleted",STUDY);
        columnData.put("admissionID", STUDY);

        columnData.put("modality",SERIES);
        columnData.put("seriesInstanceUID",SERIES);
        columnData.put("seriesNumber",SERIES);
        columnData.put("laterality",SERIES);
        columnData.put("seriesDate",SERIES);
        columnData.put("seriesTime",SERIES);
        columnData.put("performingPhysiciansName",SERIES);
        columnData.put("operatorsName",SERIES);
        columnData.put("protocolName",SERIES);
        columnData.put("seriesDescription",SERIES);
        columnData.put("bodyPartExamined",SERIES);
        columnData.put("patientPosition",SERIES);
        columnData.put("jiveNumberOfImages",SERIES);
        columnData.put("imageCols",SERIES);
        columnData.put("imageRows",SERIES);
        columnData.put("seriesDeleted",SERIES);

        columnData.put("requestedProcedureID",SERIES);
        columnData.put("sceduledProcedureStepID",SERIES);
        columnData.put("perfProcedureStepStartDate",SERIES);
        columnData.put("perfProcedureStepStartTime",SERIES);
        columnData.put("manufacturer",SERIES);
        columnData.put("institutionName",SERIES);
        columnData.put("institutionAddress",SERIES);
        columnData.put("modalityName",SERIES);
        columnData.put("institutionalDepartmentName",SERIES);
        columnData.put("manufacturersModelName",SERIES);
        columnData.put("deviceSerialNumber",SERIES);
        columnData.put("mailAddressFrom",SERIES);
        columnData.put("mailAddressTo",SERIES);

        // The unprefixed status and error columns belong to SERIES; the study-level ones carry the
        // study prefix, e.g. studyStatus resolves to STUDY.
        columnData.put("status",SERIES);
        columnData.put("error",SERIES);
        columnData.put("errorComment",SERIES);

        columnData.put("host",SERIES);
        columnData.put("port",SERIES);
        columnData.put("transferSyntax",SERIES);
        columnData.put("callingAE",SERIES);
        columnData.put("calledAE",SERIES);

        // Unprefixed receive and display dates also belong to SERIES. Their study-level
        // counterparts such as studyReceiveDateStart resolve to STUDY.
        columnData.put("receiveDateStart",SERIES);
        columnData.put("receiveDateEnd",SERIES);
        columnData.put("lastDisplayDate",SERIES);
        columnData.put("softwareVersions",SERIES);
        columnData.put("spatialResolution",SERIES);
        columnData.put("pixelPaddingValue",SERIES);
        columnData.put("sopClassUID",SERIES);
        columnData.put("imagesInAquisition",SERIES);
        columnData.put("photometricInterpretation",SERIES);

        columnData.put("numberOfSeriesRelatedImages",SERIES);
        columnData.put("stationName",SERIES);

        // The Series suffix separates series columns from study columns with the same stem:
        // archiveFlag resolves to STUDY, archiveFlagSeries to SERIES.
        columnData.put("archiveFlagSeries",SERIES);
        columnData.put("remoteArchiveFlagSeries",SERIES);
        columnData.put("archiveDateSeries",SERIES);
        columnData.put("actionStatusSeries",SERIES);
        columnData.put("archiveReferenceSeries",SERIES);
        columnData.put("bytesSeries",SERIES);
        columnData.put("numberOfSeriesRevokedImages",SERIES);
        columnData.put("freeSeries1",SERIES);
        columnData.put("freeSeries2",SERIES);
        columnData.put("freeSeries3",SERIES);
        columnData.put("replicationFlagSeries",SERIES);
        columnData.put("replicationJobStatus",SERIES);
        columnData.put("seriesAiAssessmentStatus",SERIES);
        columnData.put("seriesAiAssessmentStatusDateTime",SERIES);

        columnData.put("jiveSeriesDataID",SERIES);
        columnData.put("seriesHasKeyImages",SERIES);
        columnData.put("seriesHasAnnotations",SERIES);
        columnData.put("seriesCacheStatus",SERIES);

        columnData.put("jiveImageNumber",IMAGE);
        columnData.put("keyImage",IMAGE);
        columnData.put("bytesImage",IMAGE);
        columnData.put("imageOrderValue",IMAGE);
        columnData.put("imageDeleted",IMAGE);

        columnData.put("dicomWindow",IMAGE);
        columnData.put("pixelSpacing",IMAGE);
        columnData.put("orientation",IMAGE);
        columnData.put("pixelRange",IMAGE);
        columnData.put("rowsValue",IMAGE);
        columnData.put("colsValue",IMAGE);
        columnData.put("photometric",IMAGE);
        columnData.put("sopInstanceUID",IMAGE);
        columnData.put("imageNumber",IMAGE);
        columnData.put("numberOfFrames",IMAGE);
        columnData.put("bitsAllocated",IMAGE);
        columnData.put("imageDate",IMAGE);
        columnData.put("imageTime",IMAGE);
        columnData.put("imageType",IMAGE);
        columnData.put("acquisitionNumber",IMAGE);
        columnData.put("acquisitionDate",IMAGE);
        columnData.put("acquisitionTime",IMAGE);
        columnData.put("derivationDescription",IMAGE);
        columnData.put("patientOrientation",IMAGE);
        columnData.put("imageComments",IMAGE);

        columnData.put("sopClassUIDin",IMAGE);
        columnData.put("imageArchiveReference",IMAGE);


        columnData.put("psStatus",PS);
        columnData.put("referencedStudyInstanceUID",PS);
        columnData.put("presentationLabel",PS);
        columnData.put("presentationDescription",PS);
        columnData.put("presentationCreationsDate",PS);
        columnData.put("presentationCreationsTime",PS);
        columnData.put("presentationCreatorsName",PS);


        columnData.put("contentDate",KEY);
        columnData.put("contentTime",KEY);
        columnData.put("observationDateTime",KEY);
        columnData.put("conceptNameCodeValue",KEY);
        columnData.put("conceptNameDesignator",KEY);
        columnData.put("conceptNameCodeVersion",KEY);
        columnData.put("conceptNameCodeMeaning",KEY);
        columnData.put("instanceNumber",KEY);

        //SR-Zeug
        columnData.put("completionFlag",SR);
        // Bare verification columns resolve to SR. The prefixed forms go elsewhere:
        // patientVerificationFlag is PATIENT and studyVerificationFlag is STUDY.
        columnData.put("verificationFlag",SR);
        columnData.put("verifyingOrganisation",SR);
        columnData.put("verificationDateTime",SR);
        columnData.put("verificationName",SR);
        columnData.put("templateIdentifier",SR);

        //Container
        columnData.put("containerName",DEMO);
        columnData.put("containerOwner",DEMO);
        columnData.put("containerStartDateTime",DEMO);
        columnData.put("containerEndDateTime",DEMO);
        columnData.put("jiveContainerDataID",DEMO);
        columnData.put("JiveContainerData.jiveContainerDataID",DEMO);
        columnData.put("jiveContainerContentDataID",DEMO);
        columnData.put("sortOrder",DEMO);

        columnData.put("demoStatus",DEMO);
        columnData.put("demoPresenter",DEMO);
        columnData.put("presentationDateTime",DEMO);
        columnData.put("presentationDuration",DEMO);
        columnData.put("studyAddedBy",DEMO);
        columnData.put("studyAddedDateTime",DEMO);

        columnData.put("containerContentCaptureFlag",DEMO);
        columnData.put("containerContentCaptureIndex",DEMO);

        // Qualified container content columns resolve to DEMO even where the bare name belongs to
        // another namespace: JiveContainerContentData.studyInstanceUID is DEMO, but bare
        // studyInstanceUID is STUDY.
        columnData.put("JiveContainerContentData.JiveSavedViewID",DEMO);
        columnData.put("JiveContainerContentData.studyInstanceUID",DEMO);


        columnData.put("jiveServer",OTHER);
        columnData.put("_EMPTY_COLUMN_",OTHER);


        columnData.put("valueSetID",SVS);
        columnData.put("valueSetVersion",SVS);
        columnData.put("vslResourceID",SVS);
        columnData.put("vslDefaultLanguage",SVS);
        columnData.put("valueSetSource",SVS);
        columnData.put("valueSetSourceURI",SVS);
        columnData.put("valueSetPurpose",SVS);
        columnData.put("valueSetDefinition",SVS);
        columnData.put("valueSetType",SVS);
        columnData.put("valueSetBinding",SVS);
        columnData.put("valueSetStatus",SVS);
        columnData.put("valueSetEffectiveDate",SVS);
        columnData.put("valueSetExpirationDate",SVS);
        columnData.put("valueSetCreationDate",SVS);
        columnData.put("valueSetRevisionDate",SVS);
        columnData.put("dynamicColumnName",SVS);

        columnData.put("valueSetConceptCode",SVS);
        columnData.put("valueSetConceptCodeSystem",SVS);
        columnData.put("valueSetConceptCodeSystemVersion",SVS);
        columnData.put("valueSetConceptCodeSystemName",SVS);
        columnData.put("vslResourceID",SVS);
        columnData.put("valueSetConceptExpirationDate",SVS);

        columnData.put("jiveValueSetConceptMappingID",SVS);
        columnData.put("valueSetID",SVS);
        columnData.put("valueSetVersion",SVS);
        columnData.put("valueSetConceptCode",SVS);
        columnData.put("valueSetConceptCodeSystem",SVS);
        columnData.put("valueSetConceptCodeSystemVersion",SVS);
        columnData.put("valueSetConceptExpirationDate",SVS);


        columnData.put("vscmPriority",SVS);
        columnData.put("vscmLastModified",SVS);
        columnData.put("vscmCriteria",SVS);
        columnData.put("vscmGroupResourceID",SVS);

        // The study tag value sets are known only in table-qualified form. A bare valueset1 is not
        // in columnData, so isKnownField returns false for it unless it was added dynamically.
        columnData.put("JiveStudyTag.valueset1",OTHER);
        columnData.put("JiveStudyTag.valueset2",OTHER);
        columnData.put("JiveStudyTag.valueset3",OTHER);
        columnData.put("JiveStudyTag.valueset4",OTHER);

        //worklist
        worklistData.put("jiveWorklistEntryID",WORKLIST_ORDER);
        worklistData.put("assignedFlag",WORKLIST_ORDER);

        worklistData.put("patientsName",WORKLIST_PATIENT);
        worklistData.put("patientsId", WORKLIST_PATIENT);
        worklistData.put("issuerOfPatientsId", WORKLIST_PATIENT);
        worklistData.put("patientsBirthDate",WORKLIST_PATIENT);
        worklistData.put("patientsSex",WORKLIST_PATIENT);
        worklistData.put("otherPatientIds",WORKLIST_PATIENT);
        worklistData.put("otherPatientNames",WORKLIST_PATIENT);
        worklistData.put("patientBirthName",WORKLIST_PATIENT);
        worklistData.put("patientsWeight",WORKLIST_PATIENT);

        // admissionID resolves to OrderVisit here but to STUDY in columnData. Which namespace a
        // caller gets depends on which lookup method it uses.
        worklistData.put("admissionID",WORKLIST_VISIT);
        worklistData.put("confidentialConstraintOnPatientData",WORKLIST_VISIT);
        worklistData.put("currentPatientLocation",WORKLIST_VISIT);

        worklistData.put("accessionNumber",WORKLIST_ORDER);
        worklistData.put("placerOrderNumber",WORKLIST_ORDER);
        worklistData.put("fillerOrderNumber",WORKLIST_ORDER);
        worklistData.put("requestedPhysician",WORKLIST_ORDER);
        worklistData.put("referringPhysiciansName",WORKLIST_ORDER);
        worklistData.put("studyDescription",WORKLIST_ORDER);

        worklistData.put("studyInstanceUID",WORKLIST_PROCEDURE);
        worklistData.put("requestedProcedureId",WORKLIST_PROCEDURE);
        worklistData.put("requestedProcedureDescription",WORKLIST_PROCEDURE);
        worklistData.put("requestedProcedurePriority",WORKLIST_PROCEDURE);
        worklistData.put("requestedProcedureComments",WORKLIST_PROCEDURE);
        worklistData.put("reasonForRequestedProcedure",WORKLIST_PROCEDURE);


        worklistData.put("scheduledProcedureStepID",WORKLIST_PROC_STEP);
        worklistData.put("modality",WORKLIST_PROC_STEP);
        worklistData.put("scheduledProcedureStepStationName",WORKLIST_PROC_STEP);
        worklistData.put("scheduledProcedureStepLocation",WORKLIST_PROC_STEP);
        worklistData.put("scheduledStationAETitle",WORKLIST_PROC_STEP);
        worklistData.put("scheduledProcedureStepStartDate",WORKLIST_PROC_STEP);
        worklistData.put("scheduledProcedureStepStartTime",WORKLIST_PROC_STEP);
        worklistData.put("scheduledPerformingPhysiciansName",WORKLIST_PROC_STEP);
        worklistData.put("scheduledProcedureStepDescription",WORKLIST_PROC_STEP);
        worklistData.put("scheduledProcedureStepStatus",WORKLIST_PROC_STEP);
        worklistData.put("requestedContrastAgent",WORKLIST_PROC_STEP);
        worklistData.put("patientState",WORKLIST_PROC_STEP);
        worklistData.put("patientTransportArrangements",WORKLIST_PROC_STEP);
        worklistData.put("preMedication",WORKLIST_PROC_STEP);
        worklistData.put("pregnancyStats",WORKLIST_PROC_STEP);
        worklistData.put("medicalAlerts",WORKLIST_PROC_STEP);
        worklistData.put("contrastAllergies",WORKLIST_PROC_STEP);
        worklistData.put("specialNeeds",WORKLIST_PROC_STEP);
        worklistData.put("requestingService",WORKLIST_PROC_STEP);
        worklistData.put("visusMessageOrginator",WORKLIST_PROC_STEP);
        worklistData.put("visusCreationDate",WORKLIST_PROC_STEP);
        worklistData.put("visusCreationTime",WORKLIST_PROC_STEP);
        worklistData.put("visusUpdateDate",WORKLIST_PROC_STEP);
        worklistData.put("visusUpdateTime",WORKLIST_PROC_STEP);
    }

    public final static boolean isUnknownField(String fieldName)
    {
        // Plain negation of isKnownField, so a null name counts as unknown and returns true.
        return !isKnownField(fieldName);
    }

    public final static boolean isKnownField(String fieldName)
    {
        if (fieldName != null) {
            // A name is known if either the fixed or the dynamic table holds it. Names present
            // only in worklistData are not considered.
            return columnData.containsKey(fieldName) || dynamicColumnData.containsKey(fieldName);
        }
        return false;
    }

    /**
     * Liefert den Namespace der Spalte, zuerst aus den festen, dann aus den dynamischen Spalten.
     *
     * @param fieldName Spaltenname
     * @return Namespace oder null, wenn unbekannt
     */
    public final static String getTypeFromField(String fieldName)
    {
        // A null name returns null without touching either table.
        if (fieldName != null) {

            String value = columnData.get(fieldName); //kann null sein
            // Fixed entries take precedence. After addDynamicField("studyDate", "X"),
            // getTypeFromField("studyDate") still returns STUDY, even though
            // isDynamicField("studyDate") returns true.
            if (value == null) {
                value = dynamicColumnData.get(fieldName); //kann null sein
            }
            return value;
        }
        return null;
    }

    public final static void addDynamicField(String fieldName, String type)
    {
        // Writes into whichever map is currently installed, including one handed in through
        // setDynamicColumnData, so that caller's map gains the entry as well. Adding a name again
        // replaces its previous type in the dynamic table.
        dynamicColumnData.put(fieldName, type);
    }

    public final static LowerCaseKeyHashtable<String, String> getDynamicColumnData()
    {
        // Returns the live table, not a copy, so changes made through it are seen by every later
        // lookup.
        return dynamicColumnData;
    }

    public static boolean isDynamicField(String fieldName)
    {
        // Checks only the dynamic table. Fixed columns such as studyDate return false here unless
        // they were also added dynamically.
        return dynamicColumnData != null && dynamicColumnData.containsKey(fieldName);
    }

    public final static void setDynamicColumnData(LowerCaseKeyHashtable<String, String> dynamicColumnData)
    {
        // A non-null argument becomes the dynamic table itself, with no copy made. A null argument
        // empties the current table instead of dropping it, so the field keeps holding a map.
        if (dynamicColumnData != null) {
            JiveXTableDefinition.dynamicColumnData = dynamicColumnData;
        } else {
            JiveXTableDefinition.dynamicColumnData.clear();
        }
    }

    public final static boolean matchesStudyFreeField(String fieldname)
    {
        // String.matches requires the whole name to fit the pattern and is case-sensitive: free12
        // matches, while free, Free1 and freeSeries1 do not.
        return fieldname != null && fieldname.matches(PATERN_STUDY_FREE);
    }

    public static boolean isDateTimeColumn(String fieldName)
    {
        // Substring test after lowercasing, so any name containing date or time counts:
        // patientsBirthDate, studyTime and retentionTime return true, modality returns false. A
        // name that StringTool.isDefined rejects returns false.
        if (StringTool.isDefined(fieldName) && (fieldName.toLowerCase().indexOf("date") != -1 || fieldName.toLowerCase().indexOf("time") != -1)) {
            return true;
        }
        return false;
    }

    public static boolean isWorklistField(String fieldName)
    {
        // Consults only worklistData. A column known solely from columnData, such as studyDate,
        // returns false here.
        return worklistData.containsKey(fieldName);
    }

    public final static String getTypeFromWorklistField(String fieldName)
    {
        // Unknown names yield null. A name present in both tables gets its worklist namespace
        // here: accessionNumber gives OrderData here but STUDY from getTypeFromField.
        return isWorklistField(fieldName) ? worklistData.get(fieldName) : null;
    }

    /**
     * Prüft, ob der Spaltenname mit dem Präfix "free" beginnt.
     * @param columnName Spaltenname
     * @return true für Free-Feld-Spalten
     */
    public static boolean isFreeFieldColumn(String columnName) {
        // Case-sensitive prefix test with no digit requirement: free3, freeSeries2 and freeText
        // return true, while Free1 returns false.
        return columnName != null && columnName.startsWith(FIELD_FREE_PREFIX);
    }
}
