package com.fenvonor.dicomTk.registration2;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;

/**
 * Adds no behaviour of its own; each constructor passes straight to DicomModule.
 */
public class RegistrationSequenceModule extends DicomModule {
	
	public RegistrationSequenceModule() {
		super();
	}
	
	public RegistrationSequenceModule(DicomElementList list) {
		super(list);
	}

	public RegistrationSequenceModule(DicomModule parentModule) {
		super(parentModule);
	}
	
}
