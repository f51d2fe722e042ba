/*
 * Defines string constants that spell database column names. The record kinds covered include
 * patients, visits, studies, series, images, storage pools and groups, users, worklists, results,
 * reports, containers, workstations, synchronisation, value sets and documents. Most values are
 * bare camel-case column names. Others take the Table.column form, which SQL uses to name one
 * table's column when a query joins tables sharing that column name. Many constants hold the same
 * string under different names. Two TABLE_ constants hold table names rather than columns. The
 * interface has no methods or state, so any class reads the constants by naming the interface or
 * by implementing it.
 */
package com.fenvonor.jiveX.general.data;

/**
 * The Interface {@link JiveXTableDefinitionFieldNames} contains definitions of the
 * names of database columns.
 */
public interface JiveXTableDefinitionFieldNames
{
	/**
	 * Interface fields are implicitly public, static and final, so the explicit modifiers change
	 * nothing. Each constant is a compile-time constant string, so Java copies the literal into
	 * every class that reads it. After a value changes, every class that uses it must be rebuilt
	 * or it keeps the old text. The same property lets these names serve as switch case labels and
	 * annotation values.
	 */
	static final String FIELD_PATIENTSID = "patientsID";
	/**
	 * The string "patientsName" is also held by FIELD_WE_PATIENTSNAME and FIELD_RES_patientsName.
	 * As interned literals, all three refer to one String object.
	 */
	static final String FIELD_PATIENTSNAME = "patientsName";
	static final String FIELD_PATIENTSSEX = "patientsSex";
	/**
	 * This constant and the next are the bare and table-qualified forms of one column:
	 * "jivePatientDataID" and "JivePatientData.jivePatientDataID". The qualified form keeps a
	 * reference unambiguous when another table in the same query, such as the one behind
	 * FIELD_VISIT_JIVEPATIENTDATAID, has the same column name. FIELD_RW_JIVEPATIENTDATAID holds
	 * the same bare string as this constant.
	 */
	static final String FIELD_JIVEPATIENTDATAID = "jivePatientDataID";
	static final String FIELD_PATIENT_JIVEPATIENTDATAID = "JivePatientData.jivePatientDataID";
	/**
	 * The constant name drops the s that its value has; the string is "patientsBirthDate".
	 * FIELD_WE_PATIENTSBIRTHDATE, FIELD_RES_patientsBirthDate and
	 * FIELD_URLSHARECODE_PATIENTSBIRTHDATE hold the identical string. All four are interned
	 * literals, so equals or == between any two of them is true. To find every user of this
	 * column, search by the value rather than by a constant name.
	 */
	static final String FIELD_PATIENTBIRTHDATE= "patientsBirthDate";
	static final String FIELD_PATIENTBIRTHTIME= "patientsBirthTime";
	static final String FIELD_ETHNICGROUP= "ethnicGroup";
	static final String FIELD_OTHERPATIENTSID = "otherPatientsID";
	static final String FIELD_OTHERPATIENTSNAMES = "otherPatientsNames";
	/**
	 * The value is "patientComments", without the s that the constant name carries. Code that
	 * matches column names as text must use the value exactly as written.
	 */
	static final String FIELD_PATIENTSCOMMENTS= "patientComments";
	static final String FIELD_PATIENTSBIRTHNAME= "patientsBirthName";
	/**
	 * This is the first of several count columns named numberOf...Related...: studies per patient
	 * here, then series and images at FIELD_NUMBEROFSTUDYRELATEDSERIES and
	 * FIELD_NUMBEROFSTUDYRELATEDIMAGES, then images at FIELD_NUMBEROFSERIESRELATEDIMAGES. They are
	 * four distinct strings.
	 */
	static final String FIELD_NUMBEROFPATIENTRELATEDSTUDIES = "numberOfPatientRelatedStudies";
	static final String FIELD_PATIENTSDEATHINDICATOR = "patientsDeathIndicator";
	/**
	 * Death, like birth above, is kept as two columns, one for the date and one for the time.
	 * Study, series, image, acquisition and presentation creation below do the same. Admit,
	 * discharge, observation, verification and movement instead use a single column whose name
	 * ends in DateTime.
	 */
	static final String FIELD_PATIENTSDEATHDATE = "patientsDeathDate";
	static final String FIELD_PATIENTSDEATHTIME = "patientsDeathTime";
	static final String FIELD_IDENTITYUNKNOWNINDICATOR = "identityUnknownIndicator";
	static final String FIELD_IDENTITYRELIABILITYCODE = "identityReliabilityCode";
	static final String FIELD_LASTUPDATEDATETIME = "lastUpdateDateTime";
	static final String FIELD_MERGED_JIVE_PATIENT_DATAID = "mergedJivePatientDataID";
	static final String FIELD_MASTER_PATIENTS_ID = "masterPatientsID";
	static final String FIELD_PATIENT_ACTION_STATUS = "patientActionStatus";
	static final String FIELD_INSURANCE_NUMBER = "insuranceNumber";
	static final String FIELD_PATIENT_VERIFICATION_FLAG = "patientVerificationFlag";

	/**
	 * Visit column names begin here. FIELD_JIVEVISITDATAID is the bare form; the next two
	 * constants qualify the visit key and the visit table's jivePatientDataID with JiveVisitData.
	 * That second constant shares its column part with FIELD_PATIENT_JIVEPATIENTDATAID and differs
	 * only in the table part, so the two can appear in one statement without clashing.
	 */
	static final String FIELD_JIVEVISITDATAID = "jiveVisitDataID";
	static final String FIELD_VISIT_JIVEVISITDATAID = "JiveVisitData.jiveVisitDataID";
	static final String FIELD_VISIT_JIVEPATIENTDATAID = "JiveVisitData.jivePatientDataID";
	static final String FIELD_VISITNUMBER = "visitNumber";
	static final String FIELD_VISITNUMBERAUTHORITY = "visitNumberAuthority";
	static final String FIELD_ADMITDATETIME = "admitDateTime";
	static final String FIELD_DISCHARGEDATETIME = "dischargeDateTime";

	/**
	 * "currentPatientLocation" is also the value of FIELD_WE_CURRENTPATIENTLOCATION, so either
	 * constant yields the same string. FIELD_MOVE_ASSIGNEDPATIENTLOCATION holds a different one,
	 * "assignedPatientLocation".
	 */
	static final String FIELD_CURRENTPATIENTCLASS = "currentPatientClass";
	static final String FIELD_CURRENTPATIENTLOCATION = "currentPatientLocation";
	static final String FIELD_CURRENTATTENDINGDOCTOR = "currentAttendingDoctor";
	/**
	 * Three distinct strings name a referring party: "referringDoctor" here,
	 * "referringPhysicianName" at FIELD_REFERRINGPHYSICIANNAME and "referringPhysiciansName" at
	 * FIELD_WE_REFERINGPHYSICIANSNAME. The last two differ by a single s, so they never compare
	 * equal.
	 */
	static final String FIELD_REFERRINGDOCTOR = "referringDoctor";
	static final String FIELD_ADMITTINGDOCTOR = "admittingDoctor";
	static final String FIELD_VISITSTATUS = "visitStatus";
	/**
	 * Study column names start here. "studyInstanceUID" is also held by FIELD_WE_STUDYINSTANCEUID
	 * and FIELD_DATA_CHANGE_STUDY_INSTANCE_UID. FIELD_STUDYINSTANCEUID_ and
	 * FIELD_containerStudyInstanceUID qualify the same column name with JiveStudyData and
	 * JiveContainerContentData.
	 */
	static final String FIELD_STUDYINSTANCEUID = "studyInstanceUID";
	static final String FIELD_STUDYDATE = "studyDate";
	static final String FIELD_STUDYTIME = "studyTime";
	static final String FIELD_STUDYSTATUS = "studyStatus";
	/**
	 * Study and series each have their own deletion column. FIELD_IMAGEDELETED and
	 * FIELD_INSTANCEDELETED follow the same shape further down, and FIELD_DELETED holds the plain
	 * "deleted".
	 */
	static final String FIELD_STUDYDELETED = "studyDeleted";
	static final String FIELD_SERIESDELETED = "seriesDeleted";
	/**
	 * "studyError" and "studyErrorComment" parallel the unprefixed "error" and "errorComment" at
	 * FIELD_ERROR and FIELD_ERRORCOMMENT. The study prefix is what keeps the strings apart.
	 */
	static final String FIELD_STUDYERRORCOMMENT = "studyErrorComment";
	static final String FIELD_STUDYERROR = "studyError";
	/**
	 * The receive-date range is a pair of start and end columns. The unprefixed
	 * FIELD_RECEIVEDATESTART and FIELD_RECEIVEDATEEND, and FIELD_ACCESSDATESTART with
	 * FIELD_ACCESSDATEEND, use the same start/end shape.
	 */
	static final String FIELD_STUDYRECEIVEDATESTART = "studyReceiveDateStart";
	static final String FIELD_STUDYRECEIVEDATEEND = "studyReceiveDateEnd";
	static final String FIELD_STUDYLASTDISPLAYDATE = "studyLastDisplayDate";
	static final String FIELD_STUDYID = "studyID";
	static final String FIELD_REFERRINGPHYSICIANNAME = "referringPhysicianName";
	/**
	 * "accessionNumber" is shared with FIELD_WE_ACCESSIONNUMBER. The next line's
	 * "studyDescription" and the later "admissionID" are likewise repeated in
	 * FIELD_WE_STUDYDESCRIPTION and FIELD_WE_ADMISSIONID.
	 */
	static final String FIELD_ACCESSIONNUMBER = "accessionNumber";
	static final String FIELD_STUDYDESCRIPTION = "studyDescription";
	static final String FIELD_PHYSICIANSOFRECORD = "physiciansOfRecord";
	static final String FIELD_NAMEOFPHYSICIANSREADINGSTUDY= "nameOfPhysiciansReadingStudy";
	static final String FIELD_NUMBEROFSTUDYRELATEDSERIES= "numberOfStudyRelatedSeries";
	static final String FIELD_NUMBEROFSTUDYRELATEDIMAGES = "numberOfStudyRelatedImages";
	static final String FIELD_ADMITTINGDIAGNOSESDESCRIPTION= "admittingDiagnosesDescription";
	static final String FIELD_PATIENTSAGE= "patientsAge";
	static final String FIELD_PATIENTSSIZE= "patientsSize";
	static final String FIELD_PATIENTSWEIGHT= "patientsWeight";
	static final String FIELD_OCCUPATION= "occupation";
	static final String FIELD_ADDITIONALPATIENTSHISTORY = "additionalPatientsHistory";
	static final String FIELD_ADMISSIONID = "admissionID";
	/**
	 * archiveFlag, actionStatus, archiveDate and bytes each have a counterpart with a Series
	 * suffix further down: archiveFlagSeries, actionStatusSeries, archiveDateSeries and
	 * bytesSeries. bytes also has bytesImage. The Series set adds archiveReferenceSeries, and
	 * imageArchiveReference holds the image variant.
	 */
	static final String FIELD_ARCHIVEFLAG = "archiveFlag";
	static final String FIELD_ACTIONSTATUS = "actionStatus";
	static final String FIELD_FIXEDFLAG= "fixedFlag";
	static final String FIELD_ARCHIVEDATE= "archiveDate";
	static final String FIELD_BYTES= "bytes";
	static final String FIELD_CUSTOMERID = "customerID";
	static final String FIELD_MODALITIESINSTUDY = "modalitiesInStudy";
	static final String FIELD_MODALITYNAMES = "modalityNames";
	static final String FIELD_OBSERVERNAME = "observerName";
	/**
	 * The constant name says rejected, but the stored string is "numberOfStudyRevokedImages".
	 * FIELD_NUMBER_OF_SERIES_REJECTED_IMAGES likewise holds "numberOfSeriesRevokedImages". A text
	 * search for Rejected among the column values finds neither.
	 */
	static final String FIELD_NUMBER_OF_STUDY_REJECTED_IMAGES = "numberOfStudyRevokedImages";
	/**
	 * These are numbered spare columns: nine here, free1 to free9. There are three more with the
	 * freeSeries prefix and seven with the containerContentFree prefix. The index is part of each
	 * value, so joining the prefix "free" with the number 4 gives "free4", the value of
	 * FIELD_FREE4.
	 */
	static final String FIELD_FREE1="free1";
	static final String FIELD_FREE2="free2";
	static final String FIELD_FREE3="free3";
	static final String FIELD_FREE4="free4";
	static final String FIELD_FREE5="free5";
	static final String FIELD_FREE6="free6";
	static final String FIELD_FREE7="free7";
	static final String FIELD_FREE8="free8";
	static final String FIELD_FREE9="free9";
	/**
	 * The study verification quartet (flag, date, name, type) is separate from
	 * "patientVerificationFlag" at FIELD_PATIENT_VERIFICATION_FLAG. It is also separate from the
	 * unprefixed "verificationFlag" and "verificationName" at FIELD_VERIFICATIONFLAG and
	 * FIELD_VERIFICATIONNAME. All are distinct strings.
	 */
	static final String FIELD_STUDYVERIFICATIONFLAG = "studyVerificationFlag";
	static final String FIELD_STUDYVERIFICATIONDATE = "studyVerificationDate";
	static final String FIELD_STUDYVERIFICATIONNAME = "studyVerificationName";
	static final String FIELD_STUDYVERIFICATIONTYPE = "studyVerificationType";
	/**
	 * Replication columns come in several spellings: "replicationFlag" here, and
	 * "replicationFlagSeries" and "replicationFlagImageType" below. Job status is
	 * "replicationJobStatusStudy" on the next line and "replicationJobStatus" at
	 * FIELD_REPLICATIONJOBSTATUS. None uses the Table.column form;
	 * FIELD_REPLICATION_SOURCE_GROUP_ID and FIELD_REPLICATION_SEQUENCE_ID do.
	 */
	static final String FIELD_REPLICATIONFLAG = "replicationFlag";
	static final String FIELD_REPLICATION_JOB_STATUS_STUDY = "replicationJobStatusStudy";
	/**
	 * The plural "mailAddressesFrom" and "mailAddressesTo" differ by the letters es from
	 * "mailAddressFrom" and "mailAddressTo" at FIELD_MAIL_ADDRESS_FROM and FIELD_MAIL_ADDRESS_TO.
	 * The two pairs never match each other.
	 */
	static final String FIELD_MAIL_ADDRESSES_FROM = "mailAddressesFrom";
	static final String FIELD_MAIL_ADDRESSES_TO = "mailAddressesTo";
	static final String FIELD_MAIL_PARTICIPANTS_FROM = "mailParticipantsFrom";
	static final String FIELD_MAIL_PARTICIPANTS_TO = "mailParticipantsTo";
	static final String FIELD_MAIL_RECEPTION_STATUS = "mailReceptionStatus";
	/**
	 * "remoteArchiveFlag" has a Series-suffixed twin, "remoteArchiveFlagSeries", at
	 * FIELD_REMOTE_ARCHIVE_FLAG_SERIES.
	 */
	static final String FIELD_REMOTE_ARCHIVE_FLAG = "remoteArchiveFlag";
	static final String FIELD_RETENTION_TIME = "retentionTime";
	static final String FIELD_XDS_REGISTRATION_STATUS = "xdsRegistrationStatus";
	/**
	 * Key-image and annotation presence use study-prefixed names here and series-prefixed names at
	 * FIELD_SERIES_HAS_KEYIMAGES and FIELD_SERIES_HAS_ANNOTATIONS. The same holds for cache status
	 * two lines below.
	 */
	static final String FIELD_STUDY_HAS_KEYIMAGES = "studyHasKeyImages";
	static final String FIELD_STUDY_HAS_ANNOTATIONS = "studyHasAnnotations";
	static final String FIELD_RESULT_STATUS = "resultStatus";
	static final String FIELD_SHORT_RESULT_STATUS = "shortResultStatus";
	static final String FIELD_STUDY_CACHE_STATUS = "studyCacheStatus";
	static final String FIELD_SERIES_CACHE_STATUS = "seriesCacheStatus";



