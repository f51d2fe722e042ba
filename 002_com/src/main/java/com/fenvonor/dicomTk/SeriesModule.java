package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

import java.util.Date;
import java.util.Vector;

/**
 * <pre>
 * Class representing the series dicom module.
 * </pre>
 */
public class SeriesModule extends DicomModule {

	/* Instance Properties. */
	private String modality = null;
	private String seriesDescription = null;
	/**
	 * Caches for modality and description. Unlike the UID caches in the other modules, these
	 * setters store the new value directly instead of clearing the cache.
	 */
	private DicomModuleList derivationImageSequence;

	/* Tags of this module, used by getCopy(). */
	private static final Vector<DicomTag> tagList;

	static {
		/* Fill tag list cache. */
		tagList = new Vector<DicomTag>();
		// getCopy keeps only these tags. The patient orientation set by createDefaultModule and
		// the derivation image sequence are not listed, so a copy does not carry them.
		tagList.add(BaseDicomTagNames.TAG_modality);
		tagList.add(BaseDicomTagNames.TAG_seriesInstanceUID);
		tagList.add(BaseDicomTagNames.TAG_seriesNumber);
		tagList.add(BaseDicomTagNames.TAG_laterality);
		tagList.add(BaseDicomTagNames.TAG_seriesDate);
		tagList.add(BaseDicomTagNames.TAG_seriesTime);
		tagList.add(BaseDicomTagNames.TAG_performingPhysicianName);
		tagList.add(BaseDicomTagNames.TAG_protocolName);
		tagList.add(BaseDicomTagNames.TAG_seriesDescription);
		tagList.add(BaseDicomTagNames.TAG_operatorsName);
		tagList.add(BaseDicomTagNames.TAG_referencedPerformedProcedureStepSequence);
		tagList.add(BaseDicomTagNames.TAG_bodyPartExamined);
		tagList.add(BaseDicomTagNames.TAG_patientPosition);
		tagList.add(BaseDicomTagNames.TAG_requestAttributesSequence);
	}

	// ------------------------------------------------------------------------------

	/* Constructors. */

	/**
	 * Constructor.
	 *
	 * @param dicomContent the dicomObject representing this module.
	 */
	public SeriesModule(DicomElementList dicomContent) {
		super(dicomContent);
	}

	/**
	 * Constructor.
	 *
	 * @param dicomModule the dicomModule transformed into an instance of
	 *                    <code>SeriesModule</code>.
	 */
	public SeriesModule(DicomModule dicomModule) {
		super(dicomModule);
	}

	// ------------------------------------------------------------------------------

	/* Accessors. */

	/**
	 * Get the modality
	 *
	 * @return String modality
	 */
	public String getModality() {
		if (modality == null) {
			modality = this.getString(BaseDicomTagNames.TAG_modality);
		}
		return modality;
	}

