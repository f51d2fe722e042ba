/*
 * Picks the splitter from the configuration: test mode gives a TestingMultiframeSplitter built
 * from the DICOM information alone, otherwise a StandardizedMultiframeSplitter that also receives
 * the configuration.
 */
package com.fenvonor.dicomTk.converter.multiframe;

import com.fenvonor.dicomTk.model.DicomInformation;

/**
 * Use this factory to create a new {@link MultiframeSplitter}.
 *
 */
public class MultiframeSplitterFactory {
	private MultiframeSplitterFactory() {}
	
	public static MultiframeSplitter getMultiframeSplitter(DicomInformation dicomInformation, MultiframeSplitterConfiguration configuration) {
		if(configuration.isTestMode()) {
			return new TestingMultiframeSplitter(dicomInformation);
		}
		return new StandardizedMultiframeSplitter(dicomInformation, configuration);
	}
}
