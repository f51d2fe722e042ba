/*
 * Builds and caches the document-level DICOM modules of an SR document's root content node. Each
 * getter creates its module on the first call, passing this node to the module's constructor, then
 * stores it and returns that same instance on every later call. The getters do not depend on one
 * another, so they can be called in any order. The constructor only hands the given module to the
 * template superclass.
 */
package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.GeneralDocumentModule;
import com.fenvonor.dicomTk.GeneralEquipmentModule;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;

/**
 * SR Document content root node. 
 * 
 * Contains all Dicom Module implementations used in the document root.
 *
 */
public class SRContentRootNode extends DicomSRTemplate {

	/**
	 * Each module field stays null until its getter runs for the first time. After that the field
	 * holds the one instance that every caller shares.
	 */
	private PatientModule patientModule;
	private StudyModule studyModule;
	private SeriesModule seriesModule;
	private SOPCommonModule sopCommonModule;
	private GeneralEquipmentModule equipmentModule;
	private GeneralDocumentModule generalDocumentModule;
	

	public SRContentRootNode(DicomModule dicomModule) {
		super(dicomModule);
	}

	/**
	 * @return Returns the patientModule.
	 */
	public PatientModule getPatientModule() {
		// This null check makes creation lazy. For example, two calls to getPatientModule return
		// the same object, and only the first call constructs it.
		if (patientModule == null) {
			patientModule = new PatientModule(this);
		}
		return patientModule;
	}

	/**
	 * @return Returns the studyModule.
	 */
	public StudyModule getStudyModule() {
		if (studyModule == null) {
			studyModule = new StudyModule(this);
		}
		return studyModule;
	}

	
	/**
	 * @return Returns the seriesModule.
	 */
	public SeriesModule getSeriesModule() {
		if (seriesModule == null) {
			seriesModule = new SeriesModule(this);
		}
		return seriesModule;
	}

	/**
	 * @return Returns the sopCommonModule.
	 */
	public SOPCommonModule getSOPCommonModule() {
		if (sopCommonModule == null) {
			sopCommonModule = new SOPCommonModule(this);
		}
		return sopCommonModule;
	}

	/**
	 * @return Returns the equipmentModule.
	 */
	public GeneralEquipmentModule getEquipmentModule() {
		if (equipmentModule == null) {
			equipmentModule = new GeneralEquipmentModule(this);
		}
		return equipmentModule;
	}

	/**
	 * @return Returns the generalDocumentModule.
	 */
	public GeneralDocumentModule getGeneralDocumentModule() {
		if (generalDocumentModule == null) {
			generalDocumentModule = new GeneralDocumentModule(this);
		}
		return generalDocumentModule;
	}
	
}
