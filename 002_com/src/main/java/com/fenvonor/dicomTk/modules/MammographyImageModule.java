/*
 * Adds no behaviour; the empty, element-list and module constructors each simply forward to the
 * base class.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.modules.base.BaseMammographyImageModule;

public class MammographyImageModule extends BaseMammographyImageModule {

	public MammographyImageModule() {
		super();
	}

	public MammographyImageModule(DicomElementList dicomContent) {
		super(dicomContent);
	}

	public MammographyImageModule(DicomModule dicomModule) {
		super(dicomModule);
	}

}
