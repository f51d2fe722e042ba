package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;

/**
 * The Class TemplateIdentificationMacro.
 */
public class TemplateIdentificationMacro extends DicomModule {

	/**
	 * Mapping resource written together with every template identifier this class sets itself.
	 */
	private static final String DCMR = "DCMR";

	private static final String TID_2010 = "2010";
	private static final String TID_1002 = "1002";
	private static final String TID_1003 = "1003";

	private static final String TID_4000 = "4000";

	/**
	 * The trailing space belongs to the prefix, so "TID 4000" matches but "TID4000" does not.
	 */
	private static final String TID_TID = "TID ";

	/**
	 * Instantiates a new template identification macro.
	 */
	public TemplateIdentificationMacro() {

	}

	/**
	 * Instantiates a new template identification macro.
	 * 
	 * @param dicomModule
	 *            the dicom module
	 */
	public TemplateIdentificationMacro(DicomModule dicomModule) {
		super(dicomModule.getDicomElementList());
	}

	/**
	 * Stores the given identifier exactly as passed, without adding or stripping the TID prefix,
	 * and sets DCMR as mapping resource.
	 */
	public TemplateIdentificationMacro(String TID_ID) throws InvalidDataException {
		setTemplateIdentifier(TID_ID);
		setMappingResource(DCMR);
	}

	/**
	 * Instantiates a new template identification macro.
	 * 
	 * @param dicomElementList
	 *            the dicom content
	 */
	public TemplateIdentificationMacro(DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	/**
	 * Creates the key object selection tid.
	 * 
	 * @throws InvalidDataException
	 *             the invalid data exception
	 */
	public void createKeyObjectSelectionTID() throws InvalidDataException {
		// Each create method writes both the identifier and the mapping resource, so callers never
		// set DCMR separately.
		setTemplateIdentifier(TID_2010);
		setMappingResource(DCMR);
	}

	/**
	 * Creates the observer context tid.
	 * 
	 * @throws InvalidDataException
	 *             the invalid data exception
	 */
	public void createObserverContextTID() throws InvalidDataException {
		setTemplateIdentifier(TID_1002);
		setMappingResource(DCMR);
	}

	/**
	 * Creates the person observer identifying attributes tid.
	 * 
	 * @throws InvalidDataException
	 *             the invalid data exception
	 */
	public void createPersonObserverIdentifyingAttributesTID() throws InvalidDataException {
		setTemplateIdentifier(TID_1003);
		setMappingResource(DCMR);
	}

	/**
	 * Gets the template identifier.
	 * 
	 * @return the template identifier
	 */
	public String getTemplateIdentifier() {
		return getString(DicomTagNames.TAG_templateIdentifier);
	}

	/**
	 * Sets the template identifier.
	 * 
	 * @param templateIdentifier
	 *            the new template identifier
	 * @throws InvalidDataException
	 *             the invalid data exception
	 */
	public void setTemplateIdentifier(String templateIdentifier) throws InvalidDataException {
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_templateIdentifier,templateIdentifier));
	}

	/**
	 * Gets the mapping resource.
	 * 
	 * @return the mapping resource
	 */
	public String getMappingResource() {
		return getString(DicomTagNames.TAG_mappingResource);
	}

	/**
	 * Sets the mapping resource.
	 * 
	 * @param mappingResource
	 *            the new mapping resource
	 * @throws InvalidDataException
	 *             the invalid data exception
	 */
	public void setMappingResource(String mappingResource) throws InvalidDataException {
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_mappingResource,mappingResource));
	}
	
	/**
	 * Accepts the bare number or the TID-prefixed form; the comparison is exact and
	 * case-sensitive, and a missing identifier gives false.
	 */
	public boolean isMammoCATTemplate() {
		String templateIdentifier = getTemplateIdentifier();
		if (templateIdentifier==null) return false;
		if (templateIdentifier.equals(TID_4000) || templateIdentifier.equals(TID_TID+TID_4000)) return true;
		return false;
	}
	
	public boolean isMammoSRBreastTemplate() {
		String templateIdentifier = getTemplateIdentifier();
		if (templateIdentifier==null) return false;
		if (templateIdentifier.equals("4200") || templateIdentifier.equals(TID_TID+"4200")) return true;
		return false;
	}

	/**
	 * Comparing from the literal side makes a null identifier return false without an explicit
	 * null check.
	 */
	public boolean isXRayRadiationDoseTemplate() {
		String templateIdentifier = getTemplateIdentifier();
		if ("10001".equals(templateIdentifier) || (TID_TID+"10001").equals(templateIdentifier)) return true;
		return false;
	}
}
