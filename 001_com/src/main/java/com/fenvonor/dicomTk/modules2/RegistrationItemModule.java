/*
 * Gives the patient medical module a registration item type with the same three constructors and
 * no added behaviour.
 */
package com.fenvonor.dicomTk.modules2;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.patient.PatientMedicalModule;

public class RegistrationItemModule extends PatientMedicalModule{

	public RegistrationItemModule() {
		super();
	}

	public RegistrationItemModule(DicomElementList list) {
		super(list);
	}

	public RegistrationItemModule(DicomModule list) {
		super(list);
	}

}
