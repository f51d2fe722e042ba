/*
 * Fills a conditions editor panel with the choices a condition is built from: a fixed set of
 * comparison operators and the field lists of three data tables. Every method reads the panel's
 * ResourceInterface through modelViewAccess. It pairs each SQL-side name with a display text
 * looked up under a key beginning with ConditionsEditor.table, then hands the finished list to the
 * panel in one call. The methods share no state and need no fixed call order. Each list is passed
 * whole, so calling a method twice hands the panel the same entries again.
 */
package com.fenvonor.jiveX.tools.swing.conditions;

import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.ArrayList;

public class ConditionsEditorUtil
	{
	/**
	 * Builds the ten comparison operators and gives them to the panel through addOperators. The
	 * SQL value of each element is the token kept for a condition, and the display value is what
	 * ConditionTreeItem.toString prints between field and value. For example, a tree item with
	 * table JivePatientData, field patientsSex, operator "=" and value 42 prints the table text, "
	 * - ", the field text, a space, the equals text, a space and 42.
	 */
	public static void addDefaultOpperators(ConditionsEditorPanel conditions)
		{
		// A null panel makes the call do nothing instead of failing; a panel whose modelViewAccess
		// is null still throws a NullPointerException on the next line.
		if (conditions != null)
			{
			// Texts are looked up once per call and stored in the elements as returned, so a later
			// change to the resources does not alter elements already built.
			ResourceInterface res = conditions.modelViewAccess.getResourceInterface();
			// The capacity of 10 equals the number of operators added, so the list never has to
			// grow; the number only presizes it and sets no limit.
			ArrayList<ConditionEditorElement> elements = new ArrayList<ConditionEditorElement>(10);
			// Equality of ConditionEditorElement rests on the SQL value alone, so this element
			// matches any element or plain String "=" whatever its display text.
			elements.add(new ConditionEditorElement("=", res.getResourceString("ConditionsEditor.table.operators.equals")));
			elements.add(new ConditionEditorElement("!=", res.getResourceString("ConditionsEditor.table.operators.notequals")));
			// From here on the SQL values are words rather than symbols; each negated form is its
			// positive word with "not" appended, as starts and startsnot, and has its own resource
			// key.
			elements.add(new ConditionEditorElement("starts", res.getResourceString("ConditionsEditor.table.operators.starts")));
			elements.add(new ConditionEditorElement("startsnot", res.getResourceString("ConditionsEditor.table.operators.startsnot")));
			elements.add(new ConditionEditorElement("ends", res.getResourceString("ConditionsEditor.table.operators.ends")));
			elements.add(new ConditionEditorElement("endsnot", res.getResourceString("ConditionsEditor.table.operators.endsnot")));
			elements.add(new ConditionEditorElement("contains", res.getResourceString("ConditionsEditor.table.operators.contains")));
			elements.add(new ConditionEditorElement("containsnot", res.getResourceString("ConditionsEditor.table.operators.containsnot")));
			// greater and lower have no negated partners, unlike the text tests above.
			elements.add(new ConditionEditorElement("greater", res.getResourceString("ConditionsEditor.table.operators.greater")));
			elements.add(new ConditionEditorElement("lower", res.getResourceString("ConditionsEditor.table.operators.lower")));
			// The panel gets the list only after all ten entries are in it, in the order added.
			conditions.addOperators(elements);
			}
		}
	
	/**
	 * Registers the patient table as one table element with its ten fields. The table's SQL value
	 * JivePatientData is also the middle segment of every field's resource key: field patientsSex
	 * reads ConditionsEditor.table.JivePatientData.patientsSex, while the table's own text uses
	 * the key with no field suffix.
	 */
	public final static void addPatientTable(ConditionsEditorPanel conditions)
		{
		if (conditions != null)
			{
			ResourceInterface res = conditions.modelViewAccess.getResourceInterface();
			// The capacity 11 is one more than the ten fields added; it only presizes the list,
			// which would grow if more were added.
			ArrayList<ConditionEditorElement> elements = new ArrayList<ConditionEditorElement>(11);
			// Field SQL values are the names kept as a condition's field; since equals and
			// hashCode ignore the display text, two fields with the same SQL name would count as
			// the same element. No field SQL name repeats across the three tables here.
			elements.add(new ConditionEditorElement("patientsName",
					res.getResourceString("ConditionsEditor.table.JivePatientData.patientsName")));
			elements.add(new ConditionEditorElement("patientsID",
					res.getResourceString("ConditionsEditor.table.JivePatientData.patientsID")));
			elements.add(new ConditionEditorElement("patientsBirthDate",
					res.getResourceString("ConditionsEditor.table.JivePatientData.patientsBirthDate")));
			elements.add(new ConditionEditorElement("patientsBirthTime",
					res.getResourceString("ConditionsEditor.table.JivePatientData.patientsBirthTime")));
			elements.add(new ConditionEditorElement("patientsSex",
					res.getResourceString("ConditionsEditor.table.JivePatientData.patientsSex")));
			elements.add(new ConditionEditorElement("otherPatientsID",
					res.getResourceString("ConditionsEditor.table.JivePatientData.otherPatientsID")));
			elements.add(new ConditionEditorElement("otherPatientsNames",
					res.getResourceString("ConditionsEditor.table.JivePatientData.otherPatientsNames")));
			elements.add(new ConditionEditorElement("patientsBirthName",
					res.getResourceString("ConditionsEditor.table.JivePatientData.patientsBirthName")));
			elements.add(new ConditionEditorElement("ethnicGroup",
					res.getResourceString("ConditionsEditor.table.JivePatientData.ethnicGroup")));
			elements.add(new ConditionEditorElement("patientComments",
					res.getResourceString("ConditionsEditor.table.JivePatientData.patientComments")));
			// Table and fields go to the panel in a single addTableElement call, pairing the table
			// element with its field list, so the fields are never passed without their table.
			conditions.addTableElement(new ConditionEditorElement("JivePatientData",
					res.getResourceString("ConditionsEditor.table.JivePatientData")), elements);
			}
		}
	
	/**
	 * Registers the study table the same way as the patient table, with 48 fields whose resource
	 * keys all sit under ConditionsEditor.table.JiveStudyData.
	 */
	public final static void addStudyTable(ConditionsEditorPanel conditions)
		{
		if (conditions != null)
			{
			ResourceInterface res = conditions.modelViewAccess.getResourceInterface();
			// Presized to 52 for the 48 fields added below; the figure sets no limit.
			ArrayList<ConditionEditorElement> elements = new ArrayList<ConditionEditorElement>(52);
			// Entries are added in this order and an ArrayList keeps it, so the panel receives the
			// fields in the sequence written here.
			elements.add(new ConditionEditorElement("studyStatus",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.studyStatus")));
			elements.add(new ConditionEditorElement("studyError",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.studyError")));
			elements.add(new ConditionEditorElement("studyErrorComment",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.studyErrorComment")));
			elements.add(new ConditionEditorElement("studyReceiveDateStart",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.studyReceiveDateStart")));
			elements.add(new ConditionEditorElement("studyReceiveDateEnd",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.studyReceiveDateEnd")));
			elements.add(new ConditionEditorElement("studyLastDisplayDate",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.studyLastDisplayDate")));
			elements.add(new ConditionEditorElement("actionStatus",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.actionStatus")));
			elements.add(new ConditionEditorElement("remoteArchiveFlag",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.remoteArchiveFlag")));
			elements.add(new ConditionEditorElement("archiveFlag",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.archiveFlag")));
			elements.add(new ConditionEditorElement("archiveDate",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.archiveDate")));
			elements.add(new ConditionEditorElement("fixedFlag",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.fixedFlag")));
			elements.add(new ConditionEditorElement("bytes",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.bytes")));
			elements.add(new ConditionEditorElement("modalityNames",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.modalityNames")));
			elements.add(new ConditionEditorElement("observerName",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.observerName")));
			// free1 to free9 are nine separate fields, each with its own resource key; adding a
			// tenth needs both a line here and a resource entry under the same key pattern.
			elements.add(new ConditionEditorElement("free1",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.free1")));
			elements.add(new ConditionEditorElement("free2",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.free2")));
			elements.add(new ConditionEditorElement("free3",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.free3")));
			elements.add(new ConditionEditorElement("free4",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.free4")));
			elements.add(new ConditionEditorElement("free5",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.free5")));
			elements.add(new ConditionEditorElement("free6",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.free6")));
			elements.add(new ConditionEditorElement("free7",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.free7")));
			elements.add(new ConditionEditorElement("free8",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.free8")));
			elements.add(new ConditionEditorElement("free9",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.free9")));
			elements.add(new ConditionEditorElement("studyVerificationFlag",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.studyVerificationFlag")));
			elements.add(new ConditionEditorElement("studyVerificationDate",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.studyVerificationDate")));
			elements.add(new ConditionEditorElement("studyVerificationName",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.studyVerificationName")));
			elements.add(new ConditionEditorElement("studyVerificationType",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.studyVerificationType")));
			elements.add(new ConditionEditorElement("replicationFlag",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.replicationFlag")));
			elements.add(new ConditionEditorElement("mailAddressesFrom",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.mailAddressesFrom")));
			elements.add(new ConditionEditorElement("hasCaptures",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.hasCaptures")));
			elements.add(new ConditionEditorElement("retentionTime",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.retentionTime")));
			elements.add(new ConditionEditorElement("numberOfStudyRelatedSeries",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.numberOfStudyRelatedSeries")));
			elements.add(new ConditionEditorElement("numberOfStudyRelatedImages",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.numberOfStudyRelatedImages")));
			elements.add(new ConditionEditorElement("modalitiesInStudy",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.modalitiesInStudy")));
			elements.add(new ConditionEditorElement("studyInstanceUID",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.studyInstanceUID")));
			elements.add(new ConditionEditorElement("studyID",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.studyID")));
			elements.add(new ConditionEditorElement("studyDate",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.studyDate")));
			elements.add(new ConditionEditorElement("studyTime",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.studyTime")));
			elements.add(new ConditionEditorElement("accessionNumber",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.accessionNumber")));
			elements.add(new ConditionEditorElement("referringPhysicianName",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.referringPhysicianName")));
			elements.add(new ConditionEditorElement("studyDescription",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.studyDescription")));
			elements.add(new ConditionEditorElement("physiciansOfRecord",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.physiciansOfRecord")));
			elements.add(new ConditionEditorElement("nameOfPhysiciansReadingStudy",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.nameOfPhysiciansReadingStudy")));
			elements.add(new ConditionEditorElement("admittingDiagnosesDescription",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.admittingDiagnosesDescription")));
			// These names belong to the study table's list, so a condition on them carries
			// JiveStudyData as its table, not JivePatientData.
			elements.add(new ConditionEditorElement("patientsAge",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.patientsAge")));
			elements.add(new ConditionEditorElement("patientsSize",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.patientsSize")));
			elements.add(new ConditionEditorElement("patientsWeight",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.patientsWeight")));
			elements.add(new ConditionEditorElement("occupation",
					res.getResourceString("ConditionsEditor.table.JiveStudyData.occupation")));
			// The table's own display text uses the bare key ConditionsEditor.table.JiveStudyData,
			// without a field suffix.
			conditions.addTableElement(new ConditionEditorElement("JiveStudyData",
					res.getResourceString("ConditionsEditor.table.JiveStudyData")), elements);
			}
		}
	
	/**
	 * Registers the series table with 51 fields under ConditionsEditor.table.JiveSeriesData.
	 * Several SQL names mirror study fields with a Series suffix or a changed form, as
	 * archiveFlagSeries beside archiveFlag and mailAddressFrom beside mailAddressesFrom, which
	 * keeps every field name distinct from the study table's.
	 */
	public static void addSeriesTable(ConditionsEditorPanel conditions)
		{
		if (conditions != null)
			{
			ResourceInterface res = conditions.modelViewAccess.getResourceInterface();
			// Presized to 57 for the 51 fields added; as elsewhere the number is only an initial
			// size.
			ArrayList<ConditionEditorElement> elements = new ArrayList<ConditionEditorElement>(57);
			elements.add(new ConditionEditorElement("jiveNumberOfImages",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.jiveNumberOfImages")));
			elements.add(new ConditionEditorElement("status",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.status")));
			elements.add(new ConditionEditorElement("error",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.error")));
			elements.add(new ConditionEditorElement("errorComment",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.errorComment")));
			elements.add(new ConditionEditorElement("port",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.port")));
			elements.add(new ConditionEditorElement("host",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.host")));
			elements.add(new ConditionEditorElement("transferSyntax",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.transferSyntax")));
			elements.add(new ConditionEditorElement("callingAE",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.callingAE")));
			elements.add(new ConditionEditorElement("calledAE",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.calledAE")));
			elements.add(new ConditionEditorElement("receiveDateStart",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.receiveDateStart")));
			elements.add(new ConditionEditorElement("receiveDateEnd",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.receiveDateEnd")));
			elements.add(new ConditionEditorElement("lastDisplayDate",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.lastDisplayDate")));
			elements.add(new ConditionEditorElement("modalityName",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.modalityName")));
			elements.add(new ConditionEditorElement("actionStatusSeries",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.actionStatusSeries")));
			elements.add(new ConditionEditorElement("remoteArchiveFlagSeries",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.remoteArchiveFlagSeries")));
			elements.add(new ConditionEditorElement("archiveFlagSeries",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.archiveFlagSeries")));
			elements.add(new ConditionEditorElement("archiveDateSeries",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.archiveDateSeries")));
			elements.add(new ConditionEditorElement("archiveReferenceSeries",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.archiveReferenceSeries")));
			elements.add(new ConditionEditorElement("bytesSeries",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.bytesSeries")));
			// freeSeries1 to freeSeries3 are three fields of their own, apart from the study
			// table's nine free fields.
			elements.add(new ConditionEditorElement("freeSeries1",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.freeSeries1")));
			elements.add(new ConditionEditorElement("freeSeries2",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.freeSeries2")));
			elements.add(new ConditionEditorElement("freeSeries3",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.freeSeries3")));
			elements.add(new ConditionEditorElement("replicationFlagSeries",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.replicationFlagSeries")));
			elements.add(new ConditionEditorElement("mailAddressFrom",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.mailAddressFrom")));
			elements.add(new ConditionEditorElement("seriesInstanceUID",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.seriesInstanceUID")));
			elements.add(new ConditionEditorElement("seriesNumber",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.seriesNumber")));
			elements.add(new ConditionEditorElement("seriesDate",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.seriesDate")));
			elements.add(new ConditionEditorElement("seriesTime",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.seriesTime")));
			elements.add(new ConditionEditorElement("modality",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.modality")));
			elements.add(new ConditionEditorElement("seriesDescription",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.seriesDescription")));
			elements.add(new ConditionEditorElement("performingPhysiciansName",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.performingPhysiciansName")));
			elements.add(new ConditionEditorElement("operatorsName",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.operatorsName")));
			elements.add(new ConditionEditorElement("bodyPartExamined",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.bodyPartExamined")));
			elements.add(new ConditionEditorElement("protocolName",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.protocolName")));
			elements.add(new ConditionEditorElement("patientPosition",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.patientPosition")));
			elements.add(new ConditionEditorElement("laterality",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.laterality")));
			elements.add(new ConditionEditorElement("manufacturer",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.manufacturer")));
			elements.add(new ConditionEditorElement("institutionName",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.institutionName")));
			elements.add(new ConditionEditorElement("institutionAddress",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.institutionAddress")));
			elements.add(new ConditionEditorElement("stationName",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.stationName")));
			elements.add(new ConditionEditorElement("institutionalDepartmentName",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.institutionalDepartmentName")));
			elements.add(new ConditionEditorElement("manufacturersModelName",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.manufacturersModelName")));
			elements.add(new ConditionEditorElement("deviceSerialNumber",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.deviceSerialNumber")));
			elements.add(new ConditionEditorElement("spatialResolution",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.spatialResolution")));
			elements.add(new ConditionEditorElement("imageRows",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.imageRows")));
			elements.add(new ConditionEditorElement("imageCols",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.imageCols")));
			elements.add(new ConditionEditorElement("photometricInterpretation",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.photometricInterpretation")));
			elements.add(new ConditionEditorElement("requestedProcedureID",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.requestedProcedureID")));
			elements.add(new ConditionEditorElement("sceduledProcedureStepID",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.sceduledProcedureStepID")));
			elements.add(new ConditionEditorElement("perfProcedureStepStartDate",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.perfProcedureStepStartDate")));
			elements.add(new ConditionEditorElement("perfProcedureStepStartTime",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData.perfProcedureStepStartTime")));
			// The table element is created last, after its fields, and handed over together with
			// them in one call.
			conditions.addTableElement(new ConditionEditorElement("JiveSeriesData",
					res.getResourceString("ConditionsEditor.table.JiveSeriesData")), elements);
			}
		}
	
	}
