/*
 * Adds nothing to its base class; each of the three constructors forwards its argument, if any,
 * directly.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.modules.base.BasePatientStudyModule;

public class PatientStudyModule extends BasePatientStudyModule {

	public PatientStudyModule() {
		super();
	}

	public PatientStudyModule(DicomElementList dicomContent) {
		super(dicomContent);
	}

	public PatientStudyModule(DicomModule dicomModule) {
		super(dicomModule);
	}

}