	/**
	 * This is the bare "jiveStudyDataID", also held by FIELD_RW_JIVESTUDYDATAID.
	 * FIELD_JIVESTUDYDATAID_ is its JiveStudyData-qualified form. A trailing underscore on the
	 * constant name marks a qualified variant here and on six others: FIELD_JIVESERIESDATAID_,
	 * FIELD_STUDYINSTANCEUID_, FIELD_JIVECONTAINERDATAID_, FIELD_SVS_RESOURCEID_,
	 * FIELD_CONCEPT_RESOURCEID_ and FIELD_SVS_LANGUAGE_RESOURCEID_.
	 */
	static final String FIELD_JIVESTUDYDATAID = "jiveStudyDataID";
	/**
	 * "seriesInstanceUID" is shared with FIELD_DATA_CHANGE_SERIES_INSTANCE_UID.
	 * FIELD_DOC_ENTRY_SERIES_INSTANCE_UID qualifies the same column name with JiveDocumentEntry.
	 */
	static final String FIELD_SERIESINSTANCEUID = "seriesInstanceUID";
	static final String FIELD_SERIESDATE = "seriesDate";
	static final String FIELD_REQUESTEDPROCEDUREID = "requestedProcedureID";
	/**
	 * The value is spelled "sceduledProcedureStepID". It therefore does not equal
	 * "scheduledProcedureStepID", held by FIELD_WE_SCHEDULEDPROCEDURESTRPID.
	 */
	static final String FIELD_SCEDULEDPROCEDURESTEPID = "sceduledProcedureStepID";
	static final String FIELD_PERFPROCEDURESTEPSTARTDATE = "perfProcedureStepStartDate";
	static final String FIELD_PERFPROCEDURESTEPSTARTTIME = "perfProcedureStepStartTime";
	static final String FIELD_SERIESTIME = "seriesTime";
	/**
	 * "modality" is shared with FIELD_WE_MODALITY. "modalitiesInStudy", "modalityNames" and
	 * "modalityName" are three further, distinct strings.
	 */
	static final String FIELD_MODALITY = "modality";
	static final String FIELD_SERIESNUMBER= "seriesNumber";
	static final String FIELD_LATERALITY = "laterality";
	static final String FIELD_PERFORMINGPHYSICIANSNAME = "performingPhysiciansName";
	static final String FIELD_OPERATORSNAME = "operatorsName";
	static final String FIELD_PROTOCOLNAME = "protocolName";

	static final String FIELD_SERIESDESCRIPTION = "seriesDescription";
	static final String FIELD_BODYPARTEXAMINED = "bodyPartExamined";
	static final String FIELD_PATIENTPOSITION= "patientPosition";
	/**
	 * Image counts appear under several unrelated strings: "jiveNumberOfImages" here,
	 * "numberOfSeriesRelatedImages", "imagesInAquisition" and "imageCount". Each must be used
	 * exactly as spelled.
	 */
	static final String FIELD_JIVENUMBEROFIMAGES = "jiveNumberOfImages";
	/**
	 * "imageCols" and "imageRows" are a separate pair from "rowsValue" and "colsValue" further
	 * down. The two pairs also list columns and rows in opposite order.
	 */
	static final String FIELD_IMAGECOLS = "imageCols";
	static final String FIELD_IMAGEROWS = "imageRows";
	/**
	 * Calling and called AE names sit here. The related strings "aeTitle" at FIELD_JSPH_AE_TITLE
	 * and "scheduledStationAETitle" at FIELD_WE_SCHEDULEDSTATIONAETITLE are different columns.
	 */
	static final String FIELD_CALLINGAE= "callingAE";
	static final String FIELD_CALLEDAE= "calledAE";
	static final String FIELD_MANUFACTURER= "manufacturer";
	static final String FIELD_INSTITUTIONNAME = "institutionName";
	static final String FIELD_INSTITUTIONADDRESS = "institutionAddress";
	static final String FIELD_MODALITYNAME = "modalityName";
	static final String FIELD_INSTITUTIONALDEPARTMENTNAME= "institutionalDepartmentName";
	static final String FIELD_MANUFACTURERSMODELNAME = "manufacturersModelName";
	/**
	 * The constant name is spelled DEVIDE, but the value is "deviceSerialNumber". Searches for the
	 * column should use the value.
	 */
	static final String FIELD_DEVIDESERIALNUMBER= "deviceSerialNumber";

	/**
	 * "status" is held by five constants: this one, FIELD_RES_status, FIELD_RT_STATUS,
	 * FIELD_SYNC_JOB_STATUS and FIELD_SYNC_SCP_STATUS. In a switch on a column name, only one of
	 * them may be a case label, because two would be duplicate labels. "errorComment" is likewise
	 * shared with FIELD_SYNC_JOB_ERROR_COMMENT.
	 */
	static final String FIELD_STATUS = "status";
	static final String FIELD_ERROR = "error";
	static final String FIELD_ERRORCOMMENT = "errorComment";
	/**
	 * "host" and "port" are bare names, and FIELD_SP_HOST qualifies "host" with JiveStoragePool.
	 * Other groups use their own strings: "syncHost", "syncPort", "spHost" and "remotePort".
	 * FIELD_HOST_NAME is the all-lowercase "hostname".
	 */
	static final String FIELD_HOST= "host";
	static final String FIELD_PORT= "port";
	static final String FIELD_TRANSFERSYNTAX= "transferSyntax";

	static final String FIELD_RECEIVEDATESTART = "receiveDateStart";
	static final String FIELD_RECEIVEDATEEND = "receiveDateEnd";
	/**
	 * "lastDisplayDate" and "studyLastDisplayDate" are separate columns. The study prefix alone
	 * tells them apart.
	 */
	static final String FIELD_LASTDISPLAYDATE= "lastDisplayDate";
	static final String FIELD_SOFTWAREVERSIONS = "softwareVersions";
	static final String FIELD_PIXELPADDINGVALUE = "pixelPaddingValue";
	static final String FIELD_SPATIALRESOLUTION = "spatialResolution";
	/**
	 * "sopClassUID" differs from "sopClassUIDin" at FIELD_SOPCLASSUIDIN by the trailing lowercase
	 * "in", so the two never match.
	 */
	static final String FIELD_SOPCLASSUID = "sopClassUID";
	static final String FIELD_IMAGESINAQUISITION = "imagesInAquisition";
	static final String FIELD_PHOTOMETRICINTERPRETATION = "photometricInterpretation";
	static final String FIELD_NUMBEROFSERIESRELATEDIMAGES= "numberOfSeriesRelatedImages";
	static final String FIELD_STATIONNAME = "stationName";
	static final String FIELD_ARCHIVEFLAGSERIES = "archiveFlagSeries";
	static final String FIELD_ARCHIVEDATESERIES = "archiveDateSeries";
	static final String FIELD_ACTIONSTATUSSERIES = "actionStatusSeries";
	static final String FIELD_ARCHIVEREFERENCESERIES = "archiveReferenceSeries";
	static final String FIELD_BYTESSERIES = "bytesSeries";
	static final String FIELD_NUMBER_OF_SERIES_REJECTED_IMAGES = "numberOfSeriesRevokedImages";
	static final String FIELD_FREESERIES1= "freeSeries1";
	static final String FIELD_FREESERIES2 = "freeSeries2";
	static final String FIELD_FREESERIES3 = "freeSeries3";
	static final String FIELD_SERIES_HAS_KEYIMAGES = "seriesHasKeyImages";
	static final String FIELD_SERIES_HAS_ANNOTATIONS = "seriesHasAnnotations";

