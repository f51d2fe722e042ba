package com.fenvonor.jiveX.general.data.conference.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.util.DicomWindow;

/** The window of an image sent to the other conference participants is read back from its XML. */
class DicomWindowToSendTest {

	@Test
	void theWindowAndTheViewingSectionAreReadBackFromTheSentXml() throws Exception {
		DicomImagePixelStatus status = new DicomImagePixelStatus();
		status.setDicomWindow(new DicomWindow(40, 400));
		DicomWindowToSend send = new DicomWindowToSend(status, "1.2.3.4");
		String plain = send.convertDicomWindowToString();
		send.setViewingSectionIndex(3);
		String withSection = send.convertDicomWindowToString();

		DicomImagePixelStatus back = DicomWindowToSend.getDicomWindowFromXML(withSection);
		assertEquals(40, back.getWindowCenter(), 1e-9);
		assertEquals(400, back.getWindowWidth(), 1e-9);
		assertEquals(3, DicomWindowToSend.getViewingSectionIndexFromXML(withSection));
		assertEquals(-1, DicomWindowToSend.getViewingSectionIndexFromXML(plain));
	}
}
