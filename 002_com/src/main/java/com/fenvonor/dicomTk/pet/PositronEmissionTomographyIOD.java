/*
 * Represents one PET data set as a set of module views over the same element content. Each getter
 * builds its module from this object on the first call and returns the cached instance afterwards.
 * isValid runs the validity checks of seven of those modules in a fixed order.
 */
package com.fenvonor.dicomTk.pet;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.GeneralEquipmentModule;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.modules.PatientStudyModule;

public class PositronEmissionTomographyIOD extends DicomModule {
	/**
	 * Each module field stays null until its getter first runs; after that the same instance is
	 * returned, so state a module reads at construction, such as the isotope sequence, is kept
	 * across calls.
	 */
	private PatientModule patientModule = null;

	private StudyModule studyModule = null;

	private PatientStudyModule patientStudyModule = null;

	private SeriesModule seriesModule = null;

	private PETSeriesModule petSeriesModule = null;

	private PETIsotopeModule petIsotopeModule = null;

	private GeneralEquipmentModule equipmentModule = null;

	private ImageModule imageModule = null;

	private SOPCommonModule sopCommon = null;

	public PositronEmissionTomographyIOD() {
		super();
	}

	public PositronEmissionTomographyIOD(final DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	public PositronEmissionTomographyIOD(final DicomModule dicomModule) {
		super(dicomModule);
	}

	public SOPCommonModule getSOPCommonModule() {
		if (sopCommon == null) {
			sopCommon = new SOPCommonModule(this);
		}

		return sopCommon;
	}

	public PatientModule getPatientModule() {
		if (patientModule == null) {
			patientModule = new PatientModule(this);
		}

		return patientModule;
	}

	public StudyModule getStudyModule() {
		if (studyModule == null) {
			studyModule = new StudyModule(this);
		}

		return studyModule;
	}

	public PatientStudyModule getPatientStudyModule() {
		if (patientStudyModule == null) {
			patientStudyModule = new PatientStudyModule(this);
		}

		return patientStudyModule;
	}

	/**
	 * Built from the same content as getPETSeriesModule, giving a general view of the series next
	 * to the PET-specific one, which itself extends SeriesModule.
	 */
	public SeriesModule getSeriesModule() {
		if (seriesModule == null) {
			seriesModule = new SeriesModule(this);
		}

		return seriesModule;
	}

	public PETSeriesModule getPETSeriesModule() {
		if (petSeriesModule == null) {
			petSeriesModule = new PETSeriesModule(this);
		}

		return petSeriesModule;
	}

	public PETIsotopeModule getPETIsotopeModule() {
		if (petIsotopeModule == null) {
			petIsotopeModule = new PETIsotopeModule(this);
		}

		return petIsotopeModule;
	}

	public GeneralEquipmentModule getEquipmentModule() {
		if (equipmentModule == null) {
			equipmentModule = new GeneralEquipmentModule(this);
		}

		return equipmentModule;
	}

	public ImageModule getGeneralImageModule() {
		if (imageModule == null) {
			imageModule = new ImageModule(this);
		}

		return imageModule;
	}

	/**
	 * Stops at the first module that is not valid, so later modules are then neither built nor
	 * checked, and an InvalidDataException from any check propagates. The patient-study and
	 * general image modules take no part.
	 */
	public boolean isValid() throws InvalidDataException {
		return getSOPCommonModule().isValid() && getPatientModule().isValid() && getStudyModule().isValid() && getSeriesModule().isValid()
				&& getPETSeriesModule().isValid() && getPETIsotopeModule().isValid() && getEquipmentModule().isValid();
	}
}
