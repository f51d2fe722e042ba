/*
 * Tests two DICOM-to-database converters. DicomDbTypeConverter_SS turns an Integer column value
 * into a ValueRepSS element holding the same number, and TimeDicomDbTypeConverter reads the time
 * at a given index of a multi-valued ValueRepTM.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.ValueRepSS;
import com.fenvonor.dicomTk.data.ValueRepTM;

class DicomDbTypeConvertersTest {

	@Test
	void ssElementIsBuiltFromTheIntegerOfItsIntegerColumn() throws Exception {
		DicomDbTypeConverter_SS converter = new DicomDbTypeConverter_SS();
		converter.setDicomTag(new DicomTag(0x0028, 0x0106));

		ValueRepSS element = (ValueRepSS) converter.getDicomElement(Integer.valueOf(-7));

		assertEquals(-7, element.getValue());
	}

	@Test
	void indexedTimeValueIsTheValueAtThatIndex() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		ValueRepTM element = new ValueRepTM(new DicomTag(0x0008, 0x0030));
		element.setElementObjects(new Object[] { format.parse("08:15:00"), format.parse("17:45:30") });

		// Index 1 picks the second of the two parsed times. The check uses startsWith, so extra
		// text after the seconds is accepted.
		String value = (String) new TimeDicomDbTypeConverter().getDbValue(element, 1);

		assertTrue(value.startsWith("17:45:30"), value);
	}
}