	/**
	 * Set the modality
	 *
	 * @param modality Modality
	 */
	public void setModality(String modality) throws InvalidDataException {
		// The cache is set to the argument before the insert, so getModality returns this value
		// without reading the list.
		this.modality = modality;
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_modality, modality));
	}

	/**
	 * Set the Laterality
	 *
	 * @param laterality Laterality
	 */
	public void setLaterality(String laterality) throws InvalidDataException {
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_laterality, laterality));
	}

	/**
	 * Retrieve series date
	 *
	 * @return Series Date
	 */
	public String getSeriesDate() {
		return this.getString(BaseDicomTagNames.TAG_seriesDate);
	}

	/**
	 * Retrieve series date as java.util.Date
	 *
	 * @return Series Date
	 */
	public Date getSeriesDateAsDate() {
		return this.getDate(BaseDicomTagNames.TAG_seriesDate);
	}

	/**
	 * Set the date of the series
	 *
	 * @param date Series date
	 */
	public void setSeriesDate(String date) throws InvalidDataException {
		insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_seriesDate, date));
	}

	/**
	 * Set the date of the series
	 *
	 * @param date Series date
	 */
	public void setSeriesDate(Date date) throws InvalidDataException {
		insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_seriesDate, date));
	}

	/**
	 * Retrieve Series Time
	 *
	 * @return Series Time
	 */
	public String getSeriesTime() {
		return this.getString(BaseDicomTagNames.TAG_seriesTime);
	}

	/**
	 * Retrieve Series Time
	 *
	 * @return Series Time as java.util.Date
	 */
	public Date getSeriesTimeAsDate() {
		return this.getDate(BaseDicomTagNames.TAG_seriesTime);
	}

	/**
	 * Set the time of the series
	 *
	 * @param date Series Time
	 */
	public void setSeriesTime(String date) throws InvalidDataException {
		insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_seriesTime, date));
	}

	/**
	 * Set the Time of the Series
	 *
	 * @param date Series Time as java.util.Date
	 */
	public void setSeriesTime(Date date) throws InvalidDataException {
		insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_seriesTime, date));
	}

	/**
	 * Retrieve the SeriesInstanceUid
	 *
	 * @return String SeriesInstanceUid
	 */
	public String getSeriesInstanceUID() {
		return this.getString(BaseDicomTagNames.TAG_seriesInstanceUID);
	}

	/**
	 * Set the SeriesInstanceUid
	 *
	 * @param seriesInstanceUID The SeriesInstanceUid
	 */
	public void setSeriesInstanceUID(String seriesInstanceUID) throws InvalidDataException {
		insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_seriesInstanceUID, seriesInstanceUID));
	}

	/**
	 * This has no catch, unlike getSeriesNumber, so read errors from getInteger reach the caller.
	 */
	public Integer getSeriesNumberAsInteger() {
		return this.getInteger(BaseDicomTagNames.TAG_seriesNumber);
	}

	/**
	 * Get the series number
	 *
	 * @return int SeriesNumber, or 0 if it cannot be read
	 */
	public int getSeriesNumber() {
		// Any exception thrown by getInt yields 0, so a result of 0 cannot be told apart from a
		// read failure.
		try {
			return this.getInt(BaseDicomTagNames.TAG_seriesNumber);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Set the series number
	 *
	 * @param number The series number
	 */
	public void setSeriesNumber(int number) throws InvalidDataException {
		insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_seriesNumber, number));
	}

	/**
	 * Get the series description
	 *
	 * @return String Series Description
	 */
	public String getSeriesDescription() {
		if (seriesDescription == null) {
			seriesDescription = this.getString(BaseDicomTagNames.TAG_seriesDescription);
		}

		return seriesDescription;
	}

	/**
	 * Set the series description
	 *
	 * @param desc Series description
	 */
	public void setSeriesDescription(String desc) throws InvalidDataException {
		// The cache is updated along with the element, so the next get does not read the list.
		seriesDescription = desc;
		insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_seriesDescription, desc));
	}

	public DicomModuleList getDerivationImageSequence() throws InvalidDataException {
		if (derivationImageSequence == null) {
			// Built on the first call and reused on every later call.
			derivationImageSequence = createDicomModuleList(BaseDicomTagNames.TAG_derivationImageSequence);
		}
		return derivationImageSequence;
	}

	/**
	 * Checks whether this series has the given modality.
	 *
	 * @param modality the modality to compare with
	 * @return true if both modalities are set and equal
	 */
	public boolean checkForModality(String modality) {
		String m = getModality();
		// Returns false when either side is null, even when both are. The comparison is
		// case-sensitive.
		return ((m != null) && (modality != null)) && m.equals(modality);
	}

	public void createDefaultModule(String modality, String seriesInstanceUID) throws InvalidDataException {
		setModality(modality);
		setSeriesInstanceUID(seriesInstanceUID);
		// A new series always starts with series number 1.
		setSeriesNumber(1);
		// Patient orientation gets a single empty value, so the attribute is present but empty.
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_patientOrientation, new String[] { "" }));
		// The referenced performed procedure step sequence is inserted with no items.
		ValueRepSQ seq = new ValueRepSQ(BaseDicomTagNames.TAG_referencedPerformedProcedureStepSequence);
		insertDicomElement(seq);
	}

	public boolean isValid() throws InvalidDataException {
		// Modality and series instance UID must be present and non-empty, while the series number
		// only needs to be present. getModality may answer from its cache.
		return this.contents.hasDicomElement(BaseDicomTagNames.TAG_modality) && !"".equals(getModality())
				&& this.contents.hasDicomElement(BaseDicomTagNames.TAG_seriesInstanceUID)
				&& !"".equals(getSeriesInstanceUID())
				&& this.contents.hasDicomElement(BaseDicomTagNames.TAG_seriesNumber);
	}

	/**
	 * Get the Persons's name of the Physician that performed the procedure
	 *
	 * @return the Person's name as a 'PersonName' object
	 */
	public PersonName getPerformingPhysiciansName() {
		return getPersonName(BaseDicomTagNames.TAG_performingPhysicianName);
	}

	/**
	 * Set the Persons's name of the Physician that performed the procedure.
	 * 
	 * @param name the person's name as a 'PersonName' object
	 */
	public void setPerformingPhysiciansName(PersonName name) throws InvalidDataException {
		// A null name is passed on as a null string rather than skipped, so the element is still
		// inserted.
		String dicomString = null;
		if (name != null) {
			dicomString = name.getDICOMString();
		}
		insertDicomElement(new ValueRepPN(BaseDicomTagNames.TAG_performingPhysicianName, dicomString));
	}

	/**
	 * Set the Persons's name of the Physician that performed the procedure.
	 *
	 * @param name the person's name as a 'String' object
	 */
	public void setPerformingPhysiciansName(String name) throws InvalidDataException {
		// The string is stored as given, with no PersonName formatting applied.
		insertDicomElement(new ValueRepPN(BaseDicomTagNames.TAG_performingPhysicianName, name));
	}

	/**
	 * {@inheritDoc}
	 */
	public SeriesModule getCopy() {
		// The copy starts with empty caches and rereads from the copied list.
		return new SeriesModule(DicomElementList.getCopy(getDicomElementList(), tagList));
	}
}
