package com.fenvonor.dicomTk.sr.xraydose;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.TemplateIdentificationMacro;
import com.fenvonor.dicomTk.sr.SRContentRootNode;
import com.fenvonor.dicomTk.sr.templates.impl.ProjectionXRayRadiationDoseImpl;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

/**
 * Class to store a X-Ray Dose report
 *  
 */
public class SRXRayRadiationDoseReport extends SRContentRootNode {

	/**
	 * The DicomObject that wraps this object
	 */
	private final DicomModule dicomModule;
	
	/**
	 * Built lazily from this node's element list and cached, so later calls return the same
	 * instance.
	 */
	private ProjectionXRayRadiationDoseImpl projectionXRayRadiationDoseImpl;
	
	/**
	 * Creates an empty X-Ray Dose Report
	 * 
	 * @param dicomModule The dicomModule to use
	 */
	public SRXRayRadiationDoseReport(DicomModule dicomModule) {
		super(dicomModule);
		// Kept for createFileMetaHeader, which casts it to DicomObject. A module of any other type
		// fails there with a ClassCastException.
		this.dicomModule = dicomModule;
	}

	/**
	 * Creates a default SR File Meta Header
	 * 
	 * @see #createFileMetaHeader
	 */
	public void createDefaultFileMetaHeader() throws CommonDicomException {
		// A fresh media storage SOP instance UID is made on every call, and the transfer syntax is
		// fixed.
		createFileMetaHeader(
				UniqueIdentifier.generateUID(),
				"1.2.840.10008.1.2.1");
	}

	/**
	 * Creates a file meta header
	 * 
	 * @param mediaStorageSOPInstanceUID SOPInstanceUID
	 * @param transferSyntaxUID Transfer Syntax
	 */
	public void createFileMetaHeader(String mediaStorageSOPInstanceUID,
			String transferSyntaxUID) throws CommonDicomException {

		((DicomObject) dicomModule).createFileMetaHeader(
				mediaStorageSOPInstanceUID, 
				"1.2.840.10008.5.1.4.1.1.88.67",
				transferSyntaxUID);
	}
	
	
    /**
     * Sets up this node as the root container of the dose report
     */
    public void createRootContainer() throws InvalidDataException {
    	setValueType("CONTAINER");
		// The root container has no parent item, so it has no relationship type.
		setRelationshipType(null);
		setContinuityOfContent("SEPARATE");
		setConceptNameSequence(new CodeSequenceMacroTable(XRayRadiationDoseConstants.XRayRadiationDoseReport));
		// This template identification is what isXRayRadiationReport reads back.
		setContentTemplateSequence(new TemplateIdentificationMacro("10001"));
    }


    /**
     * @return true, if the document is a valid X-Ray Radiation Dose report
     */
    public boolean isXRayRadiationReport() {
        // A document without a content template sequence is never treated as a dose report.
        if (getContentTemplateSequence() == null)
            return false;
        
        return getContentTemplateSequence().isXRayRadiationDoseTemplate();
    }

    /**
     * Returns a new or existing ProjectionXRayRadiationDoseImpl object
     *
     * @return a new or existing ProjectionXRayRadiationDoseImpl object
     */
    public ProjectionXRayRadiationDoseImpl getProjectionXRayRadiationDose() throws InvalidDataException {
        if (projectionXRayRadiationDoseImpl == null) {
        	projectionXRayRadiationDoseImpl = new ProjectionXRayRadiationDoseImpl(getDicomElementList());
        }
        return projectionXRayRadiationDoseImpl;
    }

}
