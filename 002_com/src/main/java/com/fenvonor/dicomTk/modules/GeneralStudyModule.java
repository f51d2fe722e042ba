/*
 * A pass-through subclass: all three constructors forward to the matching base-class constructor.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.modules.base.BaseGeneralStudyModule;

public class GeneralStudyModule extends BaseGeneralStudyModule {

	public GeneralStudyModule() {
		super();
	}

	public GeneralStudyModule(DicomElementList dicomContent) {
		super(dicomContent);
	}

	public GeneralStudyModule(DicomModule dicomModule) {
		super(dicomModule);
	}

}
