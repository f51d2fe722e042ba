/*
 * Adds no members of its own; each constructor forwards its argument, if any, directly to the base
 * class.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.modules.base.BaseGeneralDocumentModule;

public class GeneralDocumentModule extends BaseGeneralDocumentModule {

	public GeneralDocumentModule() {
		super();
	}

	public GeneralDocumentModule(DicomElementList dicomContent) {
		super(dicomContent);
	}

	public GeneralDocumentModule(DicomModule dicomModule) {
		super(dicomModule);
	}

}