	/**
	 * The series key appears in bare form and in the JiveSeriesData-qualified form, the latter
	 * marked by the trailing underscore on its constant name. The constants after these carry
	 * image names.
	 */
	static final String FIELD_JIVESERIESDATAID = "jiveSeriesDataID";
	static final String FIELD_JIVESERIESDATAID_ = "JiveSeriesData.jiveSeriesDataID";
	/**
	 * The FIELD_IMAGE_ prefix appears only in the constant names; the values "dicomWindow",
	 * "pixelSpacing", "orientation" and "pixelRange" carry no prefix. "orientation" is a different
	 * string from "patientOrientation".
	 */
	static final String FIELD_IMAGE_DICOMWINDOW= "dicomWindow";
	static final String FIELD_IMAGE_PIXELSPACING = "pixelSpacing";
	static final String FIELD_IMAGE_ORIENTATION= "orientation";
	static final String FIELD_IMAGE_PIXEL_RANGE= "pixelRange";
	/**
	 * "imageNumber" is also the value of FIELD_RW_ImageNumber. "jiveImageNumber" and
	 * "lastImageNumber" are separate strings.
	 */
	static final String FIELD_IMAGENUMBER= "imageNumber";
	static final String FIELD_KEYIMAGE = "keyImage";
	static final String FIELD_ROWSVALUE= "rowsValue";
	static final String FIELD_COLSVALUE= "colsValue";
	/**
	 * Four constants hold the bare "sopInstanceUID": this one,
	 * FIELD_XDS_DOCUMENT_SHARE_SOP_INSTANCE_UID, FIELD_XDS_REFERENCED_IDS_SOP_INSTANCE_UID and
	 * FIELD_DATA_CHANGE_SOP_INSTANCE_UID. FIELD_DOC_PART_SOP_INSTANCE_UID qualifies it with
	 * JiveDocumentPart.
	 */
	static final String FIELD_SOPINSTANCEUID= "sopInstanceUID";
	static final String FIELD_SOPCLASSUIDIN = "sopClassUIDin";
	static final String FIELD_JIVEIMAGENUMBER = "jiveImageNumber";
	static final String FIELD_BYTESIMAGE= "bytesImage";
	static final String FIELD_IMAGEORDERVALUE = "imageOrderValue";
	static final String FIELD_IMAGEDELETED = "imageDeleted";
	static final String FIELD_IMAGEARCHIVEREFERENCE = "imageArchiveReference";
	/**
	 * "photometric" is a different string from "photometricInterpretation" at
	 * FIELD_PHOTOMETRICINTERPRETATION.
	 */
	static final String FIELD_PHOTOMETRIC   = "photometric";
	static final String FIELD_IMAGEDATE= "imageDate";
	static final String FIELD_IMAGETIME= "imageTime";
	static final String FIELD_IMAGETYPE= "imageType";
	/**
	 * "server" is shared with FIELD_RT_SERVER. FIELD_DELETESERVER holds "deleteServer" instead.
	 */
	static final String FIELD_SERVER= "server";
	static final String FIELD_REPLICATIONID= "replicationID";
	static final String FIELD_OUTDATED= "outdated";
	static final String FIELD_REPLICATIONFLAGIMAGETYPE = "replicationFlagImageType";
	/**
	 * The three constant names spell ACCQUISITION, while their values use "acquisition". Text
	 * searches for the columns should use the values.
	 */
	static final String FIELD_ACCQUISITIONNUMBER = "acquisitionNumber";
	static final String FIELD_ACCQUISITIONDATE = "acquisitionDate";
	static final String FIELD_ACCQUISITIONTIME = "acquisitionTime";
	static final String FIELD_IMAGECOMMENTS = "imageComments";
	static final String FIELD_DERIVATIONDESCRIPTION = "derivationDescription";
	static final String FIELD_PATIENTORIENTATION = "patientOrientation";
	static final String FIELD_BITSALLOCATED = "bitsAllocated";
	static final String FIELD_NUMBEROFFRAMES = "numberOfFrames";
	/**
	 * "instanceNumber" and "jiveInstanceNumber" follow the same pairing as "imageNumber" and
	 * "jiveImageNumber".
	 */
	static final String FIELD_INSTANCENUMBER= "instanceNumber";
	static final String FIELD_JIVEINSTANCENUMBER = "jiveInstanceNumber";
	static final String FIELD_REPLICATIONFLAGSERIES= "replicationFlagSeries";
	static final String FIELD_REPLICATIONJOBSTATUS = "replicationJobStatus";
	static final String FIELD_MAIL_ADDRESS_FROM = "mailAddressFrom";
	static final String FIELD_MAIL_ADDRESS_TO = "mailAddressTo";
	static final String FIELD_REMOTE_ARCHIVE_FLAG_SERIES= "remoteArchiveFlagSeries";


	/**
	 * These qualify the study key and study UID with JiveStudyData. The qualification keeps a
	 * reference unambiguous when another table holding "jiveStudyDataID" or "studyInstanceUID" is
	 * in the same statement.
	 */
	static final String FIELD_JIVESTUDYDATAID_= "JiveStudyData.jiveStudyDataID";
	static final String FIELD_STUDYINSTANCEUID_ = "JiveStudyData.studyInstanceUID";

	/**
	 * Six presentation strings here are repeated exactly at FIELD_PS_STATUS through
	 * FIELD_PRESENTATION_CREATORS_NAME, which use underscore-separated constant names. Either set
	 * yields identical values.
	 */
	static final String FIELD_PSSTATUS = "psStatus";
	static final String FIELD_REFERENCEDSTUDYINSTANCEUID= "referencedStudyInstanceUID";
	static final String FIELD_PRESENTATIONLABEL= "presentationLabel";
	static final String FIELD_PRESENTATIONDESCRIPTION = "presentationDescription";
	static final String FIELD_PRESENTATIONDCREATIONSDATE = "presentationCreationsDate";
	static final String FIELD_PRESENTATIONDCREATIONSTIME = "presentationCreationsTime";
	static final String FIELD_PRESENTATIONDCREATORSNAME = "presentationCreatorsName";
	static final String FIELD_CONTENTDATE = "contentDate";
	static final String FIELD_CONTENTTIME = "contentTime";
	static final String FIELD_OBSERVATIONDATETIME = "observationDateTime";
	/**
	 * A coded concept is stored as four columns: value, designator, version and meaning. The
	 * report constants use the same four-part shape as code, schema, version and meaning for the
	 * dicom, finding, assessment and laterality sets. Location and recommendation have only code
	 * and schema.
	 */
	static final String FIELD_CONCEPTNAMECODEVALUE = "conceptNameCodeValue";
	static final String FIELD_CONCEPTNAMEDESIGNATOR = "conceptNameDesignator";
	static final String FIELD_CONCEPTNAMECODEVERSION = "conceptNameCodeVersion";
	static final String FIELD_CONCEPTNAMECODEMEANING= "conceptNameCodeMeaning";
	/**
	 * "verificationDateTime" is also the value of FIELD_RW_verificationDateTime.
	 */
	static final String FIELD_COMPLETIONFLAG = "completionFlag";
	static final String FIELD_VERIFICATIONFLAG = "verificationFlag";
	static final String FIELD_VERIFYINGORGANISATION = "verifyingOrganisation";
	static final String FIELD_VERIFICATIONDATETIME = "verificationDateTime";
	static final String FIELD_VERIFICATIONNAME= "verificationName";
	static final String FIELD_TEMPLATEIDENTIFIER= "templateIdentifier";
	static final String FIELD_CASESCORE= "caseScore";

	/**
	 * "instanceDeleted" is followed by seven columns sharing the delete prefix: ID, date, login
	 * name, server, type, item and reason.
	 */
	static final String FIELD_INSTANCEDELETED = "instanceDeleted";
	static final String FIELD_DELETEID = "deleteID";
	static final String FIELD_DELETEDATE = "deleteDate";
	static final String FIELD_DELETELOGINNAME= "deleteLoginName";
	static final String FIELD_DELETESERVER= "deleteServer";
	static final String FIELD_DELETETYPE= "deleteType";
	static final String FIELD_DELETEITEM= "deleteItem";
	static final String FIELD_DELETEREASON= "deleteReason";

	/**
	 * The bare "jiveStoragePoolID" is also held by FIELD_SYNC_POOL_ID. Every FIELD_SP_ constant
	 * that follows, nineteen in all, has a value starting with "JiveStoragePool.", so each names a
	 * column of that table in qualified form.
	 */
	static final String FIELD_JIVESTORAGEPOOLID = "jiveStoragePoolID";
	static final String FIELD_SP_JIVESTORAGEPOOLID = "JiveStoragePool.jiveStoragePoolID";
	static final String FIELD_SP_HOST = "JiveStoragePool.host";
	static final String FIELD_SP_FOLDER= "JiveStoragePool.folder";
	static final String FIELD_SP_READONLY = "JiveStoragePool.readonly";
	static final String FIELD_SP_FULL = "JiveStoragePool.full";
	static final String FIELD_SP_ACTIVE = "JiveStoragePool.active";
	static final String FIELD_SP_ENABLED = "JiveStoragePool.enabled";
	static final String FIELD_SP_SIZE= "JiveStoragePool.size";
	static final String FIELD_SP_FULLTHRESHOLD= "JiveStoragePool.fullThreshold";
	static final String FIELD_SP_MAXSERIES  = "JiveStoragePool.maxSeries";
	static final String FIELD_SP_DESCRIPTION = "JiveStoragePool.description";
	static final String FIELD_SP_COMMENT = "JiveStoragePool.comment";
	static final String FIELD_SP_GROUPID = "JiveStoragePool.groupID";
	static final String FIELD_SP_SERIES_COUNT = "JiveStoragePool.seriesCount";
	/**
	 * Pools and groups both carry delete and update modes. FIELD_GROUP_DELETE_MODE and
	 * FIELD_GROUP_UPDATE_MODE give the JiveStoragePoolGroups-qualified forms of the same column
	 * names.
	 */
	static final String FIELD_SP_DELETE_MODE = "JiveStoragePool.deleteMode";
	static final String FIELD_SP_UPDATE_MODE = "JiveStoragePool.updateMode";
	static final String FIELD_SP_SUBDIRECTORYTYPE = "JiveStoragePool.subDirectoryType";
	static final String FIELD_SP_STORAGE_TYPE = "JiveStoragePool.storageType";
	static final String FIELD_SP_STORAGE_CONFIG = "JiveStoragePool.storageConfig";

	/**
	 * "groupID" appears in three forms: bare here, "JiveStoragePool.groupID" at FIELD_SP_GROUPID,
	 * and "JiveStoragePoolGroups.groupID" at FIELD_GROUP_GROUP_ID. Choosing the qualified form
	 * picks which table's column a joined query reads.
	 */
	static final String FIELD_GROUP_ID= "groupID";
	static final String FIELD_GROUP_NAME = "groupName";
	/**
	 * The constant name is spelled ENALBED, but the value is "enabled". That string is shared with
	 * FIELD_SYNC_ENABLED and qualified at FIELD_SP_ENABLED and FIELD_GROUP_ENABLED.
	 */
	static final String FIELD_ENALBED = "enabled";
	static final String FIELD_ACCESS_PRIORITY	= "accessPriority";
	static final String FIELD_GROUP_TYPE = "groupType";
	static final String FIELD_WRITE_ONCE = "writeOnce";

	static final String FIELD_JIVE_TENANT_ID = "jiveTenantID";

	/**
	 * "loginName" is also the value of FIELD_LOGIN_NAME. "userName" at FIELD_USER_NAME and "user"
	 * at FIELD_USER are different strings.
	 */
	static final String FIELD_USER_LOGIN_NAME = "loginName";
	static final String FIELD_USER_LAST_NAME = "lastName";
	static final String FIELD_USER_FIRST_NAME = "firstName";
	static final String FIELD_USER_PASSWORD = "password";
	static final String FIELD_USER_EXPIRE_DATE = "expireDate";
	static final String FIELD_USER_LOCKED_UNTIL = "lockedUntil";
	static final String FIELD_USER_DEACTIVATED = "deactivated";
	static final String FIELD_USER_EXTERNAL = "external";
	static final String FIELD_USER_UPDATE_PASSWORD = "updatePassword";
	static final String FIELD_USER_PASSWORD_HISTORY = "passwordHistory";

