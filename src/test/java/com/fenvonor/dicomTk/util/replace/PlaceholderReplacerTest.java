/*
 * Checks that placeholder replacement in PlaceholderReplacer and DicomObjectStringReplacer fills
 * tag placeholders from a DicomObject, gives each ${now:...} its own pattern, leaves an unclosed
 * placeholder as text, and carries on after a placeholder that has no value.
 */
package com.fenvonor.dicomTk.util.replace;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepUI;

class PlaceholderReplacerTest {

	@Test
	void eachNowPlaceholderKeepsItsPatternAndAnOpenPlaceholderStaysText() throws Exception {
		DicomObject dicomObject = new DicomObject();
		dicomObject.insertDicomElement(new ValueRepLO(new DicomTag(0x0010, 0x0020), "P1"));
		dicomObject.insertDicomElement(new ValueRepUI(new DicomTag(0x0020, 0x000D), "1.2.276.0.50.7"));

		// The two now placeholders use the quoted literals 'A' and 'B' as their patterns, so their
		// output does not depend on the clock and shows whether each one used its own pattern.
		assertEquals("P1_A_B", PlaceholderReplacer.replace("${0010,0020}_${now:'A'}_${now:'B'}", dicomObject, false));
		// The first placeholder becomes P1; the second has no closing brace and must come through
		// as literal text.
		assertEquals("P1_${0010,0020", PlaceholderReplacer.replace("${0010,0020}_${0010,0020", dicomObject, false));
	}

	@Test
	void aPlaceholderRightAfterAnEmptyOneIsStillReplaced() throws Exception {
		DicomObject dicomObject = new DicomObject();
		dicomObject.insertDicomElement(new ValueRepLO(new DicomTag(0x0010, 0x0020), "P1"));

		// Tag 0010,0030 is absent, so its placeholder becomes empty, and the placeholder right
		// after it must still be found and replaced; both replacers must agree.
		assertEquals("P1", DicomObjectStringReplacer.substitute("${0010,0030}${0010,0020}", dicomObject, false, false));
		assertEquals("P1", PlaceholderReplacer.replace("${0010,0030}${0010,0020}", dicomObject, false));
	}
}
