/*
 * Gives cached access to three modules of a worklist object. Each getter builds its module on the
 * first call, keeps it in a field, and returns that same object on every later call. The patient
 * module is built from getDicomElementList(), the requested procedure attributes from the
 * inherited contents, and the scheduled step item starts empty.
 */
package com.fenvonor.dicomTk.modalityworklist;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.PatientModule;

/**
 * Dicom Modality worklist information model. <br>
 * Gives access to the modules encapsulated in
 * Modality Worklist DICOM objects.
 */
public class ModalityWorklistInformationModel extends DicomModule {
	private PatientModule patientModule;
	private RequestedProcedureModuleAttributes requestedProcedureModuleAttributes;
	private ScheduledProcedureStepModuleItem scheduledProcedureStepModuleItem;

	public PatientModule getPatientModule() {
		if (patientModule == null)
			patientModule = new PatientModule(getDicomElementList());
		return patientModule;
	}

	public RequestedProcedureModuleAttributes getRequestedProcedureModuleAttributes() {
		if (requestedProcedureModuleAttributes == null)
			requestedProcedureModuleAttributes = new RequestedProcedureModuleAttributes(
					contents);
		return requestedProcedureModuleAttributes;
	}

	public ScheduledProcedureStepModuleItem getScheduledProcedureStepModuleItem() {
		if (scheduledProcedureStepModuleItem == null) {
			scheduledProcedureStepModuleItem = new ScheduledProcedureStepModuleItem();
			// The new item is handed to setSequence under the scheduled procedure step sequence
			// tag. This runs only when the field is still null, so later calls return the same
			// item without calling setSequence again.
			setSequence(DicomTagNames.TAG_scheduledProcedureStepSequence,
					scheduledProcedureStepModuleItem);
		}
		return scheduledProcedureStepModuleItem;
	}

}