	/**
	 * "groupName" here equals FIELD_GROUP_NAME, so the two constants are interchangeable.
	 * FIELD_GROUP_GROUP_NAME is the JiveStoragePoolGroups-qualified form.
	 */
	static final String FIELD_GD_GROUP_NAME = "groupName";
	static final String FIELD_GD_RIGHTS = "rights";
	static final String FIELD_GD_SQL_APPEND = "sqlAppend";
	static final String FIELD_GD_EXCLUDE_MSQ_NODES = "excludeMSQNodes";

	/**
	 * Nine constants here qualify columns with JiveStoragePoolGroups. The FIELD_GROUP_ prefix
	 * alone does not mean a qualified value: FIELD_GROUP_ID, FIELD_GROUP_NAME, FIELD_GROUP_TYPE
	 * and FIELD_GROUP_RIGHT hold bare names.
	 */
	static final String FIELD_GROUP_GROUP_ID = "JiveStoragePoolGroups.groupID";
	static final String FIELD_GROUP_GROUP_NAME = "JiveStoragePoolGroups.groupName";
	static final String FIELD_GROUP_ENABLED = "JiveStoragePoolGroups.enabled";
	static final String FIELD_GROUP_ACCESS_PRIORITY	= "JiveStoragePoolGroups.accessPriority";
	static final String FIELD_GROUP_GROUP_TYPE = "JiveStoragePoolGroups.groupType";
	static final String FIELD_GROUP_UPDATE_MODE = "JiveStoragePoolGroups.updateMode";
	static final String FIELD_GROUP_DELETE_MODE = "JiveStoragePoolGroups.deleteMode";
	static final String FIELD_GROUP_RETENTION_TIME_AWARE = "JiveStoragePoolGroups.retentionTimeAware";
	static final String FIELD_GROUP_LOCKED = "JiveStoragePoolGroups.locked";

	/**
	 * "jiveWorklistEntryID" is defined twice, here and at FIELD_WE_JIVEWORKLISTENTRYID, with
	 * identical values.
	 */
	static final String FIELD_JIVEWORKLISTENTRYID = "jiveWorklistEntryID";

	/**
	 * Many FIELD_WE_ values repeat strings defined above. Examples are "modality",
	 * "accessionNumber", "studyDescription", "admissionID", "currentPatientLocation",
	 * "studyInstanceUID", "patientsName", "patientsBirthDate", "patientsSex" and "patientsWeight".
	 */
	static final String FIELD_WE_ASSIGNEDFLAG = "assignedFlag";
	static final String FIELD_WE_JIVEWORKLISTENTRYID = "jiveWorklistEntryID";
	static final String FIELD_WE_SCHEDULEDSTATIONAETITLE = "scheduledStationAETitle";
	static final String FIELD_WE_SCHEDULEDPROCEDURESTEPSTARTDATE = "scheduledProcedureStepStartDate";
	static final String FIELD_WE_SCHEDULEDPROCEDURESTEPSTARTTIME = "scheduledProcedureStepStartTime";
	static final String FIELD_WE_MODALITY = "modality";
	static final String FIELD_WE_SCHEDULEDPERFORMINGPHYSICIANSNAME = "scheduledPerformingPhysiciansName";
	static final String FIELD_WE_SCHEDULEDPROCEDURESTEPDESCRIPTION	 = "scheduledProcedureStepDescription";
	static final String FIELD_WE_SCHEDULEDPROCEDURESTEPSTATIONNAME = "scheduledProcedureStepStationName";
	static final String FIELD_WE_SCHEDULEDPROCEDURESTEPLOCATION = "scheduledProcedureStepLocation";
	static final String FIELD_WE_PREMEDICATION = "preMedication";
	static final String FIELD_WE_SCHEDULEDPROCEDURESTRPID= "scheduledProcedureStepID";
	static final String FIELD_WE_REQUESTEDCONTRASTAGENT = "requestedContrastAgent";
	static final String FIELD_WE_SCHEDULEDPROCEDURESTEPSTATUS = "scheduledProcedureStepStatus";
	/**
	 * The value ends in lowercase "Id", whereas FIELD_REQUESTEDPROCEDUREID ends in "ID".
	 * "requestedProcedureId".equals("requestedProcedureID") is false, while equalsIgnoreCase is
	 * true.
	 */
	static final String FIELD_WE_REQUESTEDPROCEDUREID= "requestedProcedureId";
	static final String FIELD_WE_REQUESTEDPROCEDUREDESCRIPTION = "requestedProcedureDescription";
	static final String FIELD_WE_REQUESTEDPROCEDUREPRIORITY = "requestedProcedurePriority";
	static final String FIELD_WE_PATIENTTRANSPORTARRANGEMENTS = "patientTransportArrangements";
	static final String FIELD_WE_ACCESSIONNUMBER= "accessionNumber";
	static final String FIELD_WE_STUDYDESCRIPTION = "studyDescription";
	static final String FIELD_WE_REQUESTEDPHYSICIAN = "requestedPhysician";
	static final String FIELD_WE_REFERINGPHYSICIANSNAME = "referringPhysiciansName";
	static final String FIELD_WE_ADMISSIONID= "admissionID";
	static final String FIELD_WE_CURRENTPATIENTLOCATION = "currentPatientLocation";
	static final String FIELD_WE_STUDYINSTANCEUID = "studyInstanceUID";
	static final String FIELD_WE_PATIENTSNAME = "patientsName";
	/**
	 * "patientsId" differs from FIELD_PATIENTSID's "patientsID" only in the case of the last
	 * letter. FIELD_RES_patientsID uses the uppercase form.
	 */
	static final String FIELD_WE_PATIENTSID = "patientsId";
	static final String FIELD_WE_PATIENTSBIRTHDATE = "patientsBirthDate";
	/**
	 * The constant name and value disagree; the value is "authorityUniversalID", identical to
	 * FIELD_AUTHORITY_UNIVERSAL_ID.
	 */
	static final String FIELD_WE_UNIVERSALENTITYID   = "authorityUniversalID";
	static final String FIELD_WE_PATIENTSSEX = "patientsSex";
	/**
	 * These three differ from their patient-block counterparts. "otherPatientIds" differs from
	 * "otherPatientsID", "otherPatientNames" from "otherPatientsNames", and "patientBirthName"
	 * from "patientsBirthName". None of the pairs compares equal.
	 */
	static final String FIELD_WE_OTHERPATIENTIDS= "otherPatientIds";
	static final String FIELD_WE_OTHERPATIENTNAMES = "otherPatientNames";
	static final String FIELD_WE_PATIENTBIRTHNAME    = "patientBirthName";
	static final String FIELD_WE_PATIENTSWEIGHT = "patientsWeight";
	static final String FIELD_WE_CONFIDENTIALCONSTRAINTONPATIENTDATA= "confidentialConstraintOnPatientData";


	static final String FIELD_WE_PATIENTSTATE = "patientState";
	static final String FIELD_WE_PREGNANCYSTATS = "pregnancyStats";
	static final String FIELD_WE_MEDICALALERTS = "medicalAlerts";
	static final String FIELD_WE_CONTRASTALLERGIES = "contrastAllergies";
	static final String FIELD_WE_SPECIALNEEDS = "specialNeeds";
	static final String FIELD_WE_REQUESTINGSERVICE = "requestingService";
	static final String FIELD_WE_VISUSMESSAGEORIGINATOR = "visusMessageOrginator";
	static final String FIELD_WE_VISUSCREATIONDATE = "visusCreationDate";
	static final String FIELD_WE_VISUSCREATIONTIME = "visusCreationTime";
	/**
	 * This value begins with an uppercase V, unlike its neighbours. String.equals is
	 * case-sensitive, so lookups must use "VisusUpdateDate" exactly.
	 */
	static final String FIELD_WE_VISUSUPDATEDATE   = "VisusUpdateDate";
	static final String FIELD_WE_VISUSUPDATETIME = "visusUpdateTime";
	static final String FIELD_WN_VISUSPATIENTCLASS = "visusPatientClass" ;
	static final String FIELD_WN_VISUSMESSAGETYPE = "visusMessageType" ;
	static final String FIELD_JIVERESULTDATAID = "jiveResultDataID";

	/**
	 * Constant names in this group keep the value's camel case after the prefix;
	 * FIELD_RES_textNumber holds "textNumber". FIELD_RES_CHARSET_NAME uses underscores but still
	 * holds "charsetName". "description" is shared with FIELD_SYNC_DESCRIPTION.
	 */
	static final String FIELD_RES_description = "description";
	static final String FIELD_RES_creatingSystem = "creatingSystem";
	static final String FIELD_RES_receivedDate = "receivedDate";
	static final String FIELD_RES_createDate = "createDate";
	static final String FIELD_RES_status = "status";
	static final String FIELD_RES_physician = "physician";
	static final String FIELD_RES_text = "text";
	static final String FIELD_RES_textNumber = "textNumber";
	static final String FIELD_RES_patientsName = "patientsName";
	static final String FIELD_RES_patientsID = "patientsID";
	static final String FIELD_RES_patientsBirthDate= "patientsBirthDate";
	static final String FIELD_RES_identificationsType = "identificationsType";
	static final String FIELD_RES_identificationsValue = "identificationsValue";
	static final String FIELD_RES_textType = "textType";
	static final String FIELD_RES_demographicsCheck = "demographicsCheck";
	static final String FIELD_RES_CHARSET_NAME = "charsetName";

