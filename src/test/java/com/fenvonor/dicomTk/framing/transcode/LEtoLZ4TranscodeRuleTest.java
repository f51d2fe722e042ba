package com.fenvonor.dicomTk.framing.transcode;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenvonor.dicomTk.framing.DicomFramingEntry;

import org.junit.jupiter.api.Test;

class LEtoLZ4TranscodeRuleTest {

	// The LZ4 coder itself is native (nativeWin32.lz4), so only the rule's own failure path runs here.

	@Test
	void withoutACompressionLevelTheEntryIsLeftAsItWas() {
		byte[] pixels = new byte[] { 1, 2, 3, 4 };
		DicomFramingEntry entry = new DicomFramingEntry(pixels);

		assertThrows(UnsupportedOperationException.class, () -> new LEtoLZ4TranscodeRule().apply(entry, null));
		assertSame(pixels, entry.getData());
	}
}
