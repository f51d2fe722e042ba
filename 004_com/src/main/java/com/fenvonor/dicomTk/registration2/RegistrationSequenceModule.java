package com.fenvonor.dicomTk.registration2;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.registration2.base.RegistrationBaseModule;

/**
 * Adds no behaviour of its own; each constructor passes straight to RegistrationBaseModule.
 */
public class RegistrationSequenceModule extends RegistrationBaseModule {
	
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