	/**
	 * The report constants start here. FIELD_RW_JIVEPATIENTDATAID and FIELD_RW_JIVESTUDYDATAID
	 * hold the same bare strings as FIELD_JIVEPATIENTDATAID and FIELD_JIVESTUDYDATAID.
	 */
	static final String FIELD_RW_JiveReportRequestDataID = "jiveReportRequestDataID" ;
	static final String FIELD_RW_JIVEPATIENTDATAID = "jivePatientDataID" ;
	static final String FIELD_RW_JIVESTUDYDATAID = "jiveStudyDataID" ;
	static final String FIELD_RW_JiveReportAnamnesisDataID = "jiveReportAnamnesisDataID" ;
	static final String FIELD_RW_ReportRequestID = "reportRequestID" ;
	static final String FIELD_RW_ReportRequestStatus = "reportRequestStatus" ;
	static final String FIELD_RW_ReportRequestTask = "reportRequestTask" ;
	static final String FIELD_RW_ReportRequestExternalTask = "reportRequestExternalTask" ;
	static final String FIELD_RW_ReportRequestApp = "reportRequestApp" ;
	static final String FIELD_RW_ReportRequestDate = "reportRequestDate" ;
	static final String FIELD_RW_ReportRequestUsers = "reportRequestUsers" ;
	static final String FIELD_RW_ReportRequestOriginUsers = "reportRequestOriginUsers" ;
	/**
	 * Request-side patient name, ID, birth date and sex carry the reportRequestPat prefix. They
	 * are distinct from the patient columns such as "patientsName".
	 */
	static final String FIELD_RW_ReportRequestPatName = "reportRequestPatName" ;
	static final String FIELD_RW_ReportRequestPatID = "reportRequestPatID" ;
	static final String FIELD_RW_ReportRequestPatBirthDate = "reportRequestPatBirthDate" ;
	static final String FIELD_RW_ReportRequestPatSex = "reportRequestPatSex" ;
	static final String FIELD_RW_ReportPriority = "reportPriority" ;
	static final String FIELD_RW_dicomCode = "dicomCode" ;
	static final String FIELD_RW_dicomSchema = "dicomSchema" ;
	static final String FIELD_RW_dicomVersion = "dicomVersion" ;
	static final String FIELD_RW_dicomMeaning = "dicomMeaning" ;
	static final String FIELD_RW_ReportCaseNumber = "reportCaseNumber" ;
	static final String FIELD_RW_parentRequestDataID = "parentRequestDataID" ;
	static final String FIELD_RW_requestOverallAssessment = "requestOverallAssessment" ;
	/**
	 * Prior-image columns span several strings: available, ordered, used, used comment and study
	 * date. All share the priorImages prefix except "availableImages".
	 */
	static final String FIELD_RW_PriorImagesAvailable = "priorImagesAvailable" ;
	static final String FIELD_RW_AvailableImages = "availableImages" ;
	static final String FIELD_RW_PriorImagesOrdered = "priorImagesOrdered" ;
	static final String FIELD_RW_ScheduledAssessmentDate = "scheduledAssessmentDate" ;
	static final String FIELD_RW_verificationUser = "verificationUser" ;
	static final String FIELD_RW_verificationDateTime = "verificationDateTime" ;
	static final String FIELD_RW_resultVersion = "resultVersion" ;
	/**
	 * The result key sits beside "jiveSRDataID" at FIELD_RW_JIVESRDATAID. Result columns mostly
	 * share the reportResult prefix.
	 */
	static final String FIELD_RW_JiveReportResultDataID = "jiveReportResultDataID" ;
	static final String FIELD_RW_JIVESRDATAID = "jiveSRDataID" ;
	static final String FIELD_RW_ReportResultID = "reportResultID" ;
	static final String FIELD_RW_ReportResultTask = "reportResultTask" ;
	static final String FIELD_RW_ReportResultStatus = "reportResultStatus" ;
	static final String FIELD_RW_ReportResultApp = "reportResultApp" ;
	static final String FIELD_RW_ReportResultDate = "reportResultDate" ;
	static final String FIELD_RW_ReportResultLastChangedDate = "reportResultLastChangedDate" ;
	static final String FIELD_RW_ReportResultComment = "reportResultComment" ;
	static final String FIELD_RW_ReportResultUser = "reportResultUser" ;
	static final String FIELD_RW_ReportResultErrMessage = "reportResultErrMessage" ;
	static final String FIELD_RW_PriorImagesUsed = "priorImagesUsed" ;
	static final String FIELD_RW_PriorImagesUsedComment = "priorImagesUsedComment" ;
	static final String FIELD_RW_InviteOnClinicalFindings = "inviteOnClinicalFindings" ;
	static final String FIELD_RW_AnamnesisDate = "anamnesisDate" ;
	static final String FIELD_RW_AnamnesisData = "anamnesisData" ;
	static final String FIELD_RW_MammoOverallAssessment = "mammoOverallAssessment" ;
	static final String FIELD_RW_ReportResultExternalTask = "reportResultExternalTask" ;
	static final String FIELD_RW_ReportPVAIntervention = "reportPVAIntervention" ;
	static final String FIELD_RW_priorImagesStudyDate = "priorImagesStudyDate" ;
	static final String FIELD_RW_JiveReportFindingDataID = "jiveReportFindingDataID" ;
	static final String FIELD_RW_FindingCode = "findingCode" ;
	static final String FIELD_RW_FindingSchema = "findingSchema" ;
	static final String FIELD_RW_FindingVersion = "findingVersion" ;
	static final String FIELD_RW_FindingMeaning = "findingMeaning" ;
	static final String FIELD_RW_AssessmentCode = "assessmentCode" ;
	static final String FIELD_RW_AssessmentSchema = "assessmentSchema" ;
	static final String FIELD_RW_AssessmentVersion = "assessmentVersion" ;
	static final String FIELD_RW_AssessmentMeaning = "assessmentMeaning" ;
	/**
	 * Location and recommendation keep only code and schema columns. The finding and assessment
	 * sets around them also carry version and meaning.
	 */
	static final String FIELD_RW_FindingSize = "findingSize" ;
	static final String FIELD_RW_MamilaDistance = "mamilaDistance" ;
	static final String FIELD_RW_LocationCode = "locationCode" ;
	static final String FIELD_RW_LocationSchema = "locationSchema" ;
	static final String FIELD_RW_RecommendationCode = "recommendationCode" ;
	static final String FIELD_RW_RecommendationSchema = "recommendationSchema" ;
	static final String FIELD_RW_FindingManuallyChanged = "findingManuallyChanged" ;
	/**
	 * FIELD_RW_ImageNumber holds "imageNumber", the same string as FIELD_IMAGENUMBER.
	 */
	static final String FIELD_RW_JiveReportQualityDataID = "jiveReportQualityDataID" ;
	static final String FIELD_RW_ImageName = "imageName" ;
	static final String FIELD_RW_ImageNumber = "imageNumber" ;
	static final String FIELD_RW_ImageComment = "imageComment" ;
	static final String FIELD_RW_ImageQualityCode = "imageQualityCode" ;
	static final String FIELD_RW_ImageQualityMeaning = "imageQualityMeaning" ;
	static final String FIELD_RW_ImageRepeatOnMissing = "imageRepeatOnMissing" ;
	static final String FIELD_RW_ImageRepeatOnQuality = "imageRepeatOnQuality" ;
	static final String FIELD_RW_ImageQualitySchema = "imageQualitySchema" ;
	static final String FIELD_RW_ImageLaterality = "imageLaterality" ;
	/**
	 * "imageViewPosition" differs from "viewPosition" at FIELD_RW_ViewPosition.
	 */
	static final String FIELD_RW_ImageViewPosition = "imageViewPosition" ;
	static final String FIELD_RW_JiveReportParenchymDataID = "jiveReportParenchymDataID" ;
	static final String FIELD_RW_LateralityCode = "lateralityCode" ;
	static final String FIELD_RW_LateralitySchema = "lateralitySchema" ;
	static final String FIELD_RW_LateralityVersion = "lateralityVersion" ;
	static final String FIELD_RW_LateralityMeaning = "lateralityMeaning" ;
	static final String FIELD_RW_ParenchymCode = "parenchymCode" ;
	static final String FIELD_RW_ParenchymValue = "parenchymValue" ;
	/**
	 * FIELD_RW_JIVEPRESENTATIONSTATEDATAID holds "jivePresentationStateDataID", identical to
	 * FIELD_JIVEPRESENTATIONSTATEDATAID.
	 */
	static final String FIELD_RW_JiveReportAnnotationDataID = "jiveReportAnnotationDataID" ;
	static final String FIELD_RW_JIVEPRESENTATIONSTATEDATAID = "jivePresentationStateDataID" ;
	static final String FIELD_RW_ParentAnnotation = "parentAnnotation" ;
	static final String FIELD_RW_AnnotationType = "annotationType" ;
	static final String FIELD_RW_AnnotationLayer = "annotationLayer" ;
	static final String FIELD_RW_AnnotationData = "annotationData" ;
	static final String FIELD_RW_AnnotationFlags = "annotationFlags" ;
	static final String FIELD_RW_AnnotationUnits = "annotationUnits" ;
	static final String FIELD_RW_DistanceLayer = "distanceLayer" ;
	static final String FIELD_RW_AnnotationLaterality = "annotationLaterality" ;
	static final String FIELD_RW_MeasuredValue = "measuredValue" ;
	static final String FIELD_RW_TextOffset = "textOffset" ;
	static final String FIELD_RW_TextPrefix = "textPrefix" ;
	static final String FIELD_RW_ViewPosition = "viewPosition" ;
	/**
	 * Consensus attendee columns share the attendee prefix for role, user, absence reason and the
	 * present, mandatory and online flags.
	 */
	static final String FIELD_RW_JiveReportConsensusDataID = "jiveReportConsensusDataID" ;
	static final String FIELD_RW_attendeeRole = "attendeeRole" ;
	static final String FIELD_RW_attendeeUser = "attendeeUser" ;
	static final String FIELD_RW_attendeeAbsentReason = "attendeeAbsentReason" ;
	static final String FIELD_RW_attendeeIsPresent = "attendeeIsPresent" ;
	static final String FIELD_RW_attendeeIsMandatory = "attendeeIsMandatory" ;
	static final String FIELD_RW_attendeeHasParticipatedOnline = "attendeeHasParticipatedOnline" ;
	static final String FIELD_RW_JIVEREPORTUSERDATAID = "jiveReportUserDataID" ;
	static final String FIELD_RW_REPORTUSERNAME = "reportUserName" ;






	static final String FIELD_DATA = "data";

	/**
	 * "jiveSavedViewID" has a lowercase j. FIELD_containerJiveSavedViewID's column part is
	 * "JiveSavedViewID" with an uppercase J, and case-sensitive matching treats them as different.
	 */
	static final String FIELD_JIVESAVEDVIEWID= "jiveSavedViewID";
	static final String FIELD_SHAREDVIEW = "sharedView";
	static final String FIELD_HASCAPTURES = "hasCaptures";
	static final String FIELD_CREATORSIP = "creatorsIP";
	static final String FIELD_MONITORCFG = "monitorConfiguration";

	/**
	 * These are the only two TABLE_ constants, and both hold table names rather than column names.
	 * Neither contains a dot, just like the bare column names.
	 */
	static final String TABLE_WE = "JiveHl7WorklistEntry";
	static final String TABLE_WN = "JiveHl7WorklistName";

	static final String FIELD_ACCESSTYPE = "accessType";
	static final String FIELD_ACCESSDATEEND = "accessDateEnd";
	static final String FIELD_ACCESSDATESTART = "accessDateStart";

	static final String FIELD_DELETED = "deleted";
	static final String FIELD_DISTRIBUTED = "distributed";
	static final String FIELD_USER= "user";
	static final String FIELD_NOTIFIED_HOSTS= "notifiedHosts";

	/**
	 * The counter table's column names are counterID, minValue, maxValue, increment and
	 * counterValue.
	 */
	static final String FIELD_COUNTERID = "counterID";
	static final String FIELD_MINVALUE = "minValue";
	static final String FIELD_MAXVALUE = "maxValue";
	static final String FIELD_INCREMENT = "increment";
	static final String FIELD_COUNTERVALUE = "counterValue";

	/**
	 * Of these, "timestamp" is shared with FIELD_TIMESTAMP, "status" with four other constants and
	 * "server" with FIELD_SERVER. "rtid" appears nowhere else.
	 */
	static final String FIELD_RT_ID = "rtid";
	static final String FIELD_RT_TIMESTAMP = "timestamp";
	static final String FIELD_RT_STATUS = "status";
	static final String FIELD_RT_SERVER = "server";
	static final String FIELD_RT_REASON = "reason";

	static final String FIELD_IMAGE_COUNT = "imageCount";
	static final String FIELD_NROF_PREEXAMS = "nrOfPreexams";
	static final String FIELD_ADDCAPTURES= "addCaptures";
	static final String FIELD_ANONYMIZE = "anonymize";

	static final String FIELD_CUSTOM_PROPERTIES = "customProperties";

	/**
	 * Container constant names keep the value's lowercase start, so FIELD_jiveContainerDataID
	 * holds "jiveContainerDataID". FIELD_JIVECONTAINERDATAID_ qualifies it with JiveContainerData,
	 * and FIELD_ContainerJiveContainerDataID with JiveContainerContentData.
	 */
	static final String FIELD_jiveContainerDataID = "jiveContainerDataID";
	static final String FIELD_JIVECONTAINERDATAID_  = "JiveContainerData.jiveContainerDataID";
	static final String FIELD_containerName = "containerName";
	static final String FIELD_containerOwner = "containerOwner";
	static final String FIELD_containerCreationDateTime = "containerCreationDateTime";
	static final String FIELD_containerLastChangeDateTime = "containerLastChangeDateTime";
	static final String FIELD_containerPublicFlag = "containerPublicFlag";
	static final String FIELD_containerDemoFlag = "containerDemoFlag";
	static final String FIELD_containerType = "containerType";
	static final String FIELD_containerDescription = "containerDescription";
	static final String FIELD_parentContainerDataID = "parentContainerDataID";
	static final String FIELD_containerSerialDataID = "containerSerialDataID";
	static final String FIELD_containerInstanceUID = "containerInstanceUID";
	static final String FIELD_containerStartDateTime = "containerStartDateTime";
	static final String FIELD_containerEndDateTime = "containerEndDateTime";
	static final String FIELD_containerRRule = "containerRRule";
	static final String FIELD_containerREndDateTime = "containerREndDateTime";
	static final String FIELD_containerRevisionNumber = "containerRevisionNumber";
	static final String FIELD_containerLocation = "containerLocation";
	static final String FIELD_containerExceptionDate = "containerExceptionDate";
	static final String FIELD_containerTransparency = "containerTransparency";
	static final String FIELD_containerFulltimeFlag = "containerFulltimeFlag";
	/**
	 * "containerLocked" is distinct from "JiveStoragePoolGroups.locked" at FIELD_GROUP_LOCKED.
	 */
	static final String FIELD_containerLocked = "containerLocked";
	static final String FIELD_containerFillableUntil = "containerFillableUntil";
	static final String FIELD_CONTAINER_CASE_COLLECTION_LEVEL = "containerCaseCollectionLevel";
	static final String FIELD_CONTAINER_APPOINTMENT_GROUP = "containerAppointmentGroup";
	static final String FIELD_CONTAINER_SHARED_FLAG = "containerSharedFlag";
	/**
	 * "userRight" and "groupRight" are distinct from "rights" at FIELD_GD_RIGHTS.
	 */
	static final String FIELD_USER_RIGHT = "userRight";
	static final String FIELD_GROUP_RIGHT = "groupRight";

