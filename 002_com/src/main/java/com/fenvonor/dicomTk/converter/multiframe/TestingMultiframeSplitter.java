/*
 * Produces one new, empty DicomObject for each frame counted in the given DicomInformation,
 * reports a fixed series UID, and wraps each produced object in a decoder facade built with
 * default codec and request information, so callers can drive it like any other frame splitter.
 */
package com.fenvonor.dicomTk.converter.multiframe;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.memory.DataRequestInformation;
import com.fenvonor.dicomTk.model.DicomInformation;

import java.util.NoSuchElementException;

class TestingMultiframeSplitter implements MultiframeSplitter {
	private int nextFrame = 0;
	private int totalFrames;
	
	public TestingMultiframeSplitter(DicomInformation multiFrameDicomInformation) {
		totalFrames = multiFrameDicomInformation.numberOfFrames;
	}

	@Override
	public String getUsedSeriesUID() {
		return "1.2.3.4.5.6.7.8.9";
	}

	@Override
	public boolean hasNext() {
		return nextFrame < totalFrames;
	}

	@Override
	public DicomObject nextObject() throws CommonDicomException {
		// The cursor advances before returning, so with numberOfFrames 2 the third call throws
		// NoSuchElementException, and with zero frames the first call already throws.
		if (hasNext()) {
			this.nextFrame++;
			return new DicomObject();
		} else {
			throw new NoSuchElementException();
		}
	}

	@Override
	public PtolemaeusDecoderFacade nextObjectDecoded() throws CommonDicomException {
		return new PtolemaeusDecoderFacade(this.nextObject(), new CodecInformation(), new DataRequestInformation());
	}

}
