/*
 * Groups the module views of a PET image over one shared DICOM module. Each getter builds its
 * module from this set on its first call, stores it in a field and returns that same instance
 * afterwards. validateAll calls a fixed chain of these getters and checks, and stops at the first
 * one that fails. Any InvalidDataException thrown by a module check passes straight out to the
 * caller.
 */
package com.fenvonor.dicomTk.pet;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.EquipmentModule;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.SopCommonModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.modules2.RegistrationItemModule;

/**A set of modules typical for PET series images.
 *
 */
public class PetModuleSet extends DicomModule {
	/**
	 * Each of these fields is written and read by exactly one getter, on that getter's first call.
	 * Pair a field with its getter by type, not by name; for example, the PatientModule lives in
	 * generalModule.
	 */
	private PatientModule generalModule = null;
	private StudyModule patientModule = null;
	private RegistrationItemModule studyModule = null;
	
	private SeriesModule equipmentModule = null;
	private PetSeriesModule seriesModule = null;
	private PetRadiopharmaceuticalModule petSeriesModule = null;
	private EquipmentModule petRadiopharmaceuticalModule = null;
	private ImageModule petImageModule = null;
	private SopCommonModule imageModule = null;

	// -----------------------------------------------------------------------------
	
	public PetModuleSet() {
		super();
	}
	
	// -----------------------------------------------------------------------------

	public PetModuleSet(DicomElementList el) {
		// No module is built here. Each module is created on demand by its getter, so a set that
		// is never queried allocates none.
		super(el);
	}

	// -----------------------------------------------------------------------------

	public PetModuleSet(DicomModule dm) {
		super(dm);
	}

	// -----------------------------------------------------------------------------
	
	public SopCommonModule getGeneralModule() {
		if (imageModule == null) {
			// The module is built from this set and cached. Later calls return the same object, so
			// any state kept in it lasts for the life of the set.
			imageModule = new SopCommonModule(this);
		}
		return imageModule;
	}

	// -----------------------------------------------------------------------------
	
	public PatientModule getPatientModule() {
		if (generalModule == null)
			generalModule = new PatientModule(this);
		
		return generalModule;
	}

	// -----------------------------------------------------------------------------

	public StudyModule getStudyModule()	{
		if (patientModule == null)
			patientModule = new StudyModule(this);
		
		return patientModule;
	}

	// -----------------------------------------------------------------------------

	public RegistrationItemModule getEquipmentModule() {
		if (studyModule == null)
			studyModule = new RegistrationItemModule(this);
		
		return studyModule;
	}

	//-----------------------------------------------------------------------------
	
	public SeriesModule getSeriesModule() {
		if (equipmentModule == null)
			equipmentModule = new SeriesModule(this);
		
		return equipmentModule;
	}

	// -----------------------------------------------------------------------------

	public PetSeriesModule getPetSeriesModule() {
		if (seriesModule == null)
			seriesModule = new PetSeriesModule(this);
		
		return seriesModule;
	}

	// -----------------------------------------------------------------------------

	public PetRadiopharmaceuticalModule getPetRadiopharmaceuticalModule() {
		if (petSeriesModule == null)
			petSeriesModule = new PetRadiopharmaceuticalModule(this);
		
		return petSeriesModule;
	}
	
	// -----------------------------------------------------------------------------

	public EquipmentModule getPetImageModule() {
		if (petRadiopharmaceuticalModule == null)
			petRadiopharmaceuticalModule = new EquipmentModule(this);
		
		return petRadiopharmaceuticalModule;
	}

	// -----------------------------------------------------------------------------
	
	public ImageModule getImageModule() {
		if (petImageModule == null)
			petImageModule = new ImageModule(this);
		
		return petImageModule;
	}

	// -----------------------------------------------------------------------------

	/**
	 * Checks the validity of the modules of this set.
	 * 
	 * @return True if all expected modules and attributes are available and valid.
	 */
	public boolean validateAll() throws InvalidDataException {
		
		// The checks run in this order, and the first failure returns false at once. Getters
		// further down are then never called, and their modules stay unbuilt. The SOP common
		// module is tested with isComplete, while the next four modules use isValid.
		if (!getGeneralModule().isComplete()) {
			return false;
		}
		
		if (!getPatientModule().isValid()) {
			return false;
		}
		
		if (!getStudyModule().isValid()) {
			return false;
		}
		
		if (!getSeriesModule().isValid()) {
			return false;
		}

		if (!getPetSeriesModule().isValid()) {
			return false;
		}
		
		// Passes whenever the radiopharmaceutical information sequence exists. None of its values,
		// such as dose or half life, is checked.
		if (!getPetRadiopharmaceuticalModule().hasRadiopharmaceuticalModule()) {
			return false;
		}

		// Only the manufacturer is checked, on the EquipmentModule returned by getPetImageModule.
		// The modules from getEquipmentModule and getImageModule play no part in validation.
		if (!getPetImageModule().hasManufacturer()) {
			return false;
		}
		
		return true;
	}
	
	//-----------------------------------------------------------------------------
		
}