	static final String FIELD_jiveContainerContentDataID = "jiveContainerContentDataID";
	static final String FIELD_demoStatus = "demoStatus";
	static final String FIELD_demoPresenter = "demoPresenter";
	static final String FIELD_presentationDateTime = "presentationDateTime";
	static final String FIELD_presentationDuration = "presentationDuration";
	static final String FIELD_studyAddedBy = "studyAddedBy";
	static final String FIELD_studyAddedDateTime = "studyAddedDateTime";
	static final String FIELD_containerContentCaptureFlag = "containerContentCaptureFlag";
	static final String FIELD_containerContentCaptureIndex = "containerContentCaptureIndex";
	/**
	 * The column part here is "JiveSavedViewID" with an uppercase J, unlike
	 * FIELD_JIVESAVEDVIEWID's "jiveSavedViewID".
	 */
	static final String FIELD_containerJiveSavedViewID = "JiveContainerContentData.JiveSavedViewID";
	static final String FIELD_containerContentFree1= "containerContentFree1";
	static final String FIELD_containerContentFree2= "containerContentFree2";
	static final String FIELD_containerContentFree3= "containerContentFree3";
	static final String FIELD_containerContentFree4= "containerContentFree4";
	static final String FIELD_containerContentFree5= "containerContentFree5";
	static final String FIELD_containerContentFree6= "containerContentFree6";
	static final String FIELD_containerContentFree7= "containerContentFree7";
	/**
	 * These two qualify "studyInstanceUID" and "jiveContainerDataID" with
	 * JiveContainerContentData. The second shares its column part with FIELD_JIVECONTAINERDATAID_,
	 * which uses a different table prefix.
	 */
	static final String FIELD_containerStudyInstanceUID = "JiveContainerContentData.studyInstanceUID";
	static final String FIELD_ContainerJiveContainerDataID = "JiveContainerContentData.jiveContainerDataID";

	static final String FIELD_sortOrder = "sortOrder";
	static final String FIELD_presentationMode= "presentationMode";
	static final String FIELD_columnData = "columnData";
	static final String FIELD_containerColorData = "containerColorData";
	static final String FIELD_containerPanelHeight = "containerPanelHeight";

	static final String FIELD_jiveContainerRulesDataID = "jiveContainerRulesDataID";
	static final String FIELD_dicomLevel = "dicomLevel";
	static final String FIELD_conditionsData = "conditionsData";

	/**
	 * "hostname" is all lowercase, unlike the camel-case values around it.
	 */
	static final String FIELD_HOST_NAME = "hostname";
	static final String FIELD_MONITOR_MANUFACTURER_ID = "monitorManufacturerID";
	static final String FIELD_MONITOR_PRODUCT_ID = "monitorProductID";
	static final String FIELD_MONITOR_ID_NUMERIC = "monitorIDNumeric";
	static final String FIELD_MONITOR_NAME = "monitorName";
	static final String FIELD_RESOLUTION = "resolution";
	static final String FIELD_COLOR_DEPTH = "colorDepth";
	static final String FIELD_IMAGE_SIZE= "imageSize";
	static final String FIELD_GRAPHICS_DEVICE = "graphicsDevice";
	/**
	 * "monitorIDs", "monitorID" and "monitorIDNumeric" are three separate columns.
	 */
	static final String FIELD_MONITOR_IDS = "monitorIDs";
	static final String FIELD_MAC_ADDRESS = "macAddress";
	static final String FIELD_JIVE_WORKSTATION_ID = "jiveWorkstationID";
	/**
	 * "comment" is bare; FIELD_SP_COMMENT qualifies the same column name with JiveStoragePool.
	 */
	static final String FIELD_COMMENT = "comment";
	static final String FIELD_MONITOR_ID = "monitorID";
	static final String FIELD_JIVE_TEST_ID = "jiveTestID";
	static final String FIELD_STATE = "state";
	static final String FIELD_USER_NAME = "userName";
	static final String FIELD_LOGIN_NAME = "loginName";
	static final String FIELD_TIMESTAMP = "timestamp";

	/**
	 * "id" is the shortest column value in the interface.
	 */
	static final String FIELD_SCHEMA_ID = "id";
	static final String FIELD_SCHEMA_VERSION = "schemaVersion";
	static final String FIELD_SCHEMA_LAST_UPDATE_DATE = "lastUpdateDate";
	static final String FIELD_SCHEMA_LAST_UPDATE_COMMENT = "lastUpdateComment";

	// sync job
	static final String FIELD_SYNC_JOB_ID = "jobID";
	/**
	 * "errorComment" is shared with FIELD_ERRORCOMMENT. "queuePosition" is also held by
	 * FIELD_SYNC_SCP_QUEUE_POSITION, and "status" by four other constants.
	 */
	static final String FIELD_SYNC_JOB_STATUS = "status";
	static final String FIELD_SYNC_JOB_QUEUE_POSITION = "queuePosition";
	static final String FIELD_SYNC_JOB_CREATION_DATE = "creationDate";
	static final String FIELD_SYNC_JOB_START_DATE = "startDate";
	static final String FIELD_SYNC_JOB_END_DATE = "endDate";
	static final String FIELD_SYNC_JOB_ERROR_COUNT = "errorCount";
	static final String FIELD_SYNC_JOB_ERROR_COMMENT = "errorComment";
	static final String FIELD_SYNC_JOB_SYNC_KEY = "syncKey";

	// sync item
	static final String FIELD_SYNC_DESCRIPTION = "description";
	/**
	 * FIELD_SYNC_POOL_ID holds the bare "jiveStoragePoolID", the same string as
	 * FIELD_JIVESTORAGEPOOLID.
	 */
	static final String FIELD_SYNC_ITEM_ID = "syncItemID";
	static final String FIELD_SYNC_POOL_ID = "jiveStoragePoolID";
	static final String FIELD_SYNC_REFERENCE_COUNT = "referenceCount";
	static final String FIELD_SYNC_REQUIRED_VERSION = "requiredVersion";

	// remote host
	static final String FIELD_SYNC_HOST_ID = "syncHostID";
	/**
	 * Sync host columns include "enabled", identical to FIELD_ENALBED's value, and "timeout".
	 */
	static final String FIELD_SYNC_HOST_DESCRIPTION = "syncHostDescription";
	static final String FIELD_SYNC_HOST = "syncHost";
	static final String FIELD_SYNC_PORT = "syncPort";
	static final String FIELD_SYNC_ENABLED = "enabled";
	static final String FIELD_SYNC_ACCEPTED_MESSAGE_TYPE_LIST = "acceptedMessageTypeList";
	static final String FIELD_SYNC_TIMEOUT = "timeout";
	static final String FIELD_SYNC_LOCAL_HOST_DESCRIPTION = "localHostDescription";
	static final String FIELD_SYNC_PROCESSING_HOST = "processingHost";
	static final String FIELD_SYNC_JIVEX_VERSION = "jiveXVersion";

	static final String FIELD_SYNC_CONNECTION_TYPE = "connectionType";

	// SyncSCPQueue
	static final String FIELD_SYNC_SCP_QUEUE_POSITION = "queuePosition";
	static final String FIELD_SYNC_SCP_RECEIVE_DATE = "receiveDate";
	static final String FIELD_SYNC_SCP_STATUS = "status";

	// Document Share
	static final String FIELD_XDS_DOCUMENT_SHARE_SOP_INSTANCE_UID = "sopInstanceUID";
	static final String FIELD_XDS_DOCUMENT_SHARE_JIVE_CONFIG_NAME = "jiveConfigName";

	// ReferencedDocumentIDs
	static final String FIELD_XDS_REFERENCED_IDS_SOP_INSTANCE_UID = "sopInstanceUID";
	static final String FIELD_XDS_REFERENCED_IDS_REFERENCED_ID = "referencedID";

	// XDSRegistrationJob
	static final String FIELD_DATA_CHANGE_STUDY_INSTANCE_UID = "studyInstanceUID";
	/**
	 * FIELD_DATA_CHANGE_ID holds "jiveDataID", also held by FIELD_JIVEDATAID. "changeState" is
	 * shared with FIELD_DOC_HIS_CHANGE_STATE.
	 */
	static final String FIELD_DATA_CHANGE_SERIES_INSTANCE_UID = "seriesInstanceUID";
	static final String FIELD_DATA_CHANGE_SOP_INSTANCE_UID = "sopInstanceUID";
	static final String FIELD_DATA_CHANGE_CHANGE_STATE = "changeState";
	static final String FIELD_DATA_CHANGE_ID = "jiveDataID";
	static final String FIELD_DATA_CHANGE_DATE = "changeDate";

	/**
	 * The VIRTUAL_ prefix appears only in the constant names; the first two values are camel case
	 * like the others. "_EMPTY_COLUMN_" is the only value in the interface that starts with an
	 * underscore, so it cannot equal any other constant.
	 */
	static final String VIRTUAL_FIELD_JIVE_SERVER = "jiveServer";
	static final String VIRTUAL_FIELD_JIVE_SERVER_PRIORITY = "jiveServerPriority";
	static final String VIRTUAL_FIELD_EMPTY_COLUMN = "_EMPTY_COLUMN_";

	// Mapping
	static final String FIELD_MAPPING_ID = "mappingID";
	/**
	 * Mapping constant names and values differ: FIELD_MAPPING_HOST holds "hostPattern",
	 * FIELD_MAPPING_ORDER holds "orderID", and the source and target constants hold "sourceString"
	 * and "targetString".
	 */
	static final String FIELD_MAPPING_HOST = "hostPattern";
	static final String FIELD_MAPPING_ORDER = "orderID";
	static final String FIELD_MAPPING_SOURCE = "sourceString";
	static final String FIELD_MAPPING_TARGET = "targetString";
	static final String FIELD_MAPPING_MODE = "mode";

	static final String FIELD_RIS_NAME = "risName";
	static final String FIELD_NUM_OF_FAILURES = "numOfFailures";
	static final String FIELD_LAST_DATE_AND_TIME = "lastDateAndTime";
	static final String FIELD_LAST_MESSAGE = "lastMessage";

	static final String FIELD_DICOM_INFO= "dicomInfo";

	/**
	 * This key equals FIELD_RW_JIVEPRESENTATIONSTATEDATAID. The five presentation strings after it
	 * repeat the values defined near FIELD_PSSTATUS.
	 */
	static final String FIELD_JIVEPRESENTATIONSTATEDATAID = "jivePresentationStateDataID";

	static final String FIELD_PS_STATUS  = "psStatus";
	static final String FIELD_PRESENTATION_LABEL  = "presentationLabel";
	static final String FIELD_PRESENTATION_DESCRIPTION  = "presentationDescription";
	static final String FIELD_PRESENTATION_CREATIONS_DATE  = "presentationCreationsDate";
	static final String FIELD_PRESENTATION_CREATIONS_TIME  = "presentationCreationsTime";
	static final String FIELD_PRESENTATION_CREATORS_NAME  = "presentationCreatorsName";
	static final String FIELD_REFERENCED_SERIES_SEQUENCE = "referencedSeriesSequence";

