/*
 * Pass-through subclass whose three constructors forward unchanged to the matching base
 * constructors.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.modules.base.BasePETImageModule;

public class PETImageModule extends BasePETImageModule {

	public PETImageModule() {
		super();
	}

	public PETImageModule(DicomElementList dicomContent) {
		super(dicomContent);
	}

	public PETImageModule(DicomModule dicomModule) {
		super(dicomModule);
	}

}
