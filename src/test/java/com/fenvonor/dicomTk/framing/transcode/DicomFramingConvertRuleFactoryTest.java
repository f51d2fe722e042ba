/*
 * Checks which transcode rule the factory returns for each transfer syntax UID. Implicit and
 * explicit VR little endian share one LZ4 rule instance, JPEG 2000 lossless and lossy share
 * another, and RLE and baseline JPEG get no rule.
 */
package com.fenvonor.dicomTk.framing.transcode;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class DicomFramingConvertRuleFactoryTest {

	@Test
	void uncompressedSyntaxesGetTheLz4RuleJpeg2000GetsItsOwnAndOthersIncludingRleNone() {
		// Implicit VR little endian gets the LZ4 rule.
		assertInstanceOf(LEtoLZ4TranscodeRule.class, DicomFramingConvertRuleFactory.getTranscodeRule("1.2.840.10008.1.2"));
		// assertSame shows that one rule instance is returned for both little-endian syntaxes, not
		// a new object for each call.
		assertSame(DicomFramingConvertRuleFactory.getTranscodeRule("1.2.840.10008.1.2"),
				DicomFramingConvertRuleFactory.getTranscodeRule("1.2.840.10008.1.2.1"));
		// RLE lossless gets no rule.
		assertNull(DicomFramingConvertRuleFactory.getTranscodeRule("1.2.840.10008.1.2.5"));
		assertInstanceOf(JP2KtoLZ4TranscodeRule.class, DicomFramingConvertRuleFactory.getTranscodeRule("1.2.840.10008.1.2.4.90"));
		// JPEG 2000 lossless (.90) and JPEG 2000 (.91) share one instance.
		assertSame(DicomFramingConvertRuleFactory.getTranscodeRule("1.2.840.10008.1.2.4.90"),
				DicomFramingConvertRuleFactory.getTranscodeRule("1.2.840.10008.1.2.4.91"));
		// Baseline JPEG gets no rule.
		assertNull(DicomFramingConvertRuleFactory.getTranscodeRule("1.2.840.10008.1.2.4.50"));
	}
}