	/**
	 * Cache columns are cacheID, cacheDate, purgeFlag, parentStudyInstanceUID, cachedItems and
	 * lastImageNumber. They are distinct from "studyCacheStatus" and "seriesCacheStatus".
	 */
	static final String FIELD_CACHE_ID = "cacheID";
	static final String FIELD_CACHE_DATE = "cacheDate";
	static final String FIELD_PURGE_FLAG = "purgeFlag";
	static final String FIELD_PARENT_STUDY_INSTANCE_UID = "parentStudyInstanceUID";
	static final String FIELD_CACHED_ITEMS = "cachedItems";
	static final String FIELD_LAST_IMAGE_NUMBER = "lastImageNumber";

	static final String FIELD_HP_HASHCODE = "hpHashCode";

	static final String FIELD_UPDATE_DATE = "updateDate";
	static final String FIELD_JIVE_PROFILE_DATA_ID = "jiveProfileDataID";
	static final String FIELD_PROFILE = "profile";
	static final String FIELD_MODULE_TYPE   = "moduleType";
	static final String FIELD_SERIES_DICOM_TAG  = "seriesDicomTag";
	static final String FIELD_PARENT_SERIES_DICOM_TAG  = "parentSeriesDicomTag";
	static final String FIELD_SERIES_DICOM_VALUE  = "seriesDicomValue";
	static final String FIELD_STUDY_DICOM_TAG  = "studyDicomTag";
	/**
	 * The value is "parentstudyDicomTag", with a lowercase s. "parentSeriesDicomTag" capitalises
	 * its S, so the two do not follow one case pattern.
	 */
	static final String FIELD_PARENT_STUDY_DICOM_TAG  = "parentstudyDicomTag";
	static final String FIELD_STUDY_DICOM_VALUE = "studyDicomValue";

	/**
	 * "computerID" is shared with FIELD_JSPH_COMPUTER_ID. "lastModified" and "priority" differ
	 * from the vscm-prefixed value-set mapping columns.
	 */
	static final String FIELD_CONFIG_ID        = "configID";
	static final String FIELD_COMPUTER_ID      = "computerID";
	static final String FIELD_HOST_IP          = "hostIP";
	static final String FIELD_CONFIG_KEY       = "configKey";
	static final String FIELD_CONFIG_TYPE      = "configType";
	static final String FIELD_CONFIG_VALUE     = "configValue";
	static final String FIELD_CREATION_TIMESTAMP = "creationTimestamp";
	static final String FIELD_LAST_MODIFIED    = "lastModified";
	static final String FIELD_MODIFIED_BY      = "modifiedBy";
	static final String FIELD_PRIORITY         = "priority";

	/**
	 * These two are given only in JiveReplicationJobData-qualified form. No bare constant holds
	 * "sourceGroupID" or "sequenceID".
	 */
	static final String FIELD_REPLICATION_SOURCE_GROUP_ID = "JiveReplicationJobData.sourceGroupID";
	static final String FIELD_REPLICATION_SEQUENCE_ID = "JiveReplicationJobData.sequenceID";

	static final String FIELD_JIVEDATAID = "jiveDataID";
	static final String FIELD_JIVEDATAIDLEVEL = "jiveDataIDLevel";
	static final String FIELD_FOLDER = "folder";


	/**
	 * Three constants hold the bare "vslResourceID": FIELD_SVS_RESOURCEID,
	 * FIELD_CONCEPT_RESOURCEID and FIELD_SVS_LANGUAGE_RESOURCEID. Their qualified forms differ
	 * only by table prefix: JiveValueSetData, JiveValueSetConceptData and JiveValueSetLanguage.
	 */
	static final String FIELD_SVS_ID = "valueSetID";
	static final String FIELD_SVS_VERSION = "valueSetVersion";
	static final String FIELD_SVS_RESOURCEID = "vslResourceID";
	static final String FIELD_SVS_RESOURCEID_ = "JiveValueSetData.vslResourceID";
	static final String FIELD_SVS_DEFAULT_LANGUAGE = "vslDefaultLanguage";
	static final String FIELD_SVS_SOURCE = "valueSetSource";
	static final String FIELD_SVS_SOURCEURI = "valueSetSourceURI";
	static final String FIELD_SVS_PURPOSE = "valueSetPurpose";
	static final String FIELD_SVS_DEFINITION = "valueSetDefinition";
	static final String FIELD_SVS_TYPE = "valueSetType";
	static final String FIELD_SVS_BINDING = "valueSetBinding";
	static final String FIELD_SVS_STATUS = "valueSetStatus";
	static final String FIELD_SVS_EFFECTIVE_DATE = "valueSetEffectiveDate";
	static final String FIELD_SVS_EXPIRATION_DATE = "valueSetExpirationDate";
	static final String FIELD_SVS_CREATION_DATE = "valueSetCreationDate";
	static final String FIELD_SVS_REVISION_DATE = "valueSetRevisionDate";
	static final String FIELD_SVS_DYNAMIC_COLUMN_NAME = "dynamicColumnName";

	static final String FIELD_CONCEPT_CODE = "valueSetConceptCode";
	static final String FIELD_CONCEPT_CODESYSTEM = "valueSetConceptCodeSystem";
	static final String FIELD_CONCEPT_CODESYSTEM_VERSION = "valueSetConceptCodeSystemVersion";
	static final String FIELD_CONCEPT_CODESYSTEM_NAME = "valueSetConceptCodeSystemName";
	static final String FIELD_CONCEPT_RESOURCEID = "vslResourceID";
	static final String FIELD_CONCEPT_RESOURCEID_ = "JiveValueSetConceptData.vslResourceID";
	static final String FIELD_CONCEPT_EXPIRATION_DATE = "valueSetConceptExpirationDate";

	/**
	 * The constant name ends in JIVEDATAID, but the value is "jiveValueSetConceptMappingID". The
	 * next six constants repeat value-set and concept strings exactly, for example "valueSetID"
	 * and "valueSetConceptCode". The last four use the vscm prefix.
	 */
	static final String FIELD_SVS2CONCEPT_JIVEDATAID = "jiveValueSetConceptMappingID";
	static final String FIELD_SVS2CONCEPT_VALUESETID = "valueSetID";
	static final String FIELD_SVS2CONCEPT_VERSION = "valueSetVersion";
	static final String FIELD_SVS2CONCEPT_CODE = "valueSetConceptCode";
	static final String FIELD_SVS2CONCEPT_CODESYSTEM = "valueSetConceptCodeSystem";
	static final String FIELD_SVS2CONCEPT_CODESYSTEM_VERSION = "valueSetConceptCodeSystemVersion";
	static final String FIELD_SVS2CONCEPT_EXPIRATION_DATE = "valueSetConceptExpirationDate";
	static final String FIELD_SVS2CONCEPT_LAST_MODIFIED = "vscmLastModified";
	static final String FIELD_SVS2CONCEPT_PRIORITY = "vscmPriority";
	static final String FIELD_SVS2CONCEPT_CRITERIA = "vscmCriteria";
	static final String FIELD_SVS2CONCEPT_GROUP_RESOURCEID = "vscmGroupResourceID";

	static final String FIELD_SVS_LANGUAGE_RESOURCEID = "vslResourceID";
	static final String FIELD_SVS_LANGUAGE_RESOURCEID_ = "JiveValueSetLanguage.vslResourceID";
	static final String FIELD_SVS_LANGUAGE_LANG = "vslLanguage";
	static final String FIELD_SVS_LANGUAGE_VALUE = "vslValue";

	/**
	 * FIELD_MOVE_JIVEVISITDATAID qualifies "jiveVisitDataID" with JiveMovementData, while
	 * FIELD_VISIT_JIVEVISITDATAID uses JiveVisitData. Movement class, location and doctor use
	 * strings distinct from the visit table's current-prefixed ones.
	 */
	static final String FIELD_MOVE_JIVEMOVEMENTDATAID = "jiveMovementDataID";
	static final String FIELD_MOVE_JIVEVISITDATAID = "JiveMovementData.jiveVisitDataID";
	static final String FIELD_MOVE_TRIGGEREVENT = "triggerEvent";
	static final String FIELD_MOVE_MOVEMENTID = "movementID";
	static final String FIELD_MOVE_MOVEMENTDATETIME = "movementDateTime";
	static final String FIELD_MOVE_PATIENTCLASS = "patientClass";
	static final String FIELD_MOVE_ASSIGNEDPATIENTLOCATION = "assignedPatientLocation";
	static final String FIELD_MOVE_ATTENDINGDOCTOR = "attendingDoctor";
	static final String FIELD_MOVE_STATUS = "movementStatus";

	static final String FIELD_ORIGIN_TRIGGER_EVENT = "originTriggerEvent";

	static final String FIELD_SOURCE_ENTRY_ID = "sourceEntryID";
	
	static final String FIELD_PROCESSING_SYSTEM_ID = "processingSystemID";

	/**
	 * Both DYNAMIC_ values begin with uppercase "Visus", unlike the camel-case column names.
	 */
	static final String DYNAMIC_VISUS_DOCUMENT_ID = "VisusDocumentID";
	static final String DYNAMIC_VISUS_DOCUMENT_SET_ID = "VisusDocumentSetID";

	static final String FIELD_DOC_SRC_JIVE_DOCUMENT_SOURCE_ID = "jiveDocumentSourceID";
	static final String FIELD_DOC_SRC_DOCUMENT_SOURCE_UID = "documentSourceUID";
	static final String FIELD_DOC_SRC_DOCUMENT_SOURCE_NAME = "documentSourceName";

	static final String FIELD_DOC_REP_JIVE_DOCUMENT_REPOSITORY_ID = "jiveDocumentRepositoryID";
	static final String FIELD_DOC_REP_DOCUMENT_REPOSITORY_UID = "documentRepositoryUID";
	static final String FIELD_DOC_REP_DOCUMENT_REPOSITORY_NAME = "documentRepositoryName";

	/**
	 * "jiveDocumentSourceID" is held by three constants: FIELD_DOC_SRC_, FIELD_DOC_ENTRY_ and
	 * FIELD_DOC_JOB_JIVE_DOCUMENT_SOURCE_ID. FIELD_DOC_HIS_DOCUMENT_SOURCE_ID holds
	 * "documentSourceID" without the jive prefix.
	 */
	static final String FIELD_DOC_ENTRY_JIVE_DOCUMENT_ENTRY_ID = "jiveDocumentEntryID";
	static final String FIELD_DOC_ENTRY_JIVE_DOCUMENT_SOURCE_ID = "jiveDocumentSourceID";
	static final String FIELD_DOC_ENTRY_DOCUMENT_ID = "documentID";
	static final String FIELD_DOC_ENTRY_DOCUMENT_VERSION = "documentVersion";
	static final String FIELD_DOC_ENTRY_ROOT_DOCUMENT_ID = "rootDocumentID";
	static final String FIELD_DOC_ENTRY_PARENT_DOCUMENT_ID = "parentDocumentID";
	static final String FIELD_DOC_ENTRY_DOCUMENT_REFERENCE_TYPE = "documentReferenceType";
	static final String FIELD_DOC_ENTRY_DOCUMENT_UUID = "documentUUID";
	static final String FIELD_DOC_ENTRY_DOCUMENT_TYPE = "documentType";
	static final String FIELD_DOC_ENTRY_DOCUMENT_CONFIDENTIALITY_STATUS = "documentConfidentialityStatus";
	static final String FIELD_DOC_ENTRY_DOCUMENT_AVAILABILITY_STATUS = "documentAvailabilityStatus";
	static final String FIELD_DOC_ENTRY_DOCUMENTATION_DATE_TIME = "documentationDateTime";
	static final String FIELD_DOC_ENTRY_DOCUMENT_AUTHOR = "documentAuthor";
	static final String FIELD_DOC_ENTRY_FILLER_ORDER_NUMBER = "fillerOrderNumber";
	static final String FIELD_DOC_ENTRY_PLACER_ORDER_NUMBER = "placerOrderNumber";
	static final String FIELD_DOC_ENTRY_DOCUMENT_TITLE = "documentTitle";
	static final String FIELD_DOC_ENTRY_SERIES_INSTANCE_UID = "JiveDocumentEntry.seriesInstanceUID";
	static final String FIELD_DOC_ENTRY_DOCUMENT_INSERT_DATETIME = "documentInsertDateTime";
	static final String FIELD_DOC_ENTRY_DOCUMENT_LASTUPDATE_DATETIME = "documentLastUpdateDateTime";
	static final String FIELD_DOC_ENTRY_DOCUMENT_LANGUAGE_CODE = "documentLanguageCode";

