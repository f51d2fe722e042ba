/*
 * Adds nothing to its base class; its three constructors (empty, from an element list, from a
 * module) each pass straight through to it.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.modules.base.BaseClinicalTrialSubjectModule;

public class ClinicalTrialSubjectModule extends BaseClinicalTrialSubjectModule {

	public ClinicalTrialSubjectModule() {
		super();
	}

	public ClinicalTrialSubjectModule(DicomElementList dicomContent) {
		super(dicomContent);
	}

	public ClinicalTrialSubjectModule(DicomModule dicomModule) {
		super(dicomModule);
	}

}
