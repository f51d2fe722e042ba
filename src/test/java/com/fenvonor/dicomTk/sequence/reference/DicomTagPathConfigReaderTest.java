/*
 * Checks parsing a path string whose sequence step carries a condition with a position()
 * predicate.
 */
package com.fenvonor.dicomTk.sequence.reference;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DicomTagPathConfigReaderTest {

	@Test
	void aConditionWithAPositionModifierKeepsItsPathAndValue() throws Exception {
		DicomTagPath path = DicomTagPathConfigReader.read("//(0040,A730)[@(0040,A043)[position()=1]/(0008,0100)=121071@]/(0040,A160)");

		DicomTagPathCondition condition = path.getReferences().get(0).getIndexCondition();
		assertEquals("121071", condition.getValue());
		assertEquals(2, condition.getPath().size());
		// position()=1 on the first condition step becomes the FIRST modifier, while the compared
		// value and the second step stay as written.
		assertEquals(DicomTagPathModifierType.FIRST, condition.getPath().get(0).getModifier());
	}
}