	static final String FIELD_DOC_ENTRY_DOCUMENT_LIMITED_METADATA = "documentLimitedMetadata";
	/**
	 * "documentHomeComunityID" and FIELD_HOME_COMMUNITY_ID's "homeCommunityID" are different
	 * strings. Each must be matched as spelled.
	 */
	static final String FIELD_DOC_ENTRY_DOCUMENT_HOMECOMUNITY_ID = "documentHomeComunityID";
	static final String FIELD_DOC_ENTRY_DOCUMENT_REPOSITORY_ID = "jiveDocumentRepositoryID";

	/**
	 * The constant name reads SERVIE, but the value is "serviceStartDateTime".
	 */
	static final String FIELD_DOC_ENTRY_SERVIE_START_DATETIME = "serviceStartDateTime";
	static final String FIELD_DOC_ENTRY_SERVICE_STOP_DATETIME = "serviceStopDateTime";

	static final String FIELD_DOC_ENTRY_DOCUMENT_LEGAL_AUTHENTICATOR = "documentLegalAuthenticator";
	static final String FIELD_DOC_ENTRY_DOCUMENT_SOURCE_PATIENT_ID = "documentSourcePatientID";
	static final String FIELD_DOC_ENTRY_DOCUMENT_SOURCE_PATIENT_ISSUER = "documentSourcePatientIssuer";
	static final String FIELD_DOC_ENTRY_DOCUMENT_SOURCE_PATIENT_INFO = "documentSourcePatientInfo";

	static final String FIELD_DOC_ENTRY_XDS_DOCUMENT_TYPE = "xdsDocumentType";

	static final String FIELD_DOC_ENTRY_DOCUMENT_URI = "documentURI";
	static final String FIELD_DOC_ENTRY_DOCUMENT_COMMENTS = "documentComments";


	/**
	 * "jiveDocumentEntryID" appears here, at FIELD_DOC_ENTRY_JIVE_DOCUMENT_ENTRY_ID and at
	 * FIELD_DOC_HIS_DOCUMENT_ENTRYID. The hashcode value, algorithm and encoding are three
	 * separate columns.
	 */
	static final String FIELD_DOC_PART_JIVE_DOCUMENT_PART_ID = "jiveDocumentPartID";
	static final String FIELD_DOC_PART_JIVE_DOCUMENT_ENTRY_ID = "jiveDocumentEntryID";
	static final String FIELD_DOC_PART_NUMBER = "documentPartNumber";
	static final String FIELD_DOC_PART_HASHCODE = "documentPartHashcode";
	static final String FIELD_DOC_PART_HASHCODE_ALGORITHM = "documentPartHashcodeAlgorithm";
	static final String FIELD_DOC_PART_HASHCODE_ENCODING = "documentPartHashcodeEncoding";
	static final String FIELD_DOC_PART_SIZE = "documentPartSize";
	static final String FIELD_DOC_PART_MIME_TYPE = "documentPartMimeType";

	static final String FIELD_DOC_PART_SOP_INSTANCE_UID = "JiveDocumentPart.sopInstanceUID";
	static final String FIELD_DOC_PART_INSERT_DATETIME = "documentPartInsertDateTime";
	static final String FIELD_DOC_PART_LASTUPDATE_DATETIME = "documentPartLastUpdateDateTime";

	/**
	 * History reuses "documentID", "rootDocumentID" and "parentDocumentID" from the entry group.
	 * "rootDocumentID" also appears at FIELD_DOC_JOB_ROOT_DOCUMENT_ID.
	 */
	static final String FIELD_DOC_HIS_MESSAGE_UNIQUE_ID = "messageUniqueID";
	static final String FIELD_DOC_HIS_MESSAGE_ID = "messageID";
	static final String FIELD_DOC_HIS_DOCUMENT_SOURCE_ID = "documentSourceID";
	static final String FIELD_DOC_HIS_DOCUMENT_ID = "documentID";
	static final String FIELD_DOC_HIS_ROOT_DOCUMENT_ID = "rootDocumentID";
	static final String FIELD_DOC_HIS_PARENT_DOCUMENT_ID = "parentDocumentID";
	static final String FIELD_DOC_HIS_MESSAGE_DATE_TIME = "messageDateTime";
	static final String FIELD_DOC_HIS_INSERT_DATETIME = "insertDateTime";
	static final String FIELD_DOC_HIS_MESSAGE_ACTION = "messageAction";
	static final String FIELD_DOC_HIS_CHANGE_STATE = "changeState";
	static final String FIELD_DOC_HIS_CHANGE_DESCRIPTION = "changeDescription";
	static final String FIELD_DOC_HIS_PARENT_SERVICE_NAME = "parentServiceName";
	static final String FIELD_DOC_HIS_PARENT_SERVICE_TYPE = "parentServiceType";
	static final String FIELD_DOC_HIS_PARENT_SERVICE_HOST = "parentServiceHost";
	static final String FIELD_DOC_HIS_MESSAGE_TYPE = "messageType";
	static final String FIELD_DOC_HIS_MESSAGE_FILENAME = "messageFilename";
	static final String FIELD_DOC_HIS_DOCUMENT_FILENAME = "documentFilename";
	static final String FIELD_DOC_HIS_DOCUMENT_ENTRYID = "jiveDocumentEntryID";

	static final String FIELD_DOC_JOB_JIVE_DOCUMENT_SOURCE_ID = "jiveDocumentSourceID";
	static final String FIELD_DOC_JOB_ROOT_DOCUMENT_ID = "rootDocumentID";

	/**
	 * These constants are aligned with tabs, and the values are plain strings. "computerID" equals
	 * FIELD_COMPUTER_ID.
	 */
	static final String FIELD_JSPH_COMPUTER_ID      = "computerID";
	static final String FIELD_JSPH_SP_HOST      	= "spHost";
	static final String FIELD_JSPH_REMOTE_PORT      = "remotePort";
	static final String FIELD_JSPH_AE_TITLE     	= "aeTitle";
	static final String FIELD_JSPH_INIT_TIMESTAMP	= "initTimestamp";
	static final String FIELD_JSPH_AVAILABLE		= "available";

	static final String FIELD_REPOSITORY_ID = "repositoryID";
	static final String FIELD_REPOSITORY_NAME = "repositoryName";
	static final String FIELD_CONNECTED_REGISTRY = "connectedRegistry";
	static final String FIELD_HOME_COMMUNITY_ID = "homeCommunityID";
	static final String FIELD_REQUEST_TYPE = "requestType";
	static final String FIELD_IMAGES_CONTAINED = "imagesContained";
	static final String FIELD_IMAGES_RECEIVED = "imagesReceived";
	static final String FIELD_IMAGES_RECEIVED_ERROR = "imagesReceivedError";

	static final String FIELD_SAML_NPI = "samlNpi";
	static final String FIELD_SAML_ENCOUNTER_ID = "samlEncounterId";

	/**
	 * Together with "_EMPTY_COLUMN_", these three are the only values that contain an underscore.
	 */
	static final String FIELD_SVS_LAST_UPDATE = "svs_lastUpdate";
	static final String FIELD_SVS_UPDATE_ORIGINATOR = "svs_updateOriginator";
	static final String FIELD_SVS_MANUAL_UPDATE = "svs_manualUpdate";

	static final String FIELD_JIVE_ROLE_DATA_ID = "jiveRoleDataID";
	static final String FIELD_ROLE_NAME = "roleName";
	static final String FIELD_ROLE_IS_ACCESSPERMISSION_ADDITIVE = "isAccessPermissionAdditive";


	/**
	 * "uid" and "level" are generic strings. A search for them also finds unrelated text, so
	 * searching by constant name finds their users more reliably.
	 */
	static final String FIELD_JIVE_DEPENDENCY_DATA_ID = "jiveDependencyDataID";

	static final String FIELD_SOURCE_JOB_DATA_ID = "sourceJobDataID";
	static final String FIELD_DESTINATION_JOB_DATA_ID = "destinationJobDataID";
	static final String FIELD_SOURCE_JOB_PROCESSOR_DESCRIPTION = "sourceJobProcessorDescription";
	static final String FIELD_DESTINATION_JOB_PROCESSOR_DESCRIPTION = "destinationJobProcessorDescription";
	static final String FIELD_JOB_DEPENDENCY_UID = "uid";
	static final String FIELD_JOB_DEPENDENCY_LEVEL = "level";

	@Deprecated
	static final String FIELD_ISSUER_OF_PATIENT_ID_OLD = "issuerOfPatientID";

	@Deprecated
	static final String FIELD_ISSUER_OF_PATIENT_ID_DESC_OLD = "issuerOfPatientIDDescription";

	/**
	 * "jiveAssigningAuthorityID" appears in three forms: qualified by JiveAssigningAuthority,
	 * qualified by JivePatientData, and bare at FIELD_JIVE_ASSIGNING_AUTHORITY_ID.
	 */
	static final String FIELD_ASSIGNING_AUTHORITY_JIVE_ASSIGNING_AUTHORITY_ID = "JiveAssigningAuthority.jiveAssigningAuthorityID";
	static final String FIELD_PATIENT_JIVE_ASSIGNING_AUTHORITY_ID = "JivePatientData.jiveAssigningAuthorityID";
	static final String FIELD_AUTHORITY_NAMESPACE_ID = "authorityNamespaceID";

	static final String FIELD_AUTHORITY_DESCRIPTION = "authorityDescription";
	static final String FIELD_AUTHORITY_UNIVERSAL_ID = "authorityUniversalID";
	static final String FIELD_AUTHORITY_UNIVERSAL_IDTYPE = "authorityUniversalIDType";
	static final String FIELD_JIVE_ASSIGNING_AUTHORITY_ID = "jiveAssigningAuthorityID";

	static final String FIELD_DICOM_DOCUMENT_SERVICE_NAME = "dicomDocumentServiceName";
	static final String FIELD_RENDITION_TRANSFER_SERVICE_NAME = "renditionTransferServiceName";
	static final String FIELD_PATH = "path";

	/**
	 * The share entries keep source and local image counts in two columns that differ only by
	 * their last word.
	 */
	static final String FIELD_URLSHAREENTRY_NUMBEROFRELATEDIMAGES_SOURCE = "numberOfRelatedImagesSource";
	static final String FIELD_URLSHAREENTRY_NUMBEROFRELATEDIMAGES_LOCAL = "numberOfRelatedImagesLocal";

	static final String FIELD_URLSHARECODE_PATIENTSMPI = "patientsMPI";
	static final String FIELD_URLSHARECODE_PATIENTSBIRTHDATE = "patientsBirthDate";
	static final String FIELD_URLSHARECODE_CONTACTDATAVALUE = "contactDataValue";
	static final String FIELD_URLSHARECODE_NUMBERSOFDOWNLOADSTOTAL = "numberOfDownloadsTotal";

	/**
	 * The four JiveStudyTag value-set columns are given only in qualified form, numbered 1 to 4
	 * inside the value.
	 */
	static final String FIELD_JIVESTUDYTAG_VALUESET1 = "JiveStudyTag.valueset1";
	static final String FIELD_JIVESTUDYTAG_VALUESET2 = "JiveStudyTag.valueset2";
	static final String FIELD_JIVESTUDYTAG_VALUESET3 = "JiveStudyTag.valueset3";
	static final String FIELD_JIVESTUDYTAG_VALUESET4 = "JiveStudyTag.valueset4";
}
